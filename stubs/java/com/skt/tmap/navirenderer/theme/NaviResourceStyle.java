// Stand-in for the map SDK's NaviResourceStyle, written from the app's calls: names the resource package the route icons come from.
package com.skt.tmap.navirenderer.theme;

public final class NaviResourceStyle {
    private static String iconPackageCode = "ROUTE_ICON";

    private NaviResourceStyle() {
    }

    public static String getIconPackageCode() {
        return iconPackageCode;
    }
}
