/*
 * Loads transaction IDs from ACH_TXID into the superclass set once, in the constructor, narrowed
 * by TXTYPE according to the given Type. A load failure is logged and rethrown as
 * IllegalStateException, so the constructor throws.
 */
package com.ibm.achr.iofile.dda.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 * <p>Title: 查詢 資料庫查詢類別: 交易代號</p>
 *
 */
public class TxIDFinder
    extends AbstractSetDataFinder<String> {

    /** Logger */
    private Logger          _logger = LoggerFactory.getLogger (TxIDFinder.class);

    private SubAPBase       _subAP  = null;
    /** 類別 */
    private Type            _type   = null;

    public TxIDFinder(SubAPBase subAP, Type type) {
        _subAP = subAP;
        _type = type;
        initData ();
    }

    public void initData() {
    	DBTransaction dtb = null;
        ResultSet rs = null;

        StringBuffer sbSQL = new StringBuffer ();
        sbSQL.append ("select TXID ")
            .append ("  from ACH_TXID ");
        // ALL matches neither case, so no where clause is added and every TXID is loaded; a null
        // type throws NullPointerException here before any query runs.
        switch (_type) {
            case SD_ONLY: sbSQL.append (" where TXTYPE = 'SD'");break;
            case SC_ONLY: sbSQL.append (" where TXTYPE = 'SC'");break;
        }

        try {
        	dtb = new DBTransaction (_subAP.getDBSchema ().getSchemaName ());
            rs = dtb.executeQuery (sbSQL.toString ());
            // If reading fails midway, the error is logged and rethrown.
            while (rs.next ())
                _data.add (rs.getString ("TXID"));
        }
        catch (Exception e) {
            _logger.logError ("查詢 交易代號 失敗;", e);
            throw new IllegalStateException ("查詢 交易代號 失敗", e);
        }
        finally {
            DBAccessTK.closeResultSet (rs);
            // The result set is closed before the transaction that produced it, on success and
            // failure alike.
            DBAccessTK.closeDBTransaction (dtb);
        }
    }

    /**
     * The set's contents are fixed at construction, so a separate finder is needed for each Type
     * used.
     */
    public static enum Type {
    	/** 僅 TXTYPE 為 SD 的交易代號 */
        SD_ONLY,
        /** 僅 TXTYPE 為 SC 的交易代號 */
        SC_ONLY,
        /** 全部交易代號*/
        ALL
    };
}
