/*
 * Keeps one process-wide list of WeakMessageHandler instances and sends a message type, with an
 * optional Bundle, to every registered handler. Every access to the list locks the list itself, so
 * add, remove, clear and sendMessage can be called from any thread. Each handler then processes
 * its message later on its own looper.
 */
package app.task;

public class HandlerManager {
    public final java.util.ArrayList<app.task.WeakMessageHandler> handlers = new java.util.ArrayList<app.task.WeakMessageHandler>();

    public static HandlerManager instance;

    public static final java.lang.String TAG = "AppHandlerManager";

    /**
     * Creates the shared instance lazily; synchronizing on the class makes concurrent first calls
     * get the same object.
     */
    public static synchronized HandlerManager getInstance() {
        if (instance == null) {
            instance = new HandlerManager();
        }
        return instance;
    }

    public void add(app.task.WeakMessageHandler value) {
        synchronized (handlers) {
            if (value == null) {
                return;
            }
            if (!handlers.contains(value)) {
                // Newer handlers are inserted at the front, so sendMessage posts to the most
                // recently added one first.
                handlers.add(0, value);
            }
        }
    }

    public void clear() {
        synchronized (handlers) {
            handlers.clear();
        }
    }

    public void remove(app.task.WeakMessageHandler value) {
        synchronized (handlers) {
            if (value == null) {
                return;
            }
            handlers.remove(value);
        }
    }

    public void sendMessage(int type, android.os.Bundle data) {
        synchronized (handlers) {
            // An exception while posting ends the loop and is swallowed, so handlers later in the
            // list receive nothing for that call.
            try {
                java.util.Iterator<app.task.WeakMessageHandler> iterator = handlers.iterator();
                app.task.WeakMessageHandler next;
                android.os.Message message;
                while (iterator.hasNext()) {
                    if ((next = iterator.next()) == null) {
                        continue;
                    }
                    // Without a Bundle, only the what value is sent; otherwise data is attached to
                    // each handler's own message.
                    if (data == null) {
                        next.sendEmptyMessage(type);
                    } else {
                        message = next.obtainMessage();
                        message.what = type;
                        message.setData(data);
                        next.sendMessage(message);
                    }
                }
            } catch (java.lang.Throwable e) {
            }
        }
    }
}
