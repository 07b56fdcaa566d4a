/*
 * Maps the TEMPC table: fifteen column-name constants, the table name, P_NEW as the only
 * primary-key column, and a factory for new TEMPC beans.
 */
package com.minevel.codetrans.db.data;

import com.ibm.achr.database.core.AbstractDataBean;

public class TEMPC extends AbstractDataBean {

	public final static String P_NEW = "P_NEW";
	public final static String P_TXID = "P_TXID";
	public final static String P_SEQ = "P_SEQ";
	public final static String P_PBANK = "P_PBANK";
	public final static String P_PCLNO = "P_PCLNO";
	public final static String P_RBANK = "P_RBANK";
	public final static String P_RCLNO = "P_RCLNO";
	public final static String P_AMT = "P_AMT";
	public final static String P_CID = "P_CID";
	public final static String P_PID = "P_PID";
	public final static String P_SID = "P_SID";
	public final static String P_NOTE = "P_NOTE";
	public final static String P_USERNOTE = "P_USERNOTE";
	public final static String MARK = "MARK";
	public final static String SOURCE = "SOURCE";

	/**
	 * Only P_NEW forms the key, so unlike CSUBMIT, the P_SEQ, P_PBANK and P_CID columns here are
	 * not part of it.
	 */
	private String[] _PrimaryKeys = { P_NEW };

	public String getTableName() {
		return "TEMPC";
	}

	public String[] getPrimaryKeys() {
		return _PrimaryKeys;
	}

	public AbstractDataBean newInstance() {
		return new TEMPC();
	}

}
