package com.ibm.achr.swing.maintaintool;

import javax.swing.table.DefaultTableModel;

/**
 * The table model of the maintenance screens: rows of data under column names, changed through addRow and removeRow.
 */
public class MaintainTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public MaintainTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}
}
