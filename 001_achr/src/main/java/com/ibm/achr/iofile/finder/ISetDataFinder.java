/*
 * Membership lookup contract: an initData hook, plus contains for testing an element.
 */
package com.ibm.achr.iofile.finder;

public interface ISetDataFinder<E> {
	
	public void initData ();
	
	public boolean contains (E e);
}
