/*
 * Loads every RCE_TYPE row at construction into _data keyed by RTN_TYPE. It copies the cross-area,
 * same-bank, code-group, three branch-flag and account-code columns.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/*RCE_TYPE退票類型查詢*/
public class RceTypeCheckFinder extends AbstractMapDataFinder<String, RceTypeCheckAttr> {
	private Logger _logger = LoggerFactory.getLogger(RceTypeCheckFinder.class);
	private SubAPBase _subAP = null;

	/**
	 * Private no-argument form: nothing is loaded.
	 */
	private RceTypeCheckFinder() {
	}

	public RceTypeCheckFinder(SubAPBase subAP){
		_subAP = subAP;
		initData();
	}

	public void initData() {
		DBTransaction dbTX = null;
		ResultSet set = null;
		StringBuffer sb = new StringBuffer();
		// With select *, each column is read by label, so all eight named columns must exist. A
		// missing one throws; the error is logged and loading stops.
		sb.append("select * ").
			append(" from RCE_TYPE");
		try {
			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			//初始化所有參數值(id, attribute)
			set = dbTX.executeQuery(sb.toString());
			while (set.next()) {
				RceTypeCheckAttr data = new RceTypeCheckAttr();
				data.RTN_TYPE= set.getString("RTN_TYPE");  //退票類型
				data.OVER_AREA = set.getString("OVER_AREA"); //是否跨區
				data.SAME_BANK = set.getString("SAME_BANK"); //是否同總行
				data.CODE_GROUP = set.getString("CODE_GROUP");//理由代碼組別
				data.BRH_FLAG0 = set.getString("BRH_FLAG0");
				data.BRH_FLAG1 = set.getString("BRH_FLAG1");
				data.BRH_FLAG2 = set.getString("BRH_FLAG2");
				data.ACC_CODE = set.getString("ACC_CODE");	 //科目代碼
			
				// Unlike RceTypeFinder, the value keeps all columns, so callers read the flags
				// from the stored object.
				_data.put(data.RTN_TYPE, data);
			}
		} catch (Exception e) {
			_logger.logError("查詢 退票類型 跨區同總行失敗;",e);
		} finally {
			DBAccessTK.closeResultSet(set);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}


}
