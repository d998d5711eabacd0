// Stand-in for a Play services client internal, written from the app's calls: work posted for one client state.
package api.internal;

public abstract class StateTask {
    public final ClientState state;

    public StateTask(ClientState state) {
        this.state = state;
    }

    public abstract void perform();

    /** Performs only while the client is still in the state that posted it. */
    public final void run(SessionManager owner) {
        if (owner.state == state) {
            perform();
        }
    }
}
