/*
 * Validates fixed-width ACHP04 files, whose lines are 220 bytes each: a BOF header, detail rows of
 * type N or R, and an EOF footer. checkWholeTurnback makes one structural pass over the whole file
 * and gathers header, footer and per-row format errors. parseToIntermediateFile runs the full
 * content checks on each detail row and writes every row, its status and its error codes to an
 * intermediate file. Reference data comes from finder objects built on the config's SubAP.
 * initFindersForHeader and initFindersForRecord must both run before any row is checked, because
 * the N check reads brAttrFinder as well as the record finders, and releaseFinders frees them
 * afterwards.
 */
package com.ibm.achr.iofile.ddaf.parsing;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.dda.finder.OriginatorSDAttrKey;
import com.ibm.achr.iofile.ddaf.achp04.ACHP04Footer;
import com.ibm.achr.iofile.ddaf.achp04.ACHP04FormatChecker;
import com.ibm.achr.iofile.ddaf.achp04.ACHP04Header;
import com.ibm.achr.iofile.ddaf.achp04.ACHP04Record;
import com.ibm.achr.iofile.ddaf.achp04.ACHP04RecordEx;
import com.ibm.achr.iofile.ddaf.errorcode.DDAFErrorCodeList;
import com.ibm.achr.iofile.ddaf.finder.AdMarkFinder;
import com.ibm.achr.iofile.ddaf.finder.BranchAttrFinder;
import com.ibm.achr.iofile.ddaf.finder.BranchBankAttr;
import com.ibm.achr.iofile.ddaf.finder.CachedBgbkCurrFinder;
import com.ibm.achr.iofile.ddaf.finder.CachedBicCodeFinder;
import com.ibm.achr.iofile.ddaf.finder.CachedBranchAttrFinder;
import com.ibm.achr.iofile.ddaf.finder.CachedOriginatorAllowInfoFinder;
import com.ibm.achr.iofile.ddaf.finder.CachedOriginatorAttrFinder;
import com.ibm.achr.iofile.ddaf.finder.CpNatCodeFinder;
import com.ibm.achr.iofile.ddaf.finder.CurrencyCodeFinder;
import com.ibm.achr.iofile.ddaf.finder.ExtRule001DupDataFinder;
import com.ibm.achr.iofile.ddaf.finder.MemberBankGroupFinder;
import com.ibm.achr.iofile.ddaf.finder.OriginatorSDFastFinder;
import com.ibm.achr.iofile.ddaf.finder.RelateTxDataNFinder;
import com.ibm.achr.iofile.ddaf.finder.ReplyCodeFinder;
import com.ibm.achr.iofile.ddaf.finder.TxDataNAttr;
import com.ibm.achr.iofile.ddaf.finder.TxIDFinder;
import com.ibm.achr.iofile.ddaf.importer.DDAFBaseImportConfig;
import com.ibm.achr.iofile.errorcode.ErrorCodeList;
import com.ibm.achr.iofile.errorcode.ErrorCodeListProxy;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.importer.config.IFileImportConfig;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * ACHP04 檔案解析器
 */
public class ACHP04Parser {

	/**
	 * Cap on error codes kept per detail row by the N and R checks. Each check writes into a
	 * buffer of exactly this many slots, so an eleventh error lands on index 10, throws, and is
	 * trimmed away by the catch.
	 */
	public static final int MAX_ERRORS = 10;

	/**
	 * 整檔退回檢查時, 回傳錯誤碼的預設最大筆數.
	 */
	public static final int MAX_ERRORS_WHOLE_TURNBACK = 10000;
	/**
	 * Limit used by checkWholeTurnback. Collection stops once the list grows past this size, so
	 * the default of 10000 lets 10001 errors plus one trailing 0900 come back.
	 */
	private int _maxErrorsWholeTurnback = MAX_ERRORS_WHOLE_TURNBACK;

	private Logger _logger = LoggerFactory.getLogger(getClass());

	/**
	 * Separate static logger, because getHeader and checkWholeTurnback's file-access messages are
	 * also reached from static code or logged the same way.
	 */
	private static Logger _loggerStatic = LoggerFactory.getLogger(ACHP04Parser.class);

	//當前作業行庫  NOTE: 必須傳入
	private String _opBkID = null;
	/**
	 * Source of data access for every finder; it is taken from the config in the constructor and
	 * passed to each finder's constructor.
	 */
	private SubAPBase _subAP = null;
	/**
	 * Every error code is produced through this proxy. Most checks call getError, while row-level
	 * checks call getErrorCodeOnly.
	 */
	private ErrorCodeListProxy _errorProxy = null;
	private ErrorCodeList _errorCodeList = null;

	/**
	 * Header-only lookup. parseHeaderData uses its contains result to accept a sending unit that
	 * is not the operating bank itself.
	 */
	private MemberBankGroupFinder memberBgBkFinder = null; //參加單位對應集保ID (for 表頭檢查)
	/**
	 * Built by initFindersForHeader but also read by parseACHP04RowDataN for the sending bank and
	 * by parseACHP04RowDataR for the receiving bank. Row checks therefore fail on a null field
	 * unless the header finders were initialized first.
	 */
	private BranchAttrFinder brAttrFinder = null; //行庫屬性 (for 表頭檢查), 參加單位檢查

	//for DDAF key資料檢查用
	private TxIDFinder txIDFinder = null;              //交易別代碼
	private CurrencyCodeFinder curTypeFinder = null;   //交易幣別
	private AdMarkFinder adMarkFinder = null;          //調整重交註記
	private ReplyCodeFinder replycodeFinder = null;    //回復代碼與ADMARK對應

	private OriginatorSDFastFinder originatorSDFinder = null;		//發動人指示往來
	/**
	 * Bank attributes joined with their group (bgbk) attributes. The N check uses it for the
	 * receiving bank and the currency check, and the R check uses it for the sending bank and the
	 * BIC check. It is also handed to originatorAllowInfoFinder.
	 */
	private CachedBranchAttrFinder cachedBrAttrFinder = null;	 	//行庫屬性附集保屬性 (for 明細列檢查)
	private RelateTxDataNFinder relateTxDataNFinder = null;			//明細列變更註記檢查用, 找出關連的原本交易資料

	private CurrencyCodeFinder limitCurFinder = null;				//可扣幣別額度
	private CpNatCodeFinder cpNatFinder = null;
	private CachedBicCodeFinder bicCodeFinder = null;				//收款人國外金融機構
	private CachedBgbkCurrFinder bgbkCurrFinder= null; 				//幣別授權
	private CachedOriginatorAttrFinder originatorAttrFinder = null; //指示往來
	private CachedOriginatorAllowInfoFinder originatorAllowInfoFinder= null;
	private ExtRule001DupDataFinder extRule001Finder = null;		//DDA001告警規則 (重複扣款)

	/**
	 * Supplies the operating bank, the SubAP and the import source type. The source type changes
	 * one header rule.
	 */
	private DDAFBaseImportConfig _config = null;

	/**發動日期下限 (民國年) */
	public static final String DDAF_ISSUE_DATE_CYYYYMMDD = "01050201";

	/**
	 * Only configuration and error-code objects are set up here. No finder exists until the two
	 * init methods run.
	 */
	public ACHP04Parser(DDAFBaseImportConfig config, boolean proxyFlag) {
		_config = config;
		_opBkID = _config.getOpBkID(); //行庫代碼
		_subAP = _config.getSubAP(); //SubAP物件
		_errorCodeList = DDAFErrorCodeList.getInstance();
		// Both error calls go through this wrapper. proxyFlag is passed on unchanged.
		_errorProxy = new ErrorCodeListProxy(_errorCodeList, proxyFlag);
	}

	/**
	 *	初始化表頭檢查需要的Finders
	 */
	public void initFindersForHeader() throws Exception {
		// The header finders are bound to the operating bank ID so they can answer membership
		// questions for that bank.
		brAttrFinder = new BranchAttrFinder(_subAP, _opBkID);
		memberBgBkFinder = new MemberBankGroupFinder(_subAP, _opBkID);
	}

	/**
	 *	初始化明細列檢查需要的Finders
	 */
	public void initFindersForRecord() throws Exception {
		//DDAF key資料檢查用
		adMarkFinder = new AdMarkFinder(_subAP);
		// Maps reply codes to the adjustment marks each allows; parseACHP04RowDataR calls isAllow
		// on its entries.
		replycodeFinder = new ReplyCodeFinder(_subAP);
		txIDFinder = new TxIDFinder(_subAP);
		curTypeFinder = new CurrencyCodeFinder(_subAP);

		// Several finders need a second call after construction, such as initConnection or
		// initData, before their lookups can be used. Skipping it leaves the finder without a
		// connection or data.
		originatorSDFinder = new OriginatorSDFastFinder(_subAP, 3000);  //指示往來檢查
		originatorSDFinder.initConnection();

		cachedBrAttrFinder = new CachedBranchAttrFinder(_subAP, 1000); //行庫主檔資料查詢
		cachedBrAttrFinder.initData();

		//關連交易查詢
		relateTxDataNFinder = new RelateTxDataNFinder(_subAP);
		// Used only by the R check to fetch the original N transaction that a reply row refers to.
		relateTxDataNFinder.initConnection();

		// Backs the duplicate-debit rule in the N check: it builds hash keys, looks up existing
		// data and lists duplicate entries.
		extRule001Finder = new ExtRule001DupDataFinder(_subAP, _opBkID);
		extRule001Finder.initConnection();

		limitCurFinder = new CurrencyCodeFinder(_subAP, false); //可扣幣別檢查
		cpNatFinder = new CpNatCodeFinder(_subAP);
		bicCodeFinder = new CachedBicCodeFinder(_subAP, 100); //國外金融機構檢核
		bgbkCurrFinder = new CachedBgbkCurrFinder(_subAP, 100, false); //幣別授權檢查
		originatorAttrFinder = new CachedOriginatorAttrFinder(_subAP, 100, true);
		originatorAttrFinder.initConnection();

		// Must be constructed after cachedBrAttrFinder, because it receives that finder as an
		// argument.
		originatorAllowInfoFinder = new CachedOriginatorAllowInfoFinder(_subAP, 100, true, cachedBrAttrFinder);
		originatorAllowInfoFinder.initConnection();
	}

	/**
	 * 解析表頭格式
	 * @param line 表頭列
	 * @return 回傳格式檢查錯誤碼陣列
	 */
	public ParseErrorCode[] parseHeaderFormat(String line) {
		// Unlike the footer format check, every header test runs, so one header can yield several
		// codes at once.
		List errorsList = new ArrayList();

		// Length is measured in bytes of the platform default charset, not in characters, so a
		// line holding multi-byte text can fail even with 220 characters.
		if (line.getBytes().length != 220) errorsList.add(_errorProxy.getError("3001")); //非220碼
		// The header is still parsed when the length is wrong, so field checks report on whatever
		// the short or long line contains.
		ACHP04Header header = new ACHP04Header(line);
		if (!"BOF".equals(header.getCP_BOF())) errorsList.add(_errorProxy.getError("3002")); //"開始"未填寫BOF
		if (!"ACHP04".equals(header.getCP_CDATA())) errorsList.add(_errorProxy.getError("3003")); //"代號"未填寫ACHP04

		// Western-format system date, compared with the header's transfer date after that date is
		// converted from the ROC calendar.
		String systemDate = DateConverter.getSystemDateTime("yyyyMMdd"); //取得系統日期
		String tdate = header.getCP_TDATE();
		if (!(DateConverter.isDateLegal(tdate))) { //"資料轉換日期"欄位非有效日期
			ParseErrorCode err = _errorProxy.getError("3004");
			err.setNote("(ACHP04)" + header.getCP_TDATE());
			errorsList.add(err);
		}

		// The transfer date is stored in ROC form, so it is converted to western yyyyMMdd before
		// comparison with the system date.
		if (DateConverter.compareDateTimeString("yyyyMMdd", DateConverter.twToWestDate(tdate), systemDate)) { //"資料轉換日期"欄位 > 系統日期
			errorsList.add(_errorProxy.getError("3005"));
		}

		return (ParseErrorCode[]) errorsList.toArray(new ParseErrorCode[errorsList.size()]);
	}

	/**
	 * 解析表頭內容
	 * @param header ACHP04Header
	 * @param brAttrFinder 行庫屬性
	 * @return 回傳內容檢查錯誤碼陣列
	 */
	public ParseErrorCode[] parseHeaderData(ACHP04Header header, BranchAttrFinder brAttrFinder) {
		List errorsList = new ArrayList();

		// Starts as rejected and is set true only by one of the acceptance paths below.
		boolean opPassed = false;
		String cp_SORG = header.getCP_SORG();

		//參加單位須為自行作業機構、其所屬參加單位或存在於行庫屬性中
	    if (!_opBkID.equals(cp_SORG) && !(memberBgBkFinder.contains(cp_SORG)))
	    {if (brAttrFinder.containsKey(cp_SORG)) {
	    	// Reached only when the unit is neither the operating bank nor in the member group. It
	    	// is then accepted only if brAttrFinder knows it. This is the parameter passed in, not
	    	// necessarily the field.
	    	opPassed = true;
	    }}
	    else {
	  	  // The unit equals the operating bank or belongs to its member group.
	  	  opPassed=true;
	  	  }

		//----- 額外檢查規則 -------
		//非 XNG_PRSN 來源時, 參加單位不可為 0000011
		if (_config.getImportSourceType() != IFileImportConfig.ImportSourceType.XNG_PRSN && "0000011".equals(cp_SORG)) {
			// Applied after the acceptance logic, so it overrides any earlier pass for that one
			// unit code whenever the source is not XNG_PRSN.
			opPassed = false;
		}
		//------------------------

		if (!opPassed) {
			// A single 3006 covers both a failed lookup and the source-type override.
			errorsList.add(_errorProxy.getError("3006"));
		}

		return (ParseErrorCode[]) errorsList.toArray(new ParseErrorCode[errorsList.size()]);
	}

	/**
	 * 解析表尾格式
	 * @param line 表尾列
	 * @return 回傳格式檢查錯誤碼陣列
	 */
	public ParseErrorCode[] parseFooterFormat(String line) {
		List errorsList = new ArrayList();

		// Thrown InterruptedException is used only as a local jump out of the checks, so at most
		// one footer format error is ever returned. Later checks would be meaningless once an
		// earlier one fails.
		try {
			if (line.getBytes().length != 220) {
				errorsList.add(_errorProxy.getError("4001")); //非220碼
				throw new InterruptedException();
			}
			ACHP04Footer footer = new ACHP04Footer(line);
			if (!"EOF".equals(footer.getCP_EOF())) {
				errorsList.add(_errorProxy.getError("4002")); //須填寫EOF
				throw new InterruptedException();
			}
			String tCount = footer.getCP_TCOUNT();
			// Only parsability is tested here. Long.parseLong does not trim, so a count padded
			// with spaces fails with 4003.
			try {
				Long.parseLong(tCount);
			} catch (Exception e) {
				errorsList.add(_errorProxy.getError("4003")); //"總筆數"欄位非有效數字
				throw new InterruptedException();
			}
		} catch (InterruptedException e) {
		}

		return (ParseErrorCode[]) errorsList.toArray(new ParseErrorCode[errorsList.size()]);
	}

	/**
	 * 解析表尾內容
	 * @param footer ACHP04Footer
	 * @param countRecord 實際明細列個數
	 * @return 回傳內容檢查錯誤碼陣列
	 */
	public ParseErrorCode[] parseFooterData(ACHP04Footer footer, int countRecord) {
		List errorsList = new ArrayList();

		try {
			// The actual count is zero-padded to 8 digits and compared as text. For example, 25
			// becomes "00000025", so a footer holding "25" followed by spaces fails even though
			// the number matches.
			String countRecordStr = StringTK.leftPad(Integer.toString(countRecord), 8, "0");
			if (!(footer.getCP_TCOUNT().equals(countRecordStr))) {
				errorsList.add(_errorProxy.getError("4004")); //"總筆數"欄位與實際資料不符
				throw new InterruptedException();
			}
		} catch (InterruptedException e) {
		}
		return (ParseErrorCode[]) errorsList.toArray(new ParseErrorCode[errorsList.size()]);
	}

	/**
	 * 檢查表頭格式及內容 (同整檔退回時的檢查)
	 * @param line 表頭列
	 * @return 錯誤碼陣列
	 */
	public ParseErrorCode[] parseACHP04Header(String line) {
		ParseErrorCode[] errors = null;
		//檢查表頭格式
		errors = parseHeaderFormat(line);
		// The data check is skipped when the format is already wrong, so the caller sees either
		// format errors or content errors, never both.
		if (errors.length > 0) return errors;

		//檢查表頭內容 (需初始化brAttrFinder)
		errors = parseHeaderData(new ACHP04Header(line), brAttrFinder);
		// parseHeaderData needs the header finders built, because it reads both memberBgBkFinder
		// and the brAttrFinder field.
		if (errors.length > 0) return errors;

		return new ParseErrorCode[0];
	}

	/**
	 * 檢查表尾格式及內容 (同整檔退回時的檢查)
	 * @param line 表尾列
	 * @param cpAchCount 實際明細列個數
	 * @return 錯誤碼陣列
	 */
	public ParseErrorCode[] parseACHP04Footer(String line, int cpAchCount) {
		ParseErrorCode[] errors = null;
		//檢查表尾格式
		errors = parseFooterFormat(line);
		// Footer content is compared only when the format passed, which guarantees the count field
		// is numeric at that point.
		if (errors.length > 0) return errors;

		//檢查表尾內容
		errors = parseFooterData(new ACHP04Footer(line), cpAchCount);
		if (errors.length > 0) return errors;

		return new ParseErrorCode[0];
	}

	/**
	 * 解析單筆明細列, 僅適用在整檔退回功能中
	 * @param line 明細列
	 */
	public ParseErrorCode[] parseRecord_WholeTurnback(String line) {
		List errorsList = new ArrayList();

		// The wrong-length case returns only 0999; no field is inspected, because fixed offsets
		// would be meaningless.
		if (line.getBytes().length != 220) { //檔案內應為220碼的固定長度結構
			//只回傳錯誤碼
			ParseErrorCode err = _errorProxy.getErrorCodeOnly("0999");
			errorsList.add(err);
		} else {
			// This structural check covers only the type, sequence, originator ID, date and
			// sending bank fields. Each field gets the same code whether it fails the
			// printable-ASCII test or the format checker.
			ACHP04Record record = new ACHP04Record(line);
			String cidStr = record.getCP_TYPE();
			// Any type other than exactly N or R is rejected, matching the per-row dispatch in
			// parseToIntermediateFile.
			if (!("N".equals(cidStr) || "R".equals(cidStr))) { //交易狀態"N"/"R"
				ParseErrorCode err = _errorProxy.getErrorCodeOnly("0998");
				errorsList.add(err);

			}

			if (!StringUtils.isAsciiPrintable(record.getCP_SEQ())) {
				errorsList.add(_errorProxy.getErrorCodeOnly("0997"));
			} else if (!ACHP04FormatChecker.isValidData(record.getCP_SEQ())) {
				errorsList.add(_errorProxy.getErrorCodeOnly("0997"));
			}

			if (!StringUtils.isAsciiPrintable(record.getCP_CID())) {
				errorsList.add(_errorProxy.getErrorCodeOnly("0996"));
			} else if (!ACHP04FormatChecker.isValidData(record.getCP_CID())) {
				errorsList.add(_errorProxy.getErrorCodeOnly("0996"));
			}

			if (!StringUtils.isAsciiPrintable(record.getCP_DATE())) {
				errorsList.add(_errorProxy.getErrorCodeOnly("0995"));
			} else if (!ACHP04FormatChecker.isValidData(record.getCP_DATE())) {
				errorsList.add(_errorProxy.getErrorCodeOnly("0995"));
			}

			if (!StringUtils.isAsciiPrintable(record.getCP_PBANK())) {
				errorsList.add(_errorProxy.getErrorCodeOnly("0994"));
			} else if (!ACHP04FormatChecker.isValidData(record.getCP_PBANK())) {
				errorsList.add(_errorProxy.getErrorCodeOnly("0994"));
			}
		}
		return (ParseErrorCode[]) errorsList.toArray(new ParseErrorCode[errorsList.size()]);
	}

	/**
	 * 驗證表尾內容
	 * @param footer ACHP04Footer
	 * @param totalRecords long
	 * @return ParseErrorCode[]
	 */
	public ParseErrorCode[] parseACHP04FooterData(ACHP04Footer footer, long totalRecords) {
		List errorsList = new ArrayList();
		String tCount = footer.getCP_TCOUNT();
		try {
			// Unlike parseFooterData, this compares numerically, so "00000025" and a count of 25
			// match. A non-numeric field gives 4003 instead of 4004.
			long countField = Long.parseLong(tCount);
			if (countField != totalRecords) { //總筆數欄位與實際資料不符
				errorsList.add(_errorProxy.getError("4004"));
			}
		} catch (Exception e) {
			errorsList.add(_errorProxy.getError("4003")); // 總筆數 欄位非有效數字
		}
		return (ParseErrorCode[]) errorsList.toArray(new ParseErrorCode[errorsList.size()]);
	}

	/**
	 * 檢查 N 類明細資料
	 * @param record 明細列
	 * @param recordHashSet 已通過重複檢查之資料 Hash 值
	 * @param dupEntryKeys 已處理之明細列 key
	 * @return 錯誤碼陣列
	 */
	public ParseErrorCode[] parseACHP04RowDataN(ACHP04RecordEx record, Set<String> recordHashSet, Set<String> dupEntryKeys) throws IOException, Exception
	{
		// Fixed-size buffer with ptr pointing at the last filled slot (-1 when empty). Each error
		// is stored with errors[++ptr] until the cap throws.
		ParseErrorCode[] errors = new ParseErrorCode[MAX_ERRORS];
		int ptr = -1;

		// These 0/1 flags record which fields failed basic validation. Later lookup-based checks
		// read them to skip checks that would only cascade from an earlier error. The sequence
		// must trim to six characters and be numeric in its raw form, so "012345" passes and
		// "12345 " fails.
		int TXError = 0; 		//交易代碼
		int recBkError = 0;		//收款人(收方)行庫檢查
		int PBankError = 0;		//發動人(付方)行庫檢查

		int AdMarkFail = 0;  //調整重交註記錯誤
		int CidFail = 0; //發動人統一編號 是否符合規格

		int curTypeFail = 0;  //幣別代碼是否正確

		try {
			//序號: 須為6碼數字
			if(record.getCP_SEQ().trim().length() != 6 || !StringUtils.isNumeric(record.getCP_SEQ()))
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0001");



			// The chains below stop at the first failing test, so each field contributes at most
			// one code. A TIX failure also blocks the originator-authorisation block further down.
			if (StringUtils.isBlank(record.getCP_TIX())) { //交易項目代碼
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0028");
				TXError = 1;
			} else if (!StringUtils.isAlphanumeric(record.getCP_TIX())) { //含英數字以外文字或空白
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0029");
				TXError = 1;
			} else if (hasMultipleByteChar(record.getCP_TIX())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0029");
				TXError = 1;
			} else if (!ACHP04FormatChecker.isValidData(record.getCP_TIX())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0029");
				TXError = 1;
			} else if (!txIDFinder.contains(record.getCP_TIX())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0002"); //交易別代碼不存在交易類別檔
				TXError = 1;
			}

			// The receiving bank must be seven digits. Failure sets recBkError, which skips the
			// receiving-bank status check, the originator bank match and the currency check.
			if (record.getCP_RBANK().trim().length() != 7 || !StringUtils.isNumeric(record.getCP_RBANK())) { //須為7碼數字
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0030");
				recBkError = 1;
			}

			// Trailing pad is stripped before the alphanumeric test, so "A1234567" followed by
			// spaces passes while a leading space is caught separately. Any failure blocks the
			// originator check.
			if (StringUtils.isBlank(record.getCP_CID())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0003");
				CidFail = 1;
			} else if (!StringUtils.isAlphanumeric(StringUtils.stripEnd(record.getCP_CID(), null))) { //含英數字以外文字
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0004");
				CidFail = 1;
			} else if (hasMultipleByteChar(record.getCP_CID())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0004");
				CidFail = 1;
			} else if (record.getCP_CID().startsWith(" ")) { //第1碼不可為空白
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0004");
				CidFail = 1;
			} else if (!ACHP04FormatChecker.isValidData(record.getCP_CID())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0004");
				CidFail = 1;
			}


			//帳號
			if (StringUtils.isBlank(record.getCP_RCLNO())) {
				// For the account number, trimmed length must equal LEN_CP_RCLNO. Internal spaces
				// pass the character test, but multi-byte text and format-checker rejects give
				// 0006.
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0048");
			} else if (record.getCP_RCLNO().trim().length() != ACHP04FormatChecker.LEN_CP_RCLNO) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0006");
			} else if (!StringUtils.isAlphanumericSpace(record.getCP_RCLNO()) ) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0006"); //存在英數字或空格以外的字元
			} else if (hasMultipleByteChar(record.getCP_RCLNO())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0006");
			} else if (!ACHP04FormatChecker.isValidData(record.getCP_RCLNO())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0006");
			}

			//身分證號碼(統編)
			if (StringUtils.isBlank(record.getCP_RID())) {
				// The recipient ID follows the same pattern as the originator ID, with its own
				// codes. A leading space is tested before the alphanumeric test here.
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0007"); //不可為空白
			} else if (record.getCP_RID().startsWith(" ")) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0008"); //第1碼不可為空白
			} else if (!StringUtils.isAlphanumeric(StringUtils.stripEnd(record.getCP_RID(), null))) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0008"); //含英數字以外文字
			} else if (hasMultipleByteChar(record.getCP_RID())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0008");
			} else if (!ACHP04FormatChecker.isValidData(record.getCP_RID())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0008");
			} else if (Character.isLetter(record.getCP_RID().charAt(0))) { //第1碼為字母時須為大寫英文字母
				char c = record.getCP_RID().charAt(0);
				if ((c < 65) || (c > 90)) { //非大寫英文字母
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0050");
				}
			}


			// The user number has its own validator, isValidCpUserNo, instead of the generic
			// isValidData.
			if (StringUtils.isBlank(record.getCP_USERNO())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0009");
			} else if (record.getCP_USERNO().startsWith(" ")) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0010"); //"第1碼不可為空白"
			} else if (hasMultipleByteChar(record.getCP_USERNO())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0010");
			} else if (!ACHP04FormatChecker.isValidCpUserNo(record.getCP_USERNO())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0010");
			}



			// The adjustment mark must be known to adMarkFinder. A failure blocks both the
			// originator bank match and the currency check.
			if (StringUtils.isBlank(record.getCP_ADMARK())) {  //調整重交註記
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0031");
				AdMarkFail = 1;
			} else {
				if (false == adMarkFinder.contains(record.getCP_ADMARK())) {
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0011"); //調整註記錯誤
	                AdMarkFail = 1;
				}
	        }

			// CP_DATE is a western date while txDate is ROC. The date is converted with toDateTW
			// and compared as fixed-width strings. The range checks are skipped when txDate itself
			// is not a legal ROC date.
			if (!(DateConverter.isDateLegal(record.getCP_DATE()))) { //發動人發動日期(西元)
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0012");
			} else {
				// The lower-bound test uses <= 0, so a row dated exactly on
				// DDAF_ISSUE_DATE_CYYYYMMDD is rejected with 0013.
				if (DateConverter.isTwDateLegal(record.getTxDate())) {
					// NOTE: record.getCP_DATE() 為西元年, record.getTxDate() 為中華民國年
					String cp_Date_TwDate = DateConverter.toDateTW(record.getCP_DATE());
					if (cp_Date_TwDate.compareTo(record.getTxDate()) > 0) {
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0049"); //發動人發動日期 不可超過 本作業日
					} else if (cp_Date_TwDate.compareTo(DDAF_ISSUE_DATE_CYYYYMMDD) <= 0) {
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0013"); //發動人發動日期 不可為民國105年02月01日(含)以前
					}
				}
			}

				// Same seven-digit rule as the receiving bank. PBankError gates the sending-bank
				// status check, the originator bank match and the currency check.
				if (record.getCP_PBANK().trim().length() != 7 || !StringUtils.isNumeric(record.getCP_PBANK())) {//發動行局(社)號
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0032"); //發動行局(社)號應為7碼數字
					PBankError = 1;
				}


			// A blank note is allowed if the format checker accepts it. A non-blank note is
			// rejected first for multi-byte text (0023), then by isValidCpNote (0033).
			if (StringUtils.isBlank(record.getCP_NOTE())) {
				if (!ACHP04FormatChecker.isValidData(record.getCP_NOTE()))
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0033");
			} else if (hasMultipleByteChar(record.getCP_NOTE())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0023");//附言請勿填入全型文字
			} else if (!ACHP04FormatChecker.isValidCpNote(record.getCP_NOTE())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0033");
			}

			//檢查交易幣別
			if (StringUtils.isBlank(record.getCP_CURTYPE())) {
				// curTypeFail blocks the currency authorisation check. An unknown currency
				// therefore yields only 0103, not a follow-on 0105 or 0106.
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0101");
				curTypeFail = 1;
			} else if (!StringUtils.isAlphanumeric(record.getCP_CURTYPE())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0102");
				curTypeFail = 1;
			} else if (hasMultipleByteChar(record.getCP_CURTYPE())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0102");
				curTypeFail = 1;
			} else if (!ACHP04FormatChecker.isValidData(record.getCP_CURTYPE())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0102");
				curTypeFail = 1;
			} else if (!curTypeFinder.contains(record.getCP_CURTYPE())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0103"); //幣別錯誤
				curTypeFail = 1;
			}

			//截止日期
			if (StringUtils.isBlank(record.getCP_ENDDATE())) {
				if (!ACHP04FormatChecker.isValidData(record.getCP_ENDDATE()))
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0112");
			} else {
				// The end date is optional. When present it must be a legal date and strictly
				// later than txDate after ROC conversion, so an end date equal to the business day
				// gives 0113.
				if (!(DateConverter.isDateLegal(record.getCP_ENDDATE()))) {
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0112"); //截止日期錯誤
				} else {
					if (DateConverter.isTwDateLegal(record.getTxDate())) {
						String cpEndDateTW = DateConverter.toDateTW(record.getCP_ENDDATE());
						if (cpEndDateTW.compareTo(record.getTxDate()) <= 0) {
							errors[++ptr] = _errorProxy.getErrorCodeOnly("0113"); //截止日期必須大於 本作業日
						}
					}
				}
			}

			//可扣幣別須為空白
			if(!StringUtils.isBlank(record.getCP_LIMIT_CUR())) {
				// The limit currency, limit amount, reply code, NAT and BIC fields are reserved
				// for R rows. On an N row each must be blank and still pass isValidData.
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0151");
			} else {
				if(!ACHP04FormatChecker.isValidData(record.getCP_LIMIT_CUR())) {
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0151");
				}
			}
			//可扣金額須為空白
			if(!StringUtils.isBlank(record.getCP_LIMIT_AMT())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0161");
			} else {
				if(!ACHP04FormatChecker.isValidData(record.getCP_LIMIT_AMT())) {
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0161");
				}
			}

			//回復碼須為空白
			if(!StringUtils.isBlank(record.getCP_RCODE())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0015");
			} else {
				if(!ACHP04FormatChecker.isValidData(record.getCP_RCODE())) {
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0015");
				}
			}

			//收款人統一編號須為空白
			if(!StringUtils.isBlank(record.getCP_NAT())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0121");
			} else {
				if(!ACHP04FormatChecker.isValidData(record.getCP_NAT())) {
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0121");
				}
			}



			//收款人國外金融機構須為空白
			if(!StringUtils.isBlank(record.getCP_BIC())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0131");
			} else {
				if(!ACHP04FormatChecker.isValidData(record.getCP_BIC())) {
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0131");
				}
			}

			// >> 行庫狀態檢查 ......................................................................................

			if (TXError == 0 && CidFail == 0) { //交易別代碼 & 發動人統一編號 都必須正確無誤，否則不繼續檢查指示往來
				 // Runs only when TIX and originator ID are both valid. Attributes are looked up
				 // by originator and transaction ID, and a missing or empty list gives 0026
				 // regardless of the bank checks.
				 OriginatorSDAttrKey key = new OriginatorSDAttrKey();  //指示往來檢查
				  key.lnchrID = record.getCP_CID();
				  key.txID = record.getCP_TIX();
				  List attrList = (List)originatorAttrFinder.get(CachedOriginatorAttrFinder.toKey(key));
					 if (attrList == null || attrList.size() == 0) {
			                errors[++ptr] = _errorProxy.getErrorCodeOnly("0026");
			          } else if (AdMarkFail == 0 && 0 == recBkError && 0 == PBankError) { //調整重交註記 & 收款人(收方)行庫檢查 & 發動人(付方)行庫檢查 都沒有錯誤
						//調整重交註記為 H 或 E 時使用收方行庫, 否則使用發動行庫
			        	String marK = record.getCP_ADMARK();
		                // Here marks H and E pick the receiving bank, and any other mark picks the
		                // sending bank. The currency check further down chooses the opposite way
		                // round.
		                String bankNo = ("H".equals(marK) || "E".equals(marK)) ? record.getCP_RBANK() : record.getCP_PBANK();
		                // If the chosen bank is not in cachedBrAttrFinder, no error is added here;
		                // the bank status checks later report it.
		                BranchBankAttr bankAttr = cachedBrAttrFinder.get(bankNo);
		                if (bankAttr != null) {
 			                  String ACTBgbkId = bankAttr.bgbkID;
		                	  boolean foundACT =  false;
		        			   // Every attribute whose group matches the bank's group sets
		        			   // foundACT. The loop breaks only after a match whose minimum enable
		        			   // date is later than txDate, which adds 0034.
		        			   for (Iterator it = attrList.iterator(); it.hasNext();) {
		        				   CachedOriginatorAttrFinder.Attr act = (CachedOriginatorAttrFinder.Attr ) it.next();
		        				   if (ACTBgbkId.equals(act.getBgbkID())) {
		        					   foundACT = true;
		        					   //交易日早於啟用日期才報錯
		        					  if (record.getTxDate().compareTo(act.getMinEnableDate()) < 0) {
		        						  errors[++ptr] = _errorProxy.getErrorCodeOnly("0034");
		        						  break;
		        					   }
		        				   }
		        			   }
		        			   // When a match exists, the allow-info lookup runs even if 0034 was
		        			   // just added for an early date. It uses originator, TIX, the bank's
		        			   // group and the bank number.
		        			   if (!foundACT) {
		        				   errors[++ptr] = _errorProxy.getErrorCodeOnly("0034");
		        			   } else { //檢查指示往來允許資訊
		        				   String key2 = CachedOriginatorAllowInfoFinder.toKey(record.getCP_CID(), record.getCP_TIX(), ACTBgbkId, bankNo);
		                                          CachedOriginatorAllowInfoFinder.Attr attr = originatorAllowInfoFinder.get(key2);
		                                          // A missing allow entry gives 0026. An entry that
		                                          // refuses this adjustment mark gives 0027.
		                                          if (attr == null) {
		                                        	  errors[++ptr] = _errorProxy.getErrorCodeOnly("0026");
		                                          } else if (false == attr.isAllow(record.getCP_ADMARK())) {
		                                        	  errors[++ptr] = _errorProxy.getErrorCodeOnly("0027");
		                                          }

		        			   }
		                }
			        }
			 }

		    //>>接收行庫狀態檢查
			if (0 == recBkError) {
				// This check happens after the originator block, so that block saw only
				// format-level recBkError. Errors set here affect only the currency check.
				BranchBankAttr rbankAttr = cachedBrAttrFinder.get(record.getCP_RBANK()); //接收端(行庫主檔+集保的行庫)行庫屬性
				if (rbankAttr == null) {
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0005"); //行庫代碼不存在行庫主檔
					recBkError = 1;
				} else {
					// Group attribute "5" gives 0021. Checking continues, so the same bank can
					// also collect 0045 or 0202.
					if ("5".equals(rbankAttr.bgbkAttr)) {
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0021"); //接收行庫事業單位狀態非正常
						recBkError = 1;
					}

					// Both DDAF enable flags must be exactly "Y"; only when both are set do the
					// group-ID and enable-date tests run. The first of those that fails decides
					// the code.
					if(!("Y".equals(rbankAttr.allowSDDdaf))  || !("Y".equals(rbankAttr.allowNDdaf))) {
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0045"); //接收端 未開啟作業功能
						recBkError = 1;
					} else {
						// A receiving bank in the group with this ID is rejected with 0045 even
						// when both flags are on.
						if ("0000011".equals(rbankAttr.bgbkID)) {
							errors[++ptr] = _errorProxy.getErrorCodeOnly("0045");
							recBkError = 1;
						}
						else if ((rbankAttr.brbkEnableDate != null ) && (record.getTxDate().compareTo(rbankAttr.brbkEnableDate) < 0))
						{
							//交易日早於行庫啟用日期
							errors[++ptr] = _errorProxy.getErrorCodeOnly("0045");
							recBkError = 1;

						} else if (rbankAttr.bgbkEnableDate != null && (record.getTxDate().compareTo(rbankAttr.bgbkEnableDate) < 0)) {
							  //交易日早於事業單位啟用日期
							  errors[++ptr] = _errorProxy.getErrorCodeOnly("0202"); //事業單位尚未啟用此作業
                				 recBkError = 1;
                			  }
					}
				}
			}

		//發動行庫狀態檢查
			if (0 == PBankError) {
				// The sending bank is looked up in brAttrFinder, the header-time finder, not in
				// cachedBrAttrFinder, so initFindersForHeader must have run.
				String pBank = record.getCP_PBANK();
				if (false == brAttrFinder.containsKey(pBank)) {
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0020"); //付款端無行庫代碼
					PBankError = 1;
				} else {
					// containsKey was checked just before, so the value is assumed present. The
					// branch then mirrors the receiving-bank rules with codes 0022, 0044 and 0201.
					BranchBankAttr pbankAttr = brAttrFinder.get(pBank);
					if ("5".equals(pbankAttr.bgbkAttr)) {
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0022");  //"發動行庫事業單位狀態非正常"
						PBankError = 1;
					}

					if(!("Y".equals(pbankAttr.allowSDDdaf))  || !("Y".equals(pbankAttr.allowNDdaf))) {
							errors[++ptr] = _errorProxy.getErrorCodeOnly("0044"); //發動行庫未開啟作業功能
							PBankError = 1;
					} else {
							if ("0000011".equals(pbankAttr.bgbkID)) {
									errors[++ptr] = _errorProxy.getErrorCodeOnly("0044");
									PBankError = 1;
							} else if ((pbankAttr.brbkEnableDate != null) && (record.getTxDate().compareTo(pbankAttr.brbkEnableDate) < 0)) {
                     									 //交易日早於行庫啟用日期
                     							errors[++ptr] = _errorProxy.getErrorCodeOnly("0044");
                     							PBankError = 1;

                     						} else if (pbankAttr.bgbkEnableDate != null &&(record.getTxDate().compareTo(pbankAttr.bgbkEnableDate) < 0)) {
                     							//交易日早於事業單位啟用日期
                     							errors[++ptr] = _errorProxy.getErrorCodeOnly("0201"); //事業單位尚未啟用此作業
                     							PBankError = 1;
                     						}

					  }
                }	
			}

			//>> 檢查發動行庫或收款行庫與幣別授權檔之允許幣別進行檢查
			if(0 == AdMarkFail && 0 == curTypeFail && 0 == PBankError && 0 == recBkError) { //0. 調整重交註記正確 & 1.交易幣別正確 2. 發動行庫狀態檢查正常 & 3. 接收行庫狀態檢查 都沒有錯誤，才繼續往下檢查
				// The currency check needs every earlier bank and mark test to have passed. This
				// keeps it from reporting a currency error on top of a bank that is already
				// invalid.
				String marK = record.getCP_ADMARK();
				// H or E selects the sending bank and reports 0105; any other mark selects the
				// receiving bank and reports 0106.
				boolean usePbank = "H".equals(marK) || "E".equals(marK); //H 或 E 使用發動行庫
				String bankNo = usePbank ? record.getCP_PBANK() : record.getCP_RBANK(); //選出要使用的行庫
				BranchBankAttr bankAttr = cachedBrAttrFinder.get(bankNo); //行庫+集保行庫
				if (bankAttr != null) {
					// The currency must be allowed for the chosen bank's group ID. A bank missing
					// from the cache silently skips this test.
					if (false == bgbkCurrFinder.isAllowCurrCode(bankAttr.bgbkID, record.getCP_CURTYPE())) { //幣別 檢查是否允許交換
						errors[++ptr] = _errorProxy.getErrorCodeOnly(usePbank ? "0105" : "0106");
					}
				}
			}

			// The duplicate rule runs only for rows with no other error, so rejected rows never
			// add their hash and cannot make later rows count as duplicates.
			if (ptr == -1) { //無其他錯誤時才進行重複檢查

                // A null hash is only logged. The row passes without being recorded, so later
                // identical rows cannot be matched against it.
                String dupHash = extRule001Finder.toKeyHash(record);

                if (dupHash == null) {
                    _logger.logWarn("\u7121\u6cd5\u5224\u5b9a\u8a72\u7b46\u8cc7\u6599\u4e4b Hash \u503c");
                } else {
                    // A hash already in recordHashSet means an earlier clean row of this same file
                    // has the same key data, which gives 0053.
                    if (recordHashSet.contains(dupHash)) { //與本檔資料重複
                        errors[++ptr] = _errorProxy.getErrorCodeOnly("0053");
                    } else {

                        // Existing stored data also gives 0053, unless one of its duplicate
                        // entries maps to a key in dupEntryKeys. Those are the row keys already
                        // taken from this file, including the current row's, which the caller adds
                        // before this call.
                        if (extRule001Finder.isDataExist(record)) {//已存在重複資料
                            boolean isDuplicate = true; //重複資料皆不在本檔已處理的明細列中
                            Iterator iterator = extRule001Finder.getDuplicateEntrys().iterator();
                            while (iterator.hasNext()) {
                                ExtRule001DupDataFinder.DupEntry dup = (ExtRule001DupDataFinder.DupEntry) iterator.next();
                                if (dupEntryKeys.contains(extRule001Finder.getDupEntryKey(dup))) {
                                    isDuplicate = false;
                                    break;
                                }
                            }
                            if (isDuplicate) {
                                errors[++ptr] = _errorProxy.getErrorCodeOnly("0053");
                            } else {
                                // Rows let through because the stored match belongs to this file
                                // are still recorded, so a further copy in the file is caught by
                                // recordHashSet.
                                recordHashSet.add(dupHash);
                            }
                        } else {
                            recordHashSet.add(dupHash); //此筆資料的dupHash 記入
                        }
                    }
                }
            }
		}
		//錯誤訊息超過陣列長度
		catch (ArrayIndexOutOfBoundsException e) {
			// The failed store had already advanced ptr past the last slot, so stepping back
			// leaves ptr at MAX_ERRORS - 1. The result keeps exactly the first ten errors and
			// drops the rest.
			--ptr;//錯誤訊息收滿，扣掉多的那一個
		} catch (Exception e) {
		  _logger.logError("Exception", e);
		  throw  e;
	  }

		//----------------------------------------------------------------------------------------------------
		ParseErrorCode[] rtn = new ParseErrorCode[ptr + 1];
		System.arraycopy(errors, 0, rtn, 0, rtn.length);
		return rtn;
	}


	private UserNoRuleChecker _userNoChecker = null;

	/**
	 * Synchronized lazy creation, so concurrent callers on one parser share a single checker
	 * instance.
	 */
	synchronized private UserNoRuleChecker getUserNoRuleChecker() {
        if (_userNoChecker == null) {
        	_userNoChecker = new UserNoRuleChecker();
		}
        return _userNoChecker;
	}



	/**
	 * 檢查 R 類明細資料
	 * @param record 明細列
	 * @return 錯誤碼陣列
	 */
	public ParseErrorCode[] parseACHP04RowDataR(ACHP04RecordEx record) throws IOException
	{
		// Uses the same capped buffer and trimming scheme as the N check. Unexpected exceptions
		// are handled differently, as the catch at the end explains.
		ParseErrorCode[] errors = new ParseErrorCode[MAX_ERRORS];		
		int ptr = -1;
		
		int PBankError = 0;		//發動人(付方)行庫檢查
		int ReplyCodeFail = 0;  //回復代碼
		
		try 
		{
			//序號: 須為6碼數字
			if(record.getCP_SEQ().trim().length() != 6 || !StringUtils.isNumeric(record.getCP_SEQ()))
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0001");
			
			// R rows apply the same originator-ID rules as N rows, except that a leading space is
			// not tested here. No flag is kept, because nothing later depends on the result.
			if (StringUtils.isBlank(record.getCP_CID())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0003");
			}  else if (!StringUtils.isAlphanumeric(StringUtils.stripEnd(record.getCP_CID(), null))) { //含英數字以外文字
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0004");
			}  else if (hasMultipleByteChar(record.getCP_CID())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0004");
			} else if (!ACHP04FormatChecker.isValidData(record.getCP_CID())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0004");
			}
			
			//發動人發動日期(西元)
			if (!(DateConverter.isDateLegal(record.getCP_DATE()))) {
				// Only the upper bound against txDate applies to R rows; there is no
				// DDAF_ISSUE_DATE_CYYYYMMDD check.
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0012");
			} else {
				if (DateConverter.isTwDateLegal(record.getTxDate())) {
					// NOTE: record.getCP_DATE() 為西元年, record.getTxDate() 為中華民國年
					String cp_Date_TwDate = DateConverter.toDateTW(record.getCP_DATE());

					if(cp_Date_TwDate.compareTo(record.getTxDate()) > 0) 
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0049"); //發動人發動日期 不可超過 本作業日
					
				}
			}
			
			//發動行局(社)號
			if(record.getCP_PBANK().trim().length() != 7 || !StringUtils.isNumeric(record.getCP_PBANK())) {
				// A malformed sending bank skips the sending-bank status check and the BIC check,
				// but the original-transaction lookup still runs with the raw value.
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0032");
				PBankError = 1;
			}
			
			// A blank reply code gives 0035 and sets ReplyCodeFail, which skips the whole
			// reply-code block below.
			if (StringUtils.isBlank(record.getCP_RCODE())) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0035"); //回覆碼不可為空白
				ReplyCodeFail = 1;
			}
			
			//接收行庫狀態檢查
			BranchBankAttr rbankAttr = brAttrFinder.get(record.getCP_RBANK());
			// The receiving bank has no format check on R rows. A failed lookup gives 0019. For R
			// rows the receiving bank is read through brAttrFinder, and allowRDdaf replaces
			// allowNDdaf.
			if (rbankAttr == null) {
				errors[++ptr] = _errorProxy.getErrorCodeOnly("0019"); //"收款端無行庫代碼"
			} else {
				if(!("Y".equals(rbankAttr.allowSDDdaf))  || !("Y".equals(rbankAttr.allowRDdaf))) {
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0046"); //接收端 未開啟作業功能
				} else {
						if ((rbankAttr.brbkEnableDate != null) && (record.getTxDate().compareTo(rbankAttr.brbkEnableDate) < 0)) {
							 //交易日早於行庫啟用日期
							 errors[++ptr] = _errorProxy.getErrorCodeOnly("0046");

						 } else if (rbankAttr.bgbkEnableDate != null &&(record.getTxDate().compareTo(rbankAttr.bgbkEnableDate) < 0)) {
							 //交易日早於事業單位啟用日期
							 errors[++ptr] = _errorProxy.getErrorCodeOnly("0202"); //事業單位尚未啟用此作業
						 }
				}

			}
			
			// The sending bank here goes through cachedBrAttrFinder, the reverse of the N check,
			// with codes 0014, 0047 and 0201.
			if (PBankError == 0) {
				//發動端行庫狀態檢查
				BranchBankAttr pbankAttr = cachedBrAttrFinder.get(record.getCP_PBANK());
				if (pbankAttr == null) {
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0014");
				} else {
						if(!("Y".equals(pbankAttr.allowSDDdaf))  || !("Y".equals(pbankAttr.allowRDdaf))) {
								errors[++ptr] = _errorProxy.getErrorCodeOnly("0047"); //發動端 未開啟作業功能
						} else {
									if ((pbankAttr.brbkEnableDate != null) && (record.getTxDate().compareTo(pbankAttr.brbkEnableDate) < 0)) {
										//交易日早於行庫啟用日期
										errors[++ptr] = _errorProxy.getErrorCodeOnly("0047");

									} else if (pbankAttr.bgbkEnableDate != null &&(record.getTxDate().compareTo(pbankAttr.bgbkEnableDate) < 0)) {
										//交易日早於事業單位啟用日期
										errors[++ptr] = _errorProxy.getErrorCodeOnly("0201"); //事業單位尚未啟用此作業
									}
						}
				}
			}

			//回覆碼不為空白時才檢查
			if (0 == ReplyCodeFail) {
				// An unknown reply code gives 0016. A known one must allow this row's adjustment
				// mark, or 0036 is added.
				if (!replycodeFinder.containsKey(record.getCP_RCODE())) {
					errors[++ptr] = _errorProxy.getErrorCodeOnly("0016"); //"傳輸交易狀態代碼錯誤"
					ReplyCodeFail = 1;
				}
				else {
					if(! replycodeFinder.get(record.getCP_RCODE()).isAllow(record.getCP_ADMARK())) {
						// 檢查: 回覆碼與調整重交註記是否相符
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0036");
					}
					
					//回覆碼 3 時, 交易代碼不可介於 581 ~ 599
					if ("3".equals(record.getCP_RCODE())) {
						// A plain string comparison on TIX. For three-digit codes, "590" falls in
						// the range and "580" does not.
						String ntxId = record.getCP_TIX();
                        if (ntxId.compareTo("581") >= 0 && ntxId.compareTo("599") <= 0) {
                            errors[++ptr] = _errorProxy.getErrorCodeOnly("0051");
                        }
                    }
				}
				
				// Reply code "0" requires CP_NAT to be known to cpNatFinder, the reverse of N
				// rows, where NAT must be blank.
				if("0".equals(record.getCP_RCODE()) 
						&& false == cpNatFinder.contains(record.getCP_NAT())) {
                    errors[++ptr] = _errorProxy.getErrorCodeOnly("0123");
                }
				
                if("0".equals(record.getCP_RCODE())) {
                	// 檢查收款人國外金融機構代號
                	 if (0 == PBankError) { //付款行庫格式沒錯誤才繼續下面的檢查
			                String bgbkId = "";
			                // 調整註記為 E，H 時使用發動行庫, 否則使用收方行庫
			                String marK = record.getCP_ADMARK();
			                // For the BIC check, marks H and E pick the sending bank and other
			                // marks pick the receiving bank. If the bank is missing, the group ID
			                // stays empty and is still passed to the lookup.
			                String bankNoForBic =  ("H".equals(marK) || "E".equals(marK)) ? record.getCP_PBANK() : record.getCP_RBANK();
			                //找行庫代號。
			                BranchBankAttr bankAttr = cachedBrAttrFinder.get(bankNoForBic);
			                if (bankAttr != null) {
			                    bgbkId = bankAttr.bgbkID;
			                }
			                if (false == bicCodeFinder.isValidBicCode(bgbkId, record.getCP_BIC())) {
			                    //11碼時改以前8碼再檢查
			                    if (StringTK.stripEnd(record.getCP_BIC(), null).length() == 11) {
			                        // An 11-character BIC is retried on its first 8 characters
			                        // before 0133 is reported. A BIC of any other trimmed length
			                        // gets no retry.
			                        if (!bicCodeFinder.isValidBicCode(bgbkId, record.getCP_BIC().substring(0, 8))) { //8碼
			                            errors[++ptr] =_errorProxy.getErrorCodeOnly("0133");
			                        }
			                    } else {
			                        errors[++ptr] =_errorProxy.getErrorCodeOnly("0133");
			                    }
			                }
                	 }
                }
                
			}
			//找出原 N 交易資料並比對
	        TxDataNAttr txn = relateTxDataNFinder.findTxDataN(record.getCP_SEQ(), record.getCP_CID(), record.getCP_DATE(),  record.getCP_PBANK());
	        
	        // The original N row is found by sequence, originator ID, date and sending bank.
	        // Without it, 0017 is the only comparison error.
	        if (txn == null) {
	            errors[++ptr] = _errorProxy.getErrorCodeOnly("0017"); //"無原ACH資料"
	        } else {
	        	// Both dates are ROC strings of equal width. A reply dated on or before the
	        	// original gives 0993, and none of the field comparisons run.
	        	if(record.getTxDate().compareTo(txn.getTxDate()) <= 0) {
					//回復交易的交易日要大於原交易的日期
				   errors[++ptr] = _errorProxy.getErrorCodeOnly("0993");
				} else {
		        	//檢查交易代碼
					if (!record.getCP_TIX().equals(txn.getCP_TIX())) {
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0037"); //"回復交易與原ACH資料交易代碼不同"
					}
	
					//檢查代理行	
					if (!record.getCP_RBANK().equals(txn.getCP_RBANK())) {
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0038");
					}
					
					//檢查帳號
					if(!ACHP04FormatChecker.paddingCpRclNo(record.getCP_RCLNO()).equals(
							ACHP04FormatChecker.paddingCpRclNo(txn.getCP_RCLNO()))) {
						// Account numbers are normalised with paddingCpRclNo on both sides before
						// comparison, so differences in padding alone do not give 0039.
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0039");
					}
					//檢查ID
					if (!record.getCP_RID().equalsIgnoreCase(txn.getCP_RID())) {
						// The recipient ID is compared ignoring case. The remaining fields need
						// exact equality, except the limit amount, which is padded with spaces on
						// both sides first.
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0040"); //"回復交易與原ACH資料收受者身分證號碼(統編)不同"
					}
					//檢查USRNO
					if (!record.getCP_USERNO().equals(txn.getCP_USERNO())) {
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0041"); //"回復交易與原ACH資料代號或編號不同"
					}
					
					//調整註記：
						if (!record.getCP_ADMARK().equals(txn.getCP_ADMARK())) {
							errors[++ptr] = _errorProxy.getErrorCodeOnly("0042"); //"回復交易與原ACH資料調整重送註記不同"
						}
					//檢查附言：
					if (!record.getCP_NOTE().equals(txn.getCP_NOTE())) {
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0043"); //"回復交易與原ACH資料摘要不同 "
					}

					//檢查可扣金額
					if (!ACHP04FormatChecker.paddingCpLimitAmt(record.getCP_LIMIT_AMT(), Character.valueOf(' ')).equals(
							ACHP04FormatChecker.paddingCpLimitAmt(txn.getCP_LIMIT_AMT(), Character.valueOf(' ')))){
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0055"); //"回復交易與原ACH資料可扣金額不同"
					}
					
					//截止日期
					if (!record.getCP_ENDDATE().equals(txn.getCP_ENDDATE())) {
						errors[++ptr] = _errorProxy.getErrorCodeOnly("0114"); //回復交易與原ACH截止日期不同
					}
				}
	        }
		} /* try */ catch (ArrayIndexOutOfBoundsException e) {
			// This applies the same cap as the N check. For R rows any other exception is logged
			// and passed on as an IOException.
			--ptr;//錯誤訊息收滿，扣掉多的那一個
		} catch (Exception e) {
			  _logger.logError("Exception", e);
			  throw new IOException(e);
		}

		// Same trimming as the N check: a full buffer yields ten codes and an empty one yields a
		// zero-length array.
		ParseErrorCode[] rtn = new ParseErrorCode[ptr + 1];
		System.arraycopy(errors, 0, rtn, 0, rtn.length);
		return rtn;
	}

	/**
	 * Returns the parsed first line, or null if the file is missing or empty, its first line is
	 * under 220 bytes, or it cannot be read. The reader is always closed.
	 */
	public static final ACHP04Header getHeader(File file) {
		if (!(file.exists()))
			return null;

		BufferedReader inputReader = null;
		try {
			inputReader = new BufferedReader(new FileReader(file));
			// ready() is false for an empty file, which falls through to the final null return.
			if (inputReader.ready()) {
				String line1 = inputReader.readLine();
				// Only a short line is rejected. A longer first line is still parsed from its
				// leading fixed positions.
				if (line1.getBytes().length < 220) return null;
				return new ACHP04Header(line1);
			}
		} catch (FileNotFoundException e) {
			_loggerStatic.logError("\u7121\u6cd5\u53d6\u5f97\u9996\u9304;\u627e\u4e0d\u5230\u6a94\u6848[" + file.getAbsolutePath() + "]", e);
			return null;
		} catch (IOException e) {
			_loggerStatic.logError("\u7121\u6cd5\u53d6\u5f97\u9996\u9304;\u6a94\u6848[" + file.getAbsolutePath() + "]\u5b58\u53d6\u932f\u8aa4", e);
			return null;
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException ignore) {
					//ignore
				}
			}
		}
		return null;
	}

	public ParseErrorCode[] checkWholeTurnback(File file, ProcessingCounter counter) {
		List errorsList = new ArrayList();

		BufferedReader inputReader = null;
		try {
			inputReader = new BufferedReader(new FileReader(file));

			String line = null;
			int row = 0;
			boolean hasFooter = false;

			// The loop is driven by ready() rather than a null readLine, so it ends when the
			// reader reports no buffered or readily available input.
			while (inputReader.ready()) {
				line = inputReader.readLine();
				row++;
				if (row == 1) { //首錄
					ParseErrorCode[] errors = parseACHP04Header(line);
					if (errors.length > 0) {
						for (int i = 0; i < errors.length; i ++) {
							errors[i].setNote(" \u7b2c" + row + "\u884c ");
							errorsList.add(errors[i]);
						}
					}
				} else { //其他 (明細列、尾錄)
					if ((line.length() >= 3) && (line.substring(0, 3).equals("EOF"))) { //尾錄
						// The expected detail count is row - 2, excluding the header and the
						// footer line itself. A footer on row 5 expects 3 detail rows.
						ParseErrorCode[] errors = parseACHP04Footer(line, row-2);
						if (errors.length > 0) {
							for (int i = 0; i < errors.length; i ++) {
								errors[i].setNote(" \u7b2c" + row + "\u884c ");
								errorsList.add(errors[i]);
							}
						}
						hasFooter = true;
					} else { //明細列, 尾錄之後的資料不檢查
						// Once a footer has been seen, non-EOF lines are neither counted nor
						// checked.
						if (!hasFooter) {
							//明細列計數
							if (counter != null) counter.count++;
							
							ParseErrorCode[] errors = parseRecord_WholeTurnback(line);
							if (errors.length > 0) {
								for (int i = 0; i < errors.length; i ++) {
									errors[i].setNote(" \u7b2c" + row + "\u884c ");
									errorsList.add(errors[i]);
									// The size is tested after each add, so with the default limit
									// the loop stops at 10001 errors. 0900 is appended, and the
									// jump skips the missing-footer check.
									if (errorsList.size() > _maxErrorsWholeTurnback) {
										//超過錯誤筆數上限, 停止檢查
										errorsList.add(DDAFErrorCodeList.getInstance().getError("0900"));
										throw new InterruptedException();
									}
								}
							}
						}
					}
				}
			}
			// Reached only when the loop ends normally; a file without any EOF line gets 4005.
			if (!hasFooter) {
				//沒有尾錄
				errorsList.add(DDAFErrorCodeList.getInstance().getError("4005"));
			}
		} catch (InterruptedException stop) {
			//ignore
		} catch (IOException e) {
			_loggerStatic.logError("\u6aa2\u6838\u5168\u6a94\u9000\u56de\u932f\u8aa4;\u6a94\u6848[" + file.getAbsolutePath() + "]\u5b58\u53d6\u932f\u8aa4", e);
			// A read failure adds 4005 only when nothing else was collected, so earlier line
			// errors are not buried under it.
			if (errorsList.isEmpty()) {
				errorsList.add(DDAFErrorCodeList.getInstance().getError("4005"));
			}
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e2) {
					//ignore
				}
			}
			// Returning from finally makes the collected list the result. Once it holds anything,
			// that return also discards any unchecked exception thrown in the try block.
			if (errorsList.size() > 0) {
				return (ParseErrorCode[]) errorsList.toArray(new ParseErrorCode[errorsList.size()]);
			}
		}
		return new ParseErrorCode[0];
	}

	/**
	 * Runs the content checks on each detail row and writes one record per row to the intermediate
	 * file. Header and footer are not validated here. txDate is attached to each row before
	 * checking. Exceptions from the row checks or from I/O propagate to the caller, after the
	 * streams are closed.
	 */
	public void parseToIntermediateFile(File sourceFile, ACHP04ParsingIntermediateFile intermediateFile,
			ProcessingCounter counter, String txDate) throws Exception
	{
		boolean isXNG = _config.getImportSourceType() == IFileImportConfig.ImportSourceType.XNG_PRSN;
		
		// 依總筆數決定 Set 初始大小
		int initialMapSize = 1;
		// Both sets are sized from the counter's expected total, with a minimum of 1, so a zero or
		// missing total still gives a valid capacity.
		if (counter != null) {
			initialMapSize = counter.totalCount;
			if (initialMapSize <= 0) {
				initialMapSize = 1;
			}
		}
		
		// Keys of rows already seen in this file. A repeated key is marked without being checked,
		// and the set is also handed to the N check as its dupEntryKeys.
		Set<String> recordKeySet = new HashSet<String>(initialMapSize); //已處理之明細列 key
		Set<String> recordHashSet = new HashSet<String>(initialMapSize); //重複資料檢查用

		final char splitMark = '|';
        BufferedReader inputReader = null;
		BufferedWriter intermediateFileBufferedWriter = null;
		try {
			inputReader = new BufferedReader(new FileReader(sourceFile));
			intermediateFileBufferedWriter = new BufferedWriter(new FileWriter(intermediateFile));
			String line = null;
			int row = 0;
		    ParseErrorCode[] errors = null;
			if (counter != null) counter.count = 0;

			// Unlike checkWholeTurnback, this loop runs until readLine returns null, or until the
			// footer.
			while ((line = inputReader.readLine()) != null) {
				row++;
				// The header line is skipped; it is expected to have been validated separately.
				if (row == 1) {//首錄

				} else { //其他 (明細列、尾錄)
					// The first line starting with EOF ends processing, so anything after it is
					// neither counted nor written.
					if ((line.length() >= 3) && (line.substring(0, 3).equals("EOF"))) break; //尾錄 (break結束離開readLine()迴圈)
					
					// Counted before the duplicate-key test, so repeated rows are included in
					// counter.count.
					if (counter != null) counter.count++;
					// The physical line number is zero-padded to 8 digits, so row 3 is written as
					// "00000003".
					String rowStr = StringTK.leftPad(Integer.toString(row), 8, "0");
					ACHP04RecordEx record = new ACHP04RecordEx(line);
					record.setTxDate(txDate);
					
					//檢查錯誤碼
					boolean isErrorExist = false;
					String key = record.getKey();
					// A repeated key is written as row|*|line with no error field, and the content
					// checks are skipped for it.
					if (recordKeySet.contains(key)) {
						isErrorExist = true;

						intermediateFileBufferedWriter.write(rowStr);
						intermediateFileBufferedWriter.write(splitMark);
						intermediateFileBufferedWriter.write("*");
						intermediateFileBufferedWriter.write(splitMark);
						intermediateFileBufferedWriter.write(line);
						intermediateFileBufferedWriter.write("\r\n");
						continue;
					}

					// The key is added before the N check runs, so dupEntryKeys already contains
					// the current row's key during the duplicate rule.
					recordKeySet.add(key);
					if ("N".equals(record.getCP_TYPE())) {
						errors = parseACHP04RowDataN(record, recordHashSet, recordKeySet);
					} else if("R".equals(record.getCP_TYPE())) {
						errors = parseACHP04RowDataR(record);
					} else {
						// Rows of any other type get 0998 without further checks, matching the
						// whole-file structural pass.
						errors = new ParseErrorCode[] { _errorProxy.getErrorCodeOnly("0998") };
					}

					isErrorExist = errors.length > 0;
					// Status "5" marks a row with errors and "0" a clean one. The codes are joined
					// by ErrorCodeList.concatErrors and written as the fourth field.
					String errCodeStr = ErrorCodeList.concatErrors(errors);
					
					intermediateFileBufferedWriter.write(rowStr);
					intermediateFileBufferedWriter.write(splitMark);
					intermediateFileBufferedWriter.write(isErrorExist ? "5" : "0");
					intermediateFileBufferedWriter.write(splitMark);
					intermediateFileBufferedWriter.write(line);
					intermediateFileBufferedWriter.write(splitMark);
					intermediateFileBufferedWriter.write(errCodeStr);
					intermediateFileBufferedWriter.write("\r\n");
				}
			}

		} catch (Exception e) {
			//NOTE: 交由caller處理
			throw e;
		} finally {
			// Streams are closed and both sets cleared whether or not an exception is propagating,
			// so the file is flushed and the memory released on every path.
			FileIoTK.closeReader(inputReader);
			FileIoTK.closeWriter(intermediateFileBufferedWriter);
			if (recordKeySet != null) {
				recordKeySet.clear();
				recordKeySet = null;
			}
			if (recordHashSet != null) {
				recordHashSet.clear();
				recordHashSet = null;
			}
		}
	}

	/**
	 * 釋放Finder使用的Connection
	 */
	public void releaseFinders() {
		// Each finder is null-checked, so this can run after only one of the init methods, or
		// after an init that failed partway. Connection-based finders use releaseConnection; the
		// rest use release.
		if (relateTxDataNFinder != null) relateTxDataNFinder.releaseConnection();
		if (originatorSDFinder != null) { 
			originatorSDFinder.releaseConnection(); 
			originatorSDFinder = null; 
		}
		if (originatorAttrFinder != null) { 
			originatorAttrFinder.releaseConnection(); 
			originatorAttrFinder = null; 
		}
		
		if (extRule001Finder != null) extRule001Finder.releaseConnection(); //DDA告警規則

		if (memberBgBkFinder != null) { memberBgBkFinder.release(); memberBgBkFinder = null; }
		if (brAttrFinder != null) { brAttrFinder.release(); brAttrFinder = null; }
		if (txIDFinder != null) { txIDFinder.release(); txIDFinder = null; }
		if (curTypeFinder != null) { curTypeFinder.release(); curTypeFinder = null; }
		if (adMarkFinder != null) { adMarkFinder.release(); adMarkFinder = null; }
		if (replycodeFinder != null) { replycodeFinder.release(); replycodeFinder = null; }
		if (cachedBrAttrFinder != null) { cachedBrAttrFinder.release(); cachedBrAttrFinder = null; }
		if (limitCurFinder != null) { limitCurFinder.release(); limitCurFinder = null; }
		if (cpNatFinder != null) { cpNatFinder.release(); cpNatFinder = null; }
		if (bicCodeFinder != null) { bicCodeFinder.release(); bicCodeFinder = null; }
		if (bgbkCurrFinder != null) { bgbkCurrFinder.release(); bgbkCurrFinder = null; }
		if (originatorAllowInfoFinder != null) { originatorAllowInfoFinder.releaseConnection(); originatorAllowInfoFinder = null; }
	}

	public ErrorCodeList getErrorCodeList() {
		return _errorCodeList;
	}

	/**
	 * Compares the character count with the byte count in the platform default charset. "AB" gives
	 * 2 and 2, so false; text whose characters encode to more than one byte gives true. Null is
	 * treated as having none.
	 */
	public static boolean hasMultipleByteChar(String str) {
		if (str == null) return false; 
		return str.length() != str.getBytes().length;
	}

	/**
	 * 設定整檔退回時的錯誤碼回傳最大數量. 如果設定有失敗, 仍使用預設值 10000.
	 * @param newMax int. 預設為 10000
	 */
	public void setMaxErrorsWholeTurnback(int newMax) {
		// Zero and negative values are ignored, so the previous limit stays in force.
		if (newMax > 0) {
			_maxErrorsWholeTurnback = newMax;
		}
	}
    
}
