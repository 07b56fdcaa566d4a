/*
 * Runs the batch management screen: a list of CBATCH rows, a detail form for one batch, and
 * buttons for reports and Excel import. The view sends add, update, delete and query work to
 * AD1001Model, and the framework base class calls the onClick and onNavigate handlers. Those
 * handlers share one SQL string, queryStr. The query handler sets it, and the confirm and delete
 * handlers re-run it to refresh the list. On confirm, fixColumnLength runs first, then
 * checkNullField checks the fields in a fixed order, and only then is a CBATCH record built and
 * saved.
 */
package com.minevel.codetrans.app.ad1001;

import com.minevel.codetrans.app.ad1002.AD1002Model;
import com.minevel.codetrans.common.finder.BranchAttrFinder;
import com.minevel.codetrans.common.finder.BranchBankAttr;
import com.minevel.codetrans.common.finder.TxIDFinder;
import com.minevel.codetrans.common.helper.BankBranchHelper;
import com.minevel.codetrans.common.helper.DefaultHelper;
import com.minevel.codetrans.common.helper.TxIDHelper;
import com.minevel.codetrans.db.data.CBATCH;
import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.ach.achp01.ACHP01FormatChecker;
import com.ibm.achr.report.common.ReportUtil;
import com.ibm.achr.swing.pattern.manage.AbstractDataManager;
import com.ibm.achr.swing.pattern.manage.DataManageConsole;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.txtfield.AlphaTextField;
import com.ibm.achr.swing.txtfield.DigitalTextField;
import com.ibm.achr.swing.txtfield.GenericTextField;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * <PRE>
 * 作業代號 : AD1001
 * 作業名稱 : 批號管理
 * </PRE>
 */
public class AD1001View extends AbstractDataManager {

    private static final long serialVersionUID = -8385281167348864025L;

    private static final String ACT_NAME = "AD1001 批號管理";

    private Logger _logger = LoggerFactory.getLogger(getClass());

    /** SQL 查詢子句 */
    private String queryStr;

    /** 資料類型選項 */
    private JRadioButton isAchp01 = null;
    private JRadioButton isAchp03 = null;

    /** 需新增的Component物件 */
    private JButton cpPBankButton = null;
    private JButton cpSorgButton = null;
    private JButton cpTxidButton = null;

    /**
     * 欄位之宣告，命名原則：<br>
     * TextField一律加前綴"_" <br>
     * Button一律加前綴cp <br>
     */
    private DigitalTextField _P_PBANK;
    private JTextField _P_SORG;
    private JTextField _P_BATNO;
    private JTextField _P_TDATE;
    private JTextField _P_TXID;
    private JTextField _P_PCLNO;
    private JTextField _P_CID;
    private JTextField _P_SID;

    /**
     * Grouping the two data type radio buttons makes them exclusive, so selecting one clears the
     * other, and the "is ACHP01 selected, else ACHP03" tests elsewhere always see exactly one
     * choice.
     */
    private ButtonGroup procStateBG = new ButtonGroup();

    /** 初始化AD1001Model物件 */
    private AD1001Model _model = null;

    /**
     * Default Constructor AD1001View
     */
    public AD1001View() {
        super(true);
        this.initialize();
    }

    /**
     * 初始化動作物件
     */
    private void initialize() {
        // The model is created before initFramework so that initListViewData, which reads _model,
        // finds it set whenever the framework asks for list data.
        _model = new AD1001Model();
        this._logger.logDebug("Initial Model Object, OK!!");

        // Default list query: every batch, newest batch number first. onClickQuery replaces it,
        // and onClickConfirm and onClickDelete re-run whatever value it holds, so the list keeps
        // the user's last filter after a save or delete.
        queryStr = "select * from CBATCH order by P_BATNO desc";

        this.initFramework();
        this._logger.logDebug("Initial DataManager Framework, OK!!");

        this.exportButton();
    }

    /**
     * 初始化按紐
     */
    private void exportButton() {
        // These string keys are the handles that getControlButton uses in onListViewNoData and
        // onNavigateList, so a renamed key must be changed in all three places.
        registerControlButton("excelImport", new excelImport());
        registerControlButton("printDetail", new printDetail());
        registerControlButton("printSimple", new printSimple());

        // Report and import buttons start disabled because they act on the batch number in the
        // form. onNavigateList enables them once a row is loaded, and onListViewNoData disables
        // them again.
        getControlButton("excelImport").setEnabled(false);
        getControlButton("printDetail").setEnabled(false);
        getControlButton("printSimple").setEnabled(false);

        registerControlButton("printSimpleWithRCode", new PrintSimpleWithRCodeAction());
        getControlButton("printSimpleWithRCode").setEnabled(false);

    }

    @Override
    protected JPanel initItemView() {
        /**
         * 布局描述說明：<br>
         * 欄 ==> 【1】【2】【3】【4】【5】【6】【7】【8】【9】【10】【11】【12】【13】<br>
         * 列 ==> 【1】【2】【3】【4】【5】【6】【7】【8】【9】【10】【11】【12】【13】【14】【15】【16】【17】【18】【19】
         */
        JPanel jpItem = new JPanel();

        // Thirteen columns and nineteen rows that alternate content cells and gap cells. Content
        // therefore sits only at odd indexes (columns 3, 5, 7, 9, 11, 13; rows 5, 7, 9, 11, 13,
        // 15), which is what the CellConstraints below refer to.
        FormLayout layout =
                new FormLayout(
                        new ColumnSpec[] { FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
                                new ColumnSpec("80dlu"), FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("left:15dlu"), FormFactory.RELATED_GAP_COLSPEC,
                                FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("80dlu"), FormFactory.RELATED_GAP_COLSPEC,
                                FormFactory.DEFAULT_COLSPEC, }, new RowSpec[] {
                                FormFactory.DEFAULT_ROWSPEC, // 1
                                FormFactory.RELATED_GAP_ROWSPEC, // 2
                                FormFactory.DEFAULT_ROWSPEC, // 3
                                FormFactory.RELATED_GAP_ROWSPEC, // 4
                                FormFactory.DEFAULT_ROWSPEC, // 5
                                FormFactory.RELATED_GAP_ROWSPEC, // 6
                                FormFactory.DEFAULT_ROWSPEC, // 7
                                FormFactory.RELATED_GAP_ROWSPEC, // 8
                                FormFactory.DEFAULT_ROWSPEC, // 9
                                FormFactory.RELATED_GAP_ROWSPEC, // 10
                                FormFactory.DEFAULT_ROWSPEC, // 11
                                FormFactory.RELATED_GAP_ROWSPEC, // 12
                                FormFactory.DEFAULT_ROWSPEC, // 13
                                FormFactory.RELATED_GAP_ROWSPEC, // 14
                                FormFactory.DEFAULT_ROWSPEC, // 15
                                FormFactory.RELATED_GAP_ROWSPEC, // 16
                                FormFactory.DEFAULT_ROWSPEC, // 17
                                FormFactory.RELATED_GAP_ROWSPEC, // 18
                                FormFactory.DEFAULT_ROWSPEC, });

        jpItem.setLayout(layout);

        // [3][5] <== P_BATNO
        JLabel labelBatno = SwingUtils.newRightAlignedLabel("單位代號：");
        // The text passed to newRightAlignedLabel is replaced at once by setText, so the setText
        // value is what the user sees.
        labelBatno.setText("批　號：");
        jpItem.add(labelBatno, new CellConstraints(3, 5));
        _P_BATNO = new AlphaTextField(10);
        jpItem.add(_P_BATNO, new CellConstraints(5, 5));

        // [9][5] <== P_TDATE
        jpItem.add(SwingUtils.newRightAlignedLabel("<html><body>檔案提出日期：<br>(民國YYYYMMDD)</body></html>"), new CellConstraints(9, 5));
        _P_TDATE = new DigitalTextField(14);
        jpItem.add(_P_TDATE, new CellConstraints(11, 5));

        // [3][7] <== _P_TXID
        JLabel labelTXID = SwingUtils.newRightAlignedLabel("");
        labelTXID.setText("預設交易代號：");
        jpItem.add(labelTXID, new CellConstraints(3, 7));
        _P_TXID = new AlphaTextField(3);
        jpItem.add(_P_TXID, new CellConstraints(5, 7));

        // Each helper button opens a lookup. The helper's registerCallback ties a chosen key to a
        // text field, so a pick here is written into _P_TXID.
        cpTxidButton = DefaultHelper.createHelperButton();
        jpItem.add(cpTxidButton, new CellConstraints(7, 7));

        TxIDHelper txidHelper = new TxIDHelper(TxIDHelper.Type.ALL);
        txidHelper.setHelperButton(cpTxidButton);
        txidHelper.registerCallback(TxIDHelper.CALLBACK_KEY_TXID, _P_TXID);

        // [3][9] <== P_SORG
        JLabel labelSORG = SwingUtils.newRightAlignedLabel("代匯入筆數：");
        labelSORG.setText("提出代表行代號：");
        jpItem.add(labelSORG, new CellConstraints(3, 9));
        _P_SORG = new DigitalTextField(7);
        jpItem.add(_P_SORG, new CellConstraints(5, 9));

        cpSorgButton = DefaultHelper.createHelperButton();
        jpItem.add(cpSorgButton, new CellConstraints(7, 9));

        BankBranchHelper bankBranchHelper = new BankBranchHelper();
        // Both bank helpers, this one for _P_SORG and the one for _P_PBANK, use the same type
        // filter, so both lookups offer the same set of branches.
        bankBranchHelper.setType(BankBranchHelper.Type.EXCLUDE_NEITHER_SD_NOR_SC);
        bankBranchHelper.setHelperButton(cpSorgButton);
        bankBranchHelper.registerCallback(BankBranchHelper.CALLBACK_KEY_BRBK_ID, _P_SORG);

        // [9][9] <== SOURCE of Data
        JLabel dataTypeLabel = SwingUtils.newRightAlignedLabel("資料類型：");
        jpItem.add(dataTypeLabel, new CellConstraints(9, 9));
        isAchp01 = SwingUtils.newRadioButton("ACHP01");
        jpItem.add(isAchp01, new CellConstraints(11, 9));
        isAchp03 = SwingUtils.newRadioButton("ACHP03");
        jpItem.add(isAchp03, new CellConstraints(13, 9));

        // 資料類型的按鈕群，資料型態：JRadioButton

        procStateBG.add(isAchp01);
        procStateBG.add(isAchp03);

        // The data type row stays on the form but is hidden. The stored type therefore comes from
        // the default ACHP01 selection or from the row loaded in onNavigateList.
        dataTypeLabel.setVisible(false);
        isAchp01.setVisible(false);
        isAchp03.setVisible(false);

        // [3][13] <== P_PCLNO
        JLabel autoBackCountLabel = SwingUtils.newRightAlignedLabel("應提回筆數：");
        autoBackCountLabel.setText("發動者帳號：");
        jpItem.add(autoBackCountLabel, new CellConstraints(3, 13, CellConstraints.DEFAULT, CellConstraints.TOP));
        _P_PCLNO = new GenericTextField(14);
        jpItem.add(_P_PCLNO, new CellConstraints(5, 13));

        // [9][7] <== P_CID
        _P_CID = new AlphaTextField(10);
        jpItem.add(_P_CID, new CellConstraints(11, 7));

        JLabel _P_CIDLabel = new JLabel();
        _P_CIDLabel.setText("    預設發動者統一編號：");
        jpItem.add(_P_CIDLabel, new CellConstraints(9, 7));

        // [3][11] <== P_PBANK
        JLabel _P_PBANKLabel = new JLabel();
        _P_PBANKLabel.setText("預設提出分行代號：");
        jpItem.add(_P_PBANKLabel, new CellConstraints(3, 11));

        _P_PBANK = new DigitalTextField(7);
        _P_PBANK.setColumns(7);
        jpItem.add(_P_PBANK, new CellConstraints(5, 11));

        cpPBankButton = DefaultHelper.createHelperButton();
        jpItem.add(cpPBankButton, new CellConstraints(7, 11));

        BankBranchHelper pBankHelper = new BankBranchHelper();
        pBankHelper.setType(BankBranchHelper.Type.EXCLUDE_NEITHER_SD_NOR_SC);
        pBankHelper.setHelperButton(cpPBankButton);
        pBankHelper.registerCallback(BankBranchHelper.CALLBACK_KEY_BRBK_ID, _P_PBANK);

        // [9][13] <== P_SID
        JLabel _P_SID2Label = new JLabel();
        _P_SID2Label.setText("       預設公司股市代號：");
        jpItem.add(_P_SID2Label, new CellConstraints(9, 13));
        _P_SID = new AlphaTextField(6);
        jpItem.add(_P_SID, new CellConstraints(11, 13));

        // [11][15] <== Fixed Label Name
        JLabel fixLabelName2 = new JLabel();
        fixLabelName2.setText("非必要輸入欄位");
        jpItem.add(fixLabelName2, new CellConstraints(11, 15));

        // ACHP01 is preselected so that onClickConfirm and the Excel import always find one radio
        // button chosen.
        this.isAchp01.setSelected(true);
        // 設定所有欄位為唯讀
        this.lockAllField(true);

        this._logger.logDebug("initItemView(), OK!!");

        return jpItem;
    }

    @Override
    protected Map<String, String> initListViewColumnNameMapping() {
        return null;
    }

    @Override
    protected Rowset initListViewData() {
        // The list starts from the model's "init" rowset. The same call refills the list when a
        // refreshed query returns no rows.
        return _model.getTableRowset("init");
    }

    @Override
    public boolean onClickAdd(DataManageEvent de) {
        resetAllField();
        try {
            // The model supplies the next batch number. If it fails, the error is shown, but the
            // method still unlocks the form and returns true, leaving the batch field empty.
            this._P_BATNO.setText(_model.getiniBatchNo()); // 自動取得批號
        }
        catch (Exception e) {
            this._logger.logError("onClickAdd()", e);
            showError(e.getMessage());
        }

        // The submission date defaults to today's ROC date, which passes the "date already past"
        // test in checkNullField.
        this._P_TDATE.setText(DateConverter.getRocToday());// 檔案提出日期
        // Key Component編輯狀態：
        this.lockAllField(false);

        // Returning true lets the framework enter add mode. getMode() then reports MODE_ADD in
        // onClickConfirm.
        return true;
    }

    @Override
    public boolean onClickConfirm(DataManageEvent de) {
        try {

            // Padding runs before validation, so checkNullField checks the padded account number.
            // For example, "123" becomes "00000000000123" and then passes the 14-character length
            // test.
            fixColumnLength();

            /**
             * 起始檢核
             * ====================================================================================
             */
            // 欄位檢核
            if (checkNullField() == false) {
                // Each failed check has already shown its own warning and focused the field, so
                // false here only keeps the form in edit mode.
                return false;
            }
            // 資料類型
            String P_CDATA = "";
            // The stored data type follows the selected radio button. Any state other than ACHP01
            // selected is saved as ACHP03.
            if (isAchp01.isSelected()) {
                P_CDATA = "ACHP01";
            }
            else {
                P_CDATA = "ACHP03";
            }

            CBATCH m = new CBATCH();

            m.setField("P_CDATA", P_CDATA);
            String p_CBatNo = this._P_BATNO.getText();
            m.setField("P_BATNO", p_CBatNo); // 批號
            m.setField("P_TDATE", this._P_TDATE.getText()); // 檔案提出日期
            m.setField("P_SORG", this._P_SORG.getText()); // 代表行代號
            String cid = this._P_CID.getText(); // 預設 發動者 統一編號
            // checkNullField has already rejected a blank CID and one starting with a space, so
            // charAt(0) below always has a character to read.
            if (this.getMode().equals(DataManageConsole.Mode.MODE_ADD)) {
                // 若在【新增】模式，首字母自動轉成大寫
                if (Character.isLowerCase(cid.charAt(0))) {
                    // In add mode, only the first letter is upper-cased and written back to the
                    // field. For example, "a123456789" becomes "A123456789". In edit mode the
                    // value is stored as typed.
                    cid = cid.substring(0, 1).toUpperCase() + cid.substring(1);
                    this._P_CID.setText(cid);
                }
            }
            m.setField("P_CID", cid);
            m.setField("P_TXID", this._P_TXID.getText());
            m.setField("P_PCLNO", this._P_PCLNO.getText());
            m.setField("P_PBANK", this._P_PBANK.getText());
            m.setField("P_SID", this._P_SID.getText());

            // 更新資料表
            if (this.getMode().equals(DataManageConsole.Mode.MODE_ADD)) {
                // The batch number is the key. Add mode inserts a new row, and any other mode
                // updates the existing row with this batch number.
                _model.addTXDATA(p_CBatNo, m);
                MsgDialog.showInfoDialog(this.getParent(), "AD1001 批號管理新增資料\n批號: " + p_CBatNo + "\n資料成功!!");
            }
            else {
                _model.updTXDATA(p_CBatNo, m);
                MsgDialog.showInfoDialog(this.getParent(), "AD1001 批號管理修改資料\n批號: " + p_CBatNo + "\n資料成功!!");
            }

            this.lockAllField(true);
            // After a save, the list is reloaded with the current queryStr. An empty result falls
            // back to the "init" rowset instead of an empty rowset built by toRowset.
            Vector square = _model.getQueryDATA(queryStr);
            if (square.size() == 0) {
                this.resetData(_model.getTableRowset("init"));
            }
            else {
                this.resetData(_model.toRowset(square));
            }
            return true;
        }
        catch (Exception e) {
            this._logger.logError("onClickConfirm()", e);
            showError(e.getMessage());
        }
        return false;
    }

    private void fixColumnLength() {

        // 發動者帳號 長度修正
        String P_PCLNO = this._P_PCLNO.getText().trim();
        // A non-empty field is trimmed and left-padded with "0" to 14 characters, and the padded text is
        // written back to the field so the user sees what will be saved.
        if (P_PCLNO.length() != 14 && P_PCLNO.length() > 0) {
            P_PCLNO = StringTK.leftPad(P_PCLNO, 14, "0");
            this._P_PCLNO.setText(P_PCLNO);
        }
    }

    @Override
    public boolean onClickDelete(DataManageEvent de) {
        try {
            // The delete works on the batch number shown in the form, which is the row last loaded
            // by onNavigateList.
            String p_BATNO = this._P_BATNO.getText();
            String msg = "確定要刪除批號" + p_BATNO + "資料?";

            // 如果此批號項下有被提出的資料,需提示仍要删除
            AD1002Model ad1002 = new AD1002Model();
            // AD1002Model reports whether submitted data exists under this batch. When it does,
            // the confirmation text warns that that data is deleted too.
            if (ad1002.findBATNO(p_BATNO.trim())) {
                msg = "刪除此批號資料,會一併刪除批號項下的提出資料,確定要刪除此筆資料？";
            }

            // A return value of 0 is taken as the user confirming. Any other answer falls through,
            // locks the form and returns false.
            if (MsgDialog.showConfirmMsg(this.getParentFrame(), msg) == 0) {
                // deleteDATA returns a count. When it is above zero, the count is added to the
                // success message as the number of submitted records deleted with the batch.
                int result = _model.deleteDATA(p_BATNO);
                MsgDialog.showInfoDialog(this.getParent(), "AD1001 批號管理刪除資料\n批號: " + p_BATNO + "\n資料成功!!"
                        + (result > 0 ? "\n(含批號項下的提出資料" + result + "筆)" : ""));

                // The refresh below re-runs the last query, so the list keeps any batch number
                // range the user set.
                this._logger.logDebug("queryStr=" + queryStr);

                Vector square = _model.getQueryDATA(queryStr);
                if (square.size() == 0) {
                    this.resetData(_model.getTableRowset("init"));
                }
                else {
                    this.resetData(_model.toRowset(square));
                }
                return true;
            }

            // 設定所有欄位為唯讀
            this.lockAllField(true);

            return false;
        }
        catch (Exception e) {
            this._logger.logError("onClickDelete()", e);
            showError(e.getMessage());

            // 設定所有欄位為唯讀
            this.lockAllField(true);
        }
        // Any exception from the lookup, the delete or the refresh ends here after an error dialog
        // and a form lock, and the framework is told the delete did not happen.
        return false;
    }

    @Override
    public boolean onClickEdit(DataManageEvent de) {
        // _P_BATNO 不可修改
        this._P_BATNO.setEnabled(false);
        this._P_TXID.setEnabled(true);
        this._P_SORG.setEnabled(true);
        this._P_PCLNO.setEnabled(true);
        this._P_TDATE.setEnabled(true);
        this._P_CID.setEnabled(true);
        this._P_PBANK.setEnabled(true);
        this._P_SID.setEnabled(true);
        // In edit mode the batch number (the update key) and the data type stay locked, and every
        // other field and helper button is unlocked.
        this.isAchp01.setEnabled(false);
        this.isAchp03.setEnabled(false);

        this.cpPBankButton.setEnabled(true);
        this.cpSorgButton.setEnabled(true);
        this.cpTxidButton.setEnabled(true);

        return true;
    }

    @Override
    public boolean onClickQuery(DataManageEvent de) {
        try {
            // request query fields.
            AD1001QueryDialog dialog = new AD1001QueryDialog(getParentFrame());
            // 1: 使用者按下確認
            if (dialog.showDialog() != AD1001QueryDialog.OPTION_OK) {
                return false;
            }

            // query data
            String batchNoStart = dialog.getbatchNoStart();
            String batchNoEnd = dialog.getbatchNoEnd();

            // Four cases, chosen on the trimmed range ends. Both blank lists every batch; only
            // start gives ">= start"; only end gives "<= end"; both give a closed range. For
            // example, start "A01" with a blank end gives "where P_BATNO >= 'A01'". The emptiness
            // test uses trimmed text, but the untrimmed text is put into the SQL.
            if (batchNoStart.trim().equals("") && batchNoEnd.trim().equals("")) {
                queryStr = "select * from CBATCH order by P_BATNO desc";
            }
            else if (!batchNoStart.trim().equals("") && batchNoEnd.trim().equals("")) {
                queryStr = "select * from CBATCH where P_BATNO >= '" + escapeSql(batchNoStart) + "' order by P_BATNO desc";
            }
            else if (batchNoStart.trim().equals("") && !batchNoEnd.trim().equals("")) {
                queryStr = "select * from CBATCH where P_BATNO <= '" + escapeSql(batchNoEnd) + "' order by P_BATNO desc";
            }
            else {
                // Batch numbers are compared as strings in the database, so the range follows
                // string order, not numeric order.
                queryStr =
                        "select * from CBATCH where P_BATNO >= '" + escapeSql(batchNoStart) + "'" + " and P_BATNO <= " + "'" + escapeSql(batchNoEnd) + "' order by P_BATNO desc";
            }
            this._logger.logDebug("queryStr:" + queryStr);
            Vector square = _model.getQueryDATA(queryStr);
            if (square.size() == 0) {
                MsgDialog.showInfoDialog(this.getParentFrame(), "查無資料 ");
            }
            // The list is replaced even when no rows match, after the "no data" notice, so an
            // empty result clears the list. This differs from the confirm and delete refreshes,
            // which fall back to the "init" rowset.
            this.resetData(_model.toRowset(square));
            return true;
        }
        catch (Exception e) {
            this._logger.logError("onClickQuery()", e);
            showError(e.getMessage());
        }
        return false;
    }

    @Override
    public boolean onClickReset(DataManageEvent de) {
        // Reset clears the text fields and locks them. The data type radio buttons keep their
        // current selection.
        resetAllField();
        this.lockAllField(true);
        return true;
    }

    @Override
    public boolean onListViewNoData(DataManageEvent de) {
        resetAllField();

        // This can run before exportButton has registered the buttons, because initialize calls
        // initFramework first. All four buttons are registered together, so checking one of them
        // is enough.
        if (null != getControlButton("excelImport")) {
            getControlButton("excelImport").setEnabled(false);
            getControlButton("printDetail").setEnabled(false);
            getControlButton("printSimple").setEnabled(false);
            getControlButton("printSimpleWithRCode").setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onNavigateList(DataManageEvent de) {
        try {

            // Each cell is read by its list column title and cast to String, so the titles must
            // match the column names in the model's rowset.
            this._P_BATNO.setText((String) this.getSelectedField("批　號"));
            this._P_TDATE.setText((String) this.getSelectedField("檔案提出日期"));
            this._P_TXID.setText((String) this.getSelectedField("預設交易代號"));
            this._P_SORG.setText((String) this.getSelectedField("提出代表行代號"));

            this._P_PCLNO.setText((String) this.getSelectedField("預設發動者帳號"));
            this._P_CID.setText((String) this.getSelectedField("預設發動者統編"));
            this._P_SID.setText((String) this.getSelectedField("預設公司股市代號"));

            this._P_PBANK.setText((String) this.getSelectedField("預設提出分行代號"));

            String p_CDATA = (String) this.getSelectedField("資料類型");

            // Only the exact value "ACHP01" selects that button. Any other value, including null,
            // selects ACHP03.
            if ("ACHP01".equals(p_CDATA)) {
                isAchp01.setSelected(true);
            }
            else {
                isAchp03.setSelected(true);
            }
        }
        catch (Exception e) {
            /**
             * JList 沒有資料則丟出Exception
             */
            this._logger.logError("onNavigateList()", e);
            // Returning early skips the button enabling below, so report and import buttons stay
            // in their previous state when no row can be read.
            return false;
        }

        // With a batch number now in the form, the report and import actions have a value to
        // filter on.
        this.getControlButton("excelImport").setEnabled(true);
        this.getControlButton("printDetail").setEnabled(true);
        this.getControlButton("printSimple").setEnabled(true);

        this.getControlButton("printSimpleWithRCode").setEnabled(true);

        return true;
    }

    /* === Private Methods === */

    /**
     * 以錯誤訊息視窗顯示Exception message
     * 
     * @param exceptionMessage
     */
    private void showError(String exceptionMessage) {
        MsgDialog.showErrorMsg(this.getParentFrame(), exceptionMessage);
    }

    /**
     * 單引號跳脫，避免SQL注入
     * 
     * @param value
     *            輸入參數
     * @return 跳脫後字串
     */
    private static String escapeSql(String value) {
        // A null input is returned unchanged.
        if (value == null) return value;
        // Each single quote is doubled so that it stays inside the quoted SQL literal. For
        // example, O'K becomes O''K, which SQL reads back as O'K.
        return value.replace("'", "''");
    }

    /**
     * 設定所有欄位為空白
     */
    private void resetAllField() {
        this._P_BATNO.setText("");
        this._P_TXID.setText("");
        this._P_SORG.setText("");
        this._P_PCLNO.setText("");
        this._P_TDATE.setText("");

        this._P_CID.setText("");
        this._P_PBANK.setText("");
        this._P_SID.setText("");
    }

    /**
     * 設定所有欄位為唯讀狀態
     * 
     * @param p_edit
     */
    private void lockAllField(boolean p_edit) {

        // The parameter has the opposite sense of its name here: true disables every field and
        // helper button, and false enables them.
        this._P_PBANK.setEnabled(!p_edit);

        this._P_BATNO.setEnabled(!p_edit);
        this._P_TXID.setEnabled(!p_edit);
        this._P_SORG.setEnabled(!p_edit);
        this._P_PCLNO.setEnabled(!p_edit);
        this._P_TDATE.setEnabled(!p_edit);
        this._P_CID.setEnabled(!p_edit);

        this.isAchp01.setEnabled(!p_edit);
        this.isAchp03.setEnabled(!p_edit);

        this._P_SID.setEnabled(!p_edit);

        this.cpPBankButton.setEnabled(!p_edit);
        this.cpSorgButton.setEnabled(!p_edit);
        this.cpTxidButton.setEnabled(!p_edit);

        // Focus moves to the parent frame only when locking, and only if a parent frame exists, so
        // no disabled field keeps focus.
        if (p_edit && !NullTK.isNull(this.getParentFrame())) {
            // 將focus轉到上層的Frame以便讓其他的component release focus
            this.getParentFrame().requestFocus();
        }

    }

    /* === Check Methods === */

    /**
     * 資料儲存前之欄位檢核
     * 
     * @return 是否通過檢核
     */
    private boolean checkNullField() {
        /* === || Start Check || === */

        // 批號
        if (StringTK.isBlank(this._P_BATNO.getText())) {
            // The checks run in a fixed order: batch number, date, sending bank, default branch,
            // CID, transaction ID, account number. The first failure warns, focuses that field and
            // returns false, so later fields are not checked until it is corrected.
            MsgDialog.showWarningMsg(this, "請輸入批號欄位 !!");
            this._P_BATNO.requestFocus(true);
            return false;
        }

        // 交易日期 (檔案提出日期)
        if (StringTK.isBlank(this._P_TDATE.getText())) {
            MsgDialog.showWarningMsg(this, "請輸入交易日期欄位 !!");
            this._P_TDATE.requestFocus(true);
            return false;
        }
        // 交易日期:民國年輸入值檢核，至少8位數字

        String TDATE = this._P_TDATE.getText().trim();

        // Today's system date is converted to ROC form so that it can be compared with the entered
        // date, which uses the same calendar.
        String iniTDate = DateConverter.getSystemDateTime("yyyyMMdd");
        String iniTDateROC = DateConverter.westCharToTwCharDate(iniTDate);

        // The date must have at least 8 characters, must pass isTwDateLegal, and must not be
        // before today. Each rule has its own message.
        if (TDATE.length() < 8) {
            MsgDialog.showWarningMsg(this, "請輸入長度正確之交易日期欄位 !!");
            this._P_TDATE.requestFocus(true);
            return false;
        }
        else if (!DateConverter.isTwDateLegal(TDATE)) {
            MsgDialog.showWarningMsg(this, "請輸入正確之交易日期欄位 !!");
            this._P_TDATE.requestFocus(true);
            return false;
        }
        else if (TDATE.compareTo(iniTDateROC) < 0) {
            MsgDialog.showWarningMsg(this, "此交易日期已過 !!");
            this._P_TDATE.requestFocus(true);
            return false;
        }

        // ------------------------------
        // 提出代表行代號
        // ------------------------------

        // 欄位檢核
        if (StringTK.isBlank(this._P_SORG.getText())) {
            // The sending bank code must be exactly 7 digits after trimming, and checkCpBank must
            // find it. The default branch code is only required when the sending bank passes those
            // tests.
            MsgDialog.showWarningMsg(this, "請輸入提出代表行代號 !!");
            this._P_SORG.requestFocus(true);
            return false;
        }
        // 格式檢核
        else if (this._P_SORG.getText().trim().length() == 7 && StringUtils.isNumeric(this._P_SORG.getText())) {
            // 存不存在
            if (!checkCpBank(this._P_SORG.getText())) {
                // checkCpBank uses the untrimmed field text, while the length test above uses
                // trimmed text.
                MsgDialog.showWarningMsg(this, "提出代表行代號不存在 !!");
                this._P_SORG.requestFocus(true);
                return false;
            }
            // 欄位檢核
            if (StringTK.isBlank(this._P_PBANK.getText())) {
                // Blank is rejected here, inside the sending bank branch. The default branch
                // format, existence and same-bank tests follow below.
                MsgDialog.showWarningMsg(this, "請輸入預設提出分行代號 !!");
                this._P_PBANK.requestFocus(true);
                return false;
            }
        }
        else {
            // Anything other than a 7-character digit string after trimming reaches this branch.
            // For example, "123456" (6 digits) or "12345A7" is rejected.
            MsgDialog.showWarningMsg(this, "提出代表行代號 格式不正確!!");
            this._P_SORG.requestFocus(true);
            return false;
        }

        // The trimmed codes are the values passed to the model's same-bank check.
        String P_SORG = this._P_SORG.getText().trim();
        String P_PBANK = this._P_PBANK.getText().trim();

        // 格式檢核
        if (P_PBANK.length() != 7 || StringUtils.isNumeric(P_PBANK) == false) {
            // The default branch code must be exactly 7 characters after trimming. isNumeric runs
            // on the trimmed value, so surrounding spaces are allowed here, unlike in the sending
            // bank test.
            MsgDialog.showWarningMsg(this, "預設提出分行代號 格式不正確!!");
            this._P_PBANK.requestFocus(true);
            return false;

            // 存不存在
        }
        else if (!checkCpBank(this._P_PBANK.getText())) {
            MsgDialog.showWarningMsg(this, "預設提出分行代號不存在 !!");
            this._P_PBANK.requestFocus(true);
            return false;
            // 資料庫查資料
        }
        else if (_model.validateSORGAndPBank(P_SORG, P_PBANK) == false) {
            // The model decides whether the sending bank and the default branch belong together.
            // The warning names the case as different banks.
            MsgDialog.showWarningMsg(this, "「提出代表行」與「預設提出分行代號」不屬同一家銀行, 請重新輸入!!");
            this._P_PBANK.requestFocus(true);
            return false;
        }

        // <== 提出代表行代號
        // ------------------------------
        // 發動者統一編號
        // ------------------------------

        // 欄位檢核
        if (StringTK.isBlank(this._P_CID.getText())) {
            // CID rules in order: not blank, no leading space, accepted by the ACHP01 format
            // checker, and no multi-byte characters.
            MsgDialog.showWarningMsg(this, "請輸入發動者統一編號 !!");
            this._P_CID.requestFocus(true);
            return false;
        }
        // 格式檢核
        else if (this._P_CID.getText().startsWith(" ")) {
            // A leading space is rejected here on the raw text because the length test further
            // down trims the value and would let it through.
            MsgDialog.showWarningMsg(this, "發動者統一編號 格式不正確!!");
            this._P_CID.requestFocus(true);
            return false;
        }
        else if (!ACHP01FormatChecker.isValidData(this._P_CID.getText())) {
            MsgDialog.showWarningMsg(this, "發動者統一編號 格式不正確 !!");
            this._P_CID.requestFocus(true);
            return false;
        }
        // 中文字檢核
        else if (hasMultipleByteChar(this._P_CID.getText())) {
            MsgDialog.showWarningMsg(this, "發動者統一編號 不可有中文字 !!");
            this._P_CID.requestFocus(true);
            return false;
        }
        // 字串:統編長度，要正確
        else if (!(this._P_CID.getText().trim().length() == 8 || this._P_CID.getText().trim().length() == 10)
                || (this._P_CID.getText().trim().length() == 8 && !StringUtils.isNumeric(this._P_CID.getText()))
                || (this._P_CID.getText().trim().length() == 10 && !StringUtils.isNumeric(this._P_CID.getText().substring(1)))) {
            // The trimmed length must be 8 or 10. With 8 characters, every character must be a
            // digit; with 10, only characters 2 to 10 must be digits, so the first may be a
            // letter. For example, "12345678" and "A123456789" pass, while "1234567" fails.
            // isNumeric runs on the untrimmed text, so a trailing space also fails.
            MsgDialog.showWarningMsg(this, "發動者統一編號 格式不正確!!");
            this._P_CID.requestFocus(true);
            return false;
        }

        // <== 發動者統一編號

        // -------------------- 交易代號檢核 --------------------
        // 欄位檢核
        if (StringTK.isBlank(this._P_TXID.getText())) {
            // The transaction ID must be 3 digits after trimming and must be known to TxIDFinder.
            // A null transaction type means the ID is unknown.
            MsgDialog.showWarningMsg(this, "請輸入交易代碼!!");
            this._P_TXID.requestFocus(true);
            return false;
        }
        // 格式檢核
        else if (this._P_TXID.getText().trim().length() != 3 || StringUtils.isNumeric(this._P_TXID.getText()) == false) {
            // For example, "12" or "A12" is rejected here before any lookup is made.
            MsgDialog.showWarningMsg(this, "交易代碼 格式不正確!!");
            this._P_TXID.requestFocus(true);
            return false;
            // 存不存在
        }
        else {

            // The lookup uses the untrimmed text, matching the value that onClickConfirm stores.
            if (TxIDFinder.findTxTypeByTxId(this._P_TXID.getText()) == null) {
                MsgDialog.showWarningMsg(this, "交易代號 不存在 !!");
                this._P_TXID.requestFocus(true);
                return false;
            }
            // -------------------- 發動者帳號檢核 --------------------

            // 欄位檢核
            if (StringTK.isBlank(this._P_PCLNO.getText())) {
                // Account number rules in order: not blank, only letters, digits or spaces, no
                // multi-byte characters, accepted by the ACHP01 format checker, and exactly 14
                // characters after trimming.
                MsgDialog.showWarningMsg(this, "請輸入發動者帳號 !!");
                this._P_PCLNO.requestFocus(true);
                return false;
                // 格式檢核
            }
            else if (StringUtils.isAlphanumericSpace(this._P_PCLNO.getText()) == false) {
                // isAlphanumericSpace also accepts letters from any script. The multi-byte check
                // that follows rejects Chinese characters, whose message covers that case.
                MsgDialog.showWarningMsg(this, "發動者帳號 格式不正確!!");
                this._P_PCLNO.requestFocus(true);
                return false;
                // 中文字檢核
            }
            else if (hasMultipleByteChar(this._P_PCLNO.getText())) {
                MsgDialog.showWarningMsg(this, "發動者帳號 不可有中文字 !!");
                this._P_PCLNO.requestFocus(true);
                return false;
                // 字元檢核
            }
            else if (!ACHP01FormatChecker.isValidData(this._P_PCLNO.getText())) {
                MsgDialog.showWarningMsg(this, "發動者帳號 格式不正確!!");
                this._P_PCLNO.requestFocus(true);
                return false;
            }
            else if (this._P_PCLNO.getText().trim().length() != 14) {
                // fixColumnLength has already padded shorter values to 14 characters, so this test
                // mainly rejects text longer than 14.
                MsgDialog.showWarningMsg(this, "發動者帳號 格式不正確!!");
                this._P_PCLNO.requestFocus(true);
                return false;
            }

            // <== 發動者帳號

            /** ***************** 通過檢核 ***************** */
            return true;
        }
    }

    /**
     * 檢核 是否含有 中文字
     * 
     * @param p_word
     *            輸入參數
     * @return 是否含有多位元組字元
     */
    private boolean hasMultipleByteChar(String p_word) {
        // A null input is treated as having no multi-byte characters.
        if (p_word == null) return false;
        // Compares the number of chars with the number of bytes in the platform default encoding.
        // "A12" gives 3 and 3, so false. A Chinese character is one char but more than one byte in
        // encodings such as UTF-8 or Big5, so the result is true. The outcome depends on the JVM's
        // default encoding.
        return p_word.length() != p_word.getBytes().length;
    }

    /**
     * 檢核此參加單位代號是否存在
     * 
     * @param p_Cpid
     *            參加單位代號
     * @return 是否存在
     */
    private boolean checkCpBank(String p_Cpid) {

        // A non-null result from the finder means the bank or branch code exists.
        BranchBankAttr m_bankAttr = null;
        BranchAttrFinder _finder = new BranchAttrFinder();
        try {
            m_bankAttr = _finder.get(p_Cpid);
        }
        catch (Exception e) {
            // Any lookup failure is rethrown unchecked. In onClickConfirm it reaches the catch
            // block and is shown as an error dialog, so the save stops.
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);
        }

        if (m_bankAttr != null) {
            return true;
        }
        return false;
    }

    /**
     * Runs the simple report with reject reason descriptions for the batch in the form. The left
     * outer join keeps submitted rows that have no matching reason code, leaving P_RCODE_DESC null
     * for them.
     */
    private class PrintSimpleWithRCodeAction extends AbstractAction {

        private static final long serialVersionUID = -3583000140078261325L;

        public PrintSimpleWithRCodeAction() {
            super();
            this.putValue("Name", "列印回覆結果簡表");
            this.putValue("SmallIcon", SwingUtils.getImageIcon("res/icons/22x22/export.png"));

        }

        @Override
        public void actionPerformed(ActionEvent ae) {

            // The report file path is the configured "Jasper.FilePath" value joined directly to
            // the file name, so the configured path needs its own trailing separator.
            String p_RPT_FILE = ConfigureManager.getString("Jasper.FilePath") + "ACH.P01_S_R.jasper";
            String p_BATNO = _P_BATNO.getText();
            // Rows are filtered on the batch field text, with quotes escaped. The same unescaped
            // text is also passed as the P_BATNO report parameter.
            String sql =
                    "select t.*, "
                            + "       tRCode.RCODE_DESC as P_RCODE_DESC "
                            + "  from CSUBMIT as t "
                            + "  left outer join ACH_REJECT_REASON as tRCode "
                            + "               on tRCode.RCODE = t.P_RCODE "
                            + " where t.P_BATNO='" + escapeSql(p_BATNO) + "'";
            // All three report actions pass the same parameters: preview, sending bank, batch
            // number and submission date, each taken from the form at click time.
            Map param = new HashMap();
            param.put("preview", "true");
            param.put("P_SORG", _P_SORG.getText());
            param.put("P_BATNO", _P_BATNO.getText());
            param.put("P_TDATE", _P_TDATE.getText());

            // The report runs against the "CODEDB" connection, using the SQL above as its data
            // source.
            ReportUtil.executeReport("CODEDB", sql, p_RPT_FILE, param);
        }

    }

    /**
     * Simple report: every submitted row of the current batch, using the ACH.P01_S layout.
     */
    private class printSimple extends AbstractAction {

        private static final long serialVersionUID = 6835296616941814856L;

        public printSimple() {
            super();
            this.putValue("Name", "列印簡表");
            this.putValue("SmallIcon", SwingUtils.getImageIcon("res/icons/22x22/export.png"));

        }

        @Override
        public void actionPerformed(ActionEvent ae) {

            String p_RPT_FILE = ConfigureManager.getString("Jasper.FilePath") + "ACH.P01_S.jasper";

            String P_BATNO = _P_BATNO.getText();

            // Only the batch number is filtered, so the report lists whatever is stored under that
            // batch, whether or not the form was saved.
            String sql = "select * from CSUBMIT " + "where P_BATNO='" + escapeSql(P_BATNO) + "'";

            Map param = new HashMap();
            param.put("preview", "true");

            param.put("P_SORG", _P_SORG.getText());
            param.put("P_BATNO", _P_BATNO.getText());
            param.put("P_TDATE", _P_TDATE.getText());

            ReportUtil.executeReport("CODEDB", sql, p_RPT_FILE, param);
        }

    }

    /**
     * Detail report: submitted rows of the current batch with the receiving branch name taken from
     * BRANCH.
     */
    private class printDetail extends AbstractAction {

        private static final long serialVersionUID = -3612469303083573457L;

        public printDetail() {
            super();
            this.putValue("Name", "列印明細");
            this.putValue("SmallIcon", SwingUtils.getImageIcon("res/icons/22x22/export.png"));

        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            String REPROT = ConfigureManager.getString("Jasper.FilePath") + "ACH.P01_D.jasper";
            String P_BATNO = _P_BATNO.getText(); // 批號
            // The left join keeps rows whose P_RBANK has no BRANCH match, and their P_RBANK_NAME
            // is null. The unqualified P_BATNO here refers to t0.
            String sql =
                    "  select" + " t0.*" + "     , tBr.BRNAME as P_RBANK_NAME" + "     from CSUBMIT t0" + "     left join BRANCH as tBr on t0.P_RBANK = tBr.BRID"
                            + "   where P_BATNO=" + "'" + escapeSql(P_BATNO) + "'";

            Map param = new HashMap();
            param.put("preview", "true");
            param.put("P_SORG", _P_SORG.getText());
            param.put("P_BATNO", _P_BATNO.getText());
            param.put("P_TDATE", _P_TDATE.getText());

            ReportUtil.executeReport("CODEDB", sql, REPROT, param);

        }

    }

    /**
     * 開啟目前批號的Excel匯入視窗
     */
    private class excelImport extends AbstractAction {

        private static final long serialVersionUID = -790040634451314527L;

        public excelImport() {
            super();
            this.putValue("Name", "Excel匯入");
            this.putValue("SmallIcon", SwingUtils.getImageIcon("res/icons/22x22/export.png"));

        }

        @Override
        public void actionPerformed(ActionEvent ae) {

            // The import works on the batch number shown in the form, which onNavigateList filled
            // from the selected row.
            _logger.logDebug(_P_BATNO.getText());

            // 資料類型

            String P_CDATA = "";
            // The data type sent to the import dialog follows the same radio button rule as
            // onClickConfirm, so it matches the type stored for a batch loaded from the list.
            if (isAchp01.isSelected()) {
                P_CDATA = "ACHP01";
            }
            else {
                P_CDATA = "ACHP03";
            }

            // The dialog receives the batch number and data type as plain values taken when the
            // button is clicked, so later edits to the form do not reach an open dialog.
            AD1001ExcelFileImportDialog importDig = new AD1001ExcelFileImportDialog(getParentFrame(), "授權扣款Excel 匯入", _P_BATNO.getText(), P_CDATA);

            importDig.setVisible(true);

        }
    }

}
