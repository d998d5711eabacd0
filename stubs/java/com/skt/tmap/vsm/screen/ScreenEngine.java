// Stand-in for the map SDK's ScreenEngine, written from the app's calls: the screen helper of a NaviMapEngine; it only keeps its engine.
package com.skt.tmap.vsm.screen;

import com.skt.tmap.vsm.map.MapEngine;

public class ScreenEngine {
    private final MapEngine engine;

    public ScreenEngine(MapEngine engine) {
        this.engine = engine;
    }
}
