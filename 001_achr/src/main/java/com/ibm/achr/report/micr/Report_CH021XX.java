/*
 * Builds and runs one day's MICR settlement report, with each bank group's banks laid out in two
 * columns. print chains the SQL CTEs in order. TxList holds per-bank totals for banks whose
 * attribute is not '2' or '3'. These are ranked within each TCH_GP and split by odd and even rank
 * into a left and a right list, and those are joined back side by side. Per-group totals for
 * attributes '2' and '3', the DEF_AMT inputs and grand totals are then joined onto each row. The
 * finished query, the Jasper file path and the caller's map go to ReportUtil.executeReport.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH021XX
{
	/**
	 * Configuration key, not a path: its configured value is prefixed to the .jasper file name in
	 * print.
	 */
	private final String         filePath = "Jasper.FilePath.MICR";
	private Map<String, String>  map = null;
	private StringBuilder        sbSQL = null;
	private String               DBconfig = null;
	private String               jsfile = null;

	/**
	 * Construction runs the report at once, so the map must already hold "date" and may hold
	 * "tchid". Both are read while the SQL is built.
	 */
	public Report_CH021XX( String _DBconfig, Map<String, String> _map )
	{
		DBconfig = _DBconfig;
		map = _map;
		print();
	}
	// Escapes single quotes so a value can be embedded in a SQL string literal
	private static String quote( String value )
	{
		// Example: O'Neil becomes O''Neil. A null value becomes the text null through
		// String.valueOf, so a missing key compares against that text instead of throwing.
		return String.valueOf( value ).replace( "'", "''" );
	}
	private void print()
	{
		// CTEs must be appended in this order because each one may only refer to earlier ones. For
		// example, DefAmtList reads TxList and BgbkAttrList.
		sbSQL = new StringBuilder();               
		sbSQL.append( "with BgBkList as (" + ReportUtil.getBgBkList( map ) + ")," );
		sbSQL.append( " TxList as (" + getTxList() + ")," );
		sbSQL.append( " TxListBySerNo as (" + getTxListBySerNo() + ")," );
		sbSQL.append( " LeftTxList as (" + getLeftTxList() + ")," );
		sbSQL.append( " LeftTxListBySerNo as (" + getLeftTxListBySerNo() + ")," );
		sbSQL.append( " RightTxList as (" + getRightTxList() + ")," );
		sbSQL.append( " RightTxListBySerNo as (" + getRightTxListBySerNo() + ")," );
		sbSQL.append( " FinalTxList as (" + getFinalTxList() + ")," );
		sbSQL.append( " BgbkAttrList as (" + getBgbkAttrList() + ")," );
		sbSQL.append( " DefAmtList as (" + getDefAmtList() + ")," );
		sbSQL.append( " SumList as (" + getSumList() + ")" );
		// Each attribute and sum column is wrapped in case-null-then-0 because a left join with no
		// matching TCH_GP yields nulls, and the report should show 0 instead.
		sbSQL.append( " select F.*," );
		sbSQL.append( " case when B.RCV_CNT_2 is null then 0" );
		sbSQL.append( " else B.RCV_CNT_2 end as RCV_CNT_2," );
		sbSQL.append( " case when B.RCV_AMT_2 is null then 0" );
		sbSQL.append( " else B.RCV_AMT_2 end as RCV_AMT_2," );
		sbSQL.append( " case when B.SND_CNT_2 is null then 0" );
		sbSQL.append( " else B.SND_CNT_2 end as SND_CNT_2," );
		sbSQL.append( " case when B.SND_AMT_2 is null then 0" );
		sbSQL.append( " else B.SND_AMT_2 end as SND_AMT_2," );
		sbSQL.append( " case when B.ACC_AMT_2 is null then 0" );
		sbSQL.append( " else B.ACC_AMT_2 end as ACC_AMT_2," );
		sbSQL.append( " case when B.RCV_CNT_3 is null then 0" );
		sbSQL.append( " else B.RCV_CNT_3 end as RCV_CNT_3," );
		sbSQL.append( " case when B.RCV_AMT_3 is null then 0" );
		sbSQL.append( " else B.RCV_AMT_3 end as RCV_AMT_3," );
		sbSQL.append( " case when B.SND_CNT_3 is null then 0" );
		sbSQL.append( " else B.SND_CNT_3 end as SND_CNT_3," );
		sbSQL.append( " case when B.SND_AMT_3 is null then 0" );
		sbSQL.append( " else B.SND_AMT_3 end as SND_AMT_3," );
		sbSQL.append( " case when B.ACC_AMT_3 is null then 0" );
		sbSQL.append( " else B.ACC_AMT_3 end as ACC_AMT_3," );
		// Example: if ACC_AMT_1_L+2_L+3_L = 100 and the R parts total 70, DEF_AMT is 100. The R
		// total is used only when the L total is 0.
		sbSQL.append( " case when (D.ACC_AMT_1_L + D.ACC_AMT_2_L + D.ACC_AMT_3_L) > 0" );
		sbSQL.append( " then (D.ACC_AMT_1_L + D.ACC_AMT_2_L + D.ACC_AMT_3_L)" );
		sbSQL.append( " else (D.ACC_AMT_1_R + D.ACC_AMT_2_R + D.ACC_AMT_3_R)" );
		sbSQL.append( " end as DEF_AMT," );
		sbSQL.append( " case when S.RCV_CNT_SUM is null then 0" );
		sbSQL.append( " else S.RCV_CNT_SUM end as RCV_CNT_SUM," );
		sbSQL.append( " case when S.RCV_AMT_SUM is null then 0" );
		sbSQL.append( " else S.RCV_AMT_SUM end as RCV_AMT_SUM," );
		sbSQL.append( " case when S.SND_CNT_SUM is null then 0" );
		sbSQL.append( " else S.SND_CNT_SUM end as SND_CNT_SUM," );
		sbSQL.append( " case when S.SND_AMT_SUM is null then 0" );
		sbSQL.append( " else S.SND_AMT_SUM end as SND_AMT_SUM," );
		sbSQL.append( " case when S.ACC_AMT_SUM is null then 0" );
		sbSQL.append( " else S.ACC_AMT_SUM end as ACC_AMT_SUM" );
		// FinalTxList drives the rows, so each output row is one pair of banks, and the per-group
		// values from B, D and S repeat on every row of that group.
		sbSQL.append( " from FinalTxList F left join BgbkAttrList B" );
		sbSQL.append( " on F.TCH_GP = B.TCH_GP left join DefAmtList D" );
		sbSQL.append( " on F.TCH_GP = D.TCH_GP left join SumList S" );
		sbSQL.append( " on F.TCH_GP = S.TCH_GP" );
		sbSQL.append( " order by F.TCH_GP, F.L_BANK_ID" );
		jsfile = ConfigureManager.getString( filePath ) + "MICR.CH_021XX.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}
	private String getTxList()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( " select M.TCH_GP, R.TCH_NAME, M.BANK_ID, BG.BGBK_NAME, BG.BGBK_ATTR," );
		sb.append( " sum(M.RCV_CNT) as RCV_CNT," );
		sb.append( " sum(M.RCV_AMT) as RCV_AMT," );
		sb.append( " sum(M.SND_CNT) as SND_CNT," );
		sb.append( " sum(M.SND_AMT) as SND_AMT," );
		sb.append( " sum(M.ACC_AMT) as ACC_AMT" );
		sb.append( " from MICR_MASTER M left join BgBkList BG" );
		sb.append( " on M.BANK_ID = BG.BGBK_ID, RCE_TCH R" );
		// The same date, ACC_GP '1' and ACC_TYPE '1' filters appear in BgbkAttrList and SumList,
		// so all three CTEs cover the same MICR_MASTER rows.
		sb.append( " where M.TX_DATE = '" + quote( map.get("date") ) + "'" );
		sb.append( " and M.TCH_GP = R.TCH_ID" );
		sb.append( " and M.ACC_GP = '1'" );
		sb.append( " and M.ACC_TYPE = '1'" );
		// Under SQL null rules, NOT IN is unknown for a null BGBK_ATTR. Banks with no BgBkList
		// match therefore drop out of TxList and everything built on it.
		sb.append( " and BG.BGBK_ATTR not in ('2', '3')" );
		// tchid is optional. When given, it narrows TxList, BgbkAttrList and SumList to one group,
		// and DefAmtList follows because it reads TxList.
		if( !StringTK.isNull( map.get( "tchid" ) ) )
			sb.append( " and M.TCH_GP = '" + quote( map.get( "tchid" ) ) + "'" );
		sb.append( " group by M.TCH_GP, R.TCH_NAME, M.BANK_ID, BG.BGBK_NAME, BG.BGBK_ATTR" );
		return sb.toString();
	}
	private String getTxListBySerNo()
	{
		StringBuilder sb = new StringBuilder();
		// SERNO is a bank's 1-based rank within its TCH_GP by BANK_ID. Example: banks 001, 005,
		// 009 get SERNO 1, 2, 3.
		sb.append( " select (select count(*) from TxList T1" );
		sb.append( " where (T1.BANK_ID <= T2.BANK_ID)" );
		sb.append( " and T1.TCH_GP = T2.TCH_GP) as SERNO, T2.*" );
		sb.append( " from TxList T2" );
		return sb.toString();
	}
	private String getLeftTxList()
	{
		StringBuilder sb = new StringBuilder();
		// Odd ranks form the left column: 001 and 009 in the example.
		sb.append( " select TBS.* from TxListBySerNo TBS where MOD(TBS.SERNO, 2) > 0" );
		return sb.toString();
	}
	private String getLeftTxListBySerNo()
	{
		StringBuilder sb = new StringBuilder();
		// Renumbers the left column within each group, so 001 and 009 become 1 and 2 and can pair
		// with right-column rows of the same number.
		sb.append( " select (select count(*) from LeftTxList L1" );
		sb.append( " where (L1.BANK_ID <= L2.BANK_ID) and L1.TCH_GP = L2.TCH_GP) as SERNO," );
		sb.append( " L2.TCH_GP, L2.TCH_NAME, L2.BANK_ID, L2.BGBK_NAME," );
		sb.append( " L2.RCV_CNT, L2.RCV_AMT, L2.SND_CNT, L2.SND_AMT, L2.ACC_AMT" );
		sb.append( " from LeftTxList L2" );
		return sb.toString();
	}
	private String getRightTxList()
	{
		StringBuilder sb = new StringBuilder();
		// Even ranks form the right column: 005 in the example.
		sb.append( " select TBS.* from TxListBySerNo TBS where MOD(TBS.SERNO, 2) = 0" );
		return sb.toString();
	}
	private String getRightTxListBySerNo()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( " select (select count(*) from RightTxList R1" );
		sb.append( " where (R1.BANK_ID <= R2.BANK_ID) and R1.TCH_GP = R2.TCH_GP) as SERNO," );
		sb.append( " R2.TCH_GP, R2.TCH_NAME, R2.BANK_ID, R2.BGBK_NAME," );
		sb.append( " R2.RCV_CNT, R2.RCV_AMT, R2.SND_CNT, R2.SND_AMT, R2.ACC_AMT" );
		sb.append( " from RightTxList R2" );
		return sb.toString();
	}
	private String getFinalTxList()
	{
		StringBuilder sb = new StringBuilder();
		// TCH_GP and TCH_NAME come only from the left side. That holds because a group with n
		// banks has ceil(n/2) odd and floor(n/2) even ranks, so each right row has a left partner.
		sb.append( " select L.TCH_GP, L.TCH_NAME, L.BANK_ID as L_BANK_ID, L.BGBK_NAME as L_BGBK_NAME," );
		sb.append( " L.RCV_CNT as L_RCV_CNT, L.RCV_AMT as L_RCV_AMT, L.SND_CNT as L_SND_CNT," );
		sb.append( " L.SND_AMT as L_SND_AMT, L.ACC_AMT as L_ACC_AMT," );
		sb.append( " R.BANK_ID as R_BANK_ID, R.BGBK_NAME as R_BGBK_NAME," );
		sb.append( " R.RCV_CNT as R_RCV_CNT, R.RCV_AMT as R_RCV_AMT, R.SND_CNT as R_SND_CNT," );
		sb.append( " R.SND_AMT as R_SND_AMT, R.ACC_AMT as R_ACC_AMT" );
		// The full outer join keeps a left row with no right partner. Example: row 1 is 001|005
		// and row 2 is 009 with null R_ columns.
		sb.append( " from LeftTxListBySerNo L full outer join RightTxListBySerNo R" );
		sb.append( " on (L.SERNO = R.SERNO) and (L.TCH_GP = R.TCH_GP)" );
		return sb.toString();
	}
	private String getBgbkAttrList()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( " select M.TCH_GP," );
		// Covers all banks with attributes '2' and '3', which TxList excludes. There is no RCE_TCH
		// join, so group names are not needed here.
		sb.append( " sum(case when BG.BGBK_ATTR = '2' then M.RCV_CNT" );
		sb.append( " else 0 end) as RCV_CNT_2," );
		sb.append( " sum(case when BG.BGBK_ATTR = '2' then M.RCV_AMT" );
		sb.append( " else 0 end) as RCV_AMT_2," );
		sb.append( " sum(case when BG.BGBK_ATTR = '2' then M.SND_CNT" );
		sb.append( " else 0 end) as SND_CNT_2," );
		sb.append( " sum(case when BG.BGBK_ATTR = '2' then M.SND_AMT" );
		sb.append( " else 0 end) as SND_AMT_2," );
		sb.append( " sum(case when BG.BGBK_ATTR = '2' then M.ACC_AMT" );
		sb.append( " else 0 end) as ACC_AMT_2," );
		sb.append( " sum(case when BG.BGBK_ATTR = '3' then M.RCV_CNT" );
		sb.append( " else 0 end) as RCV_CNT_3," );
		sb.append( " sum(case when BG.BGBK_ATTR = '3' then M.RCV_AMT" );
		sb.append( " else 0 end) as RCV_AMT_3," );
		sb.append( " sum(case when BG.BGBK_ATTR = '3' then M.SND_CNT" );
		sb.append( " else 0 end) as SND_CNT_3," );
		sb.append( " sum(case when BG.BGBK_ATTR = '3' then M.SND_AMT" );
		sb.append( " else 0 end) as SND_AMT_3," );
		sb.append( " sum(case when BG.BGBK_ATTR = '3' then M.ACC_AMT" );
		sb.append( " else 0 end) as ACC_AMT_3" );
		sb.append( " from MICR_MASTER M left join BgBkList BG" );
		sb.append( " on M.BANK_ID = BG.BGBK_ID" );
		sb.append( " where M.TX_DATE = '" + quote( map.get("date") ) + "'" );
		sb.append( " and M.ACC_GP = '1'" );
		sb.append( " and M.ACC_TYPE = '1'" );
		if( !StringTK.isNull( map.get( "tchid" ) ) )
			 sb.append( " and M.TCH_GP = '" + quote( map.get( "tchid" ) ) + "'" );
		sb.append( " group by M.TCH_GP" );
		return sb.toString();
	}
	private String getDefAmtList()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( " select T.TCH_GP," );
		// Positive and negative bank amounts are split before summing. Example: banks +100 and -40
		// give ACC_AMT_1_L 100 and ACC_AMT_1_R 40, not a net 60. A null ACC_AMT_2 or ACC_AMT_3
		// from an unmatched join fails both tests and gives 0.
		sb.append( " sum(case when T.ACC_AMT > 0 then T.ACC_AMT else 0 end) as ACC_AMT_1_L," );
		sb.append( " sum(case when T.ACC_AMT < 0 then (0 - T.ACC_AMT) else 0 end) as ACC_AMT_1_R," );
		sb.append( " case when B.ACC_AMT_2 > 0 then B.ACC_AMT_2 else 0 end as ACC_AMT_2_L," );
		sb.append( " case when B.ACC_AMT_2 < 0 then (0 - B.ACC_AMT_2) else 0 end as ACC_AMT_2_R," );
		sb.append( " case when B.ACC_AMT_3 > 0 then B.ACC_AMT_3 else 0 end as ACC_AMT_3_L," );
		sb.append( " case when B.ACC_AMT_3 < 0 then (0 - B.ACC_AMT_3) else 0 end as ACC_AMT_3_R" );
		sb.append( " from TxList T left join BgbkAttrList B" );
		sb.append( " on T.TCH_GP = B.TCH_GP" );
		// B.ACC_AMT_2 and B.ACC_AMT_3 are in the group by only so they can be selected.
		// BgbkAttrList has one row per TCH_GP, so this still yields one row per group.
		sb.append( " group by T.TCH_GP,B.ACC_AMT_2, B.ACC_AMT_3" );
		return sb.toString();
	}
	private String getSumList()
	{
		StringBuilder sb = new StringBuilder();
		// There is no BgBkList join or attribute filter, so these totals cover every bank in the
		// group, including those left out of TxList.
		sb.append( " select M.TCH_GP," );
		sb.append( " sum(M.RCV_CNT) as RCV_CNT_SUM," );
		sb.append( " sum(M.RCV_AMT) as RCV_AMT_SUM," );
		sb.append( " sum(M.SND_CNT) as SND_CNT_SUM," );
		sb.append( " sum(M.SND_AMT) as SND_AMT_SUM," );
		sb.append( " sum(M.ACC_AMT) as ACC_AMT_SUM" );
		sb.append( " from MICR_MASTER M" );
		sb.append( " where M.TX_DATE = '" + quote( map.get("date") ) + "'" );
		sb.append( " and M.ACC_GP = '1'" );
		sb.append( " and M.ACC_TYPE = '1'" );
		if( !StringTK.isNull( map.get( "tchid" ) ) )
			sb.append( " and M.TCH_GP = '" + quote( map.get( "tchid" ) ) + "'" );
		sb.append( " group by M.TCH_GP" );
		return sb.toString();
	}
}
