/*
 * Models a circle marker with a center, a bounded radius, an optional radius display, fill and
 * stroke colors and a stroke width, on top of the VSMMarkerBase state. MarkerData extends the base
 * data, so one object holds both the base fields and the circle fields, and the base class and
 * this class both reference it. The Builder creates that object and create() passes it on
 * unchanged. Setters store the new value and forward it to native code; all except setPosition
 * skip the call when the value is unchanged.
 */
package com.skt.tmap.vsm.map.marker;

import android.graphics.Color;

import com.skt.tmap.vsm.data.VSMMapPoint;

public class VSMMarkerCircle extends VSMMarkerBase {
    /**
     * This is the same object as the base class's data, held with its subclass type so the circle
     * fields are reachable without a cast.
     */
    private final MarkerData markerData;

    public VSMMarkerCircle(String id){
        // The data object is built inside the super call and read back through getData(), because
        // no statement may run before super.
        super(id, new MarkerData());
        markerData = (MarkerData)getData();
    }

    private VSMMarkerCircle(String id, MarkerData data){
        super(id, data);
        markerData = data;
    }

    @Override
    public boolean checkValidity() {
        // Only a null center fails; the default VSMMapPoint.INVALID is a non-null object, so it
        // passes this check.
        boolean result = markerData.mPosition != null;

        if(!result) {
            StringBuilder sb = new StringBuilder();
            sb.append("id:(");
            sb.append(super.getId());
            sb.append(") is invalid");
        }

        return result;
    }

    /**
     * Sets the render order to RENDERING_ORDER_BEFORE_POI (4) instead of the base default
     * RENDERING_ORDER_POINT_MARKER (7); the other base defaults stay as they are.
     */
    public static class MarkerData extends MarkerBaseData
    {
        VSMMapPoint mPosition = VSMMapPoint.INVALID;
        float mRadius = 0.0f;
        boolean mVisibleRadius = false;

        int mFillColor = Color.BLACK;
        int mStrokeColor = Color.BLACK;

        float mStrokeWidth = 1.0f;

        public MarkerData(){
            mRenderOrder = RENDERING_ORDER_BEFORE_POI;
        }
    }

    public static class Builder extends VSMMarkerBase.Builder<Builder> {
        private final MarkerData markerData;

        public Builder(String id) {
            // Passes a new MarkerData up, so inherited methods such as viewLevel and visible write
            // into the same object that the circle methods fill.
            super(id, new MarkerData());
            markerData = (MarkerData) getData();
        }

        public VSMMarkerCircle create() {
            // No copy is made: the marker takes this Builder's data, so later Builder calls,
            // inherited ones included, change the marker's stored values without reaching native
            // code.
            return new VSMMarkerCircle(mId, markerData);
        }

        public Builder fillColor(int fillColor) {
            markerData.mFillColor = fillColor;
            return this;
        }

        public Builder position(VSMMapPoint point) {
            // A point that fails checkValidity for the builder's id is skipped, and the earlier
            // center stays (VSMMapPoint.INVALID by default).
            if(point.checkValidity(mId)){
                markerData.mPosition = point;
            }
            return this;
        }

        public Builder radius(float radius) {
            markerData.mRadius = VSMMarkerConstants.markerClamp(radius, 0.0f, 300000.0f);
            return this;
        }

        public Builder strokeColor(int strokeColor) {
            markerData.mStrokeColor = strokeColor;
            return this;
        }

        public Builder strokeWidth(float strokeWidth) {
            strokeWidth = (strokeWidth < 0.0f ? 0.0f : strokeWidth);
            markerData.mStrokeWidth = strokeWidth;
            return this;
        }

        public Builder visibleRadius(boolean visibleRadius) {
            markerData.mVisibleRadius = visibleRadius;
            return this;
        }
    }

    /**
     * 원형 내부 색상을 변경한다.
     **/
    public void setFillColor(int fillColor) {
        if(markerData.mFillColor != fillColor) {
            markerData.mFillColor = fillColor;
            nativeSetFillColor(fillColor);
        }
    }
    private native void nativeSetFillColor(int fillColor);

    /**
     * 원형 중심 좌표를 변경한다.
     **/
    public void setPosition(VSMMapPoint position) {
        // Any point that passes checkValidity is stored and sent, even one equal to the current
        // center.
        if(position.checkValidity(super.getId())){
            markerData.mPosition = position;
            nativeSetPosition(position);
        }
    }
    private native void nativeSetPosition(VSMMapPoint position);

    /**
     * 원형의 반지름을 변경한다.
     **/
    public void setRadius(float radius) {
        // The value from markerClamp with limits 0 and 300000 is compared and stored, so getRadius
        // returns that value rather than the raw argument.
        radius = VSMMarkerConstants.markerClamp(radius, 0.0f, 300000.0f);

        if(markerData.mRadius != radius) {
            markerData.mRadius = radius;
            nativeSetRadius(radius);
        }
    }
    private native void nativeSetRadius(float radius);

    /**
     * 원형의 외곽선 색상을 변경한다.
     **/
    public void setStrokeColor(int strokeColor) {
        if(markerData.mStrokeColor != strokeColor) {
            markerData.mStrokeColor = strokeColor;
            nativeSetStrokeColor(strokeColor);
        }
    }
    private native void nativeSetStrokeColor(int strokeColor);

    /**
     * 원형 외곽선 굵기를 변경한다.
     **/
    public void setStrokeWidth(float strokeWidth) {
        // Zero and negative widths both end up as 0, so after -2 is stored as 0, a later call with
        // 0 makes no native call.
        strokeWidth = (strokeWidth <= 0.0f ? 0.0f : strokeWidth);

        if(markerData.mStrokeWidth != strokeWidth) {
            markerData.mStrokeWidth = strokeWidth;
            nativeSetStrokeWidth(strokeWidth);
        }
    }
    private native void nativeSetStrokeWidth(float strokeWidth);

    /**
     * 원형의 반지름 표시 여부를 변경한다.
     **/
    public void setVisibleRadius(boolean visibleRadius) {
        if(markerData.mVisibleRadius != visibleRadius) {
            markerData.mVisibleRadius = visibleRadius;
            nativeSetVisibleRadius(visibleRadius);
        }
    }
    private native void nativeSetVisibleRadius(boolean visibleRadius);

    /**
     * 원형 내부 색상을 반환한다.
     **/
    public int getFillColor() {
        return markerData.mFillColor;
    }

    /**
     * 원형 중심 좌표를 반환한다.
     **/
    public VSMMapPoint getPosition() {
        return markerData.mPosition;
    }

    /**
     * 원형의 반지름을 반환한다.
     **/
    public float getRadius() {
        return markerData.mRadius;
    }

    /**
     * 원형 외곽선 색상을 반환한다.
     **/
    public int getStrokeColor() {
        return markerData.mStrokeColor;
    }

    /**
     * 원형 외곽선 굵기를 반환한다.
     **/
    public float getStrokeWidth() {
        return markerData.mStrokeWidth;
    }

    /**
     * 원형의 반지름 표시 여부를 반환한다.
     **/
    public boolean isVisibleRadius() {
        return markerData.mVisibleRadius;
    }
}
