/*
 * Callback that receives a location result as a success flag and a Params.
 */
package app.widget2;

import app.core2.Params;

public interface LocationListener {
    void onLocation(boolean success, Params params);
}
