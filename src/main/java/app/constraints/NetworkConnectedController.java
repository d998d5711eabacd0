package app.constraints;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import executor.TaskExecutor;

import network.NetworkState;

import work.NetworkType;

import model.WorkSpec;

import trackers.TrackerManager;

public class NetworkConnectedController extends ConstraintController<NetworkState> {

	public NetworkConnectedController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		super(TrackerManager.getInstance(context, taskExecutor).getNetworkStateTracker());
	}

	@Override
	public boolean isRequired(@NonNull WorkSpec workSpec) {
		return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
	}

	@Override
	public boolean isUnmet(@NonNull NetworkState state) {
		final boolean isStateUnmet;
		// From API 26 the network must be connected and validated. Older levels accept any
		// connected network because validation is not checked there.
		if (Build.VERSION.SDK_INT >= 26) {
			isStateUnmet = !state.isConnected() || !state.isValidated();
		} else {
			isStateUnmet = !state.isConnected();
		}
		return isStateUnmet;
	}
}
