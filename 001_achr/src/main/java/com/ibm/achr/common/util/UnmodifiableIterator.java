/*
 * Iterator wrapper over the commons-collections unmodifiable iterator that lets hasNext and next
 * pass through.
 */
package com.ibm.achr.common.util;

import java.util.Iterator;

@SuppressWarnings("unchecked")
public class UnmodifiableIterator implements Iterator {

	private Iterator itor = null;

	private UnmodifiableIterator(final Iterator iterator) {
		itor = org.apache.commons.collections.iterators.UnmodifiableIterator.decorate(iterator);
	}

	public static Iterator decorate(final Iterator iterator) {
		return new UnmodifiableIterator(iterator);
	}

	@Override
	public boolean hasNext() {
		return itor.hasNext();
	}

	@Override
	public Object next() {
		return itor.next();
	}

	@Override
	public void remove() {
		throw new UtilRuntimeException(new UnsupportedOperationException());
	}

}
