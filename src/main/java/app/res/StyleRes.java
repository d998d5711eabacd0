package app.res;

/**
 * Style resource ids, taken from the generated R.
 */
public final class StyleRes {
    public static final int AppTheme_CustomDimDisableDialog = com.lantevik.smartapp.R.style.AppTheme_CustomDimDisableDialog;
}
