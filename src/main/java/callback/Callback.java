package callback;

/**
 * The app's one callback type for dialogs, popups and tasks. Callers pass whatever the event
 * produced (nothing, a phone number, a pay type, a date range), so the values are untyped.
 */
public interface Callback {
    void run(Object... args);
}
