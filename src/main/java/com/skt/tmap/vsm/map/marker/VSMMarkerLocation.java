package com.skt.tmap.vsm.map.marker;

import com.skt.tmap.vsm.data.VSMMapPoint;

/**
 * A marker at a single point, with a 2D icon, an optional 3D icon or 3D model, a bearing and an
 * optional guide.
 */
public class VSMMarkerLocation extends VSMMarkerBase {

    /**
     * @brief Marker Render Mode of the location marker.
     */
    public @interface LOCATION_MARKER_RENDERMODE {
    }


    /**
     * The drawing system redners to the map surface.
     */
    public static final int RENDERMODE_GROUND = 0;

    /**
     * The drawing system redners to the view surface.
     */
    public static final int RENDERMODE_BILLBOARD = 1;

    /**
     * Builder class for specifying location marker parameters.
     */
    public static class Builder extends VSMMarkerBase.Builder<VSMMarkerLocation.Builder> {

        private final MarkerData markerData;

        /**
         * Location marker Builder constructor
         *
         * @param markerId The unique identification string of the marker.
         */
        public Builder(final String markerId) {
            super(markerId, new MarkerData());
            this.markerData = (MarkerData) getData();
        }

        /**
         * Saves a bitmap image to then use when creating the marker
         *
         * @param image A bitmap image to be applied to the marker.
         */
        public VSMMarkerLocation.Builder icon(MarkerImage image) {
            // Passes null for the 3D image, so any 3D icon set earlier on this builder is cleared.
            return this.icon(image, null);
        }

        /**
         * Saves a bitmap image to then use when creating the marker
         *
         * @param image A bitmap image to be applied to the marker.
         * @param image3D An additional bitmap image for 3D rendering.
         */
        public VSMMarkerLocation.Builder icon(MarkerImage image, MarkerImage image3D) {
            markerData.mIcon = image;
            markerData.mIcon3D = image3D;
            return this;
        }

        /**
         * Sets the image size to be applied to the marker
         */
        public VSMMarkerLocation.Builder iconSize(float width, float height) {
            // Negative sizes are clamped to zero, the same as in setIconSize. For example,
            // iconSize(-5, 20) stores 0 by 20.
            if (width < 0) {
                width = 0;
            }
            if (height < 0) {
                height = 0;
            }
            markerData.mIconWidth  = width;
            markerData.mIconHeight = height;
            return this;
        }

        /**
         * Saves a bearing angle in degrees to then use when creating the marker
         *
         * @param bearing The bearing angle of the marker with respect to north
         */
        public VSMMarkerLocation.Builder bearing(float bearing) {
            // The bearing is stored as given, with no wrap into 0 to 360. For example, 370 stays
            // 370.
            markerData.mBearing = bearing;
            return this;
        }

        /**
         * Saves a guide style to then use when creating the marker
         *
         * @param guideStyle The guide style of the marker
         * The guide style to be applied when creating a marker.
         */
        public VSMMarkerLocation.Builder guideStyle(LocationGuideStyle guideStyle) {
            markerData.mGuideStyle = guideStyle;
            return this;
        }

        /**
         * Saves a render mode to then use when creating the marker.
         *
         * @param renderMode The render mode of the marker.
         */
        public VSMMarkerLocation.Builder renderMode(@LOCATION_MARKER_RENDERMODE int renderMode) {
            // There is no range check; any int is stored.
            markerData.mRenderMode = renderMode;
            return this;
        }

        /**
         * Saves whether to show the guide to then use when creating the marker
         *
         * @param show Whether the guide is displayed or not
         */
        public VSMMarkerLocation.Builder showGuide(boolean show) {
            markerData.mShowGuide = show;
            return this;
        }

        /**
         * Saves a geographic location to then use when creating the marker
         *
         * @param point The geographic location of the marker
         */
        public VSMMarkerLocation.Builder position(VSMMapPoint point) {
            // A point that fails checkValidity is ignored, and VSMMapPoint.INVALID stays as the
            // default.
            if (point.checkValidity(mId)) {
                markerData.mPosition = point;
            }
            return this;
        }

        /**
         * Creates a new VSMMarkerLocation instance
         *
         * @return new {@link VSMMarkerLocation} instance
         */
        public VSMMarkerLocation create() {
            return new VSMMarkerLocation(mId, markerData);
        }
    }

    public static class MarkerData extends MarkerBaseData {

        VSMMapPoint mPosition;
        MarkerImage mIcon;
        MarkerImage mIcon3D;
        /**
         * No builder method sets this; only set3DModelIcon does, after the marker exists.
         */
        Marker3DModel mIcon3DModel;
        float mIconWidth;
        float mIconHeight;
        float mBearing;
        boolean mShowGuide;
        LocationGuideStyle mGuideStyle;
        int mRenderMode;

        public MarkerData() {
            super();
            this.mRenderOrder = 8;
            this.mPosition = VSMMapPoint.INVALID;
            this.mIcon = null;
            this.mIcon3D = null;
            this.mIcon3DModel = null;
            this.mIconWidth  = 0;
            this.mIconHeight = 0;
            this.mBearing = 0.0f;
            this.mShowGuide = false;
            // Each MarkerData gets its own style object, so changing one marker's style fields
            // leaves other markers untouched.
            this.mGuideStyle = new LocationGuideStyle();
            this.mRenderMode = VSMMarkerLocation.RENDERMODE_GROUND;
        }
    }

    /**
     * Location marker guide style
     */
    public static class LocationGuideStyle {
        public int mFillColor;
        public int mStrokeColor;
        public float mStrokeWidth;
        public float mLineWidth;
        public int[] mLineDash;

        /**
         * Define structure to hold GuideStyle parameters
         */
        public LocationGuideStyle() {
            // Android ARGB ints: the fill is fully opaque, and the stroke is fully transparent
            // with a width of 0.
            this.mFillColor = 0xff3673ee;
            this.mStrokeColor = 0x00000000;
            this.mStrokeWidth = 0.0f;
            this.mLineWidth = 1.0f;
            // The fields are public and mutable. Native receives the style only through
            // setGuideStyle, so later edits to this object need another setGuideStyle call.
            this.mLineDash = new int[]{5, 5, 5, 5};
        }
    }

    private final MarkerData markerData;

    /**
     * @param markerId The unique identification string of the marker.
     */
    public VSMMarkerLocation(final String markerId) {
        super(markerId, new MarkerData());
        this.markerData = (MarkerData) getData();
    }

    private VSMMarkerLocation(final String markerId, MarkerData markerData) {
        super(markerId, markerData);
        this.markerData = (MarkerData) getData();
    }

    @Override
    public boolean checkValidity() {
        boolean isValid = (markerData.mPosition != null);
        // Valid needs a non-null position plus at least one of the icon, the 3D icon or the guide
        // style. The second test fails only when all three are null.
        isValid &= (markerData.mIcon != null || markerData.mIcon3D != null || markerData.mGuideStyle != null);
        if (!isValid) {
            new StringBuilder()
                    .append("id").append(":(").append(super.getId()).append(") is invalid");
        }
        return isValid;
    }

    public MarkerImage getIcon3D() {
        return markerData.mIcon3D;
    }

    /**
     * Returns the angle of the marker in degrees relative to the north.
     * @return The angle of the marker in degrees relative to the north
     */
    public float getBearing() {
        return markerData.mBearing;
    }

    /**
     * Returns the current icon image width.
     * @return The markers icon image width.
     */
    public float getIconWidth() {
        return markerData.mIconWidth;
    }

    /**
     * Returns the current icon image Height.
     * @return The markers icon image Height.
     */
    public float getIconHeight() {
        return markerData.mIconHeight;
    }

    /**
     * Returns the current configured guide style.
     *
     * @return The markers current guide style.
     */
    public LocationGuideStyle getGuideStyle() {
        return markerData.mGuideStyle;
    }

    /**
     * Returns a bitmap image
     *
     * @return A bitmap image
     */
    public MarkerImage getIcon() {
        return markerData.mIcon;
    }

    /**
     * Returns this marker's set geographic location
     *
     * @return The geographical location of this marker
     */
    public VSMMapPoint getPosition() {
        return markerData.mPosition;
    }

    /**
     * Returns whether the guide is currently visible
     *
     * @return Whether the guide is currently visible.
     */
    public boolean getShowGuide() {
        return markerData.mShowGuide;
    }

    /**
     * Returns the current configured rendermode.
     *
     * @return The markers current configured rendermode.
     */
    @LOCATION_MARKER_RENDERMODE
    public int getRenderMode() {
        return markerData.mRenderMode;
    }

    /**
     * Sets a bitmap image to be applied to the marker
     */
    public void setIcon(MarkerImage image) {
        // Like the builder overload, this clears any 3D image.
        setIcon(image, null);
    }

    /**
     * Sets a bitmap image to be applied to the marker
     */
    public void setIcon(MarkerImage image, MarkerImage image3D) {
        markerData.mIcon = image;
        markerData.mIcon3D = image3D;
        nativeSetIcon(image, image3D);
    }

    public void set3DModelIcon(Marker3DModel image) {
        // Compares by reference, so passing the same instance again skips native even if its
        // contents changed.
        if(markerData.mIcon3DModel != image){
            markerData.mIcon3DModel = image;
            nativeSet3DModelIcon(image);
        }
    }

    /**
     * Sets the image size to be applied to the marker
     */
    public void setIconSize(float width, float height) {
        if (width <0.0f) {
            width = 0.0f;
        }
        if (height <0.0f) {
            height = 0.0f;
        }

        // The comparison runs after clamping. For example, setIconSize(-1, -1) on a 0 by 0 marker
        // changes nothing and makes no native call.
        if ((markerData.mIconWidth != width) || (markerData.mIconHeight != height)) {
            markerData.mIconWidth = width;
            markerData.mIconHeight = height;
            nativeSetIconSize(width, height);
        }
    }

    /**
     * Sets this marker's geographic location
     *
     * @param point The geographic location of this marker.
     */
    public void setPosition(VSMMapPoint point) {
        // An invalid point leaves both the stored position and native untouched.
        if (point.checkValidity(super.getId())) {
            markerData.mPosition = point;
            nativeSetPosition(point);
        }
    }

    /**
     * Sets whether to show the guide.
     */
    public void setShowGuide(boolean show) {
        // A native call happens only when the value actually changes.
        if (markerData.mShowGuide != show) {
            markerData.mShowGuide = show;
            nativeSetShowGuide(show);
        }
    }

    /**
     * Sets the angle of the marker in degrees relative to the north.
     *
     * @param bearing The angle of the marker in degrees relative to the north.
     */
    public void setBearing(float bearing) {
        // Exact float equality: setting 90.0f twice calls native once. 90.0f and 450.0f count as
        // different.
        if (markerData.mBearing != bearing) {
            markerData.mBearing = bearing;
            nativeSetBearing(bearing);
        }
    }

    /**
     * Sets the current configured guide style
     *
     * @param style The current configured guide style.
     */
    public void setGuideStyle(LocationGuideStyle style) {
        // There is no change check, and a null style is stored and passed to native as is.
        markerData.mGuideStyle = style;
        nativeSetGuideStyle(style);
    }

    /**
     * Sets the rendermode.
     *
     * @param renderMode The rendermode.
     */
    public void setRenderMode(@LOCATION_MARKER_RENDERMODE int renderMode) {
        // An unchanged mode skips native; there is no check that the mode is one of the two
        // constants.
        if(markerData.mRenderMode != renderMode) {
            markerData.mRenderMode = renderMode;
            nativeSetRenderMode(renderMode);
        }
    }

    private native void nativeSetBearing(float degree);
    private native void nativeSetGuideStyle(LocationGuideStyle guideStyle);
    private native void nativeSetIcon(MarkerImage image, MarkerImage image3D);
    private native void nativeSetPosition(VSMMapPoint point);
    private native void nativeSetShowGuide(boolean show);
    private native void nativeSetRenderMode(@LOCATION_MARKER_RENDERMODE int mode);
    private native void nativeSetIconSize(float width, float height);
    private native void nativeSet3DModelIcon(Marker3DModel icon);
}
