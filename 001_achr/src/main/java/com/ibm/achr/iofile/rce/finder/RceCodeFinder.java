/*
 * Reads the whole RCE_CODE table once, in the constructor, into _data keyed by R_CODE. The
 * transaction opened for the load is closed before the constructor returns.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/*RCE_CODE 退票代碼*/
public class RceCodeFinder extends AbstractMapDataFinder<String, RceCodeAttr> {
	private Logger _logger = LoggerFactory.getLogger(RceCodeFinder.class);
	private SubAPBase _subAP = null;


	/**
	 * Skips loading and leaves _subAP null; it is usable only inside this class.
	 */
	private RceCodeFinder() {
	}

	public RceCodeFinder(SubAPBase subAP) {
		_subAP = subAP;
		initData();
	}
	public void initData() {
		DBTransaction dbTX = null;
		ResultSet set = null;
		StringBuffer sb = new StringBuffer();
		sb.append("select R_CODE,DESCRIPTION"). 
		   append(" from RCE_CODE");
			

		
		
		try {
			// _subAP must be set before initData runs. A null one throws here, the error is only
			// logged, and nothing is added to _data.
			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			//初始化所有參數值(id, attribute)
			set = dbTX.executeQuery(sb.toString());
			while (set.next()) {
				RceCodeAttr data = new RceCodeAttr();
				data.RCode= set.getString("R_CODE");  //R_CODE
				data.Description = set.getString("DESCRIPTION");       //Description
				// The whole row object is stored, so a lookup by code yields both the code and its
				// description.
				_data.put(data.RCode, data);
			}
		} catch (Exception e) {
			_logger.logError("查詢 退票理由代碼檔 失敗;",e);
		} finally {
			DBAccessTK.closeResultSet(set);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}



}
