/*
 * Places one map marker per usable accident entry of the current route data, and wires each marker
 * to a click handler that reports the accident to the hit-test dispatcher. update swaps in new
 * route data and rebuilds the markers. onConfigurationDataChanged drops the cached big-icon paths
 * and rebuilds. onDestroy removes everything. refreshMarkers always removes the previous markers
 * first, so the list field holds exactly the markers this renderer has added to the shared marker
 * manager. Icon paths are resolved lazily, once per configuration, and indexed by accident code.
 */
package com.skt.tmap.navirenderer.accident;

import navigation.flatinfo.AccidentInfo;
import navigation.flatinfo.LonLat;
import navigation.flatinfo.RouteData;

import com.skt.tmap.navirenderer.Component;
import com.skt.tmap.navirenderer.MarkerClick;
import com.skt.tmap.navirenderer.MarkerConstants;
import com.skt.tmap.navirenderer.NaviContext;
import com.skt.tmap.navirenderer.resource.ResourceConstants;
import com.skt.tmap.navirenderer.util.StringUtil;
import com.skt.tmap.vsm.config.ConfigurationData;
import com.skt.tmap.vsm.config.ResourceItem;
import com.skt.tmap.vsm.config.ResourcePackage;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.internal.MeterPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;
import com.skt.tmap.vsm.map.marker.VSMMarkerManager;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

import java.util.ArrayList;

public class AccidentRenderer extends Component {
    /**
     * Markers currently registered with the marker manager by this renderer; refreshMarkers and
     * onDestroy empty it after removing each one.
     */
    private ArrayList<VSMMarkerPoint> markers = new ArrayList<>();

    private RouteData accidentData;
    /**
     * Full paths of the big accident icons, parallel to ResourceConstants.ACCIDENT_INFO_BIG_ICONS;
     * null until first needed and again after a configuration change.
     */
    private String[] iconPaths;

    public AccidentRenderer(NaviContext naviContext) {
        super(naviContext);
    }

    private void loadIconPaths() {
        // Entries stay null when the resource package or a single item is missing, so a click
        // handler may receive a null icon path.
        if (iconPaths == null) {
            iconPaths = new String[ResourceConstants.ACCIDENT_INFO_BIG_ICONS.length];
            ResourcePackage pack = getNaviContext().getConfigurationData().getResourcePackage("NOTICE_INFO_ICON_BIG");
            if (pack != null) {
                for (int i = 0; i < ResourceConstants.ACCIDENT_INFO_BIG_ICONS.length; i++) {
                    ResourceItem item = pack.getItem(ResourceConstants.ACCIDENT_INFO_BIG_ICONS[i]);
                    if (item != null) {
                        iconPaths[i] = item.fullPath();
                    }
                }
            }
        }
    }

    private void refreshMarkers() {
        VSMMarkerManager markerManager = getNaviContext().getMarkerManager();

        // Clearing the tag drops the marker's reference to its click handler before the marker is
        // removed.
        for (VSMMarkerPoint i : markers) {
            i.setTag(null);
            markerManager.removeMarker(i);
        }
        markers.clear();

        // With no data the renderer ends with no markers, so passing null to update clears the
        // accidents from the map.
        if (accidentData == null) {
            return;
        }

        loadIconPaths();

        int vertexCount = accidentData.vertexListLength();
        int accidentInfoCount = accidentData.accidentInfoListLength();

        for (int i = 0; i < accidentInfoCount; ++i) {
            AccidentInfo accidentInfo = accidentData.accidentInfoList(i);

            if (accidentInfo == null) continue;

            int code = accidentInfo.code();

            if (!AccidentUtil.isValidAccidentInfo(code)) continue;

            int vertexIndex = accidentInfo.vertexIndex();
            // Entries whose vertex index falls outside the route's vertex list are skipped rather
            // than clamped.
            if (vertexIndex < 0 || vertexIndex >= vertexCount) continue;

            MarkerImage icon = getResourceManager().getImageFromRawImageBundle("NOTICE_INFO_ICON",
                    AccidentUtil.getAccidentInfoResourceCode(code));
            // Accidents without a loaded bitmap are skipped, so no marker is created without an
            // icon.
            if (icon == null || icon.mBitmap == null) continue;

            LonLat vertex = accidentData.vertexList(vertexIndex);

            String markerId = MarkerConstants.getMarkerId("ACCIDENT[%d]@__NaviRender__");
            String accidentText = AccidentUtil.getAccidentInfoText(code);

            VSMMapPoint position = new VSMMapPoint(vertex.longitude(), vertex.latitude());
            // Converts the bitmap to 160-dpi units: a 96x96 bitmap with density 480 gives scale
            // 1/3 and an icon size of 32x32.
            float scale = 160.0f / (float)icon.mBitmap.getDensity();
            VSMMarkerPoint.Builder markerBuilder = new VSMMarkerPoint.Builder(markerId)
                    .renderOrder(7)
                    .animationEnabled(false)
                    .renderType(0)
                    .showPriority(AccidentUtil.getAccidentInfoPriority(code))
                    .position(position)
                    .icon(icon)
                    .iconSize(Math.round(icon.mBitmap.getWidth() * scale), Math.round(icon.mBitmap.getHeight() * scale))
                    .text(accidentText);

            // The click handler gets a sequence number from the static counter, which keeps
            // growing across refreshes and across all renderer instances. It also gets the
            // EUC-KR-decoded description and the marker position converted to meter coordinates.
            VSMMarkerPoint marker = markerBuilder.create();
            // accident codes start at 65, the first entry of the big icon list
            marker.setTag(new AccidentMarkerClick(getNaviContext(), ++markerSequence, accidentText,
                    StringUtil.byteBufferToEucKrString(accidentInfo.descriptionAsByteBuffer()),
                    iconPaths[code - 65],
                    MeterPoint.fromVSMMapPoint(position)));
            markerManager.addMarker(marker);
            markers.add(marker);
        }
    }

    @Override
    public void onConfigurationDataChanged(ConfigurationData newConfigurationData) {
        // Clearing the cache forces loadIconPaths to reread the paths from the new configuration
        // during the rebuild.
        iconPaths = null;
        refreshMarkers();
    }

    public void onDestroy() {
        VSMMarkerManager markerManager = getNaviContext().getMarkerManager();
        for (VSMMarkerPoint i : markers) {
            i.setTag(null);
            markerManager.removeMarker(i);
        }
        markers.clear();
        // After this, a later update with any non-null data counts as a change and rebuilds the
        // markers.
        accidentData = null;
    }

    public void update(RouteData newAccidentData) {
        // Compares by reference, so passing the same RouteData object again does not rebuild, even
        // if its content changed.
        if (accidentData != newAccidentData) {
            accidentData = newAccidentData;
            refreshMarkers();
        }
    }

    /**
     * Click handler stored as a marker's tag; it captures the accident's title, description, icon
     * path and meter position when the marker is built.
     */
    public static class AccidentMarkerClick implements MarkerClick {
        final NaviContext naviContext;
        final int sequence;
        final String title;
        final String description;
        final String iconPath;
        final MeterPoint position;

        public AccidentMarkerClick(NaviContext naviContext, int sequence, String title, String description, String iconPath, MeterPoint position) {
            this.naviContext = naviContext;
            this.sequence = sequence;
            this.title = title;
            this.description = description;
            this.iconPath = iconPath;
            this.position = position;
        }

        @Override
        public void onCalloutClick(VSMMarkerBase marker, MeterPoint position) {
            // Uses the stored position, not the position argument, and passes an empty string in
            // the fifth slot.
            this.naviContext.getHitTestDispatcher().dispatchCalloutPopupTrafficCallback(this.title, this.sequence, this.description, this.iconPath,
                    "", this.position.getX(), this.position.getY());
        }

        @Override
        public ClickResult onClick(VSMMarkerBase marker, MeterPoint position) {
            // The dispatcher's answer becomes the second flag of the result, so it decides whether
            // a callout follows this click.
            boolean showCallout = this.naviContext.getHitTestDispatcher().dispatchTrafficCallback(this.title, this.sequence, this.description, this.iconPath,
                    "", this.position.getX(), this.position.getY());
            return new ClickResult(true, showCallout);
        }
    }

    /**
     * Shared by all instances and pre-incremented, so the first handler created gets sequence 1.
     */
    private static int markerSequence;
}
