/*
 * Decides for WorkManager's constraint system whether work that needs charging may run.
 * hasConstraint picks the work specs that ask for charging, and isConstrained turns the tracker's
 * charging flag into a blocked or allowed result.
 */
package app.constraints;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.Trackers;

public class BatteryChargingController extends ConstraintController<Boolean> {

	public BatteryChargingController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		// Takes the charging tracker from a Trackers instance built for this controller, so its
		// Boolean is what isConstrained receives.
		super(new Trackers(context, taskExecutor).getBatteryChargingTracker());
	}

	@Override
	public boolean hasConstraint(@NonNull WorkSpec workSpec) {
		return workSpec.constraints.requiresCharging();
	}

	@Override
	public boolean isConstrained(@NonNull Boolean isCharging) {
		// A true result holds the work back, so a device that is not charging blocks it.
		return !isCharging;
	}
}
