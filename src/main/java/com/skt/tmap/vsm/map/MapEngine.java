/*
 * Wraps a native map view: public methods convert WGS84 longitude and latitude into MeterPoint
 * values and pass camera, zoom, tilt, rotation, region and display settings to native methods,
 * while the native side calls the public *Callback methods to report camera, gesture, position and
 * hit events to registered listeners. Construction runs initView, which creates the native view
 * handle, the settings, marker, location and MM renderer helpers, then a MapSurface driven by a
 * MapRenderer. The renderer's state listener records the surface size, centers the screen and
 * fires the load callbacks once the renderer is ready. The host must forward lifecycle calls:
 * onResume and onPause create and destroy the native map client, and cleanUpResources releases
 * frame listeners, markers, location and the native view handle. Load and view-info listeners are
 * guarded by callbackLock, while hit listeners exist only for the span of one hitObject call.
 */
package com.skt.tmap.vsm.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Surface;

import com.skt.tmap.vsm.camera.CameraAnimator;
import com.skt.tmap.vsm.camera.CameraPosition;
import com.skt.tmap.vsm.camera.CameraUpdate;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.internal.MapTransformData;
import com.skt.tmap.vsm.internal.MeterPoint;
import com.skt.tmap.vsm.internal.RenderDataInfo;
import com.skt.tmap.vsm.location.VSMLocationData;
import com.skt.tmap.vsm.location.VSMLocationManager;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;
import com.skt.tmap.vsm.map.marker.VSMMarkerManager;
import com.skt.tmap.vsm.util.VSMLog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapEngine {

    /**
     * Key names for the Bundle extras that hit callbacks such as hitObjectPOICallback and
     * hitObjectCctvCallback pass through unchanged; nothing in this class reads these keys.
     */
    public static final String OBJECT_EXTRA_PKEY = "pkey"; // poi

    public static final String OBJECT_EXTRA_HIT_POS_X = "hitPosX";
    public static final String OBJECT_EXTRA_HIT_POS_Y = "hitPosY";

    public static final String OBJECT_EXTRA_CCTV_ROAD_NAME = "roadName";
    public static final String OBJECT_EXTRA_CCTV_TIME_URL = "lastCctvTime";
    public static final String OBJECT_EXTRA_CCTV_VOD_URL = "vodUrl";
    public static final String OBJECT_EXTRA_CCTV_LIVE_URL = "liveUrl";
    public static final String OBJECT_EXTRA_CCTV_OFFER = "offer";
    public static final String OBJECT_EXTRA_CCTV_DIRECTION = "direction";

    public static final String OBJECT_EXTRA_STACK_CODE = "stackCode";
    public static final String OBJECT_EXTRA_STACK_GROUPS = "stackGroups";

    /**
     * Mode for the native hit test: hitObject takes one of these and sends getValue(), so these
     * numbers are what nativeHitObject receives.
     */
    public enum HitTestType {
        TestOnly(0),
        TestAndCallout(1);


        private int value;

        /**
         * Maps 0 to TestOnly and every other value, including negatives and unknown codes, to
         * TestAndCallout; for example getHitTestType(5) returns TestAndCallout.
         */
        public static HitTestType getHitTestType(int value) {
            if (value == TestOnly.getValue())
                return TestOnly;
            return TestAndCallout;
        }

        private HitTestType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes that showCalloutPopup sends to nativeShowCalloutPopup as its type argument; the values
     * are sparse, with None at -1 and UserDefined at 99.
     */
    public enum HitCallType {
        None(-1),
        POI(0),
        Marker(1),
        Callout(2),
        Traffic(3),
        EvPOI(4),
        AlternativeRoute(5),
        FLAG(6),
        CustomPopup(7),
        UserDefined(99);

        private int value;

        /**
         * Linear lookup through the known codes; any unmatched value, such as 8, falls through to
         * None, so None covers both -1 and unknown input.
         */
        public static HitCallType getHitType(int value) {
            if (value == POI.getValue())
                return POI;

            if (value == Marker.getValue())
                return Marker;

            if (value == Callout.getValue())
                return Callout;

            if (value == Traffic.getValue())
                return Traffic;

            if (value == EvPOI.getValue())
                return EvPOI;

            if (value == AlternativeRoute.getValue())
                return AlternativeRoute;

            if (value == FLAG.getValue())
                return FLAG;

            if (value == CustomPopup.getValue())
                return CustomPopup;

            if (value == UserDefined.getValue())
                return UserDefined;

            return None;
        }

        private HitCallType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final int OBJECT_POI = 0;
    public static final int OBJECT_TRAFFIC = 1;

    protected Context mContext;

    /**
     * Created in initView; lifecycle, FPS, profiling, render-mode and queued-event calls are all
     * delegated to it, so none of them may run before construction finishes.
     */
    protected MapSurface mMapSurface;
    /**
     * Last FPS requested through setFPS, set to 30 by initView; getFPS returns this stored value,
     * whereas getRunningFPS asks the surface for its estimate.
     */
    protected int mFps;

    /**
     * Receives transforms from setTransformData and repaint requests from triggerRepaint; the
     * state listener installed on it in initView supplies the ready and per-frame hooks.
     */
    protected MapRenderer mRenderer;
    protected VSMMapViewSettings mViewSetting;
    protected VSMMarkerManager mMarkerManager;
    protected VSMMMRenderer mMMRenderer;
    protected VSMLocationManager mLocationManager;

    // Callback Listener
    protected OnMapLoadedListener mMapLoadedCallback = null;
	/**
	 * The load and view-info listeners are read and written only under callbackLock, so replacing
	 * a listener cannot interleave with a native callback that is dispatching to it.
	 */
	protected OnMapViewInfoChangeListener mMapViewInfoChangeCallback = null;
    /**
     * hitObject sets these hit listeners just before nativeHitObject and clears them right after,
     * without callbackLock, so the hitObject* and hitCalloutPopup* methods find a listener only
     * while that native call is running.
     */
    protected OnHitObjectListener mMapViewHitObjectCallback = null;
    protected OnHitCalloutPopupListener mMapViewHitCalloutPopupCallback = null;
    /**
     * Private monitor, separate from the engine's own monitor used by setScreenCenter and
     * getScreenCenter, so listener dispatch and screen-center updates do not wait on each other.
     */
    private final Object callbackLock = new Object();

    /**
     * Starts as (0, 0), is set to the surface midpoint when the renderer reports ready, and is
     * replaced rather than mutated by each later setScreenCenter call.
     */
    protected Point mScreenCenter = new Point();
    /**
     * Stay 0 until the renderer's onReady reports the real size; setScreenCenterLock skips the
     * eye-offset update while the width is still 0, which also keeps its division from hitting
     * zero.
     */
    protected int mSurfaceWidth = 0;
    protected int mSurfaceHeight = 0;

    /**
     * Hold the last view size from onSizeChanged, -1 before the first call; they are kept separate
     * from the surface size that onReady sets.
     */
    protected int mViewWidth = -1;
    protected int mViewHeight = -1;
    /**
     * Zero means no handle. cleanUpResources destroys the view handle only when mNativeView is
     * non-zero and then resets it; onResume creates the map client only when mNativeMapClient is
     * zero and onPause destroys it only when non-zero, so repeated resume or pause calls neither
     * create nor free a client twice.
     */
    protected long mNativeView; // nativeCreateViewHandle
    protected long mNativeMapClient; // nativeCreateMapClient

    /**
     * dispatchExternalEvent sends ordinal(), so declaration order is the value native code gets:
     * UserGestureBegan is 0 up to ApiAnimationEnd at 3; reordering or inserting constants changes
     * those numbers.
     */
    public enum ExternalEventType {
        UserGestureBegan,
        UserGestureEnded,
        ApiAnimationBegan,
        ApiAnimationEnd
    }

    /**
     * Named values for the int that setTrackMode forwards to nativeSetTrackMode and getTrackMode
     * reads back.
     */
    public static final int TRACK_MODE_NONE = 0;
    public static final int TRACK_MODE_TRACK = 1;
    public static final int TRACK_MODE_HEADUP = 2;

    /**
     * A copy-on-write list lets listeners be added or removed from any thread while
     * onWillRenderFrame iterates it each frame; an iteration works on the snapshot taken when it
     * began, so a listener removed during a frame can still be called for that frame.
     */
    protected CopyOnWriteArrayList<OnWillRenderFrameListener> mOnWillRenderFrameListenerList = new CopyOnWriteArrayList<>();

    /**
     * Called from the renderer's onReady after the surface size and screen center are set; both
     * the load listener and the view-info listener are notified under callbackLock, and a listener
     * registered after onReady has run gets no call for that event.
     */
    public void OnMapLoaded() {
        synchronized (callbackLock) {
            if (mMapLoadedCallback != null) {
                mMapLoadedCallback.onMapLoadComplete();
            }
            if (mMapViewInfoChangeCallback != null) {
                mMapViewInfoChangeCallback.OnMapLoadComplete();
            }
        }
    }

    /**
     * Reads the current native level and steps up by one, animated, only while below
     * getMaxZoomLevel; at the maximum nothing is sent. For example level 17 with a maximum of 19
     * requests 18 with sub level 0.
     */
    public void ZoomIn() {
        int currentZoomLevel = getViewLevel();
        if (currentZoomLevel < this.getMaxZoomLevel()) {
            setViewLevel(currentZoomLevel + 1, true);
        }
    }

    /**
     * Mirror of ZoomIn: steps down by one only while above getMinZoomLevel, so at the minimum
     * level the call does nothing.
     */
    public void ZoomOut() {
        int currentZoomLevel = getViewLevel();

        if (currentZoomLevel > this.getMinZoomLevel()) {
            setViewLevel(currentZoomLevel - 1, true);
        }
    }

    public void setFPS(int fps, int hoverFps) {
        setFPS(fps);
    }

    /**
     * Uses a duration of 1000 and a default-built CameraAnimator through the overloads below.
     */
    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 1000);
    }

    public void animateCamera(CameraUpdate update, int duration) {
        animateCamera(update, duration, new CameraAnimator.Builder().build());
    }

    /**
     * 지도의 위치 이동과 애니메이션 효과를 커스텀하게 설정할 수 있다.<br>
     *
     * @param update   지도의 이동
     * @param duration 애니매이션 유지 시간
     * @param animator 지도의 이동 애니메이션 정의 (속도, 증가감속도 등 설정)
     */
    public void animateCamera(CameraUpdate update, int duration,
                              CameraAnimator animator) {
        // The CameraUpdate computes its CameraPosition with this engine passed in; when it yields
        // null, nothing is animated.
        CameraPosition cameraPosition = update.getCameraPosition(this);
        if (cameraPosition != null) {
            // Only the target is converted from WGS84 to MeterPoint; a missing target is passed as
            // null, while zoom, tilt and bearing go through unchanged.
            MeterPoint meterPoint = cameraPosition.target != null ? MeterPoint
                    .fromVSMMapPoint(cameraPosition.target) : null;
            // One evaluator per animated property in the order target, zoom, tilt, bearing, the
            // same order as the position arguments passed to nativeAnimateCamera.
            CameraAnimator.Evaluator[] evaluators = new CameraAnimator.Evaluator[]{
                    animator.getTargetEvaluator(),
                    animator.getZoomEvaluator(), animator.getTiltEvaluator(),
                    animator.getBearingEvaluator()};

            nativeAnimateCamera(meterPoint, cameraPosition.zoom, cameraPosition.tilt,
                    cameraPosition.bearing, duration, evaluators);
        }
    }

    /**
     * Same conversion as animateCamera but applied at once, with no duration or evaluators; a null
     * CameraPosition makes the call do nothing.
     */
    public void moveCamera(CameraUpdate update) {
        CameraPosition cameraPosition = update.getCameraPosition(this);
        if (cameraPosition != null) {
            MeterPoint meterPoint = cameraPosition.target != null ? MeterPoint
                    .fromVSMMapPoint(cameraPosition.target) : null;
            nativeMoveCamera(meterPoint, cameraPosition.zoom, cameraPosition.tilt,
                    cameraPosition.bearing);
        }
    }

    /**
     * Passes syncOnly as false through the overload below.
     */
    public boolean drawMBRAll(Rect effectiveRegion, VSMMapPoint lulaMapPoint, VSMMapPoint rlraMapPoint) {
        return drawMBRAll(effectiveRegion, lulaMapPoint, rlraMapPoint, false);
    }

    /**
     * Sends the bounding box of two map points plus a screen region to nativeDrawMBRAll; the
     * region goes as left, top, width, height, and syncOnly lands in the native parameter named
     * enableEventAfterAnimationEnd.
     */
    public boolean drawMBRAll(Rect effectiveRegion, VSMMapPoint lulaMapPoint, VSMMapPoint rlraMapPoint, boolean syncOnly) {
        MeterPoint meterPointLula = MeterPoint.fromVSMMapPoint(lulaMapPoint);
        MeterPoint meterPointRlra = MeterPoint.fromVSMMapPoint(rlraMapPoint);
        boolean result = false;
        // Both corners must convert to valid MeterPoints; otherwise false is returned without any
        // native call.
        if (meterPointLula.isValid() && meterPointRlra.isValid()) {
            // Corners are normalised with min and max, so callers may pass them in either order;
            // for example corner x values 300 and 100 send lula_x 100 and rlra_x 300, and the same
            // is done for y.
            result = nativeDrawMBRAll(effectiveRegion.left, effectiveRegion.top, effectiveRegion.width(), effectiveRegion.height(),
                    Math.min(meterPointLula.getX(), meterPointRlra.getX()),
                    Math.min(meterPointLula.getY(), meterPointRlra.getY()),
                    Math.max(meterPointLula.getX(), meterPointRlra.getX()),
                    Math.max(meterPointLula.getY(), meterPointRlra.getY()), syncOnly);
        }
        return result;
    }

    /**
     * Supplies -1 for both the tilt and the headup angle.
     */
    public CameraPosition getCameraPositionForBounds(VSMMapPoint lula, VSMMapPoint rlra, Rect effectiveRegion) {
        return getCameraPositionForBounds(lula, rlra, effectiveRegion, -1, -1);
    }

    public CameraPosition getCameraPositionForBounds(VSMMapPoint lula, VSMMapPoint rlra, Rect effectiveRegion,
                                                     float cameraTiltAngle, float headupAngle) {
        MeterPoint lulaMercator = MeterPoint.fromVSMMapPoint(lula);
        MeterPoint rlraMercator = MeterPoint.fromVSMMapPoint(rlra);

        // The native call takes the rlra corner before the lula corner, each as converted meter x
        // and y, then the region as left, top, width, height and the two angles.
        return nativeGetCameraForBounds(rlraMercator.getX(), rlraMercator.getY(), lulaMercator.getX(), lulaMercator.getY(),
                effectiveRegion.left, effectiveRegion.top, effectiveRegion.width(), effectiveRegion.height(), cameraTiltAngle, headupAngle);
    }

    public CameraPosition getCameraPosition() {
        return nativeGetCameraPosition();
    }

    public int getViewLevel() {
        return nativeGetViewLevel();
    }

    public int getViewSubLevel() {
        return nativeGetViewSubLevel();
    }

    public Context getContext() {
        return mContext;
    }

    public VSMMapViewSettings getViewSetting() {
        return mViewSetting;
    }

    /**
     * Synchronized on the engine, like setScreenCenter and the block in onReady, so a reader sees
     * the Point most recently assigned.
     */
    public synchronized Point getScreenCenter() {
        return mScreenCenter;
    }

    public MapSurface getSurface() {
        return mMapSurface;
    }

    /**
     * Resolves the string id through the marker manager and passes the resulting marker object to
     * the same native call as the overload below.
     */
    public boolean moveMarkerIntoEffectiveRegion(String markerId, boolean syncOnly) {
        VSMMarkerBase marker = getMarkerManager().getMarker(markerId);
        return nativeMoveMarkerIntoEffectiveRegion(marker, syncOnly);
    }

    public boolean moveMarkerIntoEffectiveRegion(VSMMarkerBase marker, boolean syncOnly) {
        return nativeMoveMarkerIntoEffectiveRegion(marker, syncOnly);
    }

    /**
     * Same as moveIntoEffectiveRegion with key 0.
     */
    public boolean movePoiIntoEffectiveRegion(int pkey, boolean syncOnly) {
        return nativeMoveIntoEffectiveRegion(pkey, 0, syncOnly);
    }

    public boolean moveIntoEffectiveRegion(int pkey, int key, boolean syncOnly) {
        return nativeMoveIntoEffectiveRegion(pkey, key, syncOnly);
    }

    /**
     * 현재 뷰 영역 내에서 지도를 그릴 영역을 설정한다.<br>
     * 좌측 상단을 (0, 0) 기준으로 한다.
     *
     * @param rect
     */
    public void setMapEffectiveRegion(Rect rect) {
        // The Rect is turned into origin plus size; for example Rect(10, 20, 110, 220) sends 10,
        // 20, 100, 200.
        nativeSetMapEffectiveRegion(rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * Only records the view size; nothing goes to native code, since the surface size is set by
     * the renderer's onReady.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewWidth = w;
        mViewHeight = h;
    }

    /**
     * Unsynchronized worker behind setScreenCenter; onReady calls it while already holding the
     * engine monitor. A null center returns false and leaves all state unchanged.
     */
    public boolean setScreenCenterLock(Point center) {
        if (center == null) {
            return false;
        }

        // Stored before the native calls, so getScreenCenter returns the requested point even when
        // nativeSetScreenCenter returns false.
        mScreenCenter = center;

        if (mSurfaceWidth > 0) {
            // The horizontal eye offset is the center's share of the surface width, with the
            // vertical part fixed at 0.5; for example x 540 on a 1080-wide surface gives 0.5 and x
            // 270 gives 0.25.
            nativeSetEyeOffset((float) center.x / mSurfaceWidth, 0.5f);
        }

        return nativeSetScreenCenter(center.x, center.y);
    }

    /**
     * 맵의 화면 중심을 설정한다.<br>
     * 화면 좌상단의 (0, 0)을 기준으로 한 좌표를 사용한다.
     *
     * @param center 화면 중심 좌표
     * @return
     */
    public synchronized boolean setScreenCenter(Point center) {
        return setScreenCenterLock(center);
    }

    /**
     * - 지도 pan 이동<br>
     *
     * @param longitude
     * @param latitude
     * @param enableEventAfterAnimationEnd
     */
    public boolean setMapCenter(double longitude, double latitude, boolean enableEventAfterAnimationEnd) {
        // The converted point becomes the new map center; if MeterPoint reports it invalid, false
        // is returned before any native call.
        MeterPoint lulaMercator = MeterPoint.fromVSMMapPoint(new VSMMapPoint(longitude, latitude));
        if (!lulaMercator.isValid()) {
            return false;
        }
        return nativeMapMoveTo(lulaMercator.getX(), lulaMercator.getY(), enableEventAfterAnimationEnd);
    }

    /**
     * - 지도 pan 이동<br>
     *
     * @param mapPoint
     * @param enableEventAfterAnimationEnd
     */
    public boolean setMapCenter(VSMMapPoint mapPoint, boolean enableEventAfterAnimationEnd) {
        // Unpacks the point so both overloads share the same validity check.
        return setMapCenter(mapPoint.getLongitude(), mapPoint.getLatitude(), enableEventAfterAnimationEnd);
    }

    /**
     * 지도 줌레벨 변경<br>
     *
     * @param zoomLevel
     * @param useAnimation
     */
    public boolean setViewLevel(int zoomLevel, boolean useAnimation) {
        return setViewLevel(zoomLevel, 0, useAnimation);
    }

    /**
     * 지도 줌레벨 변경<br>
     *
     * @param level
     * @param subLevel
     * @param useAnimation
     */
    public boolean setViewLevel(int level, int subLevel, boolean useAnimation) {
        // Level and sub level go to native code unchecked; ZoomIn and ZoomOut are the callers here
        // that compare against the minimum and maximum first.
        return nativeSetViewLevel(level, subLevel, useAnimation);
    }

    public void setTransformData(MapTransformData data) {
        mRenderer.enqueueTransform(data);
    }

    public boolean setMapScale(float scale, Point fixedPoint, boolean enableEventAfterAnimationEnd) {
        // getSurfaceSize returns a fresh Point, so halving it in place leaves the stored size
        // alone; for example 1000 by 800 gives a center of (500, 400), and before onReady the
        // center is (0, 0).
        Point screenCenter = getSurfaceSize();
        screenCenter.x /= 2;
        screenCenter.y /= 2;

        VSMMapPoint geoCenter = screenToWgs84(screenCenter.x, screenCenter.y);
        // The sampled screen point lies (scale - 1) times the fixed point's offset from the
        // center: with center (500, 400) and fixedPoint (700, 400) it is (700, 400) at scale 2,
        // (600, 400) at scale 1.5, and the center itself at scale 1. The int casts truncate toward
        // zero.
        VSMMapPoint geoFixedPoint = screenToWgs84(
                (int) (screenCenter.x + (fixedPoint.x - screenCenter.x) * (scale - 1)),
                (int) (screenCenter.y + (fixedPoint.y - screenCenter.y) * (scale - 1)));

        // Either projection is null when nativeScreenToWorld returns null; the method then reports
        // false without changing the map.
        if (geoCenter == null || geoFixedPoint == null) {
            return false;
        }

        MeterPoint meterCenter = MeterPoint.fromVSMMapPoint(geoCenter);
        MeterPoint meterFixedPoint = MeterPoint.fromVSMMapPoint(geoFixedPoint);

        // The anchor is the meter offset from the center to the sampled point divided by scale;
        // for example a sampled point 200 m east of the center at scale 2 gives x = 100.
        double x = -(meterCenter.getX() - meterFixedPoint.getX()) / scale;
        double y = -(meterCenter.getY() - meterFixedPoint.getY()) / scale;

        return nativeSetMapCenterAndScale(scale, x, y, enableEventAfterAnimationEnd);
    }

    public boolean setTiltAngle(float tilt, boolean enableEventAfterAnimationEnd) {
        return nativeSetTiltAngle(tilt, enableEventAfterAnimationEnd);
    }

    public boolean setRotationAngle(float rotate, boolean enableEventAfterAnimationEnd) {
        return nativeSetRotationAngle(rotate, enableEventAfterAnimationEnd);
    }

    public boolean setRotationAngleWithRotationMode(float rotate, int rotationMode) {
        return nativeSetRotationAngleWithRotationMode(rotate, rotationMode);
    }

    public void setTrackMode(int mode) {
        // Reads the current native mode first and sends only a change, so setting the same mode
        // twice issues a single nativeSetTrackMode call.
        if (mode != getTrackMode()) {
            nativeSetTrackMode(mode);
        }
    }

    public void setMapStyle(String styleName) {
        nativeSetMapStyle(styleName);
    }

    /**
     * 최대 줌레벨 반환<br>
     *
     * @return
     */
    public int getMaxZoomLevel() {
        return nativeGetMaxZoomLevel();
    }

    /**
     * 최소 줌레벨 반환<br>
     *
     * @return
     */
    public int getMinZoomLevel() {
        return nativeGetMinZoomLevel();
    }

    /**
     * 시스템 화면의 지정 좌표 [x,y] 가 지구의 어느 위치에 해당하는지 반환한다.<br>
     *
     * @param x
     * @param y
     * @return
     */
    public VSMMapPoint screenToWgs84(int x, int y) {
        // A null array from native code is passed on as null; otherwise elements 0 and 1 are taken
        // as meter x and y and converted back to longitude and latitude.
        double[] worldPos = nativeScreenToWorld(x, y);
        if (worldPos == null) {
            return null;
        }
        return new MeterPoint(worldPos[0], worldPos[1]).toVSMMapPoint();
    }

    /**
     * 파라미터로 설정한 지구의 위치가 시스템 화면의 어느 좌표 [x,y] 에 해당하는지 반환한다.<br>
     *
     * @param longitude 경도 (x축)
     * @param latitude  위도 (y축)
     * @return
     */
    public Point wgs84ToScreen(double longitude, double latitude) {
        // Returns null both when the input converts to an invalid MeterPoint and when the native
        // projection returns null. The native parameters named longitude and latitude receive
        // meter x and y here.
        MeterPoint mercator = MeterPoint.fromVSMMapPoint(new VSMMapPoint(
                longitude, latitude));
        Point resultPos = null;
        if (mercator.isValid()) {
            int[] worldPos = nativeWorldToScreen(mercator.getX(), mercator.getY());
            if (worldPos != null) {
                resultPos = new Point(worldPos[0], worldPos[1]);
            }
        }
        return resultPos;
    }

    // 현재 뷰 영역에서 맵의 중심 좌표를 반환
    public VSMMapPoint getMapCenterGEO() {
        // Same null pass-through as screenToWgs84; elements 0 and 1 are meter coordinates
        // converted back to WGS84.
        double[] pos = nativeGetMapCenter();
        return (pos != null) ? new MeterPoint(pos[0], pos[1]).toVSMMapPoint() : null;
    }

    /**
     * These change callbacks are entry points for native code; each forwards to the view-info
     * listener while holding callbackLock, so the listener runs on the calling thread with the
     * lock held and does nothing when no listener is set.
     */
    public void cameraAnimationBeganCallback() {
        synchronized (callbackLock) {
            if (mMapViewInfoChangeCallback != null)
                mMapViewInfoChangeCallback.OnCameraAnimationBegan();
        }
    }

    public void cameraAnimationEndedCallback() {
        synchronized (callbackLock) {
            if (mMapViewInfoChangeCallback != null)
                mMapViewInfoChangeCallback.OnCameraAnimationEnded();
        }
    }

    // 유저의 사용자 이벤트 터치 시작
    public void userGestureBeganCallback() {
        synchronized (callbackLock) {
            if (mMapViewInfoChangeCallback != null)
                mMapViewInfoChangeCallback.OnUserGestureBegan();
        }
    }

    // 유저의 사용자 이벤트 종료
    public void userGestureEndedCallback(boolean isMoveMore) {
        synchronized (callbackLock) {
            if (mMapViewInfoChangeCallback != null)
                mMapViewInfoChangeCallback.OnUserGestureEnded(isMoveMore);
        }
    }

    /**
     * lon and lat are wrapped in a MeterPoint and converted to WGS84 before the listener sees
     * them, so they arrive here as meter coordinates.
     */
    public void changeMyPositionCallback(double lon, double lat) {
        synchronized (callbackLock) {
            if (mMapViewInfoChangeCallback != null)
                mMapViewInfoChangeCallback.OnUpdateMyPosition(new MeterPoint(lon, lat).toVSMMapPoint());
        }
    }

    /**
     * Only zoomLevel reaches the listener.
     */
    public void changeViewLevelCallback(int zoomLevel, int zoomDeltaLevel) {
        synchronized (callbackLock) {
            if (mMapViewInfoChangeCallback != null)
                mMapViewInfoChangeCallback.OnUpdateViewLevel(zoomLevel);
        }
    }

    public void changeTiltAngleCallback(float tiltAngle) {
        synchronized (callbackLock) {
            if (mMapViewInfoChangeCallback != null)
                mMapViewInfoChangeCallback.OnUpdateTiltAngle(tiltAngle);
        }
    }

    public void changeRotationAngleCallback(float rotationAngle) {
        synchronized (callbackLock) {
            if (mMapViewInfoChangeCallback != null)
                mMapViewInfoChangeCallback.OnUpdateRotationAngle(rotationAngle);
        }
    }

    /**
     * Requests one frame from the renderer, which matters under the RENDERMODE_WHEN_DIRTY mode
     * that initView sets, where frames are drawn on request.
     */
    public void triggerRepaint() {
        mRenderer.requestRender();
    }

    /**
     * Stops location first, then the surface, then destroys the native client if one exists and
     * zeroes the handle so a second onPause or the next onResume sees it gone; traffic updates are
     * paused last.
     */
    public void onPause() {
        VSMLog.i("MapEngine", "onPause()");
        mLocationManager.onPause();

        mMapSurface.onPause();

        if (mNativeMapClient != 0) {
            nativeDestroyMapClient(mNativeMapClient);
            mNativeMapClient = 0;
        }

        nativePauseTrafficUpdates();
    }

    /**
     * Location and traffic resume before a client is created, and the surface resumes last so
     * rendering restarts with the client already present; the zero check avoids creating a second
     * client when onResume runs twice without onPause.
     */
    public void onResume() {
        VSMLog.i("MapEngine", "onResume()");
        mLocationManager.onResume();

        nativeResumeTrafficUpdates();

        if (mNativeMapClient == 0) {
            mNativeMapClient = nativeCreateMapClient();
        }

        mMapSurface.onResume();
    }

    public void onAttachedToWindow() {
        VSMLog.i("MapEngine", "onAttachedToWindow()");
        mMapSurface.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        VSMLog.i("MapEngine", "onDetachedFromWindow()");
        mMapSurface.onDetachedFromWindow();
    }

    public void onLowMemory() {
        nativeOnLowMemory();
    }

    /**
     * Clears frame listeners first, so frames rendered after this call notify nobody, removes all
     * markers if the manager exists, shuts down location, and destroys the native view once,
     * zeroing the handle so a repeated call skips it. The map client is released by onPause, not
     * here.
     */
    public void cleanUpResources() {
        VSMLog.i("MapEngine", "cleanUpResources()");

        mOnWillRenderFrameListenerList.clear();
        if (mMarkerManager != null) {
            mMarkerManager.removeMarkerAll();
        }

        mLocationManager.onDestroy();

        if (mNativeView != 0) {
            VSMLog.i("MapEngine", "nativeDestroyViewHandle()");
            nativeDestroyViewHandle();
            mNativeView = 0;
        }
    }

    public native void nativeCreateViewHandle();

    public native void nativeDestroyViewHandle();

    /**
     * Native callbacks to the hitObject* and hitCalloutPopup* methods reach these two listeners
     * only while nativeHitObject is running; afterwards both fields are null again, so later
     * callbacks return false or do nothing. The return value is whatever nativeHitObject reports.
     */
    public boolean hitObject(float screenX, float screenY, HitTestType hitTestType,
                             OnHitObjectListener hitObjectListener, OnHitCalloutPopupListener hitFreeSpaceListener) {

        mMapViewHitObjectCallback = hitObjectListener;
        mMapViewHitCalloutPopupCallback = hitFreeSpaceListener;

        boolean blockEvent = nativeHitObject(screenX, screenY, hitTestType.getValue());

        mMapViewHitObjectCallback = null;
        mMapViewHitCalloutPopupCallback = null;

        return blockEvent;
    }

    public void dispatchExternalEvent(ExternalEventType type, int extras) {
        // Sends the enum ordinal and extras for the current map client handle, which is 0 after
        // onPause.
        nativeDispatchEvent(mNativeMapClient, type.ordinal(), extras);
    }

    public void startProfile() {
        mMapSurface.startProfile();
    }

    public void startProfile(int skipLastFrameCount) {
        mMapSurface.startProfile(skipLastFrameCount);
    }

    public ArrayList<Float> stopProfile() {
        return mMapSurface.stopProfile();
    }

    /**
     * true draws only on request, false redraws continuously.
     */
    public void setDirtyRender(boolean flag) {
        mMapSurface.setRenderMode(flag ? GLSurfaceView.RENDERMODE_WHEN_DIRTY : GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Stores the value for getFPS and forwards it to the surface.
     */
    public void setFPS(int fps) {
        mFps = fps;
        mMapSurface.setFps(mFps);
    }

    public int getFPS() {
        return mFps;
    }

    public float getRunningFPS() {
        return mMapSurface.getEstimatedFps();
    }

    public long getFrameTime() {
        return mMapSurface.getFrameTime();
    }

    public void setMapLoadedListener(OnMapLoadedListener callback) {
        synchronized (callbackLock) {
            mMapLoadedCallback = callback;
        }
    }

    public void setMapInfoChangeListener(OnMapViewInfoChangeListener callback) {
        synchronized (callbackLock) {
            mMapViewInfoChangeCallback = callback;
        }
    }

    // The native calls run on the render thread
    public void setPOICategoryGroupVisibility(final String group, final boolean visibility) {
        // The native call is queued on the surface instead of run on the caller's thread, then a
        // render is requested so the change shows up even in on-demand mode; group and visibility
        // are final so the anonymous Runnable can capture them.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                nativeSetPOICategoryGroupVisibility(group, visibility);
            }
        };
        mMapSurface.queueEvent(task);
        mMapSurface.requestRender();
    }

    /**
     * Same queue-then-request pattern as setPOICategoryGroupVisibility, for stack groups.
     */
    public void setStackGroupVisibility(final String group, final boolean visibility) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                nativeSetStackGroupVisibility(group, visibility);
            }
        };
        mMapSurface.queueEvent(task);
        mMapSurface.requestRender();
    }

    /**
     * Converts the native meter coordinates to WGS84 for the listener and returns its answer to
     * native code; returns false when no hitObject call is in progress.
     */
    public boolean hitObjectNoneCallback(double longitude, double latitude) {
        if (mMapViewHitObjectCallback != null) {
            return mMapViewHitObjectCallback
                    .OnHitObjectNone(new MeterPoint(longitude, latitude)
                            .toVSMMapPoint());
        } else {
            return false;
        }
    }

    public boolean hitObjectAlternativeRouteCallback(String strAlternativeRouteId,
                                                     double longitude, double latitude) {
        if (mMapViewHitObjectCallback != null) {
            return mMapViewHitObjectCallback
                    .OnHitObjectAlternativeRoute(
                            strAlternativeRouteId,
                            new MeterPoint(longitude, latitude).toVSMMapPoint());
        } else {
            return false;
        }

    }

    /**
     * The Bundle from native code is handed to the listener as is; its keys are the OBJECT_EXTRA_*
     * names.
     */
    public boolean hitObjectPOICallback(String id, int type, double longitude,
                                        double latitude, Bundle bundle) {
        if (mMapViewHitObjectCallback != null) {
            return mMapViewHitObjectCallback
                    .OnHitObjectPOI(id, type, new MeterPoint(longitude,
                                    latitude).toVSMMapPoint(), bundle);
        } else {
            return false;
        }
    }

    public boolean hitObjectTrafficCallback(String id, int type,
                                            String dataUsageDate, String blockID, String dataProviderID,
                                            double longitude, double latitude) {
        if (mMapViewHitObjectCallback != null) {
            return mMapViewHitObjectCallback.OnHitObjectTraffic(
                    id,
                    type,
                    dataUsageDate,
                    blockID,
                    dataProviderID,
                    new MeterPoint(longitude, latitude).toVSMMapPoint());
        } else {
            return false;
        }
    }

    /**
     * Looks the marker up by int id; when the manager has no such marker, the listener is not
     * called and false is returned. Longitude and latitude are not passed on here.
     */
    public boolean hitObjectMarkerCallback(int markerId, double longitude, double latitude, Bundle bundle) {
        if (mMapViewHitObjectCallback != null) {
        	VSMMarkerBase markerBase = getMarkerManager().getMarker(markerId);
        	if(markerBase != null) {
        		return mMapViewHitObjectCallback
                    .OnHitObjectMarker(markerBase, bundle);
        	}
        }
        return false;
    }
    
    public boolean hitObjectCctvCallback(String strCctvID, int type, double longitude, double latitude, Bundle bundle) {
		if (mMapViewHitObjectCallback != null) {
			return mMapViewHitObjectCallback.OnHitObjectCctv(strCctvID, type,
					new MeterPoint(longitude, latitude).toVSMMapPoint(), bundle);
		} else {
			return false;
		}
	}

    public boolean hitObjectRouteLineCallback(String strID, int type, double longitude, double latitude) {
        if (mMapViewHitObjectCallback != null) {
            return mMapViewHitObjectCallback.OnHitObjectRouteLine(strID, type, new MeterPoint(longitude, latitude).toVSMMapPoint());
        }else{
            return false;
        }
    }

    public boolean hitObjectRouteFlagCallback(String strId, int markerId, double longitude, double latitude) {
        if (mMapViewHitObjectCallback != null) {
            return mMapViewHitObjectCallback.OnHitObjectRouteFlag(strId, markerId, new MeterPoint(longitude, latitude).toVSMMapPoint());
        }else{
            return false;
        }
    }

    public boolean hitObjectOilInfoCallback(String stationName, int nCategory,
                                            double longitude, double latitude) {
        if (mMapViewHitObjectCallback != null) {
            return mMapViewHitObjectCallback.OnHitObjectOilInfo(stationName, nCategory, new MeterPoint(longitude, latitude).toVSMMapPoint());
        }else{
            return false;
        }
    }

	/**
	 * Popup callbacks return nothing to native code; each converts coordinates and notifies the
	 * popup listener only when hitObject has installed one.
	 */
	public void hitCalloutPopupCctvCallback(String strCctvID, int type, double longitude, double latitude, Bundle bundle) {
		if (mMapViewHitCalloutPopupCallback != null) {
			mMapViewHitCalloutPopupCallback.OnHitCalloutPopupCctv(strCctvID, type,
					new MeterPoint(longitude, latitude).toVSMMapPoint(), bundle);
		}
	}
    
    /**
     * Resolves the int id through the marker manager and notifies the listener only if a marker is
     * found.
     */
    public void hitCalloutPopupMarkerCallback(int markerId, double longitude, double latitude) {
        if (mMapViewHitCalloutPopupCallback != null) {
        	VSMMarkerBase markerBase = getMarkerManager().getMarker(markerId);
        	if(markerBase != null) {
        		mMapViewHitCalloutPopupCallback.OnHitCalloutPopupMarker(markerBase);
        	}        	
        }
    }

    public void hitCalloutPopupPOICallback(String id, int type, double longitude,
                                           double latitude, Bundle bundle) {
        if (mMapViewHitCalloutPopupCallback != null) {
            mMapViewHitCalloutPopupCallback.OnHitCalloutPopupPOI(id, type, new MeterPoint(longitude,
                    latitude).toVSMMapPoint(), bundle);
        }
    }

    public void hitCalloutPopupTrafficCallback(String id, int type,
                                               String dataUsageDate, String blockID, String dataProviderID,
                                               double longitude, double latitude) {
        if (mMapViewHitCalloutPopupCallback != null) {
            mMapViewHitCalloutPopupCallback.OnHitCalloutPopupTraffic(id, type,
                    dataUsageDate, blockID, dataProviderID,
                    new MeterPoint(longitude, latitude).toVSMMapPoint());
        }
    }

    public void hitCalloutPopupUserDefineCallback(String id, int index, double longitude,
                                                  double latitude) {
        if (mMapViewHitCalloutPopupCallback != null) {
            mMapViewHitCalloutPopupCallback
                    .OnHitCalloutPopupUserDefine(id, index, new MeterPoint(longitude, latitude).toVSMMapPoint());
        }
    }

    public interface OnMapLoadedListener {
        void onMapLoadComplete();

        void onMapLoadFail();
    }

    /**
     * Reached only through the callbackLock-guarded dispatch methods above; positions arrive
     * already converted to WGS84.
     */
    public interface OnMapViewInfoChangeListener {
        void OnMapLoadComplete();

        void OnCameraAnimationBegan();

        void OnCameraAnimationEnded();

        void OnUserGestureBegan();

        void OnUserGestureEnded(boolean isMoveMap);

        void OnUpdateMyPosition(VSMMapPoint position);

        void OnUpdateViewLevel(int zoomLevel);

        void OnUpdateTiltAngle(float tiltAngle);

        void OnUpdateRotationAngle(float rotationAngle);
    }

    /**
     * Each boolean answer becomes the return value of the matching hitObject*Callback method and
     * goes back to native code, which hitObject then reports from nativeHitObject.
     */
    public interface OnHitObjectListener {
        boolean OnHitObjectNone(VSMMapPoint position);

        boolean OnHitObjectAlternativeRoute(String strAlternativeRouteId,
                                            VSMMapPoint position);

        boolean OnHitObjectPOI(String id, int type, VSMMapPoint position, Bundle bundle);

        boolean OnHitObjectTraffic(String id, int type, String dataUsageDate,
                                   String blockID, String dataProviderID, VSMMapPoint position);

        boolean OnHitObjectMarker(VSMMarkerBase markerBase, Bundle bundle);

        boolean OnHitObjectCctv(String strCctvId, int type, VSMMapPoint position, Bundle bundle);

        boolean OnHitObjectRouteLine(String strRouteLineId, int index, VSMMapPoint position);

        boolean OnHitObjectRouteFlag(String strFlagId, int index, VSMMapPoint position);

        boolean OnHitObjectOilInfo(String strId, int index, VSMMapPoint position);
    }

    public interface OnHitCalloutPopupListener {
        void OnHitCalloutPopupPOI(String id, int type, VSMMapPoint position, Bundle bundle);

        void OnHitCalloutPopupTraffic(String id, int type, String dataUsageDate,
                                      String blockID, String dataProviderID, VSMMapPoint position);

        void OnHitCalloutPopupUserDefine(String id, int index, VSMMapPoint position);

        void OnHitCalloutPopupMarker(VSMMarkerBase markerBase);

        void OnHitCalloutPopupCctv(String strCctvId, int type, VSMMapPoint position, Bundle bundle);
    }

    /**
     * Answers false for every hit kind, so subclasses override only the kinds they handle.
     */
    public static class DefaultHitObjectListener implements OnHitObjectListener {
        public boolean OnHitObjectNone(VSMMapPoint position) {
            return false;
        }

        public boolean OnHitObjectAlternativeRoute(String strAlternativeRouteId,
                                                   VSMMapPoint position) {
            return false;
        }

        public boolean OnHitObjectPOI(String id, int type, VSMMapPoint position, Bundle extra) {
            return false;
        }

        public boolean OnHitObjectTraffic(String id, int type,
                                          String dataUsageDate, String blockID, String dataProviderID,
                                          VSMMapPoint position) {
            return false;
        }

        public boolean OnHitObjectMarker(VSMMarkerBase markerBase, Bundle extra) {
            return false;
        }

        public boolean OnHitObjectCctv(String strCctvId, int type, VSMMapPoint position, Bundle extra) {
            return false;
        }

        public boolean OnHitObjectRouteLine(String strRouteLineId, int index, VSMMapPoint position) {
            return false;
        }

        public boolean OnHitObjectRouteFlag(String strFlagId, int index, VSMMapPoint position) {
            return false;
        }

        public boolean OnHitObjectOilInfo(String strId, int index, VSMMapPoint position) {
            return false;
        }
    }

    /**
     * No-op base for popup listeners, so subclasses override only the callbacks they need.
     */
    public static class DefaultHitCalloutPopupListener implements OnHitCalloutPopupListener {
        public void OnHitCalloutPopupPOI(String id, int type, VSMMapPoint position, Bundle extra) {
        }

        public void OnHitCalloutPopupTraffic(String id, int type,
                                             String dataUsageDate, String blockID, String dataProviderID,
                                             VSMMapPoint position) {
        }

        public void OnHitCalloutPopupUserDefine(String id, int index, VSMMapPoint position) {
        }

        public void OnHitCalloutPopupMarker(VSMMarkerBase markerBase) {
        }

        public void OnHitCalloutPopupCctv(String strCctvId, int type, VSMMapPoint position, Bundle extra) {
        }
    }

    // =========================================================================================
    // === native method ===
    // =========================================================================================
    private native void nativeMoveCamera(MeterPoint geoPoint, double zoomLevel, float tiltAngle, float rotationAngle);

    private native void nativeAnimateCamera(MeterPoint geoPoint, double zoomLevel, float tiltAngle, float rotationAngle,
                                            int duration, CameraAnimator.Evaluator[] evaluators);

    public native void nativeUpdateLocation(VSMLocationData locationInfo);

    private native CameraPosition nativeGetCameraPosition();

    private native CameraPosition nativeGetCameraForBounds(double rlraX, double rlraY, double lulaX, double lulaY,
                                                           int x, int y, int width, int height,
                                                           float cameraTiltAngle, float headupAngle);

    private native int nativeGetViewLevel();

    private native int nativeGetViewSubLevel();

    private native void nativeSetMapEffectiveRegion(int x, int y, int width, int height);

    private native boolean nativeSetScreenCenter(int anchor_x, int anchor_y);

    private native boolean nativeSetEyeOffset(float offset_x, float offset_y);
    
    private native boolean nativeMapMoveTo(double lon, double lat, boolean enable);

    private native boolean nativeSetViewLevel(int level, int subleve, boolean enable);

    private native boolean nativeSetTiltAngle(float tilt, boolean enable);

    private native boolean nativeSetRotationAngle(float rotate, boolean enable);

    private native boolean nativeSetRotationAngleWithRotationMode(float rotate, int rotationMode);

    private native boolean nativeSetMapCenterAndScale(float scale, double anchorX, double anchorY, boolean enable);
    
    private native void nativeSetFillColorOnMap(int color);

    private native boolean nativeHitObject(float screenX, float screenY, int hitTestType);

    private native int nativeGetMaxZoomLevel();

    private native int nativeGetMinZoomLevel();

    private native double[] nativeScreenToWorld(int x, int y);

    private native int[] nativeWorldToScreen(double longitude, double latitude);
    
    /**
     * Receives the already-sorted corners from drawMBRAll: minimum x and y as lula, maximum as
     * rlra.
     */
    private native boolean nativeDrawMBRAll(int anchorX, int anchorY, int width, int height, double lula_x,
    		double lula_y, double rlra_x, double rlra_y, boolean enableEventAfterAnimationEnd);

    private native double[] nativeGetMapCenter();

    private native float nativeGetRotationAngle();

    private native void nativeSetMapStyle(String styleName);

    private native float nativeGetTiltAngle();

    private native boolean nativeSetTrackMode(int mode);

    public native void setSkyType(int typeDay);

    public native int getSkyType();

    private native int nativeGetTrackMode();

    private native void nativeSetShowTrafficInfoOnMap(boolean show);

    private native boolean nativeGetShowTrafficInfoOnMap();

    private native void nativeSetAccidentInfoScale(float octagonSize);

    private native float nativeGetAccidentInfoScale();

    private native void nativeSetShowAccidentInfo(boolean show);

    private native boolean nativeGetShowAccidentInfo();

    private native void nativeSetCctvScale(float octagonSize);

    private native float nativeGetCctvScale();

    private native void nativeSetShowCctv(boolean show);

    private native boolean nativeGetShowCctv();

    private native void nativeSetTrafficInfoFilterOut(long[] route_id);

    private native boolean nativeShowCalloutPopup(int type, int index, double longitude, double latitude, String contents);

    /**
     * Converts the point to meters and sends the HitCallType code; the native boolean result is
     * dropped.
     */
    public void showCalloutPopup(HitCallType type, int index, double longitude, double latitude, String contents) {
        MeterPoint meterPoint = MeterPoint.fromVSMMapPoint(new VSMMapPoint(longitude, latitude));
        nativeShowCalloutPopup(type.getValue(), index, meterPoint.getX(), meterPoint.getY(), contents);
    }

    private native boolean nativeRemoveCalloutPopup(boolean all);

    public void removeCalloutPopup(boolean all) {
        nativeRemoveCalloutPopup(all);
    }

    public native void startRouteTileDownload(MeterPoint[] coordinate);
    public native void stopRouteTileDownload();

    private native boolean nativeMoveIntoEffectiveRegion(int id, int type, boolean enable);

    private native boolean nativeMoveMarkerIntoEffectiveRegion(VSMMarkerBase marker, boolean enable);

    private native long nativeCreateMapClient();

    private native void nativeDestroyMapClient(long client);

    private native void nativeDispatchEvent(long client, int evt, int options);

    private native void nativePauseTrafficUpdates();

    private native void nativeResumeTrafficUpdates();

    private native void nativeOnLowMemory();

    private native void nativeSetPOICategoryGroupVisibility( String group, boolean visibility);

    private native void nativeSetStackGroupVisibility( String group, boolean visibility);

    private native RenderDataInfo nativeRenderDataInfo();


    public RenderDataInfo renderDataInfo() {
        return nativeRenderDataInfo();
    }


    public long getNativeViewHandle() {
        return mNativeView;
    }

    /**
     * New Point on each call, (0, 0) until the renderer's onReady has set the size.
     */
    public Point getSurfaceSize() {
        return new Point(mSurfaceWidth, mSurfaceHeight);
    }

    public float getRotationAngle() {
        return nativeGetRotationAngle();
    }

    public float getTiltAngle() {
        return nativeGetTiltAngle();
    }

    public int getTrackMode() {
        return nativeGetTrackMode();
    }

    public void setShowTrafficInfo(boolean show) {
        nativeSetShowTrafficInfoOnMap(show);
    }

    public boolean getShowTrafficInfo() {
        return nativeGetShowTrafficInfoOnMap();
    }

    public void setTrafficInfoFilterOut(long[] routeIds) {
        nativeSetTrafficInfoFilterOut(routeIds);
    }

    public void setAccidentInfoScale(float octagonSize) {
        nativeSetAccidentInfoScale(octagonSize);
    }

    public float getAccidentInfoScale() {
        return nativeGetAccidentInfoScale();
    }

    public void setShowAccidentInfo(boolean show) {
        nativeSetShowAccidentInfo(show);
    }

    public boolean getShowAccidentInfo() {
        return nativeGetShowAccidentInfo();
    }

    public void setCctvScale(float octagonSize) {
        nativeSetCctvScale(octagonSize);
    }

    public float getCctvScale() {
        return nativeGetCctvScale();
    }

    public void setShowCctv(boolean show) {
        nativeSetShowCctv(show);
    }

    public boolean getShowCctv() {
        return nativeGetShowCctv();
    }

    public VSMMMRenderer getMMRenderer() {
        return mMMRenderer;
    }

    public VSMMarkerManager getMarkerManager() {
        return mMarkerManager;
    }

    public VSMLocationManager getLocationManager() {
        return mLocationManager;
    }

    public void fillColorOnMap(int color) {
        nativeSetFillColorOnMap(color);
    }

    /**
     * The list accepts duplicates, so adding the same listener twice makes it run twice per frame;
     * remove deletes a single occurrence.
     */
    public void addOnWillRenderFrameListener(OnWillRenderFrameListener listener) {
        mOnWillRenderFrameListenerList.add(listener);
    }

    public void removeOnWillRenderFrameListener(OnWillRenderFrameListener listener) {
        mOnWillRenderFrameListenerList.remove(listener);
    }

    /**
     * The native view handle is created first, before any helper is constructed with this engine
     * or any settings are applied.
     */
    private void initView(Context context, Surface surface) {

        mContext = context;

        nativeCreateViewHandle();

        mViewSetting = new VSMMapViewSettings(this);
        // Default view shows road categories L0, L1, L2 and sea routes, plus road names.
        mViewSetting.setShowRoadCategory(RoadCategoryLevel.RoadCategory_L0, true);
        mViewSetting.setShowRoadCategory(RoadCategoryLevel.RoadCategory_L1, true);
        mViewSetting.setShowRoadCategory(RoadCategoryLevel.RoadCategory_SeaRoute, true);
        mViewSetting.setShowRoadCategory(RoadCategoryLevel.RoadCategory_L2, true);

        mViewSetting.setShowRoadName(true);

        mMMRenderer = new VSMMMRenderer(this);

        mMarkerManager = new VSMMarkerManager(this);
        mLocationManager = new VSMLocationManager(this);

        // surface may be null, which is what the single-argument constructor passes.
        mMapSurface = new MapSurface(context, surface);
        mMapSurface.setEGLConfigChooser(MapSurface.DEFAULT_CONFIG_CHOOSER);

        // OpenGL ES 2.0 context
        mMapSurface.setEGLContextClientVersion(2);

        // The state listener is attached before setRenderer hands the renderer to the surface, so
        // the ready and per-frame hooks are in place before rendering starts.
        mRenderer = new MapRenderer(this, mMapSurface);
        mRenderer.setStateListener(new MapRenderer.OnRendererStateListener() {

            @Override
            public void onReady(int width, int height) {

                // The default center is the surface midpoint, e.g. 1080 by 1920 gives (540, 960),
                // replacing any center set earlier. Size and center are updated inside the engine
                // monitor so getScreenCenter and setScreenCenter see a consistent pair, and
                // OnMapLoaded runs after that lock is released.
                Point point = new Point(width / 2, height / 2);

                synchronized (MapEngine.this) {

                    mSurfaceWidth = width;
                    mSurfaceHeight = height;

                    setScreenCenterLock(point);
                }

                OnMapLoaded();
            }

            @Override
            public void onBadSurface() {
            }

            @Override
            public void onFirstDrawingCallFinished() {
            }

            @Override
            public void onWillRenderFrame() {
                // Location is updated once per frame before any frame listener is called.
                mLocationManager.updateLocation();
                if (!mOnWillRenderFrameListenerList.isEmpty()) {
                    for (OnWillRenderFrameListener listener : mOnWillRenderFrameListenerList) {
                        listener.onWillRenderFrame();
                    }
                }
            }
        });

        mMapSurface.setRenderer(mRenderer);
        // Starts in on-demand mode at 30 fps; setDirtyRender and setFPS can change both later.
        mMapSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        setFPS(30);
    }

    public interface OnWillRenderFrameListener {
        void onWillRenderFrame();
    }

    /**
     * Passes a null Surface to initView and from there to MapSurface.
     */
    public MapEngine(Context context) {
        initView(context, null);
    }

    public MapEngine(Context context, Surface surface) {
        initView(context, surface);
    }
}
