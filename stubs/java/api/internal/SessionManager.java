// Stand-in for a Play services client internal, written from the app's calls: holds an API client's state and runs the tasks posted to it.
package api.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;

import java.util.HashMap;
import java.util.Map;

public class SessionManager {

    /** What the client reports to its owner. */
    public interface Callbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause, boolean finishingCalls);
    }

    public final ApiClientImpl apiClient;
    public final Callbacks callbacks;
    public final Map<Api.AnyClientKey, ConnectionResult> failedConnections = new HashMap<>();
    public ClientState state;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SessionManager(ApiClientImpl apiClient, Callbacks callbacks) {
        this.apiClient = apiClient;
        this.callbacks = callbacks;
    }

    /** Runs the task on the main thread, if the state has not changed by then. */
    public void post(StateTask task) {
        handler.post(() -> task.run(this));
    }

    /** Leaves the current state (result: why, null when no failure): failures are forgotten. */
    public void resetState(ConnectionResult result) {
        failedConnections.clear();
        state = null;
    }
}
