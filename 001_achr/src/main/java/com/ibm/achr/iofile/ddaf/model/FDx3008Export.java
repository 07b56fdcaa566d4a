/*
 * Writes a query-result Rowset to one file, either as an Excel sheet built with Apache POI or as a
 * PDF through a Jasper report template. The constructor only stores the folder, file name, rowset,
 * criteria and header mapping. The export runs when getIsExportSucess is called: it picks the
 * writer from fileType and returns the flag that writer set. Both writers build the target path
 * with combineExportFileName. Both catch every exception, log it as a warning and leave the flag
 * false rather than throwing.
 */
package com.ibm.achr.iofile.ddaf.model;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;
import com.ibm.achr.swing.rowset.Rowset;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 	匯出月交易統計檔
 */
public class FDx3008Export {

	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * 存放匯出檔案的資料夾
	 */
	private String folderName	="";
	/**
	 * 匯出的檔名
	 */
	private String fileName		="";
	/**
	 * 要匯出的rowset
	 */
	private Rowset rowset		=null;
	
	private FDx3008QueryBy queryBy = null;
	/**
	 * 欄位(表頭)名稱對照表
	 */
	private Map<String, String> columnNameMapping = null;
	/**
	 * 要匯出的報表格式 excel and pdf
	 */
	private FileType fileType = FileType.EXCEL;
	/**
	 * 是否匯出成功
	 */
	private Boolean isExportSucess = false;

	/**
	 * Row height is in POI twips (1/20 of a point), so 350 makes each header and data row 17.5
	 * points tall.
	 */
	private short rowHight = (short)350;
	
	/**
	 * Column width is in POI units of 1/256 of a character, so 4000 makes each of the five columns
	 * about 15.6 characters wide.
	 */
	private short columnWidth = (short)4000;
	
	/**
	 * The combineExportFileName call reads the folder's last character, so a null or empty
	 * folderName fails here at construction; each export method builds the path again.
	 */
	public FDx3008Export(FileType fileType,String folderName, String fileName,
			Rowset rowset, FDx3008QueryBy queryBy, Map<String, String> columnNameMapping) {
		this.folderName = folderName;
		this.fileName 	= fileName;
		this.rowset 	= rowset;
		this.fileType	= fileType;
		this.queryBy	= queryBy;
		this.columnNameMapping = columnNameMapping;
		combineExportFileName();
	}

	/**
	 * A new type takes effect on the next getIsExportSucess call, which reads fileType at that
	 * moment.
	 */
	public void setExportFileType(FileType fileType) {
		this.fileType = fileType;
	}

	/**
	 * 組合欲匯出的檔案名稱
	 * @return 資料夾加檔名的完整路徑
	 */
	private String combineExportFileName() {
		String fileName = "";
		// A "/" is inserted only if the folder does not already end in "/" or "\\": "out" and
		// "a.xls" give "out/a.xls", and "out/" gives the same path without doubling the separator.
		String split = folderName.substring(folderName.length()-1, folderName.length());
		if(!(StringTK.equals(split, "/") || StringTK.equals(split, "\\"))) {
			fileName = folderName+"/"+this.fileName;
		} else {
			fileName = folderName+this.fileName;	
		}
		return fileName;
	}
	/**
	 * 匯出成Excel
	 */
	private void doExport() {
		String outExportFileName = combineExportFileName();
		
		try {
			// The whole workbook is built in memory and the file is opened only after every row is
			// filled, so a failure while filling leaves no file written by this call.
			HSSFWorkbook wb = new HSSFWorkbook();
			HSSFSheet sheet = wb.createSheet("交易月統計查詢");
			//設定遊標
			int rowNum 	= 0;
			//設定數字格式
			HSSFDataFormat fmt = wb.createDataFormat();
			
			//金額 -> 靠右
			HSSFCellStyle amountStyle = wb.createCellStyle();
			// The "#,##0" format shows counts with thousands separators and no decimals, so 12345
			// displays as 12,345.
			amountStyle.setDataFormat(fmt.getFormat("#,##0"));
			amountStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			//表頭 -> 置中
			HSSFCellStyle headStyle = wb.createCellStyle();
			headStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			//日期 -> 置左
			HSSFCellStyle dateStyle = wb.createCellStyle();
			dateStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
			
			//建立ROW
			HSSFRow row = sheet.createRow(rowNum);
			//設定ROW HIGHT
			row.setHeight(rowHight);
			
			//產生表頭
			
			HSSFCell cell0 = row.createCell((short) 0);
			// UTF-16 cell encoding keeps non-Latin text, such as the Chinese header labels, intact
			// in the .xls file.
			cell0.setEncoding(HSSFCell.ENCODING_UTF_16);
			// Header labels come from FDx3008Model's display-name constants, in the same column
			// order the data loop fills below.
			cell0.setCellValue(FDx3008Model.DISPNAME_TX_DATE);
			cell0.setCellStyle(headStyle);
			//設定表頭欄寬
			sheet.setColumnWidth((short) 0, columnWidth);
			
			HSSFCell cell1= row.createCell((short) 1); 
			cell1.setEncoding(HSSFCell.ENCODING_UTF_16);
			cell1.setCellValue(FDx3008Model.DISPNAME_CNT_ALL); 
			cell1.setCellStyle(headStyle);
			//設定表頭欄寬
			sheet.setColumnWidth((short) 1, columnWidth);
			
			HSSFCell cell2= row.createCell((short) 2); 
			cell2.setEncoding(HSSFCell.ENCODING_UTF_16);
			cell2.setCellValue(FDx3008Model.DISPNAME_CNT_Y); 
			cell2.setCellStyle(headStyle);
			//設定表頭欄寬
			sheet.setColumnWidth((short) 2, columnWidth);
			
			HSSFCell cell3= row.createCell((short) 3); 
			cell3.setEncoding(HSSFCell.ENCODING_UTF_16);
			cell3.setCellValue(FDx3008Model.DISPNAME_CNT_N); 
			cell3.setCellStyle(headStyle);
			//設定表頭欄寬
			sheet.setColumnWidth((short) 3, columnWidth);
			
			HSSFCell cell4= row.createCell((short) 4); 
			cell4.setEncoding(HSSFCell.ENCODING_UTF_16);
			cell4.setCellValue(FDx3008Model.DISPNAME_CNT_X); 
			cell4.setCellStyle(headStyle);
			//設定表頭欄寬
			sheet.setColumnWidth((short) 4, columnWidth);
			//將rowset依表頭位置填值 
			if(NullTK.isNull(rowset) == false) {
				
				String txDate 	= null;
				BigDecimal cntAll 	= null;
				BigDecimal cntY 	= null;
				BigDecimal cntN 	= null;
				BigDecimal cntX 	= null;
				
				BigDecimal cntAllTotal 	= BigDecimal.ZERO;
				BigDecimal cntYTotal	= BigDecimal.ZERO;
				BigDecimal cntNTotal	= BigDecimal.ZERO;
				BigDecimal cntXTotal	= BigDecimal.ZERO;
				
				// Rowset row i goes to sheet row i+1, under the header. Columns are looked up by
				// FDx3008Model's raw names, so the rowset must carry TX_DATE, CNT_ALL, CNT_Y,
				// CNT_N and CNT_X.
				for (int i = 0; i < rowset.getTotalRowCount(); i++) {
					rowNum++;
					row = sheet.createRow(rowNum);
					//設定ROW HIGHT
					row.setHeight(rowHight);
					//帶出交易日期
					txDate = (String)rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(FDx3008Model.TX_DATE));
					cell0 = row.createCell((short) 0);
					cell0.setEncoding(HSSFCell.ENCODING_UTF_16);
					cell0.setCellValue(txDate);
					cell0.setCellStyle(dateStyle);
					//帶出提出N筆數
					cntAll = (BigDecimal) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(FDx3008Model.CNT_ALL));
					cell1 = row.createCell((short) 1);
					cell1.setEncoding(HSSFCell.ENCODING_UTF_16);
					cell1.setCellValue(cntAll.longValue());
					cell1.setCellStyle(amountStyle);
					//帶出核印成功筆數
					cntY = (BigDecimal) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(FDx3008Model.CNT_Y));
					cell2 = row.createCell((short) 2);
					cell2.setEncoding(HSSFCell.ENCODING_UTF_16);
					cell2.setCellValue(cntY.longValue());
					cell2.setCellStyle(amountStyle);
					//帶出核印失敗筆數
					cntN = (BigDecimal) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(FDx3008Model.CNT_N));
					cell3 = row.createCell((short) 3);
					cell3.setEncoding(HSSFCell.ENCODING_UTF_16);
					cell3.setCellValue(cntN.longValue());
					cell3.setCellStyle(amountStyle);
					//帶出未回覆筆數
					cntX = (BigDecimal) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(FDx3008Model.CNT_X));
					cell4 = row.createCell((short) 4);
					cell4.setEncoding(HSSFCell.ENCODING_UTF_16);
					cell4.setCellValue(cntX.longValue());
					cell4.setCellStyle(amountStyle);
					
				}
			
			}
			// The stream is closed in finally even when write fails, and the flag turns true only
			// after both write and close succeed.
			FileOutputStream fileOut = new FileOutputStream(outExportFileName);
			try {
				wb.write(fileOut);
			} finally {
				fileOut.close();
			}
			isExportSucess = true;
		} catch (FileNotFoundException e) {
			isExportSucess = false;
			_logger.logWarn("doExport()- FileNotFoundException:", e);
		} catch (Exception e) {
			isExportSucess = false;
			_logger.logWarn("doExport()- Exception:", e);
		}
	}
	/**
	 * 匯出成pdf
	 */
	private void doExportPDF() {
		// The configured value is used as a folder prefix and the template name is appended to it
		// directly, so that value must end with a path separator.
		String jasperName	=	"Jasper.FilePath.DDAF";
		Object resultObj = null;
		Object toPrintObj = null;
		String outExportFileName = combineExportFileName();

		try {
			// Display names are switched off so getColumnName returns the raw names the report
			// template binds to, then switched back on once the copy is done.
			rowset.getRowMeta().showDispName(false);
			// Every cell is copied into a plain 2-D array and wrapped in a Swing
			// DefaultTableModel, which is the data source passed to ReportUtil.
			Object[][] data = new Object[rowset.getTotalRowCount()][rowset.getRowMeta().getColumnCount()];
			String[] columnName = new String[rowset.getRowMeta().getColumnCount()];
			for (int i = 0; i < rowset.getRowMeta().getColumnCount(); i++) {
				columnName[i]=rowset.getRowMeta().getColumnName(i);
			}
			
			for (int i2 = 0; i2 < rowset.getTotalRowCount(); i2++) {
				for (int j2 = 0; j2 <rowset.getRowMeta().getColumnCount(); j2++) {
					 data[i2][j2]=rowset.getDatumAt(i2,j2);
				}
			}
			rowset.getRowMeta().showDispName(true);
			DefaultTableModel dataModel = new DefaultTableModel(data, columnName);
			//參數設定
			Map<String, String> parameterMap = new HashMap<String, String>();
			// Missing dates become empty strings, so a null start and end print as " ~ ".
			String strTXDateFromTo = NullTK.checkNull(queryBy.getTxDateFrom() ,"") + " ~ " + NullTK.checkNull(queryBy.getTxDateTo(), "");
			parameterMap.put("TX_DATE_FROM_TO", strTXDateFromTo);
			parameterMap.put("OPBK_ID", NullTK.checkNull(queryBy.getOpbkId(), ""));
			parameterMap.put("BGBK_ID", NullTK.checkNull(queryBy.getBgbkId(), ""));
			parameterMap.put("CID", NullTK.checkNull(queryBy.getCid(), ""));
			parameterMap.put("TXID", NullTK.checkNull(queryBy.getTxID(), ""));
			// Only "P" gets the outgoing label; "R", null and any other value get the incoming
			// one.
			parameterMap.put("TXTYPE", "P".equals(queryBy.getPrType()) ? "提出N" : "提回N");
			//匯出
			ReportUtil.exportReportToPdfFile(ConfigureManager.getString(jasperName)+"DDAF.DDAFMonthlyResult.jasper", dataModel, outExportFileName, parameterMap);
			isExportSucess = true;
		} catch (Exception e) {
			isExportSucess = false;
			_logger.logWarn("doExportPDF()- Exception:", e);
		}
	}
	/**
	 * 依設定的格式匯出(Excel或pdf)
	 * @return Boolean 是否匯出成功
	 */
	public Boolean getIsExportSucess() {

		// Each call runs the export again and overwrites the target file. Any fileType other than
		// PDF goes to the Excel writer, and a null fileType makes the switch throw
		// NullPointerException.
		switch (fileType) {
			case PDF:
				this.doExportPDF();
				break;
			default:
				this.doExport();
				break;
		}
		return isExportSucess;
	}
	
	/**
	 * 定義匯出的格式型態
	 */
	public static enum FileType{
		EXCEL,PDF
	}
	
}
