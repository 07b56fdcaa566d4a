/*
 * Swing table model that keeps RowData rows in a Vector and takes its column array from the
 * constructor. Rows are added, replaced, read or removed by index. Cell reads go to the row's
 * getRowDataAt and edits go to its setData. Only one column, chosen at construction, is editable.
 */
package com.minevel.codetrans.common.ui.table;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TableModel extends AbstractTableModel{
	private int index=0;
	private Object[] cols = null;
	private Vector m_vector = new Vector();

	public TableModel(){
	}

	public TableModel(Object[] col,int index){
		this.cols = col;
		this.index = index;
	}

	public TableModel(Object[] col){
		this.cols = col;
	}

	public Object getValueAt(int row, int column) {
		Object output = null;
		// Rows outside the range read as an empty string instead of throwing. The column index is
		// passed to RowData unchecked.
		if ((row < getRowCount()) && (row >= 0))
			output = ((RowData)m_vector.elementAt(row)).getRowDataAt(column);
		else
			output = "";
		return output;
	}
	public int getRowCount() {
		return m_vector.size();
	}
	public int getColumnCount() {
		// The no-arg constructor leaves cols null, so a column array must be supplied before this
		// is called.
		return cols.length;
	}
	public void addElement(RowData aData) {
		m_vector.addElement(aData);
	}
	public void removeAllElements() {
		m_vector.removeAllElements();
	}
	public ColumnData getColumnDataAt(int index) {
		return (ColumnData)cols[index];
	}
	/**
	 * Row -1 is never editable; otherwise only the column given to the constructor is, 0 by
	 * default. For example, TableModel(cols, 2) makes just column 2 editable.
	 */
	public boolean isCellEditable(int nRow, int nCol) {
		if( -1 == nRow){
			return false;
		}else if (nCol == index) {
			return true;
		}else
			return false;
   }

	public void removeRow(int nRow){
		m_vector.remove(nRow);
	}
	public void SetElement(RowData rd,int nRow){
		m_vector.setElementAt(rd,nRow);
	}
	public RowData getRow(int nRow){
		return (RowData)m_vector.elementAt(nRow);
	}
	/**
	 * value must be non-null because toString is called on it; the row receives its string form.
	 */
	public void setValueAt(Object value, int nRow, int nCol)
	{
		((RowData)m_vector.elementAt(nRow)).setData(value.toString(),nCol);

	}
}
