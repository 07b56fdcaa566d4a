/*
 * Shows the result of a file import run: a header grid with the source directory, success and
 * failure counts and start and end times, a JPanelJtable of per-file results in the centre, and a
 * button that opens the run's message file. Callers fill the header through setTitle, which also
 * records the message file path, and fill the table through getTable. The button calls viewDetail,
 * which opens that recorded path in a MsgFileView inside a modal dialog, so setTitle must run
 * first or the button does nothing.
 */
package com.ibm.achr.iofile.view;

import com.ibm.achr.swing.jpanel.JPanelJtable;
import com.ibm.achr.swing.widgets.BasePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 檔案匯入訊息內容之資料
 *
 */
public class ExportFileDetailMsgPanel extends BasePanel {
	private static final long serialVersionUID = 1006078933531866499L;

	private JLabel labelFileDir; // 檔案目錄內容資料

	private JLabel labelSucFile; // 匯入成功檔案數內容資料

	private JLabel labelStartTime; // 檔案開始匯入時間

	private JLabel labelFailFile; // 匯入失敗檔案數內容資料

	private JLabel labelEndTime; // 檔案結束匯入時間

	private JPanelJtable table; // 檔案匯入訊息資料

	public JButton jbtnViewDitail = null;

	public JButton jbtnGoOn = null;

	/**
	 * Path of the file viewDetail opens; set only by the msgFileName key of setTitle and empty
	 * until then.
	 */
	private String msgFileName = "";

	/**
	 * 建構匯入訊息內容物件
	 */
	public ExportFileDetailMsgPanel() {
		// initalize must run first, because initailEvant attaches a listener to jbtnViewDitail,
		// which only initalize creates.
		initalize();
		initailEvant();
	}

	/**
	 * 初始元件物件
	 */
	private void initalize() {
		this.setLayout(new BorderLayout());
		JPanel jpTitlePanel = new JPanel();
		jpTitlePanel.setLayout(new BorderLayout());

		JPanel jpTitlePanel2 = new JPanel();
		jpTitlePanel2.setLayout(new GridBagLayout());

		// 檔案目錄內容資料
		{
			// The header grid has three rows: row 0 holds the directory pair in columns 0 and 1,
			// and rows 1 and 2 each hold a count pair in columns 0 and 1 and a time pair in
			// columns 2 and 3.
			JLabel labelTitle = new JLabel();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(20, 30, 5, 5);
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.gridx = 0;
			jpTitlePanel2.add(labelTitle, gridBagConstraints4);
			labelTitle.setText("檔案目錄：");
			labelFileDir = new JLabel();
			gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.insets = new Insets(20, 0, 5, 5);
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.gridx = 1;
			jpTitlePanel2.add(labelFileDir, gridBagConstraints4);
		}

		// 匯入成功檔案數內容資料
		{
			JLabel labelSucFileTitle = new JLabel();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(5, 30, 5, 5);
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.gridx = 0;
			jpTitlePanel2.add(labelSucFileTitle, gridBagConstraints3);
			labelSucFileTitle.setText("成功檔案：");
			labelSucFile = new JLabel();
			gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(5, 0, 5, 0);
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.gridx = 1;
			jpTitlePanel2.add(labelSucFile, gridBagConstraints3);
		}

		// 檔案開始匯入時間
		{
			JLabel lableTitle = new JLabel();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			// The 100-pixel left inset on the time titles in column 2 sets the time pairs apart
			// from the count values beside them.
			gridBagConstraints2.insets = new Insets(5, 100, 5, 5);
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.gridx = 2;
			jpTitlePanel2.add(lableTitle, gridBagConstraints2);
			lableTitle.setText("開始時間：");
			labelStartTime = new JLabel();
			gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(5, 0, 5, 0);
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.gridx = 3;
			jpTitlePanel2.add(labelStartTime, gridBagConstraints2);

		}

		// 匯入失敗檔案數內容資料
		{
			JLabel labelFailFileTitle = new JLabel();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.insets = new Insets(5, 30, 10, 5);
			gridBagConstraints7.gridy = 2;
			gridBagConstraints7.gridx = 0;
			jpTitlePanel2.add(labelFailFileTitle, gridBagConstraints7);
			labelFailFileTitle.setText("失敗檔案：");
			labelFailFile = new JLabel();
			gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.insets = new Insets(5, 0, 10, 10);
			gridBagConstraints7.gridy = 2;
			gridBagConstraints7.gridx = 1;
			jpTitlePanel2.add(labelFailFile, gridBagConstraints7);
		}

		// 檔案結束匯入時間
		{
			JLabel labelEndTimeTitle = new JLabel();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.insets = new Insets(5, 100, 10, 5);
			gridBagConstraints6.gridy = 2;
			gridBagConstraints6.gridx = 2;
			jpTitlePanel2.add(labelEndTimeTitle, gridBagConstraints6);
			labelEndTimeTitle.setText("結束時間：");
			labelEndTime = new JLabel();
			gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.insets = new Insets(5, 0, 10, 0);
			gridBagConstraints6.gridy = 2;
			gridBagConstraints6.gridx = 3;
			jpTitlePanel2.add(labelEndTime, gridBagConstraints6);
		}
		// Placing the grid at WEST keeps it at its preferred width on the left instead of
		// stretching across the north strip.
		jpTitlePanel.add(jpTitlePanel2, BorderLayout.WEST);

		// 主要匯入訊息Table資料
		JPanel jpContextPanel = new JPanel();
		jpContextPanel.setLayout(new BorderLayout());
		// getJTable creates the table here, so after construction getTable returns this same
		// on-screen instance.
		jpContextPanel.add(getJTable());

		// 按鈕
		JPanel jpConfirm = new JPanel();
		jpConfirm.setLayout(new BorderLayout());

		JPanel jpConfirmInside = new JPanel();
		jpConfirmInside.setLayout(new GridBagLayout());

		jbtnViewDitail = new JButton();
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.anchor = GridBagConstraints.EAST;
		gridBagConstraints5.insets = new Insets(10, 10, 10, 20);
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.gridx = 0;
		jpConfirmInside.add(jbtnViewDitail, gridBagConstraints5);
		jbtnViewDitail.setText("檢視明細");

		jpConfirm.add(jpConfirmInside, BorderLayout.EAST);

		this.add(jpTitlePanel, BorderLayout.NORTH);
		this.add(jpContextPanel, BorderLayout.CENTER);
		this.add(jpConfirm, BorderLayout.SOUTH);
	}

	/**
	 * 初始化事件
	 */
	private void initailEvant() {
		jbtnViewDitail.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				viewDetail();
			}
		});
	}

	/**
	 * 檢視明細
	 */
	public void viewDetail() {
		File msgFile = new File(msgFileName);
		// With the default empty path, or a path that is missing or is a directory, the button
		// silently does nothing.
		if (!msgFile.isFile()) {
			return;
		}

		MsgFileView panel = new MsgFileView();
		panel.openFile(msgFileName);

		JDialog dialog = new JDialog();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		dialog.setTitle("資料匯入完成資訊");
		dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setContentPane(panel);
		// Centred horizontally from the preferred width and placed 50 pixels down; a 1920-pixel
		// screen and an 800-pixel width give x = (1920 - 800) / 2 = 560, with integer division
		// because the cast applies to the difference.
		dialog.setLocation((int) (screenSize.width - dialog.getPreferredSize().getWidth()) / 2, 50);
		dialog.pack();
		// Being modal, setVisible blocks the calling event handler until the dialog is closed, and
		// DISPOSE_ON_CLOSE then releases it.
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	/**
	 * 設定Panel畫面上的Label文字內容
	 * 
	 * @param titleData
	 *            檔案匯入Title內容資料Map
	 */
	public void setTitle(final Map<String, String> titleData) {
		// titleData must not be null; a label changes only when its key is present, so absent keys
		// leave text from an earlier call in place, and a key mapped to null clears that label.
		if (titleData.containsKey("fileDir")) {
			labelFileDir.setText(titleData.get("fileDir"));
		}

		if (titleData.containsKey("sucFileCnt")) {
			labelSucFile.setText(titleData.get("sucFileCnt"));
		}

		if (titleData.containsKey("startTime")) {
			labelStartTime.setText(titleData.get("startTime"));
		}

		if (titleData.containsKey("failFileCnt")) {
			labelFailFile.setText(titleData.get("failFileCnt"));
		}

		if (titleData.containsKey("endTime")) {
			labelEndTime.setText(titleData.get("endTime"));
		}

		// Stored as given and later used as a file path by viewDetail; FileImportViewBase supplies
		// the directory joined with the message file name.
		if (titleData.containsKey("msgFileName")) {
			msgFileName = titleData.get("msgFileName");
		}

	}

	private JPanelJtable getJTable() {
		if (table == null) {
			table = new JPanelJtable();
		}
		return table;
	}

	public JPanelJtable getTable() {
		return table;
	}

	/**
	 * Replaces only the field: the table already added to the centre panel stays on screen, while
	 * getTable afterwards returns the new one.
	 */
	public void setTable(JPanelJtable table) {
		this.table = table;
	}

}
