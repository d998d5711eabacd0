/*
 * Abstracts the app's internal and external file and cache directories.
 */
package storage;

import java.io.File;

public interface AppDirs {
    File getFilesDir();

    File getCacheDir();

    File getExternalCacheDir();

    File getExternalFilesDir();
}
