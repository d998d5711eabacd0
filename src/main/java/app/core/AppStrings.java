/*
 * Re-exports five string ids, such as the app name and the OK and cancel labels, so callers can
 * use them without going through R.
 */
package app.core;

/**
 * String resource ids, taken from the generated R.
 */
public final class AppStrings {
    public static final int admin_phone_number = com.lantevik.smartapp.R.string.admin_phone_number;
    public static final int app_name = com.lantevik.smartapp.R.string.app_name;
    public static final int cancel = com.lantevik.smartapp.R.string.cancel;
    public static final int notice = com.lantevik.smartapp.R.string.notice;
    public static final int ok = com.lantevik.smartapp.R.string.ok;
}
