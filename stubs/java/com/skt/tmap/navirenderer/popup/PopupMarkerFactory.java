// Stand-in for the map SDK's PopupMarkerFactory, written from the app's calls: makes the popup markers of the navigation renderer.
package com.skt.tmap.navirenderer.popup;

import android.graphics.Bitmap;

import com.skt.tmap.navirenderer.MarkerConstants;
import com.skt.tmap.vsm.map.marker.MarkerImage;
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
}
