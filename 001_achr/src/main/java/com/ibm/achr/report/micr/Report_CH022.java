/*
 * Builds and runs one day's MICR account report, one row per bank and TCH_GP. TxList sums send and
 * receive figures for account types whose MICR_ACCSET REP_CAT is '1'. RepList and SumList break
 * each bank's ACC_AMT into debit and credit parts per report category. print full-joins the two on
 * BANK_ID and hands the SQL, the Jasper file path and the map to ReportUtil.executeReport.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH022
{
	private final String         filePath = "Jasper.FilePath.MICR";
	private Map<String, String>  map = null;
	private StringBuilder        sbSQL = null;
	private String               DBconfig = null;
	private String               jsfile = null;
	/**
	 * The report runs during construction, so the map must hold "date" before this call.
	 */
	public Report_CH022( String _DBconfig, Map<String, String> _map )
	{
		DBconfig = _DBconfig;
		map = _map;
		print();
	}
	// Escapes single quotes so a value can be embedded in a SQL string literal
	private static String quote( String value )
	{
		// Example: O'Neil becomes O''Neil. A null value becomes the text null.
		return String.valueOf( value ).replace( "'", "''" );
	}
	private void print()
	{
		sbSQL = new StringBuilder();
		// CTE order matters: SumList reads RepList, and the final select reads TxList and SumList.
		sbSQL.append( "with BgBkList as (" + ReportUtil.getBgBkList( map ) + ")," );
		sbSQL.append( " TxList as (" + getTxList() + ")," );
		sbSQL.append( " RepList as (" + getRepList() + ")," );
		sbSQL.append( " SumList as (" + getSumList() + ")" );
		sbSQL.append( " select" );
		// With the full join, a bank may appear on only one side. Its ID and name are taken from
		// whichever side has them, and the TCH_GP and transaction columns stay null when T is
		// missing.
		sbSQL.append( " case when T.BANK_ID is null then S.BANK_ID else T.BANK_ID end as BANK_ID," );
		sbSQL.append( " case when T.BGBK_NAME is null then S.BGBK_NAME else T.BGBK_NAME end as BGBK_NAME," );
		sbSQL.append( " T.TCH_GP, T.TCH_NAME," );
		sbSQL.append( " T.RCV_CNT, T.RCV_AMT, T.SND_CNT, T.SND_AMT, T.SR_AMT," );
		sbSQL.append( " S.REP_CAT_1_L, REP_CAT_1_R," );
		sbSQL.append( " S.REP_CAT_2_L, REP_CAT_2_R," );
		sbSQL.append( " S.REP_CAT_3_L, REP_CAT_3_R" );
		sbSQL.append( " ,S.REP_CAT_4_L, REP_CAT_4_R" );
		// TxList can have several rows per bank, one per TCH_GP. The bank's single SumList row
		// repeats on each of them.
		sbSQL.append( " from TxList T full join SumList S" );
		sbSQL.append( " on T.BANK_ID = S.BANK_ID" );
		sbSQL.append( " order by BANK_ID, T.TCH_GP" );
		jsfile = ConfigureManager.getString( filePath ) + "MICR.CH_022.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}
	private String getTxList()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( " select M.BANK_ID, BG.BGBK_NAME, M.TCH_GP, R.TCH_NAME," );
		sb.append( " sum(M.RCV_CNT) as RCV_CNT, sum(M.RCV_AMT) as RCV_AMT," );
		sb.append( " sum(M.SND_CNT) as SND_CNT, sum(M.SND_AMT) as SND_AMT," );
		// Example: SND_AMT 500 and RCV_AMT 200 give SR_AMT 300.
		sb.append( " sum(M.SND_AMT - M.RCV_AMT) as SR_AMT" );
		sb.append( " from BgBkList BG, MICR_ACC M, MICR_ACCSET MS, RCE_TCH R" );
		sb.append( " where M.TX_DATE = '" + quote( map.get("date") ) + "'" );
		sb.append( " and M.BANK_ID = BG.BGBK_ID" );
		sb.append( " and M.ACC_GP = '1'" );
		sb.append( " and MS.ACC_GP = '1'" );
		sb.append( " and MS.REP_CAT = '1'" );
		sb.append( " and M.TCH_GP = R.TCH_ID" );
		sb.append( " and M.ACC_TYPE = MS.ACC_TYPE" );
		sb.append( " group by M.BANK_ID, BG.BGBK_NAME, M.TCH_GP, R.TCH_NAME" );
		return sb.toString();
	}
	private String getRepList()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( " select M.BANK_ID, BG.BGBK_NAME, M.ACC_TYPE, MS.REP_CAT, sum(M.ACC_AMT) as ACC_AMT " );
		sb.append( " from BgBkList BG, MICR_ACC M, MICR_ACCSET MS" );
		// Unlike TxList, there is no REP_CAT '1' restriction here and no RCE_TCH join, so amounts
		// are per account type, not per group.
		sb.append( " where M.TX_DATE = '" + quote( map.get("date") ) + "'" );
		sb.append( " and M.BANK_ID = BG.BGBK_ID" );
		sb.append( " and M.ACC_GP = '1'" );
		sb.append( " and MS.ACC_GP = '1'" );
		// Category '5' amounts never reach SumList.
		sb.append( " and MS.REP_CAT not in ('5')" );
		sb.append( " and M.ACC_TYPE = MS.ACC_TYPE" );
		sb.append( " group by M.BANK_ID, BG.BGBK_NAME, M.ACC_TYPE, MS.REP_CAT" );
		return sb.toString();
	}
	private String getSumList()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( " select R.BANK_ID, R.BGBK_NAME," );
		// The sign convention here is negatives on the left, shown positive, and positives on the
		// right. Example: ACC_AMT -80 in category '1' adds 80 to REP_CAT_1_L.
		sb.append( " sum(case when ((R.REP_CAT = '1') and (R.ACC_AMT < 0))" );
		sb.append( " then (0 - R.ACC_AMT) else 0 end) as REP_CAT_1_L," );
		sb.append( " sum(case when ((R.REP_CAT = '1') and (R.ACC_AMT > 0))" );
		sb.append( " then (R.ACC_AMT) else 0 end) as REP_CAT_1_R," );
		sb.append( " sum(case when ((R.REP_CAT = '2') and (R.ACC_AMT < 0))" );
		sb.append( " then (0 - R.ACC_AMT) else 0 end) as REP_CAT_2_L," );
		sb.append( " sum(case when ((R.REP_CAT = '2') and (R.ACC_AMT > 0))" );
		sb.append( " then (R.ACC_AMT) else 0 end) as REP_CAT_2_R," );
		sb.append( " sum(case when ((R.REP_CAT = '3') and (R.ACC_AMT < 0))" );
		sb.append( " then (0 - R.ACC_AMT) else 0 end) as REP_CAT_3_L," );
		sb.append( " sum(case when ((R.REP_CAT = '3') and (R.ACC_AMT > 0))" );
		sb.append( " then (R.ACC_AMT) else 0 end) as REP_CAT_3_R" );
		// Account type 'D' amounts are reported as category 4
		sb.append( " ,sum(case when ((R.ACC_TYPE = 'D') and (R.ACC_AMT < 0))" );
		sb.append( " then (0 - R.ACC_AMT) else 0 end) as REP_CAT_4_L," );
		sb.append( " sum(case when ((R.ACC_TYPE = 'D') and (R.ACC_AMT > 0))" );
		sb.append( " then (R.ACC_AMT) else 0 end) as REP_CAT_4_R" );
		// Category 4 is chosen by ACC_TYPE, not REP_CAT, so a 'D' row with REP_CAT '1' to '3' also
		// counts in that category's columns.
		sb.append( " from RepList R" );
		sb.append( " group by R.BANK_ID, R.BGBK_NAME" );
		return sb.toString();
	}
}
