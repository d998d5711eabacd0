package com.skt.tmap.vsm.map.marker;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;

import com.skt.tmap.vsm.data.VSMMapPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 지도 위에 뷰를 표시하기 위한 VSMMarkerPopup입니다.
 * 뷰는 view로 생성하거나 래스터 텍스쳐로 사용할 이미지를 지정하여 고화질로 표현할 수 있습니다.
 */
public class VSMMarkerPopup extends VSMMarkerBase {
    public static class MarkerData extends VSMMarkerBase.MarkerBaseData {
        public MarkerData() {
            mTouchable = false;
            mShowPriority = 0.f;

            // The position starts as (0, 0) rather than null, so the position part of
            // checkValidity() passes even if no position was ever set.
            mPosition = new VSMMapPoint(0.0, 0.0);

            // Per the viewAnchor javadoc, this default places the right edge and vertical center
            // of the image on the position.
            mViewAnchorX = 1;
            mViewAnchorY = 0.5f;
            mViewOffsetX = 0;
            mViewOffsetY = 0;
            // -1 marks the display size as unset. viewImage() and setViewImage() derive a size
            // from the bitmap only while either value is still -1. The size setters clamp to 0 or
            // more, so after an explicit size the bitmap no longer overrides it.
            mViewDisplayWidth = -1;
            mViewDisplayHeight = -1;
            mViewImage = null;

            mCoverPoi = false;
            mOverlapTestEnabled = false;
            mAnimationEnabled = true;
            mPerspectiveEnabled = false;
            mBlockViewBitmapScale = true;
            mGrade = 0;

            mScale = 1.f;
            mAltitudeMeter = 0.f;
            mAlpha = 1.f;
            mRotation = 0.f;

            mInsideScreen = false;
            mInsideScreenOnetime = false;

            mPlacements = new ArrayList<>();

            mInsideScreen = false;
        }

        private VSMMapPoint mPosition;

        private float mViewAnchorX;
        private float mViewAnchorY;
        private float mViewOffsetX;
        private float mViewOffsetY;
        private float mViewDisplayWidth;
        private float mViewDisplayHeight;
        
        private MarkerImage mViewImage;

        private boolean mCoverPoi;
        private boolean mOverlapTestEnabled;    // true면 카메라 밖에서 폭 테스트를 한다. false면 카메라 안에서도 폭 테스트를 한다.
        private boolean mAnimationEnabled;
        private boolean mPerspectiveEnabled;
        private boolean mBlockViewBitmapScale;
        private int     mGrade;

        private float   mScale;
        private float   mAltitudeMeter;     // 높이(m)
        private float   mAlpha;             // 투명하게 표시
        private float   mRotation;          // 회전(지정된 중심을 기준으로)

        private boolean mInsideScreen;
        private boolean mInsideScreenOnetime;

        private List<PopupPlacement> mPlacements;
    }

    /**
     * Same cast as the data passed to the base constructor; every setter below changes this object
     * and then the native side.
     */
    private final MarkerData markerData = (MarkerData) super.getData();

    /**
     * 지도 위에 뷰를 표시하기 위한 VSMMarkerPopup 빌더
     * view로 생성하거나 래스터 텍스쳐로 사용할 이미지를 지정하여 고화질로 표현할 수 있습니다.
     */
    public static class Builder extends VSMMarkerBase.Builder<VSMMarkerPopup.Builder> {
        private final MarkerData data;

        public Builder(@NonNull String _id) {
            super(_id, new MarkerData());
            // As in the polyline builder, create() hands this same MarkerData to the marker.
            // Builder calls made after create() therefore change that marker's data.
            data = (MarkerData) super.getData();
        }

        /**
         * 생성된 마커의 투명도를 강제로 설정합니다.
         * 0 ~ 1까지 적용 가능하며 0은 투명, 1은 불투명입니다.
         * @param _value 투명도
         */
        @NonNull
        public VSMMarkerPopup.Builder alpha(float _value) {
            _value = VSMMarkerConstants.markerClamp(_value, 0.f, 1.f);
            data.mAlpha = _value;
            return this;
        }

        /**
         * 마커가 화면 밖일때도 화면안 끝에 표시할지 여부를 설정합니다.
         * (참고 : 해당 옵션값이 true일때는 markerOverlapTestEnabled과 동일한 결과를 반환합니다.)
         * @param _value 화면에서 벗어났을 때 표시 여부
         * @param _once 화면에서 벗어났을 때 표시 여부
         */
        @NonNull
        public VSMMarkerPopup.Builder insideScreen(boolean _value, boolean _once) {
            data.mInsideScreen = _value;
            data.mInsideScreenOnetime = _once;
            return this;
        }

        /**
         * 지도 위에 뷰의 위치를 지정합니다.
         * @param _point 지도 위에 뷰의 위치
         */
        @NonNull
        public VSMMarkerPopup.Builder position(@NonNull VSMMapPoint _point) {
            // An invalid point is ignored, and the position keeps its previous value, (0, 0) by
            // default.
            if (_point.checkValidity(mId)) {
                data.mPosition = _point;
            }
            return this;
        }

        /**
         * viewBitmap 기준에 앵커의 위치를 지정합니다.
         * viewImage가 지도에 표시되는 위치(Position)는 viewAnchor가 Position에 오도록 지정됩니다.
         * anchor 값은 0.f ~ 1.f 범위로 설정하며,좌측/상단 이 0.f , 우측/하단 이 1.f 가 됩니다.
         * viewAnchor 값은 viewImage에 적용될 회전, 오프셋 값을 무시합니다.
         * @param _x 좌우 위치의 비율(0.f ~ 1.f)
         * @param _y 상하 위치의 비율(0.f ~ 1.f)
         */
        @NonNull
        public VSMMarkerPopup.Builder viewAnchor(float _x, float _y) {
            data.mViewAnchorX = _x;
            data.mViewAnchorY = _y;
            return this;
        }

        /**
         * 지도에 노출될 뷰의 디스플레이 크기를 지정합니다.
         * viewBitmap().width(), viewBitmap().height() 값을 변경하는 방법에 비해 권장되는 방법입니다.
         * 좌표점이 지도에 노출될 위치는 viewRotation, viewOffset, viewAnchor 값이 적용됩니다.
         * 0보다 작은 값은 0으로 치환됩니다.
         * @param _width  지도에 노출될 뷰의 가로 픽셀길이. 지도의 dpi DisplayMetrics.DENSITY_DEFAULT(160)가 아닌 경우 동일한 크기로 표시하기 위하여 스케일이 적용됩니다.
         * @param _height 지도에 노출될 뷰의 세로 픽셀길이. 지도의 dpi DisplayMetrics.DENSITY_DEFAULT(160)가 아닌 경우 동일한 크기로 표시하기 위하여 스케일이 적용됩니다.
         */
        @NonNull
        public VSMMarkerPopup.Builder viewDisplaySize(float _width, float _height) {
            // Call order matters. A size set before viewImage() is kept, because the
            // bitmap-derived size only fills in the -1 defaults; a size set after viewImage()
            // replaces the derived one.
            data.mViewDisplayWidth = _width < 0.f ? 0.f : _width;
            data.mViewDisplayHeight = _height < 0.f ? 0.f : _height;
            return this;
        }

        /**
         * 지도에 표시될 텍스쳐 비트맵을 설정합니다.
         * @param _viewImage 적용할 비트맵 객체
         */
        @NonNull
        public VSMMarkerPopup.Builder viewImage(@NonNull MarkerImage _viewImage) {
            // 비트맵이 null일 경우 무시
            if (_viewImage.mBitmap != null) {
                data.mViewImage = _viewImage;

                // viewBitmap will be used by default when specific display size is not specified.
                if (data.mViewDisplayWidth == -1.f || data.mViewDisplayHeight == -1.f) {
                    // Converts bitmap pixels to DENSITY_DEFAULT (160) units. A 320-density bitmap
                    // of 200 x 100 gives 160 / 320 = 0.5 and a size of 100 x 50. The result is
                    // kept unrounded here, while setViewImage() rounds it.
                    float displayFactor = (float) DisplayMetrics.DENSITY_DEFAULT / (data.mViewImage.mBitmap.getDensity());
                    data.mViewDisplayWidth = displayFactor * data.mViewImage.mBitmap.getWidth();
                    data.mViewDisplayHeight = displayFactor * data.mViewImage.mBitmap.getHeight();
                }
            }
            return this;
        }

        /**
         * viewBitmap 기준에 오프셋(픽셀값)을 지정합니다.
         * 회전(viewRotation)이 먼저 적용되고 지정된 오프셋(픽셀값)만큼 뷰의 앵커를 기준으로 이동합니다.
         * 오프셋(픽셀값) 값은 viewAnchor, viewRotation 에 연동됩니다.
         * 이동량은 뷰의 최근 dpi가 반영되어 적용되기 때문에 점보(Jumbo) 좌표 폰트에서도 기대하는 상대적 길이로 이동됩니다.
         * @param _x 좌우 이동량(픽셀값)
         * @param _y 상하 이동량(픽셀값)
         */
        @NonNull
        public VSMMarkerPopup.Builder viewOffset(float _x, float _y) {
            data.mViewOffsetX = _x;
            data.mViewOffsetY = _y;
            return this;
        }

        /**
         * VSMMarkerPopup 객체를 생성합니다.
         * @return VSMMarkerPopup 객체
         */
        @NonNull
        public VSMMarkerPopup create() {
            // The new marker shares this builder's data object rather than a copy.
            return new VSMMarkerPopup(mId, data);
        }

        /**
         * 마커의 높이를 지정합니다.
         * @param _altitude 0일 경우 수평으로, 0보다 클 경우 지정된 높이(meter)에서 표시됩니다.
         */
        @NonNull
        public VSMMarkerPopup.Builder altitude(float _altitude) {
            data.mAltitudeMeter = _altitude;
            return this;
        }

        /**
         * viewLayout으로 뷰를 생성할 때 애니메이션을 적용할지 여부를 설정합니다. (기본값 : true)
         * @param _bAnimationEnabled 애니메이션 적용 여부
         */
        @NonNull
        public VSMMarkerPopup.Builder animationEnabled(boolean _bAnimationEnabled) {
            data.mAnimationEnabled = _bAnimationEnabled;
            return this;
        }

        /**
         * Bitmap 객체를 지정하고 뷰의 크기의 변경 시 viewBitmap의 scale 적용 여부를 설정합니다.
         * @param _bScale 설정 값
         */
        @NonNull
        public VSMMarkerPopup.Builder blockViewBitmapScale(boolean _bScale) {
            data.mBlockViewBitmapScale = _bScale;
            return this;
        }

        /**
         * 좌표점이 겹쳐지는 경우 해당 마커를 위에 표시되게 할지 여부를 설정합니다.
         * @param _value 설정 값
         */
        @NonNull
        public VSMMarkerPopup.Builder coverPoi(boolean _value) {
            data.mCoverPoi = _value;
            return this;
        }

        /**
         * 좌표점 밖으로 벋어난 구좌의 마커가 화면에 나타날지 여부를 설정합니다.
         * (해당 값이 false일 경우 일부라도 화면안에 표시되었을 때만 표시됩니다.)
         * @param _value 설정 값
         */
        @NonNull
        public VSMMarkerPopup.Builder markerOverlapTestEnabled(boolean _value) {
            data.mOverlapTestEnabled = _value;
            return this;
        }

        /**
         * 3D 원근 뷰(Perspective View)에 렌더링 할지 여부를 설정합니다.
         * @param _value 설정 값
         */
        @NonNull
        public VSMMarkerPopup.Builder perspectiveEnabled(boolean _value) {
            data.mPerspectiveEnabled = _value;
            return this;
        }

        @NonNull
        public VSMMarkerPopup.Builder placements(PopupPlacement... _placements) {
            // Arrays.asList wraps the varargs array without copying, so changes to a passed-in
            // array show through. With no arguments the list is empty, and checkValidity() then
            // needs a view image.
            data.mPlacements = Arrays.asList(_placements);
            return this;
        }

        /**
         * 마커의 회전값을 지정합니다.
         * 360도는 시계방향 회전이며 음수 값을 지정할 수도 있습니다.
         * 회전의 중심은 viewAnchor 값으로 지정되는 위치가 기준으로 설정됩니다.
         * 기본값은 0 입니다.
         * @param _rotation 회전 값
         */
        @NonNull
        public VSMMarkerPopup.Builder rotation(float _rotation) {
            data.mRotation = _rotation;
            return this;
        }

        /**
         * 생성된 마커의 크기를 강제로 설정합니다.
         * 해당 값을 설정하지 않을 경우 viewDisplaySize 값이 사용됩니다.
         * 해당 값 역시 설정되지 않을 경우 viewBitmap 의 해상력에 따라 사용됩니다.
         * @param _scale 마커 크기의 비율
         */
        @NonNull
        public VSMMarkerPopup.Builder scale(float _scale) {
            // Negative scale becomes 0; other values, including values above 1, are stored as
            // given.
            data.mScale = _scale < 0.f ? 0.f : _scale;
            return this;
        }

        @NonNull
        public VSMMarkerPopup.Builder viewLayout(@NonNull View _view) {
            // Goes through viewImage(), so the null-bitmap skip and the size derivation apply to
            // views as well.
            return viewImage(MarkerImage.fromLayout(_view));
        }
    }

    private VSMMarkerPopup(String _id, VSMMarkerPopup.MarkerData _data) {
        super(_id, _data);
    }

    /**
     * 생성자
     * @param _id VSMMarkerPopup 의 고유 ID 문자열
     */
    public VSMMarkerPopup(String _id) {
        super(_id, new MarkerData());
    }

    /**
     * 생성된 마커의 투명도를 지정합니다.
     * 0 ~ 1까지 적용 가능하며 0은 투명, 1은 불투명입니다.
     * @param _alpha 투명도(0f ~ 1f)
     */
    public void setAlpha(float _alpha) {
        _alpha = VSMMarkerConstants.markerClamp(_alpha, 0.f, 1.f);
        if (markerData.mAlpha != _alpha) {
            markerData.mAlpha = _alpha;
            nativeSetAlpha(markerData.mAlpha);
        }
    }

    /**
     * 생성된 마커의 투명도
     * 0 ~ 1까지 적용 가능하며 0은 투명, 1은 불투명입니다.
     * @return 생성된 마커의 투명도
     */
    public float getAlpha() {
        return markerData.mAlpha;
    }

    /**
     * 마커의 높이를 지정합니다.
     * 0일 경우 수평으로, 0보다 클 경우 지정된 높이(meter)에서 표시됩니다.
     * @param _alt 높이
     */
    public void setAltitude(float _alt) {
        if (markerData.mAltitudeMeter != _alt) {
            markerData.mAltitudeMeter = _alt;
            nativeSetAltitude(markerData.mAltitudeMeter);
        }
    }

    /**
     * 마커의 높이
     * 0일 경우 수평
     * @return 마커의 높이
     */
    public float getAltitude() {
        return markerData.mAltitudeMeter;
    }

    /**
     * 애니메이션이 적용되는 viewLayout 으로 생성된 뷰의 경우 애니메이션을 진행할지 여부를 설정합니다. (기본값 : true)
     * @param _bAnimationEnabled 애니메이션 적용 여부
     */
    public void setAnimationEnabled(boolean _bAnimationEnabled) {
        if (markerData.mAnimationEnabled != _bAnimationEnabled) {
            markerData.mAnimationEnabled = _bAnimationEnabled;
            nativeSetAnimationEnabled(markerData.mAnimationEnabled);
        }
    }

    /**
     * 애니메이션이 적용되는 viewLayout 으로 생성된 뷰의 경우 애니메이션을 진행할지 여부
     * @return 애니메이션을 적용되는 뷰의 경우 애니메이션을 진행할지 여부
     */
    public boolean getAnimationEnabled() {
        return markerData.mAnimationEnabled;
    }

    /**
     * Bitmap 객체를 지정하고 뷰의 크기의 변경 시 viewBitmap의 scale 적용 여부를 설정합니다.
     * @param _bScale 설정 값
     */
    public void setBlockViewBitmapScale(boolean _bScale) {
        if (markerData.mBlockViewBitmapScale != _bScale) {
            markerData.mBlockViewBitmapScale = _bScale;
            nativeSetBlockViewBitmapScale(markerData.mBlockViewBitmapScale);
        }
    }

    /**
     * Bitmap 객체를 지정하고 뷰의 크기의 변경 시 viewBitmap의 scale 적용 여부를 설정합니다.
     * @return 설정 값
     */
    public boolean blockViewBitmapScale() {
        return markerData.mBlockViewBitmapScale;
    }

    /**
     * 좌표점이 겹쳐지는 경우 해당 마커를 위에 표시되게 할지 여부를 설정합니다.
     * @param _value 설정 값
     */
    public void setCoverPoi(boolean _value) {
        if (markerData.mCoverPoi != _value) {
            markerData.mCoverPoi = _value;
            nativeSetCoverPoi(markerData.mCoverPoi);
        }
    }

    /**
     * 좌표점이 겹쳐지는 경우 해당 마커를 위에 표시되게 할지 여부
     * @return 설정 값
     */
    public boolean getCoverPoi() {
        return markerData.mCoverPoi;
    }

    /**
     * 지도 grade Level 값을 지정합니다.
     * 1 이상의 값을 지정힐 경우 해당 value 값이 적용되며, 0일 경우 axis 의 value 규칙을 따릅니다.
     * (예: 'grade:50'의 경우 지도의 '50Level 이상'에서 해당 마커가 표시된다.)
     * @param _value 지도 grade 값
     */
    public void setGrade(int _value) {
        if(markerData.mGrade != _value) {
            markerData.mGrade = _value;
            nativeSetGrade(markerData.mGrade);
        }
    }

    /**
     * 지도 grade Level 값
     * @return 지도 grade 값
     */
    public int getGrade() {
        return markerData.mGrade;
    }

    /**
     * 좌표점 밖으로 벋어난 구좌의 마커가 화면에 나타날지 여부를 설정합니다.
     * (해당 값이 false일 경우 일부라도 화면안에 표시되었을 때만 표시됩니다.)
     * @param _value 설정 값
     */
    public void setMarkerOverlapTestEnabled(boolean _value) {
        if (markerData.mOverlapTestEnabled != _value) {
            markerData.mOverlapTestEnabled = _value;
            nativeSetOverlapTestEnabled(markerData.mOverlapTestEnabled);
        }
    }

    /**
     * 좌표점 밖으로 벋어난 구좌의 마커가 화면에 나타날지 여부를 설정합니다.
     * (해당 값이 false일 경우 일부라도 화면안에 표시되었을 때만 표시됩니다.)
     * @return 설정 값
     */
    public boolean getMarkerOverlapTestEnabled() {
        return markerData.mOverlapTestEnabled;
    }

    /**
     * 마커가 화면 밖일때도 화면안 끝에 표시할지 여부를 설정합니다.
     * (참고 : 해당 옵션값이 true일때는 markerOverlapTestEnabled과 동일한 결과를 반환합니다.)
     * @param _value 설정 값
     */
    public void setInsideScreen(boolean _value, boolean _once) {
        // Native is updated only when _value differs from the stored value; _once is sent along
        // only in that case and is not written to the data.
        if (markerData.mInsideScreen != _value) {
            markerData.mInsideScreen = _value;
            nativeSetInsideScreen(markerData.mInsideScreen, _once);
        }
    }

    /**
     * 마커가 화면 밖일때도 화면안 끝에 표시할지 여부를 설정합니다.
     * @return 설정 값
     */
    public boolean getInsideScreen() {
        return markerData.mInsideScreen;
    }

    /**
     * 3D 원근 뷰(Perspective View)에 렌더링 할지 여부를 설정합니다.
     * @param _value 설정 값
     */
    public void setPerspectiveEnabled(boolean _value) {
        if(markerData.mPerspectiveEnabled != _value) {
            markerData.mPerspectiveEnabled = _value;
            nativeSetPerspectiveEnabled(markerData.mPerspectiveEnabled);
        }
    }

    /**
     * 3D 원근 뷰(Perspective View)에 렌더링 할지 여부
     * @return 설정 값
     */
    public boolean getPerspectiveEnabled() {
        return markerData.mPerspectiveEnabled;
    }

    public void setPlacements(@NonNull PopupPlacement... _placements) {
        // The stored list is replaced, then each placement is sent to native in its own call, in
        // argument order.
        markerData.mPlacements = Arrays.asList(_placements);
        for (PopupPlacement p : _placements) {
            nativeAddPlacement(p);
        }
    }

    /**
     * 지도 위에 뷰의 위치를 지정합니다.
     * @param _position 지도 위에 뷰의 위치
     */
    public void setPosition(@NonNull VSMMapPoint _position) {
        // An invalid position is ignored. There is no equality check, so setting the same point
        // again still reaches native.
        if (_position.checkValidity(super.getId())) {
            markerData.mPosition = _position;
            nativeSetPosition(markerData.mPosition);
        }
    }

    /**
     * 지도 위의 뷰의 위치
     * @return 지도 위에 뷰의 위치
     */
    public VSMMapPoint getPosition() {
        return markerData.mPosition;
    }

    /**
     * 마커의 회전값을 지정합니다.
     * 360도는 시계방향 회전이며 음수 값을 지정할 수도 있습니다.
     * 회전의 중심은 viewAnchor 값으로 지정되는 위치가 기준으로 설정됩니다.
     * 기본값은 0 입니다.
     * @param _rotation 회전 값
     */
    public void setRotation(float _rotation) {
        if(markerData.mRotation != _rotation) {
            markerData.mRotation = _rotation;
            nativeSetRotation(markerData.mRotation);
        }
    }

    /**
     * 마커의 회전값
     * @return 회전 값
     */
    public float getRotation() {
        return markerData.mRotation;
    }

    /**
     * 생성된 마커의 크기를 설정합니다.
     * 해당 값을 설정하지 않을 경우 viewDisplaySize 값이 사용됩니다.
     * 해당 값 역시 설정되지 않을 경우 viewBitmap 의 해상력에 따라 사용됩니다.
     * @param _value 마커 크기의 비율
     */
    public void setScale(float _value) {
        // Clamping before the comparison means any negative value is stored and sent as 0, and
        // only once.
        if (_value < 0.f) {
            _value = 0.f;
        }
        if (markerData.mScale != _value) {
            markerData.mScale = _value;
            nativeSetScale(markerData.mScale);
        }
    }

    /**
     * 생성된 마커의 크기
     * @return 생성된 마커의 크기
     */
    public float getScale() {
        return markerData.mScale;
    }

    /**
     * viewBitmap 기준에 앵커의 위치를 지정합니다.
     * viewImage가 지도에 표시되는 위치(Position)는 viewAnchor가 Position에 오도록 지정됩니다.
     * anchor 값은 0.f ~ 1.f 범위로 설정하며,좌측/상단 이 0.f , 우측/하단 이 1.f 가 됩니다.
     * viewAnchor 값은 viewImage에 적용될 회전, 오프셋 값을 무시합니다.
     * @param _x 좌우 위치의 비율(0.f ~ 1.f)
     * @param _y 상하 위치의 비율(0.f ~ 1.f)
     */
    public void setViewAnchor(float _x, float _y) {
        if (markerData.mViewAnchorX != _x || markerData.mViewAnchorY != _y) {
            markerData.mViewAnchorX = _x;
            markerData.mViewAnchorY = _y;
            nativeSetViewAnchor(markerData.mViewAnchorX, markerData.mViewAnchorY);
        }
    }

    /**
     * viewBitmap 기준에 앵커의 위치
     * @return viewBitmap 기준에 앵커의 위치
     */
    @NonNull
    public final PointF getViewAnchor() {
        // Returns a new PointF, so changing it does not move the anchor.
        return new PointF(markerData.mViewAnchorX, markerData.mViewAnchorY);
    }

    /**
     * 지도에 표시될 텍스쳐 비트맵을 설정합니다.
     * @param _viewImage 적용할 비트맵 객체
     */
    public void setViewImage(@NonNull MarkerImage _viewImage) {
        if (_viewImage != null) {
            markerData.mViewImage = _viewImage;
            // The image is sent to native first. The size is sent separately and only while it was
            // still unset.
            nativeSetViewImage(markerData.mViewImage);

            // viewBitmap will be used by default when specific display size is not specified.
            if (markerData.mViewDisplayWidth == -1.f || markerData.mViewDisplayHeight == -1.f) {
                // Same conversion as the builder, but rounded: a 480-density bitmap 100 pixels
                // wide gives 160 / 480 × 100 = 33.3, stored as 33.
                float displayFactor = (float) DisplayMetrics.DENSITY_DEFAULT / (markerData.mViewImage.mBitmap.getDensity());
                markerData.mViewDisplayWidth = Math.round(displayFactor * markerData.mViewImage.mBitmap.getWidth());
                markerData.mViewDisplayHeight = Math.round(displayFactor * markerData.mViewImage.mBitmap.getHeight());
                nativeSetViewSize(markerData.mViewDisplayWidth, markerData.mViewDisplayHeight);
            }
        }
    }

    /**
     * 지정된 이미지
     * @return 지정된 이미지
     */
    @NonNull
    public final MarkerImage getViewImage() {
        return markerData.mViewImage;
    }

    /**
     * viewBitmap 기준에 오프셋(픽셀값)을 지정합니다.
     * 회전(viewRotation)이 먼저 적용되고 지정된 오프셋(픽셀값)만큼 뷰의 앵커를 기준으로 이동합니다.
     * 오프셋(픽셀값) 값은 viewAnchor, viewRotation 에 연동됩니다.
     * 이동량은 뷰의 최근 dpi가 반영되어 적용되기 때문에 점보(Jumbo) 좌표 폰트에서도 기대하는 상대적 길이로 이동됩니다.
     * @param _x 좌우 이동량(픽셀값)
     * @param _y 상하 이동량(픽셀값)
     */
    public void setViewOffset(float _x, float _y) {
        if (markerData.mViewOffsetX != _x || markerData.mViewOffsetY != _y) {
            markerData.mViewOffsetX = _x;
            markerData.mViewOffsetY = _y;
            nativeSetViewOffset(markerData.mViewOffsetX, markerData.mViewOffsetY);
        }
    }

    /**
     * viewBitmap 기준에 오프셋(픽셀값)을 지정합니다.
     * 회전(viewRotation)이 먼저 적용되고 지정된 오프셋(픽셀값)만큼 뷰의 앵커를 기준으로 이동합니다.
     * 오프셋(픽셀값) 값은 viewAnchor, viewRotation 에 연동됩니다.
     * 이동량은 뷰의 최근 dpi가 반영되어 적용되기 때문에 점보(Jumbo) 좌표 폰트에서도 기대하는 상대적 길이로 이동됩니다.
     * @return viewBitmap 기준에 오프셋(픽셀값)
     */
    @NonNull
    public final PointF getViewOffset() {
        return new PointF(markerData.mViewOffsetX, markerData.mViewOffsetY);
    }

    /**
     * 지도에 노출될 뷰의 디스플레이 크기를 지정합니다.
     * viewBitmap().width(), viewBitmap().height() 값을 변경하는 방법에 비해 권장되는 방법입니다.
     * 좌표점이 지도에 노출될 위치는 viewRotation, viewOffset, viewAnchor 값이 적용됩니다.
     * 0보다 작은 값은 0으로 치환됩니다.
     * @param _width  지도에 노출될 뷰의 가로 픽셀길이. 지도의 dpi DisplayMetrics.DENSITY_DEFAULT(160)가 아닌 경우 동일한 크기로 표시하기 위하여 스케일이 적용됩니다.
     * @param _height 지도에 노출될 뷰의 세로 픽셀길이. 지도의 dpi DisplayMetrics.DENSITY_DEFAULT(160)가 아닌 경우 동일한 크기로 표시하기 위하여 스케일이 적용됩니다.
     */
    public void setViewSize(float _width, float _height) {
        // No equality check: native always receives the size. Clamped values can never equal -1,
        // so the unset state cannot be restored through this method.
        markerData.mViewDisplayWidth = _width < 0.f ? 0.f : _width;
        markerData.mViewDisplayHeight = _height < 0.f ? 0.f : _height;
        nativeSetViewSize(markerData.mViewDisplayWidth, markerData.mViewDisplayHeight);
    }

    /**
     * 지도에 노출될 뷰의 디스플레이 크기
     * viewBitmap().width(), viewBitmap().height() 값을 변경하는 방법에 비해 권장되는 방법입니다.
     * @return 지도에 노출될 뷰의 디스플레이 크기
     */
    @NonNull
    public final PointF getViewSize() {
        return new PointF(markerData.mViewDisplayWidth, markerData.mViewDisplayHeight);
    }

    public void setViewLayout(View _view) {
        // A null view is ignored. Otherwise the setViewImage() path runs, including the size
        // derivation while the size is unset.
        if (_view != null) {
            setViewImage(MarkerImage.fromLayout(_view));
        }
    }

    private native void nativeSetAlpha(float _alpha);
    private native void nativeSetAltitude(float _alt);
    private native void nativeSetAnimationEnabled(boolean _bAnimationEnabled);
    private native void nativeSetBlockViewBitmapScale(boolean _bScale);
    private native void nativeSetCoverPoi(boolean _value);
    private native void nativeSetGrade(int _value);
    private native void nativeSetOverlapTestEnabled(boolean _value);
    private native void nativeSetInsideScreen(boolean _value, boolean _once);
    private native void nativeSetPerspectiveEnabled(boolean _value);
    private native void nativeSetPosition(VSMMapPoint _position);
    private native void nativeSetRotation(float _rotation);
    private native void nativeSetScale(float _value);
    private native void nativeSetViewAnchor(float _x, float _y);
    private native void nativeSetViewImage(MarkerImage _valueBitmap);
    private native void nativeSetViewOffset(float _x, float _y);
    private native void nativeSetViewSize(float _width, float _height);
    private native void nativeAddPlacement(PopupPlacement _placement);

    @Override
    public boolean checkValidity() {
        // The position setters only store points that passed validation, and the default is (0,
        // 0). The marker also needs a view image or at least one placement.
        boolean bCheck = markerData.mPosition != null;
        bCheck &= markerData.mViewImage != null || !markerData.mPlacements.isEmpty();
        return bCheck;
    }

    /**
     * One alternate image with its own anchor, offset and display size; each fluent method returns
     * this so calls can be chained after the constructor.
     */
    public static final class PopupPlacement {
        public PopupPlacement(MarkerImage _image, PointF _anchor) {
            mViewImage = _image;
            mViewAnchorX = _anchor.x;
            mViewAnchorY = _anchor.y;
            // The size starts as the bitmap size converted to DENSITY_DEFAULT units and rounded:
            // density 320 and 90 x 60 pixels give 45 x 30. size() replaces this value.
            float displayFactor = (float) DisplayMetrics.DENSITY_DEFAULT / (_image.mBitmap.getDensity());
            mViewDisplayWidth = Math.round(displayFactor * _image.mBitmap.getWidth());
            mViewDisplayHeight = Math.round(displayFactor * _image.mBitmap.getHeight());
        }

        public PopupPlacement(@NonNull View _view, @NonNull PointF _anchor) {
            // Renders the view into an image first, then takes the same size derivation as the
            // image constructor.
            this(MarkerImage.fromLayout(_view), _anchor);
        }

        @NonNull
        public PopupPlacement anchor(PointF _anchor) {
            mViewAnchorX = _anchor.x;
            mViewAnchorY = _anchor.y;
            return this;
        }

        @NonNull
        public PopupPlacement offset(PointF _offset) {
            mViewOffsetX = _offset.x;
            mViewOffsetY = _offset.y;
            return this;
        }

        @NonNull
        public PopupPlacement size(PointF _size) {
            mViewDisplayWidth = _size.x;
            mViewDisplayHeight = _size.y;
            return this;
        }

        private float mViewAnchorX;
        private float mViewAnchorY;
        /**
         * The offset starts at zero; only offset() changes it, while the anchor is always set by
         * the constructor.
         */
        private float mViewOffsetX = 0;
        private float mViewOffsetY = 0;
        private float mViewDisplayWidth;
        private float mViewDisplayHeight;
        private MarkerImage mViewImage;
    }
}
