/*
 * Defines the result table for file imports and fills it one row per import. initImportResultList
 * creates sixteen captioned, typed columns, and appendResult turns one DefaultImportResult into a
 * row in that table. appendResult adds to the table returned by the parent's getImportResultList.
 * Rows are positional, so the value order in appendResult has to match the caption and type order.
 * An operating bank ID is stored and returned through its setter and getter.
 */
package com.minevel.codetrans.app.dd1007;

import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.model.DefaultImportResultViewModel;
import com.ibm.achr.swing.rowset.RowData;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

public final class DD1007Model extends DefaultImportResultViewModel {

	/**
	 * Written by setOpBkID and read by getOpBkID; no other code in this class uses it.
	 */
	private String _opBkID = null;

	/** 檔案名稱 **/
	private static final String DISPNAME_IMPORT_FILE    = "檔案名稱";
	/** 成功匯入 **/
	private static final String DISPNAME_IS_SUCCESS     = "匯入";
	/** 資料筆數 **/
	private static final String DISPNAME_TOTAL_CNT      = "資料筆數";
	/** 資料金額 **/
	private static final String DISPNAME_TOTAL_AMT      = "資料金額";
	/** 新增筆數 **/
	private static final String DISPNAME_INSERT_CNT     = "新增筆數";
	/** 新增金額 **/
	private static final String DISPNAME_INSERT_AMT     = "新增金額";
	/** 資料重覆 **/
	private static final String DISPNAME_DUP_OVERWRITE_CNT = "資料重覆";
	/** 提示錯誤筆數 **/
	private static final String DISPNAME_N_ERR_CNT     = "提示錯誤筆數";
	/** 提示錯誤金額 **/
	private static final String DISPNAME_N_ERR_AMT     = "提示錯誤金額";
	/** 退件錯誤筆數 **/
	private static final String DISPNAME_R_ERR_CNT     = "退件錯誤筆數";
	/** 退件錯誤金額 **/
	private static final String DISPNAME_R_ERR_AMT     = "退件錯誤金額";
	/** 未匯入 **/
	private static final String DISPNAME_UNIMPORT_CNT   = "無法匯入筆數";
	/** 匯入基本資料檔代號 **/
	private static final String DISPNAME_IMPORT_TYPE    = "資料代號";
	/** 匯入基本資料檔交易日期 **/
	private static final String DISPNAME_TX_DATE        = "交易日期";
	/** 匯入基本資料檔發送單位 **/
	private static final String DISPNAME_SEND_BANK_ID   = "發送單位";
	/** 檔案匯入檢核結果訊息 **/
	private static final String DISPNAME_RESULT_MSG     = "檔案未匯入原因";

	public String getOpBkID() {
		return _opBkID;
	}

	public void setOpBkID(String bkID) {
		_opBkID = bkID;
	}

	public Rowset appendResult(DefaultImportResult importResult) {
    	Rowset importResultList = getImportResultList();
        RowMeta rowMeta = importResultList.getRowMeta();
        // Sized from the table's column count, which is sixteen when the table came from
        // initImportResultList.
        RowData rowData = new RowData(rowMeta.getColumnCount());
        // 檔案名
        rowData.add(importResult.getImportFile().getName());
        // 匯入成功否
        rowData.add(importResult.isSuccess()? "是" : "否");
        // 匯入資料筆數
        rowData.add(importResult.getTotalCount());
        // 匯入資料金額
        rowData.add(importResult.getTotalAmt());
        // 新增資料筆數
        rowData.add(importResult.getInsertCount());
        // 新增資料金額
        rowData.add(importResult.getInsertAmt());
        // 回應資料重覆筆數
        rowData.add(importResult.getDupOverwirteCount());
        // 提示錯誤筆數
        rowData.add(importResult.getNErrorCount());
        // 提示錯誤金額
        rowData.add(importResult.getNErrorAmt());
        // 退件錯誤筆數
        rowData.add(importResult.getRErrorCount());
        // 退件錯誤金額
        rowData.add(importResult.getRErrorAmt());
        // 無法匯入筆數
        rowData.add(importResult.getUnImportCount());
        // 代號別
        rowData.add(importResult.getImportType());
        // 交易日期
        rowData.add(importResult.getTxDate());
        // 發送單位
        rowData.add(importResult.getSndBankID());
        // 檔案未匯入原因
        rowData.add(importResult.getResultMessage());

        // Changes the shared table in place and returns that same instance, so repeated calls add
        // up rows rather than replacing them.
        importResultList.addRow(rowData);

        return importResultList;
    }

    protected Rowset initImportResultList() {
    	String[] colName = new String[]{
    			DISPNAME_IMPORT_FILE,
    			DISPNAME_IS_SUCCESS,
    			DISPNAME_TOTAL_CNT,
    			DISPNAME_TOTAL_AMT,
    			DISPNAME_INSERT_CNT,
    			DISPNAME_INSERT_AMT,
    			DISPNAME_DUP_OVERWRITE_CNT,
    			DISPNAME_N_ERR_CNT,
    			DISPNAME_N_ERR_AMT,
    			DISPNAME_R_ERR_CNT,
    			DISPNAME_R_ERR_AMT,
    			DISPNAME_UNIMPORT_CNT,
    			DISPNAME_IMPORT_TYPE,
    			DISPNAME_TX_DATE,
    			DISPNAME_SEND_BANK_ID,
    			DISPNAME_RESULT_MSG
    	};
    	// Each type lines up with the caption at the same index: the count and amount columns are
    	// Integer, and the file name, success flag and last four columns are String.
    	Class[] colType = new Class[]{
    			String.class,
    			String.class,
    			Integer.class,
    			Integer.class,
    			Integer.class,
    			Integer.class,
    			Integer.class,
    			Integer.class,
    			Integer.class,
    			Integer.class,
    			Integer.class,
    			Integer.class,
    			String.class,
    			String.class,
    			String.class,
    			String.class
    	};
        RowMeta rowMeta = new RowMeta(colName.length, colName, colType);
        // Kept in _importResultRowset as well as returned.
        _importResultRowset = new Rowset(rowMeta);

        return _importResultRowset;
    }
}
