/*
 * Maintains CSUBMIT transaction records for one batch at a time, through a list view above and a
 * detail form below built in initItemView. Picking a batch number calls autoInsertBatNoValue,
 * which pre-fills the batch-level fields from AD1002Model. The add, edit, delete and query
 * handlers read the form, run checkField and the other check methods, then call the model, and
 * afterwards requery through refreshData. Shared state ties these handlers together: queryBy holds
 * the last list condition, and oldData holds the key snapshot taken by onClickEdit that the edit
 * branch of onClickConfirm relies on. The SD/SC radio pair picks the transaction type, which
 * drives the helper filters and several validation rules.
 */
package com.minevel.codetrans.app.ad1002;

import com.minevel.codetrans.app.ad1003.AD1003View;
import com.minevel.codetrans.app.sd1002.SYSINFOAttr;
import com.minevel.codetrans.app.sd1002.SYSINFOModel;
import com.minevel.codetrans.common.finder.BranchAttrFinder;
import com.minevel.codetrans.common.finder.BranchBankAttr;
import com.minevel.codetrans.common.helper.ACHRCodeHelper;
import com.minevel.codetrans.common.helper.BankBranchHelper;
import com.minevel.codetrans.common.helper.CIDHelper;
import com.minevel.codetrans.common.helper.IHelperPreActionListener;
import com.minevel.codetrans.common.helper.RCodeHelper;
import com.minevel.codetrans.common.helper.TxIDHelper;
import com.minevel.codetrans.db.data.CSUBMIT;
import com.minevel.codetrans.model.CodeTrans;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.iofile.ach.achp01.ACHP01FormatChecker;
import com.ibm.achr.iofile.tk.FormatTK;
import com.ibm.achr.swing.helper.DefaultHelper;
import com.ibm.achr.swing.pattern.manage.AbstractDataManager;
import com.ibm.achr.swing.pattern.manage.DataManageConsole;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.txtfield.AlphaTextField;
import com.ibm.achr.swing.txtfield.DigitalTextField;
import com.ibm.achr.swing.txtfield.GenericTextField;
import com.ibm.achr.swing.widgets.BaseFrame;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;

/**
 * AD1002 提出資料管理
 */
public class AD1002View extends AbstractDataManager {

	private static final long serialVersionUID = -3350011281362058236L;

	public JScrollPane scrollPane = new JScrollPane();
	
	Border border;
	TitledBorder titledBorder;
	
	public JPanel mainPanel = new JPanel();

	public JPanel subPanel = new JPanel();

	private JPanel itemPanel = null;
	public JPanel checkPanel = new JPanel();
	
	JToolBar toolBar = new JToolBar();
	
	private JComboBox comboBox_ByBatchNo = null;
	
	/**
	 * initItemView declares local labels with these same names, so the labels it places on
	 * itemPanel are those locals, not these fields.
	 */
	public JLabel batNoLabel = new JLabel();
	public JLabel tDateLabel = new JLabel();
	public JLabel sorgLabel = new JLabel();
	public JLabel txIdLabel = new JLabel();
	public JLabel pBankLabel = new JLabel();
	
	public JLabel cIdLabel = new JLabel();
	public JLabel pclNoLabel = new JLabel();
	
	public JLabel rBankLabel = new JLabel();
	public JLabel pIdLabel = new JLabel();
	public JLabel rclNoLabel = new JLabel();
	public JLabel noteLabel = new JLabel();
	public JLabel amtLabel = new JLabel();
	public JLabel userNoteLabel = new JLabel();
	public JLabel markLabel = new JLabel();
	public JLabel sIdLabel = new JLabel();
	public JLabel seqLabel = new JLabel();
	public JLabel rCodeLabel = new JLabel();
	public JLabel replyDateLabel = new JLabel();
	
	/**
	 * Detail-form inputs, created in initItemView with the column count passed to each
	 * constructor; the class (digital, alpha, generic) limits what can be typed.
	 */
	private DigitalTextField tDateField;
	private DigitalTextField cdataField;
	private DigitalTextField sorgField;
	private AlphaTextField txIdField;
	private DigitalTextField pBankField;
	private AlphaTextField cIdField;
	private GenericTextField pclNoField;
	private DigitalTextField rBankField;
	private AlphaTextField pIdField;
	private GenericTextField rclNoField;
	private GenericTextField noteField;
	private DigitalTextField amtField;
	private GenericTextField userNoteField;
	private GenericTextField markField;
	private AlphaTextField sIdField;
	private DigitalTextField seqField;
	private AlphaTextField rCodeField;
	/**
	 * Shows the text for the code in rCodeField, filled by the R-code helper callback or by
	 * onNavigateList.
	 */
	private GenericTextField rCodeDescField;
	private DigitalTextField replyDateField;
	/**
	 * Never added to itemPanel; it only carries the row's P_TYPE from onNavigateList into the
	 * record key used by confirm, delete and edit.
	 */
	private GenericTextField typeField;
	/**
	 * Presentation order; autoInsertBatNoValue pre-fills it from the data code, and checkField
	 * restricts it per data code.
	 */
	private AlphaTextField schdField;
	private GenericTextField memoField;
	
	/**
	 * Lookup helpers that write the chosen value back into the registered field; the radio
	 * listeners switch their SD/SC filter.
	 */
	private TxIDHelper txidHelper = null;
	private BankBranchHelper pbankHelper = null;
	private BankBranchHelper rbankHelper = null;
	private JButton pBankButton = new JButton();
	private JButton rBankButton = new JButton();
	private JButton cidButton = new JButton();
	private JButton txIdButton = new JButton();
	private JButton admarkButton = new JButton();
	private JButton btnRocdeHelper;
	/**
	 * The selected radio decides the transaction type string returned by getTxType ("SD" or "SC").
	 */
	JRadioButton radioButton_SD = new JRadioButton();
	JRadioButton radioButton_SC = new JRadioButton();
	private ButtonGroup buttonGroup = new ButtonGroup();
	
	/**
	 * Prefix for the success messages shown after add, edit and delete.
	 */
	private static final String ACT_NAME = "AD1002 提出資料管理";

	//ListView 欄位名稱
	public static final String COLUMN_P_BATNO = "批　號";
	/**
	 * These texts must stay equal to the display names assigned in initListViewColumnNameMapping,
	 * because onNavigateList and refreshSumAMT look up list columns by them.
	 */
	public static final String COLUMN_P_CDATA = "資料代號";
	public static final String COLUMN_P_TDATE = "檔案提出日期";
	public static final String COLUMN_P_SORG = "提出代表行代號";
	public static final String COLUMN_P_TXID = "交易代號";
	public static final String COLUMN_P_TXTYPE = "交易類別";
	public static final String COLUMN_P_PBANK = "提出分行代號";
	public static final String COLUMN_P_CID = "發動者統一編號";
	public static final String COLUMN_P_PCLNO = "發動者帳號";
	public static final String COLUMN_P_RBANK = "收受行代號";
	public static final String COLUMN_P_PID = "收受者統一編號";
	public static final String COLUMN_P_RCLNO = "收受者帳號";
	public static final String COLUMN_P_NOTE = "用戶號碼";
	public static final String COLUMN_P_AMT = "金　額";
	public static final String COLUMN_P_USERNOTE = "發動者專區";
	public static final String COLUMN_MARK = "查詢專用區";
	public static final String COLUMN_P_SID = "公司股市代號";
	public static final String COLUMN_P_SEQ = "交易序號";
	public static final String COLUMN_P_RCODE = "收付款回覆訊息";
	public static final String COLUMN_P_FILLER = "備用";
	public static final String COLUMN_REPLY_DATE = "回覆日期";
	public static final String COLUMN_P_TYPE = "交易型態";
	public static final String COLUMN_P_SCHD = "提示交換次序";
	public static final String COLUMN_P_MEMO = "存摺摘要";
	
	
	/**
	 * Replaced with a fresh instance each time initBatchNoComboBox runs.
	 */
	private AD1002Model _model = null;
	/**
	 * Current list condition; null until a query or a confirmed add/edit sets it, and
	 * initListViewData and refreshData both read it.
	 */
	private AD1002QueryBy queryBy;
	private String queryStr;
	/**
	 * Key of the row as it was when editing began, filled by onClickEdit; the edit branch of
	 * onClickConfirm finds and updates the stored row by these values rather than the edited ones.
	 */
	CSUBMIT oldData = new CSUBMIT();

	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Assigned in the constructor after initialize, so it stays null during setup; checkField
	 * reads it only when the user confirms.
	 */
	private CodeTrans oCodeTrans=null;
	private ACHRCodeHelper _rcodeHelper = null;

	/**
	 * initialize runs before oCodeTrans is assigned.
	 */
	public AD1002View() {
		super(true);
		initialize();
		oCodeTrans=CodeTrans.getInstance(0);
	}

	/**
	 * initBatchNoComboBox uses comboBox_ByBatchNo, which is created only in initItemView, so the
	 * batch list can be filled only after the framework setup has built the item view.
	 */
	private void initialize() {
		_model = new AD1002Model();
		
		initFramework();
		
		initBatchNoComboBox();
		exportButton();
	}
	
	/**
	 * 初始Item檢視區(交易資料檢視區, DataView)
	 */
	public JPanel initItemView() {
		// Grid of 18 columns (content at odd indices 1–17, gaps at even ones) and 26 rows (content
		// at even indices 2–26). For example, CellConstraints(3, 2, 3, 1) spans columns 3 to 5,
		// which is two 32dlu cells plus the gap between them.
		itemPanel = new JPanel();
		itemPanel.setLayout(new FormLayout(new ColumnSpec[] {
				new ColumnSpec("60dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("32dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("32dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("15dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("6dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("60dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("70dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("15dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("41dlu"),
				FormFactory.RELATED_GAP_COLSPEC,},
			new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				new RowSpec("18dlu"),
				FormFactory.RELATED_GAP_ROWSPEC,
				new RowSpec("18dlu"),
				FormFactory.RELATED_GAP_ROWSPEC,
				new RowSpec("18dlu"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				new RowSpec("18dlu"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				new RowSpec("18dlu"),
				FormFactory.RELATED_GAP_ROWSPEC,
				new RowSpec("18dlu"),
				FormFactory.RELATED_GAP_ROWSPEC,
				new RowSpec("18dlu"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,}));
		JLabel ByBatchNoLabel = SwingUtils.newRightAlignedLabel("批　號：");
		itemPanel.add(ByBatchNoLabel, new CellConstraints(1, 2));
		
		
		comboBox_ByBatchNo = new JComboBox();
		// Choosing a batch pre-fills the batch-derived fields; an empty selection string is
		// skipped.
		comboBox_ByBatchNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				JComboBox cb = (JComboBox) e.getSource();
		        String BATNO = (String) cb.getSelectedItem();
		        if( BATNO.length() > 0 ) 
		        autoInsertBatNoValue( BATNO );
			}
		});
		itemPanel.add(comboBox_ByBatchNo, new CellConstraints(3, 2, 3, 1));
		
		JLabel cDataLabel = SwingUtils.newRightAlignedLabel("資料代號：");
		itemPanel.add(cDataLabel, new CellConstraints(11, 2));
		// Disabled because the data code comes only from the selected batch through
		// autoInsertBatNoValue.
		cdataField = new DigitalTextField(7);
		cdataField.setEnabled(false);
		itemPanel.add(cdataField, new CellConstraints(13, 2));
		
		JLabel tDateLabel = SwingUtils.newRightAlignedLabel("檔案提出日期：");
		itemPanel.add(tDateLabel, new CellConstraints(1, 4));
		tDateField = new DigitalTextField(8);
		tDateField.setEnabled(false);
		itemPanel.add(tDateField, new CellConstraints(3, 4, 3, 1));
		
		JLabel sorgLabel = SwingUtils.newRightAlignedLabel("提出代表行代號：");
		itemPanel.add(sorgLabel, new CellConstraints(11, 4));
		sorgField = new DigitalTextField(7);
		sorgField.setEnabled(false);
		itemPanel.add(sorgField, new CellConstraints(13, 4));
		
		JLabel txIdLabel = SwingUtils.newRightAlignedLabel("交易代號：");
		itemPanel.add(txIdLabel, new CellConstraints(11, 6));
		txIdField = new AlphaTextField(3);
		itemPanel.add(txIdField, new CellConstraints(13, 6));
		txIdButton = DefaultHelper.createHelperButton();
		itemPanel.add(txIdButton, new CellConstraints(15, 6));
		
		JLabel pBankLabel = SwingUtils.newRightAlignedLabel("提出分行代號：");
		itemPanel.add(pBankLabel, new CellConstraints(1, 8));
		pBankField = new DigitalTextField(7);
		itemPanel.add(pBankField, new CellConstraints(3, 8, 3, 1));
		pBankButton = DefaultHelper.createHelperButton();
		itemPanel.add(pBankButton, new CellConstraints(7, 8));
		// Starts with the SD filter to match the default radio; the callback writes the picked
		// branch ID into pBankField.
		pbankHelper = new BankBranchHelper();
		pbankHelper.setType(BankBranchHelper.Type.SD_ONLY);
		pbankHelper.setHelperButton(pBankButton);
		pbankHelper.registerCallback(BankBranchHelper.CALLBACK_KEY_BRBK_ID, pBankField);
		
		
		
		JLabel rBankLabel = SwingUtils.newRightAlignedLabel("收受行代號：");
		itemPanel.add(rBankLabel, new CellConstraints(1, 12));
		rBankField = new DigitalTextField(7);
		itemPanel.add(rBankField, new CellConstraints(3, 12, 3, 1));
		rBankButton = DefaultHelper.createHelperButton();
		itemPanel.add(rBankButton, new CellConstraints(7, 12));
		rbankHelper = new BankBranchHelper();
		rbankHelper.setType(BankBranchHelper.Type.SD_ONLY);
		rbankHelper.setHelperButton(rBankButton);
		rbankHelper.registerCallback(BankBranchHelper.CALLBACK_KEY_BRBK_ID, rBankField);
		
		JLabel txTypeLabel = SwingUtils.newRightAlignedLabel("交易類別：");
		itemPanel.add(txTypeLabel, new CellConstraints(1, 6));
		// Built with the SD filter and put in query mode; its callback fills txIdField with the
		// picked code.
		txidHelper = new TxIDHelper( TxIDHelper.Type.SD_ONLY );
		txidHelper.setHelperButton(txIdButton);
		txidHelper.registerCallback(TxIDHelper.CALLBACK_KEY_TXID, txIdField);
		txidHelper.setQueryMode(true);
		
		buttonGroup.add(radioButton_SD);
		radioButton_SD.setText("代收");
		// Selected before its listener is added, so this initial selection fires nothing; the
		// helpers are already set to SD_ONLY at construction.
		radioButton_SD.setSelected(true);
		radioButton_SD.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e) {		
				// Switches all three lookup helpers to the SD filter together, so the branch and
				// transaction-code lookups match the chosen type.
				if(e.getStateChange() == ItemEvent.SELECTED){
					txidHelper.setType(TxIDHelper.Type.SD_ONLY);
					pbankHelper.setType(BankBranchHelper.Type.SD_ONLY);
					rbankHelper.setType(BankBranchHelper.Type.SD_ONLY);
				}
			}
		});
		
		itemPanel.add(radioButton_SD, new CellConstraints(3, 6));
		
		buttonGroup.add(radioButton_SC);
		radioButton_SC.setText("代付");
		radioButton_SC.addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e) {		
				// Same as the SD listener, but every helper gets the SC filter.
				if(e.getStateChange() == ItemEvent.SELECTED){
					txidHelper.setType(TxIDHelper.Type.SC_ONLY);
					pbankHelper.setType(BankBranchHelper.Type.SC_ONLY);
					rbankHelper.setType(BankBranchHelper.Type.SC_ONLY);
				}
			}
		});
		itemPanel.add(radioButton_SC, new CellConstraints(5, 6));
		
		JLabel cIdLabel = SwingUtils.newRightAlignedLabel("發動者統一編號：");
		itemPanel.add(cIdLabel, new CellConstraints(1, 10));
		cIdField = new AlphaTextField(10);
		itemPanel.add(cIdField, new CellConstraints(3, 10, 3, 1));
		cidButton = DefaultHelper.createHelperButton();
		itemPanel.add(cidButton, new CellConstraints(7, 10));
		// Kept only as a local; the button and the callback keep it in use after this method
		// returns.
		CIDHelper cidHelper = new CIDHelper();
		cidHelper.setHelperButton(cidButton);
		cidHelper.registerCallback(CIDHelper.CALLBACK_KEY_ORI_ID, cIdField);
		
		JLabel pclNoLabel = SwingUtils.newRightAlignedLabel("發動者帳號：");
		itemPanel.add(pclNoLabel, new CellConstraints(11, 10));
		pclNoField = new GenericTextField(14);
		itemPanel.add(pclNoField, new CellConstraints(13, 10));
		
		JLabel rclNoLabel = SwingUtils.newRightAlignedLabel("收受者帳號：");
		itemPanel.add(rclNoLabel, new CellConstraints(11, 12));
		rclNoField = new GenericTextField(14);
		itemPanel.add(rclNoField, new CellConstraints(13, 12));
		
		JLabel pIdLabel = SwingUtils.newRightAlignedLabel("收受者統一編號：");
		itemPanel.add(pIdLabel, new CellConstraints(1, 14));
		pIdField = new AlphaTextField(10);
		itemPanel.add(pIdField, new CellConstraints(3, 14, 3, 1));
		
		
		
		
		JLabel sDataLabel = SwingUtils.newRightAlignedLabel("提示交換次序：");
		itemPanel.add(sDataLabel, new CellConstraints(11, 14));
		schdField = new AlphaTextField(1);
		itemPanel.add(schdField, new CellConstraints(13, 14));
		
		JLabel noteLabel = SwingUtils.newRightAlignedLabel("用戶號碼：");
		itemPanel.add(noteLabel, new CellConstraints(1, 16));
		noteField = new GenericTextField(20);
		itemPanel.add(noteField, new CellConstraints(3, 16, 3, 1));
		
		JLabel amtLabel = SwingUtils.newRightAlignedLabel("金　額：");
		itemPanel.add(amtLabel, new CellConstraints(11, 16));
		amtField = new DigitalTextField(10);
		itemPanel.add(amtField, new CellConstraints(13, 16));
		
		JLabel userNoteLabel = SwingUtils.newRightAlignedLabel("發動者專區：");
		itemPanel.add(userNoteLabel, new CellConstraints(1, 18));
		userNoteField = new GenericTextField(20);
		itemPanel.add(userNoteField, new CellConstraints(3, 18, 3, 1));
		
		
		JLabel markLabel = SwingUtils.newRightAlignedLabel("查詢專用區：");
		itemPanel.add(markLabel, new CellConstraints(11, 18));
		markField = new GenericTextField(40);
		itemPanel.add(markField, new CellConstraints(13, 18, 5, 1));
		
		
		JLabel sIdLabel = SwingUtils.newRightAlignedLabel("公司股市代號：");
		itemPanel.add(sIdLabel, new CellConstraints(1, 20));
		sIdField = new AlphaTextField(6);
		itemPanel.add(sIdField, new CellConstraints(3, 20, 3, 1));
		
		
		JLabel seqLabel = SwingUtils.newRightAlignedLabel("交易序號：");
		itemPanel.add(seqLabel, new CellConstraints(11, 20));
		seqField = new DigitalTextField(6);
		itemPanel.add(seqField, new CellConstraints(13, 20));
		
		JLabel rCodeLabel = SwingUtils.newRightAlignedLabel("收付款回覆訊息：");
		itemPanel.add(rCodeLabel, new CellConstraints(1, 22));
		// Reply fields stay disabled here and in onClickAdd; onClickEdit enables them.
		rCodeField = new AlphaTextField(2);
		rCodeField.setEnabled(false);
		itemPanel.add(rCodeField, new CellConstraints(3, 22));
		
		rCodeDescField = new GenericTextField(50);
		rCodeDescField.setEnabled(false);
		itemPanel.add(rCodeDescField, new CellConstraints(5, 22, 3, 1));
		
		//存摺摘要
		JLabel memoLabel = SwingUtils.newRightAlignedLabel("存摺摘要：");
		itemPanel.add(memoLabel, new CellConstraints(1, 24));
		memoField = new GenericTextField(10);
		itemPanel.add(memoField, new CellConstraints(3, 24, 3, 1));
		// Keeps characters from ACHP01FormatChecker's exclude set out of the memo while typing;
		// checkField checks the memo again with isValidPMemo.
		memoField.setExclusiveChars(ACHP01FormatChecker.getPMemoExcludeChars());
		
 		//R-CODE
		btnRocdeHelper = DefaultHelper.createHelperButton();
		itemPanel.add(btnRocdeHelper, new CellConstraints(9, 22, 2, 1));
		
		// One pick fills both the code and its description field.
		_rcodeHelper = new ACHRCodeHelper();
		_rcodeHelper.setHelperButton(btnRocdeHelper);
		_rcodeHelper.registerCallback(ACHRCodeHelper.CALLBACK_KEY_RCode_ID, rCodeField);
		_rcodeHelper.registerCallback(ACHRCodeHelper.CALLBACK_KEY_RCode_Desc, rCodeDescField);
		
		_rcodeHelper.setHelperPreActionListener(new IHelperPreActionListener() {
			
			@Override
			public boolean doPreAction() {
				// 依照交易型別, 設定R-CODE的檔別
				if ("SD".equals(getTxType())) {
					_rcodeHelper.setType(RCodeHelper.Type.SD_ONLY);
				} else if ("SC".equals(getTxType())) {
					_rcodeHelper.setType(RCodeHelper.Type.SC_ONLY);
				} else {
					_rcodeHelper.setType(RCodeHelper.Type.ALL);
				}
				return true;
			}
		});
		
		JLabel replyDateLabel = SwingUtils.newRightAlignedLabel("回覆日期：");
		itemPanel.add(replyDateLabel, new CellConstraints(11, 22));
		replyDateField = new DigitalTextField(8);
		replyDateField.setEnabled(false);
		itemPanel.add(replyDateField, new CellConstraints(13, 22));
		// Never placed on the panel; see the field declaration.
		typeField = new GenericTextField();
		typeField.setVisible(false);

		// The form starts locked until add or edit unlocks it.
		lockAllField(true);
		
		return itemPanel;
	}
	
	/**
	 * Returns "" when neither radio reports selected; checkField treats that as a missing
	 * transaction type.
	 */
	private String getTxType() {
		String txType = "";
		if (radioButton_SD.isSelected()) {
			txType = "SD";
		}
		
		if (radioButton_SC.isSelected()) {
			txType = "SC";
		}		
		return txType;
	}

	
	/**
	 * 產生提出檔Button, Action
	 */
	private void exportButton() {
		// Registers the export action under the key "exportAction".
		registerControlButton("exportAction", new exportAction());
	}
	
	/**
	 * 取得所有批號
	 * 並將之加到 comboBox_ByBatchNo 選單中
	 */
	private void initBatchNoComboBox() {
		// Empties the combo box and refills it with every batch number from a new model, in
		// iterator order.
		comboBox_ByBatchNo.removeAllItems();
		_model = new AD1002Model();
		
		Iterator it = _model.getAllBatchNo();
		
		while( it.hasNext() )
			comboBox_ByBatchNo.addItem( it.next() );
		
	}

	/** 欄位中文名稱 */
	protected Map<String, String> initListViewColumnNameMapping() {
		// Keys are the constant names written as strings (for example "COLUMN_P_AMT"), and values
		// are the display texts; the 23 pairs are copied into a HashMap, so their order is not
		// kept.
		Map<String, String> map = new HashMap<String, String>();

		Object[][] o = { 
				{ ("COLUMN_P_BATNO"), ("批　號") },
				{ ("COLUMN_P_CID"), ("發動者統一編號") },
				{ ("COLUMN_P_PBANK"), ("提出分行代號") },
				{ ("COLUMN_P_SEQ"), ("交易序號") },
				
		        { ("COLUMN_P_TXTYPE"), ("交易類別") },
				{ ("COLUMN_P_TXID"), ("交易代號")},
				{ ("COLUMN_P_PCLNO"), ("發動者帳號") },
				{ ("COLUMN_P_SID"), ("公司股市代號") },
				{ ("COLUMN_P_RBANK"), ("收受行代號") },
				
				{ ("COLUMN_P_RCLNO"), ("收受者帳號") },
				{ ("COLUMN_P_PID"), ("收受者統一編號") },
				{ ("COLUMN_P_AMT"), ("金　額") }, 
				{ ("COLUMN_P_TDATE"), ("檔案提出日期") },
				{ ("COLUMN_P_SORG"), ("提出代表行代號") },
				
				{ ("COLUMN_P_NOTE"), ("用戶號碼") }, 
				{ ("COLUMN_P_USERNOTE"), ("發動者專區") }, 
				{ ("COLUMN_MARK"), ("查詢專用區") }, 
				{ ("COLUMN_P_RCODE"), ("收付款回覆訊息") },
				{ ("COLUMN_P_FILLER"), ("備用") },
				
				{ ("COLUMN_P_TYPE"), ("交易型態") },
				{ ("COLUMN_P_SCHD"), ("提示交換次序") },
				{ ("COLUMN_REPLY_DATE"), ("回覆日期") },
				{ ("COLUMN_P_MEMO"), ("存摺摘要") }
		};
		
		for (int index = 0; index < o.length; index++) {
			map.put((String) o[index][0], (String) o[index][1]);
		}
		
		return map;
	}
	

	/** 不顯示的欄位 */
	protected String[] initListViewInvisibleColumns() {
		// Columns are listed by their display texts, so the list keeps only the key, type,
		// account, amount and similar columns visible.
		String[] invisibleCols = {
				COLUMN_P_TDATE,
				COLUMN_P_SORG,
				COLUMN_P_NOTE,//"用戶號碼"
				COLUMN_P_USERNOTE,//"發動者專區"
				COLUMN_P_RCODE,//"收付款回覆訊息"
				COLUMN_P_FILLER,//備用
				COLUMN_P_TYPE,//交易型態
				COLUMN_REPLY_DATE,
				COLUMN_P_SCHD
		};

		return invisibleCols;
	}

	/** 欄位屬性: column sizes */
	protected Map<String, Integer> initListViewColumnWidthMapping() {
		// Empty map: no column widths are set here.
		return new HashMap<String, Integer>();
	}


	/**
	 * 初始表格資料(ListView)
	 */
	protected Rowset initListViewData() {
		
		// queryBy may still be null on the first call, and it is passed to the model unchanged.
		Rowset tableRowset;	
		tableRowset = _model.getTableRowset(queryBy);
		
		return tableRowset;
	}

	/**
	 * functionActivated
	 */
	public void functionActivated() {

		// Order matters: display names are set before resetData, and the amount total is computed
		// from the same rowset that goes into the list.
		Rowset tableRowset = initListViewData();
		
		tableRowset.getRowMeta().setDispNameMap(initListViewColumnNameMapping());
		
		tableRowset.getRowMeta().showDispName(true);
		
		refreshSumAMT( tableRowset );
		
		resetData(tableRowset);

	}

	public boolean onClickAdd(DataManageEvent event) {
		
        // Adding needs at least one batch, because the new record takes its batch-level values
        // from the selected batch.
        if( comboBox_ByBatchNo.getItemCount() > 0 )
        {
        	// Clears the form first so that nothing from a previously viewed row is kept; then
        	// unlocks the user-entered fields and keeps the reply fields and the R-code helper
        	// off, since a new record has no reply yet.
        	resetAllField();
        	unlockField2Edit();
        	rCodeField.setEnabled(false);
        	comboBox_ByBatchNo.setEnabled(true);
        	btnRocdeHelper.setEnabled(false);
        	replyDateField.setEnabled(false);
        	rCodeDescField.setEnabled(false);
        	rCodeDescField.setText("");
        	
        	memoField.setText("");
        	
        	// Pre-fills date, data code, originator and sequence from the batch currently shown in
        	// the combo box.
        	autoInsertBatNoValue( (String) comboBox_ByBatchNo.getSelectedItem() );
        }
        else
        {
        	// With no batch, the add is refused and the form is left untouched.
        	MsgDialog.showWarningMsg(getParentFrame(), "請先於「批號管理」新增批號。");
        	
        	return false;
        }
		
		return true;
		
	}
	

	public boolean onClickConfirm(DataManageEvent event) {

		try {
			/** ********* 1.欄位檢查 ************* */			
			
			fixColumnLength(); 
			
			if (!checkField()) {				
				return false;
			}
			
			// checkBatno runs after checkField, so a batch that was deleted elsewhere is caught
			// before anything is written.
			String batNo = comboBox_ByBatchNo.getSelectedItem().toString();
			
			if( !checkBatno( batNo ) )
				return false;
			
			/** ****** 2.欄位填寫, 更新 ********************** */
			CSUBMIT data = new CSUBMIT();

			String tDate = tDateField.getText().trim();
			String cData = cdataField.getText().trim();
			String sorg = sorgField.getText().trim();
			
			String txId = txIdField.getText().trim();
			String txType = getTxType().toString();
			String pBank = pBankField.getText().trim();
			String cId = cIdField.getText().trim();
			// On add only, a lowercase first letter of the originator ID is upper-cased and
			// written back, for example "a123456789" becomes "A123456789". checkField has already
			// rejected a blank ID, so charAt(0) has a character to read.
			if( getMode().equals(DataManageConsole.Mode.MODE_ADD) && Character.isLowerCase( cId.charAt(0)) )
			{
				cId = cId.substring( 0, 1).toUpperCase() + cId.substring( 1 );
				cIdField.setText( cId );
			}
			String pclNo = pclNoField.getText().trim();
			String rBank = rBankField.getText().trim();
			String pId = pIdField.getText().trim();
			// The receiver ID gets the same first-letter upper-casing, in both add and edit mode.
			if( Character.isLowerCase( pId.charAt(0)) )
			{
				pId = pId.substring( 0, 1).toUpperCase() + pId.substring( 1 );
				pIdField.setText( pId );
			}
			String rclNo = rclNoField.getText().trim();
			String note = noteField.getText().trim();
			String amt = amtField.getText().trim();
			// Not trimmed, so leading and trailing spaces in the originator area are stored.
			String userNote = userNoteField.getText();
			String mark = markField.getText().trim();
			String sId = sIdField.getText().trim();
			String seq = seqField.getText().trim();
			String rCode = rCodeField.getText().trim();
			String replyDate = replyDateField.getText().trim();
			
			// Only trailing whitespace is removed from the memo; it is stored in P_FILLER with the
			// empty filler appended.
			String memo = StringTK.stripEnd( memoField.getText(), null );
			
			String filler = "";
			
			//for MODE_ADD & Validate
			String type = typeField.getText().trim();
			String schd = schdField.getText().trim();
			
			
			data.setField("P_BATNO", batNo);
			data.setField("P_TDATE", tDate);
			data.setField("P_SORG", sorg);
			data.setField("P_TXID", txId);
			data.setField("P_TXTYPE", txType);
			data.setField("P_PBANK", pBank);
			data.setField("P_CID", cId);
			data.setField("P_PCLNO", pclNo);
			data.setField("P_RBANK", rBank);
			data.setField("P_PID", pId);
			data.setField("P_RCLNO", rclNo);
			data.setField("P_NOTE", note);
			data.setField("P_AMT", amt);
			data.setField("P_USERNOTE", userNote);
			data.setField("MARK", mark);
			data.setField("P_SID", sId);
			data.setField("P_SEQ", seq);
			data.setField("P_RCODE", rCode);
			data.setField("P_FILLER", memo+filler);
			data.setField("REPLY_DATE", replyDate);
			data.setField("P_TYPE", type);
			data.setField("P_SCHD", schd);

			// Add mode: the seven-part key (batch, sequence, originator ID, date, branch, type,
			// order) must not exist yet.
			if( getMode().equals(DataManageConsole.Mode.MODE_ADD) ){				
				if( !_model.findBATNO( batNo , seq , cId.trim() ,tDate ,pBank ,type, schd) )
				{	
					_model.addCSUBMIT( batNo , seq, cId, tDate , pBank, type ,schd, data);
					String message = ACT_NAME + "新增資料\n批號: " + batNo + "\n" + "交易序號:" + seq + "\n" + "發動者統一編號:" + cId + "\n" + "檔案提出日期:"+ tDate +"\n資料成功!!";
					MsgDialog.showInfoDialog(this, message);
				}
				else{//資料已存在
					// On a duplicate key the user may take a new sequence:
					// findAvailableSeqNo(tDate, cId, 0) is padded to 6 digits, for example 7
					// becomes "000007". The method returns false so the user can confirm again
					// with the new number.
					int sel = MsgDialog.showConfirmMsg(getParentFrame(), "該筆資料已存在，是否重新設定新序號？");
					
					
					if( sel == JOptionPane.OK_OPTION ){
						int seq_new = _model.findAvailableSeqNo(tDate, cId.trim(), 0);
						
						seqField.setText( StringTK.leftPad( Integer.toString(seq_new) , 6 , "0") );
						
						return false;
					}
					else{
						MsgDialog.showErrorMsg(getParent(), "該筆資料已存在，故無法新增。");
						return false;
					}
				}
			}
			else{
				
				/** ********* 3.執行更新 ************* */	
				batNo = oldData.getField("P_BATNO").trim();
				String oldSeq = oldData.getField("P_SEQ").trim();
				String oldCID = oldData.getField("P_CID").trim();
				String oldTDate = oldData.getField("P_TDATE").trim();
				String oldPBank = oldData.getField("P_PBANK").trim();
				//交易型態
				String oldType = oldData.getField("P_TYPE").trim();
				//提示交換次序
				String oldSCHD = oldData.getField("P_SCHD").trim();				
				if( !_model.findBATNO( batNo , oldSeq , oldCID.trim() , oldTDate , oldPBank , oldType  ,oldSCHD) ){
					MsgDialog.showErrorMsg(getParent(), "查無該筆資料，故無法更新。");
					return false;
				}
				else{						
					_model.updateCSUBMIT(batNo, oldSeq , oldCID , oldTDate , oldPBank , oldType ,oldSCHD, data);
					String message = ACT_NAME + "修改資料\n批號: " + batNo + "\n" + "交易序號:" + oldSeq + "\n" + "發動者統一編號:" + oldCID + "\n" + "檔案提出日期:"+ oldTDate +"\n資料成功!!";
					MsgDialog.showInfoDialog(this, message);
				}
			}
			
			// Keeps the list on the batch just saved. A query on another batch is replaced by one
			// that filters only on this batch number, while a query on the same batch keeps its
			// other conditions.
			if (queryBy!=null){
				if( !batNo.equals( queryBy.P_BATNO ) ){
					queryBy = new AD1002QueryBy();
					queryBy.P_BATNO = batNo;
				}
			}
			else{
				if( batNo != null ){
					queryBy = new AD1002QueryBy();
					queryBy.P_BATNO = batNo;
				}
			}

			// Locks the form and requeries with queryBy, so the list shows the saved record.
			lockAllField( true );
			refreshData();

		} catch (Exception e) {
			_logger.logError("AD1002View onClickConfirm():", e);
			showError(e.getMessage());
			lockAllField( true );
			return false;
		}

		return true;
	}

	/**
	 * Delete uses the key from the current form fields, as filled by onNavigateList, not from
	 * oldData.
	 */
	public boolean onClickDelete(DataManageEvent event) {

		try {
			fixColumnLength();
			
			String batNo = comboBox_ByBatchNo.getSelectedItem().toString();
			
            String seq = seqField.getText().trim();
			String cId = cIdField.getText().trim();
			String tDate = tDateField.getText().trim();
			String pBank = pBankField.getText().trim();
			String type = typeField.getText().trim();
			String schd = schdField.getText().trim();
			
			String message = "是否要刪除資料?\n" + "批號: " + batNo + "\n" + "交易序號: " + seq + "\n" + "發動者統一編號: " + cId + "\n" + "檔案提出日期: "+ tDate + "";
            
			// Cancelling the confirmation locks the form and returns false, leaving the record
			// unchanged.
			int sel = MsgDialog.showConfirmMsg(getParentFrame(), message);
			if( sel == JOptionPane.OK_OPTION ){
				// The key is checked again before deleting, so a row already removed elsewhere
				// gives a message instead of a delete call.
				if( !_model.findBATNO( batNo , seq , cId.trim() , tDate , pBank , type ,schd) ){
					MsgDialog.showErrorMsg(getParent(), "查無該筆資料，故無法刪除。");
					return false;
				}
				
				_model.deleteCSUBMIT( batNo , seq , cId ,tDate ,pBank ,type ,schd );
				
				String SucceedMessage = ACT_NAME + "刪除資料\n批號: " + batNo + "\n" + "交易序號: " + seq + "\n" + "發動者統一編號: " + cId + "\n" + "檔案提出日期: "+ tDate +"\n資料成功!!";				
				MsgDialog.showInfoDialog(getParent(), SucceedMessage);
			}
			else{
				lockAllField(true);
				return false;
			}

			CSUBMIT data = new CSUBMIT();
			String batNo_get = comboBox_ByBatchNo.getSelectedItem().toString();
			String tDate_get = tDateField.getText().trim();
			String cId_get = cIdField.getText().trim(); 
			String pBank_get = pBankField.getText().trim();
			String seq_get = seqField.getText().trim();
			String type_get = typeField.getText().trim();
			String schd_get = schdField.getText().trim();
			

			data.setField("P_BATNO", batNo_get);
			data.setField("P_TDATE", tDate_get);
			data.setField("P_CID", cId_get);	
			data.setField("P_PBANK", pBank_get);			
			data.setField("P_SEQ", seq_get);
			data.setField("P_TYPE", type_get);
			data.setField("P_SCHD", schd_get);

			// After a successful delete, the list is requeried with the current queryBy.
			lockAllField(true);
			refreshData();

		} catch (Exception e) {
			_logger.logError("AD1002View onClickDelete():", e);
			showError(e.getMessage());
			lockAllField(true);
			return false;
		}

		return true;
	}

	
	public boolean onClickEdit(DataManageEvent event) {
		// Pads the sequence before taking the snapshot, so that the key saved in oldData matches
		// the stored 6-digit form.
		fixColumnLength();
		// Snapshot of the seven key parts, read later by the edit branch of onClickConfirm to find
		// the original row.
		oldData.setField("P_BATNO", comboBox_ByBatchNo.getSelectedItem().toString()  );
		oldData.setField("P_SEQ", seqField.getText().trim());	
		oldData.setField("P_CID", cIdField.getText().trim());	
		oldData.setField("P_TDATE", tDateField.getText().trim());	
		oldData.setField("P_PBANK", pBankField.getText().trim());	
		oldData.setField("P_TYPE", typeField.getText().trim());
		oldData.setField("P_SCHD", schdField.getText().trim());
		
		// The batch cannot be changed during an edit, because the update is keyed on the
		// snapshot's batch.
		comboBox_ByBatchNo.setEnabled(false);
		tDateField.setEnabled(true);
		sorgField.setEnabled(true);
		txIdField.setEnabled(true);
		radioButton_SD.setEnabled(true);
		radioButton_SC.setEnabled(true);
		pBankField.setEnabled(true);
		cIdField.setEnabled(true);
		pclNoField.setEnabled(true);
		rBankField.setEnabled(true);
		pIdField.setEnabled(true);
		rclNoField.setEnabled(true);
		noteField.setEnabled(true);
		amtField.setEnabled(true);
		userNoteField.setEnabled(true);
		markField.setEnabled(true);
		sIdField.setEnabled(true);
		seqField.setEnabled(true);
		schdField.setEnabled(true);
		memoField.setEnabled(true);
		
		// Unlike add, edit also enables the R-code helper, the reply code and the reply date, so
		// reply data can be corrected.
		unlockField2Edit();
		btnRocdeHelper.setEnabled(true);
		rCodeField.setEnabled(true);
        replyDateField.setEnabled(true);
		
		return true;
	}

	public boolean onClickQuery(DataManageEvent event) {


		try {		
			
			// A null result from the dialog is treated as a cancelled query and ends with false,
			// keeping the previous queryBy value returned by the dialog.
			queryBy = AD1002DataQueryDialog.showDialog()
					.getQueryBy();

			if (queryBy==null)
				return false;
			
			queryStr = queryBy.prepareSQL();

			Vector<DataBeanImpl> resultVector = _model.getQueryCSUBMIT(queryStr);
			
			// The list and the total are reset even when nothing matched, so an empty result
			// clears the old rows before the message shows.
			Rowset resultTable = _model.toRowset( resultVector );
			
			refreshSumAMT( resultTable );
			
			resetData( resultTable );
			
			if (resultVector.size()==0) {
				MsgDialog.showInfoDialog( getParentFrame(), "查無資料" );
				return false;
			}

		} catch (Exception e) {
			_logger.logError("AD1002View onClickQuery():", e);
			showError(e.getMessage());
			return false;
		}
		
		return true;
	}

	public boolean onClickReset(DataManageEvent event) {

		// Clears the form and locks it again without touching the list or queryBy.
		resetAllField();
		
		lockAllField( true );

		return true;
	}

	public boolean onNavigateList(DataManageEvent event) {
				
		// Setting the batch fires the combo box's action listener, so autoInsertBatNoValue first
		// fills the batch defaults, including the data code, which is set only there. The lines
		// below then overwrite the row-specific fields with the selected row's values.
		comboBox_ByBatchNo.setSelectedItem( ((String)  this.getSelectedField(( COLUMN_P_BATNO ))).trim()  );
		
		cIdField.setText( ((String)  this.getSelectedField(COLUMN_P_CID)).trim()  );
		
		pBankField.setText( ((String)  this.getSelectedField(COLUMN_P_PBANK)).trim()  );
		
		seqField.setText( ((String) this.getSelectedField(COLUMN_P_SEQ)).trim()  );
		
		// "SD" selects the SD radio; any other value, including empty, selects SC.
		String txType=((String) this.getSelectedField(COLUMN_P_TXTYPE)).trim(); 
		if( txType.equals("SD") )
			radioButton_SD.setSelected( true );
		else 
			radioButton_SC.setSelected( true );
		
		txIdField.setText( ((String) this.getSelectedField(COLUMN_P_TXID)).trim()  );
				
		pclNoField.setText( ((String) this.getSelectedField(COLUMN_P_PCLNO)).trim()  );
		  
		sIdField.setText( ((String) this.getSelectedField(COLUMN_P_SID)).trim()  );
		
		tDateField.setText( ((String)this.getSelectedField(COLUMN_P_TDATE)).trim()  );
		
		sorgField.setText( ((String)this.getSelectedField(COLUMN_P_SORG)).trim()  );
		
		rBankField.setText( ((String)this.getSelectedField(COLUMN_P_RBANK)).trim()  );
		
		pIdField.setText( ((String)this.getSelectedField(COLUMN_P_PID)).trim() );
		
		rclNoField.setText( ((String)this.getSelectedField(COLUMN_P_RCLNO)).trim()  );
		
		noteField.setText( ((String)this.getSelectedField(COLUMN_P_NOTE)).trim() );
		
		// Drops a ".0000" suffix from the stored amount, for example "1500.0000" becomes "1500",
		// so the digit-only field and the numeric check accept it.
		amtField.setText( ((String)this.getSelectedField(COLUMN_P_AMT)).trim().replace( ".0000", "" )  );
		
		// Left untrimmed, like the memo below, so the exact stored spacing is shown and saved
		// back.
		userNoteField.setText( (String)this.getSelectedField(COLUMN_P_USERNOTE) );
				
		markField.setText( ((String)this.getSelectedField(COLUMN_MARK)  ).trim() );
		
		String rCode = ((String)this.getSelectedField(COLUMN_P_RCODE)).trim();
		if( rCode.length() > 0 )
		{
			// The code "00" gets a fixed success text; any other non-empty code is described by
			// the model, and an empty code clears the description.
			if( rCode.trim().equals( "00" ) )
			{				
				rCodeDescField.setText( "成功入帳或扣款" );
			}
			else
			{
				rCodeDescField.setText( _model.getRcodeDesc( rCode ) );
			}			
		}
		else 
			rCodeDescField.setText( "" );
		

		
		// Sets the R-code helper filter from the row's type, in the same way as the helper's
		// pre-action does from the radios.
		if( "SD".equals(txType) ) {
			_rcodeHelper.setType(RCodeHelper.Type.SD_ONLY);
		} else if( "SC".equals(txType) ) {
			_rcodeHelper.setType(RCodeHelper.Type.SC_ONLY);
		} else{
			_rcodeHelper.setType(RCodeHelper.Type.ALL);
		}
		
		rCodeField.setText(rCode);
		
		replyDateField.setText( ((String)this.getSelectedField(COLUMN_REPLY_DATE)).trim()  );
		typeField.setText( ((String)this.getSelectedField(COLUMN_P_TYPE)).trim()  );
		schdField.setText( ((String)this.getSelectedField(COLUMN_P_SCHD)).trim()  );
		memoField.setText( (String)this.getSelectedField(COLUMN_P_MEMO) );
		
		return true;
	}
	

	public boolean onListViewNoData(DataManageEvent event) {

		// An empty list leaves nothing to show, so every form field is cleared.
		resetAllField();

		return true;
	}
	
	private void showError(String message) {
		MsgDialog.showErrorMsg(getParentFrame(), message);
	}
	
	/** 重查 */
	private void refreshData(){
		
		try {
			// Does nothing while queryBy is null, so the list keeps its contents until a condition
			// exists.
			if (queryBy!=null){
				queryStr = queryBy.prepareSQL();			
				Vector<DataBeanImpl> resultVector = _model.getQueryCSUBMIT(queryStr);
				// The message does not stop the refresh, so an empty result still replaces the
				// list and sets the total to 0.
				if (resultVector.size()==0)
					MsgDialog.showInfoDialog( getParentFrame(), "查無資料，請輸入其他條件。" );
				
				Rowset resultTable = _model.toRowset( resultVector );
				
				refreshSumAMT( resultTable );
				
				resetData( resultTable );
			}

		} catch (Exception e) {
			_logger.logError("AD1002View refreshData():", e);
			showError(e.getMessage());
		}
		
	}

	/**
	 * auto insert the value to field when combo box is selected
	 */
	private void autoInsertBatNoValue( String selectBatNo )
	{
    	Vector<DataBeanImpl> resultVector;
		try 
		{
			// Only the first row returned for the batch is used as the source of the batch-level
			// values.
			resultVector = _model.getQueryBATCH( selectBatNo );	
			if( resultVector.size() > 0 )
			{
				//依檔案提出日期取得目前最大交易序號
				String seqMax = _model.findMaxSeq(resultVector.get(0).getField("P_TDATE").toString() );				
				tDateField.setText( resultVector.get(0).getField("P_TDATE").toString() );
				cdataField.setText( resultVector.get(0).getField("P_CDATA").toString()  );
				sorgField.setText( resultVector.get(0).getField("P_SORG").toString() );
				pBankField.setText( resultVector.get(0).getField("P_PBANK").toString() );
				pclNoField.setText( resultVector.get(0).getField("P_PCLNO").toString() );
				
				//依照批號, 找到txId之後, 塞入txId欄位, 並依據交易代號, 設定代收/代付
				String txId = resultVector.get(0).getField("P_TXID").toString(); 
				txIdField.setText( txId );
				// A numeric txId above 500 selects radioButton_SD (代收); 500 or below selects
				// radioButton_SC (代付). A non-numeric txId throws here and ends in the catch below,
				// with the fields above already filled.
				if( Integer.parseInt( txId ) > 500 ){
					radioButton_SD.setSelected( true );//代收
				} else {
					radioButton_SC.setSelected( true );//代付
				}
				
				cIdField.setText( resultVector.get(0).getField("P_CID").toString()  );
				seqField.setText( (  seqMax==null )?"":seqMax.trim() );
				
				//當批號決定, 自動依照資料代號填入提示交換次序
				if( cdataField.getText().equals("ACHP01")) {
					schdField.setText("B");	
				}else if( cdataField.getText().equals("ACHP03")) {
					schdField.setText("1");
				}else{
					schdField.setText("");
				}
				
				
			}else{
				// For an unknown batch, the selection goes back to the first item and the
				// batch-derived fields are cleared.
				MsgDialog.showWarningMsg(getParentFrame(), "批號不存在，請重新選擇。" );
				
				if( comboBox_ByBatchNo.getItemCount() > 0 )
					comboBox_ByBatchNo.setSelectedIndex( 0 );
				
				comboBox_ByBatchNo.requestFocus( true );			
				
				tDateField.setText( "" );
				cdataField.setText( "" );
				sorgField.setText( "" );
				pBankField.setText( "" );
				txIdField.setText( "" );
				cIdField.setText( "" );
				seqField.setText( "" );
				memoField.setText( "" );
				return;
			}
		} 
		catch (Exception e) {
			// Any failure, including a non-numeric transaction code, is logged and shown; fields
			// already filled keep their values.
			_logger.logError("AD1002View autoInsertBatNoValue():", e);
			showError(e.getMessage());
		}
	}


	/**
	 * Reset all field
	 */
	private void resetAllField() {
		
		// Clears every form field, including the hidden type and the R-code description; the batch
		// selection is kept.
		tDateField.setText("");
		cdataField.setText("");
		sorgField.setText("");
		txIdField.setText("");
		radioButton_SD.setSelected(false);
		radioButton_SC.setSelected(false);
		pBankField.setText("");
		cIdField.setText("");
		pclNoField.setText("");
		rBankField.setText("");
		pIdField.setText("");
		rclNoField.setText("");
		noteField.setText("");
		amtField.setText("");
		userNoteField.setText("");
		markField.setText("");
		sIdField.setText("");
		seqField.setText("");
		rCodeField.setText("");
		replyDateField.setText("");
		typeField.setText("");
		schdField.setText("");
			
		rCodeDescField.setText("");
		memoField.setText("");
	}
	
    /**
     * Lock all field
     */
	private void lockAllField( boolean isLocked ) {
		// Only the request-focus hint follows isLocked, and Swing mainly honours that hint for
		// mouse clicks. The radios, the combo box and all four helper buttons are disabled
		// whatever the argument.
		comboBox_ByBatchNo.setRequestFocusEnabled( !isLocked );
		tDateField.setRequestFocusEnabled( !isLocked );
		cdataField.setRequestFocusEnabled( !isLocked );
		sorgField.setRequestFocusEnabled( !isLocked );
		txIdField.setRequestFocusEnabled( !isLocked );
		radioButton_SD.setEnabled(false);
		radioButton_SC.setEnabled(false);
		pBankField.setRequestFocusEnabled( !isLocked );
		cIdField.setRequestFocusEnabled( !isLocked );
		pclNoField.setRequestFocusEnabled( !isLocked );
		rBankField.setRequestFocusEnabled( !isLocked );
		pIdField.setRequestFocusEnabled( !isLocked );
		rclNoField.setRequestFocusEnabled( !isLocked );
		noteField.setRequestFocusEnabled( !isLocked );
		amtField.setRequestFocusEnabled( !isLocked );
		userNoteField.setRequestFocusEnabled( !isLocked );
		markField.setRequestFocusEnabled( !isLocked );
		sIdField.setRequestFocusEnabled( !isLocked );
		seqField.setRequestFocusEnabled( !isLocked );
		rCodeDescField.setRequestFocusEnabled( !isLocked );
		memoField.setRequestFocusEnabled( !isLocked );
		
		comboBox_ByBatchNo.setEnabled( false );
		
		pBankButton.setEnabled( false );
		rBankButton.setEnabled( false );
		cidButton.setEnabled( false );
		txIdButton.setEnabled( false );
		btnRocdeHelper.setEnabled( false );
		
		// When locking, focus is moved to the parent frame so that no form field keeps it.
		if (isLocked && !NullTK.isNull(getParentFrame()))
			getParentFrame().requestFocus();		
	}
	
	private void unlockField2Edit() {
		// The batch-derived fields (batch, date, data code, representative bank) stay
		// non-focusable, while the fields the user types and the lookup buttons are opened. The
		// combo box's enabled state is left to the caller.
		comboBox_ByBatchNo.setRequestFocusEnabled( false );
		tDateField.setRequestFocusEnabled( false );
		cdataField.setRequestFocusEnabled( false );
		sorgField.setRequestFocusEnabled( false );
		txIdField.setRequestFocusEnabled( true );
		radioButton_SD.setEnabled(true);
		radioButton_SC.setEnabled(true);
		pBankField.setRequestFocusEnabled( true );
		cIdField.setRequestFocusEnabled( true );
		pclNoField.setRequestFocusEnabled( true );
		rBankField.setRequestFocusEnabled( true );
		pIdField.setRequestFocusEnabled( true );
		rclNoField.setRequestFocusEnabled( true );
		noteField.setRequestFocusEnabled( true );
		amtField.setRequestFocusEnabled( true );
		userNoteField.setRequestFocusEnabled( true );
		markField.setRequestFocusEnabled( true );
		sIdField.setRequestFocusEnabled( true );
		seqField.setRequestFocusEnabled( true );
		schdField.setRequestFocusEnabled( true );
		memoField.setRequestFocusEnabled( true );
		
		pBankButton.setEnabled( true );
		rBankButton.setEnabled( true );
		cidButton.setEnabled( true );
		txIdButton.setEnabled( true );
		admarkButton.setEnabled( true );
	}
	/**
	 * Return true if the text has multiple bytes char
	 * @param t
	 * @return
	 */
	public static boolean hasMultipleByteChar(String t) {
		// Returns false for null. Otherwise it compares the character count with the byte count in
		// the platform default charset: "123" gives 3 and 3, so false, while a character that
		// takes more than one byte makes the counts differ, so true. The result therefore depends
		// on that charset.
		if (t == null) {
			return false;
		}
		return t.length() != t.getBytes().length;
	}
	
	/** 欄位檢查 */
	private boolean checkField() {		
		
		// Focus requests are allowed on the checked fields first, so the requestFocus after a
		// failed check can reach the field.
		sorgField.setRequestFocusEnabled( true );
		txIdField.setRequestFocusEnabled( true );
		pBankField.setRequestFocusEnabled( true );
		cIdField.setRequestFocusEnabled( true );
		pclNoField.setRequestFocusEnabled( true );
		rBankField.setRequestFocusEnabled( true );
		pIdField.setRequestFocusEnabled( true );
		rclNoField.setRequestFocusEnabled( true );
		noteField.setRequestFocusEnabled( true );
		amtField.setRequestFocusEnabled( true );
		userNoteField.setRequestFocusEnabled( true );
		markField.setRequestFocusEnabled( true );
		sIdField.setRequestFocusEnabled( true );
		seqField.setRequestFocusEnabled( true );
		schdField.setRequestFocusEnabled( true );		
		
		
		
		//檔案提出日期
		if( !checkTxDate() ){
			return false;
		}
		//提出代表行代號
		if (StringTK.isBlank(sorgField.getText().trim())) {
			MsgDialog.showWarningMsg(getParentFrame(), "請輸入提出代表行代號");
			sorgField.requestFocus(true);			
			return false;
		}
		//交易代號
		if (StringTK.isBlank(txIdField.getText().trim())) {
			MsgDialog.showWarningMsg(getParentFrame(), "請輸入交易代號");
			txIdField.requestFocus(true);
			return false;
		}
		//交易代號, 檢核是否正確
        if( !checkTxId() )
		{
			return false;
		}
        //交易類別
        if( getTxType().length() < 1 )
        {
        	MsgDialog.showWarningMsg(getParentFrame(), "請選擇交易類別");
			return false;
        }
		//提出分行代號
		if (StringTK.isBlank(pBankField.getText().trim())) {
			MsgDialog.showWarningMsg(getParentFrame(), "請輸入提出分行代號");
			pBankField.requestFocus(true);
			return false;
		}
		//提出分行代號, 不允許包含中文
		if (hasMultipleByteChar(pBankField.getText())) {
			MsgDialog.showWarningMsg(getParentFrame(), "提出分行代號格式不正確");
			pBankField.requestFocus(true);
			return false;
		}
		// The branch must be known to the model as an ACH branch.
		if( !checkBrbkId(pBankField.getText().trim()) )
		{
			MsgDialog.showWarningMsg(getParentFrame(), "提出分行代號錯誤");
			pBankField.requestFocus(true);
			return false;
		}
		//驗證 提出代表行代號與提出分行代號同家族
		if( !_model.validateSORGAndPBank( sorgField.getText().trim(), pBankField.getText().trim() ) ){
			MsgDialog.showWarningMsg(getParentFrame(), "「提出代表行代號」與「提出分行代號」不屬同一家銀行");
			pBankField.requestFocus(true);
			return false;
		}
		//發動者統一編號
		if (StringTK.isBlank(cIdField.getText().trim())) {
			MsgDialog.showWarningMsg(getParentFrame(), "請輸入發動者統一編號");
			cIdField.requestFocus(true);
			return false;
		}
		if (hasMultipleByteChar(cIdField.getText())) {
			MsgDialog.showWarningMsg(getParentFrame(), "發動者統一編號格式不正確");
			cIdField.requestFocus(true);
			return false;
		}
		if( !ACHP01FormatChecker.isValidData( cIdField.getText() ) ){
			MsgDialog.showWarningMsg(getParentFrame(), "發動者統一編號格式不正確");
			cIdField.requestFocus(true);
			return false;
		}
		//發動者帳號
		if (StringTK.isBlank(pclNoField.getText().trim())) {
			MsgDialog.showWarningMsg(getParentFrame(), "請輸入發動者帳號");
			pclNoField.requestFocus(true);
			return false;
		}
		//發動者帳號, 不允許包含中文
		if (hasMultipleByteChar(pclNoField.getText())) {
			MsgDialog.showWarningMsg(getParentFrame(), "發動者帳號格式不正確");
			pclNoField.requestFocus(true);
			return false;
		}
		//發動者帳號, a-z A-Z 0-9 空白 混合
		if( !StringUtils.isAlphanumericSpace( pclNoField.getText()  ) ){
			MsgDialog.showWarningMsg(getParentFrame(), "發動者帳號格式不正確");
			pclNoField.requestFocus(true);
			return false;
		}
		//發動者帳號, 格式檢核
		if( !ACHP01FormatChecker.isValidData( pclNoField.getText() ) ){
			MsgDialog.showWarningMsg(getParentFrame(), "發動者帳號格式不正確");
			pclNoField.requestFocus(true);
			return false;
		}
		
		//收受行代號
		if (StringTK.isBlank(rBankField.getText().trim())) {
			MsgDialog.showWarningMsg(getParentFrame(), "請輸入收受行代號");
			rBankField.requestFocus(true);
			return false;
		}
		//收受行代號, 不允許包含中文		
		if (hasMultipleByteChar(rBankField.getText())) {
			MsgDialog.showWarningMsg(getParentFrame(), "收受行代號格式不正確");
			rBankField.requestFocus(true);
			return false;
		}	
		//收受者帳號
		if (StringTK.isBlank(rclNoField.getText().trim())) {
			MsgDialog.showWarningMsg(getParentFrame(), "請輸入收受者帳號");
			rclNoField.requestFocus(true);
			return false;
		}
		//收受者帳號, 不允許包含中文
		if (hasMultipleByteChar(rclNoField.getText())) {
			MsgDialog.showWarningMsg(getParentFrame(), "收受者帳號格式不正確");
			rclNoField.requestFocus(true);
			return false;
		}
		if( !StringUtils.isAlphanumericSpace( rclNoField.getText()  ) ){
			MsgDialog.showWarningMsg(getParentFrame(), "收受者帳號格式不正確");
			rclNoField.requestFocus(true);
			return false;
		}
		//收受者帳號, 格式檢核
		if( !ACHP01FormatChecker.isValidData( rclNoField.getText() ) ){
			MsgDialog.showWarningMsg(getParentFrame(), "收受者帳號格式不正確");
			rclNoField.requestFocus(true);
			return false;
		}
		
		//收受者統一編號
		if (StringTK.isBlank(pIdField.getText().trim())) {
			MsgDialog.showWarningMsg(getParentFrame(), "請輸入收受者統一編號");
			pIdField.requestFocus(true);
			return false;
		}
		//收受者統一編號, 不允許包含中文
		if (hasMultipleByteChar(pIdField.getText())) {
			MsgDialog.showWarningMsg(getParentFrame(), "收受者統一編號格式不正確");
			pIdField.requestFocus(true);
			return false;
		}
		if( !ACHP01FormatChecker.isValidData( pIdField.getText() ) ){
			MsgDialog.showWarningMsg(getParentFrame(), "收受者統一編號格式不正確");
			pIdField.requestFocus(true);
			return false;
		}

		//提示交換次序: ACHP01 只能為 B, ACHP03 只能為 1 或 2
		if( cdataField.getText().equals("ACHP01") ){
			if( !schdField.getText().equals("B") ){
				MsgDialog.showWarningMsg(getParentFrame(), "提示交換次序只能輸入 B");
				schdField.requestFocus(true);
				return false;
			}
		}else if( cdataField.getText().equals("ACHP03") ){
			if( schdField.getText().equals("1") || schdField.getText().equals("2") ){
				
			}else{
				MsgDialog.showWarningMsg(getParentFrame(), "提示交換次序只能輸入 1 或 2");
				schdField.requestFocus(true);
				return false;
			}			
		}
		
			
		if( StringTK.isBlank( rBankField.getText().trim() ) ) {
			MsgDialog.showWarningMsg(getParentFrame(), "請輸入收受行代號");
			rBankField.requestFocus(true);
			return false;
		}
		
		// Only digits may reach the bank lookup and the length rules below.
		if( !StringTK.isNumeric( rBankField.getText() ) ) {
			MsgDialog.showWarningMsg(getParentFrame(), "收受行代號只能輸入 數字");
			rBankField.requestFocus(true);
			return false;
		}
		
		// 從codetrans先查詢, 如果目的行代號有誤, 轉換成正確的目的行代號
			    BranchBankAttr	bAttr  = null;
				// If the branch finder does not know the code, CodeTrans may map it using the
				// receiving account. A different mapped code is offered to the user: accepting
				// replaces the field, while declining requires a 3-digit numeric code. With no
				// mapping, a 3-digit or 7-digit numeric code passes, for example "1234567", while
				// "12345" fails.
				BranchAttrFinder bFinder = new BranchAttrFinder();
				bAttr=bFinder.get(rBankField.getText().trim());
				if (bAttr == null ) {
				//1. 先看CodeTrans表格是否有轉換
				//2. 如果可以轉換的, 則要詢問使用者是否為該行代號的帳號?是-轉換成CodeTrans值, 否-保持正確的行代號
				//3. 如果無法轉換, 檢查收受行代號是否為數字 , 並且長度為3或7, 如果可以通過, 即為正確格式
				String rBank = rBankField.getText().trim();
				String transBank = oCodeTrans.getTransCode(rBank, rclNoField.getText().trim());
				if(transBank!= null){
					if(!transBank.equals(rBank)){
						int sel = MsgDialog.showConfirmMsg(
								  getParentFrame(), 
								  "收受行代號\"" + rBank + "\"以CodeTrans程式轉換為\"" +transBank+ "\"" 
								+ "\n是否繼續？");
						if (sel == JOptionPane.OK_OPTION) {
							rBankField.setText(transBank);
						} else {
								if( (rBank.length()!=3) || !(StringTK.isNumeric( rBank)) ){
									MsgDialog.showWarningMsg(getParentFrame(), "收受行代號格式不正確");
									rBankField.requestFocus(true);
									return false;
								}
						}
					}
				}else{//表格無交易
					if( (rBank.length()!=3) || !(StringTK.isNumeric( rBank)) ){
						if( (rBank.length()!=7) || !(StringTK.isNumeric(rBank)) ){
							MsgDialog.showWarningMsg(getParentFrame(), "收受行代號格式不正確");
							rBankField.requestFocus(true);
							return false;
						}else {
							rBankField.setText(rBank);
						}
					}
				}
			}
	    	// Looks up the possibly replaced code again. An unknown code, or a bank whose sc (for
	    	// SC) or sd (otherwise) flag is not "1", only shows a warning; checking then
	    	// continues.
	    	bAttr=bFinder.get(rBankField.getText().trim());
			if ( bAttr==null ){	//檢查cb欄位資訊
				String rBankMsg = "此銀行代碼["+rBankField.getText()+"]不存在,請確認此銀行代碼是否正確." +
						   "\n發生此錯誤原因可能為:建檔軟體之代碼更新不即時,\n或您輸入之銀行代號不正確";
				  MsgDialog.showWarningMsg(getParentFrame(),rBankMsg);
	  	    } else {
	  	    	String rBankMsg = "此銀行代碼["+rBankField.getText()+"]不承辦代收/代付業務." +
						       "\n發生此錯誤原因可能為:建檔軟體之代碼更新不即時," +
						       "或您輸入之銀行代號並無承辦ACH 代收/代付業務";
	  	    	if (getTxType().equals("SC")) {
	  	    		if(!"1".equals(bAttr.sc)) {
	  	            	MsgDialog.showWarningMsg(getParentFrame(),rBankMsg);	  	            				  		            
	  	        	}
	  	    	} else {
	  	    		if (!"1".equals(bAttr.sd)) {
	  	    			MsgDialog.showWarningMsg(getParentFrame(),rBankMsg);	  	            				  	    			
			  	    }
	  	    	}
	  	    }
		
		//用戶號碼
		if( StringTK.isBlank( noteField.getText().trim() ) ) {
			//SC檔用戶號碼空白
			if( getTxType().equals("SD") ) {
				MsgDialog.showWarningMsg(getParentFrame(), "請輸入用戶號碼");
				noteField.requestFocus(true);
				return false;
			}
		}
		else {
			if( hasMultipleByteChar( noteField.getText() ) ) {
				MsgDialog.showWarningMsg(getParentFrame(), "用戶號碼格式不正確");
				noteField.requestFocus(true);
				return false;
			}
		}
		
		// The ACHP01 format check also runs on a blank user number.
		if( !ACHP01FormatChecker.isValidData( noteField.getText() ) ){
			MsgDialog.showWarningMsg(getParentFrame(), "用戶號碼格式不正確");
			noteField.requestFocus(true);
			return false;
		}
		//金額
		if( StringTK.isBlank( amtField.getText().trim() ) ) {
			MsgDialog.showWarningMsg(getParentFrame(), "請輸入金額");
			amtField.requestFocus(true);
			return false;
		}
		if( hasMultipleByteChar( amtField.getText() ) ) {
			MsgDialog.showWarningMsg(getParentFrame(), "金額格式不正確");
			amtField.requestFocus(true);
			return false;
		}
		if( !StringTK.isNumeric( amtField.getText() ) ) {
			MsgDialog.showWarningMsg(getParentFrame(), "金額格式不正確");
			amtField.requestFocus(true);
			return false;
		}
		// isNumeric above lets only digits through, so this rejects "0" and strings of zeros.
		if( Long.parseLong( amtField.getText().trim() ) <= 0 ){
			MsgDialog.showWarningMsg(getParentFrame(), "交易金額必須大於0");
			amtField.requestFocus(true);
			return false;
		}
		//發動者專區
		if( hasMultipleByteChar( userNoteField.getText() ) ) {
			MsgDialog.showWarningMsg(getParentFrame(), "發動者專區格式不正確");
			userNoteField.requestFocus(true);
			return false;
		}
		if( !ACHP01FormatChecker.isValidData( userNoteField.getText() ) ){
			MsgDialog.showWarningMsg(getParentFrame(), "發動者專區格式不正確");
			userNoteField.requestFocus(true);
			return false;
		}
		
		//公司股市代號
		if( hasMultipleByteChar( sIdField.getText() ) ) {
			MsgDialog.showWarningMsg(getParentFrame(), "公司股市代號格式不正確");
			sIdField.requestFocus(true);
			return false;
		}
		if( !ACHP01FormatChecker.isValidData( sIdField.getText() ) ){
			MsgDialog.showWarningMsg(getParentFrame(), "公司股市代號格式不正確");
			sIdField.requestFocus(true);
			return false;
		}
		//交易序號
		if( StringTK.isBlank( seqField.getText().trim() ) ) {
			MsgDialog.showWarningMsg(getParentFrame(), "請輸入交易序號");
			seqField.requestFocus(true);
			return false;
		}
		if( hasMultipleByteChar( seqField.getText() ) ) {
			MsgDialog.showWarningMsg(getParentFrame(), "交易序號格式不正確");
			seqField.requestFocus(true);
			return false;
		}
		//存摺摘要
		if(! StringTK.isBlank(memoField.getText())){
			if( hasMultipleByteChar( memoField.getText() ) ) {
				MsgDialog.showWarningMsg(getParentFrame(), "存摺摘要不可有中文");
				memoField.requestFocus(true);
				return false;
			}
			if( !ACHP01FormatChecker.isValidPMemo( memoField.getText() ) ){
				MsgDialog.showWarningMsg(getParentFrame(), "存摺摘要格式不正確");
				memoField.requestFocus(true);
				return false;
			}
		}
		//金額不可超過代收/代付上限
		 long maxSDAMT = -1;
		 long maxSCAMT = -1;
		 try{
			SYSINFOModel oSYSINFOModel = new SYSINFOModel();
			SYSINFOAttr oSYSINFOAttr = oSYSINFOModel.getAllTXDATA();        	
			if( oSYSINFOAttr != null ){
				String sdtxdata = oSYSINFOAttr.get_SDAMTLimit();
				String sctxdata = oSYSINFOAttr.get_SCAMTLimit();
				try{
					maxSDAMT = Long.parseLong( sdtxdata );
                }catch(Exception e1) { }
				try{
					maxSCAMT = Long.parseLong( sctxdata );
                }catch(Exception e2) { }   
			}
		 }catch(Exception e){ _logger.logWarn("無法取得系統設定", e); }
		 
		 try
			{
				// The amount is compared with the limit for the selected type. For example, an SD
				// limit of 5000000 rejects 6000000 with a warning showing the formatted limit.
				long txAmt = Long.parseLong(amtField.getText().trim());
				if( "SD".equals(getTxType()) ){
		        	if( maxSDAMT != -1 && txAmt > maxSDAMT ) {
		                MsgDialog.showWarningMsg(this, "提出金額超過代收上限(" + FormatTK.formatNumber(Long.valueOf(maxSDAMT)) + ")");
		                amtField.requestFocus(true);
		                return false;   
		            }
		        } else if( "SC".equals(getTxType()) ){
		        	if( maxSCAMT != -1 && txAmt > maxSCAMT ) {
		                MsgDialog.showWarningMsg(this, "提出金額超過代付上限(" + FormatTK.formatNumber(Long.valueOf(maxSCAMT)) + ")");
		                amtField.requestFocus(true);
		                return false;   
		            }
		        }
			}
			catch (Exception e) {
				MsgDialog.showWarningMsg(getParentFrame(), "金額格式不正確");
				amtField.requestFocus(true);
				return false;
			}
		
		/** 檢查無誤 */
		return true;
	}
	
	/**
	 * 檢查檔案提出日期
	 */
	private boolean checkTxDate()
	{
		//檔案提出日期
		String tDate = tDateField.getText().trim();
		if (tDate.length() != 8) {
			MsgDialog.showWarningMsg(this, "請輸入八位數的檔案提出日期");
			tDateField.requestFocus(true);
			return false;
		}
		else if (!DateConverter.isTwDateLegal(tDate) ) {
			MsgDialog.showWarningMsg(this, "檔案提出日期格式不正確");
			tDateField.requestFocus(true);
			return false;
		}
		
		return true;		
	}
	
	/**
	 * 1.查詢此交易代號是否存在
	 * 2.如果存在，則判斷查得之交易別是否與目前選擇的交易類別(SD, SC)相符合
	 * 3.相符合傳回true; 不相符合傳回false並提示訊息
	 */
	private boolean checkTxId()
	{		 
		// findAchTxId returns the type string of the code ("SD" or "SC"), which must equal
		// getTxType. A null type means the code is unknown. An exception is logged and gives false
		// with no message to the user.
		String txId = txIdField.getText().trim();
		String achTxType = "";
		try {
			achTxType = _model.findAchTxId( txId );
			if( NullTK.isNull(achTxType) )
			{
				MsgDialog.showWarningMsg(this, "請輸入正確之交易代號 !!");
				txIdField.requestFocus(true);
				return false;
			}
			else
			{
				if ( achTxType.equals( getTxType() ) )
				{
					return true;
				}
				else
				{
					MsgDialog.showWarningMsg(this, "交易代號與交易類別不符!!");
					txIdField.requestFocus(true);
					return false;
				}				
			}
			
		} catch (Exception e) {
			_logger.logError("AD1002View checkTxId():", e);
			e.printStackTrace();			
		}
		
		return false;
	}
	
	/**
	 * 檢查分行代號是否存在
	 */
	private boolean checkBrbkId( String brbkId )
	{
		// True only when the model finds the branch; an exception is logged and treated as not
		// found.
		try {
			if( _model.findAchBranch( brbkId ) )
			{
				return true;
			}
		} catch (Exception e) {
			_logger.logError("AD1002View checkBrbkId():", e);
			e.printStackTrace();	
			
		}
		
		return false;
	}
	
	/**
	 * Checks that the receiving bank exists and takes part in the given type: for "SC" the sc flag
	 * must be "1", for any other type the sd flag. A missing code starting with '9' gets a message
	 * that points to CodeTrans conversion. Any exception gives false.
	 */
	private boolean checkCpPAndCpRBank(String cpPBank , String cpRBank , String txType)
	{
		BranchBankAttr	bAttr  = null;
		BranchAttrFinder bFinder = new BranchAttrFinder();
		try {
			bAttr=bFinder.get(cpRBank);
			if (bAttr == null )
			{   //收受行代號第一位為9
				if(cpRBank.trim().substring( 0 , 1 ).equals("9"))
				{
					MsgDialog.showWarningMsg(this, "收受行代號不存在,請使用CodeTrans程式轉換提回行代號");
				}
				else
				{								
					MsgDialog.showWarningMsg(this, "收受行代號不存在 !!");
				}
				rBankField.requestFocus(true);
				return false;
			}
			
			if(txType.equals("SC"))
			{
				if( !"1".equals(bAttr.sc) )
				{
					MsgDialog.showWarningMsg(this, "收受行未參加代付 !!");
					rBankField.requestFocus(true);
					return false;
				}
				return true;
			}
			else
			{
				if( "1".equals(bAttr.sd) )
				{
					return true;
				}
				else
				{
					MsgDialog.showWarningMsg(this, "收受行未參加代收 !!");
					rBankField.requestFocus(true);
					return false;
				}				
			}
		} 
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		} 
	}
	
	// 交易序號不足6碼時左補0
	private void fixColumnLength() {
		// 填滿6 的 seq;
		String pbank = rBankField.getText().trim();
		// Left-pads a sequence whose length is not 6 with zeros, for example "42" becomes
		// "000042".
		String seq = seqField.getText().trim();
		if (seq.length()!=6)
			seqField.setText(StringTK.leftPad(seq, 6,"0" ));
	}

	/**
	 * An empty batch number passes; a non-empty one must exist according to the model.
	 */
	private boolean checkBatno( String BATNO )
	{
		// if BATNO does not exist, stop it
		if ( BATNO.length() > 0 && !_model.isBatchExist(BATNO) ) {			
			MsgDialog.showWarningMsg(getParentFrame(), "批號不存在，請重新選擇。" );
			return false;
		}
		
		return true;
	}

	/**
	 * 產生提出檔
	 */

	private class exportAction extends AbstractAction {
		
		private static final long serialVersionUID = 1L;

		public exportAction() {
			// Sets the action's name and toolbar icon by their standard Action keys.
			putValue("Name", "產生提出檔");
			putValue("SmallIcon", SwingUtils.getImageIcon("res/icons/22x22/export.png"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			
			// Opens the export screen in its own frame for the batch selected in this view.
			// DISPOSE_ON_CLOSE closes only that frame and leaves this view open.
			BaseFrame bFrame = new BaseFrame();
			AD1003View AD1003 = new AD1003View(bFrame, (String)comboBox_ByBatchNo.getSelectedItem() );	//傳入所選取之批號
			bFrame.setTitle("代收代付產生提出檔作業");
			bFrame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
			bFrame.add(AD1003);
			bFrame.pack();
			SwingUtils.centerWindow(bFrame);
			bFrame.setVisible(true);
			
		}

	}	

	/**
	 * For Test
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Standalone launcher that shows the view in an 800x600 frame; closing it exits the JVM.
		AD1002View view = new AD1002View();
		JFrame frame = new JFrame("AD1002提出資料管理");
		
		frame.add(view);		
		frame.setBounds(50, 50, 800, 600);
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		
	}
	
	/**
	 * 將網格資料總計一欄	 
	 */
	private void refreshSumAMT( Rowset rs ){
		// Finds the amount column by its display name and adds Long.parseLong of each cell, so
		// every cell must be a whole number. For example, rows of 100 and 250 show "  總金額:"
		// followed by 350 as formatted by FormatTK.
		int rowCount =  rs.getTotalRowCount();
		long sumRowAMT = 0 ;
		int pos_P_AMT = rs.getRowMeta().findColumnAt( AD1002View.COLUMN_P_AMT ); // 依欄位名稱找對應的欄位下標
		String sAMT = "";
		for( int row = 0 ; row < rowCount ; row++ )
		{	
			sAMT = rs.getDatumAt(row, pos_P_AMT).toString();
			sumRowAMT += Long.parseLong( sAMT );
		}
		
		setExtraStatusInfo( "  總金額:" + FormatTK.formatNumber( Long.valueOf(sumRowAMT) ) );
	}
}
