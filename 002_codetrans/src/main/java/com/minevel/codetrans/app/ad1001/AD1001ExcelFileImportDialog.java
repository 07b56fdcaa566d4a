package com.minevel.codetrans.app.ad1001;

import com.minevel.codetrans.common.JFileContentViewer;
import com.minevel.codetrans.common.excel.achp01.ADExcelACHP01Parser;
import com.minevel.codetrans.common.excel.achp01.ADExcelBatchFileImporter;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.event.DefaultImportTaskAdapter;
import com.ibm.achr.iofile.event.ImportTaskNotifyEvent;
import com.ibm.achr.iofile.importer.result.IFileImportResult;
import com.ibm.achr.iofile.progress.BaseImportProgressDialog;
import com.ibm.achr.iofile.tk.FormatTK;
import com.ibm.achr.iofile.tk.TxBatchTsTK;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <PRE>
 * 作業代號 : AD1001
 * 作業名稱 : 批號管理 - Excel匯入
 * </PRE>
 * 選擇Excel檔(.xls)並指定各欄位所在的欄, 將資料匯入目前批號的提出資料(CSUBMIT).
 * 每列的檢核結果與錯誤代碼寫在檢核中介檔, 由「檢視錯誤訊息」顯示.
 */
public class AD1001ExcelFileImportDialog extends JDialog {

	private static final long serialVersionUID = -2406154046370916318L;

	/** 匯入檔案目錄的設定鍵值 (與 ADExcelACHP01FileImporter 相同) */
	private static final String KEY_DEFAULT_FOLDER = "Ad1001.default.folder";

	/** Parser 讀取的欄位; 預設依序對應 A、B、C... 欄, 即「產生提出檔」匯出Excel的欄位順序 */
	private static final String[] FIELD_KEYS = { ADExcelACHP01Parser.P_RBANK, ADExcelACHP01Parser.P_RCLNO,
			ADExcelACHP01Parser.P_PID, ADExcelACHP01Parser.P_AMT, ADExcelACHP01Parser.P_NOTE,
			ADExcelACHP01Parser.P_SID, ADExcelACHP01Parser.P_USERNOTE, ADExcelACHP01Parser.MARK,
			ADExcelACHP01Parser.P_MEMO };
	private static final String[] FIELD_NAMES = { "收受行代號", "收受者帳號", "收受者統編", "金額", "用戶號碼",
			"公司股市代號", "發動者專用區", "查詢專用區", "存摺摘要" };
	private static final String[] COLUMNS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("(?!^)");

	private String _batchNo;
	private String _cdata;

	private JTextField fileField = new JTextField(30);
	private JComboBox[] columnBoxes = new JComboBox[FIELD_KEYS.length];
	private JCheckBox titleCheck = new JCheckBox("第一列為標題列", true);
	/** 提示交換次序: ACHP01 只能為 B, ACHP03 為 1 或 2 */
	private JComboBox schdBox;

	/** 最近一次匯入的檢核中介檔 */
	private File checkFile = null;

	public AD1001ExcelFileImportDialog(Frame owner, String title, String batchNo, String cdata) {
		super(owner, title, true);
		_batchNo = batchNo;
		_cdata = cdata;
		initialize();
		pack();
		setLocationRelativeTo(owner);
	}

	private void initialize() {
		CellConstraints cc = new CellConstraints();

		JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filePanel.setBorder(SwingUtils.newTitledBorder("批號 " + NullTK.checkNull(_batchNo, "") + "  資料類型 " + _cdata));
		JButton browseButton = new JButton("瀏覽 ...");
		filePanel.add(new JLabel("匯入檔案名稱"));
		filePanel.add(fileField);
		filePanel.add(browseButton);

		StringBuffer rows = new StringBuffer();
		for (int i = 0; i <= FIELD_KEYS.length + 1; i++) {
			rows.append(i == 0 ? "" : ", 2dlu, ").append("p");
		}
		JPanel columnPanel = new JPanel(new FormLayout("right:default, 4dlu, 40dlu", rows.toString()));
		columnPanel.setBorder(SwingUtils.newTitledBorder("Excel欄位對應"));
		for (int i = 0; i < FIELD_KEYS.length; i++) {
			columnBoxes[i] = new JComboBox(COLUMNS);
			columnBoxes[i].setSelectedIndex(i);
			columnPanel.add(SwingUtils.newRightAlignedLabel(FIELD_NAMES[i] + "："), cc.xy(1, i * 2 + 1));
			columnPanel.add(columnBoxes[i], cc.xy(3, i * 2 + 1));
		}
		schdBox = "ACHP01".equals(_cdata) ? new JComboBox(new String[] { "B" }) : new JComboBox(new String[] { "1", "2" });
		columnPanel.add(SwingUtils.newRightAlignedLabel("提示交換次序："), cc.xy(1, FIELD_KEYS.length * 2 + 1));
		columnPanel.add(schdBox, cc.xy(3, FIELD_KEYS.length * 2 + 1));
		columnPanel.add(titleCheck, cc.xyw(1, FIELD_KEYS.length * 2 + 3, 3));

		JButton importButton = new JButton("匯入");
		JButton errMsgButton = new JButton("檢視錯誤訊息");
		JButton closeButton = new JButton("關閉");
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(importButton);
		buttonPanel.add(errMsgButton);
		buttonPanel.add(closeButton);

		getContentPane().add(filePanel, BorderLayout.NORTH);
		getContentPane().add(columnPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String dir = fileField.getText().trim().equals("") ? PropertiesManager.getProperty(KEY_DEFAULT_FOLDER)
						: new File(fileField.getText().trim()).getParent();
				JFileChooser chooser = SwingUtils.newOpenFileChooser("選擇Excel檔", StringTK.isBlank(dir) ? null : new File(dir));
				chooser.setFileFilter(SwingUtils.newFileFilter(".xls", "Excel (*.xls)"));
				if (chooser.showOpenDialog(AD1001ExcelFileImportDialog.this) == JFileChooser.APPROVE_OPTION) {
					fileField.setText(chooser.getSelectedFile().getAbsolutePath());
				}
			}
		});
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doImport();
			}
		});
		errMsgButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (checkFile == null) {
					MsgDialog.showWarningMsg(AD1001ExcelFileImportDialog.this, "請先匯入檔案!!");
					return;
				}
				new JFileContentViewer(checkFile).createDialog(AD1001ExcelFileImportDialog.this).setVisible(true);
			}
		});
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	/**
	 * 以 ADExcelBatchFileImporter 在另一執行緒匯入, 並顯示匯入進度與結果.
	 */
	private void doImport() {
		if (StringTK.isBlank(_batchNo)) {
			MsgDialog.showWarningMsg(this, "批號空白!!");
			return;
		}
		if (fileField.getText().trim().equals("")) {
			MsgDialog.showWarningMsg(this, "請選擇檔案!!");
			return;
		}
		HashMap<String, Integer> fieldMap = new HashMap<String, Integer>();
		for (int i = 0; i < FIELD_KEYS.length; i++) {
			fieldMap.put(FIELD_KEYS[i], Integer.valueOf(columnBoxes[i].getSelectedIndex()));
		}
		File xls = new File(fileField.getText().trim());
		// 記住所選檔案的目錄; 匯入程式 (Excel FileImporter) 以此設定為工作目錄, 檢核中介檔也放在這裡
		PropertiesManager.setProperty(KEY_DEFAULT_FOLDER, xls.getAbsoluteFile().getParent());
		try {
			PropertiesManager.store();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 檢核中介檔; 資料重覆未匯入的記錄由 DB importer 先寫入同名加 ".tmp" 的檔案再併入
		checkFile = new File(xls.getAbsoluteFile().getParentFile(), "$" + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()) + ".tmp");
		checkFile.deleteOnExit();
		new File(checkFile.getPath() + ".tmp").deleteOnExit();

		ADExcelBatchFileImporter importer = new ADExcelBatchFileImporter(xls, fieldMap, _batchNo, checkFile.getPath(),
				titleCheck.isSelected(), _cdata, (String) schdBox.getSelectedItem());
		importer.addListner(new DefaultImportTaskAdapter() {
			public void onFileImportCompleted(ImportTaskNotifyEvent<IFileImportResult> event) {
				DefaultImportResult xr = (DefaultImportResult) event.getSource();
				StringBuffer result = new StringBuffer();
				result.append("檔案名稱:").append(xr.getImportFile().getName()).append("\r\n")
						.append("匯入成功:").append(xr.isSuccess() ? "是" : "否").append("\r\n")
						.append("批號:").append(_batchNo).append("\r\n")
						.append("資料筆數:").append(FormatTK.formatNumber(xr.getTotalCount())).append("\r\n")
						.append("新增筆數:").append(FormatTK.formatNumber(xr.getInsertCount())).append("\r\n")
						.append("資料重覆:").append(xr.getDupOverwirteCount()).append("\r\n")
						.append("提出錯誤筆數:").append(FormatTK.formatNumber(xr.getNErrorCount())).append("\r\n")
						.append("無法匯入筆數:").append(FormatTK.formatNumber(xr.getUnImportCount())).append("\r\n")
						.append("檔案未匯入原因:").append(NullTK.checkNull(xr.getResultMessage(), "")).append("\r\n");
				MsgDialog.showInfoDialog(AD1001ExcelFileImportDialog.this, result.toString());
			}
		});

		BaseImportProgressDialog pdialog = new BaseImportProgressDialog((Frame) getOwner());
		pdialog.setTaskList(new File[] { xls });
		// 進度視窗為 modal, 須先啟動匯入執行緒再顯示
		importer.addListner(pdialog);
		new Thread(importer).start();
		pdialog.setVisible(true);
	}
}
