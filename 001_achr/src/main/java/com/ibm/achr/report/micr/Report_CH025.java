/*
 * Builds a chain of CTEs that sums each member bank's account amounts for the date into four
 * category columns. Within each central bank, banks with positive totals go on the left and banks
 * with negative totals on the right, paired by a serial number that restarts per central bank. The
 * result goes, with the CH_025 Jasper template and the map, to ReportUtil.executeReport.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH025{

	private final String filePath = "Jasper.FilePath.MICR";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig	= null;
	private String jsfile = null;

	public Report_CH025(String DBconfig, Map<String, String> map){
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	}

	private void print(){

		sbSQL = new StringBuilder();
		// Each CTE reads only names defined before it, so CgBkNameList must follow CgBkList and
		// precede TxList, which reads it.
		sbSQL.append("with CgBkList as ("+ReportUtil.getCgBkList(this.map)+"),");
		sbSQL.append(" CgBkNameList as ("+this.getCgBkNameList()+"),");
		sbSQL.append(" TxList as ("+this.getTxList()+"),");
		sbSQL.append(" FinalAMT as ("+this.getFinalAMT()+"),");
		sbSQL.append(" LeftAMT as ("+this.getLeftAMT()+"),");
		sbSQL.append(" LeftAMTBySerNo as ("+this.getLeftAMTBySerNo()+"),");
		sbSQL.append(" RightAMT as ("+this.getRightAMT()+"),");
		sbSQL.append(" RightAMTBySerNo as ("+this.getRightAMTBySerNo()+"),");
		sbSQL.append(" TotalAMT as ("+this.getTotalAMT()+")");
		// Only CTBK_ID is ordered, so the order of pairs inside one central bank is left to the
		// database.
		sbSQL.append(" select TA.* from TotalAMT TA order by TA.CTBK_ID");

		jsfile = ConfigureManager.getString(this.filePath)+"MICR.CH_025.jasper";
		ReportUtil.executeReport(this.DBconfig, sbSQL.toString(), jsfile, this.map);
	}

	// Doubles single quotes so the value can sit inside an SQL string literal.
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Adds the central bank's name from BANK_GROUP to each CgBkList row; the inner join drops
	 * banks whose CTBK_ID has no BANK_GROUP row.
	 */
	private String getCgBkNameList(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select C.CTBK_ID, B.BGBK_NAME as CTBK_NAME, C.BGBK_ID,");
		sb.append(" C.BGBK_NAME, C.BGBK_ATTR, C.CTBK_ACCT");

		sb.append(" from CgBkList C, BANK_GROUP B");
		sb.append(" where C.CTBK_ID = B.BGBK_ID");

		return sb.toString();
	}

	/**
	 * REP_CAT picks which of the four columns receives ACC_AMT, and the rest get zero; category
	 * '5' is excluded.
	 */
	private String getTxList(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select CG.CTBK_ID, CG.CTBK_NAME, M.BANK_ID, CG.BGBK_NAME,");
		sb.append(" case when MS.REP_CAT = '1' then M.ACC_AMT");
		sb.append(" else 0 end as REP_CAT_1,"); 
		sb.append(" case when MS.REP_CAT = '2' then M.ACC_AMT");
		sb.append(" else 0 end as REP_CAT_2,");
		sb.append(" case when MS.REP_CAT = '3' then M.ACC_AMT");
		sb.append(" else 0 end as REP_CAT_3,");
		sb.append(" case when MS.REP_CAT = '4' then M.ACC_AMT");
		sb.append(" else 0 end as REP_CAT_4");

		sb.append(" from MICR_ACCSET MS, MICR_ACC M, CgBkNameList CG");
		sb.append(" where M.TX_DATE = '"+escapeSql(map.get("date"))+"'");
		sb.append(" and M.ACC_GP = '1'");
		sb.append(" and MS.ACC_GP = '1'");
		sb.append(" and MS.REP_CAT not in ('5')");
		sb.append(" and M.BANK_ID = CG.BGBK_ID");
		sb.append(" and M.ACC_TYPE = MS.ACC_TYPE");

		return sb.toString();
	}

	/**
	 * TOTAL is the sum over all four categories per bank, so its sign decides the side: 300 goes
	 * left, -50 goes right, and 0 goes nowhere.
	 */
	private String getFinalAMT(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select T.CTBK_ID, T.CTBK_NAME, T.BANK_ID, T.BGBK_NAME,");
		sb.append(" sum(T.REP_CAT_1) as REP_CAT_1,");
		sb.append(" sum(T.REP_CAT_2) as REP_CAT_2,");
		sb.append(" sum(T.REP_CAT_3) as REP_CAT_3,");
		sb.append(" sum(T.REP_CAT_4) as REP_CAT_4,");
		sb.append(" sum(T.REP_CAT_1 + T.REP_CAT_2");
		sb.append(" + T.REP_CAT_3 + T.REP_CAT_4) as TOTAL");
		sb.append(" from TxList T");
		sb.append(" group by T.CTBK_ID, T.CTBK_NAME, T.BANK_ID, T.BGBK_NAME");

		return sb.toString();
	}
	
	private String getLeftAMT(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select F.CTBK_ID, F.CTBK_NAME, F.BANK_ID, F.BGBK_NAME, F.REP_CAT_1,");
		sb.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		sb.append(" from FinalAMT F");
		sb.append(" where F.TOTAL > 0");

		return sb.toString();
	}
	
	/**
	 * Numbering restarts per CTBK_ID: banks '001' and '004' under one central bank get SERNO 1 and
	 * 2, whatever rows other central banks hold.
	 */
	private String getLeftAMTBySerNo(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select (select count(*) from LeftAMT L1");
		sb.append(" where (L1.BANK_ID <= L2.BANK_ID) and L1.CTBK_ID = L2.CTBK_ID) as SERNO, L2.*");
		sb.append(" from LeftAMT L2");

		return sb.toString();
	}
	
	private String getRightAMT(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select F.CTBK_ID, F.CTBK_NAME, F.BANK_ID, F.BGBK_NAME, F.REP_CAT_1,");
		sb.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		sb.append(" from FinalAMT F");
		
		sb.append(" where F.TOTAL < 0");

		return sb.toString();
	}

	private String getRightAMTBySerNo(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select (select count(*) from RightAMT R1");
		sb.append(" where (R1.BANK_ID <= R2.BANK_ID) and R1.CTBK_ID = R2.CTBK_ID) as SERNO, R2.*");
		sb.append(" from RightAMT R2");

		return sb.toString();
	}
	
	/**
	 * The join key includes CTBK_ID so rows pair only within one central bank; with left banks
	 * '001' and '004' and right bank '002', the rows are 001 beside 002 and 004 beside nulls. The
	 * case columns take the central bank from whichever side is present.
	 */
	private String getTotalAMT(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select case when L.CTBK_ID is null then R.CTBK_ID else L.CTBK_ID end as CTBK_ID,");
		sb.append(" case when L.CTBK_NAME is null then R.CTBK_NAME else L.CTBK_NAME end as CTBK_NAME,");
		
		sb.append(" L.BANK_ID as L_BANK_ID, L.BGBK_NAME as L_BGBK_NAME,");
		sb.append(" L.REP_CAT_1 as L_REP_CAT_1, L.REP_CAT_2 as L_REP_CAT_2,");
		sb.append(" L.REP_CAT_3 as L_REP_CAT_3, L.REP_CAT_4 as L_REP_CAT_4, L.TOTAL as L_TOTAL,");
		
		sb.append(" R.BANK_ID as R_BANK_ID, R.BGBK_NAME as R_BGBK_NAME,");
		sb.append(" R.REP_CAT_1 as R_REP_CAT_1, R.REP_CAT_2 as R_REP_CAT_2,");
		sb.append(" R.REP_CAT_3 as R_REP_CAT_3, R.REP_CAT_4 as R_REP_CAT_4, R.TOTAL as R_TOTAL");

		sb.append(" from LeftAMTBySerNo L full outer join RightAMTBySerNo R");
		sb.append(" on (L.CTBK_ID = R.CTBK_ID) and (L.SERNO = R.SERNO)");

		return sb.toString();
	}

}
