/*
 * Loads the whole DDAF_REPLY_CODE table once, in the constructor, into the inherited _data keyed
 * by REPLY_CODE. Each entry tells, per process type letter, whether that reply code is allowed.
 * The M flag is not a stored column but is derived in the query itself. A load failure aborts
 * construction with an IllegalStateException.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/**
 * <p>回覆代碼資料</p>
 */
public class ReplyCodeFinder extends AbstractMapDataFinder<String, ReplyCodeFinder.ReplyCodeAttr> {
	/** 共用 log */
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	/** 執行緒 */
	private SubAPBase _subAP = null;  // 執行緒
	
	/**
	 * <p>建構子</p>
	 *
	 * @param subAP 執行緒
	 */
	public ReplyCodeFinder(SubAPBase subAP) {
		_subAP = subAP;
		// Loading in the constructor means any finder that exists has already read the table.
		initData();
	}
	
	/**
	 * 初始化資料
	 */
	public void initData(){
		DBTransaction dbTx = null;
		ResultSet rs = null;
		StringBuffer sqlSB = new StringBuffer();
		sqlSB.append(getQueryAllSQL());

		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sqlSB.toString());
			while(rs.next()) {
				ReplyCodeAttr replyCodeAttr = new ReplyCodeAttr();
				replyCodeAttr.replyCode = rs.getString("REPLY_CODE"); 
				replyCodeAttr.replyDesc = rs.getString("REPLY_DESC");
				// A flag is true only for the exact value "Y"; null, "N" or lower-case "y" all
				// give false.
				replyCodeAttr.allowA = "Y".equals(rs.getString("ALLOW_DDAF_A"));
				replyCodeAttr.allowD = "Y".equals(rs.getString("ALLOW_DDAF_D"));
				replyCodeAttr.allowO = "Y".equals(rs.getString("ALLOW_DDAF_O"));
				
				replyCodeAttr.allowH = "Y".equals(rs.getString("ALLOW_DDAF_H"));
				replyCodeAttr.allowE = "Y".equals(rs.getString("ALLOW_DDAF_E"));
				replyCodeAttr.allowM = "Y".equals(rs.getString("ALLOW_DDAF_M"));
				
				this._data.put(replyCodeAttr.replyCode, replyCodeAttr);
			}
			rs.close();

		} catch (Exception e) {
			// The error is logged and rethrown, so no partial map is handed out.
			_logger.logError("查詢 回覆訊息 失敗", e);
			throw new IllegalStateException("查詢 回覆訊息 失敗", e);

		} finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}
	
	/**
	 * 取得查詢所有資料sql
	 * 
	 * 其中M為組合
	 * 
	 * @return
	 */
	public static String getQueryAllSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("select REPLY_CODE, REPLY_DESC, ")
		  .append("ALLOW_DDAF_A, ")
		  .append("ALLOW_DDAF_D, ")
		  .append("ALLOW_DDAF_O, ")
		  .append("ALLOW_DDAF_H, ")
		  .append("ALLOW_DDAF_E, ")
		  .append("case when REPLY_CODE='4' then 'N' ")
		  .append("     when REPLY_CODE='5' then 'Y' ")
		  .append("     else ALLOW_DDAF_A ")
		  .append(" end as ALLOW_DDAF_M ")
		  .append("from DDAF_REPLY_CODE ");
		
		return sb.toString();
	}
	
	/**
	 * <p>
	 * 	內部用attr
	 * </p>
	 *
	 */
	public final class ReplyCodeAttr {
		public String replyCode;
		public String replyDesc;
		
		private boolean allowA;
		private boolean allowD;
		private boolean allowO;
		private boolean allowH;
		private boolean allowE;
		private boolean allowM;

		private ReplyCodeAttr() {}
		 
		/**
		 * 是否可更改
		 * @param procType
		 * @return
		 */
		public boolean isAllow(String procType) {
			// Matches one of the six letters A, D, O, H, E, M; any other value, including null,
			// returns false.
			if ("A".equals(procType))
				return this.allowA;
			if ("D".equals(procType))
				return this.allowD;
			if ("O".equals(procType))
				return this.allowO;
			if ("H".equals(procType)) {
				return this.allowH;
			}
			if ("E".equals(procType)) {
				return this.allowE;
			}
			if ("M".equals(procType)) {
				return this.allowM;
			}
			return false;
		}
		
	}

}
