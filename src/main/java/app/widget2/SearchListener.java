/*
 * Callback that receives a search text string.
 */
package app.widget2;

public interface SearchListener {
    void search(String text);
}
