/*
 * Makes a ConstraintLayout carry a checked flag and report it as the platform checked state, so
 * drawables and selectors on it redraw when the flag changes. setChecked and toggle update the
 * flag, and refreshDrawableState then calls onCreateDrawableState, which merges the checked state
 * in.
 */
package com.lantevik.smartapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Checkable 기능을 구현할 수 있도록 ConstraintLayout을 확장합니다.
 *
 * @see android.widget.Checkable
 * @see ConstraintLayout
 */
public class CheckableConstraintLayout extends ConstraintLayout implements Checkable {
    /**
     * Read by onCreateDrawableState through isChecked; writing it without setChecked skips the
     * redraw.
     */
    public boolean checked = false;

    public static final int[] CHECKED_STATE = { android.R.attr.state_checked };

    public CheckableConstraintLayout(Context context) {
        super(context);
    }

    public CheckableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckableConstraintLayout(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the merged checked state fits in the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE);
        }

        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the value it already has does nothing, which avoids a redraw.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

}
