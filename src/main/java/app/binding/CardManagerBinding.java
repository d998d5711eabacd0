/*
 * Defines typed handles for the views of LayoutRes.activity_card_manager and the static factories
 * that create bindings for that layout. The inflate and bind overloads without a component pass
 * DataBindingUtil's default component to the overloads that take one, and those call the
 * ViewDataBinding helpers. A subclass supplies the eight views to the constructor, which stores
 * them in public final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.res.LayoutRes;

public abstract class CardManagerBinding extends ViewDataBinding {
  public final Button btnDeleteCard;

  /**
   * CardBinding has a field with the same name typed as NestedScrollView, but here it is a
   * ConstraintLayout, so code shared by both bindings cannot treat groupAddCard as one type.
   */
  public final ConstraintLayout groupAddCard;

  public final TabLayout tabLayout;

  public final TextView textAddCard;

  public final View toolbar;

  public final View toolbarDivider;

  public final View viewGuideCard;

  public final ViewPager viewPager;

  /**
   * Views are matched by position. toolbar, toolbarDivider and viewGuideCard are all plain View,
   * so swapping them compiles silently.
   */
  public CardManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnDeleteCard, ConstraintLayout groupAddCard, TabLayout tabLayout,
      TextView textAddCard, View toolbar, View toolbarDivider, View viewGuideCard,
      ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDeleteCard = btnDeleteCard;
    this.groupAddCard = groupAddCard;
    this.tabLayout = tabLayout;
    this.textAddCard = textAddCard;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
    this.viewGuideCard = viewGuideCard;
    this.viewPager = viewPager;
  }

  @NonNull
  public static CardManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller must add the returned root view to a
    // hierarchy.
    return ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_card_manager, null, false, component);
  }

  @NonNull
  public static CardManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout params for the inflated root, and attachToRoot true also
    // adds the tree to root.
    return ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_card_manager, root, attachToRoot, component);
  }

  @NonNull
  public static CardManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardManagerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_card_manager.
    return (CardManagerBinding)ViewDataBinding.bind(component, view, LayoutRes.activity_card_manager);
  }
}
