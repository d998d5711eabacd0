/*
 * Lists a user's call requests as rows under one summary header, with an empty-state footer that
 * appears only when there are no rows. Each row holder fills its views from a Params item in bind
 * and resets every optional group, so recycled views never keep a previous item's values. While a
 * row is attached to the window, a Handler loop replays an animation on its state badge; detaching
 * stops the loop. Row taps go to the CallHistoryListener set through setCallback. The option
 * button is the exception: it first refreshes the order's cancel flag on a background task and
 * then opens a popup.
 */
package app.call.ui2;

import app.adapter.HeaderFooterAdapter;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.smartapp.app.CallHistoryActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;

import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;

import app.rallator.AppConstants;

import app.call.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.res.AnimRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import androidx.core.content.ContextCompat;

public class CallHistoryAdapter extends HeaderFooterAdapter
{
	/**
	 * Stored date strings are in the dash format and are parsed with this instance, then rendered
	 * with the dot format below for display; both instances are static and shared by every holder.
	 */
	private static final SimpleDateFormat dashDateTimeFormat = AppConstants.DateFormats.DashDateTimeMin;
	private static final SimpleDateFormat dotDateTimeFormat = AppConstants.DateFormats.DotDateTimeMin;
	/**
	 * Formats reservation times, which are stored as epoch milliseconds, with a weekday name in
	 * the Korean locale.
	 */
	private static final SimpleDateFormat koreanDateTimeFormat = new SimpleDateFormat("yyyy.MM.dd(E) HH:mm", Locale.KOREA);

	public interface CallHistoryListener
	{
		void delete(Params item);

		void reOrder(Params item);

		void cancel(Params item);

		void report(Params item);

		void detail(Params item);

		void cashReceipt(Params item);

		void cardReceipt(Params item);
	}

	private final CallHistoryActivity activity;
	private final ArrayList<Params> items;
	/**
	 * Summary Params whose duration and total fee fill the header row.
	 */
	private final Params user;

	/**
	 * Null until setCallback is called; the detail and cash-receipt taps check for null and do
	 * nothing without it.
	 */
	private CallHistoryListener callback;

	public CallHistoryAdapter(CallHistoryActivity activity, Params user, ArrayList<Params> items)
	{
		this.activity = activity;
		this.user = user;
		this.items = items;
		this.callback = null;
	}

	@Override
	public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType)
	{
		return new CallHistoryItemHolder(LayoutInflater.from(activity).inflate(LayoutRes.recycler_item_call_history, parent, false));
	}

	@Override
	public RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType)
	{
		return new CallHistoryFooterHolder(LayoutInflater.from(activity).inflate(LayoutRes.recycler_item_call_history_footer, parent, false));
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType)
	{
		return new CallHistoryHeaderHolder(LayoutInflater.from(activity).inflate(LayoutRes.recycler_item_call_history_header, parent, false));
	}

	@Override
	public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder)
	{
		// The badge loop starts 300 ms after a row appears and is stopped on detach, which ties
		// the loop to rows that are on screen.
		if (holder instanceof CallHistoryItemHolder) {
			((CallHistoryItemHolder)holder).startAnimation(300L);
		}

		super.onViewAttachedToWindow(holder);
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder)
	{
		if (holder instanceof CallHistoryItemHolder) {
			((CallHistoryItemHolder)holder).stopAnimation();
		}

		super.onViewDetachedFromWindow(holder);
	}

	@Override
	public void onBindContentItemViewHolder(RecyclerView.ViewHolder view_holder, int position)
	{
		((CallHistoryItemHolder)view_holder).bind(position);
	}

	@Override
	public void onBindFooterItemViewHolder(RecyclerView.ViewHolder view_holder, int position)
	{
		((CallHistoryFooterHolder)view_holder).bind();
	}

	@Override
	public void onBindHeaderItemViewHolder(RecyclerView.ViewHolder view_holder, int position)
	{
		((CallHistoryHeaderHolder)view_holder).bind();
	}

	@Override
	public int getContentItemCount()
	{
		return items.size();
	}

	@Override
	public int getFooterItemCount()
	{
		// A footer row exists only for an empty list: 0 items give a header plus the footer, and 3
		// items give a header plus 3 rows.
		return items.size() > 0 ? 0 : 1;
	}

	@Override
	public int getHeaderItemCount()
	{
		return 1;
	}

	public void setCallback(CallHistoryListener value)
	{
		callback = value;
	}

	public class CallHistoryFooterHolder extends RecyclerView.ViewHolder
	{
		public CallHistoryFooterHolder(@NonNull View view)
		{
			super(view);
		}

		public synchronized void bind()
		{
			Logger.debug("");
		}
	}

	public class CallHistoryHeaderHolder extends RecyclerView.ViewHolder
	{
		private final TextView durationText;
		private final TextView feeText;

		public CallHistoryHeaderHolder(@NonNull View view)
		{
			super(view);

			this.durationText = view.findViewById(ResourceIds.text_duration);
			this.feeText = view.findViewById(ResourceIds.text_total_fee);
		}

		public synchronized void bind()
		{
			try {
				durationText.setText(user.GetString("Key_HistoryInfoKey_sDuration"));

				// The fee string is built once and used both as the format argument and as the
				// text passed to applyTextStyle, so both calls see the same characters.
				String fee = AppUtils.FormatNumber(user.GetInt("Key_HistoryInfoKey_nTotalFee"))+activity.getString(StringRes.word_charge_unit);

				feeText.setText(DeviceUtils.applyTextStyle(new SpannableStringBuilder(activity.getString(StringRes.word_history_total_fee_dash, fee)), fee, 1, false));
			}
			catch (Throwable ignored) {
				Logger.error(ignored);
			}
		}
	}

	public class CallHistoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		private final TextView dateTimeText;
		private final TextView stateText;
		private final TextView stateAnimText;
		private final Animation stateAnimation;
		private final ImageView cashReceiptIcon;
		private final ImageView accidentIcon;
		private final TextView startAddressText;
		private final TextView destAddressText;
		private final TextView chargeText;
		private final TextView chargeDescText;
		private final Group chargeGroup;
		private final TextView cashReceiptButton;

		private final TextView reservationText;
		private final Group reservationGroup;

		private final TextView riderNameText;
		private final TextView riderNumberText;
		private final Group riderGroup;

		private final Group warnGroup;

		/**
		 * Written by bind and read later by the click handlers, the background task's callback and
		 * startAnimation, all of which act on whatever item this holder shows at that moment.
		 */
		private volatile Params item = null;

		public CallHistoryItemHolder(@NonNull View view)
		{
			super(view);

			this.dateTimeText = view.findViewById(ResourceIds.text_date_time);
			this.cashReceiptIcon = view.findViewById(ResourceIds.image_icon_cash_receipt);
			this.accidentIcon = view.findViewById(ResourceIds.image_icon_accident);
			this.stateText = view.findViewById(ResourceIds.text_state);
			this.stateAnimText = view.findViewById(ResourceIds.text_state_anim);
			this.stateAnimation = AnimationUtils.loadAnimation(activity, AnimRes.state_display);
			this.startAddressText = view.findViewById(ResourceIds.text_start_address);
			this.destAddressText = view.findViewById(ResourceIds.text_dest_address);
			this.chargeText = view.findViewById(ResourceIds.text_charge);
			this.chargeDescText = view.findViewById(ResourceIds.text_charge_desc);
			this.chargeGroup = view.findViewById(ResourceIds.group_charge);
			this.reservationText = view.findViewById(ResourceIds.text_reservation_date_time);
			this.reservationGroup = view.findViewById(ResourceIds.group_reservation);
			this.riderNameText = view.findViewById(ResourceIds.text_rider_name);
			this.riderNumberText = view.findViewById(ResourceIds.text_rider_number);
			this.riderGroup = view.findViewById(ResourceIds.group_rider);
			this.warnGroup = view.findViewById(ResourceIds.group_warn_cancel_rcp);
			this.cashReceiptButton = view.findViewById(ResourceIds.btn_cash_receipt);

			// All three targets share this holder as their listener, and onClick tells them apart
			// by view id.
			view.findViewById(ResourceIds.item).setOnClickListener(this);
			view.findViewById(ResourceIds.btn_option).setOnClickListener(this);
			view.findViewById(ResourceIds.btn_cash_receipt).setOnClickListener(this);
		}

		public synchronized void bind(int position)
		{
			try {
				item = items.get(position);

				String text = item.GetString("Key_CallRcpKey_sDate");

				Date date = null;

				// A missing or unparseable date leaves date null, and the raw stored text is shown
				// instead.
				try {
					date = !TextUtils.isEmpty(text) ? dashDateTimeFormat.parse(text) : null;
				}
				catch (Throwable ignored){
					Logger.error(ignored);
				}

				dateTimeText.setText(date != null ? dotDateTimeFormat.format(date) : text);

				cashReceiptIcon.setVisibility(item.GetBoolean("Key_CallRcpKey_bFinishIssueCashReceipt") ? View.VISIBLE : View.GONE);
				accidentIcon.setVisibility(item.GetBoolean("Key_CallRcpKey_bReportAccident") ? View.VISIBLE : View.GONE);

				int order_state = item.GetInt("Key_CallRcpKey_nState");

				// The row outline, the badge background, the badge text and the animated copy's
				// colour all come from the state number through RequestState lookups.
				itemView.setBackgroundResource(AppConstants.RequestState.resource_stroke(order_state));

				stateText.setBackgroundResource(AppConstants.RequestState.resource(order_state));
				stateText.setText(AppConstants.RequestState.name(order_state));

				stateAnimText.setBackgroundResource(AppConstants.RequestState.resource(order_state));
				stateAnimText.setTextColor(ContextCompat.getColor(activity, AppConstants.RequestState.color(order_state)));
				stateAnimText.setText(AppConstants.RequestState.name(order_state));

				// The start address joins the address and POI fields of location type 1 with a
				// space; when the result is empty, the location's name is shown instead. The
				// destination below uses type 2 in the same way.
				String text1 = AppUtils.formatJoinCData(item, " ", AppConstants.LocationType.key(1)+"Key_LocationKey_sAddress", AppConstants.LocationType.key(1)+"Key_LocationKey_sPoi");

				if (TextUtils.isEmpty(text1)) {
					text1 = item.GetString(AppConstants.LocationType.key(1)+"Key_LocationKey_sName");
				}

				startAddressText.setText(text1);

				String text2 = AppUtils.formatJoinCData(item, " ", AppConstants.LocationType.key(2)+"Key_LocationKey_sAddress", AppConstants.LocationType.key(2)+"Key_LocationKey_sPoi");

				if (TextUtils.isEmpty(text2)) {
					text2 = item.GetString(AppConstants.LocationType.key(2)+"Key_LocationKey_sName");
				}

				// Only when the session user has this flag set is an end date appended to the
				// destination, in parentheses on a new line. The date is reformatted from dash to
				// dot style when it parses and is shown raw otherwise.
				if (SessionManager.getInstance().getUser().GetBoolean("Key_CallKey_Use_Time_Final")) {
					try {
						String text3 = item.GetString("Key_CallRcpKey_sDestDate");

						Date final_date = null;

						if (!TextUtils.isEmpty(text3)) {
							final_date = dashDateTimeFormat.parse(text3);
						}

						text3 = final_date != null ? dotDateTimeFormat.format(final_date) : text3;

						if (!text3.isEmpty()) {
							text2 += "\n(종료일시 : "+text3+")";
						}
					}
					catch (Throwable ignored){
						Logger.error(ignored);
					}
				}

				destAddressText.setText(text2);

				int charge = item.GetInt("Key_CallRcpChargeKey_nCharge");

				// A zero or negative charge hides the whole charge block; the texts are cleared
				// too because holders are recycled.
				if (charge <= 0) {
					chargeGroup.setVisibility(View.GONE);
					chargeDescText.setVisibility(View.GONE);

					chargeText.setText("");
					chargeDescText.setText("");
				}
				else {
					chargeGroup.setVisibility(View.VISIBLE);

					chargeText.setText(AppUtils.FormatNumber(charge)+activity.getString(StringRes.word_charge_unit));

					// The description is shown in parentheses only when it is non-empty; otherwise
					// its view is hidden.
					String charge_desc = AppManager.getInstance().rcpChargeDescription(item);

					chargeDescText.setText(TextUtils.isEmpty(charge_desc) ? "" : String.format("(%s)", charge_desc));
					chargeDescText.setVisibility(TextUtils.isEmpty(charge_desc) ? View.GONE : View.VISIBLE);
				}

				// A reserve time of 0 means no reservation, and a formatting failure hides the
				// group in the same way as the empty case.
				if (item.GetLong("Key_CallRcpKey_nReserveTime") != 0L) {
					try {
						reservationText.setText(koreanDateTimeFormat.format(new Date(item.GetLong("Key_CallRcpKey_nReserveTime"))));

						reservationGroup.setVisibility(View.VISIBLE);
					}
					catch (Throwable ignored) {
						Logger.error(ignored);

						reservationGroup.setVisibility(View.GONE);
						reservationText.setText("");
					}
				}
				else {
					reservationGroup.setVisibility(View.GONE);
					reservationText.setText("");
				}

				// Rider details show only for a positive rider number, rendered as # followed by
				// the number; for example, 42 becomes #42.
				int driver_no = item.GetInt("Key_RiderKey_nRNo");

				if (driver_no > 0) {
					riderGroup.setVisibility(View.VISIBLE);

					String rider_name = item.GetString("Key_RiderKey_sName");

					riderNameText.setText("");

					if (!TextUtils.isEmpty(rider_name)) {
						// The longer honorific suffix is removed before the shorter one, because
						// in the other order the shorter removal would leave a stray trailing
						// character. The suffix is then appended once, so names stored with or
						// without it display the same way.
						rider_name = rider_name.replace("기사님", "");
						rider_name = rider_name.replace("기사", "");

						riderNameText.setText(AppUtils.formatJoinString(" ", rider_name, "기사님"));
					}

					riderNumberText.setText(String.format("#%d", driver_no));
				}
				else {
					riderGroup.setVisibility(View.GONE);

					riderNameText.setText("");
					riderNumberText.setText("");
				}

				// The warning group is hidden only for state 35.
				warnGroup.setVisibility(order_state == 35 ? View.GONE : View.VISIBLE);

				// && binds tighter than ||, so the button shows for state 35 when either cash is
				// positive and issuing was requested, or issuing has already finished. Example:
				// state 35 with cash 0 and the finished flag true shows the button; any state
				// other than 35 hides it.
				cashReceiptButton.setVisibility(order_state == 35 &&
						(item.GetInt("Key_CallRcpKey_nCash") > 0 && item.GetBoolean("Key_CallRcpKey_bIssueCashReceipt") ||
							item.GetBoolean("Key_CallRcpKey_bFinishIssueCashReceipt")) ? View.VISIBLE : View.GONE);
			}
			catch (Throwable ignored) {
				Logger.error(ignored);
			}
		}

		@Override
		public void onClick(View view)
		{
			try {
				if (view.getId() == ResourceIds.item) {
					if (callback != null) {
						callback.detail(item);
					}
				}
				else if (view.getId() == ResourceIds.btn_option) {
					// The order state is queried off the main thread by order number.
					// onPostExecute then stores the returned flag on the item before handing the
					// item to the popup, so the popup receives the fresh value.
					new BackgroundTask2<Void, Boolean>(activity.disposable()) {

						@Override
						public void onPostExecute(Boolean result) {
							item.Set("Key_CallRcpKey_bCancelRcp", result.booleanValue());


							DialogHelper.showPopupCallRcpOption(activity, view, item, callback);
						}

						@Override
						public Boolean doInBackground(Void... voids) {
							return SessionManager.getInstance().d2md_select_order_state(item.GetInt("Key_CallRcpKey_nTNo"));
						}
					}.execute();
				}
				else if (view.getId() == ResourceIds.btn_cash_receipt) {
					if (callback != null) {
						callback.cashReceipt(item);
					}
				}
			}
			catch (Throwable ignored) {
				Logger.error(ignored);
			}
		}

		public void startAnimation(long delay)
		{
			try {
				// A null handler also skips the loop.
				Handler handler = activity.getAppHandler();

				int state = item.GetInt("Key_CallRcpKey_nState");

				// states 35 and 40 get no state animation
				if (handler == null || state == 35 || state == 40) {
					return;
				}

				// Removing first ensures that a repeated attach does not start a second loop for
				// the same holder.
				handler.removeCallbacks(runStateAnimation);
				handler.postDelayed(runStateAnimation, delay);
			}
			catch (Throwable ignored) {
				Logger.error(ignored);
			}
		}

		public void stopAnimation()
		{
			try {
				// Cancels the next pending replay and stops any badge animation already running,
				// so a detached view stops cycling.
				activity.getAppHandler().removeCallbacks(runStateAnimation);

				if (stateAnimation != null) {
					stateAnimText.clearAnimation();
				}
			}
			catch (Throwable ignored) {
				Logger.error(ignored);
			}
		}

		public final Runnable runStateAnimation = new Runnable() {
			@Override
			public void run() {
				// Each run restarts the badge animation and reposts itself 2500 ms later for as
				// long as the activity reports isShowStateAnim; once that turns false, the loop
				// stops until startAnimation runs again.
				if (stateAnimation != null) {
					stateAnimText.clearAnimation();

					if (activity.isShowStateAnim()) {
						stateAnimText.startAnimation(stateAnimation);
						activity.getAppHandler().postDelayed(runStateAnimation, 2500L);
					}
				}
			}
		};
	}
}
