/*
 * Exercises the AD jobs on CODEDB: batch and detail entry, export to text and Excel, batch copy,
 * reply import, originator query and batch import. branchesAndTxid inserts one TXID and three
 * branches that every test shares. Each test works on batch numbers of its own and filters its
 * queries by them, so rows left by one test do not reach another's assertions. The helpers batch
 * and csubmit add rows through AD1001Model and AD1002Model, and importFile wires an
 * ADACHTchImportConfig into an ADBatchFileImporter and reads its result from a listener. Tests
 * that need the database to refuse a write add a check constraint or make a table read-only, and
 * undo it in a finally block.
 */
package com.minevel.codetrans.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.minevel.codetrans.CodeDbTestSupport.fill;
import static com.minevel.codetrans.CodeDbTestSupport.rows;
import static com.minevel.codetrans.CodeDbTestSupport.update;
import static com.minevel.codetrans.JobTestSupport.all;
import static com.minevel.codetrans.JobTestSupport.button;
import static com.minevel.codetrans.JobTestSupport.closing;
import static com.minevel.codetrans.JobTestSupport.field;
import static com.minevel.codetrans.JobTestSupport.line;
import static com.minevel.codetrans.JobTestSupport.type;

import com.hitrust.ibmachn.security.CipherFormat;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.iofile.ach.achp01.ACHP01Footer;
import com.ibm.achr.iofile.ach.achp01.ACHP01Header;
import com.ibm.achr.iofile.ach.achp01.ACHP01Record;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.define.ach.ACHP01Body;
import com.ibm.achr.iofile.define.ach.ACHR01Body;
import com.ibm.achr.iofile.define.ach.ACHR01Footer;
import com.ibm.achr.iofile.define.ach.ACHR01Header;
import com.ibm.achr.swing.jpanel.JPanelExportDirFileName;
import com.minevel.codetrans.CodeDbTestSupport;
import com.minevel.codetrans.JobTestSupport.ImportResultListener;
import com.minevel.codetrans.app.ad1001.AD1001Model;
import com.minevel.codetrans.app.ad1001.ShowErrorMsgDialog;
import com.minevel.codetrans.app.ad1002.AD1002Model;
import com.minevel.codetrans.app.ad1002.AD1002View;
import com.minevel.codetrans.app.ad1003.AD1003Model;
import com.minevel.codetrans.app.ad1003.AD1003QueryBy;
import com.minevel.codetrans.app.ad1003.AD1003View;
import com.minevel.codetrans.app.ad1004.AD1004View;
import com.minevel.codetrans.app.ad1006.AD1006QueryBy;
import com.minevel.codetrans.common.iofile.achp01.ADACHTchImportConfig;
import com.minevel.codetrans.common.iofile.achp01.ADBatchFileImporter;
import com.minevel.codetrans.db.data.CBATCH;
import com.minevel.codetrans.db.data.CSUBMIT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import jxl.Workbook;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.ArrayUtils;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the AD screens on CODEDB: through the models, importers and exporters the screens call,
 * and through the screen itself where the job's logic lies in it (AD1002, AD1003, AD1004). Run under
 * xvfb-run: the dialogs a screen shows are answered by JobTestSupport.closing.
 */
public class ADJobsTest {

    /**
     * SORG, PBANK and RBANK are the only bank codes inserted as branches, so a code outside them,
     * such as 7779999 in the AD1003 test, fails the branch check.
     */
    private static final String SORG = "7770000", PBANK = "7770001", RBANK = "7770002", CID = "12345678",
            PCLNO = "12345678901234", TXID = "577";

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; exported, error and check
     * files are all written under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs once before all tests. Its TXID and BRANCH rows are never removed, so every test can
     * rely on them.
     */
    @BeforeClass
    public static void branchesAndTxid() throws Exception {
        CodeDbTestSupport.start();
        update("insert into TXID (TXID,TXTYPE,TXID_NAME) values (?,?,?)", TXID, "SD", "AD");
        for (String brid : new String[] { SORG, PBANK, RBANK }) {
            update("insert into BRANCH (BRID,BRNAME,BBID,BID,SD,SC) values (?,?,?,?,?,?)", brid, "AD", SORG, SORG, "1", "1");
        }
    }

    @Test(timeout = 60000)
    public void ad1002TranslatesRuleCodeAndRefusesBadBankCode() throws Exception {
        // The batch must exist before the view can pick it by number in its combo box.
        batch("0990101021", "01990102");
        AD1002View view = new AD1002View();
        // closing returns the texts of the dialogs it answered. The first message confirms that
        // 951 was translated to 0040037. The stored row shows the translated code, and the
        // 11-digit account 11111111111 left-padded to 14 digits as 00011111111111.
        List<String> said = closing(() -> add1002(view, "951"));
        assertTrue(said.toString(), said.contains("收受行代號\"951\"以CodeTrans程式轉換為\"0040037\"\n是否繼續？"));
        assertEquals("0040037 00011111111111 1000",
                rows("select P_RBANK,P_RCLNO,P_AMT from CSUBMIT where P_BATNO=?", "0990101021"));

        // A two-digit code gets only the format error, and the count of 1 shows that no second row
        // was stored.
        assertEquals(Arrays.asList("收受行代號格式不正確"), closing(() -> add1002(view, "12")));
        assertEquals("1", rows("select count(*) from CSUBMIT where P_BATNO=?", "0990101021"));
    }

    /** 新增 on the batch, the receiver's fields typed, 確定. */
    private void add1002(AD1002View view, String rbank) {
        // Add mode is entered before the batch is picked and the receiver's fields are typed.
        button(view, "新增").doClick();
        ((JComboBox) field(view, "批　號：")).setSelectedItem("0990101021");
        type(view, "收受行代號：", rbank, "收受者帳號：", "11111111111", "收受者統一編號：", "A123456789", "用戶號碼：", "12345",
                "金　額：", "1000");
        button(view, "確定").doClick();
    }

    /** Two ACHP03 records alike but for the exchange order (提示交換次序): 刪除 of one keeps the other. */
    @Test(timeout = 60000)
    public void ad1002DeletesOnlyTheChosenExchangeOrder() throws Exception {
        // Unlike the ACHP01 batches that batch() makes, this batch is ACHP03, and its records are
        // entered with the exchange order field typed below.
        new AD1001Model().addTXDATA("0990101022", fill(new CBATCH(), "P_TDATE", "01990112", "P_SORG", SORG, "P_TXID", TXID,
                "P_PBANK", PBANK, "P_PCLNO", PCLNO, "P_CID", CID, "P_SID", "", "P_CDATA", "ACHP03"));
        AD1002View view = new AD1002View();
        // Both records share sequence number 000001 and differ only in exchange order and amount:
        // order 1 gets 100, order 2 gets 200.
        for (String schd : new String[] { "1", "2" }) {
            closing(() -> {
                button(view, "新增").doClick();
                ((JComboBox) field(view, "批　號：")).setSelectedItem("0990101022");
                type(view, "收受行代號：", RBANK, "收受者帳號：", "11111111111", "收受者統一編號：", "A123456789", "用戶號碼：", "12345",
                        "金　額：", schd + "00", "交易序號：", "000001", "提示交換次序：", schd);
                button(view, "確定").doClick();
            });
        }
        // Both rows are stored, so the exchange order is what keeps the second record from
        // counting as a duplicate of the first.
        assertEquals("1; 2", rows("select P_SCHD from CSUBMIT where P_BATNO=? order by P_SCHD", "0990101022"));

        JTable list = all(view, JTable.class).get(0);
        for (int r = 0; r < list.getRowCount(); r++) {
            // The column is found by its identifier rather than its position; getColumnIndex
            // throws IllegalArgumentException if no column has that identifier.
            if ("1".equals(list.getValueAt(r, list.getColumnModel().getColumnIndex(AD1002Model.COLUMN_P_SCHD)))) {
                list.setRowSelectionInterval(r, r);
            }
        }
        closing(() -> button(view, "刪除").doClick());
        // Only the order-2 row with amount 200 remains, so the delete matched on the exchange
        // order as well as the shared sequence number.
        assertEquals("2 200", rows("select P_SCHD,P_AMT from CSUBMIT where P_BATNO=?", "0990101022"));
    }

    @Test(timeout = 60000)
    public void ad1003ExportsBatchToAchp01AndFaultyRecordToErrFile() throws Exception {
        String batno = "0990101031";
        batch(batno, "01990103");
        // Three records: two to branch RBANK and a third to 7779999, which is not a branch and so
        // becomes the faulty record.
        csubmit(batno, "01990103", "000001", RBANK, "11111111111111", "1000", "");
        csubmit(batno, "01990103", "000002", RBANK, "22222222222222", "2345", "");
        csubmit(batno, "01990103", "000003", "7779999", "33333333333333", "500", "");
        File err = new File(tmp.getRoot(), "ACH" + batno + ".txt.err");
        // A stale .err file is written first; the exact file content checked later shows that the
        // export replaces it instead of appending.
        FileUtils.writeStringToFile(err, "left by an earlier export\r\n");

        AD1003View view = new AD1003View();
        all(view, JComboBox.class).get(0).setSelectedItem(batno);
        all(view, JPanelExportDirFileName.class).get(0).getJTextFieldDirection().setText(tmp.getRoot().getPath());
        AbstractButton export = button(view, "匯出");
        List<String> said = closing(export::doClick);
        // The last message shown must name the .err file by its full path.
        assertTrue(said.toString(), said.get(said.size() - 1).contains("請查看" + err.getPath() + "檔"));

        List<String> lines = FileUtils.readLines(new File(tmp.getRoot(), "ACH" + batno + ".txt"));
        // Five lines: header, three detail records, footer. The faulty record is still written to
        // the file and only reported.
        assertEquals(5, lines.size());
        ACHP01Header header = new ACHP01Header(lines.get(0));
        assertEquals("ACHP01 01990103 " + SORG, header.getCP_CDATA() + " " + header.getCP_TDATE() + " " + header.getCP_SORG());
        String[] details = { "000001 11111111111111 0000001000", "000002 22222222222222 0000002345", "000003 33333333333333 0000000500" };
        for (int i = 0; i < details.length; i++) {
            ACHP01Record r = new ACHP01Record(lines.get(i + 1));
            assertEquals(details[i], r.getP_SEQ() + " " + r.getP_RCLNO() + " " + r.getP_AMT());
        }
        ACHP01Footer footer = new ACHP01Footer(lines.get(4));
        // The footer holds the count 3 and the amount sum 1000 + 2345 + 500 = 3845, zero-padded to
        // 16 digits.
        assertEquals("00000003 0000000000003845", footer.getCP_TAMOUNT() + " " + footer.getCP_TAMT());

        // The file keeps only the new message, ending in CRLF; the viewer below shows the same
        // text with a plain LF.
        assertEquals("第3行:交易序號000003 收受行代號7779999不存在\r\n", FileUtils.readFileToString(err));
        assertEquals(Arrays.asList("第3行:交易序號000003 收受行代號7779999不存在\n"), closing(() -> button(view, "檢視錯誤訊息").doClick()));

        // As Excel, the query built as exportAction builds it: the workbook returned is the one in the chosen
        // folder, with the heading row and the 3 records; none is left in the working folder.
        button(view, AD1003View.EXPORT_EXCEL).doClick();
        AD1003QueryBy qb = new AD1003QueryBy();
        qb.setBatNo(batno);
        // The format is read back from the view after EXPORT_EXCEL was clicked, so it is the Excel
        // format.
        qb.setFormat(view.getOutputFormat());
        qb.setFileName(all(view, JPanelExportDirFileName.class).get(0).getJTextFieldFileName().getText());
        List<File> files = new AD1003Model(qb).doExport(tmp.getRoot(), qb);
        // A relative File resolves against the working directory, so this checks that no copy was
        // left there.
        assertFalse(new File("P01_" + batno + ".xls").exists());
        assertEquals(Arrays.asList(new File(tmp.getRoot(), "P01_" + batno + ".xls")), files);
        // Four sheet rows: the heading row plus the three records.
        assertEquals(4, Workbook.getWorkbook(files.get(0)).getSheet(0).getRows());
    }

    @Test(timeout = 60000)
    public void ad1003ExcelExportReportsZeroAmountToErrFile() throws Exception {
        String batno = "0990101032";
        batch(batno, "01990113");
        // An amount of 0.00 must be reported in the Excel export's .err file.
        csubmit(batno, "01990113", "000001", RBANK, "11111111111111", "0.00", "");

        AD1003View view = new AD1003View();
        button(view, AD1003View.EXPORT_EXCEL).doClick();
        AD1003QueryBy qb = new AD1003QueryBy();
        qb.setBatNo(batno);
        qb.setFormat(view.getOutputFormat());
        qb.setFileName("P01_" + batno + ".xls");
        new AD1003Model(qb).doExport(tmp.getRoot(), qb);
        // The .err file's name is the chosen file name with .err appended.
        assertTrue(FileUtils.readFileToString(new File(tmp.getRoot(), qb.getFileName() + ".err")).contains("交易序號000001金額為0"));
    }

    @Test(timeout = 60000)
    public void ad1004CopiesChosenRowIntoNewBatch() throws Exception {
        batch("0990101041", "01990104");
        csubmit("0990101041", "01990104", "000001", RBANK, "55555555555555", "100", "");
        csubmit("0990101041", "01990104", "000002", RBANK, "66666666666666", "200", "M2");

        AD1004View view = new AD1004View();
        List<String> said = closing(() -> {
            button(view, "新增").doClick();
            all(view, JComboBox.class).get(0).setSelectedItem("0990101041");
            JTable source = all(view, JTable.class).get(0);
            for (int r = 0; r < source.getRowCount(); r++) {
                // Column 7 is read as the receiver account; the row picked is 66666666666666, the
                // record carrying memo M2.
                if ("66666666666666".equals(source.getValueAt(r, 7))) {
                    source.setRowSelectionInterval(r, r);
                }
            }
            button(view, "選擇一筆").doClick();
            type(view, "批號：", "0990101042", "檔案提出日期：", "01990114");
            button(view, "確定").doClick();
        });
        // Only the last message is checked; earlier ones were answered by closing.
        assertEquals("複製成功，共複製 1 筆。", said.get(said.size() - 1));
        // The new batch takes the typed date 01990114, keeps P_CDATA ACHP01, and takes the source
        // batch's PBANK.
        assertEquals("ACHP01 01990114 " + PBANK, rows("select P_CDATA,P_TDATE,P_PBANK from CBATCH where P_BATNO=?", "0990101042"));
        // The copied record had sequence 000002 in its source batch and is stored as 000001 in the
        // new one; its amount 200 and memo M2 carry over.
        assertEquals("01990114 000001 66666666666666 200 M2",
                rows("select P_TDATE,P_SEQ,P_RCLNO,P_AMT,P_FILLER from CSUBMIT where P_BATNO=?", "0990101042"));
    }

    /** A copy whose records the database refuses leaves no new batch, and the form keeps what was entered. */
    @Test(timeout = 60000)
    public void ad1004RemovesTheBatchOfAFailedCopy() throws Exception {
        batch("0990101044", "01990124");
        csubmit("0990101044", "01990124", "000001", RBANK, "77777777777777", "300", "");
        AD1004View view = new AD1004View();
        // The constraint refuses every CSUBMIT row of 0990101045, so each record insert of the
        // copy fails; it is dropped in finally so that later tests can write that table.
        update("alter table CSUBMIT add constraint REFUSE_0990101045 check (P_BATNO <> '0990101045')");
        List<String> said;
        try {
            said = closing(() -> {
                button(view, "新增").doClick();
                all(view, JComboBox.class).get(0).setSelectedItem("0990101044");
                button(view, "選擇全部").doClick();
                type(view, "批號：", "0990101045", "檔案提出日期：", "01990125");
                button(view, "確定").doClick();
            });
        } finally {
            update("alter table CSUBMIT drop constraint REFUSE_0990101045");
        }
        assertEquals("複製失敗，請再試一次。", said.get(said.size() - 1));
        // No CBATCH row remains, so the batch row added for the failed copy was deleted again.
        assertEquals("", rows("select P_BATNO from CBATCH where P_BATNO=?", "0990101045"));
        // The typed batch number is still in the form after the failure.
        assertEquals("0990101045", ((JTextComponent) field(view, "批號：")).getText());
    }

    /** The reply is enciphered and lies in the folder the importer deciphers into (Ad1001.default.folder). */
    @Test(timeout = 60000)
    public void ad1005WritesRepliesAndReportsReplyWithoutRecord() throws Exception {
        // The submitted record that the first reply line matches, memo MEMO1.
        csubmit("0990101051", "01990105", "000001", RBANK, "11111111111111", "1000", "MEMO1");
        // Field and value pairs for an ACHR01 body line. The reply names the record's receiving
        // bank and account as P_PBANK and P_PCLNO, and its originating ones as P_RBANK and
        // P_RCLNO.
        String[] reply = { "P_TYPE", "R", "P_TXTYPE", "SD", "P_TXID", TXID, "P_SEQ", "000001", "P_PBANK", RBANK,
                "P_PCLNO", "11111111111111", "P_RBANK", PBANK, "P_RCLNO", PCLNO, "P_AMT", "1000", "P_RCODE", "01",
                "P_SCHD", "B", "P_CID", CID, "P_PID", "A123456789", "P_PDATE", "01990105", "P_PSEQ", "000001",
                "P_PSCHD", "B", "P_CNO", "12345", "P_FILLER", "MEMO1" };
        // The second body line is the same reply with P_SEQ 000002 and P_PSEQ 000099 appended. No
        // record matches it, which gives the one R error asserted below. The footer counts 2 lines
        // and 2000.
        String body = line(new ACHR01Header(), "TDATE", "01990106", "TTIME", "120000", "RORG", SORG)
                + line(new ACHR01Body(), reply) + line(new ACHR01Body(), (String[]) ArrayUtils.addAll(reply, new String[] { "P_SEQ", "000002", "P_PSEQ", "000099" }))
                + line(new ACHR01Footer(), "TDATE", "01990106", "RORG", SORG, "TCOUNT", "2", "TAMT", "2000");
        File file = new File(tmp.getRoot(), "ACHR01.txt");
        // The reply is written through CipherFormat.symmetricOut; closing the stream finishes the
        // file before the import reads it.
        OutputStream out = CipherFormat.symmetricOut(new byte[0], new FileOutputStream(file));
        out.write(body.getBytes("US-ASCII"));
        out.close();
        PropertiesManager.setProperty("Ad1001.default.folder", tmp.getRoot().getAbsolutePath());

        // A null batch number in ACHR01 mode imports a reply rather than a batch.
        DefaultImportResult result = importFile(file, null, true, "ACHR01");
        assertTrue(result.getResultMessage(), result.isSuccess());
        // The matched record is updated in place and counted as one duplicate overwrite.
        assertEquals(1, result.getDupOverwirteCount());
        assertEquals(1, result.getRErrorCount());
        // The record gets reply code 01, its memo padded to the field width, and REPLY_DATE from
        // the header's TDATE 01990106.
        assertEquals("01 MEMO1      01990106", rows("select P_RCODE,P_FILLER,REPLY_DATE from CSUBMIT where P_BATNO=?", "0990101051"));
        // temp(null) resolves to $null.tmp, because the null batch number is concatenated as text;
        // the check file's last line must end in the pattern shown.
        assertTrue(FileUtils.readFileToString(temp(null)).matches("(?s).*00000003\\|5\\|[^\r]*\\|0017\r\n"));
    }

    /** AD1006's originator query: by batch, the originators of its records; by ID, that originator; by both, neither. */
    @Test(timeout = 60000)
    public void ad1006QueryBySelectsByBatchAndId() throws Exception {
        // Only the columns the query needs are inserted.
        update("insert into CSUBMIT (P_BATNO,P_TDATE,P_PBANK,P_CID,P_SEQ,P_TYPE,P_SCHD) values (?,?,?,?,?,?,?)",
                "0990101061", "01990106", PBANK, "77700061", "000001", "N", "B");
        update("insert into ORIGINFO (ORI_ID,ORI_FNM) values (?,?)", "77700061", "AD");
        update("insert into ORIGINFO (ORI_ID,ORI_FNM) values (?,?)", "77700062", "AD");
        AD1006QueryBy q = new AD1006QueryBy();
        q.P_BATNO = "0990101061";
        // With both criteria set, the batch's originator 77700061 is not the ID 77700062, so
        // neither is returned; with the batch cleared, the ID alone finds 77700062.
        assertEquals("[77700061]", oriIds(q));
        q.P_CID = "77700062";
        assertEquals("[]", oriIds(q));
        q.P_BATNO = null;
        assertEquals("[77700062]", oriIds(q));
    }

    /**
     * Runs the SQL and parameters that prepareSQL builds on CODEDB, and returns the ORI_ID values
     * as a List's text, such as [77700061] or [] when nothing matches.
     */
    private static String oriIds(AD1006QueryBy q) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (DataBeanImpl row : new DBObjectImpl("CODEDB").queryBySQL(q.prepareSQL(), q.params.toArray())) {
            ids.add(row.getField("ORI_ID"));
        }
        return ids.toString();
    }

    @Test(timeout = 60000)
    public void ad1001DeleteThatTheDatabaseRefusesFails() throws Exception {
        batch("0990101011", "01990101");
        AD1001Model model = new AD1001Model();
        // HSQLDB's read-only table setting makes every delete on CBATCH fail; finally restores it
        // so that later tests can write that table.
        update("SET TABLE CBATCH READONLY TRUE");
        try {
            try {
                // Both delete methods must throw when the database refuses; an error that was
                // swallowed would reach fail.
                model.deleteDATA("0990101011");
                fail("a delete the database refuses must fail");
            } catch (Exception expected) {
            }
            try {
                model.deleteDATAByBATNO("0990101011");
                fail("a delete of the batch row alone the database refuses must fail");
            } catch (Exception expected) {
            }
        } finally {
            update("SET TABLE CBATCH READONLY FALSE");
        }
        // The batch row survives both refused deletes.
        assertEquals("0990101011", rows("select P_BATNO from CBATCH where P_BATNO=?", "0990101011"));
    }

    /** The error-message dialog's 關閉 closes it. */
    @Test(timeout = 60000)
    public void ad1001ErrorMessageDialogClosesOnItsCloseButton() throws Exception {
        ShowErrorMsgDialog dialog = new ShowErrorMsgDialog();
        // The dialog must be showing first, so that the assertion below proves the button hid it.
        dialog.setVisible(true);
        button(dialog, "關閉").doClick();
        assertFalse(dialog.isShowing());
    }

    @Test(timeout = 60000)
    public void ad1007ImportsIntoNewAndExistingBatchAndReportsBadRecord() throws Exception {
        // Field and value pairs for an ACHP01 detail record of amount 700.
        String[] detail = { "P_TYPE", "N", "P_TXTYPE", "SD", "P_TXID", TXID, "P_SEQ", "000001", "P_PBANK", PBANK,
                "P_PCLNO", PCLNO, "P_RBANK", RBANK, "P_RCLNO", "44444444444444", "P_AMT", "700", "P_SCHD", "B",
                "P_CID", CID, "P_PID", "A123456789", "P_CNO", "12345" };
        File file = tmp.newFile("ACHP01.txt");
        // The file holds two details, the second with sequence 000002 and amount 0, and a footer
        // of count 2 and amount 700; the zero-amount line becomes the one N error.
        FileUtils.writeStringToFile(file, line(new com.ibm.achr.iofile.define.ach.ACHP01Header(), "TDATE", "01990107", "TTIME", "120000", "SORG", SORG)
                + line(new ACHP01Body(), detail) + line(new ACHP01Body(), (String[]) ArrayUtils.addAll(detail, new String[] { "P_SEQ", "000002", "P_AMT", "0" }))
                + line(new com.ibm.achr.iofile.define.ach.ACHP01Footer(), "TDATE", "01990107", "SORG", SORG, "TCOUNT", "2", "TAMT", "700"));

        AD1001Model model = new AD1001Model();
        // Importing into this number creates its CBATCH row from the file header: P_CDATA ACHP01
        // and date 01990107, with PBANK taken from the record.
        String newBatch = model.getiniBatchNo();
        assertImported(importFile(file, newBatch, false, "ACHP01"), newBatch, "01990107");
        assertEquals("ACHP01 01990107 " + PBANK, rows("select P_CDATA,P_TDATE,P_PBANK from CBATCH where P_BATNO=?", newBatch));

        batch("0990101071", "01990117");
        // Into an existing batch, the record takes the batch's date 01990117 rather than the
        // file's 01990107, and the data type comes from findP_CDATAByBatchNo.
        assertImported(importFile(file, "0990101071", false, model.findP_CDATAByBatchNo("0990101071")), "0990101071", "01990117");
    }

    @Test(timeout = 60000)
    public void ad1007RecordTheDatabaseRefusesIsCountedAsNotImported() throws Exception {
        File file = tmp.newFile("ACHP01R.txt");
        FileUtils.writeStringToFile(file, line(new com.ibm.achr.iofile.define.ach.ACHP01Header(), "TDATE", "01990108", "TTIME", "120000", "SORG", SORG)
                + line(new ACHP01Body(), "P_TYPE", "N", "P_TXTYPE", "SD", "P_TXID", TXID, "P_SEQ", "000001", "P_PBANK", PBANK, "P_PCLNO", PCLNO,
                        "P_RBANK", RBANK, "P_RCLNO", "44444444444444", "P_AMT", "700", "P_SCHD", "B", "P_CID", CID, "P_PID", "A123456789", "P_CNO", "12345")
                + line(new com.ibm.achr.iofile.define.ach.ACHP01Footer(), "TDATE", "01990108", "SORG", SORG, "TCOUNT", "1", "TAMT", "700"));
        batch("0990101072", "01990108");
        // With CSUBMIT read-only, the record's insert fails and must be counted as not imported
        // rather than inserted.
        update("SET TABLE CSUBMIT READONLY TRUE");
        DefaultImportResult result;
        try {
            result = importFile(file, "0990101072", false, "ACHP01");
        } finally {
            update("SET TABLE CSUBMIT READONLY FALSE");
        }
        assertEquals(0, result.getInsertCount());
        assertEquals(1, result.getUnImportCount());
    }

    /**
     * Expects one record inserted and one refused as an N error; the check file's last line must
     * end in the pattern shown.
     */
    private void assertImported(DefaultImportResult result, String batno, String tdate) throws Exception {
        assertTrue(result.getResultMessage(), result.isSuccess());
        assertEquals(1, result.getInsertCount());
        assertEquals(1, result.getNErrorCount());
        assertEquals(tdate + " 000001 44444444444444 700", rows("select P_TDATE,P_SEQ,P_RCLNO,P_AMT from CSUBMIT where P_BATNO=?", batno));
        assertTrue(FileUtils.readFileToString(temp(batno)).matches("(?s).*00000003\\|5\\|[^\r]*\\|0031\r\n"));
    }

    /** The import as AD1005View and AD1007View configure and run it, with its check file in the folder. */
    private DefaultImportResult importFile(File file, String batno, boolean achr01, String cdata) {
        ADACHTchImportConfig config = new ADACHTchImportConfig();
        config.setFile(file);
        config.setStrBatchNo(batno);
        config.setStrTempFilePath(temp(batno).getPath());
        config.setACHR01(achr01);
        config.setStrCDATA(cdata);
        ADBatchFileImporter importer = new ADBatchFileImporter(config);
        ImportResultListener listener = new ImportResultListener();
        importer.addListner(listener);
        // run is called on this thread, so the listener holds the result once it returns.
        importer.run();
        return listener.result;
    }

    private File temp(String batno) {
        // The check file is named $ plus the batch number plus .tmp, so a null batch gives
        // $null.tmp.
        return new File(tmp.getRoot(), "$" + batno + ".tmp");
    }

    /** A batch as AD1001 adds it. */
    private static void batch(String batno, String tdate) throws Exception {
        // The empty P_SID and P_CDATA ACHP01 are the values that every batch made here carries.
        new AD1001Model().addTXDATA(batno, fill(new CBATCH(), "P_TDATE", tdate, "P_SORG", SORG, "P_TXID", TXID, "P_PBANK", PBANK,
                "P_PCLNO", PCLNO, "P_CID", CID, "P_SID", "", "P_CDATA", "ACHP01"));
    }

    /** A detail record as AD1002 adds it. */
    private static void csubmit(String batno, String tdate, String seq, String rbank, String rclno, String amt, String memo) throws Exception {
        // Field and value pairs for one detail record; fill puts the values on the CSUBMIT bean
        // before AD1002Model stores it.
        CSUBMIT c = fill(new CSUBMIT(), "P_BATNO", batno, "P_TDATE", tdate, "P_SORG", SORG, "P_TXID", TXID, "P_TXTYPE", "SD", "P_PBANK", PBANK,
                "P_CID", CID, "P_PCLNO", PCLNO, "P_RBANK", rbank, "P_PID", "A123456789", "P_RCLNO", rclno, "P_NOTE", "12345",
                "P_AMT", amt, "P_USERNOTE", "", "MARK", "", "P_SID", "", "P_SEQ", seq, "P_FILLER", memo, "REPLY_DATE", "", "P_SCHD", "B");
        // The batch number, sequence, CID, date, PBANK, type N and exchange order B passed here
        // repeat the values set on the bean.
        new AD1002Model().addCSUBMIT(batno, seq, CID, tdate, PBANK, "N", "B", c);
    }
}
