/*
 * Loads the monthly transaction counts for one query into a Rowset, and supplies the display
 * titles and column keys that D3008_Export also uses. getTableRowset asks a D3008_QueryBy for SQL,
 * runs it through a DBTransaction, wraps the ResultSet in a Rowset and appends a total row. When
 * there is no query, no SQL or any error, it returns an empty Rowset whose columns come from
 * getListRowMeta.
 */
package com.ibm.achr.iofile.dda.model;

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

public class D3008_Model {

    private Logger _logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Display titles, used as table headers in getListRowMeta and as Excel header cells in
     * D3008_Export.
     */
    public static final String DISPNAME_TX_DATE = "交易日期"; //交易日期
    public static final String DISPNAME_CNT_ALL = "提出(回)N筆數"; //清算總筆數
    public static final String DISPNAME_CNT_Y = "核印成功筆數"; //成功筆數
    public static final String DISPNAME_CNT_N = "核印失敗筆數"; //失敗筆數
    public static final String DISPNAME_CNT_X = "未回覆筆數"; //未回覆筆數

    /**
     * Column names that must match the aliases selected by the SQL from D3008_QueryBy; rows are
     * read by looking these names up in the Rowset's RowMeta.
     */
    public static final String TX_DATE = "TX_DATE"; //交易日期
    public static final String CNT_ALL = "CNT_ALL"; //清算總筆數
    public static final String CNT_Y = "CNT_Y"; //成功筆數
    public static final String CNT_N = "CNT_N"; //失敗筆數
    public static final String CNT_X = "CNT_X"; //未回覆筆數

    /**
     * Size of the title and type arrays in getListRowMeta; it matches the five column constants
     * above.
     */
    private final int COLUMN_COUNT = 5; //欄位數
    private String dbConfig = null; //連接 DB 屬性檔 路徑

    public D3008_Model(String dbConfig) {
        this.dbConfig = dbConfig;
    }

    public Rowset getTableRowset(D3008_QueryBy queryBy) {

        if (NullTK.isNull(queryBy)) {
            return this.buildEmptyRowset();
        }

        String sql = queryBy.prepareSQL();
        // A missing search item or a blank required field makes prepareSQL return null, and the
        // caller then gets an empty Rowset.
        if (NullTK.isNull(sql) || StringTK.equals(sql, "")) {
            return this.buildEmptyRowset();
        }

        Object datum = null;
        ResultSet rs = null;
        DBTransaction transaction = null;
        Rowset rowset = null;
        BigDecimal total清算CntALL = BigDecimal.ZERO;
        BigDecimal total清算CntY = BigDecimal.ZERO;
        BigDecimal total清算CntN = BigDecimal.ZERO;
        BigDecimal total清算CntX = BigDecimal.ZERO;
        BigDecimal total電子交換CntALL = BigDecimal.ZERO;
        BigDecimal total電子交換CntY = BigDecimal.ZERO;
        BigDecimal total電子交換CntN = BigDecimal.ZERO;
        BigDecimal total電子交換CntX = BigDecimal.ZERO;

        RowData rowData = null;
        try {
            transaction = new DBTransaction(dbConfig);
            rs = transaction.executeQuery(sql);
            rowset = new Rowset(rs);
            int rowCounter = rowset.getTotalRowCount();
            // The total row is added only when the query returned rows, so an empty result stays
            // empty instead of showing a row of zeros.
            if (rowCounter > 0) {
                for (int i = 0; i < rowCounter; i++) {
                    // Each count column is summed over all data rows, so rows with CNT_ALL 3 and 5
                    // give 8; a null count makes add throw and sends control to the catch.
                    total清算CntALL = total清算CntALL.add((BigDecimal) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(CNT_ALL)));
                    total清算CntY = total清算CntY.add((BigDecimal) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(CNT_Y)));
                    total清算CntN = total清算CntN.add((BigDecimal) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(CNT_N)));
                    total清算CntX = total清算CntX.add((BigDecimal) rowset.getDatumAt(i, rowset.getRowMeta().findColumnAt(CNT_X)));
                }
                // The total row keeps the query's five-column order, with a fixed label in the
                // date column.
                rowData = new RowData(5);
                rowData.add("合計");
                rowData.add(total清算CntALL);
                rowData.add(total清算CntY);
                rowData.add(total清算CntN);
                rowData.add(total清算CntX);
                rowset.addRow(rowData);
            }
        } catch (Exception e) {
            // Any failure, from the query or from the totals loop, is logged and replaced by an
            // empty Rowset; the finally block still closes the ResultSet and the transaction.
            _logger.logError("getTableRowset()", e);
            return this.buildEmptyRowset();
        } finally {
            DBAccessTK.closeResultSet(rs);
            DBAccessTK.closeDBTransaction(transaction);
        }

        return rowset;
    }

    public RowMeta getListRowMeta() {
        String[] rowTitle = new String[COLUMN_COUNT];
        Class[] rowType = new Class[COLUMN_COUNT];
        rowTitle[0] = DISPNAME_TX_DATE;
        rowType[0] = String.class;
        rowTitle[1] = DISPNAME_CNT_ALL;
        rowType[1] = BigDecimal.class;
        rowTitle[2] = DISPNAME_CNT_Y;
        rowType[2] = BigDecimal.class;
        rowTitle[3] = DISPNAME_CNT_N;
        rowType[3] = BigDecimal.class;
        rowTitle[4] = DISPNAME_CNT_X;
        rowType[4] = BigDecimal.class;
        return new RowMeta(COLUMN_COUNT, rowTitle, rowType);

    }

    /**
     * Has the same columns as a query result, so getTableRowset hands back a usable Rowset instead
     * of null.
     */
    public Rowset buildEmptyRowset() {
        return new Rowset(this.getListRowMeta());
    }
}
