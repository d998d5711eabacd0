/*
 * Lets the user pick a reservation date, hour, minute and alarm lead time, then passes the chosen
 * Calendar and alarm minutes to onConfirm. The constructor builds the dialog and wires three
 * wheels and an alarm spinner. Their selection handlers write into the shared calendar and
 * alarmMinutes fields and refresh the date-time label. show() displays the dialog, then calls
 * setValues, which settles a starting time rounded up to ten minutes, reloads the option lists and
 * moves each wheel to the matching entry. OK accepts only times at least an hour ahead.
 */
package app.call;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import app.rallator.AppConstants;
import app.dialog.AppDialog;
import callback.Callback;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.call.ui2.AlarmSpinnerAdapter;
import app.core2.Logger;

import com.lantevik.smartapp.util.ReservationTimeOptions;
import com.lantevik.smartapp.widget.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReservationDialog implements View.OnClickListener
{
	/**
	 * Written by the spinner handler and by setValues, and read in onClick when confirming.
	 */
	public volatile int alarmMinutes;

	public final ReservationTimeOptions reservationData;
	/**
	 * The single Calendar every wheel edits, kept at zero seconds and milliseconds; this same
	 * instance is what onConfirm receives.
	 */
	public final Calendar calendar;
	public final AppDialog dialog;
	public final Context context;

	public WheelView dateWheel, hourWheel, minuteWheel;
	public TextView dateTimeText;
	public SpinnerPopup alarmSpinner;
	public AlarmSpinnerAdapter alarmAdapter;
	public CheckedTextView alarmCheck;

	public final SimpleDateFormat dateFormat = AppConstants.DateFormats.DotDateTimeMin;
	public final Callback onConfirm;

	public ReservationDialog(Context context, Callback onConfirm)
	{
		this.context = context;
		this.reservationData = new ReservationTimeOptions();
		this.calendar = Calendar.getInstance();
		// Trims the current time to whole minutes: seconds are zeroed here, milliseconds on the
		// next line.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
		calendar.set(Calendar.MILLISECOND, 0);
		this.alarmMinutes = 0;
		this.onConfirm = onConfirm;
		this.dialog = new AppDialog(context, LayoutRes.dialog_reservation, context.getResources().getDimensionPixelSize(DimenRes.dialog_reservation_width), 0);
	
		try
		{
			View view = dialog.getView();
	
			dateTimeText = (TextView) view.findViewById(ResourceIds.text_date_time);
			dateWheel = (WheelView) view.findViewById(ResourceIds.wheel_date);
			hourWheel = (WheelView) view.findViewById(ResourceIds.wheel_hour);
			minuteWheel = (WheelView) view.findViewById(ResourceIds.wheel_minute);
			alarmCheck = (CheckedTextView) view.findViewById(ResourceIds.check_alarm);
	
			// Adapter and spinner share the mAlarms list, so spinner index i maps to
			// mAlarms.get(i) in onAlarmSelected.
			alarmAdapter = new AlarmSpinnerAdapter(context, LayoutRes.spinner_item_reservation_alarm, reservationData.mAlarms);
			alarmSpinner = new SpinnerPopup(context, alarmCheck, alarmAdapter);
			alarmSpinner.setItemHeightId(DimenRes.spinner_item_reservation_alarm_height);

			dateWheel.setOnItemSelectedListener(i -> onDateSelected(i));
			hourWheel.setOnItemSelectedListener(i -> onHourSelected(i));
			minuteWheel.setOnItemSelectedListener(i -> onMinuteSelected(i));

			alarmSpinner.setSpinnerPopupWindowCallback((v, i) -> onAlarmSelected(v, i));

			view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
			view.findViewById(ResourceIds.btn_ok).setOnClickListener(this);
			dialog.setOnDismissListener(dialog -> onDialogDismissed(dialog));
		}
		catch(Throwable e)
		{
			Logger.error(e);
		}
	}

	private void onDateSelected(int pos)
	{
		try
		{
			// pos indexes mDates while the wheel displays mDateNames; only year, month and day
			// change, and hour and minute stay as they were.
			ReservationTimeOptions.CalendarDate item = reservationData.mDates.get(pos);
			calendar.set(Calendar.YEAR, item.year);
			calendar.set(Calendar.MONTH, item.month);
			calendar.set(Calendar.DATE, item.day);
			dateTimeText.setText(dateFormat.format(calendar.getTime()));
		}
		catch(Throwable e)
		{
			Logger.error(e);
		}
	}

	private void onHourSelected(int pos)
	{
		try
		{
			int hour = reservationData.mHours.get(pos).intValue();
			// Uses HOUR_OF_DAY, so list values are on the 0–23 scale.
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			dateTimeText.setText(dateFormat.format(calendar.getTime()));
		}
		catch(Throwable e)
		{
			Logger.error(e);
		}
	}

	private void onMinuteSelected(int pos)
	{
		try
		{
			int minute = reservationData.mMinutes.get(pos).intValue();
			calendar.set(Calendar.MINUTE, minute);
			dateTimeText.setText(dateFormat.format(calendar.getTime()));
		}
		catch(Throwable e)
		{
			Logger.error(e);
		}
	}

	private void onAlarmSelected(View v, int i)
	{
		try
		{
			alarmMinutes = reservationData.mAlarms.get(i).intValue();
			// The label takes one of three forms: the no-alarm text for 0 or less, a fixed
			// one-hour text for 60 or more, and otherwise the minute format, so 30 prints 30 in
			// it.
			alarmCheck.setText((alarmMinutes <= 0 ? "알림 설정 안함" : (alarmMinutes >= 60 ? "1시간 전" : String.format("%d분 전", alarmMinutes))));
		}
		catch(Throwable e)
		{
			Logger.error(e);
		}
	}

	private void onDialogDismissed(DialogInterface dialog)
	{
		// Routes any dismissal, including a back press (the dialog is cancelable), through
		// dismiss() so the spinner popup closes too.
		dismiss();
	}

	public synchronized void dismiss()
	{
		try
		{
			// Closes the spinner popup before the dialog so the popup is not left on screen.
			alarmSpinner.dismiss();
			dialog.dismiss();
		}
		catch(Throwable e)
		{
			Logger.error(e);
		}
	}

	public final void setValues(Calendar calendar, int alarmMinutes)
	{
		try
		{
			if(calendar != null)
			{
				// Copies the fields instead of keeping the caller's object, so moving the wheels
				// never edits the Calendar that was passed in.
				this.calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
			}
			else
			{
				// No time given: default to two hours from now
				Calendar now = Calendar.getInstance();
				this.calendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 0);
				this.calendar.add(Calendar.HOUR, 2);
			}
			this.calendar.set(Calendar.MILLISECOND, 0);

			// Round the minutes up to the next multiple of 10
			int remain = this.calendar.get(Calendar.MINUTE) % 10;
			// Example: 14:43 gives a remainder of 3, so 7 is added for 14:50; 14:57 adds 3 and
			// Calendar.add carries it to 15:00.
			if(remain != 0)
			{
				this.calendar.add(Calendar.MINUTE, 10 - remain);
			}
	
			this.alarmMinutes = alarmMinutes;

			// Lists are refreshed after the time is settled and before each wheel gets its items,
			// so the searches below run on current data.
			reservationData.refresh();

			dateTimeText.setText(dateFormat.format(this.calendar.getTime()));

			dateWheel.setItems(reservationData.mDateNames);
			// Each search needs an exact match; when none is found, this code sets no wheel
			// position.
			for(int i = 0; i < reservationData.mDates.size(); i++)
			{
				ReservationTimeOptions.CalendarDate item = reservationData.mDates.get(i);
				if(item.year == this.calendar.get(Calendar.YEAR) && item.month == this.calendar.get(Calendar.MONTH) && item.day == this.calendar.get(Calendar.DATE))
				{
					dateWheel.setCurrentPosition(i);
					break;
				}
			}

			hourWheel.setItems(reservationData.mHourNames);
			for(int i = 0; i < reservationData.mHours.size(); i++)
			{
				if(this.calendar.get(Calendar.HOUR_OF_DAY) == reservationData.mHours.get(i).intValue())
				{
					hourWheel.setCurrentPosition(i);
					break;
				}
			}

			minuteWheel.setItems(reservationData.mMinuteNames);
			for(int i = 0; i < reservationData.mMinutes.size(); i++)
			{
				if(this.calendar.get(Calendar.MINUTE) == reservationData.mMinutes.get(i).intValue())
				{
					minuteWheel.setCurrentPosition(i);
					break;
				}
			}

			alarmCheck.setText((this.alarmMinutes <= 0 ? "알림 설정 안함" : (this.alarmMinutes >= 60 ? "1시간 전" : String.format("%d분 전", this.alarmMinutes))));
			alarmSpinner.setItemHeightId(DimenRes.spinner_item_reservation_alarm_height);
			for(int i = 0; i < reservationData.mAlarms.size(); i++)
			{
				// An alarm value missing from mAlarms leaves the adapter selection unchanged, even
				// though the label above still shows that value.
				if(this.alarmMinutes == reservationData.mAlarms.get(i).intValue())
				{
					alarmAdapter.setSelected(i);
					break;
				}
			}
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			int id = v.getId();
			if(id == ResourceIds.btn_cancel)
			{
				dismiss();
			}
			else if(id == ResourceIds.btn_ok)
			{
				// The reservation must be at least one hour ahead
				Calendar now = Calendar.getInstance();
				// Example: at 14:20:35 the limit becomes 15:20:00; a chosen 15:20 is not before it
				// and passes, while 15:10 shows the warning and keeps the dialog open.
				now.add(Calendar.MINUTE, 60);
				now.set(Calendar.SECOND, 0);
				now.set(Calendar.MILLISECOND, 0);
				if(this.calendar.before(now))
				{
					DialogHelper.showToast(context, context.getString(StringRes.message_warn_call_reservation_time_later_hour), Toast.LENGTH_SHORT);
				}
				else
				{
					// Closes first, then passes the dialog's own calendar, so the callback runs
					// with the dialog already gone.
					dismiss();
					if(onConfirm != null)
					{
						onConfirm.run(calendar, alarmMinutes);
					}
				}
			}
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
	}

	public synchronized void show(Calendar calendar, int alarmMinutes)
	{
		try
		{
			// Outside touches do not close the dialog, but back does, which reaches
			// onDialogDismissed; setValues runs after show so the wheels are filled once the
			// dialog is visible.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.show();
			setValues(calendar, alarmMinutes);
		}
		catch(Throwable e)
		{
			Logger.error(e);
		}
	}
}
