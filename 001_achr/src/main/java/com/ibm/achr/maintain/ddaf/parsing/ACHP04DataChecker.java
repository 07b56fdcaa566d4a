/*
 * Validates individual fields of ACHP04 records, returning null when a rule holds or the
 * ParseErrorCode that DDAFErrorCodeList holds for the first rule broken. The chkFmt methods test
 * only the string itself, using commons-lang StringUtils, ACHP04Parser and ACHP04FormatChecker.
 * The chkData methods look values up through finders or a DBTransaction built from the
 * sub-application handle, and those that call initConnection or open a transaction release it in a
 * finally block. N-item methods require reply-only fields to be blank, while R-item methods
 * require reply codes and compare a reply against its original N record field by field. The handle
 * set in the constructor is the only state, so the methods do not depend on each other and can be
 * called in any order.
 */
package com.ibm.achr.maintain.ddaf.parsing;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.dda.finder.OriginatorSDAttrKey;
import com.ibm.achr.iofile.ddaf.achp04.ACHP04FormatChecker;
import com.ibm.achr.iofile.ddaf.errorcode.DDAFErrorCodeList;
import com.ibm.achr.iofile.ddaf.finder.AdMarkFinder;
import com.ibm.achr.iofile.ddaf.finder.BranchBankAttr;
import com.ibm.achr.iofile.ddaf.finder.CachedBgbkCurrFinder;
import com.ibm.achr.iofile.ddaf.finder.CachedBicCodeFinder;
import com.ibm.achr.iofile.ddaf.finder.CachedBranchAttrFinder;
import com.ibm.achr.iofile.ddaf.finder.CachedOriginatorAllowInfoFinder;
import com.ibm.achr.iofile.ddaf.finder.CachedOriginatorAttrFinder;
import com.ibm.achr.iofile.ddaf.finder.CpNatCodeFinder;
import com.ibm.achr.iofile.ddaf.finder.CurrencyCodeFinder;
import com.ibm.achr.iofile.ddaf.finder.ExtRule001DupDataFinder;
import com.ibm.achr.iofile.ddaf.finder.RelateTxDataNFinder;
import com.ibm.achr.iofile.ddaf.finder.ReplyCodeFinder;
import com.ibm.achr.iofile.ddaf.finder.TxDataNAttr;
import com.ibm.achr.iofile.ddaf.model.DDAFExtRule001Key;
import com.ibm.achr.iofile.ddaf.model.DDAFItemKey;
import com.ibm.achr.iofile.ddaf.parsing.ACHP04Parser;
import com.ibm.achr.iofile.ddaf.parsing.UserNoRuleChecker;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.maintain.ddaf.model.BrBkAttr;
import com.ibm.achr.maintain.ddaf.model.DDAFDataFinder;
import com.ibm.achr.maintain.finder.TxIDAttrFinder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Each check returns at the first rule that fails, so the order of the if blocks decides which
 * code a caller sees when a value breaks several rules at once.
 */
public class ACHP04DataChecker {
    private Logger _logger = LoggerFactory.getLogger(this.getClass());
    private SubAPBase _subAP = null;

    public ACHP04DataChecker(SubAPBase subAP) {
        // _subAP is the only shared dependency: its DB schema name opens each DBTransaction, and
        // it is handed to every finder built below.
        this._subAP = subAP;
    }

    /**
     * SEQ格式檢查
     *
     * @param seq
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_SEQ(String seq) {
        // isNumeric from commons-lang accepts only digits, so a space or a sign fails; for example
        // "12 3" returns 0001. A null value also fails, while an empty string counts as numeric in
        // this library and passes.
        if (false == StringUtils.isNumeric(seq)) {
            return DDAFErrorCodeList.getInstance().getError("0001");
        }
        return null;
    }

    /**
     * (TIX)格式檢查
     *
     * @param cpTix
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_TIX(String cpTix) {
        // Blank input (null, empty or spaces only) gives 0028. The three content rules below all
        // share 0029, so a caller cannot tell which one tripped.
        if (StringUtils.isBlank(cpTix)) {
            return DDAFErrorCodeList.getInstance().getError("0028");
        }
        // isAlphanumeric rejects spaces and punctuation, so "AB-1" returns 0029.
        if (false == StringUtils.isAlphanumeric(cpTix)) {
            return DDAFErrorCodeList.getInstance().getError("0029");
        }
        // Letters outside ASCII, such as CJK characters, pass isAlphanumeric, so this separate
        // multi-byte test is what rejects them.
        if (ACHP04Parser.hasMultipleByteChar(cpTix)) {
            return DDAFErrorCodeList.getInstance().getError("0029");
        }
        //文字欄位中不可出現全行禁止出現之文字
        if (false == ACHP04FormatChecker.isValidData(cpTix)) {
            return DDAFErrorCodeList.getInstance().getError("0029");
        }
        return null;
    }

    /**
     * (CURTYPE)格式檢查
     *
     * @param cpCurtype
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_CURTYPE(String cpCurtype) {

        // Follows the same steps as the TIX check with its own codes: blank gives 0101, and any
        // content rule gives 0102.
        if (StringUtils.isBlank(cpCurtype)) {
            return DDAFErrorCodeList.getInstance().getError("0101");
        }
        if (false == StringUtils.isAlphanumeric(cpCurtype)) {
            return DDAFErrorCodeList.getInstance().getError("0102");
        }
        if (ACHP04Parser.hasMultipleByteChar(cpCurtype)) {
            return DDAFErrorCodeList.getInstance().getError("0102");
        }
        //文字欄位中不可出現全行禁止出現之文字
        if (false == ACHP04FormatChecker.isValidData(cpCurtype)) {
            return DDAFErrorCodeList.getInstance().getError("0102");
        }
        return null;
    }

    /**
     * (RBANK)格式檢查
     *
     * @param cpRbank
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_RBANK(String cpRbank) {
        // Trim is used only for the length test, while isNumeric sees the raw value, so padding
        // still fails. "1234567" passes, but "1234567 " and "123456" both return 0030. A null
        // value throws on trim instead of returning a code.
        if ((cpRbank.trim())
            .length() == 7 && true == StringUtils.isNumeric(cpRbank)) {
            return null;
        } else {
            return DDAFErrorCodeList.getInstance().getError("0030");
        }
    }

    /**
     * (CID)格式檢查
     *
     * @param cpCid
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_CID(String cpCid) {
        // Trim is called before the blank test, so a null CID throws rather than returning 0003.
        if (StringUtils.isBlank(cpCid.trim())) {
            return DDAFErrorCodeList.getInstance().getError("0003");
        }
        // Trailing spaces are stripped before the character test, so a fixed-width value such as
        // "A1234567  " passes. A leading space still returns 0004.
        if (false == StringUtils.isAlphanumeric(StringUtils.stripEnd(cpCid, null))) {
            return DDAFErrorCodeList.getInstance().getError("0004");
        }

        if (ACHP04Parser.hasMultipleByteChar(cpCid)) {
            return DDAFErrorCodeList.getInstance().getError("0004");
        }

        if (cpCid.startsWith(" ")) {
            return DDAFErrorCodeList.getInstance().getError("0004");
        }

        //文字欄位中不可出現全行禁止出現之文字
        if (false == ACHP04FormatChecker.isValidData(cpCid)) {
            return DDAFErrorCodeList.getInstance().getError("0004");
        }

        return null;
    }

    /**
     * (RCLNO)格式檢查
     *
     * @param cpRclno
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_RCLNO(String cpRclno) {
        if (StringUtils.isBlank(cpRclno)) {
            return DDAFErrorCodeList.getInstance().getError("0048");
        }
        // Unlike CID and RID, RCLNO may contain spaces anywhere, so "12 34" passes. Blank gives
        // 0048, and content failures give 0006.
        if (false == StringUtils.isAlphanumericSpace(cpRclno)) {
            return DDAFErrorCodeList.getInstance().getError("0006");
        }

        if (ACHP04Parser.hasMultipleByteChar(cpRclno)) {
            return DDAFErrorCodeList.getInstance().getError("0006");
        }
        //文字欄位中不可出現全行禁止出現之文字
        if (false == ACHP04FormatChecker.isValidData(cpRclno)) {
            return DDAFErrorCodeList.getInstance().getError("0006");
        }

        return null;
    }

    /**
     * (RID)格式檢查
     *
     * @param cpRid
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_RID(String cpRid) {

        // Mirrors the CID check with codes 0007 and 0008: trailing spaces are tolerated, leading
        // ones are not.
        if (StringUtils.isBlank(cpRid)) {
            return DDAFErrorCodeList.getInstance().getError("0007");
        }

        if (false == StringUtils.isAlphanumeric(StringUtils.stripEnd(cpRid, null))) {
            return DDAFErrorCodeList.getInstance().getError("0008");
        }

        if (ACHP04Parser.hasMultipleByteChar(cpRid)) {
            return DDAFErrorCodeList.getInstance().getError("0008");
        }

        if (cpRid.startsWith(" ")) {
            return DDAFErrorCodeList.getInstance().getError("0008");
        }
        //文字欄位中不可出現全行禁止出現之文字
        if (false == ACHP04FormatChecker.isValidData(cpRid)) {
            return DDAFErrorCodeList.getInstance().getError("0008");
        }

        return null;
    }

    /**
     * (RID)首碼大寫檢查
     * 若CPRID第一碼為字母，則須為大寫A~Z
     *
     * @param cpRid
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCapitalCP_RID(String cpRid) {

        // A blank RID is already reported by chkFmtCP_RID, so this returns null rather than a
        // second error.
        if (StringUtils.isBlank(cpRid)) {
            return null;
        }
        // Character.isLetter is also true for lowercase and non-Latin letters, so these reach the
        // range test and fail: "a123" returns 0050. "A123" and "1abc" both pass, because only a
        // leading letter is tested.
        if (cpRid.length() >= 1 && Character.isLetter(cpRid.charAt(0))) {
            char firstChar = cpRid.charAt(0);

            if ((firstChar < 'A' || firstChar > 'Z')) {
                return DDAFErrorCodeList.getInstance().getError("0050");
            }
        }

        return null;
    }

    /**
     * (USERNO)格式檢查
     *
     * @param cpUserNo
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_USERNO(String cpUserNo) {

        // A leading space, multi-byte characters and a failed ACHP04FormatChecker user-number rule
        // all map to 0010; only a blank value gets 0009.
        if (StringUtils.isBlank(cpUserNo)) {
            return DDAFErrorCodeList.getInstance().getError("0009");
        }

        if (cpUserNo.startsWith(" ")) {
            return DDAFErrorCodeList.getInstance().getError("0010");
        }

        if (ACHP04Parser.hasMultipleByteChar(cpUserNo)) {
            return DDAFErrorCodeList.getInstance().getError("0010");
        }

        if (false == ACHP04FormatChecker.isValidCpUserNo(cpUserNo)) {
            return DDAFErrorCodeList.getInstance().getError("0010");
        }

        return null;
    }

    /**
     * (ADMARK)格式檢查
     *
     * @param cpAdmark
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_ADMARK(String cpAdmark) {

        // Only presence is checked here; whether the code exists is decided by chkDataCP_ADMARK
        // against AdMarkFinder.
        if (StringUtils.isBlank(cpAdmark)) {
            return DDAFErrorCodeList.getInstance().getError("0031");
        }
        return null;
    }

    /**
     * (DATE)格式檢查
     *
     * @param cpDate
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_DATE(String cpDate) {
        // yyyyMMdd
        if ((cpDate.trim()).length() != 8) {
            return DDAFErrorCodeList.getInstance().getError("0012");
        }

        // Length is tested on the trimmed value, but isDateLegal receives the raw string. A null
        // date throws on trim.
        if (false == DateConverter.isDateLegal(cpDate)) {
            return DDAFErrorCodeList.getInstance().getError("0012");
        }

        return null;
    }

    /**
     * (PBANK)格式檢查
     *
     * @param cpPbank
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_PBANK(String cpPbank) {
        // Same exactly-seven-digits rule as RBANK, with code 0032.
        if ((cpPbank.trim())
            .length() == 7 && true == StringUtils.isNumeric(cpPbank)) {
            return null;
        } else {
            return DDAFErrorCodeList.getInstance().getError("0032");
        }
    }

    /**
     * (NOTE)格式檢查
     *
     * @param cpNote
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_NOTE(String cpNote) {
        // A blank note is allowed and only goes through the forbidden-character test. A non-blank
        // note must contain no multi-byte characters (0023) and must pass isValidCpNote (0033).
        if (StringUtils.isBlank(cpNote)) {
            //文字欄位中不可出現全行禁止出現之文字
            if (false == ACHP04FormatChecker.isValidData(cpNote)) {
                return DDAFErrorCodeList.getInstance().getError("0033");
            }
        } else {
            if (ACHP04Parser.hasMultipleByteChar(cpNote)) {
                return DDAFErrorCodeList.getInstance().getError("0023");
            }

            if (false == ACHP04FormatChecker.isValidCpNote(cpNote)) {
                return DDAFErrorCodeList.getInstance().getError("0033");
            }
        }
        return null;
    }

    /**
     * (RCODE)格式檢查
     *
     * @param cpRcode
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtNItemCP_RCODE(String cpRcode) {
        //僅允許空白
        if (false == StringUtils.isBlank(cpRcode)) {
            return DDAFErrorCodeList.getInstance().getError("0015");
        }
        //文字欄位中不可出現全行禁止出現之文字
        if (false == ACHP04FormatChecker.isValidData(cpRcode)) {
            // Reached only for blank input, so isValidData here sees only null, empty or
            // whitespace values.
            return DDAFErrorCodeList.getInstance().getError("0015");
        }
        return null;
    }

    /**
     * (NAT)格式檢查
     *
     * @param cpNat
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtNItemCP_NAT(String cpNat) {
        //僅允許空白
        if (false == StringUtils.isBlank(cpNat)) {
            // Any non-blank NAT returns 0121, so an N item can never carry a NAT. The R-item NAT
            // rules are in chkFmtRItemCP_NAT.
            return DDAFErrorCodeList.getInstance().getError("0121");
        }
        //文字欄位中不可出現全行禁止出現之文字
        if (false == ACHP04FormatChecker.isValidData(cpNat)) {
            return DDAFErrorCodeList.getInstance().getError("0121");
        }
        if (false == ACHP04FormatChecker.isValidData(cpNat)) {
            return DDAFErrorCodeList.getInstance().getError("0122");
        }
        return null;
    }

    /**
     * (BIC)格式檢查
     *
     * @param cpBic
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtNItemCP_BIC(String cpBic) {
        //僅允許空白
        if (false == StringUtils.isBlank(cpBic)) {
            // As with NAT, a non-blank BIC returns 0131 for N items; R items use chkFmtRItemCP_BIC
            // instead.
            return DDAFErrorCodeList.getInstance().getError("0131");
        }
        //文字欄位中不可出現全行禁止出現之文字
        if (false == ACHP04FormatChecker.isValidData(cpBic)) {
            return DDAFErrorCodeList.getInstance().getError("0131");
        }
        if (false == ACHP04FormatChecker.isValidData(cpBic)) {
            return DDAFErrorCodeList.getInstance().getError("0132");
        }
        return null;
    }

    /**
     * (LIMIT_AMT)格式檢查
     *
     * @param cpLimitAmt
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_LIMIT_AMT(String cpLimitAmt) {
        // 僅允許空白
        if (!StringUtils.isBlank(cpLimitAmt)) {
            // N records may not carry a limit amount, so any non-blank value gives 0161.
            return DDAFErrorCodeList.getInstance().getError("0161");
        }
        if (false == ACHP04FormatChecker.isValidData(cpLimitAmt)) {
            return DDAFErrorCodeList.getInstance().getError("0161");
        }
        return null;
    }

    /**
     * (LIMIT_CUR)格式檢查
     *
     * @param cpLimitCur
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_LIMIT_CUR(String cpLimitCur) {
        // 僅允許空白
        if (!StringUtils.isBlank(cpLimitCur)) {
            // Any non-blank limit currency gives 0151, which matches chkDataCP_LIMIT_CUR
            // performing no lookup.
            return DDAFErrorCodeList.getInstance().getError("0151");
        }
        if (false == ACHP04FormatChecker.isValidData(cpLimitCur)) {
            return DDAFErrorCodeList.getInstance().getError("0151");
        }
        return null;
    }

    /**
     * (ENDDATE)格式檢查
     *
     * @param cpEnddate
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtCP_ENDDATE(String cpEnddate) {
        //可為blank yyyyMMdd
        if (false == StringUtils.isBlank(cpEnddate)) {
            // A blank value means no end date and returns null. Otherwise the same eight-character
            // and legality rules as chkFmtCP_DATE apply, with code 0112.
            if ((cpEnddate.trim()).length() != 8) {
                return DDAFErrorCodeList.getInstance().getError("0112");
            }

            if (false == DateConverter.isDateLegal(cpEnddate)) {
                return DDAFErrorCodeList.getInstance().getError("0112");
            }
        }
        return null;
    }

    /**
     * 資料庫檢查  CPCID/TIX 與發動者主檔及授權資料對照
     *
     * @param cpCid       - 發動者統一編號
     * @param cpTix       - 交易代號
     * @param proID       - 授權型態
     * @param cpUserNo    - 非H/E時使用之分行代號
     * @param cpUserCtl47 - H/E時使用之分行代號
     * @param cpDate      - 日期
     * @return null if -> correct !null if -> error
     */
    public ParseErrorCode chkDataRelateCID(String cpCid, String cpTix,
            String proID, String cpUserNo,
            String cpUserCtl47, String cpDate) throws Exception {
        //1.先檢查資料庫內是否有相對應來源的資料(含日期)
        CachedBranchAttrFinder branchAttrFinder = null;
        // The two originator finders call initConnection and are released in finally. The branch
        // finder is passed into the allow-info finder and is also used directly below.
        CachedOriginatorAttrFinder oriAttrFinder = null;
        CachedOriginatorAllowInfoFinder oriAllowAttrFinder = null;

        try {
            branchAttrFinder = new CachedBranchAttrFinder(this._subAP, 100);
            oriAttrFinder = new CachedOriginatorAttrFinder(this._subAP, 100,
                    false);
            oriAttrFinder.initConnection();
            oriAllowAttrFinder = new CachedOriginatorAllowInfoFinder(
                    this._subAP, 100, false, branchAttrFinder);
            oriAllowAttrFinder.initConnection();

            //將資料封裝
            OriginatorSDAttrKey oKey = new OriginatorSDAttrKey();
            // Originator rows are looked up by CID plus TIX. The lookup can return several rows,
            // which the loop below filters by head-office ID.
            oKey.lnchrID = cpCid;
            oKey.txID = cpTix;
            List<CachedOriginatorAttrFinder.Attr> oList = oriAttrFinder.get(
                    CachedOriginatorAttrFinder.toKey(oKey));
            //1.若無對應資料 則出現對應錯誤
            if (oList == null || oList.size() == 0) {
                return DDAFErrorCodeList.getInstance().getError("0026");
            }
            //2.決定要拿對應哪一個cp108 
            String cp108 = (("H".equals(proID) || "E".equals(proID)) ? cpUserCtl47 : cpUserNo);
            BranchBankAttr branchAttr = branchAttrFinder.get(cp108);
            // When the branch is not found, none of the head-office, date or authorisation rules
            // run, and the method returns null.
            if (branchAttr != null) {
                String bgbkID = branchAttr.bgbkID;
                boolean isMatchBgbkId = false;
                //有對應
                for (Iterator<CachedOriginatorAttrFinder.Attr> itr = oList
                    .iterator(); itr.hasNext();) {
                    CachedOriginatorAttrFinder.Attr attr = itr.next();
                    // Every row with a matching head office is checked, not only the first. Dates
                    // are compared as strings, so both must share a fixed-width digit format for
                    // the order to be chronological; for example, "20240101" against "20240315" is
                    // lower and returns 0034.
                    if (bgbkID.equals(attr.getBgbkID())) {
                        isMatchBgbkId = true;
                        if (cpDate.compareTo(attr.getMinEnableDate()) < 0) {
                            //日期低於最小生效日。
                            return DDAFErrorCodeList.getInstance().getError("0034");
                        }
                    }
                }
                // Reached when no originator row belongs to the branch's head office. This case
                // shares 0034 with the date failure.
                if (isMatchBgbkId == false) {
                    //無對應之總行代號
                    return DDAFErrorCodeList.getInstance().getError("0034");
                }

                //3.確認有無授權書資料
                CachedOriginatorAllowInfoFinder.Attr allowAttr = oriAllowAttrFinder
                    .get(CachedOriginatorAllowInfoFinder.toKey(cpCid, cpTix,
                    bgbkID, cp108));
                // The authorisation record is keyed on CID, TIX, head office and branch together.
                // A missing record reuses 0026, the same code as a missing originator.
                if (allowAttr == null) {
                    return DDAFErrorCodeList.getInstance().getError("0026");
                } else {
                    //有無授權
                    boolean cpSAuthFlag = allowAttr.isAllow(proID);
                    if (false == cpSAuthFlag) {
                        return DDAFErrorCodeList.getInstance().getError("0027");
                    }
                }
            }
            return null;
        } finally {
            // The null checks cover a constructor throwing before the finder was assigned.
            if (oriAttrFinder != null) {
                oriAttrFinder.releaseConnection();
            }
            if (oriAllowAttrFinder != null) {
                oriAllowAttrFinder.releaseConnection();
            }
        }
    }

    /**
     * TIX來源資料檢查
     *
     * @param txCode - 交易代號, 授權型態須為SD
     * @return null if -> correct
     */
    public ParseErrorCode chkDataCP_TIX(String txCode) throws Exception {
        // The transaction ID must exist and be of type SD; both failures return 0002.
        TxIDAttrFinder oFinder = new TxIDAttrFinder(this._subAP);
        TxIDAttrFinder.TxIDAttr oAttr = oFinder.findByID(txCode);
        //TIX 不存在
        if (oAttr == null) {
            return DDAFErrorCodeList.getInstance().getError("0002");
        } else {
            //授權型態為SD
            if (!"SD".equals(oAttr.txType)) {
                return DDAFErrorCodeList.getInstance().getError("0002");
            } else {
                return null;
            }
        }
    }

    /**
     * (CURTYPE)來源資料檢查
     * 檢查條件為 1.id有無此type 2.分行所屬總行是否允許此type
     *
     * @param cpCurtype   - 幣別
     * @param proID       - 授權型態
     * @param cpUserCtl47 - H/E時使用之分行代號
     * @param cp108       - 非H/E時使用之分行代號
     * @return null if -> correct
     */
    public ParseErrorCode chkDataCP_CURTYPE(String cpCurtype, String proID,
            String cpUserCtl47, String cp108) throws Exception {
        //先檢查id有無此type
        CurrencyCodeFinder currFinder = new CurrencyCodeFinder(this._subAP);
        // The currency must be a code known to CurrencyCodeFinder (0103) before any transaction is
        // opened for the branch lookup.
        if (false == currFinder.contains(cpCurtype)) {
            return DDAFErrorCodeList.getInstance().getError("0103");
        }
        //再檢查分行所屬總行是否有此type
        DBTransaction tran = null;
        try {
            tran = new DBTransaction(this._subAP.getDBSchema()
                .getSchemaName());
            boolean isHE = ("H".equals(proID) || "E".equals(proID));
            // Branch choice follows the same H/E rule as chkDataRelateCID, but the non-H/E branch
            // comes from the cp108 argument.
            String bankNo = (isHE ? cpUserCtl47 : cp108);
            DDAFDataFinder dDFinder = new DDAFDataFinder(tran);
            BrBkAttr oAttr = dDFinder.findBranchAttr(bankNo);
            // An unknown branch skips the head-office currency rule and returns null.
            if (oAttr == null) {
                return null;
            }
            CachedBgbkCurrFinder cacheCurrFinder = new CachedBgbkCurrFinder(
                this._subAP, 100, false);
            // The code separates the two groups: 0105 when proID is H or E, and 0106 otherwise.
            if (false == cacheCurrFinder.isAllowCurrCode(oAttr.bgbkID,
                cpCurtype)) {
                //errorCode for 大中心 or 商號
                return DDAFErrorCodeList.getInstance().getError(
                    (isHE ? "0105" : "0106"));
            }
            return null;
        } finally {
            // The transaction is closed even after an early return or an exception from the
            // finders.
            DBAccessTK.closeDBTransaction(tran);
        }
    }

    /**
     * (ADMARK)來源資料檢查
     *
     * @param cpAdmark
     * @return null if -> correct
     */
    public ParseErrorCode chkDataCP_ADMARK(String cpAdmark) throws Exception {

        AdMarkFinder oFinder = new AdMarkFinder(this._subAP);
        // Existence only: any code that AdMarkFinder does not hold returns 0011.
        if (false == oFinder.contains(cpAdmark)) {
            return DDAFErrorCodeList.getInstance().getError("0011");
        }
        return null;
    }

    /**
     * (PBANK)來源資料檢查
     * 大中心帳戶5:大中心核帳帳戶
     *
     * @param cpPbank
     * @param opbkID  - 須與分行之opbkID相同, null則不檢查
     * @param cpDate
     * @return null if -> correct
     */
    public ParseErrorCode chkDataNItemCP_PBANK(String cpPbank, String opbkID,
            String cpDate) throws Exception {
        DBTransaction tran = null;
        try {
            tran = new DBTransaction(this._subAP.getDBSchema()
                .getSchemaName());
            //檢查PBANK是否存在 若不存在則為0014
            DDAFDataFinder dDFinder = new DDAFDataFinder(tran);
            // Rules run in a fixed order and the first failure wins: existence (0014), head-office
            // attribute 5 (0022), the allowNDdaf flag must be Y (0044), then the head-office
            // exclusion and the two enable dates.
            BrBkAttr attr = dDFinder.findBranchAttr(cpPbank);
            if (attr == null) {
                return DDAFErrorCodeList.getInstance().getError("0014");
            }

            String bgbkAttr = attr.bgbkAttr;
            if ("5".equals(bgbkAttr)) {
                return DDAFErrorCodeList.getInstance().getError("0022");
            }

            //來函業務須為Y
            if (false == "Y".equals(attr.allowNDdaf)) {
                return DDAFErrorCodeList.getInstance().getError("0044");
            }

            //總行不可為0000011
            if ("0000011".equals(attr.bgbkID)) {
                return DDAFErrorCodeList.getInstance().getError("0044");
            }

            //分行生效日判斷
            if ((attr.brbkEnableDate != null && cpDate != null && attr.brbkEnableDate.compareTo(cpDate) > 0)) {
                return DDAFErrorCodeList.getInstance().getError("0044");
            }

            //統代生效日判斷
            if ((attr.bgbkEnableDate != null && cpDate != null && attr.bgbkEnableDate.compareTo(cpDate) > 0)) {
                return DDAFErrorCodeList.getInstance().getError("0201");
            }

            // A null opbkID skips this comparison. Otherwise it must equal the branch's opbkID
            // exactly, or 0020 is returned.
            if (false == (opbkID == null)
                && false == opbkID.equals(attr.opbkID)) {
                return DDAFErrorCodeList.getInstance().getError("0020");
            }
            return null;
        } finally {
            DBAccessTK.closeDBTransaction(tran);
        }
    }

    /**
     * (RBANK)來源資料檢查
     * 大中心帳戶5:大中心核帳帳戶
     *
     * @param cpRbank
     * @param cpDate
     * @return null if -> correct
     */
    public ParseErrorCode chkDataNItemCP_RBANK(String cpRbank, String cpDate) throws Exception {
        DBTransaction tran = null;
        try {
            tran = new DBTransaction(this._subAP.getDBSchema()
                .getSchemaName());
            //檢查RBAK是否存在 若不存在則為0005
            DDAFDataFinder dDFinder = new DDAFDataFinder(tran);
            // Same ordered rules as chkDataNItemCP_PBANK, applied to the receiving bank, with
            // codes 0005, 0021, 0045 and 0202 and no opbkID comparison.
            BrBkAttr attr = dDFinder.findBranchAttr(cpRbank);
            if (attr == null) {
                return DDAFErrorCodeList.getInstance().getError("0005");
            }
            String bgbkAttr = attr.bgbkAttr;
            if ("5".equals(bgbkAttr)) {
                return DDAFErrorCodeList.getInstance().getError("0021");
            }
            //來函業務須為Y
            if (false == "Y".equals(attr.allowNDdaf)) {
                return DDAFErrorCodeList.getInstance().getError("0045");
            }

            //總行不可為0000011
            if ("0000011".equals(attr.bgbkID)) {
                return DDAFErrorCodeList.getInstance().getError("0045");
            }

            //檢查啟用日及確認日期
            if (attr.brbkEnableDate != null && cpDate != null && attr.brbkEnableDate.compareTo(cpDate) > 0) {
                return DDAFErrorCodeList.getInstance().getError("0045");
            }

            //統代生效日判斷
            if (attr.bgbkEnableDate != null && cpDate != null && attr.bgbkEnableDate.compareTo(cpDate) > 0) {
                return DDAFErrorCodeList.getInstance().getError("0202");
            }
            return null;
        } finally {
            DBAccessTK.closeDBTransaction(tran);
        }
    }

    /**
     * (LIMIT_CUR)來源資料檢查, 目前不做檢查
     *
     * @param cpLimitCur
     * @return null if -> correct
     */
    public ParseErrorCode chkDataCP_LIMIT_CUR(String cpLimitCur, String cp109)
        throws Exception {
        // Returns null for any input; cp109 is accepted but not read.
        return null;
    }

    /**
     * (RCODE)格式檢查
     *
     * @param cpRcode
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtRItemCP_RCODE(String cpRcode) {
        // R items must carry a reply code. Only blankness is tested here; the code list is checked
        // in chkDataRItemCP_RCODE.
        if (StringUtils.isBlank(cpRcode)) {
            return DDAFErrorCodeList.getInstance().getError("0035");
        }
        return null;
    }

    /**
     * (NAT)格式檢查
     *
     * @param cpSmflag  - SMFLAG
     * @param cpNat     - NAT
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtRItemCP_NAT
        (String cpSmflag, String cpNat) {
        //鍵值若為0 則為必填
        if ("0".equals(cpSmflag)) {
            // With SMFLAG 0, a non-blank NAT goes straight on to the code-list lookup, so this
            // format method can return the data error 0123. Any other SMFLAG, including null,
            // skips NAT entirely.
            if (StringUtils.isBlank(cpNat)) {
                return DDAFErrorCodeList.getInstance().getError("0124");
            } else {
                return chkDataRItemCP_NAT(cpSmflag, cpNat);
            }
        }
        return null;
    }

    /**
     * (BIC)格式檢查
     *
     * @param cpSmflag  - SMFLAG
     * @param cpBic     - BIC
     * @return null if -> correct
     */
    public ParseErrorCode chkFmtRItemCP_BIC
        (String cpSmflag, String cpBic) {
        //鍵值若為0 則為必填
        if ("0".equals(cpSmflag)) {
            // For SMFLAG 0 only presence is required here; the BIC value itself is checked by
            // chkDataRItemCP_BIC.
            if (StringUtils.isBlank(cpBic)) {
                return DDAFErrorCodeList.getInstance().getError("0134");
            }
        }
        return null;
    }

    /**
     * (RCODE)來源資料檢查
     *
     * @param cpRcode
     * @param proID
     * @param rcode
     * @return null if -> correct
     */
    public ParseErrorCode chkDataRItemCP_RCODE(String cpRcode, String proID,
            String rcode) {
        // Codes unknown to ReplyCodeFinder return 0016. Known codes must also be allowed for the
        // proID, or 0036 is returned.
        ReplyCodeFinder rplCodeFinder = new ReplyCodeFinder(_subAP);
        //檢查 CODE 來源
        if (rplCodeFinder.containsKey(cpRcode) == false) {
            return DDAFErrorCodeList.getInstance().getError("0016");
        } else {
            //檢查 CODE 來源授權
            if (rplCodeFinder.get(cpRcode).isAllow(proID) == false) {
                return DDAFErrorCodeList.getInstance().getError("0036");
            } else {
                //回函代碼為3時,判別是否為581~599
                if ("3".equals(cpRcode)) {
                    // This is a lexicographic string comparison: "585" lies between "581" and
                    // "599" and returns 0051, while "580" and "600" pass. rcode must be non-null
                    // whenever cpRcode is 3.
                    if (rcode.compareTo("581") >= 0 && rcode.compareTo("599") <= 0) {
                        return DDAFErrorCodeList.getInstance().getError("0051");
                    }
                }
                return null;
            }
        }
    }

    /**
     * (NAT)來源資料檢查
     *
     * @param cpSmflag   - SMFLAG
     * @param cpNat      - detail NAT
     * @return null if -> correct
     */
    public ParseErrorCode chkDataRItemCP_NAT
        (String cpSmflag, String cpNat) {

        //cpsmflge為0 則檢查 否則跳過
        if ("0".equals(cpSmflag)) {
            // Runs only for SMFLAG 0, so any NAT passes when the flag has another value.
            CpNatCodeFinder finder = new CpNatCodeFinder(_subAP);

            if (false == finder.contains(cpNat)) {
                return DDAFErrorCodeList.getInstance().getError("0123");
            }

        }

        return null;
    }

    /**
     * (BIC)來源資料檢查
     *
     * @param cpSmflag    - SMFLAG
     * @param cpBic       - detail CPBIC
     * @param proID       - 授權型態
     * @param cpUserCtl47 - detail 47
     * @param cpUserNo    - detail CPUSERNO
     * @return null if -> correct
     */
    public ParseErrorCode chkDataRItemCP_BIC
        (String cpSmflag, String cpBic, String proID,
        String cpUserCtl47, String cpUserNo) {

        //cpsmflge為0 則檢查 否則跳過
        if ("0".equals(cpSmflag)) {

            CachedBicCodeFinder rplCodeFinder = new CachedBicCodeFinder(_subAP,
                100);
            try {
                // bgbkID stays empty when the branch is not found, and the BIC lookup still runs
                // with that empty head office.
                String bgbkID = "";
                boolean isHE = ("H".equals(proID) || "E".equals(proID));

                String cp108 = (isHE ? cpUserCtl47 : cpUserNo);

                // A new branch finder is built on every call, with a cache size argument of 1.
                CachedBranchAttrFinder cacheFinder = new CachedBranchAttrFinder(
                    this._subAP, 1);

                BranchBankAttr attr = cacheFinder.get(cp108);

                if (null != attr) {
                    bgbkID = attr.bgbkID;
                }

                // An unregistered BIC that is 11 characters after stripping is retried with its
                // first eight characters; for example, "ABCDTWTPXXX" is retried as "ABCDTWTP". Any
                // other length fails at once with 0133.
                if (false == rplCodeFinder.isValidBicCode(bgbkID, cpBic)) {

                    //若BIC為11碼, 取前8碼再檢查
                    if ((StringTK
                        .stripEnd(cpBic, null)).length() == 11) {

                        if (false == rplCodeFinder.isValidBicCode(
                            bgbkID, cpBic.substring(0, 8))) {

                            return DDAFErrorCodeList.getInstance()
                                .getError("0133");
                        }
                    } else {

                        return DDAFErrorCodeList.getInstance()
                            .getError("0133");
                    }

                }

            } finally {

                if (null != rplCodeFinder) {
                    // The BIC finder is released whether the method passes, fails validation or
                    // throws.
                    rplCodeFinder.release();
                }
            }

        }
        return null;
    }

    /**
     * (PBANK)來源資料檢查
     * 大中心帳戶5:大中心核帳帳戶
     *
     * @param cpPbank 銀行碼
     * @param cpDate  日期
     * @return null if -> correct
     */
    public ParseErrorCode chkDataRItemCP_PBANK(String cpPbank, String cpDate) throws Exception {
        DBTransaction tran = null;
        try {
            tran = new DBTransaction(_subAP.getDBSchema()
                .getSchemaName());
            //檢查PBANK是否存在 若不存在則為0014
            DDAFDataFinder dDFinder = new DDAFDataFinder(tran);
            // Same rule order as the N-item PBANK check, but the R side requires the allowRDdaf
            // flag (0047) and has no head-office exclusion or opbkID comparison.
            BrBkAttr attr = dDFinder.findBranchAttr(cpPbank);
            if (attr == null) {
                return DDAFErrorCodeList.getInstance().getError("0014");
            }

            String bgbkAttr = attr.bgbkAttr;
            if ("5".equals(bgbkAttr)) {
                return DDAFErrorCodeList.getInstance().getError("0022");
            }
            //發函業務須為Y
            if (false == "Y".equals(attr.allowRDdaf)) {
                return DDAFErrorCodeList.getInstance().getError("0047");
            }

            //檢查啟用日及確認日期
            if ((attr.brbkEnableDate != null && cpDate != null && attr.brbkEnableDate.compareTo(cpDate) > 0)) {
                return DDAFErrorCodeList.getInstance().getError("0047");
            }

            //統代生效日判斷
            if ((attr.bgbkEnableDate != null && cpDate != null && attr.bgbkEnableDate.compareTo(cpDate) > 0)) {
                return DDAFErrorCodeList.getInstance().getError("0201");
            }
            return null;
        } finally {
            DBAccessTK.closeDBTransaction(tran);
        }
    }

    /**
     * (RBANK)來源資料檢查
     * 大中心帳戶5:大中心核帳帳戶
     *
     * @param cpRbank - RBANK
     * @param cp108   - 須與分行之opbkID相同, null則不檢查
     * @param cpDate  - 日期
     * @return null if -> correct
     */
    public ParseErrorCode chkDataRItemCP_RBANK(String cpRbank, String cp108,
            String cpDate) throws Exception {
        DBTransaction tran = null;
        try {
            tran = new DBTransaction(_subAP.getDBSchema()
                .getSchemaName());
            //檢查RBAK是否存在 若不存在則為0005
            DDAFDataFinder dDFinder = new DDAFDataFinder(tran);
            // R-item RBANK rules: allowRDdaf must be Y (0046), enable dates are checked as in the
            // other bank checks, and then cp108 must match the bank's opbkID.
            BrBkAttr attr = dDFinder.findBranchAttr(cpRbank);
            if (attr == null) {
                return DDAFErrorCodeList.getInstance().getError("0005");
            }
            String bgbkAttr = attr.bgbkAttr;
            if ("5".equals(bgbkAttr)) {
                return DDAFErrorCodeList.getInstance().getError("0021");
            }
            //發函業務須為Y
            if (false == "Y".equals(attr.allowRDdaf)) {
                return DDAFErrorCodeList.getInstance().getError("0046");
            }

            //檢查啟用日及確認日期
            if (attr.brbkEnableDate != null && cpDate != null
                && attr.brbkEnableDate.compareTo(cpDate) > 0) {
                return DDAFErrorCodeList.getInstance().getError("0046");
            }

            //統代生效日判斷
            if (attr.bgbkEnableDate != null && cpDate != null && attr.bgbkEnableDate.compareTo(cpDate) > 0) {
                return DDAFErrorCodeList.getInstance().getError("0202");
            }

            // A null cp108 skips the opbkID match. Any other value must be equal, or 0019 is
            // returned.
            if (false == (cp108 == null)) {
                if (false == cp108.equals(attr.opbkID)) {
                    return DDAFErrorCodeList.getInstance().getError("0019");
                }
            }
            return null;
        } finally {
            DBAccessTK.closeDBTransaction(tran);
        }
    }

    /**
     * 檢查與原N資料是否一致
     * 以SEQ&CPCID&CP_DATE&CPPBANK為key 抓原N資料
     *
     * @param relateVal
     * @return null if -> correct
     */
    public ParseErrorCode chkDataRelateNItemMatch(Map<String, String> relateVal)
        throws Exception {
        // The original N record is fetched by SEQ, CID, DATE and PBANK, with missing map entries
        // passed as empty strings. No match returns 0017.
        RelateTxDataNFinder rTFinder = new RelateTxDataNFinder(_subAP);
        try {
            rTFinder.initConnection();
            TxDataNAttr N_Attr = rTFinder.findTxDataN(
                NullTK.checkNull(
                relateVal.get("CP_SEQ"), ""), NullTK.checkNull(
                relateVal.get("CP_CID"), ""), NullTK.checkNull(
                relateVal.get("CP_DATE"), ""), NullTK.checkNull(
                relateVal.get("CP_PBANK"), ""));

            if (N_Attr == null) {
                return DDAFErrorCodeList.getInstance().getError("0017");
            }
            //TX_DATE與原資料交易日期比較 若小於等於則跳錯誤
            if (relateVal.get("TX_DATE").compareTo(N_Attr.getTxDate()) <= 0) {
                return DDAFErrorCodeList.getInstance().getError("0993");
            }
            // Each field pair below is compared after stripping trailing whitespace, with nulls
            // treated as empty. So "ABC  " equals "ABC" but " ABC" does not, and the first
            // mismatch decides the returned code.
            String tiX1 = NullTK.checkNull(N_Attr.getCP_TIX(), "");
            String tiX2 = NullTK.checkNull(relateVal.get("CP_TIX"), "");

            if (StringUtils.stripEnd(tiX1, null).equals(StringUtils.stripEnd(
                tiX2, null)) == false) {
                return DDAFErrorCodeList.getInstance().getError("0037");
            }
            String cpRbank1 = NullTK.checkNull(N_Attr.getCP_RBANK(), "");
            String cpRbank2 = NullTK.checkNull(relateVal.get("CP_RBANK"), "");

            if (StringUtils.stripEnd(cpRbank1, null).equals(StringUtils.stripEnd(
                cpRbank2, null)) == false) {
                return DDAFErrorCodeList.getInstance().getError("0038");
            }

            String cpRclno1 = NullTK.checkNull(N_Attr.getCP_RCLNO(), "");
            String cpRclno2 = NullTK.checkNull(relateVal.get("CP_RCLNO"), "");

            //一律左補0至14碼後比較
            cpRclno1 = StringTK.leftPad(cpRclno1.trim(), 14, "0");
            cpRclno2 = StringTK.leftPad(cpRclno2.trim(), 14, "0");

            if (cpRclno1.equals(cpRclno2) == false) {
                return DDAFErrorCodeList.getInstance().getError("0039");
            }

            String rID1 = NullTK.checkNull(N_Attr.getCP_RID(), "");
            String rID2 = NullTK.checkNull(relateVal.get("CP_RID"), "");

            // RID is the only field compared ignoring case, so "a123" matches "A123".
            if (StringUtils.stripEnd(rID1, null).equalsIgnoreCase(StringUtils
                .stripEnd(rID2, null)) == false) {
                return DDAFErrorCodeList.getInstance().getError("0040");
            }

            String userNo1 = NullTK.checkNull(N_Attr.getCP_USERNO(), "");
            String userNo2 = NullTK.checkNull(relateVal.get("CP_USERNO"), "");

            if (StringUtils.stripEnd(userNo1, null).equals(StringUtils
                .stripEnd(userNo2, null)) == false) {
                return DDAFErrorCodeList.getInstance().getError("0041");
            }

            // ADMARK, NOTE, CURTYPE, ENDDATE and the two limit fields must match exactly apart
            // from trailing spaces, and each mismatch has its own code.
            String admark1 = NullTK.checkNull(N_Attr.getCP_ADMARK(), "");
            String admark2 = NullTK.checkNull(relateVal.get("CP_ADMARK"), "");

            if (StringUtils.stripEnd(admark1, null).equals(StringUtils
                .stripEnd(admark2, null)) == false) {
                return DDAFErrorCodeList.getInstance().getError("0042");
            }

            String note1 = NullTK.checkNull(N_Attr.getCP_NOTE(), "");
            String note2 = NullTK.checkNull(relateVal.get("CP_NOTE"), "");

            if (StringUtils.stripEnd(note1, null).equals(StringUtils
                .stripEnd(note2, null)) == false) {
                return DDAFErrorCodeList.getInstance().getError("0043");
            }

            String curtype1 = NullTK.checkNull(N_Attr.getCP_CURTYPE(), "");
            String curtype2 = NullTK.checkNull(relateVal.get("CP_CURTYPE"), "");

            if (StringUtils.stripEnd(curtype1, null).equals(StringUtils
                .stripEnd(curtype2, null)) == false) {
                return DDAFErrorCodeList.getInstance().getError("0104");
            }

            String enddate1 = NullTK.checkNull(N_Attr.getCP_ENDDATE(), "");
            String enddate2 = NullTK.checkNull(relateVal.get("CP_ENDDATE"), "");

            if (StringUtils.stripEnd(enddate1, null).equals(StringUtils
                .stripEnd(enddate2, null)) == false) {
                return DDAFErrorCodeList.getInstance().getError("0114");
            }

            String LimitAmt1 = NullTK.checkNull(N_Attr.getCP_LIMIT_AMT(), "");
            String LimitAmt2 = NullTK.checkNull(relateVal.get("CP_LIMIT_AMT"), "");

            if (StringUtils.stripEnd(LimitAmt1, null).equals(StringUtils
                .stripEnd(LimitAmt2, null)) == false) {
                return DDAFErrorCodeList.getInstance().getError("0164");
            }

            String LimitCur1 = NullTK.checkNull(N_Attr.getCP_LIMIT_CUR(), "");
            String LimitCur2 = NullTK.checkNull(relateVal.get("CP_LIMIT_CUR"), "");

            if (StringUtils.stripEnd(LimitCur1, null).equals(StringUtils
                .stripEnd(LimitCur2, null)) == false) {
                return DDAFErrorCodeList.getInstance().getError("0154");
            }

        } finally {
            // The connection opened by initConnection is released on every path, including the
            // early error returns.
            if (rTFinder != null) {
                rTFinder.releaseConnection();
            }
        }

        // Reached only when all compared fields matched.
        return null;
    }

    /**
     * (DATE)來源資料檢查
     * 不可大於發函日期
     *
     * @param cpDate    - 日期
     * @param txDate    - 發函日期
     * @return null if -> correct
     */
    public ParseErrorCode chkDataCP_DATE(String cpDate, String txDate) {

        //日期需小於發函日期(含)
        if (DateConverter.isTwDateLegal(txDate) && DateConverter
            .isDateLegal(cpDate)) {

            if (DateConverter.toDateTW(cpDate).compareTo(txDate) > 0) {
                return DDAFErrorCodeList.getInstance().getError("0049");
            }
        }

        return null;
    }

    /**
     * (DATE)來源資料檢查
     * 不可早於民國105年2月1日
     *
     * @param cpDate    - 日期
     * @return null if -> correct
     */
    public ParseErrorCode chkDataNItemCP_DATE(String cpDate) {

        if (DateConverter.isDateLegal(cpDate)) {

            // An illegal date returns null here. A legal one is converted with toDateTW and
            // compared as a string with the fixed lower bound, returning 0013 when it is earlier.
            if (DateConverter.toDateTW(cpDate).compareTo("01050201") < 0) {
                return DDAFErrorCodeList.getInstance().getError("0013");
            }
        }

        return null;
    }

    /**
     * (ENDDATE)來源資料檢查
     * 結束日期需大於發函日期，若小於等於發函日期出錯。
     *
     * @param cpDate    - 日期
     * @param txDate    - 發函日期
     * @return null if -> correct
     */
    public ParseErrorCode chkDataNItemCP_ENDDATE(String cpDate, String txDate) {

        //日期需大於發函日期
        if ((DateConverter.isTwDateLegal(txDate)) && (DateConverter.isDateLegal(cpDate))) {

            // An end date equal to txDate fails: it must be strictly later, or 0113 is returned.
            // If either date fails its legality test, the rule is skipped.
            if ((DateConverter.toDateTW(cpDate).compareTo(txDate)) <= 0) {
                return DDAFErrorCodeList.getInstance().getError("0113");
            }
        }

        return null;
    }

    /**
     * (USERNO)來源資料檢查
     * 僅大中心(H/E)適用，依回函代碼檢查客戶編號規則
     *
     * @param CP_USERNO 商號會員編號
     * @param RCODE     回函代碼
     * @param proID     授權型態
     * @return null if -> correct
     */
    public ParseErrorCode chkDataRuleCP_USERNO(String CP_USERNO, String RCODE, String proID) {
        //應僅大中心條件成立需做動作。 
        if ("H".equals(proID) || "E".equals(proID)) {
            // A null user number becomes empty, and trailing spaces are stripped before the rule
            // check, so fixed-width padding does not affect the result.
            if (CP_USERNO == null) {
                CP_USERNO = "";
            } else {
                // 去除尾端半形空白
                CP_USERNO = StringUtils.stripEnd(CP_USERNO, null);
            }
            //水費：583
            if ("583".equals(RCODE)) {
                // Only RCODE 583 and 584 have user-number rules, and both failures share 0052.
                // Every other code, and every proID other than H or E, returns null.
                UserNoRuleChecker checker = new UserNoRuleChecker();

                if (false == checker.chkTaiWaterData(CP_USERNO)) {
                    return DDAFErrorCodeList.getInstance().getError("0052");
                }
                //電費：584
            } else if ("584".equals(RCODE)) {
                UserNoRuleChecker checker = new UserNoRuleChecker();

                if (false == checker.chkTaiPowerData(CP_USERNO)) {
                    return DDAFErrorCodeList.getInstance().getError("0052");
                }
            }
        }

        return null;
    }

    /**
     * 重複資料檢查, 若有重複資料則回傳0053並附上重複資料訊息
     *
     * @param txCode         - fileNo
     * @param uniqueKeyN     - DDAFExtRule001Key
     * @param uniqueKeyF     - DDAFItemKey
     * @return null if -> correct
     */
    public ParseErrorCode chkDataNExtRule001
        (String txCode, DDAFExtRule001Key uniqueKeyN, DDAFItemKey uniqueKeyF)
        throws Exception {

        ExtRule001DupDataFinder finder = new ExtRule001DupDataFinder(_subAP,
            txCode);
        try {
            finder.initConnection();
            // findDupData returns null when nothing clashes. Any non-null array, even an empty
            // one, is reported as 0053, with the duplicates described in the note by toInfoMsg.
            ExtRule001DupDataFinder.DupEntry dupRecord[] = finder.findDupData(uniqueKeyN, uniqueKeyF);
            if (dupRecord != null) {
                ParseErrorCode error = DDAFErrorCodeList.getInstance()
                    .getError("0053");
                error.setNote(finder.toInfoMsg(dupRecord));
                return error;
            }
        } finally {
            if (finder != null) {
                // Released on every path, including when findDupData throws.
                finder.releaseConnection();
            }
        }

        return null;
    }

    /**
     * Returns null for any arguments; none of them are read.
     */
    public ParseErrorCode chkDataNItemCP_LIMIT_AMT(String msg, String cp109, String cp172) {
        return null;
    }
}
