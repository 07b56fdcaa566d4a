package com.ibm.achr.swing.widgets.tree;

import javax.swing.tree.TreeModel;

/**
 * 
 * TreeTableModel is the model used by a TreeTable.
 */

public interface TreeTableModel extends TreeModel {

	/**
	 * Returns the number of columns
	 */
	public int getColumnCount();

	/**
	 * Returns the name for a particular column.
	 */
	public String getColumnName(int column);

	/**
	 * Returns the type for a particular column.
	 */
	public Class getColumnClass(int column);

	/**
	 * Returns the value for the specific node and column
	 */
	public Object getValueAt(Object node, int column);

	/**
	 * Indicates whether the the value for nodd in column is editable.
	 */
	public boolean isCellEditable(Object node, int column);

	/**
	 * Sets the value for node at column
	 */
	public void setValueAt(Object aValue, Object node, int column);

}
