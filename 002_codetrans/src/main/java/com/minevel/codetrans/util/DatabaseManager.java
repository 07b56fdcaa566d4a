/*
 * Starts and stops the CODEDB database as an in-process HSQLDB server, using the database file
 * named in configuration.
 */
package com.minevel.codetrans.util;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.database.core.DBTransaction;

import org.hsqldb.Server;

/**
 * CODEDB 資料庫啟動工具
 */

public class DatabaseManager {

    /**
     * 啟動 CODEDB 資料庫
     */
    public static void startup() throws Exception {
        String file = ConfigureManager.getString("DBResourcePool.CODEDB.Configure.DBFile");
        // -no_system_exit keeps the server's shutdown from ending this application's JVM.
        Server.main(new String[]{"-database", file, "-no_system_exit", "true"});
    }

    /**
     * 停止 CODEDB 資料庫
     */
    public static void shutdown() {
        DBTransaction tx = null;
        try {
            tx = new DBTransaction("CODEDB");
            // SHUTDOWN closes the HSQLDB database; failures are ignored, so this method never
            // throws.
            tx.getConnection().createStatement().execute("SHUTDOWN");
        } catch (Exception e) {
        } finally {
            if (!NullTK.isNull(tx)) {
                tx.releaseTransaction();
            }
        }
    }
}
