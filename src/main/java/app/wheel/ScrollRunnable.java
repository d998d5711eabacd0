/*
 * Moves the wheel a set distance over repeated runs, sending message 1000 per step, then 3000 with
 * cancelFuture once the distance is used up.
 */
package app.wheel;

import com.lantevik.smartapp.widget.wheel.WheelView;

public final class ScrollRunnable implements Runnable {
    public final WheelView wheelView;
    public int initialDistance;
    public int remainingDistance;
    public int step;

    public ScrollRunnable(WheelView wheelView, int initialDistance) {
        this.wheelView = wheelView;
        this.initialDistance = initialDistance;

        // Sentinel: the distance is taken on the first run
        remainingDistance = Integer.MAX_VALUE;
        step = 0;
    }

    @Override
    public void run() {
        if (remainingDistance == Integer.MAX_VALUE) {
            remainingDistance = initialDistance;
        }
        // Each step is a tenth of what remains, truncated, but at least 1 in magnitude: 25 gives 2
        // and 5 gives 1, so it never overshoots and reaches exactly zero.
        step = (int) ((float) remainingDistance * 0.1f);
        if (step == 0) {
            if (remainingDistance < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }
        if (Math.abs(remainingDistance) <= 0) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(3000);
        } else {
            wheelView.totalScrollY += step;
            wheelView.handler.sendEmptyMessage(1000);
            remainingDistance -= step;
        }
    }
}
