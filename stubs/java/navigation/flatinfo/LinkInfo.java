// Stand-in for the map SDK's LinkInfo, written from the app's calls: a FlatBuffers table of the navigation route data (schema in RouteData).
package navigation.flatinfo;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class LinkInfo extends Table {
    public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
    public LinkInfo __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public int vertexStartIndex() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public int vertexEndIndex() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public long tsdLinkId() { int o = __offset(8); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }
    public int congestion() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
}
