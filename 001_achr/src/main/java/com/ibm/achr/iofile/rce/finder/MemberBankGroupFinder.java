/*
 * Collects, in the constructor, the BGBK_ID of every BANK_GROUP row whose OPBK_ID matches. Unlike
 * BranchAttrFinder, the query has no ACTIVATE filter, so inactive groups are included. A failed
 * query throws IllegalStateException out of the constructor.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class MemberBankGroupFinder extends AbstractSetDataFinder<String> {

	private Logger _logger = LoggerFactory.getLogger(MemberBankGroupFinder.class);
	
	private SubAPBase _subAP = null;
	
	private String _opBkID = null;
	
	public MemberBankGroupFinder(SubAPBase subAP, String opBkID) {
		this._subAP = subAP;
		this._opBkID = opBkID;
		
		initData();
		
	}
	
	public void initData() {
		
		DBTransaction dbTract = null;
		ResultSet rst = null;
		
		StringBuffer sql = new StringBuffer();
		
		sql.append("select BGBK_ID ")
			.append(" from BANK_GROUP ")
			.append(" where OPBK_ID = '").append(String.valueOf(_opBkID).replace("'", "''")).append("'");
		
		try {
			dbTract = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rst = dbTract.executeQuery(sql.toString());
			
			while (rst.next()) {
				// Each call appends to the same _data, which this method never clears.
				_data.add(rst.getString("BGBK_ID") );
			}
		} catch (Exception e) {
			// Failure is logged and rethrown, so no empty or partial set is handed out.
			_logger.logError("查詢 下轄總行 失敗;", e);
			throw new IllegalStateException("查詢 下轄總行 失敗", e);
		} finally {
			DBAccessTK.closeResultSet(rst);
			DBAccessTK.closeDBTransaction(dbTract);
		}
	}

}
