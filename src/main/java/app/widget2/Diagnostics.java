/*
 * Writes an empty debug line through Logger.
 */
package app.widget2;

import app.core2.Logger;

public final class Diagnostics {

    public static void logEmpty(Screen screen) {
        Logger.debug("");
    }

}
