/*
 * Concrete binding that uses the viewIds table and mapBindings to collect a layout's views into a
 * 20-slot array. The second constructor casts each slot and passes them by position to
 * CallWithdrawBinding. Slot 0 is the root ConstraintLayout, kept in rootLayout. With no variables
 * or observed fields, dirtyFlags only moves between pending after invalidateAll and clean after
 * executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;

import app.res.ResourceIds;

public class WithdrawBindingImpl extends CallWithdrawBinding {
  @Nullable
  public static final IncludedLayouts includes;

  @Nullable
  public static final SparseIntArray viewIds;

  // View ids mapped to their index in the bindings array
  static {
    includes = null;
    viewIds = new SparseIntArray();
    // Slots 1 to 19 are each used once, and mapBindings is given size 20 so slot 0 can hold the
    // root.
    viewIds.put(ResourceIds.view_divider_01, 1);
    viewIds.put(ResourceIds.scroll, 2);
    viewIds.put(ResourceIds.text_remain_mileage, 3);
    viewIds.put(ResourceIds.text_able_withdraw_mileage, 4);
    viewIds.put(ResourceIds.btn_edit_account_info, 5);
    viewIds.put(ResourceIds.text_account_owner, 6);
    viewIds.put(ResourceIds.text_bank, 7);
    viewIds.put(ResourceIds.text_account_number, 8);
    viewIds.put(ResourceIds.text_min_withdraw_mileage, 9);
    viewIds.put(ResourceIds.edit_withdraw, 10);
    viewIds.put(ResourceIds.btn_clear_withdraw, 11);
    viewIds.put(ResourceIds.layout_account_message, 12);
    viewIds.put(ResourceIds.text_account_message, 13);
    viewIds.put(ResourceIds.view_shadow, 14);
    viewIds.put(ResourceIds.layout_change_cash, 15);
    viewIds.put(ResourceIds.text_change_cash, 16);
    viewIds.put(ResourceIds.layout_buttons, 17);
    viewIds.put(ResourceIds.btn_cancel, 18);
    viewIds.put(ResourceIds.btn_withdraw, 19);
  }

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * All bits are set here until the constructor's invalidateAll narrows the value to 1.
   */
  public long dirtyFlags = -1L;

  public WithdrawBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includes, viewIds));
  }

  public WithdrawBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The argument order is fixed by the superclass constructor. For example, edit_withdraw maps
    // to 10, so bindings[10] is cast to EditText and passed fifth. An id missing from the tree
    // yields null, and a view of another type throws ClassCastException.
    super(bindingComponent, root, 0
        , (Button) bindings[18]
        , (ImageView) bindings[11]
        , (Button) bindings[5]
        , (Button) bindings[19]
        , (EditText) bindings[10]
        , (LinearLayout) bindings[12]
        , (LinearLayout) bindings[17]
        , (LinearLayout) bindings[15]
        , (NestedScrollView) bindings[2]
        , (TextView) bindings[4]
        , (TextView) bindings[13]
        , (TextView) bindings[8]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[16]
        , (TextView) bindings[9]
        , (TextView) bindings[3]
        , (View) bindings[1]
        , (View) bindings[14]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Drops the root's tag once mapping has used it, and setRootTag then stores this binding on
    // the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Schedules the first binding pass, so hasPendingBindings stays true until that pass runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1L;
    }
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
    // The superclass was given zero local fields, so no field change is handled or causes a
    // rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts every variable id without keeping it.
    return true;
  }
}
