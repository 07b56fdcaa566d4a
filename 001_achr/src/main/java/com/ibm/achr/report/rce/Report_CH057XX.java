/*
 * Produces the presenting-bank summary broken down by presenting house and returning house,
 * numbering banks within each house and upper-level bank. print() reuses Report_CH057's PrnTxList
 * and PrnTCH builders through that class's non-running constructor. It then adds a distinct key
 * list and a numbered copy of PrnTCH, and runs the result with the CH_057XX template. As with the
 * other reports, construction executes it.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 提回彙總報表_依提示行別別_XX支庫
 * 
 */
public class Report_CH057XX {
    private final String filePath = "Jasper.FilePath.RCE";
    private Map<String, String> map = null;
    private StringBuilder sbSQL = null;
    private String DBconfig = null;
    private String jsfile = null;

    public Report_CH057XX(String configFileName, Map<String, String> input) {
        this.DBconfig = configFileName;
        this.map = input;
        print();
    }

    private void print() {
        // The shared map makes the reused builders filter by the same date, account group and
        // house. No combine check happens on this path.
        Report_CH057 ch = new Report_CH057(map, DBconfig);

        sbSQL = new StringBuilder();
        sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
        // These names must match the ones the builders reference: PrnTCH selects from PrnTxList,
        // and PrnTxList joins BrBkList.
        sbSQL.append(" PrnTxList as (" + ch.getPrnTxList() + "),");
        sbSQL.append(" PrnTCH as (" + ch.getPrnTCH() + "),");
        sbSQL.append(" OnlyPrnTCH as (" + getOnlyPrnTCH() + "),");
        sbSQL.append(" PrnTCHBySerNo as (" + getPrnTCHBySerNo() + ")");
        sbSQL.append(" select PS.* from PrnTCHBySerNo PS");
        sbSQL.append(" order by PS.PRN_TCH_ID, PS.BGBK_ID, PS.PRN_BANK, PS.RTN_TCH_ID");
        jsfile = ConfigureManager.getString(filePath) + "RCE.CH_057XX.jasper";
        ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
    }

    /**
     * 找出PrnTCH的PRN_TCH_ID, BGBK_ID, PRN_BANK清單
     */
    private String getOnlyPrnTCH() {
        StringBuilder sbSQL = new StringBuilder();
        sbSQL.append("select distinct PT.PRN_TCH_ID, PT.BGBK_ID, PT.PRN_BANK from PrnTCH PT");
        return sbSQL.toString();
    }

    /**
     * 在同一PRN_TCH_ID, BGBK_ID內, 依PRN_BANK順序產生序號SERNO
     */
    private String getPrnTCHBySerNo() {
        StringBuilder sbSQL = new StringBuilder();
        // SERNO counts distinct banks in the same house and upper level whose id sorts at or
        // before this row's, so banks 001, 005 and 009 get 1, 2 and 3. Rows of one bank for
        // different returning houses share a number, because OnlyPrnTCH holds no RTN_TCH_ID.
        sbSQL.append(" select (select count(*) from OnlyPrnTCH OPT");
        sbSQL.append(" where (OPT.PRN_BANK <= PT.PRN_BANK)");
        sbSQL.append(" and (OPT.PRN_TCH_ID = PT.PRN_TCH_ID)");
        sbSQL.append(" and (OPT.BGBK_ID = PT.BGBK_ID)) as SERNO, PT.*");
        sbSQL.append(" from PrnTCH PT");

        return sbSQL.toString();
    }

}
