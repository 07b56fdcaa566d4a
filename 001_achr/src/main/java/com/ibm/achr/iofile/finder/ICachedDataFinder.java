/*
 * Callback a caching finder uses to load a key missing from its cache; returning null means not
 * found.
 */
package com.ibm.achr.iofile.finder;

/**
 * 查找尚未存在於快取中的資料
 */
public interface ICachedDataFinder<K,V> {
	
	V searchUnCachedData (K key);
	
}
