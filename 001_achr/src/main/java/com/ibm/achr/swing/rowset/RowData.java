/*
 * Holds one row's values in insertion order, and accepts no more values than the capacity given at
 * construction.
 */
package com.ibm.achr.swing.rowset;

import java.sql.Time;
import java.util.ArrayList;

/*
 * Object collection for a row
 */
public class RowData {
	private int _maxColCnt = 10;
	private ArrayList _row = null;

	public RowData(int maxColCnt) {
		_maxColCnt = maxColCnt;
		_row = new ArrayList(_maxColCnt);
	}

	/**
	 * Once the size reaches the cap, the value is dropped and false is returned; with a cap of 3,
	 * the fourth add returns false.
	 */
	public boolean add(Object col) {
		if (_row.size() >= _maxColCnt)
			return false;

		if (col instanceof Time) {
			_row.add(col);
		} else {
			_row.add(col);
		}

		return true;
	}

	public Object get(int colAt) {
		return _row.get(colAt);
	}

	public int size() {
		return _row.size();
	}

	/**
	 * Every value is followed by a comma, so a two-value row prints as {a,b,} and a line break.
	 */
	public String toString() {
		int colCnt = _row.size();

		StringBuffer sb = new StringBuffer();
		sb.append("{");
		for (int i = 0; i < colCnt; i++) {
			sb.append(get(i)).append(",");
		}
		sb.append("}\n");
		return sb.toString();

	}

	Object _set(int colAt, Object newObj) {
		return _row.set(colAt, newObj);
	}
}
