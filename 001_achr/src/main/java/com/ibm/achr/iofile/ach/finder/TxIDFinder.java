/*
 * Loads the TXID column of table ACH_TXID into the inherited _data collection, once, from the
 * constructor. The Type given at construction adds a TXTYPE filter of 'SC' or 'SD', while ALL
 * leaves the query unfiltered. The query runs on a DBTransaction opened against the schema name
 * taken from the sub-AP. The result set and transaction are closed in finally whether or not the
 * query succeeds.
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
 * 取得 交易代號檔內交易代號清單
 *
 */
public class TxIDFinder extends AbstractSetDataFinder<String>{
    public static enum Type{SD_ONLY, SC_ONLY, ALL}

    private Logger _logger = LoggerFactory.getLogger(TxIDFinder.class);

    private SubAPBase _subAP = null;

    private Type _type = null;

    public TxIDFinder(SubAPBase subAP, Type type){
        _subAP = subAP;
        _type = type;
        // initData reads both _type and _subAP, so they must be assigned before this call; a null
        // type makes the switch throw NullPointerException.
        initData();
    }


    @Override
    public void initData() {
        DBTransaction tx = null;
        ResultSet rs = null;
        StringBuffer sql = new StringBuffer();
        sql.append("select TXID ");
        sql.append("  from ACH_TXID ");
        // ALL falls through to default, so no where clause is added and every row's TXID is
        // loaded.
        switch(_type){
        case SC_ONLY:
            sql.append(" where TXTYPE = 'SC'");
            break;
        case SD_ONLY:
            sql.append(" where TXTYPE = 'SD'");
            break;
        default:
            break;
        }
        try{
            tx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
            rs = tx.executeQuery(sql.toString());
            while(rs.next()){
                _data.add(rs.getString("TXID"));
            }
        }catch(Exception ex){
            // A failed query is logged and rethrown, so the caller never receives an empty or
            // partial ID set as if it were complete.
            _logger.logError("查詢 交易代號 失敗;", ex);
            throw new RuntimeException("查詢 交易代號 失敗", ex);
        } finally {
            DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(tx);
        }
    }
}
