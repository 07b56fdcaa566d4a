/*
 * Lets the user pick a drive, browse its folders in a tree, tick files in a table and run each
 * ticked file through a FileFormatCheckAction, then shows the results in an
 * ExportFileDetailMsgPanel dialog. The drive combo box sets the tree model built by
 * FileIxportModel, a tree selection loads the file table for that folder, and the import button
 * hands the ticked paths to btnStartAction. The selected folder in nowpath and the ticked paths in
 * fileImportList are shared between the listeners and the import run. setActionApplet, and
 * normally setMsgFileName, must be called before the button is pressed.
 */
package com.ibm.achr.iofile.view;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.base.FileFormatCheckAction;
import com.ibm.achr.iofile.base.FileImportValid;
import com.ibm.achr.iofile.base.FileIxportModel;
import com.ibm.achr.iofile.base.FileNode;
import com.ibm.achr.iofile.base.ImportFileDetailMessageDate;
import com.ibm.achr.iofile.base.MyTreeCellRenderer;
import com.ibm.achr.iofile.model.DetailMessageData;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 檔案匯入
 */
public class FileImportViewBase extends BasePanel implements FileImportValid {

	private static final long serialVersionUID = 1L;

	/**
	 * Folder last selected in the tree, set by getTreePath; it stays null until a node is
	 * selected, and the import joins it with each ticked file name.
	 */
	private String nowpath = null;

	private JTable jTableFile = null;

	private JTree jTreeDriverFile = null;

	private JComboBox jComboBoxDriver = null;

	private JCheckBox jCheckBoxAllFiles = null;

	private JButton jButtonImport = null;

	private FileIxportModel tm = null;

	private DefaultTreeModel treeModel = null;

	/**
	 * Must be set through setActionApplet before an import runs; btnStartAction uses it for every
	 * selected file.
	 */
	FileFormatCheckAction fileCheckAction;

	ArrayList<String> fileImportList = new ArrayList<String>();

	/**
	 * Handed to fileCheckAction and joined with the last processed directory to form the path
	 * shown in the result dialog.
	 */
	private String msgFileName = "";

	/**
	 * 建構匯入檔案介面
	 */
	public FileImportViewBase() {
		// initialize must come first, since initEventAction adds listeners to the components it
		// creates.
		initialize();
		initEventAction();
	}

	/**
	 * 初始化資料鍵接
	 * 
	 * @return FileIxportModel
	 */
	private FileIxportModel getDataModel() {
		if (tm == null) {
			tm = new FileIxportModel();
		}
		return tm;
	}

	/**
	 * 初始ComboBox元件
	 * 
	 * @return jComboBoxDriver JComboBox
	 */
	private JComboBox getJComboBoxDriver() {
		if (jComboBoxDriver == null) {
			jComboBoxDriver = new JComboBox(getDataModel().getDriverComboBox());
		}
		return jComboBoxDriver;
	}

	/**
	 * 初始檔案顯示元件
	 * 
	 * @return jTableFile JTable
	 */
	private JTable getJTableFile() {
		if (jTableFile == null) {
			jTableFile = new JTable();
			jTableFile.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			jTableFile.getTableHeader().setReorderingAllowed(false);
			// The empty-string path gives the initial content before any folder is chosen;
			// setColumnWidth then expects at least four columns.
			jTableFile.setModel(tm.getTableModel(""));
			setColumnWidth();
		}
		return jTableFile;
	}

	/**
	 * 初始檔案顯示元件
	 * 
	 * @return jTreeDriverFile JTree
	 */
	private JTree getJTreeDriverFile() {
		if (jTreeDriverFile == null) {
			jTreeDriverFile = new JTree();
			// The tree starts on whichever drive the combo box selects first; treeModel is kept so
			// the selection listener can call nodeStructureChanged on it.
			treeModel = tm.getTreeModel(getJComboBoxDriver().getSelectedItem());
			jTreeDriverFile.setModel(treeModel);
			jTreeDriverFile.setCellRenderer(new MyTreeCellRenderer());
			jTreeDriverFile.setRootVisible(true);
			jTreeDriverFile.setRowHeight(18); // 設定Tree每行的高度
		}
		return jTreeDriverFile;
	}

	/**
	 * Checkbox元件
	 * 
	 * @return JCheckBox
	 */
	private JCheckBox getJCheckBoxAllFiles() {
		if (jCheckBoxAllFiles == null) {
			jCheckBoxAllFiles = new JCheckBox();
			jCheckBoxAllFiles.setText("選擇全部檔案");
		}
		return jCheckBoxAllFiles;
	}

	/**
	 * Button元件
	 * 
	 * @return JButton
	 */
	private JButton getJButtonImport() {
		if (jButtonImport == null) {
			jButtonImport = new JButton();
			jButtonImport.setText("開始匯入");
		}
		return jButtonImport;
	}

	/**
	 * 取得實際本機路徑
	 */
	private String getTreePath(final TreePath path) {
		// Joins each path component's text with File.separator, so components "root", "data" and
		// "in" become "root/data/in" where the separator is "/"; it also stores the result in
		// nowpath, which the import button relies on.
		String treePath = null;
		treePath = path.getPathComponent(0).toString();
		for (int i = 1; i < path.getPathCount(); i++) {
			treePath += File.separator + path.getPathComponent(i);
		}
		nowpath = treePath;
		return treePath;
	}

	/**
	 * 設定JTable 欄位寬度
	 */
	private void setColumnWidth() {
		// Needs a model with at least four columns, or getColumn throws; it is rerun after every
		// setModel because JTable by default rebuilds its columns from a new model and loses the
		// earlier widths.
		TableColumn column = jTableFile.getColumnModel().getColumn(0);
		TableColumn column2 = jTableFile.getColumnModel().getColumn(1);
		TableColumn column3 = jTableFile.getColumnModel().getColumn(2);
		TableColumn column4 = jTableFile.getColumnModel().getColumn(3);
		column.setPreferredWidth(29); // 设置第一个欄位的宽度
		column2.setPreferredWidth(110);
		column3.setPreferredWidth(110);
		column4.setPreferredWidth(110);
	}

	/**
	 * 勾選/取消 檔案清單中的Chekcbox
	 */
	private void setSelectAll(final boolean isAll) {
		// Writes the Boolean into column 0 of each row through the model, ticking or clearing
		// every file shown.
		if (isAll) {
			for (int i = 0; i < getJTableFile().getRowCount(); i++) {
				getJTableFile().getModel().setValueAt(true, i, 0);
			}
		} else {
			for (int i = 0; i < getJTableFile().getRowCount(); i++) {
				getJTableFile().getModel().setValueAt(false, i, 0);
			}
		}

	}

	/**
	 * 初始化並設定元件Layout
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		JPanel jpContextPanel = new JPanel();
		jpContextPanel.setLayout(new GridBagLayout());
		this.add(jpContextPanel, BorderLayout.CENTER);

		// 初始化DataModel
		getDataModel();

		// The getDataModel call above must stay ahead of the component getters, because
		// getJTableFile and getJTreeDriverFile read tm directly rather than through the lazy
		// getter.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.ipadx = 135;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 0;
		jpContextPanel.add(getJComboBoxDriver(), gridBagConstraints1);

		JScrollPane jScrollPaneTable = new JScrollPane();
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(0, 10, 0, 0);
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.ipady = 175;
		gridBagConstraints3.gridheight = 2;
		gridBagConstraints3.ipadx = 340;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.gridx = 1;
		jpContextPanel.add(jScrollPaneTable, gridBagConstraints3);
		jScrollPaneTable.setViewportView(getJTableFile());

		JScrollPane jScrollPaneTree = new JScrollPane();
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.ipady = 315;
		gridBagConstraints2.ipadx = 175;
		gridBagConstraints2.insets = new Insets(10, 0, 0, 0);
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.gridx = 0;
		jpContextPanel.add(jScrollPaneTree, gridBagConstraints2);
		jScrollPaneTree.setViewportView(getJTreeDriverFile());

		GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
		gridBagConstraints0.insets = new Insets(10, 0, 0, 0);
		gridBagConstraints0.anchor = GridBagConstraints.WEST;
		gridBagConstraints0.gridy = 2;
		gridBagConstraints0.gridx = 0;
		jpContextPanel.add(getJCheckBoxAllFiles(), gridBagConstraints0);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 1;
		jpContextPanel.add(getJButtonImport(), gridBagConstraints);
	}

	/**
	 * 事件機鍵
	 */
	private void initEventAction() {
		// ComboBox改變時重新取得Tree
		getJComboBoxDriver().addItemListener(new ItemListener() {

			public void itemStateChanged(final ItemEvent e) {
				// Each change of drive replaces the whole tree model, and treeModel is updated so
				// later nodeStructureChanged calls reach the model on screen.
				treeModel = tm.getTreeModel(getJComboBoxDriver().getSelectedItem());
				getJTreeDriverFile().setModel(treeModel);
			}

		});

		// 點選TreeNode
		getJTreeDriverFile().addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(final TreeSelectionEvent e) {

				// Order per selection: getTreePath records the folder and the table gets a fresh
				// model for it, column widths are reset for that model, the node loads its
				// children through explore, nodeStructureChanged makes the tree show them, and the
				// select-all state is reapplied because the new model carries its own ticks.
				TreePath path = e.getPath();

				// 更新明細內容
				getJTableFile().setModel(tm.getTableModel(getTreePath(path)));
				// 設定欄位寬度
				setColumnWidth();
				// 取得節點
				FileNode node = (FileNode) path.getLastPathComponent();
				// 查詢下層節點並加入到樹
				node.explore();
				// 更新樹
				treeModel.nodeStructureChanged(node);

				// 依全選CheckBox狀態勾選/取消檔案清單
				if (jCheckBoxAllFiles.isSelected()) {
					setSelectAll(true);
				} else {
					setSelectAll(false);
				}

			}
		});

		// 勾選/取消檔案清單中全部的Checkbox元件
		getJCheckBoxAllFiles().addItemListener(new ItemListener() {

			public void itemStateChanged(final ItemEvent e) {
				if (jCheckBoxAllFiles.isSelected()) {
					setSelectAll(true);
				} else {
					setSelectAll(false);
				}
			}

		});

		// 開始匯入
		getJButtonImport().addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				String filepath = null;
				// Cleared first so each press imports only the rows ticked now.
				fileImportList.clear();
				for (int i = 0; i < getJTableFile().getRowCount(); i++) {
					// A row counts as ticked when its first-column value prints as "true", which
					// holds for a Boolean or a String cell; model column 1 supplies the file name.
					if ("true".equals(getJTableFile().getValueAt(i, 0).toString())) {
						filepath =
								nowpath + File.separator + getJTableFile().getModel().getValueAt(i, 1);
						System.out.println("filepath = " + filepath);
						fileImportList.add(filepath);
					}
				}
				btnStartAction();
			}
		});
	}

	/**
	 * 開始進行Action
	 */
	public void btnStartAction() {
		List<String> fileList = fileImportList;

		// With no ticked rows the run stops after a warning, before any check is made.
		if (fileList.size() == 0) {
			MsgDialog.showWarningMsg(null, "尚未選擇要匯入的檔案清單");
			return;
		}
		int failFile = 0;
		int sucFile = 0;
		String systemDatetime = null;
		String fileDir = "";
		String fileName = "";
		// The dash-format time goes into the summary shown in the dialog; the slash-format times
		// go into fileDetailMsg.
		String startActionTime = DateConverter.getSystemDateTime("yyyy-MM-dd HH:mm:ss");
		Map<String, DetailMessageData> fileDetailMap = new HashMap<String, DetailMessageData>();

		// 執行匯入檔案
		ImportFileDetailMessageDate fileDetailMsg = new ImportFileDetailMessageDate();
		fileDetailMsg.setStartActionTime(DateConverter.getSystemDateTime("yyyy/MM/dd HH:mm:ss"));
		fileCheckAction.setMsgFile(msgFileName);

		for (String s : fileList) {
			File file = new File(s);
			// Entries that are not regular files, such as folders or vanished paths, are skipped
			// and counted in neither total.
			if (file.isFile()) {
				fileDir = file.getParent();
				fileName = file.getName();

				// fileDir, fileName and fileDetailMap are overwritten per file, so after the loop
				// they reflect only the last processed file, and the result table is built from
				// that last map.
				fileDetailMap = fileCheckAction.checkFileFormat(fileDir, fileName);
				// 判斷import Flag，決定是歸在sucFile 或failFile中
				if ("是".equals(fileDetailMap.get(fileName).getImportOk())) {// 判斷匯入是否成功
					sucFile++;
				} else {
					failFile++;
				}
				// 要刪除該檔案
				if ((sucFile + failFile) == 0) {
					File deleteFile = new File(fileDir + "/" + msgFileName);
					if (deleteFile.isFile() && deleteFile.exists()) {
						deleteFile.deleteOnExit();

					}
				}

				// 把每個檔案的檢查結果加入fileDetailMsg
				fileDetailMsg.addFileDetailMsgRecords(fileDetailMap.get(fileName));
			}
		}
		fileDetailMsg.setFileDirect(fileDir);
		systemDatetime = DateConverter.getSystemDateTime("yyyy/MM/dd HH:mm:ss");
		fileDetailMsg.setEndActionTime(systemDatetime);

		systemDatetime = DateConverter.getSystemDateTime("yyyy-MM-dd HH:mm:ss");
		// fileDir is the parent of the last regular file processed, or empty when there was none,
		// in which case the path becomes "/" followed by msgFileName.
		String msgFilePath = fileDir + "/" + msgFileName;

		Map<String, String> msgData = new HashMap<String, String>();
		msgData.put("fileDir", fileDir);
		msgData.put("sucFileCnt", Integer.toString(sucFile));
		msgData.put("failFileCnt", Integer.toString(failFile));
		msgData.put("startTime", startActionTime);
		msgData.put("endTime", systemDatetime);
		msgData.put("msgFileName", msgFilePath);

		showMsgFile(msgData, fileDetailMap);

	}

	/**
	 * 顯示匯入檔案訊息內容
	 * 
	 * @param msgData
	 *            檔案匯入Title內容資料Map
	 * @param dt
	 *            各檔案匯入明細資料
	 */
	private void showMsgFile(final Map<String, String> msgData, final Map<String, DetailMessageData> dt) {
		ExportFileDetailMsgPanel panel = new ExportFileDetailMsgPanel();
		panel.setTitle(msgData);

		// 塞入Table
		DefaultTableModel dataModel = new DefaultTableModel();
		dataModel.addColumn("檔案名稱");
		dataModel.addColumn("匯入");
		dataModel.addColumn("資料筆數");
		dataModel.addColumn("錯誤筆數");
		dataModel.addColumn("交易日期");
		dataModel.addColumn("錯誤訊息");

		Set<String> set = dt.keySet();
		String fileName = "";
		for (String key : set) {
			// Keys that NullTK.isNull or StringTK.isEmpty reports are skipped; rows follow the
			// map's key-set order, not the order the files were ticked.
			if (NullTK.isNull(key) || StringTK.isEmpty(key)) {
				continue;
			}
			fileName = key;
			dataModel.addRow(new Object[] {
					dt.get(fileName).getFileName(),
					dt.get(fileName).getImportOk(),
					dt.get(fileName).getDataCnt(),
					dt.get(fileName).getErrCnt(),
					dt.get(fileName).getTX_DATE(),
					dt.get(fileName).getErrMsg()
			});
		}
		// getTable returns the JPanelJtable the panel built in its constructor, so this model
		// lands in the table on screen.
		panel.getTable().setModel(dataModel);

		// 顯示匯入結果視窗
		JDialog dialog = new JDialog();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setContentPane(panel);
		// Same centring as the detail dialog; being modal, it keeps btnStartAction from returning
		// until the dialog is closed.
		dialog.setLocation((int) (screenSize.width - dialog.getPreferredSize().getWidth()) / 2, 50);
		dialog.pack();
		dialog.setModal(true);
		dialog.setVisible(true);
	}

	/**
	 * Must be called before an import; the given action checks each selected file and receives the
	 * message file name.
	 */
	public void setActionApplet(final FileFormatCheckAction actionApplet) {
		this.fileCheckAction = actionApplet;
	}

	public void setMsgFileName(final String msgName) {
		this.msgFileName = msgName;
	}

}
