/*
 * Loads, at construction, every RCE_BRANCH row whose bank group has ALLOW_RCE = 'Y' into the
 * inherited _data, keyed by BRBK_ID.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/*RCE_BRANCH 分行代號查詢*/
public class RceBranchFinder extends AbstractMapDataFinder<String, RceBranchAttr> {
	private Logger _logger = LoggerFactory.getLogger(RceBranchFinder.class);
	private SubAPBase _subAP = null;


	/**
	 * Leaves _subAP null and loads nothing; it can be called only from inside this class.
	 */
	private RceBranchFinder() {
	}

	public RceBranchFinder(SubAPBase subAP) {
		_subAP = subAP;
		initData();
	}
	public void initData() {
		DBTransaction dbTX = null;
		ResultSet set = null;
		StringBuffer sb = new StringBuffer();
		// The inner join drops branches whose bank group is missing or not flagged 'Y'. The shared
		// columns are qualified with RCE_BRANCH.
		sb.append("select RCE_BRANCH.BGBK_ID, BRBK_ID, RCE_BRANCH.TCH_ID, CHG_CODE ")
				.append("  from RCE_BRANCH ")
				.append("       join BANK_GROUP on RCE_BRANCH.BGBK_ID = BANK_GROUP.BGBK_ID ")
				.append("        and BANK_GROUP.ALLOW_RCE = 'Y'"); // 啟用退票系統
		try {
			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			//初始化所有參數值(id, attribute)
			set = dbTX.executeQuery(sb.toString());
			while (set.next()) {
				RceBranchAttr data = new RceBranchAttr();
				data.BGBK_ID= set.getString("BGBK_ID");  //操作行
				data.BRBK_ID = set.getString("BRBK_ID"); //分行代號
				data.TCH_ID = set.getString("TCH_ID");   //交換所代號
				data.CHG_CODE = set.getString("CHG_CODE");//變更註記
				_data.put(data.BRBK_ID, data);
			}
		} catch (Exception e) {
			// An exception is logged and ends the loop; rows already put into _data stay there.
			_logger.logError("查詢分行資料代碼檔 失敗;",e);
		} finally {
			DBAccessTK.closeResultSet(set);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}



}
