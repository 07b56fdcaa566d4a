/*
 * Shows a single-selection JTable without a scroll pane. It adds the table header above the table
 * in a BorderLayout itself, because a JTable places its own header only when it sits inside a
 * scroll pane. The table is created lazily on first request and reused afterwards.
 */
package com.ibm.achr.swing.jpanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class JPanelJtable extends JPanel {

	private static final long serialVersionUID = 2299732230689929614L;

	private JTable jTable = null;

	public JPanelJtable() {
		super();
		initialize();
	}

	public JTable getJTable() {
		if (jTable == null) {
			jTable = new JTable();
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTable.setRowHeight(25);
			jTable.setIntercellSpacing(new Dimension(10, 0));
			jTable.getTableHeader().setReorderingAllowed(false);
			jTable.getTableHeader().setResizingAllowed(false);
		}
		return jTable;
	}

	public void setModel(TableModel value) {
		getJTable().setModel(value);
	}

	public String getSelectedRow() {
		// Reads column 0 of the selected row as a String. A row must be selected and that cell
		// must hold a String.
		return (String) jTable.getValueAt(jTable.getSelectedRow(), 0);
	}

	private void initialize() {
		this.setLayout(new BorderLayout());
		this.add(getJTable().getTableHeader(), BorderLayout.NORTH);
		this.add(getJTable(), BorderLayout.CENTER);
	}

}
