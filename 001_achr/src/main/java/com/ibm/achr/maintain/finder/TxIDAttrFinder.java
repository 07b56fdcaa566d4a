/*
 * Reads one transaction-ID attribute row by its key and copies its columns into a TxIDAttr, or
 * returns null when no row matches. The sub-AP code picks the table: the DDAF code reads
 * DDAF_ACH_TXID, any other code reads ACH_TXID, and only the latter fills the amount upper limit.
 */
package com.ibm.achr.maintain.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.math.BigDecimal;
import java.sql.ResultSet;

/**
 * 查詢交易代號屬性。
 * 
 */
public class TxIDAttrFinder
{
	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	private SubAPBase _subAP = null;

	public TxIDAttrFinder(SubAPBase subAP)
	{
		_subAP = subAP;
	}

	/**
	 * 依交易代號主鍵查詢
	 * @param txID 交易代號
	 */
	public TxIDAttr findByID(String txID) throws Exception
	{
		boolean isDDAF = SubAPBase.ApCode.DDAF.getAPSubCode().equals(_subAP.getShortAPCode());

		String tableName = (isDDAF) ? "DDAF_ACH_TXID" : "ACH_TXID";

		DBTransaction txn = null;
		ResultSet rs = null;

		// 單引號需重複以避免跳出 SQL 字串常值
		String safeTxID = (txID == null) ? null : txID.replace("'", "''");

		StringBuffer sql = new StringBuffer();
		// Quotes in the key are doubled first, so O'K becomes 'O''K' in the literal; a null key is
		// appended as the text null.
		sql.append("select * from ").append(tableName).append(" where TXID = '").append(safeTxID).append("'");

		try
		{
			txn = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = txn.executeQuery(sql.toString());

			// Only the first row is read; with no match the method returns null, and the finally
			// block still closes both resources.
			if (!rs.next())
				return null;

			TxIDAttr rtn = new TxIDAttr();

			rtn.txID = rs.getString("TXID");
			rtn.txType = rs.getString("TXTYPE");
			rtn.txIDName = rs.getString("TXID_NAME");
			rtn.txIDDesc = rs.getString("TXID_DESC");
			if (false == isDDAF)
				rtn.amtULimit = rs.getBigDecimal("AMT_U_LIMIT");
			rtn.allowN = rs.getString("ALLOW_N");
			rtn.allowR = rs.getString("ALLOW_R");

			return rtn;
		}
		finally
		{
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(txn);
		}
	}

	/**
	 * <b>Data Transfer Object (DTO)</b><br><br>
	 * ACH_TXID 或 DDAF_ACH_TXID Table 的資料屬性。
	 * 
	 * <br><br>包含欄位值："TXID", "TXTYPE", "TXID_NAME", "TXID_DESC", "AMT_U_LIMIT", "ALLOW_N", "ALLOW_R"。
	 * 
	 */
	public class TxIDAttr
	{
		public String txID = null;
		public String txType = null;
		public String txIDName = null;
		public String txIDDesc = null;
		public BigDecimal amtULimit = null;
		public String allowN = null;
		public String allowR = null;

		/**
		 * Private, so instances are created only by code in the enclosing finder class.
		 */
		private TxIDAttr()
		{
		}
	}
}
