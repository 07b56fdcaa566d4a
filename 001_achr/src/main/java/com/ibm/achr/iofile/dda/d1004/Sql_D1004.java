/*
 * Builds the SELECT text that reads DDA_TXDATA_N or DDA_TXDATA_R, joined through ACH_BRANCH to
 * BANK_GROUP. getSql copies the search map into fields, turning each absent key into an empty
 * string. getSqlStatement then adds an ORDER BY to the table-specific query. prType P joins on one
 * bank side and any other value on the other, and DBName BANKDB adds a PR_TYPE filter. Both
 * queries return the same fifteen columns in the order Check_DB1004 reads them by index.
 */
package com.ibm.achr.iofile.dda.d1004;

import com.ibm.achr.common.primitive.StringTK;

import java.util.Map;

public class Sql_D1004 {
	private String DBName;									// BANKDB/ACHDB
	private String DBTableName;
	private String prType;
	private String txDate;
	private String opbkId;
	private String bgbkId;
	private String brbkId;
	private String txState;
	private String cid;
	private String sql;

	/**
	 * Without a prType key nothing else is read and an empty string is returned; a table name
	 * other than N or R, in any case, also yields an empty string.
	 */
	public String getSql(String DBName, String DBTableName, Map<String, String> sarchMap) {
		this.DBName = DBName;								// BANKDB/ACHDB
		this.DBTableName = DBTableName.toUpperCase();		// N/R
		if (sarchMap.containsKey("prType")) {
			this.prType = sarchMap.get("prType").toUpperCase();
			if (sarchMap.containsKey("txDate")) {
				this.txDate = sarchMap.get("txDate");
			} else {
				this.txDate = "";
			}
			if (sarchMap.containsKey("opbkId")) {
				this.opbkId = sarchMap.get("opbkId");
			} else {
				this.opbkId = "";
			}
			if (sarchMap.containsKey("bgbkId")) {
				this.bgbkId = sarchMap.get("bgbkId");
			} else {
				this.bgbkId = "";
			}
			if (sarchMap.containsKey("brbkId")) {
				this.brbkId = sarchMap.get("brbkId");
			} else {
				this.brbkId = "";
			}
			if (sarchMap.containsKey("txState")) {
				this.txState = sarchMap.get("txState");
			} else {
				this.txState = "";
			}
			if (sarchMap.containsKey("cid")) {
				this.cid = sarchMap.get("cid");
			} else {
				this.cid = "";
			}
			sql = getSqlStatement(DBTableName);
			return sql;
		}
		return "";
	}

	// 取得SQL 
	private String getSqlStatement(String table) {
		String base = table.toUpperCase();
		String sql = "";
		if (StringTK.equals(base, "N")) {
			sql = sqlN() + sqlOrderby(base);
		} else if ("R".equals(base)) {
			sql = sqlR() + sqlOrderby(base);
		}
		return sql;
	}
	
	// N Table SQL 
	private String sqlN() {
		String sql = "";
		sql = "select N.CP_SEQ, N.CP_TIX,  N.CP_CID, N.CP_RBANK, N.CP_RCLNO,   N.CP_RID, N.CP_USERNO," +
				"N.CP_ADMARK, N.CP_DATE, N.CP_PBANK,   N.CP_NOTE, N.CP_TYPE, N.CP_RCODE, N.CP_FILLER, BANK_GROUP.OPBK_ID " +
				" from DDA_TXDATA_N as N ";
		// For P the branch join uses the paying bank CP_PBANK and the date column TX_DATE;
		// otherwise it uses the receiving bank CP_RBANK and R_TX_DATE.
		if (StringTK.equals(prType, "P")) {
			sql += "  join ACH_BRANCH on ACH_BRANCH.BRBK_ID  = N.CP_PBANK";
		} else {
			sql += "  join ACH_BRANCH on ACH_BRANCH.BRBK_ID  = N.CP_RBANK";
		}
		sql += " join BANK_GROUP on BANK_GROUP.BGBK_ID  = ACH_BRANCH.BGBK_ID";
		if (StringTK.equals(prType, "P")) {
			sql += " where N.TX_DATE = '" + quote(this.txDate) + "'";
			if (StringTK.equals(this.DBName, "BANKDB")) {
				// 僅 BANKDB 才有以下條件
				sql += "  and (N.PR_TYPE = 'P' or N.PR_TYPE = 'T')";
			}
		} else {
			sql += " where N.R_TX_DATE = '" + quote(this.txDate) + "'";
			if (StringTK.equals(this.DBName, "BANKDB")) {
				// 僅 BANKDB 才有以下條件
				sql += "  and N.PR_TYPE = 'R'";
			}
		}
		// 依有輸入值的欄位加入條件
		if (opbkId.length() > 0) {
			// Only non-empty filters are added, each as an AND after the WHERE, and each value
			// goes through quote first.
			sql +=  "  and BANK_GROUP.OPBK_ID = '" + quote(opbkId) + "'";
		}
		if (bgbkId.length() > 0) {
			sql +=  "  and ACH_BRANCH.BGBK_ID = '" + quote(bgbkId) + "'";
		}
		if (brbkId.length() > 0) {
			if (StringTK.equals(prType, "P")) {
				sql +=  "  and N.CP_PBANK = '" + quote(brbkId) + "'";
			} else {
				sql +=  "  and N.CP_RBANK = '" + quote(brbkId) + "'";
			}
		} 
		if (cid.length() > 0) {
			sql +=  "  and N.CP_CID = '" + quote(cid) + "'";
		} 
		if (txState.length() > 0) {
			// A one-character txState is matched exactly; two or more characters of any kind
			// select states 0 or 5, so 05 and 50 give the same query.
			if (txState.length() < 2) {
				sql +=  "  and N.PROC_STATE  = '" + quote(txState) + "'";
			} else {
				sql +=  "  and ( N.PROC_STATE  = '0'  or N.PROC_STATE  = '5' ) ";
			}
		}
		
		return sql;
	}

	// R Table SQL 
	private String sqlR() {
		String sql = "";
		sql = "select R.CP_SEQ, R.CP_TIX,  R.CP_CID, R.CP_RBANK, R.CP_RCLNO, " +
				" R.CP_RID, R.CP_USERNO,R.CP_ADMARK, R.CP_DATE, R.CP_PBANK, " + 
				" R.CP_NOTE, R.CP_TYPE, R.CP_RCODE, R.CP_FILLER, BANK_GROUP.OPBK_ID ";
		sql += " from DDA_TXDATA_R as R ";
		// The join is the reverse of sqlN: for P it uses the receiving bank CP_RBANK, otherwise
		// CP_PBANK, and TX_DATE is the date column in both cases.
		if (StringTK.equals(prType, "P")) {
			sql += "  join ACH_BRANCH on ACH_BRANCH.BRBK_ID  = R.CP_RBANK";
		} else {
			sql += "  join ACH_BRANCH on ACH_BRANCH.BRBK_ID  = R.CP_PBANK";
		}
		sql += " join BANK_GROUP on BANK_GROUP.BGBK_ID  = ACH_BRANCH.BGBK_ID";
		sql += " where R.TX_DATE = '" + quote(this.txDate) + "'";
		
		if (StringTK.equals(prType, "P")) {
			if (StringTK.equals(this.DBName, "BANKDB")) {
				sql += "  and (R.PR_TYPE = 'P' or  R.PR_TYPE = 'T') ";
			}
		} else {
			if (StringTK.equals(this.DBName, "BANKDB")) {
				sql += "  and R.PR_TYPE = 'R'";
			}
		}
		// 依有輸入值的欄位加入條件
		if (opbkId.length() > 0) {
			sql +=  "  and BANK_GROUP.OPBK_ID = '" + quote(opbkId) + "'";
		}
		if (bgbkId.length() > 0) {
			// A non-empty bgbkId adds matching conditions on both BANK_GROUP and ACH_BRANCH, which
			// the join already keeps equal.
			sql +=  "  and BANK_GROUP.BGBK_ID = '" + quote(bgbkId) + "'";
		}
		if (bgbkId.length() > 0) {
			sql +=  " and ACH_BRANCH.BGBK_ID = '" + quote(bgbkId) + "'";
		}
		
		if (brbkId.length() > 0) {
			if (StringTK.equals(prType, "P")) {
				sql +=  " and R.CP_RBANK = '" + quote(brbkId) + "'";
			} else {
				sql +=  " and R.CP_PBANK = '" + quote(brbkId) + "'";
			}
		}
		if (cid.length() > 0) {
			sql +=  " and R.CP_CID = '" + quote(cid) + "'";
		}
		if (txState.length() > 0) {
			if (txState.length() < 2) {
				sql +=  "  and R.PROC_STATE  = '" + quote(txState) + "'";
			} else {
				sql +=  "  and ( R.PROC_STATE  = '0'  or R.PROC_STATE  = '5' ) ";
			}
		}
		
		return sql;
	}
	
	// 字串常值內的單引號加倍
	private String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	// ORDER BY 
	private String sqlOrderby(String base) {
		// For base N this gives order by BANK_GROUP.OPBK_ID, N.CP_CID, N.CP_RBANK, N.CP_DATE,
		// N.CP_SEQ, so rows of one operating bank and CID come together.
		return " order by BANK_GROUP.OPBK_ID, " + base + ".CP_CID, " + base + ".CP_RBANK, " 
				+ base + ".CP_DATE, " + base + ".CP_SEQ ";
	}
	
}
