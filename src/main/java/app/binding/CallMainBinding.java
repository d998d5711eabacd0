/*
 * Holds typed references to four views of the activity_call_main layout (a ConstraintLayout, a
 * plain View, a DrawerLayout and a FrameLayout) and provides static bind and inflate entry points
 * that return this type. Every entry point ends in ViewDataBinding.bind or
 * ViewDataBinding.inflateInternal with LayoutRes.activity_call_main. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated ones. The class is
 * abstract, and DrawerContentBinding in this package extends it and supplies the views from its
 * mapped binding array.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import app.res.LayoutRes;

public abstract class CallMainBinding extends ViewDataBinding {
    public final ConstraintLayout content;
    public final View drawer;
    public final DrawerLayout layoutDrawer;
    public final FrameLayout sceneContainer;
  /**
   * Runs the ViewDataBinding constructor first, as Java requires, then stores the four views. The
   * final fields are set only here, so a subclass must pass every view in exactly this parameter
   * order.
   */
  public CallMainBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout content, View drawer, DrawerLayout layoutDrawer, FrameLayout sceneContainer) {
    super(_bindingComponent, _root, _localFieldCount);
          this.content = content;
          this.drawer = drawer;
          this.layoutDrawer = layoutDrawer;
          this.sceneContainer = sceneContainer;
      }
  
    public static CallMainBinding bind(@NonNull View view) {
      return bind(view, DataBindingUtil.getDefaultComponent());
    }
  
    /**
     * With attachToRoot true the inflated tree is added to root; with false, root only supplies
     * layout parameters for the layout's top view.
     */
    public static CallMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CallMainBinding bind(@NonNull View view, @Nullable Object component) {
      return (CallMainBinding)ViewDataBinding.bind(component, view, LayoutRes.activity_call_main);
    }

    @Deprecated
    public static CallMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
      return (CallMainBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_call_main, root, attachToRoot, component);
    }

  /**
   * Inflates with a null parent and attachToRoot false, so the returned tree stays detached until
   * the caller adds it.
   */
  public static CallMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static CallMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (CallMainBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_call_main, null, false, component);
      }
    }
