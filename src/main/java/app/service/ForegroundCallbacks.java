package app.service;

import app.notification.ForegroundNotification;

public interface ForegroundCallbacks {
    /**
     * Both calls take a reason string; only starting takes a notification.
     */
    void startForeground(String startReason, ForegroundNotification notification);
    void stopForeground(String stopReason);
}
