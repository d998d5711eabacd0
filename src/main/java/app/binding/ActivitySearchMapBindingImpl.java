/*
 * Concrete binding for activity_search_map that locates twenty-eight views and passes every one of
 * them to the parent constructor. It keeps no separate root field, because the root is the
 * inherited parent field. The views at slots 0 and 1 have no entry in the id map; they are found
 * by their layout tags, which the constructor then clears. With no variables or observed fields,
 * the remaining methods only track the one pending binding pass through dirtyFlags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class ActivitySearchMapBindingImpl extends ActivitySearchMapBinding  {
 
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	@Nullable
	public static final SparseIntArray viewIds;
	
	static {
			// Ids fill slots 2 through 27, and slots 0 and 1 are left for the two tagged views. So
			// 26 ids plus 2 tagged views give the count 28 passed to mapBindings.
			viewIds = new SparseIntArray();
			viewIds.put(ResourceIds.window_location, 2);
			viewIds.put(ResourceIds.guide_01, 3);
			viewIds.put(ResourceIds.map, 4);
			viewIds.put(ResourceIds.guide_map_center, 5);
			viewIds.put(ResourceIds.btn_lbs, 6);
			viewIds.put(ResourceIds.view_toolbar_background, 7);
			viewIds.put(ResourceIds.icon_back, 8);
			viewIds.put(ResourceIds.input_box, 9);
			viewIds.put(ResourceIds.edit_search, 10);
			viewIds.put(ResourceIds.text_search, 11);
			viewIds.put(ResourceIds.btn_clear, 12);
			viewIds.put(ResourceIds.icon_map, 13);
			viewIds.put(ResourceIds.btn_back, 14);
			viewIds.put(ResourceIds.btn_map, 15);
			viewIds.put(ResourceIds.group_back, 16);
			viewIds.put(ResourceIds.group_map, 17);
			viewIds.put(ResourceIds.view_top_line, 18);
			viewIds.put(ResourceIds.layout_location, 19);
			viewIds.put(ResourceIds.text_poi, 20);
			viewIds.put(ResourceIds.text_address, 21);
			viewIds.put(ResourceIds.btn_ok, 22);
			viewIds.put(ResourceIds.image_refresh, 23);
			viewIds.put(ResourceIds.btn_refresh, 24);
			viewIds.put(ResourceIds.layout_search_result, 25);
			viewIds.put(ResourceIds.refresh_search, 26);
			viewIds.put(ResourceIds.recycler_search, 27);
	}
	/**
	 * All bits are set at construction, so a binding is reported pending from the start;
	 * invalidateAll narrows the value to 0x1 and executeBindings clears it to 0.
	 */
	public long dirtyFlags = -1L;

	public ActivitySearchMapBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, includedLayouts, viewIds));
	}
	public ActivitySearchMapBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Id-mapped views take their slot numbers from viewIds; for example, recycler_search maps
		// to 27, so bindings[27] becomes recyclerSearch. Slot 1 goes to mapContainer and slot 0
		// goes to parent.
		super(bindingComponent, root, 0
			, (android.view.View) bindings[14]
			, (android.widget.ImageView) bindings[12]
			, (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
			, (android.view.View) bindings[15]
			, (android.widget.TextView) bindings[22]
			, (android.view.View) bindings[24]
			, (android.widget.EditText) bindings[10]
			, (androidx.constraintlayout.widget.Group) bindings[16]
			, (androidx.constraintlayout.widget.Group) bindings[17]
			, (androidx.constraintlayout.widget.Guideline) bindings[3]
			, (androidx.constraintlayout.widget.Guideline) bindings[5]
			, (android.widget.ImageView) bindings[8]
			, (android.widget.ImageView) bindings[13]
			, (android.widget.ImageView) bindings[23]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
			, (android.widget.LinearLayout) bindings[25]
			, (android.widget.FrameLayout) bindings[4]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
			, (androidx.recyclerview.widget.RecyclerView) bindings[27]
			, (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[26]
			, (android.widget.TextView) bindings[21]
			, (android.widget.TextView) bindings[20]
			, (android.widget.TextView) bindings[11]
			, (android.view.View) bindings[7]
			, (android.view.View) bindings[18]
			, (android.view.View) bindings[2]
			);
		// These two views were found through their tags during mapBindings, and those tags are
		// cleared here. setRootTag then stores this binding on root.
		this.mapContainer.setTag(null);
		this.parent.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// The write is synchronized on this, so it cannot interleave with executeBindings
				// clearing the flag on another thread.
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
		// The layout has no variables, so every id is reported as handled and the value is
		// discarded.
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
			dirtyFlags = 0;
		}
	}

}
