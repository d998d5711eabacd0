/*
 * Builds and parses one frame: a 16-byte header (two marker bytes, a 4-byte size that counts the
 * header, type and subtype bytes, a 4-byte value, and a 4-byte word holding two flags, a 6-bit
 * transaction ID and a sequence number) followed by the payload. The Set methods OR values into
 * that word before toByteArray writes the frame. fromByteArray fills the fields from received
 * bytes, and the Get methods then read them back out. The static helpers swap byte order or expand
 * bytes into bits.
 */
package app.net;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Packet {
	public static final int STREAM_HEAD_SIZE = 16;
	public static final int READ_SIZE = 1024;

	public byte[] szHead = { 'Q', (byte)0x01 }; // Q, version 1
	public int nPacketSize = 0; // 헤더 16byte + 데이터
	public byte nType = 0; // 데이터 구분
	public byte nSubType = 0; // 서브 데이터 구분
	public int nData = 0; // 4바이트 정수 하나를 넣어서 쓸 수 있는 값
	public int nEtcHeadInfo = 0; // 암호화/다음 패킷 플래그, 트랜잭션 ID, 패킷 순번

	public byte[] szData = null; // 데이터

	public Packet() {
		Init();
	}

	public void Init() {
		nPacketSize = 0;
		nType = 0;
		nSubType = 0;
		nData = 0;
		nEtcHeadInfo = 0;
		szData = null;
	}

	public int GetCypherPacket() {
		if ((nEtcHeadInfo & (1 << 31)) == (1 << 31)) {
			return 1;
		}
		return 0;
	}

	public int GetHasNextPacket() {
		if ((nEtcHeadInfo & (1 << 30)) == (1 << 30)) {
			return 1;
		}
		return 0;
	}

	public int GetPacketSeq() {
		// For a header read by fromByteArray, wire bytes 45 03 00 00 give nEtcHeadInfo 0x45030000.
		// That is swapped to 0x00000345, and the shift leaves sequence 3.
		int nSeq = BigToLittleEndian(nEtcHeadInfo);
		nSeq = nSeq >> 8;
		return nSeq;
	}

	public int GetTranID() {
		// The arithmetic shift carries the sign bit down, but the 0x3F mask keeps only bits 24–29,
		// so both flags drop out and the result is 0–63; for 0x45030000 it is 5.
		int nTranID = (int) nEtcHeadInfo >> 24;
		nTranID = nTranID & 0x3F;
		return nTranID;
	}

	public void SetIntData(int data) {
		nData = data;
	}

	public void SetTranID(int nTranID) {
		// ORs without clearing, so nEtcHeadInfo must not already hold a tran ID, and a value above
		// 63 would spill into the flag bits.
		nEtcHeadInfo = nEtcHeadInfo | (nTranID << 24);
	}

	public void SetPacketSeq(int nPacketSeq) {
		nEtcHeadInfo = nEtcHeadInfo | nPacketSeq;
	}

	public void SetHasNextPacket(boolean bHasNext) {
		if (bHasNext) {
			nEtcHeadInfo = nEtcHeadInfo | (1 << 30); // 1:has 0:NEXT_NONE
		}
	}
	
	/**
	 * 4byte 배열(빅 엔디언)을 int 데이터로 변환
	 */
	public static final int byteArrayToInt(byte[] data) {
		int val = ((data[0] << 24) + ((data[1] & 255) << 16) + ((data[2] & 255) << 8) + (data[3] & 255));
		return val;
	}
	
	/**
	 * int 데이터를 바이트 순서를 뒤집은 4byte 배열로 변환
	 */
	public static byte[] int2byte(int value) {
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.putInt(value);
		// order() comes after putInt, so the array still holds big-endian bytes, and reversing it
		// gives little-endian order: 0x01020304 becomes {04, 03, 02, 01}.
		buf.order(ByteOrder.LITTLE_ENDIAN);
		return ChangeByteOrder(buf.array());
	}

	public int BigToLittleEndian(int data) {
        return byteArrayToInt(int2byte(data));
    }
	
	public static byte[] ChangeByteOrder(byte[] value) {
		int size = value.length;
		byte[] arrMsg = new byte[size];
		for (int index = 0; index < size; index++) {
			arrMsg[index] = value[size - (index + 1)];
		}
		return arrMsg;
	}

	public boolean[] convertBit(byte... bytes) {
		boolean[] bits = new boolean[bytes.length * 8];

		int bufIs = 0;
		for (byte b : bytes) {
			for (int i = 0; i < 8; i++)
				bits[i + bufIs] = (b >> i & 1) != 0 ? true : false;
			bufIs += 8;
		}

		return (bits);
	}

	public static boolean[] byteArray2BitArray(byte[] in) {
		final int len = in.length * 8;
		final boolean[] result = new boolean[len];
		for (int i = 0; i < len; i++) {
			final int index = i % 8;
			result[i] = (in[i / 8] & (1 << (7 - index))) > 0;
		}
		return result;
	}
	
	/**
	 * length must be at least STREAM_HEAD_SIZE because fields are read at fixed offsets 0–15; only
	 * the size word is byte-swapped here.
	 */
	public void fromByteArray(byte[] sendBuf, int length) throws IOException {
		ByteBuffer buf = ByteBuffer.allocate(length);
		buf.put(sendBuf, 0, length);

		byte[] hr = new byte[2];
		((Buffer) buf).flip();
		buf.get(hr, 0, 2);
		szHead = hr;

		nPacketSize = BigToLittleEndian(buf.getInt(2));
		nType = buf.get(6);
		nSubType = buf.get(7);
		nData = buf.getInt(8);
		nEtcHeadInfo = buf.getInt(12);

		if (length > STREAM_HEAD_SIZE) {
			szData = new byte[length - STREAM_HEAD_SIZE];
			((Buffer) buf).position(STREAM_HEAD_SIZE);
			buf.get(szData, 0, szData.length);
		} else {
			szData = null;
		}
	}

	public byte[] toByteArray() throws IOException {
		ByteBuffer buf = ByteBuffer.allocate(STREAM_HEAD_SIZE + (szData == null ? 0 : szData.length));
		buf.put(szHead);
		buf.putInt(ByteOrder2.changeByteOrder(nPacketSize));
		buf.put(nType);
		buf.put(nSubType);
		buf.putInt(ByteOrder2.changeByteOrder(nData));
		// int2byte gives the bytes low first, so writing index 3, 0, 1, 2 puts the flag and tran
		// ID byte first and the rest low first: 0x45000003 goes out as 45 03 00 00.
		byte[] bytes = int2byte(nEtcHeadInfo);
		
		buf.put(bytes[3]);
		buf.put(bytes[0]);
		buf.put(bytes[1]);
		buf.put(bytes[2]);

		if (szData != null) {
			buf.put(szData);
		}

		return buf.array();
	}
}
