package app.tmap;

/**
 * View ids, taken from the generated R.
 */
public final class ViewIds {
    public static final int calloutLeftImage = com.lantevik.smartapp.R.id.calloutLeftImage;
    public static final int calloutRightImage = com.lantevik.smartapp.R.id.calloutRightImage;
    public static final int calloutSubText = com.lantevik.smartapp.R.id.calloutSubText;
    public static final int calloutTitleText = com.lantevik.smartapp.R.id.calloutTitleText;
}
