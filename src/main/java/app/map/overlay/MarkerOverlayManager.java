/*
 * Keeps app-side lists of map overlays (point markers, animated markers, circles, polygons,
 * polylines, ground overlays and POIs) in step with the engine's VSMMarkerManager: each add or
 * remove call updates both the list and the engine marker whose id comes from the item.
 * Screen-space work is also done here. setRect caches a hit rectangle per point marker, and
 * onClickMarker, showCallOut and setCallOutPosition use those rectangles to pick a marker and
 * float a callout view over the map. A route path is drawn as two polylines plus start, end and
 * pass_N markers, which the rotation and icon methods look up by those fixed ids. Marker animation
 * runs as a self-reposting message loop through WeakHandler, and setClustering hides crowded
 * markers behind generated cluster markers.
 */
package app.map.overlay;

import poi.PoiInfo;
import app.tmap.AssetBitmapLoader;
import com.lantevik.smartapp.R;
import app.tmap.ResourceIds;
import app.tmap.TMapPoint;
import app.tmap.TMapView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;
import com.skt.tmap.vsm.map.marker.VSMMarkerGround;
import com.skt.tmap.vsm.map.marker.VSMMarkerManager;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MarkerOverlayManager {
    public final VSMMarkerManager markerManager;
    public final TMapView mapView;
    public final AssetBitmapLoader assetBitmapLoader;
    public final WeakHandler handler;
    /**
     * Point markers in insertion order. Hit tests scan this list from the end, so later entries
     * win overlaps, and setClustering compares each marker only with the ones after it.
     */
    public final ArrayList<PointMarkerItem> markerItems;
    public final ArrayList<CircleOverlay> circleItems;
    public final ArrayList<PolygonItem> polygonItems;
    public final ArrayList<PolylineItem> polyLineItems;
    /**
     * Holds POI data only. The PointMarkerItems built for POIs in addTMapPOIItem are not stored,
     * so POIs never get hit rects and are picked by distance in onClickPOI instead.
     */
    public final ArrayList<PoiInfo> poiItems;
    /**
     * Cluster markers created by setClustering, kept so that each pass can hide them all before
     * recomputing.
     */
    public final ArrayList<PointMarkerItem> clusterItems;
    public final ArrayList<AnimatedMarkerItem> markerViewItems;
    public final ArrayList<GroundOverlayItem> tmapOverlayItems;
    public final DisplayMetrics displayMetrics;
    public final Context context;
    /**
     * Current route, set by setTMapPath and cleared by removeTMapPath. Its pass point count tells
     * the path methods how many pass_N markers exist.
     */
    public PolylineItem tmapPath;
    /**
     * Marker picked by the last showCallOut hit, or null; setCallOutPosition does nothing while it
     * is null.
     */
    public PointMarkerItem selectedItem;
    public ImageView calloutLeftImageView;
    public ImageView calloutRightImageView;
    public TextView calloutTitleView;
    public TextView calloutSubTitleView;
    public View calloutView;
    /**
     * Null until setClusteringIcon or the first cluster marker creation supplies a bitmap.
     */
    public Bitmap clusteringIcon;
    /**
     * Rotation flags; each rotate method does nothing while its flag is false.
     */
    public boolean enableMarkerRotate;
    public boolean enablePathRotate;
    public boolean enablePOIRotate;

    /**
     * Must run on a thread with a Looper, since WeakHandler uses Handler's no-argument
     * constructor. The fields that initCallout reads (context, mapView, markerManager) are all
     * assigned before it runs at the end.
     */
    public MarkerOverlayManager(Context context, TMapView mapView, VSMMarkerManager markerManager) {
        this.context = context;
        this.markerManager = markerManager;
        this.markerItems = new ArrayList<>();
        this.circleItems = new ArrayList<>();
        this.polygonItems = new ArrayList<>();
        this.polyLineItems = new ArrayList<>();
        this.poiItems = new ArrayList<>();
        this.clusterItems = new ArrayList<>();
        this.markerViewItems = new ArrayList<>();
        this.tmapOverlayItems = new ArrayList<>();
        this.mapView = mapView;
        this.tmapPath = null;
        this.assetBitmapLoader = AssetBitmapLoader.getInstance(context);
        this.clusteringIcon = null;
        this.enableMarkerRotate = false;
        this.enablePOIRotate = false;
        this.enablePathRotate = false;
        this.handler = new WeakHandler(this);
        this.selectedItem = null;

        // The density from these metrics scales the POI tap threshold in onClickPOI.
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mapView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        initCallout();
    }

    /**
     * Adds the item to the list, then to the engine, then looks the engine marker up by the item's
     * id to set render order 5. The lookup expects the engine marker to carry that same id.
     */
    public void addCircle(CircleOverlay item) {
        circleItems.add(item);
        markerManager.addMarker(item.createVSMCircle());
        markerManager.getMarker(item.getId()).setRenderOrder(5);
    }

    public void addMarker(PointMarkerItem item) {
        markerItems.add(item);
        markerManager.addMarker(item.createMarker());
        markerManager.getMarker(item.getId()).setRenderOrder(5);
        // Recomputes hit rectangles for every point marker, so the new one can be tapped right
        // away.
        setRect();
    }

    /**
     * The icon and view variants share markerViewItems, so getMarkerItem2FromID and removeMarker2
     * treat both alike.
     */
    public void addMarker2Icon(AnimatedMarkerItem marker2) {
        markerViewItems.add(marker2);
        markerManager.addMarker(marker2.createMarkerIcon());
        markerManager.getMarker(marker2.getId()).setRenderOrder(5);
    }

    public void addMarker2View(AnimatedMarkerItem marker2) {
        markerViewItems.add(marker2);
        markerManager.addMarker(marker2.createMarkerView());
        markerManager.getMarker(marker2.getId()).setRenderOrder(5);
    }

    public void addPolyLine(PolylineItem item) {
        polyLineItems.add(item);
        // One item yields two engine markers, an outer line and an inner line; removeAllPolyLine
        // and removePolyLine delete them by the item id plus _out and _in. Render order is set
        // only when the engine returns a marker for the id.
        VSMMarkerBase outPolyline = item.createOutVSMPolyLine();
        markerManager.addMarker(outPolyline);
        if (markerManager.getMarker(outPolyline.getId()) != null) {
            markerManager.getMarker(outPolyline.getId()).setRenderOrder(5);
        }
        VSMMarkerBase inPolyline = item.createInVSMPolyLine();
        markerManager.addMarker(inPolyline);
        if (markerManager.getMarker(inPolyline.getId()) != null) {
            markerManager.getMarker(inPolyline.getId()).setRenderOrder(5);
        }
    }

    public void addPolygon(PolygonItem item) {
        polygonItems.add(item);
        markerManager.addMarker(item.createVSMPolygon());
        markerManager.getMarker(item.getId()).setRenderOrder(5);
    }

    public void addTMapOverlay(GroundOverlayItem item) {
        tmapOverlayItems.add(item);
        VSMMarkerGround groundOverlay = item.createMarker();
        markerManager.addMarker(groundOverlay);
        markerManager.getMarker(item.getId()).setRenderOrder(5);
    }

    public void addTMapPOIItem(ArrayList<PoiInfo> poiList) {
        // Each POI's id becomes its marker id, and removeTMapPOIItem and rotatePOI rely on that to
        // find the engine marker.
        poiItems.addAll(poiList);
        for (PoiInfo poiInfo : poiList) {
            PointMarkerItem marker = new PointMarkerItem();
            marker.setId(poiInfo.id);
            marker.setIcon(assetBitmapLoader.getBitmapFromAsset(ResourceIds.poi));
            marker.setTMapPoint(poiInfo.getPOIPoint().getLatitude(), poiInfo.getPOIPoint().getLongitude());

            markerManager.addMarker(marker.createMarker());
            markerManager.getMarker(marker.getId()).setRenderOrder(5);
        }
    }

    /**
     * Starts or stops an animation loop. Setting the flag to false is how a running loop stops,
     * because animateMarker checks it before each frame. When true, the first frame is posted
     * after one animation duration as message what 200, which WeakHandler routes to animateMarker.
     * An unknown id does nothing.
     */
    public void animationMarkerItem2(String id, boolean isAnimation) {
        AnimatedMarkerItem markerItem2 = getMarkerItem2FromID(id);
        if (markerItem2 != null) {
            markerItem2.setAnimation(isAnimation);
            if (isAnimation) {
                Message msg = new Message();
                msg.what = 200;
                Bundle bundle = new Bundle();
                bundle.putParcelable("marker2", markerItem2);
                msg.setData(bundle);

                handler.sendMessageDelayed(msg, markerItem2.getAnimationDuration());
            }
        }
    }

    /**
     * Replaces the stored item with the given one, moves it to the end of markerItems and
     * re-creates its engine marker. The end of the list is what the end-first scans in
     * onClickMarker and showCallOut check first. Nothing changes if no id matches.
     */
    public void bringMarkerToFront(PointMarkerItem marker) {
        for (PointMarkerItem item : markerItems) {
            if (!item.getId().equals(marker.getId())) {
                continue;
            }

            markerManager.removeMarker(item.getId());
            markerItems.remove(item);
            markerItems.add(marker);

            markerManager.addMarker(marker.createMarker());
            // Leaving the loop right after changing markerItems keeps the for-each iterator from
            // running over the changed list.
            break;
        }
    }

    /**
     * Shows the item's current icon frame, advances its frame counter and posts the next frame one
     * duration later. The loop repeats until isAnimation turns false or the engine no longer has a
     * marker for the id.
     */
    public final void animateMarker(Message msg) {
        Bundle bundle = msg.getData();
        AnimatedMarkerItem markerItem2 = bundle.getParcelable("marker2");
        if (markerItem2 != null && markerItem2.isAnimation()) {
            VSMMarkerPoint marker = (VSMMarkerPoint) markerManager.getMarker(markerItem2.getId());
            if (marker != null) {
                marker.setIcon(MarkerImage.fromBitmap(markerItem2.getCurrentIcon()));
                markerItem2.increaseAnimationCount();

                Message msg2 = new Message();
                msg2.what = 200;
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("marker2", markerItem2);
                msg2.setData(bundle2);

                handler.sendMessageDelayed(msg2, markerItem2.getAnimationDuration());
            }
        }
    }

    /**
     * Picks the icon by id: start and end get their own assets, and any other id gets the pass
     * asset. setTMapPath passes pass and then renames the item to pass_N.
     */
    public final PointMarkerItem createPointItem(String id, TMapPoint point) {
        Bitmap bitmap;
        if (id.equals("start")) {
            bitmap = assetBitmapLoader.getBitmapFromAsset(ResourceIds.start);
        } else if (id.equals("end")) {
            bitmap = assetBitmapLoader.getBitmapFromAsset(ResourceIds.end);
        } else {
            bitmap = assetBitmapLoader.getBitmapFromAsset(ResourceIds.pass);
        }

        PointMarkerItem markerItem = new PointMarkerItem();
        markerItem.setId(id);
        markerItem.setIcon(bitmap);
        markerItem.setTMapPoint(point);
        return markerItem;
    }

    /**
     * Inflates the callout layout without attaching it to mapView; showCallOut adds and removes
     * the view itself.
     */
    public final void initCallout() {
        calloutView = LayoutInflater.from(context).inflate(R.layout.layout_callout, mapView, false);
        calloutLeftImageView = calloutView.findViewById(app.res.ResourceIds.calloutLeftImage);
        calloutTitleView = calloutView.findViewById(app.res.ResourceIds.calloutTitleText);
        calloutSubTitleView = calloutView.findViewById(app.res.ResourceIds.calloutSubText);
        calloutRightImageView = calloutView.findViewById(app.res.ResourceIds.calloutRightImage);

        // The callout marker is built from the layout, added, then removed under the same id, so
        // afterwards the engine holds no callout marker.
        VSMMarkerPoint marker = new VSMMarkerPoint.Builder("callout").icon(MarkerImage.fromLayout(calloutView)).create();
        markerManager.addMarker(marker);
        markerManager.removeMarker("callout");
    }

    /**
     * Linear search that returns the first item with the id, or null; the other id getters below
     * work the same way on their own lists.
     */
    public CircleOverlay getCircleFromId(String id) {
        for (CircleOverlay item : circleItems) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public AnimatedMarkerItem getMarkerItem2FromID(String id) {
        for (AnimatedMarkerItem item : markerViewItems) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so any change the caller makes affects this manager.
     */
    public ArrayList<AnimatedMarkerItem> getAllMarkerItem2() {
        return markerViewItems;
    }

    public PointMarkerItem getMarkerItemFromId(String id) {
        for (PointMarkerItem item : markerItems) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public PolylineItem getPolyLineFromId(String id) {
        for (PolylineItem item : polyLineItems) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public PolygonItem getPolygonFromId(String id) {
        for (PolygonItem item : polygonItems) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Hit test against the rects from setRect. It returns an empty list when clustering is on or
     * there are no markers; otherwise it returns at most one item, the last one in markerItems
     * whose rect holds the tap. The local list shadows the field, hence this.markerItems.
     */
    public ArrayList<PointMarkerItem> onClickMarker(PointF screenPoint) {
        int x = (int) screenPoint.x;
        int y = (int) screenPoint.y;

        PointMarkerItem item;
        ArrayList<PointMarkerItem> markerItems = new ArrayList<>();

        if (this.markerItems.size() > 0 && !mapView.getEnableClustering()) {
            for (int i = this.markerItems.size() - 1; i > -1; --i) {
                item = this.markerItems.get(i);
                // A null rect means the marker was not below and right of the screen origin when
                // setRect last ran, so it can't be hit.
                if (item.getRect() != null && item.getRect().contains(x, y)) {
                    markerItems.add(item);
                    break;
                }
            }
        }
        return markerItems;
    }

    public ArrayList<PoiInfo> onClickPOI(PointF screenPoint) {
        ArrayList<PoiInfo> poiList = new ArrayList<>();

        // Tap tolerance of 15 dp converted to pixels, so density 2 gives 30 px. It is compared per
        // axis, which makes the hit area a square, not a circle.
        final float MAX_THRESHOLD = 15.0f * this.displayMetrics.density;
        float fThreshold = MAX_THRESHOLD;

        int x = (int)screenPoint.x;
        int y = (int)screenPoint.y;

        // Each hit narrows the threshold to its own distance, so later POIs must be at least as close
        for (int i = 0; i < poiItems.size(); ++i) {
            PoiInfo poi = poiItems.get(i);

            int poiX = this.mapView.getMapXForPoint(poi.getPOIPoint().getLatitude(), poi.getPOIPoint().getLongitude());
            int poiY = this.mapView.getMapYForPoint(poi.getPOIPoint().getLatitude(), poi.getPOIPoint().getLongitude());

            float dx = poiX - x;
            if (Math.abs(dx) > fThreshold) {
                continue;
            }

            float dy = poiY - y;
            if (Math.abs(dy) > fThreshold) {
                continue;
            }

            // Example with a 30 px limit: POI A at dx 20, dy 5 is added and the limit drops to 20.
            // B at distance 25 is skipped. C at distance 10 is added. The result [A, C] ends with
            // the closest POI.
            fThreshold = Math.max(Math.abs(dx), Math.abs(dy));
            poiList.add(poi);
        }
        return poiList;
    }

    /**
     * Engine markers are removed by each item's id before the list is cleared; the other removeAll
     * methods follow the same order.
     */
    public void removeAllCircle() {
        for (CircleOverlay circle : circleItems) {
            markerManager.removeMarker(circle.getId());
        }
        circleItems.clear();
    }

    public void removeAllMarkerItem() {
        for (PointMarkerItem item : markerItems) {
            markerManager.removeMarker(item.getId());
        }
        markerItems.clear();
    }

    public void removeAllMarkerItem2() {
        for (AnimatedMarkerItem item : markerViewItems) {
            markerManager.removeMarker(item.getId());
        }
        markerViewItems.clear();
    }

    public void removeAllPOIItem() {
        for (PoiInfo item : poiItems) {
            markerManager.removeMarker(item.id);
        }
        poiItems.clear();
    }

    public void removeAllPolyLine() {
        for (PolylineItem item : polyLineItems) {
            String sInID = item.getId() + "_in";
            String sOutID = item.getId() + "_out";
            markerManager.removeMarker(sInID);
            markerManager.removeMarker(sOutID);
        }
        polyLineItems.clear();
    }

    public void removeAllPolygon() {
        for (PolygonItem item : polygonItems) {
            markerManager.removeMarker(item.getId());
        }
        polygonItems.clear();
    }

    public void removeAllTMapOverlay() {
        for (GroundOverlayItem goi : tmapOverlayItems) {
            markerManager.removeMarker(goi.getId());
        }
        tmapOverlayItems.clear();
    }

    /**
     * Drops the first matching list entry and breaks at once so the for-each does not continue
     * over the changed list. It then removes the engine marker by id, even if no entry matched.
     */
    public void removeCircle(String id) {
        for (CircleOverlay item : circleItems) {
            if (item.getId().equals(id)) {
                circleItems.remove(item);
                break;
            }
        }
        markerManager.removeMarker(id);
    }

    public void removeMarker(String id) {
        for (PointMarkerItem item : markerItems) {
            if (item.getId().equals(id)) {
                markerItems.remove(item);
                break;
            }
        }
        markerManager.removeMarker(id);
    }

    public void removeMarker2(String id) {
        for (AnimatedMarkerItem item : markerViewItems) {
            if (item.getId().equals(id)) {
                markerViewItems.remove(item);
                break;
            }
        }
        markerManager.removeMarker(id);
    }

    /**
     * Unlike the single-marker removals, the engine ids here are the item id with _in and _out
     * appended, matching the two polylines added by addPolyLine.
     */
    public void removePolyLine(String id) {
        String sInID = id + "_in";
        String sOutID = id + "_out";
        markerManager.removeMarker(sInID);
        markerManager.removeMarker(sOutID);

        for (PolylineItem item : polyLineItems) {
            if (item.getId().equals(id)) {
                polyLineItems.remove(item);
                break;
            }
        }
    }

    public void removePolygon(String id) {
        markerManager.removeMarker(id);
        for (PolygonItem item : polygonItems) {
            if (item.getId().equals(id)) {
                polygonItems.remove(item);
                break;
            }
        }
    }

    public void removeTMapOverlay(String id) {
        markerManager.removeMarker(id);
        for (GroundOverlayItem item : tmapOverlayItems) {
            if (item.getId().equals(id)) {
                tmapOverlayItems.remove(item);
                break;
            }
        }
    }

    /**
     * POIs are matched on their id field, the same id that addTMapPOIItem gave their markers.
     */
    public void removeTMapPOIItem(String id) {
        markerManager.removeMarker(id);
        for (PoiInfo item : poiItems) {
            if (item.id.equals(id)) {
                poiItems.remove(item);
                break;
            }
        }
    }

    /**
     * The path's engine markers are removed here, and its start, end and pass items also leave
     * markerItems; tmapPath is set to null at the end.
     */
    public void removeTMapPath() {
        if (tmapPath != null) {
            markerManager.removeMarker(tmapPath.getId() + "_in");
            markerManager.removeMarker(tmapPath.getId() + "_out");
            removeMarker("start");
            removeMarker("end");

            // Loops over the current path's pass point count, so it removes pass_0 up to the last
            // pass marker that setTMapPath created from the same list.
            for (int i = 0; i < tmapPath.getPassPointList().size(); ++i) {
                removeMarker("pass_" + i);
            }
            tmapPath = null;
        }
    }

    /**
     * Applies the angle to each point marker's engine marker. Every item must have a
     * VSMMarkerPoint in the engine under its id, since the looked-up marker is cast and used
     * directly.
     */
    public void rotateMarker(float angle) {
        if (enableMarkerRotate) {
            for (PointMarkerItem item : markerItems) {
                VSMMarkerPoint marker = (VSMMarkerPoint) markerManager.getMarker(item.getId());
                marker.setRotation(angle);
            }
        }
    }

    /**
     * Same as rotateMarker, but keyed by POI ids.
     */
    public void rotatePOI(float angle) {
        if (enablePOIRotate) {
            for (PoiInfo item : poiItems) {
                VSMMarkerPoint marker = (VSMMarkerPoint) markerManager.getMarker(item.id);
                marker.setRotation(angle);
            }
        }
    }

    /**
     * Rotates only the path's start, end and pass_N markers; the polylines keep their angle.
     */
    public void rotatePath(float angle) {
        if (enablePathRotate && tmapPath != null) {
            VSMMarkerPoint start = (VSMMarkerPoint) markerManager.getMarker("start");
            start.setRotation(angle);

            VSMMarkerPoint end = (VSMMarkerPoint) markerManager.getMarker("end");
            end.setRotation(angle);

            for (int i = 0; i < tmapPath.getPassPointList().size(); ++i) {
                VSMMarkerPoint pass = (VSMMarkerPoint) markerManager.getMarker("pass_" + i);
                pass.setRotation(angle);
            }
        }
    }

    /**
     * Rebuilds all point markers in the engine so the given one comes first in both the list and
     * the engine add order. Engine markers are removed by the old ids before the list changes, the
     * matching item is dropped, the given marker goes to index 0, and everything is added back in
     * list order. If no id matches, the marker is still inserted, so the list grows by one.
     */
    public void sendMarkerToBack(PointMarkerItem marker) {
        for (PointMarkerItem item : markerItems) {
            markerManager.removeMarker(item.getId());
        }

        for (PointMarkerItem item : markerItems) {
            if (item.getId().equals(marker.getId())) {
                markerItems.remove(item);
                break;
            }
        }
        markerItems.add(0, marker);
        for (PointMarkerItem item : markerItems) {
            markerManager.addMarker(item.createMarker());
        }
    }

    /**
     * Places the callout centred above the selected marker. Example: marker at (300, 500), callout
     * 200x80, icon 60 px tall gives x = 300 - 100 = 200 and y = 500 - 80 - 30 = 390. A coordinate
     * of -1 from the map conversion removes the callout instead.
     */
    public void setCallOutPosition() {
        if (selectedItem != null) {
            int x = mapView.getMapXForPoint(selectedItem.getTMapPoint().getLatitude(), selectedItem.getTMapPoint().getLongitude());
            int y = mapView.getMapYForPoint(selectedItem.getTMapPoint().getLatitude(), selectedItem.getTMapPoint().getLongitude());
            if (x != -1 && y != -1) {
                // Width and height come from the view's last layout pass.
                int halfWidth = calloutView.getWidth() / 2;
                int height = calloutView.getHeight();
                int halfMarkerHeight = selectedItem.getIcon().getHeight() / 2;
                calloutView.setX((float) (x - halfWidth));
                calloutView.setY((float) (y - height - halfMarkerHeight));
            } else {
                mapView.removeView(calloutView);
            }
        }
    }

    /**
     * Runs only when the map has clustering on. Every cluster marker is hidden first. Then each
     * visible item that allows clustering is checked against the markers after it. If one lies
     * within PIXEL_COUNT pixels on both axes, the item is hidden, so a group collapses onto its
     * last member.
     */
    public void setClustering() {
        if (mapView.getEnableClustering()) {
            boolean isExistNear = false;
            int index = -1;

            for (PointMarkerItem item : clusterItems) {
                markerManager.getMarker(item.getId()).setVisible(false);
            }

            // A marker lying close to a later marker is hidden; where such a chain ends, a cluster marker is shown
            for (int i = 0; i < markerItems.size(); ++i) {
                PointMarkerItem markerItem = markerItems.get(i);
                if (!markerItem.getVisible()) {
                    continue;
                }

                int postX = mapView.getMapXForPoint(markerItem.getTMapPoint().getLatitude(), markerItem.getTMapPoint().getLongitude());
                int postY = mapView.getMapYForPoint(markerItem.getTMapPoint().getLatitude(), markerItem.getTMapPoint().getLongitude());

                if (markerItem.getEnableClustering()) {
                    isExistNear = false;

                    for (int ii = i + 1; ii < markerItems.size(); ++ii) {
                        PointMarkerItem item = markerItems.get(ii);
                        int itemX = mapView.getMapXForPoint(item.getTMapPoint().getLatitude(), item.getTMapPoint().getLongitude());
                        int itemY = mapView.getMapYForPoint(item.getTMapPoint().getLatitude(), item.getTMapPoint().getLongitude());
                        // The box half-size grows with density; density 2 gives (2 + 1) * 10 = 30
                        // px.
                        final int PIXEL_COUNT = (int)((this.mapView.density + 1.0f) * 10.0f);

                        // Candidates with both coordinates at or below zero are skipped as
                        // neighbours.
                        if (itemX <= 0 && itemY <= 0) {
                            continue;
                        }

                        if (postX >= (itemX - PIXEL_COUNT) && postX <= (itemX + PIXEL_COUNT)
                                && postY >= (itemY - PIXEL_COUNT) && postY <= (itemY + PIXEL_COUNT)) {
                            isExistNear = true;
                            index = ii;
                            break;
                        }
                    }

                    // index keeps the last neighbour found by an earlier item. Trace with markers
                    // 0, 1 and 2 where only 0 and 2 are close. Marker 0 finds 2, so index = 2 and
                    // 0 is hidden. Marker 1 finds nothing and index is 2, so 1 is shown. Marker 2
                    // finds nothing and index equals 2, so 2 is hidden and cluster2 is shown at
                    // its point.
                    if (!isExistNear) {
                        if (index == i) {
                            String sClusteringID = "cluster" + i;

                            // A cluster marker is created once per index and reused on later
                            // passes by making it visible again.
                            if (markerManager.getMarker(sClusteringID) == null) {
                                PointMarkerItem targetItem = new PointMarkerItem();
                                targetItem.setId(sClusteringID);

                                if (clusteringIcon == null) {
                                    clusteringIcon = assetBitmapLoader.getBitmapFromAsset(ResourceIds.clustering);
                                }

                                targetItem.setIcon(clusteringIcon);
                                targetItem.setTMapPoint(markerItems.get(i).getTMapPoint());

                                clusterItems.add(targetItem);
                                markerManager.addMarker(targetItem.createMarker());
                                markerManager.getMarker(markerItem.getId()).setVisible(false);
                            } else {
                                markerManager.getMarker(sClusteringID).setVisible(true);
                                markerManager.getMarker(markerItem.getId()).setVisible(false);
                            }
                        } else {
                            markerManager.getMarker(markerItem.getId()).setVisible(true);
                        }
                    } else {
                        markerManager.getMarker(markerItem.getId()).setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Applies to cluster markers created after this call; existing ones keep their icon.
     */
    public void setClusteringIcon(Bitmap bitmap) {
        clusteringIcon = bitmap;
    }

    /**
     * Disabling resets every point marker to rotation 0; enabling changes nothing until
     * rotateMarker is called.
     */
    public void setEnableMarkerRotate(boolean isEnable) {
        enableMarkerRotate = isEnable;

        if (!isEnable) {
            for (PointMarkerItem item : markerItems) {
                VSMMarkerPoint marker = (VSMMarkerPoint) markerManager.getMarker(item.getId());
                marker.setRotation(0);
            }
        }
    }

    public void setEnablePOIRotate(boolean isEnable) {
        enablePOIRotate = isEnable;
        if (!isEnable) {
            for (PoiInfo item : poiItems) {
                VSMMarkerPoint marker = (VSMMarkerPoint) markerManager.getMarker(item.id);
                marker.setRotation(0);
            }
        }
    }

    /**
     * Resets start, end and pass_N to rotation 0, but only when a path is set.
     */
    public void setEnablePathRotate(boolean isEnable) {
        enablePathRotate = isEnable;
        if (!isEnable && tmapPath != null) {
            VSMMarkerPoint marker = (VSMMarkerPoint) markerManager.getMarker("start");
            marker.setRotation(0);

            marker = (VSMMarkerPoint) markerManager.getMarker("end");
            marker.setRotation(0);

            for (int i = 0; i < tmapPath.getPassPointList().size(); ++i) {
                marker = (VSMMarkerPoint) markerManager.getMarker("pass_" + i);
                marker.setRotation(0);
            }
        }
    }

    /**
     * Caches each point marker's screen-space hit rectangle from the current map position. The
     * rects reflect the map as it was when this ran. Markers whose screen x or y is zero or less
     * get a null rect.
     */
    public void setRect() {
        for (int i = 0; i < this.markerItems.size(); ++i) {
            PointMarkerItem item = this.markerItems.get(i);
            int x = this.mapView.getMapXForPoint(item.getTMapPoint().getLatitude(), item.getTMapPoint().getLongitude());
            int y = this.mapView.getMapYForPoint(item.getTMapPoint().getLatitude(), item.getTMapPoint().getLongitude());

            if (x > 0 && y > 0) {
                int width = item.getIcon().getWidth();
                int height = item.getIcon().getHeight();
                // positionX and positionY are anchor fractions of the icon size, and a result of 0
                // falls back to the centre. Example: a 40x60 icon at (100, 200) with anchor 0.5,
                // 1.0 gives left 20, top 60 and rect (80, 140, 120, 200). With anchor 0, 0 it
                // becomes (80, 170, 120, 230).
                int left = (int)((float)width * item.getPositionX());
                int top = (int)((float)height * item.getPositionY());

                if (left == 0) {
                    left = width / 2;
                }
                if (top == 0) {
                    top = height / 2;
                }

                left = x - left;
                top = y - top;
                item.setRect(new Rect(left, top, width + left, height + top));
            } else {
                item.setRect(null);
            }
        }
    }

    /**
     * Draws a route. It adds the two polylines the same way addPolyLine does, but keeps the path
     * in tmapPath rather than polyLineItems. It then adds start at the first line point, end at
     * the last, and pass_0, pass_1 and so on for each pass point. The line point list must not be
     * empty, or get(0) throws.
     */
    public void setTMapPath(PolylineItem line) {
        this.tmapPath = line;

        VSMMarkerBase outPolyLine = line.createOutVSMPolyLine();
        markerManager.addMarker(outPolyLine);

        if (markerManager.getMarker(outPolyLine.getId()) != null) {
            markerManager.getMarker(outPolyLine.getId()).setRenderOrder(5);
        }

        VSMMarkerBase inPolyLine = line.createInVSMPolyLine();
        markerManager.addMarker(inPolyLine);

        if (markerManager.getMarker(inPolyLine.getId()) != null) {
            markerManager.getMarker(inPolyLine.getId()).setRenderOrder(5);
        }

        int i = 0;
        // Each addMarker call reruns setRect over all markers.
        addMarker(createPointItem("start", line.getLinePointList().get(0)));
        addMarker(createPointItem("end", line.getLinePointList().get(line.getLinePointList().size() - 1)));

        for (TMapPoint point : line.getPassPointList()) {
            PointMarkerItem markerItem = createPointItem("pass", point);
            markerItem.setId("pass_" + i);
            addMarker(markerItem);
            ++i;
        }
    }

    /**
     * Swaps only the engine icons; the PointMarkerItems keep their original bitmaps, which setRect
     * and setCallOutPosition still measure. Needs start and end engine markers, as set up by
     * setTMapPath.
     */
    public void setTMapPathIcon(Bitmap begin, Bitmap end) {
        VSMMarkerPoint startMarker = (VSMMarkerPoint) markerManager.getMarker("start");
        startMarker.setIcon(MarkerImage.fromBitmap(begin));

        VSMMarkerPoint endMarker = (VSMMarkerPoint) markerManager.getMarker("end");
        endMarker.setIcon(MarkerImage.fromBitmap(end));
    }

    /**
     * Removing the view first keeps it from being added twice, since each call may add it again.
     */
    public void showCallOut(PointF screenPoint) {
        mapView.removeView(calloutView);

        int x = (int) screenPoint.x;
        int y = (int) screenPoint.y;

        PointMarkerItem item;
        selectedItem = null;

        // Scans from the end so the most recently added overlapping marker wins, as in
        // onClickMarker.
        for (int i = markerItems.size() - 1; i > -1; --i) {
            item = this.markerItems.get(i);
            if (item.getRect() != null && item.getRect().contains(x, y)) {
                selectedItem = item;
                break;
            }
        }

        if (selectedItem != null) {
            if (selectedItem.getCanShowCallout()) {
                calloutTitleView.setText(selectedItem.getCalloutTitle());
                calloutSubTitleView.setText(selectedItem.getCalloutSubTitle());

                if (selectedItem.getCalloutLeftImage() != null) {
                    calloutLeftImageView.setImageBitmap(selectedItem.getCalloutLeftImage());
                    calloutLeftImageView.setVisibility(View.VISIBLE);
                } else {
                    calloutLeftImageView.setVisibility(View.GONE);
                }

                if (selectedItem.getCalloutRightButtonImage() != null) {
                    calloutRightImageView.setImageBitmap(selectedItem.getCalloutRightButtonImage());
                    calloutRightImageView.setVisibility(View.VISIBLE);
                } else {
                    calloutRightImageView.setVisibility(View.GONE);
                }

                // The listener reads selectedItem at click time, so it reports whichever marker is
                // selected at that moment.
                calloutRightImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mapView.callOnCallOutRightButton(selectedItem);
                    }
                });

                mapView.addView(calloutView);
                setCallOutPosition();
            }
            // A hit marker that cannot show a callout stays selected while the callout stays
            // removed.
            return;
        }

        mapView.removeView(calloutView);
        selectedItem = null;
    }

    /**
     * Also sets the icon of every pass_N marker. tmapPath must be set, since its pass point count
     * is read directly.
     */
    public void setTMapPathIcon(Bitmap begin, Bitmap end, Bitmap via) {
        VSMMarkerPoint startMarker = (VSMMarkerPoint) markerManager.getMarker("start");
        startMarker.setIcon(MarkerImage.fromBitmap(begin));

        VSMMarkerPoint endMarker = (VSMMarkerPoint) markerManager.getMarker("end");
        endMarker.setIcon(MarkerImage.fromBitmap(end));

        for (int i = 0; i < tmapPath.getPassPointList().size(); ++i) {
            VSMMarkerPoint via_marker = (VSMMarkerPoint) markerManager.getMarker("pass_" + i);
            via_marker.setIcon(MarkerImage.fromBitmap(via));
        }
    }

    /**
     * Static, with a weak owner reference, so delayed animation messages do not keep the manager
     * reachable. Once the owner is collected, or for any what other than 200, messages are
     * ignored.
     */
    public static class WeakHandler extends Handler {
        public final WeakReference<MarkerOverlayManager> ownerRef;

        public WeakHandler(MarkerOverlayManager owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MarkerOverlayManager owner = this.ownerRef.get();
            if (owner == null || msg.what != 200) {
                return;
            }
            owner.animateMarker(msg);
        }
    }
}
