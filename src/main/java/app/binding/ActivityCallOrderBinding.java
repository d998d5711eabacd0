/*
 * Declares typed view handles for the activity_call_order layout, plus static entry points that
 * inflate that layout or bind a view tree already inflated from it. The bind and inflate overloads
 * without a component argument forward to a deprecated overload with
 * DataBindingUtil.getDefaultComponent(). Those deprecated overloads hand the layout id to
 * ViewDataBinding's bind or inflateInternal and cast the result back to this type. Every field is
 * final and is set only through the constructor, which ActivityCallOrderBindingImpl calls with
 * views it has already located in the inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.LayoutRes;

@SuppressWarnings("unused")
public abstract class ActivityCallOrderBinding extends ViewDataBinding {
	// views
	@NonNull
	public final android.view.View btnBack;
	
	@NonNull
	public final android.view.View btnPeek;
	
	@NonNull
	public final androidx.constraintlayout.widget.Guideline guidePeek;
	
	@NonNull
	public final android.view.View guideToolbar;
	
	@NonNull
	public final android.widget.ImageView iconBack;
	
	@NonNull
	public final android.widget.FrameLayout map;
	
	@NonNull
	public final android.view.View peek;
	
	@NonNull
	public final android.widget.FrameLayout sceneContainer;
	
	@NonNull
	public final android.view.View statusBar;
	
	@NonNull
	public final androidx.constraintlayout.widget.ConstraintLayout tabLayout;
	
	@NonNull
	public final androidx.constraintlayout.widget.ConstraintLayout toolbar;

	/**
	 * Arguments are positional and follow the field declaration order. Five are View, two are
	 * FrameLayout and two are ConstraintLayout, so a caller that swaps two of the same type still
	 * compiles but attaches the wrong view to a field.
	 */
	public ActivityCallOrderBinding(Object _bindingComponent, View _root, int _localFieldCount
		, View btnBack
		, View btnPeek
		, Guideline guidePeek
		, View guideToolbar
		, ImageView iconBack
		, FrameLayout map
		, View peek
		, FrameLayout sceneContainer
		, View statusBar
		, ConstraintLayout tabLayout
		, ConstraintLayout toolbar) {
		// _localFieldCount tells the base class how many observable fields to track; the subclass
		// in this package passes 0.
		super(_bindingComponent, _root, _localFieldCount);
		this.btnBack = btnBack;
		this.btnPeek = btnPeek;
		this.guidePeek = guidePeek;
		this.guideToolbar = guideToolbar;
		this.iconBack = iconBack;
		this.map = map;
		this.peek = peek;
		this.sceneContainer = sceneContainer;
		this.statusBar = statusBar;
		this.tabLayout = tabLayout;
		this.toolbar = toolbar;
	}

	@NonNull
	public static ActivityCallOrderBinding bind(@NonNull View rootView) {
		return bind(rootView, DataBindingUtil.getDefaultComponent());
	}
	
	@NonNull
	public static ActivityCallOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
	}
	
	@Deprecated
	@NonNull
	public static ActivityCallOrderBinding bind(@NonNull View rootView, @Nullable Object bindingComponent) {
		// Passing the layout id lets the data binding library create the binding class for that
		// layout around rootView; the cast narrows the result to this type.
		return (ActivityCallOrderBinding) bind(bindingComponent, rootView, LayoutRes.activity_call_order);
	}

	@Deprecated
	@NonNull
	public static ActivityCallOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
		return (ActivityCallOrderBinding) inflateInternal(inflater, LayoutRes.activity_call_order, parent, attachToParent, bindingComponent);
	}
	
	@NonNull
	public static ActivityCallOrderBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static ActivityCallOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		// With a null parent and attachToParent false, the inflated root is returned detached and
		// gets no layout params from a parent.
		return (ActivityCallOrderBinding) inflateInternal(inflater, LayoutRes.activity_call_order, null, false, bindingComponent);
	}

}
