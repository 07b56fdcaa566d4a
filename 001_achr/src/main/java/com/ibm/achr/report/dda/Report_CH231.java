/*
 * Counts, per branch in BrBkList, the N transactions sent from it and the R transactions received
 * by it that are in processing state 2 on one date, and runs the result through a CH_231 template.
 * print builds the BrBkList and TxList common table expressions in that order, since TxList's SQL
 * reads BrBkList, then pivots TxList into CNT_N and CNT_R. The constructor calls print
 * immediately.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH231 {

	private final String filePath = "Jasper.FilePath.DDA";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	public Report_CH231(String config, Map<String, String> params){
		this.DBconfig = config;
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
			"with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		this.sbSQL.append(
			" TxList as (" + getTxList() + ")");
		this.sbSQL.append(
			" select BGBK_ID, BGBK_NAME, BRBK_ID,");
		// PR_TYPE here is the N or R label set in getTxList, not a table column; a branch with 3 N
		// rows and no R rows yields CNT_N 3 and CNT_R 0.
		this.sbSQL.append(
			" sum(case when PR_TYPE = 'N' then CNT else 0 end) as CNT_N,");
		this.sbSQL.append(
			" sum(case when PR_TYPE = 'R' then CNT else 0 end) as CNT_R");
		this.sbSQL.append(
			" from TxList");
		this.sbSQL.append(
		 	" group by BGBK_ID, BGBK_NAME, BRBK_ID");
		this.sbSQL.append(
			" order by BGBK_ID, BGBK_NAME, BRBK_ID");

		// When StringTK.isNull holds for the combine parameter the standard template is used,
		// otherwise the Combine one.
		if(StringTK.isNull(this.map.get("combine"))){
			this.jsfile = 
				ConfigureManager.getString(filePath) + "DDA.CH_231.jasper";
		}else{
			this.jsfile = 
				ConfigureManager.getString(filePath) + "DDA.CH_231_Combine.jasper";
		}
		
    
		//print jasper report
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, this.map);
	}
	
	private String getTxList(){
		
		StringBuilder sb = new StringBuilder();
		sb.append(
			"select BR.BGBK_ID, BR.BGBK_NAME, BR.BRBK_ID, count(*) as CNT, 'N' as PR_TYPE");
		sb.append(
			" from DDA_TXDATA_N N, BrBkList BR");
		sb.append(
			" where N.TX_DATE = '" + escapeLiteral(this.map.get("date")) + "'");
		// For BANKDB only rows with PR_TYPE P count; DBconfig must be non-null here or equals
		// throws NullPointerException.
		if (DBconfig.equals("BANKDB")) {
			sb.append(
		" and N.PR_TYPE = 'P'");
		}
		sb.append(
			" and N.CP_PBANK = BR.BRBK_ID");
		sb.append(
			" and N.PROC_STATE = '2'");
		sb.append(
			" group by BGBK_ID, BGBK_NAME, BRBK_ID");
		sb.append(
			" union all");
		sb.append(
			" select BR.BGBK_ID, BR.BGBK_NAME, BR.BRBK_ID, count(*) as CNT, 'R' as PR_TYPE");
		sb.append(
			" from DDA_TXDATA_R R, BrBkList BR");
		sb.append(
			" where R.TX_DATE = '" + escapeLiteral(this.map.get("date")) + "'");
		if (DBconfig.equals("BANKDB")) {
			sb.append(
		" and R.PR_TYPE = 'P'");
		}
		sb.append(
			" and R.CP_RBANK = BR.BRBK_ID");
		sb.append(
			" and R.PROC_STATE = '2'");
		sb.append(
			" group by BGBK_ID, BGBK_NAME, BRBK_ID");

		return sb.toString();
	}
	
}
