/*
 * Manages batch records (BATCH rows) in a single-page list-and-form screen built on
 * AbstractDataManager, whose framework calls the onClick and onNavigate hooks here. A row picked
 * in the list fills six text fields. Add, edit and delete write through DD1001Model and then
 * reload the list with the last query. checkNullField must pass before any write. The batch-number
 * field also drives four toolbar actions: an Excel import dialog and three Jasper reports over
 * PREDATA rows for that batch.
 */
package com.minevel.codetrans.app.dd1001;

import com.minevel.codetrans.app.dd1002.DD1002Model;
import com.minevel.codetrans.common.finder.BranchAttrFinder;
import com.minevel.codetrans.common.finder.BranchBankAttr;
import com.minevel.codetrans.common.finder.TxIDFinder;
import com.minevel.codetrans.common.helper.BankBranchHelper;
import com.minevel.codetrans.common.helper.DefaultHelper;
import com.minevel.codetrans.common.helper.TxIDHelper;
import com.minevel.codetrans.db.data.BATCH;
import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.dda.achp02.ACHP02FormatChecker;
import com.ibm.achr.report.common.ReportUtil;
import com.ibm.achr.swing.pattern.manage.AbstractDataManager;
import com.ibm.achr.swing.pattern.manage.DataManageConsole;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.txtfield.AlphaTextField;
import com.ibm.achr.swing.txtfield.DigitalTextField;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class DD1001View extends AbstractDataManager {


  /**
   * Version number
   */
  private static final long serialVersionUID = 5445369262188924787L;

  private Logger _logger;

  /**
   * Prefix for every success dialog shown after add, modify and delete.
   */
  private static final String ACT_NAME = "DD1001 批號管理";

  private DD1001Model _model;

  /**
   * Last list query. onClickQuery replaces it, and onClickConfirm and onClickDelete re-run it, so
   * the list keeps the user's batch-number filter after a write.
   */
  private String queryStr;

  private JButton cpTxidButton;
  private JButton cpSorgButton;
  private JButton cpPBankButton;

  private JTextField _P_BATNO;
  private JTextField _P_TDATE;
  private JTextField _P_SORG;
  private JTextField _P_TXID;
  private JTextField _P_CID;
  private DigitalTextField _P_PBANK;

  // constructor

  public DD1001View() {
    // True selects the single-page layout, where list and form share one screen.
    super(true); // <-- Single page

    _logger = LoggerFactory.getLogger(this.getClass());

    // initial all data & control
    initialize();
  }

  private void initialize() {
    // initial model variable
    _model = new DD1001Model();

    _logger.logDebug("Initial Model Object, OK!!");

    // Starts with every batch, newest batch number first. It must be set before any write re-runs
    // it.
    queryStr = "select * from BATCH order by BATNO desc";

    // initial framework
    initFramework();

    // Runs after initFramework, so the extra toolbar buttons are registered only once the
    // framework exists. All four start disabled until onNavigateList selects a row.
    exportButton();

    _logger.logDebug("Initial DataManager Framework, OK!!");
  }

  private void exportButton() {
    registerControlButton("excelImport",new excelImport());
    registerControlButton("printDetail",new printDetail());
    registerControlButton("printSimple",new printSimple());
    getControlButton("printDetail").setEnabled(false);
    getControlButton("printSimple").setEnabled(false);
    getControlButton("excelImport").setEnabled(false);

    registerControlButton("printSimpleWithRCode",new PrintSimpleWithRCodeAction());
    getControlButton("printSimpleWithRCode").setEnabled(false);
  }

  protected JPanel initItemView() {

    JPanel cPanel = new JPanel();

    // 13 columns and 19 rows. Labels sit in columns 3 and 9, inputs in 5 and 11, and helper
    // buttons in 7. Constraint strings such as "3, 5" read as column, then row.
    cPanel.setLayout(new FormLayout(
        new ColumnSpec[] {FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
            FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC,
            new ColumnSpec("80dlu"), FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("left:15dlu"),
            FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC,
            FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("80dlu"), FormFactory.RELATED_GAP_COLSPEC,
            FormFactory.DEFAULT_COLSPEC,},
        new RowSpec[] {FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
            FormFactory.DEFAULT_ROWSPEC,}));

    JLabel lbl = SwingUtils.newRightAlignedLabel("單位代號：");
    // The text set here replaces the one passed to the factory, and this is what the label shows.
    lbl.setText("批　號：");
    cPanel.add(lbl, "3, 5");
    _P_BATNO = new AlphaTextField(10);
    cPanel.add(_P_BATNO, "5, 5");

    lbl = SwingUtils.newRightAlignedLabel("<html><body>" + "檔案提出日期：<br>" + "(民國YYYYMMDD)" + "</body></html>");
    cPanel.add(lbl, "9, 5");
    // The date field has room for 14 digits, but checkNullField requires at least 8 and a legal
    // ROC date.
    _P_TDATE = new DigitalTextField(14);

    cPanel.add(_P_TDATE, "11, 5");

    lbl = SwingUtils.newRightAlignedLabel("");
    lbl.setText("預設交易代號：");
    cPanel.add(lbl, "3, 7");
    _P_TXID = new AlphaTextField(3);
    cPanel.add(_P_TXID, "5, 7");



    // Configure HelpButton
    cpTxidButton = DefaultHelper.createHelperButton();
    cPanel.add(cpTxidButton, "7, 7");

    // TxID HelperDialog
    TxIDHelper txdHelper = new TxIDHelper(TxIDHelper.Type.SD_ONLY);
    txdHelper.setHelperButton(cpTxidButton);
    txdHelper.registerCallback(TxIDHelper.CALLBACK_KEY_TXID, _P_TXID);


    lbl = SwingUtils.newRightAlignedLabel("代匯入筆數：");
    lbl.setText("提出代表行代號：");
    cPanel.add(lbl, "3, 9");

    _P_SORG = new DigitalTextField(7);

    cPanel.add(_P_SORG, "5, 9");



    // Configure HelpButton
    cpSorgButton = DefaultHelper.createHelperButton();
    cPanel.add(cpSorgButton, "7, 9");

    // BankBranchID HelperDialog
    BankBranchHelper brHelper = new BankBranchHelper();
    brHelper.setType(BankBranchHelper.Type.SD_ONLY);
    brHelper.setHelperButton(cpSorgButton);
    brHelper.registerCallback(BankBranchHelper.CALLBACK_KEY_BRBK_ID, _P_SORG);


    _P_CID = new AlphaTextField(10);

    cPanel.add(_P_CID, "11, 7");


    // CID label
    final JLabel _lbR_CalName = new JLabel();
    _lbR_CalName.setText("    預設發動者統一編號：");
    cPanel.add(_lbR_CalName, "9, 7");


    // PBANK
    lbl = new JLabel();
    lbl.setText("預設提出分行代號：");
    cPanel.add(lbl, "3, 11");

    _P_PBANK = new DigitalTextField(7);
    _P_PBANK.setColumns(7);
    cPanel.add(_P_PBANK, "5, 11");

    // Configure HelpButton
    cpPBankButton = DefaultHelper.createHelperButton();
    cPanel.add(cpPBankButton, "7, 11");

    // BankBranchID HelperDialog
    BankBranchHelper brHelper2 = new BankBranchHelper();
    brHelper2.setType(BankBranchHelper.Type.SD_ONLY);
    brHelper2.setHelperButton(cpPBankButton);
    brHelper2.registerCallback(BankBranchHelper.CALLBACK_KEY_BRBK_ID, _P_PBANK);

    // The form starts read-only. Only onClickAdd or onClickEdit unlocks it.
    lockAllField(true);

    _logger.logDebug("initItemView(), OK!!");

    return cPanel;

  }


  protected Map<String, String> initListViewColumnNameMapping() {
    return null;
  }

  protected Rowset initListViewData() {

    // The list first loads the model's "init" rowset. The same rowset is the fallback when a
    // reload finds no rows.
    return _model.getTableRowset("init");

  }

  public boolean onClickAdd(DataManageEvent evt) {

    // Clears the form first so nothing from the selected row leaks into the new record.
    resetAllField();

    try {
      // If the model cannot supply an initial batch number, the error is shown but the form still
      // unlocks with a blank batch number.
      _P_BATNO.setText(_model.getiniBatchNo());
    }
    catch(Exception e) {
      _logger.logError("onClickAdd()", e);
      showError(e.getMessage());
    }

    // Pre-fills today's ROC date, which passes the "date not in the past" rule in checkNullField.
    _P_TDATE.setText(DateConverter.getRocToday());

    lockAllField(false);

    return true;

  }



  public boolean onClickConfirm(DataManageEvent evt) {

    // check null field
    BATCH _data = null;
    try {
      // Validation stops at the first bad field with a warning and focus on that field, so nothing
      // is written.
      if (!checkNullField()) {
        return false;
      }


      _data = new BATCH();

      String _BATNO = _P_BATNO.getText();
      _data.setField("BATNO", _BATNO);
      _data.setField("TDATE", _P_TDATE.getText());
      _data.setField("SORG", _P_SORG.getText());

      String cid= _P_CID.getText();
      // In add mode only, a lowercase first letter of the ID is upper-cased and written back to
      // the field. For example, "a123456789" is stored as "A123456789". By now checkNullField has
      // required a trimmed length of 8 or 10 and no leading space, so charAt(0) always has a
      // character. In edit mode the ID is stored as typed.
      if (getMode().equals(DataManageConsole.Mode.MODE_ADD)) {
          if(Character.isLowerCase(cid.toString().charAt(0))==true){
          cid = cid.substring(0, 1).toUpperCase()+cid.substring(1);
        _P_CID.setText(cid);
        }
      }
      _data.setField("CID", cid);
      _data.setField("TIX", _P_TXID.getText());
      _data.setField("PBANK", _P_PBANK.getText());

      // add mode
      if (getMode().equals(DataManageConsole.Mode.MODE_ADD)) {
        // The batch number is the key for both insert and update. That is why onClickEdit keeps
        // _P_BATNO disabled.
        _model.addTXDATA(_BATNO, _data);
        MsgDialog.showInfoDialog(this.getParent(),
                   ACT_NAME + "新增資料\n批號: " + _BATNO + "\n資料成功!!");
      }
      // modify mode
      else {
        _model.updTXDATA(_BATNO,_data);
        MsgDialog.showInfoDialog(this.getParent(),
                ACT_NAME + "修改資料\n批號: " + _BATNO + "\n資料成功!!");
      }

      lockAllField(true);
      // Re-runs the current filter. An empty result falls back to the "init" rowset rather than an
      // empty one.
      Vector queryDATA = _model.getQueryDATA(queryStr);
      if (queryDATA.size() == 0) {
        resetData(_model.getTableRowset("init"));
      }
      else {
        resetData(_model.toRowset(queryDATA));
      }

      return true;

    }
    catch (Exception e) {
      _logger.logError("onClickConfirm()", e);
      showError(e.getMessage());
      return false;

    }

  }

  public boolean onClickDelete(DataManageEvent evt) {

    String _BATNO = "";
    try {
      _BATNO = _P_BATNO.getText();

      String msg_show = "確定要刪除批號" + _BATNO + "資料?";

      // If the batch already has submitted data under it, the confirmation text warns that those
      // rows are deleted too.
      if( new DD1002Model().findBATNO(_BATNO.trim()) ) {
        msg_show = "刪除此批號資料,會一併刪除批號項下的提出資料,確定要刪除此筆資料？";
      }
      if (MsgDialog.showConfirmMsg(getParentFrame(), msg_show) == JOptionPane.YES_OPTION) {

        // The returned count is reported in the success message only when it is above zero. For
        // example, 3 adds a line saying three records under the batch were also removed.
        int cntPreDelete = _model.deleteDATA(_BATNO);

        MsgDialog.showInfoDialog(this.getParent(), ACT_NAME + "刪除資料\n批號: " + _BATNO + "\n資料成功!!"
            + ((cntPreDelete>0)?("\n(含批號項下的提出資料"+cntPreDelete+"筆)"):"") );
System.out.println("queryStr="+queryStr);
        // Refreshes with the same filter as the last query, using the same empty-result fallback
        // as onClickConfirm.
        Vector queryDATA = _model.getQueryDATA(queryStr);
        if (queryDATA.size() == 0) {
          resetData(_model.getTableRowset("init"));
        }
        else {
          resetData(_model.toRowset(queryDATA));
        }

        lockAllField(true);

        return true;
      }
      else {
        // Cancelling also relocks the form and returns false, so the framework treats the delete
        // as not done.
        lockAllField(true);
        return false;
      }
    }
    catch (Exception e) {
      _logger.logError("onClickDelete()", e);
      showError(e.getMessage());
      lockAllField(true);
      return false;
    }

  }

  public boolean onClickEdit(DataManageEvent evt) {
    // 只有編號不可修改
    _P_BATNO.setEnabled(false);
    _P_TXID.setEnabled(true);
    _P_SORG.setEnabled(true);
    _P_TDATE.setEnabled(true);
    _P_CID.setEnabled(true);
    _P_PBANK.setEnabled(true);
    cpPBankButton.setEnabled(true);
    cpSorgButton.setEnabled(true);
    cpTxidButton.setEnabled(true);
    return true;
   }

  public boolean onClickQuery(DataManageEvent evt) {

    try {
      DD1001QueryDialog  queryCondition = new DD1001QueryDialog(getParentFrame());

      // Any close other than OK leaves the list and queryStr unchanged.
      if (queryCondition.showDialog() != DD1001QueryDialog.OPTION_OK) {
        return false;
      }

      String batchNoStart = queryCondition.getbatchNoStart();
      String batchNoEnd = queryCondition.getbatchNoEnd();
      // Blank bounds mean unbounded. For example, start "B001" with a blank end gives BATNO >=
      // 'B001', and both blank restores the full list. Bounds compare as strings and are
      // inclusive.
      if(batchNoStart.trim().equals("")&&batchNoEnd.trim().equals("") ){
        queryStr = "select * from BATCH order by BATNO desc";
      }
      else if (!batchNoStart.trim().equals("")&&batchNoEnd.trim().equals("")  ){
         queryStr = "select * from BATCH where BATNO >= '"+escapeSql(batchNoStart)+"' order by BATNO desc";
      }
      else if(batchNoStart.trim().equals("")&&!batchNoEnd.trim().equals("") ){
        queryStr = "select * from BATCH where BATNO <= '"+escapeSql(batchNoEnd)+"' order by BATNO desc";
      }
      else{
        queryStr = "select * from BATCH where BATNO >= "+"'"+escapeSql(batchNoStart)+"'"+
            " and  BATNO <= "+"'"+escapeSql(batchNoEnd)+"' order by BATNO desc";
      }
      System.out.println("queryStr:"+queryStr);

      Vector queryDATA=null;
      queryDATA = _model.getQueryDATA(queryStr);
      // Unlike the write paths, an empty result here shows a notice and loads an empty rowset, not
      // the "init" one.
      if(queryDATA.size() == 0){
          MsgDialog.showInfoDialog(this.getParentFrame(),"查無資料 ");
      }

      resetData(_model.toRowset(queryDATA));
      return true;
    } catch (Exception e) {
      _logger.logError("onClickQuery()", e);
      showError(e.getMessage());
      return false;
    }
  }

  public boolean onClickReset(DataManageEvent evt) {

    resetAllField();
    lockAllField(true);

    return true;

  }


  public boolean onListViewNoData(DataManageEvent evt) {

    resetAllField();
    // The null check keeps this from failing if the framework reports an empty list before
    // exportButton has registered the buttons. initialize calls initFramework first.
    if (getControlButton("excelImport")  !=  null) {
      getControlButton("excelImport").setEnabled(false);
      getControlButton("printDetail").setEnabled(false);
      getControlButton("printSimple").setEnabled(false);
      getControlButton("printSimpleWithRCode").setEnabled(false);
    }
    return true;

  }

  public boolean onNavigateList(DataManageEvent evt)	{

    try {
      // Values are read by list column heading. These strings must match the headings in the
      // rowsets the model builds, or the cast and lookup fail and false is returned.
      _P_BATNO.setText((String)getSelectedField("批　號"));
      _P_TDATE.setText((String)getSelectedField("檔案提出日期"));
      _P_TXID.setText((String)getSelectedField("預設交易代號"));
      _P_SORG.setText((String)getSelectedField("提出代表行代號"));
      _P_CID.setText((String)getSelectedField("預設發動者統編"));
      _P_PBANK.setText((String)getSelectedField("預設提出分行代號"));
    }
    catch(Exception e) {
      _logger.logError("onNavigateList()", e);
      return false;
    }
    // The print and import actions read the form fields, so they are enabled only once a row has
    // filled them.
    getControlButton("printDetail").setEnabled(true);
    getControlButton("printSimple").setEnabled(true);
    getControlButton("excelImport").setEnabled(true);
    getControlButton("printSimpleWithRCode").setEnabled(true);
    return true;

  }

  private void showError(String errMsg) {
    MsgDialog.showErrorMsg(this.getParentFrame(), errMsg);
  }

  private void resetAllField() {
    _P_BATNO.setText("");
    _P_TXID.setText("");
    _P_SORG.setText("");
    _P_TDATE.setText("");
    _P_CID.setText("");
    _P_PBANK.setText("");
  }




  /**
   * true disables all six inputs and the three helper buttons and moves focus to the parent frame.
   * false enables them all, including the batch number.
   */
  private void lockAllField(boolean flag) {

    _P_PBANK.setEnabled(!flag);
    _P_BATNO.setEnabled(!flag);
    _P_TXID.setEnabled(!flag);
    _P_SORG.setEnabled(!flag);
    _P_TDATE.setEnabled(!flag);
    _P_CID.setEnabled(!flag);
    cpPBankButton.setEnabled(!flag);
    cpSorgButton.setEnabled(!flag);
    cpTxidButton.setEnabled(!flag);


    if (flag && !NullTK.isNull(this.getParentFrame())) {
      this.getParentFrame().requestFocus();
    }


  }

  /**
   * Checks run in a fixed order: batch number, date, presenting bank, default branch, initiator
   * ID, then transaction ID. Only the first failure is reported.
   */
  private boolean checkNullField() {

    // check BATNO field
    if (StringTK.isBlank(_P_BATNO.getText())) {
      MsgDialog.showWarningMsg(this, "請輸入批號欄位 !!");
      _P_BATNO.requestFocus(true);
      return false;
    }


    // check TDATE field
    if (StringTK.isBlank(_P_TDATE.getText())) {
      MsgDialog.showWarningMsg(this, "請輸入交易日期欄位 !!");
      _P_TDATE.requestFocus(true);
      return false;
    }else{
      String tdate = _P_TDATE.getText().trim();
      // Today's date is converted to the ROC form so it can be compared with the entered ROC date.
      String localDate = DateConverter.westCharToTwCharDate(DateConverter.getSystemDateTime("yyyyMMdd"));

      if (tdate.length() < 8) {
        MsgDialog.showWarningMsg(this, "請輸入長度正確之交易日期欄位 !!");
        _P_TDATE.requestFocus(true);
        return false;
      }
      if (!DateConverter.isTwDateLegal(tdate)) {
        MsgDialog.showWarningMsg(this, "請輸入正確之交易日期欄位 !!");
        _P_TDATE.requestFocus(true);
        return false;
      }

      // This is a plain string comparison. It orders dates correctly only when both are same-width
      // digit strings, which the length and legality checks above are meant to ensure.
      if (tdate.compareTo(localDate) < 0) {
        MsgDialog.showWarningMsg(this, "此交易日期已過 !!");
        _P_TDATE.requestFocus(true);
        return false;
      }
    }




    // check SORG field

    if (StringTK.isBlank(_P_SORG.getText())) {
      MsgDialog.showWarningMsg(this, "請輸入提出代表行代號 !!");
      _P_SORG.requestFocus(true);
      return false;
    }else if(_P_SORG.getText().trim().length() != 7 || !StringUtils.isNumeric(_P_SORG.getText())) {
      MsgDialog.showWarningMsg(this, "提出代表行代號 格式不正確!!");
      _P_SORG.requestFocus(true);
      return false;
    }else{
      if(!checkCpBank(_P_SORG.getText())){
      MsgDialog.showWarningMsg(this, "提出代表行代號不存在 !!");
      _P_SORG.requestFocus(true);
      return false;
    }
    }




    if (StringTK.isBlank(_P_PBANK.getText())) {
      MsgDialog.showWarningMsg(this, "請輸入預設提出分行代號 !!");
      _P_PBANK.requestFocus(true);
      return false;
    }else{

      String sorg = _P_SORG.getText().trim();
      String pbank = _P_PBANK.getText().trim();

      if(pbank.length() != 7 || !StringUtils.isNumeric(pbank)) {
        MsgDialog.showWarningMsg(this, "預設提出分行代號 格式不正確!!");

        _P_PBANK.requestFocus(true);
        return false;
      }else{
        if(!checkCpBank(_P_PBANK.getText())){
          MsgDialog.showWarningMsg(this, "預設提出分行代號不存在 !!");
          _P_PBANK.requestFocus(true);
          return false;
        }else {
          // The model decides whether the presenting bank and the default branch belong to the
          // same bank. This runs only after both are known to exist.
          if (!_model.validateSORGAndPBank(sorg, pbank)) {
            MsgDialog.showWarningMsg(this, "「提出代表行」與「預設提出分行代號」不屬同一家銀行, 請重新輸入!!");
            _P_PBANK.requestFocus(true);
            return false;
          }
        }
      }
    }



    if (StringTK.isBlank(_P_CID.getText())) {
      MsgDialog.showWarningMsg(this, "請輸入發動者統一編號 !!");
      _P_CID.requestFocus(true);
      return false;
    }
    if(_P_CID.getText().startsWith(" ")){
      MsgDialog.showWarningMsg(this, "發動者統一編號 格式不正確 !!");
      _P_CID.requestFocus(true);
      return false;
    }
    if(!ACHP02FormatChecker.isValidData(_P_CID.getText())){
      MsgDialog.showWarningMsg(this, "發動者統一編號 格式不正確 !!");
      _P_CID.requestFocus(true);
      return false;
    }
    if(hasMultipleByteChar(_P_CID.getText())){
      MsgDialog.showWarningMsg(this, "發動者統一編號 不可有中文字 !!");
      _P_CID.requestFocus(true);
      return false;
    }
    // Accepts two shapes. Eight characters must all be digits, as in "12345678". Ten characters
    // need digits in positions 2 to 10, with any first character, as in "A123456789". isNumeric
    // tests the untrimmed text, so trailing spaces after the 8 or 10 characters fail.
    if ( !(_P_CID.getText().trim().length() == 8 || _P_CID.getText().trim().length() == 10) ||
        (_P_CID.getText().trim().length() == 8 && !StringUtils.isNumeric(_P_CID.getText())) ||
        (_P_CID.getText().trim().length() == 10 && !StringUtils.isNumeric(_P_CID.getText().substring(1)))) {

      MsgDialog.showWarningMsg(this, "發動者統一編號 格式不正確!!");
      _P_CID.requestFocus(true);
      return false;
    }




    if (StringTK.isBlank(_P_TXID.getText())) {
      MsgDialog.showWarningMsg(this, "請輸入交易代碼!!");
      _P_TXID.requestFocus(true);
      return false;
    }else if(_P_TXID.getText().trim().length() != 3 || !StringUtils.isNumeric(_P_TXID.getText())) {
      MsgDialog.showWarningMsg(this, "交易代碼 格式不正確!!");
      _P_TXID.requestFocus(true);
      return false;
    }else{
      //檢查交易代號是否為SD
      String txidType = TxIDFinder.findTxTypeByTxId(_P_TXID.getText());
      if(!"SD".equals(txidType)){
        MsgDialog.showWarningMsg(this, "此交易代號非代收交易 !!");
        _P_TXID.requestFocus(true);
        return false;
      }

      BranchBankAttr _attr = null;
      // The default branch must also have its sd attribute equal to "1". A missing branch record
      // fails the same way.
      _attr = BranchAttrFinder.findByID(_P_PBANK.getText());
      if(_attr == null || !"1".equals(_attr.sd)) {
        MsgDialog.showWarningMsg(this, "提出行未參加代收 !!");
        _P_PBANK.requestFocus(true);
        return false;
      }


    }




    return true;

  }

  /**
   * Counts bytes in the platform default charset. Any character that encodes to more than one
   * byte, such as a Chinese character in UTF-8, makes the lengths differ.
   */
  private boolean hasMultipleByteChar(String str) {
    if (str == null) {
      return false;
    }
    if (str.length() != str.getBytes().length){
      return true;
    }
    return false;
  }

  /**
   * True when the branch lookup returns a record. Lookup errors are rethrown unchecked, so callers
   * within onClickConfirm report them through showError.
   */
  private boolean checkCpBank(String Bank_no){
    BranchBankAttr _attr = null;
    BranchAttrFinder _brbk_finder = new BranchAttrFinder();

    try {
      _attr = _brbk_finder.get(Bank_no);
      if(_attr!=null)
        return true;
      else
        return false;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  // doubles single quotes so a value can be placed inside an SQL string literal
  private static String escapeSql(String value) {
    return value == null ? null : value.replace("'", "''");
  }



    /**
     * Opens the Excel import dialog for the batch number now in the form. The button is enabled
     * only after a list row is selected.
     */
    private class excelImport extends AbstractAction{

        private static final long serialVersionUID = 8908321304650761113L;

        public excelImport(){
          super();
          putValue("Name", "Excel匯入");
          putValue("SmallIcon", SwingUtils.getImageIcon("res/icons/22x22/export.png"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
          System.out.println(_P_BATNO.getText());

          JDialog excelImportDialog =  new DD1001ExcelFileImportDialog(getParentFrame(), "授權扣款Excel 匯入", _P_BATNO.getText());
          excelImportDialog.setSize(new Dimension(640, 480));
          excelImportDialog.setVisible(true);
        }

    }

    private class printDetail extends AbstractAction {
      /*列印明細表*/
      private static final long serialVersionUID = -2036977529420720688L;

        public printDetail() {
          super();
          putValue("Name", "列印明細");
          putValue("SmallIcon", SwingUtils.getImageIcon("res/icons/22x22/export.png"));
        }

        public void actionPerformed(ActionEvent e) {
          // The configured path is concatenated directly with the file name, so it must end with a
          // path separator.
          String printFilePath = ConfigureManager.getString("Jasper.FilePath");

          String fileName="ACH.P02_D.jasper";
          String batchNo = _P_BATNO.getText();
          // Selects every PREDATA row of the current batch, with LIMIT_AMT as the first 8
          // characters of FILLER. A left join to BRANCH adds the receiving bank's name, and rows
          // without a matching branch keep a null name.
          String sql = "  select t0.*" +
              ", substring(t0.FILLER, 1, 8) as LIMIT_AMT" +
              "     , tBr.BRNAME as RBANK_NAME" +
              "     from PREDATA t0" +
              "     left join BRANCH as tBr on t0.RBANK = tBr.BRID" +
              "   where BATNO='" + escapeSql(batchNo) + "'";

          //建立Map import參數
          Map param = new HashMap();
          // Header values come from the form fields as last filled by onNavigateList or by the
          // user's edits, not from the database.
          param.put("preview", "true");   //列印前顯示預覽
          param.put("SORG", _P_SORG.getText());
          param.put("BATNO", _P_BATNO.getText());
          param.put("TDATE", _P_TDATE.getText());


          // Runs against the CODEDB data source with a preview before printing.
          ReportUtil.executeReport("CODEDB", sql, printFilePath + fileName, param);
        }
      }

    private class printSimple extends AbstractAction {
      /*列印簡表*/
      private static final long serialVersionUID = -1170607402655408600L;

        public printSimple() {
          super();
          putValue("Name", "列印簡表");
          putValue("SmallIcon", SwingUtils.getImageIcon("res/icons/22x22/export.png"));
        }

        public void actionPerformed(ActionEvent e) {
          String printFilePath = ConfigureManager.getString("Jasper.FilePath");
          String fileName="ACH.P02_S.jasper";
          String batchNo = _P_BATNO.getText();
          // Selects the same rows as the detail report but without the branch join. The simple
          // layout uses only PREDATA columns and LIMIT_AMT.
          String sql = "  select t0.*" +
              ", substring(t0.FILLER, 1, 8) as LIMIT_AMT" +
              " from PREDATA t0" +
              " where BATNO='" + escapeSql(batchNo) + "'";

          //建立Map import參數
          Map param = new HashMap();
          param.put("preview", "true");   //列印前顯示預覽
          param.put("SORG", _P_SORG.getText());
          param.put("BATNO", _P_BATNO.getText());
          param.put("TDATE", _P_TDATE.getText());


          ReportUtil.executeReport("CODEDB", sql, printFilePath + fileName, param);
        }
      }
    private class PrintSimpleWithRCodeAction extends AbstractAction {
        /*列印簡表 含回覆結果*/
        private static final long serialVersionUID = -3583000140078261325L;

        public PrintSimpleWithRCodeAction() {
            super();
            putValue("Name", "列印回覆結果簡表");
            putValue("SmallIcon", SwingUtils.getImageIcon("res/icons/22x22/export.png"));
        }

        public void actionPerformed(ActionEvent e) {
            String printFilePath = ConfigureManager.getString("Jasper.FilePath");
            String fileName="ACH.P02_S_R.jasper";
            String batchNo = _P_BATNO.getText();
            // The left outer join to the reply-code table adds RCODE_DESC for each row's RCODE.
            // Rows whose code has no match, or no code at all, still print with a null
            // description.
            String sql = "" +
                    "  select t0.*" +
                    ", substring(t0.FILLER, 1, 8) as LIMIT_AMT," +
                    "          tRCode.REPLY_DESC as RCODE_DESC" +
                    "     from PREDATA t0" +
                    "     left outer join DDA_REPLY_CODE as tRCode" +
                    "                on tRCode.REPLY_CODE = t0.RCODE" +
                    "   where t0.BATNO='" + escapeSql(batchNo) + "'";

            //建立Map import參數
            Map param = new HashMap();
            param.put("preview", "true");   //列印前顯示預覽
            // Uses the same header parameters as the other two reports, so all three print the
            // batch, presenting bank and date shown in the form.
            param.put("SORG", _P_SORG.getText());
            param.put("BATNO", _P_BATNO.getText());
            param.put("TDATE", _P_TDATE.getText());


            ReportUtil.executeReport("CODEDB", sql, printFilePath + fileName, param);
        }
    }
}
