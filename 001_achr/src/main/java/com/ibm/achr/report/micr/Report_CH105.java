/*
 * Runs a report in two queries. getBankAMT first sums the amounts for CTBK_ACCT '0001' and merges
 * them into the map through ReportUtil.getBankAMT. The main query then lists every other account,
 * with positive totals beside negative ones, paired by rank. The map's "system" value chooses the
 * source table: "BANK" reads MICR_ACC and sets "opbkid" to null, while any other value reads
 * MICR_MASTER.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH105 {
	private final String filePath = "Jasper.FilePath.MICR";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH105(String DBconfig, Map<String, String> map) {
		super();
		this.DBconfig = DBconfig;
		this.map = map;
		// The value is set to null before either query builds its bank list from the map.
		if ("BANK".equalsIgnoreCase(map.get("system"))) 
			map.put("opbkid", null);
		print();
	}

	private void print() {
		// getBankAMT replaces map with the map returned by ReportUtil, and the main query uses
		// that map afterwards, so running it later would leave its values out of the report.
		getBankAMT();
		sbSQL = new StringBuilder();
		sbSQL.append("with BgBkList as (" + ReportUtil.getBgBkList(map) + "),");
		sbSQL.append(" CtbkName as (" + getCtbkName() + "),");
		sbSQL.append(" TxList as (" + getTxList() + "),");
		sbSQL.append(" FinalAMT as (" + getFinalAMT() + "),");
		sbSQL.append(" LeftAMT as (" + getLeftAMT() + "),");
		sbSQL.append(" LeftAMTBySerNo as (" + getLeftAMTBySerNo() + "),");
		sbSQL.append(" RightAMT as (" + getRightAMT() + "),");
		sbSQL.append(" RightAMTBySerNo as (" + getRightAMTBySerNo() + "),");
		sbSQL.append(" TotalAMT as (" + getTotalAMT() + ")");
		sbSQL.append(" select TA.* from TotalAMT TA");
		jsfile = ConfigureManager.getString(filePath) + "MICR.CH_105.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	// Escapes single quotes for use inside an SQL string literal
	private static String quote(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	private String getTxList() {
		StringBuilder t = new StringBuilder();
		t.append(" select C.BGBK_NAME, BG.CTBK_ACCT,");
		t.append(" case when MS.REP_CAT = '1' then M.ACC_AMT");
		t.append(" else 0 END as REP_CAT_1,");
		t.append(" case when MS.REP_CAT = '2' then M.ACC_AMT");
		t.append(" else 0 END as REP_CAT_2,");
		t.append(" case when MS.REP_CAT = '3' then M.ACC_AMT");
		t.append(" else 0 END as REP_CAT_3,");
		t.append(" case when MS.REP_CAT = '4' then M.ACC_AMT");
		t.append(" else 0 END as REP_CAT_4");
		// The comparison ignores case, and a missing "system" value falls through to MICR_MASTER.
		if ("BANK".equalsIgnoreCase(map.get("system"))) {
			t.append(" from MICR_ACC M, MICR_ACCSET MS, BgBkList BG, CtbkName C");
		} else {
			t.append(" from MICR_MASTER M, MICR_ACCSET MS, BgBkList BG, CtbkName C");
		}
		t.append(" where M.TX_DATE = '" + quote(map.get("date")) + "'");
		t.append(" and M.ACC_GP = '2'");
		t.append(" and MS.ACC_GP = '2'");
		t.append(" and M.BANK_ID = BG.BGBK_ID");
		// Links each bank to the name row of its CTBK_ACCT in CtbkName.
		t.append(" and BG.CTBK_ACCT = C.CTBK_ACCT");
		t.append(" and M.ACC_TYPE = MS.ACC_TYPE");

		return t.toString();
	}
	
	private String getCtbkName() {
		StringBuilder t = new StringBuilder();
		t.append(" select BGBK_NAME, CTBK_ACCT");
		t.append(" from BANK_GROUP");
		// Only rows where a bank is its own CTBK_ID are kept, which gives one name per CTBK_ACCT.
		t.append(" where BGBK_ID = CTBK_ID");
		t.append(" order by CTBK_ACCT");
		return t.toString();
	}

	private String getFinalAMT() {
		StringBuilder t = new StringBuilder();
		t.append(" select T.BGBK_NAME, T.CTBK_ACCT,");
		t.append(" sum(T.REP_CAT_1) as REP_CAT_1,");
		t.append(" sum(T.REP_CAT_2) as REP_CAT_2,");
		t.append(" sum(T.REP_CAT_3) as REP_CAT_3,");
		t.append(" sum(T.REP_CAT_4) as REP_CAT_4,");
		t.append(" sum(T.REP_CAT_1 + T.REP_CAT_2");
		t.append(" + T.REP_CAT_3 + T.REP_CAT_4) as TOTAL");
		t.append(" from TxList T");
		t.append(" group by T.BGBK_NAME, T.CTBK_ACCT");
		t.append(" order by T.CTBK_ACCT");
		return t.toString();
	}

	private String getLeftAMT() {
		StringBuilder t = new StringBuilder();
		t.append(" select F.BGBK_NAME, F.CTBK_ACCT, F.REP_CAT_1,");
		t.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		t.append(" from FinalAMT F");
		t.append(" where F.TOTAL > 0");
		// Account '0001' is left out here because getBankAMT reports it separately.
		t.append(" and F.CTBK_ACCT <> '0001'");
		t.append(" order by F.CTBK_ACCT");
		return t.toString();
	}

	private String getLeftAMTBySerNo() {
		StringBuilder t = new StringBuilder();
		t.append(" select (select count(*) from LeftAMT L1");
		// The rank runs over the whole positive set without any grouping; for example, accounts
		// 0005, 0012 and 0020 get 1, 2 and 3.
		t.append(" where (L1.CTBK_ACCT <= L2.CTBK_ACCT) ) as SERNO, L2.*");
		t.append(" from LeftAMT L2");
		return t.toString();
	}

	private String getRightAMT() {
		StringBuilder t = new StringBuilder();
		t.append(" select F.BGBK_NAME, F.CTBK_ACCT, F.REP_CAT_1,");
		t.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		t.append(" from FinalAMT F");
		t.append(" where F.TOTAL < 0");
		t.append(" and F.CTBK_ACCT <> '0001'");
		t.append(" order by F.CTBK_ACCT");
		return t.toString();
	}

	private String getRightAMTBySerNo() {
		StringBuilder t = new StringBuilder();
		t.append(" select (select count(*) from RightAMT R1");
		t.append(" where (R1.CTBK_ACCT <= R2.CTBK_ACCT) ) as SERNO, R2.*");
		t.append(" from RightAMT R2");
		return t.toString();
	}

	private String getTotalAMT() {
		StringBuilder t = new StringBuilder();
		t.append(" select L.BGBK_NAME as L_BGBK_NAME, L.CTBK_ACCT as L_CTBK_ACCT,");
		t.append(" L.REP_CAT_1 as L_REP_CAT_1, L.REP_CAT_2 as L_REP_CAT_2,");
		t.append(" L.REP_CAT_3 as L_REP_CAT_3, L.REP_CAT_4 as L_REP_CAT_4, L.TOTAL as L_TOTAL,");
		t.append(" R.BGBK_NAME as R_BGBK_NAME, R.CTBK_ACCT as R_CTBK_ACCT,");
		t.append(" R.REP_CAT_1 as R_REP_CAT_1, R.REP_CAT_2 as R_REP_CAT_2,");
		t.append(" R.REP_CAT_3 as R_REP_CAT_3, R.REP_CAT_4 as R_REP_CAT_4, R.TOTAL as R_TOTAL");
		t.append(" from LeftAMTBySerNo L full outer join RightAMTBySerNo R");
		// Pairing uses the rank alone, so when one side runs out of rows, the other side's columns
		// are null.
		t.append(" on L.SERNO = R.SERNO");
		return t.toString();
	}
	
	private void getBankAMT() {
		StringBuilder t = new StringBuilder();
		t.append("with BgBkList as (" + ReportUtil.getBgBkList(map) + "),");
		t.append(" CtbkName as (" + getCtbkName() + "),");
		t.append(" TxList as (" + getTxList() + "),");
		t.append(" FinalAMT as (" + getFinalAMT() + ")");
		
		t.append(" select ");
		// A case with no else yields null when the sign does not match, and a zero total leaves
		// both sides null.
		t.append(" case when F.TOTAL > 0 then F.REP_CAT_1 end as L_REP_CAT_1_C,");
		t.append(" case when F.TOTAL > 0 then F.REP_CAT_2 end as L_REP_CAT_2_C,");
		t.append(" case when F.TOTAL > 0 then F.REP_CAT_3 end as L_REP_CAT_3_C,");
		t.append(" case when F.TOTAL > 0 then F.REP_CAT_4 end as L_REP_CAT_4_C,");
		t.append(" case when F.TOTAL > 0 then F.TOTAL end as L_TOTAL_C,");
		t.append(" case when F.TOTAL < 0 then F.REP_CAT_1 end as R_REP_CAT_1_C,");
		t.append(" case when F.TOTAL < 0 then F.REP_CAT_2 end as R_REP_CAT_2_C,");
		t.append(" case when F.TOTAL < 0 then F.REP_CAT_3 end as R_REP_CAT_3_C,");
		t.append(" case when F.TOTAL < 0 then F.REP_CAT_4 end as R_REP_CAT_4_C,");
		t.append(" case when F.TOTAL < 0 then F.TOTAL end as R_TOTAL_C");
		t.append(" from FinalAMT F");
		t.append(" where F.CTBK_ACCT = '0001'");
		
		// The returned map replaces the field and is later passed to executeReport.
		map = ReportUtil.getBankAMT(DBconfig, t.toString(), map);
	}
}
