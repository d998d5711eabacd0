/*
 * Concrete binding for the crop layout. sViewsWithIds gives each view id a slot, mapBindings fills
 * a 10-slot array with the root ConstraintLayout in slot 0, and the constructor passes the slots
 * to the base fields. Nothing is bound beyond the views, so the only state is the dirty flag, set
 * on construction and cleared by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class ActivityCropGalleryImageBindingImpl extends ActivityCropGalleryImageBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Nine ids take slots 1 to 9, and the count of 10 passed to mapBindings adds slot 0 for the
   * root. Both must change together.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(ResourceIds.guide_bottom, 1);
    sViewsWithIds.put(ResourceIds.guide_toolbar, 2);
    sViewsWithIds.put(ResourceIds.image, 3);
    sViewsWithIds.put(ResourceIds.check_crop_free, 4);
    sViewsWithIds.put(ResourceIds.check_crop_1_1, 5);
    sViewsWithIds.put(ResourceIds.check_crop_3_2, 6);
    sViewsWithIds.put(ResourceIds.check_crop_5_4, 7);
    sViewsWithIds.put(ResourceIds.btn_close, 8);
    sViewsWithIds.put(ResourceIds.btn_crop, 9);
  }

  // views
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Every bit is set so the binding counts as pending until invalidateAll sets the flag to 1 and
   * executeBindings sets it to 0.
   */
  public long dirtyFlags = -1L;

  public ActivityCropGalleryImageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Maps views under root into their slots and passes the array on.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  public ActivityCropGalleryImageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are read in the base constructor's order: btnClose is slot 8, btnCrop slot 9, and
    // checkCropFree, slot 4, is the last check view passed.
    super(bindingComponent, root, 0, (android.widget.ImageView) bindings[8], (android.widget.ImageView) bindings[9], (com.cylador.widget.CheckableLinearLayout) bindings[5], (com.cylador.widget.CheckableLinearLayout) bindings[6], (com.cylador.widget.CheckableLinearLayout) bindings[7], (com.cylador.widget.CheckableLinearLayout) bindings[4], (androidx.constraintlayout.widget.Guideline) bindings[1], (androidx.constraintlayout.widget.Guideline) bindings[2], (com.theartofdev.edmodo.cropper.CropImageView) bindings[3]);
    // Slot 0 is the root, which has no id entry.
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Cleared before setRootTag, so the binding tag written next survives when both refer to the
    // same view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Held under the binding's monitor because a non-volatile long write is not guaranteed atomic.
    synchronized(this) {
            dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Pending from construction or invalidateAll until executeBindings runs.
      if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Stores nothing, and any variableId is reported as set.
    boolean variableSet = true;
        return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (count 0), so there is nothing to react to.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Only the flag is reset, since there are no expressions to evaluate.
      this.dirtyFlags = 0;
    }
  }
}
