/*
 * Holds eleven final view references for the card-registration layout and offers static factories
 * that build them. A subclass supplies the views through the constructor. The factories either
 * inflate the layout or attach to a view tree that is already inflated. The short overloads fetch
 * DataBindingUtil's default component and forward to the deprecated overloads, which hand the
 * layout resource to the library. The library picks the concrete binding class, and the result is
 * cast to this type.
 */
package app.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.LayoutRes;

@SuppressLint({"NonConstantResourceId", "UnknownNullness"})
public abstract class CardRegisterBinding extends ViewDataBinding {
  @NonNull
  public final Button btnOk;

  @NonNull
  public final CheckedTextView checkAgree01;

  @NonNull
  public final CheckedTextView checkAgree02;

  @NonNull
  public final EditText editCardEmail;

  @NonNull
  public final EditText editCardExpireDate;

  @NonNull
  public final EditText editCardName;

  @NonNull
  public final EditText editCardNumber;

  @NonNull
  public final TextView textWarnCardReceipt;

  @NonNull
  public final View toolbar;

  @NonNull
  public final View toolbarDivider;

  @NonNull
  public final View viewCardBg;

  public CardRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnOk, CheckedTextView checkAgree01, CheckedTextView checkAgree02,
      EditText editCardEmail, EditText editCardExpireDate, EditText editCardName,
      EditText editCardNumber, TextView textWarnCardReceipt, View toolbar, View toolbarDivider,
      View viewCardBg) {
    // The parent constructor must run before the fields are set. The assignments below only copy
    // references and do no lookup, so the caller decides which view lands in which field.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOk = btnOk;
    this.checkAgree01 = checkAgree01;
    this.checkAgree02 = checkAgree02;
    this.editCardEmail = editCardEmail;
    this.editCardExpireDate = editCardExpireDate;
    this.editCardName = editCardName;
    this.editCardNumber = editCardNumber;
    this.textWarnCardReceipt = textWarnCardReceipt;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
    this.viewCardBg = viewCardBg;
  }

  @NonNull
  public static CardRegisterBinding bind(@NonNull View view) {
    // The default component may be null if none was ever set; it is passed on unchanged.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CardRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CardRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view tree instead of inflating one. The view must come from the
    // card-registration layout, or the library cannot return a binding of this type.
    return (CardRegisterBinding)bind(component, view, LayoutRes.activity_card_register);
  }

  @Deprecated
  @NonNull
  public static CardRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root. When it is false, root only
    // supplies layout parameters.
    return (CardRegisterBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_card_register, root, attachToRoot, component);
  }

  @NonNull
  public static CardRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CardRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the inflated root comes back detached, and no
    // container applies its layout parameters.
    return (CardRegisterBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_card_register, null, false, component);
  }
}
