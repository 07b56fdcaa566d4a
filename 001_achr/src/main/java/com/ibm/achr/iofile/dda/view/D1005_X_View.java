/*
 * Builds a Swing panel for choosing export conditions: a date or year-month picker, bank selectors
 * that depend on the database name, an output-folder chooser and an export button. The constructor
 * upper-cases classType and dbName, lays out the components in initailize(), then wires listeners
 * in initailEvant(), which needs the components initailize() created. The getters turn selections
 * into strings, with an empty string meaning "all". The listeners call chgOpbkEvant, chgBgbkEvant
 * and exportFileEvant, whose bodies are empty here, so overriding them supplies the behaviour.
 */
package com.ibm.achr.iofile.dda.view;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.swing.jpanel.JPanelComboBoxAndCheckBox;
import com.ibm.achr.swing.jpanel.JPanelDirection;
import com.ibm.achr.swing.jpanel.JPanelSingleButton;
import com.ibm.achr.swing.jpanel.JPanelSingleDate;
import com.ibm.achr.swing.jpanel.JPanelSingleMonth;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * <pre>
 * 各類報表 輸出輔助JPanel.
 * </pre>
 */
public class D1005_X_View extends BasePanel {

    /**
     *	serialVersionUID
     */
    private static final long serialVersionUID = -5005821754100536614L;

    /** D1005 分類代號. */
    public static String d1005_1 = "D1005.1";
    /** D1005 分類代號. */
    public static String d1005_2 = "D1005.2";
    /** D1005 分類代號(月報表). */
    public static String d1005_3 = "D1005.3";

    /** Class Type. */
    private String classType = "";

    /** DB Name. */
    private String dbName = "";

    /** default Folder. */
    private String defaultFolder = "";
    /** 日期選擇區域. */
    private JPanelSingleDate jPanelSingleDate = null;
    /** 日期選擇區域. */
    private JPanelSingleMonth jPanelSingleMonth = null;
    /** 各類報表提出條件下-交換帳戶. */
    private JPanelComboBoxAndCheckBox jPanelOpbkBank = null;
    /** 各類報表提出條件下-收件庫. */
    private JPanelComboBoxAndCheckBox jPanelBankGroup = null;
    /** 報表目錄選擇模組. */
    private JPanelDirection fileChoser = null;
    /** 匯出按鈕面板. */
    private JPanelSingleButton panel_3 = null;

    /**
     * Constructor.
     * @param classType String
     * @param dbName String
     */
    public D1005_X_View(final String classType, final String dbName) {
        // Upper-casing makes the later comparisons with "D1005.3", "BANKDB" and "ACHDB"
        // independent of the caller's case; a null argument throws NullPointerException here.
        this.classType = classType.toUpperCase();
        this.dbName = dbName.toUpperCase();
        // Order matters: initailEvant() attaches listeners to panel_3, jPanelOpbkBank and
        // jPanelBankGroup, which exist only after initailize() has run.
        initailize();
        initailEvant();
    }

    /**
     * 初使畫面元件.
     */
    private void initailize() {
        this.setLayout(new BorderLayout());
        new JPanel().setLayout(new GridBagLayout());
        JPanel panel = new JPanel();
        // The grid holds the date label and picker in row 0 and bank selectors in row 1, plus row
        // 2 outside BANKDB, with label, combo box and "all" checkbox in columns 0, 1 and 2.
        panel.setLayout(new GridBagLayout());
        //日期
        GridBagConstraints panel_txDate_constraints = new GridBagConstraints();
        panel_txDate_constraints.insets = new Insets(0, 5, 10, 0);
        panel_txDate_constraints.anchor = GridBagConstraints.EAST;
        panel_txDate_constraints.gridy = 0;
        panel_txDate_constraints.gridx = 0;
        JLabel jLabel = new JLabel();
        jLabel.setText("交易日期");
        panel.add(jLabel, panel_txDate_constraints);
        // 日期選項設定;
        if (StringTK.equals(this.classType, d1005_3)) {
            //---[月報表只提供 年月選單]
            GridBagConstraints panel_month_constraints = new GridBagConstraints();
            panel_month_constraints.insets = new Insets(0, 2, 10, 10);
            panel_month_constraints.anchor = GridBagConstraints.WEST;
            panel_month_constraints.gridy = 0;
            panel_month_constraints.gridx = 1;
            //--------------------------------------------
            // 月份選單控件;
            this.jPanelSingleMonth = new JPanelSingleMonth();
            // Class D1005.3 gets only the year-month panel, so jPanelSingleDate stays null;
            // getTxDate() repeats this same test to pick the created control.
            panel.add(this.jPanelSingleMonth.getJMonthYearPanel(), panel_month_constraints);
        } else {
            //---[一般報表於年月日單選]
            GridBagConstraints panel_3_constraints = new GridBagConstraints();
            panel_3_constraints.insets = new Insets(0, 15, 10, 0);
            panel_3_constraints.anchor = GridBagConstraints.WEST;
            panel_3_constraints.gridy = 0;
            panel_3_constraints.gridx = 1;
            //--------------------------------------------
            // 日期選單控件;
            this.jPanelSingleDate = new JPanelSingleDate();
            // Every other classType gets a full date picker, and jPanelSingleMonth stays null.
            panel.add(this.jPanelSingleDate, panel_3_constraints);
        }
        // BANKDB 只提供總行代號選單
        if (StringTK.equals(this.dbName, "BANKDB")) {
            // 行庫代號;
            GridBagConstraints panel_1_constraints = new GridBagConstraints();
            // BANKDB shows only the head-office selector in row 1; jPanelOpbkBank is never created
            // in this branch, so getOpbkId() throws NullPointerException and getJPanelOpbkBank()
            // returns null for BANKDB.
            panel_1_constraints.insets = new Insets(0, 5, 10, 0);
            panel_1_constraints.anchor = GridBagConstraints.WEST;
            panel_1_constraints.gridy = 1;
            panel_1_constraints.gridx = 0;
            // 收件庫
            this.jPanelBankGroup = new JPanelComboBoxAndCheckBox();
            this.jPanelBankGroup.getJLabel().setText("總行代號"); //-----標籤內容: "總行代號";
            panel.add(this.jPanelBankGroup.getJLabel(), panel_1_constraints);
            GridBagConstraints panel_4_constraints = new GridBagConstraints();
            panel_4_constraints.insets = new Insets(0, 15, 0, 0);
            panel_4_constraints.anchor =  GridBagConstraints.WEST;
            panel_4_constraints.gridy = 1;
            panel_4_constraints.gridx = 1;
            panel.add(this.jPanelBankGroup.getJComboBox(), panel_4_constraints);
            // 總行清單設定;
            this.jPanelBankGroup.getJCheckBox().setSelected(true);
            // The combo starts disabled because its checkbox starts selected, making "all head
            // offices" the default choice.
            this.jPanelBankGroup.getJComboBox().setEnabled(false);

            // The checkbox is labelled 所有總行 and placed in column 2 beside the combo.
            this.jPanelBankGroup.getJCheckBox().setText("所有總行");
            GridBagConstraints panel_5_constraints = new GridBagConstraints();
            panel_5_constraints.insets = new Insets(0, 5, 10, 0);
            panel_5_constraints.anchor = GridBagConstraints.WEST;
            panel_5_constraints.gridx = 2;
            panel_5_constraints.gridy = 1;
            panel.add(this.jPanelBankGroup.getJCheckBox(), panel_5_constraints);

        } else { // 其他資料庫: 交易行庫與總行代號選單
            // 交易行庫
            GridBagConstraints panel_1_constraints = new GridBagConstraints();
            panel_1_constraints.insets = new Insets(0, 5, 10, 0);
            panel_1_constraints.anchor = GridBagConstraints.WEST;
            panel_1_constraints.gridx = 0;
            panel_1_constraints.gridy = 1;
            // Other databases get the exchange-account selector in row 1; its label text is left
            // as JPanelComboBoxAndCheckBox sets it.
            this.jPanelOpbkBank = new JPanelComboBoxAndCheckBox();
            panel.add(this.jPanelOpbkBank.getJLabel(), panel_1_constraints);
            //-----------------------------
            GridBagConstraints panel_2_constraints = new GridBagConstraints();
            panel_2_constraints.insets = new Insets(0, 15, 10, 0);
            panel_2_constraints.anchor = GridBagConstraints.WEST;
            panel_2_constraints.gridx = 1;
            panel_2_constraints.gridy = 1;
            panel.add(this.jPanelOpbkBank.getJComboBox(), panel_2_constraints);
            this.jPanelOpbkBank.getJCheckBox().setSelected(true); //所有交易行庫 選取
            this.jPanelOpbkBank.getJComboBox().setEnabled(false); //交易行庫下拉項目反白
            //所有行庫checkBox
            GridBagConstraints panel_checkopbk_constraints = new GridBagConstraints();
            panel_checkopbk_constraints.insets = new Insets(0, 5, 10, 0);
            panel_checkopbk_constraints.anchor = GridBagConstraints.WEST;
            panel_checkopbk_constraints.gridx = 2;
            panel_checkopbk_constraints.gridy = 1;
            // Re-selecting "all exchange accounts" forces the head-office selector back to "all"
            // with its combo disabled. The listener reads jPanelBankGroup when the event fires,
            // and by then the field has been assigned below.
            this.jPanelOpbkBank.getJCheckBox().addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // ItemEvent fires on both select and deselect; deselecting leaves the
                    // head-office selector unchanged.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        //所有交易行庫 被點選
                        if (jPanelBankGroup.getJComboBox() != null) {
                            //總行代號設定一併更動
                            jPanelBankGroup.getJCheckBox().setSelected(true);
                            jPanelBankGroup.getJComboBox().setEnabled(false);
                        }
                    }
                }
            });
            panel.add(this.jPanelOpbkBank.getJCheckBox(), panel_checkopbk_constraints);

            // 總行代號;
            GridBagConstraints panel_bgbk_constraints = new GridBagConstraints();
            panel_bgbk_constraints.insets = new Insets(0, 5, 10, 0);
            panel_bgbk_constraints.anchor = GridBagConstraints.WEST;
            panel_bgbk_constraints.gridx = 0;
            panel_bgbk_constraints.gridy = 2;
            // 收件庫
            this.jPanelBankGroup = new JPanelComboBoxAndCheckBox();
            // The head-office selector moves to row 2 here because row 1 holds the exchange
            // account.
            this.jPanelBankGroup.getJLabel().setText("總行代號"); //-----標籤內容: "總行代號";
            panel.add(this.jPanelBankGroup.getJLabel(), panel_bgbk_constraints);
            GridBagConstraints panel_bgbk_combobox_constraints = new GridBagConstraints();
            panel_bgbk_combobox_constraints.insets = new Insets(0, 15, 10, 0);
            panel_bgbk_combobox_constraints.anchor =  GridBagConstraints.WEST;
            panel_bgbk_combobox_constraints.gridx = 1;
            panel_bgbk_combobox_constraints.gridy = 2;
            panel.add(this.jPanelBankGroup.getJComboBox(), panel_bgbk_combobox_constraints);
            // 總行清單設定;
            this.jPanelBankGroup.getJCheckBox().setText("所有總行");
            this.jPanelBankGroup.getJCheckBox().setSelected(true); //所有收件行庫 選取
            this.jPanelBankGroup.getJComboBox().setEnabled(false); //收件行庫下拉項目反白

            GridBagConstraints panel_bgbk_checkbox_constraints = new GridBagConstraints();
            panel_bgbk_checkbox_constraints.insets = new Insets(0, 5, 10, 0);
            panel_bgbk_checkbox_constraints.anchor = GridBagConstraints.WEST;
            panel_bgbk_checkbox_constraints.gridx = 2;
            panel_bgbk_checkbox_constraints.gridy = 2;
            panel.add(this.jPanelBankGroup.getJCheckBox(), panel_bgbk_checkbox_constraints);

        }

        // The conditions grid, folder chooser and button panel are created before the outer layout
        // below places them.
        panel.setName("panel_1");
        fileChoser = new JPanelDirection();
        this.panel_3 = new JPanelSingleButton();
        // Sets the button text to 匯出; initailEvant() attaches the export action to this button.
        this.panel_3.setJButtonText("匯出");
        this.panel_3.setName("panel_3");

        //----------------layout 4個 panel-----------------------------
        this.setLayout(new BorderLayout());
        JPanel panel_txLayoutPanel = new JPanel();
        panel_txLayoutPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel_txLayoutPanel.setBorder(SwingUtils.newTitledBorder("依條件匯出"));
        // 報表目錄;
        JPanel panel_dirlayoutPanel = new JPanel();
        panel_dirlayoutPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel_dirlayoutPanel.setBorder(SwingUtils.newTitledBorder("匯出目錄"));
        //-----layout 上下兩個panel---
        JPanel panel_flowPanel = new JPanel(new BorderLayout());
        // The conditions grid sits in the titled box above the titled folder box, and both go in
        // NORTH of the outer panel.
        panel_txLayoutPanel.add(panel);
        panel_dirlayoutPanel.add(fileChoser);
        panel_flowPanel.add(panel_txLayoutPanel, BorderLayout.NORTH);
        panel_flowPanel.add(panel_dirlayoutPanel, BorderLayout.CENTER);
        //匯出按鈕
        JPanel panel_downlayoutPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel_downlayoutPanel.add(this.panel_3, BorderLayout.NORTH);
        //-----layout 兩個panel---
        this.add(panel_flowPanel, BorderLayout.NORTH);
        // The right-aligned button row fills CENTER, below the conditions and folder boxes.
        this.add(panel_downlayoutPanel, BorderLayout.CENTER);
        // 上下邊界;
        this.fileChoser.setBorder(new EmptyBorder(0, 0, 0, 0));

    }

    /**
     * initail Evant.
     */
    private void initailEvant() {
        this.panel_3.getJButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Export runs only when fileChoser.isFolder() returns true; otherwise the click
                // does nothing.
                if (fileChoser.isFolder()) {
                    // The stored defaultFolder is passed back to the chooser before
                    // exportFileEvant() runs.
                    fileChoser.setDefalutFolderName(defaultFolder);
                    exportFileEvant();
                }
            }
        });
        // Exchange-account listeners are attached only for ACHDB; other non-BANKDB databases get
        // the controls without chgOpbkEvant() calls, and BANKDB never reaches jPanelOpbkBank here.
        if (StringTK.equals(this.dbName, "ACHDB")) {
            // Changing the selected exchange account calls chgOpbkEvant().
            this.jPanelOpbkBank.getJComboBox().addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    chgOpbkEvant();
                }
            });
            // Toggling the "all exchange accounts" checkbox also calls chgOpbkEvant().
            this.jPanelOpbkBank.getJCheckBox().addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    chgOpbkEvant();
                }
            });
        }
        // Head-office listeners are attached for every database because both layout branches
        // create jPanelBankGroup.
        this.jPanelBankGroup.getJComboBox().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chgBgbkEvant();
            }
        });
        // Toggling the "all head offices" checkbox also calls chgBgbkEvant().
        this.jPanelBankGroup.getJCheckBox().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chgBgbkEvant();
            }
        });
    }

    /**
     * 回傳 交易日期.
     * @return 年月日 或 年月  (視D1005分類的不同，回傳不同);
     */
    public String getTxDate() {
        String date = "";
        // Must match the branch taken in initailize(): class D1005.3 reads the year-month picker,
        // and every other class reads the date picker, each through getTwTxDate().
        if (StringTK.equals(this.classType, d1005_3)) {
            return this.jPanelSingleMonth.getTwTxDate();
        } else {
            return this.jPanelSingleDate.getTwTxDate();
        }
    }

    /**
     * getter for jPanelOpbkBank.
     * @return jcomboBan
     */
    public JPanelComboBoxAndCheckBox getJPanelOpbkBank() {
        return jPanelOpbkBank;
    }

    /**
     * setter for jPanelOpbkBank.
     * @param jPanelOpbkBank jPanelOpbkBank
     */
    public void setJPanelOpbkBank(final JPanelComboBoxAndCheckBox jPanelOpbkBank) {
        // Replacing the panel after construction neither adds the new one to the layout nor gives
        // it the listeners from initailEvant(); only the getters here see it.
        this.jPanelOpbkBank = jPanelOpbkBank;
    }

    /**
     * 各類報表生成選單下之交換帳戶選單 連動各其他JPanelComboBoxAndCheckBox之選項.
     */
    public void chgOpbkEvant() {
    }

    /**
     * getter for jPanelBankGroup.
     * @return jcomboBank
     */
    public JPanelComboBoxAndCheckBox getJPanelBankGroup() {
        return jPanelBankGroup;
    }

    /**
     * setter for jPanelBankGroup.
     * @param jPanelBankGroup jPanelBankGroup
     */
    public void setJPanelBankGroup(final JPanelComboBoxAndCheckBox jPanelBankGroup) {
        // Same as the exchange-account setter: the replacement is not shown on screen and has no
        // listeners attached.
        this.jPanelBankGroup = jPanelBankGroup;
    }

    /**
     * 各類報表生成選單下之收件行庫 連動各其他JPanelComboBoxAndCheckBox之選項.
     */
    public void chgBgbkEvant() {
    }

    /**
     * 目錄記錄.
     * @param defaultFolder String
     */
    public void getDefalutFolderName(final String defaultFolder) {
        // Kept so each export click can pass the folder back to the chooser, and also handed to
        // the chooser now.
        this.defaultFolder = defaultFolder;
        this.fileChoser.getDefalutFolderName(defaultFolder);
    }

    /**
     * 傳回 輸出目錄;
     * @return 目錄名稱
     */
    public String getText() {
        return this.fileChoser.getText();
    }

    /**
     * 傳回 交換行庫代號;
     * @return 交換行庫代號
     */
    public String getOpbkId() {
        // An empty string means "all exchange accounts" when the checkbox is selected; otherwise
        // the id of the selected entry is returned.
        if (this.jPanelOpbkBank.isSelectedAll()) {
            return "";
        } else {
            return this.jPanelOpbkBank.getSelectedId();
        }
    }

    /**
     * 傳回 收件庫代號(總行);
     * @return 收件庫代號(總行)
     */
    public String getBgbkId() {
        // Same rule for the head office: an empty string when "all" is checked, otherwise the
        // selected id; this works for every database.
        if (this.jPanelBankGroup.isSelectedAll()) {
            return "";
        } else {
            return this.jPanelBankGroup.getSelectedId();
        }
    }

    /**
     * 依條件匯出 事件.
     */
    public void exportFileEvant() {

    }

} //class END
