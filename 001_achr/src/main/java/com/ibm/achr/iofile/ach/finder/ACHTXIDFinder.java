package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 * <p>
 * 存放交易參數，已取得各種不同屬性設定。
 * </p>
 */
public class ACHTXIDFinder extends AbstractMapDataFinder<String, ACHTXIDAttr> {
	
	/** Logger */
	private Logger _logger = LoggerFactory.getLogger(ACHTXIDFinder.class);
	
	/** SubAP **/
	private SubAPBase _subAP = null;
	
	//禁止使用new來創造
	private ACHTXIDFinder() {
	}
	
	/**
	 * Constructor
	 * @param subAP
	 */
	public ACHTXIDFinder(SubAPBase subAP) {
		
		this._subAP = subAP;
		
		// Loads eagerly, so a constructed finder already holds every ACH_TXID row; a failure is
		// rethrown.
		initData();
	}
	
	/**
	 * <p>
	 * 讀入所有交易代號屬性 (ACH_TXID)
	 * </p>
	 * 
	 */
	public void initData() {
		
		DBTransaction	dbTx = null;
		ResultSet 		rs = null;
		
		StringBuffer sb_SQL = new StringBuffer();
		
		// No filter or parameters, so the whole table is read with a plain query.
		sb_SQL.append("select TXID,TXTYPE,AMT_U_LIMIT,ALLOW_N,ALLOW_R")
		
		      .append("  from ACH_TXID");
		
		_logger.logDebug("ACHTXIDFinder SQL= " + sb_SQL.toString());
		
		ACHTXIDAttr attr;
		
		try {
			
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			rs = dbTx.executeQuery(sb_SQL.toString());
			
			while(rs.next()) {
				
				attr = new ACHTXIDAttr();
				
				 // 寫入屬性資料
				attr.sTXID = rs.getString("TXID");
				
				attr.sTXTYPE = rs.getString("TXTYPE");
				
				attr.sAMT_U_LIMIT = rs.getBigDecimal("AMT_U_LIMIT");
				
				attr.sALLOW_N = rs.getString("ALLOW_N");
				
				attr.sALLOW_R = rs.getString("ALLOW_R");
				
				// Keyed by TXID; a repeated TXID keeps the last row read.
				_data.put(attr.sTXID, attr);
			}
			
		} catch (Exception ex) {
			
			// Errors are logged and rethrown, so no empty or partial map is handed out.
			_logger.logError("查詢 下轄分行屬性 失敗;", ex);
			throw new IllegalStateException("ACH_TXID query failed", ex);
			
		} finally {
			
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
}
