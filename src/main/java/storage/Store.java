/*
 * Persists one value: restore reads it, save replaces it, clear removes it.
 */
package storage;

public interface Store<T> {
    T restore();

    void clear();

    void save(T value);
}
