/*
 * Converts the first sheet of an Excel workbook of receiving-account rows into a pipe-separated
 * intermediate file, checking each row and attaching warning codes. parseToIntermediateFile reads
 * each non-blank row through getExcelCell. For rows whose bank BranchAttrFinder does not know, it
 * may swap the bank code through CodeTrans, then it validates the row with parseACHP02RowData,
 * pads the fields with abbreviate and writes one line. The instance finders used during validation
 * must be created with initFinders before parsing and released with releaseFinders afterward,
 * while the duplicate-key set is new for each call. Separate pre-checks confirm that the batch
 * number exists, detect rows that need code translation and flag cells that hold newline, tab or
 * NUL characters.
 */
package com.minevel.codetrans.common.excel.achp02;

import com.minevel.codetrans.common.finder.BranchAttrFinder;
import com.minevel.codetrans.common.finder.BranchBankAttr;
import com.minevel.codetrans.common.finder.ExtRule001DupDataFinder;
import com.minevel.codetrans.common.helper.ACHP02ErrorCodeList;
import com.minevel.codetrans.db.data.BATCH;
import com.minevel.codetrans.db.dbobj.DboBATCH;
import com.minevel.codetrans.model.CodeTrans;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.impl.DBObjectImpl;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingIntermediateFile;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.dda.achp02.ACHP02FormatChecker;
import com.ibm.achr.iofile.errorcode.ErrorCodeList;
import com.ibm.achr.iofile.errorcode.ErrorCodeListProxy;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.lang.StringUtils;

/**
 * 將 Excel 檔案存放的資料轉換為中繼檔以便於進行後續審核
 */
public class DDExcelACHP02Parser {
	/**
	 * Capacity of the per-row warning array in parseACHP02RowData; further warnings for the row
	 * are dropped.
	 */
	public static final int MAX_ERRORS = 10;

	/**
	 * Keys of dataIndexMap; each maps to the zero-based sheet column that holds that field.
	 */
	public final static String P_RBANK = "P_RBANK";
	public final static String P_RCLNO = "P_RCLNO";
	public final static String P_PID = "P_PID";
	public final static String P_NOTE = "P_NOTE";
	public final static String P_ADMARK = "P_ADMARK";
	public final static String P_USERNOTE = "P_USERNOTE";
	public final static String MARK = "MARK";
	public final static String P_LIMIT_AMT = "P_LIMIT_AMT";

	private Logger _logger = LoggerFactory
			.getLogger(DDExcelACHP02Parser.class);
	private static Logger _loggerStatic = LoggerFactory
			.getLogger(DDExcelACHP02Parser.class);
	private ErrorCodeListProxy _errorProxy = null;
	private ErrorCodeList _errorCodeList = null;
	private BranchAttrFinder _branchAttrFinder = null;
	private ExtRule001DupDataFinder extRule001Finder = null;

	/**
	 * 實體化資料剖析類別
	 */
	public DDExcelACHP02Parser() {
		_errorCodeList = ACHP02ErrorCodeList.getInstance();
		_errorProxy = new ErrorCodeListProxy(_errorCodeList, false);
	}

	/**
	 * 於整批退回前判斷批號存在與否;
	 * 
	 * @param BATNO
	 *            批號
	 * @return 錯誤代碼;批號存在時為空陣列
	 */
	public ParseErrorCode[] parseRecord_WholeTurnback(String BATNO) {
		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();

		try {
			// Single quotes in the batch number are doubled so the value stays one SQL string
			// literal.
			String query = "select * from BATCH where BATNO=\'" + StringUtils.replace(BATNO, "'", "''") + "\'";
			DBObjectImpl dboImpl = new DBObjectImpl("CODEDB");
			if (dboImpl.queryBySQL(query).size()==0){
				errors.add(_errorProxy.getErrorCodeOnly("0062")); //檔案格式錯誤[ 找不到可退回之批號. ]
				// The throw jumps to the catch block, which adds 0062 only while the list is still
				// empty, so a missing batch yields exactly one code and any query failure also
				// yields 0062.
				throw new InterruptedException();//中斷執行繼續往下
			}
		} catch (Exception e) {
			_logger.logError("Exception", e);
			if (errors.isEmpty()) {
				errors.add(_errorProxy.getErrorCodeOnly("0062"));
			}
		}

		return errors.toArray(new ParseErrorCode[errors
				.size()]);
	}

	/**
	 * 確認批號是否可進行整批退回;
	 * 
	 * @param BATNO
	 *            批號
	 * @return 錯誤代碼;若無則為空陣列
	 */
	public ParseErrorCode[] checkWholeTurnback(String BATNO) {
		BufferedReader reader = null;
		try {
			// 現將批號於資料庫進行檢查
			ParseErrorCode[] errParseCode = parseRecord_WholeTurnback(BATNO);
			// Any code from the lookup is returned as is; otherwise the empty array means the
			// batch may be returned whole.
			if (errParseCode.length > 0)
				return errParseCode;

		} catch (Exception e) {
			_loggerStatic.logError("檢核全檔退回錯誤;檔案[" + BATNO
					+ "]存取錯誤", e);
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
				}
		}

		return new ParseErrorCode[0];
	}

	/**
	 * 剖析單筆明細資料內容是否存在任何格式上之疑慮;
	 * 
	 * @param P_RBANK
	 *            受款金融機構
	 * @param P_RCLNO
	 *            收受者代號
	 * @param P_PID
	 *            收款戶ID／統一編號
	 * @param P_NOTE
	 *            收款戶存款帳號
	 * @param P_ADMARK
	 *            增刪改註記(A/M/D/O/E/H)
	 * @param P_USERNOTE
	 *            收款戶備註
	 * @param MARK
	 *            附註
	 * @param P_LIMIT_AMT
	 *            付款資料總限額
	 * @param batch
	 *            該交換資料檔之批次資料內容
	 * @param hashValues
	 *            目前已讀入之資料 Hash 內容，用以判定是否為重覆資料之用
	 * @return Warn 代碼內容;若無則為空陣列
	 * @throws IOException
	 * @throws Exception
	 */
	private ParseErrorCode[] parseACHP02RowData(String P_RBANK,
			String P_RCLNO, String P_PID, String P_NOTE,
			String P_ADMARK, String P_USERNOTE, String MARK,
			String P_LIMIT_AMT, BATCH batch, Set<String> hashValues)
			throws IOException, Exception {
		// warnCnt is the index of the last stored warning, so -1 means none and warnCnt + 1 is the
		// count; an eleventh warning has already moved warnCnt to 10 when its store fails, so the
		// catch steps back to 9, ten warnings are kept and the remaining checks for the row are
		// skipped.
		ParseErrorCode[] warnSet = new ParseErrorCode[MAX_ERRORS];
		int warnCnt = -1;
		// In the bank check, precedence makes the test (length neither 7 nor 3) or not numeric;
		// "0040000" passes, while "04a" fails on both counts.
		try {
			// 受款金融機構
			if ((P_RBANK.trim().length() != 7)
					&& (P_RBANK.trim().length() != 3)
					|| !StringUtils.isNumeric(P_RBANK)) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0030"); //受款金融機構為３或７碼為數字
			}
			// 收受者代號
			if (StringUtils.isBlank(P_RCLNO)) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0048"); //收受者代號為空白
			} else if (!StringUtils.isAlphanumericSpace(P_RCLNO)) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0006"); //收受者代號含有特殊字元.
			} else if (P_RCLNO.trim().length() > 14) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0006"); //收受者代號;Data Element不符合格式或長度
			}
			// 收款戶ID / 統一編號 / 居留證號碼 / 外僑居留證號碼
			if (StringUtils.isBlank(P_PID)) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0007"); //收款戶 ID(統一編號)空白
			} else if (P_PID.startsWith(" ")) { // 此處比StringUtils.isAlphanumeric()多了一個不允許 "單一個空格(SPACE)" 開頭之檢查
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0008"); //收款戶 ID / 統一編號有誤.
			} else if (!ACHP02FormatChecker.isValidData(P_PID)) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0008"); //收款戶 ID / 統一編號有誤.
			} else if (!StringUtils.isAlphanumeric(P_PID)) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0008"); //收款戶 ID / 統一編號有誤.
			} else if (hasMultipleByteChar(P_PID)) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0008"); //收款戶 ID / 統一編號有誤.
			} else if (P_PID.trim().length() > 10) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0008"); //收款戶 ID / 統一編號有誤.
			}
			// 收款戶存款帳號
			if (StringUtils.isBlank(P_NOTE)) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0009"); //收款戶存款帳戶為空白
			} else if (P_NOTE.startsWith(" ")) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0010"); //收款戶 存款帳戶有誤
			} else if (hasMultipleByteChar(P_NOTE)) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0010"); //收款戶 存款帳戶有誤
			} else if (!ACHP02FormatChecker.isValidCpUserNo(P_NOTE)) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0010"); //收款戶 存款帳戶有誤
			}
			// 備註
			if (!StringUtils.isBlank(P_USERNOTE)) {
				if (hasMultipleByteChar(P_USERNOTE)) {
					warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0023"); //收款戶備註;格式錯誤(Data Element長度超過)
				} else if(!ACHP02FormatChecker.isValidCpNote(P_USERNOTE)){
					warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0033"); //收款戶備註 不得為行政代號.
				}
				
			}
			// 增刪改註記(A/M/D/O/E/H)
			if (StringUtils.isBlank(P_ADMARK)) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0031"); //收受者代號;新增刪除修改註記為空白
			} else if (!P_ADMARK.equalsIgnoreCase("A")
					&& !P_ADMARK.equalsIgnoreCase("M")
					&& !P_ADMARK.equalsIgnoreCase("D")
					&& !P_ADMARK.equalsIgnoreCase("O")
					&& !P_ADMARK.equalsIgnoreCase("E")
					&& !P_ADMARK.equalsIgnoreCase("H")) {
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0076"); //收受者代號;增刪改註記不符合.
			}
			// 付款資料總限額
			if (!StringUtils.isBlank(P_LIMIT_AMT)) {
				// With a mark other than H or E, "123456789" exceeds 99999999 and a value too long
				// for long parses to -1, and both give 0054.
				if (!StringUtils.isNumeric(P_LIMIT_AMT)){
					warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0054"); //收受者代號;付款資料總限額不符合
				} else if (!"H".equalsIgnoreCase(P_ADMARK) && !"E".equalsIgnoreCase(P_ADMARK)) {
					long limitAmount;
					try {
						limitAmount = Long.parseLong(P_LIMIT_AMT);
					} catch (NumberFormatException nfe) {
						limitAmount = -1; // 超出 long 範圍視為不符合
					}
					if (limitAmount > 99999999 || limitAmount < 0) { 
						// 付款資料總限額超出範圍(0~99999999)
						warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0054"); //收受者代號;付款資料總限額不符合
					}
				} else if (!StringUtils.containsOnly(P_LIMIT_AMT, "0")) {//增刪改註記為H,E
					// With H or E, a non-blank numeric value gets 0056 unless it is zero, such as
					// "0" or "00000000".
					warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0056"); //收受者代號;增刪改註記為H或E, 付款資料總限額必為空白或零.
				}
			} else if (!ACHP02FormatChecker.isValidData(P_LIMIT_AMT)){
				warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0054"); //付款資料總限額有誤
			}

			// 附註不進行檢核

			// 如果本行資料則檢查支分行是否存在
			BranchBankAttr attr = _branchAttrFinder.get(P_RBANK);
			// Only banks found by the finder are checked, and a found branch whose sd attribute is
			// not "1" gets 6001; _branchAttrFinder starts null, so initFinders must have run.
			if (attr != null) { // 假如本行資料
				if (false == "1".equals(attr.sd)) {
					warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("6001"); //經查此分行於金融資料中不存在.
				}
			}

			// 檢查是否有重覆資料
			if (warnCnt == -1) { // 尚無錯誤?
				String hashValue = extRule001Finder.toKeyHash(batch.getField("TDATE"),
						batch.getField("TIX"),
						batch.getField("CID"),
						P_RCLNO, // 收受者代號
						P_PID, // 統一編號
						batch.getField("PBANK"),
						P_NOTE // 收款戶存款帳號
				);
				// 無法取得 Hash 值時僅記錄警告
				if (hashValue == null) {
					_logger.logWarn("無法判定該筆資料之 Hash 值");
				} else if (hashValues.contains(hashValue)) {
					warnSet[++warnCnt] = _errorProxy.getErrorCodeOnly("0053"); // 已存在相同資料
				} else {
					hashValues.add(hashValue);
				}
			}

		} catch (ArrayIndexOutOfBoundsException ae) {
			// 錯誤數超過上限時捨棄溢出之錯誤
			warnCnt--;
		} catch (Exception e) {
			_logger.logError("Exception", e);
			throw e;
		}

		// Copies only the filled slots, giving an empty array for a clean row.
		ParseErrorCode[] warn = new ParseErrorCode[warnCnt + 1];
		System.arraycopy(warnSet, 0, warn, 0, warn.length);

		return warn;
	}

	/**
	 * 將 Excel 資料內容剖析為一中繼檔(Inteterdiary File)以便進行後續格式檢核相關作業
	 * 
	 * @param BATNO
	 *            批號
	 * @param excelFile
	 *            Excel 來源檔名
	 * @param interdiaryFile
	 *            中繼檔檔名
	 * @param processingCounter
	 *            處理進度監視計數器(可為空值)
	 * @param dataIndexMap
	 *            資料索引內容Map
	 * @param f_hasHeader
	 *            是否存在標頭(true = 有, false = 沒有)
	 * @throws Exception
	 *             解析檔案發生錯誤或存取檔案發生錯誤
	 */
	public void parseToIntermediateFile(String BATNO, File excelFile,
			ACHP01ParsingIntermediateFile interdiaryFile,
			ProcessingCounter processingCounter, HashMap dataIndexMap,
			boolean f_hasHeader) throws Exception {
		/** 本行支分行屬性查詢 **/
		BranchAttrFinder branchAttrFinderLocal = new BranchAttrFinder();

		/** 重覆資料檢查用 **/
		int totalCount = 1;
		// Sizes the duplicate-key set from the expected row count, falling back to 1 when there is
		// no counter or the count is not positive.
		if (processingCounter != null) {
			totalCount = processingCounter.totalCount;
			if (totalCount <= 0) {
				totalCount = 1;
			}
		}
		Set<String> hashValues = new HashSet<String>(totalCount);
		// The batch record feeds the date, TIX, CID and PBANK parts of the duplicate key in
		// parseACHP02RowData.
		BATCH batch = findBatchInfo(BATNO);
		// Held as an int, so writer.write(seperator) writes the single character '|'.
		int seperator = '|';

		BufferedWriter writer = null;
		Workbook workbook = null;
		try {
			// 行號
			int lno = 0;
			writer = new BufferedWriter(new FileWriter(interdiaryFile));

			// based on f_hasHeader to skip header row
			int noHeaderSkip = 0;
			// lno tracks the 1-based sheet row; with a header it starts at 1, so the first data
			// row is written with sequence 00000002, matching its row number in Excel.
			if (f_hasHeader) {
				noHeaderSkip = 1;
				lno = 1;
			}

			if (processingCounter != null) {
				processingCounter.count = 0;
			}
			workbook = Workbook.getWorkbook(excelFile);
			Sheet sheet = workbook.getSheet(0);
			int rowSize = sheet.getRows();
			for (int i = noHeaderSkip; i < rowSize; i++) {
				boolean allRowsAreBlank = true;
				for (Iterator it = dataIndexMap.keySet().iterator(); it
						.hasNext();) {
					String dataNamingIndex = (String) it.next();
					String dataCellValue = getExcelCell(sheet, i,
							(Integer) dataIndexMap.get(dataNamingIndex), null);

					if (!StringUtils.isBlank(dataCellValue)) {
						allRowsAreBlank = false;
						break;
					}

				}
				// A row whose mapped cells are all blank or out of range is skipped without output
				// or counting, but lno still advances so later sequence numbers stay aligned with
				// sheet rows.
				if (allRowsAreBlank) {
					lno++;
					continue;
				}
				if (processingCounter != null) {
					processingCounter.count++;
				}

				// 受款金融機構
				String P_RBANK = getExcelCell(sheet, i,
						(Integer) dataIndexMap.get(DDExcelACHP02Parser.P_RBANK), null);
				if (P_RBANK != null) {
					P_RBANK = P_RBANK.trim();
				}
				// 收受者代號
				String P_RCLNO = getExcelCell(sheet, i,
						(Integer) dataIndexMap.get(DDExcelACHP02Parser.P_RCLNO), null);
				// 收款戶統一編號
				String P_PID = getExcelCell(sheet, i,
						(Integer) dataIndexMap.get(DDExcelACHP02Parser.P_PID), null);
				// After trimming, only the first letter is upper-cased, so "a123456789" becomes
				// "A123456789"; a single-character ID is left as read.
				if (P_PID != null) {
					P_PID = P_PID.trim();
				}
				//判斷PID第一碼為英文小寫且長度大於1
				if (P_PID != null && P_PID.length() > 1
						&& Character.isLowerCase(P_PID.charAt(0)))
					P_PID = P_PID.substring(0, 1).toUpperCase()
							+ P_PID.substring(1);

				// 收款戶存款帳號
				String P_NOTE = getExcelCell(sheet, i,
						(Integer) dataIndexMap.get(DDExcelACHP02Parser.P_NOTE), null);
				String P_ADMARK = getExcelCell(sheet, i,
						(Integer) dataIndexMap.get(DDExcelACHP02Parser.P_ADMARK), null);
				String P_USERNOTE = getExcelCell(sheet, i,
						(Integer) dataIndexMap.get(DDExcelACHP02Parser.P_USERNOTE), null);
				String P_LIMIT_AMT = getExcelCell(sheet, i,
						(Integer) dataIndexMap.get(DDExcelACHP02Parser.P_LIMIT_AMT), null);
				String MARK = getExcelCell(sheet, i,
						(Integer) dataIndexMap.get(DDExcelACHP02Parser.MARK), null);
				
				// -----------------代碼轉換----------------
				// 支行檢核表有無該資料，確定是總行資料or分行資料
				BranchBankAttr attr = branchAttrFinderLocal
						.get(P_RBANK);
				CodeTrans codeTrans = CodeTrans
						.getInstance(1);
				
				// For a bank the finder does not know, CodeTrans may map the bank and receiver
				// code to another bank code; only a result that differs replaces P_RBANK, and the
				// 3- and 7-digit branches leave it unchanged.
				if( attr == null){//假設為非本行資料
					P_RBANK = P_RBANK.trim();
					String TransCode = codeTrans.getTransCode(P_RBANK,P_RCLNO.trim());
					if (TransCode != null){
						//判斷是否要替換代碼 : 不同再代入
						if(!TransCode.equals(P_RBANK)){
							P_RBANK = TransCode; 
						} else if (P_RBANK.length() == 3
								&& StringTK.isNumeric(P_RBANK)) {
							// 轉換後為3碼結果仍為3碼
						} else if(P_RBANK.length() == 7
								&& StringTK.isNumeric(P_RBANK)) {
							// 轉換後為7碼結果仍為7碼
							P_RBANK = P_RBANK;
						}
					}
				}
				if (P_RCLNO != null) {
					P_RCLNO = P_RCLNO.trim();
				}
				// Each field goes through NullTK.checkNull with an empty-string default before
				// validation and padding, since abbreviate calls getBytes on its argument.
				P_RBANK = NullTK.checkNull(P_RBANK,"");
				P_RCLNO = NullTK.checkNull(P_RCLNO,"");
				P_PID = NullTK.checkNull(P_PID,"");
				P_NOTE = NullTK.checkNull(P_NOTE,"");
				P_ADMARK = NullTK.checkNull(P_ADMARK,"");
				P_USERNOTE = NullTK.checkNull(P_USERNOTE,"");
				P_LIMIT_AMT = NullTK.checkNull(P_LIMIT_AMT,"");
				MARK = NullTK.checkNull(MARK,"");
				
				// 檢查轉入資料內容
				ParseErrorCode[] warnCodes = parseACHP02RowData(P_RBANK,
						P_RCLNO, P_PID, P_NOTE, P_ADMARK, P_USERNOTE,
						MARK, P_LIMIT_AMT, batch, // 批次資料
						hashValues // Hash 內容值
						);

				// 依欄位長度進行字串截斷處理
				boolean isError = warnCodes.length > 0; 
				// Validation has already seen the untruncated values and fixed isError. The widths
				// 7, 14, 10, 20, 1, 20, 8 and 40 sum to the 120-byte data block whose offsets
				// DDExcelACHP02ParsingRecord reads back.
				P_RBANK = abbreviate(P_RBANK, 7);//押上，讓欄位長度符合規格;累加比較方便
				P_RCLNO = abbreviate(P_RCLNO, 14);//押上，讓欄位長度符合規格;累加比較方便
				P_PID = abbreviate(P_PID, 10);//押上，讓欄位長度符合規格;累加比較方便
				P_NOTE = abbreviate(P_NOTE, 20);
				P_ADMARK = abbreviate(P_ADMARK, 1);
				P_USERNOTE = abbreviate(P_USERNOTE, 20);
				P_LIMIT_AMT = abbreviate(P_LIMIT_AMT, 8);
				MARK = abbreviate(MARK, 40);
				// 轉換為Warn代碼
				String warnToken = ErrorCodeList.concatErrors(warnCodes);
				String l2r = P_RBANK
						+ P_RCLNO + P_PID
						+ P_NOTE + P_ADMARK
						+ P_USERNOTE + P_LIMIT_AMT
						+ MARK;//1-120
				// 輸出Parsing檔段檔案資料內容
				writer.write(StringTK.leftPad(Integer.toString(++lno), 8, "0")); // 序號
																					// 1-8
				writer.write(seperator);
				// Line layout: 8-digit sequence, '|', status ('5' when the row has warnings, '0'
				// otherwise), '|', the 120-byte data block, '|', the warning token, then CRLF.
				writer.write(isError ? "5" : "0"); // 轉入狀態 : 轉入失敗(5/轉入成功(0) 10
				writer.write(seperator);
				writer.write(l2r); // 轉入資料內容 12-131
				writer.write(seperator);
				writer.write(warnToken); // 錯誤代碼內容 133-
				writer.write("\r\n");
			}
		} catch (Exception e) {
			// The exception reaches the caller after the finally block closes the writer and
			// workbook and releases the local finder.
			throw e;
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException iex) {
				}
			if (workbook != null) {
				workbook.close();
			}
			branchAttrFinderLocal.release();
		}
	}

	/**
	 * 將欄位內容指定成為給定之指定長度,<br>
	 * 並將超出預選長度部分之字串截斷
	 * 
	 * @param clause
	 *            指定之字串
	 * @param size
	 *            指定之字串長度
	 * @return 截斷之字串
	 */
	public String abbreviate(String clause, int size) {
		// Lengths count bytes in the platform default charset; longer values are cut to size bytes
		// and shorter ones padded with spaces, so "ABC" with size 7 becomes "ABC" plus four
		// spaces.
		if (clause.getBytes().length > size) {
			byte[] bytesClause = clause.getBytes();
			return new String(bytesClause, 0, size);
		} else if (clause.getBytes().length < size) {
			int len = size - clause.getBytes().length;
			for (int i = 0; i < len; i++) {
				clause += " ";
			}
			return clause;
		} else {
			return clause;
		}
	}

	/**
	 * 取得每一筆資料之訊息格式內容
	 * 
	 * @return 訊息格式內容
	 */
	public ErrorCodeList getErrorCodeList() {
		return _errorCodeList;
	}

	/**
	 * 中文、全型字之判斷是否在內
	 * 
	 * @param target
	 *            目標字串
	 * @return 是否含有中文或全形字(true = 是, false = 不是)
	 */
	public static boolean hasMultipleByteChar(String target) {
		if (target == null)
			return false;

		// A string counts as multi-byte when its default-charset byte count differs from its char
		// count: "ABC" gives 3 and 3, while a CJK character under a multi-byte charset gives more
		// bytes than chars.
		return target.length() != target.getBytes().length;
	}

	/**
	 * 從 Excel Sheet 中讀取指定 col, row 的值
	 * 
	 * @param sheet
	 *            目標 Excel Sheet 物件本體
	 * @param r
	 *            目標所在列
	 * @param c
	 *            目標所在欄
	 * @param defaultValue
	 *            如果 col, row 範圍超過該 Sheet 之範圍後之預設值
	 * @return 儲存格內容
	 */
	private String getExcelCell(Sheet sheet, int r, int c, String defaultValue) {
		try {
			// getCell takes the column first, then the row; the catch returns defaultValue, which
			// is null at every call in this class.
			return sheet.getCell(c, r).getContents();
		} catch (ArrayIndexOutOfBoundsException ex) {
			return defaultValue;
		}
	}

	/**
	 * 確認每一筆資料之當票交換銀行代號是否為存放於資庫中的廢止代號
	 * 
	 * @param excelFile
	 *            Excel 檔名
	 * @param dataIndexMap
	 *            Excel 各套表欄位對應的欄位編號
	 * @param f_hasHeader
	 *            是否存在標頭
	 * @return 是否需進行代碼轉換
	 */
	public boolean checkNeedCodeTrans(File excelFile,
			HashMap<String, Integer> dataIndexMap, boolean f_hasHeader) {
		// Uses its own BranchAttrFinder, so it does not depend on initFinders.
		BranchAttrFinder branchAttrFinderLocal = new BranchAttrFinder();
		Workbook workbook = null;
		try {
			int lno = 0;
			workbook = Workbook.getWorkbook(excelFile);
			Sheet sheet = workbook.getSheet(0);
			int rowSize = sheet.getRows();

			int preSkip = 0;

			if (f_hasHeader) {
				preSkip = 1;
				lno = 1;
			}

			for (int i = preSkip; i < rowSize; i++) {
				boolean allRowsAreBlank = true;
				for (Iterator it = dataIndexMap.keySet().iterator(); it
						.hasNext();) {
					String dataNamingIndex = (String) it.next();
					String dataCellValue = getExcelCell(sheet, i,
							dataIndexMap.get(dataNamingIndex), null);

					if (!StringUtils.isBlank(dataCellValue)) {
						allRowsAreBlank = false;
						break;
					}

				}
				if (allRowsAreBlank) {
					lno++;
					continue;
				}
				String bankCode = getExcelCell(sheet, i,
						dataIndexMap.get(P_RBANK), null);
				String clientCode = getExcelCell(sheet, i,
						dataIndexMap.get(P_RCLNO), null);
				
				if (clientCode != null) {
					clientCode = clientCode.trim();
				}
				
				BranchBankAttr attr = branchAttrFinderLocal
						.get(bankCode);
				CodeTrans codeTrans = CodeTrans
						.getInstance(1);
				
				// Returns true at the first non-blank row whose unknown bank translates to a
				// different code; rows with known banks are not checked, and any exception is
				// logged and gives false.
				if (attr == null) {
					bankCode = bankCode.trim();
					String TransCode = codeTrans.getTransCode(bankCode,clientCode);
					
					if (TransCode != null) {
						if (!TransCode.equals(bankCode)) {
							_logger.logInfo("需轉換銀行代碼[" + bankCode + "] -> [" + TransCode + "] (收受者代號=[" + clientCode + ")");
							return true;
						}
					}
				}
				lno++;
			}
		} catch (Exception e) {
			_logger.logError("中斷銀行代碼轉換檢查;", e);
		} finally {
			if (workbook != null) {
				workbook.close();
			}
			branchAttrFinderLocal.release();
		}

		return false;
	}

	/**
	 * 初始化各 Finder 實體
	 * @throws Exception
	 */
	public void initFinders() throws Exception {
		// Must precede parseToIntermediateFile, whose validation uses both finders; pair it with
		// releaseFinders.
		_branchAttrFinder = new BranchAttrFinder();
		extRule001Finder = new ExtRule001DupDataFinder();
		extRule001Finder.initConnection();
	}

	/**
	 * 釋放各 Finder 實體
	 */
	public void releaseFinders() {
		if (_branchAttrFinder != null) {
			_branchAttrFinder.release();
		}
		if (extRule001Finder != null) {
			extRule001Finder.releaseConnection();
		}
	}
	
	/**
	 * 以批號 BATNO 取得批次資料[BATCH].
	 * @param BATNO
	 * @return BATCH;查詢失敗時為 null
	 */
	private BATCH findBatchInfo(String BATNO) {
		BATCH record = new BATCH();
		record.setField("BATNO", BATNO);
		DboBATCH dboBATCH = new DboBATCH();
		BATCH batch = null;
		try {
			// Looks up by batch number; failures are logged and give null.
			batch = (BATCH) dboBATCH.find(record);
		} catch (Exception e) {
			_logger.logError("無法取得批號["+BATNO+"]資料", e);
		}
		return batch;
	}
	
	/**
	 * 檢查Excel檔案中是否包含并列特殊字元.
	 * @param excelFile
	 * @param dataIndexMap
	 * @param f_hasHeader
	 * @return String[]，含有特殊字的錯誤訊息.
	 */
	public String[] checkWholeTurnback_Format(File excelFile, HashMap<String, Integer> dataIndexMap,
			boolean f_hasHeader) {
		List<String> error = new ArrayList<String>();
		try {
			Sheet sheet = Workbook.getWorkbook(excelFile).getSheet(0);
			int rowSize = sheet.getRows();
			int preSkip = 0;
			
			if (f_hasHeader) {
				preSkip = 1;// 從第一列開始查看是否有資料失敗,1表示有Header, 從第二列開始算起.
				// excel檔案編輯時列號也是從第一列開始編, 但第一列為Header不屬於資料部分, 所以不列入錯誤訊息.
			}
			List<String> errorColumns = new ArrayList<String>();
			// lno is incremented at the top of each row, so it equals i + 1, the 1-based row
			// number shown in Excel, and it counts blank rows too.
			int lno = preSkip;
			for (int i = preSkip; i < rowSize; i++) {
				lno++;
				boolean allRowsAreBlank = true;
				for (Iterator it = dataIndexMap.keySet().iterator(); it.hasNext();) {
					String dataNamingIndex = (String) it.next();
					String dataCellValue = getExcelCell(sheet, i, dataIndexMap.get(dataNamingIndex), null);
					
					if (!StringUtils.isBlank(dataCellValue)) {
						allRowsAreBlank = false;
						break;
					}
				}
				if (allRowsAreBlank) {
					continue;
				}
				errorColumns.clear();
				// A one-character string built from this array is the NUL test used alongside
				// newline and tab.
				char nullChar[] = {'\0'};
				for (Iterator keyIterator = dataIndexMap.keySet().iterator(); keyIterator.hasNext();) {
					String dataNamingIndex = (String) keyIterator.next();
					String dataCellValue =
						getExcelCell(
								sheet,
								i,
								dataIndexMap.get(dataNamingIndex),
								null);
					// 判斷欄位中是否含有 \n(換行符號), \t(定位符號), \0(空值符號).
					if (dataCellValue != null && (dataCellValue.contains("\n")||dataCellValue.contains("\t") || dataCellValue.contains(new String(nullChar)))) {
						String columnLabel = toColumnLabel(dataIndexMap.get(dataNamingIndex));
						// 整理錯誤訊息使名稱phrase與Excel檔中有特殊字元的欄位(如：A,B...,AA,AB...)同步.
						errorColumns.add(columnLabel);
					}
				}
				// 若有含特殊字元時，依欄位由小至大排列．
				if (errorColumns.size() > 0) {
					// Once more than 10 messages exist, the next flagged row adds "... ..." and
					// stops the scan, so at most 11 row messages are returned.
					if(error.size() > 10){
						error.add("... ...");
						break;
					}
					// Labels sort as strings, so "AA" comes before "B"; they are joined with
					// commas, as in 第3行A,C欄含有特殊字元.
					Collections.sort(errorColumns);
					StringBuffer ec = new StringBuffer();
					String ln = "";
					for (Iterator<String> iterator = errorColumns.iterator(); iterator.hasNext();) {
						String columnLabel = iterator.next();
						ec.append(ln).append(columnLabel);
						ln = ",";
					}
					error.add("第"+lno+"行"+ec.toString()+"欄含有特殊字元, 無法解析");
				}
			}
		} catch (Exception e) {
			// Any failure, including an unreadable workbook, is rethrown as
			// IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		return error.toArray(new String[error.size()]);
	}
	
	/**
	 * 將欄位編號int值轉為欄位名稱：<br>
	 * 0 = A<br>
	 * 1 = B<br>
	 * ...<br>
	 * 26 = AA<br>
	 * ...<br>
	 *
	 * @param column
	 * @return 欄位名稱Ex AA ,BA
	 */
	private String toColumnLabel(int column) {
		String label = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// The quotient picks the first letter and the remainder the second: 27 gives i = 1 and m =
		// 1, so "AB", while 25 gives "Z".
		int i = column / label.length();
		int m = column % label.length();
		return (i > 0 ? label.substring(i - 1, i) : "") + label.substring(m, m+1);
	}
}
