/*
 * Checks whether an originator, transaction ID and originating bank combination exists in
 * ACH_ORIGINATOR_SC for TXID 380 to 399, caching results through the base finder. initData loads
 * nothing. loadSCCheckAllData can fill the cache with every such row, and searchUnCachedData
 * queries a single key through the prepared statement. Both use the transaction and statement that
 * initConnection opens, so it must run before them; releaseConnection closes both afterwards.
 */
package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractCachedMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 代付發動者 (TXID 380-399) 快取查詢
 */
public class OriginatorSCCachedFinder extends AbstractCachedMapDataFinder<OriginatorSCAttrKey,OriginatorSCCachedFinder.OriginatorSCAttr>{
	
	/** Logger */
	private Logger _logger = LoggerFactory.getLogger(getClass());
	
	/** SubAP */
	private SubAPBase _subAP = null;
	
	/** DBTransaction */
	private DBTransaction _dbTx = null;
	
	/** PreparedStatement */
	private PreparedStatement _pstmt = null;
	
	public OriginatorSCCachedFinder(SubAPBase subAP, int CACHE_HOLD) {
		
		super(CACHE_HOLD);
		
		this._subAP = subAP;
		
		this.initData();
	}

	/**
     * 380~399沒有預先放入資料, 全部靠 searchUnCachedData 來比對
	 * 
	 */
	@Override
	public void initData() {
		
	}
	
	/**
	 * 建立連線並準備查詢敘述
	 * 
	 * @throws Exception
	 */
	public void initConnection() throws Exception{
		
		_dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
		
		StringBuffer sb_SQL = new StringBuffer("");

		sb_SQL.append("select distinct ORI_ID, TXID, ORI_BK_ID ")
		      
			  .append("from ACH_ORIGINATOR_SC ")
		      
			  .append("where ORI_ID = ? and TXID = ? and ORI_BK_ID = ?")
			  
			  .append("  and (TXID >= '380' and TXID <= '399')");

		_pstmt = _dbTx.getConnection().prepareStatement(sb_SQL.toString());
	}
	
	/**
	 * 載入所有 380-399 代付發動者至快取
	 * 
	 * @throws Exception
	 */
	public void loadSCCheckAllData() throws Exception {
		
		ResultSet rs = null;
		
		try {
			
			StringBuffer sb_SQL = new StringBuffer("");

			sb_SQL.append("select distinct ORI_ID, TXID, ORI_BK_ID ")
			      
				  .append("from ACH_ORIGINATOR_SC ")
			      
				  .append("where TXID >= '380' and TXID <= '399'");
			
			// This uses the shared _dbTx, so initConnection must already have run. Failures are
			// caught and logged, not thrown, and rows put before an error stay cached.
			rs = _dbTx.executeQuery(sb_SQL.toString());
			
			while (rs.next()) {
				
				OriginatorSCAttrKey scAttrKey = new OriginatorSCAttrKey();
				
				scAttrKey.lnchrID = rs.getString("ORI_ID");
				
				scAttrKey.txID = rs.getString("TXID");
				
				scAttrKey.lnchrBk = rs.getString("ORI_BK_ID");

				// The key and the value are separate objects that hold the same three fields.
				OriginatorSCAttr scAttr = new OriginatorSCAttr();
				
				scAttr.lnchrID = rs.getString("ORI_ID");
				
				scAttr.txID = rs.getString("TXID");
				
				scAttr.lnchrBk = rs.getString("ORI_BK_ID");
				
				this.putData(scAttrKey, scAttr);
			}
			
		} catch (Exception ex) {

			_logger.logError("載入 代付發動者380-399) 失敗;", ex);
			
		} finally {
			
			DBAccessTK.closeResultSet(rs);
			
		}
		
	}
	

	/**
	 * 查詢未在快取中的代付發動者，僅限 TXID 380-399
	 * 
	 */
	public OriginatorSCAttr searchUnCachedData(OriginatorSCAttrKey lnchrSCAttrKey) {
		
		String txID = lnchrSCAttrKey.txID;
		
		
		// The range test compares strings: '385' passes, while '400' fails the upper check. A null
		// txID throws NullPointerException before any query runs.
		if (txID.compareTo("380") >= 0) {
			
			if (txID.compareTo("399") <= 0) {
				
				ResultSet rs = null;
				
				try {
					
					_pstmt.clearParameters();
					
					_pstmt.setString(1, lnchrSCAttrKey.lnchrID);
					
					_pstmt.setString(2, lnchrSCAttrKey.txID);
					
					_pstmt.setString(3, lnchrSCAttrKey.lnchrBk);
					
					rs = _pstmt.executeQuery();
					
					if (rs.next()) {
						
						OriginatorSCAttr lnchrSCAttr = new OriginatorSCAttr();
						
						lnchrSCAttr.lnchrID = rs.getString("ORI_ID");
						
						lnchrSCAttr.txID = rs.getString("TXID");
						
						lnchrSCAttr.lnchrBk = rs.getString("ORI_BK_ID");

						return lnchrSCAttr;
						
					} else {
						// null is returned alike for no row, a query error, or a TXID outside the
						// range, so callers cannot tell these cases apart.
						return null;
					}
					
				} catch (Exception e) {
					
					_logger.logError("查詢 代付發動者 失敗;" + lnchrSCAttrKey, e);
					
					return null;
					
				} finally {
					
					DBAccessTK.closeResultSet(rs);
				}
			}
		}
		return null;
	}
	
	public void releaseConnection() {
		
		DBAccessTK.closeStatement(_pstmt);
		
		DBAccessTK.closeDBTransaction(_dbTx);	
	}

	/**
	 * Adds no members. As a non-static inner class, each instance is tied to the finder that
	 * creates it.
	 */
	public final class OriginatorSCAttr extends OriginatorSCAttrKey {
		
	}
}
