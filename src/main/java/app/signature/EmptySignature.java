/*
 * A shared, stateless Glide key that adds no bytes to a disk cache digest, so it leaves any digest
 * it takes part in unchanged.
 */
package app.signature;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {

    public static final EmptySignature INSTANCE = new EmptySignature();

    public static EmptySignature obtain() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing;
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
