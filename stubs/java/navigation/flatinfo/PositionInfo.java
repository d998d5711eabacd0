// Stand-in for the map SDK's PositionInfo, written from the app's calls: a FlatBuffers table of the navigation route data (schema in RouteData).
package navigation.flatinfo;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class PositionInfo extends Table {
    public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
    public PositionInfo __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public LonLat lonLat() { return lonLat(new LonLat()); }
    public LonLat lonLat(LonLat obj) { int o = __offset(4); return o != 0 ? obj.__assign(o + bb_pos, bb) : null; }
    /** The name as EUC-KR bytes. */
    public ByteBuffer positionNameAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
}
