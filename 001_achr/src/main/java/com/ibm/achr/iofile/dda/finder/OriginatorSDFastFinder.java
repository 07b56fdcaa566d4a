/*
 * Looks up originator permission rows in ACH_ORIGINATOR_SD by originator ID and transaction ID.
 * Each matching row becomes an OriginatorSDAttr holding the clearing bank and six allow flags.
 * initConnection opens a single DBTransaction and PreparedStatement, every searchUnCachedData call
 * reuses them, and releaseConnection closes them, so callers must keep that order. The cache size
 * is passed on to the cached-map superclass. On each result, isAllow maps a one-letter code to its
 * flag.
 */
package com.ibm.achr.iofile.dda.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractCachedMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: 查詢 資料庫查詢類別: 代收發動者</p>
 *
 * <p>Description: 後續查詢動作以 單筆連線(PreparedStatement) 完成.<br>
 * 緩衝池大小以參數設定.
 * </p>
 *
 */
public class OriginatorSDFastFinder
    extends AbstractCachedMapDataFinder<OriginatorSDAttrKey, OriginatorSDFastFinder.OriginatorSDAttr[]> {
    /** Logger */
    private Logger          _logger    = LoggerFactory.getLogger(OriginatorSDFastFinder.class);
    
    private SubAPBase       _subAP     = null;

    /** 重用資源實作以避免不斷關閉連線 */
    private DBTransaction   _dbTx      = null;
    /**
     * Prepared once in initConnection and only rebound, never re-prepared, for each lookup; it
     * stays null until initConnection has run.
     */
    private PreparedStatement _pstmt   = null;

    /**
     * 構造子，緩衝池大小以參數設定
     * @param subAP SubAPBase
     * @param cacheSize int
     */
    public OriginatorSDFastFinder(SubAPBase subAP, int cacheSize) {
        super (cacheSize);
        _subAP = subAP;
        initData ();
    }
    
    public void initData(){
        // nothing to do ...
    }
    
    /**
     * 因為需重複查詢, 使用單筆連線.
     * @throws Exception
     */
    public void initConnection()
        throws Exception {
        // The transaction stays open after this method returns and belongs to this finder until
        // releaseConnection closes it.
        _dbTx = new DBTransaction (_subAP.getDBSchema ().getSchemaName ());
        StringBuffer sbSQL = new StringBuffer ("");
        sbSQL.append ("select distinct ORI_ID, TXID, ORI_BK_ID, ")
            .append ("DDA_ALLOW_A, DDA_ALLOW_D, DDA_ALLOW_O, DDA_ALLOW_H, DDA_ALLOW_E ")
            .append ("from ACH_ORIGINATOR_SD ").append ("where ORI_ID = ? and TXID = ?");
        _pstmt  = _dbTx.getConnection ().prepareStatement (sbSQL.toString ());
    }
    
    public OriginatorSDAttr[] searchUnCachedData(OriginatorSDAttrKey key) {
        ResultSet rs = null;
        try {
            // Clearing the parameters first stops the reused statement from carrying values over
            // from the previous key.
            _pstmt.clearParameters ();
            _pstmt.setString (1, key.lnchrID);
            _pstmt.setString (2, key.txID);
            List al = new ArrayList ();
            rs = _pstmt.executeQuery ();
            while (rs.next ()) {
                OriginatorSDAttr attr = new OriginatorSDAttr ();
                attr.lnchrID = rs.getString ("ORI_ID");
                attr.txID = rs.getString ("TXID");
                attr.lnchrBk = rs.getString ("ORI_BK_ID");
                // A flag is true only for the exact string "Y"; "N", lowercase "y" or SQL NULL all
                // give false.
                attr.allowA = "Y".equals (rs.getString ("DDA_ALLOW_A"));
                attr.allowD = "Y".equals (rs.getString ("DDA_ALLOW_D"));
                attr.allowO = "Y".equals (rs.getString ("DDA_ALLOW_O"));
                attr.allowH = "Y".equals (rs.getString ("DDA_ALLOW_H"));
                attr.allowE = "Y".equals (rs.getString ("DDA_ALLOW_E"));
                // allowM 沿用 DDA_ALLOW_A
                attr.allowM = "Y".equals (rs.getString ("DDA_ALLOW_A"));
                al.add (attr);
            }
            // No matching rows yields an empty array rather than null; null is returned only after
            // an exception has been logged.
            return (OriginatorSDAttr[]) al.toArray (new OriginatorSDAttr[al.size ()]);
        }
        catch (Exception e) {
            _logger.logError ("查詢 代收發動者 失敗;" + key, e);
        }
        finally {
            // Only the result set is closed here; the statement and transaction stay open for the
            // next lookup.
            DBAccessTK.closeResultSet (rs);
        }
        return null;
    }
    
    public void releaseConnection() {
        // The statement is closed before the transaction that owns its connection.
        DBAccessTK.closeStatement (_pstmt);
        DBAccessTK.closeDBTransaction (_dbTx);
    }
    
    /**
     * This is a non-static inner class, so each instance is bound to the finder that created it,
     * and the private constructor limits creation to this finder's lookup.
     */
    public final class OriginatorSDAttr
    extends OriginatorSDAttrKey {        
        /** 發動者清算行 */
        public String    lnchrBk;
        /** 查詢支付交易 得知發動者權限*/
        private boolean         allowA;
        /** 查詢支付交易 得知發動者權限*/
        private boolean         allowD;
        /** 查詢支付交易 得知發動者權限*/
        private boolean         allowO;
        /** 查詢支付交易 得知發動者權限*/
        private boolean         allowH;
        /** 查詢支付交易 得知發動者權限*/
        private boolean         allowE;
        /** 沿用 DDA_ALLOW_A 得知發動者權限*/
        private boolean         allowM;
        private OriginatorSDAttr () {}
        
        /**
         * 是否具備指定代號的發動者權限(是否啟用)
         * @param allowCode
         **/
        public boolean isAllow (String allowCode) {
        	if ("A".equals(allowCode)) {
        		return allowA;
        	}
        	if ("D".equals(allowCode)) {
        		return allowD;
        	}
        	if ("O".equals(allowCode)) {
        		return allowO;
        	}
        	if ("H".equals(allowCode)) {
        		return allowH;
        	}
        	if ("E".equals(allowCode)) {
        		return allowE;
        	}
        	if ("M".equals(allowCode)) {
        		return allowM;
        	}
        	// Any other code, including null, gives false; for example isAllow("M") returns
        	// whatever DDA_ALLOW_A held, and isAllow("X") returns false.
        	return false;
        }
    } /* end of class OriginatorSDAttr */
}
