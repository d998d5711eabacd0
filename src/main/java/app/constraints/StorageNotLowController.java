package app.constraints;

import android.content.Context;

import androidx.annotation.NonNull;

import executor.TaskExecutor;

import model.WorkSpec;

import trackers.TrackerManager;

/**
 * Gates work that requires non-low storage on the storage-not-low tracker.
 */
public class StorageNotLowController extends ConstraintController<Boolean> {

	public StorageNotLowController(
			@NonNull Context context,
			@NonNull TaskExecutor taskExecutor) {
		super(TrackerManager.getInstance(context, taskExecutor).getStorageNotLowTracker());
	}

	@Override
	public boolean isRequired(@NonNull WorkSpec workSpec) {
		return workSpec.constraints.requiresStorageNotLow();
	}

	@Override
	public boolean isUnmet(@NonNull Boolean isStorageNotLow) {
		// A false reading means storage is low, so the work stays blocked.
		return !isStorageNotLow;
	}
}
