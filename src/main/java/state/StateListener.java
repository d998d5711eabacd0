package state;

/**
 * Interface for classes interested in noticing changes to a "state" type of value.
 */
public interface StateListener<StateT> {
    /**
     * Receives the new value each time the observed state changes.
     */
    void onStateUpdate(StateT state);
}
