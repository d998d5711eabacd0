/*
 * Turns a fling gesture into wheel movement by handing its vertical speed to the wheel view.
 */
package app.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lantevik.smartapp.widget.wheel.WheelView;

public class FlingListener extends GestureDetector.SimpleOnGestureListener {

    public final WheelView wheelView;

    public FlingListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only the vertical velocity is used; returning true marks the fling as handled.
        wheelView.scrollBy(velocityY);
        return true;
    }

}
