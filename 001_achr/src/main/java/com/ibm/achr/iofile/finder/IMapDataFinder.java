/*
 * Lookup contract for key-value finders: an initData hook, plus containsKey and get.
 */
package com.ibm.achr.iofile.finder;

public interface IMapDataFinder<K,V>{

	public void initData ();
	
	public boolean containsKey (K key);
	
	public V get (K key);
}
