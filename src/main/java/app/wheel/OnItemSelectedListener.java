package app.wheel;

/**
 * Selection callback for the wheel; the position comes from getSelectedItem.
 */
public interface OnItemSelectedListener {

    /**
     * Indicates the item at position position has been selected
     *
     * @param position Position of the selected item
     */
    void onItemSelected(int position);
}
