/*
 * Keeps a framed TCP connection alive and moves messages through it on three background threads.
 * SetIp, when recvBuffers is still empty, prepares 64 reassembly maps and starts ReceiveLoop,
 * SendLoop and HeartbeatLoop, which run until AllStop and idle while connected is false. Once
 * TryFirstConnect has been called, and while not paused, HeartbeatLoop calls Connect, sends a
 * keep-alive about every two seconds and reconnects when a check fails. SendLoop drains sendQueue,
 * which AsyncSendBinary fills, and splits large payloads into chunks. ReceiveLoop pulls frames out
 * of streamBuffer through RecvPacket, rejoins chunks by transaction ID and sequence, and hands
 * each message to onPacketReceived.
 */
package app.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import app.core2.AppUtils;
import app.core2.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("UseSparseArrays")
public abstract class SocketClient2 {
	public Socket mSocket = null;

	public boolean socketTimeoutEnabled = false;
	public int socketTimeout = 60 * 1000;

	public BufferedInputStream inputStream = null;
	public BufferedOutputStream outputStream = null;

	public String mIp;
	public int mPort;
	public boolean firstConnectPending;
	public boolean paused;
	public boolean sendFailed;
	public boolean stopped;
	public volatile boolean connected;
	public long lastActivityTime = System.currentTimeMillis();
	public Context context;

	/**
	 * Matches the 6-bit tran ID range 0–63 from Packet.GetTranID, so every received ID indexes a
	 * valid slot.
	 */
	public final int maxTranIds = 64;

	/**
	 * One map per tran ID, from sequence number to (payload, length); ReceiveLoop gathers chunks
	 * here until a message is complete.
	 */
	public ArrayList<Map<Integer, Pair<byte[], Integer>>> recvBuffers = new ArrayList<>();
	/**
	 * Per tran ID, the sequence number of the last chunk once it has arrived; 0 while it is still
	 * unknown.
	 */
	public int[] expectedPacketCounts = new int[maxTranIds];

	public int tranIdCounter = 0;
	/**
	 * nextTranId wraps after 49, so the IDs handed out run 1–49, then 0, and then start again.
	 */
	public final int tranIdLimit = 50;
	public final int maxChunkSize = 1700;
	public final boolean cypherEnabled = false;
	public StreamBuffer streamBuffer;
	public Object lock = new Object();
	/**
	 * FIFO of (requestCode, packet) pairs; every access in this class locks on the list itself.
	 */
	public ArrayList<Pair<Integer, Packet>> sendQueue = new ArrayList<>();
	public SparseArray<Integer> tranRequestCodes = new SparseArray<>();
	public SparseArray<ReceivedData> receivedDataByTran = new SparseArray<>();

	public void resume() {
		this.paused = false;
	}

	public abstract void onDisconnected();

	public abstract void onNetworkLost();

	public abstract void onPacketReceived(int nType, int nSubType, int nData, byte[] buff, int nLen, byte nTranID);

	public void pause() {
		this.paused = true;
	}

	/**
	 * Returns true once a copy of the first LenData bytes is queued, not once it is sent; SendLoop
	 * assigns the tran ID later.
	 */
	public boolean AsyncSendBinary(int nType, int nSubType, byte[] data, int LenData, int nData, int requestCode) {
		if (!IsConnected())
			return false;

		Packet pkt = new Packet();
		pkt.Init();
		pkt.nPacketSize = LenData + 16;
		pkt.nType = (byte) nType;
		pkt.nSubType = (byte) nSubType;
		pkt.SetIntData(nData);

		pkt.szData = new byte[LenData];
		System.arraycopy(data, 0, pkt.szData, 0, LenData);

		synchronized (sendQueue) {
			Pair<Integer, Packet> req = new Pair<>(requestCode, pkt);
			sendQueue.add(req);
		}

		return true;
	}

	public void Close() {
		synchronized (lock) {
			if (this.connected || this.mSocket != null) {
				disconnect();
			}
		}
	}

	public boolean Connect() throws IOException {
		synchronized (lock) {
			try {
				if (this.connected || this.mSocket != null || this.outputStream != null || this.inputStream != null) {
					disconnect();
				}

				this.mSocket = new Socket();
				Logger.debug("TEST = " + mIp + " : " + mPort);

				InetSocketAddress socketAddress = new InetSocketAddress(this.mIp, this.mPort);
				try {
					this.mSocket.connect(socketAddress, 10 * 1000);
				} catch (Exception e) {
					disconnect();
					Logger.error(e);
					return this.connected;
				}

				this.mSocket.setTcpNoDelay(true);

				// The read timeout is applied only here, so SetSocketTimeOut takes effect on the
				// next Connect; a non-positive value falls back to 60 s.
				if (this.socketTimeoutEnabled) {

					if (this.socketTimeout <= 0) {
						this.socketTimeout = 60 * 1000;
					}

					this.mSocket.setSoTimeout(this.socketTimeout);
				}

				this.mSocket.setKeepAlive(true);
				// Drops leftover bytes so that part of a frame from the old connection is not
				// mixed into the new stream.
				this.streamBuffer.clear();
				this.outputStream = new BufferedOutputStream(this.mSocket.getOutputStream());
				this.inputStream = new BufferedInputStream(this.mSocket.getInputStream());
				// Set last, after the streams exist, because the loops start using them as soon as
				// connected is true.
				this.connected = true;
			} catch (Throwable e) {
				Logger.error(e);
				disconnect();
				return false;
			} finally {
				System.gc();
			}
			return connected;
		}
	}

	public void SetIp(String ip, int port) {
		this.mIp = ip;
		this.mPort = port;
		if (this.recvBuffers.isEmpty()) {
			startThreads();
		}
	}

	public SocketClient2() {
		this.firstConnectPending = false;
		this.paused = false;
		this.sendFailed = false;
		this.stopped = false;
		this.connected = false;
		this.streamBuffer = new StreamBuffer(-1);
		this.context = null;
	}

	public SocketClient2(String ip, int port) {
		this.firstConnectPending = false;
		this.paused = false;
		this.sendFailed = false;
		this.stopped = false;
		this.connected = false;
		this.streamBuffer = new StreamBuffer(-1);
		this.context = null;
		SetIp(ip, port);
	}

	public void AllStop() {
		this.stopped = true;
	}

	public boolean IsAllStop() {
		return stopped;
	}

	public boolean IsConnected() {
		try {
			if (this.mSocket != null) {
				boolean state = false;
				if (this.socketTimeoutEnabled) {
					state = this.mSocket.isConnected() && this.connected;
					return state;
				} else {
					// With no read timeout set, keep-alive is switched back on if it is found off,
					// and a true result then also requires it.
					if (this.mSocket.isConnected() && !this.mSocket.getKeepAlive()) {
						this.mSocket.setKeepAlive(true);
					}
					state = this.mSocket.isConnected() && this.mSocket.getKeepAlive() && this.connected;
					return state;
				}
			}

			return false;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}

	}

	/**
	 * Returns one complete frame or null. Bytes stay in streamBuffer between calls, so a second
	 * frame that has already been read is returned without touching the socket.
	 */
	public app.core2.Packet RecvPacket() throws IOException {
		final int headSize = Packet.STREAM_HEAD_SIZE;
		StreamBuffer.ReadStream sIn = (StreamBuffer.ReadStream) streamBuffer.getInputStream();
		StreamBuffer.WriteStream sOut = (StreamBuffer.WriteStream) streamBuffer.getOutputStream();

		byte[] pushBuf = new byte[headSize];

		Packet ptHead = null;
		int retPacketSize = 0;
		boolean needMoreData = false;

		while (true) {
			if (stopped || !connected) {
				return null;
			}

			if (needMoreData) {
				byte[] inputBuf = new byte[Packet.READ_SIZE];
				// Reads up to 1024 bytes; a negative count means the stream ended or there is no
				// socket, and the connection is closed.
				int nRead = readBytes(inputBuf, 0, inputBuf.length);

				if (nRead < 0) {
					this.Close();
					return null;
				} else if (nRead > 0) {
					sOut.write(inputBuf, 0, nRead);
				}
			}

			if (sIn.available() < headSize) {
				needMoreData = true;
				continue;
			}

			// peek leaves the header in the buffer, so it is consumed only once the whole frame is
			// present.
			if ((retPacketSize = sIn.peek(pushBuf, 0, headSize)) != headSize) {
				continue;
			}

			// 헤더는 'Q', 버전 1로 시작해야 한다.
			if (pushBuf[0] != (byte) 0x51 || pushBuf[1] != (byte) 0x01) {
				// A wrong marker discards everything buffered instead of scanning ahead for the
				// next frame.
				streamBuffer.clear();
				return null;
			}

			ptHead = new Packet();
			ptHead.fromByteArray(pushBuf, retPacketSize);

			// 데이터 없는 연결 유지 패킷은 버린다.
			if (ptHead.nType == 8 && ptHead.nPacketSize == retPacketSize) {
				// A bare 16-byte keep-alive is consumed without reaching the caller; needMoreData
				// is reset so that frames already buffered are tried first.
				sIn.skip(retPacketSize);
				needMoreData = false;
				continue;
			}

			// nPacketSize counts the header, which is still buffered, so a frame of size 116 waits
			// until 116 bytes are available.
			if (ptHead.nPacketSize > sIn.available()) {
				needMoreData = true;
				continue;
			}

			break;
		}

		app.core2.Packet pt = new app.core2.Packet();
		pt.nSize = ptHead.nPacketSize - retPacketSize;
		pt.nType = ptHead.nType;
		pt.nSubType = ptHead.nSubType;
		pt.nData = ptHead.nData;
		pt.nPacketSeq = ptHead.GetPacketSeq();
		pt.bHasNextPacket = ptHead.GetHasNextPacket();
		pt.nTranID = (byte) ptHead.GetTranID();

		sIn.skip(retPacketSize);

		// A declared size under 16 cannot describe a frame, so the buffer is discarded.
		if (pt.nSize < 0) {
			streamBuffer.clear();
			return null;
		}

		if (pt.nSize > 0) {
			pt.szData = new byte[pt.nSize];
			sIn.read(pt.szData);
		} else {
			// An empty body still gets a one-byte array while nSize stays 0; ReceiveLoop copies
			// only nSize bytes.
			pt.szData = new byte[1];
		}

		return pt;
	}

	public void SendPacket(String sData) throws IOException {
		// getBytes uses the platform default charset, and sendData writes on the caller's thread,
		// outside sendQueue.
		sendData(sData.getBytes(), 20130627);
	}

	public final void disconnect() {
		try {
			// Cleared first so the loops stop using the socket. Each resource is closed in its own
			// try so that one failure does not skip the rest.
			this.connected = false;
			this.streamBuffer.clear();
			if (this.mSocket != null) {
				try {
					this.mSocket.close();
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					this.mSocket = null;
				}
			}

			if (this.outputStream != null) {
				try {
					this.outputStream.flush();
					this.outputStream.close();
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					this.outputStream = null;
				}
			}

			if (this.inputStream != null) {
				try {
					this.inputStream.close();
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					this.inputStream = null;
				}
			}

			// Queued requests are dropped, so nothing queued before a disconnect is sent after
			// reconnecting.
			synchronized (this.sendQueue) {
				this.sendQueue.clear();
			}

		} catch (Throwable e) {
			Logger.error(e);
		} finally {
			System.gc();
		}
	}

	/**
	 * Synchronized because SendLoop, HeartbeatLoop and callers of sendData can draw IDs from
	 * different threads.
	 */
	public synchronized int nextTranId() {
		if (this.tranIdCounter == tranIdLimit - 1) {
			this.tranIdCounter = 0;
		} else {
			this.tranIdCounter++;
		}
		return this.tranIdCounter;
	}

	public void SetContext(Context pContext) {
		this.context = pContext;
	}

	public void startThreads() {
		// All 64 maps must exist before ReceiveLoop starts, since it indexes recvBuffers by tran
		// ID.
		for (int i = 0; i < maxTranIds; i++) {
			this.expectedPacketCounts[i] = 0;
			Map<Integer, Pair<byte[], Integer>> buffer = new HashMap<>();
			this.recvBuffers.add(buffer);
		}

		new Thread(new ReceiveLoop()).start();
		new Thread(new SendLoop()).start();
		new Thread(new HeartbeatLoop()).start();
	}

	public int readBytes(byte[] buffer, int off, int len) throws IOException {
		if (mSocket == null)
			return -1;

		return inputStream.read(buffer, off, len);
	}

	public int writeBytes(byte[] buffer, int len) throws IOException {
		if (mSocket == null)
			return -1;

		// Flushing on every write sends each frame at once; the method returns 1 on success and -1
		// when there is no socket.
		outputStream.write(buffer, 0, len);
		outputStream.flush();
		lastActivityTime = System.currentTimeMillis();
		return 1;
	}

	public boolean writeRaw(byte[] data, int length) throws IOException {
		int result = writeBytes(data, length);
		return (result == 1);
	}

	public void SetIsSocketTimeOut(boolean _boolean) {
		this.socketTimeoutEnabled = _boolean;

	}

	public void SetSocketTimeOut(int mtimeout) {
		this.socketTimeoutEnabled = true;
		this.socketTimeout = mtimeout;
	}

	public void TryFirstConnect() {
		// HeartbeatLoop only sleeps until this flag is set; after that it opens the connection and
		// keeps it alive.
		this.firstConnectPending = true;
	}

	public boolean sendChunk(int nType, int nSubType, byte[] rawData, int dataLength, int nData, int packetSeq, int tranID, boolean hasNext) throws IOException {
		Packet pkt = new Packet();
		pkt.Init();
		pkt.nPacketSize = dataLength + 16;
		pkt.nType = (byte) nType;
		pkt.nSubType = (byte) nSubType;
		pkt.SetTranID(tranID);
		pkt.SetIntData(nData);
		pkt.SetPacketSeq(packetSeq);
		pkt.SetHasNextPacket(hasNext);
		pkt.szData = new byte[dataLength];
		System.arraycopy(rawData, 0, pkt.szData, 0, dataLength);
		return writeRaw(pkt.toByteArray(), pkt.nPacketSize);
	}

	public boolean sendCommand(int nType, int nSubType, byte[] rawData, int nData, int packetSeq, int tranID) throws IOException {
		int dataLength = rawData.length;
		Packet pkt = new Packet();
		pkt.Init();
		pkt.nPacketSize = 16 + dataLength;
		pkt.nType = (byte) nType;
		pkt.nSubType = (byte) nSubType;
		pkt.SetTranID(tranID);
		pkt.SetIntData(nData);
		pkt.SetPacketSeq(packetSeq);
		pkt.szData = new byte[dataLength];
		System.arraycopy(rawData, 0, pkt.szData, 0, dataLength);
		return writeRaw(pkt.toByteArray(), pkt.nPacketSize);
	}

	public boolean sendStoredPacket(Packet pkt) throws IOException {
		// Payloads up to maxChunkSize go out whole with sequence 0. Larger ones are split: 4000
		// bytes become 1700 (seq 1), 1700 (seq 2) and 600 (seq 3, no next flag), all under the
		// packet's tran ID.
		int rawLength = pkt.nPacketSize - 16;
		if (rawLength <= maxChunkSize) {
			if (!writeRaw(pkt.toByteArray(), pkt.nPacketSize)) {
				sendFailed = true;
			} else {
				return true;
			}
		} else {
			int offset = 0;
			int packetIndex = 1;
			while (offset < rawLength) {
				int chunkSize = Math.min(rawLength - offset, maxChunkSize);
				offset += chunkSize;
				boolean hasMore = offset < rawLength;
				byte[] chunk = new byte[chunkSize];
				System.arraycopy(pkt.szData, offset - chunkSize, chunk, 0, chunkSize);
				if (!sendChunk(pkt.nType, pkt.nSubType, chunk, chunkSize, pkt.nData, packetIndex++, pkt.GetTranID(), hasMore)) {
					sendFailed = true;
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public boolean sendData(byte[] rawData, int nData) throws IOException {
		int dataLength = rawData.length;
		int tranID = nextTranId();
		// This limit is strict, while sendStoredPacket allows equality: exactly 1700 bytes goes
		// out as a single chunk with seq 1 and no next flag.
		if (dataLength < maxChunkSize) {
			return sendCommand(4, 0, rawData, nData, 0, tranID);
		}
		int offset = 0;
		int packetIndex = 1;
		while (offset < dataLength) {
			int chunkSize = Math.min(dataLength - offset, maxChunkSize);
			offset += chunkSize;
			boolean hasMore = offset < dataLength;
			byte[] chunk = new byte[chunkSize];
			System.arraycopy(rawData, offset - chunkSize, chunk, 0, chunkSize);
			if (!sendChunk(4, 0, chunk, chunkSize, nData, packetIndex++, tranID, hasMore)) {
				return false;
			}
		}
		return true;
	}

	public class ReceiveLoop implements Runnable {

		@Override
		public void run() {
			while (!stopped) {
				try {
					if (!connected) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							Logger.error(e);
						}
						continue;
					}

					/**
					 * 패킷을 조립한다.
					 */
					app.core2.Packet pt = RecvPacket();

					if (pt == null) {
						continue;
					}

					if (pt.nType == 0) {
						continue;
					}

					int tranId = (int) pt.nTranID;

					Map<Integer, Pair<byte[], Integer>> buffer = recvBuffers.get(tranId);

					// 연결 유지 패킷
					if (pt.nType == 8) {
						Logger.debug("RECV: PT_CHECK_CONN");
						continue;
					}

					// If a sequence number arrives twice, the first copy is kept and the new one
					// is ignored.
					if (buffer.get(pt.nPacketSeq) != null) {
						continue;
					}

					Pair<byte[], Integer> request = new Pair<>(pt.szData, pt.nSize);

					buffer.put(pt.nPacketSeq, request);

					// bHasNextPacket=0, nPacketSeq>0
					if (pt.bHasNextPacket == 0 && pt.nPacketSeq > 0) {
						// Sequences start at 1, so the last chunk's number equals the chunk count
						// and becomes the target size.
						expectedPacketCounts[tranId] = pt.nPacketSeq;
					}

					boolean assembled = false;

					// Completes once the map holds that many chunks, in any arrival order. For seq
					// 2, 3, 1, the target 3 is set on seq 3 and reached on seq 1. A seq-0 frame
					// with no next flag is a whole message.
					if (expectedPacketCounts[tranId] > 0 && expectedPacketCounts[tranId] == buffer.size()) {
						assembled = true;
					} else if (pt.bHasNextPacket == 0 && pt.nPacketSeq == 0) {
						assembled = true;
					}

					if (assembled) {
						int totalLen = 0;

						for (Map.Entry<Integer, Pair<byte[], Integer>> entry : buffer.entrySet()) {
							totalLen += entry.getValue().second;
						}

						byte[] assembled1 = new byte[totalLen];
						int pos = 0;
						// HashMap order is arbitrary, so a TreeMap sorts the chunks by sequence
						// before copying.
						Map<Integer, Pair<byte[], Integer>> sortedBuffer = new TreeMap<>(buffer);

						for (Integer seq : sortedBuffer.keySet()) {
							Pair<byte[], Integer> pkt = sortedBuffer.get(seq);
							System.arraycopy(pkt.first, 0, assembled1, pos, pkt.second);
							pos += pkt.second;
						}

						buffer.clear();
						expectedPacketCounts[tranId] = 0;
						// nData goes through ByteOrder2.changeByteOrder, the same call toByteArray
						// applies when sending; type and subtype come from the last frame to
						// arrive.
						int n = ByteOrder2.changeByteOrder(pt.nData);
						onPacketReceived(pt.nType, pt.nSubType, n, assembled1, assembled1.length, (byte) tranId);
					}

				} catch (Exception e) {
					// Any failure closes the socket; the loop then waits for a reconnect.
					Close();
					Logger.error(e);
				}
			}

		}

	}

	public class SendLoop implements Runnable {

		@Override
		public void run() {
			while (!stopped) {
				try {
					if (!connected) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							Logger.error(e);
						}
						continue;
					}

					Pair<Integer, Packet> request = null;

					synchronized (sendQueue) {
						if (sendQueue.size() > 0) {
							request = sendQueue.remove(0);
						}
					}

					if (request != null) {
						Packet pkt = request.second;
						int requestCode = request.first;
						// The tran ID is assigned here rather than when queued, so IDs follow send
						// order; requestCode is recorded under it only when positive.
						int tranId = nextTranId();
						pkt.SetTranID(tranId);

						if (requestCode > 0) {
							tranRequestCodes.put(tranId, requestCode);
						}

						sendStoredPacket(pkt);
					} else {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							Logger.error(e);
						}
					}

				} catch (Exception e) {
					Logger.error(e);
					Close();
				}
			}

		}
	}

	public class HeartbeatLoop implements Runnable {

		@Override
		public void run() {
			// Starting 2 s in the past makes the first check run at once.
			long lastTime = System.currentTimeMillis() - 2000L;

			while (!stopped) {
				try {
					if (firstConnectPending && !paused) {
						if (context != null && !AppUtils.IsInternetActive(context)) {
							lastTime = System.currentTimeMillis() - 2000L;
							Close();
							onNetworkLost();
							Thread.sleep(1000);

						} else if (Math.abs(System.currentTimeMillis() - lastTime) < 2000) {
							// Polls every 100 ms, so a check runs at most once per 2000 ms.
							Thread.sleep(100);

						} else {
							lastTime = System.currentTimeMillis();
							if (IsConnected()) {
								// The one-byte body gives a 17-byte frame, which RecvPacket's bare
								// keep-alive filter does not catch; ReceiveLoop drops type 8 by
								// type instead.
								byte[] pushBuf = new byte[1];
								// 연결 유지 패킷 전송
								if (!sendCommand(8, 0, pushBuf, 0, 0, nextTranId())) {
									onDisconnected();
									// Moving lastTime back 2 s makes the next pass check again
									// right away instead of waiting.
									lastTime = System.currentTimeMillis() - 2000L;
									Connect();
									Thread.sleep(100);
								} else {
									Thread.sleep(1000);
								}
							} else {
								onDisconnected();
								lastTime = System.currentTimeMillis() - 2000L;
								Connect();
								Thread.sleep(100);
							}
						}
					} else {
						try {
							Thread.sleep(1000);
						} catch (Throwable e) {
							Logger.error(e);
						}
					}

				} catch (Exception e) {
					lastTime = System.currentTimeMillis() - 2000L;
					Close();
					Logger.error(e);
				}
			}

		}
	}
}
