/*
 * Runs the AD1001 and DD1001 Excel importers end to end. Each test first creates a batch header
 * through AD1001Model or DD1001Model. It then writes a small .xls with jxl, holding a title row
 * and the data rows. The importer is run with a column map, the same batch number and a check file
 * path. Results come back through the listener's counts, the rows found in CSUBMIT or PREDATA via
 * rows(), and the lines written to the check file. The BRANCH row for BANK is inserted once per
 * class, and each test uses its own batch number so its selects see only its own rows.
 */
package com.minevel.codetrans.common.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.minevel.codetrans.CodeDbTestSupport.fill;
import static com.minevel.codetrans.CodeDbTestSupport.rows;
import static com.minevel.codetrans.CodeDbTestSupport.update;

import com.minevel.codetrans.CodeDbTestSupport;
import com.minevel.codetrans.JobTestSupport.ImportResultListener;
import com.minevel.codetrans.app.ad1001.AD1001Model;
import com.minevel.codetrans.app.dd1001.DD1001Model;
import com.minevel.codetrans.common.excel.achp01.ADExcelBatchFileImporter;
import com.minevel.codetrans.common.excel.achp02.DDExcelBatchFileImporter;
import com.minevel.codetrans.db.data.BATCH;
import com.minevel.codetrans.db.data.CBATCH;
import com.ibm.achr.common.configure.PropertiesManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.lang.StringUtils;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Excel import of AD1001 and DD1001 as their dialogs run it: a title row, one good row and one
 * row with a bad account (0006), with the dialogs' default column mapping (A, B, C...).
 */
public class ExcelBatchImportTest {

    /**
     * BANK is the branch, originator and bank of every row. TDATE is the batch date, which the DD
     * test also expects in the PREDATA DATE and TDATE columns.
     */
    private static final String BANK = "8880001";
    private static final String TDATE = "01991231";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh listener holding only
     * its own import result.
     */
    private ImportResultListener listener = new ImportResultListener();

    @BeforeClass
    public static void startDb() throws Exception {
        CodeDbTestSupport.start();
        // Inserted once for the whole class. A second insert of the same BRANCH row could collide,
        // so it is not done per test.
        update("insert into BRANCH (BRID,BRNAME,BBID,BID,SD,SC) values (?,?,?,?,?,?)", BANK, "Excel", BANK, "888", "1", "1");
    }

    @Test
    public void ad1001ExcelRowsGoToCsubmitAndBadAccountToCheckFile() throws Exception {
        // The batch header must exist under this batch number before the importer, given the same
        // number, adds rows to it.
        new AD1001Model().addTXDATA("0991231091", fill(new CBATCH(), "P_TDATE", TDATE, "P_SORG", BANK, "P_TXID", "530",
                "P_PBANK", BANK, "P_PCLNO", "12345678901234", "P_CID", "12345678", "P_SID", "", "P_CDATA", "ACHP01"));

        // The good row's amount "1,000" is expected to be stored as 1000, and its account
        // 12345678901 padded to 00012345678901. The second row's account "12-34!" is the one
        // rejected.
        File xls = xls(new String[] { BANK, "12345678901", "A123456789", "1,000", "12345", "", "", "", "" },
                new String[] { BANK, "12-34!", "A123456789", "500", "12345", "", "", "", "" });
        File check = new File(tmp.getRoot(), "$ad.tmp");
        // The last argument "B" is what the assertion below expects in P_SCHD.
        ADExcelBatchFileImporter importer = new ADExcelBatchFileImporter(xls, map("P_RBANK,P_RCLNO,P_PID,P_AMT,P_NOTE,P_SID,P_USERNOTE,MARK,P_MEMO"), "0991231091", check.getPath(), true, "ACHP01", "B");
        importer.addListner(listener);
        importer.run();

        assertTrue(listener.result.getResultMessage(), listener.result.isSuccess());
        assertEquals(1, listener.result.getInsertCount());
        assertEquals(1, listener.result.getNErrorCount());
        // The expected string lists the selected columns separated by single spaces, in select
        // order.
        assertEquals("00012345678901 A123456789 1000 B SD",
                rows("select P_RCLNO,P_PID,P_AMT,P_SCHD,P_TXTYPE from CSUBMIT where P_BATNO=?", "0991231091"));
        assertBadAccountLine(check);
    }

    @Test
    public void ad1001ExcelRowWithOverlongAmountIsFlaggedNotAborting() throws Exception {
        new AD1001Model().addTXDATA("0991231093", fill(new CBATCH(), "P_TDATE", TDATE, "P_SORG", BANK, "P_TXID", "530",
                "P_PBANK", BANK, "P_PCLNO", "12345678901234", "P_CID", "12345678", "P_SID", "", "P_CDATA", "ACHP01"));

        File xls = xls(new String[] { BANK, "12345678901", "A123456789", "1,000", "12345", "", "", "", "" },
                new String[] { BANK, "12345678901", "A123456789", "12345678901234567890", "12345", "", "", "", "" });
        File check = new File(tmp.getRoot(), "$ad3.tmp");
        ADExcelBatchFileImporter importer = new ADExcelBatchFileImporter(xls, map("P_RBANK,P_RCLNO,P_PID,P_AMT,P_NOTE,P_SID,P_USERNOTE,MARK,P_MEMO"), "0991231093", check.getPath(), true, "ACHP01", "B");
        importer.addListner(listener);
        importer.run();

        assertTrue(listener.result.getResultMessage(), listener.result.isSuccess());
        assertEquals(1, listener.result.getInsertCount());
        assertEquals(1, listener.result.getNErrorCount());
    }

    @Test
    public void ad1001ExcelRowTheDatabaseRefusesIsCountedAsNotImported() throws Exception {
        new AD1001Model().addTXDATA("0991231094", fill(new CBATCH(), "P_TDATE", TDATE, "P_SORG", BANK, "P_TXID", "530",
                "P_PBANK", BANK, "P_PCLNO", "12345678901234", "P_CID", "12345678", "P_SID", "", "P_CDATA", "ACHP01"));

        File xls = xls(new String[] { BANK, "12345678901", "A123456789", "1,000", "12345", "", "", "", "" });
        ADExcelBatchFileImporter importer = new ADExcelBatchFileImporter(xls, map("P_RBANK,P_RCLNO,P_PID,P_AMT,P_NOTE,P_SID,P_USERNOTE,MARK,P_MEMO"), "0991231094", new File(tmp.getRoot(), "$ad4.tmp").getPath(), true, "ACHP01", "B");
        importer.addListner(listener);
        // CSUBMIT is read-only only during run(), and finally makes it writable again, so later
        // tests can insert.
        update("SET TABLE CSUBMIT READONLY TRUE");
        try {
            importer.run();
        } finally {
            update("SET TABLE CSUBMIT READONLY FALSE");
        }

        // A refused insert counts as unimported, not as inserted. Success is not asserted here.
        assertEquals(0, listener.result.getInsertCount());
        assertEquals(1, listener.result.getUnImportCount());
    }

    @Test
    public void dd1001ExcelRowsGoToPredataAndBadAccountToCheckFile() throws Exception {
        new DD1001Model().addTXDATA("0991231092",
                fill(new BATCH(), "TDATE", TDATE, "SORG", BANK, "TIX", "530", "PBANK", BANK, "CID", "12345678"));

        // Limit amount "1000" sits in column 8. Column 7 stays empty and is mapped to no key.
        File xls = xls(new String[] { BANK, "12345678901", "A123456789", "12345", "A", "", "", "", "1000" },
                new String[] { BANK, "12-34!", "A123456789", "12345", "A", "", "", "", "" });
        File check = new File(tmp.getRoot(), "$dd.tmp");
        // The explicit columns map the eighth key, P_LIMIT_AMT, to column 8 instead of 7.
        DDExcelBatchFileImporter importer = new DDExcelBatchFileImporter(xls, map("P_RBANK,P_RCLNO,P_PID,P_NOTE,P_ADMARK,P_USERNOTE,MARK,P_LIMIT_AMT", 0, 1, 2, 3, 4, 5, 6, 8), "0991231092", check.getPath(), true);
        importer.addListner(listener);
        importer.run();

        assertTrue(listener.result.getResultMessage(), listener.result.isSuccess());
        assertEquals(1, listener.result.getInsertCount());
        assertEquals(1, listener.result.getNErrorCount());
        // USERNO comes back right-padded to 20 characters, and both DATE and TDATE equal the batch
        // date.
        assertEquals("12345678 " + BANK + " 00012345678901 A123456789 " + StringUtils.rightPad("12345", 20) + " A " + TDATE + " " + TDATE,
                rows("select CID,RBANK,RCLNO,RID,USERNO,ADMARK,DATE,TDATE from PREDATA where BATNO=?", "0991231092"));
        assertBadAccountLine(check);
    }

    @Test
    public void dd1001ExcelRowsContinueAfterTheDaysHighestSeq() throws Exception {
        // Another batch on 01991230 already holds SEQ 000041. The import into a new batch on the
        // same date must continue from it.
        update("insert into PREDATA (BATNO,DATE,CID,PBANK,TYPE,SEQ) values (?,?,?,?,?,?)", "0991230001", "01991230", "12345678", BANK, "N", "000041");
        new DD1001Model().addTXDATA("0991230093",
                fill(new BATCH(), "TDATE", "01991230", "SORG", BANK, "TIX", "530", "PBANK", BANK, "CID", "12345678"));

        File xls = xls(new String[] { BANK, "12345678901", "A123456789", "12345", "A", "", "", "", "1000" });
        DDExcelBatchFileImporter importer = new DDExcelBatchFileImporter(xls, map("P_RBANK,P_RCLNO,P_PID,P_NOTE,P_ADMARK,P_USERNOTE,MARK,P_LIMIT_AMT", 0, 1, 2, 3, 4, 5, 6, 8), "0991230093", new File(tmp.getRoot(), "$dd.tmp").getPath(), true);
        importer.addListner(listener);
        importer.run();

        assertTrue(listener.result.getResultMessage(), listener.result.isSuccess());
        // The single imported row is expected at 000042, one above the day's highest, and not
        // restarted at the batch's own first number.
        assertEquals("000042", rows("select SEQ from PREDATA where BATNO=?", "0991230093"));
    }

    @Test
    public void dd1001ExcelRowWithMarkHAndZeroLimitIsImported() throws Exception {
        new DD1001Model().addTXDATA("0991231095",
                fill(new BATCH(), "TDATE", TDATE, "SORG", BANK, "TIX", "530", "PBANK", BANK, "CID", "12345678"));

        // Mark H with limit 0 must import without error, storing ADMARK H and FILLER 00000000.
        File xls = xls(new String[] { BANK, "12345678901", "A123456789", "12345", "H", "", "", "", "0" });
        DDExcelBatchFileImporter importer = new DDExcelBatchFileImporter(xls, map("P_RBANK,P_RCLNO,P_PID,P_NOTE,P_ADMARK,P_USERNOTE,MARK,P_LIMIT_AMT", 0, 1, 2, 3, 4, 5, 6, 8), "0991231095", new File(tmp.getRoot(), "$dd5.tmp").getPath(), true);
        importer.addListner(listener);
        importer.run();

        assertTrue(listener.result.getResultMessage(), listener.result.isSuccess());
        assertEquals(0, listener.result.getNErrorCount());
        assertEquals("H 00000000", rows("select ADMARK,FILLER from PREDATA where BATNO=?", "0991231095"));
    }

    /** The dialogs keep the chosen file's folder as Ad1001.default.folder; the importers work there. */
    private File xls(String[]... rows) throws Exception {
        PropertiesManager.setProperty("Ad1001.default.folder", tmp.getRoot().getAbsolutePath());
        // newFile throws if the name already exists, so one test can build only one workbook. Each
        // test has its own TemporaryFolder.
        File file = tmp.newFile("import.xls");
        WritableWorkbook wb = Workbook.createWorkbook(file);
        WritableSheet sheet = wb.createSheet("P", 0);
        for (int c = 0; c < 9; c++) {
            sheet.addCell(new Label(c, 0, "title" + c));
        }
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                sheet.addCell(new Label(c, r + 1, rows[r][c]));
            }
        }
        // jxl puts the cells into the file on write(), and close() then finishes the file, so the
        // order matters before the importer reads it.
        wb.write();
        wb.close();
        return file;
    }

    /** The dialogs' default mapping: the parser keys in the order of the exported sheets. */
    private static HashMap<String, Integer> map(String keys, int... columns) {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        String[] k = keys.split(",");
        for (int i = 0; i < k.length; i++) {
            // A key with no explicit column takes its own position. For example, map("A,B") gives
            // A→0 and B→1, while the DD map gives P_LIMIT_AMT→8.
            map.put(k[i], columns.length > i ? columns[i] : i);
        }
        return map;
    }

    private static void assertBadAccountLine(File check) throws Exception {
        String lines = new String(Files.readAllBytes(check.toPath()));
        // (?s) lets the first .* span line breaks. The pattern demands exactly two CRLF-terminated
        // lines, the second ending in |0006.
        assertTrue(lines, lines.matches("(?s)00000002\\|0\\|.*\r\n00000003\\|5\\|[^\r]*\\|0006\r\n"));
    }
}
