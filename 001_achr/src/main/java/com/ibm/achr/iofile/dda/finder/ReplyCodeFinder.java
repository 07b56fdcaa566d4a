/*
 * Loads every row of DDA_REPLY_CODE once, in the constructor, into the superclass map keyed by
 * reply code. Each entry holds the description and six permission flags, and the M flag is
 * computed in the SQL itself rather than read from a stored column. A load failure is logged and
 * rethrown as IllegalStateException, so the constructor throws and no finder is returned.
 */
package com.ibm.achr.iofile.dda.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 * <p>Title: 查詢 回覆訊息</p>
 *
 * <p>Description: 用於查詢代收付系統特定回覆訊息</p>
 *
 */
public class ReplyCodeFinder
    extends AbstractMapDataFinder<String, ReplyCodeFinder.ReplyCodeAttr> {

    /** Logger */
    private Logger          _logger = LoggerFactory.getLogger (ReplyCodeFinder.class);

    private SubAPBase       _subAP  = null;

    public ReplyCodeFinder(SubAPBase subAP) {
        _subAP = subAP;
        // Data is read eagerly here, so a database problem shows up when the finder is created
        // rather than at first lookup.
        initData ();
    }

    /**
     * 載入全部標準回覆代碼
     */
    public void initData() {
        DBTransaction dbTx = null;
        ResultSet rs = null;

        StringBuffer sbSQL = new StringBuffer ();
        sbSQL.append (getQueryAllSQL ());
        try {
            dbTx = new DBTransaction (_subAP.getDBSchema ().getSchemaName ());
            rs = dbTx.executeQuery (sbSQL.toString ());
            while (rs.next ()) {
                ReplyCodeAttr attr = new ReplyCodeAttr ();
                attr.replyCode = rs.getString ("REPLY_CODE");
                attr.replyDesc = rs.getString ("REPLY_DESC");

                // Only the exact value "Y" sets a flag; NULL or any other value gives false.
                attr.allowA = "Y".equals (rs.getString ("ALLOW_DDA_A"));
                attr.allowD = "Y".equals (rs.getString ("ALLOW_DDA_D"));
                attr.allowO = "Y".equals (rs.getString ("ALLOW_DDA_O"));
                attr.allowH = "Y".equals (rs.getString ("ALLOW_DDA_H"));
                attr.allowE = "Y".equals (rs.getString ("ALLOW_DDA_E"));
                // 代號 4 不允許, 代號 5 允許, 其餘沿用 ALLOW_DDA_A
                attr.allowM = "Y".equals (rs.getString ("ALLOW_DDA_M"));

                // The map key is REPLY_CODE, which is also stored on the entry itself.
                _data.put (attr.replyCode, attr);
            }
            rs.close ();
        }
        catch (Exception e) {
            // On failure the error is logged and rethrown, so no partial map is handed out.
            _logger.logError ("查詢 回覆訊息 失敗", e);
            throw new IllegalStateException ("查詢 回覆訊息 失敗", e);
        }
        finally {
            DBAccessTK.closeResultSet (rs);
            DBAccessTK.closeDBTransaction (dbTx);
        }
    }

    /**
     * Being static, this full-table query text can be obtained without building a finder.
     */
    public static String getQueryAllSQL () {
        StringBuffer sbSQL = new StringBuffer ();
        sbSQL.append ("select REPLY_CODE, REPLY_DESC, ")
            .append ("ALLOW_DDA_A, ")
            .append ("ALLOW_DDA_D, ")
            .append ("ALLOW_DDA_O, ")
            .append ("ALLOW_DDA_H, ")
            .append ("ALLOW_DDA_E, ")
            .append ("case when REPLY_CODE='4' then 'N' ")
            .append ("     when REPLY_CODE='5' then 'Y' ")
            .append ("     else ALLOW_DDA_A ")
            .append (" end as ALLOW_DDA_M ")
            .append ("from DDA_REPLY_CODE ");
        return sbSQL.toString ();
    }

    /**
     * 數據結構: 標準回覆代碼檔
     */
    final public class ReplyCodeAttr {
        /**
         * The code and description are public, while the flags are private and read only through
         * isAllow.
         */
        public String replyCode;
        public String replyDesc;
        private boolean allowA;
        private boolean allowD;
        private boolean allowO;
        private boolean allowH;
        private boolean allowE;
        private boolean allowM;
        /**
         * With this private constructor on a non-static inner class, instances are created only by
         * this finder while loading.
         */
        private ReplyCodeAttr () {}

        /**
         * 是否具備指定代號的發動者權限(是否啟用)
         * @param allowCode String
         * @return boolean
         */
        public boolean isAllow (String allowCode) {
            if ("A".equals (allowCode))
                return allowA;
            if ("D".equals (allowCode))
                return allowD;
            if ("O".equals (allowCode))
                return allowO;
            if ("H".equals (allowCode))
                return allowH;
            if ("E".equals (allowCode))
                return allowE;
            if ("M".equals (allowCode))
                return allowM;
            // Any other code, including null, returns false; for example isAllow("X") is false
            // even when every flag is true.
            return false;
        }
    }
}
