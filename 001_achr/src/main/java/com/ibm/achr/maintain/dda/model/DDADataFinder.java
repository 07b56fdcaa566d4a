/*
 * Looks up one branch by id, joining ACH_BRANCH to BANK_GROUP through the DBTransaction given to
 * the constructor. It returns a filled BrBkAttr, or null when no row matches or the query fails; a
 * failure is logged.
 */
package com.ibm.achr.maintain.dda.model;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class DDADataFinder {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	private DBTransaction _dbTx = null;

	public DDADataFinder(DBTransaction dbTx){
		_dbTx = dbTx;
	}

	public BrBkAttr findBranchAttr(String brbkId){
		ResultSet rs = null;
		// 跳脫單引號
		String safeBrbkId = brbkId == null ? null : brbkId.replace("'", "''");
		StringBuffer sb = new StringBuffer();
		sb.append( "select tBr.BRBK_ID as BRBK_ID," )
		  .append( " \ttBg.BGBK_ATTR as BGBK_ATTR," )
		  .append( " \ttBg.OPBK_ID as OPBK_ID," )
		  .append( " \ttBr.ALLOW_ACHB_N as ALLOW_ACHB_N," )
		  .append( " \ttBr.ALLOW_ACHB_R as ALLOW_ACHB_R," )
		  .append( " \ttBg.ALLOW_ACHB_SD as ALLOW_ACHB_SD" )
		  .append( " \t,tBg.BGBK_ID as BGBK_ID" )
		  .append( "  from ACH_BRANCH as tBr " )
		  .append( "  \t\tleft outer join BANK_GROUP as tBg " )
		  .append( "\t\t\ton tBr.BGBK_ID = tBg.BGBK_ID" )
		  .append( " where tBr.BRBK_ID = '" + safeBrbkId + "'" );
		try{
			rs = _dbTx.executeQuery(sb.toString());
			// Only the first matching row is read.
			if( !rs.next() ){
				return null;
			}
			BrBkAttr brInfo = new BrBkAttr();
			brInfo.brbkID 		= rs.getString("BRBK_ID");
			brInfo.bgbkAttr 	= rs.getString("BGBK_ATTR");
			brInfo.opbkID 		= rs.getString("OPBK_ID");
			brInfo.allowNAchb 	= rs.getString("ALLOW_ACHB_N");
			brInfo.allowRAchb 	= rs.getString("ALLOW_ACHB_R");
			brInfo.allowSDAchb 	= rs.getString("ALLOW_ACHB_SD");
			brInfo.bgbkID 		= rs.getString("BGBK_ID");
			return brInfo;
		}catch(Exception e){
			_logger.logError("查詢 分行屬性 失敗;",e);
			return null;
		}finally{
			// The result set is closed on every path, including an early null return and an
			// exception.
			DBAccessTK.closeResultSet(rs);
		}
	}

}//end of class
