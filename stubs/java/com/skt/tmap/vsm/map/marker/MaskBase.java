// Stand-in for the map SDK's MaskBase, written from the app's calls: the base of the masks a VSMMarkerMask holds, each known by its id.
package com.skt.tmap.vsm.map.marker;

public abstract class MaskBase {
    private final String id;
    /** The mask marker this item belongs to, or null while it belongs to none. */
    private VSMMarkerMask owner;

    public MaskBase(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract boolean checkMaskValidity();

    public void attach(VSMMarkerMask marker) {
        owner = marker;
    }

    public void detach(VSMMarkerMask marker) {
        if (owner == marker) {
            owner = null;
        }
    }
}
