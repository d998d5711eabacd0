/*
 * Blocks work that asks for a network that is not roaming until the tracked network state matches.
 * hasConstraint selects specs whose required type is NOT_ROAMING. isConstrained checks
 * connectivity and, on API 24 and later, the not-roaming flag of each NetworkState from the
 * tracker. Older releases log a debug line and judge by connectivity only.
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

public class NetworkNotRoamingController extends ConstraintController<NetworkState> {

	/**
	 * Tag for the debug message written whenever the roaming check is skipped on old releases.
	 */
	public static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

	public NetworkNotRoamingController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		super(new Trackers(context, taskExecutor).getNetworkStateTracker());
	}

	@Override
	public boolean hasConstraint(@NonNull WorkSpec workSpec) {
		return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
	}

	@SuppressLint("ObsoleteSdkInt")
	@Override
	public boolean isConstrained(@NonNull NetworkState state) {
		final boolean isStateUnmet;
		if (Build.VERSION.SDK_INT >= 24) {
			// On API 24 and later both conditions must hold. For example, a connected state with
			// isNotRoaming false returns true, and the work stays blocked.
			isStateUnmet = !state.isConnected() || !state.isNotRoaming();
		} else {
			// Before API 24 the roaming state is not checked, only the connected state.
			Logger.get().debug(TAG,
					"Not-roaming network constraint is not supported before API 24, only checking for connected state.");
			isStateUnmet = !state.isConnected();
		}
		return isStateUnmet;
	}
}
