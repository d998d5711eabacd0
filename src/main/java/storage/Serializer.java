/*
 * Converts values of T to and from strings for PrefsStore.
 */
package storage;

public interface Serializer<T> {

    T deserialize(String data);

    String serialize(T data);
}
