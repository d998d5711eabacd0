// Stand-in for the map SDK's LonLat, written from the app's calls: a FlatBuffers struct (longitude:double, latitude:double) of the navigation route data (schema in RouteData).
package navigation.flatinfo;

import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

public final class LonLat extends Struct {
    public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
    public LonLat __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public double longitude() { return bb.getDouble(bb_pos + 0); }
    public double latitude() { return bb.getDouble(bb_pos + 8); }
}
