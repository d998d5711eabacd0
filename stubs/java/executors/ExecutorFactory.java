// Stand-in for a Play services internal, written from the app's calls: makes the thread pools of the client library.
package executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {
    private static final ExecutorFactory instance = new ExecutorFactory();

    public static ExecutorFactory getInstance() {
        return instance;
    }

    /**
     * A pool of up to threads threads from factory, idle ones ending after a minute; every kind
     * (the last argument) is such a pool here.
     */
    public ExecutorService newExecutor(int threads, ThreadFactory factory, int kind) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), factory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
