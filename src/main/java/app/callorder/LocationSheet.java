/*
 * Shows an editable route list in a transition Scene and drives the order lookup for a direct
 * call. The list is the shared one from AppManager.getLocations(), and this class edits it in
 * place. Its adapter calls back through search, change and add, and search results return through
 * onActivityResult with request code 12. The app UI type changes the flow: with "A", edits trigger
 * refreshOrders automatically. With "B", the OK button appears only once every entry has a POI or
 * dong, and tapping it triggers the refresh. refreshOrders opens CallOrderActivity only when the
 * background refresh and every later check succeed.
 */
package app.callorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.call.ui2.LocationListAdapter;
import app.base.BaseActivity;
import app.binding.SheetButtonBinding;
import app.core2.Logger;
import app.core2.Params;
import app.call.DialogHelper;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import androidx.transition.Scene;
import app.widget2.Diagnostics;
import app.widget2.MapCallback;
import app.widget2.Screen;
import app.rallator.AppConstants;
import app.rallator.LocationKeys;
import app.task.BackgroundTask2;
import app.touch.ItemTouchCallback;

import com.lantevik.smartapp.app.CallOrderActivity;
import com.lantevik.smartapp.app.CallSearchLocationActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.LocationStore;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;

import java.util.List;

/**
 * Implements Screen so the host can enter its scene and forward results and messages, and
 * LocationListAdapter.LocationListener so list rows can request search, change and add.
 */
public class LocationSheet  implements Screen, View.OnClickListener, LocationListAdapter.LocationListener {
    public final BaseActivity activity;
    public final Scene scene;
    public LocationListAdapter adapter;
    public final SheetButtonBinding binding;
    /**
     * Stays true until the first bind() completes, so the automatic refresh in bind() happens at
     * most once.
     */
    public boolean firstBind = true;
    /**
     * Called from change() after a location edit.
     */
    public final MapCallback locationMapper;

    public TextView titleView = null, subtitleView = null;
    public ConstraintLayout layoutRoot = null;
    public View rootView = null;

    /**
     * The view is inflated with attachToRoot false because the Scene attaches it to sceneRoot when
     * entered. Any failure while wiring the adapter is only logged.
     */
    public LocationSheet(BaseActivity activity, ViewGroup sceneRoot, MapCallback locationMapper) {
        this.activity = activity;
        this.locationMapper = locationMapper;

        View sceneView = LayoutInflater.from(activity).inflate(LayoutRes.scene_sheet_button, sceneRoot, false);
        binding = DataBindingUtil.bind(sceneView);
        scene = new Scene(sceneRoot, sceneView);

        try {
            adapter = new LocationListAdapter(activity, AppManager.I().getLocations());
            binding.recyclerLocation.setLayoutManager(new LinearLayoutManager(activity));
            binding.recyclerLocation.setAdapter(adapter);

            // Attaching an ItemTouchHelper built on the adapter lets rows be moved or swiped
            // through ItemTouchCallback, and the helper is also handed to the adapter.
            ItemTouchCallback callback = new ItemTouchCallback(adapter, true);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(binding.recyclerLocation);
            adapter.setItemTouchHelper(touchHelper);
            adapter.setCallback(this);
            sceneView.findViewById(ResourceIds.btn_ok).setOnClickListener(this);
        }
        catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    @Override
    public boolean onMessage(Message msg) {
        return false;
    }

    @Override
    public int id() {
        return AppConstants.CallType.Direct.id;
    }

    @Override
    public Scene getScene() {
        return scene;
    }

    @Override
    public void bind() {
        // Redraws all rows, because the shared list may have been edited while this scene was not
        // shown.
        adapter.notifyDataSetChanged();

        // The automatic refresh needs three things: the first bind, locations enabled in
        // AppManager, and UI type "A".
        if (firstBind && AppManager.I().isEnabledLocations()) {
            if (SessionManager.I().getApp_ui_type().equals("A"))
                refreshOrders();
        }

        // Readiness requires each entry to have a non-empty sPoi or sDong. For example, with three
        // entries where the middle one has both empty, the loop stops there and the button is
        // hidden. An empty list leaves bReady true, so the button is shown.
        if (SessionManager.I().getApp_ui_type().equals("B")) {
            Boolean bReady = true;
            for (int i = 0; i < AppManager.I().getLocations().size(); i++) {
                Params param = AppManager.I().getLocations().get(i);
                if (TextUtils.isEmpty(param.GetString("Key_LocationKey_sPoi")) &&
                        TextUtils.isEmpty(param.GetString("Key_LocationKey_sDong"))) {
                    bReady = false;
                    break;
                }
            }

            if (bReady == true)
                binding.btnOk.setVisibility(View.VISIBLE);
            else
                binding.btnOk.setVisibility(View.GONE);
        }
        firstBind = false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        Diagnostics.logEmpty(this);
    }

    @Override
    public void search(int position) {
        // Positions outside the list are ignored. The type sent to the search screen is 1 for the
        // first entry, 2 for the last and 3 otherwise. So a three-entry list gives types 1, 3 and
        // 2. With a single entry, position 0 gets 1 because that check comes first. Request code
        // 12 is the one onActivityResult handles.
        try {
            List<Params> arrLocation = AppManager.I().getLocations();
            if (position < 0 || position >= arrLocation.size())
                return;

            int nType = 3;
            if (position == 0)
                nType = 1;
            else if (position == arrLocation.size() - 1)
                nType = 2;
            CallSearchLocationActivity.show(activity, position, nType, arrLocation.get(position), 12, false);
        }
        catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    public void change(int position) {
        // The position is not used; add() passes -1. Failures from the mapper are logged and
        // swallowed.
        try {
            this.locationMapper.map();
        }
        catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    public void add() {
        try {
            List<Params> arrLocation = AppManager.I().getLocations();
            // The list is capped at five entries; a toast explains the limit instead of adding.
            if (arrLocation.size() >= 5) {
                DialogHelper.showToast(this.activity,
                        this.activity.getString(StringRes.message_via_max_count),
                        Toast.LENGTH_SHORT);
                return;
            }

            // The new empty entry goes before the last one, so the last entry stays last. For
            // example, size 2 inserts at index 1, giving size 3. On an empty list the index is -1,
            // so add throws and the catch logs it.
            int nPosition = arrLocation.size() - 1;
            arrLocation.add(nPosition, new Params());
            // The list index is converted to an adapter position; a negative result skips the
            // change notifications.
            nPosition = adapter.adapter_position(nPosition);
            if (SessionManager.I().getApp_ui_type().equals("A")) {
                // For UI type "A", the inserted row and the rows after it are notified, and then
                // the map callback runs.
                int nCount = arrLocation.size() - nPosition;
                if (nPosition >= 0) {
                    adapter.notifyItemInserted(nPosition);
                    adapter.notifyItemRangeChanged(nPosition + 1, nCount);
                }

                this.change(-1);
            }
            else {
                // For other UI types, the insert is reported one row before nPosition and no map
                // callback is made.
                if (nPosition >= 0) {
                    adapter.notifyItemInserted(nPosition - 1);
                    adapter.notifyItemRangeChanged(nPosition, arrLocation.size() - nPosition -1);
                }
            }
        }
        catch (Throwable e) {
            Logger.e(e);
        }
    }

    /**
     * The adapter flag and row 0 are touched only when the state actually changes, so repeated
     * calls do not cause redraws.
     */
    public void showLocation() {
        if (adapter.isShowLocation() == false) {
            Logger.e("show start location item");
            adapter.setShowLocation(true);
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Mirror of showLocation: it only acts when the start item is currently shown.
     */
    public void hideLocation() {
        if (adapter.isShowLocation() == true) {
            Logger.e("hide start location item");
            adapter.setShowLocation(false);
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from search() are handled. These return true even when cancelled or
        // rejected, and false only if an exception is caught. Other request codes return false for
        // the host to route elsewhere.
        if (requestCode == 12) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    int nPosition = data.getIntExtra("Key_SearchLocationKey_nPosition", -1);
                    int nType = data.getIntExtra("Key_SearchLocationKey_nType", -1);
                    Params locationParam = data.getParcelableExtra("Key_SearchLocationKey_Location");

                    // Missing extras default to -1, and such a result is ignored apart from a
                    // debug log.
                    if (nPosition < 0 || nType < 0) {
                        Logger.d("position = " + nPosition + ", type =" + nType);
                        return true;
                    }

                    int nDongID = locationParam.GetInt("Key_LocationKey_nDongID");
                    // The result is rejected without touching the list if the dong ID is 0, if the
                    // coordinates fail isEnableLocation, or if the address is empty.
                    if (nDongID == 0 ||
                            !SmartAppUtil.isEnableLocation(
                                locationParam.GetInt("Key_LocationKey_nPosX"),
                                locationParam.GetInt("Key_LocationKey_nPosY")) ||
                            TextUtils.isEmpty(locationParam.GetString("Key_LocationKey_sAddress"))) {
                        return true;
                    }

                    // The entry at the returned position is reset with LocationKeys.clear and then
                    // filled from the result.
                    Params param = AppManager.I().getLocations().get(nPosition);
                    LocationKeys.clear(param);
                    param.Set(locationParam);

                    if (SessionManager.I().getApp_ui_type().equals("A")) {
                        this.adapter.notifyDataSetChanged();
                        this.change(nPosition);
                        this.refreshOrders();
                    }
                }

                // This readiness check also runs for results that are not RESULT_OK. It uses the
                // same rule as bind().
                if (SessionManager.I().getApp_ui_type().equals("B")) {
                    Boolean bReady = true;
                    for (int i = 0; i < AppManager.I().getLocations().size(); i++) {
                        Params param = AppManager.I().getLocations().get(i);
                        Logger.d("sAddress = " + param.GetString("Key_LocationKey_sAddress"));
                        Logger.d("sPoi = " + param.GetString("Key_LocationKey_sPoi"));
                        if (TextUtils.isEmpty(param.GetString("Key_LocationKey_sPoi")) &&
                                TextUtils.isEmpty(param.GetString("Key_LocationKey_sDong"))) {
                            bReady = false;
                            break;
                        }
                    }

                    if (bReady == true)
                        binding.btnOk.setVisibility(View.VISIBLE);
                    else
                        binding.btnOk.setVisibility(View.GONE);
                }

                return true;
            }
            catch (Throwable e) {
                Logger.e(e);
            }
        }

        return false;
    }

    public final void refreshOrders() {
        // The task is tied to activity.disposable(), and a progress dialog spans the background
        // call. Any exception in the refresh becomes false.
        new BackgroundTask2<Void, Boolean>(activity.disposable()) {
            @Override
            public void onPreExecute() {
                DialogHelper.showProgress(activity);
            }

            @Override
            public Boolean doInBackground(Void... voids) {
                try {
                    return AppManager.I().refreshOrderWhenDirect(activity);
                }
                catch (Throwable e) {
                    Logger.e(e);
                    return false;
                }
            }

            @Override
            public void onPostExecute(Boolean bSuccess) {
                try {
                    DialogHelper.dismissProgress();
                    // It stops silently on failure, when there are no orders, when any order fails
                    // isEnableOrder, or when any location's coordinates fail isEnableLocation.
                    // Only if all of these pass does it open CallOrderActivity.
                    if (!bSuccess)
                        return;
                    if (AppManager.I().getOrders().size() <= 0)
                        return;

                    BaseActivity activity = (BaseActivity) LocationSheet.this.activity;
                    List<LocationStore> arrOrder = AppManager.I().getOrders();
                    for (LocationStore locationStore : arrOrder) {
                        if (AppManager.I().isEnableOrder(activity, locationStore) == false) {
                            return;
                        }
                    }

                    List<Params> arrLocation = AppManager.I().getLocations();
                    for (Params curParams : arrLocation) {
                        int userPosX = curParams.GetInt("Key_LocationKey_nPosX");
                        int userPosY = curParams.GetInt("Key_LocationKey_nPosY");
                        if (SmartAppUtil.isEnableLocation(userPosX, userPosY) == false)
                            return;
                    }

                    CallOrderActivity.show(activity);
                }
                catch (Throwable e) {
                    Logger.e(e);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Only btn_ok was given this listener in the constructor; a click on it starts the
            // refresh.
            if (id == ResourceIds.btn_ok) {
                refreshOrders();
            }
        }
        catch (Throwable e) {
            Logger.e(e);
        }
    }
}
