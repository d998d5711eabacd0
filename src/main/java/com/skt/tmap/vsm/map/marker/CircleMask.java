/*
 * Models a circular map mask as one MaskData holding a center point, a radius, a fill color and
 * gradient stops. A Builder fills its own MaskData, and create() gives the mask a field-by-field
 * copy. After that, each setter stores its value in the mask's MaskData and forwards it to a
 * native method, so the getters report what was last sent.
 */
package com.skt.tmap.vsm.map.marker;

import android.graphics.Color;

import com.skt.tmap.vsm.data.VSMMapPoint;

import java.util.ArrayList;
import java.util.List;

public class CircleMask extends MaskBase {
    private final MaskData mData;

    /**
     * Starts from the MaskData defaults: center (0.0, 0.0), radius 0, black fill and no gradient
     * stops.
     */
    public CircleMask(String id){
        super(id);
        mData = new MaskData();
    }

    /**
     * Keeps the given MaskData object as is. create() passes a copy, so a Builder changed after
     * create() does not change this mask.
     */
    private CircleMask(String id, MaskData data){
        super(id);
        mData = data;
    }

    /**
     * A mask is valid only when a center point is stored; the default center (0.0, 0.0) is
     * non-null, so a freshly built mask passes.
     */
    @Override
    public boolean checkMaskValidity() {
        boolean result = mData.mPosition != null;

        if(!result){
            StringBuilder sb = new StringBuilder();
            sb.append("id:(");
            sb.append(super.getId());
            sb.append(") is invalid");
        }

        return result;
    }

    public static class MaskData
    {
        VSMMapPoint mPosition = new VSMMapPoint(0.0, 0.0);
        float mRadius = 0.0f;

        int mFillColor = Color.BLACK;

        List<VSMGradientStop> mFillGradient = new ArrayList<>();
    }

    public static class Builder
    {
        private final String markerId;
        private final MaskData data;

        public Builder(String markerId) {
            this.markerId = markerId;
            this.data = new MaskData();
        }

        /**
         * The gradient list is new, so a later fillGradient on the Builder leaves this mask's
         * stops alone, but the VSMMapPoint and each VSMGradientStop are the same references the
         * Builder held.
         */
        public CircleMask create() {
            MaskData copy = new MaskData();
            copy.mPosition = data.mPosition;
            copy.mRadius = data.mRadius;
            copy.mFillColor = data.mFillColor;
            copy.mFillGradient.addAll(data.mFillGradient);
            return new CircleMask(markerId, copy);
        }

        public Builder fillColor(int fillColor){
            data.mFillColor = fillColor;
            return this;
        }

        /**
         * Replaces the stops rather than appending to them: the old stops are cleared first, and
         * null leaves an empty list.
         */
        public Builder fillGradient(List<VSMGradientStop> stops){
            data.mFillGradient.clear();

            if (stops != null) {
                data.mFillGradient.addAll(stops);
            }

            return this;
        }

        /**
         * A point that fails checkValidity for this builder's id is ignored, so the earlier center
         * stays.
         */
        public Builder position(VSMMapPoint position){
            if(position.checkValidity(markerId)){
                data.mPosition = position;
            }
            return this;
        }

        public Builder radius(float meter){
            data.mRadius = VSMMarkerConstants.markerClamp(meter, 0.0f, 300000.0f);
            return this;
        }
    }

    /**
     * 내부 텍스처의 채우기 색상을 변경한다.
     **/
    public void setFillColor(int fillColor) {
        if(mData.mFillColor != fillColor) {
            mData.mFillColor = fillColor;
            nativeSetFillColor(fillColor);
        }
    }
    private native void nativeSetFillColor(int fillColor);

    /**
     * 원형 내부 색상의 그레디언트를 변경한다.
     */
    public void setFillGradient(List<VSMGradientStop> stops){
        // There is no equality check, so every call replaces the stops (null gives an empty list)
        // and sends the internal list, not the caller's, to native code.
        mData.mFillGradient.clear();

        if (stops != null) {
            mData.mFillGradient.addAll(stops);
        }

        nativeSetFillGradient(mData.mFillGradient);
    }
    private native void nativeSetFillGradient(List<VSMGradientStop> stops);

    /**
     * 원형 마스크의 중심 좌표를 변경한다.
     **/
    public void setPosition(VSMMapPoint position) {
        if(position.checkValidity(super.getId())){
            mData.mPosition = position;
            // Any point that passes checkValidity is stored and sent, even one equal to the
            // current center.
            nativeSetPosition(position);
        }
    }
    private native void nativeSetPosition(VSMMapPoint position);

    /**
     * 원형 마스크의 반지름을 변경한다.
     **/
    public void setRadius(float radius) {
        // The value from markerClamp with limits 0 and 300000 is what gets compared and stored, so
        // repeated inputs that give the same value make only one native call.
        radius = VSMMarkerConstants.markerClamp(radius, 0.0f, 300000.0f);

        if(mData.mRadius != radius) {
            mData.mRadius = radius;
            nativeSetRadius(radius);
        }
    }
    private native void nativeSetRadius(float radius);

    /**
     * 내부 채우기 색상을 반환한다.
     **/
    public int getFillColor() {
        return mData.mFillColor;
    }

    /**
     * 원형 마스크의 그레디언트를 반환한다.
     **/
    public List<VSMGradientStop> getFillGradient() {
        // Returns a new list, so callers can change the stops only through setFillGradient.
        return new ArrayList<>(mData.mFillGradient);
    }

    /**
     * 원형 마스크의 중심 좌표를 반환한다.
     **/
    public VSMMapPoint getPosition() {
        return mData.mPosition;
    }

    /**
     * 원형 마스크의 반지름을 반환한다.
     **/
    public float getRadius() {
        return mData.mRadius;
    }
}
