/*
 * Holds three final view references for a sheet layout: an OK text button, a peek icon view and a
 * recycler list. It offers static factories that inflate that layout or wrap an existing tree. A
 * subclass fills the fields through the constructor. Each short factory adds DataBindingUtil's
 * default component and forwards to a deprecated overload, which names scene_sheet_button and
 * casts the library's result.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;

@SuppressLint({"NonConstantResourceId", "UnknownNullness"})
public abstract class SheetButtonBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnOk;

  @NonNull
  public final View iconPeek;

  @NonNull
  public final RecyclerView recyclerLocation;

  public SheetButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnOk, View iconPeek, RecyclerView recyclerLocation) {
    // The parent constructor must run before the three references are copied into the final
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOk = btnOk;
    this.iconPeek = iconPeek;
    this.recyclerLocation = recyclerLocation;
  }

  @NonNull
  public static SheetButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SheetButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SheetButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a scene_sheet_button tree, because the library picks the
    // binding class from the layout.
    return (SheetButtonBinding)bind(component, view, LayoutRes.scene_sheet_button);
  }

  @Deprecated
  @NonNull
  public static SheetButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater, the tree joins root only when attachToRoot is true.
    return (SheetButtonBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.scene_sheet_button, root, attachToRoot, component);
  }

  @NonNull
  public static SheetButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SheetButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root comes back detached, so whoever adds it to a container decides
    // its layout parameters.
    return (SheetButtonBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.scene_sheet_button, null, false, component);
  }
}
