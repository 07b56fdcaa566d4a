/*
 * Supplies the DD1001 field keys, labels and default columns to the shared Excel import dialog.
 * When the base dialog asks for an importer, it builds a DDExcelBatchFileImporter for the dialog's
 * batch.
 */
package com.minevel.codetrans.app.dd1001;

import com.minevel.codetrans.common.excel.ExcelFileImportDialog;
import com.minevel.codetrans.common.excel.achp02.DDExcelACHP02Parser;
import com.minevel.codetrans.common.excel.achp02.DDExcelBatchFileImporter;
import com.ibm.achr.iofile.event.IImportTaskListener;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;

/**
 * <PRE>
 * 作業代號 : DD1001
 * 作業名稱 : 批號管理 - Excel匯入
 * </PRE>
 * 選擇Excel檔(.xls)並指定各欄位所在的欄, 將資料匯入目前批號的授權資料(PREDATA).
 * 每列的檢核結果與錯誤代碼寫在檢核中介檔, 由「檢視錯誤訊息」顯示.
 */
public class DD1001ExcelFileImportDialog extends ExcelFileImportDialog {

	private static final long serialVersionUID = 7391750268815624107L;

	/** Parser 讀取的欄位; 預設依序對應 A、B、C... 欄, 即「產生提出檔」匯出Excel的欄位順序 */
	private static final String[] FIELD_KEYS = { DDExcelACHP02Parser.P_RBANK, DDExcelACHP02Parser.P_RCLNO,
			DDExcelACHP02Parser.P_PID, DDExcelACHP02Parser.P_NOTE, DDExcelACHP02Parser.P_ADMARK,
			DDExcelACHP02Parser.P_USERNOTE, DDExcelACHP02Parser.MARK, DDExcelACHP02Parser.P_LIMIT_AMT };
	/**
	 * Labels shown beside each column box. The base dialog reads this array and DEFAULT_COLUMNS at
	 * the same index as FIELD_KEYS, so both need at least as many entries as FIELD_KEYS.
	 */
	private static final String[] FIELD_NAMES = { "收受行代號", "委繳戶帳號", "委繳戶統編", "用戶號碼", "新增或取消",
			"發動者專用區", "查詢專用區", "扣款限額" };
	/** 扣款限額在匯出Excel的第 I 欄 (H 欄為授權結果回覆) */
	private static final int[] DEFAULT_COLUMNS = { 0, 1, 2, 3, 4, 5, 6, 8 };

	public DD1001ExcelFileImportDialog(Frame owner, String title, String batchNo) {
		super(owner, title, batchNo, FIELD_KEYS, FIELD_NAMES, DEFAULT_COLUMNS);
		// init() builds the layout through overridable hooks, so it is called here after super()
		// returns rather than from the base constructor.
		init();
	}

	/**
	 * 以 DDExcelBatchFileImporter 匯入.
	 */
	protected Runnable createImporter(File xls, HashMap<String, Integer> fieldMap, String checkFilePath,
			boolean checkTitle, IImportTaskListener[] listeners) {
		// The importer takes its batch number from the dialog's _batchNo, so the rows go to the
		// batch the dialog was opened for. Listeners are added in the order the array gives them.
		DDExcelBatchFileImporter importer = new DDExcelBatchFileImporter(xls, fieldMap, _batchNo, checkFilePath,
				checkTitle);
		for (IImportTaskListener listener : listeners) {
			importer.addListner(listener);
		}
		return importer;
	}
}
