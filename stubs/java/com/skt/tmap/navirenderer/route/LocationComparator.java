// Stand-in for the map SDK's LocationComparator, written from the app's calls: finds how far along a route line a matched location is.
package com.skt.tmap.navirenderer.route;

import com.skt.tmap.navirenderer.location.MeterMatchedLocation;
import com.skt.tmap.vsm.internal.MeterPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

public class LocationComparator {
    private final MeterPoint[] vertices;

    public LocationComparator(MeterPoint[] vertices) {
        this.vertices = vertices;
    }

    /**
     * The passing position as a fractional vertex index: the matched vertex index plus how far the
     * location lies along the segment to the next vertex (0..1). Past the last vertex it is the
     * last index. endMarker, the destination marker, ends the line and needs no test here.
     */
    public Float calcPassingPosition(MeterMatchedLocation location, VSMMarkerPoint endMarker) {
        int index = location.getIndex();
        if (index >= vertices.length - 1) {
            return (float) (vertices.length - 1);
        }
        MeterPoint a = vertices[index];
        MeterPoint b = vertices[index + 1];
        MeterPoint p = location.getMeterPoint();
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((p.getX() - a.getX()) * dx + (p.getY() - a.getY()) * dy) / lengthSquared;
        return (float) (index + Math.max(0, Math.min(1, t)));
    }
}
