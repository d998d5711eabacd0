/*
 * Static helpers for an Android app: app version lookup, in-place styling of a
 * SpannableStringBuilder, screen and system-bar sizes, soft-keyboard control, network state and
 * device identifiers. The identifier methods deviceId, macAddress and phoneNumber each try a
 * platform source first. Then they fall back to values kept in the default SharedPreferences, and
 * deviceId and macAddress generate and persist a random 12-character code with
 * RandomStringGenerator when nothing usable exists. The phone-number key is shared:
 * isTestPhoneNumber writes it, initPhoneNumber blanks it, and phoneNumber(Context) reads it and
 * normalizes it through phoneNumber(String). Most methods catch Throwable and return a neutral
 * value (0, "", false or their input) instead of throwing.
 */
package app.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.core.AppStrings;
import app.config.AppConfig;
import androidx.core.content.ContextCompat;

import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;

public class DeviceUtils {

	public static final int appVersionCode(Context context) {
		try {
			// Any failure, including an unknown package name, gives 0, so callers cannot tell a
			// failed lookup from a stored version code of 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (java.lang.Throwable e) {
			return 0;
		}
	}

	public static final String appVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (java.lang.Throwable e) {
			// A failed lookup returns an empty string rather than null.
			return "";
		}
	}

	/**
	 * 텍스트에 배경색을 적용 (applyAll이 false이면 처음 텍스트에만 적용)
	 */
	public static SpannableStringBuilder applyTextBackgroundColor(SpannableStringBuilder spannable, String text, int color, boolean applyAll) {
		// Spans are added to the builder passed in, and that same builder is returned; a null text
		// throws inside the try and leaves the builder unchanged.
		try {
			String string = spannable.toString();
			int start = string.indexOf(text);
			while (start >= 0) {
				spannable.setSpan(new BackgroundColorSpan(color), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (applyAll == true) {
					// Advancing by one instead of by text.length() lets matches overlap: in "aaa"
					// with text "aa", spans cover 0–2 and 1–3. The bound check ends the loop after
					// the last index, which also stops an empty text, since it matches at every
					// position.
					start++;
					if (start >= string.length()) {
						break;
					}
					start = string.indexOf(text, start);
				} else {
					break;
				}
			}
		} catch (java.lang.Throwable e) {
		}
		return spannable;
	}

	/**
	 * 텍스트에 색상을 적용 (applyAll이 false이면 처음 텍스트에만 적용)
	 */
	public static SpannableStringBuilder applyTextColor(SpannableStringBuilder spannable, String text, int color, boolean applyAll) {
		try {
			String string = spannable.toString();
			int start = string.indexOf(text);
			while (start >= 0) {
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps characters inserted later at either edge of a
				// match outside the colour span.
				spannable.setSpan(new ForegroundColorSpan(color), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (applyAll == true) {
					start++;
					if (start >= string.length()) {
						break;
					}
					start = string.indexOf(text, start);
				} else {
					break;
				}
			}
		} catch (java.lang.Throwable e) {
		}
		return spannable;
	}

	/**
	 * 텍스트에 size를 적용 (applyAll이 false이면 처음 텍스트에만 적용)
	 */
	public static SpannableStringBuilder applyTextSize(SpannableStringBuilder spannable, String text, int size, boolean applyAll) {
		try {
			String string = spannable.toString();
			int start = string.indexOf(text);
			while (start >= 0) {
				// The one-argument AbsoluteSizeSpan treats size as pixels, not dp or sp.
				spannable.setSpan(new AbsoluteSizeSpan(size), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (applyAll == true) {
					start++;
					if (start >= string.length()) {
						break;
					}
					start = string.indexOf(text, start);
				} else {
					break;
				}
			}
		} catch (java.lang.Throwable e) {
		}
		return spannable;
	}

	/**
	 * 텍스트에 strikethrough를 적용 (applyAll이 false이면 처음 텍스트에만 적용)
	 */
	public static SpannableStringBuilder applyTextStrikethrough(SpannableStringBuilder spannable, String text, boolean applyAll) {
		try {
			String string = spannable.toString();
			int start = string.indexOf(text);
			while (start >= 0) {
				spannable.setSpan(new StrikethroughSpan(), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (applyAll == true) {
					start++;
					if (start >= string.length()) {
						break;
					}
					start = string.indexOf(text, start);
				} else {
					break;
				}
			}
		} catch (java.lang.Throwable e) {
		}
		return spannable;
	}

	/**
	 * 텍스트에 style을 적용 (applyAll이 false이면 처음 텍스트에만 적용)
	 */
	public static SpannableStringBuilder applyTextStyle(SpannableStringBuilder spannable, String text, int style, boolean applyAll) {
		try {
			String string = spannable.toString();
			int start = string.indexOf(text);
			while (start >= 0) {
				// style is handed straight to StyleSpan, so it takes Typeface style constants such
				// as Typeface.BOLD.
				spannable.setSpan(new StyleSpan(style), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (applyAll == true) {
					start++;
					if (start >= string.length()) {
						break;
					}
					start = string.indexOf(text, start);
				} else {
					break;
				}
			}
		} catch (java.lang.Throwable e) {
		}
		return spannable;
	}

	/**
	 * 텍스트에 underLine을 적용 (applyAll이 false이면 처음 텍스트에만 적용)
	 */
	public static SpannableStringBuilder applyTextUnderLine(SpannableStringBuilder spannable, String text, boolean applyAll) {
		try {
			String string = spannable.toString();
			int start = string.indexOf(text);
			while (start >= 0) {
				spannable.setSpan(new UnderlineSpan(), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (applyAll == true) {
					start++;
					if (start >= string.length()) {
						break;
					}
					start = string.indexOf(text, start);
				} else {
					break;
				}
			}
		} catch (java.lang.Throwable e) {
		}
		return spannable;
	}

	public static final boolean checkPhoneNumberUseAgree(Context context) {
		try {
			// Reads the flag written by onPhoneNumberUseAgree; a missing key or unreadable
			// preferences count as not agreed.
			return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("AbstractKey_AndroidKey_bPhoneNumberUseAgree", false);
		} catch (java.lang.Throwable e) {
			return false;
		}
	}

	@SuppressLint("MissingPermission")
	public static final String deviceId(Context context) {
		StringBuilder resources = new StringBuilder();
		try {
			// The uppercased ANDROID_ID is preferred, and the preference fallback below runs only
			// when it is null or empty.
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(deviceId)) {
				resources.append(deviceId.toUpperCase());
			}
			if (TextUtils.isEmpty(resources)) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				deviceId = preferences.getString("AbstractKey_AndroidKey_sDeviceID", "");
				if (TextUtils.isEmpty(deviceId)) {
					// The first call without an ANDROID_ID creates a 12-character code from A–Z
					// and 0–9 and commits it, so later calls and restarts return the same id until
					// app data is cleared.
					deviceId = new RandomStringGenerator(12, new SecureRandom(), "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789").nextString();
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("AbstractKey_AndroidKey_sDeviceID", deviceId);
					editor.commit();
				}
				resources.append(deviceId);
			}
		} catch (java.lang.Throwable e) {
		}
		// If anything throws, whatever was appended so far is returned, which may be an empty
		// string.
		return resources.toString();
	}

	public static int[] displaySize(Context context) {
		// The result is {width, height} in pixels and stays {0, 0} if the display cannot be read.
		int[] size = new int[2];
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (AppConfig.IMMERSIVE) {
				// With AppConfig.IMMERSIVE set, the real metrics are reported, and these include
				// the system-bar areas.
				display.getRealMetrics(metrics);
				size[0] = metrics.widthPixels;
				size[1] = metrics.heightPixels;
			} else {
				display.getMetrics(metrics);
				int width = metrics.widthPixels;
				int height = metrics.heightPixels;
				// getMetrics gives the area available to the app, and getRealMetrics then
				// overwrites the same object with the full size, so width and height must be
				// copied out first.
				display.getRealMetrics(metrics);
				int realHeight = metrics.heightPixels;
				int statusBarHeight = statusBarHeight(context);
				int navigationBarHeight = navigationBarHeight(context);
				// Example: real height 2400, app height 2280 and navigation bar 120 give diff 120,
				// so a 63-pixel status bar is removed and the height becomes 2217; any other diff
				// keeps 2280.
				int diff = realHeight - height;
				// 차이가 없거나 네비게이션 바 높이뿐이면 상태 바 높이를 제외
				if (diff == 0 || diff == navigationBarHeight) {
					height -= statusBarHeight;
				}
				size[0] = width;
				size[1] = height;
			}
		} catch (java.lang.Throwable e) {
		}
		return size;
	}

	public static Looper getLooper() {
		Looper looper = Looper.myLooper();
		// Handlers built on this looper dispatch on the calling thread when it has a looper,
		// otherwise on the main thread.
		return looper == null ? Looper.getMainLooper() : looper;
	}

	public static final void hideSoftInputFromWindow(Context context, IBinder windowToken, int flags) {
		try {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, flags);
		} catch (java.lang.Throwable e) {
		}
	}

	public static final void initPhoneNumber(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		// Blanking the stored number makes phoneNumber(Context) fall back to the telephony line
		// number; commit writes synchronously on the calling thread.
		editor.putString("AbstractKey_AndroidKey_sPhoneNumber", "");
		editor.commit();
	}

	public static boolean isTestPhoneNumber(Context context, String ph) {
		try {
			// The number is compared exactly, without phoneNumber(String) normalization, to the
			// admin_phone_number resource. On a match it is stored under the key that
			// phoneNumber(Context) reads first, so later calls return it.
			if (context.getString(AppStrings.admin_phone_number).equals(ph)) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("AbstractKey_AndroidKey_sPhoneNumber", ph);
				editor.commit();
				return true;
			}
		} catch (java.lang.Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	@SuppressLint("MissingPermission")
	public static final String macAddress(Context context) {
		try {
			// The Wi-Fi manager address is used only when ACCESS_WIFI_STATE is granted; its colons
			// are removed and it is uppercased.
			if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
				String macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
				macAddress = macAddress.replace(":", "").toUpperCase().trim();
				// An empty result, or one containing ten zeros in a row, is rejected, and the
				// wlan0 interface is tried next.
				if (!TextUtils.isEmpty(macAddress) && !macAddress.contains("0000000000")) {
					return macAddress;
				}
			}
			String wlan0Address = macAddress("wlan0");
			// When wlan0 also gives nothing usable, a random 12-character code is generated once
			// and persisted under its own key, separate from the deviceId code.
			if (TextUtils.isEmpty(wlan0Address) || wlan0Address.contains("0000000000")) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				String macAddress = preferences.getString("AbstractKey_AndroidKey_sMacAddress", "");
				if (TextUtils.isEmpty(macAddress)) {
					macAddress = new RandomStringGenerator(12, new SecureRandom(), "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789").nextString();
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("AbstractKey_AndroidKey_sMacAddress", macAddress);
					editor.commit();
				}
				return macAddress;
			} else {
				return wlan0Address;
			}
		} catch (java.lang.Throwable e) {
			// An exception at any step returns an empty string without trying the later fallbacks.
			return "";
		}
	}

	public static int navigationBarHeight(Context context) {
		try {
			Resources resources = context.getResources();
			// The platform dimension navigation_bar_height is looked up by name; if the resource
			// is missing, the result is 0.
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
		} catch (java.lang.Throwable e) {
			return 0;
		}
	}

	@SuppressLint("MissingPermission")
	public static boolean networkConnected(Context context) {
		try {
			// Without ACCESS_NETWORK_STATE the method reports false, just as it does when there is
			// no active network.
			if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
				NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (activeNetwork == null) {
					return false;
				}
				if (activeNetwork.isConnected()) {
					if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
						WifiManager wifi = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
						WifiInfo info = wifi.getConnectionInfo();
						// getRssi is in dBm; -90 itself counts as too weak, while -89 passes.
						int rssi = info.getRssi();
						// 신호가 약한 Wi-Fi는 연결되지 않은 것으로 처리
						if (rssi <= -90) {
							return false;
						}
					}
					// Mobile and other non-Wi-Fi connections pass without any signal check.
					return true;
				}
			}
		} catch (java.lang.Throwable e) {
		}
		return false;
	}

	public static final boolean onPhoneNumberUseAgree(Context context) {
		try {
			// The agreement flag is stored only when READ_PHONE_STATE is already granted;
			// otherwise nothing is written and false is returned.
			if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("AbstractKey_AndroidKey_bPhoneNumberUseAgree", true);
				editor.commit();
				return true;
			}
		} catch (java.lang.Throwable e) {
		}
		return false;
	}

	@SuppressLint("MissingPermission")
	public static final String phoneNumber(Context context) {
		String phoneNumber = "";
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// A stored number, normalized by phoneNumber(String), takes priority over the
			// telephony lookup.
			phoneNumber = phoneNumber(preferences.getString("AbstractKey_AndroidKey_sPhoneNumber", ""));
		} catch (java.lang.Throwable e) {
			phoneNumber = "";
		}
		try {
			if (!TextUtils.isEmpty(phoneNumber)) {
				return phoneNumber;
			}
			if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				// A non-empty line number is normalized, but it is not written back to
				// preferences, so each call repeats the lookup.
				phoneNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
				if (!TextUtils.isEmpty(phoneNumber)) {
					phoneNumber = phoneNumber(phoneNumber);
				}
			}
			// getLine1Number may return null, which is turned into an empty string here.
			return phoneNumber == null ? "" : phoneNumber;
		} catch (java.lang.Throwable e) {
			return "";
		}
	}

	public static final void showSoftInput(Context context, View view) {
		try {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
		} catch (java.lang.Throwable e) {
		}
	}

	public static int statusBarHeight(Context context) {
		try {
			Resources resources = context.getResources();
			// Same by-name lookup as navigationBarHeight, here for status_bar_height; a missing
			// resource gives 0.
			int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
			return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
		} catch (java.lang.Throwable e) {
			return 0;
		}
	}

	/**
	 * 국가번호(+82, 82)를 국내 형식(0)으로 바꾸고 공백과 '-'를 제거
	 */
	public static String phoneNumber(String phone) {
		try {
			// Example: "+82 2-123-4567" is stripped to "+8221234567" and becomes "021234567";
			// "8221234567" reaches the same result through the second branch.
			phone = phone.replace(" ", "").replace("-", "").trim();
			if (!TextUtils.isEmpty(phone)) {
				// A stripped value shorter than three characters makes subSequence throw, and the
				// catch returns that stripped value as it is; a null input comes back as null.
				if (phone.subSequence(0, 3).equals("+82")) {
					phone = "0" + phone.substring(3);
				} else if (phone.startsWith("82")) {
					phone = "0" + phone.substring(2);
				}
				phone = phone.replace(" ", "").replace("-", "").trim();
			}
		} catch (java.lang.Throwable e) {
		}
		return phone;
	}

	public static final String macAddress(String interfaceName) {
		try {
			// The first interface whose name matches, ignoring case, decides the result; if none
			// matches, the result is an empty string.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase(interfaceName)) {
					continue;
				}
				byte[] mac = intf.getHardwareAddress();
				if (mac == null) {
					return "";
				}
				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) {
					// Masking with 0xFF turns a signed byte such as -1 into 255, printed "FF", so
					// six bytes give twelve hex digits with no separators.
					buf.append(String.format("%02X", aMac & 0xFF));
				}
				return buf.toString().toUpperCase();
			}
		} catch (java.lang.Throwable e) {
		}
		return "";
	}

	public static final void keepScreen(Activity activity) {
		try {
			// The flag stays on this window until cleared, keeping the screen on while the
			// activity is visible.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (java.lang.Throwable e) {
		}
	}

	public static void sleep(final long time) {
		try {
			// An InterruptedException ends the sleep early and is swallowed.
			Thread.sleep(time);
		} catch (java.lang.Throwable e) {
		}
	}
}
