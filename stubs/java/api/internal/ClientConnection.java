// Stand-in for a Play services client internal, written from the app's calls: one connected client and the listeners registered on it.
package api.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;

import java.util.HashMap;
import java.util.Map;

public class ClientConnection {
    private final Api.Client client;
    private final Map<ListenerHolder.ListenerKey, ListenerRegistration> listenerRegistrations = new HashMap<>();

    public ClientConnection(Api.Client client) {
        this.client = client;
    }

    public Api.Client getClient() {
        return client;
    }

    public Map<ListenerHolder.ListenerKey, ListenerRegistration> getListenerRegistrations() {
        return listenerRegistrations;
    }
}
