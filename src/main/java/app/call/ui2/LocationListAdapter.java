/*
 * Shows a route's ordered locations (start, vias and destination) as rows of a RecyclerView, in
 * one of two layouts picked by the session's UI type, "A" or "B". Row positions and indices into
 * the shared locations list are converted both ways by countLocationRows, location_position and
 * adapter_position, which every binding, click, drag and delete path goes through. Each row holder
 * binds its texts from one list entry, forwards taps to a LocationListener and takes part in drag
 * through ItemTouchHelper. onItemMove swaps entries and onItemDismiss removes them, each then
 * notifying the changed rows. The start row can also rewrite its entry with a reverse-geocoded
 * address of the device's current position.
 */
package app.call.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.LocationTracker;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;

import app.base.BaseActivity;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.core2.Prefs;
import app.res.AnimRes;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.LocationKeys;
import app.task.BackgroundTask;
import app.touch.ItemTouchAdapter;
import app.touch.ItemTouchViewHolder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Index 0 of locations is shown by the start row, the last index by the destination row and the
 * indices between by via rows. With UI type "A" every entry has a row, plus an add-via row just
 * before the destination unless the user's Key_CallKey_bDisableVia flag is set. Type "B" has no
 * start row and no separate add-via row. The mapping and binding methods catch Throwable, log it
 * and fall back to -1, 0, false or null.
 */
public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchAdapter{

    /**
     * Null until setItemTouchHelper is called; until then, pressing a drop handle starts no drag.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * The caller's list is kept by reference, so removals, swaps and address write-backs made here
     * change the caller's list as well.
     */
    private final ArrayList<Params> locations;
    private final BaseActivity context;
    /**
     * Only StartViewHolder takes this lock, around its drag callbacks and the address write-back
     * in fetchAddress; the other holders touch selectedPosition without it.
     */
    private final Object lock = new Object();
    /**
     * Adapter position a row had when its drag began, set by onItemSelected and compared in
     * onItemClear; -1 means no drag is in progress.
     */
    private volatile int selectedPosition;
    /**
     * Read only in StartViewHolder.bind, so a change appears once the start row is rebound;
     * setShowLocation itself notifies nothing.
     */
    private volatile boolean showLocation = true;
    /**
     * Positions passed to search and change are indices into locations, already converted from
     * adapter rows, while add carries no position.
     */
    public interface LocationListener {
        void search(int position);
        void add();
        void change(int position);
    }
    /**
     * Optional: every call site checks for null, so without a listener, clicks do nothing and
     * edits only change the list and rows.
     */
    private LocationListener callback;

    /**
     * Starts with no drag selection, no touch helper and no listener; setItemTouchHelper and
     * setCallback supply the last two later.
     */
    public LocationListAdapter(BaseActivity context, ArrayList<Params> locations) {
        this.context = context;
        this.locations = locations;
        this.selectedPosition = -1;
        this.itemTouchHelper = null;
        this.callback = null;
    }

    public void setShowLocation(boolean show) { this.showLocation = show; }
    public boolean isShowLocation() { return showLocation; }

    /**
     * Returns 1 for the start row, 2 for a via row, 3 for the add-via row and 4 for the
     * destination row, using the same row count as getItemCount so the last row is the
     * destination. With type A and 3 locations there are 4 rows typed 1, 2, 3, 4 when vias are
     * enabled, or 3 rows typed 1, 2, 4 when they are disabled.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            Params user = SessionManager.getInstance().getUser();
            final int COUNT_LOCATIONS = countLocationRows();
            if(SessionManager.getInstance().getApp_ui_type().equals("A")){
                if(user.GetBoolean("Key_CallKey_bDisableVia")) {
                    if(position == 0) return 1;
                    else if(position == COUNT_LOCATIONS - 1) return 4;
                    else return 2;
                }
                else{
                    if(position == 0) return 1;
                    else if(position == COUNT_LOCATIONS - 1) return 4;
                    else if(position == COUNT_LOCATIONS - 2) return 3;
                    else return 2;
                }
            }
            else{
                // Type B has no start or add-via row: 4 locations give 3 rows, typed 2, 2 and 4.
                if(position == COUNT_LOCATIONS - 1) {
                    return 4;
                }
                else {
                    return 2;
                }
            }
        }
        catch(Throwable e) {
            Logger.error(e);
        }
        // Reached only after an exception has been logged.
        return -1;
    }

    /**
     * The dismissed flag is stored before the fade starts, so any bind that runs during or after
     * the 700 ms animation finds it set, and showLocationTooltip keeps the tooltip hidden.
     */
    private void fadeOutTooltip(TextView textView) {
        Prefs.SetValue(context, "Key_CallKey_bDestTooltip_Message", true);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f);
        fadeOut.setInterpolator(new DecelerateInterpolator(1.0f));
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A view at alpha 0 still takes space and receives clicks; GONE at the end removes
                // it from the layout, and requestLayout makes the parent measure again without it.
                textView.setVisibility(View.GONE);
                textView.requestLayout();
            }
        });
        fadeOut.setDuration(700);
        fadeOut.start();
    }

    /**
     * Type A needs both a start and a destination, so fewer than 2 locations give an empty list.
     * Otherwise there is one row per location, plus one add-via row unless vias are disabled: 3
     * locations give 4 rows, or 3 with vias disabled. Type B leaves out the start location, so 3
     * locations give 2 rows.
     */
    public final int countLocationRows() {
        try {
            if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                if(locations.size() < 2) return 0;
                boolean bDisableVia = SessionManager.getInstance().getUser().GetBoolean("Key_CallKey_bDisableVia");
                if(bDisableVia) return locations.size();
                else return locations.size() + 1;
            }
            else {
                return locations.size() - 1;
            }
        }
        catch(Throwable e) {
            Logger.error(e);
        }
        // Reached only after a logged exception, which leaves the list showing no rows.
        return 0;
    }

    /**
     * Maps a location index to its row when an add-via row sits before the destination: every
     * index below the last keeps its number, and the last moves down by one. With 4 locations and
     * vias enabled, index 3 maps to row 4 and index 2 stays row 2. With vias disabled, each index
     * is returned unchanged. Both UI-type branches compute this same mapping, and when vias are
     * enabled, an index past the last gives -1.
     */
    public int adapter_position(int locationPosition) {
        try {
            Params user = SessionManager.getInstance().getUser();
            if(SessionManager.getInstance().getApp_ui_type().equals("B")) {
                if(user.GetBoolean("Key_CallKey_bDisableVia")){
                    return locationPosition;
                }
                final int LOCATIONS_INDEX = locations.size() - 1;
                if(locationPosition < LOCATIONS_INDEX) {
                    return locationPosition;
                }
                else if(locationPosition == LOCATIONS_INDEX) {
                    return locationPosition + 1;
                }
            }
            else {
                boolean bDisableVia = user.GetBoolean("Key_CallKey_bDisableVia");
                if(bDisableVia){
                    return locationPosition;
                }
                else{
                    final int LOCATIONS_INDEX = locations.size() - 1;
                    if(locationPosition < LOCATIONS_INDEX) {
                        return locationPosition;
                    }
                    else if(locationPosition == LOCATIONS_INDEX) {
                        return locationPosition + 1;
                    }
                }
            }
        }
        catch(Throwable e) {
            Logger.error(e);
        }
        return -1;
    }

    /**
     * Maps an adapter row to a location index. Type A returns the row itself, except that the
     * destination row maps to the last index and the add-via row to -1, since that row holds no
     * location. Type B adds one, because index 0 has no row. With 3 locations, type A with vias
     * enabled maps rows 0 to 3 to indices 0, 1, -1, 2, and type B maps rows 0 and 1 to 1 and 2.
     */
    public int location_position(int adapterPosition) {
        try {
            Params user = SessionManager.getInstance().getUser();
            final int COUNT_LOCATIONS = countLocationRows();
            if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                boolean bDisableVia = user.GetBoolean("Key_CallKey_bDisableVia");
                if(bDisableVia) {
                    return adapterPosition;
                }
                else {
                    if(adapterPosition == COUNT_LOCATIONS - 1) {
                        return locations.size() - 1;
                    }
                    // The -1 for the add-via row lets onItemMove refuse a drag onto or off that
                    // row.
                    if(adapterPosition == COUNT_LOCATIONS - 2) {
                        return -1;
                    }
                    else {
                        return adapterPosition;
                    }
                }

            }
            else {
                // The destination row is checked first; it resolves to the last index, the same
                // value the row + 1 rule gives for it.
                if(adapterPosition == COUNT_LOCATIONS-1) {
                    return locations.size() - 1;
                }
                else {
                    return adapterPosition + 1;
                }
            }
        }
        catch(Throwable e) {
            Logger.error(e);
        }
        return -1;
    }

    /**
     * Uses the same count as getItemViewType and location_position, so their idea of the last row
     * matches the rows RecyclerView requests.
     */
    @Override
    public int getItemCount() {
        return countLocationRows();
    }

    /**
     * Start row, created only for UI type A, where row 0 maps to location index 0. It refreshes
     * its entry from the device position through fetchAddress whenever the stored address is stale
     * or incomplete.
     */
    public class StartViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        /**
         * Adapter row from the last bind, -1 before the first. Clicks and the geocoding write-back
         * read it to find their list entry.
         */
        private volatile int position;
        private final TextView startPoiText;
        private final TextView startAddressText;
        private final View startPoiHideView;
        private final View startAddressHideView;
        private final Animation loadingAnimation;

        public StartViewHolder(@NonNull View itemView) {
            super(itemView);
            this.position = -1;
            this.startPoiText = itemView.findViewById(ResourceIds.text_start_poi);
            this.startAddressText = itemView.findViewById(ResourceIds.text_start_address);
            this.startPoiHideView = itemView.findViewById(ResourceIds.hide_text_start_poi);
            this.startAddressHideView = itemView.findViewById(ResourceIds.hide_text_start_address);
            this.loadingAnimation = AnimationUtils.loadAnimation(context, AnimRes.route_loading);
            itemView.findViewById(ResourceIds.btn_start).setOnClickListener(this);
        }

        /**
         * Reverse-geocodes the tracker's current coordinates in doInBackground. On a non-null
         * result, onPostExecute replaces the bound entry's location fields and redraws both texts.
         * If there is no current position or the lookup throws, null comes back and the row keeps
         * what bind showed. The holder's position is read at write-back time, so if the holder was
         * rebound to another row meanwhile, the result is written to that row's entry.
         */
        public final synchronized void fetchAddress() {
            try {
                new BackgroundTask<Void, Void, Params>() {
                    @Override
                    public Params doInBackground(Void... voids) {
                        // The tracker read and geocode run without holding lock. Write-backs run
                        // in onPostExecute on the main thread, so they never overlap.
                        try {
                            final LocationTracker lbs = SessionManager.getInstance().getLbs();
                            // Without a fix there is nothing to geocode; returning null makes
                            // onPostExecute skip the write-back.
                            if(lbs.getMyLocation() == null) return null;
                            return AppManager.getInstance().coord2address(context, lbs.getPosX(), lbs.getPosY());
                        }
                        catch(Throwable e) {
                            Logger.error(e);
                        }
                        return null;
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onPostExecute(Params addresses) {
                        synchronized (lock) {
                            if (addresses != null) {
                                try {
                                    // The entry's location keys are cleared and the lookup result
                                    // is merged into the same Params object, so the new address is
                                    // visible through the shared list without any other copy.
                                    final int LOCATION_POSITION = location_position(position);
                                    Params location = locations.get(LOCATION_POSITION);
                                    LocationKeys.clear(location);
                                    location.Set(addresses);

                                    // Unlike bind, these texts are set without passing through
                                    // SmartAppUtil.changeName.
                                    if (!TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi"))) {
                                        startPoiText.setText(location.GetString("Key_LocationKey_sPoi"));
                                        startAddressText.setText(location.GetString("Key_LocationKey_sAddress"));
                                        startAddressText.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        startPoiText.setText(location.GetString("Key_LocationKey_sAddress"));
                                        startAddressText.setText("");
                                        startAddressText.setVisibility(View.GONE);
                                    }
                                    // Passes the updated index, 0 for the start row, so the
                                    // listener learns that the start entry changed.
                                    if(callback != null) callback.change(LOCATION_POSITION);
                                } catch (Throwable e) {
                                    Logger.error(e);
                                }
                            }
                        }
                    }
                }.execute();
            }
            catch(Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * Shows the POI name with the address beneath it, or only the address in the top line when
         * there is no POI. A lookup through fetchAddress starts if the entry is flagged
         * Key_LocationKey_bRefresh, if its coordinates fail SmartAppUtil.isEnableLocation, if its
         * address is empty or if its Key_LocationKey_nDongID is 0. Every rebind that still meets
         * one of these starts another lookup.
         */
        public final synchronized void bind(int position) {
            try {
                this.position = position;
                final int LOCATION_POSITION = location_position(position);
                final Params location = locations.get(LOCATION_POSITION);
                Logger.debug("bind = "+location.GetInt("Key_LocationKey_nPosX")+" / "+location.GetInt("Key_LocationKey_nPosY"));
                if (!TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi"))) {
                    startPoiText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sPoi")));
                    startAddressText.setText(location.GetString("Key_LocationKey_sAddress"));
                    startAddressText.setVisibility(View.VISIBLE);
                } else {
                    startPoiText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sAddress")));
                    startAddressText.setText("");
                    startAddressText.setVisibility(View.GONE);
                }
                if( location.GetBoolean("Key_LocationKey_bRefresh") ||
                        !SmartAppUtil.isEnableLocation(
                                location.GetInt("Key_LocationKey_nPosX"),
                                location.GetInt("Key_LocationKey_nPosY")
                        ) ||
                        TextUtils.isEmpty(location.GetString("Key_LocationKey_sAddress")) ||
                        location.GetInt("Key_LocationKey_nDongID") == 0
                ) {
                    fetchAddress();
                }
                // When showLocation is false, both cover views get the c_f5f5f5 color resource;
                // otherwise they stay transparent.
                startPoiHideView.setBackgroundResource(showLocation ? ColorRes.transparent : ColorRes.c_f5f5f5);
                startAddressHideView.setBackgroundResource(showLocation ? ColorRes.transparent : ColorRes.c_f5f5f5);
            }
            catch(Throwable e) {
                Logger.error(e);
            }
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == ResourceIds.btn_start) {
                    // The search request carries the location index of this row, which is 0 for
                    // the start row.
                    if (callback != null) callback.search(location_position(position));
                }
            }
            catch(Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * Records the row where the drag began, under the same lock that fetchAddress takes for
         * its write-back.
         */
        @Override
        public void onItemSelected() {
            synchronized (lock) {
                try {
                    selectedPosition = getAdapterPosition();
                }
                catch(Throwable e) {
                    Logger.error(e);
                }
            }
        }

        /**
         * When a drag ends on a different row, rebinds every row from the old position to the new
         * one inclusive, because via titles carry their location index and must be renumbered. A
         * drag from row 1 to row 3 gives start 1 and count 3, so rows 1, 2 and 3 are rebound. The
         * listener then gets the new row's location index. The finally block clears the selection
         * even when a notify call throws.
         */
        @Override
        public void onItemClear() {
            synchronized (lock) {
                try {
                    final int ORG_ADAPTER_POSITION = selectedPosition;
                    final int NEW_ADAPTER_POSITION = getAdapterPosition();
                    if(ORG_ADAPTER_POSITION != -1 && NEW_ADAPTER_POSITION != -1 && NEW_ADAPTER_POSITION != ORG_ADAPTER_POSITION) {
                        int startPosition = NEW_ADAPTER_POSITION < ORG_ADAPTER_POSITION ? NEW_ADAPTER_POSITION : ORG_ADAPTER_POSITION;
                        int itemCount = Math.abs(NEW_ADAPTER_POSITION - ORG_ADAPTER_POSITION) + 1;
                        notifyItemRangeChanged(startPosition, itemCount);
                        if(callback != null) callback.change(location_position(NEW_ADAPTER_POSITION));
                    }
                }
                catch(Throwable e) {
                    Logger.error(e);
                }
                finally {
                    selectedPosition = -1;
                }
            }
        }

        /**
         * Swipe is off; drag is on, but onItemMove refuses any type A move from or to row 0, so
         * the start row stays first.
         */
        @Override
        public boolean isSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isDragEnabled() {
            return true;
        }
    }
    /**
     * Via row: a numbered title, the entry's POI and address, a drop handle for dragging and a
     * delete button.
     */
    public class ViaViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        /**
         * Row from the last bind, -1 before the first; used to find the entry for search clicks.
         */
        private volatile int position;
        private final TextView titleText;
        private final TextView poiText;
        private final TextView addressText;
        private final Group dropGroup;

        public ViaViewHolder(@NonNull View itemView) {
            super(itemView);
            this.position = -1;
            this.titleText = itemView.findViewById(ResourceIds.text_via_title);
            this.poiText = itemView.findViewById(ResourceIds.text_via_poi);
            this.addressText = itemView.findViewById(ResourceIds.text_via_address);
            this.dropGroup = itemView.findViewById(ResourceIds.group_drop);
            itemView.findViewById(ResourceIds.btn_drop).setOnTouchListener(this::onDropTouch);
            itemView.findViewById(ResourceIds.btn_via_del).setOnClickListener(this);
            itemView.findViewById(ResourceIds.btn_via).setOnClickListener(this);
        }

        /**
         * Starts a drag as soon as the handle is pressed. It returns false, so the touch is not
         * consumed and the handle's own event handling still runs.
         */
        @SuppressLint("ClickableViewAccessibility")
        private boolean onDropTouch(View view, MotionEvent motionEvent) {
            try {
                if(view.getId() == ResourceIds.btn_drop) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if(itemTouchHelper != null) itemTouchHelper.startDrag(this);
                    }
                }
            }
            catch(Throwable e) {
                Logger.error(e);
            }
            return false;
        }

        /**
         * Type B applies the row + 1 offset directly, and type A goes through location_position.
         * The title string is formatted with the location index, so in type A the first via (row
         * 1) is numbered 1, and in type B row 0 is also numbered 1. The drop handle group is
         * hidden when vias are disabled.
         */
        public synchronized void bind(int position) {
            try {
                this.position = position;
                int locPosition = 0;
                if(SessionManager.getInstance().getApp_ui_type().equals("B")){
                    locPosition = position + 1;
                }
                else {
                    locPosition = location_position(position);
                }
                final Params location = locations.get(locPosition);
                titleText.setText(context.getString(StringRes.word_via_colon, locPosition));
                if(!TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi"))) {
                    poiText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sPoi")));
                    addressText.setText(location.GetString("Key_LocationKey_sAddress"));
                    addressText.setVisibility(View.VISIBLE);
                }
                else {
                    poiText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sAddress")));
                    addressText.setText("");
                    addressText.setVisibility(View.GONE);
                }

                Params user = SessionManager.getInstance().getUser();
                dropGroup.setVisibility(user.GetBoolean("Key_CallKey_bDisableVia") ? View.GONE : View.VISIBLE);
            }
            catch(Throwable e) {
                Logger.error(e);
            }
        }

        @Override
        public void onClick(View view) {
            try {
                // Deletes by current adapter position. onItemDismiss adds the type B offset
                // itself, and in type A it relies on a via row's position being equal to its
                // location index.
                if(view.getId() == ResourceIds.btn_via_del) {
                    onItemDismiss(getAdapterPosition());
                }
                else if(view.getId() == ResourceIds.btn_via) {
                    if(callback != null) callback.search(location_position(position));
                }
            }
            catch(Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * Records the drag start like the start row does, but without lock; the add-via and
         * destination holders do the same.
         */
        @Override
        public void onItemSelected() {
            selectedPosition = getAdapterPosition();
        }

        /**
         * Same range rebind and listener call as StartViewHolder.onItemClear, with
         * selectedPosition reset in finally, but without taking lock.
         */
        @Override
        public void onItemClear() {
            try {
                final int ORG_ADAPTER_POSITION = selectedPosition;
                final int NEW_ADAPTER_POSITION = getAdapterPosition();
                if(ORG_ADAPTER_POSITION != -1 && NEW_ADAPTER_POSITION != -1 && NEW_ADAPTER_POSITION != ORG_ADAPTER_POSITION) {
                    int startPosition = NEW_ADAPTER_POSITION < ORG_ADAPTER_POSITION ? NEW_ADAPTER_POSITION : ORG_ADAPTER_POSITION;
                    int itemCount = Math.abs(NEW_ADAPTER_POSITION - ORG_ADAPTER_POSITION) + 1;
                    notifyItemRangeChanged(startPosition, itemCount);
                    if(callback != null) callback.change(location_position(NEW_ADAPTER_POSITION));
                }
            }
            catch(Throwable e) {
                Logger.error(e);
            }
            finally {
                selectedPosition = -1;
            }
        }

        /**
         * The only row type with swipe enabled; the start, add-via and destination rows return
         * false.
         */
        @Override
        public boolean isSwipeEnabled() {
            return true;
        }

        @Override
        public boolean isDragEnabled() {
            return true;
        }
    }

    /**
     * Add-via row, created only for UI type A with vias enabled. It holds no location, and tapping
     * its button asks the listener to add one.
     */
    public class AddViaViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        public AddViaViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(ResourceIds.btn_add_via).setOnClickListener(this);
        }

        /**
         * Nothing to bind: the row's content comes entirely from its layout, and position is only
         * logged.
         */
        public synchronized void bind(int position) {
            Logger.debug("position ="+position);
        }

        @Override
        public void onClick(View view) {
            if(view.getId() == ResourceIds.btn_add_via) {
                if(callback != null) callback.add();
            }
        }

        @Override
        public void onItemSelected() {
            selectedPosition = getAdapterPosition();
        }

        /**
         * Same range rebind as the other holders. In type A, location_position gives -1 for this
         * row, and onItemMove refuses any move onto or off it.
         */
        @Override
        public void onItemClear() {
            try {
                final int ORG_ADAPTER_POSITION = selectedPosition;
                final int NEW_ADAPTER_POSITION = getAdapterPosition();
                if(ORG_ADAPTER_POSITION != -1 && NEW_ADAPTER_POSITION != -1 && NEW_ADAPTER_POSITION != ORG_ADAPTER_POSITION) {
                    int startPosition = NEW_ADAPTER_POSITION < ORG_ADAPTER_POSITION ? NEW_ADAPTER_POSITION : ORG_ADAPTER_POSITION;
                    int itemCount = Math.abs(NEW_ADAPTER_POSITION - ORG_ADAPTER_POSITION) + 1;
                    notifyItemRangeChanged(startPosition, itemCount);
                    if(callback != null) callback.change(location_position(NEW_ADAPTER_POSITION));
                }
            }
            catch(Throwable e) {
                Logger.error(e);
            }
            finally {
                selectedPosition = -1;
            }
        }

        @Override
        public boolean isSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isDragEnabled() {
            return true;
        }
    }

    /**
     * Destination row showing the last location. It carries a one-time tooltip and, in UI type B,
     * the add-via button that type A places in its own row.
     */
    public class DestViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnClickListener {
        private volatile int position;
        private final TextView poiText;
        private final TextView addressText;
        private final Group dropGroup;
        /**
         * Set only when the holder is built under UI type B; bind touches it only under the same
         * check.
         */
        private TextView addViaButton;

        public DestViewHolder(@NonNull View itemView) {
            super(itemView);
            this.position = -1;
            this.poiText = itemView.findViewById(ResourceIds.text_dest_poi);
            this.addressText = itemView.findViewById(ResourceIds.text_dest_address);
            this.dropGroup = itemView.findViewById(ResourceIds.group_drop);
            itemView.findViewById(ResourceIds.btn_drop).setOnTouchListener(this::onDropTouch);
            itemView.findViewById(ResourceIds.btn_dest).setOnClickListener(this);
            itemView.findViewById(ResourceIds.dest_location_tooltip).setOnClickListener(this);
            // The UI type is read once, at construction. The add-via visibility set here is set
            // again in bind, depending on how many locations there are.
            if(SessionManager.getInstance().getApp_ui_type().equals("B")) {
                Params user = SessionManager.getInstance().getUser();
                this.addViaButton = itemView.findViewById(ResourceIds.btn_add_via);
                itemView.findViewById(ResourceIds.btn_add_via).setOnClickListener(this);
                if (user.GetBoolean("Key_CallKey_bDisableVia")) {
                    addViaButton.setVisibility(View.GONE);
                }
                else {
                    addViaButton.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Shows the tooltip while the Key_CallKey_bDestTooltip_Message preference is unset, and
         * hides it once the preference is set. When shown, it is positioned from the current sizes
         * of layout_location and faded in over 1200 ms, with the view disabled until the fade
         * ends.
         */
        private void showLocationTooltip() {
            ConstraintLayout locationLayout = itemView.findViewById(ResourceIds.layout_location);
            TextView tooltip = itemView.findViewById(ResourceIds.dest_location_tooltip);
            boolean isTooltipAnimated = Prefs.GetValue(context, "Key_CallKey_bDestTooltip_Message", false);
            tooltip.setVisibility(!isTooltipAnimated ? View.VISIBLE : View.GONE);
            if(!isTooltipAnimated) {
                tooltip.setEnabled(false);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Half the gap between the screen width and the layout's width, plus 17 dp
                // converted to pixels. A 1080 px screen and a 1000 px layout give 40 px before the
                // 17 dp is added.
                int sideMargin = (int) (displayMetrics.widthPixels - locationLayout.getWidth()) / 2;
                sideMargin += (int) AppUtils.dpToPx(context, 17.0f);
                int topMargin = locationLayout.getHeight();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tooltip.getLayoutParams();
                // setMargins takes left, top, right and bottom, so the side margin becomes the
                // right margin and the layout's height becomes the bottom margin.
                params.setMargins(0, 0, sideMargin, topMargin);
                tooltip.requestLayout();

                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(tooltip, "alpha", 0f, 1f);
                fadeIn.setInterpolator(new DecelerateInterpolator(1.0f));
                fadeIn.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tooltip.setEnabled(true);
                    }
                });
                fadeIn.setDuration(1200);
                fadeIn.start();
            }
        }

        /**
         * Same immediate drag start as the via row's handle, again returning false so the touch is
         * not consumed.
         */
        @SuppressLint("ClickableViewAccessibility")
        private boolean onDropTouch(View view, MotionEvent motionEvent) {
            try {
                if(view.getId() == ResourceIds.btn_drop) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if(itemTouchHelper != null) itemTouchHelper.startDrag(this);
                    }
                }
            }
            catch(Throwable e) {
                Logger.error(e);
            }
            return false;
        }

        /**
         * Sets the POI and address texts as the other rows do, but here the address also passes
         * through changeName. The drop handle group is hidden when vias are disabled.
         */
        public final synchronized void bind(int position) {
            try {
                this.position = position;
                final int LOCATION_POSITION = location_position(position);
                final Params location = locations.get(LOCATION_POSITION);
                if(!TextUtils.isEmpty(location.GetString("Key_LocationKey_sPoi"))) {
                    poiText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sPoi")));
                    addressText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sAddress")));
                    addressText.setVisibility(View.VISIBLE);
                }
                else {
                    poiText.setText(SmartAppUtil.changeName(location.GetString("Key_LocationKey_sAddress")));
                    addressText.setText("");
                    addressText.setVisibility(View.GONE);
                }

                Params user = SessionManager.getInstance().getUser();
                dropGroup.setVisibility(user.GetBoolean("Key_CallKey_bDisableVia") ? View.GONE : View.VISIBLE);

                // Posted to the view's queue so the tooltip reads the layout's width and height
                // after the current bind and layout work, not while the row is still being bound.
                itemView.post(() -> {
                    showLocationTooltip();
                });

                if(SessionManager.getInstance().getApp_ui_type().equals("B")){
                    if(user.GetBoolean("Key_CallKey_bDisableVia") == false){
                        // Counts AppManager's location list, not this adapter's locations, and
                        // hides the add-via button once it has 5 or more entries.
                        if(AppManager.getInstance().getLocations().size() >= 5){
                            addViaButton.setVisibility(View.GONE);
                        }
                        else{
                            addViaButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
            catch(Throwable e) {
                Logger.error(e);
            }
        }

        /**
         * Tapping the destination or its tooltip fades the tooltip out the first time, then
         * requests a search for the last location index. In type B, the add-via button in this row
         * forwards to add.
         */
        @Override
        public void onClick(View view) {
            try {
                if(view.getId() == ResourceIds.btn_dest || view.getId() == ResourceIds.dest_location_tooltip) {
                    if(!Prefs.GetValue(context, "Key_CallKey_bDestTooltip_Message", false)) {
                        TextView tooltip = itemView.findViewById(ResourceIds.dest_location_tooltip);
                        fadeOutTooltip(tooltip);
                    }
                    if (callback != null) callback.search(location_position(position));
                }
                if(SessionManager.getInstance().getApp_ui_type().equals("B")) {
                    if(view.getId() == ResourceIds.btn_add_via) {
                        if(callback != null) callback.add();
                    }
                }
            }
            catch(Throwable e) {
                Logger.error(e);
            }
        }

        @Override
        public void onItemSelected() {
            // Records the drag start without lock, like the via and add-via rows.
            selectedPosition = getAdapterPosition();
        }

        /**
         * Same range rebind and listener call as the other holders, with the selection cleared in
         * finally.
         */
        @Override
        public void onItemClear() {
            try {
                final int ORG_ADAPTER_POSITION = selectedPosition;
                final int NEW_ADAPTER_POSITION = getAdapterPosition();
                if(ORG_ADAPTER_POSITION != -1 && NEW_ADAPTER_POSITION != -1 && NEW_ADAPTER_POSITION != ORG_ADAPTER_POSITION) {
                    int startPosition = NEW_ADAPTER_POSITION < ORG_ADAPTER_POSITION ? NEW_ADAPTER_POSITION : ORG_ADAPTER_POSITION;
                    int itemCount = Math.abs(NEW_ADAPTER_POSITION - ORG_ADAPTER_POSITION) + 1;
                    notifyItemRangeChanged(startPosition, itemCount);
                    if(callback != null) callback.change(location_position(NEW_ADAPTER_POSITION));
                }
            }
            catch(Throwable e) {
                Logger.error(e);
            }
            finally {
                selectedPosition = -1;
            }
        }

        @Override
        public boolean isSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isDragEnabled() {
            return true;
        }
    }

    /**
     * Dispatches by holder class. Type B only ever creates via and destination holders, so only
     * those two are checked. Each bind stores the adapter position that later clicks convert to a
     * location index.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                if(holder instanceof StartViewHolder) {
                    ((StartViewHolder)holder).bind(position);
                }
                else if(holder instanceof ViaViewHolder) {
                    ((ViaViewHolder)holder).bind(position);
                }
                else if(holder instanceof AddViaViewHolder) {
                    ((AddViaViewHolder)holder).bind(position);
                }
                else if(holder instanceof DestViewHolder) {
                    ((DestViewHolder)holder).bind(position);
                }
            }
            else {
                if(holder instanceof ViaViewHolder) {
                    ((ViaViewHolder)holder).bind(position);
                }
                else if(holder instanceof DestViewHolder) {
                    ((DestViewHolder)holder).bind(position);
                }
            }
        }
        catch(Throwable e) {
            Logger.error(e);
        }
    }


    /**
     * Type A inflates a separate layout for each of view types 1 to 4. Type B inflates its own
     * "_1" layouts for types 2 and 4. Any other view type falls through to the final return.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            if(SessionManager.getInstance().getApp_ui_type().equals("A")) {
                if(viewType == 1) {
                    return new StartViewHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_direct_location_start, parent, false));
                }
                else if(viewType == 2) {
                    return new ViaViewHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_direct_location_via, parent, false));
                }
                else if(viewType == 3) {
                    return new AddViaViewHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_direct_location_add_via, parent, false));
                }
                else if(viewType == 4) {
                    return new DestViewHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_direct_location_dest, parent, false));
                }
            }
            else {
                if(viewType == 2) {
                    return new ViaViewHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_direct_location_via_1, parent, false));
                }
                else if(viewType == 4) {
                    return new DestViewHolder(LayoutInflater.from(context).inflate(LayoutRes.recycler_item_direct_location_dest_1, parent, false));
                }
            }
        }
        catch(Throwable e) {
            Logger.error(e);
        }
        return null;
    }

    @Override
    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    /**
     * Drop handles call startDrag on whatever helper was set here, so it must be the helper
     * attached to this adapter's RecyclerView.
     */
    @Override
    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    /**
     * Replaces any previous listener; passing null stops all callbacks.
     */
    public void setCallback(LocationListener callback) {
        this.callback = callback;
    }

    /**
     * With 2 or fewer locations, nothing is removed and every row is redrawn, so at least 2
     * locations always remain. Type A treats the row as the location index and removes only
     * entries strictly between the first and the last, so the start and destination cannot be
     * deleted. Afterwards the rows from the removed one onward are rebound so via titles renumber.
     * With 4 locations and vias enabled, removing row 1 leaves 3; adapter_position(1) is 1 and 3 -
     * 1 + 1 = 3, so rows 1 to 3 (remaining via, add-via, destination) are rebound.
     */
    @Override
    public void onItemDismiss(int position) {
        try {
            if(locations.size() > 2) {
                if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                    if (position < 0) return;
                    if (position > 0 && position < locations.size() - 1) {
                        locations.remove(position);
                        notifyItemRemoved(position);
                        // adapter_position runs after the removal, so it maps against the
                        // shortened list.
                        int APOS = adapter_position(position);
                        int itemCount = locations.size() - APOS + 1;
                        if (APOS >= 0) notifyItemRangeChanged(APOS, itemCount);
                        if (callback != null) callback.change(position);
                    }
                } else {
                    // Type B rows sit one below their location index, so row p removes location p
                    // + 1 and the listener is told p + 1. With 4 locations, row 0 removes location
                    // 1.
                    if (position >= 0 && position < locations.size() - 1) {
                        locations.remove(position + 1);
                        notifyItemRemoved(position);
                        int APOS = adapter_position(position);
                        int itemCount = locations.size() - APOS + 1;
                        if (APOS >= 0) notifyItemRangeChanged(APOS, itemCount);
                        if (callback != null) callback.change(position + 1);
                    }
                }
            }
            else {
                notifyDataSetChanged();
            }
        }
        catch(Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * In type A, any move from or to row 0 is refused, keeping the start first. Otherwise both
     * rows become location indices (row + 1 in type B, location_position in type A, where the
     * add-via row's -1 refuses the move). The two entries are swapped in the list and the row move
     * is reported. Returns true only when the swap was made.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            boolean flag = true;
            if (!(SessionManager.getInstance().getApp_ui_type().equals("A") && (fromPosition == 0 || toPosition == 0))) {
                int fromLocationPosition = -1;
                int toLocationPosition = -1;
                if(SessionManager.getInstance().getApp_ui_type().equals("B")){
                    fromLocationPosition = fromPosition + 1;
                    toLocationPosition = toPosition + 1;
                }
                else {
                    fromLocationPosition = location_position(fromPosition);
                    toLocationPosition = location_position(toPosition);
                }

                if (fromLocationPosition >= 0 && toLocationPosition >= 0) {
                    Collections.swap(locations, fromLocationPosition, toLocationPosition);
                    notifyItemMoved(fromPosition, toPosition);
                    if (SessionManager.getInstance().getApp_ui_type().equals("A")) {
                        // With vias enabled in type A, row locations.size() is the destination
                        // row. When it takes part, locations.size() - 3 rows from row 1 are
                        // rebound; with 5 locations, that is rows 1 and 2.
                        if (fromPosition == locations.size() || toPosition == locations.size()) {
                            int itemCount = locations.size() - 3;
                            if (itemCount > 0) notifyItemRangeChanged(1, itemCount);
                        }
                    } else {
                        // destination
                        if (fromPosition == locations.size() - 2 || toPosition == locations.size() - 2) {
                            // Type B's destination is row locations.size() - 2. When it moves,
                            // that many rows from row 0 are rebound, which is every row before it;
                            // with 4 locations, that is rows 0 and 1.
                            int itemCount = locations.size() - 2;
                            if(itemCount > 0) notifyItemRangeChanged(0, itemCount);
                        }
                    }
                } else flag = false;
            } else {
                flag = false;
            }
            return flag;
        }
        catch(Throwable e) {
            Logger.error(e);
        }
        // Reached only after a logged exception; the move is refused.
        return false;
    }
}
