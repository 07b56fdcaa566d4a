/*
 * Presents a TreeTableModel as a JTable model in which each table row is a currently visible row
 * of the given JTree. Column count, names and classes come from the tree-table model, while row
 * count and the mapping from row to node come from the tree, and each cell read or write is passed
 * to the tree-table model with the node found for that row.
 */
package com.ibm.achr.swing.widgets.tree;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Exposes a TreeTableModel as a table model, one row per visible tree row.
 */
public class TreeTableModelAdapter extends AbstractTableModel {

	private static final long serialVersionUID = -2414232265854478095L;

	private JTree m_tree;

	private TreeTableModel m_treeTableModel;

	public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
		m_tree = tree;
		m_treeTableModel = treeTableModel;

		// Expanding or collapsing a node shifts the index of every visible row below it, so the
		// whole table is reported as changed.
		m_tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent event) {
				fireTableDataChanged();
			}

			public void treeCollapsed(TreeExpansionEvent event) {
				fireTableDataChanged();
			}
		});
	}

	// //////////////////////////////////////////////
	//
	// Wrappers, implementing TableModel interface
	//
	// //////////////////////////////////////////////

	public int getColumnCount() {
		return m_treeTableModel.getColumnCount();
	}

	public String getColumnName(int column) {
		return m_treeTableModel.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return m_treeTableModel.getColumnClass(column);
	}

	/**
	 * Only visible rows count, so the children of a collapsed node are not table rows until it is
	 * expanded.
	 */
	public int getRowCount() {
		return m_tree.getRowCount();
	}

	protected Object nodeForRow(int row) {
		// getPathForRow returns null for a row outside the tree's visible range, which makes this
		// line throw NullPointerException, so callers must pass rows below getRowCount.
		TreePath treePath = m_tree.getPathForRow(row);
		return treePath.getLastPathComponent();
	}

	public Object getValueAt(int row, int column) {
		return m_treeTableModel.getValueAt(nodeForRow(row), column);
	}

	public boolean isCellEditable(int row, int column) {
		return m_treeTableModel.isCellEditable(nodeForRow(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		m_treeTableModel.setValueAt(value, nodeForRow(row), column);
	}

}
