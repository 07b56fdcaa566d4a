/*
 * Runs the user maintenance model (IDINFOModel) and the system data model (SYSINFOModel) against
 * the database that CodeDbTestSupport.start() brings up. Each user test adds its own rows and then
 * exercises add, update with a renamed ID, and delete. It checks the outcome through findUSERID
 * and getAllTXDATA, and deletes whichever of its IDs still exist in a finally block, so a failed
 * run leaves nothing behind. The system data test saves new values, reads them back, and then
 * writes the values it first read.
 */
package com.minevel.codetrans.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.achr.database.core.DBTransaction;
import com.minevel.codetrans.CodeDbTestSupport;
import com.minevel.codetrans.app.sd1001.IDINFOModel;
import com.minevel.codetrans.app.sd1002.SYSINFOAttr;
import com.minevel.codetrans.app.sd1002.SYSINFOModel;
import com.minevel.codetrans.db.data.IDINFO;

import org.junit.Test;

/**
 * SD1001 user maintenance and SD1002 system data, through the models their views call.
 */
public class SDJobsTest {

    @Test(timeout = 60000)
    public void userIsAddedAndRenamedButNotOntoAnExistingId() throws Exception {
        // Each test starts the database itself, so no test depends on which one JUnit runs first.
        CodeDbTestSupport.start();
        IDINFOModel model = new IDINFOModel();
        model.addTXDATA("SDT01", user("SDT01", "pw1", "甲"));
        // SDT03 exists before the second rename, so that rename has an occupied target ID.
        model.addTXDATA("SDT03", user("SDT03", "pw3", "丙"));
        try {
            // SD1001 edit with a changed ID passes the old row holding only its ID.
            model.updTXDATA(null, "SDT02", user("SDT02", "pw2", "乙"), user("SDT01", null, null));
            // After the rename, the old ID must be gone rather than left beside the new one.
            assertFalse(model.findUSERID("SDT01"));
            assertEquals("乙", model.getAllTXDATA("SDT02").get(0).getField("USRNAM"));

            try {
                // Renaming SDT02 onto the existing SDT03 must throw. The two asserts after it show
                // that the failed update changed neither row.
                model.updTXDATA(null, "SDT03", user("SDT03", "pw2", "乙"), user("SDT02", null, null));
                fail("renaming onto an existing ID must fail");
            } catch (Exception expected) {
            }
            assertEquals("乙", model.getAllTXDATA("SDT02").get(0).getField("USRNAM"));
            assertEquals("丙", model.getAllTXDATA("SDT03").get(0).getField("USRNAM"));
        } finally {
            // Which IDs still exist depends on how far the test got. findUSERID guards each delete
            // so that deleteDATA only runs for rows that are present.
            for (String id : new String[] { "SDT01", "SDT02", "SDT03" }) {
                if (model.findUSERID(id)) {
                    model.deleteDATA(id);
                }
            }
        }
    }

    @Test(timeout = 60000)
    public void userRenamedInTheCallersTransactionIsUndoneWithIt() throws Exception {
        CodeDbTestSupport.start();
        IDINFOModel model = new IDINFOModel();
        model.addTXDATA("SDT06", user("SDT06", "pw6", "庚"));
        // The rename joins this transaction, so the rollback must restore SDT06 and leave no
        // SDT07.
        DBTransaction tx = new DBTransaction("CODEDB");
        try {
            tx.startTransaction();
            model.updTXDATA(tx, "SDT07", user("SDT07", "pw7", "辛"), user("SDT06", null, null));
            tx.rollbackTransaction();
            assertTrue(model.findUSERID("SDT06"));
            assertFalse(model.findUSERID("SDT07"));
        } finally {
            // Released in finally, so the transaction is freed even when an assertion fails.
            tx.releaseTransaction();
            for (String id : new String[] { "SDT06", "SDT07" }) {
                if (model.findUSERID(id)) {
                    model.deleteDATA(id);
                }
            }
        }
    }

    @Test(timeout = 60000)
    public void userAddEditOrDeleteThatTheDatabaseRefusesFails() throws Exception {
        CodeDbTestSupport.start();
        IDINFOModel model = new IDINFOModel();
        model.addTXDATA("SDT04", user("SDT04", "pw4", "丁"));
        // With the table read-only, the database refuses every write, and each model call below
        // must surface that refusal as an exception.
        CodeDbTestSupport.update("SET TABLE IDINFO READONLY TRUE");
        try {
            try {
                model.addTXDATA("SDT05", user("SDT05", "pw5", "戊"));
                fail("an add the database refuses must fail");
            } catch (Exception expected) {
            }
            try {
                // The two-argument form edits SDT04 in place, with no transaction and no old row.
                model.updTXDATA("SDT04", user("SDT04", "pw4", "己"));
                fail("an edit the database refuses must fail");
            } catch (Exception expected) {
            }
            try {
                model.deleteDATA("SDT04");
                fail("a delete the database refuses must fail");
            } catch (Exception expected) {
            }
        } finally {
            // The table is made writable again before the cleanup, otherwise deleting SDT04 would
            // be refused too.
            CodeDbTestSupport.update("SET TABLE IDINFO READONLY FALSE");
            model.deleteDATA("SDT04");
        }
    }

    @Test(timeout = 60000)
    public void systemDataIsSavedAndReadBack() throws Exception {
        CodeDbTestSupport.start();
        SYSINFOModel model = new SYSINFOModel();
        // addTXDATA runs before the first read, and whatever is stored afterwards is kept as the
        // old values to restore.
        model.addTXDATA();
        SYSINFOAttr old = model.getAllTXDATA();
        SYSINFOAttr attr = new SYSINFOAttr();
        attr.set_ISLoginCheck(old.get_ISLoginCheck());
        attr.setAchp01InitSEQ("000123");
        attr.setAchp02InitSEQ("000456");
        attr.set_SDAMTLimit("1000");
        attr.set_SCAMTLimit("2000");
        try {
            model.updTXDATA(attr);
            SYSINFOAttr read = model.getAllTXDATA();
            assertEquals(old.get_ISLoginCheck(), read.get_ISLoginCheck());
            assertEquals("000123", read.getAchp01InitSEQ());
            assertEquals("000456", read.getAchp02InitSEQ());
            assertEquals("1000", read.get_SDAMTLimit());
            assertEquals("2000", read.get_SCAMTLimit());
        } finally {
            // Writes back the values read at the start, so later runs see the original system
            // data.
            model.updTXDATA(old);
        }
    }

    /**
     * Builds an IDINFO row from ID, PWD and USRNAM. Passing null for the password and name gives
     * the old row that holds only its ID.
     */
    private static IDINFO user(String id, String pwd, String name) {
        IDINFO user = new IDINFO();
        user.setField("ID", id);
        user.setField("PWD", pwd);
        user.setField("USRNAM", name);
        return user;
    }
}
