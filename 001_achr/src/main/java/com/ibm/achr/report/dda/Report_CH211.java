/*
 * Sums the DDA_TXDATA_STAT counts for one exact transaction date per bank group, leaving out rows
 * with REPLY_FLAG F, and runs the CH_211 template against ACHDB with the caller's parameters. The
 * constructor calls print directly, so constructing the object runs the report.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH211 {

	private final String filePath = "Jasper.FilePath.DDA";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;
	
	public Report_CH211(Map<String, String> params){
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
    		"select A.BGBK_ID,");
		this.sbSQL.append(
			" 'N' as TYPE_N_P,");
		// Each pair of sums pivots PR_TYPE into columns: a P row with CNT_N 4 and CNT_R 1 adds 4,
		// 1 and 5 to the three _P totals and 0 to the _R ones; the quoted N and R columns are
		// fixed labels for the template.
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
		// The outer join keeps statistics whose branch is absent from ACH_BRANCH; they are summed
		// under a null BGBK_ID.
		this.sbSQL.append(
			" from DDA_TXDATA_STAT as D left outer join ACH_BRANCH as A");
		this.sbSQL.append(
			" on D.BRBK_ID = A.BRBK_ID");
		this.sbSQL.append(
    		" where D.TX_DATE = '" + escapeLiteral(map.get("date")) + "'");
		this.sbSQL.append(
    		"   and D.REPLY_FLAG <> 'F' ");
		this.sbSQL.append(
			" group by D.TX_DATE, A.BGBK_ID");
		this.sbSQL.append(
			" order by A.BGBK_ID");
    
		this.jsfile = 
			ConfigureManager.getString(filePath) + "DDA.CH_211.jasper";
	
		//print jasper report
		ReportUtil.executeReport("ACHDB", this.sbSQL.toString(), this.jsfile, this.map);
	}

}
