// Stand-in for a Play services client internal, written from the app's calls: an API client's connected clients and calls.
package api.internal;

import com.google.android.gms.common.api.Api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ApiClientImpl {
    public final Map<Api.AnyClientKey, Api.Client> clients = new HashMap<>();
    public final Set<PendingCall> pendingCalls = new HashSet<>();
    public final PendingCallTracker resultTracker = new PendingCallTracker();
}
