// Stand-in for a Play services client internal, written from the app's calls: keeps the calls whose results are awaited.
package api.internal;

import com.google.android.gms.common.api.internal.BaseImplementation.ApiMethodImpl;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class PendingCallTracker {
    public final Set<ApiMethodImpl> calls = Collections.newSetFromMap(new WeakHashMap<>());

    public void track(ApiMethodImpl call) {
        calls.add(call);
    }

    public void release() {
        calls.clear();
    }
}
