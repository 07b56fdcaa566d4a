/*
 * Static helpers that run the usual Map operations on raw maps. They reject flagged arguments with
 * a UtilRuntimeException wrapping a NullPointerException, and they rewrap RuntimeExceptions thrown
 * by the map itself, keeping the original message and cause. Callers therefore only need to catch
 * UtilRuntimeException from these wrappers. The iteration helpers hand back iterators whose remove
 * fails, so no map can be changed through them.
 */
package com.ibm.achr.common.util;

import com.ibm.achr.common.primitive.NullTK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

@SuppressWarnings("unchecked")
public class MapTK {

	private MapTK() {
	}

	/**
	 * Passes a prebuilt UtilRuntimeException to NullTK.checkNull, which is the exception this
	 * class throws for a flagged map.
	 */
	private static void checkNull(final Object object) {
		NullTK.checkNull(object, new UtilRuntimeException(new NullPointerException()));
	}

	public static void clear(final Map map) {
		checkNull(map);

		try {
			map.clear();
		} catch (RuntimeException e) {
			throw new UtilRuntimeException(e.getMessage(), e);
		}
	}

	public static boolean containsKey(final Map map, final Object key) {
		if (NullTK.isNull(map) || NullTK.isNull(key)) {
			throw new UtilRuntimeException(new NullPointerException());
		}

		try {
			return map.containsKey(key);
		} catch (RuntimeException e) {
			throw new UtilRuntimeException(e.getMessage(), e);
		}
	}

	public static boolean containsValue(final Map map, final Object value) {
		if (NullTK.isNull(map) || NullTK.isNull(value)) {
			throw new UtilRuntimeException(new NullPointerException());
		}

		try {
			return map.containsValue(value);
		} catch (RuntimeException e) {
			throw new UtilRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Returns a snapshot rather than a live view, so later changes to the map do not show up while
	 * the caller walks the returned iterator.
	 */
	public static Iterator mapEntries(final Map map) {
		checkNull(map);

		final List list = new ArrayList();

		for (final Iterator itor = map.entrySet().iterator(); itor.hasNext();) {
			final Map.Entry entry = (Map.Entry) itor.next();
			// Each entry goes through the MapEntry constructor, which throws as soon as a key or
			// value is flagged, so a map holding such an entry cannot be listed here.
			list.add(new MapEntry(entry.getKey(), entry.getValue()));
		}

		return UnmodifiableIterator.decorate(list.iterator());
	}

	public static Object get(final Map map, final Object key) {
		if (NullTK.isNull(map) || NullTK.isNull(key)) {
			throw new UtilRuntimeException(new NullPointerException());
		}

		try {
			return map.get(key);
		} catch (RuntimeException e) {
			throw new UtilRuntimeException(e.getMessage(), e);
		}
	}

	public static boolean isEmpty(final Map map) {
		checkNull(map);

		return map.isEmpty();
	}

	/**
	 * Unlike mapEntries, this walks the map's own key set directly rather than a copy.
	 */
	public static Iterator mapKeys(final Map map) {
		checkNull(map);

		return UnmodifiableIterator.decorate(map.keySet().iterator());
	}

	/**
	 * Only the key and value are checked here, not the map; failures raised by the map on insert
	 * are rewrapped.
	 */
	public static Object put(final Map map, final Object key, final Object value) {
		if (NullTK.isNull(key) || NullTK.isNull(value)) {
			throw new UtilRuntimeException(new NullPointerException());
		}

		try {
			return map.put(key, value);
		} catch (RuntimeException e) {
			throw new UtilRuntimeException(e.getMessage(), e);
		}
	}

	public static void putAll(final Map map, final Map otherMap) {
		if (NullTK.isNull(map) || NullTK.isNull(otherMap)) {
			throw new UtilRuntimeException(new NullPointerException());
		}

		try {
			map.putAll(otherMap);
		} catch (RuntimeException e) {
			throw new UtilRuntimeException(e.getMessage(), e);
		}
	}

	public static Object remove(final Map map, final Object key) {
		if (NullTK.isNull(map) || NullTK.isNull(key)) {
			throw new UtilRuntimeException(new NullPointerException());
		}

		try {
			return map.remove(key);
		} catch (RuntimeException e) {
			throw new UtilRuntimeException(e.getMessage(), e);
		}
	}

	public static int size(final Map map) {
		checkNull(map);

		return map.size();
	}

	/**
	 * Returns an immutable map with one entry, built only after both key and value pass the check.
	 */
	public static Map singletonMap(final Object key, final Object value) {
		if (NullTK.isNull(key) || NullTK.isNull(value)) {
			throw new UtilRuntimeException(new NullPointerException());
		}

		return Collections.singletonMap(key, value);
	}

	/**
	 * Callers that iterate the returned map must hold its lock themselves, as
	 * java.util.Collections requires.
	 */
	public static Map synchronizedMap(final Map map) {
		checkNull(map);

		return Collections.synchronizedMap(map);
	}

	public static SortedMap synchronizedSortedMap(final SortedMap map) {
		checkNull(map);

		return Collections.synchronizedSortedMap(map);
	}

	/**
	 * The result is a read-only view, so later changes to the backing map still show through it.
	 */
	public static Map unmodifiableMap(final Map map) {
		checkNull(map);

		return Collections.unmodifiableMap(map);
	}

	public static SortedMap unmodifiableSortedMap(final SortedMap map) {
		checkNull(map);

		return Collections.unmodifiableSortedMap(map);
	}

}
