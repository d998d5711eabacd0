package api.internal;

/**
 * Immutable record of a registration call, its int id and its client.
 */
public final class ApiCallRecord {
    public final RegistrationCall task;
    public final int id;
    public final com.google.android.gms.common.api.e_2 client;

    public ApiCallRecord(RegistrationCall task, int client, com.google.android.gms.common.api.e_2 apiClient) {
        this.task = task;
        this.id = client;
        this.client = apiClient;
    }
}
