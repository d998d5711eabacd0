/*
 * Redeclares StateListener's onStateUpdate, receiving each new state as a plain Object.
 */
package app.state;

import state.StateListener;

public interface StateUpdateListener extends StateListener {

    @Override
    void onStateUpdate(Object newState);
}
