// Stand-in for the map SDK's MapConstant, written from the app's calls: shared checks of the marker classes.
package com.skt.tmap.vsm.map;

import com.skt.tmap.vsm.data.VSMMapPoint;

import java.util.List;

public final class MapConstant {
    private MapConstant() {
    }

    /**
     * A point list is valid when it is not null and each point passes its own check; markerId only
     * names the marker in the log.
     */
    public static boolean checkPointsValidity(List<VSMMapPoint> points, String markerId) {
        if (points == null) {
            return false;
        }
        for (VSMMapPoint point : points) {
            if (point == null || !point.checkValidity(markerId)) {
                return false;
            }
        }
        return true;
    }
}
