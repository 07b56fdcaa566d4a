/*
 * Builds one SQL statement from a chain of common table expressions and passes it, with the
 * .jasper path and the caller's map, to ReportUtil.executeReport. Rows from the P and R source
 * tables are split into type 'N' rows filtered on P_TDATE and type 'R' rows filtered on P_PDATE.
 * Each N row is then paired with the R row that refers back to it, to take that row's return code.
 * Per-group, per-P_CID counts and sums of the R rows are attached. Everything runs inside the
 * constructor, which reads "date", "schd", "cid", "opbkid" and "bankid" from the map.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH1825 {
	/**
	 * A configuration key, not a path: the file name is appended straight to the value
	 * ConfigureManager.getString returns, so that value must end with its own separator.
	 */
	private final String filePath = "Jasper.FilePath.ACH" ;
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null, jsfile = null;
	public Report_CH1825(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	} //  public Report_CH1825
	
	private void print() {
		sbSQL = new StringBuilder();
		// A CTE can only use those declared before it, so this order follows the dependencies:
		// TxListN and TxListR read TxList, TxListSumR reads TxListR, TxListNR joins TxListN to
		// TxListR, and FinalList joins these with BgBkList.
		sbSQL.append("with BgBkList as ("+ReportUtil.getBgBkList(map)+"),");
		sbSQL.append(" TxList as ("+getTxList()+"),");
		sbSQL.append(" TxListN as ("+getTxListN()+"),");
		sbSQL.append(" TxListR as ("+getTxListR()+"),");
		sbSQL.append(" TxListSumR as ("+getTxListSumR()+"),");
		sbSQL.append(" TxListNR as ("+getTxListNR()+"),");
		sbSQL.append(" FinalList as ("+getFinalList()+")");
		sbSQL.append(" select F.* from FinalList F");
		sbSQL.append(" order by F.BGBK_ID, F.P_CID, F.P_RCODE desc,");
		sbSQL.append(" F.P_TXID, F.P_SEQ, F.P_RBANK, F.P_RCLNO");
		
		jsfile = ConfigureManager.getString(filePath)+"ACH.CH_1825.jasper";
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);		
	}
	
	/**
	 * Unions P-side rows picked by P_TDATE and P_SCHD with R-side rows picked by P_PDATE and
	 * P_PSCHD; both halves keep only P_STAT '2', drop P_TXID '454' and list the same fourteen
	 * columns in the same order, as union all needs.
	 */
	private String getTxList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select A.P_TDATE, A.P_PDATE, A.P_CID, A.P_SEQ, A.P_PSEQ,");
		sbSQL.append(" A.P_TXID, A.P_PBANK, A.P_PCLNO, A.P_RBANK,");
		sbSQL.append(" A.P_RCLNO, A.P_PID, A.P_AMT, A.P_RCODE, A.P_TYPE");
		sbSQL.append(getTableP());
		sbSQL.append(" where A.P_TDATE = '"+escapeLiteral(map.get("date"))+"'");
		sbSQL.append(" and A.P_SCHD = '"+escapeLiteral(map.get("schd"))+"'");
		sbSQL.append(" and A.P_STAT = '2'");
		sbSQL.append(" and A.P_TXID <> '454'");
		// A missing or empty cid leaves this filter off so every P_CID is reported; the R half
		// repeats the same check so both halves stay filtered alike.
		if(!StringTK.isEmpty(map.get("cid"))) 
			sbSQL.append(" and A.P_CID = '"+escapeLiteral(map.get("cid"))+"'");
		sbSQL.append(" union all");
		sbSQL.append(" select A.P_TDATE, A.P_PDATE, A.P_CID, A.P_SEQ, A.P_PSEQ,");
		sbSQL.append(" A.P_TXID, A.P_PBANK, A.P_PCLNO, A.P_RBANK,");
		sbSQL.append(" A.P_RCLNO, A.P_PID, A.P_AMT, A.P_RCODE, A.P_TYPE");
		sbSQL.append(getTableR());
		sbSQL.append(" where A.P_PDATE = '"+escapeLiteral(map.get("date"))+"'");
		sbSQL.append(" and A.P_PSCHD = '"+escapeLiteral(map.get("schd"))+"'");
		sbSQL.append(" and A.P_STAT = '2'");
		sbSQL.append(" and A.P_TXID <> '454'");
		if(!StringTK.isEmpty(map.get("cid"))) 
			sbSQL.append(" and A.P_CID = '"+escapeLiteral(map.get("cid"))+"'");
		return sbSQL.toString();
	} //  private String getTxList
	
	/**
	 * N rows get their group through P_PBANK; the left join keeps a row whose bank has no
	 * ACH_BRANCH entry, leaving BGBK_ID null.
	 */
	private String getTxListN() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select BR.BGBK_ID, T.P_CID, T.P_SEQ, T.P_PSEQ, T.P_TXID,");
		sbSQL.append(" T.P_RBANK, T.P_RCLNO, T.P_PID, T.P_AMT, T.P_RCODE");
		sbSQL.append(" from TxList T left join ACH_BRANCH BR");
		sbSQL.append(" on T.P_PBANK = BR.BRBK_ID");
		sbSQL.append(" where T.P_TDATE = '"+escapeLiteral(map.get("date"))+"'");
		sbSQL.append(" and T.P_TYPE = 'N'");
		return sbSQL.toString();
	} //  private String getTxListN
	
	/**
	 * R rows get their group through P_RBANK instead, and are filtered on P_PDATE as the R half of
	 * TxList was.
	 */
	private String getTxListR() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select BR.BGBK_ID, T.P_CID, T.P_SEQ, T.P_PSEQ, T.P_TXID,");
		sbSQL.append(" T.P_PBANK, T.P_PCLNO, T.P_PID, T.P_AMT, T.P_RCODE");
		sbSQL.append(" from TxList T left join ACH_BRANCH BR");
		sbSQL.append(" on T.P_RBANK = BR.BRBK_ID");
		sbSQL.append(" where T.P_PDATE = '"+escapeLiteral(map.get("date"))+"'");
		sbSQL.append(" and T.P_TYPE = 'R'");
		return sbSQL.toString();
	} //  private String getTxListR
	
	private String getTxListSumR() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select R.BGBK_ID, R.P_CID,");
		sbSQL.append(" count(*) as R_CNT, sum(R.P_AMT) as R_AMT");
		sbSQL.append(" from TxListR R");
		sbSQL.append(" group by R.BGBK_ID, R.P_CID");
		return sbSQL.toString();
	} //  private String getTxListSumR
	
	/**
	 * An R row matches an N row when its P_PSEQ, P_PBANK and P_PCLNO equal the N row's P_SEQ,
	 * P_RBANK and P_RCLNO, with the same group, P_CID and P_TXID.
	 */
	private String getTxListNR() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select N.BGBK_ID, N.P_CID,");
		sbSQL.append(" N.P_SEQ, N.P_TXID, N.P_RBANK, N.P_RCLNO,");
		sbSQL.append(" N.P_PID, N.P_AMT,");
		// A matched R row's code replaces the N row's; with no match R.P_RCODE is null and
		// N.P_RCODE is kept.
		sbSQL.append(" case when R.P_RCODE is null then N.P_RCODE");
		sbSQL.append(" else R.P_RCODE end as P_RCODE");
		sbSQL.append(" from TxListN N left join TxListR R");
		sbSQL.append(" on (N.BGBK_ID = R.BGBK_ID)");
		sbSQL.append(" and (N.P_CID = R.P_CID)");
		sbSQL.append(" and (N.P_SEQ = R.P_PSEQ)");
		sbSQL.append(" and (N.P_TXID = R.P_TXID)");
		sbSQL.append(" and (N.P_RBANK = R.P_PBANK)");
		sbSQL.append(" and (N.P_RCLNO = R.P_PCLNO)");
		return sbSQL.toString();
	} //  private String getTxListNR
	
	private String getFinalList() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append(" select T.BGBK_ID, BG.BGBK_NAME,");
		sbSQL.append(" T.P_CID, T.P_SEQ, T.P_TXID, T.P_RBANK,");
		sbSQL.append(" T.P_RCLNO, T.P_PID, T.P_AMT, T.P_RCODE,");
		// Without R rows for that group and P_CID there is no TxListSumR match, so the nulls
		// become 0; two R rows of 100 and 250 give R_CNT 2 and R_AMT 350.
		sbSQL.append(" case when SR.R_CNT is null then 0 else SR.R_CNT end as R_CNT,");
		sbSQL.append(" case when SR.R_AMT is null then 0 else SR.R_AMT end as R_AMT");
		// With neither opbkid nor bankid present, the left join keeps rows whose group is not in
		// BgBkList, with BGBK_NAME null; if either is present, only groups in BgBkList remain.
		// Only null is tested, so an empty string still selects the inner join.
		if(map.get("opbkid")==null && map.get("bankid")==null) {
			sbSQL.append(" from TxListNR T left join BgBkList BG");
			sbSQL.append(" on T.BGBK_ID = BG.BGBK_ID");
		} else {
			sbSQL.append(" from TxListNR T inner join BgBkList BG");
			sbSQL.append(" on T.BGBK_ID = BG.BGBK_ID");
		}
		sbSQL.append(" left join TxListSumR SR");
		sbSQL.append(" on (T.BGBK_ID = SR.BGBK_ID) and (T.P_CID = SR.P_CID)");
		return sbSQL.toString();
	} //  private String getFinalList
	
	/**
	 * Under the ACHDB configuration both halves of TxList read the same table; otherwise this half
	 * reads the _P table. A schd of "B" picks the ACHB tables, and any other value, null included,
	 * picks ACH1.
	 */
	private String getTableP() {
		StringBuilder sbSQL = new StringBuilder();
		if("ACHDB".equals(DBconfig)) {
			if("B".equals(map.get("schd"))) {
				sbSQL.append(" from ACHB_TXDATA A");
			} else {
				sbSQL.append(" from ACH1_TXDATA A");
			}
		} else {
			if("B".equals(map.get("schd"))) {
				sbSQL.append(" from ACHB_TXDATA_P A");
			} else {
				sbSQL.append(" from ACH1_TXDATA_P A");
			}
		}
		return sbSQL.toString();
	} //  private String getTableP
	
	private String getTableR() {
		StringBuilder sbSQL = new StringBuilder();
		if("ACHDB".equals(DBconfig)) {
			if("B".equals(map.get("schd"))) {
				sbSQL.append(" from ACHB_TXDATA A");
			} else {
				sbSQL.append(" from ACH1_TXDATA A");
			}
		} else {
			if("B".equals(map.get("schd"))) {
				sbSQL.append(" from ACHB_TXDATA_R A");
			} else {
				sbSQL.append(" from ACH1_TXDATA_R A");
			}
		}
		return sbSQL.toString();
	} //  private String getTableR
	
	/**
	 * String.valueOf turns null into the text null, so a missing key becomes the literal 'null';
	 * each single quote is doubled, so a'b becomes a''b inside the quoted literal.
	 */
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	} //  private static String escapeLiteral
	
} //  public class Report_CH1825
