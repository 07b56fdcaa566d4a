/*
 * Callback that receives the toolbar events fired by MgmtControlPanel's actions.
 */
package com.ibm.achr.swing.rolling;

public interface IMgmtModelListener {

	void actionFired(MgmtModelEvent evt);
}
