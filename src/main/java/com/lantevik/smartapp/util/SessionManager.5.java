package com.lantevik.smartapp.util;

import android.content.Context;
import android.text.TextUtils;

import app.net.RecordBuffer;
import app.net.SocketClient;
import app.rallator.AppConstants;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.core2.AppUtils;
import util.Logger;
import app.core2.Params;
import app.core2.Point2;

public class SessionManager
{
	public static SessionManager instance = null;

	/**
	 * Context
	 */
	public Context context = null;
	/**
	 * socket
	 */
	public SocketClient connection = null;
	public ClientHelper reservationManager = null;
	/**
	 * Marked volatile so that a write from one thread is seen by others without locking.
	 */
	public volatile boolean initialized;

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
			// The caller's position is checked before any connection is attempted. An unusable
			// position returns null without contacting the server.
			if (!LocationUtil.isEnableLocation(nPosX, nPosY))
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
			Point2 pos = LocationUtil.wgs84ToBessel(nPosX, nPosY);
			packet.AddParameter(pos.nPosX, "IN");
			packet.AddParameter(pos.nPosY, "IN");
			packet.AddParameter(nJuso, "IN");
			if (!execute2(packet))
			{
				return null;
			}

			// Returns null when not connected, when execution fails or on any exception. A
			// successful call with no usable rows returns an empty list.
			ArrayList<Params> rst = new ArrayList<Params>();
			for (; !packet.IsEOF(); packet.MoveNext())
			{
				// 변수선언
				Params item = new Params();

				// 기사키
				item.Set("Key_RiderKey_nCompany", packet.GetValueInt(0));
				item.Set("Key_RiderKey_nRNo", packet.GetValueInt(1));

				// 기사위치
				Point2 locPos = LocationUtil.besselToWGS84(packet.GetValueInt(2), packet.GetValueInt(3));
				// Riders whose converted position fails the location check are dropped rather than
				// returned with bad coordinates.
				if (!LocationUtil.isEnableLocation(locPos.nPosX, locPos.nPosY))
				{
					continue;
				}
				item.Set(AppConstants.LocationType.key(7) + "Key_LocationKey_nPosX", locPos.nPosX);
				item.Set(AppConstants.LocationType.key(7) + "Key_LocationKey_nPosY", locPos.nPosY);
				item.Set(AppConstants.LocationType.key(7) + "Key_LocationKey_sPoi", LocationUtil.trim(packet.GetValueString(5)));

				rst.add(item);
			}

			return rst;
		}
		catch (Throwable e)
		{
			Logger.e(e);
			// Failures are logged locally and reported through onLogEvent, and the caller only
			// sees null.
			onLogEvent(context, "ERROR", "SP", "MainApp.d2md_select_near_rider", "MainApp.d2md_select_near_rider", "", 0, "", 0, e.toString());
			return null;
		}
	}

	/**
	 * Returns one Params per unconnected card, holding only its nOID. Returns null when not
	 * connected, when execution fails or on an exception.
	 */
	public ArrayList<Params> d2md_select_not_connect_card()
	{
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

	public ArrayList<Integer> d2md_select_not_show_order()
	{
		// Unlike its neighbours, this returns an empty list rather than null on every failure, so
		// callers can always iterate it.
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
		try
		{
			if (!ensureConnected())
			{
				return null;
			}

			Logger.d("d2md_select_order_cash_receipt_order");

			RecordBuffer packet = new RecordBuffer("d2md_select_order_cash_receipt_order");

			packet.AddParameter(tNo, "IN");
			// Two OUT parameters are reserved, the receipt state and its message. After execution
			// they are read back as the INT and STRING values of the returned Params.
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
		try
		{
			if (!ensureConnected())
			{
				return null;
			}

			Logger.d("d2md_select_order_detail_via_info_smartd");

			RecordBuffer packet = new RecordBuffer("d2md_select_order_detail_via_info_smartd");
			// Parameters are positional, so the flag must be added before the order number.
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

				Point2 viaPos = LocationUtil.besselToWGS84(packet.GetValueInt("nPosX"), packet.GetValueInt("nPosY"));
				item.Set("Key_LocationKey_nPosX", viaPos.nPosX);
				item.Set("Key_LocationKey_nPosY", viaPos.nPosY);
				item.Set("Key_LocationKey_nDongID", packet.GetValueInt("nDongID"));
				item.Set("Key_LocationKey_nRealDongID", packet.GetValueInt("nRealDongID"));
				item.Set("Key_LocationKey_sName", LocationUtil.trim(packet.GetValueString("sViaName")));

				// append the words of the via name that the POI does not already contain
				String[] nameWords = item.GetString("Key_LocationKey_sName").split(" ");
				String address = LocationUtil.trim(packet.GetValueString("sPoi"));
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

			// Only the current row is read, with no loop over further rows.
			Params item = new Params();

			// 콜 접수
			item.Set("Key_CallRcpKey_nTNo", tNo);; // 접수번호
			item.Set("Key_CallRcpKey_sDate", packet.GetValueString("sDate"));
			item.Set("Key_CallRcpKey_bToday", true);

			// 출발지
			String startGu = LocationUtil.trim(packet.GetValueString("sStartGu"));
			String startPoi = LocationUtil.name(startGu, LocationUtil.trim(packet.GetValueString("sStart")));
			item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sName", startPoi);
			item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", startGu, startPoi));
			Point2 startPosition = LocationUtil.besselToWGS84(packet.GetValueInt("nStartPosX"), packet.GetValueInt("nStartPosY"));
			item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX", startPosition.nPosX);
			item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY", startPosition.nPosY);
			item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID", packet.GetValueInt("nStartRealDongID"));
			item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID", packet.GetValueInt("nStartRealDongID"));

			// 도착지
			String destGu = LocationUtil.trim(packet.GetValueString("sDestGu"));
			String destPoi = LocationUtil.name(destGu, LocationUtil.trim(packet.GetValueString("sDest")));
			item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sName", destPoi);
			item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", destGu, destPoi));
			Point2 destPosition = LocationUtil.besselToWGS84(packet.GetValueInt("nDestPosX"), packet.GetValueInt("nDestPosY"));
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
			// This overwrites the nTNo set above from the argument with the value the record
			// returns.
			item.Set("Key_CallRcpKey_nTNo", packet.GetValueInt("nTNo"));
			int CreditCardType = packet.GetValueInt("nCreditCardType");

			// A card type of 114 replaces the reported pay type with 114 itself. Any other card
			// type keeps nPayType.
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

			// The reservation lookup has its own catch, so a failure there, including a null
			// reservationManager, is only logged. The order is still returned without reservation
			// fields.
			try
			{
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
		try
		{
			if (!ensureConnected())
			{
				return null;
			}

			Calendar currentCal = Calendar.getInstance();

			DateFormat format = AppConstants.DateFormats.Date;
			int nStartDate = Integer.parseInt(format.format(startCal.getTime()));
			int nEndDate = Integer.parseInt(format.format(endCal.getTime()));
			int nCurDate = Integer.parseInt(format.format(currentCal.getTime()));

			// This call never returns null. On failure it returns an empty list, so hidden orders
			// are then simply not filtered out.
			ArrayList<Integer> not_show_list = d2md_select_not_show_order();
			ArrayList<Params> order_list = new ArrayList<Params>();

			// Dates are compared as the ints that AppConstants.DateFormats.Date yields. That order
			// is only chronological if the format puts year before month before day. A format with
			// non-digits makes parseInt throw, and the catch returns null. Ranges that start today
			// or later, other than today alone, fall through every branch and return an empty
			// list.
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
				ArrayList<Params> temp = d2md_order_list_select(not_show_list);
				if (temp != null && temp.size() > 0)
				{
					order_list.addAll(temp);
				}

				// The today list above already covers the end date, so the past query stops one
				// day earlier. For example, an end of the 10th queries the start through the 9th.
				// Today's orders come first in order_list, then the past ones.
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
			// Reported under "ETC" rather than "SP" because this method combines other calls
			// instead of running one procedure.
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
		try
		{
			Logger.d("d2md_select_order_list_pre_date_1");
			RecordBuffer recordbuffer = new RecordBuffer("d2md_select_order_list_pre_date_1");

			// 접수일자 from / to
			DateFormat format = AppConstants.DateFormats.DashDate;
			// The range is sent in DashDate format, while d2md_select_order_list compares days
			// with the Date format.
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
				// Orders listed by d2md_select_not_show_order are left out of the result.
				if ((not_show_list != null && not_show_list.size() > 0) && not_show_list.contains(nTNo))
				{
					continue;
				}

				Params item = new Params();

				item.Set("Key_CallRcpKey_nTNo", nTNo);
				item.Set("Key_CallRcpKey_sDate", recordbuffer.GetValueString("sDate"));
				// Rows from the past-date procedure are marked as not today. The single-order read
				// always marks its row as today.
				item.Set("Key_CallRcpKey_bToday", false);

				// 출발지
				String sStartGu = LocationUtil.trim(recordbuffer.GetValueString("sStartGu")); // 출발지 기초지자체
				String sStart = LocationUtil.name(sStartGu, LocationUtil.trim(recordbuffer.GetValueString("sStart"))); 			// 출발지 명
				item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sName", sStart);
				item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sStartGu, sStart));
				// 출발지 좌표(Bessel -> WGS84)
				Point2 p1 = LocationUtil.besselToWGS84(recordbuffer.GetValueInt("nStartPosX"), recordbuffer.GetValueInt("nStartPosY"));
				item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX", p1.nPosX);
				item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY", p1.nPosY);
				item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID", recordbuffer.GetValueInt("nStartRealDongID"));
				item.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID", recordbuffer.GetValueInt("nStartRealDongID"));

				// 도착지
				String sDestGridCode = LocationUtil.trim(recordbuffer.GetValueString("sDestGu")); // 도착지 기초지자체 명
				String sDest = LocationUtil.name(sDestGridCode, LocationUtil.trim(recordbuffer.GetValueString("sDest"))); 				// 도착지 명
				item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sName", sDest);
				item.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sDestGridCode, sDest));
				// 도착지 좌표(Bessel -> WGS84)
				Point2 p2 = LocationUtil.besselToWGS84(recordbuffer.GetValueInt("nDestPosX"), recordbuffer.GetValueInt("nDestPosY"));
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
				// A card type of 114 replaces the reported pay type with 114 itself, the same rule
				// as in the single-order read.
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
				// A result without an nGNo column is treated as 0, so bGNo is false.
				item.Set("Key_CallRcpKey_bGNo", (recordbuffer.haColumnName("nGNo") ? recordbuffer.GetValueInt("nGNo") : 0) > 0);

				// The reservation lookup has its own catch, so a failure for one order only logs.
				// That order is still added without reservation fields.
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

			// Reverses the procedure's row order. This gives newest first, as documented, only if
			// the procedure returns rows oldest first.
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
}
