// Stand-in for a Play services client internal, written from the app's calls: a call still running when the client disconnects.
package api.internal;

public interface PendingCall {
    void finish();
}
