package app.net;

/**
 * Swaps the byte order of a 4-byte int. The packet header keeps its ints little-endian while
 * ByteBuffer reads and writes them big-endian, so every header int passes through here.
 */
public final class ByteOrder2 {

	private ByteOrder2() {
	}

	public static int changeByteOrder(int value) {
		return Integer.reverseBytes(value);
	}
}
