package com.ibm.achr.report.common;

import com.ibm.achr.swing.maintaintool.ReadonlyMaintainTableModel;

/**
 * The read-only list of reports that a print screen offers: report code, name and type.
 */
public class ReportTableModel extends ReadonlyMaintainTableModel {

	private static final long serialVersionUID = 1L;

	public ReportTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}
}
