// Stand-in for the map SDK's EVStationInfo, written from the app's calls: a FlatBuffers table of the navigation route data (schema in RouteData).
package navigation.flatinfo;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class EVStationInfo extends Table {
    public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
    public EVStationInfo __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public int poiId() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    /** The name as EUC-KR bytes. */
    public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
    public LonLat lonLat() { return lonLat(new LonLat()); }
    public LonLat lonLat(LonLat obj) { int o = __offset(8); return o != 0 ? obj.__assign(o + bb_pos, bb) : null; }
    public int vertexIndex() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
}
