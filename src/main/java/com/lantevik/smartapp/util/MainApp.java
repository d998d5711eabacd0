/*
 * Wraps calls to named remote routines for the app's ordering flow and returns their results as
 * strings, flags or Params. Most methods follow the same sequence. They check the link with
 * ensureConnected, create a RecordBuffer named after the routine, and add IN and then OUT values
 * to geo.convert in a fixed order. They then run execute2 and read the OUT values back by
 * position. A Throwable is caught in each method, logged through Logger.e and onLogEvent, and
 * turned into null or false. The cache and context fields carry state between calls: mileage and
 * group number in cache, and string resources and logging in context. The order-insert path first
 * rewrites each location's dong, jibun and display name in place, and d2md_modify_order_location
 * applies the same rewrite.
 */
package com.lantevik.smartapp.util;

import android.content.Context;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import auth.AuthToken;
import app.task.DeviceUtils;
import app.net.RecordBuffer;
import app.net.SocketClient;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.core2.Point2;

public class MainApp {
    /**
     * Static field with no initializer here, so it stays null until some other code assigns it.
     */
    public static MainApp instance;

    public Context context = null;

    public SocketClient connection = null;
    /**
     * Created once and never replaced; the order-insert method reads Key_CallKey_nGNo and reads
     * and writes Key_MileageKey_nUser in it.
     */
    public final Params cache = new Params();
    public AuthToken dataStore = null;
    public SmartAppDbHelper reservationManager = null;
    /**
     * Declared volatile so that writes from one thread are seen by others; nothing in this class
     * reads or writes it.
     */
    public volatile boolean initialized2 = false;

    public String[] d2md_choice_company(int type, String strPhone) {
        try {
            if (!ensureConnected()) {
                return null;
            }

            // The OUT values are read back by index 0, 1 and 2, in the same order as the three OUT
            // parameters added below.
            String spName = "d2md_choice_company_1";
            Logger.d(spName);
            RecordBuffer rb = new RecordBuffer(spName);
            geo.convert.AddParameter(type, "IN");
            geo.convert.AddParameter(strPhone, "IN");

            geo.convert.AddParameter(0, "OUT");
            geo.convert.AddParameter(geo.convert.ToSPC(10), "OUT");
            geo.convert.AddParameter(geo.convert.ToSPC(200), "OUT");

            if (!execute2(rb)) {
                return null;
            }


            // Returns the two strings only when the first OUT value is exactly 1; any other value,
            // a failed execute2 or an exception yields null.
            if (geo.convert.GetParameterValueInt(0) == 1) {
                return new String[]{
                        geo.convert.GetParameterValueString(1),
                        geo.convert.GetParameterValueString(2)
                };
            }
        } catch (Throwable t) {
            Logger.e(t);
            // Reports the error together with the method name, the routine name and the exception
            // text, so failures are recorded even though the caller only sees null.
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_choice_company", "MainApp.d2md_choice_company_1", "", 0, "", 0, t.toString());
        }
        return null;
    }

    public boolean d2md_delete_billkey(int career_no) {
        try {
            if (!ensureConnected()) {
                return false;
            }

            String spName = "d2md_delete_billkey_1";
            Logger.d(spName);
            RecordBuffer rb = new RecordBuffer(spName);
            geo.convert.AddParameter(career_no, "IN");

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
            geo.convert.AddParameter(params.GetInt("Key_ReportKey_nTNo"), "IN");
            geo.convert.AddParameter(params.GetString("Key_ReportKey_sType"), "IN");
            geo.convert.AddParameter(params.GetString("Key_ReportKey_sContent"), "IN");
            geo.convert.AddParameter(getAccidentUrl(params.GetString("Key_ReportKey_sImageUrl1")), "IN");
            geo.convert.AddParameter(getAccidentUrl(params.GetString("Key_ReportKey_sImageUrl2")), "IN");
            geo.convert.AddParameter(getAccidentUrl(params.GetString("Key_ReportKey_sImageUrl3")), "IN");
            geo.convert.AddParameter(params.GetString("Key_ReportKey_sPhone"), "IN");
            return execute2(rb);
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_insert_accident_rcp", "MainApp.d2md_insert_accident_rcp", "", 0, "", 0, t.toString());
        }
        return false;
    }

    public boolean d2md_insert_card_pay_resend_mail_log(int orderNo, String strCardNumberHead) {
        try {
            // Returns false before any connection attempt when the card head is null or empty,
            // because TextUtils.isEmpty treats both the same.
            if (TextUtils.isEmpty(strCardNumberHead)) {
                return false;
            }

            if (!ensureConnected()) {
                return false;
            }

            String spName = "d2md_insert_card_pay_resend_mail_log";
            RecordBuffer rb = new RecordBuffer(spName);
            geo.convert.AddParameter(orderNo, "IN");
            geo.convert.AddParameter(strCardNumberHead, "IN");
            return execute2(rb);
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_insert_card_pay_resend_mail_log", "MainApp.d2md_insert_card_pay_resend_mail_log", "", 0, "", 0, t.toString());
        }
        return false;
    }

    public Params d2md_insert_dordertoday_logi_app(Params params, ArrayList<Params> locationList, boolean isReorder) {
        try {
            if (!ensureConnected()) {
                return null;
            }

            // Rewrites each location in place, so the caller's Params objects carry the filled-in
            // dong, jibun and name after this call.
            for (Params location : locationList) {
                li_id(location);
                String address = location.GetString("Key_LocationKey_sAddress");

                String sDong = location.GetString("Key_LocationKey_sDong");
                if (TextUtils.isEmpty(sDong)) {
                    // Falls back to parsing the full address only when no dong was supplied.
                    sDong = SmartAppUtil.formatDong(address);
                }
                location.Set("Key_LocationKey_sDong", sDong);

                String sJibun = location.GetString("Key_LocationKey_sJiBun");
                if (TextUtils.isEmpty(sJibun)) {
                    sJibun = SmartAppUtil.formatJibun(address);
                }

                // Adds the 번지 suffix only once. For example, "123" becomes "123번지", while "123번지"
                // is left unchanged and an empty jibun stays empty.
                if (!TextUtils.isEmpty(sJibun) && !sJibun.endsWith("번지")) {
                    sJibun += "번지";
                }
                location.Set("Key_LocationKey_sJiBun", sJibun);

                // The display name is rebuilt from dong and jibun, so with 역삼동 and 123번지 the sName
                // becomes "역삼동 123번지", replacing whatever name was there.
                address = AppUtils.formatJoinString(" ", sDong, sJibun);
                location.Set("Key_LocationKey_sName", address);
            }

            String spName = "d2md_insert_dordertoday_logi_app_8";
            Logger.d(spName);
            // The logged spName and the buffer name differ, so log lines show a different routine
            // name from the one sent.
            RecordBuffer rb = new RecordBuffer("d2md_insert_dordertoday_logi_app_10");
            // Leading IN value that comes before the location groups in the parameter layout.
            geo.convert.AddParameter(0, "IN");
            // first location, then last location
            for (int i = 0; i < 2; i++) {
                // Pass 0 uses the first entry and pass 1 the last. With a one-element list both
                // passes send the same location. An empty list makes get(0) throw, which the catch
                // block turns into a null return.
                Params location = (i == 0) ? locationList.get(0) : locationList.get(locationList.size() - 1);
                boolean isPoi = location.GetInt("Key_LocationKey_nNearPoiID") != 0;

                // Prefers the real dong id when it is nonzero and otherwise sends the plain dong
                // id.
                geo.convert.AddParameter(
                        (location.GetInt("Key_LocationKey_nRealDongID") == 0) ? location.GetInt("Key_LocationKey_nDongID") : location.GetInt("Key_LocationKey_nRealDongID"),
                        "IN"
                );
                // Sends the nearest POI id when one is set and otherwise repeats the dong id.
                geo.convert.AddParameter(isPoi ? location.GetInt("Key_LocationKey_nNearPoiID") : location.GetInt("Key_LocationKey_nDongID"), "IN");
                // Coordinates are converted with wgs84ToBessel before sending, as they are for
                // waypoints and in d2md_insert_phone_info.
                Point2 point2 = SmartAppUtil.wgs84ToBessel(
                        location.GetInt("Key_LocationKey_nPosX"),
                        location.GetInt("Key_LocationKey_nPosY")
                );
                geo.convert.AddParameter(point2.nPosX, "IN");
                geo.convert.AddParameter(point2.nPosY, "IN");

                // Picks the place label in this priority: own POI, nearest POI, name with jibun,
                // then the raw address with an empty jibun. Each branch adds exactly two values,
                // which keeps the parameter positions fixed.
                if (!TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi"))) {
                    String strPoi = AppUtils.formatJoinString(" ", location.GetString("Key_LocationKey_sName"), location.GetString("Key_LocationKey_sPoi"));
                    strPoi = SmartAppUtil.changeName(strPoi);
                    geo.convert.AddParameter(AppUtils.formatJoinString(" ", strPoi), "IN");
                    geo.convert.AddParameter(location.GetString("Key_LocationKey_sJiBun"), "IN");
                } else if (!TextUtils.isEmpty(location.GetString("Key_LocationKey_sNearPoi"))) {
                    String strNearPoi = AppUtils.formatJoinString(" ", location.GetString("Key_LocationKey_sName"), location.GetString("Key_LocationKey_sNearPoi"));
                    strNearPoi = SmartAppUtil.changeName(strNearPoi);
                    geo.convert.AddParameter(AppUtils.formatJoinString(" ", strNearPoi), "IN");
                    geo.convert.AddParameter(location.GetString("Key_LocationKey_sJiBun"), "IN");
                } else if (!TextUtils.isEmpty(location.GetString("Key_LocationKey_sJiBun")) && !TextUtils.isEmpty(location.GetString("Key_LocationKey_sName"))) {
                    String strAddress = SmartAppUtil.changeName(location.GetString("Key_LocationKey_sName"));
                    geo.convert.AddParameter(strAddress, "IN");
                    geo.convert.AddParameter(location.GetString("Key_LocationKey_sJiBun"), "IN");
                } else {
                    String strAddress = SmartAppUtil.changeName(location.GetString("Key_LocationKey_sAddress"));
                    geo.convert.AddParameter(strAddress, "IN");
                    geo.convert.AddParameter("", "IN");
                }
            }

            // waypoints between first and last
            for (int i = 1; i < locationList.size() - 1; i++) {
                Params location = locationList.get(i);
                geo.convert.AddParameter(
                        (location.GetInt("Key_LocationKey_nRealDongID") == 0) ? location.GetInt("Key_LocationKey_nDongID") : location.GetInt("Key_LocationKey_nRealDongID"),
                        "IN"
                );
                Point2 point2 = SmartAppUtil.wgs84ToBessel(
                        location.GetInt("Key_LocationKey_nPosX"),
                        location.GetInt("Key_LocationKey_nPosY")
                );
                geo.convert.AddParameter(point2.nPosX, "IN");
                geo.convert.AddParameter(point2.nPosY, "IN");
                geo.convert.AddParameter(
                        AppUtils.formatJoinString(" ",
                                location.GetString("Key_LocationKey_sName"),
                                TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi")) ? location.GetString("Key_LocationKey_sDong") : location.GetString("Key_LocationKey_sPoi")
                        ), "IN");
            }

            // pad unused waypoint slots
            for (int i = 0; i < 5 - locationList.size(); i++) {
                geo.convert.AddParameter(0, "IN");
                geo.convert.AddParameter(0, "IN");
                geo.convert.AddParameter(0, "IN");
                geo.convert.AddParameter("", "IN");
            }

            // Builds the memo as comma-separated parts: charge note, reservation stamp, rider-call
            // notice, then the selected and user memos. An etc note of "A" and a reservation gives
            // "A, [예약 접수: … …]".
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
            if (orderType == 3) {
                // For order type 3 the taxi word is prefixed in brackets, which makes strMemo1
                // non-empty even when both memos were blank.
                strMemo1 = "[" + getInstance().context.getString(StringRes.word_order_taxi) + "]" + strMemo1;
            }
            if (!TextUtils.isEmpty(strMemo1)) {
                if (!TextUtils.isEmpty(strMemo)) {
                    strMemo += ", ";
                }
                strMemo += strMemo1;
            }
            geo.convert.AddParameter(strMemo, "IN");

            // Treats the order as paid by card only when it is not a reorder, a card OID is set,
            // and the card's default charge is positive and equal to the card amount. In every
            // other case the card amount is folded into cash.
            boolean isCard = !isReorder && params.GetInt("Key_CardKey_nOID") != 0 && params.GetInt("Key_CardKey_nDefaultCharge") > 0 &&
                    params.GetInt("Key_CardKey_nDefaultCharge") == params.GetInt("Key_CallRcpKey_nCard");
            int nCharge = params.GetInt("Key_CallRcpChargeKey_nCharge");
            nCharge += params.GetInt("Key_CallRcpKey_nAddCharge");

            // For example, cash 5000 and card 10000 without the card condition send nCash 15000;
            // with the condition met, only 5000 is sent.
            int nCash = isCard ? params.GetInt("Key_CallRcpKey_nCash") : (params.GetInt("Key_CallRcpKey_nCash") + params.GetInt("Key_CallRcpKey_nCard"));
            int nCredit = params.GetInt("Key_CallRcpKey_nCredit");
            int nMileage = params.GetInt("Key_CallRcpKey_nMileage");
            geo.convert.AddParameter(nCharge, "IN");
            geo.convert.AddParameter(nCash, "IN");
            geo.convert.AddParameter(nCredit, "IN");
            geo.convert.AddParameter(nMileage, "IN");
            // Sends the part not covered by cash. For example, a charge of 18000 plus an added
            // charge of 2000 with nCash 15000 sends 5000.
            geo.convert.AddParameter(nCharge - nCash, "IN");

            // 신용카드 결제정보
            if (isCard) {
                geo.convert.AddParameter(params.GetInt("Key_CardKey_nOID"), "IN");
                geo.convert.AddParameter(params.GetInt("Key_CardKey_nDefaultCharge"), "IN");
                geo.convert.AddParameter(params.GetInt("Key_CardKey_nFreeCharge"), "IN");
                geo.convert.AddParameter(params.GetInt("Key_CardKey_nFreeType"), "IN");
            } else {
                // Four zeros stand in for the card fields, so the later positions stay aligned.
                geo.convert.AddParameter(0, "IN");
                geo.convert.AddParameter(0, "IN");
                geo.convert.AddParameter(0, "IN");
                geo.convert.AddParameter(0, "IN");
            }
            geo.convert.AddParameter(params.GetInt("Key_CallRcpKey_nRiderSexType"), "IN");
            geo.convert.AddParameter(params.GetBoolean("Key_CallRcpKey_bCarStick") ? 1 : 0, "IN");
            geo.convert.AddParameter(params.GetBoolean("Key_CallRcpKey_bConsign") ? 1 : 0, "IN");
            geo.convert.AddParameter(isReorder ? 1 : 0, "IN");
            // Integer division by 100, so a total distance of 12345 is sent as 123.
            geo.convert.AddParameter(params.GetInt("Key_RouteKey_nTotalDistance") / 100, "IN");
            geo.convert.AddParameter(params.GetInt("Key_RouteKey_nTotalTimes"), "IN");
            // Sends the cached group number only when the order asks for it and the cache holds a
            // nonzero value; otherwise it sends 0.
            if (params.GetBoolean("Key_CallRcpKey_bGNo") && cache.GetInt("Key_CallKey_nGNo") != 0) {
                geo.convert.AddParameter(cache.GetInt("Key_CallKey_nGNo"), "IN");
            } else {
                geo.convert.AddParameter(0, "IN");
            }

            // Uses the reservation time when one is set and the current time otherwise. Seconds
            // and milliseconds are cleared in both cases, and the reserve flag is sent on its own
            // line.
            Calendar rt = Calendar.getInstance();
            if (reserveTime != 0) {
                rt.setTime(new Date(reserveTime));
            }
            rt.set(Calendar.SECOND, 0);
            rt.set(Calendar.MILLISECOND, 0);
            geo.convert.AddParameter(reserveTime != 0 ? 1 : 0, "IN");
            geo.convert.AddParameter(rt, "IN");

            geo.convert.AddParameter(DeviceUtils.phoneNumber(params.GetString("Key_CallRcpKey_sCustomerPhone")), "IN");
            // Sends 1 only for order type 1 and 0 for every other type.
            if (AppManager.getInstance().getOrderType() == 1) {
                geo.convert.AddParameter(1, "IN");
            } else {
                geo.convert.AddParameter(0, "IN");
            }
            geo.convert.AddParameter(0, "OUT");
            geo.convert.AddParameter(geo.convert.ToSPC(300), "OUT");
            if (execute2(rb)) {
                Params p = new Params();
                p.Set("Key_LoginKey_nCNo", geo.convert.GetParameterValueInt(0));
                p.Set("Key_ValueKey_STRING", geo.convert.GetParameterValueString(1));

                // Mileage in the cache is adjusted only when the returned string is empty. A
                // returned message skips this block, and p still goes back to the caller with that
                // message.
                if (TextUtils.isEmpty(p.GetString("Key_ValueKey_STRING"))) {
                    int nUserCharge = cache.GetInt("Key_MileageKey_nUser");
                    int nOrderCharge = params.GetInt("Key_CallRcpKey_nMileage");
                    // Deducts the order's mileage from the cached balance unless this is a
                    // reorder, clamping at zero. A balance of 3000 with an order using 5000 leaves
                    // 0.
                    if (nOrderCharge > 0 && !isReorder) {
                        nUserCharge = (nUserCharge - nOrderCharge);
                        if (nUserCharge < 0) {
                            nUserCharge = 0;
                        }
                        cache.Set("Key_MileageKey_nUser", nUserCharge);
                    }
                    p.Set("Key_CallRcpKey_nTNo", geo.convert.GetValueInt(0));
                    // After this check, nCNo always holds GetValueInt(1); the comparison only
                    // skips an identical write.
                    if (p.GetInt("Key_LoginKey_nCNo") != geo.convert.GetValueInt(1)) {
                        p.Set("Key_LoginKey_nCNo", geo.convert.GetValueInt(1));
                    }
                    p.Set("Key_CallRcpKey_sDate", geo.convert.GetValueString(2));
                }
                return p;
            }
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_insert_dordertoday_logi_app", "MainApp.d2md_insert_dordertoday_logi_app_8", "", 0, "", 0, t.toString());
        } finally {
            // Runs on every exit: a not-connected return, a failed execute2, a successful return
            // and a caught exception.
            AppManager.getInstance().do_fail(false);
        }
        return null;
    }

    /**
     * The only synchronized method in this class, so concurrent calls to it on the same instance
     * run one at a time.
     */
    public synchronized boolean d2md_insert_not_show_order(int orderNo) {
        try {
            if (!ensureConnected()) {
                return false;
            }

            final String spName = "d2md_insert_not_show_order";
            Logger.d(spName);
            RecordBuffer rb = new RecordBuffer(spName);
            geo.convert.AddParameter(orderNo, "IN");
            return execute2(rb);
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_insert_not_show_order", "MainApp.d2md_insert_not_show_order", "", 0, "", 0, t.toString());
        }
        return false;
    }

    public boolean d2md_insert_phone_info(int nPosX, int nPosY) {
        try {
            // Checks the position first and, through short-circuit evaluation, skips the
            // connection attempt for a position that fails isEnableLocation.
            if (!SmartAppUtil.isEnableLocation(nPosX, nPosY) || !ensureConnected()) {
                return false;
            }

            String spName = "d2md_insert_phone_info";
            Logger.d(spName);
            RecordBuffer rb = new RecordBuffer(spName);
            Point2 pointBessel = SmartAppUtil.wgs84ToBessel(nPosX, nPosY);
            geo.convert.AddParameter(pointBessel.nPosX, "IN");
            geo.convert.AddParameter(pointBessel.nPosY, "IN");
            return execute2(rb);
        } catch (Throwable t) {
            Logger.e(t);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_insert_phone_info", "MainApp.d2md_insert_phone_info", "", 0, "", 0, t.toString());
        }
        return false;
    }

    public boolean d2md_insert_smart_call_customer_agree() {
        try {
            if (!ensureConnected()) {
                return false;
            }

            String spName = "d2md_insert_smart_call_customer_agree";
            Logger.d(spName);
            RecordBuffer rb = new RecordBuffer(spName);
            // Runs the routine with no parameters; the result is whatever execute2 reports.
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

            // Applies the same dong, jibun and name rewrite as the order-insert method to the
            // caller's Params in place.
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
            // Logged under the ETC category with an empty routine name, unlike the SP-category
            // errors in the other methods.
            onLogEvent(context, "ERROR", "ETC", "MainApp.d2md_modify_order_location", "", "", 0, "", 0, t.toString());
        }
        return null;
    }
}
