/*
 * Dialog that imports an Excel sheet into the current batch's submit data, built on
 * ExcelFileImportDialog. It hands the parent three arrays kept in step by index: the parser's
 * field keys, their labels and their default columns. It adds one option row with a choice of
 * exchange order whose values depend on the data type. When the import starts, createImporter
 * builds an ADExcelBatchFileImporter from the chosen file, the column map, the batch number, the
 * data type and the selected order, and registers each listener on it.
 */
package com.minevel.codetrans.app.ad1001;

import com.minevel.codetrans.common.excel.ExcelFileImportDialog;
import com.minevel.codetrans.common.excel.achp01.ADExcelACHP01Parser;
import com.minevel.codetrans.common.excel.achp01.ADExcelBatchFileImporter;
import com.ibm.achr.iofile.event.IImportTaskListener;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * <PRE>
 * 作業代號 : AD1001
 * 作業名稱 : 批號管理 - Excel匯入
 * </PRE>
 * 選擇Excel檔(.xls)並指定各欄位所在的欄, 將資料匯入目前批號的提出資料(CSUBMIT).
 * 每列的檢核結果與錯誤代碼寫在檢核中介檔, 由「檢視錯誤訊息」顯示.
 */
public class AD1001ExcelFileImportDialog extends ExcelFileImportDialog {

	private static final long serialVersionUID = -2406154046370916318L;

	/** Parser 讀取的欄位; 預設依序對應 A、B、C... 欄, 即「產生提出檔」匯出Excel的欄位順序 */
	private static final String[] FIELD_KEYS = { ADExcelACHP01Parser.P_RBANK, ADExcelACHP01Parser.P_RCLNO,
			ADExcelACHP01Parser.P_PID, ADExcelACHP01Parser.P_AMT, ADExcelACHP01Parser.P_NOTE,
			ADExcelACHP01Parser.P_SID, ADExcelACHP01Parser.P_USERNOTE, ADExcelACHP01Parser.MARK,
			ADExcelACHP01Parser.P_MEMO };
	/**
	 * Labels are matched to FIELD_KEYS by index: entry i names key i, nine in all.
	 */
	private static final String[] FIELD_NAMES = { "收受行代號", "收受者帳號", "收受者統編", "金額", "用戶號碼",
			"公司股市代號", "發動者專用區", "查詢專用區", "存摺摘要" };
	/**
	 * Default column i is index i, where 0 is column A, for the key at the same position.
	 */
	private static final int[] DEFAULT_COLUMNS = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * The data type. It picks the exchange-order choices, is shown in the file title and is passed
	 * to the importer.
	 */
	private String _cdata;

	/** 提示交換次序: ACHP01 只能為 B, ACHP03 為 1 或 2 */
	private JComboBox schdBox;

	public AD1001ExcelFileImportDialog(Frame owner, String title, String batchNo, String cdata) {
		super(owner, title, batchNo, FIELD_KEYS, FIELD_NAMES, DEFAULT_COLUMNS);
		_cdata = cdata;
		// init runs only once _cdata is set, and the overrides below read _cdata.
		init();
	}

	protected String getFileTitle() {
		return super.getFileTitle() + "  資料類型 " + _cdata;
	}

	protected int getOptionRowCount() {
		// Matches the single row that addOptionRows adds.
		return 1;
	}

	protected void addOptionRows(JPanel columnPanel, CellConstraints cc, int row) {
		// Only the exact value "ACHP01" gets "B". Any other type, including null, gets "1" and
		// "2".
		schdBox = "ACHP01".equals(_cdata) ? new JComboBox(new String[] { "B" }) : new JComboBox(new String[] { "1", "2" });
		// The label goes in column 1 and the box in column 3 of the row the parent passes in.
		columnPanel.add(SwingUtils.newRightAlignedLabel("提示交換次序："), cc.xy(1, row));
		columnPanel.add(schdBox, cc.xy(3, row));
	}

	/**
	 * 以 ADExcelBatchFileImporter 匯入.
	 */
	protected Runnable createImporter(File xls, HashMap<String, Integer> fieldMap, String checkFilePath,
			boolean checkTitle, IImportTaskListener[] listeners) {
		// 資料重覆未匯入的記錄由 DB importer 先寫入檢核中介檔同名加 ".tmp" 的檔案再併入
		new File(checkFilePath + ".tmp").deleteOnExit();
		// This uses schdBox, so addOptionRows must have run before the import starts.
		ADExcelBatchFileImporter importer = new ADExcelBatchFileImporter(xls, fieldMap, _batchNo, checkFilePath,
				checkTitle, _cdata, (String) schdBox.getSelectedItem());
		// Every listener is added before the Runnable is returned, so none misses events once the
		// caller runs it.
		for (IImportTaskListener listener : listeners) {
			importer.addListner(listener);
		}
		return importer;
	}
}
