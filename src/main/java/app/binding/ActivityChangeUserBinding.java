/*
 * Binds the change-user screen's views. The static table gives each view id a slot in the array
 * that mapBindings fills. The constructor casts slots 1 to 6 into the base class's fields and
 * keeps slot 0 as the root. With no variables, rebinding only clears the dirty flags that
 * invalidateAll sets.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.ResourceIds;

/**
 * Concrete binding for activity_change_user: six mapped views plus the root, with no variables.
 */
public class ActivityChangeUserBinding extends ChangeUserBinding {
  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is the root; each slot here must match the index read in the constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.toolbar, 1);
    sViewsWithIds.put(ResourceIds.text_warn, 2);
    sViewsWithIds.put(ResourceIds.refresh, 3);
    sViewsWithIds.put(ResourceIds.recycler, 4);
    sViewsWithIds.put(ResourceIds.btn_call, 5);
    sViewsWithIds.put(ResourceIds.btn_ok, 6);
  }

  @NonNull
  public final ViewGroup mboundView0;

  /**
   * Starts with every bit set, so the binding counts as having pending bindings until the
   * constructor's invalidateAll narrows it to bit 0.
   */
  public long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityChangeUserBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is the root plus the six ids in sViewsWithIds, and it must grow with that table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  public ActivityChangeUserBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's parameter order, not the slot numbers, so slot 5
    // (btn_call) is passed first.
    super(bindingComponent, root, 0
        , (Button) bindings[5]
        , (Button) bindings[6]
        , (RecyclerView) bindings[4]
        , (SwipeRefreshLayout) bindings[3]
        , (TextView) bindings[2]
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
    // Returns true for any id even though nothing is stored, since the binding has no variables to
    // set.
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
