// Stand-in for the map SDK's VSMMMRenderer, written from the app's calls: the engine's map-matching renderer; it only keeps its engine.
package com.skt.tmap.vsm.map;

public class VSMMMRenderer {
    private final MapEngine engine;

    public VSMMMRenderer(MapEngine engine) {
        this.engine = engine;
    }
}
