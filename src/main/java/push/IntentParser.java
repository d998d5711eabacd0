/*
 * Both entry points copy four integer keys and three string keys into a new Bundle, turn numbers
 * given as text into ints, and treat an action of 0 as nothing to do. The intent path returns the
 * Bundle. The push path first fills an empty title or message from the notification part, then
 * broadcasts the Bundle and builds a notification from it. Errors in either path are logged and
 * swallowed.
 */
package push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.lantevik.smartapp.app.IntroActivity;
import com.lantevik.smartapp.util.SmartAppUtil;

import java.util.Map;

import app.core2.Logger;
import app.res.ColorRes;
import app.res.Drawables;
import app.res.StringRes;

/**
 * Turns a launch intent or a push message into the Bundle that CallActivity reads:
 * Key_ActionKey_nAction / Key_ActionKey_nSub, Key_CallRcpKey_nTNo, Key_MessageKey_sTitle,
 * Key_MessageKey_sMessage and Key_MessageKey_bNotification. A push message carries these keys in
 * its data map as text (title and message fall back to the notification part); it is broadcast as
 * com.lantevik.smartapp.action.MESSAGE to an open detail screen and shown as a notification whose
 * tap opens IntroActivity with the same keys and bNotification 1.
 */
public final class IntentParser {
    /**
     * Each of these keys is always written, as 0 when absent or unreadable, so readers never find
     * a missing int.
     */
    private static final String[] INT_KEYS = {
            "Key_ActionKey_nAction", "Key_ActionKey_nSub", "Key_CallRcpKey_nTNo", "Key_MessageKey_bNotification"
    };
    /**
     * Written only when present, so a missing string stays absent instead of becoming the text
     * null.
     */
    private static final String[] STRING_KEYS = {
            "Key_MessageKey_sTitle", "Key_MessageKey_sMessage", "Key_ValueKey_STRING"
    };

    private IntentParser() {
    }

    /**
     * Returns null when the intent names no action, so the caller uses its defaults.
     */
    public static Bundle parse(Context context, Intent intent) {
        try {
            // Without an intent or extras there is nothing to parse.
            if (intent == null || intent.getExtras() == null) {
                return null;
            }
            final Bundle extras = intent.getExtras();
            final Bundle bundle = new Bundle();
            for (String key : INT_KEYS) {
                bundle.putInt(key, toInt(extras.get(key)));
            }
            for (String key : STRING_KEYS) {
                Object value = extras.get(key);
                if (value != null) {
                    // String.valueOf lets a value stored as a number arrive as text; for example,
                    // the int 5 becomes "5".
                    bundle.putString(key, String.valueOf(value));
                }
            }
            // A missing, zero or non-numeric action all give 0 here, and the whole bundle is then
            // dropped.
            if (bundle.getInt("Key_ActionKey_nAction") == 0) {
                return null;
            }
            return bundle;
        } catch (Throwable t) {
            // Any exception or error is logged and treated as no action.
            Logger.error(t);
        }
        return null;
    }

    public static void parse(Context context, RemoteMessage message) {
        try {
            final Map<String, String> data = message.getData();
            final Bundle bundle = new Bundle();
            for (String key : INT_KEYS) {
                // Data values are always text; for example, " 7 " is trimmed to give 7, while "7a"
                // gives 0.
                bundle.putInt(key, toInt(data.get(key)));
            }
            for (String key : STRING_KEYS) {
                if (data.get(key) != null) {
                    bundle.putString(key, data.get(key));
                }
            }
            final RemoteMessage.Notification notification = message.getNotification();
            if (notification != null) {
                // Data-map text takes priority; the notification's title and body are used only
                // when that text is null or empty.
                if (TextUtils.isEmpty(bundle.getString("Key_MessageKey_sTitle"))) {
                    bundle.putString("Key_MessageKey_sTitle", notification.getTitle());
                }
                if (TextUtils.isEmpty(bundle.getString("Key_MessageKey_sMessage"))) {
                    bundle.putString("Key_MessageKey_sMessage", notification.getBody());
                }
            }
            // With no action nothing is broadcast or shown, even when a title and message are set.
            if (bundle.getInt("Key_ActionKey_nAction") == 0) {
                return;
            }

            // The broadcast goes out before the notification is built, and it still goes out when
            // an empty message skips the notification.
            SmartAppUtil.sendMessageReceiver(context, bundle);

            showNotification(context, bundle);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    private static void showNotification(Context context, Bundle bundle) {
        final String title = bundle.getString("Key_MessageKey_sTitle");
        final String text = bundle.getString("Key_MessageKey_sMessage");
        // Without message text no notification is shown, while an empty title only falls back to
        // the app name below.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        final Intent tap = new Intent(context, IntroActivity.class);
        tap.putExtras(bundle);
        // Set after putExtras, so it overrides any bNotification value that the push carried.
        tap.putExtra("Key_MessageKey_bNotification", 1);

        final NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O onward a notification needs a channel, so the channel id comes from
            // resources; older versions use the builder without a channel.
            builder = new NotificationCompat.Builder(context, context.getString(StringRes.default_notification_channel_id));
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // One notification and one pending intent per order number; a later push for the same
        // order replaces the earlier one.
        final int id = bundle.getInt("Key_CallRcpKey_nTNo");
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same id,
        // and pushes without an order number all share id 0. Apps targeting Android 12 or later
        // must give FLAG_IMMUTABLE or FLAG_MUTABLE.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, id, tap,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(Drawables.icon_notification_small);
        builder.setColor(ContextCompat.getColor(context, ColorRes.colorAccent));
        builder.setTicker(text);
        builder.setShowWhen(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(TextUtils.isEmpty(title) ? context.getString(StringRes.app_name) : title);
        builder.setContentText(text);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        builder.setContentIntent(contentIntent);
        // Tapping the notification also removes it.
        builder.setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }

    private static int toInt(Object value) {
        // Integers and numeric strings are read; any other type, null, or text that fails to parse
        // gives 0.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
