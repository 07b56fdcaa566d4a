/*
 * Builds a Swing panel that exports one batch, either as an ACHP01 text file or as an Excel file,
 * into a folder the user chooses. Batch numbers come from AD1002Model into the combo box. The
 * combo box and both format radio buttons share actionPerformed, which rewrites the file name
 * field through showFilename. The export button first makes sure the target folder exists,
 * creating it if the user agrees. exportAction then builds an AD1003QueryBy, removes any old
 * ".err" file, runs AD1003Model.doExport, updates the batch when files were produced and reports
 * the outcome in a dialog; the view button opens that same ".err" file.
 */
package com.minevel.codetrans.app.ad1003;

import com.minevel.codetrans.app.ad1002.AD1002Model;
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

public class AD1003View extends BasePanel implements ActionListener {	
    
	private static final long serialVersionUID = -8416131127441976125L;

	public final static int OPTION_OK = 1;

    public final static int OPTION_CANCEL = 0;

    /**
     * Format codes returned by getOutputFormat and passed to AD1003QueryBy.setFormat.
     */
    public static final String FORMAT_ACHP = "ACHP";

    public static final String FORMAT_EXCEL = "EXCEL";

    public static final String EXPORT_ACHP = "產生 ACHP01 提出檔";

    public static final String EXPORT_EXCEL = "產生 EXCEL 匯出檔";

    private JRadioButton radioButton_ACHP01 = new JRadioButton();

    private JRadioButton radioButton_Excel = new JRadioButton();

    /**
     * Makes the ACHP01 and Excel buttons mutually exclusive; showFilename compares this group's
     * selection model with the Excel button's model to choose the file name pattern.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();

    private JRadioButton radioButton_EncryptYes = new JRadioButton();

    private JRadioButton radioButton_EncryptNo = new JRadioButton();

    private ButtonGroup buttonGroupEncrypt = new ButtonGroup();

    /**
     * Filled by initBatchNoComboBox; its selected item supplies the batch number for both the
     * proposed file name and the export query.
     */
    private JComboBox comboBox_ByBatchNo;

    private JButton doExport = null;

    private JButton viewDetail = null;

    /**
     * Holds the target folder path and the file name field; exportAction and the view-detail
     * button both build their paths from these two values.
     */
    private JPanelExportDirFileName jPanelExportDirFileName = null;

    private static final String KEY_DEFAULT_FOLDER = "ad1003.default.folder";

    /**
     * Holds the preference key, not a path; initialize passes it to getDefalutFolderName.
     */
    private String defaultFolder = KEY_DEFAULT_FOLDER;

    private String folderName = "";

    private AD1003QueryBy _queryBy = null;

    /**
     * Replaced by a new AD1002Model on every initBatchNoComboBox call.
     */
    private AD1002Model _model = null;

    /**
     * Batch to preselect in the combo box; the no-argument constructor leaves it empty, so the
     * first batch added stays selected.
     */
    private String _batchNo = "";

    private Logger _logger = LoggerFactory.getLogger(this.getClass());
    
    /**
     * While true, the encryption panel is built but never added to panelNorth, so the user cannot
     * change it and the default "否" makes isEncrypt return false.
     */
    private boolean bHideEncryptPanel = true;

    public AD1003View() {

        setLayout(new BorderLayout());

        this.initialize();

    }

    /**
     * _batchNo must be stored before initialize runs, because initBatchNoComboBox reads it to
     * preselect the matching entry.
     */
    public AD1003View(BaseFrame parentFrame, String batchNo) {
        super();
        this._batchNo = batchNo;
        setParentFrame(parentFrame);
        this.initialize();
    }

    public void initialize() {
    	JPanel jPanelByBatchNo = new JPanel();
    	JPanel jPanelFormat    = new JPanel();
    	JPanel jPanelEncrypt   = new JPanel();
    	
    	// FormLayout counts gap columns as columns, so content sits in columns 1, 3 and 5, and
    	// constraints must use those odd indexes.
    	jPanelByBatchNo.setLayout(new FormLayout(
                new ColumnSpec[] { new ColumnSpec("30dlu"),
                        FormFactory.RELATED_GAP_COLSPEC,
                        new ColumnSpec("60dlu"),
                        FormFactory.RELATED_GAP_COLSPEC,
                        new ColumnSpec("60dlu")},
                new RowSpec[] { FormFactory.DEFAULT_ROWSPEC }));
    	
    	jPanelFormat.setLayout(new FormLayout(
                new ColumnSpec[] { new ColumnSpec("69dlu"),
                        FormFactory.RELATED_GAP_COLSPEC,
                        new ColumnSpec("60dlu"),
                        FormFactory.RELATED_GAP_COLSPEC,
                        new ColumnSpec("30dlu"),
                        FormFactory.RELATED_GAP_COLSPEC,
                        new ColumnSpec("60dlu")},
                new RowSpec[] { FormFactory.DEFAULT_ROWSPEC, 
                				FormFactory.RELATED_GAP_ROWSPEC, 
                				FormFactory.DEFAULT_ROWSPEC,
                				FormFactory.RELATED_GAP_ROWSPEC,
                				FormFactory.DEFAULT_ROWSPEC,
                				FormFactory.RELATED_GAP_ROWSPEC,
                				FormFactory.DEFAULT_ROWSPEC}));
    	
    	jPanelEncrypt.setLayout(new FormLayout(
                new ColumnSpec[] { 
                		FormFactory.RELATED_GAP_COLSPEC,
                        new ColumnSpec("70dlu"),
                        FormFactory.RELATED_GAP_COLSPEC,
                        new ColumnSpec("30dlu"),
                        FormFactory.RELATED_GAP_COLSPEC,
                        new ColumnSpec("30dlu"),
                        FormFactory.RELATED_GAP_COLSPEC,
                        new ColumnSpec("60dlu")},
                new RowSpec[] { FormFactory.DEFAULT_ROWSPEC}));

        jPanelByBatchNo.add(SwingUtils.newRightAlignedLabel("批　號："), new CellConstraints(1, 1));
        comboBox_ByBatchNo = new JComboBox();
        // Spans three columns starting at column 3 (60dlu, gap, 60dlu), so the combo box fills
        // both 60dlu columns.
        jPanelByBatchNo.add(comboBox_ByBatchNo, new CellConstraints(3, 1, 3, 1));
        // The combo box is filled before this view registers as its listener. Selecting an item
        // fires an ActionEvent, and showFilename would otherwise run while jPanelExportDirFileName
        // is still null.
        this.initBatchNoComboBox();
        comboBox_ByBatchNo.addActionListener(this);

        // produce ACHP01 export statement file
        radioButton_ACHP01.setText(EXPORT_ACHP);
        // With ACHP01 preselected, getOutputFormat starts as "ACHP" and the first proposed name
        // uses the ACH pattern.
        radioButton_ACHP01.setSelected(true);
        radioButton_ACHP01.addActionListener(this);
        buttonGroup.add(radioButton_ACHP01);
        // Row 3 of the seven-row spec (rows 2, 4 and 6 are gaps), spanning columns 1 to 3; rows 1
        // and 7 stay empty.
        jPanelFormat.add(radioButton_ACHP01, new CellConstraints(1, 3, 3, 1));

        // produce excel export file
        radioButton_Excel.setText(EXPORT_EXCEL);
        radioButton_Excel.addActionListener(this);
        buttonGroup.add(radioButton_Excel);
        jPanelFormat.add(radioButton_Excel, new CellConstraints(1, 5, 3, 1));
        
        jPanelEncrypt.add(SwingUtils.newRightAlignedLabel("檔案是否加密："), new CellConstraints(2, 1));
        // Replaces the buttons created at the field declarations, so only these instances are
        // grouped and queried.
        radioButton_EncryptYes = new JRadioButton();
        radioButton_EncryptYes.setText("是");
        radioButton_EncryptYes.setSelected(true);
        radioButton_EncryptNo = new JRadioButton();
        radioButton_EncryptNo.setText("否");
        // The "是" button is selected and then cleared, so "否" starts selected and encryption
        // defaults to off. Both buttons are added to buttonGroupEncrypt afterwards.
        try  {
           	radioButton_EncryptYes.setSelected(false);
            radioButton_EncryptNo.setSelected(!radioButton_EncryptYes.isSelected());
        }	catch  (Exception e)  {
        }
        
        buttonGroupEncrypt.add(radioButton_EncryptYes);
        jPanelEncrypt.add(radioButton_EncryptYes, new CellConstraints(4, 1));
        buttonGroupEncrypt.add(radioButton_EncryptNo);
        jPanelEncrypt.add(radioButton_EncryptNo, new CellConstraints(6, 1));

        doExport = new JButton();
        doExport.setName("doExport");
        doExport.setText("匯出");
        viewDetail = new JButton();
        viewDetail.setName("doExport");
        viewDetail.setText("檢視錯誤訊息");
        //匯出目錄 + 檔名
        jPanelExportDirFileName = new JPanelExportDirFileName();
        // Loads the stored default folder under the key held in defaultFolder.
        jPanelExportDirFileName.getDefalutFolderName(defaultFolder);
        
		// create the JPanel
        JPanel panelSourceFile = new JPanel();
        panelSourceFile.setPreferredSize(new Dimension(400, 80));
        panelSourceFile.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelSourceFile.setBorder(SwingUtils.newTitledBorder( "依批號匯出"));
        panelSourceFile.add(jPanelByBatchNo);
        
        JPanel panelProdType = new JPanel();
        panelProdType.setLayout(new BorderLayout());
        panelProdType.setBorder(SwingUtils.newTitledBorder("檔案格式"));
        panelProdType.add(jPanelFormat);
        
        JPanel panelEncrypt  = new JPanel();
        panelEncrypt.setLayout(new BorderLayout());
        panelEncrypt.setBorder(SwingUtils.newTitledBorder("加密設定"));
        panelEncrypt.add(jPanelEncrypt);
        
        JPanel panelBtn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panelBtn.add(doExport);
        panelBtn.add(viewDetail);
        
        JPanel panelNorth = new JPanel();
        panelNorth.setLayout(new BorderLayout());
        panelNorth.add( panelSourceFile, BorderLayout.NORTH );
        panelNorth.add( panelProdType, BorderLayout.CENTER );
        if (!bHideEncryptPanel)
        	panelNorth.add( panelEncrypt, BorderLayout.SOUTH );
        
        JPanel panelCenter = new JPanel();
        panelCenter.setLayout(new BorderLayout());
        panelCenter.add(jPanelExportDirFileName, BorderLayout.NORTH);
        panelCenter.add(panelBtn, BorderLayout.CENTER);
        
        JPanel panelAll = new JPanel(new BorderLayout());
        panelAll.add(panelNorth, BorderLayout.NORTH);
        panelAll.add(panelCenter, BorderLayout.CENTER);
        
		add(panelAll);// 加入panel,把panelAll指定給this本身

        // Runs after every component exists, so the file name field is filled for the initially
        // selected batch and the ACHP format.
        showFilename();

        doExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                //呼叫匯出程式
                boolean ok = chkFloderName();
                if (ok == true)
                    exportAction();

            }//actionPerformed
        });

        viewDetail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               // The error file path is the folder, a separator, the trimmed file name field and
               // ".err"; for example, folder "out" and name "ACH123.txt" give "out/ACH123.txt.err"
               // where the separator is "/".
               File f = new File(jPanelExportDirFileName.getText() + File.separator+jPanelExportDirFileName.getJTextFieldFileName().getText().trim()+".err");
               // If no such file exists, the click does nothing.
               if(f.exists())
                   new JFileContentViewer(new File(jPanelExportDirFileName.getText() + File.separator+jPanelExportDirFileName.getJTextFieldFileName().getText().trim()+".err")).showDialog(SwingUtils.getParentJFrame(viewDetail));
            }//actionPerformed
       });

    }

    /*
     * 初始item index下拉式選單(父批號)
     */
    private void initBatchNoComboBox() {
        // Clears old entries first, so calling this again does not duplicate batch numbers.
        comboBox_ByBatchNo.removeAllItems();
        _model = new AD1002Model();
        // Each element is cast to String; an element of any other type would throw
        // ClassCastException here.
        Iterator itr = _model.getAllBatchNo(); //取得所有的項次
        while (itr.hasNext()) {
        	String code = (String) itr.next(); //取得1個項次
            comboBox_ByBatchNo.addItem(code); //加到List中
            if (code.equals(_batchNo)) comboBox_ByBatchNo.setSelectedItem(_batchNo);//設定現在編輯中的一筆
        }
    }

    /**
     * Returns an empty string if neither format button is selected.
     */
    public String getOutputFormat() {
        String result= "";
        //取得資料格式
        if(radioButton_ACHP01.isSelected())
            result=FORMAT_ACHP;
        else if(radioButton_Excel.isSelected())
            result=FORMAT_EXCEL;
        return result;
    }

    /**
     * Only a selected "是" button returns true; every other state returns false.
     */
    public boolean isEncrypt() {
    	if(radioButton_EncryptYes.isSelected() == true)
    		return true;
    	else if (radioButton_EncryptNo.isSelected()){
    		return false;
    	}
        return false;
    }
    
    /**
     * Stores the current folder text in folderName and leaves the existence check and creation
     * prompt to isDir.
     */
    private boolean chkFloderName() {
        folderName = jPanelExportDirFileName.getText();
        boolean isFolder = isDir(folderName);
        if (!isFolder) return false;
        return true;
    }

    //防止繼續作業-檢查指定的資料夾是否有存在
    private boolean isDir(String filename) {
        boolean isA = true;
        File f = new File(filename);

        if (!f.isDirectory()) { //檢查是否為目錄
            isA = isMakeDir(filename);
            return isA;
        }
        return isA;
    }

    //目錄不存在時詢問是否建立
    private boolean isMakeDir(String filename) {
        boolean isA = true;
        String msg = "是否建立目錄: " + filename + "\n\n是:建立目錄並依條件匯出檔案\n否:不做任何動作";
        // The dialog returns 0 (YES_OPTION) only for Yes; No or closing the dialog returns false
        // without creating anything.
        int i = JOptionPane.showConfirmDialog(getParent(), msg, "是否建立目錄", JOptionPane.YES_NO_OPTION);
        if (i == 0) {
            File f = new File(filename);
            try {
                // A creation failure is only logged here; the isDirectory check below decides the
                // result and shows the error dialog.
                FileTK.forceMakeDirectory(f); //建立目錄
            } catch (IOBaseException e) {
                _logger.logError("IOBaseException", e);
                e.printStackTrace();
            }
            isA = f.isDirectory();
            if (!isA) MsgDialog.showErrorMsg(getParent(), "建立目錄失敗: " + filename);
        } else {
            return false;
        }
        return isA;
    }

    // 產生ACHP或excel檔 依狀況離開
    public void exportAction() {
        // Without any batch, getSelectedItem below would be null, so the export stops with a
        // warning instead.
        if (comboBox_ByBatchNo.getItemCount() < 1 ) {
        	MsgDialog.showWarningMsg(getParentFrame(), "請先於「批號管理」新增批號。");
        	return;
        }
        
        //匯出依批號
        AD1003QueryBy qb = new AD1003QueryBy();
        qb.setBatNo(comboBox_ByBatchNo.getSelectedItem().toString());

        qb.setFormat(this.getOutputFormat());

        File dir = new File(jPanelExportDirFileName.getText());
        qb.setTargetDir(dir);

        // Trimmed in the same way as in the view-detail handler, so both build the same ".err"
        // path.
        String exportFile = jPanelExportDirFileName.getJTextFieldFileName().getText().trim();
        qb.setFileName(exportFile);

        qb.setEncrypt(this.isEncrypt()); // 是否加密

        //匯出結果
        int doExportResult = 0;
        List productedFiles = null;
        File targetDir = qb.getTargetDir();

        AD1003Model ad1003model = new AD1003Model(qb);
        // A leftover ".err" file is deleted before exporting, so an ".err" file found afterwards
        // comes from this run; if it cannot be deleted, the export is abandoned.
        if(new File(targetDir + File.separator + qb.getFileName() + ".err").exists()){
            try {
                FileTK.forceDelete(new File(targetDir + File.separator + qb.getFileName() + ".err"));
            } catch (IOBaseException e) {
                e.printStackTrace();
                MsgDialog.showWarningMsg(getParentFrame(), " 無法刪除舊的錯誤訊息檔，請關閉該檔案後再試一次。");
                return;
            }
        }
        
		// The public key check happens only when encryption is chosen. An exception from the check
		// is printed and the export still continues.
		if (this.isEncrypt()) { // 檔案需加密
			try {
				if (!SecurityTK.hadKeyImported()) {
					MsgDialog.showWarningMsg(getParentFrame(), " 查無銀行公鑰，請先於「系統管理」的「銀行公鑰匯入」匯入。");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        try {
            // The number of produced files becomes the result code, so zero files means the batch
            // had no data to export.
            productedFiles = ad1003model.doExport(targetDir, qb);
            doExportResult = productedFiles.size();
            // Reached only when doExport returned without throwing.
            jPanelExportDirFileName.setDefalutFolderName(KEY_DEFAULT_FOLDER);
        } catch (SQLCoreException sqle) {
            doExportResult = -1;
            _logger.logError("doExport() - SQLCoreException", sqle);
            sqle.printStackTrace();
        } catch (IOBaseException ioe) {
            doExportResult = -1;
            _logger.logError("doExport() - IOBaseException", ioe);
            ioe.printStackTrace();
        } catch (IllegalArgumentException iae) {
            doExportResult = -1;
            _logger.logError("doExport() - IllegalArgumentException", iae);
            iae.printStackTrace();
        } catch (SQLException sqle) {
            doExportResult = -1;
            _logger.logError("doExport() - SQLException", sqle);
            sqle.printStackTrace();
        } catch (IOException ioe) {
            // Only IOException maps to -2, which the message below treats as a file left open;
            // every other failure maps to -1.
            doExportResult = -2;
            _logger.logError("doExport() - IOException", ioe);
        } catch (Exception e) {
            // Placed last, so it catches anything the earlier clauses do not, including a
            // NullPointerException from a null file list.
            doExportResult = -1;
            _logger.logError("doExport() - Exception", e);
            e.printStackTrace();
        }
        
        // 匯出的訊息擷取
        String confirmMsg = "";

        // Result codes: for example, 2 produces a completion message listing two file names, 0
        // reports no data, -2 reports an open file, and -1 or any other negative value reports a
        // failed export.
        if (doExportResult > 0) {
        	boolean batchUpdated = true;
        	try {
				// Updates the batch only when at least one file was produced. A failure here is
				// logged, and the completion message says the results were not preset.
				ad1003model.updTXDATA(comboBox_ByBatchNo.getSelectedItem().toString());
			} catch (Exception e) {
				batchUpdated = false;
				_logger.logError("updTXDATA() - Exception", e);
				e.printStackTrace();
			}
            confirmMsg = confirmMsg + " 匯出完成！匯出目錄：" + targetDir + "\n";
            confirmMsg = confirmMsg + " 檔案名稱：" + "\n";
            File producedFile = null;
            // Each produced element is cast to File, and its name without the folder is listed on
            // its own indented line.
            for (Iterator itr = productedFiles.iterator(); itr.hasNext(); ) {
                producedFile = (File) itr.next();
                confirmMsg = confirmMsg + "　　" + producedFile.getName() + "\n";
            }
            // The ".err" file is named after the file name field, so its hint is added once after the
            // list of produced files.
            if (new File(targetDir + File.separator + qb.getFileName() + ".err").exists())
                confirmMsg = confirmMsg + "請查看" + targetDir + File.separator + qb.getFileName()+".err" +"檔"+"\n"  + "過程中有錯誤請點選檢視錯誤訊息" + "\n";

            if (batchUpdated)
                confirmMsg = confirmMsg + "已預設收付款回覆結果為收付款成功" + "\n";
            else
                confirmMsg = confirmMsg + "批號狀態更新失敗，收付款回覆結果未預設，請再試一次。" + "\n";
        } else if (doExportResult == 0) {
            confirmMsg = confirmMsg + " 沒有資料，請輸入其他批號。";
        } else if (doExportResult == -2) {
            confirmMsg = confirmMsg + " 檔案已開啟，請關閉該檔案後再試一次。";
        } else {
            confirmMsg = confirmMsg + " 匯出失敗，請再試一次。";
        }
        // One dialog is shown for every outcome that gets this far; the early returns above show
        // their own warnings instead.
        JOptionPane.showMessageDialog(getParent(), confirmMsg);

    }

    public AD1003QueryBy getQueryBy() {
        return this._queryBy;
    }


    /**
     * Does nothing; this class registers itself only as an ActionListener.
     */
    public void itemStateChanged(ItemEvent itemevent) {

    }

    //若使用者改選中間的選項要連動更換預設值 為 匯出檔名
    public void actionPerformed(ActionEvent actionevent) {
        //匯出檔名
        showFilename();
    }

    /**
     * Leaves the field unchanged when no batch is selected. For batch "B01", Excel gives
     * "P01_B01.xls" and ACHP01 gives "ACHB01.txt".
     */
    public void showFilename() {
        String newFilename = "";
        String oldName = "";
        if (comboBox_ByBatchNo.getSelectedIndex() < 0) {
            return;
        } else {//有選取批號
            String BatNo = comboBox_ByBatchNo.getSelectedItem().toString();
            //代號,code由radio button決定
            String code = "";
            // Compares model identity; any selection other than Excel, including none, falls
            // through to the ACH text name.
            if(buttonGroup.getSelection()==radioButton_Excel.getModel()){
                code = "P01";
                //檔名
                newFilename = code + "_" + BatNo + ".xls";
            }else{
                //檔名
                newFilename = "ACH" + BatNo + ".txt";
            }

            jPanelExportDirFileName.getJTextFieldFileName().setText(newFilename);
        }
    }


}
