// Stand-in for the Twitter kit's logger (not served), written from the app's calls: writes to the
// Android log at or above the given level.
package twitter;

import android.util.Log;

public class LogPrinter {
    private final int level;

    public LogPrinter(int level) {
        this.level = level;
    }

    public void log(int priority, String message) {
        if (priority >= level) {
            Log.println(priority, "Twitter", message);
        }
    }
}
