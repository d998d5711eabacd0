/*
 * Models a polygon mask as a list of vertices plus stroke, spline and inner-glow settings, all
 * kept in one MaskData. The Builder's create() passes its own MaskData object to the mask, so
 * later Builder calls change that mask's stored values without any native call. Each setter
 * normalizes its input, stores it and forwards it to a matching native method. Most setters skip
 * that call when the stored value already matches. A mask counts as valid only while at least one
 * vertex is stored.
 */
package com.skt.tmap.vsm.map.marker;

import android.graphics.Color;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.MapConstant;

import java.util.ArrayList;
import java.util.List;

public class PolygonMask extends MaskBase {
    private final MaskData mData;

    public PolygonMask(String id){
        super(id);
        mData = new MaskData();
    }

    private PolygonMask(String id, MaskData data){
        super(id);
        mData = data;
    }

    @Override
    public boolean checkMaskValidity() {
        // An empty vertex list is the only failing case, so a mask with one or two vertices still
        // passes.
        boolean result = !mData.mPoints.isEmpty();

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
        /**
         * The reference is final, so points() and setPoints() clear and refill this list instead
         * of replacing it.
         */
        final List<VSMMapPoint> mPoints = new ArrayList<>();

        int mStrokeColor = Color.BLACK;
        float mStrokeWidth = 1.0f;

        boolean mWithSpline = false;

        /**
         * The glow defaults are a transparent color, zero size in both dp and meters, and an alpha
         * that fades from 1.0 to 0.0.
         */
        int mInnerGlowColor = Color.TRANSPARENT;
        float mInnerGlowSizeDp = 0.0f;
        float mInnerGlowSizeMeter = 0.0f;
        float mInnerGlowStartAlpha = 1.0f;
        float mInnerGlowEndAlpha = 0.0f;
    }

    public static class Builder {
        private final String markerId;
        private final MaskData data;

        public Builder(String markerId) {
            this.markerId = markerId;
            this.data = new MaskData();
        }

        /**
         * Appends one vertex; a point that fails checkValidity for this builder's id is dropped,
         * and the earlier vertices stay.
         */
        public Builder add(VSMMapPoint point){
            if(point.checkValidity(markerId)){
                data.mPoints.add(point);
            }
            return this;
        }

        /**
         * Works all or nothing: if MapConstant.checkPointsValidity rejects the list, none of its
         * points are appended.
         */
        public Builder addAll(List<VSMMapPoint> positions){
            if(MapConstant.checkPointsValidity(positions, markerId)){
                data.mPoints.addAll(positions);
            }
            return this;
        }

        public PolygonMask create() {
            // No copy is made, so the mask and this Builder share one MaskData. Calling add or
            // strokeColor on the Builder afterwards changes the mask too, and a second create()
            // gives another mask over the same data.
            return new PolygonMask(markerId, data);
        }

        public Builder innerGlowAlpha(float startAlpha, float endAlpha){
            // Each alpha goes through markerClamp with limits 0 and 1 on its own, so start and end
            // need not be in order.
            startAlpha = VSMMarkerConstants.markerClamp(startAlpha, 0.0f, 1.0f);
            endAlpha = VSMMarkerConstants.markerClamp(endAlpha, 0.0f, 1.0f);

            data.mInnerGlowStartAlpha = startAlpha;
            data.mInnerGlowEndAlpha = endAlpha;

            return this;
        }

        public Builder innerGlowColor(int color){
            data.mInnerGlowColor = color;
            return this;
        }

        public Builder innerGlowSizeDp(float dp){
            // Negative sizes become 0, so -3 gives 0 and 2.5 stays 2.5.
            dp = (dp < 0.0f ? 0.0f : dp);
            data.mInnerGlowSizeDp = dp;
            return this;
        }

        public Builder innerGlowSizeMeter(float meter){
            meter = (meter < 0.0f ? 0.0f : meter);
            data.mInnerGlowSizeMeter = meter;
            return this;
        }

        /**
         * Replaces the vertices only when the whole list passes checkPointsValidity; otherwise the
         * earlier vertices are kept.
         */
        public Builder points(List<VSMMapPoint> points){
            if(MapConstant.checkPointsValidity(points, markerId)){
                data.mPoints.clear();
                data.mPoints.addAll(points);
            }
            return this;
        }

        public Builder strokeColor(int color){
            data.mStrokeColor = color;
            return this;
        }

        public Builder strokeWidth(float width){
            width = (width < 0.0f ? 0.0f : width);
            data.mStrokeWidth = width;
            return this;
        }

        public Builder withSpline(boolean withSpline){
            data.mWithSpline = withSpline;
            return this;
        }
    }

    public float[] getInnerGlowAlpha(){
        // Returns a new two-element array with start first and end second, in the same order as
        // setInnerGlowAlpha's arguments.
        return new float[]{ mData.mInnerGlowStartAlpha, mData.mInnerGlowEndAlpha };
    }

    /**
     * 폴리곤의 이너글로우 컬러를 변경한다.
     **/
    public void setInnerGlowColor(int innerGlowColor) {
        if(mData.mInnerGlowColor != innerGlowColor) {
            mData.mInnerGlowColor = innerGlowColor;
            nativeSetInnerGlowColor(innerGlowColor);
        }
    }
    private native void nativeSetInnerGlowColor(int innerGlowColor);

    /**
     * 폴리곤의 이너글로우 알파값을 변경한다.
     **/
    public void setInnerGlowAlpha(float startAlpha, float endAlpha) {
        startAlpha = VSMMarkerConstants.markerClamp(startAlpha, 0.0f, 1.0f);
        endAlpha = VSMMarkerConstants.markerClamp(endAlpha, 0.0f, 1.0f);

        // A single native call carries both values, and it is made when either one changes.
        if(mData.mInnerGlowStartAlpha != startAlpha || mData.mInnerGlowEndAlpha != endAlpha) {

            mData.mInnerGlowStartAlpha = startAlpha;
            mData.mInnerGlowEndAlpha = endAlpha;

            nativeSetInnerGlowAlpha(startAlpha, endAlpha);
        }
    }
    private native void nativeSetInnerGlowAlpha(float startAlpha, float endAlpha);

    /**
     * 폴리곤의 이너글로우 dp 크기를 변경한다. 단위는 dp.
     **/
    public void setInnerGlowSizeDp(float innerGlowSizeDp) {
        innerGlowSizeDp = (innerGlowSizeDp < 0.0f ? 0.0f : innerGlowSizeDp);

        if(mData.mInnerGlowSizeDp != innerGlowSizeDp) {
            mData.mInnerGlowSizeDp = innerGlowSizeDp;
            nativeSetInnerGlowSizeDp(innerGlowSizeDp);
        }
    }
    private native void nativeSetInnerGlowSizeDp(float innerGlowSizeDp);

    /**
     * 폴리곤의 이너글로우 미터(m) 크기를 변경한다. 단위는 미터(m).
     **/
    public void setInnerGlowSizeMeter(float innerGlowSizeMeter) {
        innerGlowSizeMeter = (innerGlowSizeMeter < 0.0f ? 0.0f : innerGlowSizeMeter);

        if(mData.mInnerGlowSizeMeter != innerGlowSizeMeter) {
            mData.mInnerGlowSizeMeter = innerGlowSizeMeter;
            nativeSetInnerGlowSizeMeter(innerGlowSizeMeter);
        }
    }
    private native void nativeSetInnerGlowSizeMeter(float innerGlowSizeMeter);

    /**
     * 폴리곤의 꼭짓점 위치를 변경한다.
     **/
    public void setPoints(List<VSMMapPoint> positions) {
        // Clearing comes before validation, so an invalid list leaves no vertices. The empty list
        // is still sent to native code, and checkMaskValidity then returns false. Unlike the
        // Builder's points(), this path does not keep the old vertices.
        mData.mPoints.clear();

        if(MapConstant.checkPointsValidity(positions, super.getId())) {
            mData.mPoints.addAll(positions);
        }

        // The internal list is sent, not the caller's, and there is no equality check, so every
        // call reaches native code.
        nativeSetPoints(mData.mPoints);
    }
    private native void nativeSetPoints(List<VSMMapPoint> positions);

    /**
     * 폴리곤 외곽선 색상을 변경한다.
     **/
    public void setStrokeColor(int strokeColor) {
        if(mData.mStrokeColor != strokeColor) {
            mData.mStrokeColor = strokeColor;
            nativeSetStrokeColor(strokeColor);
        }
    }
    private native void nativeSetStrokeColor(int strokeColor);

    /**
     * 폴리곤 외곽선의 굵기를 변경한다.
     *
     * @param strokeWidth : 외곽선 폭
     **/
    public void setStrokeWidth(float strokeWidth) {
        // A negative width becomes 0 before the comparison, so -1.5 followed by 0 makes at most
        // one native call.
        strokeWidth = (strokeWidth < 0.0f ? 0.0f : strokeWidth);

        if(mData.mStrokeWidth != strokeWidth) {
            mData.mStrokeWidth = strokeWidth;
            nativeSetStrokeWidth(strokeWidth);
        }
    }
    private native void nativeSetStrokeWidth(float strokeWidth);

    /**
     * 폴리곤 외곽선을 스플라인으로 보여줄지 결정한다.
     *
     * true  : 스플라인으로 표현
     * false : 직선으로 표현
     **/
    public void setWithSpline(boolean withSpline) {
        if(mData.mWithSpline != withSpline) {
            mData.mWithSpline = withSpline;
            nativeSetWithSpline(withSpline);
        }
    }
    private native void nativeSetWithSpline(boolean withSpline);

    /**
     * 폴리곤의 이너글로우 색상을 얻을 수 있다.
     **/
    public int getInnerGlowColor() {
        return mData.mInnerGlowColor;
    }

    /**
     * 폴리곤의 이너글로우 dp 크기를 얻을 수 있다.
     **/
    public float getInnerGlowSizeDp() {
        return mData.mInnerGlowSizeDp;
    }

    /**
     * 폴리곤의 이너글로우 미터(m) 크기를 얻을 수 있다.
     **/
    public float getInnerGlowSizeMeter() {
        return mData.mInnerGlowSizeMeter;
    }

    /**
     * 폴리곤의 마커 위치들을 얻을 수 있다.
     **/
    public List<VSMMapPoint> getPoints() {
        // Returns a copy, so changing the returned list leaves the vertices alone; the VSMMapPoint
        // objects themselves are shared.
        return new ArrayList<>(mData.mPoints);
    }

    /**
     * 폴리곤 외곽선 색상을 반환한다.
     **/
    public int getStrokeColor() {
        return mData.mStrokeColor;
    }

    /**
     * 폴리곤 외곽선의 굵기를 반환한다.
     *
     * @return : 외곽선 폭
     **/
    public float getStrokeWidth() {
        return mData.mStrokeWidth;
    }

    /**
     * 폴리곤 외곽선을 스플라인으로 보여주는지 직선으로 보여주는지 여부를 반환한다.
     **/
    public boolean getWithSpline() {
        return mData.mWithSpline;
    }
}
