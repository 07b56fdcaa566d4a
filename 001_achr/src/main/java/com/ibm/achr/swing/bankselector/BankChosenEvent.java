/*
 * Event carrying the selector that raised it; getSourceSelector returns that source cast to T
 * without checking.
 */
package com.ibm.achr.swing.bankselector;

import java.util.EventObject;

public class BankChosenEvent<T> extends EventObject {

	private static final long serialVersionUID = -5852902629399586994L;

	public BankChosenEvent(T source) {
		super(source);
	}
	
	@SuppressWarnings("unchecked")
	public T getSourceSelector(){
		return (T)source;
	}

}
