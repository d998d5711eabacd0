/*
 * Typed access to the gallery picker layout's views, plus static factories that inflate
 * LayoutRes.activity_gallery or bind to an existing root. Every factory goes through
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind, and the constructor fixes each view
 * reference once. Two RecyclerView fields, recycler and recyclerSelectedGallery, share a type, so
 * their order in the constructor matters.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;

import com.lantevik.smartapp.widget.expandable.ExpandableLayout;

public abstract class ActivityGalleryBinding extends ViewDataBinding {
    public final ImageView btnClose;
    public final TextView btnOk;
    public final CheckedTextView checkAlbum;
    public final ExpandableLayout layoutSelected;
    public final RecyclerView recycler;
    public final RecyclerView recyclerSelectedGallery;
    public final TextView textCount;
    public final LinearLayout toolbar;

    /**
     * Stores each argument unchanged. recycler and recyclerSelectedGallery are both RecyclerView,
     * so passing them in swapped order compiles but binds the wrong lists.
     */
    public ActivityGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnClose,
            TextView btnOk, CheckedTextView checkAlbum, ExpandableLayout layoutSelected, RecyclerView recycler,
            RecyclerView recyclerSelectedGallery, TextView textCount, LinearLayout toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnClose = btnClose;
        this.btnOk = btnOk;
        this.checkAlbum = checkAlbum;
        this.layoutSelected = layoutSelected;
        this.recycler = recycler;
        this.recyclerSelectedGallery = recyclerSelectedGallery;
        this.textCount = textCount;
        this.toolbar = toolbar;
    }

    /**
     * Uses the default binding component; with attachToRoot false, root only supplies layout
     * parameters.
     */
    public static ActivityGalleryBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityGalleryBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        // The cast relies on the library mapping LayoutRes.activity_gallery to a subclass of this
        // type.
        return (ActivityGalleryBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_gallery, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent; the caller attaches the returned root itself.
     */
    public static ActivityGalleryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityGalleryBinding inflate(LayoutInflater inflater, Object component) {
        return (ActivityGalleryBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_gallery, (ViewGroup) null, false, component);
    }

    /**
     * Wraps an already inflated gallery root instead of creating a new tree.
     */
    public static ActivityGalleryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityGalleryBinding bind(View view, Object component) {
        return (ActivityGalleryBinding) ViewDataBinding.bind(component, view, LayoutRes.activity_gallery);
    }
}
