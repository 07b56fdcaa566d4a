/*
 * Builds and runs the RCE.CH_054XX Jasper report. It sums RCE_ACC counts and amounts per CTBK
 * bank, bank attribute and bank, as the CH_054 query does, but also splits the rows by the TCH_GP
 * group of each row's TCH_ID and shows that group's name.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH054XX {
	private final String filePath = "Jasper.FilePath.RCE";
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	public Report_CH054XX(String DBserver, Map<String, String> map) {
		this.DBconfig = DBserver; // 設定DB
		this.map = map; // 報表參數
		print();
	}

	private void print() {
		sbSQL = new StringBuilder();
		sbSQL.append("with CgBkList as (" + ReportUtil.getCgBkList(map) + ")");
		// TCH_GP comes from the RCE_TCH row of the item's TCH_ID. TCH_NAME comes from a second
		// RCE_TCH row, whose TCH_ID equals that group code.
		sbSQL.append(" select R1.TCH_GP, R2.TCH_NAME,");
		sbSQL.append(" B.BGBK_ID as CTBK_ID, B.BGBK_NAME as CTBK_NAME,");
		sbSQL.append(" case when C.BGBK_ATTR = '2' then '合作社'");
		sbSQL.append(" when C.BGBK_ATTR = '3' then '農漁會'");
		sbSQL.append(" else '銀行' end as BGBK_ATTR,");
		sbSQL.append(" C.BGBK_NAME, R.BGBK_ID,");
		sbSQL.append(" sum(R.RCV_CNT) as RCV_CNT,"); // 對方提入
		sbSQL.append(" sum(R.RCV_AMT) as RCV_AMT,"); // 對方提入
		sbSQL.append(" sum(R.SND_CNT) as SND_CNT,"); // 本行提出
		sbSQL.append(" sum(R.SND_AMT) as SND_AMT,"); // 本行提出
		sbSQL.append(" sum(R.SND_AMT - R.RCV_AMT) as ACC_AMT");
		sbSQL.append(" from RCE_ACC R, CgBkList C, BANK_GROUP B, RCE_TCH R1, RCE_TCH R2");
		sbSQL.append(" where R.TX_DATE = '" + escapeSql(map.get("date")) + "'"); // 支付日期
		sbSQL.append(" and R.BGBK_ID = C.BGBK_ID");
		sbSQL.append(" and C.CTBK_ID = B.BGBK_ID");
		sbSQL.append(" and R.RTN_TYPE in (" + getRceType() + ")");
		// This join assigns each RCE_ACC row to a group; a row whose TCH_ID has no RCE_TCH entry
		// is dropped from every total.
		sbSQL.append(" and R.TCH_ID = R1.TCH_ID");
		if (!StringTK.isNull(map.get("accgp"))) {
			sbSQL.append(" and R.ACC_GP = '" + escapeSql(map.get("accgp")) + "'");
		}
		// The tchid value is matched against the group code TCH_GP, not against a single TCH_ID,
		// so every TCH_ID in that group is kept.
		if (!StringTK.isNull(map.get("tchid"))) {
			sbSQL.append(" and R1.TCH_GP = '" + escapeSql(map.get("tchid")) + "'");
		}
		sbSQL.append(" and R1.TCH_GP = R2.TCH_ID");
		sbSQL.append(" group by R1.TCH_GP, R2.TCH_NAME, B.BGBK_ID, B.BGBK_NAME,");
		sbSQL.append(" C.BGBK_ATTR, C.BGBK_NAME, R.BGBK_ID");
		// The rows are sorted by group first, so each TCH_GP group forms its own block, with the
		// same CTBK, attribute and bank order as CH_054 inside it.
		sbSQL.append(" order by R1.TCH_GP, B.BGBK_ID, C.BGBK_ATTR desc, R.BGBK_ID");
		// 設定.jasper報表檔路徑/檔名
		jsfile = ConfigureManager.getString(filePath) + "RCE.CH_054XX.jasper";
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
