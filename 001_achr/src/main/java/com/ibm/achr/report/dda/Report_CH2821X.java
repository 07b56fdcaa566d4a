/*
 * Builds one SQL statement that totals a month's fees per bank group and runs it against ACHDB
 * through ReportUtil.executeReport with the parameter map. getOriFee sums the daily fee rows,
 * getModifyFee adds adjustment rows, getNewFee stacks both, and the outer select re-sums the stack
 * by BGBK_ID. The constructor calls print at once, so the map must already hold "date".
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 *
 * 檔案: Report_CH2821X.java
 * 說明: ACH CH-2821 ATM手續費日審核對表明細
 *
 */
public class Report_CH2821X {
    private final String filePath = "Jasper.FilePath.DDA";
    private Map<String, String> map = null;
    private StringBuilder sbSQL = null;
    private String jsfile = null;


    public Report_CH2821X(Map<String, String> map){
        this.map = map;
        print();
    }

    public void print(){
        sbSQL = new StringBuilder();
        // NewFee reads OriFee and ModifyFee by name, so the three common table expressions must
        // keep this order.
        sbSQL.append("with OriFee as (" + getOriFee()+"),");
        sbSQL.append(" ModifyFee as (" + getModifyFee()+"),");
        sbSQL.append(" NewFee as (" + getNewFee()+")");

        sbSQL.append(" select BGBK_ID,");
        sbSQL.append(" sum(SND_R_OK_CNT) as SND_R_OK_CNT, sum(SUM_FEE_GET) as SUM_FEE_GET,");
        sbSQL.append(" sum(RCV_R_OK_CNT) as RCV_R_OK_CNT, sum(SUM_FEE_PAY) as SUM_FEE_PAY,");
        // The difference is recomputed here from the get and pay columns, so the SUM_FEE_DIFF
        // values built inside the CTEs never reach the report.
        sbSQL.append(" sum(SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF");
        sbSQL.append(" from NewFee");
        sbSQL.append(" group by BGBK_ID order by BGBK_ID");

        jsfile = ConfigureManager.getString(filePath) + "DDA.CH_2821X.jasper";
        ReportUtil.executeReport("ACHDB",sbSQL.toString(), jsfile, map);
    }

    private String getOriFee() {
        StringBuilder sb= new StringBuilder();
        sb.append(" select tBr.BGBK_ID,");
        sb.append(" sum(SND_R_OK_CNT) as SND_R_OK_CNT, sum(SUM_FEE_GET) as SUM_FEE_GET,");
        sb.append(" sum(RCV_R_OK_CNT) as RCV_R_OK_CNT,  sum(SUM_FEE_PAY) as SUM_FEE_PAY,");
        sb.append(" sum(SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF");
        // The left join keeps fee rows whose fee_brbk_id has no branch entry; those rows group
        // under a null BGBK_ID.
        sb.append(" from DDA_FEE_DAILY_SUM left join ach_branch as tBr");
        sb.append(" on fee_brbk_id = tBr.BRBK_ID");
        // The dates are compared as strings: for a date value P the range runs from P01 to P31.
        sb.append(" where tx_date >= '"+sqlText(map.get("date"))+"01'");
        sb.append(" and tx_date <= '"+sqlText(map.get("date"))+"31'");
        sb.append(" group by BGBK_ID");
        return sb.toString();
    }

    private String getModifyFee() {
        StringBuilder sb= new StringBuilder();
        sb.append(" select SND_R_OK_BGBK_ID as BGBK_ID,");
        sb.append(" SND_R_OK_MODIFY_CNT as SND_R_OK_CNT,");
        sb.append(" SND_R_OK_MODIFY_FEE as SUM_FEE_GET,");
        sb.append(" 0 as RCV_R_OK_CNT, 0 as SUM_FEE_PAY,");
        sb.append(" (SND_R_OK_MODIFY_FEE + 0) as SUM_FEE_DIFF");
        sb.append(" from DDA_FEE_MODIFY");
        // Adjustments match the prefix followed by 00, which sorts below P01 and so never overlaps
        // the daily range.
        sb.append(" where tx_date = '"+sqlText(map.get("date"))+"00'");
        sb.append(" union all");
        sb.append(" select RCV_R_OK_BGBK_ID as BGBK_ID,");
        sb.append(" 0 as SND_R_OK_CNT, 0 as SUM_FEE_GET,");
        // Because the count and fee are negated, a modify fee of 30 becomes SUM_FEE_PAY -30, and
        // the outer GET minus PAY rises by 30.
        sb.append(" -1 * RCV_R_OK_MODIFY_CNT as RCV_R_OK_CNT,");
        sb.append(" -1 * RCV_R_OK_MODIFY_FEE as SUM_FEE_PAY,");
        sb.append(" (0 + RCV_R_OK_MODIFY_FEE) as SUM_FEE_DIFF");
        sb.append(" from DDA_FEE_MODIFY");
        sb.append(" where tx_date = '"+sqlText(map.get("date"))+"00'");
        return sb.toString();
    }

    private String getNewFee() {
        StringBuilder sb= new StringBuilder();
        sb.append(" select * from OriFee");
        sb.append(" union all");
        sb.append(" select * from ModifyFee");
        return sb.toString();
    }

    /**
     * Doubles single quotes so the value stays inside its SQL literal; a null comes back null and
     * is concatenated as the text null.
     */
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }


}
