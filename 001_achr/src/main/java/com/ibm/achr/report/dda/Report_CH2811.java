/*
 * Sums DDA_FEE_DAILY_SUM counts and fees for one exact date per ACH_BRANCH bank group and runs the
 * CH_2811 template against ACHDB; the constructor runs print directly.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH2811 {

	private final String filePath = "Jasper.FilePath.DDA";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String jsfile = null;
	
	public Report_CH2811(Map<String, String> params){
		this.map = params;
		this.print();
	}

	private static String escapeLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}

	public void print(){
		//SQL
		this.sbSQL = new StringBuilder();
		this.sbSQL.append(
    		"select A.BGBK_ID,");
		this.sbSQL.append(
			" sum(SND_R_OK_CNT) as SND_R_OK_CNT,  sum(SUM_FEE_GET) as SUM_FEE_GET,");
		this.sbSQL.append(
			" sum(RCV_R_OK_CNT) as RCV_R_OK_CNT,  sum(SUM_FEE_PAY) as SUM_FEE_PAY,");
		// Net fee per group, e.g. 100 got and 40 paid give 60. The left join keeps fee rows whose
		// branch is not in ACH_BRANCH, summed under a null BGBK_ID.
		this.sbSQL.append(
			" sum(SUM_FEE_GET - SUM_FEE_PAY) as SUM_FEE_DIFF");
		this.sbSQL.append(
			" from DDA_FEE_DAILY_SUM D left join ACH_BRANCH A");
		this.sbSQL.append(
			" on D.FEE_BRBK_ID = A.BRBK_ID");
		this.sbSQL.append(
    		" where D.TX_DATE = '" + escapeLiteral(map.get("date")) + "'");
		this.sbSQL.append(
			" group by A.BGBK_ID order by A.BGBK_ID");
    
		this.jsfile = 
			ConfigureManager.getString(filePath) + "DDA.CH_2811.jasper";
	
		//print jasper report
		ReportUtil.executeReport("ACHDB", this.sbSQL.toString(), this.jsfile, this.map);
	}

}
