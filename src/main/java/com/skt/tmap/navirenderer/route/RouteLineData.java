/*
 * Turns a flat route buffer into the arrays a route line needs: meter-space vertices, a
 * longitude/latitude bounding box, waypoint points, and the end indices and ids of each link.
 * decodeByteBuffer copies the buffer and rejects routes with no vertices or no links before the
 * constructor runs, and the constructor's reads of the first and last vertex rely on that check.
 * searchLink maps a vertex index back to its link through the end indices, which must be
 * ascending.
 */
package com.skt.tmap.navirenderer.route;

import navigation.flatinfo.RouteData;
import navigation.flatinfo.LonLat;
import navigation.flatinfo.PositionInfo;
import navigation.flatinfo.LinkInfo;

import com.skt.tmap.navirenderer.util.BBox;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.internal.MeterPoint;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteLineData {
    public static final int ROUTE_TYPE_NORMAL = 1;
    public static final int ROUTE_TYPE_ALTERNATE = 2;

    private final int[] vertexEndIndices;
    private final long[] linkIds;
    private final RouteData flatRouteData;
    private final int routeId;
    private final int routeType;
    private final BBox bound;
    private final List<VSMMapPoint> waypoints;
    private final VSMMapPoint lastPoint;
    private MeterPoint[] vertices;

    public RouteLineData(RouteData routeData) {
        this.flatRouteData = routeData;

        routeId = routeData.tvasId();
        routeType = routeData.routeType();
        {
            // The box is seeded with vertex 0, then extended by every vertex in the loop, vertex 0
            // included.
            LonLat lonLat = routeData.vertexList(0);
            bound = new BBox(lonLat.longitude(), lonLat.latitude());
        }

        final int vertexCount = routeData.vertexListLength();

        vertices = new MeterPoint[vertexCount];
        for (int i = 0; i < vertexCount; i++) {
            LonLat lonLat = routeData.vertexList(i);
            vertices[i] = MeterPoint.fromLonLat(lonLat.longitude(), lonLat.latitude());
            bound.extend(lonLat.longitude(), lonLat.latitude());
        }

        {
            waypoints = new ArrayList<VSMMapPoint>();
            int positionLength = routeData.positionListLength();
            for (int i = 0; i < positionLength; ++i) {
                PositionInfo pos = routeData.positionList(i);
                // Null position entries are skipped, so there can be fewer waypoints than
                // positionListLength.
                if (pos != null) {
                    LonLat lonLat = pos.lonLat();
                    waypoints.add(new VSMMapPoint(lonLat.longitude(), lonLat.latitude()));
                }
            }
        }

        final int linkCount = routeData.linkListLength();
        vertexEndIndices = new int[linkCount];
        linkIds = new long[linkCount];

        for (int i = 0; i < linkCount; ++i) {
            LinkInfo link = routeData.linkList(i);
            vertexEndIndices[i] = link.vertexEndIndex();
            linkIds[i] = link.tsdLinkId();
        }

        // Like the seed at vertex 0 above, this needs at least one vertex, which decodeByteBuffer
        // checks before constructing.
        lastPoint = vertices[vertexCount - 1].toVSMMapPoint();
    }

    /**
     * Copies the remaining bytes to a new <code>ByteBuffer</code> instance, keeping the source position.
     */
    private static ByteBuffer copyBuffer(ByteBuffer data) {
        try {
            // The source position is saved because put advances it to the limit; restoring it
            // leaves the caller's buffer readable as before, and flip readies the copy to be read
            // from its start.
            final int pos = data.position();
            final ByteBuffer buffer = data.isDirect() ?
                ByteBuffer.allocateDirect(data.remaining()) : ByteBuffer.allocate(data.remaining());
            buffer.order(data.order());
            buffer.put(data);
            ((Buffer) data).position(pos);
            ((Buffer) buffer).flip();
            return buffer;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static RouteLineData decodeByteBuffer(ByteBuffer buffer) {
        // Decoding reads the copy, so the result does not depend on later changes to the caller's
        // buffer.
        buffer = copyBuffer(buffer);
        if (buffer == null) {
            return null;
        }

        final RouteData routeData = RouteData.getRootAsRouteData(buffer);
        if (routeData == null) {
            return null;
        }

        if (routeData.vertexListLength() <= 0) {
            return null;
        }

        if (routeData.linkListLength() <= 0) {
            return null;
        }

        RouteLineData result = new RouteLineData(routeData);
        return result;
    }

    /**
     * Returns the index of the link that touches on the vertex given by <code>vertexIndex</code>.
     */
    public int searchLink(int vertexIndex) {
        // Needs ascending end indices. An exact match returns that link; otherwise the insertion
        // point is used, clamped to the last link. With ends {3, 7, 12}, vertex 7 gives 1, vertex
        // 5 gives insertion point 1, and vertex 20 gives 3, clamped to 2.
        int i = Arrays.binarySearch(vertexEndIndices, vertexIndex);
        if (i < 0) {
            i = -(i + 1);
            if (i >= vertexEndIndices.length) {
                i = vertexEndIndices.length - 1;
            }
        }
        return i;
    }

    public void setWaypoints(List<VSMMapPoint> points) {
        // Replaces the contents in place, so views returned by getWaypoints see the new points.
        waypoints.clear();
        waypoints.addAll(points);
    }

    public BBox getBound() {
        // Returns a copy, so callers can extend or union it without changing this route's box.
        return new BBox(bound);
    }

    public VSMMapPoint getLastPoint() {
        return lastPoint;
    }

    public long[] getLinkIds() {
        return linkIds;
    }

    public RouteData getRouteData() {
        return flatRouteData;
    }

    public int getRouteId() {
        return routeId;
    }

    public int getRouteType() {
        return routeType;
    }

    public MeterPoint[] getVertices() {
        return vertices;
    }

    public List<VSMMapPoint> getWaypoints() {
        return Collections.unmodifiableList(waypoints);
    }
}
