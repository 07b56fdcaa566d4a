/*
 * Builds and runs a one-date return-cheque settlement summary that lists ordinary banks two per
 * row. It adds totals for attribute 2 and 3 banks, the net difference and grand totals. print
 * chains ten CTEs, each built by its own getter and referring only to earlier ones, so their order
 * in the WITH clause matters. TxList holds per-bank sums, and the SerNo, Left and Right steps fold
 * that list into two columns. BgbkAttrList, DefAmtList and SumList each produce a single summary
 * row, and the final select joins the folded rows with them so every printed row carries the same
 * totals.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH051 {

	private final String filePath = "Jasper.FilePath.RCE";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	public Report_CH051(String config, Map<String, String> map){
		DBconfig = config;
		this.map = map;
		print();
	}
	
	private void print(){
		sbSQL = new StringBuilder();
// 1	Select Into <BGBK_LIST>
		sbSQL.append("with BgBkList as ("+ReportUtil.getBgBkList(map)+"),");

		sbSQL.append(" TxList as (" + getTxList() +"),");
		sbSQL.append(" TxListBySerNo as (" + getTxListBySerNo() +"),");
		sbSQL.append(" LeftTxList as (" + getLeftTxList() +"),");
		sbSQL.append(" LeftTxListBySerNo as (" + getLeftTxListBySerNo() +"),");
		sbSQL.append(" RightTxList as (" + getRightTxList() +"),");
		sbSQL.append(" RightTxListBySerNo as (" + getRightTxListBySerNo() +"),");
		sbSQL.append(" FinalTxList as (" + getFinalTxList() +"),");
		sbSQL.append(" BgbkAttrList as (" + getBgbkAttrList() +"),");
		sbSQL.append(" DefAmtList as (" + getDefAmtList() +"),");
		sbSQL.append(" SumList as (" + getSumList() +")");
		
		// 報表資料取出
		sbSQL.append(" select F.*, B.*,");
		// DEF_AMT takes the total of positive net amounts when it is above zero, else the total of
		// negative magnitudes: with 1_L=300, 2_L=0 and 3_L=20 it is 320.
		sbSQL.append(" case when (D.ACC_AMT_1_L + D.ACC_AMT_2_L + D.ACC_AMT_3_L) > 0");
		sbSQL.append(" then (D.ACC_AMT_1_L + D.ACC_AMT_2_L + D.ACC_AMT_3_L)");
		sbSQL.append(" else (D.ACC_AMT_1_R + D.ACC_AMT_2_R + D.ACC_AMT_3_R)");
		sbSQL.append(" end as DEF_AMT, S.*");
		// B, D and S each hold one row, so this comma join repeats their columns on every
		// FinalTxList row; if TxList is empty, FinalTxList and DefAmtList are empty and no row is
		// returned.
		sbSQL.append(" from FinalTxList F, BgbkAttrList B, DefAmtList D, SumList S");
		// 設定jasper檔位址
		jsfile=ConfigureManager.getString(filePath)+"RCE.CH_051"+".jasper";
		// 執行報表
		ReportUtil.executeReport(DBconfig,sbSQL.toString(),jsfile,map);
	}
	
	/**
	 * 取出 TxList Sql
	 * @return
	 */
	private String getTxList(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select R.BGBK_ID, BG.BGBK_NAME, BG.BGBK_ATTR,");
		sb.append(" sum(R.RCV_CNT) as RCV_CNT,");
		sb.append(" sum(R.RCV_AMT) as RCV_AMT,");
		sb.append(" sum(R.SND_CNT) as SND_CNT,");
		sb.append(" sum(R.SND_AMT) as SND_AMT,");
		sb.append(" sum(R.SND_AMT - R.RCV_AMT) as ACC_AMT");
		
		sb.append(" from RCE_ACC R left join BgBkList BG");
		sb.append(" on R.BGBK_ID = BG.BGBK_ID");
		
		sb.append(" where R.TX_DATE = '"+sqlValue(map.get("date"))+"'");
		sb.append(" and R.RTN_TYPE in ("+getRceType()+")");
		// Banks with attribute 2 or 3 are kept out of the per-bank list; BgbkAttrList reports
		// their totals separately.
		sb.append(" and BG.BGBK_ATTR not in ('2', '3')");
		// The account-group filter is added only when StringTK.isNull reports accgp as not null,
		// and it is repeated in each CTE that reads RCE_ACC so all parts cover the same rows.
		if(!StringTK.isNull(map.get("accgp"))){
			sb.append(" and R.ACC_GP = '"+sqlValue(map.get("accgp"))+"'");
		}
		sb.append(" group by R.BGBK_ID, BG.BGBK_NAME, BG.BGBK_ATTR");
		return sb.toString();
	}
	
	private String getTxListBySerNo(){
		StringBuilder sb = new StringBuilder();
		// The serial number is the count of TxList rows whose BGBK_ID is not greater, which is a
		// 1-based rank by bank id: ids 001, 005 and 009 get 1, 2 and 3.
		sb.append(" select (select count(*) from TxList T1");
		sb.append(" where (T1.BGBK_ID <= T2.BGBK_ID) ) as SERNO, T2.*");
		sb.append(" from TxList T2");
		return sb.toString();
	}
	
	private String getLeftTxList(){
		StringBuilder sb = new StringBuilder();
		// Odd ranks go to the left column and even ranks to the right, so banks 1, 3 and 5 sit
		// left and banks 2 and 4 sit right.
		sb.append(" select TBS.* from TxListBySerNo TBS where MOD(TBS.SERNO, 2) > 0");
		return sb.toString();
	}
	
	private String getLeftTxListBySerNo(){
		StringBuilder sb = new StringBuilder();
		// Re-ranks the left rows from 1 so they can be paired by position with the right rows:
		// left banks ranked 1, 3 and 5 become 1, 2 and 3.
		sb.append(" select (select count(*) from LeftTxList L1");
		sb.append(" where (L1.BGBK_ID <= L2.BGBK_ID) ) as SERNO,");
		sb.append(" L2.BGBK_ID, L2.BGBK_NAME, L2.RCV_CNT, L2.RCV_AMT,");
		sb.append(" L2.SND_CNT, L2.SND_AMT, L2.ACC_AMT from LeftTxList L2");
		return sb.toString();
	}
	
	private String getRightTxList(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select TBS.* from TxListBySerNo TBS where MOD(TBS.SERNO, 2) = 0");
		return sb.toString();
	}
	
	private String getRightTxListBySerNo(){
		StringBuilder sb = new StringBuilder();
		// Same re-ranking for the right side: ranks 2 and 4 become 1 and 2.
		sb.append(" select (select count(*) from RightTxList R1");
		sb.append(" where (R1.BGBK_ID <= R2.BGBK_ID) ) as SERNO,");
		sb.append(" R2.BGBK_ID, R2.BGBK_NAME, R2.RCV_CNT, R2.RCV_AMT,");
		sb.append(" R2.SND_CNT, R2.SND_AMT, R2.ACC_AMT from RightTxList R2");
		return sb.toString();
	}
	
	private String getFinalTxList(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select L.BGBK_ID as L_BGBK_ID, L.BGBK_NAME as L_BGBK_NAME,");
		sb.append(" L.RCV_CNT as L_RCV_CNT, L.RCV_AMT as L_RCV_AMT, L.SND_CNT as L_SND_CNT,");
		sb.append(" L.SND_AMT as L_SND_AMT, L.ACC_AMT as L_ACC_AMT,");
		sb.append(" R.BGBK_ID as R_BGBK_ID, R.BGBK_NAME as R_BGBK_NAME,");
		sb.append(" R.RCV_CNT as R_RCV_CNT, R.RCV_AMT as R_RCV_AMT, R.SND_CNT as R_SND_CNT,");
		sb.append(" R.SND_AMT as R_SND_AMT, R.ACC_AMT as R_ACC_AMT");
		// The full outer join keeps an unmatched left row; with five banks, the third printed row
		// has the fifth bank on the left and null right-hand columns.
		sb.append(" from LeftTxListBySerNo L full outer join RightTxListBySerNo R");
		sb.append(" on L.SERNO = R.SERNO");
		return sb.toString();
	}
	
	private String getBgbkAttrList(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select");
		// With no group by, this CTE returns exactly one row of conditional sums, and rows whose
		// bank has another attribute add 0.
		sb.append(" sum(case when BG.BGBK_ATTR = '2' then R.RCV_CNT");
		sb.append(" else 0 end) as RCV_CNT_2,");
		sb.append(" sum(case when BG.BGBK_ATTR = '2' then R.RCV_AMT");
		sb.append(" else 0 end) as RCV_AMT_2,");
		sb.append(" sum(case when BG.BGBK_ATTR = '2' then R.SND_CNT");
		sb.append(" else 0 end) as SND_CNT_2,");
		sb.append(" sum(case when BG.BGBK_ATTR = '2' then R.SND_AMT");
		sb.append(" else 0 end) as SND_AMT_2,");
		sb.append(" sum(case when BG.BGBK_ATTR = '2' then (R.SND_AMT - R.RCV_AMT)");
		sb.append(" else 0 end) as ACC_AMT_2,");
		
		sb.append(" sum(case when BG.BGBK_ATTR = '3' then R.RCV_CNT");
		sb.append(" else 0 end) as RCV_CNT_3,");
		sb.append(" sum(case when BG.BGBK_ATTR = '3' then R.RCV_AMT");
		sb.append(" else 0 end) as RCV_AMT_3,");
		sb.append(" sum(case when BG.BGBK_ATTR = '3' then R.SND_CNT");
		sb.append(" else 0 end) as SND_CNT_3,");
		sb.append(" sum(case when BG.BGBK_ATTR = '3' then R.SND_AMT");
		sb.append(" else 0 end) as SND_AMT_3,");
		sb.append(" sum(case when BG.BGBK_ATTR = '3' then (R.SND_AMT - R.RCV_AMT)");
		sb.append(" else 0 end) as ACC_AMT_3");
		
		sb.append(" from RCE_ACC R left join BgBkList BG");
		sb.append(" on R.BGBK_ID = BG.BGBK_ID");
		
		sb.append(" where R.TX_DATE = '"+sqlValue(map.get("date"))+"'");
		sb.append(" and R.RTN_TYPE in ("+getRceType()+")");
		if(!StringTK.isNull(map.get("accgp"))){
			sb.append(" and R.ACC_GP = '"+sqlValue(map.get("accgp"))+"'");
		}
		return sb.toString();
	}
	
	private String getDefAmtList(){
		StringBuilder sb = new StringBuilder();
		sb.append(" select");
		// Splits the per-bank net amounts by sign: values 300, -100 and -50 give ACC_AMT_1_L 300
		// and ACC_AMT_1_R 150.
		sb.append(" sum(case when T.ACC_AMT > 0 then T.ACC_AMT else 0 end) as ACC_AMT_1_L,");
		sb.append(" sum(case when T.ACC_AMT < 0 then (0 - T.ACC_AMT) else 0 end) as ACC_AMT_1_R,");
		
		sb.append(" case when B.ACC_AMT_2 > 0 then B.ACC_AMT_2 else 0 end as ACC_AMT_2_L,");
		sb.append(" case when B.ACC_AMT_2 < 0 then (0 - B.ACC_AMT_2) else 0 end as ACC_AMT_2_R,");
		
		sb.append(" case when B.ACC_AMT_3 > 0 then B.ACC_AMT_3 else 0 end as ACC_AMT_3_L,");
		sb.append(" case when B.ACC_AMT_3 < 0 then (0 - B.ACC_AMT_3) else 0 end as ACC_AMT_3_R");
		sb.append(" from TxList T, BgbkAttrList B");
		// BgbkAttrList has one row, so grouping by its columns yields one group and lets those
		// columns appear beside the aggregated TxList sums.
		sb.append(" group by B.ACC_AMT_2, B.ACC_AMT_3"); 
		return sb.toString();
	}
	
	private String getSumList(){
		StringBuilder sb = new StringBuilder();
			sb.append(" select");
			// Grand totals cover every bank in BgBkList, including attribute 2 and 3 banks, for
			// the same date, return types and optional account group.
			sb.append(" sum(R.RCV_CNT) as RCV_CNT_SUM,");
			sb.append(" sum(R.RCV_AMT) as RCV_AMT_SUM,");
			sb.append(" sum(R.SND_CNT) as SND_CNT_SUM,");
			sb.append(" sum(R.SND_AMT) as SND_AMT_SUM,");
			sb.append(" sum(R.SND_AMT - R.RCV_AMT) as ACC_AMT_SUM");
			sb.append(" from RCE_ACC R, BgBkList BG");
			sb.append(" where R.TX_DATE = '"+sqlValue(map.get("date"))+"'");
			sb.append(" and R.BGBK_ID = BG.BGBK_ID");
			sb.append(" and R.RTN_TYPE in ("+getRceType()+")");
			if(!StringTK.isNull(map.get("accgp"))){
				sb.append(" and R.ACC_GP = '"+sqlValue(map.get("accgp"))+"'");
			}
		return sb.toString();
	}
	
	/**
	 * RCE_TYPE.RTN_TYPE where ACC_CODE = '1'
	 * @return
	 */
	private String getRceType(){
		// Used as an IN subquery, restricting rows to return types whose ACC_CODE is '1'.
		return "select RTN_TYPE from RCE_TYPE where ACC_CODE = '1'";
	}
	
	/**
	 * 跳脫 SQL 字串常值中的單引號
	 */
	private String sqlValue(String value){
		// Doubles single quotes so the parameter cannot end its literal early; String.valueOf
		// turns null into the text null.
		return String.valueOf(value).replace("'", "''");
	}
}
