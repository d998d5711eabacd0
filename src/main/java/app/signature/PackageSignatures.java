/*
 * Builds one Glide cache key per package name from the installed version code and keeps it in a
 * process-wide map. obtain looks the name up first and calls createSignature only on a miss.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

public final class PackageSignatures {

    public static final ConcurrentMap<String, Key> cache = new ConcurrentHashMap<>();

    public static PackageInfo getPackageInfo2(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0 /*flags*/);
        } catch (PackageManager.NameNotFoundException e) {
            new StringBuilder()
                    .append("Cannot resolve info for")
                    .append(context.getPackageName());
            return null;
        }
    }

    /**
     * Gives the version code as text, e.g. 42 becomes "42". With null info it gives a random UUID,
     * so the key matches no earlier key, yet obtain's map keeps it fixed from then on.
     */
    public static String versionString(PackageInfo packageInfo) {
        //noinspection deprecation
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }

    public static Key createSignature(Context context) {
        String version = versionString(getPackageInfo2(context));
        return new ObjectKey(version);
    }

    public static Key obtain(Context context) {
        String packageName = context.getPackageName();
        Key result = cache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // If another thread stored a key first, putIfAbsent returns that key, and it replaces
            // ours so every caller shares one instance.
            Key current = cache.putIfAbsent(packageName, result);
            if (current != null) {
                result = current;
            }
        }
        return result;
    }
}
