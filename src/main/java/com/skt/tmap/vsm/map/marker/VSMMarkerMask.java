package com.skt.tmap.vsm.map.marker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A marker built from mask items keyed by id. The map area outside the items is painted in the
 * outside color.
 */
public class VSMMarkerMask extends VSMMarkerBase {

    /**
     * Masker Builder class for specifying the sets of mask items
     */
    public static class Builder extends VSMMarkerBase.Builder<VSMMarkerMask.Builder> {

        private final MarkerData markerData;
        /**
         * Masker Builder constructor
         *
         * @param markerId The unique identification string of the marker.
         */
        public Builder(final String markerId) {
            super(markerId, new MarkerData());
            this.markerData = (MarkerData) getData();
        }

        /**
         * Adds a mask item
         *
         * @param item The sets of mask items
         */
        public VSMMarkerMask.Builder addMask(MaskBase item) {
            // A duplicate item id throws. An item failing checkMaskValidity is skipped without any
            // error.
            if (markerData.mItems.containsKey(item.getId())) {
                throw new IllegalStateException("marker has the same mask item.");
            }
            else if (item.checkMaskValidity()) {
                markerData.mItems.put(item.getId(), item);
            }
            return this;
        }

        /**
         * Set the color to which all area of the map except the area specified on the mask was colored
         *
         * @param color The color to which all area of the map except the area specified on the mask was colored
         */
        public VSMMarkerMask.Builder outsideColor(int color) {
            markerData.mOutsideColor = color;
            return this;
        }

        /**
         * Creates a new VSMMarkerMask instance
         *
         * @return new {@link VSMMarkerMask} instance
         */
        public VSMMarkerMask create() {
            VSMMarkerMask markerMask = new VSMMarkerMask(mId, markerData);
            // Items are attached only here, because the marker does not exist until create()
            // builds it.
            for (MaskBase item : markerData.mItems.values()) {
                item.attach(markerMask);
            }
            return markerMask;
        }
    }

    public static class MarkerData extends MarkerBaseData {

        /**
         * LinkedHashMap keeps insertion order, so getMasks returns items in the order they were
         * added.
         */
        final LinkedHashMap<String, MaskBase> mItems;
        int mOutsideColor;

        public MarkerData() {
            super();
            this.mRenderOrder = 8;
            this.mItems = new LinkedHashMap<>();
            // The default outside color is opaque black in ARGB.
            this.mOutsideColor = 0xFF000000;
        }

        public List<MaskBase> maskItems() {
            // Returns a new list, so changing it does not add or remove the marker's items.
            return new ArrayList<MaskBase>(mItems.values());
        }
    }

    private final MarkerData markerData;

    /**
     * Marker constructor(for Make a builder without calling the Builder class)
     *
     * @param markerId The unique identification string of the marker.
     */
    public VSMMarkerMask(final String markerId) {
        super(markerId, new MarkerData());
        this.markerData = (MarkerData) getData();
    }

    private VSMMarkerMask(final String markerId, MarkerData data) {
        super(markerId, data);
        this.markerData = (MarkerData) getData();
    }

    @Override
    public boolean checkValidity() {
        // At least one mask item is required. Skipped invalid items do not count.
        final boolean isValid = (!markerData.mItems.isEmpty());
        if (!isValid) {
            new StringBuilder()
                    .append("id").append(":(").append(super.getId()).append(") is invalid");
        }
        return isValid;
    }

    /**
     * Adds a mask item
     *
     * @param item The sets of mask items
     */
    public void addMask(MaskBase item) {
        // Same rules as Builder.addMask: a duplicate throws and an invalid item is ignored. A
        // valid item is attached and stored before native is told.
        if (markerData.mItems.containsKey(item.getId())) {
            throw new IllegalStateException("marker has the same mask item.");
        }
        else if (item.checkMaskValidity()) {
            item.attach(this);
            markerData.mItems.put(item.getId(), item);
            nativeAddMask(item);
        }
    }

    /**
     * Returns mask item with the given identifier, if any.
     *
     * @return A mask item
     */
    public MaskBase getMask(String markerMaskId) {return markerData.mItems.get(markerMaskId);}

    /**
     * Returns mask items list.
     *
     * @return mask items list
     */
    public List<MaskBase> getMasks() { return markerData.maskItems(); }

    /**
     * Returns the outside color
     *
     * @return The outside color
     */
    public int getOutsideColor() {
        return markerData.mOutsideColor;
    }

    /**
     * Removes mask item with the given identifier.
     *
     * @param maskId The unique identification string of the mask item.
     */
    public void removeMask(String maskId) {
        MaskBase markerMask = markerData.mItems.get(maskId);
        // An unknown id throws instead of returning quietly. A known item is detached, removed,
        // then removed natively.
        if (markerMask == null) {
            throw new IllegalStateException("marker doesn't have this item.");
        }
        else {
            markerMask.detach(this);
            markerData.mItems.remove(markerMask.getId());
            nativeRemoveMask(maskId);
        }
    }

    /**
     * Set the color to which all area of the map except the area specified on the mask was colored
     *
     * @param color The color to which all area of the map except the area specified on the mask was colored
     */
    public void setOutsideColor(int color) {
        // An unchanged color skips the native call.
        if(markerData.mOutsideColor != color) {
            markerData.mOutsideColor = color;
            nativeSetOutsideColor(color);
        }
    }

    private native void nativeAddMask(MaskBase mask);
    private native void nativeRemoveMask(String maskId);
    private native void nativeSetOutsideColor(int color);
}
