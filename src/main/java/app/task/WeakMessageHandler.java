/*
 * A Handler that forwards each message to a BaseActivity's onMessage while holding it only weakly,
 * so queued messages do not keep it alive; messages that arrive after it is collected are dropped.
 */
package app.task;

public class WeakMessageHandler extends android.os.Handler {
    public final java.lang.ref.WeakReference<app.base.BaseActivity> listenerRef;

    public WeakMessageHandler(app.base.BaseActivity listener) {
        // Bound to the creating thread's looper, or to the main looper when that thread has none.
        super(app.task.DeviceUtils.getLooper());
        listenerRef = new java.lang.ref.WeakReference<>(listener);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        try {
            app.base.BaseActivity listener = null;
            if ((listener = listenerRef.get()) != null) {
                listener.onMessage(msg);
            }
        } catch (java.lang.Throwable e) {
            // Errors propagate, while other exceptions from onMessage are logged so the looper
            // keeps running.
            if (e instanceof java.lang.Error) {
                throw (java.lang.Error) e;
            }
            android.util.Log.e("WeakMessageHandler", "Message handling failed", e);
        }
    }

    public boolean equals(app.base.BaseActivity listener) {
        try {
            // An overload separate from equals(Object); it is true when the held reference is
            // exactly listener, including when both are null after collection.
            return listenerRef.get() == listener;
        } catch (java.lang.Throwable e) {
            return false;
        }
    }
}
