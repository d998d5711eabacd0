// Stand-in for the map SDK's ObjectStyle, written from the app's calls: one theme: the styles of every navigation object, known by its theme id.
package com.skt.tmap.navirenderer.theme;

import java.util.Iterator;

import org.json.JSONObject;

public class ObjectStyle implements ObjectStyleParser {
    private final int themeId;
    private boolean dirty;

    final RouteLineStyle routeLine;
    final TrackPointStyle trackPoint;
    final TargetLineStyle targetLine;
    final SDIStyle sdi;
    final AlternateRouteStyle alternateRoute;
    final MainRoadStyle mainRoad;
    final GasStationStyle gasStation;
    final RouteSelection routeSelection;

    /** A theme with default values. */
    public ObjectStyle(int themeId) {
        this.themeId = themeId;
        routeLine = new RouteLineStyle();
        trackPoint = new TrackPointStyle();
        targetLine = new TargetLineStyle();
        sdi = new SDIStyle();
        alternateRoute = new AlternateRouteStyle();
        mainRoad = new MainRoadStyle();
        gasStation = new GasStationStyle();
        routeSelection = new RouteSelection();
    }

    /** A copy of base under a new theme id; later changes to either do not reach the other. */
    public ObjectStyle(int themeId, ObjectStyle base) {
        this.themeId = themeId;
        routeLine = new RouteLineStyle(base.routeLine);
        trackPoint = new TrackPointStyle(base.trackPoint);
        targetLine = new TargetLineStyle(base.targetLine);
        sdi = new SDIStyle(base.sdi);
        alternateRoute = new AlternateRouteStyle(base.alternateRoute);
        mainRoad = new MainRoadStyle(base.mainRoad);
        gasStation = new GasStationStyle(base.gasStation);
        routeSelection = new RouteSelection(base.routeSelection);
    }

    /** Hands each object node present to its style. */
    @Override
    public int parse(JSONObject node) {
        Iterator<String> iter = node.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            final JSONObject childNode = node.optJSONObject(key);
            if (childNode == null) {
                continue;
            }
            switch (key) {
                case "routeLine": routeLine.parse(childNode); break;
                case "trackPoint": trackPoint.parse(childNode); break;
                case "targetLine": targetLine.parse(childNode); break;
                case "sdi": sdi.parse(childNode); break;
                case "alternateRoute": alternateRoute.parse(childNode); break;
                case "mainRoad": mainRoad.parse(childNode); break;
                case "gasStation": gasStation.parse(childNode); break;
                case "routeSelection": routeSelection.parse(childNode); break;
            }
        }
        return 0;
    }

    public int getThemeId() { return themeId; }

    public void setDirty(boolean dirty) { this.dirty = dirty; }

    public RouteLineStyle getRouteLine() { return routeLine; }
    public TrackPointStyle getTrackPoint() { return trackPoint; }
    public AlternateRouteStyle getAlternateRoute() { return alternateRoute; }
    public MainRoadStyle getMainRoad() { return mainRoad; }
    public GasStationStyle getGasStation() { return gasStation; }
    public RouteSelection getRouteSelection() { return routeSelection; }
}
