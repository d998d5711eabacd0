/*
 * Builds and parses a delimited byte record that is exchanged with a socket peer. The AddCol
 * methods append columns into mData, each closed by a column terminator, and AddRow closes a row.
 * After SetChunk loads a received buffer, MoveNext walks it row by row, ParseCurRow records column
 * start offsets in mColIndex, and the GetValue methods slice the current row by those offsets.
 * Execute sends the record and polls for the reply by async id. It then reloads this object from
 * the reply, parsing column names and optionally splitting trailing out parameters into
 * mParRecord. The separator arrays are static and are filled in only by Init, which every
 * constructor calls.
 */
package app.net;

import app.core2.AppUtils;
import app.core2.ColumnInfo;
import app.core2.DataBlock;
import app.core2.Logger;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RecordBuffer implements Serializable {
	/**
	 * Wraps encoding, number-format and array-index failures raised by the accessors, parsers and
	 * writers below.
	 */
	public static class RecordException extends Exception {
		private static final long serialVersionUID = 5246508575764289523L;

		public RecordException() {
			super();
		}

		public RecordException(String msg) {
			super(msg);
		}

		public RecordException(Throwable cause) {
			super(cause);
		}

		public RecordException(String msg, Throwable cause) {
			super(msg, cause);
		}
	}

	private static final long serialVersionUID = 3579028017141422986L;

	/**
	 * 파라미터 타입<br>
	 * - 0 : 포커스 컴파니 & 레퍼런스 번호<br>
	 * - 1 : 포커스 컴파니 & 레퍼런스 번호 & 레퍼런스명<br>
	 * - 그 외 ...<br>
	 *
	 */
	public static final int PAR_TYPE_COMPANY_RNO = 0;
	public static final int PAR_TYPE_COMPANY_RNO_RNAME = 1;
	/**
	 * Buffer holding the text of the current numeric value
	 */
	private byte[] mBuffer = new byte[20];
	/**
	 * Capacity of mData as tracked here; CheckAllocSize and SetChunk grow it.
	 */
	private int mAllocSize;
	private byte[] mData;
	/**
	 * Bytes written or loaded so far; it is both the write position for the Add methods and the
	 * parse limit for MoveNext.
	 */
	private int mSize;
	/**
	 * Column start offsets for the current row plus one final entry for the row end, so column i
	 * spans mColIndex[i] up to mColIndex[i+1].
	 */
	private int[] mColIndex;
	/**
	 * Largest column count allocated so far; mColIndex is only reallocated when a row has more
	 * columns than this.
	 */
	private int mColIndexAllocSize;
	/**
	 * Offset where the next MoveNext begins parsing.
	 */
	private int mCurPos;
	private int mCurRow;
	private int mColCount;
	private boolean mIsEOF;
	/**
	 * Holds the out-parameter row split off by ParseOutParameters, read through the
	 * GetParameterValue methods.
	 */
	private RecordBuffer mParRecord;

	/**
	 * Filled by ParseColumnNames from the header row; keys are trimmed column text and values are
	 * column positions.
	 */
	private Map<String, Integer> mMapColumnNames = new HashMap<String, Integer>();
	/**
	 * <ul>
	 * <li><b>항목의 구분자</b>(EOI : End Of Item) - <code>ASCII 0x17</code> (10진수 23)</li>
	 * <li><b>열의 구분자</b>(EOC : End Of Column) - <code>ASCII 0x18</code> (10진수 24)</li>
	 * <li><b>행의 구분자</b>(EOR : End Of Row) - <code>ASCII 0x19</code> (10진수 25)</li>
	 * </ul>
	 * 
	 * <b>항목의 구분자</b>(EOI) 앞의 Data의 길이(Byte 단위 숫자)를 나타냄.<br>
	 * 그러므로 <b>항목의 구분자</b>(EOI) 다음에 길이 숫자만큼 <b>항목의 구분자</b>(EOI), <b>열의 구분자</b>(EOC), <b>행의 구분자</b>(EOR)들이 나올 수 있으므로 데이타 내를 읽을 때는 이런 잘못된 구분자 Seq. 때문에 헷갈릴 수 있음.<br>
	 * 만약 길이가 없거나 문자열일 때는 \0으로 끝남.
	 */
	public static final byte[] fieldSeparator = new byte[1];
	public static final byte[] columnTerminator = new byte[1];
	public static final byte[] rowTerminator = new byte[1];
	public static final String IN = "IN";
	public static final String OUT = "OUT";
	/**
	 * Shared counter; GetAsyncID hands it out and increments it under the class lock.
	 */
	public static volatile int asyncId = 1;
	/**
	 * Set by SetAliasCode; the single-string constructor appends it as the second column.
	 */
	public static int aliasCode;

	/**
	 * Passed to SendBinary by both Execute methods; Init resets it to PAR_TYPE_COMPANY_RNO.
	 */
	private int mAutoParameterType;

	public RecordBuffer() {
		Init(4096);
	}

	public RecordBuffer(int allocSize) {
		Init(allocSize);
	}

	/**
	 * Produces one row: the zero-terminated string, then the shared aliasCode as text, then the
	 * row terminator.
	 */
	public RecordBuffer(String strChunk) throws RecordException {
		Init(0);
		AddCol(strChunk);
		AddCol(aliasCode);
		AddRow();
	}
	
	public RecordBuffer(String strChunk, String aliasName) throws RecordException {
		Init(0);
		AddCol(strChunk);
		// An empty alias name falls back to the static aliasCode; any other name is converted by
		// GetAliasCode without changing the static value.
		int aliasCode = aliasName.isEmpty() ? RecordBuffer.aliasCode : GetAliasCode(aliasName);
		AddCol(aliasCode);
		AddRow();
	}

	/**
	 * <b>주의! 반드시 <code>buffSize</code>에 적절한 크기로 맞추어 넘겨야 한다.!</b>
	 * 
	 * @param chunk		버퍼로부터 복사할 byte array
	 * @param buffSize	byte array의 크기(chunk의 길이)
	 * @throws RecordException
	 */
	public RecordBuffer(byte[] chunk, int buffSize) throws RecordException {
		// A buffSize of 0 makes Init allocate 4096 bytes. SetChunk then copies the chunk,
		// regrowing if needed, and MoveNext makes the first row current.
		Init(buffSize);
		SetChunk(chunk, buffSize);
	}

	public int TranslateFieldName(String strName) {
		// The name is trimmed before lookup, which matches ParseColumnNames storing trimmed
		// GetValueString results.
		Integer iIndex = mMapColumnNames.get(strName.trim());
		if (iIndex != null)
			return iIndex;
		else
			return -1;
	}

	public byte[] GetByteCut(byte[] src, int len) {
		// Copies the first len bytes of src; a len larger than src makes arraycopy throw.
		byte[] szOutput = new byte[len];
		System.arraycopy(src, 0, szOutput, 0, len);
		return szOutput;
	}

	public double GetValueDouble(String strName) throws RecordException {
		int index = TranslateFieldName(strName.trim());
		// An unknown name yields 0, the same result as an empty column.
		if (index < 0)
			return 0;

		return GetValueDouble(index);
	}

	public double GetValueDouble(int iIndex) throws RecordException {
		try {
			// An empty or out-of-range column gives 0. Text that does not parse is wrapped in
			// RecordException.
			if (!GetValueNumeric(iIndex)) {
				return 0;
			}
			return Double.parseDouble((new String(mBuffer, "EUC-KR"))
					.trim());
		} catch (Exception ex) {
			throw new RecordException(ex);
		}

	}

	public short GetValueShort(int iIndex) throws RecordException {
		try {
			if (!GetValueNumeric(iIndex)) {
				return 0;
			}
			return Short.parseShort((new String(mBuffer, "EUC-KR")).trim());
		} catch (Exception ex) {
			throw new RecordException(ex);
		}

	}

	public int GetValueInt(String strName) throws RecordException {
		int index = TranslateFieldName(strName.trim());
		// An unknown name yields -1, the same sentinel GetValueInt(int) uses for an empty column.
		if (index < 0)
			return -1;

		return GetValueInt(index);
	}

	public int GetValueInt(int iIndex) throws RecordException {
		try {
			if (!GetValueNumeric(iIndex)) {
				return -1;
			}
			return Integer.parseInt((new String(mBuffer, "EUC-KR")).trim());
		} catch (Exception ex) {
			throw new RecordException(ex);
		}

	}

	public long GetValueLong(int iIndex) throws RecordException {
		try {
			if (!GetValueNumeric(iIndex)) {
				return 0;
			}
			return Long.parseLong(new String(mBuffer, "EUC-KR").trim());
		} catch (Exception ex) {
			throw new RecordException(ex);
		}
	}

	/**
	 * Copies column iIndex of the current row into mBuffer, minus its column terminator. For
	 * offsets 10 and 14 the length is 14-10-1=3, covering bytes 10 to 12. It returns false for a
	 * zero length or a span outside mData. A string column keeps its zero terminator here; the
	 * later trim removes it.
	 */
	public boolean GetValueNumeric(int iIndex) {
		if (mColCount <= iIndex)
			return false;
		if ((iIndex + 1) >= mColIndex.length)
			return false;

		int nEndIndex = mColIndex[iIndex + 1];
		int nStartIndex = mColIndex[iIndex];
		int nLength = nEndIndex - nStartIndex - columnTerminator.length;

		if (nLength <= 0)
			return false;
		if (nStartIndex > mData.length)
			return false;
		if ((nStartIndex + nLength) > mData.length)
			return false;

		mBuffer = new byte[nLength];
		System.arraycopy(mData, nStartIndex, mBuffer, 0, nLength);

		return true;
	}

	/**
	 * @param index The column number of the value to display. A column number of 0 displays the first column.
	 * @return byte
	 * @throws UnsupportedEncodingException
	 */
	public byte GetValueByte(int index) throws UnsupportedEncodingException {
		// An empty or invalid column is reported as NullPointerException rather than
		// RecordException.
		if (!GetValueNumeric(index)) {
			throw new NullPointerException();
		}

		return (byte) Integer.parseInt(new String(mBuffer, "EUC-KR").trim());
	}

	/**
	 * Reads a length-prefixed column written by AddCol(byte[], int). It scans from the column
	 * start to the first item separator, which follows the decimal length digits. It then copies
	 * everything after the separator up to the column terminator into dataBlock. For "3", 0x17,
	 * "abc", 0x18 starting at 0 with the next offset 6, start is 2 and len is 6-2-1=3.
	 */
	public boolean GetValueData(int index, DataBlock dataBlock) {
		if (mColCount <= index)
			return false;

		int temp_1, temp_2, start, len, stop;
		temp_1 = mColIndex[index];
		temp_2 = mColIndex[index + 1];

		start = 0;
		stop = temp_2;

		while (temp_1 < (stop - 1)) {
			if (mData[temp_1] == fieldSeparator[0]) {
				start = temp_1;
				start++;
				break;
			}
			temp_1++;
		}
		// A found separator always makes start at least 1, so 0 means no separator occurred in the
		// column.
		if (start == 0)		
			return false;

		len = temp_2 - start - columnTerminator.length;
		byte[] chunk = new byte[len];
		System.arraycopy(mData, start, chunk, 0, chunk.length);
		
		dataBlock.szData = chunk;
		dataBlock.nSize = chunk.length;
		
		return true;
	}

	public String GetValueString(String strName) throws RecordException {
		int index = TranslateFieldName(strName.trim());
		if (index < 0)
			return null;

		return GetValueString(index);
	}

	/**
	 * Applies the same range checks as GetValueNumeric without copying anything.
	 */
	public boolean IsValidIndex(int index) {
		if (mColCount <= index)
			return false;
		if ((index + 1) >= mColIndex.length)
			return false;

		int nEndIndex = mColIndex[index + 1];
		int nStartIndex = mColIndex[index];
		int nLength = nEndIndex - nStartIndex - columnTerminator.length;

		if (nLength <= 0)
			return false;
		if (nStartIndex > mData.length)
			return false;
		if ((nStartIndex + nLength) > mData.length)
			return false;

		return true;
	}

	public String GetValueString(int iIndex) throws RecordException {
		try {
			// There is no bounds check here, so a bad index surfaces as a RecordException wrapping
			// the array exception.
			int temp_2 = mColIndex[iIndex + 1];
			int temp_1 = mColIndex[iIndex];
			int len = temp_2 - temp_1 - columnTerminator.length;
			if (mData[temp_2 - 1] == rowTerminator[0])
				len--;

			byte[] szVal = new byte[len];
			System.arraycopy(mData, temp_1, szVal, 0, len);
			// trim drops surrounding spaces and the zero byte AddCol(String) appends, since both
			// are at or below the space character.
			return new String(szVal, "EUC-KR").trim();

		} catch (Exception ex) {
			throw new RecordException(ex);
		}

	}

	public boolean haColumnName(String strColName) throws RecordException {
		try {
			// The name is not trimmed here, unlike TranslateFieldName.
			return mMapColumnNames.containsKey(strColName);

		} catch (Exception ex) {
			throw new RecordException(ex);
		}

	}

	public void AddCol(byte val) throws RecordException {
		AddColNumber(Byte.toString(val));
	}

	public void AddCol(short val) throws RecordException {
		AddColNumber(Short.toString(val));
	}

	public void AddCol(int val) throws RecordException {
		AddColNumber(Integer.toString(val));
	}

	public void AddCol(long val) throws RecordException {
		AddColNumber(Long.toString(val));
	}

	public void AddCol(float val) throws RecordException {
		AddColNumber(Float.toString(val));
	}
	
	public void AddCol(double val) throws RecordException {
		AddColNumber(Double.toString(val));
	}
	
	/**
	 * Numbers are written as bare EUC-KR digits with no length prefix or zero byte;
	 * GetValueNumeric reads them back by column span alone.
	 */
	public void AddColNumber(String val) throws RecordException {
		try {
			byte[] szVal = val.getBytes("EUC-KR");
			int dwLen = szVal.length;
			// CheckAllocSize also reserves two terminator bytes. AddCol() and AddRow() write
			// without checking, so they depend on that slack.
			CheckAllocSize(dwLen);
			System.arraycopy(szVal, 0, mData, mSize, dwLen);
			mSize += dwLen;
			AddCol();

		} catch (UnsupportedEncodingException ex) {
			throw new RecordException(ex);
		}

	}

	/**
	 * Writes the decimal length, the item separator, the raw bytes and then the column terminator.
	 * ParseCurRow skips exactly len bytes after the separator, so data bytes equal to any
	 * separator are not treated as delimiters.
	 */
	public void AddCol(byte[] val, int len) throws RecordException {
		try {
			String strLen = Integer.toString(len);
			// The digits are ASCII, so the character count equals the EUC-KR byte count copied on
			// the next lines.
			int dwLen = strLen.length();

			CheckAllocSize(fieldSeparator.length + dwLen + len);
			System.arraycopy(strLen.getBytes("euc-kr"), 0, mData, mSize, dwLen);
			mSize += dwLen;
			System.arraycopy(fieldSeparator, 0, mData, mSize,
					fieldSeparator.length);
			mSize += fieldSeparator.length;
			System.arraycopy(val, 0, mData, mSize, len);
			mSize += len;
			AddCol();
		} catch (UnsupportedEncodingException ex) {
			throw new RecordException(ex);
		}

	}

	public void AddCol(Calendar cal) throws RecordException {
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int n = cal.get(Calendar.MINUTE);
		int s = cal.get(Calendar.SECOND);
		int ms = cal.get(Calendar.MILLISECOND);
		// Year fills positions 0-3, month and day fill 4-7, a space sits at 8, hour, minute and
		// second fill 9-14, and a dot sits at 15. These are the offsets GetValueCalendar parses.
		// Milliseconds are not zero-padded, so 5 ms is written as ".5" and read back as 5.
		String strVal = String.format("%4d%02d%02d %02d%02d%02d.%d", y, m, d, h, n, s, ms);
		AddCol(strVal);

	}

	/**
	 * Strings are stored zero-terminated with no length prefix.
	 */
	public void AddCol(String val) throws RecordException {
		try {
			byte[] szVal = val.getBytes("EUC-KR");
			int len = szVal.length + 1;
			byte[] szStr = new byte[len];
			System.arraycopy(szVal, 0, szStr, 0, szVal.length);
			szStr[szVal.length] = 0;

			CheckAllocSize(len);
			System.arraycopy(szStr, 0, mData, mSize, len);
			mSize += len;
			AddCol();

		} catch (UnsupportedEncodingException ex) {
			throw new RecordException(ex);
		}

	}

	/**
	 * This overload writes value, type tag, name; the other three write name, type tag, value.
	 */
	public void AddParameter(String strParaNA, String strValue)
			throws RecordException {
		AddCol(strValue);
		AddCol("STRING");
		AddCol(strParaNA);
		AddRow();
	}

	public void AddParameter(int iPara, String strParaNA)
			throws RecordException {
		AddCol(strParaNA);
		AddCol("INT");
		AddCol(iPara);
		AddRow();
	}

	/**
	 * Tagged "DOUBLE" but written through AddCol(float), so the text comes from Float.toString.
	 */
	public void AddParameter(float fVal, String strParaNA)
			throws RecordException {
		AddCol(strParaNA);
		AddCol("DOUBLE");
		AddCol(fVal);
		AddRow();
	}

	public void AddParameter(Calendar cal, String strParaNA)
			throws RecordException {
		AddCol(strParaNA);
		AddCol("DATE");
		AddCol(cal);
		AddRow();

	}

	public void AddCol() {
		System.arraycopy(columnTerminator, 0, mData, mSize,
				columnTerminator.length);
		mSize += columnTerminator.length;

	}

	public void AddRow() {
		System.arraycopy(rowTerminator, 0, mData, mSize,
				rowTerminator.length);
		mSize += rowTerminator.length;

	}

	public static int GetAliasCode() {
		return aliasCode;
	}

	/**
	 * Converts the name's EUC-KR bytes with AppUtils.byteArrayToInt and then
	 * ByteOrder2.changeByteOrder, returning the result without storing it.
	 */
	public static int GetAliasCode(String strApp) throws RecordException {
		try {
			int nCode = AppUtils.byteArrayToInt(strApp.getBytes("EUC-KR"));
			return ByteOrder2.changeByteOrder(nCode);
		} catch (Exception ex) {
			throw new RecordException(ex);
		}
	}

	/**
	 * Same conversion as GetAliasCode(String), but the result replaces the static aliasCode used
	 * by later single-string constructors.
	 */
	public static void SetAliasCode(String strApp) throws RecordException {
		try {
			aliasCode = AppUtils.byteArrayToInt(strApp.getBytes("EUC-KR"));
			aliasCode = ByteOrder2.changeByteOrder(aliasCode);
		} catch (Exception ex) {
			throw new RecordException(ex);
		}
	}

	public Calendar GetParameterValueCalendar(int index)
			throws RecordException {
		String strDate = GetParameterValueString(index);
		if (strDate == null)
			return null;

		// An 8-character date gets a midnight time appended. Any other length under 15 yields
		// null.
		if (strDate.length() < 15) {
			if (strDate.length() == 8) {
				strDate = strDate + " 000000.000";
			} else {
				return null;
			}
		}
		try {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.YEAR, Integer.parseInt(strDate.substring(0, 4)));
			cal.set(Calendar.MONTH, Integer.parseInt(strDate.substring(4, 6)) - 1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDate.substring(6, 8)));
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strDate.substring(9, 11)));
			cal.set(Calendar.MINUTE, Integer.parseInt(strDate.substring(11, 13)));
			cal.set(Calendar.SECOND, Integer.parseInt(strDate.substring(13, 15)));
			if (strDate.length() > 16)
				cal.set(Calendar.MILLISECOND, Integer.parseInt(strDate.substring(16, Math.min(strDate.length(), 19))));
			return cal;
		} catch (Exception ex) {
			// Only the message is kept, so the original exception is not chained as the cause.
			throw new RecordException(ex.getMessage());
		}


	}

	public int GetParameterValueInt(int index) throws RecordException {
		RecordBuffer parameter = mParRecord;
		if (parameter == null)
			return -1;
		return parameter.GetValueInt(index);
	}

	public String GetParameterValueString(int index) throws RecordException {
		RecordBuffer parameter = mParRecord;
		if (parameter == null)
			return null;
		// Reads the current row of mParRecord, which its own SetChunk made the first out-parameter
		// row.
		return mParRecord.GetValueString(index);

	}

	public void Init(int nInitSize) {
		// A size of 0 selects the 4096-byte default.
		if (nInitSize == 0)
			nInitSize = 4096;
		mAllocSize = nInitSize;
		mData = new byte[nInitSize];
		mSize = 0;
		mColIndex = null;
		mCurPos = 0;
		mColCount = 0;
		mIsEOF = false;
		// These static arrays are shared by every instance and are rewritten with the same values
		// on each Init.
		fieldSeparator[0] = (byte) 0x17;
		columnTerminator[0] = (byte) 0x18;
		rowTerminator[0] = (byte) 0x19;
		mAutoParameterType = PAR_TYPE_COMPANY_RNO;	//0
	}

	public void ParseColumnNames() throws RecordException {
		// Consumes the first row as the header. A later duplicate name overwrites the earlier
		// index.
		boolean moveNext = MoveNext();
		if (!moveNext)
			return;
		for (int loop = 0; loop < mColCount; loop++) {
			String fieldName = GetValueString(loop);
			mMapColumnNames.put(fieldName, loop);
		}
	}

	/**
	 * Scans from mCurPos to the next row terminator or mSize, counting columns. With
	 * bUpdateColIndex it also stores each column's start offset and, last, the row end offset. For
	 * "12", 0x18, "ab", 0, 0x18, 0x19 it stores 0, 3 and 7, and nEndPos is 8.
	 */
	public void ParseCurRow(ColumnInfo pRowInfo, boolean bUpdateColIndex)
			throws RecordException {
		try {
			int curPos = mCurPos;
			int startPos = curPos;

			pRowInfo.nColCount = 0;

			for (curPos = mCurPos; curPos < mSize; ++curPos) {
				if (mData[curPos] == rowTerminator[0]) {
					// 행의 구분자를 만난 경우.
					break;
				}

				if (mData[curPos] == fieldSeparator[0]) {
					// 길이가 붙은 항목은 그 길이만큼 건너뛴다.
					int tempSize = curPos - startPos;
					String temp2 = new String(mData, startPos, tempSize, "EUC-KR").trim();
					int itemLength = Integer.parseInt(temp2);
					// This rejects a negative length or one that would run past the buffered data.
					if (itemLength < 0 || itemLength >= mSize - curPos - 1)
						throw new RecordException("Invalid item length: " + itemLength);
					// This jumps to the byte just after the item data, which must be the column
					// terminator tested next.
					curPos += itemLength + 1;
				}

				if (mData[curPos] == columnTerminator[0]) {
					// 열의 구분자를 만난 경우로 열의 위치를 기록함.
					if (bUpdateColIndex) {
						mColIndex[pRowInfo.nColCount] = startPos;
					}

					startPos = curPos + 1;
					pRowInfo.nColCount += 1;
				}
			}

			curPos += 1;

			pRowInfo.nEndPos = curPos;

			if (bUpdateColIndex) {
				mColIndex[pRowInfo.nColCount] = curPos - 1;
			}

		} catch (Exception ex) {
			throw new RecordException(ex);
		}

	}

	public void ParseOutParameters() throws RecordException {
		try {
			// Starts before the final row terminator at mSize-1 and scans back to the previous
			// one, so only the last row is taken as out parameters.
			int pos = mSize - 2;
			/**
			 * OutParameter 시작하는 부분을 찾는다.
			 */
			while (true) {
				// If no earlier terminator exists, pos ends at 0 and the whole buffer moves into
				// mParRecord.
				if (pos < 0 || (mData[pos] == rowTerminator[0])) {
					pos += 1;
					break;
				}
				pos -= 1;
			}

			mParRecord = new RecordBuffer();
			int len = mSize - pos;
			byte[] chunk = new byte[len];
			System.arraycopy(mData, pos, chunk, 0, len);
	
			mParRecord.SetChunk(chunk, len, false, false);

			// mSize becomes the offset of the preceding row terminator, so MoveNext stops before
			// the out-parameter row.
			mSize = pos - 1;
		} catch (Exception ex) {
			throw new RecordException(ex);
		}

	}

	public String ToSPC(int iSize) throws RecordException {
		try {
			// Returns iSize spaces followed by one zero character, a string of length iSize+1.
			byte[] cSpace = new byte[iSize + 1];
			Arrays.fill(cSpace, (byte) 32);
			cSpace[iSize] = 0;

			String strReturn = new String(cSpace, "EUC-KR");

			return strReturn;
		} catch (Exception ex) {
			throw new RecordException(ex);
		}

	}

	public boolean IsEOF() {
		return mIsEOF;
	}

	public int GetColCount() {
		return mColCount;
	}

	/**
	 * 이 버퍼에 채워진 데이터의 크기를 반환한다.<br>
	 * 
	 * @return 채워진 데이터의 크기
	 */
	public int GetRecordSize() {
		return mSize;
	}

	/**
	 * Scans the whole map for a matching position and returns an empty string when none matches.
	 */
	public String GetColumnName(int colNo) throws RecordException {
		try {
			Iterator<Map.Entry<String, Integer>> it = mMapColumnNames.entrySet().iterator();
			Map.Entry<String, Integer> entry;
			while (it.hasNext()) {
				entry = it.next();
				if(entry.getValue() == colNo)
					return entry.getKey();
			}
		} catch (Exception ex) {
			throw new RecordException(ex);
		}
		return "";
	}

	public void SetChunk(byte[] chunk, int len) throws RecordException {
	// 수신이 완료된 데이터를 내부에 채운다.
		if (mAllocSize < len) {
			mData = null;
			mData = new byte[len];
			mAllocSize = len;
		}
		// Bytes beyond len keep whatever a previous chunk left there; mSize bounds all parsing.
		System.arraycopy(chunk, 0, mData, 0, len);

		mSize = len;
		mCurPos = 0;
		mCurRow = 0;
		mIsEOF = false;

		MoveNext();
	}

	public void SetChunk(byte[] chunk, int len, boolean bColumnNames,
			boolean bParameters) throws RecordException {
	// 수신이 완료된 데이터를 내부에 채운다.
		try {
			if (mAllocSize < len) {
				mData = null;
				mData = new byte[len];
				mAllocSize = len;
			}
			System.arraycopy(chunk, 0, mData, 0, len);

			mSize = len;
			mCurPos = 0;
			mCurRow = 0;
			mIsEOF = false;
			
			// The header row is consumed first, out parameters are cut off next, and MoveNext then
			// selects the first data row. MoveNext must run after mSize is reduced so it never
			// parses the parameter row as data.
			if (bColumnNames) 
				ParseColumnNames();
			
			if (bParameters) {
				// Out Parameter가 있으면 파싱에서 제거
				ParseOutParameters();
			}
			MoveNext();

		} catch (Exception ex) {
			throw new RecordException(ex);
		}
	}

	/**
	 * Parses twice: the first pass only counts columns so mColIndex can hold count+1 offsets, and
	 * the second records them. A row with no columns returns false while leaving mCurPos and
	 * mIsEOF unchanged.
	 */
	public boolean MoveNext() throws RecordException {
	// 버퍼에서 다음 레코드를 선택한다.
		try {
			if (mCurPos >= mSize) {
				mIsEOF = true;
				return false;
			}

			ColumnInfo colInfo = new ColumnInfo();
			ParseCurRow(colInfo, false);

			// 컬럼 수만큼 배열크기를 확보한다.
			// 포코 행마다 다를 가능성 존재 확장된 블록을 유지한다.
			if (mColIndexAllocSize < colInfo.nColCount) {
				if (mColIndex != null)
					mColIndex = null;
				int len = (colInfo.nColCount + 1);
				mColIndex = new int[len];
				mColIndexAllocSize = colInfo.nColCount;
			}

			mColCount = colInfo.nColCount;
			if (mColCount == 0)
				return false;

			// 선택된 행 정보와 컬럼 위치 정보를 업데이트함.
			ParseCurRow(colInfo, true);

			// 다음 행 정보를 업데이트함.
			mCurPos = colInfo.nEndPos;
			mCurRow += 1;

			return true;
		} catch (Exception ex) {
			throw new RecordException(ex);
		}
	}
	
	public byte[] GetChunk() {
		// Returns the internal array itself, which may be longer than GetRecordSize.
		return mData;
	}

	
	public void CheckAllocSize(int len) {
		// Reserves two terminator bytes beyond len. With 4096 allocated, mSize 4090 and len 10,
		// the required 4102 bytes grow the buffer to 8192.
		int requiredSize = mSize + len + 2 * rowTerminator.length;
		if (mAllocSize < requiredSize) {
			byte[] temp = new byte[Math.max(mAllocSize * 2, requiredSize)];
			mAllocSize = temp.length; 
			
			System.arraycopy(mData, 0, temp, 0, mSize);
			mData = temp;
		}
	}

	public int GetAsyncID() {
		// The class lock makes the increment atomic across instances; volatile alone would not.
		synchronized (RecordBuffer.class) {
			return asyncId++;
		}
	}

	/**
	 * Sends this record and polls repeatedly for the reply with the same async id until it
	 * arrives, the connection drops or 10000 ms pass. That limit is separate from nTimeout. Every
	 * exit after a successful send calls removeMapping.
	 */
	public boolean Execute(SocketClient sockttClient, int nTimeout) throws RecordException {
		int asyncID = GetAsyncID();
		boolean ret = sockttClient.SendBinary(nTimeout, 18, this, mAutoParameterType, asyncID);
		if (ret) {
			long start = System.currentTimeMillis();
			while (true) {
				if (sockttClient.IsConnected() == false) {
					sockttClient.removeMapping(asyncID);
					return false;
				}

				long now =  System.currentTimeMillis();
				if (now - start > 10000) {
					sockttClient.removeMapping(asyncID);
					return false;
				}
	
				ReceivedData reveiccdata = sockttClient.takeCachedPacket(asyncID);
				
				if (reveiccdata == null)
					continue;

				boolean bErrorcode = reveiccdata.GetData1();
				boolean bOutParameter = reveiccdata.GetData2();
				// The reply replaces this buffer's contents, with the header parsed and out
				// parameters split off when GetData2 is true.
				SetChunk(reveiccdata.szData, reveiccdata.nSize, true, bOutParameter);
				
				if (bErrorcode) {
					sockttClient.removeMapping(asyncID);
					return false;
				}
				else {
					sockttClient.removeMapping(asyncID);
					// An ERROR header makes the first column of the first data row the logged
					// message.
					if (haColumnName("ERROR")) {
						String error = GetValueString(0);
						Logger.error(error);
						return false;
					}
					
					return true;
				}
			}
		} else
			return false;
	}
	
	
	/**
	 * Behaves like the timed Execute but calls the SendBinary overload without a timeout; the
	 * 10000 ms polling limit still applies.
	 */
	public boolean Execute(SocketClient sockttClient) throws RecordException {
		int asyncID = GetAsyncID();
		boolean ret = sockttClient.SendBinary(18, this, mAutoParameterType, asyncID);
		if (ret) {
			long start = System.currentTimeMillis();
			while (true) {
				if (sockttClient.IsConnected() == false) {
					sockttClient.removeMapping(asyncID);
					return false;
				}

				long now = System.currentTimeMillis();
				if (now - start > 10000) {
					sockttClient.removeMapping(asyncID);
					return false;
				}

				ReceivedData reveiccdata = sockttClient.takeCachedPacket(asyncID);

				if (reveiccdata == null)
					continue;

				boolean bErrorcode = reveiccdata.GetData1();
				boolean bOutParameter = reveiccdata.GetData2();
				SetChunk(reveiccdata.szData, reveiccdata.nSize, true, bOutParameter);

				if (bErrorcode) {
					sockttClient.removeMapping(asyncID);
					return false;
				} else {
					sockttClient.removeMapping(asyncID);
					if (haColumnName("ERROR")) {
						String error = GetValueString(0);
						Logger.error(error);
						return false;
					}

					return true;
				}
			}
		} else
			return false;
	}
	public void SetAutoParameterType(int nParamType) {
		mAutoParameterType = nParamType;
	}

	public Calendar GetValueCalendar(String strName) throws RecordException {
		int index = TranslateFieldName(strName.trim());
		if (index < 0)
			return null;

		return GetValueCalendar(index);
	}

	public Calendar GetValueCalendar(int iIndex) throws RecordException {
		String temp = GetValueString(iIndex);

		// Uses the same length rules as GetParameterValueCalendar: 8 characters get midnight
		// appended, and other lengths under 15 yield null.
		if (temp.length() < 15) {
			if (temp.length() == 8 ) {
				temp = temp + " 000000.000";
			} else {
				return null;
			}
		}
		try {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.YEAR, Integer.parseInt(temp.substring(0, 4)));
			cal.set(Calendar.MONTH,Integer.parseInt(temp.substring(4, 6)) - 1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(temp.substring(6, 8)));
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(temp.substring(9, 11)));
			cal.set(Calendar.MINUTE, Integer.parseInt(temp.substring(11, 13)));
			cal.set(Calendar.SECOND, Integer.parseInt(temp.substring(13, 15)));
			if (temp.length() > 16)
				cal.set(Calendar.MILLISECOND, Integer.parseInt(temp.substring(16, Math.min(temp.length(), 19))));
			return cal;
		} catch (Exception ex) {
			throw new RecordException(ex.getMessage());
		}
	}
}
