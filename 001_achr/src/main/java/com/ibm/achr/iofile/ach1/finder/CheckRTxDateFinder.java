/*
 * Collects into the inherited set the keys of earlier transaction sessions that a return may still
 * refer to, where each key is TX_DATE concatenated with SUB_AP. The cutoff key is given at
 * construction, and the query runs once there.
 */
package com.ibm.achr.iofile.ach1.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CheckRTxDateFinder extends AbstractSetDataFinder<String> {
	private Logger _logger  = LoggerFactory.getLogger(CheckRTxDateFinder.class);
	private SubAPBase _subAP = null;
	private String   _txDateAndSchd = null;

	/**
	 * 物件之初始化
	 */
	public CheckRTxDateFinder(SubAPBase subAP,String txDateAndSchd){
		_subAP = subAP;
		_txDateAndSchd = txDateAndSchd;
		initData();
	}

	/**
	 *初始化   Set
	 */
	public void initData() {
		DBTransaction dbTx = null;
		PreparedStatement pstmt = null;
	   //儲存查詢結果的 Set
		ResultSet rs = null;
		//組成查詢的 SQL  String
		StringBuffer strBuf = new StringBuffer();

		// Keeps only keys below the cutoff with SUB_AP from 1 to 9 whose RANK falls inside the
		// window set by config ACH1.REJAD. For example, if the highest earlier RANK is 120 and
		// REJAD is 3, the bound is 120+1-3 = 118, so ranks 118, 119 and 120 qualify.
		strBuf.append("SELECT TX_DATE || SUB_AP as CanReturnDay")
		.append(" FROM ACH_TX_DATE ")
		.append(" WHERE TX_DATE||SUB_AP < ?")
		.append(" AND SUB_AP BETWEEN '1' AND '9' ")
		.append(" AND RANK >= (SELECT MAX(RANK)+1 FROM ACH_TX_DATE WHERE TX_DATE||SUB_AP < ?")
		.append(" AND SUB_AP BETWEEN '1' AND '9') - (SELECT INT(SYS_VALUE) FROM ACH_SYS_CONFIG WHERE SYS_KEY = 'ACH1.REJAD') ");

		_logger.logDebug("===SQL="+strBuf.toString());//查詢退件允許的原交易日期:

		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			pstmt = dbTx.getConnection().prepareStatement(strBuf.toString());
			pstmt.setString(1, _txDateAndSchd);
			pstmt.setString(2, _txDateAndSchd);
			rs = pstmt.executeQuery();
			//退件允許的原交易日期
			while(rs.next()) {
				_logger.logDebug("===CanReturnDay="+rs.getString("CanReturnDay").trim()+"=====");
				// The value is trimmed so that stored keys compare equal to keys without
				// surrounding spaces.
				_data.add(rs.getString("CanReturnDay").trim());
			}

		}
		catch (Exception e) {
			 // Errors are only logged, which leaves the set empty or partly filled while
			 // construction still succeeds.
			 _logger.logError("查詢退件允許的原交易日期: ", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
}
