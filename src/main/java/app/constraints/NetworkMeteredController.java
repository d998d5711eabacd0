/*
 * Blocks work that asks for a metered network until the tracked network state matches.
 * hasConstraint selects specs whose required type is METERED. isConstrained checks connectivity
 * and, on API 26 and later, the metered flag of each NetworkState the tracker reports. Older
 * releases log a debug line and fall back to connectivity alone.
 */
package app.constraints;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.NetworkState;

import androidx.work.Logger;
import androidx.work.NetworkType;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.Trackers;

public class NetworkMeteredController extends ConstraintController<NetworkState> {

	/**
	 * Tag for the debug message logged each time the check falls back to connectivity only.
	 */
	public static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

	public NetworkMeteredController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		super(new Trackers(context, taskExecutor).getNetworkStateTracker());
	}

	@Override
	public boolean hasConstraint(@NonNull WorkSpec workSpec) {
		return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
	}

	@SuppressLint("ObsoleteSdkInt")
	@Override
	public boolean isConstrained(@NonNull NetworkState state) {
		final boolean isStateUnmet;
		if (Build.VERSION.SDK_INT >= 26) {
			// On API 26 and later the work is blocked unless the network is both connected and
			// metered. For example, a connected Wi-Fi state with isMetered false returns true, so
			// the work waits.
			isStateUnmet = !state.isConnected() || !state.isMetered();
		} else {
			// Before API 26 the metered state is not checked, only the connected state.
			Logger.get().debug(TAG,
					"Metered network constraint is not supported before API 26, only checking for connected state.");
			isStateUnmet = !state.isConnected();
		}
		return isStateUnmet;
	}
}
