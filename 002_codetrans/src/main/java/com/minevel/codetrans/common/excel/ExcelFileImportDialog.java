/*
 * Builds a modal dialog in which the user picks an .xls file, chooses the spreadsheet column for
 * each field, and starts an import into the current batch. A subclass passes its field keys,
 * labels and default columns to the constructor and then calls init(), which lays out the file
 * row, one combo box per field, any extra option rows and the title-row checkbox. Pressing 匯入 runs
 * doImport: it turns the combo choices into a key-to-column map, asks the subclass's
 * createImporter for a Runnable, and runs it on a new thread while a modal progress dialog is
 * shown. The check file named for that import is kept so that 檢視錯誤訊息 can open it afterwards.
 */
package com.minevel.codetrans.common.excel;

import com.minevel.codetrans.common.JFileContentViewer;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.event.DefaultImportTaskAdapter;
import com.ibm.achr.iofile.event.IImportTaskListener;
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
 * Excel匯入對話框的共用部分 (AD1001、DD1001).
 * 選擇Excel檔(.xls)並指定各欄位所在的欄, 將資料匯入目前批號.
 * 每列的檢核結果與錯誤代碼寫在檢核中介檔, 由「檢視錯誤訊息」顯示.
 * 子類別須在建構子最後呼叫 init().
 */
public abstract class ExcelFileImportDialog extends JDialog {

	private static final long serialVersionUID = 5127409736258041953L;

	/** 匯入檔案目錄的設定鍵值 (與 ADExcelACHP01FileImporter、DDExcelACHP02FileImporter 相同) */
	private static final String KEY_DEFAULT_FOLDER = "Ad1001.default.folder";

	/**
	 * The lookahead splits at every position except the one before the first letter, giving the 26
	 * one-letter entries A to Z. A combo box's selected index is therefore the zero-based column,
	 * so every default column must lie in 0..25.
	 */
	private static final String[] COLUMNS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("(?!^)");

	/** Parser 讀取的欄位 */
	private String[] _fieldKeys;
	private String[] _fieldNames;
	/** 各欄位預設所在的欄 (0 = A) */
	private int[] _defaultColumns;

	protected String _batchNo;

	private JTextField fileField = new JTextField(30);
	/**
	 * One box per field key, created in initialize in the same order as _fieldKeys. doImport reads
	 * the boxes back by that same index.
	 */
	private JComboBox[] columnBoxes;
	private JCheckBox titleCheck = new JCheckBox("第一列為標題列", true);

	/** 最近一次匯入的檢核中介檔 */
	private File checkFile = null;

	protected ExcelFileImportDialog(Frame owner, String title, String batchNo, String[] fieldKeys, String[] fieldNames,
			int[] defaultColumns) {
		// Passing true makes the dialog modal, so showing it blocks the caller until the dialog is
		// closed.
		super(owner, title, true);
		_batchNo = batchNo;
		_fieldKeys = fieldKeys;
		_fieldNames = fieldNames;
		_defaultColumns = defaultColumns;
		// Only the array is sized here; the boxes themselves are created in initialize, so nothing
		// may read them before init() has run.
		columnBoxes = new JComboBox[fieldKeys.length];
	}

	/**
	 * Call this once, at the end of the subclass constructor. initialize calls overridable hooks
	 * and reads the arrays set above, and pack and setLocationRelativeTo need the finished
	 * content.
	 */
	protected void init() {
		initialize();
		pack();
		setLocationRelativeTo(getOwner());
	}

	/** 檔案區的標題 */
	protected String getFileTitle() {
		// A null batch number gives an empty suffix after 批號.
		return "批號 " + NullTK.checkNull(_batchNo, "");
	}

	/** 欄位對應之後另加的列數 */
	protected int getOptionRowCount() {
		return 0;
	}

	/** 在欄位對應之後, 自第 row 列起加入另加的列 */
	protected void addOptionRows(JPanel columnPanel, CellConstraints cc, int row) {
	}

	/**
	 * 建立匯入程式並依序加入 listeners.
	 */
	protected abstract Runnable createImporter(File xls, HashMap<String, Integer> fieldMap, String checkFilePath,
			boolean checkTitle, IImportTaskListener[] listeners);

	private void initialize() {
		CellConstraints cc = new CellConstraints();

		JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filePanel.setBorder(SwingUtils.newTitledBorder(getFileTitle()));
		JButton browseButton = new JButton("瀏覽 ...");
		filePanel.add(new JLabel("匯入檔案名稱"));
		filePanel.add(fileField);
		filePanel.add(browseButton);

		// Rows alternate content and 2dlu gaps, and the loop writes rowCount + 1 content rows, the
		// last one for the checkbox. For 8 fields and no option rows that makes 9 rows plus 8
		// gaps, 17 in all: the fields sit on rows 1, 3, … 15 and the checkbox on row 17.
		int rowCount = _fieldKeys.length + getOptionRowCount();
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i <= rowCount; i++) {
			rows.append(i == 0 ? "" : ", 2dlu, ").append("p");
		}
		JPanel columnPanel = new JPanel(new FormLayout("right:default, 4dlu, 40dlu", rows.toString()));
		columnPanel.setBorder(SwingUtils.newTitledBorder("Excel欄位對應"));
		for (int i = 0; i < _fieldKeys.length; i++) {
			columnBoxes[i] = new JComboBox(COLUMNS);
			columnBoxes[i].setSelectedIndex(_defaultColumns[i]);
			columnPanel.add(SwingUtils.newRightAlignedLabel(_fieldNames[i] + "："), cc.xy(1, i * 2 + 1));
			columnPanel.add(columnBoxes[i], cc.xy(3, i * 2 + 1));
		}
		// Option rows start right after the last field row (row 17 for 8 fields). A subclass must
		// stay within the getOptionRowCount() rows it declared, because the checkbox takes the row
		// after them.
		addOptionRows(columnPanel, cc, _fieldKeys.length * 2 + 1);
		columnPanel.add(titleCheck, cc.xyw(1, rowCount * 2 + 1, 3));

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
				// Starts the chooser in the folder of the path already typed, or in the remembered
				// import folder when the field is empty. A blank result is passed as null instead
				// of a directory.
				String dir = fileField.getText().trim().equals("") ? PropertiesManager.getProperty(KEY_DEFAULT_FOLDER)
						: new File(fileField.getText().trim()).getParent();
				JFileChooser chooser = SwingUtils.newOpenFileChooser("選擇Excel檔", StringTK.isBlank(dir) ? null : new File(dir));
				chooser.setFileFilter(SwingUtils.newFileFilter(".xls", "Excel (*.xls)"));
				if (chooser.showOpenDialog(ExcelFileImportDialog.this) == JFileChooser.APPROVE_OPTION) {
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
				// checkFile is set only by doImport, so before the first import there is nothing
				// to show.
				if (checkFile == null) {
					MsgDialog.showWarningMsg(ExcelFileImportDialog.this, "請先匯入檔案!!");
					return;
				}
				new JFileContentViewer(checkFile).showDialog(ExcelFileImportDialog.this);
			}
		});
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	/**
	 * 以 createImporter 建立的匯入程式在另一執行緒匯入, 並顯示匯入進度與結果.
	 */
	private void doImport() {
		// Both checks run before anything is written to the settings or the disk.
		if (StringTK.isBlank(_batchNo)) {
			MsgDialog.showWarningMsg(this, "批號空白!!");
			return;
		}
		if (fileField.getText().trim().equals("")) {
			MsgDialog.showWarningMsg(this, "請選擇檔案!!");
			return;
		}
		// Maps each field key to the zero-based column chosen in its box. With the DD1001
		// defaults, the limit-amount key maps to 8, which is column I.
		HashMap<String, Integer> fieldMap = new HashMap<String, Integer>();
		for (int i = 0; i < _fieldKeys.length; i++) {
			fieldMap.put(_fieldKeys[i], Integer.valueOf(columnBoxes[i].getSelectedIndex()));
		}
		File xls = new File(fileField.getText().trim());
		// 記住所選檔案的目錄; 匯入程式 (Excel FileImporter) 以此設定為工作目錄, 檢核中介檔也放在這裡
		PropertiesManager.setProperty(KEY_DEFAULT_FOLDER, xls.getAbsoluteFile().getParent());
		// A failure to store the settings is only printed; the import still goes ahead.
		try {
			PropertiesManager.store();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 檢核中介檔
		checkFile = new File(xls.getAbsoluteFile().getParentFile(), "$" + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()) + ".tmp");
		checkFile.deleteOnExit();

		// When the import completes, this reads the counts from the DefaultImportResult and shows
		// them all in one info dialog. It is placed before the progress dialog in the listener
		// array.
		IImportTaskListener resultListener = new DefaultImportTaskAdapter() {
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
				MsgDialog.showInfoDialog(ExcelFileImportDialog.this, result.toString());
			}
		};
		// The cast holds because the constructor takes its owner as a Frame.
		BaseImportProgressDialog pdialog = new BaseImportProgressDialog((Frame) getOwner());
		pdialog.setTaskList(new File[] { xls });
		Runnable importer = createImporter(xls, fieldMap, checkFile.getPath(), titleCheck.isSelected(),
				new IImportTaskListener[] { resultListener, pdialog });
		// 進度視窗為 modal, 須先啟動匯入執行緒再顯示
		new Thread(importer).start();
		pdialog.setVisible(true);
	}
}
