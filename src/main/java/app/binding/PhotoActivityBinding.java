/*
 * Holds four views of the activity_photo layout (an ImageView, a TextView, a ConstraintLayout and
 * a ViewPager2) and returns this type from static bind and inflate methods. Those methods end in
 * ViewDataBinding calls with LayoutRes.activity_photo. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones that do the work.
 * ViewPagerToolbarBinding in this package extends this class and fills the fields from its mapped
 * view array.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.res.LayoutRes;

public abstract class PhotoActivityBinding extends ViewDataBinding {
    public final ImageView btnBack;
    public final TextView textTitle;
    public final ConstraintLayout toolbar;
    public final ViewPager2 viewPager;
  /**
   * The final fields are set only here, after the ViewDataBinding constructor. The ViewPager2
   * still needs an adapter from the caller before it shows pages.
   */
  public PhotoActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnBack, TextView textTitle, ConstraintLayout toolbar, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
          this.btnBack = btnBack;
          this.textTitle = textTitle;
          this.toolbar = toolbar;
          this.viewPager = viewPager;
      }
  
    public static PhotoActivityBinding bind(@NonNull View view) {
      return bind(view, DataBindingUtil.getDefaultComponent());
    }
  
    /**
     * With attachToRoot true the inflated tree is added to root; with false, root only supplies
     * layout parameters.
     */
    public static PhotoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Casts whatever ViewDataBinding.bind returns for LayoutRes.activity_photo to this type.
     */
    @Deprecated
    public static PhotoActivityBinding bind(@NonNull View view, @Nullable Object component) {
      return (PhotoActivityBinding)ViewDataBinding.bind(component, view, LayoutRes.activity_photo);
    }

    @Deprecated
    public static PhotoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
      return (PhotoActivityBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_photo, root, attachToRoot, component);
    }

  /**
   * Inflates with no parent and attachToRoot false, so the caller must add the returned root view
   * itself.
   */
  public static PhotoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static PhotoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (PhotoActivityBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_photo, null, false, component);
      }
    }
