/*
 * Adapts the network events of SocketClient2 (network lost, disconnected, packet received) to an
 * EventCallback. Events go either straight to the callback on the thread that raised them, or
 * through a MessageHandler bound to a Looper. Packets with sub-type 0x12 never reach the callback.
 * They are stored under a request code looked up in tranRequestCodes, and takeCachedPacket hands
 * each one back once.
 */
package app.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.core2.Packet2;

public class SocketClient extends SocketClient2 {
	/**
	 * Defaults to 11 when a constructor gets no type; the shorter SendBinary overload uses it as
	 * the packet type.
	 */
	public int protocolType;
	public EventCallback callback;
	public Handler handler;
	/**
	 * Events go through handler only when this is true and handler is non-null; otherwise callback
	 * runs directly on whichever thread raised the event.
	 */
	public boolean useHandler;

	/**
	 * When useHandler is set, all three methods run on the handler's Looper thread rather than the
	 * network thread.
	 */
	public static abstract class EventCallback {
		public abstract void OnAppRecv(Packet2 paramPacket);

		public abstract void OnNotConnectService();

		public abstract void OnReConnect();
	}

	public SocketClient() {
		this(11);
	}

	public SocketClient(int paramInt) {
		this(paramInt, true);
	}

	/**
	 * The handler made here binds to the constructing thread's Looper, so build the client on the
	 * thread that should receive callbacks.
	 */
	public SocketClient(int paramInt, boolean paramBoolean) {
		this.handler = null;
		this.useHandler = false;
		this.protocolType = paramInt;
		this.callback = null;
		if (paramBoolean) {
			this.handler = new MessageHandler();
			this.useHandler = true;
		} else {
			this.handler = null;
			this.useHandler = false;
		}
	}

	public SocketClient(String paramString, int paramInt) {
		this(paramString, paramInt, 11);
	}

	public SocketClient(String paramString, int paramInt1, int paramInt2) {
		this(paramString, paramInt1, paramInt2, true);
	}

	public SocketClient(String paramString, int paramInt1, int paramInt2, boolean paramBoolean) {
		super(paramString, paramInt1);
		this.handler = null;
		this.useHandler = false;
		this.protocolType = paramInt2;
		this.callback = null;
		if (paramBoolean) {
			this.handler = new MessageHandler();
			this.useHandler = true;
		} else {
			this.handler = null;
			this.useHandler = false;
		}
	}

	public SocketClient(String paramString, int paramInt, boolean paramBoolean) {
		this(paramString, paramInt, 11, paramBoolean);
	}

	public SocketClient(boolean paramBoolean) {
		this(11, paramBoolean);
	}

	/**
	 * A thread that never prepared a Looper makes Looper.myLooper() return null, so the main
	 * Looper is used instead and creating a Handler cannot fail for lack of one.
	 */
	public static Looper currentLooper() {
		Looper localLooper = Looper.myLooper();
		if (localLooper == null)
			localLooper = Looper.getMainLooper();
		return localLooper;
	}

	public static Looper getLooper() {
		return currentLooper();
	}

	public static EventCallback callbackOf(SocketClient client) {
		return client.callback;
	}

	/**
	 * The buffer's chunk and record size become the payload and its length; the result is whatever
	 * AsyncSendBinary reports.
	 */
	public boolean SendBinary(int paramInt1, int paramInt2, RecordBuffer paramRecordBuffer, int paramInt3, int paramInt4) {
		return AsyncSendBinary(paramInt1, paramInt2, paramRecordBuffer.GetChunk(), paramRecordBuffer.GetRecordSize(),
				paramInt3, paramInt4);
	}

	public boolean SendBinary(int paramInt1, RecordBuffer paramRecordBuffer, int paramInt2, int paramInt3) {
		return AsyncSendBinary(this.protocolType, paramInt1, paramRecordBuffer.GetChunk(),
				paramRecordBuffer.GetRecordSize(), paramInt2, paramInt3);
	}

	public void SetCallback(EventCallback paramEventCallback) {
		this.callback = paramEventCallback;
	}

	public void SetProtocolType(int paramInt) {
		this.protocolType = paramInt;
	}

	/**
	 * Acts only on a change; turning it back on creates a new handler bound to the calling
	 * thread's Looper, which may differ from the constructor's.
	 */
	public void SetUseHandler(boolean paramBoolean) {
		if (this.useHandler != paramBoolean)
			if (paramBoolean) {
				this.handler = new MessageHandler();
				this.useHandler = true;
			} else {
				this.handler = null;
				this.useHandler = false;
			}
	}

	public class MessageHandler extends Handler {
		public MessageHandler() {
			super(SocketClient.getLooper());
		}

		@Override
		public void handleMessage(Message paramMessage) {
			// Codes 10, 11 and 12 come from onNetworkLost, onDisconnected and onPacketReceived.
			// The callback is read at dispatch time, so clearing it after a message is posted
			// suppresses that delivery.
			switch (paramMessage.what) {
			case 11:
				if (SocketClient.callbackOf(SocketClient.this) != null)
					SocketClient.callbackOf(SocketClient.this).OnReConnect();
				break;
			case 10:
				if (SocketClient.callbackOf(SocketClient.this) != null)
					SocketClient.callbackOf(SocketClient.this).OnNotConnectService();
				break;
			case 12:
				if (SocketClient.callbackOf(SocketClient.this) != null) {
					// The key "OnRecvData" must match the one onPacketReceived puts into the
					// Bundle.
					Bundle localBundle = paramMessage.getData();
					SocketClient.callbackOf(SocketClient.this)
							.OnAppRecv((Packet2) localBundle.getParcelable("OnRecvData"));
				}
				break;
			}
		}
	}

	@Override
	public void onNetworkLost() {
		if (this.handler != null && this.useHandler)
			this.handler.sendEmptyMessage(10);
		else if (this.callback != null)
			this.callback.OnNotConnectService();
	}

	@Override
	public void onDisconnected() {
		if (this.handler != null && this.useHandler)
			this.handler.sendEmptyMessage(11);
		else if (this.callback != null)
			this.callback.OnReConnect();
	}

	@Override
	public void onPacketReceived(int type, int subType, int data, byte[] szData, int nSize, byte nTranID) {
		// Sub-type 0x12 goes only to the cache and is dropped if its transaction id has no request
		// code mapped.
		if (subType == 0x12) {
			cachePacket(data, szData, nSize, nTranID);
			return;
		}
		Packet2 packet2 = new Packet2();
		packet2.nType = type;
		packet2.nSubType = subType;
		packet2.nData = data;
		packet2.szData = szData;
		packet2.nSize = nSize;
		packet2.nTranID = nTranID;

		if (handler != null && useHandler) {
			android.os.Message message = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putParcelable("OnRecvData", packet2);
			// 0xc is 12, the packet case in handleMessage.
			message.what = 0xc;
			message.setData(bundle);
			handler.sendMessage(message);
			return;
		}

		if (callback != null) {
			callback.OnAppRecv(packet2);
		}
	}

	/**
	 * Looks the entry up by value, then removes it by its key; each call removes at most one
	 * matching entry.
	 */
	public void removeMapping(int tranId) {
		int idx = this.tranRequestCodes.indexOfValue(tranId);
		if (idx >= 0) {
			this.tranRequestCodes.remove(this.tranRequestCodes.keyAt(idx));
		}
	}

	/**
	 * Removing on read means each cached packet is returned at most once; null when nothing is
	 * cached for this code.
	 */
	public ReceivedData takeCachedPacket(int requestCode) {
		ReceivedData receivedData = this.receivedDataByTran.get(requestCode);
		if (receivedData == null) {
			return null;
		}
		this.receivedDataByTran.remove(requestCode);
		return receivedData;
	}

	public void cachePacket(int data, byte[] szData, int nSize, int nTranID) {
		// Masking gives keys from 0 to 255, so a byte id of -1 maps to key 255. A later packet for
		// the same request code overwrites the earlier one.
		Integer requestCode = this.tranRequestCodes.get(nTranID & 0xff);
		if (requestCode != null) {
			ReceivedData receivedData = new ReceivedData();
			receivedData.nData = data;
			receivedData.nSize = nSize;
			receivedData.szData = szData;
			this.receivedDataByTran.put(requestCode.intValue(), receivedData);
		}
	}
}
