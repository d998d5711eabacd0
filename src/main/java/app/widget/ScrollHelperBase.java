package app.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * The view helper of a scrolling view: the view forwards its scroll, draw and touch calls here,
 * and the helper passes them back to the view's own implementations (onScrolled, drawView,
 * onTouch, onInterceptTouch), so a scrollbar can follow them.
 */
public abstract class ScrollHelperBase implements Scrollbar.ViewHelper {

    @Override
    public int getScrollRange() {
        return getVerticalScrollRange();
    }

    public abstract boolean onTouch(MotionEvent event);

    public abstract void drawView(Canvas canvas);

    public abstract boolean onInterceptTouch(MotionEvent event);

    public abstract int getHorizontalOffset();

    @Override
    public abstract int getVerticalScrollOffset();

    public abstract int getVerticalScrollRange();

    @Override
    public abstract void scrollTo(int x, int y);

    public abstract void onScrolled(int x, int y, int oldX, int oldY);

    @Override
    public abstract String getPopupText();

    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        onScrolled(x, y, oldX, oldY);
    }

    public void draw(Canvas canvas) {
        drawView(canvas);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return onTouch(event);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        return onInterceptTouch(event);
    }
}
