/*
 * Provides a Swing panel that imports one transaction batch file, either under an existing batch
 * number picked from a list or under a newly generated one, and then reports the outcome. The
 * confirm handler checks the input, stores the chosen file's folder in the properties store and
 * calls doImport. doImport works out the batch number and data code, and can clear existing batch
 * data once the user agrees. It then runs the importer on a background thread with a progress
 * dialog attached as a listener. The import callbacks show a summary and call
 * writeToImportResultDetail, which writes the summary and each line's error descriptions to a
 * result detail file whose path is fixed once per panel; the error-message button displays that
 * file and functionDeactivated deletes it.
 */
package com.minevel.codetrans.app.ad1007;

import com.minevel.codetrans.app.ad1001.AD1001Model;
import com.minevel.codetrans.app.ad1002.AD1002Model;
import com.minevel.codetrans.common.JFileContentViewer;
import com.minevel.codetrans.common.helper.ACHP01ErrorCodeList;
import com.minevel.codetrans.common.iofile.achp01.ADACHTchImportConfig;
import com.minevel.codetrans.common.iofile.achp01.ADBatchFileImporter;
import com.ibm.achr.common.configure.ConfigureBaseException;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingIntermediateFile;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingIntermediateFileReader;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingRecord;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.event.DefaultImportTaskAdapter;
import com.ibm.achr.iofile.event.ImportTaskNotifyEvent;
import com.ibm.achr.iofile.importer.result.IFileImportResult;
import com.ibm.achr.iofile.progress.BaseImportProgressDialog;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.iofile.tk.FormatTK;
import com.ibm.achr.iofile.tk.TxBatchTsTK;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * <bold>[描述]<bold>:<br>交易資料批次匯入功能用JPanel.<br><br>
 * 
 *  1.繼承BasePanel類別.<br>
 *  2.自訂類別必須作過載的Event:functionActivated()、functionDeactivated()<br>
 */

public class AD1007View extends BasePanel {

	public static final String EXPORT_ACHP = "ACHP01";

	public static final String EXPORT_EXCEL = "ACHP03";
	/**
	 * Property key for the last used import folder. The same text is also written inline in the
	 * confirm handler and in getDefaultFolder, so a rename must change all three places.
	 */
	private static final String KEY_DEFAULT_FOLDER = "ad1007.default.folder";

	private JComboBox comboBox_ByBatchNo;

	private ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * Hidden radio buttons; in auto mode doImport uses the text of the selected one as the data
	 * code.
	 */
	private JRadioButton radioButton_P01 = new JRadioButton();

	private JRadioButton radioButton_P03 = new JRadioButton();

	/**
	 * When selected, doImport gets a new batch number from AD1001Model instead of reading the
	 * combo box; initialize selects it by default.
	 */
	private JCheckBox chkAutoGenBatchNo = new JCheckBox();

	private ButtonGroup buttonGroup2 = new ButtonGroup();

	private JRadioButton rbACHP01 = new JRadioButton();

	private JRadioButton rbACHP03 = new JRadioButton();

	JTextField fileField = new JTextField(50);

	JLabel lblBatchNo = new JLabel();

	JButton btnDirection = new JButton("瀏覽 ...");

	JButton errMsgButton;

	JButton confirmButton;

	/**
	 * Replaced by a fresh AD1002Model each time initBatchNoComboBox runs. doImport uses it for the
	 * duplicate check and the delete, so it is non-null once initialize has finished.
	 */
	private AD1002Model _model = null;

	/**
	 * Batch number of the current import, set by doImport and read again by the import listener
	 * callbacks and writeToImportResultDetail.
	 */
	String _batchno;

	String _sCDATA;

	private Logger _logger = LoggerFactory
			.getLogger(AD1007View.class);

	/**
	 * Computed once when the panel is built: the default folder, then a timestamp-based file name,
	 * then ".imp.dtl". Field initializers run in declaration order, so _logger must stay declared
	 * above this field, because getDefaultFolder logs through it. Every import made from this
	 * panel writes to this one path.
	 */
	private final String sResultDetailFilePath = getResultDetailFolder()
			.getAbsolutePath()
			+ File.separator
			+ TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs()) + ".imp.dtl";

	/**
	 * Sets the layout and builds all widgets; initialize sets the same BorderLayout again.
	 */
	public AD1007View() {
		this.setLayout(new BorderLayout());
		this.initialize();
	}

	/**
	 * Builds the widgets, lays them out, registers the listeners and loads the batch numbers. The
	 * last two steps must stay in this order. The checkbox starts unselected, so selecting it at
	 * the end fires the item listener, which hides the combo box and its label.
	 */
	public void initialize() {
		this.comboBox_ByBatchNo = new JComboBox();
		this.comboBox_ByBatchNo.setPreferredSize(new Dimension(100, 20));
		this.errMsgButton = new JButton("檢視錯誤訊息");
		this.confirmButton = new JButton("確定");

		this.chkAutoGenBatchNo.setText("自動產生批號");
		this.radioButton_P01.setText("ACHP01");
		this.radioButton_P01.setSelected(true);
		this.buttonGroup.add(this.radioButton_P01);
		this.radioButton_P03.setText("ACHP03");
		this.radioButton_P03.setSelected(true);
		this.buttonGroup.add(this.radioButton_P03);

		this.rbACHP01.setText("ACHP01");
		this.rbACHP01.setSelected(true);
		this.buttonGroup2.add(this.rbACHP01);
		this.rbACHP03.setText("ACHP03");
		this.rbACHP03.setSelected(true);
		this.buttonGroup2.add(this.rbACHP03);

		// In a ButtonGroup, selecting one button deselects the other, so this leaves radioButton_P01
		// selected after radioButton_P03 was selected above.
		this.radioButton_P01.setSelected(true);
		this.radioButton_P01.setVisible(false);
		this.radioButton_P03.setVisible(false);

		// *****************Panel1********************/
		JPanel mainPanel1 = new JPanel();
		mainPanel1.setMinimumSize(new Dimension(600, 500));
		mainPanel1.setLayout(new GridBagLayout());
		mainPanel1.setSize(600, 400);

		// One constraints object is reused and overwritten cell by cell; only gridx and gridy
		// change between the three widgets in row 0.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 0);

		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 0;
		constraints.gridx = 0;
		mainPanel1.add(this.chkAutoGenBatchNo, constraints);

		constraints.insets = new Insets(5, 5, 5, 0);

		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 0;
		constraints.gridx = 1;
		mainPanel1.add(this.radioButton_P01, constraints);

		constraints.insets = new Insets(5, 5, 5, 0);

		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 0;
		constraints.gridx = 2;
		mainPanel1.add(this.radioButton_P03, constraints);

		constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 0);

		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 1;
		constraints.gridx = 0;
		this.lblBatchNo = SwingUtils.newRightAlignedLabel("批　號："); 

		mainPanel1.add(this.lblBatchNo, constraints);

		constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 0);

		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 1;
		constraints.gridx = 1;
		mainPanel1.add(this.comboBox_ByBatchNo, constraints);

		// *********************Panel2********************/
		JPanel mainPanel2 = new JPanel();
		constraints.insets = new Insets(5, 5, 5, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 0;
		constraints.gridx = 0;
		mainPanel2.add(new JLabel("匯入檔案名稱"), constraints); 

		constraints.insets = new Insets(5, 5, 5, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 0;
		constraints.gridx = 1;
		mainPanel2.add(this.fileField, constraints);

		constraints.insets = new Insets(5, 5, 5, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 0;
		constraints.gridx = 2;
		mainPanel2.add(this.btnDirection, constraints);

		/******************* View, 整理&顯示這些元件 **********************/
		this.setLayout(new BorderLayout());

		JPanel aPanel = new JPanel();
		aPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		aPanel.setBorder(SwingUtils.newTitledBorder("選擇批號"));

		JPanel panel2 = new JPanel();
		panel2.add(mainPanel2);
		panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel2.setBorder(SwingUtils.createDefaultBorder());

		// **********************主畫面******************/
		JPanel mainPanel = new JPanel(new BorderLayout());
		aPanel.add(mainPanel1);

		mainPanel.add(aPanel, BorderLayout.NORTH);
		mainPanel.add(panel2, BorderLayout.CENTER);

		// FlowLayout also ignores the BorderLayout.NORTH arguments; the error button comes first
		// because it is added first.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(this.errMsgButton, BorderLayout.NORTH);
		buttonPanel.add(this.confirmButton, BorderLayout.NORTH);
		this.add(mainPanel, BorderLayout.NORTH);
		this.add(buttonPanel, BorderLayout.CENTER);

		// **********************事件註冊*****************/
		// 瀏覽檔案事件
		this.btnDirection.addActionListener(new java.awt.event.ActionListener() {
			// Opens the chooser from the current text and writes back the chosen path, or the
			// unchanged text if the user cancels.
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				AD1007View.this.fileField
						.setText(AD1007View.this
								.getSelectedFile(AD1007View.this.fileField
										.getText()));
			}
		});

		this.confirmButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// A batch number is required only in manual mode, since auto mode generates one in
				// doImport; in both modes a file path must be entered.
				if (!AD1007View.this.chkAutoGenBatchNo.isSelected()
						&& (AD1007View.this.comboBox_ByBatchNo.getSelectedItem() == null
						|| AD1007View.this.comboBox_ByBatchNo.getSelectedItem()
								.toString().trim().equals(""))) {
					MsgDialog.showWarningMsg(AD1007View.this, "批號空白!!");
					return;
				}
				if (AD1007View.this.fileField.getText().trim().equals("")) {
					MsgDialog.showWarningMsg(AD1007View.this, "請選擇檔案!!");
					return;
				}
				// Stores the folder of the entered path before importing, so the next browse and
				// the next temporary file path start there. A path that does not exist stores
				// nothing.
				AD1007View.this.saveDefaultFolderConfig("ad1007.default.folder",
						new File(AD1007View.this.fileField.getText()));

				doImport();
			}

		});

		this.errMsgButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Repeats the confirm checks, although the viewer then opens sResultDetailFilePath
				// and not the file named in the text field.
				if (!AD1007View.this.chkAutoGenBatchNo.isSelected()) {
					if ((AD1007View.this.comboBox_ByBatchNo.getSelectedItem() == null)
							|| (AD1007View.this.comboBox_ByBatchNo
									.getSelectedItem().toString().trim()
									.equals(""))) {
						MsgDialog.showWarningMsg(AD1007View.this,
								"批號空白!!"); 
						return;
					}
				}

				if (AD1007View.this.fileField.getText().trim().equals("")) {
					MsgDialog.showWarningMsg(AD1007View.this,
							"請選擇檔案!!");

					return;
				}
				JFileContentViewer viewer = new JFileContentViewer(new File(
						AD1007View.this.sResultDetailFilePath));
				viewer.showDialog(
						SwingUtils.getParentJFrame(AD1007View.this.errMsgButton));
			}
		});

		chkAutoGenBatchNo.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				// Auto mode hides the combo box and its label. The radio buttons end up hidden in
				// both branches.
				if (AD1007View.this.chkAutoGenBatchNo.isSelected()) {
					AD1007View.this.comboBox_ByBatchNo.setVisible(false);
					AD1007View.this.lblBatchNo.setVisible(false);

					AD1007View.this.radioButton_P01.setVisible(true);
					AD1007View.this.radioButton_P03.setVisible(true);

					AD1007View.this.radioButton_P01.setVisible(false);
					AD1007View.this.radioButton_P03.setVisible(false);

				} else {
					AD1007View.this.comboBox_ByBatchNo.setVisible(true);
					AD1007View.this.lblBatchNo.setVisible(true);

					AD1007View.this.radioButton_P01.setVisible(false);
					AD1007View.this.radioButton_P03.setVisible(false);
				}
			}
		});

		initBatchNoComboBox();
		chkAutoGenBatchNo.setSelected(true);

	}

	// **************** Method ***************/
	private void initBatchNoComboBox() {
		// Clears the list and reloads it from getAllBatchNo, whose items must be Strings because
		// of the cast. The import-completed callback calls this again so that newly created batch
		// numbers appear.
		this.comboBox_ByBatchNo.removeAllItems();
		this._model = new AD1002Model();
		Iterator iterator = this._model.getAllBatchNo();
		while (iterator.hasNext()) {
			String s = (String) iterator.next();
			this.comboBox_ByBatchNo.addItem(s);
		}
	}

	private void doImport() {

		AD1001Model model = new AD1001Model();
		// The first step fixes _batchno and _sCDATA. Auto mode asks for a new number, while manual
		// mode uses the trimmed combo selection and looks up its data code.
		if (this.chkAutoGenBatchNo.isSelected()) {

			try {
				// If this throws, the exception is printed and the import is abandoned.
				this._batchno = model.getiniBatchNo();
			} catch (Exception e) {
				e.printStackTrace();
				MsgDialog.showWarningMsg(this, "取得批號失敗!!");
				return;
			}

			// Both buttons stay hidden and nothing in this class selects radioButton_P03, so auto
			// mode takes "ACHP01" as the data code here.
			if (this.radioButton_P01.isSelected()) {
				this._sCDATA = this.radioButton_P01.getText();
			} else {
				this._sCDATA = this.radioButton_P03.getText();
			}
		} else {
			// Reached only after the confirm handler has checked that the selection is not blank,
			// so getSelectedItem is not null here.
			this._batchno = this.comboBox_ByBatchNo.getSelectedItem()
					.toString().trim();
			this._sCDATA = model.findP_CDATAByBatchNo(this._batchno);
		}

		String title = "Confirm Dialog";
		String message = "該批號下已有資料，是否確定刪除，再執行匯入？";
		// The duplicate check applies only in manual mode. If the batch already has data, the user
		// must agree to delete it through deleteCSUBMIT. Answering No, or any failure of the check
		// or the delete, ends the method before any file is read.
		if (!this.chkAutoGenBatchNo.isSelected()) {
			boolean isDuplicate = false;
			try {
				isDuplicate = this._model
						.findBATNO(this._batchno.trim());
			} catch (Exception e) {
				e.printStackTrace();
				MsgDialog.showWarningMsg(this, "檢查批號資料失敗!!");
				return;
			}
			if (isDuplicate) {
				if (JOptionPane.showConfirmDialog(this, message, title,
						JOptionPane.YES_NO_OPTION,
						JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
					try {
						this._model.deleteCSUBMIT(this._batchno
								.trim());
					} catch (Exception e) {
						e.printStackTrace();
						MsgDialog.showWarningMsg(this, "刪除批號資料失敗!!");
						return;
					}
				} else {
					return;
				}
			}
		}

		this._logger.logDebug("_sResultDetailFilePath="
				+ this.sResultDetailFilePath);
		File fileSrc = new File(this.fileField.getText());

		AD1007Model ad1007model = new AD1007Model();
		ad1007model.setResultDetailFilePath(this.sResultDetailFilePath);

		String timeName = TxBatchTsTK.toFileName(TxBatchTsTK
				.newTxBatchTs());
		// The intermediate file sits in the default folder and is named "$" plus a timestamp plus
		// ".tmp". writeToImportResultDetail reads it and then deletes it, along with the same name
		// with a further ".tmp" appended.
		String sTempFilePath = getDefaultFolder() + File.separator + "$"
				+ timeName + ".tmp";

		ADACHTchImportConfig config = new ADACHTchImportConfig();
		config.setFile(fileSrc);
		config.setStrBatchNo(this._batchno);
		config.setStrTempFilePath(sTempFilePath);
		config.setACHR01(false);
		config.setStrCDATA(this._sCDATA);

		ADBatchFileImporter importer = new ADBatchFileImporter(config);

		// The callbacks record start and end times, report each file and refresh the batch list.
		// Locals captured here, such as sTempFilePath, must stay effectively final for the
		// anonymous class to compile.
		importer.addListner(new DefaultImportTaskAdapter() {
			public void onImportTaskStarted(ImportTaskNotifyEvent event) {
				new AD1007Model()
						.setStartTime(new Timestamp(System
								.currentTimeMillis()));
			}

			public void onFileImportCompleted(
					ImportTaskNotifyEvent<IFileImportResult> event) {

				DefaultImportResult xr = (DefaultImportResult) event
						.getSource();

				AD1007Model resultModel = new AD1007Model();

				resultModel.appendResult(xr);

				if (xr.isSuccess()) {
					resultModel.setOkFileCnt(resultModel
							.getOkFileCnt() + 1);
				} else {
					resultModel.setErrFileCnt(resultModel
							.getErrFileCnt() + 1);
				}
				StringBuffer result = new StringBuffer();

				AD1001Model model = new AD1001Model();

				// In auto mode, a successful import with zero inserted rows deletes all data
				// stored under the generated batch number. A failure of that delete is only
				// printed, and reporting continues.
				if ((AD1007View.this.chkAutoGenBatchNo.isSelected())
						&& (xr.getInsertCount() == 0) && (xr.isSuccess())) {
					try {

						model
								.deleteDATAByBATNO(AD1007View.this._batchno);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The dialog summary lists the file name, success flag, batch number, counts,
				// date, sender, reason and data code. writeToImportResultDetail builds the same
				// text, so a change here should be mirrored there to keep the dialog and the file
				// in step.
				result
						.append("檔案名稱:")
						.append(xr.getImportFile().getName())
						.append("\r\n")
						.append("匯入成功:")
						.append(xr.isSuccess() ? "是" : "否")
						.append("\r\n")
						.append("批號:")
						.append(
								NullTK.checkNull(
										AD1007View.this._batchno, ""))
						.append("\r\n").append("資料筆數:")
						.append(FormatTK.formatNumber(xr.getTotalCount()))
						.append("\r\n").append("新增筆數:")
						.append(FormatTK.formatNumber(xr.getInsertCount()))
						.append("\r\n").append("資料重覆:")
						.append(xr.getDupOverwirteCount()).append("\r\n")
						.append("提出錯誤筆數:").append(
								FormatTK.formatNumber(xr.getNErrorCount()))
						.append("\r\n").append("回覆錯誤筆數:").append(
								FormatTK.formatNumber(xr.getRErrorCount()))
						.append("\r\n").append("無法匯入筆數:").append(
								FormatTK.formatNumber(xr.getUnImportCount()))
						.append("\r\n").append("交易日期:").append(
								NullTK.checkNull(xr.getTxDate(), "")).append(
								"\r\n").append("發送單位:").append(
								NullTK.checkNull(xr.getSndBankID(), ""))
						.append("\r\n").append("檔案未匯入原因:").append(
								NullTK.checkNull(xr.getResultMessage(), ""))
						.append("\r\n").append("資料代號:").append(
								NullTK.checkNull(xr.getImportType(), ""))
						.append("\r\n");

				MsgDialog.showInfoDialog(AD1007View.this.getParent(),
						result.toString());

				// Writes the detail file for this result once the info dialog call has returned.
				AD1007View.this.writeToImportResultDetail(sTempFilePath,
						AD1007View.this.sResultDetailFilePath, xr);
			}

			// Only a completed task reloads the batch list; an interrupted one just records the
			// end time.
			public void onImportTaskCompleted(ImportTaskNotifyEvent event) {
				new AD1007Model().setEndTime(new Timestamp(System
						.currentTimeMillis()));
				AD1007View.this.initBatchNoComboBox();
			}

			public void onImportTaskInterrupted(
					ImportTaskNotifyEvent<Exception> event) {
				new AD1007Model().setEndTime(new Timestamp(System
						.currentTimeMillis()));
			}

		});

		// The progress dialog is shown to the user and is also registered as an import listener,
		// with a task list holding the one source file. The thread is started before setVisible,
		// so the import is already running when the dialog appears.
		BaseImportProgressDialog pdialog = new BaseImportProgressDialog(
				SwingUtils.getParentJFrame(AD1007View.this));

		pdialog.setTaskList(new File[] { fileSrc });
		importer.addListner(pdialog);
		Thread t = new Thread(importer);
		t.start();
		pdialog.setVisible(true);
	}

	private void writeToImportResultDetail(String sTempFilePath,
			String sResultDetailFilePath, DefaultImportResult xr) {
		// Writes a fresh detail file each time, because FileWriter without append truncates it, so
		// only the latest file's result remains. A failure to create the parent folder is only
		// logged; opening the writer then fails with an IOException, which is caught below.
		File resultDetailFile = new File(sResultDetailFilePath);
		this._logger.logInfo(new StringBuilder().append("寫入 匯入結果明細檔 [").append(
				resultDetailFile.getAbsolutePath()).append("] ...").toString());

		try {
			FileTK.forceMakeDirectory(resultDetailFile.getParentFile());
		} catch (IOBaseException e) {
			this._logger.logInfo("建立  匯入結果明細檔目錄失敗;", e);
		}
		BufferedWriter wr = null;
		ACHP01ParsingIntermediateFileReader imRdr = null;
		try {
			wr = new BufferedWriter(new FileWriter(resultDetailFile));
			StringBuffer result = new StringBuffer();
			result.append("檔案名稱:").append(xr.getImportFile().getName()).append(
					"\r\n").append("匯入成功:").append(
					xr.isSuccess() ? "是" : "否").append("\r\n").append("批號:")
					.append(NullTK.checkNull(this._batchno, "")).append("\r\n")
					.append("資料筆數:").append(
							FormatTK.formatNumber(xr.getTotalCount()))
					.append("\r\n").append("新增筆數:").append(
							FormatTK.formatNumber(xr.getInsertCount()))
					.append("\r\n").append("資料重覆:").append(
							xr.getDupOverwirteCount()).append("\r\n").append(
							"提出錯誤筆數:").append(
							FormatTK.formatNumber(xr.getNErrorCount())).append(
							"\r\n").append("回覆錯誤筆數:").append(
							FormatTK.formatNumber(xr.getRErrorCount())).append(
							"\r\n").append("無法匯入筆數:").append(
							FormatTK.formatNumber(xr.getUnImportCount()))
					.append("\r\n").append("交易日期:").append(
							NullTK.checkNull(xr.getTxDate(), "")).append("\r\n")
					.append("發送單位:").append(
							NullTK.checkNull(xr.getSndBankID(), "")).append(
							"\r\n").append("檔案未匯入原因:").append(
							NullTK.checkNull(xr.getResultMessage(), ""))
					.append("\r\n").append("資料代號:").append(
							NullTK.checkNull(xr.getImportType(), "")).append(
							"\r\n");

			ACHP01ParsingIntermediateFile imFile = new ACHP01ParsingIntermediateFile(
					sTempFilePath);

			// Error lines are added only when the intermediate file exists; otherwise the file
			// holds just the summary.
			if ((imFile.exists()) && (imFile != null)) {
				imRdr = new ACHP01ParsingIntermediateFileReader(imFile);

				ACHP01ParsingRecord currRd = null;
				String tempRd = null;
				result.append("結果檔位置:          ");
				result.append(sResultDetailFilePath).append("\r\n");
				result.append("行號           ").append("錯誤原因            ").append(
						"\r\n").append("------------------------------------------------------------")
						.append("\r\n");
				while ((currRd = imRdr.next()) != null) {

					// 有錯誤代號的資料列才寫入錯誤明細
					if (!currRd.getErrors().trim().equals("")) {
						Object[][] errMsg = null;
						try {
							errMsg = getAllErrors(currRd.getErrors().trim());

						} catch (Exception e) {
							// A lookup failure drops every error of this record, but reading goes
							// on with the next record.
							this._logger.logError(e.getMessage());
						}
						if (errMsg != null) {
							for (int x = 0; x < errMsg.length; x++) {
								for (int y = 0; y < errMsg[x].length; y++) {
									if (!StringUtils.isNumeric((String) errMsg[x][y])) {
										result
												.append(currRd.getLinoSeq())
												.append("     ").append(
														errMsg[x][y]).append(
														"\r\n");
									}
								}
							}
						}
					}
				}
			}
			wr.write(result.toString());
		} catch (FileNotFoundException e) {
			this._logger.logError("找不到檢核中介檔[" + resultDetailFile.getAbsolutePath()
					+ "]", e);
			e.printStackTrace();
			return;
		} catch (IOException e) {
			this._logger.logError("匯入結果明細檔寫入錯誤["
					+ resultDetailFile.getAbsolutePath() + "]", e);
			e.printStackTrace();
			return;
		} finally {
			// Runs whatever happened above. It closes the writer and the reader, then deletes the
			// intermediate file and its ".tmp" sibling, so each report removes both.
			FileIoTK.closeWriter(wr);
			if (imRdr != null) {
				imRdr.close();
			}

			File imFile = new File(sTempFilePath);
			File imTmpFile = new File(sTempFilePath + ".tmp");

			if (imFile.exists()) {
				FileIoTK.forceDeleteFile(imFile);
				this._logger.logDebug("\t刪除暫存檔案[" + imFile.getAbsolutePath()
						+ "]");
			}

			if (imTmpFile.exists()) {
				FileIoTK.forceDeleteFile(imTmpFile);
				this._logger.logDebug("\t刪除暫存檔案["
						+ imTmpFile.getAbsolutePath() + "]");
			}
		}
	}

	/**
	 * Splits the comma-separated codes into one row per code: column 0 holds the trimmed code and
	 * column 1 its description. For example, "E1,E2" gives two rows. Any exception from the lookup
	 * propagates to the caller.
	 */
	public Object[][] getAllErrors(String error) throws Exception {

		String[] errors = error.split(",");
		Object[][] errArr = new Object[errors.length][2];

		for (int i = 0; i < errArr.length; i++) {
			errArr[i][0] = errors[i].trim();
			// ***********查詢code 內容 ****************/

			ParseErrorCode errCode = ACHP01ErrorCodeList.getInstance().getError(
					errors[i].trim());
			errArr[i][1] = errCode.getErrorDesc();

		}
		return errArr;
	}

	/**
	 * Starts the chooser in the folder of the given path, or in the default folder when the path
	 * is blank. Mode 2 allows both files and directories, and status 0 means the user approved;
	 * any other result returns the input text unchanged.
	 */
	public String getSelectedFile(String sSelectedFile) {
		File currentDir = getDir(new File(sSelectedFile));
		if ((sSelectedFile == null) || ("".equals(sSelectedFile.trim()))) {
			currentDir = getDefaultFolder();
		}

		JFileChooser jfc = new JFileChooser(currentDir);
		jfc.setMultiSelectionEnabled(false);
		jfc.setFileSelectionMode(2);
		int sts = jfc.showOpenDialog(jfc);
		if (sts == 0) {
			sSelectedFile = jfc.getSelectedFile().toString();
		}
		return sSelectedFile;
	}

	/**
	 * Returns the default folder, or the working directory when there is none.
	 */
	private File getResultDetailFolder() {
		File folder = getDefaultFolder();
		return folder != null ? folder : new File("");
	}

	/**
	 * Reads the stored folder. When the key is missing, it falls back to C:\ and tries to store
	 * that, which happens only if the folder exists. A blank value gives null. A path that is not
	 * a directory is created if possible, and a failure is only logged, so the returned File may
	 * not exist. Any other exception is logged and null is returned.
	 */
	public File getDefaultFolder() {
		try {
			String defaultFolder = PropertiesManager
					.getProperty("ad1007.default.folder");
			if (defaultFolder == null) {
				defaultFolder = "C:\\";
				saveDefaultFolderConfig("ad1007.default.folder", new File(
						defaultFolder));
			}
			if (StringTK.isBlank(defaultFolder)) {
				return null;
			}

			File resultDetailFile = new File(defaultFolder);
			if (!resultDetailFile.isDirectory()) {
				try {
					FileTK.forceMakeDirectory(resultDetailFile);
				} catch (IOBaseException e) {
					this._logger.logInfo("建立  匯入結果明細檔目錄失敗;", e);
				}
			}
			this._logger.logDebug("defaultFolder "
					+ resultDetailFile.getAbsolutePath());
			return resultDetailFile;
		} catch (Exception e) {
			this._logger.logError("getDefaultFolder()", e);
		}return null;
	}

	/**
	 * Stores the folder part of the path under key and saves the properties at once; save errors
	 * are only printed. A null key, or a path that does not exist, stores nothing.
	 */
	private void saveDefaultFolderConfig(String key, File oldFile) {
		if (key == null) {
			return;
		}
		File defaultFolder = getDir(oldFile);
		if (defaultFolder != null) {
			PropertiesManager.setProperty(key, defaultFolder.getAbsolutePath());
			try {
				PropertiesManager.store();
			} catch (ConfigureBaseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps an existing directory to itself and an existing file to its parent; null or a missing
	 * path gives null. For example, an existing C:\in\a.txt gives C:\in.
	 */
	private File getDir(File oldFile) {
		if ((oldFile != null) && (oldFile.exists())) {
			if (oldFile.isDirectory())
				return oldFile;
			if (oldFile.isFile()) {
				return oldFile.getParentFile();
			}
		}
		return null;
	}

	/**
	 * Registers the result detail file for deletion when the JVM exits normally. Registration
	 * works even if the file does not exist yet.
	 */
	public void functionActivated() {
		if (this.sResultDetailFilePath == null) {
			return;
		}
		File pDailog = new File(this.sResultDetailFilePath);
		pDailog.deleteOnExit();
	}

	/**
	 * Deletes the result detail file at once, so results of imports made before deactivation are
	 * gone.
	 */
	public void functionDeactivated() {
		File resultDetailFile = new File(this.sResultDetailFilePath);
		if (resultDetailFile.exists()) {
			FileIoTK.forceDeleteFile(resultDetailFile);

			this._logger.logDebug("刪除暫存檔[" + resultDetailFile.getAbsolutePath()
					+ "]");
		}
	}

}
