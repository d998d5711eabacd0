/*
 * Finds the shortest bit encoding of a byte string by keeping a set of candidate States. The
 * encoding uses five character modes (UPPER, LOWER, DIGIT, MIXED, PUNCT) plus binary runs. At each
 * input position every state grows into successors through addCharStates, or through
 * addShiftStates when two characters share one PUNCT code. pruneStates then drops any state
 * another can match at no greater cost. After the last byte, the state with the fewest bits turns
 * its token chain into a BitArray. The static tables hold the character codes per mode, packed
 * latch costs and one-character shift codes.
 */
package aztec;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.google.zxing.common.BitArray;

public final class HighLevelEncoder {

	public static final String[] modeNames = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};
	// [from mode][to mode]: upper 16 bits hold the bit count, lower 16 bits the latch code
	public static final int[][] latchCosts = {
			{0, 327708, 327710, 327709, 656318},
			{590318, 0, 327710, 327709, 656318},
			{262158, 590300, 0, 590301, 932798},
			{327709, 327708, 656318, 0, 327710},
			{327711, 656380, 656382, 656381, 0},
	};
	/**
	 * Holds the code of each byte value in each mode, indexed as in modeNames. 0 means the byte
	 * has no code in that mode, and addCharStates tests exactly that. Example: 'C' in mode 0 gets
	 * 'C' - 'A' + 2 = 4.
	 */
	public static final int[][] charCodes = new int[5][256];

	static {
		charCodes[0][(int) ' '] = 1;
		for (int c = 'A'; c <= 'Z'; c++) {
			charCodes[0][c] = c - 'A' + 2;
		}
		charCodes[1][(int) ' '] = 1;
		for (int c = 'a'; c <= 'z'; c++) {
			charCodes[1][c] = c - 'a' + 2;
		}
		charCodes[2][(int) ' '] = 1;
		for (int c = '0'; c <= '9'; c++) {
			charCodes[2][c] = c - '0' + 2;
		}

		// Digit mode also codes comma and period, which the '. ' and ', ' route in addShiftStates
		// uses.
		charCodes[2][',']  = 12;
		charCodes[2]['.']  = 13;

		int[] mixedTable = {
				0, ' ', 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 27, 28, 29, 30, 31, '@', '\\', '^', '_', '`', '|', '~', 127,
		};
		// The position in mixedTable is the code and the entry is the byte value. Index 0 holds
		// byte 0, so byte 0 gets code 0 and counts as uncodable.
		for (int i = 0; i < mixedTable.length; i++) {
			charCodes[3][mixedTable[i]] = i;
		}

		int[] punctTable = {'\0', '\r', 0, 0, 0, 0, '!', '\'', '#', '$', '%', '&', '\'', '(', ')', '*', '+', ',', '-', '.',
		                    '/', ':', ';', '<', '=', '>', '?', '[', ']', '{', '}'};
		// Zero entries are skipped, so codes 2 to 5 are left to the four two-character pairs that
		// encode detects.
		for (int i = 0; i < punctTable.length; i++) {
			if (punctTable[i] > 0) {
				charCodes[4][punctTable[i]] = i;
			}
		}
	}

	/**
	 * -1 means no one-character shift exists. addCharStates treats any entry >= 0 as usable, and
	 * latchChar writes the entry as the shift code.
	 */
	public static final int[][] shiftCodes = new int[6][6]; // [current mode][shifted mode]
	static {
		for (int[] table : shiftCodes) {
			Arrays.fill(table, -1);
		}
		shiftCodes[0][4] = 0;
		shiftCodes[1][4] = 0;
		shiftCodes[1][0] = 28;
		shiftCodes[3][4] = 0;
		shiftCodes[2][4] = 0;
		shiftCodes[2][0] = 15;
	}

	public final byte[] text;

	public HighLevelEncoder(byte[] text) {
		this.text = text;
	}

	/**
	 * Keeps only undominated states. A new state is dropped as soon as a kept state dominates it,
	 * and kept states it dominates are removed as the scan passes them. Two equal states dominate
	 * each other, so the earlier one survives.
	 */
	public static Collection<State> pruneStates(Iterable<State> states) {
		List<State> pruned = new LinkedList<State>();
		for (State newState : states) {
			boolean newStateAdded = true;
			Iterator<State> iterator = pruned.iterator();
			while (iterator.hasNext()) {
				State oldState = iterator.next();
				if (oldState.dominates(newState)) {
					newStateAdded = false;
					break;
				}
				if (newState.dominates(oldState)) {
					iterator.remove();
				}
			}
			if (newStateAdded) {
				pruned.add(newState);
			}
		}
		return pruned;
	}

	/**
	 * Builds successors for a pair at currentValue and currentValue + 1 whose single PUNCT code is
	 * shiftState, which is 2 to 5.
	 */
	public static void addShiftStates(State state, int currentValue, int shiftState, Collection<State> states) {
		State truncatedState = state.endBinaryShift(currentValue);

		// shiftChar moves the state into PUNCT, with a latch first if needed, and writes the pair
		// code.
		states.add(truncatedState.shiftChar(4, shiftState));
		// The PUNCT row of shiftCodes is all -1, so the stay-in-mode variant is built only from
		// other modes.
		if (state.getMode() != 4) {
			states.add(truncatedState.latchChar(4, shiftState));
		}
		if (shiftState == 3 || shiftState == 4) {
			// For shiftState 3 the value is 16 - 3 = 13, the DIGIT code of '.', and for 4 it is
			// 12, the code of ','. Code 1 then writes the space.
			states.add(truncatedState.shiftChar(2, 16 - shiftState).shiftChar(2, 1));
		}
		// An open run absorbs both bytes of the pair without being closed.
		if (state.getBytes() > 0) {
			states.add(state.addBinaryShiftChar(currentValue).addBinaryShiftChar(currentValue+1));
		}
	}

	/**
	 * Expands every state over one pair and prunes the result.
	 */
	public static Collection<State> advanceShift(Iterable<State> states, int currentValue, int charPairValue) {
		List<State> nextStates = new LinkedList<State>();
		for (State state : states) {
			addShiftStates(state, currentValue, charPairValue, nextStates);
		}

		return pruneStates(nextStates);
	}
	
	/**
	 * Expands one state by the byte at position currentValue.
	 */
	public void addCharStates(State state, int currentValue, Collection<State> states) {
		// Masking keeps bytes above 127 in 0..255 so they index charCodes without going negative.
		char ch = (char) (text[currentValue] & 0xFF);
		boolean isMoreBinaryShortcut = false;

		int thisCharacter = charCodes[state.getMode()][(int)ch];
		// If the current mode already codes the byte, other modes are tried only through the DIGIT
		// switch, and no one-character shifts are built.
		isMoreBinaryShortcut = thisCharacter > 0;
		
		State truncatedState = null;
		for (int i = 0; i <= 4; i++) {
			int charcode = charCodes[i][(int) ch];
			if (charcode > 0) {
				// The open run is closed once, lazily, and only when some mode can code the byte.
				if (truncatedState == null) {
					truncatedState = state.endBinaryShift(currentValue);
				}
				if (!isMoreBinaryShortcut || i == state.getMode() || i == 2) {
					states.add(truncatedState.shiftChar(i, charcode));
				}
				if (!isMoreBinaryShortcut && shiftCodes[state.getMode()][i] >= 0) {
					states.add(truncatedState.latchChar(i, charcode));
				}
			}
		}
		// Binary is tried when a run is already open or the current mode has no code for the byte.
		if (state.getBytes() > 0 || charCodes[state.getMode()][(int)ch] == 0) {
			states.add(state.addBinaryShiftChar(currentValue));
		}
	}

	/**
	 * Expands every state by one byte and prunes the result.
	 */
	public Collection<State> advanceStates(Iterable<State> states, int currentValue) {
		List<State> nextStates = new LinkedList<State>();
		for (State state : states) {
			addCharStates(state, currentValue, nextStates);
		}
		return pruneStates(nextStates);
	}

	public BitArray encode() {
		Collection<State> states = Collections.singletonList(State.INITIAL);
		for (int currentValue = 0; currentValue < text.length; currentValue++) {
			// two-character sequences that have a single punctuation code
			int pairCode;
			// At the last position next is 0, which matches none of the pair tests.
			byte next = currentValue + 1 < text.length ? text[currentValue + 1] : (byte)0;
			switch (text[currentValue]) {
				case '\r':
					pairCode = next == '\n' ? 2 : 0;
					break;
				case '.':
					pairCode = next == ' ' ? 3 : 0;
					break;
				case ',':
					pairCode = next == ' ' ? 4 : 0;
					break;
				case ':':
					pairCode = next == ' ' ? 5 : 0;
					break;
				default:
					pairCode = 0;
			}
			if (pairCode > 0) {
				states = advanceShift(states, currentValue, pairCode);
				// The pair consumed both bytes, so the loop skips the second.
				currentValue++;
			} else {
				states = advanceStates(states, currentValue);
			}
		}

		// Collections.min keeps the first of several states with equal bit counts.
		State minState = Collections.min(states, new Comparator<State>() {
			@Override
			public int compare(State a, State b) {
				return a.getBits() - b.getBits();
			}
			
		});
		// Builds the output from the chosen state's token chain and the original text.
		return minState.toBitArray(text);
	}

}
