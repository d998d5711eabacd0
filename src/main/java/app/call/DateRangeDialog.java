/*
 * Shows a dialog for picking a from/to date range, with both dates kept at midnight and limited to
 * the last maxMonths months up to today. The from and to buttons open date pickers bounded to that
 * window, and each pick updates its Calendar and label. OK runs validateRange, then removes the
 * dialog from its DialogManager and passes both calendars to the callback. show clears the manager
 * and adds the dialog; cancel, dismiss and the cancel button remove it. The view is built once in
 * the constructor and reused across shows.
 */
package app.call;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.base.BaseActivity;
import app.res.LayoutRes;
import app.res.DimenRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;

import app.dialog.AppDialog;
import callback.Callback;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.core2.Logger;

public class DateRangeDialog implements View.OnClickListener,
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {

    private final static SimpleDateFormat dateFormat = AppConstants.DateFormats.DotDate;

    /**
     * Private manager that only ever holds this one dialog.
     */
    private final DialogManager dialogQueue;

    /**
     * Selected bounds, always set with a zero time of day so date comparisons ignore the clock.
     */
    private final Calendar fromCalendar = Calendar.getInstance();
    private final Calendar toCalendar = Calendar.getInstance();

    private final AppDialog dialog;

    private final BaseActivity activity;
    private final int maxMonths;
    private final Callback callback;

    private TextView fromText;
    private TextView toText;
    private TextView warnText;

    /**
     * Picker callback for the start date. The month is passed straight to Calendar.set, which uses
     * the same zero-based month.
     */
    private void setFromDate(DatePickerDialog view, int year, int month, int dayOfMonth) {
        fromCalendar.set(year, month, dayOfMonth, 0, 0, 0);
        fromText.setText(dateFormat.format(fromCalendar.getTime()));
    }

    private void setToDate(DatePickerDialog view, int year, int month, int dayOfMonth) {
        toCalendar.set(year, month, dayOfMonth, 0, 0, 0);
        toText.setText(dateFormat.format(toCalendar.getTime()));
    }

    /**
     * Builds a window from midnight today minus maxMonths months, less one day, to midnight
     * tomorrow. Because after() is strict, both ends are accepted. Example: maxMonths 3, today 15
     * June gives a window of 14 March through 16 June inclusive. The range is also rejected if
     * from is later than to, while equal dates pass. Any exception counts as invalid.
     */
    private boolean validateRange() {
        try {
            Calendar nowCalendar = Calendar.getInstance();
            Calendar beforeCalendar = Calendar.getInstance();

            nowCalendar.set(nowCalendar.get(Calendar.YEAR),
                    nowCalendar.get(Calendar.MONTH),
                    nowCalendar.get(Calendar.DAY_OF_MONTH),
                    0,
                    0,
                    0);
            beforeCalendar.set(beforeCalendar.get(Calendar.YEAR),
                    beforeCalendar.get(Calendar.MONTH),
                    beforeCalendar.get(Calendar.DAY_OF_MONTH),
                    0,
                    0,
                    0);

            // Month first, then the extra day, so 31 May minus 3 months goes through Calendar's
            // clamping to the end of February before stepping back a day.
            beforeCalendar.add(Calendar.MONTH, maxMonths * -1);
            nowCalendar.add(Calendar.DAY_OF_MONTH, 1);
            beforeCalendar.add(Calendar.DAY_OF_MONTH, -1);
            if (fromCalendar.after(nowCalendar) ||
                    toCalendar.after(nowCalendar) ||
                    beforeCalendar.after(fromCalendar) ||
                    beforeCalendar.after(toCalendar) ||
                    fromCalendar.after(toCalendar)) {

                DialogHelper.showToast(activity, activity.getString(StringRes.message_wrong_set_duration), Toast.LENGTH_SHORT);
                return false;
            }
            return true;
        } catch (Throwable ex) {
            Logger.error(ex);
        }
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            dialogQueue.remove(dialog);
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The picker is bounded from today minus maxMonths to today and opens on the current
            // from date.
            if (v.getId() == ResourceIds.btn_from) {
                Calendar nowCalendar = Calendar.getInstance();
                Calendar beforeCalendar = Calendar.getInstance();

                nowCalendar.set(nowCalendar.get(Calendar.YEAR),
                        nowCalendar.get(Calendar.MONTH),
                        nowCalendar.get(Calendar.DAY_OF_MONTH),
                        0,
                        0,
                        0);
                beforeCalendar.set(beforeCalendar.get(Calendar.YEAR),
                        beforeCalendar.get(Calendar.MONTH),
                        beforeCalendar.get(Calendar.DAY_OF_MONTH),
                        0,
                        0,
                        0);
                beforeCalendar.add(Calendar.MONTH, maxMonths * -1);
                DialogHelper.showDatePicker(activity,fromCalendar,
                        (view, year, monthOfYear, dayOfMonth) -> {
                            setFromDate(view, year, monthOfYear, dayOfMonth);
                        },
                        beforeCalendar, nowCalendar);
            } else if (v.getId() == ResourceIds.btn_to) {
                Calendar nowCalendar = Calendar.getInstance();
                Calendar beforeCalendar = Calendar.getInstance();

                nowCalendar.set(nowCalendar.get(Calendar.YEAR),
                        nowCalendar.get(Calendar.MONTH),
                        nowCalendar.get(Calendar.DAY_OF_MONTH),
                        0,
                        0,
                        0);
                beforeCalendar.set(beforeCalendar.get(Calendar.YEAR),
                        beforeCalendar.get(Calendar.MONTH),
                        beforeCalendar.get(Calendar.DAY_OF_MONTH),
                        0,
                        0,
                        0);
                beforeCalendar.add(Calendar.MONTH, maxMonths * -1);
                DialogHelper.showDatePicker(activity, toCalendar,
                        (view, year, monthOfYear, dayOfMonth) -> {
                            setToDate(view, year, monthOfYear, dayOfMonth);
                        },
                        beforeCalendar, nowCalendar);
            } else if (v.getId() == ResourceIds.btn_ok) {
                // An invalid range shows a toast and leaves the dialog open for correction.
                if (!validateRange())
                    return;

                // The dialog is removed before the callback, so the callback sees it already gone.
                dialogQueue.remove(dialog);
                if (callback != null)
                    callback.run(fromCalendar, toCalendar);
            } else if (v.getId() == ResourceIds.btn_cancel) {
                dialogQueue.remove(dialog);
            }
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            dialogQueue.remove(dialog);
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * Clearing first keeps the manager from holding a stale or duplicate entry on repeated calls.
     */
    public synchronized void show() {
        try {
            dialogQueue.clear();
            dialogQueue.add(dialog);
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

    /**
     * Copies only the year, month and day of the given calendars, so later changes to fromCal or
     * toCal do not affect this dialog.
     */
    public DateRangeDialog(BaseActivity activity, int maxMonths, Calendar fromCal,
                    Calendar toCal, Callback callback) {
        this.activity = activity;

        dialogQueue = new DialogManager();

        this.maxMonths = maxMonths;
        this.callback = callback;

        fromCalendar.set(fromCal.get(Calendar.YEAR),
                fromCal.get(Calendar.MONTH),
                fromCal.get(Calendar.DAY_OF_MONTH),
                0,
                0,
                0);
        toCalendar.set(toCal.get(Calendar.YEAR),
                toCal.get(Calendar.MONTH),
                toCal.get(Calendar.DAY_OF_MONTH),
                0,
                0,
                0);

        dialog = new AppDialog(this.activity,
                LayoutRes.dialog_set_duration,
                this.activity.getResources().getDimensionPixelSize(DimenRes.dialog_set_duration_width), 0);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Cancel and dismiss both funnel into dialogQueue.remove, so a Back press also drops the
        // dialog from the manager.
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);

        try {
            View mView = dialog.getView();

            fromText = mView.findViewById(ResourceIds.text_from_date);
            toText = mView.findViewById(ResourceIds.text_to_date);

            warnText = mView.findViewById(ResourceIds.text_warn_message);

            // Labels are formatted from the caller's calendars, which show the same dates as the
            // normalized copies.
            fromText.setText(dateFormat.format(fromCal.getTime()));
            toText.setText(dateFormat.format(toCal.getTime()));

            // The warning text embeds maxMonths so the limit the validation enforces is visible to
            // the user.
            warnText.setText(activity.getString(StringRes.message_warn_max_duration_list, maxMonths));


            mView.findViewById(ResourceIds.btn_from).setOnClickListener(this);
            mView.findViewById(ResourceIds.btn_to).setOnClickListener(this);
            mView.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
            mView.findViewById(ResourceIds.btn_ok).setOnClickListener(this);
        } catch (Throwable ex) {
            Logger.error(ex);
        }
    }

}
