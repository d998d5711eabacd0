/*
 * Lets the user pick a location on a map or by text search and returns it to the caller through
 * the activity result. show() starts the screen with a position, a type and an optional location;
 * onCreate builds state, listeners and the map. onMapReady waits for layout, sets map padding and
 * applies the launch intent, then schedules a reverse geocode; a finished map scroll schedules one
 * too. Each geocode fills selectedLocation and refreshes the labels. While active, locationUpdater
 * re-posts itself through appHandler to move the my-position marker. Typing schedules a debounced
 * search that refills searchResults, which the adapter shows, and scrolling to the end appends
 * further pages.
 */
package com.lantevik.smartapp.app;

import app.base.BaseActivity;
import app.binding.ActivitySearchMapBinding;
import app.call.DialogHelper;
import app.call.ui2.SearchLocationAdapter;
import app.callorder.EndlessScrollListener;
import app.callorder.LocationWindow;
import app.map.overlay.PointMarkerItem;
import app.res.AnimRes;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.LocationKeys;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import app.task.WeakMessageHandler;
import app.tmap.TMapPoint;
import app.tmap.TMapView;
import app.widget2.LocationIconCache;
import app.widget2.LocationListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.LocationTracker;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SearchManager;
import com.lantevik.smartapp.util.SmartAppUtil;

import poi.PoiInfo;

import viewmodel.DefaultViewModelFactory;
import viewmodel.LocationViewModel;

import callback.Callback;

import app.core2.Logger;
import app.core2.Params;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click, location, map-ready, map-click and scroll listener for its own views and map,
 * so every callback reads and writes the fields below directly.
 */
public class CallSearchMapActivity extends BaseActivity
        implements View.OnClickListener,
        LocationListener,
        TMapView.OnMapReadyListener,
        TMapView.OnClickListener,
        TMapView.OnEnableScrollListener,
        TMapView.OnDisableScrollListener {
    //UI 객체
    private ActivitySearchMapBinding binding;
    /**
     * Built over binding.windowLocation in initState; refreshLocationState passes it the launch
     * type.
     */
    private LocationWindow typeView;
    /**
     * Holds the same searchResults list instance, so every change to that list must be followed by
     * one of the adapter's notify calls.
     */
    private SearchLocationAdapter resultAdapter;
    //데이터
    private final Object lock = new Object();
    /**
     * Echoed back unchanged in the result intent; -1 when the launch intent lacks it.
     */
    private volatile int searchPosition;
    /**
     * Types 1 to 6 choose the OK button label; in onLocation, type 4 and type 5 change how the
     * screen finishes.
     */
    private volatile int searchType;
    /**
     * A single Params instance that is cleared and refilled in place rather than replaced, so the
     * reference handed out by getSelectedLocation stays current; it is the location put into the
     * result intent.
     */
    private final Params selectedLocation = new Params();
    /**
     * Text of the last search started, used to skip a repeat search and to check that a next page
     * belongs to the list on screen.
     */
    private volatile String searchText = "";
    /**
     * Backing list of resultAdapter; deleteLocation2 and both post-execute steps lock on this
     * object before changing it.
     */
    private final ArrayList<Params> searchResults = new ArrayList<>();
    /**
     * True while the edit box and result list are shown, false while the map's location panel is
     * shown.
     */
    private volatile boolean searchMode = false;
    /**
     * Last padding applied to the map, in left, top, right, bottom order, so updateMapPadding can
     * skip an unchanged value.
     */
    private final int[] mapPadding = new int[4];
    private Animation loadingAnimation = null;
    private TMapView mapView = null;
    /**
     * Set by onMapReady; until then locationUpdater keeps polling but places no marker.
     */
    private volatile boolean mapReady = false;
    /**
     * Request flag for a reverse geocode. The geocode methods consume it by resetting it before
     * starting a task, so one request yields one lookup; onPause clears it so a late-posted task
     * does nothing.
     */
    private volatile boolean geocodeRequested = false;
    /**
     * True from the first start of location polling until onPause; locationUpdater re-posts itself
     * only while it is set.
     */
    private volatile boolean active = false;
    private PointMarkerItem myLocationMarker = null;
    /**
     * Removed from appHandler and cleared when the location is lost or the screen pauses.
     */
    private Runnable markerTask = null;
    //ViewModel
    private LocationViewModel viewModel;

    /**
     * ViewModelProvider scopes the instance to this activity, so the same LocationViewModel is
     * returned for the life of its scope.
     */
    private void initViewModel() {
        ViewModelProvider.Factory factory = new DefaultViewModelFactory();
        viewModel = new ViewModelProvider(this, factory).get(LocationViewModel.class);
    }

    /**
     * Deletes a saved location from the database under its stored type. Only when the delete
     * reports at least one row does it drop the item from the list and refresh the adapter. The
     * list background turns white while items remain and c_f5f5f5 once the list is empty.
     */
    private void deleteLocation2(Params location) {
        synchronized (searchResults) {
            try {
                if (SessionManager.getInstance().getSqlManager().deleteLocation(
                        location.GetInt("Key_SearchLocationKey_nType"),
                        location) > 0) {
                    searchResults.remove(location);
                    resultAdapter.notifyDataSetChanged();
                    binding.refreshSearch.setBackgroundResource(searchResults.size() > 0 ? ColorRes.white : ColorRes.c_f5f5f5);
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Kept as one Runnable instance so removeCallbacks can cancel a pending geocode before a new
     * one is posted.
     */
    private final Runnable reverseGeocodeTask = () -> reverseGeocodeCenter();

    /**
     * Consumes the request flag, then starts ReverseGeocodeTask, which reads the map centre when
     * it runs in the background. If the flag was already cleared, for example by onPause or by
     * another geocode, nothing is started.
     */
    private void reverseGeocodeCenter() {
        try {
            if (!geocodeRequested) {
                return;
            }
            geocodeRequested = false;

            new ReverseGeocodeTask(this, disposable()).execute();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Debounces geocodes: any pending task is removed before posting again. For example, two
     * scroll ends 100 ms apart with a 300 ms delay give a single geocode 300 ms after the second.
     * A delay of zero or less posts at once, and with no handler the task runs on the calling
     * thread.
     */
    private synchronized void scheduleReverseGeocode(long delay) {
        try {
            if (!geocodeRequested) {
                return;
            }
            if (appHandler != null) {
                appHandler.removeCallbacks(reverseGeocodeTask);
                if (delay <= 0) {
                    appHandler.post(reverseGeocodeTask);
                } else {
                    appHandler.postDelayed(reverseGeocodeTask, delay);
                }
            } else {
                reverseGeocodeTask.run();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Polling loop for the my-position marker. The early returns still pass through finally, so
     * the loop keeps re-posting while the screen is active and appHandler exists. Only a pause, or
     * a missing handler, ends it.
     */
    private final Runnable locationUpdater = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                long nextDelay;
                try {
                    if (CallSearchMapActivity.getPollHandler(CallSearchMapActivity.this) == null) {
                        return;
                    }
                    if (CallSearchMapActivity.getMapView(CallSearchMapActivity.this) == null) {
                        return;
                    }
                    Location location = SessionManager.getInstance().getLbs().getMyLocation();
                    // Without a fix, any pending marker task is cancelled and the marker reference
                    // is dropped, so a later fix builds a fresh marker.
                    if (location == null) {
                        if (CallSearchMapActivity.getMarkerTask(CallSearchMapActivity.this) != null) {
                            CallSearchMapActivity.getRemoveHandler(CallSearchMapActivity.this).removeCallbacks(CallSearchMapActivity.getMarkerTask(CallSearchMapActivity.this));
                            CallSearchMapActivity.setMarkerTask(CallSearchMapActivity.this, null);
                        }
                        if (CallSearchMapActivity.getMarker(CallSearchMapActivity.this) != null) {
                            CallSearchMapActivity.setMarker(CallSearchMapActivity.this, null);
                        }
                        return;
                    }
                    // The location is read before this check, so a lost fix clears the marker even
                    // before the map is ready.
                    if (!CallSearchMapActivity.isMapReady(CallSearchMapActivity.this)) {
                        return;
                    }
                    TMapPoint newPoint = new TMapPoint(location.getLatitude(), location.getLongitude());
                    // After the first placement, each run only moves the existing marker to the
                    // new fix.
                    if (CallSearchMapActivity.getMarker(CallSearchMapActivity.this) != null) {
                        CallSearchMapActivity.getMarker(CallSearchMapActivity.this).setTMapPoint(newPoint);
                    } else {
                        // The marker uses the first bitmap of the cached my-position icon list and
                        // the fixed id "marker_0".
                        List<Bitmap> markers = LocationIconCache.getInstance().gettmapMyPos(getApplicationContext());
                        PointMarkerItem marker = new PointMarkerItem();
                        marker.setId("marker_0");
                        Bitmap bitmap = markers.get(0);
                        marker.setIcon(bitmap);
                        marker.setTMapPoint(newPoint);
                        CallSearchMapActivity.getMapView(CallSearchMapActivity.this).addTMapMarkerItem(marker);
                        CallSearchMapActivity.setMarker(CallSearchMapActivity.this, marker);
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                } finally {
                    try {
                        if (CallSearchMapActivity.isActive(CallSearchMapActivity.this) && CallSearchMapActivity.getGateHandler(CallSearchMapActivity.this) != null) {
                            // The delay is 1000 ms while the map or the marker is missing, so the
                            // first placement is retried quickly; it is 2000 ms once the marker
                            // exists.
                            nextDelay = CallSearchMapActivity.getMapView(CallSearchMapActivity.this) == null || CallSearchMapActivity.getMarker(CallSearchMapActivity.this) == null ? 1000L : 2000L;
                            CallSearchMapActivity.getDelayedHandler(CallSearchMapActivity.this).postDelayed(CallSearchMapActivity.getLocationUpdater(CallSearchMapActivity.this), nextDelay);
                        }
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
            }
        }
    };

    /**
     * Derives the map padding from how far mapContainer sits inside parent. For example, a
     * 1080x1920 parent with the container spanning (0,200) to (1080,1500) gives left 0, top 200,
     * right 0 and bottom 420. The padding is applied before refreshLocationState so that the
     * centring there uses the padded area.
     */
    private void updateMapPadding() {
        try {
            int left = binding.mapContainer.getLeft();
            int top = binding.mapContainer.getTop();
            int right = binding.parent.getWidth() - binding.mapContainer.getRight();
            int bottom = binding.parent.getHeight() - binding.mapContainer.getBottom();
            Logger.debug(String.format("left = %d, top = %d, right = %d, bottom = %d", left, top, right, bottom));
            // When the padding is unchanged, setPadding is skipped, but the location state is
            // still refreshed. Only the first of the layout listener and the 500 ms fallback calls this.
            if (mapPadding[0] == left &&
                    mapPadding[1] == top &&
                    mapPadding[2] == right &&
                    mapPadding[3] == bottom) {
                refreshLocationState();
                return;
            }

            mapPadding[0] = left;
            mapPadding[1] = top;
            mapPadding[2] = right;
            mapPadding[3] = bottom;

            mapView.setPadding(
                    left,
                    top,
                    right,
                    bottom);

            refreshLocationState();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Runs once the layout is known. It starts polling, or moves the marker if polling already
     * runs, then applies the launch intent from popIntent(). Last, it centres the map at zoom 17,
     * either on a valid selected location or on the device position.
     */
    private synchronized void refreshLocationState() {
        try {
            if (!active) {
                active = true;
                if (appHandler != null) {
                    appHandler.post(locationUpdater);
                }
            } else {
                if (myLocationMarker != null) {
                    Location location = SessionManager.getInstance().getLbs().getMyLocation();
                    if (location != null) {
                        myLocationMarker.setTMapPoint(location.getLatitude(), location.getLongitude());
                    }
                }
            }

            Intent intent = popIntent();
            if (intent != null) {
                // Both extras default to -1 when the intent lacks them, the same values initState
                // sets.
                searchPosition = intent.getIntExtra("Key_SearchLocationKey_nPosition", -1);
                searchType = intent.getIntExtra("Key_SearchLocationKey_nType", -1);
                typeView.setType(searchType);
                if (searchType == 1) {
                    binding.btnOk.setText(getString(StringRes.word_do_choice_start_location));
                } else if (searchType == 2) {
                    binding.btnOk.setText(getString(StringRes.word_do_choice_dest_location));
                } else if (searchType == 3) {
                    binding.btnOk.setText(getString(StringRes.word_do_choice_via_location));
                } else if (searchType == 4) {
                    binding.btnOk.setText(getString(StringRes.word_do_choice_home_location));
                } else if (searchType == 5) {
                    binding.btnOk.setText(getString(StringRes.word_do_choice_bookmark_location));
                } else if (searchType == 6) {
                    binding.btnOk.setText(getString(StringRes.word_do_choice_recent_location));
                } else {
                    binding.btnOk.setText(getString(StringRes.ok));
                }

                // A location passed by show() replaces the whole selection; LocationKeys.clear
                // first removes keys the new Params might not carry.
                Params location = (Params) intent.getParcelableExtra("Key_SearchLocationKey_Location");
                if (location != null) {
                    LocationKeys.clear(selectedLocation);
                    selectedLocation.Set(location);
                    updateLocationViews();
                }
            }

            double nLatitude;
            double nLongitude;

            // With a valid selection, no geocode is wanted when it is dong-only. Otherwise one is
            // wanted when it lacks a POI name or a dong id. The flag is read when a scheduled
            // geocode later runs.
            if (SmartAppUtil.isEnableLocation(selectedLocation.GetInt("Key_LocationKey_nPosX"), selectedLocation.GetInt("Key_LocationKey_nPosY"))) {
                if (selectedLocation.GetBoolean("Key_LocationKey_bOnlyDong")) {
                    geocodeRequested = false;
                } else {
                    geocodeRequested = TextUtils.isEmpty(selectedLocation.GetString("Key_LocationKey_sPoi")) || selectedLocation.GetInt("Key_LocationKey_nDongID") == 0;
                }
                updateLocationViews();
                // Stored coordinates are integer microdegrees: nPosX 126500000 becomes longitude
                // 126.5 and nPosY 37250000 becomes latitude 37.25.
                nLongitude = selectedLocation.GetInt("Key_LocationKey_nPosX") / 1E6;
                nLatitude = selectedLocation.GetInt("Key_LocationKey_nPosY") / 1E6;
            } else {
                // Without a valid selection, the address must come from the map centre, so a
                // geocode is always requested. The map centres on the device fix, or on fixed
                // coordinates when there is no fix.
                geocodeRequested = true;
                Location location = SessionManager.getInstance().getLbs().getMyLocation();
                if (location != null) {
                    nLongitude = location.getLongitude();
                    nLatitude = location.getLatitude();
                } else {
                    nLatitude = 37.5172363;
                    nLongitude = 127.04732480000007;
                }
            }
            // The zoom is set before the centre; the same pair of calls is used in onClick and
            // onLocation.
            mapView.setZoomLevel(17);
            mapView.setCenterPoint(nLatitude, nLongitude, true);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Static entry point. The location extra is omitted when null, and refreshLocationState then
     * centres on the device. CLEAR_TOP with SINGLE_TOP reuses an instance already at the top of
     * the task instead of stacking a second one. The result comes back under nRequestCode.
     */
    public static void show(final BaseActivity activity, final int nPosition, final int nType, final Params location, final int nRequestCode) {
        try {
            Intent intent = new Intent(activity, CallSearchMapActivity.class);
            intent.putExtra("Key_SearchLocationKey_nPosition", nPosition);
            intent.putExtra("Key_SearchLocationKey_nType", nType);
            if (location != null) {
                intent.putExtra("Key_SearchLocationKey_Location", location);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivityForResultRL(intent, nRequestCode);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * The first back press only leaves search mode; the next one cancels with RESULT_CANCELED and
     * no data.
     */
    @Override
    public void onBackPressed() {
        try {
            if (searchMode) {
                applySearchMode(false);
            } else {
                setResult(RESULT_CANCELED);
                finishActivityLR();
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Dispatches on view id. Tapping the static search text opens search mode and searches 300 ms
     * later; an empty box loads the recent locations.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == ResourceIds.btn_back) {
                onBackPressed();
            } else if (view.getId() == ResourceIds.btn_map) {
                applySearchMode(false);
            } else if (view.getId() == ResourceIds.text_search) {
                applySearchMode(true);
                scheduleSearch(300L);
            } else if (view.getId() == ResourceIds.btn_clear) {
                // Clears whichever field is visible. Clearing editSearch also fires its
                // TextWatcher, which schedules the same 300 ms search.
                if (searchMode) {
                    binding.editSearch.setText("");
                } else {
                    binding.textSearch.setText("");
                }
                binding.btnClear.setVisibility(View.GONE);
                scheduleSearch(300L);
            } else if (view.getId() == ResourceIds.btn_lbs || view.getId() == ResourceIds.btn_refresh) {
                if (mapView == null) {
                    return;
                }

                geocodeRequested = true;
                Location location = SessionManager.getInstance().getLbs().getMyLocation();
                if (location == null) {
                    return;
                }
                mapView.setZoomLevel(17);
                mapView.setCenterPoint(location.getLatitude(), location.getLongitude(), true);
                reverseGeocodeLocation(location);
            } else if (view.getId() == ResourceIds.btn_ok) {
                // Confirms the current selection through the non-drag branch of onLocation.
                onLocation(false, null);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Applies map padding after layout. The global layout listener removes itself and the 500 ms
     * fallback, then runs the task. If the fallback fires first, the listener still runs later,
     * and the task ignores the repeat.
     */
    private synchronized void waitForMapLayout() {
        try {
            if (mapView == null) {
                return;
            }
            // A one-element array lets the lambda flip the flag, since a captured local must be
            // effectively final; the flag is what makes the second caller a no-op.
            final boolean[] paddingApplied = new boolean[1];
            Runnable paddingTask = () -> {
                if (!paddingApplied[0]) {
                    paddingApplied[0] = true;
                    updateMapPadding();
                }
            };
            // The listener is added only to a live observer; inside the listener a fresh observer
            // is fetched for removal, because the earlier one may have died.
            ViewTreeObserver viewTreeObserver = binding.mapContainer.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (CallSearchMapActivity.getCancelHandler(CallSearchMapActivity.this) != null) {
                                CallSearchMapActivity.getCancelHandler(CallSearchMapActivity.this).removeCallbacks(paddingTask);
                            }
                            CallSearchMapActivity.getBinding(CallSearchMapActivity.this).mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            paddingTask.run();
                        } catch (Throwable e) {
                            Logger.error(e);
                        }
                    }
                });
            }
            // Fallback in case no global layout pass arrives; without a handler, only the listener
            // can apply the padding.
            if (appHandler != null) {
                appHandler.postDelayed(paddingTask, 500);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Same lookup as ReverseGeocodeTask, but for a given device fix instead of the map centre. It
     * consumes the request flag first, so a second call before a new request does nothing.
     */
    private synchronized void reverseGeocodeLocation(Location location) {
        try {
            if (!geocodeRequested) {
                return;
            }
            geocodeRequested = false;

            new BackgroundTask2<Void, Params>(disposable()) {
                @Override
                public void onPreExecute() {
                    CallSearchMapActivity.startLoading(CallSearchMapActivity.this);
                }

                @Override
                public Params doInBackground(Void... voids) {
                    Params address = null;
                    try {
                        TMapPoint center = new TMapPoint(location.getLatitude(), location.getLongitude());
                        // The cast truncates toward zero into microdegrees: longitude 126.5
                        // becomes 126500000.
                        int nPosX = (int) (center.getLongitude() * 1e6);
                        int nPosY = (int) (center.getLatitude() * 1e6);
                        address = AppManager.getInstance().coord2address(CallSearchMapActivity.this, nPosX, nPosY);
                    } catch (Throwable e) {
                        Logger.error(e);
                    } finally {
                        // Returning from finally hands back null after any failure; onPostExecute
                        // then keeps the previous selection but still refreshes the views.
                        return address;
                    }
                }

                @Override
                public void onPostExecute(Params location) {
                    try {
                        // Stopping the animation does not re-enable OK; updateLocationViews below
                        // decides that.
                        CallSearchMapActivity.stopLoading(CallSearchMapActivity.this);
                        if (location != null) {
                            LocationKeys.clear(CallSearchMapActivity.getSelectedLocation(CallSearchMapActivity.this));
                            CallSearchMapActivity.getSelectedLocation(CallSearchMapActivity.this).Set(location);
                        }
                        CallSearchMapActivity.refreshLocationViews(CallSearchMapActivity.this);
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
            }.execute();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Dialog callback for type 5: the first argument is the nickname entered. It is stored in the
     * name column before the selection is returned with RESULT_OK.
     */
    private void finishWithNickname(Object[] _objects) {
        try {
            String nickname = (String) _objects[0];
            selectedLocation.Set("smartapp_sql_column_name", nickname);
            applySearchMode(false);
            Intent intent = new Intent();
            intent.putExtra("Key_SearchLocationKey_nPosition", searchPosition);
            intent.putExtra("Key_SearchLocationKey_nType", searchType);
            intent.putExtra("Key_SearchLocationKey_Location", selectedLocation);
            setResult(RESULT_OK, intent);
            finishActivityLR();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Callback used by the other types; its arguments are ignored, and the selection is returned
     * as is.
     */
    private void finishWithResult(Object[] _objects) {
        try {
            applySearchMode(false);
            Intent intent = new Intent();
            intent.putExtra("Key_SearchLocationKey_nPosition", searchPosition);
            intent.putExtra("Key_SearchLocationKey_nType", searchType);
            intent.putExtra("Key_SearchLocationKey_Location", selectedLocation);
            setResult(RESULT_OK, intent);
            finishActivityLR();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Handles a location chosen by a listener, or the OK button when location is null. With bDrag
     * set, it shows the map and recentres on the location if it has a dong id. Without it, it
     * finishes the screen when the selection is complete, or falls back to onBackPressed when it
     * is not.
     */
    @Override
    public void onLocation(boolean bDrag, Params location) {
        try {
            if (location != null &&
                    selectedLocation != location) {
                LocationKeys.clear(selectedLocation);
                selectedLocation.Set(location);
            }
            if (bDrag) {
                applySearchMode(false);

                // A location without a dong id is copied in, but the map neither moves nor
                // geocodes.
                if (selectedLocation.GetInt("Key_LocationKey_nDongID") != 0) {
                    applySearchMode(false);

                    if (selectedLocation.GetBoolean("Key_LocationKey_bOnlyDong")) {
                        geocodeRequested = false;
                    } else {
                        // A geocode is requested only to fill a missing POI name; the request
                        // waits for the next scheduled geocode, and dong-only locations never
                        // request one.
                        geocodeRequested = TextUtils.isEmpty(selectedLocation.GetString("Key_LocationKey_sPoi"));
                    }
                    updateLocationViews();

                    if (mapView != null) {
                        double nLongitude = selectedLocation.GetInt("Key_LocationKey_nPosX") / 1E6;
                        double nLatitude = selectedLocation.GetInt("Key_LocationKey_nPosY") / 1E6;
                        mapView.setZoomLevel(17);
                        mapView.setCenterPoint(nLatitude, nLongitude, true);
                    }
                }
            } else {
                // Finishing needs both a dong id and valid coordinates; otherwise onBackPressed
                // leaves search mode, or cancels when already on the map.
                if (selectedLocation.GetInt("Key_LocationKey_nDongID") != 0 && SmartAppUtil.isEnableLocation(selectedLocation.GetInt("Key_LocationKey_nPosX"), selectedLocation.GetInt("Key_LocationKey_nPosY"))) {
                    if (searchType == 4) {
                        // Type 4 always stores the same fixed name, so no dialog is shown.
                        selectedLocation.Set("smartapp_sql_column_name", "집");
                        applySearchMode(false);
                        Intent intent = new Intent();
                        intent.putExtra("Key_SearchLocationKey_nPosition", searchPosition);
                        intent.putExtra("Key_SearchLocationKey_nType", searchType);
                        intent.putExtra("Key_SearchLocationKey_Location", selectedLocation);
                        setResult(RESULT_OK, intent);
                        finishActivityLR();
                    } else if (searchType == 5) {
                        Callback callback = _objects -> finishWithNickname(_objects);
                        // The dialog starts with the current name; finishing happens only when it
                        // invokes the callback.
                        DialogHelper.showLocationNickName(this, selectedLocation.GetString("smartapp_sql_column_name"), callback);
                    } else {
                        Callback callback = _objects -> finishWithResult(_objects);
                        // The condition is always true, so these types finish right away.
                        if (TextUtils.isEmpty("")) {
                            callback.run();
                        }
                    }
                } else {
                    onBackPressed();
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onMapReady() {
        try {
            mapReady = true;

            waitForMapLayout();

            geocodeRequested = true;
            scheduleReverseGeocode(300);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onEnableScrollWidthZoomLevel(float arg0, TMapPoint arg1) {
    }

    @Override
    public void onDisableScrollWidthZoomLevel(float arg0, TMapPoint arg1) {
        geocodeRequested = true;
        scheduleReverseGeocode(300);
    }

    @Override
    public void onPressDown(ArrayList<PointMarkerItem> arrayList, ArrayList<PoiInfo> arrayList1, TMapPoint node, PointF pointF) {
    }

    @Override
    public void onPressUp(ArrayList<PointMarkerItem> arrayList, ArrayList<PoiInfo> arrayList1, TMapPoint node, PointF pointF) {
    }

    /**
     * The order is required: initState needs binding and creates the adapter that initListeners
     * configures. initMap needs the view model created by initViewModel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");
        binding = DataBindingUtil.setContentView(this, LayoutRes.activity_search_map);
        initState();
        initViewModel();
        initListeners();
        initMap();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);

        geocodeRequested = true;
        scheduleReverseGeocode(300);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            SessionManager.getInstance().getLbs().startMyLocationUpdate();

            if (!active) {
                active = true;
                if (appHandler != null) {
                    appHandler.post(locationUpdater);
                }
            } else {
                if (myLocationMarker != null) {
                    Location location = SessionManager.getInstance().getLbs().getMyLocation();
                    if (location != null) {
                        myLocationMarker.setTMapPoint(location.getLatitude(), location.getLongitude());
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (active) {
                active = false;
                if (markerTask != null) {
                    if (appHandler != null) {
                        appHandler.removeCallbacks(markerTask);
                    }
                    markerTask = null;
                }
                if (myLocationMarker != null) {
                    myLocationMarker = null;
                }
                if (appHandler != null) {
                    appHandler.removeCallbacks(locationUpdater);
                }
            }

            geocodeRequested = false;
            if (appHandler != null) {
                appHandler.removeCallbacks(reverseGeocodeTask);
            }
            SessionManager.getInstance().getLbs().stopMyLocationUpdate();
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Switches between the map panel with the static search text and the search panel with the
     * edit box. It copies the keyword across so both show the same text. A real mode change
     * cancels any pending search and geocode.
     */
    private void applySearchMode(boolean enabled) {
        try {
            if (searchMode != enabled) {
                if (appHandler != null) {
                    appHandler.removeCallbacks(searchTask);
                }
                if (appHandler != null) {
                    appHandler.removeCallbacks(reverseGeocodeTask);
                }
            }
            searchMode = enabled;
            String keyword;
            if (searchMode) {
                keyword = binding.textSearch.getText().toString();
                binding.textSearch.setVisibility(View.INVISIBLE);
                // Setting the edit text fires its TextWatcher, which schedules a fresh search
                // after the cancellation above.
                binding.editSearch.setText(keyword);
                binding.layoutLocation.setVisibility(View.GONE);
                binding.editSearch.setVisibility(View.VISIBLE);
                binding.layoutSearchResult.setVisibility(View.VISIBLE);
                binding.editSearch.setSelection(keyword.length());
                binding.editSearch.requestFocus();
                // The keyboard is shown 100 ms later, after the focus request has taken effect.
                binding.editSearch.postDelayed(() -> showKeyboard(), 100);
            } else {
                DeviceUtils.hideSoftInputFromWindow(this, binding.editSearch.getWindowToken(), 0);
                keyword = binding.editSearch.getText().toString();
                binding.editSearch.setVisibility(View.INVISIBLE);
                binding.textSearch.setText(keyword);
                binding.textSearch.setVisibility(View.VISIBLE);
                binding.layoutSearchResult.setVisibility(View.GONE);
                binding.layoutLocation.setVisibility(View.VISIBLE);
            }
            // The clear button shows only while there is a keyword, in either mode.
            binding.btnClear.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private void showKeyboard() {
        try {
            DeviceUtils.showSoftInput(this, binding.editSearch);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Debounced search. It skips when both the box and the last search are non-empty and equal; an
     * empty box always re-runs, so the recent list reloads. The result list is replaced as a
     * whole.
     */
    private final Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            try {
                String newText;
                newText = binding.editSearch.getText().toString();
                newText = newText == null ? "" : newText;
                if (!TextUtils.isEmpty(newText) && !TextUtils.isEmpty(searchText)) {
                    if (searchText.equals(newText)) {
                        return;
                    }
                }
                searchText = newText;

                new BackgroundTask2<String, ArrayList<Params>>(disposable()) {
                    @Override
                    public void onPreExecute() {
                        // A search started outside search mode switches the screen into it first.
                        if (!CallSearchMapActivity.isSearchMode(CallSearchMapActivity.this)) {
                            CallSearchMapActivity.setSearchMode(CallSearchMapActivity.this, true);
                        }

                        CallSearchMapActivity.getBinding(CallSearchMapActivity.this).refreshSearch.setRefreshing(true);
                    }

                    @Override
                    public ArrayList<Params> doInBackground(String... strings) {
                            ArrayList<Params> locations = new ArrayList<>();
                            try {
                                String _searchText = strings[0];
                                List<Params> results = null;
                                // Empty text loads the recent locations of type 6 from the local
                                // database.
                                if (TextUtils.isEmpty(_searchText)) {
                                    //최근 주소 검색
                                    results = SessionManager.getInstance().getSqlManager().getLocations(6);
                                    if (results != null && results.size() > 0) {
                                        locations.addAll(results);
                                    }
                                } else {
                                    // For UI type "B", SearchManager results come first, then
                                    // region matches, then POIs near the device's current
                                    // position.
                                    if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                                        if (!SearchManager.getInstance().isEmpty(_searchText)) {
                                            if (SearchManager.getInstance().isQuery(_searchText)) {
                                                results = SearchManager.getInstance().search(_searchText);
                                                if (results != null && results.size() > 0) {
                                                    locations.addAll(results);
                                                }
                                            }
                                        }
                                    }
                                    LocationTracker lbs = SessionManager.getInstance().getLbs();
                                    results = SessionManager.getInstance().d2md_select_region_data(_searchText, lbs.getPosX(), lbs.getPosY());
                                    if (results != null && results.size() > 0) {
                                        locations.addAll(results);
                                    }
                                    //근처 POI 검색
                                    results = SessionManager.getInstance().d2md_select_search_poi(_searchText, lbs.getPosX(), lbs.getPosY());
                                    if (results != null && results.size() > 0) {
                                        locations.addAll(results);
                                    }
                                }
                                //기본 검색
                                if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                                    if (!SearchManager.getInstance().isEmpty(_searchText)) {
                                        if (SearchManager.getInstance().isQuery(_searchText)) {
                                            results = SearchManager.getInstance().search(_searchText);
                                            if (results != null && results.size() > 0) {
                                                locations.addAll(results);
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                Logger.error(e);
                            } finally {
                                // Returning from finally keeps whatever was gathered before an
                                // error; for example, if the POI lookup throws, only the region
                                // matches are shown.
                                return locations;
                            }
                    }

                    @Override
                    public void onPostExecute(ArrayList<Params> results) {
                        // Holds the list lock while it is cleared and refilled, the same lock
                        // deleteLocation2 and loadNextPage take.
                        synchronized (CallSearchMapActivity.getSearchResults(CallSearchMapActivity.this)) {
                            try {
                                CallSearchMapActivity.getBinding(CallSearchMapActivity.this).refreshSearch.setRefreshing(false);
                                CallSearchMapActivity.getAdapter(CallSearchMapActivity.this).setRefresh(false);
                                CallSearchMapActivity.getSearchResults(CallSearchMapActivity.this).clear();
                                if (results != null && results.size() > 0) {
                                    CallSearchMapActivity.getSearchResults(CallSearchMapActivity.this).addAll(results);
                                }
                                CallSearchMapActivity.getAdapter(CallSearchMapActivity.this).notifyDataSetChanged();
                                CallSearchMapActivity.getBinding(CallSearchMapActivity.this).refreshSearch.setBackgroundResource(CallSearchMapActivity.getSearchResults(CallSearchMapActivity.this).size() > 0 ? ColorRes.white : ColorRes.c_f5f5f5);
                            } catch (Throwable e) {
                                Logger.error(e);
                            }
                        }
                    }
                }.execute(newText);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    };

    /**
     * Each call replaces the pending search. For example, three keystrokes 100 ms apart with a 300
     * ms delay start one search, 300 ms after the last keystroke. Without appHandler nothing is
     * scheduled.
     */
    private synchronized void scheduleSearch(long delay) {
        try {
            if (appHandler != null) {
                appHandler.removeCallbacks(searchTask);
                appHandler.postDelayed(searchTask, delay);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent event) {
        try {
            // The IME search action, or an Enter key event, hides the keyboard and schedules a
            // search. Returning true consumes the event; any other action returns false and keeps
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                DeviceUtils.hideSoftInputFromWindow(this, binding.editSearch.getWindowToken(), 0);
                //검색 요청
                scheduleSearch(300);
                return true;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return false;
    }

    /**
     * Pull-to-refresh loads the next page when results exist, and otherwise re-runs the search.
     */
    private void onSearchRefresh() {
        try {
            if (searchResults.size() > 0) {
                loadNextPage();
            } else {
                scheduleSearch(300);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Appends the next page from SearchManager. When it reports no more pages, the spinners stop.
     * A page is requested only when the box text matches the text behind the current list, so
     * results are never appended to a list for another query.
     */
    private synchronized void loadNextPage() {
        if (!SearchManager.getInstance().isNext()) {
            binding.refreshSearch.setRefreshing(false);
            resultAdapter.setRefresh(false);
            resultAdapter.notifyDataSetChanged();
            return;
        }
        String newText = binding.editSearch.getText().toString();
        newText = newText == null ? "" : newText;
        if (!TextUtils.isEmpty(newText) && !TextUtils.isEmpty(searchText)) {
            if (!searchText.equals(newText)) {
                return;
            }
        }

        new BackgroundTask2<String, List<Params>>(disposable()) {
            @Override
            public List<Params> doInBackground(String... strings) {
                // The list is copied under its lock; the network search runs without it.
                ArrayList<Params> current;
                synchronized (CallSearchMapActivity.getSearchResults(CallSearchMapActivity.this)) {
                    current = new ArrayList<Params>(CallSearchMapActivity.getSearchResults(CallSearchMapActivity.this));
                }
                    String newText = strings[0];
                    List<Params> locations = new ArrayList<>();
                    try {
                        // The current list and the query are passed so SearchManager can continue
                        // after what is already shown.
                        List<Params> results = SearchManager.getInstance().next(current, newText);
                        if (results != null && results.size() > 0) {
                            locations.addAll(results);
                        }
                    } catch (Throwable e) {
                        Logger.error(e);
                    } finally {
                        return locations;
                    }
            }

            @Override
            public void onPreExecute() {
                // Marks the adapter as loading while the page is fetched.
                CallSearchMapActivity.getAdapter(CallSearchMapActivity.this).setRefresh(true);
            }

            @Override
            public void onPostExecute(List<Params> results) {
                synchronized (CallSearchMapActivity.getSearchResults(CallSearchMapActivity.this)) {
                    try {
                        CallSearchMapActivity.getBinding(CallSearchMapActivity.this).refreshSearch.setRefreshing(false);
                        CallSearchMapActivity.getAdapter(CallSearchMapActivity.this).setRefresh(false);
                        if (results != null && results.size() > 0) {
                            // The new rows are announced as a range after the existing ones: with
                            // 20 shown and 10 fetched, positionStart is 20 and itemCount is 10.
                            int positionStart = CallSearchMapActivity.getSearchResults(CallSearchMapActivity.this).size();
                            int itemCount = results.size();
                            CallSearchMapActivity.getSearchResults(CallSearchMapActivity.this).addAll(results);
                            CallSearchMapActivity.getAdapter(CallSearchMapActivity.this).notifyContentItemRangeInserted(positionStart, itemCount);
                        }
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
            }
        }.execute(newText);
    }

    /**
     * Resets every field to its empty state; it must run after binding is set, because it reads
     * views.
     */
    private void initState() {
        searchPosition = -1;
        searchType = -1;
        selectedLocation.clear();
        searchText = "";
        searchResults.clear();
        searchMode = false;
        Arrays.fill(mapPadding, 0);
        typeView = new LocationWindow(this, binding.windowLocation);
        binding.refreshSearch.setColorSchemeResources(ColorRes.refreshColorScheme);
        int nType = getIntent().getIntExtra("Key_SearchLocationKey_nType", -1);
        // The adapter's flag comes from the original launch intent and is true only for type 1; it
        // is fixed for the adapter's lifetime.
        resultAdapter = new SearchLocationAdapter(this, searchResults,
                nType == 1);
        binding.recyclerSearch.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerSearch.setHasFixedSize(true);
        binding.recyclerSearch.setAdapter(resultAdapter);
        loadingAnimation = AnimationUtils.loadAnimation(this, AnimRes.route_loading);
        mapView = null;
        geocodeRequested = false;
        active = false;
        myLocationMarker = null;
        markerTask = null;
    }

    /**
     * Wires the buttons to onClick and the edit box to a TextWatcher, which toggles the clear
     * button and schedules a search on each change. It also sets the editor action and
     * pull-to-refresh handlers, sets this activity as the adapter's listener and points the
     * adapter's delete callback at deleteLocation2.
     */
    private void initListeners() {
        findViewById(ResourceIds.btn_back).setOnClickListener(this);
        findViewById(ResourceIds.btn_map).setOnClickListener(this);
        findViewById(ResourceIds.text_search).setOnClickListener(this);
        findViewById(ResourceIds.btn_clear).setOnClickListener(this);
        findViewById(ResourceIds.btn_lbs).setOnClickListener(this);
        findViewById(ResourceIds.btn_refresh).setOnClickListener(this);
        findViewById(ResourceIds.btn_ok).setOnClickListener(this);
        binding.editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                binding.btnClear.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
                scheduleSearch(300L);
            }
        });
        binding.editSearch.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        binding.refreshSearch.setOnRefreshListener(() -> onSearchRefresh());
        resultAdapter.setListener(this);
        resultAdapter.setCallback(location -> deleteLocation2(location));
        binding.recyclerSearch.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) binding.recyclerSearch.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                // Loads the next page only when the list already has rows, so an empty list never
                // asks for more.
                if (totalItemCount > 0) {
                    CallSearchMapActivity.triggerNextPage(CallSearchMapActivity.this);
                }
            }
        });
    }

    /**
     * SearchManager is initialised before the first search can run. mapView is assigned before
     * createMap, which receives this activity as the listener argument, so map callbacks find the
     * view. The last call shows the map panel.
     */
    private void initMap() {
        SearchManager.getInstance().initialized(this);
        mapView = new TMapView(this);
        viewModel.createMap(this, mapView, this);
        applySearchMode(false);
    }

    /**
     * Without a POI name the address fills the main line and the second line is cleared; otherwise
     * the POI name is the main line and the address the second. OK is enabled only when there is
     * an address and the coordinates are valid.
     */
    private void updateLocationViews() {
        try {
            if (TextUtils.isEmpty(selectedLocation.GetString("Key_LocationKey_sPoi"))) {
                binding.textPoi.setText(SmartAppUtil.changeName(selectedLocation.GetString("Key_LocationKey_sAddress")));
                binding.textAddress.setText("");
            } else {
                binding.textPoi.setText(SmartAppUtil.changeName(selectedLocation.GetString("Key_LocationKey_sPoi")));
                binding.textAddress.setText(SmartAppUtil.changeName(selectedLocation.GetString("Key_LocationKey_sAddress")));
            }
            binding.btnOk.setEnabled(!TextUtils.isEmpty(selectedLocation.GetString("Key_LocationKey_sAddress")) && SmartAppUtil.isEnableLocation(selectedLocation.GetInt("Key_LocationKey_nPosX"), selectedLocation.GetInt("Key_LocationKey_nPosY")));
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Replaces the refresh button with the spinning image and disables OK while a geocode runs.
     */
    private synchronized void showLoading() {
        try {
            if (loadingAnimation == null) {
                loadingAnimation = AnimationUtils.loadAnimation(this, AnimRes.route_loading);
            }
            binding.imageRefresh.clearAnimation();
            binding.btnRefresh.setVisibility(View.GONE);
            binding.imageRefresh.startAnimation(loadingAnimation);
            binding.btnOk.setEnabled(false);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * Leaves OK disabled; both geocode paths call updateLocationViews right after this, which sets
     * OK's state again.
     */
    private synchronized void hideLoading() {
        try {
            binding.imageRefresh.clearAnimation();
            binding.btnRefresh.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private static ActivitySearchMapBinding getBinding(CallSearchMapActivity activity) {
        return activity.binding;
    }

    private static boolean isMapReady(CallSearchMapActivity activity) {
        return activity.mapReady;
    }

    private static SearchLocationAdapter getAdapter(CallSearchMapActivity activity) {
        return activity.resultAdapter;
    }

    private static boolean isSearchMode(CallSearchMapActivity activity) {
        return activity.searchMode;
    }

    private static boolean isActive(CallSearchMapActivity activity) {
        return activity.active;
    }

    /**
     * Returns the live list, which is also the lock object used by the search tasks and
     * deleteLocation2.
     */
    private static ArrayList getSearchResults(CallSearchMapActivity activity) {
        return activity.searchResults;
    }

    /**
     * Returns the live selection, so changes made by ReverseGeocodeTask show up in the activity.
     */
    static Params getSelectedLocation(CallSearchMapActivity activity) {
        return activity.selectedLocation;
    }

    static TMapView getMapView(CallSearchMapActivity activity) {
        return activity.mapView;
    }

    private static PointMarkerItem getMarker(CallSearchMapActivity activity) {
        return activity.myLocationMarker;
    }

    private static Runnable getMarkerTask(CallSearchMapActivity activity) {
        return activity.markerTask;
    }

    private static Runnable getLocationUpdater(CallSearchMapActivity activity) {
        return activity.locationUpdater;
    }

    private static void setMarker(CallSearchMapActivity activity, PointMarkerItem value) {
        activity.myLocationMarker = value;
    }

    private static void setMarkerTask(CallSearchMapActivity activity, Runnable value) {
        activity.markerTask = value;
    }

    /**
     * Calls applySearchMode, so the panels are switched too, not just the flag.
     */
    private static void setSearchMode(CallSearchMapActivity activity, boolean value) {
        activity.applySearchMode(value);
    }

    private static void triggerNextPage(CallSearchMapActivity activity) {
        activity.loadNextPage();
    }

    static void refreshLocationViews(CallSearchMapActivity activity) {
        activity.updateLocationViews();
    }

    static void startLoading(CallSearchMapActivity activity) {
        activity.showLoading();
    }

    static void stopLoading(CallSearchMapActivity activity) {
        activity.hideLoading();
    }

    /**
     * This and the next four accessors all return the same appHandler, so a task posted through
     * one of them can be removed through another.
     */
    private static WeakMessageHandler getPollHandler(CallSearchMapActivity activity) {
        return activity.appHandler;
    }

    private static WeakMessageHandler getRemoveHandler(CallSearchMapActivity activity) {
        return activity.appHandler;
    }

    private static WeakMessageHandler getGateHandler(CallSearchMapActivity activity) {
        return activity.appHandler;
    }

    private static WeakMessageHandler getDelayedHandler(CallSearchMapActivity activity) {
        return activity.appHandler;
    }

    private static WeakMessageHandler getCancelHandler(CallSearchMapActivity activity) {
        return activity.appHandler;
    }
}
