/*
 * Adds navigation behaviour to the base map engine. A move mode (map, driving, simulated) and a
 * view mode together choose the track mode and limit the rotation and tilt angles. Route, theme,
 * gas-station and traffic calls are passed to a NaviRenderer while holding a private lock object.
 * Mode changes and the angle overrides synchronize on the engine itself instead, so these two
 * groups of calls do not block each other. Map-load events go through an inner relay that
 * recentres the screen before it notifies its delegate, and the renderer's hit-test results are
 * routed back into this engine's own hit callbacks.
 */
package com.skt.tmap.vsm.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import com.skt.tmap.navirenderer.HitTestDispatcher;
import com.skt.tmap.navirenderer.MarkerClick;
import com.skt.tmap.navirenderer.NaviRenderer;
import com.skt.tmap.navirenderer.util.BBox;
import com.skt.tmap.vsm.data.VSMAlternativeRouteInfo;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.data.VSMRouteData;
import com.skt.tmap.vsm.data.VSMSDI;
import com.skt.tmap.vsm.internal.MeterPoint;
import com.skt.tmap.vsm.screen.ScreenEngine;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class NaviMapEngine extends MapEngine {

    public static final class MoveMode {
        public static final int MODE_MAP = 0;    // 지도 보기 모드
        public static final int MODE_NAVI = 1;    // 주행 모드
        public static final int MODE_SIMUL = 2;    // 모의 주행 모드
    }

    public static final class ViewMode {
        public static final int VIEW_NORMAL = 0;    // 일반 보기
        public static final int VIEW_NORTHBOUND = 1;    // 북쪽 보기 (기본값)
        public static final int VIEW_HEADUP = 2;    // 전방 보기
        public static final int VIEW_BIRDVIEW = 3;    // 버드뷰
    }

    /**
     * 경로 표시 대상 플래그
     **/
    public static final class ShowRouteFlag {
        /**
         * Bit flags combined with bitwise OR into the flags argument of setShowRoute; NONE clears
         * every target.
         */
        public static final int NONE = 0b00000000;       // 보이는 대상 없음

        public static final int ACCIDENT = 0b00000001;       // 사고
        public static final int ROUTELINE = 0b00000010;       // 경로선
        public static final int TBT = 0b00000100;       // tbt 관련
        public static final int FLAG = 0b00010000;       // 주행 출발/도착 관련
        public static final int OILINFO = 0b00100000;       // 주유소 정보
        public static final int MAINROAD = 0b01000000;       // 주요 도로 정보
        public static final int DESTLINE = 0b10000000;       // 목적지 회색 경로선 정보
    }

    public static final int THEME_DAY = 1;    // 주간 테마
    public static final int THEME_NIGHT = 2;    // 야간 테마
    public static final int THEME_USER_DEFINE = 3;    // 사용자 정의 테마

    /**
     * Created once in initialize; every later call into it except setHitTestDispatcher holds lock.
     */
    private NaviRenderer renderer;
    private ScreenEngine screen;

    private Handler handler;

    /**
     * The relay registered with the base engine so that each load completion recentres the screen
     * before any delegate hears of it.
     */
    private MapLoadedRelay mapLoadedListener;
    /**
     * Guards renderer access; it is separate from the engine's own monitor, which guards the move
     * and view modes.
     */
    private final Object lock = new Object();

    private int naviMoveMode;
    private int naviViewMode;
    /**
     * Last zoom level seen; changeViewLevelCallback compares against it so an unchanged level
     * posts nothing.
     */
    private int viewLevel;
    /**
     * Equals 2|16|128|32|4 = 182, which leaves ACCIDENT and MAINROAD hidden by default.
     */
    public static final int DEFAULT_ROUTE_FLAGS = ShowRouteFlag.ROUTELINE
            | ShowRouteFlag.FLAG
            | ShowRouteFlag.DESTLINE
            | ShowRouteFlag.OILINFO
            | ShowRouteFlag.TBT;

    public NaviMapEngine(Context context, Surface surface) {
        super(context, surface);
        this.initialize();
    }

    public NaviMapEngine(Context context) {
        super(context, null);
        this.initialize();
    }

    /**
     * Order matters: the renderer must exist before updateTrackMode, because the setTrackMode
     * override forwards to it, and both modes must be set before applyViewModeAngles, because the
     * angle overrides read naviViewMode.
     */
    private void initialize() {
        this.mapLoadedListener = new MapLoadedRelay();
        setMapLoadedListener(mapLoadedListener);

        // Seeded from the base engine so that a first callback reporting the same level does not
        // notify the renderer.
        this.viewLevel = getViewLevel();

        this.renderer = new NaviRenderer(this);
        this.renderer.setHitTestDispatcher(new NaviHitTestDispatcher());

        this.naviMoveMode = MoveMode.MODE_MAP;
        this.naviViewMode = ViewMode.VIEW_NORTHBOUND;

        this.updateTrackMode();
        this.applyViewModeAngles(false);
        // The route is shown with the default targets from the start.
        this.setShowRoute(true, DEFAULT_ROUTE_FLAGS);

        this.screen = new ScreenEngine(this);

        // The no-argument Handler binds to the calling thread's Looper, so level-change posts run
        // on the thread that constructed the engine, and that thread must have a Looper.
        this.handler = new Handler();
    }

    public int getNaviMoveMode() {
        return this.naviMoveMode;
    }

    public void setNaviMoveMode(int naviMoveMode) {
        setNaviMoveMode(naviMoveMode, false);
    }

    /**
     * Passing force as true re-applies the track mode even when the mode is unchanged.
     */
    public void setNaviMoveMode(int naviMoveMode, boolean force) {
        if (this.naviMoveMode != naviMoveMode || force) {
            this.naviMoveMode = naviMoveMode;
            synchronized (this) {
                this.updateTrackMode();
            }
        }
    }

    public int getNaviViewMode() {
        synchronized (this) {
            return this.naviViewMode;
        }
    }

    public void setNaviViewMode(int viewMode) {
        setNaviViewMode(viewMode, false);
    }

    /**
     * Steps run in order: the track mode first, then the animated angles for the new mode, then
     * the screen centre, whose computation receives the new view mode.
     */
    public void setNaviViewMode(int viewMode, boolean force) {
        synchronized (this) {
            if (this.naviViewMode != viewMode || force) {
                this.naviViewMode = viewMode;
                this.updateTrackMode();
                this.applyViewModeAngles(true);
                this.applyScreenCenter();
            }
        }
    }

    public void setObjectTheme(int theme) {
        synchronized (lock) {
            this.renderer.setObjectTheme(theme);
        }
    }

    public void createObjectTheme(int baseTheme, int tag) {
        synchronized (lock) {
            this.renderer.createObjectTheme(baseTheme, tag);
        }
    }

    public void updateObjectTheme(int theme, String modifications) {
        synchronized (lock) {
            this.renderer.updateObjectTheme(theme, modifications);
        }
    }

    public int getObjectTheme() {
        synchronized (lock) {
            return this.renderer.getObjectTheme();
        }
    }

    /**
     * Always returns true; the renderer's outcome is not reported.
     */
    public boolean setShowRoute(boolean show, int flags) {
        synchronized (lock) {
            this.renderer.setShowRoute(show, flags);
            return true;
        }
    }

    public boolean selectRouteLine(int routeId) {
        synchronized (lock) {
            return this.renderer.selectRouteLine(routeId);
        }
    }

    public boolean applySelectRouteLine(int flags) {
        synchronized (lock) {
            return this.renderer.applySelectRouteLine(flags);
        }
    }

    public boolean initRouteLine() {
        synchronized (lock) {
            this.renderer.initRouteLine();
            return true;
        }
    }

    public boolean drawRouteCancel(boolean bReset) {
        synchronized (lock) {
            this.renderer.drawRouteCancel(bReset);
            return true;
        }
    }

    public boolean getDrawRoute() {
        synchronized (lock) {
            return this.renderer.getDrawRoute();
        }
    }

    /**
     * Returns false for a null or empty array without touching the renderer. Otherwise the outer
     * array and each points array are copied, so later changes to the caller's arrays do not reach
     * the renderer, while mData, the style name and the point objects themselves are shared. Every
     * element must be non-null, and a null mPoints stays null.
     */
    public boolean setDrawRouteData(VSMRouteData[] routes, boolean reset) {
        if (routes == null || routes.length == 0) {
            return false;
        }

        VSMRouteData[] clone = new VSMRouteData[routes.length];
        for (int i = 0; i < routes.length; i++) {
            clone[i] = new VSMRouteData();
            clone[i].mData = routes[i].mData;

            if (routes[i].mPoints != null) {
                clone[i].mPoints = new VSMMapPoint[routes[i].mPoints.length];
                for (int j = 0; j < routes[i].mPoints.length; j++) {
                    clone[i].mPoints[j] = routes[i].mPoints[j];
                }
            }

            clone[i].mStyleName = routes[i].mStyleName;
        }

        synchronized (lock) {
            return this.renderer.setDrawRouteData(clone, reset);
        }
    }

    /**
     * Each buffer becomes a route holding only mData, with no points and no style name.
     */
    public boolean setDrawRouteData(ByteBuffer[] routes, boolean reset) {
        if (routes == null || routes.length == 0) {
            return false;
        }

        VSMRouteData[] clone = new VSMRouteData[routes.length];
        for (int i = 0; i < routes.length; i++) {
            clone[i] = new VSMRouteData();
            clone[i].mData = routes[i];
            clone[i].mPoints = null;
            clone[i].mStyleName = null;
        }

        synchronized (lock) {
            return this.renderer.setDrawRouteData(clone, reset);
        }
    }

    public BBox getRouteBounds() {
        synchronized (lock) {
            return this.renderer.getRouteBounds();
        }
    }

    public boolean isSelectedOilInfo(int alongIndex) {
        synchronized (lock) {
            return this.renderer.isSelectedOilInfo(alongIndex);
        }
    }

    public void selectOilInfo(int index, boolean select) {
        synchronized (lock) {
            this.renderer.selectOilInfo(index, select);
        }
    }

    public void clearDrawGasStationInfo() {
        synchronized (lock) {
            this.renderer.clearDrawGasStationInfo();
        }
    }

    public boolean setDrawGasStationInfo(int[] indexes, int left, int right) {
        synchronized (lock) {
            return this.renderer.setDrawGasStationInfo(indexes, left, right);
        }
    }

    public void setGasStationInfoScale(float scale) {
        synchronized (lock) {
            this.renderer.setGasStationInfoScale(scale);
        }
    }

    public boolean setCurrentRGSDI(VSMSDI sdi) {
        synchronized (lock) {
            // Uses a traffic info scale of 1.
            this.renderer.setCurrentRGSDI(sdi, 1);
            return true;
        }
    }

    public boolean setCurrentRGSDI(VSMSDI sdi, float trafficInfoScale) {
        synchronized (lock) {
            this.renderer.setCurrentRGSDI(sdi, trafficInfoScale);
            return true;
        }
    }

    public void setShowTrafficInfoOnRouteLine(boolean show) {
        synchronized (lock) {
            this.renderer.setShowTrafficInfoOnRouteLine(show);
        }
    }

    public boolean getShowTrafficInfoOnRouteLine() {
        synchronized (lock) {
            return this.renderer.getShowTrafficInfoOnRouteLine();
        }
    }

    //대체경로 표출
    public boolean setAlternativeRouteLineInfo(VSMAlternativeRouteInfo alternativeRouteInfo) {
        synchronized (lock) {
            return this.renderer.setAlternativeRouteLineInfo(alternativeRouteInfo);
        }
    }

    /**
     * A null dispatcher restores the default one, which routes hits back into this engine's
     * callbacks.
     */
    public void setHitTestDispatcher(HitTestDispatcher dispatcher) {
        if (dispatcher == null) {
            this.renderer.setHitTestDispatcher(new NaviHitTestDispatcher());
        } else {
            this.renderer.setHitTestDispatcher(dispatcher);
        }
    }

    /**
     * The base engine is updated first and the renderer second, so both always receive the same
     * track mode.
     */
    @Override
    public void setTrackMode(int trackMode) {
        super.setTrackMode(trackMode);
        synchronized (lock) {
            this.renderer.setTrackMode(trackMode);
        }
    }

    @Override
    public boolean setRotationAngle(float rotationAngle, boolean anim) {
        synchronized (this) {
            if (this.naviViewMode == ViewMode.VIEW_NORTHBOUND) {
                rotationAngle = 0;
                anim = false;
            }
            return super.setRotationAngle(rotationAngle, anim);
        }
    }

    @Override
    public boolean setTiltAngle(float tiltAngle, boolean anim) {
        synchronized (this) {
            if (this.naviViewMode != ViewMode.VIEW_BIRDVIEW) {
                tiltAngle = 0;
                anim = false;
            }
            return super.setTiltAngle(tiltAngle, anim);
        }
    }

    public void updateScreenCenter() {
        synchronized (this) {
            this.applyScreenCenter();
        }
    }

    /**
     * MODE_MAP gives track mode 0. In the other move modes, normal and north-up views give 1 and
     * head-up and bird views give 2. An unknown view mode leaves the track mode unchanged.
     */
    private void updateTrackMode() {
        if (this.naviMoveMode == MoveMode.MODE_MAP) {
            setTrackMode(0);
        } else {
            switch (this.naviViewMode) {
                case ViewMode.VIEW_NORMAL:
                case ViewMode.VIEW_NORTHBOUND:
                    setTrackMode(1);
                    break;
                case ViewMode.VIEW_HEADUP:
                case ViewMode.VIEW_BIRDVIEW:
                    setTrackMode(2);
                    break;
            }
        }
    }

    /**
     * The calls go through the overridden setters, so bird view's tilt of 100 survives and the
     * other views are held at 0. Only north-up also resets rotation; normal and head-up keep the
     * current rotation.
     */
    private void applyViewModeAngles(boolean anim) {
        switch (this.naviViewMode) {
            case ViewMode.VIEW_NORMAL:
                setTiltAngle(0, anim);
                break;
            case ViewMode.VIEW_NORTHBOUND:
                setRotationAngle(0, false);
                setTiltAngle(0, anim);
                break;
            case ViewMode.VIEW_HEADUP:
                setTiltAngle(0, anim);
                break;
            case ViewMode.VIEW_BIRDVIEW:
                setTiltAngle(100, anim);
                break;
        }
    }

    /**
     * Callers hold the engine monitor.
     */
    private void applyScreenCenter() {
        Point surfaceSize = getSurfaceSize();
        Point center = computeScreenCenter(surfaceSize.x, surfaceSize.y, this.naviViewMode);
        // Falls back to the surface midpoint; for example, a 1080x1920 surface gives (540, 960).
        if (center == null) {
            center = new Point(surfaceSize.x / 2, surfaceSize.y / 2);
        }
        setScreenCenterLock(center);
    }

    /**
     * Ignores its arguments and returns the inherited mScreenCenter. Because the method is public
     * and not final, a subclass can return a centre for each view mode, and a null result makes
     * applyScreenCenter use the surface midpoint.
     */
    public Point computeScreenCenter(int w, int h, int naviViewMode) {
        return mScreenCenter;
    }

    @Override
    public void changeViewLevelCallback(int level, int subLevel) {
        super.changeViewLevelCallback(level, subLevel);
        if (this.viewLevel != level) {
            this.viewLevel = level;

            // The weak reference keeps a queued post from holding the renderer reachable; if the
            // renderer has been collected, the post does nothing.
            final WeakReference<NaviRenderer> renderer = new WeakReference<>(this.renderer);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    NaviRenderer r = renderer.get();
                    if (r != null) {
                        synchronized (lock) {
                            r.onViewLevelChanged(level);
                        }
                    }
                }
            });
        }
    }

    @Deprecated
    public boolean drawRouteAll(int index, int lineType, int lineStyle) {
        return this.drawRouteAll(index, 0, 0, lineType, lineStyle);
    }

    @Deprecated
    public boolean drawRouteAll(int index, int start, int end, int lineType, int lineStyle) {
        synchronized (lock) {
            return this.renderer.drawRouteAll(index, start, end, lineType, lineStyle, false);
        }
    }

    @Deprecated
    public boolean drawRouteAll(int index, int start, int end, int lineType, int lineStyle, boolean routeSection) {
        synchronized (lock) {
            return this.renderer.drawRouteAll(index, start, end, lineType, lineStyle, routeSection);
        }
    }

    /**
     * Pending level-change posts are removed first, so none can reach the renderer after
     * onDestroy; the base engine is cleaned up last.
     */
    @Override
    public void cleanUpResources() {
        // free vars if need.
        this.handler.removeCallbacksAndMessages(null);

        // free classes here
        synchronized (lock) {
            this.renderer.onDestroy();
        }

        super.cleanUpResources();
    }

    public ScreenEngine screenEngine() {
        return this.screen;
    }

    @Override
    public void hitCalloutPopupMarkerCallback(int marker, double longitude, double latitude) {
        synchronized (lock) {
            boolean ct = renderer.onCalloutClick(marker, new MeterPoint(longitude, latitude));
            if (ct)
                return;
        }
        super.hitCalloutPopupMarkerCallback(marker, longitude, latitude);
    }

    @Override
    public boolean hitObjectMarkerCallback(int marker, double longitude, double latitude, Bundle bundle) {
        final MarkerClick.ClickResult click;
        synchronized (lock) {
            click = renderer.onMarkerClick(marker, new MeterPoint(longitude, latitude));
        }
        if (click.handled) {
            return click.showCallout;
        }
        return super.hitObjectMarkerCallback(marker, longitude, latitude, bundle);
    }

    @Override
    public boolean hitObjectNoneCallback(double longitude, double latitude) {
        //핵결과에 해당하는 오브젝트가 없는 경우
        synchronized (lock) {
            renderer.onTerrainClick(longitude, latitude);
        }

        return super.hitObjectNoneCallback(longitude, latitude);
    }

    /**
     * Only the engine can construct it, because the constructor is private.
     */
    public class MapLoadedRelay implements OnMapLoadedListener {
        private OnMapLoadedListener delegate;

        private MapLoadedRelay() {
        }

        /**
         * The screen is recentred under the engine monitor before the delegate is called, so the
         * delegate sees the final centre; the delegate is read under the relay's own monitor.
         */
        @Override
        public void onMapLoadComplete() {
            synchronized (NaviMapEngine.this) {
                NaviMapEngine.this.applyScreenCenter();
            }

            synchronized (this) {
                OnMapLoadedListener listener = this.delegate;
                if (listener != null) {
                    listener.onMapLoadComplete();
                }
            }
        }

        @Override
        public void onMapLoadFail() {
            synchronized (this) {
                OnMapLoadedListener listener = this.delegate;
                if (listener != null) {
                    listener.onMapLoadFail();
                }
            }
        }
    }

    /**
     * Each method passes its arguments to the engine's hit callback of the same kind and returns
     * that callback's result.
     */
    public class NaviHitTestDispatcher implements HitTestDispatcher {

        @Override
        public boolean dispatchOilInfoCallback(String id, int index, double longitude, double latitude) {
            return NaviMapEngine.this.hitObjectOilInfoCallback(id, index, longitude, latitude);
        }

        @Override
        public boolean dispatchTrafficCallback(String id, int index, String title, String mainDesc, String subDesc, double longitude, double latitude) {
            return NaviMapEngine.this.hitObjectTrafficCallback(id, index, title, mainDesc, subDesc, longitude, latitude);
        }

        @Override
        public void dispatchCalloutPopupTrafficCallback(String id, int index, String title, String mainDesc, String subDesc, double longitude, double latitude) {
            NaviMapEngine.this.hitCalloutPopupTrafficCallback(id, index, title, mainDesc, subDesc, longitude, latitude);
        }

        @Override
        public boolean dispatchRouteFlagCallback(String id, int index, double longitude, double latitude) {
            return NaviMapEngine.this.hitObjectRouteFlagCallback(id, index, longitude, latitude);
        }

        @Override
        public boolean dispatchRouteLineCallback(String id, int index, double longitude, double latitude) {
            return NaviMapEngine.this.hitObjectRouteLineCallback(id, index, longitude, latitude);
        }

        @Override
        public boolean dispatchAlternativeRouteCallback(String id, double longitude, double latitude) {
            return NaviMapEngine.this.hitObjectAlternativeRouteCallback(id, longitude, latitude);
        }
    }
}
