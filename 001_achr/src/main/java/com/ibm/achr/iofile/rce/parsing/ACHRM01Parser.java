/*
 * Checks ACHRM01 fixed-width return files of 120-byte lines: a "BOF" header, data records, and an
 * "EOF" trailer. checkWholeTurnback reads the whole file and stops at the first fatal problem in
 * the header, the trailer or a record's basic shape, returning those errors so the file can be
 * sent back as a whole. parseToIntermediateFile then rewrites each data line, with its line
 * number, a state flag and its record-level errors, into an intermediate file. The record checks
 * read the finder fields, so initFindersForHeader and initFindersForRecord must both run before
 * parseACHRM01Header or parseACHRM01RowData. ParseErrorCode objects come from an
 * ErrorCodeListProxy built over the shared RCEErrorCodeList instance.
 */
package com.ibm.achr.iofile.rce.parsing;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.text.TextValueValidator;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.enums.rce.RtnTypeCodeGroup;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.errorcode.ErrorCodeList;
import com.ibm.achr.iofile.errorcode.ErrorCodeListProxy;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.rce.achrm01.ACHRM01Footer;
import com.ibm.achr.iofile.rce.achrm01.ACHRM01Header;
import com.ibm.achr.iofile.rce.achrm01.ACHRM01Record;
import com.ibm.achr.iofile.rce.errorcode.RCEErrorCodeList;
import com.ibm.achr.iofile.rce.finder.BranchAttrFinder;
import com.ibm.achr.iofile.rce.finder.MemberBankGroupFinder;
import com.ibm.achr.iofile.rce.finder.RceBranchAttr;
import com.ibm.achr.iofile.rce.finder.RceBranchFinder;
import com.ibm.achr.iofile.rce.finder.RceCodeFinder;
import com.ibm.achr.iofile.rce.finder.RceORGCodeFinder;
import com.ibm.achr.iofile.rce.finder.RceTchAttr;
import com.ibm.achr.iofile.rce.finder.RceTchFinder;
import com.ibm.achr.iofile.rce.finder.RceTypeCheckAttr;
import com.ibm.achr.iofile.rce.finder.RceTypeCheckFinder;
import com.ibm.achr.iofile.rce.finder.RceTypeFinder;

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

public class ACHRM01Parser {

  /**
   * 每筆資料最多回報的錯誤數
   */
  public static final int MAX_ERRORS = 10;
  
	/**
	 * logger
	 */
	private Logger _logger = LoggerFactory.getLogger(ACHRM01Parser.class);

	/**
	 * Static logger for the static getHeader; the file-level loops also log through it.
	 */
	private static Logger _loggerStatic = LoggerFactory
			.getLogger(ACHRM01Parser.class);

	private String _opBkID = null;
	private SubAPBase _subAP = null;
	private String _txDate = null;

	/**
	 * Wraps the shared error code list and turns code strings such as "3001" into ParseErrorCode
	 * objects; the checkMode flag is handed to it unchanged.
	 */
	private ErrorCodeListProxy _errorProxy = null;
	private ErrorCodeList _errorCodeList = null;
	/**
	 * Stays null until initFindersForHeader runs; parseHeaderData calls contains on it.
	 */
	private MemberBankGroupFinder memberBgBkFinder = null;
	/**
	 * Also set only by initFindersForHeader, yet parseACHRM01RowData reads it for the paying-bank
	 * check, so the header init is required even for record parsing.
	 */
	private BranchAttrFinder brAttrFinder = null;
	private RceCodeFinder rceCodeFinder = null;
	private RceORGCodeFinder rceORGCodeFinder = null;
	private RceBranchFinder rceBranchFinder = null;
	private RceTypeFinder rceTypeFinder = null;
	private RceTypeCheckFinder rceTypeCheckFinder = null;
	private RceTchFinder rceTchFinder = null;
	/**
	 * Used only for the PR_OUCO check; the constructor loads its excluded character set.
	 */
	private TextValueValidator _textChecker = new TextValueValidator();

	/**
	 * @param subAP
	 * @param opBkID 作業分行ID
	 * @param checkMode
	 * @param txDate
	 */
	public ACHRM01Parser(SubAPBase subAP, String opBkID, boolean checkMode,
			String txDate) {
		this._opBkID = opBkID;
		this._subAP = subAP;
		this._errorCodeList = RCEErrorCodeList.getInstance();
		this._errorProxy = new ErrorCodeListProxy(this._errorCodeList
				, checkMode);
		this._txDate = txDate;
		
		// Without this setting, isValid on PR_OUCO would not apply the default excluded
		// characters.
		this._textChecker.setExclusiveChars(TextValueValidator.DEFAULT_EXCLUDE_CHARS);
	}

	/**
	 * 設定檔頭檢核用的 finders
	 */
	public void initFindersForHeader() throws Exception {
		// Both header finders are keyed on the operating branch, so a new parser is needed for
		// another branch.
		this.brAttrFinder = new BranchAttrFinder(this._subAP, this._opBkID);
		this.memberBgBkFinder = new MemberBankGroupFinder(this._subAP,
				this._opBkID);
	}

	/**
	 * 設定資料檢核用的 finders
	 */
	public void initFindersForRecord() throws Exception {
		// Each of these six record finders is used only by parseACHRM01RowData; calling that
		// before this method gives NullPointerException, which it logs and rethrows.
		this.rceCodeFinder = new RceCodeFinder(this._subAP);
		this.rceORGCodeFinder = new RceORGCodeFinder(this._subAP);
		this.rceTypeFinder = new RceTypeFinder(this._subAP);
		this.rceTypeCheckFinder = new RceTypeCheckFinder(this._subAP);
		this.rceBranchFinder = new RceBranchFinder(this._subAP);
		this.rceTchFinder = new RceTchFinder(this._subAP);
	}

	/**
	 * 釋放 finders (目前無需處理)
	 */
	public void releaseFinders() {
	}

	/**
	 * 檔頭格式檢核
	 * 
	 * @param p01HeaderRecordStr
	 * @return
	 */
	public ParseErrorCode[] parseHeaderFormat(String p01HeaderRecordStr) {
		// Collects at most one error, because each failed check throws InterruptedException to
		// jump straight to the return, like an if/else-if chain.
		List errors = new ArrayList();

		// 利用throw的方式來達到傳送訊息的目的
		// 有點像if...elseif...else...
		
		// 第一行位元組檢核
		try {
			// The length is counted in bytes of the platform default charset, so a line of 120
			// characters with any multi-byte character fails here.
			if (p01HeaderRecordStr.getBytes().length != 120) {
				errors.add(this._errorProxy.getError("3001"));
				throw new InterruptedException();
			}
			// Built only after the length check, so the fixed field positions the header getters
			// read are always present.
			ACHRM01Header header = new ACHRM01Header(p01HeaderRecordStr);
			// 檔頭起始檢核
			if (!"BOF".equals(header.getCP_BOF())) {
				errors.add(this._errorProxy.getError("3002"));
				throw new InterruptedException();
			}

			// 業務別="RM01"檢核
			if (!"RM01".equals(header.getCP_CDATA())) {
				errors.add(this._errorProxy.getError("3003"));
				throw new InterruptedException();
			}			
			// 傳送日期檢核
			String systemDate = DateConverter.getRocToday();

			String fileTWDate = header.getCP_TDATE();
			// Date legality is tested first so that twToWestDate below only ever gets a legal
			// date; the raw value is put in the note so the bad date shows in the report.
			if (!DateConverter.isTwDateLegal(fileTWDate)) {
				ParseErrorCode error = this._errorProxy.getError("3004");
				error.setNote("(ACHRM01)" + header.getCP_TDATE());
				errors.add(error);
				throw new InterruptedException();
			}
			// Gives 3005 when compareDateTimeString returns true for the converted file date
			// against the value from getRocToday.
			if (DateConverter.compareDateTimeString("yyyyMMdd",
					DateConverter.twToWestDate(fileTWDate), systemDate)) {
				errors.add(this._errorProxy.getError("3005"));
				throw new InterruptedException();
			}

		} catch (InterruptedException e) {
		}

		ParseErrorCode[] retVal = new ParseErrorCode[errors.size()];
		errors.toArray(retVal);
		return retVal;
	}

	/**
	 * 檔頭資料檢核
	 * 
	 * @param header
	 * @param brAttrFinder
	 * @return
	 */
	public ParseErrorCode[] parseHeaderData(ACHRM01Header header,
			BranchAttrFinder brAttrFinder) {
		List errors = new ArrayList();

		try {
			// 傳送單位需為作業分行、與作業分行屬同會員銀行群組，或在分行主檔中
			boolean isSendOrgOK = false;
			// Takes the seven characters at positions 2 to 8 of the sender org as the branch id; a
			// sender org shorter than 9 characters throws StringIndexOutOfBoundsException, which
			// this method does not catch.
			String sSenderOrg = header.getCP_SORG().substring(2, 9);
			this._logger.logDebug("sSenderOrg=====" + sSenderOrg);
			this._logger.logDebug("_opBkID=====" + this._opBkID);
			// The sender passes if it equals the operating branch, else if the member bank group
			// finder holds it, else if the finder passed as a parameter holds it; the finders are
			// only asked when the first test fails.
			if (!this._opBkID.equals(sSenderOrg)) {
				if (this.memberBgBkFinder.contains(sSenderOrg)) {
					isSendOrgOK = true;
				} else {
					if (brAttrFinder.containsKey(sSenderOrg)) {
						isSendOrgOK = true;
					}
				}
			} else {
				isSendOrgOK = true;
			}

			if (!isSendOrgOK) {
				errors.add(this._errorProxy.getError("3006"));
				throw new InterruptedException();
			}

			// 接收單位號碼須為019990250
			if (!header.getCP_RORG().equals("019990250")) {
				errors.add(this._errorProxy.getError("3007"));
				throw new InterruptedException();
			}
		} catch (InterruptedException e) {
		}

		ParseErrorCode[] retVal = new ParseErrorCode[errors.size()];
		errors.toArray(retVal);
		return retVal;
	}
	
	/**
	 * 檔尾格式檢核
	 * 
	 * @param p01FooterRecordStr
	 * @return
	 */
	public ParseErrorCode[] parseFooterFormat(String p01FooterRecordStr) {
		List errors = new ArrayList();

		try {
			// Same byte-length rule as the header: 120 bytes in the default charset.
			if (p01FooterRecordStr.getBytes().length != 120) {
				errors.add(this._errorProxy.getError("4001"));
				throw new InterruptedException();
			}
			ACHRM01Footer p01FooterRecord = new ACHRM01Footer(p01FooterRecordStr);

			if (!"EOF".equals(p01FooterRecord.getCP_EOF())) {
				errors.add(this._errorProxy.getError("4002"));
				throw new InterruptedException();
			}
			String remitRNO = p01FooterRecord.getCP_TAMOUNT();

			try {
				// Only tests that the count field parses as a long; a sign or spaces inside make
				// it fail, and the value is not kept.
				Long.parseLong(remitRNO);
			} catch (Exception e) {
				errors.add(this._errorProxy.getError("4003"));
				throw new InterruptedException();
			}
		} catch (InterruptedException e) {
		}

		ParseErrorCode[] retVal = new ParseErrorCode[errors.size()];
		errors.toArray(retVal);
		return retVal;
	}
	
	/**
	 * 檔尾資料檢核
	 * 
	 * @param p01FooterRecord
	 * @param recordTotal
	 * @param amtTotal
	 * @param headerRecord
	 * @return
	 */
	public ParseErrorCode[] parseFooterData(ACHRM01Footer p01FooterRecord,
			int recordTotal, long amtTotal, String headerRecord) {
		List errors = new ArrayList();

		try {
			// The counted records are zero-padded to 8 digits so they can be compared as text with
			// the trailer field, e.g. 25 records become "00000025".
			String remitRNO = StringTK.leftPad(Integer.toString(recordTotal), 8,
					"0");
			// 資料筆數與尾錄資料筆數不符檢核
			
			if (!p01FooterRecord.getCP_TAMOUNT().equals(remitRNO)) {
				ParseErrorCode error = this._errorProxy.getError("4004");
				error
					.setNote("尾錄筆數:" + p01FooterRecord.getCP_TAMOUNT()
							+ "與資料筆數:" + remitRNO + "不符");
				errors.add((error));

				throw new InterruptedException();
			}

			// The summed amount is padded to 15 digits, e.g. 1234 becomes "000000000001234", and
			// must match the trailer amount field character for character.
			remitRNO = StringTK.leftPad(Long.toString(amtTotal), 15, "0");
			// 資料金額與尾錄資料金額不符檢核

			if (!p01FooterRecord.getCP_TAMT().equals(remitRNO)) {
				ParseErrorCode error = this._errorProxy.getError("4006");
				error.setNote("尾錄金額:" + p01FooterRecord.getCP_TAMT()
						+ "與資料金額:" + remitRNO + "不符");
				errors.add((error));

				throw new InterruptedException();
			}

			// The header line is parsed again here, so the caller must pass the raw header text it
			// kept, not a parsed object.
			ACHRM01Header p01HeaderRecord = new ACHRM01Header(headerRecord);
			// 業務別檢核
			if (!p01HeaderRecord.getCP_CDATA().trim().equals(
					p01FooterRecord.getCP_CDATA().trim())) {
				this._logger.logDebug("Start="+p01HeaderRecord.getCP_CDATA().trim()+"=is="+p01FooterRecord.getCP_CDATA().trim());
				errors.add(this._errorProxy.getError("4007"));
				throw new InterruptedException();
			}
			// 交換日期檢核
			if (!p01HeaderRecord.getCP_TDATE().trim().equals(
					p01FooterRecord.getCP_TDATE().trim())) {
				this._logger.logDebug("Start="+p01HeaderRecord.getCP_TDATE().trim()+"=is="+p01FooterRecord.getCP_TDATE().trim());
				errors.add(this._errorProxy.getError("4008"));
				throw new InterruptedException();
			}
			// 傳送單位號碼檢核
			if (!p01HeaderRecord.getCP_SORG().trim().equals(
					p01FooterRecord.getCP_SORG().trim())) {
				this._logger.logDebug("Start="+p01HeaderRecord.getCP_SORG().trim()+"=is="+p01FooterRecord.getCP_SORG().trim());
				errors.add(this._errorProxy.getError("4009"));
				throw new InterruptedException();
			}
			// 接收單位號碼檢核
			if (!p01HeaderRecord.getCP_RORG().trim().equals(
					p01FooterRecord.getCP_RORG().trim())) {
				this._logger.logDebug("Start="+p01HeaderRecord.getCP_RORG().trim()+"=is="+p01FooterRecord.getCP_RORG().trim());
				errors.add(this._errorProxy.getError("4010"));
				throw new InterruptedException();
			}
		} catch (InterruptedException e) {
		}

		ParseErrorCode[] retVal = new ParseErrorCode[errors.size()];
		errors.toArray(retVal);
		return retVal;
	}
	
	/**
	 * 檔頭檢核
	 * @param line
	 * @return
	 */
	public ParseErrorCode[] parseACHRM01Header(String line) {
		// Data checks run only when the format checks pass, so parseHeaderData always sees a
		// 120-byte line that starts with "BOF".
		ParseErrorCode[] errors = this.parseHeaderFormat(line);
		if (errors.length > 0) {
			return errors;
		}
		// Passes the field finder; parseHeaderData itself uses whichever finder it is given.
		errors = this.parseHeaderData(new ACHRM01Header(line),
				this.brAttrFinder);
		if (errors.length > 0) {
			return errors;
		}
		return new ParseErrorCode[]{};
	}
	
	/**
	 * Mirrors parseACHRM01Header for the trailer: format first, then totals and header agreement,
	 * with recordTotal and amtTotal gathered by the caller.
	 */
	public ParseErrorCode[] parseACHRM01Footer(String line, int recordTotal, long amtTotal, String headerRecord) {
		ParseErrorCode[] errors = this.parseFooterFormat(line);
		if (errors.length > 0) {
			return errors;
		}
		errors = this.parseFooterData(new ACHRM01Footer(line), recordTotal, amtTotal, headerRecord);
		if (errors.length > 0) {
			return errors;
		}
		return new ParseErrorCode[]{};
	}
	/**
	 * 全檔退回,只檢兩個狀況：
	 * 1. 位元組
	 * 2. 金額是數字
	 * @param line
	 * @return
	 */
	public ParseErrorCode[] parseRecord_WholeTurnback(String line) {
		List errors = new ArrayList();
    try {
      if (line.getBytes().length != 120) {
        errors.add(this._errorProxy.getErrorCodeOnly("0999"));
        throw new InterruptedException();
      }
      ACHRM01Record rec = new ACHRM01Record(line);
      // The empty-length test is needed because commons-lang StringUtils.isNumeric returns true
      // for an empty string, so a blank amount would pass otherwise.
      if(!StringUtils.isNumeric(rec.getPR_AMT().trim()) || rec.getPR_AMT().trim().length() == 0){
        errors.add(this._errorProxy.getErrorCodeOnly("0997"));
        throw new InterruptedException();
      }
    } catch (InterruptedException e) {
    }
    // At most one error is returned, since each check throws to the catch.
    return (ParseErrorCode[]) errors
        .toArray(new ParseErrorCode[errors.size()]);
	}
	/**
	 * 退票資料 Row Data 檢核
	 * 
	 * @param p02Record
	 * @return
	 * @throws Exception
	 */
	public ParseErrorCode[] parseACHRM01RowData(ACHRM01Record p02Record)
			throws IOException, Exception {
		// Fixed buffer of MAX_ERRORS slots; index points to the last filled slot, so -1 means no
		// errors.
		ParseErrorCode[] retVal = new ParseErrorCode[MAX_ERRORS];
		int index = -1;
		try {
			// 資料源種別檢核
			 if ((p02Record.getPR_CHTYPE().trim().length() != 0)
			 && !StringUtils.isNumeric(p02Record.getPR_CHTYPE().trim())) {
			 retVal[++index] = this._errorProxy.getErrorCodeOnly("0001");
			 }
			// 退票票號檢核
			 if (!StringUtils.isNumeric(p02Record.getPR_CKNO().trim())) {
			 retVal[++index] = this._errorProxy.getErrorCodeOnly("0002");
			 }
			// 退票金額檢核
			if (!StringUtils.isNumeric(p02Record.getPR_AMT().trim())) {
				retVal[++index] = this._errorProxy.getErrorCodeOnly("0003");
			} else {
				// Reached only after the amount is known to be digits, so parseLong is safe here
				// unless it overflows a long; a zero amount is rejected with its own code.
				if (Long.parseLong(p02Record.getPR_AMT().trim()) == 0) {
					retVal[++index] = this._errorProxy.getErrorCodeOnly("0028");
				}
			}
			// 正本交換序號檢核
			if (!StringUtils.isNumeric(p02Record.getPR_CLNO().trim())) {
		      this._logger.logDebug("PR_PCLNO="+p02Record.getPR_CLNO().trim());
				retVal[++index] = this._errorProxy.getErrorCodeOnly("0021");
			}
			// 副本交換序號檢核
			if (!StringUtils.isNumeric(p02Record.getPR_PCLNO().trim())) {
			   this._logger.logDebug("PR_PCLNO="+p02Record.getPR_PCLNO());
				retVal[++index] = this._errorProxy.getErrorCodeOnly("0024");
			}

			// 副本票據種類檢核
			if (p02Record.getPR_CHTYPE().trim().length() != 0) {
				 if (!StringUtils.isNumeric(p02Record.getPR_CHTYPE())) {
				 retVal[++index] = this._errorProxy.getErrorCodeOnly("0022");
				 }
			}

			// 付款行存否檢核
			RceBranchAttr bankAttr = this.rceBranchFinder.get(p02Record
					.getPR_RBANK().substring(2, 9));

			String strRbank = p02Record.getPR_RBANK().substring(2, 9);
			// Code "0014" is given when the branch is missing from either finder or its TCH_ID
			// differs; the type finder is only asked once all three pass.
			if (false == this.brAttrFinder.containsKey(strRbank)) {
				retVal[++index] = this._errorProxy.getErrorCodeOnly("0014");
			} else {
				if (bankAttr == null) {
					retVal[++index] = this._errorProxy.getErrorCodeOnly("0014");
				} else {
					if (false == bankAttr.TCH_ID.equals(p02Record.getPR_RBANK()
							.substring(0, 2))) {
						retVal[++index] = this._errorProxy
								.getErrorCodeOnly("0014");
					} else {
						// The type key joins the return type and the paying branch's CHG_CODE with
						// an underscore, e.g. type "1" with CHG_CODE "0" gives "1_0".
						if (false == this.rceTypeFinder.containsKey(p02Record
								.getPR_RBYPE()
								+ "_" + bankAttr.CHG_CODE)) {
							retVal[++index] = this._errorProxy
									.getErrorCodeOnly("0004");
						}

					}
				}
			}

			// 出票行存否檢核
			RceBranchAttr pbankAttr = this.rceBranchFinder.get(p02Record
					.getPR_PBANK().substring(2, 9));

			if (pbankAttr == null) {
				retVal[++index] = this._errorProxy.getErrorCodeOnly("0023");
			} else {
				if (false == pbankAttr.TCH_ID.equals(p02Record.getPR_PBANK()
						.substring(0, 2))) {
					retVal[++index] = this._errorProxy.getErrorCodeOnly("0023");
				}
			}
			
			String strRbypeP0202 = p02Record.getPR_RBYPE();
			// For return types 1, 2, 3, 4 and 9 the issuing branch, when found, must have CHG_CODE
			// "0"; when it is missing, "0023" above already covers it.
			if("1".equals(strRbypeP0202) || "2".equals(strRbypeP0202) || "3".equals(strRbypeP0202) || "4".equals(strRbypeP0202) || "9".equals(strRbypeP0202))
			{
				if (pbankAttr != null) {
					if (false == "0".equals(pbankAttr.CHG_CODE)) {
						retVal[++index] = this._errorProxy.getErrorCodeOnly("0018");						
					}					
				}
			}
						
			// 會員群組檢核
			String dbstrRbankBgbk="";
			String dbstrPbankBgbk="";
			boolean blRbankBgbk = false;
			boolean blPbankBgbk = false;
			if (bankAttr != null) {
				dbstrRbankBgbk = bankAttr.BGBK_ID;
				blRbankBgbk = true;
			}
			
			if (pbankAttr != null) {
				dbstrPbankBgbk = pbankAttr.BGBK_ID;
				blPbankBgbk = true;
			}
			
			String dbstrPbankATchGp = "";
			String dbstrRbankATchGp  = "";
			String dbstrPbankNOTASK = "";
			String dbstrRbankNOTASK = "";
			
			// Looked up by the untrimmed return type, while the NOTASK tests below use the trimmed
			// value.
			RceTypeCheckAttr rceTypeCheckAttr =this.rceTypeCheckFinder.get(p02Record.getPR_RBYPE());
			RceTchAttr pbankATchGp =this.rceTchFinder.get(p02Record.getPR_PBANK().substring(0, 2));
			if(pbankATchGp!=null)
			{
				dbstrPbankATchGp = pbankATchGp.sTCH_GP;
				dbstrPbankNOTASK = pbankATchGp.sNOTASK;
			}
			RceTchAttr rbankATchGp =this.rceTchFinder.get(p02Record.getPR_RBANK().substring(0, 2));
			if(rbankATchGp!=null)
			{
				dbstrRbankATchGp = rbankATchGp.sTCH_GP;
				dbstrRbankNOTASK = rbankATchGp.sNOTASK;
			}
			
			// An issuing bank flagged NOTASK "1" is rejected unless the return type is 5 or 6; a
			// bank with no TCH record keeps "" and skips the test.
			if (dbstrPbankNOTASK.equals("") == false && p02Record.getPR_RBYPE().trim().equals("5")==false && p02Record.getPR_RBYPE().trim().equals("6")==false)
			{
				if(dbstrPbankNOTASK.equals("1"))
				{
					retVal[++index] = this._errorProxy.getErrorCodeOnly("0020");					
				}
			}
			
			// The paying bank's NOTASK "1" is rejected whatever the return type.
			if (dbstrRbankNOTASK.equals("") == false)
			{
			  this._logger.logDebug("sNOTASKPRR="+dbstrRbankNOTASK);	
				if(dbstrRbankNOTASK.equals("1"))
				{
					retVal[++index] = this._errorProxy.getErrorCodeOnly("0019");
				  this._logger.logDebug("0019=");
				}
			}
			
			if(rceTypeCheckAttr == null)
			{
			  this._logger.logDebug("Can not find rceTypeCheckAttr ");
				retVal[++index] = this._errorProxy.getErrorCodeOnly("0025");
			}
			else
			{
				// OVER_AREA "0" requires both banks to share a TCH group; when both TCH lookups
				// fail, both groups are "" and so count as equal.
				if(rceTypeCheckAttr.OVER_AREA.equals("0"))
				{
					if(dbstrPbankATchGp.equals(dbstrRbankATchGp)==false)
					{
						this._logger.logDebug("0006 Error 0 ");
						retVal[++index] = this._errorProxy.getErrorCodeOnly("0006");
					}
				}
			}
			if (rceTypeCheckAttr != null) {
				if ((blRbankBgbk == true) && (blPbankBgbk == true))
				{
					
					// SAME_BANK "0" forbids the two branches being in the same bank group (0026),
					// "1" requires it (0027); any other value sets no rule.
					if (rceTypeCheckAttr.SAME_BANK.equals("0"))
					{
						if (dbstrRbankBgbk.equals(dbstrPbankBgbk) == true) {
							this._logger.logDebug("0006 Error 1 ");
							retVal[++index] = this._errorProxy.getErrorCodeOnly("0026");
						}						
					}
					else if (rceTypeCheckAttr.SAME_BANK.equals("1"))
					{
						if (dbstrRbankBgbk.equals(dbstrPbankBgbk) == false) {
							this._logger.logDebug("0006 Error 1 ");
							retVal[++index] = this._errorProxy.getErrorCodeOnly("0027");
						}							
					}
				}
			}
			

			// 退票理由存否檢核
			if (false == this.rceCodeFinder.containsKey(p02Record.getPR_RRES())) {
				retVal[++index] = this._errorProxy.getErrorCodeOnly("0007");
			}
			if ( rceTypeCheckAttr != null) {
				 // Return reason "94" is tied to code group 9: that group must use "94", and every
				 // other group must not, both under code "0030".
				 if(rceTypeCheckAttr.CODE_GROUP.equals(RtnTypeCodeGroup.CODE_9.getCode()))
				 {
					 if(false== "94".equals(p02Record.getPR_RRES()))
					 {
						 retVal[++index] = this._errorProxy.getErrorCodeOnly("0030");
					 }
				 }
				 else
				 {
					 if("94".equals(p02Record.getPR_RRES()))
					 {
						 retVal[++index] = this._errorProxy.getErrorCodeOnly("0030");
					 }
				 }
			}
			// 退票號碼檢核
			if (p02Record.getPR_RNO().equals("        ") == false) {
				if (!StringUtils.isNumeric(p02Record.getPR_RNO().trim())) {
					retVal[++index] = this._errorProxy.getErrorCodeOnly("0008");
				}
			}
			// 付款行付款人名稱檢核
			if (p02Record.getPR_PID().equals("          ") == false) {
				// Besides being alphanumeric, the payer id must be all single-byte, because
				// isAlphanumeric also accepts letters from other scripts.
				if (!StringUtils.isAlphanumeric(p02Record.getPR_PID().trim())) {
					retVal[++index] = this._errorProxy.getErrorCodeOnly("0009");
				}
				else
				{
					if(this.hasMultipleByteChar(p02Record.getPR_PID()))
					{
						retVal[++index] = this._errorProxy.getErrorCodeOnly("0009");	
					}
				}
			}
			// 發票行發票人身分證檢核
			if (p02Record.getPR_ID().equals("        ") == false) {
				if (!StringUtils.isAlphanumeric(p02Record.getPR_ID().trim())) {
					retVal[++index] = this._errorProxy.getErrorCodeOnly("0010");
				} else {
					// A present drawer id must be exactly 8 single-byte alphanumeric characters
					// after trimming; each failure gives the same code "0010".
					if (p02Record.getPR_ID().trim().length() != 8) {
						retVal[++index] = this._errorProxy
								.getErrorCodeOnly("0010");
					} else {
						if(this.hasMultipleByteChar(p02Record.getPR_ID()))
						{
						  retVal[++index] = this._errorProxy
	               .getErrorCodeOnly("0010");	
						}
					}
				}
			}
			
			// 票據種類檢核
			if (p02Record.getPR_TYPE().equals(" ") == false) {
				if (false == this.rceORGCodeFinder.containsKey(p02Record
						.getPR_TYPE())) {
					retVal[++index] = this._errorProxy.getErrorCodeOnly("0011");
				}
			}
			// 發票日期檢核
			if (p02Record.getPR_BRD().trim().length() != 0) {
				// The issue date is left-padded with zeros to 8 characters before the legality
				// test, so a 7-character value gets one leading zero.
				if (!DateConverter.isTwDateLegal(StringTK.leftPad(p02Record
						.getPR_BRD().trim(), 8, "0"))) {
					retVal[++index] = this._errorProxy.getErrorCodeOnly("0012");
				}
			}
			
			// 付款行代號檢核
			if (p02Record.getPR_RBANK().trim().length() != 9
					|| !StringUtils.isNumeric(p02Record.getPR_RBANK())) {
				retVal[++index] = this._errorProxy.getErrorCodeOnly("0013");
			}
			
			// 出票行代號檢核
			if (p02Record.getPR_PBANK().trim().length() != 9
					|| !StringUtils.isNumeric(p02Record.getPR_PBANK())) {
				retVal[++index] = this._errorProxy.getErrorCodeOnly("0032");
			}
			
			// 委託單位代號檢核
			if (false == this._textChecker.isValid(p02Record.getPR_OUCO())) {
				retVal[++index] = this._errorProxy.getErrorCodeOnly("0031");
			}
			if (p02Record.getPR_OUCO().trim().length() != 0) {
				if (!StringUtils.isNumeric(p02Record.getPR_OUCO().trim())) {
					retVal[++index] = this._errorProxy.getErrorCodeOnly("0015");
				}
			}
			
			// 換票註記檢核
			if (!p02Record.getPR_NMARK().equals("N")) {
				if (!p02Record.getPR_NMARK().equals(" ")) {
					retVal[++index] = this._errorProxy.getErrorCodeOnly("0016");
				}
			}
			
			// 票據提示期限檢核
			String prrrdt = StringTK.leftPad(p02Record.getPR_RRDT().trim(), 8, "0");
			if (!DateConverter.isTwDateLegal(prrrdt)) {
				retVal[++index] = this._errorProxy.getErrorCodeOnly("0005");
			} else {
				// The padded deadline and _txDate are compared as strings, so both must be
				// zero-padded to 8 characters for the order to match date order.
				int ocompare = prrrdt.compareTo(_txDate);
				if (p02Record.getPR_NMARK().equals("N")) {
					// With mark "N" the deadline must fall before the transaction date; with a
					// blank mark it must equal it, so any difference gives "0029".
					if (ocompare >= 0) {
						retVal[++index] = this._errorProxy.getErrorCodeOnly("0017");
						this._logger.logDebug("p02Record.getPR_RRDT()===2="+p02Record.getPR_RRDT());
					}
				}
				if (!p02Record.getPR_NMARK().equals("N")) {
					if (ocompare != 0) {
						retVal[++index] = this._errorProxy.getErrorCodeOnly("0029");
						this._logger.logDebug("prrrdt="+prrrdt+"="+p02Record.getPR_NMARK());
					}					
				}	
			}
			
		} catch (ArrayIndexOutOfBoundsException e) {
			// Reached when an eleventh error is stored: index has already moved to 10, so stepping
			// back leaves the ten filled slots, and the checks not yet run are skipped.
			--index;
		} catch (Exception e) {
			// Any other failure, such as a missing finder or a field too short for substring, is
			// logged and thrown out of the record check.
			this._logger.logError("Exception", e);
			throw e;
		}
		// Copies only the filled slots, so a clean record gives an empty array, never null.
		ParseErrorCode[] errors = new ParseErrorCode[index + 1];
		System.arraycopy(retVal, 0, errors, 0, errors.length);
		return errors;
	}

	/**
	 * 取得交換中心的檔頭
	 * 
	 * @param file
	 * @return
	 */
	public static final ACHRM01Header getHeader(File file) {
		// Returns null for a missing file, an empty file, a first line under 120 characters or a
		// read error, so callers must check for null.
		if (!file.exists()) {
			return null;
		}

		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));

			if (in.ready()) {
				String line = in.readLine();
				// This test counts characters, not bytes as the format checks do, so it only
				// guards the substring offsets in ACHRM01Header.
				if (line.length() < 120) {
					return null;
				}

				return new ACHRM01Header(line);
			}
		} catch (FileNotFoundException e) {
			_loggerStatic.logError("無法取得首錄;找不到檔案["
					+ file.getAbsolutePath() + "]", e);

		} catch (IOException e) {
			_loggerStatic.logError("無法取得首錄;檔案["
									+ file.getAbsolutePath() + "]存取錯誤", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		return null;
	}

	/**
	 * 檢核單檔 ACHRM01 : 整檔退回
	 * 
	 * @param targetFile
	 * @param procCounter
	 * @return
	 */
	public ParseErrorCode[] checkWholeTurnback(File targetFile,
			ProcessingCounter procCounter) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(targetFile));			
			// Holds the raw header text so the trailer check can compare its fields against the
			// header.
			String currentHeader = null;

			boolean withTrailer = false;
			
			int lineno = 0;
			long totalAmt = 0;

			String line;
			// The loop runs while ready() reports buffered data; the first line is always treated
			// as the header, even if it is blank.
			while (in.ready()) {
				// 原始檔內容
				line = in.readLine();
				lineno++;

				// 判定是否首錄
				if (lineno == 1) {
					// 檔頭
					ParseErrorCode[] errors = this.parseACHRM01Header(line);
					currentHeader = line;

					if (errors.length > 0) {
						return errors;
					}
				} else {
					// 判定是否尾錄
					if (line.length() >= 3 && line.substring(0, 3).equals("EOF")) {
						// 尾錄
						ParseErrorCode[] errors = this.parseACHRM01Footer(line,
				        lineno - 2 , totalAmt, currentHeader);

						if (errors.length > 0) {
							return errors;
						}

						// After a valid trailer, later data lines are skipped instead of failing
						// the file.
						withTrailer = true;

					} else {
						// 已檢查到尾錄後還有資料時
						if (withTrailer) {
							continue;
						}

						// 資料檔
						if (procCounter != null) {
							// Counts only the data lines reached before the first failure or the
							// trailer.
							procCounter.count++;
						}

						ParseErrorCode[] errors = this.parseRecord_WholeTurnback(line);

						if (errors.length > 0) {
							// 加註行號
							for (int i = 0; i < errors.length; i++) {
								// Every error returned for a record is tagged with its line number
								// so the report points at the failing line.
								errors[i].setNote("第" + lineno + "行");
							}

							return errors;
						}
						
						// 金額已經過上面檢核為數字
						totalAmt+=Long.parseLong(new ACHRM01Record(line).getPR_AMT().trim());
					}
				}
			}

			// Reaching end of file without a trailer fails the whole file with code "4005".
			if (!withTrailer) {
				// 找不到尾錄
				ParseErrorCode[] errors = new ParseErrorCode[] { RCEErrorCodeList
						.getInstance().getError("4005")
								};

				if (errors.length > 0) {
					return errors;
				}
			}

		} catch (IOException e) {
			_loggerStatic.logError("檢核全檔退回錯誤;檔案["	+ targetFile.getAbsolutePath() + "]存取錯誤", e);			
			// Read failures are wrapped so callers do not have to declare IOException.
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return new ParseErrorCode[] {};
	}

	/**
	 * 解析ACHRM01格式檔並將結果輸出為檢核中介檔格式
	 * 
	 * @param targetFile
	 * @param outputFile
	 * @param procCounter
	 * @param txDate
	 * @throws Exception
	 */
	public void parseToIntermediateFile(File targetFile,
			ACHRM01ParsingIntermediateFile outputFile,
			ProcessingCounter procCounter, String txDate
			) 
	throws Exception {		
		// Holds the key of each record already seen; a later record with the same key is marked a
		// duplicate and not checked.
		Set _key_UniqueNo = new HashSet();

		// 欄位分隔字元 '|'
		char separator = 0x7C;

		BufferedReader in = null;
		BufferedWriter out = null;
		try {
			in = new BufferedReader(new FileReader(targetFile));				
			out = new BufferedWriter(new FileWriter(outputFile));
			
			String line;
			int lineno = 0;
			
			// 行編號
			String linenoStr = null;
			String errorMsg = null;
			// 狀態: "0" 正確, "5" 錯誤, "*" 重複
			String stateChar = null;

			// procCounter is dereferenced without a null test here, unlike in checkWholeTurnback,
			// so callers must always pass one.
			procCounter.count = 0;
			ParseErrorCode[] errors = null;
			
			while((line=in.readLine()) != null) {
				// 原始檔內容
				lineno++;

				// 首錄不輸出
				if (1 == lineno) {
					continue;
				}

				// 判定是否尾錄
				if (line.length() >= 3) {
					String runID = line.substring(0, 3);
					// Output stops at the first line starting with "EOF", so nothing after the
					// trailer is written.
					if (runID.equals("EOF")) {
						break;
					}
				}

				procCounter.count++;
				// 行編號左方補0至8碼
				linenoStr = StringTK.leftPad(Integer.toString(lineno), 8, "0");
					
				// 取得交易資料
				ACHRM01Record record = new ACHRM01Record(line);
				//設定交易日期
				record.txDate = txDate;
				if (_key_UniqueNo.contains(record.getKey())) {
					// 重複項
					stateChar = "*";
					
					// Duplicate rows have three fields: line number, "*" and the original line,
					// with no error field.
					out.write(linenoStr);
					out.write(separator);
					out.write(stateChar);
					out.write(separator);
					out.write(line);
					out.write("\r\n");					
					continue;
				}
				// The key is added before validation, so the first copy is always checked and only
				// the later copies are marked.
				_key_UniqueNo.add(record.getKey());
				
				// 執行交易資料解析
				errors = parseACHRM01RowData(record);
				errorMsg = ErrorCodeList.concatErrors(errors);
				if (errors.length > 0) {
					// 錯誤
					stateChar = "5";
				} else {
					// 正確
					stateChar = "0";
				}
				
				// Checked rows have four fields separated by '|': line number, state, original
				// line and error text, each ending with CRLF.
				out.write(linenoStr);
				out.write(separator);
				out.write(stateChar);
				out.write(separator);
				out.write(line);
				out.write(separator);
				out.write(errorMsg);
				out.write("\r\n");

			}
			
		} catch (Exception e) {
			_loggerStatic.logError("檢核ACHP02格式檔並結結果輸出為檢核中介檔格式", e);
			throw e;

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public ErrorCodeList getErrorCodeList() {
		return this._errorCodeList;
	}

	/**
	 * 若有多位元組字元，回傳true
	 * 
	 * @param sValueStr
	 * @return
	 */
	public static boolean hasMultipleByteChar(String sValueStr) {

		if (sValueStr == null)
			return false;

		// Compares the character count with the length in bytes of the default charset; all
		// single-byte text such as "AB12" gives 4 and 4 and returns false, while any character
		// needing more bytes makes the byte count larger.
		if (sValueStr.length() != sValueStr.getBytes().length)
			return true;

		return false;

	}
}
