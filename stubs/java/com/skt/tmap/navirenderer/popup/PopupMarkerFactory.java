// Stand-in for the map SDK's PopupMarkerFactory, written from the app's calls: makes the popup markers of the navigation renderer.
package com.skt.tmap.navirenderer.popup;

import android.graphics.Bitmap;

import com.skt.tmap.navirenderer.MarkerConstants;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerPopup;

public final class PopupMarkerFactory {
    private PopupMarkerFactory() {
    }

    /** A balloon showing bitmap with its bottom centre on the station. */
    public static VSMMarkerPopup createOilPopupMarker(OilInfoPopupRenderer4 renderer, Bitmap bitmap) {
        return new VSMMarkerPopup.Builder(MarkerConstants.getMarkerId("OILINFO[%d]@__NaviRender__"))
                .position(renderer.getPosition())
                .viewImage(MarkerImage.fromBitmap(bitmap))
                .viewAnchor(0.5f, 1.0f)
                .create();
    }

    /**
     * The road-name label drawn by the object at its point, with the corner it picked as the
     * anchor, scaled by the theme's display scale; null when the label has no layout.
     */
    public static VSMMarkerPoint createMainRoadPopupMarker(MainRoadPopupObject object, float scale) {
        Bitmap bitmap = object.OnDraw();
        if (bitmap == null) {
            return null;
        }
        float size = scale * 160.0f / bitmap.getDensity();
        return new VSMMarkerPoint.Builder(MarkerConstants.getMarkerId("MAINROAD[%d]@__NaviRender__"))
                .position(new VSMMapPoint(object.getLongitude(), object.getLatitude()))
                .icon(MarkerImage.fromBitmap(bitmap))
                .iconSize(bitmap.getWidth() * size, bitmap.getHeight() * size)
                .iconAnchor(object.getAnchorPoint().x, object.getAnchorPoint().y)
                .create();
    }
}
