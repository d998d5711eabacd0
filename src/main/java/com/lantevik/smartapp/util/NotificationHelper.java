/*
 * Registers the app's default notification channel, taking its id, name and description from
 * string resources.
 */
package com.lantevik.smartapp.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.content.ContextCompat;

import app.core2.Logger;

import app.res.ColorRes;
import app.res.StringRes;

public class NotificationHelper {
    /**
     * The channel uses default importance and the accent color for its light, has lights and
     * vibration on, and shows full content on the lock screen. Calling this again with the same id
     * does not add a second channel. A failure is logged and not thrown.
     */
    public static void createChannel(Context context) {
        try {
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel(context.getString(StringRes.default_notification_channel_id), context.getString(StringRes.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(StringRes.default_notification_channel_description));
            channel.setLightColor(ContextCompat.getColor(context, ColorRes.colorAccent));
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(channel);
        } catch (Throwable exception) {
            Logger.e(exception);
        }
    }
}
