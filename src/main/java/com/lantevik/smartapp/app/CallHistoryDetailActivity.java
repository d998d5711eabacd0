/*
 * Shows one order's details: its route stops in a list, a state-dependent status text with cancel
 * and change-charge buttons, a pushed alarm message, and a map with stop pins, a route line, the
 * rider position or groups of nearby riders. onResume registers a local broadcast receiver and
 * calls invalidate. invalidate folds any new order Params from popIntent into rcp and starts a
 * BackgroundTask2 that merges server, reservation and stored-message data, rebuilds stops and
 * route when stale and finds riders, then calls updateViews. updateViews fills the views, notifies
 * the adapter, schedules updateMap after layout and, while resumed, posts refreshTask three
 * seconds later, so reloads repeat until onPause. rcp, locations, routePoints and routeGroups are
 * shared by the adapter, the map code and the task, and lock serialises the entry points that
 * touch them, while a separate charge-query path built on AlbumSpinnerAdapter drives QueryDialog
 * and retry prompts through queryCallback.
 */
package com.lantevik.smartapp.app;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.tmap.MapDisplayInfo;
import app.tmap.TMapPoint;
import app.tmap.TMapView;

import app.call.ui2.CallDetailAdapter;

import app.base.BaseActivity;

import app.map.overlay.CircleOverlay;
import app.map.overlay.AnimatedMarkerItem;
import app.map.overlay.PolylineItem;

import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.LocationStore;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.AlbumSpinnerAdapter;
import com.lantevik.smartapp.util.SmartAppDbHelper;
import com.lantevik.smartapp.util.SmartAppUtil;
import com.lantevik.smartapp.util.WindowUtil;

import app.task.BackgroundTask2;
import app.task.DeviceUtils;

import android.util.Pair;

import app.binding.ActivityCallHistoryDetailBinding;

import app.dialog.AppDialog;

import marker.CountMarkerView;
import marker.PinMarkerView;
import marker.ReservationMarkerView;

import receiver.MessageReceiver;

import app.call.ui.CallRecommendFragment;

import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import app.rallator.AppConstants;
import app.rallator.CallRcpChargeKeys;
import app.rallator.MessageKeys;
import app.rallator.UpCustomerKeys;

import app.call.DialogHelper;

import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;

import viewmodel.AnimationViewModel;
import viewmodel.DefaultViewModelFactory;
import viewmodel.LocationViewModel;
import viewmodel.ViewModelFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Acts as the click handler for the buttons wired in onCreate and as the map-ready listener passed
 * to riderViewModel.createMap. Its fields are declared public and are read fresh on each pass
 * instead of being cached.
 */
public class CallHistoryDetailActivity extends BaseActivity implements View.OnClickListener, TMapView.OnMapReadyListener {
    /**
     * Picks how updateMap draws: RIDER keeps a pin on the first stop, one count marker per entry
     * of routeGroups and a circle around that stop, while LOCATION shows a pin per stop, an
     * optional rider marker and the route line. resolveMode returns RIDER only for state 10.
     */
    public enum RouteMode {
        //주문 경로 표시
        LOCATION,
        //근처 기사 표시
        RIDER;
        /**
         * Builds a new array on every call, listing the constants in declaration order, so a
         * caller may change it without affecting the enum.
         */
        public static RouteMode[] allModes() {
            return new RouteMode[] {
                    LOCATION,
                    RIDER
            };
        }
    }
    public final int initialCode = 1;
    /**
     * Set by DataBindingUtil in onCreate and used by updateViews, updateMap, the charge callbacks
     * and message handling, so none of these may run before onCreate has set the content view.
     */
    public ActivityCallHistoryDetailBinding binding;
    /**
     * Owns the recommend-button animators under id 0: startRecommendAnimation creates them, each
     * finished reload calls startAnimation(0), onPause pauses them and onDestroy stops them.
     */
    public AnimationViewModel recommendViewModel;
    /**
     * Used in onCreate to create the map into tMapController with this activity as the ready
     * listener.
     */
    public LocationViewModel riderViewModel;
    /**
     * Charge query currently owned by this screen, or null before the first query. While its
     * isActivity() is true, queryCharge refuses to start another one and showChargeQueryDialog
     * shows nothing; queryCharge releases the old task before replacing it.
     */
    public AlbumSpinnerAdapter queryTask;
    /**
     * Source of the charge query: its rcp receives the merged charge values in
     * queryCallback.finish, and its first location is what the QueryDialog OK button passes to
     * AppManager.call. onCreate resets it to null.
     */
    public LocationStore callData;
    public final int fallbackCode = 1;

    /**
     * Dials the company phone stored on the logged-in user after normalising it with
     * DeviceUtils.phoneNumber; an empty result ends quietly without dialing. Runs as the confirm
     * action of the cancel prompt for states 11 and 15, and the dialog argument is not used.
     */
    private void callUserPhone(Params user, Object[] data) {
        try {
            String phone = DeviceUtils.phoneNumber(user.GetString("Key_CompanyKey_sPhone"));
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            AppUtils.MakeCall(this, phone);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Same dial logic as callUserPhone, bound to the state 30 cancel prompt that is shown when the
     * user's Key_CallKey_Use_Allocate_Cancel flag is off.
     */
    private void callUserPhoneAgain(Params user, Object[] data) {
        try {
            String phone = DeviceUtils.phoneNumber(user.GetString("Key_CompanyKey_sPhone"));
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            AppUtils.MakeCall(this, phone);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Confirm action for cancelling in state 30 when the user may cancel an allocation. It marks
     * rcp with flag 1 before AppManager.cancel reads it, then reloads the screen through
     * invalidate once the cancel reports back.
     */
    private void cancelAllocatedRider(Object[] data) {
        try {
            rcp.Set("Key_CallRcpKey_bRunUseAllocateCancel", 1);
            AppManager.getInstance().cancel(this, rcp, () -> invalidate());
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Confirm action for a plain order cancel, offered for every state other than 11, 15 and 30;
     * reloads through invalidate when AppManager reports the cancel done.
     */
    private void cancelReservation(Object[] data) {
        try {
            // The flag is written as 0 here so that a 1 left on the same rcp by an earlier
            // allocated-rider cancel is not carried into an ordinary cancel.
            rcp.Set("Key_CallRcpKey_bRunUseAllocateCancel", 0);
            AppManager.getInstance().cancel(this, rcp, () -> invalidate());
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Completion callback of upCustomerChargeTest from the OK button. It closes the fee input row
     * of the route list, prepares its scroll view, then reloads so the up-charge values are
     * fetched again.
     */
    private void onChargeSettled() {
        try {
            routeAdapter.hideInputFeeLayout();
            routeAdapter.readyToScrollView();
            invalidate();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Completion callback of actionReOrder; closes this screen with the same finishActivityLR call
     * that back uses.
     */
    private void onReOrderDone() {
        try {
            finishActivityLR();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }


    /**
     * Modal wait dialog for a running charge query. queryStart builds and shows a fresh one,
     * queryTime feeds it the remaining time, and queryFinish dismisses and forgets it. Because it
     * is an inner class, its buttons write the activity's timeOut and cancel the activity's
     * queryTask.
     */
    public class QueryDialog implements View.OnClickListener {
        public final AppDialog dialog;
        /**
         * Null until show() finds it in the dialog view; setTime only touches it while the dialog
         * is showing.
         */
        public TextView timeText;
        public final Context context;

        public QueryDialog(Context context) {
            this.context = context;
            this.dialog = new AppDialog(context,
                    LayoutRes.dialog_via_query_charge,
                    context.getResources().getDimensionPixelSize(DimenRes.dialog_via_query_charge_width),
                    0);
        }

        /**
         * Synchronized on this wrapper like show and setTime, so a dismiss cannot interleave with
         * a countdown update coming from the query callbacks.
         */
        public synchronized void dismiss() {
            DialogHelper.remove(dialog);
        }

        /**
         * Cancel marks timeOut before cancelling, so every AlbumSpinnerAdapter that queryCharge
         * later builds gets timeOut true until a forced query clears it. OK cancels the running
         * query and passes the first location of callData to AppManager.call. Neither branch
         * closes the dialog here.
         */
        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == ResourceIds.btn_cancel) {
                    try {
                        timeOut = true;
                        if (queryTask != null) {
                            queryTask.cancelQuery();
                        }
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                } else if (v.getId() == ResourceIds.btn_ok) {
                    if (queryTask != null) {
                        queryTask.cancelQuery();
                    }
                    AppManager.getInstance().call(CallHistoryDetailActivity.this, callData.locations.get(0));
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * Shows the remaining seconds only in the range 1 to 60, using integer division of the
         * milliseconds: 59999 gives 59 and is shown, 60000 gives 60 and is shown, 61000 gives 61
         * and is hidden, 999 gives 0 and is hidden. Calls made after the dialog closed are
         * ignored.
         */
        public synchronized void setTime(long ms) {
            try {
                if (dialog == null || !dialog.isShowing()) {
                    return;
                }
                int sec = (int) (ms / 1000);
                if (sec <= 0 || sec > 60) {
                    timeText.setVisibility(View.GONE);
                    timeText.setText("");
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(context.getString(StringRes.word_format_second, sec));
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * Wires both buttons to this wrapper and hands the dialog to DialogHelper.add. Back and
         * outside touches are disabled, so the dialog ends only through a button or queryFinish;
         * the dismiss listener removes it from DialogHelper again. If setup throws, timeText may
         * stay null and later setTime calls only log.
         */
        public synchronized void show() {
            try {
                View view = dialog.getView();
                timeText = view.findViewById(ResourceIds.text_time);
                timeText.setText("");
                view.findViewById(ResourceIds.btn_ok).setOnClickListener(this);
                view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(DialogHelper::remove);
                DialogHelper.add(dialog);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Confirm action of the failed-charge prompt. A forced query discards the old task, resets
     * lastChargeTime and timeOut and clears the stored charge keys before starting again.
     */
    private void retryChargeQuery(Object[] data) {
        try {
            queryCharge(true);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Confirm action of the timed-out charge prompt; it runs the same forced query as
     * retryChargeQuery.
     */
    private void retryTimeoutQuery(Object[] data) {
        try {
            queryCharge(true);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Update callback of the color animator. The animated value is read as a packed color int and
     * applied both as the icon tint and as the label color, which keeps the two in step.
     */
    private void updateRecommendColor(ValueAnimator value) {
        try {
            int color = (int) value.getAnimatedValue();
            ImageViewCompat.setImageTintList(binding.iconRecommend, ColorStateList.valueOf(color));
            binding.textRecommend.setTextColor(color);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Update callback of the scale animator. It applies the animated float to both axes, so the
     * icon grows evenly from 1 to 1.35 as set up in startRecommendAnimation.
     */
    private void updateRecommendScale(ValueAnimator value) {
        try {
            float scale = (float) value.getAnimatedValue();
            binding.iconRecommend.setScaleX(scale);
            binding.iconRecommend.setScaleY(scale);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Shared monitor for the charge query, the refresh and message handlers and all three phases
     * of the reload task. The reload's doInBackground holds it for its whole server round trip, so
     * any method that takes it waits until that phase ends.
     */
    public final Object lock = new Object();
    /**
     * Single listener handed to every AlbumSpinnerAdapter. start shows a progress spinner,
     * queryStart opens a QueryDialog, queryTime updates its countdown, queryFinish closes it, and
     * finish merges the result. Each callback first removes a pending chargeCheckTask, so a retry
     * prompt can only come from the one scheduled at the end of finish.
     */
    public final AlbumSpinnerAdapter.Listener queryCallback = new AlbumSpinnerAdapter.Listener() {
        // Merges a finished query result into callData.rcp and refreshes the views, then decides
        // in the finally block whether to schedule a retry prompt.
        @Override
        public void finish(int reason, Params rcp) {
            try {
                DialogHelper.dismissProgress();
                binding.displayContainer.removeCallbacks(chargeCheckTask);
                // A null result skips the merge but still refreshes the views, and the finally
                // block below still runs.
                if (rcp == null) {
                    updateViews();
                    return;
                }
                // Only a successful query updates lastChargeTime, which is the clock that the
                // three-hour throttle in queryCharge measures.
                if (queryTask.isOk()) {
                    lastChargeTime = System.currentTimeMillis();
                }
                // Once set, timeOut is handed to every later AlbumSpinnerAdapter built in queryCharge.
                // Only a forced query resets it.
                if (reason == 4) {
                    timeOut = true;
                }
                //최대요금과 최소요금을 변경하면 변경된 정보 그대로 적용
                int maxCharge = rcp.GetInt("Key_CallRcpChargeKey_nMaxCharge");
                int minCharge = rcp.GetInt("Key_CallRcpChargeKey_nMinCharge");
                // Example: the stored values are min 10000, max 20000 and charge 15000, and the
                // result has the same min and max. The result is merged, then the charge is put
                // back to 15000. Had the result's min or max differed, the result's own charge
                // would have stayed. A stored charge of 0 or less is never put back.
                if (callData.rcp.GetInt("Key_CallRcpChargeKey_nMinCharge") != minCharge || callData.rcp.GetInt("Key_CallRcpChargeKey_nMaxCharge") != maxCharge) {
                    callData.rcp.Set(rcp);
                } else {
                    //최소/최대요금이 같으면 기존 요금 유지
                    int charge = callData.rcp.GetInt("Key_CallRcpChargeKey_nCharge");
                    callData.rcp.Set(rcp);
                    if (charge > 0) {
                        callData.rcp.Set("Key_CallRcpChargeKey_nCharge", charge);
                    }
                }
                updateViews();
            } catch (Throwable e) {
                Logger.error(e);
            } finally {
                try {
                    // One second after a result that is not ok, or ok but timed out,
                    // chargeCheckTask shows the matching retry prompt; these are exactly the two
                    // cases that showChargeQueryDialog handles. Removing first keeps a single
                    // pending copy.
                    if (queryTask != null && !queryTask.isActivity()
                            && (!queryTask.isOk() || (queryTask.isOk() && queryTask.isQueryTimeout()))) {
                        binding.displayContainer.removeCallbacks(chargeCheckTask);
                        binding.displayContainer.postDelayed(chargeCheckTask, 1000);
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
            Logger.error("finish()");
        }

        // Nulls the field after dismissing, so a later queryTime does nothing and the next
        // queryStart builds a new dialog.
        @Override
        public void queryFinish() {
            try {
                DialogHelper.dismissProgress();
                binding.displayContainer.removeCallbacks(chargeCheckTask);
                if (queryDialog != null) {
                    queryDialog.dismiss();
                    queryDialog = null;
                }
                Logger.error("queryFinish()");
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        // A dialog still open from an earlier query is dismissed before the field is replaced, so
        // it is not left on screen behind the new one.
        @Override
        public void queryStart() {
            try {
                DialogHelper.dismissProgress();
                binding.displayContainer.removeCallbacks(chargeCheckTask);
                if (queryDialog != null) {
                    queryDialog.dismiss();
                }
                queryDialog = new QueryDialog(CallHistoryDetailActivity.this);
                queryDialog.show();
                Logger.error("queryStart");
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        // Passes the remaining time in milliseconds through to QueryDialog.setTime; ignored when
        // no dialog is open.
        @Override
        public void queryTime(long etime) {
            try {
                DialogHelper.dismissProgress();
                binding.displayContainer.removeCallbacks(chargeCheckTask);
                if (queryDialog != null) {
                    queryDialog.setTime(etime);
                }
                Logger.error("queryTime()");
            } catch (Throwable e) {
                Logger.error(e);
            }
        }

        // First callback of a query run: shows a progress spinner that any later callback
        // dismisses.
        @Override
        public void start() {
            try {
                DialogHelper.showProgress(CallHistoryDetailActivity.this);
                binding.displayContainer.removeCallbacks(chargeCheckTask);
            } catch (Throwable e) {
                Logger.error(e);
            }
            Logger.error("start()");
        }
    };
    /**
     * Dialog of the running query, or null; it is written from the query callbacks and read by
     * queryTime, hence volatile.
     */
    public volatile QueryDialog queryDialog = null;

    /**
     * Starts a new charge query and returns true only when one was started. A running task
     * (isActivity) blocks any new query, forced or not, and force discards the old task and the
     * cached charge first. Without force, the query is skipped when a charge and a route already
     * exist and the last successful query is at most three hours old: with lastChargeTime two
     * hours back it returns false, and at three hours and one minute it proceeds.
     */
    public final synchronized boolean queryCharge(boolean force) {
        synchronized (lock) {
            try {
                if (queryTask != null && queryTask.isActivity()) {
                    return false;
                }
                if (force) {
                    if (queryTask != null) {
                        queryTask.release();
                        queryTask = null;
                    }
                    lastChargeTime = 0;
                    timeOut = false;
                    CallRcpChargeKeys.clear(callData.rcp);
                } else {
                    //요금 쿼리를 3시간이내에 했으면 쿼리하지 않는다.
                    if (callData.rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0 && callData.rcp.GetInt("Key_RouteKey_nCount") > 0 && lastChargeTime != 0) {
                        // abs makes a clock that moved backwards count by the size of the jump, so
                        // setting the clock back one hour still reads as one hour elapsed.
                        // 1000*60*60*3 is 10,800,000 ms.
                        long dmin = Math.abs(System.currentTimeMillis() - lastChargeTime);
                        if (dmin <= 1000 * 60 * 60 * 3) {
                            return false;
                        }
                    }
                }
                if (queryTask != null) {
                    queryTask.release();
                    queryTask = null;
                }
                binding.displayContainer.removeCallbacks(chargeCheckTask);
                // The new task receives the current timeOut value and callData, and reports
                // through queryCallback.
                queryTask = new AlbumSpinnerAdapter(this, timeOut, queryCallback, callData);
                queryTask.start();
                return true;

            } catch (Throwable e) {
                Logger.error(e);
            }

            return false;
        }
    }

    /**
     * Opens this screen for an order. The order Params is put after the extras, so it replaces any
     * CDATA entry they carry. CLEAR_TOP with SINGLE_TOP reuses an existing instance on top of the
     * task instead of stacking a second one. invalidate reads the CDATA entry from the intent that
     * popIntent returns.
     */
    public static void show(BaseActivity activity, Params callData, Bundle extras) {
        try {
            Intent i_ = new Intent(activity, CallHistoryDetailActivity.class);
            if (extras != null) {
                i_.putExtras(extras);
            }
            i_.putExtra("Key_ValueKey_CDATA", callData);
            i_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityRL(i_);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Creates the two recommend-button animators under id 0, one for color and one for scale, each
     * 500 ms long. The colors run from the before-animation color to the after-animation color,
     * and the scale runs from 1 to 1.35. Both calls receive both value arrays. Nothing runs until
     * recommendViewModel.startAnimation(0) is called after a reload.
     */
    public final void startRecommendAnimation() {
        int[] colors = new int[] {
                ContextCompat.getColor(this, ColorRes.text_recommend_top_button_before_anim),
                ContextCompat.getColor(this, ColorRes.text_recommend_button_after_anim)
        };
        float[] scales = new float[] {1, 1.35f};
        ValueAnimator.AnimatorUpdateListener onColorAnimation = this::updateRecommendColor;
        ValueAnimator.AnimatorUpdateListener onScaleAnimation = this::updateRecommendScale;
        recommendViewModel.createAnimator(
                0,
                AppConstants.AnimatorKind.COLOR_ANIMATOR,
                500,
                -1,
                2,
                onColorAnimation,
                colors,
                scales
        );
        recommendViewModel.createAnimator(
                0,
                AppConstants.AnimatorKind.SCALE_ANIMATOR,
                500,
                -1,
                2,
                onScaleAnimation,
                colors,
                scales
        );

    }

    /**
     * Posted on displayContainer one second after a failed or timed-out charge result. It is
     * removed by every other query callback and by queryCharge.
     */
    public final Runnable chargeCheckTask = () -> showChargeQueryDialog();

    /**
     * Set by the QueryDialog cancel button or by a finish with reason 4, passed to each new
     * AlbumSpinnerAdapter, and reset only by a forced queryCharge.
     */
    public volatile boolean timeOut = false;
    /**
     * Time of the last successful charge query; 0 means none, which disables the three-hour
     * throttle.
     */
    public volatile long lastChargeTime = 0;

    /**
     * Decides the push mode for up-charge requests. NOT is returned when there is no local
     * database helper, when the order number in rcp is not marked as delayed there, or on any
     * error. Otherwise an alarmNotifyType of 1 gives FCM and any other value gives NORMAL.
     */
    public final AppConstants.PushMode chargeMode() {
        try {
            SmartAppDbHelper manager = SessionManager.getInstance().getSqlManager();
            if (manager == null) {
                return AppConstants.PushMode.NOT;
            }
            if (!manager.isDelayRcp(rcp.GetInt("Key_CallRcpKey_nTNo"))) {
                return AppConstants.PushMode.NOT;
            }
            if (alarmNotifyType == 1) {
                return AppConstants.PushMode.FCM;
            } else {
                return AppConstants.PushMode.NORMAL;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }

        return AppConstants.PushMode.NOT;
    }

    /**
     * Shows a retry prompt for the finished query: a failure prompt when it is not ok, and a
     * timeout prompt when it is ok but timed out. Nothing is shown when no task exists or it is
     * still active, and the positive button runs a forced query.
     */
    public final synchronized void showChargeQueryDialog() {
        synchronized (lock) {
            try {
                if (queryTask == null || queryTask.isActivity()) {
                    return;
                }
                if (!queryTask.isOk()) {
                    DialogHelper.showMessage(
                            this,
                            getString(StringRes.message_fail_run_charge),
                            getString(StringRes.yes),
                            getString(StringRes.no),
                            true,
                            false,
                            this::retryChargeQuery,
                            null
                    );
                } else if (queryTask.isOk() && queryTask.isQueryTimeout())  {
                    DialogHelper.showMessage(
                            this,
                            getString(StringRes.message_time_out_via_charge),
                            getString(StringRes.word_do_query_charge),
                            getString(StringRes.no),
                            true,
                            false,
                            this::retryTimeoutQuery,
                            null
                    );
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * True between onResume and onPause; the refresh cycle and the reload after a message only run
     * while it is set.
     */
    public volatile boolean resumed = false;
    /**
     * True while refreshTask is posted on appHandler. Every place that removes the task clears it,
     * so that updateViews can post the next one.
     */
    public volatile boolean refreshScheduled = false;
    public final Runnable refreshTask = () -> refreshIfPending();
    /**
     * Notification flag from the intent that delivered a delay message, read by chargeMode. It is
     * reset to 0 on a new order, or when the server copy shows a state other than 10.
     */
    public volatile int alarmNotifyType = 0;
    /**
     * Set when a new order arrives through the intent, so onPreExecute shows the progress spinner
     * once for that load and then clears it; periodic reloads run without a spinner.
     */
    public volatile boolean loading = false;

    /**
     * Body of refreshTask, run three seconds after updateViews. It reloads only if the post is
     * still marked and the screen is resumed. invalidate clears the mark and the reload's
     * updateViews sets it again, which keeps the cycle going.
     */
    private void refreshIfPending() {
        synchronized (lock) {
            try {
                if (refreshScheduled && resumed) {
                    invalidate();
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    private void onStationSelected(int stationNo) {
        try {
            ArrayList<Params> locations = AppManager.getInstance().getLocations();
            // Only the first or last stop opens the search screen; middle stops are ignored. The
            // list used is AppManager's, not this activity's.
            if (stationNo != 0 && stationNo != locations.size()-1) {
                return;
            }
            // Example with four stops: station 0 opens the search with position 3, station 3 opens
            // it with position 2, and stations 1 and 2 return above. With one stop both tests see
            // index 0, so position 3 is used. An empty list makes get(0) throw, which is logged.
            int Position = stationNo == 0 ? 3 : 2;
            Params station = locations.get(stationNo);
            CallSearchLocationActivity.show(this, stationNo, Position, station, 12, false);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Given to routeAdapter in onCreate, so taps on a stop in the list arrive in
     * onStationSelected.
     */
    public final CallDetailAdapter.OnLocationSearchListener stationSelectListener = this::onStationSelected;

    //지도가 준비되었으면 지도 갱신
    public final Runnable mapRefreshTask = () -> refreshMapIfReady();

    /**
     * Body of mapRefreshTask. It does nothing until onMapReady sets mapReady; onMapReady then
     * schedules its own layout pass, so the first draw still happens.
     */
    private void refreshMapIfReady() {
        try {
            if (mapReady) {
                updateMap();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Broadcast intents waiting for processPendingIntents. It is guarded by its own monitor
     * because the receiver adds entries while the handler task removes them. It is cleared on
     * register, on unregister, and whenever invalidate applies a new intent.
     */
    public final ArrayList<Intent> intentQueue2 = new ArrayList<>();

    public final Runnable intentTask = () -> processPendingIntents();

    /**
     * Handler task for queued broadcasts. It cancels a pending refresh and takes only the newest
     * queued intent; for action 1003 about the shown order, it saves the message as the order's
     * delay message and shows it at once. Older intents stay queued until a later run or a clear.
     */
    private void processPendingIntents() {

        synchronized (lock) {
            try {
                if (refreshScheduled) {
                    appHandler.removeCallbacks(refreshTask);
                    refreshScheduled = false;
                }

                Intent i_ = null;
                synchronized (intentQueue2) {
                    if (intentQueue2.size() > 0) {
                        i_ = intentQueue2.remove(intentQueue2.size() - 1);
                    }
                }
                if (i_ == null) {
                    return;
                }

                int action = i_.getIntExtra("Key_ActionKey_nSub", 0);
                int rno = i_.getIntExtra("Key_CallRcpKey_nTNo", 0);
                String title = i_.getStringExtra("Key_MessageKey_sTitle");
                String message = i_.getStringExtra("Key_MessageKey_sMessage");
                if (1003 == action) {
                    // Messages for another order, messages with no order number, and messages with
                    // an empty title or text are ignored; the finally block still reloads.
                    if (rno == 0 || rno != rcp.GetInt("Key_CallRcpKey_nTNo") || TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
                        return;
                    }
                    SmartAppDbHelper manager = SessionManager.getInstance().getSqlManager();
                    if(manager != null) manager.setDelayRcp(rno,title,message);

                    // Under rcp's monitor, the old message keys are cleared before the new title
                    // and text go in, matching the lock that invalidate takes when it rewrites
                    // rcp.
                    synchronized (rcp) {
                        MessageKeys.clear(rcp);
                        rcp.Set("Key_MessageKey_sTitle", title);
                        rcp.Set("Key_MessageKey_sMessage", message);
                    }

                    binding.textAlarmTitle.setText(title);
                    binding.textAlarmMessage.setText(message);
                    // The status text is hidden while the alarm is shown; updateViews applies the
                    // same rule on later passes.
                    binding.layoutAlarm.setVisibility(View.VISIBLE);

                    binding.textStateMessage.setText("");
                    binding.textStateMessage.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
                Logger.error(e);
            } finally {
                // Reloads whenever resumed, even when the intent was ignored or the queue was
                // empty. This also restarts the refresh cycle cancelled above.
                if (resumed) {
                    invalidate();
                }
            }
        }

    }

    /**
     * Receives the local MESSAGE broadcast registered in registerMessageReceiver and hands each
     * intent to enqueueMessageIntent.
     */
    public final MessageReceiver messageReceiver = new MessageReceiver(this::enqueueMessageIntent);

    /**
     * Queues the intent and reposts intentTask, removing any earlier post first so only one run is
     * pending. With no appHandler, the intent stays queued until the next register clears it.
     */
    private void enqueueMessageIntent(Intent i_) {
        synchronized (lock) {
            try {
                Logger.debug("MessageReceiver Callback message");
                synchronized (intentQueue2) {
                    intentQueue2.add(i_);
                }
                if (appHandler != null) {
                    appHandler.removeCallbacks(intentTask);
                    appHandler.post(intentTask);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }


    /**
     * Clears the queue and any pending intentTask before registering, so intents left from before
     * the last pause are not replayed. Called from onResume, before invalidate.
     */
    public final synchronized void registerMessageReceiver() {
        synchronized (intentQueue2) {
            try {
                if (appHandler != null) {
                    appHandler.removeCallbacks(intentTask);
                }
                intentQueue2.clear();
                LocalBroadcastManager.getInstance(this).registerReceiver(
                        messageReceiver,
                        new IntentFilter("com.lantevik.smartapp.action.MESSAGE")
                );
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Called from onPause and again from onDestroy; it drops queued intents and the pending
     * intentTask before unregistering.
     */
    public final synchronized void unregisterMessageReceiver() {
        synchronized (intentQueue2) {
            try {
                if (appHandler != null) {
                    appHandler.removeCallbacks(intentTask);
                }
                intentQueue2.clear();
                LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }



    /**
     * Groups of nearby riders for RIDER mode: first is where a count marker is drawn, and the size
     * of second is the number shown on it. Filled by findNearbyRiders under its own monitor.
     */
    public final ArrayList<Pair<TMapPoint, ArrayList<TMapPoint>>> routeGroups = new ArrayList<>();
    /**
     * Stops in order: departure first, vias next, arrival last. The same list object is given to
     * routeAdapter and read by updateMap, so the route search empties and refills it in one step.
     */
    public final ArrayList<Params> locations = new ArrayList<>();
    /**
     * Points of the route line in degrees, latitude first, converted from micro-degree integers.
     * When the stops are within a distance of 100, the stops themselves are used.
     */
    public final ArrayList<TMapPoint> routePoints = new ArrayList<>();
    /**
     * Working copy of the order. It is filled from the intent, then overlaid with server,
     * reservation, delay-message, route, rider and up-charge Params. routeAdapter holds the same
     * object, and its monitor guards the intent and message rewrites.
     */
    public final Params rcp = new Params();


    /**
     * Time of the last route search. The reload searches again when this is 0 or at least 30
     * minutes old, and refreshes the rider photo on the same schedule.
     */
    public volatile long lastRouteTime = 0;
    /**
     * Main reload entry, called from onResume, the refresh cycle, message handling and the cancel
     * callbacks. It cancels any pending refresh and applies a new intent if popIntent returns one.
     * It leaves the screen when the order number is 0; otherwise it starts the task that reloads
     * data and then calls updateViews.
     */
    public final synchronized void invalidate() {
        try {
            if (refreshScheduled) {
                appHandler.removeCallbacks(refreshTask);
                refreshScheduled = false;
            }
            Intent i_ = popIntent();
            if (i_ != null) {
                //새로운 정보는 새로운 정보로 갱신한다.
                synchronized (rcp) {
                    Params crcp = i_.getParcelableExtra("Key_ValueKey_CDATA");
                    // A new order replaces rcp wholesale and empties the stop, route and rider
                    // lists. Because routePoints is then empty, the coming task must search the
                    // route again.
                    if (crcp != null) {
                        alarmNotifyType = 0;
                        loading = true;
                        rcp.clear();
                        rcp.Set(crcp);
                        locations.clear();
                        routePoints.clear();
                        routeGroups.clear();
                    }

                    // Any queued message intents belong to the previous state and are dropped once
                    // a new intent is applied.
                    synchronized (intentQueue2) {
                        intentQueue2.clear();
                    }
                    int action = i_.getIntExtra("Key_ActionKey_nSub", 0);
                    int rno = i_.getIntExtra("Key_CallRcpKey_nTNo", 0);
                    String title = i_.getStringExtra("Key_MessageKey_sTitle");
                    String message = i_.getStringExtra("Key_MessageKey_sMessage");
                    int isNoti = i_.getIntExtra("Key_MessageKey_bNotification",0);

                    // A delay message carried by the opening intent is stored for its order
                    // number. Its notification flag, 0 when absent, becomes alarmNotifyType, which
                    // chargeMode later maps to FCM or NORMAL.
                    if(rno != 0 && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                        if (1003 == action) {
                            SmartAppDbHelper manager = SessionManager.getInstance().getSqlManager();
                            if (manager != null) manager.setDelayRcp(rno, title, message);

                            alarmNotifyType = isNoti;
                        }
                    }
                }
                // Pay types 2 and 114 disable the change-charge button straight away; updateViews
                // sets its enabled state again from the up-customer keys when the reload finishes.
                int payType = rcp.GetInt("Key_CallRcpKey_nPayType");
                binding.btnOk.setEnabled(!(payType == 2 || payType == 114));
            }


            int tno = rcp.GetInt("Key_CallRcpKey_nTNo");
            // With no order number there is nothing to load, so the screen closes through
            // onBackPressed.
            if (tno == 0) {
                onBackPressed();
                return;
            }
            new BackgroundTask2<Void, Void>(disposable()) {

                // Looks up riders within the given distance of the first stop and stores their
                // groups. An invalid first-stop position, no riders, or an empty grouping leaves
                // routeGroups empty. The old groups are replaced only after the server has
                // answered.
                private void findNearbyRiders(int distance) {
                    synchronized (routeGroups) {
                        try {
                            Params dest = locations.get(0);
                            if (!SmartAppUtil.isEnableLocation(dest.GetInt("Key_LocationKey_nPosX"), dest.GetInt("Key_LocationKey_nPosY"))) {
                                routeGroups.clear();
                                return;
                            }
                            ArrayList<Params> riders = SessionManager.getInstance().d2md_select_near_rider(
                                    dest.GetInt("Key_LocationKey_nPosX"),
                                    dest.GetInt("Key_LocationKey_nPosY"),
                                    distance
                            );
                            if (riders == null || riders.size() <= 0) {
                                routeGroups.clear();
                                return;
                            }
                            ArrayList<Pair<TMapPoint, ArrayList<TMapPoint>>> result = SmartAppUtil.rider(
                                    dest.GetInt("Key_LocationKey_nPosX"),
                                    dest.GetInt("Key_LocationKey_nPosY"),
                                    distance,
                                    riders
                            );
                            routeGroups.clear();
                            if (result != null && result.size() > 0) {
                                routeGroups.addAll(result);
                            }
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                }

                // Shows the progress spinner only for the first load after a new order arrived,
                // then clears the flag so refreshes stay silent.
                @Override
                public void onPreExecute() {
                    synchronized (lock) {
                        try {
                            if (loading) {
                                DialogHelper.showProgress(CallHistoryDetailActivity.this);
                                loading = false;
                            }
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                }

                // Merges the order data into rcp in a fixed order: server copy, reservation,
                // stored delay message, route, nearby riders, rider position and photo, up-charge,
                // and cancel state. All of it runs while holding lock.
                @Override
                public Void doInBackground(Void... units) {
                    synchronized (lock) {
                        try {
                            // A route counts as fresh for 30 minutes (1,800,000 ms): one searched
                            // 10 minutes ago is kept, and one searched 31 minutes ago is searched
                            // again. A lastRouteTime of 0 always forces a search.
                            boolean isValidRoute = lastRouteTime != 0 && Math.abs(System.currentTimeMillis() - lastRouteTime) < (1000*60*30);
                            boolean needRouteSearch = !isValidRoute;


                            int tno = rcp.GetInt("Key_CallRcpKey_nTNo");
                            Params crcp = SessionManager.getInstance().d2md_order_list_tno_select(tno);
                            if (crcp != null) {
                                rcp.Set(crcp);
                            } else {
                                // When the server has no copy, a set bToday flag is checked
                                // against the order's sDate. It stays true only if none of the
                                // year, month or day-of-month is below the current one, so an
                                // order dated the 5th that is viewed on the 6th becomes false. A
                                // date that fails to parse also gives false.
                                if (rcp.GetBoolean("Key_CallRcpKey_bToday")) {
                                    boolean isToday = false;
                                    try {
                                        String sDate = rcp.GetString("Key_CallRcpKey_sDate");
                                        if (!TextUtils.isEmpty(sDate)) {
                                            Calendar cal = Calendar.getInstance();
                                            Calendar ocal = Calendar.getInstance();
                                            ocal.setTime(AppConstants.DateFormats.DashDateTimeMin.parse(sDate));
                                            if (!(ocal.get(Calendar.YEAR) < cal.get(Calendar.YEAR) || ocal.get(Calendar.MONTH) < cal.get(Calendar.MONTH) || ocal.get(Calendar.DATE) < cal.get(Calendar.DATE))) {
                                                isToday = true;
                                            }
                                        }
                                    } catch (Throwable e) {
                                        Logger.error(e);
                                    }
                                    rcp.Set("Key_CallRcpKey_bToday", isToday);
                                }
                            }

                            // state is read after the server merge and before the reservation
                            // merge, and this value drives the rest of the load.
                            int state = rcp.GetInt("Key_CallRcpKey_nState");
                            SmartAppDbHelper manager = SessionManager.getInstance().getSqlManager();
                            Params creservation =  manager != null ? manager.getReservation(tno) : null;
                            if (creservation != null) {
                                rcp.Set(creservation);
                            }

                            // Only when there is a server copy: state 10 restores the stored delay
                            // message, while any other state clears the message keys, deletes the
                            // stored message and resets alarmNotifyType. Without a server copy,
                            // the message keys are left as they are.
                            if(crcp != null){
                                if(state == 10){
                                    Params delayRcp = manager != null ? manager.getDelayRcp(tno) : null;
                                    if(delayRcp != null){
                                        rcp.Set(delayRcp);
                                    }
                                }else{
                                    MessageKeys.clear(rcp);
                                    if (manager != null) manager.deleteDelayRcp(tno);
                                    alarmNotifyType = 0;
                                }
                            }


                            // The stops and route are rebuilt when there are no route points, no
                            // stops, or the route is stale. Departure and arrival come from the
                            // rcp keys prefixed by LocationType.key(1) and key(2), with the
                            // server's vias in between.
                            if (routePoints.size() <= 0 || CallHistoryDetailActivity.this.locations.size() <= 0 || needRouteSearch) {
                                //출발지부터 도착지가 되기위한 경로 정보 검색
                                synchronized (CallHistoryDetailActivity.this.locations) {
                                    ArrayList<Params> vias = SessionManager.getInstance().d2md_select_order_detail_via_info_smartd(rcp.GetInt("Key_CallRcpKey_nTNo"), rcp.GetBoolean("Key_CallRcpKey_bToday"));
                                    Params depart = new Params();

                                    depart.Set("Key_LocationKey_sName", rcp.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_sName"));
                                    depart.Set("Key_LocationKey_sAddress", rcp.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress"));
                                    depart.Set("Key_LocationKey_nPosX", rcp.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX"));
                                    depart.Set("Key_LocationKey_nPosY", rcp.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY"));
                                    depart.Set("Key_LocationKey_nRealDongID", rcp.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID"));
                                    depart.Set("Key_LocationKey_nDongID", rcp.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID"));

                                    Params arr = new Params();
                                    arr.Set("Key_LocationKey_sName", rcp.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_sName"));
                                    arr.Set("Key_LocationKey_sAddress", rcp.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress"));
                                    arr.Set("Key_LocationKey_nPosX", rcp.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosX"));
                                    arr.Set("Key_LocationKey_nPosY", rcp.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosY"));
                                    arr.Set("Key_LocationKey_nRealDongID", rcp.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_nRealDongID"));
                                    arr.Set("Key_LocationKey_nDongID", rcp.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_nDongID"));

                                    // The list that the adapter and the map read is emptied
                                    // only after the server answered, and refilled at once.
                                    CallHistoryDetailActivity.this.locations.clear();
                                    CallHistoryDetailActivity.this.locations.add(depart);
                                    if (vias != null && vias.size() > 0) {
                                        CallHistoryDetailActivity.this.locations.addAll(vias);
                                    }


                                    CallHistoryDetailActivity.this.locations.add(arr);

                                    synchronized (routePoints) {
                                        routePoints.clear();

                                        // The route search result is merged into rcp, which also
                                        // brings in the Key_RouteKey_nCount that the charge
                                        // throttle checks. A null result leaves routePoints empty,
                                        // so the next reload searches again regardless of
                                        // lastRouteTime.
                                        Params crouteCharge = SessionManager.getInstance().app_sync_search_route(CallHistoryDetailActivity.this.locations, 1);
                                        if (crouteCharge != null) {
                                            rcp.Set(crouteCharge);

                                            // When SmartAppUtil.distance of the stops is at most
                                            // 100, the line is made of the stops themselves;
                                            // otherwise it uses the Key_RouteKey_nCount points
                                            // from the result. Coordinates are micro-degrees, with
                                            // Y as latitude and X as longitude, so a Y of 35000000
                                            // becomes 35.0.
                                            if (SmartAppUtil.distance(CallHistoryDetailActivity.this.locations) <= 100) {
                                                for (Params location : CallHistoryDetailActivity.this.locations) {
                                                    routePoints.add(new TMapPoint(
                                                            location.GetLong("Key_LocationKey_nPosY") / 1000000.0,
                                                            location.GetLong("Key_LocationKey_nPosX") / 1000000.0
                                                    ));
                                                }
                                            } else {
                                                for (int ci = 0;ci < crouteCharge.GetInt("Key_RouteKey_nCount");ci++) {
                                                    routePoints.add(new TMapPoint(
                                                            crouteCharge.GetLong("Key_RouteKey_nPosY"+ci) / 1000000.0,
                                                            crouteCharge.GetLong("Key_RouteKey_nPosX"+ci) / 1000000.0
                                                    ));
                                                }

                                            }

                                        }
                                    }
                                    lastRouteTime = System.currentTimeMillis();
                                }
                            }

                            //근처 기사 검색
                            if (state == 10 && CallHistoryDetailActivity.this.locations.size() > 0) {
                                // Nearby riders are searched only in state 10, within 2000 of the
                                // first stop, which is the same radius the RIDER circle is drawn
                                // with.
                                synchronized (routeGroups) {
                                    findNearbyRiders(2000);
                                }
                            }


                            //배차기사 위치 및 사진 정보 가져오기
                            if (rcp.GetInt("Key_RiderKey_nRNo") != 0 && rcp.GetBoolean("Key_CallRcpKey_bToday") && (state == 11 || state == 30 || state == 15)) {
                                // For an assigned rider on today's order in states 11, 30 or 15,
                                // the rider position is merged on every reload, while the photo
                                // URL is fetched only when a route search was due. An empty URL
                                // clears the stored one, and a null URL keeps it.
                                Params riderPos = SessionManager.getInstance().d2md_select_rider_pos(rcp.GetInt("Key_RiderKey_nCompany"), rcp.GetInt("Key_RiderKey_nRNo"));
                                if (riderPos != null) {
                                    rcp.Set(riderPos);
                                }
                                if (needRouteSearch) {
                                    String url = SessionManager.getInstance().d2md_select_rider_info_url(
                                            rcp.GetInt("Key_RiderKey_nANo"), rcp.GetInt("Key_RiderKey_nCompany"),
                                            rcp.GetInt("Key_RiderKey_nRNo"), CallHistoryDetailActivity.this.getString(StringRes.app_name), 0);
                                    if (!TextUtils.isEmpty(url)) {
                                        rcp.Set("Key_RiderKey_sPhotoUrl", url);
                                    } else if (url != null) {
                                        rcp.Clear("Key_RiderKey_sPhotoUrl");
                                    }
                                }
                            }


                            //업소 업로드 요금 정보
                            if (state <= 10 && !rcp.GetBoolean("Key_CallRcpKey_bGNo")) {
                                // Up-charge settings are cleared on every reload. They are
                                // refilled only for states up to 10 without bGNo, only when the
                                // server marks them as able, and the request passes whether
                                // chargeMode is FCM.
                                UpCustomerKeys.clearSetting(rcp);
                                Pair pair2 = SessionManager.getInstance().d2md_select_customer_up_charge(tno, chargeMode() == AppConstants.PushMode.FCM);
                                if (pair2 != null && pair2.second != null) {
                                    Params up_customer = (Params) pair2.second;
                                    if (up_customer.GetBoolean("Key_UpCustomerKey_bAble")) {
                                        rcp.Set(up_customer);
                                    }
                                }
                            } else {
                                UpCustomerKeys.clearSetting(rcp);
                            }


                            //취소 버튼 표시 영역
                            cancelEnabled = SessionManager.getInstance().d2md_select_order_state(tno);
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                    return null;
                }


                // Dismisses the spinner, applies rcp to the views (which also schedules the next
                // refresh), and restarts the recommend animation after each reload.
                @Override
                public void onPostExecute(Void unit) {
                    synchronized (lock) {
                        try {
                            DialogHelper.dismissProgress();
                            updateViews();
                            recommendViewModel.startAnimation(0);
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                }
            }.execute();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Server answer, fetched on each reload, on whether this order may be cancelled. Besides the
     * state, it is the only input that decides whether btnCancel is shown.
     */
    public boolean cancelEnabled = false;

    /**
     * Map view created in onCreate; null checks in updateMapPadding and updateMap cover the time
     * before that.
     */
    public TMapView tMapController = null;
    /**
     * Set by onMapReady; until then refreshMapIfReady skips drawing.
     */
    public boolean mapReady = false;

    /**
     * Markers currently managed by updateMap, in index order. In LOCATION mode, entry i is stop i
     * and one extra entry may hold the rider; in RIDER mode, entry 0 is the first-stop pin and
     * entry i is group i-1.
     */
    public final ArrayList<AnimatedMarkerItem> markers = new ArrayList<>();
    /**
     * Circle drawn in RIDER mode, or null; LOCATION mode and clearMapOverlays set it back to null.
     */
    public CircleOverlay circle = null;
    /**
     * Route line currently on the map, or null; updateMap replaces it as a whole rather than
     * editing it.
     */
    public PolylineItem polyline = null;

    /**
     * Removes every tracked marker, the circle and the route line from the map and forgets them,
     * so the next updateMap starts from an empty map. Used when the stops cannot be drawn and when
     * the route mode changes.
     */
    public final void clearMapOverlays() {
        try {
            synchronized (markers) {
                for (AnimatedMarkerItem marker : markers) {
                    if (marker != null) {
                        tMapController.removeTMapMarkerItem2(marker.getId());
                    }
                }
                markers.clear();
            }
            if (circle != null) {
                tMapController.removeAllTMapCircle();
            }

            circle = null;
            if (polyline != null) {
                tMapController.removeTMapPolyLine(polyline.getId());
            }
            this.polyline = null;
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Mode of the overlays now on the map; when resolveMode returns a different mode, the overlays
     * are cleared before drawing.
     */
    public RouteMode currentMode = RouteMode.LOCATION;
    public RouteMode previousMode = RouteMode.LOCATION;


    /**
     * Returns RIDER for state 10, and LOCATION for any other state and on error.
     */
    public final RouteMode resolveMode() {
        try {
            int state = rcp.GetInt("Key_CallRcpKey_nState");
            if (state == 10) {
                return RouteMode.RIDER;
            }
            return RouteMode.LOCATION;
        } catch (Throwable e) {
            Logger.error(e);
        }
        return RouteMode.LOCATION;
    }



    /**
     * Applies rcp to the header and bottom area and refreshes the adapter and map. The alarm box
     * shows only when both title and message are present, and then the status text is hidden. The
     * change-charge button is visible when the order is marked able and the user may change
     * charges, and it is enabled only when the up-customer pay type is 0.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final synchronized void updateViews() {
        try {
            Params user = SessionManager.getInstance().getUser();
            int state = rcp.GetInt("Key_CallRcpKey_nState");
            rcp.GetBoolean("Key_CallKey_Use_Allocate_Cancel");
            boolean showAlarm = !TextUtils.isEmpty(rcp.GetString("Key_MessageKey_sTitle")) && !TextUtils.isEmpty(rcp.GetString("Key_MessageKey_sMessage"));

            binding.textAlarmTitle.setText(showAlarm ? rcp.GetString("Key_MessageKey_sTitle") : "");
            binding.textAlarmMessage.setText(showAlarm ? rcp.GetString("Key_MessageKey_sMessage") : "");
            binding.layoutAlarm.setVisibility(showAlarm ? View.VISIBLE : View.GONE);


            boolean showChangeCharge = rcp.GetBoolean("Key_UpCustomerKey_bAble") && user.GetBoolean("Key_CallKey_bChangeRcpCharge");
            binding.btnOk.setVisibility(showChangeCharge ? View.VISIBLE : View.GONE);
            int payType = rcp.GetInt("Key_UpCustomerKey_nPayType");
            binding.btnOk.setEnabled(showChangeCharge && payType == 0);

            // States 6, 8, 9, 10, 11, 15 and 30 each get a status string and a cancel button
            // governed by cancelEnabled; every other state hides both.
            if (state == 6 ||
                    state == 8 ||
                    state == 9
            ) {
                binding.textStateMessage.setVisibility(showAlarm ? View.GONE : View.VISIBLE);
                if (state == 6) {
                    binding.textStateMessage.setText(getString(StringRes.call_detail_rcp_state_smart_call));
                } else if (state == 8) {
                    binding.textStateMessage.setText(getString(StringRes.call_detail_rcp_state_wait));
                } else {
                    binding.textStateMessage.setText(getString(StringRes.call_detail_rcp_state_reserve));
                }
                binding.btnCancel.setVisibility(cancelEnabled ? View.VISIBLE : View.GONE);
            } else if (state == 10) {
                binding.textStateMessage.setVisibility(showAlarm ? View.GONE : View.VISIBLE);
                binding.textStateMessage.setText(getString(StringRes.call_detail_rcp_state_accept));
                binding.btnCancel.setVisibility(cancelEnabled ? View.VISIBLE : View.GONE);
            } else if (state == 11) {
                binding.textStateMessage.setVisibility(showAlarm ? View.GONE : View.VISIBLE);
                binding.textStateMessage.setText(getString(StringRes.call_detail_rcp_state_each));
                binding.btnCancel.setVisibility(cancelEnabled ? View.VISIBLE : View.GONE);
            } else if (state == 30 || state == 15) {
                binding.textStateMessage.setVisibility(showAlarm ? View.GONE : View.VISIBLE);
                if (state == 30) {
                    binding.textStateMessage.setText(getString(StringRes.call_detail_rcp_state_driving));
                } else {
                    binding.textStateMessage.setText(getString(StringRes.call_detail_rcp_state_allocate));
                }
                binding.btnCancel.setVisibility(cancelEnabled ? View.VISIBLE : View.GONE);
            } else {
                binding.textStateMessage.setVisibility(View.GONE);
                binding.textStateMessage.setText("");
                binding.btnCancel.setVisibility(View.GONE);
            }


            binding.header.invalidate();
            binding.bottom.invalidate();
            routeAdapter.notifyDataSetChanged();


            // The map is drawn after the next layout pass, so its padding can be measured from the
            // final view sizes.
            scheduleMapLayout();

        } catch (Throwable e) {
            Logger.error(e);
        } finally {
            try {
                // While resumed, a refresh is posted three seconds after each update, unless one
                // is already pending. Example: a reload that ends at time t posts refreshTask for
                // t+3 s, that reload ends at t+3 s plus its own duration, and so on until onPause.
                if (resumed && !refreshScheduled) {
                    refreshScheduled = true;
                    appHandler.postDelayed(refreshTask, 3000);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Requests a layout of the map container and draws once layout is done. A one-shot global
     * layout listener cancels the delayed copy and runs mapRefreshTask at once, and a copy posted
     * 300 ms later covers the case where no layout pass happens. If the delayed copy runs first,
     * the listener still runs on the next pass.
     */
    public final void scheduleMapLayout() {
        try {
            binding.mapContainer.requestLayout();
            ViewTreeObserver vto = binding.mapContainer.getViewTreeObserver();
            if (vto != null && vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The same queue is used for removal as for posting below: appHandler
                            // when present, otherwise the display container's queue.
                            if (appHandler != null) {
                                appHandler.removeCallbacks(mapRefreshTask);
                            } else {
                                binding.displayContainer.removeCallbacks(mapRefreshTask);
                            }
                            binding.mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            mapRefreshTask.run();
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                });
            }
            if (appHandler != null) {
                appHandler.removeCallbacks(mapRefreshTask);
                appHandler.postDelayed(mapRefreshTask, 300);
            } else {
                binding.displayContainer.removeCallbacks(mapRefreshTask);
                binding.displayContainer.postDelayed(mapRefreshTask, 300);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Minimum usable map height in pixels, read from resources on first use.
     */
    public volatile int minMapHeight = 0;
    /**
     * Last padding given to the map, as left, top, right, bottom. Comparing against it avoids
     * repeating setPadding and tells updateMap whether the visible area changed.
     */
    public final int[] mapPadding = new int[4];

    /**
     * Measures the map container's offsets inside the display container and applies them as map
     * padding. If the map is shorter than minMapHeight, the bottom padding reserves that height
     * instead: a display of 1000, a top offset of 200, a minimum of 300 and a map height of 250
     * give max(0, 1000-200-300) = 500. Returns true only when a value changed and was applied.
     */
    public final boolean updateMapPadding() {
        try {
            if (tMapController == null) {
                return false;
            }
            if (minMapHeight <= 0) {
                minMapHeight = getResources().getDimensionPixelSize(DimenRes.call_rcp_detail_min_map_content);
            }
            int displayHeight = binding.displayContainer.getHeight();
            int mapHeight = binding.mapContainer.getHeight();
            int paddingLeft = Math.abs(binding.mapContainer.getLeft() - binding.displayContainer.getLeft());
            int paddingTop = Math.abs(binding.mapContainer.getTop() - binding.displayContainer.getTop());
            int paddingRight = Math.abs(binding.displayContainer.getRight() - binding.mapContainer.getRight());
            int paddingBottom = 0;
            if (mapHeight < minMapHeight) {
                paddingBottom = Math.max(0, displayHeight - paddingTop - minMapHeight);
            } else {
                paddingBottom = Math.abs(binding.displayContainer.getBottom() - binding.mapContainer.getBottom());
            }

            if (mapPadding[0] != paddingLeft || mapPadding[1] != paddingTop || mapPadding[2] != paddingRight || mapPadding[3] != paddingBottom) {
                mapPadding[0] = paddingLeft;
                mapPadding[1] = paddingTop;
                mapPadding[2] = paddingRight;
                mapPadding[3] = paddingBottom;
                tMapController.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                return true;
            }

        } catch (Throwable e) {
            Logger.error(e);
        }
        return false;
    }

    /**
     * Redraws the overlays for the current mode from locations, routePoints and routeGroups.
     * Padding is updated first, even when the overlays are then cleared, because whether it
     * changed decides below whether the camera moves.
     */
    public final synchronized void updateMap() {
        try {
            boolean sizeChanged = updateMapPadding();

            //경로 정보 없으면 모두 지운다.
            if (tMapController == null || locations.size() < 2) {
                // Without a map, or with fewer than two stops, all overlays are cleared and the
                // camera is left alone; the loop below does the same for any stop with an unusable
                // position.
                clearMapOverlays();
                return;
            }

            for (Params location : locations) {
                if (!SmartAppUtil.isEnableLocation(location.GetInt("Key_LocationKey_nPosX"), location.GetInt("Key_LocationKey_nPosY"))) {
                    clearMapOverlays();
                    return;
                }
            }


            RouteMode crouteMode = resolveMode();
            if (currentMode != crouteMode) {
                clearMapOverlays();
                currentMode = crouteMode;
            }


            // In RIDER mode, the first-stop pin is created once as marker_0, and the count markers
            // then follow routeGroups by index.
            if (currentMode == RouteMode.RIDER) {
                Params pos = locations.get(0);
                TMapPoint dest = new TMapPoint(pos.GetInt("Key_LocationKey_nPosY") / 1000000.0, pos.GetInt("Key_LocationKey_nPosX") / 1000000.0);
                if (markers.isEmpty()) {
                    AnimatedMarkerItem individualMarker = new AnimatedMarkerItem("marker_" + 0);
                    individualMarker.setIconView(new PinMarkerView(this, 1));
                    individualMarker.setId("marker_0");
                    individualMarker.setTMapPoint(dest);
                    markers.add(individualMarker);
                    tMapController.addTMapMarkerItem2View(individualMarker);
                }

                // Example: only the pin exists and there are three groups, so maxSize is 3 and
                // marker_1 to marker_3 are created. On the next pass with one group, marker_1 is
                // updated and re-added, while marker_2 and marker_3 are taken off the map but kept
                // in markers. A later pass with three groups updates and re-adds them.
                int maxSize = Math.max(routeGroups.size(), markers.size() - 1);
                for (int index = 0;index < maxSize;index++) {

                    if (index >= (markers.size() - 1)) {
                        AnimatedMarkerItem individualMarker = new AnimatedMarkerItem("marker_" + (index + 1));
                        individualMarker.setIconView(new CountMarkerView(this, routeGroups.get(index).second.size()));
                        individualMarker.setId("marker_" + (index + 1));
                        individualMarker.setTMapPoint(routeGroups.get(index).first);
                        tMapController.addTMapMarkerItem2View(individualMarker);
                        markers.add(individualMarker);
                    } else if (index >= routeGroups.size()) {
                        AnimatedMarkerItem individualMarker = markers.get(index + 1);
                        tMapController.removeTMapMarkerItem2(individualMarker.getId());
                    } else {
                        AnimatedMarkerItem individualMarker = markers.get(index + 1);
                        ((CountMarkerView)individualMarker.getIconView()).setNumber(routeGroups.get(index).second.size());
                        individualMarker.setTMapPoint(routeGroups.get(index).first);
                        tMapController.addTMapMarkerItem2View(individualMarker);
                    }
                }


                // The circle follows the first stop, and the camera is centered on it with
                // animation on every pass. The first pass builds it with radius 2000, using the
                // stroke color also for the fill at alpha 20.
                if (circle != null) {
                    circle.setCenterPoint(dest);
                    tMapController.setCenterPoint(dest.getLatitude(), dest.getLongitude(), true);
                    tMapController.addTMapCircle(circle);
                } else {
                    circle = new CircleOverlay();
                    circle.setId("circle");
                    circle.setRadius(2000);
                    circle.setCircleWidth(getResources().getDimensionPixelSize(DimenRes.map_circle_stroke_size));
                    circle.setLineColor(ContextCompat.getColor(this, ColorRes.map_circle_stroke_color));
                    circle.setAreaColor(ContextCompat.getColor(this, ColorRes.map_circle_stroke_color));
                    circle.setAreaAlpha(20);
                    circle.setCenterPoint(dest);
                    circle.setRadiusVisible(false);
                    tMapController.addTMapCircle(circle);
                    tMapController.setCenterPoint(circle.latitude, circle.longitude, true);
                }
            } else if (currentMode == RouteMode.LOCATION) {

                // LOCATION mode removes every marker and circle from the map on each pass; the
                // markers list keeps its entries so their ids can be reused below.
                tMapController.removeAllTMapMarkerItem2();
                tMapController.removeAllTMapCircle();
                circle = null;

                int maxSize = locations.size();
                int state = rcp.GetInt("Key_CallRcpKey_nState");
                TMapPoint riderPos = null;
                //배차 위치 정보가 가능하면 추가 한다.
                if (state == 11 || state == 15 || state == 30) {
                    // In states 11, 15 and 30, the rider position stored under LocationType.key(7)
                    // adds one marker after the stops, provided SmartAppUtil accepts the position.
                    String prefix = AppConstants.LocationType.key(7);
                    if (SmartAppUtil.isEnableLocation(rcp.GetInt(prefix + "Key_LocationKey_nPosX"), rcp.GetInt(prefix + "Key_LocationKey_nPosY"))) {
                        riderPos = new TMapPoint(rcp.GetInt(prefix + "Key_LocationKey_nPosY") / 1000000.0, rcp.GetInt(prefix + "Key_LocationKey_nPosX") / 1000000.0);
                    } else {
                        riderPos = null;
                    }
                }
                if (riderPos == null) {
                    maxSize += 0;
                } else {
                    maxSize += 1;
                }

                // Entries beyond the needed count are removed from both the list and the map, so
                // markers ends up with one entry per stop plus the rider.
                while (markers.size() > maxSize) {
                    AnimatedMarkerItem individualMarker = markers.remove(markers.size() - 1);
                    tMapController.removeTMapMarkerItem2(individualMarker.getId());
                }

                for (int index = 0;index < maxSize;index++) {
                    AnimatedMarkerItem individualMarker = null;
                    if (index < markers.size()) {
                        individualMarker = markers.get(index);
                    }

                    if (index < locations.size()) {
                        Params location = locations.get(index);
                        // Pin type 1 marks the first stop, 2 the last and 3 any middle stop, so
                        // three stops give types 1, 3 and 2.
                        int type = index == 0 ? 1 : index == (locations.size()-1)? 2 : 3;
                        TMapPoint position = new TMapPoint(location.GetInt("Key_LocationKey_nPosY") / 1000000.0, location.GetInt("Key_LocationKey_nPosX") / 1000000.0);
                        if (individualMarker == null) {
                            individualMarker = new AnimatedMarkerItem("marker_" + (index));
                            individualMarker.setId("marker_" + (index));
                            individualMarker.setIconView(new PinMarkerView(this, type));
                            individualMarker.setTMapPoint(position);
                            tMapController.addTMapMarkerItem2View(individualMarker);
                            markers.add(individualMarker);
                        } else {
                            // An existing marker is replaced by a fresh item with the same id
                            // rather than being edited.
                            tMapController.removeTMapMarkerItem2(individualMarker.getId());
                            individualMarker = new AnimatedMarkerItem("marker_" + (index));
                            individualMarker.setId("marker_" + (index));
                            individualMarker.setIconView(new PinMarkerView(this, type));
                            individualMarker.setTMapPoint(position);
                            tMapController.addTMapMarkerItem2View(individualMarker);
                        }
                    } else if (riderPos != null && index == locations.size()) {
                        if (individualMarker == null) {
                            individualMarker = new AnimatedMarkerItem("marker_" + (index));
                            individualMarker.setIconView(new ReservationMarkerView(this, rcp));
                            individualMarker.setId("marker_" + (index));
                            individualMarker.setTMapPoint(riderPos);
                            tMapController.addTMapMarkerItem2View(individualMarker);
                            markers.add(individualMarker);
                        } else {
                            tMapController.removeTMapMarkerItem2(individualMarker.getId());
                            individualMarker = new AnimatedMarkerItem("marker_" + (index));
                            individualMarker.setIconView(new ReservationMarkerView(this, rcp));
                            individualMarker.setId("marker_" + (index));
                            individualMarker.setTMapPoint(riderPos);
                            tMapController.addTMapMarkerItem2View(individualMarker);
                        }
                    }
                }


                // The line is drawn only when there are more route points than markers. With three
                // close stops and no rider, both counts are 3, so no line appears; a searched
                // route with many points gets one.
                if (routePoints.size() > maxSize) {
                    if (polyline != null) {
                        PolylineItem cpolyline = new PolylineItem("line1", routePoints);
                        cpolyline.setLineColor(ContextCompat.getColor(this, ColorRes.map_polyline));
                        cpolyline.setLineWidth(2);
                        tMapController.removeTMapPolyLine(polyline.getId());
                        tMapController.addTMapPolyLine(cpolyline);
                        polyline = cpolyline;
                    } else {
                        PolylineItem cpolyline = new PolylineItem("line1", routePoints);
                        cpolyline.setLineColor(ContextCompat.getColor(this, ColorRes.map_polyline));
                        cpolyline.setLineWidth(2);
                        tMapController.addTMapPolyLine(cpolyline);
                        polyline = cpolyline;
                    }
                } else {
                    if (polyline != null) {
                        tMapController.removeTMapPolyLine(polyline.getId());
                    }
                    polyline = null;
                }

                // Camera: with a searched route, a distance over 100 and a rider marker, UI types
                // C and D frame the first stop and the rider, and other types frame the whole
                // route; these cases move the camera on every pass. The other two cases reframe
                // only when the padding changed, so refreshes with unchanged padding leave the
                // camera where it is.
                int distance = SmartAppUtil.distance(locations);

                //직선거리 100미터 이하가 아니면
                if (routePoints.size() > 1 && distance > 100 && riderPos != null) {
                    if (SessionManager.getInstance().getApp_ui_type_1().equals("C") || SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                        Params pos = locations.get(0);
                        TMapPoint dest = new TMapPoint(pos.GetInt("Key_LocationKey_nPosY") / 1000000.0, pos.GetInt("Key_LocationKey_nPosX") / 1000000.0);
                        ArrayList<TMapPoint> riderNdestPoint = new ArrayList<TMapPoint>();
                        riderNdestPoint.add(new TMapPoint(dest.getLatitude(), dest.getLongitude()));
                        riderNdestPoint.add(new TMapPoint(riderPos.getLatitude(), riderPos.getLongitude()));
                        MapDisplayInfo displayInfo = tMapController.getDisplayTMapInfo(riderNdestPoint);
                        // Zoom is the fitted zoom minus 2, unless the fitted zoom is below 7,
                        // which gives 7: fitted 12 gives 10, fitted 6 gives 7, and fitted 8 gives
                        // 6. State 15 centers on the fitted center, state 30 centers on the rider,
                        // and other states keep the current center.
                        int zoom = displayInfo.getZoom() < 7 ? 7 : (displayInfo.getZoom() - 2);
                        tMapController.setZoomLevel(zoom);
                        if (state == 15) {
                            tMapController.setCenterPoint(displayInfo.getPoint().getLatitude(), displayInfo.getPoint().getLongitude(), true);
                        } else if (state == 30) {
                            tMapController.setCenterPoint(riderPos.getLatitude(), riderPos.getLongitude(), true);
                        }
                    } else {
                        MapDisplayInfo displayInfo = tMapController.getDisplayTMapInfo(routePoints);
                        int zoom = displayInfo.getZoom() < 7 ? 7 : (displayInfo.getZoom()-2);
                        Logger.debug("zoom = " + zoom);
                        tMapController.setZoomLevel(zoom);
                        tMapController.setCenterPoint(displayInfo.getPoint().getLatitude(), displayInfo.getPoint().getLongitude(), true);
                    }
                } else if (routePoints.size() > 0) {
                    if (!sizeChanged) {
                        return;
                    }
                    MapDisplayInfo displayInfo = tMapController.getDisplayTMapInfo(routePoints);
                    int zoom = displayInfo.getZoom() < 7 ? 7 : (displayInfo.getZoom()-2);
                    Logger.debug("zoom = " + zoom);
                    tMapController.setZoomLevel(zoom);
                    tMapController.setCenterPoint(displayInfo.getPoint().getLatitude(), displayInfo.getPoint().getLongitude(), true);
                } else {
                    if (!sizeChanged) {
                        return;
                    }
                    // Without route points, the stops themselves are framed.
                    ArrayList<TMapPoint> tempPoints = new ArrayList<>();
                    for (int i = 0; i < locations.size(); i++) {
                        Params location = locations.get(i);
                        tempPoints.add(new TMapPoint(location.GetInt("Key_LocationKey_nPosY") / 1000000.0, location.GetInt("Key_LocationKey_nPosX") / 1000000.0));
                    }
                    MapDisplayInfo displayInfo = tMapController.getDisplayTMapInfo(tempPoints);
                    int zoom = displayInfo.getZoom() < 7 ? 7 : (displayInfo.getZoom()-2);
                    Logger.debug("zoom = " + zoom);
                    tMapController.setZoomLevel(zoom);
                    tMapController.setCenterPoint(displayInfo.getPoint().getLatitude(), displayInfo.getPoint().getLongitude(), true);
                }

            } else {
                clearMapOverlays();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Closes with finishActivityLR instead of the default back handling; onClick and invalidate go
     * through here as well.
     */
    @Override
    public void onBackPressed() {
        try {
            finishActivityLR();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Dispatches the buttons wired in onCreate. Calls, cancels and the change-charge request are
     * first confirmed through DialogHelper, whose positive action runs the matching private
     * method.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ResourceIds.btn_back) {
                onBackPressed();
            } else if (v.getId() == ResourceIds.btn_recommend) {
                CallRecommendFragment.show(this);
            } else if (v.getId() == ResourceIds.btn_call_center || v.getId() == ResourceIds.btn_call_center_1) {
                // The company number is read at click time and captured by the dialog action; an
                // empty number shows no dialog at all.
                Params user = SessionManager.getInstance().getUser();
                String number = DeviceUtils.phoneNumber(user.GetString("Key_CompanyKey_sPhone"));
                if (TextUtils.isEmpty(number)) {
                    return;
                }
                DialogHelper.showMessage(
                        this,
                        getString(StringRes.message_call_phone_company),
                        true,
                        true,
                        data -> callCompanyNumber(number, data),
                        null
                );
            } else if (v.getId() == ResourceIds.btn_cancel) {
                // Cancel depends on state. States 11 and 15 only offer a call to the manager.
                // State 30 offers the same call unless the user has
                // Key_CallKey_Use_Allocate_Cancel, in which case it confirms cancelAllocatedRider.
                // Any other state confirms cancelReservation.
                int state = rcp.GetInt("Key_CallRcpKey_nState");
                if (state == 11 || state == 15) {
                    Params user = SessionManager.getInstance().getUser();
                    DialogHelper.showMessage(
                            this,
                            getString(StringRes.message_cancel_rcp_when_allocate_rider),
                            getString(StringRes.word_call_phone_manger),
                            getString(StringRes.cancel),
                            true,
                            true,
                            data -> callUserPhone(user, data),
                            null
                    );
                } else if (state == 30) {
                    Params user = SessionManager.getInstance().getUser();
                    if (!user.GetBoolean("Key_CallKey_Use_Allocate_Cancel")) {
                        DialogHelper.showMessage(
                                this,
                                getString(StringRes.message_cancel_rcp_when_allocate_rider),
                                getString(StringRes.word_call_phone_manger),
                                getString(StringRes.cancel),
                                true,
                                true,
                                data -> callUserPhoneAgain(user, data),
                                null
                        );
                    } else {
                        DialogHelper.showMessage(
                                this,
                                getString(StringRes.message_cancel_rcp_when_allocate_rider_1),
                                getString(StringRes.word_ok),
                                getString(StringRes.cancel),
                                true,
                                true,
                                this::cancelAllocatedRider,
                                null
                        );
                    }
                } else {
                    DialogHelper.showMessage(
                            this,
                            getString(StringRes.message_cancel_rcp),
                            true,
                            true,
                            this::cancelReservation,
                            null
                    );
                }
            } else if (v.getId() == ResourceIds.btn_ok) {
                // Without change-charge permission, this button acts as back. With it, states
                // above 10 show a toast, zero nAdd and nAddMileage ask for an amount, and
                // otherwise the up-charge request goes out with the current chargeMode and
                // onChargeSettled as completion.
                Params user = SessionManager.getInstance().getUser();
                if (!user.GetBoolean("Key_CallKey_bChangeRcpCharge")) {
                    onBackPressed();
                } else {
                    if (rcp.GetInt("Key_CallRcpKey_nState") > 10) {
                        DialogHelper.showToast(this, getString(StringRes.message_already_allocate_driver), 0);
                        return;
                    }
                    int nAdd = rcp.GetInt("Key_UpCustomerKey_nAdd");
                    int nAddMileage = rcp.GetInt("Key_UpCustomerKey_nAddMileage");
                    if (nAdd == 0 && nAddMileage == 0) {
                        DialogHelper.showToast(this, getString(StringRes.message_input_up_customer), 0);
                    } else {
                        AppManager.getInstance().upCustomerChargeTest(this, rcp, chargeMode(), this::onChargeSettled);
                    }
                }
            } else if (v.getId() == ResourceIds.btn_add_rcp) {
                // Re-orders from the current rcp and closes this screen when done.
                AppManager.getInstance().actionReOrder(this, rcp, this::onReOrderDone);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Confirm action of the call-center prompt; the number was captured when the prompt opened,
     * and the dialog data is not used.
     */
    private void callCompanyNumber(String number, Object[] data) {
        try {
            AppUtils.MakeCall(this, number);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * List adapter built in onCreate over the same rcp and locations objects, so
     * notifyDataSetChanged in updateViews is enough to show new data.
     */
    public CallDetailAdapter routeAdapter;
    /**
     * Only completion matters: when the content MotionLayout settles back in its start state, the
     * adapter is asked to scroll to its last item.
     */
    public final MotionLayout.TransitionListener transitionListener = new MotionLayout.TransitionListener() {
        @Override
        public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) {

        }

        @Override
        public void onTransitionChange(MotionLayout motionLayout, int i, int i1, float v) {

        }

        @Override
        public void onTransitionCompleted(MotionLayout motionLayout, int i) {
            if (i == motionLayout.getStartState()) {
                routeAdapter.smoothScrollToPosition(routeAdapter.getItemCount()-1);
            }
        }

        @Override
        public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) {

        }
    };
    /**
     * Resets all screen state, builds the view models, adapter and listeners, hides or shows
     * buttons by UI type, prepares the recommend animators and creates the map. No order data is
     * loaded here; the first load comes from invalidate in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().onLogEvent(
                this,
                "CALL",
                "ETC",
                getClass().getName() + ".onCreate",
                "",
                "",
                0,
                "",
                0,
                ""
        );
        WindowUtil.settingImmersiveMode(getWindow());
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_call_history_detail);

        try {
            callData = null;
            resumed = false;
            refreshScheduled = false;
            loading = false;
            alarmNotifyType = 0;
            rcp.clear();
            locations.clear();
            routeGroups.clear();
            markers.clear();
            routePoints.clear();
            minMapHeight = 0;
            Arrays.fill(mapPadding, 0);
            currentMode = RouteMode.LOCATION;
            tMapController = null;
            polyline = null;
            cancelEnabled = false;
            recommendViewModel = new ViewModelProvider(this, new ViewModelFactory()).get(AnimationViewModel.class);
            riderViewModel = new ViewModelProvider(this, new DefaultViewModelFactory()).get(LocationViewModel.class);


            SmartAppUtil.statusBar(this, findViewById(ResourceIds.status_bar));

            binding.content.setTransitionListener(transitionListener);


            routeAdapter = new CallDetailAdapter(
                    this,
                    rcp,
                    locations
            );
            binding.recycler.setLayoutManager(new LinearLayoutManager(this));
            binding.recycler.setAdapter(routeAdapter);


            findViewById(ResourceIds.btn_back).setOnClickListener(this);
            findViewById(ResourceIds.btn_recommend).setOnClickListener(this);
            findViewById(ResourceIds.btn_call_center).setOnClickListener(this);
            findViewById(ResourceIds.btn_call_center_1).setOnClickListener(this);
            routeAdapter.setCallback(stationSelectListener);
            routeAdapter.setShowChangeCharge(SessionManager.getInstance().getUser().GetBoolean("Key_CallKey_bChangeRcpCharge"));

            findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
            findViewById(ResourceIds.btn_add_rcp).setOnClickListener(this);
            findViewById(ResourceIds.btn_ok).setOnClickListener(this);

            // UI type B hides the recommend button, UI type_1 values C and B hide it too, and D
            // shows the second call-center button.
            if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                findViewById(ResourceIds.btn_recommend).setVisibility(View.GONE);
            }

            if (SessionManager.getInstance().getApp_ui_type_1().equals("C") || SessionManager.getInstance().getApp_ui_type_1().equals("B")) {
                binding.btnRecommend.setVisibility(View.GONE);
            }
            if (SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                binding.btnCallCenter1.setVisibility(View.VISIBLE);
            }
            startRecommendAnimation();
            prepareLayout();



            // The map view is created after the listeners and adapter, and createMap reports back
            // through onMapReady.
            tMapController = new TMapView(this);


            riderViewModel.createMap(this, tMapController, this);

        } catch (Throwable e) {
            Logger.error(e);
        }
    }


    /**
     * Unregisters again, as onPause already did, and calls stopAnimation(0) on the recommend
     * animators.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterMessageReceiver();
        recommendViewModel.stopAnimation(0);
    }

    public final void prepareLayout() {

    }

    /**
     * Marks the map usable and schedules a layout-driven draw, since any earlier mapRefreshTask
     * run skipped drawing.
     */
    @Override
    public void onMapReady() {
        try {
            mapReady = true;
            scheduleMapLayout();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Stops the refresh cycle and message handling: it clears resumed, removes the pending refresh
     * and intent tasks, unregisters the receiver and pauses the animation.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            resumed = false;
            if (refreshScheduled) {
                refreshScheduled = false;
                appHandler.removeCallbacks(refreshTask);
            }
            if (appHandler != null) {
                appHandler.removeCallbacks(intentTask);
            }
            unregisterMessageReceiver();
            recommendViewModel.pauseAnimation(0);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Registers for messages before invalidate, so a message arriving during the reload is queued;
     * invalidate then reloads the order and restarts the refresh cycle through updateViews.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            resumed = true;
            registerMessageReceiver();
            invalidate();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }
}
