// Stand-in for the map SDK's VSMLog, written from the app's calls: forwards to android.util.Log.
package com.skt.tmap.vsm.util;

import android.util.Log;

public final class VSMLog {
    private VSMLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
