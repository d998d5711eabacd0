/*
 * Concrete subclass of ActivityCallHistoryDetailBinding. The constructor maps a view tree into a
 * 31-slot array through ViewDataBinding.mapBindings, casts each slot to a widget type and passes
 * the slots positionally to the parent constructor. The static id table decides which view lands
 * in which slot, so the table and the argument list must change together. Binding state is one
 * dirty-flag word: construction sets it through invalidateAll, executeBindings clears it, and
 * hasPendingBindings reports whether it is nonzero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

@SuppressWarnings("unchecked")
public class MapSheetBinding extends ActivityCallHistoryDetailBinding  {

    /**
     * There are no included layouts, so mapBindings has no include entries to resolve.
     */
    public static final IncludedLayouts sIncludes =
        null;
    /**
     * Thirty ids fill slots 1 through 30. Slot 0 is not listed and is cast to a MotionLayout in
     * the constructor.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.map, 1);
        sViewsWithIds.put(ResourceIds.display_container, 2);
        sViewsWithIds.put(ResourceIds.map_container, 3);
        sViewsWithIds.put(ResourceIds.guide_peek, 4);
        sViewsWithIds.put(ResourceIds.toolbar, 5);
        sViewsWithIds.put(ResourceIds.status_bar, 6);
        sViewsWithIds.put(ResourceIds.guide_toolbar, 7);
        sViewsWithIds.put(ResourceIds.icon_back, 8);
        sViewsWithIds.put(ResourceIds.btn_back, 9);
        sViewsWithIds.put(ResourceIds.text_title, 10);
        sViewsWithIds.put(ResourceIds.btn_recommend, 11);
        sViewsWithIds.put(ResourceIds.icon_recommend, 12);
        sViewsWithIds.put(ResourceIds.text_recommend, 13);
        sViewsWithIds.put(ResourceIds.btn_call_center, 14);
        sViewsWithIds.put(ResourceIds.header, 15);
        sViewsWithIds.put(ResourceIds.layout_alarm, 16);
        sViewsWithIds.put(ResourceIds.text_alarm_title, 17);
        sViewsWithIds.put(ResourceIds.text_alarm_message, 18);
        sViewsWithIds.put(ResourceIds.text_state_message, 19);
        sViewsWithIds.put(ResourceIds.btn_call_center_1, 20);
        sViewsWithIds.put(ResourceIds.scene_container, 21);
        sViewsWithIds.put(ResourceIds.icon_peek, 22);
        sViewsWithIds.put(ResourceIds.recycler, 23);
        sViewsWithIds.put(ResourceIds.bottom, 24);
        sViewsWithIds.put(ResourceIds.layout_buttons, 25);
        sViewsWithIds.put(ResourceIds.btn_cancel, 26);
        sViewsWithIds.put(ResourceIds.btn_add_rcp, 27);
        sViewsWithIds.put(ResourceIds.btn_ok, 28);
        sViewsWithIds.put(ResourceIds.peek, 29);
        sViewsWithIds.put(ResourceIds.btn_peek, 30);
    }

    /**
     * Starts at -1 and is replaced by 1 through invalidateAll during construction.
     */
    public long mDirtyFlags = -1L;

    public MapSheetBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 31 equals the 30 mapped ids plus slot 0, so adding an id to the table needs a
        // larger count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments are positional. For example, btn_ok maps to 28, so bindings[28] goes in seventh as
     * a TextView, and header maps to 15 and goes in as a ConstraintLayout. A cast to a type the
     * inflated view does not have throws ClassCastException here.
     */
    public MapSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[24]
            , (android.widget.TextView) bindings[27]
            , (android.view.View) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[20]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[28]
            , (android.view.View) bindings[30]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[0]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.view.View) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.ImageView) bindings[8]
            , (android.view.View) bindings[22]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.FrameLayout) bindings[1]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[29]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            );
        // Clears the tag of the inherited content view; setRootTag then records this binding on
        // the root.
        this.content.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * There are no expressions to evaluate, so this only clears the flag, which turns
     * hasPendingBindings false.
     */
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

    /**
     * Always returns false, because the local field count passed up is 0 and no fields are
     * observed.
     */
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

    /**
     * Marks the binding dirty, then asks ViewDataBinding to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

}
