/*
 * Typed access to the views of the single-image gallery screen, with static factories that inflate
 * LayoutRes.activity_gallery_image or bind to an existing root through ViewDataBinding. Besides
 * visible views it holds two Guideline fields and a Group, so code can shift layout edges or
 * toggle several views at once through the same handle. Each reference is fixed once in the
 * constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.res.LayoutRes;

public abstract class ActivityGalleryImageBinding extends ViewDataBinding {
    public final ImageView btnBack;
    public final ImageView btnCrop;
    public final TextView btnOk;
    public final CheckedTextView checkIndex;
    public final Group groupCamera;
    public final Guideline guideBottom;
    public final Guideline guideToolbar;
    public final TextView textCount;
    public final TextView textTitle;
    public final ViewPager2 viewPager;

    /**
     * Stores each argument unchanged. btnBack and btnCrop are both ImageView and guideBottom and
     * guideToolbar are both Guideline, so swaps among them compile but point fields at the wrong
     * views.
     */
    public ActivityGalleryImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView btnBack, ImageView btnCrop, TextView btnOk, CheckedTextView checkIndex, Group groupCamera,
            Guideline guideBottom, Guideline guideToolbar, TextView textCount, TextView textTitle,
            ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.btnCrop = btnCrop;
        this.btnOk = btnOk;
        this.checkIndex = checkIndex;
        this.groupCamera = groupCamera;
        this.guideBottom = guideBottom;
        this.guideToolbar = guideToolbar;
        this.textCount = textCount;
        this.textTitle = textTitle;
        this.viewPager = viewPager;
    }

    /**
     * Supplies the default component; attachToRoot decides whether the tree joins root.
     */
    public static ActivityGalleryImageBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityGalleryImageBinding inflate(LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object component) {
        // Casts the result of inflateInternal; this works only if LayoutRes.activity_gallery_image
        // maps to a subclass of this type.
        return (ActivityGalleryImageBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_gallery_image, root, attachToRoot, component);
    }

    /**
     * Parentless inflation; the caller attaches the root view.
     */
    public static ActivityGalleryImageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityGalleryImageBinding inflate(LayoutInflater inflater, Object component) {
        return (ActivityGalleryImageBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.activity_gallery_image, (ViewGroup) null, false, component);
    }

    /**
     * Wraps an existing root inflated from this layout.
     */
    public static ActivityGalleryImageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityGalleryImageBinding bind(View view, Object component) {
        return (ActivityGalleryImageBinding) ViewDataBinding.bind(component, view, LayoutRes.activity_gallery_image);
    }
}
