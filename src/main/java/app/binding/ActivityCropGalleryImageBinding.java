/*
 * Holds typed references to the views of the layout LayoutRes.activity_crop_gallery_image: a
 * CropImageView, two Guidelines, close and crop image buttons, and the four CheckableLinearLayout
 * options checkCrop11, checkCrop32, checkCrop54 and checkCropFree. All inflate and bind overloads
 * resolve through ViewDataBinding with that layout id. DataBindingUtil.getDefaultComponent() is
 * used whenever no component is passed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res.LayoutRes;

import com.cylador.widget.CheckableLinearLayout;
import com.theartofdev.edmodo.cropper.CropImageView;

public abstract class ActivityCropGalleryImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnCrop;

  @NonNull
  public final CheckableLinearLayout checkCrop11;

  @NonNull
  public final CheckableLinearLayout checkCrop32;

  @NonNull
  public final CheckableLinearLayout checkCrop54;

  @NonNull
  public final CheckableLinearLayout checkCropFree;

  @NonNull
  public final Guideline guideBottom;

  @NonNull
  public final Guideline guideToolbar;

  @NonNull
  public final CropImageView image;

  /**
   * View parameters follow alphabetical field-name order, so checkCropFree comes after
   * checkCrop54. Subclasses must pass views in exactly this order.
   */
  public ActivityCropGalleryImageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnClose, ImageView btnCrop,
      CheckableLinearLayout checkCrop11, CheckableLinearLayout checkCrop32,
      CheckableLinearLayout checkCrop54, CheckableLinearLayout checkCropFree,
      Guideline guideBottom, Guideline guideToolbar, CropImageView image) {
    // _localFieldCount goes to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnCrop = btnCrop;
    this.checkCrop11 = checkCrop11;
    this.checkCrop32 = checkCrop32;
    this.checkCrop54 = checkCrop54;
    this.checkCropFree = checkCropFree;
    this.guideBottom = guideBottom;
    this.guideToolbar = guideToolbar;
    this.image = image;
  }

  /**
   * Inflates with no parent and no attaching, via the deprecated overload with the default
   * component.
   */
  @NonNull
  public static ActivityCropGalleryImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Root is fixed to null and attach to false. Only the component is chosen by the caller.
   */
  @NonNull
  @Deprecated
  public static ActivityCropGalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCropGalleryImageBinding>inflateInternal(inflater, LayoutRes.activity_crop_gallery_image, null, false, component);
  }

  /**
   * A given root supplies layout parameters and receives the layout only when attachToRoot is
   * true.
   */
  @NonNull
  public static ActivityCropGalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCropGalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCropGalleryImageBinding>inflateInternal(inflater, LayoutRes.activity_crop_gallery_image, root, attachToRoot, component);
  }

  /**
   * Wraps views already inflated from this layout instead of inflating new ones.
   */
  @NonNull
  public static ActivityCropGalleryImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCropGalleryImageBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from activity_crop_gallery_image.
    return (ActivityCropGalleryImageBinding)ViewDataBinding.bind(component, view, LayoutRes.activity_crop_gallery_image);
  }
}
