package app.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Abstract asynchronous task. {@link #doInBackground(Object[])} runs on its own thread,
 * while {@link #onPreExecute()}, {@link #onProgressUpdate(Object[])} and {@link #onPostExecute(Object)}
 * are delivered through a handler on the main looper.
 * All task threads synchronize on one shared lock; the handler does not take it.
 *
 * @param <Params>   task arguments type
 * @param <Progress> task progress updates type
 * @param <Result>   task result type
 */

public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Held by every task thread for its whole run, so no two doInBackground bodies run at once.
     */
    public static final Object lock = new Object();
    /**
     * Not guarded by the lock; each generated name advances it by two.
     */
    public static long taskCounter = 1;
    public final ThreadGroup group;
    /**
     * Volatile because the task thread reads these while cancel may reset them from another
     * thread.
     */
    public volatile MainHandler handler = null;
    public volatile TaskThread thread = null;


    /**
     * Creates a new asynchronous task.
     */
    public BackgroundTask() {
        this(null);
    }

    /**
     * Creates a new asynchronous task whose thread belongs to the given group.
     */
    public BackgroundTask(ThreadGroup group) {
        this.group = group;
    }

    /**
     * @return unique name for new task
     */
    public static String getTaskName() {
        return generateTaskName();
    }

    /**
     * Lock shared by all task threads.
     */
    public static Object getLock() {
        return BackgroundTask.lock;
    }

    /**
     * Main looper, or the current thread's looper if there is no main looper.
     */
    public static final Looper getMainOrCurrentLooper() {
        // If neither looper exists, creating MainHandler throws and execute swallows it, so the
        // task never starts.
        Looper main = Looper.getMainLooper();
        return main == null ? Looper.myLooper() : main;
    }

    /**
     * @return looper for the task's handler
     */
    public static Looper getLooperForHandler() {
        return BackgroundTask.getMainOrCurrentLooper();
    }

    /**
     * Next thread name; the counter starts over at 1 before it overflows.
     */
    public static final String generateTaskName() {
        // Starting at 1, the first name is AbstractTask_2, the counter ends at 3, and the next
        // name is AbstractTask_4. When the increment reaches Long.MAX_VALUE - 1 the name is
        // AbstractTask_1.
        if (++taskCounter == Long.MAX_VALUE - 1)
            taskCounter = 1;
        return "AbstractTask_" + taskCounter++;
    }


    /**
     * Runs the task on a new thread of maximum priority, passing the specified arguments to it.<br>
     * All exceptions and errors are ignored.<br>
     *
     * @param arg task argument
     */
    public final void execute(Params... arg) {
        try {
            // The handler must exist before the thread starts: runTask posts to it at once, and
            // postMessage drops messages while it is null.
            handler = new MainHandler();
            thread = group == null ? new TaskThread(new TaskArgs(this, arg)) : new TaskThread(group, new TaskArgs(this, arg));
            // 10 equals Thread.MAX_PRIORITY.
            thread.setPriority(10);
            thread.start();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Interrupts the task thread, waits briefly for it and resets references.
     */
    public final void cancel() {
        try {
            if (thread != null) {
                try {
                    thread.interrupt();
                } catch (Throwable ignore) {
                }
                // Each join waits at most 100 ms, so cancel can block its caller for about 200 ms.
                thread.join(100);
                thread.interrupt();
                thread.join(100);
            }
        } catch (Throwable ignore) {
        }
        try {
            // Once handler is null, postMessage drops every further message from a still-running
            // thread.
            handler = null;
            thread = null;
            System.gc();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Main thread job, called before {@link #doInBackground(Object[])}.
     */
    public void onPreExecute() {
    }

    /**
     * Task execution body.<br>
     * This method is to be overridden in a subclass and it must implemented.
     *
     * @param args task arguments
     */
    public abstract Result doInBackground(Params... args);

    /**
     * Main thread job, called with the result of {@link #doInBackground(Object[])}, or null if it failed.
     */
    public void onPostExecute(Result result) {
    }


    /**
     * <p>Updates the current progress of the task.</p>
     *
     * @param progress The current progress
     */
    @SuppressWarnings("unused")
    public void onProgressUpdate(Progress... progress) {
    }


    /**
     * Call task sub-methods
     */
    public final void runTask(Params... args) {
        try {
            postMessage(1000, new TaskArgs(this));
            // A null result is wrapped as a one-element array, so onPostExecute receives null.
            TaskArgs<Result> results = new TaskArgs<>(this, doInBackground(args));
            postMessage(3000, results);
        } catch (Throwable e) {
            try {
                // Any throwable from doInBackground ends with an empty argument list, which the
                // handler turns into onPostExecute(null).
                postMessage(3000, new TaskArgs(this));
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Sends message body to the {@link MainHandler#handleMessage(Message)}; does nothing once the handler is reset.
     */
    public final void postMessage(int flag, TaskArgs args) {
        try {
            if (handler == null)
                return;
            Message msg = handler.obtainMessage();
            msg.what = flag;
            msg.obj = args;
            handler.sendMessage(msg);
        } catch (Throwable e) {
        }
    }


    /**
     * Handler for communication between the task and the UI thread.<br>
     * Message types:
     * <ul>
     * <li>1000 - before the background work</li>
     * <li>2000 - progress update</li>
     * <li>3000 - result of the background work, then the task is cancelled</li>
     * </ul>
     */
    public final class MainHandler extends Handler {
        public MainHandler() {
            super(BackgroundTask.getLooperForHandler());
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                TaskArgs result = (TaskArgs) msg.obj;
                if (msg.what == 1000)
                    result.task.onPreExecute(); // Before background

                else if (msg.what == 2000)
                    result.task.onProgressUpdate(result.params); // Background progress

                else if (msg.what == 3000) { // Background result
                    if (result.params != null && result.params.length > 0)
                        result.task.onPostExecute(result.params[0]);
                    else
                        result.task.onPostExecute(null);
                    // Runs after onPostExecute and drops the thread and handler references.
                    BackgroundTask.this.cancel(); // Remove resource
                }
            } catch (Throwable ignore) {
            }
        }
    }


    /**
     * Thread that stores task-args and runs the task with them when started.
     */

    public final class TaskThread extends Thread {
        public final TaskArgs args;

        public TaskThread(ThreadGroup group, TaskArgs args) {
            super(group, BackgroundTask.getTaskName());
            this.args = args;
        }

        /**
         * Keeps the default Thread name; only the group constructor uses getTaskName.
         */
        public TaskThread(TaskArgs args) {
            this.args = args;
        }


        @Override
        public void run() {
            synchronized (BackgroundTask.getLock()) {
                try {
                    args.task.runTask(args.params);
                } catch (Throwable e) {
                }
            }
        }
    }


    /**
     * Model environment class. Contain task-arguments or results.
     *
     * @param <Data> task argument or task result for this task.
     */
    @SuppressWarnings("unused")
    public final class TaskArgs<Data> {
        public final BackgroundTask task;
        public final Data[] params;

        /**
         * From execute, the Params array becomes params as is; a single result value is wrapped in
         * a new one-element array.
         */
        public TaskArgs(BackgroundTask task, Data... args) {
            this.task = task;
            this.params = args;
        }
    }
}
