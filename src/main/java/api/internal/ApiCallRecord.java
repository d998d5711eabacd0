/*
 * Immutable record pairing a registration call with an integer id and the GoogleApi client it
 * belongs to.
 */
package api.internal;
import com.google.android.gms.common.api.GoogleApi;

public final class ApiCallRecord {
    public final RegistrationCall task;
    public final int id;
    public final GoogleApi client;

    public ApiCallRecord(RegistrationCall task, int client, GoogleApi apiClient) {
        this.task = task;
        this.id = client;
        this.client = apiClient;
    }
}
