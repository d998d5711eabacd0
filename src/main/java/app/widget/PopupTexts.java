package app.widget;

/**
 * Popup text for a scrolling view's scrollbar. A plain scroll view has no items to name, so it has
 * no popup text (null).
 */
public final class PopupTexts {

    private PopupTexts() {
    }

    public static String popupText(Scrollbar.ViewHelper helper) {
        return null;
    }
}
