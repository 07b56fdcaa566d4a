/*
 * Holds one shared table of parse error codes and their Chinese messages for validating the
 * records of a data file. The private constructor fills the inherited codeList map once, and
 * getInstance hands out that one instance. The codes group by record part: 3xxx for the header
 * record, 4xxx for the trailer record, 09xx and 00xx for detail-record fields, 50xx for existing
 * or repeated data, and 6xxx for detail-record participation checks.
 */
package com.minevel.codetrans.common.helper;

import com.ibm.achr.iofile.errorcode.ErrorCodeList;

/**
 * 資料處理系統錯誤訊息
 */
public class ACHP02ErrorCodeList extends ErrorCodeList {
	//---------------------------------------------------------------------
	//
	//    FIELD SECTION
	//
	//---------------------------------------------------------------------

	private static ACHP02ErrorCodeList _singleton = null;

	//---------------------------------------------------------------------
	//
	//    CONSTRUCTOR SECTION
	//
	//---------------------------------------------------------------------

	private ACHP02ErrorCodeList() {
		// Keys are strings that keep their leading zeros, so a lookup must use the exact
		// four-character form, e.g. "0001", not "1". Each value is built by the inherited
		// newParseErrorCode from the same code and its message. 3001-3006 check the header's
		// length, record type, file code, transaction date format and validity, and the
		// representative bank code.
		this.codeList.put("3001", newParseErrorCode("3001", "首錄-長度不正確"));
		this.codeList.put("3002", newParseErrorCode("3002", "首錄-首錄別不正確"));
		this.codeList.put("3003", newParseErrorCode("3003", "首錄-檔案代碼不正確"));
		this.codeList.put("3004", newParseErrorCode("3004", "首錄-交易日期格式不正確"));
		this.codeList.put("3005", newParseErrorCode("3005", "首錄-無效的交易日期"));
		this.codeList.put("3006", newParseErrorCode("3006", "首錄-代表行代號不存在"));
		// 4001-4005 check the trailer record's length, its record type, the format and value of
		// its record count, and whether a trailer was found at all.
		this.codeList.put("4001", newParseErrorCode("4001", "尾錄-長度不正確"));
		this.codeList.put("4002", newParseErrorCode("4002", "尾錄-尾錄別不正確"));
		this.codeList.put("4003", newParseErrorCode("4003", "尾錄-資料筆數格式不正確"));
		this.codeList.put("4004", newParseErrorCode("4004", "尾錄-資料筆數不正確"));
		this.codeList.put("4005", newParseErrorCode("4005", "尾錄-找不到資料尾錄"));
		// The 09xx codes count down from 0999 and cover record length and the format of the basic
		// fields, such as transaction type, sequence number and date.
		this.codeList.put("0999", newParseErrorCode("0999", "長度不正確"));
		this.codeList.put("0998", newParseErrorCode("0998", "交易型態不正確"));
		this.codeList.put("0997", newParseErrorCode("0997", "交易序號格式不正確"));
		this.codeList.put("0996", newParseErrorCode("0996", "發動者統一編號格式不正確"));
		this.codeList.put("0995", newParseErrorCode("0995", "日期(資料製作日期)格式不正確"));
		this.codeList.put("0994", newParseErrorCode("0994", "提出行代號格式不正確"));
		// 0997 and 0001, and likewise 0996 and 0004, carry the same message under different keys,
		// so a caller picks the code by which check failed, not by the message text.
		this.codeList.put("0001", newParseErrorCode("0001", "交易序號格式不正確"));
		this.codeList.put("0002", newParseErrorCode("0002", "交易代號不存在"));
		this.codeList.put("0003", newParseErrorCode("0003", "發動者統一編號不可空白"));
		this.codeList.put("0004", newParseErrorCode("0004", "發動者統一編號格式不正確"));
		this.codeList.put("0005", newParseErrorCode("0005", "提回行代號不存在"));
		this.codeList.put("0006", newParseErrorCode("0006", "委繳戶帳號格式不正確"));
		this.codeList.put("0007", newParseErrorCode("0007", "委繳戶統一編號不可空白"));
		this.codeList.put("0008", newParseErrorCode("0008", "委繳戶統一編號格式不正確"));
		this.codeList.put("0009", newParseErrorCode("0009", "用戶號碼不可空白"));
		this.codeList.put("0010", newParseErrorCode("0010", "用戶號碼格式不正確"));
		this.codeList.put("0011", newParseErrorCode("0011", "新增或取消代碼不存在"));
		this.codeList.put("0012", newParseErrorCode("0012", "日期格式不正確"));
		this.codeList.put("0013", newParseErrorCode("0013", "無效的日期"));
		this.codeList.put("0014", newParseErrorCode("0014", "提出行代號不存在"));
		this.codeList.put("0015", newParseErrorCode("0015", "回覆訊息代碼應為空白"));
		this.codeList.put("0016", newParseErrorCode("0016", "回覆訊息代碼不存在"));
		// 0037-0043 compare a reply with the originally submitted record field by field, while
		// 0017 covers the case where no original record exists.
		this.codeList.put("0017", newParseErrorCode("0017", "原交易資料不存在"));
		this.codeList.put("0019", newParseErrorCode("0019", "提回行代號非本代表行之分行"));
		this.codeList.put("0020", newParseErrorCode("0020", "提出行代號非本代表行之分行"));
		this.codeList.put("0021", newParseErrorCode("0021", "提回行代號不可為共用中心"));
		this.codeList.put("0022", newParseErrorCode("0022", "提出行代號不可為共用中心"));
		this.codeList.put("0023", newParseErrorCode("0023", "發動者專用區不可有中文"));
		this.codeList.put("0026", newParseErrorCode("0026", "發動者未申請該交易代號"));
		this.codeList.put("0027", newParseErrorCode("0027", "發動者不允許傳送此新增或取消代號之交易 "));
		this.codeList.put("0028", newParseErrorCode("0028", "交易代號不可空白"));
		this.codeList.put("0029", newParseErrorCode("0029", "交易代號格式不正確"));
		this.codeList.put("0030", newParseErrorCode("0030", "提回行代號格式不正確"));
		this.codeList.put("0031", newParseErrorCode("0031", "新增或取消代號不可空白"));
		this.codeList.put("0032", newParseErrorCode("0032", "提出行代號格式不正確"));
		this.codeList.put("0033", newParseErrorCode("0033", "發動者專用區格式不正確"));
		this.codeList.put("0034", newParseErrorCode("0034", "發動者不可經由此發動行進行該交易代號"));
		this.codeList.put("0035", newParseErrorCode("0035", "回覆訊息代碼不可空白"));
		this.codeList.put("0036", newParseErrorCode("0036", "此類新增或取消代號交易不可回覆此項回覆訊息"));
		this.codeList.put("0037", newParseErrorCode("0037", "交易代號與原資料不相符"));
		this.codeList.put("0038", newParseErrorCode("0038", "提回行代號與原提出資料不相符"));
		this.codeList.put("0039", newParseErrorCode("0039", "委繳戶帳號與原提出資料不相符"));
		this.codeList.put("0040", newParseErrorCode("0040", "委繳戶統編與原提出資料不相符"));
		this.codeList.put("0041", newParseErrorCode("0041", "用戶號碼與原提出資料不相符"));
		this.codeList.put("0042", newParseErrorCode("0042", "新增或取消代號與原提出資料不相符"));
		this.codeList.put("0043", newParseErrorCode("0043", "發動者專用區與原提出資料不相符"));
		this.codeList.put("0044", newParseErrorCode("0044", "提出行不允許提出交易"));
		this.codeList.put("0045", newParseErrorCode("0045", "提回行不接受提出交易"));
		this.codeList.put("0046", newParseErrorCode("0046", "提回行不允許回覆交易"));
		this.codeList.put("0047", newParseErrorCode("0047", "提出行不接受回覆交易"));
		this.codeList.put("0048", newParseErrorCode("0048", "委繳戶帳號不可空白"));
		// 0062 and 0063 concern the batch-number file and a blank user area; 0074 and 0075 require
		// the transaction type letter to be N or R respectively.
		this.codeList.put("0062", newParseErrorCode("0062", "此批號在批號檔不存在"));
		this.codeList.put("0063", newParseErrorCode("0063", "使用者專區不可為空白"));
		this.codeList.put("0074", newParseErrorCode("0074", "交易類型必須為N"));
		this.codeList.put("0075", newParseErrorCode("0075", "交易類型必須為R"));
		this.codeList.put("0076", newParseErrorCode("0076", "新增或取消代號格式不正確"));
		this.codeList.put("0077", newParseErrorCode("0077", "回覆訊息代碼格式不正確"));
		// 5099 rejects overwriting existing data whose status forbids it, and 5098 flags a
		// duplicate within the same file.
		this.codeList.put("5099", newParseErrorCode("5099", "資料已存在,且資料 狀況不允許蓋寫"));
		this.codeList.put("5098", newParseErrorCode("5098", "同檔重複"));
		// 0052-0056 cover the user-number check rule, same-business-day duplicates over five key
		// fields, and the debit limit's format, its match with the original, and whether it may be
		// set at all.
		this.codeList.put("0052", newParseErrorCode("0052", "用戶號碼欄位不符合檢算規則"));
		this.codeList.put("0053", newParseErrorCode("0053", "同一營業日提出資料，其中發動者統編、交易代號、委繳戶帳號、委繳戶統編及用戶號碼資料不可重複"));
		this.codeList.put("0054", newParseErrorCode("0054", "扣款限額格式不正確"));
		this.codeList.put("0055", newParseErrorCode("0055", "扣款限額與原提出資料不相符"));
		this.codeList.put("0056", newParseErrorCode("0056", "此類新增或取消代號不可設定扣款限額"));
		// 6001-6003 check that both banks take part in collection and that the transaction code
		// belongs to the collection category.
		this.codeList.put("6001", newParseErrorCode("6001", "明細錄-提回行未參加代收"));
		this.codeList.put("6002", newParseErrorCode("6002", "明細錄-提出行未參加代收"));
		this.codeList.put("6003", newParseErrorCode("6003", "明細錄-代收交易類別下無此交易代號"));
	}

	/**
	 * Builds the table on the first call and returns that same instance on every later call;
	 * because the constructor is private, this is the only way to obtain it.
	 */
	public static ACHP02ErrorCodeList getInstance() {
		if (_singleton == null) {
			_singleton = new ACHP02ErrorCodeList();
		}
		return _singleton;
	}
}
