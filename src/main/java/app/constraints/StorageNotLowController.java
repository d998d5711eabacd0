/*
 * Decides for WorkManager's constraint system whether work that needs storage that is not low may
 * run. hasConstraint selects those specs, and isConstrained inverts the tracker's storage-not-low
 * flag.
 */
package app.constraints;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.Trackers;

public class StorageNotLowController extends ConstraintController<Boolean> {

	public StorageNotLowController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		// Uses the storage-not-low tracker of a Trackers instance created for this controller.
		super(new Trackers(context, taskExecutor).getStorageNotLowTracker());
	}

	@Override
	public boolean hasConstraint(@NonNull WorkSpec workSpec) {
		return workSpec.constraints.requiresStorageNotLow();
	}

	@Override
	public boolean isConstrained(@NonNull Boolean isStorageNotLow) {
		// Returns true, meaning blocked, when the tracker reports that storage is low.
		return !isStorageNotLow;
	}
}
