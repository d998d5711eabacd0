/*
 * Holds typed references to the views of the call history detail layout, with the same factory set
 * as the other screen bindings: inflate with or without a parent, or bind to an existing root.
 * Each factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * LayoutRes.activity_call_history_detail. The constructor copies each view into a final field
 * once, so the references stay tied to one inflated tree. Several fields are declared as plain
 * View, which lets the layout use any view class under those ids but gives callers only View
 * methods unless they cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;

public abstract class ActivityCallHistoryDetailBinding extends ViewDataBinding {
    public final CardView bottom;
    public final TextView btnAddRcp;
    /**
     * Typed as View rather than a button class, so only View methods such as click listeners and
     * visibility are available without a cast; btnPeek, iconPeek, peek, statusBar,
     * displayContainer, mapContainer and guideToolbar are declared the same way.
     */
    public final View btnBack;
    public final CardView btnCallCenter;
    public final CardView btnCallCenter1;
    public final TextView btnCancel;
    public final TextView btnOk;
    public final View btnPeek;
    public final CardView btnRecommend;
    /**
     * This is a MotionLayout, unlike the plain ConstraintLayout fields header, sceneContainer and
     * toolbar, so transition methods are available on it directly.
     */
    public final MotionLayout content;
    public final View displayContainer;
    /**
     * A Guideline, while guideToolbar next to it is only a View; code that moves guidePeek can use
     * Guideline methods without a cast.
     */
    public final Guideline guidePeek;
    public final View guideToolbar;
    public final ConstraintLayout header;
    public final ImageView iconBack;
    public final View iconPeek;
    public final ImageView iconRecommend;
    public final LinearLayout layoutAlarm;
    public final LinearLayout layoutButtons;
    public final FrameLayout map;
    public final View mapContainer;
    public final View peek;
    public final RecyclerView recycler;
    public final ConstraintLayout sceneContainer;
    public final View statusBar;
    public final TextView textAlarmMessage;
    public final TextView textAlarmTitle;
    public final TextView textRecommend;
    public final TextView textStateMessage;
    public final TextView textTitle;
    public final ConstraintLayout toolbar;

    /**
     * Each argument is stored exactly as given, with no null check. The caller decides which view
     * each parameter gets, so the long runs of View, CardView and TextView parameters must be
     * passed in exactly this order; a swap still compiles.
     */
    public ActivityCallHistoryDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CardView bottom, TextView btnAddRcp, View btnBack, CardView btnCallCenter, CardView btnCallCenter1,
            TextView btnCancel, TextView btnOk, View btnPeek, CardView btnRecommend, MotionLayout content,
            View displayContainer, Guideline guidePeek, View guideToolbar, ConstraintLayout header,
            ImageView iconBack, View iconPeek, ImageView iconRecommend, LinearLayout layoutAlarm,
            LinearLayout layoutButtons, FrameLayout map, View mapContainer, View peek, RecyclerView recycler,
            ConstraintLayout sceneContainer, View statusBar, TextView textAlarmMessage, TextView textAlarmTitle,
            TextView textRecommend, TextView textStateMessage, TextView textTitle, ConstraintLayout toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottom = bottom;
        this.btnAddRcp = btnAddRcp;
        this.btnBack = btnBack;
        this.btnCallCenter = btnCallCenter;
        this.btnCallCenter1 = btnCallCenter1;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.btnPeek = btnPeek;
        this.btnRecommend = btnRecommend;
        this.content = content;
        this.displayContainer = displayContainer;
        this.guidePeek = guidePeek;
        this.guideToolbar = guideToolbar;
        this.header = header;
        this.iconBack = iconBack;
        this.iconPeek = iconPeek;
        this.iconRecommend = iconRecommend;
        this.layoutAlarm = layoutAlarm;
        this.layoutButtons = layoutButtons;
        this.map = map;
        this.mapContainer = mapContainer;
        this.peek = peek;
        this.recycler = recycler;
        this.sceneContainer = sceneContainer;
        this.statusBar = statusBar;
        this.textAlarmMessage = textAlarmMessage;
        this.textAlarmTitle = textAlarmTitle;
        this.textRecommend = textRecommend;
        this.textStateMessage = textStateMessage;
        this.textTitle = textTitle;
        this.toolbar = toolbar;
    }

    /**
     * Supplies the default binding component. attachToRoot decides whether the new tree is added
     * to root or only takes its layout parameters.
     */
    public static ActivityCallHistoryDetailBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCallHistoryDetailBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // The cast succeeds only if the data binding library maps
        // LayoutRes.activity_call_history_detail to a subclass of this type; otherwise it throws
        // ClassCastException.
        return (ActivityCallHistoryDetailBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_call_history_detail, root, attachToRoot, component);
    }

    /**
     * Parentless inflation: the caller must attach the returned root view to a container itself.
     */
    public static ActivityCallHistoryDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCallHistoryDetailBinding inflate(LayoutInflater inflater, Object component) {
        // A null parent with attachToRoot false, the path reached from inflate(inflater).
        return (ActivityCallHistoryDetailBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_call_history_detail, (ViewGroup) null, false, component);
    }

    /**
     * Binds to a view already inflated from the detail layout rather than inflating a new one.
     */
    public static ActivityCallHistoryDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCallHistoryDetailBinding bind(View view, Object component) {
        // ViewDataBinding.bind chooses the binding by the layout id, so the view must come from
        // that layout.
        return (ActivityCallHistoryDetailBinding) ViewDataBinding.bind(component, view, LayoutRes.activity_call_history_detail);
    }
}
