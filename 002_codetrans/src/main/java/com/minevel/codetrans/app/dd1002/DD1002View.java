/*
 * Swing maintenance screen for PREDATA rows, pairing an editable form with a list view on top of
 * AbstractDataManager, whose onClick* callbacks drive add, edit, delete, query and reset. Choosing
 * a batch number fills the batch-derived fields and a next sequence number from DD1002Model, and
 * onNavigateList copies the selected list row into the form. Confirm normalizes the sequence and
 * mark, runs the checkField validation chain, then inserts after a duplicate-key lookup or updates
 * using the key that onClickEdit stored in oldData. It then re-queries the list through queryBy.
 * lockAllField and unlockField2Edit switch which fields and helper buttons are usable between
 * these steps.
 */
package com.minevel.codetrans.app.dd1002;

import com.minevel.codetrans.app.dd1003.DD1003View;
import com.minevel.codetrans.common.finder.BranchAttrFinder;
import com.minevel.codetrans.common.finder.BranchBankAttr;
import com.minevel.codetrans.common.finder.ExtRule001DupDataFinder;
import com.minevel.codetrans.common.finder.TxIDFinder;
import com.minevel.codetrans.common.helper.ACHP02ErrorCodeList;
import com.minevel.codetrans.common.helper.BankBranchHelper;
import com.minevel.codetrans.common.helper.CIDHelper;
import com.minevel.codetrans.common.helper.DDARCodeHelper;
import com.minevel.codetrans.common.helper.TxIDHelper;
import com.minevel.codetrans.db.data.PREDATA;
import com.minevel.codetrans.model.CodeTrans;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.impl.DataBeanImpl;
import com.ibm.achr.iofile.dda.achp02.ACHP02FormatChecker;
import com.ibm.achr.swing.helper.DefaultHelper;
import com.ibm.achr.swing.maintaintool.DbAccessHandler;
import com.ibm.achr.swing.pattern.manage.AbstractDataManager;
import com.ibm.achr.swing.pattern.manage.DataManageConsole;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.tablesort.SortableJTable;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;

/**
 * 修改資料表PREDATA
 */
public class DD1002View extends AbstractDataManager {

	private static final long serialVersionUID = 704596843833845666L;

	public JScrollPane scrollPane = new JScrollPane();
	
	Border border;
	TitledBorder titledBorder;
	
	public JPanel mainPanel = new JPanel();
    public JPanel subPanel = new JPanel();
	private JPanel itemPanel;
	public JPanel checkPanel = new JPanel();
	
	JToolBar toolBar = new JToolBar();
	
	/**
	 * Filled with every batch number from the model. Its selection supplies BATNO for inserts,
	 * deletes and edits, and each selection change runs autoInsertBatNoValue.
	 */
	private JComboBox comboBox_ByBatchNo;
	
	public JLabel batNoLabel = new JLabel();
	public JLabel dateLabel = new JLabel();
	public JLabel sorgLabel = new JLabel();
	public JLabel cIdLabel = new JLabel();
	public JLabel tIXLabel = new JLabel();
	public JLabel pBankLabel = new JLabel();
	public JLabel rBankLabel = new JLabel();
	public JLabel rclNoLabel = new JLabel();
	public JLabel rIdLabel = new JLabel();
	public JLabel userNoLabel = new JLabel();
	public JLabel adMarkLabel = new JLabel();
	public JLabel noteLabel = new JLabel();
	public JLabel markLabel = new JLabel();
	public JLabel seqLabel = new JLabel();
	public JLabel rCodeLabel = new JLabel();
	
	private JButton _btnDoRCpRCodeHelper; // 每筆資料可回覆訊息Helper     
	
	private DigitalTextField tdateField;    //1.檔案提出日期
	private DigitalTextField dateField;     //2.建檔日期
	private DigitalTextField sorgField;     //3.提出代表行
	private AlphaTextField cIdField;        //4.CID
	private AlphaTextField tIxField;        //5.交易代號	
	private DigitalTextField pBankField;    //6.提出行	
	private DigitalTextField rBankField;    //7.收受行	
	private GenericTextField rclNoField;    //8.委繳戶帳號	
	private AlphaTextField rIdField;        //9.委繳戶統一編號	
	private GenericTextField userNoField;   //10.用戶號碼	
	private AlphaTextField adMarkField;     //11.異動碼:A,M 新增 / D 取消 / O 舊檔 / E 取消授權 / H 新增授權
	private GenericTextField noteField;     //12.發動者專區
	private GenericTextField markField;     //13.查詢專用區
	private DigitalTextField seqField;      //14.交易序號	
	private AlphaTextField rCodeField;      //15.回覆訊息代號	
	/**
	 * Shows the description of the reply code; filled by the reply-code helper callback or, while
	 * navigating, by _model.getRcodeDesc.
	 */
	private GenericTextField rCodeDescField;      
	
	private DigitalTextField rDateField;    //16.回覆日期	
	private GenericTextField typeField;     //17.交易型態
	
	private DigitalTextField limitAmtField;     //18.扣款限額
	  
	/**
	 * Helper buttons, replaced by DefaultHelper buttons in initItemView; lockAllField disables
	 * them and unlockField2Edit enables them.
	 */
	private JButton pBankButton = new JButton();
	private JButton rBankButton = new JButton();
	private JButton cidButton = new JButton();
	private JButton tIxButton = new JButton();
	private JButton admarkButton = new JButton();
		
	private static final String ACT_NAME = "DD1002 提出資料管理";
	
	/**
	 * List column display names; initListViewColumnNameMapping maps database column names onto
	 * them and getSelectedField reads the selected row by them, so a renamed label changes both
	 * lookups.
	 */
	public static final String COLUMN_BATNO = "批　號";
	public static final String COLUMN_TDATE = "檔案提出日期";
	public static final String COLUMN_SORG = "提出代表行代號";
	public static final String COLUMN_CID = "發動者統一編號";
	public static final String COLUMN_TIX = "交易代號";
	public static final String COLUMN_PBANK = "提出分行代號";
	public static final String COLUMN_RBANK = "收受行代號";
	public static final String COLUMN_RCLNO = "委繳戶帳號";
	public static final String COLUMN_RID = "委繳戶統一編號";
	public static final String COLUMN_USERNO = "用戶號碼";
	public static final String COLUMN_ADMARK = "新增或取消";
	public static final String COLUMN_NOTE = "發動者專區";	
	public static final String COLUMN_MARK = "查詢專用區";
	
	/**
	 * Given the DecimalText mixin type in initialize and fed from the _LIMITAMT column, while
	 * onClickConfirm stores the amount into FILLER.
	 */
	public static final String COLUMN_LIMIT_AMT = "扣款限額";
	
	public static final String COLUMN_SEQ = "交易序號";
	public static final String COLUMN_RCODE = "回覆訊息";
	public static final String COLUMN_FILLER = "保留欄位";
	public static final String COLUMN_RDATE = "回覆日期";
	public static final String COLUMN_TYPE = "交易型態";
	//資料建立日期
	public static final String COLUMN_DATE = "資料建立日期";
	
	/**
	 * Data access for PREDATA, batches, bank branches and reply codes; initBatchNoComboBox
	 * replaces this instance with a new one.
	 */
	private DD1002Model _model = null;
	
	/**
	 * Current list filter; it stays null until a query dialog or a confirm sets it, and
	 * refreshData does nothing while it is null.
	 */
	private DD1002QueryBy queryBy;
	
	private String queryStr;
	
	/**
	 * Key of the row being edited, captured by onClickEdit; in edit mode onClickConfirm takes
	 * BATNO, SEQ, CID, DATE, PBANK and TYPE from it instead of the form, and checkField passes it
	 * to the duplicate finder.
	 */
	PREDATA oldData = new PREDATA();
	
	private Logger _logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Bank-code translator; checkField uses it to convert a receiving bank code that
	 * BranchAttrFinder does not know.
	 */
	private CodeTrans oCodeTrans = null;
			
	/**
	 * The CodeTrans instance is fetched only after initialize returns, so nothing run during
	 * initialize can use oCodeTrans.
	 */
	public DD1002View() {
		super(true);
		initialize();
		oCodeTrans = CodeTrans.getInstance( 1 );
	}
	
	/**
	 * initBatchNoComboBox runs after initFramework and calls methods on comboBox_ByBatchNo, which
	 * is created in initItemView.
	 */
	private void initialize() {
		_model = new DD1002Model();
		
		initFramework();
		
		// 設定扣款限額欄位型態
		this.setColMixinType(COLUMN_LIMIT_AMT, SortableJTable.MixinType.DecimalText);
		
		initBatchNoComboBox();
		exportButton();
	}
	
	/**
	 * Creates every form field on a FormLayout whose even rows hold content and odd rows are gaps;
	 * labels sit in columns 1 and 7, inputs in 3 and 9 onward, and helper buttons in 5, 15 and 19.
	 * typeField and dateField are created hidden and never placed on the panel; they only carry
	 * key values between navigation, edit and delete. The method ends by locking everything.
	 */
	public JPanel initItemView() {

		itemPanel = new JPanel();
			
		// Row 10 uses DEFAULT_ROWSPEC instead of 18dlu, so the receiving bank row takes its
		// content height; a constraint such as (9,4,5,1) spans columns 9 through 13.
		FormLayout layout = new FormLayout(
				new ColumnSpec[] {
						new ColumnSpec("60dlu"),			//1	Label欄
						FormFactory.RELATED_GAP_COLSPEC,	//2	Gap
						new ColumnSpec("65dlu"),			//3	Content欄
						new ColumnSpec("left:3dlu"),		//4	Gap
						new ColumnSpec("15dlu"),			//5	Button欄
						new ColumnSpec("left:0dlu"),		//6	Gap
						new ColumnSpec("60dlu"),			//7	Label欄
						FormFactory.RELATED_GAP_COLSPEC,	//8	Gap
						new ColumnSpec("15dlu"),			//9	Content欄
						new ColumnSpec("left:3dlu"),		//10	Gap
						new ColumnSpec("15dlu"),			//11	Content欄
						FormFactory.RELATED_GAP_COLSPEC,	//12	Gap
						new ColumnSpec("30dlu"),			//13	Content欄
						new ColumnSpec("left:3dlu"),		//14	Gap
						new ColumnSpec("15dlu"),			//15	Button欄
						FormFactory.RELATED_GAP_COLSPEC,	//16	Gap
						new ColumnSpec("40dlu"),			//17	Content欄
						FormFactory.RELATED_GAP_COLSPEC,	//18	Gap
						new ColumnSpec("40dlu"),			//19	Button欄
						FormFactory.RELATED_GAP_COLSPEC,   //20  Gap
						new ColumnSpec("20dlu")
				},
				new RowSpec[] {
						FormFactory.RELATED_GAP_ROWSPEC,	//1	Gap
						new RowSpec("18dlu"),				//2	批號
						FormFactory.RELATED_GAP_ROWSPEC,	//3	Gap
						new RowSpec("18dlu"),				//4	檔案提出日期
						FormFactory.RELATED_GAP_ROWSPEC,	//5	Gap
						new RowSpec("18dlu"),				//6	發動者統一編號
						FormFactory.RELATED_GAP_ROWSPEC,	//7	Gap
						new RowSpec("18dlu"),				//8	提出行		
						FormFactory.RELATED_GAP_ROWSPEC,	//9	Gap
						FormFactory.DEFAULT_ROWSPEC,		//10	收受行
						FormFactory.RELATED_GAP_ROWSPEC,	//11	Gap
						new RowSpec("18dlu"),				//12	委繳戶帳號
						FormFactory.RELATED_GAP_ROWSPEC,	//13	Gap
						new RowSpec("18dlu"),				//14	用戶號碼		
						FormFactory.RELATED_GAP_ROWSPEC,	//15	Gap
						new RowSpec("18dlu"),				//16	發動者專區		
						FormFactory.RELATED_GAP_ROWSPEC,	//17 Gap
						new RowSpec("18dlu"),				//18 交易序號  
						FormFactory.RELATED_GAP_ROWSPEC,	//19 Gap
						new RowSpec("18dlu"),				//20 扣款限額
				}
		);
		
		itemPanel.setLayout(layout);

		//===============================================
		// 批號
		//===============================================
		JLabel labBatno = SwingUtils.newRightAlignedLabel("批　號：");
		itemPanel.add(labBatno, new CellConstraints(1,2));
		comboBox_ByBatchNo = new JComboBox<String>();
		// Fires on each selection change, including addItem on an empty combo and setSelectedItem
		// from onNavigateList; an empty-string item is skipped, and any other batch refills the
		// batch fields and sequence.
		comboBox_ByBatchNo.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent ev) {
				String batno = (String) ((JComboBox)ev.getSource()).getSelectedItem();
				if (batno.length() > 0) {
					autoInsertBatNoValue(batno);
				}
			}
		});
		
		itemPanel.add(comboBox_ByBatchNo, new CellConstraints(3,2));
		
		//===============================================
		//檔案提出日期
		//===============================================
		
		JLabel labTdate = SwingUtils.newRightAlignedLabel("檔案提出日期：");
		itemPanel.add(labTdate, new CellConstraints(1,4));
		// Submission date and submitting representative bank come from the batch record or the
		// list row and stay disabled, so the user cannot type them.
		tdateField = new DigitalTextField(8);
		tdateField.setEnabled(false);
		itemPanel.add(tdateField, new CellConstraints(3,4));
		
		//===============================================
		//提出代表行代號
		//===============================================
		JLabel labelSorg = SwingUtils.newRightAlignedLabel("提出代表行代號：");
		itemPanel.add(labelSorg, new CellConstraints(7,4));
		sorgField = new DigitalTextField(7);
		sorgField.setEnabled(false);
		// Spans columns 9 to 13 so the 7-digit field fits beside the right-hand label.
		itemPanel.add(sorgField, new CellConstraints(9,4,5,1));
		
		//===============================================
		// 發動者統一編號
		//===============================================
		JLabel label_CId = SwingUtils.newRightAlignedLabel("發動者統一編號：");
		itemPanel.add(label_CId, new CellConstraints(1,6));
		cIdField = new AlphaTextField(10);
		itemPanel.add(cIdField, new CellConstraints(3,6));
		cidButton = DefaultHelper.createHelperButton();
		itemPanel.add(cidButton, new CellConstraints(5,6));
		
		// The CID picker writes its CALLBACK_KEY_ORI_ID value straight into cIdField.
		CIDHelper cidHelper = new CIDHelper();
		cidHelper.setHelperButton(cidButton);
		cidHelper.registerCallback(CIDHelper.CALLBACK_KEY_ORI_ID, cIdField);
		
		//===============================================
		// 交易代號
		//===============================================
		JLabel tIxLabel = SwingUtils.newRightAlignedLabel("交易代號：");
		itemPanel.add(tIxLabel, new CellConstraints(7,6));
		tIxField = new AlphaTextField(3);
		itemPanel.add(tIxField, new CellConstraints(9,6,5,1));
		tIxButton = DefaultHelper.createHelperButton();
		itemPanel.add(tIxButton, new CellConstraints(15,6));
		
		// Built with Type.ALL and then narrowed to SD_ONLY; checkCpTix separately rejects any code
		// whose type is not "SD".
		TxIDHelper tIxHelper = new TxIDHelper(TxIDHelper.Type.ALL);
		tIxHelper.setType(TxIDHelper.Type.SD_ONLY);
		tIxHelper.setHelperButton(tIxButton);
		tIxHelper.registerCallback(TxIDHelper.CALLBACK_KEY_TXID, tIxField);
		
		//===============================================
		// 提出分行代號
		//===============================================
		JLabel pBLabe = SwingUtils.newRightAlignedLabel("提出分行代號：");
		itemPanel.add(pBLabe, new CellConstraints(1,8));
		pBankField = new DigitalTextField(7);
		itemPanel.add(pBankField, new CellConstraints(3,8));
		pBankButton = DefaultHelper.createHelperButton();
		itemPanel.add(pBankButton, new CellConstraints(5,8));
		
		// Both bank pickers are limited to SD_ONLY; checkField still requires the submitting
		// branch to carry sd = "1".
		BankBranchHelper pBankHelper = new BankBranchHelper();
		pBankHelper.setType(BankBranchHelper.Type.SD_ONLY);
		pBankHelper.setHelperButton(pBankButton);
		pBankHelper.registerCallback(BankBranchHelper.CALLBACK_KEY_BRBK_ID  , pBankField);
		
		//===============================================
		// 收受行代號
		//===============================================
		JLabel rBLabe = SwingUtils.newRightAlignedLabel("收受行代號：");
		itemPanel.add(rBLabe, new CellConstraints(1,10));
		rBankField = new DigitalTextField(7);
		itemPanel.add(rBankField, new CellConstraints(3,10));
		rBankButton = DefaultHelper.createHelperButton();
		itemPanel.add(rBankButton, new CellConstraints(5,10));
		
		BankBranchHelper rBankHelper = new BankBranchHelper();
		rBankHelper.setType(BankBranchHelper.Type.SD_ONLY);
		rBankHelper.setHelperButton(rBankButton);
		rBankHelper.registerCallback(BankBranchHelper.CALLBACK_KEY_BRBK_ID, rBankField);
		
		//===============================================
		// 委繳戶帳號
		//===============================================
		JLabel rCLabel = SwingUtils.newRightAlignedLabel("委繳戶帳號：");
		itemPanel.add(rCLabel, new CellConstraints(1,12));
		rclNoField = new GenericTextField(14);
		itemPanel.add(rclNoField, new CellConstraints(3,12));
		
		//===============================================
		// 委繳戶統一編號
		//===============================================
		JLabel rIdLabel = SwingUtils.newRightAlignedLabel("委繳戶統一編號：");
		// The payer ID sits in the right-hand column pair, on the same row as the submitting
		// branch.
		itemPanel.add(rIdLabel, new CellConstraints(7,8));
		rIdField = new AlphaTextField(10);
		itemPanel.add(rIdField, new CellConstraints(9,8,5,1));
		
		//===============================================
		// 用戶號碼
		//===============================================
		JLabel userNoLabel = SwingUtils.newRightAlignedLabel("用戶號碼：");		
		itemPanel.add(userNoLabel, new CellConstraints(1,14));
		userNoField = new GenericTextField(20);
		itemPanel.add(userNoField, new CellConstraints(3,14));
		
		//===============================================
		// 新增或取消代碼
		//===============================================
		JLabel labAdMark = SwingUtils.newRightAlignedLabel("新增或取消：");
		itemPanel.add(labAdMark, new CellConstraints(7,10));
		// One character; checkField accepts only A, M, D, O, E or H, after lowercase input has
		// been uppercased.
		adMarkField = new AlphaTextField(1);
		itemPanel.add(adMarkField, new CellConstraints(9,10));
		JLabel adMarkDescLabel = new JLabel();
		adMarkDescLabel.setText( "(A,M:新增 / D:取消 / O:舊檔 / E:取消授權 / H:新增授權)" );
		// The code legend spans columns 9 to 19 on row 12, beside the account number.
		itemPanel.add(adMarkDescLabel, new CellConstraints(9,12,11,1));
		//===============================================
		// 發動者專區
		//===============================================
		JLabel noteLabel = SwingUtils.newRightAlignedLabel("發動者專區：");
		itemPanel.add(noteLabel, new CellConstraints(1,16));
		// The note is saved and displayed without trimming, unlike the other text fields, so
		// leading and trailing spaces survive a round trip.
		noteField = new GenericTextField(20);			

		itemPanel.add(noteField, new CellConstraints(3,16));
		
		//===============================================
		// 查詢專用區
		//===============================================
		JLabel markLabel = SwingUtils.newRightAlignedLabel("查詢專用區：");
		itemPanel.add(markLabel, new CellConstraints(7,14));
		markField = new GenericTextField(40);	
		itemPanel.add(markField, new CellConstraints(9,14,11,1));
		//===============================================
		// 交易序號
		//===============================================
		JLabel seqLabel = SwingUtils.newRightAlignedLabel("交易序號：");
		itemPanel.add(seqLabel, new CellConstraints(1,18));
		// Six digits; a shorter entry is left-padded with zeros before validation, e.g. "42"
		// becomes "000042".
		seqField = new DigitalTextField(6);		
		itemPanel.add(seqField, new CellConstraints(3,18));
		
		//===============================================
		// 回覆訊息代號
		//===============================================
		JLabel rCodeLabel = SwingUtils.newRightAlignedLabel("回覆訊息：");
		itemPanel.add(rCodeLabel, new CellConstraints(7,16));
		// The reply code keeps one character; onClickConfirm also cuts any text from a '-' onward
		// before storing it.
		rCodeField = new AlphaTextField(1);
		itemPanel.add(rCodeField, new CellConstraints(9,16));
		
		rCodeDescField = new GenericTextField(50);	
		itemPanel.add(rCodeDescField, new CellConstraints(11,16,7,1));
		
		rCodeLabel.setLabelFor(rCodeField);
		_btnDoRCpRCodeHelper = DefaultHelper.createHelperButton();
		itemPanel.add(_btnDoRCpRCodeHelper, new CellConstraints(19,16,1,1));
		
		// The reply-code picker fills both the code and its description field through two
		// callbacks.
		DDARCodeHelper rCodeHelper = new DDARCodeHelper();
		rCodeHelper.setHelperButton(_btnDoRCpRCodeHelper);		
		rCodeHelper.registerCallback(DDARCodeHelper.CALLBACK_KEY_REPLY_CODE, rCodeField);
		rCodeHelper.registerCallback(DDARCodeHelper.CALLBACK_KEY_REPLY_CODE_DESC, rCodeDescField);
		
		//===============================================
		// 回覆日期
		//===============================================
		JLabel rDateLabel = SwingUtils.newRightAlignedLabel("回覆日期：");
		itemPanel.add(rDateLabel, new CellConstraints(7,18));
		rDateField = new DigitalTextField(8);
		itemPanel.add(rDateField, new CellConstraints(9,18,6,1));
		
		//===============================================
		// 扣款限額
		//===============================================
		JLabel limitAmtLabel = SwingUtils.newRightAlignedLabel("扣款限額：");
		itemPanel.add(limitAmtLabel, new CellConstraints(1,20));
		limitAmtField = new DigitalTextField(8);		
		itemPanel.add(limitAmtField, new CellConstraints(3,20));
		
		// Hidden holders for the row's type and creation date, both key parts used by edit, delete
		// and the duplicate check.
		typeField = new GenericTextField();
		typeField.setVisible( false );
		dateField = new DigitalTextField(8);
		dateField.setVisible( false );
		
		// 僅允許使用者於點選「新增」或「修改」時才得以呼叫相關 helper
		lockAllField(true);
		
        return itemPanel;
	}
	
	/**
	 * Registers the export action under the key "exportAction".
	 */
	private void exportButton() {
		registerControlButton("exportAction", new exportAction());
	}
	
	/**
	 * Rebuilds the batch list from a fresh model. Adding the first item selects it and fires the
	 * combo listener, so the batch fields are filled at once.
	 */
	private void initBatchNoComboBox() {
		comboBox_ByBatchNo.removeAllItems();
		_model = new DD1002Model();
		
		// 取出所有批號，並填入選擇欄下拉選單
		Iterator<?> iter = _model.getAllBatchNo();
		
		while (iter.hasNext()) {
			Object batno = iter.next();
			comboBox_ByBatchNo.addItem(batno);
		}
	}
	
	/**
	 * Maps database column names to display labels. Limit amount is shown from _LIMITAMT; FILLER,
	 * where confirm writes the amount, is mapped but hidden.
	 */
	@Override
	protected Map<String, String> initListViewColumnNameMapping() {
		final String[][] names = new String[][] { { "BATNO", COLUMN_BATNO },
				{ "CID", COLUMN_CID }, { "PBANK", COLUMN_PBANK },
				{ "SEQ", COLUMN_SEQ }, { "TIX", COLUMN_TIX },
				{ "RBANK", COLUMN_RBANK }, { "RCLNO", COLUMN_RCLNO },
				{ "RID", COLUMN_RID }, { "USERNO", COLUMN_USERNO },
				{ "ADMARK", COLUMN_ADMARK }, { "NOTE", COLUMN_NOTE },//發動者專區
				{ "DATE", COLUMN_DATE }, { "TDATE", COLUMN_TDATE },
				{ "SORG", COLUMN_SORG },  
				{ "MARK", COLUMN_MARK }, { "RCODE", COLUMN_RCODE },
				{ "_LIMITAMT", COLUMN_LIMIT_AMT },		
				{ "FILLER", COLUMN_FILLER },
				{ "RDATE", COLUMN_RDATE }, { "TYPE", COLUMN_TYPE } };

		// One entry per database name; a repeated name would replace the earlier label.
		Map<String, String> nameMap = new HashMap<String, String>();

		for (int i = 0; i < names.length; i++)
			nameMap.put(names[i][0], names[i][1]);

		return nameMap;
	}
	
	/**
	 * Hidden columns stay in the rowset, and onNavigateList still reads reply code, reply date,
	 * type and creation date from them by name.
	 */
	protected String[] initListViewInvisibleColumns() {
		return new String[] { COLUMN_RCODE,// 回覆訊息
				COLUMN_RDATE,// 回覆日期
				COLUMN_TYPE,// 交易型態
				COLUMN_DATE,// 資料建立日期
				COLUMN_FILLER};
	}
	
	/**
	 * Only user number, note and mark get explicit widths; other columns keep the default.
	 */
	@Override
	protected java.util.Map<String, java.lang.Integer> initListViewColumnWidthMapping() {
		final Object[][] width = new Object[][] {
				{ COLUMN_USERNO, 120 },
				{ COLUMN_NOTE, 200 }, 
				{ COLUMN_MARK, 200 }, 
		};

		Map<String, Integer> widthMap = new HashMap<String, Integer>();

		for (int i = 0; i < width.length; i++) {
			Object[] sub = width[i];
			widthMap.put((String) sub[0], (Integer) sub[1]);
		}

		return widthMap;
	}
	
	/**
	 * Passes the current queryBy, which is null until a query or confirm has set one.
	 */
	protected Rowset initListViewData() {
		return _model.getTableRowset( queryBy );
	}
	
	/**
	 * Reloads the list on activation, attaching display names before resetData hands the rowset to
	 * the list.
	 */
	public void functionActivated() {
		Rowset r = initListViewData();
		
		r.getRowMeta().setDispNameMap(initListViewColumnNameMapping());
		r.getRowMeta().showDispName(true);
		
		resetData(r);
	}
	
	/**
	 * Add needs at least one batch. The method clears and unlocks the form, presets the mark to
	 * "A", and then refills the batch fields, since resetAllField has just cleared them. With no
	 * batch it warns and returns false.
	 */
	public boolean onClickAdd( DataManageEvent ev ) {
		if ( comboBox_ByBatchNo.getItemCount() > 0 ) {
			resetAllField();
			// 解除鎖定
			unlockField2Edit();
			// In add mode reply code, reply date and description are disabled but the reply-code
			// helper is enabled, so a reply code can only be entered through the helper.
			rCodeField.setEnabled(false);//回應訊息 , 故不能使用者自己輸入
			_btnDoRCpRCodeHelper.setEnabled(true);
			rDateField.setEnabled(false);//回應日期 , 故不能使用者自己輸入	
			rCodeDescField.setEnabled(false);
			rCodeDescField.setText("");
			comboBox_ByBatchNo.setEnabled(true);
			adMarkField.setText("A");
			String batno = (String) comboBox_ByBatchNo.getSelectedItem();
			// Must follow resetAllField, which has just cleared submission date, representative
			// bank, branch, transaction code, CID and sequence.
			autoInsertBatNoValue(batno);
			return true;
		}
		MsgDialog.showWarningMsg(this.getParentFrame(),
				"請先於「批號管理」新增批號。");
		return false;
	}
	
	/**
	 * Steps run in order: normalize sequence and mark, validate the form, confirm the batch
	 * exists, build a PREDATA from the form, insert or update, align queryBy with the saved batch,
	 * lock and refresh. A DBTransaction is opened only in add mode; on an exception it is rolled
	 * back, and the finally block closes it.
	 */
	public boolean onClickConfirm( DataManageEvent ev ) {
		DBTransaction oTrans = null;
		try {
			
			// Runs before checkField so validation and the stored key both see the padded sequence
			// and uppercase mark.
			fixColumnLength();
			
			if ( ! checkField()) {
				return false;
			}
			// Reads the selected batch with toString, so a selection must exist; onClickAdd
			// refuses to start when the combo is empty.
			String batch = comboBox_ByBatchNo.getSelectedItem().toString();
			
			if (!checkBatno(batch)) {
				return false;
			}
			
			String pBank = pBankField.getText().trim();
			String rBank = rBankField.getText().trim();
			
			//進入點:可能為 'SC','SD'
			String txType= "SD";
			
			PREDATA pdata = new PREDATA();
			
            //----------------------
            //main fields			    
			String fDate = DateConverter.getRocToday();
			String fTdate = tdateField.getText().trim();
			String fSorg = sorgField.getText().trim();
						
			String fCid = cIdField.getText().trim();
			
			//新增時若首字為小寫，則自動轉換成大寫
			if ( ( getMode().equals( DataManageConsole.Mode.MODE_ADD) ) && (Character.isLowerCase(fCid.charAt(0)) == true) ){								
				// Only new rows get their first CID letter uppercased, e.g. "a123456789" becomes
				// "A123456789"; charAt(0) has a character because checkField already rejected a
				// blank CID.
				fCid = fCid.substring(0,1).toUpperCase() + fCid.substring(1);
				cIdField.setText(fCid);
			}
			
			String fTix = tIxField.getText().trim();
			
			String fPbank = pBankField.getText().trim();			 
			String fRbank = rBankField.getText().trim();			 
			// Left-pads the account with zeros to 14 characters, e.g. "12345" becomes
			// "00000000012345"; checkField pads the same way for its duplicate check.
			String fRclno = StringTK.leftPad(rclNoField.getText().trim(), 14, "0");
			
			String fRid = rIdField.getText().trim();
			//若首字為小寫，則自動轉換成大寫
			if ((Character.isLowerCase(fRid.charAt(0)) == true) ){
					// The payer ID's first letter is uppercased in both modes and written back to
					// the field.
					fRid = fRid.substring(0,1).toUpperCase() + fRid.substring(1);
					rIdField.setText(fRid);
				}
			
			String fUserno = userNoField.getText().trim();
			String fAdmark = adMarkField.getText().trim();
			
			// Kept untrimmed, matching how onNavigateList loads the note.
			String fNote = noteField.getText();
			String fMark = markField.getText().trim();
			String fSeq = seqField.getText().trim();
			String fTR = rCodeField.getText().trim();
			//Helper 設定回覆訊息與註解欄
			if ( fTR.indexOf("-") > 0 ) {
				fTR = fTR.substring( 0 , fTR.indexOf("-") );	
			} else {
				fTR = rCodeField.getText().trim();
			}
			
			String fLimitAmt = limitAmtField.getText().trim();			
			//不為空值時才補齊扣款限額格式，允許使用者新增時為空值
			fLimitAmt = ( false == StringTK.isBlank( fLimitAmt ) ) 
						? ACHP02FormatChecker.paddingCpLimitAmt( fLimitAmt ) 
						: fLimitAmt;
			fLimitAmt += "";
			
			String fRDate = rDateField.getText().trim();			
			String fType = typeField.getText().trim();			
			
			/*--------------------------------------
			 * 指向 mainFields 的 field name
			 */
			pdata.setField( "BATNO" , batch );
			
			pdata.setField( "DATE" , fDate );
			pdata.setField( "SORG" , fSorg );
			pdata.setField( "CID" , fCid );
			pdata.setField( "TIX" , fTix );
			pdata.setField( "PBANK" , fPbank );
			pdata.setField( "RBANK" , fRbank );
			pdata.setField( "RCLNO" , fRclno );
			pdata.setField( "RID" , fRid );
			pdata.setField( "USERNO" , fUserno );
			pdata.setField( "ADMARK" , fAdmark );
			pdata.setField( "NOTE" , fNote );
			pdata.setField( "TYPE" , fType );
			pdata.setField( "MARK" , fMark );
			pdata.setField( "SEQ" , fSeq );
			pdata.setField( "RCODE" , fTR );
			// The limit amount is stored in the FILLER column.
			pdata.setField( "FILLER" , fLimitAmt );
			pdata.setField( "TDATE" , fTdate );
			pdata.setField( "RDATE" , fRDate );			
			
			/* 
			 * Add 
			 */
			if ( getMode().equals( DataManageConsole.Mode.MODE_ADD ) ) {
				// The transaction exists only on the add path, so the catch block can roll back
				// only in add mode.
				oTrans = new DBTransaction("CODEDB");				
				/*--------------------------------------
				 * 檢查 duplicate record
				 */
				if ( _model.findBATNO( batch, fSeq, fCid.trim(), fDate, fPbank , fType)) {	
					// The duplicate test uses the six-part key batch, sequence, CID, creation
					// date, submitting branch and type.
					final int option = MsgDialog.showConfirmMsg(this.getParentFrame(), 
							 "該筆資料已存在，是否重新設定新序號？");
					// Option 0 (confirm) replaces the sequence with the next free number for today
					// and this CID, padded to six digits, e.g. 42 becomes "000042", and returns
					// false so the user can confirm again; any other answer refuses the insert.
					if (option == 0) {
						/* 提醒使用者該筆資料已存在, 系統自動幫其找尋並寫回可用的序號 */
						int nMaxSeq = _model.findAvailableSeqNo(fDate, fCid.trim(), 0);
						String MaxSeq = StringTK.leftPad( Integer.toString(nMaxSeq), 6, "0");
						seqField.setText(MaxSeq);
						return false;
					} else {
						MsgDialog.showErrorMsg(this.getParent(), "該筆資料已存在，故無法新增。");
						return false;
					}					
				}else{
					// Inserts the row under its six-part key.
					_model.addPREDATA( batch, fSeq, fCid, fDate, fPbank, fType, pdata );
					
					MsgDialog.showInfoDialog(
							this,
							"DD1002 提出資料管理新增資料\n" + 
							"批號: " + batch + "\n" + 
							"交易序號:" + fSeq + "\n" + 
							"發動者統一編號:" + fCid + "\n" + 
							"檔案提出日期:" + fTdate + "\n" + 
							"資料成功!!");
				}
				
			}/*
			 * if not in MODE_ADD
			 */
			else{ 
				// An edit never changes the key: batch, sequence, CID, creation date, branch and
				// type come from oldData, while the other columns take the edited form values.
				batch = oldData.getField( "BATNO" ).trim();				
				fSeq = oldData.getField( "SEQ" ).trim();
				fCid = oldData.getField( "CID" ).trim(); //取 oldData，不能修改
				fDate = oldData.getField( "DATE" ).trim(); //取 oldData，不能修改
				fPbank = oldData.getField( "PBANK" ).trim(); //取 oldData，不能修改
				fType= oldData.getField( "TYPE" ).trim(); //取 oldData，不能修改				
				
				// Restores the original creation date, which pdata received as today's date above.
				pdata.setField( "DATE" , fDate );
				// The update goes ahead only while the original key still exists.
				if ( ! _model.findBATNO( batch , fSeq, fCid.trim(), fDate, fPbank, fType) ) { 
					MsgDialog.showErrorMsg(this.getParent(), "查無該筆資料，故無法更新。");
					return false;
				}else{
					_model.updatePREDATA( batch, fSeq, fCid, fDate, fPbank, fType, pdata );
					
					MsgDialog.showInfoDialog(
							this,
							"DD1002 提出資料管理修改資料\n" + 
							"批號: " + batch + "\n" + 
							"交易序號:" + fSeq + "\n" + 
							"發動者統一編號:" + fCid + "\n" + 
							"檔案提出日期:" + fTdate + "\n" + 
							"資料成功!!");
				}
			}
			
			/* 讓查詢條件的批號與輸入資料的批號一致,
			 * refreshData() 才能帶出該筆資料
			 */
			if ( queryBy != null ) {				
				// When the saved batch differs from the filter's batch, the filter is replaced by
				// one holding only that BATNO, dropping other criteria, so refreshData lists the
				// saved row.
				if ( ! batch.equals( queryBy.BATNO ) ) {
					queryBy = new DD1002QueryBy();
					queryBy.BATNO = batch;
				}
			}else{
				if ( batch != null ) {
					queryBy = new DD1002QueryBy();
					queryBy.BATNO = batch;
				}
			}
			
			// 鎖定資料欄位
			lockAllField( true );
			
			// 更新清單
			refreshData();
			
			return true;
		} catch (Exception e) {
			// Logs the exception, shows its message, locks the form and, in add mode, rolls back
			// the transaction.
			_logger.logError("DD1002View onClickConfirm():", e);
			showError(e.getMessage() );
			
			// 鎖定資料欄位
			lockAllField( true );
			
			//rollback
			if ( oTrans != null ) {
				oTrans.rollbackTransaction();
			}
			
			return false;
		} finally {
			// In edit mode oTrans is null when it reaches closeDBTransaction.
			DbAccessHandler.closeDBTransaction(oTrans);
		}
		
	}
	
	/**
	 * 檢查收受行是否存在並參加代付或代收
	 * @param pBank
	 * @param rBank
	 * @param type
	 * @return 收受行是否有效
	 */
	private boolean checkCpPAndCpRBank(String pBank,String rBank,String type) {
		// Looks up the receiving bank. An unknown code starting with "9" gets a message pointing
		// to CodeTrans; other unknown codes get a plain warning. For type "SC" the bank needs sc =
		// "1", and for any other type sd = "1". Each failure focuses the receiving bank field and
		// returns false; an exception, such as from substring on an empty code, is printed and
		// also gives false.
		com.minevel.codetrans.common.finder.BranchAttrFinder bankFinder = 
			new com.minevel.codetrans.common.finder.BranchAttrFinder();
		try{
				com.minevel.codetrans.common.finder.BranchBankAttr eBank = 
					bankFinder.get( rBank );
				if (eBank == null) {
					if (rBank.trim().substring(0,1).equals("9")){
						MsgDialog.showWarningMsg(this, "收受行代號不存在," +
						"請使用CodeTrans程式轉換提回行代號");
					}else{
						MsgDialog.showWarningMsg(this, "收受行代號不存在 !!");
					}
					rBankField.requestFocus( true );
					return false;
				}
				
				//轉帳
				if (type.equals("SC")){
					if (!"1".equals( eBank.sc )) {//是否為參加代付行
						MsgDialog.showWarningMsg(this, "收受行未參加代付 !!");
						rBankField.requestFocus( true );
						return false;
					}
				}else{
					if (!"1".equals( eBank.sd )) {//是否為參加代收行
						MsgDialog.showWarningMsg(this, "收受行未參加代收 !!");
						rBankField.requestFocus( true );
						return false;
					}		
				}

		}catch(Exception ex){
			
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/* 刪除DD1002資料
	 * @see com.ibm.achr.swing.pattern.manage.AbstractDataManager#onClickDelete(com.ibm.achr.swing.pattern.manage.DataManageEvent)
	 */
	public boolean onClickDelete( DataManageEvent ev ) {
		// Pads the sequence first so the key matches the stored six-digit form.
		fixColumnLength();
		try {
			String fBatno = comboBox_ByBatchNo.getSelectedItem().toString();
			String fSeq = seqField.getText().trim();
			String fCid = cIdField.getText().trim();
			String fDate = dateField.getText().trim();
			String fPbank = pBankField.getText().trim();
			String fType= typeField.getText().trim();
			String fTDate= tdateField.getText().trim();
			// retrieve information and show it out
			String msg = "是否要刪除資料?"  
				+ "\n批號: "			+ fBatno
				+ "\n交易序號: "			+ fSeq
				+ "\n發動者統一編號: "	+ fCid
				+ "\n檔案提出日期: "		+ fTDate ;
					
			// 使用者二次確認
			int option = MsgDialog.showConfirmMsg(
					this.getParentFrame(), msg );
					
			// Option 0 is the confirming answer; any other answer falls through, locks the form
			// and returns false.
			if (option == 0) {
				// 查詢該筆資料是否存在
				if ( _model.findBATNO( fBatno, fSeq, fCid.trim(), fDate, fPbank, fType ) ) {
					//delete db
					_model.deletePREDATA( fBatno, fSeq, fCid, fDate, fPbank , fType );						
					MsgDialog.showInfoDialog(
							getParent(),
							"DD1002 提出資料管理刪除資料\n" + 
							"批號: "			+ fBatno + "\n" +
							"交易序號: "			+ fSeq + "\n" + 
							"發動者統一編號: "	+ fCid + "\n" + 
							"檔案提出日期: "		+ fTDate+ "\n" + 
							"資料成功!!");				
				}else{
					MsgDialog.showErrorMsg(this.getParent(), "查無該筆資料，故無法刪除。");
					return false;
				}
					
				PREDATA delData = new PREDATA();
				String oriBatno = comboBox_ByBatchNo.getSelectedItem().toString();
				String oriDate = dateField.getText().trim();
				String oriCid = cIdField.getText().trim();
				
				String oriPbank = pBankField.getText().trim();
				String oriSeq = seqField.getText().trim();
				
				String oriType= typeField.getText().trim();	
				String oriTDate= tdateField.getText().trim();

				delData.setField("BATNO", oriBatno);
				delData.setField("DATE", oriDate);
				delData.setField("CID", oriCid);
				
				delData.setField("PBANK", oriPbank);
				delData.setField("SEQ", oriSeq);
				delData.setField("TYPE", oriType);
				delData.setField("TDATE", oriTDate);
							
		        //-----
				// 鎖定資料欄位
				lockAllField( true );
				// 更新清單
				refreshData();
				
				return true;
			}
			
			// 鎖定資料欄位
			lockAllField( true );
			
			return false;
		}catch (Exception e) {
			_logger.logError("DD1002View onClickDelete():", e);
			showError( e.getMessage() );
			
			// 鎖定資料欄位
			lockAllField( true );
			
			return false;
		}
	}
	
	/**
	 * Captures the original key into oldData before anything is unlocked, so later edits to CID,
	 * sequence or branch do not change which row is updated. Batch, submission date and
	 * representative bank stay disabled. Unlike add mode, reply code, description and reply date
	 * become editable.
	 */
	public boolean onClickEdit( DataManageEvent ev ) {
		// 設定 constraint update 前的原始值
		fixColumnLength();
		oldData.setField( "BATNO" , comboBox_ByBatchNo.getSelectedItem().toString() );
		oldData.setField( "SEQ" , seqField.getText().trim() );
		oldData.setField( "CID" , cIdField.getText().trim() );
		oldData.setField( "DATE" , dateField.getText().trim() );
		oldData.setField( "PBANK" , pBankField.getText().trim() );
		oldData.setField( "TYPE" , typeField.getText().trim() );
		oldData.setField( "TDATE" , tdateField.getText().trim() );
		
		comboBox_ByBatchNo.setEnabled(false);
		tdateField.setEnabled(false);
		sorgField.setEnabled(false);	
		cIdField.setEnabled(true);
		tIxField.setEnabled(true);
		pBankField.setEnabled(true);
		rBankField.setEnabled(true);
		rclNoField.setEnabled(true);
		rIdField.setEnabled(true);
		userNoField.setEnabled(true);
		adMarkField.setEnabled(true);
		noteField.setEnabled(true);
		markField.setEnabled(true);
		seqField.setEnabled(true);
		
		// 解除鎖定		
		unlockField2Edit();
		_btnDoRCpRCodeHelper.setEnabled( true );
		rDateField.setEnabled( true );//回應日期
		rCodeDescField.setEnabled( true );		
		rCodeField.setEnabled(true);//回應訊息   
		
		return true;
	}
	
	/**
	 * Shows the query dialog; a null result leaves the current filter and list as they are.
	 * Otherwise the filter is replaced and the list reloaded. An empty result still resets the
	 * list, then shows "no data" and returns false.
	 */
	public boolean onClickQuery( DataManageEvent ev ) {
		try {						
			DD1002DataQueryDialog queryDialog = DD1002DataQueryDialog.showDialog();
			DD1002QueryBy newQueryBy = queryDialog.getQueryBy();
			
			if ( newQueryBy == null )
				return false;
			queryBy = newQueryBy;
			
			Rowset r = _model.getTableRowset( queryBy );
			r.getRowMeta().setDispNameMap( initListViewColumnNameMapping() );
			r.getRowMeta().showDispName( true );
			
			resetData( r );
			
			if ( r.getTotalRowCount() == 0 ) {
				MsgDialog.showInfoDialog( this.getParentFrame() , "查無資料 " );
				return false;
			}
		} catch (Exception e) {
			_logger.logError("DD1002View onClickQuery():", e);
			showError(e.getMessage() );
			return false;
		}
		
		return true;
	}
	
	/**
	 * Clears and locks the form without touching the list or the filter.
	 */
	public boolean onClickReset( DataManageEvent ev ) {
		resetAllField();
		lockAllField( true );
		
		return true;
	}
	
	/**
	 * Copies the selected list row into the form. The batch is selected first because that fires
	 * the combo listener, which refills several fields; the setText calls that follow overwrite
	 * them with the row's values. Only limit amount and reply date are null-guarded; the note is
	 * loaded untrimmed.
	 */
	public boolean onNavigateList( DataManageEvent ev ) {
		comboBox_ByBatchNo.setSelectedItem( ((String) getSelectedField( COLUMN_BATNO )).trim() );
		tdateField.setText( ((String) getSelectedField(COLUMN_TDATE)).trim() );
		dateField.setText( ((String) getSelectedField( COLUMN_DATE )).trim() );
		sorgField.setText( ((String) getSelectedField(COLUMN_SORG)).trim() );
		cIdField.setText( ((String) getSelectedField( COLUMN_CID )).trim() );
		tIxField.setText( ((String) getSelectedField( COLUMN_TIX )).trim() );
		pBankField.setText( ((String) getSelectedField( COLUMN_PBANK )).trim() );
		rBankField.setText( ((String) getSelectedField( COLUMN_RBANK)).trim() );
		rclNoField.setText( ((String) getSelectedField( COLUMN_RCLNO)).trim() );
		
		rIdField.setText( ((String) getSelectedField( COLUMN_RID )).trim() );
		userNoField.setText( ((String) getSelectedField( COLUMN_USERNO)).trim() );
		adMarkField.setText( ((String) getSelectedField(COLUMN_ADMARK)).trim() );		
		noteField.setText( (String) getSelectedField(COLUMN_NOTE));
		markField.setText( ((String) getSelectedField( COLUMN_MARK)).trim() );
		
		seqField.setText( ((String) getSelectedField( COLUMN_SEQ)).trim() );
		
		//利用回覆訊息代號取得回覆訊息說明
		String tmprCode = ((String) getSelectedField( COLUMN_RCODE )).trim();
		rCodeDescField.setText( 
				_model.getRcodeDesc( tmprCode ) );
		rCodeField.setText(  tmprCode );
		String value = (String) getSelectedField(COLUMN_LIMIT_AMT);
		value = (null == value) ? "" : value.trim();
		limitAmtField.setText( value );
		value = (String) getSelectedField( COLUMN_RDATE );
		value = (null == value) ? "" : value.trim(); 
		rDateField.setText( value );
		typeField.setText( ((String) getSelectedField( COLUMN_TYPE )).trim() );
		
		return true;
	}
	
	/**
	 * Clears the form when the list becomes empty.
	 */
	public boolean onListViewNoData( DataManageEvent ev ) {
		resetAllField();
		return true;
	}
	
	private void showError(String msg) {
		MsgDialog.showErrorMsg(this.getParentFrame(), msg);
	}
	
	/**
	 * 更新資料
	 */
	private void refreshData() {
			try {
				if ( queryBy != null ) {
					Rowset r = _model.getTableRowset( queryBy );
					if ( r.getTotalRowCount() == 0 ) {
						MsgDialog.showInfoDialog( this.getParentFrame() , "查無資料 " );
					}
					
					r.getRowMeta().setDispNameMap( initListViewColumnNameMapping() );
					r.getRowMeta().showDispName( true );
					
					resetData( r );
				}
			}catch( Exception e ) {
				_logger.logError("DD1002View refreshData():", e);
				showError(e.getMessage());
			}
	}
	
	/**
	 * 由批號取出BATCH相關欄位自動填入，並帶出序號
	 * @param batno
	 */
	private void autoInsertBatNoValue( String batno ) {
		try {
			String fCdate = DateConverter.getRocToday();
			Vector<?> eBatch = _model.getQueryBATCH(batno);
			if ( eBatch.size() > 0 ) {
				//Select Seq
				String fSeq = _model.findMaxSeq(fCdate);
				String MaxSeq = fSeq;
				tdateField.setText( ( (DataBeanImpl)eBatch.get(0) ).getField("TDATE").toString() );
				
				sorgField.setText( ( (DataBeanImpl)eBatch.get(0) ).getField("SORG").toString() );
				
				pBankField.setText( ( (DataBeanImpl)eBatch.get(0) ).getField("PBANK").toString() );
				
				tIxField.setText( ( (DataBeanImpl)eBatch.get(0) ).getField("TIX").toString() );
				cIdField.setText( ( (DataBeanImpl)eBatch.get(0) ).getField("CID").toString() );
				
				seqField.setText( (MaxSeq == null ? "" : MaxSeq.trim() ) );
			}else{
				MsgDialog.showWarningMsg(this.getParentFrame(),
						"批號不存在，請重新選擇。");
				if ( comboBox_ByBatchNo.getItemCount() > 0 ) {
					comboBox_ByBatchNo.setSelectedIndex(0);
				}
				comboBox_ByBatchNo.requestFocus( true );

				tdateField.setText("");
				sorgField.setText("");
				pBankField.setText("");
				tIxField.setText("");
				cIdField.setText("");				
				seqField.setText("");
			}
		}catch(Exception e) {
			_logger.logError("DD1002View autoInsertBatNoValue():", e);
			showError(e.getMessage());
		}
	}
	
	/**
	 * 清除資料欄位
	 */
	private void resetAllField() {
		tdateField.setText("");//檔案提出日期
		sorgField.setText("");//提出代表行
		cIdField.setText("");
		tIxField.setText("");//交易代號
		pBankField.setText("");
		rBankField.setText("");
		rclNoField.setText("");
		rIdField.setText("");
		userNoField.setText("");		
		adMarkField.setText("");		
		noteField.setText("");
		markField.setText("");
		seqField.setText("");
		
		rCodeField.setText( "" );
		rCodeDescField.setText( "" );		
		limitAmtField.setText("");
		rDateField.setText("");		
		typeField.setText("");
	}
	
	/**
	 * 鎖定資料欄位
	 * @param bool
	 */
	private void lockAllField( boolean bool ) {
		comboBox_ByBatchNo.setRequestFocusEnabled( !bool );
		tdateField.setRequestFocusEnabled(!bool);
		sorgField.setRequestFocusEnabled(!bool);
		
		cIdField.setRequestFocusEnabled(!bool);
		tIxField.setRequestFocusEnabled(!bool);
		pBankField.setRequestFocusEnabled(!bool);
		rBankField.setRequestFocusEnabled(!bool);
		rclNoField.setRequestFocusEnabled(!bool);
		rIdField.setRequestFocusEnabled(!bool);
		userNoField.setRequestFocusEnabled(!bool);
		adMarkField.setRequestFocusEnabled(!bool);
		noteField.setRequestFocusEnabled(!bool);
		markField.setRequestFocusEnabled(!bool);
		seqField.setRequestFocusEnabled(!bool);
		
		rCodeDescField.setRequestFocusEnabled(!bool);	
		
		comboBox_ByBatchNo.setEnabled(false);//批號
		pBankButton.setEnabled(false);//提出分行
		rBankButton.setEnabled(false);//收受分行
		cidButton.setEnabled(false);//發動者編號
		tIxButton.setEnabled(false);//交易代號
		admarkButton.setEnabled(false);//新增或取消
		limitAmtField.setEnabled(!bool);
		_btnDoRCpRCodeHelper.setEnabled(false);		

		if ( bool ) {
			if ( ! NullTK.isNull(this.getParentFrame()) ) {
				this.getParentFrame().requestFocus();
			}
		}
	}
	
	/**
	 * 解除欄位鎖定以供編輯
	 */
	private void unlockField2Edit() {
		comboBox_ByBatchNo.setRequestFocusEnabled( false );
		tdateField.setRequestFocusEnabled(false);
		sorgField.setRequestFocusEnabled(false);
		
		cIdField.setRequestFocusEnabled(true);
		tIxField.setRequestFocusEnabled(true);
		pBankField.setRequestFocusEnabled(true);
		rBankField.setRequestFocusEnabled(true);
		rclNoField.setRequestFocusEnabled(true);
		rIdField.setRequestFocusEnabled(true);
		userNoField.setRequestFocusEnabled(true);
		adMarkField.setRequestFocusEnabled(true);
		noteField.setRequestFocusEnabled(true);
		markField.setRequestFocusEnabled(true);
		seqField.setRequestFocusEnabled(true);
		limitAmtField.setRequestFocusEnabled(true);
			
		limitAmtField.setEnabled(true);
		pBankButton.setEnabled(true);//提出分行
		rBankButton.setEnabled(true);//收受分行
		cidButton.setEnabled(true);//發動者編號
		tIxButton.setEnabled(true);//交易代號
		admarkButton.setEnabled(true);//新增或取消
	}
	
	/**
	 * 判斷字串是否含有多位元組字元
	 * @param oldStr
	 * @return 是否含有多位元組字元
	 */
	public static boolean hasMultipleByteChar(String oldStr) {
		
		if (oldStr == null)
			return false;
		
		if (oldStr.length() != oldStr.getBytes().length)
			return true;
		else
			return false;
	}
	
	/**
	 * 檢查檔案、資料格式正確性
	 * @return boolean is valid
	 */
	private boolean checkField() {
		if (!checkTxDate()) //檔案提出日期
			return false;
		
		//發動者編號
		if (StringTK.isBlank(cIdField.getText().trim()) ) {
			MsgDialog.showWarningMsg(this.getParentFrame(), "請輸入發動者統一編號");
			cIdField.requestFocus(true);
			return false;
		}
		
		//Big5判斷
		if (hasMultipleByteChar(cIdField.getText()) == true) {
			MsgDialog.showWarningMsg(this.getParentFrame(), "發動者統一編號格式不正確");
			cIdField.requestFocus(true);
			return false;			
		}
		
		//數字英文判斷
		if (! ACHP02FormatChecker.isValidData( cIdField.getText()) ) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"發動者統一編號格式不正確");
			cIdField.requestFocus(true);
			return false;
		}
		
		if (StringTK.isBlank(tIxField.getText().trim()) ) {
			MsgDialog.showWarningMsg(this.getParentFrame(), "請輸入交易代號");
			tIxField.requestFocus(true);
			return false;
		}
		//Big5判斷
		if (hasMultipleByteChar(tIxField.getText()) == true) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"交易代號格式不正確");
			tIxField.requestFocus(true);
			return false;			
		}
		
		//check with tix
		if (!checkCpTix()) 
			return false;
		
		if (StringTK.isBlank(pBankField.getText().trim()) ) {
			MsgDialog.showWarningMsg(this.getParentFrame(), "請輸入提出分行代號");
			pBankField.requestFocus(true);
			return false;
		}
		
		//Big5判斷
		if (hasMultipleByteChar(pBankField.getText()) == true) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"提出分行代號格式不正確");
			pBankField.requestFocus(true);
			return false;			
		}
		
		//Database判斷
		if (! checkBrbkId( pBankField.getText().trim() )) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"提出分行代號錯誤");
			pBankField.requestFocus( true);
			return false;
		}
		 
		// The empty branch means the representative bank and the branch passed the model's check.
		if ( _model.validateSORGAndPBank( sorgField.getText().trim() , pBankField.getText().trim() ) ) {
			;
		}else{
			MsgDialog.showWarningMsg(this.getParentFrame(),"「提出代表行代號」與「提出分行代號」不屬同一家銀行");
			pBankField.requestFocus( true);
			return false;
		}
		
		if (StringTK.isBlank(rBankField.getText().trim()) ) {
			MsgDialog.showWarningMsg(this.getParentFrame(), "請輸入收受行代號");
			rBankField.requestFocus(true);
			return false;
		}
		
		//Big5判斷
		if (hasMultipleByteChar(rBankField.getText()) == true) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"收受行代號格式不正確");
			rBankField.requestFocus(true);
			return false;			
		}
				
		if (StringTK.isBlank(rclNoField.getText().trim()) ) {
			MsgDialog.showWarningMsg(this.getParentFrame(), "請輸入委繳戶帳號");
			rclNoField.requestFocus(true);
			return false;
		}
		
		//Big5判斷
		if (hasMultipleByteChar(rclNoField.getText()) == true) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"委繳戶帳號格式不正確");
			rclNoField.requestFocus(true);
			return false;			
		}
		
		//數字英文判斷
		if (! StringUtils.isAlphanumericSpace( rclNoField.getText()) ) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"委繳戶帳號格式不正確");
			rclNoField.requestFocus(true);
			return false;
		}	
		//再次判斷格式
		if (! ACHP02FormatChecker.isValidData(
				rclNoField.getText()) ) {
			MsgDialog.showWarningMsg(this.getParentFrame(), "委繳戶帳號格式不正確");
			rclNoField.requestFocus(true);
			return false;
		}
        
		// An unknown receiving bank goes through CodeTrans. A translated code that differs is
		// applied only when the user confirms; if the user declines, a 3-digit numeric code is
		// still accepted. With no translation, any 3- or 7-digit numeric code passes, e.g.
		// "1234567", and other codes fail.
		BranchAttrFinder oFinder = new BranchAttrFinder();
        
        BranchBankAttr bankattr = 
        	oFinder.get(rBankField.getText().trim());
        if (bankattr == null) {
        	String BRBkId = rBankField.getText().trim();
	        String cptoMsg = 
	        	oCodeTrans.getTransCode( BRBkId , rclNoField.getText().trim() );
			if (cptoMsg != null ) {
				if ( ! cptoMsg.equals(BRBkId) ) {
					int select = MsgDialog.showConfirmMsg(this.getParentFrame(), 
							"收受行代號\"" +  BRBkId + "\"以CodeTrans程式轉換為"+
							"\"" + cptoMsg + "\"" + "\n" +
							"是否繼續？");
					if ( select == 0 ) {
						rBankField.setText( cptoMsg );	
					}else{
						if ( BRBkId.length() != 3 || StringTK.isNumeric( BRBkId ) == false ) {
							MsgDialog.showWarningMsg(this.getParentFrame(), "收受行代號格式不正確");
							rBankField.requestFocus(true);
							return false;							
						}
					}
				}
			}else{
				//長度與數字格式判斷
				if ( ( BRBkId.length() != 3 || StringTK.isNumeric( BRBkId ) == false ) &&
						( BRBkId.length() != 7 || StringTK.isNumeric( BRBkId ) == false ) ) {
					MsgDialog.showWarningMsg(this.getParentFrame(), "收受行代號格式不正確");
					rBankField.requestFocus(true);
					return false;
				}else if ( BRBkId.length() != 3 || StringTK.isNumeric( BRBkId ) == false ) {
					rBankField.setText( BRBkId );
				}				
			}
        }        
        // Looks the bank up again because the code above may have been replaced.
        BranchBankAttr eBank = oFinder.get(rBankField.getText().trim());        
        if (eBank == null) {			
			MsgDialog.showWarningMsg(this.getParentFrame(), 
					"此銀行代碼[" + rBankField.getText() + "]不存在,請確認此銀行代碼是否正確." + "\n" +
					"發生此錯誤原因可能為:建檔軟體之代碼更新不即時," + "\n" +
					"或您輸入之銀行代號不正確"	);
		}else{
			String sdMsg = "此銀行代碼[" + rBankField.getText() + "]不承辦代收業務." + "\n" +
			"發生此錯誤原因可能為:建檔軟體之代碼更新不即時," +
			"或您輸入之銀行代號並無承辦ACH代收業務"	;
			if (!"1".equals( eBank.sd ))
				MsgDialog.showWarningMsg(this.getParentFrame(), sdMsg);
		}
		
		if (StringTK.isBlank(rIdField.getText().trim()) ) {
			MsgDialog.showWarningMsg(this.getParentFrame(), "請輸入委繳戶統一編號");
			rIdField.requestFocus(true);
			return false;
		}
		
		//Big5判斷
		if (hasMultipleByteChar(rIdField.getText()) == true) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"委繳戶統一編號格式不正確");
			rIdField.requestFocus(true);
			return false;			
		}
		
		//數字英文判斷
		if (! ACHP02FormatChecker.isValidData( rIdField.getText() )) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"委繳戶統一編號格式不正確");
			rIdField.requestFocus(true);
			return false;
		}
		
		if(StringTK.isBlank(userNoField.getText().trim()) ) {
			MsgDialog.showWarningMsg(this.getParentFrame(), "請輸入用戶號碼");
			userNoField.requestFocus(true);
			return false;
		}
		//Big5判斷
		if (hasMultipleByteChar(userNoField.getText()) == true) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"用戶號碼格式不正確");
			userNoField.requestFocus(true);
			return false;			
		}
		
		//數字英文判斷
		if (! ACHP02FormatChecker.isValidData( userNoField.getText() )) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"用戶號碼格式不正確");
			userNoField.requestFocus(true);
			return false;
		}	
		
		if ( StringTK.isBlank(adMarkField.getText().trim()) ) {
			MsgDialog.showWarningMsg(this.getParentFrame(), "請輸入新增或取消代碼");
			adMarkField.requestFocus(true);
			return false;
		}
		
		// Exact match on six uppercase letters; lowercase input was already uppercased before this
		// runs.
		if (!adMarkField.getText().equals("A") &&
			!adMarkField.getText().equals("M") &&
			!adMarkField.getText().equals("D") &&	
			!adMarkField.getText().equals("O") &&
			!adMarkField.getText().equals("E") &&
			!adMarkField.getText().equals("H") ){
			
			MsgDialog.showWarningMsg(this.getParentFrame(), "新增或取消代碼只能輸入 A / D / O / E / H / M");
			adMarkField.requestFocus(true);
			return false;
		}
		
		if (hasMultipleByteChar(noteField.getText()) == true) {
			MsgDialog.showWarningMsg(this.getParentFrame(), "發動者專區格式不正確");
			noteField.requestFocus(true);
			return false;
		}
		
		//數字英文判斷
		if (! ACHP02FormatChecker.isValidData( noteField.getText() )) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"發動者專區格式不正確");
			noteField.requestFocus(true);
			return false;
		}
		
		if(StringTK.isBlank(seqField.getText().trim()) ) {
			MsgDialog.showWarningMsg(this.getParentFrame(), "請輸入交易序號");
			seqField.requestFocus(true);
			return false;
		}
		
		//Big5判斷
		if (hasMultipleByteChar(seqField.getText()) == true) {
			MsgDialog.showWarningMsg(this.getParentFrame(),"交易序號格式不正確");
			seqField.requestFocus(true);
			return false;			
		}
		
		//檢查提出行是否參加代收
		String cpbkKey = pBankField.getText();
		bankattr = 
    		BranchAttrFinder.findByID( cpbkKey );
		if ( bankattr == null || ! "1".equals( bankattr.sd ) ) {
			MsgDialog.showWarningMsg(this, "提出行未參加代收 !!");
			pBankField.requestFocus( true );
			return false;
		}
		
		//check for duplicate data in PREDATA
		PREDATA poPeData = new PREDATA();
		poPeData.setField("SEQ",seqField.getText() );
		poPeData.setField("CID",cIdField.getText());		
		poPeData.setField("DATE",dateField.getText());			
		poPeData.setField("PBANK",pBankField.getText());
		poPeData.setField("TYPE",typeField.getText());
		poPeData.setField("TDATE",tdateField.getText());
		poPeData.setField("TIX",tIxField.getText());
		poPeData.setField("RCLNO",StringTK.leftPad(rclNoField.getText().trim(), 14, "0"));
		poPeData.setField("RID",StringTK.capitalize(rIdField.getText().trim()));
		poPeData.setField("USERNO",userNoField.getText());
					
		String errMsg = ExtRule001DupDataFinder.findDupData( poPeData,  oldData );
		
		// A duplicate is reported as the error-list description for code "0053" followed by the
		// finder's own message.
		if (errMsg != null) {
			StringBuffer sb = new StringBuffer();
			sb
				.append(ACHP02ErrorCodeList.getInstance().getErrorDesc("0053"))
				.append("\r\n");
			sb.append(errMsg);
			MsgDialog.showWarningMsg(this, sb.toString());
			rIdField.requestFocus(true);
			return false;
		}
		
		//扣款限額欄位驗證
		if ( StringUtils.isBlank( limitAmtField.getFullText() ) ) {
			if ( ! ACHP02FormatChecker.isValidData( limitAmtField.getFullText() ) ) {
				MsgDialog.showWarningMsg(this, ACHP02ErrorCodeList.getInstance().getErrorDesc("0054"));
				limitAmtField.requestFocus(true);
				return false;
			}				
		}else{
			if ( ! StringUtils.isNumeric( limitAmtField.getFullText().trim() ) ) {
				MsgDialog.showWarningMsg(this, ACHP02ErrorCodeList.getInstance().getErrorDesc("0054"));
				limitAmtField.requestFocus(true);
				return false;
			}							
		}		
		//當【新增或取消】欄位為 H：新增授權、E：取消授權時，扣款限額不得填寫
		if (  StringUtils.isNotBlank( limitAmtField.getFullText() ) &&
				(  "H".equals( adMarkField.getFullText() ) ||
				   "E".equals( adMarkField.getFullText() )	)	) {
			MsgDialog.showWarningMsg( this , ACHP02ErrorCodeList.getInstance().getErrorDesc("0056") );
			limitAmtField.requestFocus(true);
			return false;			
		}
		
		return true;
	}
	
	/**
	 * 檢查檔案日期之正確性
	 * @return boolean
	 */
	private boolean checkTxDate() {
		String eDate = tdateField.getText().trim();
		if (eDate.length() != 8) {
			MsgDialog.showWarningMsg(this, "請輸入八位數的檔案提出日期");
			tdateField.requestFocus(true);
			return false;
		}
		//check if date is valid or not
		if (! DateConverter.isTwDateLegal( eDate )) {
			MsgDialog.showWarningMsg(this, "檔案提出日期格式不正確");
			tdateField.requestFocus(true);
			return false;
		}
		
		return true;
	}
	
	/**
	 * 輸入之交易代號正確性之Rules
	 * @return
	 */
	private boolean checkCpTix() {
		String txType = TxIDFinder.findTxTypeByTxId( tIxField.getText().trim() );
		
		if ( txType == null ) {
			MsgDialog.showWarningMsg(this, "請輸入正確之交易代號 !!");
			tIxField.requestFocus(true);
			return false;
		}else{
			if ( false == "SD".equals( txType ) ) {
				MsgDialog.showWarningMsg(this, "此交易代號非代收交易 !!");
				tIxField.requestFocus(true);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * BRBK_ID 判斷打入 分行代號  
	 * @param pBank
	 * @return
	 */
	private boolean checkBrbkId(String pBank) {		
		try {
			if ( _model.findAchBranch( pBank ) ) {
				return true;
			}			
		}catch(Exception e){
			_logger.logError("DD1002View checkBrbkId():", e);
			e.printStackTrace();
			return false;
		}
		
		return false;
	}
	
	/**
	 * 補齊交易序號長度，並將新增或取消代碼轉為大寫
	 */
	private void fixColumnLength() {
		String fSeq = seqField.getText().trim();
		String fRbank = rBankField.getText().trim();
		if ( fSeq.length() != 6 ) {
			 fSeq = StringTK.leftPad( fSeq, 6, "0" );
			 seqField.setText( fSeq );
		}
				
		if ( adMarkField.getText().trim().equals("a") ||
			 adMarkField.getText().trim().equals("m") ||	
			 adMarkField.getText().trim().equals("d") ||	
			 adMarkField.getText().trim().equals("o") ||	
			 adMarkField.getText().trim().equals("e") ||	
			 adMarkField.getText().trim().equals("h") ) {
				adMarkField.setText( adMarkField.getText().trim().toUpperCase() );				

		}
	}
	
	/**
	 * An empty batch number passes; a non-empty one must exist in the model.
	 */
	private boolean checkBatno(String batno) {
		if(batno.length() > 0 && !(_model.isBatchExist(batno))) {
			MsgDialog.showWarningMsg(this.getParentFrame(),
					"批號不存在，請重新選擇。");
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Launches the screen on its own in an 800 x 600 frame that exits the JVM when closed.
	 */
	public static void main(String[] args) {
		DD1002View dd1002 = new DD1002View();
		JFrame frame = new JFrame("DD1002提出資料管理");
		frame.add(dd1002);
		frame.setBounds( 50 , 50 , 800 , 600 );	
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.setVisible( true );
	}
	
	/**
	 * Toolbar action that opens DD1003View for the currently selected batch in its own frame.
	 */
	private class exportAction extends AbstractAction {

		private static final long serialVersionUID = 1L;
		
		public exportAction() {
			putValue( AbstractAction.NAME , "產生提出檔" );
			putValue( AbstractAction.SMALL_ICON , 
					SwingUtils.getImageIcon("res/icons/22x22/export.png") );
		}

		public void actionPerformed(ActionEvent e) {
			BaseFrame f = new BaseFrame();
			DD1003View v =
				new DD1003View( f , (String) comboBox_ByBatchNo.getSelectedItem() );
			f.setTitle("授權扣款產生提出檔作業");
			// DISPOSE_ON_CLOSE closes only the export window and leaves this screen open.
			f.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
			f.add( v );
			f.pack();
			SwingUtils.centerWindow( f );
			f.setVisible( true );	
		}
		
	}
}
