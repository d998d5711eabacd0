/*
 * Fetches configuration data through a native loader instance and reports the outcome to Java
 * listeners. The constructor stores the ID and options and then creates the native instance, and
 * load starts the fetch. The private loader and download methods are not called from this class's
 * Java code. They forward results to the ConfigurationLoaderListener or the NetworkListener, and
 * skip delivery when that listener is null.
 */
package com.skt.tmap.vsm.config;

import com.skt.tmap.vsm.map.NetworkListener;

/**
 * コンフィグレーション更新クラス
 */
public final class ConfigurationLoader {

	/**
	 * コンフィグレーション更新リスナ
	 */
	public interface ConfigurationLoaderListener {
		/**
		 * ダウンロード成功
		 * @param data 成功したコンフィグレーションデータ
		 */
		void onSuccess(ConfigurationData data);
		/**
		 * ダウンロード失敗
		 * @param type 取得失敗を起こしたエラーのコード
		 */
		void onError(int type);
	}

	/** 内部インスタンス */
	private long 							mNativeClass;

	/** 内部ID */
	private int 							mId;

	/** ネットワーク設定 */
	private LoaderOptions 					mOptions;

	/** 通知リスナ */
	private ConfigurationLoaderListener 	mListener;

	private NetworkListener 				mNetworkListener;

	/**
	 * コンストラクタ
	 * @param id コンフィグレーションデータID
	 * @param opts ネットワーク設定
	 */
	public ConfigurationLoader(int id, LoaderOptions opts) {
		mId = id;
		mOptions = opts;

		// mId and mOptions are already assigned when nativeCreate runs.
		nativeCreate();
	}

	@Override
	public void finalize() throws Throwable {
		try {
			destroy();
		} finally {
			super.finalize();
		}
	}

	/** 内部インスタンスを削除します */
	public void destroy() {
		nativeDestroy();
		mNativeClass = 0;
	}
	private native void nativeCreate();
	private native void nativeDestroy();

	/** ネットワーク経由で更新を開始します */
	public void load() { nativeLoad(); }
	private native void nativeLoad();

	/**
	 * リスナの設定
	 * @param listener リスナ
	 */
	public void setListener(ConfigurationLoaderListener listener) {
		// Takes effect for the next result delivered; passing null makes later results drop
		// silently.
		mListener = listener;
	}

	public void setNetworkListener(NetworkListener listener){
		mNetworkListener = listener;
	}

	/**
	 * ダウンロード成功（Native側からコールされます)
	 * @param data 成功したコンフィグレーションデータ
	 */
	private void loaderSuccess(ConfigurationData data) {
		if (mListener != null) {
			mListener.onSuccess(data);
		}
	}
	/**
	 * ダウンロード失敗（Native側からコールされます)
	 * @param errorType 取得失敗を起こしたエラーのコード
	 */
	private void loaderError(int errorType) {
		if (mListener != null) {
			mListener.onError(errorType);
		}
	}

	/**
	 * Per-URL network reports go to the separate NetworkListener, independent of the result
	 * listener.
	 */
	private void downloadSuccess(String url, long size) {
		if(mNetworkListener != null){
			mNetworkListener.onDownloadSuccess(url,  size);
		}
	}

	private void downloadError(String url, long responseCode, int errorType) {
		if(mNetworkListener != null){
			mNetworkListener.onDownloadError(url, responseCode, errorType);
		}
	}
}
