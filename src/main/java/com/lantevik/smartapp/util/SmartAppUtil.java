/*
 * Static helpers used across the app: micro-degree coordinate conversion and distance, Korean
 * address and card-number formatting, Glide image loading with a stored per-file cache signature,
 * fare rounding, bitmap blur, rotation and sampling, and small string, list and hex utilities.
 * Coordinates travel as ints in millionths of a degree, with X as longitude and Y as latitude.
 * Most methods catch every Throwable, log it and return a neutral value ("", null, 0, false or an
 * empty list) instead of throwing. The setImage overloads, getSignature and setSignature work with
 * the listener classes: the first load uses the stored signature, and a failure triggers one
 * reload under a new signature before any fallback runs.
 */
package com.lantevik.smartapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.maps.model.LatLng;
import com.lantevik.library.encoder.AppEncoder;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FilenameUtils;

import android.util.Pair;

import app.rallator.AppConstants;

import app.task.DeviceUtils;

import geo.convert.CoordinateConverter;
import geo.KatecConverter;
import geo.convert.Point3D;

import com.google.maps.android.SphericalUtil;

import app.res.DimenRes;
import app.res.StringRes;

import app.signature.ObjectKey;

import app.tmap.TMapPoint;

import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.core2.Point2;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class SmartAppUtil extends DeviceUtils
{
	/**
	 * Shared by every UID call; after the first call it holds the last id issued.
	 */
	public static int uidCounter = 0;
	public static int UID()
	{
		// Wraps at 100000 and skips 0, so ids run 1..99999: after 99999, (99999 + 1) % 100000 = 0
		// is replaced by 1.
		uidCounter = (uidCounter + 1) % 100000;
		if(uidCounter == 0)
			uidCounter = 1;
		Logger.d("UID=" + uidCounter);
		return uidCounter;
	}
	public static final Point2 wgs84ToBessel(int dx, int dy)
	{
		Point2 point = new Point2(dx, dy);
		// A zero in either coordinate skips the conversion and returns the input unchanged;
		// otherwise the converter is handed the same Point2 that is returned.
		if(dx != 0 && dy != 0)
		{
			CoordinateConverter converter = new CoordinateConverter();
			converter.WGS84ToBessel(point);
		}
		return point;
	}
	public static final Point2 besselToWGS84(int dx, int dy)
	{
		Point2 point = new Point2(dx, dy);
		// Same zero-skip rule as wgs84ToBessel.
		if(dx != 0 && dy != 0)
		{
			CoordinateConverter converter = new CoordinateConverter();
			converter.BesselToWGS84(point);
		}
		return point;		
	}
	public static final Point2 katecToWGS84(int x, int y)
	{
		Point3D point = KatecConverter.convert(1, 0, new Point3D(x, y));
		// Scales degrees to micro-degree ints, rounding to nearest: 127.1234567 becomes 127123457.
		return new Point2((int)Math.round(point.getX() * 1E06), (int)Math.round(point.getY() * 1E06));
	}
	public static final int distance(int dx1, int dy1, int dx2, int dy2)
	{
		// A zero in any coordinate gives 0 metres rather than a distance measured to that
		// coordinate.
		if(dx1 == 0 || dy1 == 0 || dx2 == 0 || dy2 == 0)
			return 0;
		try
		{
			// Y is latitude and X longitude, both in millionths of a degree, so dy1 = 37500000
			// gives 37.5; the metre result is truncated to int.
			LatLng latlng1 = new LatLng((double)dy1 / 1000000, (double)dx1 / 1000000);
			LatLng latlng2 = new LatLng((double)dy2 / 1000000, (double)dx2 / 1000000);
			return (int)SphericalUtil.computeDistanceBetween(latlng1, latlng2);
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return 0;
	}
	public static int distance(ArrayList<Params> arrLocations)
	{
		int distance = 0;
		try
		{
			// Sums the legs between consecutive locations in list order; fewer than two entries
			// give 0, and a leg with any zero coordinate adds 0. If a read throws, the sum so far
			// is returned.
			for(int i = 1; i < arrLocations.size(); i++)
			{
				Params location1 = arrLocations.get(i - 1);
				Params location2 = arrLocations.get(i);
				int x1 = location1.GetInt("Key_LocationKey_nPosX");
				int y1 = location1.GetInt("Key_LocationKey_nPosY");
				int x2 = location2.GetInt("Key_LocationKey_nPosX");
				int y2 = location2.GetInt("Key_LocationKey_nPosY");
				distance += distance(x1, y1, x2, y2);
			}			
		}
		catch(Throwable tx) { Logger.e(tx); }
		return distance;
	}
	// Longitude and latitude in micro-degrees within the Korean bounds
	public static final boolean isEnableLocation(int x, int y)
	{
		// All four bounds are exclusive, so x = 125000000 exactly is rejected.
		return (x > 125000000 && x < 130000000 && y > 33000000 && y < 39000000);
	}
	public static final String formatEncryptCardNumber(String cardno)
	{
		try
		{
			// Dashes are removed first, so '1234-5678-9012-3456' gives '1234-5678-****-3456';
			// fewer than 14 digits returns the undashed string, and a null input is returned as it
			// came through the catch.
			String str = cardno.replace("-", "");
			if(!TextUtils.isEmpty(str) && str.length() >= 14)
			{
				int len = str.length();
				str = String.format("%s-%s-****-%s", str.substring(0, 4), str.subSequence(4, 8), str.substring(len - 4, len));
			}
			return str;
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return cardno;
	}
	public static final String formatCardNumber(String cardno)
	{
		try
		{
			String str = cardno.replace("-", "");
			if(!TextUtils.isEmpty(str) && str.length() >= 14)
			{
				int len = str.length();
				// Groups 4-4-4 and puts all remaining digits in the last group: '123456789012345'
				// becomes '1234-5678-9012-345'.
				str = String.format("%s-%s-%s-%s", str.substring(0, 4), str.subSequence(4, 8), str.substring(8, 12), str.substring(12, len));
			}
			return str;
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return cardno;
	}
	public static final String formatLocation(String address)
	{
		try
		{
			if(TextUtils.isEmpty(address))
				return "";
			String dong = formatDong(address);
			String jibun = formatJibun(address);
			// Either part may be empty when not found; the join is left to AppUtils.
			return AppUtils.formatJoinString(" ", dong, jibun);
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return "";
	}
	public static final String formatDong(String address)
	{
		try
		{
			if(TextUtils.isEmpty(address))
				return "";
			String str;
			String[] arrDong;
			int index = -1;
			arrDong = address.split(" ");
			// Scans from the end for the last lot-number token (ending in 번지, or all digits once
			// dashes are removed); the token just before it is taken as the dong.
			for(int i = arrDong.length - 1; i >= 0; i--)
			{
				str = arrDong[i].trim();
				if(str.endsWith("번지") || TextUtils.isDigitsOnly(str.replace("-", "").replace(" ", "").trim()))
				{
					index = i - 1;
					break;
				}
			}
			// No lot number, or one in the first position, falls back to the last token: '서울 강남구
			// 역삼동 123-4' gives '역삼동', and '역삼동' alone gives '역삼동'.
			if(index < 0)
				index = arrDong.length - 1;
			if(index < arrDong.length)
			{
				str = arrDong[index].trim();
				// A token ending in 리 is joined with the token before it, so '가군 나면 다리 55번지' gives
				// '나면 다리'.
				if(str.endsWith("리") && index > 0)
					str = AppUtils.formatJoinString(" ", arrDong[index - 1].trim(), arrDong[index].trim());
				return str;
			}
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return "";
	}
	public static final String formatJibun(String address)
	{
		try
		{
			if(TextUtils.isEmpty(address))
				return "";
			String str;
			String[] arrDong;
			arrDong = address.split(" ");
			// Returns the last lot-number token with 번지 removed: '역삼동 123-4번지' gives '123-4'; with
			// none found, ''.
			for(int i = arrDong.length - 1; i >= 0; i--)
			{
				str = arrDong[i].trim();
				if(str.endsWith("번지") || TextUtils.isDigitsOnly(str.replace("-", "").trim()))
				{
					str = str.replace("번지", "");
					return str;
				}
			}
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return "";
	}
	public static final String formatRoadAddress(String roadName, String bldMain, String bldSub, String detail)
	{
		try
		{
			if(TextUtils.isEmpty(roadName))
				return "";

			String str = roadName.trim();
			// The building number is added only when it is all digits and positive, and the
			// sub-number only after a main number: ('테헤란로', '0012', '03', '2층') gives '테헤란로 12-3
			// 2층', and main '0' drops both numbers.
			if(!TextUtils.isEmpty(bldMain) && TextUtils.isDigitsOnly(bldMain))
			{
				int main = Integer.parseInt(bldMain);
				if(main > 0)
				{
					str += String.format(" %d", main);
					if(!TextUtils.isEmpty(bldSub) && TextUtils.isDigitsOnly(bldSub))
					{
						int sub = Integer.parseInt(bldSub);
						if(sub > 0)
							str += String.format("-%d", sub);
					}
				}
			}
			if(!TextUtils.isEmpty(detail))
				str += String.format(" %s", detail);
			return str;
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		// Reached when a step throws, for example a digit string too long for int; an empty road
		// name returns '' instead.
		return null;
	}
	public final static Bitmap blur(Context context, Bitmap bitmap, int radius)
	{
		Bitmap _bitmap = null;
		try
		{
			// The mutable copy is both the output buffer and the result if blurring fails partway;
			// if the copy itself fails, null is returned.
			_bitmap = bitmap.copy(bitmap.getConfig(), true);
			RenderScript rs = RenderScript.create(context);
	
			Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
			Allocation output = Allocation.createTyped(rs, input.getType());
			// U8_4 means four 8-bit channels per pixel, so a 32-bit bitmap such as ARGB_8888 is
			// expected. The intrinsic accepts radii above 0 up to 25; other values throw and are
			// caught below.
			ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			script.setRadius(radius);
			script.setInput(input);
			script.forEach(output);
			output.copyTo(_bitmap);
			script.destroy();
			input.destroy();
			output.destroy();
			rs.destroy();
		}
		catch(Exception e)
		{			
			Logger.e(e);
		}
		return _bitmap;
	}

    public static Bitmap rotate(Bitmap src, int orientation)
    {
		// Zero or negative orientation, including -1 from getImageOrientation, returns the same
		// bitmap untouched.
		if(orientation <= 0)
			return src;
    	try
    	{
	    	Matrix mx = new Matrix();    	
			mx.postRotate(orientation);    	
			Bitmap rotate = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), mx, true);
	        // The source is recycled once the rotated copy exists, so callers must use only the
	        // returned bitmap after a rotation.
	        src.recycle();
	        return rotate;
    	}
    	catch(Throwable tx)
    	{
    		Logger.e(tx);
    		return src;
    	}        
    }	
	public static final String formatAddress(String str)
	{
		try
		{
			if(TextUtils.isEmpty(str))
				return "";

			// Strips the country name and city or province suffixes, then shortens the two-word
			// provinces: '경상북도 포항시' becomes '경북 포항시'.
			String address = str.replace("대한민국", "").replace("특별시", "").replace("광역시", "").replace("특별자치시", "").replace("특별자치도", "");
			address = address.replace("충청북도", "충북").replace("충청남도", "충남").replace("경상북도", "경북").replace("경상남도", "경남").replace("전라북도", "전북").replace("전라남도", "전남");

			String[] data = address.split(" ");
			String first = "";
			if(data != null && data.length > 0)
				first = data[0].trim();
			// A first token ending in 도 loses that character, so '경기도 수원시' becomes '경기 수원시'. When
			// the input began with '대한민국 ', the leftover leading space makes data[0] empty, and
			// this trim is not applied.
			if(first.length() > 1 && first.endsWith("도"))
				return address.replaceFirst(data[0], first.substring(0, first.length() - 1));
			return address;
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return str;
	}	
	public final static ArrayList<Params> enabledLocations(final ArrayList<Params> arrLocations)
	{
		ArrayList<Params> arrEnabledLocations = new ArrayList<Params>();
		try
		{
			// A location is kept only with a nonzero dong id, a position inside isEnableLocation's
			// bounds and a non-empty address; order is preserved, and a null list yields an empty
			// result.
			for(Params location : arrLocations)
				if(location.GetInt("Key_LocationKey_nDongID") != 0 && isEnableLocation(location.GetInt("Key_LocationKey_nPosX"), location.GetInt("Key_LocationKey_nPosY")) && !TextUtils.isEmpty(location.GetString("Key_LocationKey_sAddress")))
					arrEnabledLocations.add(location);			
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return arrEnabledLocations;
	}
	public static boolean isEnableLocations(final ArrayList<Params> arrEnabledLocations)
	{
		boolean bEnabledLocations = false;
		try
		{
			// Only the first and last entries are checked, with the same three tests as
			// enabledLocations; entries in between are not examined.
			if(arrEnabledLocations.size() < 2)
				return false;
			Params location1 = arrEnabledLocations.get(0);
			if(location1.GetInt("Key_LocationKey_nDongID") != 0 && isEnableLocation(location1.GetInt("Key_LocationKey_nPosX"), location1.GetInt("Key_LocationKey_nPosY")) && !TextUtils.isEmpty(location1.GetString("Key_LocationKey_sAddress")))
			{
				Params location2 = arrEnabledLocations.get(arrEnabledLocations.size() - 1);
				if(location2.GetInt("Key_LocationKey_nDongID") != 0 && isEnableLocation(location2.GetInt("Key_LocationKey_nPosX"), location2.GetInt("Key_LocationKey_nPosY")) && !TextUtils.isEmpty(location2.GetString("Key_LocationKey_sAddress")))
					bEnabledLocations = true;
			}			
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return bEnabledLocations;
	}
	public static void goToNotificationSettings(String channel, Context context)
	{
		Intent intent = null;
		try
		{
			intent = new Intent();
			
			// From API 28 the intent carries FLAG_ACTIVITY_NEW_TASK; from API 26 a non-empty
			// channel opens that channel's screen, otherwise the app's notification screen.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) // API 28+
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
				if(!TextUtils.isEmpty(channel))
				{
					intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel);
				}
				else
	            	intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
	            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
	        }
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) // API 26+
			{
				if(!TextUtils.isEmpty(channel))
				{
					intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel);
				}
				else
	            	intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
	            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
	        }
	        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) // API 25+
	        {
	            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
	            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
	        }
			else
	        {
            	// Below API 25 the package and uid go under the 'app_package' and 'app_uid' extra
            	// names instead of EXTRA_APP_PACKAGE.
            	intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
	            intent.putExtra("app_package", context.getPackageName());
	            intent.putExtra("app_uid", context.getApplicationInfo().uid);
	        }
			// A failure to start the screen is only logged.
			context.startActivity(intent);
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
	}
	// Moves every location within the radius of the given point into the group
	public static void _rider(final Pair<TMapPoint, ArrayList<TMapPoint>> rider, final ArrayList<Params> arr, final TMapPoint tmaplt, final double radius)
	{
		try
		{
			// Matches are collected and removed after the loop, since removing inside the for-each
			// would throw ConcurrentModificationException.
			ArrayList<Params> arrTemp = new ArrayList<Params>();
			final String keyPrefix = AppConstants.LocationType.key(7);
			for(Params location : arr)
			{
				// Positions are read under prefixed keys, latitude from Y and longitude from X, in
				// micro-degrees.
				final TMapPoint tmappt = new TMapPoint((double)location.GetInt(keyPrefix + "Key_LocationKey_nPosY") / 1000000, (double)location.GetInt(keyPrefix + "Key_LocationKey_nPosX") / 1000000);
				Location startPoint = new Location("start point");
				Location endPoint = new Location("end point");
				startPoint.setLatitude(tmaplt.getLatitude());
				startPoint.setLongitude(tmaplt.getLongitude());
				endPoint.setLatitude(tmappt.getLatitude());
				endPoint.setLongitude(tmappt.getLongitude());
				// distanceTo is in metres, so radius is metres; a location exactly on the radius
				// is included.
				if(startPoint.distanceTo(endPoint) <= radius)
				{
					rider.second.add(tmappt);
					arrTemp.add(location);
				}
			}
			if(arrTemp.size() > 0)
				arr.removeAll(arrTemp);
		}
		catch(Throwable tx) { Logger.e(tx); }
	}	
	/**
	 * Consumes riders: every location is moved into some group, so the caller's list is empty on a
	 * normal return. Each group pairs a centre point with the points assigned to it.
	 */
	public static ArrayList<Pair<TMapPoint, ArrayList<TMapPoint>>> rider(final int nlng, final int nlat, final int radius, final ArrayList<Params> riders)
	{
		ArrayList<Pair<TMapPoint, ArrayList<TMapPoint>>> rider = new ArrayList<Pair<TMapPoint, ArrayList<TMapPoint>>>();
		// Probe circles use meterX = min(1000, radius / 2) metres.
		double groupRadius = (double)radius / 2;
		try
		{
			double dx, dy, meterX = Math.min(1000, groupRadius), modulo;
			TMapPoint center = new TMapPoint((double)nlat / 1000000, (double)nlng / 1000000);
			// Rings sit at odd multiples of meterX. For radius 3000, meterX is 1000 and multiHalf
			// is 3, giving rings at 1000, 3000 and 5000 m; for radius 600, meterX is 300 and the
			// 1500 m ring exceeds 1200, so only 300 and 900 m are probed.
			int multiHalf = (int)Math.floor((double)radius / (2 * meterX)) + 2;
			for(int i = 0; i < multiHalf; i++)
			{
				modulo = meterX * (1 + i * 2);
				if(modulo > radius * 2)
					break;
				// Nine angles, 0 to 360 in 45-degree steps; 360 repeats the direction of 0, so
				// that probe only finds locations the 0-degree probe left.
				for(double angle = 0; angle <= 360; angle += 45)
				{
					dx = Math.cos(Math.toRadians(angle)) * modulo;
					dy = Math.sin(Math.toRadians(angle)) * modulo;

					// Moves dy metres north (heading 0), then dx east (heading 90); negative
					// distances move south or west.
					LatLng offset = SphericalUtil.computeOffset(SphericalUtil.computeOffset(new LatLng(center.getLatitude(), center.getLongitude()), dy, 0), dx, 90);
					TMapPoint probe = new TMapPoint(offset.latitude, offset.longitude);

					Pair<TMapPoint, ArrayList<TMapPoint>> _rider = new Pair<TMapPoint, ArrayList<TMapPoint>>(probe, new ArrayList<TMapPoint>());
					_rider(_rider, riders, probe, meterX);
					if(_rider.second.size() > 0)
						rider.add(_rider);
				}
			}
			final String keyPrefix = AppConstants.LocationType.key(7);
			// Each leftover location seeds its own group. The seed lies 0 m from itself and is
			// removed, so the loop ends, provided radius is not negative.
			while(riders.size() > 0)
			{
				Params location = riders.get(0);
				TMapPoint tmaplt = new TMapPoint((double)location.GetInt(keyPrefix + "Key_LocationKey_nPosY") / 1000000, (double)location.GetInt(keyPrefix + "Key_LocationKey_nPosX") / 1000000);
				Pair<TMapPoint, ArrayList<TMapPoint>> _rider = new Pair<TMapPoint, ArrayList<TMapPoint>>(tmaplt, new ArrayList<TMapPoint>());
				_rider(_rider, riders, tmaplt, meterX);
				if(_rider.second.size() > 0)
					rider.add(_rider);
			}
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return rider;
	}
	/**
	 * Metres between two points as a double, without truncation.
	 */
	public static double distance(final TMapPoint tmaplt, final TMapPoint tmappt)
	{
        LatLng latlng1 = new LatLng(tmaplt.getLatitude(), tmaplt.getLongitude());
        LatLng latlng2 = new LatLng(tmappt.getLatitude(), tmappt.getLongitude());
        return SphericalUtil.computeDistanceBetween(latlng1, latlng2);
	}
	public static void setImage(ImageView view, String fileUrl, DiskCacheStrategy cacheMode, float thumbnailSize, Transformation transformation, Runnable fallback)
	{
		try
		{
			String filename = FilenameUtils.getName(fileUrl);
			String url = fileUrl;
			// Only a file name containing Hangul is percent-encoded, with '+' turned into %20 for
			// spaces; other URLs load as given.
			if(HangulUtil.isContainHangul(filename))
			{
				String urlEncoded = URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
				url = fileUrl.replace(filename, urlEncoded);
			}
			// The signature is looked up by the original fileUrl, not the encoded one, so
			// StringImageListener's retry can replace it under the same key.
			RequestBuilder<Drawable> t1 = (RequestBuilder<Drawable>)Glide.with(view).load(url).diskCacheStrategy(cacheMode).signature(new ObjectKey(getSignature(fileUrl)));
			// A thumbnail is requested only for a multiplier strictly between 0 and 1; 0 disables
			// it.
			if(thumbnailSize > 0 && thumbnailSize < 1)
				t1.thumbnail(thumbnailSize);
			if(transformation != null)
				t1.transform(transformation);
			// The listener keeps the unencoded URL and all settings so a failed load can be
			// repeated once.
			t1 = t1.listener(new StringImageListener(fileUrl, view, cacheMode, thumbnailSize, transformation, fallback));
			t1.into(view);
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
	}
	/**
	 * Uses DiskCacheStrategy.DATA as the cache mode.
	 */
	public static void setImage(ImageView view, String fileUrl, float thumbnailSize, Transformation transformation, Runnable fallback)
	{
		setImage(view, fileUrl, DiskCacheStrategy.DATA, thumbnailSize, transformation, fallback);
	}
	public static void setImage(ImageView view, String fileUrl, Transformation transformation, Runnable fallback)
	{
		// Thumbnail size 0 means no thumbnail; cache mode DATA comes from the overload called.
		setImage(view, fileUrl, 0, transformation, fallback);
	}
	public static void setImage(ImageView view, Uri uri, DiskCacheStrategy cacheMode, float thumbnailSize, Transformation transformation, Runnable fallback)
	{
		try
		{
			// Keyed by the URI's string form; UriImageListener renews it under the same key if
			// this load fails.
			RequestBuilder<Drawable> t1 = (RequestBuilder<Drawable>)Glide.with(view).load(uri).diskCacheStrategy(cacheMode).signature(new ObjectKey(getSignature(uri.toString())));
			if(thumbnailSize > 0 && thumbnailSize < 1)
				t1.thumbnail(thumbnailSize);
			if(transformation != null)
				t1.transform(transformation);
			t1 = t1.listener(new UriImageListener(view, uri, cacheMode, thumbnailSize, transformation, fallback));
			t1.into(view);
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
	}
	public static void setImage(ImageView view, File file, DiskCacheStrategy cacheMode, float thumbnailSize, Transformation transformation, Runnable fallback)
	{
		try
		{
			// Keyed by absolute path, the same key FileImageRetryTask renews after a failure.
			RequestBuilder<Drawable> t1 = (RequestBuilder<Drawable>)Glide.with(view).load(file).diskCacheStrategy(cacheMode).signature(new ObjectKey(getSignature(file.getAbsolutePath())));
			if(thumbnailSize > 0 && thumbnailSize < 1)
				t1.thumbnail(thumbnailSize);
			if(transformation != null)
				t1.transform(transformation);
			t1 = t1.listener(new FileImageListener(view, file, cacheMode, thumbnailSize, transformation, fallback));
			t1.into(view);
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
	}	
	public static void setImage(ImageView view, File file, float thumbnailSize, Transformation transformation, Runnable fallback)
	{
		setImage(view, file, DiskCacheStrategy.DATA, thumbnailSize, transformation, fallback);
	}
	public static void setImage(ImageView view, File file, Transformation transformation, Runnable fallback)
	{
		setImage(view, file, DiskCacheStrategy.DATA, 0, transformation, fallback);
	}
	public static int charge(int _base, final int _roundingIndex, final int _unit, final AppConstants.RoundingMode _roundingMode)
	{
		// An index of 0 or less charges nothing, and one above 100 is returned unchanged; only
		// 1..100 is applied as a percentage of _base.
		if(_roundingIndex <= 0)
			return 0;
		else if(_roundingIndex > 100)
			return _roundingIndex;
		try
		{
			// Integer percentage, truncated: _base 12345 at 10 gives 1234; with _unit 100 the
			// remainder is 34.
			int _rate = (_base * _roundingIndex) / 100;
			int _remainder = (_unit > 0 ? _rate % _unit : 0);
			if(_remainder > 0)
			{
				// With remainder 34 of 100, UP gives 1300, ROUND gives 1200 because 34 is below
				// 50, and DOWN gives 1200; a remainder of exactly half rounds up. A null mode
				// throws, and the catch returns 0.
				switch(_roundingMode)
				{
					case UP:
					{
						_rate += _unit - _remainder;
					}
					break;
					case ROUND:
					{
						if(_remainder >= _unit / 2)
							_rate += _unit - _remainder;
						else
							_rate -= _remainder;
						break;
					}
					case DOWN:
						_rate -= _remainder;
						break;
					default:
					break;
				}
			}
			// A negative _base leaves a remainder of zero or less, so rounding is skipped and the
			// result is clamped to 0.
			if(_rate < 0)
				_rate = 0;
			return _rate;
		}
		catch(Throwable tx)
		{			
			Logger.e(tx);
		}
		return 0;
	}
	/**
	 * Returns the application's display label, not its package id; '' when the package cannot be
	 * found.
	 */
	public static String getPackageName(Context context)
	{
		String name = "";
		try
		{
			PackageManager pm = context.getPackageManager();		
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			name = pm.getApplicationLabel(appInfo).toString();
		}
		catch(PackageManager.NameNotFoundException e) { e.printStackTrace(); }
		return name;
	}
	public static void statusBar(Context context, View layoutStatusBar)
	{
		try
		{
			int statusBarHeight = context.getResources().getDimensionPixelSize(DimenRes.status_bar_height);
			int actualStatusebarHeight = DeviceUtils.statusBarHeight(context);
			// The bar view only grows to the real status bar height; if that is not larger than
			// the dimension resource, the layout stays as is.
			if(actualStatusebarHeight > statusBarHeight)
			{
				ViewGroup.LayoutParams params = layoutStatusBar.getLayoutParams();
				params.height = actualStatusebarHeight;
				layoutStatusBar.setLayoutParams(params);					
				layoutStatusBar.requestLayout();
			}
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
	}
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
      // A zero requested dimension disables sampling.
      if(reqHeight == 0 || reqWidth == 0)
          return 1;
 
      final int height = options.outHeight;
      final int width = options.outWidth;
      int inSampleSize = 1;
      if(height > reqHeight || width > reqWidth)
      {
	      int halfHeight = height / 2;
	      int halfWidth = width / 2;
	      // Doubles while both halved sides still reach the request, so the result is a power of
	      // two. For 4000x3000 into 1000x750: 2000 and 1500 pass, giving 2; 1000 and 750 pass,
	      // giving 4; 500 fails, so 4.
	      while((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
	          inSampleSize *= 2;
	      }
      return inSampleSize;
	}
	public static boolean isNumeric(String str)
	{
		// Optional sign, optional digits and dot, and at least one final digit: '-3' and '.5'
		// match, '1.' and '' do not.
		return str != null && str.matches("[-+]?\\d*\\.?\\d+");
    }
	public static String trim(String str)
	{
		try
		{
			ArrayList<String> arr = new ArrayList<String>();
			// Splits on single spaces, deletes every 'NULL' substring inside each token, drops
			// tokens left empty and rejoins with single spaces: 'Kim NULL  Lee' gives 'Kim Lee'. A
			// null input lands in the catch and returns ''.
			for(String s : str.split(" "))
			{
				try
				{
					s = s.replace("NULL", "");
					s = s.replace(" ", "");
					s = s.trim();
					if(!TextUtils.isEmpty(s))
						arr.add(s);
				}
				catch(Throwable tx)
				{
					Logger.e(tx);
				}
			}
			if(arr.size() > 0)
			{
				String[] sa = arr.toArray(new String[arr.size()]);
				return AppUtils.formatJoinString(" ", sa);
			}
			return "";
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return TextUtils.isEmpty(str) ? "" : str;
	}
	public static ArrayList<String> parseString(String delimiter, boolean omitEmpty, String str)
	{
		ArrayList<String> subStrings = new ArrayList<String>();
		try
		{
			if(TextUtils.isEmpty(str))
				return subStrings;
			// The delimiter is a regular expression; split already drops trailing pieces that are
			// truly empty, while pieces that become empty after trimming are dropped only when
			// omitEmpty is true.
			S:
			for(String subString : str.split(delimiter))
			{
				subString = subString.trim();
				if(TextUtils.isEmpty(subString))
				{
					if(omitEmpty)
						continue S;
				}
				subStrings.add(subString);
			}
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return subStrings;
	}
	public static boolean isEqualCardNumber(String cardno1, String cardno2)
	{
		try
		{
			// Compares only the first four and last four characters, so masked and unmasked forms
			// of one number match; null or a string shorter than four characters gives false.
			return cardno1.substring(0, 4).equals(cardno2.substring(0, 4)) && cardno1.substring(cardno1.length() - 4).equals(cardno2.substring(cardno2.length() - 4));
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}		
		return false;
	}
	public static boolean isSpecial(char ch)
	{
		// True for printable ASCII punctuation and symbols, codes 33–47, 58–64, 91–96 and 123–126,
		// which leaves out space, digits and letters.
		return (ch >= 33 && ch <= 47) || (ch >= 58 && ch <= 64) || (ch >= 91 && ch <= 96) || (ch >= 123 && ch <= 126);
	}
	public static boolean isNumber(char ch)
	{
		return (ch >= '0' && ch <= '9');
	}
	public final static Params get(final ArrayList<Params> arr, final String[] keys, final String[] values)
	{
		try
		{
			ArrayList<Params> arrTemp = gets(arr, keys, values);
			// Exactly one match is required; none, several or a failed search give null.
			if(arrTemp != null && arrTemp.size() == 1)
				return arrTemp.get(0);
		}
		catch(Throwable tx) { Logger.e(tx); }
		return null;
	}	
	public final static Params get(final ArrayList<Params> arr, final String key, final String value)
	{
		try
		{
			ArrayList<Params> arrTemp = gets(arr, key, value);
			if(arrTemp != null && arrTemp.size() == 1)
				return arrTemp.get(0);
		}
		catch(Throwable tx) { Logger.e(tx); }
		return null;
	}
	public final static ArrayList<Params> gets(final ArrayList<Params> arr, final String[] keys, final String[] values)
	{
		try
		{
			ArrayList<Params> arrTemp = new ArrayList<Params>();
			for(Params param : arr)
			{
				// A record is kept only if every key matches the value at the same index, and
				// param is nulled to mark a mismatch. values must be at least as long as keys, or
				// the search fails and returns null.
				for(int i = 0; i < keys.length; i++)
				{
					if(!param.GetString(keys[i]).equals(values[i]))
					{
						param = null;
						break;
					}
				}
				if(param != null)
					arrTemp.add(param);
			}
			return arrTemp;
		}
		catch(Throwable tx) { Logger.e(tx); }
		return null;
	}	
	public final static ArrayList<Params> gets(final ArrayList<Params> arr, final String key, final String value)
	{
		try
		{
			ArrayList<Params> arrTemp = new ArrayList<Params>();
			for(Params param : arr)
			{
				if(param.GetString(key).equals(value))
					arrTemp.add(param);
			}
			return arrTemp;
		}
		catch(Throwable tx) { Logger.e(tx); }
		return null;
	}	
	public static String getExtension(final Context context, final Uri uri)
	{
		String extension = null;
		try
		{
			// For content URIs the resolver's MIME type is mapped to an extension; other schemes,
			// or an unmapped type, fall back to the extension in the URI path. A URI without a
			// scheme throws and yields ''.
			if(uri.getScheme().equals(ContentResolver.SCHEME_CONTENT))
			{
				final MimeTypeMap mime = MimeTypeMap.getSingleton();
				extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
				if(!TextUtils.isEmpty(extension))
					return extension;
			}

			extension = FilenameUtils.getExtension(uri.getPath());
			if(!TextUtils.isEmpty(extension))
				return extension;
		}
    	catch(Throwable tx) { Logger.e(tx); }
		return "";
	}
	public static int getImageOrientation(final Context context, Uri uri)
	{
    	try
    	{
    		// Reads the MediaStore orientation column in degrees; -1 means no row or a failed
    		// query, which rotate treats as no rotation.
    		Cursor cursor = context.getContentResolver().query(uri, new String[]{ MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
    		if(cursor != null && cursor.moveToFirst())
    		{
    			int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
    			cursor.close();
    			return orientation;
    		}
    		if(cursor != null)
    			cursor.close();
    	}
    	catch(Throwable tx)
    	{
    		Logger.e(tx);
    	}
    	return -1;
	}
	public static File createTempFile(final Context context, String suffix)
	{
		try
		{
			// The directory is the cache dir, then photo_root_dir if that string is non-empty,
			// then photo_report_dir.
			File file = new File(new StringBuilder().append(context.getCacheDir()).append(TextUtils.isEmpty(context.getString(StringRes.photo_root_dir)) ? "" : (File.separator + context.getString(StringRes.photo_root_dir))).toString(), context.getString(StringRes.photo_report_dir));
			if(!file.exists())
				file.mkdirs();
			if(TextUtils.isEmpty(suffix))
				suffix = "tmp";
			// File.createTempFile picks a unique name with the TEMP_ prefix; a suffix without a
			// leading dot gets one, so 'jpg' becomes '.jpg'.
			File tempfile = File.createTempFile("TEMP_", suffix.startsWith(".") ? suffix : ("." + suffix), file);
			SmartAppDbHelper sqlManager = SessionManager.I().getSqlManager();
			// The path is recorded only when a database helper exists; the file is returned either
			// way.
			if(sqlManager != null)
				sqlManager.setTempFile(tempfile.getAbsolutePath());
			return tempfile;
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return null;
	}
	public static String byteArrayToHexString(byte[] b)
	{
		StringBuilder hexString = new StringBuilder();
		for(byte aByte : b)
			hexString.append(String.format("%02X", aByte & 0xFF));
		return hexString.toString();
	}
	public static byte[] hexStringToByteArray(String str)
	{
	    // Expects an even number of hex digits; an odd length throws when the missing second digit
	    // is read.
	    int len = str.length();
	    byte[] data = new byte[len / 2];
	    for(int i = 0; i < len; i += 2)
	    {
	        data[i / 2] = (byte)((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
	    }
	    return data;
	}
	public static String encode(String passwd)
	{
		try
		{
			if(TextUtils.isEmpty(passwd))
				return "";
			
			// The EUC-KR bytes go into a buffer 32 bytes longer whose tail stays zero; the whole
			// buffer, as AppEncoder leaves it, is hex-encoded, so a 3-byte input yields 70 hex
			// characters.
			byte[] bytePasswd = passwd.getBytes("EUC-KR");
			byte[] bytePassedPasswd = new byte[bytePasswd.length + 32];
			
			Arrays.fill(bytePassedPasswd, (byte)0);
			System.arraycopy(bytePasswd, 0, bytePassedPasswd, 0, bytePasswd.length);
	
			AppEncoder.EncodeAuthInfo(bytePassedPasswd, true);
			return SmartAppUtil.byteArrayToHexString(bytePassedPasswd);
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return "";
	}	
	public static String decode(String passwd)
	{
		try
		{
			if(TextUtils.isEmpty(passwd))
				return "";

			byte[] bytePassword = hexStringToByteArray(passwd);
			AppEncoder.EncodeAuthInfo(bytePassword, false);
			// trim() also strips the zero padding bytes, since they decode to characters below
			// space.
			return (new String(bytePassword, "EUC-KR")).trim();
		}
		catch(Throwable tx)
		{			
			Logger.e(tx);
		}
		return "";
	}
	public static String name(String firstName, String lastName)
	{
		try
		{
			// Tokens of lastName that also appear in firstName are removed and the rest rejoined:
			// first 'Kim Minsu', last 'Kim Minsu Jr' gives 'Jr'; if nothing remains, '' is
			// returned.
			ArrayList<String> array1 = parseString(" ", true, trim(firstName));
			ArrayList<String> array2 = parseString(" ", true, trim(lastName));
			ArrayList<String> arrayTemp = new ArrayList<String>();
			for(String element : array2)
				if(array1.contains(element))
					arrayTemp.add(element);
			if(arrayTemp.size() > 0)
				array2.removeAll(arrayTemp);
			if(array2.size() > 0)
				return AppUtils.formatJoinString(" ", array2.toArray(new String[array2.size()]));
		}
		catch(Throwable tx)
		{
			Logger.e(tx);
		}
		return "";
	}
	public static String changeName(String name)
	{
		String str = "";
		String[] strs = name.split(" ");
		for(int i = 0; i < strs.length; i++)
		{
			String current = strs[i];
			// Drops lot-number tokens like '12-3번지' and building tokens like '101동'; names such as
			// '역삼동' stay because the rest is not numeric.
			if((current.contains("번지") && isNumeric(current.replace("번지", "").replace("-", ""))) || 
				(current.contains("동") && isNumeric(current.replace("동", ""))))
				continue;
			// A space follows every kept token except one at the last index, so dropping the last
			// token leaves a trailing space: 'A아파트 101동' gives 'A아파트 '.
			current = current != null ? current + (i < strs.length - 1 ? " " : "") : "";
			str += current;
		}
		return str;
	}	
	public static String getSignature(final String filename)
	{
		try
		{
			SmartAppDbHelper sqlManager = SessionManager.I().getSqlManager();
			String signature = sqlManager.getImageSignature(filename);
			if(TextUtils.isEmpty(signature))
			{
				// First use stores a hex timestamp plus the name, so the key stays stable across
				// loads until setSignature replaces it.
				signature = Long.toHexString(System.currentTimeMillis()) + filename; 
				sqlManager.setImageSignature(filename, signature);
			}
			return signature;
		}
		catch(Throwable tx) { Logger.e(tx); }
		// Without the database, a bare timestamp is returned and not stored, so each such call
		// yields a different key.
		return Long.toHexString(System.currentTimeMillis());
	}
	public static String setSignature(final String filename)
	{
		// A new hex timestamp is stored under the same key getSignature reads, and it is returned
		// even if storing fails.
		String signature = Long.toHexString(System.currentTimeMillis());
		try
		{
			SessionManager.I().getSqlManager().setImageSignature(filename, signature);
		}
		catch(Throwable tx) { Logger.e(tx); }
		return signature;
	}
	public static void sendMessageReceiver(Context context, Bundle data)
	{
		try
		{
			Intent intent = new Intent("com.lantevik.smartapp.action.MESSAGE");
			if(data != null)
				intent.putExtras(data);
		    // Sent through LocalBroadcastManager, so only receivers registered with it in this
		    // process get it; extras are attached only when data is non-null.
		    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		catch(Throwable tx) { Logger.e(tx); }		
	}
}
