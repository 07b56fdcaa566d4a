package com.ibm.achr.iofile.base;

import javax.swing.table.DefaultTableModel;

/**
 * The file list: a check box in column 0, the other columns read only.
 */
public class FileTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public FileTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	public Class<?> getColumnClass(int column) {
		return column == 0 ? Boolean.class : super.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return column == 0;
	}
}
