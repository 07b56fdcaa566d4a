/*
 * Runs one SQL query in the caller's DBTransaction and passes the ResultSet to
 * ResultHandle.handle; any failure shows a warning dialog, is logged and returns null.
 */
package com.ibm.achr.swing.maintaintool;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlTool {
	private static Logger logger = LoggerFactory.getLogger(SqlTool.class);
	
	public QueryResult execQuery(DBTransaction tran , String sql) throws SQLException {
		QueryResult queryResult = null ;
		ResultSet resultSet = null ;
		try{
			logger.logDebug("\nSQL: "+sql);
			resultSet = tran.executeQuery(sql);
			
			tran.isActive();
			queryResult = ResultHandle.handle(resultSet);
			
		}catch(Exception ex){			
			MsgDialog.showWarningMsg(null ,"搜尋資料庫失敗");
			logger.logError("Exception" , ex);
		}finally{
			// Failures inside the try are all caught, so the declared SQLException can come from
			// this close, which runs after success or failure.
			if(resultSet!=null){
				resultSet.close();
				resultSet = null ;
			}
		}	
		return queryResult;
	}
}
