// Stand-in for the map SDK's VSMAlternativeRouteInfo, written from the app's calls: the alternative route shown beside the main one, passed to the renderer as a value (no member is read).
package com.skt.tmap.vsm.data;

public class VSMAlternativeRouteInfo {
}
