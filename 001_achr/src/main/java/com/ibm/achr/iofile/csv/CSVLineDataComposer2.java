/*
 * Applies the same CSV formatting as CSVLineDataComposer to an in-memory Rowset, walking rows by
 * index instead of a database cursor. setDataSource builds the per-column quote flags from the row
 * metadata. next() advances the row index that getCSVData reads.
 */
package com.ibm.achr.iofile.csv;

import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class CSVLineDataComposer2 {

	private Rowset _rowset = null;
	private boolean[] _isNeedQuote = null;
	private int _colCnt = 0;
	private StringBuffer _sbData = new StringBuffer();
	/**
	 * Starts before the first row, so the first next() moves to row 0; with 2 rows next() returns
	 * true, true, then false.
	 */
	private int _idxRow = -1;

	public CSVLineDataComposer2() {
	}

	public void setDataSource(Rowset rowset) {
		_rowset = rowset;
		// 設定Meta Datas
		initMetaInfo();
	}

	/**
	 * 初始化
	 */
	private void initMetaInfo() {
		RowMeta rsmd = _rowset.getRowMeta();
		int colCount = rsmd.getColumnCount();
		_colCnt = colCount;
		_isNeedQuote = new boolean[colCount];
		for (int i = 1; i <= colCount; i++) {
			// RowMeta columns are 0-based, hence i - 1 in a loop counting from 1.
			String classCol = rsmd.getColumnClass(i - 1).getCanonicalName();
			if (String.class.getCanonicalName().equals(classCol)) {
				_isNeedQuote[i - 1] = true;
			} else if (Timestamp.class.getCanonicalName().equals(classCol)) {
				_isNeedQuote[i - 1] = true;
			} else if (Time.class.getCanonicalName().equals(classCol)) {
				_isNeedQuote[i - 1] = true;
			} else if (Date.class.getCanonicalName().equals(classCol)) {
				_isNeedQuote[i - 1] = true;
			} else {
				_isNeedQuote[i - 1] = false;
			}
		}
	}

	/**
	 * 游標移向下一筆記錄。
	 * 
	 * @return 達到最後一筆則傳回false，否則為true
	 */
	public boolean next() {
		_idxRow++;
		if (_idxRow >= _rowset.getTotalRowCount()) {
			return false;
		}
		return true;
	}

	/**
	 * 取得CSV格式的資料串。
	 * 
	 * @param withNewline
	 *            加入換行符號
	 * @return CSV格式的資料串。
	 */
	public String getCSVData(boolean withNewline) {
		_sbData.delete(0, _sbData.length());
		for (int i = 0; i < _colCnt; i++) {
			if (i != 0) {
				_sbData.append(',');
			}
			// Requires a preceding next() that returned true, so _idxRow names an existing row.
			Object value = _rowset.getDatumAt(_idxRow, i);
			if (value != null) {
				if (_isNeedQuote[i]) {
					_sbData.append("\"").append(value.toString().replaceAll("\"", "\"\"")).append("\"");
				} else {
					_sbData.append(value.toString());
				}
			}
		}
		if (withNewline) {
			_sbData.append("\r\n");
		}
		return _sbData.toString();
	}

	/**
	 * 取得CSV格式的資料串(不包括換行符號)。
	 * 
	 * @return CSV格式的資料串。
	 */
	public String getCSVData() {
		return getCSVData(false);
	}

}
