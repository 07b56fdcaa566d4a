/*
 * Builds one SQL statement out of a chain of named WITH expressions and hands it, with the report
 * parameters, to ReportUtil.executeReport to fill the RCE.CH_052XX Jasper report. Returned items
 * (STAT '2') are summed per TCH_GP group, PRN bank and RTN bank, split into three column sets by
 * the RTN bank's BGBK_ATTR, and numbered within each group and PRN bank. Full outer joins on that
 * number lay the sets side by side, left with center first and then the merged rows with right.
 * The result is full joined with the per-bank totals of TxListP. All of this runs from the
 * constructor, which first stores the database key and parameter map that every builder method
 * reads.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * There are no public methods: constructing an instance builds and prints the report immediately,
 * so each instance prints exactly once.
 */
public class Report_CH052XX {
	/**
	 * This is a configuration key, not a path; print prefixes its configured value to the .jasper
	 * file name.
	 */
	private final String filePath = "Jasper.FilePath.RCE";
	/**
	 * The report parameters. The builders read the keys date, accgp and tchid, and the whole map
	 * is also passed to ReportUtil.getBrBkList and executeReport.
	 */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	/**
	 * The database key. "RCEDB" switches the source table in getTxListR, and the value is also
	 * passed on to executeReport.
	 */
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH052XX(String DBserver, Map<String, String> map) {
		this.DBconfig = DBserver; // 設定DB
		this.map = map; // 報表參數
		// print must run after both fields are assigned, because every builder method reads them.
		print();
	}

	private void print() {
		// Each WITH expression names only expressions appended before it (LeftTxListR reads
		// TxListR, LCTxList reads both _SERNO lists), so this append order must be kept.
		sbSQL = new StringBuilder();
		// 本營業單位名單
		sbSQL.append("with PrnBankList as (" + ReportUtil.getBrBkList(map) + "),");
		// 退票營業單位名單
		sbSQL.append(" RtnBankList as (" + getRtnBankList() + "),");
		sbSQL.append(" TxListR as (" + getTxListR() + "),");
		sbSQL.append(" LeftTxListR as (" + getLeftTxListR() + "),");
		sbSQL.append(" LeftTxListR_SERNO as (" + getLeftTxListR_SERNO() + "),");
		sbSQL.append(" CenterTxListR as (" + getCenterTxListR() + "),");
		sbSQL.append(" CenterTxListR_SERNO as (" + getCenterTxListR_SERNO() + "),");
		sbSQL.append(" RightTxListR as (" + getRightTxListR() + "),");
		sbSQL.append(" RightTxListR_SERNO as (" + getRightTxListR_SERNO() + "),");
		// The nth left line and the nth center line of a group and PRN bank end up on one row, and
		// LCRTxList then adds the nth right line.
		sbSQL.append(" LCTxList as (" + getLCTxList() + "),");
		sbSQL.append(" LCTxList_SERNO as (" + getLCTxList_SERNO() + "),");
		sbSQL.append(" LCRTxList as (" + getLCRTxList() + "),");
		// TxListP is the last expression, so no comma follows it before the select.
		sbSQL.append(" TxListP as (" + getTxListP() + ")");
		sbSQL.append(" select");
		// L
		sbSQL.append(" case when LCR.L_TCH_GP is null then TP.TCH_GP");
		sbSQL.append(" else LCR.L_TCH_GP end as L_TCH_GP,");
		sbSQL.append(" case when LCR.L_TCH_NAME is null then TP.TCH_NAME");
		sbSQL.append(" else LCR.L_TCH_NAME end as L_TCH_NAME,");
		sbSQL.append(" case when LCR.L_PRN_BGBK_ID is null then TP.BGBK_ID");
		sbSQL.append(" else LCR.L_PRN_BGBK_ID end as L_PRN_BGBK_ID,");
		sbSQL.append(" case when LCR.L_PRN_BGBK_NAME is null then TP.BGBK_NAME");
		sbSQL.append(" else LCR.L_PRN_BGBK_NAME end as L_PRN_BGBK_NAME,");
		sbSQL.append(" LCR.L_RTN_BGBK_ID, LCR.L_RTN_BGBK_NAME, LCR.L_RTN_BGBK_CNT, LCR.L_CHK_AMT,");
		sbSQL.append(" LCR.C_RTN_BGBK_ID, LCR.C_RTN_BGBK_NAME, LCR.C_RTN_BGBK_CNT, LCR.C_CHK_AMT,");
		sbSQL.append(" LCR.R_RTN_BGBK_ID, LCR.R_RTN_BGBK_NAME, LCR.R_RTN_BGBK_CNT, LCR.R_CHK_AMT,");
		// P
		sbSQL.append(" TP.P_CNT, TP.P_AMT");
		// The join uses only the group and PRN bank, so a single TxListP row matches every line of
		// that group and bank, and its P_CNT and P_AMT repeat on each of them.
		sbSQL.append(" from LCRTxList LCR full join TxListP TP");
		sbSQL.append(" on (LCR.L_TCH_GP = TP.TCH_GP)");
		sbSQL.append(" and (LCR.L_PRN_BGBK_ID = TP.BGBK_ID)");
		// Sorting by L_RTN_BGBK_ID puts lines with a left bank first; rows whose left bank is null
		// come after them within the group, since this column is null there.
		sbSQL.append(" order by L_TCH_GP, L_PRN_BGBK_ID, LCR.L_RTN_BGBK_ID");
		// 設定.jasper報表檔路徑/檔名
		jsfile = ConfigureManager.getString(filePath) + "RCE.CH_052XX.jasper";
		// 印出報表
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	private String getTxListR() {

		StringBuilder sb = new StringBuilder();
		sb.append(" select R1.TCH_GP, R2.TCH_NAME, PRN.BGBK_NAME as PRN_BGBK_NAME,");
		sb.append(" PRN.BGBK_ID as PRN_BGBK_ID, RTN.BGBK_NAME as RTN_BGBK_NAME,");
		sb.append(" RTN.BGBK_ID as RTN_BGBK_ID, RTN.BGBK_ATTR as RTN_BGBK_ATTR,");
		sb.append(" count(RTN.BGBK_ID) as RTN_BGBK_CNT, sum(R.CHK_AMT) as CHK_AMT");
		// The source table depends on the database key: RCE_MASTER when it is "RCEDB", RCE_RETURN
		// for every other value, including null.
		if ("RCEDB".equals(DBconfig)) { // 影像中心電交主機
			sb.append(" from RCE_MASTER R, PrnBankList PRN, RtnBankList RTN, RCE_TCH R1, RCE_TCH R2");
		} else {
			sb.append(" from RCE_RETURN R, PrnBankList PRN, RtnBankList RTN, RCE_TCH R1, RCE_TCH R2");
		}
		// The date value is escaped and quoted as a string literal. A null value stays null, and
		// string concatenation then writes the text null inside the quotes.
		sb.append(" where R.TX_DATE = '" + escapeSql(map.get("date")) + "'"); // 支付日期
		sb.append(" and R.PRN_BANK = PRN.BRBK_ID");
		sb.append(" and R.RTN_BANK = RTN.BRBK_ID");
		sb.append(" and R.PRN_TCH_ID = R1.TCH_ID");
		// The RTN_TYPE filter is the subquery text from getRceType, embedded in the IN list.
		sb.append(" and R.RTN_TYPE in (" + getRceType() + ")");
		sb.append(" and R.STAT = '2'"); // 退票
		// The accgp and tchid filters are added only when StringTK.isNull rejects the value;
		// otherwise all account groups or TCH groups are kept.
		if (!StringTK.isNull(map.get("accgp"))) {
			sb.append(" and R.ACC_GP = '" + escapeSql(map.get("accgp")) + "'");
		}
		if (!StringTK.isNull(map.get("tchid"))) {
			sb.append(" and R1.TCH_GP = '" + escapeSql(map.get("tchid")) + "'");
		}
		// The second RCE_TCH alias looks up the row whose TCH_ID equals the group code, and that
		// row supplies TCH_NAME.
		sb.append(" and R1.TCH_GP = R2.TCH_ID");
		// RTN_BGBK_ATTR is part of the grouping so that the three split expressions can filter on
		// it. RTN_BGBK_CNT counts the rows for each RTN bank.
		sb.append(" group by R1.TCH_GP, R2.TCH_NAME, PRN.BGBK_NAME, PRN.BGBK_ID,");
		sb.append(" RTN.BGBK_NAME, RTN.BGBK_ID, RTN.BGBK_ATTR");
		return sb.toString();
	}

	private String getLeftTxListR() {
		// The left column holds RTN banks with attribute '0' or '1'; the center column takes '2'
		// and '3', and the right column takes '4'.
		return "select TR.* from TxListR TR where TR.RTN_BGBK_ATTR in ('0', '1')";
	}

	private String getLeftTxListR_SERNO() {
		StringBuilder sb = new StringBuilder();
		// SERNO ranks each row within its group and PRN bank by counting the rows whose
		// RTN_BGBK_ID is less than or equal to its own. RTN banks 004, 007 and 012 get 1, 2 and 3,
		// and two rows sharing an RTN_BGBK_ID get the same number.
		sb.append(" select (select count(*) from LeftTxListR L1");
		sb.append(" where (L1.RTN_BGBK_ID <= L2.RTN_BGBK_ID)");
		sb.append(" and L1.TCH_GP = L2.TCH_GP");
		sb.append(" and L1.PRN_BGBK_ID = L2.PRN_BGBK_ID) as SERNO, L2.*");
		sb.append(" from LeftTxListR L2");
		return sb.toString();
	}

	private String getCenterTxListR() {
		return "select TR.* from TxListR TR where TR.RTN_BGBK_ATTR in ('2', '3')";
	}

	private String getCenterTxListR_SERNO() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select (select count(*) from CenterTxListR C1");
		sb.append(" where (C1.RTN_BGBK_ID <= C2.RTN_BGBK_ID)");
		sb.append(" and C1.TCH_GP = C2.TCH_GP");
		sb.append(" and C1.PRN_BGBK_ID = C2.PRN_BGBK_ID) as SERNO, C2.*");
		sb.append(" from CenterTxListR C2");
		return sb.toString();
	}

	private String getRightTxListR() {
		return "select TR.* from TxListR TR where TR.RTN_BGBK_ATTR in ('4')";
	}

	private String getRightTxListR_SERNO() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select (select count(*) from RightTxListR R1");
		sb.append(" where (R1.RTN_BGBK_ID <= R2.RTN_BGBK_ID)");
		sb.append(" and R1.TCH_GP = R2.TCH_GP");
		sb.append(" and R1.PRN_BGBK_ID = R2.PRN_BGBK_ID) as SERNO, R2.*");
		sb.append(" from RightTxListR R2");
		return sb.toString();
	}

	private String getLCTxList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select");
		sb.append(" case when L.TCH_GP is null then C.TCH_GP");
		sb.append(" else L.TCH_GP end as L_TCH_GP,");
		sb.append(" case when L.TCH_NAME is null then C.TCH_NAME");
		sb.append(" else L.TCH_NAME end as L_TCH_NAME,");
		sb.append(" case when L.PRN_BGBK_ID is null then C.PRN_BGBK_ID");
		sb.append(" else L.PRN_BGBK_ID end as L_PRN_BGBK_ID,");
		sb.append(" case when L.PRN_BGBK_NAME is null then C.PRN_BGBK_NAME");
		sb.append(" else L.PRN_BGBK_NAME end as L_PRN_BGBK_NAME,");
		sb.append(" L.RTN_BGBK_ID as L_RTN_BGBK_ID, L.RTN_BGBK_NAME as L_RTN_BGBK_NAME,");
		sb.append(" L.RTN_BGBK_CNT as L_RTN_BGBK_CNT, L.CHK_AMT as L_CHK_AMT,");
		sb.append(" C.RTN_BGBK_ID as C_RTN_BGBK_ID, C.RTN_BGBK_NAME as C_RTN_BGBK_NAME,");
		sb.append(" C.RTN_BGBK_CNT as C_RTN_BGBK_CNT, C.CHK_AMT as C_CHK_AMT");
		// If left has three lines and center has one, rows 2 and 3 have null C columns. If center
		// has more lines, the extra rows have null L columns, and the case expressions above take
		// their keys from C.
		sb.append(" from LeftTxListR_SERNO L full outer join CenterTxListR_SERNO C");
		sb.append(" on (L.TCH_GP = C.TCH_GP)");
		sb.append(" and (L.PRN_BGBK_ID = C.PRN_BGBK_ID)");
		sb.append(" and (L.SERNO = C.SERNO)");
		return sb.toString();
	}

	/**
	 * Renumbers the merged lines so the right column can be paired the same way. Lines with a
	 * left bank come first by L_RTN_BGBK_ID, then center-only lines by C_RTN_BGBK_ID.
	 */
	private String getLCTxList_SERNO() {
		StringBuilder sb = new StringBuilder();
		// Example: left A with center X, Y and Z gives the rows (A,X), (null,Y) and (null,Z). For
		// (null,Y) the count includes (A,X), because its left bank is not null, and (null,Y)
		// itself, because Y <= Y, which gives 2; (null,Z) gets 3.
		sb.append(" select (select count(*) from LCTxList L1");
		sb.append(" where ((L1.L_RTN_BGBK_ID <= L2.L_RTN_BGBK_ID)");
		sb.append(" or (L2.L_RTN_BGBK_ID is null and (L1.L_RTN_BGBK_ID is not null");
		sb.append(" or L1.C_RTN_BGBK_ID <= L2.C_RTN_BGBK_ID)))");
		sb.append(" and L1.L_TCH_GP = L2.L_TCH_GP");
		sb.append(" and L1.L_PRN_BGBK_ID = L2.L_PRN_BGBK_ID) as SERNO, L2.*");
		sb.append(" from LCTxList L2");
		return sb.toString();
	}

	private String getLCRTxList() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select");
		sb.append(" case when L.L_TCH_GP is null then R.TCH_GP");
		sb.append(" else L.L_TCH_GP end as L_TCH_GP,");
		sb.append(" case when L.L_TCH_NAME is null then R.TCH_NAME");
		sb.append(" else L.L_TCH_NAME end as L_TCH_NAME,");
		sb.append(" case when L.L_PRN_BGBK_ID is null then R.PRN_BGBK_ID");
		sb.append(" else L.L_PRN_BGBK_ID end as L_PRN_BGBK_ID,");
		sb.append(" case when L.L_PRN_BGBK_NAME is null then R.PRN_BGBK_NAME");
		sb.append(" else L.L_PRN_BGBK_NAME end as L_PRN_BGBK_NAME,");
		sb.append(" L.L_RTN_BGBK_ID, L.L_RTN_BGBK_NAME,");
		sb.append(" L.L_RTN_BGBK_CNT, L.L_CHK_AMT,");
		sb.append(" L.C_RTN_BGBK_ID, L.C_RTN_BGBK_NAME,");
		sb.append(" L.C_RTN_BGBK_CNT, L.C_CHK_AMT,");
		sb.append(" R.RTN_BGBK_ID as R_RTN_BGBK_ID, R.RTN_BGBK_NAME as R_RTN_BGBK_NAME,");
		sb.append(" R.RTN_BGBK_CNT as R_RTN_BGBK_CNT, R.CHK_AMT as R_CHK_AMT");
		// A right line with no matching SERNO forms its own row, and the case expressions fill its
		// keys from R.
		sb.append(" from LCTxList_SERNO L full outer join RightTxListR_SERNO R");
		sb.append(" on (L.L_TCH_GP = R.TCH_GP)");
		sb.append(" and (L.L_PRN_BGBK_ID = R.PRN_BGBK_ID)");
		sb.append(" and (L.SERNO = R.SERNO)");
		return sb.toString();
	}

	/**
	 * These totals count rows whose RTN_BANK is in PrnBankList and group them by RTN_TCH_ID. They
	 * always read RCE_MASTER, whatever the database key.
	 */
	private String getTxListP() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select R1.TCH_GP, R2.TCH_NAME, BR.BGBK_ID, BR.BGBK_NAME,");
		sb.append(" count(*) as P_CNT, sum(R.CHK_AMT) as P_AMT");
		sb.append(" from RCE_MASTER R, PrnBankList BR, RCE_TCH R1, RCE_TCH R2");
		sb.append(" where R.TX_DATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and R.RTN_BANK = BR.BRBK_ID");
		sb.append(" and R.RTN_TYPE in (" + getRceType() + ")");
		sb.append(" and R.STAT = '2'");
		sb.append(" and R.RTN_TCH_ID = R1.TCH_ID");
		sb.append(" and R1.TCH_GP = R2.TCH_ID");
		if (!StringTK.isNull(map.get("accgp"))) {
			sb.append(" and R.ACC_GP = '" + escapeSql(map.get("accgp")) + "'");
		}
		if (!StringTK.isNull(map.get("tchid"))) {
			sb.append(" and R1.TCH_GP = '" + escapeSql(map.get("tchid")) + "'");
		}
		sb.append(" group by R1.TCH_GP, R2.TCH_NAME, BR.BGBK_ID, BR.BGBK_NAME");
		return sb.toString();
	}

	private String getRtnBankList() {
		// The list is built from a new map that holds only SupAP 'R', so the report parameters in
		// map do not reach RtnBankList.
		Map<String, String> param = new HashMap<String, String>();
		param.put("SupAP", "R"); // 電交on
		return ReportUtil.getBrBkList(param);
	}

	private String getRceType() {
		// The subquery text is shared by getTxListR and getTxListP as the contents of an IN list.
		return "select RTN_TYPE from RCE_TYPE where ACC_CODE = '1'";
	}

	// 單引號加倍, 使參數值留在SQL字串常值內
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
