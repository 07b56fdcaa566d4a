/*
 * Loads, at construction, a set of keys for originators with TXID 380 to 399. Each key is TXID, an
 * underscore, then ORI_ID; for example, '381' and 'A12' give '381_A12'. Lookups must build keys in
 * this same form.
 */
package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 * <p>
 * 代付發動者 (TXID 380-399)，以 "TXID_ORI_ID" 為鍵
 * </p>
 */
public class ExtRule001OriginatorSCFinder extends AbstractSetDataFinder<String> {

	/** Logger */
	private Logger _logger = LoggerFactory.getLogger(getClass());
	
	/** subAP */
	private SubAPBase _subAP = null;
	
	/** constructor */
	public ExtRule001OriginatorSCFinder (SubAPBase subAP){
		this._subAP = subAP;
		this.initData();
	}
	
	public void initData() {
		
		DBTransaction dbTx = null;
		
		ResultSet rs = null;
		
		//鍵值需 trim，避免尾端空白造成比對不到
	    StringBuffer sb_SQL = new StringBuffer();
		
	    // The TXID bounds are string comparisons. rtrim in SQL and trim in Java both drop trailing
	    // blanks from the joined key.
	    sb_SQL.append("SELECT rtrim(concat(concat(TXID,'_'), ORI_ID))  AS Key FROM ACH_ORIGINATOR_SC ")
	    
	          .append("where TXID >= '380' and TXID <= '399'");
	    
		try {
			
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			
			rs = dbTx.executeQuery(sb_SQL.toString());
			
			while (rs.next()) {
				
				_data.add(rs.getString("Key").trim());
			}
			
		} catch (Exception ex) {
			
			// A failure is only logged. The constructor still returns, holding whatever keys were
			// read.
			_logger.logError("查詢 代付發動者 失敗;", ex);
			
		} finally {
			
			DBAccessTK.closeResultSet(rs);
			
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}

}
