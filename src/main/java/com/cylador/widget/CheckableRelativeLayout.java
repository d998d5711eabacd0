/*
 * RelativeLayout with a checked flag that becomes state_checked in the drawable state, so its
 * state-aware drawables follow the flag. toggle flips the flag through setChecked, and setChecked
 * refreshes the drawable state only when the value differs from the current one.
 */
package com.cylador.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * Writing this field directly leaves the drawable state stale until the next refresh;
     * setChecked refreshes at once.
     */
    public boolean checked = false;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One more slot than requested is reserved, because a checked view adds the state_checked
        // entry to the array.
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
        // An identical value changes nothing and avoids the refreshDrawableState call.
        if (this.checked != state) {
            this.checked = state;
            refreshDrawableState();
        }

    }
}
