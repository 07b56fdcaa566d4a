/*
 * Collects every distinct TCH_GP value in RCE_TCH into the inherited _data set, once, when
 * constructed with a sub-application whose schema names the database. A query failure is logged,
 * not thrown, and leaves the set empty or partly filled. Nothing in this class reloads it later.
 */
package com.ibm.achr.iofile.micr.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class TchGroupFinder extends AbstractSetDataFinder<String>{

	private Logger _logger = LoggerFactory.getLogger(TchGroupFinder.class);
	
	private SubAPBase _subAP = null;

	
	public TchGroupFinder(SubAPBase rceSubAP){
		_subAP = rceSubAP;
		initData();
	}

	public void initData() {
		DBTransaction dbTrxn = null;
		ResultSet rs = null;
		
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT distinct TCH_GP FROM RCE_TCH");
		
		try {

			dbTrxn = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTrxn.executeQuery(sql.toString());
			
			while(rs.next()) {
				_data.add(rs.getString("TCH_GP"));
			}
			
		} catch (Exception e) {
			_logger.logError("查詢 所有交換所群組 失敗;", e);
		} finally {
            DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(dbTrxn);
		}
	}

	
}
