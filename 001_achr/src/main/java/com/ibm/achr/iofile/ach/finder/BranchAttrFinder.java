/*
 * Loads, once at construction, the attributes of every branch under one operating bank into the
 * inherited _data map, keyed by branch ID. The constructor stores the subAP and operating bank ID,
 * then calls initData. initData joins ACH_BRANCH to BANK_GROUP, copies each row into a
 * BranchBankAttr, and closes its result set, statement and transaction in finally whatever
 * happens. A query failure propagates out of the constructor, so a finder that was built holds the
 * complete result.
 */
package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * <p>
 * 取得指定操作行之下轄分行屬性，存放在記憶體中
 * </p>
 */
public class BranchAttrFinder extends AbstractMapDataFinder<String, BranchBankAttr> {
	
	/** Logger */
	private Logger _logger = LoggerFactory.getLogger(BranchAttrFinder.class);
	
	/** SubAP **/
	private SubAPBase _subAP = null;
	
	private String _opBkID = null;
	
	private String _opType = null;
	
	//禁止使用new來創造
	private BranchAttrFinder() {
	}
	
	/**
	 * Constructor
	 * @param subAP
	 * @param opBkID
	 */
	public BranchAttrFinder(SubAPBase subAP, String opBkID) {
		
		this._subAP = subAP;
		
		this._opBkID = opBkID;
		
		// initData reads both _subAP and _opBkID, so both must be assigned before this call.
		initData();
	}
	
	/**
	 * 讀入操作行下轄之所有分行屬性
	 * 
	 */
	public void initData() {
		
		DBTransaction dbTx = null;
		
		PreparedStatement pstmt = null;
		
		ResultSet rs = null;
		
		StringBuffer sb_SQL = new StringBuffer();
		
		// Only branches with ALLOW_ACHB 'Y' are kept, and only if their bank group has ACTIVATE
		// 'Y' and the given OPBK_ID. The SC and SD flags come from BANK_GROUP; the N and R flags
		// come from ACH_BRANCH.
		sb_SQL.append("select ACH_BRANCH.BRBK_ID as BRBK_ID,")
		      
			  .append(" \tBANK_GROUP.BGBK_ATTR as BGBK_ATTR,")
		      
			  .append(" \tACH_BRANCH.ALLOW_ACHB_N as ALLOW_ACHB_N,")
		      
			  .append(" \tACH_BRANCH.ALLOW_ACHB_R as ALLOW_ACHB_R,")
		      
			  .append(" \tBANK_GROUP.ALLOW_ACHB_SC as ALLOW_ACHB_SC,")

		      .append(" \tBANK_GROUP.ALLOW_ACHB_SD as ALLOW_ACHB_SD")
		      
		      .append(" \t,BANK_GROUP.BGBK_ID as BGBK_ID")
		      
		      .append("  from BANK_GROUP join ACH_BRANCH on ACH_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID")
		      
		      .append(" where ALLOW_ACHB='Y' and BANK_GROUP.ACTIVATE='Y' and OPBK_ID = ?")
		      
		      .append(" order by BRBK_ID"); 
		
		BranchBankAttr attr;
		
		try {
			
			_logger.logDebug("查詢 下轄分行屬性 SQL :" + sb_SQL.toString());
			
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			pstmt = dbTx.getConnection().prepareStatement(sb_SQL.toString());
			
			// The ID is bound as a parameter. A null operating bank ID makes OPBK_ID = ? never
			// true, so the map stays empty.
			pstmt.setString(1, this._opBkID);
			
			rs = pstmt.executeQuery();
			
			while(rs.next()) {
				
				attr = new BranchBankAttr();
				
				 //  寫入屬性資料
				attr.brbkID = rs.getString("BRBK_ID");
				
				attr.bgbkAttr = rs.getString("BGBK_ATTR");
				
				attr.allowRAchb = rs.getString("ALLOW_ACHB_R");
				
				attr.allowNAchb = rs.getString("ALLOW_ACHB_N");
				
				attr.allowSCAchb = rs.getString("ALLOW_ACHB_SC");
				
				attr.allowSDAchb = rs.getString("ALLOW_ACHB_SD");
				
				attr.bgbkID = rs.getString("BGBK_ID");
				
				// A repeated BRBK_ID replaces the earlier entry, so the last row read for that ID
				// wins.
				_data.put(attr.brbkID,attr);
			}
			
		} catch (Exception ex) {
			
			// Failures are logged and rethrown, so no empty or partial map is handed out.
			_logger.logError("查詢 下轄分行屬性 失敗;", ex);
			throw new IllegalStateException("查詢 下轄分行屬性 失敗", ex);
			
		} finally {
			
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeStatement(pstmt);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
}
