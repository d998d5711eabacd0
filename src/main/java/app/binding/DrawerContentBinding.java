/*
 * Concrete binding for CallMainBinding. It maps a view tree into a four-slot array, passes slots 0
 * to 3 to the parent constructor, and tracks a pending rebind with a single dirty-flag word. No
 * variables or observed fields are bound, so a rebind only resets that flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

@SuppressWarnings("unchecked")
public class DrawerContentBinding extends CallMainBinding  {

    public static final IncludedLayouts sIncludes =
        null;
    /**
     * Maps view ids to array slots for mapBindings: drawer, content and scene_container take slots
     * 1, 2 and 3. Slot 0 is not listed here and is cast to the DrawerLayout in the constructor.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.drawer, 1);
        sViewsWithIds.put(ResourceIds.content, 2);
        sViewsWithIds.put(ResourceIds.scene_container, 3);
    }

    public long mDirtyFlags = -1L;

    public DrawerContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 is the array length: three id-mapped slots plus slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * Example: the content id maps to slot 2, so bindings[2] becomes the ConstraintLayout content
     * field.
     */
    public DrawerContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.view.View) bindings[1]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[3]
            );
        this.layoutDrawer.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so hasPendingBindings returns true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
        return false;
    }

    /**
     * Returns true for any variable id and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

}
