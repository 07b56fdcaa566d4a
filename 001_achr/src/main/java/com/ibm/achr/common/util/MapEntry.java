/*
 * Holds one key and value pair copied out of a map, built by MapTK.mapEntries through the
 * package-private constructor and read back only through its getters.
 */
package com.ibm.achr.common.util;

import com.ibm.achr.common.primitive.NullTK;

import java.io.Serializable;

public class MapEntry implements Serializable {

	private static final long serialVersionUID = -6710427342043703208L;

	private Object key;

	private Object value;

	/**
	 * Rejects the pair when NullTK.isNull flags either the key or the value.
	 */
	MapEntry(Object key, Object value) {
		if (NullTK.isNull(key) || NullTK.isNull(value)) {
			throw new UtilRuntimeException(new NullPointerException());
		}

		this.key = key;
		this.value = value;
	}

	public Object getKey() {
		return this.key;
	}

	public Object getValue() {
		return this.value;
	}

}
