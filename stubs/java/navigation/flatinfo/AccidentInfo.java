// Stand-in for the map SDK's AccidentInfo, written from the app's calls: a FlatBuffers table of the navigation route data (schema in RouteData).
package navigation.flatinfo;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class AccidentInfo extends Table {
    public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
    public AccidentInfo __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public int code() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    /** The description as EUC-KR bytes. */
    public ByteBuffer descriptionAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
    public int vertexIndex() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
}
