/*
 * Fills the account-info binding from the inflated views and keeps a one-bit dirty flag instead of
 * binding any data. The first constructor has mapBindings collect the views into a 16-slot array,
 * placing each id listed in sViewsWithIds at its index. The second constructor casts each slot to
 * the type its superclass parameter needs. No variable or observable field is bound, so a rebind
 * only clears mDirtyFlags, and hasPendingBindings just reports whether that flag is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class AccountInfoBindingImpl extends AccountInfoBinding {
  /**
   * Null, so mapBindings treats no child as an included layout with a binding of its own.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds;

  static {
    // view id -> index in the bindings array
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is not listed; the constructor reads it as the root ConstraintLayout. For example,
    // btn_ok goes to slot 15 and the constructor casts bindings[15] to the Button for btnOk, so an
    // index changed here must be changed there too.
    sViewsWithIds.put(app.res.ResourceIds.view_divider_01, 1);
    sViewsWithIds.put(app.res.ResourceIds.guide_01, 2);
    sViewsWithIds.put(app.res.ResourceIds.guide_02, 3);
    sViewsWithIds.put(app.res.ResourceIds.guide_left, 4);
    sViewsWithIds.put(app.res.ResourceIds.guide_right, 5);
    sViewsWithIds.put(app.res.ResourceIds.text_input_account_info, 6);
    sViewsWithIds.put(app.res.ResourceIds.view_divider_02, 7);
    sViewsWithIds.put(app.res.ResourceIds.text_account_info, 8);
    sViewsWithIds.put(app.res.ResourceIds.check_bank, 9);
    sViewsWithIds.put(app.res.ResourceIds.edit_account_number, 10);
    sViewsWithIds.put(app.res.ResourceIds.btn_clear_account_number, 11);
    sViewsWithIds.put(app.res.ResourceIds.text_account_owner_name, 12);
    sViewsWithIds.put(app.res.ResourceIds.edit_account_owner, 13);
    sViewsWithIds.put(app.res.ResourceIds.btn_clear_account_owner, 14);
    sViewsWithIds.put(app.res.ResourceIds.btn_ok, 15);
  }

  /**
   * Starts at -1, which is nonzero, so the binding counts as pending even before invalidateAll
   * narrows it to 0x1.
   */
  public long mDirtyFlags = -1L;

  // views
  @NonNull
  public final ConstraintLayout mboundView0;

  public AccountInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 16 is the array size: the root in slot 0 plus the 15 mapped ids, so any index given to an id
    // must stay below this count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  public AccountInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.Button) bindings[15]
        , (android.widget.CheckedTextView) bindings[9]
        , (android.widget.EditText) bindings[10]
        , (android.widget.EditText) bindings[13]
        , (androidx.constraintlayout.widget.Guideline) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (androidx.constraintlayout.widget.Guideline) bindings[4]
        , (androidx.constraintlayout.widget.Guideline) bindings[5]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[6]
        , (android.view.View) bindings[1]
        , (android.view.View) bindings[7]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's plain tag; setRootTag then records this binding on the root so it can be
    // looked up again from that view.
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
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // False for every change, in line with the 0 passed as the local field count: nothing is
    // observed.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      return true;
  }

  @Override
  public void executeBindings() {
    // This is the only effect of a rebind: hasPendingBindings returns false afterwards until the
    // next invalidateAll.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
