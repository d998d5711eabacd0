// Stand-in for the map SDK's NewAddress, written from the app's calls: one entry of PoiInfo.newAddressList.
package poi;

public class NewAddress {
    public String bldNo1;
    public String bldNo2;
    public String centerLat;
    public String centerLon;
    public String frontLat;
    public String frontLon;
    public String fullAddressRoad;
    public String roadId;
    public String roadName;
}
