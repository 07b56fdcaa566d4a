/*
 * Builds and runs the CH_901 report. For each bank from ReportUtil.getBgBkList it sums the SD and
 * SC count and amount columns of the daily ARAP table over a TDATE range, and it returns zero for
 * every _R_ column. The constructor calls print, so creating the object produces the report.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * <b>ACH.CH_901 明細</b>
 * 應收應付專戶異動明細表
 *   1. 撈取例行異動業務筆數暨金額資料
 *  1. 撈取例外異動業務筆數暨金額資料
 */
public class Report_CH901 {
    private final String filePath = "Jasper.FilePath.ACH";                            //存放jasper路徑

    private Map<String, String> map = null;                                            //報表需要的參數
    private StringBuilder sbSQL = null;                                                 //SQL語法

    private String DBconfig = null;                                                    //DBconfig(企業用DBconfig有需要時可加)
    private String jsfile = null;                                                     //jasper路徑

    /**
     * Constructor
     * * @param map 報表需要的參數
     */
    public Report_CH901(String DBconfig, Map<String, String> map) {
        this.DBconfig = DBconfig;
        this.map = map;
        print();
    }

    /**
     * 撰寫搜尋SQL語法，再執行出報表
     */
    public void print() {
        sbSQL = new StringBuilder();

        sbSQL.append("with BgBkList as (" + ReportUtil.getBgBkList(map) + ")");

        sbSQL.append(" select A.BGBK_ID,");
        sbSQL.append(" BG.BGBK_NAME,");
        sbSQL.append(" sum(A.SD_N_P_CNT) as SD_N_P_CNT,");
        sbSQL.append(" 0 as SD_R_P_CNT,");
        sbSQL.append(" sum(A.SD_N_P_AMT) as SD_N_P_AMT,");
        sbSQL.append(" 0 as SD_R_P_AMT,");
        sbSQL.append(" sum(A.SD_N_R_CNT) as SD_N_R_CNT,");
        sbSQL.append(" 0 as SD_R_R_CNT,");
        sbSQL.append(" sum(A.SD_N_R_AMT) as SD_N_R_AMT,");
        sbSQL.append(" 0 as SD_R_R_AMT,");

        sbSQL.append(" sum(A.SC_N_P_CNT) as SC_N_P_CNT,");
        sbSQL.append(" 0 as SC_R_P_CNT,");
        sbSQL.append(" sum(A.SC_N_P_AMT) as SC_N_P_AMT,");
        sbSQL.append(" 0 as SC_R_P_AMT,");
        sbSQL.append(" sum(A.SC_N_R_CNT) as SC_N_R_CNT,");
        sbSQL.append(" 0 as SC_R_R_CNT,");
        sbSQL.append(" sum(A.SC_N_R_AMT) as SC_N_R_AMT,");
        sbSQL.append(" 0 as SC_R_R_AMT");
        // A "schd" of exactly "B" reads ACHB_DAILY_ARAP; any other value reads ACH1_DAILY_ARAP.
        if("B".equals(map.get("schd"))) {
            sbSQL.append(" from BgBkList BG, ACHB_DAILY_ARAP A");
        } else {
            sbSQL.append(" from BgBkList BG, ACH1_DAILY_ARAP A");
        }
        // Each bound is the parameter with "01" appended, so s_date X and e_date Y give TDATE >=
        // 'X01' and TDATE < 'Y01'; the upper bound is exclusive.
        sbSQL.append(" where A.TDATE >= '" +  String.valueOf(map.get("s_date")).replace("'", "''") + "01'");
        sbSQL.append(" and A.TDATE < '" +  String.valueOf(map.get("e_date")).replace("'", "''") + "01'");
        if("B".equals(map.get("schd"))) {
            // This branch runs only when "schd" equals "B", so the literal written here is always
            // 'B'.
            sbSQL.append(" and A.P_SCHD = '" + map.get("schd") + "'");
        } else {
            // Runs that are not B cover schedules '1' to '9' together, and the bounds compare as
            // strings.
            sbSQL.append(" and A.P_SCHD between '1' and '9'");
        }
        sbSQL.append(" and A.BGBK_ID = BG.BGBK_ID");
        // Grouping by bank id and name gives one row per bank, and the inner join leaves out banks
        // with no ARAP rows in range.
        sbSQL.append(" group by A.BGBK_ID, BG.BGBK_NAME");
        sbSQL.append(" order by A.BGBK_ID");

        jsfile = ConfigureManager.getString(filePath) + "ACH.CH_901.jasper";
        ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
    }
}
