/*
 * Mutable record of packet header fields and a payload byte array.
 */
package app.core2;

public class Packet
{
	public int bHasNextPacket;
	public int nType, nSubType;
	public int nPacketSeq;
	public byte nTranID;
	public int nData, nSize;
	
	public byte[] szData;
}
