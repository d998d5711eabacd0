/*
 * Concrete binding that fills CallMileageBinding's forty-seven view fields from a forty-eight-slot
 * map and keeps the LinearLayout root in a field of its own. The first constructor asks
 * mapBindings for the views by id. The second spreads them positionally into the parent
 * constructor, then marks the root and schedules the initial binding pass. Because there are no
 * variables or observed fields, binding work amounts to the dirtyFlags bookkeeping done under the
 * object's lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class MileageBindingImpl extends CallMileageBinding  {
 
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	@Nullable
	public static final SparseIntArray viewIds;
	
	static {
			// Ids map to slots 1 through 47 in the order they are put, and slot 0 is the root
			// LinearLayout, which gives the 48 slots requested below.
			viewIds = new SparseIntArray();
			viewIds.put(ResourceIds.toolbar, 1);
			viewIds.put(ResourceIds.layout_motion, 2);
			viewIds.put(ResourceIds.header, 3);
			viewIds.put(ResourceIds.layout_total_mileage, 4);
			viewIds.put(ResourceIds.text_user_mileage, 5);
			viewIds.put(ResourceIds.btn_account, 6);
			viewIds.put(ResourceIds.text_user_mileage_title, 7);
			viewIds.put(ResourceIds.text_user_mileage_1, 8);
			viewIds.put(ResourceIds.btn_account_1, 9);
			viewIds.put(ResourceIds.user_mileage_group, 10);
			viewIds.put(ResourceIds.user_mileage_group_1, 11);
			viewIds.put(ResourceIds.layout_detail_mileage, 12);
			viewIds.put(ResourceIds.guide_center, 13);
			viewIds.put(ResourceIds.divider_01, 14);
			viewIds.put(ResourceIds.text_install_mileage_title, 15);
			viewIds.put(ResourceIds.text_install_mileage, 16);
			viewIds.put(ResourceIds.layout_state_mileage_install, 17);
			viewIds.put(ResourceIds.text_state_install_mileage, 18);
			viewIds.put(ResourceIds.text_qna_install_mileage, 19);
			viewIds.put(ResourceIds.view_divider_02, 20);
			viewIds.put(ResourceIds.group_install_mileage, 21);
			viewIds.put(ResourceIds.text_recommend_mileage_title, 22);
			viewIds.put(ResourceIds.text_recommend_mileage, 23);
			viewIds.put(ResourceIds.text_event_mileage_title, 24);
			viewIds.put(ResourceIds.text_event_mileage, 25);
			// The three barrier ids (slots 26, 31 and 36) become the first three constructor
			// arguments, whatever their position in this map.
			viewIds.put(ResourceIds.barrier_01, 26);
			viewIds.put(ResourceIds.text_save_to_use_mileage_title, 27);
			viewIds.put(ResourceIds.text_save_to_use_mileage, 28);
			viewIds.put(ResourceIds.text_deduction_to_use_mileage_title, 29);
			viewIds.put(ResourceIds.text_deduction_to_use_mileage, 30);
			viewIds.put(ResourceIds.barrier_02, 31);
			viewIds.put(ResourceIds.text_save_to_etc_mileage_title, 32);
			viewIds.put(ResourceIds.text_save_to_etc_mileage, 33);
			viewIds.put(ResourceIds.text_deduction_to_etc_mileage_title, 34);
			viewIds.put(ResourceIds.text_deduction_to_etc_mileage, 35);
			viewIds.put(ResourceIds.barrier_03, 36);
			viewIds.put(ResourceIds.view_divider_04, 37);
			viewIds.put(ResourceIds.layout_mileage_list, 38);
			viewIds.put(ResourceIds.layout_mileage_duration, 39);
			viewIds.put(ResourceIds.text_mileage_list, 40);
			viewIds.put(ResourceIds.text_duration, 41);
			viewIds.put(ResourceIds.view_divider_05, 42);
			viewIds.put(ResourceIds.check_duration, 43);
			viewIds.put(ResourceIds.layout_mileage_header, 44);
			viewIds.put(ResourceIds.list_header_divider, 45);
			viewIds.put(ResourceIds.refresh_mileage, 46);
			viewIds.put(ResourceIds.recycler_mileage, 47);
	}
	/**
	 * Set to -1L so hasPendingBindings is true from construction until executeBindings clears it.
	 */
	public long dirtyFlags = -1L;
	// views
	@NonNull
	public final LinearLayout rootLayout;

	public MileageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The bindings array has this many slots, so the number must exceed the highest slot in
		// viewIds, which is 47.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 48, includedLayouts, viewIds));
	}
	public MileageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Arguments follow the parent's parameter order, not slot order: slot 35
		// (text_deduction_to_etc_mileage) comes before slot 34, its title. With 21 TextView
		// arguments in a row, a swap still compiles and silently exchanges the two views.
		super(bindingComponent, root, 0
			, (androidx.constraintlayout.widget.Barrier) bindings[26]
			, (androidx.constraintlayout.widget.Barrier) bindings[31]
			, (androidx.constraintlayout.widget.Barrier) bindings[36]
			, (android.widget.Button) bindings[6]
			, (android.widget.Button) bindings[9]
			, (android.widget.CheckedTextView) bindings[43]
			, (android.view.View) bindings[14]
			, (androidx.constraintlayout.widget.Group) bindings[21]
			, (androidx.constraintlayout.widget.Guideline) bindings[13]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[39]
			, (android.widget.LinearLayout) bindings[44]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[38]
			, (androidx.constraintlayout.motion.widget.MotionLayout) bindings[2]
			, (android.widget.LinearLayout) bindings[17]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
			, (android.view.View) bindings[45]
			, (androidx.recyclerview.widget.RecyclerView) bindings[47]
			, (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[46]
			, (android.widget.TextView) bindings[35]
			, (android.widget.TextView) bindings[34]
			, (android.widget.TextView) bindings[30]
			, (android.widget.TextView) bindings[29]
			, (android.widget.TextView) bindings[41]
			, (android.widget.TextView) bindings[25]
			, (android.widget.TextView) bindings[24]
			, (android.widget.TextView) bindings[16]
			, (android.widget.TextView) bindings[15]
			, (android.widget.TextView) bindings[40]
			, (android.widget.TextView) bindings[19]
			, (android.widget.TextView) bindings[23]
			, (android.widget.TextView) bindings[22]
			, (android.widget.TextView) bindings[33]
			, (android.widget.TextView) bindings[32]
			, (android.widget.TextView) bindings[28]
			, (android.widget.TextView) bindings[27]
			, (android.widget.TextView) bindings[18]
			, (android.widget.TextView) bindings[5]
			, (android.widget.TextView) bindings[8]
			, (android.widget.TextView) bindings[7]
			, (android.view.View) bindings[1]
			, (androidx.constraintlayout.widget.Group) bindings[10]
			, (androidx.constraintlayout.widget.Group) bindings[11]
			, (android.view.View) bindings[20]
			, (android.view.View) bindings[37]
			, (android.view.View) bindings[42]
			);
		// Slot 0 holds the root LinearLayout, which the parent constructor does not receive, so it
		// is kept here.
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		// The root's tag is cleared after mapping, and setRootTag then stores this binding on the
		// view in its place.
		this.rootLayout.setTag(null);
		setRootTag(root);
		// Runs last, so requestRebind sees a fully built binding with every field assigned.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		// Returns true for any variable id and stores nothing.
		return true;
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		default:
			return false;
		}
	}

	@Override
	public void executeBindings() {
		synchronized(this) {
			// There is nothing to evaluate, so the pass only resets the flag; hasPendingBindings
			// then returns false until the next invalidateAll.
			dirtyFlags = 0;
		}
	}

}
