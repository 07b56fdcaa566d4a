/*
 * Maps the CSUBMIT table: twenty-three column-name constants, the table name, a six-column
 * composite primary key and a factory for new CSUBMIT beans.
 */
package com.minevel.codetrans.db.data;

import com.ibm.achr.database.core.AbstractDataBean;

public class CSUBMIT extends AbstractDataBean {

	public final static String P_TDATE = "P_TDATE";
	public final static String P_TYPE = "P_TYPE";
	public final static String P_TXTYPE = "P_TXTYPE";
	public final static String P_TXID = "P_TXID";
	public final static String P_SEQ = "P_SEQ";
	public final static String P_PBANK = "P_PBANK";
	public final static String P_PCLNO = "P_PCLNO";
	public final static String P_RBANK = "P_RBANK";
	public final static String P_RCLNO = "P_RCLNO";
	public final static String P_AMT = "P_AMT";
	public final static String P_SCHD = "P_SCHD";
	public final static String P_CID = "P_CID";
	public final static String P_PID = "P_PID";
	public final static String P_SID = "P_SID";
	public final static String P_BATNO = "P_BATNO";
	public final static String P_SORG = "P_SORG";
	public final static String P_NOTE = "P_NOTE";
	public final static String P_USERNOTE = "P_USERNOTE";
	/**
	 * MARK and REPLY_DATE are the only two columns here without the P_ prefix, so their names are
	 * used bare.
	 */
	public final static String MARK = "MARK";
	public final static String P_RCODE = "P_RCODE";
	public final static String P_FILLER = "P_FILLER";
	public final static String P_MEMO = "P_MEMO";
	public final static String REPLY_DATE = "REPLY_DATE";

	/**
	 * Rows are matched on these six columns taken together, in this order; P_BATNO, P_TXID and
	 * P_TXTYPE lie outside the key.
	 */
	private String[] _PrimaryKeys = { P_TDATE, P_TYPE, P_SEQ, P_PBANK, P_CID,
			P_SCHD };

	public String getTableName() {
		return "CSUBMIT";
	}

	/**
	 * Hands back the same array instance each time, so changing it alters the key list for this
	 * bean.
	 */
	public String[] getPrimaryKeys() {
		return _PrimaryKeys;
	}

	public AbstractDataBean newInstance() {
		return new CSUBMIT();
	}

}
