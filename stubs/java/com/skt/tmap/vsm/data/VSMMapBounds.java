// Stand-in for the map SDK's VSMMapBounds, written from the app's calls: a longitude/latitude box given as its west, south, east and north edges.
package com.skt.tmap.vsm.data;

public class VSMMapBounds {
    /** Bounds with no area, used until real bounds are set; they fail checkValidity. */
    public static final VSMMapBounds INVALID = new VSMMapBounds(Double.NaN, Double.NaN, Double.NaN, Double.NaN);

    private final double minLongitude;
    private final double minLatitude;
    private final double maxLongitude;
    private final double maxLatitude;

    public VSMMapBounds(double minLongitude, double minLatitude, double maxLongitude, double maxLatitude) {
        this.minLongitude = minLongitude;
        this.minLatitude = minLatitude;
        this.maxLongitude = maxLongitude;
        this.maxLatitude = maxLatitude;
    }

    /** Valid when both corners are real WGS84 coordinates and the west/south edges do not pass the east/north ones. */
    public boolean checkValidity(String markerId) {
        return new VSMMapPoint(minLongitude, minLatitude).checkValidity(markerId)
                && new VSMMapPoint(maxLongitude, maxLatitude).checkValidity(markerId)
                && minLongitude <= maxLongitude && minLatitude <= maxLatitude;
    }
}
