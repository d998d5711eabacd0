/*
 * Binds the card-management screen's inflated views to typed fields. A static table gives each of
 * eight view IDs a slot from 1 to 8. The library's mapBindings walks the view tree into a
 * nine-slot array with the root in slot 0, and the constructor casts each slot into the parent's
 * fields. There are no variables and no watched fields, so the dirty flag only records whether a
 * binding pass is pending: invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class CardManageBindingImpl extends CardManagerBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewIndexById;
    static {
        // Slots start at 1 because slot 0 is kept for the root. The size of 9 passed to
        // mapBindings must stay one more than the highest slot here.
        viewIndexById = new android.util.SparseIntArray();
        viewIndexById.put(ResourceIds.toolbar, 1);
        viewIndexById.put(ResourceIds.toolbar_divider, 2);
        viewIndexById.put(ResourceIds.view_pager, 3);
        viewIndexById.put(ResourceIds.tab_layout, 4);
        viewIndexById.put(ResourceIds.view_guide_card, 5);
        viewIndexById.put(ResourceIds.btn_delete_card, 6);
        viewIndexById.put(ResourceIds.group_add_card, 7);
        viewIndexById.put(ResourceIds.text_add_card, 8);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;

    public CardManageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIndexById));
    }
    @SuppressLint("RestrictedApi")
    public CardManageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent constructor's parameters, not slot order. Each
        // cast must match the widget the layout has at that ID, or construction throws
        // ClassCastException. The 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[5]
            , (androidx.viewpager.widget.ViewPager) bindings[3]
        );
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty at once, so the first scheduled pass runs even though no
        // variable is ever set.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any ID and ignores the value, because there is no variable to store it
        // in.
        boolean variableSet = true;
        return variableSet;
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
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
