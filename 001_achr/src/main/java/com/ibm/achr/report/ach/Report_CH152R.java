/*
 * Builds one SQL query from the request map and hands it, with a Jasper template path, to
 * ReportUtil to export the report. The constructor does all the work: the combine entry selects
 * one of two query builders, and each one fills sbSQL and jsfile, adds SUBREPORT_DIR to the
 * caller's map and runs the export. Map values are passed through escape before they are placed
 * inside quotes.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 委託行一日總帳-收信
 */
public class Report_CH152R {

    /**
     * Configuration key, not a path: ConfigureManager resolves it to the directory that is put in
     * front of the template file name.
     */
    private final String filePath = "Jasper.FilePath.ACH";
    private final String errorPath = "ErrorCode.FilePath.ERROR";
    private Map<String, String> map = null;
    private StringBuilder sbSQL = null;
    private String DBconfig = null;
    private String jsfile = null;

    public Report_CH152R(String dBconfig, Map<String, String> map) {
        super();
        this.DBconfig = dBconfig;
        this.map = map;
        
        // Any combine value that StringTK.isNull does not treat as null selects printCombine. The
        // report runs inside the constructor, so creating the object is what exports it.
        if (StringTK.isNull(map.get("combine"))) {
            this.print();            
        } else {
            this.printCombine();
        }
    }

    /**
     * 委託行一日總帳-收信
     */
    private void print() {
        this.sbSQL = new StringBuilder();
        // The with clause must come first. The fragment from getTableP must supply the from clause
        // with aliases A and BR, because the select text names both aliases but has no from of its
        // own.
        this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + ")");
        this.sbSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_CID, A.P_SEQ,");
        this.sbSQL.append(" A.P_PBANK, A.P_PCLNO, A.P_AMT, A.P_PSEQ, A.P_RBANK,");
        this.sbSQL.append(" A.P_TXID, A.P_RCODE, A.ERRORS");
        this.sbSQL.append(ReportUtil.getTableP(this.DBconfig, this.map));
        // escape(null) returns null, and string concatenation turns that into the text null, so a
        // missing date becomes the literal 'null' in the condition.
        this.sbSQL.append(" where A.P_TDATE = '" + escape(this.map.get("date")) + "'");
        this.sbSQL.append(" and A.P_SCHD = '" + escape(this.map.get("schd")) + "'");
        this.sbSQL.append(" and A.P_TYPE = 'R'");
        this.sbSQL.append(" and A.P_PBANK = BR.BRBK_ID");
        this.sbSQL.append(" and A.IS_DELEGATE = 'Y'");
        this.sbSQL.append(" and A.P_STAT = '5'");        
        if (!StringTK.isEmpty(this.map.get("cid"))) // 不為空進行WHERE判斷
            this.sbSQL.append(" and A.P_CID = '" + escape(this.map.get("cid")) + "'");
        if (!StringTK.isEmpty(this.map.get("txid"))) // 不為空進行WHERE判斷
            this.sbSQL.append(" and A.P_TXID = '" + escape(this.map.get("txid")) + "'");
        this.sbSQL.append(" order by BR.BGBK_ID, A.P_CID, A.P_PBANK, A.P_PSEQ"); 
        
        this.jsfile = ConfigureManager.getString(this.filePath) + "ACH.CH_152R.jasper";
        // This writes into the caller's own map before ReportUtil.getErrorCode reads it, so the
        // caller still sees the entry after the constructor returns.
        this.map.put("SUBREPORT_DIR", ConfigureManager.getString(this.errorPath)); 
        
        // 執行匯出
        ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, ReportUtil.getErrorCode(this.map));
    }

    /**
     * 委託行一日總帳-收信
     * 連線行缺代碼對應
     */
    private void printCombine() {
        this.sbSQL = new StringBuilder();
        this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + ")");
        // Same query as print, except the bank columns come from OPBK_ID and OPBK_NAME. They are
        // aliased to BGBK_ID and BGBK_NAME so that the one ACH.CH_152R.jasper template reads both
        // result shapes.
        this.sbSQL.append(" select BR.OPBK_ID as BGBK_ID, BR.OPBK_NAME as BGBK_NAME,");
        this.sbSQL.append(" A.P_CID, A.P_SEQ, A.P_PBANK, A.P_PCLNO, A.P_AMT, A.P_PSEQ,");
        this.sbSQL.append(" A.P_RBANK, A.P_TXID, A.P_RCODE, A.ERRORS");
        this.sbSQL.append(ReportUtil.getTableP(this.DBconfig, this.map));
        this.sbSQL.append(" where A.P_TDATE = '" + escape(this.map.get("date")) + "'");
        this.sbSQL.append(" and A.P_SCHD = '" + escape(this.map.get("schd")) + "'");
        this.sbSQL.append(" and A.P_TYPE = 'R'");
        this.sbSQL.append(" and A.P_PBANK = BR.BRBK_ID");
        this.sbSQL.append(" and A.IS_DELEGATE = 'Y'");
        this.sbSQL.append(" and A.P_STAT = '5'");        
        if (!StringTK.isEmpty(this.map.get("cid"))) // 不為空進行WHERE判斷
            this.sbSQL.append(" and A.P_CID = '" + escape(this.map.get("cid")) + "'");
        if (!StringTK.isEmpty(this.map.get("txid"))) // 不為空進行WHERE判斷
            this.sbSQL.append(" and A.P_TXID = '" + escape(this.map.get("txid")) + "'");
        this.sbSQL.append(" order by BR.OPBK_ID, A.P_CID, A.P_PBANK, A.P_PSEQ"); 
        
        this.jsfile = ConfigureManager.getString(this.filePath) + "ACH.CH_152R.jasper";
        this.map.put("SUBREPORT_DIR", ConfigureManager.getString(this.errorPath)); 

        // 執行匯出
        ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, ReportUtil.getErrorCode(this.map));
    }

    /**
     * 將字串中的單引號加倍, 以便安全放入 SQL 字串常值
     */
    private static String escape(String value) {
        // Doubles each single quote so the value ends inside its enclosing quotes; for example,
        // O'Neil becomes O''Neil. Null stays null.
        return value == null ? null : value.replace("'", "''");
    }
}
