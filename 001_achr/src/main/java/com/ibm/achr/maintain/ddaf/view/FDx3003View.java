/*
 * A read-only list-and-detail screen over the columns named in initListViewColumnNameMapping,
 * where a subclass supplies the query dialog and the sub-application. The constructor opens a
 * ConnectedRowset on a DBTransaction for the given config. initListViewData first fills that
 * rowset from FDx3003QueryBy.getNoDataSQL. onClickQuery takes a FDx3003QueryBy from popDialog, and
 * refreshData reruns the rowset with its SQL and hands it back through resetData. Selecting a row
 * fills twenty read-only text fields through onNavigateList, which looks columns up by the display
 * names that refreshData attaches. functionDeactivated releases the transaction and drops the
 * rowset.
 */
package com.ibm.achr.maintain.ddaf.view;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.maintain.ddaf.model.FDx3003Model;
import com.ibm.achr.maintain.ddaf.model.FDx3003QueryBy;
import com.ibm.achr.swing.pattern.manage.AbstractDataManager;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rowset.ConnectedRowset;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.tablesort.SortableJTable;
import com.ibm.achr.swing.tablesort.SortedBy;
import com.ibm.achr.swing.widgets.IDecorateColorPanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.ddaf.DDAFSwingTK;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Subclasses must supply popDialog, which builds the query criteria, and getSubAP, which is passed
 * into a newly created FDx3003QueryBy.
 */
public abstract class FDx3003View extends AbstractDataManager implements
		IDecorateColorPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Part of IDecorateColorPanel; the colour comes from DDAFSwingTK rather than from this view.
	 */
	public Color getBackgroundColor() {
		return DDAFSwingTK.getBackgroundColor();
	}
	
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	private JTextField txDateAD = null;
	private JTextField cpType = null;
	private JTextField cpSeq = null;
	private JTextField cpCid = null;
	private JTextField cpPBank = null;
	private JTextField cpDate = null;
	private JTextField cpTix = null;
	private JTextField cpCurType = null;
	private JTextField cpRBank = null;
	private JTextField cpRclNo = null;
	private JTextField cpRid = null;
	private JTextField cpUserNo = null;
	private JTextField cpAdMark = null;
	private JTextField cpNote = null;
	private JTextField cpEndDate = null;
	private JTextField cpRCode = null;
	private JTextField cpNat = null;
	private JTextField cpBic = null;
	private JTextField cpLimitCur = null;
	private JTextField cpLimitAmt = null;
	private String dbConfig = null;
	private FDx3003Model _model = null;
	private FDx3003QueryBy queryBy = null;

	/**
	 * Holds every detail field under an internal key such as "cpSeq" (not the display name), so
	 * that clearFields can blank them all without naming each one.
	 */
	private Map<String, JTextField> filedsMap = null;
	/**
	 * Stays null when the constructor fails to get a connection, and becomes null again after
	 * functionDeactivated.
	 */
	private ConnectedRowset _crowset = null;
	
	public FDx3003View(String dbConfig) {
		super(false, true);
		this.dbConfig = dbConfig;	
		// A failed connection only shows an error dialog and logs a fatal entry; construction
		// carries on with _crowset null, so initListViewData returns an empty zero-column rowset.
		try {
			_crowset = new ConnectedRowset(new DBTransaction(dbConfig));
		}
		catch (SQLCoreException e) {
			MsgDialog.showErrorMsg(this, "無法取得資料庫連結");
			_logger.logFatal("無法取得資料庫連結(Init-" + this.getClass() + ")", e);
		}		
		_model = new FDx3003Model(dbConfig);
		initFramework();
		
		// Set column mixin types.
		setColMixinType("單筆扣款限額", SortableJTable.MixinType.DecimalText);
		// Mixin types are keyed by display name, so these strings must match the names in
		// initListViewColumnNameMapping: the limit amount is shown as decimal text and the
		// transaction date as transaction-date text.
		setColMixinType("交易日期", SortableJTable.MixinType.TrxnDateADText);
	}

	/**
	 * 初始化明細View區域。
	 */
	@Override
	protected JPanel initItemView() {
		// Created here rather than at declaration, so clearFields works only after the framework
		// has built the item view.
		filedsMap = new HashMap<String, JTextField>();
		
		txDateAD = new JTextField();
		txDateAD.setEditable(false);
		filedsMap.put("txDate", txDateAD);
		
		cpType = new JTextField();
		cpType.setEditable(false);
		filedsMap.put("cpType", cpType);
		
		cpSeq = new JTextField();
		cpSeq.setEditable(false);
		filedsMap.put("cpSeq", cpSeq);
		
		cpCid = new JTextField();
		cpCid.setEditable(false);
		filedsMap.put("cpCid", cpCid);
		
		cpPBank = new JTextField();
		cpPBank.setEditable(false);
		filedsMap.put("cpPBank", cpPBank);
		
		cpDate = new JTextField();
		cpDate.setEditable(false);
		filedsMap.put("cpDate", cpDate);
		
		cpTix = new JTextField();
		cpTix.setEditable(false);
		filedsMap.put("cpTix", cpTix);
		
		cpCurType = new JTextField();
		cpCurType.setEditable(false);
		filedsMap.put("cpCurType", cpCurType);
		
		cpRBank = new JTextField();
		cpRBank.setEditable(false);
		filedsMap.put("cpRBank", cpRBank);
		
		cpRclNo = new JTextField();
		cpRclNo.setEditable(false);
		filedsMap.put("cpRclNo", cpRclNo);
		
		cpRid = new JTextField();
		cpRid.setEditable(false);
		filedsMap.put("cpRid", cpRid);
		
		cpUserNo = new JTextField();
		cpUserNo.setEditable(false);
		filedsMap.put("cpUserNo", cpUserNo);
		
		cpAdMark = new JTextField();
		cpAdMark.setEditable(false);
		filedsMap.put("cpAdMark", cpAdMark);
		
		cpNote = new JTextField();
		cpNote.setEditable(false);
		filedsMap.put("cpNote", cpNote);
		
		cpEndDate = new JTextField();
		cpEndDate.setEditable(false);
		filedsMap.put("cpEndDate", cpEndDate);
		
		cpRCode = new JTextField();
		cpRCode.setEditable(false);
		filedsMap.put("cpRCode", cpRCode);
		
		cpLimitCur = new JTextField();
		cpLimitCur.setEditable(false);
		filedsMap.put("cpLimitCur", cpLimitCur);
		
		cpLimitAmt = new JTextField();
		cpLimitAmt.setEditable(false);
		filedsMap.put("cpLimitAmt", cpLimitAmt);
		
		cpNat = new JTextField();
		cpNat.setEditable(false);
		filedsMap.put("cpNat", cpNat);
		
		cpBic = new JTextField();
		cpBic.setEditable(false);
		filedsMap.put("cpBic", cpBic);

		// Assemble components.
		JPanel panel = new JPanel();
		// Grid columns 0 and 3 hold right-aligned labels and columns 1 and 4 hold fields; column 2
		// holds a 15-pixel blank label, only in row 0, which spaces the two label–field pairs
		// apart.
		panel.setLayout( new GridBagLayout());
		panel.setBorder(new EmptyBorder(5,5,5,5));		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.BOTH;
		JLabel txDateLabel = SwingUtils.newRightAlignedLabel("交易日期：");
		JLabel cpTixLabel = SwingUtils.newRightAlignedLabel("交易代號：");
		
		txDateLabel.setPreferredSize(new Dimension(85, 25));
		cpTixLabel.setPreferredSize(new Dimension(140, 25));
		txDateAD.setPreferredSize(new Dimension(150, 25));
		cpTix.setPreferredSize(new Dimension(150, 25));
		// Shared row height: each field below keeps its natural width and is forced to 25 pixels
		// high, matching the explicitly sized date and code fields.
		int d = 25;
		cpType.setPreferredSize(new Dimension(cpType.getPreferredSize().width, d));
		cpSeq.setPreferredSize(new Dimension(cpSeq.getPreferredSize().width, d));
		cpCid.setPreferredSize(new Dimension(cpCid.getPreferredSize().width, d));
		cpPBank.setPreferredSize(new Dimension(cpPBank.getPreferredSize().width, d));
		cpDate.setPreferredSize(new Dimension(cpDate.getPreferredSize().width, d));
		cpRBank.setPreferredSize(new Dimension(cpRBank.getPreferredSize().width, d));
		cpRclNo.setPreferredSize(new Dimension(cpRclNo.getPreferredSize().width, d));
		cpRid.setPreferredSize(new Dimension(cpRid.getPreferredSize().width, d));
		cpUserNo.setPreferredSize(new Dimension(cpUserNo.getPreferredSize().width, d));
		cpAdMark.setPreferredSize(new Dimension(cpAdMark.getPreferredSize().width, d));
		cpNote.setPreferredSize(new Dimension(cpNote.getPreferredSize().width, d));
		cpEndDate.setPreferredSize(new Dimension(cpEndDate.getPreferredSize().width, d));
		cpRCode.setPreferredSize(new Dimension(cpRCode.getPreferredSize().width, d));
		cpNat.setPreferredSize(new Dimension(cpNat.getPreferredSize().width, d));
		cpBic.setPreferredSize(new Dimension(cpBic.getPreferredSize().width, d));
		cpLimitCur.setPreferredSize(new Dimension(cpLimitCur.getPreferredSize().width, d));
		cpLimitAmt.setPreferredSize(new Dimension(cpLimitAmt.getPreferredSize().width, d));
		
		// Row counter, incremented before each new row, giving eleven rows numbered 0 to 10.
		int y = 0;
		JLabel blank = new JLabel();
		blank.setPreferredSize(new Dimension(15,blank.getPreferredSize().height));
		
		gbc.gridy=y; gbc.gridx=0;	panel.add(txDateLabel,gbc);
		gbc.gridx=1;     panel.add(txDateAD,gbc);
		gbc.gridx=2;     panel.add(blank,gbc);
		
		y++;
		gbc.gridy=y; gbc.gridx=0; panel.add(SwingUtils.newRightAlignedLabel("交易序號："),gbc);
		gbc.gridx=1; panel.add(cpSeq,gbc);
		gbc.gridx=3; panel.add(cpTixLabel,gbc);
		gbc.gridx=4; panel.add(cpTix,gbc);
		
		y++;
		gbc.gridy=y; gbc.gridx=0; panel.add(SwingUtils.newRightAlignedLabel("提出行代號："),gbc);
		gbc.gridx=1; panel.add(cpPBank,gbc);
		gbc.gridx=3; panel.add(SwingUtils.newRightAlignedLabel("提回行代號："),gbc);
		gbc.gridx=4; panel.add(cpRBank,gbc);
		
		y++;
		gbc.gridy=y; gbc.gridx=0; panel.add(SwingUtils.newRightAlignedLabel("發動者統一編號："),gbc);
		gbc.gridx=1; panel.add(cpCid,gbc);
		gbc.gridx=3; panel.add(SwingUtils.newRightAlignedLabel("委繳戶帳號："),gbc);
		gbc.gridx=4; panel.add(cpRclNo,gbc);
		
		y++;
		gbc.gridy=y; gbc.gridx=0; panel.add(SwingUtils.newRightAlignedLabel("用戶號碼："),gbc);
		gbc.gridx=1; panel.add(cpUserNo,gbc);
		gbc.gridx=3; panel.add(SwingUtils.newRightAlignedLabel("委繳戶統一編號："),gbc);
		gbc.gridx=4; panel.add(cpRid,gbc);
		
		y++;
		gbc.gridy=y; gbc.gridx=0; panel.add(SwingUtils.newRightAlignedLabel("發動者專用區："),gbc);
		gbc.gridx=1; panel.add(cpNote,gbc);
		gbc.gridx=3; panel.add(SwingUtils.newRightAlignedLabel("資料製作日期："),gbc);
		gbc.gridx=4; panel.add(cpDate,gbc);
		
		y++;
		gbc.gridy=y; gbc.gridx=0; panel.add(SwingUtils.newRightAlignedLabel("新增或取消："),gbc);
		gbc.gridx=1; panel.add(cpAdMark,gbc);
		gbc.gridx=3; panel.add(SwingUtils.newRightAlignedLabel("交易型態："),gbc);
		gbc.gridx=4; panel.add(cpType,gbc);
		
		y++;
		gbc.gridy=y; gbc.gridx=0; panel.add(SwingUtils.newRightAlignedLabel("幣別："),gbc);
		gbc.gridx=1; panel.add(cpCurType,gbc);
		gbc.gridx=3; panel.add(SwingUtils.newRightAlignedLabel("授權扣款終止日："),gbc);
		gbc.gridx=4; panel.add(cpEndDate,gbc);
		
		y++;
		gbc.gridy=y; gbc.gridx=0; panel.add(SwingUtils.newRightAlignedLabel("扣款限額幣別："),gbc);
		gbc.gridx=1; panel.add(cpLimitCur,gbc);
		gbc.gridx=3; panel.add(SwingUtils.newRightAlignedLabel("單筆扣款限額："),gbc);
		gbc.gridx=4; panel.add(cpLimitAmt,gbc);
		
		y++;
		// The reply-message row has only a left-hand pair; columns 3 and 4 stay empty.
		gbc.gridy=y; gbc.gridx=0; panel.add(SwingUtils.newRightAlignedLabel("回覆訊息："),gbc);
		gbc.gridx=1; panel.add(cpRCode,gbc);
		
		y++;
		gbc.gridy=y; gbc.gridx=0; panel.add(SwingUtils.newRightAlignedLabel("委繳戶帳號國別："),gbc);
		gbc.gridx=1; panel.add(cpNat,gbc);
		gbc.gridx=3; panel.add(SwingUtils.newRightAlignedLabel("委繳戶銀行BIC碼："),gbc);
		gbc.gridx=4; panel.add(cpBic,gbc);
		
		return panel;
	}

	/**
	 * 初始化清單View的欄位名稱對應名稱Map。
	 */
	@Override
	protected Map<String, String> initListViewColumnNameMapping() {
		Map<String, String> map = new HashMap<String, String>();
		// Maps database column names to display names. Every other method here (mixin types,
		// widths, hidden columns, sort key and onNavigateList) refers to columns by the display
		// name, so renaming one here means changing all those places too.
		String[][] columnNames = {
				{ "TRXN_DATE", "交易日期" },
				{ "TX_DATE", "交易日期(民國年)" },
				{ "CP_SEQ", "交易序號" },
				{ "CP_TIX", "交易代號" },
				{ "CP_CURTYPE", "幣別" },
				{ "CP_PBANK", "提出行代號" },
				{ "CP_RBANK", "提回行代號" },
				{ "CP_CID", "發動者統一編號" },
				{ "CP_RCLNO", "委繳戶帳號" },
				{ "CP_USERNO", "用戶號碼" },
				{ "CP_RID", "委繳戶統一編號" },
				{ "CP_NOTE", "發動者專用區" },
				{ "CP_DATE", "資料製作日期" },
				{ "CP_ADMARK", "新增或取消" },
				{ "CP_TYPE", "交易型態" },
				{ "CP_ENDDATE", "授權扣款終止日" },
				{ "CP_LIMIT_CUR", "扣款限額幣別" },
				{ "CP_LIMIT_AMT", "單筆扣款限額" },
				{ "CP_RCODE", "回覆訊息" },
				{ "CP_NAT", "委繳戶帳號國別" },
				{ "CP_BIC", "委繳戶銀行BIC碼" },
				{ "CP_FILLER", "備用" },
		};
		for (int i = 0; i < columnNames.length; i++) {
			map.put(columnNames[i][0], columnNames[i][1]);
		}
		return map;
	}

	/**
	 * 初始化清單View區域的資料。
	 */
	@Override
	protected Rowset initListViewData() {
		// Without a connection, the list gets a rowset with no columns instead of a null.
		if (_crowset == null)
			return new Rowset(new RowMeta(0, new String[0], new Class[0]));
		try {
			// A SQLException is only logged; the same rowset object is still returned to the
			// framework.
			String sql = FDx3003QueryBy.getNoDataSQL();
			_crowset.setCommand(sql);
			_crowset.execute();
		}
		catch (SQLException e) {
			_logger.logError("初始化清單資料失敗;", e);
		}
		return _crowset;
	}
	
	/**
	 * Add, confirm, delete, edit and reset all return false here without doing anything, so this
	 * view only queries and displays.
	 */
	public boolean onClickAdd(DataManageEvent e) {
		return false;
	}

	public boolean onClickConfirm(DataManageEvent e) {
		return false;
	}

	public boolean onClickDelete(DataManageEvent e) {
		return false;
	}

	public boolean onClickEdit(DataManageEvent e) {
		return false;
	}

	public boolean onClickQuery(DataManageEvent e) {
		if(NullTK.isNull(queryBy))
			queryBy =  new FDx3003QueryBy(dbConfig,this.getSubAP());
		
		//popDialog
		queryBy = popDialog();
		// A null from popDialog ends the query with false and leaves queryBy null, so the next
		// click creates a fresh FDx3003QueryBy before the dialog is shown again.
		if (queryBy == null) {
			// popDialog: No query by specified.
			return false;
		}
		
		if (!this.refreshData()) {
			return false;
		}
		// An empty result still returns true, after an information message, because the query
		// itself succeeded.
		if(_crowset.getTotalRowCount() == 0){
			MsgDialog.showInfoDialog(this, "查無資料!!");
		}
		return true;
	}

	/**
	 * <p>popDialog.</p>
	 * 
	 * @return a {@link com.ibm.achr.maintain.ddaf.model.FDx3003QueryBy} object.
	 */
	abstract public FDx3003QueryBy popDialog();
		
	public boolean onClickReset(DataManageEvent e) {
		return false;
	}

	/**
	 * Always returns true and does nothing when the list is empty.
	 */
	public boolean onListViewNoData(DataManageEvent e) {
		return true;
	}
	
	public boolean onNavigateList(DataManageEvent e) {
		// The transaction date column is cast to java.util.Date and formatted by
		// DateConverter.trxnDateToTxDateAD; every other field goes through subOnNavigateList,
		// keyed by its display name.
		txDateAD.setText(DateConverter.trxnDateToTxDateAD((Date)this.getSelectedField("交易日期")));
		cpType.setText(this.subOnNavigateList("交易型態"));
		cpSeq.setText(this.subOnNavigateList("交易序號"));    
		cpCid.setText(this.subOnNavigateList("發動者統一編號"));    
		cpPBank.setText(this.subOnNavigateList("提出行代號"));    
		cpDate.setText(this.subOnNavigateList("資料製作日期"));
		cpTix.setText(this.subOnNavigateList("交易代號"));     
		cpCurType.setText(this.subOnNavigateList("幣別")); 
		cpRBank.setText(this.subOnNavigateList("提回行代號"));    
		cpRclNo.setText(this.subOnNavigateList("委繳戶帳號"));   
		cpRid.setText(this.subOnNavigateList("委繳戶統一編號"));      
		cpUserNo.setText(this.subOnNavigateList("用戶號碼"));        
		cpAdMark.setText(this.subOnNavigateList("新增或取消"));    
		cpNote.setText(this.subOnNavigateList("發動者專用區"));      
		cpEndDate.setText(this.subOnNavigateList("授權扣款終止日"));   
		cpRCode.setText(this.subOnNavigateList("回覆訊息"));       
		cpNat.setText(this.subOnNavigateList("委繳戶帳號國別"));         
		cpBic.setText(this.subOnNavigateList("委繳戶銀行BIC碼"));          
		cpLimitCur.setText(this.subOnNavigateList("扣款限額幣別")); 
		cpLimitAmt.setText(this.subOnNavigateList("單筆扣款限額"));
		
		return true;
	}
	
	/**
	 * Reads the selected row's value as a String, and shows the literal text "NULL" as an empty
	 * field; for example, a user number stored as "NULL" displays blank.
	 */
	private String subOnNavigateList(String key){
		String text = (String)this.getSelectedField(key);
		if(StringTK.equals(text, "NULL"))
			text = "";
		return text;
	}

	private boolean refreshData(){
		// Blanks the detail fields first, so that details from the previous selection do not
		// remain visible even when the new query fails.
		clearFields();
		try {
			_crowset.setCommand(queryBy.prepareSQL());
			_crowset.execute();
		}
		catch (SQLException e) {
			MsgDialog.showErrorMsg(this, "查詢資料失敗!!");
			_logger.logError("查詢資料失敗;", e);
			return false;
		}
		
		// The display-name map is applied after each execute, to the row metadata of the rowset
		// that execute has just filled, so lookups by display name work on the new result.
		_crowset.getRowMeta().setDispNameMap(initListViewColumnNameMapping());
		_crowset.getRowMeta().showDispName(true);
		
		// The default sort key is the ROC-year date column, which initListViewInvisibleColumns
		// hides, so the list is ordered by a column the user does not see.
		_crowset.setProperty("DefaultSortedBy", new SortedBy("交易日期(民國年)", true));
		resetData(_crowset);
		return true;
	}
	
	/**
	 * refreshData前清空itemView欄位
	 */
	private void clearFields() {
		Object field = null;
		// Blanks all twenty fields registered in initItemView; a new field is cleared only if it
		// is also put into filedsMap.
		for(String key : filedsMap.keySet()){
			field = filedsMap.get(key);
			((JTextField)field).setText("");
		}
	}

	/**
	 * 清單View的欄位顯示寬度。Key為顯示在View上的欄位名稱。
	 */
	@Override
	protected Map<String, Integer> initListViewColumnWidthMapping() {
		Map<String, Integer> map = new HashMap<String, Integer>();		
		// Widths are keyed by display name; columns not listed here get no width from this method.
		map.put("交易日期", 100);
		map.put("交易日期(民國年)", 100);
		map.put("用戶號碼", 100);
		map.put("委繳戶帳號", 100);
		map.put("發動者專用區", 200);
		map.put("資料製作日期", 100);
		map.put("單筆扣款限額", 150);
		return map;
	}
	
    /**
     * Used only when onClickQuery creates a new FDx3003QueryBy.
     */
    protected abstract SubAPBase getSubAP();
	
	/** {@inheritDoc} */
	@Override
	public void functionDeactivated() {
		// Release DB connection.
		_crowset.releaseDBTransaction();
		// Released and nulled before the superclass deactivates, so the connection is not kept
		// once the function is left; a later query would find _crowset null.
		_crowset = null;
		
		super.functionDeactivated();
	}

	/**
	 * <p>initListViewInvisibleColumns.</p>
	 * 
	 * @return an array of {@link java.lang.String} objects.
	 */
	@Override
	protected String[] initListViewInvisibleColumns() {
		// Hides the ROC-year date column, which still serves as the default sort key, and the
		// spare "備用" column; both are display names from the mapping.
		return new String[] { "交易日期(民國年)","備用" };
	}
}
