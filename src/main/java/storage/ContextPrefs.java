/*
 * Provides an app-private SharedPreferences file of the given name and rejects a null Context at
 * construction. Saving uses apply(), so it returns true without waiting for the write to finish.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

public class ContextPrefs implements PrefsHolder {

    public final SharedPreferences prefs;

    public ContextPrefs(Context context, String prefsName) {
        if (context == null)
            throw new IllegalArgumentException("Context must not be null");

        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences get() {
        return prefs;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    @Override
    public boolean save(SharedPreferences.Editor data) {
        data.apply();
        return true;
    }
}
