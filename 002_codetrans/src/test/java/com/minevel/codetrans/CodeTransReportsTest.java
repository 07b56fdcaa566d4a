/*
 * Fills each report design from the same SQL or table model its caller uses, against a small batch
 * seeded once into the test database. It then checks that each fill has pages and exports to a
 * non-empty PDF under target/test-reports. One test saves a filled report as XLS and text and
 * looks for values in the text. Another prints the batch notice through AD1006Print in both
 * formats and inspects its pages and text. The notice path opens the preview window, so print()
 * takes the newest frame, disposes of it and pulls its JasperPrint out by reflection.
 */
package com.minevel.codetrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.report.common.GenJasperReportUtil;
import com.ibm.achr.report.common.JRTchXlsSaveContributor;
import com.ibm.achr.report.common.JRTxtSaveContributor;
import com.ibm.achr.report.common.ReportUtil;
import com.ibm.achr.report.common.TchJRViewer;
import com.ibm.achr.report.common.TchJasperViewer;
import com.minevel.codetrans.app.ad1006.AD1006Print;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report designs under Jasper.FilePath fill from the callers' own SQL texts (AD1001View, DD1001View,
 * AD1006Print) or table model (JFileContentViewer) and export to PDF. The fill is the one
 * GenJasperReportUtil.exportReport does before it previews or prints, which a test can't open.
 */
public class CodeTransReportsTest {

    /**
     * The one batch every seeded row and every query uses. The queries embed it as a literal, so
     * it must stay free of quotes.
     */
    private static final String BATNO = "0113010501";

    /**
     * Left-joins the reject-reason text onto each CSUBMIT row. A row whose P_RCODE has no reason
     * row still prints, with a null P_RCODE_DESC.
     */
    private static final String P01_S_R_SQL = "select t.*, tRCode.RCODE_DESC as P_RCODE_DESC from CSUBMIT as t"
            + " left outer join ACH_REJECT_REASON as tRCode on tRCode.RCODE = t.P_RCODE where t.P_BATNO='" + BATNO + "'";

    @BeforeClass
    public static void insertBatch() throws Exception {
        // The shared start runs only once per JVM, but the inserts below run every time this
        // class's setup runs.
        CodeDbTestSupport.start();
        DBTransaction t = new DBTransaction("CODEDB");
        try {
            // These lookup rows feed the reports' joins: BRANCH gives the bank name, and the two
            // code tables give the reason texts for codes "00" and "0".
            t.executeUpdate("insert into BRANCH (BRID, BRNAME) values (?, ?)", new Object[] {"0040001", "BR1"});
            t.executeUpdate("insert into TXID (TXID, TXTYPE, TXID_NAME) values (?, ?, ?)", new Object[] {"401", "SD", "TX401"});
            t.executeUpdate("insert into ACH_REJECT_REASON (RCODE, RCODE_DESC) values (?, ?)", new Object[] {"00", "OK"});
            t.executeUpdate("insert into DDA_REPLY_CODE (REPLY_CODE, REPLY_DESC) values (?, ?)", new Object[] {"0", "OK"});
            // a signature image the PDF export must draw, and a seal image that is missing
            File sign = new File("target/test-reports/sign.png");
            sign.getParentFile().mkdirs();
            // Writes a blank 40x20 PNG so that the signature path stored in ORIGINFO points to a
            // real file.
            ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", sign);
            // P1_STAMP points to the written image, while STAMP names a file that is never
            // created. The export must therefore succeed with one image present and one missing.
            t.executeUpdate("insert into ORIGINFO (ORI_ID, ORI_FNM, P1_NAME, P1_STAMP, STAMP) values (?, ?, ?, ?, ?)",
                    new Object[] {"12345678", "ORI", "SIGNER1", sign.getPath(), "missing-stamp.png"});
            // Six placeholders, in this order: batch, transaction type, account, amount, sequence
            // and reason code. Each insert below supplies exactly these six.
            String csubmit = "insert into CSUBMIT (P_BATNO, P_TDATE, P_SORG, P_TXID, P_TXTYPE, P_PBANK, P_CID, P_RBANK, P_RCLNO,"
                    + " P_AMT, P_SEQ, P_RCODE, P_TYPE, P_SCHD) values (?, '01130105', '0040000', '401', ?, '0040000', '12345678',"
                    + " '0040001', ?, ?, ?, ?, 'N', '1')";
            // Two SD rows (1234 and 5678) and one SC row (90). print("SD", …) is expected to carry
            // only the two SD amounts.
            t.executeUpdate(csubmit, new Object[] {BATNO, "SD", "11111111111111", new BigDecimal("1234"), "000001", "00"});
            t.executeUpdate(csubmit, new Object[] {BATNO, "SD", "22222222222222", new BigDecimal("5678"), "000002", "00"});
            t.executeUpdate(csubmit, new Object[] {BATNO, "SC", "44444444444444", new BigDecimal("90"), "000003", "00"});
            // FILLER's first eight characters, "00050000", are what the P02 queries read back as
            // LIMIT_AMT.
            t.executeUpdate("insert into PREDATA (BATNO, DATE, CID, PBANK, RBANK, RCLNO, TYPE, SEQ, RCODE, FILLER)"
                    + " values (?, '01130105', '12345678', '0040000', '0040001', '33333333333333', 'N', '000001', '0', ?)",
                    new Object[] {BATNO, "00050000"});
        } finally {
            t.releaseTransaction();
        }
    }

    @Test
    public void eachReportFillsFromItsCallersDataAndExportsToPdf() throws Exception {
        // The batch is quoted for pasting into SQL, because the report queries here take no
        // parameters.
        String b = "'" + BATNO + "'";
        // AD1001View printDetail, printSimple, PrintSimpleWithRCodeAction
        Map p01 = params("P_SORG", "P_BATNO", "P_TDATE");
        pdf("ACH.P01_D", fill("ACH.P01_D", p01, "select t0.*, tBr.BRNAME as P_RBANK_NAME from CSUBMIT t0"
                + " left join BRANCH as tBr on t0.P_RBANK = tBr.BRID where P_BATNO=" + b));
        pdf("ACH.P01_S", fill("ACH.P01_S", p01, "select * from CSUBMIT where P_BATNO=" + b));
        pdf("ACH.P01_S_R", fill("ACH.P01_S_R", p01, P01_S_R_SQL));
        // DD1001View printDetail, printSimple, PrintSimpleWithRCodeAction
        Map p02 = params("SORG", "BATNO", "TDATE");
        // substring(FILLER, 1, 8) is one-based, so the seeded "00050000" comes back whole as
        // LIMIT_AMT.
        String limit = "select t0.*, substring(t0.FILLER, 1, 8) as LIMIT_AMT";
        pdf("ACH.P02_D", fill("ACH.P02_D", p02, limit + ", tBr.BRNAME as RBANK_NAME from PREDATA t0"
                + " left join BRANCH as tBr on t0.RBANK = tBr.BRID where BATNO=" + b));
        pdf("ACH.P02_S", fill("ACH.P02_S", p02, limit + " from PREDATA t0 where BATNO=" + b));
        pdf("ACH.P02_S_R", fill("ACH.P02_S_R", p02, limit + ", tRCode.REPLY_DESC as RCODE_DESC from PREDATA t0"
                + " left outer join DDA_REPLY_CODE as tRCode on tRCode.REPLY_CODE = t0.RCODE where t0.BATNO=" + b));
        // AD1006View_2/_3/_4 through AD1006Print, both print formats
        String[][] notices = {{"SD", "SD"}, {"SC", "SC"}, {"RECEIPT", "SD"}};
        for (int i = 0; i < notices.length; i++) {
            // 3 notices × 2 formats give six reports, named like AD1006_RECEIPT_2.
            for (int format = 1; format <= 2; format++) {
                String name = "AD1006_" + notices[i][0] + "_" + format;
                pdf(name, print(notices[i][0], notices[i][1], String.valueOf(format)));
            }
        }
        // JFileContentViewer: one MSG column
        DefaultTableModel model = new DefaultTableModel(new Object[][] {{"line 1"}, {""}}, new String[] {"MSG"});
        Map msg = new HashMap();
        msg.put("TW_DATE", ReportUtil.getTwNowDate());
        // MsgDialog reads the table model directly, with only TW_DATE as a parameter.
        pdf("MsgDialog", JasperFillManager.fillReport(path("MsgDialog"), msg, new JRTableModelDataSource(model)));
    }

    @Test
    public void viewerSavesXlsAndTxt() throws Exception {
        JasperPrint print = fill("ACH.P01_S_R", params("P_SORG", "P_BATNO", "P_TDATE"), P01_S_R_SQL);
        new File("target/test-reports").mkdirs();
        // Both saves get the same path without an extension. The asserts below expect the .xls and
        // .txt files, so each contributor adds its own extension.
        JRTchXlsSaveContributor.getInstance().save(print, new File("target/test-reports/ACH.P01_S_R"));
        JRTxtSaveContributor.getInstance().save(print, new File("target/test-reports/ACH.P01_S_R"));
        assertTrue(new File("target/test-reports/ACH.P01_S_R.xls").length() > 0);
        String txt = FileUtils.readFileToString(new File("target/test-reports/ACH.P01_S_R.txt"), "UTF-8");
        // the header's date, and the bank, account and amount of a row, each whole and apart
        assertTrue(txt, txt.contains("檔案提出日期：01130105"));
        // The spaces on both sides make each value match only as a whole field. The amount must
        // appear formatted, as 1,234.
        assertTrue(txt, Pattern.compile(" 0040001 +11111111111111 +1,234 ").matcher(txt).find());
    }

    @Test
    public void noticeCarriesTheBatchAmountsOnePerPageOrTwo() throws Exception {
        // Format 1 puts each SD row on its own page, giving two pages. Format 2, checked below,
        // fits both onto one page.
        assertEquals(2, print("SD", "SD", "1").getPages().size());
        JasperPrint two = print("SD", "SD", "2");
        String text = text(two);
        assertTrue(text, text.contains("1,234") && text.contains("5,678") && text.contains("11111111111111"));
        // SIGNER1 has a signature image, which prints in place of the name
        assertTrue(text, !text.contains("SIGNER1"));
        assertEquals(1, two.getPages().size());
    }

    /** AD1006View_2/_3/_4 print through AD1006Print with "preview": the report opens in the viewer window. */
    private static JasperPrint print(String jasperName, String type, String format) throws Exception {
        Map map = noticeParams();
        map.put("type", type);
        map.put("JasperName", jasperName);
        map.put("printFormat", format);
        map.put("preview", "true");
        // With "preview" set, print() opens a viewer window instead of printing. The window is
        // taken as the last entry of Frame.getFrames(), so no other frame may be created in
        // between.
        assertTrue(new AD1006Print("CODEDB", map).print());
        Frame[] frames = Frame.getFrames();
        TchJasperViewer window = (TchJasperViewer) frames[frames.length - 1];
        window.dispose();
        // The filled report is held only in private fields, viewer and then jasperPrint, so it is
        // read by reflection after the window is disposed.
        Field viewer = TchJasperViewer.class.getDeclaredField("viewer");
        viewer.setAccessible(true);
        Field print = TchJRViewer.class.getDeclaredField("jasperPrint");
        print.setAccessible(true);
        return (JasperPrint) print.get(viewer.get(window));
    }

    /**
     * Only the parameter names vary from design to design; the values are always the seeded
     * batch's.
     */
    private static Map params(String sorg, String batno, String tdate) {
        Map p = new HashMap();
        p.put(sorg, "0040000");
        p.put(batno, BATNO);
        p.put(tdate, "01130105");
        p.put("TW_DATE", ReportUtil.getTwNowDate());
        return p;
    }

    private static Map noticeParams() {
        Map p = new HashMap();
        p.put("batNo", BATNO);
        String[] date = {"2024", "01", "05"};
        for (int i = 0; i < 3; i++) {
            // Sets both the cDate_ and iDate_ families of Year, Month and Day to the same parts.
            p.put("cDate_" + new String[] {"Year", "Month", "Day"}[i], date[i]);
            p.put("iDate_" + new String[] {"Year", "Month", "Day"}[i], date[i]);
        }
        return p;
    }

    private static String path(String name) {
        // Jasper.FilePath is joined directly with the name, so the configured value must end with
        // a separator.
        return ConfigureManager.getString("Jasper.FilePath") + name + ".jasper";
    }

    private static JasperPrint fill(String name, Map p, String sql) throws Exception {
        DBTransaction t = new DBTransaction("CODEDB");
        try {
            // The fill reads the whole result set before the finally block releases the
            // transaction, so the data source never outlives its connection.
            return JasperFillManager.fillReport(path(name), p, new JRResultSetDataSource(t.executeQuery(sql)));
        } finally {
            t.releaseTransaction();
        }
    }

    private static void pdf(String name, JasperPrint print) throws Exception {
        assertTrue(name, print.getPages().size() > 0);
        File pdf = new File("target/test-reports/" + name + ".pdf");
        // The export adds .pdf to the given base name, which is why the check reads name + ".pdf".
        GenJasperReportUtil.exportReportToPdfFile(print, "target/test-reports/" + name);
        assertTrue(name, pdf.length() > 0);
    }

    private static String text(JasperPrint print) {
        StringBuffer sb = new StringBuffer();
        for (Iterator pages = print.getPages().iterator(); pages.hasNext();) {
            for (Iterator it = ((JRPrintPage) pages.next()).getElements().iterator(); it.hasNext();) {
                JRPrintElement e = (JRPrintElement) it.next();
                if (e instanceof JRPrintText) {
                    // Each text element is ended with '|', so the checks can match values without
                    // one running into the next.
                    sb.append(((JRPrintText) e).getText()).append('|');
                }
            }
        }
        return sb.toString();
    }
}
