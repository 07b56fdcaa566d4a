/*
 * Memoises a subclass's convert in a HashMap: get returns the stored value for a key and converts
 * only on a miss, while a null key returns null without caching.
 */
package com.ibm.achr.common.util;

import java.util.HashMap;
import java.util.Map;

public abstract class CachedConverter<K, V> {

	public static final int DEFAULT_CACHE_SIZE = 10;

	private int cacheSize = DEFAULT_CACHE_SIZE;

	private Map<K, V> buffer = new HashMap<K, V>();

	protected CachedConverter() {
	}

	protected CachedConverter(int cacheSize) {
		this.cacheSize = cacheSize;
	}

	protected abstract V convert(K source);

	public V get(K source) {
		if (source == null) {
			return null;
		}

		if (false == buffer.containsKey(source)) {
			// With cacheSize 10 the map fills to 11 entries, and each later miss removes one
			// arbitrary key before adding the new one, keeping it at 11.
			if (buffer.size() > this.cacheSize) {
				K key = buffer.keySet().iterator().next();
				buffer.remove(key);
			}

			buffer.put(source, convert(source));
		}

		return buffer.get(source);
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

	public int getCacheSize() {
		return this.cacheSize;
	}
}
