/*
 * Builds one SQL statement out of chained common table expressions and runs it, with a Jasper
 * template path, through ReportUtil.executeReport, all from the constructor. The map supplies the
 * bank list filter, the "date" value and an optional "tchid" filter. Amounts from MICR_ACC are
 * split into four category columns and summed per TCH_GP and bank. The sums are then split by the
 * sign of their total, numbered within each TCH_GP and CTBK_ID, and paired by that number, so each
 * output row shows a positive bank beside a negative one. Each fragment refers to expressions
 * defined before it, so the order in print matters.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH055XX {
	/**
	 * Configuration key for the directory that holds the Jasper templates; print appends the
	 * template file name to its value.
	 */
	private final String filePath = "Jasper.FilePath.MICR";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	/**
	 * Building the object runs the whole report, so there is no separate call to make, and the map
	 * must already hold "date".
	 */
	public Report_CH055XX(String DBconfig, Map<String, String> map) {
		super();
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	}
	
	private void print() {
		sbSQL = new StringBuilder();
		// Every later expression reads only the ones named before it, which is why the appends
		// keep this order.
		sbSQL.append("with CgBkList as (" + ReportUtil.getCgBkList(map) + "),");
		sbSQL.append(" CgBkNameList as (" + getCgBkNameList() + "),");
		sbSQL.append(" TxList as (" + getTxList() + "),");
		sbSQL.append(" FinalAMT as (" + getFinalAMT() + "),");
		sbSQL.append(" LeftAMT as (" + getLeftAMT() + "),");
		sbSQL.append(" LeftAMTBySerNo as (" + getLeftAMTBySerNo() + "),");
		sbSQL.append(" RightAMT as (" + getRightAMT() + "),");
		sbSQL.append(" RightAMTBySerNo as (" + getRightAMTBySerNo() + "),");
		sbSQL.append(" TotalAMT as (" + getTotalAMT() + ")");
		sbSQL.append(" select TA.* from TotalAMT TA order by TA.TCH_GP, TA.CTBK_ID");
		jsfile = ConfigureManager.getString(filePath) + "MICR.CH_055XX.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);	
	}
	
	// Escapes single quotes for use inside an SQL string literal
	private static String quote(String value) {
		// String.valueOf turns a null value into the text "null" instead of throwing, and each
		// quote is doubled, so O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}
	
	private String getCgBkNameList() {
		StringBuilder t = new StringBuilder();
		t.append(" select C.CTBK_ID, B.BGBK_NAME as CTBK_NAME, C.BGBK_ID,");
		t.append(" C.BGBK_NAME, C.BGBK_ATTR, C.CTBK_ACCT");
		t.append(" from CgBkList C, BANK_GROUP B");
		t.append(" where C.CTBK_ID = B.BGBK_ID");
		return t.toString();
	}
	
	private String getTxList() {
		StringBuilder t = new StringBuilder();
		t.append(" select T.TCH_GP, R2.TCH_NAME, ");
		t.append("  CTBK_ID, CTBK_NAME, BANK_ID, BGBK_NAME, ");
		t.append("  REP_CAT_1, REP_CAT_2, REP_CAT_3, REP_CAT_4 ");
		t.append(" from ");
		t.append("( ");
		t.append(" select ");
		// Account types '1' and '2' take the group stored on the MICR_ACC row; every other type
		// takes the RCE_TCH group reached through the bank's BANK_GROUP.TCH_ID.
		t.append("  case when MS.ACC_TYPE in ('1', '2') then M.TCH_GP ");
		t.append("  else R.TCH_GP end as TCH_GP, ");
		t.append(" CG.CTBK_ID, CG.CTBK_NAME, M.BANK_ID, CG.BGBK_NAME,");
		// Each row puts its amount in the one column that matches REP_CAT and 0 in the other
		// three, for example REP_CAT '3' with ACC_AMT 500 gives (0, 0, 500, 0).
		t.append(" case when MS.REP_CAT = '1' then M.ACC_AMT");
		t.append(" else 0 end as REP_CAT_1,");
		t.append(" case when MS.REP_CAT = '2' then M.ACC_AMT");
		t.append(" else 0 end as REP_CAT_2,");
		t.append(" case when MS.REP_CAT = '3' then M.ACC_AMT");
		t.append(" else 0 end as REP_CAT_3,");
		t.append(" case when MS.REP_CAT = '4' then M.ACC_AMT");
		t.append(" else 0 end as REP_CAT_4");
		t.append(" from MICR_ACCSET MS, MICR_ACC M, CgBkNameList CG, RCE_TCH R, BANK_GROUP B ");
		t.append(" where M.TX_DATE = '"+ quote(map.get("date")) + "'");
		t.append(" and M.ACC_GP = '2'");
		t.append(" and MS.ACC_GP = '2'");
		t.append(" and M.BANK_ID = CG.BGBK_ID");
		t.append(" and M.ACC_TYPE = MS.ACC_TYPE");
		t.append(" and M.BANK_ID = B.BGBK_ID");
		t.append(" and B.TCH_ID = R.TCH_ID");
		t.append(") as T ");
		t.append(" left join RCE_TCH as R2 on T.TCH_GP = R2.TCH_ID ");
		// The filter applies to the derived TCH_GP, that is, after the case above has chosen the
		// group.
		if (!StringTK.isNull(map.get("tchid"))) 
			t.append(" where T.TCH_GP = '" + quote(map.get("tchid")) + "'");
		return t.toString();
	}
	
	private String getFinalAMT() {
		StringBuilder t = new StringBuilder();
		t.append(" select T.TCH_GP, T.TCH_NAME,");
		t.append(" T.CTBK_ID, T.CTBK_NAME, T.BANK_ID, T.BGBK_NAME,");
		t.append(" sum(T.REP_CAT_1) as REP_CAT_1,");
		t.append(" sum(T.REP_CAT_2) as REP_CAT_2,");
		t.append(" sum(T.REP_CAT_3) as REP_CAT_3,");
		t.append(" sum(T.REP_CAT_4) as REP_CAT_4,");
		// TOTAL is the sum of all four category columns, and its sign decides which side of the
		// report a bank lands on.
		t.append(" sum(T.REP_CAT_1 + T.REP_CAT_2");  
		t.append(" + T.REP_CAT_3 + T.REP_CAT_4) as TOTAL");
		t.append(" from TxList T");
		t.append(" group by T.TCH_GP, T.TCH_NAME,");
	 	t.append(" T.CTBK_ID, T.CTBK_NAME, T.BANK_ID, T.BGBK_NAME");
		return t.toString();
	}
	
	private String getLeftAMT() {
		StringBuilder t = new StringBuilder();
		t.append(" select F.TCH_GP, F.TCH_NAME,");
		t.append(" F.CTBK_ID, F.CTBK_NAME, F.BANK_ID, F.BGBK_NAME, F.REP_CAT_1,");
		t.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		t.append(" from FinalAMT F");
		// Rows whose total is exactly zero fail both this test and the one in getRightAMT, so they
		// appear on neither side.
		t.append(" where F.TOTAL > 0");
		return t.toString();
	}
	
	private String getLeftAMTBySerNo() {
		StringBuilder t = new StringBuilder();
		// SERNO counts the banks in the same TCH_GP and CTBK_ID whose BANK_ID is no greater than
		// this one, which ranks them; for example, BANK_IDs 003, 007 and 010 get 1, 2 and 3.
		t.append(" select (select count(*) from LeftAMT L1");
		t.append(" where (L1.BANK_ID <= L2.BANK_ID)");
		t.append(" and (L1.CTBK_ID = L2.CTBK_ID)");
		t.append(" and (L1.TCH_GP = L2.TCH_GP)) as SERNO, L2.*");
		t.append(" from LeftAMT L2");
		return t.toString();
	}
	
	private String getRightAMT() {
		StringBuilder t = new StringBuilder();
		t.append(" select F.TCH_GP, F.TCH_NAME,");
		t.append(" F.CTBK_ID, F.CTBK_NAME, F.BANK_ID, F.BGBK_NAME, F.REP_CAT_1,");
		t.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		t.append(" from FinalAMT F");
		t.append(" where F.TOTAL < 0");
		return t.toString();
	}
	
	private String getRightAMTBySerNo() {
		StringBuilder t = new StringBuilder();
		t.append(" select (select count(*) from RightAMT R1");
		t.append(" where (R1.BANK_ID <= R2.BANK_ID)");
		t.append(" and (R1.CTBK_ID = R2.CTBK_ID)");
		t.append(" and (R1.TCH_GP = R2.TCH_GP)) as SERNO, R2.*");
		t.append(" from RightAMT R2");
		return t.toString();
	}

	private String getTotalAMT() {
		StringBuilder t = new StringBuilder();
		t.append(" select");
		t.append(" case when L.TCH_GP is null then R.TCH_GP else L.TCH_GP end as TCH_GP,");
		t.append(" case when L.TCH_NAME is null then R.TCH_NAME else L.TCH_NAME end as TCH_NAME,");
		t.append(" case when L.CTBK_ID is null then R.CTBK_ID else L.CTBK_ID end as CTBK_ID,");
		t.append(" case when L.CTBK_NAME is null then R.CTBK_NAME else L.CTBK_NAME end as CTBK_NAME,");
		t.append(" L.BANK_ID as L_BANK_ID, L.BGBK_NAME as L_BGBK_NAME,");
		t.append(" L.REP_CAT_1 as L_REP_CAT_1, L.REP_CAT_2 as L_REP_CAT_2,");
		t.append(" L.REP_CAT_3 as L_REP_CAT_3, L.REP_CAT_4 as L_REP_CAT_4, L.TOTAL as L_TOTAL,");
		t.append(" R.BANK_ID as R_BANK_ID, R.BGBK_NAME as R_BGBK_NAME,");
		t.append(" R.REP_CAT_1 as R_REP_CAT_1, R.REP_CAT_2 as R_REP_CAT_2,");
		t.append(" R.REP_CAT_3 as R_REP_CAT_3, R.REP_CAT_4 as R_REP_CAT_4, R.TOTAL as R_TOTAL");
		// The nth positive bank is paired with the nth negative one. When one side has more banks,
		// the extra rows carry nulls for the other side, for example rows 2 and 3 when the left
		// side has 3 banks and the right side has 1. That is why the group and central bank
		// columns above fall back from L to R.
		t.append(" from LeftAMTBySerNo L full outer join RightAMTBySerNo R");
	    t.append(" on (L.TCH_GP = R.TCH_GP) and (L.CTBK_ID = R.CTBK_ID) and (L.SERNO = R.SERNO)");
		return t.toString();
	}
}
