/*
 * Presents MICR import results as a seven-column table: file name, success flag, total and failed
 * row counts, data code, transaction date and error message. initImportResultList creates the
 * empty rowset with column titles and types. appendResult adds one row per result in the same
 * column order.
 */
package com.ibm.achr.iofile.micr.model;

import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.model.DefaultImportResultViewModel;
import com.ibm.achr.swing.rowset.RowData;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

public class MICRImportResultViewModel extends DefaultImportResultViewModel {
	private final String DISPNAME_IMPORT_FILE = "檔案名稱";
	private final String DISPNAME_IS_SUCCESS = "匯入";
	private final String DISPNAME_TOTAL_CNT = "資料筆數";
	private final String DISPNAME_UNIMPORT_CNT = "錯誤筆數";
	private final String DISPNAME_IMPORT_TYPE = "資料代號";
	private final String DISPNAME_TX_DATE = "交易日期";
	private final String DISPNAME_RESULT_MSG = "錯誤訊息";

	@Override
	protected Rowset initImportResultList() {
		String[] rsCols = {DISPNAME_IMPORT_FILE, DISPNAME_IS_SUCCESS, DISPNAME_TOTAL_CNT, DISPNAME_UNIMPORT_CNT, DISPNAME_IMPORT_TYPE, DISPNAME_TX_DATE, DISPNAME_RESULT_MSG};
		// The types match rsCols by index, and only the two count columns are Integer.
		Class<?>[] colTypes = {String.class, String.class, Integer.class, Integer.class, String.class, String.class, String.class};

		_importResultRowset = new Rowset(new RowMeta(rsCols.length, rsCols, colTypes));

		return _importResultRowset;
	}

	@Override
	public Rowset appendResult(DefaultImportResult result) {
		Rowset rowset = getImportResultList();
		// Values must be added in the column order defined above. Reordering the columns requires
		// the same change here.
		RowData row = new RowData(rowset.getRowMeta().getColumnCount());
		row.add(result.getImportFile().getName());
		// Success is shown as "是" and failure as "否".
		row.add(result.isSuccess() ? "是": "否");
		row.add(result.getTotalCount());
		row.add(result.getUnImportCount());
		row.add(result.getImportType());
		row.add(result.getTxDate());
		row.add(result.getResultMessage());
		rowset.addRow(row);

		return rowset;
	}
}
