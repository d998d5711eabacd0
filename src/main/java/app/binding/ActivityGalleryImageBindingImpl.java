/*
 * Concrete binding for the single-image gallery layout. viewsWithIds gives each id a slot,
 * mapBindings fills an eleven-slot array in one tree walk, and the second constructor casts the
 * slots to the parent's field types. Unlike the other screens, the root here is a
 * ConstraintLayout. There are no variables or observed fields, so dirtyFlags only records whether
 * an empty pass is pending: invalidateAll sets it, and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.res.ResourceIds;

public class ActivityGalleryImageBindingImpl extends ActivityGalleryImageBinding {
    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewsWithIds;
    /**
     * Held as ConstraintLayout, so the layout's root must be that class or the cast in the
     * constructor fails.
     */
    public final ConstraintLayout rootLayout;
    public long dirtyFlags;

    // Maps each view id to its index in the bound views array.
    static {
        SparseIntArray views = new SparseIntArray();
        viewsWithIds = views;
        // Slot 0 holds the root, so ids start at 1. The two guidelines take slots 1 and 2, ahead
        // of the visible views.
        views.put(ResourceIds.guide_toolbar, 1);
        viewsWithIds.put(ResourceIds.guide_bottom, 2);
        viewsWithIds.put(ResourceIds.view_pager, 3);
        viewsWithIds.put(ResourceIds.btn_back, 4);
        viewsWithIds.put(ResourceIds.btn_ok, 5);
        viewsWithIds.put(ResourceIds.text_count, 6);
        viewsWithIds.put(ResourceIds.text_title, 7);
        viewsWithIds.put(ResourceIds.check_index, 8);
        viewsWithIds.put(ResourceIds.group_camera, 9);
        viewsWithIds.put(ResourceIds.btn_crop, 10);
    }

    public ActivityGalleryImageBindingImpl(DataBindingComponent bindingComponent,
            View root) {
        // Eleven slots: ten mapped ids plus slot 0 for the root.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }

    public ActivityGalleryImageBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] result) {
        // The parent expects guideBottom before guideToolbar, so result[2] is passed ahead of
        // result[1]; likewise btnCrop is result[10], taken out of slot order.
        super(bindingComponent,
                root,
                0,
                (ImageView) result[4],
                (ImageView) result[10],
                (TextView) result[5],
                (CheckedTextView) result[8],
                (Group) result[9],
                (Guideline) result[2],
                (Guideline) result[1],
                (TextView) result[6],
                (TextView) result[7],
                (ViewPager2) result[3]);
        this.dirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) result[0];
        // Clears the root's tag after mapping, then setRootTag records this binding on the root
        // view for later lookup.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Moves the flag from -1 to 1 and requests the first pass.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // Nothing to evaluate, so a pass only resets the flag to 0.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the lock, and requestRebind runs after the lock is released.
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nonzero flag means a pass is still pending; true from construction until the first
        // executeBindings.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ignores the value and reports any variable id as handled.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every id reaches the default and returns false, since nothing is observed.
        switch (localFieldId) {
            default:
                return false;
        }
    }
}
