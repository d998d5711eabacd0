package com.lantevik.smartapp.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.Calendar;

import app.net.RecordBuffer;
import app.net.SocketClient;
import app.rallator.AppConstants;
import common.Pair2;
import app.core2.AppUtils;
import util.Logger;
import app.core2.Params;
import app.core2.Point2;

/**
 * Each method here runs one named server procedure through RecordBuffer and execute2, then copies
 * the result into Params. Any failure (no connection, execute2 returning false, or any Throwable)
 * gives null, except in d2md_select_li_get_parent_dong_id, which returns its input instead.
 */
public class SessionManager {
    public static SessionManager instance;
    /**
     * In the code here, only d2md_select_near_address_and_poi locks on this object, so calls to
     * that method run one at a time.
     */
    public static final Object Obj = new Object();

    public Context context = null;
    public SocketClient connection = null;     //DB connection
    /**
     * The mileage log query writes its totals here rather than into the list it returns, and each
     * call overwrites them.
     */
    public final Params cache = new Params();

    public ClientHelper reservationManager = null;
    public String appUiType = "A";

    /**
     * 현재 고객 접속 위치
     *
     * @return 위치
     */
    public Params d2md_select_customer_last_use_location() {
        try {

            if (!this.ensureConnected()) return null;

            // This resolves to "d2md_select_customer_last_use_location_1", the same name reported
            // in the catch block.
            final String functionNameAndParametersCount = "d2md_select_customer_last_use_location_" + 1;
            final RecordBuffer item = new RecordBuffer(functionNameAndParametersCount);

            if (!execute2(item)) return null;

            final Params params = new Params();
            params.Set("Key_LocationKey_sName", item.GetValueString(0));
            params.Set("Key_LocationKey_nDongID", item.GetValueInt(1));
            params.Set("Key_LocationKey_nRealDongID", item.GetValueInt(2));

            // Server coordinates are Bessel values and are converted to WGS84 before they are
            // stored. Column 0 is used both as the name and as the tail of the address.
            Point2 point = LocationUtil.besselToWGS84(item.GetValueInt(3), item.GetValueInt(4));

            params.Set("Key_LocationKey_nPosX", point.nPosX);
            params.Set("Key_LocationKey_nPosY", point.nPosY);
            params.Set("Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", item.GetValueString(5), item.GetValueString(0)));
            params.Set("Key_LocationKey_nLiID", item.GetValueInt(6));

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
        try {
            if (!this.ensureConnected()) return null;

            Logger.d("d2md_select_customer_mileage_log_date_3");

            // When appUiType is "A" the _3 procedure is used; any other value uses _4. The catch
            // block repeats this choice so the log names the procedure that actually ran.
            final RecordBuffer item = new RecordBuffer(appUiType.equals("A") ? "d2md_select_customer_mileage_log_date_3" : "d2md_select_customer_mileage_log_date_4");

            // Parameter order is fixed: two IN dates, eight int OUTs, then one string OUT. The
            // GetParameterValue indexes below count only OUT parameters in the order they were
            // added, so the string is OUT index 8.
            item.AddParameter(AppConstants.DateFormats.DashDate.format(from.getTime()), "IN");
            item.AddParameter(AppConstants.DateFormats.DashDate.format(to.getTime()), "IN");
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

            // The totals are cached before the rows are read. If the row loop throws, the cache
            // still holds the new totals even though the method returns null.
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

            // If there are no rows, the result is an empty list, not null.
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

    public Params d2md_select_customer_simple_info() {
        try {
            if (!ensureConnected()) return null;
            Logger.d("d2md_select_customer_simple_info");
            final RecordBuffer item = new RecordBuffer("d2md_select_customer_simple_info");
            item.AddParameter(0, "IN");
            if (!execute2(item)) return null;
            final Params params = new Params();
            // The flag is true only when the column is exactly 1.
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

    public Pair2<String, Params> d2md_select_customer_up_charge(int call_id, boolean only_customer_charge_stop_enable) {
        try {
            if (!ensureConnected()) return null;

            Logger.d("d2md_select_customer_up_charge");

            final RecordBuffer item = new RecordBuffer("d2md_select_customer_up_charge");

            item.AddParameter(call_id, "IN");
            item.AddParameter(only_customer_charge_stop_enable ? 1 : 0, "IN");
            item.AddParameter(item.ToSPC(200), "OUT");

            if (!execute2(item)) return null;

            // The error text is read before the row loop and is used afterwards to decide bAble.
            final String sError = item.GetParameterValueString(0);

            Params params = new Params();

            // Every row writes to the same keys, so the last row wins. With no rows the keys stay
            // unset and the later nCharge check sees no charge.
            while (!item.IsEOF()) {
                params.Set("Key_UpCustomerKey_sGuide", LocationUtil.trim(item.GetValueString("sInfoMent")));
                int nItemCharge = item.GetValueInt("nCharge");
                params.Set("Key_UpCustomerKey_nCharge", nItemCharge);
                params.Set("Key_UpCustomerKey_nMileage", item.GetValueInt("nMileage"));

                int nMaxUpAbleCharge = item.GetValueInt("nMaxUpAbleCharge");
                int nSuggestionCharge = item.GetValueInt("nSuggestionCharge");
                params.Set("Key_UpCustomerKey_nRecommendCharge", LocationUtil.charge(nItemCharge, nSuggestionCharge, 1000, AppConstants.RoundingMode.UP));
                // A maximum of zero or less means no upper limit, so Integer.MAX_VALUE is stored.
                params.Set("Key_UpCustomerKey_nMaxCharge", (nMaxUpAbleCharge > 0) ? LocationUtil.charge(nItemCharge, nMaxUpAbleCharge, 1000, AppConstants.RoundingMode.UP) : Integer.MAX_VALUE);

                item.MoveNext();
            }

            Logger.d("d2md_select_customer_up_charge sError = " + sError + " / nCharge = " + params.GetInt("Key_UpCustomerKey_nCharge"));

            //エラーが無くてnChargeの値があればtrueにする。
            params.Set("Key_UpCustomerKey_bAble", (sError != null) && (TextUtils.isEmpty(sError)) && (params.GetInt("Key_UpCustomerKey_nCharge") > 0));

            // A null error becomes "" in the pair, but bAble was already set to false for null.
            // Callers therefore cannot tell null from empty by the string alone.
            return new Pair2<String, Params>(sError == null ? "" : sError, params);

        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_customer_up_charge",
                    "MainApp.d2md_select_customer_up_charge", "",
                    0, "", 0, e.toString());
        }
        return null;
    }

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
            if (!ensureConnected()) return null;

            final String f = "d2md_select_is_first_order_1";
            Logger.d(f);
            final RecordBuffer item = new RecordBuffer(f);

            // Both outputs are read back by OUT index: the string at 0 and the int at 1.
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

    public int d2md_select_li_get_parent_dong_id(int nRegionDongID) {
        try {

            Logger.d("d2md_select_li_get_parent_dong_id");

            // On every failure path the caller's own id comes back, so this method never returns
            // null.
            if (!ensureConnected()) return nRegionDongID;
            final RecordBuffer item = new RecordBuffer("d2md_select_li_get_parent_dong_id");
            item.AddParameter(nRegionDongID, "IN");
            item.AddParameter(0, "OUT");

            if (!execute2(item)) return nRegionDongID;

            int nDongID = item.GetParameterValueInt(0);

            // A parent id of 0 means none was found, so the input id is returned instead.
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
            // The column may be absent from the result set, in which case the local default text
            // is used.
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
                // If normalising throws, the URL becomes empty rather than failing the whole
                // notice query.
                sRecommendUrl = "";
            }

            result.Set("Key_CallKey_sRecommendUrl", sRecommendUrl);

            //메인 공지사항
            result.Set("Key_CallKey_sMainNotice", item.GetValueString("sMainMent"));
            //공지사항 dtMainMent
            Calendar calendar = null;
            try {
                // If dtMainMent cannot be read as a Calendar, it stays null and the raw column
                // string is stored unchanged below.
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

                // The date is re-formatted from dash date-time into dot date with weekday. A row
                // that fails to parse throws, which discards the whole list and returns null.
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

    public Params d2md_select_near_address_and_poi(int nPosX, int nPosY) {
        // The whole lookup, including the network call, runs under the shared lock.
        synchronized (Obj) {

            try {

                // An unusable position returns null before any connection is attempted.
                if (!LocationUtil.isEnableLocation(nPosX, nPosY))
                    return null;


                final Point2 bessel = LocationUtil.wgs84ToBessel(nPosX, nPosY);

                // Only these scaled Bessel values are sent. The result keeps the caller's original
                // nPosX and nPosY. The float product is truncated toward zero, so 1001 becomes 360
                // (360.36 truncated).
                bessel.nPosX = (int) ((float) bessel.nPosX * 0.36f);
                bessel.nPosY = (int) ((float) bessel.nPosY * 0.36f);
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
                // This is a second prefix form with "도" added to the si-do name, so that either
                // form can be removed from the full address.
                final String sDoGunGu = AppUtils.formatJoinString(" ", sSiDoName + "도", sSiGunGuName);
                // Only a trailing "-0" is removed, so "123-0" becomes "123", while a "-0" in the
                // middle is kept.
                String sFullAddress = item.GetValueString(5);
                // 서버에서 주소 끝에 -0가 붙어서 들어오는경우 제거
                if (sFullAddress.endsWith("-0"))
                    sFullAddress = sFullAddress.substring(0, sFullAddress.lastIndexOf("-0"));

                // Both region prefixes are removed to leave the local name. For example, "X Y Z"
                // with prefix "X Y" gives "Z", and sAddress then rebuilds "X Y Z".
                String sName = sFullAddress.replace(sSiGunGu, "").replace(sDoGunGu, "").trim();

                String sAddress = AppUtils.formatJoinString(" ", sSiGunGu, sName);

                final Point2 realPos = LocationUtil.besselToWGS84(item.GetValueInt(6), item.GetValueInt(7));

                //최대 거리 500 이하가 아닌 경우 무시함.
                final int max_dist = 500;
                // The caller's position is compared with the server's point converted back to
                // WGS84. Any result too far away gives null rather than a partial result.
                if (LocationUtil.distance(nPosX, nPosY, realPos.nPosX, realPos.nPosY) > max_dist) {
                    return null;
                }

                final Params result = new Params();

                result.Set("Key_LocationKey_nRealDongID", item.GetValueInt(3));
                result.Set("Key_LocationKey_nDongID", item.GetValueInt(4));

                result.Set("Key_LocationKey_sFullAddress", sFullAddress);
                result.Set("Key_LocationKey_sAddress", sAddress);
                result.Set("Key_LocationKey_sDong", LocationUtil.formatDong(sFullAddress));
                result.Set("Key_LocationKey_sName", sName);
                result.Set("Key_LocationKey_nPosX", nPosX);
                result.Set("Key_LocationKey_nPosY", nPosY);

                String sNearPoi = item.GetValueString(8);

                // "근처" is appended only once. An empty POI stays empty.
                if (!TextUtils.isEmpty(sNearPoi) && !sNearPoi.endsWith("근처"))
                    sNearPoi = AppUtils.formatJoinString(" ", sNearPoi, "근처");

                result.Set("Key_LocationKey_sNearPoi", sNearPoi);
                // The POI shown and the nearby POI always hold the same text here.
                result.Set("Key_LocationKey_sPoi", sNearPoi);

                result.Set("Key_LocationKey_nNearPoiID", item.GetValueInt(9));
                result.Set("Key_LocationKey_nNearPoiDongID", item.GetValueInt(10));

                result.Set("Key_LocationKey_sJiBun", item.GetValueString(11));
                result.Set("Key_LocationKey_nLiID", item.GetValueInt(12));
                // A result from this lookup is always marked as more than dong-only.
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

}
