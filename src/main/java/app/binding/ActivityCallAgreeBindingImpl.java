/*
 * Concrete binding for the call-agreement layout. A static table gives each view id a slot in the
 * array that mapBindings fills, and the constructor hands those slots to the base-class fields. No
 * variables are stored and no observable fields are registered, so the dirty flag is the only
 * state. Construction marks the binding dirty and requests a rebind, and executeBindings just
 * clears the flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class ActivityCallAgreeBindingImpl extends ActivityCallAgreeBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots start at 1 because slot 0 holds the root layout. mapBindings is told 24 slots, one more
   * than the 23 ids listed here, so a new view needs a new id entry, a new slot and a larger
   * count.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(ResourceIds.toolbar, 1);
    sViewsWithIds.put(ResourceIds.check_all, 2);
    sViewsWithIds.put(ResourceIds.guide_all, 3);
    sViewsWithIds.put(ResourceIds.image_check_all, 4);
    sViewsWithIds.put(ResourceIds.check_service, 5);
    sViewsWithIds.put(ResourceIds.guide_service, 6);
    sViewsWithIds.put(ResourceIds.image_check_service, 7);
    sViewsWithIds.put(ResourceIds.text_service_title, 8);
    sViewsWithIds.put(ResourceIds.text_service_term, 9);
    sViewsWithIds.put(ResourceIds.btn_service_term, 10);
    sViewsWithIds.put(ResourceIds.check_private, 11);
    sViewsWithIds.put(ResourceIds.guide_private, 12);
    sViewsWithIds.put(ResourceIds.image_check_private, 13);
    sViewsWithIds.put(ResourceIds.text_private_title, 14);
    sViewsWithIds.put(ResourceIds.text_private_term, 15);
    sViewsWithIds.put(ResourceIds.btn_private_term, 16);
    sViewsWithIds.put(ResourceIds.check_location, 17);
    sViewsWithIds.put(ResourceIds.guide_location, 18);
    sViewsWithIds.put(ResourceIds.image_check_location, 19);
    sViewsWithIds.put(ResourceIds.text_location_title, 20);
    sViewsWithIds.put(ResourceIds.text_location_term, 21);
    sViewsWithIds.put(ResourceIds.btn_location_term, 22);
    sViewsWithIds.put(ResourceIds.btn_ok, 23);
  }

  // views
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Starts with every bit set, so the binding reads as pending even before the constructor's
   * invalidateAll narrows the flag to 1.
   */
  public long dirtyFlags = -1L;

  public ActivityCallAgreeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Finds the views under root, storing each id-mapped view at its slot from sViewsWithIds, then
    // passes the array to the second constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }

  public ActivityCallAgreeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are read in the base constructor's parameter order, not slot order: btnLocationTerm
    // comes from slot 22 and toolbar from slot 1. A slot paired with the wrong parameter would
    // fail the cast or bind the wrong view.
    super(bindingComponent, root, 0, (android.view.View) bindings[22], (android.widget.Button) bindings[23], (android.view.View) bindings[16], (android.view.View) bindings[10], (com.lantevik.smartapp.widget.CheckableConstraintLayout) bindings[2], (com.lantevik.smartapp.widget.CheckableConstraintLayout) bindings[17], (com.lantevik.smartapp.widget.CheckableConstraintLayout) bindings[11], (com.lantevik.smartapp.widget.CheckableConstraintLayout) bindings[5], (androidx.constraintlayout.widget.Guideline) bindings[3], (androidx.constraintlayout.widget.Guideline) bindings[18], (androidx.constraintlayout.widget.Guideline) bindings[12], (androidx.constraintlayout.widget.Guideline) bindings[6], (com.cylador.widget.CheckableImageView) bindings[4], (com.cylador.widget.CheckableImageView) bindings[19], (com.cylador.widget.CheckableImageView) bindings[13], (com.cylador.widget.CheckableImageView) bindings[7], (android.widget.TextView) bindings[21], (android.widget.TextView) bindings[20], (android.widget.TextView) bindings[15], (android.widget.TextView) bindings[14], (android.widget.TextView) bindings[9], (android.widget.TextView) bindings[8], (android.view.View) bindings[1]);
    // Slot 0 is the root LinearLayout, which needs no entry in sViewsWithIds.
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // The tag is cleared before setRootTag. If rootLayout is the root view itself, swapping the
    // two lines would erase the binding tag just written.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and requests its first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The binding's monitor is shared with hasPendingBindings and executeBindings. Without
    // synchronization, a write to a non-volatile long is not guaranteed atomic in Java.
    synchronized(this) {
            dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reports pending from construction or invalidateAll until executeBindings sets the flag to 0.
    synchronized(this) {
      if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Stores nothing and reports true for any variableId.
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The constructor registers zero local fields, so no field change ever applies.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // With no expressions to evaluate, clearing the flag is the whole rebind, and
      // hasPendingBindings then reports false.
      this.dirtyFlags = 0;
    }
  }
}
