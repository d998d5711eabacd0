/*
 * Holds one configuration data set (version, ID, flags, resource packages keyed by code, layers
 * and styles) tied to a native instance through mNativeClass. commitData hands pending changes to
 * the native side, and finalize releases the native instance and zeroes the handle.
 */
package com.skt.tmap.vsm.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * コンフィグレーション情報クラス
 */
public final class ConfigurationData {
	long mNativeClass;

	private int 												mFlags;
	private int 												mId;
	private String 												mVersion;
	/**
	 * LinkedHashMap keeps packages in insertion order for resourcePackages(), and
	 * getResourcePackage returns null for an unknown code.
	 */
	private Map<String, ResourcePackage>						mResPackages;
	private List<LayerItem>										mLayers;
	private List<StyleItem>										mStyles;

	public ConfigurationData() {
		mResPackages = new LinkedHashMap<>();
		mLayers = new ArrayList<>();
		mStyles = new ArrayList<>();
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

	public void commitData() { nativeCommitData(); }
	/**
	 * コンフィグレーションデータの変更点を適用します
	 */
	private native void nativeCommitData();
	/** 内部インスタンスを破棄します */
	private native void nativeDestroy();

	/** データフラグ取得 */
	public int flags() {
		return mFlags;
	}

	/**
	 * リソースパッケージ取得
	 * @param code 取得対象のパッケージコード
	 * @return リソースパッケージ
	 */
	public ResourcePackage getResourcePackage(String code) {
		return mResPackages.get(code);
	}

	/**データID取得*/
	public int id() {
		return mId;
	}

	/**定義されているスタイルレイヤリスト取得*/
	public List<LayerItem> layers() {
		// Returns the live list, not a copy, so callers that change it change this object;
		// styles() works the same way.
		return mLayers;
	}

	/**定義されているリソースパッケージリスト取得*/
	public List<ResourcePackage> resourcePackages() {
		return new ArrayList<ResourcePackage>(mResPackages.values());
	}

	/**定義されているスタイルリスト取得*/
	public List<StyleItem> styles() {
		return mStyles;
	}

	/**データバージョン取得*/
	public String version() {
		return mVersion;
	}
}
