/*
 * Keeps one value of type T as a string under a single key, with the Serializer converting in both
 * directions. restore passes null to deserialize when the key is absent. save goes through the
 * holder's save step, while clear commits synchronously with commit().
 */
package storage;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

public class PrefsStore<T> implements Store<T> {

    public final PrefsHolder prefsHolder;
    public final Serializer<T> serializer;
    public final String key;

    public PrefsStore(PrefsHolder prefsHolder, Serializer<T> serializer, String key) {
        this.prefsHolder = prefsHolder;
        this.serializer = serializer;
        this.key = key;
    }

    @Override
    public T restore() {
        final SharedPreferences prefs = prefsHolder.get();
        final T data = serializer.deserialize(prefs.getString(key, null));
        return data;
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void clear() {
        prefsHolder.edit()
                .remove(key)
                .commit();
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void save(T data) {
        prefsHolder.save(prefsHolder.edit().putString(key, serializer.serialize(data)));
    }
}
