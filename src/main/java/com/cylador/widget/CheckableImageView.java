/*
 * Image view that keeps a checked flag and adds state_checked to its drawable state while the flag
 * is set, so state-aware drawables follow it. toggle goes through setChecked, which refreshes the
 * drawable state only when the flag actually changes.
 */
package com.cylador.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

public class CheckableImageView extends AppCompatImageView implements Checkable {
    /**
     * One-entry state array merged into the drawable state while checked.
     */
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    /**
     * setChecked also refreshes the drawable state; assigning this field directly does not.
     */
    public boolean checked = false;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asking for one extra slot leaves room for state_checked, so the merge has space for that
        // entry.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }

    @Override
    public void setChecked(boolean state) {
        // Setting the current value again is a no-op and triggers no redraw.
        if (this.checked != state) {
            this.checked = state;
            refreshDrawableState();
        }

    }
}
