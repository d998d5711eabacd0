package aztec;

import com.google.zxing.common.BitArray;

/**
 * A run of byteCount bytes of text, from start, sent in binary shift: the B/S code (31, 5 bits), a
 * length, then each byte in 8 bits. Runs of up to 31 bytes take a 5-bit length; runs of 32 to 62
 * are sent as two short runs (31, then the rest); longer runs take 5 zero bits and an 11-bit
 * length less 31.
 */
public final class BinaryShiftToken extends Token
{
	public final int start;
	public final int byteCount;

	public BinaryShiftToken(Token previous, int start, int byteCount)
	{
		super(previous);
		this.start = start;
		this.byteCount = byteCount;
	}

	@Override
	public void appendTo(BitArray writer, byte[] text)
	{
		for (int i = 0; i < byteCount; i++)
		{
			if (i == 0 || (i == 31 && byteCount <= 62))
			{
				writer.appendBits(31, 5);
				if (byteCount > 62)
				{
					writer.appendBits(byteCount - 31, 16);
				}
				else if (i == 0)
				{
					writer.appendBits(Math.min(byteCount, 31), 5);
				}
				else
				{
					writer.appendBits(byteCount - 31, 5);
				}
			}
			writer.appendBits(text[start + i], 8);
		}
	}
}
