/*
 * Tracks the single active ConfigurationData in static state and fans out change events.
 * setActiveConfigurationData stores the new data and passes the native side a dispatcher. The
 * dispatcher sends each will-change and did-change event first to every registered listener, in
 * registration order, and then to the per-call callback. The listener list is static, shared by
 * all callers, and changed through the add and remove methods. Staging and unstaging pass straight
 * through to native calls.
 */
package com.skt.tmap.vsm.config;

import java.util.ArrayList;
import java.util.List;

/**
 * コンフィグレーション管理クラス
 */
public final class ConfigurationDataManager {

	/** アクティブコンフィグレーションデータ */
	private static ConfigurationData mActiveConfigurationData;

	/** コンフィグレーション変更通知リスナ */
	private static final List<OnConfigurationDataChangeListener> mOnConfigurationDataChangeListeners =
			new ArrayList<>();

	/**
	 * コンフィグレーションの変更通知リスナ
	 */
	public interface OnConfigurationDataChangeListener {
		/** 変更前にコールされるメソッド */
		void onConfigurationDataWillChange();
		/**
		 * 変更完了にコールされるメソッド
		 * @param newData 変更後のコンフィグレーションData
		 */
		void onConfigurationDataDidChange(ConfigurationData newData);
	}

	/**
	 * 指定のコンフィグレーションデータを有効化します。
	 * @param data 変更先のコンフィグレーションデータ
	 * @param callback リスナ
	 */
	public static void setActiveConfigurationData(
			ConfigurationData data,
			final OnConfigurationDataChangeListener callback) {
		// Compares references: activating the instance that is already active returns at once, and
		// the callback is never invoked in that case.
		if (mActiveConfigurationData == data) {
			return;
		}
		// The dispatcher reads the shared listener list when each event fires, not when it is
		// built, so listener changes made in between take effect.
		final OnConfigurationDataChangeListener dispatcher = new OnConfigurationDataChangeListener() {
			@Override
			public void onConfigurationDataDidChange(ConfigurationData newData) {
				if(!mOnConfigurationDataChangeListeners.isEmpty()) {
					for (OnConfigurationDataChangeListener l: mOnConfigurationDataChangeListeners) {
						l.onConfigurationDataDidChange(newData);
					}
				}

				if (callback != null) {
					callback.onConfigurationDataDidChange(newData);
				}
			}

			@Override
			public void onConfigurationDataWillChange() {
				if(!mOnConfigurationDataChangeListeners.isEmpty()) {
					for (OnConfigurationDataChangeListener l: mOnConfigurationDataChangeListeners) {
						l.onConfigurationDataWillChange();
					}
				}

				if (callback != null) {
					callback.onConfigurationDataWillChange();
				}
			}
		};

		// The field is set before the dispatcher reaches the native side, so
		// getActiveConfigurationData already returns the new data by the time any event is
		// delivered.
		mActiveConfigurationData = data;
		nativeSetActiveConfigurationData(data, dispatcher);
	}

	private static native void nativeSetActiveConfigurationData(
			ConfigurationData data, OnConfigurationDataChangeListener callback);

	/**
	 * コンフィグレーションデータの変更通知リスナを追加します
	 * @param l コンフィグレーションデータ変更通知リスナ
	 */
	public static void addOnConfigurationDataChangeListener(
			final OnConfigurationDataChangeListener l) {
		// Duplicates are kept: a listener added twice receives every event twice, and one remove
		// call drops only its first entry.
		mOnConfigurationDataChangeListeners.add(l);
	}

	public static ConfigurationData getActiveConfigurationData() {
		return mActiveConfigurationData;
	}

	/**
	 * コンフィグレーションデータの変更通知リスナを削除します
	 * @param l コンフィグレーションデータ変更通知リスナ
	 */
	public static void removeOnConfigurationDataChangeListener(
			final OnConfigurationDataChangeListener l) {
		mOnConfigurationDataChangeListeners.remove(l);
	}

	/** ステージングコンフィグレーションデータ */
	public static void stageConfigurationData(ConfigurationData data)  {
		nativeStageConfigurationData(data);
	}

	private static native void nativeStageConfigurationData(ConfigurationData data);

	/** ステージングコンフィグレーションデータをアンステージします */
	public static void unstageConfigurationData(ConfigurationData data) {
		nativeUnstageConfigurationData(data);
	}

	private static native void nativeUnstageConfigurationData(ConfigurationData data);
}
