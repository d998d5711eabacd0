/*
 * An Observable stream of T values tagged with a fixed key of type K.
 */
package app.model;

import io.reactivex.Observable;

public abstract class KeyedItem<K, T> extends Observable<T> {
	public final K key;
	public KeyedItem(K key) {
		this.key = key;
	}
	public K getKey() {
		return key;
	}
}
