/*
 * Scales a FrameLayout's measured height by an expansion factor from 0 to 1, set either at once or
 * by a 300 ms ValueAnimator that updates the factor and requests a layout on every frame.
 * onMeasure measures the children normally and then shrinks only the container's own height.
 */
package com.lantevik.smartapp.widget.expandable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container that opens and closes vertically: its height is its content's height times the
 * expansion (0 closed, 1 open), animated when asked. It starts closed.
 */
public class ExpandableLayout extends FrameLayout {
    private static final long DURATION = 300L;

    private float expansion = 0F;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        // True for any nonzero expansion, so it already reads true while a collapse is still
        // animating down.
        return expansion > 0F;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        final float target = expanded ? 1F : 0F;
        // Any running animation is cancelled first so that two animators never write the expansion
        // at the same time.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            setExpansion(target);
            return;
        }
        // Starts from the current expansion, so reversing halfway continues from the present
        // height instead of jumping.
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> setExpansion((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setExpansion(float value) {
        expansion = value;
        // At exactly 0 the view is GONE and takes no space; any larger value shows it.
        setVisibility(value == 0F ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: content measured at 200 px with expansion 0.25 gives a height of 50 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
