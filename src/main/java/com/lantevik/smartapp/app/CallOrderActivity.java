/*
 * Shows a placed call order on a map and lets the user see its history or place another order.
 * onCreate builds a CallOrderScene from AppManager's first order and starts map creation, and
 * onMapReady sets mapReady when the map is ready. The scene calls back through sceneListener:
 * route() waits for mapReady and then draws, and next() shows the success dialog. drawRoute
 * rebuilds the polyline and one pin per enabled location, and its first run starts locationTask,
 * which keeps moving a self-position marker until onPause clears resumed. onResume starts the
 * session and location updates and then calls invalidate, which refreshes in the background and
 * makes the scene the callController that gets first claim on messages, permission results and
 * activity results.
 */
package com.lantevik.smartapp.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseActivity;
import app.binding.ActivityCallOrderBinding;
import app.callorder.CallOrderScene;
import app.rallator.AppConstants;
import app.core2.Logger;
import app.core2.Params;
import app.call.DialogHelper;
import marker.PinMarkerView;
import app.map.overlay.AnimatedMarkerItem;
import app.map.overlay.PolylineItem;
import com.lantevik.smartapp.R;
import app.task.BackgroundTask2;
import app.tmap.MapDisplayInfo;
import app.tmap.TMapPoint;
import app.tmap.TMapView;
import app.widget2.LocationIconCache;
import app.widget2.Screen;

import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.LocationStore;
import com.lantevik.smartapp.util.LocationTracker;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;
import com.lantevik.smartapp.util.WindowUtil;

import viewmodel.OrderViewModel;
import viewmodel.DefaultViewModelFactory;
import viewmodel.LocationViewModel;

import java.util.ArrayList;

public class CallOrderActivity extends BaseActivity
        implements View.OnClickListener,
        TMapView.OnMapReadyListener,
        TMapView.OnDisableScrollListener,
        TMapView.OnEnableScrollListener {
    public ActivityCallOrderBinding binding;
    /**
     * Monitor for drawRoute, so two draws cannot interleave; sceneListener has its own separate
     * lock.
     */
    public final Object lock = new Object();
    public LocationViewModel mapViewModel;
    public OrderViewModel callViewModel;
    /**
     * Created in onCreate; invalidate opens the call screen instead of binding when this is null.
     */
    public CallOrderScene scene = null;
    /**
     * Assigned only in invalidate's onPostExecute; until then the message, permission and
     * activity-result callbacks go straight to the base class.
     */
    public Screen callController = null;
    /**
     * True while the locationTask loop is scheduled. The first drawRoute sets it and onPause
     * clears it. The volatile keyword makes a write from one thread visible to reads from another.
     */
    public volatile boolean resumed = false;
    public TMapView mapView = null;
    /**
     * Set by onMapReady; drawWhenReady polls it before any drawing happens.
     */
    public boolean mapReady = false;
    /**
     * Pin markers kept index-aligned with the enabled locations; drawRoute trims or grows the list
     * to match their count.
     */
    public final ArrayList<AnimatedMarkerItem> windowMarkers = new ArrayList<>();
    /**
     * Points of the current line in degrees, rebuilt on every drawRoute and also read by
     * adjustZoom to fit the camera.
     */
    public final ArrayList<TMapPoint> routePoints = new ArrayList<>();
    /**
     * Polyline now on the map, or null when the last draw decided no line should be shown.
     */
    public PolylineItem routeLine = null;
    /**
     * Created lazily by locationTask on the first fix and moved on later runs; set back to null
     * when no fix is available or on pause, so the next run builds a new one.
     */
    public AnimatedMarkerItem myPosMarker = null;
    public Runnable pendingRunnable = null;
    /**
     * Repeating self-position updater driven by appHandler. Each run reads the current fix from
     * the session's tracker and moves or creates the marker, and the finally block reposts the
     * task for as long as resumed stays true.
     */
    public final Runnable locationTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (mapView != null && appHandler != null) {
                    LocationTracker lbs = SessionManager.getInstance().getLbs();
                    // Without a fix the marker reference is dropped and the run ends early, but
                    // the finally block still reschedules, so the task retries until a fix
                    // appears.
                    if (lbs.getMyLocation() == null) {
                        if (pendingRunnable != null) {
                            appHandler.removeCallbacks(pendingRunnable);
                            pendingRunnable = null;
                        }
                        if (myPosMarker != null) {
                            myPosMarker = null;
                        }
                        return;
                    }
                    // 내 위치 표시
                    Location loc = lbs.getMyLocation();
                    // The tracker's Location is already in degrees, unlike the stored order
                    // positions, which drawRoute divides by 1e6.
                    TMapPoint myPos = new TMapPoint(loc.getLatitude(), loc.getLongitude());
                    if (myPosMarker != null) {
                        myPosMarker.setTMapPoint(myPos);
                    } else {
                        // The first fix creates one animated marker keyed "marker_0" from the
                        // cached icon list and adds it to the map.
                        ArrayList<Bitmap> iconList = LocationIconCache.getInstance().gettmapMyPos(getApplicationContext());
                        String key = "marker_0";
                        AnimatedMarkerItem markerItem = new AnimatedMarkerItem(key);
                        markerItem.setId(key);
                        markerItem.setIconList(iconList);
                        markerItem.setTMapPoint(myPos);
                        markerItem.setAnimation(true);
                        mapView.addTMapMarkerItem2Icon(markerItem);
                        myPosMarker = markerItem;
                    }
                }
            } catch (Throwable t) {
                Logger.e(t);
            } finally {
                try {
                    // The delay is 1000 ms while there is no map or marker yet and 2000 ms once
                    // the marker exists. Clearing resumed, or a null appHandler, ends the loop.
                    if (resumed && appHandler != null)
                        appHandler.postDelayed(locationTask, mapView == null || myPosMarker == null ? 1000 : 2000);
                } catch (Throwable t) {
                    Logger.e(t);
                }
            }
        }
    };
    /**
     * Callbacks from CallOrderScene. Its own lock makes next and route run one at a time with
     * respect to each other.
     */
    public final CallOrderScene.Router sceneListener = new CallOrderScene.Router() {
        public final Object lock = new Object();

        @Override
        public void next(int index) {
            synchronized (lock) {
                try {
                    // 접수 성공
                    final LocationStore order = scene.getOrder();
                    String sub_message = "";
                    // Only when the receipt flag is set does the dialog get the corporate sub
                    // message; otherwise the sub message stays empty.
                    if (order.rcp.GetBoolean("Key_CallRcpKey_bGNo"))
                        sub_message = getString(R.string.message_corporation_rcp_order_ok);
                    if (scene != null) {
                        // Two-choice success dialog whose callbacks lead either to the order's
                        // history or to a new direct order; both paths end by finishing this
                        // screen.
                        DialogHelper.showTitleMessage(CallOrderActivity.this,
                                getString(R.string.message_success_call_rcp),
                                sub_message,
                                getString(R.string.word_show_history),
                                getString(R.string.word_do_add_rcp),
                                true,
                                false, args -> onHistoryChosen(order, args), this::onOrderChosen
                        );
                    }
                } catch (Throwable t) {
                    Logger.e(t);
                }
            }
        }

        // Opens the history for this order's TNo value and passes finishActivity as the completion
        // callback.
        private void onHistoryChosen(LocationStore order, Object[] args) {
            // 운행내역 팝업
            AppManager.getInstance().actionHistory(CallOrderActivity.this, order.rcp.GetInt("Key_CallRcpKey_nTNo"), this::finishActivity);
        }

        private void onOrderChosen(Object[] args) {
            // 콜접수 화면
            AppManager.getInstance().actionOrder(CallOrderActivity.this, AppConstants.CallType.Direct, this::finishActivityLater);
        }

        // Wraps finishActivityLR so that an exception thrown inside the callback is only logged
        // and does not spread.
        private void finishActivity() {
            try {
                finishActivityLR();
            } catch (Throwable t) {
                Logger.e(t);
            }
        }

        private void finishActivityLater() {
            try {
                finishActivityLR();
            } catch (Throwable t) {
                Logger.e(t);
            }
        }

        @Override
        public void route(int index) {
            // 경로 그리기
            synchronized (lock) {
                drawWhenReady();
            }
        }
    };

    /**
     * Fits the camera to routePoints. The zoom from getDisplayTMapInfo is stepped one level out,
     * with a floor of 7: for example, 12 becomes 11, while 7 and 5 both become 7. The map is then
     * centred on the point that getDisplayTMapInfo returned.
     */
    private void adjustZoom() {
        try {
            MapDisplayInfo info = mapView.getDisplayTMapInfo(routePoints);
            int zoom = info.getZoom() > 7 ? info.getZoom() - 1 : 7;
            Logger.d("zoom = " + zoom);
            mapView.setZoomLevel(zoom);
            mapView.setCenterPoint(info.getPoint().getLatitude(), info.getPoint().getLongitude(), true);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    public static void show(BaseActivity activity) {
        try {
            Intent intent = new Intent(activity, CallOrderActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an instance already on the stack and clears the
            // activities above it, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityRL(intent);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    /**
     * Polls every 100 ms on a new Handler tied to the calling thread's Looper until mapReady is
     * true, with no limit on retries, and then draws once.
     */
    public final void drawWhenReady() {
        if (mapReady) {
            drawRoute();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawWhenReady();
                }
            }, 100);
        }
    }

    //  경로 그리기
    public final void drawRoute() {
        // Redraws everything for the scene's order: the route line, the per-location pins and the
        // camera. On its first call it starts the location loop, and on later calls it only moves
        // the self marker.
        synchronized (lock) {
            try {
                if (mapView == null)
                    return;
                // Stored positions are integers in micro-degrees; for example, a stored nPosY of
                // 37566500 becomes a latitude of 37.5665.
                final LocationStore order = scene.getOrder();
                Params rcp = order.rcp;
                ArrayList<Params> locations = order.getEnabledLocations();
                int distance = SmartAppUtil.distance(locations);
                synchronized (routePoints) {
                    routePoints.clear();
                    // The server's detailed path is used only when its total distance exceeds 100,
                    // it has at least one point and the local distance exceeds 100. The line is
                    // then the first location, the nCount points stored under keys nPosY0, nPosY1
                    // and so on, and the last location, so 3 route points give 5 points. Otherwise
                    // the line runs straight through every enabled location.
                    if (rcp.GetInt("Key_RouteKey_nTotalDistance") > 100 && rcp.GetInt("Key_RouteKey_nCount") > 0 && distance > 100) {
                        // with detail route
                        Params location = locations.get(0);
                        routePoints.add(new TMapPoint(location.GetInt("Key_LocationKey_nPosY") / 1e6, location.GetInt("Key_LocationKey_nPosX") / 1e6));
                        for (int i = 0; i < rcp.GetInt("Key_RouteKey_nCount"); i++) {
                            routePoints.add(new TMapPoint(rcp.GetInt("Key_RouteKey_nPosY" + i) / 1e6, rcp.GetInt("Key_RouteKey_nPosX" + i) / 1e6));
                        }
                        location = locations.get(locations.size() - 1);
                        routePoints.add(new TMapPoint(location.GetInt("Key_LocationKey_nPosY") / 1e6, location.GetInt("Key_LocationKey_nPosX") / 1e6));
                    } else {
                        for (Params location : locations)
                            routePoints.add(new TMapPoint(location.GetInt("Key_LocationKey_nPosY") / 1e6, location.GetInt("Key_LocationKey_nPosX") / 1e6));
                    }
                    // A line is drawn only when there are points and either the server reported a
                    // positive distance or the local distance is not positive. Otherwise routeLine
                    // is cleared. The line drawn before is removed from the map first.
                    if (routeLine != null)
                        mapView.removeTMapPolyLine(routeLine.getId());
                    if (routePoints.size() > 0 && (rcp.GetInt("Key_RouteKey_nTotalDistance") > 0 || distance <= 0)) {
                        if (routeLine == null) {
                            // The first polyline is added here. Later calls rebuild routeLine
                            // from the current points and add it in place of the old one.
                            PolylineItem item = new PolylineItem("line1", routePoints);
                            item.setLineColor(ContextCompat.getColor(this, R.color.map_polyline));
                            item.setLineWidth(2);
                            routeLine = item;
                            mapView.addTMapPolyLine(routeLine);
                        } else {
                            PolylineItem item = new PolylineItem("line1", routePoints);
                            item.setLineColor(ContextCompat.getColor(this, R.color.map_polyline));
                            item.setLineWidth(2);
                            routeLine = item;
                            mapView.addTMapPolyLine(routeLine);
                        }
                    } else {
                        routeLine = null;
                    }
                }
                // Pins are synchronised on their own list, separately from routePoints.
                synchronized (windowMarkers) {
                    // Every surplus marker is removed, taking them from the end of the list.
                    while (windowMarkers.size() > locations.size()) {
                        int removeIndex = windowMarkers.size() - 1;
                        AnimatedMarkerItem markerItem = windowMarkers.remove(removeIndex);
                        if (markerItem != null) {
                            mapView.removeTMapMarkerItem2(markerItem.getId());
                        }
                    }
                    for (int i = 0; i < locations.size(); i++) {
                        Params location = locations.get(i);
                        TMapPoint point = new TMapPoint(location.GetInt("Key_LocationKey_nPosY") / 1e6, location.GetInt("Key_LocationKey_nPosX") / 1e6);
                        // first, last and intermediate points get distinct pin types
                        int type = i == 0 ? 1 : i == locations.size() - 1 ? 2 : 3;
                        try {
                            // Markers are matched to locations by index. An existing marker is
                            // moved to the new point and given the current pin type.
                            AnimatedMarkerItem window = i < windowMarkers.size() ? windowMarkers.get(i) : null;
                            if (window == null) {
                                PinMarkerView pin = new PinMarkerView(this, type);
                                window = new AnimatedMarkerItem("window_" + i);
                                Logger.d("type =" + type);
                                window.setIconView(pin);
                                window.setTMapPoint(point);
                                mapView.addTMapMarkerItem2View(window);
                                windowMarkers.add(window);
                            } else {
                                // The marker is removed and added again because its icon view is
                                // replaced by a new PinMarkerView.
                                mapView.removeTMapMarkerItem2(window.getId());
                                window.setIconView(new PinMarkerView(this, type));
                                window.setTMapPoint(point);
                                mapView.addTMapMarkerItem2View(window);
                            }
                        } catch (Throwable t) {
                            Logger.e(t);
                        }
                    }
                }
                // With more than one point and a local distance over 100, fitting waits 1000 ms on
                // appHandler. Otherwise the camera uses a fixed zoom of 17 centred on the first
                // point.
                if (routePoints.size() > 1 && distance > 100) {
                    Runnable task = () -> adjustZoom();
                    if (appHandler != null) {
                        appHandler.removeCallbacks(task);
                        appHandler.postDelayed(task, 1000);
                    }
                } else {
                    mapView.setZoomLevel(17);
                    mapView.setCenterPoint(routePoints.get(0).getLatitude(), routePoints.get(0).getLongitude(), true);
                }
                // The first draw turns on the location loop. After that, each redraw moves the
                // existing marker to the latest fix at once instead of waiting for the next tick.
                if (!resumed) {
                    resumed = true;
                    appHandler.post(locationTask);
                } else if (myPosMarker != null) {
                    LocationTracker lbs = SessionManager.getInstance().getLbs();
                    if (lbs.getMyLocation() != null) {
                        Location loc = lbs.getMyLocation();
                        TMapPoint myPos = new TMapPoint(loc.getLatitude(), loc.getLongitude());
                        myPosMarker.setTMapPoint(myPos);
                    }
                }
            } catch (Throwable t) {
                Logger.e(t);
            }
        }
    }

    /**
     * Finishes this screen and then opens CallActivity with the action values 2 and 0 in the
     * bundle.
     */
    public final void openCallScreen() {
        try {
            finishActivityLR();
            Bundle bundle = new Bundle();
            bundle.putInt("Key_ActionKey_nAction", 2);
            bundle.putInt("Key_ActionKey_nSub", 0);
            CallActivity.show(this, bundle);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    /**
     * Synchronized on the activity itself, not on lock. When both refresh flags are set and the
     * user's CNo is 0, it shows the release message, whose confirmation opens the call screen, and
     * does no background work.
     */
    public final synchronized void invalidate() {
        try {
            if (AppManager.getInstance().isRefresh() && AppManager.getInstance().isRefreshUser() && SessionManager.getInstance().getUser().GetInt("Key_LoginKey_nCNo") == 0) {
                DialogHelper.showMessage(this, getString(R.string.message_release_user), false, false, this::onReleaseConfirmed, null);
                return;
            }
            new BackgroundTask2<Void, Void>(disposable()) {
                @Override
                public Void doInBackground(Void... voids) {
                    // Runs off the UI thread: refreshUser is called unless isRefreshUser is
                    // already true, and fail is called unless isFail is already true. Exceptions
                    // are only logged, so onPostExecute always runs.
                    try {
                        Logger.d("");
                        if (!AppManager.getInstance().isRefreshUser())
                            AppManager.getInstance().refreshUser();
                        if (!AppManager.getInstance().isFail())
                            AppManager.getInstance().fail();
                    } catch (Throwable t) {
                        Logger.e(t);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    DialogHelper.dismissProgress();
                    // Without a scene the user is sent to the call screen; otherwise the scene
                    // becomes callController.
                    if (scene == null) {
                        openCallScreen();
                    } else {
                        callController = scene;
                        // An order that already has a nonzero TNo is treated as placed, so the
                        // scene is neither entered nor bound again.
                        if (scene.getOrder().rcp.GetInt("Key_CallRcpKey_nTNo") != 0) {
                            return;
                        }
                        callController.getScene().enter();
                        callController.bind();
                    }
                }

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(CallOrderActivity.this);
                }
            }.execute();
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    private void onReleaseConfirmed(Object[] args) {
        openCallScreen();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_back) {
                onBackPressed();
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");
        WindowUtil.settingImmersiveMode(getWindow());
        binding = DataBindingUtil.setContentView(this, R.layout.activity_call_order);
        try {
            resumed = false;
            mapView = null;
            windowMarkers.clear();
            routePoints.clear();
            routeLine = null;
            myPosMarker = null;
            pendingRunnable = null;
            callViewModel = new ViewModelProvider(this, new DefaultViewModelFactory()).get(OrderViewModel.class);
            mapViewModel = new ViewModelProvider(this, new DefaultViewModelFactory()).get(LocationViewModel.class);

            // Builds the scene from the first order held by AppManager.
            scene = new CallOrderScene(this, findViewById(R.id.scene_container), 0, AppManager.getInstance().getOrders().get(0), sceneListener, callViewModel);
            SmartAppUtil.statusBar(this, findViewById(R.id.status_bar));
            findViewById(R.id.btn_back).setOnClickListener(this);
            mapView = new TMapView(this);
            mapView.setOnEnableScrollWithZoomLevelListener(this);
            mapView.setOnDisableScrollWithZoomLevelListener(this);

            mapViewModel.createMap(this, mapView, this);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    @Override
    public void onMapReady() {
        try {
            mapReady = true;
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            new BackgroundTask2<Void, Boolean>(disposable()) {
                @Override
                public Boolean doInBackground(Void... voids) {
                    try {
                        String ui_type = SessionManager.getInstance().getApp_ui_type();
                        // Under UI type "A" the last enabled location's params are cleared before
                        // the refresh. Any exception makes the task return false.
                        if(ui_type.equals("A")){
                            ArrayList<Params> location = AppManager.getInstance().getEnabledLocations();
                            Params last = location.get(location.size() -1);
                            last.clear();
                        }
                        return AppManager.getInstance().refreshOrderWhenDirect(CallOrderActivity.this);
                    } catch (Throwable t) {
                        Logger.e(t);
                    }
                    return false;
                }

                @Override
                public void onPreExecute() {
                    DialogHelper.showProgress(CallOrderActivity.this);
                }

                @Override
                public void onPostExecute(Boolean result) {
                    DialogHelper.dismissProgress();
                    finishActivityLR();
                }
            }.execute();
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    @Override
    public void onMessage(Message msg) {
        try {
            if (callController != null) {
                if (callController.onMessage(msg))
                    return;
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
        super.onMessage(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (callController != null) {
                if (callController.onRequestPermissionsResult(requestCode, permissions, grantResults))
                    return;
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (callController != null) {
                if (callController.onActivityResult(requestCode, resultCode, data))
                    return;
            }
        } catch (Throwable t) {
            Logger.e(t);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {

            if (callController != null) {
                callController.pause();
            }
            SessionManager.getInstance().getLbs().stopMyLocationUpdate();
            // 실위치 갱신 스케줄링 해제
            if (resumed) {
                resumed = false;
                if (pendingRunnable != null) {
                    if (appHandler != null)
                        appHandler.removeCallbacks(pendingRunnable);
                    pendingRunnable = null;
                }
                if (myPosMarker != null) {
                    // Only the reference is dropped, so the next drawRoute after a resume builds a
                    // new marker from a later fix.
                    myPosMarker = null;
                }
                if (appHandler != null)
                    appHandler.removeCallbacks(locationTask);
            }

            mapView.onPause();
        } catch (Throwable t) {
            Logger.e(t);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        SessionManager.getInstance().initialize(getApplicationContext());
        // The build-mode flag decides which of the two AppConstants values the session starts
        // with.
        if (!SessionManager.getInstance().isBuildMode()) {
            SessionManager.getInstance().start(AppConstants.RallaTor);
        } else {
            SessionManager.getInstance().start(AppConstants.RallaTorNew);
        }
        SessionManager.getInstance().getLbs().startMyLocationUpdate();
        invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEnableScrollWidthZoomLevel(float v, TMapPoint tMapPoint) {

    }

    @Override
    public void onDisableScrollWidthZoomLevel(float v, TMapPoint tMapPoint) {

    }
}
