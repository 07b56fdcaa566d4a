/*
 * Reads every row of DDA_REPLY_CODE during construction into the map held by the parent finder,
 * keyed by reply code. Each entry keeps the description and five yes/no flags saying which
 * transaction types ("A", "D", "O", "H", "E") may use that code. isAllow selects the flag for one
 * type.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 *取回覆訊息
 * 基本上是不太需要改變的資料, 因此快取資料在記憶體中.
 */
@Deprecated
public class ReplyCodeFinder extends AbstractMapDataFinder<String, ReplyCodeFinder.ReplyCodeAttr> {

    /*屬性區*/
    private Logger _logger   = LoggerFactory.getLogger(ReplyCodeFinder.class);
    private SubAPBase _subAP = null;

    /*建構子*/
    public ReplyCodeFinder(SubAPBase subAP) {
        _subAP = subAP;
        // Fills the map before the constructor returns, so lookups need no further call. A failure
        // is logged and leaves only the rows read before it.
        initData();
    }

    @Override
    public void initData() {
        DBTransaction dbtx   = null;
        ResultSet rs         = null;

       	StringBuffer sb = new StringBuffer();
    	sb.append("select REPLY_CODE, REPLY_DESC, ")
    	  .append("ALLOW_DDA_A, ALLOW_DDA_D, ALLOW_DDA_O, ALLOW_DDA_H, ALLOW_DDA_E ")
    	  .append("from DDA_REPLY_CODE ");
        
        try {
			dbtx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
            rs   = dbtx.executeQuery(sb.toString());

            while (rs.next()) {
            	ReplyCodeAttr replyInfo = new ReplyCodeAttr();
            	replyInfo.replyCode     = rs.getString("REPLY_CODE");
            	replyInfo.replyDesc     = rs.getString("REPLY_DESC");
                // Only an exact "Y" counts as allowed; null, "N" or lowercase "y" all give false.
                replyInfo.allowA        = "Y".equals(rs.getString("ALLOW_DDA_A"));
                replyInfo.allowD        = "Y".equals(rs.getString("ALLOW_DDA_D"));
                replyInfo.allowO        = "Y".equals(rs.getString("ALLOW_DDA_O"));
                replyInfo.allowH        = "Y".equals(rs.getString("ALLOW_DDA_H"));
                replyInfo.allowE        = "Y".equals(rs.getString("ALLOW_DDA_E"));

                // Keyed by REPLY_CODE exactly as stored in the table.
                _data.put(replyInfo.replyCode, replyInfo);
            }
            rs.close();

        } catch (Exception ex) {
            _logger.logError("查詢 回覆訊息 失敗", ex);

        } finally {
            DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(dbtx);
        }
    }

    /********************** 資料結構**********************/
    public final class ReplyCodeAttr {
    	public String replyCode;
        public String replyDesc;
        public boolean allowA;
        public boolean allowD;
        public boolean allowO;
        public boolean allowH;
        public boolean allowE;

    	private ReplyCodeAttr() { }

        /**
         * Maps the type letter to its flag, e.g. "D" returns allowD; any other letter, or null,
         * returns false.
         */
        public boolean isAllow(String txType) {
            if ("A".equals(txType)) {
            	return allowA;
            }
            if ("D".equals(txType)) {
            	return allowD;
            }
            if ("O".equals(txType)) {
            	return allowO;
            }
            if ("H".equals(txType)) {
            	return allowH;
            }
            if ("E".equals(txType)) {
            	return allowE;
            }
            return false;
        }
    }

}
