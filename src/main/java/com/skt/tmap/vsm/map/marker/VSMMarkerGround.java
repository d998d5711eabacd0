package com.skt.tmap.vsm.map.marker;

import com.skt.tmap.vsm.data.VSMMapBounds;

/**
 * A marker covering a map area given by bounds and an image. The Builder and the public
 * constructor both start from a fresh MarkerData with default values.
 */
public class VSMMarkerGround extends VSMMarkerBase {

    public static class Builder extends VSMMarkerBase.Builder<VSMMarkerGround.Builder> {

        private final MarkerData markerData;

        /**
         * Marker Builder constructor
         *
         * @param markerId The unique identification string of the marker.
         */
        public Builder(final String markerId) {
            super(markerId, new MarkerData());
            // The cast relies on getData() returning the MarkerData that was just passed to super.
            // Setters write through this reference.
            this.markerData = (MarkerData) getData();
        }

        /**
         * Sets the maker bounds
         *
         * @param mapBounds The marker bounds
         */
        public VSMMarkerGround.Builder bounds(VSMMapBounds mapBounds) {
            // Bounds that fail checkValidity are dropped without an exception. The previous value
            // stays, which is VSMMapBounds.INVALID on a new builder.
            if (mapBounds.checkValidity(mId)) {
                markerData.mBounds = mapBounds;
            }
            return this;
        }

        /**
         * Sets the maker bitmap image
         *
         * @param image The maker bitmap image
         */
        public VSMMarkerGround.Builder image(MarkerImage image) {
            markerData.mImage = image;
            return this;
        }

        /**
         * Creates a new VSMMarkerGround instance
         *
         * @return new {@link VSMMarkerGround} instance
         */
        public VSMMarkerGround create() {
            return new VSMMarkerGround(mId, markerData);
        }
    }

    public static class MarkerData extends MarkerBaseData {

        MarkerImage mImage;
        VSMMapBounds mBounds;

        public MarkerData() {
            super();
            // Ground markers default to render order 4; location and mask markers use 8.
            this.mRenderOrder = 4;
            this.mBounds = VSMMapBounds.INVALID;
        }
    }

    private final MarkerData markerData;

    /**
     * Marker constructor(for Make a builder without calling the Builder class)
     *
     * @param markerId The unique identification string of the marker.
     */
    public VSMMarkerGround(final String markerId) {
        super(markerId, new MarkerData());
        this.markerData = (MarkerData) getData();
    }

    private VSMMarkerGround(final String markerId, MarkerData data) {
        super(markerId, data);
        this.markerData = (MarkerData) getData();
    }

    @Override
    public boolean checkValidity() {
        boolean isValid = (markerData.mBounds != null && markerData.mBounds.checkValidity(super.getId()));

        if (!isValid) {
            new StringBuilder()
                    .append("id").append(":(").append(super.getId()).append(") is invalid");
        }
        return isValid;
    }

    public VSMMapBounds getBounds() { return markerData.mBounds; }

    public MarkerImage getImage() { return markerData.mImage; }

    /**
     * Sets the maker bounds
     *
     * @param mapBounds The marker bounds
     */
    public void setBounds(VSMMapBounds mapBounds) {
        // Invalid bounds skip both the field and the native call, so the two never disagree.
        if (mapBounds.checkValidity(super.getId())) {
            markerData.mBounds = mapBounds;
            nativeSetBounds(mapBounds);
        }
    }

    /**
     * Sets the maker bitmap image
     *
     * @param image The maker bitmap image
     */
    public void setImage(MarkerImage image) {
        // There is no change check here, so every call reaches native, even when the image is the
        // same.
        markerData.mImage = image;
        nativeSetImage(image);
    }

    private native void nativeSetBounds(VSMMapBounds bounds);
    private native void nativeSetImage(MarkerImage image);
}
