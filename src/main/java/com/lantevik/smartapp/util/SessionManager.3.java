package com.lantevik.smartapp.util;

import android.content.Context;
import android.text.TextUtils;
import java.util.ArrayList;
import app.net.RecordBuffer;
import app.rallator.ServiceType;
import app.rallator.AppConstants;
import util.Logger;
import app.core2.Params;

/**
 * Every request method first checks the connection and then runs one stored procedure. Each
 * returns null when the connection is unavailable, the call fails or something is thrown, after
 * logging the error.
 */
public class SessionManager {
	
	public static SessionManager instance = null;
	public ServiceType serviceType = null;	
	
	public Context context = null;
	public app.net.SocketClient connection = null;
	public volatile boolean initialized2;
	
	/**
	 * Shared cached values that later requests read back, such as the group number and free type.
	 */
	public final Params cache = new Params();   
	  
 	public ClientHelper reservationManager = null;
	
	/**
	 * Lock used only by d2md_select_charge to serialize its request.
	 */
	public static final Object Obj = new Object();              

	/** 카드 영수증 정보 가져오기 */
	public Params d2md_select_card_mail_info_1(int nCardAuthNo) {
		try {
			if (!ensureConnected()) {
				return null;
			}
			Logger.d("d2md_select_card_mail_info_1");
			RecordBuffer record = new RecordBuffer("d2md_select_card_mail_info_1");
			record.AddParameter(nCardAuthNo, "IN");
			// Returns null when the call fails; every field below is read as a string by column
			// name.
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
			return null;
		}
	}
	
	/**
	 * 카드결제 또는 기타 금액 리턴.
	 * @return null if not successful
	 */
	public Params d2md_select_card_pay_charge_info(int nCharge) {
		try {
			if (!ensureConnected()) {
				return null;
			}

			// Service types are compared by reference. Any type other than these two falls through
			// to a null return.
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

			// The BOOLEAN key is true when there is no sign image. STRING then holds the approval
			// number; otherwise it holds the sign image.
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
			// Runs outside the try, so anything thrown while looking up the route reaches the
			// caller instead of becoming a null return.
			Params result = app_sync_search_route(endLocations, 0);

			if (result != null) {
				route.Set(result);
			}
		}
 
		// Only the request and its reading are serialized on Obj; the route lookup above runs
		// before the lock, so two callers may both look up a route.
		synchronized (Obj) {
			try {
				if (!ensureConnected()) {
					return null;
				}

				Logger.d("d2md_select_charge_new_3");
				RecordBuffer record = new RecordBuffer("d2md_select_charge_new_3");
				// An empty list throws here; the catch below logs it and returns null.
				Params startLocation = endLocations.get(0);
				Params endLocation = endLocations.get(endLocations.size() - 1);
				// Uses the real dong id when it is non-zero, otherwise falls back to the plain
				// dong id; the end location below follows the same rule.
				record.AddParameter(startLocation.GetInt("Key_LocationKey_nRealDongID") != 0 ? startLocation.GetInt("Key_LocationKey_nRealDongID") : startLocation.GetInt("Key_LocationKey_nDongID"), "IN");
				record.AddParameter(endLocation.GetInt("Key_LocationKey_nRealDongID") != 0 ? endLocation.GetInt("Key_LocationKey_nRealDongID") : endLocation.GetInt("Key_LocationKey_nDongID"), "IN");
				record.AddParameter(startLocation.GetInt("Key_LocationKey_nLiID"), "IN");
				record.AddParameter(endLocation.GetInt("Key_LocationKey_nLiID"), "IN");
				// Integer division before sending the total distance, so 12345 goes out as 1234
				// and any remainder below 10 is dropped.
				record.AddParameter(route.GetInt("Key_RouteKey_nTotalDistance")/10, "IN");  
				// The list holds the start, any via points and the end, so size minus two is the
				// via count: four entries send 2. A one-entry list sends -1.
				record.AddParameter(endLocations.size() - 2, "IN");  
				record.AddParameter(record.ToSPC(100), "OUT");
				record.AddParameter(0, "OUT");
				if (!execute2(record)) {
						return null;
				}
				Params params = new Params();
				// Output parameters (indices 0 and 1) and result columns (indices 0 to 3) are read
				// from separate sets, in the order they were added or returned.
				params.Set("Key_CallRcpChargeKey_sEtc", record.GetParameterValueString(0));
				params.Set("Key_CallRcpChargeKey_bAbleChange", record.GetParameterValueInt(1) == 1);
				int nCharge = record.GetValueInt(0);
				int nMinCharge = record.GetValueInt(1);
				int nMaxCharge = record.GetValueInt(2);
				int nType = record.GetValueInt(3);
				params.Set("Key_CallRcpChargeKey_nCharge", nCharge);
				// A minimum or maximum of zero or less is replaced by the base charge, so callers
				// always get a usable range; a maximum of 0 with a charge of 8000 gives a max of
				// 8000.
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
			// Columns are read by position 0 to 3, so their order must match the procedure's
			// result.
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
		try {
			if (!ensureConnected()) {
				return null;
			}  
			Logger.d("d2md_select_corporation_limit");
			RecordBuffer record = new RecordBuffer("d2md_select_corporation_limit");
			// Depends on Key_CallKey_nGNo already being in the cache; a missing key sends whatever
			// GetInt returns for it.
			record.AddParameter(cache.GetInt("Key_CallKey_nGNo"), "IN");  
			if (!execute2(record)) {  
				return null;  
			}
			Params params = new Params();

			// An empty column defaults to "0" before parsing. A non-numeric value makes parseInt
			// throw, which returns null through the catch.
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
			// Returns null only when the connection or the call fails, or when something throws;
			// otherwise it returns the first output value.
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
		try {
			if (!ensureConnected()) {
				return null;
			}
			Logger.d("d2md_select_customer_info_for_logi_app");  
			RecordBuffer record = new RecordBuffer("d2md_select_customer_info_for_logi_app_11"); 
			// Sends the installed app version name, so the server can answer per version.
			record.AddParameter(app.task.DeviceUtils.appVersionName(context), "IN");
			if (!execute2(record)) {  
				return null;
			}  
			Params params = new Params();

			// Every row overwrites the same keys, so only the last row's values survive. With no
			// rows the result is an empty Params rather than null.
			while (!record.IsEOF()) {
				params.Set("Key_LoginKey_nCNo", record.GetValueInt("nCNo"));
				params.Set("Key_MileageKey_nUser", record.GetValueInt("nMileage"));
				params.Set("Key_CallKey_nMinRcpMileage", record.GetValueInt("nMileageMinUse"));
				params.Set("Key_CallKey_nMaxRcpMileage", record.GetValueInt("nMaxUseMileage"));
				// A stored maximum of 0 becomes Integer.MAX_VALUE, so a zero from the server never
				// caps mileage use.
				if (params.GetInt("Key_CallKey_nMaxRcpMileage") == 0) {
					params.Set("Key_CallKey_nMaxRcpMileage", Integer.MAX_VALUE);
				}

				params.Set("Key_CallKey_nMinAccountMileage", record.GetValueInt("nWithdrawAbleMileage"));

				int nMinAccountMileage = params.GetInt("Key_CallKey_nMinAccountMileage");				
				// Account withdrawal is enabled only when the withdrawable minimum is above zero.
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
				// Columns 20 and 21 are read by position, so the column order of the result must
				// not change.
				params.Set("Key_AgreeKey_sOwner", record.GetValueString(20)); // 대표자 이름
				params.Set("Key_AgreeKey_sLocation", record.GetValueString(21)); // 사업장 소재지
				Logger.d("TEST sAgreeOwner= "+ record.GetValueString(20));
				Logger.d("TEST sAgreeLocation= "+ record.GetValueString(21));
				

				params.Set("Key_CallKey_bCancelRcp", record.GetValueInt("nUseCustomerCancel") == 1);
				params.Set("Key_CallKey_bReserveCancelRcp", record.GetValueInt("nUseCustomerCancelReserve") == 1);
				params.Set("Key_CallKey_bChangeRcpCharge", record.GetValueInt("nUseCustomerChangeCharge") == 1);
				params.Set("Key_CallKey_bUseMileage", record.GetValueInt("nUseMileage") == 1);

				params.Set("Key_CallKey_bUseApp", record.GetValueInt("nUseAbleGeneralApp") == 1);
				// Stores the raw integer, not a boolean comparison like the neighbouring flags.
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
				            
				// Always false here, whatever the server returns.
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
}
