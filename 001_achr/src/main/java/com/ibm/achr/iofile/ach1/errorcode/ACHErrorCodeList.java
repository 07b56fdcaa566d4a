/*
 * Builds a fixed table of ACH file parse error codes and shares one instance of it. Each entry is
 * keyed by a four-digit code string and holds the object newParseErrorCode makes from that code
 * and a Chinese message. The private constructor fills the inherited codeList once, and
 * getInstance builds that instance on its first call and returns it on every later call. Leading
 * digits group the codes: 3xxx for the header record, 4xxx for the trailer, 09xx for whole-line
 * checks, 00xx for detail records, and 5xxx for the clearing-house upload check, which largely
 * repeats the 00xx and 09xx codes.
 */
package com.ibm.achr.iofile.ach1.errorcode;

import com.ibm.achr.iofile.errorcode.ErrorCodeList;

/**
 * Only fills the codeList field and uses the newParseErrorCode factory inherited from
 * ErrorCodeList, and declares no lookup method of its own.
 */
public class ACHErrorCodeList extends ErrorCodeList {

	/**
	 * Holds the single instance built by getInstance. It stays null until the first call, so the
	 * table is not built when the class loads.
	 */
	private static ACHErrorCodeList _singleton = null;

	/**
	 * Private, so the table can only be created through getInstance. Every put below passes the
	 * same string as the key and as the code argument. Keep the two equal when adding an entry, or
	 * a lookup by one code would return an object carrying another.
	 */
	private ACHErrorCodeList() {
		/** 首錄 **/
		codeList.put("3001", newParseErrorCode("3001", "首錄-長度不正確"));
		// Header record (首錄) codes run from 3001 to 3009. They cover length, record type, data
		// code, date format and validity, whether the sender exists, the receiver code, and limits
		// on the calendar year.
		codeList.put("3002", newParseErrorCode("3002", "首錄-首錄別不正確"));
		codeList.put("3003", newParseErrorCode("3003", "首錄-資料代號不正確"));
		codeList.put("3004", newParseErrorCode("3004", "首錄-交易日期格式不正確"));
		codeList.put("3005", newParseErrorCode("3005", "首錄-無效的交易日期"));
		codeList.put("3006", newParseErrorCode("3006", "首錄-發送單位不存在"));
		// The header requires the receiving unit to be the fixed code 9990250 (3007), and the
		// trailer repeats the rule as 4010. A change to the expected code has to update both
		// messages.
		codeList.put("3007", newParseErrorCode("3007", "首錄-接收單位代號 非9990250"));
		// 3008 and 3009 both check the year. The trade date must be written in the Republic of
		// China (民國) calendar and may not go past year 500 of it.
		codeList.put("3008", newParseErrorCode("3008", "首錄-交易日期不可超過民國500年"));
		codeList.put("3009", newParseErrorCode("3009", "首錄-交易日期請使用民國年"));

		/** 尾錄 **/
		codeList.put("4001", newParseErrorCode("4001", "尾錄-長度不正確"));
		// Trailer record (尾錄) codes run from 4001 to 4010. They cover length, record type, the
		// format and value of the record count, a missing trailer, the total amount, the data
		// code, the date, and a sender that differs from the header's.
		codeList.put("4002", newParseErrorCode("4002", "尾錄-尾錄別不正確"));
		codeList.put("4003", newParseErrorCode("4003", "尾錄-資料筆數格式不正確"));
		codeList.put("4004", newParseErrorCode("4004", "尾錄-資料筆數不正確"));
		// 4005 reports that no trailer was found at all. The other 40xx codes each describe a
		// field of a trailer that was read.
		codeList.put("4005", newParseErrorCode("4005", "尾錄-找不到資料尾錄"));
		codeList.put("4006", newParseErrorCode("4006", "尾錄-金額不正確"));
		codeList.put("4007", newParseErrorCode("4007", "尾錄-資料代號不正確"));
		codeList.put("4008", newParseErrorCode("4008", "尾錄-無效的交易日期"));
		codeList.put("4009", newParseErrorCode("4009", "尾錄-發送單位與首錄不一致"));
		codeList.put("4010", newParseErrorCode("4010", "尾錄-接收單位代號非9990250"));
		
		// The codes counting down from 0999 cover whole-line checks that belong to no single
		// record section. These are length, transaction type, the SD or SC marker at positions 2
		// to 3, numeric amount and sequence fields, and the presenting bank and initiator ID
		// formats.
		codeList.put("0999", newParseErrorCode("0999", "長度不正確"));//長度不正確
		codeList.put("0998", newParseErrorCode("0998", "交易型態不正確"));//交易型態不正確
		codeList.put("0997", newParseErrorCode("0997", "第2-3碼需為SD或SC"));//第2-3碼需為SD或SC
		codeList.put("0996", newParseErrorCode("0996", "金額欄需為全數字"));//金額欄需為全數字
		codeList.put("0995", newParseErrorCode("0995", "託收票不可提退件"));//託收票不可提退件
		codeList.put("0994", newParseErrorCode("0994", "交易序號需為全數字"));//交易序號需為全數字
		codeList.put("0993", newParseErrorCode("0993", "原交易序號需為全數字"));//原交易序號需為全數字
		codeList.put("0992", newParseErrorCode("0992", "提示交換次序內容應為數字請至原匯入檔案修正"));//提示交換次序內容應為數字請至原匯入檔案修正
		codeList.put("0991", newParseErrorCode("0991", "提出行代號格式不正確"));//提出行代號格式不正確
		codeList.put("0990", newParseErrorCode("0990", "發動者統一編號格式不正確"));//發動者統一編號格式不正確
		
		// 0900 carries the text "more errors ..." instead of naming a specific fault. 5900 repeats
		// it for the upload check.
		codeList.put("0900", newParseErrorCode("0900", "更多錯誤 ... ..."));//更多錯誤 ... ...
		
		/** 明細記錄錯誤碼 **/
		codeList.put("0001", newParseErrorCode("0001","明細錄-交易序號格式不正確"));
		// Detail record (明細錄) codes start at 0001 and are not contiguous. 0013, 0018, 0019, 0022
		// and others are not put here.
		codeList.put("0002", newParseErrorCode("0002", "明細錄-交易代號不存在"));
		codeList.put("0003", newParseErrorCode("0003","明細錄-發動者統一編號不可空白"));
		codeList.put("0004", newParseErrorCode("0004","明細錄-發動者統一編號格式不正確"));
		codeList.put("0005", newParseErrorCode("0005","明細錄-提回行代號不存在"));
		codeList.put("0006", newParseErrorCode("0006","明細錄-收受者帳號格式不正確"));
		codeList.put("0007", newParseErrorCode("0007","明細錄-收受者統一編號不可空白"));
		codeList.put("0008", newParseErrorCode("0008","明細錄-收受者統一編號格式不正確"));
		codeList.put("0009", newParseErrorCode("0009","明細錄-用戶號碼不可空白"));
		codeList.put("0010", newParseErrorCode("0010","明細錄-用戶號碼格式不正確"));
		codeList.put("0011", newParseErrorCode("0011","明細錄-用戶號碼不可有中文"));
		codeList.put("0012", newParseErrorCode("0012","明細錄-日期格式不正確"));
		codeList.put("0014", newParseErrorCode("0014","明細錄-提出行代號不存在"));
		codeList.put("0015", newParseErrorCode("0015","明細錄-退件理由內容應為00或空白請至原匯入檔案修正"));
		codeList.put("0016",
				newParseErrorCode("0016","明細錄-提示資料之原交易日期應為空白或0請至原匯入檔修正"));
		codeList.put("0017", newParseErrorCode("0017","明細錄-原交易資料不存在"));
		codeList.put("0020", newParseErrorCode("0020","明細錄-提出行代號非本代表行之分行"));
		// 0021 reports the same missing returning bank as 0005, but adds a hint to convert the
		// code with the CodeTrans program.
		codeList.put("0021", newParseErrorCode("0021","明細錄-提回行代號不存在,請使用CodeTrans程式轉換"));
		codeList.put("0023", newParseErrorCode("0023","明細錄-發動者專用區不可有中文"));
		codeList.put("0024", newParseErrorCode("0024","明細錄-原提示交換次序內容應為空白請至原匯入檔案修正"));
		codeList.put("0026", newParseErrorCode("0026","明細錄-發動者未申請該交易代號 "));
		codeList.put("0027", newParseErrorCode("0027","明細錄-交易序號必須大於0 "));
		codeList.put("0028", newParseErrorCode("0028","明細錄-交易代號不可空白"));
		codeList.put("0029", newParseErrorCode("0029","明細錄-交易代號格式不正確"));
		codeList.put("0030", newParseErrorCode("0030","明細錄-提回行代號格式不正確"));
		codeList.put("0031", newParseErrorCode("0031","明細錄-交易金額必須大於0"));
		codeList.put("0032", newParseErrorCode("0032","明細錄-提出行代號格式不正確"));
		codeList.put("0033", newParseErrorCode("0033","明細錄-發動者專用區格式不正確"));
		codeList.put("0035", newParseErrorCode("0035","明細錄-退件理由代號不可空白"));
		codeList.put("0036", newParseErrorCode("0036","明細錄-發動者帳號格式不正確"));
		codeList.put("0037", newParseErrorCode("0037","明細錄-交易代號與原交易不符"));
		codeList.put("0038", newParseErrorCode("0038","明細錄-提出行代號與原交易提回行代號不符"));
		codeList.put("0039", newParseErrorCode("0039","明細錄-發動者帳號與原交易不符"));
		codeList.put("0040", newParseErrorCode("0040","明細錄-發動者統一編號與原交易不符"));
		codeList.put("0041", newParseErrorCode("0041","明細錄-用戶號碼與原交易不符"));
		codeList.put("0043", newParseErrorCode("0043","明細錄-發動者專用區與原交易不符"));
		codeList.put("0044", newParseErrorCode("0044","明細錄-提出行未參加代付"));
		codeList.put("0045", newParseErrorCode("0045","明細錄-提回行未參加代收"));
		codeList.put("0046", newParseErrorCode("0046","明細錄-提回行未參加代付"));
		codeList.put("0047", newParseErrorCode("0047","明細錄-交易金額與原交易不符"));
		codeList.put("0048", newParseErrorCode("0048","明細錄-收受者帳號與原交易不符"));
		codeList.put("0049", newParseErrorCode("0049","明細錄-收受者統一編號與原交易不符"));
		codeList.put("0050", newParseErrorCode("0050","明細錄-上市上櫃公司代號與原交易不符"));
		codeList.put("0051", newParseErrorCode("0051","明細錄-已提過此筆退件"));
		codeList.put("0052", newParseErrorCode("0052","明細錄-原提示交易次序為數字 "));
		codeList.put("0053", newParseErrorCode("0053","明細錄-代付無此退件理由代號 "));
		codeList.put("0054", newParseErrorCode("0054","明細錄-已超過退件提出期限"));
		codeList.put("0055", newParseErrorCode("0055","明細錄-交易代號不存在"));
		codeList.put("0056", newParseErrorCode("0056","明細錄-該交易類別下無此交易代號"));
		codeList.put("0057", newParseErrorCode("0057","明細錄-此交易代號不允許提出"));
		codeList.put("0058", newParseErrorCode("0058","明細錄-提出金額超過上限"));
		// 0060 and 0061 are opposite rules for transaction code 454. The first accepts only 454
		// records and the second refuses them.
		codeList.put("0060", newParseErrorCode("0060","明細錄-僅可匯入454交易資料"));
		codeList.put("0061", newParseErrorCode("0061","明細錄-不可匯入454交易資料"));
		codeList.put("0063", newParseErrorCode("0063","明細錄-提出行未參加代收"));
		// Entries are keyed by their code string, so putting 0062 after 0063 does not change any
		// lookup by code.
		codeList.put("0062", newParseErrorCode("0062","明細錄-提示資料之原交易序號應為空白或0"));
		codeList.put("0064", newParseErrorCode("0064","明細錄-此交易代號不允許退件"));
		codeList.put("0065", newParseErrorCode("0065","明細錄-發動者未申請此交易代號"));
		codeList.put("0067", newParseErrorCode("0067","明細錄-無此退件理由代號 "));
		codeList.put("0068", newParseErrorCode("0068","明細錄-代收無此退件理由代號 "));
		codeList.put("0069", newParseErrorCode("0069","明細錄-提回行不可提回"));
		codeList.put("0070", newParseErrorCode("0070","明細錄-提出行不可提出"));
		codeList.put("0071", newParseErrorCode("0071","明細錄-收受者統一編號不可有中文"));
		codeList.put("0072", newParseErrorCode("0072","明細錄-發動者統一編號不可有中文"));
		// 0073, 0074 and 0075 check the presentment exchange sequence in rising strictness. The
		// value must not be blank, must be numeric, and must be greater than 1 and below the
		// sequence set in the system.
		codeList.put("0073", newParseErrorCode("0073","明細錄-提示交換次序內容不可為空白請至原匯入檔案修正"));
		codeList.put("0074", newParseErrorCode("0074","明細錄-提示交換次序內容應為數字請至原匯入檔案修正"));
		codeList.put("0075",
				newParseErrorCode("0075","明細錄-提示交換次序內容必須大於1小於系統所設定的提示交換次序請至原匯入檔案修正"));
		codeList.put("0076", newParseErrorCode("0076","明細錄-退件理由代號格式不正確"));
		codeList.put("0077", newParseErrorCode("0077","明細錄-收受者統一編號首字應大寫"));
		codeList.put("0078", newParseErrorCode("0078","明細錄-存摺摘要格式不正確"));
		codeList.put("0079", newParseErrorCode("0079","明細錄-存摺摘要不可有中文"));
		codeList.put("0080", newParseErrorCode("0080","明細錄-存摺摘要與原交易不符"));
		codeList.put("0081", newParseErrorCode("0081","明細錄-上市上櫃公司代號格式不正確"));
		codeList.put("0082", newParseErrorCode("0082","明細錄-此交易代號不可回覆此項退件理由"));
		
		
		/** 票交上傳檢核 **/
		codeList.put("5001",
				newParseErrorCode("5001","(票交上傳檢核)明細錄-交易序號格式不正確"));
		// Upload-check (票交上傳檢核) codes add 5000 to the matching detail code, so 0001 becomes 5001
		// and 0082 becomes 5082. Each message gets the (票交上傳檢核) prefix, and the few exceptions are
		// noted below.
		codeList.put("5002",
				newParseErrorCode("5002","(票交上傳檢核)明細錄-交易代號不存在"));
		codeList.put("5003",
				newParseErrorCode("5003","(票交上傳檢核)明細錄-發動者統一編號不可空白"));
		codeList.put("5004",
				newParseErrorCode("5004","(票交上傳檢核)明細錄-發動者統一編號格式不正確"));
		codeList.put("5005",
				newParseErrorCode("5005","(票交上傳檢核)明細錄-提回行代號不存在"));
		codeList.put("5006", newParseErrorCode("5006",
				"(票交上傳檢核)明細錄-收受者帳號格式不正確"));
		codeList.put("5007", newParseErrorCode("5007",
				"(票交上傳檢核)明細錄-收受者統一編號不可空白"));
		codeList.put("5008", newParseErrorCode("5008",
				"(票交上傳檢核)明細錄-收受者統一編號格式不正確"));
		codeList.put("5009", newParseErrorCode("5009",
				"(票交上傳檢核)明細錄-用戶號碼不可空白"));
		codeList.put("5010", newParseErrorCode("5010",
				"(票交上傳檢核)明細錄-用戶號碼格式不正確"));
		codeList.put("5011", newParseErrorCode("5011",
				"(票交上傳檢核)明細錄-用戶號碼不可有中文"));
		codeList.put("5012", newParseErrorCode("5012",
				"(票交上傳檢核)明細錄-日期格式不正確"));
		codeList.put("5014", newParseErrorCode("5014",
				"(票交上傳檢核)明細錄-提出行代號不存在"));
		codeList.put("5015", newParseErrorCode("5015",
				"(票交上傳檢核)明細錄-退件理由內容應為00或空白請至原匯入檔案修正"));
		codeList.put("5016", newParseErrorCode("5016",
				"(票交上傳檢核)明細錄-提示資料之原交易日期應為空白或0請至原匯入檔修正"));
		codeList.put("5017", newParseErrorCode("5017",
				"(票交上傳檢核)明細錄-原交易資料不存在"));
		// 5020 to 5022 differ from the detail list. 5020 adds an (N) tag to the 0020 text, and
		// 5021 and 5022 refuse a shared center as the receiving or sending bank, while 0021 points
		// to CodeTrans.
		codeList.put("5020", newParseErrorCode("5020",
				"(票交上傳檢核)明細錄-提出行代號非本代表行之分行(N)"));
		codeList.put("5021", newParseErrorCode("5021",
				"(票交上傳檢核)明細錄-收受提回行代號不可為共用中心"));
		codeList.put("5022", newParseErrorCode("5022",
				"(票交上傳檢核)明細錄-發動提出行代號不可為共用中心"));
		codeList.put("5023", newParseErrorCode("5023",
				"(票交上傳檢核)明細錄-發動者專用區不可有中文"));
		codeList.put("5024", newParseErrorCode("5024",
				"(票交上傳檢核)明細錄-原提示交換次序不正確"));
		codeList.put("5026", newParseErrorCode("5026",
				"(票交上傳檢核)明細錄-發動者未申請該交易代號"));
		codeList.put("5027", newParseErrorCode("5027",
				"(票交上傳檢核)明細錄-交易序號必須大於0 "));
		codeList.put("5028", newParseErrorCode("5028",
				"(票交上傳檢核)明細錄-交易代號不可空白"));
		codeList.put("5029", newParseErrorCode("5029",
				"(票交上傳檢核)明細錄-交易代號格式不正確"));
		codeList.put("5030", newParseErrorCode("5030",
				"(票交上傳檢核)明細錄-提回行代號格式不正確"));
		codeList.put("5031", newParseErrorCode("5031",
				"(票交上傳檢核)明細錄-交易金額必須大於0"));
		codeList.put("5032", newParseErrorCode("5032",
				"(票交上傳檢核)明細錄-提出行代號格式不正確"));
		codeList.put("5033", newParseErrorCode("5033",
				"(票交上傳檢核)明細錄-發動者專用區格式不正確"));
		codeList.put("5035", newParseErrorCode("5035",
				"(票交上傳檢核)明細錄-退件理由代號不可空白(R)"));
		codeList.put("5036", newParseErrorCode("5036",
				"(票交上傳檢核)明細錄-發動者帳號格式不正確"));
		codeList.put("5037", newParseErrorCode("5037",
				"(票交上傳檢核)明細錄-交易代號與原交易不符"));
		codeList.put("5038", newParseErrorCode("5038",
				"(票交上傳檢核)提出行代號與原交易提回行代號不符"));
		codeList.put("5039", newParseErrorCode("5039",
				"(票交上傳檢核)明細錄-發動者帳號與原交易不符"));
		codeList.put("5040", newParseErrorCode("5040",
				"(票交上傳檢核)明細錄-發動者統一編號與原交易不符"));
		codeList.put("5041", newParseErrorCode("5041",
				"(票交上傳檢核)明細錄-用戶號碼與原交易不符"));
		codeList.put("5043", newParseErrorCode("5043",
				"(票交上傳檢核)明細錄-發動者專用區與原交易不符"));
		codeList.put("5044", newParseErrorCode("5044",
				"(票交上傳檢核)明細錄-提出行未參加代收"));
		codeList.put("5045", newParseErrorCode("5045",
				"(票交上傳檢核)明細錄-提回行未參加代收"));
		codeList.put("5046", newParseErrorCode("5046",
				"(票交上傳檢核)明細錄-提回行未參加代付"));
		codeList.put("5047", newParseErrorCode("5047",
				"(票交上傳檢核)明細錄-交易金額與原交易不符"));
		codeList.put("5048", newParseErrorCode("5048",
				"(票交上傳檢核)明細錄-收受者帳號與原交易不符"));
		codeList.put("5049", newParseErrorCode("5049",
				"(票交上傳檢核)明細錄-收受者統一編號與原交易不符"));
		codeList.put("5050", newParseErrorCode("5050",
				"(票交上傳檢核)明細錄-上市上櫃公司代號與原交易不符"));
		codeList.put("5051", newParseErrorCode("5051",
				"(票交上傳檢核)明細錄-已提過此筆退件"));
		codeList.put("5052", newParseErrorCode("5052",
				"(票交上傳檢核)明細錄-原提示交易次序為數字"));
		codeList.put("5053", newParseErrorCode("5053",
				"(票交上傳檢核)明細錄-代付無此退件理由代號"));
		codeList.put("5054", newParseErrorCode("5054",
				"(票交上傳檢核)明細錄-已超過退件提出期限"));
		codeList.put("5055", newParseErrorCode("5055",
				"(票交上傳檢核)明細錄-交易代號不存在"));
		codeList.put("5056", newParseErrorCode("5056",
				"(票交上傳檢核)明細錄-該交易類別下無此交易代號"));
		codeList.put("5057", newParseErrorCode("5057",
				"(票交上傳檢核)明細錄-此交易代號不允許提出"));
		codeList.put("5058", newParseErrorCode("5058",
				"(票交上傳檢核)明細錄-提出金額超過上限"));
		codeList.put("5060", newParseErrorCode("5060",
				"(票交上傳檢核)明細錄-僅可匯入454交易資料"));
		codeList.put("5061", newParseErrorCode("5061",
				"(票交上傳檢核)明細錄-不可匯入454交易資料"));
		codeList.put("5062", newParseErrorCode("5062",
				"(票交上傳檢核)明細錄-提示資料之原交易序號應為空白或0"));
		codeList.put("5063", newParseErrorCode("5063",
				"(票交上傳檢核)明細錄-提出行未參加代付"));
		// 5099 has no 00xx counterpart. It reports that the record already exists and that its
		// status does not allow it to be overwritten.
		codeList.put("5099", newParseErrorCode("5099",
				"(票交上傳檢核)資料已存在,且資料 狀況不允許蓋寫"));
		codeList.put("5064", newParseErrorCode("5064",
				"(票交上傳檢核)明細錄-此交易代號不允許退件"));
		codeList.put("5065", newParseErrorCode("5065",
				"(票交上傳檢核)明細錄-發動者未申請此交易代號"));
		codeList.put("5067", newParseErrorCode("5067",
				"(票交上傳檢核)明細錄-無此退件理由代號 "));
		codeList.put("5068", newParseErrorCode("5068",
				"(票交上傳檢核)明細錄-代收無此退件理由代號 "));
		codeList.put("5069", newParseErrorCode("5069",
				"(票交上傳檢核)明細錄-提回銀行不可提回"));
		codeList.put("5070", newParseErrorCode("5070",
				"(票交上傳檢核)明細錄-提出銀行不可提出"));
		codeList.put("5071", newParseErrorCode("5071",
				"(票交上傳檢核)明細錄-收受者統一編號不可有中文"));
		codeList.put("5072", newParseErrorCode("5072",
				"(票交上傳檢核)明細錄-發動者統一編號不可有中文"));
		codeList.put("5073", newParseErrorCode("5073",
				"(票交上傳檢核)明細錄-提示交換次序內容不可為空白請至原匯入檔案修正"));
		codeList.put("5074", newParseErrorCode("5074",
				"(票交上傳檢核)明細錄-提示交換次序內容應為數字請至原匯入檔案修正"));
		codeList.put("5075", newParseErrorCode("5075",
				"(票交上傳檢核)明細錄-提示交換次序內容必須大於1小於系統所設定的提示交換次序請至原匯入檔案修正"));
		codeList.put("5076", newParseErrorCode("5076",
				"(票交上傳檢核)明細錄-退件理由代號格式不正確"));
		codeList.put("5077", newParseErrorCode("5077",
				"(票交上傳檢核)明細錄-收受者統一編號首字應大寫"));
		codeList.put("5078", newParseErrorCode("5078",
				"(票交上傳檢核)明細錄-存摺摘要格式不正確"));
		codeList.put("5079", newParseErrorCode("5079",
				"(票交上傳檢核)明細錄-存摺摘要不可有中文"));
		codeList.put("5080", newParseErrorCode("5080",
				"(票交上傳檢核)明細錄-存摺摘要與原交易不符"));
		codeList.put("5081", newParseErrorCode("5081",
				"(票交上傳檢核)明細錄-上市上櫃公司代號格式不正確"));
		codeList.put("5082", newParseErrorCode("5082",
				"(票交上傳檢核)明細錄-此交易代號不可回覆此項退件理由"));

		
		
		// 5999 through 5993 repeat the texts of 0999 through 0993 for the upload check. 0992, 0991
		// and 0990 have no 59xx counterpart here.
		codeList.put("5999", newParseErrorCode("5999", "長度不正確"));
		codeList.put("5998", newParseErrorCode("5998", "交易型態不正確"));
		codeList.put("5997", newParseErrorCode("5997", "第2-3碼需為SD或SC"));
		codeList.put("5996", newParseErrorCode("5996", "金額欄需為全數字"));
		codeList.put("5995", newParseErrorCode("5995", "託收票不可提退件"));
		codeList.put("5994", newParseErrorCode("5994", "交易序號需為全數字"));
		codeList.put("5993", newParseErrorCode("5993", "原交易序號需為全數字"));
		
		codeList.put("5900", newParseErrorCode("5900", "更多錯誤 ... ..."));

	}

	/**
	 * Returns the shared table and builds it only on the first call. Later calls return the same
	 * object without running the constructor again.
	 */
	public static ACHErrorCodeList getInstance() {
		// This null test is what makes the constructor run once. On the first call _singleton is
		// null, so the table is built and stored, and every later call finds it set and skips
		// construction.
		if (_singleton == null) {
			_singleton = new ACHErrorCodeList();
		}
		return _singleton;
	}
}
