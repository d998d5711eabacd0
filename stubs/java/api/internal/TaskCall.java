// Stand-in for a Play services client internal, written from the app's calls: a call on a client whose outcome completes a task.
package api.internal;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class TaskCall extends RegistrationCall {
    public final TaskCompletionSource completionSource;

    public TaskCall(int type, TaskCompletionSource completionSource) {
        super(type);
        this.completionSource = completionSource;
    }

    public abstract boolean shouldResolveFeatures(ClientConnection connection);

    public abstract Feature[] getRequiredFeatures(ClientConnection connection);

    public abstract void doExecute(ClientConnection connection) throws RemoteException;

    /** A remote failure fails the task with its status; a dead service is also passed on. */
    @Override
    public final void execute(ClientConnection connection) throws DeadObjectException {
        try {
            doExecute(connection);
        } catch (DeadObjectException e) {
            onFailure(toStatus(e));
            throw e;
        } catch (RemoteException e) {
            onFailure(toStatus(e));
        } catch (RuntimeException e) {
            onError(e);
        }
    }

    @Override
    public void onFailure(Status status) {
        completionSource.trySetException(new ApiException(status));
    }

    @Override
    public void onError(Exception exception) {
        completionSource.trySetException(exception);
    }
}
