/*
 * Gives typed, non-null access to the 48 views of the activity_call_ready layout, whose root is a
 * DrawerLayout, and offers static factories that inflate that layout or wrap an existing root
 * view. The overloads without a component argument supply DataBindingUtil's default component and
 * delegate to the ones that take it. Those call ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with LayoutRes.activity_call_ready. The returned object is a subclass
 * instance that gathers the views and passes them to the single constructor, which stores each in
 * a final field. Nothing here observes data or writes into a view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import app.res.LayoutRes;

public abstract class CallReadyBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bgBalance;

  @NonNull
  public final CardView btnCallCenter;

  @NonNull
  public final CardView btnCallPhone;

  @NonNull
  public final ConstraintLayout btnChat;

  /**
   * Like btnPeek, btnStart, drawer, hideView and several others, this field is typed only as View,
   * so anything beyond View methods needs a cast by the caller.
   */
  @NonNull
  public final View btnHomeLocation;

  @NonNull
  public final FloatingActionButton btnMenu;

  /**
   * Declared as a TextView, while btnMileage1 below is a LinearLayout; both take click listeners
   * as any View does, but only this one has text methods.
   */
  @NonNull
  public final TextView btnMileage;

  @NonNull
  public final LinearLayout btnMileage1;

  @NonNull
  public final View btnPeek;

  @NonNull
  public final CardView btnRecommend;

  @NonNull
  public final View btnRefreshStart;

  @NonNull
  public final View btnStart;

  /**
   * Declared as MotionLayout, so its transition methods are reachable without a cast.
   */
  @NonNull
  public final MotionLayout content;

  @NonNull
  public final View displayContainer;

  @NonNull
  public final View drawer;

  /**
   * A plain View rather than a Guideline, unlike guideMapCenter and guidePeek.
   */
  @NonNull
  public final View guideChatBadge;

  @NonNull
  public final Guideline guideMapCenter;

  @NonNull
  public final Guideline guidePeek;

  @NonNull
  public final View hideTextStartAddress;

  @NonNull
  public final View hideTextStartPoi;

  @NonNull
  public final View hideView;

  @NonNull
  public final CardView homeLocationCardView;

  @NonNull
  public final TextView iconPoint;

  @NonNull
  public final ImageView iconRecommend;

  @NonNull
  public final ImageView imageIconHomeLocation;

  @NonNull
  public final ImageView imageIconRefreshStart;

  /**
   * CallReadyBindingImpl fills this from slot 0 of its bindings array, the slot it also treats as
   * the layout's root.
   */
  @NonNull
  public final DrawerLayout layoutDrawer;

  @NonNull
  public final LinearLayout lllocationStart;

  @NonNull
  public final ConstraintLayout locationStart;

  @NonNull
  public final FrameLayout map;

  /**
   * Filled from slot 1, the only slot besides the root that the id table in CallReadyBindingImpl
   * does not list.
   */
  @NonNull
  public final ConstraintLayout mapContainer;

  @NonNull
  public final View peek;

  @NonNull
  public final CardView refreshStartCardView;

  @NonNull
  public final FrameLayout sceneContainer;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView textBadgeChat;

  @NonNull
  public final TextView textBalanceValue;

  @NonNull
  public final TextView textCallPhone;

  /**
   * The one field declared as a Material text view, so Material-specific text methods are
   * reachable directly.
   */
  @NonNull
  public final MaterialTextView textNearRiderInfo;

  @NonNull
  public final TextView textRecommend;

  @NonNull
  public final TextView textStartAddress;

  @NonNull
  public final TextView textStartDot;

  @NonNull
  public final TextView textStartPoi;

  @NonNull
  public final TextView textStartTitle;

  @NonNull
  public final TextView titleBalance;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView txtMileage1;

  @NonNull
  public final View windowLocation;

  /**
   * Takes the 48 views in alphabetical order of the field names and stores each unchanged. Many
   * neighbours share a type, such as the run of plain View parameters from displayContainer to
   * guideChatBadge. A subclass that swaps two of them still compiles but binds the wrong views, so
   * the order here and the subclass's casts must agree.
   */
  public CallReadyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bgBalance, CardView btnCallCenter, CardView btnCallPhone,
      ConstraintLayout btnChat, View btnHomeLocation, FloatingActionButton btnMenu,
      TextView btnMileage, LinearLayout btnMileage1, View btnPeek, CardView btnRecommend,
      View btnRefreshStart, View btnStart, MotionLayout content, View displayContainer, View drawer,
      View guideChatBadge, Guideline guideMapCenter, Guideline guidePeek, View hideTextStartAddress,
      View hideTextStartPoi, View hideView, CardView homeLocationCardView, TextView iconPoint,
      ImageView iconRecommend, ImageView imageIconHomeLocation, ImageView imageIconRefreshStart,
      DrawerLayout layoutDrawer, LinearLayout lllocationStart, ConstraintLayout locationStart,
      FrameLayout map, ConstraintLayout mapContainer, View peek, CardView refreshStartCardView,
      FrameLayout sceneContainer, View statusBar, TextView textBadgeChat, TextView textBalanceValue,
      TextView textCallPhone, MaterialTextView textNearRiderInfo, TextView textRecommend,
      TextView textStartAddress, TextView textStartDot, TextView textStartPoi,
      TextView textStartTitle, TextView titleBalance, ConstraintLayout toolbar,
      TextView txtMileage1, View windowLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgBalance = bgBalance;
    this.btnCallCenter = btnCallCenter;
    this.btnCallPhone = btnCallPhone;
    this.btnChat = btnChat;
    this.btnHomeLocation = btnHomeLocation;
    this.btnMenu = btnMenu;
    this.btnMileage = btnMileage;
    this.btnMileage1 = btnMileage1;
    this.btnPeek = btnPeek;
    this.btnRecommend = btnRecommend;
    this.btnRefreshStart = btnRefreshStart;
    this.btnStart = btnStart;
    this.content = content;
    this.displayContainer = displayContainer;
    this.drawer = drawer;
    this.guideChatBadge = guideChatBadge;
    this.guideMapCenter = guideMapCenter;
    this.guidePeek = guidePeek;
    this.hideTextStartAddress = hideTextStartAddress;
    this.hideTextStartPoi = hideTextStartPoi;
    this.hideView = hideView;
    this.homeLocationCardView = homeLocationCardView;
    this.iconPoint = iconPoint;
    this.iconRecommend = iconRecommend;
    this.imageIconHomeLocation = imageIconHomeLocation;
    this.imageIconRefreshStart = imageIconRefreshStart;
    this.layoutDrawer = layoutDrawer;
    this.lllocationStart = lllocationStart;
    this.locationStart = locationStart;
    this.map = map;
    this.mapContainer = mapContainer;
    this.peek = peek;
    this.refreshStartCardView = refreshStartCardView;
    this.sceneContainer = sceneContainer;
    this.statusBar = statusBar;
    this.textBadgeChat = textBadgeChat;
    this.textBalanceValue = textBalanceValue;
    this.textCallPhone = textCallPhone;
    this.textNearRiderInfo = textNearRiderInfo;
    this.textRecommend = textRecommend;
    this.textStartAddress = textStartAddress;
    this.textStartDot = textStartDot;
    this.textStartPoi = textStartPoi;
    this.textStartTitle = textStartTitle;
    this.titleBalance = titleBalance;
    this.toolbar = toolbar;
    this.txtMileage1 = txtMileage1;
    this.windowLocation = windowLocation;
  }

  /**
   * Adds the default component; attachToRoot true adds the inflated DrawerLayout to root, while
   * false leaves it detached and uses root only for layout parameters.
   */
  @NonNull
  public static CallReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the caller must set the result's root as content or add it to a
   * container.
   */
  @NonNull
  public static CallReadyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All component-taking inflate overloads reach the library here with the fixed layout id
   * activity_call_ready; root may be null.
   */
  @Deprecated
  @NonNull
  public static CallReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_call_ready, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CallReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_call_ready, null, false, component);
  }

  /**
   * Wraps a root view already inflated from activity_call_ready, using the default component.
   */
  public static CallReadyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallReadyBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the library's ViewDataBinding for this layout id to CallReadyBinding; the view
    // passed should be that layout's root.
    return (CallReadyBinding)ViewDataBinding.bind(component, view, LayoutRes.activity_call_ready);
  }
}
