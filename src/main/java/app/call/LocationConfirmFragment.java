/*
 * A map dialog in which the user confirms a location: the place name and address of the chosen
 * point show below the map, and OK hands that data to the OK listener. onViewCreated loads the
 * passed-in Params into dataStore, builds the map and waits for onMapReady. Once the map is ready,
 * it either centres on the saved coordinates or on the device's current location, then posts
 * requestAddressTask, whose AddressTask looks up the map centre's address and writes it back into
 * dataStore. A self-rescheduling pollTask keeps an own-position marker on the device location
 * between onResume and onPause, and pollTask and AddressTask both take the shared lock.
 */
package app.call;

import app.tmap.TMapPoint;
import app.tmap.TMapView;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.callorder.LocationWindow;
import app.dialog.BaseDialogFragment;
import app.res.AnimRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.task.DeviceUtils;
import app.widget2.LocationIconCache;

import app.map.overlay.AnimatedMarkerItem;

import com.lantevik.smartapp.util.LocationTracker;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;

import androidx.core.content.ContextCompat;

import app.core2.Logger;
import app.core2.Params;

import java.util.ArrayList;

/**
 * Serves as its own click listener for the refresh, cancel and OK buttons and as the map's ready
 * listener, so onClick and onMapReady are the entry points besides the lifecycle callbacks.
 */
public class LocationConfirmFragment extends BaseDialogFragment implements View.OnClickListener, TMapView.OnMapReadyListener {

    /**
     * Monitor shared with AddressTask and pollTask; it is held while reading the map centre,
     * replacing dataStore contents and moving the marker.
     */
    public final Object lock = new Object();
    public View rootView;
    public ImageView refreshIcon;
    public Animation loadingAnimation;
    public NestedScrollView scrollView;
    /**
     * Location being confirmed, under Key_LocationKey_* keys; nPosX and nPosY are longitude and
     * latitude times 1e6 as ints. It is seeded from the arguments, replaced by each successful
     * AddressTask lookup, and passed to okListener on OK.
     */
    public final Params dataStore = new Params();
    public LocationWindow mapWindow;
    public TextView poiText;
    public TextView addressText;
    public TMapView tMapView;

    /**
     * Created in onViewCreated on DeviceUtils' looper; every post and removeCallbacks checks it
     * for null, so calls made before then just skip posting.
     */
    public volatile Handler handler = null;
    /**
     * Set by the first centering in showSavedLocation and reset in onViewCreated.
     */
    public volatile boolean initialZoomed = false;
    /**
     * Set by the refresh button, or by onMapReady when no saved location is usable; requestAddress
     * consumes it, so a posted requestAddressTask with no pending request does nothing.
     */
    public volatile boolean refreshRequested = false;
    public AnimatedMarkerItem marker = null;

    /**
     * True while pollTask keeps re-posting itself; onPause clears it so a run that is already
     * executing does not schedule another.
     */
    public boolean pollingActive = false;
    public Runnable clearAnimationTask = null;

    // Moves the own-position marker to the current location and reschedules itself while polling is active.
    public final Runnable pollTask = new Runnable() {
        // Runs on the handler's thread under lock: the first known location creates the marker,
        // later runs only move it, and a lost fix drops the reference.
        public void run() {
            synchronized (lock) {
                try {
                    // A return here still runs the finally block below. So when only tMapView is
                    // null, the task is posted again after 1000 ms and retries.
                    if (handler == null)
                        return;

                    if (tMapView == null)
                        return;

                    LocationTracker l = SessionManager.getInstance().getLbs();
                    if (l.getMyLocation() != null) {
                        Location myLocation = l.getMyLocation();
                        double lat = myLocation.getLatitude();
                        double lng = myLocation.getLongitude();

                        TMapPoint currentPoint = new TMapPoint(lat, lng);
                        if (marker != null) {
                            marker.setTMapPoint(currentPoint);
                        } else {
                            ArrayList<Bitmap> list = LocationIconCache.getInstance().gettmapMyPos(getContext());

                            // Built once and added to the map; later runs take the branch above
                            // and only call setTMapPoint.
                            AnimatedMarkerItem markerItem = new AnimatedMarkerItem("icons_0");
                            markerItem.setIconList(list);
                            markerItem.setTMapPoint(currentPoint);
                            markerItem.setAnimation(true);

                            tMapView.addTMapMarkerItem2Icon(markerItem);

                            marker = markerItem;
                        }
                    } else {
                        // With no location fix, any pending clearAnimationTask is cancelled and
                        // the marker reference dropped, so the next fix builds a new marker item.
                        if (clearAnimationTask != null) {
                            handler.removeCallbacks(clearAnimationTask);
                            clearAnimationTask = null;
                        }
                        if (marker != null) {
                            marker = null;
                        }
                    }
                } catch (Throwable throwable) {
                    Logger.error(throwable);
                } finally {
                    // Rescheduling sits in finally so an exception still keeps polling going. The
                    // delay is 2000 ms once both the map and the marker exist, otherwise 1000 ms;
                    // before the first fix, for example, the task runs every second.
                    try {
                        if (pollingActive && handler != null) {
                            handler.postDelayed(this, (tMapView != null && marker != null) ? 2000 : 1000);
                        }
                    } catch (Throwable throwable) {
                        Logger.error(throwable);
                    }
                }
            }
        }
    };

    /**
     * Kept in a field so the very same Runnable that onClick and onMapReady post can later be
     * removed by onDestroyView.
     */
    public final Runnable requestAddressTask = this::requestAddress;

    /**
     * Transparent overlay that onMapReady lays over the map area. On press and release it calls
     * touchCallback, then dispatches the event as usual.
     */
    public class TouchInterceptLayout extends FrameLayout {

        public TouchListener touchCallback;

        public TouchInterceptLayout(Context context) {
            super(context);
        }

        public TouchInterceptLayout(Context curContext, TouchListener listener) {
            this(curContext);
            touchCallback = listener;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (touchListener == null) {
                return false;
            }
            // Only ACTION_DOWN and ACTION_UP notify the callback; moves and all other actions go
            // straight to the normal dispatch.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    touchCallback.onTouch();
                    return super.dispatchTouchEvent(ev);
                default:
                    return super.dispatchTouchEvent(ev);
            }
        }
    }

    public interface TouchListener {
        void onTouch();
    }

    public final TouchListener touchListener = new TouchListener() {
        @Override
        public void onTouch() {
            // Stops the enclosing NestedScrollView from intercepting the current touch sequence,
            // so drags over the map are not taken as dialog scrolls.
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
    };

    /**
     * Runs from the handler and starts at most one AddressTask per pending request, passing the
     * fragment's disposable() to it.
     */
    private void requestAddress() {
        try {
            if (tMapView == null)
                return;

            if (!refreshRequested)
                return;

            // Clearing the flag before starting means that if requestAddressTask is posted twice
            // for one request, the second run returns at the check above.
            refreshRequested = false;

            new AddressTask(this, disposable()).execute();
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    /**
     * Shows dataStore in the two text views. When refresh is true and the map exists, it also
     * recentres the map on the stored coordinates.
     */
    public final synchronized void showSavedLocation(boolean refresh) {
        try {
            // With no POI name, the address goes on the upper line and the lower view is hidden;
            // otherwise the POI name is above and the address below.
            if (TextUtils.isEmpty(dataStore.GetString("Key_LocationKey_sPoi"))) {
                poiText.setText(dataStore.GetString("Key_LocationKey_sAddress"));
                addressText.setVisibility(View.GONE);
            } else {
                poiText.setText(dataStore.GetString("Key_LocationKey_sPoi"));
                addressText.setText(dataStore.GetString("Key_LocationKey_sAddress"));
                addressText.setVisibility(View.VISIBLE);
            }

            if (tMapView != null && refresh) {
                if (SmartAppUtil.isEnableLocation(
                        dataStore.GetInt("Key_LocationKey_nPosX"),
                        dataStore.GetInt("Key_LocationKey_nPosY"))) {
                    // Stored ints are degrees times 1e6, with Y as latitude: nPosY 37500000 and
                    // nPosX 127000000 give the point (37.5, 127.0).
                    TMapPoint centerPoint = new TMapPoint(
                            dataStore.GetInt("Key_LocationKey_nPosY") / 1e6,
                            dataStore.GetInt("Key_LocationKey_nPosX") / 1e6);

                    // Zoom is 18 for UI type "B" and 16 otherwise. Both branches zoom and centre
                    // alike; the first call also sets initialZoomed.
                    if (initialZoomed) {
                        tMapView.setZoomLevel((SessionManager.getInstance().getApp_ui_type().equals("B") ? 18 : 16));
                        tMapView.setCenterPoint(centerPoint.getLatitude(), centerPoint.getLongitude(), true);
                    } else {
                        initialZoomed = true;
                        tMapView.setZoomLevel((SessionManager.getInstance().getApp_ui_type().equals("B") ? 18 : 16));
                        tMapView.setCenterPoint(centerPoint.getLatitude(), centerPoint.getLongitude(), true);
                    }
                }
            }
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == ResourceIds.btn_refresh) {
                if (tMapView == null)
                    return;

                // The flag is set before the fix check, so with no location the method returns
                // with a request still pending and nothing is looked up yet.
                refreshRequested = true;

                LocationTracker l = SessionManager.getInstance().getLbs();
                if (SessionManager.getInstance().getLbs().getMyLocation() == null)
                    return;

                Location myLocation = l.getMyLocation();

                // The map is centred on the device first, and the lookup is posted afterwards so
                // it runs on a later handler turn, after setCenterPoint.
                tMapView.setZoomLevel((SessionManager.getInstance().getApp_ui_type().equals("B") ? 18 : 16));
                tMapView.setCenterPoint(myLocation.getLatitude(), myLocation.getLongitude(), true);
                if (handler != null)
                    handler.post(requestAddressTask);
            } else if (v.getId() == ResourceIds.btn_cancel) {
                // Cancel and OK both dismiss before notifying their listener; OK passes dataStore
                // itself, holding the last address found.
                dismiss();
                if (cancelListener != null)
                    cancelListener.run();
            } else if (v.getId() == ResourceIds.btn_ok) {
                dismiss();
                if (okListener != null)
                    okListener.run(dataStore);
            }
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater flater, ViewGroup container, Bundle b) {

        // The layout is chosen by UI type; any type other than "A" or "B" leaves rootView as it
        // was, null on first creation.
        if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
            rootView = flater.inflate(LayoutRes.dialog_fragment_confirm_call, container, false);
        } else if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
            rootView = flater.inflate(LayoutRes.dialog_fragment_confirm_call_1, container, false);
        }

        return rootView;
    }

    /**
     * Removes a pending address lookup so no AddressTask starts after the view is gone; pollTask
     * is stopped in onPause instead.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (handler != null) {
                handler.removeCallbacks(requestAddressTask);
            }
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    @Override
    public void onMapReady() {
        try {
            synchronized (lock) {
                mapWindow.setType(1);

                // The saved location is used only if its coordinates pass SmartAppUtil, nDongID is
                // nonzero and the address is non-empty; otherwise the map centres on the device
                // and a fresh lookup is requested.
                if (SmartAppUtil.isEnableLocation(
                        dataStore.GetInt("Key_LocationKey_nPosX"),
                        dataStore.GetInt("Key_LocationKey_nPosY"))
                        && (dataStore.GetInt("Key_LocationKey_nDongID") != 0)
                        && !TextUtils.isEmpty(dataStore.GetString("Key_LocationKey_sAddress"))) {
                    showSavedLocation(true);
                } else {
                    if (tMapView == null)
                        return;

                    refreshRequested = true;

                    LocationTracker l = SessionManager.getInstance().getLbs();
                    if (l.getMyLocation() == null)
                        return;

                    Location myLocation = l.getMyLocation();

                    tMapView.setZoomLevel((SessionManager.getInstance().getApp_ui_type().equals("B") ? 18 : 16));
                    tMapView.setCenterPoint(myLocation.getLatitude(), myLocation.getLongitude(), true);
                    if (handler != null)
                        handler.post(requestAddressTask);
                }

                // Polling starts only once. If it is already running, the existing marker moves to
                // the latest fix at once rather than at the next poll.
                if (!pollingActive) {
                    pollingActive = true;
                    if (handler != null) {
                        handler.post(pollTask);
                    }
                } else if (marker != null) {
                    LocationTracker l = SessionManager.getInstance().getLbs();
                    if (l.getMyLocation() != null) {
                        Location myLocation = l.getMyLocation();
                        marker.setTMapPoint(new TMapPoint(myLocation.getLatitude(), myLocation.getLongitude()));
                    }
                }
            }

            // The touch overlay is added to the scroll-area frame at the map's current width and
            // height, so touches there keep the scroll view from taking map gestures.
            FrameLayout parentLayout = rootView.findViewById(ResourceIds.invalidate_scroll_area_frame_layout);
            View v = new TouchInterceptLayout(requireActivity(), touchListener);
            v.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent));
            parentLayout.addView(v, tMapView.getWidth(), tMapView.getHeight());
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    /**
     * Stops polling and location updates while the dialog is paused; onResume restarts both.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (pollingActive) {
                pollingActive = false;

                if (clearAnimationTask != null) {
                    if (handler != null) {
                        handler.removeCallbacks(clearAnimationTask);
                    }
                    clearAnimationTask = null;
                }

                // Dropping the marker here means the first poll after resume creates a new one.
                if (marker != null) {
                    marker = null;
                }

                if (handler != null) {
                    handler.removeCallbacks(pollTask);
                }
            }
            SessionManager.getInstance().getLbs().stopMyLocationUpdate();
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The text is always redrawn, but the map is recentred only once it exists.
            showSavedLocation(tMapView != null);
            SessionManager.getInstance().getLbs().startMyLocationUpdate();
            if (tMapView != null) {
                if (!pollingActive) {
                    pollingActive = true;
                    if (handler != null) {
                        handler.post(pollTask);
                    }
                } else if (marker != null) {
                    LocationTracker l = SessionManager.getInstance().getLbs();
                    if (l.getMyLocation() != null) {
                        Location myLocation = l.getMyLocation();
                        marker.setTMapPoint(new TMapPoint(myLocation.getLatitude(), myLocation.getLongitude()));
                    }
                }
            }
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    @Override
    public void onStart() {
        // The dialog width comes from a dimension resource and is applied before super.onStart
        // runs.
        setWindowSize(getContext().getResources().getDimensionPixelSize(DimenRes.dialog_confirm_call_width), 0, 0);
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle b) {
        // Per-view flags, the marker and dataStore are reset first, so a recreated view starts
        // like a fresh one.
        super.onViewCreated(view, b);
        try {
            scrollView = view.findViewById(ResourceIds.nested_scrollview);
            dataStore.clear();

            handler = new Handler(DeviceUtils.getLooper());
            initialZoomed = false;
            refreshRequested = false;
            marker = null;
            pollingActive = false;
            clearAnimationTask = null;

            Bundle args = getArguments();
            if (args != null) {
                // Arguments under Key_ValueKey_CDATA seed dataStore. With none, dataStore stays
                // empty and onMapReady falls back to the device location.
                Params d = args.getParcelable("Key_ValueKey_CDATA");
                if (d != null) {
                    dataStore.Set(d);
                }
            }

            mapWindow = new LocationWindow(getContext(), view.findViewById(ResourceIds.window_location));
            mapWindow.setType(1);

            // Kept null until the views below are wired, so pollTask, requestAddress and onClick
            // return early if they run before the map exists.
            tMapView = null;

            poiText = view.findViewById(ResourceIds.text_poi);
            poiText.setText(dataStore.GetString("Key_LocationKey_sPoi"));

            addressText = view.findViewById(ResourceIds.text_address);
            addressText.setText(dataStore.GetString("Key_LocationKey_sAddress"));

            refreshIcon = view.findViewById(ResourceIds.image_refresh);
            loadingAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.route_loading);

            mapWindow.getWindow().setClickable(true);

            view.findViewById(ResourceIds.btn_refresh).setOnClickListener(this);
            view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
            view.findViewById(ResourceIds.btn_ok).setOnClickListener(this);

            // The map is created last and registers this fragment for onMapReady, which does the
            // first centering and starts polling.
            tMapView = new TMapView(getContext());
            tMapView.setSKTMapApiKey(getContext().getString(StringRes.tmap_api_key));
            tMapView.setOnMapReadyListener(this);

            FrameLayout map = view.findViewById(ResourceIds.map);
            map.addView(tMapView);
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }
}
