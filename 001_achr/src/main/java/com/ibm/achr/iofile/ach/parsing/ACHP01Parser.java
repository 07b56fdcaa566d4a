/*
 * Validates fixed-width ACHP01 batch files and turns each line's failures into ParseErrorCode
 * entries, looked up through an ErrorCodeListProxy over the shared ACHErrorCodeList. There are two
 * entry points. checkWholeTurnback scans a whole file once for header, detail-format and footer
 * problems. parseToIntermediateFile skips the header line and checks each detail line against
 * reference data through N- or R-specific rules, writing one delimited result line per record
 * until the EOF line. The finder fields start as null and are filled by initFindersForHeader and
 * initFindersForRecord, which must run before the parse methods that use them; releaseFinders
 * closes the three database-backed relation finders afterwards.
 */
package com.ibm.achr.iofile.ach.parsing;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.ach.achp01.ACHP01Footer;
import com.ibm.achr.iofile.ach.achp01.ACHP01FormatChecker;
import com.ibm.achr.iofile.ach.achp01.ACHP01Header;
import com.ibm.achr.iofile.ach.achp01.ACHP01Record;
import com.ibm.achr.iofile.ach.errorcode.ACHErrorCodeList;
import com.ibm.achr.iofile.ach.finder.ACHTXIDAttr;
import com.ibm.achr.iofile.ach.finder.ACHTXIDFinder;
import com.ibm.achr.iofile.ach.finder.BranchAttrFinder;
import com.ibm.achr.iofile.ach.finder.BranchBankAttr;
import com.ibm.achr.iofile.ach.finder.CachedBranchAttrFinder;
import com.ibm.achr.iofile.ach.finder.CheckRTxDateFinder;
import com.ibm.achr.iofile.ach.finder.ExtRule001OriginatorSCFinder;
import com.ibm.achr.iofile.ach.finder.MemberBankGroupFinder;
import com.ibm.achr.iofile.ach.finder.OriginatorSDFinder;
import com.ibm.achr.iofile.ach.finder.RejectReasonAttr;
import com.ibm.achr.iofile.ach.finder.RejectReasonFinder;
import com.ibm.achr.iofile.ach.finder.RelateTxDataNFinder;
import com.ibm.achr.iofile.ach.finder.RelateTxDataRByKeyFinder;
import com.ibm.achr.iofile.ach.finder.RelateTxDataRFinder;
import com.ibm.achr.iofile.ach.finder.TxDataNAttr;
import com.ibm.achr.iofile.ach.importer.ACHBaseImportConfig;
import com.ibm.achr.iofile.ach.importer.Multi454SubFileAttr;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.errorcode.ErrorCodeList;
import com.ibm.achr.iofile.errorcode.ErrorCodeListProxy;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.config.IFileImportConfig;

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
 * 
 * P01 BATCH 檔案 Record讀取格式與代碼檢核
 *
 */
public class ACHP01Parser {

	/**
	 * Capacity of the per-record error buffer in parseACHP01RowDataN and parseACHP01RowDataR. When
	 * ten errors are already stored, the next store raises ArrayIndexOutOfBoundsException, the
	 * catch undoes the increment and only the first ten are returned.
	 */
	public static final int MAX_ERRORS = 10;
	
	/**
	 * Default ceiling on accumulated errors in checkWholeTurnback; setMaxErrorsWholeTurnback can
	 * replace it per instance.
	 */
	public static final int MAX_ERRORS_WHOLE_TURNBACK = 10000;
	
	/**
	 * Once the whole-turnback error list grows beyond this value, 0900 is appended and the scan
	 * stops early.
	 */
	private int _maxErrorsWholeTurnback = MAX_ERRORS_WHOLE_TURNBACK;
	
	private Logger _logger =LoggerFactory.getLogger(ACHP01Parser.class);
	/**
	 * Static logger, needed because getHeader is static; several instance methods also log through
	 * it.
	 */
	private static Logger _loggerStatic = LoggerFactory.getLogger(ACHP01Parser.class);
	private String _opBkID       =null;
	private SubAPBase _subAP       =null;
	/**
	 * Transaction date from the constructor; initFindersForRecord uses it to build the set of
	 * allowed original dates for R records.
	 */
	private String _sTXDate =null;//交易日期

	
	private ACHBaseImportConfig _config   =null;
	/**
	 * Wraps _errorCodeList, with the constructor's isMultiError flag, and is the source of every
	 * error object built in this class except 0900 and 4005.
	 */
	private ErrorCodeListProxy _errorProxy =null;
	private ErrorCodeList _errorCodeList  =null;
	/**
	 * Member bank group lookup used by parseHeaderData to accept a sender that is not the
	 * operating bank; set by initFindersForHeader.
	 */
	private MemberBankGroupFinder memberBgBkFinder =null;
	
	/**
	 * Branch attribute finder set by initFindersForHeader; the N and R record checks use it,
	 * uncached, for payer-bank (PBANK) lookups.
	 */
	private BranchAttrFinder  brAttrFinder  =null;
	/**
	 * Receiving-bank (RBANK) lookups in both record paths go through this cached finder, created
	 * in initFindersForRecord.
	 */
	private CachedBranchAttrFinder cachedBrAttrFinder =null;
	/**
	 * The three relation finders below are bound to database tables by initConnection in
	 * initFindersForRecord and are the only finders that releaseFinders closes.
	 */
	private RelateTxDataNFinder relateTxDataNFinder =null;
	private RelateTxDataRFinder relateTxDataRFinder =null;
	private RelateTxDataRByKeyFinder relateTxDataRByKeyFinder =null;
	private CheckRTxDateFinder  checkRTxDateFinder  =null;
	private RejectReasonFinder  rejectReasonFinder  =null;  
    private ACHTXIDFinder  achTXIDFinder  =null;
	private OriginatorSDFinder originatorSDFinder=null;
	private ExtRule001OriginatorSCFinder originatorSCFinder =null;
	

	/**
	 * Captures the import configuration, operating bank ID, SubAP and transaction date; finders
	 * are not created here, so one of the initFinders methods must be called before parsing.
	 */
	public ACHP01Parser(ACHBaseImportConfig config, String destinationDir,boolean isMultiError, String sTXDate) {
		this._config = config;

		this._opBkID = config.getOpBkID();
        
		this._sTXDate = sTXDate;

		this._subAP = _config.getSubAP();

		// All instances share the singleton code list; getErrorCodeList returns it unchanged.
		_errorCodeList = ACHErrorCodeList.getInstance();

		// error proxy
		_errorProxy = new ErrorCodeListProxy(_errorCodeList,isMultiError);

	}
	
	/**
	 * Must run before parseACHP01Header and before any record check, since parseHeaderData
	 * dereferences memberBgBkFinder and brAttrFinder whenever the header sender differs from
	 * _opBkID, and the N/R paths always look up PBANK through brAttrFinder.
	 */
	public void initFindersForHeader()  throws Exception  {
		this.brAttrFinder  = new BranchAttrFinder(_subAP, this._opBkID);
		this.memberBgBkFinder = new MemberBankGroupFinder(_subAP, this._opBkID);
	}
	
	/**
	 * Must run before parseACHP01RowDataN or parseACHP01RowDataR; it opens database connections in
	 * the relation finders, which releaseFinders later closes.
	 */
	public void initFindersForRecord()  throws Exception  {
		this.checkRTxDateFinder  = new CheckRTxDateFinder(_subAP, this._sTXDate);
		
		this.rejectReasonFinder  = new RejectReasonFinder(_subAP);
		this.achTXIDFinder  = new ACHTXIDFinder(_subAP);
		this.originatorSDFinder =  new OriginatorSDFinder(_subAP);
		this.originatorSCFinder = new ExtRule001OriginatorSCFinder(_subAP);
		
		this.cachedBrAttrFinder  = new CachedBranchAttrFinder(_subAP, 100);
		
		String NTable ="";
		String RTable ="";
		// The table pairing depends on the side. On the bank side the original-data (N) finder
		// reads ACHB_TXDATA_R and both return-data (R) finders read ACHB_TXDATA_P; otherwise N
		// reads ACHB_TXDATA_N_BUF and R reads ACHB_TXDATA.
		if (this._subAP.isBankSideAP()) {
			RTable = "ACHB_TXDATA_P";
			NTable = "ACHB_TXDATA_R";
		} else {
			RTable = "ACHB_TXDATA";
			NTable = "ACHB_TXDATA_N_BUF";
		}
		
		// NTable feeds the N finder, while both R finders share RTable.
		this.relateTxDataNFinder = new RelateTxDataNFinder(_subAP);
		relateTxDataNFinder.initConnection(NTable);
		
		this.relateTxDataRFinder = new RelateTxDataRFinder(_subAP);
		relateTxDataRFinder.initConnection(RTable);
		
		this.relateTxDataRByKeyFinder = new RelateTxDataRByKeyFinder(_subAP);
		relateTxDataRByKeyFinder.initConnection(RTable);
	}
	
	
    /**
     * 首標格式檢查
     * @param recordOfLine
     * @return ParseErrorCode []
     */
	public ParseErrorCode[] parseHeaderFormat(String recordOfLine){
		
		// Every header format check below runs even after one fails, so a single bad header can
		// yield several codes at once.
		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();
		
		//3001: 首標長度不等於160 byte
		if (recordOfLine.getBytes().length != 160) {
			// Length is measured in bytes from getBytes(), which uses the platform default
			// charset. A 160-character line holding multi-byte characters is therefore reported as
			// 3001.
			errors.add(_errorProxy.getErrorCodeOnly("3001"));
		}
		// Fields are still read after a length failure, so the marker, code, clearing unit and
		// time checks also report.
		ACHP01Header header = new ACHP01Header(recordOfLine);   
		// 3002: 非首標
		if (!"BOF".equals(header.getCP_BOF())) {
			errors.add(_errorProxy.getErrorCodeOnly("3002"));
		}
		
		// 3003: 首標代碼錯誤 ACHP01
		if (!"ACHP01".equals(header.getCP_CDATA())) {
			errors.add(_errorProxy.getErrorCodeOnly("3003"));
		}

		// 3007:清算單位代號錯誤9990250
		if(!"9990250".equals(header.getCP_RORG())) {
			// The receiving clearing unit must be exactly 9990250, with no trimming.
			errors.add(_errorProxy.getErrorCodeOnly("3007"));
		}
		
		//3008: 時間非6碼數字
		if( header.getCP_TIME().trim().length() != 6
				|| !StringUtils.isNumeric (header.getCP_TIME().trim()) ) {
			// The time must trim to six digits; for example "1230  " trims to four characters and
			// gives 3008.
			errors.add(_errorProxy.getErrorCodeOnly("3008"));
		}
		
		// 3004 and 3005 are tested independently, so an illegal date can also raise 3005 if
		// compareDateTimeString returns true for the converted value.
		String today=DateConverter.getRocToday();
		String tiff8TDate=header.getCP_TDATE();
		//日期不合法
		if (!DateConverter.isTwDateLegal(tiff8TDate)) {
			
			// 3004 carries the raw header date in its note so the bad value appears in the report.
			ParseErrorCode err =_errorProxy.getErrorCodeOnly("3004");
			err.setNote("(ACHP01)"+header.getCP_TDATE());
			errors.add(err);
		}

		//3005: 檔案的產生日期超過系統日期
    	String tiff8date_Gdate=DateConverter.twToWestDate(tiff8TDate);
    	// 3005 is added whenever compareDateTimeString returns true for the converted header date
    	// against today.
    	if(DateConverter.compareDateTimeString("yyyyMMdd", tiff8date_Gdate, today)){
    		errors.add(_errorProxy.getErrorCodeOnly("3005"));
    	}
		// An empty array means the header passed every format check; parseACHP01Header relies on
		// that to decide whether to run the data checks.
		return errors.toArray(new ParseErrorCode[errors.size()]);
	}

  //	 -----------------------------------------------------------------
  //   Data Format Part for Header (首標)
  //   -----------------------------------------------------------------

    /**
     * 首標資料檢核
     * @param header
     * @param brAttrFinder
     * @return ParseErrorCode []
     */	
	public ParseErrorCode[] parseHeaderData(
			ACHP01Header header, BranchAttrFinder brAttrFinder
	) {
		// The parameter brAttrFinder shadows the field; parseACHP01Header passes the field, so
		// both names refer to the same finder there.
		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();
		
		
		//    	 3006:不合法寄送單位
		boolean legalSorg = false;
		String sorgOfHeader = header.getCP_SORG();
		// A sender equal to the operating bank is accepted without any lookup. Otherwise the
		// member-bank group is tried first and then the branch finder, and 3006 is raised only
		// when both miss.
		if (!_opBkID.equals(sorgOfHeader)) {
			if(memberBgBkFinder.contains(sorgOfHeader)){
				legalSorg = true;
			} else if (brAttrFinder.containsKey(sorgOfHeader)) {
				legalSorg = true;
			}
		}else{
			legalSorg = true;
		}
		// Writes to standard output rather than to the logger.
		System.out.println("isLegalSender=" + legalSorg);
		if (!legalSorg){
    		errors.add(_errorProxy.getErrorCodeOnly("3006"));
		}
		
		// The flag is true only for a legal date whose first four characters compare at or above
		// "0500" as text. In that case exactly one of 3009 or 3008 is always added.
		boolean isCurMonthUseKey=DateConverter.isTwDateLegal(header.getCP_TDATE())
		&&"0500".compareTo(header.getCP_TDATE().substring(0,4))<= 0;
		if(isCurMonthUseKey){
			try {
				// The first four date digits minus 1911 are compared with the integer from the
				// first four characters of getRocToday. For example, "2024" gives 113; equality
				// adds 3009, anything else adds 3008, and a parse failure also adds 3008.
				int tiff9yy=Integer.parseInt(header.getCP_TDATE().substring(0,4))-1911;
				String today=DateConverter.getRocToday();
				int yy=Integer.parseInt(today.substring(0,4));
	    	
				if(tiff9yy==yy){
					//3009:當年資料日期
					errors.add(_errorProxy.getError("3009"));
				}else{
					//3008:資料日期不合
			    	errors.add(_errorProxy.getError("3008"));
				}
			}catch (Exception ex) {
				errors.add(_errorProxy.getError("3008"));
			}
		}
		return errors.toArray(new ParseErrorCode[errors.size()]);
	}	

  //	 -----------------------------------------------------------------
  //   Data Format Part for Footer (尾標)
  //   -----------------------------------------------------------------    
	
	/**
	 * 尾標格式解析
	 * @param recordOfLine
	 * @return ParseErrorCode []
	 */
	public ParseErrorCode[] parseFooterFormat(String recordOfLine){
		
		// Collects all footer format errors. The count field only has to parse as a long here; its
		// value is compared later in parseFooterData.
		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();
		
		//4001:尾標段落長度不為160 byte
		if(recordOfLine.getBytes().length!=160){
			// As for the header, this is a byte count under the default charset.
			errors.add(_errorProxy.getErrorCodeOnly("4001"));
		}
		
		ACHP01Footer footer = new ACHP01Footer(recordOfLine);   
    	
		//4002:非尾標段落
		if(!"EOF".equals(footer.getCP_EOF())){
			errors.add(_errorProxy.getErrorCodeOnly("4002"));
		}
		//4003:尾標-總筆數非數字
		String tiffConTotalRec=footer.getCP_TAMOUNT();
		try{
			// Long.parseLong does not trim, so a count such as " 0000012" or a blank field fails
			// and gives 4003.
			Long.parseLong(tiffConTotalRec);
		}catch(Exception er){
			errors.add(_errorProxy.getErrorCodeOnly("4003"));
		}
		
		return errors.toArray(new ParseErrorCode[errors.size()]);
	}

    /**
     * 	尾標資料解析
     * @param footer
     * @param tiff8ConTotalRec
     * @param tiff8ConTotalAmt
     * @param headerOfLine
     */
	public ParseErrorCode[] parseFooterData(
		ACHP01Footer footer, int tiff8ConTotalRec, long tiff8ConTotalAmt, 
		final String headerOfLine
	) {
		
		// tiff8ConTotalRec and tiff8ConTotalAmt are the record count and amount total that
		// checkWholeTurnback builds while scanning; headerOfLine is the raw first line, reparsed
		// below for cross-checks.
		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();
		
		//4004:尾標總筆數不等於資料總筆數
		String recTotalTiff9 = StringTK.leftPad(Integer.toString(tiff8ConTotalRec), 8, "0"); 
		// The count is compared as text after zero padding to eight characters. For example, 12
		// records become "00000012", so a footer holding "12      " fails with 4004 even though
		// the number is the same.
		if(!footer.getCP_TAMOUNT().equals(recTotalTiff9)){
			ParseErrorCode err =_errorProxy.getErrorCodeOnly("4004");
			err.setNote("尾錄筆數:"+footer.getCP_TAMOUNT()+"與資料筆數:"+recTotalTiff9+"不符");
			errors.add(err);
		}
		
		//4006:尾標總金額不符;尾標總金額不等於資料總金額
		String recAmtTiff9 = StringTK.leftPad(Long.toString(tiff8ConTotalAmt), 16, "0");
		// The amount total is padded to sixteen characters; 1500 becomes "0000000000001500" and
		// must match CP_TAMT exactly.
		if(!footer.getCP_TAMT().equals(recAmtTiff9)){
			ParseErrorCode err =_errorProxy.getErrorCodeOnly("4006");
			err.setNote("尾錄金額:"+footer.getCP_TAMT()+"與資料金額:"+recAmtTiff9+"不符");
			errors.add(err);
		}
		
		
		// Header and footer fields are compared after trimming, so differences only in padding do
		// not raise 4007 to 4010.
		ACHP01Header header = new ACHP01Header(headerOfLine);  
		//對首標內容，4007:CDATA不一致，4008:日期不一致，4009:發起單位不一致，4010:清算單位不一致
		if(!header.getCP_CDATA().trim().equals(footer.getCP_CDATA().trim())){
			errors.add(_errorProxy.getErrorCodeOnly("4007"));
		}
		if(!header.getCP_TDATE().trim().equals(footer.getCP_TDATE().trim())){
			errors.add(_errorProxy.getErrorCodeOnly("4008"));
		}
		if(!header.getCP_SORG().trim().equals(footer.getCP_SORG().trim())){
			errors.add(_errorProxy.getErrorCodeOnly("4009"));
		}
		if(!header.getCP_RORG().trim().equals(footer.getCP_RORG().trim())){
			errors.add(_errorProxy.getErrorCodeOnly("4010"));
		}
		
		return errors.toArray(new ParseErrorCode[errors.size()]);
	}

    
    
	/**
	 * ACHP01Header 解析 
	 * @param recordOfLine
	 * @return ParseErrorCode []
	 */
	public ParseErrorCode[] parseACHP01Header (final String recordOfLine){
		
		// Format errors short-circuit the data checks, so parseHeaderData only ever sees a header
		// that passed parseHeaderFormat. Format and data errors are never reported together.
		ParseErrorCode[] errorsFormat=parseHeaderFormat (recordOfLine);
		if(errorsFormat.length>0) return errorsFormat;
		
		// Passes the brAttrFinder field, so initFindersForHeader must already have run.
		ParseErrorCode[] errorsData=parseHeaderData(
				new ACHP01Header(recordOfLine),brAttrFinder);
		
		if(errorsData.length>0) return errorsData;
		
		// Returns a fresh empty array when the header is fully valid, never null.
		return new ParseErrorCode[]{};
	}
	
	
	/**
     * ACHP01Footer 解析 
     * @param recordOfLine
     * @return ParseErrorCode []
     */
	public ParseErrorCode[] parseACHP01Footer (
		String recordOfLine,int tiff8ConTotalRec, 
		long tiff8ConTotalAmt, final String headerOfLine
	) {
		// Same two-stage rule as the header: any format error returns immediately and the count,
		// amount and header comparisons are skipped.
		ParseErrorCode[] errorsFormat=parseFooterFormat (recordOfLine);
		if(errorsFormat.length>0) return errorsFormat;
		
		ParseErrorCode[] errorsData=parseFooterData(
				new ACHP01Footer(recordOfLine),tiff8ConTotalRec,tiff8ConTotalAmt, headerOfLine);
		
		if(errorsData.length>0) return errorsData;
		
		return new ParseErrorCode[]{};
	}    
	
    // 	 -----------------------------------------------------------------
    //   Data Format Part for D Record
    //   -----------------------------------------------------------------
    
    
    
    /**
     * <pre>
     * for WholeTurnback 格式&代碼檢核 
     * </pre>
     * 
     * @param recordOfLine
     * @return  ParseErrorCode [] 
     */
    public ParseErrorCode[] parseRecord_WholeTurnback(String recordOfLine){
    	
        // A lighter per-line check used only by checkWholeTurnback. A line whose byte length is
        // not 160 gets only 0999, and no field is inspected.
        List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();
    	
    	//0999:長度不為160 byte
    	if(recordOfLine.getBytes().length!=160){
    		errors.add(_errorProxy.getErrorCodeOnly("0999"));
    	} else {
    		ACHP01Record detail = new ACHP01Record(recordOfLine);
    		
    		//0998:資料種類不為N或R
        	String rkind =detail.getP_TYPE();
        	// The record type must be exactly "N" or "R"; a padded value such as "N " fails.
        	if(!"N".equals(rkind) && !"R".equals(rkind)){
        		errors.add(_errorProxy.getErrorCodeOnly("0998"));
        	}
        	
        	//0997:交易別不為SC或SD
        	String sendType=detail.getP_TXTYPE();
        	if(!"SC".equals(sendType) && !"SD".equals(sendType)){
        		errors.add(_errorProxy.getErrorCodeOnly("0997"));
        	}
        	
        	//0996:委託金額非數字
        	String amt = detail.getP_AMT();
        	// StringUtils.isNumeric rejects spaces, so an amount padded with blanks gives 0996.
        	if(!StringUtils.isNumeric(amt)){
        		errors.add(_errorProxy.getErrorCodeOnly("0996"));
        	}
            
        	//0994 資料序號非數字
        	String recSeqNo = detail.getP_SEQ();
        	if(!StringUtils.isNumeric(recSeqNo)){
        		errors.add(_errorProxy.getErrorCodeOnly("0994"));
        	}
        	
        	
        	// Extra rules apply only to 454 imports: TXID must be present, alphanumeric and
        	// exactly "454", and R records are refused with 0995.
        	if(true==_config.is454Import()){
            	//0028:交易代號空白(for 454)
        		if(StringUtils.isBlank(detail.getP_TXID())){
        			errors.add(_errorProxy.getErrorCodeOnly("0028"));
        		}
        		
            	//0029:交易代號含非英數字 (for 454)
        		if( ! StringUtils.isAlphanumeric(detail.getP_TXID().trim()) ){ 
        			errors.add(_errorProxy.getErrorCodeOnly("0029"));
        		}
        		
        		//0060: (for 454交易代號必須為454)
        		if( ! detail.getP_TXID().equals("454")){ 
        			errors.add(_errorProxy.getErrorCodeOnly("0060"));
        		}
        		
    			if(detail.getP_TYPE().trim().equals("R")){
    				errors.add(_errorProxy.getErrorCodeOnly("0995"));
    			}				
        	}
        	//0993 
        	String pSeq = detail.getP_PSEQ();
        	// A blank PSEQ is accepted; a non-blank one must be all digits, so embedded spaces
        	// give 0993.
        	if(StringUtils.isNotBlank(pSeq) && ! StringUtils.isNumeric(pSeq)){
        		errors.add(_errorProxy.getErrorCodeOnly("0993"));	
        	}	
        	//0992:交易類別非"B"
        	if(!"B".equals(detail.getP_SCHD())){
        		errors.add(_errorProxy.getErrorCodeOnly("0992"));
        	}
        	//0991:付款行代號含非可列印字元或不合法字元
        	String pBank = detail.getP_PBANK();
        	// Both the non-printable case and an isValidData rejection report the same code, 0991;
        	// the CID check below follows the same pattern with 0990.
        	if (!StringUtils.isAsciiPrintable(pBank)){
        		errors.add(_errorProxy.getErrorCodeOnly("0991"));
        	}else{
        		if(!ACHP01FormatChecker.isValidData(detail.getP_PBANK())){
        			errors.add(_errorProxy.getErrorCodeOnly("0991"));
        		}
        	}
        	//0990 付款人統一編號含非可列印字元或不合法字元
        	String cID = detail.getP_CID();
        	if(!StringUtils.isAsciiPrintable(cID)){
        		errors.add(_errorProxy.getErrorCodeOnly("0990"));
        	}else{
        		if (!ACHP01FormatChecker.isValidData(detail.getP_CID())){
        			errors.add(_errorProxy.getErrorCodeOnly("0990"));
        		}
        	}
        	
    	}
        return errors.toArray(new ParseErrorCode[errors.size()]);
    }
    
    //	 -----------------------------------------------------------------
    //   Data Format Part for Footer (尾標)
    //   -----------------------------------------------------------------    
      
    /**
     * 尾標總筆數檢核
     * @param footer
     * @param tiff8ConTotalAmt
     */
	public ParseErrorCode[] parseACHP01FooterData(ACHP01Footer footer, long tiff8ConTotalAmt) {
		
		// Parses the footer's CP_TAMOUNT, the field parseFooterData treats as the record count,
		// and compares it numerically with the argument. "00000012" therefore matches 12, unlike
		// the padded text comparison; 4003 is raised when the field does not parse.
		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();
		
		//尾標總筆數不等於資料總筆數
		String stTAmount=footer.getCP_TAMOUNT();
		try{
			long lqTAmount=Long.parseLong(stTAmount);
			if(lqTAmount!=tiff8ConTotalAmt){
				errors.add(_errorProxy.getErrorCodeOnly("4004"));
			}
		}catch(Exception er){
			errors.add(_errorProxy.getErrorCodeOnly("4003"));
		}
		return errors.toArray(new ParseErrorCode[errors.size()]);
	}
    
    /**
     * for D Record(N Record) 
     * @param rowData
     */    
	public ParseErrorCode[] parseACHP01RowDataN(ACHP01Record rowData)  throws IOException,Exception{
		// for D Record 
		ParseErrorCode[] errorCodeTemp =  new ParseErrorCode[MAX_ERRORS];
		// -1 means no errors yet. Each store pre-increments, so the result length is errIdx + 1.
		int errIdx = -1;
		
		try{
			// 0001: 授權序號錯 
			if(rowData.getP_SEQ().trim().length() != 6){
    			// SEQ must trim to six characters and be all digits untrimmed; a value of zero,
    			// such as "000000", gives 0027 instead of 0001.
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0001");
    		} else if (!StringUtils.isNumeric(rowData.getP_SEQ())) {

    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0001");
    		
    		} else if (Integer.parseInt(rowData.getP_SEQ().trim()) <= 0) {
    			// 0027:授權序號未使用
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0027");
    		}
        	
			// Set false on a malformed receiving bank so the later cached lookup is skipped for
			// it.
			boolean rbankLegalFlag = true;
			//0030:清算行代號錯誤
        	if(rowData.getP_RBANK().trim().length() != 7 || !StringUtils.isNumeric(rowData.getP_RBANK())){
        		rbankLegalFlag = false;
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0030");
        	}
        	
        	
        	 // 0003:付款人統一編號空白 0004:付款人統一編號格式非法
    		boolean cIdLegalFlag = true;
    		// Only the first failing CID test in this chain reports. Any failure clears
    		// cIdLegalFlag, which later suppresses the originator authorization lookup.
    		if(StringUtils.isBlank(rowData.getP_CID())) {
    			// 0003:付款人統一編號空白
    			cIdLegalFlag = false;
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0003");
    		}
    		else if (this.hasMultipleByteChar(rowData.getP_CID())) {
    			// 0072:付款人統一編號為全型字
     			cIdLegalFlag = false;
     			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0072");
     		}
    		else if(!ACHP01FormatChecker.isValidData(rowData.getP_CID())){
    			cIdLegalFlag = false; 
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0004");
    		} else if(!StringUtils.isAlphanumeric(StringTK.stripEnd(rowData.getP_CID(), null))) {
    			cIdLegalFlag = false;
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0004");
    		} else if(rowData.getP_CID().startsWith(" ")){
    			cIdLegalFlag = false;
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0004");
    		}
    		
    		//0036:發票人統一編號非法, 含有中文字或是全型字
    		if(!StringUtils.isAlphanumericSpace(rowData.getP_PCLNO())) {
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0036");
        	} else if (this.hasMultipleByteChar(rowData.getP_PCLNO())) {
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0036");
        	} else if(!ACHP01FormatChecker.isValidData(rowData.getP_PCLNO())){
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0036");
    		}
    		
    		//0006:收受者統一編號非法, 含有中文字或是全型字
    		if(!StringUtils.isAlphanumericSpace(rowData.getP_RCLNO())) {
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0006");	
        	} else if (this.hasMultipleByteChar(rowData.getP_RCLNO())) {
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0006");
        	}else if(!ACHP01FormatChecker.isValidData(rowData.getP_RCLNO())){
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0006");
        	}
    		
    		//0007: PID空白; 0008:PID非法
        	if(StringUtils.isBlank(rowData.getP_PID())) {
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0007");
        	} 
        	else if (this.hasMultipleByteChar(rowData.getP_PID())) {
        		// 0071:PID為全型字
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0071");
        	} 
        	else if(!StringUtils.isAlphanumeric(StringTK.stripEnd(rowData.getP_PID(), null))) { 
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0008");
        	} 
        	else if(!ACHP01FormatChecker.isValidData(rowData.getP_PID())){
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0008");
        	} else if(rowData.getP_PID().startsWith(" ")){
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0008");        		
        	} else if(Character.isLetter(rowData.getP_PID().charAt(0))){
        		// 0077:首字母須為大寫英文字母
        		char firseChar=rowData.getP_PID().charAt(0);
        		// Reached only when the first character is a letter; a lowercase first letter such
        		// as 'a' gives 0077, and a leading digit skips this test.
        		if(!('A'<=firseChar && firseChar<='Z')){
        			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0077");
        		}
        	}
        	
        	//0081:SID非法
        	if(StringUtils.isBlank(rowData.getP_SID())) {
        		if(!ACHP01FormatChecker.isValidData(rowData.getP_SID())){
            		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0081");
            	}
        	} 
        	else if (this.hasMultipleByteChar(rowData.getP_SID())) {
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0081");
        	}
        	else if(!StringUtils.isAlphanumeric(StringTK.stripEnd(rowData.getP_SID(), null))) {
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0081");
        	} else if(!ACHP01FormatChecker.isValidData(rowData.getP_SID())){
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0081");
        	}
        	
        	//sd:0009,0010,0011
        	if(true==rowData.getP_TXTYPE().equals("SD")){//sd
	        	//0009:CNO空白
	        	if(StringUtils.isBlank(rowData.getP_CNO())) {
	        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0009");
	        	}
	        	//0010:CNO非法
	            else if(rowData.getP_CNO().startsWith(" ")){
	            	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0010");
	            }
	            else if (this.hasMultipleByteChar(rowData.getP_CNO())){                	
		            	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0011");
		        }
	            else if (!ACHP01FormatChecker.isValidPCNo(rowData.getP_CNO())){
	            			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0010");
	            		}   	            
            } else {
            	if(!StringUtils.isBlank(rowData.getP_CNO())){
	            	if (this.hasMultipleByteChar(rowData.getP_CNO())){                	
		            	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0011");
		            }
		            else if (rowData.getP_CNO().startsWith(" ")){
		            	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0010");
		            }
		            else if (!ACHP01FormatChecker.isValidPCNo(rowData.getP_CNO())){
		            			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0010");
		            		}
		        }
            	else{
            		if(!ACHP01FormatChecker.isValidData(rowData.getP_CNO())){
	            		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0010");
	            	}
	        	}
        	}
            
        	//0023 : NOTE為全型字; 0033 : NOTE非法
        	if(StringUtils.isBlank(rowData.getP_NOTE())) {
        		if(!ACHP01FormatChecker.isValidData(rowData.getP_NOTE())){
            		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0033");
            	}
        	}
        	else if (this.hasMultipleByteChar(rowData.getP_NOTE())) {
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0023");
        	} 
        	else if(!ACHP01FormatChecker.isValidPNote(rowData.getP_NOTE())){    
            	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0033");
        	}

        	//0078: MEMO非法
        	//0079: MEMO為全型字
        	if(StringUtils.isBlank(rowData.getP_MEMO())) {
        		if(!ACHP01FormatChecker.isValidData(rowData.getP_MEMO())){
            		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0078");
        		}
        	}
        	else if (this.hasMultipleByteChar(rowData.getP_MEMO())) {
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0079");
        	}
        	else if(!ACHP01FormatChecker.isValidPMemo(rowData.getP_MEMO())){    
            	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0078");
        	}

        	//0016:PDATE須為00000000或空白
        	if(!rowData.getP_PDATE().equals("00000000") && StringUtils.isNotBlank(rowData.getP_PDATE())){
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0016");
        	}
        	//0062: PSEQ須為0或空白
        	if(StringUtils.isNotBlank(rowData.getP_PSEQ())){
        		// A value such as "  0" passes. "000001" gives 0062. "1 2" passes isNumericSpace,
        		// but Integer.parseInt on the trimmed text throws, so the record ends in the
        		// generic exception path.
        		if(!StringUtils.isNumericSpace(rowData.getP_PSEQ())
        				||Integer.parseInt(rowData.getP_PSEQ().trim())!=0){
        			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0062");
        		}
        	}
        	
        	//0032:付款行代號錯誤
        	boolean pBankLegalFlag = true;
        	// pBankLegalFlag gates the brAttrFinder lookup further down.
        	if(rowData.getP_PBANK().trim().length() != 7 || !StringUtils.isNumeric(rowData.getP_PBANK())){
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0032");
        		pBankLegalFlag = false;
        	}
        	// A non-blank reason code other than "00" gives 0015; a blank one is accepted only if
        	// isValidData accepts it.
        	if(!StringUtils.isBlank(rowData.getP_RCODE()) && !rowData.getP_RCODE().equals("00")) {
        		// 0015:退票理由代號不為空白或00
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0015");
        	}
        	else if(StringUtils.isBlank(rowData.getP_RCODE())) {
        		if(!ACHP01FormatChecker.isValidData(rowData.getP_RCODE())){
            		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0015");
            	}
        	}
        	//0024: PSCHD須為空白
        	if(!StringUtils.isBlank(rowData.getP_PSCHD())) {
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0024");			        	
        	} 
        	else	if(!ACHP01FormatChecker.isValidData(rowData.getP_PSCHD())){
			    	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0024");
			}
			
			//0028: 交易代號空白
        	//0029: 交易代號含非英數字
        	//0061: 非454匯入不得填454
        	boolean txidLegalFlag = true;
        	// Non-454 imports require a non-blank alphanumeric TXID other than "454". 454 imports
        	// require a numeric TXID that is exactly "454". Any failure clears txidLegalFlag,
        	// which gates the parameter lookup and the authorization check.
        	if(false==_config.is454Import()){
            	if(StringUtils.isBlank(rowData.getP_TXID())) {
            		txidLegalFlag = false;
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0028");
            	} 
            	else if(!StringUtils.isAlphanumeric(StringUtils.stripEnd(rowData.getP_TXID(), null))){
            		txidLegalFlag = false;
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0029");
            	}
            	else if(true==rowData.getP_TXID().equals("454")){ 
            		txidLegalFlag = false;
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0061");
            	}	        		
        	} else {//for 454
        		if(StringUtils.isBlank(rowData.getP_TXID())) {
    				txidLegalFlag = false;
    				// 0028:交易代號空白
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0028");
    			} 
        		//0029: 交易代號含非數字
            	else if(!StringUtils.isNumeric(StringUtils.stripEnd(rowData.getP_TXID(), null))){
            		txidLegalFlag = false;
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0029");
            	}
            	else if( ! rowData.getP_TXID().equals("454") ){
            		txidLegalFlag = false;
            		//0060: (for 454交易代號必須為454)
            	    errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0060");
            	}
        		
			}

        	// A non-numeric amount makes parseLong throw, which the final catch logs and rethrows;
        	// "0000000000" parses to zero and gives 0031.
        	if (Long.parseLong(rowData.getP_AMT()) == 0) {
        		// 0031-委託金額為零
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0031");     		
        	}
        	
			// 檢查交易代號參數檔
        	if(txidLegalFlag){
        		// containsKey uses the raw TXID while get below uses the trimmed one.
        		if(!achTXIDFinder.containsKey(rowData.getP_TXID())){
    				// 0055-交易代號參數檔無此交易代號
        			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0055");
    			} 
    			else {
    				ACHTXIDAttr achTXIDParamObj = achTXIDFinder.get(rowData.getP_TXID().trim());
					if(!achTXIDParamObj.sTXTYPE.equals(rowData.getP_TXTYPE())) {
						// 0056-ACH交易代號參數檔:交易別與上傳檔交易別不符
						errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0056");
					}
					// ALLOW_N is enforced only outside 454 imports.
					if(!_config.is454Import() && !achTXIDParamObj.sALLOW_N.equals("Y")) {
						// 0057-ACH交易代號參數檔:交易代號不可用於N
						errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0057");
					} 
					//交易限額
    				if (!achTXIDParamObj.sAMT_U_LIMIT.toString().equals("0")) {
    					long amtLong = achTXIDParamObj.sAMT_U_LIMIT.longValue();
    					if (Long.parseLong(rowData.getP_AMT()) > amtLong) {
    						// 0058-超過ACH交易代號參數檔所訂上限
    						errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0058");
    					}
    				}	
    			}
        	}
        	
        	
			//交易代號 + 付款人統一編號 查詢授權
			if(rowData.getP_TXTYPE().trim().equals("SD")){
				// SD authorization is keyed by trimmed TXID, "_" and trimmed CID, and runs only
				// when both fields passed their format checks.
				if(cIdLegalFlag && txidLegalFlag){
						if(!originatorSDFinder.contains(rowData.getP_TXID().trim()+"_"+rowData.getP_CID().trim())) {
							_loggerStatic.logError("0065 Error "+rowData.getP_TXID().trim()+"_"+rowData.getP_CID().trim() );
							errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0065");
						}
				}
			}
			else if(rowData.getP_TXTYPE().trim().equals("SC")){			
				if(cIdLegalFlag && txidLegalFlag){
					//交易代號380~399的SC交易檢查授權
					if(rowData.getP_TXID().trim().compareTo("380") >= 0 && rowData.getP_TXID().trim().compareTo("399") <= 0){
						// stripEnd applies to the whole concatenation, so only trailing padding of
						// CID is removed. "385" with CID "A123  " becomes "385_A123", while any
						// padding after TXID stays inside the key.
						String TXID_CID_Key=StringUtils.stripEnd(rowData.getP_TXID()+"_"+rowData.getP_CID(), null);
						if(!originatorSCFinder.contains(TXID_CID_Key)) {
							_loggerStatic.logError("0065 Error "+TXID_CID_Key.toString() );
							errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0065");
						}
					}
				}
			}
			
        	//查詢清算行: 以9開頭時 0021, 否則 0005
			if(rbankLegalFlag){
				String rId = rowData.getP_RBANK();
				
				BranchBankAttr rBankAttr = cachedBrAttrFinder.get(rId);
				if(null==rBankAttr){
					// An unknown receiving bank gives 0021 when its code starts with '9' and 0005
					// otherwise.
					if(rId.substring(0,1).equals("9")){	  
                       	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0021");					
					} else {
						errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0005");
					}
                } else {
                    if(!"Y".equals(rBankAttr.allowNAchb)){
                    	// 0069- ACH相關資料設定:不可發送的交易
                    	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0069");
                    } else {
                        // Any transaction type other than "SC" is treated as SD here, so SD
                        // permission is checked for it.
                        if (rowData.getP_TXTYPE().equals("SC")){
                            if(!"Y".equals(rBankAttr.allowSCAchb)){
                            	// 0046- 不可發送代收交易
                            	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0046");
                            }
                        }else{
                            if(!"Y".equals(rBankAttr.allowSDAchb)){
                            	// 0045- 不可發送付款交易
                            	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0045");
                            }	            					
                        } 
                    	// For the bank group 0000011, only TXIDs 651 and 215 are allowed; others
                    	// give 0069, but only when the TXID itself was well formed.
                    	if("0000011".equals(rBankAttr.bgbkID)){
                    		if(txidLegalFlag && 
                    				(!"651".equals(rowData.getP_TXID()) && !"215".equals(rowData.getP_TXID()))){
                    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0069");
                    		}
                    	}	            					            				            					
                    }
                }
			}

			if(pBankLegalFlag){
	        	String pId = rowData.getP_PBANK();
	        	// The payer bank uses the uncached brAttrFinder, with 0070 for no ACH
	        	// participation and 0044 or 0063 by transaction type.
	        	if(false == this.brAttrFinder.containsKey(pId)) {
	        		// 0020:不合法付款行代號
	        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0020");
	        	} else {
	        		BranchBankAttr pBankAttr = brAttrFinder.get(pId);
	        		if(!"Y".equals(pBankAttr.allowNAchb)){
	        			// 0070- 付款行不可參與ACH
	        			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0070");
	        		} else {
	        			if(rowData.getP_TXTYPE().equals("SC")){
	        				if(!"Y".equals(pBankAttr.allowSCAchb)){
	        					// 0044- 不可發起代收交易
	        					errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0044");						
	        				}
	        			} else {
	        				if(!"Y".equals(pBankAttr.allowSDAchb)){
	        					// 0063- 不可發起付款交易
	        					errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0063");
	        				}
	        			}
	        		}
	        	}
			}
		}catch(ArrayIndexOutOfBoundsException ex) {
			// 錯誤數已滿, 保留前 MAX_ERRORS 筆
			errIdx--;
			
		}catch(Exception ex) {
			// As in the R path, unexpected failures here, such as a non-numeric P_AMT reaching
			// Long.parseLong, are logged and rethrown, which also ends parseToIntermediateFile.
			_logger.logError("Exception", ex);
			// Rethrows the original exception, so callers of parseACHP01RowDataN see the real
			// type.
			throw ex;
		}
		// Copies only the filled slots; errorCodeTemp can hold at most MAX_ERRORS entries, so the
		// result has zero to ten elements.
		ParseErrorCode[] realErrorCode =  new ParseErrorCode[errIdx + 1];
		System.arraycopy(errorCodeTemp, 0, realErrorCode, 0, realErrorCode.length);
    	
		return realErrorCode;
		
	}
	
    /**
     * for D Record(R Record) 
     * @param rowData
     * @param sTXDate
     * @param byStatementImport
     * @param drepeatChk
     */    
	public ParseErrorCode[] parseACHP01RowDataR(
		ACHP01Record rowData, final String sTXDate, final boolean byStatementImport,
		Set<String> drepeatChk
	) throws IOException {
		
		// Same bounded-buffer scheme as the N path; drepeatChk is owned by the caller and carries
		// return keys between records of one file.
		ParseErrorCode[] errorCodeTemp =  new ParseErrorCode[MAX_ERRORS];
		int errIdx = -1;
		
		try {
			// parseToIntermediateFile calls this method only for type "R", so in a 454 import
			// every record reaching here starts with 0995.
			if(true==_config.is454Import() && rowData.getP_TYPE().trim().equals("R")){
				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0995");
			}
			
			//   0001: 授權序號錯 
			if(rowData.getP_SEQ().trim().length() != 6){
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0001");
    		} else if (!StringUtils.isNumeric(rowData.getP_SEQ())) {
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0001");
    		} else if (Integer.parseInt(rowData.getP_SEQ().trim()) <= 0){
    			// 0027:授權序號未使用
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0027");
    		}
			 
			// 0003:付款人統一編號空白
    		// 0004:付款人統一編號格式非法
    		if(StringUtils.isBlank(rowData.getP_CID())) {
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0003");
    		}
    		else if(!StringUtils.isAlphanumeric(StringTK.stripEnd(rowData.getP_CID(), null))) {
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0004");
    		} else if(!ACHP01FormatChecker.isValidData(rowData.getP_CID())){
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0004");
    		} else if (this.hasMultipleByteChar(rowData.getP_CID())) {
     			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0004");
     		}
			
    		//   0012:PDATE非數字或不合法日期
    		if(!rowData.getP_PDATE().equals("00000000")){
        		if (StringUtils.isBlank(rowData.getP_PDATE())) {
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0012");
        		} else if(!StringUtils.isNumeric(rowData.getP_PDATE()) ){
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0012");        			
        		} else if (!DateConverter.isTwDateLegal(rowData.getP_PDATE())) {
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0012");        			
        		}
    		}

			// 0032:付款行代號錯誤
    		if(rowData.getP_PBANK().trim().length() != 7 || !StringUtils.isAlphanumeric(rowData.getP_PBANK())){
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0032");
    		}
    		
			// 0035:退票理由代號空白或非2碼
    		// 0076:退票理由代號非法
    		boolean hasReasonCodeShouldValid = true;
    		// hasReasonCodeShouldValid is cleared only for 0035. For example, " 5" trims to one
    		// character and gives 0035, but a 0076 code still goes on to the reason-table lookup.
    		if (rowData.getP_RCODE().trim().length() != 2 || StringUtils.isBlank(rowData.getP_RCODE())) {
    			hasReasonCodeShouldValid = false;
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0035");
    		}
    		else if (!StringUtils.isAlphanumericSpace(rowData.getP_RCODE())) {
     			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0076");
     		}else if(!ACHP01FormatChecker.isValidData(rowData.getP_RCODE())){    			
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0076");
    		}
    		
    		if(hasReasonCodeShouldValid){
    			// The trim already yields two characters at this point, so the padding leaves the
    			// code unchanged.
    			String reasonCode = StringTK.leftPad(rowData.getP_RCODE().trim(), 2,"0");
    			if(false == rejectReasonFinder.containsKey(reasonCode)){
    				// 0067:退票理由代號不存在
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0067");
    			} else {
    				RejectReasonAttr reasonAttr = rejectReasonFinder.get(reasonCode);
    				// SC returns need the reason's sc flag and every other type needs its sd flag,
    				// giving 0053 or 0068.
    				if(rowData.getP_TXTYPE().equals("SC")){
    					if(!"Y".equals(reasonAttr.sc)){
    						errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0053");
    					}
    				} else if(!"Y".equals(reasonAttr.sd)){
    					errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0068");
    				}
    				
    				// 0082:退票理由與交易代號不符
    				String rct_txid = rowData.getP_TXID();
    				// TXID ranges are compared as untrimmed text. Reason 05 is refused for 581 to
    				// 599 and 380 to 399, reasons 02, 03 and 06 to 09 are refused for 651 to 662,
    				// and reason 10 is allowed only with 651; for example, reason 10 with TXID 652
    				// gives 0082.
    				if("05".equals(reasonCode)){
    					if(rct_txid.compareTo("581") >= 0 && rct_txid.compareTo("599") <= 0){
    						errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0082");
    					} else if(rct_txid.compareTo("380") >= 0 && rct_txid.compareTo("399") <= 0){
    						errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0082");
    					}
    				}
    				if(("02".equals(reasonCode) || "03".equals(reasonCode) || "06".equals(reasonCode)
    						|| "07".equals(reasonCode) || "08".equals(reasonCode) || "09".equals(reasonCode))
    						&& rct_txid.compareTo("651") >= 0 && rct_txid.compareTo("662") <= 0){
    					errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0082");
    				}
    				if("10".equals(reasonCode) && false == rct_txid.equals("651")){
    					errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0082");
    				}
    			}
    		}
			
			// 0052:退票交易類別非'B'
    		if (rowData.getP_PSCHD().trim().length() != 1 || !rowData.getP_PSCHD().trim().equals("B")) {
    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0052");
    		}

			boolean txidLegalFlag = true;
			
	        // In 454 mode the TXID only has to be alphanumeric before the "454" test, whereas the
	        // N path requires digits.
	        if(true==_config.is454Import()){
				if(StringUtils.isBlank(rowData.getP_TXID())) {
    				txidLegalFlag = false;
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0028");
    			} else if(!StringUtils.isAlphanumeric(StringUtils.stripEnd(rowData.getP_TXID(), null))){
    				txidLegalFlag = false;
    				// 0029:交易代號含非英數字
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0029");
    			}
                else if( ! rowData.getP_TXID().equals("454") ){
            		txidLegalFlag = false;
            		//0060: (for 454交易代號必須為454)
            	    errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0060");
                }

			} else{
				if(StringUtils.isBlank(rowData.getP_TXID())) {
    				txidLegalFlag = false;
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0028");
    			}
				else if(!StringUtils.isAlphanumeric(StringUtils.stripEnd(rowData.getP_TXID(), null))) {
					txidLegalFlag = false;
					errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0029");
	        	}
                else if(rowData.getP_TXID().equals("454")){
            		txidLegalFlag = false;
            		//0061: 非454匯入不得填454
            	    errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0061");
                }
			}
	        
			//查詢清算行是否允許R
			String rId = rowData.getP_RBANK();
			// The receiving bank is looked up even if malformed. An empty RBANK makes
			// substring(0,1) throw, which ends in the IOException path below.
			BranchBankAttr rBankAttr = cachedBrAttrFinder.get(rId);
			if(null == rBankAttr){				
				if(rId.substring(0,1).equals("9")){	  
	               	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0021");
				} else {
					errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0005");
				}				
            } else {
                if( !"Y".equals(rBankAttr.allowRAchb) ){
                	// 0069- ACH相關資料設定:不可發送的交易
                	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0069");
                }
            }
			

			String pId = rowData.getP_PBANK();
			// The payer bank needs allowRAchb, and the receiving bank above needs the same flag.
			if(false == this.brAttrFinder.containsKey(pId)) {
				// 0020:不合法付款行代號
				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0020");
    		} else {

    			BranchBankAttr pBankAttr = brAttrFinder.get(pId);

				if(!"Y".equals(pBankAttr.allowRAchb)){
					// 0070- 付款行不可參與ACH
					errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0070");
				}
    		}
			if(txidLegalFlag){
					// Only ALLOW_R is checked for returns; transaction type and amount limit are
					// not compared here.
					if(!achTXIDFinder.containsKey(rowData.getP_TXID())) {
						// 0055-交易代號參數檔無此交易代號
						errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0055");
					} else {
						ACHTXIDAttr achTXIDParamObj = achTXIDFinder.get(rowData.getP_TXID());
						if(!achTXIDParamObj.sALLOW_R.equals("Y")) {
							// 0064-ACH交易代號參數檔:交易代號不可用於R
							errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0064");
						}
					}
			}
        	// 0031:委託金額為零
        	long amt = Long.parseLong(rowData.getP_AMT());
        	if ( amt == 0 ) {
        		
        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0031");     		
        	}
        	
        	
			//找原提出資料N
        	long findrNTsA_millis=System.currentTimeMillis();
        	
        	// Finds the original N transaction through the N-table connection, using PSEQ, CID,
        	// PDATE and RBANK. A null result means no original exists and gives 0017, which skips
        	// every comparison in the else branch.
        	TxDataNAttr savData = relateTxDataNFinder.findTxDataN(
        		rowData.getP_PSEQ(),
        		rowData.getP_CID(),
        		rowData.getP_PDATE(),
        		rowData.getP_RBANK());
        	_logger.logDebug("查找原提出資料N: 費時-["+(((System.currentTimeMillis()-findrNTsA_millis)/1d)/1000d)
			+" 秒] {"+rowData.getP_PSEQ()+","+rowData.getP_CID()+","+rowData.getP_PDATE()+","+rowData.getP_RBANK()+"}"	);
        	if(null==savData){
        		// 0017: 找不到原提出交易
            	errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0017");
        		
        	} else {
				if(!rowData.getP_TXID().equals(savData.getP_TXID())){
	    			//  0037:原委託交易代號不符
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0037");
				}
				// Bank roles swap between the original and the return: the return's RBANK must
				// equal the original's PBANK, and its PBANK must equal the original's RBANK. Both
				// mismatches share 0038.
				if(!rowData.getP_RBANK().equals(savData.getP_PBANK())){
					//0038:RBANK與原提出PBANK不符
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0038");
    			}
				if(!rowData.getP_PBANK().equals(savData.getP_RBANK())){
					//0038:PBANK與原提出RBANK不符
    				errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0038");
    			}
				//0039: PCLNO與原提出RCLNO不符 (左補0至14碼比較)
				if(!StringTK.leftPad(rowData.getP_PCLNO().trim(), 14,"0").equals(
						StringTK.leftPad(savData.getP_RCLNO().trim(), 14,"0"))){    				
	    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0039");
	    		}
				if(!rowData.getP_CID().equals(savData.getP_CID())){   				
					//  0040:付款人統一編號與原提出不符			
	    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0040");
				}
				// 0041:CNO與原提出不符
				if(!rowData.getP_CNO().equals(savData.getP_CNO())){   				
	    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0041");
				}
				// 0043:NOTE與原提出不符
				if(!rowData.getP_NOTE().equals(savData.getP_NOTE())){
	    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0043");
	    		}
				
	        	// 0047: 委託金額與原委託金額不符; 0083:差額金額非法 (651 + 理由10)
				double dAmt = Double.parseDouble(rowData.getP_AMT());
				double dSavAmt = Double.parseDouble(savData.getP_AMT());
				if(dAmt != dSavAmt){
					String rcode = StringTK.leftPad(rowData.getP_RCODE().trim(), 2,"0");
					if("651".equals(rowData.getP_TXID()) && "10".equals(rcode)){
						if(dAmt>=dSavAmt){
							errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0083");	
						}
					} else{
						errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0047");
					}
				} else	{
					String rcode = StringTK.leftPad(rowData.getP_RCODE().trim(), 2,"0");
					if("651".equals(rowData.getP_TXID()) && "10".equals(rcode)){
						errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0083");	
					}
				}
				// 0048: RCLNO與原提出PCLNO不符
				if(!rowData.getP_RCLNO().equals(savData.getP_PCLNO())){
	    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0048");
	    		}
				// 0049: PID與原提出不符 (不分大小寫)
				if(!rowData.getP_PID().equalsIgnoreCase(savData.getP_PID())){
	    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0049");	
	    		}
				// 0050: SID與原提出不符
				if(!rowData.getP_SID().equals(savData.getP_SID())){

	    			errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0050");	
	    		}
				// 0080: MEMO與原提出不符
				if(!rowData.getP_MEMO().equals(savData.getP_MEMO())){
					errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0080");	
				}
				//0054: 原提出日期不在可退件日期內
				if(!checkRTxDateFinder.contains(savData.getP_TDATE())){   				
					errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0054");
				}
				
	            long findrRTsA_millis=System.currentTimeMillis();
	        	// A result of 1 means the R table already holds a return for this original. The
	        	// second lookup then searches by the return's own SEQ, CID, transaction date and
	        	// PBANK, and any result other than 1 is treated as a duplicate return, 0051.
	        	int foundFlag = relateTxDataRFinder.findTxDataR(
	        			rowData.getP_PSEQ(),
	        			rowData.getP_CID(),
	        			rowData.getP_PDATE(),
	        			rowData.getP_RBANK());
	        	_logger.logDebug("依原交易欄位(原交易序號)找已退件資料R: 費時-["+(((System.currentTimeMillis()-findrRTsA_millis)/1d)/1000d)
	        			+" 秒] {"+rowData.getP_PSEQ()+","+rowData.getP_CID()+","+rowData.getP_PDATE()+","+rowData.getP_RBANK()+"}");
        	
	        	if (1==foundFlag){
	        		//已有退件資料R時, 再以退件交易欄位確認
	        		long findTxDataRByKey_millis=System.currentTimeMillis();
	            	int foundFlagFromDB = relateTxDataRByKeyFinder.findTxDataRByKey(
	                		rowData.getP_SEQ(),
	                		rowData.getP_CID(),
	                		sTXDate,
	                		rowData.getP_PBANK()
	                );

	        		long procTime = System.currentTimeMillis()-findTxDataRByKey_millis;
	        		_logger.logDebug("依退件交易欄位找已退件資料R: 費時-["
	        				+procTime/1000d
	        				+" 秒] {"
	        				+rowData.getP_SEQ()+","+rowData.getP_CID()+","
	        				+sTXDate+","+rowData.getP_PBANK()+"} 結果["+foundFlagFromDB+"]");
	        		if (1!=foundFlagFromDB){
	                	// 0051: 重複退件
	            		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0051");
	        		}
	        	}
	        	// The in-file duplicate check runs only for records with no errors so far and only
	        	// when not importing by statement.
	        	if(!byStatementImport && errIdx == -1 && drepeatChk.contains(rowData.getRelateNKeyOfRCase())){
	        		// 0051: 同一檔案內重複退件
	        		errorCodeTemp[++errIdx] = _errorProxy.getErrorCodeOnly("0051");
	        	}
        	}
        	// Only error-free records register their key. A rejected return therefore never blocks
        	// a later line with the same original, and records with errors are never added.
        	if(!byStatementImport && errIdx == -1){
        		drepeatChk.add(rowData.getRelateNKeyOfRCase());
        	}
		
		}catch(ArrayIndexOutOfBoundsException ex) {
			// 錯誤數已滿, 保留前 MAX_ERRORS 筆
			errIdx--;
		}
		catch(Exception e){
		    _logger.logError("Exception", e);
		    throw new IOException(e.getMessage(), e);
		}		
		
		// Any other failure above, such as a NumberFormatException from a non-numeric P_AMT, is
		// logged and rethrown as an IOException, so no partial result is returned for this
		// record.
		ParseErrorCode[] realErrorCode =  new ParseErrorCode[errIdx + 1];
		System.arraycopy(errorCodeTemp, 0, realErrorCode, 0, realErrorCode.length);
    	
		return realErrorCode;		
	}
      
	
	
	
// -----------------------------------------------------------------
// Header of file
// -----------------------------------------------------------------
	
	public static final ACHP01Header getHeader(
		final File importFile
	) {
		// Returns null for a missing file, an empty file, or a first line shorter than 160 bytes.
		// Only the first line is read.
		if (!importFile.exists()) {
			return null;
		}
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader (importFile));
        	if (br.ready()) {
                String line = br.readLine();
                // A line of 160 bytes or more is accepted here even when longer; exact length is
                // only enforced by parseHeaderFormat.
                return (line.getBytes().length < 160)?
                		null: new ACHP01Header(line);
        	}
        	
        	
        }catch (FileNotFoundException ex) {
        	_loggerStatic.logError("無法取得首錄;找不到檔案["+importFile.getAbsolutePath()+"]", ex);
        	return null;
		}catch (IOException ex) {
			_loggerStatic.logError("無法取得首錄;檔案["+importFile.getAbsolutePath()+"]存取錯誤", ex);
			return null;
		} finally {
        	if (br!=null) {
        		try {
					// Close failures are ignored so they cannot replace the method's return value.
					br.close();
				} catch (IOException e) {
				}
        		br=null;
        	}
        }
		return null;
	}
	 
	/**
	 * 全檔退回檢核: 首標、明細、尾標
	 * 
	 * @return array for error object
	 */
	public ParseErrorCode[] checkWholeTurnback(
		final File needCheckTiff,
		ProcessingCounter counter
	) {
		
		// Errors from every line build up here until the configured ceiling stops the scan.
		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();
        
        BufferedReader br = null;
        
        // Set only after a full pass or the ceiling stop. When an IOException leaves it false, the
        // finally block does not return and the RuntimeException propagates.
        boolean scanDone = false;
        try {
            br = new BufferedReader(new FileReader (needCheckTiff));

            int row=0;
            long tiff8ConTotalAmt = 0L;
            boolean hasFooterFlag = false;
            String line=null;
            String headerOfLine = null;
        	while(br.ready()) {
                line=br.readLine();

                // The first line is always treated as the header. Its errors get a line-number
                // prefix, and scanning continues regardless.
                if(++row == 1) {

                	ParseErrorCode[] errTemp = parseACHP01Header(line);
                	headerOfLine = line;
                	
        			if(errTemp.length>0){            			
            			for(int i=0;i<errTemp.length;i++) {
            				errTemp[i].setNote(" 第"+row+"行 "+ NullTK.checkNull(errTemp[i].getNote(), ""));  		
        					errors.add(errTemp[i]);

        				}   
        			} 
            		continue;
                }
                
                // -----------------------------------------------------------------
                // Footer Part
                // -----------------------------------------------------------------
                if( line.length() >= 3 &&
                		line.substring(0,3).equals("EOF") ) {                	
                	ParseErrorCode[] errTemp = parseACHP01Footer(line,(row-2),tiff8ConTotalAmt,headerOfLine);            			
                	if(errTemp.length>0){            			
                		for(int i=0;i<errTemp.length;i++) {
                			errTemp[i].setNote(" 第"+row+"行 "+ NullTK.checkNull(errTemp[i].getNote(), ""));  		
        					errors.add(errTemp[i]);
        				}   
        			} 
                	// Lines after the footer are still read but skip the data part; another EOF
                	// line would be checked again as a footer.
                	hasFooterFlag=true;
                	continue;
                }
                
                
                // -----------------------------------------------------------------
                // Data Part: 累加金額並檢核格式
                // -----------------------------------------------------------------  
                if(hasFooterFlag==false){
            		// The counter is optional here, unlike in parseToIntermediateFile.
            		if(counter!=null){
            			counter.count++;
            		}
	            	ACHP01Record data = new ACHP01Record(line); 
	    			
	    			long rowDataTiff8Amt = 0;
	    			// 0x02<<5 evaluates to 64. Shorter lines, and amounts that fail to parse, add
	    			// zero to the running total, while parseRecord_WholeTurnback still reports
	    			// their format errors.
	    			if(line.getBytes().length>=(0x02<<5)) {
		    			try{
		    				rowDataTiff8Amt = Long.parseLong( data.getP_AMT() );		
		    	        } catch (Exception e) {
		    	        }
	    			}		    			
	    			tiff8ConTotalAmt = tiff8ConTotalAmt + rowDataTiff8Amt;
	    		
	        		ParseErrorCode[] errTemp = parseRecord_WholeTurnback(line);
	            	//若有錯誤產生,則加入至ErrorList
                	if(errTemp.length>0){
	    				for(int i=0;i < errTemp.length;i++){
        					// Data-line notes are replaced by the line marker, whereas header and
        					// footer notes are prefixed to the existing note.
        					errTemp[i].setNote(" 第"+row+"行 ");
        					errors.add(errTemp[i]);
        					// With the default of 10000, the 10001st error triggers 0900. The
        					// InterruptedException only serves to leave both loops at once.
        					if(errors.size()>this._maxErrorsWholeTurnback){
        						// 錯誤數超過上限
        						errors.add(ACHErrorCodeList.getInstance().getError("0900"));
        						throw new InterruptedException();
        					}
	    				}
	    			}
                }
                
            } //while
        	// A file with no line starting with EOF gets 4005.
        	if(hasFooterFlag==false){
        		//4005:無尾標
        		errors.add(ACHErrorCodeList.getInstance().getError("4005"));
        	}
        	scanDone = true;

        }catch(InterruptedException intex) {
        	//錯誤數超過上限, 停止檢核
        	scanDone = true;
        }catch (IOException ex) {
        	_loggerStatic.logError("檢核全檔退回錯誤;檔案["+needCheckTiff.getAbsolutePath()+"]存取錯誤", ex);
        	throw new RuntimeException(ex);
        } finally {
        	if (br!=null) {
        		try {
					br.close();
				} catch (IOException e) {
				}
        		br=null;
        	}
        	
        	// Returning from finally hands back the collected errors after a full scan or the early
        	// stop above; other failures propagate.
        	if (scanDone && errors.size() > 0 ) {
            	return errors.toArray(new ParseErrorCode[errors.size()]);
            }
        }

        // Reached when no errors were collected.
        return new ParseErrorCode[0];
    }
	
	
	
    public void parseToIntermediateFile (File needCheckTiff, ACHP01ParsingIntermediateFile parsingTemp,
    		ProcessingCounter counter,final String txDate)throws Exception {

		// Created per call so in-file duplicate-return detection spans only this file's R records.
		final HashSet<String> drepeatChk=new HashSet<String>();

    	// Record keys already seen in this file; a repeated key marks the later line as a
    	// duplicate without validating it.
    	Set<String> uniqKeys = new HashSet<String>();

		// BufferedWriter.write(int) emits one character, so the delimiter is written as a single
		// character, not as digits.
		final int DELIMIT=0x7c;//ascii 0x7c:|
		
        BufferedReader br = null;     
        BufferedWriter bw = null;
        try {
            int row = 0;
            int bias = 0;
            // For 454 imports, the subfile entry with the same file name supplies the starting
            // line offset and is linked to this temp file. If no entry matches, bias stays 0.
            if (_config.is454Import()) {
            	Multi454SubFileAttr curFileAttr = null ;
        		List<Multi454SubFileAttr> clientProperty=_config.getClientProperty(new MapKey<List<Multi454SubFileAttr>>("ach.import.454.subfiles"));
            	File[] subFiles = new File[clientProperty.size()];
        		for(int i=0; i < clientProperty.size(); i++){
        			subFiles[i] = clientProperty.get(i).subFile;
        			if (subFiles[i].getName().equals(needCheckTiff.getName())){ 
        				
        				bias = clientProperty.get(i).subFileLineOffset ;
        				curFileAttr = clientProperty.get(i);
        				curFileAttr .parsingTempFile = parsingTemp;
        				_loggerStatic.logError("startcount="+bias	);
    					break;
        			}
    			}
            }

            br = new BufferedReader(new FileReader (needCheckTiff));
            bw = new BufferedWriter(new FileWriter(parsingTemp));  
    		String line=null;   
    		ParseErrorCode[] errorCode = null;
    		// The counter must be non-null here and restarts at zero for each file.
    		counter.count = 0;
			// Cross-organization person imports skip the duplicate-key check and are passed to the
			// R path as byStatementImport, which disables drepeatChk.
			final boolean isXngPrsn = _config.getImportSourceType() == IFileImportConfig.ImportSourceType.XNG_PRSN;
        	while ( (line=br.readLine()) != null) {

                // The header line, row 1, produces no output, though it still advances bias.
                if(++row > 1) {
                	// -----------------------------------------------------------------
                	// Footer Part: 解析結束
                	// -----------------------------------------------------------------
                	if( line.length() >= 3 &&
                			line.substring(0,3).equals("EOF") ) {                	
                		// Reading stops at the first EOF line; anything after it is ignored, and
                		// the finally block closes both streams.
                		return;
                	}
                	
                	counter.count++;
                	
                	//454時以子檔起始行號編號
                	String uId= StringTK.leftPad(Integer.toString(row), 8, "0");
                	// In 454 mode the ID follows the subfile offset. With an offset of 100, the
                	// header raises bias to 101, so the second line is written as "00000101".
                	if(_config.is454Import()){
                		uId= StringTK.leftPad(Integer.toString(bias), 8, "0");
                	}
                	
                	ACHP01Record data = new ACHP01Record(line);     
                	data.txDate = txDate;
                	
                	if(!isXngPrsn){
                		if (uniqKeys.contains(data.getKey())){ //交易重複
                			// Duplicates are written as ID|*|line with no error field, and bias is
                			// advanced here because continue skips the increment at the loop's
                			// end.
                			bw.write(uId);
                			bw.write(DELIMIT);
                			bw.write("*");
                			bw.write(DELIMIT);
                			bw.write(line);
                			bw.write("\r\n");
                			bias++;
                			continue;
                		}
                		uniqKeys.add(data.getKey());
                	}
                	
                	if("N".equals(data.getP_TYPE())){
                		errorCode=this.parseACHP01RowDataN(data);    
                	}else if("R".equals(data.getP_TYPE())){                	 
                		long curTime3R=System.currentTimeMillis();
                		
                		errorCode=this.parseACHP01RowDataR(data,txDate, isXngPrsn, drepeatChk);
                		
                		_logger.logDebug("檢核 R 費時:"+((System.currentTimeMillis()-curTime3R)/1d)/1000d+"秒");
                	}                
                	
                	final int errAmount=errorCode.length;
                	String errors = ErrorCodeList.concatErrors(errorCode);
                	
                	bw.write(uId);
                	bw.write(DELIMIT);
                	// Each output line is ID|status|raw line|joined error codes, where status "5"
                	// means at least one error and "0" means none.
                	bw.write((errAmount>0)?"5":"0");
                	bw.write(DELIMIT);
                	bw.write(line);
                	bw.write(DELIMIT);
                	bw.write(errors);
                	bw.write("\r\n");
                }
                bias++;
                
            } //while readline
        	
            
        } catch (Exception e) {
            // Rethrows unchanged; the finally block closes both streams either way.
            throw e;
            
        } finally {
        	if (null!=br) {
        		try {
					br.close();
				} catch (IOException e) {
				}
        		br=null;
        	}
        	if (null!=bw) {
        		
        		try {bw.close();} catch (IOException e) {}
        		bw=null;
        	}
        	
        }

    }

	

	/**
	 * The null checks allow this to run even if initFindersForRecord was never called or failed
	 * partway.
	 */
	public void releaseFinders() {
		if(null!=relateTxDataNFinder) this.relateTxDataNFinder.releaseConnection();
		if(null!=relateTxDataRFinder) this.relateTxDataRFinder.releaseConnection();
		if(null!=relateTxDataRByKeyFinder) this.relateTxDataRByKeyFinder.releaseConnection();
	}

	public ErrorCodeList getErrorCodeList() {
		return this._errorCodeList;
	}


	/**
	 * Compares the character count with the default-charset byte count. Null gives false; a
	 * full-width "Ａ" encodes to more than one byte in common multi-byte charsets, so it gives
	 * true.
	 */
	public static  boolean hasMultipleByteChar(String str){
    	if(null==str){
    		return false;
    	}
    	return !(str.length() == str.getBytes().length);
    }
	public void setMaxErrorsWholeTurnback(int maxErrorsWholeTurnback) {
		// Zero and negative values are ignored, so the current ceiling stays in place.
		if(maxErrorsWholeTurnback>0){
			this._maxErrorsWholeTurnback =maxErrorsWholeTurnback;
		}
	}
  

}
