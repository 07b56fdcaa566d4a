/*
 * Loads every DDA_REPLY_CODE row into the inherited map once, at construction, keyed by
 * REPLY_CODE, and turns the five ALLOW_DDA_* columns into booleans. Callers fetch a ReplyCodeAttr
 * by code and ask isAllow whether that reply is permitted for a transaction type letter. A load
 * failure is logged and rethrown as IllegalStateException, which stops construction.
 */
package com.ibm.achr.iofile.ach1.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

public class ReplyCodeFinder extends AbstractMapDataFinder<String, ReplyCodeFinder.ReplyCodeAttr> {
	
	private Logger _logger = LoggerFactory.getLogger(ReplyCodeFinder.class);
	private SubAPBase _subAP = null;

	public ReplyCodeFinder(SubAPBase subAP){
		super();
		_subAP = subAP;
		initData();
	}

	public void initData() {

		DBTransaction dbTx = null;
		ResultSet rs = null;
		StringBuffer sbSQL = new StringBuffer();
		sbSQL
		.append("select REPLY_CODE, REPLY_DESC, ")
		.append("ALLOW_DDA_A, ALLOW_DDA_D, ALLOW_DDA_O, ALLOW_DDA_H, ALLOW_DDA_E ")
		.append("from DDA_REPLY_CODE ");
		
		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sbSQL.toString());
			while (rs.next()) {
				ReplyCodeAttr attr = new ReplyCodeAttr();
				attr.replyCode = rs.getString("REPLY_CODE");
				attr.replyDesc = rs.getString("REPLY_DESC");
				// Only an exact "Y" counts as allowed; "N", lowercase "y", a padded "Y " or NULL
				// all give false.
				attr.allowA = "Y".equals(rs.getString("ALLOW_DDA_A"));
				attr.allowD = "Y".equals(rs.getString("ALLOW_DDA_D"));
				attr.allowO = "Y".equals(rs.getString("ALLOW_DDA_O"));
				attr.allowH = "Y".equals(rs.getString("ALLOW_DDA_H"));
				attr.allowE = "Y".equals(rs.getString("ALLOW_DDA_E"));
				_data.put(attr.replyCode, attr);
			}
			rs.close();
		} catch (Exception e) {
			_logger.logError("查詢 回覆訊息 失敗", e);
			throw new IllegalStateException("DDA_REPLY_CODE load failed", e);
		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}

	/**
	 * The constructor is private, so instances can only be created inside ReplyCodeFinder, by the
	 * loader above.
	 */
	public final class ReplyCodeAttr {
		
		public String replyCode;
		public String replyDesc;
		public boolean allowA;
		public boolean allowD;
		public boolean allowO;
		public boolean allowH;
		public boolean allowE;
		
		private ReplyCodeAttr() {}
		
		/**
		 * Maps the letters A, D, O, H and E to their flags. Any other value, including null,
		 * lowercase or padded letters, returns false.
		 */
		public boolean isAllow(String txtype) {
			if("A".equals(txtype)) {
				return allowA;
			}
			else if("D".equals(txtype)) {
				return allowD;
			}
			else if("O".equals(txtype)) {
				return allowO;
			}
			else if("H".equals(txtype)) {
				return allowH;
			}
			else if("E".equals(txtype)) {
				return allowE;
			}
			else {
				return false;
			}
		}
	}
}
