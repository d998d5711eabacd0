/*
 * Declares paired callbacks to start foreground work with a ForegroundInfo, and stop it, each
 * given a reason.
 */
package app.service;

import androidx.work.ForegroundInfo;

public interface ForegroundCallbacks {
    void startForeground(String startReason, ForegroundInfo notification);
    void stopForeground(String stopReason);
}
