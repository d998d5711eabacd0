package app.widget;

/**
 * Gives the text a fast-scroll popup shows for a list position.
 */
public interface PopupTextProvider {
    String getPopupText(int position);
}
