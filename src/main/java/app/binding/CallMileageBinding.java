/*
 * Holds final references to the views of the activity_call_mileage layout and returns instances of
 * itself from static bind and inflate methods that funnel into ViewDataBinding with
 * LayoutRes.activity_call_mileage. The abstract constructor receives every view after the binding
 * component, root and local field count, and stores each in a same-named public field. Callers
 * therefore reach views through these fields instead of looking them up by id. The non-deprecated
 * overloads fill in DataBindingUtil.getDefaultComponent() and call the deprecated component-taking
 * ones, which do the actual bind or inflation and cast the result.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.LayoutRes;

public abstract class CallMileageBinding extends ViewDataBinding {
    /**
     * Barriers take their position from the views they reference inside a ConstraintLayout, so
     * moving or hiding those views shifts whatever is constrained to the barrier; barriers draw
     * nothing themselves.
     */
    public final Barrier barrier01;
    public final Barrier barrier02;
    public final Barrier barrier03;
    public final Button btnAccount;
    public final Button btnAccount1;
    /**
     * A CheckedTextView keeps its own checked state, which callers read or toggle through this
     * reference.
     */
    public final CheckedTextView checkDuration;
    public final View divider01;
    /**
     * A ConstraintLayout Group applies its visibility to every view it references, so hiding the
     * group hides those views together.
     */
    public final Group groupInstallMileage;
    /**
     * A Guideline is an invisible line that other views are constrained to; it has no content of
     * its own.
     */
    public final Guideline guideCenter;
    public final ConstraintLayout header;
    public final ConstraintLayout layoutDetailMileage;
    public final ConstraintLayout layoutMileageDuration;
    public final LinearLayout layoutMileageHeader;
    public final ConstraintLayout layoutMileageList;
    /**
     * MotionLayout moves its children between constraint sets, so the positions of views inside it
     * can change during a transition.
     */
    public final MotionLayout layoutMotion;
    public final LinearLayout layoutStateMileageInstall;
    public final ConstraintLayout layoutTotalMileage;
    public final View listHeaderDivider;
    /**
     * The RecyclerView shows no rows until the caller sets an adapter and a layout manager; this
     * class assigns neither.
     */
    public final RecyclerView recyclerMileage;
    /**
     * SwipeRefreshLayout reports pull-to-refresh gestures on its scrollable child. The caller must
     * clear the refreshing state after handling a gesture, or the spinner stays visible.
     */
    public final SwipeRefreshLayout refreshMileage;
    public final TextView textDeductionToEtcMileage;
    public final TextView textDeductionToEtcMileageTitle;
    public final TextView textDeductionToUseMileage;
    public final TextView textDeductionToUseMileageTitle;
    public final TextView textDuration;
    public final TextView textEventMileage;
    public final TextView textEventMileageTitle;
    public final TextView textInstallMileage;
    public final TextView textInstallMileageTitle;
    public final TextView textMileageList;
    public final TextView textQnaInstallMileage;
    public final TextView textRecommendMileage;
    public final TextView textRecommendMileageTitle;
    public final TextView textSaveToEtcMileage;
    public final TextView textSaveToEtcMileageTitle;
    public final TextView textSaveToUseMileage;
    public final TextView textSaveToUseMileageTitle;
    public final TextView textStateInstallMileage;
    public final TextView textUserMileage;
    public final TextView textUserMileage1;
    public final TextView textUserMileageTitle;
    /**
     * Typed as a plain View, so any toolbar-specific call needs a cast to whatever type the layout
     * declares.
     */
    public final View toolbar;
    /**
     * These are two separate Groups, and each one controls only the views it references.
     */
    public final Group userMileageGroup;
    public final Group userMileageGroup1;
    public final View viewDivider02;
    public final View viewDivider04;
    public final View viewDivider05;
  /**
   * Calls the ViewDataBinding constructor first, then copies each view argument into its
   * same-named final field. Argument order must match the parameter list exactly, because many
   * parameters share a type. A swapped pair of TextViews would still compile but would bind the
   * wrong views.
   */
  public CallMileageBinding(Object _bindingComponent, View _root, int _localFieldCount, Barrier barrier01, Barrier barrier02, Barrier barrier03, Button btnAccount, Button btnAccount1, CheckedTextView checkDuration, View divider01, Group groupInstallMileage, Guideline guideCenter, ConstraintLayout header, ConstraintLayout layoutDetailMileage, ConstraintLayout layoutMileageDuration, LinearLayout layoutMileageHeader, ConstraintLayout layoutMileageList, MotionLayout layoutMotion, LinearLayout layoutStateMileageInstall, ConstraintLayout layoutTotalMileage, View listHeaderDivider, RecyclerView recyclerMileage, SwipeRefreshLayout refreshMileage, TextView textDeductionToEtcMileage, TextView textDeductionToEtcMileageTitle, TextView textDeductionToUseMileage, TextView textDeductionToUseMileageTitle, TextView textDuration, TextView textEventMileage, TextView textEventMileageTitle, TextView textInstallMileage, TextView textInstallMileageTitle, TextView textMileageList, TextView textQnaInstallMileage, TextView textRecommendMileage, TextView textRecommendMileageTitle, TextView textSaveToEtcMileage, TextView textSaveToEtcMileageTitle, TextView textSaveToUseMileage, TextView textSaveToUseMileageTitle, TextView textStateInstallMileage, TextView textUserMileage, TextView textUserMileage1, TextView textUserMileageTitle, View toolbar, Group userMileageGroup, Group userMileageGroup1, View viewDivider02, View viewDivider04, View viewDivider05) {
    super(_bindingComponent, _root, _localFieldCount);
          this.barrier01 = barrier01;
          this.barrier02 = barrier02;
          this.barrier03 = barrier03;
          this.btnAccount = btnAccount;
          this.btnAccount1 = btnAccount1;
          this.checkDuration = checkDuration;
          this.divider01 = divider01;
          this.groupInstallMileage = groupInstallMileage;
          this.guideCenter = guideCenter;
          this.header = header;
          this.layoutDetailMileage = layoutDetailMileage;
          this.layoutMileageDuration = layoutMileageDuration;
          this.layoutMileageHeader = layoutMileageHeader;
          this.layoutMileageList = layoutMileageList;
          this.layoutMotion = layoutMotion;
          this.layoutStateMileageInstall = layoutStateMileageInstall;
          this.layoutTotalMileage = layoutTotalMileage;
          this.listHeaderDivider = listHeaderDivider;
          this.recyclerMileage = recyclerMileage;
          this.refreshMileage = refreshMileage;
          this.textDeductionToEtcMileage = textDeductionToEtcMileage;
          this.textDeductionToEtcMileageTitle = textDeductionToEtcMileageTitle;
          this.textDeductionToUseMileage = textDeductionToUseMileage;
          this.textDeductionToUseMileageTitle = textDeductionToUseMileageTitle;
          this.textDuration = textDuration;
          this.textEventMileage = textEventMileage;
          this.textEventMileageTitle = textEventMileageTitle;
          this.textInstallMileage = textInstallMileage;
          this.textInstallMileageTitle = textInstallMileageTitle;
          this.textMileageList = textMileageList;
          this.textQnaInstallMileage = textQnaInstallMileage;
          this.textRecommendMileage = textRecommendMileage;
          this.textRecommendMileageTitle = textRecommendMileageTitle;
          this.textSaveToEtcMileage = textSaveToEtcMileage;
          this.textSaveToEtcMileageTitle = textSaveToEtcMileageTitle;
          this.textSaveToUseMileage = textSaveToUseMileage;
          this.textSaveToUseMileageTitle = textSaveToUseMileageTitle;
          this.textStateInstallMileage = textStateInstallMileage;
          this.textUserMileage = textUserMileage;
          this.textUserMileage1 = textUserMileage1;
          this.textUserMileageTitle = textUserMileageTitle;
          this.toolbar = toolbar;
          this.userMileageGroup = userMileageGroup;
          this.userMileageGroup1 = userMileageGroup1;
          this.viewDivider02 = viewDivider02;
          this.viewDivider04 = viewDivider04;
          this.viewDivider05 = viewDivider05;
      }
  
    /**
     * Binds an already inflated view tree with the default component; the deprecated overload it
     * calls does the work.
     */
    public static CallMileageBinding bind(@NonNull View view) {
      return bind(view, DataBindingUtil.getDefaultComponent());
    }
  
    /**
     * Supplies the default component, then delegates with the caller's root and attachToRoot
     * unchanged.
     */
    public static CallMileageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Casts whatever ViewDataBinding.bind returns for LayoutRes.activity_call_mileage to this
     * type.
     */
    @Deprecated
    public static CallMileageBinding bind(@NonNull View view, @Nullable Object component) {
      return (CallMileageBinding)ViewDataBinding.bind(component, view, LayoutRes.activity_call_mileage);
    }

    /**
     * Inflates LayoutRes.activity_call_mileage through inflateInternal and casts the result to
     * this type.
     */
    @Deprecated
    public static CallMileageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
      return (CallMileageBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_call_mileage, root, attachToRoot, component);
    }

  /**
   * Supplies the default component to the overload below, which inflates with no parent.
   */
  public static CallMileageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Passes a null root and false for attachToRoot, so the inflated tree stays detached until the
   * caller adds it.
   */
  @Deprecated
  public static CallMileageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (CallMileageBinding)ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_call_mileage, null, false, component);
      }
    }
