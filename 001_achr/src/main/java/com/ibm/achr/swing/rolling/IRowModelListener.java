/*
 * Callback for row-navigation events; RowNavigator both fires and implements it.
 */
package com.ibm.achr.swing.rolling;

import java.util.EventListener;

public interface IRowModelListener extends EventListener {

	public void rowChanged(RowModelEvent e);

}
