/*
 * Reads every RCE_ORGCODE row once, during construction, into _data keyed by ORG_ID. Each value
 * holds the code and its description, and the load's transaction and result set are closed in the
 * finally block.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/*RCE_ORGCODE 組織類別代碼檔*/
public class RceORGCodeFinder extends AbstractMapDataFinder<String, RceORGCodeAttr> {
	private Logger _logger = LoggerFactory.getLogger(RceORGCodeFinder.class);
	private SubAPBase _subAP = null;


	/**
	 * Private no-argument form: loads nothing and leaves _subAP null.
	 */
	private RceORGCodeFinder() {
	}

	public RceORGCodeFinder(SubAPBase subAP) {
		_subAP = subAP;
		initData();
	}
	public void initData() {
		DBTransaction dbTX = null;
		ResultSet set = null;
		StringBuffer sb = new StringBuffer();
		sb.append("select ORG_ID,DESCRIPTION"). 
		   append(" from RCE_ORGCODE");
		try {
			// A null _subAP or a failed query is caught below and only logged, so the finder is
			// still built, without the missing rows.
			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			//初始化所有參數值(id, attribute)
			set = dbTX.executeQuery(sb.toString());
			while (set.next()) {
				RceORGCodeAttr data = new RceORGCodeAttr();
				data.ORGID= set.getString("ORG_ID"); 
				data.Description = set.getString("DESCRIPTION"); 
				// Keys are ORG_ID exactly as read, without trimming, so lookups must match the
				// stored text.
				_data.put(data.ORGID, data);
			}
		} catch (Exception e) {
			_logger.logError("查詢 組織類別代碼檔 失敗;",e);
		} finally {
			DBAccessTK.closeResultSet(set);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}

	

}
