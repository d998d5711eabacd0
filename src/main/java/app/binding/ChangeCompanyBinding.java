/*
 * Holds five final view references for the company-change layout: two text buttons, their
 * container, a recycler list and a swipe-refresh wrapper. It offers static factories that inflate
 * the layout or bind an existing tree. The subclass passes the views into the constructor. Each
 * short factory adds DataBindingUtil's default component and forwards to a deprecated overload,
 * which names the layout resource and casts the library's result.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.LayoutRes;

@SuppressLint({"NonConstantResourceId", "UnknownNullness"})
public abstract class ChangeCompanyBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SwipeRefreshLayout refresh;

  public ChangeCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel, TextView btnOk, LinearLayout layoutButtons, RecyclerView recycler,
      SwipeRefreshLayout refresh) {
    // The parent constructor must run first. The fields below are plain copies of the references
    // the subclass resolved.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.layoutButtons = layoutButtons;
    this.recycler = recycler;
    this.refresh = refresh;
  }

  @NonNull
  public static ChangeCompanyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChangeCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChangeCompanyBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_change_company tree. Otherwise the library cannot
    // return a binding of this type.
    return (ChangeCompanyBinding)bind(component, view, LayoutRes.activity_change_company);
  }

  @Deprecated
  @NonNull
  public static ChangeCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot arguments follow LayoutInflater rules: the tree is added to root
    // only when attachToRoot is true.
    return (ChangeCompanyBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_change_company, root, attachToRoot, component);
  }

  @NonNull
  public static ChangeCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChangeCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent, so the inflated root is returned detached.
    return (ChangeCompanyBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_change_company, null, false, component);
  }
}
