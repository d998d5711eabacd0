/*
 * Fills the card-registration binding from an inflated view tree. A static table gives each of
 * eleven view IDs a slot from 1 to 11. mapBindings gathers those views into a twelve-slot array
 * with the root in slot 0, and the constructor casts them into the parent's fields. Without
 * variables or watched fields, a single dirty flag only tracks whether a pass is pending.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class CardRegisterBindingImpl extends CardRegisterBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewIndexById;
    static {
        // For example, edit_card_name maps to 4. bindings[4] is the sixth argument to super, which
        // is the parent's editCardName parameter. Editing a slot here means editing the matching
        // cast below.
        viewIndexById = new android.util.SparseIntArray();
        viewIndexById.put(ResourceIds.toolbar, 1);
        viewIndexById.put(ResourceIds.toolbar_divider, 2);
        viewIndexById.put(ResourceIds.view_card_bg, 3);
        viewIndexById.put(ResourceIds.edit_card_name, 4);
        viewIndexById.put(ResourceIds.edit_card_number, 5);
        viewIndexById.put(ResourceIds.edit_card_expire_date, 6);
        viewIndexById.put(ResourceIds.edit_card_email, 7);
        viewIndexById.put(ResourceIds.text_warn_card_receipt, 8);
        viewIndexById.put(ResourceIds.check_agree_01, 9);
        viewIndexById.put(ResourceIds.check_agree_02, 10);
        viewIndexById.put(ResourceIds.btn_ok, 11);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;

    public CardRegisterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewIndexById));
    }
    @SuppressLint("RestrictedApi")
    public CardRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments are not in slot order; they follow the parent constructor's parameter
        // list. Swapping two EditText slots would compile but put the wrong field on the wrong
        // view.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.CheckedTextView) bindings[9]
            , (android.widget.CheckedTextView) bindings[10]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
        );
        // Slot 0 is the root. If the layout's root element is not a ConstraintLayout, this cast
        // fails.
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        // setRootTag stores this binding on the root view so the library can find it from that
        // view later. invalidateAll then schedules the first pass.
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
            // Any nonzero value counts as pending. After construction the flag is 1 until
            // executeBindings runs.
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
            // Nothing is bound, so the pass only clears the flag. hasPendingBindings then stays
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
