/*
 * Declares typed handles for the views of the LayoutRes.activity_card layout, along with the
 * static factories that create bindings for it. Every inflate and bind overload ends in a
 * ViewDataBinding helper called with LayoutRes.activity_card. The shorter overloads pass
 * DataBindingUtil's default component to the longer ones. A concrete subclass hands the views to
 * the constructor, which stores each in a public final field so callers reach views through the
 * binding instead of looking them up by id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.res.LayoutRes;

public abstract class CardBinding extends ViewDataBinding {
  /**
   * Each view field is set once in the constructor and never changes, so a handle stays tied to
   * the one inflated tree this binding wraps.
   */
  public final Button btnDeleteCard;

  public final Button btnPayment;

  public final NestedScrollView groupAddCard;

  public final Group groupCard;

  public final NestedScrollView layoutCharge;

  public final TabLayout tabLayout;

  public final TextView textAddCard;

  public final TextView textPaymentCharge;

  public final TextView textPaymentChargeTitle;

  public final TextView textTaxCharge;

  public final TextView textTaxChargeTitle;

  public final TextView textTotalCharge;

  public final TextView textTotalChargeTitle;

  public final View toolbar;

  public final View toolbarDivider;

  public final View viewChargeDividerCenter01;

  public final View viewChargeDividerCenter02;

  public final View viewChargeDividerCenter03;

  public final View viewChargeDividerTop;

  public final View viewGuideCard;

  public final ViewPager viewPager;

  /**
   * Views are matched by position only. Many parameters share the type TextView or View, so a
   * subclass that swaps two of them still compiles but wires the wrong view to a field.
   */
  public CardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnDeleteCard, Button btnPayment, NestedScrollView groupAddCard, Group groupCard,
      NestedScrollView layoutCharge, TabLayout tabLayout, TextView textAddCard,
      TextView textPaymentCharge, TextView textPaymentChargeTitle, TextView textTaxCharge,
      TextView textTaxChargeTitle, TextView textTotalCharge, TextView textTotalChargeTitle,
      View toolbar, View toolbarDivider, View viewChargeDividerCenter01,
      View viewChargeDividerCenter02, View viewChargeDividerCenter03, View viewChargeDividerTop,
      View viewGuideCard, ViewPager viewPager) {
    // _localFieldCount tells the base class how many observable local fields to track for this
    // binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDeleteCard = btnDeleteCard;
    this.btnPayment = btnPayment;
    this.groupAddCard = groupAddCard;
    this.groupCard = groupCard;
    this.layoutCharge = layoutCharge;
    this.tabLayout = tabLayout;
    this.textAddCard = textAddCard;
    this.textPaymentCharge = textPaymentCharge;
    this.textPaymentChargeTitle = textPaymentChargeTitle;
    this.textTaxCharge = textTaxCharge;
    this.textTaxChargeTitle = textTaxChargeTitle;
    this.textTotalCharge = textTotalCharge;
    this.textTotalChargeTitle = textTotalChargeTitle;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
    this.viewChargeDividerCenter01 = viewChargeDividerCenter01;
    this.viewChargeDividerCenter02 = viewChargeDividerCenter02;
    this.viewChargeDividerCenter03 = viewChargeDividerCenter03;
    this.viewChargeDividerTop = viewChargeDividerTop;
    this.viewGuideCard = viewGuideCard;
    this.viewPager = viewPager;
  }

  @NonNull
  public static CardBinding inflate(@NonNull LayoutInflater inflater) {
    // Picks up whatever default component DataBindingUtil currently holds, so a component
    // installed once for the app applies here too.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false. The returned tree is detached and its
    // root gets no layout params from a parent, so the caller must add it to a hierarchy.
    return ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_card, null, false, component);
  }

  @NonNull
  public static CardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // A non-null root only supplies layout params for the inflated root when attachToRoot is
    // false; when it is true, the tree is also added to root.
    return ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_card, root, attachToRoot, component);
  }

  @NonNull
  public static CardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds a binding over a view that is already inflated and casts it to this type, so the view
    // must come from the activity_card layout.
    return (CardBinding)ViewDataBinding.bind(component, view, LayoutRes.activity_card);
  }
}
