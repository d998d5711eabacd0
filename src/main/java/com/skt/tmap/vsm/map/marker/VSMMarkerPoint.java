/*
 * Describes a point marker on the map (an icon, a text label or both at one position) and keeps
 * all of its settings in a MarkerData object. A Builder fills a fresh MarkerData before the marker
 * exists, and create() hands that same object to the marker. After creation, each setter writes
 * the Java-side field first and then forwards the new value through a matching native method. Most
 * setters skip the native call when the value is unchanged. checkValidity decides whether the
 * content present fits the chosen render type.
 */
package com.skt.tmap.vsm.map.marker;

import com.skt.tmap.vsm.data.VSMMapPoint;

public class VSMMarkerPoint extends VSMMarkerBase {
    /**
     * Render type values stored in mRenderType and passed as-is to nativeSetRenderType;
     * checkValidity uses them to decide which content is required.
     */
    public final static int RENDER_TYPE_ICON_ONLY = 0;
    public final static int RENDER_TYPE_TEXT_ONLY = 1;
    public final static int RENDER_TYPE_ICON_AND_TEXT = 2;

    /**
     * Values meant for mOverlapAllowOption; the builder and setter store and forward any int
     * without checking it against these.
     */
    public final static int OVERLAP_ALLOW_OPTION_NONE = 0;
    public final static int OVERLAP_ALLOW_OPTION_TEXT = 1;
    public final static int OVERLAP_ALLOW_OPTION_ICON = 2;

    /**
     * Holds every setting of one point marker; the fields are package-private and are written both
     * by the Builder and by the marker's setters.
     */
    public static class MarkerData extends VSMMarkerBase.MarkerBaseData {
        VSMMapPoint mPosition;
        String mText;
        MarkerImage mIcon;
        float mIconWidth;
        float mIconHeight;
        float mIconAnchorX;
        float mIconAnchorY;
        /**
         * The text offsets are not set in the constructor, so they start at Java's float default
         * of 0.
         */
        float mTextOffsetX;
        float mTextOffsetY;
        int mRenderType;
        int mFillColor;
        int mStrokeColor;
        float mStrokeWidth;
        float mFontSize;
        float mRotation;
        boolean mAnimationEnabled;
        boolean mOverlapTestEnabled;
        int  mOverlapAllowOption;
        boolean mBlockIconScale;
        boolean mBlockLabelScale;
        boolean mCoverPoi;
        int mGrade;

        /**
         * With these defaults there is no text and no icon, so a marker left at ICON_ONLY fails
         * checkValidity until an icon is set; the position starts at (0.0, 0.0) rather than null.
         */
        public MarkerData(){
            this.mRenderOrder = 7;

            this.mPosition = new VSMMapPoint(0.0, 0.0);
            this.mText = null;
            this.mIcon = null;
            // -1 marks a size that has not been set. icon() and setIcon() derive a size from the
            // bitmap only while either dimension is still -1. iconSize and setIconSize clamp
            // negatives to 0, so -1 can only come from this default.
            this.mIconWidth = -1;
            this.mIconHeight = -1;
            // Both anchor values default to 0.5; iconAnchor and setIconAnchor store any value
            // without a range check.
            this.mIconAnchorX = 0.5f;
            this.mIconAnchorY = 0.5f;

            this.mRenderType = RENDER_TYPE_ICON_ONLY;
            // Fill and stroke start with the same color value.
            this.mFillColor = -16777216;
            this.mStrokeColor = -16777216;
            this.mStrokeWidth = 1;
            this.mFontSize = 14;
            this.mRotation = 0.f;
            this.mShowPriority = 9999;
            this.mAnimationEnabled = true;
            this.mOverlapTestEnabled = false;
            this.mOverlapAllowOption = OVERLAP_ALLOW_OPTION_NONE;
            this.mBlockIconScale = true;
            this.mBlockLabelScale = false;
            this.mCoverPoi = false;
            this.mGrade = 0;
        }
    }

    /**
     * Collects settings into its own MarkerData before the marker exists; none of its methods call
     * native code, and each returns this for chaining.
     */
    public static class Builder extends VSMMarkerBase.Builder<Builder> {
        private final MarkerData markerData;

        public Builder(String mId) {
            super(mId, new MarkerData());

            // Takes the MarkerData back from the base builder, so the methods below write into the
            // same object that create() passes on.
            markerData = (MarkerData) getData();
        }

        public Builder animationEnabled(boolean animationEnabled) {
            this.markerData.mAnimationEnabled = animationEnabled;

            return this;
        }

        public Builder blockIconScale(boolean blockIconScale) {
            this.markerData.mBlockIconScale = blockIconScale;

            return this;
        }

        public Builder blockLabelScale(boolean blockLabelScale) {
            this.markerData.mBlockLabelScale = blockLabelScale;

            return this;
        }

        public Builder coverPoi(boolean coverPoi) {
            this.markerData.mCoverPoi = coverPoi;

            return this;
        }

        /**
         * Passes the builder's MarkerData instance itself, not a copy, so calling create() twice
         * gives two markers that were handed the same data object.
         */
        public VSMMarkerPoint create() {
            return new VSMMarkerPoint(mId, markerData);
        }

        public Builder fillColor(int fillColor) {
            this.markerData.mFillColor = fillColor;

            return this;
        }

        public Builder fontSize(float fontSize) {
            // Negative sizes become 0; for example, fontSize(-3) stores 0.
            fontSize = fontSize < 0.0f ? 0.0f : fontSize;

            this.markerData.mFontSize = fontSize;

            return this;
        }

        public Builder grade(int grade) {
            this.markerData.mGrade = grade;

            return this;
        }

        /**
         * Order matters here. If iconSize is called first, that size is kept; if icon comes first,
         * the size is derived here and a later iconSize overrides it. A null icon, or one without
         * a bitmap, leaves the size unchanged.
         */
        public Builder icon(MarkerImage icon) {
            this.markerData.mIcon = icon;

            // Without an explicit size, use the bitmap size scaled to 160 dpi
            if ((icon != null) && (icon.mBitmap != null) && (this.markerData.mIconWidth == -1 || this.markerData.mIconHeight == -1)) {
                // Worked example: a 96x96 bitmap with density 480 gives 160/480 = 1/3, so the
                // stored size is 32x32; a bitmap at density 160 keeps its pixel size.
                float density = 160.0f / icon.mBitmap.getDensity();

                this.markerData.mIconWidth = this.markerData.mIcon.mBitmap.getWidth() * density;
                this.markerData.mIconHeight = this.markerData.mIcon.mBitmap.getHeight() * density;
            }

            return this;
        }

        public Builder iconAnchor(float anchorX, float anchorY) {
            this.markerData.mIconAnchorX = anchorX;
            this.markerData.mIconAnchorY = anchorY;

            return this;
        }

        public Builder iconSize(float width, float height) {
            width = width < 0.0f ? 0.0f : width;
            height = height < 0.0f ? 0.0f : height;

            this.markerData.mIconWidth = width;
            this.markerData.mIconHeight = height;

            return this;
        }

        /**
         * Any int is stored; the value is not checked against the OVERLAP_ALLOW_OPTION constants.
         */
        public Builder markerOverlapAllowOption(int option) {
            this.markerData.mOverlapAllowOption = option;

            return this;
        }

        public Builder markerOverlapTestEnabled(boolean enabled) {
            this.markerData.mOverlapTestEnabled = enabled;

            return this;
        }

        /**
         * position must be non-null, because its checkValidity is called first. An invalid point
         * is ignored silently, and the previous position ((0.0, 0.0) by default) stays.
         */
        public Builder position(VSMMapPoint position) {
            if (position.checkValidity(mId)) {
                this.markerData.mPosition = position;
            }

            return this;
        }

        /**
         * Stored unchecked; a value outside the three RENDER_TYPE constants makes checkValidity
         * test only the position.
         */
        public Builder renderType(int renderType) {
            this.markerData.mRenderType = renderType;

            return this;
        }

        public Builder rotation(float rotation) {
            this.markerData.mRotation = rotation;

            return this;
        }

        public Builder strokeColor(int strokeColor) {
            this.markerData.mStrokeColor = strokeColor;

            return this;
        }

        public Builder strokeWidth(float strokeWidth) {
            strokeWidth = strokeWidth < 0.0f ? 0.0f : strokeWidth;

            this.markerData.mStrokeWidth = strokeWidth;

            return this;
        }

        public Builder text(String text) {
            this.markerData.mText = text;

            return this;
        }

        public Builder textOffset(float offsetX, float offsetY) {
            this.markerData.mTextOffsetX = offsetX;
            this.markerData.mTextOffsetY = offsetY;

            return this;
        }
    }

    private final MarkerData markerData;

    /**
     * Creates a marker with all defaults without going through a Builder.
     */
    public VSMMarkerPoint(String mId) {
        super(mId, new MarkerData());

        markerData = (MarkerData) getData();
    }

    private VSMMarkerPoint(String mId, MarkerData markerData) {
        super(mId, markerData);

        // Reads the data back through getData(), so this field holds whatever the base class keeps
        // for the marker.
        this.markerData = (MarkerData) getData();
    }

    /**
     * Requires a non-null position plus content that matches the render type. ICON_AND_TEXT needs
     * an icon or text, and either alone is enough; ICON_ONLY needs an icon; TEXT_ONLY needs text.
     * Any other render type value matches no case, so only the position is checked.
     */
    @Override
    public boolean checkValidity() {
        boolean result = markerData.mPosition != null;

        boolean hasIcon = markerData.mIcon != null;
        boolean hasText = markerData.mText != null;

        switch (markerData.mRenderType) {
            case RENDER_TYPE_ICON_AND_TEXT:
                result = result && (hasIcon || hasText);
                break;
            case RENDER_TYPE_ICON_ONLY:
                result = result && hasIcon;
                break;
            case RENDER_TYPE_TEXT_ONLY:
                result = result && hasText;
                break;
        }

        return result;
    }

    public boolean getAnimationEnabled() {
        return markerData.mAnimationEnabled;
    }

    public boolean blockIconScale() {
        return markerData.mBlockIconScale;
    }

    public boolean blockLabelScale() {
        return markerData.mBlockLabelScale;
    }

    public boolean coverPoi() {
        return markerData.mCoverPoi;
    }

    public int getFillColor() {
        return markerData.mFillColor;
    }

    public float getFontSize() {
        return markerData.mFontSize;
    }

    public int grade() {
        return markerData.mGrade;
    }

    public MarkerImage getIcon() {
        return markerData.mIcon;
    }

    public float getIconAnchorX() {
        return markerData.mIconAnchorX;
    }

    public float getIconAnchorY() {
        return markerData.mIconAnchorY;
    }

    public float getIconHeight() {
        return markerData.mIconHeight;
    }

    public float getIconWidth() {
        return markerData.mIconWidth;
    }

    public boolean markerOverlapTestEnabled() {
        return markerData.mOverlapTestEnabled;
    }

    public VSMMapPoint getPosition() {
        return markerData.mPosition;
    }

    public int getRenderType() {
        return markerData.mRenderType;
    }

    public float getRotation() {
        return markerData.mRotation;
    }

    public int getStrokeColor() {
        return markerData.mStrokeColor;
    }

    public float getStrokeWidth() {
        return markerData.mStrokeWidth;
    }

    public String getText() {
        return markerData.mText;
    }

    public float getTextOffsetX() {
        return markerData.mTextOffsetX;
    }

    public float getTextOffsetY() {
        return markerData.mTextOffsetY;
    }

    /**
     * Like most setters below, it updates the stored value and calls native code only when
     * something changed, writing the Java field before informing the native side.
     */
    public void setIconAnchor(float anchorX, float anchorY) {
        if (markerData.mIconAnchorX != anchorX || markerData.mIconAnchorY != anchorY) {
            markerData.mIconAnchorX = anchorX;
            markerData.mIconAnchorY = anchorY;

            nativeSetAnchor(anchorX, anchorY);
        }
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        if (markerData.mAnimationEnabled != animationEnabled) {
            markerData.mAnimationEnabled = animationEnabled;

            nativeSetAnimationEnabled(animationEnabled);
        }
    }

    public void setBlockIconScale(boolean blockIconScale) {
        if (markerData.mBlockIconScale != blockIconScale) {
            markerData.mBlockIconScale = blockIconScale;

            nativeSetBlockIconScale(blockIconScale);
        }
    }

    public void setBlockLabelScale(boolean blockLabelScale) {
        if (markerData.mBlockLabelScale != blockLabelScale) {
            markerData.mBlockLabelScale = blockLabelScale;

            nativeSetBlockLabelScale(blockLabelScale);
        }
    }

    public void setCoverPoi(boolean coverPoi) {
        if (markerData.mCoverPoi != coverPoi) {
            markerData.mCoverPoi = coverPoi;

            nativeSetCoverPoi(coverPoi);
        }
    }

    public void setFillColor(int fillColor) {
        if (markerData.mFillColor != fillColor) {
            markerData.mFillColor = fillColor;

            nativeSetFillColor(fillColor);
        }
    }

    /**
     * The value is clamped before the comparison, so setFontSize(-5) on a size that is already 0
     * makes no native call.
     */
    public void setFontSize(float fontSize) {
        fontSize = fontSize < 0.0f ? 0.0f : fontSize;

        if (markerData.mFontSize != fontSize) {
            markerData.mFontSize = fontSize;

            nativeSetFontSize(fontSize);
        }
    }

    public void setGrade(int grade) {
        if (markerData.mGrade != grade) {
            markerData.mGrade = grade;

            nativeSetGrade(grade);
        }
    }

    /**
     * Unlike most setters, there is no equality check: the icon is stored and sent to native code
     * on every call, even when it is the same object or null.
     */
    public void setIcon(MarkerImage icon) {
        markerData.mIcon = icon;

        // nativeSetIcon runs before any size is derived, so the native side gets the icon first
        // and, only in the auto-size case, a separate size update afterwards.
        nativeSetIcon(icon);

        // Without an explicit size, use the bitmap size scaled to 160 dpi
        if ((icon != null) && (icon.mBitmap != null) && (markerData.mIconWidth == -1 || markerData.mIconHeight == -1)) {
            // Once a size exists, replacing the icon keeps the old size. Only a marker whose width
            // or height is still -1 gets a new size from the bitmap, using the same 160/density
            // scaling as the builder.
            float density = 160.0f / markerData.mIcon.mBitmap.getDensity();

            markerData.mIconWidth = markerData.mIcon.mBitmap.getWidth() * density;
            markerData.mIconHeight = markerData.mIcon.mBitmap.getHeight() * density;

            nativeSetIconSize(markerData.mIconWidth, markerData.mIconHeight);
        }
    }

    /**
     * An explicit size set here also stops later setIcon calls from deriving one, since neither
     * dimension can return to -1.
     */
    public void setIconSize(float width, float height) {
        width = width < 0.0f ? 0.0f : width;
        height = height < 0.0f ? 0.0f : height;

        if (markerData.mIconWidth != width || markerData.mIconHeight != height) {
            markerData.mIconWidth = width;
            markerData.mIconHeight = height;

            nativeSetIconSize(width, height);
        }
    }

    public void setOverlapAllowOption(int option) {
        if (markerData.mOverlapAllowOption != option) {
            markerData.mOverlapAllowOption = option;

            nativeSetOverlapAllowOption(option);
        }
    }

    public void setOverlapTestEnabled(boolean enabled) {
        if (markerData.mOverlapTestEnabled != enabled) {
            markerData.mOverlapTestEnabled = enabled;

            nativeSetOverlapTestEnabled(enabled);
        }
    }

    /**
     * position must be non-null. An invalid position is dropped with no change and no native call,
     * while a valid one is forwarded even if it equals the current position, because no equality
     * check is made.
     */
    public void setPosition(VSMMapPoint position) {
        if (position.checkValidity(super.getId())) {
            markerData.mPosition = position;

            nativeSetPosition(position);
        }
    }

    public void setRenderType(int type) {
        if (markerData.mRenderType != type) {
            markerData.mRenderType = type;

            nativeSetRenderType(type);
        }
    }

    public void setRotation(float rotation) {
        if (markerData.mRotation != rotation) {
            markerData.mRotation = rotation;

            nativeSetRotation(rotation);
        }
    }

    public void setStrokeColor(int strokeColor) {
        if (markerData.mStrokeColor != strokeColor) {
            markerData.mStrokeColor = strokeColor;

            nativeSetStrokeColor(strokeColor);
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        strokeWidth = strokeWidth < 0.0f ? 0.0f : strokeWidth;

        if (markerData.mStrokeWidth != strokeWidth) {
            markerData.mStrokeWidth = strokeWidth;

            nativeSetStrokeWidth(strokeWidth);
        }
    }

    /**
     * Always stores and forwards the text, even when it is unchanged or null; a null text makes a
     * TEXT_ONLY marker fail checkValidity.
     */
    public void setText(String text) {
        markerData.mText = text;

        nativeSetText(text);
    }

    public void setTextOffset(float offsetX, float offsetY) {
        if (markerData.mTextOffsetX != offsetX || markerData.mTextOffsetY != offsetY) {
            markerData.mTextOffsetX = offsetX;
            markerData.mTextOffsetY = offsetY;

            nativeSetTextOffset(offsetX, offsetY);
        }
    }

    /**
     * Native counterparts of the setters; each is called only after the matching Java field has
     * been updated.
     */
    private native void nativeSetAnchor(float x, float y);

    private native void nativeSetAnimationEnabled(boolean enabled);

    private native void nativeSetBlockIconScale(boolean blockScale);

    private native void nativeSetBlockLabelScale(boolean blockScale);

    private native void nativeSetCoverPoi(boolean cover);

    private native void nativeSetFillColor(int color);

    private native void nativeSetFontSize(float fontSize);

    private native void nativeSetGrade(int grade);

    private native void nativeSetIcon(MarkerImage icon);

    private native void nativeSetIconSize(float width, float height);

    private native void nativeSetOverlapAllowOption(int option);

    private native void nativeSetOverlapTestEnabled(boolean enabled);

    private native void nativeSetPosition(VSMMapPoint position);

    private native void nativeSetRenderType(int unitType);

    private native void nativeSetRotation(float degree);

    private native void nativeSetStrokeColor(int color);

    private native void nativeSetStrokeWidth(float width);

    private native void nativeSetText(String text);

    private native void nativeSetTextOffset(float offsetX, float offsetY);
}
