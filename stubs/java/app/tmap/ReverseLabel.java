// Stand-in for the map SDK's ReverseLabel, written from the app's calls: the map label (POI) found at a tapped point.
package app.tmap;

public class ReverseLabel {
    private String id;
    private double lat;
    private double lon;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }
}
