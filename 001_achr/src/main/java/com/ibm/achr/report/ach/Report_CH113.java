/*
 * Builds and runs a report that counts and sums settled transactions per branch, split into
 * transaction types SD and SC and into types N and R. The constructor does all the work: it takes
 * either the plain path, which groups per BGBK and BRBK, or the combine path, which groups one
 * level up per OPBK and BGBK. Both paths stack the same chain of common table expressions
 * (BrBkList, then TxList, then a summary list), drop rows whose DC counts are both zero, and pass
 * the SQL, the jasper file and the parameter map to ReportUtil.executeReport.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH113 {
	/**
	 * Configuration key, not a path: ConfigureManager.getString resolves it and the jasper file
	 * name is appended with no separator, so the configured value needs its own trailing one.
	 */
	private final String filePath = "Jasper.FilePath.ACH";
	
	/**
	 * Report parameters are read by key (combine, date, schd, cid and txid), and the whole map is
	 * also handed to ReportUtil.
	 */
	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
		
	public Report_CH113(String dbConfig, Map<String, String> map) {
		this.DBconfig = dbConfig;
		this.map = map;
		
		// Any non-null combine value selects the combined grouping, whatever its text.
		if (StringTK.isNull(map.get("combine"))) {
			this.print();
		} else {
			this.printCombine();
		}
	}
	
	/**
	 * Doubles each single quote so the value stays inside its SQL literal, for example AB'C
	 * becomes AB''C; a null value becomes the text null through String.valueOf.
	 */
	private static String sqlText(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	private void print() {
		this.sbSQL = new StringBuilder();
		
		this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + "),");
		this.sbSQL.append(" TxList as (" + this.getTxList() + "),");
		this.sbSQL.append(" TxSumList as (" + this.getTxSumList() + ")");
		
		this.sbSQL.append(" select TS.* from TxSumList TS");
		// Either count being nonzero keeps a row, so a branch that has only type R transactions
		// still appears.
		this.sbSQL.append(" where TS.DC_CNT_N <> 0");
		this.sbSQL.append(" or TS.DC_CNT_R <> 0");
		this.sbSQL.append(" order by TS.BGBK_ID, TS.BRBK_ID");
		
		this.jsfile = ConfigureManager.getString(this.filePath) + "ACH.CH_113.jasper";
		ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, this.map);
	}
	
	private void printCombine() {
		this.sbSQL = new StringBuilder();
		
		this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + "),");
		this.sbSQL.append(" TxList as (" + this.getTxList() + "),");
		// The summary is regrouped one level up but its columns are renamed to BGBK_ID, BGBK_NAME
		// and BRBK_ID, so the same outer filter, ordering and jasper template work unchanged.
		this.sbSQL.append(" CombineTxSumList as (" + this.getCombineTxSumList() + ")");
		
		this.sbSQL.append(" select TS.* from CombineTxSumList TS");
		this.sbSQL.append(" where TS.DC_CNT_N <> 0");
		this.sbSQL.append(" or TS.DC_CNT_R <> 0");
		this.sbSQL.append(" order by TS.BGBK_ID, TS.BRBK_ID");
		
		this.jsfile = ConfigureManager.getString(this.filePath) + "ACH.CH_113.jasper";
		ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, this.map);
	}

	/**
	 * Returns two aggregate selects joined by union all: the first counts SD transactions and the
	 * second counts SC transactions, each grouped per branch. Each half fills its own four columns
	 * and puts sum(0) in the other four, so the column lists line up for the union.
	 */
	private String getTxList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select BR.OPBK_ID,");
		builder.append(" BR.OPBK_NAME,");
		builder.append(" BR.BGBK_ID,");
		builder.append(" BR.BGBK_NAME,");
		builder.append(" BR.BRBK_ID,");
		
		builder.append(" sum(case when A.P_TYPE = 'N' then 1");
		builder.append(" else 0 end) as SD_CNT_N,");
		
		builder.append(" sum(case when A.P_TYPE = 'N' then A.P_AMT");
		builder.append(" else 0 end) as SD_AMT_N,");
		
		builder.append(" sum(case when A.P_TYPE = 'R' then 1");
		builder.append(" else 0 end) as SD_CNT_R,");
		
		builder.append(" sum(case when A.P_TYPE = 'R' then A.P_AMT");
		builder.append(" else 0 end) as SD_AMT_R,");
		
		builder.append(" sum(0) as SC_CNT_N,");
		builder.append(" sum(0) as SC_AMT_N,");
		builder.append(" sum(0) as SC_CNT_R,");
		builder.append(" sum(0) as SC_AMT_R");
		// The select list ends here, so ReportUtil.getTableP must supply the from clause that
		// binds the aliases A and BR used below.
		builder.append(ReportUtil.getTableP(this.DBconfig, this.map));
		// date and schd are always added, while cid and txid narrow the rows only when present and
		// non-empty; only status 2 rows are counted.
		builder.append(" where A.P_TDATE = '" + sqlText(this.map.get("date")) + "'");
		builder.append(" and A.P_SCHD = '" + sqlText(this.map.get("schd")) + "'");
		builder.append(" and A.P_PBANK = BR.BRBK_ID");
		builder.append(" and A.P_TXTYPE = 'SD'");
		builder.append(" and A.P_STAT = '2'");
		
		if (!StringTK.isEmpty(this.map.get("cid"))) {
			builder.append(" and A.P_CID = '" + sqlText(this.map.get("cid")) + "'");
		}

		if (!StringTK.isEmpty(this.map.get("txid"))) {
			builder.append(" and A.P_TXID = '" + sqlText(this.map.get("txid")) + "'");
		}

		builder.append(" group by BR.OPBK_ID, BR.OPBK_NAME, BR.BGBK_ID, BR.BGBK_NAME, BR.BRBK_ID");

		builder.append(" union all");

		builder.append(" select BR.OPBK_ID,");
		builder.append(" BR.OPBK_NAME,");
		builder.append(" BR.BGBK_ID,");
		builder.append(" BR.BGBK_NAME,");
		builder.append(" BR.BRBK_ID,");

		builder.append(" sum(0) as SD_CNT_N,");
		builder.append(" sum(0) as SD_AMT_N,");
		builder.append(" sum(0) as SD_CNT_R,");
		builder.append(" sum(0) as SD_AMT_R,");

		builder.append(" sum(case when A.P_TYPE = 'N' then 1");
		builder.append(" else 0 end) as SC_CNT_N,");

		builder.append(" sum(case when A.P_TYPE = 'N' then A.P_AMT");
		builder.append(" else 0 end) as SC_AMT_N,");

		builder.append(" sum(case when A.P_TYPE = 'R' then 1");
		builder.append(" else 0 end) as SC_CNT_R,");

		builder.append(" sum(case when A.P_TYPE = 'R' then A.P_AMT");
		builder.append(" else 0 end) as SC_AMT_R");
		builder.append(ReportUtil.getTableP(this.DBconfig, this.map));
		builder.append(" where A.P_TDATE = '" + sqlText(this.map.get("date")) + "'");
		builder.append(" and A.P_SCHD = '" + sqlText(this.map.get("schd")) + "'");
		builder.append(" and A.P_PBANK = BR.BRBK_ID");
		builder.append(" and A.P_TXTYPE = 'SC'");
		builder.append(" and A.P_STAT = '2'");

		if (!StringTK.isEmpty(this.map.get("cid"))) {
			builder.append(" and A.P_CID = '" + sqlText(this.map.get("cid")) + "'");
		}

		if (!StringTK.isEmpty(this.map.get("txid"))) {
			builder.append(" and A.P_TXID = '" + sqlText(this.map.get("txid")) + "'");
		}

		builder.append(" group by BR.OPBK_ID, BR.OPBK_NAME, BR.BGBK_ID, BR.BGBK_NAME, BR.BRBK_ID");
		return builder.toString();
	}	
	
	/**
	 * Folds the SD and SC rows of each branch into one row and adds the DC totals. For example, a
	 * branch with one TxList row holding SD_CNT_N 3 and SD_AMT_N 300 and another holding SC_CNT_N
	 * 2 and SC_AMT_N 150 gives SD_CNT_N 3, SC_CNT_N 2, DC_CNT_N 5 and DC_AMT_N 450.
	 */
	private String getTxSumList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select T.BGBK_ID, T.BGBK_NAME, T.BRBK_ID,");
		builder.append(" sum(T.SD_CNT_N) as SD_CNT_N,");
		builder.append(" sum(T.SD_AMT_N) as SD_AMT_N,");
		builder.append(" sum(T.SD_CNT_R) as SD_CNT_R,");
		builder.append(" sum(T.SD_AMT_R) as SD_AMT_R,");
		
		builder.append(" sum(T.SC_CNT_N) as SC_CNT_N,");
		builder.append(" sum(T.SC_AMT_N) as SC_AMT_N,");
		builder.append(" sum(T.SC_CNT_R) as SC_CNT_R,");
		builder.append(" sum(T.SC_AMT_R) as SC_AMT_R,");
				
		builder.append(" sum(T.SD_CNT_N + T.SC_CNT_N) as DC_CNT_N,");
		builder.append(" sum(T.SD_AMT_N + T.SC_AMT_N) as DC_AMT_N,");
		
		builder.append(" sum(T.SD_CNT_R + T.SC_CNT_R) as DC_CNT_R,");
		builder.append(" sum(T.SD_AMT_R + T.SC_AMT_R) as DC_AMT_R");
		builder.append(" from TxList T");
		builder.append(" group by T.BGBK_ID, T.BGBK_NAME, T.BRBK_ID");
	
		return builder.toString();
	}
	
	/**
	 * Computes the same totals as getTxSumList but groups per OPBK and BGBK pair, so all branches
	 * under one BGBK collapse into one row.
	 */
	private String getCombineTxSumList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select T.OPBK_ID as BGBK_ID, T.OPBK_NAME as BGBK_NAME, T.BGBK_ID as BRBK_ID,");

		builder.append(" sum(T.SD_CNT_N) as SD_CNT_N,");
		builder.append(" sum(T.SD_AMT_N) as SD_AMT_N,");
		builder.append(" sum(T.SD_CNT_R) as SD_CNT_R,");
		builder.append(" sum(T.SD_AMT_R) as SD_AMT_R,");

		builder.append(" sum(T.SC_CNT_N) as SC_CNT_N,");
		builder.append(" sum(T.SC_AMT_N) as SC_AMT_N,");
		builder.append(" sum(T.SC_CNT_R) as SC_CNT_R,");
		builder.append(" sum(T.SC_AMT_R) as SC_AMT_R,");

		builder.append(" sum(T.SD_CNT_N + T.SC_CNT_N) as DC_CNT_N,");
		builder.append(" sum(T.SD_AMT_N + T.SC_AMT_N) as DC_AMT_N,");

		builder.append(" sum(T.SD_CNT_R + T.SC_CNT_R) as DC_CNT_R,");
		builder.append(" sum(T.SD_AMT_R + T.SC_AMT_R) as DC_AMT_R");
		builder.append(" from TxList T");
		builder.append(" group by T.OPBK_ID, T.OPBK_NAME, T.BGBK_ID");
		builder.append(" order by T.OPBK_ID, T.OPBK_NAME, T.BGBK_ID");
		
		return builder.toString();
	}
	
}
