/*
 * Maps the CBATCH table, whose nine columns all carry a P_ prefix; it supplies the table name,
 * P_BATNO as the single key column, and a factory for new CBATCH beans.
 */
package com.minevel.codetrans.db.data;

import com.ibm.achr.database.core.AbstractDataBean;

public class CBATCH extends AbstractDataBean {

	public final static String P_BATNO = "P_BATNO";
	public final static String P_TDATE = "P_TDATE";
	public final static String P_SORG = "P_SORG";
	public final static String P_TXID = "P_TXID";
	public final static String P_PBANK = "P_PBANK";
	public final static String P_PCLNO = "P_PCLNO";
	public final static String P_CID = "P_CID";
	public final static String P_SID = "P_SID";
	public final static String P_CDATA = "P_CDATA";

	private String[] _PrimaryKeys = { P_BATNO };

	public String getTableName() {
		return "CBATCH";
	}

	public String[] getPrimaryKeys() {
		return _PrimaryKeys;
	}

	/**
	 * Returns a newly constructed CBATCH on each call.
	 */
	public AbstractDataBean newInstance() {
		return new CBATCH();
	}

}
