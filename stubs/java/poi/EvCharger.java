// Stand-in for the map SDK's EvCharger, written from the app's calls: one entry of PoiInfo.evChargerList.
package poi;

public class EvCharger {
    public String bid;
    public String cid;
    public String sid;
    public String status;
    public String type;
}
