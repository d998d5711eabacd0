/*
 * Pads a view on the left, right and bottom by the system bar insets, added to the padding the
 * view had when the listener was built. It also gives the fast scroller the same side and bottom
 * insets.
 */
package app.widget2;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import me.zhanghai.android.fastscroll.FastScroller;

public class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final FastScroller target;
    /**
     * Captured once, so repeated inset dispatches replace the extra padding instead of stacking
     * it. It stays all zero when no view is given.
     */
    public final Rect basePadding = new Rect();

    public InsetsPaddingListener() {
        this(null, null);
    }

    public InsetsPaddingListener(View view, FastScroller target) {
        if (view != null) {
            basePadding.set(
                    view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    view.getPaddingBottom()
            );
        }
        this.target = target;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        Insets bars;
        // WindowInsets.Type and getInsets(int) are only available from API 30
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            bars = insets.getInsets(WindowInsets.Type.systemBars());
        } else {
            bars = insets.getSystemWindowInsets();
        }
        if (bars != null) {
            v.setPadding(basePadding.left + bars.left,
                    basePadding.top,
                    basePadding.right + bars.right,
                    basePadding.bottom + bars.bottom);
            if (target != null)
                target.setPadding(bars.left, 0, bars.right, bars.bottom);
        }
        // Returned unconsumed, so child views still receive the same insets.
        return insets;
    }
}
