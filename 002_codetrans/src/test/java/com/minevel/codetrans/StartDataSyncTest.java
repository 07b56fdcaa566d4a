/*
 * Runs AppMain's private syncData for BRANCH against a local HTTP server that serves files from
 * ../stubs/datasync, then checks the BRANCH rows it imported and the version it stored. The server
 * is started before the call and stopped in a finally block, so its port is freed whether or not
 * the sync succeeds.
 */
package com.minevel.codetrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.database.core.DBTransaction;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.sql.ResultSet;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Start-up's data sync: AppMain.syncData fetches BRANCH.DEL (Big5) from DataSync.BaseURL, here the
 * stand-in's files served on a free port, imports it through CSVImportTK and stores its version.
 */
public class StartDataSyncTest {

    @Test
    public void syncDataImportsDelFileAndStoresVersion() throws Exception {
        CodeDbTestSupport.start();
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The request path is resolved under ../stubs/datasync. A missing file throws an
                // IOException out of the handler instead of sending a response.
                byte[] body = FileUtils.readFileToByteArray(new File("../stubs/datasync" + exchange.getRequestURI().getPath()));
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // The chosen port is published through this system property before syncData runs, so it
        // has to be set first.
        System.setProperty("codetrans.test.datasync.port", String.valueOf(server.getAddress().getPort()));
        try {
            // syncData is private and static, so it is reached by reflection and invoked with a
            // null target.
            Method syncData = AppMain.class.getDeclaredMethod("syncData", String.class);
            syncData.setAccessible(true);
            assertTrue((Boolean) syncData.invoke(null, "BRANCH"));
        } finally {
            server.stop(0);
        }

        DBTransaction tx = new DBTransaction("CODEDB");
        try {
            ResultSet rs = tx.executeQuery("select count(*) from BRANCH");
            rs.next();
            // The served file must yield exactly five branches.
            assertEquals(5, rs.getInt(1));
            // Reads one known branch back to check both its name and its SC column.
            rs = tx.executeQuery("select BRNAME, SC from BRANCH where BRID = ?", new Object[] {"0060011"});
            rs.next();
            assertEquals("合作金庫銀行城內分行", rs.getString(1));
            assertEquals("0", rs.getString(2));
        } finally {
            tx.releaseTransaction();
        }
        // The version is stored through PropertiesManager, not in the database.
        assertEquals("01130102", PropertiesManager.getProperty("data.branch.version"));
    }
}
