package app.core;

/**
 * Layout resource ids, taken from the generated R.
 */
public final class LayoutRes {
    public static final int activity_circular_reveal = com.lantevik.smartapp.R.layout.activity_circular_reveal;
    public static final int activity_fragment = com.lantevik.smartapp.R.layout.activity_fragment;
    public static final int activity_sub = com.lantevik.smartapp.R.layout.activity_sub;
}
