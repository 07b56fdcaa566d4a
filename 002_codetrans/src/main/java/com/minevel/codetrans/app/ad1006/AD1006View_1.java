/*
 * Swing maintenance panel for originator records: a name, a unique originator ID, a title and a
 * name for three persons, and image paths for their signatures and a receipt stamp. The
 * AbstractDataManager framework drives it through the onClick and onNavigate hooks, while the list
 * view and all database work go through AD1006Model. Uploaded images are copied into one fixed
 * folder and named after the record's ID, or get a temp_ prefix while an add has no ID yet;
 * confirming the add renames those files. The oldData record and the tempImage map carry the
 * current ID and the image paths between these steps.
 */
package com.minevel.codetrans.app.ad1006;

import com.minevel.codetrans.common.helper.CIDHelper;
import com.minevel.codetrans.db.data.ORIGINFO;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.FileIoTK;
import com.ibm.achr.swing.helper.DefaultHelper;
import com.ibm.achr.swing.maintaintool.DbAccessHandler;
import com.ibm.achr.swing.pattern.manage.AbstractDataManager;
import com.ibm.achr.swing.pattern.manage.DataManageConsole;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.txtfield.AlphaTextField;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * @Description: AD1006 通知單及收據列印
 * 			以bodyLabel顯示簽名圖檔
 */
public class AD1006View_1 extends AbstractDataManager implements ActionListener
{
    // Serial Version UID
    private static final long serialVersionUID = -5246706536371729326L; 
    
    Border border;
    TitledBorder titledBorder;
    /**
     * Last file picked in the upload dialog; uploadImage copies it into defaultFolder and names it
     * in the success message.
     */
    private File targetFile;
    /**
     * Fixed folder that holds every signature and stamp image. Files are named <ID>_<slot>.<ext>,
     * for example 12345678_P1_STAMP.jpg, or temp_<slot>.<ext> while an add is pending.
     * onClickConfirm creates the folder if it is absent.
     */
    private static String defaultFolder = "C:/ACHR/ACHR.CODETRANS.APP/data/stamp/";
    
    
    public JPanel mainPanel = new JPanel();
    public JPanel subPanel = new JPanel();

    private JPanel itemPanel;
    
    public JPanel checkPanel = new JPanel();
    JToolBar toolBar = new JToolBar();
    public JLabel cNameLabel = new JLabel();
    public JLabel cIdLabel = new JLabel();
    public JLabel personLabel_1 = new JLabel();
    public JLabel personLabel_2 = new JLabel();
    public JLabel personLabel_3 = new JLabel();
    public JLabel stampLabel = new JLabel();
    public JLabel markLabel = new JLabel();
    
    // 發動者名稱
    private JTextField cNameField = new JTextField();
    // 發動者統編
    private JTextField cIdField = new JTextField();
    // 人員一
    private JTextField personField_1 = new JTextField();// 職稱
    private JTextField personField_1_1 = new JTextField();// 姓名
    // 人員二
    private JTextField personField_2 = new JTextField();// 職稱
    private JTextField personField_2_1 = new JTextField();// 姓名
    // 人員三
    private JTextField personField_3 = new JTextField();// 職稱
    private JTextField personField_3_1 = new JTextField();// 姓名
    // 簽核圖示
    private ImageIcon stampImage_1 = null;
    private ImageIcon stampImage_2 = null;
    private ImageIcon stampImage_3 = null;
    private ImageIcon stampImage_4 = null;
    /**
     * Labels that show the four images as icons; reloadImg swaps in a freshly loaded icon after
     * each upload, clear or list selection.
     */
    private JLabel bodyLabel_1= null;
    private JLabel bodyLabel_2= null;
    private JLabel bodyLabel_3= null;
    private JLabel bodyLabel_4= null;
    
    private JButton cNameButton = new JButton();
    private JButton cIdButton = new JButton();
    private JButton uploadButton_1 = new JButton();
    private JButton uploadButton_2 = new JButton();
    private JButton uploadButton_3 = new JButton();
    private JButton uploadButton_4 = new JButton();
    private JButton clearButton_1 = new JButton();
    private JButton clearButton_2 = new JButton();
    private JButton clearButton_3 = new JButton();
    private JButton clearButton_4 = new JButton();
    
    /* 清單 第一欄的功能名稱 */
    private static final String ACT_NAME = "AD1006 通知單及收據列印";
    
    /* 發動者名稱 */
    private static final String COLUMN_ORI_FNM = "發動者名稱";
    /* 發動者統編 */
    private static final String COLUMN_ORI_ID = "發動者統編";
    /* 人員一-職稱 */
    private static final String COLUMN_P1_POST = "人員一職稱";
    /* 人員一-姓名 */
    private static final String COLUMN_P1_NAME = "人員一姓名";
    /* 人員一簽名 */
    private static final String COLUMN_P1_STAMP = "人員一簽名圖檔路徑";
    /* 人員二-職稱 */
    private static final String COLUMN_P2_POST = "人員二職稱";
    /* 人員二-姓名 */
    private static final String COLUMN_P2_NAME = "人員二姓名";
    /* 人員二簽名  */
    private static final String COLUMN_P2_STAMP = "人員二簽名圖檔路徑";
    /* 人員三-職稱 */
    private static final String COLUMN_P3_POST = "人員三職稱";
    /* 人員三-姓名 */
    private static final String COLUMN_P3_NAME = "人員三姓名";
    /* 人員三簽名 */
    private static final String COLUMN_P3_STAMP = "人員三簽名圖檔路徑";
    /* 收款章 */
    private static final String COLUMN_STAMP = "收款章";
    
    private static final String PERSON_1 = "人員一";
    private static final String PERSON_2 = "人員二";
    private static final String PERSON_3 = "人員三";
    private static final String STAMP = "收款章";
    private static final String MARK = "使用簽名圖檔";
    private static final String UPLOAD = "上傳檔案";
    private static final String CLEAR = "清除";
    
    /**
     * Slot keys for the three signatures and the receipt stamp. Each one equals the matching
     * ORIGINFO field name, so uploadImage and removeImage can call oldData.setField(slot, path)
     * directly. The same key is also handed to updateStampState.
     */
    private static final String STAMP_1 = "P1_STAMP";
    private static final String STAMP_2 = "P2_STAMP";
    private static final String STAMP_3 = "P3_STAMP";
    private static final String STAMP_4 = "STAMP";
    
    /* model 宣告 */
    private AD1006Model _model = null;   
    
    /**
     * Working record for the screen, not a row to save. ORI_ID holds the key being edited and is
     * null during an add. The four stamp fields hold the image paths currently shown. onClickAdd,
     * onClickEdit, onNavigateList, uploadImage and removeImage all write to it.
     */
    ORIGINFO oldData = new ORIGINFO();
    
    // 暫存圖檔
    private Map<String, String> tempImage = new LinkedHashMap<String, String>(0);

    public AD1006View_1()
    {
        super(true);
        initialize();
    }
    
    /**
     * Initialize window
     */
    private void initialize()
    {
        // initListViewData and functionActivated read _model, so it is created before the
        // framework is set up.
        _model = new AD1006Model();
        initFramework();
        
        // This screen offers no queries; onClickQuery also returns false.
        getControlButtonQuery().setVisible(false);
    }
    
    /**
     * Builds the edit form shown beside the list. FormLayout specs alternate between content and
     * gap, so content sits at even indices: rows 2 and 4 hold the name and ID, row 6 the headers,
     * rows 8, 11 and 14 the three persons, and row 17 the stamp. Each person's image label spans a
     * 20dlu row plus the top:20dlu row below it. The form ends locked, and unlockField2Edit opens
     * it for an add or an edit.
     */
    public JPanel initItemView()
    {
        itemPanel = new JPanel();
        itemPanel.setLayout(new FormLayout(
                new ColumnSpec[] {
                new ColumnSpec("50dlu"),
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
                new ColumnSpec("15dlu"),
                FormFactory.RELATED_GAP_COLSPEC,
                new ColumnSpec("30dlu"),
                FormFactory.RELATED_GAP_COLSPEC,
                new ColumnSpec("25dlu"),
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,
                new ColumnSpec("30dlu"),
                FormFactory.RELATED_GAP_COLSPEC,
                FormFactory.DEFAULT_COLSPEC,
                FormFactory.RELATED_GAP_COLSPEC,},
                
                new RowSpec[] {
                FormFactory.RELATED_GAP_ROWSPEC,
                new RowSpec("18dlu"),
                FormFactory.RELATED_GAP_ROWSPEC,
                new RowSpec("18dlu"),
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                new RowSpec("20dlu"),
                new RowSpec("top:20dlu"),
                FormFactory.RELATED_GAP_ROWSPEC,
                new RowSpec("20dlu"),
                new RowSpec("top:20dlu"),
                FormFactory.RELATED_GAP_ROWSPEC,
                new RowSpec("20dlu"),
                new RowSpec("top:20dlu"),
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC,
                new RowSpec("25dlu"),
                FormFactory.RELATED_GAP_ROWSPEC,
                FormFactory.DEFAULT_ROWSPEC,} 
                ));
        
        // --------------- 發動者名稱 -------------------
        JLabel label = null;
        label = SwingUtils.newRightAlignedLabel("發動者名稱：");
        itemPanel.add(label,new CellConstraints(1, 2));
        cNameField = new JTextField();
        itemPanel.add(cNameField, new CellConstraints(3, 2, 3, 1));
        label.setLabelFor(cNameField);
        // 查詢按鈕
        cNameButton = DefaultHelper.createHelperButton();
        itemPanel.add(cNameButton, new CellConstraints(7, 2));
        // One CIDHelper serves both lookup buttons, and each callback key is registered together
        // with the text field it belongs to.
        CIDHelper helper = new CIDHelper();
        helper.setHelperButton(cNameButton);
        helper.registerCallback(CIDHelper.CALLBACK_KEY_ORI_FNM, cNameField);
        
        // 註：
        JLabel subLable = new JLabel("註：若姓名欄位及簽名圖檔均有資料時，將以簽名圖檔為主");
        // Spans columns 9 to 20 and rows 2 to 3, so the note sits to the right of the name and ID
        // rows.
        itemPanel.add(subLable, new CellConstraints(9, 2, 12, 2, CellConstraints.FILL, CellConstraints.DEFAULT));
        
        
        // --------------- 發動者統編 -------------------
        label = SwingUtils.newRightAlignedLabel("發動者統編：");
        itemPanel.add(label, new CellConstraints(1, 4));
        cIdField = new AlphaTextField();
        itemPanel.add(cIdField, new CellConstraints(3, 4, 3, 1));
        label.setLabelFor(cIdField);
        // 查詢按鈕
        cIdButton = DefaultHelper.createHelperButton();
        itemPanel.add(cIdButton, new CellConstraints(7, 4));
        helper.setHelperButton(cIdButton);
        helper.registerCallback(CIDHelper.CALLBACK_KEY_ORI_ID, cIdField);
        
        // ----------------人員----------------------
         // 人員的姓名與職稱
        itemPanel.add(SwingUtils.newRightAlignedLabel("職                    稱"), new CellConstraints(3, 6));
        itemPanel.add(SwingUtils.newRightAlignedLabel("姓                    名"), new CellConstraints(5, 6));
        
       
        // 人員一
        label = SwingUtils.newRightAlignedLabel("人員一：");
        itemPanel.add(label, new CellConstraints(1, 8));
        personField_1 = new JTextField();
        itemPanel.add(personField_1, new CellConstraints(3, 8));
        label.setLabelFor(personField_1);
        
        personField_1_1 = new JTextField();
        itemPanel.add(personField_1_1, new CellConstraints(5, 8, 3, 1));
        // setLabelFor keeps only the last component, so the row label ends up bound to the name
        // field, not the title field.
        label.setLabelFor(personField_1_1);
        
        markLabel = SwingUtils.newRightAlignedLabel("使用簽名圖檔：");
        itemPanel.add(markLabel, new CellConstraints(9, 8, 3, 1));
        
        uploadButton_1 = new JButton();
        uploadButton_1.setText(UPLOAD);
        // The component name is set to the slot key, but actionPerformed picks the slot by button
        // identity, not by this name.
        uploadButton_1.setName(STAMP_1);
        uploadButton_1.addActionListener(this);
        itemPanel.add(uploadButton_1, new CellConstraints(13, 8));
       
        clearButton_1 = new JButton();
        clearButton_1.setText(CLEAR);
        clearButton_1.setName(STAMP_1);
        clearButton_1.addActionListener(this);
        itemPanel.add(clearButton_1, new CellConstraints(15, 8));
        
        // Placeholder icon; reloadImg replaces it once a path for this slot is known.
        stampImage_1 = new ImageIcon("");
        bodyLabel_1 = new JLabel();
        bodyLabel_1.setIcon(stampImage_1);
        // Spans rows 8 and 9, giving the scaled image the height of both 20dlu rows.
        itemPanel.add(bodyLabel_1, new CellConstraints(17, 8, 1, 2));
        
        // 人員二
        label = SwingUtils.newRightAlignedLabel("人員二：");
        itemPanel.add(label, new CellConstraints(1, 11));
        personField_2 = new JTextField();
        itemPanel.add(personField_2, new CellConstraints(3, 11));
        label.setLabelFor(personField_2);
        
        personField_2_1 = new JTextField();
        itemPanel.add(personField_2_1, new CellConstraints(5, 11, 3, 1));
        label.setLabelFor(personField_2_1);
        
        markLabel = SwingUtils.newRightAlignedLabel("使用簽名圖檔：");
        itemPanel.add(markLabel, new CellConstraints(9, 11, 3, 1));
        
        uploadButton_2 = new JButton();
        uploadButton_2.setText(UPLOAD);
        uploadButton_2.setName(STAMP_2);
        uploadButton_2.addActionListener(this);
        itemPanel.add(uploadButton_2, new CellConstraints(13, 11));
       
        clearButton_2 = new JButton();
        clearButton_2.setText(CLEAR);
        clearButton_2.setName(STAMP_2);
        clearButton_2.addActionListener(this);
        itemPanel.add(clearButton_2, new CellConstraints(15, 11));
        
        stampImage_2 = new ImageIcon("");
        bodyLabel_2 = new JLabel();
        bodyLabel_2.setIcon(stampImage_2);
        itemPanel.add(bodyLabel_2, new CellConstraints(17, 11, 1, 2));
        
        // 人員三
        label = SwingUtils.newRightAlignedLabel("人員三：");
        itemPanel.add(label, new CellConstraints(1, 14));
        personField_3 = new JTextField();
        itemPanel.add(personField_3, new CellConstraints(3, 14));
        label.setLabelFor(personField_3);
        
        personField_3_1 = new JTextField();
        itemPanel.add(personField_3_1, new CellConstraints(5, 14, 3, 1));
        label.setLabelFor(personField_3_1);
        
        markLabel = SwingUtils.newRightAlignedLabel("使用簽名圖檔：");
        itemPanel.add(markLabel, new CellConstraints(9, 14, 3, 1));
        
        uploadButton_3 = new JButton();
        uploadButton_3.setText(UPLOAD);
        uploadButton_3.setName(STAMP_3);
        uploadButton_3.addActionListener(this);
        itemPanel.add(uploadButton_3, new CellConstraints(13, 14));
       
        clearButton_3 = new JButton();
        clearButton_3.setText(CLEAR);
        clearButton_3.setName(STAMP_1);
        clearButton_3.addActionListener(this);
        itemPanel.add(clearButton_3, new CellConstraints(15, 14));
        
        stampImage_3 = new ImageIcon("");
        bodyLabel_3 = new JLabel();
        bodyLabel_3.setIcon(stampImage_3);
        itemPanel.add(bodyLabel_3, new CellConstraints(17, 14, 1, 2));
        
        // 收款章
        label = SwingUtils.newRightAlignedLabel("收款章：");
        itemPanel.add(label, new CellConstraints(1, 17));
        
        uploadButton_4 = new JButton();
        uploadButton_4.setText(UPLOAD);
        uploadButton_4.setName(STAMP_4);
        uploadButton_4.addActionListener(this);
        itemPanel.add(uploadButton_4, new CellConstraints(3, 17));
       
        clearButton_4 = new JButton();
        clearButton_4.setText(CLEAR);
        clearButton_4.setName(STAMP_1);
        clearButton_4.addActionListener(this);
        itemPanel.add(clearButton_4, new CellConstraints(5, 17));
        
        stampImage_4 = new ImageIcon("");
        bodyLabel_4 = new JLabel();
        bodyLabel_4.setIcon(stampImage_4);
        // The stamp image spans columns 7 to 9 and rows 17 to 21, so it gets more room than the
        // signature images.
        itemPanel.add(bodyLabel_4, new CellConstraints(7, 17, 3, 5));
        
   
        // Fields start locked; only onClickAdd and onClickEdit unlock them.
        lockAllField(true);
        return itemPanel;
    }
    
    /**
     * Maps each list key to its display header. The headers also serve as the lookup names that
     * onNavigateList passes to getSelectedField, so changing a header constant changes both the
     * shown title and that lookup.
     */
    protected Map<String, String> initListViewColumnNameMapping()
    {
        Map map = new HashMap();
        String[][] _map = {
            {"COLUMN_ORI_FNM", COLUMN_ORI_FNM},
            {"COLUMN_ORI_ID", COLUMN_ORI_ID},
            {"COLUMN_P1_POST", COLUMN_P1_POST},
            {"COLUMN_P1_NAME", COLUMN_P1_NAME},
            {"COLUMN_P1_STAMP", COLUMN_P1_STAMP},
            {"COLUMN_P2_POST", COLUMN_P2_POST},
            {"COLUMN_P2_NAME", COLUMN_P2_NAME},
            {"COLUMN_P2_STAMP", COLUMN_P2_STAMP},
            {"COLUMN_P3_POST", COLUMN_P3_POST},
            {"COLUMN_P3_NAME", COLUMN_P3_NAME},
            {"COLUMN_P3_STAMP", COLUMN_P3_STAMP},
            {"COLUMN_STAMP",COLUMN_STAMP}
        };
        for (int i = 0; i < _map.length; i++) 
        {
            map.put(_map[i][0], _map[i][1]);
        }
        return map;
    }
    
    /**
     * Only the name and ID columns stay visible. The ten hidden columns still carry the values
     * that onNavigateList reads back into the form.
     */
    protected String[] initListViewInvisibleColumns()
    {
        return new String[] {
         COLUMN_P1_POST, 
         COLUMN_P1_NAME, 
         COLUMN_P1_STAMP,
         COLUMN_P2_POST, 
         COLUMN_P2_NAME, 
         COLUMN_P2_STAMP,
         COLUMN_P3_POST, 
         COLUMN_P3_NAME, 
         COLUMN_P3_STAMP,
         COLUMN_STAMP };
    }
    
    /**
     * Widths are set for the two visible columns only; the hidden ones get no entry.
     */
    protected Map<String, Integer> initListViewColumnWidthMapping()
    {
        Map map = new HashMap();
        map.put(COLUMN_ORI_FNM, new Integer(400));
        map.put(COLUMN_ORI_ID, new Integer(200));
      
        return map;
    }
    
    /**
     * The list is filled from the model's rowset; functionActivated and refreshData reload it
     * through resetData.
     */
    protected Rowset initListViewData()
    {
        return _model.getTableRowset();
    }
    
    /**
     * Each activation reloads the list from the model, so it shows the current rows.
     */
    public void functionActivated()
    {
        resetData(_model.getTableRowset());
    }
    
    /**
     * Starts an add with empty text, unlocked controls and blank images. Setting ORI_ID in oldData
     * to null makes uploadImage store files under temp_ names, because no final name exists yet.
     * Setting the stamp paths to null makes reloadImg leave the blank icons alone.
     */
    public boolean onClickAdd(DataManageEvent event)
    {
        resetAllField();
        unlockField2Edit();
        
        onAdd();
        
        oldData.setField("ORI_ID", null);
        oldData.setField("P1_STAMP", null);
        oldData.setField("P2_STAMP", null);
        oldData.setField("P3_STAMP", null);
        oldData.setField("STAMP", null);
        // Forgets temp uploads from an earlier add, so onClickConfirm only builds paths for slots
        // uploaded during this one.
        tempImage.clear();
        
        return true;
    }

    /**
     * Saves the form. After validation, the form values go into a new ORIGINFO whose four stamp
     * paths are empty. In add mode a duplicate ID aborts the save; otherwise pending temp images
     * are renamed to the ID and their final paths replace the empty ones before the insert. In
     * edit mode the key comes from oldData as captured in onClickEdit, and the stamps in org stay
     * empty, since uploads and clears already wrote paths through updateStamp. Any exception is
     * shown and the form is relocked.
     */
    public boolean onClickConfirm(DataManageEvent event)
    {
        DBTransaction trans = null;
        try
        {   
            if(!checkField())
                return false;
            
            // 產生模型
            ORIGINFO org = new ORIGINFO();
            
            // 取得欄位值
            String oriFnm = cNameField.getText().trim();
            String oriId = cIdField.getText().trim();
            String p1Post = personField_1.getText().trim();
            String p1Name = personField_1_1.getText().trim();
            String p2Post = personField_2.getText().trim();
            String p2Name = personField_2_1.getText().trim();
            String p3Post = personField_3.getText().trim();
            String p3Name = personField_3_1.getText().trim();
            
           
        
            // 放入Model
            org.setField("ORI_FNM", oriFnm);
            org.setField("ORI_ID", oriId);
            org.setField("P1_POST", p1Post);
            org.setField("P1_NAME", p1Name);
            org.setField("P2_POST", p2Post);
            org.setField("P2_NAME", p2Name);
            org.setField("P3_POST", p3Post);
            org.setField("P3_NAME", p3Name);
            org.setField("P1_STAMP", "");
            org.setField("P2_STAMP", "");
            org.setField("P3_STAMP", "");
            org.setField("STAMP", "");

            // The folder must exist before renameTempImg lists it, because listing a missing
            // folder returns null.
            FileIoTK.forceCreateFolder(new File(defaultFolder));
            // Add and edit differ in where the key comes from and in how the stamp paths are
            // stored.
            if (getMode().equals(DataManageConsole.Mode.MODE_ADD))
            {
                // 統編已存在則不可新增
                if (_model.findORIID(oriId))
                {
                    MsgDialog.showInfoDialog(this,"該發動者統編的資料已存在，故無法新增。");
                    return false;
                }
                
                // Every file in the folder whose name starts with temp_ is renamed with the new
                // ID; for ID A123, temp_P1_STAMP.jpg becomes A123_P1_STAMP.jpg.
                renameTempImg(oriId);
                
                // Paths are rebuilt from the stored temp names in the same way: replace turns
                // temp_P2_STAMP.gif into A123_P2_STAMP.gif, which is then prefixed with the
                // folder. Slots without an upload keep the empty path.
                if(tempImage.containsKey(STAMP_1))
                    org.setField("P1_STAMP", defaultFolder+tempImage.get(STAMP_1).replace("temp", oriId));
                if(tempImage.containsKey(STAMP_2))
                    org.setField("P2_STAMP", defaultFolder+tempImage.get(STAMP_2).replace("temp", oriId));
                if(tempImage.containsKey(STAMP_3))
                    org.setField("P3_STAMP", defaultFolder+tempImage.get(STAMP_3).replace("temp", oriId));
                if(tempImage.containsKey(STAMP_4))
                    org.setField("STAMP", defaultFolder+tempImage.get(STAMP_4).replace("temp", oriId));
                
                _model.addORIGINFO(oriId, org);
                MsgDialog.showInfoDialog(this, ACT_NAME + "新增資料\n" + "發動者統編: " + oriId + "\n" + "資料成功!!");
            }
            else
            {
                /* 檢查發動者統編資料是否存在 */
                String oriOrgIdData = oldData.getField("ORI_ID").trim();
                if (!_model.findORIID(oriOrgIdData))
                {
                    MsgDialog.showInfoDialog(this, "查無該發動者統編的資料，故無法更新。");
                    return false;                   
                }
                
                _model.updateORIGINFO(oriOrgIdData, org);
                MsgDialog.showInfoDialog(this, ACT_NAME + "修改資料\n" + "發動者統編: " + oriOrgIdData + "\n" + "資料成功!!");
            }
 
            lockAllField(true);
            refreshData();
            return true;
        }
        catch (Exception ex)
        {
            showError(ex.getMessage());
            lockAllField(true);
            return false;
        }
        finally
        {
            DbAccessHandler.closeDBTransaction(trans);
        }
    }

    /**
     * Deletes the record shown in the form after the user confirms. The image files listed by
     * getAllStampDir are removed first, then the database row. An unknown ID shows a message and
     * nothing is deleted. Declining the prompt relocks the form and returns false.
     */
    public boolean onClickDelete(DataManageEvent event)
    {
        try
        {
            /* 檢查異動的主鍵 */
            String oriId = cIdField.getText().trim();
            String confirmMsg = "是否要刪除資料?\n發動者統編: " + oriId;
            if (MsgDialog.showConfirmMsg(getParentFrame(), confirmMsg) == JOptionPane.OK_OPTION)
            {
                if (_model.findORIID(oriId))
                {
                    // 刪除圖檔
                    ArrayList toDir = _model.getAllStampDir(oriId);
                    // Each entry becomes a File through toString; a file is deleted only when it
                    // exists as a regular file, and other entries are skipped without a message.
                    for(int i=0;i<toDir.size();i++){
                        File f = new File(toDir.get(i).toString());
    
                        if (f.exists() && f.isFile())
                             f.delete();
                    }
                    
                    // 刪除DB資料
                    _model.deleteORIGINFO(oriId);
                    MsgDialog.showInfoDialog(getParent(), ACT_NAME + "刪除資料" + "\n" + "發動者統編: " + oriId + "\n" + "資料成功!!");
                   
                    lockAllField(true);
                    refreshData();
                    return true;
                }
                else
                {
                    MsgDialog.showInfoDialog(this,"查無該發動者統編的資料，故無法刪除。");
                    return false;
                }
            }
            else
            {
                lockAllField(true);
                return false;
            }
        }
        catch (Exception ex)
        {
            showError(ex.getMessage());
            lockAllField(true);
            return false;
        }        
    }
    
    /**
     * Captures the current ID as the edit key before unlocking. unlockField2Edit re-enables the ID
     * field and its button, so both are disabled again right after that call, which keeps the key
     * fixed.
     */
    public boolean onClickEdit(DataManageEvent event)
    {
        oldData.setField("ORI_ID", cIdField.getText().trim());
        unlockField2Edit();
        
        // 統編不可修改
        cIdField.setEnabled(false);
        cIdButton.setEnabled(false);
        return true;
    }

    /**
     * Always false; the query button is hidden in initialize.
     */
    public boolean onClickQuery(DataManageEvent event)
    {
        return false;
    }

    /**
     * Cancels the current add or edit by clearing the text and locking the controls. Files already
     * uploaded or cleared stay as they are on disk and in the database.
     */
    public boolean onClickReset(DataManageEvent event)
    {
        resetAllField();
        lockAllField(true);
        return true;
    }
    
    /**
     * Copies the selected list row into the form, stores its four stamp paths in oldData, then
     * shows those images. Every selected value is cast to String and trimmed, so each column must
     * hold a non-null String. ORI_ID in oldData is not touched here; onClickEdit sets it.
     */
    public boolean onNavigateList(DataManageEvent event)
    {
        // 清單選擇
        // -----------------------------------------------
        cNameField.setText(((String) getSelectedField(COLUMN_ORI_FNM)).trim());
        cIdField.setText(((String) getSelectedField(COLUMN_ORI_ID)).trim());
        personField_1.setText(((String) getSelectedField(COLUMN_P1_POST)).trim());
        personField_1_1.setText(((String) getSelectedField(COLUMN_P1_NAME)).trim());
        personField_2.setText(((String) getSelectedField(COLUMN_P2_POST)).trim());
        personField_2_1.setText(((String) getSelectedField(COLUMN_P2_NAME)).trim());
        personField_3.setText(((String) getSelectedField(COLUMN_P3_POST)).trim());
        personField_3_1.setText(((String) getSelectedField(COLUMN_P3_NAME)).trim());
        
        oldData.setField("P1_STAMP", ((String) getSelectedField(COLUMN_P1_STAMP)).trim());
        oldData.setField("P2_STAMP", ((String) getSelectedField(COLUMN_P2_STAMP)).trim());
        oldData.setField("P3_STAMP", ((String) getSelectedField(COLUMN_P3_STAMP)).trim());
        oldData.setField("STAMP", ((String) getSelectedField(COLUMN_STAMP)).trim());
        
        reloadImg();
        
        return true;
    }
    
    /**
     * An empty list clears the text fields only; the images and oldData are left as they were.
     */
    public boolean onListViewNoData(DataManageEvent event)
    {
        resetAllField();
        return true;
    }
    
    private void showError(String msg)
    {
        MsgDialog.showErrorMsg(getParentFrame(), msg);
    }
    
    private void refreshData()
    {
        resetData(_model.getTableRowset());
    }
    
    /**
     * Loads the file with Toolkit.createImage, which skips the shared cache that getImage uses,
     * and scales it to exactly 100x100, ignoring the aspect ratio; a 200x50 image is drawn
     * stretched to 100x100. A missing or unreadable file gives an image that never shows, not an
     * exception.
     */
    private ImageIcon getImageIcon(String imgPath)
    {
        Image img = Toolkit.getDefaultToolkit().createImage(imgPath);
        img = img.getScaledInstance(100, 100,Image.SCALE_DEFAULT);
        return new ImageIcon(img);
    }
    
    /**
     * Refreshes each of the four icons whose path in oldData is non-null; a null path leaves that
     * label unchanged. flush discards the loaded image data, so the image is rebuilt from its
     * source when it is next painted.
     */
    private void reloadImg()
    {
        if(oldData.getField("P1_STAMP")!=null){
            stampImage_1 = getImageIcon(oldData.getField("P1_STAMP").toString());
            stampImage_1.getImage().flush();
            bodyLabel_1.setIcon(stampImage_1);
        }
        if(oldData.getField("P2_STAMP")!=null){
            stampImage_2 = getImageIcon(oldData.getField("P2_STAMP").toString());
            stampImage_2.getImage().flush();
            bodyLabel_2.setIcon(stampImage_2);
        }
        if(oldData.getField("P3_STAMP")!=null){
            stampImage_3 = getImageIcon(oldData.getField("P3_STAMP").toString());
            stampImage_3.getImage().flush();
            bodyLabel_3.setIcon(stampImage_3);
        }
        if(oldData.getField("STAMP")!=null){
            stampImage_4 = getImageIcon(oldData.getField("STAMP").toString());
            stampImage_4.getImage().flush();
            bodyLabel_4.setIcon(stampImage_4);
        }
    }
    
    /**
     * Replaces all four icons with placeholders, so images of the record selected before do not
     * remain visible during an add.
     */
    private void onAdd()
    {
        stampImage_1 = new ImageIcon("");
        stampImage_1.getImage().flush();
        bodyLabel_1.setIcon(stampImage_1);
        stampImage_2 = new ImageIcon("");
        stampImage_2.getImage().flush();
        bodyLabel_2.setIcon(stampImage_2);
        stampImage_3 = new ImageIcon("");
        stampImage_3.getImage().flush();
        bodyLabel_3.setIcon(stampImage_3);
        stampImage_4 = new ImageIcon("");
        stampImage_4.getImage().flush();
        bodyLabel_4.setIcon(stampImage_4);
    }
    
    /**
     * Clears only the eight text fields; the icons, oldData and tempImage are reset in onAdd and
     * onClickAdd.
     */
    private void resetAllField()
    {
        cNameField.setText("");
        cIdField.setText("");
        personField_1.setText("");
        personField_1_1.setText("");
        personField_2.setText("");
        personField_2_1.setText("");
        personField_3.setText("");
        personField_3_1.setText("");
    }
    
    /* 鎖定欄位: 停用按鈕並取消欄位的焦點請求 */
    private void lockAllField(boolean requestFocus)
    {
        cNameButton.setEnabled(false);
        cIdButton.setEnabled(false);
        
        uploadButton_1.setEnabled(false);
        uploadButton_2.setEnabled(false);
        uploadButton_3.setEnabled(false);
        uploadButton_4.setEnabled(false);
        
        clearButton_1.setEnabled(false);
        clearButton_2.setEnabled(false);
        clearButton_3.setEnabled(false);
        clearButton_4.setEnabled(false);
        
        // Text fields keep their enabled state; setRequestFocusEnabled(false) only stops a mouse
        // click from giving them focus.
        cNameField.setRequestFocusEnabled(false);
        cIdField.setRequestFocusEnabled(false);
        personField_1.setRequestFocusEnabled(false);
        personField_1_1.setRequestFocusEnabled(false);
        personField_2.setRequestFocusEnabled(false);
        personField_2_1.setRequestFocusEnabled(false);
        personField_3.setRequestFocusEnabled(false);
        personField_3_1.setRequestFocusEnabled(false);
        
        // Focus moves to the parent frame when one is found, so no field keeps the caret after
        // locking.
        if ((requestFocus) && (!NullTK.isNull(getParentFrame()))) {
            getParentFrame().requestFocus();
        }
    }
    
     /* 解鎖欄位: 啟用按鈕並允許欄位的焦點請求 */
    private void unlockField2Edit()
    {
        cNameButton.setEnabled(true);
        cIdButton.setEnabled(true);
        
        uploadButton_1.setEnabled(true);
        uploadButton_2.setEnabled(true);
        uploadButton_3.setEnabled(true);
        uploadButton_4.setEnabled(true);
        
        clearButton_1.setEnabled(true);
        clearButton_2.setEnabled(true);
        clearButton_3.setEnabled(true);
        clearButton_4.setEnabled(true);
        
        cNameField.setRequestFocusEnabled(true);
        cIdField.setRequestFocusEnabled(true);
        // Re-enables the ID field and lookup button that onClickEdit turns off, so an add always
        // starts with them usable; onClickEdit disables them again right after calling this.
        cIdField.setEnabled(true);
        cIdButton.setEnabled(true);
        personField_1.setRequestFocusEnabled(true);
        personField_1_1.setRequestFocusEnabled(true);
        personField_2.setRequestFocusEnabled(true);
        personField_2_1.setRequestFocusEnabled(true);
        personField_3.setRequestFocusEnabled(true);
        personField_3_1.setRequestFocusEnabled(true);
    }
    
    /**
     * Only the originator ID is required. A blank ID shows a message, focuses the field and stops
     * the save; the other fields may be empty.
     */
    private boolean checkField()
    {
        if (StringTK.isBlank(cIdField.getText().trim()))
        {
            MsgDialog.showInfoDialog(getParentFrame(), "請輸入發動者統編");
            cIdField.requestFocus(true);
            return false;
        }
        
        return true;
    }
    
     /* 上傳及清除按鈕事件 */
    public void actionPerformed(ActionEvent e)
    {
        // Listeners are only registered on JButtons here, so the cast holds. A JButton's action
        // command defaults to its text, which is why it is compared with UPLOAD and CLEAR. The
        // slot is then chosen by comparing the source with each button.
        JButton btn = (JButton) e.getSource();
        if (StringTK.equals(UPLOAD, e.getActionCommand()))
        {
            try
            {
                if (btn == uploadButton_1)
                    uploadImage(STAMP_1);
                if (btn == uploadButton_2)
                    uploadImage(STAMP_2);
                if (btn == uploadButton_3)
                    uploadImage(STAMP_3);
                if (btn == uploadButton_4)
                    uploadImage(STAMP_4);
            }
            catch (Exception ex)
            {
                // Failed copies, and the RuntimeException that updateStamp rethrows, end here as
                // an error dialog.
                ex.printStackTrace();
                showError(ex.getMessage());
            }
        }
        else if (StringTK.equals(CLEAR, e.getActionCommand()))
        {
            try
            {
                // Each clear passes the path that oldData holds for that slot, and that file is
                // what removeImage deletes.
                if (btn == clearButton_1)
                    removeImage(STAMP_1,oldData.getField("P1_STAMP"));
                if (btn == clearButton_2)
                    removeImage(STAMP_2,oldData.getField("P2_STAMP"));
                if (btn == clearButton_3)
                    removeImage(STAMP_3,oldData.getField("P3_STAMP"));
                if (btn == clearButton_4)
                    removeImage(STAMP_4,oldData.getField("STAMP"));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                showError(ex.getMessage());
            }
        }
    }
    
    /**
     * 上傳簽名圖檔
     * <p>在此有過濾檔案類型，滿足表單可上傳之格式</p>
     * 
     * @param btnNm 按鈕行為
     */
    @SuppressWarnings("unused")
    private void uploadImage(String btnNm)
        throws IOException, FileNotFoundException
    {
        String fileNm_1 = null;
        String fileNm_2 = null;
        JFileChooser chooser = new JFileChooser(); 
        chooser.setFileHidingEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY); 
        chooser.setMultiSelectionEnabled(false);        //單選
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);//開啟對話盒
        chooser.setDialogTitle("選擇簽名圖檔");
        chooser.setAcceptAllFileFilterUsed(false);
        
        // 過濾檔案類型
        chooser.setFileFilter(new FileFilter()
        {
            // Directories pass so the user can browse. Among files only .jpg, .jpeg and .gif pass,
            // in any letter case; the .bmp branch returns false just as any other extension would.
            public boolean accept(File file)
            {
                if (file == null)
                {
                    return false;
                }
                else if (file.isDirectory())
                {
                    // 檔案路徑不過濾
                    return true;
                }
                else if (file.getName().toLowerCase().endsWith(".bmp"))
                {
                    // 不允許使用bmp
                    return false;
                }
                else if (file.getName().toLowerCase().endsWith(".jpg"))
                {
                    return true;
                }
                else if (file.getName().toLowerCase().endsWith(".jpeg"))
                {
                    return true;
                }
                else if (file.getName().toLowerCase().endsWith(".gif"))
                {
                    return true;
                }
                return false;
            }
            
            public String getDescription()
            {
                return ".jpg; .jpeg; .gif";
            }
        });

        // A cancelled dialog does nothing; on approval the chosen file is copied into
        // defaultFolder.
        int returnVal = chooser.showOpenDialog(this);     
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            /* 取得圖檔名稱 */
            targetFile = chooser.getSelectedFile(); 
          
            /* 取得副檔名 */
            int b = targetFile.getName().lastIndexOf(".") + 1;
            // The extension is everything after the last dot, with its case kept: for sign.JPG, b
            // is 5, e is 8 and fileType is JPG. A name without a dot gives b = 0, so the whole
            // name becomes the type.
            int e = targetFile.getName().length();
            String fileType = targetFile.getName().substring(b,e);
            
            /* 預設上傳資料夾位置 */
            File folder = new File(defaultFolder);
           
            /* 判斷資料夾是否存在，否則重新建立資料夾 */
            if (!folder.isDirectory())
            {                
                // If the folder cannot be created, the error is only printed and the upload
                // continues.
                try
                {
                    FileTK.forceMakeDirectory(folder);
                }
                catch (IOBaseException e1)
                {
                    e1.printStackTrace();
                }
            }
          
            /* 檔案路徑預設組合 */
            String toDir = "";
            // A null or empty ORI_ID means an add is in progress, so no final file name is
            // possible yet.
            String orgIdData = oldData.getField("ORI_ID");
            
            if(orgIdData == null || orgIdData.length()<1){
                // 尚無統編時先以暫存檔名存放
                String tempNm = "temp_"+btnNm+"."+fileType;
                toDir = defaultFolder+tempNm;
                // The temp name is recorded per slot so onClickConfirm can turn it into the final
                // path. It is recorded before the overwrite check, so it stays recorded even if
                // the user declines.
                tempImage.put(btnNm, tempNm);
            }else{
                // With an ID the file gets its final name directly, for example
                // 12345678_P3_STAMP.gif.
                toDir = defaultFolder+orgIdData+"_"+btnNm+"."+fileType;
            }
            
            // checkDir asks before replacing an existing file; refusing leaves the file, the
            // database and oldData unchanged.
            if(checkDir(toDir)){
                try
                {
                    /* 刪除舊簽名圖檔 */
                    File dele_f = new File(toDir);
                    // The file at the target path is removed first, so the copy always writes a
                    // new file.
                    FileTK.forceDelete(dele_f);
                    
                    /* 複製最新簽名圖檔從 targetFile 至 File(toDir) */
                    FileTK.copyFile(targetFile, new File(toDir));
                    // updateStamp writes the path to the database unless ORI_ID is null. oldData
                    // is then updated under the slot key so that reloadImg shows the new image.
                    updateStamp(toDir, btnNm);
                    oldData.setField(btnNm, toDir);
                    System.out.println("btnNm="+btnNm);
                    System.out.println("toDir="+toDir);
                    reloadImg();
                    
                    MsgDialog.showInfoDialog(this.getParentFrame(),"檔案 \"" + targetFile + "\"\n上傳成功");
                }
                catch (IOBaseException e1)
                {
                    e1.printStackTrace();
                    showError(e1.getMessage());
                }
            }
        }

        chooser = null;
    }
    
    /**
     * 檢查圖檔是否存在，存在時詢問是否覆蓋
     * @param imagePath 圖檔路徑
     * @return 是否可寫入圖檔
     */
    private boolean checkDir(String imagePath)
    {
        File f = null;
        Boolean checkDir = false;
        f =new File(imagePath);
         
        if (f.exists() && f.isFile())
        {
            int intOption = MsgDialog.showConfirmMsg(this.getParentFrame(), "是否要覆蓋現有的圖檔?");

            if (intOption != JOptionPane.OK_OPTION)
            {
                reloadImg();
                checkDir = false;
            }
            else{
                return true;
            }
        }
        else{
            return true;
        }

         return checkDir;
    }
    
    /**
     * Renames every file in defaultFolder whose name starts with temp_, whatever slot it belongs
     * to, by swapping that prefix for the ID and an underscore. The folder must exist, which is
     * why onClickConfirm creates it first.
     */
    private void renameTempImg(String orgIdData){
        File fd = new File(defaultFolder);
        String dList[] = fd.list();
        
        dList = fd.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name)
            {
                return name.startsWith("temp_");
            }
        });
        
        // 改檔名
        for(int i=0;i<dList.length;i++){
            File fFile = new File(defaultFolder+dList[i]);
            // Only the file name is changed, for example temp_STAMP.jpg becomes A123_STAMP.jpg,
            // and the file stays in defaultFolder.
            String nFile = fFile.getName().replace("temp_", orgIdData+"_");
            fFile.renameTo(new File(defaultFolder+nFile));
        }
    }
    
    /**
     * 刪除簽名圖檔
     * @param btnNm 欄位名稱
     * @param imagePath 圖檔路徑
     */
    private void removeImage(String btnNm,String imagePath)
    {
        // Clears one slot. If the file exists and the user confirms, the file is deleted, the
        // stored path is emptied through updateStamp, and the slot in oldData is set to empty
        // before the images reload; refusing just reloads. If a non-empty path points to no file,
        // the user may instead clear only the stored path.
        File f = null;  
        f =new File(imagePath == null ? "" : imagePath);
         
        if (f.exists() && f.isFile())
        {
            int intOption = MsgDialog.showConfirmMsg(getParentFrame(), "是否要刪除簽名圖檔?");

            if (intOption == JOptionPane.OK_OPTION)
            {
                /** 刪除簽名圖檔 */
                f.delete();
                updateStamp("", btnNm);
                MsgDialog.showInfoDialog(this.getParent(), "刪除圖檔成功!!");
                imagePath = "";
                oldData.setField(btnNm, imagePath);
                reloadImg();
            }
            else{
                reloadImg();
                return;
            }
        }
        
        // After a successful delete imagePath is empty, so this second check runs only when the
        // file was missing from the start.
        if(imagePath != null && imagePath.length()>0){
            // When f does not exist isFile is also false, so this amounts to a test that the path
            // is missing.
            if (!f.exists() && !f.isFile()){
                int intOption = MsgDialog.showConfirmMsg(getParentFrame(), "圖檔已遺失，是否要刪除圖檔存放路徑的紀錄?");
                if (intOption == JOptionPane.OK_OPTION)
                {
                    updateStamp("", btnNm);
                    MsgDialog.showInfoDialog(this.getParent(), "刪除圖檔存放路徑紀錄成功!!");
                    return;
                }
            }
        }
    }
    
    /**
     * 更新圖檔位置
     * @param path 圖檔位置
     * @param btnNm 欄位名稱
     */
    private void updateStamp(String path,String btnNm){
        // An empty ORI_ID string is not null, so it still reaches the model. Database errors are
        // rethrown unchecked, so the catch in actionPerformed shows them.
        String orIdData = oldData.getField("ORI_ID");
        // 新增模式尚無資料列，圖檔路徑於確認時寫入
        if (orIdData == null)
            return;
        
        try{
            _model.updateStampState(orIdData.trim(), path, btnNm);
        }catch (Exception ex)
        {
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Runs the panel on its own in an 800x600 frame placed at (50, 50); closing the frame ends the
     * program.
     */
    public static void main(String[] args)
    {
        AD1006View_1 av = new AD1006View_1();
        
        /** 在JFrame使用JPanel */
        JFrame frame = new JFrame("AD1006發動者基者基本資料設定");
        frame.add(av);
        frame.setBounds(50, 50, 800, 600);// X, Y, width, height
        frame.setDefaultCloseOperation(frame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
    
    /**
     * Panel that paints one image stretched to fill the area inside its insets. With a zero-length
     * file name no image is created and img stays null.
     */
    class DrawImage extends JPanel
    {
        private static final long serialVersionUID = 1L;
        private Image img = null;
        
        public DrawImage(String file)
        {
            Toolkit tk = this.getToolkit();
            if (file.length() > 0)
                img = tk.createImage(file);
        }
        
        public void paint(Graphics g)
        {
            super.paint(g);
            
            Dimension d = getSize();
            Insets i = getInsets();
            
            // Width and height subtract the left/right and top/bottom insets; a 120x80 panel with
            // 5-pixel insets draws at (5, 5) with a size of 110x70.
            g.drawImage(img, i.left, i.top, d.width - i.left - i.right, d.height - i.top - i.bottom, this);
        }
    }

}
