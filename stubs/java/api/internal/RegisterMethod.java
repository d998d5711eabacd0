// Stand-in for a Play services client internal, written from the app's calls: registers one listener on a client.
package api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ListenerHolder;

public abstract class RegisterMethod {
    public final ListenerHolder holder;
    public final Feature[] features;
    public final boolean resolveFeatures;

    protected RegisterMethod(ListenerHolder holder, Feature[] features, boolean resolveFeatures) {
        this.holder = holder;
        this.features = features;
        this.resolveFeatures = resolveFeatures;
    }

    public boolean shouldResolveFeatures() {
        return resolveFeatures;
    }

    public Feature[] getRequiredFeatures() {
        return features;
    }

    /** The listener is dropped, so no further event reaches it. */
    public void clearListener() {
        holder.clear();
    }
}
