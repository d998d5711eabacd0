/*
 * Gives the call history screen a typed handle on its layout: one final field per view with an id,
 * plus static factories that either inflate the layout resource LayoutRes.activity_call_history or
 * attach to a view tree that was already inflated. All factories end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind, which build the concrete binding
 * through the data binding library, so callers reach views without findViewById lookups. The
 * fields are filled once by the constructor, so a binding and its view tree belong together.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.LayoutRes;

public abstract class ActivityCallHistoryBinding extends ViewDataBinding {
    /**
     * Every view field is final and assigned only in the constructor, so it keeps pointing at the
     * same inflated view for the binding's whole life.
     */
    public final TextView btnAddRcp;
    public final View btnBack;
    public final ImageView btnSearchClear;
    public final CheckedTextView checkDuration;
    public final EditText editSearch;
    public final Group groupMessage01;
    public final Group groupMessage02;
    public final ImageView iconBack;
    public final ImageView iconSearch;
    public final ConstraintLayout layoutInputBox;
    public final ConstraintLayout layoutList;
    public final ConstraintLayout layoutMessageWarn;
    public final ConstraintLayout layoutSearch;
    public final RecyclerView recyclerHistory;
    public final SwipeRefreshLayout refreshHistory;
    public final TextView textMessageWarn01;
    public final TextView textMessageWarn02;
    public final TextView textMessageWarn03;
    public final TextView textTitle;
    public final TextView textWarnDot01;
    public final TextView textWarnDot02;
    public final TextView textWarnDot03;
    public final ConstraintLayout toolbar;

    /**
     * ActivityCallHistoryBindingImpl calls this with views it has already located, and it passes 0
     * for _localFieldCount, which goes straight to ViewDataBinding. Many parameters share a type,
     * such as the TextView and ConstraintLayout ones, so swapped arguments still compile and only
     * show up as the wrong view at run time.
     */
    public ActivityCallHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnAddRcp,
            View btnBack, ImageView btnSearchClear, CheckedTextView checkDuration, EditText editSearch,
            Group groupMessage01, Group groupMessage02, ImageView iconBack, ImageView iconSearch,
            ConstraintLayout layoutInputBox, ConstraintLayout layoutList, ConstraintLayout layoutMessageWarn,
            ConstraintLayout layoutSearch, RecyclerView recyclerHistory, SwipeRefreshLayout refreshHistory,
            TextView textMessageWarn01, TextView textMessageWarn02, TextView textMessageWarn03,
            TextView textTitle, TextView textWarnDot01, TextView textWarnDot02, TextView textWarnDot03,
            ConstraintLayout toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAddRcp = btnAddRcp;
        this.btnBack = btnBack;
        this.btnSearchClear = btnSearchClear;
        this.checkDuration = checkDuration;
        this.editSearch = editSearch;
        this.groupMessage01 = groupMessage01;
        this.groupMessage02 = groupMessage02;
        this.iconBack = iconBack;
        this.iconSearch = iconSearch;
        this.layoutInputBox = layoutInputBox;
        this.layoutList = layoutList;
        this.layoutMessageWarn = layoutMessageWarn;
        this.layoutSearch = layoutSearch;
        this.recyclerHistory = recyclerHistory;
        this.refreshHistory = refreshHistory;
        this.textMessageWarn01 = textMessageWarn01;
        this.textMessageWarn02 = textMessageWarn02;
        this.textMessageWarn03 = textMessageWarn03;
        this.textTitle = textTitle;
        this.textWarnDot01 = textWarnDot01;
        this.textWarnDot02 = textWarnDot02;
        this.textWarnDot03 = textWarnDot03;
        this.toolbar = toolbar;
    }

    /**
     * Fills in the library's default binding component. With attachToRoot true the inflated tree
     * is added to root; otherwise root only supplies layout parameters.
     */
    public static ActivityCallHistoryBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast assumes the library maps LayoutRes.activity_call_history to a subclass of this
     * type; any other mapping makes it throw ClassCastException here.
     */
    @Deprecated
    public static ActivityCallHistoryBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        return (ActivityCallHistoryBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_call_history, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view has no container layout parameters until something
     * adds it to a parent.
     */
    public static ActivityCallHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCallHistoryBinding inflate(LayoutInflater inflater, Object component) {
        // A null parent with attachToRoot false is the same path that inflate(inflater) takes
        // through the default component.
        return (ActivityCallHistoryBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_call_history, (ViewGroup) null, false, component);
    }

    /**
     * Wraps a view that was already inflated from this layout instead of creating a new tree; the
     * view passed in must be that layout's root.
     */
    public static ActivityCallHistoryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityCallHistoryBinding bind(View view, Object component) {
        // ViewDataBinding.bind uses the layout id to decide which binding to create for the
        // existing view.
        return (ActivityCallHistoryBinding) ViewDataBinding.bind(component, view, LayoutRes.activity_call_history);
    }
}
