/*
 * Concrete binding that fills SearchLocationBinding's view fields from a twenty-one-slot map and
 * keeps the ConstraintLayout root in a field of its own. The first constructor maps the views by
 * id; the second passes twenty of them positionally to the parent and stores slot 0. Binding state
 * is a single dirty flag, since there are no variables or observed fields to evaluate.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class AddressTabBindingImpl extends SearchLocationBinding  {
 
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	@Nullable
	public static final SparseIntArray viewIds;
	
	static {
			// Twenty ids occupy slots 1 to 20 and slot 0 is the root, so mapBindings is asked for
			// 21 slots.
			viewIds = new SparseIntArray();
			viewIds.put(ResourceIds.guide_01, 1);
			viewIds.put(ResourceIds.guide_02, 2);
			viewIds.put(ResourceIds.icon_back, 3);
			viewIds.put(ResourceIds.layout_input, 4);
			viewIds.put(ResourceIds.edit_search, 5);
			viewIds.put(ResourceIds.btn_clear, 6);
			viewIds.put(ResourceIds.icon_map, 7);
			viewIds.put(ResourceIds.btn_back, 8);
			viewIds.put(ResourceIds.btn_map, 9);
			viewIds.put(ResourceIds.view_top_line, 10);
			viewIds.put(ResourceIds.search_location_tooltip, 11);
			viewIds.put(ResourceIds.group_home, 12);
			viewIds.put(ResourceIds.layout_home, 13);
			viewIds.put(ResourceIds.text_home, 14);
			viewIds.put(ResourceIds.btn_add_home, 15);
			viewIds.put(ResourceIds.btn_edit_home, 16);
			viewIds.put(ResourceIds.view_divider_01, 17);
			viewIds.put(ResourceIds.view_divider_02, 18);
			viewIds.put(ResourceIds.tab_layout, 19);
			viewIds.put(ResourceIds.view_pager, 20);
	}
	/**
	 * -1L marks every bit dirty until invalidateAll or the first binding pass runs.
	 */
	public long dirtyFlags = -1L;
	// views
	@NonNull
	public final ConstraintLayout rootLayout;

	public AddressTabBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, includedLayouts, viewIds));
	}
	public AddressTabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Arguments follow the parent constructor's parameter order, not slot order: the first is
		// slot 15 (btn_add_home) and the last is slot 10 (view_top_line). Several arguments share
		// a type, so a reordering still compiles but binds the wrong view.
		super(bindingComponent, root, 0
			, (android.widget.ImageView) bindings[15]
			, (android.view.View) bindings[8]
			, (android.widget.ImageView) bindings[6]
			, (android.widget.ImageView) bindings[16]
			, (android.view.View) bindings[9]
			, (android.widget.EditText) bindings[5]
			, (androidx.constraintlayout.widget.Group) bindings[12]
			, (androidx.constraintlayout.widget.Guideline) bindings[1]
			, (androidx.constraintlayout.widget.Guideline) bindings[2]
			, (android.widget.ImageView) bindings[3]
			, (android.widget.ImageView) bindings[7]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
			, (android.widget.TextView) bindings[11]
			, (com.google.android.material.tabs.TabLayout) bindings[19]
			, (android.widget.TextView) bindings[14]
			, (android.view.View) bindings[17]
			, (android.view.View) bindings[18]
			, (androidx.viewpager.widget.ViewPager) bindings[20]
			, (android.view.View) bindings[10]
			);
		this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		// The root's layout tag is dropped after mapping, and setRootTag records this binding on
		// the root view for later lookup.
		this.rootLayout.setTag(null);
		setRootTag(root);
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
		return true;
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Returns false for every id because no observable fields are registered (the field count
		// passed up is 0), so no field change triggers a rebind.
		switch (localFieldId) {
		default:
			return false;
		}
	}

	@Override
	public void executeBindings() {
		synchronized(this) {
			dirtyFlags = 0;
		}
	}

}
