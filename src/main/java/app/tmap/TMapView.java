/*
 * Hosts a VSM map view inside a FrameLayout and builds it in stages. The constructors only store
 * the context, a Handler and a default location. setSKTMapApiKey checks the key through TmapApi;
 * on success runInitVsm initializes VsmHelper, whose onSuccess posts initMap to that Handler.
 * initMap creates the map view and engine, the overlay and location managers, the logo and the
 * sensors, binds listeners and then calls onMapReady. mapEngine, overlayManager, iconManager,
 * mapView and sensorManager are only assigned in initMap, so most public methods need the map to
 * be ready first. Touch, gesture, engine and sensor callbacks turn screen pixels into geo points,
 * hit-test markers and POIs, and forward the results to the registered listeners.
 */
package app.tmap;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.map.overlay.AnimatedMarkerItem;
import app.map.overlay.CircleOverlay;
import app.map.overlay.GroundOverlayItem;
import app.map.overlay.LocationMarkerLayer;
import app.map.overlay.MarkerOverlayManager;
import app.map.overlay.PointMarkerItem;
import app.map.overlay.PolygonItem;
import app.map.overlay.PolylineItem;
import poi.PoiInfo;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.MapEngine;
import com.skt.tmap.vsm.map.MapTouchEventHandler;
import com.skt.tmap.vsm.map.VSMMapView;
import com.skt.tmap.vsm.map.VSMMapViewSettings;

import java.util.ArrayList;

public class TMapView extends FrameLayout{
	/**
	 * The constructing context. bindCallbacks and setSKTMapApiKey probe it for listener
	 * interfaces, and OnUpdateMyPosition casts it to Activity, so it must be an Activity once
	 * position updates arrive.
	 */
	public Context  context;

	public VSMMapView mapView;

	public MapEngine mapEngine;
	/**
	 * Starts at the fixed coordinates set in init. setLocationPoint changes this object in place,
	 * so every caller of getLocationPoint holds the same instance and sees later changes.
	 */
	public TMapPoint locationPoint;
	/**
	 * Set in initMap to half the display density, with a floor of 1.0. getDisplayTMapInfo
	 * multiplies it by 5 to get its margin.
	 */
	public float density;
	public ImageView logoView;
	public Handler handler;
	public OnLongPressListener longPressListener;
	public OnClickListener clickListener;
	public OnCalloutRightButtonListener calloutRightListener;
	public OnEnableScrollListener enableScrollListener;
	public OnDisableScrollListener disableScrollListener;
	public OnReverseLabelClickListener reverseLabelListener;
	public OnMapReadyListener mapReadyListener;
	public OnApiKeyListener apiKeyListener;
	public AssetBitmapLoader mapUtil;
	/**
	 * Gates all sensor handling in onSensorChanged, and decides whether onResume registers the
	 * sensors again.
	 */
	public boolean compassMode;
	public SensorManager sensorManager;
	public Sensor magnetometer;
	public Sensor accelerometer;

	/**
	 * Newest accelerometer and magnetometer readings, cloned on each event. computeAzimuth
	 * produces a heading only when both are non-null.
	 */
	public float accelerometerValues[] = null;
	public float magnetometerValues[] = null;

	/**
	 * Heading, in degrees, that was last applied to the map through setRotationAngle.
	 */
	public float lastAngle;
	/**
	 * Minimum heading change, in degrees, needed before the map rotates again. It starts at 4,
	 * returns to 4 when the accelerometer reading changed, and otherwise rises to (int) diff + 1
	 * while diff is under 8.
	 */
	public float lastZoomLevel;
	/**
	 * Accelerometer array seen at the previous heading update. checkSensorChanged compares it
	 * value by value with the current one.
	 */
	public float lastAccelValues[] = null;

	/**
	 * Style last passed to setMapType, returned as stored without asking the engine.
	 */
	public MapType mapType;

	public MarkerOverlayManager overlayManager;
	public LocationMarkerLayer iconManager;

	/**
	 * Only written by setEnableClustering and read by getEnableClustering.
	 */
	public boolean enableClustering;
	/**
	 * A new controller is created on each enable. After a disable it is cleared 1500 ms later, but
	 * only if no newer controller has replaced it.
	 */
	public TrackingController tracker;

	/**
	 * Each constant's toString is the exact style string that setMapType hands to
	 * mapEngine.setMapStyle, so editing these strings changes the style the engine is asked for.
	 */
	public enum MapType {
		DEFAULT {
			public String toString() {return "TMAP:DEFAULT";}
		},
		SATELLITE {
			public String toString() {return "SAM:DEFAULT";}
		},
		NIGHT {
			public String toString() {return "TMAP:NIGHT";}
		},
	}

	/**
	 * setPOIScale turns each value into an icon scale and a caption scale. NORMAL is the fallback
	 * branch.
	 */
	public enum PoiScale {
		SMALL,
		NORMAL,
		LARGE
	}

	public enum LogoPosition {
		POSITION_BOTTOM_LEFT,
		POSITION_BOTTOM_MIDDLE,
		POSITION_BOTTOM_RIGHT
	}

	/**
	 * onPressDown comes from the gesture listener's onDown and onPressUp from touchUp on
	 * ACTION_UP. Both receive the markers and POIs hit at the pixel, its geo point and the pixel
	 * itself.
	 */
	public interface OnClickListener {
		public void onPressDown(ArrayList<PointMarkerItem> markerArray,
				ArrayList<PoiInfo> poiArray,
				TMapPoint mapPoint,
				PointF point);

		public void onPressUp(ArrayList<PointMarkerItem> markerArray,
				ArrayList<PoiInfo> poiArray,
				TMapPoint mapPoint,
				PointF point);

	}

	public interface OnLongPressListener {
		public void onLongPressEvent(ArrayList<PointMarkerItem> markerArray,
				ArrayList<PoiInfo> poiArray,
				TMapPoint mapPoint);
	}

	public interface OnMapReadyListener {
		public void onMapReady();
	}

	public interface OnCalloutRightButtonListener {
		public void onCalloutRightButton(PointMarkerItem selectedMarkerItem);
	}

	public interface OnMapCaptureListener {
		public void onMapCapture(Bitmap captureImage);
	}

	public interface OnReverseLabelClickListener {
		public void onClickReverseLabel(ReverseLabel reverseLabel);
	}

	/**
	 * Called by touchMove on every ACTION_MOVE with the current zoom and the map center.
	 */
	public interface OnEnableScrollListener {
		public void onEnableScrollWidthZoomLevel(float fZoom,
				TMapPoint tMapPointCenter);
	}

	/**
	 * Called by the engine's OnUserGestureEnded with the zoom and center at the end of the
	 * gesture.
	 */
	public interface OnDisableScrollListener {
		public void onDisableScrollWidthZoomLevel(float fZoom,
				TMapPoint tMapPointCenter);
	}

	/**
	 * Receives the result of the TmapApi key check started in setSKTMapApiKey.
	 */
	public interface OnApiKeyListener {
		public void onSKTMapApikeySucceed();
		public void onSKTMapApikeyFailed(String errorMsg);
	}

	/**
	 * Drives map construction once VsmHelper has initialized. Only onSuccess has any effect on
	 * this view.
	 */
	public final VsmHelper.VsmInitListener initListener = new VsmHelper.VsmInitListener() {

		private void runMapInit(){
			initMap();
		}

		@Override
		public void onSuccess() {
			// Posting runs initMap, which adds views and reads resources, on the Handler's looper,
			// the thread that constructed the view, rather than on whichever thread delivers
			// onSuccess.
			handler.post(new Runnable() {

				@Override
				public void run() {
					runMapInit();

				}
			});
		}

		@Override
		public void onError(int errorcode, String msg) {
			new StringBuilder().append("VSMHelper Initialize onError - ").append(errorcode).append(" : ").append(msg);

		}

		@Override
		public void onProgress(int state, int data) {
			new StringBuilder().append("VSMHelper Initialize onProgress").append(data);

		}

	};

	/**
	 * Routes engine events to the overlay manager and to the scroll-end listener. The other engine
	 * events are ignored.
	 */
	public final MapEngine.OnMapViewInfoChangeListener mapInfoListener = new MapEngine.OnMapViewInfoChangeListener() {

		@Override
		public void OnMapLoadComplete() {

		}

		@Override
		public void OnCameraAnimationBegan() {

		}

		@Override
		public void OnCameraAnimationEnded() {

		}

		@Override
		public void OnUserGestureBegan() {

		}

		@Override
		public void OnUserGestureEnded(boolean isAnimated) {

			// Reads the center and the camera zoom only when a listener is set, so a finished
			// gesture costs nothing otherwise.
			if(disableScrollListener != null){
				double lat = mapEngine.getMapCenterGEO().getLatitude();
				double lon = mapEngine.getMapCenterGEO().getLongitude();

				TMapPoint centerPoint = new TMapPoint(lat, lon);
				disableScrollListener.onDisableScrollWidthZoomLevel(
						(float) mapEngine.getCameraPosition().zoom, centerPoint);
			}
		}

		@Override
		public void OnUpdateViewLevel(int viewlevel) {
			// Clustering is recomputed on every view level change, whatever the value of
			// enableClustering.
			overlayManager.setClustering();
		}

		@Override
		public void OnUpdateMyPosition(VSMMapPoint myPoint) {
			// setRect runs on the engine's callback thread. The callout is repositioned through
			// runOnUiThread because it touches views. The cast requires that context is an
			// Activity.
			overlayManager.setRect();
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					overlayManager.setCallOutPosition();
				}
			});

		}

		@Override
		public void OnUpdateRotationAngle(float polar) {
			// Markers and POIs receive the negated map angle, so a map rotation of 30 is passed on
			// as -30.
			overlayManager.rotateMarker(-polar);
			overlayManager.rotatePOI(-polar);

		}

		@Override
		public void OnUpdateTiltAngle(float tilt) {

		}
	};

	/**
	 * Converts map gestures into listener calls. Each handler returns false.
	 */
	public final MapTouchEventHandler.OnGestureListener gestureListener = new MapTouchEventHandler.OnGestureListener() {

		@Override
		public boolean onSingleTap(MotionEvent e) {

			// The reverse-label lookup is asynchronous and only starts a request. The callout
			// check then runs at once on the same tap.
			handleReverseLabelTap(e);
			handleCalloutTap(e);

			return false;
		}

		@Override
		public boolean onLongPress(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();

			// The press is converted to a geo point, and the markers and POIs under the pixel are
			// collected before the long-press listener is notified.
			TMapPoint mapPoint = screenToGeo(x, y);
			PointF point = new PointF(x, y);
			ArrayList<PointMarkerItem> markerArray = overlayManager.onClickMarker(point);
			ArrayList<PoiInfo> poiArray = overlayManager.onClickPOI(point);

			if(longPressListener != null)
				longPressListener.onLongPressEvent(markerArray, poiArray, mapPoint);

			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent arg2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();

			// Same hit test as onLongPress. The result goes to onPressDown along with the raw
			// pixel.
			TMapPoint mapPoint = screenToGeo(x, y);
			PointF point = new PointF(x, y);
			ArrayList<PointMarkerItem> markerArray = overlayManager.onClickMarker(point);
			ArrayList<PoiInfo> poiArray = overlayManager.onClickPOI(point);


			if(clickListener != null)
				clickListener.onPressDown(markerArray, poiArray, mapPoint, point);

			return false;
		}
	};

	/**
	 * Stores a copy of the reading for the given sensor type. Once both readings exist, it builds
	 * a rotation matrix, takes the azimuth in radians, converts it to degrees and adds 360 when
	 * negative, so -0.5 rad becomes -28.65 and then 331.35. Until both readings exist it returns
	 * -1.
	 */
	public final float computeAzimuth(int sensorType, float[] values) {
		float R[] = new float[9];
		// The -1 start values make the return value -1 when readings are incomplete.
		// onSensorChanged tests for exactly -1.0f to skip those events.
		float orientation[] = new float[] { -1, -1, -1 };

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Cloning keeps the stored reading independent of the event's values array, which the
			// sensor framework may reuse for later events.
			accelerometerValues = values.clone();
		} else if  (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
			magnetometerValues = values.clone();
		}

		if ((accelerometerValues != null) && (magnetometerValues != null)) {
			SensorManager.getRotationMatrix(R, null, accelerometerValues,
					magnetometerValues);

			SensorManager.getOrientation(R, orientation);
			orientation[0] = (float) Math.toDegrees(orientation[0]);

			if (orientation[0] < 0) {
				orientation[0] += 360;
			}

			// In landscape 90 is added without wrapping again, so a heading of 300 becomes 390 and
			// results range from 0 up to 450.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				orientation[0] += 90.0f;
		}

		return orientation[0];
	}

	/**
	 * Returns the absolute difference and wraps it when it is over 180. With last 10 and current
	 * 350 the raw difference is 340, and since current is larger the result is 360 - 350 + 11 =
	 * 21. Results of 180 or less pass through unchanged.
	 */
	public final float angleDiff(float lastAngle, float currentAngle) {
		float diff = Math.abs(currentAngle - lastAngle);
		if (diff > 180) {
			if (currentAngle > lastAngle) {
				diff = 360 - currentAngle + (lastAngle + 1);
			} else {
				diff = 360 - lastAngle + (currentAngle + 1);
			}
		}

		return diff;
	}

	/**
	 * Sends ACTION_MOVE to touchMove and ACTION_UP to touchUp plus performClick. Every other
	 * action returns false without work.
	 */
	public final View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			// Masking removes the pointer-index bits, so multi-touch moves and releases still
			// match the cases below.
			final int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				result = touchMove(event);

				break;

			case MotionEvent.ACTION_UP:
				result = touchUp(event);

				v.performClick();
			
				break;
			}
			return result;
		}
	};

	public final SensorEventListener sensorListener = new SensorEventListener() {// 오리엔테이션
		// 이벤트
		// 리스너

		@Override
		public void onSensorChanged(SensorEvent event) {// 오리엔테이트가 바뀌었을때


			// Example: with lastAngle 0 and threshold 4, an azimuth of 6 gives diff 6, so the map
			// rotates to 6. If the accelerometer reading did not change, the threshold becomes 7.
			// An azimuth of 3 gives diff 3, which is not above 4, so nothing rotates.
			if (compassMode) {
				float azimuth = computeAzimuth(event.sensor.getType(), event.values);
				float diff = angleDiff(lastAngle, azimuth);

				// Skips the -1 returned while only one of the two sensors has reported.
				if (azimuth != -1.0f) {
					if (diff > lastZoomLevel) {
						mapEngine.setRotationAngle(azimuth ,true);

						if (checkSensorChanged()) {
							lastZoomLevel = 4;
						} else if (lastZoomLevel < diff && diff < 8) {
							lastZoomLevel = (int) diff + 1;
						}

						lastAngle = azimuth;
					}

					// Each accelerometer event replaces accelerometerValues with a fresh clone, so
					// this reference keeps the older array for the next comparison. After a
					// magnetometer event both point to the same array, and checkSensorChanged then
					// reports no change.
					lastAccelValues = accelerometerValues;
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

		}
	};

	/**
	 * Box checked by isValidTMapPoint with strict comparisons, so a point lying exactly on an edge
	 * is invalid.
	 */
	public static final double MIN_LAT = 32.814978;
	public static final double MAX_LAT = 39.036253;
	public static final double MIN_LON = 124.661865;
	public static final double MAX_LON = 132.550049;

	/**
	 * Each entry is half of the one before it, for 20 entries. calcZoomLevel indexes the table
	 * directly by zoom level, so engine zoom levels must lie between 0 and 19.
	 */
	private static final double[] zoomResolution = { 156543.033928041,
		78271.51696402048, 39135.75848201023, 19567.87924100512,
		9783.93962050256, 4891.96981025128, 2445.98490512564,
		1222.99245256282, 611.49622628141, 305.7481131407048,
		152.8740565703525, 76.43702828517624, 38.21851414258813,
		19.10925707129406, 9.554628535647032, 4.777314267823516,
		2.388657133911758, 1.194328566955879, 0.5971642834779395,
		0.2985821417389698 };

	/**
	 * Sets the image to represent a point on the map.
	 */
	public void setIcon(Bitmap bitmap) {
		// Delegates to iconManager, which exists only after initMap has run.
		iconManager.setIcon(bitmap);

	}
	
	
	public void setSightImage(Bitmap bitmap) {

		iconManager.setSightIcon(bitmap);

	}
	/**
	 * Sets the SdkApiKey
	 */
	public void setSKTMapApiKey(String strKey) {
		// The key is stored statically on AssetBitmapLoader before the check. The context becomes
		// the listener only when none was set earlier.
		AssetBitmapLoader.apiKey = strKey;
		if (apiKeyListener == null && context instanceof OnApiKeyListener)
			apiKeyListener = (OnApiKeyListener) context;

		TmapApi.checkApiKey(new TmapApi.ApiKeyListener() {

			@Override
			public void SKTMapApikeySucceed() {
				// VSM initialization starts before the listener is told the key succeeded, but
				// initMap is posted later, so the map may not exist yet inside
				// onSKTMapApikeySucceed. onMapReady marks readiness.
				runInitVsm();
				if (apiKeyListener != null)
					apiKeyListener.onSKTMapApikeySucceed();
			}

			@Override
			public void SKTMapApikeyFailed(String errorMsg) {
				if (apiKeyListener != null)
					apiKeyListener.onSKTMapApikeyFailed(errorMsg);
			}
		});
	}

	/**
	 * Sets the visible of Icon.
	 * 
	 * @param isVisible
	 *            Whether visible or not.
	 */
	public void setIconVisibility(boolean isVisible) {
		iconManager.setVisibleIcon(isVisible);
	}


	/**
	 * Returns the user Icon position.
	 * 
	 * @return TMapPoint User location.
	 */
	public TMapPoint getLocationPoint() {
		return locationPoint;
	}

	/**
	 * Sets the user Icon position.
	 * 
	 * @param latitude
	 *            Latitude
	 * @param longitude
	 *            Longitude
	 */
	public void setLocationPoint(double latitude, double longitude) {
		// Changes the shared locationPoint in place instead of replacing it.
		locationPoint.setLatitude(latitude);
		locationPoint.setLongitude(longitude);
	}

	/**
	 * Moves the center of the screen to a specified geographical location for Geo
	 * position.
	 * 
	 * @param mLongitude
	 *            Longitude
	 * @param mLatitude
	 *            Latitude
	 */
	public void setCenterPoint(double mLongitude, double mLatitude) {
		// This method takes longitude first, while VSMMapPoint is built latitude first, so callers
		// must keep this argument order.
		VSMMapPoint center = new VSMMapPoint(mLatitude, mLongitude);

		mapEngine.setMapCenter(center,false);

	}

	/**
	 * Moves the center of the screen to a specified geographical location for Geo
	 * position.
	 * 
	 * @param lon
	 *            Longitude
	 * @param lat
	 *            Latitude
	 * @param bAnimated
	 *            Animated or not
	 */
	public void setCenterPoint(double lon, double lat, boolean bAnimated) {
		// Same longitude-first order as the two-argument overload, with a choice of animation.
		VSMMapPoint center = new VSMMapPoint(lat, lon);

		mapEngine.setMapCenter(center, bAnimated);

	}

	/**
	 * Returns the center position of the screen.
	 * 
	 * @return TMapPoint
	 */
	public TMapPoint getCenterPoint() {

		// The engine center is read twice, once for each coordinate.
		TMapPoint cm = new TMapPoint(mapEngine.getMapCenterGEO()
				.getLatitude(), mapEngine.getMapCenterGEO().getLongitude());

		return cm;
	}

	/**
	 * Sets the map type.
	 * 
	 * @param type
	 *            Map type
	 */
	public void setMapType(MapType type) {
		mapType = type;
		// The style string comes from the enum constant's toString.
		mapEngine.setMapStyle(type.toString());

	}

	/**
	 * Returns the map type.
	 * 
	 * @return Map type
	 */
	public MapType getMapType() {
		return mapType;
	}

	/**
	 * Sets whether POI icons rotate with the map.
	 */
	public void setPOIRotate(boolean bEnable) {
		overlayManager.setEnablePOIRotate(bEnable);

	}

	/**
	 * Sets the POI scale.
	 */
	public void setPOIScale(PoiScale poiScale) {
		float iconS;
		float captionScale;

		// SMALL gives 0.9 / 1.13, LARGE gives 1.2 / 1.5, and any other value gives 1.1 / 1.3 as
		// icon and caption scales. A null argument throws at equals.
		if (poiScale.equals(PoiScale.SMALL)) {
			iconS = 0.9f;
			captionScale = 1.13f;

		} else if (poiScale.equals(PoiScale.LARGE)) {
			iconS = 1.2f;
			captionScale = 1.5f;

		} else {
			iconS = 1.1f;
			captionScale = 1.3f;

		}
		VSMMapViewSettings vsmSettings = mapEngine.getViewSetting();
		vsmSettings.setPOICaptionScale(captionScale);
		vsmSettings.setPOIIconScale(iconS);

	}

	/**
	 * Sets visible of logo.
	 * 
	 * @param bVisible
	 *            Visible of logo
	 */
	public void setVisibleLogo(boolean bVisible) {

		if (bVisible) {
			logoView.setVisibility(View.VISIBLE);
		} else {
			logoView.setVisibility(View.GONE);
		}

	}

	/**
	 * Sets the position of logo.
	 * 
	 * @param pos
	 *            position of logo
	 */
	public void setTMapLogoPosition(LogoPosition pos) {
		// The logo is removed and added again so the new parameters apply and the logo becomes the
		// last child, drawn above the map view. The size is 72 by 24 dp with a 5 dp bottom margin.
		this.removeView(logoView);

		int width = mapUtil.convertDpToPx(72);
		int height = mapUtil.convertDpToPx(24);
		int bottomMarginPx = mapUtil.convertDpToPx(5);

		LayoutParams params = new LayoutParams(width,
				height);
		params.bottomMargin = bottomMarginPx;

		if (pos == LogoPosition.POSITION_BOTTOM_LEFT) {
			params.gravity = Gravity.BOTTOM | Gravity.START;
			logoView.setLayoutParams(params);
		} else if (pos == LogoPosition.POSITION_BOTTOM_MIDDLE) {
			params.gravity = Gravity.BOTTOM | Gravity.CENTER;
			logoView.setLayoutParams(params);
		} else if (pos == LogoPosition.POSITION_BOTTOM_RIGHT) {
			params.gravity = Gravity.BOTTOM | Gravity.END;
			logoView.setLayoutParams(params);
		}

		this.addView(logoView);

	}

	/**
	 * Sets the rotation of Path icon.
	 * 
	 * @param bEnable
	 *            Whether rotate or not
	 */
	public void setPathRotate(boolean bEnable) {

		overlayManager.setEnablePathRotate(bEnable);

	}

	/**
	 * Sets to enable rotation gesture.
	 * 
	 * @param bEnable
	 *            Whether enable or not
	 */
	public void setRotateEnable(boolean bEnable) {
		mapView.touchEventHandler().setRotateGesturesEnabled(bEnable);

	}

	/**
	 * Sets the rotation of Marker icon.
	 * 
	 * @param bEnable
	 *            Whether rotate or not
	 */
	public void setMarkerRotate(boolean bEnable) {
		overlayManager.setEnableMarkerRotate(bEnable);

	}

	/**
	 * Returns the location corresponding to the top-left corner of the screen.
	 * 
	 * @return TMapPoint
	 */
	public TMapPoint getLeftTopPoint() {
		// Top-left and bottom-right pixels converted through screenToGeo. They reflect the current
		// rotation and view size.
		return screenToGeo(0, 0);
	}

	/**
	 * Returns the location corresponding to the bottom-right corner of the screen.
	 * 
	 * @return TMapPoint
	 */
	public TMapPoint getRightBottomPoint() {
		return screenToGeo(getWidth(), getHeight());
	}

	/**
	 * Sets the route path.
	 * 
	 * @param path
	 *            Path polyline
	 */
	public void setTMapPath(PolylineItem path){

		overlayManager.setTMapPath(path);
	}

	/**
	 * Adds the POI items.
	 * 
	 * @param poiArray
	 *            POI items
	 */
	public void addTMapPOIItem(ArrayList<PoiInfo> poiArray) {

		overlayManager.addTMapPOIItem(poiArray);
	}

	/**
	 * Sets the start and end icons of the route path.
	 * 
	 * @param bitStartPointIcon
	 *            Bitmap
	 * @param bitEndPointIcon
	 *            Bitmap
	 */
	public void setTMapPathIcon(Bitmap bitStartPointIcon,
			Bitmap bitEndPointIcon) {
		overlayManager.setTMapPathIcon(bitStartPointIcon, bitEndPointIcon);

	}

	public void setTMapPathIcon(Bitmap bitStartPointIcon,
			Bitmap bitEndPointIcon, Bitmap bitNewPointIcon)
	{
		overlayManager.setTMapPathIcon(bitStartPointIcon, bitEndPointIcon, bitNewPointIcon);
	}

	public void removeTMapPath() {
		overlayManager.removeTMapPath();
	}

	/**
	 * Removes the POI item with the given ID.
	 * 
	 * @param strID
	 *            String
	 */
	public void removeTMapPOIItem(String strID) {
		overlayManager.removeTMapPOIItem(strID);
	}

	/**
	 * Removes all POI items.
	 */
	public void removeAllTMapPOIItem() {
		overlayManager.removeAllPOIItem();
	}

	/**
	 * Adds a polyline.
	 * 
	 * @param polyLine
	 *            TMapPolyLine
	 */
	public void addTMapPolyLine(PolylineItem polyLine) {
		overlayManager.addPolyLine(polyLine);
	}

	/**
	 * Deletes the line by this ID.
	 * 
	 * @param strID
	 *            String
	 */
	public void removeTMapPolyLine(String strID) {
		overlayManager.removePolyLine(strID);
	}

	/**
	 * Deletes all lines.
	 */
	public void removeAllTMapPolyLine() {
		overlayManager.removeAllPolyLine();
	}

	/**
	 * Returns the polyline with the given ID.
	 * 
	 * @param strID
	 *            String
	 * @return TMapPolyLine
	 */
	public PolylineItem getPolyLineFromId(String strID) {
		return overlayManager.getPolyLineFromId(strID);
	}

	/**
	 * Adds a polygon.
	 * 
	 * @param polygon
	 *            TMapPolygon
	 */
	public void addTMapPolygon(PolygonItem polygon) {
		overlayManager.addPolygon(polygon);
	}

	/**
	 * Removes all polygons inserted by addTMapPolygon.
	 */
	public void removeAllTMapPolygon() {
		overlayManager.removeAllPolygon();
	}

	/**
	 * Removes the polygon inserted by addTMapPolygon.
	 * 
	 * @param strId
	 *            String
	 */
	public void removeTMapPolygon(String strId) {
		overlayManager.removePolygon(strId);
	}

	/**
	 * Returns the polygon with the given ID.
	 * 
	 * @param strId
	 *            String
	 * @return TMapPolygon
	 */
	public PolygonItem getPolygonFromId(String strId) {
		return overlayManager.getPolygonFromId(strId);
	}

	/**
	 * Adds a marker item.
	 * 
	 * @param markerItem
	 *            TMapMarkerItem
	 */
	public void addTMapMarkerItem(PointMarkerItem markerItem) {

		overlayManager.addMarker(markerItem);
	}

	/**
	 * Removes the TMapMarkerItem the passed id.
	 * 
	 * @param strID
	 *            String
	 */
	public void removeTMapMarkerItem(String strID) {
		overlayManager.removeMarker(strID);
	}

	/**
	 * Returns the TMapMarkerItem by id.
	 * 
	 * @param strID
	 *            String
	 * @return TMapMarkerItem
	 */
	public PointMarkerItem getMarkerItemFromId(String strID) {
		return overlayManager.getMarkerItemFromId(strID);
	}

	/**
	 * Removes all markerItems using addTMapMarkerItem.
	 */
	public void removeAllTMapMarkerItem() {
		overlayManager.removeAllMarkerItem();
	}

	/**
	 * Adds an animated marker item as a view.
	 * 
	 * @param markerItem2
	 *            TMapMarkerItem2
	 */
	public void addTMapMarkerItem2View(AnimatedMarkerItem markerItem2) {

		overlayManager.addMarker2View(markerItem2);
	}
	
	public void addTMapMarkerItem2Icon(AnimatedMarkerItem markerItem2) {

		overlayManager.addMarker2Icon(markerItem2);
	}

	/**
	 * Returns TMapMarkerItem2 by Id.
	 * 
	 * @param strID
	 *            String
	 * @return TMapMarkerItem2
	 */
	public AnimatedMarkerItem getMarkerItem2FromID(String strID) {
		return overlayManager.getMarkerItem2FromID(strID);
	}

	/**
	 * Returns the addTMapMarkerItem2 the overlaid list.
	 * 
	 * @return ArrayList<TMapMarkerItem2>
	 */
	public ArrayList<AnimatedMarkerItem> getAllMarkerItem2() {
		return overlayManager.getAllMarkerItem2();
	}

	/**
	 * Remove the addTMapMarkerItem2
	 * 
	 * @param strID
	 *            String
	 */
	public void removeTMapMarkerItem2(String strID) {
		overlayManager.removeMarker2(strID);
	}

	/**
	 * Removes all items inserted by addTMapMarkerItem2.
	 */
	public void removeAllTMapMarkerItem2() {
		overlayManager.removeAllMarkerItem2();
	}

	/**
	 * MarkerItem image animation play method based on the passed ID.
	 * 
	 * @param strId
	 *            String
	 * @param isRepeat
	 *            boolean
	 */
	public void animationMarkerItem2(String strId, boolean isRepeat) {
		overlayManager.animationMarkerItem2(strId, isRepeat);

	}

	/**
	 * Adds a circle.
	 * 
	 * @param circle
	 *            TMapCircle
	 */
	public void addTMapCircle(CircleOverlay circle) {
		overlayManager.addCircle(circle);

	}

	/**
	 * Removes all TMapcircle item.
	 */
	public void removeAllTMapCircle() {
		overlayManager.removeAllCircle();
	}

	/**
	 * Removes TMapCircle in the specified.
	 * 
	 * @param strID
	 *            String
	 */
	public void removeTMapCircle(String strID) {
		overlayManager.removeCircle(strID);
	}

	/**
	 * Returns TMapCircle into the list passed by ID.
	 * 
	 * @param strID
	 *            String
	 * @return TMapCircle
	 */
	public CircleOverlay getCircleFromId(String strID) {
		return overlayManager.getCircleFromId(strID);
	}

	/**
	 * Adds an overlay.
	 * 
	 * @param tMapOverlay
	 *            TMapOverlay
	 */
	public void addTMapOverlay(GroundOverlayItem tMapOverlay) {
		overlayManager.addTMapOverlay(tMapOverlay);

	}

	/**
	 * Deletes data passed to the addTMapOverlay.
	 * 
	 * @param strID
	 *            String
	 */
	public void removeTMapOverlay(String strID) {
		overlayManager.removeTMapOverlay(strID);
	}

	/**
	 * Deletes data passed to the addTMapOverlay.
	 */
	public void removeAllTMapOverlay() {
		overlayManager.removeAllTMapOverlay();
	}

	private int getScreenCenterPointX() {
		return this.getWidth() / 2;
	}

	private int getScreenCenterPointY() {
		return this.getHeight() / 2;
	}

	/**
	 * Screen to real-world coordinate conversion.
	 * 
	 * @param x
	 *            float
	 * @param y
	 *            float
	 * @return TMapPoint
	 */
	public TMapPoint convertPointToGps(float x, float y) {
		return screenToGeo(x, y);
	}

	/**
	 * Check is valid of point.
	 * 
	 * @param point
	 *            TMapPoint
	 * @return boolean
	 */
	public boolean isValidTMapPoint(TMapPoint point) {

		double lat = point.getLatitude();
		double lon = point.getLongitude();

		// Strict bounds on both axes against the constants above.
		if ((MIN_LAT < lat) && (lat < MAX_LAT) && (MIN_LON < lon)
				&& (lon < MAX_LON))
			return true;
		else
			return false;
	}

	/**
	 * Returns the highest zoom level at which both distances fit.
	 * 
	 * @param point1
	 *            TMapPoint
	 * @param point2
	 *            TMapPoint
	 * @return int zoom level
	 */
	public final int calcZoomLevel(TMapPoint point1, TMapPoint point2,
			TMapPoint point3, TMapPoint point4) {
		// Both distances come from AssetBitmapLoader.getDistance. Levels are scanned from the
		// engine's maximum down to its minimum, and the first level where both distances are under
		// zoomResolution × 512 is returned, or 0 if none fits. Example: a width of 2000 and a
		// height of 1000 fail at level 16 (limit about 1223) and fit at 15 (about 2446).
		double dWidth = AssetBitmapLoader
				.getDistance(point1, point2);
		double dHeight = AssetBitmapLoader
				.getDistance(point3, point4);


		for (int zoomlevel = mapEngine.getMaxZoomLevel(); zoomlevel >= mapEngine.getMinZoomLevel(); zoomlevel--) {
			if (dWidth < zoomResolution[zoomlevel] * 512
					&& dHeight < zoomResolution[zoomlevel] * 512) {
				return zoomlevel;
			}
		}

		return 0;

	}

	/**
	 * Returns the center point and the zoom level that show all given points.
	 * 
	 * @param points
	 *            Points to show
	 * @return TMapInfo
	 */
	public MapDisplayInfo getDisplayTMapInfo(ArrayList<TMapPoint> points) {
		// The minimums start very large and the maximums at 0, so the first point sets the
		// minimums and raises the maximums.
		double minLat = 9.9999999E07;
		double maxLat = 0.0;
		double minLon = 9.9999999E07;
		double maxLon = 0.0;

		for (int index = 0; index < points.size(); index++) {
			double lat = points.get(index).getLatitude();
			double lon = points.get(index).getLongitude();

			minLon = Math.min(minLon, lon);
			maxLon = Math.max(maxLon, lon);
			minLat = Math.min(minLat, lat);
			maxLat = Math.max(maxLat, lat);
		}

		// Adds 5 × density to both distances as padding around the bounding box.
		float margin = 5.0f * density;
		double centerLat = (minLat + maxLat) / 2.0;
		double centerLon = (minLon + maxLon) / 2.0;

		double dWidth = AssetBitmapLoader.getDistance(minLat, minLon, minLat, maxLon) + margin;
		double dHeight = AssetBitmapLoader.getDistance(minLat, minLon, maxLat, minLon) + margin;

		// With xdpiScale at 1.0 the tile size is 256. A 1080 by 1920 view gives round(4.22) = 4
		// and round(7.5) = 8 tiles, so the spans are 120 and 240.
		float tileSize = xdpiScale * 256.0f;
		double tilesX = Math.round(getWidth() / tileSize);
		double tilesY = Math.round(getHeight() / tileSize);
		double spanX = tilesX * 30.0;
		double spanY = tilesY * 30.0;

		// Each lower zoom level doubles the span covered by the screen.
		int zoomLevel = mapEngine.getMaxZoomLevel();
		int lastZoom = 12;
		int step = 0;
		// Step 0 tests the maximum zoom with scale 1, and each failure lowers the zoom by one and
		// doubles the scale. With a width of 1000 and span 120, scale 8 gives 960 and fails, and
		// scale 16 fits, so the result is max - 4. Past the minimum zoom, lastZoom holds the last
		// level tested and is returned.
		while (true) {
			if (zoomLevel < mapEngine.getMinZoomLevel()) {
				zoomLevel = lastZoom;
				break;
			}
			double scale = Math.pow(2.0, step);
			step++;
			if (dHeight < scale * spanY && dWidth < scale * spanX) {
				break;
			}
			lastZoom = zoomLevel;
			zoomLevel--;
		}

		return new MapDisplayInfo(new TMapPoint(centerLat, centerLon), zoomLevel);
	}

	/**
	 * Converts a distance in meters to pixels at the current zoom level.
	 * 
	 * @param dMeters
	 * @return the number of pixels
	 */
	public int getMetersToPixel(double dMeters) {
		// Passes the current zoom, the center, 512 and the view width to the loader, which does
		// the conversion.
		return mapUtil.getLengthXMeters(this.getZoomLevel(),
				this.getCenterPoint().getLatitude(), this.getCenterPoint()
						.getLongitude(), dMeters, 512.0f,
						getWidth());
	}

	/**
	 * Sets the zoom level so that the given span around the center fits.
	 * 
	 * @param latSpan
	 * @param lonSpan
	 */
	public void zoomToSpan(double latSpan, double lonSpan) {
		double lon = mapEngine.getMapCenterGEO().getLongitude();
		double lat = mapEngine.getMapCenterGEO().getLatitude();

		// One vertical pair through the center spanning latSpan and one horizontal pair spanning
		// lonSpan. calcZoomLevel treats them as height and width.
		TMapPoint point1 = new TMapPoint(lat - (latSpan / 2), lon);
		TMapPoint point2 = new TMapPoint(lat + (latSpan / 2), lon);
		TMapPoint point3 = new TMapPoint(lat, lon - (lonSpan / 2));
		TMapPoint point4 = new TMapPoint(lat, lon + (lonSpan / 2));

		int iViewLevel = calcZoomLevel(point1, point2, point3, point4);
		this.setZoomLevel(iViewLevel);

	}

	/**
	 * Sets the zoom level so that the area between the two points fits.
	 * 
	 * @param point1
	 * @param point2
	 */
	public void zoomToTMapPoint(TMapPoint point1, TMapPoint point2) {
		// point3 to point4 runs along point1's latitude and gives the width. point5 to point6 runs
		// along point2's longitude and gives the height.
		TMapPoint point3 = new TMapPoint(point1.getLatitude(),
				point1.getLongitude());
		TMapPoint point4 = new TMapPoint(point1.getLatitude(),
				point2.getLongitude());
		TMapPoint point5 = new TMapPoint(point1.getLatitude(),
				point2.getLongitude());
		TMapPoint point6 = new TMapPoint(point2.getLatitude(),
				point2.getLongitude());

		int iViewLevel = calcZoomLevel(point3, point4, point5, point6);
		this.setZoomLevel(iViewLevel);

	}

	/**
	 * Passes the capture image to the listener.
	 * 
	 * @param listener
	 *            TMapCaptureListener
	 */
	public void getCaptureImage(OnMapCaptureListener listener) {
		// The listener is called at once and always receives null, since the no-argument overload
		// returns null.
		Bitmap image = getCaptureImage();
		listener.onMapCapture(image);
	}

	/**
	 * Capturing is not supported: shows a notice and returns null.
	 * 
	 * @return null
	 */
	public Bitmap getCaptureImage() {
		Toast.makeText(context, "현재 지원하지 않습니다.",
				Toast.LENGTH_SHORT).show();

		return null;
	}

	public final void runInitVsm(){
		// The singleton helper is created on first use. initListener is set before initialize so
		// that onSuccess reaches initMap.
		if (VsmHelper.getInstance() == null)
			VsmHelper.createHelper(mapUtil.getContext());

		VsmHelper.getInstance().setListener(initListener);
		VsmHelper.getInstance().initialize();
	}

	public TMapView(Context mContext) {
		super(mContext);
		init(mContext);

	}

	public TMapView(Context mContext, AttributeSet attrs) {
		super(mContext, attrs);
		init(mContext);
	}

	/**
	 * Stores only the context, the loader singleton, a Handler bound to the current thread and the
	 * default location. The map itself is built later in initMap.
	 */
	public final void init(Context mContext) {
		this.context = mContext;
		mapUtil = AssetBitmapLoader.getInstance(context);
		handler = new Handler();
		locationPoint = new TMapPoint();

		locationPoint.setLatitude(37.566474);
		locationPoint.setLongitude(126.985022);

	}

	/**
	 * Each cast has its own try, so a context implementing only some interfaces fills just those
	 * fields, and a failed cast leaves the field as it was. Because initMap calls this, a listener
	 * set through a setter before then is replaced when the context implements that interface.
	 */
	public final void bindCallbacks() {
		try {
			mapReadyListener = ((OnMapReadyListener) context);
		} catch (Exception e) {
		}
		try {
			apiKeyListener = ((OnApiKeyListener) context);
		} catch (Exception e) {
		}
		try {
			longPressListener = ((OnLongPressListener) context);
		} catch (Exception e) {
		}

		try {
			clickListener = ((OnClickListener) context);
		} catch (Exception e) {
		}

		try {
			calloutRightListener = ((OnCalloutRightButtonListener) context);
		} catch (Exception e) {
		}

		try {
			enableScrollListener = ((OnEnableScrollListener) context);
		} catch (Exception e) {
		}

		try {
			disableScrollListener = ((OnDisableScrollListener) context);
		} catch (Exception e) {
		}

		try {
			reverseLabelListener = ((OnReverseLabelClickListener) context);
		} catch (Exception e) {
		}
	}

	public final void initLogo() {
		// Must run after mapView has been added, so the logo is added later and drawn above the
		// map.
		logoView = new ImageView(mapUtil.getContext());

		Bitmap saveBitmap = mapUtil.getBitmapFromAsset(ResourceIds.poweredby);

		logoView.setImageBitmap(saveBitmap);
		setTMapLogoPosition(LogoPosition.POSITION_BOTTOM_RIGHT);
	}

	public final void initMap() {
		mapView = new VSMMapView(mapUtil.getContext());
		mapEngine = mapView.mapEngine();

		VSMMapViewSettings vsmMap = mapEngine.getViewSetting();

		// Passes the display's densityDpi to the engine before the scale and style are applied.
		vsmMap.setDensityDpi((int) getResources().getDisplayMetrics().densityDpi);
		
		// These calls go through mapEngine, which must already be assigned above.
		this.setPOIScale(PoiScale.NORMAL);
		this.setMapType(MapType.DEFAULT);
		this.addView(mapView);
		// On the first call sensorManager is not yet assigned, so only the new map view resumes.
		// The sensors are not registered here.
		this.onResume();

		// Engine and gesture callbacks use overlayManager, which is created just below.
		mapEngine.setMapInfoChangeListener(mapInfoListener);
		mapView.setOnGestureListener(gestureListener);
		mapView.setOnTouchListener(touchListener);

		overlayManager = new MarkerOverlayManager(context, this,
				mapEngine.getMarkerManager());
		iconManager = new LocationMarkerLayer(context, this, mapEngine);

		DisplayMetrics metrics = new DisplayMetrics();

		((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);

		// Half the display density, floored at 1.0: a density of 3.0 gives 1.5, and 1.5 gives
		// 0.75, raised to 1.0.
		this.density = metrics.density / 2;

		if( density < 1.0f)
			density = 1.0f;

		// A ratio above 1 is rounded down to a whole or half value and then capped at 1.0. A ratio
		// of 1 or less leaves the 1.0 start value, so xdpiScale ends at 1.0 in every branch.
		this.xdpiScale = 1.0f;
		float xdpiRatio = (metrics.xdpi / 256);
		if (xdpiRatio > 1.0f) {
			if ((xdpiRatio - (int) xdpiRatio) >= 0.5)
				xdpiScale = (int) xdpiRatio + 0.5f;
			else
				xdpiScale = (int) xdpiRatio;
		}

		if (xdpiScale > 1.0f)
			xdpiScale = 1.0f;

		initLogo();

		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		bindCallbacks();

		// Compass state is reset on every initMap, with the rotation threshold starting at 4
		// degrees.
		compassMode = false;
		lastAngle = 0f;
		lastZoomLevel = 4f;
		accelerometerValues = null;
		magnetometerValues = null;
		lastAccelValues = null;
		enableClustering = false;

		// Called last, so the listener sees the engine, managers, logo and sensors all in place.
		if (mapReadyListener != null)
			mapReadyListener.onMapReady();

	}

	public float xdpiScale;

	/**
	 * True only when both arrays exist and at least one of the three axes differs. Any nonzero
	 * difference counts, with no tolerance.
	 */
	public final boolean checkSensorChanged() {
		boolean isChanged = false;

		if ((accelerometerValues != null) && (lastAccelValues != null)) {
			if ((Math.abs(accelerometerValues[0] - lastAccelValues[0]) > 0)
					|| (Math.abs(accelerometerValues[1] - lastAccelValues[1]) > 0)
					|| (Math.abs(accelerometerValues[2] - lastAccelValues[2]) > 0)) {
				isChanged = true;
			}
		}

		return isChanged;
	}

	/** Reports the released touch position to the click listener. */
	public final boolean touchUp(MotionEvent motionevent) {
		// The hit test and geo conversion run only when a click listener is set.
		float x = motionevent.getX();
		float y = motionevent.getY();

		if (clickListener != null) {

			TMapPoint mapPoint = screenToGeo(x, y);
			PointF point = new PointF(x, y);

			ArrayList<PointMarkerItem> markerArray = overlayManager.onClickMarker(point);
			ArrayList<PoiInfo> poiArray = overlayManager.onClickPOI(point);


			
			clickListener.onPressUp(markerArray, poiArray,
					mapPoint,
					point);
		
		}

		return false;
	}

	public final TMapPoint screenToGeo(float x, float y) {
		// Pixel coordinates are cut to ints before conversion, so 10.9 becomes 10.
		VSMMapPoint vsmMapPoint = mapEngine.screenToWgs84((int) x, (int) y);

		TMapPoint point = new TMapPoint(vsmMapPoint.getLatitude(),
				vsmMapPoint.getLongitude());
		return point;
	}

	/**
	 * Reports the current zoom and center to the scroll listener while moving.
	 */
	public final boolean touchMove(MotionEvent motionevent) {
		// Fires on every move event, so the listener receives the engine center as it changes
		// during the drag.
		if (enableScrollListener != null) {
			double lat = mapEngine.getMapCenterGEO().getLatitude();
			double lon = mapEngine.getMapCenterGEO().getLongitude();

			TMapPoint centerPoint = new TMapPoint(lat, lon);
			enableScrollListener.onEnableScrollWidthZoomLevel(
					(float) mapEngine.getCameraPosition().zoom, centerPoint);
		}

		return false;
	}

	/** Looks up the label at the tapped position and reports it to the reverse label listener. */
	public final void handleReverseLabelTap(MotionEvent e) {
		// Holding the listener in a local lets the async callback use the one set at tap time,
		// even if the field changes before the result arrives.
		OnReverseLabelClickListener l = reverseLabelListener;
		if (l == null) {
			return;
		}
		float screenX = e.getX();
		float screenY = e.getY();
		TMapPoint point = screenToGeo(screenX, screenY);
		int zoomLevel = getZoomLevel();
		// The current view level is sent with the point. The label reaches the listener only
		// through this callback.
		TmapApi.findReverseLabel(point, zoomLevel, new TmapApi.ReverseLabelListener() {

			@Override
			public void onFindReverseLabel(ReverseLabel reverseLabel) {
				l.onClickReverseLabel(reverseLabel);
			}
		});
	}

	public final void handleCalloutTap(MotionEvent e) {
		float screenX = e.getX();
		float screenY = e.getY();
		PointF point = new PointF(screenX, screenY);
		// Every single tap is offered to the overlay manager for a callout, whether or not a label
		// listener exists.
		overlayManager.showCallOut(point);
	}

	public void callOnCallOutRightButton(PointMarkerItem markerItem) {
		// Does nothing when no callout listener is set.
		if (calloutRightListener != null)
			calloutRightListener.onCalloutRightButton(markerItem);
	}

	public int getMapXForPoint(double dLatitude, double dLongitude) {
		// wgs84ToScreen takes longitude first. Returns -1 when the engine gives no point.
		Point point = mapEngine.wgs84ToScreen(dLongitude, dLatitude);
		if (point == null)
			return -1;
		return (int) point.x;
	}

	public int getMapYForPoint(double dLatitude, double dLongitude) {
		Point point = mapEngine.wgs84ToScreen(dLongitude, dLatitude);
		if (point == null)
			return -1;
		return (int) point.y;
	}

	/**
	 * Enabling delegates to setCompassMode. Disabling only unregisters the sensors and, unlike
	 * setCompassMode(false), leaves the map at its current rotation.
	 */
	public void setCompassModeFix(boolean bEnable) {

		compassMode = bEnable;
		if (compassMode) {
			setCompassMode(bEnable);
		} else {
			sensorManager.unregisterListener(sensorListener, accelerometer);
			sensorManager.unregisterListener(sensorListener, magnetometer);
		}

	}
	/** Enables or disables rotating the map by the compass. */
	public void setCompassMode(boolean bEnable) {

		this.compassMode = bEnable;

		if (compassMode) {
			// Both sensors are needed because computeAzimuth waits for readings from each.
			sensorManager.registerListener(sensorListener, accelerometer,
					SensorManager.SENSOR_DELAY_UI);
			sensorManager.registerListener(sensorListener, magnetometer,
					SensorManager.SENSOR_DELAY_UI);

		} else {
			sensorManager.unregisterListener(sensorListener, accelerometer);
			sensorManager.unregisterListener(sensorListener, magnetometer);
			// On disable the map is rotated back to 0 with animation.
			mapEngine.setRotationAngle(0f, true);

		}

	}
	/**
	 * Returns whether compass mode is on.
	 * 
	 * @return isCompassMode
	 */
	public boolean isCompassMode() {
		return compassMode;
	}

	/**
	 * Returns the current zoom level of the map.
	 * 
	 * @return zoom level
	 */
	public int getZoomLevel() {
		// The zoom level is the engine's integer view level. setZoomLevel below applies it without
		// animation.
		return mapEngine.getViewLevel();
	}

	public void setZoomLevel(int zoomLevel) {
		mapEngine.setViewLevel(zoomLevel, false);
	}

	public void mapZoomIn() {
		mapEngine.ZoomIn();
	}

	public void mapZoomOut() {
		mapEngine.ZoomOut();
	}

	public void bringMarkerToFront(PointMarkerItem markerItem) {

		overlayManager.bringMarkerToFront(markerItem);

	}

	public void sendMarkerToBack(PointMarkerItem markerItem) {

		overlayManager.sendMarkerToBack(markerItem);

	}

	/**
	 * Only stores the flag. OnUpdateViewLevel still calls setClustering on each level change.
	 */
	public void setEnableClustering(boolean bEnable) {

		enableClustering = bEnable;
	}

	public boolean getEnableClustering() {

		return enableClustering;
	}

	public void setClusteringIcon(Bitmap image) {

		overlayManager.setClusteringIcon(image);
	}

	public void setTrafficInfoActive(boolean bTraffic) {
		this.mapEngine.setShowTrafficInfo(bTraffic);
	}

	public void setSightVisible(boolean visible) {

		iconManager.setSightVisible(visible);
	}

	public void setOnApiKeyListenerCallback(OnApiKeyListener listener) {
		this.apiKeyListener = listener;
	}

	public void setOnCallOutRightButtonClickListener(OnCalloutRightButtonListener listener) {
		this.calloutRightListener = listener;
	}

	public void setOnClickListenerCallback(OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setOnClickReverseLabelListener(OnReverseLabelClickListener listener) {
		this.reverseLabelListener = listener;
	}

	public void setOnDisableScrollWithZoomLevelListener(OnDisableScrollListener listener) {
		this.disableScrollListener = listener;
	}

	public void setOnEnableScrollWithZoomLevelListener(OnEnableScrollListener listener) {
		this.enableScrollListener = listener;
	}

	public void setOnLongClickListenerCallback(OnLongPressListener listener) {
		this.longPressListener = listener;
	}

	public void setOnMapReadyListener(OnMapReadyListener listener) {
		this.mapReadyListener = listener;
	}
	
	public void setTrackingMode(boolean bTracking) {

		if (bTracking) {
			// startTracking runs right after construction, with iconManager from initMap.
			tracker = new TrackingController(this, iconManager);
			tracker.startTracking();
		} else {
			// The controller being stopped is captured so the delayed task clears the field only
			// if it was not replaced. Stopping at time 0 and starting again at 1000 ms leaves the
			// new controller in place at 1500 ms.
			final TrackingController stopped = tracker;
			if (tracker != null && tracker.isTracking()) {
				tracker.stopTracking();
			}	
			
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (tracker == stopped)
						tracker = null;
				}
			}, 1500);
		}			
	}
	public boolean isTrackingMode(){
		
		// Reports false when no controller exists, including after the delayed clear.
		if(tracker != null){
			return tracker.isTracking();
		}
		else  
		return false;
		
	}
	public void setUserScrollZoomEnable(boolean bEnable){
		
		// Turns scale gestures on or off through the map view's touch handler.
		mapView.touchEventHandler().setScaleGesturesEnabled(bEnable);
	}

	public void onDestroy() {
		// Unregisters this listener from every sensor, frees engine resources and detaches the map
		// view. mapEngine keeps its reference.
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorListener);
		if (mapEngine != null) {
			mapEngine.cleanUpResources();
			
		}
		if (mapView!=null) {
			this.removeView(mapView);				
			mapView = null;		
		}
	}

	public void onPause() {
		// compassMode is kept, so onResume can register the sensors again.
		if (mapView != null)
			mapView.onPause();
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorListener);
	}

	public void onResume() {
		if (mapView != null)
			mapView.onResume();
		// Sensors are registered again only when compass mode was on and the sensor manager
		// exists.
		if (compassMode && sensorManager != null) {
			sensorManager.registerListener(sensorListener, accelerometer,
					SensorManager.SENSOR_DELAY_UI);
			sensorManager.registerListener(sensorListener, magnetometer,
					SensorManager.SENSOR_DELAY_UI);
		}
	}
	
}
