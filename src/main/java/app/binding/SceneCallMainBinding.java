/*
 * Holds typed references to the views of the scene_call_main_c layout and provides the static
 * factories that inflate or bind it. Each overload without a component passes DataBindingUtil's
 * default component to the overload that takes one. That overload calls the ViewDataBinding helper
 * with LayoutRes.scene_call_main_c. A subclass passes all views to the constructor in one fixed
 * order, and the constructor copies each into a public final field that callers use directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.smartapp.widget.CheckableConstraintLayout;

import app.res.LayoutRes;

public abstract class SceneCallMainBinding extends ViewDataBinding {
  /**
   * Every view field is public and final and is set once by the constructor, so each binding stays
   * tied to one inflated tree.
   */
  public final CardView addGoodservice;

  public final LinearLayoutCompat addOrderBtnList;

  public final CardView appOrder;

  public final TextView appOrderTitle;

  public final ConstraintLayout appOrderView;

  public final ConstraintLayout bottomNavigation;

  /**
   * These three handles are typed CardView, not Button, so only View and CardView methods are
   * available on them without a cast.
   */
  public final CardView btnAddOrderConsign;

  public final CardView btnOrderDailyReserve;

  public final CardView btnOrderTaxi;

  /**
   * Held only as View, so any widget-specific call needs a cast to the real class.
   */
  public final View btnRefreshStart;

  public final CardView callOrder;

  public final ConstraintLayout callOrderView;

  /**
   * The three Guideline handles are ConstraintLayout guidelines. Moving one, for example with
   * setGuidelinePercent, shifts every view constrained to it.
   */
  public final Guideline guideLine02;

  public final Guideline guideLine03;

  public final Guideline guideLineHalf;

  /**
   * The guideNavigation fields are plain View handles, unrelated in type to the Guideline fields
   * above despite the similar prefix.
   */
  public final View guideNavigationEvent;

  public final View guideNavigationHistory;

  public final View guideNavigationHistoryCenter;

  public final View guideNavigationHistoryLeft;

  public final View guideNavigationMenu;

  public final View guideNavigationMileage;

  public final View guideNavigationRecommend;

  /**
   * The icon, text and menu handles come in parallel sets sharing a suffix: Bookmark, Event,
   * History, Menu, Mileage and Recommend. Bookmark is the only suffix without a guideNavigation
   * handle.
   */
  public final ImageView iconNavigationBookmark;

  public final ImageView iconNavigationEvent;

  public final ImageView iconNavigationHistory;

  public final ImageView iconNavigationMenu;

  public final ImageView iconNavigationMileage;

  public final ImageView iconNavigationRecommend;

  public final ImageView imageApp;

  public final ImageView imageAppArrow;

  public final ImageView imageArrowNotice;

  public final ImageView imageCall;

  public final ImageView imageIconPhoneArrow;

  public final ImageView imageIconRefreshStart;

  public final ImageView imgMainPhone;

  public final ConstraintLayout intro;

  public final ConstraintLayout layoutAppMain;

  public final ConstraintLayout layoutNotice;

  public final ConstraintLayout layoutOrder;

  public final ConstraintLayout layoutPhone;

  public final ConstraintLayout layoutStart;

  /**
   * The six menu handles are typed as the imported CheckableConstraintLayout; this class neither
   * reads nor sets their state.
   */
  public final CheckableConstraintLayout menuBookmark;

  public final CheckableConstraintLayout menuEvent;

  public final CheckableConstraintLayout menuHistory;

  public final CheckableConstraintLayout menuMenu;

  public final CheckableConstraintLayout menuMileage;

  public final CheckableConstraintLayout menuRecommend;

  /**
   * Only exposed here. This class sets neither an adapter nor a layout manager, and the caller
   * must supply both before any rows appear.
   */
  public final RecyclerView recyclerTodayOrder;

  public final TextView textCompanyPhone;

  public final TextView textMessage01;

  public final TextView textMessage02;

  public final TextView textNavigationBookmark;

  public final TextView textNavigationEvent;

  public final TextView textNavigationHistory;

  public final TextView textNavigationMenu;

  public final TextView textNavigationMileage;

  public final TextView textNavigationRecommend;

  public final TextView textNotice;

  public final TextView textStartAddress;

  public final TextView textStartTitle;

  public final TextView textTitleNotice;

  public final TextView textTitleRcpByPhone;

  public final TextView textUserName;

  public final View viewBottom;

  public final View viewTop;

  /**
   * Views are matched by position, and many share a type: 16 TextView and 13 ImageView parameters.
   * Swapping two of the same type compiles and silently wires the wrong view to a field.
   */
  public SceneCallMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView addGoodservice, LinearLayoutCompat addOrderBtnList, CardView appOrder,
      TextView appOrderTitle, ConstraintLayout appOrderView, ConstraintLayout bottomNavigation,
      CardView btnAddOrderConsign, CardView btnOrderDailyReserve, CardView btnOrderTaxi,
      View btnRefreshStart, CardView callOrder, ConstraintLayout callOrderView,
      Guideline guideLine02, Guideline guideLine03, Guideline guideLineHalf,
      View guideNavigationEvent, View guideNavigationHistory,
      View guideNavigationHistoryCenter, View guideNavigationHistoryLeft,
      View guideNavigationMenu, View guideNavigationMileage, View guideNavigationRecommend,
      ImageView iconNavigationBookmark, ImageView iconNavigationEvent,
      ImageView iconNavigationHistory, ImageView iconNavigationMenu,
      ImageView iconNavigationMileage, ImageView iconNavigationRecommend, ImageView imageApp,
      ImageView imageAppArrow, ImageView imageArrowNotice, ImageView imageCall,
      ImageView imageIconPhoneArrow, ImageView imageIconRefreshStart, ImageView imgMainPhone,
      ConstraintLayout intro, ConstraintLayout layoutAppMain, ConstraintLayout layoutNotice,
      ConstraintLayout layoutOrder, ConstraintLayout layoutPhone, ConstraintLayout layoutStart,
      CheckableConstraintLayout menuBookmark, CheckableConstraintLayout menuEvent,
      CheckableConstraintLayout menuHistory, CheckableConstraintLayout menuMenu,
      CheckableConstraintLayout menuMileage, CheckableConstraintLayout menuRecommend,
      RecyclerView recyclerTodayOrder, TextView textCompanyPhone, TextView textMessage01,
      TextView textMessage02, TextView textNavigationBookmark, TextView textNavigationEvent,
      TextView textNavigationHistory, TextView textNavigationMenu, TextView textNavigationMileage,
      TextView textNavigationRecommend, TextView textNotice, TextView textStartAddress,
      TextView textStartTitle, TextView textTitleNotice, TextView textTitleRcpByPhone,
      TextView textUserName, View viewBottom, View viewTop) {
    // _localFieldCount sets how many observable local fields the base class tracks; the subclass
    // chooses the value.
    super(_bindingComponent, _root, _localFieldCount);
    this.addGoodservice = addGoodservice;
    this.addOrderBtnList = addOrderBtnList;
    this.appOrder = appOrder;
    this.appOrderTitle = appOrderTitle;
    this.appOrderView = appOrderView;
    this.bottomNavigation = bottomNavigation;
    this.btnAddOrderConsign = btnAddOrderConsign;
    this.btnOrderDailyReserve = btnOrderDailyReserve;
    this.btnOrderTaxi = btnOrderTaxi;
    this.btnRefreshStart = btnRefreshStart;
    this.callOrder = callOrder;
    this.callOrderView = callOrderView;
    this.guideLine02 = guideLine02;
    this.guideLine03 = guideLine03;
    this.guideLineHalf = guideLineHalf;
    this.guideNavigationEvent = guideNavigationEvent;
    this.guideNavigationHistory = guideNavigationHistory;
    this.guideNavigationHistoryCenter = guideNavigationHistoryCenter;
    this.guideNavigationHistoryLeft = guideNavigationHistoryLeft;
    this.guideNavigationMenu = guideNavigationMenu;
    this.guideNavigationMileage = guideNavigationMileage;
    this.guideNavigationRecommend = guideNavigationRecommend;
    this.iconNavigationBookmark = iconNavigationBookmark;
    this.iconNavigationEvent = iconNavigationEvent;
    this.iconNavigationHistory = iconNavigationHistory;
    this.iconNavigationMenu = iconNavigationMenu;
    this.iconNavigationMileage = iconNavigationMileage;
    this.iconNavigationRecommend = iconNavigationRecommend;
    this.imageApp = imageApp;
    this.imageAppArrow = imageAppArrow;
    this.imageArrowNotice = imageArrowNotice;
    this.imageCall = imageCall;
    this.imageIconPhoneArrow = imageIconPhoneArrow;
    this.imageIconRefreshStart = imageIconRefreshStart;
    this.imgMainPhone = imgMainPhone;
    this.intro = intro;
    this.layoutAppMain = layoutAppMain;
    this.layoutNotice = layoutNotice;
    this.layoutOrder = layoutOrder;
    this.layoutPhone = layoutPhone;
    this.layoutStart = layoutStart;
    this.menuBookmark = menuBookmark;
    this.menuEvent = menuEvent;
    this.menuHistory = menuHistory;
    this.menuMenu = menuMenu;
    this.menuMileage = menuMileage;
    this.menuRecommend = menuRecommend;
    this.recyclerTodayOrder = recyclerTodayOrder;
    this.textCompanyPhone = textCompanyPhone;
    this.textMessage01 = textMessage01;
    this.textMessage02 = textMessage02;
    this.textNavigationBookmark = textNavigationBookmark;
    this.textNavigationEvent = textNavigationEvent;
    this.textNavigationHistory = textNavigationHistory;
    this.textNavigationMenu = textNavigationMenu;
    this.textNavigationMileage = textNavigationMileage;
    this.textNavigationRecommend = textNavigationRecommend;
    this.textNotice = textNotice;
    this.textStartAddress = textStartAddress;
    this.textStartTitle = textStartTitle;
    this.textTitleNotice = textTitleNotice;
    this.textTitleRcpByPhone = textTitleRcpByPhone;
    this.textUserName = textUserName;
    this.viewBottom = viewBottom;
    this.viewTop = viewTop;
  }

  @NonNull
  public static SceneCallMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's current default component, which may differ from a component passed
    // explicitly to the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SceneCallMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root comes back detached and without
    // parent layout params, so the caller must add it to a hierarchy.
    return ViewDataBinding.inflateInternal(inflater, LayoutRes.scene_call_main_c, null, false, component);
  }

  @NonNull
  public static SceneCallMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SceneCallMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout params for the inflated root, and attachToRoot true also
    // adds the tree to root.
    return ViewDataBinding.inflateInternal(inflater, LayoutRes.scene_call_main_c, root, attachToRoot, component);
  }

  @NonNull
  public static SceneCallMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SceneCallMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from scene_call_main_c.
    return (SceneCallMainBinding)ViewDataBinding.bind(component, view, LayoutRes.scene_call_main_c);
  }
}
