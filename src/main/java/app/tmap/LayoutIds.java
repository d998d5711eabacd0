package app.tmap;

/**
 * Layout resource ids, taken from the generated R.
 */
public final class LayoutIds {
    public static final int layout_callout = com.lantevik.smartapp.R.layout.layout_callout;
}
