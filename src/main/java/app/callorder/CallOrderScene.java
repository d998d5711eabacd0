/*
 * Drives an order sheet scene. It shows the route stops in a CallOrderAdapter list, fetches a
 * charge through an AlbumSpinnerAdapter task, and runs a chain of checks before handing control to
 * the router. Row callbacks and the OK button lead into tryOrder, which gates on the running flag
 * and then goes through checkUpCustomer and runOrderCheck. The background result of runOrderCheck
 * leads to a message, the card screen, or AppManager.order followed by router.next. Query progress
 * arrives through queryListener, which merges the charge into order.rcp, refreshes the list,
 * routes the scene and may schedule a one-second retry check. The host calls bind to start a query
 * and pause to release it.
 */
package app.callorder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.smartapp.app.CallActivity;
import com.lantevik.smartapp.app.CallCardActivity;
import com.lantevik.smartapp.app.CallSearchLocationActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.LocationStore;
import com.lantevik.smartapp.util.AlbumSpinnerAdapter;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.widget.LinearLayoutManagerWithSmoothScroller;

import app.base.BaseActivity;

import app.dialog.AppDialog;
import callback.Callback;

import app.rallator.AppConstants;
import app.rallator.CallRcpChargeKeys;

import app.core2.Logger;
import app.core2.Params;

import app.call.DialogHelper;

import app.call.ui2.CallOrderAdapter;

import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import app.widget2.Diagnostics;
import app.widget2.Screen;

import app.task.BackgroundTask2;

import androidx.transition.Scene;

import viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Order sheet scene. It runs the charge query through AlbumSpinnerAdapter and walks the order checks.
 * The running flag blocks a second order attempt until a path ends, so every exit path has to
 * clear it or the order button stops responding.
 */
public class CallOrderScene implements Screen, android.view.View.OnClickListener {
    private final BaseActivity activity;
    private final View sceneView;
    private final Scene scene;
    /**
     * Identifier handed to the router on every next and route call, and returned by id.
     */
    private final int sceneId;
    /**
     * Shared order data. Its rcp Params holds the charge, reservation and order keys that the
     * query, the adapter and the checks all read and write.
     */
    private final LocationStore order;
    /**
     * Monitor taken by startQuery and checkChargeTimeout on top of their synchronized instance
     * lock, so those two never run at the same time.
     */
    private final Object lock = new Object();
    /**
     * Set by tryOrder and cleared at each exit of the order chain. While it is true, further order
     * attempts return at once.
     */
    private boolean running = false;
    private boolean suspended = false;
    private final Router router;
    private RecyclerView recyclerView;
    private CallOrderAdapter adapter;
    /**
     * The current charge query. It is null until the first startQuery, and null again after pause
     * or a forced restart. A task that reports isActivity is treated as still running.
     */
    private AlbumSpinnerAdapter queryTask;
    private Animation blinkAnimation;
    /**
     * Starts true and turns false only once the user has scrolled far enough or reached the
     * bottom. After that, startBlink does nothing.
     */
    private boolean showAffordance = true;
    /**
     * Total vertical scroll in pixels across all scroll events, summed as absolute deltas.
     */
    private int scrollDistance = 0;
    /**
     * Callbacks from list rows. Each one logs and swallows any throwable, so a failing row action
     * cannot escape into the caller.
     */
    private final CallOrderAdapter.CallOrderCallback adapterListener = new CallOrderAdapter.CallOrderCallback() {
        @Override
        public void change() {
            try {
                startQuery(true);
            } catch (Throwable th) {
                Logger.error(th);
            }
        }

        @Override
        public void order() {
            try {
                tryOrder();
            } catch (Throwable th) {
                Logger.error(th);
            }
        }

        @Override
        public void reservation(final int position) {
            try {
                // When a reservation already exists, the user first chooses between editing it and
                // removing it.
                if (adapter.isReservation()) {
                    DialogHelper.showSetupReservation(activity, args -> {
                        // A first argument of 0 keeps the reservation and opens the picker. Any
                        // other value clears both reserve keys and resets the row.
                        boolean checked = (Integer) args[0] == 0;
                        if (checked) {
                            showReservation(position);
                        } else {
                            order.rcp.Clear("Key_CallRcpKey_nReserveTime");
                            order.rcp.Clear("Key_CallRcpKey_nReserveAlarm");
                            adapter.setReservation(false);
                            adapter.setAlarm(0);
                            adapter.notifyItemChanged(position);
                        }
                    });
                } else {
                    showReservation(position);
                }
            } catch (Throwable th) {
                Logger.error(th);
            }
        }

        @Override
        public void search(int position) {
            try {
                ArrayList<Params> locations = AppManager.getInstance().getLocations();
                // Out-of-range positions are ignored instead of throwing.
                if (position < 0 || position >= locations.size()) {
                    return;
                }

                // Classifies the stop. With three locations, position 0 gives 1, position 1 gives
                // 3 and position 2 gives 2. With a single location, position 0 gives 1 because the
                // first test wins.
                int type = position == 0 ? 1 : (position == locations.size() - 1 ? 2 : 3);


                CallSearchLocationActivity.show(activity, position, type, locations.get(position), 12, false);
            } catch (Throwable th) {
                Logger.error(th);
            }
        }
    };
    /**
     * True once a query finished with error code 4 or the user cancelled from QueryDialog. It is
     * passed into each new AlbumSpinnerAdapter and reset by a forced startQuery.
     */
    private volatile boolean queried = false;
    /**
     * Wall-clock time of the last successful query, or 0 when none counts. startQuery(false) uses
     * it to skip a re-query.
     */
    private volatile long lastQueryTime = 0;
    /**
     * Receives progress from the running charge query. Every callback first cancels any pending
     * retry, so a stale retry check cannot fire during a new query phase.
     */
    private final AlbumSpinnerAdapter.Listener queryListener = new AlbumSpinnerAdapter.Listener() {
        @Override
        public void finish(int errorCode, Params res) {
            try {
                DialogHelper.dismissProgress();
                sceneView.removeCallbacks(retryRunnable);

                // A null result still refreshes the list and routes the scene, but leaves
                // order.rcp untouched. The finally block may still schedule a retry.
                if (res == null) {
                    refreshAdapter();

                    if (router != null) {
                        router.route(sceneId);
                    }
                    return;
                }

                // Only successful results stamp lastQueryTime, so a failed query never satisfies
                // the three-hour cache in startQuery.
                if (queryTask.isOk()) {
                    lastQueryTime = System.currentTimeMillis();
                }

                // Error code 4 sets the queried flag, which is handed to every later
                // AlbumSpinnerAdapter. Only a forced startQuery clears it again.
                boolean queried = (errorCode == 4);

                if (queried) {
                    CallOrderScene.this.queried = true;
                }

                int nMaxCharge = res.GetInt("Key_CallRcpChargeKey_nMaxCharge");
                int nMinCharge = res.GetInt("Key_CallRcpChargeKey_nMinCharge");

                // Compares the stored charge bounds with the new ones before overwriting.
                boolean valueChanged = (order.rcp.GetInt("Key_CallRcpChargeKey_nMinCharge") != nMinCharge
                        || order.rcp.GetInt("Key_CallRcpChargeKey_nMaxCharge") != nMaxCharge);

                if (valueChanged) {
                    order.rcp.Set(res);
                } else {
                    int nCharge = order.rcp.GetInt("Key_CallRcpChargeKey_nCharge");
                    order.rcp.Set(res);
                    if (nCharge > 0) {
                        order.rcp.Set("Key_CallRcpChargeKey_nCharge", nCharge);
                    }
                }

                refreshAdapter();

                if (router != null) {
                    router.route(sceneId);
                }
            } catch (Throwable th) {
                Logger.error(th);
            } finally {
                // Retry the charge check later when the query failed or timed out
                try {
                    // Nothing is scheduled while the task still reports isActivity. Otherwise a
                    // failed query, or a successful one flagged as timed out, posts retryRunnable
                    // after 1000 ms, and that calls checkChargeTimeout. Removing it first keeps at
                    // most one retry pending.
                    if (queryTask != null && !queryTask.isActivity()) {
                        if (queryTask.isOk() == false || (queryTask.isOk() && queryTask.isQueryTimeout())) {
                            sceneView.removeCallbacks(retryRunnable);
                            sceneView.postDelayed(retryRunnable, 1000);
                        }
                    }
                } catch (Throwable th2) {
                    Logger.error(th2);
                }
            }
        }

        @Override
        public void queryFinish() {
            try {
                DialogHelper.dismissProgress();
                sceneView.removeCallbacks(retryRunnable);

                // Clearing the field after dismissing means queryTime stops updating a closed
                // dialog.
                if (queryDialog != null) {
                    queryDialog.dismiss();
                    queryDialog = null;
                }
            } catch (Throwable th) {
                Logger.error(th);
            }
        }

        @Override
        public void queryStart() {
            try {
                DialogHelper.dismissProgress();
                sceneView.removeCallbacks(retryRunnable);

                // A second queryStart replaces any open dialog rather than stacking two.
                if (queryDialog != null) {
                    queryDialog.dismiss();
                }
                queryDialog = new QueryDialog(activity);
                queryDialog.show();
            } catch (Throwable th) {
                Logger.error(th);
            }
        }

        @Override
        public void queryTime(long time) {
            try {
                DialogHelper.dismissProgress();
                sceneView.removeCallbacks(retryRunnable);

                if (queryDialog != null) {
                    // Forwards the remaining time in milliseconds. QueryDialog.setTime decides
                    // whether it is shown.
                    queryDialog.setTime(time);
                }
            } catch (Throwable th) {
                Logger.error(th);
            }
        }

        @Override
        public void start() {
            try {
                // Shows the generic progress spinner. finish and the query-phase callbacks dismiss
                // it.
                DialogHelper.showProgress(activity);
                sceneView.removeCallbacks(retryRunnable);
            } catch (Throwable th) {
                Logger.error(th);
            }
        }
    };
    /**
     * A single Runnable instance, so removeCallbacks cancels exactly what postDelayed scheduled.
     */
    private final Runnable retryRunnable = this::onRetry;
    private final BaseViewModel host;
    /**
     * Dialog for the query phase, created in queryStart and cleared in queryFinish. It is
     * volatile, so a write from one thread is visible to others.
     */
    private volatile QueryDialog queryDialog = null;
    private TextView infoView;

    public CallOrderScene(BaseActivity activity, ViewGroup sceneGroup, int sceneId, LocationStore order, Router sceneRouter, BaseViewModel host) {

        super();

        this.activity = activity;
        this.host = host;

        this.sceneId = sceneId;
        this.order = order;
        this.router = sceneRouter;


        // Inflated without attaching to sceneGroup; attaching it is left to the Scene built on the
        // next line.
        sceneView = LayoutInflater.from(activity).inflate(LayoutRes.scene_sheet, sceneGroup, false);
        scene = new Scene(sceneGroup, sceneView);


        // Any failure in this wiring block is logged, and the remaining fields stay unset.
        try {
            recyclerView = sceneView.findViewById(ResourceIds.recycler_location);

            adapter = new CallOrderAdapter(activity, order);
            recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(activity));
            recyclerView.setAdapter(adapter);

            // Starts with no task and no cache stamp, so the first non-forced startQuery cannot
            // take the three-hour shortcut.
            queryTask = null;
            queried = false;
            lastQueryTime = 0;

            // Moves the affordance view 50 pixels down and back. Duration and repeat are set in
            // startBlink.
            blinkAnimation = new TranslateAnimation(0f, 0f, 0f, 50f);

            infoView = sceneView.findViewById(ResourceIds.down_scroll_affordance);

            recyclerView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));

            // The scene itself handles the OK button through onClick, which calls tryOrder.
            sceneView.findViewById(ResourceIds.btn_ok).setOnClickListener(this);

            if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                ((TextView) sceneView.findViewById(ResourceIds.btn_ok)).setText("대리기사 호출");
            }

            adapter.setCallback(adapterListener);

            // The info message stays hidden until showInfoMessage fades it in.
            sceneView.findViewById(ResourceIds.info_msg).setVisibility(View.GONE);
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    /**
     * Dialog callback from tryOrder that forces a fresh charge query. running was already cleared
     * when the dialog opened.
     */
    private void reloadCharge(Object[] args) {
        try {
            startQuery(true);
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    /**
     * Turns off the up-customer option and carries on with the checks. It is reached from the
     * card-payment dialog in checkUpCustomer.
     */
    private void confirmUpCustomerOff(Object[] args) {
        order.rcp.Clear("Key_CallRcpKey_bUseUpCustomer");
        runOrderCheck();
    }

    /**
     * Up-customer gate. Users not allowed the option are stopped with a toast. Card payments with
     * the option on must either confirm turning it off or cancel, and cancelling clears running.
     * Otherwise runOrderCheck continues and takes over clearing running.
     */
    private void checkUpCustomer(Object[] args) {
        try {
            if (SessionManager.getInstance().getUser().GetBoolean("Key_CallKey_bAbleUpCustomer") == false && order.rcp.GetBoolean("Key_CallRcpKey_bUseUpCustomer")) {
                DialogHelper.showToast(activity, activity.getString(StringRes.message_disable_up_customer), Toast.LENGTH_SHORT);
                running = false;
                return;
            }

            if (order.rcp.GetBoolean("Key_CallRcpKey_bUseUpCustomer") && order.rcp.GetInt("Key_CallRcpKey_nCard") > 0) {
                DialogHelper.showMessage(activity, activity.getString(StringRes.message_disable_up_customer_card_payment), activity.getString(StringRes.word_do_call_rcp), activity.getString(StringRes.cancel), true, true, this::confirmUpCustomerOff, cancelArgs -> running = false);
                return;
            }

            runOrderCheck();
        } catch (Throwable th) {
            running = false;
            Logger.error(th);
        }
    }

    /**
     * Restarts the query and ends the order attempt, so the user must press order again once the
     * new charge arrives.
     */
    private void retryChargeQuery(Object[] args) {
        try {
            startQuery(true);
            running = false;
        } catch (Throwable th) {
            Logger.error(th);
            running = false;
        }
    }

    /**
     * Callback from the failed-charge dialog in checkChargeTimeout. It forces a query and leaves
     * running alone.
     */
    private void restartChargeQuery(Object[] args) {
        try {
            startQuery(true);
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    /**
     * Callback from the timed-out dialog in checkChargeTimeout. Like restartChargeQuery, it only
     * forces a query.
     */
    private void restartCallCheck(Object[] args) {
        try {
            startQuery(true);
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    /**
     * Hides the affordance for good once the summed scroll reaches 150 pixels or the list cannot
     * scroll further down. Scrolling down 100 then up 60 adds up to 160 and also hides it.
     */
    private void onScrolled(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        scrollDistance += Math.abs(scrollY - oldScrollY);

        if (isAffordanceShown() && (scrollDistance >= 150 || !v.canScrollVertically(1))) {
            showAffordance = false;
            stopAnimation();
        }
    }

    /**
     * Reservation picker result: args[0] is a Calendar and args[1] the alarm value. A null
     * calendar leaves the order and the row unchanged.
     */
    private void applyReservation(int position, Object[] args) {
        try {
            Calendar calendar = (Calendar) args[0];
            int alarm = (Integer) args[1];

            if (calendar != null) {
                order.rcp.Set("Key_CallRcpKey_nReserveTime", calendar.getTimeInMillis());
                order.rcp.Set("Key_CallRcpKey_nReserveAlarm", alarm);
                adapter.setReservation(true);
                adapter.setCalendar(calendar);
                adapter.setAlarm(alarm);
                adapter.notifyItemChanged(position);
            }
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    /**
     * Starts a charge query and returns true only when a new task was started. It returns false
     * while a task is active, when a non-forced call finds a recent valid charge, or on error. A
     * forced call drops the old task, the cache stamp, the queried flag and the charge keys before
     * starting.
     */
    private synchronized boolean startQuery(boolean force) {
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

                    lastQueryTime = 0;
                    queried = false;
                    CallRcpChargeKeys.clear(order.rcp);
                } else {
                    // A charge queried within the last 3 hours is still valid
                    if (order.rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0 && order.rcp.GetInt("Key_RouteKey_nCount") > 0 && lastQueryTime != 0) {
                        // A successful query 2 hours ago is reused, while one 4 hours ago triggers
                        // a new query. Because of abs, a stamp more than 3 hours ahead of the
                        // clock also triggers a new query.
                        if (Math.abs(System.currentTimeMillis() - lastQueryTime) <= 10800000L) {
                            return false;
                        }
                    }
                }

                // On the non-forced path an idle old task may still exist. It is released before
                // being replaced.
                if (queryTask != null) {
                    queryTask.release();
                    queryTask = null;
                }

                // Drops any retry that was scheduled for the previous task.
                sceneView.removeCallbacks(retryRunnable);

                // The new task gets the current queried flag and reports back through
                // queryListener.
                queryTask = new AlbumSpinnerAdapter(activity, queried, queryListener, order);
                queryTask.start();

                return true;
            } catch (Throwable th) {
                Logger.error(th);
            }

            return false;
        }
    }

    /**
     * Entry point for an order. Each early return below clears running, except where control
     * passes to runOrderCheck or to a dialog whose callbacks clear it.
     */
    private void tryOrder() {
        try {
            if (running) {
                return;
            }
            running = true;

            // Without enabled locations, the sheet closes and the call screen reopens with action
            // 1, sub 0. bind makes the same check.
            if (order.isEnabledLocations() == false) {
                activity.finishActivityLR();

                Bundle data = new Bundle();
                data.putInt("Key_ActionKey_nAction", 1);
                data.putInt("Key_ActionKey_nSub", 0);
                CallActivity.show(activity, data);
                running = false;
                return;
            }

            // Order type 1 needs a reservation time above 0.
            if (AppManager.getInstance().getOrderType() == 1 && order.rcp.GetLong("Key_CallRcpKey_nReserveTime") <= 0) {
                DialogHelper.showToast(activity, activity.getString(StringRes.message_not_daily_time), Toast.LENGTH_SHORT);
                running = false;
                return;
            }

            if (AppManager.getInstance().isEnableOrder(activity, order) == false) {
                running = false;
                return;
            }

            // A nonzero nTNo means the order is already placed, so the scene moves on instead of
            // ordering again.
            if (order.rcp.GetInt("Key_CallRcpKey_nTNo") != 0) {
                if (router != null) {
                    router.next(sceneId);
                }

                running = false;
                return;
            }

            // No order is allowed while the query runs. The toast text depends on isQuery.
            if (queryTask != null && queryTask.isActivity()) {
                DialogHelper.showToast(activity, activity.getString(queryTask.isQuery() ? StringRes.message_run_call_via_charge_query : StringRes.message_run_call_charge), Toast.LENGTH_LONG);
                running = false;
                return;
            }

            // A failed query with a leftover positive charge offers a re-query. Yes runs
            // reloadCharge, and no does nothing further.
            if (queryTask != null && queryTask.isOk() == false && order.rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0) {
                DialogHelper.showMessage(activity, activity.getString(StringRes.message_fail_run_charge), activity.getString(StringRes.yes), activity.getString(StringRes.no), true, true, this::reloadCharge, null);
                running = false;
                return;
            }

            Callback okHandler = this::checkUpCustomer;

            // With no positive charge, the up-customer gate is skipped and the order checks run
            // directly.
            if (order.rcp.GetInt("Key_CallRcpChargeKey_nCharge") <= 0) {
                runOrderCheck();
                return;
            } else if (queryTask != null && queryTask.isOk() && queryTask.isQueryTimeout()) {
                // A successful but timed-out query lets the user choose. Querying again runs
                // retryChargeQuery; ordering with the current charge runs checkUpCustomer.
                DialogHelper.showMessage(activity, activity.getString(StringRes.message_time_out_via_charge), activity.getString(StringRes.word_do_query_charge), activity.getString(StringRes.word_do_call_rcp), true, false, this::retryChargeQuery, okHandler);
                return;
            }

            // A fresh successful charge goes straight to the up-customer gate.
            okHandler.run();
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    /**
     * Runs one second after a failed or timed-out query and does nothing without an idle task.
     * Otherwise it offers a forced re-query, first for a failure with a positive charge, then for
     * a timeout. Unlike tryOrder, it never touches running.
     */
    private synchronized void checkChargeTimeout() {
        synchronized (lock) {
            try {
                if (queryTask == null) {
                    return;
                }

                if (queryTask.isActivity()) {
                    return;
                }

                if (!queryTask.isOk() && order.rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0) {
                    DialogHelper.showMessage(activity, activity.getString(StringRes.message_fail_run_charge), activity.getString(StringRes.yes), activity.getString(StringRes.no), true, false, this::restartChargeQuery, null);
                    return;
                } else if (queryTask.isOk() && queryTask.isQueryTimeout()) {
                    DialogHelper.showMessage(activity, activity.getString(StringRes.message_time_out_via_charge), activity.getString(StringRes.word_do_query_charge), activity.getString(StringRes.no), true, false, this::restartCallCheck, null);
                    return;
                }
            } catch (Throwable th) {
                Logger.error(th);
            }
        }
    }

    /**
     * Fades the info message from opaque to clear over 1500 ms, then sets it to GONE so the hidden
     * message takes no layout space.
     */
    public void fadeOutInfoMsg() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(sceneView.findViewById(ResourceIds.info_msg), "alpha", 1f, 0f);
        anim.setDuration(1500);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sceneView.findViewById(ResourceIds.info_msg).setVisibility(View.GONE);
            }
        });

        anim.start();
    }

    /**
     * Redraws every row. Called after each query result, and from bind when no query starts.
     */
    private synchronized void refreshAdapter() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    public final boolean isAffordanceShown() {
        return this.showAffordance;
    }

    /**
     * Opens the reservation picker seeded with the adapter's current state. The result goes to
     * applyReservation for the same row.
     */
    private void showReservation(final int position) {
        DialogHelper.showCallReservation(activity, adapter.isReservation(), adapter.getCalendar(), adapter.getAlarm(), args -> applyReservation(position, args));
    }

    /**
     * Final order checks. The background step returns either a locally built block message tagged
     * with status Integer.MAX_VALUE, or the server's first-order result; null means it threw.
     * onPostExecute maps that to a message, a confirmation or the next step, clearing running at
     * each stop.
     */
    private synchronized void runOrderCheck() {
        try {
            new BackgroundTask2<Void, Params>(host.getCompositeDisposable()) {
                @Override
                public Params doInBackground(Void... voids) {
                    try {
                        // Pushes the current charge data to AppManager before any check runs.
                        AppManager.getInstance().setRcpCharge(order.rcp);

                        if (AppManager.getInstance().isDisableOrderTime()) {
                            Params res = new Params();
                            res.Set("Key_ValueKey_INT", Integer.MAX_VALUE);
                            res.Set("Key_ValueKey_STRING", activity.getString(StringRes.message_disable_rcp_app_and_call_center));
                            return res;
                        }

                        String todayMessage = SessionManager.getInstance().d2md_check_order_today();
                        if (!TextUtils.isEmpty(todayMessage)) {
                            Params res = new Params();
                            res.Set("Key_ValueKey_INT", Integer.MAX_VALUE);
                            res.Set("Key_ValueKey_STRING", todayMessage);
                            return res;
                        }

                        SessionManager.getInstance().getUser();
                        if (!SessionManager.getInstance().getApp_ui_type_1().equals("D")) { // 앱 UI 타입 D 일경우 법인 사용 한도 체크 안함.
                            // The corporation limit is checked against the current charge only for
                            // a bGNo order paid as Corporation.
                            if (order.rcp.GetBoolean("Key_CallRcpKey_bGNo") && order.rcp.GetInt("Key_CallRcpKey_nFeeType") == AppConstants.PaymentType.Corporation.id) {
                                String corpMessage = SessionManager.getInstance().d2md_check_corporation_limit(order.rcp.GetInt("Key_CallRcpChargeKey_nCharge"));
                                if (!TextUtils.isEmpty(corpMessage)) {
                                    Params res = new Params();
                                    res.Set("Key_ValueKey_INT", Integer.MAX_VALUE);
                                    res.Set("Key_ValueKey_STRING", corpMessage);
                                    return res;
                                }
                            }
                        }

                        // Server answer, read below as Key_ValueKey_INT for status and
                        // Key_ValueKey_STRING for an optional message.
                        return SessionManager.getInstance().d2md_select_is_first_order();
                    } catch (Throwable th) {
                        Logger.error(th);
                    }

                    return null;
                }

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(activity);
                }

                @Override
                public void onPostExecute(Params res) {
                    try {
                        DialogHelper.dismissProgress();

                        // A null result means the background step threw.
                        if (res == null) {
                            String message = activity.getString(StringRes.app_message_fail_connect_server);
                            showInfoMessage(message);
                            running = false;
                            return;
                        }

                        int status = res.GetInt("Key_ValueKey_INT");
                        String message = res.GetString("Key_ValueKey_STRING");

                        // Integer.MAX_VALUE with text marks one of the local block messages above.
                        // It is shown inline rather than as a dialog.
                        if (status == Integer.MAX_VALUE && !TextUtils.isEmpty(message)) {
                            showInfoMessage(message);
                            running = false;
                            return;
                        }

                        Callback okHandler = this::showCardsOrOrder;

                        // Status 0 with no message proceeds at once; any other status without a
                        // message shows the fixed limit message. With a message, status 0 asks for
                        // confirmation first, and any other status only shows the message.
                        if (TextUtils.isEmpty(message)) {
                            if (status == 0) {
                                okHandler.run();
                            } else {
                                DialogHelper.showMessage(activity, activity.getString(StringRes.message_disable_7times_rcp), false, true, null, null);
                                running = false;
                            }
                        } else {
                            if (status == 0) {
                                // running is cleared as the dialog opens. Choosing to call still
                                // runs showCardsOrOrder, the same path as the no-message case.
                                DialogHelper.showMessage(activity, message, activity.getString(StringRes.word_do_call_rcp), activity.getString(StringRes.cancel), true, true, okHandler, null);
                                running = false;
                            } else {
                                DialogHelper.showMessage(activity, message, false, true, null, null);
                                running = false;
                            }
                        }
                    } catch (Throwable th) {
                        Logger.error(th);
                    }
                }

                // With a positive nCard, the card screen opens and this attempt ends. Otherwise
                // AppManager.order runs and is given moveNext to call.
                private void showCardsOrOrder(Object[] args) {
                    try {
                        if (order.rcp.GetInt("Key_CallRcpKey_nCard") > 0) {
                            CallCardActivity.show(activity, order);
                            running = false;
                        } else {
                            AppManager.getInstance().order(activity, order, this::moveNext);
                        }
                    } catch (Throwable th) {
                        Logger.error(th);
                    }
                }

                // Advances the router to the next scene, then ends the order attempt.
                private void moveNext() {
                    try {
                        router.next(sceneId);
                        running = false;
                    } catch (Throwable th) {
                        Logger.error(th);
                    }
                }
            }.execute();
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    /**
     * Fades the message in over 800 ms, keeps it for 1000 ms, then fades it out through
     * fadeOutInfoMsg, about 3.3 seconds in all.
     */
    public void showInfoMessage(String message) {

        sceneView.findViewById(ResourceIds.info_msg).setVisibility(View.VISIBLE);
        ((TextView) sceneView.findViewById(ResourceIds.info_msg)).setText(message);
        ObjectAnimator anim = ObjectAnimator.ofFloat(sceneView.findViewById(ResourceIds.info_msg), "alpha", 0f, 1f);
        anim.setDuration(800);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler().postDelayed(() -> fadeOutInfoMsg(), 1000);
            }
        });

        anim.start();
    }

    /**
     * Stops the affordance animation and hides the view. Used by pause and onScrolled.
     */
    public void stopAnimation() {
        try {
            infoView.clearAnimation();
            infoView.setVisibility(View.GONE);
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    /**
     * Restarts the slide on each call: 600 ms per pass after a 200 ms offset, reversing forever,
     * until stopAnimation.
     */
    public final void startBlink() {
        try {
            if (isAffordanceShown()) {
                infoView.setVisibility(View.VISIBLE);
                infoView.clearAnimation();
                blinkAnimation.setDuration(600);
                blinkAnimation.setStartOffset(200);
                blinkAnimation.setRepeatMode(Animation.REVERSE);
                blinkAnimation.setRepeatCount(Animation.INFINITE);
                infoView.startAnimation(blinkAnimation);
            }
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    /**
     * Only logs through Diagnostics. Releasing the query task is left to pause.
     */
    @Override
    public void destroy() {
        Diagnostics.logEmpty(this);
    }

    /**
     * Called when the scene becomes active. It repeats tryOrder's location and nTNo checks, then
     * clears pending retries and dialogs and starts a non-forced query. If no query starts, the
     * list is refreshed with the data already held.
     */
    @Override
    public void bind() {
        try {
            startBlink();

            if (order.isEnabledLocations() == false) {
                activity.finishActivityLR();

                Bundle data = new Bundle();
                data.putInt("Key_ActionKey_nAction", 1);
                data.putInt("Key_ActionKey_nSub", 0);
                CallActivity.show(activity, data);
                return;
            }

            if (order.rcp.GetInt("Key_CallRcpKey_nTNo") != 0) {
                if (router != null) {
                    router.next(sceneId);
                }

                return;
            }

            sceneView.removeCallbacks(retryRunnable);
            DialogHelper.clear();

            if (startQuery(false) == false) {
                refreshAdapter();
            }
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    /**
     * Called when the scene leaves. The task is released and dropped, so the next bind creates a
     * new one. lastQueryTime and queried stay for that bind's cache check.
     */
    @Override
    public void pause() {
        try {
            stopAnimation();
            DialogHelper.clear();

            sceneView.removeCallbacks(retryRunnable);

            if (queryTask != null) {
                queryTask.release();
                queryTask = null;
            }
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    @Override
    public int id() {
        return sceneId;
    }

    /**
     * Request 23 returns true whatever the result code. With RESULT_OK and a non-empty route list,
     * it replaces the order data and moves on if the order now has a nonzero nTNo. Request 22
     * under UI type B passes the picked contact's first row to the adapter's phone dialog and
     * still returns false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            if (requestCode == 23) {
                if (resultCode == Activity.RESULT_OK) {
                    // Locks the order object while its data is replaced, so code synchronizing on
                    // it sees a complete update.
                    synchronized (order) {
                        Params rcp = data.getParcelableExtra("Key_CallCardActivityKey_Rcp");
                        ArrayList<Params> routes = data.getParcelableArrayListExtra("Key_CallCardActivityKey_Locations");

                        if (rcp != null && routes != null && routes.size() > 0) {
                            order.set(rcp, routes);

                            if (order.rcp.GetInt("Key_CallRcpKey_nTNo") != 0) {
                                if (router != null) {
                                    router.next(sceneId);
                                }
                            }
                        }
                    }
                }
                return true;
            }

            if (SessionManager.getInstance().getApp_ui_type().equals("B") && resultCode == Activity.RESULT_OK && requestCode == 22) {
                if (data != null) {
                    data.getData();
                    // Columns are requested as name then number, matching getString(0) and
                    // getString(1) below.
                    Cursor c = activity.getContentResolver().query(data.getData(), new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            Logger.error("name : " + c.getString(0));
                            Logger.error("number : " + c.getString(1));
                            adapter.rcpPhoneDialog.setSelectContract(c.getString(0), c.getString(1));
                        }
                        // The cursor is closed whether or not a row was found.
                        c.close();
                    }
                }
            }


        } catch (Throwable th) {
            Logger.error(th);
        }

        return false;
    }

    /**
     * Messages and permission results are not handled by this scene; both methods return false.
     */
    @Override
    public boolean onMessage(Message msg) {
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    @Override
    public Scene getScene() {
        return scene;
    }

    // UI
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();

            // Only the OK button is handled here.
            if (id == ResourceIds.btn_ok) {
                tryOrder();
            }


        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    /**
     * Target of retryRunnable, posted by queryListener after a failed or timed-out query.
     */
    private void onRetry() {
        checkChargeTimeout();
    }

    public LocationStore getOrder() {
        return this.order;
    }

    public CallOrderAdapter getCallOrderAdapter() {
        return adapter;
    }

    /**
     * Moves between scenes. next is called when the order is placed or already exists, and route
     * after each query result.
     */
    public interface Router {
        void next(int id);

        void route(int id);
    }

    /**
     * Dialog shown during the query phase. Cancel sets queried and stops the query; OK stops the
     * query and calls the first location through AppManager. queryListener creates, updates and
     * dismisses it.
     */
    public class QueryDialog implements View.OnClickListener {
        private final Context context;
        private final AppDialog dialog;
        private TextView timeText;

        public QueryDialog(Context context) {
            this.context = context;
            // Built here but registered with DialogHelper only in show.
            dialog = new AppDialog(context, LayoutRes.dialog_via_query_charge, context.getResources().getDimensionPixelSize(DimenRes.dialog_via_query_charge_width), 0);
        }

        public synchronized void dismiss() {
            // Removal goes through DialogHelper, which holds the dialogs added in show.
            DialogHelper.remove(dialog);
        }

        @Override
        public void onClick(View view) {
            try {
                int id = view.getId();

                if (id == ResourceIds.btn_cancel) {
                    try {
                        // Sets the outer queried flag, which every later AlbumSpinnerAdapter
                        // receives until a forced startQuery.
                        queried = true;

                        if (queryTask != null) {
                            queryTask.cancelQuery();
                        }
                    } catch (Throwable th) {
                        Logger.error(th);
                    }
                } else if (id == ResourceIds.btn_ok) {
                    if (queryTask != null) {
                        queryTask.cancelQuery();
                    }

                    // Reads order.locations index 0, so the order must hold at least one location.
                    AppManager.getInstance().call(activity, order.locations.get(0));
                }
            } catch (Throwable th) {
                Logger.error(th);
            }
        }

        /**
         * Shows whole seconds only from 1 to 60. 45000 ms shows 45, while 61000 ms and 999 ms
         * (which truncates to 0) hide the text. timeText is assigned in show, so show must run
         * first.
         */
        public synchronized void setTime(long time) {
            try {
                if (dialog == null || !dialog.isShowing()) {
                    return;
                }

                int second = (int) (time / 1000);

                if (second > 0 && second <= 60) {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(context.getString(StringRes.word_format_second, second));
                } else {
                    timeText.setVisibility(View.GONE);
                    timeText.setText("");
                }
            } catch (Throwable th) {
                Logger.error(th);
            }
        }

        /**
         * Binds the time text and both buttons, blocks back and outside-touch cancel, and
         * registers the dialog. Any dismissal also removes it from DialogHelper.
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
                dialog.setOnDismissListener(dialogInterface -> DialogHelper.remove(dialogInterface));
                DialogHelper.add(dialog);
            } catch (Throwable th) {
                Logger.error(th);
            }
        }
    }
}
