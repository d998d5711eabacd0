/*
 * Immutable, backward-linked chain of output pieces in which each token points to the one written
 * before it. withValue and withBinaryShift append by creating a new head, so States share common
 * prefixes. EMPTY, a zero-width value with no predecessor, ends the chains State builds.
 */
package aztec;

import com.google.zxing.common.BitArray;

public abstract class Token
{
	public static final Token EMPTY = new ValueToken(null, 0, 0);
	
	public final Token previous;

	public Token(Token previous)
	{
		this.previous = previous;
	}
	
	public final Token withValue(int value, int bitCount)
	{
		return new ValueToken(this, value, bitCount);
	}

	public abstract void appendTo(BitArray writer, byte[] text);

	public final Token withBinaryShift(int start, int byteCount)
	{
		return new BinaryShiftToken(this, start, byteCount);
	}

	public final Token getPrevious()
	{
		return previous;
	}

}
