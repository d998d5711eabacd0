/*
 * Gives empty bodies for all four MotionLayout transition callbacks, so a subclass overrides only
 * the ones it needs. The class is abstract, so it is always used through a subclass.
 */
package app.widget2;

import androidx.constraintlayout.motion.widget.MotionLayout;

public abstract class TransitionListenerAdapter implements MotionLayout.TransitionListener {
    @Override
    public void onTransitionStarted(MotionLayout motionLayout, int i, int i2) {
    }

    @Override
    public void onTransitionChange(MotionLayout motionLayout, int i, int i2, float v) {
    }

    @Override
    public void onTransitionCompleted(MotionLayout motionLayout, int i) {
    }

    @Override
    public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) {
    }
}
