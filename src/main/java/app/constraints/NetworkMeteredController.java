package app.constraints;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import executor.TaskExecutor;

import network.NetworkState;

import work.Logger;
import work.NetworkType;

import model.WorkSpec;

import trackers.TrackerManager;

public class NetworkMeteredController extends ConstraintController<NetworkState> {

	public static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

	public NetworkMeteredController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		super(TrackerManager.getInstance(context, taskExecutor).getNetworkStateTracker());
	}

	@Override
	public boolean isRequired(@NonNull WorkSpec workSpec) {
		return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
	}

	@SuppressLint("ObsoleteSdkInt")
	@Override
	public boolean isUnmet(@NonNull NetworkState state) {
		final boolean isStateUnmet;
		// From API 26 the network must be connected and metered. An unmetered network fails this
		// check, so METERED means a metered network only, not any network.
		if (Build.VERSION.SDK_INT >= 26) {
			isStateUnmet = !state.isConnected() || !state.isMetered();
		} else {
			// Before API 26 the metered state is not checked, only the connected state.
			Logger.get().debug(TAG,
					"Metered network constraint is not supported before API 26, only checking for connected state.");
			// Older levels fall back to connectivity alone, so any connected network satisfies
			// METERED there.
			isStateUnmet = !state.isConnected();
		}
		return isStateUnmet;
	}
}
