/*
 * Ordered holder for the values put into a CauseMessage's text; callers chain add calls, and
 * MessageHelper reads the values through toArray.
 */
package com.ibm.achr.common.cause;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.CollectionTK;

import java.util.ArrayList;
import java.util.List;

public class CauseArgument {
	
	private final List CACHE;
	
	public CauseArgument() {
		this.CACHE = new ArrayList();
	}
	
	public CauseArgument(List list) {
		NullTK.checkNull(list, new CauseRuntimeException(new NullPointerException()));
		// The given list itself is stored, not a copy, so later changes to it show up in the
		// arguments.
		this.CACHE = list;
	}

	public CauseArgument add(Object arg) {
		NullTK.checkNull(arg, new CauseRuntimeException(new NullPointerException()));
		this.CACHE.add(arg);
		return this;
	}
	
	Object[] toArray() {
		return CollectionTK.toArray(this.CACHE);
	}
}
