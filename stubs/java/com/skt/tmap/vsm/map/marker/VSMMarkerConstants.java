// Stand-in for the map SDK's VSMMarkerConstants, written from the app's calls: shared marker helpers.
package com.skt.tmap.vsm.map.marker;

public final class VSMMarkerConstants {
    private VSMMarkerConstants() {
    }

    /** Limits value to [min, max]. */
    public static float markerClamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int markerClamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
