/*
 * Caches the attributes of every eligible branch, across all operating banks, keyed by branch ID,
 * and can also look up a single branch straight from the database. The constructor passes the hold
 * value to the cached base finder, then loads the table through initData. searchUnCachedData runs
 * a similarly filtered query for one branch ID in its own transaction and returns the row without
 * storing it. Both methods close their result set and transaction in finally blocks.
 */
package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractCachedMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * <p>
 * 取得分行屬性資料，快取於記憶體中
 * </p>
 */
public class CachedBranchAttrFinder extends AbstractCachedMapDataFinder<String, BranchBankAttr> {
	
	
    /** Logger */
	private Logger _logger = LoggerFactory.getLogger(OriginatorSDFinder.class);
	
	/** SubAP **/
	private SubAPBase _subAP = null; 
	
	/**
	 * Constructor
	 * @param subAP
	 * @param DEFAUL_HOLD
	 */
	public CachedBranchAttrFinder(SubAPBase subAP ,int DEFAUL_HOLD){
		super(DEFAUL_HOLD);
		this._subAP = subAP;
		// initData needs _subAP, so it is called only after the assignment.
		this.initData();
	}

	/**
	 * 讀入所有分行屬性資料
	 */
	@Override
	public void initData() {
		
		DBTransaction dbTx = null;
		
		ResultSet rs = null;
		
		StringBuffer sb_SQL = new StringBuffer();
		
		// Unlike BranchAttrFinder, this query has no OPBK_ID filter. Every branch with ALLOW_ACHB
		// 'Y' in an active bank group is loaded.
		sb_SQL.append("select ACH_BRANCH.BRBK_ID as BRBK_ID,")
		      
			  .append(" \tBANK_GROUP.BGBK_ATTR as BGBK_ATTR,")
		      
			  .append(" \tACH_BRANCH.ALLOW_ACHB_N as ALLOW_ACHB_N,")
		      
			  .append(" \tACH_BRANCH.ALLOW_ACHB_R as ALLOW_ACHB_R,")
		      
			  .append(" \tBANK_GROUP.ALLOW_ACHB_SD as ALLOW_ACHB_SD,")
		      
			  .append(" \tBANK_GROUP.ALLOW_ACHB_SC as ALLOW_ACHB_SC")
		      
		      .append(" \t,BANK_GROUP.BGBK_ID as BGBK_ID")
		      
		      .append("  from BANK_GROUP ")
		      .append(" join ACH_BRANCH on ACH_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID") // 取得所屬總行代號
		      
		      .append(" where  ALLOW_ACHB='Y' ")
		      
		      .append("and BANK_GROUP.ACTIVATE='Y' ") ;
		
		BranchBankAttr attr;
		
		try {
			
			_logger.logDebug("查詢 分行屬性資料 SQL :" + sb_SQL.toString());
			
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			rs = dbTx.executeQuery(sb_SQL.toString());
			
			while(rs.next()) {
				
				attr = new BranchBankAttr();
				
				 // 寫入屬性資料
				attr.brbkID = rs.getString("BRBK_ID");
				
				attr.bgbkAttr = rs.getString("BGBK_ATTR");
				
				attr.allowRAchb = rs.getString("ALLOW_ACHB_R");
				
				attr.allowNAchb = rs.getString("ALLOW_ACHB_N");
				
				attr.allowSDAchb = rs.getString("ALLOW_ACHB_SD");
				
				attr.allowSCAchb = rs.getString("ALLOW_ACHB_SC");
				
				attr.bgbkID = rs.getString("BGBK_ID");
				
				// With no ORDER BY, a repeated BRBK_ID keeps whichever of its rows the database
				// returned last.
				_data.put(attr.brbkID,attr);
			}
			
		} catch (Exception ex) {
			
			// Here a failure is only logged. The constructor still returns, and the map keeps
			// whatever rows were read before the error.
			_logger.logError("查詢 分行屬性資料 失敗;", ex);
			
		} finally {
			
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
	
    /**
     * 查詢未在快取中的單一分行屬性，查無資料時回傳 null
     */
    public BranchBankAttr searchUnCachedData(String brbkId) {
    	
    	String brbkID = brbkId;
    	DBTransaction dbTx = null;
    	PreparedStatement pstmt = null;
		ResultSet rs = null;
		BranchBankAttr attr = null;
		
		StringBuffer sb_SQL = new StringBuffer();
				
		// The N and R flags are aliased ALLOW_N_ACHB and ALLOW_R_ACHB here, unlike in initData.
		// The getString calls below must use these same aliases.
		sb_SQL.append("select ACH_BRANCH.BRBK_ID as BRBK_ID,")
	      
		  .append(" \tBANK_GROUP.BGBK_ATTR as BGBK_ATTR,")
	      
		  .append(" \tACH_BRANCH.ALLOW_ACHB_N as ALLOW_N_ACHB,")
	      
		  .append(" \tACH_BRANCH.ALLOW_ACHB_R as ALLOW_R_ACHB,")
	      
		  .append(" \tBANK_GROUP.ALLOW_ACHB_SD as ALLOW_ACHB_SD,")
	      
		  .append(" \tBANK_GROUP.ALLOW_ACHB_SC as ALLOW_ACHB_SC")
	      
	      .append(" \t,BANK_GROUP.BGBK_ID as BGBK_ID")
	      
	      .append("  from BANK_GROUP ")
	      
	      .append(" join ACH_BRANCH on ACH_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID ") // 取得所屬總行代號
	      .append(" where ALLOW_ACHB='Y' and BANK_GROUP.ACTIVATE='Y'")
		  .append(" and  BRBK_ID = ?");
		
		try {
			
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			pstmt = dbTx.getConnection().prepareStatement(sb_SQL.toString());
			
			pstmt.setString(1, brbkID);
			
			rs = pstmt.executeQuery();
			
			// Only the first matching row is read. If there is no row, attr stays null.
			if (rs.next()) {
				
				attr = new BranchBankAttr();
				
				attr.brbkID       = rs.getString("BRBK_ID");
				
				attr.bgbkAttr     = rs.getString("BGBK_ATTR");
				
				attr.allowRAchb   = rs.getString("ALLOW_R_ACHB");
				
				attr.allowNAchb   = rs.getString("ALLOW_N_ACHB");
				
				attr.allowSDAchb  = rs.getString("ALLOW_ACHB_SD");
				
				attr.allowSCAchb  = rs.getString("ALLOW_ACHB_SC");
				
				attr.bgbkID = rs.getString("BGBK_ID");
				
			}
			
			
		} catch (Exception ex) {
			
			// A failed query is logged and rethrown, so it is not taken for no match.
			_logger.logError("查詢 分行屬性資料 失敗;", ex);
			throw new IllegalStateException("查詢 分行屬性資料 失敗", ex);
			
		} finally {
			
			DBAccessTK.closeResultSet(rs);
			
			DBAccessTK.closeStatement(pstmt);
			
			DBAccessTK.closeDBTransaction(dbTx);
			
		}
		
		// Null means no eligible branch; the result is not put into _data here.
		return attr;
	}
}
