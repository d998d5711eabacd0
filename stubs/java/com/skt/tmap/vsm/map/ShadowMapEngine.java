// Stand-in for the map SDK's native engine (MapEngine's native methods), written from the app's calls: a Robolectric shadow.
package com.skt.tmap.vsm.map;

// It keeps the camera the code sets (centre in Mercator meters, zoom level, rotation, tilt), the
// screen anchor, the map style and the display switches, projects between screen pixels and the
// map with 256-pixel tiles (156543.03 m per pixel at level 0, halved per level), and calls the
// engine's change callbacks as the native engine does. Register it in robolectric.properties
// (shadows=) together with instrumentedPackages=com.skt.tmap.
import android.graphics.Point;

import com.skt.tmap.vsm.camera.CameraAnimator;
import com.skt.tmap.vsm.camera.CameraPosition;
import com.skt.tmap.vsm.internal.MeterPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(MapEngine.class)
public class ShadowMapEngine {
    public static final int MIN_LEVEL = 6;
    public static final int MAX_LEVEL = 19;
    /** Meters per pixel at level 0. */
    private static final double LEVEL0_RESOLUTION = 156543.033928041;

    private static long nextHandle = 1;

    @RealObject
    private MapEngine engine;

    /** Starts on the SDK's default location (TMapView.init) at level 15. */
    private final MeterPoint start = MeterPoint.fromLonLat(126.985022, 37.566474);
    private double centerX = start.getX();
    private double centerY = start.getY();
    private int level = 15;
    private int subLevel;
    private float rotation;
    private float tilt;
    private int trackMode;
    private boolean showTraffic;
    private String mapStyle;
    private int anchorX;
    private int anchorY;

    private static synchronized long newHandle() {
        return nextHandle++;
    }

    @Implementation
    protected void nativeCreateViewHandle() {
        engine.mNativeView = newHandle();
    }

    @Implementation
    protected void nativeDestroyViewHandle() {
    }

    @Implementation
    protected long nativeCreateMapClient() {
        return newHandle();
    }

    @Implementation
    protected boolean nativeSetScreenCenter(int x, int y) {
        anchorX = x;
        anchorY = y;
        return true;
    }

    @Implementation
    protected boolean nativeSetEyeOffset(float offsetX, float offsetY) {
        return true;
    }

    @Implementation
    protected boolean nativeMapMoveTo(double x, double y, boolean enable) {
        centerX = x;
        centerY = y;
        return true;
    }

    @Implementation
    protected double[] nativeGetMapCenter() {
        return new double[]{centerX, centerY};
    }

    @Implementation
    protected int nativeGetMaxZoomLevel() {
        return MAX_LEVEL;
    }

    @Implementation
    protected int nativeGetMinZoomLevel() {
        return MIN_LEVEL;
    }

    @Implementation
    protected int nativeGetViewLevel() {
        return level;
    }

    @Implementation
    protected int nativeGetViewSubLevel() {
        return subLevel;
    }

    @Implementation
    protected boolean nativeSetViewLevel(int newLevel, int newSubLevel, boolean enable) {
        setLevel(newLevel);
        subLevel = newSubLevel;
        return true;
    }

    private void setLevel(int newLevel) {
        int clamped = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, newLevel));
        if (clamped != level) {
            int delta = clamped - level;
            level = clamped;
            engine.changeViewLevelCallback(level, delta);
        }
    }

    @Implementation
    protected boolean nativeSetRotationAngle(float angle, boolean enable) {
        float normalized = ((angle % 360f) + 360f) % 360f;
        if (normalized != rotation) {
            rotation = normalized;
            engine.changeRotationAngleCallback(rotation);
        }
        return true;
    }

    @Implementation
    protected float nativeGetRotationAngle() {
        return rotation;
    }

    @Implementation
    protected boolean nativeSetTiltAngle(float angle, boolean enable) {
        if (angle != tilt) {
            tilt = angle;
            engine.changeTiltAngleCallback(tilt);
        }
        return true;
    }

    @Implementation
    protected float nativeGetTiltAngle() {
        return tilt;
    }

    @Implementation
    protected void nativeSetMapStyle(String styleName) {
        mapStyle = styleName;
    }

    /** The style last given to setMapStyle. */
    public String getMapStyle() {
        return mapStyle;
    }

    @Implementation
    protected boolean nativeSetTrackMode(int mode) {
        trackMode = mode;
        return true;
    }

    @Implementation
    protected int nativeGetTrackMode() {
        return trackMode;
    }

    @Implementation
    protected void nativeSetShowTrafficInfoOnMap(boolean show) {
        showTraffic = show;
    }

    @Implementation
    protected boolean nativeGetShowTrafficInfoOnMap() {
        return showTraffic;
    }

    @Implementation
    protected CameraPosition nativeGetCameraPosition() {
        return new CameraPosition(new MeterPoint(centerX, centerY).toVSMMapPoint(), level, tilt, rotation);
    }

    /** Negative zoom, tilt and rotation, and a null point, leave that part of the camera as it is. */
    @Implementation
    protected void nativeMoveCamera(MeterPoint geoPoint, double zoomLevel, float tiltAngle, float rotationAngle) {
        if (geoPoint != null) {
            centerX = geoPoint.getX();
            centerY = geoPoint.getY();
        }
        if (zoomLevel >= 0) {
            setLevel((int) Math.round(zoomLevel));
        }
        if (tiltAngle >= 0) {
            nativeSetTiltAngle(tiltAngle, false);
        }
        if (rotationAngle >= 0) {
            nativeSetRotationAngle(rotationAngle, false);
        }
    }

    /** Moves at once: the animation begins and ends within the call. */
    @Implementation
    protected void nativeAnimateCamera(MeterPoint geoPoint, double zoomLevel, float tiltAngle, float rotationAngle,
                                       int duration, CameraAnimator.Evaluator[] evaluators) {
        engine.cameraAnimationBeganCallback();
        nativeMoveCamera(geoPoint, zoomLevel, tiltAngle, rotationAngle);
        engine.cameraAnimationEndedCallback();
    }

    @Implementation
    protected CameraPosition nativeGetCameraForBounds(double rlraX, double rlraY, double lulaX, double lulaY,
                                                      int x, int y, int width, int height,
                                                      float cameraTiltAngle, float headupAngle) {
        MeterPoint mid = new MeterPoint((rlraX + lulaX) / 2, (rlraY + lulaY) / 2);
        int fit = fitLevel(Math.abs(rlraX - lulaX), Math.abs(rlraY - lulaY), width, height);
        return new CameraPosition(mid.toVSMMapPoint(), fit,
                cameraTiltAngle >= 0 ? cameraTiltAngle : tilt, headupAngle >= 0 ? headupAngle : rotation);
    }

    /** Shows the whole box inside the region (left, top, width, height) of the screen. */
    @Implementation
    protected boolean nativeDrawMBRAll(int left, int top, int width, int height, double minX, double minY,
                                       double maxX, double maxY, boolean enable) {
        setLevel(fitLevel(maxX - minX, maxY - minY, width, height));
        // The box centre goes to the region centre, which may lie away from the screen anchor.
        double[] offset = screenOffset(left + width / 2.0 - anchorX, top + height / 2.0 - anchorY);
        centerX = (minX + maxX) / 2 - offset[0];
        centerY = (minY + maxY) / 2 - offset[1];
        return true;
    }

    /** The highest level at which spanX by spanY meters fit in width by height pixels. */
    private int fitLevel(double spanX, double spanY, int width, int height) {
        if (width <= 0 || height <= 0) {
            Point size = engine.getSurfaceSize();
            width = size.x;
            height = size.y;
        }
        if (width <= 0 || height <= 0) {
            return level;
        }
        for (int candidate = MAX_LEVEL; candidate > MIN_LEVEL; candidate--) {
            double resolution = resolution(candidate);
            if (spanX / resolution <= width && spanY / resolution <= height) {
                return candidate;
            }
        }
        return MIN_LEVEL;
    }

    private static double resolution(int level) {
        return LEVEL0_RESOLUTION / Math.pow(2, level);
    }

    /** Meter offset of a pixel offset from the anchor (y down on screen, north up on the map, turned by the rotation). */
    private double[] screenOffset(double dx, double dy) {
        double resolution = resolution(level);
        double right = dx * resolution;
        double up = -dy * resolution;
        double angle = Math.toRadians(rotation);
        return new double[]{right * Math.cos(angle) + up * Math.sin(angle), -right * Math.sin(angle) + up * Math.cos(angle)};
    }

    @Implementation
    protected double[] nativeScreenToWorld(int x, int y) {
        double[] offset = screenOffset(x - anchorX, y - anchorY);
        return new double[]{centerX + offset[0], centerY + offset[1]};
    }

    @Implementation
    protected int[] nativeWorldToScreen(double x, double y) {
        double resolution = resolution(level);
        double wx = x - centerX;
        double wy = y - centerY;
        double angle = Math.toRadians(rotation);
        double right = wx * Math.cos(angle) - wy * Math.sin(angle);
        double up = wx * Math.sin(angle) + wy * Math.cos(angle);
        return new int[]{(int) Math.round(anchorX + right / resolution), (int) Math.round(anchorY - up / resolution)};
    }

    /** Nothing lies on the map but the map itself: every hit is a hit on the bare map. */
    @Implementation
    protected boolean nativeHitObject(float screenX, float screenY, int hitTestType) {
        double[] world = nativeScreenToWorld(Math.round(screenX), Math.round(screenY));
        return engine.hitObjectNoneCallback(world[0], world[1]);
    }
}
