// Stand-in for the map SDK's NaviRenderer, written from the app's calls: draws the routes of a NaviMapEngine.
package com.skt.tmap.navirenderer;

// Route data arrive as encoded route buffers (RouteLineData.decodeByteBuffer); each becomes a
// RouteLine in one RouteLineGroup, and the oil-price balloons of the selected route come from a
// GasStationRenderer. Taps on these markers reach the MarkerClick kept as their tag.
import android.graphics.Rect;

import com.skt.tmap.navirenderer.route.GasStationRenderer;
import com.skt.tmap.navirenderer.route.RouteLine;
import com.skt.tmap.navirenderer.route.RouteLineComponent;
import com.skt.tmap.navirenderer.route.RouteLineData;
import com.skt.tmap.navirenderer.route.RouteLineGroup;
import com.skt.tmap.navirenderer.theme.ObjectStyle;
import com.skt.tmap.navirenderer.theme.ThemeManager;
import com.skt.tmap.navirenderer.util.BBox;
import com.skt.tmap.vsm.config.ConfigurationData;
import com.skt.tmap.vsm.config.ConfigurationDataManager;
import com.skt.tmap.vsm.data.VSMAlternativeRouteInfo;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.data.VSMRouteData;
import com.skt.tmap.vsm.data.VSMSDI;
import com.skt.tmap.vsm.internal.MeterPoint;
import com.skt.tmap.vsm.map.NaviMapEngine;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;

import java.util.Arrays;
import java.util.List;

public class NaviRenderer {
    private final NaviMapEngine engine;
    private final ThemeManager themeManager = new ThemeManager();
    private final NaviContext naviContext;
    private final RouteLineGroup routeLines;
    private final GasStationRenderer gasStations;

    private boolean showRoute;
    private int showFlags;
    private boolean showTrafficOnRouteLine = true;
    private int trackMode;
    private VSMSDI currentSDI;
    private float trafficInfoScale = 1f;
    private VSMAlternativeRouteInfo alternativeRouteInfo;

    private final ThemeManager.OnStyleUpdatedListener styleListener = new ThemeManager.OnStyleUpdatedListener() {
        @Override
        public void onStyleUpdated(ObjectStyle target, int code) {
            routeLines.onThemeUpdated(target, code);
            gasStations.onThemeUpdated(target, code);
        }
    };

    private final ConfigurationDataManager.OnConfigurationDataChangeListener configurationListener =
            new ConfigurationDataManager.OnConfigurationDataChangeListener() {
                @Override
                public void onConfigurationDataWillChange() {
                }

                @Override
                public void onConfigurationDataDidChange(ConfigurationData newData) {
                    routeLines.onConfigurationDataChanged(newData);
                    gasStations.onConfigurationDataChanged(newData);
                }
            };

    public NaviRenderer(NaviMapEngine engine) {
        this.engine = engine;
        naviContext = new NaviContext(engine, themeManager);
        routeLines = new RouteLineGroup(naviContext);
        gasStations = new GasStationRenderer(naviContext);
        themeManager.addStyleUpdatedListener(styleListener);
        ConfigurationDataManager.addOnConfigurationDataChangeListener(configurationListener);
    }

    public void setHitTestDispatcher(HitTestDispatcher dispatcher) {
        naviContext.setHitTestDispatcher(dispatcher);
    }

    public void setObjectTheme(int theme) {
        if (naviContext.getThemeId() != theme) {
            naviContext.setThemeId(theme);
            ObjectStyle style = naviContext.getObjectStyle();
            routeLines.onThemeChanged(style);
            gasStations.onThemeChanged(style);
        }
    }

    public void createObjectTheme(int baseTheme, int theme) {
        themeManager.create(theme, baseTheme);
    }

    public void updateObjectTheme(int theme, String modifications) {
        themeManager.update(theme, modifications);
    }

    public int getObjectTheme() {
        return naviContext.getThemeId();
    }

    /** Shows or hides the route objects; flags (NaviMapEngine.ShowRouteFlag) choose which. */
    public void setShowRoute(boolean show, int flags) {
        showRoute = show;
        showFlags = flags;
        applyVisibility();
    }

    private boolean shows(int flag) {
        return showRoute && (showFlags & flag) != 0;
    }

    private void applyVisibility() {
        boolean lines = shows(NaviMapEngine.ShowRouteFlag.ROUTELINE);
        for (RouteLineComponent line : routeLines.getRouteLines()) {
            line.setVisible(lines);
            line.setTouchable(lines);
            line.setTrafficVisible(showTrafficOnRouteLine);
            line.setTurnArrowVisible(shows(NaviMapEngine.ShowRouteFlag.TBT));
        }
        gasStations.setVisible(shows(NaviMapEngine.ShowRouteFlag.OILINFO));
    }

    /** Selects the route line whose route id is routeId; false when there is none. */
    public boolean selectRouteLine(int routeId) {
        List<RouteLineComponent> lines = routeLines.getRouteLines();
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getData().getRouteId() == routeId) {
                return routeLines.select(i) != null;
            }
        }
        return false;
    }

    /** Keeps only the selected route line and shows it with flags; false when none is selected. */
    public boolean applySelectRouteLine(int flags) {
        RouteLineComponent selected = routeLines.getSelectedRouteLine();
        if (selected == null) {
            return false;
        }
        int index = routeLines.getRouteLines().indexOf(selected);
        RouteLineComponent kept = routeLines.release(index);
        routeLines.clear();
        routeLines.add(kept);
        routeLines.select(0);
        setShowRoute(true, flags);
        return true;
    }

    public void initRouteLine() {
        routeLines.clear();
        gasStations.clear();
    }

    /** Hides the routes; with reset their data are dropped too. */
    public void drawRouteCancel(boolean reset) {
        showRoute = false;
        applyVisibility();
        if (reset) {
            initRouteLine();
        }
    }

    public boolean getDrawRoute() {
        return showRoute && !routeLines.getRouteLines().isEmpty();
    }

    /** Adds a route line for each route that decodes; false when none did. */
    public boolean setDrawRouteData(VSMRouteData[] routes, boolean reset) {
        if (reset) {
            initRouteLine();
        }
        boolean added = false;
        for (VSMRouteData route : routes) {
            RouteLineData data = route.mData != null ? RouteLineData.decodeByteBuffer(route.mData) : null;
            if (data == null) {
                continue;
            }
            if (route.mPoints != null) {
                data.setWaypoints(Arrays.asList(route.mPoints));
            }
            routeLines.add(new RouteLine(naviContext, routeLines.getRouteLines().size(), data, route.mStyleName));
            added = true;
        }
        if (added) {
            if (routeLines.getSelectedRouteLine() == null) {
                routeLines.select(0);
            }
            applyVisibility();
        }
        return added;
    }

    public BBox getRouteBounds() {
        return routeLines.getBound();
    }

    public boolean isSelectedOilInfo(int poiId) {
        return gasStations.isSelectedOilInfo(poiId);
    }

    public void selectOilInfo(int poiId, boolean select) {
        gasStations.selectOilInfo(poiId, select);
    }

    public void clearDrawGasStationInfo() {
        gasStations.clear();
    }

    /**
     * Shows the balloons of the stations poiIds along the selected route, selectedPoiId drawn
     * selected, in the given mode; false without a selected route.
     */
    public boolean setDrawGasStationInfo(int[] poiIds, int selectedPoiId, int mode) {
        RouteLineComponent selected = routeLines.getSelectedRouteLine();
        if (selected == null) {
            return false;
        }
        gasStations.setDrawGasStationInfo(selected.getData(), poiIds, selectedPoiId, mode);
        return true;
    }

    public void setGasStationInfoScale(float scale) {
        gasStations.setScale(scale);
    }

    public void setCurrentRGSDI(VSMSDI sdi, float trafficInfoScale) {
        this.currentSDI = sdi;
        this.trafficInfoScale = trafficInfoScale;
    }

    public void setShowTrafficInfoOnRouteLine(boolean show) {
        showTrafficOnRouteLine = show;
        applyVisibility();
    }

    public boolean getShowTrafficInfoOnRouteLine() {
        return showTrafficOnRouteLine;
    }

    public boolean setAlternativeRouteLineInfo(VSMAlternativeRouteInfo info) {
        this.alternativeRouteInfo = info;
        return true;
    }

    /** While the map follows the car, stations already passed are hidden. */
    public void setTrackMode(int trackMode) {
        this.trackMode = trackMode;
        gasStations.setHidePassedBy(trackMode != NaviMapEngine.TRACK_MODE_NONE);
    }

    public void onViewLevelChanged(int level) {
        gasStations.setViewLevel(level, engine.getMaxZoomLevel());
    }

    /** Selects route index and fits the whole of it on the screen. */
    public boolean drawRouteAll(int index, int start, int end, int lineType, int lineStyle, boolean routeSection) {
        RouteLineComponent line = routeLines.select(index);
        if (line == null) {
            return false;
        }
        BBox bound = line.getBound();
        android.graphics.Point size = engine.getSurfaceSize();
        return engine.drawMBRAll(new Rect(0, 0, size.x, size.y),
                new VSMMapPoint(bound.left, bound.top), new VSMMapPoint(bound.right, bound.bottom));
    }

    public void onDestroy() {
        themeManager.removeStyleUpdatedListener(styleListener);
        ConfigurationDataManager.removeOnConfigurationDataChangeListener(configurationListener);
        routeLines.clear();
        gasStations.onDestroy();
    }

    private MarkerClick clickOf(int objectId) {
        VSMMarkerBase marker = engine.getMarkerManager().getMarker(objectId);
        return marker != null && marker.getTag() instanceof MarkerClick ? (MarkerClick) marker.getTag() : null;
    }

    /** True when the tapped callout belongs to one of this renderer's markers. */
    public boolean onCalloutClick(int objectId, MeterPoint position) {
        MarkerClick click = clickOf(objectId);
        if (click == null) {
            return false;
        }
        click.onCalloutClick(engine.getMarkerManager().getMarker(objectId), position);
        return true;
    }

    public MarkerClick.ClickResult onMarkerClick(int objectId, MeterPoint position) {
        MarkerClick click = clickOf(objectId);
        if (click == null) {
            return new MarkerClick.ClickResult(false, false);
        }
        return click.onClick(engine.getMarkerManager().getMarker(objectId), position);
    }

    /** A tap on the bare map drops the balloon selection. */
    public void onTerrainClick(double longitude, double latitude) {
        gasStations.unselectAllMarkers();
    }
}
