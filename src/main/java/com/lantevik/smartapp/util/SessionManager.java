package com.lantevik.smartapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import auth.AuthToken;
import core.Logger;
import app.core2.Packet2;
import app.core2.Params;
import app.net.RecordBuffer;
import app.net.SocketClient;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.rallator.ServiceType;
import app.task.DeviceUtils;

/**
 * Process-wide holder of the single server connection and its login state; Obj guards the connect
 * and reconnect steps so they never overlap.
 */
public class SessionManager {
    public static SessionManager instance = null;

    public boolean initialized = false;
    public volatile boolean initialized2;

    public final ResultQueue packetCache = new ResultQueue();
    public SocketClient connection = null;
    public boolean running = false;
    public ServiceType serviceType = null;
    public String randomCode = "";
    public String mPhone = "";
    public final Params cache = new Params();

    public AlbumSpinnerPopup eventListener = null;
    public AuthToken dataStore = null;
    public ClientHelper reservationManager = null;
    public DialogUtil fileCache = null;

    public static final Object Obj = new Object();
    public Context context = null;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public FirebaseAnalytics analytics;

    public String appUiType = "A";
    public String appUiType1 = "";
    public boolean isOrderTaxi = false;

    public boolean buildMode = false;

    public static SessionManager getInstance() {
        if (instance == null)
            instance = new SessionManager();

        return (instance);
    }

    /**
     * Reconnects in place only while the session is initialized and running and a connection
     * exists; any failure is logged and swallowed.
     */
    private void reconnect2() {
        synchronized (Obj) {
            try {
                if (!initialized || !running) return;
                if (null == this.connection) return;

                this.connection.Close();
                // Cleared before Connect so initialized2 reads false until the new connection sets
                // it again.
                this.initialized2 = false;
                // Drops results queued from the closed connection so they are not handed to
                // requests made on the new one.
                this.packetCache.clear();
                this.connection.Connect();
            } catch (Throwable err) {
                Logger.e(err);
            }
        }
    }

    /**
     * Fire-and-forget request that does not wait for a reply; the return value only reports
     * whether the send succeeded.
     */
    public boolean app_change_cno(int lNo, int gNo) {
        try {
            // A zero on either number returns false without sending anything.
            if (0 == lNo || 0 == gNo) return (false);

            RecordBuffer pkt = new RecordBuffer();
            // The wire order is gNo first, then lNo, which is the reverse of the parameter order.
            pkt.AddCol(gNo);
            pkt.AddCol(lNo);

            // A null connection throws here, and the catch below turns that into a logged false.
            return (this.connection.SendBinary(11, pkt,  RecordBuffer.GetAliasCode(), 0));
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "PKT", "MainApp.app_change_cno", "", "MkPacket.PT_APP_CLIENT", 11, "MkPacket.PSTU_CHANGE_CNO", 11, err.toString());
        }

        return (false);
    }

    public boolean app_point_location_info(int tp, int posX, int posY, int address) {
        try {
            // Coordinates that fail the location check are never sent.
            if (!LocationUtil.isEnableLocation(posX, posY)) return (false);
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

    public Params app_sync_card_cancel(int cardID) {
        try {
            if (!ensureConnected()) return (null);
            Logger.d("app_sync_card_cancel");

            RecordBuffer pkt = new RecordBuffer();
            // The product tag is sent only for the RallaTor variants; every other service sends
            // an empty string.
            pkt.AddCol((this.serviceType == AppConstants.RallaTor || this.serviceType == AppConstants.RallaTorNew) ? "스마트콜3" : "");
            pkt.AddCol(this.cache.GetInt("Key_LoginKey_nCompanyId"));
            pkt.AddCol(0);
            pkt.AddCol(cardID);
            pkt.AddCol(0);
            pkt.AddCol(12121212);

            {
                Packet2 packet = sendBinary(103, pkt, RecordBuffer.GetAliasCode(getProductCode()), 0, 15000);
                if (null != packet) {
                    RecordBuffer rds = new RecordBuffer(packet.szData, packet.nSize);

                    Params result = new Params();
                    result.Set("Key_ValueKey_INT", rds.GetValueInt(0));
                    result.Set("Key_ValueKey_STRING", rds.GetValueString(1));


                    // A -99 status with this exact message is rewritten to success (0 and an empty
                    // message), so callers treat it like a completed cancel.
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
     * Column order is positional and must match what the server expects for request 107; add or
     * remove fields only at the matching position.
     */
    public Params app_sync_card_payment(Params payInfo) {
        try {
            if (!ensureConnected()) return (null);
            Logger.d("app_sync_card_payment");

            RecordBuffer pkt = new RecordBuffer();
            pkt.AddCol((this.serviceType == AppConstants.RallaTor || this.serviceType == AppConstants.RallaTorNew) ? "스마트콜3" : "");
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
            pkt.AddCol((this.serviceType == AppConstants.RallaTor ||  this.serviceType == AppConstants.RallaTorNew) ? "SC2" : "");
            pkt.AddCol(payInfo.GetInt("Key_CardKey_nAgreeType"));
            pkt.AddCol(payInfo.GetString("Key_CardKey_sNumber"));
            pkt.AddCol(payInfo.GetString("Key_CardKey_sMonth"));
            pkt.AddCol(payInfo.GetString("Key_CardKey_sYear"));
            pkt.AddCol(1);
            pkt.AddCol("대리운전");
            pkt.AddCol(12121212);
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

                    // The order id and card company come back only on status 0; on failure the
                    // result holds just the status and message.
                    if (Param1 == 0) {
                        result.Set("Key_CardKey_nOID", rds.GetValueInt(2));
                        result.Set("Key_CardKey_sCompany", rds.GetValueString(3));

                        Logger.d("결제 성공 : nOID=" +result.GetInt("Key_CardKey_nOID") + ", sCompany=" +result.GetString("Key_CardKey_sCompany"));
                    } else {
                        Logger.d("결제 실패 : " +result.GetString("Key_ValueKey_STRING") );
                    }

                    // Runs whenever any reply arrives, whether the payment succeeded or failed; a
                    // null packet skips it and returns null.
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

    public Params app_sync_issue_cash_receipt(int chargeKind, int totalFare, int nTaxFare, String reqNumber, String reqType) {
        try {
            if (!ensureConnected()) return (null);
            Logger.d("app_sync_issue_cash_receipt");

            RecordBuffer pkt = new RecordBuffer();
            pkt.AddCol(this.cache.GetInt("Key_LoginKey_nCompanyId"));
            pkt.AddCol(this.cache.GetInt("Key_LoginKey_nCompanyId"));
            pkt.AddCol(0);
            pkt.AddCol(chargeKind);
            pkt.AddCol(totalFare);
            pkt.AddCol(nTaxFare);
            pkt.AddCol(reqNumber);
            // Service tag: SC2 for both RallaTor variants, SQ for SmartQuick, empty otherwise.
            pkt.AddCol((this.serviceType == AppConstants.RallaTor || this.serviceType == AppConstants.RallaTorNew) ? "SC2" : this.serviceType == AppConstants.SmartQuick ? "SQ" : "");
            pkt.AddCol(this.cache.GetInt("Key_CompanyKey_sName"));
            pkt.AddCol("");
            pkt.AddCol(reqType);
            pkt.AddCol(this.mPhone);

            {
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
     * Returns the raw reply packet and leaves decoding to the caller; returns null when not
     * connected or on error.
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

            return sendBinary(32, pkt, RecordBuffer.GetAliasCode(), 0, 15000 );
        } catch (Throwable err) {
            Logger.e(err);
            onLogEvent(this.context, "ERROR", "PKT", "MainApp.app_sync_recv_rider_photo", "", "MkPacket.PT_APP_CLIENT", 11, "MkPacket.PSTU_RECV_RIDER_PHOTO", 32, err.toString());
        }

        return (null);
    }

    /**
     * Needs at least two steps, the first and last treated as start and end. RouteService is tried
     * first, and the server request is only a fallback when it returns null.
     */
    public Params app_sync_search_route(ArrayList<Params> steps, int rtType) {
        Params result = null;

        try {
            if (!ensureConnected()) return (null);
            if (null == steps) return (null);
            if (steps.size() <= 1) return (null);
            Logger.d("app_sync_search_route");

            // rtType 0 is passed as true to RouteService; any other value is passed as false.
            if (null != (result = RouteService.route(RouteService.CoordSystem.WGS84, RouteService.RouteType.Optimal, steps, (0 == rtType)))) return(result);

            RecordBuffer pkt = new RecordBuffer();
            pkt.AddCol(rtType);
            pkt.AddCol(100);
            // The three header values depend on the service; any other service type returns null
            // without sending.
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
                // i = 0 picks index 0 and i = 1 picks the last index, so with 4 steps the send
                // order is 0, 3, then 1, 2.
                final Params step = steps.get(0 == i ? 0 : steps.size() - 1);

                pkt.AddCol(0);
                pkt.AddCol(step.GetInt("Key_LocationKey_nPosX"));
                pkt.AddCol(step.GetInt("Key_LocationKey_nPosY"));
            }

            if (steps.size() > 2) {
                for (int i = 1; i < (steps.size() - 1); i++) {
                    final Params step = steps.get(i);

                    pkt.AddCol(0);
                    pkt.AddCol(step.GetInt("Key_LocationKey_nPosX"));
                    pkt.AddCol(step.GetInt("Key_LocationKey_nPosY"));
                }
            }

            {
                Packet2 packet = sendBinary(121, pkt, 0, 0, 15000 );
                if (null != packet) {
                    RecordBuffer rds = new RecordBuffer(packet.szData, packet.nSize);
                    int paramIdxs = 0;

                    result = new Params();
                    result.Set("Key_ValueKey_INT", rds.GetValueInt(paramIdxs++));
                    // Any status other than 0 or 1 is an error carrying a message string.
                    if ((result.GetInt("Key_ValueKey_INT") != 0) && (result.GetInt("Key_ValueKey_INT") != 1)) {
                        // Retries once with rtType 0; that call cannot recurse again because this
                        // branch only fires for rtType 1.
                        if (1 == rtType) return (app_sync_search_route(steps, 0));

                        result.Set("Key_ValueKey_STRING", rds.GetValueString(paramIdxs++));
                        return (result);
                    }

                    // status 0: a list of leg distances terminated by a negative value
                    if ((result.GetInt("Key_ValueKey_INT") == 0)) {
                        // Leg distances 1200, 800 and then -1 give a total of 2000; time and point
                        // count stay 0 in this format.
                        int nTotalDistance = 0;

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

                    // Status 1 layout: count, total distance, total time, then count pairs of X
                    // and Y.
                    result.Set("Key_RouteKey_nCount", rds.GetValueInt(paramIdxs++));
                    result.Set("Key_RouteKey_nTotalDistance", rds.GetValueInt(paramIdxs++));
                    result.Set("Key_RouteKey_nTotalTimes", rds.GetValueInt(paramIdxs++));
                    // Points are stored under keys that carry an index suffix, e.g.
                    // Key_RouteKey_nPosX0 and Key_RouteKey_nPosY0 for the first point.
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
     * A null service type is ignored. A call while already running with the same type does
     * nothing.
     */
    public void connect(ServiceType serviceType) {
        if (null == serviceType) return;

        // Switching to another service type disconnects first, outside the lock, so that the
        // running check below can pass.
        if ((this.serviceType != null) && (this.serviceType != serviceType))
        {
            disconnect();
        }

        synchronized (Obj) {
            try {
                // Requires initialized to be set beforehand; without it connect is a silent no-op.
                if (!initialized || this.running) return;

                // Marked running before communication starts, so a concurrent connect returns
                // early; stop() in the catch handles the failure path.
                this.running = true;
                this.serviceType = serviceType;
                // The random code is only loaded for the RallaTor variants; other services send
                // an empty code.
                this.randomCode = serviceType == AppConstants.RallaTor  ? this.context.getString(StringRes.smart_call_random_code)
                        : serviceType == AppConstants.RallaTorNew  ? this.context.getString(StringRes.smart_call_random_code)
                        : "";

                // The alias code is set statically on RecordBuffer, so every later packet that
                // uses the default alias follows the current service.
                RecordBuffer.SetAliasCode(this.serviceType.aliasCode);
                startCommunication();
            } catch (Throwable err) {
                Logger.e(err);
                onLogEvent(this.context, "ERROR", "ETC", "MainApp.connect", "", "", 0, "", 0, err.toString());
                stop();
            }
        }
    }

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

                sTmp =rds.GetValueString("sCardCompanyName");
                if (TextUtils.isEmpty(sTmp) == false) {
                    // Brackets are stripped and the suffix is added only when missing, e.g.
                    // "[ABC]" becomes "ABC카드"; an empty name stays empty.
                    sTmp = sTmp.replace("[", "").replace("]", "");
                    if (sTmp.contains("카드") == false) sTmp = sTmp + "카드";
                }
                result.Set("Key_CardKey_sCompany", sTmp);
                result.Set("Key_CardKey_sNumber", rds.GetValueString("sCard4Digits"));
                // Expiry is never returned by this query, so year and month are masked.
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

    public ArrayList<Params> d2md_change_customer_cno() {
        try {
            // Checks the connection and network directly and executes through the connection
            // instead of using ensureConnected and execute2.
            if (!((this.connection != null) && this.connection.IsConnected() && DeviceUtils.networkConnected(this.context))) return (null);
            Logger.d("d2md_change_customer_cno2");

            RecordBuffer rds = new RecordBuffer("d2md_change_customer_cno2");
            // The server looks up customers by the service's random code, which is empty for
            // services other than RallaTor.
            rds.AddParameter(this.randomCode, "IN");
            if (!rds.Execute(this.connection)) return (null);

            ArrayList<Params> results = new ArrayList<>();
            while (!rds.IsEOF()) {
                final Params result = new Params();

                result.Set("Key_LoginKey_nCompanyId", rds.GetValueInt(0));
                result.Set("Key_LoginKey_nCNo", rds.GetValueInt(1));
                // Column layout depends on the service type; other types get only the company id
                // and the customer number.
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

    public String d2md_check_corporation_limit(int corporationId) {
        try {
            if (!ensureConnected()) return (null);
            Logger.d("d2md_check_corporation_limit");

            final RecordBuffer rds = new RecordBuffer("d2md_check_corporation_limit");
            // The OUT parameter is added first, so it is read back at index 0 once execution
            // succeeds.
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

}
