/*
 * Maps a branch ID, or a bank group ID that has no branches, to its operating bank ID through one
 * prepared statement reused across calls. Callers must run initConnection first, then findPBKID as
 * often as needed, then releaseConnection, which closes the statement and the transaction.
 */
package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * 依分行代號 (或總行代號) 查詢操作行代號
 * </p>
 */
public class OPBKIDFinder {
	
	/** Logger */
	private Logger _logger = LoggerFactory.getLogger(OPBKIDFinder.class);
	
	/** DBTransaction */
	private DBTransaction _dbTx = null;
	
	/** subAP */
	private SubAPBase _subAP = null;
	
	/** PreparedStatement */
	private PreparedStatement _pstmt = null;
	
	public OPBKIDFinder(SubAPBase subAP) {
		this._subAP = subAP;
	}
	
	/**
	 * 建立連線並準備查詢敘述
	 * @throws Exception
	 */
	public void initConnection () throws Exception {
		
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
		
		StringBuffer sb_SQL = new StringBuffer("");

		// The CASE returns the group's own BGBK_ID when OPBK_ID is empty. The RIGHT OUTER JOIN
		// keeps groups that have no branches, whose BRBK_ID is NULL. The OR branch matches the
		// input as such a group ID only if that ID appears as some group's OPBK_ID.
		sb_SQL.append(" select case OPBK_ID when '' then BANK_GROUP.BGBK_ID else OPBK_ID end as OPBK_ID ")
		
			  .append(" from ACH_BRANCH RIGHT OUTER JOIN BANK_GROUP ON BANK_GROUP.BGBK_ID=ACH_BRANCH.BGBK_ID ")
		      
			  .append(" where BRBK_ID=? ")
		      
			  .append(" or (BRBK_ID is NULL and BANK_GROUP.BGBK_ID = ? and BANK_GROUP.BGBK_ID in (select distinct OPBK_ID from BANK_GROUP))");


		_pstmt = _dbTx.getConnection().prepareStatement(sb_SQL.toString());
	}
	
	/**
	 * 釋放查詢敘述及連線
	 */
	public void releaseConnection () {
		
		DBAccessTK.closeStatement(_pstmt);
		
		DBAccessTK.closeDBTransaction(_dbTx);
	}
	
	/**
	 * 查詢操作行代號，查無資料或失敗時回傳空字串
	 * @param brbkID
	 * @return
	 */
	public String findPBKID (String brbkID) {
		
		
		
		ResultSet rs = null;
		
		String opbkID = "";
		
		try {
			
			_pstmt.clearParameters();
			
			_pstmt.setString(1, brbkID);
			
			// Both placeholders take the same ID, because the input may be either a branch ID or a
			// group ID.
			_pstmt.setString(2, brbkID);  
			
			rs = _pstmt.executeQuery();
			
			// Only the first row is used. No row, or a SQLException, leaves the empty string as
			// the result.
			if (rs.next()) {
				
				opbkID = rs.getString("OPBK_ID"); 
			}
		
		} catch (SQLException e) {
			
			_logger.logError("無法取得操作行代號", e);
			
		} finally {
			
			DBAccessTK.closeResultSet(rs);
		}
		
		return opbkID;
	}
}
