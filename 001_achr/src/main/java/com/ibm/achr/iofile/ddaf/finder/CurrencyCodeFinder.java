/*
 * Loads the currency codes of DDAF_CURRENCY_CODE into the inherited set at construction,
 * optionally leaving out the ALL row. A separate static helper reads every code with its name, in
 * code order, each time it is called.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * DDAF 幣別代碼檔 <br />
 * DDAF_CURRENCY_CODE
 * 
 */
public class CurrencyCodeFinder extends AbstractSetDataFinder<String> {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Needed because getAllCodeList is static and cannot use the instance logger.
	 */
	private static Logger _loggerStatic = LoggerFactory.getLogger(CurrencyCodeFinder.class);
	
	public static final String CURR_CODE_ALL = "ALL";
	public static final String CURR_CODE_JPY = "JPY";
	
	private SubAPBase _subAP = null;
	/**
	 * False adds a filter that drops the ALL row; the one-argument constructor keeps it.
	 */
	private boolean withCurrCodeAll = true;

	public CurrencyCodeFinder(SubAPBase subAP) {
		this(subAP, true);
	}

	public CurrencyCodeFinder(SubAPBase subAP, boolean withCodeAll) {
		_subAP = subAP;
		withCurrCodeAll = withCodeAll;
		
		initData();
	}

	public void initData() {
		// e.g. false yields SELECT CURR_CODE FROM DDAF_CURRENCY_CODE where CURR_CODE <> 'ALL',
		// while true leaves the query unfiltered.
		String whereCurrFilter = withCurrCodeAll ? "" : " where CURR_CODE <> 'ALL' ";
		
		DBTransaction dbTx = null;
		ResultSet rs = null;
		
		String sql = "SELECT CURR_CODE FROM DDAF_CURRENCY_CODE " + whereCurrFilter;
		try {
			dbTx = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sql);
			while (rs.next()) {
				_data.add(rs.getString("CURR_CODE"));
			}
		}
		catch (Exception ex) {
			// On failure the set keeps whatever codes were read before the error.
			_logger.logError("查詢 幣別代碼 失敗;", ex);
		}
		finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
	}

	/**
	 * Reads code and name pairs from the database on every call, without caching; errors are
	 * logged and the items read so far are returned, so an empty list may mean a failed query.
	 */
	public static List<CodeItem> getAllCodeList(SubAPBase subAP) {
		
		List<CodeItem> items = new ArrayList(); 
		
		DBTransaction dbTx = null;
		ResultSet rs = null;
		
		String sql = "select CURR_CODE, CURR_NAME from DDAF_CURRENCY_CODE order by CURR_CODE";
		try {
			dbTx = new DBTransaction(subAP.getDBSchema().getSchemaName());
			rs = dbTx.executeQuery(sql);
			while (rs.next()) {
				items.add(new CodeItem(rs.getString("CURR_CODE"), rs.getString("CURR_NAME")));
			}
		}
		catch (Exception ex) {
			_loggerStatic.logError("查詢 幣別代碼 失敗;", ex);
		}
		finally {
			DBAccessTK.closeResultSet(rs);
			DBAccessTK.closeDBTransaction(dbTx);
		}
		
		return items;
	}
	
	/**
	 * Read-only code and name pair; the private constructor leaves creation to getAllCodeList.
	 */
	public static class CodeItem {
		private String code = null;
		private String name = null;
		
		private CodeItem(String code, String name) {
			this.code = code;
			this.name = name;
		}
		
		public String getCode() {
			return code;
		}
		public String getName() {
			return name;
		}
	}
}
