package app.map.overlay;

import app.tmap.TMapPoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.skt.tmap.vsm.data.VSMMapBounds;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerGround;

/**
 * 지도 위 이미지를 표시하기 위한 클래스<br>
 * <p>
 * 아이템이 표시되는 Left Top[위도,경도(lat,lon)]과 Right Bottom[위도,경도(lat,Lon)]의 좌표를 기반으로 이미지 아이템을 생성하기 위한 클래스이다.
 */
public class GroundOverlayItem {
    public String id = null;
    public MarkerImage overlayImage = null;
    public TMapPoint leftTopPoint = null;
    public TMapPoint rightBottomPoint = null;

    public GroundOverlayItem() {

    }

    /**
     * id, an overlay image and both corner points must be set first, because both corners are
     * dereferenced.
     */
    public VSMMarkerGround createMarker(){
        // The bounds are built as left longitude, bottom latitude, right longitude, top latitude.
        // For example, leftTop (37.6, 126.9) and rightBottom (37.5, 127.0) give (126.9, 37.5,
        // 127.0, 37.6).
        VSMMapBounds bounds = new VSMMapBounds(leftTopPoint.getLongitude(), rightBottomPoint.getLatitude(), rightBottomPoint.getLongitude(), leftTopPoint.getLatitude());

        VSMMarkerGround markerGround = new VSMMarkerGround.Builder(id)
                .visible(true)
                .image(overlayImage)
                .bounds(bounds)
                .create();

        return markerGround;
    }

    /**
     * Each setOverlayImage overload replaces the previous image; the last call wins.
     */
    public void setOverlayImage(Bitmap bitmap){
        overlayImage = MarkerImage.fromBitmap(bitmap);
    }

    public void setOverlayImage(View customView){
        overlayImage = MarkerImage.fromLayout(customView);
    }

    public void setOverlayImage(Context context, int drawableId){
        overlayImage = MarkerImage.fromResource(context, drawableId);
    }

    /**
     * GroundOverlayItem의 ID를 설정한다.
     *
     * @param id
     *            ID
     */
    public void setId(String id)
            {this.id = id;}

    /**
     * GroundOverlay를 그릴 기준을 설정한다.
     *
     * @param point
     *            기준 포인트
     */
    public void setLeftTopPoint(TMapPoint point)
            {this.leftTopPoint = point;}

    /**
     * GroundOverlay를 그릴 기준을 설정한다.
     *
     * @param point
     *            기준 포인트
     */
    public void setRightBottomPoint(TMapPoint point)
            {this.rightBottomPoint = point;}

    /**
     * 현재 설정된 ID를 반환한다.
     *
     * @return ID
     */
    public String getId()
            { return id; }
    /**
     * 현재 설정된 오버레이의 기준 좌표를 반환한다.<br>
     */
    public TMapPoint getLeftTopPoint()
            { return leftTopPoint; }

    /**
     * 현재 설정된 오버레이에 표시될 이미지를 반환한다.<br>
     */
    public Bitmap getOverlayImage()
            { return overlayImage.mBitmap; }

    /**
     * 현재 설정된 오버레이의 기준 좌표를 반환한다.<br>
     */
    public TMapPoint getRightBottomPoint()
            { return rightBottomPoint; }
}
