package api.internal;

import com.google.android.gms.common.api.Status;

/**
 * Interfaz que se debe implementar para recibir un resultado de una llamada de un método.
 *
 * @param <R> resultado del objecto de llamada
 */
public interface ResultCallback<R> {
    /**
     * setResult delivers a result object; setFailedResult delivers only a Status.
     */
    void setResult(R result);

    void setFailedResult(Status status);
}
