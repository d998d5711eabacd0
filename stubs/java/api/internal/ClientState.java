// Stand-in for a Play services client internal, written from the app's calls: one state of an API client's connection.
package api.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.BaseImplementation.ApiMethodImpl;

public interface ClientState {
    void begin();

    void connect();

    /** True when the client may drop to disconnected now. */
    boolean disconnect();

    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);

    void onConnectionFailed(ConnectionResult result, Api api, boolean optional);

    ApiMethodImpl enqueue(ApiMethodImpl apiCall);

    ApiMethodImpl execute(ApiMethodImpl apiCall);
}
