// Stand-in for the map SDK's PoiSuggestion, written from the app's calls: one entry of the POI autocomplete answer.
package app.tmap;

public class PoiSuggestion {
    public String poiId;
    public String pKey;
    public String keyword;
    public String fullAddress;
    public String fullAddressJibun;
    public String cateName;
    public String lat;
    public String lon;
}
