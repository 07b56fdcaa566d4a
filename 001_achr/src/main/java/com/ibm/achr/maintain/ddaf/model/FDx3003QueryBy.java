/*
 * Builds the SQL that reads transaction rows from DDAF_TXDATA_N, DDAF_TXDATA_R or both. Callers
 * set filters through setters and public fields, then call prepareSQL. It emits a with clause
 * named BrBkList, built by BaseBankQueryBy from the bank codes, followed by one select or two
 * joined by union. The SubAPBase passed in decides whether the date filter is one bank-side date
 * or a clearing-house range, and whether PR_TYPE is limited. getNoDataSQL gives an empty result
 * with the same columns.
 */
package com.ibm.achr.maintain.ddaf.model;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.queryby.BaseBankQueryBy;

/**
 * 查詢FDx3003的Query條件
 */
public class FDx3003QueryBy {

	// 查詢資料DB連線設定值
	private String dbConfig = null;
	
	/**
	 * Only the first non-null of rBrbkId, bgbkId and opbkId, in that order, shapes BrBkList;
	 * pBrbkId is a separate filter added in getQuerySql.
	 */
	private String opbkId = null;
	private String bgbkId = null;      
	private String pBrbkId = null;
	private String rBrbkId = null;
	private String txType = null; 		// N: 新增, R:取消, A: 新增+取消
	private String cid = null;
	private String seq = null;
	private String txDate = null;		// 交易日 (銀行端)
	// 交易日區間 (交換所端)
	public String txDateFrom = null;
	public String txDateTo = null;
	// CP_USERNO
	public String cpUserNo = null;
	public String cpTix = null;
	public String cpRclNo = null;
	public String cpCurType = null;
	
	private SubAPBase subAP = null;
	
	private final String ddaf_txdata_n = "DDAF_TXDATA_N";
	private final String ddaf_txdata_r = "DDAF_TXDATA_R";
	
	private boolean isBrbkList = false; 

	public FDx3003QueryBy(String dbConfig, SubAPBase subAP) {
		super();
		this.dbConfig = dbConfig;
		this.subAP = subAP;
	}
	/**
	 * The with clause comes first because each select names BrBkList in its from list; for A, one
	 * with clause serves both selects. A non-null txType other than N, R or A yields an empty
	 * string.
	 */
	public String prepareSQL(){
		isBrbkList = false; 
		
		StringBuffer sbSQL = new StringBuffer();
		
		if(StringTK.equals(txType, "N")){
			// 分行清單
			sbSQL.append(isSetBrbkList());
			//查詢新增ＤＤＡＦ交易資料
			sbSQL.append(getQuerySql(ddaf_txdata_n));
		}else if(StringTK.equals(txType, "R")){
			// 分行清單
			sbSQL.append(isSetBrbkList());
			//查詢取消ＤＤＡＦ交易資料
			sbSQL.append(getQuerySql(ddaf_txdata_r));
		}else if(StringTK.equals(txType, "A")){
			// 分行清單
			sbSQL.append(isSetBrbkList());
			//查詢新增ＤＤＡＦ交易資料
			sbSQL.append(getQuerySql(ddaf_txdata_n));
			// 合併
			sbSQL.append("  union ");
			//查詢取消ＤＤＡＦ交易資料
			sbSQL.append(getQuerySql(ddaf_txdata_r));
		}
		
		return sbSQL.toString();
	}
	
	/**
	 * 查詢交易資料
	 * @param nrTable 資料表
	 * @return SQL
	 */
	private String getQuerySql(String nrTable){
		// Every filter after the date clause begins with and, so the date clause is what opens the
		// where.
		StringBuffer sbSQL = new StringBuffer();
		
		// 所有欄位
		sbSQL.append("select ").append("\r\n")
			.append("    TRXN_DATE, ").append("\r\n")
			.append("    TX_DATE, " +
				"CP_SEQ, CP_TIX, CP_CURTYPE, CP_PBANK, CP_RBANK, ").append("\r\n")
			.append("    CP_CID, CP_RCLNO, CP_USERNO, CP_RID, " +
				"CP_NOTE, ").append("\r\n")
			.append("    CP_DATE, CP_ADMARK, CP_TYPE, CP_ENDDATE, ")
			.append("    CP_RCODE, CP_NAT, CP_BIC, ")
			.append("    CP_LIMIT_CUR, CP_LIMIT_AMT, ").append("\r\n")
			.append("    CP_FILLER ").append("\r\n")
			.append("  from " + nrTable + " as t, BrBkList as tBr").append("\r\n")
			.append("");
		
		// 交易日期(And+交易日期)
		if(subAP.isBankSideAP()){
			sbSQL.append(" where TX_DATE = '")
				.append(escapeSql(txDate))
				.append("' ")
				.append("\r\n");
		}
		if(subAP.isTCHSideAP()){
			sbSQL.append(" where (TX_DATE >= '")
				.append(escapeSql(txDateFrom))
				.append("' and ")
				.append("        TX_DATE <= '")
				.append(escapeSql(txDateTo))
				.append("') ")
				.append("\r\n")
				.append("");
		}

		// 限定在分行清單內
		if (StringTK.equals(nrTable, ddaf_txdata_n)) { // 取提回行
			// The N table is tied to BrBkList through CP_RBANK, the R table through CP_PBANK. For
			// example, txType R with pBrbkId 0050000 keeps rows whose CP_PBANK is in the list and
			// whose CP_RBANK equals 0050000.
			sbSQL.append(" and CP_RBANK = tBr.BRBK_ID");
		}else{ // 取提出行
			sbSQL.append(" and CP_PBANK = tBr.BRBK_ID");
		}

		// 銀行端只能見到 PR_TYPE = 'R'
		if (subAP.isBankSideAP()) {
			// PR_TYPE is limited only on the bank side, while PROC_STATE 5 is excluded on both
			// sides.
			sbSQL.append("   and PR_TYPE = 'R' ").append("\r\n");
		}
		sbSQL.append("   and PROC_STATE <> '5' ").append("\r\n");
		// 發動者統一編號
		if (!StringTK.equals(cid, "")) {
			// cid and seq are skipped when equal to the empty string, unlike the public filters
			// below, which test for null.
			sbSQL.append(" and CP_CID = '" + escapeSql(cid) + "'").append("\r\n");
		}
		// 交易序號
		if (!StringTK.equals(seq, "")) {
			sbSQL.append(" and CP_SEQ = '" + escapeSql(seq) + "'").append("\r\n");
		}
		// 提出行代號
		if (!StringTK.equals(pBrbkId, "")) {
			// pBrbkId is matched against whichever bank column is not already tied to BrBkList.
			if (StringTK.equals(nrTable, ddaf_txdata_n)) { // 取提出行
				sbSQL.append(" and CP_PBANK = '" + escapeSql(pBrbkId) + "'");
			}else{ // nrTable == ddaf_txdata_r
				sbSQL.append(" and CP_RBANK = '" + escapeSql(pBrbkId) + "'");
			}
		}
		
		// 用戶號碼
		if (cpUserNo != null) {
			sbSQL.append(" and CP_USERNO ='")
				.append(escapeSql(cpUserNo))
				.append("' ")
				.append("\r\n");
		}
		// 交易代號
		if (cpTix != null) {
			sbSQL.append(" and CP_TIX ='")
				.append(escapeSql(cpTix))
				.append("' ")
				.append("\r\n");
		}
		// 委繳戶帳號
		if (cpRclNo != null) {
			sbSQL.append(" and CP_RCLNO ='")
				.append(escapeSql(cpRclNo))
				.append("' ")
				.append("\r\n");
		}
		// 幣別
		if (cpCurType != null) {
			sbSQL.append(" and CP_CURTYPE ='")
				.append(escapeSql(cpCurType))
				.append("' ")
				.append("\r\n");
		}
		return sbSQL.toString();
	}

	// 將單引號加倍，避免值跳出 SQL 字串
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	private String isSetBrbkList(){
		StringBuffer sbSQL = new StringBuffer();
		
		// Only the first non-null code is passed on and the rest are cleared, so setting bgbkId
		// and opbkId together filters by bgbkId alone; an empty string counts as set.
		BaseBankQueryBy qryBy = new BaseBankQueryBy(subAP);
		
		if(rBrbkId != null){
			// use RBrkbId			
			qryBy.setOpBkID(null);
			qryBy.setBgBkID(null);
			qryBy.setBrBkID(rBrbkId);
		}else if(bgbkId != null){
			// use bgbkId
			qryBy.setOpBkID(null);
			qryBy.setBgBkID(bgbkId);
			qryBy.setBrBkID(null);
		}else if(opbkId != null){
			// use opbkId
			qryBy.setOpBkID(opbkId);
			qryBy.setBgBkID(null);
			qryBy.setBrBkID(null);
		}else{
			// All 
			qryBy.setOpBkID(null);
			qryBy.setBgBkID(null);
			qryBy.setBrBkID(null);
		}
	
		
		// The SQL from BaseBankQueryBy has to expose BRBK_ID, because getQuerySql joins on
		// tBr.BRBK_ID.
		sbSQL.append("\r\n")
			.append("with BrBkList as (")
			.append("\r\n")
			.append(qryBy.getBrBkListSQL())
			.append("\r\n")
			.append(") ").append("\r\n")
			;
		return sbSQL.toString();
	}
	/**
	 * Uses the same column list as getQuerySql but with where 1 = 2, so it returns no rows and
	 * keeps the same columns; keep both lists in step.
	 */
	public static String getNoDataSQL() {
		StringBuffer sbSQL = new StringBuffer();
		
		// 所有欄位
		sbSQL.append("select ").append("\r\n")
			.append("    TRXN_DATE, ").append("\r\n")
			.append("    TX_DATE, " +
				"CP_SEQ, CP_TIX, CP_CURTYPE, CP_PBANK, CP_RBANK, ").append("\r\n")
			.append("    CP_CID, CP_RCLNO, CP_USERNO, CP_RID, " +
				"CP_NOTE, ").append("\r\n")
			.append("    CP_DATE, CP_ADMARK, CP_TYPE, CP_ENDDATE, ")
			.append("    CP_RCODE, CP_NAT, CP_BIC, ")
			.append("    CP_LIMIT_CUR, CP_LIMIT_AMT, ").append("\r\n")
			.append("    CP_FILLER ").append("\r\n")
			.append(" from DDAF_TXDATA_N ").append("\r\n")
			.append(" where 1 = 2 ").append("\r\n");
		
		return sbSQL.toString();		
	}	
	/**
	 * @return the bgbkId
	 */
	public String getBgbkId() {
		return bgbkId;
	}

	/**
	 * @param bgbkId the bgbkId to set
	 */
	public void setBgbkId(String bgbkId) {
		this.bgbkId = bgbkId;
	}

	/**
	 * @return the cid
	 */
	public String getCid() {
		return cid;
	}

	/**
	 * @param cid the cid to set
	 */
	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * @return the opbkId
	 */
	public String getOpbkId() {
		return opbkId;
	}

	/**
	 * @param opbkId the opbkId to set
	 */
	public void setOpbkId(String opbkId) {
		this.opbkId = opbkId;
	}

	/**
	 * @return the pBrbkId
	 */
	public String getPBrbkId() {
		return pBrbkId;
	}

	/**
	 * @param brbkId the pBrbkId to set
	 */
	public void setPBrbkId(String brbkId) {
		pBrbkId = brbkId;
	}

	/**
	 * @return the rBrbkId
	 */
	public String getRBrbkId() {
		return rBrbkId;
	}

	/**
	 * @param brbkId the rBrbkId to set
	 */
	public void setRBrbkId(String brbkId) {
		// A non-null value here overrides bgbkId and opbkId when the branch list is built.
		rBrbkId = brbkId;
	}

	/**
	 * @return the seq
	 */
	public String getSeq() {
		return seq;
	}

	/**
	 * @param seq the seq to set
	 */
	public void setSeq(String seq) {
		this.seq = seq;
	}

	/**
	 * @return the txDate
	 */
	public String getTxDate() {
		return txDate;
	}

	/**
	 * @param txDate the txDate to set
	 */
	public void setTxDate(String txDate) {
		this.txDate = txDate;
	}
	/**
	 * @return the txType
	 */
	public String getTxType() {
		return txType;
	}
	/**
	 * @param txType the txType to set
	 */
	public void setTxType(String txType) {
		this.txType = txType;
	}

}
