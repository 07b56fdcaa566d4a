/*
 * Looks up one branch's attributes, together with its bank group's, on a DBTransaction supplied by
 * the caller. findBranchAttr builds a single query and maps only the first row into a BrBkAttr. It
 * closes the result set but not the transaction, which stays with the caller.
 */
package com.ibm.achr.maintain.ddaf.model;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class DDAFDataFinder {
	
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	private DBTransaction _dbTx = null;
	
	public DDAFDataFinder(DBTransaction dbTx) {
		_dbTx = dbTx;
	}

	/**
	 * 取出 某一分行的屬性資料
	 * 
	 * @param	branchID 分行代號
	 * @return	BrBkAttr(分行屬性), 查無資料或失敗時為 null
	 */
	public BrBkAttr findBranchAttr(String branchID) {
		ResultSet rs = null;
		StringBuffer sbSQL = new StringBuffer();
		// The left outer join keeps a branch that has no matching bank group; for such a branch,
		// BGBK_ATTR, OPBK_ID, BGBK_ENABLE_DATE and BGBK_ID come back null.
		sbSQL.append("select tBr.BRBK_ID as BRBK_ID,")
			 .append(" \ttBg.BGBK_ATTR as BGBK_ATTR,")
			 .append(" \ttBg.OPBK_ID as OPBK_ID,")
			 .append(" \ttBr.ALLOW_DDAF_N as ALLOW_DDAF_N,")
			 .append(" \ttBr.ALLOW_DDAF_R as ALLOW_DDAF_R, ")
			 .append(" \ttBr.ENABLE_DATE as BRBK_ENABLE_DATE, ")
			 .append(" \ttBg.ENABLE_DATE as BGBK_ENABLE_DATE, ")
			 .append(" \ttBg.BGBK_ID as BGBK_ID")
			 .append("  from DDAF_ACH_BRANCH as tBr ")
			 .append("  \t\tleft outer join DDAF_BANK_GROUP as tBg ")
			 .append("\t\t\ton tBr.BGBK_ID = tBg.BGBK_ID")
			 .append(" where tBr.BRBK_ID = '" + escapeSql(branchID) + "'");
		try {
			rs = _dbTx.executeQuery(sbSQL.toString());
			// No matching row returns null, just as a failure does, so the return value alone
			// cannot tell them apart.
			if (!rs.next()) {
				return null;
			}
			BrBkAttr attr = new BrBkAttr();
			attr.brbkID = rs.getString("BRBK_ID");
			attr.bgbkAttr = rs.getString("BGBK_ATTR");
			attr.opbkID = rs.getString("OPBK_ID");
			attr.allowNDdaf = rs.getString("ALLOW_DDAF_N");
			attr.allowRDdaf = rs.getString("ALLOW_DDAF_R");
			attr.brbkEnableDate = rs.getString("BRBK_ENABLE_DATE");
			attr.bgbkEnableDate = rs.getString("BGBK_ENABLE_DATE");
			attr.bgbkID = rs.getString("BGBK_ID");
			return attr;				
		} catch (Exception e) {
			_logger.logError("查詢 分行屬性 失敗;", e);
			return null;
		} finally {
			DBAccessTK.closeResultSet(rs);
		}
	}

	// 將單引號加倍，避免值跳出 SQL 字串
	private static String escapeSql(String value) {
		// A null id stays null, and string concatenation then writes the text null between the
		// quotes.
		return value == null ? null : value.replace("'", "''");
	}

}
