/*
 * Shows an export dialog for a rowset of monthly transaction statistics and writes that rowset to
 * a file the user names. The constructor stores the default folder and the rowset, then builds a
 * folder chooser above an export button. Clicking the button runs doExportAction, which checks and
 * completes the file name, asks for confirmation, passes folder, name and rowset to D3008_Export
 * and reports the outcome. showDialog wraps the panel in a modal dialog, and doExportAction
 * disposes that dialog when the user chooses to go back.
 */
package com.ibm.achr.iofile.dda.view;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.dda.model.D3008_Export;
import com.ibm.achr.swing.jpanel.JPanelExportDirFileName;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.widgets.BasePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 交易月統計查詢：匯出畫面
 * 
 *
 */
public class D3008_03_View extends BasePanel {

	private static final long serialVersionUID = 4824171418194549923L;

	private Rowset rowset = null;
	private String defaultFolder = "";
	private final String defaultFileName = "DDAMonthlyResult.xls";   // 預設檔名
	
	/** 匯出目的地目錄 */
	public JPanelExportDirFileName exportDir = null;
	/** 執行匯出按鈕 */
	public JButton doExport = null;
	/** 對話視窗 */
	private JDialog dialog = null;
	
	public D3008_03_View(String defaultFolder,Rowset rowset){
		this.defaultFolder = defaultFolder;
		this.rowset = rowset;
		initialItem();
	}

	private void initialItem() {
		exportDir = new JPanelExportDirFileName();
		exportDir.getDefalutFolderName(defaultFolder);
		exportDir.getJTextFieldFileName().setText(defaultFileName);
		
		doExport = new JButton();
		doExport.setText("匯出");
		doExport.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The export runs only while the chooser's isFolder is true.
				if(exportDir.isFolder()){
					doExportAction();
				}
			}});
		this.setLayout(new GridBagLayout());
		GridBagConstraints  gbConst = new GridBagConstraints();
		gbConst.anchor = GridBagConstraints.WEST;
		gbConst.gridx = 0;
		gbConst.gridy = 0;
		gbConst.gridwidth = 1;
		gbConst.insets = new Insets(10, 10, 10, 0);
		this.add(exportDir, gbConst);
		GridBagConstraints  gbConst1 = new GridBagConstraints();
		gbConst1.anchor = GridBagConstraints.EAST;
		gbConst1.gridx = 0;
		gbConst1.gridy = 1;
		gbConst1.gridwidth = 1;
		gbConst1.insets = new Insets(10, 10, 10, 20);
		this.add(doExport, gbConst1);
	
	}
	
	/**
	 * 執行檔案匯出作業
	 */
	private void doExportAction(){
		String fileDir = "";
		String fileName = "";
		
		String isSureStr = "";
		
		fileDir = exportDir.getText();
		fileName = exportDir.getJTextFieldFileName().getText();
		
		// 判斷檔案名稱 是否合法
		if(!this.isAcceptFileName(fileName)){
			isSureStr = fileName + "為不合法之檔案名稱，\n是否使用預設檔名：" +defaultFileName;
			fileName = defaultFileName;
		}else{
			// 副檔名修正，檔名結尾 如果不是 .xls 自動補上 .xls
			int length = fileName.length();
			if(length > 4){
				if (!StringTK.equals(fileName.substring(length - 4, length).toLowerCase(), ".xls")) {
					fileName = fileName + ".xls";
				}
			}else{
				fileName = fileName + ".xls";
			}
			
			// 組成訊息字串
			isSureStr = "匯出目錄為:"+ fileDir +"\n" + "匯出檔案為:" + fileName + "\n" + "是否匯出檔案?";
		}
		
		// 送出訊息對話視窗
		int isSure = JOptionPane.showConfirmDialog(this.getParent(), isSureStr, "是否匯出檔案", JOptionPane.YES_NO_OPTION);
		
		// 0 is YES_OPTION. Answering No or closing the dialog leaves without exporting.
		if (isSure != 0)
			return;
		
		// 執行匯出作業
		String infoStr = "";
		// Constructing D3008_Export performs the export, and getIsExportSucess reports whether it
		// succeeded.
		D3008_Export d3008_Export = new D3008_Export(fileDir, fileName, rowset);
		if(d3008_Export.getIsExportSucess()){
			infoStr = "匯出成功\n匯出目錄:"+fileDir + "\n" + "匯出檔案:" + fileName;
		}else{
			infoStr = "匯出失敗，請再試一次!";
		}
		infoStr = infoStr + "\n是否回到交易月統計查詢主畫面?";
		int regreat = JOptionPane.showConfirmDialog(this.getParent(), infoStr, "是否回到交易月統計查詢主畫面", JOptionPane.YES_NO_OPTION);
		
		// dialog is set only by showDialog, so a panel shown any other way stays open after Yes.
		if(regreat == 0){
			if(!NullTK.isNull(dialog)){
				dialog.dispose();
			}
		}
	}
	
	/**
	 * 判斷檔案名稱為合法
	 */
	private boolean isAcceptFileName(String fileName){
		// A name that StringTK.isNull reports as null is rejected. Otherwise any one of the eight
		// characters below, anywhere in the name, makes it invalid.
		if(StringTK.isNull(fileName)){
			return false;
		}else{
			int result = -1;
			String[] errorWord = {"/","\\","*","?",":",">","<","|"};
			for(int i =0;i<errorWord.length;i++){
				result = StringTK.indexOf(fileName,errorWord[i],0);
				if(result >= 0){
					return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * 顯示本面板
	 */
	public void showDialog(JFrame jf){
		this.dialog = new JDialog(jf);
		this.dialog.setTitle("交易月統計查詢 - 匯出畫面");
		this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.dialog.setContentPane(D3008_03_View.this);
		this.dialog.pack();
		this.dialog.setLocationRelativeTo(jf);
		// setModal comes before setVisible, so setVisible(true) blocks the caller until
		// doExportAction or the window's close button disposes the dialog.
		this.dialog.setModal(true);
		this.dialog.setVisible(true);
	}
	
}
