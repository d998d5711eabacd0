/*
 * Callback with a single no-argument method, map().
 */
package app.widget2;

public interface MapCallback {
    void map();
}
