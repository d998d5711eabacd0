/*
 * Gives typed, non-null access to the 19 views of the fragment_call_withdraw layout, and offers
 * static factories that inflate that layout or wrap a view already inflated from it. Factories
 * without a component argument supply DataBindingUtil's default component and delegate to the ones
 * that take it. Those call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * LayoutRes.fragment_call_withdraw. The class is abstract, so those calls return a subclass
 * instance that passes the views to the constructor, where each lands in a final field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.LayoutRes;

public abstract class CallWithdrawBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ImageView btnClearWithdraw;

  @NonNull
  public final Button btnEditAccountInfo;

  @NonNull
  public final Button btnWithdraw;

  @NonNull
  public final EditText editWithdraw;

  @NonNull
  public final LinearLayout layoutAccountMessage;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutChangeCash;

  /**
   * Declared as NestedScrollView, so scrolling methods such as smoothScrollTo are available
   * without a cast.
   */
  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView textAbleWithdrawMileage;

  @NonNull
  public final TextView textAccountMessage;

  @NonNull
  public final TextView textAccountNumber;

  @NonNull
  public final TextView textAccountOwner;

  @NonNull
  public final TextView textBank;

  @NonNull
  public final TextView textChangeCash;

  @NonNull
  public final TextView textMinWithdrawMileage;

  @NonNull
  public final TextView textRemainMileage;

  @NonNull
  public final View viewDivider01;

  @NonNull
  public final View viewShadow;

  /**
   * Views arrive in alphabetical order of the field names and are stored unchanged. The eight
   * TextViews from textAbleWithdrawMileage to textRemainMileage are adjacent, so a subclass that
   * swapped two of them would still compile and bind the wrong text; the order here and the
   * subclass's arguments must agree.
   */
  public CallWithdrawBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, ImageView btnClearWithdraw, Button btnEditAccountInfo, Button btnWithdraw,
      EditText editWithdraw, LinearLayout layoutAccountMessage, LinearLayout layoutButtons,
      LinearLayout layoutChangeCash, NestedScrollView scroll, TextView textAbleWithdrawMileage,
      TextView textAccountMessage, TextView textAccountNumber, TextView textAccountOwner,
      TextView textBank, TextView textChangeCash, TextView textMinWithdrawMileage,
      TextView textRemainMileage, View viewDivider01, View viewShadow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnClearWithdraw = btnClearWithdraw;
    this.btnEditAccountInfo = btnEditAccountInfo;
    this.btnWithdraw = btnWithdraw;
    this.editWithdraw = editWithdraw;
    this.layoutAccountMessage = layoutAccountMessage;
    this.layoutButtons = layoutButtons;
    this.layoutChangeCash = layoutChangeCash;
    this.scroll = scroll;
    this.textAbleWithdrawMileage = textAbleWithdrawMileage;
    this.textAccountMessage = textAccountMessage;
    this.textAccountNumber = textAccountNumber;
    this.textAccountOwner = textAccountOwner;
    this.textBank = textBank;
    this.textChangeCash = textChangeCash;
    this.textMinWithdrawMileage = textMinWithdrawMileage;
    this.textRemainMileage = textRemainMileage;
    this.viewDivider01 = viewDivider01;
    this.viewShadow = viewShadow;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; with false, root, when not null,
   * only supplies the top view's layout parameters.
   */
  @NonNull
  public static CallWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent is given, so the caller attaches getRoot() itself, for example by returning it from
   * a fragment's view creation.
   */
  @NonNull
  public static CallWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CallWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both component-taking inflate overloads reach the library here with the fixed layout id
    // fragment_call_withdraw.
    return ViewDataBinding.inflateInternal(inflater, LayoutRes.fragment_call_withdraw, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CallWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, LayoutRes.fragment_call_withdraw, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_call_withdraw, supplying the default component.
   */
  public static CallWithdrawBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallWithdrawBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the library's binding for this layout id to CallWithdrawBinding; the view should be
    // that layout's root.
    return (CallWithdrawBinding)ViewDataBinding.bind(component, view, LayoutRes.fragment_call_withdraw);
  }
}
