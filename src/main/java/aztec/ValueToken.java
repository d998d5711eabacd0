/*
 * Token that writes a fixed code, appending the low bitCount bits of value through
 * BitArray.appendBits.
 */
package aztec;

import com.google.zxing.common.BitArray;

public final class ValueToken extends Token
{
	public final short value;
	public final short bitCount;

	public ValueToken(Token previous, int value, int bitCount)
	{
		super(previous);
		this.value = (short)value;
		this.bitCount = (short)bitCount;
	}

	@Override
	public String toString()
	{
		// Setting bit bitCount keeps leading zeros, and substring(1) drops that bit: value 4 in 5
		// bits gives 100100, shown as <00100>.
		return '<' + Integer.toBinaryString((1 << bitCount) - 1 & value | 1 << bitCount | 1 << bitCount).substring(1) + '>';
	}

	@Override
	public void appendTo(BitArray writer, byte[] text)
	{
		writer.appendBits(value, bitCount);
	}

}
