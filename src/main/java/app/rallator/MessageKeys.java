/*
 * Names the Params keys for a titled message and a notification flag; clear removes the title and
 * text but leaves bNotification set.
 */
package app.rallator;

import app.core2.Params;

public final class MessageKeys {
    public static final String sTitle = "Key_MessageKey_sTitle";
    public static final String sMessage = "Key_MessageKey_sMessage";
    public static final String bNotification = "Key_MessageKey_bNotification";

    public static void clear(Params params) {
        params.Clear(sTitle);
        params.Clear(sMessage);
    }
}
