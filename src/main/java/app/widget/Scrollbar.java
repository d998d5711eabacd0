package app.widget;

/**
 * The scrollbar side of a scrolling view: what a scrollbar reads from the view and asks of it.
 */
public final class Scrollbar {

    private Scrollbar() {
    }

    public interface ViewHelper {
        int getScrollRange();

        int getVerticalScrollOffset();

        void scrollTo(int x, int y);

        String getPopupText();
    }
}
