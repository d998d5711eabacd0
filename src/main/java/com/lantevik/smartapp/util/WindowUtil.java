/*
 * Window helpers for toggling layout flags and for drawing content under a transparent status bar.
 */
package com.lantevik.smartapp.util;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.core2.Logger;

public class WindowUtil {
    /**
     * Bits are ORed in or masked out of the current flags, and setAttributes is what makes the
     * window apply the change.
     */
    public static void setWindowFlag(Window window, int bits, boolean on) {
        try {
            WindowManager.LayoutParams winParams = window.getAttributes();
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            window.setAttributes(winParams);
        } catch (Throwable exception) {
            Logger.e(exception);
        }
    }

    public static void settingImmersiveMode(Window window) {
        // Translucent status is cleared so that the transparent color set next is used. The layout
        // flags let content extend behind the status bar, and the light flag requests dark status
        // icons.
        setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        window.setStatusBarColor(Color.TRANSPARENT);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
    }
}
