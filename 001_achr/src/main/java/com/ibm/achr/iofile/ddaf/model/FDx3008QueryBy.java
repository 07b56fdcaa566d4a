/*
 * Holds the search criteria for the monthly statistics and turns them into one SQL statement. The
 * statement lists the permitted branch banks through BaseBankQueryBy, then counts DDAF_TXDATA_N
 * rows per TX_DATE as replied-success, replied-failure and unreplied. Finally it casts the counts
 * to decimal and sorts by date. Whether subAP is bank-side or TCH-side decides which date filter
 * applies. prepareSQL reads the fields at call time, so every setter must be called before it.
 */
package com.ibm.achr.iofile.ddaf.model;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.iofile.queryby.BaseBankQueryBy;

public class FDx3008QueryBy {

    private SubAPBase subAP = null;
    //交易月份
    private String txMonth = null;
    //交易日期
    private String txDateFrom = null;

    private String txDateTo = null;

    private String opbkId = null;

    private String bgbkId = null;

    //提回註記(P:提出N；R:提回N)
    private String prType = null;

    private String cid = null;

    private String txID = null;

    public FDx3008QueryBy(SubAPBase subAP) {
        this.subAP = subAP;
    }

    /**
     * Builds a fresh statement on each call from the current field values.
     */
    public String prepareSQL() {
        StringBuffer queryCriteria = new StringBuffer();
        queryCriteria.append(this.getQuerySql());
        return queryCriteria.toString();
    }

    // 將單引號跳脫，避免查詢條件破壞SQL字串
    private static String escapeSql(String value) {
        // Doubles every single quote so a value cannot end the SQL literal early; O'Neil becomes
        // O''Neil, and null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    private String getQuerySql() {
        StringBuffer sb = new StringBuffer();

        //查詢行庫條件
        BaseBankQueryBy bankQueryBy = new BaseBankQueryBy(subAP);
        // bgbkId takes precedence over opbkId; when both are null, all three bank IDs passed to
        // BaseBankQueryBy are null.
        if (this.bgbkId != null) {
            bankQueryBy.setOpBkID(null);
            bankQueryBy.setBgBkID(this.bgbkId);
            bankQueryBy.setBrBkID(null);
        } else if (this.opbkId != null) {
            bankQueryBy.setOpBkID(this.opbkId);
            bankQueryBy.setBgBkID(null);
            bankQueryBy.setBrBkID(null);
        } else {
            bankQueryBy.setOpBkID(null);
            bankQueryBy.setBgBkID(null);
            bankQueryBy.setBrBkID(null);
        }

        //查詢行庫條件
        sb.append("with BrBkList as (").append("\r\n");
        sb.append(bankQueryBy.getBrBkListSQL()).append("\r\n");
        sb.append("), ").append("\r\n");

        //統計
        sb.append("TxCnt as (").append("\r\n");
        sb.append("select TX_DATE, ").append("\r\n");
        sb.append("    count(1) as CNT_ALL, ").append("\r\n");
        // A row with a reply date counts as success when R_CP_RCODE is '0' and as failure for any
        // other non-null code. A row without a reply date counts as unreplied.
        sb.append("    sum(case when R_TX_DATE is not null and R_CP_RCODE = '0' then 1 else 0 end) as CNT_Y, ").append("\r\n");
        sb.append("    sum(case when R_TX_DATE is not null and R_CP_RCODE <> '0' then 1 else 0 end) as CNT_N, ").append("\r\n");
        sb.append("    sum(case when R_TX_DATE is null then 1 else 0 end) as CNT_X ").append("\r\n");
        sb.append("  from DDAF_TXDATA_N as t, BrBkList ").append("\r\n");
        sb.append("");

        // 行庫端以交易月份查詢
        if(subAP.isBankSideAP()) {
            // "01" and "31" are appended to txMonth and compared as strings, so every day suffix
            // from 01 to 31 of that month falls in range.
            sb.append(" where TX_DATE >= '").append(escapeSql(txMonth)).append("01' ").append("\r\n");
            sb.append("   and TX_DATE <= '").append(escapeSql(txMonth)).append("31' ").append("\r\n");
            sb.append("");
        }

        // 只有TCH端才有交易日期區間
        if(subAP.isTCHSideAP()){
            // On the TCH side both dates are inclusive and used exactly as set.
            sb.append(" where (TX_DATE >= '").append(escapeSql(txDateFrom)).append("' and ").append("        TX_DATE <= '").append(escapeSql(txDateTo)).append("') ").append("\r\n");
            sb.append("");
        }

        // The conditions below start with "and", so they need one of the two date blocks above to
        // have opened the where clause.
        if(subAP.isBankSideAP()){
            sb.append("   and PR_TYPE = '").append(escapeSql(prType)).append("' ").append("\r\n");
        }
        // 提出
        if ("P".equals(prType))
        {
            // prType picks the bank column matched against BrBkList: CP_PBANK for "P" and CP_RBANK
            // for "R".
            sb.append(" and t.CP_PBANK = BrBkList.BRBK_ID");
        }
        else if ("R".equals(prType))
            // 提回
            sb.append(" and t.CP_RBANK = BrBkList.BRBK_ID");

        //客戶統編
        if (cid != null) {
            // Customer and code filters are added only when non-null; an empty string still
            // filters for ''.
            sb.append(" and CP_CID = '" + escapeSql(cid) + "'");
        }

        //發送代碼
        if (txID != null) {
            sb.append(" and CP_TIX = '").append(escapeSql(txID)).append("' ");
        }

        // Only rows with PROC_STATE '2' are counted, and grouping by TX_DATE gives one output row
        // per date.
        sb.append("   and PROC_STATE = '2'").append("\r\n");
        sb.append(" group by TX_DATE").append("\r\n");
        sb.append(") ").append("\r\n");

        sb.append("select TX_DATE, ").append("\r\n");
        // Casting to decimal(10,0) makes JDBC return the counts as BigDecimal, the type that
        // FDx3008Model and FDx3008Export cast them to.
        sb.append("cast(CNT_ALL as decimal(10,0)) as CNT_ALL, ").append("\r\n");
        sb.append("cast(CNT_Y as decimal(10,0)) as CNT_Y, ").append("\r\n");
        sb.append("cast(CNT_N as decimal(10,0)) as CNT_N, ").append("\r\n");
        sb.append("cast(CNT_X as decimal(10,0)) as CNT_X ").append("\r\n");
        sb.append("  from TxCnt ").append("\r\n");
        sb.append(" order by TX_DATE").append("\r\n");

        return sb.toString();
    }

    /**
     * getter
     * @return txID
     */
    public String getTxID() {
        return txID;
    }

    /**
     * setter
     * @param txID the txID to set
     */
    public void setTxID(String txID) {
        this.txID = txID;
    }

    /**
     * getter
     * @return txDateFrom
     */
    public String getTxDateFrom() {
        return txDateFrom;
    }

    /**
     * setter
     * @param txDateFrom the txDateFrom to set
     */
    public void setTxDateFrom(String txDateFrom) {
        this.txDateFrom = txDateFrom;
    }

    /**
     * getter
     * @return txDateTo
     */
    public String getTxDateTo() {
        return txDateTo;
    }

    /**
     * setter
     * @param txDateTo the txDateTo to set
     */
    public void setTxDateTo(String txDateTo) {
        this.txDateTo = txDateTo;
    }

    public String getBgbkId() {
        return bgbkId;
    }

    public void setBgbkId(String bgbkId) {
        this.bgbkId = bgbkId;
    }

    /**
     * getter
     * @return cid
     */
    public String getCid() {
        return cid;
    }

    /**
     * setter
     * @param cid the cid to set
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getOpbkId() {
        return opbkId;
    }

    public void setOpbkId(String opbkId) {
        this.opbkId = opbkId;
    }

    public String getTxMonth() {
        return txMonth;
    }

    public void setTxMonth(String txMonth) {
        this.txMonth = txMonth;
    }

    /**
     * getter
     * @return prType
     */
    public String getPrType() {
        return prType;
    }

    /**
     * setter
     * @param prType the prType to set
     */
    public void setPrType(String prType) {
        this.prType = prType;
    }

}
