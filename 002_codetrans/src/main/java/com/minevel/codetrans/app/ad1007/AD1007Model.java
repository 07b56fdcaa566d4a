/*
 * Describes the result table for an import run and fills it one file at a time.
 * initImportResultList creates a Rowset with sixteen named, typed columns and stores it in the
 * inherited _importResultRowset field. appendResult turns one DefaultImportResult into a row whose
 * values follow the same column order, adds it to the list from getImportResultList and returns
 * that list. The column arrays and the sequence of add calls must stay aligned index by index, or
 * values land under the wrong headings and types. The bank ID is only stored and returned here.
 */
package com.minevel.codetrans.app.ad1007;

import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.model.DefaultImportResultViewModel;
import com.ibm.achr.swing.rowset.RowData;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

public final class AD1007Model extends DefaultImportResultViewModel
{
	/**
	 * Only stored and returned by the accessors in this class.
	 */
	private String _opBkID = null;
	
	private static final String DISPNAME_IMPORT_FILE = "檔案名稱";
	private static final String DISPNAME_IS_SUCCESS = "匯入";
	private static final String DISPNAME_TOTAL_CNT = "資料筆數";
	private static final String DISPNAME_TOTAL_AMT = "資料金額";
	private static final String DISPNAME_INSERT_CNT = "新增筆數";	
	private static final String DISPNAME_INSERT_AMT = "新增金額";
	private static final String DISPNAME_DUP_OVERWRITE_CNT = "資料重覆";	
	private static final String DISPNAME_N_ERR_CNT = "提示錯誤筆數";
	private static final String DISPNAME_N_ERR_AMT = "提示錯誤金額";
	private static final String DISPNAME_R_ERR_CNT = "退件錯誤筆數";
	private static final String DISPNAME_R_ERR_AMT = "退件錯誤金額";
	private static final String DISPNAME_UNIMPORT_CNT = "無法匯入筆數";
	private static final String DISPNAME_IMPORT_TYPE = "資料代號";
	private static final String DISPNAME_TX_DATE = "交易日期";
	private static final String DISPNAME_SEND_BANK_ID = "發送單位";	
	private static final String DISPNAME_RESULT_MSG = "檔案未匯入原因";
	
	public String getOpBkID()
	{
		return _opBkID;
	}
	public void setOpBkID(String opBkID)
	{
		_opBkID = opBkID;
	}
	
	
	public Rowset appendResult(DefaultImportResult result) 
	{
		Rowset importResultList = getImportResultList();
		// The row is sized from the list's column count; the sixteen add calls below fill it in
		// the order of columnNames in initImportResultList.
		RowData rowData = new RowData(importResultList.getRowMeta().getColumnCount());
		rowData.add(result.getImportFile().getName());
		// The success flag is stored as the text yes or no rather than a boolean, matching the
		// String type of the second column.
		rowData.add(result.isSuccess() ? "是" : "否");
		rowData.add(result.getTotalCount());
		rowData.add(result.getTotalAmt());
		rowData.add(result.getInsertCount());
		rowData.add(result.getInsertAmt());
		rowData.add(result.getDupOverwirteCount());
		rowData.add(result.getNErrorCount());
		rowData.add(result.getNErrorAmt());
		rowData.add(result.getRErrorCount());
		rowData.add(result.getRErrorAmt());
		rowData.add(result.getUnImportCount());
		rowData.add(result.getImportType());
		rowData.add(result.getTxDate());
		rowData.add(result.getSndBankID());
		rowData.add(result.getResultMessage());
		
		importResultList.addRow(rowData);
		return importResultList;
	}
	
	protected Rowset initImportResultList() {
		String[] columnNames = {
					DISPNAME_IMPORT_FILE
					,DISPNAME_IS_SUCCESS
					, DISPNAME_TOTAL_CNT 
					, DISPNAME_TOTAL_AMT
					, DISPNAME_INSERT_CNT
					, DISPNAME_INSERT_AMT
					, DISPNAME_DUP_OVERWRITE_CNT
					, DISPNAME_N_ERR_CNT
					, DISPNAME_N_ERR_AMT
					, DISPNAME_R_ERR_CNT
					, DISPNAME_R_ERR_AMT
					, DISPNAME_UNIMPORT_CNT
					, DISPNAME_IMPORT_TYPE
					, DISPNAME_TX_DATE
					, DISPNAME_SEND_BANK_ID
					, DISPNAME_RESULT_MSG};
		
		// Index-aligned with columnNames: two String columns, ten Integer columns for the counts
		// and amounts, then four String columns, sixteen in all.
		Class[] columnTypes = {String.class, String.class, Integer.class, Integer.class,
							   Integer.class, Integer.class, Integer.class, Integer.class,
							   Integer.class, Integer.class, Integer.class, Integer.class,
							   String.class, String.class, String.class, String.class}; 		

		// The column count comes from columnNames.length, so both arrays must have the same
		// length.
		_importResultRowset = new Rowset(new RowMeta(columnNames.length, columnNames, columnTypes));
		return _importResultRowset;
	}	
}
