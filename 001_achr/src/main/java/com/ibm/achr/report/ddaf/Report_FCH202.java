/*
 * Follows the same pattern as FCH201: the constructor runs print, which builds a WITH query over
 * the bank list and DDAF_TXDATA_N and runs DDAF.FCH_202.jasper through ReportUtil.executeReport.
 * It differs in four ways. It joins on CP_RBANK rather than CP_PBANK, and the BANKDB filter keeps
 * only PR_TYPE 'R'. It has no cid filter, and within each BGBK_ID it sorts by CP_PBANK, CP_ADMARK,
 * CP_CID and CP_RCLNO.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 外幣授權扣款提回資料明細表 (FCH202)
 */
public class Report_FCH202 {

    private final String filePath = "Jasper.FilePath.DDAF";
    private Map<String, String> map = null;
    private StringBuilder sbSQL = null;
    private String DBconfig = null;
    private String jsfile = null;

    /**
     * The report runs during construction. config must not be null, and map should carry a "date"
     * entry.
     */
    public Report_FCH202(String config, Map<String, String> map){
        this.DBconfig = config;
        this.map      = map;
        this.print();
    }

	private void print() {
		sbSQL = new StringBuilder();
		//get BrBkList
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + ")" );
		sbSQL.append(", ");
		//get TxList data
		sbSQL.append("TxList as ( ");
		sbSQL.append(" select BR.BGBK_ID,");
		sbSQL.append(" BR.BGBK_NAME,");
		sbSQL.append(" D.CP_DATE,");
		sbSQL.append(" D.CP_SEQ,");
		sbSQL.append(" D.CP_PBANK,");
		sbSQL.append(" D.CP_CID,");
		sbSQL.append(" D.CP_TIX,");
		sbSQL.append(" D.CP_CURTYPE,");
		sbSQL.append(" D.CP_ADMARK,");
		sbSQL.append(" D.CP_RBANK,");
		sbSQL.append(" D.CP_RCLNO,");
		sbSQL.append(" D.CP_RID,");
		sbSQL.append(" D.CP_USERNO");
		sbSQL.append(" from BrBkList BR, DDAF_TXDATA_N D");
		// Single quotes in the date value are doubled before it is placed inside the literal.
		sbSQL.append(" where D.TX_DATE = '" + escapeSql(map.get("date")) + "'");
		sbSQL.append(" and D.CP_RBANK = BR.BRBK_ID");
		sbSQL.append(" and D.CP_TYPE = 'N'");
		sbSQL.append(" and D.PROC_STATE = '2'");
		if (DBconfig.equals("BANKDB")) {
			sbSQL.append(" and D.PR_TYPE = 'R'");	
		}
		
		// The parenthesis closes the TxList CTE. The CRLF only separates it from the final select
		// in the query text.
		sbSQL.append(") ").append("\r\n");
		
		sbSQL.append("select t.* ");
		sbSQL.append("  from TxList t ");
		sbSQL.append(" order by BGBK_ID,");
		sbSQL.append(" CP_PBANK,");
		sbSQL.append(" CP_ADMARK,");
		sbSQL.append(" CP_CID,");
		sbSQL.append(" CP_RCLNO");
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_202.jasper";
	    ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	// 將單引號加倍, 避免字串常值被截斷
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
