/*
 * Pairs a RowMeta built from JDBC result metadata with a nullability value for each column. It
 * maps JDBC's nullable constants to NullableType, column by column, with JDBC column i + 1 stored
 * at index i.
 */
package com.ibm.achr.swing.rowset;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

//TODO This can extend to RowMeta and add _isColNullable
//Use PropertyChangeLister and XXXEvent to inform table model or others.

public class RowMetaInfo {
	public enum NullableType{
		ColumnNoNulls,
		ColumnNullable,
		ColumnNullableUnknown
	}
	
	private RowMeta _rowMeta = null;
	
	private NullableType[] _isColNullable = null;

	public RowMetaInfo(ResultSetMetaData metaData) {
		_rowMeta = new RowMeta(metaData);
		try {
			_isColNullable = new NullableType[metaData.getColumnCount()];
			
			for (int i = 0; i < metaData.getColumnCount(); i++) {
				int isNull = metaData.isNullable(i+1);
				switch(isNull){
				case ResultSetMetaData.columnNoNulls:
					_isColNullable[i] = NullableType.ColumnNoNulls;
					break;
				case ResultSetMetaData.columnNullable:
					_isColNullable[i]= NullableType.ColumnNullable;
					break;
				// Any other code, including columnNullableUnknown, maps to the unknown value.
				default:
					_isColNullable[i] = NullableType.ColumnNullableUnknown;
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
			// Entries not reached before the failure are set to unknown, so an allocated array
			// holds no nulls; if getColumnCount itself failed, the array stays null.
			if (_isColNullable != null) {
				for (int i = 0; i < _isColNullable.length; i++) {
					if (_isColNullable[i] == null) {
						_isColNullable[i] = NullableType.ColumnNullableUnknown;
					}
				}
			}
		}
	}

	public RowMeta getRowMeta() {
		return _rowMeta;
	}

	/**
	 * The index is zero-based, as in RowMeta.
	 */
	public NullableType isColumnNullable(int i) {
		return _isColNullable[i];
	}

}
