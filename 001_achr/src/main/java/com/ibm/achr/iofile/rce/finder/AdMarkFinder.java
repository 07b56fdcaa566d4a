/*
 * Loads every ADMARK_ID in DDA_ADMARK_CODE into the inherited _data collection once, when the
 * object is constructed. A failed query throws IllegalStateException out of the constructor.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class AdMarkFinder extends AbstractSetDataFinder<String> {


	private Logger _logger = LoggerFactory.getLogger(AdMarkFinder.class);
	private SubAPBase _subAP = null;

	public AdMarkFinder(SubAPBase subAP) {
		this._subAP = subAP;
		initData();
	}

	/**
	 * Adds into the existing _data without clearing it first, so calling this again adds every row
	 * a second time.
	 */
	public void initData() {
		DBTransaction dbTract = null;
		ResultSet rst = null;

		String sql = "SELECT ADMARK_ID FROM DDA_ADMARK_CODE";

		try {
			dbTract = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rst = dbTract.executeQuery(sql);

			while (rst.next()) {
				this._data.add(rst.getString("ADMARK_ID") );
			}
		} catch (Exception e) {
			// Failure is logged and rethrown, so a partial set is not silently used.
			_logger.logError("查詢 新增或取消代碼 失敗;", e);
			throw new IllegalStateException("查詢 新增或取消代碼 失敗", e);
		} finally {

			DBAccessTK.closeResultSet(rst);
			DBAccessTK.closeDBTransaction(dbTract);
		}
	}
}
