/*
 * Builds random strings of a fixed length, picking each character uniformly from a symbol set with
 * the given Random or a new SecureRandom. The output buffer is allocated once and overwritten by
 * every nextString call, so concurrent calls on one instance write into the same array.
 */
package app.task;

public class RandomStringGenerator {

    public static final String upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String lower = upper.toLowerCase(java.util.Locale.ROOT);
    public static final String digits = "0123456789";
    public static final String alphanum = upper + lower + digits;

    public final java.util.Random random;
    public final char[] symbols;
    public final char[] buffer;

    public RandomStringGenerator(int length, java.util.Random random, java.lang.String symbols) {
        // Length must be at least 1 and the symbol set at least two characters; a null random
        // throws NullPointerException.
        if (length < 1) {
            throw new java.lang.IllegalArgumentException();
        }
        if (symbols.length() < 2) {
            throw new java.lang.IllegalArgumentException();
        }

        this.random = java.util.Objects.requireNonNull(random);
        this.symbols = symbols.toCharArray();
        buffer = new char[length];
    }

    public RandomStringGenerator(int length, java.util.Random random) {
        this(length, random, alphanum);
    }

    public RandomStringGenerator(int length) {
        this(length, new java.security.SecureRandom());
    }

    public RandomStringGenerator() {
        // The default is 21 characters drawn from the 62 letters and digits in alphanum.
        this(21);
    }

    public java.lang.String nextString() {
        for (int i = 0; i < buffer.length; ++i) {
            // Example: with 36 symbols, nextInt(36) gives an index from 0 to 35, each equally
            // likely.
            buffer[i] = symbols[random.nextInt(symbols.length)];
        }
        return new java.lang.String(buffer);
    }
}
