/*
 * Abstract fixed-width record built from DataColumn fields, kept in insertion order and keyed by
 * name. Subclasses register their columns in setDefinition, which the constructor runs after
 * sizing the byte buffer. To build a record, callers set fields and call generate, which lays each
 * column's bytes into the buffer at its offset. To read one, callers wrap existing bytes and call
 * buildContext, which copies each slice back into its column.
 */
package com.ibm.achr.iofile.base;

import com.ibm.achr.common.primitive.NullTK;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DataRow implements Serializable {

	/**
	 * Insertion order fixes the order in which generate and buildContext walk the columns; a
	 * second column with the same name replaces the first.
	 */
	protected Map<String, DataColumn> _context = new LinkedHashMap<String, DataColumn>(0);// class DataColumn
	protected byte[] _content = null;

	protected DataRow(int length) {
		_content = new byte[length];
		// setDefinition runs inside this constructor, before any subclass field initializers, so a
		// subclass's addColumn calls cannot rely on its own fields.
		setDefinition();
	}

	protected DataRow(byte[] content) {
		this( content.length );
		// The given array becomes the buffer itself; the columns keep their defaults until
		// buildContext copies the bytes into them.
		_content = content;
	}

	// 設定字串欄位值
	public void setField(String fieldName, String value) throws Exception {
		DataColumn dataColumn = findColumn(fieldName);
		dataColumn.setValue(value);
	}

	// 設定字串欄位值，只移除右邊空白
	public void setFieldRTrimOnly(String fieldName, String value) throws Exception {
		DataColumn dataColumn = findColumn(fieldName);
		dataColumn.setValueRTrimOnly(value);
	}

	// 直接設定 byte 陣列
	public void setField(String fieldName, byte[] value) throws Exception {
		DataColumn dataColumn = findColumn( fieldName);
		dataColumn.setValue(value);
	}

	public String getField(String fieldName) throws Exception {
		DataColumn dataColumn = findColumn(fieldName);
		// The bytes are decoded with the platform default charset and returned with their padding.
		return new String( dataColumn.getValue() );
	}

	protected void addColumn(DataColumn column) {
		_context.put( column.getName() , column );
	}

	private DataColumn findColumn(String columnName) throws Exception {
		DataColumn pColumn = null;

		// A name that NullTK.isNull rejects skips the lookup, and any name that is not found ends
		// in the same Exception carrying that name.
		if( false == NullTK.isNull(columnName)) {
			pColumn = _context.get( columnName );
		}

		if( NullTK.isNull(pColumn)) {
			throw new Exception("Can't Find The Column In Context, Name:" + columnName);
		}

		return pColumn;
	}

	// 產生 byte content
	public byte[] generate() throws Exception {
		try {
			byte[] buffer = null;

	        for (String NameKey : _context.keySet()) {

		        DataColumn dColumn = _context.get( NameKey);
	        	buffer = dColumn.getValue();
	        	// Each column must hold at least getLength bytes and fit inside the buffer at its
	        	// offset, or arraycopy throws; where columns overlap, later ones overwrite earlier
	        	// ones.
	        	System.arraycopy(buffer, 0, _content, dColumn.getOffset(), dColumn.getLength());
	        };
		} catch(Exception pEx) {
			throw pEx;
		}

		return _content;
	}

	public void buildContext() throws Exception {
		try {
			byte[] buffer = null;

	        for (String NameKey : _context.keySet()) {

		        DataColumn dColumn = _context.get( NameKey);
	        	buffer = new byte[dColumn.getLength()];
	        	// setValue(byte[]) copies into the column's existing array, so it takes only as
	        	// many bytes as that array holds.
	        	System.arraycopy(_content, dColumn.getOffset(), buffer, 0, buffer.length);
	        	dColumn.setValue(buffer);
	        };

		} catch(Exception pEx) {
			throw pEx;
		}
	}

	public int getRowLength() {
		return _content.length;
	}

	protected abstract void setDefinition();

	public Map getContext() {
		return _context;
	}

	public byte[] getContent() {
		return _content;
	}

	public String toString() {
		return new String(_content);
	}

	public String debugInfo() {
		StringBuffer info = new StringBuffer();

        for (String NameKey : _context.keySet()) {

	        DataColumn dColumn = _context.get( NameKey);
			info.append( dColumn.getName() );

			info.append(" [").append( dColumn.getOffset() ).append(",");
			info.append( dColumn.getLength() ).append("]: ");

			info.append( new String( dColumn.getValue() ) );
        };

		return info.toString();
	}
}
