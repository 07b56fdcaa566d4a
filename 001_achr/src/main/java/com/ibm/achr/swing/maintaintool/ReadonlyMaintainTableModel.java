package com.ibm.achr.swing.maintaintool;

/**
 * A MaintainTableModel whose cells can't be edited; rows still change through addRow and removeRow.
 */
public class ReadonlyMaintainTableModel extends MaintainTableModel {

	private static final long serialVersionUID = 1L;

	public ReadonlyMaintainTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
