/*
 * Supplies preferences, editors and a save step for PrefsStore.
 */
package storage;

import android.content.SharedPreferences;

public interface PrefsHolder {

    SharedPreferences get();
    SharedPreferences.Editor edit();
    boolean save(SharedPreferences.Editor data);
}
