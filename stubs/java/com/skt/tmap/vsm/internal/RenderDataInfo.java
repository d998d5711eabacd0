// Stand-in for the map SDK's RenderDataInfo, written from the app's calls: render statistics handed back by the engine (no member is read).
package com.skt.tmap.vsm.internal;

public class RenderDataInfo {
}
