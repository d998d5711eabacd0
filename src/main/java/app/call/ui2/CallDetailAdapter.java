/*
 * Builds a call-detail list for a RecyclerView: one header row per entry in locations, a single
 * distance row, and a footer with reservation, rider, state message and fee controls that appears
 * only for certain call states. Every row reads the shared callInfo map, and the footer's +/-
 * buttons write the added charge and added mileage back into callInfo, then rebind the affected
 * footer sections. Adapter-level flags (state, needScroll, readyToScroll, inputFeeLayoutShown,
 * showChangeCharge) carry information between successive footer binds and the outer screen.
 * recyclerView is only set in onAttachedToRecyclerView, so scrolling works only after the adapter
 * is attached.
 */
package app.call.ui2;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import callback.Callback;
import app.adapter.HeaderFooterAdapter;
import app.call.DialogHelper;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.res.ColorRes;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.task.DeviceUtils;

import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;
import com.lantevik.smartapp.widget.DottedLine;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import androidx.core.content.ContextCompat;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Row counts come from the three count methods below: locations.size() header rows, exactly one
 * content row, and zero or one footer row decided by hasFooter().
 */
public class CallDetailAdapter extends HeaderFooterAdapter {

	/**
	 * Invoked with the adapter position of the tapped location row when its location button is
	 * pressed.
	 */
	public interface OnLocationSearchListener {
		void search(int index);
	}

	public final Context context;
	/**
	 * Read by every view holder and also written by FooterViewHolder.onClick, so changes to the
	 * added charge or mileage are seen by later binds of any row.
	 */
	public final Params callInfo;
	public final ArrayList<Params> locations;
	public RecyclerView recyclerView;

	/**
	 * Stays null until setCallback is called; LocationViewHolder.onClick calls it without a null
	 * check.
	 */
	public OnLocationSearchListener callback;
	/**
	 * Starts at ONCE and is switched to REPEAT by the first footer bind, which decides how much of
	 * the footer each bind fills.
	 */
	public AppConstants.RepeatMode state;
	public boolean showChangeCharge;
	public boolean inputFeeLayoutShown;
	/**
	 * Lets the REPEAT footer bind scroll to the last row only once; nothing in this class sets it
	 * back to true.
	 */
	public boolean needScroll;
	/**
	 * Re-armed by readyToScrollView and consumed by the footer's global-layout listener, so each
	 * call to readyToScrollView allows one scroll when the fee input is shown.
	 */
	public boolean readyToScroll;

	public CallDetailAdapter(Context context, Params callInfo, ArrayList<Params> locations) {
		this.context = context;
		this.callInfo = callInfo;
		this.locations = locations;
		callback = null;
		state = AppConstants.RepeatMode.ONCE;
		showChangeCharge = true;

		inputFeeLayoutShown = false;
		needScroll = true;
		readyToScroll = true;
	}

	/**
	 * Returns true only for the listed call-state codes; if reading the state throws, the error is
	 * logged and no footer is shown. Called from getFooterItemCount, so changes here change the
	 * item count.
	 */
	public synchronized boolean hasFooter() {
		try {
			int state = this.callInfo.GetInt("Key_CallRcpKey_nState");
			if(state == 6 || state == 8 || state == 9
					|| state == 10 || state == 11 || state == 15
					|| state == 30)
				return true;
		} catch(Throwable t) {
			Logger.error(t);
		}
		return false;
	}

	@Override
	public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int type) {
		return new DistanceViewHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_history_detail_distance, parent, false));
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int type) {
		return new LocationViewHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_history_detail_location, parent, false));
	}

	@Override
	public RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int type) {
		// The footer layout depends on the session's UI type: "A" uses one layout and every other
		// value uses the alternative, and FooterViewHolder looks up some views only for "A" to
		// match.
		if(SessionManager.getInstance().getApp_ui_type().equals("A"))
			return new FooterViewHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_history_detail_footer, parent, false));
		else
			return new FooterViewHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_history_detail_footer_1, parent, false));
	}

	@Override
	public int getContentItemCount() {
		return 1;
	}

	@Override
	public int getHeaderItemCount() {
		return locations.size();
	}

	@Override
	public int getFooterItemCount() {
		return hasFooter() ? 1 : 0;
	}

	@Override
	public void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		((DistanceViewHolder) holder).bind();
	}

	@Override
	public void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		((FooterViewHolder) holder).bind();
	}

	@Override
	public void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		((LocationViewHolder) holder).bind(position);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Kept so smoothScrollToPosition and the footer's scroll logic can reach the list; calling
		// them before attachment would use a null reference.
		this.recyclerView = recyclerView;
	}

	public void smoothScrollToPosition(int index) {
		recyclerView.smoothScrollToPosition(index);
	}

	public class DistanceViewHolder extends RecyclerView.ViewHolder {
		public final TextView distanceText;

		public DistanceViewHolder(View itemView) {
			super(itemView);

			distanceText = itemView.findViewById(ResourceIds.text_distance);
		}

		/**
		 * A positive total distance is formatted with AppUtils; zero or a negative value clears
		 * the text. Exceptions from the map are logged so one bad value does not break binding.
		 */
		public synchronized void bind() {
			try {
				int distance = callInfo.GetInt("Key_RouteKey_nTotalDistance");
				if(distance > 0)
					distanceText.setText(AppUtils.FormatGetDistance(distance));
				else
					distanceText.setText("");
			} catch(Throwable t) {
				Logger.error(t);
			}
		}
	}

	/**
	 * Shows one stop of the route; its role (start, destination or via) comes from its position in
	 * locations, not from the stored data.
	 */
	public class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final View topPadding;
		public final TextView titleText;
		public final TextView poiText;
		public final TextView addressText;
		public final ImageView iconImage;
		public final DottedLine dotTop;
		public final DottedLine dotBottom;
		public final TextView locationButton;
		public final View dividerBottom;

		/**
		 * Remembered from the last bind so the click handler can report which location was tapped.
		 */
		public int position;
		public int locationType;

		public LocationViewHolder(View itemView) {
			super(itemView);

			topPadding = itemView.findViewById(ResourceIds.top_padding);
			titleText = itemView.findViewById(ResourceIds.text_title);
			poiText = itemView.findViewById(ResourceIds.text_poi);
			addressText = itemView.findViewById(ResourceIds.text_address);
			iconImage = itemView.findViewById(ResourceIds.image_icon);
			dotTop = itemView.findViewById(ResourceIds.dot_top);
			dotBottom = itemView.findViewById(ResourceIds.dot_bottom);
			locationButton = itemView.findViewById(ResourceIds.btn_location);
			locationButton.setOnClickListener(this);
			dividerBottom = itemView.findViewById(ResourceIds.divider_bottom);
		}

		public synchronized void bind(int position) {
			try {
				this.position = position;
				// 1: start, 2: destination, 3: via
				this.locationType = position == 0 ? 1 : position == locations.size() - 1 ? 2 : 3;
				Params locationInfo = locations.get(position);

				topPadding.setVisibility(this.locationType == 1 ? View.GONE : View.VISIBLE);
				titleText.setText(this.locationType == 1 ? context.getString(StringRes.word_start_colon)
						: locationType == 2 ? context.getString(StringRes.word_dest_colon) : context.getString(StringRes.word_via_colon, position));

				String poi = locationInfo.GetString("Key_LocationKey_sPoi");
				// With no POI name, the address moves into the POI line and the separate address
				// line is hidden, so the row shows a single line instead of an empty title.
				if(TextUtils.isEmpty(poi)) {
					poiText.setText(locationInfo.GetString("Key_LocationKey_sAddress"));
					addressText.setText("");
					addressText.setVisibility(View.GONE);
				} else {
					poiText.setText(poi);
					addressText.setText(locationInfo.GetString("Key_LocationKey_sAddress"));
					addressText.setVisibility(View.VISIBLE);
				}

				iconImage.setImageResource(this.locationType == 1 ? Drawables.icon_start_dot : this.locationType == 2 ? Drawables.icon_dest_dot : Drawables.icon_via_dot);
				// The top connector is hidden on the first stop and the bottom connector on the
				// last, so the dotted line runs only between stops.
				dotTop.setVisibility(this.locationType == 1 ? View.GONE : View.VISIBLE);
				dotBottom.setVisibility(this.locationType == 2 ? View.GONE : View.VISIBLE);
			} catch(Throwable t) {
				Logger.error(t);
			}
		}

		@Override
		public void onClick(View v) {
			if(v.getId() == ResourceIds.btn_location) {
				callback.search(this.position);
			}
		}
	}

	/**
	 * Footer of the detail list; holds the fee, cash and mileage controls and the rider and
	 * reservation info, and changes callInfo in response to its buttons.
	 */
	public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final View reservationLayout;
		public final TextView reservationAlarmText;
		public final TextView reservationDateTimeText;

		public final View addChargeLayout;
		public final ConstraintLayout addChargeInputLayout;
		public final TextView addChargeText;

		public TextView recommendAddChargeText;

		public final View messageLayout;
		public final TextView messageStateText;
		public final TextView messageStateWarnText;

		public final View riderLayout;
		public final ImageView riderImage;
		public final TextView riderNameText;
		public final TextView riderNumberText;
		public final TextView riderInsuranceText;
		public final Group riderInsuranceGroup;

		public final TextView carTypeText;
		public final View totalFeeLayout;

		public TextView chargeDescText = null;
		public final TextView totalFeeText;

		public TextView mileageUseDescText = null;
		public final Group mileageGroup;
		public final TextView useMileageText;
		public final TextView mileageBalanceText;
		/**
		 * Per-holder copy of the allowed mileage range, recalculated by bindMileageRange and read
		 * by the mileage buttons and bindMileageBalance.
		 */
		public final AppConstants.NumberSetting mileageRange = new AppConstants.NumberSetting();

		public final TextView cashText;
		public final Group cashGroup;
		/**
		 * Kept in a field so the same listener instance can be removed and added again on each
		 * bind, keeping it registered only once.
		 */
		private final ViewTreeObserver.OnGlobalLayoutListener scrollListener = this::scrollWhenReady;

		public FooterViewHolder(View itemView) {
			super(itemView);

			reservationLayout = itemView.findViewById(ResourceIds.layout_reservation);
			reservationAlarmText = itemView.findViewById(ResourceIds.text_reservation_alarm);
			reservationDateTimeText = itemView.findViewById(ResourceIds.text_reservation_date_time);

			addChargeLayout = itemView.findViewById(ResourceIds.layout_add_charge);
			addChargeInputLayout = itemView.findViewById(ResourceIds.layout_input_add_charge);
			addChargeText = itemView.findViewById(ResourceIds.text_add_charge);
			recommendAddChargeText = itemView.findViewById(ResourceIds.text_recommend_add_charge);

			messageLayout = itemView.findViewById(ResourceIds.layout_message);
			messageStateText = itemView.findViewById(ResourceIds.text_message_state);
			messageStateWarnText = itemView.findViewById(ResourceIds.text_message_state_warn);

			riderLayout = itemView.findViewById(ResourceIds.layout_rider_info);
			riderImage = itemView.findViewById(ResourceIds.image_rider);
			riderNameText = itemView.findViewById(ResourceIds.text_rider_name);
			riderNumberText = itemView.findViewById(ResourceIds.text_rider_number);
			riderInsuranceText = itemView.findViewById(ResourceIds.text_rider_insurance_info);
			riderInsuranceGroup = itemView.findViewById(ResourceIds.group_rider_insurance);

			carTypeText = itemView.findViewById(ResourceIds.text_car_type);
			totalFeeLayout = itemView.findViewById(ResourceIds.layout_total_fee);
			chargeDescText = itemView.findViewById(ResourceIds.text_charge_desc);
			totalFeeText = itemView.findViewById(ResourceIds.text_total_fee);

			mileageGroup = itemView.findViewById(ResourceIds.group_mileage);
			useMileageText = itemView.findViewById(ResourceIds.text_use_mileage);
			// Only the "A" footer layout is expected to have this view; in other UI types the
			// field stays null and bindMileageRange only touches it under "A".
			if(SessionManager.getInstance().getApp_ui_type().equals("A"))
				mileageUseDescText = itemView.findViewById(ResourceIds.text_use_mileage_desc);
			mileageBalanceText = itemView.findViewById(ResourceIds.text_mileage_balance);

			cashText = itemView.findViewById(ResourceIds.text_cash);
			cashGroup = itemView.findViewById(ResourceIds.group_cash);

			itemView.findViewById(ResourceIds.btn_add_charge_minus).setOnClickListener(this);
			itemView.findViewById(ResourceIds.btn_add_charge_plus).setOnClickListener(this);
			itemView.findViewById(ResourceIds.btn_add_mileage_minus).setOnClickListener(this);
			itemView.findViewById(ResourceIds.btn_add_mileage_plus).setOnClickListener(this);
			itemView.findViewById(ResourceIds.btn_cash).setOnClickListener(this);
			itemView.findViewById(ResourceIds.btn_rider_call).setOnClickListener(this);
		}

		/**
		 * Reads the adapter's shared state, so two holders bound in turn see the REPEAT value set
		 * by the first.
		 */
		public synchronized void bind() {
			bindByState(state);
		}

		public final void bindByState(AppConstants.RepeatMode state) {
			try {
				// The first bind fills only car type, recommended charge and mileage range, then
				// switches the shared state to REPEAT. Every later bind refreshes those and the
				// remaining sections.
				switch(state) {
					case ONCE:
						bindAll();
						CallDetailAdapter.this.state = AppConstants.RepeatMode.REPEAT;
						break;
					case REPEAT:
						bindAll();
						bindAddChargeLayout();
						bindReservation();
						bindStateMessage();
						bindRider();
						bindCharge();

						if(CallDetailAdapter.this.needScroll) {
							CallDetailAdapter.this.needScroll = false;
							// Scrolls to getItemCount() - 1, the last adapter position, so the
							// footer comes into view on the first full bind.
							CallDetailAdapter.this.smoothScrollToPosition(getItemCount() - 1);
						}
						break;
				}
			} catch(Throwable t) {
				Logger.error(t);
			}
		}

		public final void bindAll() {
			bindCarType();
			bindRecommendCharge();
			bindMileageRange();
		}

		public final void bindRecommendCharge() {
			int recommend = callInfo.GetInt("Key_UpCustomerKey_nRecommendCharge");
			// A zero recommendation hides the line; any non-zero value, negative included, is
			// formatted and its amount part coloured with DeviceUtils.applyTextColor.
			if(recommend != 0) {
				String recommendText = context.getString(StringRes.word_format_recommend_add_charge_dash_key, AppUtils.FormatNumber(recommend));
				SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(StringRes.word_format_recommend_add_charge_dash, recommendText));
				builder = DeviceUtils.applyTextColor(builder, recommendText, ContextCompat.getColor(context, ColorRes.c_ff3a5a), false);
				recommendAddChargeText.setText(builder);
				recommendAddChargeText.setVisibility(View.VISIBLE);
			} else {
				recommendAddChargeText.setText("");
				recommendAddChargeText.setVisibility(View.GONE);
			}
		}

		/**
		 * Builds the label from two booleans in callInfo: an optional prefix when the consign flag
		 * is set, followed by one of two labels chosen by the manual-transmission flag. If reading
		 * the flags throws, whatever was appended so far is returned.
		 */
		public String carType() {
			StringBuilder carType = new StringBuilder();
			try {
				boolean consign = callInfo.GetBoolean("Key_CallRcpKey_bConsign");
				boolean manual = callInfo.GetBoolean("Key_CallRcpKey_bCarStick");

				if(consign)
					carType.append("탁송/");
				carType.append(manual ? "수동 차량" : "오토 차량");
			} catch(Throwable t) {
				Logger.error(t);
			}
			return carType.toString();
		}

		public final void bindCarType() {
			String carType = carType();
			carTypeText.setText(TextUtils.isEmpty(carType) ? "" : carType);
			carTypeText.setVisibility(!TextUtils.isEmpty(carType) ? View.VISIBLE : View.GONE);
		}

		/**
		 * Works out the mileage amounts the user may apply to this call, each a multiple of the
		 * user's mileage unit, and whether the mileage controls are enabled and visible.
		 */
		public final void bindMileageRange() {
			try {
				Params user = SessionManager.getInstance().getUser();
				int charge = callInfo.GetInt("Key_CallRcpChargeKey_nCharge") + callInfo.GetInt("Key_CallRcpKey_nAddCharge");
				int unit = user.GetInt("Key_CallKey_nRcpMileageUnit");
				// A missing or non-positive unit falls back to 1000, which also keeps the modulo
				// operations below from dividing by zero.
				if(unit <= 0)
					unit = 1000;
				// round the minimum up and the maximum down to a multiple of the unit
				int validMin = user.GetInt("Key_CallKey_nMinRcpMileage");
				// Example with unit 1000: a configured minimum of 1500 leaves 500, so it becomes
				// 2000. A negative minimum has a non-positive remainder in Java, skips rounding
				// and is clamped to 0 below.
				if(validMin % unit > 0)
					validMin += (unit - validMin % unit);
				if(validMin < 0)
					validMin = 0;

				// The maximum is the smallest of the call charge, the user's balance and the
				// configured maximum, then rounded down. Example: charge 23000, balance 7800,
				// configured max 10000 gives 7800, then 7800 - 800 = 7000.
				int validMax = Math.min(charge, Math.min(user.GetInt("Key_MileageKey_nUser"), user.GetInt("Key_CallKey_nMaxRcpMileage")));
				if(validMax > 0)
					validMax -= (validMax % unit);
				if(validMax < 0)
					validMax = 0;

				boolean enabled = true;
				// Mileage is turned off and the range zeroed when the user may not use mileage or
				// the minimum is not positive; a maximum that is zero or below the minimum also
				// disables it, but the latter keeps the numbers.
				if(!user.GetBoolean("Key_CallKey_bUseMileage") || validMin <= 0) {
					enabled = false;
					validMin = 0;
					validMax = 0;
				}
				if(enabled && (validMax <= 0 || validMin <= 0)) {
					enabled = false;
					validMin = 0;
					validMax = 0;
				}
				if(enabled && validMax < validMin) {
					enabled = false;
				}

				// Fields are rewritten only when some value differs from the stored range, so
				// visibility is recomputed only on a change.
				if(mileageRange.min != validMin || mileageRange.max != validMax || mileageRange.unit != unit || mileageRange.enabled != enabled) {
					mileageRange.min = validMin;
					mileageRange.max = validMax;
					mileageRange.unit = unit;
					mileageRange.enabled = enabled;
					boolean isCredit = callInfo.GetInt("Key_CallRcpKey_nPayType") == 1;
					// This is an assignment inside the condition: visible first becomes max > 0 &&
					// min > 0, and when that holds it is replaced by whether the pay type equals
					// 1. The net result is visible only for a positive range with pay type 1.
					if (mileageRange.visible = mileageRange.max > 0 && mileageRange.min > 0) {
						mileageRange.visible = isCredit;
					}
				}
				if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
					// When the minimum equals one unit a shorter description with only the unit is
					// shown; otherwise both minimum and unit are formatted in.
					if(mileageRange.min == mileageRange.unit)
						mileageUseDescText.setText(context.getString(StringRes.word_use_mileage_desc, AppUtils.FormatNumber(mileageRange.unit)));
					else
						mileageUseDescText.setText(context.getString(StringRes.word_use_mileage_desc_width_min, AppUtils.FormatNumber(mileageRange.min), AppUtils.FormatNumber(mileageRange.unit)));
				}
			} catch(Throwable t) {
				Logger.error(t);
			}
		}

		public final void bindCharge() {
			try {
				Params user = SessionManager.getInstance().getUser();
				int addCharge = callInfo.GetInt("Key_UpCustomerKey_nAdd");
				// A positive add charge gets a leading plus sign; zero and negative values are
				// formatted as they are, and the text colour picks one of three resources by the
				// sign.
				String chargeFormatType = (addCharge > 0 ? "+" : "") + AppUtils.FormatNumber(addCharge) + context.getString(StringRes.word_charge_unit);
				int addChargeTextColor = ContextCompat.getColor(context, addCharge > 0 ? ColorRes.text_add_charge_p : addCharge == 0 ? ColorRes.text_add_charge_n : ColorRes.text_add_charge_m);

				if(SessionManager.getInstance().getApp_ui_type().equals("A"))
					addChargeText.setText(chargeFormatType);
				addChargeText.setTextColor(addChargeTextColor);

				String chargeDesc = AppManager.getInstance().rcpChargeDescription(callInfo);
				chargeDescText.setText(TextUtils.isEmpty(chargeDesc) ? "" : String.format("(%s)", chargeDesc));
				chargeDescText.setVisibility(TextUtils.isEmpty(chargeDesc) ? View.GONE : View.VISIBLE);

				// In UI type "B" the recommendation line is reused to show the charge description
				// in parentheses instead of the recommended amount.
				if(SessionManager.getInstance().getApp_ui_type().equals("B")) {
					recommendAddChargeText.setText(!TextUtils.isEmpty(chargeDesc) ? String.format("(%s)", chargeDesc) : "");
					recommendAddChargeText.setVisibility(!TextUtils.isEmpty(chargeDesc) ? View.VISIBLE : View.GONE);}

				boolean ableChangeFee = callInfo.GetBoolean("Key_UpCustomerKey_bAble") && user.GetBoolean("Key_CallKey_bChangeRcpCharge");
				// When both the call and the user allow fee changes, the total is the customer
				// charge plus the added amount; otherwise it is the stored call charge. Example:
				// 20000 + 3000 = 23000, and with the flag checked below and a revise of 500 it
				// shows 23500.
				int charge = ableChangeFee ? callInfo.GetInt("Key_UpCustomerKey_nCharge") + callInfo.GetInt("Key_UpCustomerKey_nAdd") : callInfo.GetInt("Key_CallRcpChargeKey_nCharge");
				if(callInfo.GetBoolean("Key_CallRcpKey_bGNo")) {
					int revise = callInfo.GetInt("Key_CallRcpKey_nChargeRevise");
					if(revise > 0)
						charge += revise;
				}
				totalFeeText.setText(AppUtils.FormatNumber(charge));
				// UI type "B" shows the total in the add-charge text instead of the signed add
				// amount set above for "A".
				if(SessionManager.getInstance().getApp_ui_type().equals("B"))
					addChargeText.setText(AppUtils.FormatNumber(charge));
			} catch(Throwable t) {
				Logger.error(t);
			}
		}

		public final void bindCash() {
			try {
				// Cash due is the stored cash plus the added charge minus the added mileage; with
				// 20000, 1000 and 2000 it shows 19000.
				int charge = callInfo.GetInt("Key_CallRcpKey_nCash") + callInfo.GetInt("Key_UpCustomerKey_nAdd") - callInfo.GetInt("Key_UpCustomerKey_nAddMileage");
				cashText.setText(AppUtils.FormatNumber(charge) + context.getString(StringRes.word_charge_unit));
			} catch(Throwable t) {
				Logger.error(t);
			}
		}

		public final void bindStateMessage() {
			try {
				int state = callInfo.GetInt("Key_CallRcpKey_nState");
				StringBuilder message = new StringBuilder();
				// Only the listed state codes produce a message, and the text variant depends on
				// the session's UI type values; any other state leaves the builder empty and hides
				// the message block.
				if(state == 11) {
					if (SessionManager.getInstance().getApp_ui_type_1().equals("D"))
						message.append(context.getString(StringRes.message_call_rcp_state_each_d));
					else
						message.append(context.getString(StringRes.message_call_rcp_state_each));
				}
				else if(state == 15 || state == 30) {
					if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
						if(SessionManager.getInstance().getApp_ui_type_1().equals("D"))
							message.append(context.getString(StringRes.message_call_rcp_state_driving_d));
						else
							message.append(context.getString(StringRes.message_call_rcp_state_driving));
					} else
						message.append(context.getString(StringRes.message_call_rcp_state_driving_1));
				}

				if(TextUtils.isEmpty(message.toString())) {
					messageLayout.setVisibility(View.GONE);
					messageStateText.setText("");
					messageStateWarnText.setText("");
				} else {
					messageLayout.setVisibility(View.VISIBLE);
					messageStateText.setText(message.toString());
					StringBuilder warn = new StringBuilder();
					// The same warning line follows the message for every state that produced one.
					if(state == 11 || state == 15 || state == 30) {
						warn.append(context.getString(StringRes.message_call_rcp_state_driving_warn));
					}
					messageStateWarnText.setText(warn.toString());
				}
			} catch(Throwable t) {
				Logger.error(t);
			}
		}

		public final void bindMileageBalance() {
			try {
				// Does nothing while the mileage range is not visible, so the mileage texts keep
				// their previous values.
				if(mileageRange.visible) {
					int useCharge = callInfo.GetInt("Key_CallRcpKey_nMileage") + callInfo.GetInt("Key_UpCustomerKey_nAddMileage");
					useMileageText.setText(AppUtils.FormatNumber(useCharge) + context.getString(StringRes.word_point_unit));
					// Remaining balance is the customer's mileage minus what was added in this
					// screen; zero or less clears the balance line.
					int remainBalance = callInfo.GetInt("Key_UpCustomerKey_nMileage") - callInfo.GetInt("Key_UpCustomerKey_nAddMileage");
					if(remainBalance > 0) {
						String balance = context.getString(StringRes.word_mileage_balance_desc_key, AppUtils.FormatNumber(remainBalance));
						SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(StringRes.word_mileage_balance_desc, balance));
						builder = DeviceUtils.applyTextColor(builder, balance, ContextCompat.getColor(context, ColorRes.c_ff3a5a), false);
						mileageBalanceText.setText(builder);
					} else
						mileageBalanceText.setText("");
				}
			} catch(Throwable t) {
				Logger.error(t);
			}
		}

		public final boolean bindReservation() {
			try {
				DateFormat dateFormat = AppConstants.DateFormats.DotDateWeekTime;

				int alarm = callInfo.GetInt("Key_CallRcpKey_nReserveAlarm");
				// Non-positive alarm values give an empty text, 60 or more uses a fixed hour
				// string, and values in between are formatted into the minutes string.
				reservationAlarmText.setText(alarm <= 0 ? "" : alarm >= 60 ? context.getString(StringRes.word_call_reservation_alarm_hour) : context.getString(StringRes.word_call_reservation_alarm, alarm));

				long time = callInfo.GetLong("Key_CallRcpKey_nReserveTime");
				// A reserve time of 0 means no reservation and hides the whole reservation block.
				// Returns false only when an exception was logged.
				if(time != 0) {
					Date date = new Date(time);
					reservationDateTimeText.setText(dateFormat.format(date));
					reservationLayout.setVisibility(View.VISIBLE);
				} else {
					reservationDateTimeText.setText("");
					reservationLayout.setVisibility(View.GONE);
				}
				return true;
			} catch(Throwable t) {
				Logger.error(t);
				return false;
			}
		}

		public final void bindRider() {
			try {
				int state = callInfo.GetInt("Key_CallRcpKey_nState");
				// Rider details show only when a rider number is set and the call is in one of the
				// listed states; otherwise every rider field is cleared so a reused holder shows
				// nothing stale.
				if(callInfo.GetInt("Key_RiderKey_nRNo") != 0 && (state == 11 || state == 15 || state == 30)) {
					riderLayout.setVisibility(View.VISIBLE);

					String imageUrl = callInfo.GetString("Key_RiderKey_sPhotoUrl");
					if (!TextUtils.isEmpty(imageUrl)) {
						// resetRiderImage is passed as the callback argument of
						// SmartAppUtil.setImage; it puts the default person icon back.
						SmartAppUtil.setImage(riderImage, imageUrl, new CircleCrop(), this::resetRiderImage);
					} else {
						riderImage.setImageResource(Drawables.ic_person_24);
					}

					String riderName = callInfo.GetString("Key_RiderKey_sName");
					if(!TextUtils.isEmpty(riderName)) {
						// The longer suffix is removed before the shorter one, otherwise removing
						// the shorter first would leave a fragment of the longer; the suffix is
						// then appended once, so it never appears twice.
						riderName = riderName.replace("기사님", "");
						riderName = riderName.replace("기사", "");
						riderNameText.setText(AppUtils.formatJoinString(" ", riderName, "기사님"));
					} else
						riderNameText.setText("");

					riderNumberText.setText(String.format("#%d", callInfo.GetInt("Key_RiderKey_nRNo")));

					// Insurance info shows only when both the ID and the number are non-empty,
					// joined with " / ".
					if(!TextUtils.isEmpty(callInfo.GetString("Key_RiderKey_sInsuranceID")) && !TextUtils.isEmpty(callInfo.GetString("Key_RiderKey_sInsuranceNumber"))) {
						riderInsuranceText.setText(AppUtils.formatJoinString(" / ", callInfo.GetString("Key_RiderKey_sInsuranceID"), callInfo.GetString("Key_RiderKey_sInsuranceNumber")));
						riderInsuranceGroup.setVisibility(View.VISIBLE);
					} else {
						riderInsuranceText.setText("");
						riderInsuranceGroup.setVisibility(View.GONE);
					}
				} else {
					riderLayout.setVisibility(View.GONE);

					riderImage.setImageResource(Drawables.transparent);
					riderNameText.setText("");
					riderNumberText.setText("");

					riderInsuranceGroup.setVisibility(View.GONE);
					riderInsuranceText.setText("");
				}
			} catch(Throwable t) {
				Logger.error(t);
			}
		}

		private void resetRiderImage() {
			riderImage.setImageResource(Drawables.ic_person_24);
		}

		public final void bindAddChargeLayout() {
			try {
				// The add-charge block needs both the adapter flag and the call's change-allowed
				// flag; when the adapter flag is off, the rest of the method is skipped and the
				// other groups keep their visibility.
				addChargeLayout.setVisibility(showChangeCharge && callInfo.GetBoolean("Key_UpCustomerKey_bAble") ? View.VISIBLE : View.GONE);
				if(!showChangeCharge)
					return;

				// The mileage row also needs the computed mileage range to be visible, while the
				// cash row depends only on the fee input being shown.
				mileageGroup.setVisibility(inputFeeLayoutShown && mileageRange.visible ? View.VISIBLE : View.GONE);
				cashGroup.setVisibility(inputFeeLayoutShown ? View.VISIBLE : View.GONE);

				// Removing before adding keeps exactly one registration even though this runs on
				// every bind.
				cashGroup.getViewTreeObserver().removeOnGlobalLayoutListener(scrollListener);
				cashGroup.getViewTreeObserver().addOnGlobalLayoutListener(scrollListener);

				Params user = SessionManager.getInstance().getUser();
				int state = callInfo.GetInt("Key_CallRcpKey_nState");
				boolean ableChangeFee = callInfo.GetBoolean("Key_UpCustomerKey_bAble") && user.GetBoolean("Key_CallKey_bChangeRcpCharge");
				int charge = ableChangeFee ? callInfo.GetInt("Key_UpCustomerKey_nCharge") + callInfo.GetInt("Key_UpCustomerKey_nAdd") : callInfo.GetInt("Key_CallRcpChargeKey_nCharge");
				// For "A", the total-fee block is hidden when the charge is not positive or the
				// state is 40. Other UI types additionally hide it for the listed states when the
				// fee can be changed, showing the add-charge block instead.
				if(SessionManager.getInstance().getApp_ui_type().equals("A"))
					totalFeeLayout.setVisibility(charge <= 0 || state == 40 ? View.GONE : View.VISIBLE);
				else {
					if (ableChangeFee && (state == 9 || state == 8 || state == 10 || state == 6)) {
						totalFeeLayout.setVisibility(View.GONE);
						addChargeLayout.setVisibility(View.VISIBLE);
					} else {
						totalFeeLayout.setVisibility(charge <= 0 || state == 40 ? View.GONE : View.VISIBLE);
					}
				}
			} catch(Throwable t) {
				Logger.error(t);
			}
		}

		/**
		 * Runs on every global layout of the cash group, but scrolls only while the fee input is
		 * shown and readyToScroll is set, clearing it so later layouts do not scroll again.
		 */
		private void scrollWhenReady() {
			if(inputFeeLayoutShown && readyToScroll) {
				readyToScroll = false;
				smoothScrollToPosition(getItemCount() - 1);
			}
		}

		@Override
		public void onClick(View v) {
			try {
				if(v.getId() == ResourceIds.btn_add_charge_minus || v.getId() == ResourceIds.btn_add_charge_plus || v.getId() == ResourceIds.btn_cash_plus || v.getId() == ResourceIds.btn_cash_minus) {
					int payType = callInfo.GetInt("Key_CallRcpKey_nPayType");
					// For these pay types the charge cannot be changed here; a dialog offers to
					// call the company phone from the user profile and nothing is changed.
					if(payType == 114 || payType == 2) {
						DialogHelper.showMessage(context, context.getString(StringRes.message_call_center_for_up_customer_card_credit_type), context.getString(StringRes.word_call_phone_manger), context.getString(StringRes.cancel), true, true, new Callback() {
							@Override
							public void run(Object... args) {
								try {
									Params user = SessionManager.getInstance().getUser();
									String phoneNumber = DeviceUtils.phoneNumber(user.GetString("Key_CompanyKey_sPhone"));
									AppUtils.MakeCall(context, phoneNumber);
								} catch(Throwable t) {
									Logger.error(t);
								}
							}
						}, null);
						return;
					}

					Params user = SessionManager.getInstance().getUser();

					int unitSign = v.getId() == ResourceIds.btn_add_charge_minus || v.getId() == ResourceIds.btn_cash_minus ? -1 : 1;
					int charge = callInfo.GetInt("Key_UpCustomerKey_nCharge");
					// The step is the user's charge unit with the button's sign, so minus buttons
					// subtract one unit and plus buttons add one.
					int changeUnit = SessionManager.getInstance().getUser().GetInt("Key_CallKey_nRcpChargeUnit") * unitSign;

					int addCharge = callInfo.GetInt("Key_UpCustomerKey_nAdd");
					int useMileage = callInfo.GetInt("Key_CallRcpKey_nMileage");
					int addMileage = callInfo.GetInt("Key_UpCustomerKey_nAddMileage");

					if(unitSign > 0) {  //++
						// Adding is refused once the added amount would exceed the call's maximum
						// extra charge.
						if(addCharge + changeUnit > callInfo.GetInt("Key_UpCustomerKey_nMaxCharge"))
							return;
					} else {  //--
						if(!user.GetBoolean("Key_CallKey_bDiscountRcpCharge"))
							return;
						int minCharge = user.GetInt("Key_CallKey_nMinDiscountRcpCharge");
						int percent = user.GetInt("Key_CallKey_nDiscountRcpChargePercent");
						// The discount cap is percent of the base charge, truncated to int.
						// Example: charge 20000 and 10 percent gives 2000, so with a 1000 unit the
						// add charge can go 0, -1000, -2000 and the next press (-3000 < -2000) is
						// refused.
						int max = (int) ((double) charge * percent / 100.0);
						if(minCharge < 0 || percent < 0 || percent > 100)
							return;
						// Lowering is also refused if the amount still owed after mileage would go
						// negative, or the final charge would fall below the user's minimum
						// discounted charge.
						if(charge - useMileage - addMileage + addCharge + changeUnit < 0)
							return;
						if(charge + addCharge + changeUnit < minCharge)
							return;
						if(addCharge + changeUnit < unitSign * max)
							return;
					}

					addCharge += changeUnit;
					callInfo.Set("Key_UpCustomerKey_nAdd", addCharge);

					// Any non-zero pay type opens the fee input before the rebinds below, so
					// bindAddChargeLayout already shows the cash group and re-arms its layout
					// listener.
					if(payType != 0)
						showInputFeeLayout();

					bindAddChargeLayout();
					bindCharge();
					bindCash();

					// Mileage balance is refreshed only for pay type 1, the same pay type
					// bindMileageRange needs for mileage to be visible.
					if(payType == 1)
						bindMileageBalance();
					return;
				}

				if(v.getId() == ResourceIds.btn_add_mileage_minus || v.getId() == ResourceIds.btn_add_mileage_plus) {
					// Buttons do nothing while bindMileageRange has the range disabled; the step
					// is the stored mileage unit.
					if(!mileageRange.enabled)
						return;
					Params user = SessionManager.getInstance().getUser();

					int unitSign = v.getId() == ResourceIds.btn_add_mileage_minus ? -1 : 1;

					int charge = callInfo.GetInt("Key_UpCustomerKey_nCharge");
					int addCharge = callInfo.GetInt("Key_UpCustomerKey_nAdd");
					int useMileage = callInfo.GetInt("Key_CallRcpKey_nMileage");

					int totalMileage = callInfo.GetInt("Key_UpCustomerKey_nMileage");
					int useAddMileage = callInfo.GetInt("Key_UpCustomerKey_nAddMileage");
					int changeUnit = mileageRange.unit * unitSign;

					// A customer balance below the required minimum blocks both directions.
					if(totalMileage < mileageRange.min)
							return;

					if (unitSign > 0) {
						if (useAddMileage + changeUnit > totalMileage)
							return;
						// Adding is capped by the customer's balance and by the remaining charge
						// after existing mileage use plus the added charge, so mileage cannot
						// exceed what is owed.
						if (useAddMileage + changeUnit > charge - useMileage + addCharge)
							return;
					} else {
						int minCharge = user.GetInt("Key_CallKey_nMinDiscountRcpCharge");

						// Lowering is refused when the total mileage used would go negative or the
						// charge plus additions is below the user's minimum discounted charge.
						if (useAddMileage + changeUnit + useMileage < 0)
							return;
						if (useAddMileage + changeUnit > totalMileage)
							return;
						if(charge + addCharge < minCharge)
							return;
					}

					useAddMileage += changeUnit;
					callInfo.Set("Key_UpCustomerKey_nAddMileage", useAddMileage);

					// UI type "B" shows the total in the add-charge area, so that block is rebound
					// too after mileage changes.
					if(SessionManager.getInstance().getApp_ui_type().equals("B"))
						bindAddChargeLayout();

					bindCharge();
					bindMileageBalance();
					bindCash();
					return;
				}

				if(v.getId() == ResourceIds.btn_rider_call) {
					String riderPhone = callInfo.GetString("Key_RiderKey_sPhone");
					String phoneNumber = DeviceUtils.phoneNumber(riderPhone);
					// The dialog opens only when DeviceUtils produces a non-empty number from the
					// rider's phone.
					if(TextUtils.isEmpty(phoneNumber))
						return;

					DialogHelper.showMessage(context, context.getString(StringRes.message_call_phone_rider), true, true, new Callback() {
						@Override
						public void run(Object... args) {
							try {
								AppUtils.MakeCall(context, phoneNumber);
							} catch(Throwable t) {
								Logger.error(t);
							}
						}
					}, null);
					return;
				}
			} catch(Throwable t) {
				Logger.error(t);
			}
		}
	}

	//-------------------------------------------------
	// 위치 정보 및 콜 요금 관련 기능
	//
	//-------------------------------------------------

	public void setShowChangeCharge(boolean show) {
		// Read by bindAddChargeLayout on the next footer bind; changing it does not rebind by
		// itself.
		this.showChangeCharge = show;
	}

	public void showInputFeeLayout() {
		// Also set by the footer's fee buttons; the mileage and cash groups and the scroll
		// listener take effect only on the next bindAddChargeLayout.
		this.inputFeeLayoutShown = true;
	}

	public void hideInputFeeLayout() {
		this.inputFeeLayoutShown = false;
	}

	public void setCallback(OnLocationSearchListener callback) {
		this.callback = callback;
	}

	public void readyToScrollView() {
		// Allows the footer's layout listener to scroll to the last row once more the next time
		// the fee input is laid out.
		readyToScroll = true;
	}
}
