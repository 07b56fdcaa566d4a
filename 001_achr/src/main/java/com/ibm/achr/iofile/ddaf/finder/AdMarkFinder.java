/*
 * Loads every ADMARK_ID in DDAF_ADMARK_CODE into the inherited _data set once, from the
 * constructor. The constructor stores the subsystem object before calling initData, because
 * initData reads the schema name from it to open the transaction. The set is filled row by row, so
 * repeated IDs collapse into one entry.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
* 新增或取消代碼表
* 
*/
public class AdMarkFinder extends AbstractSetDataFinder<String> {

	/** 日誌 */
	private Logger _logger = LoggerFactory.getLogger(getClass());

	/** 子系統物件 */
	private SubAPBase _subAP = null;

	/**
	 * 建構式
	 * 
	 * @param subAP
	 *            子系統物件
	 */
	public AdMarkFinder(SubAPBase subAP) {
		super();
		// Must be assigned before initData runs, since the query's transaction is opened on this
		// object's schema.
		this._subAP = subAP;
		initData();
	}

	/**
	 * 初始化方法,查詢所有資料並放入Set
	 * 
	 */
	public void initData() {

		DBTransaction dbTx = null;
		ResultSet rs = null;

		String sql = "SELECT ADMARK_ID FROM DDAF_ADMARK_CODE";

		try {

			dbTx = new DBTransaction(this._subAP.getDBSchema().getSchemaName());

			rs = dbTx.executeQuery(sql);

			while (rs.next()) {
				this._data.add(rs.getString("ADMARK_ID"));
			}

		} catch (Exception _ex) {
			// A failure is logged and rethrown, so no partial set is handed out.
			this._logger.logError("查詢 新增或取消代碼 失敗;", _ex);
			throw new IllegalStateException("查詢 新增或取消代碼 失敗", _ex);
		} finally {
			// The result set is closed before the transaction that produced it, on success and on
			// failure alike.
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
}
