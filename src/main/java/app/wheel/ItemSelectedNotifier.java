/*
 * Reports the wheel's current selection, read at the time of the run, to its registered
 * item-selected listener.
 */
package app.wheel;

import com.lantevik.smartapp.widget.wheel.WheelView;

public class ItemSelectedNotifier implements Runnable {
    public final WheelView wheelView;

    public ItemSelectedNotifier(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void run() {
        wheelView.onItemSelectedListener.onItemSelected(wheelView.getSelectedItem());
    }
}
