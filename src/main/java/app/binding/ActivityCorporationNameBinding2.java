/*
 * Binds the corporation-name screen. sViewsWithIds gives the toolbar, name field and OK button
 * slots 1 to 3 in the array that mapBindings fills, and the constructor passes those slots to the
 * base fields and keeps slot 0 as the root. No variables exist, so executeBindings only clears the
 * dirty flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.res.ResourceIds;

/**
 * Concrete binding for activity_corporation_name: three mapped views plus the root, with no
 * variables.
 */
public class ActivityCorporationNameBinding2 extends ActivityCorporationNameBinding {
  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is the root; each slot here must match the index read in the constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.toolbar, 1);
    sViewsWithIds.put(ResourceIds.edit_corporation_name, 2);
    sViewsWithIds.put(ResourceIds.btn_ok, 3);
  }

  @NonNull
  public final ViewGroup mboundView0;

  public long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityCorporationNameBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the root plus the three mapped ids, so adding a view means raising this count along
    // with the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  public ActivityCorporationNameBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are read in reverse of the table (3, 2, 1) to match the base constructor's button,
    // edit text and toolbar order.
    super(bindingComponent, root, 0
        , (Button) bindings[3]
        , (EditText) bindings[2]
        , (View) bindings[1]
        );
    this.mboundView0 = (ViewGroup) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0 alone marks a rebind as due, and hasPendingBindings stays true until executeBindings
      // sets the flags to zero.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
