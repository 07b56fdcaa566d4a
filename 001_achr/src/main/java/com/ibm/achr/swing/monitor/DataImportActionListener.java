/*
 * Callback that reports progress as a current count against a total.
 */
package com.ibm.achr.swing.monitor;

public interface DataImportActionListener {

	public abstract void processAction(long currentValue, long total);

}
