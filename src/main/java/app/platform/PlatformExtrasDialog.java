/*
 * Holds a logger reference, an API version string and a toast duration in milliseconds, and writes
 * them into the Bundle under fixed platform extra keys when the PlatformDialog base asks for
 * extras.
 */
package app.platform;

import android.content.Context;
import android.os.Bundle;

import app.internal.PlatformDialog;

public final class PlatformExtrasDialog extends PlatformDialog {
   public final String graphApiVersion;
   public final String loggerRef;
   public final long toastDurationMs;

   public PlatformExtrasDialog(Context context, String applicationId, String loggerRef, String graphApiVersion, long toastDurationMs) {
      // The three integer arguments are the same for every instance; only the application id comes
      // from the caller.
      super(context, 65546, 65547, 20170411, applicationId);
      this.loggerRef = loggerRef;
      this.graphApiVersion = graphApiVersion;
      this.toastDurationMs = toastDurationMs;
   }

   @Override
   public void putExtras(Bundle bundle) {
      // A null string is stored as null, since Bundle accepts null values.
      bundle.putString("com.facebook.platform.extra.LOGGER_REF", this.loggerRef);
      bundle.putString("com.facebook.platform.extra.GRAPH_API_VERSION", this.graphApiVersion);
      bundle.putLong("com.facebook.platform.extra.EXTRA_TOAST_DURATION_MS", this.toastDurationMs);
   }
}
