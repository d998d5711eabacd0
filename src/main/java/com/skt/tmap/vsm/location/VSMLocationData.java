/*
 * Value object holding a longitude, latitude, bearing and accuracy, with no setters. It can be
 * copied, compared field by field and passed through an Android Parcel. VSMLocationManager uses it
 * to carry each polled position to the location marker and the native engine.
 */
package com.skt.tmap.vsm.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief
 * 지도중심이동^회전을 위한 위치/방향 정보 object
 */
public class VSMLocationData implements Parcelable
{
    /**
     * Rebuilds instances through the Parcel constructor, so the read order there must match
     * writeToParcel.
     */
    public static final Creator<VSMLocationData> CREATOR = new Creator<VSMLocationData>() {

        @Override
        public VSMLocationData createFromParcel(Parcel source)
        {
            return new VSMLocationData(source);
        }

        @Override
        public VSMLocationData[] newArray(int size)
        {
            return new VSMLocationData[size];
        }
    };

    /**
     * Longitude comes before latitude in both constructors and in the parcel order, matching the
     * x, y order of the VSMMapPoint that LocationComponent builds.
     */
    private double longitude;
    private double latitude;
    private float bearing; // 방향
    private float accuracy; // 위치 정확도

    public VSMLocationData(double longitude, double latitude, float bearing,
                           float accuracy)
    {
        this.longitude = longitude;
        this.latitude = latitude;
        this.bearing = bearing;
        this.accuracy = accuracy;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other) return true;
        if (!(other instanceof VSMLocationData)) return false;

        VSMLocationData that = (VSMLocationData) other;
        // Double.compare and Float.compare count two NaN values as equal and tell 0.0 from -0.0,
        // unlike ==; VSMLocationManager uses this equality to skip repaints and updates for an
        // unchanged location.
        return Double.compare(this.longitude, that.longitude) == 0 &&
                Double.compare(this.latitude, that.latitude) == 0 &&
                Float.compare(this.bearing, that.bearing) == 0 &&
                Float.compare(this.accuracy, that.accuracy) == 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Values are written in the order longitude, latitude, bearing, accuracy, which must stay
        // identical to the reads in the Parcel constructor.
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeFloat(bearing);
        dest.writeFloat(accuracy);
    }

    /**
     * @~korean
     * 복사 생성자
     * @param source [in] 원본 데이터
     * @~english
     * Copy constructor
     * @param source [in] the original object to be copied
     */
    public VSMLocationData(VSMLocationData source) {
        this.longitude = source.longitude;
        this.latitude = source.latitude;
        this.bearing = source.bearing;
        this.accuracy = source.accuracy;
    }

    public VSMLocationData(Parcel in)
    {
        longitude = in.readDouble();
        latitude = in.readDouble();
        bearing = in.readFloat();
        accuracy = in.readFloat();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public float getAccuracy()
    {
        return accuracy;
    }

    public float getBearing()
    {
        return bearing;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }
}
