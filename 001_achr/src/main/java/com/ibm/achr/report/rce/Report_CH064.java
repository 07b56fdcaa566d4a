/*
 * Lists each canceled return item (RCE_CANCEL, STAT '2') for the requested date whose presenting
 * bank appears in ReportUtil's BrBkList, labelled with its return code group name. It passes the
 * SQL with RCE.CH_064.jasper to ReportUtil.executeReport. The constructor stores its arguments and
 * runs print at once. print declares BrBkList before TxList, which joins it, then joins TxList to
 * an inline code-group table built from RtnTypeCodeGroup.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.enums.rce.RtnTypeCodeGroup;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH064 {

	private final String filePath = "Jasper.FilePath.RCE";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	/**
	 * constructor
	 * 
	 * @param DBconfig
	 * @param map
	 */
	public Report_CH064(String DBconfig, Map<String, String> map) {

		this.DBconfig = DBconfig;
		this.map = map;
		print();
	}

	private void print() {

		sbSQL = new StringBuilder();

		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),").append("\r\n");
		sbSQL.append(" RtnTypeCodeGroup as (" + getRtnTypeCodeGroup() + "),").append("\r\n");
		sbSQL.append(" TxList as (" + getTxList() + ") ").append("\r\n");

		sbSQL.append(" select");
		sbSQL.append(" T.BGBK_ID, T.BGBK_NAME,");
		sbSQL.append(" T.CODE_GROUP as RTN_TYPE, TY.CODE_GROUP_NAME as TYPE_NAME, ");
		sbSQL.append(" T.PRN_TCH_ID, T.PRN_BANK, T.RTN_TCH_ID, T.RTN_BANK, T.ACCT_NO,");
		sbSQL.append(" T.CHK_NO, T.CHK_AMT, T.PRN_ACCT_NO, T.OUT_CODE, T.RTN_RES, T.NO_DAY");
		sbSQL.append(" from TxList T");
		// The inner join keeps only items whose code group is one of the enum's codes, and it adds
		// that group's name.
		sbSQL.append("      inner join RtnTypeCodeGroup TY on TY.CODE_GROUP = T.CODE_GROUP ");
		// Rows sort by head bank and code group, then by the presenting side before the return
		// side.
		sbSQL.append(" order by BGBK_ID,");
		sbSQL.append(" T.CODE_GROUP,");
		sbSQL.append(" T.PRN_TCH_ID,");
		sbSQL.append(" T.PRN_BANK,");
		sbSQL.append(" T.RTN_TCH_ID,");
		sbSQL.append(" T.RTN_BANK");

		jsfile = ConfigureManager.getString(filePath) + "RCE.CH_064.jasper";

		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	/**
	 * TxList
	 * 
	 * @return
	 */
	private String getTxList() {

		StringBuilder sb = new StringBuilder();

		sb.append(" select BR.BGBK_ID, BR.BGBK_NAME,");
		sb.append(" TY.CODE_GROUP as CODE_GROUP, ");
		sb.append(" R.PRN_TCH_ID, R.PRN_BANK, R.RTN_TCH_ID, R.RTN_BANK, R.ACCT_NO, R.CHK_NO,");
		sb.append(" R.CHK_AMT, R.PRN_ACCT_NO, R.OUT_CODE, R.RTN_RES, R.NO_DAY");
		sb.append(" from RCE_CANCEL R ");
		// Matches on the presenting bank rather than the return bank. There is no TCH join here,
		// so no TCH name or TCH filter.
		sb.append("      inner join BrBkList BR on R.PRN_BANK = BR.BRBK_ID ");
		sb.append("      inner join RCE_TYPE TY on R.RTN_TYPE = TY.RTN_TYPE ");
		sb.append(" where R.TX_DATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and R.STAT = '2'");
		// The account-group filter is added only when StringTK.isNull does not hold for accgp.
		if (StringTK.isNull(map.get("accgp"))) {
		} else {
			sb.append(" and R.ACC_GP = '" + escapeSql(map.get("accgp")) + "'");
		}

		return sb.toString();
	}

	/**
	 * RtnTypeCodeGroup
	 * 
	 * @return
	 */
	private String getRtnTypeCodeGroup() {
		// Builds one VALUES tuple per enum constant; delim turns into a comma after the first
		// tuple, so n constants give n-1 commas.
		String delim = "";

		StringBuilder sb = new StringBuilder();

		sb.append(" select tCodeGroup.CODE_GROUP, tCodeGroup.CODE_GROUP_NAME ");
		sb.append("   from (values ");
		for (RtnTypeCodeGroup ty : RtnTypeCodeGroup.values()) {

			sb.append(delim).append("(").append("'").append(ty.getCode()).append("'").append(",").append("'")
					.append(ty.getDesc()).append("'").append(")");
			delim = ",";
		}

		sb.append(") as tCodeGroup(CODE_GROUP, CODE_GROUP_NAME) ");

		return sb.toString();
	}

	// Doubles single quotes so the value stays inside its SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
