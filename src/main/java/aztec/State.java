/*
 * Immutable search node holding the current mode, the length of any open binary run, the bits
 * spent so far and the head Token recording how that cost was reached. Every transition returns a
 * new State that shares the older token chain. Callers close an open run with endBinaryShift
 * before shiftChar or latchChar, because those set bytes to 0 without recording the run.
 */
package aztec;

import java.util.Deque;
import java.util.LinkedList;

import com.google.zxing.common.BitArray;

public final class State
{
	/**
	 * Starts in mode 0 (UPPER) with no bits and the empty token.
	 */
	public static final State INITIAL = new State(Token.EMPTY, 0, 0, 0);
	
	public final Token token;
	public final int mode;
	public final int bytes;
	public final int bits;

	public State(Token token, int mode, int bytes, int bits)
	{
		this.token = token;
		this.mode = mode;
		this.bytes = bytes;
		this.bits = bits;
	}

	public State addBinaryShiftChar(int index)
	{
		Token token = this.token;
		int mode = this.mode;
		int bits = this.bits;
		// Bytes are added only from mode 0, so PUNCT and DIGIT first latch to it. The packed entry
		// gives the code in its low 16 bits and the width in its high 16.
		if (mode == 4 || mode == 2)
		{
			int latch = HighLevelEncoder.latchCosts[mode][0];
			mode = 0;
			token = token.withValue(latch & 0xFFFF, latch >> 16);
			bits += latch >> 16;
		}
		// The first byte costs 18 bits, and so does the 32nd (bytes == 31). The 63rd costs 9 and
		// all others 8, so three bytes cost 18 + 8 + 8 = 34.
		int deltaBits = bytes == 0 || bytes == 31 ? 18 : bytes == 62 ? 9 : 8;
		State result = new State(token, mode, bytes+1, bits + deltaBits);
		// At 2078 bytes the run is closed with end index + 1, so it starts at index + 1 - 2078,
		// and later bytes open a new run.
		if (result.bytes == 2078)
		{
			return result.endBinaryShift(index + 1);
		}
		return result;
	}
	
	/**
	 * index is the position just after the run, so 3 bytes at index 10 record text[7..9]. With no
	 * open run the same State is returned.
	 */
	public State endBinaryShift(int index)
	{
		if (bytes == 0)
		{
			return this;
		}
		Token t = token.withBinaryShift(index - bytes, bytes);
		return new State(t, mode, 0, bits);
	}
	
	/**
	 * True if this state, after latching to other's mode and perhaps paying 10 bits to start a
	 * run, costs no more than other. The 10 is charged when other has an open run and this one has
	 * none or a longer one.
	 */
	public boolean dominates(State other)
	{
		return bits + (HighLevelEncoder.latchCosts[mode][other.mode]>>16) + 
				(other.bytes > 0 && (bytes == 0 || bytes > other.bytes) ? 10 : 0) <= other.bits;
	}

	/**
	 * Moves the state into cur_mode and writes value there. If the mode differs, the packed latch
	 * is written first, so a packed 5 << 16 | 28 adds 5 bits and code 28.
	 */
	public State shiftChar(int cur_mode, int value)
	{
		int bits = this.bits;
		Token token = this.token;
		int mode = this.mode;

		if (cur_mode != mode)
		{
			int latch = HighLevelEncoder.latchCosts[mode][cur_mode];
			token = token.withValue(latch & 0xFFFF, latch >> 16);
			bits += latch >> 16;
		}
		// digit mode uses 4-bit codes
		int latch = cur_mode == 2 ? 4 : 5;
		token = token.withValue(value, latch);
		return new State(token, cur_mode, 0, bits + latch);
	}

	/**
	 * Keeps the current mode. It writes shiftCodes[mode][cur_mode] at the current mode's width (4
	 * in DIGIT, else 5), then value in 5 bits. Callers reach this only when that entry is not -1.
	 */
	public State latchChar(int cur_mode, int value)
	{
		Token token = this.token;
		int shiftBits = mode == 2 ? 4 : 5;
		token = token.withValue(HighLevelEncoder.shiftCodes[mode][cur_mode], shiftBits);
		token = token.withValue(value, 5);
		return new State(token, mode, 0, bits + shiftBits + 5);
	}

	public BitArray toBitArray(byte[] text)
	{
		Deque<Token> symbols = new LinkedList<Token>();
		// Closes any open run at text.length, then walks back to EMPTY, and addFirst restores
		// forward order.
		for (Token token = endBinaryShift(text.length).token; token != null; token = token.getPrevious())
		{
			symbols.addFirst(token);
		}
		BitArray bitArray = new BitArray();
		for (Token symbol : symbols)
		{
			symbol.appendTo(bitArray, text);
		}
		return bitArray;
	}

	@Override
	public String toString()
	{
		return String.format("%s bits=%d bytes=%d", HighLevelEncoder.modeNames[mode], bits, bytes);
	}

	public int getBytes()
	{
		return bytes;
	}

	public int getBits()
	{
		return bits;
	}
	
	public int getMode()
	{
		return mode;
	}

}
