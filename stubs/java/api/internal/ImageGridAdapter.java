// Stand-in for a Play services client internal, written from the app's calls: the task posted when a call met a dead remote service.
package api.internal;

public final class ImageGridAdapter extends StateTask {
    public final ConnectingState owner;

    public ImageGridAdapter(ConnectingState owner, ClientState state) {
        super(state);
        this.owner = owner;
    }

    /** The service went away: the connection is suspended (cause 1, service disconnected). */
    @Override
    public void perform() {
        owner.onConnectionSuspended(1);
    }
}
