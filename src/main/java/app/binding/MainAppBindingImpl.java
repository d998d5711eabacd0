/*
 * Resolves the main scene's views into a SceneCallMainBinding. A static table gives each of 65
 * view IDs a slot from 1 to 65. mapBindings walks the inflated tree into a 66-slot array with the
 * root in slot 0. The constructor casts every slot to its widget type and passes them to the
 * parent in the parent's parameter order. The binding has no variables and watches no fields. Its
 * only state is a dirty flag: invalidateAll sets it and asks the library to schedule a pass,
 * hasPendingBindings reads it, and executeBindings clears it.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class MainAppBindingImpl extends SceneCallMainBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    public static final android.util.SparseIntArray viewIndexById;
    static {
        // Slot numbers must be unique and stay between 1 and 65, the array size below minus one.
        // Slot 0 is kept for the root.
        viewIndexById = new android.util.SparseIntArray();
        // Slot 1 is cast to ConstraintLayout in the constructor. Its argument sits near the middle
        // of the list, not first, because the argument order follows the parent constructor's
        // parameters.
        viewIndexById.put(ResourceIds.layout_app_main, 1);
        viewIndexById.put(ResourceIds.view_top, 2);
        viewIndexById.put(ResourceIds.text_user_name, 3);
        viewIndexById.put(ResourceIds.layout_notice, 4);
        viewIndexById.put(ResourceIds.text_title_notice, 5);
        viewIndexById.put(ResourceIds.text_notice, 6);
        viewIndexById.put(ResourceIds.image_arrow_notice, 7);
        viewIndexById.put(ResourceIds.app_order, 8);
        viewIndexById.put(ResourceIds.app_order_view, 9);
        viewIndexById.put(ResourceIds.image_app, 10);
        viewIndexById.put(ResourceIds.text_message_01, 11);
        viewIndexById.put(ResourceIds.layout_start, 12);
        viewIndexById.put(ResourceIds.text_start_title, 13);
        viewIndexById.put(ResourceIds.text_start_address, 14);
        viewIndexById.put(ResourceIds.image_icon_refresh_start, 15);
        viewIndexById.put(ResourceIds.btn_refresh_start, 16);
        viewIndexById.put(ResourceIds.layout_order, 17);
        viewIndexById.put(ResourceIds.app_order_title, 18);
        viewIndexById.put(ResourceIds.image_app_arrow, 19);
        // Slots 20, 30 and 36 hold Guideline views. They are cast to Guideline, so the layout must
        // declare these IDs as guidelines.
        viewIndexById.put(ResourceIds.guide_line_half, 20);
        viewIndexById.put(ResourceIds.call_order, 21);
        viewIndexById.put(ResourceIds.call_order_view, 22);
        viewIndexById.put(ResourceIds.image_call, 23);
        viewIndexById.put(ResourceIds.text_message_02, 24);
        viewIndexById.put(ResourceIds.layout_phone, 25);
        viewIndexById.put(ResourceIds.img_main_phone, 26);
        viewIndexById.put(ResourceIds.text_title_rcp_by_phone, 27);
        viewIndexById.put(ResourceIds.text_company_phone, 28);
        viewIndexById.put(ResourceIds.image_icon_phone_arrow, 29);
        viewIndexById.put(ResourceIds.guide_line_02, 30);
        // Slots 31 to 35 are the extra ordering controls. Slots 31 and 33 to 35 are cast to
        // CardView, and slot 32 to LinearLayoutCompat.
        viewIndexById.put(ResourceIds.add_goodservice, 31);
        viewIndexById.put(ResourceIds.add_order_btn_list, 32);
        viewIndexById.put(ResourceIds.btn_order_taxi, 33);
        viewIndexById.put(ResourceIds.btn_order_daily_reserve, 34);
        viewIndexById.put(ResourceIds.btn_add_order_consign, 35);
        viewIndexById.put(ResourceIds.guide_line_03, 36);
        viewIndexById.put(ResourceIds.view_bottom, 37);
        viewIndexById.put(ResourceIds.bottom_navigation, 38);
        // Each navigation entry takes three consecutive slots: container, icon and text. For
        // example, menu_bookmark takes 42 to 44, so bindings[42] is cast to the checkable layout
        // type, bindings[43] to ImageView and bindings[44] to TextView.
        viewIndexById.put(ResourceIds.menu_history, 39);
        viewIndexById.put(ResourceIds.icon_navigation_history, 40);
        viewIndexById.put(ResourceIds.text_navigation_history, 41);
        viewIndexById.put(ResourceIds.menu_bookmark, 42);
        viewIndexById.put(ResourceIds.icon_navigation_bookmark, 43);
        viewIndexById.put(ResourceIds.text_navigation_bookmark, 44);
        viewIndexById.put(ResourceIds.menu_mileage, 45);
        viewIndexById.put(ResourceIds.icon_navigation_mileage, 46);
        viewIndexById.put(ResourceIds.text_navigation_mileage, 47);
        viewIndexById.put(ResourceIds.menu_recommend, 48);
        viewIndexById.put(ResourceIds.icon_navigation_recommend, 49);
        viewIndexById.put(ResourceIds.text_navigation_recommend, 50);
        viewIndexById.put(ResourceIds.menu_event, 51);
        viewIndexById.put(ResourceIds.icon_navigation_event, 52);
        viewIndexById.put(ResourceIds.text_navigation_event, 53);
        viewIndexById.put(ResourceIds.menu_menu, 54);
        viewIndexById.put(ResourceIds.icon_navigation_menu, 55);
        viewIndexById.put(ResourceIds.text_navigation_menu, 56);
        // Slots 57 to 63 are plain View guides. They are cast to View, so any widget type at these
        // IDs is accepted.
        viewIndexById.put(ResourceIds.guide_navigation_history, 57);
        viewIndexById.put(ResourceIds.guide_navigation_mileage, 58);
        viewIndexById.put(ResourceIds.guide_navigation_recommend, 59);
        viewIndexById.put(ResourceIds.guide_navigation_event, 60);
        viewIndexById.put(ResourceIds.guide_navigation_menu, 61);
        viewIndexById.put(ResourceIds.guide_navigation_history_center, 62);
        viewIndexById.put(ResourceIds.guide_navigation_history_left, 63);
        viewIndexById.put(ResourceIds.recycler_today_order, 64);
        // intro is the highest slot, 65, which is why mapBindings is given 66.
        viewIndexById.put(ResourceIds.intro, 65);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout root;

    public MainAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Adding a view means giving it the next free slot, raising this size, and adding a cast
        // at the matching position in the constructor's argument list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 66, includes, viewIndexById));
    }
    @SuppressLint("RestrictedApi")
    public MainAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 65 casts below appear in the parent constructor's parameter order, not slot order.
        // For example, the first argument is bindings[31] as CardView and the last is bindings[2]
        // as View. A cast that disagrees with the layout throws ClassCastException, and two
        // swapped slots of the same type would compile but bind the wrong fields.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[31]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[32]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[38]
            , (androidx.cardview.widget.CardView) bindings[35]
            , (androidx.cardview.widget.CardView) bindings[34]
            , (androidx.cardview.widget.CardView) bindings[33]
            , (android.view.View) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (androidx.constraintlayout.widget.Guideline) bindings[30]
            , (androidx.constraintlayout.widget.Guideline) bindings[36]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (android.view.View) bindings[60]
            , (android.view.View) bindings[57]
            , (android.view.View) bindings[62]
            , (android.view.View) bindings[63]
            , (android.view.View) bindings[61]
            , (android.view.View) bindings[58]
            , (android.view.View) bindings[59]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.ImageView) bindings[55]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[65]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (com.lantevik.smartapp.widget.CheckableConstraintLayout) bindings[42]
            , (com.lantevik.smartapp.widget.CheckableConstraintLayout) bindings[51]
            , (com.lantevik.smartapp.widget.CheckableConstraintLayout) bindings[39]
            , (com.lantevik.smartapp.widget.CheckableConstraintLayout) bindings[54]
            , (com.lantevik.smartapp.widget.CheckableConstraintLayout) bindings[45]
            , (com.lantevik.smartapp.widget.CheckableConstraintLayout) bindings[48]
            , (androidx.recyclerview.widget.RecyclerView) bindings[64]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[37]
            , (android.view.View) bindings[2]
        );
        // The root slot must hold a ConstraintLayout, which is the type of this field.
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's plain tag once mapping is done, so the view no longer carries
        // what inflation left there.
        this.root.setTag(null);
        // Stores this binding on the root view, so the library can find the binding from the view.
        setRootTag(root);
        // Starts dirty, so a first pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setting the flag under the lock keeps it consistent with the locked reads in
        // hasPendingBindings and the locked reset in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The request happens outside the lock. The library decides when the pass actually runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The library checks this before it runs executeBindings, so after a pass has cleared the
        // flag, a further pass does nothing until invalidateAll runs again.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any ID and drops the value, because the layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never asks for a rebind, since no observable field was registered with the 0 passed to
        // super.
        return false;
    }

    @Override
    public void executeBindings() {
        // Nothing is bound, so the pass only clears the flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
