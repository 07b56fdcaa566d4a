/*
 * Swing panel that imports one batch file under a batch number, which is either generated or
 * picked from a combo box of existing numbers. The confirm button checks the inputs, saves the
 * file's folder, and calls doImport. doImport settles the batch number; for a hand-picked batch
 * that already has data, it asks before deleting that data. It then runs DDBatchFileImporter on a
 * new thread with a progress dialog as a second listener. When a file finishes, the listener shows
 * a summary and writes a detail file of the summary plus per-line errors read from the temporary
 * intermediate file, then deletes that temporary file. The error button opens this detail file,
 * whose path is fixed for the life of the panel and deleted when the panel is deactivated or the
 * JVM exits.
 */
package com.minevel.codetrans.app.dd1007;

import com.minevel.codetrans.app.dd1001.DD1001Model;
import com.minevel.codetrans.app.dd1002.DD1002Model;
import com.minevel.codetrans.common.JFileContentViewer;
import com.minevel.codetrans.common.helper.ACHP02ErrorCodeList;
import com.minevel.codetrans.common.iofile.achp02.DDACHTchImportConfig;
import com.minevel.codetrans.common.iofile.achp02.DDBatchFileImporter;
import com.ibm.achr.common.configure.ConfigureBaseException;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingIntermediateFile;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingIntermediateFileReader;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingRecord;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;

public class DD1007View extends BasePanel {

	private static final long serialVersionUID = 183800867728009757L;

	/**
	 * Property key for the last used folder; getDefaultFolder reads it and saveDefaultFolderConfig
	 * writes it through PropertiesManager.
	 */
	private static final String KEY_DEFAULT_FOLDER = "dd1007.default.folder";

	Border border;

	TitledBorder titledBorder;

	TitledBorder mainTitleBorder;

	JLabel lblBatchNo = new JLabel();

	JPanel numberPanel = new JPanel();

	JPanel mainPanel = new JPanel();

	JPanel buttonPanel = new JPanel();

	JLabel numberLabel = new JLabel();

	JTextField numberComboBox = new JTextField();

	JTextField fileField = new JTextField(50);

	JButton btnDirection = new JButton("瀏覽 ...");

	// 自動產生批號
	private JCheckBox chkAutoGenBatchNo = new JCheckBox();

	/**
	 * When the auto-generate box is unchecked, its selected item, trimmed, becomes the batch
	 * number; initBatchNoComboBox fills it.
	 */
	private JComboBox comboBox_ByBatchNo;

	JButton errMsgButton;

	/**
	 * Replaced on every initBatchNoComboBox call; doImport uses it to check for and delete
	 * existing data under a chosen batch number.
	 */
	private DD1002Model _model = null;

	JButton confirmButton;

	/**
	 * Set by doImport before the import thread starts, then read by the completion listener and
	 * writeToImportResultDetail for the summary and the zero-insert cleanup.
	 */
	String _batchno;

	private Logger _logger = LoggerFactory.getLogger(DD1007View.class);

	/** 暫存匯入結果明細檔路徑 */
	private final String sResultDetailFilePath = this.getDefaultFolder()
			+ File.separator + TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs())
			+ ".imp.dtl";

	/**
	 * Any exception from jbInit is printed and swallowed, so the panel can be left partly built.
	 */
	public DD1007View() {
		try {
			_batchno = "";
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the layout and wires the listeners; the last two steps fill the batch combo and then
	 * select auto-generation, which hides the combo.
	 */
	private void jbInit() throws Exception {
		comboBox_ByBatchNo = new JComboBox();
		comboBox_ByBatchNo.setPreferredSize(new Dimension(100, 20));
		errMsgButton = new JButton("檢視錯誤訊息");
		confirmButton = new JButton("確定");
		chkAutoGenBatchNo.setText("自動產生批號");
		JPanel subjectMainPanel = new JPanel();
		subjectMainPanel.setMinimumSize(new Dimension(600, 500));
		subjectMainPanel.setLayout(new GridBagLayout());
		subjectMainPanel.setSize(600, 400);
		// fileSelectSubPanel keeps JPanel's default FlowLayout, so the constraints passed when
		// adding to it do not affect placement; its label, field and browse button appear in add
		// order.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		subjectMainPanel.add(chkAutoGenBatchNo, gridBagConstraints);
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(5, 5, 5, 0);
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.gridx = 0;
		lblBatchNo = SwingUtils.newRightAlignedLabel("批　號：");
		subjectMainPanel.add(lblBatchNo, gridBagConstraints3);
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.insets = new Insets(5, 5, 5, 0);
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.gridx = 1;
		subjectMainPanel.add(comboBox_ByBatchNo, gridBagConstraints4);
		JPanel fileSelectSubPanel = new JPanel();
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		fileSelectSubPanel.add(new JLabel("匯入檔案名稱"), gridBagConstraints);
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 1;
		fileSelectSubPanel.add(fileField, gridBagConstraints);
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 2;
		fileSelectSubPanel.add(btnDirection, gridBagConstraints);
		this.setLayout(new BorderLayout());
		JPanel fileSelectPanel = new JPanel();
		fileSelectPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		fileSelectPanel.setBorder(SwingUtils.newTitledBorder("選擇批號"));
		JPanel filePathPanel = new JPanel();
		filePathPanel.add(fileSelectSubPanel);
		filePathPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		filePathPanel.setBorder(SwingUtils.createDefaultBorder());
		JPanel fileSelectModelPanel = new JPanel(new BorderLayout());
		fileSelectPanel.add(subjectMainPanel);
		fileSelectModelPanel.add(fileSelectPanel, BorderLayout.NORTH);
		fileSelectModelPanel.add(filePathPanel, BorderLayout.CENTER);
		// FlowLayout ignores the BorderLayout.NORTH argument; the two buttons sit right-aligned,
		// error viewer first.
		JPanel importResultMainPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		importResultMainPanel.add(errMsgButton, BorderLayout.NORTH);
		importResultMainPanel.add(confirmButton, BorderLayout.NORTH);
		this.add(fileSelectModelPanel, BorderLayout.NORTH);
		this.add(importResultMainPanel, BorderLayout.CENTER);
		// A cancelled chooser returns the current text, so the field stays unchanged.
		btnDirection.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fileField.setText(getSelectedFile(fileField.getText()));
			}
		});
		// Checks run in order: the batch number is required only when auto-generation is off, then
		// a file path is required. Either failure shows a warning and imports nothing.
		confirmButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (!chkAutoGenBatchNo.isSelected()) {
					if (comboBox_ByBatchNo.getSelectedItem() == null
							|| comboBox_ByBatchNo.getSelectedItem().toString().trim()
									.equals("")) {
						MsgDialog.showWarningMsg(DD1007View.this, "批號空白!!");
						return;
					}

				}

				if (fileField.getText().trim().equals("")) {
					MsgDialog.showWarningMsg(DD1007View.this, "請選擇檔案!!");
					return;
				}
				// Stores the folder before importing, so the next browse starts there; for a file
				// path, getDir stores its parent directory.
				saveDefaultFolderConfig(KEY_DEFAULT_FOLDER, new File(fileField.getText()));
				doImport();

			}

		});
		// Applies the same input checks as confirm, then shows whatever the last import wrote to
		// the detail path; the file may not exist yet if no import has finished.
		errMsgButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (!chkAutoGenBatchNo.isSelected()) {
					if (comboBox_ByBatchNo.getSelectedItem() == null
							|| comboBox_ByBatchNo.getSelectedItem().toString().trim().equals("")) {
						MsgDialog.showWarningMsg(DD1007View.this, "批號空白!!");
						return;
					}
				}

				if (fileField.getText().trim().equals("")) {
					MsgDialog.showWarningMsg(DD1007View.this, "請選擇檔案!!");
					return;
				}
				JFileContentViewer viewerDialog = new JFileContentViewer(new File(
						sResultDetailFilePath));
				viewerDialog.showDialog(SwingUtils
						.getParentJFrame(errMsgButton));
			}
		});
		// Checked means the number will be generated, so the manual selector and its label are
		// hidden; unchecked shows them again.
		chkAutoGenBatchNo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent arg0) {
				if (chkAutoGenBatchNo.isSelected()) {
					comboBox_ByBatchNo.setVisible(false);
					lblBatchNo.setVisible(false);
				} else {
					comboBox_ByBatchNo.setVisible(true);
					lblBatchNo.setVisible(true);
				}

			}

		});
		// Filling the combo first means the later setSelected(true) only changes visibility; the
		// box starts unchecked, so this call fires itemStateChanged and hides the combo.
		this.initBatchNoComboBox();
		chkAutoGenBatchNo.setSelected(true);
	}

	/**
	 * Clears and refills the combo from a new DD1002Model, casting each element to String; the new
	 * model also replaces _model for later lookups.
	 */
	private void initBatchNoComboBox() {
		comboBox_ByBatchNo.removeAllItems();
		this._model = new DD1002Model();
		Iterator iter = _model.getAllBatchNo();
		while (iter.hasNext()) {
			String value = (String) iter.next();
			comboBox_ByBatchNo.addItem(value);
		}
	}

	/**
	 * Settles the batch number, checks for existing data when the batch was chosen by hand, builds
	 * the import config with a timestamped temporary path, and starts the importer on its own
	 * thread while a progress dialog is shown.
	 */
	private void doImport() {
		DD1001Model dd1001Model = new DD1001Model();

		// If generation throws, nothing is imported.
		if (chkAutoGenBatchNo.isSelected()) {
			try {
				this._batchno = dd1001Model.getiniBatchNo();
			} catch (Exception ex) {
				ex.printStackTrace();
				MsgDialog.showWarningMsg(this, "產生批號失敗!!");
				return;
			}
		} else {
			// The confirm checks already ensured a non-null, non-blank selection before this runs.
			_batchno = comboBox_ByBatchNo.getSelectedItem().toString().trim();
		}
		String dfTitle = "Confirm Dialog";
		String dfMsg = "該批號下已有資料，是否確定刪除，再執行匯入？";
		// Only a manually chosen batch is checked for existing data. Yes deletes that data before
		// importing; No returns with nothing imported. If the lookup throws, nothing is
		// imported.
		if (!chkAutoGenBatchNo.isSelected()) {
			boolean bExist = false;
			try {
				bExist = _model.findBATNO(_batchno.trim());
			} catch (Exception ex) {
				ex.printStackTrace();
				MsgDialog.showWarningMsg(this, "查詢批號資料失敗!!");
				return;
			}

			if (bExist) {
				// A return value of 0 is JOptionPane.YES_OPTION, so only Yes deletes; closing the
				// dialog or choosing No returns without importing.
				if (JOptionPane.showConfirmDialog(this, dfMsg, dfTitle,
						JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == 0) {
					try {
						_model.deletePREDATA(_batchno.trim());
					} catch (Exception ex) {
						ex.printStackTrace();
						MsgDialog.showWarningMsg(this, "刪除批號資料失敗!!");
						return;
					}
				} else {
					return;
				}
			}

		}

		// The chooser allows directories as well as files, so this can name a directory.
		File importFile = new File(this.fileField.getText());

		DD1007Model result = new DD1007Model();
		result.setResultDetailFilePath(sResultDetailFilePath);

		// The temporary path is the default folder, a separator, "$", the timestamp file name and
		// ".tmp"; writeToImportResultDetail later reads this same path and deletes it.
		String txYYYYMDDHHMMSS = TxBatchTsTK.toFileName(TxBatchTsTK.newTxBatchTs());
		String sTemp = this.getDefaultFolder() + File.separator + "$"
				+ txYYYYMDDHHMMSS + ".tmp";

		// Ties the import to the chosen file, the settled batch number and the temporary
		// intermediate path.
		DDACHTchImportConfig config = new DDACHTchImportConfig();
		config.setFile(importFile);
		config.setStrBatchNo(_batchno);
		config.setStrTempFilePath(sTemp);
		config.setACHR01(false);

		DDBatchFileImporter importer = new DDBatchFileImporter(config);
		importer.addListner(new DefaultImportTaskAdapter() {

			@SuppressWarnings("unchecked")
			public void onFileImportCompleted(ImportTaskNotifyEvent<IFileImportResult> evt) {
				DefaultImportResult result = (DefaultImportResult) evt.getSource();
				DD1007Model resultModel = new DD1007Model();
				resultModel.appendResult(result);
				if (result.isSuccess()) {
					resultModel.setOkFileCnt(resultModel.getOkFileCnt() + 1);
				} else {
					resultModel.setErrFileCnt(resultModel.getErrFileCnt() + 1);
				}

				StringBuffer sb = new StringBuffer();
				DD1001Model dd1001Model = new DD1001Model();
				// A successful import under a generated batch number that inserted no rows has its
				// data under that number deleted, so empty generated batches are not kept; a
				// failed delete is only printed.
				if (chkAutoGenBatchNo.isSelected() && result.getInsertCount() == 0
						&& result.isSuccess()) {

					try {
						dd1001Model.deleteDATAByBATNO(_batchno);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// Null text fields print as empty strings through NullTK.checkNull; counts are
				// formatted with FormatTK, except the duplicate count, which is appended as is.
				sb.append("檔案名稱:").append(result.getImportFile().getName())
						.append("\r\n").append("匯入成功:").append(
								result.isSuccess() ? "是" : "否").append("\r\n").append(
								"批號:").append(NullTK.checkNull(_batchno, "")).append("\r\n")
						.append("資料筆數:").append(
								FormatTK.formatNumber(result.getTotalCount())).append(
								"\r\n").append("新增筆數:").append(
								FormatTK.formatNumber(result.getInsertCount())).append(
								"\r\n").append("資料重覆:").append(
								result.getDupOverwirteCount()).append("\r\n").append(
								"提出錯誤筆數:").append(
								FormatTK.formatNumber(result.getNErrorCount())).append(
								"\r\n").append("回覆錯誤筆數:").append(
								FormatTK.formatNumber(result.getRErrorCount())).append(
								"\r\n").append("無法匯入筆數:").append(
								FormatTK.formatNumber(result.getUnImportCount()))
						.append("\r\n").append("交易日期:").append(
								NullTK.checkNull(result.getTxDate(), "")).append("\r\n")
						.append("發送單位:").append(
								NullTK.checkNull(result.getSndBankID(), "")).append("\r\n")
						.append("檔案未匯入原因:").append(
								NullTK.checkNull(result.getResultMessage(), ""))
						.append("\r\n").append("資料代號:").append(
								NullTK.checkNull(result.getImportType(), "")).append("\r\n");

				MsgDialog.showInfoDialog(DD1007View.this.getParent(), sb.toString());
				writeToImportResultDetail(sTemp, sResultDetailFilePath, result);
			}

			public void onImportTaskStarted(
					@SuppressWarnings("rawtypes") ImportTaskNotifyEvent evt) {
				DD1007Model result = new DD1007Model();
				result.setStartTime(new Timestamp(System.currentTimeMillis()));
			}

			public void onImportTaskCompleted(
					@SuppressWarnings("rawtypes") ImportTaskNotifyEvent evt) {
				DD1007Model result = new DD1007Model();
				result.setEndTime(new Timestamp(System.currentTimeMillis()));
				// Refreshes the combo so a batch number created by this import can be chosen next
				// time.
				initBatchNoComboBox();
			}

			public void onImportTaskInterrupted(
					@SuppressWarnings("rawtypes") ImportTaskNotifyEvent<Exception> evt) {
				DD1007Model result = new DD1007Model();
				result.setEndTime(new Timestamp(System.currentTimeMillis()));
			}

		});

		// The progress dialog gets the single file as its task list and listens to the same
		// importer.
		BaseImportProgressDialog dialog = new BaseImportProgressDialog(SwingUtils
				.getParentJFrame(this));
		dialog.setTaskList(new File[] { importFile });
		importer.addListner(dialog);
		Thread t = new Thread(importer);
		// The thread starts before the dialog is shown, so the import runs while the dialog is
		// displayed.
		t.start();
		dialog.setVisible(true);

	}

	/**
	 * 將匯入結果摘要及中介檔中各行的錯誤原因寫入匯入結果明細檔, 完成後刪除暫存檔.
	 * 
	 * @param tempFilePath 檢核中介暫存檔路徑
	 * @param detailFilePath 匯入結果明細檔路徑
	 * @param result 匯入結果
	 */
	private void writeToImportResultDetail(String tempFilePath, String detailFilePath,
			DefaultImportResult result) {
		// The summary is written first; the per-line error section follows only if the
		// intermediate file exists.
		File achpImportResultFile = new File(detailFilePath);
		_logger.logInfo("寫入 匯入結果明細檔 [" + achpImportResultFile.getAbsolutePath()
				+ "] ...");

		try {
			// A failure to create the directory is only logged; the FileWriter below then fails
			// and is caught as an IOException.
			FileTK.forceMakeDirectory(achpImportResultFile.getParentFile());
		} catch (IOBaseException ex) {
			_logger.logInfo("建立  匯入結果明細檔目錄失敗;", ex);
		}

		BufferedWriter writer = null;
		ACHP02ParsingIntermediateFileReader iReader = null;
		try {
			// FileWriter without an append flag replaces any earlier detail file, so the file
			// holds only the latest import.
			writer = new BufferedWriter(new FileWriter(achpImportResultFile));
			StringBuffer sb = new StringBuffer();

			sb.append("檔案名稱:").append(result.getImportFile().getName()).append("\r\n")
					.append("匯入成功:").append(result.isSuccess() ? "是" : "否").append("\r\n")
					.append("批號:").append(NullTK.checkNull(this._batchno, "")).append(
							"\r\n").append("資料筆數:").append(
							FormatTK.formatNumber(result.getTotalCount())).append("\r\n")
					.append("新增筆數:").append(
							FormatTK.formatNumber(result.getInsertCount())).append("\r\n")
					.append("資料重覆:").append(result.getDupOverwirteCount()).append(
							"\r\n").append("提出錯誤筆數:").append(
							FormatTK.formatNumber(result.getNErrorCount())).append("\r\n")
					.append("回覆錯誤筆數:").append(
							FormatTK.formatNumber(result.getRErrorCount())).append("\r\n")
					.append("無法匯入筆數:").append(
							FormatTK.formatNumber(result.getUnImportCount())).append("\r\n")
					.append("交易日期:").append(NullTK.checkNull(result.getTxDate(), ""))
					.append("\r\n").append("發送單位:").append(
							NullTK.checkNull(result.getSndBankID(), "")).append("\r\n")
					.append("檔案未匯入原因:").append(
							NullTK.checkNull(result.getResultMessage(), "")).append("\r\n")
					.append("資料代號:").append(NullTK.checkNull(result.getImportType(), ""))
					.append("\r\n");

			// 新增明細檔內容

			ACHP02ParsingIntermediateFile ddIni = new ACHP02ParsingIntermediateFile(
					tempFilePath);
			if (ddIni.exists() && ddIni != null) {
				iReader = new ACHP02ParsingIntermediateFileReader(ddIni);
				ACHP02ParsingRecord tempRecord = null;
				sb.append("結果檔位置:          ");
				sb.append(detailFilePath).append("\r\n");

				sb.append("行號           ").append("錯誤原因            ").append("\r\n")
						.append(
								"------------------------------------------------------------")
						.append("\r\n");
				// Reads records until next() returns null; a record whose error text is blank adds
				// nothing.
				while ((tempRecord = iReader.next()) != null) {

					if (!tempRecord.getErrors().trim().equals("")) {
						Object[][] errData = null;
						try {
							errData = getAllErrors(tempRecord.getErrors().trim());
						} catch (Exception ex) {
							this._logger.logError(ex.getMessage());
						}
						// errData is null only when getAllErrors threw, which was logged, so that
						// record's errors are skipped.
						if (errData == null) {
							continue;
						}
						// Each row is {code, description}; entries made only of digits are not
						// written. For example, a row {"123", "desc"} writes just the line number
						// and "desc".
						for (int k = 0; k < errData.length; k++) {
							for (int l = 0; l < errData[k].length; l++) {
								if (!(StringUtils.isNumeric((String) errData[k][l]))) {
									sb.append(tempRecord.getLinoSeq()).append("     ")
											.append(errData[k][l]).append("\r\n");
								}
							}
						}
					}

				}
			}

			// The whole text is written in one call, so an exception before this point leaves the
			// file empty.
			writer.write(sb.toString());
		} catch (FileNotFoundException ex) {
			_logger.logError("找不到檢核中介檔[" + achpImportResultFile.getAbsolutePath()
					+ "]", ex);
			ex.printStackTrace();
		} catch (IOException ex) {
			_logger.logError("匯入結果明細檔寫入錯誤[" + achpImportResultFile.getAbsolutePath()
					+ "]", ex);
			ex.printStackTrace();
		} finally {
			// Cleanup always runs: it closes the writer and reader, then deletes the temporary
			// path and the same path with ".tmp" added, if present.
			FileIoTK.closeWriter(writer);
			if (iReader != null)
				iReader.close();

			File tmpFile = new File(tempFilePath);
			File sysTmpFile = new File(tempFilePath + ".tmp");
			if (tmpFile.exists()) {
				FileIoTK.forceDeleteFile(tmpFile);
				_logger.logDebug("\t刪除暫存檔案[" + tmpFile.getAbsolutePath() + "]");
			}

			if (sysTmpFile.exists()) {
				FileIoTK.forceDeleteFile(sysTmpFile);
				_logger.logDebug("\t刪除暫存檔案[" + sysTmpFile.getAbsolutePath() + "]");
			}

		}
	}

	/**
	 * Splits a comma list into rows of {code, description}. For example, "E1, E2" gives two rows;
	 * column 0 holds the trimmed code, "E2" for the second. An exception from the
	 * lookup ends the call, and no partial array is returned.
	 */
	public Object[][] getAllErrors(String errCodes) throws Exception {
		// String.split keeps empty pieces between commas but drops trailing ones, so "E1,,E2"
		// gives three rows, the middle with code "", while "E1,E2," gives two.
		String value[] = errCodes.split(",");
		int size = value.length;
		Object tempdata[][] = new Object[size][2];
		for (int i = 0; i < size; i++) {
			tempdata[i][0] = value[i].trim();
			ParseErrorCode pec = ACHP02ErrorCodeList.getInstance().getError(
					value[i].trim());
			tempdata[i][1] = pec.getErrorDesc();

		}
		_logger.logInfo("\n ErrorsModel do Query!!");

		return tempdata;
	}

	public static void main(String[] args) {
	}

	/**
	 * The chooser starts in the path's directory, or in the parent if the path is a file; a blank
	 * path falls back to getDefaultFolder. On cancel the original path is returned.
	 */
	public String getSelectedFile(String path) {
		File baseDir = getDir(new File(path));
		if (path == null || "".equals(path.trim())) {
			baseDir = getDefaultFolder();
		}
		JFileChooser chooser = new JFileChooser(baseDir);

		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int returnValue = chooser.showOpenDialog(chooser);

		if (returnValue == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile().toString();
		}
		return path;
	}

	/**
	 * A missing property is first stored as "C:\\". A blank value gives null, a folder that does
	 * not exist is created (a failure is only logged), and any other exception gives null.
	 */
	public File getDefaultFolder() {
		// Default Folder
		try {

			String folderPath = PropertiesManager.getProperty(KEY_DEFAULT_FOLDER);
			if (folderPath == null) {
				folderPath = "C:\\";
				// The value is stored only if the folder exists, because getDir returns null for a
				// missing path and saveDefaultFolderConfig then does nothing.
				saveDefaultFolderConfig(KEY_DEFAULT_FOLDER, new File(folderPath));

			}
			if (StringTK.isBlank(folderPath)) {
				return null;
			}

			File defaultFolder = new File(folderPath);

			if (!defaultFolder.isDirectory()) {

				try {
					FileTK.forceMakeDirectory(defaultFolder);
				} catch (IOBaseException ex) {
					_logger.logInfo("建立  匯入結果明細檔目錄失敗;", ex);
				}
			}
			return defaultFolder;
		} catch (Exception e) {
			_logger.logError("getDefaultFolder()", e);
			return null;
		}
	}

	/**
	 * Nothing is saved for a null key or a path that does not exist; store failures are printed
	 * and otherwise ignored.
	 */
	private void saveDefaultFolderConfig(String key, File file) {
		if (key != null) {
			File baseDir = getDir(file);
			if (baseDir != null) {
				PropertiesManager.setProperty(key, baseDir.getAbsolutePath());
				try {
					PropertiesManager.store();
				} catch (ConfigureBaseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * An existing directory maps to itself and an existing file to its parent, for example
	 * "C:\\data\\a.txt" to "C:\\data"; a missing path gives null.
	 */
	private File getDir(File file) {
		File baseDir = null;
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				baseDir = file;
			} else if (file.isFile()) {
				baseDir = file.getParentFile();
			}
		}
		return baseDir;
	}

	public void functionActivated() {
		// 程式結束時刪除匯入結果明細暫存檔
		if (sResultDetailFilePath != null) {
			final File tempFile = new File(sResultDetailFilePath);
			tempFile.deleteOnExit();
		}
	}

	/**
	 * Deletes the detail file now; a later import writes it again at the same path, since the path
	 * is fixed per instance.
	 */
	public void functionDeactivated() {
		File detailFile = new File(sResultDetailFilePath);
		if (detailFile.exists()) {
			FileIoTK.forceDeleteFile(detailFile);
			_logger.logDebug("刪除暫存檔[" + detailFile.getAbsolutePath() + "]");
		}

	}
}
