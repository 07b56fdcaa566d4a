/*
 * Package-private callback that a selector invokes after its bank choice or its item list changes.
 */
package com.ibm.achr.swing.bankselector;

import java.util.EventListener;

interface IBankChosenListner<T> extends EventListener {
	public void bankChosen(BankChosenEvent<T> event);
}
