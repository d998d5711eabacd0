package app.constraints;

import android.content.Context;

import androidx.annotation.NonNull;

import executor.TaskExecutor;

import model.WorkSpec;

import trackers.TrackerManager;

/**
 * Gates work that requires a non-low battery on the battery-not-low tracker.
 */
public class BatteryNotLowController extends ConstraintController<Boolean> {

	public BatteryNotLowController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		super(TrackerManager.getInstance(context, taskExecutor).getBatteryNotLowTracker());
	}

	@Override
	public boolean isRequired(@NonNull WorkSpec workSpec) {
		return workSpec.constraints.requiresBatteryNotLow();
	}

	@Override
	public boolean isUnmet(@NonNull Boolean isBatteryNotLow) {
		// A false reading means the battery is low, so work needing a non-low battery stays
		// blocked.
		return !isBatteryNotLow;
	}
}
