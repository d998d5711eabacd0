package app.widget;

/**
 * A view that takes the system-bar sizes as its padding (InsetsPaddingListener's target).
 */
public interface PaddedView {
    void setPadding(int left, int top, int right, int bottom);
}
