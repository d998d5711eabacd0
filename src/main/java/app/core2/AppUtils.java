/*
 * Static helpers with no shared state: distance math and formatting, int/byte conversion, number
 * and phone formatting, string joining, network and MAC lookups, dialing, density conversion and
 * random key choice. The coordinate overload of FormatGetDistance feeds GetDistanceMeter into the
 * int overload. formatJoinCData reads through Params.GetString, so it inherits that method's
 * trimming and empty-string default. Most failures are caught and then logged or printed, and the
 * caller gets a default value instead of an exception.
 */
package app.core2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.TypedValue;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * NewApi is suppressed for the whole class, which covers the checkSelfPermission call in MakeCall.
 */
@SuppressLint("NewApi")
public class AppUtils {
	
	public static String FormatGetDistance(int x1, int y1, int x2, int y2)
	{
		return FormatGetDistance(AppUtils.GetDistanceMeter(x1, y1, x2, y2));
	}
	
	@SuppressLint("DefaultLocale")
	public static String FormatGetDistance(int nDistance)
	{
		String buf;
		
		// Example: 999 gives "999m", 2000 gives "2km", 1500 gives "1.50km" and 12340 gives
		// "12.3km"; negative values take the first branch, and the decimal separator follows the
		// default locale.
		if (nDistance < 1000)
			buf = String.format("%dm", nDistance);
		else if (nDistance % 1000 == 0)
			buf = String.format("%dkm", nDistance / 1000);
		else if (nDistance < 10000)
			buf = String.format("%.2fkm", nDistance / 1000.0);
		else
			buf = String.format("%.1fkm", nDistance / 1000.0);
		
		return buf;
	}
	
	public static byte[] intToByteArray(final int integer) {
	    // Writes the value as four big-endian bytes, so 258 becomes {0, 0, 1, 2}.
	    ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
	    buff.putInt(integer);
	    buff.order(ByteOrder.BIG_ENDIAN);  // Optional, the initial order of a byte buffer is always BIG_ENDIAN.
	    return buff.array();              
	}
	
	public static int byteArrayToInt(byte[] arr) {
	    // Arrays longer than four bytes yield 0; shorter ones are read as the low-order bytes, so
	    // {1, 2} gives 258 and an empty array gives 0.
	    if (arr.length > (Integer.SIZE / 8))
	        return 0;

	    int pos = (arr.length - 1);
	    int tmp = 0;

	    for (int i = 0; i < arr.length; i++) {
	        // Masking with 0xFF stops sign extension, so byte -1 adds 255 instead of setting every
	        // higher bit.
	        tmp |= (0x000000FF & arr[i]) << ((pos - i) * 8);
	    }

	    return tmp;
	}
	
	public static String FormatNumber(int value)
	{
		return FormatNumber(String.valueOf(value));
	}
	
	public static String FormatNumber(String value)
	{
		if (TextUtils.isEmpty(value))
			return "0";
		
		// Commas are stripped before parsing and the pattern keeps no fraction digits, so
		// "1234567" gives "1,234,567" and "1234.6" gives "1,235"; null or empty input returns "0",
		// and unparseable input returns an empty string.
		NumberFormat formatter = new DecimalFormat("###,###");
		try
		{
			return formatter.format(Double.parseDouble(value.replace(",", "")));
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		return "";
	}
	
	public static boolean isNumberic(String value)
	{
		// Sign and integer digits are optional, so "-3.14", ".5" and "+" match while "1." does
		// not.
		return value.matches("[+-]?\\d*(\\.\\d+)?");
	}
	
	public static int GetDistanceMeter(int x1, int y1, int x2, int y2)
	{
		// A coordinate equal to zero is treated as missing and yields 0.
		if (x1 == 0 || y1 == 0 || x2 == 0 || y2 == 0)
			return 0;
		
        final double latitudeDistance = (y2 - y1) * 0.111306481340166;
        
        // The x difference is scaled by the cosine of the scaled y sum, the two components are
        // combined by Pythagoras, and the result is truncated to int.
        double longitude = (y2 + y1) * 0.000000008726638;
        final double longitudeDistance = (x2 - x1) * Math.cos(longitude) * 0.111306481340166;
        return (int)Math.sqrt((latitudeDistance * latitudeDistance) + (longitudeDistance * longitudeDistance));
	}
	
	public static boolean IsInternetActive(Context context)
	{
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = connectivity.getActiveNetworkInfo();
			// No active network reports offline; if an exception is thrown, it is logged and the
			// method then reports online.
			if (network == null)
			{
				Logger.debug("Active Network Info is Null : Disable Network");
				
				return false;
			}
			
			return network.isConnected();
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
		
		return true;
	}
	
	public static String GetMacAddress(String interfaceName)
	{
		String format = "";
		List<NetworkInterface> interfaces;
		
		try
		{
			interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces)
			{
				if (interfaceName != null)
				{
					// A null name accepts the first interface with a hardware address; otherwise
					// names match case-insensitively.
					if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
				}
				
				byte[] mac = intf.getHardwareAddress();
				if (mac == null) continue;
				
				StringBuilder buf = new StringBuilder();
				// Each byte becomes two uppercase hex digits and a colon, and the trailing colon
				// is then dropped, giving text like "0A:1B:2C".
				for (int idx = 0; idx < mac.length; idx++)
					buf.append(String.format("%02X:", mac[idx]));
				
				if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
				format = buf.toString();
	            // An empty address keeps the search going; no match or a listing failure returns
	            // the empty string.
	            if (format != null && format.length() > 0)
	            	return format;
			}

		}
		catch (SocketException e) {
			e.printStackTrace();
		}
		return format;
	}
	
	public static void KillProcess(Activity activity)
	{
        try
        {
        	activity.finish();
        	
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        catch (Throwable e)
        {
        	Logger.error(e);
        }
	}
	
	public static void MakeCall(Context context, String number)
	{
		try
		{
			// Without the call permission the method returns silently; ACTION_CALL places the call
			// directly instead of opening a dialer.
			if (PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(Manifest.permission.CALL_PHONE))
				return;
			
			Intent callIntent = new Intent(Intent.ACTION_CALL);
	        callIntent.setData(Uri.parse("tel:" + number));
	        context.startActivity(callIntent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	public static float pxToDp(Context context, float px){
        // Divides by display density, so 10 px at density 2.0 gives 5 dp; dpToPx applies the
        // reverse through applyDimension.
        float densityDpi = context.getResources().getDisplayMetrics().density;
        return px/densityDpi;
	}
	
	public static float dpToPx(Context context, float dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	
	// Picks one of several API keys at random
	public static String GetDaumLocalKey()
	{
		// The cast yields 0 to 3 with equal chance; 3 falls through to the last string.
		int nTemp = (int)(Math.random() * 4);
		
		if (nTemp == 0)
			return "YOUR_DAUM_LOCAL_KEY_1";
		else if (nTemp == 1)
			return "YOUR_DAUM_LOCAL_KEY_2";
		else if (nTemp == 2)
			return "YOUR_DAUM_LOCAL_KEY_3";
		
		return "YOUR_DAUM_LOCAL_KEY_4";
	}
	
	// Picks one of several API keys at random
	public static String GetDaumMapKey()
	{
		int nTemp = (int)(Math.random() * 4);
		
		if (nTemp == 0)
			return "YOUR_DAUM_MAP_KEY_1";
		else if (nTemp == 1)
			return "YOUR_DAUM_MAP_KEY_2";
		else if (nTemp == 2)
			return "YOUR_DAUM_MAP_KEY_3";
		
		return "YOUR_DAUM_MAP_KEY_4";
	}
	
	public static String formatJoinCData(Params params, String strToken, String... strKeys)
	{
		if (params == null || strKeys == null || strKeys.length <= 0)
			return "";
		
		StringBuilder buf = new StringBuilder();
		
		for(String key : strKeys)
		{
			// Absent keys come back as empty strings, so they are skipped the same way as empty
			// values.
			String value = params.GetString(key);
			
			if (TextUtils.isEmpty(value))
				continue;
			
			// The token goes only between values and not after text that already ends with it; the
			// final trim also strips the token's spaces at either end, so ", " with "x" and "y"
			// gives "x, y".
			if (buf.length() > 0 && buf.toString().endsWith(strToken) == false)
				buf.append(strToken);
			
			buf.append(value);
		}
		
		return buf.toString().trim();
	}
	
	public static String formatJoinString(String strToken, String... strKeys)
	{
		if (strKeys == null || strKeys.length <= 0)
			return "";
		
		StringBuilder buf = new StringBuilder("");
		
		for(String key : strKeys)
		{
			if (TextUtils.isEmpty(key))
				continue;
			
			// Joins the strings themselves and also omits the token when the next string starts
			// with it, so "/" with "a" and "/b" gives "a/b".
			if (buf.length() > 0 && buf.toString().endsWith(strToken) == false && key.startsWith(strToken) == false)
				buf.append(strToken);
			
			buf.append(key);
		}
		
		return buf.toString().trim();
	}
	
	 public static String formatNoDash(String value)
	 {
	     return value.replace("-", "");
	 }
	 
	 public static String FormatPhoneNumber(String number)
	 {
		 // Dashes are removed first so the platform formatter can apply its own grouping for the
		 // default locale's country.
		 return PhoneNumberUtils.formatNumber(number.replace("-", ""), Locale.getDefault().getCountry());
	 }
}
