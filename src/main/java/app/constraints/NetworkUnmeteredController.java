package app.constraints;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import executor.TaskExecutor;

import network.NetworkState;

import work.NetworkType;

import model.WorkSpec;

import trackers.TrackerManager;

public class NetworkUnmeteredController extends ConstraintController<NetworkState> {

	public NetworkUnmeteredController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		super(TrackerManager.getInstance(context, taskExecutor).getNetworkStateTracker());
	}

	@SuppressLint("NewApi")
	@Override
	public boolean isRequired(@NonNull WorkSpec workSpec) {
		// TEMPORARILY_UNMETERED is treated as UNMETERED only from API 30 (R). On older levels this
		// controller does not claim it.
		return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED ||
				(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
						&& workSpec.constraints.getRequiredNetworkType()
						== NetworkType.TEMPORARILY_UNMETERED);
	}

	@Override
	public boolean isUnmet(@NonNull NetworkState state) {
		// This check has no API-level split. A metered or disconnected network always blocks the
		// work.
		return !state.isConnected() || state.isMetered();
	}
}
