/*
 * Resolves the sheet layout's three views into their binding. The IDs map to slots 1 to 3.
 * mapBindings fills a four-slot array with the root in slot 0, and the constructor casts each slot
 * into the parent's fields. The root here is a LinearLayout. With no variables or watched fields,
 * a dirty flag only tracks whether a pass is pending.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class SheetButtonBindingImpl extends SheetButtonBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewIndexById;
    static {
        // btn_ok takes slot 3 and becomes the first argument to super, filling btnOk. icon_peek at
        // slot 1 and recycler_location at slot 2 follow it.
        viewIndexById = new android.util.SparseIntArray();
        viewIndexById.put(ResourceIds.icon_peek, 1);
        viewIndexById.put(ResourceIds.recycler_location, 2);
        viewIndexById.put(ResourceIds.btn_ok, 3);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout root;

    public SheetButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is three mapped IDs plus the root slot. A new ID needs a bigger size and a matching
        // cast.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIndexById));
    }
    @SuppressLint("RestrictedApi")
    public SheetButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
        // This layout's root must be a LinearLayout, unlike the ConstraintLayout roots of the
        // other bindings.
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty, so one pass is scheduled even though it has nothing to
        // bind.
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
        // Every ID is accepted and the value is ignored, because no variables exist.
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
