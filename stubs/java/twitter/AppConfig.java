// Stand-in for the Twitter kit's start-up config (not served), written from the app's calls: the
// context, logger, auth config and debug flag, made by its Builder. Not app.config.AppConfig.
package twitter;

import android.content.Context;

public class AppConfig {
    public final Context context;
    public final LogPrinter logger;
    public final AuthSettings authConfig;
    public final boolean debug;

    AppConfig(Context context, LogPrinter logger, AuthSettings authConfig, boolean debug) {
        this.context = context;
        this.logger = logger;
        this.authConfig = authConfig;
        this.debug = debug;
    }

    public static class Builder {
        private final Context context;
        private LogPrinter logger;
        private AuthSettings authConfig;
        private boolean debug;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext();
        }

        public Builder logger(LogPrinter logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(AuthSettings authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Unlike the Twitter kit's builder, this stub offers no way to set an executor service, so
         * the config it builds carries none.
         */
        public AppConfig build() {
            return new AppConfig(context, logger, authConfig, debug);
        }
    }
}
