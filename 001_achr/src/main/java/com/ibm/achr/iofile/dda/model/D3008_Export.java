/*
 * Writes a monthly transaction-count report from a Rowset into a one-sheet Excel (HSSF) workbook
 * and saves it under the folder and file name given at construction. Nothing is written until
 * getIsExportSucess is called. That call runs doExport, which joins the path with
 * combineExportFileName, builds a title row and one row per rowset row in memory, then writes the
 * file and records the outcome in isExportSucess. Titles and column keys come from the D3008_Model
 * constants, so both classes must agree on the five columns. Failures are logged as warnings and
 * become a false result rather than an exception.
 */
package com.ibm.achr.iofile.dda.model;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.swing.rowset.Rowset;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

///**
// *<pre>
// *<b>Comments:</b>
// *   匯出交易月統計報表EXCEL
// *</pre>
// */
public class D3008_Export {

    private Logger _logger = LoggerFactory.getLogger(this.getClass());
    private String folderName = ""; //匯出檔案的資料夾
    private String fileName = ""; //匯出檔案名稱
    private Rowset rowset = null;
    /**
     * Starts false and is set again on every export; a caller sees true only after the workbook
     * was written and the stream closed.
     */
    private Boolean isExportSucess = false; //匯出結果
    /**
     * Row height in POI units of 1/20 point, so 350 gives 17.5-point rows; it is applied to the
     * title row and to each data row.
     */
    private short rowHight = 350; //列的高度
    /**
     * Column width in POI units of 1/256 of a character, so 4000 is about 15.6 characters; it is
     * set for all five columns while the title row is built.
     */
    private short columnWidth = 4000; //行的寬度

    /**
     * folderName must be non-null and non-empty, because combineExportFileName reads its last
     * character here, and substring throws on an empty string.
     */
    public D3008_Export(String folderName, String fileName, Rowset rowset) {
        this.folderName = folderName;
        this.fileName = fileName;
        this.rowset = rowset;
        this.combineExportFileName();
    }

    /**
     * Adds a slash only when the folder does not already end with / or \: folder C:/out and file
     * a.xls give C:/out/a.xls, while C:\out\ gives C:\out\a.xls.
     */
    private String combineExportFileName() {
        String fullName = "";
        String lastString = folderName.substring(folderName.length() - 1, folderName.length());
        if (StringTK.equals(lastString, "/") || StringTK.equals(lastString, "\\")) {
            fullName = folderName + fileName;
        } else {
            fullName = folderName + "/" + fileName;
        }
        return fullName;
    }

    private void doExport() {
        //組匯出檔案全名及路徑
        String fullFileName = combineExportFileName();

        // The whole workbook is built in memory before the output file is opened, so an exception
        // while filling rows leaves no file behind.
        try {
            HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet("交易月統計查詢");
            int rowCounter = 0;
            HSSFDataFormat format = wb.createDataFormat();
            //金額欄位格式化為 #,##0
            HSSFCellStyle rightCellStyle = wb.createCellStyle(); //生出一新 style
            // Count cells get right alignment and the #,##0 format, so a count of 12345 shows as
            // 12,345; titles are centered and dates are left-aligned.
            rightCellStyle.setDataFormat(format.getFormat("#,##0"));
            rightCellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);

            HSSFCellStyle centerCellStyle = wb.createCellStyle(); //生出一新 style
            centerCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

            HSSFCellStyle leftCellStyle = wb.createCellStyle(); //生出一新 style
            leftCellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);

            //設標題
            HSSFRow row = sheet.createRow(rowCounter);
            row.setHeight(rowHight);

            HSSFCell txDate = row.createCell((short) 0);
            // UTF-16 encoding is set before the value so the Chinese titles are stored intact in
            // the HSSF format; every text cell below repeats this.
            txDate.setEncoding(HSSFCell.ENCODING_UTF_16);
            txDate.setCellValue(D3008_Model.DISPNAME_TX_DATE);
            txDate.setCellStyle(centerCellStyle);
            sheet.setColumnWidth((short) 0, columnWidth);

            HSSFCell cellALL = row.createCell((short) 1);
            cellALL.setEncoding(HSSFCell.ENCODING_UTF_16);
            cellALL.setCellValue(D3008_Model.DISPNAME_CNT_ALL);
            cellALL.setCellStyle(centerCellStyle);
            sheet.setColumnWidth((short) 1, columnWidth);

            HSSFCell cellY = row.createCell((short) 2);
            cellY.setEncoding(HSSFCell.ENCODING_UTF_16);
            cellY.setCellValue(D3008_Model.DISPNAME_CNT_Y);
            cellY.setCellStyle(centerCellStyle);
            sheet.setColumnWidth((short) 2, columnWidth);

            HSSFCell cellN = row.createCell((short) 3);
            cellN.setEncoding(HSSFCell.ENCODING_UTF_16);
            cellN.setCellValue(D3008_Model.DISPNAME_CNT_N);
            cellN.setCellStyle(centerCellStyle);
            sheet.setColumnWidth((short) 3, columnWidth);

            HSSFCell cellX = row.createCell((short) 4);
            cellX.setEncoding(HSSFCell.ENCODING_UTF_16);
            cellX.setCellValue(D3008_Model.DISPNAME_CNT_X);
            cellX.setCellStyle(centerCellStyle);
            sheet.setColumnWidth((short) 4, columnWidth);

            //寫入報表內容

            if (!NullTK.isNull(rowset)) {
                Object datum = null;
                BigDecimal totalCntALL = BigDecimal.ZERO;
                BigDecimal totalCntY = BigDecimal.ZERO;
                BigDecimal totalCntN = BigDecimal.ZERO;
                BigDecimal total電子交換CntX = BigDecimal.ZERO;
                // Data starts at sheet row 1 because rowCounter was 0 for the title; each column
                // is found by its name through the rowset's RowMeta, not by position.
                for (int i = 0; i < rowset.getTotalRowCount(); i++) {
                    rowCounter++;
                    HSSFRow row2 = sheet.createRow(rowCounter);
                    row2.setHeight(rowHight);

                    // The date column must hold a String and the count columns a BigDecimal;
                    // another type or a null count throws, and the generic catch turns that into a
                    // false result.
                    String txDateAll = (String) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(D3008_Model.TX_DATE));
                    HSSFCell cell0 = row2.createCell((short) 0);
                    cell0.setEncoding(HSSFCell.ENCODING_UTF_16);
                    cell0.setCellValue(txDateAll);
                    cell0.setCellStyle(leftCellStyle);

                    BigDecimal dataCntALL = (BigDecimal) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(D3008_Model.CNT_ALL));
                    HSSFCell cell1 = row2.createCell((short) 1);
                    cell1.setEncoding(HSSFCell.ENCODING_UTF_16);
                    // longValue drops any fractional part; the query casts the counts to
                    // decimal(10,0), so none is expected.
                    cell1.setCellValue(dataCntALL.longValue());
                    cell1.setCellStyle(rightCellStyle);

                    BigDecimal dataCntY = (BigDecimal) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(D3008_Model.CNT_Y));
                    HSSFCell cell2 = row2.createCell((short) 2);
                    cell2.setEncoding(HSSFCell.ENCODING_UTF_16);
                    cell2.setCellValue(dataCntY.longValue());
                    cell2.setCellStyle(rightCellStyle);

                    BigDecimal dataCntN = (BigDecimal) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(D3008_Model.CNT_N));
                    HSSFCell cell3 = row2.createCell((short) 3);
                    cell3.setEncoding(HSSFCell.ENCODING_UTF_16);
                    cell3.setCellValue(dataCntN.longValue());
                    cell3.setCellStyle(rightCellStyle);

                    BigDecimal dataCntX = (BigDecimal) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(D3008_Model.CNT_X));
                    HSSFCell cell4 = row2.createCell((short) 4);
                    cell4.setEncoding(HSSFCell.ENCODING_UTF_16);
                    cell4.setCellValue(dataCntX.longValue());
                    cell4.setCellStyle(rightCellStyle);

                }
            }

            // A path that cannot be opened, such as one in a missing folder, throws
            // FileNotFoundException here; the finally block closes the stream even when write
            // fails.
            FileOutputStream output = new FileOutputStream(fullFileName);
            try {
                wb.write(output);
            } finally {
                output.close();
            }
            isExportSucess = true;
        } catch (FileNotFoundException fne) {
            isExportSucess = false;
            _logger.logWarn("doExport()- FileNotFoundException:", fne);
        } catch (Exception e) {
            isExportSucess = false;
            _logger.logWarn("doExport()- Exception:", e);
        }
    }

    /**
     * Runs a full export on every call and returns its outcome, so calling it twice writes the
     * file twice.
     */
    public Boolean getIsExportSucess() {
        this.doExport();
        return isExportSucess;
    }
}
