/*
 * Builds the background drawable for an alternative-route popup from a style-selected image whose
 * shape depends on which side the tail points to. The tail direction picks a resource code, and
 * the resource manager supplies the image and its file path. A nine-patch chunk with fixed padding
 * and stretch regions then turns the bitmap into a NinePatchDrawable. When the chunk is not valid,
 * the plain image file is loaded instead.
 */
package com.skt.tmap.navirenderer.popup;

import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.skt.tmap.navirenderer.NaviContext;
import com.skt.tmap.navirenderer.theme.AlternateRouteStyle;
import com.skt.tmap.vsm.config.ResourceItem;
import com.skt.tmap.vsm.map.marker.MarkerImage;

/**
 * 대안경로 풍선도움말 생성 클래스
 */

public class AlternativePopupNinePatchBuilder {
	/**
	 * Integer tail directions accepted by CreateAlterPopup; any other value makes it return null.
	 */
	public static final class PopupTailDirection {
		public static final int Left = 0;
		public static final int Right = 1;
		public static final int Top = 2;
		public static final int Bottom = 3;
	}

	/**
	 * @param naviContext
	 *            NaviContext객체
	 * @param tailDirection
	 *            Popup TailDirection
	 * @return Drawable PopupBackground Drawable
	 */
	public static Drawable CreateAlterPopup(NaviContext naviContext, int tailDirection, AlternateRouteStyle alterStyle) {
		Drawable backgroundDrawable = null;

		String resourceCode = null;

		switch(tailDirection) {
			case PopupTailDirection.Left:
				resourceCode = alterStyle.getInfoPopupLeftResourceCode();
				break;
			case PopupTailDirection.Right:
				resourceCode = alterStyle.getInfoPopupRightResourceCode();
				break;
			case PopupTailDirection.Top:
				resourceCode = alterStyle.getInfoPopupTopResourceCode();
				break;
			case PopupTailDirection.Bottom:
				resourceCode = alterStyle.getInfoPopupBottomResourceCode();
				break;
		}

		// Also covers a style that has no resource code for the requested side.
		if (resourceCode == null) return null;

		MarkerImage markerImage = naviContext.getResourceManager().getImage("ALTERNATIVE_ROUTE", resourceCode);
		if (markerImage == null)
			return null;

		ResourceItem resourceItem = naviContext.getResourceManager().getResourceItem("ALTERNATIVE_ROUTE", resourceCode);
		if (resourceItem == null)
			return null;

		String imagePath = resourceItem.fullPath();

		NinePatchChunkBuilder builder = new NinePatchChunkBuilder(imagePath);
		// Side tails get two regions, 13–24 and 41–53, and top and bottom tails get one, 17–58.
		// All four directions use a padding of 16 on every side.
		if(tailDirection == PopupTailDirection.Left || tailDirection == PopupTailDirection.Right){
			builder
				.padding(16, 16, 16, 16)
				.addYRegion(13,24)
				.addYRegion(41,53);
		}else if(tailDirection == PopupTailDirection.Top || tailDirection == PopupTailDirection.Bottom){
			builder
				.padding(16, 16, 16, 16)
				.addYRegion(17,58);
		}
		byte[] chunk = builder.buildChunk();
		Rect padding = builder.getPadding();

		// Falls back to decoding the file at imagePath, which yields a drawable without stretch
		// regions.
		if (NinePatch.isNinePatchChunk(chunk)) {
            backgroundDrawable = new NinePatchDrawable(naviContext.getContext().getResources(), markerImage.mBitmap, chunk, padding, null);
		}
		else {
			backgroundDrawable = Drawable.createFromPath(imagePath);
		}

		return backgroundDrawable;
	}
}
