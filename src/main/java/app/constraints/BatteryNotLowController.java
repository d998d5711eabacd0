/*
 * Decides for WorkManager's constraint system whether work that needs a battery that is not low
 * may run. hasConstraint selects those work specs, and isConstrained inverts the tracker's
 * battery-not-low flag into a blocked result.
 */
package app.constraints;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.Trackers;

public class BatteryNotLowController extends ConstraintController<Boolean> {

	public BatteryNotLowController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		// Uses the battery-not-low tracker of a Trackers instance built here, whose Boolean feeds
		// isConstrained.
		super(new Trackers(context, taskExecutor).getBatteryNotLowTracker());
	}

	@Override
	public boolean hasConstraint(@NonNull WorkSpec workSpec) {
		return workSpec.constraints.requiresBatteryNotLow();
	}

	@Override
	public boolean isConstrained(@NonNull Boolean isBatteryNotLow) {
		// Returns true, meaning blocked, when the tracker reports the battery is low.
		return !isBatteryNotLow;
	}
}
