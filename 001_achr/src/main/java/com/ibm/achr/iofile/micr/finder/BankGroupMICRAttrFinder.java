/*
 * Resolves bank identifiers against BANK_GROUP, the sub-application's branch bank table and
 * RCE_TCH. The constructor fills the inherited _data map once with every BANK_GROUP row joined to
 * its RCE_TCH group, keyed by BGBK_ID. The find methods do not read that map; each runs a fresh
 * query on a new DBTransaction. Each lookup returns the first matching column value, or null when
 * nothing matches or the query fails, and a failure is logged.
 */
package com.ibm.achr.iofile.micr.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class BankGroupMICRAttrFinder extends AbstractMapDataFinder<String, BankGroupMICRAttrFinder.BankGroupMICRAttr>{

	private Logger _logger = LoggerFactory.getLogger(BankGroupMICRAttrFinder.class);
	
	private SubAPBase _subAP = null;


	/**
	 * This constructor leaves _subAP null and skips initData, so the map stays empty.
	 */
	private BankGroupMICRAttrFinder() {
		
	}
	
	public BankGroupMICRAttrFinder(SubAPBase rceSubAP){
		_subAP = rceSubAP;
		initData();
	}
	
	/**
	 * Joins each bank group to its TCH row by TCH_ID, so bank groups without a matching RCE_TCH
	 * row are not loaded. On failure the error is logged, and the map keeps whatever rows were
	 * added before it.
	 */
	@SuppressWarnings("unchecked")
	public void initData() {
		DBTransaction dbTrxn = null;
		ResultSet rs = null;
		
		StringBuffer sql = new StringBuffer();
		sql.append("select tBg.BGBK_ID, tBg.BGBK_ATTR, tTCH.TCH_GP from BANK_GROUP as tBg, RCE_TCH as tTCH ")
			.append(" where tTCH.TCH_ID = tBg.TCH_ID")
			.append(" order by BGBK_ID");
		
		try {
			dbTrxn = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTrxn.executeQuery(sql.toString());
			while(rs.next()) {
				BankGroupMICRAttr rcd = new BankGroupMICRAttr();
				rcd.bgbkID = rs.getString("BGBK_ID");
				rcd.bgbkAttr = rs.getString("BGBK_ATTR");
				rcd.tchGp = rs.getString("TCH_GP");
				_data.put(rcd.bgbkID, rcd);
            }
		} catch (Exception e) {
			_logger.logError("查詢 所有總行屬性 失敗;", e);
		} finally {
            DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(dbTrxn);
		}
	}


	/**
	 * Prefix match: BRBK_ID is compared with LIKE against the input plus %, so 012345 matches
	 * 0123456. Only branches whose BGBK_ID exists in BANK_GROUP count, and the lowest BRBK_ID
	 * decides the result.
	 */
	public String findBgBkIDByBrBkID6(String brBkIdX) {
		DBTransaction dbTrxn = null;
		ResultSet rs = null;
		
		StringBuffer sql = new StringBuffer();
		sql.append("select tBr.BRBK_ID, tBr.BGBK_ID ")
			.append("  from BANK_GROUP as tBg, ").append(_subAP.getDBSchema().getBranchBankTable(_subAP)).append(" as tBr ")
			.append(" where tBr.BRBK_ID like '").append(escapeLiteral(brBkIdX)).append("%' ")
			.append("   and tBr.BGBK_ID = tBg.BGBK_ID ")
			.append(" order by BRBK_ID");
		
		try {
			dbTrxn = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTrxn.executeQuery(sql.toString());
			if(rs.next()) {
				return rs.getString("BGBK_ID");
			}
		} catch (Exception e) {
			_logger.logError("依六碼分行代號 查詢 總行代號 失敗;", e);
		} finally {
            DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(dbTrxn);
		}
		
		return null;
	}
	
	public String findBgBkIDByBrBkID_eCheck(String brBkIdNN0000) {

		DBTransaction dbTrxn = null;
		ResultSet rs = null;
		
		StringBuffer sql = new StringBuffer();
		// An input ending in 0000 uses its first three characters as a BGBK_ID prefix. For
		// example, 0120000 searches BGBK_ID like 012%, skips BGBK_ATTR 5 and 6, and takes the
		// lowest BGBK_ID. Any other input needs an exact BRBK_ID match in the branch table. A null
		// input throws NullPointerException here, outside the try.
		if(brBkIdNN0000.endsWith("0000")) {
			sql.append("select tBg.BGBK_ID ")
				.append("  from BANK_GROUP as tBg ")
				.append(" where tBg.BGBK_ID like '").append(escapeLiteral(brBkIdNN0000.substring(0, 3))).append("%' ")
				.append("   and tBg.BGBK_ATTR not in ('5', '6') ")
				.append(" order by BGBK_ID");
		} else {
			sql.append("select tBr.BRBK_ID, tBr.BGBK_ID ")
				.append("  from BANK_GROUP as tBg, ").append(_subAP.getDBSchema().getBranchBankTable(_subAP)).append(" as tBr ")
				.append(" where tBr.BRBK_ID = '").append(escapeLiteral(brBkIdNN0000)).append("' ")
				.append("   and tBr.BGBK_ID = tBg.BGBK_ID ")
				.append(" order by BRBK_ID");
		}
			
		
		try {
			dbTrxn = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTrxn.executeQuery(sql.toString());
			if(rs.next()) {
				return rs.getString("BGBK_ID");
			}
		} catch (Exception e) {
			_logger.logError("依 分行代號或虛擬總行代號("+"NNN0000"+") 查詢 總行代號 失敗;", e);
		} finally {
            DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(dbTrxn);
		}
		
		return null;
	}

	/**
	 * Prefix match on BRBK_ID, joined to RCE_TCH by TCH_ID. There is no ORDER BY, so when several
	 * branches match, the database decides which row's TCH_GP is returned.
	 */
	public String findBrBkTchGroupByBrBkID6(String brBkIdX) {
		
		DBTransaction dbTrxn = null;
		ResultSet rs = null;
		
		StringBuffer sql = new StringBuffer();
		sql.append("select tBr.BRBK_ID, tTch.TCH_GP ")
			.append("  from RCE_TCH as tTch, ").append(_subAP.getDBSchema().getBranchBankTable(_subAP)).append(" as tBr ")
			.append(" where tBr.BRBK_ID like '").append(escapeLiteral(brBkIdX)).append("%' ")
			.append("   and tBr.TCH_ID = tTch.TCH_ID ");
		
		try {
			dbTrxn = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTrxn.executeQuery(sql.toString());
			if(rs.next()) {
				return rs.getString("TCH_GP");
			}
		} catch (Exception e) {
			_logger.logError("依六碼分行代號 查詢 票交群組 失敗;", e);
		} finally {
            DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(dbTrxn);
		}
		
		return null;
	
	}

	/**
	 * Returns the lowest BGBK_ID that starts with the given text. For example, with rows 0120000
	 * and 0121000 and input 012, it returns 0120000.
	 */
	public String findBgBkIDByBgBkID6(String BgBkIdX) {
		
		DBTransaction dbTrxn = null;
		ResultSet rs = null;
		
		StringBuffer sql = new StringBuffer();
		sql.append("select BGBK_ID ")
			.append("  from BANK_GROUP ")
			.append(" where BGBK_ID like '").append(escapeLiteral(BgBkIdX)).append("%' ")
			.append(" order by BGBK_ID");
			
		try {
			dbTrxn = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTrxn.executeQuery(sql.toString());
			if(rs.next()) {
				return rs.getString("BGBK_ID");
			}
		} catch (Exception e) {
			_logger.logError("依六碼總行代號 查詢 總行完整代號 失敗;", e);
		} finally {
            DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(dbTrxn);
		}
		
		return null;
	}

	
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * This is a non-static inner class, so each instance holds a reference to its finder. initData
	 * fills it one field at a time.
	 */
	public class BankGroupMICRAttr {
		public String bgbkID = null;
		public String tchGp = null;
		public String bgbkAttr = null;
	}
	
	
}
