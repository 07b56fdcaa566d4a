/*
 * Imports an ACHP01 Excel file in stages. It checks that the source exists, is readable and
 * non-empty, then copies it into the configured temp folder. ADExcelACHP01Parser then runs
 * whole-file and column-format checks, and asks the user before translating receiving-bank codes.
 * Next the non-blank data rows are counted, the sheet is parsed into the intermediate file at
 * _sTempFilePath, and that file goes to ADExcelACHP01DBImporter on a new CODEDB transaction.
 * Finally the duplicate lines the DB importer wrote are appended to the intermediate file. The
 * parsing counter and DB counter expose progress, and the parser's finders are initialized before
 * the checks and released in the outer finally.
 */
package com.minevel.codetrans.common.excel.achp01;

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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JOptionPane;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.lang.StringUtils;

/**
 * 匯入檔案 (excel)<br>
 * <ul>
 * <li>行代號轉換
 * <li>DB檔案內容複製
 * <li>DB資料結果檔
 * </ul>
 */
public class ADExcelACHP01FileImporter implements IFileImporter
{
	private Logger _logger = LoggerFactory.getLogger(ADExcelACHP01FileImporter.class);

	/**
	 * 檔案明細檢核處理訂數器
	 */
	private ProcessingCounter _counterParsing = new ProcessingCounter();

	/**
	 * 檔案匯入DB處理訂數器
	 */
	private ProcessingCounter _counterDBImport = new ProcessingCounter();

	/**
	 * 待匯入檔案
	 */
	private File _source;

	/**
	 * 實際處理檔案 (複製到暫存目錄之後)
	 */
	private File _procFile;
	
	/*
	 * 欄位排列順序及其對應的欄位index
	 */
	private HashMap _fieldMap = null;

	/**
	 * 批號帳戶資訊
	 */
	private String _sBatchNo = null;

	/**
	 * 產生檢核中介檔路徑 (含檔名)
	 */
	private String _sTempFilePath = null;

	/**
	 * 格式代號
	 */
	private String _sCDATA = null;

	/**
	 * 預約提示日累計
	 */
	private String _sPSCHD = null;

	/**
	 * 檔案暫存目錄的設定鍵值
	 */
	private static final String KEY_DEFAULT_FOLDER = "Ad1001.default.folder";

	/**
	 * 是否要檢查標題
	 */
	private boolean _isCheckTitle;

	/**
	 * 建構式
	 * @param source 待匯入檔案
	 * @param fieldMap 欄位排列順序及其對應的欄位index
	 * @param sBatchNo 批號帳戶資訊
	 * @param sTempFilePath 產生檢核中介檔路徑 (含檔名)
	 * @param isCheckTitle 是否要檢查標題
	 * @param sCDATA 格式代號
	 * @param sPSCHD 預約提示日累計
	 */
	public ADExcelACHP01FileImporter(File source, HashMap fieldMap, String sBatchNo,
			String sTempFilePath, boolean isCheckTitle, String sCDATA, String sPSCHD)
	{
		// Only stores the arguments. Nothing is checked until doImport.
		_source = source;
		_fieldMap = fieldMap;
		_sBatchNo = sBatchNo;
		_sTempFilePath = sTempFilePath;
		_isCheckTitle = isCheckTitle;
		_sCDATA = sCDATA;
		_sPSCHD = sPSCHD;
	}

	/**
	 * 依系統設定取得預設的暫存目錄
	 * @return File
	 */
	public File getDefaultFolder()
	{
		try
		{
			// A blank setting, a path that is not a directory, or any exception all give null,
			// which doImport reports as a temp-folder error.
			String pathName = PropertiesManager.getProperty(KEY_DEFAULT_FOLDER);

			if(StringTK.isBlank(pathName))
			{
				return null;
			}
			File folder = new File(pathName);
			if(folder.isDirectory())
			{
				return folder;
			}
			return null;
		}
		catch (Exception ex)
		{
			_logger.logError("getDefaultFolder()", ex);
			return null;
		}
	}

	/**
	 * 執行匯入
	 * @return 匯入結果
	 * @throws Exception
	 */
	public IFileImportResult doImport() throws java.lang.Exception
	{
		// Starts unconfirmed. The private overload calls itself with true once the user accepts
		// code translation.
		return doImport(false);
	}

	private IFileImportResult doImport(boolean confirmed) throws Exception
	{

		DefaultImportResult result = new DefaultImportResult();

		ACHP01ParsingIntermediateFile achp01ParsingTemp = null;
		ACHP01ParsingIntermediateFile achp01ParsingAlterTemp = null;

		ADExcelACHP01Parser parser = new ADExcelACHP01Parser();
		DBTransaction sqlserver = null;

		try
		{
			result.setImportFile(_source);
			result.setImportType("ACHP01");

			// 判斷檔案是否存在
			if(false == _source.exists())
			{
				result.setSuccess(false);
				result.setResultMessage("檔案不存在");
				return result;
			}

			// 判斷檔案可否讀取
			if(false == _source.canRead())
			{
				result.setSuccess(false);
				result.setResultMessage("檔案無法讀取");
				return result;
			}

			// 判斷檔案長度是否為0
			if(_source.length() == 0)
			{
				result.setSuccess(false);
				result.setResultMessage("檔案為空檔");
				return result;
			}

			// 取得複製後的檔案
			File defaultFolder = getDefaultFolder();
			if(defaultFolder == null)
			{
				result.setSuccess(false);
				result.setResultMessage("暫存目錄設定錯誤");
				return result;
			}
			// The copy keeps the source name. If the source already lies in the temp folder the
			// paths are equal, no copy is made and the file is processed in place.
			_procFile = new File(defaultFolder + File.separator + _source.getName());
			FileIoTK.forceCreateFolder(_procFile.getParentFile());

			if(false == _source.getAbsolutePath().equals(_procFile.getAbsolutePath()))
			{
				_logger.logInfo("匯入檔案解密 [" + _source.getAbsolutePath() + "] -> ["
						+ _procFile.getAbsolutePath() + "]");
				try
				{
					FileTK.copyFile(_source, _procFile);
				}
				catch (Exception ex)
				{
					_logger.logInfo("檔案複製失敗 [" + _source.getAbsolutePath() + "]");
					result.setSuccess(false);
					result.setResultMessage("檔案複製失敗");
					return result;
				}
			}

			parser.initFinders();
			_logger.logInfo("判斷是否全檔退回 ...");
			// Checks the batch number alone. Only the first error's description becomes the
			// message.
			ParseErrorCode[] wholeErrors = parser.checkWholeTurnback(_sBatchNo);

			if(wholeErrors.length > 0)
			{
				// 全檔退回 直接回傳
				result.setSuccess(false);
				result.setResultMessage(parser.getErrorCodeList().getErrorDesc(
						wholeErrors[0].getErrorCode()));
				return result;
			}
			
			//先判斷format的內容
			String[] sFormatCheck = parser.checkWholeTurnback_Format(_procFile, _fieldMap, _isCheckTitle);
			// Each format error is listed on its own CRLF-terminated line after the heading.
			if (sFormatCheck.length > 0) {
				StringBuffer sbErrMsg = new StringBuffer();
				sbErrMsg.append("欄位格式錯誤\r\n");
				for(String errorMsg:sFormatCheck){
					sbErrMsg.append(errorMsg).append("\r\n");
				}
				result.setSuccess(false);
				result.setResultMessage(sbErrMsg.toString());
				return result;
			}
			
			//需要收受行代號轉換時, 先請使用者確認
			if((!confirmed) && parser.checkNeedCodeTrans(_procFile, _fieldMap, _isCheckTitle))
			{
				// A modal Swing dialog that blocks the calling thread. Yes reruns every check and
				// the copy through the recursive call, and No ends the import with an
				// InterruptedException.
				int confirm = JOptionPane.showConfirmDialog(null, "部分收受行代號將以CodeTrans程式轉換, 是否繼續?",
						"銀行代碼轉換", JOptionPane.YES_NO_OPTION);
				if(confirm == JOptionPane.YES_OPTION)
				{
					return doImport(true);
				}
				else
				{
					throw new InterruptedException("使用者放棄收受行代號轉換, 匯入中斷");
				}
			}

			// 總筆數应扣掉殘值筆數
			Workbook wb = Workbook.getWorkbook(_procFile);
			int totalCount;
			try
			{
			Sheet sheet = wb.getSheet(0);
			totalCount = sheet.getRows();
			//檢查標題與否
			for (int i = _isCheckTitle ? 1 : 0; i < sheet.getRows(); i++) {
				boolean isEmpty = true;
				for (String key : (Set<String>)_fieldMap.keySet()) {
					// A column beyond the row's cells yields the null default, which isBlank
					// treats as blank.
					if(!StringUtils.isBlank(getExcelCell(sheet, i, ((Integer)_fieldMap.get(key)).intValue(), null))){
						isEmpty = false;
						break;
					}
				}
				if(isEmpty){
					totalCount--;
				}
			}
			}
			finally
			{
				// The workbook is closed even if the scan throws.
				wb.close();
			}
			if(_isCheckTitle){
				totalCount--;
			}

			_counterParsing.totalCount = totalCount;

			long t = System.currentTimeMillis();

			achp01ParsingTemp = new ACHP01ParsingIntermediateFile(_sTempFilePath);
			FileIoTK.forceCreateFolder(achp01ParsingTemp.getParentFile());

			_logger.logInfo("產生檢核中介檔:" + achp01ParsingTemp.getAbsolutePath());

			_logger.logInfo("執行檔案轉換 ...");
			try
			{
				parser.parseToIntermediateFile(_procFile, achp01ParsingTemp,
						_counterParsing, _fieldMap, _isCheckTitle);
			}
			catch (Exception ex)
			{
				_logger.logError("檢核異常中斷;第" + _counterParsing.count + "筆", ex);
				result.setSuccess(false);
				result.setResultMessage("檢核異常中斷;第" + _counterParsing.count + "筆");
				return result;
			}

			_logger.logInfo("檢核 執行費時:" + (System.currentTimeMillis() - t) / 1000.0);

			_logger.logInfo("執行資料匯入 ...");

			// Uses the same name the DB importer gives its duplicate lines: the intermediate file
			// name plus ".tmp", in the same folder.
			achp01ParsingAlterTemp = new ACHP01ParsingIntermediateFile(_sTempFilePath + ".tmp");
			try
			{
				// The DB importer releases this transaction itself. The finally block below closes
				// it whether the import returns or throws.
				sqlserver = new DBTransaction("CODEDB");
				t = System.currentTimeMillis();
				ADExcelACHP01DBImporter importer = new ADExcelACHP01DBImporter(sqlserver);

				_counterDBImport.totalCount = totalCount;
				// Reset so a repeated doImport on the same instance starts progress from zero.
				_counterDBImport.count = 0;
				// The DB importer returns a new result, so file, type and total are set again.
				result = importer.doImport(achp01ParsingTemp,
						_counterDBImport, _sBatchNo, _sCDATA, _sPSCHD);
				result.setImportFile(_source);
				result.setImportType(_sCDATA);
				result.setTotalCount(totalCount);
				_logger.logInfo("匯入 執行費時:" + (System.currentTimeMillis() - t) / 1000.0);

				// 暫存的資料加到中介檔裡
				this.mergeParsingTemp(achp01ParsingTemp, achp01ParsingAlterTemp);
			}
			catch (Exception ex)
			{
				_logger.logError("檔案[" + _procFile.getAbsolutePath() + "]匯入例外錯誤:" + ex.getMessage(),
						ex);
				// Rethrown after logging. The outer finally still releases the parser's finders.
				throw ex;
			}
			finally
			{
				DBAccessTK.closeDBTransaction(sqlserver);
			}
		}
		finally
		{
			parser.releaseFinders();
		}
		return result;
	}

	/**
	 * 取得資料匯入處理進行訂數器 <br>
	 * 處理成功的檔案才會有這些資料
	 * @return 處理訂數器
	 */
	public ProcessingCounter getDBImportCounter()
	{
		return _counterDBImport;
	}

	/**
	 * 取得檔案檢核處理進行訂數器
	 * @return 處理訂數器
	 */
	public ProcessingCounter getParsingCounter()
	{
		return _counterParsing;
	}

	/**
	 * 取得匯入檔案來源物件
	 * @return 檔案
	 */
	public File getSourceFile()
	{
		return _source;
	}

	/**
	 * 匯入結果明細檔 合併修改資料檔
	 * @param achp01Source 匯入結果明細檔
	 * @param achp01Altered 修改資料檔
	 * @return 合併過後的結果明細檔
	 */
	private ACHP01ParsingIntermediateFile mergeParsingTemp(
			ACHP01ParsingIntermediateFile achp01Source, ACHP01ParsingIntermediateFile achp01Altered)
	{

		// No file exists when the DB importer found no unmatched duplicates, so there is nothing
		// to merge.
		if(achp01Altered == null || false == achp01Altered.exists())
		{
			return achp01Source;
		}
		else
		{
			BufferedWriter writer = null;
			BufferedReader reader = null;
			try
			{
				// Opened in append mode. Each line is rewritten with CRLF, and on an I/O error the
				// lines already appended stay in the file.
				writer = new BufferedWriter(new FileWriter(achp01Source, true));
				reader = new BufferedReader(new FileReader(achp01Altered));

				String line = null;
				while((line = reader.readLine()) != null)
				{
					writer.write(line);
					writer.write("\r\n");
				}
			}
			catch (FileNotFoundException fnfe)
			{
				_logger.logError("找不到檢核中介檔[" + achp01Source.getAbsolutePath() + "]", fnfe);
				return achp01Source;
			}
			catch (IOException ioe)
			{
				_logger.logError("匯入結果明細檔寫入錯誤[" + achp01Source.getAbsolutePath() + "]", ioe);
				return achp01Source;
			}
			finally
			{
				FileIoTK.closeWriter(writer);
				FileIoTK.closeReader(reader);
			}
			return achp01Source;
		}
	}
	
	/**
	 * 取得Excel裡指定行、指定列的內容
	 * @param sheet 工作表
	 * @param nIndexRow 要求取内容的列編號, 從零開始計算
	 * @param nIndexCol 要求取内容的行編號, 從零開始計算
	 * @param defaultValue 找不到資料的預設值
	 * @return 指定Cell的内容
	 */
	private String getExcelCell(Sheet sheet, int nIndexRow, int nIndexCol, String defaultValue) {
		String result = null;
		try{
			// jxl's getCell takes the column first and then the row. Indices outside the sheet
			// throw and are answered with defaultValue.
			Cell cell = sheet.getCell(nIndexCol, nIndexRow);
			result = cell.getContents();
		}catch(ArrayIndexOutOfBoundsException aioobe){
			result = defaultValue;
		}
		return result;
	}
}
