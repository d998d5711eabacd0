/*
 * Blocks work that needs a connected network until the tracked network state meets that need.
 * hasConstraint matches only specs asking for NetworkType.CONNECTED. isConstrained reads each
 * NetworkState from the tracker and returns true while the need is unmet.
 */
package app.constraints;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.NetworkState;

import androidx.work.NetworkType;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.Trackers;

public class NetworkConnectedController extends ConstraintController<NetworkState> {

	public NetworkConnectedController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		super(new Trackers(context, taskExecutor).getNetworkStateTracker());
	}

	@Override
	public boolean hasConstraint(@NonNull WorkSpec workSpec) {
		// Only an exact CONNECTED request is handled here, so specs asking for other network types
		// are left to the other network controllers.
		return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
	}

	@Override
	public boolean isConstrained(@NonNull NetworkState state) {
		final boolean isStateUnmet;
		// From API 26 a connected but unvalidated network still blocks the work. Below 26, being
		// connected is enough.
		if (Build.VERSION.SDK_INT >= 26) {
			isStateUnmet = !state.isConnected() || !state.isValidated();
		} else {
			isStateUnmet = !state.isConnected();
		}
		return isStateUnmet;
	}
}
