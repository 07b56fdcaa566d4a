/*
 * Swing panel that exports one batch's data to a file, either as ACHP02 text or as an Excel file.
 * Batch numbers come from DD1002Model into the combo box. Changing the batch or the format calls
 * actionPerformed, which rewrites the suggested file name. The export button first makes sure the
 * target folder exists, offering to create it, and then runs exportAction. exportAction builds a
 * DD1003QueryBy from the controls, clears any earlier .err file, checks for a bank public key when
 * encryption is chosen, runs DD1003Model.doExport, and picks a result message from the returned
 * file count. initialize must run before any handler, because it creates the combo box, buttons
 * and export panel that the handlers read.
 */
package com.minevel.codetrans.app.dd1003;

import com.minevel.codetrans.app.dd1002.DD1002Model;
import com.minevel.codetrans.common.JFileContentViewer;
import com.minevel.codetrans.util.SecurityTK;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.swing.jpanel.JPanelExportDirFileName;
import com.ibm.achr.swing.widgets.BaseFrame;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The panel itself is the ActionListener for the batch combo box and both format radio buttons;
 * the export and view-error buttons use their own anonymous listeners.
 */
public class DD1003View extends BasePanel implements
		 ActionListener {

	/** serialVersionUID */
	private static final long serialVersionUID = 6157889989978090354L;
	/** 預設資料夾 KEY */
	private static final String KEY_DEFAULT_FOLDER = "dd1003.default.folder";
	/** 開檔確認按鈕 */
	public static final int OPTION_OK = 1;
	/** 開檔取消按鈕 */
	public static final int OPTION_CANCEL = 0;
	/** 輸出類型1 */
	public static final String FORMAT_1 = "ACHP02";
	/** 輸出類型2 */
	public static final String FORMAT_2 = "EXCEL";
	/** 按鈕：產生 ACHP02 提出檔 */
	public static final String EXPORT_ACHP02 = "產生 ACHP02 提出檔";
	/** 按鈕：產生 EXCEL 匯出檔 */
	public static final String EXPORT_EXCEL = "產生 EXCEL 匯出檔";
	/** 輸出類型 1 RadioButton */
	private JRadioButton radioButton_ACHP02 = new JRadioButton();
	/** 輸出類型 2 RadioButton */
	private JRadioButton radioButton_Excel = new JRadioButton();
	/** 輸出類型 group RadioButton */
	private ButtonGroup buttonGroup = new ButtonGroup();
	/** 是否加密RadioButton 1 */
	private JRadioButton radioButton_EncryptYes = new JRadioButton();
	/** 是否加密RadioButton 2 */
	private JRadioButton radioButton_EncryptNo = new JRadioButton();
	/** 是否加密group RadioButton */
	private ButtonGroup buttonGroupEncrypt = new ButtonGroup();
	/** 批號下拉選單 */
	private JComboBox comboBox_ByBatchNo;
	/** doExport */
	private JButton doExport = null;
	/** 檢視錯誤訊息 */
	private JButton viewDetail = null;
	/**選擇輸出之檔案路徑與檔名*/
	private JPanelExportDirFileName jPanelExportDirFileName = null;	
	/**依預設存檔路徑名*/
	private String defaultFolder = KEY_DEFAULT_FOLDER;
	/**使用者選擇存檔路徑*/
	private String folderName="";
	/** 查詢條件 */
	private DD1003QueryBy _queryBy = null;
	/** DB:TRANS_MAST Model */
	private DD1002Model _model = null;
	/** 選取批號(由「匯入」畫面進入「匯出」書面時帶入批號) */
	private String _batchNo = "";
	/** Logger */
	private Logger _logger  = LoggerFactory.getLogger(getClass());
	/** hide encrypt panel */
	private  boolean bHideEncryptPanel  = true;

	/**
	 * 建構式
	 */
	public DD1003View(){
		// Only this constructor sets a BorderLayout before building; it leaves _batchNo empty, so
		// the batch combo box keeps its first entry selected.
		this.setLayout(new BorderLayout());
		initialize();
	}

	/**
	 * 建構式由「匯入」畫面進入「匯出」書面時帶入批號
	 * 
	 * @param frame
	 * @param batchNo
	 */
	public DD1003View(BaseFrame frame, String batchNo) {
		// _batchNo must be set before initialize, because initBatchNoComboBox compares each loaded
		// batch number with it to preselect the matching entry.
		_batchNo = batchNo;
		setParentFrame(frame);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return mainPanel
	 */
	public JPanel initialize() {
		
		//======================================================================
		
		 JPanel panel_BatchNo = new JPanel();	// 選定批號 JPANEL
			 
		 JPanel panel_type = new JPanel();		// 磁檔格式  JPANEL
		 
		 JPanel panel_secert = new JPanel();	// 加密設定 JPANEL

		 //=====================================================================
						
		 panel_BatchNo.setLayout(new FormLayout(
							new ColumnSpec[] {
								new ColumnSpec("30dlu"),
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("60dlu"),
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("60dlu"),
							},
							new RowSpec[] {
								FormFactory.DEFAULT_ROWSPEC
							}
		));
		 
		 // Columns alternate between gap and content; the two radio buttons sit in column 2 on
		 // rows 3 and 5, each spanning three columns, and row 1 stays empty.
		 panel_type.setLayout(new FormLayout(
							new ColumnSpec[] {
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("69dlu"),
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("30dlu"),
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("30dlu"),
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("60dlu"),
							},
							new RowSpec[] {
								FormFactory.DEFAULT_ROWSPEC,
								FormFactory.RELATED_GAP_ROWSPEC,
								FormFactory.DEFAULT_ROWSPEC,
								FormFactory.RELATED_GAP_ROWSPEC,
								FormFactory.DEFAULT_ROWSPEC
							}
		));		
		
		// The label takes column 2 and the 是/否 buttons take columns 4 and 6.
		panel_secert.setLayout(new FormLayout(
							new ColumnSpec[] {
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("70dlu"),
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("30dlu"),
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("30dlu"),
								FormFactory.RELATED_GAP_COLSPEC,
								new ColumnSpec("60dlu"),
							},
							new RowSpec[] {
								FormFactory.DEFAULT_ROWSPEC
							}
		));		
		
	
		//==============================================================================
		
		//batch panel
		panel_BatchNo.add(SwingUtils.newRightAlignedLabel("批　號："),
				new CellConstraints(1, 1));

		// The box is filled before this panel is registered as its listener, so loading items does
		// not call showFilename; showFilename runs once near the end of initialize instead.
		comboBox_ByBatchNo = new JComboBox();
		panel_BatchNo.add(comboBox_ByBatchNo, new CellConstraints(3, 1, 3, 1));
		initBatchNoComboBox();
		comboBox_ByBatchNo.addActionListener(this);

		//format panel
		radioButton_ACHP02.setText(EXPORT_ACHP02);
		// ACHP02 starts selected, so getOutputFormat and showFilename find a selection in this
		// group from the start.
		radioButton_ACHP02.setSelected(true);
		radioButton_ACHP02.addActionListener(this);
		buttonGroup.add(radioButton_ACHP02);
		panel_type.add(radioButton_ACHP02, new CellConstraints(2, 3, 3, 1));

		radioButton_Excel.setText(EXPORT_EXCEL);
		radioButton_Excel.addActionListener(this);
		buttonGroup.add(radioButton_Excel);
		panel_type.add(radioButton_Excel, new CellConstraints(2, 5, 3, 1));

		//encrypt panel
		panel_secert.add(SwingUtils.newRightAlignedLabel("檔案是否加密："),
				new CellConstraints(2, 1));

		// These assignments replace the field instances; after the try block 否 is selected and 是
		// is not, so isEncrypt returns false until 是 is chosen.
		radioButton_EncryptYes = new JRadioButton();
		radioButton_EncryptYes.setText("是");
		radioButton_EncryptYes.setSelected(true);
		radioButton_EncryptNo = new JRadioButton();
		radioButton_EncryptNo.setText("否");
		try {
			radioButton_EncryptYes.setSelected(false);
			radioButton_EncryptNo.setSelected(!radioButton_EncryptYes.isSelected());
		} catch (Exception e) {
		}
		// The buttons are grouped after their states are set; from then on the group keeps them
		// mutually exclusive.
		buttonGroupEncrypt.add(radioButton_EncryptYes);
		panel_secert.add(radioButton_EncryptYes, new CellConstraints(4, 1));
		buttonGroupEncrypt.add(radioButton_EncryptNo);
		panel_secert.add(radioButton_EncryptNo, new CellConstraints(6, 1));

		//func_panel1
		doExport = new JButton();
		doExport.setName("doExport");
		doExport.setText("匯出");
		
		viewDetail = new JButton();
		viewDetail.setName("doExport");
		viewDetail.setText("檢視錯誤訊息");

		jPanelExportDirFileName = new  JPanelExportDirFileName();
		// The export panel receives defaultFolder, which holds the KEY_DEFAULT_FOLDER string;
		// exportAction passes the same value to setDefalutFolderName after a successful export.
		jPanelExportDirFileName.getDefalutFolderName(defaultFolder);
		
		
		//======================================================================
		
        //batchNo group panel
		JPanel panel_BatchGroup = new JPanel();
		// A preferred size of 400 by 80 fixes the height of the batch group in the NORTH slot.
		panel_BatchGroup.setPreferredSize(new Dimension(400, 80));
		panel_BatchGroup.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel_BatchGroup.setBorder(SwingUtils.newTitledBorder("依批號匯出"));
		panel_BatchGroup.add(panel_BatchNo);
        
		//a dialog north panel
		//formet type group pane
		JPanel panel_formatType = new JPanel();
		panel_formatType.setLayout(new BorderLayout());
		panel_formatType.setBorder(SwingUtils.newTitledBorder("檔案格式"));
		panel_formatType.add(panel_type);

		//encrypt setting group pane
		JPanel panel_secretPwd = new JPanel();
		panel_secretPwd.setLayout(new BorderLayout());
		panel_secretPwd.setBorder(SwingUtils.newTitledBorder("加密設定"));
		panel_secretPwd.add(panel_secert);

		
		//func_panel1
		JPanel panel_funcBtn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel_funcBtn.add(doExport);
		panel_funcBtn.add(viewDetail);

		//func_panel
		JPanel panel_D = new JPanel();
		panel_D.setLayout(new BorderLayout());
		panel_D.add(panel_BatchGroup, BorderLayout.NORTH);
		panel_D.add(panel_formatType, BorderLayout.CENTER);
		// bHideEncryptPanel is true, so the encryption section is not added and the encrypt choice
		// cannot be changed on this screen.
		if(bHideEncryptPanel == false){
			panel_D.add(panel_secretPwd, BorderLayout.SOUTH);
		}
		
        JPanel panel_func = new JPanel();
		panel_func.setLayout(new BorderLayout());
		panel_func.add(jPanelExportDirFileName,BorderLayout.NORTH);
		panel_func.add(panel_funcBtn,BorderLayout.CENTER);
		
		//mainPanel
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(panel_D, BorderLayout.NORTH);
		mainPanel.add(panel_func, BorderLayout.CENTER);
		// mainPanel is added to this panel and is also returned to the caller.
		this.add(mainPanel);
		
		// showFilename needs the combo box and radio buttons built above; it fills the file name
		// field for the preselected batch in ACHP02 form.
		showFilename();
		
		doExport.addActionListener(new ActionListener() {
			/**
			 * Invoked when the button is activated.
			 */
			public void actionPerformed(ActionEvent event) {
				// Export runs only when the folder exists or the user has just agreed to create
				// it.
				if(chkFloderName()) exportAction();
			}
		});
		
		// 檢視錯誤檔內容
		viewDetail.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// The path uses File.separator and the trimmed file name plus ".err". For
				// example, "0001.txt" is read as "0001.txt.err". This matches the file that
				// exportAction deletes and checks.
				File viewFile= new File(jPanelExportDirFileName.getText() +File.separator + jPanelExportDirFileName.getJTextFieldFileName().getText().trim() + ".err");
				// When no .err file exists, the button does nothing.
				if(viewFile.exists()){
					new JFileContentViewer(viewFile).showDialog(SwingUtils.getParentJFrame(viewDetail));
				}
			}
		});
		return mainPanel;
		
		
	}

	/**
	 * 批號下拉選單
	 */
	private void initBatchNoComboBox(){
		// Clearing first makes the method repeatable; each call stores a new DD1002Model in
		// _model. For example, with batches A, B, C and _batchNo B, B ends up selected; with
		// _batchNo empty or not found, the first item added stays selected.
		comboBox_ByBatchNo.removeAllItems();
		_model = new DD1002Model();
		for(Iterator i = _model.getAllBatchNo(); i.hasNext();){
			String str = (String) i.next();
			comboBox_ByBatchNo.addItem(str);
			if(str.equals(_batchNo)) comboBox_ByBatchNo.setSelectedItem(_batchNo); 
		}
	}

	/**
	 * 由 radioButton_ACHP02.isSelected() 與 radioButton_Excel.isSelected()取得輸出格式設定
	 * 
	 * @return "ACHP" OR FORMAT_2
	 */
	public String getOutputFormat(){
		String format = "";
		// The value passed on is "ACHP", not FORMAT_1. It stays empty only if neither button is
		// selected, which the initial selection of radioButton_ACHP02 prevents.
		if(radioButton_ACHP02.isSelected()) format = "ACHP";
		else if(radioButton_Excel.isSelected()) format = FORMAT_2;
		return format;
	}
	
	/**
	 * 由 radioButton_EncryptYes.isSelected() 與 radioButton_EncryptNo.isSelected()取得是否加密設定
	 */
	public boolean isEncrypt(){
		// Returns true only when 是 is selected; otherwise it returns false.
		if(radioButton_EncryptYes.isSelected()) return true;
		else if(radioButton_EncryptNo.isSelected()) return false;
		return false;

	}

	/**
	 * 檢查選擇儲存資料夾是否存在
	 * 選擇儲存資料夾存在	return true
	 * 選擇儲存資料夾不存在，使用者按「是」建立目錄	return true
	 * 選擇儲存資料夾不存在，使用者按「否」不做任何動作	return false
	 * @return boolean bRet(true if 資料夾存在或使用者建完資料夾)
	 */
	private boolean chkFloderName(){
		
		// Stores the chosen folder in folderName; isDir may show a dialog that asks whether to
		// create it.
		boolean bRet=false;//回傳值
		folderName=jPanelExportDirFileName.getText();
			
			//資料夾不存在,且詢問使用者是否建立目錄
			if(!isDir(folderName)) bRet=false;
			else bRet=true;
			
			return bRet;
	}
	
	/**
	 * Method isDir
	 * 是否存在	return true
	 * 不存在，使用者選「是」建立目錄	return isMakeDir(path)
	 * 不存在，使用者選「否」不建立目錄	return false
	 * @param path
	 * @return boolean
	 */
	private boolean isDir(String path) {  	
	    // A path that exists as a regular file rather than a directory also leads to the create
	    // prompt.
	    File file = new File(path);  
	    if (file.isDirectory())  	return true;
	    else  						return isMakeDir(path);
	}
	
	/**
	 *  MethodisMakeDir
	 * @param path
	 * @return
	 */
	private boolean isMakeDir(String path){
		
		String title = "是否建立目錄";
		String message="是否建立目錄: "+path+
		 				"\n\n是:建立目錄並依條件匯出檔案"+
						"\n否:不做任何動作";
		
		// Closing the dialog without choosing returns CLOSED_OPTION, which falls to the else
		// branch and returns false.
		int bDialog=JOptionPane.showConfirmDialog(getParent(), 	message,
														title, 
														JOptionPane.YES_NO_OPTION);
		
		// Yes returns true only when the folder exists afterwards; a failure is shown.
		if(bDialog == JOptionPane.YES_OPTION) {
			File file = new File(path);
			try {
				// A failure is only printed here; the isDirectory check below decides the result.
				FileTK.forceMakeDirectory(file);
			} catch (IOBaseException e) {
				e.printStackTrace();
			}
			if (!file.isDirectory()) MsgDialog.showErrorMsg(getParent(), "建立目錄失敗: " + path);
			return file.isDirectory();
		}
		else	return false;
	}

	/**
	 * 執行匯出指令
	 * 
	 */
	public void exportAction(){
		// count holds the outcome: the number of exported files on success, -1 for most failures
		// and -2 for IOException; it selects the message at the end.
		int count = -3;
		List expFileList = null;		
		// With no batch to query, the export stops before any query or file work.
		if(comboBox_ByBatchNo.getItemCount() < 1){
			MsgDialog.showWarningMsg(this.getParentFrame(), "請先於「批號管理」新增批號。");
			return;
		}
		// The query carries format, batch number, target folder, trimmed file name and the encrypt
		// flag; the model receives it both in its constructor and in doExport.
		DD1003QueryBy q = new DD1003QueryBy();
		q.setFormat(getOutputFormat());
		q.setBatNo(comboBox_ByBatchNo.getSelectedItem().toString());
		q.setTargetDir(new File(jPanelExportDirFileName.getText()));
		q.setFileName(jPanelExportDirFileName.getJTextFieldFileName().getText().trim());
		q.setEncrypt(isEncrypt());
		
		//存檔資料夾
		File saveDir = q.getTargetDir();
		
		//1.執行匯出執行檔
		DD1003Model model = new DD1003Model(q);
			
		//0.錯誤檔存在時先刪除
		File errorFile=new File(saveDir + File.separator +q.getFileName()+ ".err");
		// Deleting the old .err first lets the check after the export tell whether this run
		// produced errors; if deletion fails, for example because the file is open, the export is
		// cancelled.
		if (errorFile.exists()){
			try {
				FileTK.forceDelete(errorFile);
			} catch (IOBaseException e1) {
				e1.printStackTrace();
				MsgDialog.showWarningMsg(this.getParentFrame(), " 無法刪除舊的錯誤訊息檔，請關閉該檔案後再試一次。");
				return;
			}
		}
		// 設定走加密者需要金鑰匯入，否則就不要走
		if(isEncrypt()){
			try{
				// The public-key check runs only when encryption is selected; a missing key stops
				// the export with a warning.
				if(!SecurityTK.hadKeyImported()){
					MsgDialog.showWarningMsg(this.getParentFrame(), " 查無銀行公鑰，請先於「系統管理」的「銀行公鑰匯入」匯入。");
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		//執行匯出
		try {
			// If doExport returned null, size would throw and the general Exception branch would
			// report -1; setDefalutFolderName runs only when the export succeeds.
			expFileList =model.doExport(saveDir,q);
			count=expFileList.size();
			jPanelExportDirFileName.setDefalutFolderName(defaultFolder);
			
		} catch (SQLCoreException e1) {
			count = -1;
			_logger.logError("doExport() - SQLCoreException", e1);
			e1.printStackTrace();
		} catch (IOBaseException e2) {
			count = -1;
			_logger.logError("doExport() - IOBaseException", e2);
			e2.printStackTrace();
		} catch (IllegalArgumentException e3) {
			count = -1;
			_logger.logError("doExport() - IllegalArgumentException", e3);
			e3.printStackTrace();
		} catch (SQLException e4) {
			count = -1;
			_logger.logError("doExport() - SQLException", e4);
			e4.printStackTrace();
		} catch (IOException e) {
			// This branch alone yields -2, which the message step reports as the file being open.
			count = -2;
			_logger.logError("doExport() - IOException", e);
		} catch (Exception e) {
			count = -1;
			_logger.logError("doExport() - Exception", e);
			e.printStackTrace();
		}
		//匯出是否成功
		String msg = "";
		// For example, count 2 lists both file names under the folder; count 0 asks for another
		// batch; -2 reports an open file; any other negative value reports a failure.
		if(count > 0){
			msg = " 匯出完成！匯出目錄：" + saveDir + "\n";
			msg+= " 檔案名稱：\n" ;
		
			
			for(java.util.Iterator i= expFileList.iterator();i.hasNext();){
				File exFile = (File)i.next();
				System.out.println("1234="+saveDir + File.separator +q.getFileName()+ ".err");
				msg += "　　" + exFile.getName()+"\n";
			}
			// The .err file is named after the file name field, so it is checked once after the
			// list of exported files.
			if(new File(saveDir + File.separator +q.getFileName()+ ".err").exists()){
				msg += "請查看"+saveDir+File.separator+q.getFileName()+".err"+"檔"+"\n";
				msg += "過程中有錯誤請點選檢視錯誤訊息"+"\n";
			}
		}
		else if(count == 0) msg = " 沒有資料，請輸入其他批號。";
		else if(count == -2) msg = " 檔案已開啟，請關閉該檔案後再試一次。";
		else msg = " 匯出失敗，請再試一次。";
		JOptionPane.showMessageDialog(getParent(), msg);
	}

	/**
	 * 自定義查詢條件(可選擇多批號查詢)
	 * @return _queryBy
	 */
	public DD1003QueryBy getQueryBy(){
		return _queryBy;
	}
	
	public void itemStateChanged(ItemEvent e) {
	}
	/**
	 * @param args
	 */
	public static void main(String[] args) {

	}



	/**
	 * Fired by the batch combo box and both format buttons; each event rebuilds the suggested file
	 * name and overwrites any name typed by the user.
	 */
	public void actionPerformed(ActionEvent e) {
		showFilename();
	}

	/**
	 * 顯示預設存檔檔名 取決於 RadioBtn 選取為 ACHP02 or EXCEL
	 */
	public void showFilename(){

		String batNo = "";
		String fileName = "";
		// Index -1 means the combo box is empty; the file name field then keeps its previous text.
		if (comboBox_ByBatchNo.getSelectedIndex() >= 0){
			batNo = comboBox_ByBatchNo.getSelectedItem().toString();
			// Comparing the group's selected model picks Excel; any other selection gives the
			// ACHP02 name. For batch 0001, Excel gives P02_0001.xls and ACHP02 gives 0001.txt.
			if (buttonGroup.getSelection() == radioButton_Excel.getModel()){//EXCEL
				fileName = "P02_"+batNo+".xls";
			}else{	//ACHP2
				fileName = batNo+".txt";
			}
			jPanelExportDirFileName.getJTextFieldFileName().setText(fileName);
		}
	}
	
}
