/*
 * Describes a filled polygon marker: a list of points plus fill color, stroke color and stroke
 * width, all held in MarkerData. A Builder fills that data before creation, and create() passes
 * the same object to the marker. Afterwards, each setter updates the Java field and then forwards
 * the value through a native method. Point input is taken only when the validity checks on the
 * points pass; otherwise it is ignored without an error.
 */
package com.skt.tmap.vsm.map.marker;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.MapConstant;

import java.util.ArrayList;
import java.util.List;

public class VSMMarkerPolygon extends VSMMarkerBase {
    public static class MarkerData extends VSMMarkerBase.MarkerBaseData {
        List<VSMMapPoint> mPoints;
        int mFillColor;
        int mStrokeColor;
        float mStrokeWidth;

        public MarkerData(){
            // The point list starts empty, so a polygon that never gets points fails
            // checkValidity.
            this.mRenderOrder = 4;

            this.mPoints = new ArrayList<>();
            this.mFillColor = -16777216;
            this.mStrokeColor = -16777216;
            this.mStrokeWidth = 1;
        }
    }

    public static class Builder extends VSMMarkerBase.Builder<Builder> {
        private final MarkerData markerData;

        public Builder(String id) {
            super(id, new MarkerData());

            this.markerData = (MarkerData) getData();
        }

        /**
         * A null point throws on the validity call, and an invalid point is skipped silently while
         * earlier points stay. add and addAll append to the list, whereas points() replaces it.
         */
        public Builder add(VSMMapPoint point) {
            if (point.checkValidity(this.mId)) {
                this.markerData.mPoints.add(point);
            }

            return this;
        }

        public Builder addAll(List<VSMMapPoint> points) {
            // The whole list is added or none of it, depending on a single validity check of the
            // entire list.
            if (MapConstant.checkPointsValidity(points, this.mId)) {
                this.markerData.mPoints.addAll(points);
            }

            return this;
        }

        /**
         * Passes the builder's MarkerData itself, not a copy.
         */
        public VSMMarkerPolygon create() {
            return new VSMMarkerPolygon(mId, markerData);
        }

        public Builder fillColor(int color) {
            this.markerData.mFillColor = color;

            return this;
        }

        public Builder points(List<VSMMapPoint> points) {
            if (MapConstant.checkPointsValidity(points, mId)) {
                this.markerData.mPoints.clear();
                this.markerData.mPoints.addAll(points);
            }

            return this;
        }

        public Builder strokeColor(int color) {
            this.markerData.mStrokeColor = color;

            return this;
        }

        public Builder strokeWidth(float width) {
            // Negative widths become 0; for example, strokeWidth(-2) stores 0.
            width = width < 0.0f ? 0.0f : width;

            this.markerData.mStrokeWidth = width;

            return this;
        }
    }

    private final MarkerData markerData;

    public VSMMarkerPolygon(String id) {
        super(id, new MarkerData());

        markerData = (MarkerData) getData();
    }

    private VSMMarkerPolygon(String id, MarkerData markerData) {
        super(id, markerData);

        this.markerData = (MarkerData) getData();
    }

    /**
     * Only checks that at least one point exists; there is no further count check, so a single
     * point passes.
     */
    @Override
    public boolean checkValidity() {
        boolean result = !markerData.mPoints.isEmpty();

        return result;
    }

    public int getFillColor() {
        return markerData.mFillColor;
    }

    /**
     * Returns a new list on each call, so a caller changing it does not touch the stored list; the
     * point objects themselves are shared.
     */
    public List<VSMMapPoint> getPoints() {
        return new ArrayList<>(markerData.mPoints);
    }

    public int getStrokeColor() {
        return markerData.mStrokeColor;
    }

    public float getStrokeWidth() {
        return markerData.mStrokeWidth;
    }

    public void setFillColor(int fillColor) {
        if (markerData.mFillColor != fillColor) {
            markerData.mFillColor = fillColor;

            nativeSetFillColor(fillColor);
        }
    }

    /**
     * No equality check is made: a valid list is always copied into the stored list and sent to
     * native code, and native code receives the internal list rather than the caller's.
     */
    public void setPoints(List<VSMMapPoint> points) {
        if (MapConstant.checkPointsValidity(points, super.getId())) {
            markerData.mPoints.clear();
            markerData.mPoints.addAll(points);

            nativeSetPoints(markerData.mPoints);
        }
    }

    public void setStrokeColor(int strokeColor) {
        if (markerData.mStrokeColor != strokeColor) {
            markerData.mStrokeColor = strokeColor;

            nativeSetStrokeColor(strokeColor);
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        // The value is clamped before the comparison, so a negative width on a width that is
        // already 0 makes no native call.
        strokeWidth = strokeWidth < 0.0f ? 0.0f : strokeWidth;

        if (markerData.mStrokeWidth != strokeWidth) {
            markerData.mStrokeWidth = strokeWidth;

            nativeSetStrokeWidth(strokeWidth);
        }
    }

    /**
     * Native counterparts of the setters; each is called after the matching Java field is updated.
     */
    private native void nativeSetFillColor(int color);

    private native void nativeSetPoints(List<VSMMapPoint> points);

    private native void nativeSetStrokeColor(int color);

    private native void nativeSetStrokeWidth(float width);
}
