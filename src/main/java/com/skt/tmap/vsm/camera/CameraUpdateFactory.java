/*
 * Builds CameraUpdate values that the map engine later turns into a CameraPosition. There are two
 * kinds. CameraPositionUpdate carries explicit fields, where -1 or null means the field is not
 * given. LonLatBoundsUpdate defers to MapEngine to fit two corner points inside the padding. The
 * factory methods fill unused fields with these markers, so newLonLat changes only the target and
 * zoomTo changes only the zoom.
 */
package com.skt.tmap.vsm.camera;

import android.graphics.Rect;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.MapEngine;

public final class CameraUpdateFactory {

    /**
     * Can be a cameraPositionUpdate only
     */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        // cameraPosition must not be null, because its fields are read directly.
        return new CameraPositionUpdate(
                cameraPosition.target,
                cameraPosition.zoom,
                cameraPosition.tilt,
                cameraPosition.bearing);
    }

    public static CameraUpdate newLonLat(VSMMapPoint target) {
        return new CameraPositionUpdate(target, -1.0, -1.0f, -1.0f);
    }

    public static CameraUpdate zoomTo(float zoom) {
        // The float zoom is widened to double. A null target with -1 tilt and bearing leaves those
        // fields unset.
        return new CameraPositionUpdate(null, zoom, -1.0f, -1.0f);
    }

    /**
     * Tilt and bearing of -1 are passed on to MapEngine as "not given".
     */
    public static CameraUpdate newLonLatBounds(VSMMapPoint corner1, VSMMapPoint corner2, Rect padding) {
        return new LonLatBoundsUpdate(corner1, corner2, padding, -1.0f, -1.0f);
    }

    public static CameraUpdate newLonLatBounds(VSMMapPoint corner1, VSMMapPoint corner2, Rect padding, float tilt, float bearing) {
        return new LonLatBoundsUpdate(corner1, corner2, padding, tilt, bearing);
    }

    public static final class LonLatBoundsUpdate implements CameraUpdate {

        public LonLatBoundsUpdate(VSMMapPoint corner1, VSMMapPoint corner2, Rect padding, float tilt, float bearing) {
            this.corner1 = corner1;
            this.corner2 = corner2;
            this.padding = padding;
            this.tilt = tilt;
            this.bearing = bearing;
        }

        @Override
        public CameraPosition getCameraPosition(MapEngine mapEngine) {
            return mapEngine.getCameraPositionForBounds(corner1, corner2, padding, tilt, bearing);
        }
        final VSMMapPoint corner1;
        final VSMMapPoint corner2;
        final Rect padding;
        final float tilt;
        final float bearing;
    }

    public static final class CameraPositionUpdate implements CameraUpdate {

        public CameraPositionUpdate(VSMMapPoint target, double zoom, float tilt, float bearing) {
            this.target = target;
            this.zoom = zoom;
            this.tilt = tilt;
            this.bearing = bearing;
        }

        @Override
        public CameraPosition getCameraPosition(MapEngine mapEngine) {
            return new CameraPosition.Builder(this).build();
        }
        final VSMMapPoint target;
        final double zoom;
        final float tilt;
        final float bearing;
    }
}
