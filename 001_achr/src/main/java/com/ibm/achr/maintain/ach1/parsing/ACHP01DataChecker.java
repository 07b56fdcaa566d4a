/*
 * Checks single ACHP01 record fields and returns an error code from ACHErrorCodeList when a check
 * fails, or null when it passes. The format checks and the return-code check depend only on their
 * arguments. Only chkDataNItemExtRule001 uses the SubAPBase given to the constructor, which it
 * passes to a new ExtRule001OriginatorSCFinder on each call.
 */
package com.ibm.achr.maintain.ach1.parsing;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.ach.finder.ExtRule001OriginatorSCFinder;
import com.ibm.achr.iofile.ach1.achp01.ACHP01FormatChecker;
import com.ibm.achr.iofile.ach1.errorcode.ACHErrorCodeList;
import com.ibm.achr.iofile.ach1.parsing.ACHP01Parser;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;

import org.apache.commons.lang.StringUtils;

public class ACHP01DataChecker {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	private SubAPBase _subAP = null;


	public ACHP01DataChecker(SubAPBase subAP) {
		_subAP = subAP;
	}

	/**
	 * 檢查繳款類附言欄位(明細區)<br>
	 * <p>
	 * <b>規則: </b><br>
	 * &nbsp;&nbsp;1. 如果欄位空白, 則必須欄位資料須通過ACH格式檢核來確認欄位資料是否符合保留域空白字元.<br>
	 * &nbsp;&nbsp;2. 如果欄位資料不為空字串, 則必須通過ACH格式檢核來確認欄位資料是否符合繳款類附言欄位規格(單位元格式檢核).<br>
	 * </p>
	 * 
	 * @param fmtField
	 */
	public ParseErrorCode chkFmtP_MEMO(String fmtField){
		// StringUtils.isBlank is true for null, empty and whitespace-only values, and those take
		// the reserved-blank check only. The multi-byte test runs before the format test, so error
		// 0079 reports multi-byte text and 0078 reports a format failure.
		if(StringUtils.isBlank(fmtField)){
			if(!ACHP01FormatChecker.isValidData(fmtField))
				return ACHErrorCodeList.getInstance().getError("0078");
		}else{
			// 單位元格式字元檢核
			if(ACHP01Parser.hasMultipleByteChar(fmtField))
				return ACHErrorCodeList.getInstance().getError("0079");
				
			// ACH格式檢核
			if(!ACHP01FormatChecker.isValidPMemo(fmtField))
				return ACHErrorCodeList.getInstance().getError("0078");
		}
		// A null result means the field passed; callers tell pass from fail by null.
		return null;
	}

	/**
	 * 檢查繳款類存戶統一編號欄位(明細欄位)<br>
	 * <p>
	 * <b>規則: </b><br>
	 * &nbsp;&nbsp;1. 如果欄位空白, 則必須欄位資料須通過ACH格式檢核來確認欄位資料是否符合保留域空白字元.<br>
	 * &nbsp;&nbsp;2. 如果欄位資料不為空字串, 則必須通過ACH格式檢核來確認欄位資料是否符合繳款類存戶統一欄位規格.<br>
	 * &nbsp;&nbsp;(1) 單位元格式字元檢核.<br>
	 * &nbsp;&nbsp;(2) 必須為英數字.<br>
	 * &nbsp;&nbsp;(3) ACH格式檢核.<br>
	 * </p>
	 * 
	 * @param fmtField
	 */
	public ParseErrorCode chkFmtP_SID(String fmtField){
		// Every failure in this method gives the same code, 0081. The alphanumeric test runs on
		// the value after StringTK.stripEnd, so trailing padding is removed before the characters
		// are checked.
		if(StringUtils.isBlank(fmtField)){
			if(!ACHP01FormatChecker.isValidData(fmtField))
				return ACHErrorCodeList.getInstance().getError("0081");
		}else{
			// 單位元格式字元檢核
			if(ACHP01Parser.hasMultipleByteChar(fmtField))
				return ACHErrorCodeList.getInstance().getError("0081");

			// 必須為英數字.
			if(!StringUtils.isAlphanumeric(StringTK.stripEnd(fmtField, null)))
				return ACHErrorCodeList.getInstance().getError("0081");

			/** ACH格式檢核. */
			if(!ACHP01FormatChecker.isValidData(fmtField))
				return ACHErrorCodeList.getInstance().getError("0081");
		}
		return null;
	}

	/**
	 * 檢查回覆訊息(R_CP_RCODE)的值<br>
	 * <p>
	 * <b>規則: </b><br>
	 * &nbsp;&nbsp;(1) 如果欄位類型(REC_TYPE)為"05" <br>
	 * &nbsp;&nbsp;(1.1) 欄位值不可介於 "581" - "599".<br>
	 * &nbsp;&nbsp;(1.2) 欄位值不可介於 "380" - "399".<br>
	 * </p>
	 * <p>
	 * <b>規則: </b><br>
	 * &nbsp;&nbsp;(2) 如果欄位類型(REC_TYPE)為 "02","03","06","07","08","09" <br> 
	 * &nbsp;&nbsp;(2.1) 欄位值不可介於 "651" - "662".<br> 
	 * </p>
	 * 
	 * @param fmtRecType 交易格式類型
	 */
	public ParseErrorCode chkDataRItemP_RCODE(String fmtRecType, String fmtField) {
		// (1)
		if("05".equals(fmtRecType)){
			// (1.1)
			if(fmtField.compareTo("581") >= 0 && fmtField.compareTo("599") <= 0)
				return ACHErrorCodeList.getInstance().getError("0082");
			// (1.2)
			if(fmtField.compareTo("380") >= 0 && fmtField.compareTo("399") <= 0)
				return ACHErrorCodeList.getInstance().getError("0082");
		}
        
        // (2)
        if("02".equals(fmtRecType) ||
                "03".equals(fmtRecType) ||
                "06".equals(fmtRecType) ||
                "07".equals(fmtRecType) ||
                "08".equals(fmtRecType) || 
                "09".equals(fmtRecType)){
            // (2.1)
            if(fmtField.compareTo("651") >= 0 && fmtField.compareTo("662") <= 0)
                return ACHErrorCodeList.getInstance().getError("0082");
        }
		// A record type outside both lists returns null without looking at the code. For type
		// "05", "590" gives 0082 and "600" passes. The comparisons are String.compareTo, so they
		// are lexicographic and match numeric order only for equal-length digit strings. A null
		// fmtField throws when the record type matches a list.
		return null;
	}

	/**
	 * 檢查 ACHP01 的特殊邏輯.
	 * 
	 * @param fmtSCCode 交易類別代碼
	 * @param fmtOriginatorId 委託人統一編號
	 * @param fmtBatchNo 批號
	 */
	public ParseErrorCode chkDataNItemExtRule001(String fmtSCCode, String fmtOriginatorId, String fmtBatchNo) throws Exception{
		// The range test is lexicographic. Only service codes from "380" to "399" are looked up.
		// The key is the code, an underscore and the originator id, with trailing whitespace
		// stripped. For example, "385" and "12345678  " give "385_12345678".
		if(fmtSCCode.compareTo("380") >= 0 && fmtSCCode.compareTo("399") <= 0)
			if(!new ExtRule001OriginatorSCFinder(_subAP).contains(
					StringUtils.stripEnd(fmtSCCode + "_" + fmtOriginatorId, null)))
				return ACHErrorCodeList.getInstance().getError("0065");
		// Codes outside the range always pass this rule.
		return null;
	}

}
