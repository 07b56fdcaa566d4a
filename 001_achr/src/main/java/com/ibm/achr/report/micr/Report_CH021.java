/*
 * Builds one SQL statement from chained common table expressions over MICR_MASTER for the single
 * TX_DATE in the params map's "date" key, then hands it and a compiled Jasper report path to
 * ReportUtil.executeReport. The constructor stores the database config text and the params, then
 * calls print at once, so building the object is what runs the report. The getters each return one
 * CTE body that refers to earlier CTEs by name. Bank rows are numbered by BANK_ID, split into odd
 * and even numbers, renumbered, and joined into two-column rows with shared totals.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH021 {
	/**
	 * Configuration key, not a path: ConfigureManager.getString turns it into a directory, and the
	 * report file name is appended with no separator, so the configured value has to end with one.
	 */
	private final String filePath = "Jasper.FilePath.MICR";
	
    /**
     * Params supplied by the caller; the "date" key is read by three getters, and the whole map
     * also goes to ReportUtil.getBgBkList and executeReport.
     */
    private Map<String, String> map = null;
    
    private StringBuilder sbSQL = null;
    
    private String DBconfig = null;
    
    private String jsfile = null;
    
    /**
     * Running the report is a side effect of construction; there is no separate call to make
     * afterwards.
     */
    public Report_CH021(String text, Map<String, String> params) {
        DBconfig = text;
        map = params;
        
        print();
    }

    private void print(){
    	sbSQL = new StringBuilder();    	
    	// Append order matters because each CTE refers only to names defined before it, for
    	// example TxListBySerNo reads TxList.
    	sbSQL.append("with BgBkList as (" + ReportUtil.getBgBkList(map) + "),");
    	sbSQL.append(" TxList as (" + this.getTxList() + "),");
    	sbSQL.append(" TxListBySerNo as (" + getTxListBySerNo() + "),");    	
    	sbSQL.append(" LeftTxList as (" + this.getLeftTxList() + "),");
    	sbSQL.append(" LeftTxListBySerNo as (" + getLeftTxListBySerNo() + "),");
    	sbSQL.append(" RightTxList as (" + getRightTxList() + "),");
    	sbSQL.append(" RightTxListBySerNo as (" + getRightTxListBySerNo() + "),");
    	sbSQL.append(" FinalTxList as (" + getFinalTxList() + "),");
    	sbSQL.append(" BgbkAttrList as (" + getBgbkAttrList() + "),");
    	sbSQL.append(" DefAmtList as (" + getDefAmtList() + "),");
    	sbSQL.append(" SumList as (" + getSumList() + ")");
    	// FinalTxList is cross joined with three one-row aggregates, so every paired row carries
    	// the same totals; if TxList is empty, DefAmtList has no group and the whole result is
    	// empty.
    	sbSQL.append(" select F.*, B.*,");
    	// Positive net amounts are summed into the _L columns and negated negative ones into _R;
    	// when the L total is 500 DEF_AMT is 500, and when it is 0 with an R total of 300 DEF_AMT
    	// is 300.
    	sbSQL.append(" case when (D.ACC_AMT_1_L + D.ACC_AMT_2_L + D.ACC_AMT_3_L) > 0");
    	sbSQL.append(" then (D.ACC_AMT_1_L + D.ACC_AMT_2_L + D.ACC_AMT_3_L)");
    	sbSQL.append(" else (D.ACC_AMT_1_R + D.ACC_AMT_2_R + D.ACC_AMT_3_R)");
    	sbSQL.append(" end as DEF_AMT, S.*");
    	sbSQL.append(" from FinalTxList F, BgbkAttrList B, DefAmtList D, SumList S");
    	
    	jsfile = ConfigureManager.getString(filePath) + "MICR.CH_021.jasper";
    	
    	ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);    	
    }
    
    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
    	return value == null ? null : value.replace("'", "''");
    }
    
    // 本署收付統計清單
    private String getTxList() {
    	StringBuilder sbSQL = new StringBuilder();
    	sbSQL.append(" select M.BANK_ID, BG.BGBK_NAME, BG.BGBK_ATTR,");
    	sbSQL.append(" sum(M.RCV_CNT) as RCV_CNT,");
    	sbSQL.append(" sum(M.RCV_AMT) as RCV_AMT,");
    	sbSQL.append(" sum(M.SND_CNT) as SND_CNT,");
    	sbSQL.append(" sum(M.SND_AMT) as SND_AMT,");
    	sbSQL.append(" sum(M.ACC_AMT) as ACC_AMT");
    	sbSQL.append(" from MICR_MASTER M left join BgBkList BG");
    	sbSQL.append(" on M.BANK_ID = BG.BGBK_ID");
    	// BGBK_ATTR not in ('2','3') is unknown for NULL, so banks with no BgBkList match are
    	// dropped despite the left join.
    	sbSQL.append(" where M.TX_DATE = '" + escapeSql(map.get("date")) + "'");
    	sbSQL.append(" and M.ACC_GP = '1'");
    	sbSQL.append(" and M.ACC_TYPE = '1'");
    	sbSQL.append(" and BG.BGBK_ATTR not in ('2', '3')");
    	sbSQL.append(" group by M.BANK_ID, BG.BGBK_NAME, BG.BGBK_ATTR");    	    	
		return sbSQL.toString();
    }
    
    private String getTxListBySerNo() {
    	StringBuilder sbSQL = new StringBuilder();
    	// SERNO is each row's rank by BANK_ID, counting rows with an equal or lower id; ids 004,
    	// 005 and 006 get 1, 2 and 3.
    	sbSQL.append(" select (select count(*) from TxList T1");
    	sbSQL.append(" where (T1.BANK_ID <= T2.BANK_ID) ) as SERNO, T2.*");
    	sbSQL.append(" from TxList T2");
		return sbSQL.toString();
    }
    
    private String getLeftTxList() {
    	StringBuilder sbSQL = new StringBuilder();    	
    	// Odd ranks fill the left column of the report.
    	sbSQL.append(" select TBS.* from TxListBySerNo TBS where MOD(TBS.SERNO, 2) > 0");
    	return sbSQL.toString();
    }
    
    private String getLeftTxListBySerNo() {
    	StringBuilder sbSQL = new StringBuilder();    	
    	// Renumbering makes the odd ranks 1, 3, 5 into 1, 2, 3, so they line up with the
    	// renumbered even ranks of RightTxListBySerNo.
    	sbSQL.append(" select (select count(*) from LeftTxList L1");
    	sbSQL.append(" where (L1.BANK_ID <= L2.BANK_ID) ) as SERNO,");
    	sbSQL.append(" L2.BANK_ID, L2.BGBK_NAME, L2.RCV_CNT, L2.RCV_AMT,");
    	sbSQL.append(" L2.SND_CNT, L2.SND_AMT, L2.ACC_AMT from LeftTxList L2");
    	return sbSQL.toString();
    }
    
    private String getRightTxList() {
    	StringBuilder sbSQL = new StringBuilder();
    	// Even ranks fill the right column.
    	sbSQL.append(" select TBS.* from TxListBySerNo TBS where MOD(TBS.SERNO, 2) = 0");
    	return sbSQL.toString();
    }
    
    private String getRightTxListBySerNo() {
    	StringBuilder sbSQL = new StringBuilder();
    	sbSQL.append(" select (select count(*) from RightTxList R1");
    	sbSQL.append(" where (R1.BANK_ID <= R2.BANK_ID) ) as SERNO,");
    	sbSQL.append(" R2.BANK_ID, R2.BGBK_NAME, R2.RCV_CNT, R2.RCV_AMT,");
    	sbSQL.append(" R2.SND_CNT, R2.SND_AMT, R2.ACC_AMT from RightTxList R2");
    	return sbSQL.toString();
    }
    
    private String getFinalTxList() {
    	StringBuilder sbSQL = new StringBuilder();
    	sbSQL.append(" select L.BANK_ID as L_BANK_ID, L.BGBK_NAME as L_BGBK_NAME,");
    	sbSQL.append(" L.RCV_CNT as L_RCV_CNT, L.RCV_AMT as L_RCV_AMT, L.SND_CNT as L_SND_CNT,");
    	sbSQL.append(" L.SND_AMT as L_SND_AMT, L.ACC_AMT as L_ACC_AMT,");
    	sbSQL.append(" R.BANK_ID as R_BANK_ID, R.BGBK_NAME as R_BGBK_NAME,");
    	sbSQL.append(" R.RCV_CNT as R_RCV_CNT, R.RCV_AMT as R_RCV_AMT, R.SND_CNT as R_SND_CNT,");
    	sbSQL.append(" R.SND_AMT as R_SND_AMT, R.ACC_AMT as R_ACC_AMT");
    	// A full outer join keeps the last left bank when the count is odd; its R_ columns come
    	// back null.
    	sbSQL.append(" from LeftTxListBySerNo L full outer join RightTxListBySerNo R");
    	sbSQL.append(" on L.SERNO = R.SERNO");
    	return sbSQL.toString();
    }
    
    private String getBgbkAttrList() {
    	StringBuilder sbSQL = new StringBuilder();
    	sbSQL.append(" select");
    	// Banks with attribute 2 or 3, which TxList leaves out, are summed here into one row per
    	// attribute instead of being listed.
    	sbSQL.append(" sum(case when BG.BGBK_ATTR = '2' then M.RCV_CNT");
    	sbSQL.append(" else 0 end) as RCV_CNT_2,");
    	sbSQL.append(" sum(case when BG.BGBK_ATTR = '2' then M.RCV_AMT");
    	sbSQL.append(" else 0 end) as RCV_AMT_2,");
    	sbSQL.append(" sum(case when BG.BGBK_ATTR = '2' then M.SND_CNT");
    	sbSQL.append(" else 0 end) as SND_CNT_2,");
    	sbSQL.append(" sum(case when BG.BGBK_ATTR = '2' then M.SND_AMT");
    	sbSQL.append(" else 0 end) as SND_AMT_2,");
    	sbSQL.append(" sum(case when BG.BGBK_ATTR = '2' then M.ACC_AMT");
    	sbSQL.append(" else 0 end) as ACC_AMT_2,");
    	sbSQL.append(" sum(case when BG.BGBK_ATTR = '3' then M.RCV_CNT");
    	sbSQL.append(" else 0 end) as RCV_CNT_3,");
    	sbSQL.append(" sum(case when BG.BGBK_ATTR = '3' then M.RCV_AMT");
    	sbSQL.append(" else 0 end) as RCV_AMT_3,");
    	sbSQL.append(" sum(case when BG.BGBK_ATTR = '3' then M.SND_CNT");
    	sbSQL.append(" else 0 end) as SND_CNT_3,");
    	sbSQL.append(" sum(case when BG.BGBK_ATTR = '3' then M.SND_AMT");
    	sbSQL.append(" else 0 end) as SND_AMT_3,");
    	sbSQL.append(" sum(case when BG.BGBK_ATTR = '3' then M.ACC_AMT");
    	sbSQL.append(" else 0 end) as ACC_AMT_3");
    	sbSQL.append(" from MICR_MASTER M left join BgBkList BG");
    	sbSQL.append(" on M.BANK_ID = BG.BGBK_ID");
    	sbSQL.append(" where M.TX_DATE = '" + escapeSql(map.get("date")) + "'");
    	sbSQL.append(" and M.ACC_GP = '1'");
    	sbSQL.append(" and M.ACC_TYPE = '1'");
    	return sbSQL.toString();
    }
    
    private String getDefAmtList() {
    	StringBuilder sbSQL = new StringBuilder();
    	sbSQL.append(" select");
    	// Splits net amounts by sign; TxList values 100, -40 and 60 give ACC_AMT_1_L 160 and
    	// ACC_AMT_1_R 40.
    	sbSQL.append(" sum(case when T.ACC_AMT > 0 then T.ACC_AMT else 0 end) as ACC_AMT_1_L,");
    	sbSQL.append(" sum(case when T.ACC_AMT < 0 then (0 - T.ACC_AMT) else 0 end) as ACC_AMT_1_R,");
    	sbSQL.append(" case when B.ACC_AMT_2 > 0 then B.ACC_AMT_2 else 0 end as ACC_AMT_2_L,");
    	sbSQL.append(" case when B.ACC_AMT_2 < 0 then (0 - B.ACC_AMT_2) else 0 end as ACC_AMT_2_R,");
    	sbSQL.append(" case when B.ACC_AMT_3 > 0 then B.ACC_AMT_3 else 0 end as ACC_AMT_3_L,");
    	sbSQL.append(" case when B.ACC_AMT_3 < 0 then (0 - B.ACC_AMT_3) else 0 end as ACC_AMT_3_R");
    	sbSQL.append(" from TxList T,");
    	sbSQL.append(" BgbkAttrList B");
    	// BgbkAttrList has one row, so this grouping still yields one row while letting its plain
    	// columns sit beside the sums.
    	sbSQL.append(" group by B.ACC_AMT_2, B.ACC_AMT_3");
    	return sbSQL.toString();
    }
    
    /**
     * No BgBkList join here, so the grand totals cover every bank for the date, whatever its
     * attribute.
     */
    private String getSumList() {
    	StringBuilder sbSQL = new StringBuilder();
    	sbSQL.append(" select");
    	sbSQL.append(" sum(M.RCV_CNT) as RCV_CNT_SUM,");
    	sbSQL.append(" sum(M.RCV_AMT) as RCV_AMT_SUM,");
    	sbSQL.append(" sum(M.SND_CNT) as SND_CNT_SUM,");
    	sbSQL.append(" sum(M.SND_AMT) as SND_AMT_SUM,");
    	sbSQL.append(" sum(M.ACC_AMT) as ACC_AMT_SUM");
    	sbSQL.append(" from MICR_MASTER M");
    	sbSQL.append(" where M.TX_DATE = '" + escapeSql(map.get("date")) + "'");
    	sbSQL.append(" and M.ACC_GP = '1'");
    	sbSQL.append(" and M.ACC_TYPE = '1'");
    	return sbSQL.toString();
    }
}
