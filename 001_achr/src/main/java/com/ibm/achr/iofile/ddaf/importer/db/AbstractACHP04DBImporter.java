/*
 * Imports a P04 intermediate file line by line. Each line is parsed into an ACHP04ParsingRecord,
 * turned into a typed record by the subclass's newDbRecord, stamped with import state, and passed
 * to the subclass's importRecord, whose result code decides which counter of the
 * DefaultImportResult grows. Lines that fail are appended, pipe-separated, to the file named by
 * setXngDataDuplicateFile through a MultiWriterDispatcher rooted at the working temp folder. For
 * bank and TCH delegate imports, rows overwritten on collision are also listed in a report file.
 * The setters are meant to run before doImport, and _release closes the report writer.
 */
package com.ibm.achr.iofile.ddaf.importer.db;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.CachedConverter;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.common.MultiWriterDispatcher;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.ddaf.importer.DDAFBaseImportConfig;
import com.ibm.achr.iofile.ddaf.parsing.ACHP04ParsingRecord;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.db.IDBImporter;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Timestamp;

public abstract class AbstractACHP04DBImporter<T extends IDDAFDbRecord> implements
		IDBImporter<DefaultImportResult> {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Set through the public setters; the private getters log an error while a value is still null
	 * but return it anyway.
	 */
	protected String _txDate = null;
	// 重複待交換資料檔

	protected String _xngDataDuplicateFile = null;
	protected Timestamp _txBatchTs = null;

	protected DDAFBaseImportConfig _config = null;
	/**
	 * Code appended to each failure line written for a duplicate or an unmatched overwrite.
	 */
	private final String XNG_DATA_DUPLICATE_CODE = "5099";

	// 交換中心匯入失敗(系統錯誤)
	private final String FAIL_BY_SYS_ERR_CODE_TCH = "5098";

	// 銀行匯入失敗
	private final String FAIL_BY_SYS_ERR_CODE_BANK = "0098";

	/**
	 * Report target for collided rows; while it is null, writeToDupOverwriteFile writes nothing.
	 */
	protected File _dupOverwriteFile = null;

	protected AbstractACHP04DBImporter() {
		super();
		// Built here so subclasses always find a non-null converter; it wraps
		// DateConverter.twDate2DBDate in a CachedConverter.
		this.dateConverter = new CachedConverter<String, String>() {

			@Override
			protected String convert(String input) {
				return DateConverter.twDate2DBDate(input);
			}

		};
	}

	private Timestamp getTxBatchTs() {
		if (this._txBatchTs == null) {
			_logger.logError("(DBImporter)未設定TxBatchTS");
		}
		return this._txBatchTs;
	}

	private String getTxDate() {
		if (this._txDate == null) {
			_logger.logError("(DBImporter)未設定TxDate");
		}
		return this._txDate;
	}

	public void setTxBatchTs(Timestamp batTS) {
		this._txBatchTs = batTS;
	}

	/**
	 * 設定重複待交換資料檔
	 */
	public void setXngDataDuplicateFile(String xngDataDuplicateFile) {
		this._xngDataDuplicateFile = xngDataDuplicateFile;
	}



	public void setTxDate(String txDate) {
		this._txDate = txDate;
	}

	/**
	 * 取得重複待交換資料檔
	 */
	private String getXngDataDuplicateFile() {
		if (this._xngDataDuplicateFile == null) {
			_logger.logError("(DBImporter)未設定XngDataDuplicateFile");
		}
		return this._xngDataDuplicateFile;
	}

	public void setConfig(DDAFBaseImportConfig context) {
		this._config = context;
	}

	private DDAFBaseImportConfig getConfig() {
		if (this._config == null) {
			_logger.logError("(DBImporter)未設定config");
		}
		return this._config;
	}

	public DefaultImportResult doImport(File file, ProcessingCounter counter) {

		// Called only so that a missing batch timestamp gets logged; the value itself is not used
		// here.
		getTxBatchTs();
		String txDate = getTxDate();
		DefaultImportResult result = new DefaultImportResult();
		boolean isOk = true;
		BufferedReader reader = null;
		// 取得暫存目錄
		File workingTempFolder = new File(this.getConfig().getWorkingTempDirPath());
		FileIoTK.forceCreateFolder(workingTempFolder);
		MultiWriterDispatcher dispatcher = new MultiWriterDispatcher();
		dispatcher.setParentDir(workingTempFolder);
		// A failure line reads seq|state|raw line|code, e.g. "12|#|<line>|5099" for a duplicate or
		// "12|X|<line>|0098" for a bank-import system error.
		final char SEPARATOR = '|';// 暫存檔分隔字元
		try {
			reader = new BufferedReader(new FileReader(file));
			String t = null;
			T dbrecord = null;
			counter.count = 0;
			int totalCount = 0;
			int insertCount = 0;
			int unImportCount = 0;
			int unImportFailCount = 0;
			int nErrorCount = 0;
			int rErrorCount = 0;
			int dupOverwriteCount = 0;
			StringBuffer outputLine = new StringBuffer();
			String opBkID = this.getConfig().getOpBkID();
			boolean isXngPrsn = this.getImportSourceType() == ImportSourceType.XNG_PRSN;
			boolean isBankImport = this.getImportSourceType() == ImportSourceType.BANK_IMPORT;
			boolean isTchDelegate = this.getImportSourceType() == ImportSourceType.TCH_DELEGATE_IMPORT;
			ACHP04ParsingRecord p04Rec = null;

			// Rows in state "0" get this default: "0" for bank imports and "2" for every other
			// source.
			String defaultProcState = null;
			int resultCode;
			if (isBankImport) {
				defaultProcState = "0";
			}
			else {
				defaultProcState = "2";
			}

			while ((t = reader.readLine()) != null) {

				counter.count = counter.count + 1;
				totalCount++;

				p04Rec = new ACHP04ParsingRecord(t);
				String procState = p04Rec.getProcState();

				// 跳過刪除
				if (procState.equals("*")) {
					unImportCount++;
					continue;
				}
				// 錯誤資料
				boolean isError = procState.equals("5");
				// In XNG_PRSN imports, error rows only raise the N or R error count and are never
				// imported; an error row of any other CP_TYPE is dropped without being counted.
				if (isXngPrsn && isError) {

					if ("N".equals(p04Rec.getCP_TYPE())) {
						nErrorCount++;
					}
					else if ("R".equals(p04Rec.getCP_TYPE())) {
						rErrorCount++;
					}
					continue;// ignore this record.
				}
				boolean isOKRecord = procState.equals("0");
				dbrecord = newDbRecord(p04Rec);
				dbrecord.setIMP_OPBK_ID(opBkID);

				boolean isN = false;
				boolean isR = false;

				// 解析交易別
				if ("N".equals(p04Rec.getCP_TYPE())) {
					isN = true;
				}
				else if ("R".equals(p04Rec.getCP_TYPE())) {
					// Only R rows carry a return code and a return date, and that date is the
					// batch tx date.
					isR = true;
					dbrecord.setR_CP_RCODE(p04Rec.getCP_RCODE());
					dbrecord.setR_TX_DATE(txDate);
				}
				// A state "0" row takes the default state, and a state "5" row keeps its errors;
				// any other state is skipped and shows up only in totalCount.
				if (isOKRecord) {
					dbrecord.setPROC_STATE(defaultProcState);
				}
				else if (isError) {
					// 匯入檔案狀態為錯誤
					dbrecord.setPROC_STATE("5");
					dbrecord
							.setERRORS(p04Rec.getErrors());
				}
				else {
					_logger.logWarn("中介檢核狀態碼不為0或5; 略過此筆");
					continue;
				}

				// 處理匯入邏輯
				dbrecord.setTX_DATE(txDate);
				resultCode = importRecord(dbrecord);

				// A positive code means success: normal rows count as inserts, while stored error
				// rows count as N or R errors, the same as on a collision.
				if (resultCode > 0) {
					if (!isError) {
						insertCount++;
					}
					else {
						if (isN) {
							nErrorCount++;
						}
						else if (isR) {
							rErrorCount++;
						}
					}
				}
				else if (resultCode == DUP_OVERWRITE_UPDATE_OK) {// 匯入時碰撞
					if (!isError) {
						dupOverwriteCount++;
						if (isBankImport || isTchDelegate) {
							writeToDupOverwriteFile(dupOverwriteCount, p04Rec);
						}
					}
					else {
						if (isN) {
							nErrorCount++;
						}
						else if (isR) {
							rErrorCount++;
						}
					}
				}
				else if (resultCode == DUP_OVERWRITE_UPDATE_NO_MATCH) {
					unImportFailCount++;
					outputLine.delete(0, outputLine.length());
					outputLine = new StringBuffer();
					outputLine.append(p04Rec.getLinoSeq()).append(SEPARATOR);
					outputLine.append("#").append(SEPARATOR);
					outputLine.append(p04Rec.getACHP04LineData())
							.append(SEPARATOR);
					outputLine.append(XNG_DATA_DUPLICATE_CODE).append(
							"\r\n");
					dispatcher.writeTo(this.getXngDataDuplicateFile(),
							outputLine.toString());
				}
				else if (resultCode == XNG_DATA_DUPLICATE) {
					unImportFailCount++;
					outputLine.delete(0, outputLine.length());
					outputLine.append(p04Rec.getLinoSeq()).append(SEPARATOR);
					outputLine.append("#").append(SEPARATOR);
					outputLine.append(p04Rec.getACHP04LineData()).append(
							SEPARATOR);
					outputLine.append(XNG_DATA_DUPLICATE_CODE).append(
							"\r\n");
					dispatcher.writeTo(this.getXngDataDuplicateFile(),
							outputLine.toString());
					continue;
				}
				else if (resultCode == FAIL_BY_SYS_ERROR) {// 匯入時其他例外狀況
					// System errors are written with state X and code 0098 for bank imports, or
					// 5098 otherwise.
					String code = isBankImport ? FAIL_BY_SYS_ERR_CODE_BANK
							: FAIL_BY_SYS_ERR_CODE_TCH;

					unImportFailCount++;
					outputLine.delete(0, outputLine.length());
					outputLine.append(p04Rec.getLinoSeq()).append(SEPARATOR);

					// 給錯誤狀態
					outputLine.append("X").append(SEPARATOR);
					outputLine.append(p04Rec.getACHP04LineData()).append(
							SEPARATOR);
					outputLine.append(code).append("\r\n");
					dispatcher.writeTo(this.getXngDataDuplicateFile(),
							outputLine.toString());

					continue;
				}
				else {
					_logger.logError("更新筆數異常:" + resultCode + ";資料["
							+ p04Rec.getLine() + "]");
					continue;
				}
			}
			// isOk never changes, so a loop that finishes always reports success.
			result.setSuccess(isOk);
			result.setResultMessage("");
			result.setDupOverwirteCount(dupOverwriteCount);
			result.setInsertCount(insertCount);
			result.setNErrorCount(nErrorCount);
			result.setRErrorCount(rErrorCount);
			// Deleted and failed rows are reported together; e.g. 2 "*" rows plus 3 failures give
			// 5.
			result.setUnImportCount(unImportCount + unImportFailCount);
			result.setTotalCount(totalCount);

			return result;
		}
		catch (IOException e) {
			_logger.logError("資料匯入失敗;", e);
			result.setSuccess(false);
			result.setResultMessage("寫入資料錯誤; 處理第" + counter.count
					+ "筆時異常中斷");
			return result;
		}
		catch (Exception e) {
			result.setSuccess(false);
			result.setResultMessage("寫入資料錯誤; 處理第" + counter.count
					+ "筆時異常中斷");
			_logger.logError("資料匯入失敗;", e);
			return result;
		}
		finally {
			// On every path this closes the input and releases the dispatcher; the report writer
			// stays open until _release.
			FileIoTK.closeReader(reader);
			dispatcher.release();
		}
	}

	/**
	 * @param dbrecord
	 * @return 大於0 成功; -2 P04碰撞; -3 交換序號比對重覆; -4 狀態為錯誤或刪除檔且交換序號比對重覆; -5 其他例外
	 * @throws Exception
	 */
	public abstract int importRecord(T dbrecord) throws Exception;


	/**
	 * Called only for rows that reach the import step; the result must be non-null, because
	 * doImport calls its setters at once.
	 */
	protected abstract T newDbRecord(ACHP04ParsingRecord p04Rec);
	
	public void setDupOverwriteFile(File dupOverwriteFile) {
		this._dupOverwriteFile = dupOverwriteFile;

	}


	/**
	 * The header is written just before the row numbered 1; if the writer cannot be opened, the
	 * row is dropped.
	 */
	private void writeToDupOverwriteFile(int count, ACHP04ParsingRecord p04Rec) {
		if (this._dupOverwriteFile == null) {
			return;
		}
		if (count == 1) {
			this.initDupOverwriteFileOutput();
			if (this._outputDupOverwrite == null) {
				return;
			}
			File sourceFile = this.getConfig().getClientProperty(
					new MapKey<File>("sourceFile"));
			try {
				if (sourceFile != null) {
					this._outputDupOverwrite.append("匯入檔案名稱:[")
							.append(sourceFile.getAbsolutePath()).append("]")
							.append("\r\n");
				}
				this._outputDupOverwrite.append("重複蓋寫資料明細：")
						.append("\r\n").append("第 幾 筆")
						.append("|").append("檔案行號").append("|")
						.append(" 委 繳 戶 帳 號 ").append("|").append("交易型態")
						.append("|").append("交易序號").append("|")
						.append("發動者統編").append("|").append("提出行代號")
						.append("|").append("資料製作日")
						.append("\r\n")
						.append("===================================================================================")
						.append("\r\n");

			}
			catch (IOException e) {
				_logger.logError("writeToDupOverwriteFile fail!", e);
			}

		}

		if (this._outputDupOverwrite != null) {
			try {
				// Row layout: the count left-padded to 8, the line sequence, then CP_RCLNO,
				// CP_TYPE, CP_SEQ, CP_CID, CP_PBANK and CP_DATE padded right to 16, 8, 8, 10, 10
				// and 10; CP_CID and CP_DATE are trimmed first.
				this._outputDupOverwrite
						.append(StringTK.leftPad(Integer.toString(count), 8, " "))
						.append("|")
						.append(p04Rec.getLinoSeq())
						.append("|")
						.append(StringTK.rightPad(p04Rec.getCP_RCLNO(), 16, ""))
						.append("|")
						.append(StringTK
								.rightPad(p04Rec.getCP_TYPE(), 8, " "))
						.append("|")
						.append(StringTK.rightPad(p04Rec.getCP_SEQ(), 8, " "))
						.append("|")
						.append(StringTK.rightPad(p04Rec.getCP_CID().trim(), 10,
								" "))
						.append("|")
						.append(StringTK.rightPad(p04Rec.getCP_PBANK(), 10, " "))
						.append("|")
						.append(StringTK.rightPad(p04Rec.getCP_DATE().trim(), 10,
								" "))
						.append("\r\n");
			}
			catch (IOException e) {
				_logger.logError("writeToDupOverwriteFile fail!", e);
			}
		}

	}

	private void initDupOverwriteFileOutput() {
		// The writer is opened once per instance, and later calls reuse it, even calls from a
		// later doImport; a failed open leaves it null.
		if (this._outputDupOverwrite != null) {
			return;
		}
		try {
			this._outputDupOverwrite = new FileWriter(this._dupOverwriteFile);
		}
		catch (IOException e) {
			_logger.logError("initDupOverwriteFileOutput() fail!", e);
		}
	}

	private Writer _outputDupOverwrite = null;

	/**
	 * Closes the report writer, which doImport leaves open.
	 */
	protected void _release() {
		FileIoTK.closeWriter(this._outputDupOverwrite);
	}

	protected CachedConverter<String, String> dateConverter = null;
	
}
