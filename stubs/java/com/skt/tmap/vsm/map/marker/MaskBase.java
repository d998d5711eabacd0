// Stand-in for the map SDK's MaskBase, written from the app's calls: the base of the masks a VSMMarkerMask holds, each known by its id.
package com.skt.tmap.vsm.map.marker;

public abstract class MaskBase {
    private final String id;

    public MaskBase(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract boolean checkMaskValidity();
}
