/*
 * Keeps a user-location dot and an optional heading-arrow marker on the map engine's marker
 * manager, always addressing them by the fixed ids "vsmLocationIcon" and "vsmSightIcon". The
 * constructor loads both icons from assets and seeds a default position. startLocationMarker must
 * run before setLocationPosition or setVisibleIcon, because those two look the dot up by id. Each
 * setLocationPosition call stores the point, moves the dot and then refreshes the arrow through
 * updateSightMarker, while stopLocationMarker removes both markers.
 */
package app.map.overlay;

import app.tmap.AssetBitmapLoader;
import app.tmap.ResourceIds;
import app.tmap.TMapPoint;
import app.tmap.TMapView;

import android.content.Context;
import android.graphics.Bitmap;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.MapEngine;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

/**
 * 사용자 위치 Location Icon을 나타내는 LocationMarkerLayer Class
 * <p>
 * VSMMarkerPoint을 생성하여 위치 이동시 현재 위치를 나타내기 위한 Class 입니다.
 * 멤버변수를 가지고 있다가 startLocationMarker() 함수 호출시 보여집니다.
 */
public class LocationMarkerLayer {
    public Context context;
    public TMapView mapListener;
    public MapEngine mapEngine;

    public AssetBitmapLoader resources;

    public Bitmap dotIcon;
    public Bitmap sightIcon;
    public Bitmap trackingDot;

    /**
     * Last known position; both startLocationMarker and updateSightMarker read it, so the dot and
     * the arrow sit on the same point.
     */
    public TMapPoint location;

    /**
     * Read only by startLocationMarker; setVisibleIcon changes the live marker without updating
     * this field.
     */
    public boolean locationVisible;

    public boolean sightVisible;

    public LocationMarkerLayer(Context context, TMapView mapListener, MapEngine mapEngine) {
        this.context = context;
        this.mapListener = mapListener;
        this.mapEngine = mapEngine;
        resources = AssetBitmapLoader.getInstance(context);

        dotIcon = resources.getBitmapFromAsset(ResourceIds.point_dot);
        sightIcon = resources.getBitmapFromAsset(ResourceIds.heading_angle);

        location = new TMapPoint(37.566474, 126.985022);
        locationVisible = true;
        sightVisible = false;
    }

    /**
     * 시야 방향 마커의 아이콘 및 위치를 변경하거나, 없으면 생성하는 함수
     */
    public final void updateSightMarker() {
        // While the arrow is off this does nothing, so turning it on through setSightVisible shows
        // it only at the next update.
        if (sightVisible) {
            VSMMarkerPoint marker = (VSMMarkerPoint)mapEngine.getMarkerManager().getMarker("vsmSightIcon");
            // The first call creates the arrow; later calls reuse it, keeping one marker under
            // this id.
            if (marker == null) {
                PointMarkerItem markerItem = new PointMarkerItem();
                markerItem.setId("vsmSightIcon");
                markerItem.setIcon(sightIcon);
                VSMMarkerPoint vsmMarkerPoint = markerItem.createMarker();
                vsmMarkerPoint.setPosition(new VSMMapPoint(location.getLongitude(), location.getLatitude()));
                mapEngine.getMarkerManager().addMarker(vsmMarkerPoint);
            } else {
                marker.setPosition(new VSMMapPoint(location.getLongitude(), location.getLatitude()));
                marker.setIcon(MarkerImage.fromBitmap(sightIcon));
            }
        }
    }

    /**
     * 사용자 위치 마커들의 강제적으로 좌표 변경하는 함수입니다.
     */
    public void setLocationPosition(TMapPoint point) {
        this.location = point;

        // Requires startLocationMarker to have added this marker first.
        VSMMarkerPoint lvoMarker = (VSMMarkerPoint) mapEngine.getMarkerManager().getMarker("vsmLocationIcon");

        lvoMarker.setPosition(new VSMMapPoint(this.location.getLongitude(), this.location.getLatitude()));
        // Centres the dot on the point, replacing the bottom-centre anchor (0.5, 1.0) it got from
        // PointMarkerItem in startLocationMarker; re-applying dotIcon here is how a setIcon change
        // reaches the map.
        lvoMarker.setIconAnchor(0.5f, 0.5f);
        lvoMarker.setIcon(MarkerImage.fromBitmap(dotIcon));

        updateSightMarker();
    }

    /**
     * Icon visible 설정 함수
     */
    public void setVisibleIcon(boolean visible) {
        VSMMarkerPoint lvoMarker = (VSMMarkerPoint) mapEngine.getMarkerManager().getMarker("vsmLocationIcon");
        lvoMarker.setVisible(visible);
    }

    /**
     * 사용자 위차 Marker를 생성 시키는 함수입니다.
     */
    public void startLocationMarker() {
        PointMarkerItem markerItem = new PointMarkerItem();
        markerItem.setId("vsmLocationIcon");
        markerItem.setTMapPoint(location);
        markerItem.setIcon(dotIcon);
        VSMMarkerBase lvoMarker = markerItem.createMarker();
        lvoMarker.setVisible(locationVisible);
        mapEngine.getMarkerManager().addMarker(lvoMarker);
    }

    /**
     * 마커 제거 하는 함수
     */
    public void stopLocationMarker() {
        mapEngine.getMarkerManager().removeMarker("vsmLocationIcon");
        mapEngine.getMarkerManager().removeMarker("vsmSightIcon");
    }

    /**
     * 위치 마커에 사용할 아이콘을 변경하는 함수
     */
    public void setIcon(Bitmap icon) {
        // Only stored; the live dot changes at the next setLocationPosition or
        // startLocationMarker.
        dotIcon = icon;
    }

    /**
     * Used the next time updateSightMarker creates or refreshes the arrow.
     */
    public void setSightIcon(Bitmap icon) {
        sightIcon = icon;
    }

    /**
     * 시야 방향 화살표의 표시 여부를 설정하는 함수
     */
    public void setSightVisible(boolean visible) {
        this.sightVisible = visible;
        // Hiding removes the arrow outright; once visible again, updateSightMarker rebuilds it.
        if (!visible) {
            mapEngine.getMarkerManager().removeMarker("vsmSightIcon");
        }
    }
}
