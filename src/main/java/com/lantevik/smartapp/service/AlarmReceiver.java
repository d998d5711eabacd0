/*
 * Turns an alarm broadcast into a status-bar notification that opens IntroActivity when tapped.
 * onReceive passes the intent to showNotification, which reads the action, sub-action, number and
 * message extras. It builds a target intent only for action 3, supplies a default message for
 * sub-action 1002, and posts the notification under an id derived from the number. Any failure is
 * logged rather than thrown, so a bad broadcast produces no notification instead of crashing the
 * receiver.
 */
package com.lantevik.smartapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lantevik.smartapp.app.IntroActivity;

import app.core2.Logger;

import app.res.ColorRes;
import app.res.Drawables;
import app.res.StringRes;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            showNotification(context, intent);
        }
        catch (Throwable t) {
            Logger.error(t);
        }
    }

    public final void showNotification(Context context, Intent intent) {
        try {
            Logger.debug("start alarm service");

            int nAction = intent.getIntExtra("Key_ActionKey_nAction", 0);
            int nSub = intent.getIntExtra("Key_ActionKey_nSub",  0);
            int nTNo = intent.getIntExtra("Key_CallRcpKey_nTNo", 0);
            // Derived id, e.g. nTNo 5 gives id 7; when the number extra is absent it defaults to
            // 0, giving id 2.
            int id   = nTNo + 2;
            String sMessage = intent.getStringExtra("Key_ValueKey_STRING");

            Intent notificationIntent = null;

            // Only action 3 gets a target; any other action leaves notificationIntent null and
            // returns below without notifying.
            if (nAction == 3) {
                notificationIntent = new Intent(context, IntroActivity.class);
                notificationIntent.putExtra("Key_ActionKey_nAction", nAction);
                notificationIntent.putExtra("Key_ActionKey_nSub",    nSub);

                // 예약 접수 알림이면
                if (nSub == 1002) {
                    // The number is forwarded to the activity only for sub-action 1002, which is
                    // also the only case with a default message.
                    notificationIntent.putExtra("Key_CallRcpKey_nTNo", nTNo);

                    if (TextUtils.isEmpty(sMessage) == true) {
                        sMessage = context.getString(StringRes.message_ready_reserve_rcp);
                    }
                }
            }

            // For action 3 with a sub-action other than 1002, the message must come from the
            // extra, because no default is supplied.
            if (notificationIntent == null) {
                return;
            }

            // 메시지가 없으면..
            if (TextUtils.isEmpty(sMessage) == true) {
                return;
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;

            // From Android O, a notification must name a channel; older versions use the builder
            // without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = context.getString(StringRes.default_notification_channel_id);
                builder = new NotificationCompat.Builder(context, channelId);
            }
            else {
                builder = new NotificationCompat.Builder(context);
            }

            // The request code is the notification id, so each nTNo has its own PendingIntent.
            // FLAG_UPDATE_CURRENT overwrites its extras with those of the latest alarm for that id.
            PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setSmallIcon(Drawables.icon_notification_small);
            builder.setColor(ContextCompat.getColor(context, ColorRes.colorAccent));
            builder.setTicker(sMessage);
            builder.setShowWhen(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(context.getString(StringRes.app_name));
            builder.setContentText(sMessage);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(sMessage));
            builder.setContentIntent(contentIntent);
            // Tapping the notification fires contentIntent and dismisses it.
            builder.setAutoCancel(true);

            Notification notification = builder.build();
            // Reusing the id means a later alarm with the same number replaces the shown
            // notification instead of adding another.
            notificationManager.notify(id, notification);
        }
        catch (Throwable t) {
            Logger.error(t);
        }
    }
}
