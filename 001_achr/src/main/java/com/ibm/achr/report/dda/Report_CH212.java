/*
 * Sums DDA_TXDATA_STAT counts per transaction date, split by PR_TYPE P and R, over every date
 * matching a prefix, and runs the CH_212 template against ACHDB. The constructor runs print at
 * once.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH212 {

	private final String filePath = "Jasper.FilePath.DDA";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;
	
	public Report_CH212(Map<String, String> params){
		this.map = params;
		this.print();
	}

	private static String escapeLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	private void print(){
		//SQL
		this.sbSQL = new StringBuilder();
		this.sbSQL.append(
    		" select TX_DATE,");
		this.sbSQL.append(
    		" 'N' as TYPE_N_P,");
		// A P row with CNT_N 2 and CNT_R 3 adds 2, 3 and 5 to the _P columns and nothing to the _R
		// ones.
		this.sbSQL.append(
			" sum(case when PR_TYPE='P' then CNT_N else 0 end) as SUM_CNT_N_P,");
		this.sbSQL.append(
			" 'R' as TYPE_R_P,");
		this.sbSQL.append(
			" sum(case when PR_TYPE='P' then CNT_R else 0 end) as SUM_CNT_R_P,");
		this.sbSQL.append(
			" sum(case when PR_TYPE='P' then CNT_N+CNT_R else 0 end) as SUM_CNT_NR_P,");
		this.sbSQL.append(
			" 'N' as TYPE_N_R,");
		this.sbSQL.append(
			" sum(case when PR_TYPE='R' then CNT_N else 0 end) as SUM_CNT_N_R,");
		this.sbSQL.append(
			" 'R' as TYPE_R_R,");
		this.sbSQL.append(
			" sum(case when PR_TYPE='R' then CNT_R else 0 end) as SUM_CNT_R_R,");
		this.sbSQL.append(
			" sum(case when PR_TYPE='R' then CNT_N+CNT_R else 0 end) as SUM_CNT_NR_R");
		this.sbSQL.append(
			" from DDA_TXDATA_STAT");
		// The date parameter is used as a LIKE prefix, so one row comes out per stored TX_DATE
		// that begins with it; rows with REPLY_FLAG F are left out of every sum. A null date
		// becomes the pattern null%.
		this.sbSQL.append(
    		" where TX_DATE LIKE '" + escapeLiteral(map.get("date")) + "%'");
		this.sbSQL.append(
    		"   and REPLY_FLAG <> 'F' ");
		this.sbSQL.append(
			" group by TX_DATE order by TX_DATE");
    
		this.jsfile = 
			ConfigureManager.getString(filePath) + "DDA.CH_212.jasper";
		
		//print jasper report
		ReportUtil.executeReport("ACHDB", this.sbSQL.toString(), this.jsfile, this.map);
	}

}
