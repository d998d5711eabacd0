// Stand-in for the Twitter kit's start-up (not served), written from the app's calls: keeps the
// config once, as the kit's singleton does; nothing else of the kit is used.
package twitter;

import android.util.Log;

public final class TwitterSetup {
    private static volatile AppConfig config;

    private TwitterSetup() {
    }

    public static synchronized void initialize(AppConfig appConfig) {
        if (config != null) {
            return;
        }
        config = appConfig;
        if (appConfig.debug && appConfig.logger != null) {
            appConfig.logger.log(Log.DEBUG, "initialized, consumer key set: " + (appConfig.authConfig != null));
        }
    }
}
