/*
 * Turns one call order into a scrolling form: the route's locations come first as a start row,
 * optional via rows and a destination row, then one charge panel and one options panel. Each view
 * holder reads and writes the shared callInfo.rcp Params directly, so a tap changes a key and then
 * re-binds from the stored values. Layouts and which widgets exist depend on SessionManager's UI
 * type ("A" or "B") and on sub-type "C" or "D". The host hears of changes through
 * CallOrderCallback: change() when the bGNo flag flips, and reservation(index) when the
 * reservation area is tapped. The adapter also holds the reservation time, alarm and reservation
 * flag for the host.
 */
package app.call.ui2;

import android.content.Context;
import android.graphics.Color;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import callback.Callback;
import app.rallator.AppConstants;
import app.rallator.CallRcpKeys;
import androidx.core.content.ContextCompat;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.call.ContactDialog;
import app.call.DialogHelper;
import com.lantevik.smartapp.R;
import app.task.DeviceUtils;

import gun0912.tedkeyboardobserver.TedKeyboardObserver;

import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.KeyboardHeightPopup;
import com.lantevik.smartapp.util.LocationStore;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;
import com.lantevik.smartapp.widget.CheckableConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Row layout: one row per entry in callInfo.locations, then the charge panel, then the options
 * panel, so the item count is always the location count plus two.
 */
public class CallOrderAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating rows, resolving strings and colours, showing toasts and dialogs, and
     * getting the input method service.
     */
    public final BaseActivity context;

    /**
     * Shared with the caller and never copied: holders read locations and rcp at bind time, so
     * changes made elsewhere show up only after that row is bound again.
     */
    public final LocationStore callInfo;

    /**
     * Stays null until RecyclerView attaches this adapter; nothing in the shown holders reads it.
     */
    public RecyclerView recyclerView;

    //Dialog
    public ContactDialog rcpPhoneDialog = null;

    /**
     * Reservation time kept as one instance for the adapter's whole life; the constructor sets it
     * and setCalendar copies fields into it instead of replacing it, so a reference from
     * getCalendar stays valid.
     */
    public final Calendar calendar = Calendar.getInstance();

    /**
     * Null until setCallback is called; the charge paths check for null before change(), but the
     * options row's reservation tap calls it directly, so it must be set before the options row
     * can be tapped.
     */
    public CallOrderCallback callback;

    /**
     * Chooses which of the two alarm groups bindAlarm shows: the after-reservation group when
     * true, the before-reservation group when false.
     */
    public boolean reservation;

    /**
     * Held only for the host through getAlarm and setAlarm; no holder here reads it.
     */
    public int alarm;

    /**
     * Sets up state only; rows are produced later by RecyclerView through onCreateViewHolder and
     * onBindViewHolder.
     */
    public CallOrderAdapter(final BaseActivity context, final LocationStore callInfo) {
        this.context = context;
        this.callInfo = callInfo;
        this.callback = null;

        // Copies now down to the minute and drops seconds and milliseconds, then adds two hours.
        // Example: now 14:37:52.123 gives 16:37:00.000; now 23:10 rolls to 01:10 on the next day
        // because add carries into the date.
        Calendar now = Calendar.getInstance();
        this.calendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), 0);
        this.calendar.set(Calendar.MILLISECOND, 0);
        this.calendar.add(Calendar.HOUR, 2);

        this.reservation = false;
        this.alarm = 0;
    }

    @Override
    public int getItemCount() {
        // Example: three locations give five rows, with positions 0 to 2 as route rows, 3 as the
        // charge panel and 4 as the options panel. With no locations, position 0 is the charge
        // panel and position 1 the options panel.
        return callInfo.locations.size() + 2;
    }

    // 1: start, 2: via, 3: destination, 4: charge, 5: options
    @Override
    public int getItemViewType(final int position) {
        // Position 0 is tested before the last-location test, so a list with a single location
        // yields only a start row and no destination row; with two locations there are no via
        // rows.
        int result;
        if (position < callInfo.locations.size()) {
            if (position == 0) {
                result = 1;
            } else if (position == callInfo.locations.size() - 1) {
                result = 3;
            } else {
                result = 2;
            }
        } else if (position == callInfo.locations.size()) {
            // The first position past the locations is the charge panel; anything beyond it is the
            // options panel.
            result = 4;
        } else {
            result = 5;
        }
        return result;
    }

    /**
     * The superclass call is kept before storing the reference so base attach handling still runs.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Dispatches on the holder's runtime class rather than the view type. The charge panel ignores
     * the position because it renders only from rcp, and any Throwable from a bind is logged so
     * one bad row does not stop the list.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof StartViewHolder) {
                ((StartViewHolder) holder).bind(position);
            } else if (holder instanceof ViaViewHolder) {
                ((ViaViewHolder) holder).bind(position);
            } else if (holder instanceof DestViewHolder) {
                ((DestViewHolder) holder).bind(position);
            } else if (holder instanceof ChargeViewHolder) {
                ((ChargeViewHolder) holder).bind();
            } else if (holder instanceof OptionsViewHolder) {
                ((OptionsViewHolder) holder).bind(position);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Stays null when the view type is outside 1 to 5 or when inflation throws, since the
        // exception is only logged.
        RecyclerView.ViewHolder result = null;
        try {
            if (viewType == 1) {
                result = new StartViewHolder(LayoutInflater.from(this.context).inflate(R.layout.recycler_item_call_order_start, parent, false));
            } else if (viewType == 2) {
                result = new ViaViewHolder(LayoutInflater.from(this.context).inflate(R.layout.recycler_item_call_order_via, parent, false));
            } else if (viewType == 3) {
                result = new DestViewHolder(LayoutInflater.from(this.context).inflate(R.layout.recycler_item_call_order_dest, parent, false));
            } else if (viewType == 4) {
                // Charge layout choice: UI type "A" with sub-type "C" or "D" uses the _2 layout,
                // other "A" sub-types use the plain layout, and every non-"A" type uses the _1
                // layout. The options panel below uses the same mapping.
                if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    if (SessionManager.getInstance().getApp_ui_type_1().equals("C") || SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                        result = new ChargeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.recycler_item_call_order_charge_2, parent, false));
                    } else {
                        result = new ChargeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.recycler_item_call_order_charge, parent, false));
                    }

                } else {
                    result = new ChargeViewHolder(LayoutInflater.from(this.context).inflate(R.layout.recycler_item_call_order_charge_1, parent, false));
                }
            } else if (viewType == 5) {
                if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    if (SessionManager.getInstance().getApp_ui_type_1().equals("C") || SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                        result = new OptionsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.recycler_item_call_order_option_2, parent, false));
                    } else {
                        result = new OptionsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.recycler_item_call_order_option, parent, false));
                    }

                } else {
                    result = new OptionsViewHolder(LayoutInflater.from(this.context).inflate(R.layout.recycler_item_call_order_option_1, parent, false));
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * Shows the first location as the pickup point.
     */
    public class StartViewHolder extends RecyclerView.ViewHolder {
        public TextView startPoiText;
        public TextView startAddressText;

        /**
         * Lookups run inside a try so a layout without one of these ids logs the error instead of
         * failing creation; the field then stays null and bind later fails and logs too.
         */
        public StartViewHolder(View view) {
            super(view);

            try {
                this.startPoiText = (TextView) view.findViewById(R.id.text_start_poi);
                this.startAddressText = (TextView) view.findViewById(R.id.text_start_address);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * With no POI name the address becomes the main line and the second line is hidden; with a
         * POI name the POI is the main line and the address sits below. Both branches set text and
         * visibility because holders are recycled, and a recycled row would otherwise keep the
         * previous location's state.
         */
        public synchronized void bind(final int position) {
            try {
                final Params location = callInfo.locations.get(position);
                if (TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi"))) {
                    this.startPoiText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sAddress")));
                    this.startAddressText.setText("");
                    this.startAddressText.setVisibility(View.GONE);
                } else {
                    this.startPoiText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sPoi")));
                    this.startAddressText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sAddress")));
                    this.startAddressText.setVisibility(View.VISIBLE);
                }

            } catch (Throwable e) {
                Logger.error(e);
            }
        }

    }

    /**
     * Shows a stop between the start and the destination.
     */
    public class ViaViewHolder extends RecyclerView.ViewHolder {
        public TextView viaTitleText;
        public TextView viaPoiText;
        public TextView viaAddressText;

        public ViaViewHolder(View view) {
            super(view);

            try {
                this.viaTitleText = (TextView) view.findViewById(R.id.text_via_title);
                this.viaPoiText = (TextView) view.findViewById(R.id.text_via_poi);
                this.viaAddressText = (TextView) view.findViewById(R.id.text_via_address);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        public synchronized void bind(final int position) {
            try {
                final Params location = callInfo.locations.get(position);

                // The title takes the adapter position as its number; position 0 is always the
                // start row, so the first via row shows 1.
                this.viaTitleText.setText(context.getString(R.string.word_via_colon, position));

                if (TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi"))) {
                    this.viaPoiText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sAddress")));
                    this.viaAddressText.setText("");
                    this.viaAddressText.setVisibility(View.GONE);
                } else {
                    this.viaPoiText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sPoi")));
                    this.viaAddressText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sAddress")));
                    this.viaAddressText.setVisibility(View.VISIBLE);
                }

            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Shows the last location and the route's total distance.
     */
    public class DestViewHolder extends RecyclerView.ViewHolder {
        public TextView destPoiText;
        public TextView destAddressText;
        public TextView distanceText;

        public DestViewHolder(View view) {
            super(view);
            try {
                this.destPoiText = (TextView) view.findViewById(R.id.text_dest_poi);
                this.destAddressText = (TextView) view.findViewById(R.id.text_dest_address);
                this.distanceText = (TextView) view.findViewById(R.id.text_distance);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        public synchronized void bind(final int position) {
            try {
                final Params location = callInfo.locations.get(position);

                if (TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi"))) {
                    this.destPoiText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sAddress")));
                    this.destAddressText.setText("");
                    this.destAddressText.setVisibility(View.GONE);
                } else {
                    this.destPoiText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sPoi")));
                    this.destAddressText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sAddress")));
                    this.destAddressText.setVisibility(View.VISIBLE);
                }

                // The distance comes from rcp's route data, not from the location, so it refreshes
                // only when this row is bound again; zero or a negative value shows an empty
                // label.
                final int distance = callInfo.rcp.GetInt("Key_RouteKey_nTotalDistance");
                if (distance > 0) {
                    this.distanceText.setText(SmartAppUtil.changeName(AppUtils.FormatGetDistance(distance)));
                } else {
                    this.distanceText.setText("");
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * One instance drives the whole fee area: fee choices, add charge, mileage and the cash, card
     * and corporate payment choices. Which fields are found depends on the UI type and sub-type,
     * so several stay null in some layouts. Every change goes through rcp and is then redrawn by
     * bind or by a narrower bind method.
     */
    public class ChargeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        /**
         * Written only by the keyboard observer, which is set up for UI type "B". In that type
         * most buttons ignore taps while it is true, so the typed add charge is applied by the
         * keyboard-hide path first.
         */
        public boolean keyboardVisible;

        //Default Fee Group
        public CheckableConstraintLayout defaultFeeCheck;
        public CheckedTextView defaultFeeText;

        public CheckableConstraintLayout recommendFeeCheck;
        public CheckedTextView recommendFeeText;

        @Nullable
        public Group addChargeInputGroup;
        @Nullable
        public TextView addChargeText;

        // 급송
        public CheckableConstraintLayout fastFeeCheck;
        public CheckedTextView fastFeeText;
        public TextView addChargeTitleText;//A타입 추가요금 설명
        public EditText addChargeEdit;
        /**
         * Added to the maximum charge to form the quick ("fast") fee in bindDefaultFee and
         * onClick. Example: maximum 15000 gives a quick fee of 20000.
         */
        public int addChargeStep = 5000;
        public TextView addChargeDefaultText;
        public Group addChargeGroup;

        public CheckedTextView useMileageCheck;
        @Nullable
        public TextView useMileageDescText;

        @Nullable
        public ConstraintLayout mileageInputLayout;
        @Nullable
        public Group mileageInputGroup;
        @Nullable
        public Group disableMileageGroup;
        public TextView useMileageText;
        @Nullable
        public TextView mileageBalanceText;
        // 사용 포인트
        public Group useMileageGroup;

        // 현금 결제
        public CheckedTextView cashCheck;
        @Nullable
        public Group cashInputGroup;
        @Nullable
        public ConstraintLayout cashInputLayout;
        public TextView cashText;
        public Group cashGroup;

        // 카드 결제
        public CheckedTextView cardCheck;
        @Nullable
        public ConstraintLayout cardInputLayout;
        @Nullable
        public Group cardInputGroup;
        public TextView cardText;
        public Group cardGroup;

        @Nullable
        public TextView corporationRightText;

        @Nullable
        public View hideCorporationRight;

        // 외상 결제
        public CheckedTextView corporationCheck;
        public Group corporationGroup;

        // 업무고객
        @Nullable
        public Group upCustomerGroup;

        public TextView dailyText;

        /**
         * Filled by AppManager.setRcpMileage during bindMileage; until the first bindMileage it
         * keeps its default values. Its enabled, min, max and unit fields gate the mileage buttons
         * in onClick.
         */
        public final AppConstants.NumberSetting mileageRange = new AppConstants.NumberSetting();

        /**
         * All lookups and listener setup share one try block, so any failure logs and skips every
         * later step of the constructor.
         */
        public ChargeViewHolder(View view) {
            super(view);

            try {

                this.defaultFeeCheck = (CheckableConstraintLayout) view.findViewById(R.id.check_default_fee);
                this.defaultFeeText = (CheckedTextView) view.findViewById(R.id.text_default_fee);
                this.recommendFeeCheck = (CheckableConstraintLayout) view.findViewById(R.id.check_recommend_fee);
                this.recommendFeeText = (CheckedTextView) view.findViewById(R.id.text_recommend_fee);
                this.addChargeInputGroup = (Group) view.findViewById(R.id.group_input_add_charge);
                // UI type "A" has a read-only add charge label; fast fee widgets exist only for
                // sub-types "C" and "D", and sub-type "D" also replaces the add charge explanation
                // text.
                if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    this.addChargeText = (TextView) view.findViewById(R.id.text_add_charge);
                    if (SessionManager.getInstance().getApp_ui_type_1().equals("D") || SessionManager.getInstance().getApp_ui_type_1().equals("C")) {
                        this.fastFeeCheck = (CheckableConstraintLayout) view.findViewById(R.id.check_fast_fee);
                        this.fastFeeText = (CheckedTextView) view.findViewById(R.id.text_fast_fee);
                    }
                    if(SessionManager.getInstance().getApp_ui_type_1().equals("D")){
                        this.addChargeTitleText = (TextView) view.findViewById(R.id.text_add_charge_title);
                        this.addChargeTitleText.setText(R.string.message_explain_add_extra_charge_detail_order_d);
                    }
                } else {
                    // UI type "B" has an editable add charge field instead of a label, plus the
                    // fast fee and a use-mileage check.
                    this.fastFeeCheck = (CheckableConstraintLayout) view.findViewById(R.id.check_fast_fee);
                    this.fastFeeText = (CheckedTextView) view.findViewById(R.id.text_fast_fee);
                    this.addChargeEdit = (EditText) view.findViewById(R.id.edit_add_charge);
                    // Selecting all on focus lets a new figure replace the shown thousands instead
                    // of being appended to them.
                    this.addChargeEdit.setSelectAllOnFocus(true);
                    this.addChargeDefaultText = (TextView) view.findViewById(R.id.text_add_charge_defalut);
                    this.useMileageCheck = (CheckedTextView) view.findViewById(R.id.check_use_mileage);


                    // A tap on this label focuses the edit field and opens the keyboard (see
                    // onClick).
                    this.addChargeDefaultText.setOnClickListener(this);
                }
                this.addChargeGroup = (Group) view.findViewById(R.id.group_add_charge);
                if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    this.useMileageDescText = (TextView) view.findViewById(R.id.text_use_mileage_desc);
                }
                this.mileageInputLayout = (ConstraintLayout) view.findViewById(R.id.layout_input_mileage);
                this.mileageInputGroup = (Group) view.findViewById(R.id.group_input_mileage);
                this.disableMileageGroup = (Group) view.findViewById(R.id.group_input_disable_mileage);
                this.useMileageText = (TextView) view.findViewById(R.id.text_use_mileage);
                this.mileageBalanceText = (TextView) view.findViewById(R.id.text_mileage_balance);
                this.useMileageGroup = (Group) view.findViewById(R.id.group_use_mileage);
                this.cashCheck = (CheckedTextView) view.findViewById(R.id.check_cash);
                this.cashInputLayout = (ConstraintLayout) view.findViewById(R.id.layout_input_cash);
                this.cashInputGroup = (Group) view.findViewById(R.id.group_input_cash);
                this.cashText = (TextView) view.findViewById(R.id.text_cash);
                this.cashGroup = (Group) view.findViewById(R.id.group_cash);
                this.cardCheck = (CheckedTextView) view.findViewById(R.id.check_card);
                this.cardInputLayout = (ConstraintLayout) view.findViewById(R.id.layout_input_card);
                this.cardInputGroup = (Group) view.findViewById(R.id.group_input_card);
                this.cardText = (TextView) view.findViewById(R.id.text_card);
                this.cardGroup = (Group) view.findViewById(R.id.group_card);
                this.corporationRightText = (TextView) view.findViewById(R.id.view_corporation_right);
                this.hideCorporationRight = view.findViewById(R.id.hide_corporation_right);
                this.corporationCheck = (CheckedTextView) view.findViewById(R.id.check_corporation);
                this.corporationGroup = (Group) view.findViewById(R.id.group_corporation);
                this.upCustomerGroup = (Group) view.findViewById(R.id.group_up_customer);

                this.dailyText = (TextView) view.findViewById(R.id.text_daily);

                // Every id registered from here on must exist in each charge layout this holder is
                // built with, because a missing view makes the call throw, ends the try block and
                // leaves the remaining listeners unregistered.
                view.findViewById(R.id.check_default_fee).setOnClickListener(this);
                view.findViewById(R.id.check_recommend_fee).setOnClickListener(this);
                view.findViewById(R.id.btn_add_charge_minus).setOnClickListener(this);
                view.findViewById(R.id.btn_add_charge_plus).setOnClickListener(this);
                view.findViewById(R.id.btn_mileage_minus).setOnClickListener(this);
                view.findViewById(R.id.btn_mileage_plus).setOnClickListener(this);
                // The fast fee check is wired for type "B" and for type "A" with sub-type "C" or
                // "D"; the use-mileage button is wired only for "B".
                if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                    view.findViewById(R.id.check_fast_fee).setOnClickListener(this);
                    view.findViewById(R.id.btn_use_mileage).setOnClickListener(this);
                } else if (SessionManager.getInstance().getApp_ui_type().equals("A")
                        && (SessionManager.getInstance().getApp_ui_type_1().equals("D") || SessionManager.getInstance().getApp_ui_type_1().equals("C"))) {
                    view.findViewById(R.id.check_fast_fee).setOnClickListener(this);
                }
                view.findViewById(R.id.check_cash).setOnClickListener(this);
                view.findViewById(R.id.btn_cash).setOnClickListener(this);
                view.findViewById(R.id.btn_cash_minus).setOnClickListener(this);
                view.findViewById(R.id.btn_cash_plus).setOnClickListener(this);
                view.findViewById(R.id.check_card).setOnClickListener(this);
                view.findViewById(R.id.btn_card).setOnClickListener(this);
                view.findViewById(R.id.btn_card_minus).setOnClickListener(this);
                view.findViewById(R.id.btn_card_plus).setOnClickListener(this);
                view.findViewById(R.id.check_corporation).setOnClickListener(this);

                view.findViewById(R.id.btn_corporation).setOnClickListener(this);

                // Everything in this block exists only for UI type "B", where addChargeEdit was
                // found.
                if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                    // Only logs the key, selection and text; returning false lets the key reach
                    // the field as usual.
                    this.addChargeEdit.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            Logger.debug("keycode = " + (keyCode-KeyEvent.KEYCODE_0));

                            EditText editText = ((EditText) v);
                            Logger.debug("start = "+editText.getSelectionStart()+" / end = "+ editText.getSelectionEnd());
                            Logger.debug("text = "+ editText.getText());
                            return false;
                        }
                    });

                    // Keyboard visibility drives onKeyboardToggled, whose hide branch is what
                    // turns the typed figure into an add charge.
                    TedKeyboardObserver keyboardObserver = new TedKeyboardObserver(context);
                    keyboardObserver.listen(visible -> onKeyboardToggled(visible));

                    // lastText is kept by the watcher but not read by it.
                    addChargeEdit.addTextChangedListener(new TextWatcher() {
                        public String lastText = "";

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // at most three digits (thousands)
                            if (s.length() > 3) {
                                // Keeps at most three digits (up to 999 thousands); for example
                                // "1234" becomes "123" with the cursor at the end. The nested
                                // setText fires this watcher again with length three, so it does
                                // not loop.
                                addChargeEdit.setText(addChargeEdit.getText().toString().substring(0, 3));
                                addChargeEdit.setSelection(addChargeEdit.length());
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    // Done or Next hides the keyboard and clears focus; the keyboard hiding then
                    // reaches onKeyboardToggled, which applies the value. Returning true keeps the
                    // IME from also acting on the key.
                    addChargeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                                ((EditText) view.findViewById(R.id.edit_add_charge)).clearFocus();
                                return true;
                            }
                            return false;
                        }
                    });
                }

            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * On hide, the edit loses focus and applyAddCharge runs, unless the adapter-wide
         * ignoreKeyboard flag was raised by the options panel's memo button; in that case the one
         * hide event is skipped and the flag is lowered again.
         */
        private void onKeyboardToggled(boolean visible){
            keyboardVisible = visible;

            if(keyboardVisible){
                Logger.debug("TedKeyboardObserver keyboad show");
            } else {
                Logger.debug("TedKeyboardObserver keyboad hide");
                if(ignoreKeyboard == false){
                    addChargeEdit.clearFocus();
                    applyAddCharge();
                } else {
                    ignoreKeyboard = false;
                }
            }
        }

        /**
         * Runs after the fee type dialog for cash closes. bind() compares bGNo only against its
         * own start value, which is read after the dialog already changed rcp, so the comparison
         * here against the value from before the dialog is what reports a switch to the host.
         */
        private void onCashSelected(final boolean prevGNo, final Object[] cbArgs){
            bind();

            if(prevGNo!=callInfo.rcp.GetBoolean("Key_CallRcpKey_bGNo")){
                if(callback!=null){
                    callback.change();
                }
            }
        }

        /**
         * The card counterpart of onCashSelected; it reads bGNo from the rcp captured when the tap
         * happened.
         */
        private void onCardSelected(boolean prevGNo, Params rcp, Object[] cbArgs){
            bind();

            if(prevGNo!=rcp.GetBoolean("Key_CallRcpKey_bGNo")){
                if(callback!=null){
                    callback.change();
                }
            }
        }

        /**
         * Used when the order type is 1: shows the daily text and hides every fee, add charge,
         * mileage and payment widget.
         */
        public final void hideCharges(){
            dailyText.setVisibility(View.VISIBLE);
            defaultFeeCheck.setVisibility(View.GONE);
            recommendFeeCheck.setVisibility(View.GONE);
            if (fastFeeCheck != null) {
                fastFeeCheck.setVisibility(View.GONE);
            }
            mileageInputGroup.setVisibility(View.GONE);
            upCustomerGroup.setVisibility(View.GONE);
            addChargeGroup.setVisibility(View.GONE);
            cashGroup.setVisibility(View.GONE);
            cardGroup.setVisibility(View.GONE);
            corporationGroup.setVisibility(View.GONE);
        }

        // returns true when a stale add charge was cleared
        public final boolean bindAddChargeTypeA() {
            // Add charge is offered only when rcp is not flagged bGNo and the base charge is
            // positive; an add charge left over from a case that no longer qualifies is cleared
            // and reported through the return value, which bind ignores.
            boolean result = false;
            try {
                SessionManager.getInstance().getUser();
                final Params rcp = callInfo.rcp;
                final boolean isGeneralRcp = rcp.GetBoolean("Key_CallRcpKey_bGNo");
                final boolean showAddCharge = !isGeneralRcp && rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0;
                if (!showAddCharge && rcp.GetInt("Key_CallRcpKey_nAddCharge") > 0) {
                    result = true;
                    rcp.Clear("Key_CallRcpKey_nAddCharge");
                }
                addChargeInputGroup.setVisibility(showAddCharge ? View.VISIBLE : View.GONE);
                final int addCharge = rcp.GetInt("Key_CallRcpKey_nAddCharge");
                // Shows base plus add charge as one total with the currency unit. Example: charge
                // 12000 and add charge 2000 show the formatted 14000.
                String strCharge = AppUtils.FormatNumber(rcp.GetInt("Key_CallRcpChargeKey_nCharge")+addCharge)+context.getString(R.string.word_charge_unit);
                if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    addChargeText.setText(strCharge);
                } else {
                    addChargeEdit.setText(strCharge);
                }
                addChargeGroup.setVisibility(showAddCharge ? View.VISIBLE : View.GONE);
            } catch (Throwable e) {
                Logger.error(e);
            }
            return result;
        }

        // returns true when a stale add charge was cleared
        public final boolean bindAddChargeTypeB() {
            // The type "B" form shows the same total in the editable field in thousands and
            // colours it by the sign of the add charge.
            boolean result = false;
            try {
                SessionManager.getInstance().getUser();
                final Params rcp = callInfo.rcp;
                final boolean isGeneralRcp = rcp.GetBoolean("Key_CallRcpKey_bGNo");
                final boolean showAddCharge = !isGeneralRcp && rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0;
                if (!showAddCharge && rcp.GetInt("Key_CallRcpKey_nAddCharge") > 0) {
                    result = true;
                    rcp.Clear("Key_CallRcpKey_nAddCharge");
                }
                addChargeInputGroup.setVisibility(showAddCharge ? View.VISIBLE : View.GONE);
                final int addCharge = rcp.GetInt("Key_CallRcpKey_nAddCharge");

                // shown in thousands
                String strCharge = AppUtils.FormatNumber(Math.abs((rcp.GetInt("Key_CallRcpChargeKey_nCharge")+addCharge)/1000));
                // Integer division truncates before formatting: charge 12000 plus add charge 3500
                // gives 15 for 15500. applyAddCharge compares the typed value with this same
                // truncated figure.
                addChargeEdit.setText(strCharge);
                // Black for no add charge, red for a positive one and blue for a discount; the
                // default label follows the same colour.
                addChargeEdit.setTextColor(addCharge==0?Color.BLACK:addCharge>0?Color.RED:Color.BLUE);
                addChargeDefaultText.setTextColor(addCharge==0?Color.BLACK:addCharge>0?Color.RED:Color.BLUE);
                addChargeGroup.setVisibility(showAddCharge ? View.VISIBLE : View.GONE);

                // Rebinding while the keyboard is open hides it and clears focus. The resulting
                // hide event runs applyAddCharge, which returns early when the field still shows
                // the stored total.
                if(keyboardVisible == true) {
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(addChargeEdit.getWindowToken(),0);
                    ((EditText) itemView.findViewById(R.id.edit_add_charge)).clearFocus();
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
            return result;
        }

        // returns true when the selected charge was changed
        public final boolean bindDefaultFee(){
            // Returns true only when it wrote a new base charge into rcp; each branch returns
            // false early when the stored charge already matches what is shown.
            boolean result = false;
            try {
                final Params rcp = callInfo.rcp;
                // Sub-type "D" ignores the bGNo flag here. For other sub-types a bGNo order gets
                // -1 for minimum, maximum and current charge, so the single-price branch picks -1,
                // hides the default option and writes nothing.
                final boolean GNo = (SessionManager.getInstance().getApp_ui_type_1().equals("D") ? false : rcp.GetBoolean("Key_CallRcpKey_bGNo"));
                final int minCharge = GNo?-1:rcp.GetInt("Key_CallRcpChargeKey_nMinCharge");
                final int maxCharge = GNo?-1:rcp.GetInt("Key_CallRcpChargeKey_nMaxCharge");
                final boolean isChargeRcp = !GNo;
                if(SessionManager.getInstance().getApp_ui_type().equals("A")){
                    if (SessionManager.getInstance().getApp_ui_type_1().equals("C") || SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                        // The quick fee is offered only for order type 0; otherwise it is -1,
                        // which no stored charge is expected to equal, and its option is hidden.
                        boolean showQuickFee = AppManager.getInstance().getOrderType() == 0;
                        final int quickFee = showQuickFee ? rcp.GetInt("Key_CallRcpChargeKey_nMaxCharge") + addChargeStep : -1;
                        final int curCharge = isChargeRcp ? rcp.GetInt("Key_CallRcpChargeKey_nCharge") : -1;
                        // Single-price case: used when either bound is missing or both are equal.
                        // The highest of current, minimum and maximum is shown as the one checked
                        // option. Example: minimum and maximum 10000 with a stored 8000 write
                        // 10000; a stored 12000 is kept.
                        if (maxCharge <= 0 || minCharge <= 0 || minCharge == maxCharge) {
                            final int selectedCharge = Math.max(curCharge, Math.max(minCharge, maxCharge));
                            defaultFeeCheck.setVisibility(selectedCharge >= 0 ? View.VISIBLE : View.GONE);
                            defaultFeeText.setText(AppUtils.FormatNumber(selectedCharge));
                            defaultFeeCheck.setChecked(true);
                            recommendFeeCheck.setVisibility(View.GONE);
                            recommendFeeText.setText("");
                            recommendFeeCheck.setChecked(false);
                            fastFeeCheck.setVisibility(View.GONE);
                            fastFeeText.setText("");
                            fastFeeCheck.setChecked(false);
                            if (curCharge != selectedCharge) {
                                rcp.Set("Key_CallRcpChargeKey_nCharge", selectedCharge);
                            } else {
                                return result;
                            }
                        } else {
                            // Range case: minimum, maximum and quick fee each get an option. A
                            // stored charge that matches none of them is reset to the maximum.
                            // Example: minimum 10000, maximum 15000, quick 20000 and stored 12000
                            // become 15000 with the recommended option checked.
                            defaultFeeCheck.setVisibility(View.VISIBLE);
                            defaultFeeText.setText(AppUtils.FormatNumber(minCharge));
                            recommendFeeCheck.setVisibility(View.VISIBLE);
                            recommendFeeText.setText(AppUtils.FormatNumber(maxCharge));
                            fastFeeCheck.setVisibility(showQuickFee ? View.VISIBLE : View.GONE);
                            fastFeeText.setText(AppUtils.FormatNumber(quickFee));

                            if (curCharge != minCharge && curCharge != maxCharge && curCharge != quickFee) {
                                rcp.Set("Key_CallRcpChargeKey_nCharge", maxCharge);
                                defaultFeeCheck.setChecked(false);
                                recommendFeeCheck.setChecked(true);
                                fastFeeCheck.setChecked(false);
                            } else {
                                defaultFeeCheck.setChecked(curCharge == minCharge);
                                recommendFeeCheck.setChecked(curCharge == maxCharge);
                                fastFeeCheck.setChecked(curCharge == quickFee);
                                return result;
                            }
                        }
                    }else {
                        // The other type "A" sub-types have no fast fee option: here an unmatched
                        // charge is reset to the minimum instead, and the default option is
                        // checked.
                        final int curCharge = isChargeRcp ? rcp.GetInt("Key_CallRcpChargeKey_nCharge") : -1;
                        if (maxCharge <= 0 || minCharge <= 0 || minCharge == maxCharge) {
                            final int selectedCharge = Math.max(curCharge, Math.max(minCharge, maxCharge));
                            defaultFeeCheck.setVisibility(selectedCharge >= 0 ? View.VISIBLE : View.GONE);
                            defaultFeeText.setText(AppUtils.FormatNumber(selectedCharge));
                            defaultFeeCheck.setChecked(true);
                            recommendFeeCheck.setVisibility(View.GONE);
                            recommendFeeText.setText("");
                            recommendFeeCheck.setChecked(false);
                            if (curCharge != selectedCharge) {
                                rcp.Set("Key_CallRcpChargeKey_nCharge", selectedCharge);
                            } else {
                                return result;
                            }
                        } else {
                            defaultFeeCheck.setVisibility(View.VISIBLE);
                            defaultFeeText.setText(AppUtils.FormatNumber(minCharge));
                            recommendFeeCheck.setVisibility(View.VISIBLE);
                            recommendFeeText.setText(AppUtils.FormatNumber(maxCharge));

                            if (curCharge != minCharge && curCharge != maxCharge) {
                                rcp.Set("Key_CallRcpChargeKey_nCharge", minCharge);
                                defaultFeeCheck.setChecked(true);
                                recommendFeeCheck.setChecked(false);
                            } else {
                                defaultFeeCheck.setChecked(curCharge == minCharge);
                                recommendFeeCheck.setChecked(curCharge == maxCharge);
                                return result;
                            }
                        }
                    }
                } else {
                    // Type "B" offers the quick fee for every order type, and only a bGNo order
                    // turns it to -1.
                    final int quickFee = isChargeRcp ? rcp.GetInt("Key_CallRcpChargeKey_nMaxCharge") + addChargeStep : -1;
                    final int curCharge = isChargeRcp ? rcp.GetInt("Key_CallRcpChargeKey_nCharge") : -1;
                    // Same single-price rule as the type "A" branches.
                    if (maxCharge <= 0 || minCharge <= 0 || minCharge == maxCharge) {
                        final int selectedCharge = Math.max(curCharge, Math.max(minCharge, maxCharge));
                        defaultFeeCheck.setVisibility(selectedCharge >= 0 ? View.VISIBLE : View.GONE);
                        defaultFeeText.setText(AppUtils.FormatNumber(selectedCharge));
                        defaultFeeCheck.setChecked(true);
                        recommendFeeCheck.setVisibility(View.GONE);
                        recommendFeeText.setText("");
                        recommendFeeCheck.setChecked(false);
                        fastFeeCheck.setVisibility(View.GONE);
                        fastFeeText.setText("");
                        fastFeeCheck.setChecked(false);
                        if (curCharge != selectedCharge) {
                            rcp.Set("Key_CallRcpChargeKey_nCharge", selectedCharge);
                        } else {
                            return result;
                        }
                    } else {
                        defaultFeeCheck.setVisibility(View.VISIBLE);
                        defaultFeeText.setText(AppUtils.FormatNumber(minCharge));
                        recommendFeeCheck.setVisibility(View.VISIBLE);
                        recommendFeeText.setText(AppUtils.FormatNumber(maxCharge));
                        fastFeeCheck.setVisibility(View.VISIBLE);
                        fastFeeText.setText(AppUtils.FormatNumber(quickFee));
                        // As in the "C"/"D" branch, an unmatched charge falls back to the maximum,
                        // the recommended option.
                        if (curCharge != minCharge && curCharge != maxCharge && curCharge != quickFee) {
                            rcp.Set("Key_CallRcpChargeKey_nCharge", maxCharge);
                            defaultFeeCheck.setChecked(false);
                            recommendFeeCheck.setChecked(true);
                            fastFeeCheck.setChecked(false);
                        } else {
                            defaultFeeCheck.setChecked(curCharge == minCharge);
                            recommendFeeCheck.setChecked(curCharge == maxCharge);
                            fastFeeCheck.setChecked(curCharge == quickFee);
                            return result;
                        }
                    }
                }
                // Reached only after a branch stored a new base charge.
                result = true;
            } catch (Throwable e) {
                Logger.error(e);
            }
            return result;
        }

        /**
         * Turns off the bUseUpCustomer flag when the payment includes a card (Card or CashCard);
         * returns true unless reading or writing rcp throws.
         */
        public final boolean resetUpCustomer(){
            boolean result = false;
            try{
                final Params rcp = callInfo.rcp;
                final AppConstants.PaymentType feeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
                if(feeType==AppConstants.PaymentType.Card||feeType==AppConstants.PaymentType.CashCard)
                    callInfo.rcp.Set("Key_CallRcpKey_bUseUpCustomer",false);
                result = true;
            } catch (Throwable e) {
                Logger.error(e);
                result = false;
            }
            return result;
        }

        /**
         * AppManager fills mileageRange and adjusts rcp's mileage first. If that throws, false is
         * returned and the mileage views keep their old state.
         */
        public final boolean bindMileage(){
            // The return value is whatever setRcpMileage reports; the view updates below do not
            // change it.
            boolean result = false;
            try {
                result = AppManager.getInstance().setRcpMileage(callInfo.rcp,mileageRange);
            } catch (Throwable e) {
                Logger.error(e);
                return false;
            }
            try {
                final Params rcp = callInfo.rcp;
                final Params user = SessionManager.getInstance().getUser();

                // Mileage counts as usable only when both bounds are positive; the description
                // text then states the unit, and also the minimum when it differs from the unit.
                final boolean canUseMileage = mileageRange.min > 0 && mileageRange.max > 0;
                mileageInputLayout.setEnabled(mileageRange.enabled);
                mileageInputGroup.setVisibility(mileageRange.enabled?View.VISIBLE:View.GONE);
                disableMileageGroup.setVisibility(mileageRange.enabled?View.GONE:View.VISIBLE);
                if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    if (canUseMileage) {
                        // Example: minimum 1000 with unit 1000 uses the unit-only text; minimum
                        // 3000 with unit 1000 uses the text naming both.
                        if (mileageRange.min == mileageRange.unit) {
                            useMileageDescText.setText(context.getString(R.string.word_use_mileage_desc, AppUtils.FormatNumber(mileageRange.unit)));
                        } else {
                            useMileageDescText.setText(context.getString(R.string.word_use_mileage_desc_width_min, AppUtils.FormatNumber(mileageRange.min), AppUtils.FormatNumber(mileageRange.unit)));
                        }
                    } else {
                        useMileageDescText.setText(context.getString(R.string.word_unuse_mileage_desc));
                    }
                }
                final int useMileage = rcp.GetInt("Key_CallRcpKey_nMileage");
                useMileageText.setText(AppUtils.FormatNumber(useMileage) + context.getString(R.string.word_point_unit));
                // Balance left after this order: the user's mileage minus what rcp already uses.
                // Example: 8000 held and 3000 used leave 5000.
                final int mileageBalance = user.GetInt("Key_MileageKey_nUser") - rcp.GetInt("Key_CallRcpKey_nMileage");
                if(SessionManager.getInstance().getApp_ui_type().equals("A")){
                    // Type "A" shows the balance line only when it is positive; type "B" always
                    // shows it, including zero or a negative figure. The formatted number inside
                    // the sentence is coloured.
                    if(mileageBalance>0) {
                        final String mileageDesc = context.getString(R.string.word_mileage_balance_desc_key, AppUtils.FormatNumber(mileageBalance));
                        SpannableStringBuilder finText = DeviceUtils.applyTextColor(new SpannableStringBuilder(context.getString(R.string.word_mileage_balance_desc, mileageDesc)), mileageDesc, ContextCompat.getColor(context, R.color.c_ff3a5a), false);
                        mileageBalanceText.setText(finText);
                    } else {
                        mileageBalanceText.setText("");
                    }
                } else {
                    final String mileageDesc = context.getString(R.string.word_mileage_balance_desc_key, AppUtils.FormatNumber(mileageBalance));
                    SpannableStringBuilder finText = DeviceUtils.applyTextColor(new SpannableStringBuilder(context.getString(R.string.word_mileage_balance_desc, mileageDesc)), mileageDesc, ContextCompat.getColor(context, R.color.c_ff3a5a), false);
                    mileageBalanceText.setText(finText);
                }
                useMileageGroup.setVisibility(user.GetBoolean("Key_CallKey_bUseMileage") ? View.VISIBLE : View.GONE);
                if(SessionManager.getInstance().getApp_ui_type().equals("B")){
                    // The type "B" check shows as on when the used mileage has reached the minimum
                    // and the minimum is positive; with a minimum of 0 it is always off.
                    this.useMileageCheck.setChecked(rcp.GetInt("Key_CallRcpKey_nMileage")>=mileageRange.min&&mileageRange.min>0);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
            return result;
        }

        /**
         * AppManager.setRcpCharge runs first, then the payment widgets are drawn from rcp. The
         * return value is setRcpCharge's result.
         */
        public final boolean bindPayment(){
            boolean result = false;
            try {
                result = AppManager.getInstance().setRcpCharge(callInfo.rcp);

                final Params user = SessionManager.getInstance().getUser();
                final Params rcp = callInfo.rcp;
                // Private payment is locked when the user has a nonzero GNo and bDisablePrivate;
                // the cash group is then hidden and card mode is off.
                final boolean disablePrivateMode = user.GetInt("Key_CallKey_nGNo") != 0 && user.GetBoolean("Key_CallKey_bDisablePrivate");
                // Card payment is offered only when private payment is not locked, the user may
                // use cards and the base charge is positive.
                final boolean useCardMode = !disablePrivateMode && user.GetBoolean("Key_CallKey_bUseCard") && rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0;
                //Payment Flow..
                final AppConstants.PaymentType feeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
                final int cashAmount = rcp.GetInt("Key_CallRcpKey_nCash"); //Cash
                final int cardAmount = rcp.GetInt("Key_CallRcpKey_nCard"); //card
                //Check State
                this.cashCheck.setChecked(feeType==AppConstants.PaymentType.Cash||feeType==AppConstants.PaymentType.CashCard);
                // Cash and card amounts are editable only for a split CashCard payment; for Cash
                // or Card alone the amount is shown but its input group is hidden.
                this.cashInputLayout.setEnabled(feeType==AppConstants.PaymentType.CashCard);
                this.cashInputGroup.setVisibility(feeType==AppConstants.PaymentType.CashCard?View.VISIBLE:View.GONE);
                this.cashText.setText(AppUtils.FormatNumber(cashAmount) + context.getString(R.string.word_charge_unit));
                this.cashGroup.setVisibility(disablePrivateMode?View.GONE:View.VISIBLE);
                this.cardCheck.setChecked(feeType==AppConstants.PaymentType.Card||feeType==AppConstants.PaymentType.CashCard);
                this.cardInputLayout.setEnabled(feeType==AppConstants.PaymentType.CashCard);
                this.cardInputGroup.setVisibility(feeType==AppConstants.PaymentType.CashCard?View.VISIBLE:View.GONE);
                this.cardText.setText(AppUtils.FormatNumber(cardAmount) + context.getString(R.string.word_charge_unit));
                // Each check reflects rcp's fee type: Cash and CashCard check cash, Card and
                // CashCard check card, Corporation checks corporate.
                this.cardGroup.setVisibility(useCardMode?View.VISIBLE:View.GONE);
                this.corporationCheck.setChecked(feeType==AppConstants.PaymentType.Corporation);
                // Sub-type "D" never shows corporate payment; otherwise it is shown only for users
                // with a nonzero GNo.
                if (SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                    corporationGroup.setVisibility(View.GONE);
                } else{
                    this.corporationGroup.setVisibility(user.GetInt("Key_CallKey_nGNo")!=0?View.VISIBLE:View.GONE);
                }
                // With ShowChargeDef on, the credit amount is shown in a bordered box. Its cover
                // is made INVISIBLE, keeping its space, only while corporate payment is active for
                // a user with a nonzero GNo.
                if(user.GetBoolean("Key_CallKey_Use_ShowChargeDef")){
                    final int credit = rcp.GetInt("Key_CallRcpKey_nCredit");
                    this.corporationRightText.setText(AppUtils.FormatNumber(credit) + context.getString(R.string.word_charge_unit));
                    if(user.GetInt("Key_CallKey_nGNo")!=0&& feeType==AppConstants.PaymentType.Corporation){
                        hideCorporationRight.setVisibility(View.INVISIBLE);
                    } else {
                        hideCorporationRight.setVisibility(View.VISIBLE);
                    }
                    this.corporationRightText.setBackgroundResource(R.drawable.bg_white_st_e8e8e8_1_r_4);
                }else {
                    this.corporationRightText.setBackgroundResource(R.color.white);
                }
                if(SessionManager.getInstance().getApp_ui_type().equals("B")){
                    rcp.GetInt("Key_CallRcpKey_nMileage");
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
            return result;
        }

        // Applies the amount typed in thousands as the add charge, limited by discount rules and the upper bound
        public final boolean applyAddCharge() {
            // Always returns false; its effect is the stored add charge and the rebind. A
            // non-numeric field makes Integer.valueOf throw, which is logged and changes nothing.
            try {
                final Params user = SessionManager.getInstance().getUser();
                final Params rcp = callInfo.rcp;
                final int prevAddCharge = rcp.GetInt("Key_CallRcpKey_nAddCharge");
                final int charge = rcp.GetInt("Key_CallRcpChargeKey_nCharge");
                // The field holds thousands for the whole total, so the add charge is the typed
                // amount minus the base charge. Example: charge 12000 and "15" give 3000; an empty
                // field gives -12000.
                int adjustCharge = (addChargeEdit.getText().length() > 0 ? Integer.valueOf(addChargeEdit.getText().toString()).intValue() * 1000 : 0) - charge;
                // A figure equal to the one already shown keeps the stored add charge.
                if (adjustCharge + charge == Math.abs((charge + prevAddCharge) / 1000) * 1000) {
                    return false;
                }
                // A discount is zeroed when discounts are off for the user, when the minimum
                // discount charge is negative or above the charge, or when the percent is outside
                // 0 to 100.
                if (adjustCharge < 0) {
                    if (!user.GetBoolean("Key_CallKey_bDiscountRcpCharge")) {
                        adjustCharge = 0;
                    }
                    final int discountCharge = user.GetInt("Key_CallKey_nMinDiscountRcpCharge");//최소 할인요금
                    final int discountRate = user.GetInt("Key_CallKey_nDiscountRcpChargePercent");//기본요금 할인 제한
                    if (discountCharge < 0 || discountCharge > charge) {
                        adjustCharge = 0;
                    }
                    if (discountRate > 100 || discountRate < 0) {
                        adjustCharge = 0;
                    }
                    // The percentage limit is rounded to whole thousands. Example: charge 12500 at
                    // 10 percent is -1250, which rounds to -1 thousand, giving -1000.
                    final int discountRateLimit = (int) (Math.round(-((double) charge * discountRate / 100.0) / 1000.0) * 1000L);
                    // If the typed discount goes below the minimum discount floor or past the
                    // percentage limit, it is replaced by the percentage limit. Example: charge
                    // 20000, floor 15000, 10 percent, typed "17" gives -3000. The floor test
                    // passes (20000-15000-3000 = 2000), but -3000 is below -2000, so the add
                    // charge becomes -2000. The toast then shows 18000.
                    if (adjustCharge < 0 && (charge - discountCharge + adjustCharge < 0 || adjustCharge < discountRateLimit)) {
                        adjustCharge = discountRateLimit;
                    }
                    // Shown for every typed discount, even when the rules zeroed it; the figure is
                    // the resulting total, for example the charge itself after a reset to 0.
                    DialogHelper.showToast(context, AppUtils.FormatNumber(Math.abs(charge + adjustCharge)) + context.getString(R.string.message_inpupt_add_minus), Toast.LENGTH_SHORT);
                } else if (adjustCharge + charge > 300000) {
                    // The total is capped at 300000. Example: charge 12000 and "400" give 388000,
                    // which becomes 288000, and the toast shows 300000.
                    adjustCharge = 300000 - charge;
                    DialogHelper.showToast(context, AppUtils.FormatNumber(Math.abs(charge + adjustCharge)) + context.getString(R.string.message_inpupt_add_plus), Toast.LENGTH_SHORT);
                }
                // The stored value is relative to the base charge, so a later change of base
                // charge keeps the same offset rather than the same total.
                rcp.Set("Key_CallRcpKey_nAddCharge", adjustCharge);
                bind();
            } catch (Throwable e) {
                Logger.error(e);
            }
            return false;
        }

        /**
         * Full redraw of the fee panel from rcp; most taps end here.
         */
        public synchronized void bind() {
            try {
                final Params rcp = callInfo.rcp;
                final boolean prevGNo = rcp.GetBoolean("Key_CallRcpKey_bGNo");
                // Order type 1 shows only the daily text and binds no fees.
                if(AppManager.getInstance().getOrderType()==1){
                    hideCharges();
                } else{
                    // Order matters: bindDefaultFee may rewrite the base charge, which the add
                    // charge check and the payment amounts read afterward, and mileage is bound
                    // before payment so the payment view sees the adjusted mileage.
                    bindDefaultFee();
                    resetUpCustomer();
                    if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                        bindAddChargeTypeA();
                    } else {
                        bindAddChargeTypeB();
                    }
                    bindMileage();
                    bindPayment();
                    // Reports to the host when any of these steps changed bGNo.
                    if(prevGNo!=rcp.GetBoolean("Key_CallRcpKey_bGNo")){
                        if(callback!=null){
                            callback.change();
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * Every tappable control in the fee panel ends up here and is told apart by view id; a
         * Throwable anywhere is logged.
         */
        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.check_default_fee
                        || v.getId() == R.id.check_recommend_fee
                        || v.getId() == R.id.check_fast_fee) {
                    final Params rcp = callInfo.rcp;
                    // First pass: default picks the minimum and every other option the maximum
                    // when both bounds are positive; otherwise the highest of stored, minimum and
                    // maximum is kept. Type "B" and sub-types "C"/"D" then recompute with a
                    // separate quick fee for the fast option.
                    final int minCharge = rcp.GetInt("Key_CallRcpChargeKey_nMinCharge");
                    final int maxCharge = rcp.GetInt("Key_CallRcpChargeKey_nMaxCharge");
                    // Example: maximum 15000 gives a quick charge of 20000, used when the fast fee
                    // option is tapped.
                    final int quickCharge = maxCharge+addChargeStep;
                    int newCharge = quickCharge;
                    if (minCharge > 0 && maxCharge > 0) {
                        if (v.getId() == R.id.check_default_fee) {
                            newCharge = minCharge;
                        }
                        else {
                            newCharge = maxCharge;
                        }
                    } else {
                        newCharge = Math.max(rcp.GetInt("Key_CallRcpChargeKey_nCharge"), Math.max(maxCharge, minCharge));
                    }

                    if(SessionManager.getInstance().getApp_ui_type().equals("B")) {
                        if (minCharge > 0 && maxCharge > 0 && quickCharge > 0) {
                            if (v.getId() == R.id.check_default_fee) {
                                newCharge = minCharge;
                            }
                            else if (v.getId() == R.id.check_recommend_fee) {
                                newCharge = maxCharge;
                            }
                            else {
                                newCharge = quickCharge;
                            }
                        } else {
                            newCharge = Math.max(rcp.GetInt("Key_CallRcpChargeKey_nCharge"), Math.max(maxCharge, minCharge));
                        }
                    } else if (SessionManager.getInstance().getApp_ui_type_1().equals("C") || SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                        // Type "B" is handled above, so this branch affects type "A" with sub-type
                        // "C" or "D", the only "A" layouts where the fast fee option is wired.
                        if (minCharge > 0 && maxCharge > 0 && quickCharge > 0) {
                            if (v.getId() == R.id.check_default_fee) {
                                newCharge = minCharge;
                            }
                            else if (v.getId() == R.id.check_recommend_fee) {
                                newCharge = maxCharge;
                            }
                            else {
                                newCharge = quickCharge;
                            }
                        } else {
                            newCharge = Math.max(rcp.GetInt("Key_CallRcpChargeKey_nCharge"), Math.max(maxCharge, minCharge));
                        }
                    }
                    // Nothing happens when the choice gives 0 or equals the stored charge.
                    if (newCharge != 0 && newCharge != rcp.GetInt("Key_CallRcpChargeKey_nCharge")) {
                        try {
                            final AppConstants.PaymentType feeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
                            // A split cash and card payment is tied to the old total, so after the
                            // user confirms the dialog the fee type returns to plain cash, the pay
                            // type to 0 and the fee keys are cleared by CallRcpKeys.clearFee.
                            // Without confirmation nothing changes.
                            if (feeType == AppConstants.PaymentType.CashCard) {
                                final int adjustCharge = newCharge;
                                DialogHelper.showMessage(context, context.getString(R.string.message_reset_fee_type_and_payment), true, true, new Callback() {
                                    @Override
                                    public void run(Object... cbArgs) {
                                        // In type "B" a new base fee also drops the add charge, so
                                        // the field's total equals the chosen fee.
                                        if(SessionManager.getInstance().getApp_ui_type().equals("B")) {
                                            rcp.Set("Key_CallRcpKey_nAddCharge", 0);
                                        }
                                        rcp.Set("Key_CallRcpChargeKey_nCharge", adjustCharge);
                                        rcp.Set("Key_CallRcpKey_nFeeType", AppConstants.PaymentType.Cash.id);
                                        rcp.Set("Key_CallRcpKey_nPayType", 0);
                                        CallRcpKeys.clearFee(rcp);

                                        ChargeViewHolder.this.bind();
                                    }
                                }, null);
                            } else {
                                if(SessionManager.getInstance().getApp_ui_type().equals("B")) {
                                    rcp.Set("Key_CallRcpKey_nAddCharge", 0);
                                }
                                rcp.Set("Key_CallRcpChargeKey_nCharge", newCharge);
                                ChargeViewHolder.this.bind();
                            }
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                } else if (v.getId() == R.id.btn_add_charge_plus || v.getId() == R.id.btn_add_charge_minus) {
                    // In type "B" these buttons ignore taps while the keyboard is up; the typed
                    // figure is applied when it hides.
                    if (SessionManager.getInstance().getApp_ui_type().equals("B") && keyboardVisible) {
                        return;
                    }

                    final Params rcp = callInfo.rcp;
                    // bGNo orders and orders without a positive base charge cannot carry an add
                    // charge; a leftover one is cleared and redrawn.
                    if (rcp.GetBoolean("Key_CallRcpKey_bGNo") || rcp.GetInt("Key_CallRcpChargeKey_nCharge") <= 0) {
                        if (rcp.GetInt("Key_CallRcpKey_nAddCharge") != 0) {
                            rcp.Clear("Key_CallRcpKey_nAddCharge");
                            ChargeViewHolder.this.bind();
                        }
                        return;
                    }
                    final Params user = SessionManager.getInstance().getUser();
                    // The step comes from the user's settings; a step of 0 leaves the value
                    // unchanged and the next test returns.
                    final int chargeUnit = user.GetInt("Key_CallKey_nRcpChargeUnit");
                    final int changeCharge = (v.getId() == R.id.btn_add_charge_minus) ? -chargeUnit : chargeUnit;
                    final int adjustCharge = rcp.GetInt("Key_CallRcpKey_nAddCharge") + changeCharge;
                    if (rcp.GetInt("Key_CallRcpKey_nAddCharge") == adjustCharge) {
                        return;
                    }
                    // A discount below zero needs the same permissions as in applyAddCharge, but
                    // here a step past a limit is refused outright instead of clamped, and the
                    // percentage limit is not rounded. Example: charge 20000, minimum 15000, 10
                    // percent and step 1000 allow -1000 and -2000 but refuse -3000.
                    if (adjustCharge < 0) {
                        if (!user.GetBoolean("Key_CallKey_bDiscountRcpCharge")) {
                            return;
                        }
                        final int charge = rcp.GetInt("Key_CallRcpChargeKey_nCharge");
                        final int discountCharge = user.GetInt("Key_CallKey_nMinDiscountRcpCharge");//최소 할인요금
                        final int discountRate = user.GetInt("Key_CallKey_nDiscountRcpChargePercent");//기본요금 할인 제한
                        if(discountCharge < 0 || discountCharge > charge){
                            return;
                        }
                        if (discountRate > 100 || discountRate < 0) {
                            return;
                        }
                        final int chargeDiscountRateLimit = (int) ((double) charge * discountRate / 100.0);
                        final int chargeAllow = charge-discountCharge;
                        if (chargeAllow + adjustCharge < 0) {
                            return;
                        }
                        if (chargeDiscountRateLimit + adjustCharge < 0) {
                            return;
                        }
                    }
                    // In type "A" the label colour follows the new sign before the value is
                    // stored; for CashCard that happens even if the confirmation dialog is then
                    // declined.
                    if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                        final int strColor = adjustCharge == 0 ? R.color.text_add_charge_n : adjustCharge > 0 ? R.color.text_add_charge_p : R.color.text_add_charge_m;
                        addChargeText.setTextColor(ContextCompat.getColor(context, strColor));
                    }
                    // As with fee changes, a split payment must be reset to plain cash before the
                    // new add charge applies.
                    final AppConstants.PaymentType feeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
                    if (feeType == AppConstants.PaymentType.CashCard) {
                        DialogHelper.showMessage(context, context.getString(R.string.message_reset_fee_type_and_payment), true, true, new Callback() {
                            @Override
                            public void run(Object... cbArgs) {
                                rcp.Set("Key_CallRcpKey_nAddCharge", adjustCharge);
                                rcp.Set("Key_CallRcpKey_nFeeType", AppConstants.PaymentType.Cash.id);
                                rcp.Set("Key_CallRcpKey_nPayType", 0);
                                CallRcpKeys.clearFee(rcp);

                                ChargeViewHolder.this.bind();
                            }
                        }, null);
                    } else {
                        rcp.Set("Key_CallRcpKey_nAddCharge", adjustCharge);
                        ChargeViewHolder.this.bind();
                    }
                }
                else if (v.getId() == R.id.btn_mileage_plus) {
                    // Ignored in type "B" while the keyboard is up, for bGNo orders, when mileage
                    // is disabled and when the used mileage is already at the maximum.
                    if (SessionManager.getInstance().getApp_ui_type().equals("B") && keyboardVisible) {
                        return;
                    }

                    final Params rcp = callInfo.rcp;
                    if (rcp.GetBoolean("Key_CallRcpKey_bGNo")) {
                        return;
                    }
                    if(!mileageRange.enabled || rcp.GetInt("Key_CallRcpKey_nMileage") >= mileageRange.max)
                        return;

                    final AppConstants.PaymentType feeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
                    if (feeType == AppConstants.PaymentType.CashCard) {
                        DialogHelper.showMessage(context, context.getString(R.string.message_reset_fee_type_and_payment), true, true, new Callback() {
                            @Override
                            public void run(Object... cbArgs) {
                                try {
                                    // Adds one unit but never passes the maximum. Example: unit
                                    // 1000, maximum 3500, current 3000 gives 3500. Only mileage
                                    // and payment are redrawn, not the whole panel.
                                    final int addMileage = rcp.GetInt("Key_CallRcpKey_nMileage") + mileageRange.unit;
                                    rcp.Set("Key_CallRcpKey_nMileage", (addMileage>mileageRange.max)?mileageRange.max:addMileage);
                                    rcp.Set("Key_CallRcpKey_nFeeType", AppConstants.PaymentType.Cash.id);
                                    rcp.Set("Key_CallRcpKey_nPayType", 0);
                                    CallRcpKeys.clearFee(rcp);

                                    ChargeViewHolder.this.bindMileage();
                                    ChargeViewHolder.this.bindPayment();
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                            }
                        }, null);
                    } else {
                        final int addMileage = rcp.GetInt("Key_CallRcpKey_nMileage") + mileageRange.unit;
                        rcp.Set("Key_CallRcpKey_nMileage", (addMileage>mileageRange.max)?mileageRange.max:addMileage);
                        ChargeViewHolder.this.bindMileage();
                        ChargeViewHolder.this.bindPayment();
                    }
                } else if (v.getId() == R.id.btn_mileage_minus) {
                    if (SessionManager.getInstance().getApp_ui_type().equals("B") && keyboardVisible) {
                        return;
                    }

                    final Params rcp = callInfo.rcp;
                    if (rcp.GetBoolean("Key_CallRcpKey_bGNo")) {
                        return;
                    }
                    // Nothing to remove when mileage is disabled or already 0.
                    if(!mileageRange.enabled || rcp.GetInt("Key_CallRcpKey_nMileage") <= 0)
                        return;
                    try {
                        final AppConstants.PaymentType feeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
                        if (feeType == AppConstants.PaymentType.CashCard) {
                            DialogHelper.showMessage(context, context.getString(R.string.message_reset_fee_type_and_payment), true, true, new Callback() {
                                @Override
                                public void run(Object... cbArgs) {
                                    try {
                                        // Going below the minimum drops straight to 0. Example:
                                        // minimum 2000, unit 1000, current 2000 gives 1000, which
                                        // is below the minimum, so 0 is stored.
                                        final int addMileage = rcp.GetInt("Key_CallRcpKey_nMileage") - mileageRange.unit;
                                        rcp.Set("Key_CallRcpKey_nMileage", (addMileage<mileageRange.min)?0:addMileage);
                                        rcp.Set("Key_CallRcpKey_nFeeType", AppConstants.PaymentType.Cash.id);
                                        rcp.Set("Key_CallRcpKey_nPayType", 0);
                                        CallRcpKeys.clearFee(rcp);

                                        ChargeViewHolder.this.bindMileage();
                                        ChargeViewHolder.this.bindPayment();
                                    } catch (Throwable e) {
                                        Logger.error(e);
                                    }
                                }
                            }, null);
                        } else {
                            final int addMileage = rcp.GetInt("Key_CallRcpKey_nMileage") - mileageRange.unit;
                            rcp.Set("Key_CallRcpKey_nMileage", (addMileage<mileageRange.min)?0:addMileage);
                            ChargeViewHolder.this.bindMileage();
                            ChargeViewHolder.this.bindPayment();
                        }
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                } else if (v.getId() == R.id.btn_use_mileage) {
                    if (SessionManager.getInstance().getApp_ui_type().equals("B") && keyboardVisible) {
                        return;
                    }
                    final Params rcp = callInfo.rcp;
                    if (rcp.GetBoolean("Key_CallRcpKey_bGNo")) {
                        return;
                    }
                    // The type "B" check toggles: when on, it clears the used mileage; when off,
                    // it adds one unit like the plus button.
                    if(useMileageCheck.isChecked()){
                        rcp.Set("Key_CallRcpKey_nMileage", 0);
                        ChargeViewHolder.this.bindMileage();
                        ChargeViewHolder.this.bindPayment();
                    }else {
                        if (mileageRange.enabled && rcp.GetInt("Key_CallRcpKey_nMileage") < mileageRange.max) {
                            final AppConstants.PaymentType feeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
                            if (feeType == AppConstants.PaymentType.CashCard) {
                                DialogHelper.showMessage(context, context.getString(R.string.message_reset_fee_type_and_payment), true, true, new Callback() {
                                    @Override
                                    public void run(Object... cbArgs) {
                                        try {
                                            final int addMileage = rcp.GetInt("Key_CallRcpKey_nMileage") + mileageRange.unit;
                                            rcp.Set("Key_CallRcpKey_nMileage", (addMileage > mileageRange.max) ? mileageRange.max : addMileage);
                                            rcp.Set("Key_CallRcpKey_nFeeType", AppConstants.PaymentType.Cash.id);
                                            rcp.Set("Key_CallRcpKey_nPayType", 0);
                                            CallRcpKeys.clearFee(rcp);

                                            ChargeViewHolder.this.bindMileage();
                                            ChargeViewHolder.this.bindPayment();
                                        } catch (Throwable e) {
                                            Logger.error(e);
                                        }
                                    }
                                }, null);
                            } else {
                                final int addMileage = rcp.GetInt("Key_CallRcpKey_nMileage") + mileageRange.unit;
                                rcp.Set("Key_CallRcpKey_nMileage", (addMileage > mileageRange.max) ? mileageRange.max : addMileage);
                                ChargeViewHolder.this.bindMileage();
                                ChargeViewHolder.this.bindPayment();
                            }
                        } else if(SessionManager.getInstance().getUser().GetInt("Key_MileageKey_nUser")<5000){
                            // When no unit can be added and the user holds under 5000 points, a
                            // toast explains why; with mileage disabled and 5000 or more nothing
                            // happens.
                            DialogHelper.showToast(context, context.getString(R.string.message_no_mileage_payment, AppUtils.FormatNumber(5000)), Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                } else if (v.getId() == R.id.check_cash || v.getId() == R.id.btn_cash) {
                    // The cash and card choices share one pattern: refuse while the order is
                    // private-locked, offer the fee type dialog when card payment is possible, and
                    // otherwise set plain cash directly.
                    if (SessionManager.getInstance().getApp_ui_type().equals("B") && keyboardVisible) {
                        return;
                    }

                    //Prepare Rcp
                    final Params user = SessionManager.getInstance().getUser();
                    final Params rcp = callInfo.rcp;

                    final boolean prevGNo = rcp.GetBoolean("Key_CallRcpKey_bGNo");
                    // A bGNo order whose user has private payment disabled keeps its payment; the
                    // panel is redrawn and a toast explains.
                    if(rcp.GetBoolean("Key_CallRcpKey_bGNo")&&user.GetBoolean("Key_CallKey_bDisablePrivate")){
                        final AppConstants.PaymentType paymentType = AppConstants.PaymentType.get(user.GetInt("Key_CallRcpKey_nFeeType"));
                        if(paymentType!= AppConstants.PaymentType.Corporation) {
                            bindPayment();
                        }
                        DialogHelper.showToast(context, context.getString(R.string.message_no_change_private_payment), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Captures prevGNo now so the callback can compare against the value from
                    // before the dialog.
                    final Callback selectFeeTypeCallback = new Callback() {
                        @Override
                        public void run(Object... cbArgs) {
                            ChargeViewHolder.this.onCashSelected(prevGNo, cbArgs);
                        }
                    };
                    // Unlike bindPayment, this check ignores the private lock, because locked
                    // orders already returned above.
                    final boolean useCardMode = user.GetBoolean("Key_CallKey_bUseCard") && rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0;
                    if (useCardMode) {
                        DialogHelper.showSelectFeeType(context, callInfo.rcp, AppConstants.PaymentType.Cash, selectFeeTypeCallback);
                    } else {
                        rcp.Set("Key_CallRcpKey_bGNo",false);
                        rcp.Set("Key_CallRcpKey_nFeeType", AppConstants.PaymentType.Cash.id);
                        rcp.Set("Key_CallRcpKey_nPayType", 0);
                        // Cash becomes the whole amount due: base plus add charge minus mileage.
                        // Example: 15000 + 2000 - 3000 = 14000. Card and credit amounts are
                        // zeroed.
                        rcp.Set("Key_CallRcpKey_nCash", rcp.GetInt("Key_CallRcpChargeKey_nCharge")+rcp.GetInt("Key_CallRcpKey_nAddCharge")-rcp.GetInt("Key_CallRcpKey_nMileage"));
                        rcp.Set("Key_CallRcpKey_nCard",0);
                        rcp.Set("Key_CallRcpKey_nCredit", 0);
                        ChargeViewHolder.this.bind();
                        if(prevGNo!=rcp.GetBoolean("Key_CallRcpKey_bGNo")){
                            if(callback!=null){
                                callback.change();
                            }
                        }
                    }

                } else if (v.getId() == R.id.btn_cash_minus) {
                    if (SessionManager.getInstance().getApp_ui_type().equals("B") && keyboardVisible) {
                        return;
                    }

                    final Params rcp = callInfo.rcp;
                    final AppConstants.PaymentType feeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
                    // The minus and plus buttons for cash and card work only on a split CashCard
                    // payment and move money between the two shares.
                    if (feeType != AppConstants.PaymentType.CashCard) {
                        return;
                    }
                    // A negative amount due redraws the whole panel; zero just returns.
                    final int orgAmount = rcp.GetInt("Key_CallRcpChargeKey_nCharge")+rcp.GetInt("Key_CallRcpKey_nAddCharge")-rcp.GetInt("Key_CallRcpKey_nMileage");
                    if (orgAmount <= 0) {
                        if (orgAmount < 0) {
                            ChargeViewHolder.this.bind();
                        }
                        return;
                    }
                    if (rcp.GetInt("Key_CallRcpKey_nCash") <= 0) {
                        return;
                    }
                    final int chargeUnit = 1000;
                    // Moves up to 1000 from cash to card, so cash plus card stays the same.
                    // Example: cash 500 and card 9500 become cash 0 and card 10000.
                    int changeAmount = rcp.GetInt("Key_CallRcpKey_nCash") - chargeUnit;
                    if (changeAmount < 0) {
                        changeAmount = 0;
                    }
                    int adjustAmount = rcp.GetInt("Key_CallRcpKey_nCash") - changeAmount;
                    if (adjustAmount > 0) {
                        final int finCardAmount = rcp.GetInt("Key_CallRcpKey_nCard") + adjustAmount;
                        rcp.Set("Key_CallRcpKey_nCash",changeAmount);
                        rcp.Set("Key_CallRcpKey_nCard",finCardAmount);
                        ChargeViewHolder.this.bindPayment();
                    }
                } else if (v.getId() == R.id.btn_cash_plus) {
                    if (SessionManager.getInstance().getApp_ui_type().equals("B") && keyboardVisible) {
                        return;
                    }

                    final Params rcp = callInfo.rcp;
                    final AppConstants.PaymentType feeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
                    if (feeType != AppConstants.PaymentType.CashCard) {
                        return;
                    }
                    final int orgAmount = rcp.GetInt("Key_CallRcpChargeKey_nCharge")+rcp.GetInt("Key_CallRcpKey_nAddCharge")-rcp.GetInt("Key_CallRcpKey_nMileage");
                    if (orgAmount <= 0) {
                        if (orgAmount < 0) {
                            ChargeViewHolder.this.bind();
                        }
                        return;
                    }
                    // Cash cannot exceed the amount due; the step is capped so cash reaches
                    // exactly that amount.
                    if (rcp.GetInt("Key_CallRcpKey_nCash") >= orgAmount) {
                        return;
                    }
                    final int chargeUnit = 1000;
                    // Example: amount due 14000, cash 13500, card 500 gives cash 14000 and card 0.
                    // Card is floored at 0 when it held less than the step.
                    int changeAmount = rcp.GetInt("Key_CallRcpKey_nCash") + chargeUnit;
                    if (changeAmount > orgAmount) {
                        changeAmount = orgAmount;
                    }
                    final int adjustAmount = changeAmount - rcp.GetInt("Key_CallRcpKey_nCash");
                    if (adjustAmount > 0) {
                        final int finCardAmount = Math.max(0, rcp.GetInt("Key_CallRcpKey_nCard") - adjustAmount);
                        rcp.Set("Key_CallRcpKey_nCash", changeAmount);
                        rcp.Set("Key_CallRcpKey_nCard",finCardAmount);
                        ChargeViewHolder.this.bindPayment();
                    }
                } else if (v.getId() == R.id.check_card || v.getId() == R.id.btn_card) {
                    if (SessionManager.getInstance().getApp_ui_type().equals("B") && keyboardVisible) {
                        return;
                    }

                    //Prepare Rcp
                    final Params user = SessionManager.getInstance().getUser();
                    final Params rcp = callInfo.rcp;
                    final boolean prevGNo = rcp.GetBoolean("Key_CallRcpKey_bGNo");
                    // Same private lock as the cash choice.
                    if(rcp.GetBoolean("Key_CallRcpKey_bGNo")&&user.GetBoolean("Key_CallKey_bDisablePrivate")){
                        final AppConstants.PaymentType paymentType = AppConstants.PaymentType.get(user.GetInt("Key_CallRcpKey_nFeeType"));
                        if(paymentType!= AppConstants.PaymentType.Corporation) {
                            bindPayment();
                        }
                        DialogHelper.showToast(context, context.getString(R.string.message_no_change_private_payment), Toast.LENGTH_SHORT);
                        return;
                    }
                    final Callback selectFeeTypeCallback = new Callback() {
                        @Override
                        public void run(Object... cbArgs) {
                            // Passes the captured rcp so onCardSelected reads bGNo from the same
                            // Params the tap started with.
                            ChargeViewHolder.this.onCardSelected(prevGNo, rcp, cbArgs);
                        }
                    };
                    // Card is offered only when the user may use cards and the base charge is
                    // positive; otherwise the tap falls through to the plain cash setup below.
                    final boolean useCardMode = user.GetBoolean("Key_CallKey_bUseCard") && rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0;
                    if (useCardMode) {
                        DialogHelper.showSelectFeeType(context, callInfo.rcp, AppConstants.PaymentType.Card, selectFeeTypeCallback);
                    } else {
                        // card not available: falls back to cash
                        rcp.Set("Key_CallRcpKey_bGNo",false);
                        rcp.Set("Key_CallRcpKey_nFeeType", AppConstants.PaymentType.Cash.id);
                        rcp.Set("Key_CallRcpKey_nPayType", 0);
                        rcp.Set("Key_CallRcpKey_nCash", rcp.GetInt("Key_CallRcpChargeKey_nCharge")+rcp.GetInt("Key_CallRcpKey_nAddCharge")-rcp.GetInt("Key_CallRcpKey_nMileage"));
                        rcp.Set("Key_CallRcpKey_nCard",0);
                        rcp.Set("Key_CallRcpKey_nCredit", 0);
                        ChargeViewHolder.this.bind();
                        if(prevGNo!=rcp.GetBoolean("Key_CallRcpKey_bGNo")){
                            if(callback!=null){
                                callback.change();
                            }
                        }
                    }

                } else if (v.getId() == R.id.btn_card_minus) {
                    if (SessionManager.getInstance().getApp_ui_type().equals("B") && keyboardVisible) {
                        return;
                    }

                    final Params rcp = callInfo.rcp;
                    final AppConstants.PaymentType feeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
                    if (feeType != AppConstants.PaymentType.CashCard) {
                        return;
                    }
                    final int orgAmount = rcp.GetInt("Key_CallRcpChargeKey_nCharge")+rcp.GetInt("Key_CallRcpKey_nAddCharge")-rcp.GetInt("Key_CallRcpKey_nMileage");
                    if (orgAmount <= 0) {
                        if (orgAmount < 0) {
                            ChargeViewHolder.this.bind();
                        }
                        return;
                    }
                    if (rcp.GetInt("Key_CallRcpKey_nCard") <= 0) {
                        return;
                    }

                    // Mirror of the cash minus step: up to 1000 moves from card back to cash.
                    int changeAmount = rcp.GetInt("Key_CallRcpKey_nCard") - 1000;
                    if (changeAmount < 0) {
                        changeAmount = 0;
                    }
                    int adjustAmount = rcp.GetInt("Key_CallRcpKey_nCard") - changeAmount;
                    if (adjustAmount > 0) {
                        final int orgCashAmount = rcp.GetInt("Key_CallRcpKey_nCash") + adjustAmount;
                        rcp.Set("Key_CallRcpKey_nCash",orgCashAmount);
                        rcp.Set("Key_CallRcpKey_nCard", changeAmount);
                        ChargeViewHolder.this.bindPayment();
                    }
                } else if (v.getId() == R.id.btn_card_plus) {
                    if (SessionManager.getInstance().getApp_ui_type().equals("B") && keyboardVisible) {
                        return;
                    }

                    final Params rcp = callInfo.rcp;
                    final AppConstants.PaymentType feeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
                    if (feeType != AppConstants.PaymentType.CashCard) {
                        return;
                    }
                    final int orgAmount = rcp.GetInt("Key_CallRcpChargeKey_nCharge")+rcp.GetInt("Key_CallRcpKey_nAddCharge")-rcp.GetInt("Key_CallRcpKey_nMileage");
                    if (orgAmount <= 0) {
                        if (orgAmount < 0) {
                            ChargeViewHolder.this.bind();
                        }
                        return;
                    }
                    if (rcp.GetInt("Key_CallRcpKey_nCard") >= orgAmount) {
                        return;
                    }
                    // Mirror of the cash plus step: card is capped at the amount due and cash is
                    // floored at 0.
                    int changeAmount = rcp.GetInt("Key_CallRcpKey_nCard") + 1000;
                    if (changeAmount > orgAmount) {
                        changeAmount = orgAmount;
                    }
                    final int adjustAmount = changeAmount - rcp.GetInt("Key_CallRcpKey_nCard");
                    if (adjustAmount > 0) {
                        final int refundAmount = Math.max(0, rcp.GetInt("Key_CallRcpKey_nCash") - adjustAmount);
                        rcp.Set("Key_CallRcpKey_nCash",refundAmount);
                        rcp.Set("Key_CallRcpKey_nCard", changeAmount);
                        ChargeViewHolder.this.bindPayment();
                    }
                } else if (v.getId() == R.id.check_corporation || v.getId() == R.id.btn_corporation) {
                    if (SessionManager.getInstance().getApp_ui_type().equals("B") && keyboardVisible) {
                        return;
                    }

                    final Params user = SessionManager.getInstance().getUser();
                    final Params rcp = callInfo.rcp;
                    final boolean prevGNo = rcp.GetBoolean("Key_CallRcpKey_bGNo");
                    // An order already flagged bGNo stays corporate; the panel's payment view is
                    // redrawn and the tap ends, so this control never turns corporate payment off.
                    if(rcp.GetBoolean("Key_CallRcpKey_bGNo")){
                        final AppConstants.PaymentType paymentType = AppConstants.PaymentType.get(user.GetInt("Key_CallRcpKey_nFeeType"));
                        if(paymentType!= AppConstants.PaymentType.Corporation) {
                            bindPayment();
                        }
                        return;
                    }
                    // Only users with a nonzero GNo may switch an order to corporate payment.
                    if(user.GetInt("Key_CallKey_nGNo")==0)
                        return;
                    // Add charge, cash, card and mileage are zeroed before the credit is computed,
                    // so the credit equals the base charge. Example: charge 15000 gives credit
                    // 15000.
                    rcp.Set("Key_CallRcpKey_bGNo",true);
                    rcp.Set("Key_CallRcpKey_nAddCharge",0);
                    rcp.Set("Key_CallRcpKey_nFeeType", AppConstants.PaymentType.Corporation.id);
                    rcp.Set("Key_CallRcpKey_nPayType", 2);
                    rcp.Set("Key_CallRcpKey_nCash", 0);
                    rcp.Set("Key_CallRcpKey_nCard",0);
                    rcp.Set("Key_CallRcpKey_nMileage", 0);
                    final int customCharge = rcp.GetInt("Key_CallRcpChargeKey_nCharge")+rcp.GetInt("Key_CallRcpKey_nAddCharge")-rcp.GetInt("Key_CallRcpKey_nMileage");
                    rcp.Set("Key_CallRcpKey_nCredit", customCharge);

                    ChargeViewHolder.this.bind();
                    if(prevGNo!=rcp.GetBoolean("Key_CallRcpKey_bGNo")){
                        if(callback!=null){
                            callback.change();
                        }
                    }
                } else if (v.getId() == R.id.text_add_charge_defalut) {
                    // Enables touch focus, focuses the add charge field and asks the input method
                    // to show the keyboard.
                    addChargeEdit.setFocusableInTouchMode(true);
                    addChargeEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(addChargeEdit, 0);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

    }

    /**
     * The options panel: reservation time and alarm, consign, stick and auto checks, rider sex,
     * request memo and customer phone. Fields differ by UI type, and each setting is written to
     * rcp as soon as it changes.
     */
    public class OptionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Index 0 is the before-reservation group, index 1 the after-reservation group; bindAlarm
         * shows exactly one.
         */
        public final Group[] alarmGroups = new Group[2];
        public TextView alarmText;
        public TextView dateTimeText;

        /**
         * Each check has a Checkable frame plus title, content and image parts that show the same
         * state. Type "A" fills the three-element arrays, other types the two-element "Alt"
         * arrays, and bind and onClick loop over the set matching the type.
         */
        public final CheckedTextView[] consignCheckedTexts = new CheckedTextView[3];
        public final CheckedTextView[] consignCheckedTextsAlt = new CheckedTextView[2];
        public final CheckedTextView[] stickCheckedTexts = new CheckedTextView[3];
        public final CheckedTextView[] stickCheckedTextsAlt = new CheckedTextView[2];
        public final CheckedTextView[] autoCheckedTexts = new CheckedTextView[3];
        public final CheckedTextView[] autoCheckedTextsAlt = new CheckedTextView[2];
        public Checkable consignCheck;
        public Checkable stickCheck;
        public Checkable autoCheck;
        public Group consignGroup;
        public Group stickGroup;
        public Group autoGroup;
        public TextView riderSexText;
        public TextView etcRequestTitleText;
        public TextView etcRequestDescText;
        public EditText userRequestEdit;
        public View clearRequestView;
        public TextView userRequestText;
        public TextView selectRequestText;
        public EditText customerPhoneEdit;
        public TextView customerPhoneText;
        public View clearPhoneView;

        /**
         * The adapter position of the last bind, passed to the host when the reservation area is
         * tapped; -1 until bound.
         */
        public int boundIndex = -1;
        /**
         * All holders share these format instances from AppConstants.
         */
        public final SimpleDateFormat dateFormat = AppConstants.DateFormats.DotDateMonth;
        public final SimpleDateFormat timeFormat = AppConstants.DateFormats.TimeMin;

        /**
         * Type "B" only: each memo accepted from the edit field is appended here and joined by
         * updateMemoText.
         */
        public ArrayList<String> requestMemos = new ArrayList<>();
        /**
         * The request chosen in the memo dialog, handed back to it on the next open.
         */
        public String selectedMemo = "";
        /**
         * Up to four option strings from the memo dialog, null until a dialog result of type 1
         * arrives.
         */
        public String[] memoOptions = null;

        /**
         * As in the charge panel, every lookup, listener and watcher sits in one try block, so an
         * exception skips everything after it.
         */
        public OptionsViewHolder(View view) {
            super(view);
            try {
                // Both alarm groups must exist in every options layout, since bindAlarm uses them
                // for every UI type.
                alarmGroups[0] = (Group) view.findViewById(R.id.group_before_reservation);
                alarmGroups[1] = (Group) view.findViewById(R.id.group_after_reservation);

                alarmText = (TextView) view.findViewById(R.id.text_reservation_alarm);
                dateTimeText = (TextView) view.findViewById(R.id.text_reservation_date_time);

                consignGroup = (Group) view.findViewById(R.id.group_check_consign);
                consignCheck = (Checkable) view.findViewById(R.id.check_consign);
                // Type "A" uses three state-bearing parts (title, content, image); the other types
                // use two (title, image).
                if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    consignCheckedTexts[0] = (CheckedTextView) view.findViewById(R.id.consign_checked_title_text);
                    consignCheckedTexts[1] = (CheckedTextView) view.findViewById(R.id.consign_checked_content_text);
                    consignCheckedTexts[2] = (CheckedTextView) view.findViewById(R.id.consign_checked_image);
                } else {
                    consignCheckedTextsAlt[0] = (CheckedTextView) view.findViewById(R.id.consign_checked_title_text);
                    consignCheckedTextsAlt[1] = (CheckedTextView) view.findViewById(R.id.consign_checked_image);
                }
                stickCheck = (Checkable) view.findViewById(R.id.check_stick);
                if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    stickCheckedTexts[0] = (CheckedTextView) view.findViewById(R.id.stick_checked_title_text);
                    stickCheckedTexts[1] = (CheckedTextView) view.findViewById(R.id.stick_checked_content_text);
                    stickCheckedTexts[2] = (CheckedTextView) view.findViewById(R.id.stick_checked_image);
                    // In type "A" the auto check and the stick and auto groups exist only for
                    // sub-types "C" and "D"; type "B" always has the auto check but no groups.
                    if (SessionManager.getInstance().getApp_ui_type_1().equals("C") || SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                        stickGroup = (Group) view.findViewById(R.id.group_check_stick);
                        autoCheck = (Checkable) view.findViewById(R.id.check_auto);
                        autoGroup = (Group) view.findViewById(R.id.group_check_auto);
                        autoCheckedTexts[0] = (CheckedTextView) view.findViewById(R.id.auto_checked_title_text);
                        autoCheckedTexts[1] = (CheckedTextView) view.findViewById(R.id.auto_checked_content_text);
                        autoCheckedTexts[2] = (CheckedTextView) view.findViewById(R.id.auto_checked_image);
                    }
                } else {
                    stickCheckedTextsAlt[0] = (CheckedTextView) view.findViewById(R.id.stick_checked_title_text);
                    stickCheckedTextsAlt[1] = (CheckedTextView) view.findViewById(R.id.stick_checked_image);
                    autoCheck = (Checkable) view.findViewById(R.id.check_auto);
                    autoCheckedTextsAlt[0] = (CheckedTextView) view.findViewById(R.id.auto_checked_title_text);
                    autoCheckedTextsAlt[1] = (CheckedTextView) view.findViewById(R.id.auto_checked_image);
                }

                this.riderSexText = (TextView) view.findViewById(R.id.text_rider_sex);
                this.etcRequestDescText = (TextView) view.findViewById(R.id.text_etc_request_desc);
                if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    this.etcRequestTitleText = (TextView) view.findViewById(R.id.text_etc_request_title);
                    // For order type 3 the title becomes the taxi word plus the request word, with
                    // the taxi word coloured red; the span starts where indexOf finds the word and
                    // covers its length.
                    if(AppManager.getInstance().getOrderType()== 3){
                        // highlight the taxi word in the title
                        String etcrequestText = CallOrderAdapter.this.context.getString(R.string.word_order_taxi)+" "+CallOrderAdapter.this.context.getString(R.string.word_etc_request);
                        int startIndex = etcrequestText.indexOf(CallOrderAdapter.this.context.getString(R.string.word_order_taxi));
                        int endIndex = CallOrderAdapter.this.context.getString(R.string.word_order_taxi).length()+startIndex;
                        SpannableString spannableString = new SpannableString(etcrequestText);
                        spannableString.setSpan(new ForegroundColorSpan(Color.RED),startIndex,endIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        etcRequestTitleText.setText(spannableString);
                    } else{
                        etcRequestTitleText.setText(CallOrderAdapter.this.context.getString(R.string.word_etc_request));
                    }
                    this.selectRequestText = (TextView) view.findViewById(R.id.btn_select_request);
                }
                this.userRequestEdit = (EditText) view.findViewById(R.id.edit_user_request);
                this.clearRequestView = view.findViewById(R.id.btn_clear_request);
                // The chosen memo presets are shown here in every UI type (onMemoSelected).
                this.userRequestText = (TextView) view.findViewById(R.id.text_user_request);
                if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    this.customerPhoneEdit = (EditText) view.findViewById(R.id.edit_customer_phone);
                    this.clearPhoneView = view.findViewById(R.id.btn_clear_phone);
                } else {
                    this.customerPhoneText = (TextView) view.findViewById(R.id.text_customer_phone);
                }

                //Set Click Listener
                view.findViewById(R.id.layout_reservation).setOnClickListener(this);
                // btn_select_request and btn_clear_phone are wired for every UI type, so each
                // options layout must contain them.
                view.findViewById(R.id.check_consign).setOnClickListener(this);
                view.findViewById(R.id.check_stick).setOnClickListener(this);
                view.findViewById(R.id.btn_rider_sex).setOnClickListener(this);
                view.findViewById(R.id.btn_select_request).setOnClickListener(this);
                view.findViewById(R.id.btn_clear_request).setOnClickListener(this);
                view.findViewById(R.id.btn_clear_phone).setOnClickListener(this);
                // Order type 3 hides the consign, stick and auto options; bind hides them again on
                // each bind.
                if(AppManager.getInstance().getOrderType()==3){
                    if (autoGroup != null) autoGroup.setVisibility(View.GONE);
                    if (stickGroup != null) stickGroup.setVisibility(View.GONE);
                    consignGroup.setVisibility(View.GONE);
                }
                // In type "A" the auto check responds only for order type 1 with sub-type "C" or
                // "D"; type "B" wires it below unconditionally.
                if(AppManager.getInstance().getOrderType() == 1&&(SessionManager.getInstance().getApp_ui_type_1().equals("C") || SessionManager.getInstance().getApp_ui_type_1().equals("D"))) {
                    view.findViewById(R.id.check_auto).setOnClickListener(this);
                }
                if(SessionManager.getInstance().getApp_ui_type().equals("B")) {
                    view.findViewById(R.id.text_user_request).setOnClickListener(this);
                    view.findViewById(R.id.check_auto).setOnClickListener(this);

                    view.findViewById(R.id.text_customer_phone).setOnClickListener(this);
                }

                if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    // Type "A" stores the memo on each edit and shows the clear button only when
                    // there is text.
                    userRequestEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                clearRequestView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                                callInfo.rcp.Set("Key_CallRcpKey_sUserMemo", s.toString());
                            } catch (Throwable e) {
                                Logger.error(e);
                            }
                        }
                    });
                    // PhoneNumberFormattingTextWatcher formats the number as it is typed; super
                    // runs first so the stored value is read from the formatted text after
                    // DeviceUtils.phoneNumber.
                    customerPhoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher(){
                        @Override
                        public synchronized void afterTextChanged(Editable s) {
                            super.afterTextChanged(s);
                            try {
                                clearPhoneView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                                callInfo.rcp.Set("Key_CallRcpKey_sCustomerPhone", DeviceUtils.phoneNumber(s.toString()));
                            } catch (Throwable e) {
                                Logger.error(e);
                            }
                        }
                    });
                    // Each focus change, gained or lost, starts a new keyboard height popup.
                    userRequestEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            observeKeyboardHeight();
                        }
                    });
                } else {
                    // Type "B" limits the field to 200 characters, while the editor action below
                    // refuses memos longer than 100.
                    userRequestEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                    userRequestEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
                        @Override
                        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                            if(actionId== EditorInfo.IME_ACTION_DONE||actionId== EditorInfo.IME_ACTION_NEXT){
                                final EditText edit_request = (EditText)v;
                                Logger.debug("test = "+edit_request.getText());
                                final String memo = edit_request.getText().toString();
                                if(memo!=null) {
                                    // A memo over 100 characters shows a toast and stays in the
                                    // field; a shorter one is appended to requestMemos, shown as
                                    // joined text, and the field is cleared and disabled.
                                    if (memo.length() > 100) {
                                        DialogHelper.showToast(context, context.getString(R.string.message_input_resquest_100), Toast.LENGTH_SHORT);
                                    } else {
                                        requestMemos.add(edit_request.getText().toString());
                                        updateMemoText();
                                        userRequestEdit.setText("");
                                        userRequestEdit.setHint(R.string.message_select_request_memo);
                                        userRequestEdit.setEnabled(false);
                                    }
                                }
                            }
                            // Returning false lets the default IME action run as well.
                            return false;
                        }
                    });
                    // Type "B" shows the phone in a TextView; text set by the contact dialog is
                    // formatted and stored in rcp here.
                    customerPhoneText.addTextChangedListener(new PhoneNumberFormattingTextWatcher(){
                        @Override
                        public synchronized void afterTextChanged(Editable s) {
                            super.afterTextChanged(s);
                            try {
                                callInfo.rcp.Set("Key_CallRcpKey_sCustomerPhone", DeviceUtils.phoneNumber(s.toString()));
                            } catch (Throwable e) {
                                Logger.error(e);
                            }
                        }
                    });
                }

            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        public final void observeKeyboardHeight(){
            try {
                // Each call creates a new popup and listens for the measured keyboard height.
                new KeyboardHeightPopup(context).init().setHeightListener(keyboardHeight -> applyKeyboardHeight(keyboardHeight));
            } catch (Throwable e){
                Logger.error(e);
            }
        }

        /**
         * Resizes the keyboard_padding view in this row to the reported height; a height of 0
         * collapses it.
         */
        private void applyKeyboardHeight(int keyboardHeight){
            View paddingLayout = itemView.findViewById(R.id.keyboard_padding);
            ViewGroup.LayoutParams layoutParams = paddingLayout.getLayoutParams();
            layoutParams.height = keyboardHeight;
            paddingLayout.setLayoutParams(layoutParams);
        }

        private void onRiderSexSelected(Object[] cbArgs){
            try {
                // The dialog's first argument is the selected type as an Integer; it is stored in
                // rcp and the label is refreshed with getRiderSexLabel.
                final int sexType = ((Integer) cbArgs[0]).intValue();

                callInfo.rcp.Set("Key_CallRcpKey_nRiderSexType", sexType);

                this.riderSexText.setText(getRiderSexLabel(sexType));
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        private void onMemoSelected(Object[] cbArgs){
            try {
                // The dialog result must carry four strings: type, "/"-joined options, selected
                // request and memo text. A non-empty array with fewer entries throws, and the
                // error is logged.
                final int selectType = (cbArgs!= null&&cbArgs.length>0)?Integer.valueOf((String) cbArgs[0]).intValue():0;
                final String selectOptions = (cbArgs!= null&&cbArgs.length>0)?(String)cbArgs[1]:null;
                final String selectRequest = (cbArgs!= null&&cbArgs.length>0)?((String)cbArgs[2]):null;
                final String selectMemo = (cbArgs!= null&&cbArgs.length>0)?((String)cbArgs[3]):null;
                // Only type 1 is applied; other types leave the memo state unchanged.
                if(selectType==1){
                    memoOptions = new String[4];
                    int index = 0;
                    // Example: "a/b/c" fills memoOptions as a, b, c and null. The string must
                    // split into at most four parts, since the array has four slots.
                    for(String selectString : selectOptions.split("/")){
                        memoOptions[index] = selectString;
                        index++;
                    }
                    this.selectedMemo = selectRequest;
                    this.userRequestText.setText(selectMemo);
                    userRequestText.setVisibility(TextUtils.isEmpty(selectMemo)?View.GONE:View.VISIBLE);
                    callInfo.rcp.Set("Key_CallRcpKey_sSelectMemo",selectMemo);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * Draws the reservation state from rcp and the adapter's reservation flag.
         */
        public final void bindAlarm(){
            try{
                final Params rcp = callInfo.rcp;
                final int alarmTime = rcp.GetInt("Key_CallRcpKey_nReserveAlarm");
                final long GNoTime = rcp.GetLong("Key_CallRcpKey_nReserveTime");
                this.alarmGroups[0].setVisibility(reservation?View.GONE:View.VISIBLE);
                this.alarmGroups[1].setVisibility(reservation?View.VISIBLE:View.GONE);
                // The alarm text is empty for 0 or less, the fixed hour text for 60 or more, and
                // otherwise the minutes text with the number. Example: 30 uses the minutes text,
                // 90 the hour text.
                this.alarmText.setText(alarmTime <= 0 ? "" : (alarmTime >= 60) ? context.getString(R.string.word_call_reservation_alarm_hour) : context.getString(R.string.word_call_reservation_alarm, alarmTime));
                // The reserve time is read as epoch milliseconds; 0 means no reservation and
                // clears the text.
                if(GNoTime != 0){
                    final Date date = new Date(GNoTime);
                    final String timeText =  timeFormat.format(date);
                    // Date and time are joined with a space and only the time part gets the
                    // applied style.
                    SpannableStringBuilder finText = DeviceUtils.applyTextStyle(new SpannableStringBuilder(AppUtils.formatJoinString(" ", dateFormat.format(date), timeText)), timeText, 1,false);
                    dateTimeText.setText(finText);
                } else {
                    dateTimeText.setText("");
                }
            } catch (Throwable e){
                Logger.error(e);
            }
        }

        /**
         * Maps 0 to no preference, 2 to a male rider and 1 to a female rider; any other value
         * gives an empty label.
         */
        public final String getRiderSexLabel(final int sexType) {
            String result = "";
            try {
                if (sexType == 0) {
                    result = context.getString(R.string.word_no_select);
                } else if (sexType == 2) {
                    result = context.getString(R.string.word_male_rider);
                } else if (sexType == 1) {
                    result = context.getString(R.string.word_female_rider);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
            return result;
        }

        /**
         * Joins the memos with "/" between items and none at the end. Example: "a" and "b" give
         * "a/b"; an empty list gives "". The result replaces sUserMemo.
         */
        public final void updateMemoText(){
            String memoString = "";
            for(int i=0; i< requestMemos.size(); i++){
                memoString += requestMemos.get(i);
                if(i!=requestMemos.size()-1){
                    memoString+="/";
                }
            }
            userRequestText.setText(memoString);
            callInfo.rcp.Set("Key_CallRcpKey_sUserMemo",memoString);
        }

        /**
         * Redraws the panel from rcp. It also writes rcp: the consign flag depends on the order
         * type, and type "A" with order type 1 rewrites the memo.
         */
        public synchronized void bind(int index) {
            try {
                //Store Pos
                boundIndex = index;
                // Runs first so the reservation area is drawn even if a later step throws.
                bindAlarm();
                final Params rcp = callInfo.rcp;
                // Order type 0 follows the user's bTrans setting, forcing consign on or off; type
                // 1 turns it off; type 2 turns it on; type 3 leaves it unchanged.
                if(AppManager.getInstance().getOrderType()==0){
                    final Params user = SessionManager.getInstance().getUser();
                    if(user.GetBoolean("Key_CallKey_bTrans")){
                        if (!rcp.GetBoolean("Key_CallRcpKey_bConsign"))
                            rcp.Set("Key_CallRcpKey_bConsign", true);
                    } else {
                        rcp.Set("Key_CallRcpKey_bConsign", false);
                    }
                } else if (AppManager.getInstance().getOrderType()==1){
                    rcp.Set("Key_CallRcpKey_bConsign", false);
                } else if (AppManager.getInstance().getOrderType()==2){
                    if (!rcp.GetBoolean("Key_CallRcpKey_bConsign"))
                        rcp.Set("Key_CallRcpKey_bConsign", true);
                }

                if(AppManager.getInstance().getOrderType()==2){
                    rcp.Set("Key_CallRcpKey_bConsign", true);
                }
                if(AppManager.getInstance().getOrderType()==3){
                    if (stickGroup != null) stickGroup.setVisibility(View.GONE);
                    if (autoGroup != null) autoGroup.setVisibility(View.GONE);
                    consignGroup.setVisibility(View.GONE);
                }

                // All consign parts are set from the stored flag here, which keeps them equal;
                // onClick only flips each part, so it depends on this.
                consignCheck.setChecked(rcp.GetBoolean("Key_CallRcpKey_bConsign"));
                // Sub-type "D" changes the request description to match the consign state.
                if(SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                    if (rcp.GetBoolean("Key_CallRcpKey_bConsign")) {
                        etcRequestDescText.setText(R.string.word_etc_request_need_1);
                    } else {
                        etcRequestDescText.setText(R.string.word_etc_request_need);
                    }
                }
                if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    for(CheckedTextView ct : consignCheckedTexts){
                        ct.setChecked(rcp.GetBoolean("Key_CallRcpKey_bConsign"));
                    }
                } else {
                    for (CheckedTextView ct : consignCheckedTextsAlt) {
                        ct.setChecked(rcp.GetBoolean("Key_CallRcpKey_bConsign"));
                    }
                }
                // The consign option is hidden when the user has bNotUseTran and always for order
                // type 3.
                if(AppManager.getInstance().getOrderType() != 3){
                    consignGroup.setVisibility(SessionManager.getInstance().getUser().GetBoolean("Key_CallKey_bNotUseTran")?View.GONE:View.VISIBLE);
                } else {
                    consignGroup.setVisibility(View.GONE);
                }

                stickCheck.setChecked(rcp.GetBoolean("Key_CallRcpKey_bCarStick"));
                if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    for(CheckedTextView ct : stickCheckedTexts) {
                        ct.setChecked(rcp.GetBoolean("Key_CallRcpKey_bCarStick"));
                    }
                    // For sub-types "C" and "D" with order type 1, consign is replaced by the auto
                    // option, whose state is the opposite of the stick flag.
                    if (SessionManager.getInstance().getApp_ui_type_1().equals("C") || SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                        if(AppManager.getInstance().getOrderType() == 1) {
                            consignGroup.setVisibility(View.GONE);
                            autoGroup.setVisibility(View.VISIBLE);
                            autoCheck.setChecked(!rcp.GetBoolean("Key_CallRcpKey_bCarStick"));
                            for(CheckedTextView ct : autoCheckedTexts) {
                                ct.setChecked(!rcp.GetBoolean("Key_CallRcpKey_bCarStick"));
                            }
                        } else{
                            autoGroup.setVisibility(View.GONE);
                        }
                    }
                    // Type "A" also shows the selected request, the user memo and the phone in
                    // editable fields.
                    this.riderSexText.setText(getRiderSexLabel(rcp.GetInt("Key_CallRcpKey_nRiderSexType")));

                    this.selectRequestText.setText(rcp.GetString("Key_CallRcpKey_sSelectMemo"));
                    String memoString = rcp.GetString("Key_CallRcpKey_sUserMemo");
                    // For order type 1 the memo must start with the daily word; a memo that does
                    // not is replaced by that word alone. Example: "hello" becomes just the daily
                    // word.
                    if(AppManager.getInstance().getOrderType()==1){
                        if(!memoString.startsWith(context.getString(R.string.word_daily))) {
                            memoString = context.getString(R.string.word_daily);
                            rcp.Set("Key_CallRcpKey_sUserMemo",memoString);
                        }
                    }
                    // setText also runs the memo watcher, which writes the same value back to rcp;
                    // the cursor is then put at the end.
                    this.userRequestEdit.setText(memoString);
                    userRequestEdit.setSelection(memoString.length());
                    // The phone is formatted before display; the watcher then writes the digits it
                    // gets back into rcp.
                    String customerPhone = AppUtils.FormatPhoneNumber(rcp.GetString("Key_CallRcpKey_sCustomerPhone"));
                    customerPhoneEdit.setText(customerPhone);
                    customerPhoneEdit.setSelection(customerPhone.length());
                } else {
                    for(CheckedTextView ct : stickCheckedTextsAlt) {
                        ct.setChecked(rcp.GetBoolean("Key_CallRcpKey_bCarStick"));
                    }

                    // Type "B" has no auto group, but its auto check and parts still show the
                    // opposite of the stick flag.
                    autoCheck.setChecked(!rcp.GetBoolean("Key_CallRcpKey_bCarStick"));
                    for(CheckedTextView ct : autoCheckedTextsAlt) {
                        ct.setChecked(!rcp.GetBoolean("Key_CallRcpKey_bCarStick"));
                    }
                    this.riderSexText.setText(getRiderSexLabel(rcp.GetInt("Key_CallRcpKey_nRiderSexType")));

                    String customerPhone = AppUtils.FormatPhoneNumber(rcp.GetString("Key_CallRcpKey_sCustomerPhone"));
                    this.customerPhoneText.setText(customerPhone);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * Every tappable control in the options panel ends up here; any Throwable, including from
         * a null callback, is logged.
         */
        @Override
        public void onClick(View v) {
            try {
                // The host handles the reservation itself, using the adapter position stored by
                // the last bind.
                if (v.getId() == R.id.layout_reservation) {
                    callback.reservation(boundIndex);
                } else if (v.getId() == R.id.check_consign) {
                    final Params rcp = callInfo.rcp;
                    // Each part flips from its own current state rather than being set from
                    // consignCheck, so they stay in step only because bind drew them equal.
                    consignCheck.setChecked(!consignCheck.isChecked());
                    if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                        for (CheckedTextView ct : consignCheckedTexts)
                            ct.setChecked(!ct.isChecked());
                    } else {
                        for (CheckedTextView ct : consignCheckedTextsAlt)
                            ct.setChecked(!ct.isChecked());
                    }
                    if(SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                        if (consignCheck.isChecked()) {
                            etcRequestDescText.setText(R.string.word_etc_request_need_1);
                        } else {
                            etcRequestDescText.setText(R.string.word_etc_request_need);
                        }
                    }
                    rcp.Set("Key_CallRcpKey_bConsign", consignCheck.isChecked());
                } else if (v.getId() == R.id.check_stick) {
                    final Params rcp = callInfo.rcp;
                    // In type "A" the auto check flips with the stick check only for sub-type "C",
                    // and its parts flip only for order type 1; type "B" always flips both.
                    stickCheck.setChecked(!stickCheck.isChecked());
                    if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                        for (CheckedTextView ct : stickCheckedTexts)
                            ct.setChecked(!ct.isChecked());
                        if (SessionManager.getInstance().getApp_ui_type_1().equals("C")) {
                            autoCheck.setChecked(!autoCheck.isChecked());
                            if(AppManager.getInstance().getOrderType() == 1) {
                                for (CheckedTextView ct : autoCheckedTexts)
                                    ct.setChecked(!ct.isChecked());
                            }
                        }
                    }else {
                        for (CheckedTextView ct : stickCheckedTextsAlt)
                            ct.setChecked(!ct.isChecked());

                        autoCheck.setChecked(!autoCheck.isChecked());
                        for (CheckedTextView ct : autoCheckedTextsAlt)
                            ct.setChecked(!ct.isChecked());
                    }
                    rcp.Set("Key_CallRcpKey_bCarStick", stickCheck.isChecked());
                } else if (v.getId() == R.id.check_auto) {
                    final Params rcp = callInfo.rcp;
                    // Auto is the opposite of stick, so the tap flips both and stores only the
                    // stick flag.
                    stickCheck.setChecked(!stickCheck.isChecked());
                    autoCheck.setChecked(!autoCheck.isChecked());
                    if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                        for (CheckedTextView ct : stickCheckedTexts)
                            ct.setChecked(!ct.isChecked());
                        for (CheckedTextView ct : autoCheckedTexts)
                            ct.setChecked(!ct.isChecked());
                    } else {
                        for (CheckedTextView ct : stickCheckedTextsAlt)
                            ct.setChecked(!ct.isChecked());
                        for (CheckedTextView ct : autoCheckedTextsAlt)
                            ct.setChecked(!ct.isChecked());
                    }
                    rcp.Set("Key_CallRcpKey_bCarStick", stickCheck.isChecked());
                }
                else if (v.getId() == R.id.btn_rider_sex) {
                    // The dialog starts from the stored value and onRiderSexSelected stores the
                    // result.
                    Callback sexCallback = (cbArgs) -> onRiderSexSelected(cbArgs);
                    DialogHelper.showCallRiderSex(context, callInfo.rcp.GetInt("Key_CallRcpKey_nRiderSexType"), sexCallback);
                } else if(v.getId() == R.id.btn_select_request ||v.getId() == R.id.text_user_request) {
                    // hideSoftInputFromWindow returns true when it actually hid a keyboard. That
                    // value raises the adapter's ignoreKeyboard flag, so the charge panel's
                    // keyboard observer skips applyAddCharge for this one hide.
                    final boolean keyboardShown = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(itemView.getWindowToken(), 0);
                    DeviceUtils.hideSoftInputFromWindow(context, itemView.getWindowToken(), 0);//키보드 가림
                    ignoreKeyboard = keyboardShown;
                    Callback saveCallback = (cbArgs) -> onMemoSelected(cbArgs);
                    DialogHelper.showCallSelectMemo2(context, memoOptions, selectedMemo,saveCallback);
                } else if(v.getId() == R.id.btn_clear_request){
                    // In type "A" the memo watcher then stores the empty memo and hides the clear
                    // button; type "B" has no such watcher here, so only the field is cleared.
                    userRequestEdit.setText("");
                    userRequestEdit.setSelection(0);
                } else if(v.getId() == R.id.btn_clear_phone){
                    // Type "A" clears the edit field and its watcher stores the empty number;
                    // other types clear the TextView, whose formatting watcher stores it.
                    if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                        customerPhoneEdit.setText("");
                        customerPhoneEdit.setSelection(0);
                    } else {
                        customerPhoneText.setText("");
                    }
                } else if(v.getId() == R.id.text_customer_phone){

                    // The dialog is kept on the adapter so the runnable can read the picked
                    // contact when it confirms.
                    rcpPhoneDialog = DialogHelper.showRcpPhoneDialog(context, 1, callInfo.rcp, new Runnable() {
                        @Override
                        public void run() {

                            // The picked name and number are copied into the session user's
                            // Params, and the number is shown; the TextView's watcher then stores
                            // it in rcp as the customer phone.
                            SessionManager.getInstance().getUser().Set("Key_ContactKey_sName", rcpPhoneDialog.getContact().GetString("Key_ContactKey_sName"));
                            SessionManager.getInstance().getUser().Set("Key_ContactKey_sNumber", rcpPhoneDialog.getContact().GetString("Key_ContactKey_sNumber"));
                            String strPhoneNumber = SessionManager.getInstance().getUser().GetString("Key_ContactKey_sNumber");
                            customerPhoneText.setText(strPhoneNumber);
                        }
                    });
                }

            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Returns the alarm value last given to setAlarm, 0 by default.
     */
    public int getAlarm() {
        return alarm;
    }
    /**
     * Returns the live instance, so changes by the caller change the adapter's time directly.
     */
    public Calendar getCalendar(){
        return calendar;
    }

    /**
     * Reflects the last setReservation call, false by default.
     */
    public boolean isReservation(){
        return reservation;
    }
    /**
     * Stores the value only; no row is redrawn.
     */
    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    /**
     * Copies date, hour and minute and zeroes the seconds; milliseconds are untouched and stay 0
     * from the constructor, since this form of set does not change them.
     */
    public void setCalendar(Calendar calendar){
        this.calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), 0);
    }

    /**
     * Must be called before the options row's reservation area is tapped.
     */
    public void setCallback(CallOrderCallback confirmListener) {
        this.callback = confirmListener;
    }
    /**
     * Affects only the next bindAlarm; the options row must be bound again for the change to show.
     */
    public void setReservation(boolean reservation) {
        this.reservation = reservation;
    }

    // set while the memo dialog hides the keyboard, so the hide event does not apply the add charge
    public boolean ignoreKeyboard = false;

    /**
     * Host hooks for this form.
     */
    public interface CallOrderCallback {
        /**
         * Called when the order's bGNo flag changes during a fee panel action, after the panel has
         * been redrawn.
         */
        void change();
        /**
         * Called with the options row's adapter position when its reservation area is tapped.
         */
        void reservation(int index);
        void search(int index);
        void order();
    }
}
