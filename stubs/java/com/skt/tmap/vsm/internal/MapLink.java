// Stand-in for the map SDK's MapLink, written from the app's calls: one link of a route line, as the vertex range it covers, its link id and its congestion.
package com.skt.tmap.vsm.internal;

public class MapLink {
    public final int vertexStartIndex;
    public final int vertexEndIndex;
    public final int linkId;
    public final int congestion;

    public MapLink(int vertexStartIndex, int vertexEndIndex, int linkId, int congestion) {
        this.vertexStartIndex = vertexStartIndex;
        this.vertexEndIndex = vertexEndIndex;
        this.linkId = linkId;
        this.congestion = congestion;
    }
}
