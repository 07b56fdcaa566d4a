/*
 * Looks up one normal-type (CP_TYPE 'N') detail row in DDAF_TXDATA_N by four key columns and
 * copies it into a TxDataNAttr. Calls must go in order: initConnection opens the DBTransaction and
 * prepares the statement once, findTxDataN may then run any number of times on that shared
 * statement, and releaseConnection closes both. For bank-side APs, only rows with PR_TYPE 'R' are
 * seen, because that filter is fixed into the SQL when it is prepared.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>關聯明細主機</p>
 */
public class RelateTxDataNFinder {
	/** 共用 log */
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	/** 資料庫連線器 */
	private DBTransaction _dbTx = null;
	/** 執行緒 */
	private SubAPBase _subAP = null;
	/** sql */
	private PreparedStatement _pstmt = null;

	/**
	 * <p>建構子</p>
	 *
	 * @param subAP 執行緒
	 */
	public RelateTxDataNFinder(SubAPBase subAP) {
		// Only stored here; no database work happens until initConnection.
		_subAP = subAP;
	}
	
	/**
	 * 初始化 資源
	 * @throws Exception
	 */
	public void initConnection() throws Exception {
		
		// Opens the transaction on the schema named by the AP; it stays open in _dbTx until
		// releaseConnection.
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
		StringBuffer sqlSB = new StringBuffer("");
		sqlSB.append("select ").append(" TX_DATE, ")
			 .append(" CP_SEQ, CP_TIX, CP_CURTYPE, CP_CID, CP_RBANK, CP_RCLNO, ")
			 .append(" CP_RID, CP_USERNO, CP_ADMARK, CP_DATE, CP_PBANK, ")
			 .append(" CP_NOTE, CP_TYPE, CP_RCODE, CP_ENDDATE, ")
			 .append(" CP_FILLER, ")
			 .append(" CP_RCODE, CP_NAT, CP_BIC, ")
			 .append(" CP_LIMIT_CUR, CP_LIMIT_AMT, ")
			 .append(" PROC_STATE ")
			 .append(" from DDAF_TXDATA_N")
			 .append(" where CP_SEQ=?")
			 .append(" and CP_CID=?")
			 .append(" and CP_DATE=?")
			 .append(" and CP_PBANK=?")
			 .append(" and CP_TYPE='N'");
		// The bank-side check is read once here, so a later change in the AP does not alter the
		// already prepared query.
		if (_subAP.isBankSideAP())
			sqlSB.append(" and PR_TYPE='R'");
			
		// Prepared once and kept in _pstmt, so each lookup only rebinds the four parameters.
		_pstmt = _dbTx.getConnection().prepareStatement(sqlSB.toString());
	}

	/**
	 * 釋放資源
	 */
	public void releaseConnection() {
		// The statement is closed before the transaction that owns its connection.
		DBAccessTK.closeStatement(_pstmt);
		DBAccessTK.closeDBTransaction(_dbTx);
	}
	
	/**
	 * <p>找尋正常明細資料(N)</p>
	 * 
	 * 銀行端AP只找PR_TYPE='R'
	 * 
	 * @param sCP_SEQ 代理單位代號
	 * @param sCP_CID 扣款識別碼
	 * @param sCP_DATE 明細建檔日
	 * @param sCP_PBANK 付款單位行庫代號
	 * @return
	 */
	public TxDataNAttr findTxDataN(String sCP_SEQ, 		//代理單位代號
								   String sCP_CID, 		//扣款識別碼
								   String sCP_DATE, 	//明細建檔日
								   String sCP_PBANK) 	//付款單位行庫代號
	{
	
		ResultSet rs = null;
		try {
			// Clears the values bound by the previous lookup, since the statement is shared across
			// calls; _pstmt is null, and this throws, unless initConnection ran first.
			_pstmt.clearParameters();
			_pstmt.setString(1, sCP_SEQ);
			_pstmt.setString(2, sCP_CID);
			_pstmt.setString(3, sCP_DATE);
			_pstmt.setString(4, sCP_PBANK);
	
			rs = _pstmt.executeQuery();
			// Only the first row is read; any further matches are ignored.
			if (rs.next()){
				
				TxDataNAttr txDataNAttr = new TxDataNAttr();
				// Columns are read by name, so their order in the select list does not matter; a
				// SQL NULL becomes a null field.
				txDataNAttr._sCP_TYPE = rs.getString("CP_TYPE");
				txDataNAttr._sCP_SEQ = rs.getString("CP_SEQ");
				txDataNAttr._sCP_CID = rs.getString("CP_CID");
				txDataNAttr._sCP_DATE = rs.getString("CP_DATE");
				txDataNAttr._sCP_PBANK = rs.getString("CP_PBANK");
				
				txDataNAttr._sCP_RBANK = rs.getString("CP_RBANK");
				txDataNAttr._sCP_RCLNO = rs.getString("CP_RCLNO");
				txDataNAttr._sCP_RID = rs.getString("CP_RID");
				txDataNAttr._sCP_TIX = rs.getString("CP_TIX");
				txDataNAttr._sCP_CURTYPE = rs.getString("CP_CURTYPE");
				
				txDataNAttr._sCP_USERNO = rs.getString("CP_USERNO");
				txDataNAttr._sCP_ADMARK = rs.getString("CP_ADMARK");
				txDataNAttr._sCP_NOTE = rs.getString("CP_NOTE");
				txDataNAttr._sCP_ENDDATE = rs.getString("CP_ENDDATE");
				txDataNAttr._sProcState = rs.getString("PROC_STATE");
				
				txDataNAttr._sCP_RCODE = rs.getString("CP_RCODE");
				txDataNAttr._sCP_NAT = rs.getString("CP_NAT");
				txDataNAttr._sCP_BIC = rs.getString("CP_BIC");
				txDataNAttr._sCP_LIMIT_CUR = rs.getString("CP_LIMIT_CUR");
				txDataNAttr._sCP_LIMIT_AMT = rs.getString("CP_LIMIT_AMT");
				
				txDataNAttr._sCP_FILLER = rs.getString("CP_FILLER");
				txDataNAttr._sTxDate = rs.getString("TX_DATE");
				
				return txDataNAttr;
			}
			
		} catch (SQLException e) {
			// A SQL failure is rethrown, so callers do not take it for no match.
			_logger.logError("無法取得明細錄物件", e);
			throw new IllegalStateException("無法取得明細錄物件", e);
				
		} finally {
			// Runs on every path, including the return of a match and the rethrow.
			DBAccessTK.closeResultSet(rs);
		}
		
		// Reached only when no row matches, so null means not found.
		return null;
	}

}
