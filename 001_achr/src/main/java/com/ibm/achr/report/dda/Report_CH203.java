/*
 * Builds and runs the CH203 report from its constructor. It follows the CH201 pattern: a BrBkList
 * CTE from ReportUtil.getBrBkList, then a TxList CTE and a sorted final select. TxList reads
 * DDA_TXDATA_R instead of DDA_TXDATA_N, keeps CP_TYPE 'R' and PROC_STATE '2', joins on CP_RBANK
 * and also selects CP_RCODE. The SQL, the jasper path and the map go to ReportUtil.executeReport
 * under the given database config.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

public class Report_CH203 {

	/*
	 ********************************************************************************
	 * instance fields
	 ********************************************************************************
	 */

	private final String filePath = "Jasper.FilePath.DDA";

	private Map<String, String> map = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;

	/*
	 ********************************************************************************
	 * constructors
	 ********************************************************************************
	 */

	public Report_CH203(String tableName, Map<String, String> map) {
		// -- constructor --
		this.DBconfig = tableName;
		this.map = map;
		// All the work happens here, because print is called from the constructor.
		print();
	}

	/*
	 ********************************************************************************
	 * private methods
	 ********************************************************************************
	 */

	private void print() {
		this.sbSQL = new StringBuilder();

		// subquery -- BrBkList
		this.sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(this.map) + ")");
 
		// The comma separates the two CTEs, and BrBkList must stay first since TxList joins to it.
		this.sbSQL.append(", ");

		// subquery -- TxList
		this.sbSQL.append("TxList as ( ");
		this.sbSQL.append(" select BR.BGBK_ID,");
		this.sbSQL.append(" BR.BGBK_NAME,");
		this.sbSQL.append(" D.CP_DATE,");
		this.sbSQL.append(" D.CP_SEQ,");
		this.sbSQL.append(" D.CP_PBANK,");
		this.sbSQL.append(" D.CP_CID,");
		this.sbSQL.append(" D.CP_TIX,");
		this.sbSQL.append(" D.CP_ADMARK,");
		this.sbSQL.append(" D.CP_RBANK,");
		this.sbSQL.append(" D.CP_RCLNO,");
		this.sbSQL.append(" D.CP_RID,");
		this.sbSQL.append(" D.CP_USERNO,");
		// CP_RCODE is selected only in the R-table reports, and it is also one of the sort keys
		// below.
		this.sbSQL.append(" D.CP_RCODE");
		this.sbSQL.append(", substr(D.CP_FILLER, 1, 8) as S_CP_LIMIT_AMT ");
		// S_CP_LIMIT_AMT is the first eight characters of CP_FILLER, and the main query renames it
		// CP_LIMIT_AMT.
		this.sbSQL.append(" from BrBkList BR, DDA_TXDATA_R D");
		// quotes are doubled so the value stays inside the SQL literal
		this.sbSQL.append(" where D.TX_DATE = '" + String.valueOf(this.map.get("date")).replace("'", "''") + "'");
		// Rows are matched to BrBkList on CP_RBANK. A missing "date" becomes the text null via
		// String.valueOf.
		this.sbSQL.append(" and D.CP_RBANK = BR.BRBK_ID");
		this.sbSQL.append(" and D.CP_TYPE = 'R'");
		this.sbSQL.append(" and D.PROC_STATE = '2'");
		
		// SYS=BAN 	: PR_TYPE=P
		if ( this.DBconfig.equals("BANKDB") ) {
			// Under BANKDB only PR_TYPE 'P' rows are kept, unlike the 'R' filter of CH202 and
			// CH204. ACHDB adds no PR_TYPE condition.
			this.sbSQL.append(" and D.PR_TYPE = 'P' ");
		}

		// The cid filter is skipped when StringTK.isEmpty reports the value empty. Otherwise
		// quotes are doubled, so A'B becomes 'A''B'.
		if ( ! StringTK.isEmpty(this.map.get("cid")) ) {
			this.sbSQL.append(" and D.CP_CID = '" + String.valueOf(this.map.get("cid")).replace("'", "''") + "'");
		}

		this.sbSQL.append(") ").append("\r\n");

		// main query
		this.sbSQL.append("select t.*, ");
		this.sbSQL.append(" t.S_CP_LIMIT_AMT as CP_LIMIT_AMT ");
		this.sbSQL.append("  from TxList t ");
		// Rows are sorted by BGBK_ID, then CP_RBANK, CP_RCLNO, CP_RCODE and CP_CID.
		this.sbSQL.append(" order by BGBK_ID,");
		this.sbSQL.append(" CP_RBANK,");
		this.sbSQL.append(" CP_RCLNO,");
		this.sbSQL.append(" CP_RCODE,");
		this.sbSQL.append(" CP_CID");

		// execute report
		this.jsfile = ConfigureManager.getString(this.filePath) + "DDA.CH_203.jasper";
		ReportUtil.executeReport(this.DBconfig, this.sbSQL.toString(), this.jsfile, this.map);

	}

}
