/*
 * Provides null-tolerant close helpers for JDBC ResultSet and Statement objects and for
 * DBTransaction. Close failures on the JDBC objects are logged through one shared static logger
 * instead of being thrown, so the helpers can sit in finally blocks without hiding an earlier
 * exception.
 */
package com.ibm.achr.iofile.tk;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.database.core.DBTransaction;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 資料庫存取，共用Util
 */
public class DBAccessTK {
    private static Logger _loggerStatic = LoggerFactory.getLogger(DBAccessTK.class);
    /**
     * 關閉Result資源
     */
    public static void closeResultSet(ResultSet closeTarget) {

        if (!NullTK.isNull(closeTarget)) {
            try {
                closeTarget.close();
            } catch (SQLException se) {
                _loggerStatic.logError("關閉ResultSet錯誤;", se);
            }
        }
    }

    /**
     * 關閉statement資源
     */
    public static void closeStatement(Statement closeTarget) {

        if (!NullTK.isNull(closeTarget)) {
            try {
                closeTarget.close();
            } catch (SQLException se) {
                _loggerStatic.logError("關閉Statement錯誤;", se);
            }
        }
    }

    /**
     * 釋放DBTransaction資源
     */
    public static void closeDBTransaction(DBTransaction closeTarget) {

        if (!NullTK.isNull(closeTarget)) {
            // Release goes through releaseTransaction with no catch here, so anything it throws
            // reaches the caller.
            closeTarget.releaseTransaction();
        }
    }
}
