/*
 * Acts as one client state of a SessionManager and routes API calls straight to their clients. A
 * connecting flag tracks whether disconnect has begun finishing the pending calls on the owner's
 * client. disconnect either finishes those calls and sets the flag, or resets the owner when none
 * are pending. connect and retry clear the flag: connect posts a DisconnectTask, and retry
 * releases the result tracker and runs disconnect again.
 */
package api.internal;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation.ApiMethodImpl;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Set;

public final class ConnectingState implements ClientState {

    public final SessionManager owner;
    /**
     * Set only by disconnect when pending calls exist; connect and retry clear it, and
     * onConnectionSuspended passes it on.
     */
    public boolean connecting = false;

    public ConnectingState(SessionManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void begin() {
    }

    @Override
    public final void connect() {
        // Acts only after disconnect set the flag; clearing it before posting means a second
        // connect posts nothing.
        if (connecting) {
            connecting = false;
            owner.post(new DisconnectTask(this, this));
        }
    }

    @Override
    public final boolean disconnect() {
        if (connecting) {
            // Finishing is already under way, so report not disconnected without finishing the
            // calls again.
            return false;
        } else {
            Set pending = owner.apiClient.pendingCalls;
            // Pending calls are finished first; the state is reset once they are done.
            if (pending != null && !pending.isEmpty()) {
                connecting = true;

                for (PendingCall call : (Set<PendingCall>) pending) {
                    call.finish();
                }
                return false;
            }
            // Null or empty pending set: reset the owner at once and report true.
            owner.resetState(null);
        }

        return true;
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        owner.resetState(null);
        // The owner is reset before callbacks hear of the suspension, and the flag value is passed
        // along with the cause.
        owner.callbacks.onConnectionSuspended(cause, connecting);
    }

    public final void retry() {
        if (connecting) {
            // Clearing the flag first keeps disconnect from returning false early, so it finishes
            // the pending calls again or resets the owner.
            connecting = false;
            owner.apiClient.resultTracker.release();
            this.disconnect();
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result, Api api, boolean optional) {
    }

    public static SessionManager getOwner(ConnectingState state) {
        return state.owner;
    }

    @Override
    public final ApiMethodImpl enqueue(ApiMethodImpl apiCall) {
        // Enqueued calls run at once through execute, and the same object is returned.
        execute(apiCall);
        return apiCall;
    }

    @Override
    public final ApiMethodImpl execute(ApiMethodImpl apiCall) {
        try {
            // The call is tracked before the client lookup, so a call that then fails the null
            // check is already tracked.
            this.owner.apiClient.resultTracker.track(apiCall);
            ApiClientImpl manager = this.owner.apiClient;
            Api.AnyClientKey clienKey = apiCall.getClientKey();
            Api.Client client = (Api.Client) manager.clients.get(clienKey);
            Preconditions.checkNotNull(client, "Appropriate Api was not requested.");
            // Runs if the client is connected, or if it is disconnected with no failedConnections
            // entry; a disconnected client with a recorded failure gets status 17.
            if (client.isConnected() || !this.owner.failedConnections.containsKey(apiCall.getClientKey())) {
                apiCall.run(client);
            } else {
                apiCall.setFailedResult(new Status(17));
            }
        } catch (DeadObjectException e) {
            // A dead remote object is handled by posting a task to the owner, and apiCall is still
            // returned.
            this.owner.post(new ImageGridAdapter(this, this));
        }

        return apiCall;
    }
}
