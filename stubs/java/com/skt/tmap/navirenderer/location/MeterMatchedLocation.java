// Stand-in for the map SDK's MeterMatchedLocation, written from the app's calls: a route-matched location that also carries its Mercator meter point.
package com.skt.tmap.navirenderer.location;

import com.skt.tmap.vsm.internal.MeterPoint;

public class MeterMatchedLocation extends MatchedLocation {
    private final MeterPoint meterPoint;

    public MeterMatchedLocation(MatchedLocation location) {
        super(location);
        meterPoint = MeterPoint.fromLonLat(location.getLongitude(), location.getLatitude());
    }

    public MeterPoint getMeterPoint() {
        return meterPoint;
    }
}
