package com.minevel.codetrans;

import com.ibm.achr.database.core.AbstractDataBean;
import com.ibm.achr.database.core.DBTransaction;
import com.minevel.codetrans.util.DatabaseManager;
import com.minevel.codetrans.version.SchemaChange;

import java.io.File;
import java.sql.ResultSet;

import org.apache.commons.io.FileUtils;

/**
 * Shared by the CodeTrans tests: starts CODEDB once per test run from a fresh copy of the shipped
 * database (src/main/runtime) in target/test-codedb, through DatabaseManager.startup, and adds the
 * columns that SchemaChange adds at start-up (CSUBMIT.REPLY_DATE, PREDATA.RDATE). The test settings
 * (src/test/resources/CodeTrans.test.properties) point CODEDB and the PropertiesManager file there.
 * Also sets up and reads back rows for the tests.
 */
public class CodeDbTestSupport {

    private static boolean _started = false;

    public static synchronized void start() throws Exception {
        if (_started) {
            return;
        }
        File dir = new File("target/test-codedb");
        FileUtils.deleteDirectory(dir);
        FileUtils.copyDirectory(new File("src/main/runtime"), dir);

        DatabaseManager.startup();
        SchemaChange schemaChange = new SchemaChange();
        schemaChange.addReplyDateField();
        schemaChange.addDDAReplyDateField();
        _started = true;
    }

    /** Runs one update on CODEDB. */
    public static void update(String sql, Object... params) throws Exception {
        DBTransaction tx = new DBTransaction("CODEDB");
        try {
            tx.executeUpdate(sql, params);
        } finally {
            tx.releaseTransaction();
        }
    }

    /** All rows of the query, values joined by spaces, rows by "; ". */
    public static String rows(String sql, String param) throws Exception {
        DBTransaction tx = new DBTransaction("CODEDB");
        try {
            ResultSet rs = tx.executeQuery(sql, new Object[] { param });
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    sb.append(i > 1 ? " " : sb.length() > 0 ? "; " : "").append(rs.getObject(i));
                }
            }
            rs.close();
            return sb.toString();
        } finally {
            tx.releaseTransaction();
        }
    }

    /** The bean with the given fields set, as name, value pairs. */
    public static <T extends AbstractDataBean> T fill(T bean, String... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            bean.setField(fields[i], fields[i + 1]);
        }
        return bean;
    }
}
