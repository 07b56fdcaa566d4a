/*
 * Builds one shared table that maps four-digit error code strings to parse error objects, which
 * file-import validation can look up by code. The private constructor fills the inherited codeList
 * once, and getInstance creates that object on its first call and returns it afterwards. Codes are
 * grouped by record kind: 3xxx for the header record, 4xxx for the trailer record, 0xxx for detail
 * records and general field checks, and 5098/5099 for data that already exists or is repeated
 * within the same file.
 */
package com.minevel.codetrans.common.helper;

import com.ibm.achr.iofile.errorcode.ErrorCodeList;

/**
 * Adds no lookup logic of its own; its only addition is the set of entries put into the codeList
 * it inherits from ErrorCodeList.
 */
public class ACHP01ErrorCodeList extends ErrorCodeList {

	/**
	 * Holds the single instance; it stays null until getInstance is first called.
	 */
	private static ACHP01ErrorCodeList _singleton = null;
	/**
	 * Private so that getInstance is the only way to obtain the table. Each entry passes the same
	 * code string twice, once as the map key and once to newParseErrorCode, so when a code is
	 * added or renumbered both copies must be changed together or lookups will return an object
	 * carrying a different code.
	 */
	private ACHP01ErrorCodeList(){
		// Header record checks, 3001 to 3007, run from length and record type through to the
		// sending unit and the receiving unit, which must be 9990250.
		super.codeList.put("3001", newParseErrorCode("3001", "首錄-長度不正確"));
		super.codeList.put("3002", newParseErrorCode("3002", "首錄-首錄別不正確"));
		super.codeList.put("3003", newParseErrorCode("3003", "首錄-資料代號不正確"));
		super.codeList.put("3004", newParseErrorCode("3004", "首錄-交易日期格式不正確"));
		super.codeList.put("3005", newParseErrorCode("3005", "首錄-無效的交易日期"));
		super.codeList.put("3006", newParseErrorCode("3006", "首錄-發送單位不存在"));
		super.codeList.put("3007", newParseErrorCode("3007", "首錄-接收單位代號 非9990250"));
		
		// Trailer record checks, 4001 to 4010, cover length, record count, amount, a missing
		// trailer, and agreement with the header's sending unit and receiving unit.
		super.codeList.put("4001", newParseErrorCode("4001", "尾錄-長度不正確"));
		super.codeList.put("4002", newParseErrorCode("4002", "尾錄-尾錄別不正確"));
		super.codeList.put("4003", newParseErrorCode("4003", "尾錄-資料筆數格式不正確"));
		super.codeList.put("4004", newParseErrorCode("4004", "尾錄-資料筆數不正確"));
		super.codeList.put("4005", newParseErrorCode("4005", "尾錄-找不到資料尾錄"));
		super.codeList.put("4006", newParseErrorCode("4006", "尾錄-金額不正確"));
		super.codeList.put("4007", newParseErrorCode("4007", "尾錄-資料代號不正確"));
		super.codeList.put("4008", newParseErrorCode("4008", "尾錄-無效的交易日期"));
		super.codeList.put("4009", newParseErrorCode("4009", "尾錄-發送單位與首錄不一致"));
		super.codeList.put("4010", newParseErrorCode("4010", "尾錄-接收單位代號非9990250"));
		
		// 0999 and 0998 to 0990 have no detail-record prefix in their messages, so they report
		// whole-line problems such as length or transaction type.
		super.codeList.put("0999", newParseErrorCode("0999", "長度不正確"));
		
		super.codeList.put("0998", newParseErrorCode("0998", "交易型態不正確"));
		super.codeList.put("0997", newParseErrorCode("0997", "第2-3碼需為SD或SC"));
		super.codeList.put("0996", newParseErrorCode("0996", "金額欄需為全數字"));
		super.codeList.put("0995", newParseErrorCode("0995", "託收票不可提退件"));
		super.codeList.put("0994", newParseErrorCode("0994", "交易序號需為全數字"));
		super.codeList.put("0993", newParseErrorCode("0993", "原交易序號需為全數字"));
		// The messages for 0992 to 0990 tell the user to correct the original import file instead
		// of just naming the bad field.
		super.codeList.put("0992", newParseErrorCode("0992", "提示交換次序內容錯誤,請至原匯入檔案修正"));
		super.codeList.put("0991", newParseErrorCode("0991", "提出行代號格式不正確,請至原匯入檔案修正"));
		super.codeList.put("0990", newParseErrorCode("0990", "發動者統一編號格式不正確,請至原匯入檔案修正"));
		// Detail record codes count up from 0001 but skip some values, for example 0013, 0018 and
		// 0019, so new codes should be checked against the keys already used here.
		super.codeList.put("0001", newParseErrorCode("0001", "明細錄-交易序號格式不正確"));
		super.codeList.put("0002", newParseErrorCode("0002", "明細錄-交易代號不存在"));
		super.codeList.put("0003", newParseErrorCode("0003", "明細錄-發動者統一編號不可空白"));
		super.codeList.put("0004", newParseErrorCode("0004", "明細錄-發動者統一編號格式不正確"));
		super.codeList.put("0005", newParseErrorCode("0005", "明細錄-提回行代號不存在"));
		super.codeList.put("0006", newParseErrorCode("0006", "明細錄-收受者帳號格式不正確"));
		super.codeList.put("0007", newParseErrorCode("0007", "明細錄-收受者統一編號不可空白"));
		super.codeList.put("0008", newParseErrorCode("0008", "明細錄-收受者統一編號格式不正確"));
		super.codeList.put("0009", newParseErrorCode("0009", "明細錄-用戶號碼不可空白"));
		super.codeList.put("0010", newParseErrorCode("0010", "明細錄-用戶號碼格式不正確"));
		super.codeList.put("0011", newParseErrorCode("0011", "明細錄-用戶號碼不可有中文"));
		super.codeList.put("0012", newParseErrorCode("0012", "明細錄-日期格式不正確"));
		super.codeList.put("0014", newParseErrorCode("0014", "明細錄-提出行代號不存在"));
	    super.codeList.put("0015", newParseErrorCode("0015", "明細錄-退件理由內容應為00或空白請至原匯入檔案修正"));
		super.codeList.put("0016", newParseErrorCode("0016", "明細錄-提示資料之原交易日期應為空白或0請至原匯入檔修正"));
		super.codeList.put("0017", newParseErrorCode("0017", "明細錄-原交易資料不存在"));
		super.codeList.put("0020", newParseErrorCode("0020", "明細錄-提出行代號非本代表行之分行"));
		// The message for 0021 points the user to the CodeTrans program for converting the
		// returning bank code, unlike 0005, which only reports that the code does not exist.
		super.codeList.put("0021", newParseErrorCode("0021", "明細錄-提回行代號不存在,請使用CodeTrans程式轉換提回行代號"));
		super.codeList.put("0023", newParseErrorCode("0023", "明細錄-發動者專用區不可有中文"));
	    super.codeList.put("0024", newParseErrorCode("0024", "明細錄-原提示交換次序內容應為空白請至原匯入檔案修正"));
		super.codeList.put("0026", newParseErrorCode("0026", "明細錄-發動者未申請該交易代號 "));
	    super.codeList.put("0027", newParseErrorCode("0027", "明細錄-交易序號必須大於0 "));
	    super.codeList.put("0028", newParseErrorCode("0028", "明細錄-交易代號不可空白"));
	    super.codeList.put("0029", newParseErrorCode("0029", "明細錄-交易代號格式不正確"));
	    super.codeList.put("0030", newParseErrorCode("0030", "明細錄-提回行代號格式不正確"));
	    super.codeList.put("0031", newParseErrorCode("0031", "明細錄-交易金額必須大於0"));
	    super.codeList.put("0032", newParseErrorCode("0032", "明細錄-提出行代號格式不正確"));
	    super.codeList.put("0033", newParseErrorCode("0033", "明細錄-發動者專用區格式不正確"));
	    super.codeList.put("0035", newParseErrorCode("0035", "明細錄-退件理由代號不可空白"));
	    super.codeList.put("0036", newParseErrorCode("0036", "明細錄-發動者帳號格式不正確"));
	    super.codeList.put("0037", newParseErrorCode("0037", "明細錄-交易代號與原交易不符"));
	    super.codeList.put("0038", newParseErrorCode("0038", "明細錄-提出行代號與原交易提回行代號不符"));
	    super.codeList.put("0039", newParseErrorCode("0039", "明細錄-發動者帳號與原交易不符"));
	    super.codeList.put("0040", newParseErrorCode("0040", "明細錄-發動者統一編號與原交易不符"));
	    super.codeList.put("0041", newParseErrorCode("0041", "明細錄-用戶號碼與原交易不符"));
	    super.codeList.put("0043", newParseErrorCode("0043", "明細錄-發動者專用區與原交易不符"));
	    super.codeList.put("0044", newParseErrorCode("0044", "明細錄-提出行未參加代付"));
	    super.codeList.put("0045", newParseErrorCode("0045", "明細錄-提回行未參加代收"));
	    super.codeList.put("0046", newParseErrorCode("0046", "明細錄-提回行未參加代付"));
	    super.codeList.put("0047", newParseErrorCode("0047", "明細錄-交易金額與原交易不符"));
	    super.codeList.put("0048", newParseErrorCode("0048", "明細錄-收受者帳號與原交易不符"));
	    super.codeList.put("0049", newParseErrorCode("0049", "明細錄-收受者統一編號與原交易不符"));
	    super.codeList.put("0050", newParseErrorCode("0050", "明細錄-上市上櫃公司代號與原交易不符"));
		super.codeList.put("0051", newParseErrorCode("0051", "明細錄-已提過此筆退件"));
	    super.codeList.put("0052", newParseErrorCode("0052", "明細錄-原提示交易次序為B "));
	    super.codeList.put("0053", newParseErrorCode("0053", "明細錄-代付無此退件理由代號 "));
	    super.codeList.put("0054", newParseErrorCode("0054", "明細錄-已超過退件提出期限"));
	    // 0055 has the same message text as 0002 but is a separate key, so callers can tell the
	    // two apart only by the code.
	    super.codeList.put("0055", newParseErrorCode("0055", "明細錄-交易代號不存在"));
	    super.codeList.put("0056", newParseErrorCode("0056", "明細錄-該交易類別下無此交易代號"));
	    super.codeList.put("0057", newParseErrorCode("0057", "明細錄-此交易代號不允許提出"));
	    super.codeList.put("0058", newParseErrorCode("0058", "明細錄-提出金額超過上限"));
		super.codeList.put("0060", newParseErrorCode("0060", "明細錄-僅可匯入454交易資料"));
		super.codeList.put("0061", newParseErrorCode("0061", "明細錄-不可匯入454交易資料"));
		// 0062 refers to a batch number that is not found in the batch file, not to a field of the
		// detail record.
		super.codeList.put("0062", newParseErrorCode("0062", "此批號在批號檔不存在"));
	    super.codeList.put("0063", newParseErrorCode("0063", "明細錄-提出行未參加代收"));
	    super.codeList.put("0064", newParseErrorCode("0064", "明細錄-此交易代號不允許退件"));
	    super.codeList.put("0065", newParseErrorCode("0065", "明細錄-發動者未申請此交易代號"));
	    super.codeList.put("0067", newParseErrorCode("0067", "明細錄-無此退件理由代號 "));
	    super.codeList.put("0068", newParseErrorCode("0068", "明細錄-代收無此退件理由代號 "));
	    super.codeList.put("0069", newParseErrorCode("0069", "明細錄-提回行不可提回"));
	    super.codeList.put("0070", newParseErrorCode("0070", "明細錄-提出行不可提出"));
	    super.codeList.put("0071", newParseErrorCode("0071", "明細錄-收受者統一編號不可有中文"));
	    super.codeList.put("0072", newParseErrorCode("0072", "明細錄-發動者統一編號不可有中文"));
	    super.codeList.put("0073", newParseErrorCode("0073", "公司股市代號不可為空白"));
	    super.codeList.put("0074", newParseErrorCode("0074", "交易類型必須為N"));
	    super.codeList.put("0075", newParseErrorCode("0075", "交易類型必須為R"));
	    super.codeList.put("0076", newParseErrorCode("0076", "明細錄-退件理由代號格式不正確"));
	    // 5099 and 5098 sit apart from the other groups: 5099 means the data already exists and
	    // its status forbids overwriting it, and 5098 means the record is repeated within the same
	    // file.
	    super.codeList.put("5099", newParseErrorCode("5099", "資料已存在,且資料 狀況不允許蓋寫"));
	    super.codeList.put("5098", newParseErrorCode("5098", "同檔重複"));
	    
	    // 0077 to 0081 continue the detail-record numbering after the 5xxx entries; they check the
	    // inquiry area, the passbook memo and the listed company code.
	    super.codeList.put("0077", newParseErrorCode("0077", "明細錄-查詢專用區格式不正確"));
	    super.codeList.put("0078", newParseErrorCode("0078", "明細錄-存摺摘要格式不正確"));
	    super.codeList.put("0079", newParseErrorCode("0079", "明細錄-存摺摘要不可有中文"));
	    super.codeList.put("0080", newParseErrorCode("0080", "明細錄-存摺摘要與原交易不符"));
	    super.codeList.put("0081", newParseErrorCode("0081", "明細錄-上市上櫃公司代號格式不正確"));
	}
	/**
	 * On the first call this builds and caches the table; every later call returns that same
	 * cached object. The null check has no locking.
	 */
	public static ACHP01ErrorCodeList getInstance(){
		if(_singleton == null){
			_singleton = new ACHP01ErrorCodeList();
		}
		return _singleton;
	}
}
