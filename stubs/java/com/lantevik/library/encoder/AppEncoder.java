/*
 * Stand-in for the maker's encoder library (com.lantevik.library.encoder.AppEncoder), which is not
 * served. Written from the app's calls only: SetExternalKey(AppConstants.AppEncoderKey) at session
 * start, EncodeAuthInfo(buf, true) over the login challenge buffer (SessionManager) and over the
 * zero-padded card number (SmartAppUtil.encode), EncodeAuthInfo(buf, false) to read the card number
 * back (SmartAppUtil.decode). The call-server stand-in uses this same class to decode the login.
 *
 * The transform is this stand-in's own: in place, length-preserving and reversible. Byte i is
 * XORed with a key stream (SHA-256 of key and block counter) and with the previous encoded byte,
 * so EncodeAuthInfo(buf, false) undoes EncodeAuthInfo(buf, true) under the same key.
 */
package com.lantevik.library.encoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppEncoder {

    private static volatile byte[] key = new byte[0];

    private AppEncoder() {
    }

    public static void SetExternalKey(String externalKey) {
        key = externalKey == null ? new byte[0] : externalKey.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Encodes (bEncode true) or decodes (false) the whole buffer in place.
     */
    public static void EncodeAuthInfo(byte[] data, boolean bEncode) {
        if (data == null) {
            return;
        }
        byte[] stream = keyStream(data.length);
        byte previous = 0;
        for (int i = 0; i < data.length; i++) {
            byte in = data[i];
            byte out = (byte) (in ^ stream[i] ^ previous);
            data[i] = out;
            // The chain runs over the encoded bytes: the output when encoding, the input when
            // decoding.
            previous = bEncode ? out : in;
        }
    }

    private static byte[] keyStream(int length) {
        byte[] stream = new byte[length];
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] k = key;
            int pos = 0;
            for (int block = 0; pos < length; block++) {
                digest.reset();
                digest.update(k);
                digest.update(new byte[] { (byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block });
                byte[] d = digest.digest();
                int n = Math.min(d.length, length - pos);
                System.arraycopy(d, 0, stream, pos, n);
                pos += n;
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return stream;
    }
}
