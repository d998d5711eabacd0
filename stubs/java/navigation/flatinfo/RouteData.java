// Stand-in for the map SDK's RouteData, written from the app's calls: the root FlatBuffers table of the navigation route data.
package navigation.flatinfo;

// The schema, as the callers read it (field order gives the vtable slots):
//   struct LonLat { longitude:double; latitude:double; }
//   table LinkInfo { vertexStartIndex:int; vertexEndIndex:int; tsdLinkId:long; congestion:int; }
//   table RGServiceLinkInfo { vertexIndex:int; turnCode:int; gpType:int; }
//   table PositionInfo { lonLat:LonLat; positionName:[ubyte]; }
//   table GasStationInfo { poiId:long; name:[ubyte]; lonLat:LonLat; vertexIndex:int; }
//   table EVStationInfo { poiId:int; name:[ubyte]; lonLat:LonLat; vertexIndex:int; }
//   table AccidentInfo { code:int; description:[ubyte]; vertexIndex:int; }
//   table RouteData { tvasId:int; routeType:int; vertexList:[LonLat]; linkList:[LinkInfo];
//                     rgServiceLinkList:[RGServiceLinkInfo]; positionList:[PositionInfo];
//                     mainRoadList:[PositionInfo]; gasStationList:[GasStationInfo];
//                     evStationList:[EVStationInfo]; accidentInfoList:[AccidentInfo];
//                     oppositeSideVertexIndex:int = -1; }
//   root_type RouteData;
// Names are EUC-KR bytes.
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RouteData extends Table {
    public static RouteData getRootAsRouteData(ByteBuffer _bb) { return getRootAsRouteData(_bb, new RouteData()); }
    public static RouteData getRootAsRouteData(ByteBuffer _bb, RouteData obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb); }
    public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
    public RouteData __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public int tvasId() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public int routeType() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

    public LonLat vertexList(int j) { return vertexList(new LonLat(), j); }
    public LonLat vertexList(LonLat obj, int j) { int o = __offset(8); return o != 0 ? obj.__assign(__vector(o) + j * 16, bb) : null; }
    public int vertexListLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }

    public LinkInfo linkList(int j) { return linkList(new LinkInfo(), j); }
    public LinkInfo linkList(LinkInfo obj, int j) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int linkListLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }

    public RGServiceLinkInfo rgServiceLinkList(int j) { return rgServiceLinkList(new RGServiceLinkInfo(), j); }
    public RGServiceLinkInfo rgServiceLinkList(RGServiceLinkInfo obj, int j) { int o = __offset(12); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int rgServiceLinkListLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }

    public PositionInfo positionList(int j) { return positionList(new PositionInfo(), j); }
    public PositionInfo positionList(PositionInfo obj, int j) { int o = __offset(14); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int positionListLength() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }

    public PositionInfo mainRoadList(int j) { return mainRoadList(new PositionInfo(), j); }
    public PositionInfo mainRoadList(PositionInfo obj, int j) { int o = __offset(16); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int mainRoadListLength() { int o = __offset(16); return o != 0 ? __vector_len(o) : 0; }

    public GasStationInfo gasStationList(int j) { return gasStationList(new GasStationInfo(), j); }
    public GasStationInfo gasStationList(GasStationInfo obj, int j) { int o = __offset(18); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int gasStationListLength() { int o = __offset(18); return o != 0 ? __vector_len(o) : 0; }

    public EVStationInfo evStationList(int j) { return evStationList(new EVStationInfo(), j); }
    public EVStationInfo evStationList(EVStationInfo obj, int j) { int o = __offset(20); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int evStationListLength() { int o = __offset(20); return o != 0 ? __vector_len(o) : 0; }

    public AccidentInfo accidentInfoList(int j) { return accidentInfoList(new AccidentInfo(), j); }
    public AccidentInfo accidentInfoList(AccidentInfo obj, int j) { int o = __offset(22); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int accidentInfoListLength() { int o = __offset(22); return o != 0 ? __vector_len(o) : 0; }

    public int oppositeSideVertexIndex() { int o = __offset(24); return o != 0 ? bb.getInt(o + bb_pos) : -1; }
}
