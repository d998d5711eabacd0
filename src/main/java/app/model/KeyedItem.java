package app.model;

import ad.n0_2;

public abstract class KeyedItem<K, T> extends n0_2<T> {
	/**
	 * Set once at construction; getKey returns it as given, null included.
	 */
	public final K key;
	public KeyedItem(K key) {
		this.key = key;
	}
	public K getKey() {
		return key;
	}
}
