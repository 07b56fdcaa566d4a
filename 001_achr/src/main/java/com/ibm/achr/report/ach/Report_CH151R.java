/*
 * Lists rows from the ReportUtil.getTableP fragment with P_TYPE R and P_STAT 5, matched to
 * BrBkList through P_PBANK, and runs the list with the CH_151R Jasper template; the constructor
 * performs the whole run. It follows Report_CH151N but selects P_PCLNO, P_PSEQ and P_RCODE instead
 * of P_RCLNO and P_PID, and it sorts by P_PSEQ.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 再起徴収依頼エラーリスト
 *
 */
public class Report_CH151R {
	/* Jasper設定ファイルキー */
	private final String filePath = "Jasper.FilePath.ACH";
	/**
	 * Configuration key whose value is stored as SUBREPORT_DIR before the report runs.
	 */
	private final String errorPath = "ErrorCode.FilePath.ERROR";

	/* 画面画面引数Map */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;

	/* DB設定情報 */
	private String DBconfig = null;
	/* Jasperファイル */
	private String jsfile = null;

	/**
	 * 再起徴収依頼エラーリスト
	 *
	 * @param DBconfig DB設定情報
	 */
	public Report_CH151R(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;

		//RePort
		print();
	}

	private void print() {
		//SQL作成
		sbSQL = new StringBuilder();

		//依頼データ：信金カレントブランチ
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + ")");

		sbSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_CID, A.P_SEQ,");
		sbSQL.append(" A.P_PBANK, A.P_PCLNO, A.P_AMT, A.P_PSEQ, A.P_RBANK,");
		sbSQL.append(" A.P_TXID, A.P_RCODE, A.ERRORS");
		// getTableP must supply the from clause with the aliases A and BR, which the where clause
		// uses.
		sbSQL.append(ReportUtil.getTableP(DBconfig, map));
		sbSQL.append(" where A.P_TDATE = '" + escapeSql(map.get("date")) + "'");
		sbSQL.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sbSQL.append(" and A.P_TYPE = 'R'");
		sbSQL.append(" and A.P_PBANK = BR.BRBK_ID");
		sbSQL.append(" and A.P_STAT = '5'");

		// An empty cid or txid adds no condition, so all P_CID and P_TXID values are listed.
		if (!StringTK.isEmpty(map.get("cid"))) {
			sbSQL.append(" and A.P_CID = '" + escapeSql(map.get("cid")) + "'");
		}
		if (!StringTK.isEmpty(map.get("txid"))) {
			sbSQL.append(" and A.P_TXID = '" + escapeSql(map.get("txid")) + "'");
		}

		sbSQL.append(" order by BR.BGBK_ID, A.P_CID, A.P_PBANK, A.P_PSEQ");

		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_151R.jasper";

		// Changes the caller's map before ReportUtil.getErrorCode receives it, so the directory
		// entry reaches that call.
		map.put("SUBREPORT_DIR", ConfigureManager.getString(errorPath));
		//RePort
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, ReportUtil.getErrorCode(map));
	}

	// SQL文字列リテラル用に単一引用符をエスケープ（nullはそのまま）
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
