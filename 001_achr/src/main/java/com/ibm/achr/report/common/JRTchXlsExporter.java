package com.ibm.achr.report.common;

import net.sf.jasperreports.engine.JRReport;
import net.sf.jasperreports.engine.export.JRXlsExporter;

import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * XLS exporter that sets fixed margins and, for non-portrait output, paper and orientation on
 * every sheet it creates.
 */
public class JRTchXlsExporter extends JRXlsExporter {

    private boolean isPortRait = false;

    public JRTchXlsExporter(boolean isPortRait) {
        super();
        this.isPortRait = isPortRait;
    }

    protected void createSheet(String sheetName) {
        // Renames this one sheet. The margin check below sees the name after renaming.
        if ("ACH.CH_904_XLS".equals(sheetName)) {
            sheetName = "最近五日";
        }
        // sheet and workbook are the parent exporter's fields. The parent writes into the sheet
        // assigned here.
        sheet = workbook.createSheet(sheetName);
        //接收print所設定好之四個邊界之移動單位
        sheet.setMargin(HSSFSheet.TopMargin, 0.7);
        // POI margins are in inches.
        sheet.setMargin(HSSFSheet.BottomMargin, 0.5);
        sheet.setMargin(HSSFSheet.LeftMargin, 0.7);
        sheet.setMargin(HSSFSheet.RightMargin, 0.7);

        if ("ACH.ATA_009".equals(sheetName)) {
            // Set after the defaults so that this sheet ends up with no margins at all.
            sheet.setMargin(HSSFSheet.TopMargin, 0);
            sheet.setMargin(HSSFSheet.BottomMargin, 0);
            sheet.setMargin(HSSFSheet.LeftMargin, 0);
            sheet.setMargin(HSSFSheet.RightMargin, 0);
        }

        // When isPortRait is true, no print setup is applied and POI's default orientation and
        // paper remain.
        if (!this.isPortRait) {
            //設定橫印及紙張大小
            int psize = 9;//預設大小 A4
            //紙張大小

            /*
             * 1 → Letter Paper (8.5 x 11") 
             * 2 → Letter Small Paper (8.5 x 11") 
             * 3 → Tabloid Paper (11 x 17") 
             * 4 → Ledger Paper (17 x 11") 
             * 5 → Legal Paper (8.5 x 14") 
             * 6 → Statement Paper (5.5 x 8.5") 
             * 7 → Executive Paper (7.25 x 10.5") 
             * 8 → A3 Paper (297mm x 420mm) 
             * 9 → A4 Paper (210mm x 297mm)
            */
            HSSFPrintSetup hSSFPrintSetup = sheet.getPrintSetup();
            // Landscape is turned on only when the report itself is landscape.
            if (jasperPrint.getOrientation() == JRReport.ORIENTATION_LANDSCAPE) {
                hSSFPrintSetup.setLandscape(true);
            }
            hSSFPrintSetup.setPaperSize((short) psize);
        }

    }

}
