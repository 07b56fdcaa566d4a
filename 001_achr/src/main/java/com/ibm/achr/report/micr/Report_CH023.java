/*
 * Builds one SQL statement as a chain of CTEs and hands it, with the CH_023 Jasper template path
 * and the parameter map, to ReportUtil.executeReport. Account amounts for the date are spread over
 * four category columns and summed per bank name and account. Positive totals go on the left,
 * negative totals on the right, and the two sides are numbered and paired row by row. Account
 * '0001' stays out of that pairing; getBankAMT queries it separately, and the map it returns
 * replaces the field before the main query is built.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH023 {

	private final String filePath = "Jasper.FilePath.MICR";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig	= null;
	private String jsfile = null;

	public Report_CH023(String DBconfig, Map<String, String> map){
		this.DBconfig = DBconfig;
		this.map = map;
 
		// The map is the caller's object, so the opbkid key is cleared there too when system is
		// BANK, case ignored.
		if("BANK".equalsIgnoreCase(map.get("system"))){
			map.put("opbkid", null);
		}
		print();
	}
	
	private void print(){
		// Runs first: it replaces this.map with what ReportUtil.getBankAMT returns, and that map
		// is the one later given to getBgBkList and executeReport.
		this.getBankAMT();

		sbSQL = new StringBuilder();
		sbSQL.append("with BgBkList as ("+ReportUtil.getBgBkList(this.map)+"),");
		sbSQL.append(" TxList as ("+this.getTxList()+"),");
		sbSQL.append(" FinalAMT as ("+this.getFinalAMT()+"),");
		sbSQL.append(" LeftAMT as ("+this.getLeftAMT()+"),");
		sbSQL.append(" LeftAMTBySerNo as ("+this.getLeftAMTBySerNo()+"),");
		sbSQL.append(" RightAMT as ("+this.getRightAMT()+"),");
		sbSQL.append(" RightAMTBySerNo as ("+this.getRightAMTBySerNo()+"),");
		sbSQL.append(" TotalAMT as ("+this.getTotalAMT()+")");
		sbSQL.append(" select TA.* from TotalAMT TA");

		jsfile = ConfigureManager.getString(this.filePath)+"MICR.CH_023.jasper";
		ReportUtil.executeReport(this.DBconfig, sbSQL.toString(), jsfile, this.map);
	}

	// Doubles single quotes so the value can sit inside an SQL string literal.
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Gives one row per account record, with ACC_AMT moved into the column of its REP_CAT and
	 * zeros in the other three; for example REP_CAT '3' with ACC_AMT 500 becomes 0, 0, 500, 0.
	 */
	private String getTxList(){
		StringBuilder sb = new StringBuilder();
		
		sb.append(" select C.BGBK_NAME, BG.CTBK_ACCT,");
		sb.append(" case when MS.REP_CAT = '1' then M.ACC_AMT");
		sb.append(" else 0 END as REP_CAT_1,"); 
		sb.append(" case when MS.REP_CAT = '2' then M.ACC_AMT");
		sb.append(" else 0 END as REP_CAT_2,");
		sb.append(" case when MS.REP_CAT = '3' then M.ACC_AMT");
		sb.append(" else 0 END as REP_CAT_3,");
		sb.append(" case when MS.REP_CAT = '4' then M.ACC_AMT");
		sb.append(" else 0 END as REP_CAT_4");

		if("BANK".equalsIgnoreCase(map.get("system"))){	
			sb.append(" from MICR_ACC M, MICR_ACCSET MS, BgBkList BG, BANK_GROUP C");
		}else{
			sb.append(" from MICR_MASTER M, MICR_ACCSET MS, BgBkList BG, BANK_GROUP C");
		}
		// A null date puts the text null inside the quotes, because string concatenation turns
		// null into that word.
		sb.append(" where M.TX_DATE = '"+escapeSql(map.get("date"))+"'");
		sb.append(" and M.ACC_GP = '1'");
		sb.append(" and MS.ACC_GP = '1'");
		// Category '5' rows are dropped; a category other than '1' to '4' would stay but add zero
		// to every column.
		sb.append(" and MS.REP_CAT not in ('5')");
		sb.append(" and M.BANK_ID = BG.BGBK_ID");
		sb.append(" and BG.CTBK_ID = C.BGBK_ID");
		sb.append(" and M.ACC_TYPE = MS.ACC_TYPE");
		
		return sb.toString();
	}

	/**
	 * Sums per bank name and account, and TOTAL adds all four columns: rows (100, 0, 0, 0) and (0,
	 * -300, 0, 0) give TOTAL -200, which later lands on the right side.
	 */
	private String getFinalAMT(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select T.BGBK_NAME, T.CTBK_ACCT,");
		sb.append(" sum(T.REP_CAT_1) as REP_CAT_1,");
		sb.append(" sum(T.REP_CAT_2) as REP_CAT_2,");
		sb.append(" sum(T.REP_CAT_3) as REP_CAT_3,");
		sb.append(" sum(T.REP_CAT_4) as REP_CAT_4,");
		sb.append(" sum(T.REP_CAT_1 + T.REP_CAT_2");
		sb.append(" + T.REP_CAT_3 + T.REP_CAT_4) as TOTAL");
		sb.append(" from TxList T");
		sb.append(" group by T.BGBK_NAME, T.CTBK_ACCT");
		sb.append(" order by T.CTBK_ACCT");

		return sb.toString();
	}
	
	private String getLeftAMT(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select F.BGBK_NAME, F.CTBK_ACCT, F.REP_CAT_1,");
		sb.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		sb.append(" from FinalAMT F");
		// Only strictly positive totals are kept; a TOTAL of exactly 0 appears in neither LeftAMT
		// nor RightAMT.
		sb.append(" where F.TOTAL > 0");
		sb.append(" and F.CTBK_ACCT <> '0001'");
		sb.append(" order by F.CTBK_ACCT");

		return sb.toString();
	}
	
	/**
	 * SERNO counts the left rows whose account sorts at or before this one, so accounts '0003',
	 * '0005', '0007' get 1, 2, 3; two rows with the same account would share a number.
	 */
	private String getLeftAMTBySerNo(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select (select count(*) from LeftAMT L1");
		sb.append(" where (L1.CTBK_ACCT <= L2.CTBK_ACCT) ) as SERNO, L2.*");
		sb.append(" from LeftAMT L2");

		return sb.toString();
	}

	private String getRightAMT(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select F.BGBK_NAME, F.CTBK_ACCT, F.REP_CAT_1,");
		sb.append(" F.REP_CAT_2, F.REP_CAT_3, F.REP_CAT_4, F.TOTAL");
		sb.append(" from FinalAMT F");
		sb.append(" where F.TOTAL < 0");
		sb.append(" and F.CTBK_ACCT <> '0001'");
		sb.append(" order by F.CTBK_ACCT");

		return sb.toString();
	}
	
	private String getRightAMTBySerNo(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select (select count(*) from RightAMT R1");
		sb.append(" where (R1.CTBK_ACCT <= R2.CTBK_ACCT) ) as SERNO, R2.*");
		sb.append(" from RightAMT R2");

		return sb.toString();
	}

	/**
	 * Pairs the nth left row with the nth right row; with three positive and one negative account,
	 * rows 2 and 3 carry null R_ columns.
	 */
	private String getTotalAMT(){
		StringBuilder sb = new StringBuilder();

		sb.append(" select L.BGBK_NAME as L_BGBK_NAME, L.CTBK_ACCT as L_CTBK_ACCT,");
		sb.append(" L.REP_CAT_1 as L_REP_CAT_1, L.REP_CAT_2 as L_REP_CAT_2,");
		sb.append(" L.REP_CAT_3 as L_REP_CAT_3, L.REP_CAT_4 as L_REP_CAT_4, L.TOTAL as L_TOTAL,");
		
		sb.append(" R.BGBK_NAME as R_BGBK_NAME, R.CTBK_ACCT as R_CTBK_ACCT,");
		sb.append(" R.REP_CAT_1 as R_REP_CAT_1, R.REP_CAT_2 as R_REP_CAT_2,");
		sb.append(" R.REP_CAT_3 as R_REP_CAT_3, R.REP_CAT_4 as R_REP_CAT_4, R.TOTAL as R_TOTAL");

		sb.append(" from LeftAMTBySerNo L full outer join RightAMTBySerNo R");
		sb.append(" on L.SERNO = R.SERNO");

		return sb.toString();
	}

	/**
	 * Selects only account '0001' from FinalAMT and puts its values in the L_ columns when TOTAL
	 * is positive or in the R_ columns when negative, leaving the other side null; a zero TOTAL
	 * leaves all ten null.
	 */
	private void getBankAMT(){
		StringBuilder sb = new StringBuilder();

		sb.append("with BgBkList as ("+ReportUtil.getBgBkList(this.map)+"),");
		sb.append(" TxList as ("+this.getTxList()+"),");
		sb.append(" FinalAMT as ("+this.getFinalAMT()+")");

		sb.append(" select ");
		sb.append(" case when F.TOTAL > 0 then F.REP_CAT_1 end as L_REP_CAT_1_C,");
		sb.append(" case when F.TOTAL > 0 then F.REP_CAT_2 end as L_REP_CAT_2_C,");
		sb.append(" case when F.TOTAL > 0 then F.REP_CAT_3 end as L_REP_CAT_3_C,");
		sb.append(" case when F.TOTAL > 0 then F.REP_CAT_4 end as L_REP_CAT_4_C,");
		sb.append(" case when F.TOTAL > 0 then F.TOTAL end as L_TOTAL_C,");
		sb.append(" case when F.TOTAL < 0 then F.REP_CAT_1 end as R_REP_CAT_1_C,");
		sb.append(" case when F.TOTAL < 0 then F.REP_CAT_2 end as R_REP_CAT_2_C,");
		sb.append(" case when F.TOTAL < 0 then F.REP_CAT_3 end as R_REP_CAT_3_C,");
		sb.append(" case when F.TOTAL < 0 then F.REP_CAT_4 end as R_REP_CAT_4_C,");
		sb.append(" case when F.TOTAL < 0 then F.TOTAL end as R_TOTAL_C");

		sb.append(" from FinalAMT F");
		sb.append(" where F.CTBK_ACCT = '0001'");

		this.map = ReportUtil.getBankAMT(this.DBconfig, sb.toString(), this.map);
	}

}
