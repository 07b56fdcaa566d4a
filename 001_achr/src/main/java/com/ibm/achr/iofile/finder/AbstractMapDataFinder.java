/*
 * Map-backed lookup base: subclasses fill the protected _data map, containsKey and get read it
 * directly, and release clears it while keeping the map object.
 */
package com.ibm.achr.iofile.finder;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractMapDataFinder<K,V> implements IMapDataFinder<K, V>{
	
	protected Map<K, V> _data = null;
	
	
	protected AbstractMapDataFinder ()
	{
		_data = new HashMap<K, V>();
	}
	@Override
	public boolean containsKey (K key)
	{
		return _data.containsKey(key);
	}
	
	public V get (K key) {
		return _data.get(key);
	}
	
	public void release ()
	{
		if (_data != null)
		{
			_data.clear();
		}
	}
}
