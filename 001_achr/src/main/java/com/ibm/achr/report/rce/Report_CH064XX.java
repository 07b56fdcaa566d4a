/*
 * Builds one SQL query from three named subqueries and runs it through ReportUtil.executeReport
 * into the RCE.CH_064XX Jasper template. All work happens during construction: the constructor
 * stores the connection config and parameter map, then calls print. print joins three parts: the
 * branch list from ReportUtil.getBrBkList, a literal code-group table made from the
 * RtnTypeCodeGroup enum, and the filtered cancel rows from getTxList. The map keys date, accgp and
 * tchid are read here, and the whole map also goes to getBrBkList and the report.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.enums.rce.RtnTypeCodeGroup;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH064XX {
	
	/**
	 * The configured value is joined to the template name with no separator added, so the value
	 * needs its own trailing one.
	 */
	private final String filePath = "Jasper.FilePath.RCE";
	
	private Map<String, String> map = null;
	
	private StringBuilder sbSQL = null;
	
	private String DBconfig = null;
	
	private String jsfile = null;

	public Report_CH064XX(String config, Map<String, String> map) {
		
		this.DBconfig = config;
		
		this.map = map;		
		
		print();
	}
	
	private void print(){
		
		sbSQL = new StringBuilder();
		
		// TxList joins BrBkList by name, so BrBkList must be defined first; every subquery but the
		// last ends with a comma.
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),").append("\r\n");
		sbSQL.append(" RtnTypeCodeGroup as (" + getRtnTypeCodeGroup() + "),").append("\r\n");
		sbSQL.append(" TxList as (" + getTxList() + ") ").append("\r\n");
		
		sbSQL.append(" select");
		sbSQL.append(" T.PRN_TCH_ID,");
		sbSQL.append(" T.BGBK_ID, T.BGBK_NAME,");
		sbSQL.append(" T.CODE_GROUP as RTN_TYPE, TY.CODE_GROUP_NAME as TYPE_NAME, ");
		sbSQL.append(" T.PRN_BANK, T.RTN_TCH_ID, T.RTN_BANK, T.ACCT_NO,");
		sbSQL.append(" T.CHK_NO, T.CHK_AMT, T.PRN_ACCT_NO, T.OUT_CODE, T.RTN_RES, T.NO_DAY, T.TCH_NAME");
		
		sbSQL.append(" from TxList T");
		// The inner join drops any row whose CODE_GROUP has no matching enum entry in the literal
		// table.
		sbSQL.append("      inner join RtnTypeCodeGroup TY on TY.CODE_GROUP = T.CODE_GROUP ");
		
		sbSQL.append(" order by T.PRN_TCH_ID,");
		sbSQL.append(" T.BGBK_ID,");
		sbSQL.append(" T.CODE_GROUP,");
		sbSQL.append(" T.PRN_BANK,");
		sbSQL.append(" T.RTN_TCH_ID,");
		sbSQL.append(" T.RTN_BANK");

		this.jsfile = ConfigureManager.getString(filePath) + "RCE.CH_064XX.jasper";
		
		ReportUtil.executeReport(this.DBconfig, sbSQL.toString(), this.jsfile, this.map);
	}
	
	
	/**
	 * Selects rows for the report date with STAT '2'. The inner joins drop any row whose
	 * presenting bank is not in BrBkList or whose clearing house has no RCE_TCH row. The accgp and
	 * tchid filters are added only when StringTK.isNull rejects the map value.
	 */
	private String getTxList(){
		
		StringBuilder sb = new StringBuilder();

		sb.append(" select BR.BGBK_ID, BR.BGBK_NAME,");
		sb.append(" TY.CODE_GROUP as CODE_GROUP, ");
		sb.append(" R.PRN_TCH_ID, R.PRN_BANK, R.RTN_TCH_ID, R.RTN_BANK, R.ACCT_NO, R.CHK_NO,");
		sb.append(" R.CHK_AMT, R.PRN_ACCT_NO, R.OUT_CODE, R.RTN_RES, R.NO_DAY, T.TCH_NAME");
		
		sb.append(" from RCE_CANCEL R");
		sb.append("      inner join BrBkList BR on R.PRN_BANK= BR.BRBK_ID ");
		sb.append("      inner join RCE_TCH T on R.PRN_TCH_ID = T.TCH_ID ");		
		sb.append("      inner join RCE_TYPE TY on R.RTN_TYPE = TY.RTN_TYPE ");
		
		sb.append(" where R.TX_DATE = '" + literal(this.map.get("date")) + "'");
		sb.append(" and R.STAT = '2'");
		
		if(!StringTK.isNull(map.get("accgp"))){
			sb.append(" and R.ACC_GP = '" + literal(this.map.get("accgp")) + "'");
		}
		
		if(!StringTK.isNull(map.get("tchid"))){
			sb.append(" and R.PRN_TCH_ID = '" + literal(this.map.get("tchid")) + "'");
		}
	
		return sb.toString();
	}
	
	/**
	 * Doubles each single quote so the value stays inside its quoted SQL literal, e.g. a'b becomes
	 * 'a''b'. String.valueOf turns a null value into the text null.
	 */
	private String literal(String value){
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Builds a VALUES table with one (code, description) row for each enum constant, in
	 * declaration order. sep is empty before the first row, so two constants A and B give ('A
	 * code','A desc'),('B code','B desc') with no leading comma.
	 */
	private String getRtnTypeCodeGroup(){
		
		String sep = "";
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(" select tCodeGroup.CODE_GROUP, tCodeGroup.CODE_GROUP_NAME " );
		sb.append("   from (values ") ;
		for(RtnTypeCodeGroup g : RtnTypeCodeGroup.values() ) {
			sb.append(sep).append("(").append("'").append(g.getCode()).append("'").append(",").append("'").append(g.getDesc()).append("'").append(")");
			sep = ",";
		}
		sb.append(") as tCodeGroup(CODE_GROUP, CODE_GROUP_NAME) ");
		
		return sb.toString();
	}
	
}
