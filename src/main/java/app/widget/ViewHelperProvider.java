package app.widget;

/**
 * A scrolling view that hands a scrollbar its view helper.
 */
public interface ViewHelperProvider {
    Scrollbar.ViewHelper getViewHelper();
}
