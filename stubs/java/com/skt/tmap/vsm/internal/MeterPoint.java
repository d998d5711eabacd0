// Stand-in for the map SDK's MeterPoint, written from the app's calls: a point in spherical
// (web) Mercator meters, converted to and from WGS84 longitude/latitude.
package com.skt.tmap.vsm.internal;

import com.skt.tmap.vsm.data.VSMMapPoint;

public class MeterPoint {
    public static final double EARTH_RADIUS = 6378137.0;
    /** Mercator is cut at this latitude, as in web maps. */
    public static final double MAX_LATITUDE = 85.05112878;
    public static final double MAX_METERS = Math.PI * EARTH_RADIUS;

    private double x;
    private double y;

    public MeterPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public static MeterPoint fromLonLat(double longitude, double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double mx = Math.toRadians(longitude) * EARTH_RADIUS;
        double my = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS;
        return new MeterPoint(mx, my);
    }

    public static MeterPoint fromVSMMapPoint(VSMMapPoint point) {
        return fromLonLat(point.getLongitude(), point.getLatitude());
    }

    private double getLongitude() {
        return Math.toDegrees(x / EARTH_RADIUS);
    }

    private double getLatitude() {
        return Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
    }

    public VSMMapPoint toVSMMapPoint() {
        return new VSMMapPoint(getLongitude(), getLatitude());
    }

    /** True for finite coordinates inside the Mercator square. */
    public boolean isValid() {
        return !Double.isNaN(x) && !Double.isNaN(y)
                && Math.abs(x) <= MAX_METERS && Math.abs(y) <= MAX_METERS;
    }
}
