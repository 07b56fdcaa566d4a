/*
 * Wraps one string key, returned by getKeyString; no member refers to the type parameter T.
 */
package com.ibm.achr.iofile.importer;

public class MapKey <T> {
	
	private String _key = "";
	
	
	public MapKey (String key)
	{
		_key  = key;
	}


	public String getKeyString ()
	{
		return _key;
	}
}
