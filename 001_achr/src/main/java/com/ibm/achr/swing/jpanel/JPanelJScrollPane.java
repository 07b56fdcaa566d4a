/*
 * Wraps a single-selection JTable in a scroll pane that fills the panel's BorderLayout center. The
 * border comes from SwingUtils by default or from the caller. Both the table and the scroll pane
 * are created on first request and reused afterwards. Building the scroll pane also builds the
 * table, so the table exists once construction ends.
 */
package com.ibm.achr.swing.jpanel;

import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.TableModel;

public class JPanelJScrollPane extends JPanel {

	private static final long serialVersionUID = 3795841661496171881L;

	private JScrollPane jScrollPane = null;

	private JTable jTable = null;

	public JPanelJScrollPane() {
		super();
		initialize();
	}

	public JPanelJScrollPane(Border border) {
		super();
		this.setLayout(new BorderLayout());
		this.setBorder(border);
		this.add(getJScrollPane(), BorderLayout.CENTER);
	}

	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setBorder(SwingUtils.createJTableBorder());
		this.add(getJScrollPane(), BorderLayout.CENTER);
	}

	public String getSelectedRow() {
		// Reads column 0 of the selected row and casts it to String, so a row must be selected and
		// that cell must hold a String.
		return (String) jTable.getValueAt(jTable.getSelectedRow(), 0);
	}

	public void setModel(TableModel value) {
		getJTable().setModel(value);
	}

	public JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

	public JTable getJTable() {
		// Rows are 25 pixels high with 10 pixels of horizontal spacing between cells, and users
		// cannot reorder or resize columns.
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

}
