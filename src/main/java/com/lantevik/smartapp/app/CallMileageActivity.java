/*
 * Shows the signed-in user's mileage point balances and a date-filtered list of mileage log
 * entries. onCreate fills the balance figures from the session user, picks the duration list by
 * the UI type ("A" or "B") and wires the spinner popup, swipe-to-refresh and click handlers.
 * Choosing a duration recomputes startCalendar and endCalendar and calls invalidate, which also
 * runs on every resume and pull-to-refresh. invalidate queries the log for cloned copies of both
 * calendars on a background task, then redraws the figures from the user record and replaces
 * mileageList before notifying the list adapter.
 */
package com.lantevik.smartapp.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseActivity;
import app.binding.CallMileageBinding;
import app.call.DialogHelper;
import app.call.SpinnerPopup;
import app.call.ui.AccountActivity;
import app.call.ui2.MileageListAdapter;
import app.call.ui2.TitleSpinnerAdapter;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.res.BooleanResources;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.Drawables;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.task.BackgroundTask2;

import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as its own click listener (back arrow, both account buttons, install-state row) and
 * swipe-refresh listener; onCreate registers it for each.
 */
public class CallMileageActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public CallMileageBinding binding;
    public TitleSpinnerAdapter titleAdapter;
    public SpinnerPopup spinnerPopup;
    public MileageListAdapter mileageAdapter;

    /**
     * Range currently shown; onDurationSelected compares against it, so picking the entry already
     * in effect triggers no reload. onCreate overwrites this initial value, with Yesterday for
     * type B.
     */
    public AppConstants.DateRange selectedRange = AppConstants.DateRange.Today;
    /**
     * Spinner positions index straight into this array for type A, so its order must match the
     * order given to TitleSpinnerAdapter in onCreate.
     */
    public static final AppConstants.DateRange DURATIONS_A[] = {
            AppConstants.DateRange.Today, AppConstants.DateRange.Yesterday,
            AppConstants.DateRange.Recent7Day, AppConstants.DateRange.ThisMonth,
            AppConstants.DateRange.LastMonth, AppConstants.DateRange.Trimester,
            AppConstants.DateRange.HalfYear
    };
    // Type B has no "Today" entry
    public static final AppConstants.DateRange DURATIONS_B[] = {
            AppConstants.DateRange.Yesterday,
            AppConstants.DateRange.Recent7Day,
            AppConstants.DateRange.ThisMonth, AppConstants.DateRange.LastMonth,
            AppConstants.DateRange.Trimester,
            AppConstants.DateRange.HalfYear
    };
    /**
     * Shared by reference with MileageListAdapter; only cleared and refilled in onPostExecute
     * while holding its monitor, followed by notifyDataSetChanged.
     */
    public final ArrayList<Params> mileageList = new ArrayList<>();

    /**
     * Inclusive bounds of the selected range, mutated in place by onDurationSelected and onCreate;
     * invalidate queries with clones rather than these objects.
     */
    public final Calendar startCalendar = Calendar.getInstance();
    public final Calendar endCalendar = Calendar.getInstance();

    /**
     * Maps the popup position into DURATIONS_A or DURATIONS_B by UI type, resets both calendars to
     * now, applies the range's offsets and reloads. A position outside the array throws, and the
     * catch only logs it, leaving the previous range in place.
     */
    private void onDurationSelected(View view, int position) {
        AppConstants.DateRange selectedRange;
        try {
            if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                selectedRange = DURATIONS_A[position];
            } else {
                selectedRange = DURATIONS_B[position];
            }
            // Skips all work when the same entry is chosen again, so the date label and list stay
            // as they are.
            if (this.selectedRange != selectedRange) {
                this.selectedRange = selectedRange;
                binding.checkDuration.setText(selectedRange.title());
                final Date now = new Date();
                // Both calendars restart from now on every change, so offsets from an earlier
                // selection never accumulate.
                startCalendar.setTime(now);
                endCalendar.setTime(now);
                // Type B counts from yesterday
                if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                    // For type B every range ends yesterday, so all later offsets are applied to a
                    // day-shifted base.
                    startCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    endCalendar.add(Calendar.DAY_OF_MONTH, -1);
                }
                // Today has no case: start and end stay at now. Cases missing from both duration
                // arrays cannot be reached from the popup.
                switch (this.selectedRange) {
                    case Recent1Month:
                        // Month ranges move only the start; the end stays at the base day.
                        startCalendar.add(Calendar.MONTH, -1);
                        break;
                    case Recent2Month:
                        startCalendar.add(Calendar.MONTH, -2);
                        break;
                    case Trimester:
                    case Recent3Month:
                        startCalendar.add(Calendar.MONTH, -3);
                        break;
                    case Recent4Month:
                        startCalendar.add(Calendar.MONTH, -4);
                        break;
                    case Recent5Month:
                        startCalendar.add(Calendar.MONTH, -5);
                        break;
                    case HalfYear:
                    case Recent6Month:
                        startCalendar.add(Calendar.MONTH, -6);
                        break;
                    // Start moves to the 1st of the base day's month. Type B on the 1st: the base
                    // becomes the last day of the previous month, so the range covers that whole
                    // month.
                    case ThisMonth:
                        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        break;
                    case Yesterday:
                        // Type B has already been shifted back a day above
                        if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                            startCalendar.add(Calendar.DAY_OF_MONTH, -1);
                            endCalendar.add(Calendar.DAY_OF_MONTH, -1);
                        }
                        break;
                    // Start moves back 7 days while end stays, so on the 15th of a month type A
                    // shows the 8th to the 15th.
                    case Recent7Day:
                        startCalendar.add(Calendar.DAY_OF_MONTH, -7);
                        break;
                    // Both bounds move back one month, then start goes to the 1st and end to that
                    // month's last day. On the 31st following a 30-day month, Calendar clamps the
                    // add to the 30th, and the range is the 1st to the 30th of that month.
                    case LastMonth:
                        startCalendar.add(Calendar.MONTH, -1);
                        endCalendar.add(Calendar.MONTH, -1);
                        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        break;
                    // DAY_OF_WEEK 1 is Sunday. From a Wednesday (4): minus 7 gives the previous
                    // Wednesday, minus 3 more gives that week's Sunday, and end becomes start plus
                    // 6, the Saturday, giving a Sunday-to-Saturday week.
                    case LastWeek:
                        startCalendar.add(Calendar.DAY_OF_MONTH, -7);
                        if (startCalendar.get(Calendar.DAY_OF_WEEK) > 1)
                            startCalendar.add(Calendar.DAY_OF_MONTH, -(startCalendar.get(Calendar.DAY_OF_WEEK) - 1));
                        // Copies only the date fields of start into end; end keeps its own time of
                        // day.
                        endCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
                        endCalendar.add(Calendar.DAY_OF_MONTH, 6);
                        break;
                }
                // Compares date fields only, so a one-day range (Today, Yesterday) shows a single
                // date, and any other shows "start ~ end".
                if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR) && startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH) && startCalendar.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH))
                    binding.textDuration.setText(AppConstants.DateFormats.DotDate.format(startCalendar.getTime()));
                else
                    binding.textDuration.setText(AppConstants.DateFormats.DotDate.format(startCalendar.getTime()) + " ~ " + AppConstants.DateFormats.DotDate.format(endCalendar.getTime()));
                invalidate();
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already on the back stack instead of stacking a
     * second one.
     */
    public static void show(BaseActivity activity) {
        try {
            Intent intent = new Intent(activity, CallMileageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityRL(intent);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * The lock covers only creating and starting the task; the query itself runs later and
     * unlocked, so several quick calls can each start a task.
     */
    public final synchronized void invalidate() {
        try {
            // Clones keep an in-flight query on the range it started with even if a new selection
            // mutates the fields before it runs.
            final Calendar start = (Calendar) startCalendar.clone();
            final Calendar end = (Calendar) endCalendar.clone();
            new BackgroundTask2<Void, ArrayList<Params>>(disposable()) {

                @Override
                public ArrayList<Params> doInBackground(Void... voids) {
                    try {
                        // These AppManager steps run first, and only when their flag is not
                        // already set, so that the user figures read in onPostExecute come after
                        // them.
                        if (!AppManager.getInstance().isRefresh())
                            AppManager.getInstance().refresh(true);
                        if (!AppManager.getInstance().isRefreshUser())
                            AppManager.getInstance().refreshUser();
                        if (!AppManager.getInstance().isFail())
                            AppManager.getInstance().fail();
                        // Any exception in these steps or the query falls through to return null,
                        // which onPostExecute handles like an empty result.
                        return SessionManager.getInstance().d2md_select_customer_mileage_log_date(start, end);
                    } catch (Throwable e) {
                        Logger.e(e);
                    }
                    return null;
                }

                @Override
                public void onPreExecute() {
                    // Shows the refresh spinner for every load, not only pull-to-refresh;
                    // onPostExecute turns it off.
                    binding.refreshMileage.setRefreshing(true);
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onPostExecute(ArrayList<Params> params) {
                    // Locks mileageList so the clear and refill form one step relative to other
                    // code locking the same list.
                    synchronized (mileageList) {
                        try {
                            binding.refreshMileage.setRefreshing(false);
                            // The user record is read again here, so figures changed by the
                            // background steps replace the ones drawn in onCreate.
                            final Params user = SessionManager.getInstance().getUser();
                            // Same layout rules as onCreate: is_mileage_list picks the motion
                            // transition's end state and enables the detail and list panels; type
                            // B hides the detail panel regardless.
                            final boolean b = getResources().getBoolean(BooleanResources.is_mileage_list);
                            binding.layoutMotion.setTransition(ResourceIds.start, b ? ResourceIds.end : ResourceIds.start);
                            binding.layoutMotion.setInteractionEnabled(b);
                            binding.layoutDetailMileage.setVisibility(b ? View.VISIBLE : View.GONE);
                            if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                                binding.layoutDetailMileage.setVisibility(View.GONE);
                            }
                            binding.layoutMileageList.setVisibility(b ? View.VISIBLE : View.GONE);
                            if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                                binding.textUserMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nUser")) + getString(StringRes.word_point_unit));
                                binding.btnAccount.setVisibility(user.GetBoolean("Key_CallKey_bUseMileage") && user.GetBoolean("Key_CallKey_bAccount") ? View.VISIBLE : View.GONE);
                            } else {
                                binding.textUserMileage1.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nUser")) + getString(StringRes.word_point_unit));
                                binding.btnAccount1.setVisibility(user.GetBoolean("Key_CallKey_bUseMileage") && user.GetBoolean("Key_CallKey_bAccount") ? View.VISIBLE : View.GONE);
                            }
                            // The install group hides only when both values are 0. Otherwise a
                            // completed install amount (> 0) wins over the expected amount:
                            // nInstall 0 with expected 500 shows 500 with the waiting label and
                            // the question text visible.
                            if ((user.GetInt("Key_CallKey_nExpectedInstallMileage") == 0) && (user.GetInt("Key_MileageKey_nInstall") == 0)) {
                                binding.groupInstallMileage.setVisibility(View.GONE);
                                binding.textInstallMileage.setText("");
                                binding.textStateInstallMileage.setText("");
                            } else {
                                binding.groupInstallMileage.setVisibility(View.VISIBLE);
                                binding.textInstallMileage.setText(AppUtils.FormatNumber((user.GetInt("Key_MileageKey_nInstall") > 0) ? user.GetInt("Key_MileageKey_nInstall") : user.GetInt("Key_CallKey_nExpectedInstallMileage")) + getString(StringRes.word_point_unit));
                                binding.textStateInstallMileage.setText((user.GetInt("Key_MileageKey_nInstall") > 0) ? getString(StringRes.word_complete_save) : getString(StringRes.word_wait_save));
                                binding.textQnaInstallMileage.setVisibility((user.GetInt("Key_MileageKey_nInstall") > 0) ? View.GONE : View.VISIBLE);
                            }
                            final TextView textRecommendMileage = binding.textRecommendMileage;
                            textRecommendMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nRecommend")) + getString(StringRes.word_point_unit));
                            binding.textEventMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nEvent")) + getString(StringRes.word_point_unit));
                            binding.textSaveToUseMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nSave")) + getString(StringRes.word_point_unit));
                            binding.textDeductionToUseMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nSpend")) + getString(StringRes.word_point_unit));
                            binding.textSaveToEtcMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nExtraSave")) + getString(StringRes.word_point_unit));
                            binding.textDeductionToEtcMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nExtraSpend")) + getString(StringRes.word_point_unit));
                            // Cleared before the refill, so a null or empty result leaves an empty
                            // list rather than the previous range's rows.
                            mileageList.clear();
                            if (params != null && params.size() > 0)
                                mileageList.addAll(params);
                            mileageAdapter.notifyDataSetChanged();
                        } catch (Throwable e) {
                            Logger.e(e);
                        }
                    }
                }

            }.execute();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Compared by identity with the toolbar's left button; the other targets are matched
            // by view id.
            if (view == toolbar.btnL()) {
                onBackPressed();
            } else if (view.getId() == ResourceIds.btn_account || view.getId() == ResourceIds.btn_account_1) {
                AccountActivity.show(this);
            } else if (view.getId() == ResourceIds.layout_state_mileage_install) {
                Params user = SessionManager.getInstance().getUser();
                // Same condition that makes the question text visible in the install group: the
                // install is not done and a positive amount is expected.
                if ((user.GetInt("Key_MileageKey_nInstall") <= 0) && (user.GetInt("Key_CallKey_nExpectedInstallMileage") > 0)) {
                    DialogHelper.showCallQnaInstallMileage(this, view);
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a screen-open event through the session before any view is built.
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_call_mileage);
        try {
            // Starts from Today with both calendars at now; the type B branch below moves them
            // back a day.
            selectedRange = AppConstants.DateRange.Today;
            mileageList.clear();
            final Date now = new Date();
            startCalendar.setTime(now);
            endCalendar.setTime(now);
            // User figures drawn here come from the session as it stands now; the first
            // invalidate, run from onResume, redraws them afterwards.
            final Params user = SessionManager.getInstance().getUser();
            initToolbar(binding.toolbar);
            toolbar.iconL().setImageResource(Drawables.btn_top_back);
            toolbar.groupL().setVisibility(View.VISIBLE);
            toolbar.title().setText(getString(StringRes.word_mileage));
            toolbar.title().setVisibility(View.VISIBLE);
            toolbar.layoutR().removeAllViews();
            toolbar.layoutR().setVisibility(View.GONE);
            toolbar.groupR().setVisibility(View.GONE);
            // When is_mileage_list is false, the transition runs start to start and interaction is
            // off, so the motion layout stays still and the list panels are hidden.
            final boolean b = getResources().getBoolean(BooleanResources.is_mileage_list);
            binding.layoutMotion.setTransition(ResourceIds.start, b ? ResourceIds.end : ResourceIds.start);
            binding.layoutMotion.setInteractionEnabled(b);
            binding.layoutDetailMileage.setVisibility(b ? View.VISIBLE : View.GONE);
            if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                binding.layoutDetailMileage.setVisibility(View.GONE);
            }
            binding.layoutMileageList.setVisibility(b ? View.VISIBLE : View.GONE);
            // Type A and type B each use their own balance group and account button; the other
            // group is hidden so only one shows.
            if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                binding.userMileageGroup.setVisibility(View.VISIBLE);
                binding.userMileageGroup1.setVisibility(View.GONE);
                binding.textUserMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nUser")) + getString(StringRes.word_point_unit));
                binding.btnAccount.setVisibility(user.GetBoolean("Key_CallKey_bUseMileage") && user.GetBoolean("Key_CallKey_bAccount") ? View.VISIBLE : View.GONE);
            } else {
                binding.userMileageGroup.setVisibility(View.GONE);
                binding.userMileageGroup1.setVisibility(View.VISIBLE);
                binding.textUserMileage1.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nUser")) + getString(StringRes.word_point_unit));
                binding.btnAccount1.setVisibility(user.GetBoolean("Key_CallKey_bUseMileage") && user.GetBoolean("Key_CallKey_bAccount") ? View.VISIBLE : View.GONE);
            }
            if ((user.GetInt("Key_CallKey_nExpectedInstallMileage") == 0) && (user.GetInt("Key_MileageKey_nInstall") == 0)) {
                binding.groupInstallMileage.setVisibility(View.GONE);
                binding.textInstallMileage.setText("");
                binding.textStateInstallMileage.setText("");
            } else {
                binding.groupInstallMileage.setVisibility(View.VISIBLE);
                binding.textInstallMileage.setText(AppUtils.FormatNumber((user.GetInt("Key_MileageKey_nInstall") > 0) ? user.GetInt("Key_MileageKey_nInstall") : user.GetInt("Key_CallKey_nExpectedInstallMileage")) + getString(StringRes.word_point_unit));
                binding.textStateInstallMileage.setText((user.GetInt("Key_MileageKey_nInstall") > 0) ? getString(StringRes.word_complete_save) : getString(StringRes.word_wait_save));
                binding.textQnaInstallMileage.setVisibility((user.GetInt("Key_MileageKey_nInstall") > 0) ? View.GONE : View.VISIBLE);
            }
            final TextView textRecommendMileage = binding.textRecommendMileage;
            textRecommendMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nRecommend")) + getString(StringRes.word_point_unit));
            binding.textEventMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nEvent")) + getString(StringRes.word_point_unit));
            binding.textSaveToUseMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nSave")) + getString(StringRes.word_point_unit));
            binding.textDeductionToUseMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nSpend")) + getString(StringRes.word_point_unit));
            binding.textSaveToEtcMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nExtraSave")) + getString(StringRes.word_point_unit));
            binding.textDeductionToEtcMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nExtraSpend")) + getString(StringRes.word_point_unit));

            // Type B starts at yesterday and has its own duration list
            if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                binding.textDuration.setText(AppConstants.DateFormats.DotDate.format(startCalendar.getTime()));
                binding.checkDuration.setText(selectedRange.title());
                titleAdapter = new TitleSpinnerAdapter(this, LayoutRes.spinner_item_rcp_duration, DURATIONS_A);
            } else {
                startCalendar.add(Calendar.DAY_OF_MONTH, -1);
                endCalendar.add(Calendar.DAY_OF_MONTH, -1);
                binding.textDuration.setText(AppConstants.DateFormats.DotDate.format(startCalendar.getTime()));
                selectedRange = AppConstants.DateRange.Yesterday;
                binding.checkDuration.setText(selectedRange.title());
                titleAdapter = new TitleSpinnerAdapter(this, LayoutRes.spinner_item_rcp_duration, DURATIONS_B);
            }

            // Index 0 is Today for type A and Yesterday for type B, matching selectedRange as set
            // above.
            titleAdapter.setSelected(0);
            spinnerPopup = new SpinnerPopup(this, binding.checkDuration, titleAdapter);
            spinnerPopup.setItemHeightId(DimenRes.spinner_item_rcp_duration_height);
            binding.refreshMileage.setColorSchemeResources(ColorRes.refreshColorScheme);
            // The adapter gets the same mileageList instance that onPostExecute refills, so
            // notifyDataSetChanged there is enough to redraw it.
            mileageAdapter = new MileageListAdapter(this, mileageList);
            binding.recyclerMileage.setLayoutManager(new LinearLayoutManager(this));
            binding.recyclerMileage.setHasFixedSize(true);
            binding.recyclerMileage.setAdapter(mileageAdapter);
            toolbar.btnL().setOnClickListener(this);
            findViewById(ResourceIds.btn_account).setOnClickListener(this);
            findViewById(ResourceIds.btn_account_1).setOnClickListener(this);
            findViewById(ResourceIds.layout_state_mileage_install).setOnClickListener(this);
            // The popup reports only the position; onDurationSelected turns it into a range.
            spinnerPopup.setSpinnerPopupWindowCallback((selectedView, position) -> onDurationSelected(selectedView, position));
            binding.refreshMileage.setOnRefreshListener(this);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * The first load happens here rather than in onCreate, and every return to this screen, such
     * as from AccountActivity, reloads the current range.
     */
    @Override
    public void onResume() {
        super.onResume();
        invalidate();
    }

    @Override
    public void onBackPressed() {
        finishActivityLR();
    }

    /**
     * Pull-to-refresh reloads the current range without changing the calendars.
     */
    @Override
    public void onRefresh() {
        invalidate();
    }
}
