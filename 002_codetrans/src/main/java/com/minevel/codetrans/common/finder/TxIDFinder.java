/*
 * Loads the transaction IDs from the `TXID` table into the inherited `_data` set when constructed.
 * The chosen `TxType` decides whether the query filters on `TXTYPE` `'SD'`, `'SC'` or nothing. A
 * failed load is logged and thrown as `IllegalStateException`, so no finder is returned. The
 * static `findTxTypeByTxId` runs a separate parameterised lookup of one ID's `TXTYPE` and does not
 * use the loaded set.
 */
package com.minevel.codetrans.common.finder;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 交易代號查詢物件
 */
public class TxIDFinder extends AbstractSetDataFinder<String> {
	
	/**
	 * 交易代號種類列舉
	 */
	public enum TxType {
		/**
		 * `SD_ONLY` and `SC_ONLY` add a `TXTYPE` filter; `ALL` adds no `where` clause and loads
		 * every ID.
		 */
		SD_ONLY, SC_ONLY, ALL
	};
	
	/**
	 * Logger
	 */
	private Logger _logger = LoggerFactory.getLogger(getClass()) ;
	
	private TxType _txType = null ;
	
	/**
	 * `_txType` is assigned before `initData` because the query is built from it. A `null`
	 * `txType` makes the switch throw `NullPointerException` before any query runs.
	 */
	public TxIDFinder(TxType txType) {
		this._txType = txType ;
		initData() ;
	}
	
	public void initData() {
		DBTransaction tx = null ;
		ResultSet rs = null;
		
		StringBuffer sql = new StringBuffer() ;
		sql.append("select TXID ").append("  from TXID ");
			
		// The switch adds the filter, for example `SC_ONLY` yields `select TXID   from TXID  where
		// TXTYPE = 'SC'`.
		switch (this._txType) {
		case SD_ONLY: 
			sql.append(" where TXTYPE = 'SD'") ;
			break ;
		case SC_ONLY: 
			sql.append(" where TXTYPE = 'SC'") ;
			break ;
		default: // ALL
			break ;			
		}
		
		try {
			tx = new DBTransaction("CODEDB") ;
			rs = tx.executeQuery(sql.toString()) ;
			
			while(rs.next()) {
			  _data.add(rs.getString("TXID")) ;
			}
			
		} catch (Exception ex){
			// The failure is logged and then thrown, so an incomplete set is never used as if it were complete.
			this._logger.logError("查詢 交易代號 失敗;",ex);
			throw new IllegalStateException("查詢 交易代號 失敗", ex);
		}finally {
			DBAccessTK.closeResultSet(rs);			
			DBAccessTK.closeDBTransaction(tx) ;
		}
	}
	
	/**
	 * 依傳入之交易代碼查詢到相對應的交易型態
	 * 
	 * @param txID 交易代碼
	 * @return 查詢到的TXTYPE
	 */
	public static String findTxTypeByTxId(String txID) {
	  // Stays `null` when no row matches or the query fails. With several matching rows, the first
	  // row's `TXTYPE` is returned.
	  String txType = null ;
	  
	  DBTransaction tx = null ;
      PreparedStatement pstmt = null ;
      ResultSet rs = null ;
      
      try{
        tx = new DBTransaction("CODEDB");
        pstmt = tx.getConnection().prepareStatement("SELECT TXTYPE FROM TXID WHERE TXID=?");
        pstmt.setString(1, txID);
        rs = pstmt.executeQuery();
        if(rs.next()){
          txType = rs.getString("TXTYPE") ;
        }
      }catch (Exception ex) {
        // The static method has no instance logger, so it gets one from the factory only when an
        // error occurs.
        LoggerFactory.getLogger(TxIDFinder.class).logError("查詢 交易代號 失敗;",ex);
      }finally{
        DBAccessTK.closeResultSet(rs);         
        DBAccessTK.closeStatement(pstmt);
        DBAccessTK.closeDBTransaction(tx) ;
      }
      
      return txType;
	}
}
