/*
 * Blocks work that asks for an unmetered network until the tracked network is connected and not
 * metered. hasConstraint accepts UNMETERED specs and, on Android R and later,
 * TEMPORARILY_UNMETERED specs too. isConstrained applies the same test to every NetworkState the
 * tracker reports.
 */
package app.constraints;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.NetworkState;

import androidx.work.NetworkType;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.Trackers;

public class NetworkUnmeteredController extends ConstraintController<NetworkState> {

	public NetworkUnmeteredController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		super(new Trackers(context, taskExecutor).getNetworkStateTracker());
	}

	@SuppressLint("NewApi")
	@Override
	public boolean hasConstraint(@NonNull WorkSpec workSpec) {
		// A TEMPORARILY_UNMETERED spec is matched only on R (API 30) and later. On older releases
		// this controller ignores such a spec.
		return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED ||
				(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
						&& workSpec.constraints.getRequiredNetworkType()
						== NetworkType.TEMPORARILY_UNMETERED);
	}

	@Override
	public boolean isConstrained(@NonNull NetworkState state) {
		// There is no API-level branch here. A disconnected network, or a connected metered one,
		// blocks the work on every release.
		return !state.isConnected() || state.isMetered();
	}
}
