/*
 * Builds and runs a detail report of settled type N SD transactions, listed by receiving bank.
 * Three common table expressions feed the final select: RBankList counts and sums per BGBK and
 * receiving bank, RBankSumList totals those per BGBK, and TxList lists the individual
 * transactions. Each detail row is joined to its bank subtotal and to its group total, and print
 * passes the SQL and the CH_116 jasper file to ReportUtil.executeReport.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH116 {
	private final String filePath = "Jasper.FilePath.ACH";
	
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
		
	public Report_CH116(String dbConfig, Map<String, String> map) {
		this.DBconfig = dbConfig;
		this.map = map;
		
		// There is no combine path here, and this class does not read the combine entry.
		this.print();
	}
	
	/**
	 * Doubles single quotes, for example AB'C becomes AB''C; null becomes the text null.
	 */
	private static String sqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	public void print() {
		this.sbSQL = new StringBuilder();
		
		this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + "),");
		this.sbSQL.append(" RBankList as (" + this.getRBankList() + "),");
		this.sbSQL.append(" RBankSumList as (" + this.getRBankSumList() + "),");
		this.sbSQL.append(" TxList as (" + this.getTxList() + ")");

		// Example: under one BGBK, two transactions to receiving bank X worth 100 and 50 and one
		// to bank Y worth 30 give three rows. The X rows carry RBANK_CNT 2 and RBANK_AMT 150, the
		// Y row carries 1 and 30, and all three carry RBANK_CNT_SUM 3 and RBANK_AMT_SUM 180.
		this.sbSQL.append(" select T.BGBK_ID, T.BGBK_NAME, T.P_PBANK, T.P_CID,");
		this.sbSQL.append(" T.P_SEQ, T.P_TXID, T.P_RBANK, T.P_RCLNO, T.P_PID, T.P_AMT,");
		
		this.sbSQL.append(" R.R_CNT as RBANK_CNT, T.P_CNO as P_CNO, R.R_AMT as RBANK_AMT,");
		this.sbSQL.append(" RS.R_CNT_SUM as RBANK_CNT_SUM, RS.R_AMT_SUM as RBANK_AMT_SUM");
		this.sbSQL.append(" from TxList T, RBankList R, RBankSumList RS");
		this.sbSQL.append(" where T.BGBK_ID = R.BGBK_ID");
		this.sbSQL.append(" and T.P_RBANK = R.P_RBANK");
		this.sbSQL.append(" and T.BGBK_ID = RS.BGBK_ID");
		this.sbSQL.append(" order by T.BGBK_ID, T.P_RBANK, T.P_RCLNO");

		this.jsfile = ConfigureManager.getString(this.filePath) + "ACH.CH_116.jasper";
		ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, this.map);
	}

	/**
	 * Its filters must match those of getTxList, so that every detail row finds its subtotal row
	 * in the inner join and the subtotals add up to the listed rows.
	 */
	private String getRBankList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select BR.BGBK_ID, A.P_RBANK,");
		builder.append(" count(*) as R_CNT, sum(A.P_AMT) as R_AMT");
		// ReportUtil.getTableR must supply the from clause that binds the aliases A and BR; here
		// A.P_RBANK, not P_PBANK, is matched to the branch list.
		builder.append(ReportUtil.getTableR(this.DBconfig, this.map));
		builder.append(" where A.P_TDATE = '" + sqlText(this.map.get("date")) + "'");
		builder.append(" and A.P_SCHD = '" + sqlText(this.map.get("schd")) + "'");
		builder.append(" and A.P_TYPE = 'N'");
		builder.append(" and A.P_RBANK = BR.BRBK_ID");
		builder.append(" and A.P_TXTYPE = 'SD'");
		builder.append(" and A.P_STAT = '2'");
		
		if (!StringTK.isEmpty(this.map.get("cid"))) {
			builder.append(" and A.P_CID = '" + sqlText(this.map.get("cid")) + "'");
		}

		builder.append(" group by BR.BGBK_ID, A.P_RBANK");
		return builder.toString();
	}

	private String getRBankSumList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select R.BGBK_ID,");
		builder.append(" sum(R.R_CNT) as R_CNT_SUM, sum(R.R_AMT) as R_AMT_SUM");
		builder.append(" from RBankList R group by R.BGBK_ID");
		return builder.toString();
	}

	private String getTxList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select BR.BGBK_ID, BR.BGBK_NAME, A.P_PBANK, A.P_CID,");
		builder.append(" A.P_SEQ, A.P_TXID, A.P_RBANK, A.P_RCLNO, A.P_PID, A.P_CNO, A.P_AMT");
		builder.append(ReportUtil.getTableR(this.DBconfig, this.map));
		builder.append(" where A.P_TDATE = '" + sqlText(this.map.get("date")) + "'");
		builder.append(" and A.P_SCHD = '" + sqlText(this.map.get("schd")) + "'");
		builder.append(" and A.P_TYPE = 'N'");
		builder.append(" and A.P_RBANK = BR.BRBK_ID");
		builder.append(" and A.P_TXTYPE = 'SD'");
		builder.append(" and A.P_STAT = '2'");
		
		// Only cid narrows the rows here; none of the three lists applies a txid filter.
		if (!StringTK.isEmpty(this.map.get("cid"))) {
			builder.append(" and A.P_CID = '" + sqlText(this.map.get("cid")) + "'");
		}

		return builder.toString();
	}
	
}
