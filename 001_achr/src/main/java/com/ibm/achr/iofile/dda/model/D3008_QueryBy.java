/*
 * Builds the SQL text for the monthly transaction-count query from a DDASearchItem. Callers set
 * the item with setQueryItem and then call prepareSQL. prepareSQL copies and checks the item's
 * fields through isParamRigth and then assembles the statement in getQuerySql. The statement
 * defines a BrBkList branch list from BaseBankQueryBy, then counts DDA_TXDATA_N rows per TX_DATE
 * for that month, split into success, failure and no reply. A null return means the item was
 * missing or a required field was blank.
 */
package com.ibm.achr.iofile.dda.model;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.dda.DDASearchItem;
import com.ibm.achr.iofile.queryby.BaseBankQueryBy;

public class D3008_QueryBy {

    private String dbConfig = null;
    /**
     * Passed to BaseBankQueryBy, and its isBankSideAP decides whether the query filters on
     * PR_TYPE.
     */
    private SubAPBase subAP = null;
    private DDASearchItem item = null;
    private String txDate = null; //交換日
    private String opbkId = null;
    private String bgbkId = null;

    private String txType = null; //業務類別
    private String cid = null; //ID

    private boolean isBrbkList = false;

    public D3008_QueryBy(String dbConfig, SubAPBase subAP) {
        this.dbConfig = dbConfig;
        this.subAP = subAP;
    }

    public void setQueryItem(DDASearchItem item) {
        this.item = item;
    }

    public String prepareSQL() {

        // setQueryItem must be called first; without an item the caller gets null instead of SQL.
        if (NullTK.isNull(this.item)) {
            return null;
        }

        //參數合法檢核
        if (!this.isParamRigth()) {
            return null;
        }

        isBrbkList = false;
        //組sql
        StringBuffer sql = new StringBuffer();
        //主要查詢sql
        sql.append(this.getQuerySql());
        return sql.toString();
    }

    private boolean isParamRigth() {

        // The month and the business type are required; a null or empty value ends the check with
        // false.
        if (!NullTK.isNull(this.item.getTxDate()) && !StringTK.equals(this.item.getTxDate(), "")) {
            this.txDate = this.item.getTxDate();
        } else {
            return false;
        }

        if (!NullTK.isNull(this.item.getPrtype()) && !StringTK.equals(this.item.getPrtype(), "")) {
            // The type is upper-cased so p and r match the P and R branches in getQuerySql.
            this.txType = this.item.getPrtype().toUpperCase();
        } else {
            return false;
        }

        // Optional fields become empty strings, which getQuerySql treats as not given.
        if (NullTK.isNull(this.item.getOpbkId())) {
            this.opbkId = "";
        } else {
            this.opbkId = this.item.getOpbkId();
        }

        if (NullTK.isNull(this.item.getBgbkId())) {
            this.bgbkId = "";
        } else {
            this.bgbkId = this.item.getBgbkId();
        }
        if (NullTK.isNull(this.item.getCid())) {
            this.cid = "";
        } else {
            this.cid = this.item.getCid();
        }

        return true;
    }

    private String getQuerySql() {
        StringBuffer sql = new StringBuffer();

        BaseBankQueryBy bk = new BaseBankQueryBy(subAP);

        // The bank group id wins over the operating bank id; when neither is given, all three bank
        // ids passed to BaseBankQueryBy are null.
        if (!StringTK.equals(bgbkId, "")) {
            bk.setOpBkID(null);
            bk.setBgBkID(bgbkId);
            bk.setBrBkID(null);
        } else if (!StringTK.equals(opbkId, "")) {
            bk.setOpBkID(opbkId);
            bk.setBgBkID(null);
            bk.setBrBkID(null);
        } else {
            bk.setOpBkID(null);
            bk.setBgBkID(null);
            bk.setBrBkID(null);
        }

        // 字串值內的單引號加倍, 避免破壞 SQL
        String txDate = this.txDate.replace("'", "''");
        sql.append("with BrBkList as (").append("\r\n");
        sql.append(bk.getBrBkListSQL()).append("\r\n");
        sql.append("), ").append("\r\n");

        sql.append("TxCnt as (").append("\r\n");
        sql.append("select TX_DATE, ").append("\r\n");
        sql.append("    count(1) as CNT_ALL, ").append("\r\n");
        // A reply date with code 0 counts as success, a reply date with another code as failure,
        // and no reply date as no reply; a reply whose code is null falls in neither of the first
        // two, since SQL comparisons with null are not true.
        sql.append("    sum(case when R_TX_DATE is not null and R_CP_RCODE = '0' then 1 else 0 end) as CNT_Y, ").append("\r\n");
        sql.append("    sum(case when R_TX_DATE is not null and R_CP_RCODE <> '0' then 1 else 0 end) as CNT_N, ").append("\r\n");
        sql.append("    sum(case when R_TX_DATE is null then 1 else 0 end) as CNT_X ").append("\r\n");
        sql.append("  from DDA_TXDATA_N as t, BrBkList ").append("\r\n");
        // txDate is a year-month prefix: 202401 gives the string range 20240101 through 20240131,
        // which covers every day of the month.
        sql.append(" where TX_DATE >= '").append(txDate).append("01' ").append("\r\n");
        sql.append("   and TX_DATE <= '").append(txDate).append("31' ").append("\r\n");
        // The business type filter is added only for bank-side applications.
        if (this.subAP.isBankSideAP()) {
            sql.append("   and PR_TYPE = '").append(this.txType.replace("'", "''")).append("' ").append("\r\n");
        }
        // 依業務來源判斷 BRBKID 欄位
        if ("P".equals(txType)) {
            sql.append(" and t.CP_PBANK = BrBkList.BRBK_ID");
        } else if ("R".equals(txType)) {
            sql.append(" and t.CP_RBANK = BrBkList.BRBK_ID");
        }

        if (!StringTK.equals(cid, "")) {
            sql.append(" and CP_CID = '" + cid.replace("'", "''") + "'");
        }

        sql.append("   and PROC_STATE = '2'").append("\r\n");

        sql.append(" group by TX_DATE").append("\r\n");
        sql.append(") ").append("\r\n");

        sql.append("select TX_DATE, ").append("\r\n");
        // Casting to decimal(10,0) makes JDBC return BigDecimal, the type that D3008_Model and
        // D3008_Export cast these columns to.
        sql.append("cast(CNT_ALL as decimal(10,0)) as CNT_ALL, ").append("\r\n");
        sql.append("cast(CNT_Y as decimal(10,0)) as CNT_Y, ").append("\r\n");
        sql.append("cast(CNT_N as decimal(10,0)) as CNT_N, ").append("\r\n");
        sql.append("cast(CNT_X as decimal(10,0)) as CNT_X ").append("\r\n");
        sql.append("  from TxCnt ").append("\r\n");
        sql.append(" order by TX_DATE").append("\r\n");

        return sql.toString();
    }

    /**
     * Picks one of the two branch-list builders below, bank group first, and records in isBrbkList
     * whether either id was set; it returns an empty string when neither is.
     */
    private String isSetBrbkList() {
        StringBuffer sql = new StringBuffer();

        if (StringTK.equals(opbkId, "") && StringTK.equals(bgbkId, "")) {
            isBrbkList = false;
        } else {
            isBrbkList = true;
            if (!StringTK.equals(bgbkId, "")) {
                sql.append(this.getBrbkListFromBgbk(bgbkId));
            } else {
                sql.append(this.getBrbkListFromOpbk(opbkId));
            }
        }

        return sql.toString();
    }

    /**
     * Returns a WITH clause named BrBkList that selects branch ids, filtered to bank groups of the
     * given operating bank whose BGBK_ATTR is not 5 or 6.
     */
    private String getBrbkListFromOpbk(String opbk) {
        StringBuffer sql = new StringBuffer();
        sql.append("with BrBkList as (");
        sql.append(" select tBr.BRBK_ID as BRBK_ID");
        sql.append(" from ACH_BRANCH as tBr,");
        sql.append(" BANK_GROUP as tBg ");
        sql.append(" where tBg.OPBK_ID = '" + opbk + "'");
        sql.append(" and tBg.BGBK_ATTR NOT IN ('5', '6') ");
        sql.append(") ");
        return sql.toString();
    }

    /**
     * Returns a WITH clause named BrBkList listing the branch ids of one bank group from
     * ACH_BRANCH.
     */
    private String getBrbkListFromBgbk(String bgbk) {
        StringBuffer sql = new StringBuffer();
        sql.append("with BrBkList as (");
        sql.append(" select BRBK_ID as BRBK_ID");
        sql.append(" from ACH_BRANCH");
        sql.append(" where BGBK_ID = '" + bgbk + "'");
        sql.append(") ");
        return sql.toString();

    }

}
