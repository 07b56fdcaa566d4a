package com.ibm.achr.iofile.dda.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 * Set of every ADMARK_ID in DDA_ADMARK_CODE, loaded once when the finder is constructed.
 */
public class AdMarkFinder extends AbstractSetDataFinder<String>
{

	private Logger _logger = LoggerFactory.getLogger(AdMarkFinder.class);
	private SubAPBase _subAP = null;
	
	public AdMarkFinder(SubAPBase subAP) {
		this._subAP = subAP;
		initData();
	}

	/**
	 * Any failure is logged and rethrown as an unchecked exception, so the caller can tell that
	 * _data may hold only the rows read before it.
	 */
	public void initData() {
		DBTransaction dbTx = null;
		ResultSet resultSet = null;
		String sql = "SELECT ADMARK_ID FROM DDA_ADMARK_CODE";
		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			resultSet = dbTx.executeQuery(sql);
			// 將資料放入本Finder 資料來源
			while (resultSet.next()) {
				this._data.add(resultSet.getString("ADMARK_ID"));
			}
		} catch (Exception e) {
			this._logger.logError("查詢 新增或取消代碼 失敗;", e);
			throw new IllegalStateException("查詢 新增或取消代碼 失敗;", e);
		} finally {
			DBAccessTK.closeResultSet(resultSet);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}

}
