package com.lantevik.smartapp.util;

import android.content.Context;
import android.text.TextUtils;
import app.core2.AppUtils;
import common.Logger;
import app.core2.Params;
import app.core2.Point2;
import java.util.ArrayList;
import java.util.Calendar;
import app.net.RecordBuffer;
import app.net.SocketClient;
import app.rallator.AppConstants;
import app.rallator.ServiceType;

/**
 * Each method calls one named stored procedure through a RecordBuffer and reads its result rows or
 * OUT parameters. Every method returns null when not connected, when execute2 fails, or on any
 * Throwable, so callers cannot tell these cases apart.
 */
public class SessionManager {
	/**
	 * The public fields are set from outside; ensureConnected and serviceType checks rely on them
	 * being filled before any call.
	 */
	public SocketClient connection = null;
	public ServiceType serviceType = null;
	public ClientHelper reservationManager = null;

	// 주소 목록을 불러온다.
	public ArrayList<Params> d2md_select_address_list(String sKeyword) {
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_select_address_list");

			RecordBuffer rb = new RecordBuffer("d2md_select_address_list");
			geo.convert.AddParameter(sKeyword, "IN");

			if (execute2(rb) == false) {
				return null;
			}

			ArrayList<Params> list = new ArrayList<Params>();

			// Reads rows until EOF; an empty result yields an empty list, not null.
			while (!geo.convert.IsEOF()) {
				Params params = new Params();
				params.Set("Key_LocationKey_nDongID", geo.convert.GetValueInt(0));

				params.Set("Key_LocationKey_sDong", geo.convert.GetValueString(4));

				// 번지 (본번-부번)
				String sLot = "";
				// The lot is "main-sub", e.g. 123 and 4 give "123-4", and 123 and 0 give "123". A
				// sub-number is only added when the main number is positive, and a main of 0
				// leaves the lot empty.
				if (geo.convert.GetValueInt(6) > 0) {
					sLot += Integer.toString(geo.convert.GetValueInt(6));
					if (geo.convert.GetValueInt(7) > 0) {
						sLot += String.format("-%d", geo.convert.GetValueInt(7));
					}
				}
				// True when no lot number could be built, meaning the row names only a dong.
				params.Set("Key_LocationKey_bOnlyDong", TextUtils.isEmpty(sLot));
				params.Set("Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", geo.convert.GetValueString(1), geo.convert.GetValueString(2), geo.convert.GetValueString(3), geo.convert.GetValueString(4), sLot));

				// Columns 8 and 9 are converted with besselToWGS84 before storing, so nPosX/nPosY
				// hold the converted values.
				final Point2 pt = LocationUtil.besselToWGS84(geo.convert.GetValueInt(8), geo.convert.GetValueInt(9));
				params.Set("Key_LocationKey_nPosX", pt.nPosX);
				params.Set("Key_LocationKey_nPosY", pt.nPosY);

				list.add(params);
				geo.convert.MoveNext();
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
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_order_list_tno_select");

			RecordBuffer rb = new RecordBuffer("d2md_order_list_tno_select");
			geo.convert.AddParameter(nTNo, "IN");

			if (execute2(rb) == false) {
				return null;
			}

			Params params = new Params();
			params.Set("Key_CallRcpKey_nTNo", nTNo);
			params.Set("Key_CallRcpKey_sDate", geo.convert.GetValueString("sDate"));
			// This lookup always marks the order as today's.
			params.Set("Key_CallRcpKey_bToday", true);

			// 출발지
			{
				String sStartGu = LocationUtil.trim(geo.convert.GetValueString("sStartGu"));
				String sStart = LocationUtil.name(sStartGu, LocationUtil.trim(geo.convert.GetValueString("sStart")));
				// key(1) prefixes every start-point key and key(2) every destination key, so both
				// points share one Params without clashing.
				params.Set(AppConstants.LocationPoint.key(1) + "Key_LocationKey_sName", sStart);
				params.Set(AppConstants.LocationPoint.key(1) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sStartGu, sStart));
				final Point2 pt = LocationUtil.besselToWGS84(geo.convert.GetValueInt("nStartPosX"), geo.convert.GetValueInt("nStartPosY"));
				params.Set(AppConstants.LocationPoint.key(1) + "Key_LocationKey_nPosX", pt.nPosX);
				params.Set(AppConstants.LocationPoint.key(1) + "Key_LocationKey_nPosY", pt.nPosY);
				params.Set(AppConstants.LocationPoint.key(1) + "Key_LocationKey_nRealDongID", geo.convert.GetValueInt("nStartRealDongID"));
				params.Set(AppConstants.LocationPoint.key(1) + "Key_LocationKey_nDongID", geo.convert.GetValueInt("nStartRealDongID"));
			}

			// 도착지
			{
				String sDestGu = LocationUtil.trim(geo.convert.GetValueString("sDestGu"));
				String sDest = LocationUtil.name(sDestGu, LocationUtil.trim(geo.convert.GetValueString("sDest")));
				params.Set(AppConstants.LocationPoint.key(2) + "Key_LocationKey_sName", sDest);
				params.Set(AppConstants.LocationPoint.key(2) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sDestGu, sDest));
				final Point2 pt = LocationUtil.besselToWGS84(geo.convert.GetValueInt("nDestPosX"), geo.convert.GetValueInt("nDestPosY"));
				params.Set(AppConstants.LocationPoint.key(2) + "Key_LocationKey_nPosX", pt.nPosX);
				params.Set(AppConstants.LocationPoint.key(2) + "Key_LocationKey_nPosY", pt.nPosY);
				params.Set(AppConstants.LocationPoint.key(2) + "Key_LocationKey_nRealDongID", geo.convert.GetValueInt("nDestRealDongID"));
				params.Set(AppConstants.LocationPoint.key(2) + "Key_LocationKey_nDongID", geo.convert.GetValueInt("nDestRealDongID"));
			}

			params.Set("Key_RiderKey_sName", geo.convert.GetValueString("sRName"));
			params.Set("Key_RiderKey_sPhone", geo.convert.GetValueString("sRMobile"));
			params.Set("Key_RiderKey_nCompany", geo.convert.GetValueInt("nRiderCompany"));
			params.Set("Key_RiderKey_nRNo", geo.convert.GetValueInt("nRNo"));

			params.Set("Key_CallRcpKey_nState", geo.convert.GetValueInt("nState"));
			// This replaces the nTNo set from the argument with the value the server returned.
			params.Set("Key_CallRcpKey_nTNo", geo.convert.GetValueInt("nTNo"));
			// When nCreditCardType is 114, the pay type is stored as 114 whatever nPayType holds;
			// otherwise nPayType is used.
			params.Set("Key_CallRcpKey_nPayType", geo.convert.GetValueInt("nCreditCardType") == 114 ? 114 : geo.convert.GetValueInt("nPayType"));

			// Each charge field falls back to 0 when the result has no such column, so GetValueInt
			// is never called for an absent column.
			params.Set("Key_CallRcpChargeKey_nCharge", rb.haColumnName("nCharge") ? geo.convert.GetValueInt("nCharge") : 0);
			params.Set("Key_CallRcpKey_nCash", rb.haColumnName("nChargeCash") ? geo.convert.GetValueInt("nChargeCash") : 0);
			params.Set("Key_CallRcpKey_nCard", rb.haColumnName("nChargeCard") ? geo.convert.GetValueInt("nChargeCard") : 0);
			params.Set("Key_CallRcpKey_nCardTax", rb.haColumnName("nChargeCardTax") ? geo.convert.GetValueInt("nChargeCardTax") : 0);
			params.Set("Key_CallRcpKey_nChargeRevise", rb.haColumnName("nChargeRevise") ? geo.convert.GetValueInt("nChargeRevise") : 0);
			params.Set("Key_CallRcpKey_nMileage", rb.haColumnName("nChargeMileage") ? geo.convert.GetValueInt("nChargeMileage") : 0);
			params.Set("Key_CallRcpKey_nCredit", rb.haColumnName("nChargeDef") ? geo.convert.GetValueInt("nChargeDef") : 0);
			params.Set("Key_CallRcpKey_nUpCorporation", rb.haColumnName("nUpChargeForNotAllocate") ? geo.convert.GetValueInt("nUpChargeForNotAllocate") : 0);
			params.Set("Key_CallRcpKey_nUpCustomer", rb.haColumnName("nUpChargeCustomer") ? geo.convert.GetValueInt("nUpChargeCustomer") : 0);

			// 예약
			boolean bReservation = false;

			{
				// Only a positive nReserveAfter marks a reservation. Zero, a missing column (read
				// as 0) or a negative value leaves bReservation false.
				int nReserveAfter = rb.haColumnName("nReserveAfter") ? geo.convert.GetValueInt("nReserveAfter") : 0;
				if (nReserveAfter != 0)
					bReservation = nReserveAfter > 0;
			}

			if (bReservation) {
				// This has its own try so a bad dtReserve only drops the reservation time and the
				// order is still returned.
				try {
					Calendar dtReserve = null;
					if (rb.haColumnName("dtReserve"))
						dtReserve = geo.convert.GetValueCalendar("dtReserve");
					if (dtReserve != null) {
						// The time is truncated to the whole minute, e.g. 10:30:45.123 becomes
						// 10:30:00.000, before it is stored as epoch millis.
						dtReserve.set(Calendar.SECOND, 0);
						dtReserve.set(Calendar.MILLISECOND, 0);
						params.Set("Key_CallRcpKey_nReserveTime", dtReserve.getTimeInMillis());
					}
				} catch (final Throwable e) {
					Logger.e(e);
					onLogEvent(context, "ERROR", "SP", "MainApp.d2md_order_list_tno_select", "MainApp.d2md_order_list_tno_select", "", 0, "", 0, e.toString());
				}
			}

			// 추가옵션
			params.Set("Key_CallRcpKey_bIssueCashReceipt", geo.convert.GetValueInt("nAblePayCash") == 1);
			// These flags are true only when the column is exactly 1.
			params.Set("Key_CallRcpKey_bCarStick", geo.convert.GetValueInt("bCarStick") == 1);
			params.Set("Key_CallRcpKey_bConsign", geo.convert.GetValueInt("bTran") == 1);
			params.Set("Key_CallRcpKey_sState", geo.convert.GetValueString("sState"));
			params.Set("Key_CallRcpKey_sPayType", geo.convert.GetValueString("sPayType"));
			// True for any positive nGNo.
			params.Set("Key_CallRcpKey_bGNo", geo.convert.GetValueInt("nGNo") > 0);
			params.Set("Key_RiderKey_nANo", geo.convert.GetValueInt("lANo"));
			params.Set("Key_RiderKey_bHasPhoto", geo.convert.GetValueInt("nHasPhoto") == 1);
			params.Set("Key_RiderKey_sInsuranceID", geo.convert.GetValueString("sInsuranceID"));
			params.Set("Key_RiderKey_sInsuranceNumber", geo.convert.GetValueString("sInsuraceNumber"));

			params.Set("Key_CardKey_nOID", geo.convert.GetValueInt("nOID"));

			// 저장된 예약 정보가 있으면 덮어쓴다.
			try {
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
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_recommend_smart_call_1");

			RecordBuffer rb = new RecordBuffer("d2md_recommend_smart_call_1");
			// Non-digits are stripped, e.g. "010-1234-5678" becomes "01012345678". A null sPhone
			// throws here and the method returns null.
			geo.convert.AddParameter(sPhone.replaceAll("[^0-9]", ""), "IN");
			// OUT slots are read back below by index 0 and 1 in the order they are added here, so
			// reordering them changes which value lands under each key.
			geo.convert.AddParameter(geo.convert.ToSPC(50), "OUT");
			geo.convert.AddParameter(0, "OUT");

			if (execute2(rb) == false) {
				return null;
			}

			Params ds = new Params();
			// Indices here count only the OUT parameters; the IN parameter is not included.
			ds.Set("Key_ValueKey_STRING", geo.convert.GetParameterValueString(0));
			ds.Set("Key_ValueKey_INT", geo.convert.GetParameterValueInt(1));
			return ds;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_recommend_smart_call", "MainApp.d2md_recommend_smart_call_1", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 은행 목록을 불러온다.
	public ArrayList<Params> d2md_select_bank_list() {
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_select_bank_list");

			RecordBuffer rb = new RecordBuffer("d2md_select_bank_list");
			// The list is always requested with 0 as its single IN parameter.
			geo.convert.AddParameter(0, "IN");

			if (execute2(rb) == false) {
				return null;
			}

			ArrayList<Params> list = new ArrayList<Params>();

			while (!geo.convert.IsEOF()) {
				Params params = new Params();
				params.Set("Key_AccountKey_nID", geo.convert.GetValueInt(0));
				params.Set("Key_AccountKey_sBank", geo.convert.GetValueString(1));
				list.add(params);
				geo.convert.MoveNext();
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
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_select_accident_rcp");

			// The procedure takes no parameters.
			RecordBuffer rb = new RecordBuffer("d2md_select_accident_rcp");

			if (execute2(rb) == false) {
				return null;
			}

			ArrayList<Params> list = new ArrayList<Params>();

			while (!geo.convert.IsEOF()) {
				Params params = new Params();
				params.Set("Key_ReportKey_nID", geo.convert.GetValueInt("nAccidentID"));
				params.Set("Key_ReportKey_nTNo", geo.convert.GetValueInt("nTNo"));
				params.Set("Key_ReportKey_sType", geo.convert.GetValueString("sType"));
				params.Set("Key_ReportKey_sContent", geo.convert.GetValueString("sContent"));

				params.Set("Key_ReportKey_sImageUrl1", getAccidentUrl(geo.convert.GetValueString("sImageUrl1")));
				params.Set("Key_ReportKey_sImageUrl2", getAccidentUrl(geo.convert.GetValueString("sImageUrl2")));
				params.Set("Key_ReportKey_sImageUrl3", getAccidentUrl(geo.convert.GetValueString("sImageUrl3")));
				params.Set("Key_ReportKey_sPhone", geo.convert.GetValueString("sPhone"));
				list.add(params);
				geo.convert.MoveNext();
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
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_request_mileage_withdraw_1");

			RecordBuffer rb = new RecordBuffer("d2md_request_mileage_withdraw_1");
			// The IN parameters are positional: user, account ID, account number, owner.
			geo.convert.AddParameter(nUser, "IN");
			geo.convert.AddParameter(params.GetInt("Key_AccountKey_nID"), "IN");
			geo.convert.AddParameter(params.GetString("Key_AccountKey_sNumber"), "IN");
			geo.convert.AddParameter(params.GetString("Key_AccountKey_sOwner"), "IN");
			// Three OUT slots: a message string, a result code, and a user value read back as
			// nUser.
			geo.convert.AddParameter(geo.convert.ToSPC(200), "OUT");
			geo.convert.AddParameter(0, "OUT");
			geo.convert.AddParameter(0, "OUT");

			if (execute2(rb) == false) {
				return null;
			}

			final Params ds = new Params();
			ds.Set("Key_ValueKey_STRING", geo.convert.GetParameterValueString(0));
			ds.Set("Key_ValueKey_INT", geo.convert.GetParameterValueInt(1));
			ds.Set("Key_MileageKey_nUser", geo.convert.GetParameterValueInt(2));

			return ds;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_request_mileage_withdraw", "MainApp.d2md_request_mileage_withdraw_1", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 마일리지 자동 출금을 요청한다.
	public Params d2md_request_mileage_withdraw_auto(int nAutoAmount, Params params) {
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_request_mileage_withdraw_auto");

			RecordBuffer rb = new RecordBuffer("d2md_request_mileage_withdraw_auto");
			// The order is the same as the manual withdrawal, except the first IN is the auto
			// amount instead of a user.
			geo.convert.AddParameter(nAutoAmount, "IN");
			geo.convert.AddParameter(params.GetInt("Key_AccountKey_nID"), "IN");
			geo.convert.AddParameter(params.GetString("Key_AccountKey_sNumber"), "IN");
			geo.convert.AddParameter(params.GetString("Key_AccountKey_sOwner"), "IN");
			geo.convert.AddParameter(geo.convert.ToSPC(200), "OUT");
			geo.convert.AddParameter(0, "OUT");
			geo.convert.AddParameter(0, "OUT");

			if (execute2(rb) == false) {
				return null;
			}

			final Params ds = new Params();
			ds.Set("Key_ValueKey_STRING", geo.convert.GetParameterValueString(0));
			ds.Set("Key_ValueKey_INT", geo.convert.GetParameterValueInt(1));
			ds.Set("Key_MileageKey_nUser", geo.convert.GetParameterValueInt(2));

			return ds;
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_request_mileage_withdraw_auto", "MainApp.d2md_request_mileage_withdraw_auto", "", 0, "", 0, e.toString());
		}
		return null;
	}

	// 전화 인증번호를 요청한다.
	public String d2md_request_auth_phone() {
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_request_auth_phone");

			RecordBuffer rb = new RecordBuffer("d2md_request_auth_phone");
			// The only parameter is a 20-wide string OUT slot, and its value is returned as is.
			geo.convert.AddParameter(geo.convert.ToSPC(20), "OUT");

			if (execute2(rb) == false) {
				return null;
			}

			return geo.convert.GetParameterValueString(0);
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_request_mileage_withdraw_auto", "MainApp.d2md_request_mileage_withdraw_auto", "", 0, "", 0, e.toString());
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
				geo.convert.AddParameter(params.GetInt("Key_EventKey_nID"), "IN");
				geo.convert.AddParameter(params.GetString("Key_EventKey_sUserName"), "IN");
				geo.convert.AddParameter(params.GetString("Key_EventKey_sUserAddress"), "IN");
				geo.convert.AddParameter(geo.convert.ToSPC(100), "OUT");
				geo.convert.AddParameter(0, "OUT");

				if (execute2(rb) == false) {
					return null;
				}

				final Params ds = new Params();
				ds.Set("Key_ValueKey_STRING", geo.convert.GetParameterValueString(0));
				ds.Set("Key_ValueKey_INT", geo.convert.GetParameterValueInt(1));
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
				geo.convert.AddParameter(nID, "IN");
				// Two string OUT slots are read back as name (0) and address (1), followed by a
				// code (2).
				geo.convert.AddParameter(geo.convert.ToSPC(100), "OUT");
				geo.convert.AddParameter(geo.convert.ToSPC(100), "OUT");
				geo.convert.AddParameter(0, "OUT");

				if (execute2(rb) == false) {
					return null;
				}

				final Params ds = new Params();
				ds.Set("Key_EventKey_sUserName", geo.convert.GetParameterValueString(0));
				ds.Set("Key_EventKey_sUserAddress", geo.convert.GetParameterValueString(1));
				ds.Set("Key_ValueKey_INT", geo.convert.GetParameterValueInt(2));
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
		try {
			if (ensureConnected() == false) {
				return null;
			}

			Logger.d("d2md_request_event_update");

			RecordBuffer rb = new RecordBuffer("d2md_request_event_update");
			geo.convert.AddParameter(params.GetInt("Key_EventKey_nID"), "IN");
			geo.convert.AddParameter(params.GetString("Key_EventKey_sUserName"), "IN");
			geo.convert.AddParameter(params.GetString("Key_EventKey_sUserAddress"), "IN");
			// Only the string OUT slot is returned; there is no separate result code.
			geo.convert.AddParameter(geo.convert.ToSPC(100), "OUT");

			if (execute2(rb) == false) {
				return null;
			}

			return geo.convert.GetParameterValueString(0);
		} catch (Throwable e) {
			Logger.e(e);
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_request_event_update", "MainApp.d2md_request_event_update", "", 0, "", 0, e.toString());
		}
		return null;
	}

	/**
	 * This is passed to onLogEvent on every error path and is null until assigned.
	 */
	public Context context = null;

	/**
	 * This is shared through a static field and holds one connection and its call state.
	 */
	public static SessionManager instance;

}
