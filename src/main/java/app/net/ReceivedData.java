/*
 * Holds a received size and payload, plus an int whose four bytes GetData1 to GetData4 test for
 * nonzero, lowest byte first.
 */
package app.net;

public class ReceivedData {

	public int nSize = 0;
	public byte []	szData = null;
	public int nData = 0;
	
	public boolean GetData1() {
		return ((nData) & 0x000000ff) >0;
	}
	
	public boolean GetData2() {
		return ((nData>>8) & 0x000000ff) >0;
	}
	public boolean GetData3() {
		return ((nData>>16) & 0x000000ff) >0;
	}
	public boolean GetData4() {
		return ((nData>>24) & 0x000000ff) >0;
	}
}
