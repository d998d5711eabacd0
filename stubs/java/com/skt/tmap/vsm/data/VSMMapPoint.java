// Stand-in for the map SDK's VSMMapPoint, written from the app's calls: a WGS84 point, longitude
// first (x), latitude second (y).
package com.skt.tmap.vsm.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VSMMapPoint implements Parcelable {
    /** A point that is no coordinate; it fails checkValidity. */
    public static final VSMMapPoint INVALID = new VSMMapPoint(Double.NaN, Double.NaN);

    private final double longitude;
    private final double latitude;

    public VSMMapPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * A point is valid when it is a real WGS84 coordinate: longitude in -180..180 and latitude in
     * -90..90. markerId only names the marker the point belongs to.
     */
    public boolean checkValidity(String markerId) {
        return longitude >= -180.0 && longitude <= 180.0 && latitude >= -90.0 && latitude <= 90.0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VSMMapPoint)) {
            return false;
        }
        VSMMapPoint that = (VSMMapPoint) o;
        return Double.compare(longitude, that.longitude) == 0 && Double.compare(latitude, that.latitude) == 0;
    }

    @Override
    public int hashCode() {
        long a = Double.doubleToLongBits(longitude);
        long b = Double.doubleToLongBits(latitude);
        return 31 * (int) (a ^ (a >>> 32)) + (int) (b ^ (b >>> 32));
    }

    @Override
    public String toString() {
        return "VSMMapPoint{lon:" + longitude + ", lat:" + latitude + "}";
    }

    public static final Parcelable.Creator<VSMMapPoint> CREATOR = new Parcelable.Creator<VSMMapPoint>() {
        @Override
        public VSMMapPoint createFromParcel(Parcel in) {
            double lon = in.readDouble();
            double lat = in.readDouble();
            return new VSMMapPoint(lon, lat);
        }

        @Override
        public VSMMapPoint[] newArray(int size) {
            return new VSMMapPoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(longitude);
        parcel.writeDouble(latitude);
    }
}
