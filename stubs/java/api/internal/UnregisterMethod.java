// Stand-in for a Play services client internal, written from the app's calls: removes one listener from a client.
package api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class UnregisterMethod {
    /** Completes source with whether the listener was removed. */
    public abstract void unregister(Api.Client client, TaskCompletionSource<Boolean> source) throws RemoteException;
}
