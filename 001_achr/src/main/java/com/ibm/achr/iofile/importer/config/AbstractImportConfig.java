/*
 * Stores client properties in a per-instance map under each MapKey's key string. Reads cast the
 * stored value to the key's type without a check, and a key that was never put gives null.
 */
package com.ibm.achr.iofile.importer.config;

import com.ibm.achr.iofile.importer.MapKey;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractImportConfig implements IFileImportConfig {

	private Map _clientProperties = new HashMap();
	
	public <T> T getClientProperty(MapKey<T> key) {
		return (T)_clientProperties.get(key.getKeyString());
	}

	public <T> void putClientProperty(MapKey<T> key, T value) {
		_clientProperties.put(key.getKeyString(), value);
	}
	

}
