/*
 * Holds six final view references for the user-change layout: two buttons, a recycler list, its
 * swipe-refresh wrapper, a warning text and a toolbar view. It offers static factories that
 * inflate the layout or wrap a tree that is already inflated. A subclass supplies the views
 * through the constructor. The short factories add DataBindingUtil's default component and forward
 * to the deprecated overloads, which name the layout resource and cast what the library returns.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.LayoutRes;

@SuppressLint({"NonConstantResourceId", "UnknownNullness"})
public abstract class ChangeUserBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCall;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final TextView textWarn;

  @NonNull
  public final View toolbar;

  public ChangeUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCall, Button btnOk, RecyclerView recycler, SwipeRefreshLayout refresh,
      TextView textWarn, View toolbar) {
    // Runs the parent setup before the fields are set. The fields only keep the references passed
    // in.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCall = btnCall;
    this.btnOk = btnOk;
    this.recycler = recycler;
    this.refresh = refresh;
    this.textWarn = textWarn;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ChangeUserBinding bind(@NonNull View view) {
    // Uses whatever default component was registered with DataBindingUtil, which may be null.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ChangeUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChangeUserBinding bind(@NonNull View view, @Nullable Object component) {
    // Binding succeeds only for a tree inflated from activity_change_user, because the library
    // chooses the binding class by layout.
    return (ChangeUserBinding)bind(component, view, LayoutRes.activity_change_user);
  }

  @Deprecated
  @NonNull
  public static ChangeUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the tree stays detached.
    return (ChangeUserBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_change_user, root, attachToRoot, component);
  }

  @NonNull
  public static ChangeUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChangeUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached, and its layout parameters are not
    // applied by any container.
    return (ChangeUserBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_change_user, null, false, component);
  }
}
