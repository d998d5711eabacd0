/*
 * Holds final references to the views of the activity_search_location layout (a text field, tabs,
 * a pager, groups, guidelines and several icons) and returns this type from static bind and
 * inflate methods. The non-deprecated overloads add DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated ones. Those call ViewDataBinding.bind or
 * ViewDataBinding.inflateInternal with LayoutRes.activity_search_location and cast the result. The
 * abstract constructor is the only place the fields are assigned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.res.LayoutRes;

public abstract class SearchLocationBinding extends ViewDataBinding {
    public final ImageView btnAddHome;
    /**
     * Typed as a plain View while the neighbouring fields are ImageViews, so ImageView calls on it
     * need a cast.
     */
    public final View btnBack;
    public final ImageView btnClear;
    public final ImageView btnEditHome;
    public final View btnMap;
    /**
     * No text or action listeners are attached here; callers add their own to the EditText.
     */
    public final EditText editSearch;
    /**
     * Setting this Group's visibility applies it to every view the group references.
     */
    public final Group groupHome;
    /**
     * Invisible positioning lines inside a ConstraintLayout; moving one shifts every view
     * constrained to it.
     */
    public final Guideline guide01;
    public final Guideline guide02;
    public final ImageView iconBack;
    public final ImageView iconMap;
    public final ConstraintLayout layoutHome;
    public final ConstraintLayout layoutInput;
    public final TextView searchLocationTooltip;
    /**
     * The tabs and the pager are independent references. Linking them, for example through
     * TabLayout.setupWithViewPager, is left to the caller.
     */
    public final TabLayout tabLayout;
    public final TextView textHome;
    public final View viewDivider01;
    public final View viewDivider02;
    /**
     * This is the androidx.viewpager ViewPager rather than ViewPager2, so it takes a PagerAdapter.
     */
    public final ViewPager viewPager;
    public final View viewTopLine;
  /**
   * Stores each view argument in its same-named final field after the ViewDataBinding constructor.
   * Several parameters share a type, so reordering them would compile but bind the wrong views.
   */
  public SearchLocationBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnAddHome, View btnBack, ImageView btnClear, ImageView btnEditHome, View btnMap, EditText editSearch, Group groupHome, Guideline guide01, Guideline guide02, ImageView iconBack, ImageView iconMap, ConstraintLayout layoutHome, ConstraintLayout layoutInput, TextView searchLocationTooltip, TabLayout tabLayout, TextView textHome, View viewDivider01, View viewDivider02, ViewPager viewPager, View viewTopLine) {
    super(_bindingComponent, _root, _localFieldCount);
          this.btnAddHome = btnAddHome;
          this.btnBack = btnBack;
          this.btnClear = btnClear;
          this.btnEditHome = btnEditHome;
          this.btnMap = btnMap;
          this.editSearch = editSearch;
          this.groupHome = groupHome;
          this.guide01 = guide01;
          this.guide02 = guide02;
          this.iconBack = iconBack;
          this.iconMap = iconMap;
          this.layoutHome = layoutHome;
          this.layoutInput = layoutInput;
          this.searchLocationTooltip = searchLocationTooltip;
          this.tabLayout = tabLayout;
          this.textHome = textHome;
          this.viewDivider01 = viewDivider01;
          this.viewDivider02 = viewDivider02;
          this.viewPager = viewPager;
          this.viewTopLine = viewTopLine;
      }
  
    /**
     * Binds an existing view tree with the default component via the deprecated overload.
     */
    public static SearchLocationBinding bind(@NonNull View view) {
      return bind(view, DataBindingUtil.getDefaultComponent());
    }
  
    public static SearchLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Casts whatever ViewDataBinding.bind returns for LayoutRes.activity_search_location to this
     * type.
     */
    @Deprecated
    public static SearchLocationBinding bind(@NonNull View view, @Nullable Object component) {
      return (SearchLocationBinding)ViewDataBinding.bind(component, view, LayoutRes.activity_search_location);
    }

    @Deprecated
    public static SearchLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
      return (SearchLocationBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_search_location, root, attachToRoot, component);
    }

  public static SearchLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Passes a null root and attachToRoot false, so the returned tree is detached.
   */
  @Deprecated
  public static SearchLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (SearchLocationBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_search_location, null, false, component);
      }
    }
