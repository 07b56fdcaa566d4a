/*
 * Loads, at construction, the IDs of all bank groups whose OPBK_ID equals the given operating bank
 * ID, for later membership checks. The constructor stores subAP and the ID before calling
 * initData. initData binds the ID to the single placeholder and closes its result set, statement
 * and transaction in finally. Query errors propagate out of the constructor.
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
 * <P>
 * 同操作行之總行代號
 * </P>
 */
public class MemberBankGroupFinder extends AbstractSetDataFinder<String>{
	
	/** Logger */
	private Logger _logger = LoggerFactory.getLogger(MemberBankGroupFinder.class);
	
	/** subAP **/
	private SubAPBase _subAP = null;
	
	/** 操作行代號 **/
	private String _opBkID = null;
	
	public MemberBankGroupFinder (SubAPBase subAP, String opBkID) {
		
		this._subAP = subAP;
		this._opBkID = opBkID;
		
		initData();
	}
	
	
	/**
	 * 讀入操作行下轄之所有總行代號
	 * 
	 */
	public void initData() {
		
		
		DBTransaction dbTx = null;
		
		PreparedStatement pstmt = null;
		
		ResultSet rs = null;
		
		StringBuffer sb_SQL = new StringBuffer();
		
		// No ACTIVATE or ALLOW_ACHB filter applies here, so inactive groups are included, unlike
		// in BranchAttrFinder.
		sb_SQL.append("select BGBK_ID ")
		      
		   .append(" from BANK_GROUP ")
		   
		   .append(" where OPBK_ID = ?");

		try {
			
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			pstmt = dbTx.getConnection().prepareStatement(sb_SQL.toString());
			
			// A null ID matches no row, which leaves the set empty.
			pstmt.setString(1, _opBkID);
			
			rs = pstmt.executeQuery();
			
			while(rs.next()) {
				_data.add(rs.getString("BGBK_ID"));
				
			}
			
		} catch(Exception ex) {
			
			// Errors are logged and rethrown, so no empty or partial set is handed out.
			_logger.logError("查詢 下轄總行 失敗;", ex);
			throw new IllegalStateException("查詢 下轄總行 失敗", ex);
			
		} finally {
			
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}

}
