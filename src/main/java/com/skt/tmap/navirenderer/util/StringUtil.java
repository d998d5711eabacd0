/*
 * Decodes text from ByteBuffers. It reads up to the first zero byte and treats the EUC-KR charset
 * as optional, depending on whether the runtime supports it.
 */
package com.skt.tmap.navirenderer.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class StringUtil {

    private static Charset eucKrCharset;

    static {
        try {
            eucKrCharset = Charset.forName("euc-kr");
        }
        catch (Exception ignored) {
            eucKrCharset = null;
        }
    }

    public static String byteBufferToEucKrString(ByteBuffer buffer) {
        // Without the charset, every call returns an empty string instead of throwing.
        if (eucKrCharset == null) {
            return "";
        }
        return byteBufferToString(buffer, eucKrCharset);
    }

    /**
     * Consumes bytes from the buffer's position, so the buffer's position moves forward as a side
     * effect. For example, remaining bytes 'A','B',0,'C' give "AB", and 'C' is left unread.
     */
    public static String byteBufferToString(ByteBuffer buffer, Charset charset) {
        int remaining = buffer.remaining();
        if (remaining == 0) {
            return "";
        }
        byte[] byteArray = new byte[remaining];
        int i = 0;
        while (buffer.position() < buffer.limit()) {
            byte c = buffer.get();
            // A zero byte is taken as the string terminator. It is consumed but not copied.
            if(c == 0) {
                break;
            }
            byteArray[i] = c;
            i++;
        }
        return new String(byteArray, 0, i, charset);
    }
}
