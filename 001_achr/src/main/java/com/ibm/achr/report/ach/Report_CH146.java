/*
 * Builds one SQL statement that summarises request rows and hands it, with the caller's parameter
 * map, to ReportUtil.executeReport along with the CH_146 Jasper template. The statement chains
 * common table expressions in this order: BrBkList from ReportUtil, counts and amounts per bank
 * and P_CID, counts and amounts per bank, P_CID and P_RBANK, the per-bank totals of both, and the
 * detail rows. The final select joins these together so that each detail row carries the figures
 * of its groups. All of the work happens inside the constructor, so creating an instance runs the
 * query and the report once.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * 再起徴収累積依頼件数集計表
 * 
 */
public class Report_CH146 {
	// Jasper設定ファイルキー
	private final String filePath = "Jasper.FilePath.ACH";
	/**
	 * Screen parameters read by key. date and schd are always put into the filters, while cid is
	 * added only when it is non-empty; the same map is then passed on to the report.
	 */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	/** 
	 * 再起徴収累計依頼件数集計表
	 *  
	 * @param DBconfig DB設定情報
	 */
	public Report_CH146(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;

		// Runs the whole report here, so DBconfig and map must already be set, because print reads
		// both fields.
		print();
	}

	private void print() {
		//SQL作成
		sbSQL = new StringBuilder();

		//依頼データ：信金カレントブランチ
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + "),");
		//依頼累計委託者単位
		sbSQL.append(" CidList as (" + getCidList() + "),");
		//依頼累計委託者別ー合計
		sbSQL.append(" CidSumList as (" + getCidSumList() + "),");
		//依頼累計被仕向金融期間単位
		sbSQL.append(" RBankList as (" + getRBankList() + "),");
		//依頼累計被仕向金融期間別ー合計
		sbSQL.append(" RBankSumList as (" + getRBankSumList() + "),");
		//依頼情報
		sbSQL.append(" TxList as (" + getTxList() + ")");

		// Each TxList row gets its group figures. For example, a bank has three matching rows for
		// one P_CID, two with P_RBANK B1 and one with B2. All three rows get CID_CNT 3, the first
		// two get RBANK_CNT 2 and the third gets 1, and CID_CNT_SUM counts every P_CID of that
		// bank.
		sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.P_SEQ, T.P_PBANK,");
		sbSQL.append(" T.P_PCLNO, T.P_PSEQ, T.P_RBANK, T.P_CID, T.P_AMT,");
		sbSQL.append(" C.P_CNT as CID_CNT, C.P_AMT as CID_AMT,");
		sbSQL.append(" R.P_CNT as RBANK_CNT, R.P_AMT as RBANK_AMT, T.P_TXID, T.P_RCODE,");
		sbSQL.append(" CS.P_CNT_SUM as CID_CNT_SUM, CS.P_AMT_SUM as CID_AMT_SUM,");
		sbSQL.append(" RS.P_CNT_SUM as RBANK_CNT_SUM, RS.P_AMT_SUM as RBANK_AMT_SUM");
		sbSQL.append(" from TxList T, CidList C, RBankList R, CidSumList CS, RBankSumList RS");

		// Each list is grouped by exactly the keys it is joined on, so a detail row matches at
		// most one row in any list and is never duplicated.
		sbSQL.append(" where T.BGBK_ID = C.BGBK_ID");
		sbSQL.append(" and T.P_CID = C.P_CID");
		sbSQL.append(" and T.BGBK_ID = R.BGBK_ID");
		sbSQL.append(" and T.P_CID = R.P_CID");
		sbSQL.append(" and T.P_RBANK = R.P_RBANK");
		sbSQL.append(" and T.BGBK_ID = CS.BGBK_ID");
		sbSQL.append(" and T.BGBK_ID = RS.BGBK_ID");

		// The sort follows the grouping keys (bank, P_CID, P_RBANK), so the rows of one group come
		// out consecutively.
		sbSQL.append(" order by T.BGBK_ID, T.P_CID, T.P_RBANK, T.P_PBANK, T.P_TXID, T.P_RCODE");

		// The configured directory is joined to the file name with no separator in between, so the
		// configured value must end with one.
		jsfile = ConfigureManager.getString(filePath) + "ACH.CH_146.jasper";
		//RePort
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}

	/******************************************************
	 * 【委託者単位】依頼累計データ
	 ******************************************************/
	private String getCidList() {
		// Counts the rows and sums the amounts per bank and P_CID. The filter repeats TxList's
		// conditions so that the counts describe exactly the listed rows.
		StringBuilder sb = new StringBuilder();
		sb.append(" select BR.BGBK_ID, A.P_CID,");
		sb.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
		// The fragment from ReportUtil.getTableR must supply the from clause with the aliases A
		// and BR, since the where clause refers to both.
		sb.append(ReportUtil.getTableR(DBconfig, map));
		// If date is missing, escapeSql returns null, and string concatenation turns that into the
		// text null inside the quotes.
		sb.append(" where A.P_TDATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.P_RBANK = BR.BRBK_ID");
		sb.append(" and A.P_TXTYPE = 'SC'");
		sb.append(" and A.P_STAT = '2'");
		//パラメータ「委託者」が指定されている場合、SQLの条件に追加
		if (!StringTK.isEmpty(map.get("cid"))) {
			// The cid filter is added in every list, not only in TxList. Otherwise the total lists
			// would also count other P_CID values while the details showed only one.
			sb.append(" and A.P_CID = '" + escapeSql(map.get("cid")) + "'");
		}
		sb.append(" group by BR.BGBK_ID, A.P_CID");
		
		return sb.toString();
	}

	/******************************************************
	 * 【委託者別】依頼累計データ（合計）
	 ******************************************************/
	private String getCidSumList() {
		// Adds up the CidList figures into one total per bank. It refers to CidList by name, so
		// CidList must be defined earlier in the with clause, as print does.
		StringBuilder sb = new StringBuilder();
		sb.append(" select C.BGBK_ID,");
		sb.append(" sum(C.P_CNT) as P_CNT_SUM, sum(C.P_AMT) as P_AMT_SUM");
		sb.append(" from CidList C group by C.BGBK_ID");
		
		return sb.toString();
	}

	/******************************************************
	 * 【被仕向金融機関単位】依頼累計データ
	 ******************************************************/
	private String getRBankList() {
		// Uses the same filters as CidList but groups one level deeper by P_RBANK. For that
		// reason, the counts of one P_CID across its P_RBANK values add up to its CID_CNT.
		StringBuilder sb = new StringBuilder();
		sb.append(" select BR.BGBK_ID, A.P_CID, A.P_RBANK,");
		sb.append(" count(*) as P_CNT, sum(A.P_AMT) as P_AMT");
		sb.append(ReportUtil.getTableR(DBconfig, map));
		sb.append(" where A.P_TDATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.P_RBANK = BR.BRBK_ID");
		sb.append(" and A.P_TXTYPE = 'SC'");
		sb.append(" and A.P_STAT = '2'");
		//パラメータ「委託者」が指定されている場合、SQLの条件に追加
		if (!StringTK.isEmpty(map.get("cid"))) {
			sb.append(" and A.P_CID = '" + escapeSql(map.get("cid")) + "'");
		}
		sb.append(" group by BR.BGBK_ID, A.P_CID, A.P_RBANK");
		
		return sb.toString();
	}

	/******************************************************
	 * 【被仕向金融機関別】依頼累計データ（合計）
	 ******************************************************/
	private String getRBankSumList() {
		// Totals RBankList per bank. RBankList and CidList group the same filtered rows, so these
		// totals cover the same rows as CidSumList.
		StringBuilder sb = new StringBuilder();
		sb.append(" select R.BGBK_ID,");
		sb.append(" sum(R.P_CNT) as P_CNT_SUM, sum(R.P_AMT) as P_AMT_SUM");
		sb.append(" from RBankList R group by R.BGBK_ID");
		
		return sb.toString();
	}

	/**********************************************
	 * 依頼明細データ
	 **********************************************/
	private String getTxList() {
		// Produces the detail rows: the same filters with no grouping, plus the bank name and the
		// columns shown for each request.
		StringBuilder sb = new StringBuilder();
		sb.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_SEQ, A.P_PBANK,");
		sb.append(" A.P_PCLNO, A.P_PSEQ, A.P_RBANK, A.P_CID, A.P_AMT, A.P_TXID, A.P_RCODE");
		sb.append(ReportUtil.getTableR(DBconfig, map));
		sb.append(" where A.P_TDATE = '" + escapeSql(map.get("date")) + "'");
		sb.append(" and A.P_SCHD = '" + escapeSql(map.get("schd")) + "'");
		sb.append(" and A.P_TYPE = 'R'");
		sb.append(" and A.P_RBANK = BR.BRBK_ID");
		sb.append(" and A.P_TXTYPE = 'SC'");
		sb.append(" and A.P_STAT = '2'");
		//パラメータ「委託者」が指定されている場合、SQLの条件に追加
		if (!StringTK.isEmpty(map.get("cid"))) {
			sb.append(" and A.P_CID = '" + escapeSql(map.get("cid")) + "'");
		}
		
		return sb.toString();
	}

	// SQL文字列リテラル用に単一引用符をエスケープ（nullはそのまま）
	private static String escapeSql(String value) {
		// For example, ab'c becomes ab''c, so the quote stays inside the string literal instead of
		// ending it.
		return value == null ? null : value.replace("'", "''");
	}

}
