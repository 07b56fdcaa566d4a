/*
 * Builds one SQL statement from chained common table expressions and runs the CH_108 Jasper report
 * with it through ReportUtil.executeReport. The SDTotal and SCTotal fragments come from
 * Report_CH1011 and Report_CH1021. They are merged per CTBK_ID and BGBK_ID, each amount is split
 * into a left (negative) and right (positive) column, and a netted total is produced. Everything
 * runs from the constructor, which stores the config and parameter map and then calls print. Each
 * later expression reads earlier ones by name: DCTxList reads SDTotal and SCTotal, DCTxListSum
 * reads DCTxList, and DCTotal reads DCTxListSum. Their order in the with clause must therefore
 * stay as it is.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/*
 * CH108 扣款（當日＋預送）InUn
 */

public class Report_CH108 {
    // setup
    private final String filePath = "Jasper.FilePath.ACH";
    /**
     * Report parameters, shared with ReportUtil and the two helper report classes and passed on to
     * executeReport.
     */
    private Map<String, String> map = null;
    private StringBuilder sbSQL = null;
    private String DBconfig = null;
    private String jsfile = null;
    private String txdate = null;

    public Report_CH108(String config, Map<String, String> smap){
        this.DBconfig = config;
        this.map = smap;

        this.print();
    }
    
    private void print(){
        // 取得前一營業日
        ReportUtil.getPreTxDate(this.map, this.DBconfig);
        
        // 預送扣款資訊
        Report_CH1011 rch1011 = new Report_CH1011(this.map, this.txdate);
        Report_CH1021 rch1021 = new Report_CH1021(this.map);
        
        this.sbSQL = new StringBuilder();
        // Every named expression but the last ends with a comma, because the main select follows
        // DCTotal directly.
        this.sbSQL.append("with CgBkList as (" + ReportUtil.getCgBkList(this.map) + "),");
        this.sbSQL.append(" SDTxListNR as (" + rch1011.getSDTxListNR() + "),");
        this.sbSQL.append(" SDTotal as (" + rch1011.getSDTotal() + "),");
        this.sbSQL.append(" SCTxListNR as (" + rch1021.getSCTxListNR() + "),");
        this.sbSQL.append(" SCTotal as (" + rch1021.getSCTotal() + "),");
        this.sbSQL.append(" DCTxList as (" + this.getDCTxList() + "),");
        this.sbSQL.append(" DCTxListSum as (" + this.getDCTxListSum() + "),");
        this.sbSQL.append(" DCTotal as (" + this.getDCTotal() + ")");
        this.sbSQL.append(" select * from DCTotal DT");
        // A row is kept only when its netted total is nonzero. For example, SD -100 and SC +100
        // for one bank net to 0, so both total columns are 0 and the bank is dropped.
        this.sbSQL.append(" where DT.L_TOTAL_AMT <> 0");
        this.sbSQL.append(" or DT.R_TOTAL_AMT <> 0");
        this.sbSQL.append(" order by DT.CTBK_ID, DT.BGBK_ID");
                
        // The template path is the configured directory with the file name appended directly, so
        // the configured value must end with a path separator.
        this.jsfile = ConfigureManager.getString(this.filePath);
        this.jsfile += "ACH.CH_108.jasper";
                
        ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, this.map);
    }
    
    /**
     * Unions SDTotal and SCTotal rows into one shape. Each source fills only its own L/R columns
     * and zeroes the other's, so the union columns line up. Rows with BGBK_ATTR '2' or '3' are
     * excluded. For example, SD_DEF_AMT -500 gives L_SD_DEF_AMT -500, R_SD_DEF_AMT 0, L_TOTAL_AMT
     * -500 and R_TOTAL_AMT 0.
     */
    public String getDCTxList(){
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select SD.CTBK_ID, SD.CTBK_NAME,");
        sb.append(" SD.BGBK_ID, SD.BGBK_NAME, SD.TCH_ID,");
        sb.append(" case when SD.SD_DEF_AMT < 0 then SD.SD_DEF_AMT");
        sb.append(" else 0 end as L_SD_DEF_AMT,");
        sb.append(" case when SD.SD_DEF_AMT > 0 then SD.SD_DEF_AMT");
        sb.append(" else 0 end as R_SD_DEF_AMT,");
        sb.append(" 0 as L_SC_DEF_AMT,");
        sb.append(" 0 as R_SC_DEF_AMT,");
        sb.append(" case when SD.SD_DEF_AMT < 0 then SD.SD_DEF_AMT");
        sb.append(" else 0 end as L_TOTAL_AMT,");
        sb.append(" case when SD.SD_DEF_AMT > 0 then SD.SD_DEF_AMT");
        sb.append(" else 0 end as R_TOTAL_AMT");
        sb.append(" from SDTotal SD");
        sb.append(" where SD.BGBK_ATTR not in ('2', '3')");
        // With union all, a bank that appears in both sources yields two rows, which DCTxListSum
        // then merges.
        sb.append(" union all");
        sb.append(" select SC.CTBK_ID, SC.CTBK_NAME,");
        sb.append(" SC.BGBK_ID, SC.BGBK_NAME, SC.TCH_ID,");
        sb.append(" 0 as L_SD_DEF_AMT,");
        sb.append(" 0 as R_SD_DEF_AMT,");
        sb.append(" case when SC.SC_DEF_AMT < 0 then SC.SC_DEF_AMT");
        sb.append(" else 0 end as L_SC_DEF_AMT,");
        sb.append(" case when SC.SC_DEF_AMT > 0 then SC.SC_DEF_AMT");
        sb.append(" else 0 end as R_SC_DEF_AMT,");
        sb.append(" case when SC.SC_DEF_AMT < 0 then SC.SC_DEF_AMT");
        sb.append(" else 0 end as L_TOTAL_AMT,");
        sb.append(" case when SC.SC_DEF_AMT > 0 then SC.SC_DEF_AMT");
        sb.append(" else 0 end as R_TOTAL_AMT");
        sb.append(" from SCTotal SC");
        sb.append(" where SC.BGBK_ATTR not in ('2', '3')");
        
        return sb.toString();
    }
    
    /**
     * Collapses DCTxList to one row per bank. TOTAL_AMT adds the left and right totals, giving the
     * net of both sources. For example, an SD row of -500 and an SC row of +200 give L_SD -500,
     * R_SC 200 and TOTAL_AMT -300.
     */
    public String getDCTxListSum(){
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select DX.CTBK_ID, DX.CTBK_NAME,");
        sb.append(" DX.BGBK_ID, DX.BGBK_NAME, DX.TCH_ID,");
        sb.append(" sum(DX.L_SD_DEF_AMT) as L_SD_DEF_AMT,"); // <0
        sb.append(" sum(DX.R_SD_DEF_AMT) as R_SD_DEF_AMT,");
        sb.append(" sum(DX.L_SC_DEF_AMT) as L_SC_DEF_AMT,");
        sb.append(" sum(DX.R_SC_DEF_AMT) as R_SC_DEF_AMT,");
        sb.append(" sum(DX.L_TOTAL_AMT + DX.R_TOTAL_AMT) as TOTAL_AMT");
        sb.append(" from DCTxList DX");
        sb.append(" group by DX.CTBK_ID, DX.CTBK_NAME,");
        sb.append(" DX.BGBK_ID, DX.BGBK_NAME, DX.TCH_ID");
        
        return sb.toString();
    }
    
    /**
     * Negates the left columns so the report shows them as positive numbers, and places the net
     * total in exactly one side. For example, TOTAL_AMT -300 gives L_TOTAL_AMT 300 and R_TOTAL_AMT
     * 0, while +300 gives 0 and 300.
     */
    public String getDCTotal(){
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select DS.CTBK_ID, DS.CTBK_NAME,");
        sb.append(" DS.BGBK_ID, DS.BGBK_NAME, DS.TCH_ID,");
        sb.append(" (0 - DS.L_SD_DEF_AMT) as L_SD_DEF_AMT,");
        // The column has no alias prefix; it still resolves because DCTxListSum is the only source
        // in the from clause.
        sb.append(" R_SD_DEF_AMT,");
        sb.append(" (0 - DS.L_SC_DEF_AMT) as L_SC_DEF_AMT,");
        sb.append(" R_SC_DEF_AMT,");
        sb.append(" case when DS.TOTAL_AMT < 0 then (0 - DS.TOTAL_AMT)");
        sb.append(" else 0 end as L_TOTAL_AMT,");
        sb.append(" case when DS.TOTAL_AMT > 0 then DS.TOTAL_AMT");
        sb.append(" else 0 end as R_TOTAL_AMT");
        sb.append(" from DCTxListSum DS");
                
        return sb.toString();
    }
}
