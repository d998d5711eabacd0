/*
 * Gives typed, non-null access to every view of the fragment_account_info layout, and offers
 * static factories that inflate that layout or wrap a view already inflated from it. The overloads
 * without a component argument add DataBindingUtil's default component and delegate to the ones
 * that take it. Those call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * LayoutRes.fragment_account_info. Because the class is abstract, the object returned is a
 * subclass instance, which finds the views and passes them to the constructor; each lands in a
 * final field set once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.LayoutRes;

public abstract class AccountInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClearAccountNumber;

  @NonNull
  public final ImageView btnClearAccountOwner;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final CheckedTextView checkBank;

  @NonNull
  public final EditText editAccountNumber;

  @NonNull
  public final EditText editAccountOwner;

  @NonNull
  public final Guideline guide01;

  @NonNull
  public final Guideline guide02;

  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final TextView textAccountInfo;

  @NonNull
  public final TextView textAccountOwnerName;

  @NonNull
  public final TextView textInputAccountInfo;

  @NonNull
  public final View viewDivider01;

  @NonNull
  public final View viewDivider02;

  /**
   * Parameters run in alphabetical order of the field names and are stored unchanged. A subclass
   * must pass views in exactly this order, because neighbours of the same type, such as the four
   * Guidelines, would still compile if swapped yet point at the wrong views. _localFieldCount is
   * handed to ViewDataBinding as the number of observable fields to track.
   */
  public AccountInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClearAccountNumber, ImageView btnClearAccountOwner, Button btnOk,
      CheckedTextView checkBank, EditText editAccountNumber, EditText editAccountOwner,
      Guideline guide01, Guideline guide02, Guideline guideLeft, Guideline guideRight,
      TextView textAccountInfo, TextView textAccountOwnerName, TextView textInputAccountInfo,
      View viewDivider01, View viewDivider02) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClearAccountNumber = btnClearAccountNumber;
    this.btnClearAccountOwner = btnClearAccountOwner;
    this.btnOk = btnOk;
    this.checkBank = checkBank;
    this.editAccountNumber = editAccountNumber;
    this.editAccountOwner = editAccountOwner;
    this.guide01 = guide01;
    this.guide02 = guide02;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.textAccountInfo = textAccountInfo;
    this.textAccountOwnerName = textAccountOwnerName;
    this.textInputAccountInfo = textInputAccountInfo;
    this.viewDivider01 = viewDivider01;
    this.viewDivider02 = viewDivider02;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; with false, root, if given, only
   * supplies layout parameters for the layout's top view.
   */
  @NonNull
  public static AccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the top view is attached nowhere and its layout_ attributes are
   * not resolved against a container; the caller adds getRoot() to the hierarchy.
   */
  @NonNull
  public static AccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, LayoutRes.fragment_account_info, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, LayoutRes.fragment_account_info, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_account_info, such as a fragment's root
   * view, using the default component.
   */
  public static AccountInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccountInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (AccountInfoBinding)ViewDataBinding.bind(component, view, LayoutRes.fragment_account_info);
  }
}
