/*
 * Holds one shared executor service, built once when the class loads with threads named
 * GAC_Executor; getExecutor hands back that same instance.
 */
package api.internal;

import java.util.concurrent.ExecutorService;

import executors.ExecutorFactory;
import com.google.android.gms.common.util.concurrent.NamedThreadFactory;

public final class BackgroundExecutors {
    public static final ExecutorService executor;

    static {
        executor = ExecutorFactory.getInstance().newExecutor(2, new NamedThreadFactory("GAC_Executor"), 2);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
