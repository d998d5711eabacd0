package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the local broadcast com.lantevik.smartapp.action.MESSAGE and hands each intent to the
 * screen that registered it.
 */
public class MessageReceiver extends BroadcastReceiver {

    public interface Listener {
        void onMessage(Intent intent);
    }

    private final Listener listener;

    public MessageReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onMessage(intent);
        }
    }
}
