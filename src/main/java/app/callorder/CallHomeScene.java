/*
 * Builds and drives a call-ordering home screen as an androidx transition Scene. The constructor
 * inflates and binds the layout, builds the recommend-button animators, wires the click handlers
 * and LiveData observers, then shows or hides panels based on the session's UI type and the user's
 * flags. bind() starts the animators and loads today's orders in a background task. That task's
 * post-step copies per-state counts into the shared todayOrderStates list and reapplies the
 * user-dependent layout through updateUserInfo and updateMenuVisibility. The start address is
 * updated from two places, the LocationViewModel's LiveData and the search activity's result for
 * request code 12, and both go through showStartAddress.
 */
package app.callorder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Checkable;

import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.BaseActivity;
import app.binding.SceneCallMainBinding;
import app.call.DialogHelper;
import app.call.ui.CallRecommendFragment;
import app.call.ui.EventFragment;
import app.call.ui2.TodayOrderAdapter;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import android.util.Pair;
import app.res.AnimRes;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.rallator.LocationKeys;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import app.widget2.DrawerHost;
import app.widget2.Screen;

import com.lantevik.smartapp.app.CallHistoryActivity;
import com.lantevik.smartapp.app.CallMileageActivity;
import com.lantevik.smartapp.app.CallReadyActivity;
import com.lantevik.smartapp.app.CallSearchLocationActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;

import androidx.transition.Scene;

import viewmodel.AnimationViewModel;
import viewmodel.LocationViewModel;
import viewmodel.OrderViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import androidx.core.widget.ImageViewCompat;
import androidx.core.content.ContextCompat;

/**
 * Acts as the Screen, the click listener for every interactive view and the drawer host. Almost
 * every method catches Throwable and logs it, so a failing step leaves the screen partly updated
 * instead of crashing the activity.
 */
public class CallHomeScene implements Screen, View.OnClickListener, DrawerHost {

    /**
     * The hosting activity. It inflates the layout, resolves strings and colors, owns the
     * lifecycle for the LiveData observers, launches other screens and opens the drawer.
     */
    public final BaseActivity context;
    public final Scene scene;
    public final View rootView;
    public final SceneCallMainBinding binding;
    /**
     * Supplies the CompositeDisposable that each BackgroundTask2 here is created with, and runs
     * the mileage check after a load that also updated the location.
     */
    public final OrderViewModel presenter;
    /**
     * Holds the animators under index 0, the progress state and the refresh flag whose LiveData
     * drives updateRefreshAnimation.
     */
    public final AnimationViewModel homeView;
    public final LocationViewModel locationController;

    /**
     * The six bottom-navigation entries in a fixed order: history, mileage, recommend, event,
     * menu, bookmark. The array is filled in initViews, and until then every slot is null.
     */
    public final Checkable[] menuItems = new Checkable[6];
    /**
     * This same list instance is handed to TodayOrderAdapter, so it must be changed in place with
     * clear and addAll and then announced with notifyDataSetChanged. Assigning a new list would
     * leave the adapter showing the old one.
     */
    public final ArrayList<Pair<String, Integer>> todayOrderStates = new ArrayList<>();
    public TodayOrderAdapter todayOrderAdapter;
    /**
     * Spinner animation for the refresh icon. initViews loads it, and updateRefreshAnimation
     * reloads it if it is ever null.
     */
    public Animation loadingAnimation;

    /**
     * Both cached ids start at -1 in initViews. isLocationCacheValid compares them with the
     * logged-in user's company id and CNo, so any mismatch forces a location update on the next
     * bind.
     */
    public volatile int cachedCompanyId;
    public volatile int cachedCNo;

    @Override
    public int id() {
        return 0;
    }

    @Override
    public void bind() {

        try {
            homeView.startAnimation(0);
            loadTodayOrders(!isLocationCacheValid());
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    @Override
    public Scene getScene() {
        return scene;
    }

    @Override
    public void destroy() {
        homeView.stopAnimation(0);
    }

    @Override
    public void pause() {
        homeView.pauseAnimation(0);
    }

    @Override
    public void SetDrawerGravity(ViewGroup root, int drawerGravity) {
        context.setDrawerGravity(root, drawerGravity);
    }

    /**
     * Construction order matters: initViews creates the adapter and menu array that later steps
     * and callbacks use, and the listeners and observers touch binding views. The finally block
     * runs even when any setup step throws, so the scene is entered and laid out in every case.
     */
    public CallHomeScene(BaseActivity context, ViewGroup root, OrderViewModel presenter, AnimationViewModel homeView, LocationViewModel locationModel) {
        this.context = context;
        this.presenter = presenter;
        this.homeView = homeView;
        locationController = locationModel;
        // Inflated with attachToRoot false because the Scene below attaches rootView to root when
        // it is entered.
        rootView = LayoutInflater.from(context).inflate(LayoutRes.scene_call_main_c, root, false);
        binding = DataBindingUtil.bind(rootView);
        // Entering this Scene replaces root's current children with rootView.
        scene = new Scene(root, rootView);
        try {
            initViews();
            startRecommendAnimations();
            bindClickListeners();
            observeLiveData();
        } catch (Throwable tx) {
            Logger.e(tx);
        } finally {
            // Lay out the home screen according to the app UI type and user settings
            try {
                // Enters before the layout tweaks so they apply to the views now shown. A null UI
                // type string would throw on equals; that is caught at the end and leaves the
                // default layout.
                scene.enter();
                Params settings = SessionManager.I().getUser();
                // UI type "A" branch. Trace for sub-type "C" with the phone-reception-exception
                // flag set: callOrder is hidden, guideLineHalf is set to 0.9 and then overridden
                // to 0.785, and guideLine02 becomes 0.785.
                if (SessionManager.I().getApp_ui_type().equals("A")) {
                    binding.intro.setVisibility(View.GONE);
                    // When the phone-reception-exception flag is on, the call-order view is hidden
                    // and the half guideline moves down to 0.9.
                    binding.callOrder.setVisibility(settings.GetBoolean("Key_CallKey_bPhoneRcpException") ? View.GONE : View.VISIBLE);
                    if (settings.GetBoolean("Key_CallKey_bPhoneRcpException")) {
                        binding.guideLineHalf.setGuidelinePercent(0.9f);
                    }
                    // The notice bar appears only when the stored notice is non-empty. Selecting
                    // the TextView is what lets a marquee-ellipsized line start scrolling.
                    binding.layoutNotice.setVisibility(TextUtils.isEmpty(settings.GetString("Key_CallKey_sMainNotice")) ? View.GONE : View.VISIBLE);
                    binding.textNotice.setText(settings.GetString("Key_CallKey_sMainNotice"));
                    binding.textNotice.setSelected(true);
                    // Sub-types "C" and "D" show the extra service area. Other sub-types fall to
                    // the else branch, which only moves guideLine02 to 0.92.
                    if (SessionManager.I().getApp_ui_type_1().equals("C") || SessionManager.I().getApp_ui_type_1().equals("D")) {
                        binding.addGoodservice.setVisibility(View.VISIBLE);
                        if (settings.GetBoolean("Key_CallKey_bPhoneRcpException")) {
                            // Overrides the 0.9 set above when the extra service area takes room.
                            binding.guideLineHalf.setGuidelinePercent(0.785f);
                        }
                        // The consign button is hidden when the user's not-use-transfer flag is
                        // set.
                        binding.btnAddOrderConsign.setVisibility(settings.GetBoolean("Key_CallKey_bNotUseTran") ? View.GONE : View.VISIBLE);
                        if (SessionManager.I().getApp_ui_type_1().equals("C")) {
                            // The daily-reserve button needs a non-zero GNo. The same rule is
                            // reapplied in updateUserInfo after the user refreshes.
                            if (settings.GetInt("Key_CallKey_nGNo") != 0) {
                                binding.btnOrderDailyReserve.setVisibility(View.VISIBLE);
                            } else {
                                binding.btnOrderDailyReserve.setVisibility(View.GONE);
                            }
                            binding.guideLine02.setGuidelinePercent(0.785f);
                        } else if (SessionManager.I().getApp_ui_type_1().equals("D")) {
                            // Sub-type "D" hides daily reserve and call order and splits the
                            // screen at 0.52 on both guidelines.
                            binding.btnOrderDailyReserve.setVisibility(View.GONE);
                            binding.guideLineHalf.setGuidelinePercent(0.52f);
                            binding.callOrder.setVisibility(View.GONE);
                            binding.guideLine02.setGuidelinePercent(0.52f);

                        }
                    } else {
                        binding.guideLine02.setGuidelinePercent(0.92f);
                    }
                } else {
                    // Non-"A" UI: with the phone-reception-exception flag on, only the intro view
                    // remains and the navigation and main layout are hidden.
                    if (settings.GetBoolean("Key_CallKey_bPhoneRcpException")) {
                        binding.bottomNavigation.setVisibility(View.GONE);
                        binding.layoutAppMain.setVisibility(View.GONE);
                        binding.intro.setVisibility(View.VISIBLE);
                    } else {
                        binding.intro.setVisibility(View.GONE);
                        // Inside this else branch the flag is already false, so this resolves to
                        // VISIBLE.
                        binding.callOrder.setVisibility(settings.GetBoolean("Key_CallKey_bPhoneRcpException") ? View.GONE : View.VISIBLE);
                        binding.layoutNotice.setVisibility(TextUtils.isEmpty(settings.GetString("Key_CallKey_sMainNotice")) ? View.GONE : View.VISIBLE);
                        binding.textNotice.setText(settings.GetString("Key_CallKey_sMainNotice"));
                        binding.textNotice.setSelected(true);
                    }
                }
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

    }

    /**
     * The color animator yields ARGB ints. The same value tints the icon and colors the label so
     * both pulse in step; a non-Integer value would throw ClassCastException, which is logged.
     */
    private void updateTintAnimation(ValueAnimator valueAnimator) {

        try {
            int color = (Integer) valueAnimator.getAnimatedValue();
            ImageViewCompat.setImageTintList(binding.iconNavigationRecommend, ColorStateList.valueOf(color));
            binding.textNavigationRecommend.setTextColor(color);
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    /**
     * Applies the scale animator's float value to both axes of the icon, so it grows and shrinks
     * uniformly between the scales given in startRecommendAnimations.
     */
    private void updateScaleAnimation(ValueAnimator valueAnimator) {

        try {
            float scale = (float) valueAnimator.getAnimatedValue();
            binding.iconNavigationRecommend.setScaleX(scale);
            binding.iconNavigationRecommend.setScaleY(scale);
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    /**
     * Observer for the refresh flag. Unboxing a null Boolean throws, and that is caught and
     * logged.
     */
    private void updateRefreshAnimation(Boolean isLoading) {

        try {
            if (isLoading) {
                if (loadingAnimation == null)
                    loadingAnimation = AnimationUtils.loadAnimation(context, app.res.AnimRes.route_loading);
                // Clearing first makes the spinner restart from its first frame. The refresh
                // button is hidden while the icon spins and shown again when loading ends.
                binding.imageIconRefreshStart.clearAnimation();
                binding.btnRefreshStart.setVisibility(View.GONE);
                binding.imageIconRefreshStart.startAnimation(loadingAnimation);
            } else {
                binding.btnRefreshStart.setVisibility(View.VISIBLE);
                binding.imageIconRefreshStart.clearAnimation();
            }
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    /**
     * Resets the cached ids, builds the two styled messages, fills the menu array, attaches the
     * today-order list and loads the spinner. It must run before any method that uses menuItems or
     * todayOrderAdapter.
     */
    public final void initViews() {

        cachedCompanyId = -1;
        cachedCNo = -1;
        // The key text is inserted into the formatted message and then the same substring is
        // bolded, so only that part appears in bold.
        String boldTitleStr = context.getString(StringRes.message_home_c_type_01_key);
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(StringRes.message_home_c_type_01, boldTitleStr));
        DeviceUtils.applyTextStyle(builder, boldTitleStr, Typeface.BOLD, false);
        binding.textMessage01.setText(builder);

        // The builder is reused: cleared, refilled with message 02, then bolded twice.
        // applyTextStyle's return value is kept because the code reassigns builder from it.
        builder.clear();
        builder.append(context.getString(StringRes.message_home_c_type_02));
        boldTitleStr = context.getString(StringRes.message_home_c_type_02_key_01);
        builder = DeviceUtils.applyTextStyle(builder, boldTitleStr, Typeface.BOLD, false);
        builder = DeviceUtils.applyTextStyle(builder, context.getString(StringRes.message_home_c_type_02_key_02), Typeface.BOLD, false);
        binding.textMessage02.setText(builder);

        menuItems[0] = binding.menuHistory;
        menuItems[1] = binding.menuMileage;
        menuItems[2] = binding.menuRecommend;
        menuItems[3] = binding.menuEvent;
        menuItems[4] = binding.menuMenu;
        menuItems[5] = binding.menuBookmark;
        // History is the initially checked navigation entry.
        menuItems[0].setChecked(true);

        todayOrderAdapter = new TodayOrderAdapter(context, todayOrderStates);
        // Horizontal, non-reversed layout, so state chips read left to right in the order
        // loadTodayOrders emits them.
        binding.recyclerTodayOrder.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerTodayOrder.setAdapter(todayOrderAdapter);

        loadingAnimation = AnimationUtils.loadAnimation(context, app.res.AnimRes.route_loading);
    }

    /**
     * Registers two animators under index 0. Each lasts 500 ms, repeats forever and reverses, so
     * one full pulse takes 1 s. For example, the scale goes 1.25 → 1.625 → 1.25, and the color
     * moves between the before and after colors. Both calls pass both value arrays; the kind
     * argument tells them apart.
     */
    public final void startRecommendAnimations() {

        int[] animationColors = {ContextCompat.getColor(context, ColorRes.text_recommend_button_before_anim), ContextCompat.getColor(context, ColorRes.text_recommend_button_after_anim)};
        float[] animationScales = {1.250f, 1.625f};

        ValueAnimator.AnimatorUpdateListener tintListener = valueAnimator -> {
            updateTintAnimation(valueAnimator);
        };
        ValueAnimator.AnimatorUpdateListener scaleListener = valueAnimator -> {
            updateScaleAnimation(valueAnimator);
        };

        homeView.createAnimator(0, AppConstants.AnimatorKind.COLOR_ANIMATOR, 500, ValueAnimator.INFINITE, ValueAnimator.REVERSE,
                tintListener, animationColors, animationScales);

        homeView.createAnimator(0, AppConstants.AnimatorKind.SCALE_ANIMATOR, 500, ValueAnimator.INFINITE, ValueAnimator.REVERSE,
                scaleListener, animationColors, animationScales);

    }

    /**
     * Both observers are bound to the activity's lifecycle. Location updates rewrite the start
     * address, and the refresh flag toggles the spinner.
     */
    public final void observeLiveData() {
        locationController.getLocation().observe(context, r -> {
            showStartAddress(r);
        });
        homeView.isRefresh().observe(context, this::updateRefreshAnimation);
    }

    /**
     * All handlers route to onClick, which dispatches on the view id. The bookmark entry is
     * reached through the binding, the others through findViewById on rootView.
     */
    public final void bindClickListeners() {

        rootView.findViewById(ResourceIds.app_order_view).setOnClickListener(this);
        rootView.findViewById(ResourceIds.call_order_view).setOnClickListener(this);
        rootView.findViewById(ResourceIds.layout_start).setOnClickListener(this);
        rootView.findViewById(ResourceIds.btn_refresh_start).setOnClickListener(this);
        rootView.findViewById(ResourceIds.layout_notice).setOnClickListener(this);
        rootView.findViewById(ResourceIds.menu_menu).setOnClickListener(this);
        rootView.findViewById(ResourceIds.menu_history).setOnClickListener(this);
        rootView.findViewById(ResourceIds.menu_mileage).setOnClickListener(this);
        rootView.findViewById(ResourceIds.menu_event).setOnClickListener(this);
        rootView.findViewById(ResourceIds.menu_recommend).setOnClickListener(this);
        rootView.findViewById(ResourceIds.btn_order_daily_reserve).setOnClickListener(this);
        rootView.findViewById(ResourceIds.btn_add_order_consign).setOnClickListener(this);
        rootView.findViewById(ResourceIds.btn_order_taxi).setOnClickListener(this);
        binding.menuBookmark.setOnClickListener(this);

    }


    @Override
    public boolean onMessage(Message msg) {
        // No handler messages are consumed by this scene.
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // -1 is the default for a missing extra, so an absent position or type fails
                    // the check below.
                    int position = data.getIntExtra("Key_SearchLocationKey_nPosition", -1);
                    int type = data.getIntExtra("Key_SearchLocationKey_nType", -1);
                    Params result = data.getParcelableExtra("Key_SearchLocationKey_Location");
                    if (position < 0 || type < 0 || result == null) {
                        Logger.d("position = " + position + ", type =" + type);
                        return true;
                    }
                    // A location with dong id 0 or with coordinates that SmartAppUtil rejects is
                    // ignored, and the stored list is left unchanged.
                    if (result.GetInt("Key_LocationKey_nDongID") == 0) return true;
                    if (!SmartAppUtil.isEnableLocation(result.GetInt("Key_LocationKey_nPosX"), result.GetInt("Key_LocationKey_nPosY"))) {
                        return true;
                    }
                    // The stored Params is changed in place: it is cleared with LocationKeys and
                    // then filled from the result, so every holder of that object sees the new
                    // location. An out-of-range position throws and makes the method return false.
                    Params prev = AppManager.I().getLocations().get(position);
                    Params oldLocation = new Params();
                    oldLocation.Set(prev);
                    LocationKeys.clear(prev);
                    prev.Set(result);
                    // Index 0 is the start location, and only it feeds the start-address text.
                    if (position == 0) showStartAddress(prev);

                } catch (Throwable tx) {
                    Logger.e(tx);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int listenerKey, String[] permissions, int[] grantResults) {
        return false;
    }

    @Override
    public void onClick(View v) {

        try {
            if (v.getId() == ResourceIds.app_order_view) {
                CallReadyActivity.show(context, AppConstants.CallType.Direct.id, true, false, 0);
            } else if (v.getId() == ResourceIds.btn_refresh_start) {
                refreshLocation();
            } else if (v.getId() == ResourceIds.layout_start) {
                ArrayList<Params> locations = AppManager.I().getLocations();
                // With no stored locations, a blank Params is sent so the search screen still
                // opens. The result returns through onActivityResult with code 12.
                Params location = locations.size() > 0 ? locations.get(0) : new Params();
                CallSearchLocationActivity.show(context, 0, 1,
                        location, 12, false);
            } else if (v.getId() == ResourceIds.call_order_view) {
                // This reads index 0 directly; an empty list throws and is logged by the outer
                // catch.
                AppManager.I().call(context, AppManager.I().getLocations().get(0));
            } else if (v.getId() == ResourceIds.menu_menu) {
                context.openDrawer(GravityCompat.END);
            } else if (v.getId() == ResourceIds.layout_notice) {
                // The notice is read again from the user at click time, so the dialog shows the
                // current value. Nothing opens when it is empty.
                String notice = SessionManager.I().getUser().GetString("Key_CallKey_sMainNotice");
                if (!TextUtils.isEmpty(notice)) {
                    DialogHelper.showMessage(context, notice, false, true,
                            null, null);
                }
            } else if (v.getId() == ResourceIds.menu_history) {
                try {
                    // Loads today's orders off the click path, then opens the history screen. If
                    // exactly one order remains, its TNo is passed so that order can be targeted.
                    // For example, one order with TNo 123 passes 123, three orders pass 0, and no
                    // orders or a failure pass a null bundle.
                    new BackgroundTask2<Void, ArrayList<Params>>(presenter.getCompositeDisposable()) {
                        @Override
                        public void onPreExecute() {
                            try {
                                homeView.showProgress();
                            } catch (Throwable tx) {
                                Logger.e(tx);
                            }
                        }

                        @Override
                        public ArrayList<Params> doInBackground(Void... aVoid) {

                            try {
                                Calendar date = Calendar.getInstance();
                                ArrayList<Params> lists = new ArrayList<Params>();
                                // Using the same Calendar as both bounds limits the query to
                                // today.
                                ArrayList<Params> lists1 = SessionManager.I().d2md_select_order_list(date, date);
                                for (Params data : lists1) {
                                    int stateId = data.GetInt("Key_CallRcpKey_nState");
                                    // States 35 and 40 are excluded here, the same way
                                    // loadTodayOrders excludes them from its counts.
                                    if (stateId == 35 || stateId == 40) {
                                        continue;
                                    }
                                    lists.add(data);
                                }
                                return lists;
                            } catch (Throwable tx) {
                                Logger.e(tx);
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(ArrayList<Params> param) {
                            // Progress is hidden before the try, so it clears even when opening
                            // the history screen fails.
                            homeView.hideProgress();
                            try {

                                Bundle bundle = null;
                                if (param != null && param.size() > 0) {
                                    bundle = new Bundle();
                                    bundle.putInt("Key_CallRcpKey_nTNo", param.size() == 1 ? param.get(0).GetInt("Key_CallRcpKey_nTNo") : 0);
                                }
                                CallHistoryActivity.show(context, bundle);

                            } catch (Throwable tx) {
                                Logger.e(tx);
                            }

                        }
                    }.execute();
                } catch (Throwable tx) {
                    Logger.e(tx);
                }
            } else if (v.getId() == ResourceIds.menu_mileage) {
                CallMileageActivity.show(context);
            } else if (v.getId() == ResourceIds.menu_recommend) {
                CallRecommendFragment.show(context);
            } else if (v.getId() == ResourceIds.menu_event) {
                EventFragment.show(context);
            } else if (v.getId() == ResourceIds.menu_bookmark) {
                CallReadyActivity.show(context, AppConstants.CallType.Direct.id, true, true, 0);
            } else if (v.getId() == ResourceIds.btn_order_daily_reserve) {
                CallReadyActivity.show(context, AppConstants.CallType.Direct.id, true, false, 1);
            } else if (v.getId() == ResourceIds.btn_add_order_consign) {
                CallReadyActivity.show(context, AppConstants.CallType.Direct.id, true, false, 2);
            } else if (v.getId() == ResourceIds.btn_order_taxi) {
                CallReadyActivity.show(context, AppConstants.CallType.Direct.id, true, false, 3);
            }
        } catch (Throwable tx) {
            Logger.e(tx);
        }

    }

    /**
     * Runs the user refresh, the optional location update and the counting of today's orders in
     * the background, then publishes the results in onPostExecute. isUpdateLocation also controls
     * whether the mileage check runs afterwards.
     */
    public final void loadTodayOrders(boolean isUpdateLocation) {
        try {
            new BackgroundTask2<Void, Void>(presenter.getCompositeDisposable()) {

                // Per-task buffer, filled in doInBackground and copied into todayOrderStates in
                // onPostExecute. The adapter's list is therefore changed only in that last step.
                private final ArrayList<Pair<String, Integer>> loadedStates = new ArrayList<>();

                @Override
                public void onPreExecute() {
                    homeView.showProgress();
                }

                @Override
                public Void doInBackground(Void... voids) {

                    try {
                        // The user is reloaded at most once: skipped when AppManager reports it as
                        // already refreshed.
                        if (!AppManager.I().isRefreshUser()) {
                            AppManager.I().refreshUser();
                        }

                        // Three-way choice for the start location. A complete entry (valid
                        // coordinates, an address, a non-zero dong and no refresh flag) is reused
                        // directly. Valid coordinates without a POI are resolved again from those
                        // coordinates. Otherwise the device's current location is used, if there
                        // is one.
                        if (isUpdateLocation && AppManager.I().getLocations().size() > 0) {
                            Params destination = AppManager.I().getLocations().get(0);
                            if (SmartAppUtil.isEnableLocation(destination.GetInt("Key_LocationKey_nPosX"), destination.GetInt("Key_LocationKey_nPosY"))
                                    && !TextUtils.isEmpty(destination.GetString("Key_LocationKey_sAddress"))
                                    && destination.GetInt("Key_LocationKey_nDongID") != 0
                                    && !destination.GetBoolean("Key_LocationKey_bRefresh")) {
                                locationController.updateLocation(AppManager.I().getLocations().get(0));
                            } else if (SmartAppUtil.isEnableLocation(destination.GetInt("Key_LocationKey_nPosX"), destination.GetInt("Key_LocationKey_nPosY"))) {
                                // Stored coordinates are integers scaled by one million, so
                                // dividing by 1E6 gives degrees; for example, 37566000 becomes
                                // 37.566.
                                double lat = (destination.GetInt("Key_LocationKey_nPosY")) / 1E6;
                                double lng = ((destination.GetDouble("Key_LocationKey_nPosX")) / 1E6);
                                if (TextUtils.isEmpty(destination.GetString("Key_LocationKey_sPoi")))
                                    locationController.setupLocation(context, 0, lat, lng);
                            } else {
                                Location myLocation = SessionManager.I().getLbs().getMyLocation();
                                if (myLocation != null) {
                                    Logger.e("Latitude: " + myLocation.getLatitude() + ", Longitude: " + myLocation.getLongitude());
                                    locationController.setupLocation(context, 0, myLocation.getLatitude(), myLocation.getLongitude());
                                }
                            }
                        }
                        // Cleared before the flag check, so a user with no receipts today ends
                        // with an empty list and a hidden recycler.
                        loadedStates.clear();
                        if (!SessionManager.I().getUser().GetBoolean("Key_CallKey_bTodayHasRcp")) {
                            return null;
                        }
                        Calendar today = Calendar.getInstance();
                        ArrayList<Params> todayOrders = SessionManager.I().d2md_select_order_list(today, today);
                        if (todayOrders != null && todayOrders.size() > 0) {

                            // Count today's orders per state name
                            HashMap<String, Integer> stateMap = new HashMap<>();
                            for (Params order : todayOrders) {
                                int stateId = order.GetInt("Key_CallRcpKey_nState");
                                if (stateId == 35 || stateId == 40) {
                                    continue;
                                }
                                String key = AppConstants.RequestState.name(stateId);
                                if (TextUtils.isEmpty(key))
                                    continue;
                                int count = 0;
                                // A missing or null entry counts as 0 before the increment.
                                if (!stateMap.containsKey(key) || stateMap.get(key) == null) {
                                    count = 0;
                                } else {
                                    count = stateMap.get(key);
                                }
                                count++;
                                stateMap.put(key, count);
                            }

                            // Emit the counts in the order of the known states
                            for (int stateId : AppConstants.RequestState.states) {
                                String key = AppConstants.RequestState.name(stateId);
                                if (!TextUtils.isEmpty(key) && stateMap.containsKey(key)) {
                                    int count = stateMap.get(key);
                                    stateMap.remove(key);
                                    loadedStates.add(new Pair<>(key, count));
                                }
                            }
                        }

                    } catch (Throwable tx) {
                        Logger.e(tx);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void params) {
                    try {
                        homeView.hideProgress();
                        homeView.stopRefreshAnimation();
                        todayOrderStates.clear();
                        todayOrderStates.addAll(loadedStates);
                        updateUserInfo();
                        updateMenuVisibility();

                        if (isUpdateLocation)
                            presenter.checkAppInstallMileage();
                    } catch (Throwable e) {
                        Logger.e(e);
                    }
                }
            }.execute();
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    /**
     * True only when the start location is not flagged for refresh, the cached ids match the
     * logged-in user and the time condition holds. Any exception, such as an empty location list,
     * yields false, so bind then asks for a location update.
     */
    public final boolean isLocationCacheValid() {

        try {
            Params user = SessionManager.I().getUser();
            Params current = AppManager.I().getLocations().get(0);
            return !current.GetBoolean("Key_LocationKey_bRefresh")
                    && cachedCompanyId == user.GetInt("Key_LoginKey_nCompanyId")
                    && cachedCNo == user.GetInt("Key_LoginKey_nCNo")
                    && Math.abs(System.currentTimeMillis() - 100) < (1000 * 60 * 30);
        } catch (Throwable tx) {
            Logger.e(tx);
        }
        return false;
    }

    /**
     * Synchronized on this scene. Reapplies the layout rules that depend on the refreshed user,
     * after loadTodayOrders has published its states.
     */
    public final synchronized void updateUserInfo() {
        try {
            Params user = SessionManager.I().getUser();
            String phoneNumber = AppUtils.FormatPhoneNumber(user.GetString("Key_CompanyKey_sPhone"));
            binding.textCompanyPhone.setText(phoneNumber);
            // The phone line is hidden when the formatted number is empty.
            binding.textCompanyPhone.setVisibility(TextUtils.isEmpty(phoneNumber) ? View.GONE : View.VISIBLE);

            // The today list is shown only when at least one state count was loaded.
            binding.recyclerTodayOrder.setVisibility(todayOrderStates.size() > 0 ? View.VISIBLE : View.GONE);

            if (SessionManager.I().getApp_ui_type_1().equals("C")) {
                // Sub-type "C" falls back to the app name plus a fixed suffix when the user has no
                // stored name.
                String userName = context.getString(StringRes.app_name) + "고객 님";
                if (!TextUtils.isEmpty(user.GetString("Key_CallKey_sUserName")))
                    userName = user.GetString("Key_CallKey_sUserName");

                // Sets the session-wide taxi flag from substrings of the name. The flag is read
                // below to decide the taxi button's visibility.
                SessionManager.I().isOrderTaxi = userName.contains("XY모빌리티") || userName.contains("엑스와이모빌리티");

                // The suffix is appended only when the name does not already contain it, so it
                // never appears twice.
                userName = userName.contains("님") ? userName : userName + " 님";
                binding.textUserName.setText(userName);
                // The name is shown only for users with a positive GNo.
                binding.textUserName.setVisibility(user.GetInt("Key_CallKey_nGNo") > 0 ? View.VISIBLE : View.GONE);
            } else {
                binding.textUserName.setVisibility(View.GONE);
            }

            // Same layout rules as the constructor but based on the refreshed user, plus the taxi
            // rule: in "C" the taxi button needs a non-zero GNo and the taxi flag set above, and
            // in "D" it is always hidden.
            if (SessionManager.I().getApp_ui_type_1().equals("C") || SessionManager.I().getApp_ui_type_1().equals("D")) {
                binding.addGoodservice.setVisibility(View.VISIBLE);
                if (user.GetBoolean("Key_CallKey_bPhoneRcpException")) {
                    binding.guideLineHalf.setGuidelinePercent(0.785f);
                }
                binding.btnAddOrderConsign.setVisibility(user.GetBoolean("Key_CallKey_bNotUseTran") ? View.GONE : View.VISIBLE);
                if (SessionManager.I().getApp_ui_type_1().equals("C")) {
                    if (user.GetInt("Key_CallKey_nGNo") != 0) {
                        binding.btnOrderDailyReserve.setVisibility(View.VISIBLE);
                    } else {
                        binding.btnOrderDailyReserve.setVisibility(View.GONE);
                    }
                    if (user.GetInt("Key_CallKey_nGNo") != 0 && SessionManager.I().isOrderTaxi) {
                        binding.btnOrderTaxi.setVisibility(View.VISIBLE);
                    } else {
                        binding.btnOrderTaxi.setVisibility(View.GONE);
                    }

                    binding.guideLine02.setGuidelinePercent(0.785f);
                } else if (SessionManager.I().getApp_ui_type_1().equals("D")) {
                    binding.btnOrderDailyReserve.setVisibility(View.GONE);
                    binding.guideLineHalf.setGuidelinePercent(0.52f);
                    binding.btnOrderTaxi.setVisibility(View.GONE);
                    binding.callOrder.setVisibility(View.GONE);
                    binding.guideLine02.setGuidelinePercent(0.52f);
                }
            } else {
                binding.guideLine02.setGuidelinePercent(0.92f);
            }


            // Tells the adapter that todayOrderStates was replaced in onPostExecute.
            todayOrderAdapter.notifyDataSetChanged();
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    /**
     * The mileage and event flags set the first visibility, then the UI sub-type overrides it. "C"
     * hides mileage even when it is enabled, "D" shows it even when it is disabled, and other
     * sub-types show recommend instead of bookmark.
     */
    public final void updateMenuVisibility() {

        try {
            Params user = SessionManager.I().getUser();
            boolean useMileage = user.GetBoolean("Key_CallKey_bUseMileage");
            boolean useEvent = user.GetBoolean("Key_CallKey_bUseEventBoard");

            binding.guideNavigationRecommend.setVisibility(useMileage ? View.VISIBLE : View.GONE);
            binding.menuMileage.setVisibility(useMileage ? View.VISIBLE : View.GONE);
            binding.menuEvent.setVisibility(useEvent ? View.VISIBLE : View.GONE);

            if (SessionManager.I().getApp_ui_type_1().equals("C")) {
                binding.menuRecommend.setVisibility(View.GONE);
                binding.menuBookmark.setVisibility(View.VISIBLE);
                binding.menuMileage.setVisibility(View.GONE);
            } else if (SessionManager.I().getApp_ui_type_1().equals("D")) {
                binding.menuRecommend.setVisibility(View.GONE);
                binding.menuBookmark.setVisibility(View.VISIBLE);
                binding.menuMileage.setVisibility(View.VISIBLE);
            } else {
                binding.menuRecommend.setVisibility(View.VISIBLE);
                binding.menuBookmark.setVisibility(View.GONE);
            }
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    /**
     * Starts the refresh spinner through homeView, whose refresh LiveData drives
     * updateRefreshAnimation. It then resolves the device location in the background. If no
     * location is available, nothing is updated, but the spinner still stops.
     */
    public final synchronized void refreshLocation() {

        try {
            new BackgroundTask2<Void, Void>(presenter.getCompositeDisposable()) {
                @Override
                public void onPreExecute() {
                    homeView.startRefreshAnimation();
                }

                @Override
                public Void doInBackground(Void... voids) {

                    Location myLocation = SessionManager.I().getLbs().getMyLocation();
                    if (myLocation != null) {
                        locationController.setupLocation(context, 0, myLocation.getLatitude(), myLocation.getLongitude());
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void params) {
                    homeView.stopRefreshAnimation();
                }
            }.execute();
        } catch (Throwable tx) {
            Logger.e(tx);
        }
    }

    /**
     * Called both by the location LiveData and after a search result for index 0. It shows only
     * the stored address string.
     */
    private void showStartAddress(Params result) {
        binding.textStartAddress.setText(result.GetString("Key_LocationKey_sAddress"));
    }

}
