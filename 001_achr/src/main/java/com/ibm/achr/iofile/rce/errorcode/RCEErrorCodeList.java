/*
 * Builds one shared table of parse error codes for the upload file checks and hands it out through
 * getInstance. The private constructor fills the inherited codeList once. It keys each entry by
 * the same four-digit string it passes to newParseErrorCode along with a message, so a lookup by
 * code finds the entry carrying that code. Codes are grouped by record: 3xxx for the header (首錄),
 * 4xxx for the trailer (尾錄), and 0xxx and 5xxx for detail records (明細錄).
 */
package com.ibm.achr.iofile.rce.errorcode;

import com.ibm.achr.iofile.errorcode.ErrorCodeList;

public class RCEErrorCodeList extends ErrorCodeList {

	/**
	 * Stays null until the first getInstance call creates the table; after that, every call
	 * returns this one object.
	 */
	private static RCEErrorCodeList _singleton = null;

	/**
	 * Private, so getInstance is the only way to obtain a table; each code appears once as a key
	 * here, so no put overwrites an earlier entry.
	 */
	private RCEErrorCodeList() {

		// Upload file check
		codeList.put("3001", newParseErrorCode("3001", "首錄-長度不正確"));
		// Each key repeats the code given to newParseErrorCode; changing one without the other
		// would make a lookup return an entry that reports a different code.
		codeList.put("3002", newParseErrorCode("3002", "首錄-首錄別不正確"));
		codeList.put("3003", newParseErrorCode("3003", "首錄-資料代號不正確"));
		codeList.put("3004", newParseErrorCode("3004", "首錄-處理日期格式不正確"));
		codeList.put("3005", newParseErrorCode("3005", "首錄-無效的處理日期"));
		codeList.put("3006", newParseErrorCode("3006", "首錄-發送單位代號不存在"));
		codeList.put("3007", newParseErrorCode("3007", "首錄-接收單位代號 非9990250"));
		// The trailer checks start here and run from 4001 to 4010 without gaps.
		codeList.put("4001", newParseErrorCode("4001", "尾錄-長度不正確"));
		codeList.put("4002", newParseErrorCode("4002", "尾錄-尾錄別不正確"));
		codeList.put("4003", newParseErrorCode("4003", "尾錄-資料筆數格式不正確"));
		codeList.put("4004", newParseErrorCode("4004", "尾錄-資料筆數不正確"));
		codeList.put("4005", newParseErrorCode("4005", "尾錄-找不到資料尾錄"));
		codeList.put("4006", newParseErrorCode("4006", "尾錄-總金額格式不正確"));
		codeList.put("4007", newParseErrorCode("4007", "尾錄-資料代號不正確"));
		codeList.put("4008", newParseErrorCode("4008", "尾錄-無效的交易日期"));
		codeList.put("4009", newParseErrorCode("4009", "尾錄-發送單位代號不存在"));
		codeList.put("4010", newParseErrorCode("4010", "尾錄-接收單位代號必須為019990250"));
		// Detail-record codes use 0999 and 0997 for the length and amount format checks, then 0001
		// to 0032 for the field checks.
		codeList.put("0999", newParseErrorCode("0999", "明細錄-長度不正確"));
		codeList.put("0997", newParseErrorCode("0997", "明細錄-票面金額格式不正確"));
		codeList.put("0001", newParseErrorCode("0001", "明細錄-票據種類需為０１至９９之數字，輸入需滿二位"));
		codeList.put("0002", newParseErrorCode("0002", "明細錄-票據號碼需為數字"));
		codeList.put("0003", newParseErrorCode("0003", "明細錄-票面金額需為數字"));
		codeList.put("0004", newParseErrorCode("0004", "明細錄-該退票行無法執行此退票類型"));
		codeList.put("0005", newParseErrorCode("0005", "明細錄-退票日格式不正確"));
		codeList.put("0006", newParseErrorCode("0006", "明細錄-提示行與退票行應為相同作業中心"));
		codeList.put("0007", newParseErrorCode("0007", "明細錄-退票理由代號錯誤"));
		codeList.put("0008", newParseErrorCode("0008", "明細錄-理由單號碼需為數字"));
		codeList.put("0009", newParseErrorCode("0009", "明細錄-身分證統一編號格式錯誤"));
		codeList.put("0010", newParseErrorCode("0010", "明細錄-公司或商業統一編號格式錯誤"));
		codeList.put("0011", newParseErrorCode("0011", "明細錄-組織型態錯誤"));
		codeList.put("0012", newParseErrorCode("0012", "明細錄-出生年月日格式不正確"));
		codeList.put("0013", newParseErrorCode("0013", "明細錄-退票行代號需為9位數字"));
		codeList.put("0014", newParseErrorCode("0014", "明細錄-退票行代號應為該操作行下轄屬分行"));
		codeList.put("0015", newParseErrorCode("0015", "明細錄-外埠託收單位代碼不為2位數字"));
		codeList.put("0016", newParseErrorCode("0016", "明細錄-非當日退票註記 必須為N或空白"));
		codeList.put("0017", newParseErrorCode("0017", "明細錄-非當日退票註記為N則退票日需小於交易日"));
		codeList.put("0018", newParseErrorCode("0018", "明細錄-該提示行無法執行此退票類型"));
		codeList.put("0019", newParseErrorCode("0019", "明細錄-該退票行所屬分所目前不作業"));
		codeList.put("0020", newParseErrorCode("0020", "明細錄-該提示行所屬分所目前不作業"));
		codeList.put("0021", newParseErrorCode("0021", "明細錄-發票人帳號格式錯誤"));
		codeList.put("0022", newParseErrorCode("0022", "明細錄-票據種類必須為01-99或空白"));
		codeList.put("0023", newParseErrorCode("0023", "明細錄-提示行不存在"));
		codeList.put("0024", newParseErrorCode("0024", "明細錄-提示人存款帳號格式錯誤"));
		codeList.put("0025", newParseErrorCode("0025", "明細錄-退票類型錯誤"));
		codeList.put("0026", newParseErrorCode("0026", "明細錄-該退票行與提示行應為不同總行"));
		codeList.put("0027", newParseErrorCode("0027", "明細錄-該退票行與提示行應為相同總行"));
		codeList.put("0028", newParseErrorCode("0028", "明細錄-票面金額需大於0"));
		codeList.put("0029", newParseErrorCode("0029", "明細錄-非當日退票註記不為N則退票日需等於交易日"));
		codeList.put("0030", newParseErrorCode("0030", "明細錄-該退票類型不可使用此退票理由代號"));
		codeList.put("0031", newParseErrorCode("0031", "明細錄-外埠託收單位代碼格式錯誤"));
		codeList.put("0032", newParseErrorCode("0032", "明細錄-提示行代號需為9位數字"));
		// The 5xxx entries mirror the 0xxx detail codes by their last three digits, for example
		// 5001 pairs with 0001, and their messages carry the (票交上傳檢核) prefix; 5007 and 5021 are
		// worded differently from 0007 and 0021.
		codeList.put("5001", newParseErrorCode("5001", "(票交上傳檢核)明細錄-票據種類需為０１至９９之數字，輸入需滿二位"));
		codeList.put("5002", newParseErrorCode("5002", "(票交上傳檢核)明細錄-票據號碼需為數字"));
		codeList.put("5003", newParseErrorCode("5003", "(票交上傳檢核)明細錄-票面金額需為數字"));
		codeList.put("5004", newParseErrorCode("5004", "(票交上傳檢核)明細錄-該退票行無法執行此退票類型"));
		codeList.put("5005", newParseErrorCode("5005", "(票交上傳檢核)明細錄-退票日格式不正確"));
		codeList.put("5006", newParseErrorCode("5006", "(票交上傳檢核)明細錄-提示行與退票行應為相同作業中心"));
		codeList.put("5007", newParseErrorCode("5007", "(票交上傳檢核)明細錄-退票理由代號不存在退票理由代碼檔"));
		codeList.put("5008", newParseErrorCode("5008", "(票交上傳檢核)明細錄-理由單號碼需為數字"));
		codeList.put("5009", newParseErrorCode("5009", "(票交上傳檢核)明細錄-身分證統一編號格式錯誤"));
		codeList.put("5010", newParseErrorCode("5010", "(票交上傳檢核)明細錄-公司或商業統一編號格式錯誤"));
		codeList.put("5011", newParseErrorCode("5011", "(票交上傳檢核)明細錄-組織型態錯誤"));
		codeList.put("5012", newParseErrorCode("5012", "(票交上傳檢核)明細錄-出生年月日格式不正確"));
		codeList.put("5013", newParseErrorCode("5013", "(票交上傳檢核)明細錄-退票行代號需為9位數字"));
		codeList.put("5014", newParseErrorCode("5014", "(票交上傳檢核)明細錄-退票行代號應為該操作行下轄屬分行"));
		codeList.put("5015", newParseErrorCode("5015", "(票交上傳檢核)明細錄-外埠託收單位代碼不為2位數字"));
		codeList.put("5016", newParseErrorCode("5016", "(票交上傳檢核)明細錄-非當日退票註記 必須為N或空白"));
		codeList.put("5017", newParseErrorCode("5017", "(票交上傳檢核)明細錄-非當日退票註記為N則退票日需小於交易日"));
		codeList.put("5018", newParseErrorCode("5018", "(票交上傳檢核)明細錄-該提示行無法執行此退票類型"));
		codeList.put("5019", newParseErrorCode("5019", "(票交上傳檢核)明細錄-該退票行所屬分所目前不作業"));
		codeList.put("5020", newParseErrorCode("5020", "(票交上傳檢核)明細錄-該提示行所屬分所目前不作業"));
		// 5099 has no 0xxx counterpart; it is placed between 5020 and 5021 but is still found only
		// by its own key.
		codeList.put("5099", newParseErrorCode("5099", "(票交上傳檢核)資料已存在,且資料 狀況不允許蓋寫"));
		codeList.put("5021", newParseErrorCode("5021", "(票交上傳檢核)明細錄-發票人帳號需為數字"));
		codeList.put("5022", newParseErrorCode("5022", "(票交上傳檢核)明細錄- 票據種類必須為01-99或空白"));
		codeList.put("5023", newParseErrorCode("5023", "(票交上傳檢核)明細錄-提示行不存在"));
		codeList.put("5024", newParseErrorCode("5024", "(票交上傳檢核)明細錄-提示人存款帳號格式錯誤"));
		codeList.put("5025", newParseErrorCode("5025", "(票交上傳檢核)明細錄-退票類型錯誤"));
		codeList.put("5026", newParseErrorCode("5026", "(票交上傳檢核)明細錄-該退票行與提示行應為不同總行"));
		codeList.put("5027", newParseErrorCode("5027", "(票交上傳檢核)明細錄-該退票行與提示行應為相同總行"));
		codeList.put("5028", newParseErrorCode("5028", "(票交上傳檢核)明細錄-票面金額需大於0"));
		codeList.put("5029", newParseErrorCode("5029", "(票交上傳檢核)明細錄-非當日退票註記不為N則退票日需等於交易日"));
		codeList.put("5030", newParseErrorCode("5030", "(票交上傳檢核)明細錄-該退票類型不可使用此退票理由代號"));
		codeList.put("5031", newParseErrorCode("5031", "(票交上傳檢核)明細錄-外埠託收單位代碼格式錯誤"));
		codeList.put("5032", newParseErrorCode("5032", "(票交上傳檢核)明細錄-提示行代號需為9位數字"));
		// 5997 and 5999 pair with 0997 and 0999 but reuse their exact messages without the prefix,
		// so only the code tells the two apart.
		codeList.put("5997", newParseErrorCode("5997", "明細錄-票面金額格式不正確"));
		codeList.put("5999", newParseErrorCode("5999", "明細錄-長度不正確"));

	}

	/**
	 * Creates the table on the first call and returns that same instance on every later call, so
	 * the constructor's puts run once.
	 */
	public static RCEErrorCodeList getInstance() {
		// A null check is the only guard, so the first caller pays the cost of building all the
		// entries.
		if (_singleton == null) {
			_singleton = new RCEErrorCodeList();
		}
		return _singleton;
	}

}
