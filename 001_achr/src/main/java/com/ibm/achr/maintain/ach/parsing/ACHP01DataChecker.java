/*
 * Field checks for one record type; each returns an error from ACHErrorCodeList, or null when the
 * value passes. The format checks combine helpers from ACHP01FormatChecker and ACHP01Parser. The
 * code and amount checks branch on the transaction type. chkDataNItemExtRule001 looks codes up
 * through ExtRule001OriginatorSCFinder with the SubAPBase given to the constructor, and
 * getErrorDesc turns a returned error into display text.
 */
package com.ibm.achr.maintain.ach.parsing;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.ach.achp01.ACHP01FormatChecker;
import com.ibm.achr.iofile.ach.errorcode.ACHErrorCodeList;
import com.ibm.achr.iofile.ach.finder.ExtRule001OriginatorSCFinder;
import com.ibm.achr.iofile.ach.parsing.ACHP01Parser;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;

import org.apache.commons.lang.StringUtils;

public class ACHP01DataChecker {
	private Logger _logger = LoggerFactory.getLogger(getClass());
	private SubAPBase _subAP = null;
	
	public ACHP01DataChecker(SubAPBase _subAP) {
		this._subAP = _subAP;
	}
	
	/**  (特殊規則)匯款人附言檢核錯誤 --> 正式附言檢核錯誤
	 * @param fmt_p_column
	 * @return null if no error
	 */
	public ParseErrorCode chkFmtP_MEMO(String fmt_p_column) {
		// Blank input fails only when isValidData rejects it; non-blank input is checked for
		// multi-byte characters (0079) before the memo format is checked (0078).
		if(StringUtils.isBlank(fmt_p_column)){
			if (!ACHP01FormatChecker.isValidData(fmt_p_column)) {//不可為空白
				return ACHErrorCodeList.getInstance().getError("0078");
			}

		} else {
			if (ACHP01Parser.hasMultipleByteChar(fmt_p_column)) {
				return ACHErrorCodeList.getInstance().getError("0079");
			}
			if (!ACHP01FormatChecker.isValidPMemo(fmt_p_column)) {
				return ACHErrorCodeList.getInstance().getError("0078");
			}
		}
		return null;
	}

	/** 匯款人識別碼檢核錯誤 --> 正式識別碼檢核錯誤
	 * @param fmt_p_column
	 * @return null if no error
	 */
	public ParseErrorCode chkFmtP_SID(String fmt_p_column) {
		// Every failure maps to 0081; the alphanumeric test runs on the value after
		// StringTK.stripEnd, while isValidData runs on the unstripped value.
		if(StringUtils.isBlank(fmt_p_column)){
			if (!ACHP01FormatChecker.isValidData(fmt_p_column)) {//不可為空白
				return ACHErrorCodeList.getInstance().getError("0081");
			}
		} else {
			if (ACHP01Parser.hasMultipleByteChar(fmt_p_column)) {
				return ACHErrorCodeList.getInstance().getError("0081");
			}
			if (!StringUtils.isAlphanumeric(StringTK.stripEnd(fmt_p_column, null))) {//若ACH備註欄有資料,且不為英數字串->檢核錯誤
				return ACHErrorCodeList.getInstance().getError("0081");
			}
			if (!ACHP01FormatChecker.isValidData(fmt_p_column)) {//不可為空白
				return ACHErrorCodeList.getInstance().getError("0081");
			}
		}
		return null;
	}

	/**
	 * @param fmt_p_column
	 * @return null if no error
	 */
	public ParseErrorCode chkDataRItemP_RCODE(String txType, String fmt_p_column) {
		// Codes are compared character by character as strings, so "590" falls inside 581..599;
		// fmt_p_column must be non-null for types 02, 03, 05 to 09 and 10.
		if ("05".equals(txType)) {
			if (fmt_p_column.compareTo("581") >= 0
					&& fmt_p_column.compareTo("599") <= 0) {
				return ACHErrorCodeList.getInstance().getError("0082");
			}
			if (fmt_p_column.compareTo("380") >= 0
					&& fmt_p_column.compareTo("399") <= 0) {
				return ACHErrorCodeList.getInstance().getError("0082");
			}
		}
		if (("02".equals(txType) || "03".equals(txType) || "06".equals(txType)
				|| "07".equals(txType) || "08".equals(txType) || "09"
					.equals(txType))) {
			if (fmt_p_column.compareTo("651") >= 0
					&& fmt_p_column.compareTo("662") <= 0) {
				return ACHErrorCodeList.getInstance().getError("0082");
			}
		}
		// For type 10 only code 651 passes; any other code gives 0082.
		if ("10".equals(txType)) {
			if (false == fmt_p_column.equals("651")) {
				return ACHErrorCodeList.getInstance().getError("0082");
			}
		}

		return null;
	}

	/**
	 * @param fmt_p_column
	 * @return null if no error
	 */
	public ParseErrorCode chkDataNItemExtRule001(String batchErrCode,
			String fmt_p_column, String nID) throws Exception {
		// Only batch codes 380 to 399 are looked up, e.g. batchErrCode 385 with column "AB  "
		// gives key "385_AB" once trailing whitespace is stripped, and a key the finder lacks
		// yields 0065.
		if (batchErrCode.compareTo("380") >= 0
				&& batchErrCode.compareTo("399") <= 0) {
			ExtRule001OriginatorSCFinder finder = new ExtRule001OriginatorSCFinder(
					_subAP);
			String key = StringUtils.stripEnd(batchErrCode + "_" + fmt_p_column, null);
			if (!finder.contains(key)) {
				return ACHErrorCodeList.getInstance().getError("0065");
			}
		}

		return null;
	}

	/**(特殊規則) 交易金額錯誤 --> 交易金額<原始金額>(TotalAmount_CT)
	 * @param fmt_p_column
	 * @return null if no error
	 */
	public ParseErrorCode chkDataRItemP_AMT(String acttopayamout,
			String TotalAmount_CT, String txType, String fmt_p_column) {
		// Both amounts are parsed as doubles, so non-numeric text throws NumberFormatException; a
		// zero payment returns 0031 before the total is parsed.
		double nacttopayamout = Double.parseDouble(acttopayamout);
		if (nacttopayamout == 0) {
			return ACHErrorCodeList.getInstance().getError("0031");
		}
		double nTotalAmount_CT = Double.parseDouble(TotalAmount_CT);
		if (nacttopayamout != nTotalAmount_CT) {
			// For type 10 with code 651, a differing amount fails only when it is at least the
			// original, e.g. 150 against 120 gives 0083 while 100 against 120 passes; any other
			// type or code gives 0047 on a mismatch.
			if ("651".equals(fmt_p_column) && "10".equals(txType)) {
				if (nacttopayamout >= nTotalAmount_CT) {
					
					String errorCode = "0083";
					ParseErrorCode error = ACHErrorCodeList.getInstance()
							.getError(errorCode);
					
					// The note holds the original amount cut to a whole number, e.g. 120.75
					// becomes "120".
					error.setNote(Long.toString((long)nTotalAmount_CT));
					return error;
				}
			} else {
				return ACHErrorCodeList.getInstance().getError("0047");
			}
		} else {
			// Type 10 with code 651 also fails on an equal amount, so that pair passes only when
			// the paid amount is below the original.
			if ("651".equals(fmt_p_column) && "10".equals(txType)) {
				String errorCode = "0083";
				ParseErrorCode error = ACHErrorCodeList.getInstance()
						.getError(errorCode);
				error.setNote(Long.toString((long)nTotalAmount_CT));
				return error;
			}
		}
		return null;
	}

	/**
	 * Get the part of the error description after the detail-record prefix,
	 * followed by the error note if any.
	 * 
	 * @param err
	 * @return Error description
	 */
	public static String getErrorDesc(ParseErrorCode err) {
		// For a description "明細錄-X" with note "5" the result is "X5"; without the prefix only the
		// note is returned, or an empty string when the note is null.
		String prefix = "明細錄-";
		String desc = err.getErrorDesc();
		String ret = "";
		if (desc.indexOf(prefix) != -1) {
			ret = desc.substring(desc.indexOf(prefix) + prefix.length());
		}
		ret = ret + (err.getNote() != null ? err.getNote() : "");
		return ret;
	}

}
