/*
 * Concrete binding for the card layout that finds each view by id in an inflated tree and passes
 * them to CardBinding's constructor. The static viewIds table maps resource ids to slots of a
 * 22-entry array that mapBindings fills, with slot 0 holding the root ConstraintLayout. The second
 * constructor reads the slots back in the order CardBinding expects. dirtyFlags follows the base
 * class's rebind cycle, but with no variables or observed fields executeBindings only clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.res.ResourceIds;

public class CardBindingImpl extends CardBinding {
  /**
   * Stays null, so mapBindings gets no included layouts to bind.
   */
  @Nullable
  public static final IncludedLayouts includes;

  @Nullable
  public static final SparseIntArray viewIds;

  // View ids mapped to their index in the bindings array
  static {
    includes = null;
    // Slots run from 1 to 21 without gaps, which leaves slot 0 for the root. Adding a view means
    // adding a slot here, raising the array size passed to mapBindings, and adding a matching cast
    // below.
    viewIds = new SparseIntArray();
    viewIds.put(ResourceIds.toolbar, 1);
    viewIds.put(ResourceIds.toolbar_divider, 2);
    viewIds.put(ResourceIds.view_pager, 3);
    viewIds.put(ResourceIds.tab_layout, 4);
    viewIds.put(ResourceIds.view_guide_card, 5);
    viewIds.put(ResourceIds.btn_delete_card, 6);
    viewIds.put(ResourceIds.btn_payment, 7);
    viewIds.put(ResourceIds.layout_charge, 8);
    viewIds.put(ResourceIds.view_charge_divider_top, 9);
    viewIds.put(ResourceIds.text_total_charge_title, 10);
    viewIds.put(ResourceIds.text_total_charge, 11);
    viewIds.put(ResourceIds.view_charge_divider_center_01, 12);
    viewIds.put(ResourceIds.text_tax_charge_title, 13);
    viewIds.put(ResourceIds.text_tax_charge, 14);
    viewIds.put(ResourceIds.view_charge_divider_center_02, 15);
    viewIds.put(ResourceIds.text_payment_charge_title, 16);
    viewIds.put(ResourceIds.text_payment_charge, 17);
    viewIds.put(ResourceIds.view_charge_divider_center_03, 18);
    viewIds.put(ResourceIds.group_card, 19);
    viewIds.put(ResourceIds.group_add_card, 20);
    viewIds.put(ResourceIds.text_add_card, 21);
  }

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Starts with every bit set. The constructor's invalidateAll narrows it to 1, and
   * executeBindings clears it to 0.
   */
  public long dirtyFlags = -1L;

  public CardBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 22 is one more than the highest slot in viewIds. A slot whose id is not found in the tree
    // stays null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includes, viewIds));
  }

  public CardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast reads a fixed slot. For example, btn_delete_card was mapped to 6, so bindings[6]
    // becomes the first Button passed up. A view of another type in that slot throws
    // ClassCastException here.
    super(bindingComponent, root, 0
        , (Button) bindings[6]
        , (Button) bindings[7]
        , (NestedScrollView) bindings[20]
        , (Group) bindings[19]
        , (NestedScrollView) bindings[8]
        , (TabLayout) bindings[4]
        , (TextView) bindings[21]
        , (TextView) bindings[17]
        , (TextView) bindings[16]
        , (TextView) bindings[14]
        , (TextView) bindings[13]
        , (TextView) bindings[11]
        , (TextView) bindings[10]
        , (View) bindings[1]
        , (View) bindings[2]
        , (View) bindings[12]
        , (View) bindings[15]
        , (View) bindings[18]
        , (View) bindings[9]
        , (View) bindings[5]
        , (ViewPager) bindings[3]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the root's tag once mapBindings has read it. setRootTag then records this binding on
    // the root view so later lookups can find it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1L;
    }
    // requestRebind schedules executeBindings instead of running it now, so several invalidations
    // in a row lead to one pass.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count passed up is 0, so no field is observed and no change ever triggers a
    // rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // There is nothing to bind, so the pass only marks the binding clean, which makes
      // hasPendingBindings return false.
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Reports every variable id as accepted but stores nothing.
    return true;
  }
}
