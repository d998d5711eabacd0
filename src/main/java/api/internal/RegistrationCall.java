/*
 * Base for calls run against a ClientConnection and tagged with an integer type; subclasses
 * execute, report to a PendingCallTracker and handle failure statuses or exceptions.
 */
package api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class RegistrationCall {
    public final int type;

    public RegistrationCall(int registerListener) {
        type = registerListener;
    }

    /** Wraps a remote exception into a status with code 19. */
    public static Status toStatus(RemoteException exception) {
        String str1 = exception.getClass().getSimpleName();
        String str2 = exception.getLocalizedMessage();
        // Example: an exception of class RemoteException with message x yields the text
        // "RemoteException: x"; a null message shows as "null".
        return new Status(19, str1 + ": " + str2);
    }

    public abstract void execute(ClientConnection connection) throws DeadObjectException;

    public abstract void notifyResult(PendingCallTracker tracker, boolean track);

    public abstract void onFailure(Status status);

    public abstract void onError(Exception exception);
}
