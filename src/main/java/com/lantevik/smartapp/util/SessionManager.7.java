package com.lantevik.smartapp.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lantevik.library.encoder.AppEncoder;

import app.auth.AuthToken;
import app.widget2.LocationIconCache;
import app.fragment.FragmentRegistry;
import app.net.RecordBuffer;
import app.net.SocketClient2;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.rallator.ServiceType;
import app.task.DeviceUtils;
import app.task.HandlerManager;
import app.core2.AppUtils;
import util.Logger;
import app.core2.Packet2;
import app.core2.Params;

public class SessionManager {
    public static SessionManager instance;
    public static final Object Obj = new Object();
    public Context MyContext = null;
    public SocketClient2 MyConn = null;
    public boolean isInitialized = false;
    public final ResultQueue MyPackets = new ResultQueue();
    /**
     * Volatile so the wait loop in ensureConnected sees the login flag change when another thread
     * sets it.
     */
    public volatile boolean initialized2 = false;
    public boolean running = false;
    public ServiceType serviceType = null;
    public String mPhone = "";
    public final Params mParam = new Params();
    public LocationTracker appLocationTracker = null;
    public String appUiType = "A";
    public String appUiType1 = "";
    public AuthToken appTokenStore = null;
    public boolean buildMode = false;
    public ClientHelper appReservationManager = null;
    public CacheDirectory appFileCache = null;
    public final java.util.concurrent.ExecutorService appExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Builds a client only when none exists. serviceType must already be set, because its ip and
     * port are read here. resume() checks this before calling.
     */
    public final void startCommunication() {
        try {
            if (MyConn == null) {
                Logger.d("app_comm_init");
                MyConn = new SocketClient2(12, false);
                MyConn.SetContext(MyContext);
                MyConn.SetCallback(new AppListener());
                MyConn.SetIp(serviceType.ip, serviceType.port);
                MyConn.TryFirstConnect();
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "ETC", "MainApp.app_comm_init", "", "", 0, "", 0, e.toString());
        }
    }

    public final void stopCommunication() {
        try {
            if (MyConn != null) {
                Logger.d("app_comm_release");
                // Stops activity before closing. Clearing MyConn lets the next startCommunication
                // build a fresh client.
                MyConn.AllStop();
                MyConn.Close();
                MyConn = null;
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "ETC", "MainApp.app_comm_release", "", "", 0, "", 0, e.toString());
        }
    }

    /**
     * status becomes the analytics event name. FirebaseAnalytics is fetched lazily from the given
     * context. eType must not be null.
     */
    public void onLogEvent(Context context, String status, String eType, String FT, String batchName, String pktName, int pktNum, String subPktName, int subPktNum, String p9) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        Logger.e("onLogEvent = " + status + " / eType = " + eType + " / FT = " + FT);

        Bundle logBundle = new Bundle();
        logBundle.putString("TYPE", eType);
        // SP events carry the procedure name. PKT and PKT_RECV events carry the packet name and
        // number, plus the sub-packet only when subPktName is non-empty.
        if (eType.equals("SP")) {
            logBundle.putString("SP_NAME", batchName);
        } else if (eType.equals("PKT") || eType.equals("PKT_RECV")) {
            logBundle.putString("PKT_NAME", pktName);
            logBundle.putInt("PKT_NUM", pktNum);
            if (!TextUtils.isEmpty(subPktName)) {
                logBundle.putString("SUB_PKT_NAME", subPktName);
                logBundle.putInt("SUB_PKT_NUM", subPktNum);
            }
        }

        logBundle.putString("FT_NAME", FT); // 함수이름
        logBundle.putString("VALUE", p9); // 값

        mFirebaseAnalytics.logEvent(status, logBundle);
    }

    /**
     * Returns false on failure. A failed call starts a reconnect only once logged in
     * (initialized2). A thrown exception returns false without reconnecting.
     */
    public final boolean execute2(RecordBuffer spq) {
        boolean bRet = false;

        try {
            bRet = spq.Execute(MyConn);
            if (!bRet) {
                if (initialized2) {
                    reconnect();
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "ETC", "MainApp.Execute", "", "", 0, "", 0, e.toString());
        }

        return bRet;
    }

    /**
     * Returns null when the send fails, no reply for tran arrives within lWaitUser, or anything
     * throws.
     */
    public Packet2 sendBinary(int tran, RecordBuffer recordSP, int timeout, int wait_box, long lWaitUser) {
        Packet2 pkt = null;
        try {
            // With no connection but a known service type, resume() first opens one through
            // startCommunication.
            if (MyConn == null && serviceType != null) {
                resume();
            }
            if (MyConn.SendBinary(tran, recordSP, timeout, wait_box)) {
                // Registers tran as expected before pop waits for the matching reply.
                MyPackets.ready(tran);
                pkt = MyPackets.pop(tran, lWaitUser);
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "PKT", "MainApp.sendBinary", "", "MkPacket.PT_APP_CLIENT", 11, "", tran, e.toString());
        }
        return pkt;
    }

    public void initialize(Context appContext) {
        try {
            if (isInitialized) {
                return;
            }

            Logger.d("");

            // Set before the setup work, so a second call returns at once instead of building
            // everything twice.
            isInitialized = true;

            AppEncoder.SetExternalKey(AppConstants.AppEncoderKey);

            MyContext = appContext;
            mPhone = DeviceUtils.phoneNumber(MyContext);
            mParam.clear();

            appLocationTracker = new LocationTracker(appContext);
            appTokenStore = new AuthToken();

            appReservationManager = new ClientHelper(appContext);
            appFileCache = new CacheDirectory(appContext, "SmartApp");

            FragmentRegistry.I().initialized((id, name) -> getFragmentType(id, name));

            appUiType = appContext.getResources().getString(StringRes.app_ui_type);
            appUiType1 = appContext.getResources().getString(StringRes.app_ui_type_1);

            buildMode = false;

        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "ETC", "MainApp.initialize", "", "", 0, "", 0, e.toString());
            // On failure, everything is torn down and the flag is reset so initialize can be tried
            // again. The UI then gets message 1 with false and the failure text.
            try {
                release();
                isInitialized = false;

                Bundle bundle = new Bundle();
                bundle.putBoolean("Key_ValueKey_BOOLEAN", false);
                bundle.putString("Key_ValueKey_STRING", appContext.getString(StringRes.app_message_fail_initialize));
                HandlerManager.I().sendMessage(1, bundle);
            } catch (Throwable e2) {
                Logger.e(e2);
                onLogEvent(MyContext, "ERROR", "ETC", "MainApp.initialize", "", "", 0, "", 0, e2.toString());
            }
        }
    }

    /**
     * No-op unless initialized and running. Each call runs reconnect2 on its own new thread, so
     * the caller is not blocked.
     */
    public void reconnect() {
        if (!isInitialized) {
            return;
        }

        if (!running) {
            return;
        }

        try {
            new Thread(this::reconnect2).start();
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "ETC", "MainApp.reconnect", "", "", 0, "", 0, e.toString());
        }
    }

    public void release() {
        try {
            Logger.d("");
            // Cleared first so reconnect() turns into a no-op while teardown runs.
            isInitialized = false;
            HandlerManager.I().clear();
            if (MyConn != null) {
                MyConn.AllStop();
                MyConn.Close();
            }
            MyConn = null;
            initialized2 = false;
            MyPackets.clear();
            if (appTokenStore != null) {
                appTokenStore.clear();
            }

            LocationIconCache.I().clear();

            appExecutor.shutdownNow();
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "ETC", "MainApp.release", "", "", 0, "", 0, e.toString());
        }
    }

    /**
     * True only with an existing connected socket and the login flag set.
     */
    public boolean isLogin() {
        synchronized (Obj) {
            boolean bRet = false;

            try {
                if (MyConn == null || !MyConn.IsConnected()) return bRet;
                bRet = initialized2;
            } catch (Throwable e) {
                Logger.e(e);
                onLogEvent(MyContext, "ERROR", "ETC", "MainApp.isLogin", "", "", 0, "", 0, e.toString());
            }

            return bRet;
        }
    }

    /**
     * Does nothing before a service type is chosen.
     */
    public void pause() {
        synchronized (Obj) {
            try {
                Logger.d("");
                if (serviceType == null) {
                    return;
                }
                if (MyConn != null) {
                    MyConn.pause();
                }
            } catch (Throwable e) {
                Logger.e(e);
                onLogEvent(MyContext, "ERROR", "ETC", "MainApp.pause", "", "", 0, "", 0, e.toString());
            }
        }
    }

    /**
     * Resumes an existing connection, or starts a new one when there is none. It does nothing
     * without a service type.
     */
    public void resume() {
        synchronized (Obj) {
            try {
                Logger.d("");

                if (serviceType == null) {
                    return;
                }

                if (MyConn != null) {
                    MyConn.resume();
                } else {
                    startCommunication();
                }
            } catch (Throwable e) {
                Logger.e(e);
                onLogEvent(MyContext, "ERROR", "ETC", "MainApp.resume", "", "", 0, "", 0, e.toString());
            }
        }
    }

    /**
     * Returns true only with a network, a connected socket and the login flag set. It returns
     * false at once when the network or the connection object is missing.
     */
    public final boolean ensureConnected() {
        boolean bRet = false;

        try {
            if (!DeviceUtils.networkConnected(MyContext)) {
                return bRet;
            }
            if (MyConn == null) {
                return bRet;
            }
            boolean connected = MyConn.IsConnected();
            bRet = (connected && initialized2);
            // Connected but not logged in yet: wait up to 5 seconds for the login
            if (!bRet && connected) {
                long lTimeout = System.currentTimeMillis() + 5000L;

                // Polls every 300 ms until the deadline, so about 17 checks at most. It stops
                // early with false if the network drops or MyConn is cleared from another thread
                // during the wait.
                while (System.currentTimeMillis() <= lTimeout) {
                    if (!DeviceUtils.networkConnected(MyContext)) {
                        return false;
                    }
                    if (MyConn == null) {
                        return false;
                    }
                    bRet = (MyConn != null && MyConn.IsConnected() && initialized2);
                    if (bRet) {
                        break;
                    }
                    DeviceUtils.sleep(300);
                }

                // One last check after the deadline, since the login may have finished during the
                // final sleep.
                if (!bRet) {
                    bRet = MyConn != null && MyConn.IsConnected() && initialized2;
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "ETC", "MainApp.login", "", "", 0, "", 0, e.toString());
        }

        return bRet;
    }

    /**
     * Unknown service types, including null, give an empty code.
     */
    public final String getProductCode() {
        if (serviceType == AppConstants.RallaTor || serviceType == AppConstants.RallaTorNew) {
            return "164d";
        } else if (serviceType == AppConstants.SmartQuick) {
            return "173m";
        } else {
            return "";
        }
    }

    /**
     * Falls back to 7 when the resource is empty or not an integer.
     */
    public int getReservationDayMax() {
        int result;
        String strDay = MyContext.getString(StringRes.reservation_day_max);
        Logger.d("strDay = " + strDay);
        try {
            if (strDay.isEmpty()) {
                result = 7;
            } else {
                result = Integer.parseInt(strDay);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 7;
        }

        return result;
    }

    // Ids from 2000000 up are li ids; they are replaced by the id of their parent dong
    public void li_id(Params param) {
        try {
            int liID = 0;

            // A dong id of 2000000 or more is a li id. It is swapped for its parent dong, and liID
            // keeps the original. For example, 2000123 could become a parent id like 1100 while
            // liID stays 2000123.
            if (param.GetInt("Key_LocationKey_nDongID") >= 2000000) {
                liID = param.GetInt("Key_LocationKey_nDongID");

                param.Set("Key_LocationKey_nDongID", d2md_select_li_get_parent_dong_id(param.GetInt("Key_LocationKey_nDongID")));

                // If the real dong id was the same li id, it follows to the same parent, so the
                // two fields keep pointing at one place.
                if (param.GetInt("Key_LocationKey_nRealDongID") == liID) {
                    param.Set("Key_LocationKey_nRealDongID", param.GetInt("Key_LocationKey_nDongID"));
                }

                // The lookup gave back the same id, so no parent was found. No li id is recorded
                // from nDongID.
                if (liID == param.GetInt("Key_LocationKey_nDongID")) {
                    liID = 0;
                }
            }

            // This block overwrites liID even with 0. An unresolvable real li id clears the li id
            // taken from nDongID.
            if (param.GetInt("Key_LocationKey_nRealDongID") >= 2000000) {
                int realID = param.GetInt("Key_LocationKey_nRealDongID");

                param.Set("Key_LocationKey_nRealDongID", d2md_select_li_get_parent_dong_id(param.GetInt("Key_LocationKey_nRealDongID")));

                if (realID == param.GetInt("Key_LocationKey_nRealDongID")) {
                    realID = 0;
                }

                liID = realID;
            }

            // The near POI id is converted the same way but never feeds liID.
            if (param.GetInt("Key_LocationKey_nNearPoiDongID") >= 2000000) {
                param.Set("Key_LocationKey_nNearPoiDongID", d2md_select_li_get_parent_dong_id(param.GetInt("Key_LocationKey_nNearPoiDongID")));
            }

            // An nLiID that is already set is never overwritten.
            if ((liID != 0) && (param.GetInt("Key_LocationKey_nLiID") == 0)) {
                param.Set("Key_LocationKey_nLiID", liID);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    public String getAccidentUrl(String imgUrl) {
        try {
            if (TextUtils.isEmpty(imgUrl)) {
                return "";

            } else if (imgUrl.startsWith("http")) {
                // Matches both http and https, and returns the address unchanged.
                return imgUrl;

            } else if (imgUrl.startsWith("/")) {
                // A leading slash is appended straight to the base address.
                return MyContext.getString(StringRes.accident_url) + imgUrl;

            } else {
                // A relative path is joined to the base with a "/" separator.
                return AppUtils.formatJoinString("/", MyContext.getString(StringRes.accident_url), imgUrl);
            }

        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "ETC", "MainApp.getAccidentUrl", "", "", 0, "", 0, e.toString());
            return imgUrl;
        }
    }

    /**
     * Returns null when not connected or the call fails.
     */
    public Params d2md_select_user_agree() {
        try {
            if (!ensureConnected()) {
                return null;
            }

            Logger.d("d2md_select_user_agree_1");
            RecordBuffer spq = new RecordBuffer("d2md_select_user_agree_1");
            if (execute2(spq)) {
                Params pm = new Params();

                // Result columns 0–2 form the service text and 4–6 the location text, each joined
                // by a blank line. Column 3 alone is the privacy text.
                String strService = replaceAgreeMessage(AppUtils.formatJoinString("\n\n", spq.GetValueString(0), spq.GetValueString(1), spq.GetValueString(2)));
                String strPrivate = replaceAgreeMessage(spq.GetValueString(3));
                String strLocation = replaceAgreeMessage(AppUtils.formatJoinString("\n\n", spq.GetValueString(4), spq.GetValueString(5), spq.GetValueString(6)));

                pm.Set("Key_AgreeMessageKey_sService", strService);
                pm.Set("Key_AgreeMessageKey_sPrivate", strPrivate);
                pm.Set("Key_AgreeMessageKey_sLocation", strLocation);
                return pm;
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "SP", "MainApp.d2md_select_user_agree", "MainApp.d2md_select_user_agree_1", "", 0, "", 0, e.toString());
        }

        return null;
    }

    public String d2md_token_info_select_for_customer_qna() {
        try {
            if (!ensureConnected()) {
                return null;
            }

            Logger.d("d2md_token_info_select_for_customer_qna");
            RecordBuffer spq = new RecordBuffer("d2md_token_info_select_for_customer_qna");
            // A 255-character OUT parameter receives the token.
            spq.AddParameter(spq.ToSPC(255), "OUT");
            if (execute2(spq)) {
                return spq.GetParameterValueString(0);
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "SP", "MainApp.d2md_token_info_select_for_customer_qna", "MainApp.d2md_token_info_select_for_customer_qna", "", 0, "", 0, e.toString());
        }

        return null;
    }

    public boolean d2md_update_accident_rcp_cancel(int nRcpID) {
        try {
            if (!ensureConnected()) {
                return false;
            }

            Logger.d("d2md_update_accident_rcp_cancel");
            RecordBuffer spq = new RecordBuffer("d2md_update_accident_rcp_cancel");
            spq.AddParameter(nRcpID, "IN");
            return execute2(spq);
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "SP", "MainApp.d2md_update_accident_rcp_cancel", "MainApp.d2md_update_accident_rcp_cancel", "", 0, "", 0, e.toString());
        }
        return false;
    }

    // 고객 기본 정보 업데이트
    public boolean d2md_update_customer_info_for_logi_app(String sCustomerTag) {
        try {
            if (!ensureConnected()) {
                return false;
            }

            Logger.d("d2md_update_customer_info_for_logi_app");
            RecordBuffer spq = new RecordBuffer("d2md_update_customer_info_for_logi_app");
            spq.AddParameter(sCustomerTag, "IN");

            return execute2(spq);
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "SP", "MainApp.d2md_update_customer_info_for_logi_app", "MainApp.d2md_update_customer_info_for_logi_app", "", 0, "", 0, e.toString());
        }
        return false;
    }

    public boolean d2md_update_customer_simple_info(String sCustomerName, boolean sSex) {
        try {
            if (!ensureConnected()) {
                return false;
            }

            Logger.d("d2md_update_customer_simple_info");
            RecordBuffer spq = new RecordBuffer("d2md_update_customer_simple_info");
            // The sex flag goes first as 1 or 0, then the name. The order must match the
            // procedure's parameter list.
            spq.AddParameter(sSex ? 1 : 0, "IN");
            spq.AddParameter(sCustomerName, "IN");

            return execute2(spq);
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "SP", "MainApp.d2md_insert_smart_call_customer_agree", "MainApp.d2md_insert_smart_call_customer_agree", "", 0, "", 0, e.toString());
        }
        return false;
    }

    public String d2md_update_customer_up_charge(int nCustomerID, int nOwnerUncMovingChargeTotal, int nOwnerUncWaitChargeTotal) {
        try {
            if (!ensureConnected()) {
                return null;
            }

            Logger.d("d2md_update_customer_up_charge");
            RecordBuffer spq = new RecordBuffer("d2md_update_customer_up_charge");
            spq.AddParameter(nCustomerID, "IN");
            spq.AddParameter(nOwnerUncMovingChargeTotal, "IN");
            spq.AddParameter(nOwnerUncWaitChargeTotal, "IN");
            // Parameter indexes in GetParameterValue count only OUT parameters. This fourth
            // parameter is read back as index 0.
            spq.AddParameter(spq.ToSPC(200), "OUT");
            if (execute2(spq)) {
                return spq.GetParameterValueString(0);
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "SP", "MainApp.d2md_update_customer_up_charge", "MainApp.d2md_update_customer_up_charge", "", 0, "", 0, e.toString());
        }

        return null;
    }

    public String d2md_update_order_charge_change(int nRcpID, int nFare) {
        try {
            if (!ensureConnected()) {
                return null;
            }

            Logger.d("d2md_update_order_charge_change_2");
            RecordBuffer spq = new RecordBuffer("d2md_update_order_charge_change_2");
            spq.AddParameter(nRcpID, "IN");
            spq.AddParameter(nFare, "IN");
            spq.AddParameter(spq.ToSPC(100), "OUT");
            if (execute2(spq)) {
                return spq.GetParameterValueString(0);
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "SP", "MainApp.d2md_update_order_charge_change", "MainApp.d2md_update_order_charge_change_2", "", 0, "", 0, e.toString());
        }

        return null;
    }

    /**
     * Two OUT parameters: index 0 holds the message string and index 1 an int stored as
     * Key_MileageKey_nUser. Returns null when not connected or the call fails.
     */
    public Params d2md_update_order_state_cancel(int nRcpID) {
        try {
            if (!ensureConnected()) {
                return null;
            }

            Logger.d("d2md_update_order_state_cancel_3");
            RecordBuffer spq = new RecordBuffer("d2md_update_order_state_cancel_3");
            spq.AddParameter(nRcpID, "IN");
            spq.AddParameter(spq.ToSPC(100), "OUT");
            spq.AddParameter(0, "OUT");
            if (execute2(spq)) {
                Params pm = new Params();
                pm.Set("Key_ValueKey_STRING", spq.GetParameterValueString(0));
                pm.Set("Key_MileageKey_nUser", spq.GetParameterValueInt(1));
                return pm;
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "SP", "MainApp.d2md_update_order_state_cancel", "MainApp.d2md_update_order_state_cancel_3", "", 0, "", 0, e.toString());
        }

        return null;
    }

    public Params d2md_update_order_state_cancel_1(int nRcpID) {
        try {
            if (!ensureConnected()) {
                return null;
            }

            Logger.d("d2md_update_order_state_cancel_4");
            RecordBuffer spq = new RecordBuffer("d2md_update_order_state_cancel_5");
            spq.AddParameter(nRcpID, "IN");
            spq.AddParameter(spq.ToSPC(100), "OUT");
            spq.AddParameter(0, "OUT");
            if (execute2(spq)) {
                Params pm = new Params();
                pm.Set("Key_ValueKey_STRING", spq.GetParameterValueString(0));
                pm.Set("Key_MileageKey_nUser", spq.GetParameterValueInt(1));
                return pm;
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "SP", "MainApp.d2md_update_order_state_cancel_1", "MainApp.d2md_update_order_state_cancel_4", "", 0, "", 0, e.toString());
        }

        return null;
    }

    public Params d2md_update_order_state_cancel_card(int nRcpID) {
        try {
            if (!ensureConnected()) {
                return null;
            }

            Logger.d("d2md_update_order_state_cancel_card");
            RecordBuffer spq = new RecordBuffer("d2md_update_order_state_cancel_card");
            spq.AddParameter(nRcpID, "IN");
            spq.AddParameter(spq.ToSPC(100), "OUT");
            spq.AddParameter(0, "OUT");
            if (execute2(spq)) {
                Params pm = new Params();
                pm.Set("Key_ValueKey_STRING", spq.GetParameterValueString(0));
                pm.Set("Key_MileageKey_nUser", spq.GetParameterValueInt(1));
                return pm;
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(MyContext, "ERROR", "SP", "MainApp.d2md_update_order_state_cancel_card", "MainApp.d2md_update_order_state_cancel_card", "", 0, "", 0, e.toString());
        }

        return null;
    }

    /**
     * Acts only when initialized and running.
     */
    public void disconnect() {
        synchronized (Obj) {
            try {
                if (!isInitialized) {
                    return;
                }
                if (!running) {
                    return;
                }

                // The flags are cleared before the socket closes. With running false, reconnect()
                // does nothing. With initialized2 false, execute2 starts no reconnect while the
                // connection shuts down. A null serviceType makes pause and resume no-ops until it
                // is set again.
                running = false;
                initialized2 = false;
                serviceType = null;
                stopCommunication();

            } catch (Throwable e) {
                Logger.e(e);
                onLogEvent(MyContext, "ERROR", "ETC", "MainApp.disconnect", "", "", 0, "", 0, e.toString());
            }
        }
    }
}
