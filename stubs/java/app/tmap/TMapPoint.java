// Stand-in for the map SDK's TMapPoint, written from the app's calls: a WGS84 point, latitude first.
package app.tmap;

import geo.KatecConverter;
import geo.convert.Point3D;

public class TMapPoint {
    private double latitude;
    private double longitude;

    public TMapPoint() {
    }

    public TMapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Northing of this point in the KATEC grid. */
    public double getKatecLat() {
        return toKatec().getY();
    }

    /** Easting of this point in the KATEC grid. */
    public double getKatecLon() {
        return toKatec().getX();
    }

    private Point3D toKatec() {
        return KatecConverter.convert(KatecConverter.WGS84, KatecConverter.KATEC, new Point3D(longitude, latitude));
    }
}
