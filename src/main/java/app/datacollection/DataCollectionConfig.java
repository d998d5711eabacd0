package app.datacollection;

import com.google.firebase.DataCollectionDefaultChange;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;

/**
 * The container for enabling/disabling persistence of data collection.
 *
 */
public class DataCollectionConfig  {

    public static final String DATA_COLLECTION_DEFAULT_ENABLED =
            "firebase_data_collection_default_enabled";

    public final Context context;
    public final SharedPreferences preferences;
    public final Publisher publisher;

    public boolean enabled;

    public DataCollectionConfig(Context context, String name, Publisher publisher) {
        // Device-protected storage lets these preferences be read before the user first unlocks
        // the device after boot.
        this.context = getDeviceProtectedContext(context);
        // The file is keyed by name, so each name keeps its own persisted setting.
        this.preferences = this.context.getSharedPreferences("com.google.firebase.common.prefs:" + name, Context.MODE_PRIVATE);
        this.publisher = publisher;
        // Read once at construction; later changes go through setEnabled or updateEnabled.
        this.enabled = readPersistedDefault();
    }

    public static Context getDeviceProtectedContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // There is no direct boot awareness prior to N,
            // so this is the current best guess.
            return context;
        }
        return ContextCompat.createDeviceProtectedStorageContext(context);
    }

    /**
     * Returns the persisted default value for data collection enabled state.
     *
     * <p>Uses data collection enabled, when data collection preference is not yet set.
     * This behavior is used only on the cold start.
     */
    public final boolean readPersistedDefault() {
        // A stored preference wins over the manifest; the getBoolean default is never used because
        // the key is known to exist.
        if (preferences.contains(DATA_COLLECTION_DEFAULT_ENABLED)) {
            return preferences.getBoolean(
                    DATA_COLLECTION_DEFAULT_ENABLED, /* defaultValue= */ true);
        } else {
            // Note: data collection is enabled by default, if the manifest does not
            // have the data collection metadata field.
            return readManifestDefault();
        }
    }

    public final boolean readManifestDefault() {
        try {
            PackageManager pm = context.getPackageManager();
            // A missing package manager, app info, metadata bundle or metadata key each falls
            // through to enabled.
            if (pm != null) {
                ApplicationInfo applicationInfo =
                        pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null
                        && applicationInfo.metaData != null
                        && applicationInfo.metaData.containsKey(DATA_COLLECTION_DEFAULT_ENABLED)) {
                    return applicationInfo.metaData.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // When we can't read metadata, the default behavior is the same as when meta-data is not
            // defined, which is enabling data collection.
        }
        // Reached when metadata is absent, lacks the key, or cannot be read.
        return true;
    }

    /**
     * Publishes only on an actual change, so repeating the current value sends no event; the event
     * is sent while holding the lock.
     */
    public final synchronized void updateEnabled(boolean newValue) {
        if (enabled != newValue) {
            enabled = newValue;
            publisher.publish(new Event<>(
                    DataCollectionDefaultChange.class,
                    new DataCollectionDefaultChange(newValue)
            ));
        }
    }

    /**
     * Check if data collection is enabled. Default setting, which is set at manifest, can be
     * overridden using a corresponding setter, which will set up persisted settings.
     * Persisted settings are used to set data collection state.
     */
    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets if data collection is enabled.
     *
     * @param value Specifies if data collection can be enabled. If null value is passed, settings go
     *              back to used defined.
     */
    public synchronized void setEnabled(Boolean value) {
        // Null clears the stored override and reverts to the manifest value, not to any earlier
        // stored value.
        if (value == null) {
            preferences.edit().remove(DATA_COLLECTION_DEFAULT_ENABLED).apply();
            updateEnabled(readManifestDefault());
            return;
        }

        // Value is non-null here, so this only unboxes it.
        boolean newValue = Boolean.TRUE.equals(value);
        // apply() writes to disk asynchronously; the in-memory flag and event update at once.
        preferences.edit().putBoolean(DATA_COLLECTION_DEFAULT_ENABLED, newValue).apply();
        updateEnabled(newValue);
    }
}
