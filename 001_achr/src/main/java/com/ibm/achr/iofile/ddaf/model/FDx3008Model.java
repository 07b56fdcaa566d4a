/*
 * Runs the monthly count SQL built by FDx3008QueryBy and returns its rows as a Rowset, with a
 * grand-total row appended when any rows come back. It defines the raw column names the SQL
 * aliases produce and the display names the export uses for headers. A null query, empty SQL or
 * any failure yields an empty Rowset whose five columns carry the display names. The method
 * therefore returns a Rowset on every path.
 */
package com.ibm.achr.iofile.ddaf.model;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;
import com.ibm.achr.swing.rowset.RowData;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

import java.math.BigDecimal;
import java.sql.ResultSet;

public class FDx3008Model{

	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	//表頭名稱
	public static final String	DISPNAME_TX_DATE	= "交易日期";
	public static final String	DISPNAME_CNT_ALL	= "提出(回)N筆數";
	public static final String	DISPNAME_CNT_Y		= "核印成功筆數";
	public static final String	DISPNAME_CNT_N		= "核印失敗筆數";
	public static final String	DISPNAME_CNT_X		= "未回覆筆數";

	//查詢 結果
	public static final String	TX_DATE	= "TX_DATE";
	public static final String	CNT_ALL	= "CNT_ALL";
	public static final String	CNT_Y	= "CNT_Y";
	public static final String	CNT_N	= "CNT_N";
	public static final String	CNT_X	= "CNT_X";

	/**
	 * Matches the five values added to the total row: the label and four sums.
	 */
	private final int COLUMN_COUNT = 5;

	// 連線資料庫的Config
	private String dbConfig = null;
	
	
	public FDx3008Model(String dbConfig) {
		this.dbConfig = dbConfig;
	}

	/**
	 * 查詢結果
	 * @param queryBy
	 * @return Rowset
	 */
	public Rowset getTableRowset(FDx3008QueryBy queryBy) {
		// With no criteria no SQL can be built, so the caller gets the empty, header-only rowset.
		if (NullTK.isNull(queryBy)) {
			return this.buildEmptyRowset();
		}
		String strSql = queryBy.prepareSQL();
		if (NullTK.isNull(strSql) || StringTK.equals(strSql, "")) {
			return this.buildEmptyRowset();
		}
		ResultSet resultSet =	null;
		DBTransaction db =	null;
		Rowset rowset =	null;
		BigDecimal cntAll = BigDecimal.ZERO;
		BigDecimal cntY = BigDecimal.ZERO;
		BigDecimal cntN = BigDecimal.ZERO;
		BigDecimal cntX = BigDecimal.ZERO;
		BigDecimal cntAllSum = BigDecimal.ZERO;
		BigDecimal cntYSum = BigDecimal.ZERO;
		BigDecimal cntNSum = BigDecimal.ZERO;
		BigDecimal cntXSum = BigDecimal.ZERO;
		try {
			db = new DBTransaction(dbConfig);
			resultSet = db.executeQuery(strSql);
			rowset = new Rowset(resultSet);
			//取得Table總筆數
			int totalCount = rowset.getTotalRowCount();
			if(totalCount > 0) {
				//逐筆加總各欄位筆數
				for (int rowCount = 0; rowCount < totalCount; rowCount++) {
					// Each count column is summed over all query rows; CNT_ALL values 3 and 5 give
					// a total of 8. A null cell makes add throw, and the catch then returns an
					// empty rowset.
					cntAllSum = cntAllSum.add((BigDecimal)rowset.getDatumAt(rowCount, rowset.getRowMeta().findColumnAt(CNT_ALL)));
					cntYSum = cntYSum.add((BigDecimal)rowset.getDatumAt(rowCount, rowset.getRowMeta().findColumnAt(CNT_Y)));
					cntNSum = cntNSum.add((BigDecimal)rowset.getDatumAt(rowCount, rowset.getRowMeta().findColumnAt(CNT_N)));
					cntXSum = cntXSum.add((BigDecimal)rowset.getDatumAt(rowCount, rowset.getRowMeta().findColumnAt(CNT_X)));
				}
				// The total row is labelled 合計 in the TX_DATE column and added after the
				// date-ordered rows; when the query returns zero rows, no total row is added.
				RowData rowData = new RowData(COLUMN_COUNT);
				rowData.add("合計");
				rowData.add(cntAllSum);
				rowData.add(cntYSum);
				rowData.add(cntNSum);
				rowData.add(cntXSum);
				rowset.addRow(rowData);
			}
		} catch (Exception e) {
			// The error is only logged, so the caller cannot tell a failed query from one with no
			// rows.
			_logger.logError("getTableRowset()", e);
			return this.buildEmptyRowset();
		} finally {
			// The result set and transaction are closed on every path, including the return from
			// the catch block.
			DBAccessTK.closeResultSet(resultSet);
			DBAccessTK.closeDBTransaction(db);
		}
		return rowset;
	}

	/**
	 * 取得表頭資料
	 * @return RowMeta
	 */
	public RowMeta getListRowMeta() {
		String[] columnNames =	new String[]{DISPNAME_TX_DATE, DISPNAME_CNT_ALL, DISPNAME_CNT_Y, DISPNAME_CNT_N, DISPNAME_CNT_X};
		// Types mirror the query output: a string date followed by four BigDecimal counts.
		Class[] columnTypes = new Class[]{String.class,	BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class};
		return new RowMeta(columnNames.length, columnNames, columnTypes);
	}

	/**
	 * 取得無資料的rowset
	 * @return Rowset
	 */
	public Rowset buildEmptyRowset() {
		return new Rowset(this.getListRowMeta());
	}

}
