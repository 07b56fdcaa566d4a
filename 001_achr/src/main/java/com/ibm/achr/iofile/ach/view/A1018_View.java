/*
 * Builds a Swing panel where the user ticks which of twelve reference-data items to export, picks
 * a target folder, and presses one of two buttons. The constructor lays out the widgets, attaches
 * the button listeners and then builds a name-to-checkbox map; the map only has to exist before a
 * click, because chkItem reads it at that time. The main button checks the folder and the
 * selection, stores the folder as the default for the given class name, copies every checkbox
 * state into an A1018_QueryBy, runs A1018_Export.doExport and reports the file names written. The
 * second button, shown only on the TCH side, skips the selection check and calls
 * exportTransCodeData with only the folder set.
 */
package com.ibm.achr.iofile.ach.view;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.iofile.ach.export.A1018_Export;
import com.ibm.achr.iofile.ach.export.A1018_QueryBy;
import com.ibm.achr.swing.jpanel.JPanelDirection;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("rawtypes")
public class A1018_View extends BasePanel {

	private static final long serialVersionUID = -7822969083478132070L;

	/**
	 * Supplies isTCHSideAP() for hiding the second button, and is passed on to A1018_Export.
	 */
	private SubAPBase _subAP;
	/**
	 * Key under which the chosen folder is read as a default and saved again after a valid click.
	 */
	private String _defClassName;
	
	private JCheckBox jTxID;
	private JCheckBox jRCode;
	private JCheckBox jOriSNm;
	private JCheckBox jOriSD;
	private JCheckBox jOriSC;
	private JCheckBox jBgBkSD;
	private JCheckBox jBrSD;
	private JCheckBox jBgBkSC;
	private JCheckBox jBrSC;
	private JCheckBox jOldBrSD;
	private JCheckBox jOldBrSC;
	private JCheckBox jFee;

	private JPanelDirection dir;
	
	public JButton jBtnExport;
	public JButton jBtnExport2;
	
	/**
	 * Maps field name to checkbox; it is built after the listeners are attached and is read only
	 * by chkItem.
	 */
	private Map<String,JCheckBox> jCheckMap;
	
	public A1018_View(SubAPBase subAP,String defClassName){
		this._subAP = subAP;
		this._defClassName = defClassName;
		initailize();
		initEvent();
		setJCheckBoxMap();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initailize() {
		// Top and bottom inset of every checkbox; with the fixed 25-pixel sides it sets the
		// spacing of the 3-column, 4-row grid.
		int topMargin = 5; 
		{
			JPanel checkPanel = new JPanel();
			checkPanel.setBorder(SwingUtils.newTitledBorder("請選擇匯出項目"));
			checkPanel.setLayout(new GridBagLayout());
			checkPanel.setPreferredSize(new Dimension(500, 200));
			GridBagConstraints c;
			
			/*
			 * north
			 */
			{	
				{   // 交易代號
					jTxID = new JCheckBox();
					jTxID.setText("交易代號");
					
					c = new GridBagConstraints();
					c.insets = new Insets(topMargin, 25, topMargin, 25);
					c.anchor = GridBagConstraints.WEST;
					c.gridy = 0;
					c.gridx = 0;
					checkPanel.add(jTxID, c);
				}
				{   // 退件理由代碼
					jRCode = new JCheckBox();
					jRCode.setText("退件理由代碼");
					
					c = new GridBagConstraints();
					c.insets = new Insets(topMargin, 25, topMargin, 25);
					c.anchor = GridBagConstraints.WEST;
					c.gridy = 0;
					c.gridx = 1;
					checkPanel.add(jRCode, c);
				}
				{   // 發動者簡稱
					jOriSNm = new JCheckBox();
					jOriSNm.setText("發動者簡稱");
					
					c = new GridBagConstraints();
					c.insets = new Insets(topMargin, 25, topMargin, 25);
					c.anchor = GridBagConstraints.WEST;
					c.gridy = 0;
					c.gridx = 2;
					checkPanel.add(jOriSNm, c);
				}
				{   // 代收發動者資料
					jOriSD = new JCheckBox();
					jOriSD.setText("代收發動者資料");
					
					c = new GridBagConstraints();
					c.insets = new Insets(topMargin, 25, topMargin, 25);
					c.anchor = GridBagConstraints.WEST;
					c.gridy = 1;
					c.gridx = 0;
					checkPanel.add(jOriSD, c);
				}
				{ // 代付發動者資料
					jOriSC = new JCheckBox();
					jOriSC.setText("代付發動者資料");
					
					c = new GridBagConstraints();
					c.insets = new Insets(topMargin, 25, topMargin, 25);
					c.anchor = GridBagConstraints.WEST;
					c.gridy = 1;
					c.gridx = 1;
					checkPanel.add(jOriSC, c);
				}
				{   //手續費
					jFee = new JCheckBox();
					jFee.setText("手續費");
					
					c = new GridBagConstraints();
					c.insets = new Insets(topMargin, 25, topMargin, 25);
					c.anchor = GridBagConstraints.WEST;
					c.gridy = 1;
					c.gridx = 2;
					checkPanel.add(jFee, c);
				}
				{ // 代收總行
					jBgBkSD = new JCheckBox();
					jBgBkSD.setText("代收總行");
					
					c = new GridBagConstraints();
					c.insets = new Insets(topMargin, 25, topMargin, 25);
					c.anchor = GridBagConstraints.WEST;
					c.gridy = 2;
					c.gridx = 0;
					checkPanel.add(jBgBkSD, c);
				}
				{ // 代收分行
					jBrSD = new JCheckBox();
					jBrSD.setText("代收分行");
					
					c = new GridBagConstraints();
					c.insets = new Insets(topMargin, 25, topMargin, 25);
					c.anchor = GridBagConstraints.WEST;
					c.gridy = 2;
					c.gridx = 1;
					checkPanel.add(jBrSD, c);
				}
				{ // 代付總行
					jBgBkSC = new JCheckBox();
					jBgBkSC.setText("代付總行");
					
					c = new GridBagConstraints();
					c.insets = new Insets(topMargin, 25, topMargin, 25);
					c.anchor = GridBagConstraints.WEST;
					c.gridy = 3;
					c.gridx = 0;
					checkPanel.add(jBgBkSC, c);
				}
				{ // 代付分行
					jBrSC = new JCheckBox();
					jBrSC.setText("代付分行");
					
					c = new GridBagConstraints();
					c.insets = new Insets(topMargin, 25, topMargin, 25);
					c.anchor = GridBagConstraints.WEST;
					c.gridy = 3;
					c.gridx = 1;
					checkPanel.add(jBrSC, c);
				}
				{   // 代收分行(舊)
					// The two old-format boxes fill the third column of rows 2 and 3, beside the
					// current-format bank and branch boxes.
					jOldBrSD = new JCheckBox();
					jOldBrSD.setText("代收分行(舊格式)");
					
					c = new GridBagConstraints();
					c.insets = new Insets(topMargin, 25, topMargin, 25);
					c.anchor = GridBagConstraints.WEST;
					c.gridy = 2;
					c.gridx = 2;
					checkPanel.add(jOldBrSD, c);
				}
				{   // 代付分行(舊)
					jOldBrSC = new JCheckBox();
					jOldBrSC.setText("代付分行(舊格式)");
					
					// Reuses the constraints object from the previous box; GridBagLayout copies
					// constraints when a component is added, so changing them here does not move
					// jOldBrSD.
					c.insets = new Insets(topMargin, 25, topMargin, 25);
					c.anchor = GridBagConstraints.WEST;
					c.gridy = 3;
					c.gridx = 2;
					checkPanel.add(jOldBrSC, c);
				}
			}
			
			//panel
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			c = new GridBagConstraints();
			// A gridwidth of 2 lets the checkbox panel and the folder chooser span both button
			// columns of row 2.
			c.gridwidth = 2;
			c.insets = new Insets(10, 5, 5, 10);
			c.anchor = GridBagConstraints.WEST;
			c.gridy = 0;
			c.gridx = 0;
			mainPanel.add(checkPanel, c);
			
			{ /** 匯出目錄 */
				dir = new JPanelDirection();
				dir.getDefalutFolderName(_defClassName);
				c = new GridBagConstraints();
				c.gridwidth = 2;
				c.insets = new Insets(5, 5, 5, 10);
				c.anchor = GridBagConstraints.WEST;
				c.gridy = 1;
				c.gridx = 0;
				mainPanel.add(dir, c);
			}
			
			{ /** Export2 */
				jBtnExport2 = new JButton();
				jBtnExport2.setText("建檔軟體資料匯出");
				// Off the TCH side the button is still created and wired, but it is not shown.
				if (!_subAP.isTCHSideAP()) {
					jBtnExport2.setVisible(false);
				}
				c = new GridBagConstraints();
				c.insets = new Insets(5, 25, 5, 5);
				c.anchor = GridBagConstraints.WEST;
				c.gridy = 2;
				c.gridx = 0;
				mainPanel.add(jBtnExport2, c);
			}
			{ /** 執行匯出檔案 */
				jBtnExport = new JButton();
				jBtnExport.setText("匯出");
				c = new GridBagConstraints();
				c.insets = new Insets(5, 5, 5, 25);
				// The EAST anchor pushes the export button to the right edge of column 1, while
				// the second button sits at the left of column 0.
				c.anchor = GridBagConstraints.EAST;
				c.gridy = 2;
				c.gridx = 1;
				mainPanel.add(jBtnExport, c);
			}
			{
				this.setLayout(new BorderLayout());
				// NORTH keeps the form at its preferred height at the top, instead of stretching
				// it over the whole panel.
				this.add(mainPanel,BorderLayout.NORTH);
			}
		}
	}

	private void initEvent() {
		jBtnExport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The folder check runs first, then the selection check; the default folder is
				// saved only once both pass, so a rejected click leaves the stored default
				// unchanged.
				if (!dir.isFolder()) {
					return;
				}
				// 檢查勾選項目資料
				if(!chkItem()){
					return;
				}
				//儲存預設路徑
				dir.setDefalutFolderName(_defClassName, dir.getText());
				//執行匯出
				doExport();
			}

		});
		jBtnExport2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// There is no selection check here, because doExport2 sets only the target
				// directory on its query.
				if (!dir.isFolder()) {
					return;
				}
				//儲存預設路徑
				dir.setDefalutFolderName(_defClassName, dir.getText());
				//執行匯出
				doExport2();
			}
		});
	}

	private void setJCheckBoxMap(){
		// Only the values are used; HashMap ordering does not matter, because chkItem stops at the
		// first ticked box either way.
		jCheckMap = new HashMap<String, JCheckBox>();

		jCheckMap.put("jTxID", jTxID);
		jCheckMap.put("jRCode", jRCode);
		jCheckMap.put("jOriSNm", jOriSNm);
		jCheckMap.put("jOriSD", jOriSD);
		jCheckMap.put("jOriSC", jOriSC);
		jCheckMap.put("jBgBkSD", jBgBkSD);
		jCheckMap.put("jBrSD", jBrSD);
		jCheckMap.put("jBgBkSC", jBgBkSC);
		jCheckMap.put("jBrSC", jBrSC);
		jCheckMap.put("jOldBrSD", jOldBrSD);
		jCheckMap.put("jOldBrSC", jOldBrSC);
		jCheckMap.put("jFee", jFee);
	}
	
	private boolean chkItem(){
		boolean isCheck = false;
		for(String comName : jCheckMap.keySet()){
			JCheckBox jCheckBox = jCheckMap.get(comName);
			if(jCheckBox.isSelected()){
				isCheck = true;
				break;
			}
		}
		
		// With nothing ticked, the dialog is shown and false is returned, so the listener exits
		// before saving the folder or exporting.
		if(!isCheck){
			StringBuffer msg = new StringBuffer();
			msg.append("請選擇一項以上的匯出項目!");
			JOptionPane.showMessageDialog(this.getParent(), msg.toString());
		}
			
		return isCheck;
	}
	
	/**
	 * 執行匯出功能
	 */
	private void doExport() {
		/*
		 * doExport
		 */
		A1018_QueryBy by = new A1018_QueryBy();
		by.setTargetDir(dir.getText());
		by.setCTxID(jTxID.isSelected());
		by.setCRCode(jRCode.isSelected());
		by.setCOriSNm(jOriSNm.isSelected());
		by.setCOriSD(jOriSD.isSelected());
		by.setCOriSC(jOriSC.isSelected());
		by.setCBgBkSD(jBgBkSD.isSelected());
		by.setCBrSD(jBrSD.isSelected());
		by.setCBgBkSC(jBgBkSC.isSelected());
		by.setCBrSC(jBrSC.isSelected());
		by.setCOldBrSD(jOldBrSD.isSelected());
		by.setCOldBrSC(jOldBrSC.isSelected());
		by.setCFee(jFee.isSelected());
		// The query carries the folder and all twelve checkbox states; doExport is called directly
		// from the click handler, and isExportSuc is read right after it returns.
		A1018_Export export = new A1018_Export(_subAP, by);
		export.doExport();
		
		/*
		 * viewMsg
		 */
		StringBuffer msg = new StringBuffer();
		// The success message is built from the query's flags, not from the checkboxes, and lists
		// one file name per ticked item; for example, ticking only 交易代號 and 手續費 lists TXID_B.ach
		// and ACHFEE_B.ach.
		if (export.isExportSuc()) {
			msg.append(" 匯出成功!\n")
			   .append(" 匯出目錄:" + by.getTargetDir()).append("\n")
			   .append(" 匯出格式如下:");
			
			// 交易代號
			if(by.isCTxID()){
				msg.append("\n").append("   交易代號: TXID_B.ach");
			}
			
			// 退件理由代碼
			if(by.isCRCode()){
				msg.append("\n").append("   退件理由代碼: REJREASON_B.ach");
			}
			
			// 發動者簡稱
			if(by.isCOriSNm()){
				msg.append("\n").append("   發動者簡稱: ORIGINATOR_B.ach");
			}
			
			// 代收發動者資料
			if(by.isCOriSD()){
				msg.append("\n").append("   代收發動者資料: SD_ORIGINATOR_B.ach");
			}
			
			// 代付發動者資料
			if(by.isCOriSC()){
				msg.append("\n").append("   代付發動者資料: SC_ORIGINATOR_B.ach");
			}
			
			// 手續費
			if(by.isCFee()){
				msg.append("\n").append("   手續費: ACHFEE_B.ach");
			}
			
			// 代收總行
			if(by.isCBgBkSD()){
				msg.append("\n").append("   代收總行: SDBANK_B.ach");
			}
			
			// 代收分行
			if(by.isCBrSD()){
				msg.append("\n").append("   代收分行: SDBRANCH_B.ach");
			}

			// 代付總行
			if(by.isCBgBkSC()){
				msg.append("\n").append("   代付總行: SCBANK_B.ach");
			}

			// 代付分行
			if(by.isCBrSC()){
				msg.append("\n").append("   代付分行: SCBRANCH_B.ach");
			}
			
			// 代收分行(舊)
			if(by.isCOldBrSD()){
				// The two old-format items report .txt names rather than .ach.
				msg.append("\n").append("   代收分行(舊格式): BankList_Sd.txt");
			}

			// 代付分行(舊)
			if(by.isCOldBrSC()){
				msg.append("\n").append("   代付分行(舊格式): BankList_Sc.txt");
			}
			
		} else {
			// The failure text is the same whatever went wrong; no detail from the exporter is
			// shown.
			msg.append("匯出失敗!\n").append("請再試一次");
			
		}

		JOptionPane.showMessageDialog(this.getParent(), msg.toString());
	}
	
	private void doExport2() {
	    /*
	     * doExport
	     */
	    A1018_QueryBy by = new A1018_QueryBy();
	    by.setTargetDir(dir.getText());
	    // Only the target directory is set on this query; exportTransCodeData is called instead of
	    // doExport, and its outcome is read from the separate isExport2Suc flag.
	    A1018_Export export = new A1018_Export(_subAP, by);
	    export.exportTransCodeData();
	    
	    /*
	     * viewMsg
	     */
	    StringBuffer msg = new StringBuffer();
	    if (export.isExport2Suc()) {
	      // The four listed file names are fixed text, shown whenever isExport2Suc is true,
	      // whatever the checkboxes hold.
	      msg.append(" 匯出成功!\n")
	         .append(" 匯出目錄:" + by.getTargetDir() + "\n")
	         .append(" 匯出檔案如下:\n")
	         .append("  BRANCH.DEL\n")
	         .append("  TXID.DEL\n")
	         .append("  ACH_REJECT_REASON.DEL\n")
	         .append("  DDA_REPLY_CODE.DEL");
	    } else {
	      msg.append("匯出失敗!\n").append("請再試一次");
	    }
	    JOptionPane.showMessageDialog(this.getParent(), msg.toString());
	  }

	  
}
