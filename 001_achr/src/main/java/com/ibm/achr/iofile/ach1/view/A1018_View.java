/*
 * A Swing panel where the user ticks which data sets to export, picks a target folder, and runs
 * A1018_Export. The constructor builds the components, then attaches the button listeners, then
 * fills the checkbox map that chkItem scans. "匯出" requires a valid folder and at least one ticked
 * box, exports the ticked sets, and lists one file name per ticked box. "建檔軟體資料匯出" is shown only
 * when isTCHSideAP is true; it checks the folder only and reports a fixed list of four .DEL files.
 * Both buttons store the chosen folder under _defClassName before exporting and report the result
 * in a message dialog.
 */
package com.ibm.achr.iofile.ach1.view;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.iofile.ach1.export.A1018_Export;
import com.ibm.achr.iofile.ach1.export.A1018_QueryBy;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class A1018_View extends BasePanel {
	private static final long serialVersionUID = -7822969083478132070L;
	
	/**
	 * Passed to every A1018_Export and consulted once to decide whether the second export button
	 * is shown.
	 */
	private SubAPBase _subAP;
	/**
	 * Key under which the panel's folder chooser stores and looks up the last used folder.
	 */
	private String _defClassName;
	
	//checkbox
	private JCheckBox jTxID;
	private JCheckBox jRCode;
	private JCheckBox jOriSNm;
	private JCheckBox jOriSD;
	private JCheckBox jOriSC;
	private JCheckBox jBgBkSD;
	private JCheckBox jBrSD;
	private JCheckBox jBgBkSC;
	private JCheckBox jBrSC;	
	private JCheckBox jFee;
	
	//collectiong checkBox
	private Map<String,JCheckBox> jCheckMap;

	//JPanel
	private JPanelDirection dir; 
	
	//btn
	public JButton jBtnExport;
	/**
	 * Hidden during layout unless _subAP.isTCHSideAP() is true.
	 */
	public JButton jBtnExport2;
	
	//initailize
	public A1018_View(SubAPBase subAP, String defClassName){
		// The order matters: initailize creates the checkboxes, and setJCheckBoxMap must run after
		// it, otherwise the map would hold nulls. The listeners only fire on later clicks, so the
		// map is filled before chkItem can run.
		_subAP= subAP;
		_defClassName=defClassName;
		initailize();
		initEvent();
		setJCheckBoxMap();
	}
	
	private void initailize(){
		
		// Checkbox grid: row 0 holds TxID, RCode, OriSNm; row 1 holds OriSD, OriSC, Fee; row 2
		// holds BgBkSD, BrSD; row 3 holds BgBkSC, BrSC. Each cell is left-anchored with 25-pixel
		// side insets.
		JPanel checkPanel = new JPanel();
		checkPanel.setBorder(SwingUtils.newTitledBorder("請選擇匯出項目"));
		checkPanel.setLayout(new GridBagLayout());
		checkPanel.setPreferredSize(new Dimension(500, 200 ));

		jTxID = new JCheckBox();
		jTxID.setText("交易代號");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(5, 25, 5, 25); // top,left,bottom,right
		gridBagConstraints1.anchor = GridBagConstraints.WEST; //靠左
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 0;	
		checkPanel.add(jTxID, gridBagConstraints1);
		
		jRCode = new JCheckBox();
		jRCode.setText("退件理由代碼");
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new Insets(5, 25, 5, 25); 
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridx = 1;
		checkPanel.add(jRCode, gridBagConstraints2);
		
		jOriSNm = new JCheckBox();
		jOriSNm.setText("發動者簡稱");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(5, 25, 5, 25); 
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.gridx = 2;
		checkPanel.add(jOriSNm, gridBagConstraints3);
		
		jOriSD = new JCheckBox();
		jOriSD.setText("代收發動者資料");
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.insets = new Insets(5, 25, 5, 25); 
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.gridx = 0;	
		checkPanel.add(jOriSD, gridBagConstraints4);
		
		jOriSC = new JCheckBox();
		jOriSC.setText("代付發動者資料");
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.insets = new Insets(5, 25, 5, 25); 
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.gridx = 1;	
		checkPanel.add(jOriSC, gridBagConstraints5);
		
		jFee = new JCheckBox();
		jFee.setText("手續費");
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.insets = new Insets(5, 25, 5, 25); 
		gridBagConstraints16.anchor = GridBagConstraints.WEST;
		gridBagConstraints16.gridy = 1;
		gridBagConstraints16.gridx = 2;
		checkPanel.add(jFee, gridBagConstraints16);	
		
		jBgBkSD= new JCheckBox();
		jBgBkSD.setText("代收總行");
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.insets = new Insets(5, 25, 5, 25); 
		gridBagConstraints10.anchor = GridBagConstraints.WEST;
		gridBagConstraints10.gridy = 2;
		gridBagConstraints10.gridx = 0;
		checkPanel.add(jBgBkSD, gridBagConstraints10);	
		
		jBrSD = new JCheckBox();
		jBrSD.setText("代收分行");
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.insets = new Insets(5, 25, 5, 25); 
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
		gridBagConstraints11.gridy = 2;
		gridBagConstraints11.gridx = 1;	
		checkPanel.add(jBrSD, gridBagConstraints11);	
		
		jBgBkSC= new JCheckBox();
		jBgBkSC.setText("代付總行");
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.insets = new Insets(5, 25, 5, 25); 
		gridBagConstraints12.anchor = GridBagConstraints.WEST;
		gridBagConstraints12.gridy = 3;
		gridBagConstraints12.gridx = 0;
		checkPanel.add(jBgBkSC, gridBagConstraints12);	
		
		jBrSC = new JCheckBox();
		jBrSC.setText("代付分行");
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.insets = new Insets(5, 25, 5, 25); 
		gridBagConstraints13.anchor = GridBagConstraints.WEST;
		gridBagConstraints13.gridy = 3;
		gridBagConstraints13.gridx = 1;	
		checkPanel.add(jBrSC, gridBagConstraints13);		
		
		//////////////////////////////////////////////////
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		// A width of 2 lets the checkbox panel span both button columns of row 2.
		gridBagConstraints6.gridwidth = 2;
		gridBagConstraints6.insets = new Insets(10, 5, 5, 10); 
		gridBagConstraints6.anchor = GridBagConstraints.WEST; //靠左
		gridBagConstraints6.gridy = 0;
		gridBagConstraints6.gridx = 0;			
		buttonPanel.add(checkPanel,gridBagConstraints6);		
		
		dir = new JPanelDirection();
		// Called with the same _defClassName key that both listeners later pass to
		// setDefalutFolderName.
		dir.getDefalutFolderName(_defClassName);
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridwidth = 2;
		gridBagConstraints7.insets = new Insets(5, 5, 5, 10);
		gridBagConstraints7.anchor = GridBagConstraints.WEST; //靠左
		gridBagConstraints7.gridy = 1;
		gridBagConstraints7.gridx = 0;			
		buttonPanel.add(dir,gridBagConstraints7);
		
		jBtnExport2 = new JButton();
		jBtnExport2.setText("建檔軟體資料匯出");
		// On a non-TCH side the button is still added at row 2, column 0, but stays invisible.
		if(_subAP.isTCHSideAP()==false){
			jBtnExport2.setVisible(false);
		}
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.insets = new Insets(5, 25, 5, 5); 
		gridBagConstraints9.anchor = GridBagConstraints.WEST; //靠左
		gridBagConstraints9.gridy = 2;
		gridBagConstraints9.gridx = 0;
		buttonPanel.add(jBtnExport2,gridBagConstraints9);
		
		jBtnExport = new JButton();
		jBtnExport.setText("匯出");
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.insets = new Insets(5, 5, 5, 25); 
		gridBagConstraints8.anchor = GridBagConstraints.EAST; //靠右
		gridBagConstraints8.gridy = 2;
		gridBagConstraints8.gridx = 1;
		buttonPanel.add(jBtnExport,gridBagConstraints8);		

		setLayout(new BorderLayout());
		add(buttonPanel, BorderLayout.NORTH);
	}
	
	private void initEvent(){
		// Checks run in order: the folder first, then at least one ticked box. The folder is
		// remembered only after both pass, so a rejected click stores nothing.
		jBtnExport.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				//1.判斷資料夾	
				if(dir.isFolder() == false){
					return;
				}
				//2.是否有選任何一項
				if(chkItem() == false){
					return;
				}	
				//3.記錄最近一次資料夾名稱
				dir.setDefalutFolderName(_defClassName, dir.getText());
				//4.執行匯出資料
				doExport();
			}		
		});
		
		// This export ignores the checkboxes, so chkItem is skipped and only the folder is
		// validated.
		jBtnExport2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				//1.判斷資料夾	
				if(dir.isFolder() == false){
					return;
				}	
				//2.記錄最近一次資料夾名稱
				dir.setDefalutFolderName(_defClassName, dir.getText());
				//3.執行匯出資料
				doExport2();
			}		
		});		
		
	}
	
	private void setJCheckBoxMap(){
		jCheckMap = new HashMap<String,JCheckBox>();
		jCheckMap.put("jTxID", jTxID);
		jCheckMap.put("jRCode", jRCode);
		jCheckMap.put("jOriSNm", jOriSNm);
		jCheckMap.put("jOriSD", jOriSD);
		jCheckMap.put("jOriSC", jOriSC);
		jCheckMap.put("jBgBkSD", jBgBkSD);		
		jCheckMap.put("jBrSD", jBrSD);
		jCheckMap.put("jBgBkSC", jBgBkSC);
		jCheckMap.put("jBrSC", jBrSC);
		jCheckMap.put("jFee", jFee);		
	}
	
	//判斷是否有選任何一項
	private boolean chkItem(){
		// Stops at the first ticked box, so HashMap iteration order has no effect on the result.
		// With all ten boxes unticked, it shows a warning dialog and returns false, and the caller
		// then aborts.
		boolean isChk = false;
		Set<String> keys = null;
		Iterator<String> it = null;

		keys = jCheckMap.keySet();
		it = keys.iterator();
		
		while(it.hasNext()){
			String key = it.next();
			JCheckBox jCheck = jCheckMap.get(key);
			if(jCheck.isSelected()){
				isChk = true;
				break;
			}			
		}
		
		if(!isChk){
			StringBuffer sb = new StringBuffer();
			sb.append("請選擇一項以上的匯出項目!");
			
			//顯示訊息:
			JOptionPane.showMessageDialog(
					this.getParent(),
					sb.toString());			
		}
		
		return isChk;
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////
	//執行匯出
	private void doExport(){
		//打包條件物件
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
		by.setCFee(jFee.isSelected());		
		
		//執行匯出
		A1018_Export export = new A1018_Export(_subAP, by);
		// Runs synchronously inside the button's listener, so the panel waits for the export.
		// Success is read afterwards through isExportSuc.
		export.doExport();
		
		//彈出訊息
		StringBuffer sb = new StringBuffer();
		// The message adds one fixed file name per ticked flag, in the order of these if
		// statements rather than the grid order. For example, ticking only 交易代號 and 手續費 lists
		// TXID_1.ach and then ACHFEE_1.ach.
		if(export.isExportSuc()){
			sb.append(" 匯出成功!")
				.append("\n" + " 匯出目錄:" + by.getTargetDir())
				.append("\n" + " 匯出格式如下:");
			if(by.isCTxID()){sb.append("\n" + "   交易代號: TXID_1.ach");}
			if(by.isCRCode()){sb.append("\n" + "   退件理由代碼: REJREASON_1.ach");}
			if(by.isCOriSNm()){sb.append("\n" + "   發動者簡稱: ORIGINATOR_1.ach");}
			if(by.isCOriSD()){sb.append("\n" + "   代收發動者資料: SD_ORIGINATOR_1.ach");}
			if(by.isCOriSC()){sb.append("\n" + "   代付發動者資料: SC_ORIGINATOR_1.ach");}
			if(by.isCFee()){sb.append("\n" + "   手續費: ACHFEE_1.ach");}
			if(by.isCBgBkSD()){sb.append("\n" + "   代收總行: SDBANK_1.ach");}
			if(by.isCBrSD()){sb.append("\n" + "   代收分行: SDBRANCH_1.ach");}
			if(by.isCBgBkSC()){sb.append("\n" + "   代付總行: SCBANK_1.ach");}
			if(by.isCBrSC()){sb.append("\n" + "   代付分行: SCBRANCH_1.ach");}
		}else{
			// On failure no file names are listed, whatever boxes were ticked.
			sb.append("匯出失敗!")
			.append("\n" + "請再試一次");
		}
		
		//顯示訊息:
		JOptionPane.showMessageDialog(
				this.getParent(),
				sb.toString());
	}
	
	//建檔軟體匯出
	private void doExport2(){
		//打包條件物件
		A1018_QueryBy by = new A1018_QueryBy();
		by.setTargetDir(dir.getText());
		
		//執行匯出
		A1018_Export export = new A1018_Export(_subAP, by);
		// Only the target directory is set on the query here; none of the checkbox states are
		// copied into it. Success is read from isExport2Suc, a separate flag from the one doExport
		// checks.
		export.exportTransCodeData();
		
		//彈出訊息
		StringBuffer sb = new StringBuffer();
		if(export.isExport2Suc()){
			// These four names are fixed text and are not read back from the export.
			sb.append(" 匯出成功!")
				.append("\n" + " 匯出目錄:" + by.getTargetDir())
				.append("\n" + " 匯出檔案如下:")
				.append("\n" + "  BRANCH.DEL")
				.append("\n" + "  TXID.DEL")
				.append("\n" + "  ACH_REJECT_REASON.DEL")
				.append("\n" + "  DDA_REPLY_CODE.DEL");				
		}else{
			sb.append("匯出失敗!")
			.append("\n" + "請再試一次");
		}
		
		//顯示訊息:
		JOptionPane.showMessageDialog(
				this.getParent(),
				sb.toString());
	}	
	
	
}
