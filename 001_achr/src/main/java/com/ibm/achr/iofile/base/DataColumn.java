/*
 * Holds one fixed-width field of a byte record: its name, type code, offset, width, implied
 * decimal places and current bytes. Values are set either as raw bytes or as strings. String input
 * is formatted by type: "X" text is padded on the right with blanks, "9" numbers are padded on the
 * left with zeros, and any other type is written as a sign followed by zero-padded digits. DataRow
 * copies these bytes in and out of a record by offset and length.
 */
package com.ibm.achr.iofile.base;

import java.io.Serializable;
import java.math.BigDecimal;

public class DataColumn implements Serializable {

	public static final String PADDING_BLANK	= " ";
	public static final String PADDING_ZERO		= "0";
	public static final String PADDING_BOF = "BOF";
	public static final String PADDING_EOF = "EOF";

	// 資料型態
	public static final String TYPE_CHAR   = "X";
	public static final String TYPE_NUMBER = "9";
	public static final String TYPE_SIGNED = "S";

	// 欄位名稱
	private String _name = null;

	// 資料型態
	private String _type = null;

	// 開始位置
	private int _offset = 0;

	// 資料長度
	private int _length = 0;

	// 第幾位小數點
	private int _decimal = 0;

	// 預設值
	private String _default = null;

	// 資料值
	private byte[] _value = null;

	/* 建立新的資料欄位
	 * name - 欄位名稱
	 * type - 資料型態
	 * offset - 起始位置
	 * length - 資料長度
	 * decimal - 第幾位小數點
	 * defaultValue - 預設值
	 */
	public DataColumn(
		String name,
		String type,
		int offset,
		int length,
		int decimal,
		String defaultValue) {

		_name = name;
		_type = type;
		_offset = offset;
		_length = length;
		_decimal = decimal;
		_default = defaultValue;

		// The buffer sized to length is replaced by setValue below, since the string setters
		// assign a new array; _type must be non-null here because the fill choice calls
		// _type.equals.
		_value = new byte[length];

		// 沒有預設值 - 填滿特定字元
		if ( _default == null )
			setValue( ( _type.equals(TYPE_CHAR) ? PADDING_BLANK : PADDING_ZERO) );
		// 有預設值 - 填入預設值
		else
			setValue(_default);
	}

	public DataColumn(
		String name,
		String type,
		int offset,
		int length,
		String defaultValue) {

		// Shorthand with zero decimal places, so numeric strings are written with no point shift.
		this(name, type, offset, length, 0, defaultValue);
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public int getOffset() {
		return _offset;
	}

	public void setOffset(int offset) {
		_offset = offset;
	}

	public int getLength() {
		return _length;
	}

	public void setLength(int length) {
		_length = length;
	}

	public int getDecimal() {
		return _decimal;
	}

	public void setDecimal(int decimal) {
		_decimal = decimal;
	}

	public String getDefault() {
		return _default;
	}

	public void setDefault(String defaultValue) {
		_default = defaultValue;
	}

	public byte[] getValue() {
		return _value;
	}

	// 直接設定 byte 陣列進去
	public void setValue(byte[] bytes) {
		// Copies into the existing buffer and never reallocates it, so shorter input leaves the
		// old trailing bytes in place and longer input is cut at the buffer length.
		int i = (bytes.length > _value.length) ? _value.length : bytes.length;
		System.arraycopy(bytes, 0, _value, 0, i);
	}

	// 以字串方式設定資料值
	public void setValue(String value) {
		// 字元
		if ( _type.equalsIgnoreCase(TYPE_CHAR) ) {
			// Text is padded to length with blanks but never cut, so a longer string yields a
			// longer array; DataRow.generate still copies only getLength bytes of it.
			_value = formatString(value).getBytes();
		}

		// 數字
		else if ( _type.equalsIgnoreCase(TYPE_NUMBER) ) {
			// 需要移動小數點
			if ( _decimal > 0 )
				value = String.valueOf( new BigDecimal( value ).movePointRight(_decimal).longValue() );

			// With decimal 2 and length 6, "12.345" is shifted to 1234.5, longValue truncates it
			// to 1234, and zero padding gives "001234".
			_value = formatNumber(value).getBytes();
		}

		// 有號(帶符號+ -)
		else {
			// 需要移動小數點
			if ( _decimal > 0 )
				value = String.valueOf( new BigDecimal( value ).movePointRight(_decimal).longValue() );

			// Any type code other than X or 9, compared ignoring case, is formatted as signed.
			_value = formatSigned(value).getBytes();
		}
	}

	// 以字串方式設定資料值，字元型態只移除右邊空白
	public void setValueRTrimOnly(String value) {
		// 字元
		if ( _type.equalsIgnoreCase(TYPE_CHAR) ) {
			_value = formatStringRTrimOnly(value).getBytes();
		}

		// 數字
		else if ( _type.equalsIgnoreCase(TYPE_NUMBER) ) {
			// 需要移動小數點
			if ( _decimal > 0 )
				value = String.valueOf( new BigDecimal( value ).movePointRight(_decimal).longValue() );

			_value = formatNumber(value).getBytes();
		}

		// 有號(帶符號+ -)
		else {
			// 需要移動小數點
			if ( _decimal > 0 )
				value = String.valueOf( new BigDecimal( value ).movePointRight(_decimal).longValue() );

			_value = formatSigned(value).getBytes();
		}
	}

	// 字元補足對應長度
	private String formatString(String value) {
		StringBuffer sb = new StringBuffer( value );
		int x = _length - value.length();

		for (int k=0; k<x; k++)
			sb.append( PADDING_BLANK );

		return sb.toString();
	}

	// 字元補足對應長度 處理 並移除空白只能在右邊
	private String formatStringRTrimOnly(String value) {
		String  newValue = value.trim();

		// Restoring the text before the first trimmed character keeps leading blanks and drops
		// only trailing ones, so "  ab  " becomes "  ab"; an all-blank value stays unchanged
		// because indexOf of "" is 0.
		if ( value.indexOf(newValue) > 0 )
			value = value.substring(0, value.indexOf(newValue) ) + newValue;

		StringBuffer sb = new StringBuffer( value );
		int x = _length - value.length();

		for (int k=0; k<x; k++)
			sb.append( PADDING_BLANK );

		return sb.toString();
	}

	// 數字補足對應長度 (左補零)
	private String formatNumber(String value) {
		StringBuffer sb = new StringBuffer();
		// A value already at or over length gets no zeros, because x is zero or negative and the
		// loop does not run.
		int x = _length - value.length();

		for (int k=0; k<x; k++)
			sb.append( PADDING_ZERO );

		sb.append( value );
		return sb.toString();
	}

	// 有號數字補足對應長度
	private String formatSigned(String value) {
		// The input passes through BigDecimal and longValue, so any fractional digits are dropped.
		long newValue = new BigDecimal(value).longValue();
		String sign = (newValue > 0) ? "+" : "-";

		// 取得絕對值字串
		value = String.valueOf( Math.abs(newValue) );
		StringBuffer sb = new StringBuffer(sign);

		// 開頭符號不算長度
		int x = _length - value.length() - 1;

		// With length 6, "-42" gives sign "-", digits "42" and x = 6 - 2 - 1 = 3 zeros, so the
		// result is "-00042".
		for (int k=0; k<x; k++)
			sb.append( PADDING_ZERO );

		sb.append( value );
		return sb.toString();
	}

}
