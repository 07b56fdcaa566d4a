/*
 * Builds one shared catalogue of ACH parse error codes. Each entry is keyed by a four-character
 * string and holds an error object that the inherited newParseErrorCode creates from that same
 * code and a Traditional Chinese message. The private constructor fills the inherited codeList in
 * a single pass, grouped by record type: header checks 3001-3009, trailer checks 4001-4010, ACHR1
 * result-flow codes 0900-0999, ACHO1 detail checks 0001-0083, and upload-check codes in the 5xxx
 * range. getInstance builds the object on its first call and returns that same object on every
 * later call, so all callers read one table.
 */
package com.ibm.achr.iofile.ach.errorcode;

import com.ibm.achr.iofile.errorcode.ErrorCodeList;

/**
 * Adds no fields or lookup methods of its own and only fills the table. Storage and the
 * newParseErrorCode factory come from ErrorCodeList, so readers of a code go through that
 * inherited structure.
 */
public class ACHErrorCodeList extends ErrorCodeList
{
    /**
     * Holds the single instance once getInstance has run. It stays null until then, and that null
     * is the test getInstance uses to decide whether to construct.
     */
    private static ACHErrorCodeList _singleton = null;
    
    /**
     * Private, so instances come only through getInstance. The constructor does all the filling,
     * so the table is complete before getInstance first returns it.
     */
    private ACHErrorCodeList()
    {
        // Runs the ErrorCodeList constructor first. The puts below rely on the inherited codeList
        // being usable once it returns; if it were not, the first put would fail with a
        // NullPointerException.
        super();
        
        // 首錄錯誤訊息
        codeList.put("3001", super.newParseErrorCode("3001", "首錄-長度不正確"));
        // Header codes run from 3001 to 3009 with no gaps. 3004 covers a badly formed transaction
        // date and 3005 a well-formed but invalid one. 3008 and 3009 add the rules that the date
        // must use a Minguo (Republic of China) year and must not pass year 500 of that era.
        codeList.put("3002", super.newParseErrorCode("3002", "首錄-首錄別不正確"));
        codeList.put("3003", super.newParseErrorCode("3003", "首錄-資料代號不正確"));
        codeList.put("3004", super.newParseErrorCode("3004", "首錄-交易日期格式不正確"));
        codeList.put("3005", super.newParseErrorCode("3005", "首錄-無效的交易日期"));
        codeList.put("3006", super.newParseErrorCode("3006", "首錄-發送單位不存在"));
        codeList.put("3007", super.newParseErrorCode("3007", "首錄-接收單位代號 非9990250"));
        codeList.put("3008", super.newParseErrorCode("3008", "首錄-交易日期不可超過民國500年"));
        codeList.put("3009", super.newParseErrorCode("3009", "首錄-交易日期請使用民國年"));
        
        // 尾錄錯誤訊息
        codeList.put("4001", super.newParseErrorCode("4001", "尾錄-長度不正確"));
        // Trailer codes run from 4001 to 4010. Several tie the trailer back to other records: 4004
        // is a wrong record count, 4006 a wrong amount and 4009 a sender that differs from the
        // header. 4005 marks a file in which no trailer was found at all.
        codeList.put("4002", super.newParseErrorCode("4002", "尾錄-尾錄別不正確"));
        codeList.put("4003", super.newParseErrorCode("4003", "尾錄-資料筆數格式不正確"));
        codeList.put("4004", super.newParseErrorCode("4004", "尾錄-資料筆數不正確"));
        codeList.put("4005", super.newParseErrorCode("4005", "尾錄-找不到資料尾錄"));
        codeList.put("4006", super.newParseErrorCode("4006", "尾錄-金額不正確"));
        codeList.put("4007", super.newParseErrorCode("4007", "尾錄-資料代號不正確"));
        codeList.put("4008", super.newParseErrorCode("4008", "尾錄-無效的交易日期"));
        codeList.put("4009", super.newParseErrorCode("4009", "尾錄-發送單位與首錄不一致"));
        // 4010 repeats, for the trailer, the receiving-unit check that header code 3007 makes,
        // with the same fixed value in its message.
        codeList.put("4010", super.newParseErrorCode("4010", "尾錄-接收單位代號非9990250"));
        
        
        // <回應> ACHR1檔處理結果之流程
        // 長度不正確
        codeList.put("0999", super.newParseErrorCode("0999", "長度不正確"));
        // 交易型態不正確
        codeList.put("0998", super.newParseErrorCode("0998", "交易型態不正確"));
        // 第2-3碼需為SD或SC
        codeList.put("0997", super.newParseErrorCode("0997", "第2-3碼需為SD或SC"));
        // 金額欄需為全數字
        codeList.put("0996", super.newParseErrorCode("0996", "金額欄需為全數字"));
        // 託收票不可提退件
        codeList.put("0995", super.newParseErrorCode("0995", "託收票不可提退件"));
        // 交易序號需為全數字
        codeList.put("0994", super.newParseErrorCode("0994", "交易序號需為全數字"));
        // 原交易序號需為全數字
        codeList.put("0993", super.newParseErrorCode("0993", "原交易序號需為全數字"));
        // 提示交換次序格式不正確
        codeList.put("0992", super.newParseErrorCode("0992", "提示交換次序格式不正確"));
        // 提出行代號格式不正確
        codeList.put("0991", super.newParseErrorCode("0991", "提出行代號格式不正確"));
        // 發動者統一編號格式不正確
        codeList.put("0990", super.newParseErrorCode("0990", "發動者統一編號格式不正確"));
        // 更多錯誤
        codeList.put("0900", super.newParseErrorCode("0900", "更多錯誤 ... ..."));
        
                // <回應> ACHO1檔
        // [明細錯誤訊息]
                codeList.put("0001", super.newParseErrorCode("0001", "明細錄-交易序號格式不正確"));
                // Detail codes count up from 0001 but skip numbers, for example 0013, 0018, 0019,
                // 0022, 0025, 0034, 0042, 0059, 0066 and 0073 to 0075. No entry is registered
                // under those keys, so the keys are not a dense range to loop over.
                codeList.put("0002", super.newParseErrorCode("0002", "明細錄-交易代號不存在"));
                // Many fields get a pair of codes, one for a blank value and one for a bad format,
                // as 0003 and 0004 do for the originator ID. Free-text fields get a third code for
                // Chinese characters, as 0072 does for that same ID.
                codeList.put("0003", super.newParseErrorCode("0003", "明細錄-發動者統一編號不可空白"));
                codeList.put("0004", super.newParseErrorCode("0004", "明細錄-發動者統一編號格式不正確"));
                codeList.put("0005", super.newParseErrorCode("0005", "明細錄-提回行代號不存在"));
                codeList.put("0006", super.newParseErrorCode("0006", "明細錄-收受者帳號格式不正確"));
                codeList.put("0007", super.newParseErrorCode("0007", "明細錄-收受者統一編號不可空白"));
                codeList.put("0008", super.newParseErrorCode("0008", "明細錄-收受者統一編號格式不正確"));
                codeList.put("0009", super.newParseErrorCode("0009", "明細錄-用戶號碼不可空白"));
                codeList.put("0010", super.newParseErrorCode("0010", "明細錄-用戶號碼格式不正確"));
                codeList.put("0011", super.newParseErrorCode("0011", "明細錄-用戶號碼不可有中文"));
                codeList.put("0012", super.newParseErrorCode("0012", "明細錄-日期格式不正確"));
                codeList.put("0014", super.newParseErrorCode("0014", "明細錄-提出行代號不存在"));
                codeList.put("0015", super.newParseErrorCode("0015", "明細錄-退件理由內容應為00或空白請至原匯入檔案修正"));
                codeList.put("0016", super.newParseErrorCode("0016", "明細錄-提示資料之原交易日期應為空白或0請至原匯入檔修正"));
                codeList.put("0017", super.newParseErrorCode("0017", "明細錄-原交易資料不存在"));
                codeList.put("0020", super.newParseErrorCode("0020", "明細錄-提出行代號非本代表行之分行"));
                codeList.put("0021", super.newParseErrorCode("0021", "明細錄-提回行代號不存在,請使用CodeTrans程式轉換提回行代號"));
                codeList.put("0023", super.newParseErrorCode("0023", "明細錄-發動者專用區不可有中文"));
                codeList.put("0024", super.newParseErrorCode("0024", "明細錄-原提示交換次序內容應為空白請至原匯入檔案修正"));
                codeList.put("0026", super.newParseErrorCode("0026", "明細錄-發動者未申請該交易代號 "));
                codeList.put("0027", super.newParseErrorCode("0027", "明細錄-交易序號必須大於0 "));
                codeList.put("0028", super.newParseErrorCode("0028", "明細錄-交易代號不可空白"));
                codeList.put("0029", super.newParseErrorCode("0029", "明細錄-交易代號格式不正確"));
                codeList.put("0030", super.newParseErrorCode("0030", "明細錄-提回行代號格式不正確"));
                codeList.put("0031", super.newParseErrorCode("0031", "明細錄-交易金額必須大於0"));
                codeList.put("0032", super.newParseErrorCode("0032", "明細錄-提出行代號格式不正確"));
                codeList.put("0033", super.newParseErrorCode("0033", "明細錄-發動者專用區格式不正確"));
                codeList.put("0035", super.newParseErrorCode("0035", "明細錄-退件理由代號不可空白"));
                codeList.put("0036", super.newParseErrorCode("0036", "明細錄-發動者帳號格式不正確"));
                // Codes 0037 to 0050 each compare one field with the original transaction. The
                // exceptions are 0044 to 0046, which concern whether a bank takes part in
                // collection or payment. 0080 adds the passbook-memo comparison later in the list.
                codeList.put("0037", super.newParseErrorCode("0037", "明細錄-交易代號與原交易不符"));
                codeList.put("0038", super.newParseErrorCode("0038", "明細錄-提出行代號與原交易提回行代號不符"));
                codeList.put("0039", super.newParseErrorCode("0039", "明細錄-發動者帳號與原交易不符"));
                codeList.put("0040", super.newParseErrorCode("0040", "明細錄-發動者統一編號與原交易不符"));
                codeList.put("0041", super.newParseErrorCode("0041", "明細錄-用戶號碼與原交易不符"));
                codeList.put("0043", super.newParseErrorCode("0043", "明細錄-發動者專用區與原交易不符"));
                codeList.put("0044", super.newParseErrorCode("0044", "明細錄-提出行未參加代付"));
                codeList.put("0045", super.newParseErrorCode("0045", "明細錄-提回行未參加代收"));
                codeList.put("0046", super.newParseErrorCode("0046", "明細錄-提回行未參加代付"));
                codeList.put("0047", super.newParseErrorCode("0047", "明細錄-交易金額與原交易不符"));
                codeList.put("0048", super.newParseErrorCode("0048", "明細錄-收受者帳號與原交易不符"));
                codeList.put("0049", super.newParseErrorCode("0049", "明細錄-收受者統一編號與原交易不符"));
                codeList.put("0050", super.newParseErrorCode("0050", "明細錄-上市上櫃公司代號與原交易不符"));
                codeList.put("0051", super.newParseErrorCode("0051", "明細錄-已提過此筆退件"));
                codeList.put("0052", super.newParseErrorCode("0052", "明細錄-原提示交易次序為B "));
                codeList.put("0053", super.newParseErrorCode("0053", "明細錄-代付無此退件理由代號 "));
                codeList.put("0054", super.newParseErrorCode("0054", "明細錄-已超過退件提出期限"));
                // 0055 carries the same message text as 0002, so only the code, not the text,
                // tells these two cases apart.
                codeList.put("0055", super.newParseErrorCode("0055", "明細錄-交易代號不存在"));
                codeList.put("0056", super.newParseErrorCode("0056", "明細錄-該交易類別下無此交易代號"));
                codeList.put("0057", super.newParseErrorCode("0057", "明細錄-此交易代號不允許提出"));
                codeList.put("0058", super.newParseErrorCode("0058", "明細錄-提出金額超過上限"));
                // 0060 and 0061 are opposite rules: one allows only 454 transactions and the other
                // forbids them. The table stores both, and which one applies depends on the
                // caller's context.
                codeList.put("0060", super.newParseErrorCode("0060", "明細錄-僅可匯入454交易資料"));
                codeList.put("0061", super.newParseErrorCode("0061", "明細錄-不可匯入454交易資料"));
                codeList.put("0062", super.newParseErrorCode("0062", "明細錄-提示資料之原交易序號應為空白或0"));
                codeList.put("0063", super.newParseErrorCode("0063", "明細錄-提出行未參加代收"));
                codeList.put("0064", super.newParseErrorCode("0064", "明細錄-此交易代號不允許退件"));
                codeList.put("0065", super.newParseErrorCode("0065", "明細錄-發動者未申請此交易代號"));
                codeList.put("0067", super.newParseErrorCode("0067", "明細錄-無此退件理由代號 "));
                codeList.put("0068", super.newParseErrorCode("0068", "明細錄-代收無此退件理由代號 "));
                codeList.put("0069", super.newParseErrorCode("0069", "明細錄-提回行不可提回"));
                codeList.put("0070", super.newParseErrorCode("0070", "明細錄-提出行不可提出"));
                codeList.put("0071", super.newParseErrorCode("0071", "明細錄-收受者統一編號不可有中文"));
                codeList.put("0072", super.newParseErrorCode("0072", "明細錄-發動者統一編號不可有中文"));
                codeList.put("0076", super.newParseErrorCode("0076", "明細錄-退件理由代號格式不正確"));
                codeList.put("0077", super.newParseErrorCode("0077", "明細錄-收受者統一編號首字應大寫"));
                codeList.put("0078", super.newParseErrorCode("0078", "明細錄-存摺摘要格式不正確"));
                codeList.put("0079", super.newParseErrorCode("0079", "明細錄-存摺摘要不可有中文"));
                codeList.put("0080", super.newParseErrorCode("0080", "明細錄-存摺摘要與原交易不符"));
                codeList.put("0081", super.newParseErrorCode("0081", "明細錄-上市上櫃公司代號格式不正確"));
                codeList.put("0082", super.newParseErrorCode("0082", "明細錄-此交易代號不可回覆此項退件理由"));
                // 0083 closes the detail group. The detail codes above are inserted in ascending
                // order, ending with the rule that a shortfall amount must be less than the
                // original presented amount.
                codeList.put("0083", super.newParseErrorCode("0083", "明細錄-扣款不足金額應小於原提示金額"));
                
                // (票交上傳) 回應檔中錯誤訊息代號
                // [明細錄]
                codeList.put("5001", super.newParseErrorCode("5001", "(票交上傳檢核)明細錄-交易序號格式不正確"));
                // Upload-check detail codes reuse the detail numbering plus 5000 and prefix the
                // message with the upload-check label. For example, 5002 = 0002 + 5000, and both
                // mean the transaction code does not exist. The pairing is a numbering convention
                // only, since the texts of some pairs differ.
                codeList.put("5002", super.newParseErrorCode("5002", "(票交上傳檢核)明細錄-交易代號不存在"));
                codeList.put("5003", super.newParseErrorCode("5003", "(票交上傳檢核)明細錄-發動者統一編號不可空白"));
                codeList.put("5004", super.newParseErrorCode("5004", "(票交上傳檢核)明細錄-發動者統一編號格式不正確"));
                codeList.put("5005", super.newParseErrorCode("5005", "(票交上傳檢核)明細錄-提回行代號不存在"));
                codeList.put("5006", super.newParseErrorCode("5006", "(票交上傳檢核)明細錄-收受者帳號格式不正確"));
                codeList.put("5007", super.newParseErrorCode("5007", "(票交上傳檢核)明細錄-收受者統一編號不可空白"));
                codeList.put("5008", super.newParseErrorCode("5008", "(票交上傳檢核)明細錄-收受者統一編號格式不正確"));
                codeList.put("5009", super.newParseErrorCode("5009", "(票交上傳檢核)明細錄-用戶號碼不可空白"));
                codeList.put("5010", super.newParseErrorCode("5010", "(票交上傳檢核)明細錄-用戶號碼格式不正確"));
                codeList.put("5011", super.newParseErrorCode("5011", "(票交上傳檢核)明細錄-用戶號碼不可有中文"));
                codeList.put("5012", super.newParseErrorCode("5012", "(票交上傳檢核)明細錄-日期格式不正確"));
                codeList.put("5014", super.newParseErrorCode("5014", "(票交上傳檢核)明細錄-提出行代號不存在"));
                codeList.put("5015", super.newParseErrorCode("5015", "(票交上傳檢核)明細錄-退件理由內容應為00或空白請至原匯入檔案修正"));
                codeList.put("5016", super.newParseErrorCode("5016", "(票交上傳檢核)明細錄-提示資料之原交易日期應為空白或0請至原匯入檔修正"));
                codeList.put("5017", super.newParseErrorCode("5017", "(票交上傳檢核)明細錄-原交易資料不存在"));
                codeList.put("5020", super.newParseErrorCode("5020", "(票交上傳檢核)明細錄-提出行代號非本代表行之分行(N)"));
                // 5021 and 5022 do not copy detail codes. 5021 forbids a shared centre as the
                // receiving bank. 5022 has no 00xx counterpart and forbids a shared centre as the
                // originating bank.
                codeList.put("5021", super.newParseErrorCode("5021", "(票交上傳檢核)明細錄-收受提回行代號不可為共用中心"));
                codeList.put("5022", super.newParseErrorCode("5022", "(票交上傳檢核)明細錄-發動提出行代號不可為共用中心"));
                codeList.put("5023", super.newParseErrorCode("5023", "(票交上傳檢核)明細錄-發動者專用區不可有中文"));
                codeList.put("5024", super.newParseErrorCode("5024", "(票交上傳檢核)明細錄-原提示交換次序不正確"));
                codeList.put("5026", super.newParseErrorCode("5026", "(票交上傳檢核)明細錄-發動者未申請該交易代號"));
                codeList.put("5027", super.newParseErrorCode("5027", "(票交上傳檢核)明細錄-交易序號必須大於0 "));
                codeList.put("5028", super.newParseErrorCode("5028", "(票交上傳檢核)明細錄-交易代號不可空白"));
                codeList.put("5029", super.newParseErrorCode("5029", "(票交上傳檢核)明細錄-交易代號格式不正確"));
                codeList.put("5030", super.newParseErrorCode("5030", "(票交上傳檢核)明細錄-提回行代號格式不正確"));
                codeList.put("5031", super.newParseErrorCode("5031", "(票交上傳檢核)明細錄-交易金額必須大於0"));
                codeList.put("5032", super.newParseErrorCode("5032", "(票交上傳檢核)明細錄-提出行代號格式不正確"));
                codeList.put("5033", super.newParseErrorCode("5033", "(票交上傳檢核)明細錄-發動者專用區格式不正確"));
                codeList.put("5035", super.newParseErrorCode("5035", "(票交上傳檢核)明細錄-退件理由代號不可空白(R)"));
                codeList.put("5036", super.newParseErrorCode("5036", "(票交上傳檢核)明細錄-發動者帳號格式不正確"));
                codeList.put("5037", super.newParseErrorCode("5037", "(票交上傳檢核)明細錄-交易代號與原交易不符"));
                codeList.put("5038", super.newParseErrorCode("5038", "(票交上傳檢核)明細錄-提出行代號與原交易提回行代號不符"));
                codeList.put("5039", super.newParseErrorCode("5039", "(票交上傳檢核)明細錄-發動者帳號與原交易不符"));
                codeList.put("5040", super.newParseErrorCode("5040", "(票交上傳檢核)明細錄-發動者統一編號與原交易不符"));
                codeList.put("5041", super.newParseErrorCode("5041", "(票交上傳檢核)明細錄-用戶號碼與原交易不符"));
                codeList.put("5043", super.newParseErrorCode("5043", "(票交上傳檢核)明細錄-發動者專用區與原交易不符"));
                codeList.put("5044", super.newParseErrorCode("5044", "(票交上傳檢核)明細錄-提出行未參加代收"));
                codeList.put("5045", super.newParseErrorCode("5045", "(票交上傳檢核)明細錄-提回行未參加代收"));
                codeList.put("5046", super.newParseErrorCode("5046", "(票交上傳檢核)明細錄-提回行未參加代付"));
                codeList.put("5047", super.newParseErrorCode("5047", "(票交上傳檢核)明細錄-交易金額與原交易不符"));
                codeList.put("5048", super.newParseErrorCode("5048", "(票交上傳檢核)明細錄-收受者帳號與原交易不符"));
                codeList.put("5049", super.newParseErrorCode("5049", "(票交上傳檢核)明細錄-收受者統一編號與原交易不符"));
                codeList.put("5050", super.newParseErrorCode("5050", "(票交上傳檢核)明細錄-上市上櫃公司代號與原交易不符"));
                codeList.put("5051", super.newParseErrorCode("5051", "(票交上傳檢核)明細錄-已提過此筆退件"));
                codeList.put("5052", super.newParseErrorCode("5052", "(票交上傳檢核)明細錄-原提示交易次序為B"));
                codeList.put("5053", super.newParseErrorCode("5053", "(票交上傳檢核)明細錄-代付無此退件理由代號"));
                codeList.put("5054", super.newParseErrorCode("5054", "(票交上傳檢核)明細錄-已超過退件提出期限"));
                codeList.put("5055", super.newParseErrorCode("5055", "(票交上傳檢核)明細錄-交易代號不存在"));
                codeList.put("5056", super.newParseErrorCode("5056", "(票交上傳檢核)明細錄-該交易類別下無此交易代號"));
                codeList.put("5057", super.newParseErrorCode("5057", "(票交上傳檢核)明細錄-此交易代號不允許提出"));
                codeList.put("5058", super.newParseErrorCode("5058", "(票交上傳檢核)明細錄-提出金額超過上限"));
                codeList.put("5060", super.newParseErrorCode("5060", "(票交上傳檢核)明細錄-僅可匯入454交易資料"));
                codeList.put("5061", super.newParseErrorCode("5061", "(票交上傳檢核)明細錄-不可匯入454交易資料"));
                codeList.put("5062", super.newParseErrorCode("5062", "(票交上傳檢核)明細錄-提示資料之原交易序號應為空白或0"));
                codeList.put("5063", super.newParseErrorCode("5063", "(票交上傳檢核)明細錄-提出行未參加代付"));
                // 5099 sits among the detail checks but is not a field rule: it reports that the
                // record already exists and that its status does not allow overwriting. Its place
                // in the insertion sequence does not affect its key.
                codeList.put("5099", super.newParseErrorCode("5099", "(票交上傳檢核)資料已存在,且資料 狀況不允許蓋寫"));
                codeList.put("5064", super.newParseErrorCode("5064", "(票交上傳檢核)明細錄-此交易代號不允許退件"));
                codeList.put("5065", super.newParseErrorCode("5065", "(票交上傳檢核)明細錄-發動者未申請此交易代號"));
                codeList.put("5067", super.newParseErrorCode("5067", "(票交上傳檢核)明細錄-無此退件理由代號 "));
                codeList.put("5068", super.newParseErrorCode("5068", "(票交上傳檢核)明細錄-代收無此退件理由代號 "));
                codeList.put("5069", super.newParseErrorCode("5069", "(票交上傳檢核)明細錄-提回銀行不可提回"));
                codeList.put("5070", super.newParseErrorCode("5070", "(票交上傳檢核)明細錄-提出銀行不可提出"));
                codeList.put("5071", super.newParseErrorCode("5071", "(票交上傳檢核)明細錄-收受者統一編號不可有中文"));
                codeList.put("5072", super.newParseErrorCode("5072", "(票交上傳檢核)明細錄-發動者統一編號不可有中文"));
                codeList.put("5076", super.newParseErrorCode("5076", "(票交上傳檢核)明細錄-退件理由代號格式不正確"));
                codeList.put("5077", super.newParseErrorCode("5077", "(票交上傳檢核)明細錄-收受者統一編號首字應大寫"));
                codeList.put("5078", super.newParseErrorCode("5078", "(票交上傳檢核)明細錄-存摺摘要格式不正確"));
                codeList.put("5079", super.newParseErrorCode("5079", "(票交上傳檢核)明細錄-存摺摘要不可有中文"));
                codeList.put("5080", super.newParseErrorCode("5080", "(票交上傳檢核)明細錄-存摺摘要與原交易不符"));
                codeList.put("5081", super.newParseErrorCode("5081", "(票交上傳檢核)明細錄-上市上櫃公司代號格式不正確"));
                codeList.put("5082", super.newParseErrorCode("5082", "(票交上傳檢核)明細錄-此交易代號不可回覆此項退件理由"));
                // 5083 closes the upload detail group and mirrors 0083, with the upload-check
                // prefix added to the same shortfall rule.
                codeList.put("5083", super.newParseErrorCode("5083", "(票交上傳檢核)明細錄-扣款不足金額應小於原提示金額"));
                
                // (票交上傳)回應檔中明細檔
                // [首錄~尾錄]錯誤訊息代號
                codeList.put("5999", super.newParseErrorCode("5999", "長度不正確"));
                // 5999 to 5993 carry the same texts as 0999 to 0993 without the upload prefix. For
                // example, 5994 and 0994 both require an all-digit transaction serial number. 0992
                // to 0990 have no 599x counterpart here.
                codeList.put("5998", super.newParseErrorCode("5998", "交易型態不正確"));
                codeList.put("5997", super.newParseErrorCode("5997", "第2-3碼需為SD或SC"));
                codeList.put("5996", super.newParseErrorCode("5996", "金額欄需為全數字"));
                codeList.put("5995", super.newParseErrorCode("5995", "託收票不可提退件"));
                codeList.put("5994", super.newParseErrorCode("5994", "交易序號需為全數字"));
                // 5993 ends this group. The 5900 entry added after it is the catch-all "more
                // errors" code for uploads, as 0900 is for the ACHR1 flow.
                codeList.put("5993", super.newParseErrorCode("5993", "原交易序號需為全數字"));
                
                // 其他共同問題
                codeList.put("5900", super.newParseErrorCode("5900", "更多錯誤 ... ..."));
    }
    
    /**
     * Returns the cached table, building it first if none exists yet. The first call runs the full
     * constructor; each later call is only the null test and a return.
     */
    public static ACHErrorCodeList getInstance()
    {
        // A null field means no instance has been built yet. Nothing in this class sets it back to
        // null, so calls after the first skip construction.
        if (_singleton == null)
            _singleton = new ACHErrorCodeList();
        // Every caller receives the same object, so any change made to its codeList through one
        // caller is seen by all the others.
        return _singleton;
    }

}
