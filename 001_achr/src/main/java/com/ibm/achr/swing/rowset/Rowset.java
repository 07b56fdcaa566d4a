/*
 * Holds a table in memory as a list of RowData rows described by a RowMeta, plus a string-keyed
 * property map. The ResultSet constructor copies every row at construction, so later reads never
 * touch the database. The protected constructor lets subclasses supply their own meta and override
 * row access.
 */
package com.ibm.achr.swing.rowset;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * Interface to rowset
 */

public class Rowset {
	private ArrayList<RowData> _rows = new ArrayList<RowData>();
	protected RowMeta _rowMeta = null;
	/**
	 * Taken from the meta at construction; it stays -1 with the protected constructor, so addRow
	 * then warns for any non-empty row.
	 */
	private int _colCnt = -1;// as cache
	
	public static final String PROPERTY_DEFAULT_SORTED_BY = "DefaultSortedBy";

	protected Rowset() {
	}

	public Rowset(RowMeta rowMeta) {
		try {
			_rowMeta = rowMeta;
			_colCnt = rowMeta.getColumnCount();
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	public Rowset(ResultSet rsRowset) {
		this(rsRowset, null);
	}

	/**
	 * Copies JDBC column i into position i - 1 of each row. An exception stops the copy but keeps
	 * the rows already added.
	 */
	public Rowset(ResultSet rsRowset, @SuppressWarnings("rawtypes") HashMap dispNameMap) {
		try {
			_rowMeta = new RowMeta(rsRowset.getMetaData());
			_colCnt = _rowMeta.getColumnCount();
			while (rsRowset.next()) {
				RowData row = new RowData(_colCnt);
				for (int i = 1; i <= _colCnt; i++) {
					row.add(rsRowset.getObject(i));
				}
				this.addRow(row);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	public RowMeta getRowMeta() {
		return _rowMeta;
	}

	/**
	 * A row wider than the column count is still added; only a warning is printed.
	 */
	public void addRow(RowData row) {
		int rowColCnt = row.size();
		if (rowColCnt > _colCnt)
			System.err.println("Warning: Exceed column count:" + rowColCnt + " > " + _colCnt);
		_rows.add(row);
	}

	private RowData getRow(int rowAt) {
		return _rows.get(rowAt);
	}

	public Object getDatumAt(int rowAt, int colAt) {
		return getRow(rowAt).get(colAt);
	}

	public int getTotalRowCount() {
		return _rows.size();
	}

	public void removeAllRows() {
		_rows.clear();
	}

	// For debugging
	public String toString() {
		int rowCnt = getTotalRowCount();
		StringBuffer sb = new StringBuffer();
		sb.append("Rowset\n");
		sb.append("meta\n");
		sb.append(getRowMeta()).append("\n");
		for (int i = 0; i < rowCnt; i++) {
			sb.append("\t").append(i).append(">").append(getRow(i));
		}
		return sb.toString();
	}

	/**
	 * The zero-based row and column replace the stored value in place; out-of-range indexes throw
	 * from the list.
	 */
	public void _setDatumAt(Object newObj, int rowAt, int colAt) {
		getRow(rowAt)._set(colAt, newObj);
	}

	private Map<String, Object> properties = new HashMap<String, Object>();

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}
}
