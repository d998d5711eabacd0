/*
 * An immutable camera state: map target, zoom, tilt and bearing. It can be passed through an
 * Android Parcel. Its Builder uses -1 as the value for properties that were not set. The Builder
 * can start from an existing position or from a CameraPositionUpdate and then change single
 * fields. equals and hashCode let positions be compared by value.
 */
package com.skt.tmap.vsm.camera;

import android.os.Parcel;
import android.os.Parcelable;

import com.skt.tmap.vsm.data.VSMMapPoint;

public final class CameraPosition  implements Parcelable {

    public final VSMMapPoint target;
    public final double zoom;
    public final float tilt;
    public final float bearing;

    // fields = {target:VSMMapPoint, zoom:double, tilt:float, bearing:float}
    public CameraPosition(VSMMapPoint target, double zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || (o.getClass() != CameraPosition.class)) {
            return false;
        }
        CameraPosition that = (CameraPosition) o;
        // A null target equals only another null target.
        if ((target == null && that.target != null) || (target != null && !target.equals(that.target))) {
            return false;
        }
        // Double.compare and Float.compare make NaN equal to NaN but treat 0.0 and -0.0 as
        // different.
        if (Double.compare(zoom, that.zoom) != 0) {
            return false;
        }
        if (Float.compare(tilt, that.tilt) != 0) {
            return false;
        }
        return Float.compare(bearing, that.bearing) == 0;
    }

    @Override
    public int hashCode() {
        int result = (bearing != +0.0f ? Float.floatToIntBits(bearing) : 0);
        result = 31 * result + (target != null ? target.hashCode() : 0);
        result = 31 * result + (tilt != +0.0f ? Float.floatToIntBits(tilt) : 0);
        long temp = Double.doubleToLongBits(zoom);
        return 31 * result + (int) (temp ^ (temp >>> 32));
    }

    public static final Parcelable.Creator<CameraPosition> CREATOR
            = new Parcelable.Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel in) {
            // Reads fields in the exact order writeToParcel wrote them: target, zoom, tilt,
            // bearing. Changing one side without the other breaks decoding.
            VSMMapPoint target = (VSMMapPoint) in.readParcelable(VSMMapPoint.class.getClassLoader());
            double zoom = in.readDouble();
            float tilt = in.readFloat();
            float bearing = in.readFloat();
            return new CameraPosition(target, zoom, tilt, bearing);
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(target, flags);
        parcel.writeDouble(zoom);
        parcel.writeFloat(tilt);
        parcel.writeFloat(bearing);
    }

    @Override
    public String toString() {
        return "CameraPosition{target: " + target + ", zoom:" + zoom + ", tilt:" + tilt + ", bearing:" + bearing + "}";
    }

    public static class Builder {
        private VSMMapPoint target = null;
        /**
         * -1 stands for "not set" for zoom, tilt and bearing. The constructors copy these values
         * through unchanged.
         */
        private double zoom = -1.0;
        private float tilt = -1.0f;
        private float bearing = -1.0f;

        public Builder() {
        }

        /**
         * Copies the update's fields as they are, including any -1 markers, without the bearing
         * wrap.
         */
        public Builder(CameraUpdateFactory.CameraPositionUpdate cameraPositionUpdate) {
            this.target = cameraPositionUpdate.target;
            this.zoom = cameraPositionUpdate.zoom;
            this.tilt = cameraPositionUpdate.tilt;
            this.bearing = cameraPositionUpdate.bearing;
        }

        public Builder(CameraPosition cameraPosition) {
            // A null position leaves every field at its unset default.
            if (null != cameraPosition) {
                this.target = cameraPosition.target;
                this.zoom = cameraPosition.zoom;
                this.tilt = cameraPosition.tilt;
                this.bearing = cameraPosition.bearing;
            }
        }

        public Builder target(VSMMapPoint target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        /**
         * Wraps bearing into [0, 360). For example, -30 becomes 330 and 725 becomes 5. Because of
         * this, -1 cannot be set through this method, since it becomes 359.
         */
        public Builder bearing(float bearing)
        {
            while (bearing >= 360.0f) {
                bearing -= 360.0f;
            }
            while (bearing < 0.0f) {
                bearing += 360.0f;
            }
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
