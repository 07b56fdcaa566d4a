/*
 * Runs the CH_058 report by building one SQL statement from three common table expressions and
 * passing it to ReportUtil.executeReport, together with the jasper template and the caller's map.
 * getTxList selects RCE_MASTER rows for the requested date with STAT '2'. getRtnTypeCodeGroup
 * turns the RtnTypeCodeGroup enum into an inline lookup table. print joins the two and sorts the
 * rows. Everything runs from the constructor, so creating an instance executes the report once;
 * the map is read for "date" and, when present, "accgp".
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.enums.rce.RtnTypeCodeGroup;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * <pre>
 * CH_058
 * 取 RCE_MASTER 中 STAT 為 2 且 TX_DATE 為指定日期的資料:
 * SELECT * FROM RCE_MASTER WHERE STAT = '2' and TX_DATE = {date};
 * 再以 RTN_BANK 對應 BrBkList 取得行庫名稱
 * </pre>
 */
public class Report_CH058 {

	/**
	 * This is a configuration key, not a path: print prefixes its configured value to the template
	 * file name.
	 */
	private final String filePath = "Jasper.FilePath.RCE";

	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
		
	/**
	 * print runs at once, so both fields must be assigned before this call.
	 */
	public Report_CH058(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;

		print();
	}
	
	private void print() {

		sbSQL = new StringBuilder();
		// The CTEs are listed in dependency order: TxList reads BrBkList, so BrBkList must be
		// defined first. The line breaks only lay out the text; the leading spaces in each
		// fragment keep the tokens apart.
		sbSQL.append("with ").append("\r\n")
			 .append(" BrBkList as (" + ReportUtil.getBrBkList(this.map) + "),").append("\r\n")
			 .append(" RtnTypeCodeGroup as (" + this.getRtnTypeCodeGroup() + "),").append("\r\n")
		     .append(" TxList as (" + this.getTxList() + ")").append("\r\n");
		
		sbSQL.append(" select");
		sbSQL.append(" T.BGBK_ID, T.BGBK_NAME,");
		sbSQL.append(" T.CODE_GROUP as RTN_TYPE, TY.CODE_GROUP_NAME as TYPE_NAME, ");
		sbSQL.append(" T.PRN_TCH_ID, T.PRN_BANK, T.RTN_TCH_ID, T.RTN_BANK, T.ACCT_NO,");
		sbSQL.append(" T.CHK_NO, T.CHK_AMT, T.PRN_ACCT_NO, T.OUT_CODE, T.RTN_RES, T.NO_DAY");
		sbSQL.append(" from TxList T ");
		// The inner join drops any TxList row whose CODE_GROUP has no matching enum constant.
		sbSQL.append("      inner join RtnTypeCodeGroup TY on TY.CODE_GROUP = T.CODE_GROUP ");
		
		sbSQL.append(" order by BGBK_ID,");
		sbSQL.append(" T.CODE_GROUP,");
		sbSQL.append(" T.RTN_TCH_ID,");
		sbSQL.append(" T.RTN_BANK,");
		sbSQL.append(" T.PRN_TCH_ID,");
		sbSQL.append(" T.PRN_BANK");
	
		jsfile = ConfigureManager.getString(filePath) + "RCE.CH_058.jasper";
		
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
		
	}
	
	private String getTxList() {

		StringBuilder sb = new StringBuilder();
		sb.append(" select BR.BGBK_ID, BR.BGBK_NAME,");
		sb.append(" TY.CODE_GROUP as CODE_GROUP, ");
		sb.append(" R.PRN_TCH_ID, R.PRN_BANK, R.RTN_TCH_ID, R.RTN_BANK, R.ACCT_NO, R.CHK_NO,");
		sb.append(" R.CHK_AMT, R.PRN_ACCT_NO, R.OUT_CODE, R.RTN_RES, R.NO_DAY");
		sb.append(" from RCE_MASTER R ");
		// The inner join keeps only rows whose RTN_BANK appears in BrBkList, so that list narrows
		// the report.
		sb.append("      inner join BrBkList BR on R.RTN_BANK = BR.BRBK_ID ");
		sb.append("      inner join RCE_TYPE TY on R.RTN_TYPE = TY.RTN_TYPE ");
		// If "date" is missing, escapeSql returns null, and Java string concatenation writes the
		// text null between the quotes.
		sb.append(" where R.TX_DATE = '" + escapeSql(this.map.get("date")) + "'");
		sb.append(" and R.STAT = '2'");
		// The ACC_GP condition is added only when StringTK.isNull does not report "accgp" as null;
		// otherwise every account group is included.
		if (!StringTK.isNull(this.map.get("accgp"))) {
			sb.append(" and R.ACC_GP = '" + escapeSql(this.map.get("accgp")) + "'");
		}
		return sb.toString();
	}

	private String getRtnTypeCodeGroup() {

		RtnTypeCodeGroup[] typeCodeGroups = RtnTypeCodeGroup.values();
		String separator = "";

		StringBuilder sb = new StringBuilder();
		// Builds a VALUES table with one row per enum constant. For two constants with codes a and
		// b and descriptions x and y, the text becomes (values ('a','x'),('b','y')). The separator
		// starts empty so that no comma comes before the first row.
		sb.append(" select tCodeGroup.CODE_GROUP, tCodeGroup.CODE_GROUP_NAME ");
		sb.append("   from (values ");
		for (RtnTypeCodeGroup group : typeCodeGroups) {
			sb.append(separator).append("(")
				.append("'").append(group.getCode()).append("'").append(",")
				.append("'").append(group.getDesc()).append("'")
				.append(")");
			separator = ",";
		}
		sb.append(") as tCodeGroup(CODE_GROUP, CODE_GROUP_NAME) ");

		return sb.toString();
	}

	// doubles single quotes so a value cannot end the SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
}
