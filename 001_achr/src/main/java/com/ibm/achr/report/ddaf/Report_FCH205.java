/*
 * Builds one SQL statement that totals CNT_N and CNT_R per branch from DDAF_TXDATA_STAT for the
 * date in the map, split by PR_TYPE P and R and labelled with each branch's bank group. It then
 * runs the report through ReportUtil. The constructor does all the work: it stores the database
 * config name and the map, then print builds the query, picks the Jasper template and executes it,
 * so each instance runs one report.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_FCH205 {

	private final String filePath = "Jasper.FilePath.DDAF";

	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_FCH205(String DBconfig, Map<String, String> map){
		this.DBconfig = DBconfig;
		this.map = map;
		print();	
	}
	private void print(){ 
		sbSQL =new StringBuilder(); 
		// The branch-list CTE supplies BGBK_ID, BGBK_NAME and BRBK_ID, and the join on BRBK_ID
		// keeps only statistics for listed branches.
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + ")");
		sbSQL.append(" select BR.BGBK_ID,");
		sbSQL.append(" BR.BGBK_NAME,");
		sbSQL.append(" D.BRBK_ID,");
		sbSQL.append(" 'N' as TYPE_N_P,");
		// Each sum counts only the rows of one PR_TYPE. Example: a branch with P rows totalling
		// CNT_N 3 and CNT_R 2, plus an R row with CNT_N 1, gives SUM_CNT_N_P 3, SUM_CNT_R_P 2,
		// SUM_CNT_NR_P 5 and SUM_CNT_N_R 1.
		sbSQL.append(" sum(case when PR_TYPE='P' then CNT_N else 0 end) as SUM_CNT_N_P,");
		sbSQL.append(" 'R' as TYPE_R_P,");
		sbSQL.append(" sum(case when PR_TYPE='P' then CNT_R else 0 end) as SUM_CNT_R_P,");
		sbSQL.append(" sum(case when PR_TYPE='P' then CNT_N+CNT_R else 0 end) as SUM_CNT_NR_P,");
		sbSQL.append(" 'N' as TYPE_N_R,");
		sbSQL.append(" sum(case when PR_TYPE='R' then CNT_N else 0 end) as SUM_CNT_N_R,");
		sbSQL.append(" 'R' as TYPE_R_R,");
		sbSQL.append(" sum(case when PR_TYPE='R' then CNT_R else 0 end) as SUM_CNT_R_R,");
		sbSQL.append(" sum(case when PR_TYPE='R' then CNT_N+CNT_R else 0 end) as SUM_CNT_NR_R");
		sbSQL.append(" from BrBkList BR, DDAF_TXDATA_STAT D");
		// A missing date makes escapeSql return null, and concatenation then writes the text null
		// inside the quotes.
		sbSQL.append(" where D.TX_DATE = '" + escapeSql(map.get("date")) + "'");
		sbSQL.append(" and D.BRBK_ID = BR.BRBK_ID");
		// A null REPLY_FLAG makes this comparison unknown in SQL, so those rows are left out as
		// well.
		sbSQL.append(" and D.REPLY_FLAG <> 'F'");
		sbSQL.append(" group by BR.BGBK_ID, BR.BGBK_NAME, D.BRBK_ID");
		sbSQL.append(" order by BR.BGBK_ID, D.BRBK_ID");
		
		// Any value for combine, read through StringTK.isNull, switches to the combined template.
		if(StringTK.isNull(map.get("combine"))){
			jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_205.jasper";
		}else{
			jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_205_Combine.jasper";
		}
		
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	// 將單引號重複，以便安全放入SQL字串常值
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
}
