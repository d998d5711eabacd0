/*
 * Wraps Android's TextUtils in static helpers for HTML escaping and finding a locale's layout
 * direction, plus a shared locale whose language and country are empty.
 */
package app.text;

import android.text.TextUtils;

import java.util.Locale;

public final class TextHelper {
    /**
     * Built once at class load and shared, with empty language and country strings.
     */
    public static final Locale emptyLocale = new Locale("", "");

    /**
     * Goes through the nested LocaleDirection class, which returns View.LAYOUT_DIRECTION_LTR or
     * View.LAYOUT_DIRECTION_RTL from TextUtils.
     */
    public static int getLayoutDirectionFromLocale(Locale locale) {
        return LocaleDirection.getLayoutDirection(locale);
    }


    /**
     * TextUtils.htmlEncode replaces characters such as <, >, &, and quotes with HTML entities.
     */
    public static String htmlEncode(String str) {
        return TextUtils.htmlEncode(str);
    }

    public static class LocaleDirection {
        public static int getLayoutDirection(Locale locale) {
            return TextUtils.getLayoutDirectionFromLocale(locale);
        }
    }
}
