/*
 * Shows the user's order history for a chosen date range, lets them narrow it with a search box,
 * and sends per-row actions (cancel, receipts, accident report, reorder, hide) to background jobs.
 * invalidate is the central reload. Off the UI thread it rebuilds the list of selectable ranges
 * from how many past months are available, loads accident reports and the orders between startDate
 * and endDate into allOrders, and then filterHistory produces the rows that its onPostExecute
 * copies into searchResults, the list the history adapter displays. Typing in the search box only
 * re-filters the cached allOrders through searchOrders, without querying again, and several row
 * actions end by calling invalidate again. initViews must run before initViewModel, because the
 * looping color animation that onResume, onPause and onDestroy drive writes to a button the
 * binding creates.
 */
package com.lantevik.smartapp.app;

import java.util.Arrays;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.BaseActivity;
import app.binding.ActivityCallHistoryBinding;
import app.call.DialogHelper;
import app.call.SpinnerPopup;
import app.call.ui.CallReportFragment;
import app.call.ui2.CallHistoryAdapter;
import app.call.ui2.TitleSpinnerAdapter;
import androidx.core.content.ContextCompat;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import widget.SimpleTextWatcher;
import io.reactivex.disposables.CompositeDisposable;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.HangulUtil;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;
import callback.Callback;
import viewmodel.AnimationViewModel;
import viewmodel.ViewModelFactory;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen host and click dispatcher for the history list; shared list fields are guarded by their
 * own monitors because both background tasks and UI callbacks touch them.
 */
public class CallHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Month ranges offered beyond today, yesterday and the last seven days; invalidate takes the
     * first preDateAbleCount entries, so at most these six are ever shown.
     */
    public static final AppConstants.DateRange[] DURATION_OPTIONS = {
            AppConstants.DateRange.Recent1Month,
            AppConstants.DateRange.Recent2Month,
            AppConstants.DateRange.Recent3Month,
            AppConstants.DateRange.Recent4Month,
            AppConstants.DateRange.Recent5Month,
            AppConstants.DateRange.Recent6Month
    };

    /**
     * Owns animator 0, the add button's color cycle; created in initViewModel and driven from the
     * lifecycle methods.
     */
    public AnimationViewModel animationViewModel;
    /**
     * Created in initViews; every view access in this class goes through it or findViewById, so
     * nothing view-related works before initViews runs.
     */
    public ActivityCallHistoryBinding binding;

    /**
     * Backs the duration popup with durationList; invalidate refreshes it after replacing that
     * list's contents.
     */
    public TitleSpinnerAdapter durationAdapter;
    public SpinnerPopup durationSpinner;

    /**
     * Number of past months of history the session layer reports as available; -1 until the first
     * invalidate finishes. It is volatile because it is written on the background thread and read
     * on the UI thread.
     */
    public volatile int preDateAbleCount = -1;
    /**
     * True when today's orders include one whose state is neither 40 nor 35; it hides the input
     * box in invalidate's onPostExecute.
     */
    public volatile boolean hasPendingOrder = false;
    /**
     * Displays searchResults together with historyInfo, so both must be changed before
     * notifyDataSetChanged is called.
     */
    public CallHistoryAdapter historyAdapter;
    /**
     * Holds the duration label and the total fee that the adapter shows; written under its own
     * monitor by invalidate and filterHistory.
     */
    public final Params historyInfo = new Params();
    /**
     * Unfiltered orders for the current range; replaced only by invalidate and read by
     * filterHistory, and the shown callers hold this list's monitor while doing so.
     */
    public final ArrayList<Params> allOrders = new ArrayList<>();
    /**
     * The adapter's backing list, refilled on the UI thread from filterHistory's result.
     */
    public final ArrayList<Params> searchResults = new ArrayList<>();
    /**
     * Accident reports used to flag orders and to decide which page the report action opens.
     */
    public final ArrayList<Params> accidentReports = new ArrayList<>();
    /**
     * Options in the duration popup; starts with just Today so the popup has one entry before the
     * first load.
     */
    public final ArrayList<AppConstants.DateRange> durationList = new ArrayList<>(Arrays.asList(AppConstants.DateRange.Today));
    public AppConstants.DateRange selectedDuration = AppConstants.DateRange.Today;
    /**
     * Query range for the history; invalidate overwrites both with preset bounds unless the User
     * range is chosen, in which case applyDurationRange owns them.
     */
    public final Calendar startDate = Calendar.getInstance();
    public final Calendar endDate = Calendar.getInstance();

    /**
     * Index 0 and 1 hold the first two warning rows, index 2 the third warning's text and dot;
     * filled by initViews.
     */
    public final TextView[] warnMessageViews = new TextView[3];
    public final TextView[] warnDotViews = new TextView[3];
    public final Group[] messageGroups = new Group[3];

    /**
     * Set once a reload reaches onPostExecute and cleared in onPause; isShowStateAnim exposes it.
     */
    public volatile boolean stateAnimRunning = false;

    /**
     * Opens this screen with the given extras as the launch intent; any failure while building or
     * starting the intent is logged instead of thrown.
     */
    public static void show(BaseActivity context, Bundle intentData) {
        try {
            Intent i = new Intent(context, CallHistoryActivity.class);
            if (intentData != null) {
                i.putExtras(intentData);
            }
            // clear top | single top
            i.setFlags(0x24000000);
            context.startActivityRL(i);
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    /**
     * Logs a screen-entry event, then builds views before the view model, because the animation
     * created in initViewModel updates a view that initViews binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", this.getClass().getName() + ".onCreate", "", "", 0, "", 0, "");

        initViews();
        initViewModel();
    }

    /**
     * Stops animator 0 after the base class has finished its own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        animationViewModel.stopAnimation(0);
    }

    /**
     * Clears the running flag and pauses the color animation so it does not run while the screen
     * is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        stateAnimRunning = false;
        animationViewModel.pauseAnimation(0);
    }

    /**
     * A pending intent with a nonzero order number turns this resume into a deep link: that order
     * is loaded and its detail screen opened, and the list reload and animation start are skipped.
     * Otherwise the list reloads and the animation starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            final Intent intent = popIntent();
            if (intent != null) {
                // An absent or zero key means the intent carries no order to open, so the normal
                // reload path runs.
                final int keyTNo = intent.getIntExtra("Key_CallRcpKey_nTNo", 0);
                if (keyTNo != 0) {
                    // Extras are captured now so the detail screen receives the same data the
                    // intent carried.
                    final Bundle intentData = intent.getExtras();
                    // Progress is shown before the lookup and dismissed in onPostExecute whatever
                    // the lookup returned.
                    new BackgroundTask2<Integer, Params>(disposable()) {

                        @Override
                        public Params doInBackground(Integer... args) {
                            try {
                                int keyTNo = args[0];
                                return SessionManager.getInstance().d2md_order_list_tno_select(keyTNo);
                            } catch (Throwable tr) {
                                Logger.e(tr);
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(Params results) {
                            try {
                                DialogHelper.dismissProgress();
                                if (results != null) {
                                    CallHistoryDetailActivity.show(CallHistoryActivity.this, results, intentData);
                                } else {
                                    // If the order cannot be loaded the screen falls back to
                                    // showing the list.
                                    invalidate();
                                }
                            } catch (Throwable tr) {
                                Logger.e(tr);
                            }
                        }

                        @Override
                        public void onPreExecute() {
                            DialogHelper.showProgress(CallHistoryActivity.this);
                        }
                    }.execute(keyTNo);
                    // Returning here skips starting animator 0 for this resume.
                    return;
                }
            }
            invalidate();
            animationViewModel.startAnimation(0);
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    /**
     * Handles the back, add-order and search-clear buttons; any exception is logged.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == ResourceIds.btn_back) {
                onBackPressed();
            }
            else if (view.getId() == ResourceIds.btn_add_rcp) {
                final CallHistoryActivity activity = this;
                // Starts a direct order flow that closes this screen once the order completes.
                AppManager.getInstance().actionOrder(this, AppConstants.CallType.Direct, () -> activity.finishAfterOrder());
            }
            // search
            else if (view.getId() == ResourceIds.btn_search_clear) {
                // Clearing the text fires the search watcher, which re-filters with an empty
                // string and so shows every cached order again.
                binding.editSearch.setText("");
                binding.editSearch.setSelection(0);
            }
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    /**
     * Closes with the same transition finishAfterOrder and the reorder callback use.
     */
    @Override
    public void onBackPressed() {
        finishActivityLR();
    }

    /**
     * Pull-to-refresh target; a full reload, not just a re-filter.
     */
    private void onRefresh() {
        invalidate();
    }

    /**
     * Reloads everything for the selected range and reapplies the current search text, trimmed.
     * The background step rebuilds the duration options, accident reports, the duration label and
     * allOrders; the UI step updates the warning row, the spinner selection and searchResults.
     */
    public final synchronized void invalidate() {
        try {
            final CallHistoryActivity activity = this;
            new BackgroundTask2<String, ArrayList<Params>>(disposable()) {

                @Override
                public void onPreExecute() {
                    try {
                        // Turns on the pull-to-refresh spinner; onPostExecute turns it off.
                        binding.refreshHistory.setRefreshing(true);
                    } catch (Throwable tr) {
                        Logger.e(tr);
                    }
                }

                // Runs while holding allOrders so that a concurrent searchOrders cannot filter a
                // half-filled list.
                @Override
                public ArrayList<Params> doInBackground(String... args) {

                    // select order cnt
                    synchronized (allOrders) {
                        try {
                            // Today's orders are checked first: one order in any state other than
                            // 40 or 35 marks the day as having a pending order.
                            synchronized (selectedDuration) {
                                Calendar today = Calendar.getInstance();
                                ArrayList<Params> orderList = SessionManager.getInstance().d2md_select_order_list(today, today);
                                hasPendingOrder = false;
                                for (Params item : orderList) {
                                    final int orderState = item.GetInt("Key_CallRcpKey_nState");
                                    if (orderState != 40 && orderState != 35) {
                                        hasPendingOrder = true;
                                        break;
                                    }
                                }

                                // The month count decides which range options exist and also
                                // bounds the custom picker in applyDurationRange.
                                final int preDateCnt = SessionManager.getInstance().d2md_select_order_list_pre_date_able();
                                preDateAbleCount = preDateCnt;

                                // For example, a count of 2 gives Today, Yesterday, Recent7Day,
                                // Recent1Month, Recent2Month, User; a count of 0 gives Today only;
                                // a count of 9 adds only the six DURATION_OPTIONS.
                                final ArrayList<AppConstants.DateRange> dateRanges = new ArrayList<>();
                                dateRanges.add(AppConstants.DateRange.Today);

                                if (preDateCnt > 0) {
                                    dateRanges.add(AppConstants.DateRange.Yesterday);
                                    dateRanges.add(AppConstants.DateRange.Recent7Day);
                                    for (int i = 0; i < preDateCnt; ++i) {
                                        if (i < DURATION_OPTIONS.length) {
                                            dateRanges.add(DURATION_OPTIONS[i]);
                                        }
                                    }
                                    dateRanges.add(AppConstants.DateRange.User);
                                }

                                // durationList is only mutated on the UI thread because the
                                // adapter reads it there; the local list is what the rest of this
                                // method uses.
                                activity.runOnUiThread(() -> {
                                    durationList.clear();
                                    durationList.addAll(dateRanges);
                                    durationAdapter.notifyDataSetChanged();
                                });

                                // If the previous choice is no longer offered, for example a month
                                // range after the count dropped to 0, the selection falls back to
                                // Today.
                                if (dateRanges.contains(selectedDuration) == false) {
                                    selectedDuration = dateRanges.get(0);
                                }
                            }

                            // A null result keeps the previous reports instead of clearing them.
                            synchronized (accidentReports) {
                                final ArrayList<Params> reports = SessionManager.getInstance().d2md_select_accident_rcp();
                                if (reports != null) {
                                    accidentReports.clear();
                                    accidentReports.addAll(reports);
                                }
                            }

                            // Search text passed to execute; invalidate always computes the total
                            // fee and the report flags.
                            final String filter = args[0];
                            final boolean calculateTotalFee = true;

                            Calendar startCalendar = Calendar.getInstance();
                            Calendar endCalendar = Calendar.getInstance();

                            // Both calendars start at the current moment; each case moves the
                            // start back and, for closed periods, the end as well. Cases not
                            // listed, such as Today or User, leave both at now.
                            switch (selectedDuration) {
                                case Yesterday:
                                    // Yesterday moves both ends back one day, so start and end
                                    // fall on the same date.
                                    startCalendar.add(Calendar.DAY_OF_MONTH, -1);
                                    endCalendar.add(Calendar.DAY_OF_MONTH, -1);
                                    break;
                                case Recent7Day:
                                    startCalendar.add(Calendar.DAY_OF_MONTH, -7);
                                    break;
                                // Finds the Sunday-to-Saturday week before the current one. If
                                // today is a Wednesday, going back seven days gives the previous
                                // Wednesday, DAY_OF_WEEK 4, and subtracting 4 minus SUNDAY (1),
                                // that is 3 days, gives that week's Sunday; the end is that Sunday
                                // plus 6, a Saturday.
                                case LastWeek:
                                    startCalendar.add(Calendar.DAY_OF_MONTH, -7);
                                    int day = startCalendar.get(Calendar.DAY_OF_WEEK);
                                    if (day > Calendar.SUNDAY) {
                                        startCalendar.add(Calendar.DAY_OF_MONTH, (day - Calendar.SUNDAY) * -1);
                                    }
                                    // set with year, month and day keeps the current time of day
                                    // on the end calendar.
                                    endCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
                                    endCalendar.add(Calendar.DAY_OF_MONTH, 6);
                                    break;
                                case ThisMonth:
                                    startCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), 1);
                                    break;
                                // Both calendars go back one month, then the start is set to that
                                // month's first day and the end to its last day, which
                                // getActualMaximum gives (28 to 31).
                                case LastMonth:
                                    startCalendar.add(Calendar.MONTH, -1);
                                    endCalendar.add(Calendar.MONTH, -1);
                                    startCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), 1);
                                    endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                                    break;
                                // Rolling month ranges end now and start the same day of the month
                                // N months back.
                                case Recent1Month:
                                    startCalendar.add(Calendar.MONTH, -1);
                                    break;
                                case Recent2Month:
                                    startCalendar.add(Calendar.MONTH, -2);
                                    break;
                                // Trimester shares the three-month bound, and HalfYear below
                                // shares the six-month bound.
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
                            }

                            // With User, startDate and endDate keep whatever applyDurationRange
                            // stored.
                            if (selectedDuration != AppConstants.DateRange.User) {
                                // user 선택이 아닌 경우 selected duration으로 date picker에서 변경한 값을 지운다.
                                startDate.setTime(startCalendar.getTime());
                                endDate.setTime(endCalendar.getTime());
                            }

                            // When both ends fall on one calendar day the label shows that single
                            // date; otherwise it uses the two-date format string.
                            if (startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR) &&
                                    startDate.get(Calendar.MONTH) == endDate.get(Calendar.MONTH) &&
                                    startDate.get(Calendar.DAY_OF_MONTH) == endDate.get(Calendar.DAY_OF_MONTH)) {
                                synchronized (historyInfo) {
                                    historyInfo.Set("Key_HistoryInfoKey_sDuration",
                                            AppConstants.DateFormats.DotDate.format(startDate.getTime()));
                                }
                            } else {
                                synchronized (historyInfo) {
                                    historyInfo.Set("Key_HistoryInfoKey_sDuration",
                                            activity.getString(StringRes.word_format_duration,
                                                    AppConstants.DateFormats.DotDate.format(startDate.getTime()),
                                                    AppConstants.DateFormats.DotDate.format(endDate.getTime())));
                                }
                            }

                            // A null or empty result leaves allOrders empty, which yields an empty
                            // list and a total fee of 0.
                            ArrayList<Params> orders = SessionManager.getInstance().d2md_select_order_list(startDate, endDate);
                            allOrders.clear();
                            if (orders != null && orders.size() > 0) {
                                allOrders.addAll(orders);
                            }

                            // Filtering happens here, still under the allOrders monitor, so the
                            // report flags and the total fee match the freshly loaded orders.
                            return activity.filterHistory(filter, calculateTotalFee);

                        } catch (Throwable tr) {
                            Logger.e(tr);
                        }
                    }

                    // Reached only after an exception; onPostExecute then shows an empty list.
                    return null;
                }

                // Applies the reload on the UI thread; a null result empties the visible list.
                @Override
                public void onPostExecute(ArrayList<Params> filteredResults) {
                    synchronized (searchResults) {
                        try {
                            binding.refreshHistory.setRefreshing(false);

                            // Marks that a reload has completed since the last pause.
                            stateAnimRunning = true;

                            // Puts the cursor at the end of any existing search text, or at 0 when
                            // the box is empty.
                            String search = binding.editSearch.getText().toString();
                            binding.editSearch.setSelection(TextUtils.isEmpty(search) ? 0 : search.length());

                            // The input box shows only when no order from today is pending.
                            binding.layoutInputBox.setVisibility(hasPendingOrder == false ? View.VISIBLE : View.GONE);

                            // With no past months available, the first warning row is shown and
                            // the third dot becomes visible; otherwise both are hidden again.
                            if (preDateAbleCount <= 0) {
                                SpannableStringBuilder warnMessage0 = new SpannableStringBuilder(getString(StringRes.message_call_rcp_history_warn_04));
                                warnMessage0 = DeviceUtils.applyTextStyle(warnMessage0, getString(StringRes.message_call_rcp_history_warn_04_key), Typeface.BOLD, false);
                                warnMessageViews[0].setText(warnMessage0);
                                messageGroups[0].setVisibility(View.VISIBLE);
                                warnDotViews[2].setVisibility(View.VISIBLE);
                            } else {
                                messageGroups[0].setVisibility(View.GONE);
                                warnDotViews[2].setVisibility(View.INVISIBLE);
                            }

                            // Syncs the popup's highlighted row and the header text with
                            // selectedDuration, which the background step may have reset to Today.
                            synchronized (durationList) {
                                int index = durationList.indexOf(selectedDuration);
                                if (index >= 0) {
                                    durationAdapter.setSelected(index);
                                }
                                durationAdapter.notifyDataSetChanged();

                                binding.checkDuration.setText(selectedDuration.title());
                            }

                            // searchResults is replaced before the adapter is notified so the
                            // adapter never sees a partial list.
                            searchResults.clear();
                            if (filteredResults != null && filteredResults.size() > 0) {
                                searchResults.addAll(filteredResults);
                            }

                            historyAdapter.notifyDataSetChanged();
                        } catch (Throwable tr) {
                            Logger.e(tr);
                        }
                    }
                }
            }.execute(binding.editSearch.getText().toString().trim());
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    /**
     * Re-filters the orders already in allOrders with the given text without querying the session
     * layer. The total fee and report flags stay as the last invalidate left them, and the text is
     * used untrimmed, unlike in invalidate.
     */
    public final void searchOrders(String search) {
        try {
            final CallHistoryActivity activity = this;
            new BackgroundTask2<String, ArrayList<Params>>(this.disposable()) {

                @Override
                public void onPreExecute() {
                    try {
                        // Unlike invalidate, this never shows the refresh spinner because no
                        // loading happens.
                        binding.refreshHistory.setRefreshing(false);
                    } catch (Throwable tr) {
                        Logger.e(tr);
                    }
                }

                // Takes the allOrders monitor so filtering waits for any reload that is refilling
                // the list.
                @Override
                public ArrayList<Params> doInBackground(String... args) {

                    synchronized (allOrders) {
                        try {
                            final String filter = args[0];
                            final boolean calculateTotalFee = false;

                            return activity.filterHistory(filter, calculateTotalFee);

                        } catch (Throwable tr) {
                            Logger.e(tr);
                        }
                    }
                    return null;
                }

                // Replaces the visible rows with the filtered result; null empties the list.
                @Override
                public void onPostExecute(ArrayList<Params> results) {
                    synchronized (searchResults) {
                        try {
                            binding.refreshHistory.setRefreshing(false);
                            searchResults.clear();
                            if (results != null && results.size() > 0) {
                                searchResults.addAll(results);
                            }
                            historyAdapter.notifyDataSetChanged();
                        } catch (Throwable tr) {
                            Logger.e(tr);
                        }
                    }
                }
            }.execute(search);
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    /**
     * Callback from the range picker; args carries the start and end calendars at index 0 and 1.
     * Valid ranges are stored at midnight and trigger a reload, and invalid ones show an error
     * message and leave the range unchanged.
     */
    private void applyDurationRange(Object[] args) {
        try {
            Calendar fromCalendar = (Calendar) args[0];
            Calendar toCalendar = (Calendar) args[1];

            Calendar nowCalendar = Calendar.getInstance();
            Calendar pastCalendar = Calendar.getInstance();

            // Both bounds are truncated to midnight today before being shifted.
            nowCalendar.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            pastCalendar.set(pastCalendar.get(Calendar.YEAR), pastCalendar.get(Calendar.MONTH), pastCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            // The lower bound is midnight today, preDateAbleCount months back, minus one day. With
            // a count of 3 that is the day before the same date three months ago, so that date
            // itself passes the after() check.
            pastCalendar.add(Calendar.MONTH, preDateAbleCount * -1);
            // The upper bound becomes midnight tomorrow, so any time on today's date is still
            // accepted.
            nowCalendar.add(Calendar.DAY_OF_MONTH, 1);
            pastCalendar.add(Calendar.DAY_OF_MONTH, -1);

            // Rejects a start or end outside the allowed window and a start later than the end.
            if (fromCalendar.after(nowCalendar) || toCalendar.after(nowCalendar) ||
                    pastCalendar.after(fromCalendar) || pastCalendar.after(toCalendar) || fromCalendar.after(toCalendar)) {
                DialogHelper.showMessage(this, getString(StringRes.message_wrong_set_duration), false, true, null, null);
            } else {
                // Stored at midnight so the same-day check in invalidate compares dates only.
                startDate.set(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                endDate.set(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                invalidate();
            }
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    /**
     * Opens the range picker limited to preDateAbleCount months and seeded with the current
     * startDate and endDate; the chosen pair arrives in applyDurationRange.
     */
    public final synchronized void showDurationPicker() {
        try {
            final CallHistoryActivity activity = this;
            final Callback onApplyDuration = (args) -> activity.applyDurationRange(args);
            DialogHelper.showSetDuration(this, preDateAbleCount, startDate, endDate, onApplyDuration);
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    /**
     * Builds the list of orders from allOrders that match the filter; an empty or null filter
     * keeps every order. When calculateTotalFee is set it also marks each order with whether an
     * accident report exists and stores the sum of charges for state-35 orders in historyInfo.
     * Callers must hold the allOrders monitor, and any exception returns whatever was collected so
     * far.
     */
    public final ArrayList<Params> filterHistory(String filter, boolean calculateTotalFee) {
        ArrayList<Params> filteredResult = new ArrayList<>();
        try {
            int totalFee = 0;
            // Items are the same objects held in allOrders, so flags set here stay on them for
            // later searches and row actions.
            for (Params item : allOrders) {
                if (calculateTotalFee) {
                    final String orderN = item.GetString("Key_CallRcpKey_nTNo");
                    // Reports are matched by order number compared as a string.
                    final Params report = SmartAppUtil.get(accidentReports, "Key_ReportKey_nTNo", orderN);
                    item.Set("Key_CallRcpKey_bReportAccident", report != null);
                }

                // For example, three orders in state 35 with charges of 3000, 4500 and 0 give a
                // total fee of 7500; orders in other states add nothing.
                if (calculateTotalFee && item.GetInt("Key_CallRcpKey_nState") == 35) {
                    totalFee += item.GetInt("Key_CallRcpChargeKey_nCharge");
                }

                // Matching checks, in order, the address and name for location kind 1, then for
                // kind 2, then the state's display name; each test accepts a plain substring or a
                // HangulUtil.matchString hit. The else-if chain adds an order at most once.
                if (!TextUtils.isEmpty(filter)) {
                    // An empty state name is skipped so it cannot match.
                    String orderStateName = AppConstants.RequestState.name(item.GetInt("Key_CallRcpKey_nState"));
                    if (item.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress").contains(filter) ||
                            HangulUtil.matchString(filter, item.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress"))) {
                        filteredResult.add(item);
                    } else if (item.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_sName").contains(filter) ||
                            HangulUtil.matchString(filter, item.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_sName"))) {
                        filteredResult.add(item);
                    } else if (item.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress").contains(filter) ||
                            HangulUtil.matchString(filter, item.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress"))) {
                        filteredResult.add(item);
                    } else if (item.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_sName").contains(filter) ||
                            HangulUtil.matchString(filter, item.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_sName"))) {
                        filteredResult.add(item);
                    } else if (!TextUtils.isEmpty(orderStateName) && (orderStateName.contains(filter) || HangulUtil.matchString(filter, orderStateName))) {
                        filteredResult.add(item);
                    }
                } else {
                    // No filter means every order is kept.
                    filteredResult.add(item);
                }
            }

            // Only a full reload updates the fee, so search typing leaves the shown total
            // unchanged.
            if (calculateTotalFee) {
                synchronized (historyInfo) {
                    historyInfo.Set("Key_HistoryInfoKey_nTotalFee", totalFee);
                }
            }
        } catch (Throwable tr) {
            Logger.e(tr);
        }
        return filteredResult;
    }

    /**
     * Run after a direct order completes, so the user is not returned to a stale history screen.
     */
    private void finishAfterOrder() {
        try {
            finishActivityLR();
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    /**
     * Handles a pick in the duration popup. User always opens the picker, even when it is already
     * selected, so the dates can be changed again. Other options reload only when they differ from
     * the current one.
     */
    private void onDurationSelected(View view, int position) {
        AppConstants.DateRange clickItem = durationList.get(position);
        // The reload for User happens later in applyDurationRange, once valid dates are chosen.
        if (clickItem == AppConstants.DateRange.User) {
            selectedDuration = clickItem;
            binding.checkDuration.setText(clickItem.title());
            showDurationPicker();
        } else if (selectedDuration != clickItem) {
            selectedDuration = clickItem;
            binding.checkDuration.setText(selectedDuration.title());
            invalidate();
        }
    }

    /**
     * Applies each animation frame's color value to the add button's text.
     */
    private void onColorAnimUpdate(ValueAnimator animation) {
        try {
            // The color animator produces int ARGB values, so this cast holds for animator 0.
            int animatedValue = (int) animation.getAnimatedValue();
            binding.btnAddRcp.setTextColor(animatedValue);
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    /**
     * Reports whether a reload has completed since the screen last paused.
     */
    public final boolean isShowStateAnim() {
        return stateAnimRunning;
    }

    /**
     * Resets the shared state, inflates the layout, wires the warning rows, the duration popup,
     * the list and the listeners; exceptions are logged and leave the screen partly built.
     */
    public final void initViews() {
        try {
            // Back to "not loaded" values so the warning and the input box reflect the first
            // reload, not earlier data.
            preDateAbleCount = -1;
            hasPendingOrder = false;

            historyInfo.clear();
            allOrders.clear();
            searchResults.clear();
            accidentReports.clear();

            selectedDuration = AppConstants.DateRange.Today;

            // Every later binding and findViewById call depends on this content view.
            binding = DataBindingUtil.setContentView(this, LayoutRes.activity_call_history);

            messageGroups[0] = findViewById(ResourceIds.group_message_01);
            warnMessageViews[0] = findViewById(ResourceIds.text_message_warn_01);
            warnDotViews[0] = findViewById(ResourceIds.text_warn_dot_01);
            // preDateAbleCount was just set to -1, so this prepares the first warning's bold text
            // before any data has loaded.
            if (preDateAbleCount <= 0) {
                SpannableStringBuilder warnMessage0 = new SpannableStringBuilder(getString(StringRes.message_call_rcp_history_warn_04));
                warnMessage0 = DeviceUtils.applyTextStyle(warnMessage0, getString(StringRes.message_call_rcp_history_warn_04_key), Typeface.BOLD, false);
                warnMessageViews[0].setText(warnMessage0);
            }
            messageGroups[1] = findViewById(ResourceIds.group_message_02);
            warnMessageViews[1] = findViewById(ResourceIds.text_message_warn_02);
            warnDotViews[1] = findViewById(ResourceIds.text_warn_dot_02);
            SpannableStringBuilder warnMessage1 = new SpannableStringBuilder(getString(StringRes.message_call_rcp_history_warn_02));
            warnMessage1 = DeviceUtils.applyTextStyle(warnMessage1, getString(StringRes.message_call_rcp_history_warn_02_key), Typeface.BOLD, false);
            warnMessageViews[1].setText(warnMessage1);
            // The second warning row starts hidden; nothing in this class shows it.
            messageGroups[1].setVisibility(View.GONE);

            warnMessageViews[2] = findViewById(ResourceIds.text_message_warn_03);
            warnDotViews[2] = findViewById(ResourceIds.text_warn_dot_03);
            SpannableStringBuilder warnMessage2 = new SpannableStringBuilder(getString(StringRes.message_call_rcp_history_warn_03));
            warnMessage2 = DeviceUtils.applyTextStyle(warnMessage2, getString(StringRes.message_call_rcp_history_warn_03_key), Typeface.BOLD, false);
            warnMessageViews[2].setText(warnMessage2);
            // The third dot starts invisible; invalidate's onPostExecute shows it when no past
            // months are available.
            warnDotViews[2].setVisibility(View.INVISIBLE);

            // Emptied before the watcher is attached, so this does not start a search.
            binding.editSearch.setText("");
            binding.btnSearchClear.setVisibility(View.INVISIBLE);

            // init duration
            binding.checkDuration.setText(selectedDuration.title());
            // The adapter and durationList are shared, so later changes to the list show up after
            // notifyDataSetChanged.
            durationAdapter = new TitleSpinnerAdapter(this, LayoutRes.spinner_item_rcp_duration, durationList);
            // Index 0 is Today, matching selectedDuration's initial value.
            durationAdapter.setSelected(0);
            durationSpinner = new SpinnerPopup(this, binding.checkDuration, durationAdapter);
            durationSpinner.setItemHeightId(DimenRes.spinner_item_rcp_duration_height);

            // refresh history
            binding.refreshHistory.setColorSchemeResources(ColorRes.refreshColorScheme);

            // recycler history
            historyAdapter = new CallHistoryAdapter(this, historyInfo, searchResults);
            // A fixed size lets the list skip re-measuring itself when its rows change.
            binding.recyclerHistory.setLayoutManager(new LinearLayoutManager(this));
            binding.recyclerHistory.setHasFixedSize(true);
            binding.recyclerHistory.setAdapter(historyAdapter);

            // init listener
            findViewById(ResourceIds.btn_back).setOnClickListener(this);

            findViewById(ResourceIds.btn_add_rcp).setOnClickListener(this);

            findViewById(ResourceIds.btn_search_clear).setOnClickListener(this);

            final CallHistoryActivity activity = this;

            // Popup picks are routed to onDurationSelected with the tapped position in
            // durationList.
            durationSpinner.setSpinnerPopupWindowCallback((view, position) -> activity.onDurationSelected(view, position));
            // Every edit re-filters the cached orders and shows the clear button only when there
            // is text.
            binding.editSearch.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    binding.btnSearchClear.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                    searchOrders(s.toString());
                }
            });

            // rowCallback is a field initializer, so it already exists when this runs.
            historyAdapter.setCallback(rowCallback);

            // A pull gesture does a full reload from the session layer.
            binding.refreshHistory.setOnRefreshListener(() -> activity.onRefresh());
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    /**
     * Creates animator 0, a 500 ms color change between the two button colors that reverses and
     * repeats without end. onResume starts it, onPause pauses it and onDestroy stops it.
     */
    public final void initViewModel() {

        try {
            ViewModelFactory vmFactory = new ViewModelFactory();
            animationViewModel = new ViewModelProvider(this, vmFactory).get(AnimationViewModel.class);

            // Start and end colors of the cycle, read from resources.
            final int colorArray[] = new int[]{
                    ContextCompat.getColor(this, ColorRes.text_recommend_top_button_before_anim),
                    ContextCompat.getColor(this, ColorRes.text_recommend_button_after_anim),
            };

            final CallHistoryActivity activity = this;
            ValueAnimator.AnimatorUpdateListener onUpdate = (animation) -> activity.onColorAnimUpdate(animation);
            animationViewModel.createAnimator(0, AppConstants.AnimatorKind.COLOR_ANIMATOR, 500L, ValueAnimator.INFINITE, ValueAnimator.REVERSE, onUpdate, colorArray, null);
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }

    /**
     * Hides one order from the history and then reloads the list; progress is shown until the call
     * returns.
     */
    private static class HideOrderTask extends BackgroundTask2<Void, Void> {

        private final Params order;
        private final RowActionHandler handler;

        HideOrderTask(RowActionHandler handler, CompositeDisposable disposable, Params order) {
            super(disposable);
            this.handler = handler;
            this.order = order;
        }

        @Override
        public void onPreExecute() {
            DialogHelper.showProgress(handler.activity);
        }

        @Override
        public void onPostExecute(Void unused) {
            DialogHelper.dismissProgress();
            // The list is reloaded even if the hide call threw, since that exception is logged in
            // doInBackground.
            handler.activity.invalidate();
        }

        /**
         * The order number is read as an int here, while the report lookup elsewhere compares it
         * as a string.
         */
        @Override
        public Void doInBackground(Void... unused) {
            try {
                final int orderN = order.GetInt("Key_CallRcpKey_nTNo");
                SessionManager.getInstance().d2md_insert_not_show_order(orderN);
            } catch (Throwable tr) {
                Logger.e(tr);
            }
            return null;
        }
    }

    /**
     * Decides where the accident-report action leads: an existing report for the order sends the
     * user to its confirm page, otherwise to a new report page, after a Move or Cancel prompt.
     */
    private static class MoveAccidentReportTask extends BackgroundTask2<Void, Params> {

        private final Params order;
        private final RowActionHandler handler;

        MoveAccidentReportTask(RowActionHandler handler, CompositeDisposable disposable, Params order) {
            super(disposable);
            this.handler = handler;
            this.order = order;
        }

        @Override
        public Params doInBackground(Void... unused) {
            // Searches the activity's accidentReports list by order number as a string; null means
            // no report exists yet.
            return SmartAppUtil.get(handler.activity.accidentReports, "Key_ReportKey_nTNo", order.GetString("Key_CallRcpKey_nTNo"));
        }

        @Override
        public void onPostExecute(Params report) {
            try {
                // 이 값이 있으면 이미 등록된 신고가 있으므로 confirm page로 이동
                String message = report != null ?
                        handler.activity.getString(StringRes.message_move_accident_confirm_page) :
                        handler.activity.getString(StringRes.message_move_accident_report_page);

                // The positive button runs MoveAccidentCallback; the last argument adds no handler
                // for the other button.
                DialogHelper.showMessage(handler.activity,
                        message,
                        handler.activity.getString(StringRes.word_move),
                        handler.activity.getString(StringRes.cancel),
                        true, true, new MoveAccidentCallback(this, report), null);
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * Opens the report screen for the order, passing the found report or null when there is
         * none.
         */
        private static class MoveAccidentCallback implements Callback {

            private final Params report;
            private final MoveAccidentReportTask task;

            MoveAccidentCallback(MoveAccidentReportTask task, Params report) {
                this.task = task;
                this.report = report;
            }

            @Override
            public void run(Object... args) {
                try {
                    CallReportFragment.show(task.handler.activity, task.order, report);
                } catch (Throwable tr) {
                    Logger.e(tr);
                }
            }
        }
    }

    /**
     * First step of resending a card receipt: asks whether the order has a card payment to resend
     * for the given receipt info, here the e-mail from the dialog. If it does, a confirmation
     * leads to SendCardReceiptTask; if not, a toast explains why.
     */
    private static class ResendCardReceiptInfoTask extends BackgroundTask2<Void, Params> {

        private final int orderN;
        private final RowActionHandler handler;
        private final String receiptInfo;

        ResendCardReceiptInfoTask(RowActionHandler handler, CompositeDisposable disposable, int orderN, String receiptInfo) {
            super(disposable);
            this.orderN = orderN;
            this.handler = handler;
            this.receiptInfo = receiptInfo;
        }

        @Override
        public Params doInBackground(Void... unused) {
            try {
                // A thrown exception returns null, which onPostExecute reports as a server
                // connection failure.
                return SessionManager.getInstance().d2md_select_card_pay_info_for_resend(orderN, receiptInfo);
            } catch (Throwable tr) {
                Logger.e(tr);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            DialogHelper.showProgress(handler.activity);
        }

        @Override
        public void onPostExecute(Params results) {
            try {
                DialogHelper.dismissProgress();
                if (results == null) {
                    DialogHelper.showToast(handler.activity, handler.activity.getString(StringRes.app_message_fail_connect_server), Toast.LENGTH_SHORT);
                    return;
                }

                // Key_ValueKey_BOOLEAN tells whether a card payment exists; the string is a server
                // message used only when it does not.
                boolean hasCardPayment = results.GetBoolean("Key_ValueKey_BOOLEAN");
                String message = results.GetString("Key_ValueKey_STRING");

                // The server message is replaced by a fixed prompt when a card payment exists.
                if (hasCardPayment) {
                    message = handler.activity.getString(StringRes.message_resend_card_receipt_email);
                    DialogHelper.showMessage(handler.activity, message, true, false, new ResendCardReceiptCallback(this), null);
                } else {
                    // An empty server message falls back to a default "no card payment" text.
                    message = TextUtils.isEmpty(message) ? handler.activity.getString(StringRes.message_resend_no_card_payment_message) : message;
                    DialogHelper.showToast(handler.activity, message, Toast.LENGTH_SHORT);
                }
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * Confirmation handler that starts the actual send with the order number and receipt info
         * kept on the info task.
         */
        private static class ResendCardReceiptCallback implements Callback {

            private final ResendCardReceiptInfoTask infoTask;

            ResendCardReceiptCallback(ResendCardReceiptInfoTask task) {
                this.infoTask = task;
            }

            @Override
            public void run(Object... args) {
                // The send is tied to the activity's disposables, as the other tasks are.
                new SendCardReceiptTask(this, infoTask.handler.activity.disposable()).execute();
            }

            /**
             * Sends the receipt in the background and shows the success or failure text in a
             * message dialog.
             */
            private static class SendCardReceiptTask extends BackgroundTask2<Void, String> {

                private final ResendCardReceiptCallback callback;

                SendCardReceiptTask(ResendCardReceiptCallback callback, CompositeDisposable disposable) {
                    super(disposable);
                    this.callback = callback;
                }

                @Override
                public String doInBackground(Void... args) {
                    String message = null;
                    // sendCardReceipt's boolean result alone picks the message; no other detail is
                    // shown.
                    if (AppManager.getInstance().sendCardReceipt(callback.infoTask.orderN, callback.infoTask.receiptInfo, callback.infoTask.handler.activity)) {
                        message = callback.infoTask.handler.activity.getString(StringRes.message_success_issue_card_receipt);
                    } else {
                        message = callback.infoTask.handler.activity.getString(StringRes.message_fail_issue_card_receipt);
                    }
                    return message;
                }

                @Override
                public void onPostExecute(String message) {
                    DialogHelper.showMessage(callback.infoTask.handler.activity, message, false, false, null, null);
                }
            }
        }
    }

    /**
     * Issues a cash receipt for an order's cash amount to the phone number and phone state chosen
     * in the dialog, then updates the order's issued flag and the list.
     */
    private static class IssueCashReceiptTask extends BackgroundTask2<Void, Params> {

        private final String phone;
        private final int phoneState;
        private final Params order;
        private final RowActionHandler handler;

        IssueCashReceiptTask(RowActionHandler handler, CompositeDisposable disposable, Params order, int phoneState, String phone) {
            super(disposable);
            this.order = order;
            this.handler = handler;
            this.phone = phone;
            this.phoneState = phoneState;
        }

        @Override
        public Params doInBackground(Void... unused) {
            try {
                int orderN = order.GetInt("Key_CallRcpKey_nTNo");
                int cashAmount = order.GetInt("Key_CallRcpKey_nCash");
                // The last argument is passed as an empty string.
                return SessionManager.getInstance().app_sync_issue_cash_receipt(orderN, cashAmount, phoneState, phone, "");
            } catch (Throwable tr) {
                Logger.e(tr);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            DialogHelper.showProgress(handler.activity);
        }

        @Override
        public void onPostExecute(Params results) {
            try {
                DialogHelper.dismissProgress();
                if (results == null) {
                    DialogHelper.showToast(handler.activity, handler.activity.getString(StringRes.app_message_fail_connect_server), Toast.LENGTH_SHORT);
                } else {
                    int result = results.GetInt("Key_ValueKey_INT");
                    String message = results.GetString("Key_ValueKey_STRING");

                    // The flag is set on the order object itself, so a later tap on the row opens
                    // the receipt log instead of the issue dialog.
                    order.Set("Key_CallRcpKey_bFinishIssueCashReceipt", result == 0);

                    // Result 0 counts as success and triggers a reload; any other value shows the
                    // server's message or a default failure text.
                    if (result == 0) {
                        DialogHelper.showToast(handler.activity, handler.activity.getString(StringRes.message_success_issue_cash_receipt), Toast.LENGTH_SHORT);
                        handler.activity.invalidate();
                    } else {
                        message = TextUtils.isEmpty(message) ? handler.activity.getString(StringRes.message_fail_issue_cash_receipt) : message;
                        DialogHelper.showToast(handler.activity, message, Toast.LENGTH_SHORT);
                    }
                }
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }
    }

    /**
     * Loads an already issued cash receipt by order number and shows its log, or a toast when none
     * is found.
     */
    private static class CashReceiptLoadTask extends BackgroundTask2<Integer, Params> {

        private final RowActionHandler handler;

        CashReceiptLoadTask(RowActionHandler handler, CompositeDisposable disposable) {
            super(disposable);
            this.handler = handler;
        }

        @Override
        public Params doInBackground(Integer... args) {
            try {
                // The order number comes from execute's first argument.
                return SessionManager.getInstance().d2md_select_order_cash_receipt_order(args[0]);
            } catch (Throwable tr) {
                Logger.e(tr);
            }
            return null;
        }

        @Override
        public void onPostExecute(Params order) {
            try {
                DialogHelper.dismissProgress();
                // Null means either no record or a failed lookup; both show the same "empty"
                // toast.
                if (order == null) {
                    DialogHelper.showToast(handler.activity, handler.activity.getString(StringRes.message_empty_cash_receipt), Toast.LENGTH_SHORT);
                } else {
                    DialogHelper.showLogCashReceipt(handler.activity, order);
                }
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        @Override
        public void onPreExecute() {
            DialogHelper.showProgress(handler.activity);
        }
    }

    /**
     * Receives row actions from the history adapter and turns each into a dialog, a screen change
     * or one of the background tasks above, all tied to the activity's disposables.
     */
    private static class RowActionHandler implements CallHistoryAdapter.CallHistoryListener {

        private final CallHistoryActivity activity;

        RowActionHandler(CallHistoryActivity activity) {
            this.activity = activity;
        }

        /**
         * For states 11, 15 and 30 the order cannot be cancelled here, and the dialog offers to
         * call the company's phone; any other state asks for confirmation and then cancels.
         */
        @Override
        public void cancel(Params order) {
            try {
                int orderState = order.GetInt("Key_CallRcpKey_nState");
                if (orderState == 11 ||
                        orderState == 15 ||
                        orderState == 30) {
                    // 기사 배차가 된 상태
                    DialogHelper.showMessage(activity,
                            activity.getString(StringRes.message_cancel_rcp_when_allocate_rider),
                            activity.getString(StringRes.word_call_phone_manger),
                            activity.getString(StringRes.cancel),
                            true, true,
                            (args) -> callCompany(args),
                            null);
                } else {
                    // On confirmation the order is cancelled through AppManager, which calls
                    // refreshList when done.
                    DialogHelper.showMessage(activity, activity.getString(StringRes.message_cancel_rcp),
                            true, true,
                            (args) -> cancelOrder(order, args),
                            null);
                }
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * An issued receipt shows its log; an order flagged as eligible shows the issue dialog;
         * any other order does nothing.
         */
        @Override
        public void cashReceipt(final Params order) {
            try {
                if (order.GetBoolean("Key_CallRcpKey_bFinishIssueCashReceipt")) {
                    // 현금영수증 발행 했으면 로그 보여줌
                    new CashReceiptLoadTask(this, activity.disposable()).execute(order.GetInt("Key_CallRcpKey_nTNo"));
                } else if (order.GetBoolean("Key_CallRcpKey_bIssueCashReceipt")) {
                    // 현금영수증 발행을 하지 않았으면 발행화면을 보여줌.
                    DialogHelper.showIssueCashReceipt(activity, (args) -> issueCashReceipt(order, args));
                }
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * The receipt dialog returns the e-mail address in args[0], which resendCardReceipt passes
         * on.
         */
        @Override
        public void cardReceipt(Params order) {
            try {
                DialogHelper.showIssueCardReceipt(activity, (args) -> resendCardReceipt(order, args));
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * Opens details without extra intent data, unlike the deep link in onResume.
         */
        @Override
        public void detail(Params order) {
            try {
                CallHistoryDetailActivity.show(activity, order, null);
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * Starts a new order based on this one and closes the history screen when that flow
         * finishes.
         */
        @Override
        public void reOrder(Params order) {
            try {
                AppManager.getInstance().actionReOrder(activity, order, new FinishActivityRunnable(this));
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * The report lookup runs as a task so the prompt appears after accidentReports has been
         * searched.
         */
        @Override
        public void report(Params order) {
            try {
                new MoveAccidentReportTask(this, activity.disposable(), order).execute();
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * Asks for confirmation before hiding the order through HideOrderTask.
         */
        @Override
        public void delete(Params order) {
            try {
                DialogHelper.showMessage(activity, activity.getString(StringRes.message_delete_rcp),
                        true, true,
                        (args) -> deleteOrder(order, args),
                        null);
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * Closes the history screen once a reorder completes.
         */
        private static class FinishActivityRunnable implements Runnable {

            private final RowActionHandler handler;

            FinishActivityRunnable(RowActionHandler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                try {
                    handler.activity.finishActivityLR();
                } catch (Throwable tr) {
                    Logger.e(tr);
                }
            }
        }

        /**
         * Dials the company phone from the logged-in user's data; an empty number after formatting
         * does nothing.
         */
        private void callCompany(Object[] args) {
            try {
                String phone = SessionManager.getInstance().getUser().GetString("Key_CompanyKey_sPhone");
                phone = DeviceUtils.phoneNumber(phone);
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                AppUtils.MakeCall(activity, phone);
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * Used as the completion callback of a cancel so the list shows the new state.
         */
        private void refreshList() {
            activity.invalidate();
        }

        /**
         * args from the dialog are ignored; only the order is needed.
         */
        private void cancelOrder(Params order, Object[] args) {
            try {
                RowActionHandler handler = this;
                AppManager.getInstance().cancel(activity, order, () -> handler.refreshList());
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * args[0] must be a String; any other type throws and the exception is logged without
         * starting the task.
         */
        private void resendCardReceipt(Params order, Object[] args) {
            try {
                String email = (String) args[0];
                int orderN = order.GetInt("Key_CallRcpKey_nTNo");
                new ResendCardReceiptInfoTask(this, activity.disposable(), orderN, email).execute();
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * The dialog supplies the phone state as an int at index 0 and the phone number at index
         * 1.
         */
        private void issueCashReceipt(final Params order, Object[] args) {
            try {
                int phoneState = (int) args[0];
                String phone = (String) args[1];
                new IssueCashReceiptTask(this, activity.disposable(), order, phoneState, phone).execute();
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }

        /**
         * args from the confirmation dialog are not used.
         */
        private void deleteOrder(Params order, Object[] args) {
            try {
                new HideOrderTask(this, activity.disposable(), order).execute();
            } catch (Throwable tr) {
                Logger.e(tr);
            }
        }
    }

    /**
     * Field initializers run during construction, before onCreate, so this handler exists when
     * initViews registers it with the adapter.
     */
    public final CallHistoryAdapter.CallHistoryListener rowCallback = new RowActionHandler(this);
}
