/*
 * Builds a fixed table of parse error codes, mapping each four-digit code string to an error
 * object made by the inherited newParseErrorCode with a Traditional Chinese message. The private
 * constructor fills the inherited codeList, and getInstance hands out one shared instance,
 * creating it on the first call. Codes are grouped by leading digits: 3xxx for header record
 * checks, 4xxx for trailer record checks, 09xx for whole-record checks, 00xx through 02xx for
 * field checks, and 5xxx for a parallel set whose messages mostly carry a "(票交)" prefix. Lookup
 * and reporting come from ErrorCodeList.
 */
package com.ibm.achr.iofile.ddaf.errorcode;

import com.ibm.achr.iofile.errorcode.ErrorCodeList;

/**
 * Adds nothing beyond the constructor and getInstance; all state lives in the inherited codeList,
 * so callers read codes through what ErrorCodeList provides.
 */
public class DDAFErrorCodeList extends ErrorCodeList {
	
	/**
	 * Holds the shared instance; it stays null until the first getInstance call and is never reset
	 * in this class, so later calls reuse the table built on that first call.
	 */
	private static DDAFErrorCodeList _singleton = null;
	
	/**
	 * Private so that only getInstance can build the table. Each entry passes the same code twice,
	 * once as the key to put and once to newParseErrorCode. Keep the two strings identical when
	 * adding or changing an entry, or a lookup by key would return an error object carrying a
	 * different code.
	 */
	private DDAFErrorCodeList() {
		
		// Header record (首錄) checks: length, record type marker, file code, transaction date
		// format and validity, and whether the representative bank code exists.
		codeList.put("3001", newParseErrorCode("3001", "首錄-長度不正確"));
		codeList.put("3002", newParseErrorCode("3002", "首錄-首錄別不正確"));
		codeList.put("3003", newParseErrorCode("3003", "首錄-檔案代碼不正確"));
		codeList.put("3004", newParseErrorCode("3004", "首錄-交易日期格式不正確"));
		codeList.put("3005", newParseErrorCode("3005", "首錄-無效的交易日期"));
		codeList.put("3006", newParseErrorCode("3006", "首錄-代表行代號不存在"));
		
		// Trailer record (尾錄) checks: 4003 and 4004 cover the record-count field's format and its
		// value, and 4005 is for a file in which no trailer record was found.
		codeList.put("4001", newParseErrorCode("4001", "尾錄-長度不正確"));
		codeList.put("4002", newParseErrorCode("4002", "尾錄-尾錄別不正確"));
		codeList.put("4003", newParseErrorCode("4003", "尾錄-資料筆數格式不正確"));
		codeList.put("4004", newParseErrorCode("4004", "尾錄-資料筆數不正確"));
		codeList.put("4005", newParseErrorCode("4005", "尾錄-找不到資料尾錄"));
		
		// 0900 holds a generic "more errors" text rather than a field check; 5900 repeats it for
		// the 5xxx range.
		codeList.put("0900", newParseErrorCode("0900", "更多錯誤 ... ..."));
		
		// Whole-detail-record checks, counted down from 0999. 0997 and 0996 share their message
		// text with 0001 and 0004, so the code, not the message, tells which check fired.
		codeList.put("0999", newParseErrorCode("0999", "長度不正確"));
		codeList.put("0998", newParseErrorCode("0998", "交易型態不正確"));
		codeList.put("0997", newParseErrorCode("0997", "交易序號格式不正確"));
		codeList.put("0996", newParseErrorCode("0996", "發動者統一編號格式不正確"));
		codeList.put("0995", newParseErrorCode("0995", "日期(資料製作日期)格式不正確"));
		codeList.put("0994", newParseErrorCode("0994", "提出行代號格式不正確"));
		codeList.put("0993", newParseErrorCode("0993", "交易回覆日期應大於原提回日期"));
		
		// Detail field checks. The numbers are not contiguous: 0018, 0024 and 0025 have no entry
		// here, and the 5xxx block likewise has no 5018, 5024 or 5025.
		codeList.put("0001", newParseErrorCode("0001", "交易序號格式不正確"));
		codeList.put("0002", newParseErrorCode("0002", "交易代號不存在"));
		codeList.put("0003", newParseErrorCode("0003", "發動者統一編號不可空白"));
		codeList.put("0004", newParseErrorCode("0004", "發動者統一編號格式不正確"));
		codeList.put("0005", newParseErrorCode("0005", "提回行代號不存在"));
		codeList.put("0006", newParseErrorCode("0006", "委繳戶帳號格式不正確"));
		codeList.put("0007", newParseErrorCode("0007", "委繳戶統一編號不可空白"));
		codeList.put("0008", newParseErrorCode("0008", "委繳戶統一編號格式不正確"));
		codeList.put("0009", newParseErrorCode("0009", "用戶號碼不可空白"));
		codeList.put("0010", newParseErrorCode("0010", "用戶號碼格式不正確"));
		codeList.put("0011", newParseErrorCode("0011", "新增或取消代碼不存在"));
		codeList.put("0012", newParseErrorCode("0012", "日期格式不正確"));
		codeList.put("0013", newParseErrorCode("0013", "無效的日期"));
		codeList.put("0014", newParseErrorCode("0014", "提出行代號不存在"));
		codeList.put("0015", newParseErrorCode("0015", "回覆訊息代碼應為空白"));
		codeList.put("0016", newParseErrorCode("0016", "回覆訊息代碼不存在"));
		codeList.put("0017", newParseErrorCode("0017", "原交易資料不存在"));
		codeList.put("0019", newParseErrorCode("0019", "提回行代號非本代表行之分行"));
		codeList.put("0020", newParseErrorCode("0020", "提出行代號非本代表行之分行"));
		codeList.put("0021", newParseErrorCode("0021", "提回行代號不可為共用中心"));
		codeList.put("0022", newParseErrorCode("0022", "提出行代號不可為共用中心"));
		codeList.put("0023", newParseErrorCode("0023", "發動者專用區不可有中文"));
		
		// Checks against what the originator has applied for. From 0037 to 0043, the entries
		// compare a reply against the originally submitted data. 0053 rejects a repeat, on one
		// business day, of the same originator ID, transaction code, payer account, payer ID and
		// user number.
		codeList.put("0026", newParseErrorCode("0026", "發動者未申請該交易代號"));
		codeList.put("0027", newParseErrorCode("0027", "發動者不允許傳送此新增或取消代號之交易 "));
		codeList.put("0028", newParseErrorCode("0028", "交易代號不可空白"));
		codeList.put("0029", newParseErrorCode("0029", "交易代號格式不正確"));
		codeList.put("0030", newParseErrorCode("0030", "提回行代號格式不正確"));
		codeList.put("0031", newParseErrorCode("0031", "新增或取消代號不可空白"));
		codeList.put("0032", newParseErrorCode("0032", "提出行代號格式不正確"));
		codeList.put("0033", newParseErrorCode("0033", "發動者專用區格式不正確"));
		codeList.put("0034", newParseErrorCode("0034", "發動者不可經由此發動行提出該交易代號資料"));
		codeList.put("0035", newParseErrorCode("0035", "回覆訊息代碼不可空白"));
		codeList.put("0036", newParseErrorCode("0036", "此類新增或取消代號交易不可回覆此項回覆訊息"));
		codeList.put("0037", newParseErrorCode("0037", "交易代號與原資料不相符"));
		codeList.put("0038", newParseErrorCode("0038", "提回行代號與原提出資料不相符"));
		codeList.put("0039", newParseErrorCode("0039", "委繳戶帳號與原提出資料不相符"));
		codeList.put("0040", newParseErrorCode("0040", "委繳戶統編與原提出資料不相符"));
		codeList.put("0041", newParseErrorCode("0041", "用戶號碼與原提出資料不相符"));
		codeList.put("0042", newParseErrorCode("0042", "新增或取消代號與原提出資料不相符"));
		codeList.put("0043", newParseErrorCode("0043", "發動者專用區與原提出資料不相符"));
		codeList.put("0044", newParseErrorCode("0044", "提出行不允許提出交易"));
		codeList.put("0045", newParseErrorCode("0045", "提回行不接受提出交易"));
		codeList.put("0046", newParseErrorCode("0046", "提回行不允許回覆交易"));
		codeList.put("0047", newParseErrorCode("0047", "提出行不接受回覆交易"));
		codeList.put("0048", newParseErrorCode("0048", "委繳戶帳號不可空白"));
		codeList.put("0049", newParseErrorCode("0049", "日期(資料製作日期)不可大於提出日"));
		codeList.put("0050", newParseErrorCode("0050", "委繳戶統一編號首字應大寫"));
		codeList.put("0051", newParseErrorCode("0051", "此交易代號不可回覆此項回覆訊息"));
		codeList.put("0052", newParseErrorCode("0052", "用戶號碼欄位不符合檢算規則"));
		codeList.put("0053", newParseErrorCode("0053", "同一營業日提出資料，其中發動者統編、交易代號、委繳戶帳號、委繳戶統編及用戶號碼資料不可重複"));
		
		// Currency field checks. They run from blank and format, through existence and a match
		// with the original data, to whether the submitting or receiving head office allows the
		// currency.
		codeList.put("0101", newParseErrorCode("0101", "幣別欄位不可空白"));
		codeList.put("0102", newParseErrorCode("0102", "幣別欄位格式不正確"));
		codeList.put("0103", newParseErrorCode("0103", "幣別欄位代號不存在"));
		codeList.put("0104", newParseErrorCode("0104", "幣別欄位與原資料不相符"));
		codeList.put("0105", newParseErrorCode("0105", "提出總行不允許此交易幣別資料"));
		codeList.put("0106", newParseErrorCode("0106", "提回總行不接受此交易幣別資料"));
		
		// Authorisation end date checks. 0112 covers both a bad format and an invalid date in one
		// code.
		codeList.put("0112", newParseErrorCode("0112", "授權扣款終止日格式不正確或無效的日期"));
		codeList.put("0113", newParseErrorCode("0113", "授權扣款終止日應大於提出日"));
		codeList.put("0114", newParseErrorCode("0114", "授權扣款終止日與原提出資料不相符"));
		
		// The payer account country group here and the payer bank BIC group below follow one
		// pattern: x1 should be blank, x2 bad format, x3 unknown code, and x4 must not be blank
		// once authorisation succeeded.
		codeList.put("0121", newParseErrorCode("0121", "委繳戶帳號國別應為空白"));
		codeList.put("0122", newParseErrorCode("0122", "委繳戶帳號國別格式不正確"));
		codeList.put("0123", newParseErrorCode("0123", "委繳戶帳號國別代號不存在"));
		codeList.put("0124", newParseErrorCode("0124", "授權核印成功，委繳戶帳號國別不可空白"));
		
		codeList.put("0131", newParseErrorCode("0131", "委繳戶銀行BIC碼應為空白"));
		codeList.put("0132", newParseErrorCode("0132", "委繳戶銀行BIC碼格式不正確"));
		codeList.put("0133", newParseErrorCode("0133", "委繳戶銀行BIC碼代號不存在"));
		codeList.put("0134", newParseErrorCode("0134", "授權核印成功，委繳戶銀行BIC碼不可空白"));
		
		// The deduction-limit currency and the per-item limit each have only a "should be blank"
		// code and a "does not match original data" code.
		codeList.put("0151", newParseErrorCode("0151", "扣款限額幣別應為空白"));
		codeList.put("0154", newParseErrorCode("0154", "扣款限額幣別與原資料不相符"));
		
		codeList.put("0161", newParseErrorCode("0161", "單筆扣款限額應為空白"));
		codeList.put("0164", newParseErrorCode("0164", "單筆扣款限額與原資料不相符"));
		
		// Used when the head office of the submitting or receiving bank code is not yet enabled.
		codeList.put("0201", newParseErrorCode("0201", "提出行代號所屬總行尚未啟用"));
		codeList.put("0202", newParseErrorCode("0202", "提回行代號所屬總行尚未啟用"));
		
		// 0098 reports a system failure during a data update rather than a problem with the
		// content.
		codeList.put("0098", newParseErrorCode("0098", "系統異常,資料更新失敗"));
		
		// The 5xxx range mirrors 00xx through 02xx plus 0098. Each number is the matching code
		// plus 5000, so 0026 becomes 5026, and each message gains the (票交) prefix. 5005 and 5014
		// are worded slightly differently from 0005 and 0014.
		codeList.put("5001", newParseErrorCode("5001", "(票交)交易序號格式不正確"));
		codeList.put("5002", newParseErrorCode("5002", "(票交)交易代號不存在"));
		codeList.put("5003", newParseErrorCode("5003", "(票交)發動者統一編號不可空白"));
		codeList.put("5004", newParseErrorCode("5004", "(票交)發動者統一編號格式不正確"));
		codeList.put("5005", newParseErrorCode("5005", "(票交)收受提回行代號不存在"));
		codeList.put("5006", newParseErrorCode("5006", "(票交)委繳戶帳號格式不正確"));
		codeList.put("5007", newParseErrorCode("5007", "(票交)委繳戶統一編號不可空白"));
		codeList.put("5008", newParseErrorCode("5008", "(票交)委繳戶統一編號格式不正確"));
		codeList.put("5009", newParseErrorCode("5009", "(票交)用戶號碼不可空白"));
		codeList.put("5010", newParseErrorCode("5010", "(票交)用戶號碼格式不正確"));
		codeList.put("5011", newParseErrorCode("5011", "(票交)新增或取消代碼不存在"));
		codeList.put("5012", newParseErrorCode("5012", "(票交)日期格式不正確"));
		codeList.put("5013", newParseErrorCode("5013", "(票交)無效的日期"));
		codeList.put("5014", newParseErrorCode("5014", "(票交)發動提出行代號不存在"));
		codeList.put("5015", newParseErrorCode("5015", "(票交)回覆訊息代碼應為空白"));
		codeList.put("5016", newParseErrorCode("5016", "(票交)回覆訊息代碼不存在"));
		codeList.put("5017", newParseErrorCode("5017", "(票交)原交易資料不存在"));
		codeList.put("5019", newParseErrorCode("5019", "(票交)提回行代號非本代表行之分行"));
		codeList.put("5020", newParseErrorCode("5020", "(票交)提出行代號非本代表行之分行"));
		codeList.put("5021", newParseErrorCode("5021", "(票交)提回行代號不可為共用中心"));
		codeList.put("5022", newParseErrorCode("5022", "(票交)提出行代號不可為共用中心"));
		codeList.put("5023", newParseErrorCode("5023", "(票交)發動者專用區不可有中文"));
		codeList.put("5026", newParseErrorCode("5026", "(票交)發動者未申請該交易代號"));
		codeList.put("5027", newParseErrorCode("5027", "(票交)發動者不允許傳送此新增或取消代號之交易"));
		codeList.put("5028", newParseErrorCode("5028", "(票交)交易代號不可空白"));
		codeList.put("5029", newParseErrorCode("5029", "(票交)交易代號格式不正確"));
		codeList.put("5030", newParseErrorCode("5030", "(票交)提回行代號格式不正確"));
		codeList.put("5031", newParseErrorCode("5031", "(票交)新增或取消代號不可空白"));
		codeList.put("5032", newParseErrorCode("5032", "(票交)提出行代號格式不正確"));
		codeList.put("5033", newParseErrorCode("5033", "(票交)發動者專用區格式不正確"));
		codeList.put("5034", newParseErrorCode("5034", "(票交)發動者不可經由此發動行提出該交易代號資料"));
		codeList.put("5035", newParseErrorCode("5035", "(票交)回覆訊息代碼不可空白"));
		codeList.put("5036", newParseErrorCode("5036", "(票交)此類新增或取消代號交易不可回覆此項回覆訊息"));
		codeList.put("5037", newParseErrorCode("5037", "(票交)交易代號與原資料不相符"));
		codeList.put("5038", newParseErrorCode("5038", "(票交)提回行代號與原提出資料不相符"));
		codeList.put("5039", newParseErrorCode("5039", "(票交)委繳戶帳號與原提出資料不相符"));
		codeList.put("5040", newParseErrorCode("5040", "(票交)委繳戶統編與原提出資料不相符"));
		codeList.put("5041", newParseErrorCode("5041", "(票交)用戶號碼與原提出資料不相符"));
		codeList.put("5042", newParseErrorCode("5042", "(票交)新增或取消代號與原提出資料不相符"));
		codeList.put("5043", newParseErrorCode("5043", "(票交)發動者專用區與原提出資料不相符"));
		codeList.put("5044", newParseErrorCode("5044", "(票交)提出行不允許提出交易"));
		codeList.put("5045", newParseErrorCode("5045", "(票交)提回行不接受提出交易"));
		codeList.put("5046", newParseErrorCode("5046", "(票交)提回行不允許回覆交易"));
		codeList.put("5047", newParseErrorCode("5047", "(票交)提出行不接受回覆交易"));
		codeList.put("5048", newParseErrorCode("5048", "(票交)委繳戶帳號不可空白"));
		codeList.put("5049", newParseErrorCode("5049", "(票交)日期(資料製作日期)不可大於提出日"));
		codeList.put("5050", newParseErrorCode("5050", "(票交)委繳戶統一編號首字應大寫"));
		codeList.put("5051", newParseErrorCode("5051", "(票交)此交易代號不可回覆此項回覆訊息"));
		codeList.put("5052", newParseErrorCode("5052", "(票交)用戶號碼欄位不符合檢算規則"));
		codeList.put("5053", newParseErrorCode("5053", "(票交)同一營業日提出資料，其中發動者統編、交易代號、委繳戶帳號、委繳戶統編及用戶號碼資料不可重複"));
		
		codeList.put("5101", newParseErrorCode("5101", "(票交)幣別欄位不可空白"));
		codeList.put("5102", newParseErrorCode("5102", "(票交)幣別欄位格式不正確"));
		codeList.put("5103", newParseErrorCode("5103", "(票交)幣別欄位代號不存在"));
		codeList.put("5104", newParseErrorCode("5104", "(票交)幣別欄位與原資料不相符"));
		codeList.put("5105", newParseErrorCode("5105", "(票交)提出總行不允許此交易幣別資料"));
		codeList.put("5106", newParseErrorCode("5106", "(票交)提回總行不接受此交易幣別資料"));
		
		codeList.put("5112", newParseErrorCode("5112", "(票交)授權扣款終止日格式不正確或無效的日期"));
		codeList.put("5113", newParseErrorCode("5113", "(票交)授權扣款終止日應大於提出日"));
		codeList.put("5114", newParseErrorCode("5114", "(票交)授權扣款終止日與原提出資料不相符"));
		
		codeList.put("5121", newParseErrorCode("5121", "(票交)委繳戶帳號國別應為空白"));
		codeList.put("5122", newParseErrorCode("5122", "(票交)委繳戶帳號國別格式不正確"));
		codeList.put("5123", newParseErrorCode("5123", "(票交)委繳戶帳號國別代號不存在"));
		codeList.put("5124", newParseErrorCode("5124", "(票交)授權核印成功，委繳戶帳號國別不可空白"));
		
		codeList.put("5131", newParseErrorCode("5131", "(票交)委繳戶銀行BIC碼應為空白"));
		codeList.put("5132", newParseErrorCode("5132", "(票交)委繳戶銀行BIC碼格式不正確"));
		codeList.put("5133", newParseErrorCode("5133", "(票交)委繳戶銀行BIC碼代號不存在"));
		codeList.put("5134", newParseErrorCode("5134", "(票交)授權核印成功，委繳戶銀行BIC碼不可空白"));
		
		codeList.put("5151", newParseErrorCode("5151", "(票交)扣款限額幣別應為空白"));
		codeList.put("5154", newParseErrorCode("5154", "(票交)扣款限額幣別與原資料不相符"));
		
		codeList.put("5161", newParseErrorCode("5161", "(票交)單筆扣款限額應為空白"));
		codeList.put("5164", newParseErrorCode("5164", "(票交)單筆扣款限額與原資料不相符"));
		
		codeList.put("5201", newParseErrorCode("5201", "(票交)提出行代號所屬總行尚未啟用"));
		codeList.put("5202", newParseErrorCode("5202", "(票交)提回行代號所屬總行尚未啟用"));
		
		codeList.put("5098", newParseErrorCode("5098", "(票交)系統異常,資料更新失敗"));
		// 5099 has no counterpart in the 0xxx range; it reports that the data already exists and
		// its status does not allow overwriting.
		codeList.put("5099", newParseErrorCode("5099", "(票交)資料已存在,且資料 狀況不允許蓋寫"));
		
		// 5900, 5998 and 5999 repeat 0900, 0998 and 0999 with the same unprefixed messages; no
		// codes from 5993 to 5997 are defined.
		codeList.put("5900", newParseErrorCode("5900", "更多錯誤 ... ..."));
		codeList.put("5998", newParseErrorCode("5998", "交易型態不正確"));		
		codeList.put("5999", newParseErrorCode("5999", "長度不正確"));
	}
	
	/**
	 * Returns the shared table, building it on the first call; each later call returns the object
	 * already stored in _singleton.
	 */
	public static DDAFErrorCodeList getInstance() {
		// Lazy creation: the constructor's put calls run only when the table is first requested,
		// not when the class is loaded.
		if (_singleton == null)
			_singleton = new DDAFErrorCodeList();
		
		return _singleton;
	}
}
