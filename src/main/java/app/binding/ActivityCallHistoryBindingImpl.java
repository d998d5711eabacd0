/*
 * Concrete binding for the call history layout: it finds each view with an id once and hands them
 * all to ActivityCallHistoryBinding. The static viewsWithIds table gives each id a slot in an
 * array that mapBindings fills while walking the view tree, and the second constructor reads the
 * slots back in the parent's parameter order. The binding holds no variables or observed fields,
 * so dirtyFlags only records whether an empty binding pass is pending. invalidateAll sets it and
 * requests a rebind, and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.ResourceIds;

public class ActivityCallHistoryBindingImpl extends ActivityCallHistoryBinding {
    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewsWithIds;
    public final LinearLayout rootLayout;
    /**
     * Pending-work flag: -1 while the constructor runs, 1 after invalidateAll, and 0 once
     * executeBindings has run.
     */
    public long dirtyFlags;

    // Maps each view id to its index in the bound views array.
    static {
        SparseIntArray views = new SparseIntArray();
        viewsWithIds = views;
        // Slot 0 is kept out of the table because it holds the root LinearLayout, so ids start at
        // 1. For example btn_add_rcp maps to 4, and result[4] is later passed as btnAddRcp.
        views.put(ResourceIds.toolbar, 1);
        viewsWithIds.put(ResourceIds.icon_back, 2);
        viewsWithIds.put(ResourceIds.text_title, 3);
        viewsWithIds.put(ResourceIds.btn_add_rcp, 4);
        viewsWithIds.put(ResourceIds.btn_back, 5);
        viewsWithIds.put(ResourceIds.layout_message_warn, 6);
        viewsWithIds.put(ResourceIds.text_warn_dot_01, 7);
        viewsWithIds.put(ResourceIds.text_message_warn_01, 8);
        viewsWithIds.put(ResourceIds.text_warn_dot_02, 9);
        viewsWithIds.put(ResourceIds.text_message_warn_02, 10);
        viewsWithIds.put(ResourceIds.text_warn_dot_03, 11);
        viewsWithIds.put(ResourceIds.text_message_warn_03, 12);
        viewsWithIds.put(ResourceIds.group_message_01, 13);
        viewsWithIds.put(ResourceIds.group_message_02, 14);
        viewsWithIds.put(ResourceIds.layout_search, 15);
        viewsWithIds.put(ResourceIds.layout_input_box, 16);
        viewsWithIds.put(ResourceIds.icon_search, 17);
        viewsWithIds.put(ResourceIds.edit_search, 18);
        viewsWithIds.put(ResourceIds.btn_search_clear, 19);
        viewsWithIds.put(ResourceIds.check_duration, 20);
        viewsWithIds.put(ResourceIds.layout_list, 21);
        viewsWithIds.put(ResourceIds.refresh_history, 22);
        viewsWithIds.put(ResourceIds.recycler_history, 23);
    }

    public ActivityCallHistoryBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size 24 is the 23 mapped ids plus slot 0 for the root. Giving any id a slot of
        // 24 or more without raising this count would index past the end of the array.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 24, includes, viewsWithIds));
    }

    public ActivityCallHistoryBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] result) {
        // Each slot is cast to the type the parent constructor expects. If the layout puts a
        // different view class under one of these ids, construction fails here with
        // ClassCastException.
        super(bindingComponent,
                root,
                0,
                (TextView) result[4],
                (View) result[5],
                (ImageView) result[19],
                (CheckedTextView) result[20],
                (EditText) result[18],
                (Group) result[13],
                (Group) result[14],
                (ImageView) result[2],
                (ImageView) result[17],
                (ConstraintLayout) result[16],
                (ConstraintLayout) result[21],
                (ConstraintLayout) result[6],
                (ConstraintLayout) result[15],
                (RecyclerView) result[23],
                (SwipeRefreshLayout) result[22],
                (TextView) result[8],
                (TextView) result[10],
                (TextView) result[12],
                (TextView) result[3],
                (TextView) result[7],
                (TextView) result[9],
                (TextView) result[11],
                (ConstraintLayout) result[1]);
        this.dirtyFlags = -1;
        // Slot 0 is the layout's root view, read straight from the mapped array.
        this.rootLayout = (LinearLayout) result[0];
        // The root's tag is cleared once mapping is done, and setRootTag then stores this binding
        // on the root view so a later lookup from that view can find it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass immediately, so hasPendingBindings
        // is true until that pass runs.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // There are no expressions to evaluate, so a pass only resets the flag to 0.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        // The flag is set under the binding's own lock, while requestRebind is called after the
        // lock is released.
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true from construction until the first executeBindings, and again after each
        // invalidateAll.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any variable id and ignores the value, reporting every id as handled.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every id falls to the default and returns false, so no field
        // change triggers a rebind.
        switch (localFieldId) {
            default:
                return false;
        }
    }
}
