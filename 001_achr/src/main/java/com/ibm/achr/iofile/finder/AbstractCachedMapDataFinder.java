/*
 * Caches lookups in _data: a miss calls the subclass's searchUnCachedData, and a non-null result
 * is stored, evicting one entry once the size limit is reached.
 */
package com.ibm.achr.iofile.finder;

import java.util.HashMap;

public abstract class AbstractCachedMapDataFinder<K,V>  extends AbstractMapDataFinder<K, V> implements ICachedDataFinder<K, V>{
	
	public final static int CACHED_SIZE_NO_LIMIT = 0;
	
	public final static int DEFAULT_CACHED_SIZE = 100;
	
	private int _cachedSize = DEFAULT_CACHED_SIZE;
	
	protected AbstractCachedMapDataFinder (int cachedSize) {
		_cachedSize = cachedSize;
		// 0 means unbounded; a negative size falls back to 100; a positive size sets both the
		// limit and the map's initial capacity.
		if (cachedSize == CACHED_SIZE_NO_LIMIT) {
			_cachedSize = Integer.MAX_VALUE;
			_data = new HashMap<K, V>();
		}
		else
		{
			if (_cachedSize <= CACHED_SIZE_NO_LIMIT)
			{
				_cachedSize = DEFAULT_CACHED_SIZE;
			}
			_data = new HashMap<K, V>(_cachedSize);
		}
		
	}
	
	
	@Override
	public void initData() {
	}
	

	public boolean containsKey (K key) {
		boolean isContained = _data.containsKey( key);
		
		if (!isContained) {
			V value = searchUnCachedData(key);
			// A null result is not cached, so each later query for that key calls
			// searchUnCachedData again.
			if (value == null) {
				isContained = false;
			}
			else
			{
				this.putData(key, value);
				isContained = true;
			}
		}
		return isContained;
	}
	

	public V get (K key) {
		// loads the value into the cache if it is not there yet
		this.containsKey(key);
		return _data.get(key);
	}
	
	private int getDataSize()
	{
		return _data.keySet().size();
	}
	
	
	protected void putData (K key , V v) 
	{
		if (getDataSize() == _cachedSize)
		{
			
			// Evicts whichever key the HashMap iterator yields first, which follows hash order
			// rather than insertion or use order.
			_data.remove(_data.keySet().iterator().next());
		}
		_data.put(key, v);
	}
	
}
