/*
 * Loads every RCE_TCH row at construction into _data keyed by the trimmed TCH_ID, keeping group
 * and note columns as read. Loading happens once, and its transaction closes before the
 * constructor returns.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/*RCE_TCH 交換所資料*/
public class RceTchFinder extends AbstractMapDataFinder<String, RceTchAttr> {
	private Logger _logger = LoggerFactory.getLogger(RceTchFinder.class);
	private SubAPBase _subAP = null;

	/**
	 * Private no-argument form: loads nothing and leaves _subAP null.
	 */
	private RceTchFinder() {
	}

	public RceTchFinder(SubAPBase subAP){
		_subAP = subAP;
		initData();
	}

	public void initData() {
		DBTransaction dbTX = null;
		ResultSet set = null;
		StringBuffer sb = new StringBuffer();
		sb.append("select TCH_ID,TCH_GP,NOTASK"). 
		   append(" from RCE_TCH");
		try {
			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			//初始化所有參數值(id, attribute)
			set = dbTX.executeQuery(sb.toString());
			while (set.next()) {
				RceTchAttr data = new RceTchAttr();
				// Only the id is trimmed, so keys carry no leading or trailing spaces and lookups
				// must use a trimmed id. A null TCH_ID throws NullPointerException here; the catch
				// below logs it, and only earlier rows remain stored.
				data.sTCH_ID = set.getString("TCH_ID").trim();  //交換所代號
				data.sTCH_GP = set.getString("TCH_GP"); // 交換所群組
				data.sNOTASK = set.getString("NOTASK"); 
				_data.put(data.sTCH_ID, data);
			}
		} catch (Exception e) {
			_logger.logError("查詢 交換所資料失敗;", e);
		} finally {
			DBAccessTK.closeResultSet(set);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}



}
