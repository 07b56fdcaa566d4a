package com.minevel.codetrans.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.minevel.codetrans.CodeDbTestSupport.fill;
import static com.minevel.codetrans.CodeDbTestSupport.rows;
import static com.minevel.codetrans.CodeDbTestSupport.update;
import static com.minevel.codetrans.JobTestSupport.all;
import static com.minevel.codetrans.JobTestSupport.button;
import static com.minevel.codetrans.JobTestSupport.closing;
import static com.minevel.codetrans.JobTestSupport.field;
import static com.minevel.codetrans.JobTestSupport.line;
import static com.minevel.codetrans.JobTestSupport.type;

import com.minevel.codetrans.CodeDbTestSupport;
import com.minevel.codetrans.JobTestSupport.ImportResultListener;
import com.minevel.codetrans.app.dd1001.DD1001Model;
import com.minevel.codetrans.app.dd1001.DD1001ShowErrorMsgDialog;
import com.minevel.codetrans.app.dd1002.DD1002Model;
import com.minevel.codetrans.app.dd1002.DD1002View;
import com.minevel.codetrans.app.dd1003.DD1003Model;
import com.minevel.codetrans.app.dd1003.DD1003QueryBy;
import com.minevel.codetrans.app.dd1003.DD1003View;
import com.minevel.codetrans.app.dd1004.DD1004View;
import com.minevel.codetrans.app.dd1006.DD1006View;
import com.minevel.codetrans.app.dd9001.DD9001Model;
import com.minevel.codetrans.app.dd9001.DD9001QueryBy;
import com.minevel.codetrans.common.iofile.achp02.DDACHTchImportConfig;
import com.minevel.codetrans.common.iofile.achp02.DDBatchFileImporter;
import com.minevel.codetrans.db.data.BATCH;
import com.minevel.codetrans.db.data.PREDATA;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.define.dda.DDAP02Body;
import com.ibm.achr.iofile.define.dda.DDAP02Footer;
import com.ibm.achr.iofile.define.dda.DDAP02Header;
import com.ibm.achr.swing.jpanel.JPanelExportDirFileName;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import jxl.Workbook;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * One test per DD job (授權扣款), each on batches of its own (0990201xxx). Where a job's logic lies in
 * its screen, the screen's own fields and buttons are used (under Xvfb); the modal messages the
 * screens show are answered and their text returned by JobTestSupport.closing.
 */
public class DDJobsTest {

    private static final String SORG = "8990000", PBANK = "8990001", RBANK = "8990002";
    private static final String CID = "89900001", TIX = "D99", RID = "A123456789";
    private static final String TDATE = "01991231", DATE = "00990201";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public Timeout timeout = Timeout.seconds(120);

    @BeforeClass
    public static void startDb() throws Exception {
        CodeDbTestSupport.start();
        for (String brid : new String[] { SORG, PBANK, RBANK }) {
            update("insert into BRANCH (BRID,BRNAME,BBID,BID,SD,SC) values (?,?,?,?,?,?)", brid, "DD", SORG, SORG, "1", "1");
        }
        update("insert into TXID (TXID,TXTYPE,TXID_NAME) values (?,?,?)", TIX, "SD", "DD");
        batch("0990201004");
        addRow("0990201004", "004001", RBANK, "4001", "0");
        addRow("0990201004", "004002", RBANK, "4002", "4");
        addRow("0990201004", "004003", RBANK, "4003", "1");
    }

    /**
     * The account is typed with 10 digits and stored padded to 14, the ID with its first letter upper-cased;
     * the same record added again, its ID typed in lower case, is refused.
     */
    @Test
    public void dd1002RefusesADuplicateTypedShortAndLowerCase() throws Exception {
        batch("0990201002");
        DD1002View view = new DD1002View();
        for (int i = 0; i < 2; i++) {
            String rid = i == 0 ? RID : RID.toLowerCase();
            List<String> said = closing(() -> {
                ((JComboBox) field(view, "批　號：")).setSelectedItem("0990201002");
                button(view, "新增").doClick();
                type(view, "收受行代號：", RBANK, "委繳戶帳號：", "1234567890", "委繳戶統一編號：", rid, "用戶號碼：", "U1002");
                button(view, "確定").doClick();
            });
            assertEquals(said.toString(), i == 1, said.toString().contains("資料已存在"));
        }
        assertEquals("00001234567890 " + RID, rows("select RCLNO,RID from PREDATA where BATNO=?", "0990201002"));
    }

    /** DD1002's 重新設定新序號 offers the first free sequence number of the date and CID: with 000001, 000002 taken, 3. */
    @Test
    public void dd1002OffersTheFirstFreeSeqNo() throws Exception {
        for (String seq : new String[] { "000001", "000002" }) {
            update("insert into PREDATA (BATNO,DATE,CID,PBANK,TYPE,SEQ) values (?,?,?,?,?,?)", "0990201021", "00990221", CID, PBANK, "N", seq);
        }
        assertEquals(3, new DD1002Model().findAvailableSeqNo("00990221", CID, 0));
    }

    /** The export of a batch with an unknown receiving bank names its .err file, and 檢視錯誤訊息 shows it. */
    @Test
    public void dd1003ExportsP02AndPointsAtItsErrFile() throws Exception {
        batch("0990201003");
        addRow("0990201003", "003001", RBANK, "3001", " ");
        PREDATA unknownBank = addRow("0990201003", "003002", "9990009", "3002", " ");
        PropertiesManager.setProperty("dd1003.default.folder", tmp.getRoot().getAbsolutePath());
        DD1003View view = new DD1003View(null, "0990201003");

        File p02 = new File(tmp.getRoot(), "0990201003.txt");
        File err = new File(p02.getPath() + ".err");
        assertTrue(closing(view::exportAction).toString().contains("請查看" + err.getPath() + "檔"));
        List<String> lines = Files.readAllLines(p02.toPath());
        assertEquals(4, lines.size());
        for (String line : lines) {
            assertEquals(line, 120, line.length());
        }
        assertTrue(lines.get(0), lines.get(0).startsWith("BOFACHP02" + TDATE + SORG));
        assertTrue(lines.get(2), lines.get(2).startsWith("003002" + TIX + CID + "  9990009" + "00000000003002"));
        assertTrue(lines.get(3), lines.get(3).startsWith("EOF00000002"));
        List<String> shown = closing(() -> button(view, "檢視錯誤訊息").doClick());
        assertTrue(shown.toString(), shown.toString().contains("第2行:收受行9990009不存在"));

        // Once DD1002 has put the row right, the next export removes the old .err and no longer names it.
        unknownBank.setField("RBANK", RBANK);
        new DD1002Model().updatePREDATA("0990201003", "003002", CID, DATE, PBANK, "N", unknownBank);
        assertFalse(closing(view::exportAction).toString().contains(".err"));
        assertFalse(err.exists());

        // As Excel, the query built as exportAction builds it: the workbook returned is the one in the chosen
        // folder, with the heading row and the 2 records; none is left in the working folder.
        button(view, DD1003View.EXPORT_EXCEL).doClick();
        DD1003QueryBy q = new DD1003QueryBy();
        q.setBatNo("0990201003");
        q.setFormat(view.getOutputFormat());
        q.setFileName(all(view, JPanelExportDirFileName.class).get(0).getJTextFieldFileName().getText());
        List<File> files = new DD1003Model(q).doExport(tmp.getRoot(), q);
        assertFalse(new File("P02_0990201003.xls").exists());
        assertEquals(Arrays.asList(new File(tmp.getRoot(), "P02_0990201003.xls")), files);
        assertEquals(3, Workbook.getWorkbook(files.get(0)).getSheet(0).getRows());
    }

    /** Rows replied 0 (success) and 4 (duplicate) become an ACHP01 debit batch; the row replied 1 does not. */
    @Test
    public void dd1004TurnsRepliedSuccessRowsIntoDebitBatch() throws Exception {
        List<String> said = copyAll(new DD1004View(), "來源批號：", "批號：", "0990201014", "預設發動者帳號：", "12345");
        assertTrue(said.toString(), said.contains("複製成功，共複製 2 筆。"));
        assertEquals("ACHP01", rows("select P_CDATA from CBATCH where P_BATNO=?", "0990201014"));
        assertEquals("00000000004001 SD 00000000012345 " + CID + "; 00000000004002 SD 00000000012345 " + CID,
                rows("select P_RCLNO,P_TXTYPE,P_PCLNO,P_CID from CSUBMIT where P_BATNO=? order by P_RCLNO", "0990201014"));
    }

    /**
     * A copy whose rows the database refuses (DD1004: the second row, DD1006: the only one) leaves no new
     * batch and no rows, and the form keeps what was entered.
     */
    @Test
    public void dd1004And1006RemoveTheBatchOfAFailedCopy() throws Exception {
        update("alter table CSUBMIT add constraint REFUSE_0990201024 check (P_BATNO <> '0990201024' or P_RCLNO <> '00000000004002')");
        update("alter table PREDATA add constraint REFUSE_0990201026 check (BATNO <> '0990201026')");
        DD1004View dd1004 = new DD1004View();
        DD1006View dd1006 = new DD1006View();
        try {
            assertTrue(copyAll(dd1004, "來源批號：", "批號：", "0990201024", "預設發動者帳號：", "12345").contains("複製失敗，請再試一次。"));
            assertTrue(copyAll(dd1006, "選擇複製來源批號：", "批號：", "0990201026").contains("複製失敗，請再試一次。"));
        } finally {
            update("alter table CSUBMIT drop constraint REFUSE_0990201024");
            update("alter table PREDATA drop constraint REFUSE_0990201026");
        }
        assertEquals("", rows("select P_BATNO from CBATCH where P_BATNO=?", "0990201024")
                + rows("select P_BATNO from CSUBMIT where P_BATNO=?", "0990201024") + rows("select BATNO from BATCH where BATNO=?", "0990201026"));
        assertEquals("0990201024", ((JTextComponent) field(dd1004, "批號：")).getText());
        assertEquals("0990201026", ((JTextComponent) field(dd1006, "批號：")).getText());
    }

    /** The error-message dialog's 關閉 closes it. */
    @Test
    public void dd1001ErrorMessageDialogClosesOnItsCloseButton() throws Exception {
        DD1001ShowErrorMsgDialog dialog = new DD1001ShowErrorMsgDialog();
        dialog.setVisible(true);
        button(dialog, "關閉").doClick();
        assertFalse(dialog.isShowing());
    }

    /** As DD1005 imports a reply: no batch, ACHR02 mode; RDATE is the reply file's date. */
    @Test
    public void dd1005ReplyWritesRcodeAndRdate() throws Exception {
        addRow("0990201005", "005001", RBANK, "5001", " ");
        addRow("0990201005", "005002", RBANK, "5002", " ");
        File reply = file("ACHR02", "01991230", detail("005001", RBANK, "5001", "R", "0"), detail("005002", RBANK, "5002", "R", "4"));

        DefaultImportResult result = importFile(reply, null, true);
        assertTrue(result.getResultMessage(), result.isSuccess());
        assertEquals(2, result.getDupOverwirteCount());
        assertEquals("005001 0 01991230; 005002 4 01991230",
                rows("select SEQ,RCODE,RDATE from PREDATA where BATNO=? order by SEQ", "0990201005"));
    }

    /** DD1006's default filter, 回覆失敗, copies only the row replied 1. */
    @Test
    public void dd1006CopiesFailedRowsIntoNewBatch() throws Exception {
        List<String> said = copyAll(new DD1006View(), "選擇複製來源批號：", "批號：", "0990201016");
        assertTrue(said.toString(), said.contains("複製成功，共複製 1 筆。"));
        assertEquals(SORG + " " + CID, rows("select SORG,CID from BATCH where BATNO=?", "0990201016"));
        assertEquals("00000000004003 1 N", rows("select RCLNO,RCODE,TYPE from PREDATA where BATNO=?", "0990201016"));
    }

    /** The batch is made from the header and first line; the line with a bad receiving bank is not imported. */
    @Test
    public void dd1007ImportsP02FileIntoNewBatch() throws Exception {
        File p02 = file("ACHP02", TDATE, detail("007001", RBANK, "7001", "N", " "), detail("007002", "ABC", "7002", "N", " "),
                detail("007003", RBANK, "7003", "N", " "));

        DefaultImportResult result = importFile(p02, "0990201007", false);
        assertTrue(result.getResultMessage(), result.isSuccess());
        assertEquals(2, result.getInsertCount());
        assertEquals(1, result.getNErrorCount());
        assertEquals(TDATE + " " + SORG + " " + PBANK + " " + TIX + " " + CID,
                rows("select TDATE,SORG,PBANK,TIX,CID from BATCH where BATNO=?", "0990201007"));
        assertEquals("007001 00000000007001; 007003 00000000007003",
                rows("select SEQ,RCLNO from PREDATA where BATNO=? order by SEQ", "0990201007"));
    }

    /** The same file imported again into its batch overwrites its row, though the line's date is not the batch's. */
    @Test
    public void dd1007ImportedAgainOverwritesItsRows() throws Exception {
        File p02 = file("ACHP02", TDATE, detail("010001", RBANK, "10001", "N", " "));
        assertTrue(importFile(p02, "0990201010", false).isSuccess());

        DefaultImportResult again = importFile(p02, "0990201010", false);
        assertTrue(again.getResultMessage(), again.isSuccess());
        assertEquals(1, again.getDupOverwirteCount());
        assertEquals(0, again.getUnImportCount());
    }

    @Test
    public void dd1007RecordTheDatabaseRefusesIsCountedAsNotImported() throws Exception {
        File p02 = file("ACHP02", TDATE, detail("011001", RBANK, "11001", "N", " "));
        update("SET TABLE PREDATA READONLY TRUE");
        DefaultImportResult result;
        try {
            result = importFile(p02, "0990201011", false);
        } finally {
            update("SET TABLE PREDATA READONLY FALSE");
        }
        assertEquals(0, result.getInsertCount());
        assertEquals(1, result.getUnImportCount());
    }

    /** Only rows replied 0 or 4 are exported; a line sent back without a new bank and account is reported. */
    @Test
    public void dd9001ExportsAccountsAndImportsTheirConversion() throws Exception {
        addRow("0990201009", "009001", "8990009", "9001", "0");
        addRow("0990201009", "009002", "8990009", "9002", "1");
        DD9001Model model = new DD9001Model();
        DD9001QueryBy queryBy = new DD9001QueryBy();
        queryBy.setBgBkID("8990009");
        File exported = new File(tmp.getRoot(), "8990009.TXT");
        assertEquals(1, model.doExport(queryBy, exported));
        String line = Files.readAllLines(exported.toPath()).get(0);
        assertEquals(90, line.length());
        assertTrue(line, line.startsWith("899000900000000009001" + RID + CID));

        File converted = tmp.newFile("converted.TXT");
        String answered = line.substring(0, 61) + "8990019" + "00000000009901" + line.substring(82);
        Files.write(converted.toPath(), (answered + "\r\n" + line + "\r\n").getBytes());
        assertEquals(1, model.doImport(converted));
        assertTrue(model.getImportResultMsg(), model.getImportResultMsg().contains("匯入失敗資料共1筆"));
        assertEquals("8990019 00000000009901; 8990009 00000000009002",
                rows("select RBANK,RCLNO from PREDATA where BATNO=? order by SEQ", "0990201009"));
        File[] details = tmp.getRoot().listFiles((dir, name) -> name.endsWith(".imp.dtl"));
        assertTrue(new String(Files.readAllBytes(details[0].toPath())).contains("第2行 扣款行未回覆對應之新銀行代號及帳號"));
    }

    /** As DD1004 and DD1006 are used: 新增, pick source batch 0990201004, 選擇全部, fill in the new batch, 確定. */
    private static List<String> copyAll(Container view, String sourceLabel, String... fields) throws Exception {
        return closing(() -> {
            button(view, "新增").doClick();
            ((JComboBox) field(view, sourceLabel)).setSelectedItem("0990201004");
            button(view, "選擇全部").doClick();
            type(view, fields);
            button(view, "確定").doClick();
        });
    }

    private static void batch(String batno) throws Exception {
        new DD1001Model().addTXDATA(batno, fill(new BATCH(), "TDATE", TDATE, "SORG", SORG, "TIX", TIX, "PBANK", PBANK, "CID", CID));
    }

    /** A PREDATA row saved as DD1002 saves one (reply code blank), then given its reply code as DD1002's edit does. */
    private static PREDATA addRow(String batno, String seq, String rbank, String rclno, String rcode) throws Exception {
        PREDATA row = fill(new PREDATA(), "BATNO", batno, "DATE", DATE, "TDATE", TDATE, "SORG", SORG, "CID", CID, "TIX", TIX,
                "PBANK", PBANK, "RBANK", rbank, "RCLNO", rclno, "RID", RID, "USERNO", "U" + seq, "ADMARK", "A", "NOTE", "",
                "MARK", "", "SEQ", seq, "RCODE", rcode, "FILLER", "", "RDATE", "", "TYPE", "N");
        DD1002Model model = new DD1002Model();
        model.addPREDATA(batno, seq, CID, DATE, PBANK, "N", row);
        if (rcode.trim().length() > 0) {
            model.updatePREDATA(batno, seq, CID, DATE, PBANK, "N", row);
        }
        return row;
    }

    /** A 120-byte detail line in the layout DD1003 exports. */
    private static String detail(String seq, String rbank, String rclno, String type, String rcode) throws Exception {
        return line(new DDAP02Body(), "CP_SEQ", seq, "CP_TIX", TIX, "CP_CID", CID, "CP_RBANK", rbank,
                "CP_RCLNO", StringTK.leftPad(rclno, 14, "0"), "CP_RID", RID, "CP_USERNO", "U" + seq, "CP_ADMARK", "A",
                "CP_DATE", DATE, "CP_PBANK", PBANK, "CP_NOTE", "", "CP_TYPE", type, "CP_RCODE", rcode, "CP_FILLER", "");
    }

    /** An ACHP02 (or ACHR02 reply) file: header, the detail lines, footer with their count. */
    private File file(String cdata, String tdate, String... details) throws Exception {
        StringBuilder text = new StringBuilder(line(new DDAP02Header(), "CDATA", cdata, "TDATE", tdate, "SORG", SORG));
        for (String detail : details) {
            text.append(detail);
        }
        text.append(line(new DDAP02Footer(), "TCOUNT", String.valueOf(details.length)));
        File file = tmp.newFile(cdata + ".txt");
        Files.write(file.toPath(), text.toString().getBytes());
        return file;
    }

    /** Imports as DD1005 (reply, no batch) and DD1007 (batch number given) set up the importer. */
    private DefaultImportResult importFile(File file, String batno, boolean reply) {
        DDACHTchImportConfig config = new DDACHTchImportConfig();
        config.setFile(file);
        config.setStrBatchNo(batno);
        config.setStrTempFilePath(new File(tmp.getRoot(), "$" + file.getName() + ".tmp").getPath());
        config.setACHR01(reply);
        DDBatchFileImporter importer = new DDBatchFileImporter(config);
        ImportResultListener listener = new ImportResultListener();
        importer.addListner(listener);
        importer.run();
        return listener.result;
    }
}
