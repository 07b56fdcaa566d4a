/*
 * Builds and runs the CH_109 Jasper report. SDTotal from Report_CH101 and SCTotal from
 * Report_CH102 are unioned and then summed per BGBK_ID, CTBK_ACCT and TYPE, with DC_DEF_AMT as the
 * combined amount. The two-argument constructor builds and executes the report at once. The
 * no-argument constructor does nothing, so such an instance is useful only for the public
 * SQL-fragment getters. getTodayAMT selects from DCTotal, so its text only resolves inside a
 * statement that defines a DCTotal expression.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/*
 * CH109 扣款（當日＋預送）
 */
public class Report_CH109 {
	// setup
    private final String filePath = "Jasper.FilePath.ACH";
    /**
     * Report parameters, handed to ReportUtil, the helper reports and the report executor.
     */
    private Map<String, String> map = null;
    private StringBuilder sbSQL = null;
    private String DBconfig = null;
    private String jsfile = null;
    private String txdate = null;
	
    public Report_CH109(String config, Map<String, String> smap){
        this.DBconfig = config;
        this.map = smap;
        
        this.print();
    }
    
    public Report_CH109(){
        
    }
    
    private void print(){

        // 取得前一營業日
        ReportUtil.getPreTxDate(this.map, this.DBconfig);
        
        // 預送扣款資訊
        Report_CH101 rch101 = new Report_CH101(this.map, this.txdate);
        Report_CH102 rch102 = new Report_CH102(this.map);
        
        this.sbSQL = new StringBuilder();
        // The later expressions are joined by commas; DCTotal has none because the main select
        // follows it.
        this.sbSQL.append("with BgBkList as (" + ReportUtil.getBgBkList(this.map) + "),");   //搜尋日期委託單位
        this.sbSQL.append(" SDTxListNR as (" + rch101.getSDTxListNR() + "),");
        this.sbSQL.append(" SDTotal as (" + rch101.getSDTotal() + "),");
        this.sbSQL.append(" SCTxListNR as (" + rch102.getSCTxListNR() + "),");
        this.sbSQL.append(" SCTotal as (" + rch102.getSCTotal() + "),");
        this.sbSQL.append(" DCTxList as (" + this.getDCTxList() + "),");
        this.sbSQL.append(" DCTotal as (" + this.getDCTotal() + ")");
        this.sbSQL.append(" select * from DCTotal DT");
        // A row is dropped only when all three sums are zero. For example, SD -100 with SC +100
        // stays, because SD_DEF_AMT is nonzero even though DC_DEF_AMT is 0.
        this.sbSQL.append(" where DT.SD_DEF_AMT <> 0");
        this.sbSQL.append(" or DT.SC_DEF_AMT <> 0");
        this.sbSQL.append(" or DT.DC_DEF_AMT <> 0");
        this.sbSQL.append(" order by DT.CTBK_ACCT, DT.TYPE");
        
        this.jsfile = ConfigureManager.getString(this.filePath);
        this.jsfile += "ACH.CH_109.jasper";
        
        ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, this.map);
    }
    
    /**
     * Pads each source with a zero column for the other's amount, so both selects in the union all
     * have the same column list.
     */
    public String getDCTxList(){
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select SD.BGBK_ID, SD.BGBK_NAME, SD.CTBK_ACCT, SD.TYPE,");
        sb.append(" SD.SD_DEF_AMT, 0 as SC_DEF_AMT");
        sb.append(" from SDTotal SD");
        sb.append(" union all");
        sb.append(" select SC.BGBK_ID, SC.BGBK_NAME, SC.CTBK_ACCT, SC.TYPE,");
        sb.append(" 0 as SD_DEF_AMT, SC.SC_DEF_AMT");
        sb.append(" from SCTotal SC");
        
        return sb.toString();
    }
    
    /**
     * Sums per bank, account and type. For example, SD rows totalling 300 and SC rows totalling
     * -120 give SD_DEF_AMT 300, SC_DEF_AMT -120 and DC_DEF_AMT 180.
     */
    public String getDCTotal(){
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select DC.BGBK_ID, DC.BGBK_NAME, DC.CTBK_ACCT, DC.TYPE,");
        sb.append(" sum(DC.SD_DEF_AMT) as SD_DEF_AMT,");
        sb.append(" sum(DC.SC_DEF_AMT) as SC_DEF_AMT,");
        sb.append(" sum(DC.SD_DEF_AMT + DC.SC_DEF_AMT) as DC_DEF_AMT");
        sb.append(" from DCTxList DC");
        sb.append(" group by DC.BGBK_ID, DC.BGBK_NAME, DC.CTBK_ACCT, DC.TYPE");
        
        return sb.toString();
    }
    
    /**
     * Returns a one-row grand total of DC_DEF_AMT. Under SQL sum semantics it yields null rather
     * than 0 when DCTotal has no rows.
     */
    public String getTodayAMT(){
        StringBuilder sb = new StringBuilder();
        
        sb.append(" select sum(DT.DC_DEF_AMT) as AMT");
        sb.append(" from DCTotal DT");
        
        return sb.toString();
    }
}
