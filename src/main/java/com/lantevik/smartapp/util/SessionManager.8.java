package com.lantevik.smartapp.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lantevik.library.encoder.AppEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import auth.AuthToken;
import app.core2.AppUtils;
import core.Logger;
import app.core2.Packet2;
import app.core2.Params;
import app.core2.Point2;
import fragment.FragmentType;
import app.net.RecordBuffer;
import app.net.SocketClient;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.rallator.CallFragments;
import app.rallator.ServiceType;
import app.task.DeviceUtils;
import app.task.HandlerManager;

public class SessionManager {
	public static SessionManager instance;
	public static final Object Obj = new Object();

    public FirebaseAnalytics analytics;

	/**
	 * Volatile so that writes made in socket callbacks are visible to other threads without
	 * holding Obj.
	 */
	public volatile boolean initialized2;

	public Context context = null;

	public boolean initialized = false;

	public final ResultQueue packetCache = new ResultQueue();

	//network
	public SocketClient connection = null;

	public boolean running = false;

    //서비스 타입
    public ServiceType serviceType = null;

    //app 인증 코드
    public String randomCode = "";

    public String mPhone = "";

	//user
	public final Params cache = new Params();

    public LocationTracker eventListener = null;
    public AuthToken dataStore = null;
    public SmartAppDbHelper reservationManager = null;
    public CacheDirectory fileCache = null;

	/**
	 * A single thread runs queued tasks one at a time, in the order they were submitted.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	public String appUiType = "A";
	public String appUiType1 = "";

	public boolean buildMode = false;

	public void start(ServiceType serviceType) {
        if (serviceType == null) {
            return;
        }

        // Switching to a different service type stops the running session first. This happens
        // outside the lock, because stop takes Obj itself. After stop clears running, the start
        // below can proceed.
        if (this.serviceType != null && this.serviceType != serviceType) {
            stop();
        }
        // Obj serializes start, stop and sync_li_id against one another.
        synchronized (Obj) {
            try {
                // Start does nothing until initialized is set, and does nothing while a session is
                // running, so calling it again with the same type is a no-op.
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
                // Running is already true at this point, so stop actually tears down whatever part
                // of the startup succeeded.
                stop();
            }
        }
	}

	public void stop() {
        synchronized (Obj) {
            try {
                if (!initialized || !running) {
                    return;
                }
                this.running = false;

                //Network
                stopCommunication();

                // Clearing the connection flag, service type and pending replies lets the next
                // start begin from scratch. A null service type makes handleAuthRequest answer
                // with the missing-service message.
                initialized2 = false;
                serviceType = null;
                packetCache.clear();
            } catch (Throwable e) {
                Logger.e(e);
                onLogEvent(context, "ERROR", "ETC", "MainApp.stop", "", "", 0, "", 0, e.toString());
            }
        }
	}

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
        // Replaces the placeholders @1 to @6 with the app name and stored agreement values.
        // Returns an empty string if anything throws, including a null value.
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

	public final String getRecommendPopupMent() {
		try {
			// Returns an empty string when not connected, when the query fails, or on any error.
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

	public ArrayList<Params> d2md_select_order_list(ArrayList<Integer> incomingTNo) {
		try {
			Logger.d("d2md_select_order_list_7");

			RecordBuffer dm = new RecordBuffer("d2md_select_order_list_7");

			// Returns null when the query fails or throws. Returns an empty list when no row is
			// kept.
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
					dm.MoveNext();
					continue;
				}

				bundle = new Params();

				bundle.Set("Key_CallRcpKey_nTNo", nTNo);

				bundle.Set("Key_CallRcpKey_sDate", dm.GetValueString("sDate"));

				//오늘
				bundle.Set("Key_CallRcpKey_bToday", true);

				//출발지
                String sStartGu = AddressUtils.trim(dm.GetValueString("sStartGu"));
                String sStartName = AddressUtils.name(sStartGu, AddressUtils.trim(dm.GetValueString("sStart")));
                bundle.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sName", sStartName);
                bundle.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sStartGu, sStartName));

                // Server positions are converted from Bessel to WGS84 before they are stored.
                Point2 wgsPoint = AddressUtils.besselToWGS84(dm.GetValueInt("nStartPosX"), dm.GetValueInt("nStartPosY"));
                bundle.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosX", wgsPoint.nPosX);
                bundle.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nPosY", wgsPoint.nPosY);
				bundle.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nRealDongID", dm.GetValueInt("nStartRealDongID"));
				bundle.Set(AppConstants.LocationType.key(1) + "Key_LocationKey_nDongID", dm.GetValueInt("nStartRealDongID"));

				//목적지
                String sDestGu = AddressUtils.trim(dm.GetValueString("sDestGu"));
                String sDestName = AddressUtils.name(sDestGu, AddressUtils.trim(dm.GetValueString("sDestGu")));
                bundle.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sName", sDestName);
                bundle.Set(AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress", AppUtils.formatJoinString(" ", sDestGu, sDestName));

                wgsPoint = AddressUtils.besselToWGS84(dm.GetValueInt("nDestPosX"), dm.GetValueInt("nDestPosY"));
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

                // A card type of 114 replaces the pay type with 114. Any other card type keeps the
                // row's nPayType.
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

				// A failed reservation lookup is only logged, and the row is still added without
				// reservation data.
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

    public static void setServiceConnected(SessionManager manager, boolean connected) {
        manager.initialized2 = connected;
    }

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
        public AppListener() {}

        @Override
        public void OnNotConnectService() {
            // A lost service and a reconnect both drop the connected flag and discard pending
            // replies, so no waiting caller gets a stale packet.
            try {
                setServiceConnected(SessionManager.this, false);
                getPacketCache(SessionManager.this).clear();
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        @Override
        public void OnReConnect() {
            try {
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
                // Replies whose subtype the cache is waiting for are queued for the waiting caller
                // and are never dispatched below. This check comes before the type checks, so a
                // queued subtype never reaches the handlers.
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
         * logins cannot queue this again.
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
         * The handlers synchronize on this listener, so login, auth and location handling never
         * overlap for one listener.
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
                    // Switching back is tried only when a previous company and customer number are
                    // both nonzero and at least one of them differs from what the server returned.
                    if (lastCompanyId != 0 && lastCNo != 0 && (lastCompanyId != nCompanyId || lastCNo != nCNo)) {
                        list = SessionManager.this.d2md_change_customer_cno();
                        if (list != null && list.size() > 0) {
                            for (Params loginInfo : list) {
                                // When the server returns a list, the switch is attempted only if
                                // the previous account appears in it. Otherwise successChangeCno
                                // stays false and the new numbers are stored.
                                if (lastCompanyId == loginInfo.GetInt("Key_LoginKey_nCompanyId") && lastCNo == loginInfo.GetInt("Key_LoginKey_nCNo")) {
                                    // Each attempt is followed by a 300 ms pause, with at most one
                                    // retry. That can block this synchronized handler for up to
                                    // 600 ms.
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
                            successChangeCno = SessionManager.this.app_change_cno(lastCompanyId, lastCNo);
                            DeviceUtils.sleep(300L);

                            if (!successChangeCno) {
                                successChangeCno = SessionManager.this.app_change_cno(lastCompanyId, lastCNo);
                                DeviceUtils.sleep(300L);
                            }
                        }
                    }

                    // The stored numbers are replaced only when switching back did not succeed.
                    // After a successful switch, the previous account is kept.
                    if (!successChangeCno) {
                        getUserOf(SessionManager.this).Set("Key_LoginKey_nCompanyId", nCompanyId);
                        getUserOf(SessionManager.this).Set("Key_LoginKey_nCNo", nCNo);
                    }

                    //로그인 성공 메세지
                    message = getContext(SessionManager.this).getString(StringRes.app_message_success_login);
                    // The flag is set before the finally block reads it, so message 2 carries true
                    // on success.
                    setServiceConnected(SessionManager.this, true);
                    getExecutor(SessionManager.this).execute(() -> failAndShutdown());
                }
            } catch (Throwable e) {
                Logger.e(e);
                setServiceConnected(SessionManager.this, false);

                //로그인 실패 메세지
                message = getContext(SessionManager.this).getString(StringRes.app_message_fail_login);
            } finally {
                // This always runs, so message 2 is posted on success, on a rejected login and on
                // an exception, each time with the current flag and message.
                bundle = new Bundle();
                bundle.putBoolean("Key_ValueKey_BOOLEAN", isServiceConnected(SessionManager.this));

                //로그인 메세지
                bundle.putString("Key_ValueKey_STRING", message);

                HandlerManager.getInstance().sendMessage(2, bundle);
            }
        }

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
                        // The device number is looked up only while mPhone is empty, and is kept
                        // for later requests.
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

                    // The phone number is written as EUC-KR bytes from offset 0, followed by a
                    // zero terminator. The buffer must be longer than the encoded number. If it is
                    // not, the copy throws, the outer catch logs it, and nothing is sent.
                    byte[] b = mPhone.getBytes("EUC-KR");
                    System.arraycopy(b, 0, packet.szData, 0, b.length);
                    packet.szData[b.length] = 0;

                    //암호화 사용 시
                    AppEncoder.EncodeAuthInfo(packet.szData, true);
                    getSocket(SessionManager.this).AsyncSendBinary(3, 11, packet.szData, packet.nSize, 0, packet.nTranID);
                } else if (packet.nSubType == 1) {
                    //로그인 정보
                    RecordBuffer send = new RecordBuffer();
                    // Columns are added as code, app type, app version, OS, token. A null token
                    // becomes empty, so five columns are always sent.
                    send.AddCol(getRallaTorCode(SessionManager.this));

                    send.AddCol(getServiceTypeOf(SessionManager.this).appType);
                    send.AddCol(DeviceUtils.appVersionName(getContext(SessionManager.this)));

                    AuthToken token = getTokenOf(SessionManager.this);

                    String sToken = token.getToken();
                    if (sToken == null) {
                        sToken = "";
                    }


					send.AddCol("ANDROID" + Build.VERSION.RELEASE);

                    send.AddCol(sToken);
                    // Only whether a token exists is logged, never its value.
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

        public final synchronized void handleLocationResult(final Packet2 packet) {
            try {
                RecordBuffer recv = new RecordBuffer(packet.szData, packet.nSize);

                Params location = new Params();
                // UID
                location.Set("Key_LocationKey_nUID", recv.GetValueInt(0));

                //POI
                String poi = recv.GetValueString(2);
                // Each field is set only when it is non-empty, so a missing value leaves its key
                // absent instead of storing an empty string.
                if (!TextUtils.isEmpty(poi)) {
                    location.Set("Key_LocationKey_sPoi", poi);
                }

                // 전체 주소
                String sFullAddress = recv.GetValueString(3);
                if (!TextUtils.isEmpty(sFullAddress)) {
                    location.Set("Key_LocationKey_sFullAddress", sFullAddress);
                }

                // 주소
                String sAddress = AddressUtils.formatAddress(sFullAddress);
                if (!TextUtils.isEmpty(sAddress)) {
                    location.Set("Key_LocationKey_sAddress", sAddress);
                }

                // 명칭
                String sName = AddressUtils.formatLocation(sFullAddress);
                if (!TextUtils.isEmpty(sName)) {
                    location.Set("Key_LocationKey_sName", sName);
                }

                // 지번
                String jibun = AddressUtils.formatJibun(sFullAddress);
                if (!TextUtils.isEmpty(jibun)) {
                    location.Set("Key_LocationKey_sJiBun", jibun);
                }

                // 도로명 주소
                String roadAddress = AddressUtils.formatAddress(recv.GetValueString(4));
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
                    sDong = AddressUtils.formatDong(sFullAddress);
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
}
