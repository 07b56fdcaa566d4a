package com.ibm.achr.report.common;

import javax.swing.table.DefaultTableModel;

/**
 * The read-only list of reports that a print screen offers: report code, name and type.
 */
public class ReportTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public ReportTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
