/*
 * Builds SQL text that lists DDA transactions from a DDASearchItem. Callers set the item, then
 * call prepareSQL. prepareSQL copies the item's values into fields through isParamRigth, writes a
 * WITH clause that defines BrBkList through BaseBankQueryBy, and then appends one select per
 * table. "N" reads the pending table, "R" the responded table, and "A" both tables joined by
 * union. String literals are embedded with their single quotes doubled. getNoDataSQL returns a
 * query with the same columns that matches no rows.
 */
package com.ibm.achr.maintain.dda.model;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.dda.DDASearchItem;
import com.ibm.achr.iofile.queryby.BaseBankQueryBy;

public class D3003_QueryBy {

	private String dbConfig = null;

	private DDASearchItem item = null;

	private String opbkId = null;
	private String bgbkId = null;
	private String pBrbkId = null;
	private String rBrbkId = null;
	/**
	 * Any value other than N, R or A passes validation but yields an empty string from prepareSQL.
	 */
	private String txType = null; // N R A
	private String cid = null;
	private String seq = null;
	private String txDate = null;

	/**
	 * Besides naming the table, this value is compared inside getQuerySql to choose the branch
	 * join column.
	 */
	private final String dda_txdata_n = "DDA_TXDATA_N";
	private final String dda_txdata_r = "DDA_TXDATA_R";

	/** 是否執行isSetBrbkList方法. */
	private boolean isBrbkList = false;
	
	/** 參數SubAPBase, 用以識別當下子系統是農金還是業者端. */
	private SubAPBase subAP = null;

	/**
	 * 
	 * @param dbConfig
	 * @param subAP 參數SubAPBase, 用以識別當下子系統是農金還是業者端.
	 */
	public D3003_QueryBy(String dbConfig, SubAPBase subAP) {
		this.dbConfig = dbConfig;
		this.subAP = subAP;
	}

	/** 設定查詢條件. */
	public void setQueryItem(DDASearchItem item) {
		this.item = item;
	}

	/** 開立查詢SQL. */
	public String prepareSQL() {
		// Returns null when there is no item, or when the date or type is null or empty. An
		// unknown type returns "" instead.
		if (NullTK.isNull(item)) {
			return null;
		}
		if (!isParamRigth()) {
			return null;
		}
		isBrbkList = false;

		StringBuffer bfSQL = new StringBuffer();

		// 若為待回應檔
		if (StringTK.equals(txType, "N")) {
			// The WITH clause must come before the first select so that both halves of a union can
			// refer to BrBkList. For "A" the text is: with BrBkList as (...) select ... from
			// DDA_TXDATA_N ... union select ... from DDA_TXDATA_R ....
			bfSQL.append(isSetBrbkList());
			bfSQL.append(getQuerySql(dda_txdata_n));

			// 若為已回應檔
		} else if (StringTK.equals(txType, "R")) {
			bfSQL.append(isSetBrbkList());
			bfSQL.append(getQuerySql(dda_txdata_r));

			// 若為全部檔
		} else if (StringTK.equals(txType, "A")) {
			bfSQL.append(isSetBrbkList());
			bfSQL.append(getQuerySql(dda_txdata_n));
			// SQL UNION drops rows that are duplicated across the two selects.
			bfSQL.append("  union ");
			bfSQL.append(getQuerySql(dda_txdata_r));
		}
		return bfSQL.toString();
	}

	/** 取user條件value, 值若空放空字串. */
	private boolean isParamRigth() {

		// The date and type are required and fail validation when missing. The optional filters
		// become "", which getQuerySql treats as no filter.
		if (!NullTK.isNull(item.getTxDate()) && !StringTK.equals(item.getTxDate(), "")) {
			txDate = item.getTxDate();
		} else {
			return false;
		}

		if (NullTK.isNull(item.getOpbkId())) {
			opbkId = "";
		} else {
			opbkId = item.getOpbkId();
		}

		if (NullTK.isNull(item.getBgbkId())) {
			bgbkId = "";
		} else {
			bgbkId = item.getBgbkId();
		}

		if (NullTK.isNull(item.getPBrbkId())) {
			pBrbkId = "";
		} else {
			pBrbkId = item.getPBrbkId();
		}

		if (NullTK.isNull(item.getRBrbkId())) {
			rBrbkId = "";
		} else {
			rBrbkId = item.getRBrbkId();
		}

		if (!NullTK.isNull(item.getTxType()) && !StringTK.equals(item.getTxType(), "")) {
			txType = item.getTxType();
		} else {
			return false;
		}

		if (NullTK.isNull(item.getCid())) {
			cid = "";
		} else {
			cid = item.getCid();
		}

		if (NullTK.isNull(item.getSeq())) {
			seq = "";
		} else {
			seq = item.getSeq();
		}

		return true;
	}

	private String getQuerySql(String tableSql) {
		StringBuffer bf = new StringBuffer();

		bf.append("select TX_DATE, CP_SEQ, CP_TIX, CP_PBANK, CP_RBANK,").append("\r\n");
		bf.append("    CP_CID, CP_RCLNO, ");
		// SQL substr is 1-based, so position 9 for length 1 is the ninth character of CP_FILLER.
		bf.append("    substr(CP_FILLER, 9, 1) as CP_CNTYPE, ");
		bf.append("    CP_USERNO, CP_RID, CP_NOTE,").append("\r\n");
		bf.append("    CP_DATE, CP_ADMARK, CP_TYPE, CP_RCODE");
		bf.append("    , substr(CP_FILLER, 1, 8) as CP_LIMIT_AMT, CP_FILLER ").append("\r\n");
		bf.append("  from ").append(tableSql).append(" as t, ");

		/** 查行庫表resultSet. */
		bf.append("BrBkList as tBr").append("\r\n");

		// Quotes are doubled, so a value such as A'B is written as 'A''B'.
		bf.append(" where TX_DATE = '" + escapeSql(txDate) + "' ").append("\r\n");

		/** 依檔案類型以提回行或提出行對應分行列表. */
		if (StringTK.equals(tableSql, dda_txdata_n)) {
			bf.append(" and CP_RBANK = tBr.BRBK_ID");
		} else {
			bf.append(" and CP_PBANK = tBr.BRBK_ID");
		}

		/** 當前子系統是業者端時, 判斷PR_TYPE = 'R'. */
		if (subAP.isBankSideAP()) {
			bf.append("   and PR_TYPE = 'R' ").append("\r\n");
		}
		
		// Rows whose PROC_STATE is '5' are always excluded.
		bf.append("   and PROC_STATE <> '5' ").append("\r\n");

		if (!StringTK.equals(cid, "")) {
			bf.append(" and CP_CID = '" + escapeSql(cid) + "'").append("\r\n");
		}
		if (!StringTK.equals(seq, "")) {
			bf.append(" and CP_SEQ = '" + escapeSql(seq) + "'").append("\r\n");
		}
		// 若有填提出行代號
		if (!StringTK.equals(pBrbkId, "")) {
			if (StringTK.equals(tableSql, dda_txdata_n)) {
				bf.append(" and CP_PBANK = '" + escapeSql(pBrbkId) + "'");
			} else {
				bf.append(" and CP_RBANK = '" + escapeSql(pBrbkId) + "'");
			}
		}

		return bf.toString();
	}

	/** 跳脫SQL字串常值中的單引號. */
	private static String escapeSql(String value) {
		// A null value stays null; otherwise each single quote becomes two.
		return value == null ? null : value.replace("'", "''");
	}

	/** 組合分行列表. */
	private String isSetBrbkList() {
		StringBuffer bf = new StringBuffer();
		BaseBankQueryBy qBy = new BaseBankQueryBy(subAP);

		// The bank-group id takes precedence over the operating-bank id. When both are empty, all
		// three ids are set to null before the branch-list SQL is requested.
		if (!StringTK.equals(bgbkId, "")) {
			qBy.setOpBkID(null);
			qBy.setBgBkID(bgbkId);
			qBy.setBrBkID(null);
		} else if (!StringTK.equals(this.opbkId, "")) {
			qBy.setOpBkID(this.opbkId);
			qBy.setBgBkID(null);
			qBy.setBrBkID(null);
		} else {
			qBy.setOpBkID(null);
			qBy.setBgBkID(null);
			qBy.setBrBkID(null);
		}
		// 開立SQL with rs ( )
		bf.append("\r\n").append("with BrBkList as (").append("\r\n").append(qBy.getBrBkListSQL()).append("\r\n")
				.append(") ").append("\r\n");

		return bf.toString();
	}

	/** 回傳不會查出資料的SQL. */
	public static String getNoDataSQL() {
		StringBuffer bf = new StringBuffer();

		bf.append("select TX_DATE, CP_SEQ, CP_TIX, CP_PBANK, CP_RBANK,").append("\r\n");
		bf.append("    CP_CID, CP_RCLNO, ");
		bf.append("    substr(CP_FILLER, 9, 1) as CP_CNTYPE,");
		bf.append("    CP_USERNO, CP_RID, CP_NOTE,").append("\r\n");
		bf.append("    CP_DATE, CP_ADMARK, CP_TYPE, CP_RCODE");
		bf.append("    , substr(CP_FILLER, 1, 8) as CP_LIMIT_AMT, CP_FILLER ").append("\r\n");
		bf.append(" from DDA_TXDATA_N ").append("\r\n");
		bf.append(" where 1 = 2 ").append("\r\n");
		return bf.toString();
	}

}
