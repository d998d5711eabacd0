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

public class NetworkNotRoamingController extends ConstraintController<NetworkState> {

	public static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

	public NetworkNotRoamingController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		super(TrackerManager.getInstance(context, taskExecutor).getNetworkStateTracker());
	}

	@Override
	public boolean isRequired(@NonNull WorkSpec workSpec) {
		return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
	}

	@SuppressLint("ObsoleteSdkInt")
	@Override
	public boolean isUnmet(@NonNull NetworkState state) {
		final boolean isStateUnmet;
		// From API 24 the network must be connected and not roaming. A connected but roaming
		// network fails this check.
		if (Build.VERSION.SDK_INT >= 24) {
			isStateUnmet = !state.isConnected() || !state.isNotRoaming();
		} else {
			// Before API 24 the roaming state is not checked, only the connected state.
			Logger.get().debug(TAG,
					"Not-roaming network constraint is not supported before API 24, only checking for connected state.");
			// Older levels fall back to connectivity alone, so a roaming network still satisfies
			// NOT_ROAMING there.
			isStateUnmet = !state.isConnected();
		}
		return isStateUnmet;
	}
}
