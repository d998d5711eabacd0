/*
 * Describes one resource package (type code, ID, code, name, version, root directory, and its
 * items keyed by item code) backed by a native instance. getItem looks up one item by code and
 * items() lists them in insertion order, while available() asks the native side on each call.
 * finalize releases the native instance and zeroes the handle.
 */
package com.skt.tmap.vsm.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** リソースパッケージクラス */
public class ResourcePackage {
	private long 					mNativeClass;

	/** リソースパッケージのタイプ */
	public static final int RESOURCEPACKAGE_TYPE_NONE 				= 0;
	public static final int RESOURCEPACKAGE_TYPE_AUDIO 				= 1;
	public static final int RESOURCEPACKAGE_TYPE_IMAGESINGLE 		= 2;
	public static final int RESOURCEPACKAGE_TYPE_IMAGEBUNDLE 		= 3;
	public static final int RESOURCEPACKAGE_TYPE_IMAGEBUNDLEZIP 	= 4;
	public static final int RESOURCEPACKAGE_TYPE_RAWIMAGEBUNDLE 	= 5;
	public static final int RESOURCEPACKAGE_TYPE_TEXTURE 			= 6;
	public static final int RESOURCEPACKAGE_TYPE_LANDMARK 			= 7;
	public static final int RESOURCEPACKAGE_TYPE_ATLASIMAGE 		= 8;
	public static final int RESOURCEPACKAGE_TYPE_VOICEGUIDEV2 		= 9;
	public static final int RESOURCEPACKAGE_TYPE_TTSDB				= 10;
	public static final int RESOURCEPACKAGE_TYPE_ETC 				= 11;
	private int 					mPackageType;
	public int 	 packageType() { return mPackageType; }

	private int 					mId;
	public int id() { return  mId; }

	private String 					mCode;
	public String  code() { return mCode;}
	private String  				mName;
	public String 	name() { return mName; }
	private String  				mVersion;
	public String 	version() { return mVersion; }
	private String 					mRootDir;
	public String 	rootDir() { return mRootDir;  }
	/**
	 * LinkedHashMap keeps items in insertion order, and getItem returns null for an unknown code.
	 */
	private Map<String, ResourceItem> mItems;

	private native boolean nativeAvailable();

	public ResourcePackage() {
		mItems = new LinkedHashMap<>();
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

	public boolean 	available() { return nativeAvailable(); }

	/**
	 * リソースアイテムを取得します
	 * @param itemCode リソースパッケージ内のアイテムコード
	 * @return リソースアイテム
	 * */
	public ResourceItem getItem(String itemCode) {
		return mItems.get(itemCode);
	}

	/**内部にでアイテムをリスト取得*/
	public List<ResourceItem> items() {
		// Returns a new list on each call, so changing it leaves the package's map unchanged.
		return new ArrayList<ResourceItem>(mItems.values());
	}
}
