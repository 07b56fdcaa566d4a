package com.ibm.achr.iofile.dda.finder;

import com.ibm.achr.iofile.dda.entity.base.IDDATxRecordEx;

/**
 * TXN明細錄資料
 */
public class TxDataNAttr
implements IDDATxRecordEx {
    /**
     * 產生新的物件
     */
    TxDataNAttr (){}
    /**
     * 用印
     */
    String _sCP_ADMARK = null;
    /**
     * 識別碼
     */
    String _sCP_CID = null;
    /**
     * 交易日期
     */
    String _sCP_DATE = null;
    /**
     * 備註
     */
    String _sCP_FILLER = null;
    /**
     * 發動者備註
     */
    String _sCP_NOTE = null;
    /**
     * 付款行庫
     */
    String _sCP_PBANK = null;
    /**
     * 接收行庫
     */
    String _sCP_RBANK = null;
    /**
     * 接收行交換中心票據編號
     */
    String _sCP_RCLNO = null;

    /**
     * Holds character 9 of CP_FILLER. The query in RelateTxDataNFinder cuts it out, not this
     * class. Fields are package-private, so only classes in this package can fill them; others
     * read them through getters.
     */
    String _sCP_CNTYPE = null;
    /**
     * 回覆代號
     */
    String _sCP_RCODE = null;
    /**
     * 接收行統一編號(ID)
     */
    String _sCP_RID = null;
    /**
     * 電文頭序號
     */
    String _sCP_SEQ = null;
    /**
     * 電文頭交易代號
     */
    String _sCP_TIX = null;
    /**
     * 電文頭交易類別
     */
    String _sCP_TYPE = null;
    /**
     * 接收行帳號
     */
    String _sCP_USERNO = null;
    /**
     * Holds characters 1 to 8 of CP_FILLER as text; no numeric conversion happens here, so leading
     * zeros and spaces are kept.
     */
    String _sCP_LIMIT_AMT = null;
    /**
     * 處理狀態
     */
    String _sProcState = null;


    /**
     * 取回 用印
     * @return String
     */
    public String getCP_ADMARK() {
        // Every getter returns the raw column value, which is null when the column was SQL NULL.
        return _sCP_ADMARK;
    }

    /**
     * 取回 識別碼
     * @return String
     */
    public String getCP_CID() {
        return _sCP_CID;
    }

    /**
     * 取回 交易日期
     * @return String
     */
    public String getCP_DATE() {
        return _sCP_DATE;
    }

    /**
     * 取回 備註
     * @return String
     */
    public String getCP_FILLER() {
        return _sCP_FILLER;
    }

    /**
     * 取回 發動者備註
     * @return String
     */
    public String getCP_NOTE() {
        return _sCP_NOTE;
    }

    /**
     * 取回 付款行庫
     * @return String
     */
    public String getCP_PBANK() {
        return _sCP_PBANK;
    }

    /**
     * 取回 接收行庫
     * @return String
     */
    public String getCP_RBANK() {
        return _sCP_RBANK;
    }

    /**
     * 取回 接收行交換中心票據編號
     * @return String
     */
    public String getCP_RCLNO() {
        return _sCP_RCLNO;
    }

    /**
     * 取回 CP_FILLER 第 9 碼
     * @return String
     */
    public String getCP_CNTYPE() {
        return _sCP_CNTYPE;
    }

    /**
     * 取回 回覆代號
     * @return String
     */
    public String getCP_RCODE() {
        return _sCP_RCODE;
    }

    /**
     * 取回 接收行統一編號(ID)
     * @return String
     */
    public String getCP_RID() {
        return _sCP_RID;
    }

    /**
     * 取回 電文頭序號
     * @return String
     */
    public String getCP_SEQ() {
        return _sCP_SEQ;
    }

    /**
     * 取回 電文頭交易代號
     * @return String
     */
    public String getCP_TIX() {
        return _sCP_TIX;
    }

    /**
     * 取回 電文頭交易類別
     * @return String
     */
    public String getCP_TYPE() {
        return _sCP_TYPE;
    }

    /**
     * 取回 接收行帳號
     * @return String
     */
    public String getCP_USERNO() {
        return _sCP_USERNO;
    }

	/**
	 * 取回 CP_FILLER 前 8 碼 (CP_LIMIT_AMT)
	 * @return String
	 */
	public String getCP_LIMIT_AMT() {
		return _sCP_LIMIT_AMT;
	}
    /**
     * 取回 處理狀態
     * @return String
     */
    public String getProcState() {
        return _sProcState;
    }
}
