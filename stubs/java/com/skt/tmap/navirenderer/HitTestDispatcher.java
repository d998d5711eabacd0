// Stand-in for the map SDK's HitTestDispatcher, written from the app's calls: where the navigation renderer reports taps on its objects.
package com.skt.tmap.navirenderer;

public interface HitTestDispatcher {
    boolean dispatchOilInfoCallback(String id, int index, double longitude, double latitude);

    boolean dispatchTrafficCallback(String id, int index, String title, String mainDesc, String subDesc, double longitude, double latitude);

    void dispatchCalloutPopupTrafficCallback(String id, int index, String title, String mainDesc, String subDesc, double longitude, double latitude);

    boolean dispatchRouteFlagCallback(String id, int index, double longitude, double latitude);

    boolean dispatchRouteLineCallback(String id, int index, double longitude, double latitude);

    boolean dispatchAlternativeRouteCallback(String id, double longitude, double latitude);
}
