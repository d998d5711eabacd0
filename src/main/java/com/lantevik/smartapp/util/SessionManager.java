/*
 * Keeps one shared session: the socket to the backend, the login state and a Params cache, with
 * one method per server call. Stored-procedure calls build a named RecordBuffer, run it through
 * execute2 and map result rows or OUT parameters into Params. Binary calls go through sendBinary,
 * which registers the transaction in packetCache and waits for AppListener to queue the reply.
 * Call initialize once, then start or connect; AppListener answers the auth packets, sends the
 * login and sets initialized2, which ensureConnected waits on. Failures are logged, reported
 * through onLogEvent and returned as null, false or a default value.
 */
package com.lantevik.smartapp.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lantevik.library.encoder.AppEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import auth.AuthToken;
import android.util.Pair;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Packet2;
import app.core2.Params;
import app.core2.Point2;
import app.registry.FragmentRegistry;
import app.registry.FragmentType;
import app.net.RecordBuffer;
import app.net.SocketClient;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.rallator.CallFragments;
import app.rallator.ServiceType;
import app.task.DeviceUtils;
import app.task.HandlerManager;
import app.widget2.LocationIconCache;

public class SessionManager {
	public static SessionManager instance = null;
	/**
	 * Shared lock for the lifecycle methods (connect, start, stop, disconnect, pause, resume,
	 * reconnect2) and for isLogin, d2md_select_charge, d2md_select_near_address_and_poi and
	 * sync_li_id. Most query methods run without it, so they can overlap with each other and with
	 * the socket callbacks.
	 */
	public static final Object Obj = new Object();

    /**
     * Set by initFirebaseAnalytics. If that was never called, the first onLogEvent call creates it
     * from the context passed there, so error reporting still works.
     */
    public FirebaseAnalytics analytics;

	/**
	 * Volatile so that writes made in socket callbacks are visible to other threads without
	 * holding Obj.
     * Volatile so the wait loop in ensureConnected sees the login flag change when another thread
     * sets it.
	 */
	public volatile boolean initialized2;

	/**
	 * Application context stored by initialize and null until then. The string resource lookups,
	 * the DeviceUtils calls and onLogEvent in this class all receive it.
	 */
	public Context context = null;

	/**
	 * Set at the start of initialize and cleared by release or by a failed initialize. connect,
	 * start, stop, disconnect and reconnect do nothing while it is false, so initialize must run
	 * before any of them.
	 */
	public volatile boolean initialized;

	/**
	 * Reply store for binary requests, keyed by transaction number. sendBinary calls ready before
	 * sending and pop after, and AppListener.OnAppRecv puts a packet here only when enable reports
	 * its sub type as expected. It is cleared on reconnect, stop, release and both socket loss
	 * callbacks, so replies from an old connection are dropped.
	 */
	public final ResultQueue packetCache = new ResultQueue();

	//network
	public SocketClient connection = null;

	/**
	 * True from a successful connect or start until stop or disconnect. It blocks a second start
	 * while one is active, and it makes reconnect and reconnect2 do nothing once the service has
	 * been stopped.
	 */
	public boolean running = false;

    //서비스 타입
    public ServiceType serviceType = null;

    //app 인증 코드
    public String randomCode = "";

    /**
     * Device phone number, read in initialize. handleAuthRequest reads it again when it is empty
     * and aborts the handshake if it is still empty. Card payments and cash receipt requests also
     * send it as a column.
     */
    public String mPhone = "";

	//user
	/**
	 * Shared cached values that later requests read back, such as the group number and free type.
     * The mileage log query writes its totals here rather than into the list it returns, and each
     * call overwrites them.
	 */
	public final Params cache = new Params();

    /**
     * Location tracker created in initialize and handed out by getLbs; nothing else in this class
     * reads it.
     */
    public LocationTracker eventListener = null;
    public AuthToken dataStore = null;
    /**
     * Local database helper created in initialize. The order readers merge its stored reservation
     * into each row, and app_sync_card_payment deletes the paid card entry from it after any
     * reply. It is null before initialize; the order readers catch that and only log it.
     */
    public SmartAppDbHelper reservationManager = null;
    public CacheDirectory fileCache = null;

	/**
	 * Single-thread executor that runs failAndShutdown after each successful login. Once release
	 * or failAndShutdown shuts it down, execute throws RejectedExecutionException, and
	 * handleLoginResult then starts a plain thread instead.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Starts as "A" and is overwritten from a string resource in initialize.
	 * d2md_select_customer_mileage_log_date uses procedure _3 when the value equals "A" and _4 for
	 * any other value.
	 */
	public String appUiType = "A";
	public String appUiType1 = "";
    public boolean isOrderTaxi = false;

	/**
	 * Reset to false by initialize; otherwise only read and written through isBuildMode and
	 * setBuildMode.
	 */
	public boolean buildMode = false;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SessionManager getInstance() {
        if (instance == null)
            instance = new SessionManager();

        return (instance);
    }

    /**
     * Short alias for getInstance.
     */
    public static SessionManager I() {
        return getInstance();
    }

    /**
     * Runs on the thread started by reconnect. Under Obj it closes the socket, marks the session
     * logged out and drops queued replies, then calls Connect. Until the auth handshake on the new
     * connection completes, ensureConnected and isLogin report not logged in. It returns quietly
     * when the manager is not initialized, not running or has no client, and any exception is only
     * logged.
     */
    private void reconnect2() {
        synchronized (Obj) {
            try {
                if (!initialized || !running) return;
                if (null == this.connection) return;

                this.connection.Close();
                // Cleared before Connect, so a query that calls ensureConnected during the
                // reconnect waits for the new login instead of using the closed socket.
                this.initialized2 = false;
                this.packetCache.clear();
                this.connection.Connect();
            } catch (Throwable err) {
                Logger.e(err);
            }
        }
    }

    /**
     * Asks the server over transaction 11 to switch the session to another company and customer
     * number. It returns whether the send succeeded and does not wait for a reply.
     * handleLoginResult uses it to return to the last cached account after a login.
     */
    public boolean app_change_cno(int lNo, int gNo) {
        try {
            // Zero in either id means there is no account to switch to, so nothing is sent. There
            // is no ensureConnected check: handleLoginResult calls this before initialized2 is
            // set, when that check would fail.
            if (0 == lNo || 0 == gNo) return (false);

            RecordBuffer pkt = new RecordBuffer();
            pkt.AddCol(lNo);
            pkt.AddCol(gNo);

            // A null connection throws here; the catch block logs it and the method returns false.
            return (this.connection.SendBinary(11, pkt,  RecordBuffer.GetAliasCode(), 0));
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "PKT", "MainApp.app_change_cno", "", "MkPacket.PT_APP_CLIENT", 11, "MkPacket.PSTU_CHANGE_CNO", 11, err.toString());
        }

        return (false);
    }

    /**
     * Sends the current position over transaction 29 without waiting. The server's answer arrives
     * later on the socket callback. AppListener passes packets with sub type 29 to
     * handleLocationResult when packetCache does not expect that number, and that handler posts
     * the address as handler message 3.
     */
    public boolean app_point_location_info(int tp, int posX, int posY, int address) {
        try {
            // An unusable position is rejected before ensureConnected, so the method returns false
            // without the login wait of up to five seconds.
            if (!SmartAppUtil.isEnableLocation(posX, posY)) return (false);
            if (!ensureConnected()) return (false);
            Logger.d("app_point_location_info");

            RecordBuffer pkt = new RecordBuffer();
            pkt.AddCol(tp);
            pkt.AddCol(posX);
            pkt.AddCol(posY);
            pkt.AddCol(address);
            return (this.connection.SendBinary(29, pkt, 0, 0));
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "PKT", "MainApp.app_point_location_info", "", "MkPacket.PT_APP_CLIENT", 11, "MkPacket.PST_POINT_LOCATION_INFO", 29, err.toString());
        }

        return (false);
    }

    /**
     * Cancels a card payment over transaction 103 and waits for the reply through sendBinary. The
     * reply's first column is a status int and its second a message; both are returned in a new
     * Params. Null means not logged in, no reply or an exception.
     */
    public Params app_sync_card_cancel(int cardID) {
        try {
            if (!ensureConnected()) return (null);
            Logger.d("app_sync_card_cancel");

            RecordBuffer pkt = new RecordBuffer();
            // The product tag is sent only for the RallaTor variants; every other service sends
            // an empty string.
            pkt.AddCol((this.serviceType == AppConstants.RallaTor || this.serviceType == AppConstants.RallaTorNew) ? "스마트콜3" : "");
            // Company id cached by handleLoginResult after a login.
            pkt.AddCol(this.cache.GetInt("Key_LoginKey_nCompanyId"));
            pkt.AddCol(0);
            pkt.AddCol(cardID);
            pkt.AddCol(0);
            // Fixed value sent as the last column. app_sync_card_payment sends the same number as
            // its second-to-last column.
            pkt.AddCol(12121212);

            {
                // The alias code given to SendBinary is derived from getProductCode, so it changes
                // with the service type. 15000 is passed to packetCache.pop as the wait for the
                // reply.
                Packet2 packet = sendBinary(103, pkt, RecordBuffer.GetAliasCode(getProductCode()), 0, 15000);
                if (null != packet) {
                    RecordBuffer rds = new RecordBuffer(packet.szData, packet.nSize);

                    Params result = new Params();
                    result.Set("Key_ValueKey_INT", rds.GetValueInt(0));
                    result.Set("Key_ValueKey_STRING", rds.GetValueString(1));


                    // A status of -99 together with the fixed Korean message saying the payment is
                    // not in an approved state is rewritten to status 0 with an empty message. The
                    // caller therefore treats cancelling an unapproved payment as success. Any
                    // other non-zero status is returned as it came.
                    if((result.GetInt("Key_ValueKey_INT") != 0) && result.GetString("Key_ValueKey_STRING").equals("결제승인 상태가 아닙니다.") && result.GetInt("Key_ValueKey_INT") == -99) {
                        result.Set("Key_ValueKey_INT", 0);
                        result.Set("Key_ValueKey_STRING", "");
                    }


                    return result;
                }
            }
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "PKT", "MainApp.app_sync_card_cancel", "", "MkPacket.PT_APP_CLIENT", 11, "MkPacket.PSTU_CARD_CANCEL", 103, err.toString());
        }

        return (null);
    }

    /**
     * Charges a saved card over transaction 107 and waits for the reply. Values from the login
     * cache, the phone and payInfo are added as positional columns, so their order must not
     * change. The result always has the status and message; on status 0 it also gets the order id
     * and card company from columns 2 and 3.
     */
    public Params app_sync_card_payment(Params payInfo) {
        try {
            if (!ensureConnected()) return (null);
            Logger.d("app_sync_card_payment");

            RecordBuffer pkt = new RecordBuffer();
            pkt.AddCol((this.serviceType == AppConstants.RallaTor || this.serviceType == AppConstants.RallaTorNew) ? "스마트콜3" : "");
            // The company id is sent twice in a row; the cash receipt request does the same.
            pkt.AddCol(this.cache.GetInt("Key_LoginKey_nCompanyId"));
            pkt.AddCol(this.cache.GetInt("Key_LoginKey_nCompanyId"));
            pkt.AddCol(0);
            pkt.AddCol(payInfo.GetInt("Key_CardKey_nDefaultCharge"));
            pkt.AddCol(payInfo.GetInt("Key_CardKey_nFreeCharge"));
            pkt.AddCol(this.cache.GetInt("Key_LoginKey_nCNo"));
            pkt.AddCol(payInfo.GetInt("Key_CardKey_nID"));
            pkt.AddCol(this.mPhone);
            pkt.AddCol("");
            pkt.AddCol("");
            // Second service tag: "SC2" for either RallaTor variant and empty otherwise. It is
            // separate from the product tag in the first column.
            pkt.AddCol((this.serviceType == AppConstants.RallaTor ||  this.serviceType == AppConstants.RallaTorNew) ? "SC2" : "");
            pkt.AddCol(payInfo.GetInt("Key_CardKey_nAgreeType"));
            pkt.AddCol(payInfo.GetString("Key_CardKey_sNumber"));
            pkt.AddCol(payInfo.GetString("Key_CardKey_sMonth"));
            pkt.AddCol(payInfo.GetString("Key_CardKey_sYear"));
            // Fixed columns follow: 1, a Korean goods label, the same fixed number the card cancel
            // sends, and then the customer number again.
            pkt.AddCol(1);
            pkt.AddCol("대리운전");
            pkt.AddCol(12121212);
            // The customer number goes out once more, this time read through GetString.
            pkt.AddCol(this.cache.GetString("Key_LoginKey_nCNo"));

            {
                Packet2 packet = sendBinary(107, pkt, RecordBuffer.GetAliasCode(getProductCode()), 0, 15000 );
                if (null != packet) {
                    RecordBuffer rds = new RecordBuffer(packet.szData, packet.nSize);

                    Params result = new Params();
                    int Param1 = 0;
                    String Param2 = "";

                    Param1 = rds.GetValueInt(0);
                    Param2 = rds.GetValueString(1);
                    result.Set("Key_ValueKey_INT", Param1);
                    result.Set("Key_ValueKey_STRING", Param2);

                    // Status 0 is success. The order id and card company columns are read only in
                    // that case, and both outcomes are only logged here.
                    if (Param1 == 0) {
                        result.Set("Key_CardKey_nOID", rds.GetValueInt(2));
                        result.Set("Key_CardKey_sCompany", rds.GetValueString(3));

                        Logger.d("결제 성공 : nOID=" +result.GetInt("Key_CardKey_nOID") + ", sCompany=" +result.GetString("Key_CardKey_sCompany"));
                    } else {
                        Logger.d("결제 실패 : " +result.GetString("Key_ValueKey_STRING") );
                    }

                    // Reached for every reply, failed or not, so the card entry is removed from
                    // the local database even when the charge was refused. When no reply arrives
                    // the method returns null without touching it.
                    if (this.reservationManager != null) this.reservationManager.deleteCard(payInfo);
                    return result;
                }
            }
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "PKT", "MainApp.app_sync_card_payment", "", "MkPacket.PT_APP_CLIENT", 11, "MkPacket.PSTU_CARD_PAYMENT2", 107, err.toString());
        }

        return (null);
    }

    /**
     * Requests a cash receipt over transaction 104 with the charge kind, the total and tax
     * amounts, the requester's number and type, and the phone. Returns a Params with the reply's
     * status int and message. Returns null when not logged in, when no reply arrives or on an
     * exception.
     */
    public Params app_sync_issue_cash_receipt(int chargeKind, int totalFare, int nTaxFare, String reqNumber, String reqType) {
        try {
            if (!ensureConnected()) return (null);
            Logger.d("app_sync_issue_cash_receipt");

            RecordBuffer pkt = new RecordBuffer();
            pkt.AddCol(this.cache.GetInt("Key_LoginKey_nCompanyId"));
            pkt.AddCol(this.cache.GetInt("Key_LoginKey_nCompanyId"));
            pkt.AddCol(0);
            // The inputs follow the pair of company ids and a zero column, in the same layout as
            // the card payment request.
            pkt.AddCol(chargeKind);
            pkt.AddCol(totalFare);
            pkt.AddCol(nTaxFare);
            pkt.AddCol(reqNumber);
            // Service tag: SC2 for both RallaTor variants, SQ for SmartQuick, empty otherwise.
            pkt.AddCol((this.serviceType == AppConstants.RallaTor || this.serviceType == AppConstants.RallaTorNew) ? "SC2" : this.serviceType == AppConstants.SmartQuick ? "SQ" : "");
            pkt.AddCol(this.cache.GetString("Key_CompanyKey_sName"));
            pkt.AddCol("");
            pkt.AddCol(reqType);
            pkt.AddCol(this.mPhone);

            {
                // Waits through sendBinary with the same alias code and wait value as the card
                // requests.
                Packet2 packet = sendBinary(104, pkt, RecordBuffer.GetAliasCode(getProductCode()), 0, 15000);
                if (null != packet) {
                    RecordBuffer rds = new RecordBuffer(packet.szData, packet.nSize);

                    Params result = new Params();
                    int Param1 = 0;
                    String Param2 = "";

                    Param1 = rds.GetValueInt(0);
                    Param2 = rds.GetValueString(1);
                    result.Set("Key_ValueKey_INT", Param1);
                    result.Set("Key_ValueKey_STRING", Param2);

                    return result;
                }
            }
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "PKT", "MainApp.app_sync_issue_cash_receipt", "", "MkPacket.PT_APP_CLIENT", 11, "MkPacket.PSTU_ISSUE_CASH_RECEIPT", 104, err.toString());
        }

        return (null);
    }

    /**
     * Requests one part of a rider's photo over transaction 32 and returns the raw reply packet
     * unparsed; the caller reads its data and size itself. Null when not logged in, when no reply
     * arrives or on an exception.
     */
    public Packet2 app_sync_recv_rider_photo(int rNo, int size, int zipFlag, int chunkSize) {
        try {
            if (!ensureConnected()) return null;
            Logger.d("app_sync_recv_rider_photo");

            RecordBuffer pkt = new RecordBuffer();
            pkt.AddCol(rNo);
            pkt.AddCol(size);
            pkt.AddCol(zipFlag);
            pkt.AddCol(chunkSize);

            // Uses the plain global alias code, not the product-derived one the card calls use.
            return sendBinary(32, pkt, RecordBuffer.GetAliasCode(), 0, 15000 );
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "PKT", "MainApp.app_sync_recv_rider_photo", "", "MkPacket.PT_APP_CLIENT", 11, "MkPacket.PSTU_RECV_RIDER_PHOTO", 32, err.toString());
        }

        return (null);
    }

    /**
     * Looks up a route through steps, where the first entry is the start and the last the end.
     * RouteService is tried first; transaction 121 is sent to the server only when it returns
     * null. Null comes back for a null list, fewer than two steps, no login, a service type other
     * than RallaTor, RallaTorNew or SmartQuick, no reply, or an exception.
     */
    public Params app_sync_search_route(ArrayList<Params> steps, int rtType) {
        Params result = null;

        try {
            if (!ensureConnected()) return (null);
            if (null == steps) return (null);
            if (steps.size() <= 1) return (null);
            Logger.d("app_sync_search_route");

            // The last argument is true when rtType is 0. A non-null RouteService result is
            // returned directly, without any server request.
            if (null != (result = RouteService.route(RouteService.CoordSystem.WGS84, RouteService.RouteType.Optimal, steps, (0 == rtType)))) return(result);

            RecordBuffer pkt = new RecordBuffer();
            pkt.AddCol(rtType);
            // After rtType and 100, three option columns depend on the service: 2, 1, 2 for both
            // RallaTor variants and 1, 2, 2 for SmartQuick. Any other type returns null before
            // anything is sent.
            pkt.AddCol(100);
            if (this.serviceType == AppConstants.RallaTor || this.serviceType == AppConstants.RallaTorNew) {
                pkt.AddCol(2);
                pkt.AddCol(1);
                pkt.AddCol(2);
            } else if (this.serviceType == AppConstants.SmartQuick) {
                pkt.AddCol(1);
                pkt.AddCol(2);
                pkt.AddCol(2);
            } else return (null);

            // start and end point first, then the waypoints in between
            for (int i = 0; i < 2; i++) {
                // i = 0 takes the first step and i = 1 the last, so for steps A, B, C the packet
                // gets A, then C, then B from the loop below. Each point is three columns: 0, X
                // and Y.
                final Params step = steps.get(0 == i ? 0 : steps.size() - 1);

                pkt.AddCol(0);
                pkt.AddCol(step.GetInt("Key_LocationKey_nPosX"));
                pkt.AddCol(step.GetInt("Key_LocationKey_nPosY"));
            }

            // The waypoints are steps 1 to size - 2 in list order; with exactly two steps this
            // block adds nothing.
            if (steps.size() > 2) {
                for (int i = 1; i < (steps.size() - 1); i++) {
                    final Params step = steps.get(i);

                    pkt.AddCol(0);
                    pkt.AddCol(step.GetInt("Key_LocationKey_nPosX"));
                    pkt.AddCol(step.GetInt("Key_LocationKey_nPosY"));
                }
            }

            {
                // Alias 0 is passed, and the reply is awaited with the same 15000 wait value as
                // the card calls.
                Packet2 packet = sendBinary(121, pkt, 0, 0, 15000 );
                if (null != packet) {
                    RecordBuffer rds = new RecordBuffer(packet.szData, packet.nSize);
                    int paramIdxs = 0;

                    result = new Params();
                    result.Set("Key_ValueKey_INT", rds.GetValueInt(paramIdxs++));
                    // A status other than 0 or 1 is an error. With rtType 1 the whole search is
                    // repeated once with rtType 0, which can again go through RouteService. With
                    // rtType 0 the message from the next column is added and returned, so the
                    // search never recurses more than once.
                    if ((result.GetInt("Key_ValueKey_INT") != 0) && (result.GetInt("Key_ValueKey_INT") != 1)) {
                        if (1 == rtType) return (app_sync_search_route(steps, 0));

                        result.Set("Key_ValueKey_STRING", rds.GetValueString(paramIdxs++));
                        return (result);
                    }

                    // status 0: a list of leg distances terminated by a negative value
                    if ((result.GetInt("Key_ValueKey_INT") == 0)) {
                        int nTotalDistance = 0;

                        // Status 0 carries leg distances ended by a negative value. For example,
                        // legs 1200 and 800 followed by -1 give a total of 2000. Time and point
                        // count are set to 0 for this form.
                        while (true) {
                            int tDist = rds.GetValueInt(paramIdxs++);
                            if (tDist < 0) break;

                            nTotalDistance += tDist;
                        }

                        result.Set("Key_RouteKey_nTotalDistance", nTotalDistance);
                        result.Set("Key_RouteKey_nTotalTimes", 0);
                        result.Set("Key_RouteKey_nCount", 0);
                        return (result);
                    }

                    // Status 1 carries the point count, total distance and total time, then one
                    // X/Y pair per point stored under numbered keys. A count of 2 fills nPosX0,
                    // nPosY0, nPosX1 and nPosY1.
                    result.Set("Key_RouteKey_nCount", rds.GetValueInt(paramIdxs++));
                    result.Set("Key_RouteKey_nTotalDistance", rds.GetValueInt(paramIdxs++));
                    result.Set("Key_RouteKey_nTotalTimes", rds.GetValueInt(paramIdxs++));
                    for (int i = 0; i < result.GetInt("Key_RouteKey_nCount"); i++) {
                        result.Set("Key_RouteKey_nPosX" + i, rds.GetValueInt(paramIdxs++));
                        result.Set("Key_RouteKey_nPosY" + i, rds.GetValueInt(paramIdxs++));
                    }
                    return (result);
                }
            }
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "SP", "MainApp.app_sync_search_route", "", "", 0, "", 0, err.toString());
        }

        return (null);
    }

    /**
     * Selects a service and opens its socket. The switch check and disconnect run before Obj is
     * taken. Under the lock, it returns unchanged when not initialized or already running;
     * otherwise it marks running, stores the type, loads randomCode, sets the global alias code
     * and calls startCommunication. A failure calls stop, which clears running and the type.
     */
    public void connect(ServiceType serviceType) {
        if (null == serviceType) return;

        // If a different service is already selected, it is disconnected first, which closes its
        // socket and clears running so the new type can start below.
        if ((this.serviceType != null) && (this.serviceType != serviceType))
        {
            disconnect();
        }

        synchronized (Obj) {
            try {
                if (!initialized || this.running) return;

                this.running = true;
                this.serviceType = serviceType;
                // The random code is only loaded for the RallaTor variants; other services send
                // an empty code.
                this.randomCode = serviceType == AppConstants.RallaTor  ? this.context.getString(StringRes.smart_call_random_code)
                        : serviceType == AppConstants.RallaTorNew  ? this.context.getString(StringRes.smart_call_random_code)
                        : "";

                // The alias code is stored globally on RecordBuffer. Later calls read it back
                // through GetAliasCode, including the login request in handleAuthRequest.
                RecordBuffer.SetAliasCode(this.serviceType.aliasCode);
                // startCommunication builds a client only when none exists, so the socket opened
                // here is the one later queries use.
                startCommunication();
            } catch (Throwable err) {
                Logger.e(err);
                onLogEvent(this.context, "ERROR", "ETC", "MainApp.connect", "", "", 0, "", 0, err.toString());
                stop();
            }
        }
    }

    /**
     * Lists the customer's saved billing cards. Each row gives the card id, a cleaned company name
     * and the last four digits. Year and month are always the literal "**", because no expiry
     * column is read. No rows give an empty list; null means not logged in, a failure or an
     * exception.
     */
    public ArrayList<Params> d2md_billkey_cards_for_rcp() {
        try {
            if (!ensureConnected()) return null;
            Logger.d("d2md_billkey_cards_for_rcp_2");

            RecordBuffer rds = new RecordBuffer("d2md_billkey_cards_for_rcp_2");
            if (!execute2(rds)) return (null);

            ArrayList<Params> results = new ArrayList<>();
            while (!rds.IsEOF()) {
                Params result = new Params();
                String sTmp = "";

                result.Set("Key_CardKey_nID", rds.GetValueInt("nCardID"));

                // Square brackets are removed, and the Korean word for card is appended when it is
                // missing. For example "[ABC]" becomes "ABC카드", while a name that already contains
                // 카드 only loses its brackets. An empty name stays empty.
                sTmp =rds.GetValueString("sCardCompanyName");
                if (TextUtils.isEmpty(sTmp) == false) {
                    sTmp = sTmp.replace("[", "").replace("]", "");
                    if (sTmp.contains("카드") == false) sTmp = sTmp + "카드";
                }
                result.Set("Key_CardKey_sCompany", sTmp);
                result.Set("Key_CardKey_sNumber", rds.GetValueString("sCard4Digits"));
                result.Set("Key_CardKey_sYear", "**");
                result.Set("Key_CardKey_sMonth", "**");

                results.add(result);
                rds.MoveNext();
            }

            return results;
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "SP", "MainApp.d2md_billkey_cards_for_rcp", "MainApp.d2md_billkey_cards_for_rcp_2", "", 0, "", 0, err.toString());
        }

        return (null);
    }

    /**
     * Lists the accounts linked to this device's random code. It checks the client and the network
     * directly instead of calling ensureConnected: handleLoginResult calls it before initialized2
     * is set, when ensureConnected would wait up to five seconds and then fail.
     */
    public ArrayList<Params> d2md_change_customer_cno() {
        try {
            if (!((this.connection != null) && this.connection.IsConnected() && DeviceUtils.networkConnected(this.context))) return (null);
            Logger.d("d2md_change_customer_cno2");

            RecordBuffer rds = new RecordBuffer("d2md_change_customer_cno2");
            // The server looks up customers by the service's random code, which is empty for
            // services other than RallaTor.
            rds.AddParameter(this.randomCode, "IN");
            // Execute is called directly rather than through execute2, so a failure here never
            // schedules a reconnect.
            if (!rds.Execute(this.connection)) return (null);

            ArrayList<Params> results = new ArrayList<>();
            while (!rds.IsEOF()) {
                final Params result = new Params();

                result.Set("Key_LoginKey_nCompanyId", rds.GetValueInt(0));
                result.Set("Key_LoginKey_nCNo", rds.GetValueInt(1));
                // The columns after the first two depend on the service type. RallaTor rows add
                // company, phone, company name and group number; SmartQuick rows add company,
                // department, manager, phone, address and company name. Other types keep only the
                // company id and customer number.
                if ((this.serviceType == AppConstants.RallaTor) || (this.serviceType == AppConstants.RallaTorNew)) {
                    result.Set("Key_LocationKey_sCompany", rds.GetValueString(2));
                    result.Set("Key_LocationKey_sPhone", rds.GetValueString(3));
                    result.Set("Key_CompanyKey_sName", rds.GetValueString(4));
                    result.Set("Key_CallKey_nGNo", rds.GetValueInt(5));
                } else if (this.serviceType == AppConstants.SmartQuick) {
                    result.Set("Key_LoginKey_nCompanyId", rds.GetValueInt(0));
                    result.Set("Key_LoginKey_nCNo", rds.GetValueInt(1));
                    result.Set("Key_LocationKey_sCompany", rds.GetValueString(2));
                    result.Set("Key_LocationKey_sDepart", rds.GetValueString(3));
                    result.Set("Key_LocationKey_sManager", rds.GetValueString(4));
                    result.Set("Key_LocationKey_sPhone", rds.GetValueString(5));
                    result.Set("Key_LocationKey_sAddress", rds.GetValueString(6));
                    result.Set("Key_CompanyKey_sName", rds.GetValueString(7));
                }

                results.add(result);
                rds.MoveNext();
            }

            return results;
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "SP", "MainApp.d2md_change_customer_cno", "MainApp.d2md_change_customer_cno2", "", 0, "", 0, err.toString());
        }

        return (null);
    }

    /**
     * Returns the corporation check message from the procedure's only OUT string. Returns null
     * when not logged in, on a failure or on an exception.
     */
    public String d2md_check_corporation_limit(int corporationId) {
        try {
            if (!ensureConnected()) return (null);
            Logger.d("d2md_check_corporation_limit");

            final RecordBuffer rds = new RecordBuffer("d2md_check_corporation_limit");
            // ToSPC(300) reserves a 300-character OUT slot. The GetParameterValueString index
            // counts OUT slots only, so this slot is index 0 even though an IN parameter follows
            // it.
            rds.AddParameter(rds.ToSPC(300), "OUT");
            rds.AddParameter(corporationId, "IN");
            if (!execute2(rds)) return (null);

            return (rds.GetParameterValueString(0));
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "SP", "MainApp.d2md_check_order_today", "MainApp.d2md_check_order_today", "", 0, "", 0, err.toString());
        }

        return (null);
    }

    /**
     * Same pattern with no inputs: the procedure's 300-character OUT message is returned as it is,
     * and null covers not logged in, a failure and an exception alike.
     */
    public String d2md_check_order_today()
    {
        try {
            if (!ensureConnected()) return (null);
            Logger.d("d2md_check_order_today");

            final RecordBuffer rds = new RecordBuffer("d2md_check_order_today");
            rds.AddParameter(rds.ToSPC(300), "OUT");
            if (!execute2(rds)) return (null);

            return (rds.GetParameterValueString(0));
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "SP", "MainApp.d2md_check_order_today", "MainApp.d2md_check_order_today", "", 0, "", 0, err.toString());
        }

        return (null);
    }

/*
 * Each method calls one named stored procedure through a RecordBuffer and reads its result rows or
 * OUT parameters. Every method returns null when not connected, when execute2 fails, or on any
 * Throwable, so callers cannot tell these cases apart.
 */
	// 주소 목록을 불러온다.
	public ArrayList<Params> d2md_select_address_list(String sKeyword) {
		// Searches addresses by keyword. Each row becomes a dong id, a dong name, an address
		// joined from columns 1 to 4 plus the lot number, and a WGS84 position. An empty result
		// gives an empty list; null means not logged in, a failure or an exception.
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_select_address_list");

			RecordBuffer rb = new RecordBuffer("d2md_select_address_list");
			rb.AddParameter(sKeyword, "IN");

			if (execute2(rb) == false) {
				return null;
			}

			ArrayList<Params> list = new ArrayList<Params>();

			while (!rb.IsEOF()) {
				Params params = new Params();
				params.Set("Key_LocationKey_nDongID", rb.GetValueInt(0));

				params.Set("Key_LocationKey_sDong", rb.GetValueString(4));

				// 번지 (본번-부번)
				String sLot = "";
				// The lot number combines the main number (column 6) with the sub number (column
				// 7), and the sub number is used only when the main one is positive. Main 12 with
				// sub 3 gives "12-3", 12 with 0 gives "12", and 0 with any sub gives "".
				if (rb.GetValueInt(6) > 0) {
					sLot += Integer.toString(rb.GetValueInt(6));
					if (rb.GetValueInt(7) > 0) {
						sLot += String.format("-%d", rb.GetValueInt(7));
					}
				}
				// A row with no lot number is marked as a dong-only address.
				params.Set("Key_LocationKey_bOnlyDong", TextUtils.isEmpty(sLot));
				params.Set("Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", rb.GetValueString(1), rb.GetValueString(2), rb.GetValueString(3), rb.GetValueString(4), sLot));

				// Columns 8 and 9 go through besselToWGS84 before they are stored; the methods
				// that send positions convert the other way with wgs84ToBessel.
				final Point2 pt = SmartAppUtil.besselToWGS84(rb.GetValueInt(8), rb.GetValueInt(9));
				params.Set("Key_LocationKey_nPosX", pt.nPosX);
				params.Set("Key_LocationKey_nPosY", pt.nPosY);

				list.add(params);
				rb.MoveNext();
			}

			return list;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_address_list", "MainApp.d2md_select_address_list", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 접수번호로 주문 내역을 불러온다.
	public Params d2md_order_list_tno_select(int nTNo) {
		// Loads one order by its number. The start and destination are stored under the
		// LocationType.key(1) and key(2) prefixes. Charges are read only when their columns exist,
		// and a positive nReserveAfter with a dtReserve value adds the reservation time. Returns
		// null when not logged in, on a failure or on an exception.
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_order_list_tno_select");

			// This reader calls d2md_order_list_tno_select. d2md_select_order_list_nTNo reads a
			// similar row from procedure _5 with different charge column names.
			RecordBuffer rb = new RecordBuffer("d2md_order_list_tno_select");
			rb.AddParameter(nTNo, "IN");

			if (execute2(rb) == false) {
				return null;
			}

			Params params = new Params();
			// bToday is true for this single-order read, as it is for the current-day list; the
			// past-date readers set it false.
			params.Set("Key_CallRcpKey_nTNo", nTNo);
			params.Set("Key_CallRcpKey_sDate", rb.GetValueString("sDate"));
			params.Set("Key_CallRcpKey_bToday", true);

			// 출발지
			{
				String sStartGu = SmartAppUtil.trim(rb.GetValueString("sStartGu"));
				String sStart = SmartAppUtil.name(sStartGu, SmartAppUtil.trim(rb.GetValueString("sStart")));
				// The key(1) prefix keeps the start fields apart from the destination fields,
				// which use key(2), inside one Params.
				params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sName", sStart);
				params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sStartGu, sStart));
				final Point2 pt = SmartAppUtil.besselToWGS84(rb.GetValueInt("nStartPosX"), rb.GetValueInt("nStartPosY"));
				params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX", pt.nPosX);
				params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY", pt.nPosY);
				params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID", rb.GetValueInt("nStartRealDongID"));
				// Both dong id keys take the real dong id column; no other dong id column is read.
				params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID", rb.GetValueInt("nStartRealDongID"));
			}

			// 도착지
			{
				String sDestGu = SmartAppUtil.trim(rb.GetValueString("sDestGu"));
				String sDest = SmartAppUtil.name(sDestGu, SmartAppUtil.trim(rb.GetValueString("sDest")));
				params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sName", sDest);
				params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sDestGu, sDest));
				final Point2 pt = SmartAppUtil.besselToWGS84(rb.GetValueInt("nDestPosX"), rb.GetValueInt("nDestPosY"));
				params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosX", pt.nPosX);
				params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosY", pt.nPosY);
				params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nRealDongID", rb.GetValueInt("nDestRealDongID"));
				params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nDongID", rb.GetValueInt("nDestRealDongID"));
			}

			params.Set("Key_RiderKey_sName", rb.GetValueString("sRName"));
			params.Set("Key_RiderKey_sPhone", rb.GetValueString("sRMobile"));
			params.Set("Key_RiderKey_nCompany", rb.GetValueInt("nRiderCompany"));
			params.Set("Key_RiderKey_nRNo", rb.GetValueInt("nRNo"));

			params.Set("Key_CallRcpKey_nState", rb.GetValueInt("nState"));
			params.Set("Key_CallRcpKey_nTNo", rb.GetValueInt("nTNo"));
			// A credit card type of 114 overrides the pay type, so the stored pay type is 114
			// whatever nPayType says; for any other card type nPayType is used.
			params.Set("Key_CallRcpKey_nPayType", rb.GetValueInt("nCreditCardType") == 114 ? 114 : rb.GetValueInt("nPayType"));

			// Each charge column is optional here. haColumnName guards every read, and a missing
			// column is stored as 0.
			params.Set("Key_CallRcpChargeKey_nCharge", rb.haColumnName("nCharge") ? rb.GetValueInt("nCharge") : 0);
			params.Set("Key_CallRcpKey_nCash", rb.haColumnName("nChargeCash") ? rb.GetValueInt("nChargeCash") : 0);
			params.Set("Key_CallRcpKey_nCard", rb.haColumnName("nChargeCard") ? rb.GetValueInt("nChargeCard") : 0);
			params.Set("Key_CallRcpKey_nCardTax", rb.haColumnName("nChargeCardTax") ? rb.GetValueInt("nChargeCardTax") : 0);
			params.Set("Key_CallRcpKey_nChargeRevise", rb.haColumnName("nChargeRevise") ? rb.GetValueInt("nChargeRevise") : 0);
			params.Set("Key_CallRcpKey_nMileage", rb.haColumnName("nChargeMileage") ? rb.GetValueInt("nChargeMileage") : 0);
			params.Set("Key_CallRcpKey_nCredit", rb.haColumnName("nChargeDef") ? rb.GetValueInt("nChargeDef") : 0);
			params.Set("Key_CallRcpKey_nUpCorporation", rb.haColumnName("nUpChargeForNotAllocate") ? rb.GetValueInt("nUpChargeForNotAllocate") : 0);
			params.Set("Key_CallRcpKey_nUpCustomer", rb.haColumnName("nUpChargeCustomer") ? rb.GetValueInt("nUpChargeCustomer") : 0);

			// 예약
			boolean bReservation = false;

			{
				// Only a non-zero nReserveAfter changes bReservation, and only a positive one sets
				// it true. A missing column reads as 0.
				int nReserveAfter = rb.haColumnName("nReserveAfter") ? rb.GetValueInt("nReserveAfter") : 0;
				if (nReserveAfter != 0)
					bReservation = nReserveAfter > 0;
			}

			if (bReservation) {
				try {
					Calendar dtReserve = null;
					if (rb.haColumnName("dtReserve"))
						dtReserve = rb.GetValueCalendar("dtReserve");
					if (dtReserve != null) {
						// Seconds and milliseconds are zeroed so the stored reservation time is a
						// whole minute. d2md_insert_dordertoday_logi_app truncates the time it
						// sends in the same way.
						dtReserve.set(Calendar.SECOND, 0);
						dtReserve.set(Calendar.MILLISECOND, 0);
						params.Set("Key_CallRcpKey_nReserveTime", dtReserve.getTimeInMillis());
					}
				} catch (final Throwable e) {
					// A bad reservation date is logged and reported but does not fail the order;
					// the Params is returned without the reservation time.
					Logger.e(e);
					onLogEvent(context, "ERROR", "SP", "MainApp.d2md_order_list_tno_select", "MainApp.d2md_order_list_tno_select", "", 0, "", 0, e.toString());
				}
			}

			// 추가옵션
			params.Set("Key_CallRcpKey_bIssueCashReceipt", rb.GetValueInt("nAblePayCash") == 1);
			params.Set("Key_CallRcpKey_bCarStick", rb.GetValueInt("bCarStick") == 1);
			params.Set("Key_CallRcpKey_bConsign", rb.GetValueInt("bTran") == 1);
			params.Set("Key_CallRcpKey_sState", rb.GetValueString("sState"));
			params.Set("Key_CallRcpKey_sPayType", rb.GetValueString("sPayType"));
			params.Set("Key_CallRcpKey_bGNo", rb.GetValueInt("nGNo") > 0);
			params.Set("Key_RiderKey_nANo", rb.GetValueInt("lANo"));
			params.Set("Key_RiderKey_bHasPhoto", rb.GetValueInt("nHasPhoto") == 1);
			params.Set("Key_RiderKey_sInsuranceID", rb.GetValueString("sInsuranceID"));
			params.Set("Key_RiderKey_sInsuranceNumber", rb.GetValueString("sInsuraceNumber"));

			params.Set("Key_CardKey_nOID", rb.GetValueInt("nOID"));

			// 저장된 예약 정보가 있으면 덮어쓴다.
			try {
				// Reservation data saved locally for this order number is merged in last. Any
				// failure here, including reservationManager still being null before initialize,
				// is only logged.
				final Params rs = reservationManager.getReservation(nTNo);
				if (rs != null) {
					params.Set(rs);
				}
			} catch (final Throwable e) {
				Logger.e(e);
			}

			return params;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_order_list_tno_select", "MainApp.d2md_order_list_tno_select", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 전화번호로 스마트콜 추천을 요청한다.
	public Params d2md_recommend_smart_call(String sPhone) {
		// Sends a phone number for a recommendation and returns the message and status from the
		// two OUT slots. Returns null when not logged in, on a failure or on an exception, which
		// includes a null sPhone.
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_recommend_smart_call_1");

			RecordBuffer rb = new RecordBuffer("d2md_recommend_smart_call_1");
			// Every non-digit character is removed, so "(012) 345-678" is sent as "012345678".
			rb.AddParameter(sPhone.replaceAll("[^0-9]", ""), "IN");
			rb.AddParameter(rb.ToSPC(50), "OUT");
			rb.AddParameter(0, "OUT");

			if (execute2(rb) == false) {
				return null;
			}

			Params ds = new Params();
			// OUT indexes skip the IN parameters: the string OUT is index 0 and the int OUT is
			// index 1.
			ds.Set("Key_ValueKey_STRING", rb.GetParameterValueString(0));
			ds.Set("Key_ValueKey_INT", rb.GetParameterValueInt(1));
			return ds;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_recommend_smart_call", "MainApp.d2md_recommend_smart_call_1", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 은행 목록을 불러온다.
	public ArrayList<Params> d2md_select_bank_list() {
		// Loads the bank list, one id and name per row; 0 is always passed as the only input.
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_select_bank_list");

			RecordBuffer rb = new RecordBuffer("d2md_select_bank_list");
			rb.AddParameter(0, "IN");

			if (execute2(rb) == false) {
				return null;
			}

			ArrayList<Params> list = new ArrayList<Params>();

			while (!rb.IsEOF()) {
				Params params = new Params();
				params.Set("Key_AccountKey_nID", rb.GetValueInt(0));
				params.Set("Key_AccountKey_sBank", rb.GetValueString(1));
				list.add(params);
				rb.MoveNext();
			}
			return list;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_bank_list", "MainApp.d2md_select_bank_list", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 사고 접수 내역을 불러온다.
	public ArrayList<Params> d2md_select_accident_rcp() {
		// Loads the customer's accident reports by column name. Each image path is made absolute
		// through getAccidentUrl, and an empty path stays empty.
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_select_accident_rcp");

			RecordBuffer rb = new RecordBuffer("d2md_select_accident_rcp");

			if (execute2(rb) == false) {
				return null;
			}

			ArrayList<Params> list = new ArrayList<Params>();

			while (!rb.IsEOF()) {
				Params params = new Params();
				params.Set("Key_ReportKey_nID", rb.GetValueInt("nAccidentID"));
				params.Set("Key_ReportKey_nTNo", rb.GetValueInt("nTNo"));
				params.Set("Key_ReportKey_sType", rb.GetValueString("sType"));
				params.Set("Key_ReportKey_sContent", rb.GetValueString("sContent"));

				params.Set("Key_ReportKey_sImageUrl1", getAccidentUrl(rb.GetValueString("sImageUrl1")));
				params.Set("Key_ReportKey_sImageUrl2", getAccidentUrl(rb.GetValueString("sImageUrl2")));
				params.Set("Key_ReportKey_sImageUrl3", getAccidentUrl(rb.GetValueString("sImageUrl3")));
				params.Set("Key_ReportKey_sPhone", rb.GetValueString("sPhone"));
				list.add(params);
				rb.MoveNext();
			}

			return list;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_accident_rcp", "MainApp.d2md_select_accident_rcp", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 마일리지 출금을 요청한다.
	public Params d2md_request_mileage_withdraw(int nUser, Params params) {
		// Requests a mileage withdrawal to the account described in params. The inputs are nUser,
		// then the account id, number and owner. The three OUT slots are read back as the message,
		// the status and the user mileage value. Null means not logged in, a failure or an
		// exception.
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_request_mileage_withdraw_1");

			RecordBuffer rb = new RecordBuffer("d2md_request_mileage_withdraw_1");
			rb.AddParameter(nUser, "IN");
			rb.AddParameter(params.GetInt("Key_AccountKey_nID"), "IN");
			rb.AddParameter(params.GetString("Key_AccountKey_sNumber"), "IN");
			rb.AddParameter(params.GetString("Key_AccountKey_sOwner"), "IN");
			rb.AddParameter(rb.ToSPC(200), "OUT");
			rb.AddParameter(0, "OUT");
			rb.AddParameter(0, "OUT");

			if (execute2(rb) == false) {
				return null;
			}

			final Params ds = new Params();
			ds.Set("Key_ValueKey_STRING", rb.GetParameterValueString(0));
			ds.Set("Key_ValueKey_INT", rb.GetParameterValueInt(1));
			ds.Set("Key_MileageKey_nUser", rb.GetParameterValueInt(2));

			return ds;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_request_mileage_withdraw", "MainApp.d2md_request_mileage_withdraw_1", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 마일리지 자동 출금을 요청한다.
	public Params d2md_request_mileage_withdraw_auto(int nAutoAmount, Params params) {
		// Same layout as d2md_request_mileage_withdraw, except that the first input is nAutoAmount
		// and a different procedure is called.
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_request_mileage_withdraw_auto");

			RecordBuffer rb = new RecordBuffer("d2md_request_mileage_withdraw_auto");
			rb.AddParameter(nAutoAmount, "IN");
			rb.AddParameter(params.GetInt("Key_AccountKey_nID"), "IN");
			rb.AddParameter(params.GetString("Key_AccountKey_sNumber"), "IN");
			rb.AddParameter(params.GetString("Key_AccountKey_sOwner"), "IN");
			rb.AddParameter(rb.ToSPC(200), "OUT");
			rb.AddParameter(0, "OUT");
			rb.AddParameter(0, "OUT");

			if (execute2(rb) == false) {
				return null;
			}

			final Params ds = new Params();
			ds.Set("Key_ValueKey_STRING", rb.GetParameterValueString(0));
			ds.Set("Key_ValueKey_INT", rb.GetParameterValueInt(1));
			ds.Set("Key_MileageKey_nUser", rb.GetParameterValueInt(2));

			return ds;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_request_mileage_withdraw_auto", "MainApp.d2md_request_mileage_withdraw_auto", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 전화 인증번호를 요청한다.
	public String d2md_request_auth_phone() {
		// Returns the procedure's 20-character OUT string, or null when not logged in, on a
		// failure or on an exception.
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_request_auth_phone");

			RecordBuffer rb = new RecordBuffer("d2md_request_auth_phone");
			rb.AddParameter(rb.ToSPC(20), "OUT");

			if (execute2(rb) == false) {
				return null;
			}

			return rb.GetParameterValueString(0);
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_request_auth_phone", "MainApp.d2md_request_auth_phone", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 이벤트 정보(이름, 주소)를 등록한다. RallaTor 에서만 동작한다.
	public Params d2md_request_event(Params params) {
		try {
			if (ensureConnected() == false) {
				return null;
			}

			// Only the RallaTor service type reaches the server. Any other type falls through and
			// returns null.
			if (serviceType == AppConstants.RallaTor) {
				Logger.d("d2md_request_event_1");

				RecordBuffer rb = new RecordBuffer("d2md_request_event_1");
				// The inputs are the event id, user name and user address. The 100-character
				// message and the status come back as OUT slots 0 and 1.
				rb.AddParameter(params.GetInt("Key_EventKey_nID"), "IN");
				rb.AddParameter(params.GetString("Key_EventKey_sUserName"), "IN");
				rb.AddParameter(params.GetString("Key_EventKey_sUserAddress"), "IN");
				rb.AddParameter(rb.ToSPC(100), "OUT");
				rb.AddParameter(0, "OUT");

				if (execute2(rb) == false) {
					return null;
				}

				final Params ds = new Params();
				ds.Set("Key_ValueKey_STRING", rb.GetParameterValueString(0));
				ds.Set("Key_ValueKey_INT", rb.GetParameterValueInt(1));
				return ds;
			}
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_request_event", "MainApp.d2md_request_event_1", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 등록된 이벤트 정보(이름, 주소)를 불러온다. RallaTor 에서만 동작한다.
	public Params d2md_request_event_ok(int nID) {
		try {
			if (ensureConnected() == false) {
				return null;
			}

			// Only RallaTor calls the server; other service types get null.
			if (serviceType == AppConstants.RallaTor) {
				Logger.d("d2md_request_event_ok_1");

				RecordBuffer rb = new RecordBuffer("d2md_request_event_ok_1");
				// Two 100-character OUT strings return the saved user name and address, and the
				// int OUT at index 2 is the status.
				rb.AddParameter(nID, "IN");
				rb.AddParameter(rb.ToSPC(100), "OUT");
				rb.AddParameter(rb.ToSPC(100), "OUT");
				rb.AddParameter(0, "OUT");

				if (execute2(rb) == false) {
					return null;
				}

				final Params ds = new Params();
				ds.Set("Key_EventKey_sUserName", rb.GetParameterValueString(0));
				ds.Set("Key_EventKey_sUserAddress", rb.GetParameterValueString(1));
				ds.Set("Key_ValueKey_INT", rb.GetParameterValueInt(2));
				return ds;
			}
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_request_event_ok", "MainApp.d2md_request_event_ok_1", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 이벤트 정보(이름, 주소)를 갱신한다.
	public String d2md_request_event_update(Params params) {
		// Updates the saved event name and address and returns the procedure's message OUT. Unlike
		// d2md_request_event and d2md_request_event_ok, it runs for every service type.
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_request_event_update");

			RecordBuffer rb = new RecordBuffer("d2md_request_event_update");
			rb.AddParameter(params.GetInt("Key_EventKey_nID"), "IN");
			rb.AddParameter(params.GetString("Key_EventKey_sUserName"), "IN");
			rb.AddParameter(params.GetString("Key_EventKey_sUserAddress"), "IN");
			rb.AddParameter(rb.ToSPC(100), "OUT");

			if (execute2(rb) == false) {
				return null;
			}

			return rb.GetParameterValueString(0);
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_request_event_update", "MainApp.d2md_request_event_update", "", 0, "", 0, e.toString());
		}
		return null;
	}

	/** 카드 영수증 정보 가져오기 */
	public Params d2md_select_card_mail_info_1(int nCardAuthNo) {
		// Reads the receipt and mail settings for one card authorisation from the first row, by
		// column name, all as strings; these include the SMTP server, port and login. Null when
		// not logged in, on a failure or on an exception.
		try {
			if (!ensureConnected()) {
				return null;
			}
			Logger.d("d2md_select_card_mail_info_1");
			RecordBuffer record = new RecordBuffer("d2md_select_card_mail_info_1");
			record.AddParameter(nCardAuthNo, "IN");
			if (!execute2(record)) {
				return null;
			}			
			Params params = new Params();
			params.Set("Key_ReceiptKey_sCustomerName", record.GetValueString("customer_name"));
			params.Set("Key_ReceiptKey_sProcessState", record.GetValueString("process_state"));
			params.Set("Key_ReceiptKey_sBuyerName", record.GetValueString("buyer_name"));
			params.Set("Key_ReceiptKey_sGoods", record.GetValueString("goods"));
			params.Set("Key_ReceiptKey_sDateTitleString", record.GetValueString("date_title_string"));
			params.Set("Key_ReceiptKey_sDateString", record.GetValueString("date_string"));
			params.Set("Key_ReceiptKey_sOrderNumber", record.GetValueString("order_number"));
			params.Set("Key_ReceiptKey_sCardCompany", record.GetValueString("card_company"));
			params.Set("Key_ReceiptKey_sAMT", record.GetValueString("amt"));

			params.Set("Key_ReceiptKey_sReceiptURL", record.GetValueString("receipt_url"));
			params.Set("Key_ReceiptKey_sBodyURL", record.GetValueString("body_url"));			
			params.Set("Key_ReceiptKey_sEmailTitle", record.GetValueString("email_title"));
			params.Set("Key_ReceiptKey_sSenderEmailName", record.GetValueString("sender_email_name"));
			params.Set("Key_ReceiptKey_sSenderEmail", record.GetValueString("sender_email"));
			
			params.Set("Key_ReceiptKey_sSmtpServer", record.GetValueString("smtp_server"));
			params.Set("Key_ReceiptKey_sSmtpServerPort", record.GetValueString("smtp_server_port"));
			params.Set("Key_ReceiptKey_sSmtpLoginID", record.GetValueString("smtp_login_id"));
			params.Set("Key_ReceiptKey_sSmtpLoginPW", record.GetValueString("smtp_login_pw"));
						
			return params; 
		} catch (Throwable e) {
			Logger.e(e); 
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_card_mail_info_1", "MainApp.d2md_select_card_mail_info_1", "", 0, "", 0, e.toString());
			// The return happens inside the catch block; there is no shared return after the try.
			return null;
		}
	}
	
	/**
	 * 카드결제 또는 기타 금액 리턴.
	 * @return null if not successful
	 */
	public Params d2md_select_card_pay_charge_info(int nCharge) {
		// Returns the default and free charge for a card payment of nCharge. Only SmartQuick and
		// RallaTor are handled; RallaTorNew and any other type reach the final return null.
		try {
			if (!ensureConnected()) {
				return null;
			}

			if (serviceType == AppConstants.SmartQuick) { 

				Logger.d("d2md_select_card_pay_charge_info_3");
				RecordBuffer record = new RecordBuffer("d2md_select_card_pay_charge_info_3");
				record.AddParameter(nCharge, "IN");
				// SmartQuick reads two output values, the free charge and the free type. RallaTor
				// reads only one, and takes the free type from the cached value instead.
				record.AddParameter(0, "OUT");
				record.AddParameter(0, "OUT");
				if (!execute2(record)) {
					return null;
				}			
				Params params = new Params();				
				// The requested charge is stored back as the default charge. app_sync_card_payment
				// and d2md_insert_dordertoday_logi_app read these same key names from their order
				// params.
				params.Set("Key_CardKey_nDefaultCharge", nCharge);
				params.Set("Key_CardKey_nFreeCharge", record.GetParameterValueInt(0));
				params.Set("Key_CardKey_nFreeType", record.GetParameterValueInt(1)); 
				return params;


			} else if (serviceType == AppConstants.RallaTor) {

				Logger.d("d2md_select_card_pay_charge_info_1");
				RecordBuffer record = new RecordBuffer("d2md_select_card_pay_charge_info_1");
				record.AddParameter(nCharge, "IN");
				record.AddParameter(0, "OUT");
				if (!execute2(record)) {
					return null;
				}			
				Params params = new Params();				
				params.Set("Key_CardKey_nDefaultCharge", nCharge);
				params.Set("Key_CardKey_nFreeCharge", record.GetParameterValueInt(0));
				params.Set("Key_CardKey_nFreeType", cache.GetInt("Key_CardKey_nFreeType"));
				return params;

			}
			
			return null;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_card_pay_charge_info", "MainApp.d2md_select_card_pay_charge_info_3", "", 0, "", 0, e.toString());				
			return null;
		}
	}
	
	
	/**
	  카드 결제 정보 가져오기( 결제 복구용 )
	 * @return null if not successful
	 */
	public Params d2md_select_card_pay_info_for_resend(int nCardAuthNo, String sApproveNo) {

		// Fetches what is needed to resend a card payment: an approval number and a sign image,
		// both returned as OUT strings. Null when not logged in, on a failure or on an exception.
		try {
			if (!ensureConnected()) {
				return null;
			}
			Logger.d("d2md_select_card_pay_info_for_resend");
			RecordBuffer record = new RecordBuffer("d2md_select_card_pay_info_for_resend");
			record.AddParameter(nCardAuthNo, "IN");
			record.AddParameter(sApproveNo, "IN");
			record.AddParameter(record.ToSPC(100), "OUT");
			record.AddParameter(record.ToSPC(100), "OUT");

			if (!execute2(record)) {
				return null;
			}

			Params params = new Params();
			String sApprovalNo = record.GetParameterValueString(0);
			String sSignImage = record.GetParameterValueString(1);

			// BOOLEAN is true when there is no sign image, and STRING then holds the approval
			// number; otherwise STRING holds the image. Approval "A1" with an empty image gives
			// true and "A1".
			boolean bNoImage = TextUtils.isEmpty(sSignImage);
			params.Set("Key_ValueKey_BOOLEAN", bNoImage);  
			if (bNoImage) {
				params.Set("Key_ValueKey_STRING", sApprovalNo);
			} else {
				params.Set("Key_ValueKey_STRING", sSignImage);  
			} 
			return params;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_card_pay_info_for_resend", "MainApp.d2md_select_card_pay_info_for_resend", "", 0, "", 0, e.toString());	
			return null;
		} 
	}

	/**  
	 * 기본요금 가져오기.
	 * @return null if not successful
	 */
	public Params d2md_select_charge(Params route, ArrayList<Params> endLocations) {


		// load route if not loaded already
		if (route.GetInt("Key_RouteKey_nTotalDistance") <= 0) {  
			// If the route has no positive total distance, it is first filled in by a server route
			// search with rtType 0, and the result is merged into the caller's route object. This
			// step runs before Obj is taken.
			Params result = app_sync_search_route(endLocations, 0);

			if (result != null) {
				route.Set(result);
			}
		}
 
		// The charge query runs under Obj. It sends the start and end dong ids, their li ids, the
		// route distance and the waypoint count. The charge band is read from the first result
		// row, and the note and change flag from the OUT slots.
		synchronized (Obj) {
			try {
				if (!ensureConnected()) {
					return null;
				}

				Logger.d("d2md_select_charge_new_3");
				RecordBuffer record = new RecordBuffer("d2md_select_charge_new_3");
				Params startLocation = endLocations.get(0);
				Params endLocation = endLocations.get(endLocations.size() - 1);
				// The real dong id is preferred, and zero falls back to the plain dong id.
				// d2md_insert_dordertoday_logi_app chooses the id the same way.
				record.AddParameter(startLocation.GetInt("Key_LocationKey_nRealDongID") != 0 ? startLocation.GetInt("Key_LocationKey_nRealDongID") : startLocation.GetInt("Key_LocationKey_nDongID"), "IN");
				record.AddParameter(endLocation.GetInt("Key_LocationKey_nRealDongID") != 0 ? endLocation.GetInt("Key_LocationKey_nRealDongID") : endLocation.GetInt("Key_LocationKey_nDongID"), "IN");
				record.AddParameter(startLocation.GetInt("Key_LocationKey_nLiID"), "IN");
				record.AddParameter(endLocation.GetInt("Key_LocationKey_nLiID"), "IN");
				// The total distance is divided by 10 with integer division, so 12345 is sent as
				// 1234.
				record.AddParameter(route.GetInt("Key_RouteKey_nTotalDistance")/10, "IN");  
				// The waypoint count is the number of locations minus the start and the end: 2
				// locations send 0 and 4 send 2. An empty list throws at get and the method
				// returns null.
				record.AddParameter(endLocations.size() - 2, "IN");  
				record.AddParameter(record.ToSPC(100), "OUT");
				record.AddParameter(0, "OUT");
				if (!execute2(record)) {
						return null;
				}
				Params params = new Params();
				params.Set("Key_CallRcpChargeKey_sEtc", record.GetParameterValueString(0));
				params.Set("Key_CallRcpChargeKey_bAbleChange", record.GetParameterValueInt(1) == 1);
				// Columns 0 to 3 of the first result row are the charge, minimum, maximum and
				// type.
				int nCharge = record.GetValueInt(0);
				int nMinCharge = record.GetValueInt(1);
				int nMaxCharge = record.GetValueInt(2);
				int nType = record.GetValueInt(3);
				params.Set("Key_CallRcpChargeKey_nCharge", nCharge);
				// A non-positive minimum or maximum falls back to the charge. For example, charge
				// 15000 with minimum 0 and maximum 20000 gives a band of 15000 to 20000.
				params.Set("Key_CallRcpChargeKey_nMinCharge", nMinCharge > 0 ? nMinCharge : nCharge);
				params.Set("Key_CallRcpChargeKey_nMaxCharge", nMaxCharge > 0 ? nMaxCharge : nCharge);
				params.Set("Key_CallRcpChargeKey_nType", nType);
				return params;

			} catch (Throwable e) {
				Logger.e(e);
				onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_charge", "MainApp.d2md_select_charge_new_3", "", 0, "", 0, e.toString());
				return null;  
			}  
		}
	}


	
	/**
	 * 회사코드로 회사정보 가져오기.
	 *  
	 * @return null if not successful  
	 */  
	public Params d2md_select_company_info(String sCompanyCode) {
		// Looks up a company by its code; columns 0 to 3 are id, name, branch and phone. Null when
		// not logged in, on a failure or on an exception.
		try {

			if (!ensureConnected()) {
				return null;
			}

			// 회사코드로 회사정보 가져오기 
			Logger.d("d2md_select_company_info");
			RecordBuffer record = new RecordBuffer("d2md_select_company_info");
			record.AddParameter(sCompanyCode, "IN");  
			
			if (!execute2(record)) {
				return null;
			}
			Params params = new Params();
			params.Set("Key_LoginKey_nCompanyId", record.GetValueInt(0));
			params.Set("Key_CompanyKey_sName", record.GetValueString(1));
			params.Set("Key_CompanyKey_sBranch", record.GetValueString(2));
			params.Set("Key_CompanyKey_sPhone", record.GetValueString(3));
			return params; 
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_company_info", "MainApp.d2md_select_company_info", "", 0, "", 0, e.toString());
			return null;
		}
	}

	
	/**
	 * 법인 잔여 제한(표시 유형, 횟수, 금액) 가져오기.
	 * @return null if not successful  
	 */
	public Params d2md_select_corporation_limit() {
		// Loads the remaining corporate limit: display type, count and amount.
		try {
			if (!ensureConnected()) {
				return null;
			}  
			Logger.d("d2md_select_corporation_limit");
			RecordBuffer record = new RecordBuffer("d2md_select_corporation_limit");
			// The group number comes from cache under Key_CallKey_nGNo.
			record.AddParameter(cache.GetInt("Key_CallKey_nGNo"), "IN");  
			if (!execute2(record)) {  
				return null;  
			}
			Params params = new Params();

			// The values arrive as strings. An empty value becomes "0" before Integer.parseInt, so
			// a missing limit reads as 0. Non-numeric text throws and the method returns null.
			String nRemainViewerType = TextUtils.isEmpty(record.GetValueString("nRemainViewerType")) ? "0" : record.GetValueString("nRemainViewerType");
			String nRemainCount = TextUtils.isEmpty(record.GetValueString("nRemainCount")) ? "0" : record.GetValueString("nRemainCount");
			String nRemainAmount = TextUtils.isEmpty(record.GetValueString("nRemainAmount")) ? "0" : record.GetValueString("nRemainAmount");
			params.Set("Key_CorporationKey_nRemainViewerType", Integer.parseInt(nRemainViewerType));
			params.Set("Key_CorporationKey_nRemainCount", Integer.parseInt(nRemainCount));
			params.Set("Key_CorporationKey_nRemainAmount", Integer.parseInt(nRemainAmount));

			return params; 
		} catch (Throwable e) {
			Logger.e(e); 
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_corporation_limit", "MainApp.d2md_select_corporation_limit", "", 0, "", 0, e.toString());
			return null; 
		}
	} 
	
	
	/**
	 * 고객의 이메일 주소를 가져온다.
	 */
	public String d2md_select_customer_email() {
		// Returns the 100-character OUT email string, or null when not logged in, on a failure or
		// on an exception.
		try {
			if (!ensureConnected()) {
				return null;
			}  
			Logger.d("d2md_select_customer_email");
			RecordBuffer record = new RecordBuffer("d2md_select_customer_email");			
			record.AddParameter(record.ToSPC(100), "OUT");
			if (!execute2(record)) {  
				return null;  
			}
			return record.GetParameterValueString(0);
		} catch (Throwable e) {
			Logger.e(e); 
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_customer_email", "MainApp.d2md_select_customer_email", "", 0, "", 0, e.toString());
			return null; 
		}
	} 

	 
 
	/**   
	 * 고객회원정보 가져오기  
	 * @return null if not successful
	 */  
	public Params d2md_select_customer_info_for_logi_app() {
		// Loads the customer profile and feature switches for the app, sending the app version
		// name as the only input. Each boolean comes from a column compared with 1. Null means not
		// logged in, a failure or an exception; an empty result set gives an empty Params.
		try {
			if (!ensureConnected()) {
				return null;
			}
			Logger.d("d2md_select_customer_info_for_logi_app");  
			RecordBuffer record = new RecordBuffer("d2md_select_customer_info_for_logi_app_11"); 
			record.AddParameter(app.task.DeviceUtils.appVersionName(context), "IN");
			if (!execute2(record)) {  
				return null;
			}  
			Params params = new Params();

			// Every row writes the same keys, so when there are several rows the values of the
			// last one remain.
			while (!record.IsEOF()) {
				params.Set("Key_LoginKey_nCNo", record.GetValueInt("nCNo"));
				params.Set("Key_MileageKey_nUser", record.GetValueInt("nMileage"));
				params.Set("Key_CallKey_nMinRcpMileage", record.GetValueInt("nMileageMinUse"));
				params.Set("Key_CallKey_nMaxRcpMileage", record.GetValueInt("nMaxUseMileage"));
				// A maximum usable mileage of 0 is treated as unlimited and stored as
				// Integer.MAX_VALUE.
				if (params.GetInt("Key_CallKey_nMaxRcpMileage") == 0) {
					params.Set("Key_CallKey_nMaxRcpMileage", Integer.MAX_VALUE);
				}

				params.Set("Key_CallKey_nMinAccountMileage", record.GetValueInt("nWithdrawAbleMileage"));

				int nMinAccountMileage = params.GetInt("Key_CallKey_nMinAccountMileage");				
				// Withdrawal is offered only when the minimum withdrawable mileage is positive.
				params.Set("Key_CallKey_bAccount", nMinAccountMileage > 0);								 
				params.Set("Key_CompanyKey_sPhone", record.GetValueString("sCompanyTel"));
				params.Set("Key_CallKey_nRecommendMileage", record.GetValueInt("nRecommendMileage"));
				params.Set("Key_CallKey_nAccountMileagePercent", record.GetValueInt("nMileageToCashPer"));
				params.Set("Key_CallKey_bTodayHasRcp", record.GetValueInt("bRcpToday") == 1);
				params.Set("Key_CallKey_nRcpMileageUnit", record.GetValueInt("nUseMilegeUnit"));
				params.Set("Key_CallKey_nRcpChargeUnit", record.GetValueInt("nChargeUnit"));
				params.Set("Key_CallKey_nAccountMileageUnit", record.GetValueInt("nWithdrawMileageUnit"));
				params.Set("Key_CardKey_nFreeType", record.GetValueInt("nFeeType"));
				params.Set("Key_CallKey_sMsgUserMileage", record.GetValueString("sMileageMent"));

				params.Set("Key_CallKey_bTodayInstall", record.GetValueInt("bTodayInstall") == 1);

				params.Set("Key_CallKey_bAgree", record.GetValueInt("bAgreeRallaTor") == 1);
				params.Set("Key_CompanyKey_sName", record.GetValueString("sAgreeCompanyName"));
				params.Set("Key_AgreeKey_sCompany", record.GetValueString("sAgreeCompanyName"));
				params.Set("Key_AgreeKey_sEmail", record.GetValueString("sAgreeEmail"));
				params.Set("Key_AgreeKey_sHP", record.GetValueString("sAgreeHp"));
				// Owner and location are read by position, from columns 20 and 21, while the other
				// agreement fields are read by name.
				params.Set("Key_AgreeKey_sOwner", record.GetValueString(20)); // 대표자 이름
				params.Set("Key_AgreeKey_sLocation", record.GetValueString(21)); // 사업장 소재지
				Logger.d("TEST sAgreeOwner= "+ record.GetValueString(20));
				Logger.d("TEST sAgreeLocation= "+ record.GetValueString(21));
				

				params.Set("Key_CallKey_bCancelRcp", record.GetValueInt("nUseCustomerCancel") == 1);
				params.Set("Key_CallKey_bReserveCancelRcp", record.GetValueInt("nUseCustomerCancelReserve") == 1);
				params.Set("Key_CallKey_bChangeRcpCharge", record.GetValueInt("nUseCustomerChangeCharge") == 1);
				params.Set("Key_CallKey_bUseMileage", record.GetValueInt("nUseMileage") == 1);

				params.Set("Key_CallKey_bUseApp", record.GetValueInt("nUseAbleGeneralApp") == 1);
				// Stores the raw int rather than a comparison with 1, which is what the
				// neighbouring flags store.
				params.Set("Key_CallKey_bApplyApp", record.GetValueInt("nUseApp"));

				params.Set("Key_CallKey_bDiscountRcpCharge", record.GetValueInt("nUseCustomerChangeChargeDown") == 1);
				params.Set("Key_CallKey_nDiscountRcpChargePercent", record.GetValueInt("nCustomerChangeChargeDownPer"));
				params.Set("Key_CallKey_nMinDiscountRcpCharge", record.GetValueInt("nCustomerChangeChargeDownWon"));
				params.Set("Key_CallKey_bUseCard", record.GetValueInt("bUseCardPay") == 1); 
				params.Set("Key_CallKey_bUpdate", record.GetValueInt("bNeedUpdate") == 1);
				params.Set("Key_CallKey_sMsgVia", record.GetValueString("sViaWarningMent"));
				params.Set("Key_CallKey_sMsgRcpCharge", record.GetValueString("sChargeWarningMent"));

				params.Set("Key_CallKey_bDisableVia", record.GetValueInt("bNotUseVia") == 1);
				params.Set("Key_CallKey_bDisableApp", record.GetValueInt("bNotUseAppRcp") == 1);
				params.Set("Key_CallKey_bRecommend", record.GetValueInt("bUseRecommendMileage") == 1);
				params.Set("Key_LocationKey_sCompany", record.GetValueString("sCustomerName"));
				params.Set("Key_CallKey_sUserName", record.GetValueString("sCustomerName"));
				params.Set("Key_CallKey_nGNo", record.GetValueInt("nGNo"));
			
				params.Set("Key_CallKey_bDisablePrivate", record.GetValueInt("bCorpCustomerNotCashRcp") == 1);
				params.Set("Key_CallKey_bAppInstallMileage", record.GetValueInt("bStartUseMileage") == 1);
				params.Set("Key_CallKey_nCountInstallMileage", record.GetValueInt("nUseMileageCustomerCount"));
				params.Set("Key_CallKey_nExpectedInstallMileage", record.GetValueInt("nUseMileageCustomerCharge"));
						
				params.Set("Key_CallKey_sLinkTitle", record.GetValueString("sLinkTitle"));
				params.Set("Key_CallKey_sLinkUrl", record.GetValueString("sLinkUrl"));       
				
				params.Set("Key_CallKey_bAppRcpInstallMileage", record.GetValueInt("bUseMileageRcp") == 1);
				params.Set("Key_CallKey_bPhoneRcpInstallMileage", record.GetValueInt("bUseMileagePhone") == 1);
				params.Set("Key_CallKey_bGeneralRcpInstallMileage", record.GetValueInt("bUseMileageGeneral") == 1);
				params.Set("Key_CallKey_bDisableViaQuery", record.GetValueInt("bNotUseViaInquiry") == 1); 
				params.Set("Key_CallKey_bCorpPayType", record.GetValueInt("bCorpPayType") == 1);
				
				// 기사 성별
				params.Set("Key_CallKey_nRiderSexType", record.GetValueInt("nSexType"));

				params.Set("Key_CallKey_nSuggestionUpCustomer", record.GetValueInt("nSuggestionCharge"));
				params.Set("Key_CallKey_nMaxUpCustomer", record.GetValueInt("nMaxUpAbleCharge"));
				params.Set("Key_CallKey_bAbleUpCustomer", record.GetValueInt("bAbleReUpCharge") == 1);

				params.Set("Key_CallKey_bUseEventBoard", record.GetValueInt("bUseEventBoard") == 1);

				params.Set("Key_CallKey_bPhoneRcpException", record.GetValueInt("phone_rcp_exception") == 1);
				params.Set("Key_CallKey_bNotUseTran", record.GetValueInt("not_use_tran") == 1);
				            
				// Always false; no column is read for it.
				params.Set("Key_CallKey_UseDirect_AppOrder", false);
				params.Set("Key_CallKey_Use_Allocate_Cancel", record.GetValueInt("bUseAllocateCancel") == 1);
				
				params.Set("Key_CallKey_Use_Time_Final", record.GetValueInt("bUsedtFinal") == 1);				 
								
				params.Set("Key_CallKey_Use_ShowChargeDef", record.GetValueInt("bShowChargeDef") == 1);
				params.Set("Key_CallKey_Use_ShowChargeAdditional", record.GetValueInt("bShowChargeAdditional") == 1);
								
				params.Set("Key_CallKey_bTrans", record.GetValueInt("bTrans") == 1); 
				params.Set("Key_CallKey_sInnerMemo", record.GetValueString("sInnerMemo"));								
								 			
				record.MoveNext();						
			} 
			return params; 
		} catch (Throwable e) { 
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_customer_info_for_logi_app", "MainApp.d2md_select_customer_info_for_logi_app_9", "", 0, "", 0, e.toString());
			Logger.e(e);
			return null;   
		}
	}

    /**
     * 현재 고객 접속 위치
     *
     * @return 위치
     */
    public Params d2md_select_customer_last_use_location() {
        // Loads the customer's last used location: name, dong ids, WGS84 position, address and li
        // id. It then resolves li-range ids through li_id. Null means not logged in, a failure or
        // an exception.
        try {

            if (!this.ensureConnected()) return null;

            // The name is built from the base and its parameter count, which gives the _1
            // procedure.
            final String functionNameAndParametersCount = "d2md_select_customer_last_use_location_" + 1;
            final RecordBuffer item = new RecordBuffer(functionNameAndParametersCount);

            if (!execute2(item)) return null;

            final Params params = new Params();
            params.Set("Key_LocationKey_sName", item.GetValueString(0));
            params.Set("Key_LocationKey_nDongID", item.GetValueInt(1));
            params.Set("Key_LocationKey_nRealDongID", item.GetValueInt(2));

            Point2 point = SmartAppUtil.besselToWGS84(item.GetValueInt(3), item.GetValueInt(4));

            params.Set("Key_LocationKey_nPosX", point.nPosX);
            params.Set("Key_LocationKey_nPosY", point.nPosY);
            // The address is column 5 joined with the name from column 0.
            params.Set("Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", item.GetValueString(5), item.GetValueString(0)));
            params.Set("Key_LocationKey_nLiID", item.GetValueInt(6));

            // li_id can call the server again through d2md_select_li_get_parent_dong_id for each
            // id at or above 2000000 and replace it with its parent dong id.
            li_id(params);

            return params;

        } catch (Throwable e) {
            Logger.e(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_customer_last_use_location",
                    "MainApp.d2md_select_customer_last_use_location_1", "",
                    0, "", 0, e.toString());
        }
        return null;
    }

    /**
     * 마일리지 정보가 추가된 정산 이력
     *
     * @param from 시작일자
     * @param to   마지막일자
     * @return 정산 이력
     */
    public ArrayList<Params> d2md_select_customer_mileage_log_date(Calendar from, Calendar to) {
        // Loads the mileage log between two dates. The totals come back in OUT slots and are
        // written into the shared cache; only the per-entry rows go into the returned list. The
        // cache is updated only after a successful execute. Null means not logged in, a failure or
        // an exception.
        try {
            if (!this.ensureConnected()) return null;

            Logger.d("d2md_select_customer_mileage_log_date_3");

            // The catch block repeats the same choice when it names the procedure in its report.
            final RecordBuffer item = new RecordBuffer(appUiType.equals("A") ? "d2md_select_customer_mileage_log_date_3" : "d2md_select_customer_mileage_log_date_4");

            // Only the date part of from and to is sent, formatted with the dash date format.
            item.AddParameter(AppConstants.DateFormats.DashDate.format(from.getTime()), "IN");
            item.AddParameter(AppConstants.DateFormats.DashDate.format(to.getTime()), "IN");
            // Eight int OUT slots are followed by one 200-character string OUT.
            item.AddParameter(0, "OUT");
            item.AddParameter(0, "OUT");
            item.AddParameter(0, "OUT");
            item.AddParameter(0, "OUT");
            item.AddParameter(0, "OUT");
            item.AddParameter(0, "OUT");
            item.AddParameter(0, "OUT");
            item.AddParameter(0, "OUT");
            item.AddParameter(item.ToSPC(200), "OUT");

            if (!execute2(item)) return null;

            // OUT slots 0 to 7 go, in order, to the user, install, recommend, event, save, spend,
            // extra save and extra spend totals. Slot 8 goes to the install message.
            cache.Set("Key_MileageKey_nUser", item.GetParameterValueInt(0));
            cache.Set("Key_MileageKey_nInstall", item.GetParameterValueInt(1));
            cache.Set("Key_MileageKey_nRecommend", item.GetParameterValueInt(2));
            cache.Set("Key_MileageKey_nEvent", item.GetParameterValueInt(3));
            cache.Set("Key_MileageKey_nSave", item.GetParameterValueInt(4));
            cache.Set("Key_MileageKey_nSpend", item.GetParameterValueInt(5));
            cache.Set("Key_MileageKey_nExtraSave", item.GetParameterValueInt(6));
            cache.Set("Key_MileageKey_nExtraSpend", item.GetParameterValueInt(7));

            cache.Set("Key_CallKey_sMsgInstallMileage", item.GetParameterValueString(8));

            final ArrayList<Params> result = new ArrayList<Params>();

            // Each row is one log entry: date, change, balance, state, expiry and four phone
            // digits.
            while (!item.IsEOF()) {
                final Params params = new Params();
                params.Set("Key_MileageKey_sDate", item.GetValueString(0));
                params.Set("Key_MileageKey_nSpan", item.GetValueInt(1));
                params.Set("Key_MileageKey_nBalance", item.GetValueInt(2));
                params.Set("Key_MileageKey_sState", item.GetValueString(3));
                params.Set("Key_MileageKey_sExpiration", item.GetValueString(4));
                params.Set("Key_MileageKey_sTelFour", item.GetValueString(5));

                result.add(params);

                item.MoveNext();
            }
            return result;

        } catch (Throwable e) {
            Logger.e(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_customer_mileage_log_date",
                    ((appUiType.equals("A") ? "d2md_select_customer_mileage_log_date_3" : "d2md_select_customer_mileage_log_date_4")), "",
                    0, "", 0, e.toString());
        }
        return null;
    }

    /**
     * Loads the car stick flag and car name from the first row, sending 0 as the only input. Null
     * when not logged in, on a failure or on an exception.
     */
    public Params d2md_select_customer_simple_info() {
        try {
            if (!ensureConnected()) return null;
            Logger.d("d2md_select_customer_simple_info");
            final RecordBuffer item = new RecordBuffer("d2md_select_customer_simple_info");
            item.AddParameter(0, "IN");
            if (!execute2(item)) return null;
            final Params params = new Params();
            params.Set("Key_CallKey_bCarStick", item.GetValueInt(0) == 1);
            params.Set("Key_CallKey_sCarName", item.GetValueString(1));

            return params;
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_customer_simple_info",
                    "MainApp.d2md_select_customer_simple_info", "",
                    0, "", 0, e.toString());
        }
        return null;
    }

    /**
     * Reads the customer's up-charge options for an order. The procedure's error OUT is paired
     * with a Params that holds the guide text, charge, mileage, the suggested and maximum up
     * charge, and bAble. Null comes back only when not logged in, on a failure or on an exception.
     */
    public Pair<String, Params> d2md_select_customer_up_charge(int call_id, boolean only_customer_charge_stop_enable) {
        try {
            if (!ensureConnected()) return null;

            Logger.d("d2md_select_customer_up_charge");

            final RecordBuffer item = new RecordBuffer("d2md_select_customer_up_charge");

            item.AddParameter(call_id, "IN");
            item.AddParameter(only_customer_charge_stop_enable ? 1 : 0, "IN");
            item.AddParameter(item.ToSPC(200), "OUT");

            if (!execute2(item)) return null;

            // The error OUT is read before the rows; bAble below can only be true when this error
            // is empty.
            final String sError = item.GetParameterValueString(0);

            Params params = new Params();

            // All rows write the same keys, so the values of the last row remain.
            while (!item.IsEOF()) {
                params.Set("Key_UpCustomerKey_sGuide", SmartAppUtil.trim(item.GetValueString("sInfoMent")));
                int nItemCharge = item.GetValueInt("nCharge");
                params.Set("Key_UpCustomerKey_nCharge", nItemCharge);
                params.Set("Key_UpCustomerKey_nMileage", item.GetValueInt("nMileage"));

                int nMaxUpAbleCharge = item.GetValueInt("nMaxUpAbleCharge");
                int nSuggestionCharge = item.GetValueInt("nSuggestionCharge");
                // The suggested charge comes from SmartAppUtil.charge with the row's charge, the
                // suggestion, a unit of 1000 and rounding up.
                params.Set("Key_UpCustomerKey_nRecommendCharge", SmartAppUtil.charge(nItemCharge, nSuggestionCharge, 1000, AppConstants.RoundingMode.UP));
                // A non-positive maximum means no limit and is stored as Integer.MAX_VALUE.
                params.Set("Key_UpCustomerKey_nMaxCharge", (nMaxUpAbleCharge > 0) ? SmartAppUtil.charge(nItemCharge, nMaxUpAbleCharge, 1000, AppConstants.RoundingMode.UP) : Integer.MAX_VALUE);

                item.MoveNext();
            }

            Logger.d("d2md_select_customer_up_charge sError = " + sError + " / nCharge = " + params.GetInt("Key_UpCustomerKey_nCharge"));

            //エラーが無くてnChargeの値があればtrueにする。
            params.Set("Key_UpCustomerKey_bAble", (sError != null) && (TextUtils.isEmpty(sError)) && (params.GetInt("Key_UpCustomerKey_nCharge") > 0));

            // A null error becomes "" in the pair, so callers can test isEmpty without a null
            // check; bAble is already false in that case.
            return new Pair<String, Params>(sError == null ? "" : sError, params);

        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_customer_up_charge",
                    "MainApp.d2md_select_customer_up_charge", "",
                    0, "", 0, e.toString());
        }
        return null;
    }

    /**
     * Loads the event pages, with title, id, body and image URL per row. Null when not logged in,
     * on a failure or on an exception.
     */
    public ArrayList<Params> d2md_select_event_page() {
        try {

            if (!ensureConnected()) return null;

            final String f = "d2md_select_event_page";

            Logger.d(f);

            final RecordBuffer item = new RecordBuffer(f);

            if (!execute2(item)) return null;

            final ArrayList<Params> result = new ArrayList<Params>();

            while (!item.IsEOF()) {
                final Params item_result = new Params();

                item_result.Set("Key_EventKey_sTitle", item.GetValueString("sTitle"));
                item_result.Set("Key_EventKey_nID", item.GetValueInt("nID"));
                item_result.Set("Key_EventKey_sBody", item.GetValueString("sBody"));
                item_result.Set("Key_EventKey_sImageUrl", item.GetValueString("sEventImageUrl"));
                result.add(item_result);

                item.MoveNext();
            }

            return result;
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_event_page",
                    "MainApp.d2md_select_event_page", "",
                    0, "", 0, e.toString());

        }
        return null;
    }

    //최초주문자인지 알려 준다.
    public Params d2md_select_is_first_order() {
        try {
            // Returns the first-order message and status from OUT slots 0 and 1.
            if (!ensureConnected()) return null;

            final String f = "d2md_select_is_first_order_1";
            Logger.d(f);
            final RecordBuffer item = new RecordBuffer(f);

            item.AddParameter(item.ToSPC(300), "OUT");
            item.AddParameter(0, "OUT");

            if (!execute2(item)) return null;

            final Params result = new Params();
            result.Set("Key_ValueKey_STRING", item.GetParameterValueString(0));
            result.Set("Key_ValueKey_INT", item.GetParameterValueInt(1));

            return result;
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_is_first_order",
                    "MainApp.d2md_select_is_first_order_1", "",
                    0, "", 0, e.toString());
        }
        return null;
    }

    /**
     * Maps a li id to its parent dong id for li_id. Every failure path returns the input id
     * unchanged, and so does a server answer of 0, so li_id can write the result back without a
     * null check.
     */
    public int d2md_select_li_get_parent_dong_id(int nRegionDongID) {
        try {

            Logger.d("d2md_select_li_get_parent_dong_id");

            if (!ensureConnected()) return nRegionDongID;
            final RecordBuffer item = new RecordBuffer("d2md_select_li_get_parent_dong_id");
            item.AddParameter(nRegionDongID, "IN");
            item.AddParameter(0, "OUT");

            if (!execute2(item)) return nRegionDongID;

            int nDongID = item.GetParameterValueInt(0);

            return (nDongID == 0) ? nRegionDongID : nDongID;

        } catch (Throwable e) {
            Logger.e(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_li_get_parent_dong_id",
                    "MainApp.d2md_select_li_get_parent_dong_id", "",
                    0, "", 0, e.toString());
        }
        return nRegionDongID;
    }

    // 공지사항 문자열 가져오기
    public Params d2md_select_ment() {
        // Loads the recommendation texts, the withdrawal and mileage notes, the recommend URL, and
        // the main notice with its date, all from the first row. Null when not logged in, on a
        // failure or on an exception.
        try {
            if (!ensureConnected()) return null;
            Logger.d("d2md_select_ment3");
            final RecordBuffer item = new RecordBuffer("d2md_select_ment3");
            if (!execute2(item)) return null;

            final Params result = new Params();

            result.Set("Key_CallKey_sMsgRecommendSMS", item.GetValueString("sRecommendMentSms"));
            result.Set("Key_CallKey_sMsgRecommendKakao", item.GetValueString("sRecommendMentKakao"));
            result.Set("Key_CallKey_sMsgRecommendTwitter", item.GetValueString("sRecommendMentTwitter"));
            result.Set("Key_CallKey_sMsgRecommendFacebook", item.GetValueString("sRecommendMentFacebook"));

            result.Set("Key_CallKey_sMsgAccountMileage", item.GetValueString("sWithdrawWarringMent"));
            result.Set("Key_CallKey_sMsgRcpMileage", item.GetValueString("sMileageUseMent"));
            // Without the popup column, a second procedure is run through getRecommendPopupMent,
            // which returns "" on any failure.
            if (item.haColumnName("sRecommandPopupMent")) {
                result.Set("Key_CallKey_sMsgRecommendPopup", item.GetValueString("sRecommandPopupMent"));
            } else {
                //DB에 정보가 없는 경우는 default값
                result.Set("Key_CallKey_sMsgRecommendPopup", getRecommendPopupMent());
            }

            //추천하기 URL
            String sRecommendUrl = item.GetValueString("sShortUrl");

            try {
                if (!TextUtils.isEmpty(sRecommendUrl)) {
                    if (!sRecommendUrl.contains("https://") && !sRecommendUrl.contains("http://")) {
                        sRecommendUrl = "http://" + sRecommendUrl;
                    } else if (!Patterns.WEB_URL.matcher(sRecommendUrl).matches()) { // 아래 예외 처리
                        if (sRecommendUrl.contains("https://") && sRecommendUrl.contains("http://")) {
                            sRecommendUrl = "https://" + sRecommendUrl.replace("http://", "").replace("https://", "");
                        } else if (sRecommendUrl.contains("https://")) {
                            sRecommendUrl = "https://" + sRecommendUrl.replace("http://", "").replace("https://", "");
                        } else if (sRecommendUrl.contains("http://")) {
                            sRecommendUrl = "http://" + sRecommendUrl.replace("http://", "").replace("https://", "");
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.e(e);
                // A failure leaves the URL empty instead of failing the whole notice load.
                sRecommendUrl = "";
            }

            result.Set("Key_CallKey_sRecommendUrl", sRecommendUrl);

            //메인 공지사항
            result.Set("Key_CallKey_sMainNotice", item.GetValueString("sMainMent"));
            //공지사항 dtMainMent
            Calendar calendar = null;
            try {
                // The notice date is read as a Calendar first and formatted with the dot date
                // format. When that throws or gives null, the column's raw string is stored
                // instead.
                calendar = item.GetValueCalendar("dtMainMent");
            } catch (Throwable e) {
                Logger.e(e);
            }
            if (calendar != null) {
                String dtMainNotice = AppConstants.DateFormats.DotDate.format(calendar.getTime());
                result.Set("Key_CallKey_dtMainNotice", dtMainNotice);
            } else {
                String dtMainNotice = item.GetValueString("dtMainMent");
                if (!TextUtils.isEmpty(dtMainNotice)) {
                    result.Set("Key_CallKey_dtMainNotice", dtMainNotice);
                } else {
                    result.Set("Key_CallKey_dtMainNotice", dtMainNotice);
                }
            }

            Logger.d(result.toString());

            return result;
        } catch (Throwable e) {
            Logger.e(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_ment",
                    "MainApp.d2md_select_ment3", "",
                    0, "", 0, e.toString());
        }
        return null;
    }

    /**
     * Lists the customer's recommendation log with date, phone and mileage. Null when not logged
     * in, on a failure or on an exception.
     */
    public ArrayList<Params> d2md_select_my_recommend_list() {
        try {

            if (!ensureConnected()) return null;
            Logger.d("d2md_select_my_recommend_list");
            final RecordBuffer item = new RecordBuffer("d2md_select_my_recommend_list");

            if (!execute2(item)) return null;

            final ArrayList<Params> result = new ArrayList<Params>();

            while (!item.IsEOF()) {
                final Params Param = new Params();

                String sDate = item.GetValueString(0);

                // The date is parsed with the dash date-time format and reformatted with the
                // weekday. Unparsable text throws, and the whole list is lost as null.
                String sDateStr = AppConstants.DateFormats.DotDateWeek.format(AppConstants.DateFormats.DashDateTimeMin.parse(sDate));

                Param.Set("Key_CallRecommendKey_sLogDate", sDateStr);
                Param.Set("Key_CallRecommendKey_sLogPhone", item.GetValueString(1));
                Param.Set("Key_CallRecommendKey_sLogMileage", item.GetValueString(2));

                result.add(Param);
                item.MoveNext();
            }

            return result;

        } catch (Throwable e) {
            Logger.e(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_my_recommend_list",
                    "MainApp.d2md_select_my_recommend_list", "",
                    0, "", 0, e.toString());
        }
        return null;
    }

    /**
     * Finds the address and nearest POI for a WGS84 point, all under Obj. The point is converted
     * to Bessel, scaled and sent. The reply's full address is split into a short name and a joined
     * address, and a result whose matched point is more than 500 from the input is dropped. Null
     * also covers unusable points, no login, a failure and an exception.
     */
    public Params d2md_select_near_address_and_poi(int nPosX, int nPosY) {
        synchronized (Obj) {

            try {

                if (!SmartAppUtil.isEnableLocation(nPosX, nPosY))
                    return null;


                final Point2 bessel = SmartAppUtil.wgs84ToBessel(nPosX, nPosY);

                // Both Bessel coordinates are multiplied by 0.36 and truncated before sending, so
                // 100000 becomes 36000. The other position queries send their converted values
                // unscaled.
                bessel.nPosX = (int) ((float) bessel.nPosX * 0.36f);
                bessel.nPosY = (int) ((float) bessel.nPosY * 0.36f);
                // The login check comes after the conversion but still before anything is sent.
                if (!this.ensureConnected()) return null;

                final String functionNameAndParametersCount = "d2md_select_near_address_and_poi_" + 1;

                Logger.d(functionNameAndParametersCount + " ( pos.nPosX = " + bessel.nPosX + ", nPosY = " + bessel.nPosY + " )");

                final RecordBuffer item = new RecordBuffer(functionNameAndParametersCount);

                item.AddParameter(bessel.nPosX, "IN");
                item.AddParameter(bessel.nPosY, "IN");


                if (!execute2(item))
                    return null;

                final String sSiDoName = item.GetValueString(0);
                final String sSiGunGuName = item.GetValueString(1);
                final String sSiGunGu = AppUtils.formatJoinString(" ", sSiDoName, sSiGunGuName);
                // A second prefix, with "도" added to the first column, is built so that either
                // form can be stripped from the full address.
                final String sDoGunGu = AppUtils.formatJoinString(" ", sSiDoName + "도", sSiGunGuName);
                String sFullAddress = item.GetValueString(5);
                // 서버에서 주소 끝에 -0가 붙어서 들어오는경우 제거
                if (sFullAddress.endsWith("-0"))
                    sFullAddress = sFullAddress.substring(0, sFullAddress.lastIndexOf("-0"));

                // The name is the full address with either prefix removed, then trimmed. With
                // columns "A" and "B" and a full address "A B C 12", the name is "C 12" and the
                // address is "A B C 12".
                String sName = sFullAddress.replace(sSiGunGu, "").replace(sDoGunGu, "").trim();

                String sAddress = AppUtils.formatJoinString(" ", sSiGunGu, sName);

                // Columns 6 and 7 hold the matched point. It is converted back to WGS84 so
                // SmartAppUtil.distance compares it with the input in the same frame.
                final Point2 realPos = SmartAppUtil.besselToWGS84(item.GetValueInt(6), item.GetValueInt(7));

                //최대 거리 500 이하가 아닌 경우 무시함.
                final int max_dist = 500;
                if (SmartAppUtil.distance(nPosX, nPosY, realPos.nPosX, realPos.nPosY) > max_dist) {
                    return null;
                }

                final Params result = new Params();

                result.Set("Key_LocationKey_nRealDongID", item.GetValueInt(3));
                result.Set("Key_LocationKey_nDongID", item.GetValueInt(4));

                result.Set("Key_LocationKey_sFullAddress", sFullAddress);
                result.Set("Key_LocationKey_sAddress", sAddress);
                result.Set("Key_LocationKey_sDong", SmartAppUtil.formatDong(sFullAddress));
                result.Set("Key_LocationKey_sName", sName);
                // The input coordinates are stored, not the matched point, so the result stays
                // exactly where the user pointed.
                result.Set("Key_LocationKey_nPosX", nPosX);
                result.Set("Key_LocationKey_nPosY", nPosY);

                String sNearPoi = item.GetValueString(8);

                // The Korean word for near is appended once. A POI that already ends with it, or
                // an empty one, is left as it is.
                if (!TextUtils.isEmpty(sNearPoi) && !sNearPoi.endsWith("근처"))
                    sNearPoi = AppUtils.formatJoinString(" ", sNearPoi, "근처");

                result.Set("Key_LocationKey_sNearPoi", sNearPoi);
                // Both POI keys get the same text.
                result.Set("Key_LocationKey_sPoi", sNearPoi);

                result.Set("Key_LocationKey_nNearPoiID", item.GetValueInt(9));
                result.Set("Key_LocationKey_nNearPoiDongID", item.GetValueInt(10));

                result.Set("Key_LocationKey_sJiBun", item.GetValueString(11));
                // The li id from column 12 is kept; li_id below fills nLiID only when it is 0.
                result.Set("Key_LocationKey_nLiID", item.GetValueInt(12));
                result.Set("Key_LocationKey_bOnlyDong", false);

                li_id(result);
                return result;
            } catch (Throwable e) {
                Logger.e(e);

                onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_near_address_and_poi",
                        "MainApp." + "d2md_select_near_address_and_poi_" + 1, "",
                        0, "", 0, e.toString());
            }
            return null;
        }
    }

	/**
	 * d2md_select_near_rider<br>
	 * Nearby rider list
	 * 
	 * @param nPosX
	 *            Current position X (WGS84)
	 * @param nPosY
	 *            Current position Y (WGS84)
	 * @param nJuso
	 *            third input parameter of the procedure
	 */
	public ArrayList<Params> d2md_select_near_rider(int nPosX, int nPosY, int nJuso)
	{
		try
		{
			// Lists nearby riders for a WGS84 point. The point is converted to Bessel for the
			// query, and each rider's position is converted back to WGS84; riders with an unusable
			// position are skipped. Null means an unusable input point, no login, a failure or an
			// exception.
			if (!SmartAppUtil.isEnableLocation(nPosX, nPosY))
			{
				return null;
			}

			if (!ensureConnected())
			{
				return null;
			}

			Logger.d("d2md_select_near_rider");

			RecordBuffer packet = new RecordBuffer("d2md_select_near_rider");

			// nPosX, nPosY (Bessel), nJuso
			Point2 pos = SmartAppUtil.wgs84ToBessel(nPosX, nPosY);
			packet.AddParameter(pos.nPosX, "IN");
			packet.AddParameter(pos.nPosY, "IN");
			packet.AddParameter(nJuso, "IN");
			if (!execute2(packet))
			{
				return null;
			}

			ArrayList<Params> rst = new ArrayList<Params>();
			for (; !packet.IsEOF(); packet.MoveNext())
			{
				// 변수선언
				Params item = new Params();

				// 기사키
				item.Set("Key_RiderKey_nCompany", packet.GetValueInt(0));
				item.Set("Key_RiderKey_nRNo", packet.GetValueInt(1));

				// 기사위치
				Point2 locPos = SmartAppUtil.besselToWGS84(packet.GetValueInt(2), packet.GetValueInt(3));
				// continue still advances the cursor, because MoveNext is the update step of the
				// for loop.
				if (!SmartAppUtil.isEnableLocation(locPos.nPosX, locPos.nPosY))
				{
					continue;
				}
				// key(7) prefixes the rider position keys; d2md_select_rider_pos uses the same
				// prefix.
				item.Set(AppConstants.LocationType.key(7) + "Key_LocationKey_nPosX", locPos.nPosX);
				item.Set(AppConstants.LocationType.key(7) + "Key_LocationKey_nPosY", locPos.nPosY);
				item.Set(AppConstants.LocationType.key(7) + "Key_LocationKey_sPoi", SmartAppUtil.trim(packet.GetValueString(5)));

				rst.add(item);
			}

			return rst;
		}
		catch (Throwable e)
		{
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_near_rider", "MainApp.d2md_select_near_rider", "", 0, "", 0, e.toString());
			return null;
		}
	}

	public ArrayList<Params> d2md_select_not_connect_card()
	{
		// Lists card order ids (nOID) from column 0, one per row.
		try
		{
			if (!ensureConnected())
			{
				return null;
			}

			Logger.d("d2md_select_not_connect_card");

			RecordBuffer packet = new RecordBuffer("d2md_select_not_connect_card");
			if (!execute2(packet))
			{
				return null;
			}

			ArrayList<Params> rst = new ArrayList<Params>();
			for (; !packet.IsEOF(); packet.MoveNext())
			{
				// 변수선언
				Params item = new Params();

				// nOID Integer Output
				item.Set("Key_CardKey_nOID", packet.GetValueInt(0));

				rst.add(item);
			}

			return rst;
		}
		catch (Throwable e)
		{
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_not_connect_card", "MainApp.d2md_select_not_connect_card", "", 0, "", 0, e.toString());
		}

		return null;
	}

	/**
	 * Returns the order numbers the user hid. It skips ensureConnected and never returns null: a
	 * failed execute gives an empty list, and an exception keeps the numbers read so far.
	 * d2md_select_order_list passes it to the order readers as their filter.
	 */
	public ArrayList<Integer> d2md_select_not_show_order()
	{
		ArrayList<Integer> rst = new ArrayList<Integer>();
		try
		{
			Logger.d("d2md_select_not_show_order");

			RecordBuffer packet = new RecordBuffer("d2md_select_not_show_order");
			if (!execute2(packet))
			{
				return rst;
			}

			for (; !packet.IsEOF(); packet.MoveNext())
			{
				rst.add(packet.GetValueInt(0));
			}
		}
		catch (Throwable e)
		{
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_not_show_order", "MainApp.d2md_select_not_show_order", "", 0, "", 0, e.toString());
		}

		return rst;
	}

	/**
	 * d2md_select_order_cash_receipt_order<br>
	 * 
	 * @param tNo
	 *            Order no
	 * @return cash receipt state (int) and its message (string)
	 */
	public Params d2md_select_order_cash_receipt_order(int tNo)
	{
		// Returns the cash receipt state and message for an order from two OUT slots. Null when
		// not logged in, on a failure or on an exception.
		try
		{
			if (!ensureConnected())
			{
				return null;
			}

			Logger.d("d2md_select_order_cash_receipt_order");

			RecordBuffer packet = new RecordBuffer("d2md_select_order_cash_receipt_order");

			packet.AddParameter(tNo, "IN");
			packet.AddParameter(0, "OUT"); // 현금영수증 발행 상태
			packet.AddParameter(packet.ToSPC(30), "OUT"); // 현금영수증 상태 메세지
			if (!execute2(packet))
			{
				return null;
			}

			// 변수선언
			Params item = new Params();

			item.Set("Key_ValueKey_INT", packet.GetParameterValueInt(0));
			item.Set("Key_ValueKey_STRING", packet.GetParameterValueString(1));
			
			return item;
		}
		catch (Throwable e)
		{
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_order_cash_receipt_order", "MainApp.d2md_select_order_cash_receipt_order", "", 0, "", 0, e.toString());
		}

		return null;
	}

	/**
	 * d2md_select_order_detail_via_info_smartd<br>
	 * Via points of an order
	 * 
	 * @param tNo
	 *            Order no
	 * @param bFlag
	 *            first input parameter of the procedure (1/0)
	 */
	public ArrayList<Params> d2md_select_order_detail_via_info_smartd(int tNo, boolean bFlag)
	{
		// Lists the waypoints of an order, each with a WGS84 position, dong ids, a name and a
		// combined address.
		try
		{
			if (!ensureConnected())
			{
				return null;
			}

			Logger.d("d2md_select_order_detail_via_info_smartd");

			RecordBuffer packet = new RecordBuffer("d2md_select_order_detail_via_info_smartd");
			// The flag goes first, as 1 or 0, followed by the order number.
			packet.AddParameter(bFlag ? 1 : 0, "IN");
			packet.AddParameter(tNo, "IN");
			if (!execute2(packet))
			{
				return null;
			}

			ArrayList<Params> rst = new ArrayList<Params>();
			for (; !packet.IsEOF(); packet.MoveNext())
			{
				// 변수선언
				Params item = new Params();

				Point2 viaPos = SmartAppUtil.besselToWGS84(packet.GetValueInt("nPosX"), packet.GetValueInt("nPosY"));
				item.Set("Key_LocationKey_nPosX", viaPos.nPosX);
				item.Set("Key_LocationKey_nPosY", viaPos.nPosY);
				item.Set("Key_LocationKey_nDongID", packet.GetValueInt("nDongID"));
				item.Set("Key_LocationKey_nRealDongID", packet.GetValueInt("nRealDongID"));
				item.Set("Key_LocationKey_sName", SmartAppUtil.trim(packet.GetValueString("sViaName")));

				// append the words of the via name that the POI does not already contain
				String[] nameWords = item.GetString("Key_LocationKey_sName").split(" ");
				// Words of the via name that are missing from the POI are appended. Name "North
				// Gate Station" with POI "Station" gives "Station North Gate". The check is a
				// substring test, so a word found inside a longer POI word counts as present.
				String address = SmartAppUtil.trim(packet.GetValueString("sPoi"));
				if (nameWords != null && nameWords.length > 0)
				{
					for (String nameWord : nameWords)
					{
						String word = nameWord.trim();
						if (!TextUtils.isEmpty(word) && !address.contains(word))
						{
							address = address + " " + word;
						}
					}
				}
				item.Set("Key_LocationKey_sAddress", address);

				rst.add(item);
			}

			return rst;
		}
		catch (Throwable e)
		{
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_order_detail_via_info_smartd", "MainApp.d2md_select_order_detail_via_info_smartd", "", 0, "", 0, e.toString());
			return null;
		}
	}

	/**
	 * d2md_select_order_list_nTNo_5<br>
	 * Single order
	 * 
	 * @param tNo
	 *            Order no
	 */
	public Params d2md_select_order_list_nTNo(int tNo)
	{
		// Loads one order through procedure _5 with the same location and rider layout as the list
		// readers. Charges are read from nCharge, nCashCharge, nCardCharge, nMileageCharge and
		// nDefCharge without column checks. Null means not logged in, a failure or an exception.
		try
		{
			if (!ensureConnected())
			{
				return null;
			}

			Logger.d("d2md_select_order_list_nTNo_5");

			RecordBuffer packet = new RecordBuffer("d2md_select_order_list_nTNo_5");

			// nTNo Integer Input
			packet.AddParameter(tNo, "IN");
			if (!execute2(packet))
			{
				return null;
			}

			Params item = new Params();

			// 콜 접수
			item.Set("Key_CallRcpKey_nTNo", tNo);; // 접수번호
			item.Set("Key_CallRcpKey_sDate", packet.GetValueString("sDate"));
			item.Set("Key_CallRcpKey_bToday", true);

			// 출발지
			String startGu = SmartAppUtil.trim(packet.GetValueString("sStartGu"));
			String startPoi = SmartAppUtil.name(startGu, SmartAppUtil.trim(packet.GetValueString("sStart")));
			item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sName", startPoi);
			item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", startGu, startPoi));
			Point2 startPosition = SmartAppUtil.besselToWGS84(packet.GetValueInt("nStartPosX"), packet.GetValueInt("nStartPosY"));
			item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX", startPosition.nPosX);
			item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY", startPosition.nPosY);
			item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID", packet.GetValueInt("nStartRealDongID"));
			item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID", packet.GetValueInt("nStartRealDongID"));

			// 도착지
			String destGu = SmartAppUtil.trim(packet.GetValueString("sDestGu"));
			String destPoi = SmartAppUtil.name(destGu, SmartAppUtil.trim(packet.GetValueString("sDest")));
			item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sName", destPoi);
			item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", destGu, destPoi));
			Point2 destPosition = SmartAppUtil.besselToWGS84(packet.GetValueInt("nDestPosX"), packet.GetValueInt("nDestPosY"));
			item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosX", destPosition.nPosX);
			item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosY", destPosition.nPosY);
			item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nRealDongID", packet.GetValueInt("nDestRealDongID"));
			item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nDongID", packet.GetValueInt("nDestRealDongID"));

			// 기사
			item.Set("Key_RiderKey_sName", packet.GetValueString("sRName"));
			item.Set("Key_RiderKey_sPhone", packet.GetValueString("sRMobile"));
			item.Set("Key_RiderKey_nCompany", packet.GetValueInt("nRiderCompany"));
			item.Set("Key_RiderKey_nRNo", packet.GetValueInt("nRNo"));

			// 결제정보
			item.Set("Key_CallRcpKey_nState", packet.GetValueInt("nState"));
			// The order number is set again from the row's own nTNo, replacing the requested tNo
			// stored above.
			item.Set("Key_CallRcpKey_nTNo", packet.GetValueInt("nTNo"));
			int CreditCardType = packet.GetValueInt("nCreditCardType");

			// Credit card type 114 forces the stored pay type to 114; any other type keeps
			// nPayType.
			int nValue = CreditCardType == 114 ? 114 : packet.GetValueInt("nPayType");
			item.Set("Key_CallRcpKey_nPayType", nValue);; // 결제종류

			item.Set("Key_CallRcpChargeKey_nCharge", packet.GetValueInt("nCharge"));

			item.Set("Key_CallRcpKey_nCash", packet.GetValueInt("nCashCharge")); // 현금정산 관련
			item.Set("Key_CallRcpKey_nCard", packet.GetValueInt("nCardCharge")); // 카드정산 관련
			item.Set("Key_CallRcpKey_nMileage", packet.GetValueInt("nMileageCharge")); // 마일리지정산금액 관련
			item.Set("Key_CallRcpKey_nCredit", packet.GetValueInt("nDefCharge"));
			item.Set("Key_CallRcpKey_bIssueCashReceipt", packet.GetValueInt("nAblePayCash") == 1); // 현금영수증 여부
			item.Set("Key_CallRcpKey_bCarStick", packet.GetValueInt("bCarStick") == 1);
			item.Set("Key_CallRcpKey_bConsign", packet.GetValueInt("bTran") == 1);

			item.Set("Key_CallRcpKey_sState", packet.GetValueString("sState"));
			item.Set("Key_CallRcpKey_sPayType", packet.GetValueString("sPayType"));
			item.Set("Key_CallRcpKey_bGNo", packet.GetValueInt("nGNo") > 0);

			item.Set("Key_RiderKey_nANo", packet.GetValueInt("lANo"));
			item.Set("Key_RiderKey_bHasPhoto", packet.GetValueInt("nHasPhoto") == 1);

			// 보험
			item.Set("Key_RiderKey_sInsuranceID", packet.GetValueString("sInsuranceID"));
			item.Set("Key_RiderKey_sInsuranceNumber", packet.GetValueString("sInsuraceNumber"));
			item.Set("Key_CardKey_nOID", packet.GetValueInt("nOID"));

			try
			{
				// The locally saved reservation for tNo is merged in last. Failures, including a
				// null reservationManager, are only logged.
				Params hanaParams = reservationManager.getReservation(tNo);
				if (hanaParams != null)
					item.Set(hanaParams);
			}
			catch (Throwable e)
			{
				Logger.e(e);
			}
			return item;
		}
		catch (Throwable e)
		{
			Logger.e(e);

			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_order_list_nTNo", "MainApp.d2md_select_order_list_nTNo_5", "", 0, "", 0, e.toString());
		}

		return null;
	}

	/**
	 * d2md_select_order_list<br>
	 * Order list for a date range
	 * 
	 * @param startCal
	 * @param endCal
	 * @return
	 */
	public ArrayList<Params> d2md_select_order_list(Calendar startCal, Calendar endCal)
	{
		// Collects orders for a date range from two sources: the current-day procedure for today
		// and the past-date procedure for earlier days. Hidden orders are filtered out of both.
		// Null means not logged in or an exception.
		try
		{
			if (!ensureConnected())
			{
				return null;
			}

			Calendar currentCal = Calendar.getInstance();

			DateFormat format = AppConstants.DateFormats.Date;
			// Start, end and today are formatted with DateFormats.Date and parsed as ints, then
			// compared to pick one of three cases.
			int nStartDate = Integer.parseInt(format.format(startCal.getTime()));
			int nEndDate = Integer.parseInt(format.format(endCal.getTime()));
			int nCurDate = Integer.parseInt(format.format(currentCal.getTime()));

			// The hidden-order list is fetched once and passed as the filter to whichever reader
			// runs.
			ArrayList<Integer> not_show_list = d2md_select_not_show_order();
			ArrayList<Params> order_list = new ArrayList<Params>();

			// If the whole range is before today, one past-date read covers start to end.
			if ((nStartDate < nCurDate) && (nEndDate < nCurDate))
			{
				ArrayList<Params> temp = d2md_order_list_pre_select(not_show_list, startCal, endCal);
				if (temp != null && temp.size() > 0)
				{
					order_list.addAll(temp);
				}
			}
			else if ((nStartDate < nCurDate) && (nEndDate == nCurDate))
			{
				// For a range ending today, today's orders come first, and past orders from start
				// to the day before end are appended after them.
				ArrayList<Params> temp = d2md_order_list_select(not_show_list);
				if (temp != null && temp.size() > 0)
				{
					order_list.addAll(temp);
				}

				// yesterCal copies endCal and steps back one day, so endCal itself is not changed.
				Calendar yesterCal = Calendar.getInstance();
				yesterCal.setTime(endCal.getTime());
				yesterCal.add(Calendar.DATE, -1);

				ArrayList<Params> temp2 = d2md_order_list_pre_select(not_show_list, startCal, yesterCal);
				if (temp2 != null && temp2.size() > 0)
				{
					order_list.addAll(temp2);
				}
			}
			else if ((nStartDate == nCurDate) && (nEndDate == nCurDate))
			{
				// If start and end are both today, only today's orders are read. Any other
				// combination, such as an end after today, returns the empty list.
				ArrayList<Params> temp = d2md_order_list_select(not_show_list);
				if (temp != null && temp.size() > 0)
				{
					order_list.addAll(temp);
				}
			}
			return order_list;
		}
		catch (Throwable e)
		{
			Logger.e(e);
			onLogEvent(context, "ERROR", "ETC", "MainApp.d2md_select_order_list", "", "", 0, "", 0, e.toString());
		}

		return null;
	}

	/**
	 * d2md_select_order_list_pre_date<br>
	 * Orders of past dates, newest first
	 * 
	 * @param not_show_list
	 * @param startCal
	 * @param endCal
	 * @return
	 */
	public ArrayList<Params> d2md_select_order_list_pre_date(ArrayList<Integer> not_show_list, Calendar startCal, Calendar endCal)
	{
		// Reads past orders between two dates through procedure pre_date_1 without calling
		// ensureConnected. Hidden orders are skipped, each row is mapped like the other order
		// readers with bToday false, and the list is reversed. Null means a failure or an
		// exception.
		try
		{
			Logger.d("d2md_select_order_list_pre_date_1");
			RecordBuffer recordbuffer = new RecordBuffer("d2md_select_order_list_pre_date_1");

			// 접수일자 from / to
			DateFormat format = AppConstants.DateFormats.DashDate;
			// Only the date part of each Calendar is sent, formatted with the dash date format.
			recordbuffer.AddParameter(format.format(startCal.getTime()), "IN");
			recordbuffer.AddParameter(format.format(endCal.getTime()), "IN");

			if (!execute2(recordbuffer))
			{
				return null;
			}
			ArrayList<Params> rst = new ArrayList<Params>();

			for (; !recordbuffer.IsEOF(); recordbuffer.MoveNext())
			{
				// 콜 접수
				int nTNo = recordbuffer.GetValueInt("nTNo");
				// Hidden orders are skipped; continue still reaches MoveNext through the update
				// step of the for loop.
				if ((not_show_list != null && not_show_list.size() > 0) && not_show_list.contains(nTNo))
				{
					continue;
				}

				Params item = new Params();

				item.Set("Key_CallRcpKey_nTNo", nTNo);
				item.Set("Key_CallRcpKey_sDate", recordbuffer.GetValueString("sDate"));
				// bToday is false for rows from the past-date procedure.
				item.Set("Key_CallRcpKey_bToday", false);

				// 출발지
				String sStartGu = SmartAppUtil.trim(recordbuffer.GetValueString("sStartGu")); // 출발지 기초지자체
				String sStart = SmartAppUtil.name(sStartGu, SmartAppUtil.trim(recordbuffer.GetValueString("sStart"))); 			// 출발지 명
				item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sName", sStart);
				item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sStartGu, sStart));
				// 출발지 좌표(Bessel -> WGS84)
				Point2 p1 = SmartAppUtil.besselToWGS84(recordbuffer.GetValueInt("nStartPosX"), recordbuffer.GetValueInt("nStartPosY"));
				item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX", p1.nPosX);
				item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY", p1.nPosY);
				item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID", recordbuffer.GetValueInt("nStartRealDongID"));
				item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID", recordbuffer.GetValueInt("nStartRealDongID"));

				// 도착지
				String sDestGridCode = SmartAppUtil.trim(recordbuffer.GetValueString("sDestGu")); // 도착지 기초지자체 명
				String sDest = SmartAppUtil.name(sDestGridCode, SmartAppUtil.trim(recordbuffer.GetValueString("sDest"))); 				// 도착지 명
				item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sName", sDest);
				item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sDestGridCode, sDest));
				// 도착지 좌표(Bessel -> WGS84)
				Point2 p2 = SmartAppUtil.besselToWGS84(recordbuffer.GetValueInt("nDestPosX"), recordbuffer.GetValueInt("nDestPosY"));
				item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosX", p2.nPosX);
				item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosY", p2.nPosY);
				item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nRealDongID", recordbuffer.GetValueInt("nDestRealDongID"));
				item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nDongID", recordbuffer.GetValueInt("nDestRealDongID"));

				item.Set("Key_RiderKey_sName", recordbuffer.GetValueString("sRName")); 		// 기사이름
				item.Set("Key_RiderKey_sPhone", recordbuffer.GetValueString("sRMobile")); 	// 기사전화번호
				item.Set("Key_RiderKey_nCompany", recordbuffer.GetValueInt("nRiderCompany")); // 기사회사
				item.Set("Key_RiderKey_nRNo", recordbuffer.GetValueInt("nRNo")); 				// 기사번호 (nRNo)

				// 결제정보
				item.Set("Key_CallRcpKey_nState", recordbuffer.GetValueInt("nState")); 									// 콜상태

				int CreditCardType = recordbuffer.GetValueInt("nCreditCardType");
				int nValue = CreditCardType == 114 ? 114 : recordbuffer.GetValueInt("nPayType"); // 결제구분
				item.Set("Key_CallRcpKey_nPayType", nValue); 																// 결제종류

				item.Set("Key_CallRcpChargeKey_nCharge", recordbuffer.GetValueInt("nCharge")); 							// 운임
				item.Set("Key_CallRcpKey_nCash", recordbuffer.GetValueInt("nCashCharge")); 								// 현금정산금액
				item.Set("Key_CallRcpKey_nCard", recordbuffer.GetValueInt("nCardCharge")); 								// 카드정산금액
				item.Set("Key_CallRcpKey_nMileage", recordbuffer.GetValueInt("nMileageCharge")); 							// 마일리지정산금액
				item.Set("Key_CallRcpKey_nCredit", recordbuffer.GetValueInt("nDefCharge"));
				item.Set("Key_CallRcpKey_bIssueCashReceipt", recordbuffer.GetValueInt("nAblePayCash") == 1); 				// 현금영수증
				item.Set("Key_CallRcpKey_bFinishIssueCashReceipt", recordbuffer.GetValueInt("nAblePayCashIssue") == 1); 	// 현금영수증발행완료
				item.Set("Key_CallRcpKey_bCarStick", recordbuffer.GetValueInt("bCarStick") == 1);
				item.Set("Key_CallRcpKey_bConsign", recordbuffer.GetValueInt("bTran") == 1);

				item.Set("Key_CallRcpKey_sState", recordbuffer.GetValueString("sState")); 									// 콜상태
				item.Set("Key_CallRcpKey_sPayType", recordbuffer.GetValueString("sPayType")); 								// 결제종류
				// nGNo may be missing in this result set; a missing column counts as 0.
				item.Set("Key_CallRcpKey_bGNo", (recordbuffer.haColumnName("nGNo") ? recordbuffer.GetValueInt("nGNo") : 0) > 0);

				try
				{

					Params hanaParams = reservationManager.getReservation(nTNo);
					if (hanaParams != null)
						item.Set(hanaParams);
				}
				catch (Throwable e)
				{
					Logger.e(e);
				}

				rst.add(item);
			}

			// The reversal puts the procedure's last row first.
			if (rst.size() > 0)
				Collections.reverse(rst);

			return rst;
		}
		catch (Throwable e)
		{
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_order_list_pre_date", "MainApp.d2md_select_order_list_pre_date_1", "", 0, "", 0, e.toString());
		}

		return null;
	}

    /**
     * Returns the procedure's int OUT, or -1 when not logged in, on a failure or on an exception.
     */
    public int d2md_select_order_list_pre_date_able()
    {
        try
        {
            if (!ensureConnected())
                return -1;

            Logger.debug("d2md_select_order_list_pre_date_able");

            RecordBuffer sp = new RecordBuffer("d2md_select_order_list_pre_date_able");
            sp.AddParameter(0, "OUT");
            if (!execute2(sp))
                return -1;
            else
                return sp.GetParameterValueInt(0);
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_order_list_pre_date_able", "MainApp.d2md_select_order_list_pre_date_able", "", 0, "", 0, e.toString());
            return -1;
        }
    }

    /**
     * Decides whether an order may be cancelled. If the cached cancel flag is off, the answer is
     * false with no server call. If it is on but the reservation cancel flag is off, the answer is
     * true with no call. Only when both flags are on does the row's cancel_able column decide.
     */
    public boolean d2md_select_order_state(int order_no)
    {
        try
        {
            if (!ensureConnected())
                return false;

            if (!cache.GetBoolean("Key_CallKey_bCancelRcp"))
                return false;

            if (!cache.GetBoolean("Key_CallKey_bReserveCancelRcp"))
                return true;

            Logger.debug("d2md_select_order_state");

            RecordBuffer sp = new RecordBuffer("d2md_select_order_state");
            sp.AddParameter(order_no, "IN");
            if (!execute2(sp))
                return false;
            else
                return sp.GetValueInt("cancel_able") == 1 ? true : false;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_order_state", "MainApp.d2md_select_order_state", "", 0, "", 0, e.toString());
            return false;
        }
    }

    public ArrayList<Params> d2md_select_region_data(String name, int x, int y)
    {
        try
        {
            if (!ensureConnected())
                return null;

            if (!SmartAppUtil.isEnableLocation(x, y))
                return null;

            // The point is checked with isEnableLocation and converted to Bessel before sending.
            Point2 p = SmartAppUtil.wgs84ToBessel(x, y);

            Logger.debug("d2md_select_region_data");

            RecordBuffer sp = new RecordBuffer("d2md_select_region_data");
            sp.AddParameter(name, "IN");
            sp.AddParameter(p.nPosX, "IN");
            sp.AddParameter(p.nPosY, "IN");
            if (!execute2(sp))
                return null;

            ArrayList<Params> ret = new ArrayList<Params>();

            for (; !sp.IsEOF(); sp.MoveNext())
            {
                Params v = new Params();
                // The address joins province, city, second city part, dong, li and road address;
                // the name joins dong, li and road address.
                v.Set("Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sp.GetValueString("sSido"), sp.GetValueString("sGugun"), sp.GetValueString("sGugun2"), sp.GetValueString("sDong"), sp.GetValueString("sLi"), sp.GetValueString("sRoadAddress")));
                v.Set("Key_LocationKey_sName", AppUtils.formatJoinString(" ", sp.GetValueString("sDong"), sp.GetValueString("sLi"), sp.GetValueString("sRoadAddress")));

                // The dong label is the li name when there is one, otherwise the dong name.
                if (TextUtils.isEmpty(sp.GetValueString("sLi")))
                    v.Set("Key_LocationKey_sDong", sp.GetValueString("sDong"));
                else
                    v.Set("Key_LocationKey_sDong", sp.GetValueString("sLi"));

                v.Set("Key_LocationKey_nDongID", sp.GetValueInt("nDongID"));
                // Both dong id keys, and the near POI dong id below, take the same nDongID column.
                v.Set("Key_LocationKey_nRealDongID", sp.GetValueInt("nDongID"));

                Point2 p2 = SmartAppUtil.besselToWGS84(sp.GetValueInt("nPosX"), sp.GetValueInt("nPosY"));

                // Rows whose converted position is unusable are skipped.
                if (!SmartAppUtil.isEnableLocation(p2.nPosX, p2.nPosY))
                    continue;

                v.Set("Key_LocationKey_nPosX", p2.nPosX);
                v.Set("Key_LocationKey_nPosY", p2.nPosY);

                v.Set("Key_LocationKey_sPoi", sp.GetValueString("sNearPoiName"));
                v.Set("Key_LocationKey_nNearPoiID", sp.GetValueInt("nNearPoiID"));
                v.Set("Key_LocationKey_nNearPoiDongID", sp.GetValueInt("nDongID"));

                v.Set("Key_LocationKey_sJiBun", AppUtils.formatJoinString(" ", sp.GetValueString("sLi"), sp.GetValueString("sRoadAddress")));
                v.Set("Key_LocationKey_bOnlyDong", false);

                ret.add(v);
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_region_data", "MainApp.d2md_select_region_data", "", 0, "", 0, e.toString());
            return null;
        }
    }

    /**
     * Reads the result of a charge change request for an order. For RallaTor it stores the charge,
     * error code and error text. When the error is 0, the text is empty and the charge is
     * positive, it also sets the minimum and maximum to that charge and marks it changeable. Other
     * service types get an empty Params, not null.
     */
    public Params d2md_select_request_charge_result(int nTNo)
    {
        Params ret = null;
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_request_charge_result");

            RecordBuffer sp = new RecordBuffer("d2md_select_request_charge_result");
            sp.AddParameter(nTNo, "IN");
            sp.AddParameter(0, "OUT");       //recharge_value
            sp.AddParameter(0, "OUT");       //err_value
            sp.AddParameter(sp.ToSPC(100), "OUT");    //err_string
            if (!execute2(sp))
                return null;

            int nCharge = sp.GetParameterValueInt(0);
            int nErrValue = sp.GetParameterValueInt(1);
            String sErrString = sp.GetParameterValueString(2);

            ret = new Params();

            if (serviceType == AppConstants.RallaTor)
            {
                ret.Set("Key_CallRcpChargeKey_nCharge", nCharge);
                ret.Set("Key_ValueKey_INT", nErrValue);
                ret.Set("Key_ValueKey_STRING", sErrString);

                if (nErrValue == 0 && TextUtils.isEmpty(sErrString) && nCharge > 0)
                {
                    ret.Set("Key_CallRcpChargeKey_nMinCharge", nCharge);
                    ret.Set("Key_CallRcpChargeKey_nMaxCharge", nCharge);
                    ret.Set("Key_CallRcpChargeKey_bAbleChange", true);
                    ret.Set("Key_CallRcpChargeKey_sEtc", "");
                    ret.Set("Key_CallRcpChargeKey_nType", 0);
                }
            }
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_request_charge_result", "MainApp.d2md_select_request_charge_result", "", 0, "", 0, e.toString());
            return null;
        }

        return ret;
    }

    public Params d2md_select_request_mileage_last_log()
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_request_mileage_last_log");

            RecordBuffer sp = new RecordBuffer("d2md_select_request_mileage_last_log");
            if (!execute2(sp))
                return null;

            Params v = new Params();
            // Columns 0 to 3 of the first row give the last used account's id, bank, number and
            // owner.
            v.Set("Key_AccountKey_nID", sp.GetValueInt(0));
            v.Set("Key_AccountKey_sBank", sp.GetValueString(1));
            v.Set("Key_AccountKey_sNumber", sp.GetValueString(2));
            v.Set("Key_AccountKey_sOwner", sp.GetValueString(3));

            return v;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_request_mileage_last_log", "MainApp.d2md_select_request_mileage_last_log", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public String d2md_select_rider_info_url(int riderId, int nPubID, int call_key, String linkPhoneNumber, int nGrade)
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_rider_info_url");

            RecordBuffer sp = new RecordBuffer("d2md_select_rider_info_url");
            sp.AddParameter(riderId, "IN");
            sp.AddParameter(nPubID, "IN");
            sp.AddParameter(call_key, "IN");
            sp.AddParameter(linkPhoneNumber, "IN");
            sp.AddParameter(nGrade, "IN");
            // Two 400-character OUT strings: first an error message, then the page URL.
            sp.AddParameter(sp.ToSPC(400), "OUT");
            sp.AddParameter(sp.ToSPC(400), "OUT");
            if (!execute2(sp))
                return null;

            // The error message is only logged; the URL is returned even when an error was
            // reported.
            String sOutputError = sp.GetParameterValueString(0);
            String sPageURL = sp.GetParameterValueString(1);

            Logger.debug("sOutputError = " + (sOutputError != null ? sOutputError : ""));

            return sPageURL;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_rider_info_url", "MainApp.d2md_select_rider_info_url", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public Params d2md_select_rider_pos(int nCNo, int nTNo)
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_rider_pos_1");

            RecordBuffer sp = new RecordBuffer("d2md_select_rider_pos_1");
            sp.AddParameter(nCNo, "IN");
            sp.AddParameter(nTNo, "IN");
            if (!execute2(sp))
                return null;

            Params v = new Params();

            // Column 1 is the rider's address; column 0 is not read.
            v.Set(AppConstants.LocationType.key(7) + "Key_LocationKey_sAddress", SmartAppUtil.trim(sp.GetValueString(1)));

            Point2 p = SmartAppUtil.besselToWGS84(sp.GetValueInt(2), sp.GetValueInt(3));
            // An unusable converted position returns null, which discards the address already set.
            if (!SmartAppUtil.isEnableLocation(p.nPosX, p.nPosY))
                return null;

            v.Set(AppConstants.LocationType.key(7) + "Key_LocationKey_nPosX", p.nPosX);
            v.Set(AppConstants.LocationType.key(7) + "Key_LocationKey_nPosY", p.nPosY);

            return v;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_rider_pos", "MainApp.d2md_select_rider_pos_1", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public ArrayList<Params> d2md_select_road_address_list(String keyword)
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_road_address_list");

            RecordBuffer sp = new RecordBuffer("d2md_select_road_address_list");
            sp.AddParameter(keyword, "IN");
            if (!execute2(sp))
                return null;

            ArrayList<Params> ret = new ArrayList<Params>();

            for (; !sp.IsEOF(); sp.MoveNext())
            {
                Params v = new Params();
                // Road name columns 6 to 9 are formatted by SmartAppUtil.formatRoadAddress. When
                // that gives an empty string, the row is marked dong only.
                String roadAddressName = SmartAppUtil.formatRoadAddress(sp.GetValueString(6), sp.GetValueString(7), sp.GetValueString(8), sp.GetValueString(9));
                v.Set("Key_LocationKey_nDongID", sp.GetValueInt(0));
                v.Set("Key_LocationKey_sDong", sp.GetValueString(4));
                v.Set("Key_LocationKey_bOnlyDong", TextUtils.isEmpty(roadAddressName));
                v.Set("Key_LocationKey_sRoadAddress", AppUtils.formatJoinString(" ", sp.GetValueString(1), sp.GetValueString(2), sp.GetValueString(3), sp.GetValueString(4), roadAddressName));
                v.Set("Key_LocationKey_nPosX", sp.GetValueInt(10));
                v.Set("Key_LocationKey_nPosY", sp.GetValueInt(11));
                ret.add(v);
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_road_address_list", "MainApp.d2md_select_road_address_list", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public ArrayList<Params> d2md_select_search_poi(String keyword, int x, int y)
    {
        try
        {
            // The position check runs before ensureConnected, so an unusable point returns null
            // without waiting for the login.
            if (!SmartAppUtil.isEnableLocation(x, y))
                return null;

            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_search_poi_2");

            Point2 p = SmartAppUtil.wgs84ToBessel(x, y);

            RecordBuffer sp = new RecordBuffer("d2md_select_search_poi_2");
            sp.AddParameter(keyword, "IN");
            sp.AddParameter(p.nPosX, "IN");
            sp.AddParameter(p.nPosY, "IN");
            if (!execute2(sp))
                return null;

            ArrayList<Params> ret = new ArrayList<Params>();

            for (; !sp.IsEOF(); sp.MoveNext())
            {
                Params v = new Params();

                v.Set("Key_LocationKey_sName", sp.GetValueString("sLocation"));
                v.Set("Key_LocationKey_nDongID", sp.GetValueInt("nDongID"));
                v.Set("Key_LocationKey_nRealDongID", sp.GetValueInt("nRealDongID"));

                Point2 p2 = SmartAppUtil.besselToWGS84(sp.GetValueInt("nPosX"), sp.GetValueInt("nPosY"));

                if (!SmartAppUtil.isEnableLocation(p2.nPosX, p2.nPosY))
                    continue;

                v.Set("Key_LocationKey_nPosX", p2.nPosX);
                v.Set("Key_LocationKey_nPosY", p2.nPosY);
                v.Set("Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sp.GetValueString("sGugun"), sp.GetValueString("sLocation")));

                // bDong 1 marks a dong-only result; the li id comes from the nLi column.
                v.Set("Key_LocationKey_bOnlyDong", sp.GetValueInt("bDong") == 1);
                v.Set("Key_LocationKey_nLiID", sp.GetValueInt("nLi"));

                ret.add(v);
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_search_poi", "MainApp.d2md_select_search_poi_2", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public ArrayList<Params> d2md_select_smart_call_board()
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("");

            ArrayList<Params> ret = new ArrayList<Params>();

            // The procedure runs once for division 1 and once for division 2. If one division's
            // execute fails it is skipped, and the other is still collected.
            for (int nItemDiv = 1; nItemDiv < 3; nItemDiv++)
            {
                RecordBuffer sp = new RecordBuffer("d2md_select_smart_call_board");
                sp.AddParameter(nItemDiv, "IN");
                if (!execute2(sp))
                    continue;

                // each row holds three (index, title) column pairs
                for (int i = 0; i < 3; i++)
                {
                    int nIndex = sp.GetValueInt(2 * i);
                    // Index 0 marks an empty slot. A first row of 5, "A", 0, "", 7, "B" yields two
                    // entries, with indexes 5 and 7; only the first row of each division is read.
                    if (nIndex == 0)
                        continue;

                    Params v = new Params();
                    v.Set("Key_CallBoardKey_nIndex", nIndex);
                    v.Set("Key_CallBoardKey_sTitle", sp.GetValueString(2 * i + 1));
                    ret.add(v);
                }
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_smart_call_board", "MainApp.d2md_select_smart_call_board", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public ArrayList<Params> d2md_select_smart_call_board_message_all(int div, int until_index, int count)
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_smart_call_board_message_all");

            RecordBuffer sp = new RecordBuffer("d2md_select_smart_call_board_message_all");
            sp.AddParameter(div, "IN");
            sp.AddParameter(until_index, "IN");
            sp.AddParameter(count, "IN");
            // The total count comes back in the only OUT slot and is copied into every row.
            sp.AddParameter(0, "OUT");
            if (!execute2(sp))
                return null;

            int totalCount = sp.GetParameterValueInt(0);

            ArrayList<Params> ret = new ArrayList<Params>();

            for (; !sp.IsEOF(); sp.MoveNext())
            {
                Params v = new Params();
                v.Set("Key_CallBoardKey_nItemCount", totalCount);
                v.Set("Key_CallBoardKey_sItemID", sp.GetValueString(0));
                v.Set("Key_CallBoardKey_sItemDate", sp.GetValueString(1));
                v.Set("Key_CallBoardKey_sItemTitle", sp.GetValueString(2));
                v.Set("Key_CallBoardKey_sItemBody", sp.GetValueString(3));
                ret.add(v);
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_smart_call_board_message_all", "MainApp.d2md_select_smart_call_board_message_all", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public ArrayList<Params> d2md_select_smart_call_order_log()
    {
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_smart_call_order_log");
            RecordBuffer sp = new RecordBuffer("d2md_select_smart_call_order_log");
            if (!execute2(sp))
                return null;

            ArrayList<Params> ret = new ArrayList<Params>();
            // sTempDate starts empty, so the first dated row always opens a section.
            String sTempDate = "";

            for (; !sp.IsEOF(); sp.MoveNext())
            {
                Params v = new Params();
                v.Set("Key_LoginKey_nCNo", sp.GetValueInt(0));
                v.Set("Key_CallRcpKey_nTNo", sp.GetValueInt(1));
                v.Set("Key_CallLogKey_sTitle", sp.GetValueString(2));
                v.Set("Key_CallLogKey_sMessage", sp.GetValueString(3));
                v.Set("Key_CallLogKey_sLinkTitle", sp.GetValueString(4));
                v.Set("Key_CallLogKey_sLinkUrl", sp.GetValueString(5));
                v.Set("Key_CallLogKey_sDate", sp.GetValueString(6));
                // parse throws on malformed text, and the whole list then ends as null.
                Date dtDate = AppConstants.DateFormats.DateTimeQuery.parse(v.GetString("Key_CallLogKey_sDate"));
                if (dtDate != null)
                {
                    // insert a section header whenever the day changes
                    if (!sTempDate.equals(AppConstants.DateFormats.KorDate.format(dtDate)))
                    {
                        // A section header with the date in the Korean format is added before the
                        // first entry of each new day, so entries on two days give header,
                        // entries, header, entries.
                        sTempDate = AppConstants.DateFormats.KorDate.format(dtDate);
                        Params pSection = new Params();
                        pSection.Set("Key_CallLogKey_sSection", sTempDate);
                        ret.add(pSection);
                    }
                    // Rows whose date parses also get a time in the AM/PM hour-minute format.
                    v.Set("Key_CallLogKey_sTime", AppConstants.DateFormats.AmPmHourMin.format(dtDate));
                }
                ret.add(v);
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_smart_call_order_log", "MainApp.d2md_select_smart_call_order_log", "", 0, "", 0, e.toString());
            return null;
        }
    }

    public ArrayList<Params> d2md_select_usage_history(int page)
    {
        // Lists past used locations for one page. Rows whose converted position is unusable are
        // dropped.
        try
        {
            if (!ensureConnected())
                return null;

            Logger.debug("d2md_select_usage_history_1");

            RecordBuffer sp = new RecordBuffer("d2md_select_usage_history_1");
            sp.AddParameter(page, "IN");
            if (!execute2(sp))
                return null;

            ArrayList<Params> ret = new ArrayList<Params>();

            while (!sp.IsEOF())
            {
                Params v = new Params();

                String address = SmartAppUtil.trim(sp.GetValueString(5));
                String location = SmartAppUtil.trim(sp.GetValueString(0));
                // SmartAppUtil.name combines the area from column 5 with the name from column 0,
                // and the address joins both.
                location = SmartAppUtil.name(address, location);

                v.Set("Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", address, location));
                v.Set("Key_LocationKey_sName", location);

                v.Set("Key_LocationKey_nDongID", sp.GetValueInt(1));
                v.Set("Key_LocationKey_nRealDongID", sp.GetValueInt(2));

                Point2 p = SmartAppUtil.besselToWGS84(sp.GetValueInt(3), sp.GetValueInt(4));
                v.Set("Key_LocationKey_nPosX", p.nPosX);
                v.Set("Key_LocationKey_nPosY", p.nPosY);

                if (SmartAppUtil.isEnableLocation(p.nPosX, p.nPosY))
                {
                    v.Set("Key_LocationKey_nLiID", sp.GetValueInt(6));

                    String[] loc = location.split(" ");
                    // A location is dong only when its name is one word ending in 동 or 리; a
                    // two-word name is never dong only.
                    v.Set("Key_LocationKey_bOnlyDong", loc != null && loc.length == 1 && (location.endsWith("동") || location.endsWith("리")));
                    ret.add(v);
                }

                sp.MoveNext();
            }

            return ret;
        }
        catch (Throwable e)
        {
            Logger.error(e);

            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_usage_history", "MainApp.d2md_select_usage_history_1", "", 0, "", 0, e.toString());
            return null;
        }
    }

    /**
     * Builds the socket client only when none exists, wiring in the context, AppListener and the
     * service's address, then starts the first connect. serviceType must be set first; a null type
     * throws here and is only logged.
     */
    public final void startCommunication() {
        try {
            if (connection == null) {
                Logger.d("app_comm_init");
                connection = new SocketClient(11, false);
                connection.SetContext(context);
                // AppListener receives every packet and connection event from this client.
                connection.SetCallback(new AppListener());
                connection.SetIp(serviceType.ip, serviceType.port);
                connection.TryFirstConnect();
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "ETC", "MainApp.app_comm_init", "", "", 0, "", 0, e.toString());
        }
    }

    public final void stopCommunication() {
        try {
            if (connection != null) {
                Logger.d("app_comm_release");
                // Stops activity before closing. Clearing connection lets the next startCommunication
                // build a fresh client.
                connection.AllStop();
                connection.Close();
                connection = null;
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "ETC", "MainApp.app_comm_release", "", "", 0, "", 0, e.toString());
        }
    }

    /**
     * Reports an error to Firebase Analytics, using status as the event name. TYPE, FT_NAME and
     * VALUE are always set. SP_NAME is added for "SP", and the packet name, number and optional
     * sub packet fields for "PKT" or "PKT_RECV". Arguments that do not match the type are ignored.
     */
    public void onLogEvent(Context context, String status, String eType, String FT, String batchName, String pktName, int pktNum, String subPktName, int subPktNum, String p9) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }

        Logger.e("onLogEvent = " + status + " / eType = " + eType + " / FT = " + FT);

        Bundle logBundle = new Bundle();
        logBundle.putString("TYPE", eType);
        // eType must not be null, because equals is called on it.
        if (eType.equals("SP")) {
            logBundle.putString("SP_NAME", batchName);
        } else if (eType.equals("PKT") || eType.equals("PKT_RECV")) {
            logBundle.putString("PKT_NAME", pktName);
            logBundle.putInt("PKT_NUM", pktNum);
            // The sub packet fields are added only when a sub packet name is given.
            if (!TextUtils.isEmpty(subPktName)) {
                logBundle.putString("SUB_PKT_NAME", subPktName);
                logBundle.putInt("SUB_PKT_NUM", subPktNum);
            }
        }

        logBundle.putString("FT_NAME", FT); // 함수이름
        logBundle.putString("VALUE", p9); // 값

        analytics.logEvent(status, logBundle);
    }

    /**
     * Runs a prepared stored procedure on the current client. A false result while logged in
     * starts an asynchronous reconnect through reconnect; before login it does not. An exception
     * is logged and also gives false.
     */
    public final boolean execute2(RecordBuffer spq) {
        boolean bRet = false;

        try {
            bRet = spq.Execute(connection);
            if (!bRet) {
                if (initialized2) {
                    reconnect();
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "ETC", "MainApp.Execute", "", "", 0, "", 0, e.toString());
        }

        return bRet;
    }

    /**
     * Sends a binary request and waits for its reply. A missing client with a known service type
     * is rebuilt through resume first. The third and fourth arguments go straight to
     * connection.SendBinary as its third and fourth, and lWaitUser goes to packetCache.pop.
     * Returns null when the send fails, when no reply arrives or on an exception.
     */
    public Packet2 sendBinary(int tran, RecordBuffer recordSP, int timeout, int wait_box, long lWaitUser) {
        Packet2 pkt = null;
        try {
            if (connection == null && serviceType != null) {
                resume();
            }
            // Registers tran as expected before sending, so the matching reply is queued for pop.
            packetCache.ready(tran);
            // pop is reached only after a successful send; a failed send returns null without
            // waiting.
            if (connection.SendBinary(tran, recordSP, timeout, wait_box)) {
                pkt = packetCache.pop(tran, lWaitUser);
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "PKT", "MainApp.sendBinary", "", "MkPacket.PT_APP_CLIENT", 11, "", tran, e.toString());
        }
        return pkt;
    }

    /**
     * One-time setup; later calls return at once. initialized is set before the work begins, so on
     * a failure it calls release, resets initialized and posts handler message 1 with the failure
     * text.
     */
    public void initialize(Context appContext) {
        try {
            if (initialized) {
                return;
            }

            Logger.d("");

            initialized = true;

            // The encoder key is set here, before start or connect can open a socket, so the
            // handshake in handleAuthRequest already has it.
            AppEncoder.SetExternalKey(AppConstants.AppEncoderKey);

            context = appContext;
            // The phone number may be empty here; handleAuthRequest tries again when the server
            // asks for it.
            mPhone = DeviceUtils.phoneNumber(context);
            // The user cache is cleared, so nothing from an earlier session survives.
            cache.clear();

            eventListener = new LocationTracker(appContext);
            dataStore = new AuthToken();

            reservationManager = new SmartAppDbHelper(appContext);
            fileCache = new CacheDirectory(appContext, "SmartApp");

            // Registers getFragmentType as the lookup that the fragment registry calls with an id
            // and a name.
            FragmentRegistry.I().initialized((id, name) -> getFragmentType(id, name));

            appUiType = appContext.getResources().getString(StringRes.app_ui_type);
            appUiType1 = appContext.getResources().getString(StringRes.app_ui_type_1);

            buildMode = false;

        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "ETC", "MainApp.initialize", "", "", 0, "", 0, e.toString());
            try {
                release();
                initialized = false;

                Bundle bundle = new Bundle();
                bundle.putBoolean("Key_ValueKey_BOOLEAN", false);
                bundle.putString("Key_ValueKey_STRING", appContext.getString(StringRes.app_message_fail_initialize));
                // Handler message 1 carries a false flag and the failure text.
                HandlerManager.getInstance().sendMessage(1, bundle);
            } catch (Throwable e2) {
                Logger.e(e2);
                onLogEvent(context, "ERROR", "ETC", "MainApp.initialize", "", "", 0, "", 0, e2.toString());
            }
        }
    }

    /**
     * Starts reconnect2 on a new thread, so callers such as execute2 return without waiting. Does
     * nothing when not initialized or not running.
     */
    public void reconnect() {
        if (!initialized) {
            return;
        }

        if (!running) {
            return;
        }

        try {
            new Thread(this::reconnect2).start();
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "ETC", "MainApp.reconnect", "", "", 0, "", 0, e.toString());
        }
    }

    /**
     * Tears everything down: marks the manager uninitialized, clears the handler, stops and closes
     * the socket, drops the login and queued replies, clears the token store and icon cache, and
     * shuts down the executor. Errors are logged.
     */
    public void release() {
        try {
            Logger.d("");
            initialized = false;
            HandlerManager.getInstance().clear();
            if (connection != null) {
                connection.AllStop();
                connection.Close();
            }
            connection = null;
            initialized2 = false;
            packetCache.clear();
            if (dataStore != null) {
                dataStore.clear();
            }

            LocationIconCache.I().clear();

            // shutdownNow cannot be undone; after it, handleLoginResult runs failAndShutdown on a
            // thread of its own instead.
            executor.shutdownNow();
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "ETC", "MainApp.release", "", "", 0, "", 0, e.toString());
        }
    }

    /**
     * Non-blocking login check under Obj: true only when a client exists, reports connected and
     * initialized2 is set. Unlike ensureConnected, it neither waits nor checks the network.
     */
    public boolean isLogin() {
        synchronized (Obj) {
            boolean bRet = false;

            try {
                if (connection == null || !connection.IsConnected()) return bRet;
                bRet = initialized2;
            } catch (Throwable e) {
                Logger.e(e);
                onLogEvent(context, "ERROR", "ETC", "MainApp.isLogin", "", "", 0, "", 0, e.toString());
            }

            return bRet;
        }
    }

    /**
     * Pauses the existing client under Obj; does nothing without a service type or a client.
     */
    public void pause() {
        synchronized (Obj) {
            try {
                Logger.d("");
                if (serviceType == null) {
                    return;
                }
                if (connection != null) {
                    connection.pause();
                }
            } catch (Throwable e) {
                Logger.e(e);
                onLogEvent(context, "ERROR", "ETC", "MainApp.pause", "", "", 0, "", 0, e.toString());
            }
        }
    }

    /**
     * Resumes the existing client, or creates one through startCommunication when stop or
     * disconnect discarded it. Does nothing without a service type.
     */
    public void resume() {
        synchronized (Obj) {
            try {
                Logger.d("");

                if (serviceType == null) {
                    return;
                }

                if (connection != null) {
                    connection.resume();
                } else {
                    startCommunication();
                }
            } catch (Throwable e) {
                Logger.e(e);
                onLogEvent(context, "ERROR", "ETC", "MainApp.resume", "", "", 0, "", 0, e.toString());
            }
        }
    }

    /**
     * Gatekeeper for most queries. It returns false at once when there is no network or no client,
     * and true at once when connected and logged in. Otherwise, while the socket is connected, it
     * waits for the login. An exception is logged and gives false.
     */
    public final boolean ensureConnected() {
        boolean bRet = false;

        try {
            if (!DeviceUtils.networkConnected(context)) {
                return bRet;
            }
            if (connection == null) {
                return bRet;
            }
            // A socket that is not connected at all returns false immediately; only a connected
            // socket that is not yet logged in gets the wait.
            boolean connected = connection.IsConnected();
            bRet = (connected && initialized2);
            // Connected but not logged in yet: wait up to 5 seconds for the login
            if (!bRet && connected) {
                long lTimeout = System.currentTimeMillis() + 5000L;

                // Polls every 300 ms until the deadline, so about 17 checks at most. It stops
                // early with false if the network drops or connection is cleared from another thread
                // during the wait.
                while (System.currentTimeMillis() <= lTimeout) {
                    if (!DeviceUtils.networkConnected(context)) {
                        return false;
                    }
                    if (connection == null) {
                        return false;
                    }
                    bRet = (connection != null && connection.IsConnected() && initialized2);
                    if (bRet) {
                        break;
                    }
                    DeviceUtils.sleep(300);
                }

                // A final check after the deadline covers a login that completed during the last
                // sleep.
                if (!bRet) {
                    bRet = connection != null && connection.IsConnected() && initialized2;
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "ETC", "MainApp.login", "", "", 0, "", 0, e.toString());
        }

        return bRet;
    }

    /**
     * Fixed product code per service family, used to derive the alias code for the card and
     * receipt packets. Any other type gives an empty string.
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
     * Reads the reservation window from a string resource; empty or non-numeric text falls back to
     * 7.
     */
    public int getReservationDayMax() {
        int result;
        String strDay = context.getString(StringRes.reservation_day_max);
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

            // Example: nDongID and nRealDongID are both 2000123 and the parent is 1100. nDongID
            // becomes 1100, the real id follows because it matched the old value, and liID keeps
            // 2000123, which is later stored as nLiID if none was set.
            if (param.GetInt("Key_LocationKey_nDongID") >= 2000000) {
                liID = param.GetInt("Key_LocationKey_nDongID");

                param.Set("Key_LocationKey_nDongID", d2md_select_li_get_parent_dong_id(param.GetInt("Key_LocationKey_nDongID")));

                if (param.GetInt("Key_LocationKey_nRealDongID") == liID) {
                    param.Set("Key_LocationKey_nRealDongID", param.GetInt("Key_LocationKey_nDongID"));
                }

                // An unchanged id means the server gave no parent, so no li id is recorded from
                // it.
                if (liID == param.GetInt("Key_LocationKey_nDongID")) {
                    liID = 0;
                }
            }

            // A real dong id still in the li range is resolved separately. Its old value then
            // replaces liID, or 0 replaces it when the server gave no parent.
            if (param.GetInt("Key_LocationKey_nRealDongID") >= 2000000) {
                int realID = param.GetInt("Key_LocationKey_nRealDongID");

                param.Set("Key_LocationKey_nRealDongID", d2md_select_li_get_parent_dong_id(param.GetInt("Key_LocationKey_nRealDongID")));

                if (realID == param.GetInt("Key_LocationKey_nRealDongID")) {
                    realID = 0;
                }

                liID = realID;
            }

            // The near POI dong id is resolved as well, but it never feeds liID.
            if (param.GetInt("Key_LocationKey_nNearPoiDongID") >= 2000000) {
                param.Set("Key_LocationKey_nNearPoiDongID", d2md_select_li_get_parent_dong_id(param.GetInt("Key_LocationKey_nNearPoiDongID")));
            }

            // An li id already on the location is kept.
            if ((liID != 0) && (param.GetInt("Key_LocationKey_nLiID") == 0)) {
                param.Set("Key_LocationKey_nLiID", liID);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Makes an accident image path absolute against the accident_url resource. Empty gives "",
     * text starting with http is kept, a path with a leading slash is appended to the base
     * directly, and other paths are joined to it with "/". An exception returns the input as it
     * was.
     */
    public String getAccidentUrl(String imgUrl) {
        try {
            if (TextUtils.isEmpty(imgUrl)) {
                return "";

            } else if (imgUrl.startsWith("http")) {
                return imgUrl;

            } else if (imgUrl.startsWith("/")) {
                return context.getString(StringRes.accident_url) + imgUrl;

            } else {
                return AppUtils.formatJoinString("/", context.getString(StringRes.accident_url), imgUrl);
            }

        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "ETC", "MainApp.getAccidentUrl", "", "", 0, "", 0, e.toString());
            return imgUrl;
        }
    }

    /**
     * Loads three agreement texts and fills in their placeholders. Returns null when not logged
     * in, on a failure or on an exception.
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

                // The service text joins columns 0 to 2 with blank lines, the location text does
                // the same with columns 4 to 6, and the private text is column 3 alone.
                // Placeholder values are whatever the cache holds at call time.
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
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_user_agree", "MainApp.d2md_select_user_agree_1", "", 0, "", 0, e.toString());
        }

        return null;
    }

    /**
     * Returns the 255-character token OUT for the customer Q&A, or null when not logged in, on a
     * failure or on an exception.
     */
    public String d2md_token_info_select_for_customer_qna() {
        try {
            if (!ensureConnected()) {
                return null;
            }

            Logger.d("d2md_token_info_select_for_customer_qna");
            RecordBuffer spq = new RecordBuffer("d2md_token_info_select_for_customer_qna");
            spq.AddParameter(spq.ToSPC(255), "OUT");
            if (execute2(spq)) {
                return spq.GetParameterValueString(0);
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_token_info_select_for_customer_qna", "MainApp.d2md_token_info_select_for_customer_qna", "", 0, "", 0, e.toString());
        }

        return null;
    }

    /**
     * Cancels an accident report and returns execute2's result; false when not logged in or on an
     * exception.
     */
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
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_update_accident_rcp_cancel", "MainApp.d2md_update_accident_rcp_cancel", "", 0, "", 0, e.toString());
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
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_update_customer_info_for_logi_app", "MainApp.d2md_update_customer_info_for_logi_app", "", 0, "", 0, e.toString());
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
            // The sex flag goes first, as 1 or 0, followed by the name.
            spq.AddParameter(sSex ? 1 : 0, "IN");
            spq.AddParameter(sCustomerName, "IN");

            return execute2(spq);
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_insert_smart_call_customer_agree", "MainApp.d2md_insert_smart_call_customer_agree", "", 0, "", 0, e.toString());
        }
        return false;
    }

    /**
     * Sends the customer id and two totals and returns the 200-character OUT message. Null when
     * not logged in, on a failure or on an exception.
     */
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
            spq.AddParameter(spq.ToSPC(200), "OUT");
            if (execute2(spq)) {
                return spq.GetParameterValueString(0);
            }
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_update_customer_up_charge", "MainApp.d2md_update_customer_up_charge", "", 0, "", 0, e.toString());
        }

        return null;
    }

    /**
     * Changes an order's fare and returns the procedure's message OUT. Null when not logged in, on
     * a failure or on an exception.
     */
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
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_update_order_charge_change", "MainApp.d2md_update_order_charge_change_2", "", 0, "", 0, e.toString());
        }

        return null;
    }

    /**
     * The three cancel methods share one layout: the order id goes in, and a 100-character message
     * and an int come out, returned under STRING and the user mileage key.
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
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_update_order_state_cancel", "MainApp.d2md_update_order_state_cancel_3", "", 0, "", 0, e.toString());
        }

        return null;
    }

    public Params d2md_update_order_state_cancel_1(int nRcpID) {
        try {
            if (!ensureConnected()) {
                return null;
            }

            Logger.d("d2md_update_order_state_cancel_4");
            // This variant calls procedure _5.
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
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_update_order_state_cancel_1", "MainApp.d2md_update_order_state_cancel_4", "", 0, "", 0, e.toString());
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
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_update_order_state_cancel_card", "MainApp.d2md_update_order_state_cancel_card", "", 0, "", 0, e.toString());
        }

        return null;
    }

    /**
     * Under Obj, clears running, the login flag and serviceType, then closes the socket. Returns
     * early when not initialized or not running. Unlike stop, it does not clear packetCache.
     */
    public void disconnect() {
        synchronized (Obj) {
            try {
                if (!initialized) {
                    return;
                }
                if (!running) {
                    return;
                }

                running = false;
                initialized2 = false;
                serviceType = null;
                stopCommunication();

            } catch (Throwable e) {
                Logger.e(e);
                onLogEvent(context, "ERROR", "ETC", "MainApp.disconnect", "", "", 0, "", 0, e.toString());
            }
        }
    }

	/**
	 * Same steps as connect, except that switching from another service calls stop rather than
	 * disconnect.
	 */
	public void start(ServiceType serviceType) {
        if (serviceType == null) {
            return;
        }

        if (this.serviceType != null && this.serviceType != serviceType) {
            stop();
        }
        synchronized (Obj) {
            try {
                if (!initialized || running) {
                    return;
                }
                this.running = true;
                this.serviceType = serviceType;

				// Only RallaTor and RallaTorNew get a code, and both read the same string
				// resource. Every other type gets an empty code, which is still sent as the first
				// login column.
				this.randomCode = (serviceType == AppConstants.RallaTor) ? context.getString(StringRes.smart_call_random_code) : (serviceType == AppConstants.RallaTorNew) ? context.getString(StringRes.smart_call_random_code) : "";

                RecordBuffer.SetAliasCode(this.serviceType.aliasCode);

                //Network --> set serviceType & starting Threading...
                startCommunication();
            } catch (Throwable e) {
                Logger.e(e);
                onLogEvent(context, "ERROR", "ETC", "MainApp.start", "", "", 0, "", 0, e.toString());
                stop();
            }
        }
	}

	/**
	 * Under Obj, clears running and closes the socket, then clears the login flag, the service
	 * type and the queued replies. Returns early when not initialized or not running.
	 */
	public void stop() {
        synchronized (Obj) {
            try {
                if (!initialized || !running) {
                    return;
                }
                this.running = false;

                //Network
                stopCommunication();

                initialized2 = false;
                serviceType = null;
                packetCache.clear();
            } catch (Throwable e) {
                Logger.e(e);
                onLogEvent(context, "ERROR", "ETC", "MainApp.stop", "", "", 0, "", 0, e.toString());
            }
        }
	}

	/**
	 * Runs li_id while holding Obj, so it cannot overlap with the lifecycle methods that take the
	 * same lock.
	 */
	public void sync_li_id(Params bundle) {
        synchronized (Obj) {
            try {
                //현재 위치 설정
                li_id(bundle);
            } catch (Throwable e) {
                Logger.e(e);
                onLogEvent(context, "ERROR", "ETC", "MainApp.sync_li_id", "", "", 0, "", 0, e.toString());
            }
        }
	}

    public final String replaceAgreeMessage(String value) {
        String result = "";

        try {
            result = value.replace("@1", context.getString(StringRes.app_name))
                    .replace("@2", cache.GetString("Key_AgreeKey_sCompany"))
                    .replace("@3", cache.GetString("Key_AgreeKey_sEmail"))
                    .replace("@4", cache.GetString("Key_AgreeKey_sHP"))
                    .replace("@5", cache.GetString("Key_AgreeKey_sOwner"))
                    .replace("@6", cache.GetString("Key_AgreeKey_sLocation"));
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "ETC", "MainApp.replaceAgreeMessage", "", "", 0, "", 0, e.toString());
        }
        return result;
    }

	/**
	 * Loads the popup text from the second notice procedure. Returns "" when not logged in, on a
	 * failure or on an exception.
	 */
	public final String getRecommendPopupMent() {
		try {
			if (!ensureConnected()) {
				return "";
			};

			RecordBuffer dm = new RecordBuffer("d2md_select_ment4");

			if (!execute2(dm)) {
				return "";
			}

			return dm.GetValueString("sRecommandPopupMent");
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.sRecommendPopupMent", "MainApp.d2md_select_ment4", "", 0, "", 0, e.toString());
		}
		return "";
	}

	/**
	 * Reads today's orders through procedure _7 without calling ensureConnected, skipping order
	 * numbers listed in incomingTNo. Rows are mapped like the other order readers, with bToday
	 * true. Null means a failure or an exception.
	 */
	public ArrayList<Params> d2md_select_order_list(ArrayList<Integer> incomingTNo) {
		try {
			Logger.d("d2md_select_order_list_7");

			RecordBuffer dm = new RecordBuffer("d2md_select_order_list_7");

			if (!execute2(dm)) {
				return null;
			}

			ArrayList<Params> values = new ArrayList<>();
			Params bundle;

			Calendar.getInstance();
			int nTNo;

			Params reservationListInfo;

			while (!dm.IsEOF()) {
				nTNo = dm.GetValueInt("nTNo");

				//제외해야 할 경우
				if (incomingTNo != null && incomingTNo.size() > 0 && incomingTNo.contains(nTNo)) {
					// In this while loop MoveNext must run before continue; without it the same
					// row would be read forever.
					dm.MoveNext();
					continue;
				}

				bundle = new Params();

				bundle.Set("Key_CallRcpKey_nTNo", nTNo);

				bundle.Set("Key_CallRcpKey_sDate", dm.GetValueString("sDate"));

				//오늘
				bundle.Set("Key_CallRcpKey_bToday", true);

				//출발지
                String sStartGu = SmartAppUtil.trim(dm.GetValueString("sStartGu"));
                String sStartName = SmartAppUtil.name(sStartGu, SmartAppUtil.trim(dm.GetValueString("sStart")));
                bundle.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sName", sStartName);
                bundle.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sStartGu, sStartName));

                Point2 wgsPoint = SmartAppUtil.besselToWGS84(dm.GetValueInt("nStartPosX"), dm.GetValueInt("nStartPosY"));
                bundle.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX", wgsPoint.nPosX);
                bundle.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY", wgsPoint.nPosY);
				bundle.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID", dm.GetValueInt("nStartRealDongID"));
				bundle.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID", dm.GetValueInt("nStartRealDongID"));

				//목적지
                String sDestGu = SmartAppUtil.trim(dm.GetValueString("sDestGu"));
                String sDestName = SmartAppUtil.name(sDestGu, SmartAppUtil.trim(dm.GetValueString("sDest")));
                bundle.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sName", sDestName);
                bundle.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sDestGu, sDestName));

                wgsPoint = SmartAppUtil.besselToWGS84(dm.GetValueInt("nDestPosX"), dm.GetValueInt("nDestPosY"));
                bundle.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosX", wgsPoint.nPosX);
                bundle.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosY", wgsPoint.nPosY);
				bundle.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nRealDongID", dm.GetValueInt("nDestRealDongID"));
				bundle.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nDongID", dm.GetValueInt("nDestRealDongID"));

				//라이더
				bundle.Set("Key_RiderKey_sName", dm.GetValueString("sRName"));
				bundle.Set("Key_RiderKey_sPhone", dm.GetValueString("sRMobile"));
				bundle.Set("Key_RiderKey_nCompany", dm.GetValueInt("nRiderCompany"));
                bundle.Set("Key_RiderKey_nRNo", dm.GetValueInt("nRNo"));

				//콜
				bundle.Set("Key_CallRcpKey_nState", dm.GetValueInt("nState"));

                // Credit card type 114 forces the stored pay type to 114.
                int nPayType = dm.GetValueInt("nCreditCardType") == 114 ? 114 : dm.GetValueInt("nPayType");
                bundle.Set("Key_CallRcpKey_nPayType", nPayType);


                //콜 가격
				bundle.Set("Key_CallRcpChargeKey_nCharge", dm.GetValueInt("nCharge"));
				bundle.Set("Key_CallRcpKey_nCash", dm.GetValueInt("nCashCharge"));
				bundle.Set("Key_CallRcpKey_nCard", dm.GetValueInt("nCardCharge"));
				bundle.Set("Key_CallRcpKey_nMileage", dm.GetValueInt("nMileageCharge"));
				bundle.Set("Key_CallRcpKey_nCredit", dm.GetValueInt("nDefCharge"));

				//기타
				bundle.Set("Key_CallRcpKey_bIssueCashReceipt", dm.GetValueInt("nAblePayCash") == 1);
				bundle.Set("Key_CallRcpKey_bFinishIssueCashReceipt", dm.GetValueInt("nAblePayCashIssue") == 1);
				bundle.Set("Key_CallRcpKey_bCarStick", dm.GetValueInt("bCarStick") == 1);
				bundle.Set("Key_CallRcpKey_bConsign", dm.GetValueInt("bTran") == 1);

                //string
				bundle.Set("Key_CallRcpKey_sState", dm.GetValueString("sState"));

				bundle.Set("Key_CallRcpKey_sPayType", dm.GetValueString("sPayType"));

				//고객
				bundle.Set("Key_CallRcpKey_bGNo", dm.GetValueInt("nGNo") > 0);

				try {
					//예약 정보
					reservationListInfo = reservationManager.getReservation(nTNo);

					if (reservationListInfo != null) {
						bundle.Set(reservationListInfo);
					}
				} catch (Throwable e) {
					Logger.e(e);
				}
				values.add(bundle);

				dm.MoveNext();
			}
			return values;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_order_list", "MainApp.d2md_select_order_list_7", "", 0, "", 0, e.toString());
		}
		return null;
	}

    /**
     * Static accessors that read and write fields of a given manager; AppListener uses them to
     * reach the outer instance's state.
     */
    public static SocketClient getSocket(SessionManager manager) {
        return manager.connection;
    }

    public static ResultQueue getPacketCache(SessionManager manager) {
        return manager.packetCache;
    }

    public static Context getContext(SessionManager manager) {
        return manager.context;
    }

    public static ExecutorService getExecutor(SessionManager manager) {
        return manager.executor;
    }

    /**
     * Reports initialized2, the login flag, without checking the socket.
     */
    public static boolean isServiceConnected(SessionManager manager) {
        return manager.initialized2;
    }

    public static String getRallaTorCode(SessionManager manager) {
        return manager.randomCode;
    }

    public static ServiceType getServiceTypeOf(SessionManager manager) {
        return manager.serviceType;
    }

    public static AuthToken getTokenOf(SessionManager manager) {
        return manager.dataStore;
    }

    public static Params getUserOf(SessionManager manager) {
        return manager.cache;
    }

    /**
     * Writes the login flag; AppListener calls it for login results and on connection loss or
     * reconnect.
     */
    public static void setServiceConnected(SessionManager manager, boolean connected) {
        manager.initialized2 = connected;
    }

    /**
     * Delegates to CallFragments; initialize registers it with FragmentRegistry.
     */
    public static FragmentType getFragmentType(int type, String name) {
        return CallFragments.getFragmentType(type, name);
    }

    public String getApp_ui_type() {
        return appUiType;
    }

    public String getApp_ui_type_1() {
        return appUiType1;
    }

    public CacheDirectory getFileCache() {
        return fileCache;
    }

    public LocationTracker getLbs() {
        return eventListener;
    }

    public final String getPhone() {
        return mPhone;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public SmartAppDbHelper getSqlManager() {
        return reservationManager;
    }

    public AuthToken getToken() {
        return dataStore;
    }

    public final Params getUser() {
        return cache;
    }

    /**
     * Creates the analytics instance up front. onLogEvent creates it itself if this was never
     * called.
     */
    public void initFirebaseAnalytics(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public boolean isBuildMode() {
        return buildMode;
    }

    public void setBuildMode(boolean buildMode) {
        this.buildMode = buildMode;
    }

    /*********************************************************************
     * inner classes
     *********************************************************************/
    public class AppListener extends SocketClient.EventCallback {
        /**
         * Callback that startCommunication installs on each new client. Its handlers do not take
         * Obj; three of them synchronize on the listener instead.
         */
        public AppListener() {}

        @Override
        public void OnNotConnectService() {
            try {
                // Losing the service drops the login flag and any queued replies.
                setServiceConnected(SessionManager.this, false);
                getPacketCache(SessionManager.this).clear();
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        @Override
        public void OnReConnect() {
            try {
                // A reconnect drops the login in the same way; the auth handshake on the new
                // connection sets it again.
                setServiceConnected(SessionManager.this, false);
                getPacketCache(SessionManager.this).clear();
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        @Override
        public void OnAppRecv(Packet2 packet) {
            // Null packets are ignored.
            if (packet == null) {
                return;
            }

            try {
                // A packet whose sub type packetCache expects goes to the waiting sendBinary.
                // Otherwise, type 3 goes to the auth handler, sub type 10 to the login result
                // handler and sub type 29 to the location handler; anything else is dropped.
                if (getPacketCache(SessionManager.this).enable(packet.nSubType)) {
                    getPacketCache(SessionManager.this).put(packet.nSubType, packet);
                } else {
                    //auth
                    if (packet.nType == 3) {
                        handleAuthRequest(packet);
                    } else if (packet.nSubType == 10) {

                        //login
                        handleLoginResult(packet);
                    } else if (packet.nSubType == 29) {

                        //현재 위치
                        handleLocationResult(packet);
                    }
                }
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        /**
         * If fail throws, the executor is shut down. After that it accepts no more tasks, so later
         * logins run this on a thread of its own.
         */
        private void failAndShutdown() {
            try {
                AppManager.getInstance().fail();
            } catch (Throwable e) {
                Logger.e(e);
                getExecutor(SessionManager.this).shutdown();
            }
        }

        /**
         * Handles the login reply. nData 0 means the login was refused, and the message is in
         * column 0. Otherwise columns 0 and 1 are the company id and customer number, and if a
         * different account was cached it tries to switch back before setting the login flag. The
         * finally block always posts handler message 2 with the flag and message.
         */
        public final synchronized void handleLoginResult(final Packet2 packet) {
            Bundle bundle;
            String message = "";
            try {
                RecordBuffer recv = new RecordBuffer(packet.szData, packet.nSize);
                if (packet.nData == 0) {
                    setServiceConnected(SessionManager.this, false);

                    //로그인 실패 메세지
                    message = recv.GetValueString(0);
                } else {
                    //회사번호, 고객번호
                    int nCompanyId = recv.GetValueInt(0);
                    int nCNo = recv.GetValueInt(1);

                    int lastCompanyId = getUserOf(SessionManager.this).GetInt("Key_LoginKey_nCompanyId");
                    int lastCNo = getUserOf(SessionManager.this).GetInt("Key_LoginKey_nCNo");

                    boolean successChangeCno = false;
                    ArrayList<Params> list;
                    // A switch is tried only when both cached ids are non-zero and differ from the
                    // server's. With cached 5/100 and server 5/200, the linked account list is
                    // searched for 5/100, and app_change_cno(5, 100) is sent if it is found.
                    if (lastCompanyId != 0 && lastCNo != 0 && (lastCompanyId != nCompanyId || lastCNo != nCNo)) {
                        list = SessionManager.this.d2md_change_customer_cno();
                        if (list != null && list.size() > 0) {
                            for (Params loginInfo : list) {
                                if (lastCompanyId == loginInfo.GetInt("Key_LoginKey_nCompanyId") && lastCNo == loginInfo.GetInt("Key_LoginKey_nCNo")) {
                                    // Each switch send is followed by a 300 ms sleep, and a failed
                                    // send is retried once.
                                    successChangeCno = SessionManager.this.app_change_cno(lastCompanyId, lastCNo);
                                    DeviceUtils.sleep(300L);

                                    if (!successChangeCno) {
                                        successChangeCno = SessionManager.this.app_change_cno(lastCompanyId, lastCNo);
                                        DeviceUtils.sleep(300L);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // An empty or missing account list still tries the switch, with the
                            // same single retry.
                            successChangeCno = SessionManager.this.app_change_cno(lastCompanyId, lastCNo);
                            DeviceUtils.sleep(300L);

                            if (!successChangeCno) {
                                successChangeCno = SessionManager.this.app_change_cno(lastCompanyId, lastCNo);
                                DeviceUtils.sleep(300L);
                            }
                        }
                    }

                    // After a failed or skipped switch, the server's ids become the cached
                    // account; after a successful switch the old cached ids stay.
                    if (!successChangeCno) {
                        getUserOf(SessionManager.this).Set("Key_LoginKey_nCompanyId", nCompanyId);
                        getUserOf(SessionManager.this).Set("Key_LoginKey_nCNo", nCNo);
                    }

                    //로그인 성공 메세지
                    message = getContext(SessionManager.this).getString(StringRes.app_message_success_login);
                    // The login flag is set only after the switch attempt, so queries waiting in
                    // ensureConnected start after it.
                    setServiceConnected(SessionManager.this, true);
                    try {
                        // failAndShutdown runs on the executor, or on a new thread once the
                        // executor rejects work.
                        getExecutor(SessionManager.this).execute(() -> failAndShutdown());
                    } catch (RejectedExecutionException e) {
                        new Thread(() -> failAndShutdown()).start();
                    }
                }
            } catch (Throwable e) {
                // Any exception counts as a failed login and gets the generic failure text.
                Logger.e(e);
                setServiceConnected(SessionManager.this, false);

                //로그인 실패 메세지
                message = getContext(SessionManager.this).getString(StringRes.app_message_fail_login);
            } finally {
                // Runs for success, refusal and exceptions alike, so handler message 2 is always
                // posted.
                bundle = new Bundle();
                bundle.putBoolean("Key_ValueKey_BOOLEAN", isServiceConnected(SessionManager.this));

                //로그인 메세지
                bundle.putString("Key_ValueKey_STRING", message);

                HandlerManager.getInstance().sendMessage(2, bundle);
            }
        }

        /**
         * Runs the auth handshake. Sub type 10 asks for the phone number, sub type 1 triggers the
         * login request, and any other sub type carries a refusal message that is posted as
         * handler message 2. Without a service type, the handshake stops with an error message.
         */
        public final synchronized void handleAuthRequest(final Packet2 packet) {
            try {
                //서비스 타입이 없는 경우 오류 메세지를 보여줌
                if (getServiceTypeOf(SessionManager.this) == null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("Key_ValueKey_BOOLEAN", false);
                    bundle.putString("Key_ValueKey_STRING", getContext(SessionManager.this).getString(StringRes.app_message_null_service));
                    HandlerManager.getInstance().sendMessage(2, bundle);
                    return;
                }

                if (packet.nSubType == 10) {
                    //핸드폰번호를 확보하지 못한 겨우
                    if (TextUtils.isEmpty(mPhone)) {
                        mPhone = DeviceUtils.phoneNumber(getContext(SessionManager.this));
                    }

                    //핸드폰번호가 없으면 오류 메세지를 보여줌
                    if (TextUtils.isEmpty(mPhone)) {
                        final Bundle bundle = new Bundle();
                        bundle.putBoolean("Key_ValueKey_BOOLEAN", false);
                        bundle.putString("Key_ValueKey_STRING", getContext(SessionManager.this).getString(StringRes.app_message_null_phone_number));
                        HandlerManager.getInstance().sendMessage(2, bundle);
                        return;
                    }

                    // The phone number's EUC-KR bytes overwrite the start of the received buffer,
                    // followed by one zero byte; the rest of the nSize bytes are resent as
                    // received. An 11-digit number fills bytes 0 to 10, and byte 11 becomes 0.
                    byte[] b = mPhone.getBytes("EUC-KR");
                    System.arraycopy(b, 0, packet.szData, 0, b.length);
                    packet.szData[b.length] = 0;

                    //암호화 사용 시
                    AppEncoder.EncodeAuthInfo(packet.szData, true);
                    // The buffer is encoded in place and sent back as type 3 with the received
                    // size and transaction id.
                    getSocket(SessionManager.this).AsyncSendBinary(3, 11, packet.szData, packet.nSize, 0, packet.nTranID);
                } else if (packet.nSubType == 1) {
                    //로그인 정보
                    RecordBuffer send = new RecordBuffer();
                    // The login columns, in order: random code, app type, app version name,
                    // "ANDROID" plus the OS release, and then the push token.
                    send.AddCol(getRallaTorCode(SessionManager.this));

                    send.AddCol(getServiceTypeOf(SessionManager.this).appType);
                    send.AddCol(DeviceUtils.appVersionName(getContext(SessionManager.this)));

                    // A null token is sent as an empty string, and only a mask is written to the
                    // log.
                    AuthToken token = getTokenOf(SessionManager.this);

                    String sToken = token.getToken();
                    if (sToken == null) {
                        sToken = "";
                    }


					send.AddCol("ANDROID" + Build.VERSION.RELEASE);

                    send.AddCol(sToken);
                    Logger.d("sToken = " + (TextUtils.isEmpty(sToken) ? "" : "****"));

                    //로그인 요청
                    getSocket(SessionManager.this).SendBinary(10, send, RecordBuffer.GetAliasCode(getServiceTypeOf(SessionManager.this).aliasCode), 0);
                } else {
                    //로그인 실패 메세지
                    final String message = new RecordBuffer(packet.szData, packet.nSize).GetValueString(0);
                    Logger.d("인증 실패 : " + message);

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("Key_ValueKey_BOOLEAN", false);
                    bundle.putString("Key_ValueKey_STRING", message);

                    HandlerManager.getInstance().sendMessage(2, bundle);
                }
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        /**
         * Turns a location reply into Params. Column 0 is the uid, 2 the POI, 3 the full address
         * (from which address, name and lot are derived), 4 the road address, 5 the dong id and 6
         * the dong name; column 1 is not read. Each key is set only when its value is non-empty or
         * non-zero, li ids are resolved, and handler message 3 delivers the result.
         */
        public final synchronized void handleLocationResult(final Packet2 packet) {
            try {
                RecordBuffer recv = new RecordBuffer(packet.szData, packet.nSize);

                Params location = new Params();
                // UID
                location.Set("Key_LocationKey_nUID", recv.GetValueInt(0));

                //POI
                String poi = recv.GetValueString(2);
                if (!TextUtils.isEmpty(poi)) {
                    location.Set("Key_LocationKey_sPoi", poi);
                }

                // 전체 주소
                String sFullAddress = recv.GetValueString(3);
                if (!TextUtils.isEmpty(sFullAddress)) {
                    location.Set("Key_LocationKey_sFullAddress", sFullAddress);
                }

                // 주소
                String sAddress = SmartAppUtil.formatAddress(sFullAddress);
                if (!TextUtils.isEmpty(sAddress)) {
                    location.Set("Key_LocationKey_sAddress", sAddress);
                }

                // 명칭
                String sName = SmartAppUtil.formatLocation(sFullAddress);
                if (!TextUtils.isEmpty(sName)) {
                    location.Set("Key_LocationKey_sName", sName);
                }

                // 지번
                String jibun = SmartAppUtil.formatJibun(sFullAddress);
                if (!TextUtils.isEmpty(jibun)) {
                    location.Set("Key_LocationKey_sJiBun", jibun);
                }

                // 도로명 주소
                String roadAddress = SmartAppUtil.formatAddress(recv.GetValueString(4));
                if (!TextUtils.isEmpty(roadAddress)) {
                    location.Set("Key_LocationKey_sRoadAddress", roadAddress);
                }

                // Dong ID
                int nDongID = recv.GetValueInt(5);
                if (nDongID != 0) {
                    location.Set("Key_LocationKey_nDongID", nDongID);
                }
                //예외처리 : 동 이름이 없으면 전체 주소에서 구함
                String sDong = recv.GetValueString(6);
                if (!TextUtils.isEmpty(sDong)) {
                    location.Set("Key_LocationKey_sDong", sDong);
                } else {
                    // When the server sends no dong name, the dong is taken from the full address.
                    sDong = SmartAppUtil.formatDong(sFullAddress);
                    if (!TextUtils.isEmpty(sDong)) {
                        location.Set("Key_LocationKey_sDong", sDong);
                    }
                }

                //현재 위치 설정
                SessionManager.this.li_id(location);

                Bundle bundle = new Bundle();
                bundle.putParcelable("Key_ValueKey_CDATA", location);

                HandlerManager.getInstance().sendMessage(3, bundle);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    }


    /**
     * Returns the two OUT strings only when the int OUT is 1; any other value, a failure or an
     * exception gives null.
     */
    public String[] d2md_choice_company(int type, String strPhone) {
        try {
            if (!ensureConnected()) {
                return null;
            }

            String spName = "d2md_choice_company_1";
            Logger.d(spName);
            RecordBuffer rb = new RecordBuffer(spName);
            rb.AddParameter(type, "IN");
            rb.AddParameter(strPhone, "IN");

            rb.AddParameter(0, "OUT");
            rb.AddParameter(rb.ToSPC(10), "OUT");
            rb.AddParameter(rb.ToSPC(200), "OUT");

            if (!execute2(rb)) {
                return null;
            }


            if (rb.GetParameterValueInt(0) == 1) {
                return new String[]{
                        rb.GetParameterValueString(1),
                        rb.GetParameterValueString(2)
                };
            }
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_choice_company", "MainApp.d2md_choice_company_1", "", 0, "", 0, t.toString());
        }
        return null;
    }

    /**
     * Deletes a billing key by number and returns execute2's result; false when not logged in or
     * on an exception.
     */
    public boolean d2md_delete_billkey(int career_no) {
        try {
            if (!ensureConnected()) {
                return false;
            }

            String spName = "d2md_delete_billkey_1";
            Logger.d(spName);
            RecordBuffer rb = new RecordBuffer(spName);
            rb.AddParameter(career_no, "IN");

            return execute2(rb);
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_delete_billkey", "MainApp.d2md_delete_billkey_1", "", 0, "", 0, t.toString());
        }
        return false;
    }

    public boolean d2md_insert_accident_rcp(Params params) {
        try {
            if (!ensureConnected()) {
                return false;
            }

            String spName = "d2md_insert_accident_rcp";
            Logger.d(spName);
            RecordBuffer rb = new RecordBuffer(spName);
            rb.AddParameter(params.GetInt("Key_ReportKey_nTNo"), "IN");
            rb.AddParameter(params.GetString("Key_ReportKey_sType"), "IN");
            rb.AddParameter(params.GetString("Key_ReportKey_sContent"), "IN");
            // The image paths are made absolute with getAccidentUrl before they are sent.
            rb.AddParameter(getAccidentUrl(params.GetString("Key_ReportKey_sImageUrl1")), "IN");
            rb.AddParameter(getAccidentUrl(params.GetString("Key_ReportKey_sImageUrl2")), "IN");
            rb.AddParameter(getAccidentUrl(params.GetString("Key_ReportKey_sImageUrl3")), "IN");
            rb.AddParameter(params.GetString("Key_ReportKey_sPhone"), "IN");
            return execute2(rb);
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_insert_accident_rcp", "MainApp.d2md_insert_accident_rcp", "", 0, "", 0, t.toString());
        }
        return false;
    }

    public boolean d2md_insert_card_pay_resend_mail_log(int orderNo, String strCardNumberHead) {
        try {
            // An empty card number head returns false before any connection check.
            if (TextUtils.isEmpty(strCardNumberHead)) {
                return false;
            }

            if (!ensureConnected()) {
                return false;
            }

            String spName = "d2md_insert_card_pay_resend_mail_log";
            RecordBuffer rb = new RecordBuffer(spName);
            rb.AddParameter(orderNo, "IN");
            rb.AddParameter(strCardNumberHead, "IN");
            return execute2(rb);
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_insert_card_pay_resend_mail_log", "MainApp.d2md_insert_card_pay_resend_mail_log", "", 0, "", 0, t.toString());
        }
        return false;
    }

    /**
     * Places an order. Every location is first normalised in place. Then the start and end, three
     * waypoint slots, a composed memo, the charges, card data, flags and the reservation time are
     * sent as positional parameters. On success the cached user mileage is reduced by the mileage
     * used, and AppManager.do_fail(false) runs on every exit.
     */
    public Params d2md_insert_dordertoday_logi_app(Params params, ArrayList<Params> locationList, boolean isReorder) {
        try {
            if (!ensureConnected()) {
                return null;
            }

            // The caller's location Params are changed: dong, lot and name are filled in, and
            // sName becomes the dong plus the lot.
            for (Params location : locationList) {
                li_id(location);
                String address = location.GetString("Key_LocationKey_sAddress");

                String sDong = location.GetString("Key_LocationKey_sDong");
                // A missing dong name is derived from the address.
                if (TextUtils.isEmpty(sDong)) {
                    sDong = SmartAppUtil.formatDong(address);
                }
                location.Set("Key_LocationKey_sDong", sDong);

                String sJibun = location.GetString("Key_LocationKey_sJiBun");
                if (TextUtils.isEmpty(sJibun)) {
                    sJibun = SmartAppUtil.formatJibun(address);
                }

                // 번지 is appended only once, so "12" becomes "12번지" and "12번지" stays as it is.
                if (!TextUtils.isEmpty(sJibun) && !sJibun.endsWith("번지")) {
                    sJibun += "번지";
                }
                location.Set("Key_LocationKey_sJiBun", sJibun);

                // Dong "X동" with lot "12번지" gives the name "X동 12번지".
                address = AppUtils.formatJoinString(" ", sDong, sJibun);
                location.Set("Key_LocationKey_sName", address);
            }

            String spName = "d2md_insert_dordertoday_logi_app_8";
            Logger.d(spName);
            RecordBuffer rb = new RecordBuffer("d2md_insert_dordertoday_logi_app_10");
            rb.AddParameter(0, "IN");
            // first location, then last location
            for (int i = 0; i < 2; i++) {
                // The first pass takes the first location and the second pass the last. Each adds
                // a dong id, a POI or dong id, Bessel X and Y, a name and a lot.
                Params location = (i == 0) ? locationList.get(0) : locationList.get(locationList.size() - 1);
                boolean isPoi = location.GetInt("Key_LocationKey_nNearPoiID") != 0;

                // The real dong id is used unless it is 0, in which case the dong id is used.
                rb.AddParameter(
                        (location.GetInt("Key_LocationKey_nRealDongID") == 0) ? location.GetInt("Key_LocationKey_nDongID") : location.GetInt("Key_LocationKey_nRealDongID"),
                        "IN"
                );
                // The second id is the near POI id when one is set, otherwise the dong id.
                rb.AddParameter(isPoi ? location.GetInt("Key_LocationKey_nNearPoiID") : location.GetInt("Key_LocationKey_nDongID"), "IN");
                Point2 point2 = SmartAppUtil.wgs84ToBessel(
                        location.GetInt("Key_LocationKey_nPosX"),
                        location.GetInt("Key_LocationKey_nPosY")
                );
                rb.AddParameter(point2.nPosX, "IN");
                rb.AddParameter(point2.nPosY, "IN");

                // The name is chosen in this order: name plus POI, then name plus near POI, then
                // the name alone when both a name and a lot exist, and otherwise the address with
                // an empty lot.
                if (!TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi"))) {
                    String strPoi = AppUtils.formatJoinString(" ", location.GetString("Key_LocationKey_sName"), location.GetString("Key_LocationKey_sPoi"));
                    strPoi = SmartAppUtil.changeName(strPoi);
                    rb.AddParameter(AppUtils.formatJoinString(" ", strPoi), "IN");
                    rb.AddParameter(location.GetString("Key_LocationKey_sJiBun"), "IN");
                } else if (!TextUtils.isEmpty(location.GetString("Key_LocationKey_sNearPoi"))) {
                    String strNearPoi = AppUtils.formatJoinString(" ", location.GetString("Key_LocationKey_sName"), location.GetString("Key_LocationKey_sNearPoi"));
                    strNearPoi = SmartAppUtil.changeName(strNearPoi);
                    rb.AddParameter(AppUtils.formatJoinString(" ", strNearPoi), "IN");
                    rb.AddParameter(location.GetString("Key_LocationKey_sJiBun"), "IN");
                } else if (!TextUtils.isEmpty(location.GetString("Key_LocationKey_sJiBun")) && !TextUtils.isEmpty(location.GetString("Key_LocationKey_sName"))) {
                    String strAddress = SmartAppUtil.changeName(location.GetString("Key_LocationKey_sName"));
                    rb.AddParameter(strAddress, "IN");
                    rb.AddParameter(location.GetString("Key_LocationKey_sJiBun"), "IN");
                } else {
                    String strAddress = SmartAppUtil.changeName(location.GetString("Key_LocationKey_sAddress"));
                    rb.AddParameter(strAddress, "IN");
                    rb.AddParameter("", "IN");
                }
            }

            // waypoints between first and last
            for (int i = 1; i < locationList.size() - 1; i++) {
                // Each waypoint adds four values: the dong id, Bessel X, Bessel Y, and a label
                // that joins the name with the POI or, when there is no POI, with the dong.
                Params location = locationList.get(i);
                rb.AddParameter(
                        (location.GetInt("Key_LocationKey_nRealDongID") == 0) ? location.GetInt("Key_LocationKey_nDongID") : location.GetInt("Key_LocationKey_nRealDongID"),
                        "IN"
                );
                Point2 point2 = SmartAppUtil.wgs84ToBessel(
                        location.GetInt("Key_LocationKey_nPosX"),
                        location.GetInt("Key_LocationKey_nPosY")
                );
                rb.AddParameter(point2.nPosX, "IN");
                rb.AddParameter(point2.nPosY, "IN");
                rb.AddParameter(
                        AppUtils.formatJoinString(" ",
                                location.GetString("Key_LocationKey_sName"),
                                TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi")) ? location.GetString("Key_LocationKey_sDong") : location.GetString("Key_LocationKey_sPoi")
                        ), "IN");
            }

            // pad unused waypoint slots
            for (int i = 0; i < 5 - locationList.size(); i++) {
                // Pads with 5 minus the list size empty slots, so 3 locations (one waypoint) add
                // two. The procedure therefore always gets three waypoint slots for up to five
                // locations.
                rb.AddParameter(0, "IN");
                rb.AddParameter(0, "IN");
                rb.AddParameter(0, "IN");
                rb.AddParameter("", "IN");
            }

            // The memo parts are joined with ", ": the charge note, the reservation tag, the
            // rider-call tag, and then the selected and user memos. A note "A" with the rider-call
            // flag set gives "A", a comma and the rider-call tag.
            String strMemo = params.GetString("Key_CallRcpChargeKey_sEtc");
            long reserveTime = params.GetLong("Key_CallRcpKey_nReserveTime");
            if (reserveTime != 0) {
                Date date = new Date(reserveTime);
                if (!TextUtils.isEmpty(strMemo)) {
                    strMemo += ", ";
                }
                strMemo += String.format("[예약 접수: %s %s]", AppConstants.DateFormats.DotDateWeek.format(date), AppConstants.DateFormats.TimeMin.format(date));
            }
            boolean isRiderCall = params.GetBoolean("Key_CallRcpKey_bRiderCall");
            if (isRiderCall) {
                if (!TextUtils.isEmpty(strMemo)) {
                    strMemo += ", ";
                }
                strMemo += "[기사님이 출발지에 도착 후 전화요망]";
            }
            String strMemo1 = params.GetString("Key_CallRcpKey_sSelectMemo");
            String strMemo2 = params.GetString("Key_CallRcpKey_sUserMemo");
            strMemo1 = AppUtils.formatJoinString(", ", strMemo1, strMemo2);
            int orderType = AppManager.getInstance().getOrderType();
            // Order type 3 puts the bracketed taxi word in front of the selected and user memo
            // part.
            if (orderType == 3) {
                strMemo1 = "[" + getInstance().context.getString(StringRes.word_order_taxi) + "]" + strMemo1;
            }
            if (!TextUtils.isEmpty(strMemo1)) {
                if (!TextUtils.isEmpty(strMemo)) {
                    strMemo += ", ";
                }
                strMemo += strMemo1;
            }
            rb.AddParameter(strMemo, "IN");

            // Card payment applies only to a new order that has a card order id and a positive
            // default charge equal to the card amount.
            boolean isCard = !isReorder && params.GetInt("Key_CardKey_nOID") != 0 && params.GetInt("Key_CardKey_nDefaultCharge") > 0 &&
                    params.GetInt("Key_CardKey_nDefaultCharge") == params.GetInt("Key_CallRcpKey_nCard");
            int nCharge = params.GetInt("Key_CallRcpChargeKey_nCharge");
            // The extra charge is added to the base, so 20000 plus 3000 sends 23000.
            nCharge += params.GetInt("Key_CallRcpKey_nAddCharge");

            // Without card payment, the card amount is folded into cash: cash 5000 and card 10000
            // send 15000 as cash.
            int nCash = isCard ? params.GetInt("Key_CallRcpKey_nCash") : (params.GetInt("Key_CallRcpKey_nCash") + params.GetInt("Key_CallRcpKey_nCard"));
            int nCredit = params.GetInt("Key_CallRcpKey_nCredit");
            int nMileage = params.GetInt("Key_CallRcpKey_nMileage");
            rb.AddParameter(nCharge, "IN");
            rb.AddParameter(nCash, "IN");
            rb.AddParameter(nCredit, "IN");
            rb.AddParameter(nMileage, "IN");
            // The last charge value is the charge minus the cash, for example 23000 - 15000 =
            // 8000.
            rb.AddParameter(nCharge - nCash, "IN");

            // 신용카드 결제정보
            if (isCard) {
                // The card fields are sent only for a card payment; otherwise four zeros fill
                // their slots.
                rb.AddParameter(params.GetInt("Key_CardKey_nOID"), "IN");
                rb.AddParameter(params.GetInt("Key_CardKey_nDefaultCharge"), "IN");
                rb.AddParameter(params.GetInt("Key_CardKey_nFreeCharge"), "IN");
                rb.AddParameter(params.GetInt("Key_CardKey_nFreeType"), "IN");
            } else {
                rb.AddParameter(0, "IN");
                rb.AddParameter(0, "IN");
                rb.AddParameter(0, "IN");
                rb.AddParameter(0, "IN");
            }
            rb.AddParameter(params.GetInt("Key_CallRcpKey_nRiderSexType"), "IN");
            rb.AddParameter(params.GetBoolean("Key_CallRcpKey_bCarStick") ? 1 : 0, "IN");
            rb.AddParameter(params.GetBoolean("Key_CallRcpKey_bConsign") ? 1 : 0, "IN");
            rb.AddParameter(isReorder ? 1 : 0, "IN");
            // The distance is divided by 100 here, while d2md_select_charge divides it by 10.
            rb.AddParameter(params.GetInt("Key_RouteKey_nTotalDistance") / 100, "IN");
            rb.AddParameter(params.GetInt("Key_RouteKey_nTotalTimes"), "IN");
            // The group number is sent only when the order asks for it and the cache holds a
            // non-zero one.
            if (params.GetBoolean("Key_CallRcpKey_bGNo") && cache.GetInt("Key_CallKey_nGNo") != 0) {
                rb.AddParameter(cache.GetInt("Key_CallKey_nGNo"), "IN");
            } else {
                rb.AddParameter(0, "IN");
            }

            // Without a reservation, the current time is still sent, truncated to the minute, with
            // the reservation flag 0.
            Calendar rt = Calendar.getInstance();
            if (reserveTime != 0) {
                rt.setTime(new Date(reserveTime));
            }
            rt.set(Calendar.SECOND, 0);
            rt.set(Calendar.MILLISECOND, 0);
            rb.AddParameter(reserveTime != 0 ? 1 : 0, "IN");
            rb.AddParameter(rt, "IN");

            rb.AddParameter(DeviceUtils.phoneNumber(params.GetString("Key_CallRcpKey_sCustomerPhone")), "IN");
            // Order type 1 sets the last input flag to 1.
            if (AppManager.getInstance().getOrderType() == 1) {
                rb.AddParameter(1, "IN");
            } else {
                rb.AddParameter(0, "IN");
            }
            // The OUT slots are the customer number and then a 300-character message.
            rb.AddParameter(0, "OUT");
            rb.AddParameter(rb.ToSPC(300), "OUT");
            if (execute2(rb)) {
                Params p = new Params();
                p.Set("Key_LoginKey_nCNo", rb.GetParameterValueInt(0));
                p.Set("Key_ValueKey_STRING", rb.GetParameterValueString(1));

                // An empty message means the order was taken. For a new order that uses mileage,
                // the cached mileage is reduced but never below 0: 3000 cached and 1000 used leave
                // 2000. The order number, customer number and date are read from the result row.
                if (TextUtils.isEmpty(p.GetString("Key_ValueKey_STRING"))) {
                    int nUserCharge = cache.GetInt("Key_MileageKey_nUser");
                    int nOrderCharge = params.GetInt("Key_CallRcpKey_nMileage");
                    if (nOrderCharge > 0 && !isReorder) {
                        nUserCharge = (nUserCharge - nOrderCharge);
                        if (nUserCharge < 0) {
                            nUserCharge = 0;
                        }
                        cache.Set("Key_MileageKey_nUser", nUserCharge);
                    }
                    p.Set("Key_CallRcpKey_nTNo", rb.GetValueInt(0));
                    // The customer number from the row replaces the OUT value when the two differ.
                    if (p.GetInt("Key_LoginKey_nCNo") != rb.GetValueInt(1)) {
                        p.Set("Key_LoginKey_nCNo", rb.GetValueInt(1));
                    }
                    p.Set("Key_CallRcpKey_sDate", rb.GetValueString(2));
                }
                return p;
            }
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_insert_dordertoday_logi_app", "MainApp.d2md_insert_dordertoday_logi_app_8", "", 0, "", 0, t.toString());
        } finally {
            // Runs on every exit, including the early return when not logged in.
            AppManager.getInstance().do_fail(false);
        }
        return null;
    }

    /**
     * Synchronized on this instance rather than on Obj; returns execute2's result.
     */
    public synchronized boolean d2md_insert_not_show_order(int orderNo) {
        try {
            if (!ensureConnected()) {
                return false;
            }

            final String spName = "d2md_insert_not_show_order";
            Logger.d(spName);
            RecordBuffer rb = new RecordBuffer(spName);
            rb.AddParameter(orderNo, "IN");
            return execute2(rb);
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_insert_not_show_order", "MainApp.d2md_insert_not_show_order", "", 0, "", 0, t.toString());
        }
        return false;
    }

    public boolean d2md_insert_phone_info(int nPosX, int nPosY) {
        try {
            // The position check comes before ensureConnected, so an unusable point returns false
            // without waiting.
            if (!SmartAppUtil.isEnableLocation(nPosX, nPosY) || !ensureConnected()) {
                return false;
            }

            String spName = "d2md_insert_phone_info";
            Logger.d(spName);
            RecordBuffer rb = new RecordBuffer(spName);
            Point2 pointBessel = SmartAppUtil.wgs84ToBessel(nPosX, nPosY);
            rb.AddParameter(pointBessel.nPosX, "IN");
            rb.AddParameter(pointBessel.nPosY, "IN");
            return execute2(rb);
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_insert_phone_info", "MainApp.d2md_insert_phone_info", "", 0, "", 0, t.toString());
        }
        return false;
    }

    /**
     * Records the customer's agreement and returns execute2's result.
     */
    public boolean d2md_insert_smart_call_customer_agree() {
        try {
            if (!ensureConnected()) {
                return false;
            }

            String spName = "d2md_insert_smart_call_customer_agree";
            Logger.d(spName);
            RecordBuffer rb = new RecordBuffer(spName);
            return execute2(rb);
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_insert_smart_call_customer_agree", "MainApp.d2md_insert_smart_call_customer_agree", "", 0, "", 0, t.toString());
        }
        return false;
    }

    public String d2md_modify_order_location(int career_no, ArrayList<Params> arrayList) {
        try {
            if (!ensureConnected()) {
                return null;
            }

            // Normalises each location in place exactly as d2md_insert_dordertoday_logi_app does:
            // li ids, dong, lot with 번지, and the rebuilt name.
            for (Params location : arrayList) {
                li_id(location);
                String address = location.GetString("Key_LocationKey_sAddress");

                String sDong = location.GetString("Key_LocationKey_sDong");
                if (TextUtils.isEmpty(sDong)) {
                    sDong = SmartAppUtil.formatDong(address);
                }
                location.Set("Key_LocationKey_sDong", sDong);

                String sJibun = location.GetString("Key_LocationKey_sJiBun");
                if (TextUtils.isEmpty(sJibun)) {
                    sJibun = SmartAppUtil.formatJibun(address);
                }
                if (!TextUtils.isEmpty(sJibun) && !sJibun.endsWith("번지")) {
                    sJibun += "번지";
                }
                location.Set("Key_LocationKey_sJiBun", sJibun);

                address = AppUtils.formatJoinString(" ", sDong, sJibun);
                location.Set("Key_LocationKey_sName", address);
            }
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "ETC", "MainApp.d2md_modify_order_location", "", "", 0, "", 0, t.toString());
        }
        return null;
    }

/*
 * Holds the Android context, socket connection and reservation helper that the order queries below
 * use; rows are read through each query's own RecordBuffer rb.
 */
    public ArrayList<Params> d2md_order_list_select(ArrayList<Integer> filter) {
        // Reads today's orders through procedure select_1 without calling ensureConnected,
        // skipping numbers listed in filter. Null means a failure or an exception.
        try {
            Logger.d("d2md_order_list_select");

            RecordBuffer rb = new RecordBuffer("d2md_order_list_select_1");

            if (!execute2(rb))
                return null;
            ArrayList<Params> params_list = new ArrayList<>();
            while (!rb.IsEOF()) {
                int nTNo = rb.GetValueInt("nTNo");
                if (filter != null
                                && filter.size() > 0
                                && filter.contains(nTNo)) {
                        // In this while loop MoveNext must run before continue, or the same row
                        // repeats forever.
                        rb.MoveNext();
                        continue;
                    }

                Params params = new Params();

                // nTNo 가 없으면 nCardOid 를 주문번호로 사용
                params.Set("Key_CallRcpKey_nTNo", nTNo > 0 ? nTNo : rb.GetValueInt("nCardOid"));

                params.Set("Key_CallRcpKey_sDate", rb.GetValueString("sDate"));
                params.Set("Key_CallRcpKey_bToday", true);

                String sLocation = SmartAppUtil.trim(rb.GetValueString("sStartGu"));
                String sName = SmartAppUtil.name(sLocation, SmartAppUtil.trim(rb.GetValueString("sStart")));
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sName", sName);
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sLocation, sName));
                Point2 point = SmartAppUtil.besselToWGS84(rb.GetValueInt("nStartPosX"), rb.GetValueInt("nStartPosY"));
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX", point.nPosX);
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY", point.nPosY);
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID", rb.GetValueInt("nStartRealDongID"));
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID", rb.GetValueInt("nStartRealDongID"));

                sLocation = SmartAppUtil.trim(rb.GetValueString("sDestGu"));
                sName = SmartAppUtil.name(sLocation, SmartAppUtil.trim(rb.GetValueString("sDest")));
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sName", sName);
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sLocation, sName));
                point = SmartAppUtil.besselToWGS84(rb.GetValueInt("nDestPosX"), rb.GetValueInt("nDestPosY"));
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosX", point.nPosX);
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosY", point.nPosY);
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nRealDongID", rb.GetValueInt("nDestRealDongID"));
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nDongID", rb.GetValueInt("nDestRealDongID"));

                params.Set("Key_RiderKey_sName", rb.GetValueString("sRName"));
                params.Set("Key_RiderKey_sPhone", rb.GetValueString("sRMobile"));
                params.Set("Key_RiderKey_nCompany", rb.GetValueInt("nRiderCompany"));
                params.Set("Key_RiderKey_nRNo", rb.GetValueInt("nRNo"));

                params.Set("Key_CallRcpKey_nState", rb.GetValueInt("nState"));
                // nCreditCardType 이 114 이면 결제타입을 114 로 고정, 아니면 nPayType 사용
                int payType = 114;
                // The pay type stays 114 when the credit card type is 114; otherwise nPayType is
                // used.
                if (rb.GetValueInt("nCreditCardType") != 114)
                    payType = rb.GetValueInt("nPayType");
                params.Set("Key_CallRcpKey_nPayType", payType);
                // Optional charge columns read as 0 when they are absent.
                params.Set("Key_CallRcpChargeKey_nCharge", rb.haColumnName("nCharge") ? rb.GetValueInt("nCharge") : 0);
                params.Set("Key_CallRcpKey_nCash", rb.haColumnName("nChargeCash") ? rb.GetValueInt("nChargeCash") : 0);
                params.Set("Key_CallRcpKey_nCard", rb.haColumnName("nChargeCard") ? rb.GetValueInt("nChargeCard") : 0);
                params.Set("Key_CallRcpKey_nCardTax", rb.haColumnName("nChargeCardTax") ? rb.GetValueInt("nChargeCardTax") : 0);
                params.Set("Key_CallRcpKey_nMileage", rb.haColumnName("nChargeMileage") ? rb.GetValueInt("nChargeMileage") : 0);
                params.Set("Key_CallRcpKey_nCredit", rb.haColumnName("nChargeDef") ? rb.GetValueInt("nChargeDef") : 0);
                params.Set("Key_CallRcpKey_nUpCorporation", rb.haColumnName("nUpChargeForNotAllocate") ? rb.GetValueInt("nUpChargeForNotAllocate") : 0);
                params.Set("Key_CallRcpKey_nUpCustomer", rb.haColumnName("nUpChargeCustomer") ? rb.GetValueInt("nUpChargeCustomer") : 0);
                // A reservation time is stored only for a positive nReserveAfter with a dtReserve
                // value, and it is truncated to the minute.
                if ((rb.haColumnName("nReserveAfter") ? rb.GetValueInt("nReserveAfter") : 0) > 0) {
                    Calendar cal = null;
                    try {
                        cal = rb.haColumnName("dtReserve") ? rb.GetValueCalendar("dtReserve") : null;
                        if(cal != null) {
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            try {
                                params.Set("Key_CallRcpKey_nReserveTime", cal.getTimeInMillis());
                            } catch (Throwable e) {
                                Logger.e(e);
                            }
                        }
                    } catch (Throwable e) {
                        Logger.e(e);
                    }
                }

                params.Set("Key_CallRcpKey_bIssueCashReceipt", rb.GetValueInt("nAblePayCash") == 1);
                params.Set("Key_CallRcpKey_bFinishIssueCashReceipt", rb.GetValueInt("nAblePayCashIssue") == 1);
                params.Set("Key_CallRcpKey_bCarStick", rb.GetValueInt("bCarStick") == 1);
                params.Set("Key_CallRcpKey_bConsign", rb.GetValueInt("bTran") == 1);
                params.Set("Key_CallRcpKey_sState" ,rb.GetValueString("sState"));
                params.Set("Key_CallRcpKey_sPayType", rb.GetValueString("sPayType"));
                params.Set("Key_CallRcpKey_bGNo", rb.GetValueInt("nGNo") > 0);
                try {
                    // The reservation lookup uses the row's nTNo even when the stored order number
                    // fell back to nCardOid. Failures here are logged and reported.
                    Params paramsForReservation = reservationManager.getReservation(nTNo);
                    if (paramsForReservation != null)
                        params.Set(paramsForReservation);
                } catch (Throwable e) {
                    Logger.e(e);
                    onLogEvent(context, "ERROR", "SP", "MainApp.d2md_order_list_select", "MainApp.d2md_order_list_select", "", 0, "", 0, e.toString());
                }

                // sFinalDate is stored as the destination date.
                params.Set("Key_CallRcpKey_sDestDate", rb.GetValueString("sFinalDate"));

                params_list.add(params);

                rb.MoveNext();
            }
            return params_list;
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_order_list_select", "MainApp.d2md_order_list_select", "", 0, "", 0, e.toString());
        }
        return null;
    }

    public ArrayList<Params> d2md_order_list_pre_select(ArrayList<Integer> filter,
                                                        Calendar selectDateFrom, Calendar selectDateTo) {
        // Reads past orders through pre_select_1 without calling ensureConnected. Rows are
        // filtered, mapped like the current-day reader with bToday false, and then the list is
        // reversed. Null means a failure or an exception.
        try {
            Logger.d("d2md_order_list_pre_select");

            RecordBuffer rb = new RecordBuffer("d2md_order_list_pre_select_1");
            ArrayList<Params> params_list = new ArrayList<>();

            Calendar P_HYUPIP_DATE_FROM = Calendar.getInstance();
            Calendar P_HYUPIP_DATE_TO = Calendar.getInstance();

            // 조회 기간: 시작일 07시부터 종료일 다음날 07시까지
            P_HYUPIP_DATE_FROM.setTime(selectDateFrom.getTime());
            P_HYUPIP_DATE_TO.setTime(selectDateTo.getTime());
            // With start and end on the same day D, the window runs from D 07:00 to D+1 07:00.
            P_HYUPIP_DATE_TO.add(Calendar.DAY_OF_MONTH, 1);

            String dateFrom = AppUtils.formatJoinString(" ", AppConstants.DateFormats.DashDate.format(P_HYUPIP_DATE_FROM.getTime()), "07:00:00");
            String dateTo = AppUtils.formatJoinString(" ", AppConstants.DateFormats.DashDate.format(P_HYUPIP_DATE_TO.getTime()), "07:00:00");
            rb.AddParameter(dateFrom, "IN");
            rb.AddParameter(dateTo, "IN");

            if (!execute2(rb)) {
                return null;
            }
            // MoveNext before continue keeps this while loop moving past filtered rows.
            while (!rb.IsEOF()) {
                int nTNo = rb.GetValueInt("nTNo");
                if (filter != null
                                && filter.size() > 0
                                && filter.contains(nTNo)) {
                        rb.MoveNext();
                        continue;
                    }

                if (nTNo == 1140841099) {
                    Logger.d("경유 요금");
                }

                Params params = new Params();

                // nTNo 가 없으면 nCardOid 를 주문번호로 사용
                params.Set("Key_CallRcpKey_nTNo", nTNo > 0 ? nTNo : rb.GetValueInt("nCardOid"));

                params.Set("Key_CallRcpKey_sDate", rb.GetValueString("sDate"));
                params.Set("Key_CallRcpKey_bToday", false);

                String sLocation = SmartAppUtil.trim(rb.GetValueString("sStartGu"));
                String sName = SmartAppUtil.name(sLocation, SmartAppUtil.trim(rb.GetValueString("sStart")));
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sName", sName);
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sLocation, sName));
                Point2 point = SmartAppUtil.besselToWGS84(rb.GetValueInt("nStartPosX"), rb.GetValueInt("nStartPosY"));
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX", point.nPosX);
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY", point.nPosY);
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID", rb.GetValueInt("nStartRealDongID"));
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID", rb.GetValueInt("nStartRealDongID"));

                sLocation = SmartAppUtil.trim(rb.GetValueString("sDestGu"));
                sName = SmartAppUtil.name(sLocation, SmartAppUtil.trim(rb.GetValueString("sDest")));
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sName", sName);
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sLocation, sName));
                point = SmartAppUtil.besselToWGS84(rb.GetValueInt("nDestPosX"), rb.GetValueInt("nDestPosY"));
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosX", point.nPosX);
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosY", point.nPosY);
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nRealDongID", rb.GetValueInt("nDestRealDongID"));
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nDongID", rb.GetValueInt("nDestRealDongID"));
                params.Set("Key_RiderKey_sName", rb.GetValueString("sRName"));
                params.Set("Key_RiderKey_sPhone", rb.GetValueString("sRMobile"));
                params.Set("Key_RiderKey_nCompany", rb.GetValueInt("nRiderCompany"));
                params.Set("Key_RiderKey_nRNo", rb.GetValueInt("nRNo"));

                params.Set("Key_CallRcpKey_nState", rb.GetValueInt("nState"));

                // nCreditCardType 이 114 이면 결제타입을 114 로 고정, 아니면 nPayType 사용
                int payType = 114;
                if (rb.GetValueInt("nCreditCardType") != 114)
                    payType = rb.GetValueInt("nPayType");
                params.Set("Key_CallRcpKey_nPayType", payType);
                params.Set("Key_CallRcpChargeKey_nCharge", rb.haColumnName("nCharge") ? rb.GetValueInt("nCharge") : 0);
                params.Set("Key_CallRcpKey_nCash", rb.haColumnName("nChargeCash") ? rb.GetValueInt("nChargeCash") : 0);
                params.Set("Key_CallRcpKey_nCard", rb.haColumnName("nChargeCard") ? rb.GetValueInt("nChargeCard") : 0);
                params.Set("Key_CallRcpKey_nCardTax", rb.haColumnName("nChargeCardTax") ? rb.GetValueInt("nChargeCardTax") : 0);
                params.Set("Key_CallRcpKey_nMileage", rb.haColumnName("nChargeMileage") ? rb.GetValueInt("nChargeMileage") : 0);
                params.Set("Key_CallRcpKey_nCredit", rb.haColumnName("nChargeDef") ? rb.GetValueInt("nChargeDef") : 0);
                params.Set("Key_CallRcpKey_nUpCorporation", rb.haColumnName("nUpChargeForNotAllocate") ? rb.GetValueInt("nUpChargeForNotAllocate") : 0);
                params.Set("Key_CallRcpKey_nUpCustomer", rb.haColumnName("nUpChargeCustomer") ? rb.GetValueInt("nUpChargeCustomer") : 0);
                if ((rb.haColumnName("nReserveAfter") ? rb.GetValueInt("nReserveAfter") : 0) > 0) {
                    Calendar cal = null;
                    try {
                        cal = rb.haColumnName("dtReserve") ? rb.GetValueCalendar("dtReserve") : null;
                        if(cal != null) {
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            try {
                                params.Set("Key_CallRcpKey_nReserveTime", cal.getTimeInMillis());
                            } catch (Throwable e) {
                                Logger.e(e);
                            }
                        }
                    } catch (Throwable e) {
                        Logger.e(e);
                    }
                }

                params.Set("Key_CallRcpKey_bIssueCashReceipt", rb.GetValueInt("nAblePayCash") == 1);
                params.Set("Key_CallRcpKey_bFinishIssueCashReceipt", rb.GetValueInt("nAblePayCashIssue") == 1);
                params.Set("Key_CallRcpKey_bCarStick", rb.GetValueInt("bCarStick") == 1);
                params.Set("Key_CallRcpKey_bConsign", rb.GetValueInt("bTran") == 1);
                params.Set("Key_CallRcpKey_sState" ,rb.GetValueString("sState"));
                params.Set("Key_CallRcpKey_sPayType", rb.GetValueString("sPayType"));
                // nGNo may be missing here; a missing column counts as 0.
                params.Set("Key_CallRcpKey_bGNo", (rb.haColumnName("nGNo") ? rb.GetValueInt("nGNo") : 0 ) > 0);

                try {
                    Params paramsForReservation = reservationManager.getReservation(nTNo);
                    if (paramsForReservation != null)
                        params.Set(paramsForReservation);
                } catch (Throwable e) {
                    Logger.e(e);
                }


                params.Set("Key_CallRcpKey_sDestDate", rb.GetValueString("sFinalDate"));

                params_list.add(params);

                rb.MoveNext();
            }

            // The reversal puts the procedure's last row first.
            if(params_list.size() > 0)
                Collections.reverse(params_list);
            return params_list;
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_order_list_pre_select", "MainApp.d2md_order_list_pre_select", "", 0, "", 0, e.toString());
        }
        return null;
    }
}
