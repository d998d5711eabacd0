/*
 * Labels the route with main road names. setRouteData, setVisible, theme and configuration changes
 * all go through refreshMarkers, which removes every marker previously added and rebuilds them
 * only when route data is set and the renderer is visible. Each named main-road position becomes
 * one popup marker drawn with the theme's texture, text color and display scale. The popups also
 * receive the route's first and last positions and the route bounding box.
 */
package com.skt.tmap.navirenderer.route;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;

import navigation.flatinfo.LonLat;
import navigation.flatinfo.PositionInfo;
import navigation.flatinfo.RouteData;

import com.skt.tmap.navirenderer.Component;
import com.skt.tmap.navirenderer.NaviContext;
import com.skt.tmap.navirenderer.popup.MainRoadPopupObject;
import com.skt.tmap.navirenderer.popup.PopupMarkerFactory;
import com.skt.tmap.navirenderer.theme.ObjectStyle;
import com.skt.tmap.navirenderer.util.BBox;
import com.skt.tmap.navirenderer.util.StringUtil;
import com.skt.tmap.vsm.config.ConfigurationData;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

import java.util.ArrayList;

public class MainRoadRenderer extends Component {
	private ArrayList<VSMMarkerPoint> markers = new ArrayList<VSMMarkerPoint>();
	private boolean visible;
	private RouteLineData routeLineData;
	private BBox routeBBox;

	public MainRoadRenderer(NaviContext naviContext) {
		super(naviContext);
	}

	private void removeMarkers() {
		for (VSMMarkerPoint marker : markers) {
			getNaviContext().getMarkerManager().removeMarker(marker);
		}

		markers.clear();
	}

	/**
	 * Stops before creating anything when the route is missing, the renderer is hidden, or the
	 * texture or font cannot be loaded.
	 */
	private void addMarkers() {
		if (routeLineData == null)
			return;
		if (!visible)
			return;

		final MarkerImage markerImage = getResourceManager().getImage("ROUTE_NAME", mNaviContext.getObjectStyle().getMainRoad().getTextureResourceCode());
		if (markerImage == null)
			return;

		final Typeface typeface = getResourceManager().getSkpGoFont();

		if (typeface == null) {
			return;
		}

		RouteData routeData = routeLineData.getRouteData();
		final int length = routeData.positionListLength();
		// With no positions there is no start or end point, which createMainRoadMarkers reads
		// unconditionally.
		if (length == 0) {
    		return;
    	}

		createMainRoadMarkers(markerImage.mBitmap, typeface, routeData);

		for (VSMMarkerPoint marker : markers)
			getNaviContext().getMarkerManager().addMarker(marker);
	}

	private void refreshMarkers() {
		removeMarkers();
		addMarkers();
	}

	/**
	 * Refreshes when either flag holds, but addMarkers still requires both a route and visibility
	 * to add anything.
	 */
	public void SetDrawRouteAllArea(Rect routeBounds) {
		if (visible || routeLineData != null) {
			this.refreshMarkers();
		}
	}

	public void clear() {
		removeMarkers();
		// The visible flag is kept, so a later setRouteData shows markers again.
		routeLineData = null;
	}

	@Override
	public void onThemeUpdated(ObjectStyle styleData, int nThemeResourceCode) {

		if (styleData.getThemeId() == getNaviContext().getObjectStyle().getThemeId()) {
			onThemeChanged(styleData);
		}
	}

	public void setRouteData(RouteLineData lineData, BBox routeBBox) {
		// Compares references, so passing the same route object with a new bounding box neither
		// stores the box nor refreshes.
		if (this.routeLineData != lineData) {
			this.routeLineData = lineData;
			this.routeBBox = routeBBox;
			refreshMarkers();
		}
	}

	public void setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			refreshMarkers();
		}
	}

	private void addPopupMarker(Bitmap bitmap, Typeface typeface, int nTextColor, float fDispScale, VSMMapPoint VSMMapPointStart, VSMMapPoint VSMMapPointEnd, double lon, double lat, String strName) {

		final MainRoadPopupObject object = new MainRoadPopupObject(typeface, bitmap, nTextColor, lon, lat, strName, VSMMapPointStart, VSMMapPointEnd, routeBBox);
		final VSMMarkerPoint marker = PopupMarkerFactory.createMainRoadPopupMarker(object, fDispScale);

		// A null marker from the factory is skipped, so that road name is not shown.
		if (marker != null) {
			markers.add(marker);
		}
	}

	private void createMainRoadMarkers(Bitmap bitmap, Typeface typeface, RouteData routeData) {
		final int nTextColor = mNaviContext.getObjectStyle().getMainRoad().getTextColor();
        final float fDispScale = mNaviContext.getObjectStyle().getMainRoad().getDispScale();

		final LonLat pointStart = routeData.positionList(0).lonLat();
		final LonLat pointEnd = routeData.positionList(routeData.positionListLength() - 1).lonLat();

		final VSMMapPoint VSMMapPointStart = new VSMMapPoint(pointStart.longitude(), pointStart.latitude());
		final VSMMapPoint VSMMapPointEnd = new VSMMapPoint(pointEnd.longitude(), pointEnd.latitude());

		String mainRoadName = null;
		PositionInfo positionInfo = null;
		final int mainRoadPositionCount = routeData.mainRoadListLength();

		if (mainRoadPositionCount > 0) {
			// Walks the main road list from last to first, so markers are stored in reverse route
			// order; null entries and null names are skipped.
			for (int i = mainRoadPositionCount - 1; i >= 0; --i) {
				positionInfo = routeData.mainRoadList(i);
				if (positionInfo == null)
					continue;
				mainRoadName = getPositionName(positionInfo);
				if (mainRoadName == null)
					continue;

				addPopupMarker(bitmap, typeface, nTextColor, fDispScale, VSMMapPointStart, VSMMapPointEnd, positionInfo.lonLat().longitude(), positionInfo.lonLat().latitude(), mainRoadName);
			}
		}
	}

	private String getPositionName(PositionInfo positionInfo) {
		// Position names are EUC-KR encoded bytes.
		String positionName = StringUtil.byteBufferToEucKrString(positionInfo.positionNameAsByteBuffer());
		return positionName;
	}

	@Override
	public void onConfigurationDataChanged(ConfigurationData data) {
		refreshMarkers();
	}

	public void onDestroy() {
		clear();
	}

	@Override
	public void onThemeChanged(ObjectStyle style) {
		refreshMarkers();
	}

}
