/*
 * Validates ACHP02 transfer files line by line: a 120-byte header starting BOF, detail records
 * typed N or R, and a trailer starting EOF whose count must match the detail lines. Callers build
 * the parser from an import config and call initFindersForHeader and initFindersForRecord to load
 * the lookup finders the checks rely on. They then run either checkWholeTurnback, a quick
 * whole-file format pass, or parseToIntermediateFile, which checks each detail line and writes its
 * line number, status, raw row and error codes to an intermediate file. Per-record checks collect
 * codes in a fixed array capped by MAX_ERRORS, the whole-file pass stops at a configurable limit,
 * and releaseFinders closes the finders afterwards.
 */
package com.ibm.achr.iofile.dda.parsing;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.dda.achp02.ACHP02Footer;
import com.ibm.achr.iofile.dda.achp02.ACHP02FormatChecker;
import com.ibm.achr.iofile.dda.achp02.ACHP02Header;
import com.ibm.achr.iofile.dda.achp02.ACHP02Record;
import com.ibm.achr.iofile.dda.achp02.ACHP02RecordEx;
import com.ibm.achr.iofile.dda.errorcode.DDAErrorCodeList;
import com.ibm.achr.iofile.dda.finder.AdMarkFinder;
import com.ibm.achr.iofile.dda.finder.BranchAttrFinder;
import com.ibm.achr.iofile.dda.finder.BranchBankAttr;
import com.ibm.achr.iofile.dda.finder.CachedBranchAttrFinder;
import com.ibm.achr.iofile.dda.finder.ExtRule001DupDataFinder;
import com.ibm.achr.iofile.dda.finder.MemberBankGroupFinder;
import com.ibm.achr.iofile.dda.finder.OriginatorSDAttrKey;
import com.ibm.achr.iofile.dda.finder.OriginatorSDFastFinder;
import com.ibm.achr.iofile.dda.finder.RelateTxDataNFinder;
import com.ibm.achr.iofile.dda.finder.ReplyCodeFinder;
import com.ibm.achr.iofile.dda.finder.TxDataNAttr;
import com.ibm.achr.iofile.dda.finder.TxIDFinder;
import com.ibm.achr.iofile.dda.importer.DDABaseImportConfig;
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
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * The finder fields stay null until initFindersForHeader and initFindersForRecord assign them, so
 * the parse methods that dereference them depend on those calls having run first.
 */
public class ACHP02Parser {
	/**
	 * Capacity of the per-record error array in parseACHP02RowDataN and parseACHP02RowDataR;
	 * storing an eleventh code overflows the array and ends that record's remaining checks.
	 */
	public static final int MAX_ERRORS = 10 ;
	/**
	 * Default cap on accumulated errors in checkWholeTurnback; setMaxErrorsWholeTurnback can
	 * replace it with any positive value.
	 */
	public static final int MAX_ERRORS_WHOLE_TURNBACK = 10000 ;
	private int _maxErrorsWholeTurnback = MAX_ERRORS_WHOLE_TURNBACK;
	
	private Logger  _logger = LoggerFactory.getLogger(ACHP02Parser.class);
	/**
	 * Used by the static getHeader, which cannot reach the instance logger, and also by
	 * checkWholeTurnback.
	 */
	private static Logger  _loggerStatic = LoggerFactory.getLogger(ACHP02Parser.class);
	private String  _opBkID = null;
	private SubAPBase _subAP = null;
	private ErrorCodeListProxy _errorProxy = null ;
	private ErrorCodeList _errorCodeList = null ;
	private MemberBankGroupFinder memberBgBkFinder = null;
	private BranchAttrFinder brAttrFinder = null;
	private TxIDFinder txIDFinder = null;
	private AdMarkFinder adMarkFinder = null;
	private ReplyCodeFinder replycodeFinder = null;
	private OriginatorSDFastFinder originatorSDFinder = null;
	private CachedBranchAttrFinder cachedBrAttrFinder = null;
	private RelateTxDataNFinder relateTxDataNFinder = null;
	private ExtRule001DupDataFinder extRule001Finder = null;
	private DDABaseImportConfig _config = null ;
	/**
	 * Compared as a string against CP_DATE in the N-record checks: a transfer date that sorts at
	 * or before this value yields 0013.
	 */
	public static final String ACH_ISSUE_DATE_CYYYYMMDD = "00910607";
	
	/**
	 * Reads the operating bank ID and sub-application from the config once; the traditional flag
	 * is passed unchanged to ErrorCodeListProxy, through which every error code in this class is
	 * produced.
	 */
	public ACHP02Parser(DDABaseImportConfig config, boolean traditional) {
		_config = config ;
		_opBkID = _config.getOpBkID();
		_subAP = _config.getSubAP();
		_errorCodeList = DDAErrorCodeList.getInstance();
		_errorProxy = new ErrorCodeListProxy(_errorCodeList, traditional);
	}

	/**
	 * Must run before parseACHP02Header and before either record check, because parseHeaderData
	 * uses memberBgBkFinder and both record checks look up banks in brAttrFinder.
	 */
	public void initFindersForHeader() throws Exception {
		brAttrFinder = new BranchAttrFinder(_subAP, _opBkID);
		memberBgBkFinder = new MemberBankGroupFinder(_subAP, _opBkID);
	}

	/**
	 * Creates the finders that the N and R record checks use; OriginatorSDFastFinder,
	 * RelateTxDataNFinder and ExtRule001DupDataFinder also open connections here, which
	 * releaseFinders later closes.
	 */
	public void initFindersForRecord() throws Exception {
		adMarkFinder = new AdMarkFinder(_subAP);
		replycodeFinder = new ReplyCodeFinder(_subAP);
		txIDFinder = new TxIDFinder(_subAP, TxIDFinder.Type.SD_ONLY);
		originatorSDFinder = new OriginatorSDFastFinder(_subAP, 100);
		originatorSDFinder.initConnection();
		cachedBrAttrFinder = new CachedBranchAttrFinder(_subAP, 100);
		relateTxDataNFinder = new RelateTxDataNFinder(_subAP);
		relateTxDataNFinder.initConnection();
		extRule001Finder = new ExtRule001DupDataFinder(_subAP, _opBkID);
		extRule001Finder.initConnection();
	}
	
	/** 檔頭格式驗證。
	 * @param rowdata
	 * @return
	 */
	public ParseErrorCode[] parseHeaderFormat(String rowdata) {
		// The header checks do not stop at the first failure, so several codes can come back
		// together, including field checks on a row whose length already failed.
		List<ParseErrorCode> returnErrors = new ArrayList<ParseErrorCode>();
		
		// 3001: 檔案檢查錯誤,檔頭格式錯誤
		if (!(rowdata.getBytes().length == 120)) {
			returnErrors.add(_errorProxy.getError("3001"));
		}
		ACHP02Header header = new ACHP02Header(rowdata);
		// 3002: 檔案檢查錯誤,檔頭代號錯誤
		if (!"BOF".equals(header.getCP_BOF())) {
			returnErrors.add(_errorProxy.getError("3002"));
		}
		// 3003: 檔案檢查錯誤,檔頭分類類別錯誤
		if (!"ACHP02".equals(header.getCP_CDATA())) {
			returnErrors.add(_errorProxy.getError("3003"));
		}
		
		// getRocToday supplies today's date; below, the header's ROC date is converted to western
		// form before the two are compared.
		String today = DateConverter.getRocToday() ;
		String tdate = header.getCP_TDATE();
		// 3004: 檔案檢查錯誤,檔頭日期錯誤
		if ( !DateConverter.isTwDateLegal(tdate) ) {
			ParseErrorCode code = _errorProxy.getError("3004");
			code.setNote("(ACHP02)"+header.getCP_TDATE()) ;
			returnErrors.add(code);
		}
		// 3005: 檔頭日期與今日比對不符
		if ( DateConverter.compareDateTimeString("yyyyMMdd", DateConverter.twToWestDate( tdate ), today ) ) {
			returnErrors.add(_errorProxy.getError("3005"));
		}
		
		ParseErrorCode[] errorCodes = new ParseErrorCode[returnErrors.size()];
		errorCodes = returnErrors.toArray(errorCodes);
		return errorCodes;
	}
	
	/** 檔頭內容驗證。
	 * @param p02Header
	 * @param brAttrFinder
	 * @return
	 */
	public ParseErrorCode[] parseHeaderData(ACHP02Header p02Header, BranchAttrFinder brAttrFinder) {
		List<ParseErrorCode> returnErrors = new ArrayList<ParseErrorCode>();
		
		// The sender counts as known when it is the operating bank itself, a member of its bank
		// group, or a key in the brAttrFinder passed in, which is the parameter and not the field
		// of the same name.
		String sorg = p02Header.getCP_SORG() ;
		boolean isSORGExist = false;
		
		if (_opBkID.equals(sorg)) {
			isSORGExist = true;
		} else {
			if(memberBgBkFinder.contains(sorg)) {
				isSORGExist = true;
			} else {
			if(brAttrFinder.containsKey(sorg)) {
				isSORGExist = true;
				} 
			}
		}
		// Outside XNG_PRSN imports the sender 0000011 is always rejected, overriding whatever the
		// lookups above found.
		if(_config.getImportSourceType() != IFileImportConfig.ImportSourceType.XNG_PRSN) {
			if ("0000011".equals(sorg)) {
				isSORGExist = false;
			}
		}
		
		// 3006: 檔案檢查錯誤,發送者不存在
		if (!isSORGExist) {
			returnErrors.add(_errorProxy.getError("3006"));
		}
		// 日期格式錯誤時不在這裡檢查
		String year = "0500";
		if (DateConverter.isTwDateLegal(p02Header.getCP_TDATE())
				&& year.compareTo(p02Header.getCP_TDATE().substring(0, 4)) <= 0) {
			try {
				if ((Integer.parseInt(p02Header.getCP_TDATE().substring(0, 4)) - 1911) == Integer.parseInt(DateConverter.getRocToday().substring(0, 4))) {
					returnErrors.add(_errorProxy.getError("3008"));
				} else {
					returnErrors.add(_errorProxy.getError("3007"));
				}
			} catch (Exception e) {
				returnErrors.add(_errorProxy.getError("3007"));
			}
		}
		
		ParseErrorCode[] errorCodes = new ParseErrorCode[returnErrors.size()];
		errorCodes = returnErrors.toArray(errorCodes);
		return errorCodes;
	}
	
	/** 檔尾格式驗證。
	 * @param rowdata
	 * @return
	 */
	public ParseErrorCode[] parseFooterFormat(String rowdata) {
		// Each check throws InterruptedException as a local jump out of the try, so at most one
		// code is returned and later checks only see rows that passed earlier ones; EOF, for
		// instance, is only read from a 120-byte row.
		List<ParseErrorCode> returnErrors = new ArrayList<ParseErrorCode>();
		
		try {
			// 4001: 檔案檢查錯誤,檔尾格式錯誤
			if (!(rowdata.getBytes().length == 120)) {
				returnErrors.add(_errorProxy.getError("4001"));
				throw new InterruptedException();			
			}
			
			ACHP02Footer p02Footer = new ACHP02Footer(rowdata);
			// 4002: 檔案檢查錯誤,檔尾代號錯誤
			if (!"EOF".equals(p02Footer.getCP_EOF())) {
				returnErrors.add(_errorProxy.getError("4002"));
				throw new InterruptedException();
			}
			
			// Only that the count parses as a long is tested here; whether it matches the number
			// of records is left to parseFooterData.
			String tcount = p02Footer.getCP_TCOUNT() ;
			try {
				Long.parseLong(tcount) ;
			} catch (Exception e) {
				// 4003: 檔案檢查錯誤,檔尾總筆數非數字
				returnErrors.add(_errorProxy.getError("4003"));
				throw new InterruptedException();
			}
		} catch (InterruptedException e) {
			// 發現錯誤即停止檢查
		}
		
		ParseErrorCode[] errorCodes = new ParseErrorCode[returnErrors.size()];
		errorCodes = returnErrors.toArray(errorCodes);
		return errorCodes;
	}
	
	/** 檔尾內容驗證。
	 * @param p02Footer
	 * @param recordTotalCount
	 * @return
	 */
	public ParseErrorCode[] parseFooterData(ACHP02Footer p02Footer, int recordTotalCount) {
		List<ParseErrorCode> returnErrors = new ArrayList<ParseErrorCode>();
		
		try {
			// The record count is left-padded with zeros to eight characters and compared as text
			// with CP_TCOUNT, so 3 records must appear as 00000003; the same count written with a
			// different width fails with 4004.
			String count = StringTK.leftPad(Integer.toString(recordTotalCount),8,"0") ;
			// 4004: 檔案檢查錯誤,檔尾總筆數不等於明細資料筆數
			if (!(p02Footer.getCP_TCOUNT().equals(count))) {
				returnErrors.add(_errorProxy.getError("4004"));
				throw new InterruptedException();
			}
		} catch (InterruptedException e) {
			// 發現錯誤即停止檢查
		}
		
		
		ParseErrorCode[] errorCodes = new ParseErrorCode[returnErrors.size()];
		errorCodes = returnErrors.toArray(errorCodes);
		return errorCodes;
	}
	
	
	/** 驗證ACHP02檔頭
	 * 主要由格式與內容驗證組成。
	 * @param rowdata
	 * @return
	 */
	public ParseErrorCode[] parseACHP02Header(String rowdata) {

		// Content checks run only when the format checks find nothing, so a malformed header
		// reports format codes alone; parseHeaderData needs initFindersForHeader to have run.
		ParseErrorCode[] errorCodes = null ;
		// 檔頭格式驗證
		errorCodes = parseHeaderFormat(rowdata) ;
		if (errorCodes.length > 0) {
			return errorCodes ;
		}
		// 檔頭內容驗證
		ACHP02Header p02Header = new ACHP02Header(rowdata);
		errorCodes = parseHeaderData(p02Header, brAttrFinder) ;
		if (errorCodes.length > 0) {
			return errorCodes ;
		}
		return new ParseErrorCode[0] ;
	}

	/** 驗證ACHP02檔尾
	 * 主要由格式與內容驗證組成。
	 * @param rowdata
	 * @param totalrecord
	 * @return
	 */
	public ParseErrorCode[] parseACHP02Footer(String rowdata, int totalrecord) {

		// Mirrors parseACHP02Header: the text comparison of the count runs only after the format
		// check has confirmed the count is numeric.
		ParseErrorCode[] errorCodes = null ;
		// 檔尾格式驗證
		errorCodes = parseFooterFormat(rowdata) ;
		if (errorCodes.length > 0) {
			return errorCodes ;
		}
		// 檔尾內容驗證
		ACHP02Footer p02Footer = new ACHP02Footer(rowdata);
		errorCodes = parseFooterData(p02Footer, totalrecord) ;
		if (errorCodes.length > 0) {
			return errorCodes ;
		}
		return new ParseErrorCode[0] ;
	}
	
	/**
	 * 對 ACHP02 record 進行基本格式驗證 (除 BOF, EOF 外)。(全退使用的Parser)
	 * 檢查長度、資料辨識碼 N/R, 以及序號、交易識別碼、日期、發動行欄位內容。
	 * 
	 * @param rowdata
	 * @return
	 */
	public ParseErrorCode[] parseRecord_WholeTurnback(String rowdata) {
		// A row that is not 120 bytes gets only 0999 and no field is read. Otherwise the type and
		// four fields are checked independently, so up to five codes can be returned. Codes come
		// from getErrorCodeOnly, unlike the header and footer checks.
		List<ParseErrorCode> returnErrors = new ArrayList<ParseErrorCode>();

		// 0999: 檔案長度不是120
		if (rowdata.getBytes().length != 120) {
			returnErrors.add(_errorProxy.getErrorCodeOnly("0999"));
		} else {
			ACHP02Record p02Record = new ACHP02Record(rowdata);
			
			String type = p02Record.getCP_TYPE();
			// 0998: 資料辨識碼不為N或R
			if (!"N".equals(type) && !"R".equals(type)) {
				returnErrors.add(_errorProxy.getErrorCodeOnly("0998"));
			}
			
			// Text that is not printable ASCII and text that fails isValidData give the same code;
			// the printable test comes first, so isValidData only sees printable text.
			if(!StringUtils.isAsciiPrintable( p02Record.getCP_SEQ() ) ) {
				returnErrors.add(_errorProxy.getErrorCodeOnly("0997")); 
			} else if(false == ACHP02FormatChecker.isValidData( p02Record.getCP_SEQ() ) ) {
				returnErrors.add(_errorProxy.getErrorCodeOnly("0997")); 
			}
			
			if(!StringUtils.isAsciiPrintable( p02Record.getCP_CID() ) ) {
				returnErrors.add(_errorProxy.getErrorCodeOnly("0996")); 
			} else if(false == ACHP02FormatChecker.isValidData( p02Record.getCP_CID() ) ) {
				returnErrors.add(_errorProxy.getErrorCodeOnly("0996")); 
			}
			
			if(!StringUtils.isAsciiPrintable( p02Record.getCP_DATE() ) ) {
				returnErrors.add(_errorProxy.getErrorCodeOnly("0995")); 
			} else if(false == ACHP02FormatChecker.isValidData( p02Record.getCP_DATE() ) ) {
				returnErrors.add(_errorProxy.getErrorCodeOnly("0995")); 
			}
			
			if(!StringUtils.isAsciiPrintable( p02Record.getCP_PBANK() ) ) {
				returnErrors.add(_errorProxy.getErrorCodeOnly("0994")); 
			} else if(false == ACHP02FormatChecker.isValidData( p02Record.getCP_PBANK() ) ) {
				returnErrors.add(_errorProxy.getErrorCodeOnly("0994")); 
			}
		}
		
		ParseErrorCode[] errorCodes = new ParseErrorCode[returnErrors.size()];
		errorCodes = returnErrors.toArray(errorCodes);
		return errorCodes;
	}
	
	/** 驗證ACHP02檔尾(內容驗證)
	 * @param p02Footer
	 * @param detailRecordCount
	 * @return
	 */
	public ParseErrorCode[] parseACHP02FooterData(ACHP02Footer p02Footer, long detailRecordCount) {
		// Unlike parseFooterData, the count is parsed as a number, so padding does not matter:
		// 00000003 and 3 both equal 3. A non-numeric count yields 4003 instead of 4004.
		List<ParseErrorCode> returnErrors = new ArrayList<ParseErrorCode>();
		
		String count = p02Footer.getCP_TCOUNT();
		try {
			// 4004: 檔案檢查錯誤,檔尾總筆數不等於明細資料筆數
			if (!( Long.parseLong(count) == detailRecordCount)) {
				returnErrors.add(_errorProxy.getError("4004"));
			}
		} catch (Exception e) {
			// 4003: 檔案檢查錯誤,檔尾總筆數非數字
			returnErrors.add(_errorProxy.getError("4003"));
		}
		
		ParseErrorCode[] errorCodes = new ParseErrorCode[returnErrors.size()];
		errorCodes = returnErrors.toArray(errorCodes);
		return errorCodes;
	}
	
	/** 
	 * 驗證ACHP02 明細資料 (N)
	 * @param p02RecordEx
	 * @param duplicatedKeys 已檢核資料之 hash 值
	 * @param keys 檔案中已出現的資料 key
	 */
	public ParseErrorCode[] parseACHP02RowDataN(ACHP02RecordEx p02RecordEx, Set<String> duplicatedKeys, Set<String> keys) throws IOException, Exception {
		// errorCount is the index of the last stored code and starts at -1 for none; each failure
		// increments it and then stores. The eleventh store indexes past the ten slots, the catch
		// at the end undoes that increment, and every remaining check for this record is skipped.
		ParseErrorCode[] errorCodes = new ParseErrorCode[MAX_ERRORS] ;
		int errorCount = -1;
		// 欄位有誤時, 下面相關的檢驗可以省略
		boolean tixBad = false ;
		boolean rbankBad = false ;
		boolean pbankBad = false ;
		boolean admarkBad = false ;
		boolean cidBad = false ;
		boolean cntypeBad = false ;
		
		try {
			// 註: 錯誤超過 MAX_ERRORS 筆時, 寫入 errorCodes 會丟 java.lang.ArrayIndexOutOfBoundsException
			// 並在外面的 catch ArrayIndexOutOfBoundsException {} 處理
			// 0001: 序號長度不為六或非數字
			if ((p02RecordEx.getCP_SEQ().trim().length() != 6) || !StringUtils.isNumeric(p02RecordEx.getCP_SEQ())) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0001") ;
			}
			
			// 0028: 交易識別碼不得空白
			// 0029: 交易識別碼必須為半形英數字元
			// 0002: 交易識別碼錯誤
			if (StringUtils.isBlank(p02RecordEx.getCP_TIX())) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0028") ;
				tixBad = true ;
			} else {
				if (!StringUtils.isAlphanumeric(p02RecordEx.getCP_TIX())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0029") ;
					tixBad = true ;
				}else if (hasMultipleByteChar(p02RecordEx.getCP_TIX())) { 
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0029");
					tixBad = true ;
				} else if (!ACHP02FormatChecker.isValidData(p02RecordEx.getCP_TIX())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0029");
					tixBad = true ;
				} else if (!txIDFinder.contains(p02RecordEx.getCP_TIX())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0002") ;
					tixBad = true ;
				}
			}
			
			// 0030: 接收行不為七碼或其值非為數字
			if ((p02RecordEx.getCP_RBANK().trim().length() != 7) || !StringUtils.isNumeric(p02RecordEx.getCP_RBANK())) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0030") ;
				rbankBad = true ;
			}
			
			// 0003: 拍發單位自訂交易識別碼不得為空白
			// 0004: 拍發單位自訂交易識別碼必須為半型英數字元
			if (StringUtils.isBlank(p02RecordEx.getCP_CID())) {// 全部是空白
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0003") ;
				cidBad = true ;
			} else {// 去除右邊的空白再檢查
				if (!StringUtils.isAlphanumeric(StringUtils.stripEnd(p02RecordEx.getCP_CID(), null))) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0004") ;
					cidBad = true ;
				} else if (hasMultipleByteChar(p02RecordEx.getCP_CID())) { 
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0004");
					cidBad = true ;
				} else if (p02RecordEx.getCP_CID().startsWith(" ")) { 
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0004");
					cidBad = true ;
				} else if (!ACHP02FormatChecker.isValidData(p02RecordEx.getCP_CID())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0004");
					cidBad = true ;
				}
			}
			
			// 0048: 拍發單位自訂支付識別碼不得為空白
			// 0006: 拍發單位自訂支付識別碼必須為半型英數字元或空白
			if (StringUtils.isBlank(p02RecordEx.getCP_RCLNO())) { // 全為空白
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0048") ;
			} else {
				if (!StringUtils.isAlphanumericSpace(p02RecordEx.getCP_RCLNO())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0006") ;
				} else if (hasMultipleByteChar(p02RecordEx.getCP_RCLNO())) { 
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0006");
				} else if (!ACHP02FormatChecker.isValidData(p02RecordEx.getCP_RCLNO())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0006");
				}
			}
			
			// 0007: 續接收單位不得為空白
			// 0008: 續接收單位欄值必須為半型英數字元
			// 0050: 續接收單位代號字首為英文字母時必須為大寫 A-Z
			if (StringUtils.isBlank( p02RecordEx.getCP_RID() ) ) { // 全為空白
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0007") ;
			} else {
				if (p02RecordEx.getCP_RID().startsWith(" ")) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0008");
				} else if (!StringUtils.isAlphanumeric(StringUtils.stripEnd( p02RecordEx.getCP_RID() , null))) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0008") ;
				} else if (hasMultipleByteChar(p02RecordEx.getCP_RID())) { 
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0008");
				} else if (!ACHP02FormatChecker.isValidData(p02RecordEx.getCP_RID())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0008");
				} else if (Character.isLetter(p02RecordEx.getCP_RID().charAt(0))) {
					char leadingChar = p02RecordEx.getCP_RID().charAt(0);
						if(leadingChar < 'A' || leadingChar > 'Z') {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0050") ;
					}
				}
			}
			
			// 0009: 續接收單位內之使用方號碼不得為空白
			// 0010: 續接收單位內之使用方號碼格式有誤
			if (StringUtils.isBlank( p02RecordEx.getCP_USERNO() )) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0009") ;
			} else {
				if (p02RecordEx.getCP_USERNO().startsWith(" ")) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0010");
				} else if (hasMultipleByteChar(p02RecordEx.getCP_USERNO())) { 
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0010");
				} else if (!ACHP02FormatChecker.isValidCpUserNo(p02RecordEx.getCP_USERNO())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0010");
				}
			}
			
			/**
			 * 0031: 轉帳種類代號不得為空白
			 * 0011: 轉帳種類代號有誤
			 */
			if (StringUtils.isBlank(p02RecordEx.getCP_ADMARK())) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0031");
				admarkBad = true ;
			} else if (false == adMarkFinder.contains(p02RecordEx.getCP_ADMARK())) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0011");
				admarkBad = true ;
			}

			/**
			 * 0012: 轉帳日期格式有誤
			 * 0049: 轉帳日期大於批次日期
			 * 0013: 轉帳日期不得早於或等於 ACH_ISSUE_DATE_CYYYYMMDD
			 */
			if (!DateConverter.isTwDateLegal(p02RecordEx.getCP_DATE())) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0012") ;
			} else {
				if (DateConverter.isTwDateLegal(p02RecordEx.getTxDate()) ) { // 可能沒傳入, 或是有錯
					if( p02RecordEx.getCP_DATE().compareTo(p02RecordEx.getTxDate()) > 0 ) {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0049") ; 
					} else if (p02RecordEx.getCP_DATE().compareTo(ACH_ISSUE_DATE_CYYYYMMDD) <= 0) { 
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0013") ;
					}
				}
			}

			/**
			 * 0032: 發動行不為七碼或其值非為數字  
			 */
			if ((p02RecordEx.getCP_PBANK().trim().length() != 7) || !StringUtils.isNumeric(p02RecordEx.getCP_PBANK())) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0032") ;
				pbankBad = true ;
			}
			
			/**
			 * 0023: 交易備註中存有全型字元
			 * 0033: 交易備註格式有誤
			 */
			if (StringUtils.isBlank(p02RecordEx.getCP_NOTE())) {
				if (!ACHP02FormatChecker.isValidData(p02RecordEx.getCP_NOTE())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0033");
				}
			} else {
				if (hasMultipleByteChar(p02RecordEx.getCP_NOTE())) { 
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0023");
				} else if (!ACHP02FormatChecker.isValidCpNote(p02RecordEx.getCP_NOTE())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0033");
				}
			}
			
			/**
			 * 0015: 退件原因必須為空白
			 */
			if (!(StringUtils.isBlank(p02RecordEx.getCP_RCODE()))) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0015");
			} else if (!ACHP02FormatChecker.isValidData(p02RecordEx.getCP_RCODE())) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0015");
			}
			
			/**
			 * 0054: 交易限額不得為非數字
			 * 0056: 轉帳種類代號為 H 或 E 時, 交易限額必須為零
			 */
			if (!StringUtils.isBlank(p02RecordEx.getCP_LIMIT_AMT())) {// 不為空白
				if (!StringUtils.isNumeric(p02RecordEx.getCP_LIMIT_AMT())) { // 不為數字
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0054");
				} else {
					if (!admarkBad) {
						// 轉帳種類代號有誤則不會檢查
						if (("H".equals(p02RecordEx.getCP_ADMARK()) || "E".equals(p02RecordEx.getCP_ADMARK())) &&
								!ACHP02FormatChecker.paddingCpLimitAmt("0",Character.valueOf('0')).equals(p02RecordEx.getCP_LIMIT_AMT())) {
							errorCount = errorCount + 1 ;
							errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0056");
						}
					}
				}
			} else { // 空白
				if (!ACHP02FormatChecker.isValidData(p02RecordEx.getCP_LIMIT_AMT())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0054");
				}
			}
			
			/**
			 * 0057: 沖銷類別有誤
			 */
			if (!StringUtils.isBlank(p02RecordEx.getCP_CNTYPE())) { // 不為空白
				if (false == " 1234".contains(p02RecordEx.getCP_CNTYPE())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0057");
					cntypeBad = true ;
				}
			} else {
				if (!ACHP02FormatChecker.isValidData(p02RecordEx.getCP_CNTYPE())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0057");
					cntypeBad = true ;
				}
			}
			

			/**
			 * 0059: 沖銷類別必須為空白
			 * 0060: 沖銷類別不得為空白
			 * 轉帳種類代號為 H 或 E 且交易識別碼為 582~585 時必須填沖銷類別, 其餘必須為空白
			 */
			if (!cntypeBad && !admarkBad && !tixBad) {
				if ( ("H".equals(p02RecordEx.getCP_ADMARK()) || "E".equals(p02RecordEx.getCP_ADMARK())) &&
					 ( "582".equals(p02RecordEx.getCP_TIX()) || "583".equals(p02RecordEx.getCP_TIX()) ||
					 "584".equals(p02RecordEx.getCP_TIX()) || "585".equals(p02RecordEx.getCP_TIX()) ) ) {
					if (StringTK.isBlank(p02RecordEx.getCP_CNTYPE())) {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0060");
					} else if("584".equals(p02RecordEx.getCP_TIX())) {// TXID 584, 沖銷類別必須為1234
						if (false == "1234".contains( p02RecordEx.getCP_CNTYPE() )) {
							errorCount = errorCount + 1 ;
							errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0057");
						}
					} else { // 沖銷類別必須為123 
						if (false == "123".contains( p02RecordEx.getCP_CNTYPE() )) {
							errorCount = errorCount + 1 ;
							errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0057");
						}
					}
				} else {
					if( false == StringUtils.isBlank(p02RecordEx.getCP_CNTYPE()) ) {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0059");
					}
				}
			}
			
			// The originator lookup needs both CID and TIX to be valid, and no match gives 0026.
			// When there are matches only the first decides whether the transfer type is allowed
			// (0027), and that test is skipped if the transfer type already failed.
			if (!tixBad && !cidBad) {
				// 0026: 拍發單位自訂交易識別碼錯誤
				OriginatorSDAttrKey key = new OriginatorSDAttrKey();
				key.lnchrID = p02RecordEx.getCP_CID();
				key.txID = p02RecordEx.getCP_TIX();

				OriginatorSDFastFinder.OriginatorSDAttr[] originatorSDs = originatorSDFinder.get(key);
				if (null == originatorSDs || originatorSDs.length == 0) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0026");
				} else {
					if (!admarkBad) {
						// 只檢查第一筆
						OriginatorSDFastFinder.OriginatorSDAttr originatorSD = originatorSDs[0];
						String lnchrBk = originatorSD.lnchrBk;
						if (!originatorSD.isAllow(p02RecordEx.getCP_ADMARK())) { // 0027: 轉帳種類代號不被允許
							errorCount = errorCount + 1 ;
							errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0027");
						}
					}
				}
			}
			
			/**
			 * 0005: 接收行在本系統無相關參數檔資料
			 * 0021: 接收行之總行屬性為 5
			 * 0045: 接收行不允許交易
			 */
			if (!rbankBad) {
				BranchBankAttr rBankBrAttr = cachedBrAttrFinder.get(p02RecordEx.getCP_RBANK());
				if (null == rBankBrAttr) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0005") ;
				} else {
					if ("5".equals(rBankBrAttr.bgbkAttr)) {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0021");
					}
					if ("Y".equals(rBankBrAttr.allowSDAchb) && "Y".equals(rBankBrAttr.allowNAchb)) {
						if ("0000011".equals(rBankBrAttr.bgbkID)) {
							errorCount = errorCount + 1 ;
							errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0045");
						}
					} else {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0045");
					}
				}
			}
			
			/**
			 * 0020: 發動行在本系統無相關參數檔資料
			 * 0022: 發動行之總行屬性為 5
			 * 0044: 發動行不允許交易
			 */
			if (!pbankBad) {
				String brID = p02RecordEx.getCP_PBANK(); 
				if (!brAttrFinder.containsKey(brID)) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0020");
				} else {
					BranchBankAttr pBankBrAttr = brAttrFinder.get(brID);
					if ("5".equals(pBankBrAttr.bgbkAttr)) {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0022");
					}
					if ("Y".equals(pBankBrAttr.allowSDAchb) && "Y".equals(pBankBrAttr.allowNAchb)) {
						if ("0000011".equals(pBankBrAttr.bgbkID)) {
							errorCount = errorCount + 1 ;
							errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0044");
						}
					} else {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0044");
					}
				}
			}
			
			/**
			 * 0052: 使用方號碼檢核錯誤
			 * 轉帳種類代號為 H 或 E 時, TXID 583 檢核水費資料, TXID 584 檢核電費資料
			 */
			if (("H".equals(p02RecordEx.getCP_ADMARK()) || "E".equals(p02RecordEx.getCP_ADMARK())) &&
				("583".equals(p02RecordEx.getCP_TIX()) || "584".equals(p02RecordEx.getCP_TIX()))) {
				String userNo = StringUtils.stripEnd(p02RecordEx.getCP_USERNO(), null);
				if ("583".equals(p02RecordEx.getCP_TIX())) {
					if (false == getUserNoRuleChecker().chkTaiWaterData(userNo)) {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0052");
					}
				} else if ("584".equals(p02RecordEx.getCP_TIX())) {
					if (false == getUserNoRuleChecker().chkTaiPowerData(userNo)) {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0052");
					}
				} 
			}
			
			/** 
			 * 0053：資料重複<br>
			 * 檢查重複
			 */ 
		    if(errorCount == -1) {// 前面沒有錯
				// 依其自定的 hash 規則判斷是否可能為重複資料
				String hash = extRule001Finder.toKeyHash(p02RecordEx);
				if (hash == null) {
					_logger.logWarn("無法判定該筆資料之 Hash 值");
				} else if(duplicatedKeys.contains(hash)) {
					// hash 值已出現過，認定為重複資料
					errorCount = errorCount + 1;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0053") ;
		        } else if (extRule001Finder.isDataExist(p02RecordEx)) {
					// 既有資料中的任一筆若在本檔中出現過, 則不視為重複
					boolean notReallyDup = true ;
					for (ExtRule001DupDataFinder.DupEntry entry : extRule001Finder.getDuplicateEntrys()) {
						if (keys.contains(extRule001Finder.getDupEntryKey(entry))) {
							notReallyDup = false ;
							break ;
						}
					}
					if (notReallyDup) {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0053");
					} else {
						duplicatedKeys.add(hash);
	            	}
		        } else {
		        	duplicatedKeys.add(hash); // 記住此筆資料的 hash 值
		        }
			}
			
		} catch ( ArrayIndexOutOfBoundsException aioobe ) { // 錯誤超過 MAX_ERRORS 筆, 最後一次的計數無效
			errorCount = errorCount - 1 ;
		} catch (Exception e) {
			_logger.logError("Exception", e);
			throw e ;
		}
		
		// 去除 errorCodes 尾部沒有用到的空格
		ParseErrorCode[] newErrorCodes = new ParseErrorCode[errorCount + 1] ;
		System.arraycopy(errorCodes, 0, newErrorCodes, 0, newErrorCodes.length); 
		
		return newErrorCodes ;
	}
	
	private UserNoRuleChecker _userNoChecker = null;
	/**
	 * Created on first use and then reused by this parser; synchronized so that concurrent first
	 * calls build only one checker.
	 */
	private synchronized UserNoRuleChecker getUserNoRuleChecker() {
		if(null == _userNoChecker) {
			_userNoChecker = new UserNoRuleChecker();
		}
		return _userNoChecker;
	}
	
	/**
	 * 驗證ACHP02 明細資料 (R)
	 */
	public ParseErrorCode[] parseACHP02RowDataR(ACHP02RecordEx p02RecordEx) throws IOException {
		// Uses the same ten-slot array and overflow handling as the N check, but any other
		// exception is logged and rethrown wrapped in an IOException.
		ParseErrorCode[] errorCodes = new ParseErrorCode[MAX_ERRORS] ;
		int errorCount = -1;
		
		boolean pbankBad = false ;
		boolean rcodeBad = false ;
		boolean cntypeBad = false ;
		boolean admarkBad = false ;
		
		try {
			// 註: 錯誤超過 MAX_ERRORS 筆時, 寫入 errorCodes 會丟 java.lang.ArrayIndexOutOfBoundsException
			// 並在外面的 catch ArrayIndexOutOfBoundsException {} 處理
			/**
			 * 0001: 序號長度不為六或非數字
			 */
			if ((p02RecordEx.getCP_SEQ().trim().length() != 6) || !StringUtils.isNumeric(p02RecordEx.getCP_SEQ())) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0001") ;
			}
			
			/**
			 * 0003: 拍發單位自訂交易識別碼不得為空白
			 * 0004: 拍發單位自訂交易識別碼必須為半型英數字元
			 */
			if (StringUtils.isBlank(p02RecordEx.getCP_CID())) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0003") ;
			} else {
				if (!StringUtils.isAlphanumeric(StringUtils.stripEnd( p02RecordEx.getCP_CID(), null ))) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0004") ;
				} else if (hasMultipleByteChar(p02RecordEx.getCP_CID())) { 
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0004");
				} else if (!ACHP02FormatChecker.isValidData(p02RecordEx.getCP_CID())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0004");
				}
			}
			
			/**
			 * 0012: 轉帳日期格式有誤
			 * 0049: 轉帳日期大於批次日期
			 */
			if (!DateConverter.isTwDateLegal(p02RecordEx.getCP_DATE()) ) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0012") ;
			} else {// 日期格式正確
				if (DateConverter.isTwDateLegal(p02RecordEx.getTxDate()) ) { // 可能沒傳入, 或是有錯
					if( p02RecordEx.getCP_DATE().compareTo(p02RecordEx.getTxDate()) > 0 ) {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0049") ; 
					}
				}
			}
			
			/**
			 * 0032: 發動行不為七碼或其值非為數字  
			 */
			if ((p02RecordEx.getCP_PBANK().trim().length() != 7) || !StringUtils.isNumeric(p02RecordEx.getCP_PBANK())) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0032") ;
				pbankBad = true ;
			}
			
			/**
			 * 0035: 退件原因不得為空白
			 */
			if (StringUtils.isBlank(p02RecordEx.getCP_RCODE())) { 
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0035") ;
				rcodeBad = true ;
			}
			
			/**
			 * 0019: 接收行在本系統無相關參數檔資料
			 * 0046: 接收行不允許交易
			 */
			BranchBankAttr rbBrAttr = brAttrFinder.get(p02RecordEx.getCP_RBANK()) ;
			if (rbBrAttr == null) { // not exist
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0019");
			} else {
				if (!"Y".equals(rbBrAttr.allowSDAchb) || !"Y".equals(rbBrAttr.allowRAchb)) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0046") ;
				}
			}
			
			/** 
			 * 0014: 發動行在本系統無相關參數檔資料
			 * 0047: 發動行不允許交易
			 */
			if (!pbankBad) {
				BranchBankAttr pbBrAttr = cachedBrAttrFinder.get( p02RecordEx.getCP_PBANK());
				if (pbBrAttr == null) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0014");// not exist
				} else {
					if (!"Y".equals(pbBrAttr.allowSDAchb) || !"Y".equals(pbBrAttr.allowRAchb)) {
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0047") ;
					}
				}
			}
			
			/**
			 * 0016: 退件原因代號錯誤
			 * 0036: 退件原因代號不允許此轉帳種類
			 * 0051: 退件原因為 3 時, 交易識別碼不得為 581~599
			 */
			if (rcodeBad) {

			} else if (!replycodeFinder.containsKey(p02RecordEx.getCP_RCODE())) { 
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0016");
			} else { 
				if (!replycodeFinder.get(p02RecordEx.getCP_RCODE()).isAllow(p02RecordEx.getCP_ADMARK())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0036");
				}
				if ("3".equals(p02RecordEx.getCP_RCODE())) {
					String tix = p02RecordEx.getCP_TIX();
					if (tix.compareTo("581") >= 0 && tix.compareTo("599") <= 0) { 
						errorCount = errorCount + 1 ;
						errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0051");
					}
				}
			}
			
			/**
			 * 0057: 沖銷類別有誤
			 */
			if(false == " 1234".contains(p02RecordEx.getCP_CNTYPE())) {
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0057");
				cntypeBad = true ;
			}
			
			// The original N transaction is found by sequence, CID, date and originating bank, and
			// a missing one gives 0017. Each field below is compared with it independently, so one
			// record can collect several mismatch codes; RCLNO and limit amount are padded the
			// same way on both sides, RID ignores case, and the other fields must match exactly.
			TxDataNAttr txAttr = relateTxDataNFinder.findTxDataN(p02RecordEx.getCP_SEQ(), p02RecordEx.getCP_CID(), p02RecordEx.getCP_DATE(), p02RecordEx.getCP_PBANK());
			if (null == txAttr) {
				// 0017: 查無原交易資料
				errorCount = errorCount + 1 ;
				errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0017");
			} else {
				if (!p02RecordEx.getCP_TIX().equals(txAttr.getCP_TIX())) {
					// 0037: 交易識別碼與原交易不符
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0037");
				}
				if (!p02RecordEx.getCP_RBANK().equals(txAttr.getCP_RBANK())) {
					// 0038: 接收行與原交易不符
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0038");
				}
				if (!ACHP02FormatChecker.paddingCpRclNo(p02RecordEx.getCP_RCLNO()).equals(ACHP02FormatChecker.paddingCpRclNo(txAttr.getCP_RCLNO()))) {
					// 0039: 拍發單位自訂支付識別碼與原交易不符
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0039");
				}
				if (!p02RecordEx.getCP_RID().equalsIgnoreCase(txAttr.getCP_RID())) { 
					// 0040: 續接收單位與原交易不符
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0040");
				}
				if (!p02RecordEx.getCP_USERNO().equals(txAttr.getCP_USERNO())) {
					// 0041: 續接收單位內之使用方號碼與原交易不符
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0041");
				}
				if( false == p02RecordEx.getCP_ADMARK().equals(txAttr.getCP_ADMARK())) {
					// 0042: 轉帳種類代號與原交易不符
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0042");
					admarkBad = true ;
				}
				// 0043: 交易備註與原交易不符
				if (!p02RecordEx.getCP_NOTE().equals(txAttr.getCP_NOTE())) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0043");
				}
				// 0055: 交易限額與原交易不符
				if(!ACHP02FormatChecker.paddingCpLimitAmt(p02RecordEx.getCP_LIMIT_AMT(),Character.valueOf(' ')).equals(ACHP02FormatChecker.paddingCpLimitAmt(txAttr.getCP_LIMIT_AMT(),Character.valueOf(' ')))) {
					errorCount = errorCount + 1 ;
					errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0055");
				}
				
				// For TIX 585 with transfer type O the offset type is checked against the return
				// reason rather than the original: reason 0 needs 1 to 3, and a single space gives
				// 0060, while any other reason also allows a space. Every other pair must carry
				// the original's offset type, else 0058.
				if (!cntypeBad && !admarkBad) { // 前面沒有錯
					if ("585".equals(p02RecordEx.getCP_TIX()) &&
						"O".equals(p02RecordEx.getCP_ADMARK())) {
						if ("0".equals(p02RecordEx.getCP_RCODE())) {
							if (" ".equals(p02RecordEx.getCP_CNTYPE())) {
								errorCount = errorCount + 1 ;
								errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0060");
							} else if (false == "123".contains(p02RecordEx.getCP_CNTYPE())) {
								errorCount = errorCount + 1 ;
								errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0057");
							}
						} else if (false == " 123".contains(p02RecordEx.getCP_CNTYPE())) {
							errorCount = errorCount + 1 ;
							errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0057");
						}
					} else {
						// 0058: 沖銷類別與原交易不符
						if (false == p02RecordEx.getCP_CNTYPE().equals(txAttr.getCP_CNTYPE()))
						{
							errorCount = errorCount + 1 ;
							errorCodes[errorCount] = _errorProxy.getErrorCodeOnly("0058");
						}
					}
				}//end if
			}
		} catch ( ArrayIndexOutOfBoundsException aioobe ) { // 錯誤超過 MAX_ERRORS 筆, 最後一次的計數無效
			errorCount = errorCount - 1 ;
		} catch (Exception e) { 
			_logger.logError("Exception", e);
			throw new IOException(e);
		}
		
		// 去除 errorCodes 尾部沒有用到的空格
		ParseErrorCode[] newErrorCodes = new ParseErrorCode[errorCount + 1] ;
		System.arraycopy(errorCodes, 0, newErrorCodes, 0, newErrorCodes.length); 
		
		return newErrorCodes ;
	}
	
	/** 讀取ACHP02檔案的檔頭
	 * @param achp02File
	 * @return null: 沒有資料或讀到的第一行資料長度不足, 交給外部查出錯誤
	 */
	public static final ACHP02Header getHeader(File achp02File) {
		// Returns null when the file is missing, empty or unreadable, or when its first line is
		// shorter than 120 bytes. Longer lines are accepted here, leaving the exact-length check
		// to parseHeaderFormat. FileReader and getBytes both use the platform default charset.
		if (!achp02File.exists()) {
			return null ;
		}
		BufferedReader br = null ;
		try {
			br = new BufferedReader(new FileReader(achp02File)) ;
			
			// When ready() reports no data, as for an empty file, nothing is read and the method
			// falls through to return null.
			if (br.ready()) {
				String rowdata = br.readLine() ;
				if (rowdata.getBytes().length >= 120) {
					return new ACHP02Header(rowdata) ;
				}
			}
		} catch (FileNotFoundException e) {
			_loggerStatic.logError("無法取得首錄;找不到檔案["+achp02File.getAbsolutePath()+"]", e) ;
		} catch (IOException e) {
			_loggerStatic.logError("無法取得首錄;檔案["+achp02File.getAbsolutePath()+"]存取錯誤", e) ;
		} finally {
			if (br != null) {
				try { br.close(); } catch (IOException e) {}
			}
		}
		return null ;
	}
	
	/**
	 * 全檔退回檢核: 檢查檔頭、檔尾及各明細資料之基本格式。
	 * 錯誤數超過上限時停止檢查; 沒有EOF錄時加上 4005 錯誤。
	 *
	 * @param achp02File
	 * @param recCounter
	 * @return
	 */
	public ParseErrorCode[] checkWholeTurnback(File achp02File, ProcessingCounter recCounter) {
		List<ParseErrorCode> rgResult = new ArrayList<ParseErrorCode>();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(achp02File));
			int linecount = 0;
			String rowdata;
			boolean detected_EOF = false;
			while( br.ready() ) {
				rowdata = br.readLine();
				if (++linecount == 1) {
					ParseErrorCode[] errorCodes = parseACHP02Header(rowdata);
					if (errorCodes.length > 0) {
						for (int n = 0; n < errorCodes.length; n++) {
							errorCodes[n].setNote(" 第" + linecount + "行 ");
							rgResult.add(errorCodes[n]);
						}
					}
				} else {// linenumber > 1
					long totalcount = linecount ;
					if (rowdata.length() >= 3 && rowdata.substring(0, 3).equals("EOF") ) {
						ParseErrorCode[] errorCodes = parseACHP02Footer(rowdata, (int)totalcount - 2);
						
						if (errorCodes.length > 0) {
							for (int n = 0; n < errorCodes.length; n++) {
								errorCodes[n].setNote(" 第" + linecount + "行 ");
								rgResult.add(errorCodes[n]);
							}
						}
						
						detected_EOF = true ;
					} else {
						if (detected_EOF) {
							// EOF 之後的資料行不處理
						} else {
							// recCounter counts every detail line before the EOF line, whether it
							// has errors or not.
							if (recCounter != null) {
								recCounter.count ++ ;
							}
							ParseErrorCode[] errorCodes = parseRecord_WholeTurnback(rowdata);
							
							if (errorCodes.length > 0) {
								for (int n = 0; n < errorCodes.length; n++) {
									errorCodes[n].setNote(" 第" + linecount + "行 ");
									rgResult.add(errorCodes[n]);
									// The cap is tested only while adding detail-line codes, but
									// the size includes header and footer codes already added.
									// Once it is exceeded, 0900 is appended and the
									// InterruptedException leaves the loop, which also skips the
									// missing-EOF check.
									if (rgResult.size() > _maxErrorsWholeTurnback) {
										rgResult.add(DDAErrorCodeList.getInstance().getError("0900"));
										throw new InterruptedException();
									}
								}//end for
							}
						
						}//end if (detected_EOF)
					}//end if else
				}//end if
				
			}//end while
			
			// A file that reaches its end without any EOF line gets 4005.
			if ( false == detected_EOF) {
				// 沒有EOF錄
				rgResult.add(DDAErrorCodeList.getInstance().getError("4005"));
			}//end if
		} catch (InterruptedException e) {
			// 錯誤數超過上限
		} catch (IOException e) {
			// A read failure adds 4005 only when nothing else was collected, so this path always
			// returns at least one code.
			_loggerStatic.logError("檢核全檔退回錯誤;檔案["+achp02File.getAbsolutePath()+"]存取錯誤", e) ;
			if (rgResult.isEmpty()) {
				rgResult.add(DDAErrorCodeList.getInstance().getError("4005"));
			}
		} finally {
			if ( br != null ) {
				try { br.close(); } catch (IOException e) {}
			}
			// Returning from finally hands back whatever was collected; with nothing collected,
			// the method ends with the empty array below.
			if (rgResult.size() > 0) {
				return rgResult.toArray(new ParseErrorCode[rgResult.size()]);
			}
		}
		
		return new ParseErrorCode[0] ;
	}
	
	/** 
	 * Sequentially test data and write the test result into an intermediate file.
	 * The header line is skipped and processing stops at the EOF line.
	 */
	public void parseToIntermediateFile(File achp02File, ACHP02ParsingIntermediateFile importIntermediate,
			ProcessingCounter counter, String txDate) throws Exception {
		boolean isXngPrsn = _config.getImportSourceType() == IFileImportConfig.ImportSourceType.XNG_PRSN ;
		
		// keys 儲存檔案中出現的資料 key
		// dupKeys 儲存重複檢查用的 hash 值
		int total = counter == null ? 1 : counter.totalCount ;
		if (total <= 0) {
			total = 1 ;
		}
		
		Set<String> keys = new HashSet<String>(total);
		Set<String> dupKeys = new HashSet<String>(total);
		// Held as an int, so BufferedWriter.write(int) emits the single | character rather than
		// the digits of its code.
		int separator = '|' ;
		
		BufferedReader br = null ;
		BufferedWriter bw = null ;
		try {
			br = new BufferedReader(new FileReader(achp02File));
			bw = new BufferedWriter(new FileWriter(importIntermediate));
			
			int linecount = 0;
			int recordCheckResult = 0;
			String rowdata; 
			ParseErrorCode[] errorCodes = null;
			
			if(counter != null) {
				counter.count = 0 ;  
			}
					
			String linecountStr, errorMessages;
			while( (rowdata = br.readLine()) != null ) {
				// The header line is neither checked nor written here.
				if (++linecount == 1) { 
					// 第一行檔頭不處理也不寫入 intermediate 檔
				} else {// linenumber > 1; 只處理資料行
					// The first line starting EOF ends the loop, so the trailer and anything after
					// it never reach the intermediate file.
					if (rowdata.length() >= 3 &&  rowdata.substring(0, 3).equals("EOF") ) {
						// skip all lines after EOF
						break;
					} else { 
						if (counter != null) {
							counter.count++;
						}
						
						// line number
						linecountStr = StringTK.leftPad(Integer.toString(linecount), 8, "0");
						
						// parse
						ACHP02RecordEx p02RecordEx = new ACHP02RecordEx(rowdata) ; 
						p02RecordEx.setTxDate(txDate);
						
						boolean hasDupError = false ;
						
						recordCheckResult = 0;
						// A record whose getKey matches an earlier record in this file is written
						// with status * and no error field, and skips every other check; the first
						// occurrence stays in keys and is checked normally.
						String key = p02RecordEx.getKey();
						if (keys.contains(key) ) {
							// 重複的資料行以 "*" 標示
							hasDupError = true ;
							
							bw.write(linecountStr) ;
							bw.write(separator) ;
							bw.write("*") ;
							bw.write(separator) ;
							bw.write(rowdata) ;
							bw.write("\r\n") ;
						} else {
							keys.add(key); 
						}
						
						if (hasDupError) {
							continue; // next loop 
						}
						
						// Records of any type other than N or R get only 0998.
						if ("N".equals(p02RecordEx.getCP_TYPE())) {
							errorCodes = parseACHP02RowDataN(p02RecordEx, dupKeys, keys);
						} else if ("R".equals(p02RecordEx.getCP_TYPE())) {
							errorCodes = parseACHP02RowDataR(p02RecordEx); 
						} else {
							errorCodes = new ParseErrorCode[] { _errorProxy.getErrorCodeOnly("0998") };
						}
						
	 					// Each checked line is written as line number, status, raw row and the
	 					// concatenated codes, separated by | and ended with CRLF; the status is 0
	 					// when no code came back and 5 otherwise.
	 					recordCheckResult = errorCodes.length > 0 ? 1 : 0;
	 					errorMessages = ErrorCodeList.concatErrors(errorCodes) ;
						
	 					bw.write(linecountStr) ;
	 					bw.write(separator) ;
	 					bw.write( recordCheckResult == 0 ? "0" : "5") ; // 0: ok , 5: error
	 					bw.write(separator) ;
						bw.write(rowdata) ;
						bw.write(separator) ;
						bw.write(errorMessages) ;
						bw.write("\r\n") ;
					}
					
				}//end if (linecount == 1) else {
			}//end while(reader..
			
		} catch (Exception e) {
			throw e ;
		} finally {
			// The reader and writer are closed and both key sets cleared whether parsing finished
			// or threw.
			FileIoTK.closeReader( br ); br = null;
			FileIoTK.closeWriter( bw ); bw = null;
			
			if ( keys != null ) {
				keys.clear(); keys=null ;
			}
			if ( dupKeys != null ) {
				dupKeys.clear(); dupKeys=null ;
			}
		} //end of finally
		
	}
	
	/**
	 * Closes the connections opened in initFindersForRecord, then releases and nulls the other
	 * finders. relateTxDataNFinder and extRule001Finder only have their connections released and
	 * keep their references. The nulled finders must be recreated by the init methods before any
	 * further parsing.
	 */
	public void releaseFinders() {
		if(relateTxDataNFinder != null) {
			relateTxDataNFinder.releaseConnection();
		}
		
		if (originatorSDFinder != null) {
			originatorSDFinder.releaseConnection();
		}

		if (extRule001Finder != null) {
			extRule001Finder.releaseConnection();
		}
		
		if (memberBgBkFinder != null) {
			memberBgBkFinder.release();
			memberBgBkFinder = null;
		}
		if (brAttrFinder != null) {
			brAttrFinder.release();
			brAttrFinder = null;
		}
		if (txIDFinder != null) {
			txIDFinder.release();
			txIDFinder = null;
		}
		if (adMarkFinder != null) {
			adMarkFinder.release();
			adMarkFinder = null;
		}
		if (replycodeFinder != null) {
			replycodeFinder.release();
			replycodeFinder = null;
		}
		if (originatorSDFinder != null) {
			originatorSDFinder.release();
			originatorSDFinder = null;
		}
		if (cachedBrAttrFinder != null) {
			cachedBrAttrFinder.release();
			cachedBrAttrFinder = null;
		}
	}
	
	/**
	 * Returns the DDAErrorCodeList instance obtained in the constructor, which the proxy also
	 * wraps.
	 */
	public ErrorCodeList getErrorCodeList() {
		return _errorCodeList ;
	}
	
	/**
	 * Reports whether the text encodes to more bytes than it has chars under the platform default
	 * charset: AB gives 2 and 2, so false, while a full-width character takes more than one byte
	 * in a multi-byte charset and gives true. null returns false.
	 */
	public static boolean hasMultipleByteChar(String strField) {
		if (strField == null) {
			return false ;
		} 
		return !(strField.length() == strField.getBytes().length) ;
	}

	/**
	 * Zero or negative values are ignored and the current cap is kept.
	 */
	public void setMaxErrorsWholeTurnback(int iMaxMistakeWholeTurnback) {
		if( iMaxMistakeWholeTurnback > 0 ) {
			_maxErrorsWholeTurnback = iMaxMistakeWholeTurnback ;
		}
	}
}
