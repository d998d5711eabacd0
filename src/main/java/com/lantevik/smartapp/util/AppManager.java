/*
 * Central singleton that holds the app's shared call-order state and runs its order, re-order,
 * cancel, call and card flows. The shared state includes the route point lists, pending orders,
 * call mode, and refresh and failure timestamps. Most user-facing flows follow one pattern: show a
 * progress dialog, do server work through SessionManager on a worker, then dismiss it and either
 * show a message or open CallActivity with an action bundle. Address points are resolved through
 * address/findAddressByCoord and then completed by app_check_address_id from the nearest-address
 * query. Charge helpers rewrite the payment split fields of an order Params and report whether
 * anything changed. Receipt emails are built from a downloaded template and sent over SMTP, and
 * sendFailed and failCount carry the outcome from the background step to the UI step.
 */
package com.lantevik.smartapp.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantevik.smartapp.app.CallActivity;
import com.lantevik.smartapp.service.AlarmReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.base.BaseActivity;
import callback.Callback;
import app.rallator.AppConstants;
import app.rallator.LocationKeys;
import app.rallator.RouteKeys;
import app.rallator.UpCustomerKeys;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.core2.Prefs;
import mail.MailConfig;
import mail.MailContent;
import android.util.Pair;
import app.res.IntegerResources;
import app.res.MipmapResources;
import app.res.StringRes;
import app.task.BackgroundTask;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import app.call.DialogHelper;

public class AppManager {

    /**
     * Shared by every caller, it counts call() attempts made while the device location is unknown.
     * The first two attempts show the location-service prompt; the third resets it to zero and
     * dials the company phone directly.
     */
    public static int callRetryCount = 0;

    public static AppManager instance = null;

    /**
     * Creates the instance on first use and returns that same object afterwards; the background
     * tasks below reach shared state through it rather than through an enclosing this.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Short alias that simply forwards to getInstance.
     */
    public static AppManager I() {
        return getInstance();
    }

    /**
     * Epoch-millisecond stamps of the last full refresh() and the last successful refreshUser();
     * zero means not yet done. release() clears userRefreshTime and failTime but leaves
     * refreshTime as it is.
     */
    public volatile long refreshTime = 0;
    public volatile long userRefreshTime = 0;

    /**
     * True while failTime is non-zero and within 30 minutes (1000 * 60 * 30 = 1,800,000 ms) of
     * now; Math.abs means a stamp in the future also counts. For example, a stamp 10 minutes old
     * gives true and one 31 minutes old gives false.
     */
    public boolean isFail() {
        return failTime != 0 && Math.abs(System.currentTimeMillis() - failTime) <= 1000 * 60 * 30;
    }
    /**
     * Same 30-minute window test applied to refreshTime; the order and history flows skip the full
     * config reload while this holds.
     */
    public boolean isRefresh() {
        return refreshTime != 0 && Math.abs(System.currentTimeMillis() - refreshTime) <= 1000 * 60 * 30;
    }
    /**
     * Same 30-minute window test applied to userRefreshTime, which refreshUser sets only after it
     * has merged fresh customer data.
     */
    public boolean isRefreshUser() {
        return userRefreshTime != 0 && Math.abs(System.currentTimeMillis() - userRefreshTime) <= 1000 * 60 * 30;
    }

    /**
     * Writes the user refresh stamp directly; passing 0 makes isRefreshUser false, so the next
     * flow reloads the customer information.
     */
    public void setRefreshUserTime(long refreshTime) {
        userRefreshTime = refreshTime;
    }

    /**
     * Monitor taken by both syncPendingCards and fail, so two pending-card cancellation passes
     * cannot run at the same time.
     */
    public final Object lock = new Object();

    /**
     * Stamp of the last pending-card pass that finished its loop; it is set only after every
     * listed card has been sent for cancellation without an exception.
     */
    public volatile long failTime = 0;

    /**
     * Call type picked by the user, default Direct; read and written through the synchronized
     * getMode/setMode and reset to Direct by release().
     */
    public AppConstants.CallType mode = AppConstants.CallType.Direct;
    /**
     * Ordered route points: origin first, optional stopovers, destination last. refreshLocation
     * resets it to two blank entries, and the order flows replace its contents with validated
     * points. getLocations hands out this live list.
     */
    public final ArrayList<Params> locations = new ArrayList<>();
    /**
     * Holds the last point of the route as set by the order flows; it is emptied by
     * refreshDestLocation and release.
     */
    public final ArrayList<Params> destLocations = new ArrayList<>();

    /**
     * Set by the cancel and order background steps and read in their onPostExecute. True means the
     * flow finishes without offering a receipt resend. It becomes true when the receipt was sent,
     * when no email is known, or when no card was charged; false means the send failed and a
     * resend prompt is shown.
     */
    public boolean sendFailed;
    /**
     * Counts failed receipt resend attempts. It is reset to 0 before the first resend, and the
     * second failure (count above 1) ends the flow with a toast instead of another prompt.
     */
    public int failCount;

    /**
     * Pending orders, each a receipt Params with its own location copies; refreshOrderWhenDirect
     * replaces the contents with a single order.
     */
    public final ArrayList<LocationStore> orders = new ArrayList<>();
    /**
     * Stored order type, read and written through synchronized accessors and reset to 0 by
     * release().
     */
    public int mOrderType = 0;

    /**
     * 등록에 실패한 카드들을 처리한다.
     */
    private void syncPendingCards() {
        // The whole pass runs under lock so it cannot interleave with fail(), which cancels the
        // same list of cards.
        synchronized (lock) {
            try {
                // 회원정보가 쌓일때까지 대기한다.
                final long t0 = System.currentTimeMillis();
                // Re-checks the login state in a loop until it holds or five seconds pass; after a
                // timeout the pass continues and relies on the customer-number check below.
                while (true) {
                    final long dt = Math.abs(System.currentTimeMillis() - t0);
                    if (dt > 1000 * 5) {
                        break;
                    }
                    if (SessionManager.getInstance().isLogin()) {
                        break;
                    }
                }
                // A customer number of 0 means no customer is loaded, so there is nothing to
                // cancel for.
                if (SessionManager.getInstance().getUser().GetInt("Key_LoginKey_nCNo") == 0) {
                    return;
                }

                // 등록 시도하다 실패한 카드 리스트 가져온다.
                final ArrayList<Params> list = SessionManager.getInstance().d2md_select_not_connect_card();
                // A null list is treated as nothing to do, so failTime stays unchanged.
                if (list == null) {
                    return;
                }

                // 카드등록에 실패한 건을 자동 처리한다.
                for (final Params card : list) {
                    // Each card that failed to connect is cancelled by its OID; the return value
                    // of the cancel call is not checked here.
                    SessionManager.getInstance().app_sync_card_cancel(card.GetInt("Key_CardKey_nOID"));
                }

                // Stamped only after the loop completes, so isFail() reports a finished pass
                // rather than a started one.
                failTime = System.currentTimeMillis();

            } catch (Throwable cause) {
                Logger.error(cause);
            }
        }
    }

    /**
     * 이력 화면으로 전환한다.
     * 
     * @param activity
     * @param nTNo
     * @param callback
     */
    public void actionHistory(final BaseActivity activity,
                              final int nTNo,
                              final Runnable callback) {
        try {
            // Bound to the activity's disposable, so the task belongs to the activity's lifetime
            // rather than running detached.
            new BackgroundTask2<Void, Void>(activity.disposable()) {

                @Override
                public void onPreExecute() {
                    try {

                        DialogHelper.showProgress(activity);

                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                }

                @Override
                public Void doInBackground(Void... params) {

                    try {
                        // If the 30-minute config window has lapsed, refresh(true) reloads the
                        // user and resets locations, destination and orders. Otherwise only a
                        // stale user record is reloaded and the two location lists are reset.
                        // Either way the route lists end up reset before the next screen opens.
                        if (AppManager.getInstance().isRefresh() == false) {
                            // 설정값을 동기화 한다.
                            AppManager.getInstance().refresh(true);
                        }
                        else {
                            // 회원정보를 동기화 한다.
                            if (AppManager.getInstance().isRefreshUser() == false) {
                                AppManager.getInstance().refreshUser();
                            }
                            // 좌표를 new Params 해준다.
                            AppManager.getInstance().refreshLocation();
                            AppManager.getInstance().refreshDestLocation();
                        }
                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {

                    try {
                        // Action 5 together with the receipt number tells CallActivity which
                        // screen and record to show; callback runs before the activity is opened.
                        DialogHelper.dismissProgress();
                        // 다음 행선지로 전환한다.
                        final Bundle bundle = new Bundle();
                        bundle.putInt("Key_ActionKey_nAction", 5);
                        bundle.putInt("Key_CallRcpKey_nTNo", nTNo);
                        callback.run();
                        CallActivity.show(activity, bundle);

                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                }
            }.execute();
        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * 접수 신청 처리
     * 
     * @param activity
     * @param mode
     * @param callback
     */
    public void actionOrder(final BaseActivity activity,
                            final AppConstants.CallType mode,
                            final Runnable callback) {
        try {
            // Result contract: null maps to the unknown-error message, non-empty text is shown
            // with a call-centre button, and an empty string means proceed to the next screen.
            new BackgroundTask2<Void, String>(activity.disposable()) {

                @Override
                public void onPreExecute() {
                    try {

                        DialogHelper.showProgress(activity);

                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                }

                @Override
                public String doInBackground(Void... params) {

                    try {

                        // Records that this run reloaded the config, so the route lists are reset
                        // again only in that case and only after the order-time checks have
                        // passed.
                        boolean bConfig = false;
                        if (AppManager.getInstance().isRefresh() == false) {
                            bConfig = true;

                            // 설정값을 동기화 한다.
                            AppManager.getInstance().refresh(true);
                        }
                        if (AppManager.getInstance().isRefreshUser() == false) {

                            AppManager.getInstance().refreshUser();
                        }

                        String error;
                        // The app-disabled flag takes precedence; when it is off, the server's
                        // same-day check supplies the error text, and empty text means ordering is
                        // allowed.
                        if (AppManager.getInstance().isDisableOrderTime()) {
                            error = activity.getString(StringRes.message_disable_rcp_app_and_call_center);
                        } else {
                            error = SessionManager.getInstance().d2md_check_order_today();
                        }
                        if (!TextUtils.isEmpty(error)) {
                            return error;
                        }
                        if (bConfig == true) {
                            // 좌표를 new Params 해준다.
                            AppManager.getInstance().refreshLocation();
                            AppManager.getInstance().refreshDestLocation();

                        }

                        // 좌표값 변경 체크
                        final ArrayList<Params> checkList = new ArrayList<>();

                        // Copies the stored origin into a fresh Params so validation works on the
                        // copy until the list is replaced below. If the locations list is empty,
                        // get(0) throws, the catch logs it, and the null return becomes the
                        // unknown-error message.
                        final Params locationStart = new Params();
                        locationStart.Set(AppManager.getInstance().getLocations().get(0));

                        // The destination starts blank. app_check_address returns false for a
                        // point with no address and unusable coordinates, so a blank point stays
                        // blank; the boolean results are ignored because points are filled in
                        // place.
                        final Params locationEnd = new Params();
                        checkList.add(locationStart);
                        checkList.add(locationEnd);

                        for (Params x : checkList) {
                            AppManager.getInstance().app_check_address(activity, x);
                        }
                        if (checkList.size() > 1) {

                            // Replaces the live route list with the checked points and puts the
                            // last point alone into destLocations, which is what the next screen
                            // reads.
                            ArrayList<Params> list = AppManager.getInstance().getLocations();
                            list.clear();
                            list.addAll(checkList);

                            list = AppManager.getInstance().getDestLocations();
                            list.clear();
                            list.add(checkList.get(checkList.size() - 1));
                        } else {
                            return null;
                        }

                        // An empty string tells onPostExecute to continue with the order screen.
                        return "";

                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(String result) {

                    try {

                        DialogHelper.dismissProgress();
                        // A null result (an exception or too few points) is shown as the
                        // unknown-error message.
                        if (result == null) {
                            result = activity.getString(StringRes.message_exist_unknown_error);
                        }
                        if (!TextUtils.isEmpty(result)) {

                            // The positive button dials the company phone with dashes removed; if
                            // that number is empty, the button does nothing.
                            DialogHelper.showMessage(activity, result, activity.getString(StringRes.word_connect_center), activity.getString(StringRes.word_close),
                                    true, true,
                                    new Callback() {

                                        @Override
                                        public void run(final Object... params) {

                                            try {

                                                // 회사전화를 호출한다.
                                                final String phone = SessionManager.getInstance().getUser().GetString("Key_CompanyKey_sPhone").replace("-", "");
                                                if (TextUtils.isEmpty(phone)) {
                                                    return;
                                                }
                                                AppUtils.MakeCall(activity, phone);

                                            } catch (Throwable cause) {
                                                Logger.error(cause);
                                            }
                                        }
                                    },
                                    null);
                            return;
                        }

                        // 다음 요청으로 전환한다.
                        callback.run();
                        final Bundle bundle = new Bundle();
                        bundle.putInt("Key_ActionKey_nAction", 6);
                        bundle.putInt("Key_ActionKey_nSub", mode.id);
                        CallActivity.show(activity, bundle);

                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                }
            }.execute();
        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * 이전 접수 내용으로 다시 접수 처리
     * 
     * @param activity
     * @param rcp
     * @param callback
     */
    public void actionReOrder(final BaseActivity activity,
                              final Params rcp,
                              final Runnable callback) {
        try {
            // Same result contract as actionOrder: null is an unknown error, non-empty text is a
            // message, and an empty string means proceed.
            new BackgroundTask2<Void, String>(activity.disposable()) {

                @Override
                public void onPreExecute() {
                    // Unlike the other flows, onPreExecute here has no try block, so an exception
                    // from showProgress propagates out of the task's pre-execute step.
                    DialogHelper.showProgress(activity);
                }

                @Override
                public String doInBackground(Void... aVoid) {

                    try {
                        boolean bConfig = false;
                        if (AppManager.getInstance().isRefresh() == false) {
                            bConfig = true;

                            // 설정값을 동기화 한다.
                            AppManager.getInstance().refresh(true);
                        }
                        if (AppManager.getInstance().isRefreshUser() == false) {

                            AppManager.getInstance().refreshUser();
                        }

                        String error;
                        if (AppManager.getInstance().isDisableOrderTime()) {
                            error = activity.getString(StringRes.message_disable_rcp_app_and_call_center);
                        } else {
                            error = SessionManager.getInstance().d2md_check_order_today();
                        }
                        if (!TextUtils.isEmpty(error)) {
                            return error;
                        }

                        if (bConfig == true) {
                            // 좌표를 new Params 해준다.
                            AppManager.getInstance().refreshLocation();
                            AppManager.getInstance().refreshDestLocation();
                        }

                        // 좌표값 변경 체크
                        final ArrayList<Params> checkList = new ArrayList<>();

                        // Rebuilds the origin from the previous receipt using fields prefixed by
                        // LocationType.key(1); the full address comes from the unprefixed address
                        // key of the receipt.
                        final Params locationStart = new Params();

                        locationStart.Set("Key_LocationKey_sName", rcp.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_sName"));
                        locationStart.Set("Key_LocationKey_sAddress", rcp.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress"));
                        locationStart.Set("Key_LocationKey_sFullAddress", rcp.GetString("Key_LocationKey_sAddress"));
                        locationStart.Set("Key_LocationKey_nPosX", rcp.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX"));
                        locationStart.Set("Key_LocationKey_nPosY", rcp.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY"));
                        locationStart.Set("Key_LocationKey_nRealDongID", rcp.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID"));
                        locationStart.Set("Key_LocationKey_nDongID", rcp.GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID"));

                        checkList.add(locationStart);

                        // Stopovers are fetched by receipt number and the today flag, and inserted
                        // between origin and destination in the order the server returns them.
                        ArrayList<Params> arrStopover = SessionManager.getInstance().d2md_select_order_detail_via_info_smartd(rcp.GetInt("Key_CallRcpKey_nTNo"), rcp.GetBoolean("Key_CallRcpKey_bToday"));
                        if(arrStopover != null && arrStopover.size() > 0 ) {
                            checkList.addAll(arrStopover);
                        }

                        final Params locationEnd = new Params();
                        // With UI type "A" a blank destination is added; with "B" the destination
                        // is copied from the key(2)-prefixed fields. With any other type no
                        // destination is added, so a receipt without stopovers leaves one point,
                        // and the size check below returns null.
                        if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                            // 행선지는 입력 안함.
                            checkList.add(locationEnd);
                        } else if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                            locationEnd.Set("Key_LocationKey_sName", rcp.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_sName"));
                            locationEnd.Set("Key_LocationKey_sAddress", rcp.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress"));
                            locationEnd.Set("Key_LocationKey_nPosX", rcp.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosX"));
                            locationEnd.Set("Key_LocationKey_nPosY", rcp.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosY"));
                            locationEnd.Set("Key_LocationKey_nRealDongID", rcp.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_nRealDongID"));
                            locationEnd.Set("Key_LocationKey_nDongID", rcp.GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_nDongID"));

                            checkList.add(locationEnd);
                        }
                        for (Params x : checkList) {
                            AppManager.getInstance().app_check_address(activity, x);
                        }
                        // Fewer than two points cannot form a route, and returning null makes
                        // onPostExecute show the unknown-error message.
                        if (checkList.size() > 1) {

                            ArrayList<Params> list = AppManager.getInstance().getLocations();
                            list.clear();
                            list.addAll(checkList);

                            list = AppManager.getInstance().getDestLocations();
                            list.clear();
                            list.add(checkList.get(checkList.size() - 1));
                        } else {
                            return null;
                        }
                        return "";

                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(String result) {
                    try {

                        DialogHelper.dismissProgress();
                        if (result == null) {
                            result = activity.getString(StringRes.message_exist_unknown_error);
                        }
                        if (!TextUtils.isEmpty(result)) {
                            DialogHelper.showMessage(activity, result, activity.getString(StringRes.word_connect_center), activity.getString(StringRes.word_close),
                                    true, true,
                                    new Callback() {

                                        @Override
                                        public void run(final Object... params) {
                                            try {
                                                // 회사전화를 호출한다.
                                                final String phone = SessionManager.getInstance().getUser().GetString("Key_CompanyKey_sPhone").replace("-", "");
                                                if (TextUtils.isEmpty(phone)) {
                                                    return;
                                                }
                                                AppUtils.MakeCall(activity, phone);

                                            } catch (Throwable cause) {
                                                Logger.error(cause);
                                            }
                                        }
                                    },
                                    null);
                            return;
                        }

                        // 다음 요청으로 전환한다.
                        callback.run();
                        final Bundle bundle = new Bundle();
                        bundle.putInt("Key_ActionKey_nAction", 6);
                        // A re-order always opens the order screen in Direct mode, whatever mode
                        // is currently stored.
                        bundle.putInt("Key_ActionKey_nSub", AppConstants.CallType.Direct.id);

                        CallActivity.show(activity, bundle);

                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                }

            }.execute();
        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * Finds a POI match for a typed address near the given coordinates; an empty address falls
     * back to a pure reverse lookup. The first search result is taken that has a POI name, lies
     * under distance 100 from (x, y) by SmartAppUtil.distance, and whose POI name occurs inside
     * the address text. That result is then completed by app_check_address_id, and null is
     * returned if no match is found or validation fails.
     */
    public synchronized Params address(final Context context, final String address, final int x, final int y) {

        try {
            if (TextUtils.isEmpty(address)) {
                return findAddressByCoord(context, x, y);
            }

            // The search engine is initialised with the context before every query.
            SearchManager.getInstance().initialized(context);

            Params result = null;
            Params location = null;
            final List<Params> list = SearchManager.getInstance().address(address);
            if (list != null && list.size() > 0) {
                for (final Params p : list) {
                    if (TextUtils.isEmpty(p.GetString("Key_LocationKey_sPoi"))) {
                        continue;
                    }
                    // Results 100 or more away from the given point are skipped so a same-named
                    // place elsewhere is not picked.
                    if (SmartAppUtil.distance(
                        /* from */x, y,
                        /* to */p.GetInt("Key_LocationKey_nPosX"), p.GetInt("Key_LocationKey_nPosY")) >= 100) {
                        continue;
                    }
                    if (address.contains(p.GetString("Key_LocationKey_sPoi"))) {
                        location = p;
                        break;
                    }
                }
            }
            if (location == null) {
                return null;
            }

            result = location;

            if (!app_check_address_id(result)) {
                return null;
            }
            return result;
        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return null;
    }

    /**
     * Resolves a route point in place and reports whether it ended up usable. Points flagged
     * dong-only, or that already name a POI, skip the search and are only validated. Otherwise a
     * POI match from address() is tried first, then a reverse lookup, and the first non-null
     * result is merged into params. Both lookups already validated their result, so success
     * returns true without checking again. If neither finds anything, the point is validated as it
     * stands.
     */
    public synchronized boolean app_check_address(final Context context, final Params params) {

        if (params == null) {
            return false;
        }
        try {

            String sAddress = params.GetString("Key_LocationKey_sAddress");
            final int x = params.GetInt("Key_LocationKey_nPosX");
            final int y = params.GetInt("Key_LocationKey_nPosY");

            // A point with neither an address nor usable coordinates cannot be resolved, so it is
            // rejected before any lookup.
            if (TextUtils.isEmpty(sAddress) && !SmartAppUtil.isEnableLocation(x, y)) {
                return false;
            }

            if (params.GetBoolean("Key_LocationKey_bOnlyDong") || !TextUtils.isEmpty(params.GetString("Key_LocationKey_sPoi"))) {
                return app_check_address_id(params);
            }

            Params result = address(context, params.GetString("Key_LocationKey_sAddress"), params.GetInt("Key_LocationKey_nPosX"), params.GetInt("Key_LocationKey_nPosY"));
            if (result == null) {
                result = coord2address(context, params.GetString("Key_LocationKey_sAddress"), params.GetInt("Key_LocationKey_nPosX"), params.GetInt("Key_LocationKey_nPosY"));
            }
            if (result != null) {
                params.Set(result);
                return true;
            }
            return app_check_address_id(params);

        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return false;
    }

    /**
     * Completes and validates a point from its coordinates. Usable coordinates and a non-empty
     * address are required. A full address, when present, replaces the short address through
     * formatAddress. Dong and jibun are derived from the address when missing, and the display
     * name joins them with a space. The nearest-address query then supplies the IDs and nearby
     * POI. Params is modified even on paths that later return false.
     */
    public boolean app_check_address_id(final Params params) {
        if (params == null) {
            return false;
        }
        try {

            final int x = params.GetInt("Key_LocationKey_nPosX");
            final int y = params.GetInt("Key_LocationKey_nPosY");
            if (!SmartAppUtil.isEnableLocation(x, y)) {
                return false;
            }
            if (!TextUtils.isEmpty(params.GetString("Key_LocationKey_sFullAddress"))) {
                params.Set("Key_LocationKey_sAddress", SmartAppUtil.formatAddress(params.GetString("Key_LocationKey_sFullAddress")));
            }

            String sAddress = params.GetString("Key_LocationKey_sAddress");
            if (TextUtils.isEmpty(sAddress)) {
                return false;
            }

            String sDong = params.GetString("Key_LocationKey_sDong");
            if (TextUtils.isEmpty(sDong)) {
                sDong = SmartAppUtil.formatDong(sAddress);
            }
            params.Set("Key_LocationKey_sDong", sDong);

            String sJiBun = params.GetString("Key_LocationKey_sJiBun");
            if (TextUtils.isEmpty(sJiBun)) {
                sJiBun = SmartAppUtil.formatJibun(sAddress);
            }
            // Adds the "번지" suffix only once: a jibun of "123" becomes "123번지", while "123번지"
            // stays unchanged and an empty jibun stays empty.
            if (!TextUtils.isEmpty(sJiBun) && !sJiBun.endsWith("번지")) {
                sJiBun += "번지";
            }
            params.Set("Key_LocationKey_sJiBun", sJiBun);

            final String sName = AppUtils.formatJoinString(" ", sDong, sJiBun);
            params.Set("Key_LocationKey_sName", sName);

            // When either dong ID is already known, SessionManager.sync_li_id is called with the
            // point first.
            if(params.GetInt("Key_LocationKey_nDongID") != 0 || params.GetInt("Key_LocationKey_nRealDongID") != 0) {
                SessionManager.getInstance().sync_li_id(params);
            }

            final Params result = SessionManager.getInstance()
                    .d2md_select_near_address_and_poi(
                            params.GetInt("Key_LocationKey_nPosX"),
                            params.GetInt("Key_LocationKey_nPosY"));
            if (result == null) {
                return false;
            }
            int nDongID = params.GetInt("Key_LocationKey_nDongID");
            int nRealDongID = params.GetInt("Key_LocationKey_nRealDongID");
            // A known non-zero ID that disagrees with the nearest-address result rejects the
            // point. For example, a stored dong ID of 10 against a looked-up 12 returns false,
            // while a stored 0 counts as unknown and is accepted.
            if((nDongID != 0 && nDongID != result.GetInt("Key_LocationKey_nDongID")) ||
                (nRealDongID != 0 && nRealDongID != result.GetInt("Key_LocationKey_nRealDongID"))){
                return false;
            }
            params.Set("Key_LocationKey_nDongID", result.GetInt("Key_LocationKey_nDongID"));
            params.Set("Key_LocationKey_nRealDongID", result.GetInt("Key_LocationKey_nRealDongID"));
            params.Set("Key_LocationKey_nLiID", result.GetInt("Key_LocationKey_nLiID"));
            params.Set("Key_LocationKey_nNearPoiID", result.GetInt("Key_LocationKey_nNearPoiID"));
            params.Set("Key_LocationKey_nNearPoiDongID", result.GetInt("Key_LocationKey_nNearPoiDongID"));
            params.Set("Key_LocationKey_sNearPoi", result.GetString("Key_LocationKey_sNearPoi"));
            // An existing POI name is kept; the looked-up one only fills an empty field.
            if (TextUtils.isEmpty(params.GetString("Key_LocationKey_sPoi"))) {
                params.Set("Key_LocationKey_sPoi", result.GetString("Key_LocationKey_sPoi"));
            }
            return true;
        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return false;
    }

    /**
     * 전화걸기를 처리한다.
     * 
     * @param activity
     * @param rcp
     */
    public void call(final BaseActivity activity, final Params rcp) {
        // Calls the company for a pickup at a known point, resolving the device position first
        // when the caller has no usable point.
        try {

            // Trace of the retry counter with no location fix: attempts one and two show the
            // location-service prompt, and attempt three resets the counter to 0 and dials the
            // company number as stored, without removing dashes.
            if (SessionManager.getInstance().getLbs().getMyLocation() == null) {
                // 내위치를 확인할 수 없습니다.
                callRetryCount++;
                if(callRetryCount > 2) {
                    callRetryCount = 0;
                    AppUtils.MakeCall(activity, SessionManager.getInstance().getUser().GetString("Key_CompanyKey_sPhone"));
                } else {
                    DialogHelper.showConfirmLocationService(activity, (params) -> requestLocationSetup(activity, params));
                }
                return;
            }
            final String phone = SessionManager.getInstance().getUser().GetString("Key_CompanyKey_sPhone");
            if (TextUtils.isEmpty(phone)) {
                return;
            }

            // A receipt with a non-zero dong ID and usable coordinates goes straight to the
            // confirmation dialog, whose confirm sends the location through callRcpAsync.
            if (rcp != null && rcp.GetInt("Key_LocationKey_nDongID") != 0
                && SmartAppUtil.isEnableLocation(rcp.GetInt("Key_LocationKey_nPosX"), rcp.GetInt("Key_LocationKey_nPosY"))) {
                DialogHelper.showCallPhoneRcp(activity, rcp, (params) -> {
                    callRcpAsync(activity, params);
                });
                return;
            }
            // Otherwise the current LBS position is reverse-geocoded in the background and the
            // result is checked the same way.
            new BackgroundTask2<Void, Params>(activity.disposable()) {

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(activity);
                }

                @Override
                public Params doInBackground(Void... params) {
                    try {
                        return AppManager.getInstance().coord2address(activity, SessionManager.getInstance().getLbs().getPosX(), SessionManager.getInstance().getLbs().getPosY());
                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Params result) {
                    try {

                        DialogHelper.dismissProgress();

                        if (result != null && result.GetInt("Key_LocationKey_nDongID") != 0
                            && SmartAppUtil.isEnableLocation(result.GetInt("Key_LocationKey_nPosX"), result.GetInt("Key_LocationKey_nPosY"))) {
                            // Re-enters call() with the resolved point, which then passes the
                            // location and phone checks again and takes the confirmation branch.
                            AppManager.this.call(activity, result);
                        } else
                            DialogHelper.showToast(activity, activity.getString(StringRes.message_unknown_current_location), Toast.LENGTH_SHORT);

                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                }
            }.execute();
        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * Receives the dialog's callback arguments and expects params[0] to be the receipt Params; a
     * cast or index error is logged and nothing is sent.
     */
    private void callRcpAsync(final BaseActivity activity, final Object[] params) {
        try {
            final Params rcp = (Params) params[0];
            new SendLocationTask(this, activity.disposable(), activity).execute(rcp);
        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * 접수를 취소한다.
     *
     * @param activity
     * @param rcp
     * @param callback
     */
    public void cancel(final BaseActivity activity,
                       final Params rcp,
                       final Runnable callback) {
        try {
            // Unlike the BackgroundTask2 flows, this task is not given the activity's disposable.
            new BackgroundTask<Void, Void, String>() {

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(activity);
                }

                @Override
                public String doInBackground(Void... params) {

                    // Result contract: an empty string means cancelled, non-empty text is the
                    // error to show, and null means the order could not be re-read.
                    String error = "";
                    try {
                        // 접수 정보를 다시 조회한다.
                        Params order = SessionManager.getInstance().d2md_order_list_tno_select(rcp.GetInt("Key_CallRcpKey_nTNo"));
                        if (order == null) {
                            order = SessionManager.getInstance().d2md_order_list_tno_select(rcp.GetInt("Key_CallRcpKey_nTNo"));
                        }
                        if (order == null) {
                            return null;
                        }
                        rcp.Set(order);

                        Params result = null;
                        final int nOID = rcp.GetInt("Key_CardKey_nOID");
                        // A non-zero OID means the order was paid by card, so the card payment is
                        // cancelled before the order state is changed.
                        if (nOID != 0) {

                            // 카드 결제를 취소한다.
                            Params cancel = SessionManager.getInstance().app_sync_card_cancel(nOID);
                            // A null reply is retried once after a one-second pause.
                            if (cancel == null) {
                                DeviceUtils.sleep(1000);
                                cancel = SessionManager.getInstance().app_sync_card_cancel(nOID);
                            }
                            // Key_ValueKey_INT of 0 marks a successful card cancel. The
                            // order-state update then depends on bRunUseAllocateCancel: 1 uses
                            // cancel_1, anything else uses cancel_card, and each gets one retry on
                            // null.
                            if (cancel != null && cancel.GetInt("Key_ValueKey_INT") == 0) {
                                if (rcp.GetInt("Key_CallRcpKey_bRunUseAllocateCancel") != 1) {
                                    result = SessionManager.getInstance().d2md_update_order_state_cancel_card(rcp.GetInt("Key_CallRcpKey_nTNo"));
                                    if (result == null) {
                                        result = SessionManager.getInstance().d2md_update_order_state_cancel_card(rcp.GetInt("Key_CallRcpKey_nTNo"));
                                    }
                                } else {
                                    result = SessionManager.getInstance().d2md_update_order_state_cancel_1(rcp.GetInt("Key_CallRcpKey_nTNo"));
                                    if (result == null) {
                                        result = SessionManager.getInstance().d2md_update_order_state_cancel_1(rcp.GetInt("Key_CallRcpKey_nTNo"));
                                    }
                                }

                                // 취소 영수증을 메일로 전송한다.
                                String email = rcp.GetString("Key_CardKey_sEmail");
                                if (TextUtils.isEmpty(email)) {
                                    email = Prefs.GetValue(activity, "Key_SettingKey_sCardEmail", "");
                                }
                                if (!TextUtils.isEmpty(email)) {
                                    sendFailed = AppManager.getInstance().sendCardReceipt(rcp.GetInt("Key_CallRcpKey_nTNo"), email, activity);
                                } else {
                                    sendFailed = true;
                                }
                            } else if (cancel != null && !TextUtils.isEmpty(cancel.GetString("Key_ValueKey_STRING"))) {
                                result = new Params();
                                result.Set("Key_ValueKey_STRING", cancel.GetString("Key_ValueKey_STRING"));
                            }
                        } else {
                            // Orders without a card payment use a single state update with no
                            // retry and have no receipt to send.
                            result = rcp.GetInt("Key_CallRcpKey_bRunUseAllocateCancel") != 1
                                    ? SessionManager.getInstance().d2md_update_order_state_cancel(rcp.GetInt("Key_CallRcpKey_nTNo"))
                                    : SessionManager.getInstance().d2md_update_order_state_cancel_1(rcp.GetInt("Key_CallRcpKey_nTNo"));
                            sendFailed = true;
                        }

                        // Success means a non-null result with empty error text; a returned
                        // remaining mileage of 0 or more replaces the user's balance, and a
                        // negative value leaves it unchanged.
                        if (result != null && TextUtils.isEmpty(result.GetString("Key_ValueKey_STRING"))) {
                            // 남은 마일리지를 갱신한다.
                            final int nUser = result.GetInt("Key_MileageKey_nUser");
                            if (nUser >= 0) {
                                SessionManager.getInstance().getUser().Set("Key_MileageKey_nUser", nUser);
                            }
                        } else {
                            if (result != null) {
                                error = result.GetString("Key_ValueKey_STRING");
                            }
                            if (TextUtils.isEmpty(error)) {
                                error = activity.getString(StringRes.message_fail_cancel_rcp);
                            }
                        }
                    } catch (Throwable cause) {
                        Logger.error(cause);
                        // Any exception reports the generic failure text rather than null.
                        return activity.getString(StringRes.message_fail_cancel_rcp);
                    } finally {
                        // 카드등록에 실패한 건을 자동 처리한다.
                        fail();
                    }
                    return error;
                }

                @Override
                public void onPostExecute(String result) {
                    try {

                        DialogHelper.dismissProgress();

                        // A null result (order not found) is shown as the generic cancel failure.
                        final String error = result == null ? activity.getString(StringRes.message_fail_cancel_rcp) : result;
                        if (!TextUtils.isEmpty(error)) {
                            DialogHelper.showMessage(activity, error, activity.getString(StringRes.word_call_phone_manger), activity.getString(StringRes.cancel),
                                    true, true,
                                    (params) -> {
                                        try {
                                            // 회사전화를 호출한다.
                                            final String phone = SessionManager.getInstance().getUser().GetString("Key_CompanyKey_sPhone").replace("-", "");
                                            if (TextUtils.isEmpty(phone)) {
                                                return;
                                            }
                                            AppUtils.MakeCall(activity, phone);
                                        } catch (Throwable cause) {
                                            Logger.error(cause);
                                        }
                                    },
                                    null);
                            return;
                        }

                        // The order is already cancelled at this point. Either the success message
                        // is shown directly, or a resend prompt appears first whose OK resets
                        // failCount and retries the email and whose Cancel finishes as a success.
                        // Both routes remove the reservation alarm before the success message.
                        if (sendFailed) {
                            cancelAlarmReservation(activity, /* remove */rcp.GetInt("Key_CallRcpKey_nTNo"));
                            // 취소 되었습니다.
                            DialogHelper.showMessage(activity, //
                                    /* msg */ activity.getString(StringRes.message_success_cancel_rcp), //
                                    /* bFinish */false, /* bCancelable */false, //
                                    /* callback  */(params) -> {
                                        if (callback != null) {
                                            callback.run();
                                        }
                                    },
                                    /* cancelCallback */null);
                        } else {
                            String email = rcp.GetString("Key_CardKey_sEmail");
                            if (TextUtils.isEmpty(email)) {
                                email = Prefs.GetValue(activity, "Key_SettingKey_sCardEmail", "");
                            }
                            DialogHelper.showMessage(activity, //
                                    /* msg */activity.getString(StringRes.message_failed_card_receipt_email, email), //
                                    /* positive */activity.getString(StringRes.ok), //
                                    /* negative */activity.getString(StringRes.cancel), //
                                    /* bFinish */true, /* bCancelable */true, //
                                    /* callback  */(params) -> {
                                        failCount = 0;
                                        resendCancelEmail(activity, rcp, callback, activity.getString(StringRes.message_success_cancel_rcp));
                                    }, //
                                    /* cancelCallback */(params) -> {
                                        cancelAlarmReservation(activity, /* remove */rcp.GetInt("Key_CallRcpKey_nTNo"));
                                        // 취소 되었습니다.
                                        DialogHelper.showMessage(activity, //
                                                /* msg */ activity.getString(StringRes.message_success_cancel_rcp), //
                                                /* bFinish */false, /* bCancelable */false, //
                                                /* callback  */(p) -> {
                                                    if (callback != null) {
                                                        callback.run();
                                                    }
                                                },
                                                /* cancelCallback */null);
                                    });
                        }
                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                }
            }.execute();
        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * Cancels the wake-up alarm registered by setAlarmReservation for a receipt number.
     */
    public void cancelAlarmReservation(final Context context,
                                       final int nTNo) {
        try {
            Logger.debug("");

            final SmartAppDbHelper sqlManager = SessionManager.getInstance().getSqlManager();
            // With a database available, a stored alarm index of 0 or less means none was
            // registered, so AlarmManager is left untouched; without a database, the lookup step
            // is skipped.
            if (sqlManager != null) {
                final long index = sqlManager.getAlarmRcpIndex(nTNo);
                if (index <= 0) {
                    return;
                }
            }

            final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Action, component and the receipt number used as requestCode match
            // setAlarmReservation. PendingIntent matching ignores extras, so this finds the same
            // registration.
            final Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("com.lantevik.smartapp.ALARM_START");
            intent.putExtra("Key_ActionKey_nAction", 3);
            intent.putExtra("Key_ActionKey_nSub", 1002);
            intent.putExtra("Key_CallRcpKey_nTNo", nTNo);
            // FLAG_NO_CREATE returns null instead of creating a new PendingIntent when none
            // exists, and that null ends the method quietly.
            final PendingIntent pi = PendingIntent.getBroadcast(context, /* requestCode */nTNo, intent, /* existing only */
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pi == null)
                return;
            am.cancel(pi);

        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * Deletes every temp file recorded in the database and removes each record. A record is
     * removed even when its file no longer exists; the result of File.delete is not checked.
     */
    public void clearTempFile() {
        try {
            final SmartAppDbHelper sqlManager = SessionManager.getInstance().getSqlManager();
            final ArrayList<String> files = sqlManager.getTempFiles();
            if (files == null || files.size() <= 0) {
                return;
            }
            for (String sFilePath : files) {
                final File f = new File(sFilePath);
                if (f.exists()) {
                    f.delete();
                }
                sqlManager.deleteTempFile(sFilePath);
            }
        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * 주소가 없고 좌표만 있는 경우 주소를 찾아서 리턴한다.
     * 
     * @param context
     * @param x
     * @param y
     * @return
     */
    public synchronized Params coord2address(final Context context, final int x, final int y) {
        // Synchronized wrapper around findAddressByCoord that returns null instead of throwing.
        try {
            return findAddressByCoord(context, x, y);
        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return null;
    }

    /**
     * 등록된 카드를 삭제한다.
     * 
     * @param activity
     * @param card
     * @param callback
     */
    public void deleteCard(final BaseActivity activity,
                           final Params card,
                           final Runnable callback) {
        try {
            // Asks for confirmation first; only the delete button starts DeleteCardTask, which
            // receives the callback to run afterwards.
            DialogHelper.showMessage(activity, /* message */activity.getString(StringRes.message_delete_register_card), /* postive */activity.getString(StringRes.word_delete),
                                     /* negative */ activity.getString(StringRes.cancel),
                                     /* bFinish */true, /* bCancelable */true,
                                     /* okCallback */(params) -> deleteCardAsync(activity, card, callback, params), /* cancelCallback */null);
        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    private void deleteCardAsync(final BaseActivity activity,
                                 final Params card,
                                 final Runnable callback, final Object[] params) {
        try {
            new DeleteCardTask(this, activity.disposable(), activity, card, callback).execute();
        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * Runs after an order attempt. When the send failed, the socket is dropped and reconnected to
     * AppConstants.RallaTor, in that order.
     */
    public void do_fail(final boolean isSendFailed) {
        try {

            if (isSendFailed) {
                // 소켓을 끊고 재접속
                SessionManager.getInstance().disconnect();
                SessionManager.getInstance().connect(AppConstants.RallaTor);
            }

            // 미등록 카드를 처리한다.
            new Thread() {

                @Override
                public void run() {
                    syncPendingCards();
                }
            }.start();

        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * Same cancellation pass as syncPendingCards but without the login wait, so it runs
     * immediately on the caller's thread; cancel and order call it from their workers.
     */
    public void fail() {
        synchronized (lock) {
            try {
                if (SessionManager.getInstance().getUser().GetInt("Key_LoginKey_nCNo") == 0) {
                    return;
                }

                // 등록 시도하다 실패한 카드 리스트 가져온다.
                final ArrayList<Params> list = SessionManager.getInstance().d2md_select_not_connect_card();
                if (list == null) {
                    return;
                }

                // 카드등록에 실패한 건을 자동 처리한다.
                for (final Params card : list) {
                    SessionManager.getInstance().app_sync_card_cancel(card.GetInt("Key_CardKey_nOID"));
                }

                failTime = System.currentTimeMillis();

            } catch (Throwable cause) {
                Logger.error(cause);
            }
        }
    }

    /**
     * 환전신청을 위한 은행계좌 정보를 저장/로드한다.
     * 
     * @return
     */
    public Params getAccount() {
        // Returns the bank account for mileage withdrawal. A locally saved account is kept only if
        // the server's bank list has an entry with the same ID and the same bank name. Otherwise
        // the last mileage-request log from the server is used and saved locally, even when it is
        // null. A null bank list throws inside the loop, and the method returns null.
        try {
            Params result = null;
            final SmartAppDbHelper sqlManager = SessionManager.getInstance().getSqlManager();
            result = sqlManager.getAccount();
            if (result != null) {
                final ArrayList<Params> list = SessionManager.getInstance().d2md_select_bank_list();
                Params find = null;
                for (final Params p : list) {
                    if (result.GetInt("Key_AccountKey_nID") != p.GetInt("Key_AccountKey_nID")
                        || !result.GetString("Key_AccountKey_sBank").equals(p.GetString("Key_AccountKey_sBank"))) {
                        continue;
                    }
                    find = p;
                    break;
                }
                if (find == null) {
                    result = null;
                }
            }
            if (result == null) {
                result = SessionManager.getInstance().d2md_select_request_mileage_last_log();
                sqlManager.setAccount(result);
            }
            return result;
        } catch (

        Throwable cause) {
            Logger.error(cause);
        }
        return null;
    }

    /**
     * 결제에 필요한 카드 정보를 로드한다.
     * 
     * @return
     */
    public ArrayList<Params> getCard() {

        // Builds the payable card list: server auto-pay cards first, then local cards that are not
        // duplicates of them.
        final ArrayList<Params> result = new ArrayList<>();

        try {
            final ArrayList<Params> autoCards = SessionManager.getInstance().d2md_billkey_cards_for_rcp();
            if (autoCards != null && autoCards.size() > 0) result.addAll(autoCards);

            // 자동결제 등록된 카드 중복 제거
            final SmartAppDbHelper sqlManager = SessionManager.getInstance().getSqlManager();
            final ArrayList<Params> list = sqlManager.getCard();
            if (list != null && list.size() > 0) {

                final ArrayList<Params> from = new ArrayList<>();

                for (final Params p : list) {

                    final String sCardNumber = p.GetString("Key_CardKey_sNumber");
                    // Local entries with card numbers shorter than 8 characters are deleted from
                    // the local store and skipped.
                    if (sCardNumber.length() < 8) {
                        sqlManager.deleteCard(p);
                        continue;
                    }

                    // A local card matching any server card by isEqualCardNumber is deleted
                    // locally. Local cards are compared only against the server cards, because
                    // from is merged after the loop.
                    boolean equal = false;
                    for (final Params x : result) {

                        if (!SmartAppUtil.isEqualCardNumber(
                            sCardNumber,
                            x.GetString("Key_CardKey_sNumber"))) {
                            continue;
                        }
                        equal = true;
                    }
                    if (equal) {
                        sqlManager.deleteCard(p);
                        continue;
                    }
                    from.add(p);
                }

                if (from.size() > 0) result.addAll(from);
            }

            // Email lookup runs over the whole merged list; a stored email for a card number
            // overrides the card's own, and an empty lookup leaves it as it is. On an exception
            // the cards collected so far are returned.
            sqlManager.checkCardEmail(result);

            for (Params card : result) {
                final String email = sqlManager.getEmail(0, card.GetString("Key_CardKey_sNumber"));
                if (TextUtils.isEmpty(email)) {
                    continue;
                }
                card.Set("Key_CardKey_sEmail", email);
            }
        } catch (

        Throwable cause) {
            Logger.error(cause);
        }
        return result;
    }

    /**
     * giveCharge 를 반영해 변경될 요금을 계산한다.
     * 
     * @param charge
     * @param real
     * @param giveCharge
     * @param bPrivate
     * @return
     */
    public int getChangeCharge(final int charge, final int real, final int giveCharge, final boolean bPrivate) {
        // A private order whose charge does not exceed the amount already given returns 0.
        int result = 0;
        if (bPrivate && charge <= giveCharge) {
            return result;
        }
        try {
            // A value under 100 is treated as a percentage of charge and rounded to the nearest
            // 1,000, with 500 rounding up. For example, charge 23,000 at 15 gives 3,450, which
            // rounds to 3,000; at 20 it gives 4,600, which rounds to 5,000. Values of 100 or more
            // are used as amounts.
            result = Math.abs(real);
            if (result < 100) {
                result = charge * result / 100;
                int nRemian = result % 1000;
                if (nRemian >= 500) {
                    result += 1000 - nRemian;
                } else {
                    result -= nRemian;
                }
            }
            // For private orders the result is capped at the remaining charge and negated. For
            // example, charge 10,000, given 8,000 and computed 3,000 give -2,000.
            if (bPrivate) {
                result = Math.min(charge - giveCharge, result) * -1;
            }
        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return result;
    }

    /**
     * 설정된 좌표 중 사용 가능 한 좌표의 개수를 구한다.
     * 
     * @return
     */
    public int getEnabledDestLocationCount() {

        // Counts destinations that have a non-zero dong ID, usable coordinates and a non-empty
        // address, holding the list's monitor while it iterates.
        int count = 0;
        synchronized (destLocations) {

            try {
                // 사용가능한 좌표를 찾는다.
                for (final Params p : destLocations) {

                    if (p.GetInt("Key_LocationKey_nDongID") == 0
                        || !SmartAppUtil.isEnableLocation(p.GetInt("Key_LocationKey_nPosX"), p.GetInt("Key_LocationKey_nPosY"))
                        || TextUtils.isEmpty(p.GetString("Key_LocationKey_sAddress"))) {
                        continue;
                    }

                    ++count;
                    Logger.debug("count+=1 : " + count);
                }
            } catch (Throwable cause) {
                Logger.error(cause);
            }
        }
        return count;
    }

    /**
     * Returns the live list; callers that modify it directly, as the order flows do, are not
     * holding its monitor.
     */
    public final ArrayList<Params> getDestLocations() {
        return destLocations;
    }

    /**
     * Returns the list built by SmartAppUtil.enabledLocations, computed while holding the
     * destination list's monitor.
     */
    public final ArrayList<Params> getEnabledDestLocations() {
        synchronized (destLocations) {
            return SmartAppUtil.enabledLocations(destLocations);
        }
    }

    /**
     * Same as getEnabledDestLocations but over the full route list.
     */
    public final ArrayList<Params> getEnabledLocations() {
        synchronized (locations) {
            return SmartAppUtil.enabledLocations(locations);
        }
    }

    public final ArrayList<Params> getLocations() {
        return locations;
    }

    public synchronized AppConstants.CallType getMode() {
        return mode;
    }

    public synchronized int getOrderType() {
        return mOrderType;
    }

    public final ArrayList<LocationStore> getOrders() {
        return orders;
    }

    /**
     * 회원정보에서 앱 접수가 비활성화 되었는지 확인한다.
     * 
     * @return
     */
    public boolean isDisableOrderTime() {

        // Returns the customer's app-disabled flag; if reading it throws, ordering is treated as
        // disabled.
        try {

            return SessionManager.getInstance().getUser().GetBoolean("Key_CallKey_bDisableApp");

        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return true;
    }

    public boolean isEnableOrder(final Context context, final LocationStore order) {
        try {
            // A null order throws, is logged, and yields false.
            return isEnableOrder(context, order.rcp, order.locations);
        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return false;
    }

    /**
     * Checks a receipt before submission, showing a toast and returning false at the first
     * failure. On success the customer phone in rcp is replaced by its normalised form.
     */
    public boolean isEnableRcp(final Context context, final Params rcp) {
        try {
            if (isDisableOrderTime()) {
                DialogHelper.showToast(context, context.getString(StringRes.message_disable_time_rcp_app), Toast.LENGTH_SHORT);
                return false;
            }

            final long reservationTime = rcp.GetLong("Key_CallRcpKey_nReserveTime");
            if (reservationTime != 0) {

                // Reservations must start at least 50 minutes from now. For example, at 14:00 a
                // reservation for 14:40 is rejected and one for 14:55 is accepted; a reservation
                // time of 0 means no reservation and skips the check.
                final Calendar t0 = Calendar.getInstance();
                t0.add(Calendar.MINUTE, 50);

                final Calendar t1 = Calendar.getInstance();
                t1.setTime(new Date(reservationTime));
                if (t1.before(t0)) {
                    DialogHelper.showToast(context, context.getString(StringRes.message_warn_call_reservation_time_later_hour), Toast.LENGTH_SHORT);
                    return false;
                }
            }

            // 고객전화번호를 검증
            final String phone = DeviceUtils.phoneNumber(rcp.GetString("Key_CallRcpKey_sCustomerPhone"));
            if (TextUtils.isEmpty(phone)) {
                DialogHelper.showToast(context, context.getString(StringRes.message_input_customer_phone), Toast.LENGTH_SHORT);
                return false;
            }
            rcp.Set("Key_CallRcpKey_sCustomerPhone", phone);

            return true;

        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return false;
    }

    public final boolean isEnabledLocations() {
        synchronized (locations) {
            return SmartAppUtil.isEnableLocations(locations);
        }
    }

    /**
     * params is ignored; the signature matches the dialog callback so it can be passed as a
     * lambda.
     */
    public static void requestLocationSetup(final BaseActivity activity, final Object[] params) {
        SessionManager.getInstance().getLbs().requestMyLocationSetup(activity);
    }

    /**
     * Fills a remote HTML receipt template with receipt fields. Placeholders are $-delimited
     * Hangul words mapped in keyMap, and the payment-state colour is fixed. The template is read
     * from the sBodyURL URL as UTF-8, one line at a time, and lines are joined with CRLF. Any
     * failure returns an empty string, which sendCardReceipt treats as a conversion error.
     */
    public final String buildReceiptBody(final Params build) {

        final Map<String, String> keyMap = new HashMap<>();
        keyMap.put("$고객명$", build.GetString("Key_ReceiptKey_sCustomerName"));
        keyMap.put("$결제여부색상$", "#00a4ff");
        keyMap.put("$결제여부$", build.GetString("Key_ReceiptKey_sProcessState"));
        keyMap.put("$구매자명$", build.GetString("Key_ReceiptKey_sBuyerName"));
        keyMap.put("$상품명$", build.GetString("Key_ReceiptKey_sGoods"));
        keyMap.put("$결제일시$", build.GetString("Key_ReceiptKey_sDateString"));
        keyMap.put("$주문번호$", build.GetString("Key_ReceiptKey_sOrderNumber"));
        keyMap.put("$결제수단$", build.GetString("Key_ReceiptKey_sCardCompany"));
        keyMap.put("$결제금액$", build.GetString("Key_ReceiptKey_sAMT"));
        keyMap.put("$영수증$", build.GetString("Key_ReceiptKey_sReceiptURL"));

        BufferedReader bufferedReader = null;
        try {
            final String filePath = build.GetString("Key_ReceiptKey_sBodyURL");

            final StringBuilder content = new StringBuilder();
            URL url = new URL(filePath);
            URLConnection urlConnection = url.openConnection();
            InputStreamReader in = new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(in);
            String line = null;
            // The pattern also matches "$$" (zero Hangul characters), which has no keyMap entry
            // and is left unchanged.
            Pattern pattern = Pattern.compile("[$][가-힣]*[$]");
            while ((line = bufferedReader.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);
                while (matcher.find()) {
                    StringBuilder p = new StringBuilder();
                    String key = matcher.group();
                    // Turns the token into a regex that wraps each dollar in a character class so
                    // it matches literally. For example, "$고객명$" becomes "[$]고객명[$]", and
                    // replaceFirst swaps one occurrence per match found; tokens without a mapped
                    // value stay in the text.
                    p.append("[")
                            .append(key.charAt(0))
                            .append("]")
                            .append(key.substring(1, key.length() - 1))
                            .append("[")
                            .append(key.charAt(key.length() - 1))
                            .append("]");
                    String value = keyMap.get(key);
                    if (value != null) {
                        line = line.replaceFirst(p.toString(), value);
                    }
                }
                content.append(line);
                content.append("\r\n");
            }

            bufferedReader.close();
            return content.toString();

        } catch (Throwable cause) {
            Logger.error(cause);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable cause) {
                    Logger.error(cause);
                }
            }
        }
        return "";
    }

    /**
     * Delegates to the full order method with the store's receipt and location copies.
     */
    public void order(final BaseActivity activity, final LocationStore order, final Runnable callback) {
        order(activity, order.rcp, order.locations, callback);
    }

    /**
     * Resets rcp to the defaults for a new order. clear() drops every existing field first, so
     * callers must set anything else afterwards.
     */
    public final void fillRcpDefaults(final Context context, final Params rcp) {
        try {
            Logger.debug("");

            final Params user = SessionManager.getInstance().getUser();
            rcp.clear();
            // A total distance of -1 marks the route as not yet searched.
            rcp.Set("Key_RouteKey_nTotalDistance", -1);

            // A user with a group number is corporate-only when private calls are disabled;
            // otherwise the corporate-pay preference decides. Users without a group are never
            // corporate here.
            if (user.GetInt("Key_CallKey_nGNo") > 0) {
                if (user.GetBoolean("Key_CallKey_bDisablePrivate")) {
                    // 법인콜만 있다
                    rcp.Set("Key_CallRcpKey_bGNo", true);
                } else {
                    rcp.Set("Key_CallRcpKey_bGNo", user.GetBoolean("Key_CallKey_bCorpPayType"));
                }
            } else {
                rcp.Set("Key_CallRcpKey_bGNo", false);
            }
            // Corporate orders get the Corporation fee type and pay type 2; others restore the
            // last saved payment type (default Cash) and pay type 0, which setRcpCharge later
            // normalises.
            rcp.Set("Key_CallRcpKey_nFeeType", rcp.GetBoolean("Key_CallRcpKey_bGNo") ? AppConstants.PaymentType.Corporation.id
                : Prefs.GetValue(context, "Key_SettingKey_bPrevPatymentType", AppConstants.PaymentType.Cash.id));
            rcp.Set("Key_CallRcpKey_nPayType", rcp.GetBoolean("Key_CallRcpKey_bGNo") ? 2 : 0);
            // UI type "B" prefers the user's contact number when it is not empty; every other case
            // uses the session's phone number.
            if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                if (!SessionManager.getInstance().getUser().GetString("Key_ContactKey_sNumber").equals("")) {
                    rcp.Set("Key_CallRcpKey_sCustomerPhone", SessionManager.getInstance().getUser().GetString("Key_ContactKey_sNumber"));
                } else {
                    rcp.Set("Key_CallRcpKey_sCustomerPhone", SessionManager.getInstance().getPhone());
                }
            } else {
                rcp.Set("Key_CallRcpKey_sCustomerPhone", SessionManager.getInstance().getPhone());
            }
            rcp.Set("Key_CallRcpKey_bCarStick", user.GetBoolean("Key_CallKey_bCarStick"));
            rcp.Set("Key_CallRcpKey_nRiderSexType", user.GetInt("Key_CallKey_nRiderSexType"));
            rcp.Set("Key_CallRcpKey_bUseUpCustomer", user.GetBoolean("Key_CallKey_bAbleUpCustomer"));

        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * Builds a "+"-joined label of the payment methods used. It returns "" unless the charge
     * equals cash + card + mileage + credit + company support; card tax is left out of that check
     * but added to the card amount. For example, charge 7,000 split into cash 5,000 and mileage
     * 2,000 gives "현금+마일리지". Company support and charge correction appear only when their flags
     * are passed.
     */
    public final String payType(final Params rcp, final boolean bEnableCorporationPay, final boolean bEnableCharge) {

        final StringBuilder text = new StringBuilder();

        try {

            final int charge = rcp.GetInt("Key_CallRcpChargeKey_nCharge");
            final int real = rcp.GetInt("Key_CallRcpKey_nCash") + rcp.GetInt("Key_CallRcpKey_nCard") + rcp.GetInt("Key_CallRcpKey_nMileage")
                + rcp.GetInt("Key_CallRcpKey_nCredit") + rcp.GetInt("Key_CallRcpKey_nUpCorporation");
            if (charge != real) {
                return "";
            }

            final int nCash = rcp.GetInt("Key_CallRcpKey_nCash");
            final int nMileage = rcp.GetInt("Key_CallRcpKey_nMileage");
            final int nCard = rcp.GetInt("Key_CallRcpKey_nCard") + rcp.GetInt("Key_CallRcpKey_nCardTax");
            final int nCredit = rcp.GetInt("Key_CallRcpKey_nCredit");
            final int nUpCorporation = rcp.GetInt("Key_CallRcpKey_nUpCorporation");
            final int nChargeRevise = rcp.GetInt("Key_CallRcpKey_nChargeRevise");

            if (nCash > 0) {
                if (!TextUtils.isEmpty(text)) text.append("+");
                text.append("현금");
            }
            if (nMileage > 0) {
                if (!TextUtils.isEmpty(text)) text.append("+");
                text.append("마일리지");
            }
            if (nCard > 0) {
                if (!TextUtils.isEmpty(text)) text.append("+");
                text.append("카드");
            }
            if (nCredit > 0) {
                if (!TextUtils.isEmpty(text)) text.append("+");
                text.append(rcp.GetBoolean("Key_CallRcpKey_bGNo") ? "법인후불" : "후불");
            }
            if (bEnableCorporationPay && nUpCorporation > 0) {
                if (!TextUtils.isEmpty(text)) text.append("+");
                text.append("업체지원");
            }

            if (bEnableCharge && nChargeRevise > 0) {
                if (!TextUtils.isEmpty(text)) text.append("+");
                text.append("보정요금");
            }

        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return text.toString();
    }

    /**
     * 좌표로 부터 주소 정보로 변환한다.
     * 
     * @param context
     * @param x
     * @param y
     * @return
     */
    public final Params findAddressByCoord(final Context context, final int x, final int y) {
        // Reverse-geocodes (x, y), then looks for a POI by keyword search on the full address
        // within radius 30 and takes the first hit with a POI name.
        try {

            SearchManager.getInstance().initialized(context);

            Params location = null;
            Params find = null;

            find = SearchManager.getInstance().coord2address(x, y);
            if (find == null) {
                return null;
            }

            final List<Params> list = SearchManager.getInstance().keyword(find.GetString("Key_LocationKey_sFullAddress"), x, y, 30);
            if (list != null && list.size() > 0) {
                for (final Params p : list) {
                    if (TextUtils.isEmpty(p.GetString("Key_LocationKey_sPoi"))) {
                        continue;
                    }
                    location = p;
                    break;
                }
            }

            if (location == null) {
                // Fallback search without the jibun: the "번지" suffix is removed from the jibun,
                // and that number is cut out of the full address before searching again.
                final String sFullAddress = find.GetString("Key_LocationKey_sFullAddress").replace(find.GetString("Key_LocationKey_sJiBun").replace("번지", "").trim(), "")
                        .trim();
                final List<Params> list2 = SearchManager.getInstance().keyword(sFullAddress, x, y, 30);
                if (list2 != null && list2.size() > 0) {
                    for (final Params p : list2) {
                        if (TextUtils.isEmpty(p.GetString("Key_LocationKey_sPoi"))) {
                            continue;
                        }
                        location = p;
                        break;
                    }
                }
            }

            if (location != null) {
                // When the POI hit differs from the reverse result in both full and short address,
                // the location keys of the reverse result are cleared before merging, so none of
                // its address fields survive next to the POI's.
                if (!find.GetString("Key_LocationKey_sFullAddress").equalsIgnoreCase(location.GetString("Key_LocationKey_sFullAddress"))
                    && !find.GetString("Key_LocationKey_sAddress").equalsIgnoreCase(location.GetString("Key_LocationKey_sAddress"))) {
                    LocationKeys.clear(find);
                }
                find.Set(location);
            }

            if (!app_check_address_id(find)) {
                return null;
            }
            return find;
        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return null;
    }

    /**
     * 좌표로 부터 주소 정보로 변환한다.
     * 
     * @param context
     * @param address
     * @param x
     * @param y
     * @return
     */
    public final Params coord2addressOnly(final Context context, final String address, final int x, final int y) {
        // Reverse-geocodes and validates the result with app_check_address_id, without the POI
        // keyword search that findAddressByCoord adds.
        try {

            SearchManager.getInstance().initialized(context);

            Params location = null;
            Params find = null;

            find = SearchManager.getInstance().coord2address(x, y);
            if (find == null) {
                return null;
            }

            location = find;

            if (!app_check_address_id(location)) {
                return null;
            }
            location = find;
            return location;
        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return null;
    }

    /**
     * Builds a comma-joined description of the payment split. It returns "" unless the charge
     * equals cash + card + mileage + credit + company support. A method covering the whole charge
     * shows its bare label; a partial one shows the amount.
     */
    public final String rcpChargeDescription(final Params rcp) {

        final StringBuilder text = new StringBuilder();

        try {

            final int charge = rcp.GetInt("Key_CallRcpChargeKey_nCharge");
            final int real = rcp.GetInt("Key_CallRcpKey_nCash") + rcp.GetInt("Key_CallRcpKey_nCard") + rcp.GetInt("Key_CallRcpKey_nMileage")
                + rcp.GetInt("Key_CallRcpKey_nCredit") + rcp.GetInt("Key_CallRcpKey_nUpCorporation");
            if (charge != real) {
                return "";
            }

            final int nCash = rcp.GetInt("Key_CallRcpKey_nCash");
            final int nMileage = rcp.GetInt("Key_CallRcpKey_nMileage");
            final int nCard = rcp.GetInt("Key_CallRcpKey_nCard") + rcp.GetInt("Key_CallRcpKey_nCardTax");
            final int nCredit = rcp.GetInt("Key_CallRcpKey_nCredit");
            final int nUpCorporation = rcp.GetInt("Key_CallRcpKey_nUpCorporation");
            final int nUpCharge = rcp.GetInt("Key_UpCustomerKey_nAdd");
            final int nUpMileage = rcp.GetInt("Key_UpCustomerKey_nAddMileage");

            if (nCash > 0) {
                if (!TextUtils.isEmpty(text)) text.append(", ");
                if (nCash == charge) {
                    text.append("현금");
                } else {
                    // Partial cash is displayed as cash plus the up-customer addition minus the
                    // added mileage. For example, 8,000 + 1,000 - 500 is shown as 8,500 formatted
                    // by AppUtils.FormatNumber.
                    text.append(String.format("현금: %s원", AppUtils.FormatNumber(nCash + nUpCharge - nUpMileage)));
                }
            }
            // UI type "A" lists mileage before card; every other type lists card before mileage,
            // and the labels are the same.
            if(SessionManager.getInstance().getApp_ui_type().equals("A")){
                if (nMileage > 0) {
                    if (!TextUtils.isEmpty(text)) text.append(", ");
                    if (nMileage == charge) {
                        text.append("마일리지");
                    } else {
                        text.append(String.format("마일리지: %sP", AppUtils.FormatNumber(nMileage + nUpMileage)));
                    }
                }
                if (nCard > 0) {
                    if (!TextUtils.isEmpty(text)) text.append(", ");
                    if (nCard == charge) {
                        text.append("카드");
                    } else {
                        text.append(String.format("카드: %s원", AppUtils.FormatNumber(nCard)));
                    }
                }
            }else{
                if (nCard > 0) {
                    if (!TextUtils.isEmpty(text)) text.append(", ");
                    if (nCard == charge) {
                        text.append("카드");
                    } else {
                        text.append(String.format("카드: %s원", AppUtils.FormatNumber(nCard)));
                    }
                }
                if (nMileage > 0) {
                    if (!TextUtils.isEmpty(text)) text.append(", ");
                    if (nMileage == charge) {
                        text.append("마일리지");
                    } else {
                        text.append(String.format("마일리지: %sP", AppUtils.FormatNumber(nMileage + nUpMileage)));
                    }
                }
            }
            if (nCredit > 0) {
                if (!TextUtils.isEmpty(text)) text.append(", ");
                Logger.debug("TEST  = " + rcp.GetBoolean("Key_CallRcpKey_bGNo"));
                // With the show-additional flag set, credit is always labelled as corporate
                // deferred with its amount, even for a non-corporate order or full payment.
                if(!SessionManager.getInstance().getUser().GetBoolean("Key_CallKey_Use_ShowChargeAdditional")) {
                    if (charge == nCredit) {
                        text.append(rcp.GetBoolean("Key_CallRcpKey_bGNo") ? "법인후불" : "후불");
                    } else {
                        text.append(String.format("%s: %s원", (rcp.GetBoolean("Key_CallRcpKey_bGNo") ? "법인후불" : "후불"), AppUtils.FormatNumber(nCredit)));
                    }
                } else {
                    text.append(String.format("%s: %s원", "법인후불", AppUtils.FormatNumber(nCredit)));
                }
            }

            if (nUpCorporation > 0) {
                if (!TextUtils.isEmpty(text)) text.append(", ");
                if (charge == nUpCorporation) {
                    text.append("업체지원");
                } else {
                    text.append(String.format("%s: %s원", "업체지원", AppUtils.FormatNumber(nUpCorporation)));
                }
            }

        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return text.toString();
    }

    /**
     * 설정 및 운행에 필요한 데이터를 동기화한다.
     * 
     * @param bUserAlso
     *            : 회원정보도 동기화할지 여부
     */
    public void refresh(final boolean bUserAlso) {
        // Reloads session data in a fixed order: the user (when asked), then the route lists, the
        // destination and the orders, and finally the stamp. The stamp is written even if
        // refreshUser returned early, because that method catches its own failures.
        try {

            Logger.debug("procedure = " + bUserAlso);

            if (bUserAlso) {
                refreshUser();
            }

            refreshLocation();
            refreshDestLocation();
            refreshOrder();

            refreshTime = System.currentTimeMillis();
        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    public void refreshDestLocation() {
        synchronized (destLocations) {
            destLocations.clear();
        }
    }

    /**
     * Resets the route to two blank points, origin then destination, and flags the origin for
     * refresh; actionOrder reads index 0 from this list.
     */
    public void refreshLocation() {
        synchronized (locations) {
            locations.clear();
            locations.add(new Params());
            locations.add(new Params());
            locations.get(0).Set("Key_LocationKey_bRefresh", true);
        }
    }

    public void refreshOrder() {
        synchronized (orders) {
            orders.clear();
        }
    }

    /**
     * Replaces orders with one direct order built from the current route. At least two enabled
     * points are needed, and LocationStore must accept the copies.
     */
    public boolean refreshOrderWhenDirect(final Context context) {

        // Holds the orders monitor while getEnabledLocations takes the locations monitor, so the
        // lock order is orders, then locations.
        synchronized (orders) {
            try {

                final ArrayList<Params> list = getEnabledLocations();
                if (list.size() < 2) {
                    return false;
                }

                final LocationStore order = new LocationStore();
                order.rcp.clear();
                fillRcpDefaults(context, order.rcp);

                order.locations.clear();
                for (final Params p : list) {
                    // Each point is copied into a new Params so later edits to the route lists do
                    // not reach the stored order.
                    final Params param = new Params();
                    param.Set(p);
                    order.locations.add(param);
                }

                if (!order.isEnabledLocations()) {
                    return false;
                }

                orders.clear();
                orders.add(order);

                return true;

            } catch (Throwable cause) {
                Logger.error(cause);
            }

            return false;
        }
    }

    /**
     * Applies the defaults, then uses the selected contact's number as the customer phone when it
     * normalises to a non-empty value.
     */
    public void refreshRcp(final Context context, final Params rcp, final Params params) {
        try {

            fillRcpDefaults(context, rcp);

            final String phone = DeviceUtils.phoneNumber(params.GetString("Key_ContactKey_sNumber"));
            if (!TextUtils.isEmpty(phone)) {
                rcp.Set("Key_CallRcpKey_sCustomerPhone", phone);
            }

        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * Reloads the customer record and merges it into the session user.
     */
    public void refreshUser() {

        try {

            final long t0 = System.currentTimeMillis();

            // 회원정보가 쌓일때까지 대기한다.
            while (true) {
                final long dt = Math.abs(System.currentTimeMillis() - t0);
                if (dt > 1000 * 5) {
                    break;
                }
                if (SessionManager.getInstance().isLogin()) {
                    break;
                }
                DeviceUtils.sleep(100);
            }

            final Params user = SessionManager.getInstance().getUser();

            // 회원정보를 로드하고
            final Params customer = SessionManager.getInstance().d2md_select_customer_info_for_logi_app();
            // A null reply leaves userRefreshTime unchanged, so isRefreshUser stays false and the
            // next flow retries.
            if (customer == null) {
                return;
            }
            final boolean bCheck1 = user.GetInt("Key_LoginKey_nCNo") != 0;
            final boolean bCheck2 = customer.GetInt("Key_LoginKey_nCNo") != 0;
            // When both records carry a non-zero customer number and they differ, the reply is
            // discarded rather than overwriting the wrong customer.
            if (bCheck1 && bCheck2) {
                if (user.GetInt("Key_LoginKey_nCNo") != customer.GetInt("Key_LoginKey_nCNo")) {
                    return;
                }
            }

            // 기존의 회원정보에 덮어씌워준다.
            user.Set(customer);

            // 앱 설치 마일리지가 이미 지급되었으면 플래그를 해제한다.
            if (user.GetBoolean("Key_CallKey_bAppInstallMileage")) {
                // The same Calendar (now) is passed as both bounds of the mileage-log query, and
                // its return value is not used here. The install flag is cleared when the user
                // record's nInstall value is positive.
                final Calendar t = Calendar.getInstance();
                SessionManager.getInstance().d2md_select_customer_mileage_log_date(t, t);
                if (user.GetInt("Key_MileageKey_nInstall") > 0) {
                    user.Set("Key_CallKey_bAppInstallMileage", false);
                }
            }

            // 멘트와 간단 회원정보를 조회해서 로드한다.
            Params params = SessionManager.getInstance().d2md_select_ment();
            if (params != null) {
                user.Set(params);
            }
            params = SessionManager.getInstance().d2md_select_customer_simple_info();
            if (params != null) {
                user.Set(params);
            }

            userRefreshTime = System.currentTimeMillis();

        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * 연락처에 회사 전화번호등 등록
     *
     * @param context
     */
    public void register(final Context context) {
        // Saves the company phone as a device contact named after the app, with the app icon. It
        // updates the contact already found for that number or adds a new one. Service mode 3
        // appends "(대리)" to the name.
        Bitmap bm = null;
        try {

            final Params user = SessionManager.getInstance().getUser();
            int nAppMode = context.getResources().getInteger(IntegerResources.service_mode);
            String app_name = context.getString(StringRes.app_name);
            if(nAppMode == 3) app_name += "(대리)";
            final String phone = user.GetString("Key_CompanyKey_sPhone");
            if (TextUtils.isEmpty(phone)) {
                return;
            }

            bm = BitmapFactory.decodeResource(context.getResources(), MipmapResources.app_icon);
            final long index = ContactHelper.getContactID(context, phone);
            if (index != 0) {
                ContactHelper.update(context, index, app_name, bm);
            } else {
                ContactHelper.add(context, /* name */app_name, phone, null, /* icon */bm);
            }

            // The bitmap is recycled on the normal path and set to null, so the finally block
            // recycles it only when an exception came first.
            if (bm != null) {
                bm.recycle();
                bm = null;
            }

        } catch (Throwable cause) {
            Logger.error(cause);
        } finally {
            try {
                if (bm != null) {
                    bm.recycle();
                    bm = null;
                }
            } catch (Throwable cause) {
                Logger.error(cause);
            }
        }
    }

    /**
     * Clears per-session state on logout. refreshTime is not reset, and the lists are cleared
     * while holding this object's monitor rather than their own.
     */
    public synchronized void release() {
        try {

            userRefreshTime = 0;
            failTime = 0;

            mode = AppConstants.CallType.Direct;
            locations.clear();
            destLocations.clear();
            orders.clear();
            mOrderType = 0;

        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * 카드 메일 전송 실패 후 다시 보낼경우
     *
     * @param activity
     * @param rcp
     * @param callback
     * @param message
     */
    public void resendCancelEmail(final BaseActivity activity,
                                  final Params rcp,
                                  final Runnable callback
            , final String message) {
        // Retries the cancel receipt email, mirroring resendOrderEmail but also removing the
        // reservation alarm before the cancel success message.
        try {
            new BackgroundTask<Void, Void, Boolean>() {
                // Set on the worker and read in onPostExecute, so the address shown in failure
                // messages is the one actually tried.
                String cardEmail;

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(activity);
                }

                @Override
                public Boolean doInBackground(Void... params) {

                    cardEmail = rcp.GetString("Key_CardKey_sEmail");
                    if (TextUtils.isEmpty(cardEmail)) {
                        cardEmail = Prefs.GetValue(activity, "Key_SettingKey_sCardEmail", "");
                    }

                    return AppManager.getInstance().sendCardReceipt(rcp.GetInt("Key_CallRcpKey_nTNo"), cardEmail, activity);
                }

                @Override
                public void onPostExecute(Boolean r) {
                    if (r) {

                        cancelAlarmReservation(activity, /* remove */rcp.GetInt("Key_CallRcpKey_nTNo"));

                        //취소 되었습니다.
                        DialogHelper.showMessage(activity, //
                                /* msg */ message, //
                                /* bFinish */false, /* bCancelable */false, //
                                /* callback  */(params) -> {
                                    if (callback != null) {
                                        callback.run();
                                    }
                                },
                                /* cancelCallback */null);

                    } else {
                        // Trace from a fresh failCount of 0: the first failure makes it 1 and
                        // shows the retry prompt; a failed retry makes it 2, shows a toast and
                        // finishes as cancelled.
                        ++failCount;
                        if (failCount > 1) {
                            DialogHelper.showToast(activity, activity.getString(StringRes.message_failed_card_receipt_email_1, cardEmail), Toast.LENGTH_SHORT);
                            cancelAlarmReservation(activity, /* remove */rcp.GetInt("Key_CallRcpKey_nTNo"));
                            // 취소 되었습니다.
                            DialogHelper.showMessage(activity, //
                                    /* msg */ message, //
                                    /* bFinish */false, /* bCancelable */false, //
                                    /* callback  */(params) -> {
                                        if (callback != null) {
                                            callback.run();
                                        }
                                    },
                                    /* cancelCallback */null);
                            return;
                        }
                        DialogHelper.dismissProgress();
                        DialogHelper.showMessage(activity, //
                                /* msg */activity.getString(StringRes.message_failed_card_receipt_email, cardEmail), //
                                /* positive */activity.getString(StringRes.ok), //
                                /* negative */activity.getString(StringRes.cancel), //
                                /* bFinish */true, /* bCancelable */true, //
                                /* callback  */(params) -> {
                                    // Retrying starts a new task recursively and keeps the same
                                    // failCount, which is what lets the counter reach 2.
                                    resendCancelEmail(activity, rcp, callback, message);
                                }, //
                                /* cancelCallback */(params) -> {
                                    cancelAlarmReservation(activity, /* remove */rcp.GetInt("Key_CallRcpKey_nTNo"));
                                    // 취소되었습니다.
                                    DialogHelper.showMessage(activity, //
                                            /* msg */ message, //
                                            /* bFinish */false, /* bCancelable */false, //
                                            /* callback  */(p) -> {
                                                if (callback != null) {
                                                    callback.run();
                                                }
                                            },
                                            /* cancelCallback */null);
                                });
                    }
                }
            }.execute();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 카드 메일 전송 실패 후 다시 보낼경우
     *
     * @param activity
     * @param rcp
     * @param callback
     */
    public void resendOrderEmail(final BaseActivity activity,
                                 final Params rcp,
                                 final Runnable callback) {
        try {
            // Retries the order receipt email. Success runs callback, the second failure gives up
            // with a toast, and the first failure asks again.
            new BackgroundTask<Void, Void, Boolean>() {
                String cardEmail;

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(activity);
                }

                @Override
                public Boolean doInBackground(Void... params) {

                    cardEmail = rcp.GetString("Key_CardKey_sEmail");
                    if (TextUtils.isEmpty(cardEmail)) {
                        cardEmail = Prefs.GetValue(activity, "Key_SettingKey_sCardEmail", "");
                    }

                    return AppManager.getInstance().sendCardReceipt(rcp.GetInt("Key_CallRcpKey_nTNo"), cardEmail, activity);
                }

                @Override
                public void onPostExecute(Boolean r) {
                    if (r) {
                        if (callback != null) {
                            callback.run();
                        }
                    } else {
                        ++failCount;
                        if (failCount > 1) {
                            DialogHelper.showToast(activity, activity.getString(StringRes.message_failed_card_receipt_email_1, cardEmail), Toast.LENGTH_SHORT);
                            if (callback != null) {
                                callback.run();
                            }
                            return;
                        }
                        DialogHelper.dismissProgress();
                        DialogHelper.showMessage(activity, /* msg */activity.getString(StringRes.message_failed_card_receipt_email, cardEmail), //
                                /* positive */activity.getString(StringRes.ok), //
                                /* negative */activity.getString(StringRes.cancel), //
                                /* bFinish */true, /* bCancelable */true, //
                                /* callback  */(params) -> {
                                    resendOrderEmail(activity, rcp, callback);
                                },
                                /* cancelCallback */(params) -> {
                                    if (callback != null) {
                                        callback.run();
                                    }
                                });
                    }
                }
            }.execute();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 업체지원이 적용된 요금에 대한 결제수단을 설정한다.
     * 
     * @param activity
     * @param rcp
     * @param callback
     */
    public final void applyUpCustomerPayType(final BaseActivity activity,
                                             final Params rcp,
                                             final Runnable callback) {

        try {

            // Pay types other than 0 and 1 cannot be settled in the app: the user is shown the
            // method name and offered a call to the company. An empty method name returns
            // silently.
            if (rcp.GetInt("Key_UpCustomerKey_nPayType") != 0
                && rcp.GetInt("Key_UpCustomerKey_nPayType") != 1) {
                final String payType = AppConstants.PaymentMethod.getName(rcp.GetInt("Key_UpCustomerKey_nPayType"));
                if (TextUtils.isEmpty(payType)) {
                    return;
                }

                // 업체지원 결제수단을 처리하기 위에 회사에서 처리가 필요합니다.

                DialogHelper.showMessage(activity, activity.getString(StringRes.message_call_center_for_up_customer_pay_type, payType),
                                         /* positive */activity.getString(StringRes.word_call_phone_manger),
                                         /* negative */activity.getString(StringRes.cancel),
                                         /* bFinish */true, /* bCancelable */true,
                                         /* callback  */ new Callback() {
                                             @Override
                                             public void run(final Object... params) {
                                                 try {

                                                     // The company number is normalised with
                                                     // DeviceUtils.phoneNumber before dialing.
                                                     String sPhone = SessionManager.getInstance().getUser().GetString("Key_CompanyKey_sPhone");
                                                     sPhone = DeviceUtils.phoneNumber(sPhone);
                                                     AppUtils.MakeCall(activity, sPhone);

                                                 } catch (final Throwable cause) {
                                                     Logger.error(cause);
                                                 }
                                             }
                                         },
                                         /* cancelCallback */null);
                return;
            }

            new BackgroundTask2<Void, String>(activity.disposable()) {

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(activity);
                }

                @Override
                public String doInBackground(Void... params) {
                    // Sends the receipt number, pay type and added amount; the reply is null on
                    // connection failure, error text on rejection, and empty on success.
                    return SessionManager.getInstance().d2md_update_customer_up_charge(rcp.GetInt("Key_CallRcpKey_nTNo"),
                        rcp.GetInt("Key_UpCustomerKey_nPayType"), rcp.GetInt("Key_UpCustomerKey_nAdd"));
                }

                @Override
                public void onPostExecute(final String result) {
                    try {

                        DialogHelper.dismissProgress();

                        // Shared by all three result dialogs: it clears the up-customer keys from
                        // rcp and then runs callback. With a null callback the keys are left in
                        // place.
                        final Callback checkCallback = new Callback() {

                            @Override
                            public void run(final Object... params) {
                                if (callback == null) {
                                    return;
                                }
                                try {

                                    UpCustomerKeys.clear(rcp);
                                    callback.run();

                                } catch (Throwable cause) {
                                    Logger.error(cause);
                                }
                            }
                        };

                        if (result == null) {
                            DialogHelper.showMessage(activity, /* msg */activity.getString(StringRes.app_message_fail_connect_server), //
                                /* bFinish */false, /* bCancelable */false, //
                                /* callback  */checkCallback, //
                                /* cancelCallback */null);

                            return;
                        }

                        if (!TextUtils.isEmpty(result)) {
                            DialogHelper.showMessage(activity, /* msg */result, //
                                /* bFinish */false, /* bCancelable */false, //
                                /* callback  */checkCallback, //
                                /* cancelCallback */null);
                            return;
                        }

                        // A positive added amount shows the increase message; zero or a negative
                        // amount shows the decrease message.
                        int nStringId = StringRes.message_success_down_customer;
                        if (rcp.GetInt("Key_UpCustomerKey_nAdd") > 0) {
                            nStringId = StringRes.message_success_up_customer;
                        }

                        DialogHelper.showMessage(activity, /* msg */activity.getString(nStringId), //
                            /* bFinish */false, /* bCancelable */false, //
                            /* callback  */checkCallback, //
                            /* cancelCallback */null);

                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                }
            }.execute();

        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * 요금 결제를 위한 카드 영수증을 메일로 전송한다.
     *
     * @param index
     * @param email
     * @param context
     * @return
     */
    public boolean sendCardReceipt(final int index, final String email, final Context context) {
        // Sends the card receipt for receipt number index. Each step returns false on failure:
        // missing email, missing mail info, empty body, SMTP send, and the resend log insert. true
        // therefore means the mail was sent and logged.
        try {
            if (TextUtils.isEmpty(email)) {
                return false;
            }

            final Params param = SessionManager.getInstance().d2md_select_card_mail_info_1(index);
            if (param == null) {
                final String error = "Failed to select card payment information...";
                Logger.error(error);
                DialogHelper.showToast(context, error, Toast.LENGTH_LONG);
                return false;
            }

            final String body = buildReceiptBody(param);
            if (TextUtils.isEmpty(body)) {
                final String error = "Failed to conversion receipt data...";
                Logger.error(error);
                DialogHelper.showToast(context, error, Toast.LENGTH_LONG);
                return false;
            }

            // SMTP server, port and credentials come from the server's mail info for this receipt,
            // not from app settings.
            final MailConfig config = new MailConfig(
                /* server */param.GetString("Key_ReceiptKey_sSmtpServer"),
                /* port */param.GetString("Key_ReceiptKey_sSmtpServerPort"),
                /* user */param.GetString("Key_ReceiptKey_sSmtpLoginID"),
                /* password */param.GetString("Key_ReceiptKey_sSmtpLoginPW")
            );
            final MailContent content = new MailContent(
                /* subject */param.GetString("Key_ReceiptKey_sEmailTitle"),
                /* body */body,
                /* to */email);
            if (!MailSender.sendMail(config, content)) {
                Logger.error("Failed to send email");
                return false;
            }

            if (!SessionManager.getInstance().d2md_insert_card_pay_resend_mail_log(index, email)) {
                Logger.error("Failed to db logging");
                return false;
            }

            return true;

        } catch (Throwable cause) {
            Logger.error(cause);
            DialogHelper.showToast(context, cause.getMessage(), Toast.LENGTH_LONG);
        }
        return false;
    }

    /**
     * 설정한 시간에 울리는 알람을 등록한다.
     *
     * @param context
     * @param nTNo
     * @param text
     * @param t0
     */
    public void setAlarmReservation(final Context context,
                                    final int nTNo,
                                    final String text,
                                    final Calendar t0) {

        // Schedules an exact wake-up alarm at t0 that broadcasts to AlarmReceiver with the receipt
        // number and message text.
        try {
            final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            final Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("com.lantevik.smartapp.ALARM_START");
            intent.putExtra("Key_ActionKey_nAction", 3);
            intent.putExtra("Key_ActionKey_nSub", 1002);
            intent.putExtra("Key_CallRcpKey_nTNo", nTNo);
            intent.putExtra("Key_ValueKey_STRING", text);
            // requestCode is the receipt number, and FLAG_UPDATE_CURRENT replaces the extras of an
            // existing alarm, so rescheduling a receipt moves its single alarm instead of adding
            // another.
            final PendingIntent pi = PendingIntent.getBroadcast(context, /* requestCode */nTNo, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (pi == null)
                return;
            // RTC_WAKEUP with setExactAndAllowWhileIdle fires at wall-clock time t0 even in device
            // idle mode.
            am.setExactAndAllowWhileIdle(/* type */AlarmManager.RTC_WAKEUP, /* trigerAtMillis */t0.getTimeInMillis(), pi);

            final SmartAppDbHelper sqlManager = SessionManager.getInstance().getSqlManager();
            if (sqlManager != null) {
                // The database record lets cancelAlarmReservation see that an alarm exists for
                // this receipt.
                sqlManager.addAlarmRcp(nTNo, t0);
            }

        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * 설정된 운행방법을 저장한다.
     * 
     * @param mode
     */
    public synchronized void setMode(final AppConstants.CallType mode) {
        this.mode = mode;
    }

    public synchronized void setOrderType(final int mOrderType) {
        this.mOrderType = mOrderType;
    }

    /**
     * 요금 배분을 실행한다.
     * 
     * @param rcp
     * @return
     */
    public boolean setRcpCharge(final Params rcp) {

        // Splits the order's charge across cash, card and credit and writes back all five payment
        // fields only if any of them changed. It returns true when rcp changed, including a flip
        // of the corporate flag. The amount to collect is add charge + charge - mileage; for
        // example 2,000 + 20,000 - 3,000 = 19,000.
        boolean bRefresh = false;
        try {

            final Params user = SessionManager.getInstance().getUser();
            final int nCharge = rcp.GetInt("Key_CallRcpChargeKey_nCharge");
            final int nMileage = rcp.GetInt("Key_CallRcpKey_nMileage");
            final int nReqCharge = rcp.GetInt("Key_CallRcpKey_nAddCharge") + nCharge - nMileage;
            // Card use needs both the user's card permission and a positive charge.
            final boolean bUseCard = user.GetBoolean("Key_CallKey_bUseCard") && nCharge > 0;

            AppConstants.PaymentType nFeeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
            int nPayType = rcp.GetInt("Key_CallRcpKey_nPayType");
            int nCash = rcp.GetInt("Key_CallRcpKey_nCash");
            int nCard = rcp.GetInt("Key_CallRcpKey_nCard");
            int nCredit = rcp.GetInt("Key_CallRcpKey_nCredit");

            final boolean isDev = SessionManager.getInstance().getApp_ui_type_1().equals("D");

            // UI type "D" never takes the corporate branch. Other users with a group number take
            // it when the order is corporate or private calls are disabled.
            if (!isDev &&
                    user.GetInt("Key_CallKey_nGNo") != 0 &&
                    (rcp.GetBoolean("Key_CallRcpKey_bGNo") || user.GetBoolean("Key_CallKey_bDisablePrivate"))) {
                // 기업콜 전용
                if (rcp.GetBoolean("Key_CallRcpKey_bGNo") == false) {
                    rcp.Set("Key_CallRcpKey_bGNo", true);
                    bRefresh = true;
                }
                if (nMileage != 0) rcp.Set("Key_CallRcpKey_nMileage", 0);
                nFeeType = AppConstants.PaymentType.Corporation;
                // Credit is the charge plus the mileage read before it was zeroed. For example,
                // charge 20,000 with mileage 3,000 gives credit 23,000, with cash and card set to
                // 0 and pay type 2.
                nCredit = nCharge + nMileage;
                nCash = nCard = 0;
                nPayType = 2;
            } else {
                if (rcp.GetBoolean("Key_CallRcpKey_bGNo") == true) {
                    rcp.Set("Key_CallRcpKey_bGNo", false);
                    bRefresh = true;
                }

                // Outside the corporate branch, the Corporation fee type, or any non-cash type
                // without card permission, falls back to Cash with pay type 0.
                if (nFeeType == AppConstants.PaymentType.Corporation || !bUseCard && nFeeType != AppConstants.PaymentType.Cash) {
                    nFeeType = AppConstants.PaymentType.Cash;
                    nPayType = 0;
                }

                // Pay type 2 is remapped: Cash gives 0, Card gives 114, and a mixed fee type gives
                // 114 when the card share exceeds the cash share, otherwise 0.
                if (nPayType == 2) {
                    if (nFeeType == AppConstants.PaymentType.Cash) {
                        nPayType = 0;
                    } else if (nFeeType == AppConstants.PaymentType.Card) {
                        nPayType = 114;
                    } else {
                        nPayType = nCard > nCash ? 114 : 0;
                    }
                }

                if (nFeeType == AppConstants.PaymentType.Cash) {

                    nCredit = 0;
                    nCard = 0;
                    nCash = nReqCharge;

                } else if (nFeeType == AppConstants.PaymentType.Card) {

                    nCredit = 0;
                    nCard = nReqCharge;
                    nCash = 0;

                } else if (nFeeType == AppConstants.PaymentType.CashCard) {
                    nCredit = 0;
                    // Adjusts the mixed split until cash + card equals the amount due. A shortfall
                    // goes to the preferred side (card for 114, otherwise cash). An excess is
                    // taken first from the other side and then from the preferred one. For
                    // example, due 19,000 with cash 5,000 and card 16,000 under 114 takes 2,000
                    // from cash, giving 3,000 + 16,000.
                    do {

                        if (nReqCharge == nCash + nCard) {
                            break;
                        }
                        if (nReqCharge > nCash + nCard) {
                            // 부족한 부분을 할당한다.
                            if (nPayType == 114) {
                                nCard += Math.abs((nReqCharge - (nCard + nCash)));
                            } else {
                                nCash += Math.abs((nReqCharge - (nCard + nCash)));
                            }

                        } else if (nReqCharge < nCash + nCard) {
                            // 초과된 부분에 대해 할당한다.
                            if (nPayType == 114) {
                                if (nCash > 0) {
                                    nCash -= Math.min(nCash, Math.abs((nCash + nCard) - nReqCharge));
                                    nCash = Math.max(nCash, 0);
                                    if ((nCash + nCard) == nReqCharge) {
                                        break;
                                    }
                                }
                                nCard -= Math.min(nCard, Math.abs((nCash + nCard) - nReqCharge));
                                nCard = Math.max(nCard, 0);
                            } else {
                                if (nCard > 0) {
                                    nCard -= Math.min(nCard, Math.abs((nCash + nCard) - nReqCharge));
                                    nCard = Math.max(nCard, 0);
                                    if ((nCash + nCard) == nReqCharge) {
                                        break;
                                    }
                                }
                                nCash -= Math.min(nCash, Math.abs((nCash + nCard) - nReqCharge));
                                nCash = Math.max(nCash, 0);
                            }
                        }

                    } while ((nCash + nCard) != nReqCharge);
                }
            }

            // All five fields are written together, and only when at least one differs from what
            // rcp holds.
            if (nFeeType != AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"))
                || nPayType != rcp.GetInt("Key_CallRcpKey_nPayType")
                || nCash != rcp.GetInt("Key_CallRcpKey_nCash")
                || nCard != rcp.GetInt("Key_CallRcpKey_nCard")
                || nCredit != rcp.GetInt("Key_CallRcpKey_nCredit")) {

                bRefresh = true;

                rcp.Set("Key_CallRcpKey_nFeeType", nFeeType.id);
                rcp.Set("Key_CallRcpKey_nPayType", nPayType);
                rcp.Set("Key_CallRcpKey_nCash", nCash);
                rcp.Set("Key_CallRcpKey_nCard", nCard);
                rcp.Set("Key_CallRcpKey_nCredit", nCredit);
            }

        } catch (Throwable cause) {
            Logger.error(cause);
        }

        return bRefresh;
    }

    /**
     * 예약관련 마일리지/결제정보를 설정한다.
     *
     * @param rcp
     * @param result
     * @return
     */
    public boolean setRcpMileage(final Params rcp, final AppConstants.NumberSetting result) {

        // Fills result with the allowed mileage range and clamps the order's mileage into it,
        // returning true when rcp changed.
        boolean bRefresh = false;

        try {
            final Params user = SessionManager.getInstance().getUser();

            // 전체요금을 조사한다.
            final int nCharge = rcp.GetInt("Key_CallRcpChargeKey_nCharge") + rcp.GetInt("Key_CallRcpKey_nAddCharge");

            // 단위를 로드한다.
            int nRcpMileageUnit = user.GetInt("Key_CallKey_nRcpMileageUnit");
            // A unit of 0 or less falls back to 1,000.
            if (nRcpMileageUnit <= 0) {
                nRcpMileageUnit = 1000;
            }

            // 최소 마일리지 금액을 단위에 맞춰 올림한다.
            int nMinRcpMileage = user.GetInt("Key_CallKey_nMinRcpMileage");
            // Rounds the minimum up to the unit; for example 2,500 with unit 1,000 becomes 3,000,
            // and a negative minimum ends at 0.
            if (nMinRcpMileage % nRcpMileageUnit > 0) {
                nMinRcpMileage += nRcpMileageUnit - nMinRcpMileage % nRcpMileageUnit;
            }
            if (nMinRcpMileage < 0) {
                nMinRcpMileage = 0;
            }

            // 최대 마일리지 금액을 결정하고 단위에 맞춰 내림한다.
            int nMaxRcpMileage = Math.min(nCharge, Math.min(user.GetInt("Key_MileageKey_nUser"), user.GetInt("Key_CallKey_nMaxRcpMileage")));
            if (nMaxRcpMileage > 0) {
                nMaxRcpMileage -= nMaxRcpMileage % nRcpMileageUnit;
            }
            if (nMaxRcpMileage < 0) {
                nMaxRcpMileage = 0;
            }

            boolean bAble = true;
            // Corporate orders force the Corporation fee type and zero mileage, and disable the
            // range.
            if (rcp.GetBoolean("Key_CallRcpKey_bGNo")) {

                // 법인콜은 마일리지를 사용하지 않는다.
                final AppConstants.PaymentType nFeeType = AppConstants.PaymentType.get(rcp.GetInt("Key_CallRcpKey_nFeeType"));
                final int nMileage = rcp.GetInt("Key_CallRcpKey_nMileage");
                if (nFeeType != AppConstants.PaymentType.Corporation || nMileage != 0) {
                    rcp.Set("Key_CallRcpKey_nFeeType", AppConstants.PaymentType.Corporation.id);
                    rcp.Set("Key_CallRcpKey_nMileage", 0);
                    bRefresh = true;
                }
                bAble = false;
                nMinRcpMileage = 0;
                nMaxRcpMileage = 0;
            }

            // 마일리지 사용이 허용되지 않거나, 최소마일리지 또는 요금이 0 이하인 경우
            if (!user.GetBoolean("Key_CallKey_bUseMileage") || !(nMinRcpMileage > 0) || !(rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0)) {

                // 마일리지를 사용할 수 없다.
                if (rcp.GetInt("Key_CallRcpKey_nMileage") != 0) {
                    rcp.Set("Key_CallRcpKey_nMileage", 0);
                    bRefresh = true;
                }
                bAble = false;
                nMinRcpMileage = 0;
                nMaxRcpMileage = 0;
            }

            if (bAble && (nMinRcpMileage <= 0 || nMaxRcpMileage <= 0)) {

                bAble = false;
                nMinRcpMileage = 0;
                nMaxRcpMileage = 0;
            }

            // 최대보유금액이 최소보유 금액보다 작은경우 비활성화 시킨다.
            if (bAble && nMaxRcpMileage < nMinRcpMileage) {
                bAble = false;
            }

            // 비교해서 다를때만 갱신한다.
            if (result.min != nMinRcpMileage || result.max != nMaxRcpMileage || result.unit != nRcpMileageUnit || result.enabled != bAble) {
                result.min = nMinRcpMileage;
                result.max = nMaxRcpMileage;
                result.unit = nRcpMileageUnit;
                result.enabled = bAble;
            }

            // Clamps a non-zero mileage into range and zeroes it when disabled. For example, 1,000
            // with a minimum of 3,000 becomes 3,000; 15,000 with a maximum of 12,000 becomes
            // 12,000. A mileage of 0 stays 0.
            int nRcpMileage = rcp.GetInt("Key_CallRcpKey_nMileage");
            if (nRcpMileage != 0 && nRcpMileage < nMinRcpMileage) {
                nRcpMileage = nMinRcpMileage;
            }

            if (nRcpMileage != 0 && nRcpMileage > nMaxRcpMileage) {
                nRcpMileage = nMaxRcpMileage;
            }

            if (nRcpMileage != 0 && !bAble) {
                nRcpMileage = 0;
            }

            if (nRcpMileage != rcp.GetInt("Key_CallRcpKey_nMileage")) {

                rcp.Set("Key_CallRcpKey_nMileage", nRcpMileage);
                bRefresh = true;
            }

        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return bRefresh;
    }

    /**
     * 업체지원 금액 배정을 시작한다.
     * 
     * @param activity
     * @param order
     * @param pushMode
     * @param callback
     */
    public void upCustomerCharge(final BaseActivity activity,
                                 final Params order,
                                 final AppConstants.PushMode pushMode,
                                 final Runnable callback) {
        try {

            // Checks whether the company will support an added charge, then lets the user choose
            // how that support is paid.
            new BackgroundTask2<Void, Pair<String, Params>>(activity.disposable()) {

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(activity);
                }

                @Override
                public Pair<String, Params> doInBackground(Void... params) {
                    try {
                        // The FCM push mode is passed as a boolean flag; the reply pairs error
                        // text (first) with the support data (second).
                        return SessionManager.getInstance().d2md_select_customer_up_charge(order.GetInt("Key_CallRcpKey_nTNo"), (pushMode == AppConstants.PushMode.FCM));
                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                    return null;
                }

                // Expects params[0] to be the chosen pay type as an Integer; it stores it on rcp
                // and hands over to applyUpCustomerPayType. Any exception here is dropped.
                private void applyPayTypeAndRun(final Params rcp, final BaseActivity activity, final Runnable callback, final Object[] params){
                    try {
                        final int wParam = (Integer) params[0];
                        rcp.Set("Key_UpCustomerKey_nPayType", wParam);
                        applyUpCustomerPayType(activity, rcp, callback);
                    } catch (Throwable e) {
                    }
                }

                @Override
                public void onPostExecute(Pair<String, Params> result) {
                    try {

                        DialogHelper.dismissProgress();

                        if (result == null) {
                            DialogHelper.showMessage(activity, activity.getString(StringRes.app_message_fail_connect_server), //
                                /* bFinish */false, /* bCancelable */true, //
                                /* callback  */null, //
                                /* cancelCallback */null);
                            return;
                        }
                        final String error = result.first;
                        if (error != null && !TextUtils.isEmpty(error)) {
                            DialogHelper.showMessage(activity, error, //
                                /* bFinish */false, /* bCancelable */true, //
                                /* callback  */null, //
                                /* cancelCallback */null);
                            return;
                        }
                        final Params rcp = result.second;
                        if (rcp == null || !rcp.GetBoolean("Key_UpCustomerKey_bAble")) {
                            // 업체지원이 비활성화 되었습니다.
                            DialogHelper.showMessage(activity, activity.getString(StringRes.message_disable_up_customer), //
                                /* bFinish */false, /* bCancelable */true, //
                                /* callback  */null, //
                                /* cancelCallback */null);
                            return;
                        }
                        final int nAdd = order.GetInt("Key_UpCustomerKey_nAdd");
                        // A requested addition above the server's maximum is refused before any
                        // pay-type choice.
                        if (nAdd > rcp.GetInt("Key_UpCustomerKey_nMaxCharge")) {
                            // 업체지원 최대 요청금액을 초과하였습니다.
                            DialogHelper.showMessage(activity, activity.getString(StringRes.message_excess_up_customer), //
                                /* bFinish */false, /* bCancelable */true, //
                                /* callback  */null, //
                                /* cancelCallback */null);
                            return;
                        }

                        // Merging the server data could overwrite the requested addition, so it is
                        // written back right afterwards.
                        order.Set(rcp);
                        order.Set("Key_UpCustomerKey_nAdd", nAdd);

                        DialogHelper.showUpCustomerPayType(activity, order,
                                                           (param) -> applyPayTypeAndRun(order, activity, callback, param)
                        );

                    } catch (Throwable cause) {
                        Logger.error(cause);
                    }
                }
            }.execute();

        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    public void upCustomerChargeTest(final BaseActivity activity,
            final Params rcp,
                                     final AppConstants.PushMode pushMode,
                                     final Runnable callback) {
        try {

            // Same flow as upCustomerCharge, carried out by SelectUpChargeTask.
            new SelectUpChargeTask(
                this, activity.disposable(), activity, rcp, pushMode, callback).execute();

        } catch (Throwable cause) {
            Logger.error(cause);
        }
    }

    /**
     * 예약을 신청처리한다.
     * 
     * @param activity
     * @param rcp
     * @param locations
     * @param callback
     */
    public void order(final BaseActivity activity, final Params rcp, final ArrayList<Params> locations, final Runnable callback) {
        // Submits an order: it fills in a missing corporate charge, takes the card payment if one
        // applies, inserts the order, and then sends the receipt. The body uses do { } while
        // (false) so each break jumps straight to the finally handling.
        new BackgroundTask<Void, Void, Params>() {

            @Override
            public void onPreExecute() {
                DialogHelper.showProgress(activity);
            }

            @Override
            public Params doInBackground(Void... params) {

                boolean bSendFailed = false;
                Params result = null;
                try {

                    do {

                        // 법인콜의 요금이 없으면 경로와 요금을 다시 조회한다.
                        if (rcp.GetBoolean("Key_CallRcpKey_bGNo") && rcp.GetInt("Key_CallRcpChargeKey_nCharge") <= 0) {
                            // A corporate order without a charge reuses an existing route when
                            // distance and count are positive. Otherwise it searches with option
                            // 1, falls back to 0, and replaces the route keys with the result.
                            if (rcp.GetInt("Key_RouteKey_nTotalDistance") > 0 && rcp.GetInt("Key_RouteKey_nCount") > 0) {
                            } else {
                                Params search = SessionManager.getInstance().app_sync_search_route(locations, 1);
                                if (search == null) {
                                    search = SessionManager.getInstance().app_sync_search_route(locations, 0);
                                }
                                RouteKeys.clear(rcp);
                                rcp.Set(search);
                            }
                            // 다시 요금탐색
                            final Params charge = SessionManager.getInstance().d2md_select_charge(rcp, locations);

                            if (charge != null) {
                                rcp.Set(charge);
                                // Mileage is settled before the split, because setRcpCharge
                                // subtracts mileage from the amount due; the NumberSetting here is
                                // discarded.
                                setRcpMileage(rcp, new AppConstants.NumberSetting());
                                setRcpCharge(rcp);
                            }
                        }

                        // 카드 결제
                        if (rcp.GetInt("Key_CallRcpKey_nCard") > 0 && rcp.GetInt("Key_CardKey_nDefaultCharge") == rcp.GetInt("Key_CallRcpKey_nCard")) {

                            // 카드인 경우
                            final Params payment = SessionManager.getInstance().app_sync_card_payment(rcp);
                            // A null reply, a non-zero status or a zero OID counts as failure. A
                            // null reply also sets bSendFailed so the connection is reset, and the
                            // receipt number is cleared so onPostExecute shows the error.
                            if (payment == null || payment.GetInt("Key_ValueKey_INT") != 0 || payment.GetInt("Key_CardKey_nOID") == 0) {

                                // 카드등록에 실패한 건을 자동 처리한다.
                                fail();

                                if (payment == null) {
                                    bSendFailed = true;
                                }
                                result = payment != null ? payment : new Params();
                                // 카드 결제중 오류가 발생 했습니다.
                                final String error = !TextUtils.isEmpty(result.GetString("Key_ValueKey_STRING")) ? result.GetString("Key_ValueKey_STRING")
                                        : activity.getString(StringRes.message_fail_card_payment);
                                result.Clear("Key_CallRcpKey_nTNo");
                                result.Set("Key_ValueKey_STRING", error);
                                break;
                            }
                            rcp.Set("Key_CardKey_nOID", payment.GetInt("Key_CardKey_nOID"));
                        }

                        // 콜 신청
                        result = SessionManager.getInstance().d2md_insert_dordertoday_logi_app(rcp, locations, false);
                        // A null insert reply is treated as a send failure, which later triggers
                        // the reconnect in do_fail.
                        if (result == null) {
                            bSendFailed = true;
                            break;
                        } else {
                            // The receipt email goes out only for a card payment with a positive
                            // default charge; every other case sets sendFailed true so no resend
                            // prompt appears.
                            if (rcp.GetInt("Key_CardKey_nOID") != 0 && rcp.GetInt("Key_CardKey_nDefaultCharge") > 0) {
                                String email = rcp.GetString("Key_CardKey_sEmail");
                                if (TextUtils.isEmpty(email)) {
                                    email = Prefs.GetValue(activity, "Key_SettingKey_sCardEmail", "");
                                }
                                if (!TextUtils.isEmpty(email)) {
                                    boolean bSuccessSendMail = sendCardReceipt(result.GetInt("Key_CallRcpKey_nTNo"), email, activity);
                                    if(bSuccessSendMail == false) {
                                        Logger.error("Failed to card receipt...");
                                    }
                                    sendFailed = bSuccessSendMail;
                                } else {
                                    sendFailed = true;
                                }
                            } else {
                                sendFailed = true;
                            }
                            final int nCno = result.GetInt("Key_LoginKey_nCNo");

                            final Params user = SessionManager.getInstance().getUser();

                            // When the server assigns a different customer number, the session
                            // switches to it if app_change_cno succeeds, then pauses 100 ms.
                            if (nCno != 0 && user.GetInt("Key_LoginKey_nCNo") != nCno) {

                                if (SessionManager.getInstance().app_change_cno(user.GetInt("Key_LoginKey_nCompanyId"), nCno)) {
                                    user.Set("Key_LoginKey_nCNo", nCno);
                                }
                                DeviceUtils.sleep(100);
                            }
                            if (result.GetInt("Key_CallRcpKey_nTNo") != 0) {
                                if (TextUtils.isEmpty(result.GetString("Key_ValueKey_STRING"))) {

                                    // 사용자 정보를 업데이트 한다.
                                    AppManager.getInstance().refreshUser();
                                }
                            }
                        }
                        break;

                    } while (false);

                } catch (Throwable cause) {
                    Logger.error(cause);
                    result = null;
                } finally {
                    try {
                        // Posts do_fail to the app handler with the captured bSendFailed, so the
                        // reconnect and the pending-card thread start from the handler's thread. A
                        // null handler skips it, and if getting the handler throws, do_fail runs
                        // here directly.
                        final Handler handler = activity.getAppHandler();
                        if (handler != null) {
                            final boolean bFailed = bSendFailed;
                            handler.post(() -> doFailFrom(bFailed));
                        }
                    } catch (Throwable cause) {
                        Logger.error(cause);
                        do_fail(bSendFailed);
                    }
                }

                return result;
            }

            // Resets failCount before the first resend so the two-failure limit counts from zero.
            private void resendOrderEmailFrom(final BaseActivity activity, final Params rcp, final Runnable callback, final Object[] params){
                failCount = 0;
                resendOrderEmail(activity, rcp, callback);
            }
            private void doFailFrom(final boolean bSendFailed){
                do_fail(bSendFailed);
            }
            @Override
            public void onPostExecute(Params results) {
                try {

                    DialogHelper.dismissProgress();

                    // The receipt number is cleared first, so a failed submission never leaves a
                    // stale number on rcp.
                    rcp.Clear("Key_CallRcpKey_nTNo");

                    final int nTNo = results != null ? results.GetInt("Key_CallRcpKey_nTNo") : 0;
                    // A null result shows the generic failure; a zero receipt number or any error
                    // text also ends here with a message.
                    final String error = results != null ? results.GetString("Key_ValueKey_STRING") : activity.getString(StringRes.message_fail_call_rcp);
                    if (nTNo == 0 || !TextUtils.isEmpty(error)) {
                        // 예약신청 처리중 오류가 발생 하였습니다.
                        DialogHelper.showMessage(activity, TextUtils.isEmpty(error) ? activity.getString(StringRes.message_fail_call_rcp) : error, false, false, null, null);
                        return;
                    }

                    rcp.Set("Key_CallRcpKey_nTNo", nTNo);

                    final long nReserveTime = rcp.GetLong("Key_CallRcpKey_nReserveTime");
                    final int nAlarmGap = rcp.GetInt("Key_CallRcpKey_nReserveAlarm");
                    {
                        if (nReserveTime != 0) {
                            final SmartAppDbHelper sqlManager = SessionManager.getInstance().getSqlManager();
                            if (sqlManager != null) {
                                sqlManager.setRcpReservation(nTNo, nReserveTime, nAlarmGap);
                            }
                        }
                    }
                    // The alarm fires the reminder gap before the reservation. For example, a
                    // 15:00 reservation with a 30-minute gap rings at 14:30, and its text shows
                    // the 15:00 time.
                    if (nReserveTime != 0 && nAlarmGap != 0) {

                        final Calendar t1 = Calendar.getInstance();
                        t1.setTimeInMillis(nReserveTime);
                        final String text = activity.getString(
                            StringRes.message_ready_reserve_time_rcp, AppConstants.DateFormats.DateTimeMinAlarm.format(t1.getTime()));

                        t1.add(Calendar.MINUTE, nAlarmGap * -1);
                        setAlarmReservation(activity, nTNo, text, t1);
                    }
                    {
                        // Saves the fee type as the next order's default; a mixed cash-and-card
                        // choice is saved as Card.
                        int nFeeType = rcp.GetInt("Key_CallRcpKey_nFeeType");
                        if (nFeeType == AppConstants.PaymentType.CashCard.id) {
                            nFeeType = AppConstants.PaymentType.Card.id;
                        }
                        Prefs.SetValue(activity, "Key_SettingKey_bPrevPatymentType", nFeeType);
                    }
                    // sendFailed true means no receipt problem, so callback runs at once;
                    // otherwise the user may retry the email or skip it, and both end in callback.
                    if (sendFailed) {
                        callback.run();
                    } else {
                        String email = rcp.GetString("Key_CardKey_sEmail");
                        if (TextUtils.isEmpty(email)) {
                            email = Prefs.GetValue(activity, "Key_SettingKey_sCardEmail", "");
                        }
                        DialogHelper.showMessage(activity, //
                                activity.getString(StringRes.message_failed_card_receipt_email, email), //
                                                 /* positive */activity.getString(StringRes.ok), //
                                                 /* negative */activity.getString(StringRes.cancel), //
                                                 /* bFinish */true, /* bCancelable */true, //
                                /* callback  */(params) -> resendOrderEmailFrom(activity, rcp, callback, params), //
                                                 /* cancelCallback */(params) -> callback.run());
                    }
                } catch (Throwable cause) {
                    Logger.error(cause);
                }

            }

        }.execute();
    }

    /**
     * Checks the receipt first, which may rewrite its phone, then requires usable route points;
     * each failure shows its own toast.
     */
    public boolean isEnableOrder(final Context context, final Params rcp, final ArrayList<Params> locations) {
        try {
            if (!isEnableRcp(context, rcp)) {
                return false;
            }
            if (!SmartAppUtil.isEnableLocations(locations)) {
                DialogHelper.showToast(context, context.getString(StringRes.message_input_address), Toast.LENGTH_SHORT);
                return false;
            }
            return true;
        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return false;
    }

    /**
     * 주소가 없으면 좌표로 주소를 찾고, 있으면 좌표의 주소를 확인한다.
     *
     * @param context
     * @param address
     * @param x
     * @param y
     * @return
     */
    public synchronized Params coord2address(final Context context, final String address, final int x, final int y) {
        // With an empty address, a full POI-aware search from the coordinates is done; otherwise
        // only the reverse lookup is validated.
        try {
            if (TextUtils.isEmpty(address)) {
                return findAddressByCoord(context, x, y);
            }
            return coord2addressOnly(context, address, x, y);
        } catch (Throwable cause) {
            Logger.error(cause);
        }
        return null;
    }

    /**
     * Static accessors for sendFailed and failCount, used by helpers that hold an AppManager
     * reference.
     */
    public static boolean getSendFailed(AppManager manager) {
        return manager.sendFailed;
    }

    public static int getFailCount(AppManager manager) {
        return manager.failCount;
    }

    public static void setSendFailed(AppManager manager, boolean value) {
        manager.sendFailed = value;
    }

    public static void setFailCount(AppManager manager, int value) {
        manager.failCount = value;
    }

    /**
     * Static entry point that forwards to applyUpCustomerPayType on the given manager.
     */
    public static void applyUpCustomerPayTypeOf(
            AppManager manager,
            BaseActivity activity,
            Params rcp,
            Runnable callback) {
        manager.applyUpCustomerPayType(activity, rcp, callback);
    }

    /**
     * Lets other code reset or set the shared retry counter that call() uses.
     */
    public static void setCallRetryCount(int callRetryCount) {
        AppManager.callRetryCount = callRetryCount;
    }
}
