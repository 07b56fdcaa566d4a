/*
 * Adapts a Rowset to Swing's JTable, taking column details from its RowMeta and cell values from
 * the rowset itself. resetData swaps in a new rowset, caches its row count and signals that both
 * the structure and the data changed. Invisible column names are only recorded in a set for
 * callers to query.
 */
package com.ibm.achr.swing.rowset;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/*
 * TableModel
 */

/**
 * じゃあ、resetDataしたらテーブルモデルの定義を含めて最新にする
 */

public class RowsetTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -1583615492733512932L;
	private Rowset _rowset = null;
	private RowMeta _rowMeta = null;
	/**
	 * Cached by resetData, so rows added to the rowset afterwards stay hidden until resetData is
	 * called again.
	 */
	private int _numberOfRows;
	private Set<String> invisibleColumns = new HashSet<String>();

	public RowsetTableModel(Rowset rowset) {
		resetData(rowset);
	}

	public void resetData(Rowset rowset){
		_rowset = rowset;
		_rowMeta = _rowset.getRowMeta();

		// Will be faster instead of call again and again
		_numberOfRows = _rowset.getTotalRowCount();
		
		// The structure event makes a JTable rebuild its columns from the new meta, which may
		// differ in count, names or classes.
		fireTableStructureChanged();
		fireTableDataChanged();

	}

	public Class<?> getColumnClass(int colAt)
	throws IllegalStateException {
		return _rowMeta.getColumnClass(colAt);

	}

	public int getColumnCount() throws IllegalStateException {
		return _rowMeta.getColumnCount();
	}

	public String getColumnName(int colAt) throws IllegalStateException {
		return _rowMeta.getColumnName(colAt);
	}

	public int getRowCount() throws IllegalStateException {
		return _numberOfRows;
	}

	/**
	 * Any exception from the rowset is printed and shown as an empty string instead of reaching
	 * the table.
	 */
	public Object getValueAt(int rowAt, int colAt)
	throws IllegalStateException {
		try {
			return _rowset.getDatumAt(rowAt, colAt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void showDispName(boolean isShow) {
		_rowMeta.showDispName(isShow);

	}

	public void setDispNameMap(Map<String, String> map) {
		_rowMeta.setDispNameMap(map);
	}

	protected void _setValueAt(Object value, int rowAt, int colAt) {

		_rowset._setDatumAt(value, rowAt, colAt);
	}

	protected Rowset getRowset() {
		return _rowset;
	}

	/**
	 * Only records the name; the model still reports and serves the column.
	 */
	public void setColumnInvisible(String columnName) {
		invisibleColumns.add(columnName);
	}

	public boolean isColumnInvisible(String columnName) {
		return invisibleColumns.contains(columnName);
	}

	/**
	 * The inherited AbstractTableModel.isCellEditable returns false, so edits are ignored unless a
	 * subclass overrides it.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (!isCellEditable(rowIndex, columnIndex))
			return;
		_rowset._setDatumAt(aValue, rowIndex, columnIndex);
		
		fireTableDataChanged();
	}
}
