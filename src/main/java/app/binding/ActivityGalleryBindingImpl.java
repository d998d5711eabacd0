/*
 * Concrete gallery binding that locates the eight id'd views once, in a single tree walk, and
 * passes them to ActivityGalleryBinding. viewsWithIds gives each id a slot, mapBindings fills
 * those slots, and the second constructor casts each one to its field type. The binding has no
 * variables or observed fields, so dirtyFlags only marks whether an empty pass is pending:
 * invalidateAll sets it, and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import com.lantevik.smartapp.widget.expandable.ExpandableLayout;

public class ActivityGalleryBindingImpl extends ActivityGalleryBinding {
    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewsWithIds;
    public final LinearLayout rootLayout;
    /**
     * -1 while constructing, 1 after invalidateAll, 0 after executeBindings.
     */
    public long dirtyFlags;

    // Maps each view id to its index in the bound views array.
    static {
        SparseIntArray views = new SparseIntArray();
        viewsWithIds = views;
        // Slot 0 is left for the root LinearLayout, so ids start at 1. For example layout_selected
        // maps to 6, and result[6] becomes layoutSelected as an ExpandableLayout.
        views.put(ResourceIds.toolbar, 1);
        viewsWithIds.put(ResourceIds.btn_close, 2);
        viewsWithIds.put(ResourceIds.check_album, 3);
        viewsWithIds.put(ResourceIds.text_count, 4);
        viewsWithIds.put(ResourceIds.btn_ok, 5);
        viewsWithIds.put(ResourceIds.layout_selected, 6);
        viewsWithIds.put(ResourceIds.recycler_selected_gallery, 7);
        viewsWithIds.put(ResourceIds.recycler, 8);
    }

    public ActivityGalleryBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots: the eight mapped ids plus slot 0 for the root.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    public ActivityGalleryBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] result) {
        // Slots are cast in the parent's parameter order, not in slot order: result[8] is recycler
        // and result[7] is recyclerSelectedGallery.
        super(bindingComponent,
                root,
                0,
                (ImageView) result[2],
                (TextView) result[5],
                (CheckedTextView) result[3],
                (ExpandableLayout) result[6],
                (RecyclerView) result[8],
                (RecyclerView) result[7],
                (TextView) result[4],
                (LinearLayout) result[1]);
        this.dirtyFlags = -1;
        this.rootLayout = (LinearLayout) result[0];
        // Clears the root's tag after mapping, then setRootTag stores this binding on the root so
        // it can be found from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // No expressions to evaluate, so a pass only resets the flag.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        // Sets the flag under the lock and requests the rebind after releasing it.
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True until the first executeBindings and after any later invalidateAll.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ignores the value and reports every variable id as handled.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so every id returns false.
        switch (localFieldId) {
            default:
                return false;
        }
    }
}
