/*
 * Lists rows from the ReportUtil.getTableP fragment with P_TYPE N and P_STAT 5, matched to
 * BrBkList through P_PBANK, and runs the list with the CH_151N Jasper template. The constructor
 * runs print at once. date and schd are always applied as filters, while cid and txid narrow the
 * list only when they are non-empty.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/** 
 * 新規依頼エラーリスト 
 * 
 */
public class Report_CH151N {
	/* Jasper設定ファイルキー */
	private final String filePath = "Jasper.FilePath.ACH";
	/**
	 * Configuration key whose value is stored as SUBREPORT_DIR in the parameter map before the
	 * report runs.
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
	 * 新規依頼エラーリスト
	 *  
	 * @param DBconfig DB設定情報
	 */
	public Report_CH151N(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;

		//RePort
		print();
	}

	private void print() {
		//SQL作成
		sbSQL = new StringBuilder();

		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + ")");

		sbSQL.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_CID, A.P_SEQ, A.P_PBANK,");
		sbSQL.append(" A.P_TXID, A.P_AMT, A.P_RBANK, A.P_RCLNO, A.P_PID, A.ERRORS");
		sbSQL.append(ReportUtil.getTableP(DBconfig, map));
		sbSQL.append(" where A.P_TDATE = '" + escapeSql(map.get("date")) + "'");
		sbSQL.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sbSQL.append(" and A.P_TYPE = 'N'");
		// 仕向金融機関IDが信金カレントブランチ
		sbSQL.append(" and A.P_PBANK = BR.BRBK_ID");
		sbSQL.append(" and A.P_STAT = '5'");

		if (!StringTK.isEmpty(map.get("cid"))) {
			sbSQL.append(" and A.P_CID = '" + escapeSql(map.get("cid")) + "'");
		}
		// Each optional filter is appended only when its value is non-empty, so if neither is
		// given, every matching row is listed.
		if (!StringTK.isEmpty(map.get("txid"))) {
			sbSQL.append(" and A.P_TXID = '" + escapeSql(map.get("txid")) + "'");
		}

		sbSQL.append(" order by BR.BGBK_ID, A.P_CID, A.P_PBANK, A.P_SEQ");

		jsfile =  ConfigureManager.getString(filePath) + "ACH.CH_151N.jasper";

		// This writes into the caller's map, so the entry remains after construction. It is set
		// before ReportUtil.getErrorCode(map) receives the map.
		map.put("SUBREPORT_DIR", ConfigureManager.getString(errorPath));

		//RePort
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, ReportUtil.getErrorCode(map));
	}

	// SQL文字列リテラル用に単一引用符をエスケープ（nullはそのまま）
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
