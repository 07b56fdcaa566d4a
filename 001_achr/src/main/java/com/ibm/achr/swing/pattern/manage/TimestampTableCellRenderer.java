/*
 * Table cell renderer that shows each cell value as its toString text, and shows null values as
 * blank text.
 */
package com.ibm.achr.swing.pattern.manage;

import javax.swing.table.DefaultTableCellRenderer;

public class TimestampTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 5607323304503036237L;

	@Override
	protected void setValue(Object value) {
		if (value == null) {
			setText("");
		} else {
			setText(value.toString());
		}
	}

}
