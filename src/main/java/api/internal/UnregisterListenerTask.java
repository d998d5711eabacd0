/*
 * Task call of type 4 that removes one listener's registration from a ClientConnection and
 * unregisters it through the connection's client. Both feature checks defer to the registration's
 * register operation while the entry is still in the map. doExecute removes the entry first. If
 * one was found, its unregister operation gets the completion source and the listener is cleared;
 * otherwise the source is completed with false.
 */
package api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class UnregisterListenerTask extends TaskCall {

  public final ListenerHolder.ListenerKey listenerKey;

  public UnregisterListenerTask(ListenerHolder.ListenerKey listenerKey, TaskCompletionSource source) {
    super(4, source);
    this.listenerKey = listenerKey;
  }

  @Override
  public final boolean shouldResolveFeatures(ClientConnection params) {
    ListenerRegistration registration = (ListenerRegistration) params.getListenerRegistrations().get(listenerKey);
    // With no registration for the key, no feature resolution is asked for.
    return registration != null && registration.registerOp.shouldResolveFeatures();
  }

  @Override
  public final Feature[] getRequiredFeatures(ClientConnection params) {
    ListenerRegistration registration = (ListenerRegistration) params.getListenerRegistrations().get(listenerKey);
    // Returns null, not an empty array, when the key has no registration.
    return registration == null ? null : registration.registerOp.getRequiredFeatures();
  }

  @Override
  public final void doExecute(ClientConnection result) throws RemoteException {
    ListenerRegistration registration = (ListenerRegistration) result.getListenerRegistrations().remove(listenerKey);
    if (registration != null) {
      registration.unregisterOp.unregister(result.getClient(), completionSource);
      registration.registerOp.clearListener();
    } else {
      completionSource.trySetResult((Boolean) false);
    }

  }

  /**
   * Left empty: the outcome goes through completionSource, not the tracker.
   */
  @Override
  public final void notifyResult(PendingCallTracker task, boolean track) {
  }
}
