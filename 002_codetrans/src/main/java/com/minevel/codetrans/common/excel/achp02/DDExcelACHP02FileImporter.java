/*
 * Imports one Excel file of ACHP02 records. It validates the source, copies it into the folder
 * named by the Ad1001.default.folder property, and uses DDExcelACHP02Parser to reject a whole-file
 * turnback or bad field formats. When some receiving bank codes need CodeTrans conversion it asks
 * the user through a Swing dialog and, on yes, repeats the whole import with the prompt
 * suppressed. It then counts the non-blank data rows, parses the copy into an intermediate file at
 * the temp path, and loads that file through DDExcelACHP02DBImporter in a new CODEDB transaction.
 */
package com.minevel.codetrans.common.excel.achp02;

import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingIntermediateFile;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.importer.IFileImporter;
import com.ibm.achr.iofile.importer.result.IFileImportResult;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.lang.StringUtils;

public class DDExcelACHP02FileImporter implements IFileImporter {
	private Logger _logger = LoggerFactory.getLogger(DDExcelACHP02FileImporter.class);
	private static final String KEY_DEFAULT_FOLDER = "Ad1001.default.folder";

	/**
	 * doImport sets the totals of both counters; the DB importer increments the DB counter's count
	 * for each line it reads, and the getters return these same objects.
	 */
	private ProcessingCounter _counterParsing = new ProcessingCounter();
	private ProcessingCounter _counterDBImport = new ProcessingCounter();

	private File _source;
	private File _procFile;

	/**
	 * Maps header keys to Integer column indexes, as the cast in doImport requires; its key set
	 * also decides which columns the blank-row test reads.
	 */
	private HashMap _fieldMap = null;
	private String _sBatchNo = null;
	private String _sTempFilePath = null;

	/** 是否有抬頭列 */
	private boolean _isCheckTitle;

	public DDExcelACHP02FileImporter(File source, HashMap fieldMap, String sBatchNo, String sTempFilePath, boolean isCheckTitle) {
		// Excel檔
		this._source = source;
		this._fieldMap = fieldMap;
		this._sBatchNo = sBatchNo;
		this._sTempFilePath = sTempFilePath;
		this._isCheckTitle = isCheckTitle;
	}

	/****************************************************
	 * Utility Functions
	 ***************************************************/
	public File getDefaultFolder() {
		// Returns null when the property is blank, does not name an existing directory, or reading
		// it throws; doImport then fails with the temp-folder error.
		try {
			final String folderPath = PropertiesManager.getProperty(KEY_DEFAULT_FOLDER);
			if (StringTK.isBlank(folderPath))
				return null;
			File defaultFolder = new File(folderPath);
			if (defaultFolder.isDirectory())
				return defaultFolder;
		} catch (Exception e) {
			_logger.logError("getDefaultFolder()", e);
		}
		return null;
	}

	public IFileImportResult doImport() throws Exception {
		return doImport(false);
	}

	public IFileImportResult doImport(boolean isTransAccptCode) throws Exception {
		// 匯入結果
		DefaultImportResult result = new DefaultImportResult();
		DefaultImportResult realResult = null;
		DDExcelACHP02Parser excelParser = new DDExcelACHP02Parser();
		try {
			result.setImportFile(_source);
			result.setImportType("ACHP02");

			// 檢查檔案存在性
			if (!_source.exists()) {
				result.setSuccess(false);
				result.setResultMessage("檔案不存在");
				return result;
			}

			// 檢查檔案可讀性
			if (!_source.canRead()) {
				result.setSuccess(false);
				result.setResultMessage("檔案無法讀取");
				return result;
			}

			// 檢查空檔
			if (_source.length() == 0) {
				result.setSuccess(false);
				result.setResultMessage("檔案為空檔");
				return result;
			}

			File defaultFolder = this.getDefaultFolder();
			if (defaultFolder == null) {
				result.setSuccess(false);
				result.setResultMessage("暫存目錄設定錯誤");
				return result;
			}
			// The working copy keeps the source's name inside the default folder; when the source
			// already is that file, no copy is made and the parser reads the source itself.
			_procFile = new File(defaultFolder + File.separator + _source.getName());

			FileIoTK.forceCreateFolder(_procFile.getParentFile());
			if (!_source.getAbsolutePath().equals(_procFile.getAbsolutePath())) {
				_logger.logInfo("匯入檔案解密 [" + _source.getAbsolutePath() + "] -> [" + _procFile.getAbsolutePath() + "]");
				try {
					FileTK.copyFile(_source, _procFile);
				} catch (Exception e) {
					_logger.logInfo("檔案複製失敗 [" + _source.getAbsolutePath() + "]");
					result.setSuccess(false);
					result.setResultMessage("檔案複製失敗");
					return result;
				}
			}

			excelParser.initFinders();

			// 檢查是否為全檔退回
			String[] srs = null;
			_logger.logInfo("判斷是否全檔退回 ...");
			// Only the first whole-turnback error code is turned into the result message.
			ParseErrorCode[] errorCodes = excelParser.checkWholeTurnback(_sBatchNo);
			if (errorCodes.length > 0) {
				result.setSuccess(false);
				result.setResultMessage(excelParser.getErrorCodeList().getErrorDesc(errorCodes[0].getErrorCode()));
				return result;
			}
			// 全檔退回檔案格式檢查
			srs = excelParser.checkWholeTurnback_Format(_procFile, _fieldMap, _isCheckTitle);
			if(srs.length > 0){
				StringBuffer sb = new StringBuffer();
				sb.append("欄位格式錯誤\r\n");
				for(String err : srs){
					sb.append(err).append("\r\n");
				}
				result.setSuccess(false);
				result.setResultMessage(sb.toString());
				return result;
			}
			
			// Dialog answer 0 is YES_OPTION; the recursive call passes true, which skips this
			// prompt but reruns every earlier check and the copy, and its result is returned.
			// Answering no or closing the dialog throws InterruptedException to the caller.
			if(isTransAccptCode == false && excelParser.checkNeedCodeTrans(_procFile, _fieldMap, _isCheckTitle)){
				int choice = JOptionPane.showConfirmDialog(null,
						"部分收受行代號將以CodeTrans程式轉換, 是否繼續?", "銀行代碼轉換",
						JOptionPane.YES_NO_OPTION);
		
				// confirm dialog
				if (choice == 0)
					return this.doImport(true);
				throw new InterruptedException("使用者放棄收受行代號轉換, 匯入中斷");
			}
			
			// 計算Excel中有資料的筆數
			int iAllCount = 0;
			Workbook wb = null;
			Sheet sh = null;
			wb = Workbook.getWorkbook(_procFile); 
			sh = wb.getSheet(0);
			iAllCount = sh.getRows();
			int totcnt = iAllCount;
			// Rows start at 1 when there is a title row, so the title is not tested for blankness.
			// A row counts as empty when every mapped column is blank or outside the sheet; e.g.
			// 12 rows with a title and 2 empty rows give 12 - 2 - 1 = 9.
			int rowNum = _isCheckTitle ? 1: 0;
			// 扣除所有欄位皆空白的列
			for (int i = rowNum; i < totcnt; i++) {
				boolean isNoData = true;
				for (Iterator<String> iter = _fieldMap.keySet().iterator(); iter.hasNext();) {
					String headerKey = iter.next();
					String value = getExcelCell(sh, i, ((Integer) _fieldMap.get(headerKey)).intValue(), null);
					if (StringUtils.isBlank(value)) {
						continue;
					} else {
						isNoData = false;
						break;
					}
				}
				if (isNoData) {
					iAllCount--;
				}
			}
			wb.close();
			iAllCount = _isCheckTitle ? iAllCount - 1 : iAllCount;

			this._counterParsing.totalCount = iAllCount;
			
			// ----- 每次執行時間
			long toTime = System.currentTimeMillis();
			
			// The DB importer reads this intermediate file; the Excel copy is not read again after
			// parsing.
			ACHP01ParsingIntermediateFile interFile = new ACHP01ParsingIntermediateFile(this._sTempFilePath);
			FileIoTK.forceCreateFolder(interFile.getParentFile());
			_logger.logInfo("產生檢核中介檔:" + interFile.getAbsolutePath());
			_logger.logInfo("執行檔案轉換 ...");
			try {
				excelParser.parseToIntermediateFile(_sBatchNo, _procFile, interFile, this._counterParsing, _fieldMap, _isCheckTitle);
			} catch (Exception e) {
				_logger.logError("檢核異常中斷;第" + this._counterParsing.count + "筆", e);
				result.setSuccess(false);
				result.setResultMessage("檢核異常中斷;第" + this._counterParsing.count + "筆");
				return result;
			}
			_logger.logInfo("檢核 執行費時:" + ((System.currentTimeMillis() - toTime) / 1000.0));
			_logger.logInfo("執行資料匯入 ...");
			DBTransaction dbTx = null;
			try {
				dbTx = new DBTransaction("CODEDB");
				toTime = System.currentTimeMillis();

				DDExcelACHP02DBImporter dbImporter = new DDExcelACHP02DBImporter(dbTx);
				this._counterDBImport.totalCount = iAllCount;
				this._counterDBImport.count = 0; 
					// 取得匯入結果
				realResult = dbImporter.doImport(interFile, this._counterDBImport, _sBatchNo, _isCheckTitle);
				realResult.setImportFile(this._source);
				realResult.setImportType("ACHP02");
				// The reported total is the Excel row count from above, which replaces the line
				// count set by the DB importer.
				realResult.setTotalCount(iAllCount);
				_logger.logInfo("匯入 執行費時:" + ((System.currentTimeMillis() - toTime) / 1000.0));
			} catch (Exception ex) {
				_logger.logError("檔案[" + _procFile.getAbsolutePath() + "]匯入例外錯誤:" + ex.getMessage(), ex);
				// Rethrown after logging; the finally blocks still close the transaction and
				// release the parser finders.
				throw ex;
			} finally {
				DBAccessTK.closeDBTransaction(dbTx);
			}
		} finally {
			// Runs on every exit, including the early returns made before initFinders was called.
			excelParser.releaseFinders();
		}
		return realResult;
	}

	public ProcessingCounter getDBImportCounter() {
		return this._counterDBImport;
	}

	public ProcessingCounter getParsingCounter() {
		return this._counterParsing;
	}

	public File getSourceFile() {
		return this._source;
	}
	
	/**
	 * Excel 讀取每一格的值
	 * @param sheet
	 * @param iRow
	 * @param iCol
	 * @param sDefaultValue 超出範圍時的回傳值
	 */
	private String getExcelCell(Sheet sheet, int iRow, int iCol, String sDefaultValue){
		try {
			// jxl takes the column first and then the row; a position outside the sheet yields
			// sDefaultValue, which doImport passes as null and StringUtils.isBlank treats as
			// blank.
			return sheet.getCell(iCol, iRow).getContents();
		}catch (ArrayIndexOutOfBoundsException ex) {
			return sDefaultValue;
		}
	}
}
