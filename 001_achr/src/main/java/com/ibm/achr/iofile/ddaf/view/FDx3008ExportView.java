/*
 * Builds the export form for the transaction monthly statistics result and writes the given rowset
 * to an Excel file, or to a PDF file when the sub-AP is a TCH side AP. The constructor stores the
 * rowset, query conditions and column-name mapping, then initialItem lays out the controls.
 * Clicking the export button checks the selected folder panel and runs doExportAction, which fixes
 * up the file name, asks for confirmation, builds an FDx3008Export and reports the result.
 * showDialog must be called for the dialog field to be set, because doExportAction closes the form
 * through that field.
 */
package com.ibm.achr.iofile.ddaf.view;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.ddaf.model.FDx3008Export;
import com.ibm.achr.iofile.ddaf.model.FDx3008Export.FileType;
import com.ibm.achr.iofile.ddaf.model.FDx3008QueryBy;
import com.ibm.achr.swing.jpanel.JPanelExportDirFileName;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.widgets.BasePanel;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("rawtypes")
public class FDx3008ExportView extends BasePanel{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The sub-AP decides whether the PDF option exists; the rowset, query conditions and column
	 * mapping are passed on unchanged to FDx3008Export.
	 */
	private SubAPBase subAP                = null;
	private Rowset rowset                  = null;
	private FDx3008QueryBy queryBy         = null;
	private Map<String, String> columnNameMapping = null;
	private String defaultFolder           = "";
	/**
	 * These default names are both the initial text of the file-name fields and the fallback when
	 * the typed name contains a rejected character.
	 */
	private final String defaultFileName   = "DDAFMonthlyResult.xls";
	private final String defaultFileNamePDF   = "DDAFMonthlyResult.pdf";
	
	public JPanelExportDirFileName exportDir = null; 
	public JButton doExport                  = null;
	/**
	 * Both exportDirPDF and fileType stay null unless subAP.isTCHSideAP() is true, so a null
	 * fileType means the export is Excel only.
	 */
	public JPanelExportDirFileName exportDirPDF = null; //if the subAP is TCH side AP
	public JComboBox fileType=null; //if the subAP is TCH side AP
	/**
	 * Set only by showDialog; while it is null, doExportAction has no dialog to close.
	 */
	private JDialog dialog                   = null; 
	
	/**
	 * 構造作業。
	 * @param defaultFolder 輸出目錄
	 */
	public FDx3008ExportView(SubAPBase subAP, String defaultFolder, Rowset rowset, FDx3008QueryBy queryBy, Map<String, String> columnNameMapping){
		this.subAP              = subAP;
		this.defaultFolder      = defaultFolder;
		this.rowset             = rowset;
		this.queryBy            = queryBy;
		this.columnNameMapping        = columnNameMapping;
		initialItem();
	}
	
	private void initialItem(){
		exportDir = new JPanelExportDirFileName();
		exportDir.getDefalutFolderName(defaultFolder);
		exportDir.getJTextFieldFileName().setText(defaultFileName);
		if(subAP.isTCHSideAP()==true)
		{
			exportDirPDF = new JPanelExportDirFileName();
			exportDirPDF.getDefalutFolderName(defaultFolder);
			exportDirPDF.getJTextFieldFileName().setText(defaultFileNamePDF);
		}
		doExport   = new JButton();
		doExport.setText("匯出");
		doExport.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				// Export runs only when isFolder() returns true on the panel that matches the
				// chosen format; fileType is checked for null first, so the PDF panel is consulted
				// only on the TCH side.
				if((fileType!=null && fileType.getSelectedItem()==FileType.PDF) ? exportDirPDF.isFolder() : exportDir.isFolder()){
					doExportAction();
				}
			}
		});
		this.setLayout(new GridBagLayout());
		// One card per format shares a single grid cell, so switching the format swaps the visible
		// folder and file-name panel without changing the layout.
		final CardLayout cards = new CardLayout();
		final JPanel pnlExportPath=new JPanel(cards);
		GridBagConstraints gbc = new GridBagConstraints();
		// Rows are counted from -1: on the TCH side the format row takes row 0, the path panel row
		// 1 and the button row 2; otherwise the path panel is row 0 and the button row 1.
		int row_counter = -1;
		if(subAP.isTCHSideAP()==true ){
			Vector v= new Vector();
	        v.add(FDx3008Export.FileType.EXCEL);
	        v.add(FDx3008Export.FileType.PDF);          
	        fileType=new JComboBox(v);
	        fileType.setSelectedItem(FDx3008Export.FileType.EXCEL);
	        row_counter++;
			GridBagConstraints gbc_fileType_tag = new GridBagConstraints();
			gbc_fileType_tag.anchor = GridBagConstraints.WEST;
			gbc_fileType_tag.gridx = 0;
			gbc_fileType_tag.gridy = row_counter;
			gbc_fileType_tag.gridwidth = 1;
			gbc_fileType_tag.insets = new Insets(10, 10, 10, 0);
			this.add(new JLabel("匯出格式："), gbc_fileType_tag);
			GridBagConstraints gbc_fileType = new GridBagConstraints();
			gbc_fileType.anchor = GridBagConstraints.WEST;
			gbc_fileType.gridx = 1;
			gbc_fileType.gridy = row_counter;
			gbc_fileType.gridwidth = 1;
			gbc_fileType.insets = new Insets(10, 10, 10, 0);
			this.add(fileType, gbc_fileType);
	        // JComboBox fires DESELECTED for the old item and then SELECTED for the new one, so
	        // the card shown last always matches the new selection.
	        fileType.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if(e.getItem()==FileType.EXCEL){
						cards.show(pnlExportPath,  FileType.EXCEL.toString());
					}else{
						cards.show(pnlExportPath, FileType.PDF.toString());
					}
				}
			});
			
		}
		
		// Card names must equal the FileType toString values used in the item listener, or
		// cards.show finds no card.
		pnlExportPath.add(exportDir, FDx3008Export.FileType.EXCEL.toString());
		if((subAP.isTCHSideAP()==true)){
			pnlExportPath .add(exportDirPDF, FDx3008Export.FileType.PDF.toString());
		}
		row_counter++;
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = row_counter;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(10, 10, 10, 0);
		this.add(pnlExportPath, gbc);
		
		row_counter++;
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = row_counter;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(10, 10, 10, 20);
		this.add(doExport, gbc);
	}
	
	private void doExportAction(){
		
		// Without a format combo box the export stays XLS.
		int exportFormat=0;//0=XLS; 1=PDF
		if(fileType!=null){
			
			if( fileType.getSelectedItem()== FileType.PDF ){
				exportFormat=1;
			}
		}
		
		String path="";
		String fileName="";
		path=exportDir.getText();
		if( exportFormat==0 ){
			path=exportDir.getText();
			fileName=exportDir.getJTextFieldFileName().getText();
		}else{
			
			path=exportDirPDF.getText();
			fileName=exportDirPDF.getJTextFieldFileName().getText();
		}
		String message = "";
		
		//檢查檔名
		if(!isAcceptFileName(fileName)){
			// For an invalid name the confirmation question offers the default name, and answering
			// yes exports under that name.
			String defaultName = (exportFormat==1) ? defaultFileNamePDF : defaultFileName;
			message = fileName + "為不合法之檔案名稱，\n是否使用預設檔名："+ defaultName;
			fileName = defaultName;
		}else{
			//檢查檔案附檔名
			int fileNameLen = fileName.length();
			String ext = "";
			// Only the last four characters are compared, ignoring case. For example, "report.XLS"
			// is kept as is, "data.pdf" in Excel mode becomes "data.pdf.xls", and "abcd" (four
			// characters or fewer) becomes "abcd.xls".
			if(fileNameLen>4){
				ext = fileName.substring(fileNameLen - 4, fileNameLen).toLowerCase();
				if(exportFormat==1){
					if(!StringTK.equals(ext, ".pdf")){
						fileName += ".pdf";
					}
				}else{
					if(!StringTK.equals(ext, ".xls")){
						fileName += ".xls";
					}
				}
				
			}else{
				if(exportFormat==1){
					fileName +=".pdf";
				}else{
					fileName +=".xls";
				}				
			}
			message = "匯出目錄為:" + path + "\n" + "匯出檔案為:" + fileName + "\n是否匯出檔案?";
		}
		//確認是否匯出檔案。
		 if(JOptionPane.showConfirmDialog(this.getParent(), message, "是否匯出檔案", JOptionPane.YES_NO_OPTION) !=0){
			 // showConfirmDialog returns 0 only for YES_OPTION; No or closing the box ends the
			 // export here.
			 return;
		 }
		 // The format chosen from the combo box becomes the FileType that is passed to the export
		 // object.
		 FDx3008Export.FileType exportFileType=FileType.EXCEL;
		 if(exportFormat==1){exportFileType=FileType.PDF;}
		 FDx3008Export FDx3008Export = new FDx3008Export( exportFileType, path, fileName, rowset, queryBy, columnNameMapping);
		 if((subAP.isTCHSideAP()==true ) && (FileType.PDF==fileType.getSelectedItem())	){
			 FDx3008Export.setExportFileType(FileType.PDF);
		 }
		 // The result is read from the export object straight after it is constructed, and the
		 // message shows the final path and file name.
		 if(FDx3008Export.getIsExportSucess()){
			 message = "匯出成功\n" + "匯出目錄:" + path + "\n" + "匯出檔案:" + fileName;
		 }else{
			 message = "匯出失敗，請再試一次!";
		 }
		 message +=  "\n是否回到交易月統計查詢主畫面?";
		 // Answering No keeps the export form open so the user can try another name or folder; Yes
		 // closes it.
		 if(JOptionPane.showConfirmDialog(this.getParent(), message, "是否回到交易月統計查詢主畫面", JOptionPane.YES_NO_OPTION) !=0){
			 //先不關閉匯出dialog
			 return;
		 }
		 // The dialog is null when the panel was never shown through showDialog.
		 if(!NullTK.isNull(dialog)){
			 dialog.dispose();
		 }
	}
	
	private boolean isAcceptFileName(String fileName){
		//不接受字元/\*?:><|
		int index = -1;
		// A name is rejected if it holds any of these eight characters.
		String[] unacceptStrs = new String[]{"/", "\\", "*", "?", ":", ">", "<", "|"};
		// A name that StringTK.isNull reports is rejected before the character scan.
		if(StringTK.isNull(fileName)){
			return false;
		}
		for(int i = 0; i < unacceptStrs.length; i++){
			index = StringTK.indexOf(fileName, unacceptStrs[i], 0);
			if(index >= 0){
				return false;
			}
		}
		return true;
	}
	
	public void showDialog(JFrame parent){
		dialog = new JDialog(parent);
		dialog.setTitle("交易月統計查詢 - 匯出畫面");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE); 
		dialog.setContentPane(this);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		// The dialog is made modal before it is shown, so setVisible blocks the caller until the
		// user closes the dialog.
		dialog.setModal(true);
		dialog.setVisible(true);
	}

}
