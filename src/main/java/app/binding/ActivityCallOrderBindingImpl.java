/*
 * Concrete binding for activity_call_order that locates twelve views in the inflated tree by id or
 * by root position. It hands eleven of them to the parent constructor and keeps the MotionLayout
 * root itself. The layout has no variables and no observed fields, so the remaining methods only
 * track whether the one binding pass is still pending. invalidateAll sets a flag,
 * hasPendingBindings reports it, and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res.ResourceIds;

public class ActivityCallOrderBindingImpl extends ActivityCallOrderBinding  {
 
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
	@Nullable
	public static final SparseIntArray viewIds;
	
	static {
			// Maps each view id to its slot in the bindings array. Slot 0 is not in this map and
			// holds the root, so 11 ids plus the root give the size 12 passed to mapBindings.
			viewIds = new SparseIntArray();
			viewIds.put(ResourceIds.map, 1);
			viewIds.put(ResourceIds.guide_peek, 2);
			viewIds.put(ResourceIds.toolbar, 3);
			viewIds.put(ResourceIds.status_bar, 4);
			viewIds.put(ResourceIds.guide_toolbar, 5);
			viewIds.put(ResourceIds.icon_back, 6);
			viewIds.put(ResourceIds.btn_back, 7);
			viewIds.put(ResourceIds.tab_layout, 8);
			viewIds.put(ResourceIds.scene_container, 9);
			viewIds.put(ResourceIds.peek, 10);
			viewIds.put(ResourceIds.btn_peek, 11);
	}
	/**
	 * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
	 * invalidateAll runs.
	 */
	public long dirtyFlags = -1L;
	// views
	@NonNull
	public final MotionLayout rootLayout;

	public ActivityCallOrderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includedLayouts, viewIds));
	}
	public ActivityCallOrderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Each argument is read from the slot that viewIds gives its id. For example, btn_back
		// maps to 7, so bindings[7] becomes btnBack.
		super(bindingComponent, root, 0
			, (android.view.View) bindings[7]
			, (android.view.View) bindings[11]
			, (androidx.constraintlayout.widget.Guideline) bindings[2]
			, (android.view.View) bindings[5]
			, (android.widget.ImageView) bindings[6]
			, (android.widget.FrameLayout) bindings[1]
			, (android.view.View) bindings[10]
			, (android.widget.FrameLayout) bindings[9]
			, (android.view.View) bindings[4]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
			);
		this.rootLayout = (androidx.constraintlayout.motion.widget.MotionLayout) bindings[0];
		// Clears the root's layout tag once mapping is done; setRootTag then stores this binding
		// on the root view so it can be found from that view later.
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
		switch (localFieldId) {
		default:
			return false;
		}
	}

	@Override
	public void executeBindings() {
		synchronized(this) {
			// There are no expressions to evaluate, so a binding pass only resets the flag, after
			// which hasPendingBindings returns false.
			dirtyFlags = 0;
		}
	}

}
