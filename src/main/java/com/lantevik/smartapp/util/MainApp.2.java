package com.lantevik.smartapp.util;

import android.content.Context;

import app.net.RecordBuffer;
import app.net.SocketClient;
import app.rallator.AppConstants;
import app.core2.AppUtils;
import util.Logger;
import app.core2.Params;
import app.core2.Point2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Holds the Android context, socket connection and reservation helper that the order queries below
 * use; rows are read through the shared geo.convert cursor.
 */
public class MainApp {
    public static MainApp instance;
    public volatile boolean initialized2;
    public Context context = null;
    public SocketClient connection = null;
    public ClientHelper reservationManager = null;

    /**
     * Builds today's orders (bToday true) from the result of "d2md_order_list_select_1". Returns
     * null if execute2 fails or anything throws, and an empty list when there are no rows. A null
     * or empty filter skips nothing.
     */
    public ArrayList<Params> d2md_order_list_select(ArrayList<Integer> filter) {
        try {
            Logger.d("d2md_order_list_select");

            RecordBuffer rb = new RecordBuffer("d2md_order_list_select_1");

            if (!execute2(rb))
                return null;
            ArrayList<Params> params_list = new ArrayList<>();
            // Every path through the loop must call MoveNext, or the loop never ends.
            while (!geo.convert.IsEOF()) {
                int nTNo = geo.convert.GetValueInt("nTNo");
                // The filter is matched against the raw nTNo, not the nCardOid fallback used as
                // the key below. A filter holding 0 therefore drops every row whose nTNo is 0.
                if (filter != null
                                && filter.size() > 0
                                && filter.contains(nTNo)) {
                        // Skipped rows still have to advance the cursor before continue.
                        geo.convert.MoveNext();
                        continue;
                    }

                Params params = new Params();

                // nTNo 가 없으면 nCardOid 를 주문번호로 사용
                params.Set("Key_CallRcpKey_nTNo", nTNo > 0 ? nTNo : geo.convert.GetValueInt("nCardOid"));

                params.Set("Key_CallRcpKey_sDate", geo.convert.GetValueString("sDate"));
                params.Set("Key_CallRcpKey_bToday", true);

                String sLocation = LocationUtil.trim(geo.convert.GetValueString("sStartGu"));
                String sName = LocationUtil.name(sLocation, LocationUtil.trim(geo.convert.GetValueString("sStart")));
                // key(1) prefixes the start location fields and key(2) the destination fields, so
                // both sets can share one Params.
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sName", sName);
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sLocation, sName));
                // Raw positions are read as integers and converted before they are stored, so both
                // the start and destination nPosX/nPosY hold the converted point.
                Point2 point = LocationUtil.besselToWGS84(geo.convert.GetValueInt("nStartPosX"), geo.convert.GetValueInt("nStartPosY"));
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX", point.nPosX);
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY", point.nPosY);
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID", geo.convert.GetValueInt("nStartRealDongID"));
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID", geo.convert.GetValueInt("nStartRealDongID"));

                sLocation = LocationUtil.trim(geo.convert.GetValueString("sDestGu"));
                sName = LocationUtil.name(sLocation, LocationUtil.trim(geo.convert.GetValueString("sDest")));
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sName", sName);
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sLocation, sName));
                point = LocationUtil.besselToWGS84(geo.convert.GetValueInt("nDestPosX"), geo.convert.GetValueInt("nDestPosY"));
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosX", point.nPosX);
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosY", point.nPosY);
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nRealDongID", geo.convert.GetValueInt("nDestRealDongID"));
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nDongID", geo.convert.GetValueInt("nDestRealDongID"));

                params.Set("Key_RiderKey_sName", geo.convert.GetValueString("sRName"));
                params.Set("Key_RiderKey_sPhone", geo.convert.GetValueString("sRMobile"));
                params.Set("Key_RiderKey_nCompany", geo.convert.GetValueInt("nRiderCompany"));
                params.Set("Key_RiderKey_nRNo", geo.convert.GetValueInt("nRNo"));

                params.Set("Key_CallRcpKey_nState", geo.convert.GetValueInt("nState"));
                // nCreditCardType 이 114 이면 결제타입을 114 로 고정, 아니면 nPayType 사용
                int payType = 114;
                if (geo.convert.GetValueInt("nCreditCardType") != 114)
                    payType = geo.convert.GetValueInt("nPayType");
                params.Set("Key_CallRcpKey_nPayType", payType);
                // Charge columns are checked on rb first because the result may lack them. A
                // missing column yields 0 instead of a read of an absent column.
                params.Set("Key_CallRcpChargeKey_nCharge", rb.haColumnName("nCharge") ? geo.convert.GetValueInt("nCharge") : 0);
                params.Set("Key_CallRcpKey_nCash", rb.haColumnName("nChargeCash") ? geo.convert.GetValueInt("nChargeCash") : 0);
                params.Set("Key_CallRcpKey_nCard", rb.haColumnName("nChargeCard") ? geo.convert.GetValueInt("nChargeCard") : 0);
                params.Set("Key_CallRcpKey_nCardTax", rb.haColumnName("nChargeCardTax") ? geo.convert.GetValueInt("nChargeCardTax") : 0);
                params.Set("Key_CallRcpKey_nMileage", rb.haColumnName("nChargeMileage") ? geo.convert.GetValueInt("nChargeMileage") : 0);
                params.Set("Key_CallRcpKey_nCredit", rb.haColumnName("nChargeDef") ? geo.convert.GetValueInt("nChargeDef") : 0);
                params.Set("Key_CallRcpKey_nUpCorporation", rb.haColumnName("nUpChargeForNotAllocate") ? geo.convert.GetValueInt("nUpChargeForNotAllocate") : 0);
                params.Set("Key_CallRcpKey_nUpCustomer", rb.haColumnName("nUpChargeCustomer") ? geo.convert.GetValueInt("nUpChargeCustomer") : 0);
                // A reservation time is only stored when nReserveAfter is above 0 and dtReserve
                // exists. Otherwise nReserveTime is left unset rather than set to 0.
                if ((rb.haColumnName("nReserveAfter") ? geo.convert.GetValueInt("nReserveAfter") : 0) > 0) {
                    Calendar cal = null;
                    try {
                        cal = rb.haColumnName("dtReserve") ? geo.convert.GetValueCalendar("dtReserve") : null;
                        if(cal != null) {
                            // Seconds and milliseconds are cleared so the stored time is whole
                            // minutes; 10:30:45.123 becomes 10:30:00.000.
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            try {
                                params.Set("Key_CallRcpKey_nReserveTime", cal.getTimeInMillis());
                            } catch (Throwable e) {
                                Logger.e(e);
                            }
                        }
                    } catch (Throwable e) {
                        // A bad dtReserve only loses the reservation time; the order is still
                        // added to the list.
                        Logger.e(e);
                    }
                }

                // These flags are true only for the exact value 1; any other number reads as
                // false.
                params.Set("Key_CallRcpKey_bIssueCashReceipt", geo.convert.GetValueInt("nAblePayCash") == 1);
                params.Set("Key_CallRcpKey_bFinishIssueCashReceipt", geo.convert.GetValueInt("nAblePayCashIssue") == 1);
                params.Set("Key_CallRcpKey_bCarStick", geo.convert.GetValueInt("bCarStick") == 1);
                params.Set("Key_CallRcpKey_bConsign", geo.convert.GetValueInt("bTran") == 1);
                params.Set("Key_CallRcpKey_sState" ,geo.convert.GetValueString("sState"));
                params.Set("Key_CallRcpKey_sPayType", geo.convert.GetValueString("sPayType"));
                // Unlike the pre-select query, nGNo is read here without a column check.
                params.Set("Key_CallRcpKey_bGNo", geo.convert.GetValueInt("nGNo") > 0);
                try {
                    // The lookup uses the raw nTNo even when the key above fell back to nCardOid.
                    // A failure is logged and reported, and the row is still kept.
                    Params paramsForReservation = reservationManager.getReservation(nTNo);
                    if (paramsForReservation != null)
                        params.Set(paramsForReservation);
                } catch (Throwable e) {
                    Logger.e(e);
                    onLogEvent(context, "ERROR", "SP", "MainApp.d2md_order_list_select", "MainApp.d2md_order_list_select", "", 0, "", 0, e.toString());
                }

                params.Set("Key_CallRcpKey_sDestDate", geo.convert.GetValueString("sFinalDate"));

                params_list.add(params);

                geo.convert.MoveNext();
            }
            return params_list;
        } catch (Throwable e) {
            Logger.e(e);
            onLogEvent(context, "ERROR", "SP", "MainApp.d2md_order_list_select", "MainApp.d2md_order_list_select", "", 0, "", 0, e.toString());
        }
        return null;
    }

    /**
     * Builds the earlier orders (bToday false) for a date range. It returns null on failure and
     * otherwise a list in reverse row order. The filter works as in d2md_order_list_select.
     */
    public ArrayList<Params> d2md_order_list_pre_select(ArrayList<Integer> filter,
                                                        Calendar selectDateFrom, Calendar selectDateTo) {
        try {
            Logger.d("d2md_order_list_pre_select");

            RecordBuffer rb = new RecordBuffer("d2md_order_list_pre_select_1");
            ArrayList<Params> params_list = new ArrayList<>();

            // Copies are made so that the add below never changes the caller's Calendar objects.
            Calendar P_HYUPIP_DATE_FROM = Calendar.getInstance();
            Calendar P_HYUPIP_DATE_TO = Calendar.getInstance();

            // 조회 기간: 시작일 07시부터 종료일 다음날 07시까지
            P_HYUPIP_DATE_FROM.setTime(selectDateFrom.getTime());
            P_HYUPIP_DATE_TO.setTime(selectDateTo.getTime());
            P_HYUPIP_DATE_TO.add(Calendar.DAY_OF_MONTH, 1);

            // Only the formatted date of each bound is used, with 07:00:00 appended, so the time
            // of day in the inputs is ignored. With a from date of the 3rd and a to date of the
            // 5th, the range is the 3rd 07:00:00 to the 6th 07:00:00.
            String dateFrom = AppUtils.formatJoinString(" ", AppConstants.DateFormats.DashDate.format(P_HYUPIP_DATE_FROM.getTime()), "07:00:00");
            String dateTo = AppUtils.formatJoinString(" ", AppConstants.DateFormats.DashDate.format(P_HYUPIP_DATE_TO.getTime()), "07:00:00");
            // Parameters must be added before execute2 and in this order, from and then to.
            geo.convert.AddParameter(dateFrom, "IN");
            geo.convert.AddParameter(dateTo, "IN");

            if (!execute2(rb)) {
                return null;
            }
            while (!geo.convert.IsEOF()) {
                int nTNo = geo.convert.GetValueInt("nTNo");
                if (filter != null
                                && filter.size() > 0
                                && filter.contains(nTNo)) {
                        geo.convert.MoveNext();
                        continue;
                    }

                if (nTNo == 1140841099) {
                    Logger.d("경유 요금");
                }

                Params params = new Params();

                // nTNo 가 없으면 nCardOid 를 주문번호로 사용
                params.Set("Key_CallRcpKey_nTNo", nTNo > 0 ? nTNo : geo.convert.GetValueInt("nCardOid"));

                params.Set("Key_CallRcpKey_sDate", geo.convert.GetValueString("sDate"));
                params.Set("Key_CallRcpKey_bToday", false);

                String sLocation = LocationUtil.trim(geo.convert.GetValueString("sStartGu"));
                String sName = LocationUtil.name(sLocation, LocationUtil.trim(geo.convert.GetValueString("sStart")));
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sName", sName);
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sLocation, sName));
                Point2 point = LocationUtil.besselToWGS84(geo.convert.GetValueInt("nStartPosX"), geo.convert.GetValueInt("nStartPosY"));
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX", point.nPosX);
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY", point.nPosY);
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID", geo.convert.GetValueInt("nStartRealDongID"));
                params.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID", geo.convert.GetValueInt("nStartRealDongID"));

                sLocation = LocationUtil.trim(geo.convert.GetValueString("sDestGu"));
                sName = LocationUtil.name(sLocation, LocationUtil.trim(geo.convert.GetValueString("sDest")));
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sName", sName);
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sLocation, sName));
                point = LocationUtil.besselToWGS84(geo.convert.GetValueInt("nDestPosX"), geo.convert.GetValueInt("nDestPosY"));
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosX", point.nPosX);
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nPosY", point.nPosY);
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nRealDongID", geo.convert.GetValueInt("nDestRealDongID"));
                params.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_nDongID", geo.convert.GetValueInt("nDestRealDongID"));
                params.Set("Key_RiderKey_sName", geo.convert.GetValueString("sRName"));
                params.Set("Key_RiderKey_sPhone", geo.convert.GetValueString("sRMobile"));
                params.Set("Key_RiderKey_nCompany", geo.convert.GetValueInt("nRiderCompany"));
                params.Set("Key_RiderKey_nRNo", geo.convert.GetValueInt("nRNo"));

                params.Set("Key_CallRcpKey_nState", geo.convert.GetValueInt("nState"));

                // nCreditCardType 이 114 이면 결제타입을 114 로 고정, 아니면 nPayType 사용
                int payType = 114;
                if (geo.convert.GetValueInt("nCreditCardType") != 114)
                    payType = geo.convert.GetValueInt("nPayType");
                params.Set("Key_CallRcpKey_nPayType", payType);
                params.Set("Key_CallRcpChargeKey_nCharge", rb.haColumnName("nCharge") ? geo.convert.GetValueInt("nCharge") : 0);
                params.Set("Key_CallRcpKey_nCash", rb.haColumnName("nChargeCash") ? geo.convert.GetValueInt("nChargeCash") : 0);
                params.Set("Key_CallRcpKey_nCard", rb.haColumnName("nChargeCard") ? geo.convert.GetValueInt("nChargeCard") : 0);
                params.Set("Key_CallRcpKey_nCardTax", rb.haColumnName("nChargeCardTax") ? geo.convert.GetValueInt("nChargeCardTax") : 0);
                params.Set("Key_CallRcpKey_nMileage", rb.haColumnName("nChargeMileage") ? geo.convert.GetValueInt("nChargeMileage") : 0);
                params.Set("Key_CallRcpKey_nCredit", rb.haColumnName("nChargeDef") ? geo.convert.GetValueInt("nChargeDef") : 0);
                params.Set("Key_CallRcpKey_nUpCorporation", rb.haColumnName("nUpChargeForNotAllocate") ? geo.convert.GetValueInt("nUpChargeForNotAllocate") : 0);
                params.Set("Key_CallRcpKey_nUpCustomer", rb.haColumnName("nUpChargeCustomer") ? geo.convert.GetValueInt("nUpChargeCustomer") : 0);
                if ((rb.haColumnName("nReserveAfter") ? geo.convert.GetValueInt("nReserveAfter") : 0) > 0) {
                    Calendar cal = null;
                    try {
                        cal = rb.haColumnName("dtReserve") ? geo.convert.GetValueCalendar("dtReserve") : null;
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

                params.Set("Key_CallRcpKey_bIssueCashReceipt", geo.convert.GetValueInt("nAblePayCash") == 1);
                params.Set("Key_CallRcpKey_bFinishIssueCashReceipt", geo.convert.GetValueInt("nAblePayCashIssue") == 1);
                params.Set("Key_CallRcpKey_bCarStick", geo.convert.GetValueInt("bCarStick") == 1);
                params.Set("Key_CallRcpKey_bConsign", geo.convert.GetValueInt("bTran") == 1);
                params.Set("Key_CallRcpKey_sState" ,geo.convert.GetValueString("sState"));
                params.Set("Key_CallRcpKey_sPayType", geo.convert.GetValueString("sPayType"));
                // nGNo is guarded here, so a result without that column reads as false.
                params.Set("Key_CallRcpKey_bGNo", (rb.haColumnName("nGNo") ? geo.convert.GetValueInt("nGNo") : 0 ) > 0);

                try {
                    // A failed lookup here is only logged, not reported through onLogEvent, and
                    // the row is still added.
                    Params paramsForReservation = reservationManager.getReservation(nTNo);
                    if (paramsForReservation != null)
                        params.Set(paramsForReservation);
                } catch (Throwable e) {
                    Logger.e(e);
                }


                params.Set("Key_CallRcpKey_sDestDate", geo.convert.GetValueString("sFinalDate"));

                params_list.add(params);

                geo.convert.MoveNext();
            }

            // The list is returned in the reverse of the order the rows arrived in.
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
