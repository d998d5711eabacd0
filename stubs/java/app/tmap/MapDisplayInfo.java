// Stand-in for the map SDK's MapDisplayInfo, written from the app's calls: the centre and zoom level that show a set of points (TMapView.getDisplayTMapInfo).
package app.tmap;

public class MapDisplayInfo {
    private final TMapPoint point;
    private final int zoom;

    public MapDisplayInfo(TMapPoint point, int zoom) {
        this.point = point;
        this.zoom = zoom;
    }

    public TMapPoint getPoint() {
        return point;
    }

    public int getZoom() {
        return zoom;
    }
}
