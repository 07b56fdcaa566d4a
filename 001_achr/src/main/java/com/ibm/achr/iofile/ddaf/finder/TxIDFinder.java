/*
 * Loads every TXID in DDAF_ACH_TXID into the inherited _data when constructed, so later checks
 * need no further queries. A failed load aborts construction with an IllegalStateException.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 * <p>交易代號資料</p>
 */
public class TxIDFinder extends AbstractSetDataFinder<String> {
	/** 共用 log */
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	/** 執行緒 */
	private SubAPBase _subAP = null;  // 執行緒
	
	/**
	 * <p>建構子</p>
	 *
	 * @param subAP 執行緒
	 */
	public TxIDFinder(SubAPBase subAP) {
		_subAP = subAP;
		// The data is filled before the constructor returns.
		initData();
	}
	
	/**
	 * 初始化資料
	 */
	public void initData(){
		DBTransaction dbTx = null;
		ResultSet rs = null;
		StringBuffer sqlSB = new StringBuffer();
		sqlSB.append("select TXID ");
		sqlSB.append("  from DDAF_ACH_TXID ");
		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sqlSB.toString());
			while(rs.next()) {
				// Only the TXID value is kept for each row.
				this._data.add(rs.getString("TXID"));
			}
		} catch (Exception e) {
			// The error is logged and rethrown, so no partial set is handed out.
			_logger.logError("查詢 交易代號 失敗;", e);
			throw new IllegalStateException("查詢 交易代號 失敗", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
	
	/**
	 * 取得查詢所有資料sql
	 * 
	 * @return
	 */
	public static String getQueryAllSQL() {
		// Returns a query for TXID together with its name and description, over all rows of the
		// same table.
		StringBuffer sb = new StringBuffer();
		sb.append("select TXID, TXID_NAME, TXID_DESC ")
		  .append("from DDAF_ACH_TXID ");
		return sb.toString();
	}

}
