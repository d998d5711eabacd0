/*
 * Fills the call-ready binding from the inflated views and tracks a single dirty flag instead of
 * binding any data. The first constructor has mapBindings collect the layout's views into a
 * 48-slot array, using sViewsWithIds to place each id at its index. The second constructor casts
 * every slot to the type its superclass parameter needs and clears the tags of the two views with
 * no id entry. The constructor ends with invalidateAll; later rebinds only clear mDirtyFlags, and
 * hasPendingBindings reports on that flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CallReadyBindingImpl extends CallReadyBinding {
  /**
   * Null: no child of this layout is handled as an included layout with its own binding.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds;

  static {
    // view id -> index in the bindings array
    sViewsWithIds = new SparseIntArray();
    // Indices start at 2 because slot 0 holds the root DrawerLayout and slot 1 the mapContainer
    // ConstraintLayout, and neither appears in this table. For example, text_near_rider_info goes
    // to slot 28, and the constructor casts bindings[28] to MaterialTextView for
    // textNearRiderInfo. An index changed here needs the same change there, or the cast can fail
    // at runtime.
    sViewsWithIds.put(app.res.ResourceIds.window_location, 2);
    sViewsWithIds.put(app.res.ResourceIds.drawer, 3);
    sViewsWithIds.put(app.res.ResourceIds.content, 4);
    sViewsWithIds.put(app.res.ResourceIds.map, 5);
    sViewsWithIds.put(app.res.ResourceIds.display_container, 6);
    sViewsWithIds.put(app.res.ResourceIds.guide_map_center, 7);
    sViewsWithIds.put(app.res.ResourceIds.guide_peek, 8);
    sViewsWithIds.put(app.res.ResourceIds.toolbar, 9);
    sViewsWithIds.put(app.res.ResourceIds.status_bar, 10);
    sViewsWithIds.put(app.res.ResourceIds.btn_menu, 11);
    sViewsWithIds.put(app.res.ResourceIds.btn_call_phone, 12);
    sViewsWithIds.put(app.res.ResourceIds.text_call_phone, 13);
    sViewsWithIds.put(app.res.ResourceIds.btn_recommend, 14);
    sViewsWithIds.put(app.res.ResourceIds.icon_recommend, 15);
    sViewsWithIds.put(app.res.ResourceIds.text_recommend, 16);
    sViewsWithIds.put(app.res.ResourceIds.hide_view, 17);
    sViewsWithIds.put(app.res.ResourceIds.btn_mileage, 18);
    sViewsWithIds.put(app.res.ResourceIds.btn_mileage_1, 19);
    sViewsWithIds.put(app.res.ResourceIds.icon_point, 20);
    sViewsWithIds.put(app.res.ResourceIds.txt_mileage_1, 21);
    sViewsWithIds.put(app.res.ResourceIds.btn_chat, 22);
    sViewsWithIds.put(app.res.ResourceIds.guide_chat_badge, 23);
    sViewsWithIds.put(app.res.ResourceIds.text_badge_chat, 24);
    sViewsWithIds.put(app.res.ResourceIds.bg_balance, 25);
    sViewsWithIds.put(app.res.ResourceIds.title_balance, 26);
    sViewsWithIds.put(app.res.ResourceIds.text_balance_value, 27);
    sViewsWithIds.put(app.res.ResourceIds.text_near_rider_info, 28);
    sViewsWithIds.put(app.res.ResourceIds.btn_call_center, 29);
    sViewsWithIds.put(app.res.ResourceIds.home_location_card_view, 30);
    sViewsWithIds.put(app.res.ResourceIds.image_icon_home_location, 31);
    sViewsWithIds.put(app.res.ResourceIds.btn_home_location, 32);
    sViewsWithIds.put(app.res.ResourceIds.refresh_start_card_view, 33);
    sViewsWithIds.put(app.res.ResourceIds.image_icon_refresh_start, 34);
    sViewsWithIds.put(app.res.ResourceIds.btn_refresh_start, 35);
    sViewsWithIds.put(app.res.ResourceIds.lllocation_start, 36);
    sViewsWithIds.put(app.res.ResourceIds.location_start, 37);
    sViewsWithIds.put(app.res.ResourceIds.text_start_dot, 38);
    sViewsWithIds.put(app.res.ResourceIds.text_start_title, 39);
    sViewsWithIds.put(app.res.ResourceIds.text_start_poi, 40);
    sViewsWithIds.put(app.res.ResourceIds.hide_text_start_poi, 41);
    sViewsWithIds.put(app.res.ResourceIds.text_start_address, 42);
    sViewsWithIds.put(app.res.ResourceIds.hide_text_start_address, 43);
    sViewsWithIds.put(app.res.ResourceIds.btn_start, 44);
    sViewsWithIds.put(app.res.ResourceIds.scene_container, 45);
    sViewsWithIds.put(app.res.ResourceIds.peek, 46);
    sViewsWithIds.put(app.res.ResourceIds.btn_peek, 47);
  }

  /**
   * Nonzero from the start, so hasPendingBindings is true from construction; invalidateAll later
   * sets it to 0x1, the only bit used.
   */
  public long mDirtyFlags = -1L;

  public CallReadyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 48 slots: the root, mapContainer, and the 46 ids in sViewsWithIds at indices 2 to 47.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
  }
  /**
   * Each cast's index must match the slot sViewsWithIds gives that id, and the argument order must
   * follow the superclass parameters.
   */
  public CallReadyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[25]
        , (androidx.cardview.widget.CardView) bindings[29]
        , (androidx.cardview.widget.CardView) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
        , (android.view.View) bindings[32]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[11]
        , (android.widget.TextView) bindings[18]
        , (android.widget.LinearLayout) bindings[19]
        , (android.view.View) bindings[47]
        , (androidx.cardview.widget.CardView) bindings[14]
        , (android.view.View) bindings[35]
        , (android.view.View) bindings[44]
        , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[4]
        , (android.view.View) bindings[6]
        , (android.view.View) bindings[3]
        , (android.view.View) bindings[23]
        , (androidx.constraintlayout.widget.Guideline) bindings[7]
        , (androidx.constraintlayout.widget.Guideline) bindings[8]
        , (android.view.View) bindings[43]
        , (android.view.View) bindings[41]
        , (android.view.View) bindings[17]
        , (androidx.cardview.widget.CardView) bindings[30]
        , (android.widget.TextView) bindings[20]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.ImageView) bindings[31]
        , (android.widget.ImageView) bindings[34]
        , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[36]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[37]
        , (android.widget.FrameLayout) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.view.View) bindings[46]
        , (androidx.cardview.widget.CardView) bindings[33]
        , (android.widget.FrameLayout) bindings[45]
        , (android.view.View) bindings[10]
        , (android.widget.TextView) bindings[24]
        , (android.widget.TextView) bindings[27]
        , (android.widget.TextView) bindings[13]
        , (com.google.android.material.textview.MaterialTextView) bindings[28]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[42]
        , (android.widget.TextView) bindings[38]
        , (android.widget.TextView) bindings[40]
        , (android.widget.TextView) bindings[39]
        , (android.widget.TextView) bindings[26]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        , (android.widget.TextView) bindings[21]
        , (android.view.View) bindings[2]
        );
    // Clears the plain tags of slots 0 and 1, the two views not placed by id; setRootTag then
    // stores this binding on root so it can be found again from that view.
    this.layoutDrawer.setTag(null);
    this.mapContainer.setTag(null);
    setRootTag(root);
    // Schedules the first rebind; since nothing is bound, it only resets the flag to 0.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Held under this object's lock so the write cannot interleave with the read in
    // hasPendingBindings on another thread.
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      return true;
  }

  @Override
  public void executeBindings() {
    // Clearing the flag is all a rebind does; hasPendingBindings reports false until invalidateAll
    // sets it again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
