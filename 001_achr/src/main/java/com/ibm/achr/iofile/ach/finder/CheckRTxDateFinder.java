/*
 * Collects, at construction, the transaction dates before a given date that still fall inside the
 * reject window set by ACHB.REJAD, for later membership checks.
 */
package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * <p>
 * 查詢退件允許的原交易日期。
 * </p>
 */
public class CheckRTxDateFinder extends AbstractSetDataFinder<String> {
	
	/** Logger */
	private Logger _logger = LoggerFactory.getLogger(CheckRTxDateFinder.class);
	
	/** SubAP **/
	private SubAPBase _subAP = null;
	
	/** 交易日期 **/
	private String _txDate = null;
	
	
	/**
	 * Contructor
	 * @param subAP
	 * @param txDate
	 */
	public CheckRTxDateFinder(SubAPBase subAP, String txDate) {
		
		this._subAP = subAP;
		
		this._txDate = txDate;
		
		initData();
	}
	
	/**
	 * 讀入交易日期之前、在退件允許天數 (ACHB.REJAD) 內的所有交易日期
	 */
	public void initData() {
		
		DBTransaction dbTx = null;
		
		PreparedStatement pstmt = null;
		
		ResultSet rs = null;
		
		StringBuffer sb_SQL = new StringBuffer();
		// The lower RANK bound is one above the highest RANK among SUB_AP 'A' dates before txDate,
		// minus REJAD. For example, a top rank of 100 and REJAD of 5 give 96, so earlier dates
		// ranked 96 or more are kept. If either subquery yields no row, the bound is NULL and
		// nothing matches.
		sb_SQL.append("SELECT TX_DATE ")
		.append(" FROM ACH_TX_DATE ")
		.append(" WHERE TX_DATE < ?")
		.append(" AND RANK >= (SELECT MAX(RANK)+1 FROM ACH_TX_DATE WHERE TX_DATE < ?")
		.append(" AND SUB_AP = 'A') - (SELECT INT(SYS_VALUE) FROM ACH_SYS_CONFIG WHERE SYS_KEY = 'ACHB.REJAD') ");
		
		_logger.logDebug("===SQL=" + sb_SQL.toString());
		
		try {
			
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			pstmt = dbTx.getConnection().prepareStatement(sb_SQL.toString());
			// Both placeholders take the same date: one for the outer filter and one for the
			// MAX(RANK) subquery.
			pstmt.setString(1, _txDate);
			pstmt.setString(2, _txDate);
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				_data.add(rs.getString("TX_DATE"));
			}
			
		} catch (Exception ex) {
			
			// A failure is only logged, leaving the set empty or partial.
			_logger.logError("查詢退件允許的原交易日期: ", ex);
			
		} finally {
			
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTx);
			
		}
	}

}
