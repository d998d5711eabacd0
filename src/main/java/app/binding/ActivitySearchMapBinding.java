/*
 * Declares twenty-eight typed view handles for the activity_search_map layout and the same bind
 * and inflate entry points as ActivityCallOrderBinding. Each overload without a component forwards
 * to its deprecated counterpart with DataBindingUtil.getDefaultComponent(). That counterpart
 * passes the activity_search_map layout id to ViewDataBinding and casts the binding it returns.
 * Fields are final and set once in the constructor, and the constructor's parameter order is the
 * contract the concrete subclass must follow.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.res.LayoutRes;

@SuppressWarnings("unused")
public abstract class ActivitySearchMapBinding extends ViewDataBinding {
	// views
	@NonNull
	public final View btnBack;
	
	/**
	 * Unlike btnBack, btnMap and btnRefresh, which are plain View, this handle exposes ImageView
	 * methods without a cast.
	 */
	@NonNull
	public final android.widget.ImageView btnClear;
	
	@NonNull
	public final com.google.android.material.floatingactionbutton.FloatingActionButton btnLbs;
	
	@NonNull
	public final View btnMap;
	
	@NonNull
	public final android.widget.TextView btnOk;
	
	@NonNull
	public final View btnRefresh;
	
	@NonNull
	public final android.widget.EditText editSearch;
	
	/**
	 * groupBack and groupMap are ConstraintLayout Groups; a visibility set on a Group applies to
	 * every view it references in the layout.
	 */
	@NonNull
	public final androidx.constraintlayout.widget.Group groupBack;
	
	@NonNull
	public final androidx.constraintlayout.widget.Group groupMap;
	
	/**
	 * guide01 and guideMapCenter are Guidelines, which take part in constraints but draw nothing.
	 */
	@NonNull
	public final androidx.constraintlayout.widget.Guideline guide01;
	
	@NonNull
	public final androidx.constraintlayout.widget.Guideline guideMapCenter;
	
	@NonNull
	public final android.widget.ImageView iconBack;
	
	@NonNull
	public final android.widget.ImageView iconMap;
	
	@NonNull
	public final android.widget.ImageView imageRefresh;
	
	@NonNull
	public final androidx.constraintlayout.widget.ConstraintLayout inputBox;
	
	@NonNull
	public final androidx.constraintlayout.widget.ConstraintLayout layoutLocation;
	
	@NonNull
	public final android.widget.LinearLayout layoutSearchResult;
	
	@NonNull
	public final android.widget.FrameLayout map;
	
	@NonNull
	public final androidx.constraintlayout.widget.ConstraintLayout mapContainer;
	
	/**
	 * This field is separate from the parent parameter of the static inflate overloads, which
	 * cannot reach it. The concrete subclass fills it from slot 0, the root of the inflated tree.
	 */
	@NonNull
	public final androidx.constraintlayout.widget.ConstraintLayout parent;
	
	@NonNull
	public final androidx.recyclerview.widget.RecyclerView recyclerSearch;
	
	@NonNull
	public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshSearch;
	
	@NonNull
	public final android.widget.TextView textAddress;
	
	@NonNull
	public final android.widget.TextView textPoi;
	
	@NonNull
	public final android.widget.TextView textSearch;
	
	@NonNull
	public final android.view.View viewToolbarBackground;
	
	@NonNull
	public final android.view.View viewTopLine;
	
	@NonNull
	public final android.view.View windowLocation;

	/**
	 * Parameters are positional, like the field list. Same-typed neighbours (six View, four
	 * ImageView, four ConstraintLayout, four TextView, two Group, two Guideline) compile in any
	 * order, so a misordered caller silently binds the wrong view.
	 */
	public ActivitySearchMapBinding(Object _bindingComponent, View _root, int _localFieldCount
		, View btnBack
		, ImageView btnClear
		, FloatingActionButton btnLbs
		, View btnMap
		, TextView btnOk
		, View btnRefresh
		, EditText editSearch
		, Group groupBack
		, Group groupMap
		, Guideline guide01
		, Guideline guideMapCenter
		, ImageView iconBack
		, ImageView iconMap
		, ImageView imageRefresh
		, ConstraintLayout inputBox
		, ConstraintLayout layoutLocation
		, LinearLayout layoutSearchResult
		, FrameLayout map
		, ConstraintLayout mapContainer
		, ConstraintLayout parent
		, RecyclerView recyclerSearch
		, SwipeRefreshLayout refreshSearch
		, TextView textAddress
		, TextView textPoi
		, TextView textSearch
		, View viewToolbarBackground
		, View viewTopLine
		, View windowLocation) {
		// Passes the observable field count through; the subclass in this package gives 0.
		super(_bindingComponent, _root, _localFieldCount);
		this.btnBack = btnBack;
		this.btnClear = btnClear;
		this.btnLbs = btnLbs;
		this.btnMap = btnMap;
		this.btnOk = btnOk;
		this.btnRefresh = btnRefresh;
		this.editSearch = editSearch;
		this.groupBack = groupBack;
		this.groupMap = groupMap;
		this.guide01 = guide01;
		this.guideMapCenter = guideMapCenter;
		this.iconBack = iconBack;
		this.iconMap = iconMap;
		this.imageRefresh = imageRefresh;
		this.inputBox = inputBox;
		this.layoutLocation = layoutLocation;
		this.layoutSearchResult = layoutSearchResult;
		this.map = map;
		this.mapContainer = mapContainer;
		this.parent = parent;
		this.recyclerSearch = recyclerSearch;
		this.refreshSearch = refreshSearch;
		this.textAddress = textAddress;
		this.textPoi = textPoi;
		this.textSearch = textSearch;
		this.viewToolbarBackground = viewToolbarBackground;
		this.viewTopLine = viewTopLine;
		this.windowLocation = windowLocation;
	}

	@NonNull
	public static ActivitySearchMapBinding bind(@NonNull View rootView) {
		return bind(rootView, DataBindingUtil.getDefaultComponent());
	}
	
	@NonNull
	public static ActivitySearchMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
	}
	
	@Deprecated
	@NonNull
	public static ActivitySearchMapBinding bind(@NonNull View rootView, @Nullable Object bindingComponent) {
		// Hands the layout id to ViewDataBinding's bind, which builds the binding for that layout
		// around rootView; the cast narrows it to this type.
		return (ActivitySearchMapBinding) bind(bindingComponent, rootView, LayoutRes.activity_search_map);
	}

	@Deprecated
	@NonNull
	public static ActivitySearchMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
		// attachToParent decides whether the inflated root is added to parent; when it is false,
		// parent is still used to produce layout params for the root.
		return (ActivitySearchMapBinding) inflateInternal(inflater, LayoutRes.activity_search_map, parent, attachToParent, bindingComponent);
	}
	
	@NonNull
	public static ActivitySearchMapBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static ActivitySearchMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
		// Inflates without a parent, so the returned root is detached and has no layout params
		// derived from a parent.
		return (ActivitySearchMapBinding) inflateInternal(inflater, LayoutRes.activity_search_map, null, false, bindingComponent);
	}

}
