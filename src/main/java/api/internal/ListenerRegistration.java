/*
 * Immutable bundle of one listener's register and unregister operations plus a Runnable;
 * UnregisterListenerTask finds these entries by listener key.
 */
package api.internal;

public final class ListenerRegistration {
    public final RegisterMethod registerOp;
    public final UnregisterMethod unregisterOp;
    public final Runnable onDone;

    public ListenerRegistration(RegisterMethod registerOp, UnregisterMethod unregisterOp, Runnable onDone) {
        this.registerOp = registerOp;
        this.unregisterOp = unregisterOp;
        this.onDone = onDone;
    }
}
