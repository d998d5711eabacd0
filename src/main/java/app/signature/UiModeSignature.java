/*
 * Combines the package key with the night-mode bits of the current configuration, so one image
 * gets separate cache entries in light and dark mode. Equality, hash and disk digest all use both
 * parts.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.load.Key;

public final class UiModeSignature implements Key {
    public final Key key;
    public final int uiMode;

    public UiModeSignature(int uiMode, Key key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    public static Key obtain(Context context) {
        Key key = PackageSignatures.obtain(context);
        int uiMode = context.getResources().getConfiguration().uiMode;
        // Masking keeps only the night bits, so changes to other uiMode bits, such as the mode
        // type, leave the key unchanged.
        uiMode &= Configuration.UI_MODE_NIGHT_MASK;
        return new UiModeSignature(uiMode, key);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeSignature) {
            UiModeSignature other = (UiModeSignature) o;
            return uiMode == other.uiMode && key.equals(other.key);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Util.hashCode(key, uiMode);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        key.updateDiskCacheKey(messageDigest);
        // The four big-endian bytes of uiMode follow the inner key's bytes, so each night setting
        // yields its own digest.
        messageDigest.update(ByteBuffer.allocate(Integer.BYTES).putInt(uiMode).array());
    }
}
