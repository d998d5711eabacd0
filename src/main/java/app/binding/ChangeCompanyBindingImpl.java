/*
 * Resolves the company-change layout's views into its binding. Five IDs map to slots 1 to 5.
 * mapBindings collects them into a six-slot array with slot 0 for the root, and the constructor
 * casts each slot into the parent's fields. With no variables or watched fields, the dirty flag
 * only records whether a pass is pending.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class ChangeCompanyBindingImpl extends ChangeCompanyBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewIndexById;
    static {
        // Slot 1 is the swipe-refresh wrapper. It is passed last to super, as the parent's refresh
        // parameter.
        viewIndexById = new android.util.SparseIntArray();
        viewIndexById.put(ResourceIds.refresh, 1);
        viewIndexById.put(ResourceIds.recycler, 2);
        viewIndexById.put(ResourceIds.layout_buttons, 3);
        viewIndexById.put(ResourceIds.btn_cancel, 4);
        viewIndexById.put(ResourceIds.btn_ok, 5);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;

    public ChangeCompanyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is five mapped IDs plus the root slot. Adding an ID here without raising this size
        // would put its slot outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIndexById));
    }
    @SuppressLint("RestrictedApi")
    public ChangeCompanyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, btn_cancel at slot 4 becomes the first argument and so fills btnCancel, and
        // btn_ok at slot 5 fills btnOk.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
        );
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Each new instance starts dirty, so one pass is scheduled even though it binds nothing.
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
