/*
 * Builds an export panel whose date picker, settlement choice combo box, optional bank-code combo
 * box, export-folder chooser and export button depend on the upper-cased screen name given to the
 * constructor. The constructor must run prepareInitialize, initialize and initEventAction in that
 * order. The first fills the combo box and label text, the second places them with the button in a
 * GridBagLayout, and the third wires the button. Clicking the button first checks or creates the
 * folder and saves it under the configuration key given by setDefaultFolder, then calls
 * onClickButton, which subclasses override to do the export. Callers read the inputs through
 * getDateValue, getComboBoxVaule and getTextValue.
 */
package com.ibm.achr.swing.iofile.micr;

import com.ibm.achr.common.configure.ConfigureBaseException;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.JPanelDirectionText;
import com.toedter.calendar.JDateChooser;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings({ "serial" })
public class MircExportView extends BasePanel {
	
	private static final long serialVersionUID = -5727850992644984596L;
	
	private Logger logger=LoggerFactory.getLogger(MircExportView.class);  
	
	// Configuration key, not a path: setDefaultFolder sets it, and chkFloderName stores the chosen
	// folder under it.
	private String		defaultFolder= "";
	// Folder text read by chkFloderName on the last button click.
	private	String 		fileFolder 	= "";
    
	/** 交易日期 **/
	private JDateChooser    jDateChooser = null;
	/** 結算群組 or 提示結算 **/
	public JComboBox 	jComboBox	= null;	
	/** 銀行代號 **/
	public JComboBox   jComboBoxBgid	=	null;
	/** 目錄選擇器  **/
	public JPanelDirectionText fileChoser	=	null;
	/** 開始 **/
	public JButton		btnStart	=	null;
	
	/** 每個用自己畫面基準  **/
	private String	viewBase="";
	
	// Text for the row-1 label, set by prepareInitialize; it stays empty when the screen name
	// matches none of its cases.
	private String	labelText="";
	
	/**
	 * 
	 * 建構子
	 * 
	 * 接受畫面名稱
	 * 
	 * @param viewBaseName 畫面名稱
	 */
	public MircExportView(String viewBaseName) { 
		super(); 
		// Every later comparison uses this upper-cased value, so a name passed in any case is
		// compared in upper case; a null name throws NullPointerException here.
		viewBase=viewBaseName.toUpperCase();
		prepareInitialize();
		initialize();
		initEventAction();
	}
	
	/**
	 * 
	 * 依畫面名稱設定下拉選單內容與標籤文字
	 * 
	 */
	private void prepareInitialize() {
		// The combo box is always created, so initialize can add it even for a name that matches
		// no case; it is then empty and getComboBoxVaule returns -1.
		jComboBox	=	new	JComboBox();
		/** MB1003,MT1003 結算群組 **/
		if (StringTK.equals(viewBase, "MB1003")
		|| 	StringTK.equals(viewBase, "MT1003")) {
			labelText="結算群組";
			jComboBox.addItem("第一次結算");
			jComboBox.addItem("第二次結算");
			jComboBox.addItem("全部");
		/** MB1005,MT1005 結算群組 **/
		} else if (StringTK.equals(viewBase, "MB1005")
		||	StringTK.equals(viewBase, "MT1005")) {
			labelText="結算群組";
			jComboBox.addItem("第一次清算");
			jComboBox.addItem("第二次清算");
			
			// Only MT1005 gets the bank-code combo box, created empty here; for every other name
			// jComboBoxBgid stays null, and initialize adds it only in its MT1005 branch.
			if(StringTK.equals(viewBase, "MT1005")) {
				jComboBoxBgid	=    new	JComboBox();
			}

		/** MB1006 提示結算 **/
		} else if (StringTK.equals(viewBase, "MB1006")){
			labelText="結算業務別";
			jComboBox.addItem("提示結算");
			jComboBox.addItem("退票結算");
		}
	}
	
	/**
	 *
	 * 畫面初始化
	 *
	 */
	private void initialize() {
		
		// FlowLayout lays out the grid panel at its preferred size at the left instead of
		// stretching it.
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		setLayout(flowLayout);
		
		JPanel jPanel = new JPanel();
		jPanel.setLayout(new GridBagLayout());
		add(jPanel);
	
		//日期
		GridBagConstraints gDateLabel = new GridBagConstraints();
		gDateLabel.insets = new Insets(10,10,10,10);
		gDateLabel.anchor = GridBagConstraints.WEST;
		gDateLabel.gridy = 0;
		gDateLabel.gridx = 0;
		JLabel jLabel = new JLabel();
		jLabel.setText("交易日期");
		jPanel.add(jLabel, gDateLabel);
		
		//日期編輯
		GridBagConstraints gDate = new GridBagConstraints();
		gDate.ipadx=15;
		gDate.insets = new Insets(10,10,10,10);
		gDate.anchor = GridBagConstraints.WEST;
		gDate.gridy = 0;
		gDate.gridx = 1;
		jPanel.add(getJDateChooser(), gDate);
		
		//結算群組或提示結算 label
		GridBagConstraints gLabel = new GridBagConstraints();
		gLabel.insets = new Insets(10,10,10,10);
		gLabel.anchor = GridBagConstraints.WEST;
		gLabel.gridy = 1;
		gLabel.gridx = 0;
		JLabel jLabelGroup = new JLabel();
		jLabelGroup.setText(labelText);
		jPanel.add(jLabelGroup, gLabel);
		
		//結算群組或提示結算 combobox
		GridBagConstraints gComboBox = new GridBagConstraints();
		gComboBox.insets = new Insets(10,10,10,10);
		gComboBox.anchor = GridBagConstraints.WEST;
		gComboBox.gridy = 1;
		gComboBox.gridx = 1;
		jPanel.add(jComboBox, gComboBox);
		
		GridBagConstraints  gLabel2=null;
		GridBagConstraints  gComboBox2=null;
				
		// MT1005 puts the bank-code row at gridy 2, which pushes the folder row to 3 and the
		// button to 4; other names put the folder at row 2 and the button at row 3.
		if (StringTK.equals(viewBase, "MT1005")){
		
			gLabel2 = new GridBagConstraints();
			gLabel2.insets = new Insets(10,10,10,10);
			gLabel2.anchor = GridBagConstraints.WEST;
			gLabel2.gridy = 2;
			gLabel2.gridx = 0;
			JLabel jLabelBank = new JLabel();
			jLabelBank.setText("銀行代號");
			jPanel.add(jLabelBank, gLabel2);
			
			gComboBox2 = new GridBagConstraints();
			gComboBox2.insets = new Insets(10,10,10,10);
			gComboBox2.anchor = GridBagConstraints.WEST;
			gComboBox2.gridy = 2;
			gComboBox2.gridx = 1;
			jPanel.add(jComboBoxBgid, gComboBox2);
			
			gLabel2 = new GridBagConstraints();
			gLabel2.insets = new Insets(10,10,10,10);
			gLabel2.anchor = GridBagConstraints.WEST;
			gLabel2.gridy = 3;
			gLabel2.gridx = 0;
			JLabel jLabelFileChoser = new JLabel();
			jLabelFileChoser.setText("匯出目錄");
			jPanel.add(jLabelFileChoser, gLabel2);
			
			gComboBox2 = new GridBagConstraints();
			gComboBox2.insets = new Insets(10,0,10,10);
			gComboBox2.anchor = GridBagConstraints.WEST;
			gComboBox2.gridy = 3;
			gComboBox2.gridx = 1;
			jPanel.add(getFileChoser(), gComboBox2);
			
			gComboBox2 = new GridBagConstraints();
			gComboBox2.insets = new Insets(10,10,10,10);
			gComboBox2.anchor = GridBagConstraints.EAST;
			gComboBox2.gridy = 4;
			gComboBox2.gridx = 1;
			// btnStart is created in both branches because initEventAction, which the constructor
			// calls next, attaches its listener without a null check.
			btnStart =   new  JButton();
			btnStart.setText("匯出");
			jPanel.add(btnStart,  gComboBox2);
		}else{
			
			gLabel2 = new GridBagConstraints();
			gLabel2.insets = new Insets(10,10,10,10);
			gLabel2.anchor = GridBagConstraints.WEST;
			gLabel2.gridy = 2;
			gLabel2.gridx = 0;
			JLabel jLabelFileChoser = new JLabel();
			jLabelFileChoser.setText("匯出目錄");
			jPanel.add(jLabelFileChoser, gLabel2);
			
			gComboBox2 = new GridBagConstraints();
			gComboBox2.insets = new Insets(10,0,10,10);
			gComboBox2.anchor = GridBagConstraints.WEST;
			gComboBox2.gridy = 2;
			gComboBox2.gridx = 1;
			jPanel.add(getFileChoser(), gComboBox2);
			
			gComboBox2 = new GridBagConstraints();
			gComboBox2.insets = new Insets(10,10,10,10);
			gComboBox2.anchor = GridBagConstraints.EAST;
			gComboBox2.gridy = 3;
			gComboBox2.gridx = 1;
			btnStart =   new  JButton();
			btnStart.setText("匯出");
			jPanel.add(btnStart, gComboBox2);
		}
	}
	
	/**
	 *
	 * 交易日期編輯
	 *
	 */	
	private JPanel getJDateChooser(){
		
		// Lazy creation makes initialize and getDateValue share one picker, which starts at the
		// current date.
		if (jDateChooser == null) {
			
			jDateChooser = new JDateChooser();
			jDateChooser.setName("jDateChooser");
			jDateChooser.setDateFormatString("yyyy/MM/dd");//設定編輯格式
			jDateChooser.setDate(new Date());			//設定目前日期
			jDateChooser.setVisible(Boolean.TRUE);
		}
		return jDateChooser;
	}
	
	/**
	 *
	 * 取得輸入交易日期
	 *
	 */
	public String getDateValue(){
		String cDate="" ;
		// 西元日期 yyyyMMdd
		cDate= DateConverter.formatDateTime(jDateChooser.getDate(), "yyyyMMdd");
		// 轉為民國日期
		cDate=DateConverter.westCharToTwCharDate(cDate);
		return cDate ;
		
	}
	
	/**
	 *
	 * 取得  結算群組  or  提示結算
	 *
	 */	
	public int getComboBoxVaule(){
		// Returns the position, not the text: for MB1003 and MT1003, 0, 1 and 2 mean first, second
		// and all; for MB1005, MT1005 and MB1006, 0 and 1 follow the item order; -1 means nothing
		// is selected.
		return jComboBox.getSelectedIndex();
	}
	
	/**
	 *
	 * 1.設定選擇路徑
	 * 2.取得資料夾名稱
	 * 3.設定文字欄位寬度
	 *
	 */
	private JPanelDirectionText getFileChoser(){
		
		if (fileChoser == null) {
			
			fileChoser=	new  JPanelDirectionText();
			fileChoser.setToolTipText("");
			
			//設定預設目錄
			fileChoser.setDefaultFolder(defaultFolder);
			
			fileChoser.getFolderName();
			fileChoser.setLabelName("");
			// Twenty columns set the preferred width of the path field.
			fileChoser.textField.setColumns(20);	
			
		}
		return fileChoser;
	}
	
	public String getTextValue(){
		// Same text that chkFloderName reads when the button is clicked.
		return fileChoser.getTextValue();
	}	
	
	/**
	 * 
	 * 依目錄是否存在或需要建立
	 * 決定是否進行後續動作
	 * 
	 * @return false 不進行後續動作
	 */
	private boolean chkFloderName(){
		/** 先取得檔案匯出目錄 **/
		this.fileFolder = this.fileChoser.getTextValue();
		
		// isDir offers to create a missing folder; if the folder is neither present nor created,
		// nothing is saved and the export is skipped.
		if (!this.isDir(fileFolder)) {
			return false;
		}
		
		// The folder is saved under the key held in defaultFolder, so a later setDefaultFolder
		// call with the same key reloads it.
		PropertiesManager.setProperty(defaultFolder, fileFolder);
		
		// Save failures are only logged; the method still returns true, so the export goes ahead
		// with the chosen folder.
		try {
			PropertiesManager.store();
		} catch (ConfigureBaseException e) {
			e.printStackTrace();
			logger.logError("ConfigureBaseException",e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.logError("IOException",e);
		} catch (Exception e) {
			e.printStackTrace();
			logger.logError("Exception",e);
		}
		return true;
	}
	
	/**
	 *
	 * 判斷路徑是否存在
	 * 
	 */
	private boolean isDir(String inFolder){
		// An existing directory passes without a prompt; a path that names an existing regular
		// file is not a directory, so it also goes to the create prompt.
		File file=new File(inFolder);
		// 路徑存在
		if(file.isDirectory()) return true ;
		
		// 不存在則建立資料夾
		return isMakeDir(inFolder) ;
		
	}
	
	/**
	 * 詢問路徑不存在要不要建立
	 * @param inFolder 目錄路徑
	 * @return 使用者選擇建立且目錄已建立時為 true
	 */
	private boolean isMakeDir(String inFolder) {
		// Choosing No or closing the dialog leaves isok false and shows no message.
		boolean isok=false ;
		String msg = "是否建立目錄: " + inFolder + "\n若選「否」則不做任何動作";
		
		if(JOptionPane.showConfirmDialog(this.getParent(), msg, "是否建立目錄", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
			File  file = new File(inFolder);
			try {
				FileTK.forceMakeDirectory(file);
				isok = true ;
			} catch (IOBaseException ex) {
				/**
				 * 建立檔案失敗 錯打 log 不讓他離開
				 */
				logger.logError("IOBaseException",ex);
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				logger.logError("Exception",e);
			}
			// The result is read again from disk after the attempt, so a directory that exists
			// despite an exception still counts as success.
			isok = file.isDirectory();
			if (!isok)
				JOptionPane.showMessageDialog(this.getParent(), "建立目錄失敗: " + inFolder, "系統錯誤", JOptionPane.ERROR_MESSAGE);
		}
		
		return isok;
	}
	
	/**
	 * 按下開始匯出
	 */
	private void initEventAction() {
		// The listener reacts to mouseClicked, so a mouse click on the button starts the check and
		// the export.
		btnStart.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				// The folder check runs first, and onClickButton is not reached when it returns
				// false.
				if (!chkFloderName()) return;
				
				onClickButton();
			}
		});
	}
	
	/**
	 * 覆寫此方法
	 */
	public void onClickButton() {
		
	}
	
	/**
	 * 設定預設目錄的設定鍵並載入其值
	 * @param defaultFolder 設定鍵
	 */
	public void setDefaultFolder(String defaultFolder) {
		// Stores the key, then shows its saved value in the path field; this needs fileChoser,
		// which the constructor has already created.
		this.defaultFolder = defaultFolder;
		fileChoser.textField.setText(PropertiesManager.getProperty(this.defaultFolder));
	}
	
	public static void main(String[] args) {
	
		// Opens the MT1005 layout, the variant with the bank-code row, in a frame; pack after
		// setSize sizes the frame to its preferred size.
		JFrame f = new JFrame();

		f.add(new MircExportView("MT1005"));
		f.setTitle("MircExportView");
		f.setSize(600, 700);
		f.pack();
		f.setVisible(true);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}	
}
