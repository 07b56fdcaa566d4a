/*
 * Fills JasperReports templates from a JDBC result set or a Swing table model, then either opens a
 * preview window or sends the report to a printer. exportReport and exportReportBoth first call
 * initialize, which derives the report name from the template path and reads per-report export
 * switches from ConfigureManager into static fields. setPrintType then picks preview or printing
 * from the parameter map. The preview path hands those switches, and any swap file virtualizer, to
 * TchJasperViewer. All state is static and shared by every call, so each export overwrites what
 * the previous one set.
 */
package com.ibm.achr.report.common;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.primitive.StringTK;

import java.io.File;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.util.JRSwapFile;

/**
 * 產生Jasper報表
 */
public class GenJasperReportUtil {

    /**
     * Report name shown by the viewer and used as its default save file name; initialize derives
     * it from the template path, then appends txdate and applies any FileName override.
     */
    private static String reportName = null;
    private static String newReportName = null;
    private static String txdate = null;
    /**
     * Per-report switches that decide which export buttons the viewer shows and how XLS is
     * written; every initialize call resets them from configuration, so exportXLS forced on by
     * setPrintType lasts only until the next call.
     */
    private static boolean exportPDF = true;
    private static boolean exportXLS = false;
    private static boolean isPortRait = false;
    private static boolean exportXLS_REMOVE_EMPTY_SPACE = false;
    private static boolean exportTXT = false;

    /**
     * Assigned only when Virtualizer.FilePath is configured, and cleared by each initialize call.
     * It is handed to the viewer, which calls cleanup on it when the window closes.
     */
    private static JRSwapFileVirtualizer swapVirtualizer = null;

    /**
     * 初始化
     */
    private static void initialize(String path) {

        //報表名稱 取path中最後一個'/'符號之後、最後一個'.'之前的字
        reportName = StringTK.substring(path, path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        // Cleared so that a FileName override or a virtualizer from an earlier report does not
        // carry over to this one.
        newReportName = null;
        swapVirtualizer = null;
        //配置寫法
        //AC.ACH.MIS_0103_RPT.PDF = true
        //AC.ACH.MIS_0103_RPT.XLS = false
        //AC.ACH.MIS_0103_RPT.PortRait = false
        //AC.ACH.MIS_0103_RPT.XLS_REMOVE_EMPTY_SPACE=false
        if (reportName != null) {
            // Keys are the derived name plus a suffix; for "rpt/AC.ACH.MIS_0103_RPT.jasper" the
            // name is "AC.ACH.MIS_0103_RPT", so the PDF key is "AC.ACH.MIS_0103_RPT.PDF".
            String pdf = ConfigureManager.getString(reportName + ".PDF");
            String xls = ConfigureManager.getString(reportName + ".XLS");
            String txt = ConfigureManager.getString(reportName + ".TXT");
            String filename = ConfigureManager.getString(reportName + ".FileName");
            String portRaitVal = ConfigureManager.getString(reportName + ".PortRait");
            String removeEmptySpaceVal = ConfigureManager.getString(reportName + ".XLS_REMOVE_EMPTY_SPACE");
            if (!StringTK.isEmpty(pdf)) {
                // Boolean.valueOf accepts "true" in any case; any other non-empty text, such as
                // "yes", turns the switch off.
                exportPDF = Boolean.valueOf(pdf).booleanValue();
            } else {//預設為true
                exportPDF = true;
            }
            if (!StringTK.isEmpty(xls)) {
                exportXLS = Boolean.valueOf(xls).booleanValue();
            } else {//預設為false
                exportXLS = false;
            }
            if (!StringTK.isEmpty(txt)) {
                exportTXT = Boolean.valueOf(txt).booleanValue();
            } else {//預設為false
                exportTXT = false;
            }
            if (!StringTK.isEmpty(portRaitVal)) {
                isPortRait = Boolean.valueOf(portRaitVal).booleanValue();
            } else {//預設為false
                isPortRait = false;
            }
            if (!StringTK.isEmpty(filename)) {
                newReportName = filename;
            }
            if (!StringTK.isEmpty(removeEmptySpaceVal)) {
                exportXLS_REMOVE_EMPTY_SPACE = Boolean.valueOf(removeEmptySpaceVal).booleanValue();
            } else {//預設為false
                exportXLS_REMOVE_EMPTY_SPACE = false;
            }
        }

        // txdate is set only by the ResultSet overload. The table-model overloads clear it before
        // calling initialize. Example: "MIS_0103_RPT" with txdate "D" becomes
        // "MIS_0103_RPT_D".
        if (txdate != null) {
            reportName += "_" + txdate;
        }

        //需要改報表名稱
        if (newReportName != null) {
            // FileName replaces the whole name, including any txdate suffix, because it is applied
            // last.
            reportName = newReportName;
        }

    }

    /**
     * Fills the given template report with the result set and previews or prints it.
     */
    public static void exportReport(String reportPath, Map map, ResultSet resultSet) throws JRException {

        // Read before initialize, which appends it to the report name; a map without "date" leaves
        // txdate null, and a non-String value fails with ClassCastException.
        txdate = (String) map.get("date");

        //initialize        PDF、XLS是否出..等預設值    檔案名稱
        initialize(reportPath);

        // A swap file virtualizer is set up only when Virtualizer.FilePath is configured;
        // otherwise the filled pages stay in memory.
        String path = ConfigureManager.getString("Virtualizer.FilePath");
        // MaxSize, default 1000, is the number of pages the virtualizer keeps in memory before
        // swapping further pages to the file.
        BigInteger maxSize = ConfigureManager.getBigInteger("MaxSize", new BigInteger("1000"));

        if (!StringTK.isEmpty(path)) {
            File file = new File(path);
            if (!file.isDirectory()) { //如果沒有目錄就建立
                try {
                    FileTK.forceMakeDirectory(file);
                } catch (IOBaseException e) {
                    // A failed directory creation is only printed; the swap file is still set up
                    // on that path below.
                    e.printStackTrace();
                }
            }
            // Swap file blocks of 1024 bytes, grown by at least 1024 blocks at a time.
            JRSwapFile swapFile = new JRSwapFile(path, 1024, 1024);
            swapVirtualizer = new JRSwapFileVirtualizer(maxSize.intValue(), swapFile);
            // Passing the virtualizer as REPORT_VIRTUALIZER makes the fill below use it; this adds
            // an entry to the caller's map.
            map.put(JRParameter.REPORT_VIRTUALIZER, swapVirtualizer);
        }

        JasperPrint jasperPrint = JasperFillManager.fillReport(reportPath, map, new JRResultSetDataSource(resultSet));
        setPrintType(jasperPrint, map);
    }

    /**
     * Fills the given template report with the table model and previews or prints it.
     */
    public static void exportReport(String reportPath, Map<String, String> map, DefaultTableModel defaultTableModel) throws JRException {
        // Cleared so initialize does not append a date left over from an earlier ResultSet call.
        txdate = null;

        //initialize        PDF、XLS是否出..等預設值    檔案名稱
        initialize(reportPath);

        // Entries are written into the caller's map so the template can read TW_DATE and
        // REPORT_DATE; an existing TW_DATE is kept.
        if (map.get("TW_DATE") == null) {
            map.put("TW_DATE", ReportUtil.getTwNowDate()); //設定民國年
        }
        if (map.get("date") != null) {
            map.put("REPORT_DATE", ReportUtil.getReportDate(map.get("date")));
        }
        JasperPrint jasperPrint = JasperFillManager.fillReport(reportPath, map, new JRTableModelDataSource(defaultTableModel));
        setPrintType(jasperPrint, map);
    }

    /**
     * Fills the given report and its XLS variant with the table model and previews or prints them.
     */
    public static void exportReportBoth(String reportPath, String reportXlsPath, Map<String, String> map, DefaultTableModel defaultTableModel) throws JRException {
        txdate = null;
        //initialize        PDF、XLS是否出..等預設值    檔案名稱
        initialize(reportPath);

        if (map.get("TW_DATE") == null) {
            map.put("TW_DATE", ReportUtil.getTwNowDate()); //設定民國年
        }
        if (map.get("date") != null) {
            map.put("REPORT_DATE", ReportUtil.getReportDate(map.get("date")));
        }
        // Both fills read the same table model through separate data sources, so each starts from
        // the first row.
        JasperPrint jasperPrintXLS = JasperFillManager.fillReport(reportXlsPath, map, new JRTableModelDataSource(defaultTableModel));
        JasperPrint jasperPrint = JasperFillManager.fillReport(reportPath, map, new JRTableModelDataSource(defaultTableModel));
        // The template path is passed on because the preview path calls initialize again with it.
        setPrintType(reportPath, jasperPrint, jasperPrintXLS, map);
    }

    /**
     * Prints given template report path and datasource to printer.
     */
    public static void printMsg(String reportPath, Map<String, String> map, DefaultTableModel defaultTableModel) throws JRException {
        // Skips initialize and the preview check, going straight to the print dialog.
        JasperPrint jasperPrint = JasperFillManager.fillReport(reportPath, map, new JRTableModelDataSource(defaultTableModel));
        printPages(jasperPrint);
    }

    private static void setPrintType(JasperPrint jasperPrint, Map map) throws JRException {
        // An allow_output_xls entry of "true" in any case turns on the XLS button for this call
        // even when configuration leaves it off.
        if ("true".equalsIgnoreCase((String) map.get("allow_output_xls"))) {
            exportXLS = true;
        }

        // Any non-null "preview" value, whatever its text, selects the viewer window.
        if (map.get("preview") != null) {
            // The viewer keeps the virtualizer and cleans it up when its window closes, so it is
            // not released here.
            showJasperViewer(jasperPrint, map);
        } else {
            try {
                printPages(jasperPrint);
            } finally {
                // On the printing path nothing else holds the virtualizer, so it is released in
                // finally even when printing throws.
                if (swapVirtualizer != null) {
                    swapVirtualizer.cleanup();
                    swapVirtualizer = null;
                }
            }
        }
    }

    /**
     * Used by exportReportBoth; allow_output_xls is not consulted here, and printing uses only the
     * main report.
     */
    private static void setPrintType(String reportPath, JasperPrint jasperPrint, JasperPrint jasperPrintXLS, Map map) throws JRException {
        if (map.get("preview") != null) {
            showJasperViewer(reportPath, jasperPrint, jasperPrintXLS, map);
        } else {
            printPages(jasperPrint);
        }
    }

    /**
     * Prints given jasper print to printer.
     */
    private static void printPages(JasperPrint jasperPrint) throws JRException {
        JasperPrintManager.printReport(jasperPrint, true); //顯示列印對話框後列印
    }

    /**
     * Example: pdfName "out/MIS_0103" writes "out/MIS_0103.pdf".
     */
    public static void exportReportToPdfFile(JasperPrint jasperPrint, String pdfName) throws JRException {
        //透過exporter 將jaserprint 依照指定的路徑產生檔案
        JasperExportManager.exportReportToPdfFile(jasperPrint, (pdfName + ".pdf"));
    }

    /**
     * Prints given jasperPrint report to JasperViewer Window.
     */
    private static void showJasperViewer(String path, JasperPrint jasperPrint, JasperPrint jasperPrintXLS, Map map) throws JRException {
        // Re-reads configuration for the path, which also clears swapVirtualizer; exportReportBoth
        // sets up no virtualizer, so the viewer receives null.
        initialize(path);
        String reportNameTemp = reportName;
        // A report_name map entry replaces the computed name as the window's default save file
        // name.
        if (map.get("report_name") != null) {
            reportNameTemp = (String) map.get("report_name");
        }
        TchJasperViewer jasperViewer = new TchJasperViewer(jasperPrint, jasperPrintXLS, reportNameTemp, false, exportPDF, exportXLS, exportXLS_REMOVE_EMPTY_SPACE, isPortRait, exportTXT, swapVirtualizer);
        jasperViewer.setVisible(true);
    }

    /**
     * Prints given jasperPrint report to JasperViewer Window.
     */
    private static void showJasperViewer(JasperPrint jasperPrint, Map map) throws JRException {
        String reportNameTemp = reportName;
        if (map.get("report_name") != null) {
            reportNameTemp = (String) map.get("report_name");
        }
        // Without a separate XLS print, the viewer exports XLS from the same print it shows.
        TchJasperViewer jasperViewer = new TchJasperViewer(jasperPrint, reportNameTemp, false, exportPDF, exportXLS, exportXLS_REMOVE_EMPTY_SPACE, isPortRait, exportTXT, swapVirtualizer);
        jasperViewer.setVisible(true);
    }

}
