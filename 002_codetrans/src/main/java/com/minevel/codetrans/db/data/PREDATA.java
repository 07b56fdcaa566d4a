/*
 * Maps the PREDATA table: twenty column-name constants, the table name, a six-column composite
 * primary key and a factory for new PREDATA beans.
 */
package com.minevel.codetrans.db.data;

import com.ibm.achr.database.core.AbstractDataBean;

public class PREDATA extends AbstractDataBean {

	public final static String BATNO = "BATNO";
	public final static String SEQ = "SEQ";
	public final static String TIX = "TIX";
	public final static String CID = "CID";
	public final static String RBANK = "RBANK";
	public final static String RCLNO = "RCLNO";
	public final static String RID = "RID";
	public final static String USERNO = "USERNO";
	public final static String ADMARK = "ADMARK";
	public final static String DATE = "DATE";
	public final static String PBANK = "PBANK";
	public final static String NOTE = "NOTE";
	public final static String TYPE = "TYPE";
	public final static String RCODE = "RCODE";
	public final static String RDATE = "RDATE";
	/**
	 * The value is _LIMITAMT rather than the constant's own name, so code naming this column must
	 * use the value, not the identifier.
	 */
	public final static String _LIMIT_AMT = "_LIMITAMT";
	public final static String FILLER = "FILLER";
	public final static String TDATE = "TDATE";
	public final static String SORG = "SORG";
	public final static String MARK = "MARK";

	/**
	 * Rows are matched on these six columns together; DATE and TDATE are separate columns and only
	 * DATE is in the key.
	 */
	private String[] _PrimaryKeys = { BATNO, SEQ, CID, DATE, PBANK, TYPE };

	public String getTableName() {
		return "PREDATA";
	}

	public String[] getPrimaryKeys() {
		return _PrimaryKeys;
	}

	public AbstractDataBean newInstance() {
		return new PREDATA();
	}

}
