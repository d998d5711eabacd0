/*
 * Stand-in for the Facebook SDK's platform service client (not served), written from the app's one
 * subclass, PlatformExtrasDialog: it keeps the request and reply message codes, the protocol
 * version and the application id, and builds the request bundle from them plus the subclass's
 * extras.
 */
package app.internal;

import android.content.Context;
import android.os.Bundle;

public abstract class PlatformDialog {
    public final Context context;
    public final int requestMessage;
    public final int replyMessage;
    public final int protocolVersion;
    public final String applicationId;

    public PlatformDialog(Context context, int requestMessage, int replyMessage, int protocolVersion, String applicationId) {
        this.context = context;
        this.requestMessage = requestMessage;
        this.replyMessage = replyMessage;
        this.protocolVersion = protocolVersion;
        this.applicationId = applicationId;
    }

    public abstract void putExtras(Bundle bundle);

    public Bundle buildRequest() {
        Bundle bundle = new Bundle();
        bundle.putString("com.facebook.platform.extra.APPLICATION_ID", applicationId);
        putExtras(bundle);
        return bundle;
    }
}
