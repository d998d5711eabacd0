/*
 * Describes one downloadable resource file (code, file name and ID, size, URI, and the optional,
 * updated and offline-only flags) linked to a native instance through mNativeClass. Getters return
 * the stored fields, while downloaded() asks the native side on every call; finalize releases the
 * native instance.
 */
package com.skt.tmap.vsm.config;

import android.os.Bundle;

/**
 * リソースアイテムクラス
 */
public class ResourceItem {
	long 				mNativeClass;

	private String 		mCode;
	public  String 		fullPath() { return mFullPath; }
	private String 		mFullPath;
	private String 		mFileName;
	private String 		mFileId;
	private long 		mFileSize;
	private String 		mUri;
	private boolean 	mOptional;
	private boolean 	mUpdated;
	private boolean 	mOfflineOnly;
	private Bundle 		mProperties;

	public ResourceItem() {
		// The Bundle is created here, so properties() never returns null. It returns this same
		// object, so edits to it change the item.
		mProperties = new Bundle();
	}

	@Override
	public void finalize() throws Throwable {
		try {
			nativeDestroy();
			mNativeClass = 0;
		} finally {
			super.finalize();
		}
	}
	private native void nativeDestroy();

	private native boolean nativeDownloaded();
	/**
	 * 内部でダウンロード完了されたかチェックします
	 * @return true: ダウンロード完了, false: 未ダウンロード完了
	 */
	public boolean downloaded() { return nativeDownloaded(); }

	/** コード取得*/
	public String code() { return mCode; }
	/** ファイルID取得*/
	public String fileId() { return mFileId; }
	/** ファイル名取得*/
	public String fileName() { return mFileName; }
	/** ファイルサイズ取得*/
	public long fileSize() { return mFileSize; }
	/** 取得可能なオフラインデータのフラグ取得*/
	public boolean offlineOnly() { return mOfflineOnly; }
	/** オプションアイテムのフラグ取得*/
	public boolean optional() { return mOptional; }
	/** プロパティー取得*/
	public Bundle properties() { return mProperties; }
	/** アイテムアップデートのフラグを取得*/
	public boolean updated() { return mUpdated; }
	/** リソースアイテムのURL取得*/
	public String uri() { return mUri; }
}
