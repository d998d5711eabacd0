// Stand-in for the map SDK's Maneuver, written from the app's calls: one turn on a route line, as its vertex index and turn code.
package com.skt.tmap.vsm.internal;

public class Maneuver {
    public final int vertexIndex;
    public final int turnCode;

    public Maneuver(int vertexIndex, int turnCode) {
        this.vertexIndex = vertexIndex;
        this.turnCode = turnCode;
    }
}
