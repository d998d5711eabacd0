// Stand-in for the map SDK's ResourceConstants, written from the app's calls: item codes of the map configuration's resource packages.
package com.skt.tmap.navirenderer.resource;

public final class ResourceConstants {
    private ResourceConstants() {
    }

    /** The items of package NOTICE_INFO_ICON_BIG, one per accident code from 65 ('A') on. */
    public static final String[] ACCIDENT_INFO_BIG_ICONS = {"A", "B", "C", "D", "E"};
}
