/*
 * Activation callbacks for a panel; BasePanel implements both as empty methods.
 */
package com.ibm.achr.swing.widgets;

public interface IFunctionActive {

	public void functionActivated();

	public void functionDeactivated();
}
