package app.constraints;

import android.content.Context;

import androidx.annotation.NonNull;

import executor.TaskExecutor;

import model.WorkSpec;

import trackers.TrackerManager;

/**
 * Gates work that requires charging on the battery charging tracker, which reports true while the
 * device is charging.
 */
public class BatteryChargingController extends ConstraintController<Boolean> {

	public BatteryChargingController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		super(TrackerManager.getInstance(context, taskExecutor).getBatteryChargingTracker());
	}

	@Override
	public boolean isRequired(@NonNull WorkSpec workSpec) {
		return workSpec.constraints.requiresCharging();
	}

	@Override
	public boolean isUnmet(@NonNull Boolean isCharging) {
		// A false reading blocks any work that requires charging.
		return !isCharging;
	}
}
