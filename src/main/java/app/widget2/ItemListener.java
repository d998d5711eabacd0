/*
 * Callbacks for media item events: a camera request, and an item being selected, unselected or
 * shown.
 */
package app.widget2;

import gallery.MediaItem;

public interface ItemListener {
    void onCamera();
    void onSelected(MediaItem item);
    void onUnSelected(MediaItem item);
    void onShow(MediaItem item);
}
