/*
 * Plays out a fling over repeated runs of one instance, whose speed persists between runs: each
 * run shifts the wheel's totalScrollY by a hundredth of the speed, slows it by 20 toward zero and
 * sends message 1000 to the wheel's handler. Once the speed is within 20 of zero, it calls
 * cancelFuture and sends message 2000 instead.
 */
package app.wheel;

import com.lantevik.smartapp.widget.wheel.WheelView;

public final class FlingRunnable implements Runnable {
    public final WheelView wheelView;
    public final float velocity;
    public float currentVelocity;

    public FlingRunnable(WheelView wheelView, float velocity) {
        this.wheelView = wheelView;
        this.velocity = velocity;

        // Sentinel: the starting velocity is taken on the first run
        currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        // First run only: the speed is clamped to plus or minus 2000, so a fling of -3500 starts
        // at -2000.
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocity) > 2000F) {
                if (velocity > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocity;
            }
        }
        if (Math.abs((float) currentVelocity) >= 0F && Math.abs((float) currentVelocity) <= 20F) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(2000);
            return;
        }
        // Speed 2000 gives 2000*10/1000 = 20 units moved; falling by 20 per run, it stops on the
        // 100th run.
        int i = (int) ((currentVelocity * 10F) / 1000F);
        wheelView.totalScrollY -= i;

        if (!wheelView.isLoop) {
            float itemHeight = wheelView.lineSpacingMultiplier * wheelView.maxTextHeight;
            // Bounce back when scrolled past the first or last item
            if (wheelView.totalScrollY <= (int) ((float) (-wheelView.initPosition) * itemHeight)) {
                // Past either end, the position is clamped to the edge and the speed set to plus
                // or minus 40; after this run's 20 reduction it is 20, so the next run stops.
                currentVelocity = 40F;
                wheelView.totalScrollY = (int) ((float) (-wheelView.initPosition) * itemHeight);
            } else if (wheelView.totalScrollY >= (int) ((float) (wheelView.items.size() - 1 - wheelView.initPosition) * itemHeight)) {
                wheelView.totalScrollY = (int) ((float) (wheelView.items.size() - 1 - wheelView.initPosition) * itemHeight);
                currentVelocity = -40F;
            }
        }
        if ((float) currentVelocity < 0.0F) {
            currentVelocity = (float) currentVelocity + 20F;
        } else {
            currentVelocity = (float) currentVelocity - 20F;
        }
        wheelView.handler.sendEmptyMessage(1000);
    }
}
