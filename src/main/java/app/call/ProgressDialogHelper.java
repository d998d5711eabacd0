/*
 * Wraps an AppDialog built from the progress layout, so callers can show a modal progress
 * indicator and dismiss it later. The constructor builds the dialog. show makes it impossible to
 * cancel by back press or outside touch, and registers this helper as its dismiss listener.
 */
package app.call;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog.AppDialog;
import app.res.LayoutRes;
import app.res.StyleRes;

import app.core2.Logger;

public class ProgressDialogHelper implements DialogInterface.OnDismissListener
{
	// Fields.
	public AppDialog			dialog	 			= null;

	// Constructors.
	public ProgressDialogHelper(final Context curContext)
	{
		try
		{
			// If building throws, dialog stays null: isShowing then returns false, and show and
			// dismiss only log the error.
			dialog = new AppDialog(curContext, StyleRes.AppTheme_CustomDimDisableDialog, LayoutRes.dialog_progress, 0, 0, 0);
			dialog.getView();

		}
		catch (Throwable throwable)
		{
			Logger.error(throwable);
		}
	}

	public synchronized void dismiss()
	{
		try {
			dialog.dismiss();
		}
		catch (Throwable throwable) {
			Logger.error(throwable);
		}
	}

	public boolean isShowing() {
		try {
			if (dialog != null) {
				return dialog.isShowing();
			}
		}
		catch (Throwable throwable) {
			Logger.error(throwable);
		}
		return false;
	}

	public synchronized void show() {
		try {
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(this);
			dialog.show();
		}
		catch (Throwable throwable) {
			Logger.error(throwable);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}
}
