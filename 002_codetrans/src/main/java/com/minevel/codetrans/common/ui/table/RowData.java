/*
 * Abstract table row whose cells are read and written by column index.
 */
package com.minevel.codetrans.common.ui.table;

public abstract class RowData {
	public abstract void setData(String newData, int columnIndex);
	public abstract Object getRowDataAt(int columnIndex);
}
