// Stand-in for the map SDK's VSMRouteData, written from the app's calls: one route handed to the navigation renderer (encoded route buffer, points, style name).
package com.skt.tmap.vsm.data;

import java.nio.ByteBuffer;

public class VSMRouteData {
    public ByteBuffer mData;
    public VSMMapPoint[] mPoints;
    public String mStyleName;
}
