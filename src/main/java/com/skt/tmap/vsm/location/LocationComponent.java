package com.skt.tmap.vsm.location;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.MapEngine;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerCircle;
import com.skt.tmap.vsm.map.marker.VSMMarkerLocation;
import com.skt.tmap.vsm.map.marker.VSMMarkerManager;

import com.lantevik.smartapp.R;

/**
 * @~english
 * Location component class to display current location on VSM Map
 *
 * @~korean
 * 현재 위치 표시를 위한 LocationComponent 클래스.
 * LocationComponent는 지도에 현재 위치를 표시하기 위한 VSMMarkerLocation 과 위치 정확도 표시를 위한 VSMMarkerCircle 로 이루어 져 있다.
 */
public final class LocationComponent
{
    /**
     * @~english
     * Normal rendering mode which always on the ground.
     *
     * @~korean
     * 항상 지도와 Ground로 그려지는 LocactionMarker
     */
    public static final int LOCATION_ICON_RENDERMODE_GROUND = 0;

    /**
     * @~english
     * Billboard rendering mode which always faces to the camera.
     *
     * @~korean
     * 항상 카메라를 향하도록 빌보드 기능이 적용된 LocationMarker
     */
    public static final int LOCATION_ICON_RENDERMODE_BILLBOARD = 1;

    private final VSMMarkerManager markerManager;
    private VSMMarkerLocation locationMarker;
    private VSMMarkerCircle accuracyCircle;

    /**
     * @~english
     * Constructor for LocationComponent class
     * @param engine engine object : instance of MapEngine having the component
     *
     * @~korean
     * LocationComponent 클래스 constructor
     * @param engine engine object : LocationComponent 가 생성될 MapEngine 객체
     */
    public LocationComponent(final MapEngine engine)
    {
        MarkerImage locImage = MarkerImage.fromResource(engine.getContext(), R.drawable.location_marker);
        // The icon size converts the bitmap width to density-independent units. For example, a 96
        // px bitmap at density 480 gives 96 × 160 / 480 = 32. Both dimensions use the width, so
        // the icon is square. The marker starts hidden and untouchable until setIconVisible is
        // called.
        VSMMarkerLocation vsmLocationMarker = new VSMMarkerLocation.Builder("Location@__VSM__")
                .renderOrder(8)
                .showPriority(40.f)
                .visible(false)
                .touchable(false)
                .icon(locImage)
                .iconSize(locImage.mBitmap.getWidth() * (160.f / locImage.mBitmap.getDensity()),
                        locImage.mBitmap.getWidth() * (160.f / locImage.mBitmap.getDensity()))
                .showGuide(false)
                .renderMode(LOCATION_ICON_RENDERMODE_GROUND)
                .create();

        // The radius starts at 0 and is set only by updateLocation. Fill and stroke share the same
        // RGB, but the fill's alpha byte (0x10) is lower than the stroke's (0x66), so the fill is
        // fainter than the outline.
        VSMMarkerCircle accuracyCircle = new VSMMarkerCircle.Builder("Accuracy@__VSM__")
                .renderOrder(8)
                .showPriority(50.f)
                .visible(false)
                .touchable(false)
                .fillColor(0x10176fe6)
                .strokeColor(0x66176fe6)
                .strokeWidth(1.f)
                .radius(0.f)
                .visibleRadius(false)
                .create();

        // Each component owns its own manager. Both markers must be added here so that
        // removeMarkers can take them out again.
        this.markerManager = new VSMMarkerManager(engine);
        this.markerManager.addMarker(vsmLocationMarker);
        this.markerManager.addMarker(accuracyCircle);

        // These fields hold the same instances that were registered, so every setter below acts on
        // markers the manager draws.
        this.locationMarker = vsmLocationMarker;
        this.accuracyCircle = accuracyCircle;
    }

    /**
     * @~english
     * Method to update current location. position, bearing, accuracy will be updated
     * @param locationData location data : info for current location
     *
     * @~korean
     * 현재 위치를 업데이트 하는 메소드. 위치와 방향, 위치 정확도가 갱신이 된다.
     * @param locationData 현재 위치 데이터 : VSMLocationData 로 표시되는 위치 정보.
     */
    public void updateLocation(final VSMLocationData locationData)
    {
        // VSMMapPoint takes longitude first. One point object is shared by the marker and the
        // circle, so the circle stays centred on the icon.
        VSMMapPoint position = new VSMMapPoint(locationData.getLongitude(), locationData.getLatitude());
        this.locationMarker.setPosition(position);
        this.locationMarker.setBearing(locationData.getBearing());
        this.accuracyCircle.setPosition(position);
        // Accuracy is passed as the circle radius without conversion.
        this.accuracyCircle.setRadius(locationData.getAccuracy());
    }

    /**
     * VSMMarkerLocation의 아이콘을 설정하는 메소드이다.
     *
     * @param normal 기본 아이콘
     * @param lowRes 두 번째 아이콘
     */
    public void setIcon(MarkerImage normal, MarkerImage lowRes)
    {
        locationMarker.setIcon(normal, lowRes);
    }

    /**
     * VSMMarkerLocation의 아이콘을 설정하는 메소드이다.
     *
     * @param image 아이콘 이미지
     */
    public void setIcon(MarkerImage image)
    {
        locationMarker.setIcon(image);
    }

    /**
     * Method to remove Location-related markers from VSMMarkerManager
     *
     * @~korean
     * Location 관련 마커를 삭제하는 메소드
     */
    public void removeMarkers() {
        // After this, the setters still change the marker objects, but they are no longer
        // registered with the manager.
        markerManager.removeMarker(locationMarker);
        markerManager.removeMarker(accuracyCircle);
    }

    /**
     * @brief 내부 채움 색상 설정 메소드
     * @param fillColor 채움 색(ARGB)
     */
    public void setAccuracyFillColor(int fillColor)
    {
        accuracyCircle.setFillColor(fillColor);
    }

    /**
     * @brief 테두리 색상 설정 메소드
     * @param strokeColor 테두리 색(ARGB)
     */
    public void setAccuracyStrokeColor(int strokeColor)
    {
        accuracyCircle.setStrokeColor(strokeColor);
    }

    /**
     * @brief 테두리 굵기 설정 메소드
     * @param strokeWidth 두께
     */
    public void setAccuracyStrokeWidth(float strokeWidth)
    {
        accuracyCircle.setStrokeWidth(strokeWidth);
    }

    public void setAccuracyVisible(boolean visible)
    {
        accuracyCircle.setVisible(visible);
    }

    public void setGuideStyle(VSMMarkerLocation.LocationGuideStyle style)
    {
        locationMarker.setGuideStyle(style);
    }

    public void setGuideVisible(boolean visible)
    {
        locationMarker.setShowGuide(visible);
    }

    /**
     * @brief 아이콘 렌더링 방식을 설정 메소드
     * @param mode 지원하는 모드는 LOCATION_ICON_RENDERMODE_XXXX 형태이다.
     */
    public void setIconRenderMode(int mode)
    {
        // The mode should be LOCATION_ICON_RENDERMODE_GROUND (0) or
        // LOCATION_ICON_RENDERMODE_BILLBOARD (1). No range check is done here.
        locationMarker.setRenderMode(mode);
    }

    /**
     * @brief 아이콘 크기 설정 메소드
     * @param width 너비
     * @param height 높이
     */
    public void setIconSize(float width, float height)
    {
        locationMarker.setIconSize(width, height);
    }

    public void setIconVisible(boolean visible)
    {
        locationMarker.setVisible(visible);
    }
}
