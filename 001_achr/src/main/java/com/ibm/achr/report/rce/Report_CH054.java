/*
 * Builds one SQL statement and runs the RCE.CH_054 Jasper report with it. RCE_ACC rows for the
 * given date are joined to the CgBkList expression and to BANK_GROUP, and their counts and amounts
 * are summed per CTBK bank, bank attribute and bank.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH054 {
	private final String filePath = "Jasper.FilePath.RCE";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH054(String DBserver, Map<String, String> map) {
		this.DBconfig = DBserver; // 設定DB
		this.map = map; // 報表參數
		print();
	}

	private void print() {
		sbSQL = new StringBuilder();
		sbSQL.append("with CgBkList as (" + ReportUtil.getCgBkList(map) + ")");
		sbSQL.append(" select B.BGBK_ID as CTBK_ID, B.BGBK_NAME as CTBK_NAME,");
		// Attributes '2' and '3' get their own labels; every other value, including null, falls to
		// the else label.
		sbSQL.append(" case when C.BGBK_ATTR = '2' then '合作社'");
		sbSQL.append(" when C.BGBK_ATTR = '3' then '農漁會'");
		sbSQL.append(" else '銀行' end as BGBK_ATTR,");
		sbSQL.append(" C.BGBK_NAME, R.BGBK_ID,");
		sbSQL.append(" sum(R.RCV_CNT) as RCV_CNT,"); // 對方提入
		sbSQL.append(" sum(R.RCV_AMT) as RCV_AMT,"); // 對方提入
		sbSQL.append(" sum(R.SND_CNT) as SND_CNT,"); // 本行提出
		sbSQL.append(" sum(R.SND_AMT) as SND_AMT,"); // 本行提出
		// ACC_AMT is the net of each group: SND_AMT 500 with RCV_AMT 300 gives 200, and a negative
		// value means more was received than sent.
		sbSQL.append(" sum(R.SND_AMT - R.RCV_AMT) as ACC_AMT");
		sbSQL.append(" from RCE_ACC R, CgBkList C, BANK_GROUP B");
		sbSQL.append(" where R.TX_DATE = '" + escapeSql(map.get("date")) + "'"); // 支付日期
		sbSQL.append(" and R.BGBK_ID = C.BGBK_ID");
		sbSQL.append(" and C.CTBK_ID = B.BGBK_ID");
		sbSQL.append(" and R.RTN_TYPE in (" + getRceType() + ")");
		// The accgp filter is added only when a value is given; otherwise every account group is
		// summed.
		if (!StringTK.isNull(map.get("accgp"))) {
			sbSQL.append(" and R.ACC_GP = '" + escapeSql(map.get("accgp")) + "'");
		}
		sbSQL.append(" group by B.BGBK_ID, B.BGBK_NAME, C.BGBK_ATTR, C.BGBK_NAME, R.BGBK_ID");
		// The sort uses the raw attribute code, not its label, in descending order within each
		// CTBK bank.
		sbSQL.append(" order by B.BGBK_ID, C.BGBK_ATTR desc, R.BGBK_ID");
		// 設定.jasper報表檔路徑/檔名
		jsfile = ConfigureManager.getString(filePath) + "RCE.CH_054.jasper";
		// 印出報表
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	private String getRceType() {
		return "select RTN_TYPE from RCE_TYPE where ACC_CODE = '1'";
	}

	// 單引號加倍, 使參數值留在SQL字串常值內
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
