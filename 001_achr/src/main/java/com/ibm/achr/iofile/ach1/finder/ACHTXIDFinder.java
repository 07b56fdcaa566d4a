/*
 * Loads every row of the ACH_TXID table into the inherited _data map, keyed by TXID, with each
 * value an ACHTXIDAttr holding the transaction type, amount ceiling and the two allow flags. The
 * constructor runs the query once, so later lookups read only the in-memory map and do not touch
 * the database.
 */
package com.ibm.achr.iofile.ach1.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class ACHTXIDFinder extends AbstractMapDataFinder<String,ACHTXIDAttr>  {
	private Logger _logger  = LoggerFactory.getLogger(ACHTXIDFinder.class);
	private SubAPBase _subAP = null;

	/**
	 * 關閉初始化 預設值
	 */
	private ACHTXIDFinder(){

	}

	/**
	 * 物件之初始化
	 */
	public ACHTXIDFinder(SubAPBase subAP){
		_subAP = subAP;
		initData();
	}

	/**
	 * 初始化 並設定 AbstractMapDataFinder 裡之 Map
	 */
	public void initData() {
		DBTransaction dbTx = null;
	   //儲存查詢結果的 Set
		ResultSet rs = null;
		//組成查詢的 SQL  String
		StringBuffer strBuf = new StringBuffer();

		strBuf.append("select TXID,TXTYPE,AMT_U_LIMIT,ALLOW_N,ALLOW_R")
		.append("  from ACH_TXID");


		_logger.logDebug("ACHTXIDFinder SQL= "+strBuf.toString());
		try {
			// The query takes no parameters, so it runs as a plain statement through the
			// transaction. Any failure is rethrown as IllegalStateException, so the constructor
			// fails and no finder with a partial map is handed out.
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(strBuf.toString());

			 while(rs.next()) {
				 ACHTXIDAttr attr = new ACHTXIDAttr();
				 attr.sTXID = rs.getString("TXID");
				 attr.sTXTYPE = rs.getString("TXTYPE");
				 attr.sAMT_U_LIMIT = rs.getBigDecimal("AMT_U_LIMIT");
				 attr.sALLOW_N = rs.getString("ALLOW_N");
				 attr.sALLOW_R = rs.getString("ALLOW_R");
				 _data.put(attr.sTXID, attr);
			 }

		}
		catch (Exception e) {
			 _logger.logError("查詢 下轄分行屬性 失敗;", e);
			 throw new IllegalStateException("ACH_TXID query failed", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
}
