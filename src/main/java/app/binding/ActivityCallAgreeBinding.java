/*
 * Holds typed references to the views of the call-agreement layout, LayoutRes.activity_call_agree,
 * and offers static factories that either inflate that layout or wrap a view already inflated from
 * it. Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with that
 * layout id. Overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 * The concrete subclass fills the fields through the constructor. Each of the service, private and
 * location rows pairs a CheckableConstraintLayout with a Guideline, a CheckableImageView, title
 * and term texts and a term view, and checkAll stands for the whole set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.LayoutRes;

import com.cylador.widget.CheckableImageView;
import com.lantevik.smartapp.widget.CheckableConstraintLayout;

public abstract class ActivityCallAgreeBinding extends ViewDataBinding {
  @NonNull
  public final View btnLocationTerm;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final View btnPrivateTerm;

  @NonNull
  public final View btnServiceTerm;

  /**
   * The row for the whole set has the same checkable types as the per-term rows but no title, term
   * text or term view fields.
   */
  @NonNull
  public final CheckableConstraintLayout checkAll;

  @NonNull
  public final CheckableConstraintLayout checkLocation;

  @NonNull
  public final CheckableConstraintLayout checkPrivate;

  @NonNull
  public final CheckableConstraintLayout checkService;

  @NonNull
  public final Guideline guideAll;

  @NonNull
  public final Guideline guideLocation;

  @NonNull
  public final Guideline guidePrivate;

  @NonNull
  public final Guideline guideService;

  @NonNull
  public final CheckableImageView imageCheckAll;

  @NonNull
  public final CheckableImageView imageCheckLocation;

  @NonNull
  public final CheckableImageView imageCheckPrivate;

  @NonNull
  public final CheckableImageView imageCheckService;

  @NonNull
  public final TextView textLocationTerm;

  @NonNull
  public final TextView textLocationTitle;

  @NonNull
  public final TextView textPrivateTerm;

  @NonNull
  public final TextView textPrivateTitle;

  @NonNull
  public final TextView textServiceTerm;

  @NonNull
  public final TextView textServiceTitle;

  @NonNull
  public final View toolbar;

  /**
   * The view parameters after _localFieldCount are in alphabetical field-name order, not layout
   * order, so a subclass must pass each view in exactly this position. _localFieldCount is handed
   * straight to ViewDataBinding as the number of observable fields the subclass tracks.
   */
  public ActivityCallAgreeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View btnLocationTerm, Button btnOk, View btnPrivateTerm, View btnServiceTerm,
      CheckableConstraintLayout checkAll, CheckableConstraintLayout checkLocation,
      CheckableConstraintLayout checkPrivate, CheckableConstraintLayout checkService,
      Guideline guideAll, Guideline guideLocation, Guideline guidePrivate, Guideline guideService,
      CheckableImageView imageCheckAll, CheckableImageView imageCheckLocation,
      CheckableImageView imageCheckPrivate, CheckableImageView imageCheckService,
      TextView textLocationTerm, TextView textLocationTitle, TextView textPrivateTerm,
      TextView textPrivateTitle, TextView textServiceTerm, TextView textServiceTitle, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLocationTerm = btnLocationTerm;
    this.btnOk = btnOk;
    this.btnPrivateTerm = btnPrivateTerm;
    this.btnServiceTerm = btnServiceTerm;
    this.checkAll = checkAll;
    this.checkLocation = checkLocation;
    this.checkPrivate = checkPrivate;
    this.checkService = checkService;
    this.guideAll = guideAll;
    this.guideLocation = guideLocation;
    this.guidePrivate = guidePrivate;
    this.guideService = guideService;
    this.imageCheckAll = imageCheckAll;
    this.imageCheckLocation = imageCheckLocation;
    this.imageCheckPrivate = imageCheckPrivate;
    this.imageCheckService = imageCheckService;
    this.textLocationTerm = textLocationTerm;
    this.textLocationTitle = textLocationTitle;
    this.textPrivateTerm = textPrivateTerm;
    this.textPrivateTitle = textPrivateTitle;
    this.textServiceTerm = textServiceTerm;
    this.textServiceTitle = textServiceTitle;
    this.toolbar = toolbar;
  }

  /**
   * Inflates with no parent and does not attach, through the deprecated overload with the default
   * component.
   */
  @NonNull
  public static ActivityCallAgreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets a caller pick the DataBindingComponent, and the non-deprecated overload routes here with
   * the default one. Root is fixed to null and attach to false.
   */
  @NonNull
  @Deprecated
  public static ActivityCallAgreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCallAgreeBinding>inflateInternal(inflater, LayoutRes.activity_call_agree, null, false, component);
  }

  /**
   * When root is given it supplies the parent for layout parameters, and it receives the inflated
   * layout only if attachToRoot is true.
   */
  @NonNull
  public static ActivityCallAgreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCallAgreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCallAgreeBinding>inflateInternal(inflater, LayoutRes.activity_call_agree, root, attachToRoot, component);
  }

  /**
   * Wraps an existing view hierarchy instead of inflating a new one, using the default component.
   */
  @NonNull
  public static ActivityCallAgreeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCallAgreeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from activity_call_agree.
    return (ActivityCallAgreeBinding)ViewDataBinding.bind(component, view, LayoutRes.activity_call_agree);
  }
}
