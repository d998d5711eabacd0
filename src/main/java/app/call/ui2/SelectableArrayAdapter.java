/*
 * Extends the platform ArrayAdapter with one stored selected position, which starts as
 * ListView.INVALID_POSITION. The adapter only stores and returns this value. It does not check the
 * value and does not use it when drawing rows.
 */
package app.call.ui2;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public class SelectableArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * volatile so a value written on one thread is seen by reads on another; every constructor
     * resets it to INVALID_POSITION.
     */
    public volatile int selected = ListView.INVALID_POSITION;

    public SelectableArrayAdapter(Context context, int resource) {
        super(context, resource);
        selected = ListView.INVALID_POSITION;
    }

    public SelectableArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        selected = ListView.INVALID_POSITION;
    }

    public SelectableArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
        selected = ListView.INVALID_POSITION;
    }

    public SelectableArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
        selected = ListView.INVALID_POSITION;
    }

    public SelectableArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        selected = ListView.INVALID_POSITION;
    }

    public SelectableArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        selected = ListView.INVALID_POSITION;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int i) {
        // No range check: callers must pass a valid index or INVALID_POSITION themselves.
        this.selected = i;
    }
}
