/*
 * Downloads a batch of ResourceItems for a ConfigurationData through a native loader. A caller
 * builds it with optional flags, adds items with addItem, sets the listeners and then calls load.
 * Start, progress, success, error and finish events arrive through private methods not called from
 * this class's Java code. Those methods forward to the ResourceLoaderListener and skip delivery
 * when it is null, and per-URL download reports go to the NetworkListener the same way.
 */
package com.skt.tmap.vsm.config;

import com.skt.tmap.vsm.map.NetworkListener;

import java.util.ArrayList;
import java.util.List;

/** リソースをダウンロードします。 */
public final class ResourceLoader {

	/**
	 * Each flag is a separate bit, so both can be passed together to the flags constructor as 1 |
	 * 2 = 3.
	 */
	public static final int RESOURCELOADER_FLAG_NO_RETRY = 1;
	public static final int RESOURCELOADER_FLAG_NO_PROGRESS = 2;

	/**リソースダウンロードのリスナ*/
	public interface ResourceLoaderListener {
		/** ダウンロード開始通知*/
		void onStart();
		/** ダウンロード経過通知 */
		void onProgress(int index, int total, long progress, long max);
		/** ダウンロード成功通知*/
		void onSuccess();
		/** ダウンロード失敗通知*/
		void onError(int type);
		/** ダウンロード終了通知*/
		void onFinished();
	}

	private long 							mNativeClass;
	/**
	 * Records items in the order addItem received them; duplicates are kept.
	 */
	private final List<ResourceItem> 		mItems;
	private final ConfigurationData			mConfigurationData;
	private final int 						mFlags;
	private ResourceLoaderListener 			mListener;
	private NetworkListener 				mNetworkListener;

	public ResourceLoader(final ConfigurationData config) {
		mItems = new ArrayList<>();
		// Zero means neither flag bit is set.
		mFlags = 0;
		mConfigurationData = config;

		nativeCreate();
	}

	public ResourceLoader(final ConfigurationData config, int flags) {
		mItems = new ArrayList<>();
		mFlags = flags;
		mConfigurationData = config;

		nativeCreate();
	}

	@Override
	public void finalize() throws Throwable {
		try {
			destory();
		} finally {
			super.finalize();
		}
	}

	/** インスタンス破棄*/
	public void 	destory() {
		nativeDestroy();
		mNativeClass = 0;
	}
	private native void nativeCreate();
	private native void nativeDestroy();

	/**ダウンロードするリソースのリストの追加*/
	public void 	addItem(final ResourceItem item) {
		// The item enters the Java list before nativeAddItem, so it stays recorded there even if
		// the native call throws.
		mItems.add(item);
		nativeAddItem(item);
	}
	private native void nativeAddItem(final ResourceItem item);

	/** ダウンロードの開始*/
	public void 	load() { nativeLoad(); }
	private native void nativeLoad();

	/**リスナをセットします
	 * @param listener リソース用リスナ
	 * */
	public void 	setListener(final ResourceLoaderListener listener) {
		// Events fired while no listener is set are dropped, not queued, so set it before load.
		mListener = listener;
	}

	/**リスナをセットします
	 * @param listener ネットワーク用リスナ
	 * */
	public void 	setNetworkListener(final NetworkListener listener) {
		mNetworkListener = listener;
	}

	/** ダウンロード開始通知*/
	private void 	loaderStarted() {
		if (mListener != null) {
			mListener.onStart();
		}
	}
	/** ダウンロード成功通知*/
	private void 	loaderSuccess() {
		if (mListener != null) {
			mListener.onSuccess();
		}
	}
	/** ダウンロード経過通知 */
	private void 	loaderProgress(int index, int total, long progress, long max) {
		if (mListener != null) {
			mListener.onProgress(index, total, progress, max);
		}
	}
	/** ダウンロード失敗通知*/
	private void 	loaderError(int typeErr) {
		if (mListener != null) {
			mListener.onError(typeErr);
		}
	}
	/** ダウンロード終了通知*/
	private void    loaderFinished() {
		if( mListener != null ){
			mListener.onFinished();
		}
	}

	private void    downloadSuccess(String url, long size) {
		if( mNetworkListener != null ) {
			mNetworkListener.onDownloadSuccess(url, size);
		}
	}

	private void    downloadError(String url, long responseCode, int errorType) {
		if( mNetworkListener != null ){
			mNetworkListener.onDownloadError(url, responseCode, errorType);
		}
	}
}
