package com.minevel.codetrans;

import com.minevel.codetrans.util.DatabaseManager;
import com.minevel.codetrans.version.SchemaChange;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Shared by the CodeTrans tests: starts CODEDB once per test run from a fresh copy of the shipped
 * database (src/main/runtime) in target/test-codedb, through DatabaseManager.startup, and adds the
 * columns that SchemaChange adds at start-up (CSUBMIT.REPLY_DATE, PREDATA.RDATE). The test settings
 * (src/test/resources/CodeTrans.test.properties) point CODEDB and the PropertiesManager file there.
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
}
