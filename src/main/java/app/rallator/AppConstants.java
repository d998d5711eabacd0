package app.rallator;

import android.Manifest;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.res.ColorRes;
import app.res.Drawables;
import app.task.PackageEntry;

/**
 * The app's constants: the services and their call server, the encoder key, and the small types
 * that orders, payments, locations, dates and screens share.
 */
public final class AppConstants {

	/**
	 * The call server every service type connects to. A setting: it points at this machine, where
	 * the stand-in call server listens.
	 */
	public static final String CallServerIp = "127.0.0.1";
	public static final int CallServerPort = 9100;

	/**
	 * The HTTP services the app calls (place search and geocoding, routes, photo upload, store
	 * version, downloads) and the mail server. Settings: they point at this machine, where the
	 * stand-ins of stubs/start-http.sh listen. VersionQueryKey names the stored version query.
	 */
	public static final String HttpBaseUrl = "http://127.0.0.1:9180";
	public static final String SmtpHost = "127.0.0.1";
	public static final String SmtpPort = "9125";
	public static final String SmtpPassword = "receipt";
	public static final String VersionQueryKey = "select_store_version";

	/**
	 * The designated-driver service (product code "164d", service code "SC2"), and the same
	 * service in build mode. The alias code is the product code.
	 */
	public static final ServiceType RallaTor = new ServiceType(CallServerIp, CallServerPort, "164d", "SC2");
	public static final ServiceType RallaTorNew = new ServiceType(CallServerIp, CallServerPort, "164d", "SC2");
	/**
	 * The courier service (product code "173m", service code "SQ").
	 */
	public static final ServiceType SmartQuick = new ServiceType(CallServerIp, CallServerPort, "173m", "SQ");

	/**
	 * The key given to AppEncoder for the login challenge and the stored card numbers. A local
	 * value; the stand-in call server uses the same one.
	 */
	public static final String AppEncoderKey = "smartapp-local-encoder-key";

	/**
	 * How an order is placed. Its id travels as Key_ValueKey_INT and as the nSub of action 6.
	 */
	public enum CallType {
		Direct(0);

		public final int id;

		CallType(int id) {
			this.id = id;
		}

		/**
		 * Null for an unknown id.
		 */
		public static CallType get(int id) {
			for (CallType type : values()) {
				if (type.id == id)
					return type;
			}
			return null;
		}
	}

	/**
	 * The fee type chosen on the order sheet (Key_CallRcpKey_nFeeType, pref
	 * Key_SettingKey_bPrevPatymentType).
	 */
	public enum PaymentType {
		Cash(0),
		Card(1),
		CashCard(2),
		Corporation(3);

		public final int id;

		PaymentType(int id) {
			this.id = id;
		}

		/**
		 * An unknown id, like the 0 of an unset field, reads as Cash, the default fee type.
		 */
		public static PaymentType get(int id) {
			for (PaymentType type : values()) {
				if (type.id == id)
					return type;
			}
			return Cash;
		}
	}

	/**
	 * The pay type codes of the server (nPayType): 0 cash, 1 mileage, 2 credit, 114 card.
	 */
	public enum PaymentMethod {
		Cash(0, "현금"),
		Mileage(1, "마일리지"),
		Credit(2, "후불"),
		Card(114, "카드");

		public final int code;
		public final String title;

		PaymentMethod(int code, String title) {
			this.code = code;
			this.title = title;
		}

		/**
		 * An empty name for an unknown code.
		 */
		public static String getName(int code) {
			for (PaymentMethod method : values()) {
				if (method.code == code)
					return method.title;
			}
			return "";
		}
	}

	/**
	 * Location kinds: 1 start, 2 destination, 3 via, 4 home, 5 bookmark, 6 recent, 7 the rider's
	 * position.
	 */
	public enum LocationType {
		Start(1, "출발"),
		Dest(2, "도착"),
		Via(3, "경유"),
		Home(4, "집"),
		Bookmark(5, "즐겨찾기"),
		Recent(6, "최근"),
		Rider(7, "기사");

		public final int id;
		public final String title;

		LocationType(int id, String title) {
			this.id = id;
			this.title = title;
		}

		/**
		 * The prefix that keeps one kind's location keys apart inside a single Params, as in
		 * key(1) + "Key_LocationKey_sName".
		 */
		public static String key(int type) {
			return "Key_LocationTypeKey_" + type + "_";
		}

		/**
		 * The kind's label, or null for an unknown kind.
		 */
		public static String type(int type) {
			for (LocationType value : values()) {
				if (value.id == type)
					return value.title;
			}
			return null;
		}
	}

	/**
	 * Order states (Key_CallRcpKey_nState) as the lists show them. An unknown state has an empty
	 * name and the default row stroke.
	 */
	public static final class RequestState {

		// The order in which today's order counts are listed.
		public static final int[] states = {6, 8, 9, 10, 11, 15, 30, 35, 40};

		public static String name(int state) {
			switch (state) {
				case 6:
				case 8:
					return "대기";
				case 9:
					return "예약";
				case 10:
					return "접수";
				case 11:
				case 15:
					return "배차";
				case 30:
					return "운행";
				case 35:
					return "완료";
				case 40:
					return "취소";
				default:
					return "";
			}
		}

		public static int resource(int state) {
			switch (state) {
				case 6:
				case 8:
					return Drawables.history_rcp_state_ready;
				case 9:
					return Drawables.history_rcp_state_reserve;
				case 10:
					return Drawables.history_rcp_state_accept;
				case 11:
				case 15:
				case 30:
					return Drawables.history_rcp_state_driving;
				case 35:
					return Drawables.history_rcp_state_complete;
				case 40:
					return Drawables.history_rcp_state_cancel;
				default:
					return 0;
			}
		}

		public static int resource_stroke(int state) {
			switch (state) {
				case 6:
				case 8:
					return Drawables.history_rcp_state_ready_stroke;
				case 9:
					return Drawables.history_rcp_state_reserve_stroke;
				case 10:
					return Drawables.history_rcp_state_accept_stroke;
				case 11:
				case 15:
				case 30:
					return Drawables.history_rcp_state_driving_stroke;
				case 35:
					return Drawables.history_rcp_state_complete_stroke;
				case 40:
					return Drawables.history_rcp_state_cancel_stroke;
				default:
					return Drawables.history_rcp_state_default_stroke;
			}
		}

		public static int color(int state) {
			switch (state) {
				case 35:
					return ColorRes.c_222222;
				case 40:
					return ColorRes.c_ff5454;
				default:
					return (name(state).isEmpty()) ? ColorRes.black : ColorRes.colorAccent;
			}
		}
	}

	/**
	 * The install-mileage popup. HIDE_DIALOG is the in-memory Key_CallKey_bAppInstallMileage
	 * (false: not shown again this session); ABLE_DIALOG and DISABLE_DIALOG are the stored
	 * per-customer "disabled" flag (true: never shown again).
	 */
	public enum MileageDialogState {
		ABLE_DIALOG(false),
		HIDE_DIALOG(false),
		DISABLE_DIALOG(true);

		private final boolean value;

		MileageDialogState(boolean value) {
			this.value = value;
		}

		public boolean get() {
			return value;
		}
	}

	/**
	 * Whether a raise-fare query came from a push (FCM), from the screen (NORMAL), or must not run.
	 */
	public enum PushMode {
		NOT,
		NORMAL,
		FCM
	}

	public enum RepeatMode {
		ONCE,
		REPEAT
	}

	public enum RoundingMode {
		UP,
		ROUND,
		DOWN
	}

	public enum AnimatorKind {
		COLOR_ANIMATOR,
		SCALE_ANIMATOR
	}

	/**
	 * The map camera: idle, loading, or moved by the user.
	 */
	public enum LoadState {
		IDLE,
		LOAD,
		CHANGE
	}

	/**
	 * How wide the nearby-rider search goes: normal, wide, whole. get() is the width sent to
	 * d2md_select_near_rider; END stops the widening.
	 */
	public enum WidthLevel {
		NORMAL(0),
		WIDE(1),
		DOUBLE_WIDE(2),
		END(-1);

		private final int level;

		WidthLevel(int level) {
			this.level = level;
		}

		public int get() {
			return level;
		}
	}

	/**
	 * The mileage the order sheet allows: bounds, step, and whether the input is usable and shown.
	 */
	public static final class NumberSetting {
		public int min = 0;
		public int max = 0;
		public int unit = 0;
		public boolean enabled = false;
		public boolean visible = false;
	}

	/**
	 * The periods offered by the history and mileage screens; User is a period picked by date.
	 */
	public enum DateRange {
		Today("오늘"),
		Yesterday("어제"),
		Recent7Day("최근 7일"),
		LastWeek("지난주"),
		ThisMonth("이번 달"),
		LastMonth("지난 달"),
		Trimester("3개월"),
		HalfYear("6개월"),
		Recent1Month("최근 1개월"),
		Recent2Month("최근 2개월"),
		Recent3Month("최근 3개월"),
		Recent4Month("최근 4개월"),
		Recent5Month("최근 5개월"),
		Recent6Month("최근 6개월"),
		User("기간 설정");

		private final String title;

		DateRange(String title) {
			this.title = title;
		}

		public String title() {
			return title;
		}
	}

	/**
	 * Shared date formats. Like every SimpleDateFormat they are not thread-safe.
	 */
	public static final class DateFormats {
		public static final SimpleDateFormat Date = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		public static final SimpleDateFormat DateTimeMills = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.KOREA);
		public static final SimpleDateFormat DateTimeQuery = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		public static final SimpleDateFormat DashDate = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
		public static final SimpleDateFormat DashDateTimeMin = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
		public static final SimpleDateFormat DotDate = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
		public static final SimpleDateFormat DotDateMonth = new SimpleDateFormat("MM.dd", Locale.KOREA);
		public static final SimpleDateFormat DotDateTimeMin = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.KOREA);
		public static final SimpleDateFormat DotDateWeek = new SimpleDateFormat("yyyy.MM.dd (E)", Locale.KOREA);
		public static final SimpleDateFormat DotDateWeekTime = new SimpleDateFormat("yyyy.MM.dd (E) HH:mm", Locale.KOREA);
		public static final SimpleDateFormat KorDate = new SimpleDateFormat("yyyy년 M월 d일", Locale.KOREA);
		public static final SimpleDateFormat DateTimeMinAlarm = new SimpleDateFormat("M월 d일 a h시 mm분", Locale.KOREA);
		public static final SimpleDateFormat AmPmHourMin = new SimpleDateFormat("a h:mm", Locale.KOREA);
		public static final SimpleDateFormat TimeMin = new SimpleDateFormat("HH:mm", Locale.KOREA);
	}

	/**
	 * Runtime permissions asked together. An entry applies from its SDK level on.
	 */
	public static final class PermissionGroups {
		public static final PackageEntry[] AppInitialize = {
				new PackageEntry(Manifest.permission.ACCESS_FINE_LOCATION, Build.VERSION_CODES.M),
				new PackageEntry(Manifest.permission.ACCESS_COARSE_LOCATION, Build.VERSION_CODES.M),
				new PackageEntry(Manifest.permission.READ_CONTACTS, Build.VERSION_CODES.M),
				new PackageEntry(Manifest.permission.WRITE_CONTACTS, Build.VERSION_CODES.M),
				new PackageEntry(Manifest.permission.CALL_PHONE, Build.VERSION_CODES.M),
				new PackageEntry(Manifest.permission.READ_PHONE_STATE, Build.VERSION_CODES.M),
				new PackageEntry(Manifest.permission.POST_NOTIFICATIONS, Build.VERSION_CODES.TIRAMISU),
		};
		public static final PackageEntry[] Camera = {
				new PackageEntry(Manifest.permission.CAMERA, Build.VERSION_CODES.M),
		};
		// From Android 13 the media permission replaces the storage one, which is then never
		// granted.
		public static final PackageEntry[] Album = {
				(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
						? new PackageEntry(Manifest.permission.READ_MEDIA_IMAGES, Build.VERSION_CODES.TIRAMISU)
						: new PackageEntry(Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.M),
		};
		public static final PackageEntry[] ReadContacts = {
				new PackageEntry(Manifest.permission.READ_CONTACTS, Build.VERSION_CODES.M),
		};
	}

	/**
	 * The kinds an accident or damage report can have (Key_ReportKey_sType).
	 */
	public static final List<String> CallReportTypes = Arrays.asList("차량 사고", "차량 파손", "기타");

	private AppConstants() {
	}
}
