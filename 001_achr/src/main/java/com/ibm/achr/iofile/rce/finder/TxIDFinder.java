/*
 * Loads transaction IDs from ACH_TXID into the set held by the parent finder, once during
 * construction. The Type given decides the filter: SC_ONLY keeps rows with TXTYPE 'SC', SD_ONLY
 * keeps 'SD', and ALL takes every row.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 *取交易代號
 */
@Deprecated
public class TxIDFinder extends AbstractSetDataFinder<String> {

    /*屬性區*/
    private Logger _logger    = LoggerFactory.getLogger(TxIDFinder.class);
    private SubAPBase _subAP  = null;
    private Type _type        = null;

    /*建構子*/
    public TxIDFinder(SubAPBase subAP, Type type) {
        _subAP = subAP;
        _type = type;
        // _type must be assigned first, because initData switches on it. A null type makes that
        // switch throw NullPointerException outside the try, so construction fails.
        initData();
    }

    @Override
    public void initData() {
        DBTransaction dbtx   = null;
        ResultSet rs         = null;

       	StringBuffer sb = new StringBuffer();
    	sb.append("select TXID ")
    	  .append("  from ACH_TXID ");
    	switch (_type) {
    	case SC_ONLY:
    		sb.append(" where TXTYPE = 'SC'");
    		break;
    	case SD_ONLY:
    		sb.append(" where TXTYPE = 'SD'");
    		break;    		
		// ALL lands here, leaving the query without a where clause.
		default:
			break;
    	}
        
        try {
			dbtx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
            rs = dbtx.executeQuery(sb.toString());

            while (rs.next()) {
                // Any query error is logged by the catch, and the set keeps whatever IDs were
                // added before it.
                _data.add(rs.getString("TXID"));
            }

        } catch (Exception ex) {
            _logger.logError("查詢 交易代號 失敗;", ex);

        } finally {
            DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(dbtx);
        }
    }

    /********************** 資料結構**********************/
    public static enum Type {
    	SD_ONLY,
    	SC_ONLY,
    	ALL,
    }
}
