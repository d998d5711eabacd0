/*
 * LinearLayout that acts as a Checkable: a checked flag adds state_checked to its drawable state,
 * so backgrounds and other state-aware drawables can show the checked look. The state is only
 * changed through setChecked, which toggle also calls, and a refresh happens only when the value
 * really changes.
 */
package com.cylador.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    /**
     * Assigning the field directly skips refreshDrawableState, so the visible state updates only
     * when setChecked is used.
     */
    public boolean checked = false;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The extra slot requested from super holds the state_checked entry merged in when
        // checked.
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
        // Unchanged values return early, which avoids a needless drawable refresh.
        if (this.checked != state) {
            this.checked = state;
            refreshDrawableState();
        }

    }
}
