/*
 * Runs the screen shown before a call order is placed: a map with the user's animated position
 * marker, a count of nearby riders, the start-location text and side items such as mileage,
 * corporate balance and a drawer menu. Other screens enter through the static show method, which
 * can first run a background check that may block entry with a message. onResume starts GPS
 * updates and invalidate, which refreshes account data and then starts a repeating marker-update
 * loop that onPause stops. Map scroll callbacks switch the camera state between CHANGE and IDLE;
 * when scrolling ends, the map center is sent to LocationViewModel on a background thread to
 * search for riders, and the start location is shown again. Many branches depend on
 * SessionManager's UI type: "B" uses this class's own start-location views and contact picker,
 * while other types hand those jobs to the LocationSheet scene controller.
 */
package com.lantevik.smartapp.app;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.base.BaseActivity;
import app.binding.CallReadyBinding;
import callback.Callback;
import app.callorder.DrawerMenu;
import app.callorder.LocationSheet;

import com.lantevik.smartapp.R;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.LocationTracker;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppDbHelper;
import com.lantevik.smartapp.util.SmartAppUtil;
import com.lantevik.smartapp.util.WindowUtil;

import app.rallator.AppConstants;
import app.rallator.AppConstants.AnimatorKind;
import app.rallator.AppConstants.LoadState;
import app.rallator.AppConstants.WidthLevel;
import app.rallator.LocationKeys;

import app.call.ContactDialog;
import app.call.DialogHelper;

import io.reactivex.disposables.CompositeDisposable;

import app.map.overlay.AnimatedMarkerItem;

import app.call.ui.CallRecommendFragment;

import app.task.BackgroundTask;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;

import app.tmap.TMapPoint;
import app.tmap.TMapView;

import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;

import viewmodel.AnimationViewModel;
import viewmodel.DefaultViewModelFactory;
import viewmodel.LocationViewModel;
import viewmodel.MapViewModel;
import viewmodel.ViewModelFactory;

import app.widget2.LocationIconCache;
import app.widget2.MapCallback;
import app.widget2.Screen;
import app.widget2.TransitionListenerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import androidx.transition.AutoTransition;

public class CallReadyActivity extends BaseActivity implements TMapView.OnMapReadyListener, View.OnClickListener,
        TMapView.OnDisableScrollListener, TMapView.OnEnableScrollListener {
    /**
     * Intent extra that makes onResume open the location search for the last entry once; show only
     * adds it when the flag is true, so a missing extra reads as false.
     */
    private static final String KEY_BOOKMARK = "isBookmark";
    /**
     * Intent extra read in onResume and passed to AppManager.setOrderType; when show skips the
     * order check this extra is never put, so onResume reads the default 0.
     */
    private static final String KEY_ORDER_TYPE = "orderType";

    /**
     * Monitor shared by centerOnMyPosition, updateMyLocation and the result handler of
     * refreshStartAddress; the synchronized methods lock the activity itself, which is a separate
     * monitor from this one.
     */
    private final Object lock = new Object();
    private CallReadyBinding binding;
    private MapViewModel cameraViewModel;
    private AnimationViewModel refreshViewModel;
    private LocationViewModel riderViewModel;
    private Animation loadingAnimation = null;
    /**
     * Created in setupViews as a LocationSheet; in non-"B" UI types it is cast back to
     * LocationSheet to hide or show the location panel, so it must be set before any scroll or
     * click callback runs.
     */
    private Screen sceneController = null;
    private DrawerMenu drawerMenu = null;
    /**
     * Self-rescheduling body of the location loop; the same instance is posted and removed, so
     * removeCallbacks in onPause can cancel it.
     */
    private final Runnable locationUpdateTask = () -> updateMyLocation();
    private final Runnable resetCameraTask = () -> resetCameraState();
    /**
     * Passed to LocationSheet and called after the start location text changes, so the map padding
     * is recomputed once the panel height changes.
     */
    private final MapCallback mapper = () -> relayoutMap();
    private final Runnable centerTask = () -> centerOnMyPosition();
    private Transition transition;
    /**
     * True while the location loop is active; onLocationChanged sets it and posts the first run,
     * onPause clears it, and updateMyLocation reposts itself only while it stays true.
     */
    private volatile boolean locationUpdating;
    private TMapView tMapView = null;
    /**
     * Set once the map reports ready; before that, updateMyLocation places no marker and the
     * scroll callbacks are ignored.
     */
    private boolean mapReady = false;
    /**
     * Set when map scrolling ends and cleared by findCameraPosition or onPause, so a delayed
     * camera search runs at most once for each end of scrolling.
     */
    private volatile boolean cameraScrollPending = false;
    /**
     * Marker for the user's own position; when it is null, the next updateMyLocation builds a new
     * one and moves the camera, so removing it in onPause forces that move again on resume.
     */
    private AnimatedMarkerItem myMarker;
    /**
     * Extra delayed task that is cancelled in onPause and updateMyLocation; nothing shown here
     * assigns it a non-null value.
     */
    private Runnable pendingLocationTask;
    /**
     * Dialog returned by showRcpPhoneDialog; the contact picker result with request code 22 is
     * written into it, so it must exist before that result arrives.
     */
    private ContactDialog contractSelector = null;
    private final ArrayList<AnimatedMarkerItem> markerList = new ArrayList<>();
    /**
     * Smallest map height, in pixels, for which updateMapPadding uses the real bottom gap; taken
     * from a dimension resource in setupViews.
     */
    private volatile int minMapContentHeight = 0;
    /**
     * Last padding applied to the map, as left, top, right, bottom.
     */
    private final int[] mapPadding = new int[4];
    /**
     * Start-location views are looked up only for UI type "B", and every caller of showLocationAt
     * is in a "B" branch.
     */
    private TextView startPoiText;
    private TextView startAddressText;
    private View hideStartPoiView;
    private View hideStartAddressView;
    /**
     * Read by showLocationAt to color the two hide views: transparent while true, the grey
     * resource color while false.
     */
    private volatile boolean showLocation = true;
    /**
     * Written on the background thread of invalidate when the user has a non-zero group number,
     * then read on the main thread afterwards to decide whether refreshBalance runs.
     */
    private Params corporationInfo = null;
    /**
     * Filled in onResume from the first row of the database query getLocations(4); the
     * home-location button only acts when it holds a non-zero dong id and coordinates accepted by
     * isEnableLocation.
     */
    private final Params homeLocation = new Params();
    /**
     * Tells the first marker creation to center on the GPS fix; later creations, such as after a
     * pause, center on the saved start location instead.
     */
    private boolean cameraInitialized = false;

    /**
     * Runs the drawer menu's action() each time the drawer finishes closing; errors are logged so
     * a failed action cannot crash the activity.
     */
    private final DrawerLayout.DrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerClosed(View drawerView) {
            try {
                if (drawerMenu != null)
                    drawerMenu.action();
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    };

    /**
     * When a MotionLayout transition of the content ends, the container bounds have changed, so
     * the map padding is computed again.
     */
    private final MotionLayout.TransitionListener transitionListener = new TransitionListenerAdapter() {
        @Override
        public void onTransitionCompleted(MotionLayout motionLayout, int i) {
            relayoutMap();
        }
    };

    /**
     * Posted by scheduleFindCameraPosition; a single instance lets each new scroll end cancel the
     * one still waiting.
     */
    private final Runnable findCameraTask = () -> findCameraPosition();

    /**
     * Observer of the view model's exit flag, which only UI type "B" subscribes to and which
     * onBackPressed drives through exitProgramByDoubleCount. An open drawer is closed first; a
     * false flag shows a hint toast and posts exitCountReset after 2500 ms so the count starts
     * over; a true flag, meaning back was pressed again in time, opens the call screen instead.
     */
    private void onExitProgramChanged(Boolean exit) {
        try {
            if (isDrawerOpen())
                closeDrawer(Gravity.END);
            else if (!exit) {
                appHandler.postDelayed(cameraViewModel.exitCountReset, 2500L);
                DialogHelper.showToast(this, getString(R.string.message_finish_back_button), Toast.LENGTH_LONG);
            } else
                openCallActivity();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Runs at most once for each scroll end: the pending flag is cleared before the state check,
     * so a search skipped because the camera was not IDLE is not tried again until the next scroll
     * end.
     */
    private void findCameraPosition() {
        try {
            if (!cameraScrollPending)
                return;

            cameraScrollPending = false;
            if (cameraViewModel.getCameraState() != LoadState.IDLE)
                return;

            Logger.e("Find Camera Position");
            new FindCameraPositionTask(disposable()).execute();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Opens this screen with the location index i under "Key_ValueKey_INT". With checkOrder, a
     * progress dialog is shown while user data is refreshed if needed and the disabled-time and
     * today's-order checks run in the background; a non-empty message blocks entry and offers a
     * call button. A null result, which an exception also gives, counts as empty and opens the
     * screen.
     */
    public static void show(BaseActivity activity, final int i, final boolean checkOrder, final boolean isBookmark, final int orderType) {
        try {
            if (checkOrder) {
                new BackgroundTask2<Void, String>(activity.disposable()) {

                    @Override
                    public void onPreExecute() {
                        DialogHelper.showProgress(activity);
                    }

                    @Override
                    public String doInBackground(Void... voids) {
                        try {
                            if (!AppManager.getInstance().isRefreshUser())
                                AppManager.getInstance().refreshUser();

                            if (AppManager.getInstance().isDisableOrderTime()) {
                                // This message takes priority, so the today's-order check is
                                // skipped while ordering is disabled.
                                return activity.getString(R.string.message_disable_rcp_app_and_call_center);
                            }

                            return SessionManager.getInstance().d2md_check_order_today();
                        } catch (Throwable e) {
                            Logger.e(e);
                            return null;
                        }
                    }

                    @Override
                    public void onPostExecute(String msg) {
                        try {
                            DialogHelper.dismissProgress();

                            if (!TextUtils.isEmpty(msg)) {
                                DialogHelper.showMessage(activity, msg, activity.getString(R.string.word_connect_center),
                                        activity.getString(R.string.word_close), true, true, new Callback() {
                                            @Override
                                            public void run(Object... params) {
                                                try {
                                                    // The company phone number is dialed with its dashes
                                                    // removed; an empty number dials nothing.
                                                    String phone = SessionManager.getInstance().getUser().GetString("Key_CompanyKey_sPhone").replace("-", "");
                                                    if (TextUtils.isEmpty(phone))
                                                        return;

                                                    AppUtils.MakeCall(activity, phone);
                                                } catch (Throwable e) {
                                                    Logger.e(e);
                                                }
                                            }
                                        }, null);
                            } else {
                                final Intent intent = new Intent(activity, CallReadyActivity.class);

                                intent.putExtra("Key_ValueKey_INT", i);

                                if (isBookmark)
                                    intent.putExtra(KEY_BOOKMARK, isBookmark);

                                intent.putExtra(KEY_ORDER_TYPE, orderType);

                                // clear top, single top
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                activity.startActivity(intent);
                            }
                        } catch (Throwable e) {
                            Logger.e(e);
                        }
                    }
                }.execute();
            } else {
                final Intent intent = new Intent(activity, CallReadyActivity.class);

                intent.putExtra("Key_ValueKey_INT", i);

                if (isBookmark)
                    intent.putExtra(KEY_BOOKMARK, true);

                // clear top, single top
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                activity.startActivity(intent);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Listener of the color animator built in setupViewModels; the animated value is an ARGB int
     * applied to both the recommend icon tint and the recommend text.
     */
    private void onColorAnimationUpdate(ValueAnimator animator) {
        try {
            int color = (Integer) animator.getAnimatedValue();
            ImageViewCompat.setImageTintList(binding.iconRecommend, ColorStateList.valueOf(color));
            binding.textRecommend.setTextColor(color);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Listener of the scale animator; both axes get the same value, set in setupViewModels to run
     * between 1.0 and 1.35.
     */
    private void onScaleAnimationUpdate(ValueAnimator animator) {
        try {
            float scale = (Float) animator.getAnimatedValue();
            binding.iconRecommend.setScaleX(scale);
            binding.iconRecommend.setScaleY(scale);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Builds the nearby-rider sentence by placing the formatted count inside the outer string,
     * then colors and bolds the count part. The view is hidden when the count is 0 or less, so a
     * count of 3 shows the sentence and 0 hides it.
     */
    private void showRiderCount(Integer count) {
        final String countText = getString(R.string.message_near_rider_info_count_key, count);
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.message_near_rider_info_count, countText));

        builder = DeviceUtils.applyTextColor(builder, countText, ContextCompat.getColor(this, R.color.text_home_near_rider_count_key), false);
        builder = DeviceUtils.applyTextStyle(builder, countText, Typeface.BOLD, false);

        binding.textNearRiderInfo.setText(builder);
        binding.textNearRiderInfo.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * True means a refresh is running: the refresh button is hidden and the icon plays the loading
     * animation, which is loaded lazily if it is still null. False shows the button again and
     * stops the icon.
     */
    private void updateRefreshButton(Boolean bool) {
        if (bool) {
            try {
                if (loadingAnimation == null)
                    loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.route_loading);

                binding.imageIconRefreshStart.clearAnimation();
                binding.btnRefreshStart.setVisibility(View.GONE);

                binding.imageIconRefreshStart.startAnimation(loadingAnimation);
            } catch (Throwable e) {
                Logger.e(e);
            }
        } else {
            try {
                binding.btnRefreshStart.setVisibility(View.VISIBLE);
                binding.imageIconRefreshStart.clearAnimation();
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Maps the loading flag of the view model to the shared progress dialog.
     */
    private void updateLoading(Boolean b) {
        if (b)
            DialogHelper.showProgress(this);
        else
            DialogHelper.dismissProgress();
    }

    /**
     * Debounces the camera search: any earlier posted search is removed before a new one is
     * posted, so several scroll ends within the delay lead to one search. Without a handler the
     * search runs at once on the calling thread.
     */
    public final synchronized void scheduleFindCameraPosition(long delay) {
        try {
            if (!cameraScrollPending)
                return;

            if (appHandler != null) {
                appHandler.removeCallbacks(findCameraTask);

                if (delay <= 0L)
                    appHandler.post(findCameraTask);
                else
                    appHandler.postDelayed(findCameraTask, delay);
            } else {
                findCameraTask.run();
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Centers the map on slot 0 of LocationViewModel, the slot that setupLocation(…, 0, …) fills
     * from moveCameraTo and FindCameraPositionTask, after the padding is updated so the center is
     * measured inside the visible area.
     */
    public final void centerOnMyPosition() {
        synchronized (lock) {
            try {
                if (tMapView == null)
                    return;

                updateMapPadding();
                final TMapPoint point = riderViewModel.getLocationPos(0);
                tMapView.setCenterPoint(point.getLatitude(), point.getLongitude(), true);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Asks for a new layout of the map container and then sets the padding from the container
     * bounds as they are at this moment.
     */
    public final void relayoutMap() {
        try {
            binding.mapContainer.requestLayout();
            updateMapPadding();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Leaves this screen for the call activity with action 2 and sub 0; finish and the fade
     * override are called before CallActivity.show.
     */
    public final void openCallActivity() {
        try {
            final Bundle bundle = new Bundle();
            bundle.putInt("Key_ActionKey_nAction", 2);
            bundle.putInt("Key_ActionKey_nSub", 0);

            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            CallActivity.show(this, bundle);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Puts the camera back to IDLE so moveCameraTo and findCameraPosition can run again; nothing
     * changes while the map view is null.
     */
    public final void resetCameraState() {
        if (tMapView == null)
            return;

        cameraViewModel.setCameraState(LoadState.IDLE);
    }

    /**
     * One step of the location loop. With a GPS fix and a ready map, it moves the existing marker
     * or, if none exists, creates one and moves the camera. Without a fix, it removes the marker
     * so the next fix recreates it. The finally block reposts this task while locationUpdating is
     * true: every 1000 ms while the map or marker is missing, otherwise every 2000 ms.
     */
    public final void updateMyLocation() {
        synchronized (lock) {
            try {
                if (tMapView == null || appHandler == null)
                    return;

                final Location myLocation = SessionManager.getInstance().getLbs().getMyLocation();
                if (myLocation != null) {
                    if (mapReady) {
                        final TMapPoint point = new TMapPoint(myLocation.getLatitude(), myLocation.getLongitude());

                        if (myMarker != null) {
                            myMarker.setTMapPoint(point);
                        } else {
                            final ArrayList<Bitmap> icons = LocationIconCache.getInstance().gettmapMyPos(this);
                            final AnimatedMarkerItem marker = new AnimatedMarkerItem("position");

                            marker.setIconList(icons);
                            marker.setTMapPoint(point);
                            marker.setAnimation(true);
                            tMapView.addTMapMarkerItem2Icon(marker);
                            myMarker = marker;

                            // prepareCameraMove sets CHANGE and hides the location panel; the
                            // state is set back to IDLE right after, because moveCameraTo returns
                            // at once unless the state is IDLE.
                            prepareCameraMove();

                            cameraViewModel.setCameraState(LoadState.IDLE);

                            if (!cameraInitialized) {
                                cameraInitialized = true;

                                moveCameraTo(point);

                                tMapView.setZoomLevel(17);
                                tMapView.setCenterPoint(point.getLatitude(), point.getLongitude(), true);
                            } else {
                                final Params start = AppManager.getInstance().getLocations().get(0);
                                // Stored coordinates are integers in millionths of a degree, with
                                // Y as latitude and X as longitude; a stored nPosY of 37500000
                                // becomes a latitude of 37.5.
                                final TMapPoint startPoint = new TMapPoint(start.GetInt("Key_LocationKey_nPosY") / 1000000.0, start.GetInt("Key_LocationKey_nPosX") / 1000000.0);

                                moveCameraTo(startPoint);

                                tMapView.setZoomLevel(17);
                                tMapView.setCenterPoint(startPoint.getLatitude(), startPoint.getLongitude(), true);
                            }
                        }
                    }
                } else {
                    if (pendingLocationTask != null) {
                        appHandler.removeCallbacks(pendingLocationTask);
                        pendingLocationTask = null;
                    }

                    if (myMarker != null) {
                        tMapView.removeTMapMarkerItem2(myMarker.getId());
                        myMarker = null;
                    }
                }
            } catch (Throwable e) {
                Logger.e(e);
            } finally {
                try {
                    if (locationUpdating) {
                        boolean notReady = tMapView == null || myMarker == null;
                        if (appHandler != null)
                            appHandler.postDelayed(locationUpdateTask, notReady ? 1000L : 2000L);
                    }
                } catch (Throwable e) {
                    Logger.e(e);
                }
            }
        }
    }

    /**
     * The first call starts the location loop by posting updateMyLocation; later calls while the
     * loop runs only move the existing marker to the new fix. A null location or a missing marker
     * is ignored.
     */
    public final void onLocationChanged(Location location) {
        if (!locationUpdating) {
            locationUpdating = true;
            if (appHandler != null)
                appHandler.post(locationUpdateTask);
        } else {
            if (myMarker != null && location != null)
                myMarker.setTMapPoint(new TMapPoint(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * Looks up an address for the current GPS position off the main thread. With no fix, or on an
     * error, the result is null and nothing changes; otherwise entry 0 of the location list is
     * replaced with the result under the shared lock and the start text is updated.
     */
    public final synchronized void refreshStartAddress() {
        try {
            new BackgroundTask<Void, Void, Params>() {

                @Override
                public Params doInBackground(Void... params) {
                    try {
                        final LocationTracker lbs = SessionManager.getInstance().getLbs();
                        if (lbs.getMyLocation() == null)
                            return null;

                        return AppManager.getInstance().coord2address(CallReadyActivity.this.getApplication(), lbs.getPosX(), lbs.getPosY());
                    } catch (Throwable e) {
                        Logger.e(e);
                    }

                    return null;
                }

                @Override
                public void onPostExecute(Params addressResult) {
                    synchronized (lock) {
                        try {
                            if (addressResult != null) {
                                final Params location = AppManager.getInstance().getLocations().get(0);
                                LocationKeys.clear(location);
                                location.Set(addressResult);

                                // With a POI name, the POI is the first line and the address the
                                // second; without one, the address moves up to the first line and
                                // the second line is hidden.
                                if (!TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi"))) {
                                    startPoiText.setText(location.GetString("Key_LocationKey_sPoi"));
                                    startAddressText.setText(location.GetString("Key_LocationKey_sAddress"));
                                    startAddressText.setVisibility(View.VISIBLE);
                                } else {
                                    startPoiText.setText(location.GetString("Key_LocationKey_sAddress"));
                                    startAddressText.setText("");
                                    startAddressText.setVisibility(View.GONE);
                                }

                                mapper.map();
                            }
                        } catch (Throwable e) {
                            Logger.e(e);
                        }
                    }
                }
            }.execute();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Shows the start text for the location at index i, always 0 from the callers here. The
     * address is looked up again when the entry is flagged for refresh, has coordinates that
     * isEnableLocation rejects, has no address, or has dong id 0; otherwise only the map padding
     * is updated.
     */
    public final synchronized void showLocationAt(int i) {
        try {
            final Params location = AppManager.getInstance().getLocations().get(i);

            if (!TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi"))) {
                startPoiText.setText(location.GetString("Key_LocationKey_sPoi"));
                startAddressText.setText(location.GetString("Key_LocationKey_sAddress"));
                startAddressText.setVisibility(View.VISIBLE);
            } else {
                startPoiText.setText(location.GetString("Key_LocationKey_sAddress"));
                startAddressText.setText("");
                startAddressText.setVisibility(View.GONE);
            }

            // an address that is stale or incomplete is looked up again
            if (location.GetBoolean("Key_LocationKey_bRefresh") || !SmartAppUtil.isEnableLocation(location.GetInt("Key_LocationKey_nPosX"), location.GetInt("Key_LocationKey_nPosY"))
                    || TextUtils.isEmpty(location.GetString("Key_LocationKey_sAddress")) || location.GetInt("Key_LocationKey_nDongID") == 0) {
                refreshStartAddress();
            } else {
                mapper.map();
            }

            hideStartPoiView.setBackgroundResource(this.showLocation ? R.color.transparent : R.color.c_f5f5f5);
            hideStartAddressView.setBackgroundResource(this.showLocation ? R.color.transparent : R.color.c_f5f5f5);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Before leaving, entry 0 is copied aside, refreshLocation runs, and the copy is written back
     * into whatever entry is at index 0 afterwards, so the start location set on this screen
     * outlasts that refresh; then refreshDestLocation runs and the activity finishes with a fade.
     */
    public synchronized void close() {
        try {
            final Params backup = new Params();
            backup.Set(AppManager.getInstance().getLocations().get(0));
            AppManager.getInstance().refreshLocation();

            final Params start = AppManager.getInstance().getLocations().get(0);
            LocationKeys.clear(start);
            start.Set(backup);
            AppManager.getInstance().refreshDestLocation();

            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Only changes the flag when it is set, so repeated calls log once.
     */
    public void hideLocation() {
        if (isShowLocation()) {
            Logger.e("hide start location item");

            setShowLocation(false);
        }
    }

    /**
     * Refreshes account state and the call-phone label. If data is already loaded and the user's
     * CNo is 0, a message leads to the call screen and nothing else runs. Otherwise a background
     * task runs missing refresh steps and the order checks; when it ends, progress stops, the
     * recommend animation starts, the location loop is started, the scene is bound, and a
     * non-empty message closes the screen after it is confirmed.
     */
    public final void invalidate() {
        try {
            if (AppManager.getInstance().isRefresh() && AppManager.getInstance().isRefreshUser()
                    && SessionManager.getInstance().getUser().GetInt("Key_LoginKey_nCNo") == 0) {
                DialogHelper.showMessage(this, getString(R.string.message_release_user), false, false,
                        new Callback() {
                            @Override
                            public void run(Object... params) {
                                openCallActivity();
                            }
                        }, null);
                return;
            }

            new BackgroundTask2<Void, String>(disposable()) {

                @Override
                public void onPreExecute() {
                    refreshViewModel.showProgress();
                }

                @Override
                public String doInBackground(Void... voids) {
                    try {
                        Logger.d("invalidate doInBackground");

                        final AppManager manager = AppManager.getInstance();
                        if (!manager.isRefresh())
                            manager.refresh(true);

                        if (!manager.isRefreshUser())
                            manager.refreshUser();

                        // fail() is called only when isFail() reports false, the same guard
                        // pattern as the two refresh steps above.
                        if (!manager.isFail())
                            manager.fail();

                        if (manager.isDisableOrderTime())
                            return CallReadyActivity.this.getString(R.string.message_disable_time_rcp_app);

                        // 법인 정보 조회
                        if (SessionManager.getInstance().getUser().GetInt("Key_CallKey_nGNo") != 0) {
                            corporationInfo = SessionManager.getInstance().d2md_select_corporation_limit();
                        }

                        return SessionManager.getInstance().d2md_check_order_today();
                    } catch (Throwable e) {
                        Logger.e(e);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(String msg) {
                    try {
                        refreshViewModel.hideProgress();
                        refreshViewModel.startAnimation(0);
                        // Passing the current fix starts the location loop if it is not running
                        // yet; onLocationChanged accepts a null location.
                        onLocationChanged(SessionManager.getInstance().getLbs().getMyLocation());

                        if (sceneController != null) {
                            if (SessionManager.getInstance().getApp_ui_type().equals("B"))
                                showLocationAt(0);

                            sceneController.bind();
                        }

                        if (!TextUtils.isEmpty(msg)) {
                            DialogHelper.showMessage(CallReadyActivity.this, msg, false, false,
                                    new Callback() {
                                        @Override
                                        public void run(Object... params) {
                                            close();
                                        }
                                    }, null);
                        }

                        // corporationInfo is set only when the group number was non-zero, so
                        // refreshBalance runs only for such users; it is not cleared here, so an
                        // earlier value can still trigger it.
                        if (corporationInfo != null)
                            refreshBalance();
                    } catch (Throwable e) {
                        Logger.e(e);
                    }
                }
            }.execute();

            // For UI type "B", the label shows who the call is for when the selected contact
            // number differs from the device number after phoneNumber formatting: the contact name
            // if one is set, else the formatted number, else the plain call-phone text.
            if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                if (!DeviceUtils.phoneNumber(SessionManager.getInstance().getPhone()).equals(DeviceUtils.phoneNumber(SessionManager.getInstance().getUser().GetString("Key_ContactKey_sNumber")))) {
                    if (!SessionManager.getInstance().getUser().GetString("Key_ContactKey_sName").equals("")) {
                        String name = SessionManager.getInstance().getUser().GetString("Key_ContactKey_sName");
                        // Texts longer than 12 characters are cut to their first 11; a
                        // 12-character name is kept whole, while a 13-character name keeps 11
                        // characters.
                        if (name.length() > 12)
                            name = name.substring(0, 11);
                        binding.textCallPhone.setText(name + " " + getApplicationContext().getString(R.string.word_calling));
                    } else if (!SessionManager.getInstance().getUser().GetString("Key_ContactKey_sNumber").equals("")) {
                        String name = DeviceUtils.phoneNumber(SessionManager.getInstance().getUser().GetString("Key_ContactKey_sNumber"));
                        if (name.length() > 12)
                            name = name.substring(0, 11);
                        binding.textCallPhone.setText(name + " " + getApplicationContext().getString(R.string.word_calling));
                    } else {
                        binding.textCallPhone.setText(getApplicationContext().getString(R.string.word_call_phone));
                    }
                } else {
                    binding.textCallPhone.setText(getApplicationContext().getString(R.string.word_call_phone));
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Marks the camera as moving, which blocks moveCameraTo and findCameraPosition until the state
     * is IDLE again, and hides the start-location panel for the current UI type.
     */
    public final void prepareCameraMove() {
        cameraViewModel.setCameraState(LoadState.CHANGE);

        if (SessionManager.getInstance().getApp_ui_type().equals("B"))
            hideLocation();
        else
            ((LocationSheet) sceneController).hideLocation();
    }

    /**
     * Pads the map so its content stays inside the map container's part of the display container.
     * When the map is shorter than the minimum, the bottom padding is cut so the content area
     * keeps the minimum height: a display height of 1000, top 100 and minimum 600 give a bottom of
     * max(0, 1000 - 100 - 600) = 300.
     */
    @SuppressLint("DefaultLocale")
    public final void updateMapPadding() {
        try {
            final int displayHeight = binding.displayContainer.getHeight();
            final int mapHeight = binding.mapContainer.getHeight();

            final int left = Math.abs(binding.mapContainer.getLeft() - binding.displayContainer.getLeft());
            final int top = Math.abs(binding.mapContainer.getTop() - binding.displayContainer.getTop());
            final int right = Math.abs(binding.mapContainer.getRight() - binding.displayContainer.getRight());

            int bottom;
            if (mapHeight < this.minMapContentHeight)
                bottom = Math.max(0, displayHeight - top - this.minMapContentHeight);
            else
                bottom = Math.abs(binding.mapContainer.getBottom() - binding.displayContainer.getBottom());

            tMapView.setPadding(left, top, right, bottom);

            mapPadding[0] = left;
            mapPadding[1] = top;
            mapPadding[2] = right;
            mapPadding[3] = bottom;
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
            // Request code 22 is the contact pick started from the phone dialog; the first row
            // gives the display name and number, which go to contractSelector, and the cursor is
            // closed on every path.
            if (resultCode == Activity.RESULT_OK && requestCode == 22 && data != null) {
                Cursor cursor = getContentResolver().query(data.getData(),
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            Logger.e("name : " + cursor.getString(0));
                            Logger.e("number : " + cursor.getString(1));

                            contractSelector.setSelectContract(cursor.getString(0), cursor.getString(1));
                        }
                    } catch (Throwable e) {
                        Logger.e(e);
                    } finally {
                        cursor.close();
                    }
                }
            }
        }

        // The scene controller gets the result next; if it returns true the result is consumed and
        // the superclass never sees it.
        if (sceneController != null) {
            if (sceneController.onActivityResult(requestCode, resultCode, data))
                return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * UI type "A" closes an open drawer or leaves the screen. Type "B" first clears the selected
     * contact name and number, then does the same, unless the user has the phone-exception flag;
     * in that case back presses go to the double-press exit count that onExitProgramChanged
     * handles.
     */
    @Override
    public void onBackPressed() {
        try {
            if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                if (isDrawerOpen())
                    closeDrawer();
                else
                    close();
            } else if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                if (!SessionManager.getInstance().getUser().GetBoolean("Key_CallKey_bPhoneRcpException")) {
                    SessionManager.getInstance().getUser().Clear("Key_ContactKey_sNumber");
                    SessionManager.getInstance().getUser().Clear("Key_ContactKey_sName");

                    if (isDrawerOpen())
                        closeDrawer();
                    else
                        close();
                } else {
                    cameraViewModel.exitProgramByDoubleCount();
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_menu)
                openDrawer();
            else if (v.getId() == R.id.btn_mileage || v.getId() == R.id.btn_mileage_1) {
                CallMileageActivity.show(this);
            }
            else if (v.getId() == R.id.btn_recommend) {
                CallRecommendFragment.show(this);
            }
            else if (v.getId() == R.id.btn_call_center) {
                AppManager.getInstance().call(this, AppManager.getInstance().getLocations().get(0));
            }
            else if (v.getId() == R.id.btn_refresh_start) {
                //현재 위치 이동
                if (tMapView == null)
                    return;

                final Location location = SessionManager.getInstance().getLbs().getMyLocation();
                if (location == null || cameraViewModel.isSameCameraLocation(new TMapPoint(location.getLatitude(), location.getLongitude())))
                    return;

                if (SessionManager.getInstance().getApp_ui_type().equals("B"))
                    hideLocation();
                else
                    ((LocationSheet) sceneController).hideLocation();

                tMapView.setZoomLevel(17);
                tMapView.setCenterPoint(location.getLatitude(), location.getLongitude(), true);

                cameraViewModel.setCameraState(LoadState.IDLE);

                moveCameraTo(new TMapPoint(location.getLatitude(), location.getLongitude()));
            }
            else if (v.getId() == R.id.btn_home_location && homeLocation.GetInt("Key_LocationKey_nDongID") != 0
                    && SmartAppUtil.isEnableLocation(homeLocation.GetInt("Key_LocationKey_nPosX"),
                    homeLocation.GetInt("Key_LocationKey_nPosY"))) {
                final Intent intent = new Intent();
                intent.putExtra("Key_SearchLocationKey_nType", 2);
                intent.putExtra("Key_SearchLocationKey_nPosition", AppManager.getInstance().getLocations().size() - 1);
                intent.putExtra("Key_SearchLocationKey_Location", homeLocation);

                sceneController.onActivityResult(12, Activity.RESULT_OK, intent);
            }

            if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                if (v.getId() == R.id.btn_call_phone) {
                    final Params user = SessionManager.getInstance().getUser();
                    Logger.d("phone = " + SessionManager.getInstance().getPhone());
                    // When a contact is confirmed in the dialog, its name and number are stored on
                    // the user and the call-phone label is rebuilt with the same rules as in
                    // invalidate.
                    contractSelector = DialogHelper.showRcpPhoneDialog(this, 0, user, new Runnable() {
                        @Override
                        public void run() {
                            SessionManager.getInstance().getUser().Set("Key_ContactKey_sName",
                                    contractSelector.getContact().GetString("Key_ContactKey_sName"));
                            SessionManager.getInstance().getUser().Set("Key_ContactKey_sNumber",
                                    contractSelector.getContact().GetString("Key_ContactKey_sNumber"));

                            if (!DeviceUtils.phoneNumber(SessionManager.getInstance().getPhone())
                                    .equals(DeviceUtils.phoneNumber(SessionManager.getInstance().getUser().GetString("Key_ContactKey_sNumber")))) {
                                if (!SessionManager.getInstance().getUser().GetString("Key_ContactKey_sName").equals("")) {
                                    String tmpName = SessionManager.getInstance().getUser().GetString("Key_ContactKey_sName");

                                    if (tmpName.length() > 12)
                                        tmpName = tmpName.substring(0, 11);

                                    binding.textCallPhone.setText(tmpName + " " + getApplicationContext().getString(R.string.word_calling));
                                } else if (!SessionManager.getInstance().getUser().GetString("Key_ContactKey_sNumber").equals("")) {
                                    String tmpName = DeviceUtils.phoneNumber(SessionManager.getInstance().getUser().GetString("Key_ContactKey_sNumber"));

                                    if (tmpName.length() > 12)
                                        tmpName = tmpName.substring(0, 11);
                                    binding.textCallPhone.setText(tmpName + " " + getApplicationContext().getString(R.string.word_calling));
                                } else {
                                    binding.textCallPhone.setText(getApplicationContext().getString(R.string.word_call_phone));
                                }
                            } else {
                                binding.textCallPhone.setText(getApplicationContext().getString(R.string.word_call_phone));
                            }
                        }
                    });
                } else if (v.getId() == R.id.btn_start) {
                    // Opens the location search for entry 0 with request code 12, the code the
                    // scene controller handles in onActivityResult.
                    CallSearchLocationActivity.show(this, 0, 1, AppManager.getInstance().getLocations().get(0), 12, false);
                }
            }
        }
        catch (Throwable e) {
            // Any exception in a click resets the camera to IDLE so a half-finished move cannot
            // leave camera searches blocked.
            cameraViewModel.setCameraState(LoadState.IDLE);
            Logger.e(e);
        }
    }

    /**
     * setupViews must run before setupViewModels and observeLiveData, since it creates the map
     * view and scene controller they use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().onLogEvent(this, "CALL", "ETC", getClass().getName() + ".onCreate", "", "", 0, "", 0, "");
        WindowUtil.settingImmersiveMode(getWindow());
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_call_ready);
        setupViews();
        setupViewModels();
        setupClickListeners();
        observeLiveData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the recommend animator with id 0, the one created in setupViewModels.
        refreshViewModel.stopAnimation(0);
    }

    /**
     * When scrolling ends on a ready map, the state returns to IDLE and a camera search at the new
     * map center is scheduled 300 ms later, so a new scroll within that time cancels it.
     */
    @Override
    public void onDisableScrollWidthZoomLevel(float zoomLevel, TMapPoint point) {
        Logger.d("onDisableScrollWidthZoomLevel = " + point.getLatitude() + " / " + point.getLongitude());
        if (mapReady) {
            cameraViewModel.setCameraState(LoadState.IDLE);
            cameraScrollPending = true;
            scheduleFindCameraPosition(300L);
        }
    }

    /**
     * When scrolling starts on a ready map, the refresh animation starts and the camera is marked
     * as moving until the next scroll end.
     */
    @Override
    public void onEnableScrollWidthZoomLevel(float zoomLevel, TMapPoint point) {
        Logger.d("onEnableScrollWidthZoomLevel = " + point.getLatitude() + " / " + point.getLongitude());
        if (mapReady) {
            refreshViewModel.startRefreshAnimation();
            prepareCameraMove();
        }
    }

    /**
     * Marks the map ready, stops the refresh animation started in onResume and applies the padding
     * now that the map exists.
     */
    @Override
    public void onMapReady() {
        try {
            refreshViewModel.stopRefreshAnimation();

            mapReady = true;

            updateMapPadding();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Stops everything tied to the visible screen: GPS updates, the scene, the location loop and
     * its marker, and any camera search waiting to run. Because the marker is removed, the next
     * loop after resume creates it again and recenters the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            SessionManager.getInstance().getLbs().stopMyLocationUpdate();
            if (sceneController != null)
                sceneController.pause();

            if (locationUpdating) {
                locationUpdating = false;

                if (pendingLocationTask != null) {
                    if (appHandler != null)
                        appHandler.removeCallbacks(pendingLocationTask);

                    pendingLocationTask = null;
                }

                if (myMarker != null) {
                    tMapView.removeTMapMarkerItem2(myMarker.getId());
                    myMarker = null;
                }

                if (appHandler != null)
                    appHandler.removeCallbacks(locationUpdateTask);
            }

            cameraScrollPending = false;

            if (appHandler != null)
                appHandler.removeCallbacks(findCameraTask);

            refreshViewModel.pauseAnimation(0);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The scene controller handles permission results first; the superclass gets only those it
        // does not consume.
        if (sceneController != null && sceneController.onRequestPermissionsResult(requestCode, permissions, grantResults))
            return;

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Restarts the session with one of two start constants chosen by isBuildMode, resumes GPS
     * updates and refreshes data through invalidate. It also opens the bookmark search once,
     * reloads the home location and stores the order type from the intent.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            refreshViewModel.startRefreshAnimation();
            final SessionManager instance = SessionManager.getInstance();

            instance.initialize(getApplicationContext());
            if (!instance.isBuildMode())
                instance.start(AppConstants.RallaTor);
            else
                instance.start(AppConstants.RallaTorNew);
            instance.getLbs().startMyLocationUpdate();
            invalidate();

            final Intent intent = getIntent();
            if (intent.getBooleanExtra(KEY_BOOKMARK, false)) {
                // The flag is reset on the intent so later resumes do not reopen the search.
                getIntent().putExtra(KEY_BOOKMARK, false);
                final int i = AppManager.getInstance().getLocations().size() - 1;
                CallSearchLocationActivity.show(this, i, 2,
                        AppManager.getInstance().getLocations().get(i), 12, true);
            }

            final SmartAppDbHelper sqlManager = SessionManager.getInstance().getSqlManager();
            ArrayList<Params> locations = null;
            if (sqlManager != null) {
                locations = sqlManager.getLocations(4);
            }

            // When the query returns no rows, homeLocation keeps its earlier value, which is empty
            // after setupViews.
            if (locations != null && locations.size() > 0) {
                LocationKeys.clear(homeLocation);
                homeLocation.Set(locations.get(0));
            }

            int orderType = intent.getIntExtra(KEY_ORDER_TYPE, 0);
            AppManager.getInstance().setOrderType(orderType);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Runs a rider search around point, or around the map center when point is null, and does
     * nothing unless the camera is IDLE. The view-model work runs off the main thread; afterwards
     * the start-location panel is shown again and the refresh animation stops.
     */
    public final void moveCameraTo(final TMapPoint point) {
        if (cameraViewModel.getCameraState() != LoadState.IDLE) return;

        Logger.e("Find Camera Position");
        try {
            new BackgroundTask2<Void, Void>(disposable()) {
                @Override
                public void onPreExecute() {
                    refreshViewModel.startRefreshAnimation();
                }

                @Override
                public Void doInBackground(Void... params) {
                    try {
                        TMapPoint target = point;

                        if (target == null) {
                            target = tMapView.getCenterPoint();
                        }

                        riderViewModel.setupLocation(CallReadyActivity.this, 0, target.getLatitude(), target.getLongitude());
                        cameraViewModel.setCameraLocation(target);
                        riderViewModel.findRidersInArea(WidthLevel.NORMAL);
                    } catch (Throwable e) {
                        Logger.e(e);
                    }

                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                        showLocation();
                        showLocationAt(0);
                    } else {
                        ((LocationSheet) sceneController).showLocation();
                    }

                    refreshViewModel.stopRefreshAnimation();
                }
            }.execute();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Shows the remaining corporate count and amount, chosen by the viewer type: 101/201 and 301
     * show count and amount, 102/202 and 302 count only, 103/203 and 303 amount only. For example
     * type 302 with a count of 1200 shows the count formatted by FormatNumber. Other types, or a
     * group number of 0, hide the panel. corporationInfo must not be null.
     */
    public final void refreshBalance() {
        final Params user = SessionManager.getInstance().getUser();
        int viewerType = corporationInfo.GetInt("Key_CorporationKey_nRemainViewerType");
        int remainCount = corporationInfo.GetInt("Key_CorporationKey_nRemainCount");
        int remainAmount = corporationInfo.GetInt("Key_CorporationKey_nRemainAmount");

        if (user.GetInt("Key_CallKey_nGNo") == 0) {
            binding.bgBalance.setVisibility(View.GONE);
            return;
        }

        String title;
        String value;
        switch (viewerType) {
            case 101:
            case 201:
                value = AppUtils.FormatNumber(remainCount) + "회 / " + AppUtils.FormatNumber(remainAmount) + "원";
                title = "법인 횟수/잔액(개인)";
                break;
            case 102:
            case 202:
                value = AppUtils.FormatNumber(remainCount) + "회";
                title = "법인횟수(개인)";
                break;
            case 103:
            case 203:
                value = AppUtils.FormatNumber(remainAmount) + "원";
                title = "법인잔액(개인)";
                break;
            case 301:
                value = AppUtils.FormatNumber(remainCount) + "회 / " + AppUtils.FormatNumber(remainAmount) + "원";
                title = "법인 횟수/잔액(전체)";
                break;
            case 302:
                value = AppUtils.FormatNumber(remainCount) + "회";
                title = "법인횟수(전체)";
                break;
            case 303:
                value = AppUtils.FormatNumber(remainAmount) + "원";
                title = "법인잔액(전체)";
                break;
            default:
                binding.bgBalance.setVisibility(View.GONE);
                return;
        }

        binding.bgBalance.setVisibility(View.VISIBLE);
        binding.titleBalance.setText(title);
        binding.textBalanceValue.setText(value);
    }

    /**
     * Resets this activity's state and builds the views. The scene controller is created first
     * because the scene transition and the later LocationSheet casts need it. The drawer, mileage
     * button, chat button and the per-UI-type visibility of the location row, recommend and call
     * buttons are then set, and the start location begins hidden.
     */
    public final void setupViews() {
        try {
            sceneController = createSceneController();
            drawerMenu = null;
            locationUpdating = false;
            tMapView = new TMapView(this);
            markerList.clear();
            myMarker = null;
            pendingLocationTask = null;
            transition = new AutoTransition();
            homeLocation.clear();
            TransitionManager.go(sceneController.getScene(), transition);
            loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.route_loading);

            SmartAppUtil.statusBar(this, findViewById(R.id.status_bar));
            minMapContentHeight = this.getResources().getDimensionPixelSize(R.dimen.call_rcp_detail_min_map_content);
            Arrays.fill(mapPadding, 0);
            cameraScrollPending = false;

            this.setDrawerLayout(binding.layoutDrawer);
            this.registerDrawerView(Gravity.END, (ViewGroup) findViewById(R.id.drawer));
            this.getDrawerLayout().addDrawerListener(drawerListener);
            this.setDrawerGravity((ViewGroup) findViewById(R.id.drawer), Gravity.END);
            drawerMenu = new DrawerMenu(this, findViewById(R.id.drawer));

            binding.content.setTransitionListener(transitionListener);

            final Params user = SessionManager.getInstance().getUser();
            // Mileage shows as a text button in UI type "A" and as a separate button with its own
            // text view in other types; without mileage, type "A" removes the button and other
            // types keep it INVISIBLE so it still takes up space.
            if (user.GetBoolean("Key_CallKey_bUseMileage")) {
                if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    binding.btnMileage.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nUser")) + getString(R.string.word_point_unit));
                    binding.btnMileage.setVisibility(View.VISIBLE);
                    binding.btnMileage1.setVisibility(View.GONE);
                }
                else {
                    binding.txtMileage1.setText(AppUtils.FormatNumber(user.GetInt("Key_MileageKey_nUser")));
                    binding.btnMileage.setVisibility(View.INVISIBLE);
                    binding.btnMileage1.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    binding.btnMileage.setText("");
                    binding.btnMileage.setVisibility(View.GONE);
                    binding.btnMileage1.setVisibility(View.GONE);
                }
                else {
                    binding.txtMileage1.setText("");
                    binding.btnMileage.setVisibility(View.INVISIBLE);
                    binding.btnMileage1.setVisibility(View.GONE);
                }
            }

            if (getResources().getBoolean(R.bool.is_support_chat)) {
                binding.btnChat.setVisibility(View.VISIBLE);
                binding.textBadgeChat.setVisibility(View.GONE);
                binding.textBadgeChat.setText(Integer.toString(0));
            } else {
                binding.btnChat.setVisibility(View.GONE);
                binding.textBadgeChat.setVisibility(View.GONE);
            }

            if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.route_loading);

                startPoiText = (TextView) findViewById(R.id.text_start_poi);
                startAddressText = (TextView) findViewById(R.id.text_start_address);
                hideStartPoiView = findViewById(R.id.hide_text_start_poi);
                hideStartAddressView = findViewById(R.id.hide_text_start_address);

                findViewById(R.id.btn_call_phone).setVisibility(View.VISIBLE);
                findViewById(R.id.lllocation_start).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_recommend).setVisibility(View.GONE);

                findViewById(R.id.hide_view).setVisibility(View.VISIBLE);
            }
            else {
                findViewById(R.id.lllocation_start).setVisibility(View.GONE);
                findViewById(R.id.hide_view).setVisibility(View.GONE);
                // The recommend button is shown when the is_recommend resource is "0" or empty,
                // and hidden for any other value.
                if (!getResources().getString(R.string.is_recommend).equals("0") && !getResources().getString(R.string.is_recommend).equals("")) {
                    findViewById(R.id.btn_recommend).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_recommend).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.btn_call_phone).setVisibility(View.GONE);
                if (SessionManager.getInstance().getApp_ui_type_1().equals("C") || SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                    binding.homeLocationCardView.setVisibility(View.VISIBLE);
                }

                if (SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                    binding.btnCallCenter.setVisibility(View.GONE);
                }
            }

            if (SessionManager.getInstance().getApp_ui_type().equals("B"))
                hideLocation();
            else
                ((LocationSheet) sceneController).hideLocation();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * btn_call_phone and btn_start get this listener only in UI type "B", and the home-location
     * button only in sub-type "C" or "D", matching the visibility set in setupViews.
     */
    public final void setupClickListeners() {
        try {
            findViewById(R.id.btn_menu).setOnClickListener(this);
            findViewById(R.id.btn_mileage).setOnClickListener(this);
            findViewById(R.id.btn_mileage_1).setOnClickListener(this);
            findViewById(R.id.btn_recommend).setOnClickListener(this);
            findViewById(R.id.btn_call_center).setOnClickListener(this);
            findViewById(R.id.btn_refresh_start).setOnClickListener(this);

            if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                findViewById(R.id.btn_call_phone).setOnClickListener(this);
                findViewById(R.id.btn_start).setOnClickListener(this);
            }

            if (SessionManager.getInstance().getApp_ui_type_1().equals("C") || SessionManager.getInstance().getApp_ui_type_1().equals("D")) {
                binding.btnHomeLocation.setOnClickListener(this);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Only changes the flag when it is cleared, so repeated calls log once.
     */
    public void showLocation() {
        if (!isShowLocation()) {
            Logger.e("show start location item");
            setShowLocation(true);
        }
    }

    /**
     * Gets the three view models, creates the color and scale animators for id 0 over 500 ms,
     * attaches the scroll listeners to the map created in setupViews and hands that map to
     * LocationViewModel.createMap.
     */
    public final void setupViewModels() {
        try {
            cameraViewModel = new ViewModelProvider(this, new DefaultViewModelFactory()).get(MapViewModel.class);
            riderViewModel = new ViewModelProvider(this, new DefaultViewModelFactory()).get(LocationViewModel.class);
            refreshViewModel = new ViewModelProvider(this, new ViewModelFactory()).get(AnimationViewModel.class);

            int beforeColor = ContextCompat.getColor(this, R.color.text_recommend_top_button_before_anim);
            int afterColor = ContextCompat.getColor(this, R.color.text_recommend_button_after_anim);
            int[] colors = new int[] {beforeColor, afterColor};

            float[] scales = new float[] {1.0f, 1.35f};

            ValueAnimator.AnimatorUpdateListener colorListener = animator -> onColorAnimationUpdate(animator);
            ValueAnimator.AnimatorUpdateListener scaleListener = animator -> onScaleAnimationUpdate(animator);

            refreshViewModel.createAnimator(0, AnimatorKind.COLOR_ANIMATOR, 500L, -1, 2, colorListener, colors, scales);
            refreshViewModel.createAnimator(0, AnimatorKind.SCALE_ANIMATOR, 500L, -1, 2, scaleListener, colors, scales);

            tMapView.setOnDisableScrollWithZoomLevelListener(this);
            tMapView.setOnEnableScrollWithZoomLevelListener(this);

            riderViewModel.createMap(this, tMapView, this);
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * Binds the rider count, refresh and loading flags to the UI; the exit flag is observed only
     * in UI type "B", the only type whose back press feeds it.
     */
    public final void observeLiveData() {
        riderViewModel.getRiderCount().observe(this, integer -> showRiderCount(integer));
        refreshViewModel.isRefresh().observe(this, bool -> updateRefreshButton(bool));
        refreshViewModel.isLoading().observe(this, bool -> updateLoading(bool));

        if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
            cameraViewModel.isExitProgram().observe(this, bool -> onExitProgramChanged(bool));
        }
    }

    public boolean isShowLocation() {
        return this.showLocation;
    }

    public final Screen createSceneController() {
        // The scene uses the scene_container view and gets mapper, so its layout changes lead to
        // relayoutMap.
        return new LocationSheet(this, (ViewGroup) findViewById(R.id.scene_container), mapper);
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    /**
     * Camera search run when scrolling ends: the map center becomes slot 0 of LocationViewModel
     * and the camera location, riders are searched around it off the main thread, and then the
     * start-location panel is shown again and the refresh animation stops, as in moveCameraTo.
     */
    public class FindCameraPositionTask extends BackgroundTask2<Void, Void> {

        public FindCameraPositionTask(CompositeDisposable disposable) {
            super(disposable);
        }

        @Override
        public void onPreExecute() {
            refreshViewModel.startRefreshAnimation();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                final TMapPoint centerPoint = tMapView.getCenterPoint();

                riderViewModel.setupLocation(CallReadyActivity.this, 0, centerPoint.getLatitude(), centerPoint.getLongitude());
                cameraViewModel.setCameraLocation(centerPoint);
                riderViewModel.findRidersInArea(WidthLevel.NORMAL);
            } catch (Throwable e) {
                Logger.e(e);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                if (SessionManager.getInstance().getApp_ui_type().equals("B")) {
                    showLocation();
                    showLocationAt(0);
                } else {
                    ((LocationSheet) sceneController).showLocation();
                }

                refreshViewModel.stopRefreshAnimation();
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    }
}
