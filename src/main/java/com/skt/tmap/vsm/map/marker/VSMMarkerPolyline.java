package com.skt.tmap.vsm.map.marker;

import androidx.annotation.NonNull;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.MapConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 지도 위에 폴리라인을 표시하기 위한 폴리라인 마커입니다.
 * 폴리라인은 복수의 좌표(위도/경도)에서 연달아 표시되는 선입니다.
 */
public class VSMMarkerPolyline extends VSMMarkerBase {
    /** 폴리라인의 패턴으로 사용할 dash 배열의 길이 */
    public static final int LINE_DASHSTYLE_COUNT = 4;

    /**
     * Field initializers run after the base constructor, so the data object passed to super is
     * already held there. Both constructors pass a MarkerData, so this cast holds. The setters
     * below update this object first and then the native side.
     */
    private final MarkerData markerData = (MarkerData) super.getData();

    /**
     * 지도 위에 폴리라인을 표시하기 위한 폴리라인 마커 빌더입니다.
     * 폴리라인은 복수의 좌표(위도/경도)에서 연달아 표시되는 선입니다.
     */
    public static class Builder extends VSMMarkerBase.Builder<VSMMarkerPolyline.Builder> {
        private final MarkerData data;

        /**
         * 생성자
         * @param _id VSMMarkerPolyline 의 고유 ID 문자열
         */
        public Builder(@NonNull String _id) {
            super(_id, new VSMMarkerPolyline.MarkerData());
            // The builder keeps the same MarkerData it gave the base builder, and create() passes
            // that object to the marker, so builder and marker share one data object. Builder
            // calls made after create() change that marker's data, and a second create() returns a
            // marker that shares it too.
            data = (MarkerData) super.getData();
        }

        /**
         * 폴리라인을 구성하는 좌표를 1개 추가합니다.
         * 좌표에 배열 index 순으로 폴리라인이 표시됩니다.
         * @param _point [VSMMapPoint] 추가할 좌표
         */
        @NonNull
        public VSMMarkerPolyline.Builder add(@NonNull VSMMapPoint _point) {
            // A point that fails validation is dropped without notice; the builder is returned
            // either way so chaining continues.
            if (_point.checkValidity(mId)) {
                data.mPoints.add(_point);
            }
            return this;
        }

        /**
         * 폴리라인을 구성하는 좌표 컬렉션을 추가합니다.
         * 좌표의 index 순으로 폴리라인이 표시됩니다. null 값은 유효하지 않습니다.
         * @param _pointList [VSMMapPoint] 지도 위에 폴리라인을 구성하는 좌표 리스트
         */
        @NonNull
        public VSMMarkerPolyline.Builder addAll(@NonNull List<VSMMapPoint> _pointList) {
            // When the check fails nothing is appended and the current points stay as they were.
            if (MapConstant.checkPointsValidity(_pointList, mId)) {
                data.mPoints.addAll(_pointList);
            }
            return this;
        }

        /**
         * 폴리라인을 구성하는 좌표 리스트를 설정합니다.
         * @param _pointList [VSMMapPoint] 좌표 리스트
         */
        @NonNull
        public VSMMarkerPolyline.Builder points(@NonNull List<VSMMapPoint> _pointList) {
            // Clearing happens only after the check passes, so a rejected list leaves the previous
            // points in place.
            if (MapConstant.checkPointsValidity(_pointList, mId)) {
                data.mPoints.clear();
                data.mPoints.addAll(_pointList);
            }
            return this;
        }

        /**
         * VSMMarkerPolyline 객체를 생성합니다.
         * @return VSMMarkerPolyline 객체
         */
        @NonNull
        public VSMMarkerPolyline create() {
            return new VSMMarkerPolyline(mId, data);
        }

        /**
         * 폴리라인을 채우는 색상 ARGB를 설정합니다.
         * @param _color 대상 색상 ARGB
         */
        @NonNull
        public VSMMarkerPolyline.Builder fillColor(int _color) {
            data.mFillColor = _color;
            return this;
        }

        /**
         * 폴리라인의 텍스쳐 이미지를 설정합니다.
         * @param _image 텍스쳐 이미지
         */
        @NonNull
        public VSMMarkerPolyline.Builder icon(MarkerImage _image) {
            data.mIcon = _image;
            return this;
        }

        /**
         * 폴리라인의 패턴을 정의하기 위해 사용되는, 실선의 길이를 지정합니다.
         * 4개보다 적게 지정하면 나머지 항목은 0으로 채워집니다.
         * @param _lineDashStyle 폴리라인의 패턴을 정의하기 위해 사용되는, 실선의 길이, 빈 공간 길이를 번갈아 지정합니다. 기본 길이는 4개이며 그 이상은 버려집니다.
         */
        @NonNull
        public VSMMarkerPolyline.Builder lineDashStyle(int[] _lineDashStyle) {
            // Stored as a new 4-element array, so later edits to the caller's array do not reach
            // the data.
            data.mLineDashStyle = padDashStyle(_lineDashStyle);
            return this;
        }

        /**
         * 폴리라인의 두께를 미터 단위로 설정합니다.
         * @param _width 폴리라인의 두께를 미터 단위로 지정합니다.
         */
        @NonNull
        public VSMMarkerPolyline.Builder lineWidth(float _width) {
            // Negative widths become 0. A line width of 0, a stroke width of 0 and no icon
            // together make checkValidity() fail.
            data.mLineWidth = _width < 0.f ? 0.f : _width;
            return this;
        }

        /**
         * 폴리라인의 외곽선 색상을 설정합니다.
         * @param _color 대상 색상 ARGB
         */
        @NonNull
        public VSMMarkerPolyline.Builder strokeColor(int _color) {
            data.mStrokeColor = _color;
            return this;
        }

        /**
         * 폴리라인의 외곽선 굵기를 designer pixel 단위로 설정합니다.
         * 지도가 확대/축소될 때 유지됩니다.
         * @param _width 외곽선 굵기
         */
        @NonNull
        public VSMMarkerPolyline.Builder strokeWidth(float _width) {
            data.mStrokeWidth = _width < 0.f ? 0.f : _width;
            return this;
        }
    }

    /**
     * 폴리라인 마커의 데이터입니다.
     */
    public static class MarkerData extends VSMMarkerBase.MarkerBaseData {
        public MarkerData() {
            mRenderOrder = 4;

            mPoints = new ArrayList<>();

            mFillColor = 0xFF000000;
            mStrokeColor = 0xFF000000;
            mStrokeWidth = 1.f;
            mLineWidth = 1.f;

            // Every array stored in mLineDashStyle has exactly LINE_DASHSTYLE_COUNT entries, here
            // and through padDashStyle. The comparison loop in setLineDashStyle relies on that
            // length.
            mLineDashStyle =  new int[LINE_DASHSTYLE_COUNT];
            for (int i = 0; i< LINE_DASHSTYLE_COUNT; i++) {
                mLineDashStyle[i] = 0;
            }

            mIcon = null;
        }

        List<VSMMapPoint> mPoints;
        int mFillColor;
        int mStrokeColor;
        float mStrokeWidth;
        float mLineWidth;
        int[] mLineDashStyle;
        MarkerImage mIcon;
    }

    private VSMMarkerPolyline(String _id, MarkerData _data) {
        super(_id, _data);
    }

    /**
     * 생성자
     * @param _id VSMMarkerPolyline 의 고유 ID 문자열
     */
    public VSMMarkerPolyline(String _id) {
        super(_id, new MarkerData());
    }

    /**
     * 폴리라인의 패턴을 정의하기 위해 사용되는, 실선의 길이, 빈 공간 길이를 번갈아 지정합니다. 기본 길이는 4개이며 그 이상은 버려집니다.
     * 4개보다 적게 지정하면 나머지 항목은 0으로 채워집니다.
     * @param _lineDashStyle 폴리라인의 패턴을 정의하기 위해 사용되는, 실선의 길이를 지정합니다. 기본 길이는 4개이며 그 이상은 버려집니다.
     */
    public void setLineDashStyle(int[] _lineDashStyle) {
        int[] lineDashStyle = padDashStyle(_lineDashStyle);
        // The comparison uses the padded value, so passing {10, 5} when {10, 5, 0, 0} is stored
        // counts as equal and makes no native call.
        boolean isDiff = false;
        for (int i = 0; i < LINE_DASHSTYLE_COUNT; i++) {
            if (markerData.mLineDashStyle[i] != lineDashStyle[i]) {
                isDiff = true;
                break;
            }
        }
        if (isDiff) {
            markerData.mLineDashStyle = lineDashStyle;
            nativeLineDashStyle(markerData.mLineDashStyle);
        }
    }

    // 입력 배열을 LINE_DASHSTYLE_COUNT 길이로 자르거나 0으로 채운 복사본을 만든다.
    private static int[] padDashStyle(int[] _lineDashStyle) {
        // Examples: {10, 5} becomes {10, 5, 0, 0}; {1, 2, 3, 4, 5} becomes {1, 2, 3, 4}; null or
        // an empty array becomes {0, 0, 0, 0}.
        int[] data = new int[LINE_DASHSTYLE_COUNT];
        int len = _lineDashStyle == null ? 0 : Math.min(_lineDashStyle.length, LINE_DASHSTYLE_COUNT);
        for (int i = 0; i < len; i++) {
            data[i] = _lineDashStyle[i];
        }
        for (int i = len; i < LINE_DASHSTYLE_COUNT; i++) {
            data[i] = 0;
        }
        return data;
    }

    /**
     * 지도 위에 폴리라인을 구성하는 좌표 리스트를 설정합니다.
     * 좌표의 index 순으로 폴리라인이 표시됩니다.
     * @param _pointList [VSMMapPoint] 지도 위에 폴리라인을 구성하는 좌표 리스트
     */
    public void setPoints(@NonNull List<VSMMapPoint> _pointList) {
        // An invalid list is ignored and nothing is sent to native. The points are copied into the
        // marker's own list, so later changes to the caller's list have no effect here.
        if (MapConstant.checkPointsValidity(_pointList, super.getId())) {
            markerData.mPoints.clear();
            markerData.mPoints.addAll(_pointList);
            nativeSetPoints(markerData.mPoints);
        }
    }

    /**
     * 폴리라인을 구성하는 좌표 리스트
     * @return [VSMMapPoint] 좌표 리스트 복사본
     */
    public List<VSMMapPoint> getPoints() {
        return new ArrayList<>(markerData.mPoints);
    }

    /**
     * 폴리라인을 채우는 색상 ARGB를 설정합니다.
     * @param _color 대상 색상 ARGB
     */
    public void setFillColor(int _color) {
        if (markerData.mFillColor != _color) {
            markerData.mFillColor = _color;
            nativeSetFillColor(markerData.mFillColor);
        }
    }

    /**
     * 폴리라인의 채움 색상
     * @return 색상 ARGB
     */
    public int getFillColor() {
        return markerData.mFillColor;
    }

    /**
     * 폴리라인의 텍스쳐 이미지를 설정합니다.
     * @param _image 텍스쳐 이미지
     */
    public void setIcon(MarkerImage _image) {
        // Unlike most setters this has no equality check: native is called even when the same
        // image is set again, and null is passed through as is.
        markerData.mIcon = _image;
        nativeSetIcon(markerData.mIcon);
    }

    /**
     * 폴리라인의 텍스쳐 이미지
     * @return 텍스쳐 이미지
     */
    public MarkerImage getIcon() {
        return markerData.mIcon;
    }

    /**
     * 폴리라인의 패턴을 정의하기 위해 사용되는, 실선의 길이, 빈 공간 길이를 번갈아 지정합니다. 기본 길이는 4개이며 그 이상은 버려집니다.
     * @return 폴리라인의 패턴을 정의하기 위해 사용되는, 실선의 길이, 빈 공간 길이를 번갈아 지정합니다. 기본 길이는 4개입니다.
     */
    public int[] getLineDashStyle() {
        return markerData.mLineDashStyle.clone();
    }

    /**
     * 폴리라인의 두께를 미터 단위로 설정합니다.
     * @param _width 폴리라인의 두께를 미터 단위로 지정합니다.
     */
    public void setLineWidth(float _width) {
        // Clamping comes before the comparison, so repeated negative values all map to 0 and reach
        // native only once.
        float lineWidth = _width < 0.f ? 0.f : _width;
        if (markerData.mLineWidth != lineWidth) {
            markerData.mLineWidth = lineWidth;
            nativeSetLineWidth(markerData.mLineWidth);
        }
    }

    /**
     * 폴리라인의 두께(미터)
     * @return 폴리라인의 두께
     */
    public float getLineWidth() {
        return markerData.mLineWidth;
    }

    /**
     * 폴리라인의 외곽선 색상을 설정합니다.
     * @param _color 대상 색상 ARGB
     */
    public void setStrokeColor(int _color) {
        if (markerData.mStrokeColor != _color) {
            markerData.mStrokeColor = _color;
            nativeSetStrokeColor(markerData.mStrokeColor);
        }
    }

    /**
     * 폴리라인의 외곽선 색상
     * @return 색상 ARGB
     */
    public int getStrokeColor() {
        return markerData.mStrokeColor;
    }

    /**
     * 폴리라인의 외곽선 굵기를 설정합니다.
     * 지도가 확대/축소될 때 유지됩니다.
     * @param _width 외곽선 굵기
     */
    public void setStrokeWidth(float _width) {
        float strokeWidth = _width < 0.f ? 0.f : _width;
        if (markerData.mStrokeWidth != strokeWidth) {
            markerData.mStrokeWidth = strokeWidth;
            nativeSetStrokeWidth(markerData.mStrokeWidth);
        }
    }

    /**
     * 폴리라인의 외곽선 굵기
     * @return 외곽선 굵기
     */
    public float getStrokeWidth() {
        return markerData.mStrokeWidth;
    }

    @Override
    public boolean checkValidity() {
        // Valid only with at least one point and something to draw: a positive stroke width, a
        // positive line width, or an icon.
        boolean bCheck = !markerData.mPoints.isEmpty();
        bCheck &=(markerData.mStrokeWidth > 0 || markerData.mLineWidth > 0 || markerData.mIcon != null);
        return bCheck;
    }

    private native void nativeSetPoints(List<VSMMapPoint> _pointList);
    private native void nativeSetFillColor(int _color);
    private native void nativeSetIcon(MarkerImage _image);
    private native void nativeLineDashStyle(int[] _lineDashStyle);
    private native void nativeSetLineWidth(float _lineWidth);
    private native void nativeSetStrokeColor(int _color);
    private native void nativeSetStrokeWidth(float _width);
}
