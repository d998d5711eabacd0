/*
 * Task posted by ConnectingState.connect that, when performed, reports onConnected with a null
 * hint to the owning session's callbacks.
 */
package api.internal;

public final class DisconnectTask extends StateTask {

    public final ConnectingState owner;

    public DisconnectTask(ConnectingState owner, ClientState state) {
        super(state);
        this.owner = owner;
    }

    @Override
    public final void perform() {
        ConnectingState.getOwner(owner).callbacks.onConnected(null);
    }
}
