/*
 * Builds a report query per central bank (CTBK_ID) that sets member banks with a positive net
 * total beside banks with a negative one, then runs it through ReportUtil.executeReport with the
 * MICR.CH_055 template. The constructor stores its arguments and calls print at once. Data flows
 * through CgBkList to CgBkNameList, TxList and FinalAMT. It then splits into LeftAMT (total above
 * 0) and RightAMT (below 0), each numbered per CTBK_ID. TotalAMT pairs the two sides by that
 * number.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH055 {

	private final String filePath = "Jasper.FilePath.MICR";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH055(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	}

	private void print() {
		sbSQL = new StringBuilder();
		// Each CTE reads only ones defined before it, so this order must be kept.
		sbSQL.append("with CgBkList as (" + ReportUtil.getCgBkList(map) + "),");
		sbSQL.append(" CgBkNameList as (" + getCgBkNameList() + "),");
		sbSQL.append(" TxList as (" + getTxList() + "),");
		sbSQL.append(" FinalAMT as (" + getFinalAMT() + "),");
		sbSQL.append(" LeftAMT as (" + getLeftAMT() + "),");
		sbSQL.append(" LeftAMTBySerNo as (" + getLeftAMTBySerNo() + "),");
		sbSQL.append(" RightAMT as (" + getRightAMT() + "),");
		sbSQL.append(" RightAMTBySerNo as (" + getRightAMTBySerNo() + "),");
		sbSQL.append(" TotalAMT as (" + getTotalAMT() + ")");
		// Only CTBK_ID is ordered here, so row order within one central bank is left to the
		// database.
		sbSQL.append(" select TA.* from TotalAMT TA order by TA.CTBK_ID");

		jsfile = ConfigureManager.getString(filePath) + "MICR.CH_055.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	private String getCgBkNameList() {
		StringBuilder sbSQL = new StringBuilder();
		// CTBK_NAME is the BANK_GROUP name of the central bank itself; entries whose CTBK_ID has
		// no BANK_GROUP row drop out.
		sbSQL.append(" select C.CTBK_ID, B.BGBK_NAME as CTBK_NAME, C.BGBK_ID,");
		sbSQL.append(" C.BGBK_NAME, C.BGBK_ATTR, C.CTBK_ACCT");
		sbSQL.append(" from CgBkList C, BANK_GROUP B");
		sbSQL.append(" where C.CTBK_ID = B.BGBK_ID");

		return sbSQL.toString();
	}

	private String getTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select CG.CTBK_ID, CG.CTBK_NAME, M.BANK_ID, CG.BGBK_NAME,");
		// Each MICR_ACC row yields one row with its amount in the column for its REP_CAT and 0 in
		// the others; a category outside 1 to 4 gives 0 in all four.
		sbSQL.append(" case when MS.REP_CAT = '1' then M.ACC_AMT");
		sbSQL.append(" else 0 end as REP_CAT_1,");
		sbSQL.append(" case when MS.REP_CAT = '2' then M.ACC_AMT");
		sbSQL.append(" else 0 end as REP_CAT_2,");
		sbSQL.append(" case when MS.REP_CAT = '3' then M.ACC_AMT");
		sbSQL.append(" else 0 end as REP_CAT_3,");
		sbSQL.append(" case when MS.REP_CAT = '4' then M.ACC_AMT");
		sbSQL.append(" else 0 end as REP_CAT_4");
		sbSQL.append(" from MICR_ACCSET MS, MICR_ACC M, CgBkNameList CG");
		// A missing date becomes the text "null", and doubled quotes keep the value inside the
		// literal.
		sbSQL.append(" where M.TX_DATE = '" + String.valueOf(map.get("date")).replace("'", "''") + "'");
		sbSQL.append(" and M.ACC_GP = '2'");
		sbSQL.append(" and MS.ACC_GP = '2'");
		sbSQL.append(" and M.BANK_ID = CG.BGBK_ID");
		sbSQL.append(" and M.ACC_TYPE = MS.ACC_TYPE");

		return sbSQL.toString();
	}

	private String getFinalAMT() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select T.CTBK_ID, T.CTBK_NAME, T.BANK_ID, T.BGBK_NAME,");
		sbSQL.append(" sum(T.REP_CAT_1) as REP_CAT_1,");
		sbSQL.append(" sum(T.REP_CAT_2) as REP_CAT_2,");
		sbSQL.append(" sum(T.REP_CAT_3) as REP_CAT_3,");
		sbSQL.append(" sum(T.REP_CAT_4) as REP_CAT_4,");
		// TOTAL is the sum of the four category columns, so amounts in other categories never
		// affect which side a bank lands on.
		sbSQL.append(" sum(T.REP_CAT_1 + T.REP_CAT_2");
		sbSQL.append(" + T.REP_CAT_3 + T.REP_CAT_4) as TOTAL");
		sbSQL.append(" from TxList T");
		sbSQL.append(" group by T.CTBK_ID, T.CTBK_NAME, T.BANK_ID, T.BGBK_NAME");

		return sbSQL.toString();
	}

	private String getLeftAMT() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select F.CTBK_ID, F.CTBK_NAME, F.BANK_ID, F.BGBK_NAME, F.REP_CAT_1,");
		sbSQL.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		sbSQL.append(" from FinalAMT F");
		// The test is strict, so a bank whose TOTAL is exactly 0 appears in neither LeftAMT nor
		// RightAMT.
		sbSQL.append(" where F.TOTAL > 0");

		return sbSQL.toString();
	}

	// Numbers rows within each CTBK_ID by BANK_ID so left and right sides can be paired
	private String getLeftAMTBySerNo() {
		StringBuilder sbSQL = new StringBuilder();
		// SERNO counts LeftAMT rows in the same CTBK_ID with BANK_ID at or below this one. For
		// example, banks 001, 005 and 009 under one central bank get 1, 2 and 3.
		sbSQL.append(" select (select count(*) from LeftAMT L1");
		sbSQL.append(" where (L1.BANK_ID <= L2.BANK_ID) and L1.CTBK_ID = L2.CTBK_ID) as SERNO, L2.*");
		sbSQL.append(" from LeftAMT L2");

		return sbSQL.toString();
	}

	private String getRightAMT() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select F.CTBK_ID, F.CTBK_NAME, F.BANK_ID, F.BGBK_NAME, F.REP_CAT_1,");
		sbSQL.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		sbSQL.append(" from FinalAMT F");
		sbSQL.append(" where F.TOTAL < 0");

		return sbSQL.toString();
	}

	private String getRightAMTBySerNo() {
		StringBuilder sbSQL = new StringBuilder();
		// RightAMT is numbered separately, so each side starts at 1 within its CTBK_ID.
		sbSQL.append(" select (select count(*) from RightAMT R1");
		sbSQL.append(" where (R1.BANK_ID <= R2.BANK_ID) and R1.CTBK_ID = R2.CTBK_ID) as SERNO, R2.*");
		sbSQL.append(" from RightAMT R2");

		return sbSQL.toString();
	}

	private String getTotalAMT() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select case when L.CTBK_ID is null then R.CTBK_ID else L.CTBK_ID end as CTBK_ID,");
		sbSQL.append(" case when L.CTBK_NAME is null then R.CTBK_NAME else L.CTBK_NAME end as CTBK_NAME,");
		sbSQL.append(" L.BANK_ID as L_BANK_ID, L.BGBK_NAME as L_BGBK_NAME,");
		sbSQL.append(" L.REP_CAT_1 as L_REP_CAT_1, L.REP_CAT_2 as L_REP_CAT_2,");
		sbSQL.append(" L.REP_CAT_3 as L_REP_CAT_3, L.REP_CAT_4 as L_REP_CAT_4, L.TOTAL as L_TOTAL,");
		sbSQL.append(" R.BANK_ID as R_BANK_ID, R.BGBK_NAME as R_BGBK_NAME,");
		sbSQL.append(" R.REP_CAT_1 as R_REP_CAT_1, R.REP_CAT_2 as R_REP_CAT_2,");
		sbSQL.append(" R.REP_CAT_3 as R_REP_CAT_3, R.REP_CAT_4 as R_REP_CAT_4, R.TOTAL as R_TOTAL");
		// The nth left bank is paired with the nth right bank of the same central bank. With 3
		// left and 1 right, rows 2 and 3 have null R columns, which is why CTBK_ID and CTBK_NAME
		// are taken from whichever side exists.
		sbSQL.append(" from LeftAMTBySerNo L full outer join RightAMTBySerNo R");
		sbSQL.append(" on (L.CTBK_ID = R.CTBK_ID) and (L.SERNO = R.SERNO)");

		return sbSQL.toString();
	}
}
