/*
 * Swing panel where the user ticks any of five DDA setting types, picks a folder and presses the
 * export button to write one text file for each ticked type. The constructor builds the widgets
 * and then wires the button. A click passes the fileChoser.isFolder() check, then exportBtnEvant,
 * which refuses an empty selection, then exportFile, which calls Dx3011Exporter once per ticked
 * box and reports every result in one dialog. Concrete subclasses must provide getSubAP, which is
 * the only input the exporter gets.
 */
package com.ibm.achr.iofile.dda.view;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.dda.export.Dx3011Exporter;
import com.ibm.achr.swing.jpanel.JPanelDirection;
import com.ibm.achr.swing.jpanel.JPanelSingleButton;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * 設定檔匯出
 * 
 */
public abstract class D3011_View extends BasePanel {
	private static final long serialVersionUID = 3802580049414321100L;

	private Logger _logger = LoggerFactory.getLogger(getClass());

	/**
	 * Folder name passed to fileChoser at start-up and again before every export; the constructor
	 * replaces the empty default.
	 */
	private String defaultFolder = "";
	private String dbName;

	/**
	 * Directory selector: its getText() gives the export directory in exportFile, and a click
	 * exports only when its isFolder() returns true.
	 */
	private JPanelDirection fileChoser = null;

	/**
	 * 單一鈕 - 匯出
	 */
	private JPanelSingleButton exportButtonPanel = null;

	/** 匯出 - 交易代碼及核印費設定 */
	private JCheckBox pickTxIDFee = null;
	/** 匯出 - 回覆訊息代碼 */
	private JCheckBox pickReplyCode = null;
	/** 匯出 - 匯入失敗訊息 */
	private JCheckBox pickImportErrCde = null;
	/** 匯出 - 代收發動者 */
	private JCheckBox pickCreditorList = null;
	/** 匯出 - 代收參加者單位設定 */
	private JCheckBox pickSDBankList = null;


	public D3011_View(String dbName, String defaultFolder) {
		super();
		this.dbName = dbName;
		this.defaultFolder = defaultFolder;
		// initialize must run first: initialEvant uses fileChoser and exportButtonPanel, which
		// stay null until initialize creates them.
		initialize();
		initialEvant();
	}

	private void initialize() {
		setLayout(new BorderLayout());

		JPanel planPanel = new JPanel();
		// The five boxes show top to bottom in the order they are added, so moving an add call
		// reorders the list. The top margin of 20 on pickTxIDFee and the bottom margin of 20 on
		// pickSDBankList pad the group against the titled border.
		planPanel.setLayout(new BoxLayout(planPanel, BoxLayout.Y_AXIS));

		GridBagConstraints gri = new GridBagConstraints();
		gri.insets = new Insets(0, 5, 10, 0);
		gri.anchor = GridBagConstraints.WEST;
		gri.gridx = 0;
		gri.gridy = 0;
		pickTxIDFee = new JCheckBox();
		pickTxIDFee.setMargin(new Insets(20, 50, 2, 50));
		pickTxIDFee.setText("交易代碼及核印費設定");
		planPanel.add(pickTxIDFee, gri);
		
		GridBagConstraints gri1 = new GridBagConstraints();
		gri1.insets = new Insets(0, 5, 10, 0);
		gri1.anchor = GridBagConstraints.WEST;
		gri1.gridx = 0;
		gri1.gridy = 1;
		pickReplyCode = new JCheckBox();
		pickReplyCode.setMargin(new Insets(5, 50, 2, 50));
		pickReplyCode.setText("回覆訊息代碼");
		planPanel.add(pickReplyCode, gri1);

		GridBagConstraints gri2 = new GridBagConstraints();
		gri2.insets = new Insets(0, 5, 10, 0);
		gri2.anchor = GridBagConstraints.WEST;
		gri2.gridx = 0;
		gri2.gridy = 2;
		pickImportErrCde = new JCheckBox();
		pickImportErrCde.setMargin(new Insets(5, 50, 2, 50));
		pickImportErrCde.setText("匯入失敗訊息一覽表");
		planPanel.add(pickImportErrCde, gri2);

		GridBagConstraints gri3 = new GridBagConstraints();
		gri3.insets = new Insets(0, 5, 10, 0);
		gri3.anchor = GridBagConstraints.WEST;
		gri3.gridx = 0;
		gri3.gridy = 3;
		pickCreditorList = new JCheckBox();
		pickCreditorList.setMargin(new Insets(5, 50, 2, 50));
		pickCreditorList.setText("代收發動者資料");
		planPanel.add(pickCreditorList, gri3);
		
		GridBagConstraints gri4 = new GridBagConstraints();
		gri4.insets = new Insets(0, 5, 10, 0);
		gri4.anchor = GridBagConstraints.WEST;
		gri4.gridx = 0;
		gri4.gridy = 4;
		pickSDBankList = new JCheckBox();
		pickSDBankList.setMargin(new Insets(5, 50, 20, 50));
		pickSDBankList.setText("代收參加單位資料");
		planPanel.add(pickSDBankList, gri4);

		fileChoser = new JPanelDirection();


		/*
		 * BUTTON PANEL
		 */
		exportButtonPanel = new JPanelSingleButton();
		exportButtonPanel.setJButtonText("匯出");

		setLayout(new BorderLayout());
		JPanel sysPanel = new JPanel();
		sysPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		sysPanel.setBorder(SwingUtils.newTitledBorder("匯出格式"));

		JPanel filePanel = new JPanel();
		filePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		filePanel.setBorder(SwingUtils.newTitledBorder("匯出目錄"));


		JPanel panel = new JPanel(new BorderLayout());

		sysPanel.add(planPanel);
		filePanel.add(fileChoser);

		panel.add(sysPanel, BorderLayout.NORTH);
		panel.add(filePanel, BorderLayout.CENTER);


		JPanel panelExport = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelExport.add(exportButtonPanel, BorderLayout.NORTH);

		// Options and folder sit in NORTH and the button row in CENTER, so extra height goes to
		// the button row and the checkboxes are not stretched.
		add(panel, BorderLayout.NORTH);
		add(panelExport, BorderLayout.CENTER);

		fileChoser.setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	private void initialEvant() {
		String dirPath = defaultFolder;
		fileChoser.getDefalutFolderName(dirPath);

		exportButtonPanel.getJButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// A click does nothing unless isFolder() returns true. When it does,
				// setDefalutFolderName gets defaultFolder before exportBtnEvant runs, so whatever
				// that call changes is already in place when exportFile reads getText().
				if (fileChoser.isFolder()) {
					fileChoser.setDefalutFolderName(defaultFolder);
					exportBtnEvant();
				}

			}
		});
	}

	/**
	 * 是否選取 - 交易代碼及核印費設定
	 * 
	 * @return
	 */
	public boolean isPickTxIDFee() {
		return pickTxIDFee.isSelected();
	}
	/**
	 * 是否選取 - 回覆訊息代碼
	 * 
	 * @return
	 */
	public boolean isPickReplyCode() {
		return pickReplyCode.isSelected();
	}
	/**
	 * 是否選取 - 匯入失敗訊息一覽表
	 * 
	 * @return
	 */
	public boolean isPickImportErrCde() {
		return pickImportErrCde.isSelected();
	}
	/**
	 * 是否選取 - 代收發動者資料
	 * 
	 * @return
	 */
	public boolean isPickCreditorList() {
		return pickCreditorList.isSelected();
	}
	/**
	 * 是否選取 - 代收參加單位資料
	 * 
	 * @return
	 */
	public boolean isPickSDBankList() {
		return pickSDBankList.isSelected();
	}


	public void exportBtnEvant() {

		// With none of the five boxes ticked, only a prompt is shown and no file is written; with
		// at least one ticked, exportFile runs.
		if (!isPickTxIDFee() && !isPickReplyCode() && !isPickImportErrCde() && !isPickCreditorList() && !isPickSDBankList() ) {
			JOptionPane.showMessageDialog(this.getParent(), "您未選取任一格式!\n請勾選");
		} else {
			exportFile();
		}
	}

	/**
	 * 匯出檔案
	 */
	private void exportFile() {
		String warnMsg = "";
		// The directory is read once, so every file in this run goes to the same place; with
		// directory D and date prefix Y, new File(p, fileName) names D/Y_DDA_TxFee.txt.
		String path = fileChoser.getText();
		String msg = "匯出目錄: " + path + "\n匯出格式如下：\n";
		
		// One exporter per click, built from the subclass's getSubAP(), serves all five exports.
		Dx3011Exporter exporter = new Dx3011Exporter(getSubAP());

		File p = new File(path);
		// Every file in one run gets the same date prefix, so two runs on the same day produce the
		// same file names.
		String yearDate = DateConverter.getRocToday();

		File targetFile = null;
		String excel_name = null;
		String fileName = null;

		// Each block catches its own exception, so a failure is logged and noted in msg while the
		// later blocks still run. The blocks run in the order TxFee, ReplyCode, ImportErrorCode,
		// CreditorList, SDBankList, which is also the order of lines in the report.
		if (isPickTxIDFee()) {
			fileName = yearDate + "_DDA_TxFee.txt";
			try {
				targetFile = new File(p, fileName);
				exporter.doExportDDATxFee(targetFile);
				
				msg += "  交易代碼及核印費設定: ";
				// The success line is added only after doExportDDATxFee returns, so every file
				// named in the report was exported without an exception.
				msg = msg + "   " + yearDate + "_DDA_TxFee.txt" + "\n";
				
			} catch (Exception e) {
				_logger.logError("匯出 交易代碼及核印費 失敗", e);
				warnMsg = "匯出 [交易代碼及核印費] 失敗\n";
				msg += warnMsg;
			}
		}
		if (isPickReplyCode()) {
			fileName = yearDate + "_DDA_ReplyCode.txt";
			try {
				targetFile = new File(p, fileName);
				exporter.doExportDDAReplyCode(targetFile);
				
				msg += "  回覆訊息代碼: ";
				msg = msg + "   " + yearDate + "_DDA_ReplyCode.txt" + "\n";
				
			} catch (Exception e) {
				_logger.logError("匯出 回覆訊息代碼 失敗", e);
				warnMsg = "匯出 [回覆訊息代碼] 失敗\n";
				msg += warnMsg;
			}
		}
		if (isPickImportErrCde()) {
			fileName = yearDate + "_DDA_ImportErrorCode.txt";
			try {
				targetFile = new File(p, fileName);
				exporter.doExportDDAImportErrorCode(targetFile);
				
				msg += "  匯入失敗訊息一覽表: ";
				msg = msg + "   " + yearDate + "_DDA_ImportErrorCode.txt" + "\n";
				
			} catch (Exception e) {
				_logger.logError("匯出 匯入失敗訊息 失敗", e);
				warnMsg = "匯出 [匯入失敗訊息] 失敗\n";
				msg += warnMsg;
			}
		}
		if (isPickCreditorList()) {
			fileName = yearDate + "_DDA_CreditorList.txt";
			try {
				targetFile = new File(p, fileName);
				exporter.doExportDDACreditorList(targetFile);
				
				msg += "  代收發動者資料: ";
				msg = msg + "   " + yearDate + "_DDA_CreditorList.txt" + "\n";
				
			} catch (Exception e) {
				_logger.logError("匯出 代收發動者 失敗", e);
				warnMsg = "匯出 [代收發動者] 失敗\n";
				msg += warnMsg;
			}
		}
		if (isPickSDBankList()) {
			fileName = yearDate + "_DDA_SDBankList.txt";
			try {
				targetFile = new File(p, fileName);
				exporter.doExportDDASDBankList(targetFile);
				
				msg += "  代收參加單位資料: ";
				msg = msg + "   " + yearDate + "_DDA_SDBankList.txt" + "\n";
				
			} catch (Exception e) {
				_logger.logError("匯出 代收參加單位 失敗", e);
				warnMsg = "匯出 [代收參加單位] 失敗\n";
				msg += warnMsg;
			}
		}
	
		// One dialog reports every outcome; with TxFee and ReplyCode ticked and ReplyCode failing,
		// it lists the TxFee file name and then the ReplyCode failure line.
		JOptionPane.showMessageDialog(this.getParent(), msg);
	}

	/**
	 * Supplied by the concrete subclass and called on each export to build Dx3011Exporter.
	 */
	protected abstract SubAPBase getSubAP();

}
