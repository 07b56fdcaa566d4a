/*
 * Builds the export tab: a bank-code field, a destination-folder chooser and an export button.
 * Pressing the button validates the code, checks the folder, asks DD9001Model.doExport to write
 * the code plus .TXT there, and reports the row count or the failure in a dialog. The folder is
 * remembered under a property key after a successful export.
 */
package com.minevel.codetrans.app.dd9001;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.PropertyConfigTK;
import com.ibm.achr.swing.jpanel.JPanelDirection;
import com.ibm.achr.swing.txtfield.DigitalTextField;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DD9001SubView1 extends BasePanel implements ActionListener {

	private Logger _logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * 上次存檔目錄之屬性
	 */
	private static final String KEY_DEFAULT_FOLDER = "dd9001.export.default.folder";
	private static final long serialVersionUID = 4968156271671641857L;

	// 總行代號
	private JComboBox comboBoxBgBkID = new javax.swing.JComboBox();
	// 銀行代號
	private JTextField bgBkID = new DigitalTextField(7);

	/**
	 * Supplies the destination folder text and is preloaded from the saved property.
	 */
	private JPanelDirection jPanelExportDirFileName = null;

	// 匯出
	private JButton doExport = null;

	/**
	 * This is the default constructor
	 */
	public DD9001SubView1() {
		super();
		setLayout(new BorderLayout());
		// Registers the property key before initialize reads it for the folder panel. initEvents
		// must follow initialize because the export button is created there.
		PropertyConfigTK.createDefault(KEY_DEFAULT_FOLDER, "");
		initialize();
		initEvents();
		this.initData();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		JPanel jPanelMainExport = new JPanel();
		// Five columns (label, gap, field, gap, default) and three rows; the label sits in cell
		// (1,1) and the code field in (3,1).
		FormLayout layout = new FormLayout(
				new ColumnSpec[] { new ColumnSpec("60dlu"), FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("100dlu"),
						FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC },
				new RowSpec[] { new RowSpec("20dlu"), FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC });
		jPanelMainExport.setLayout(layout);
		jPanelMainExport.add(SwingUtils.newRightAlignedLabel("總行代號："), new CellConstraints(1, 1));

		doExport = new javax.swing.JButton();
		doExport.setName("doExport");
		doExport.setText(" 匯 出 ");

		// 輸出目錄及檔名檔名
		jPanelExportDirFileName = new JPanelDirection();
		jPanelExportDirFileName.getDefalutFolderName(KEY_DEFAULT_FOLDER);

		// 注意 component 在 column 及row 的相對位置
		jPanelMainExport.add(this.bgBkID, new CellConstraints(3, 1));

		JPanel jPanelMainExportCheck = new JPanel();
		jPanelMainExportCheck.setLayout(new FlowLayout(FlowLayout.LEFT));
		jPanelMainExportCheck.setBorder(SwingUtils.newTitledBorder("依條件匯出"));
		jPanelMainExportCheck.add(jPanelMainExport);

		JPanel jPanelBottom = new JPanel();
		jPanelBottom.setLayout(new FlowLayout(FlowLayout.RIGHT));
		jPanelBottom.add(doExport);

		JPanel jPanelOption = new JPanel();
		jPanelOption.setLayout(new BorderLayout());
		jPanelOption.add(jPanelMainExportCheck, BorderLayout.NORTH);

		JPanel jPanelHolder = new JPanel();
		jPanelHolder.setLayout(new BorderLayout());
		jPanelHolder.add(jPanelExportDirFileName, BorderLayout.NORTH);
		jPanelHolder.add(jPanelBottom, BorderLayout.CENTER);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(jPanelOption, BorderLayout.NORTH);
		mainPanel.add(jPanelHolder, BorderLayout.CENTER);

		this.add(mainPanel);
	}

	/**
	 * 設定事件 <br>
	 * 註冊 "匯出" 事件，即實作於 actionPerformed
	 */
	private void initEvents() {
		doExport.addActionListener(this);
	}

	/**
	 * 初始化總行代號下拉選單選項
	 */
	private void initData() {
		// Fills the head-office combo box from BRANCH; if the query fails, the list is empty and
		// the box stays empty.
		DD9001Model model = new DD9001Model();
		List<String> brkBlist = model.getAllBgBkList();
		for (int i = 0; i < brkBlist.size(); i++) {
			this.comboBoxBgBkID.addItem(brkBlist.get(i));
		}
	}

	public void actionPerformed(ActionEvent e) {
		DD9001QueryBy queryBy = new DD9001QueryBy();
		String bkId = this.bgBkID.getText();

		// 輸入驗證
		if (bkId.trim().length() == 0) {
			MsgDialog.showErrorMsg(this.getParent(), "請輸入銀行代號");
			this.bgBkID.requestFocus();
			return;
		} else if (bkId.trim().length() != 7 && bkId.trim().length() != 3) {
			MsgDialog.showErrorMsg(this.getParent(), "銀行代號格式錯誤");
			this.bgBkID.requestFocus();
			return;
		}
		queryBy.setBgBkID(bkId);
		DD9001Model model = new DD9001Model();
		StringBuffer msgTab = new StringBuffer();
		String destDir = this.jPanelExportDirFileName.getText();

		File dir = new File(destDir);
		// The folder must already exist and be a directory; nothing is created here.
		if (dir.exists() && dir.getAbsoluteFile().isDirectory()) {
			try {
				File flie = new File(dir, bkId + ".TXT");
				int resut = model.doExport(queryBy, flie);
				// Zero means the query matched nothing and no file was written.
				if (resut == 0) {
					msgTab.append(" 沒有資料。");
				} else {
					msgTab.append("匯出完成！").append(" \n").append("匯出檔案：").append(flie.getAbsolutePath());
				}
				// Reached only when doExport returns without throwing, so a failed export does not
				// change the remembered folder.
				PropertyConfigTK.save(KEY_DEFAULT_FOLDER, destDir);
			} catch (IOException er) {
				msgTab.append("檔案已開啟，請關閉該檔案後再試一次。");
				this._logger.logError("doExport() - IOException", er);
			} catch (Exception ex) {
				msgTab.append("匯出失敗，請再試一次。");
				this._logger.logError("doExport() - Exception", ex);
			}
			// Success, no-data and failure messages all end in this one info dialog.
			MsgDialog.showInfoDialog(this.getParent(), msgTab.toString());
		} else {
			MsgDialog.showErrorMsg(this.getParent(), "匯出目錄錯誤, 請重新選取");
			this.jPanelExportDirFileName.getJTextFieldDirection().requestFocus();
		}

	}
}
