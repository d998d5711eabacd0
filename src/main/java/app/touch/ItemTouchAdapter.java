package app.touch;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Interface for the Adapter to act as the Listener and Callback.
 *
 */
public interface ItemTouchAdapter {

    // Methods for the drag and swipe actions
    boolean onItemMove(int fromPosition, int toPosition);


    /**
     * Receives the adapter position of the item swiped away, as read in onSwiped.
     */
    void onItemDismiss(int position);

    void setItemTouchHelper(ItemTouchHelper itemTouchHelper);

    ItemTouchHelper getItemTouchHelper();
}
