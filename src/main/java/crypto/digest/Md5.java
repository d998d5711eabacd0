/*
 * Computes the 16-byte MD4 digest of a byte stream in the usual order of reset, update and finish.
 * reset loads the four chaining words. update gathers input into 64-byte blocks and passes each
 * one to processBlock. finish appends the padding and the bit length, then writes the state out.
 * Partial blocks wait in buffer between update calls, and byteCount counts every byte fed in,
 * padding included. digest runs the whole sequence for one array, and because all of this is
 * mutable instance state, one object can carry only one computation at a time.
 */
package crypto.digest;

/**
 * Pure-Java MD4 message digest.
 */
public final class Md5 {

    public Md5() {
        reset();
    }

    /**
     * Resets first, so nothing left from an earlier update or finish reaches the result; a null
     * message throws on message.length.
     */
    public byte[] digest(byte[] message) {
        reset();
        update(message, 0, message.length);
        byte[] hash = new byte[DIGEST_LENGTH];
        finish(hash, 0);
        return hash;
    }

    public final void update(final byte[] input, final int start, final int length) {

        // Returns before input is touched, so a zero-length call with any start, even an
        // out-of-range one, changes nothing.
        if (length == 0) {
            return;
        }
        // Comparing start with input.length - length, rather than start + length with
        // input.length, avoids int overflow for large arguments.
        if ((start < 0) || (length < 0) || (start > input.length - length)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (this.byteCount < 0) {
            reset();
        }
        this.byteCount += length;

        int offs = start;
        int len = length;
        // Tops up a partly filled buffer first: with 50 bytes buffered and 20 arriving, 14
        // complete the block, it is compressed, and 6 go on to the loop and the tail.
        if (this.bufferLength != 0) {
            final int firstLength = Math.min(len, BLOCK_LENGTH - this.bufferLength);
            System.arraycopy(input, offs, this.buffer, this.bufferLength, firstLength);
            this.bufferLength += firstLength;
            offs += firstLength;
            len -= firstLength;
            if (this.bufferLength >= BLOCK_LENGTH) {
                processBlock(this.buffer, 0);
                this.bufferLength = 0;
            }
        }

        // Whole blocks are compressed straight from input without being copied into buffer.
        while (len >= BLOCK_LENGTH) {
            processBlock(input, offs);
            offs += BLOCK_LENGTH;
            len -= BLOCK_LENGTH;
        }

        // The buffer is empty here, so the leftover of fewer than 64 bytes starts at index 0.
        if (len > 0) {
            System.arraycopy(input, offs, this.buffer, 0, len);
            this.bufferLength = len;
        }
    }

    /**
     * Compresses the 64 bytes at offs into state; the caller must supply 64 readable bytes, and
     * words is scratch space overwritten on each call.
     */
    public final void processBlock(final byte[] input, final int offs) {
        // Little-endian words of the 64-byte block
        for (int i = 0, j = offs; i < this.words.length; i++, j += 4) {
            // Byte j is the lowest byte of the word, and masking with 0xff stops negative bytes
            // from sign-extending into the upper bits.
            this.words[i] = (input[j] & 0xff) | ((input[j + 1] & 0xff) << 8) |
                          ((input[j + 2] & 0xff) << 16) | ((input[j + 3] & 0xff) << 24);
        }

        int a = this.state[0];
        int b = this.state[1];
        int c = this.state[2];
        int d = this.state[3];

        // First round: the words go in order 0 to 15 with shifts 3, 7, 11 and 19, and the updated
        // variable rotates through a, d, c, b.
        a = roundF(a, b, c, d, this.words[ 0],  3);
        d = roundF(d, a, b, c, this.words[ 1],  7);
        c = roundF(c, d, a, b, this.words[ 2], 11);
        b = roundF(b, c, d, a, this.words[ 3], 19);
        a = roundF(a, b, c, d, this.words[ 4],  3);
        d = roundF(d, a, b, c, this.words[ 5],  7);
        c = roundF(c, d, a, b, this.words[ 6], 11);
        b = roundF(b, c, d, a, this.words[ 7], 19);
        a = roundF(a, b, c, d, this.words[ 8],  3);
        d = roundF(d, a, b, c, this.words[ 9],  7);
        c = roundF(c, d, a, b, this.words[10], 11);
        b = roundF(b, c, d, a, this.words[11], 19);
        a = roundF(a, b, c, d, this.words[12],  3);
        d = roundF(d, a, b, c, this.words[13],  7);
        c = roundF(c, d, a, b, this.words[14], 11);
        b = roundF(b, c, d, a, this.words[15], 19);

        // Second round takes the words by column (0, 4, 8, 12, then 1, 5, 9, 13 and so on) and
        // adds MD5_GX in each step.
        a = roundG(a, b, c, d, this.words[ 0],  3);
        d = roundG(d, a, b, c, this.words[ 4],  5);
        c = roundG(c, d, a, b, this.words[ 8],  9);
        b = roundG(b, c, d, a, this.words[12], 13);
        a = roundG(a, b, c, d, this.words[ 1],  3);
        d = roundG(d, a, b, c, this.words[ 5],  5);
        c = roundG(c, d, a, b, this.words[ 9],  9);
        b = roundG(b, c, d, a, this.words[13], 13);
        a = roundG(a, b, c, d, this.words[ 2],  3);
        d = roundG(d, a, b, c, this.words[ 6],  5);
        c = roundG(c, d, a, b, this.words[10],  9);
        b = roundG(b, c, d, a, this.words[14], 13);
        a = roundG(a, b, c, d, this.words[ 3],  3);
        d = roundG(d, a, b, c, this.words[ 7],  5);
        c = roundG(c, d, a, b, this.words[11],  9);
        b = roundG(b, c, d, a, this.words[15], 13);

        // Third round uses the order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15 and adds
        // MD5_HX.
        a = roundH(a, b, c, d, this.words[ 0],  3);
        d = roundH(d, a, b, c, this.words[ 8],  9);
        c = roundH(c, d, a, b, this.words[ 4], 11);
        b = roundH(b, c, d, a, this.words[12], 15);
        a = roundH(a, b, c, d, this.words[ 2],  3);
        d = roundH(d, a, b, c, this.words[10],  9);
        c = roundH(c, d, a, b, this.words[ 6], 11);
        b = roundH(b, c, d, a, this.words[14], 15);
        a = roundH(a, b, c, d, this.words[ 1],  3);
        d = roundH(d, a, b, c, this.words[ 9],  9);
        c = roundH(c, d, a, b, this.words[ 5], 11);
        b = roundH(b, c, d, a, this.words[13], 15);
        a = roundH(a, b, c, d, this.words[ 3],  3);
        d = roundH(d, a, b, c, this.words[11],  9);
        c = roundH(c, d, a, b, this.words[ 7], 11);
        b = roundH(b, c, d, a, this.words[15], 15);

        // Adding the result back into the saved state, with wrapping int arithmetic, chains this
        // block to the ones before it.
        this.state[0] += a;
        this.state[1] += b;
        this.state[2] += c;
        this.state[3] += d;
    }

    public final void finish(final byte[] output, final int offset) {

        // The bit length is taken before padding, because the padding update also raises
        // byteCount.
        final long bitCount = this.byteCount << 3;
        // Padding brings the length to 56 mod 64, leaving 8 bytes for the count, so padn always
        // lies between 1 and 64. For example, 3 buffered bytes give 53, and 60 give 56 + 64 - 60 =
        // 60, which spills into one extra block.
        final int padn = (((int) this.byteCount) & 63) < MD5_COUNT_OFFSET ?
                         MD5_COUNT_OFFSET - (((int) this.byteCount) & 63) :
                         MD5_COUNT_OFFSET + 64 - (((int) this.byteCount) & 63);
        // After this update bufferLength is 56, so the count fills positions 56 to 63.
        update(PADDING, 0, padn);

        // The 64-bit bit count is stored least significant byte first.
        this.buffer[56] = (byte) bitCount;
        this.buffer[57] = (byte) (bitCount >> 8);
        this.buffer[58] = (byte) (bitCount >> 16);
        this.buffer[59] = (byte) (bitCount >> 24);
        this.buffer[60] = (byte) (bitCount >> 32);
        this.buffer[61] = (byte) (bitCount >> 40);
        this.buffer[62] = (byte) (bitCount >> 48);
        this.buffer[63] = (byte) (bitCount >> 56);
        processBlock(this.buffer, 0);

        // Each state word is written little-endian, 16 bytes in all from offset, so output needs
        // that much room. finish does not reset, so reset must run before the instance is reused.
        for (int i = 0, o = offset; i < this.state.length; i++) {
            final int e = this.state[i];
            output[o++] = (byte) e;
            output[o++] = (byte) (e >> 8);
            output[o++] = (byte) (e >> 16);
            output[o++] = (byte) (e >> 24);
        }
    }

    /**
     * Also discards buffered bytes and the running count; the constructor and digest both call it.
     */
    public final void reset() {
        this.state[0] = 0x67452301;
        this.state[1] = 0xefcdab89;
        this.state[2] = 0x98badcfe;
        this.state[3] = 0x10325476;
        this.bufferLength = 0;
        this.byteCount = 0;
    }

    /**
     * F takes bits of c where b is 1 and bits of d where b is 0, written as d ^ (b & (c ^ d)). The
     * return value is the sum rotated left by s.
     */
    public static int roundF(int a, int b, int c, int d, final int x, final int s) {
        a += ((d ^ (b & (c ^ d))) + x);
        return (a << s) | (a >>> (32 - s));
    }

    /**
     * G takes the bitwise majority of b, c and d.
     */
    public static int roundG(int a, int b, int c, int d, final int x, final int s) {
        a += (((b & c) | (b & d) | (c & d)) + x + MD5_GX);
        return (a << s) | (a >>> (32 - s));
    }

    /**
     * H is the plain XOR of b, c and d.
     */
    public static int roundH(int a, int b, int c, int d, final int x, final int s) {
        a += ((b ^ c ^ d) + x + MD5_HX);
        return (a << s) | (a >>> (32 - s));
    }

    private static final int DIGEST_LENGTH = 16;
    private static final int BLOCK_LENGTH = 64;
    private static final int MD5_GX = 0x5A827999;
    private static final int MD5_HX = 0x6ED9EBA1;
    /**
     * The length field starts at byte 56 of the final block.
     */
    private static final int MD5_COUNT_OFFSET = 56;
    /**
     * A single 0x80 marker followed by zeros; finish reads at most 64 bytes of it.
     */
    public static final byte[] PADDING = new byte[136];
    static {
        PADDING[0] = (byte) 0x80;
    }

    public final byte[] buffer = new byte[BLOCK_LENGTH];
    /**
     * state holds four 32-bit chaining words, and words holds the sixteen words of the block being
     * compressed.
     */
    public final int[] state = new int[DIGEST_LENGTH / Integer.BYTES];
    public final int[] words = new int[BLOCK_LENGTH / Integer.BYTES];
    /**
     * Number of bytes waiting in buffer, from 0 to 63 after each update.
     */
    public int bufferLength;
    public long byteCount;
}
