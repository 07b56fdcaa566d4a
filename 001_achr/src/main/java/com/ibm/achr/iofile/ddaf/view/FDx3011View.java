/*
 * Builds a Swing panel where the user ticks any of eight DDAF parameter data sets and exports each
 * ticked one as a dated text file into a chosen folder. The constructor first lays out the widgets
 * in initialize and then wires the export button in initialEvant. A click checks the folder
 * chooser, then exportBtnEvant requires at least one tick, then exportFile runs each ticked export
 * in turn through one FDx3011Exporter. It collects a success or failure line per item and shows
 * them together in a single dialog. Concrete subclasses must supply the SubAPBase that the
 * exporter is built from.
 */
package com.ibm.achr.iofile.ddaf.view;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.ddaf.export.FDx3011Exporter;
import com.ibm.achr.swing.jpanel.JPanelDirection;
import com.ibm.achr.swing.jpanel.JPanelSingleButton;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.IDecorateColorPanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.ddaf.DDAFSwingTK;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.border.Border;

/**
 * 用途：DDAF 參數資料匯出 JPanel
 * 功能：將勾選的格式(交易代碼)、(交易代碼及核印費設定)、(回覆訊息代碼)、(幣別代碼)、
 *            (匯入失敗訊息一覽表)、(代收發動者資料)、(參加單位(總行)資料)、(參加單位(分行)資料)
 *            匯出至指定目錄。
 */
public abstract class FDx3011View extends BasePanel implements IDecorateColorPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * getClass() returns the runtime class, so log entries carry the concrete subclass name rather
	 * than this abstract class.
	 */
	private  Logger _logger = LoggerFactory.getLogger(getClass());
	/** 資料庫名 */
	private String dbName;
	
	/** 目錄路徑 */
	private JPanelDirection fileChoser = null;
	/** Button匯出 */
	private JPanelSingleButton exportButtonPanel = null;
	
	//選項
	private JCheckBox pickTxID=null;
	/**
	 * Each checkbox controls exactly one export block in exportFile. All eight stay null until
	 * initialize assigns them, so the isPick getters only work once construction has finished.
	 */
	private JCheckBox pickTxIDFee=null;
	private JCheckBox pickReplyCode=null;
	private JCheckBox pickCurrCode=null;
	private JCheckBox pickImportErrCde=null;
	private JCheckBox pickCreditorList=null;
	private JCheckBox pickBankList=null;
    private JCheckBox pickBranchList=null;
    /**
     * 設定背景色彩
     */
    public Color getBackgroundColor() {
		// The constructor applies this colour to the panel. The setOpaque(false) calls at the end
		// of initialize let it show through the nested panels and checkboxes.
		return DDAFSwingTK.getBackgroundColor();
	}
    /** Default資料夾(匯出FileBase) */
    private String defaultFolder = "";
	/**
	 * 建構子 <br>
	 * 參數：[資料庫名,Default資料夾]
	 */
	public FDx3011View(String a_dbName, String _defaultFolder) {
		super();
		setBackground(getBackgroundColor());
		this.dbName = a_dbName;
		
		// defaultFolder must be assigned before the event wiring that follows, because
		// initialEvant passes it to the folder chooser and the button listener reads it on every
		// click.
		this.defaultFolder = _defaultFolder;
		// 初始化
		initialize();
		// 事件
		initialEvant();
	}
	/**
	 * 初始化
	 */
	private void initialize() {
		setLayout(new BorderLayout());
				
		//each plan
		JPanel planPanel=new JPanel();
		// BoxLayout stacks children top to bottom in the order they are added and does not use the
		// GridBagConstraints passed with them. The y counter and the gridx/gridy values therefore
		// do not position anything, and reordering the list means moving the add calls.
		planPanel.setLayout(new BoxLayout(planPanel,
				BoxLayout.Y_AXIS));

		/**********************10.交易代碼************/
		int y = 0;
		//seperate plan-checkbox
		GridBagConstraints plan_checkbox_1=new GridBagConstraints();
		plan_checkbox_1.insets=new Insets(0,5,10,0);
		plan_checkbox_1.anchor=GridBagConstraints.WEST;
		plan_checkbox_1.gridx=0;//column 
		plan_checkbox_1.gridy=y;//row
		// This first box has a top margin of 20 and the last box a bottom margin of 20, while the
		// boxes between use 5. This pads both ends of the list.
		pickTxID=new JCheckBox();
		//Margin top,left,bottom,right
		pickTxID.setMargin(new Insets(20,50,2,50));
		pickTxID.setText("交易代碼");
		planPanel.add(pickTxID,plan_checkbox_1);
		y++;

		/**********************20.交易代碼及核印費設定************/
		//seperate plan-checkbox
		GridBagConstraints plan_checkbox_2=new GridBagConstraints();
		plan_checkbox_2.insets=new Insets(0,5,10,0);
		plan_checkbox_2.anchor=GridBagConstraints.WEST;
		plan_checkbox_2.gridx=0;//column 
		plan_checkbox_2.gridy=y;//row
		pickTxIDFee=new JCheckBox();
		//Margin top,left,bottom,right
		pickTxIDFee.setMargin(new Insets(5,50,2,50));
		pickTxIDFee.setText("交易代碼及核印費設定");
		planPanel.add(pickTxIDFee,plan_checkbox_2);
		y++;
		
		/**********************30.回覆訊息代碼************/
		//seperate plan-checkbox
		GridBagConstraints plan_checkbox_3=new GridBagConstraints();
		plan_checkbox_3.insets=new Insets(0,5,10,0);
		plan_checkbox_3.anchor=GridBagConstraints.WEST;
		plan_checkbox_3.gridx=0;//column 
		plan_checkbox_3.gridy=y;//row
		pickReplyCode=new JCheckBox();
		//Margin top,left,bottom,right
		pickReplyCode.setMargin(new Insets(5,50,2,50));
		pickReplyCode.setText("回覆訊息代碼");
		planPanel.add(pickReplyCode,plan_checkbox_3);
		y++;
			
		/**********************40.幣別代碼****************/
		//seperate plan-checkbox
		GridBagConstraints plan_checkbox_4=new GridBagConstraints();
		plan_checkbox_4.insets=new Insets(0,5,10,0);
		plan_checkbox_4.anchor=GridBagConstraints.WEST;
		plan_checkbox_4.gridx=0;//column 
		plan_checkbox_4.gridy=y;//row
		pickCurrCode=new JCheckBox();
		//Margin top,left,bottom,right
		pickCurrCode.setMargin(new Insets(5,50,2,50));
		pickCurrCode.setText("幣別代碼");
		planPanel.add(pickCurrCode,plan_checkbox_4);
		y++;
				
		/**********************50.匯入失敗訊息一覽表****************/
		//seperate plan-checkbox
		GridBagConstraints plan_checkbox_5=new GridBagConstraints();
		plan_checkbox_5.insets=new Insets(0,5,10,0);
		plan_checkbox_5.anchor=GridBagConstraints.WEST;
		plan_checkbox_5.gridx=0;//column 
		plan_checkbox_5.gridy=y;//row
		pickImportErrCde=new JCheckBox();
		//Margin top,left,bottom,right
		pickImportErrCde.setMargin(new Insets(5,50,2,50));
		pickImportErrCde.setText("匯入失敗訊息一覽表");
		planPanel.add(pickImportErrCde,plan_checkbox_5);
		y++;
	
		/**********************60.代收發動者資料****************/
		//seperate plan-checkbox
		GridBagConstraints plan_checkbox_6=new GridBagConstraints();
		plan_checkbox_6.insets=new Insets(0,5,10,0);
		plan_checkbox_6.anchor=GridBagConstraints.WEST;
		plan_checkbox_6.gridx=0;//column 
		plan_checkbox_6.gridy=y;//row
		pickCreditorList=new JCheckBox();
		//Margin top,left,bottom,right
		pickCreditorList.setMargin(new Insets(5,50,2,50));
		pickCreditorList.setText("代收發動者資料");
		planPanel.add(pickCreditorList,plan_checkbox_6);
		y++;
		
		/**********************70.參加單位資料檔（總行）****************/
		//seperate plan-checkbox
		GridBagConstraints plan_checkbox_7=new GridBagConstraints();
		plan_checkbox_7.insets=new Insets(0,5,10,0);
		plan_checkbox_7.anchor=GridBagConstraints.WEST;
		plan_checkbox_7.gridx=0;//column 
		plan_checkbox_7.gridy=y;//row
		pickBankList=new JCheckBox();
		//Margin top,left,bottom,right
		pickBankList.setMargin(new Insets(5,50,2,50));
		pickBankList.setText("參加單位(總行)資料");
		planPanel.add(pickBankList,plan_checkbox_7);
		y++;
				
		/**********************80.參加單位資料檔（分行）****************/
		//separate plan-checkbox
		GridBagConstraints pick_checkbox_8=new GridBagConstraints();
		pick_checkbox_8.insets=new Insets(0,5,10,0);
		pick_checkbox_8.anchor=GridBagConstraints.WEST;
		pick_checkbox_8.gridx=0;//column 
		pick_checkbox_8.gridy=y;//row
		// This is the last box, so y is not incremented after it. Its bottom margin of 20 closes
		// the padding that the first box opened at the top.
		pickBranchList=new JCheckBox();
		//Margin top,left,bottom,right
		pickBranchList.setMargin(new Insets(5,50,20,50));
		pickBranchList.setText("參加單位(分行)資料");
		planPanel.add(pickBranchList,pick_checkbox_8);
		
		/********针对Button&TextField**************/
		// fileChoser匯出目錄路徑
		fileChoser = new JPanelDirection();
		// exportButton匯出
		exportButtonPanel = new JPanelSingleButton();
		// The panel's button is fetched again in initialEvant to attach the click listener, so the
		// button exists before events are wired.
		exportButtonPanel.setJButtonText("匯出");
		
		//EACH ROW ALL PANELS
		
		setLayout(new BorderLayout());

		//匯出格式
		JPanel formatPanel = new JPanel();
		// A left-aligned FlowLayout keeps planPanel at its preferred size inside the titled border
		// instead of stretching it across the width.
		formatPanel.setLayout(new FlowLayout(FlowLayout.LEFT));// 靠左排序
		Border formatTitle = SwingUtils.newTitledBorder("匯出格式");
		formatPanel.setBorder(formatTitle);
		
		//匯出目錄選項
		JPanel directoryPanel = new JPanel();
		directoryPanel.setLayout(new FlowLayout(FlowLayout.LEFT));// 靠左排序
		Border directoryTitle = SwingUtils.newTitledBorder("匯出目錄");
		directoryPanel.setBorder(directoryTitle);
		
		//設定選項
		JPanel panelSetUP = new JPanel(new BorderLayout());

		formatPanel.add(planPanel);
		directoryPanel.add(this.fileChoser);

		//匯出作業
		panelSetUP.add(formatPanel, BorderLayout.NORTH);
		// In a BorderLayout, NORTH keeps the format list at its natural height and the directory
		// chooser takes the CENTER region below it.
		panelSetUP.add(directoryPanel, BorderLayout.CENTER);

		//匯出
		JPanel panelExport = new JPanel(new FlowLayout(FlowLayout.RIGHT));//靠右排
		// panelExport uses a FlowLayout, which ignores the BorderLayout.NORTH constraint. The
		// button is simply right-aligned in the row.
		panelExport.add(this.exportButtonPanel, BorderLayout.NORTH);

		//row
		add(panelSetUP, BorderLayout.NORTH);
		add(panelExport, BorderLayout.CENTER);

		/**********************透明化**************************************/
		fileChoser.setBorder(new EmptyBorder(0,0,0,0));
		// Turning off opacity on every container and checkbox lets the DDAF background colour set
		// in the constructor show through the whole panel instead of each child painting its
		// default grey.
		planPanel.setOpaque(false);
		this.exportButtonPanel.setOpaque(false);
		this.fileChoser.setOpaque(false);
		//assigned region
		directoryPanel.setOpaque(false);
		//each row
		panelSetUP.setOpaque(false);
		panelExport.setOpaque(false);
		//each left subject
		formatPanel.setOpaque(false);
		directoryPanel.setOpaque(false);
		//checkbox
		pickTxID.setOpaque(false);
		pickTxIDFee.setOpaque(false);
		pickReplyCode.setOpaque(false);
		pickCurrCode.setOpaque(false);
		pickImportErrCde.setOpaque(false);
		pickCreditorList.setOpaque(false);
		pickBankList.setOpaque(false);
		pickBranchList.setOpaque(false);
	}
	/**
	 * 初始化事件
	 */
	private void initialEvant() {
		this.fileChoser.getDefalutFolderName(defaultFolder);
		// The export runs only when fileChoser.isFolder() returns true. Otherwise the click does
		// nothing in this listener.
		this.exportButtonPanel.getJButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (fileChoser.isFolder()) {
					fileChoser.setDefalutFolderName(defaultFolder);
					exportBtnEvant();
				}
			}
		});
	}
	
	/**
	 * 交易代碼
	 */
	public boolean isPickTxID()
	{
		
		// Each getter reads the live checkbox state. exportBtnEvant and exportFile therefore see
		// the ticks as they are at the moment of the click, not as they were when the panel was
		// built.
		return pickTxID.isSelected();
		
	}
	
	/**
	 * 交易代碼及核印費設定
	 */
	public boolean isPickTxIDFee()
	{
		
		return pickTxIDFee.isSelected();
		
	}
	
	/**
	 * 回覆訊息代碼
	 */
	public boolean isPickReplyCode()
	{
		
		return pickReplyCode.isSelected();
		
	}
	
	/**
	 * 幣別代碼
	 */
	public boolean isPickCurrCode()
	{
		
		return pickCurrCode.isSelected();
		
	}
	
	/**
	 * 匯入失敗訊息一覽表
	 */
	public boolean isPickImportErrCde()
	{
		
		return pickImportErrCde.isSelected();
		
	}
	
	/**
	 * 代收發動者資料
	 */
	public boolean isPickCreditorList()
	{
		
		return pickCreditorList.isSelected();
		
	}
	
	/**
	 * 參加單位(總行)資料
	 */
	public boolean isPickBankList()
	{
		
		return pickBankList.isSelected();
		
	}
	
	/**
	 * 參加單位(分行)資料
	 */
	public boolean isPickBranchList()
	{
		
		return pickBranchList.isSelected();
		
	}
	
	
	/**
	 * 匯出Btn事件
	 */
	public void exportBtnEvant() {
		// This is a short-circuit OR across all eight boxes. exportFile is reached only when at
		// least one box is ticked; otherwise a dialog asks the user to tick a format.
		if( isPickTxID()||isPickTxIDFee()||isPickReplyCode()||isPickCurrCode()||isPickImportErrCde()||
			isPickCreditorList()||isPickBankList()||isPickBranchList() ){
		
			exportFile();

		}else{
			// The dialog is parented to the container holding this panel, so it centres over that
			// window.
			JOptionPane.showMessageDialog(
					 this.getParent(), "您未選取任一格式!"+"\n"+"請勾選");

		}	
	}
	
	
	/**
	 * 匯出檔案
	 */
	private void exportFile(){

		//匯出空白
		String exportContent  ="";

		/** 目錄路徑 */
		String targetFolder = this.fileChoser.getText();
		
		/**********************主題*************************/
		String subject = "匯出目錄: " + targetFolder + "\n" +
		                "匯出格式如下：" + "\n";
		
		// One exporter is built per click from the subclass's getSubAP and shared by all eight
		// exports below.
		FDx3011Exporter exporter = new FDx3011Exporter(getSubAP());
		// 儲存檔
		File targetFilder = new File(targetFolder);
		
		/*********************檔案名稱***************************/
		String nowDate = DateConverter.toDateAD(DateConverter.getRocToday());
		// Today's ROC date is converted to AD and used as the prefix of all eight names. Exports
		// run on the same day into the same folder therefore produce the same file names, for
		// example the date followed by _DDAF_TxID.txt.
		String TxID = nowDate + "_DDAF_TxID.txt";
		String TxIDFee = nowDate + "_DDAF_TxFee.txt";
		String ReplyCode = nowDate + "_DDAF_ReplyCode.txt";
		String CurrCode = nowDate + "_DDAF_CurrencyCode.txt";
		String ImportErrCde = nowDate + "_DDAF_ImportErrorCode.txt";
		String CreditorList = nowDate + "_DDAF_CreditorList.txt";
		String BankList = nowDate + "_DDAF_BankList.txt";
		String BranchList = nowDate + "_DDAF_BranchList.txt";


		// This File is reused by every block below. It only holds the target of the export
		// currently running.
		File checkFile = null;

	/*****************************************************/
		//輸出10
		if(isPickTxID()){
			
			// Each export has its own try block. A failure is logged and recorded as a failure
			// line, and the later ticked exports still run. The success line is appended only
			// after the doExport call returns without throwing. For example, ticking 交易代碼 and 幣別代碼
			// where the second throws gives one file-name line and one 匯出 [幣別代碼] 失敗 line.
			try {
				// The file is resolved inside the folder typed or chosen in fileChoser. The fixed
				// names above are the only part this code controls.
				checkFile = new File(targetFilder, TxID);
				
				exporter.doExportDDAFTxID(checkFile);
				exportContent = exportContent + "  交易代碼: ";
				exportContent = exportContent + "   " + TxID  + "\n";

			} catch (Exception e) {
				_logger.logError("匯出 交易代碼 失敗", e);
				exportContent = exportContent + "匯出 [交易代碼] 失敗" + "\n";
			}
			
		}
			
		//輸出20
		if(isPickTxIDFee()){
			
			// This block follows the same pattern: on success the label and file name are
			// appended, and on any exception only the failure line is added.
			try {
				checkFile = new File(targetFilder, TxIDFee);
				exporter.doExportDDAFTxFee(checkFile);
				exportContent = exportContent + "  交易代碼及核印費設定: ";
				exportContent = exportContent + "   " + TxIDFee  + "\n";

			} catch (Exception e) {
				_logger.logError("匯出 交易代碼及核印費 失敗", e);
				exportContent = exportContent + "匯出 [交易代碼及核印費] 失敗" + "\n";
			}
						
		}
		
		//輸出30
		if(isPickReplyCode()){
			
			try {
				checkFile = new File(targetFilder, ReplyCode);
				exporter.doExportDDAFReplyCode(checkFile);
				exportContent = exportContent + "  回覆訊息代碼: ";
				exportContent = exportContent + "   " + ReplyCode  + "\n";

			} catch (Exception e) {
				_logger.logError("匯出 回覆訊息代碼 失敗", e);
				exportContent = exportContent + "匯出 [回覆訊息代碼] 失敗" + "\n";
			}
						
		}
		
		//輸出40
		if(isPickCurrCode()){
			
			try {
				checkFile = new File(targetFilder, CurrCode);
				exporter.doExportDDAFCurrCode(checkFile);
				exportContent = exportContent + "  幣別代碼: ";
				exportContent = exportContent + "   " + CurrCode  + "\n";

			} catch (Exception e) {
				_logger.logError("匯出 幣別代碼 失敗", e);
				exportContent = exportContent + "匯出 [幣別代碼] 失敗" + "\n";
			}
						
		}
		
		//輸出50
		if(isPickImportErrCde()){
			
			try {
				checkFile = new File(targetFilder, ImportErrCde);
				exporter.doExportDDAFImportErrorCode(checkFile);
				exportContent = exportContent + "  匯入失敗訊息一覽表: ";
				exportContent = exportContent + "   " + ImportErrCde  + "\n";

			} catch (Exception e) {
				_logger.logError("匯出 匯入失敗訊息 失敗", e);
				exportContent = exportContent + "匯出 [匯入失敗訊息] 失敗" + "\n";
			}
						
		}
		
		//輸出60
		if(isPickCreditorList()){
			
			// Blocks run in the fixed order 10 to 80, so summary lines always appear in that order
			// whatever order the boxes were ticked in.
			try {
				checkFile = new File(targetFilder, CreditorList);
				exporter.doExportDDAFCreditorList(checkFile);
				exportContent = exportContent + "  代收發動者資料: ";
				exportContent = exportContent + "   " + CreditorList  + "\n";

			} catch (Exception e) {
				_logger.logError("匯出 代收發動者 失敗", e);
				exportContent = exportContent + "匯出 [代收發動者] 失敗" + "\n";
			}
						
		}
		
		//輸出70
		if(isPickBankList()){
			
			try {
				checkFile = new File(targetFilder, BankList);
				exporter.doExportDDAFBankList(checkFile);
				exportContent = exportContent + "  參加單位(總行)資料: ";
				exportContent = exportContent + "   " + BankList  + "\n";

			} catch (Exception e) {
				_logger.logError("匯出 參加單位(總行) 失敗", e);
				exportContent = exportContent + "匯出 [參加單位(總行)] 失敗" + "\n";
			}
						
		}
		
		//輸出80
		if(isPickBranchList()){
			
			try {
				checkFile = new File(targetFilder, BranchList);
				exporter.doExportDDAFBranchList(checkFile);
				exportContent = exportContent + "  參加單位(分行)資料: ";
				exportContent = exportContent + "   " + BranchList  + "\n";

			} catch (Exception e) {
				_logger.logError("匯出 參加單位(分行) 失敗", e);
				exportContent = exportContent + "匯出 [參加單位(分行)] 失敗" + "\n";
			}
						
		}
		
		// A single dialog reports the target folder followed by every collected line. It is shown
		// even when every ticked export failed, so the user always gets a per-item result.
		JOptionPane.showMessageDialog(this.getParent(), subject
				+ exportContent);

	}
	
	/**
	 * 子類別提供 SubAP
	 */
	protected abstract SubAPBase getSubAP();

}
