/*
 * Builds and maintains popup markers for EV charging stations and gas stations along a route.
 * setDrawGasStationInfo resets state, stores the route, selected id, mode and allowed gas-station
 * POI ids, then refreshMarkers builds popups, sorts them by route vertex index and registers them
 * with the marker manager. Location updates and setHidePassedBy feed updateVisibility, which hides
 * markers already passed. Clicks go through selectMarker and the hit-test dispatcher, while
 * selectOilInfo selects a marker by POI id through markersByPoiId. Scale, view level and
 * visibility setters act only when the value actually changes.
 */
package com.skt.tmap.navirenderer.route;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import navigation.flatinfo.EVStationInfo;
import navigation.flatinfo.GasStationInfo;
import navigation.flatinfo.RouteData;

import com.skt.tmap.navirenderer.Component;
import com.skt.tmap.navirenderer.MarkerClick;
import com.skt.tmap.navirenderer.NaviContext;
import com.skt.tmap.navirenderer.location.MeterMatchedLocation;
import com.skt.tmap.navirenderer.popup.OilInfoPopupRenderer4;
import com.skt.tmap.navirenderer.popup.PopupMarkerFactory;
import com.skt.tmap.navirenderer.theme.ObjectStyle;
import com.skt.tmap.navirenderer.util.StringUtil;
import com.skt.tmap.navirenderer.util.Vector2;
import com.skt.tmap.vsm.config.ConfigurationData;
import com.skt.tmap.vsm.internal.MeterPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;
import com.skt.tmap.vsm.map.marker.VSMMarkerPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GasStationRenderer extends Component {
	/**
	 * Pairs a popup with its route vertex index and link id; ordering by index lets the marker
	 * list be sorted and then binary-searched in updateVisibility.
	 */
	public static class MarkerEntry implements Comparable<MarkerEntry> {
		final VSMMarkerPopup popup;
		final MeterPoint point;
		final int index, linkId;
		GasStationRenderer renderer;
		final NaviContext context;

		public MarkerEntry(NaviContext context, GasStationRenderer renderer, VSMMarkerPopup popup, MeterPoint point, int index, int linkId) {
			this.context = context;
			this.renderer = renderer;
			this.popup = popup;
			this.index = index;
			this.point = point;
			this.linkId = linkId;
		}

		@Override
		public int compareTo(MarkerEntry o) {
			// Entries sharing a vertex index compare equal, so a binary search may land on any one
			// of them, which is why updateVisibility walks forward afterwards.
			return (index - o.index);
		}
	}

	public static class GasStationMarker extends MarkerEntry implements MarkerClick {
		final GasStationInfo gasStation;

		public GasStationMarker(NaviContext context, GasStationRenderer renderer, VSMMarkerPopup popup, MeterPoint point, int index, int linkId, GasStationInfo gasStation) {
			super(context, renderer, popup, point, index, linkId);
			this.gasStation = gasStation;
		}

		@Override
		public void onCalloutClick(VSMMarkerBase marker, MeterPoint clickPoint) {
		}

		/**
		 * Selects the marker first so its clicked bitmap is shown, then passes the EUC-KR decoded
		 * name, POI id and meter coordinates to the dispatcher; the first ClickResult argument is
		 * always true.
		 */
		@Override
		public ClickResult onClick(VSMMarkerBase marker, MeterPoint clickPoint) {
			renderer.selectMarker(marker);
			boolean consumed = false;
			String gasStationName = StringUtil.byteBufferToEucKrString(gasStation.nameAsByteBuffer());
			consumed = context.getHitTestDispatcher().dispatchOilInfoCallback(gasStationName, (int) gasStation.poiId(), point.getX(), point.getY());
			return new ClickResult(true, consumed);
		}
	}

	public static class EvStationMarker extends MarkerEntry implements MarkerClick {
		final EVStationInfo evStation;
		public EvStationMarker(NaviContext context, GasStationRenderer renderer, VSMMarkerPopup popup, MeterPoint point, int index, int linkId, EVStationInfo evStation) {
			super(context, renderer, popup, point, index, linkId);
			this.evStation = evStation;
		}

		@Override
		public void onCalloutClick(VSMMarkerBase marker, MeterPoint clickPoint) {
		}

		@Override
		public ClickResult onClick(VSMMarkerBase marker, MeterPoint clickPoint) {
			renderer.selectMarker(marker);
			boolean consumed = false;
			String evStationName = StringUtil.byteBufferToEucKrString(evStation.nameAsByteBuffer());
			consumed = context.getHitTestDispatcher().dispatchOilInfoCallback(evStationName, evStation.poiId(), point.getX(), point.getY());
			return new ClickResult(true, consumed);
		}
	}

	/**
	 * Kept sorted by vertex index after each refresh; the visibility loops rely on this order.
	 */
	private List<MarkerEntry> markers = new ArrayList<MarkerEntry>();
	/**
	 * EV and gas ids share one map, so an EV station and a gas station with the same id keep only
	 * the entry put last.
	 */
	private HashMap<Long, MarkerEntry> markersByPoiId = new HashMap<Long, MarkerEntry>();
	/**
	 * Gas-station POI ids allowed to show; EV stations are not filtered by this set.
	 */
	private Set<Integer> poiIds = new HashSet<Integer>();
	private RouteLineData routeLineData;
	private boolean visible;
	private int mode;
	private float scale = 1;
	// 선택된 POI ID
	private int selectedPoiId = 0;
	private boolean hidePassedBy;
	private int viewLevel = 0;
	private int maxViewLevel = 23;
	private MeterMatchedLocation lastLocation;
	private VSMMarkerBase selectedMarker = null;

	public GasStationRenderer(NaviContext naviContext) {
		super(naviContext);
	}

	@Override
	public void onThemeChanged(ObjectStyle style) {
		this.setScale(style.getGasStation().getDispScale());
	}

	/**
	 * Bails out before creating anything when hidden, when no route is set, or when a needed image
	 * or font is missing; in mode 3 an empty id set does not stop the build.
	 */
	private void refreshMarkers() {
		if (!visible)
			return;
		if (routeLineData == null)
			return;

		if (poiIds.isEmpty() && mode != 3)
			return;

		final MarkerImage image = getResourceManager().getImage("OIL_INFO_IMAGE", "OILINFOTEX_4");

		if (image == null) {
			return;
		}

		final Typeface typeface = getResourceManager().getRobotoFont();

		if (typeface == null) {
			return;
		}

		final RouteData routeData = routeLineData.getRouteData();

		final int evStationCount = routeData.evStationListLength();

		for (int i = 0; i < evStationCount; ++i) {
			final EVStationInfo evStation = routeData.evStationList(i);
			if (evStation == null)
				continue;
			OilInfoPopupRenderer4 popupRenderer = new OilInfoPopupRenderer4(typeface, image.mBitmap, evStation, mode, false, mNaviContext.getViewSetting().getDensityDpi());
			final Bitmap bitmap = popupRenderer.makeNonClickedBitmap();
			if (bitmap == null) {
				continue;
			}

			final VSMMarkerPopup popup = PopupMarkerFactory.createOilPopupMarker(popupRenderer, bitmap);

			// Selection moves the popup 2.0 lower in show priority and swaps in the clicked bitmap
			// at 1.1 scale; deselection reverses both, so the net priority change is zero.
			popup.setSelectionChangedListener(new VSMMarkerBase.OnSelectionChangedListener() {

				@Override
				public void OnSelectionChanged(boolean isSelected) {
					float showPriority = popup.getShowPriority();

					if (isSelected) {
						popup.setShowPriority(popup.getShowPriority() - 2.0f);

						final Bitmap bitmap = popupRenderer.makeClickedBitmap();
						if (bitmap == null)
							return;
						final MarkerImage image = MarkerImage.fromBitmap(bitmap);
						popup.setViewImage(image);

						popup.setScale(1.1f);
					} else {
						popup.setShowPriority(popup.getShowPriority() + 2.0f);

						final Bitmap bitmap = popupRenderer.makeNonClickedBitmap();
						if (bitmap == null)
							return;
						final MarkerImage image = MarkerImage.fromBitmap(bitmap);
						popup.setViewImage(image);

						popup.setScale(1.0f);
					}
				}
			});

			final EVStationInfo evStationInfo = evStation;

			final int index = evStationInfo.vertexIndex();
			// The link id is compared in updateVisibility to handle several markers on the link
			// the vehicle is on.
			final int linkId = routeLineData.searchLink(index);
			// Relies on the factory having already set a view image; otherwise applyScale leaves
			// the size unchanged.
			applyScale(popup);
			applyViewLevel(popup);

			final EvStationMarker markerEntry = new EvStationMarker(getNaviContext(), this, popup, MeterPoint.fromLonLat(evStationInfo.lonLat().longitude(), evStationInfo.lonLat().latitude()), index, linkId, evStationInfo);

			popup.setTag(markerEntry);
			markers.add(markerEntry);
			markersByPoiId.put((long)evStation.poiId(), markerEntry);
		}

		final int gasStationCount = routeData.gasStationListLength();

		for (int i = 0; i < gasStationCount; ++i) {
			final GasStationInfo gasStation = routeData.gasStationList(i);

			if (gasStation == null)
				continue;

			// Mode 3 builds EV stations only.
			if (mode == 3) {
				continue;
			}

			// Narrowed to int to match the poiIds set and selectedPoiId.
			final int poiId = (int) gasStation.poiId();

			if (!poiIds.contains(poiId))
				continue;

			OilInfoPopupRenderer4 popupRenderer = new OilInfoPopupRenderer4(typeface, image.mBitmap, gasStation, poiId == selectedPoiId, mode, false, mNaviContext.getViewSetting().getDensityDpi());
			final Bitmap bitmap = popupRenderer.makeNonClickedBitmap();
			if (bitmap == null) {
				continue;
			}

			final VSMMarkerPopup popup = PopupMarkerFactory.createOilPopupMarker(popupRenderer, bitmap);

			popup.setSelectionChangedListener(new VSMMarkerBase.OnSelectionChangedListener() {

				@Override
				public void OnSelectionChanged(boolean isSelected) {
					if (isSelected) {
						popup.setShowPriority(popup.getShowPriority() - 2.0f);

						final Bitmap bitmap = popupRenderer.makeClickedBitmap();
						if (bitmap == null)
							return;
						final MarkerImage image = MarkerImage.fromBitmap(bitmap);
						popup.setViewImage(image);

						popup.setScale(1.1f);
					} else {
						popup.setShowPriority(popup.getShowPriority() + 2.0f);

						final Bitmap bitmap = popupRenderer.makeNonClickedBitmap();
						if (bitmap == null)
							return;
						final MarkerImage image = MarkerImage.fromBitmap(bitmap);
						popup.setViewImage(image);

						popup.setScale(1.0f);
					}
				}
			});

			final GasStationInfo gasStationInfo = gasStation;

			final int index = gasStationInfo.vertexIndex();
			final int linkId = routeLineData.searchLink(index);
			applyScale(popup);
			applyViewLevel(popup);

			final GasStationMarker markerEntry = new GasStationMarker(getNaviContext(), this, popup, MeterPoint.fromLonLat(gasStationInfo.lonLat().longitude(), gasStationInfo.lonLat().latitude()), index, linkId, gasStationInfo);

			popup.setTag(markerEntry);
			markers.add(markerEntry);
			markersByPoiId.put(gasStation.poiId(), markerEntry);
		}

		// Sorting must happen before updateVisibility, which binary-searches this list.
		Collections.sort(markers);

		// Visibility is set before the markers are added, so passed stations are registered
		// already hidden.
		updateVisibility();

		// Adds 0.01 per sorted position, e.g. the third marker gets +0.02, so stations further
		// along the route differ slightly in priority.
		for (int i = markers.size() - 1; i >= 0; --i) {
			final VSMMarkerBase popup = markers.get(i).popup;
			popup.setShowPriority(popup.getShowPriority() + i * 0.01f);
			getNaviContext().getMarkerManager().addMarker(popup);
		}
	}

	/**
	 * Unlike clear, keeps the route, id set, mode and selected id, so the same markers can be
	 * rebuilt after a config or visibility change.
	 */
	private void rebuildMarkers() {
		for (MarkerEntry entry : markers) {
			getNaviContext().getMarkerManager().removeMarker(entry.popup);
			entry.popup.setTag(null);
		}
		markers.clear();
		markersByPoiId.clear();
		selectedMarker = null;
		refreshMarkers();
	}

	/**
	 * Finds the last marker already passed; everything at or before it is hidden and everything
	 * after is shown.
	 */
	private void updateVisibility() {
		if (markers.isEmpty())
			return;

		final int max = markers.size();
		int index = -1;

		// Without hiding, or when the location is off this route, index stays -1 and all markers
		// are shown.
		if (hidePassedBy && isLocationOnRoute(lastLocation)) {
			final int nodeIndex = lastLocation.getIndex();
			final int linkId = routeLineData.searchLink(nodeIndex);
			// A probe entry carrying only the vertex index is enough, since compareTo reads
			// nothing else.
			index = Collections.binarySearch(markers, new MarkerEntry(null, null, null, null, nodeIndex, 0));

			if (index >= 0) {
				// On an exact hit, moves to the last marker on that same vertex.
				while (index + 1 < max && markers.get(index + 1).index == nodeIndex)
					++index;
			} else {
				// Converts the insertion point to the last marker before the vehicle, e.g. indices
				// [5,10,20] with node 12 give -3, then 1, so the marker at 10 counts as passed; a
				// node before every marker gives -1.
				index = -index - 2;
			}

			// 같은 링크의 같은 vertex 마커 중 진행 방향 뒤쪽에 있는 마커는 지나친 것으로 처리
			if (index + 1 < max && markers.get(index + 1).linkId == linkId) {
				final int pointIndex = markers.get(index + 1).index;
				final float bearing = lastLocation.getBearing();
				// Unit heading vector with 0 degrees pointing north: x is east via sine, y is
				// north via cosine.
				final Vector2 vLocationToMarker = new Vector2(Math.sin(Math.toRadians(bearing)), Math.cos(Math.toRadians(bearing)));
				final Vector2 vNodeLocation = new Vector2(lastLocation.getMeterPoint().getX(), lastLocation.getMeterPoint().getY());

				while (true) {
					final MeterPoint popupPosition = markers.get(index + 1).point;
					final Vector2 vNodeToMarker = new Vector2(popupPosition.getX(), popupPosition.getY()).minus(vNodeLocation);

					// A negative dot product puts the marker behind the vehicle along its heading,
					// so it counts as passed.
					if (!(vLocationToMarker.dot(vNodeToMarker) < 0.0))
						break;
					++index;

					// Only markers sharing the first checked vertex index are tested this way.
					if (index + 1 >= max || markers.get(index + 1).index != pointIndex)
						break;
				}
			}
		}

		// Hides backwards and stops at the first already hidden popup, since hidden markers form a
		// prefix of the sorted list.
		for (int i = index; i >= 0; --i) {
			final VSMMarkerBase popup = markers.get(i).popup;
			if (!popup.isVisible())
				break;
			popup.setVisible(false);
		}

		// Shows forwards and stops at the first already visible popup, since visible markers form
		// the remaining suffix.
		for (int i = index + 1; i < max; ++i) {
			final VSMMarkerBase popup = markers.get(i).popup;
			if (popup.isVisible())
				break;
			popup.setVisible(true);
		}
	}

	/**
	 * Also drops the route and id set, so no markers come back until setDrawGasStationInfo is
	 * called again.
	 */
	public synchronized void clear() {
		for (MarkerEntry entry : markers) {
			getNaviContext().getMarkerManager().removeMarker(entry.popup);
			entry.popup.setTag(null);
		}
		markers.clear();
		markersByPoiId.clear();
		selectedMarker = null;
		routeLineData = null;
		poiIds.clear();
	}

	public boolean isSelectedOilInfo(int poiId) {
		MarkerEntry entry = markersByPoiId.get((long) poiId);
		if (entry != null) {
			return entry.popup.isSelected();
		}

		return false;
	}

	// marker click event로 선택된 marker로 선택 마커 변경
	public void selectMarker(VSMMarkerBase marker) {
		// 기존 선택된 마커와 현재 선택된 마커가 다를시 기존 마커선택 해제
		if (selectedMarker != null && selectedMarker.equals(marker) == false) {
			selectedMarker.setClicked(false);
		}

		// Passing null deselects the previous marker and leaves nothing tracked.
		selectedMarker = marker;

		if (selectedMarker != null) {
			selectedMarker.setClicked(true);
		}
	}

	/**
	 * Keeps selectedMarker consistent with a POI-id request; an unknown id changes nothing.
	 */
	public void selectOilInfo(int poiId, boolean selected) {
		MarkerEntry entry = markersByPoiId.get((long) poiId);
		if (entry != null) {
			if (selected) {
				if (selectedMarker != entry.popup) {
					if (selectedMarker != null)
						selectedMarker.setClicked(false);
				}
				selectedMarker = entry.popup;
			} else {
				if (selectedMarker != null && selectedMarker == entry.popup) {
					selectedMarker = null;
				}
			}
			// Applied even when the popup is already in that state.
			entry.popup.setClicked(selected);
		}
	}

	private void applyScale(VSMMarkerPopup popup) {
		MarkerImage markerImage = popup.getViewImage();
		if (markerImage != null) {
			final Bitmap bitmap = markerImage.mBitmap;
			if (bitmap != null) {
				// Converts bitmap pixels to density-independent size, e.g. a 300 px wide bitmap at
				// density 480 with scale 1.2 gives 300 × 160/480 × 1.2 = 120.
				final float pixelScale = (float) DisplayMetrics.DENSITY_DEFAULT / bitmap.getDensity();
				popup.setViewSize(bitmap.getWidth() * pixelScale * scale, bitmap.getHeight() * pixelScale * scale);
			}
		}
	}
	
	private void applyViewLevel(VSMMarkerPopup popup) {
		popup.setViewLevel(viewLevel, maxViewLevel);
	}

	@Override
	public synchronized void onConfigurationDataChanged(ConfigurationData data) {
		rebuildMarkers();
	}

	public synchronized void onDestroy() {
		this.clear();
	}

	/**
	 * The location is stored even when off route; updateVisibility checks it against the current
	 * route.
	 */
	public synchronized void onLocationChanged(MeterMatchedLocation location) {
		this.lastLocation = location;
		this.updateVisibility();
	}

	@Override
	public void onThemeUpdated(ObjectStyle styleData, int nThemeResourceCode) {
		// Only a style for the active theme id is applied.
		if (mNaviContext.getObjectStyle().getThemeId() == styleData.getThemeId()) {
			onThemeChanged(styleData);
		}
	}

	private boolean isLocationOnRoute(MeterMatchedLocation location) {
		if ((location == null) || (routeLineData == null)) {
			return false;
		}
		// An index of -1 means the location is not matched to a route vertex.
		if ((location.getRouteId() != routeLineData.getRouteId()) || (location.getIndex() == -1)) {
			return false;
		}
		return true;
	}

	public synchronized void setDrawGasStationInfo(RouteLineData lineData, int[] ids, int selectedId, int mode) {

		// Clearing first removes every old marker and the old id set before the new ones are
		// stored.
		clear();
		this.routeLineData = lineData;
		this.selectedPoiId = selectedId;
		this.mode = mode;

		// Ids are ignored in mode 3 because gas stations are skipped there.
		if (mode != 3 && ids != null) {
			for (int id : ids)
				poiIds.add(id);
		}

		refreshMarkers();
	}

	public synchronized void setHidePassedBy(boolean hidePassedBy) {
		if (this.hidePassedBy != hidePassedBy) {
			this.hidePassedBy = hidePassedBy;
			updateVisibility();
		}
	}

	/**
	 * Only resizes existing popups; nothing is rebuilt.
	 */
	public synchronized void setScale(float scale) {
		if (this.scale != scale) {
			this.scale = scale;
			for (MarkerEntry entry : markers)
				applyScale(entry.popup);
		}
	}

	public synchronized void setViewLevel(int viewLevel, int maxViewLevel) {
		if (this.viewLevel != viewLevel || this.maxViewLevel != maxViewLevel) {
			this.viewLevel = viewLevel;
			this.maxViewLevel = maxViewLevel;
			for (MarkerEntry entry : markers)
				applyViewLevel(entry.popup);
		}
	}

	/**
	 * Any change rebuilds, which removes markers when hiding and recreates them when showing.
	 */
	public synchronized void setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			rebuildMarkers();
		}
	}

	// marker click event로 선택된 marker가 있을 경우, 현재 선택된 마커 선택해제
	public void unselectAllMarkers() {
		// Only unclicks popups; the selectedMarker field keeps its value.
		for (int i = markers.size() - 1; i >= 0; --i) {
			final VSMMarkerBase popup = markers.get(i).popup;
			popup.setClicked(false);
		}
	}
}
