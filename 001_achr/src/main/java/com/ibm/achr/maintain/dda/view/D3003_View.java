/*
 * Abstract, read-only list/detail screen over D3003 records, reading through a ConnectedRowset
 * opened on the database named by dbConfig. A query goes through onClickQuery, popDialog and
 * queryBy, then refreshData, which runs the SQL, applies Chinese display names and hands the
 * rowset to resetData. Selecting a list row copies that row's values into the non-editable text
 * fields through onNavigateList. The add, edit, delete, confirm and reset handlers all return
 * false. Subclasses supply getSubAP, which is passed to the query builder. functionDeactivated
 * releases the database transaction.
 */
package com.ibm.achr.maintain.dda.view;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.dda.DDASearchItem;
import com.ibm.achr.maintain.dda.model.D3003Model;
import com.ibm.achr.maintain.dda.model.D3003_QueryBy;
import com.ibm.achr.swing.pattern.manage.AbstractDataManager;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rowset.ConnectedRowset;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.tablesort.SortableJTable;
import com.ibm.achr.swing.tablesort.SortedBy;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public abstract class D3003_View extends AbstractDataManager {
	private static final long serialVersionUID = -2801808044876411691L;
	
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * 交易日期
	 */
	private JTextField txDate = null;
	
	/**
	 * 交易序號
	 */
	private JTextField cpSeq = null;
	
	/**
	 * 交易代號
	 */
	private JTextField cpTix = null;
	
	/**
	 * 提出行代號
	 */
	private JTextField cpPBank = null;
	
	/**
	 * 提回行代號
	 */
	private JTextField cpRBank = null;
	
	/**
	 * 發動者統一編號
	 */
	private JTextField cpCid = null;
	
	/**
	 * 委繳戶帳號
	 */
	private JTextField cpRclNo = null;
	
	/**
	 * 委繳帳戶性質
	 */
	private JTextField cpCnType = null;
	
	/**
	 * 用戶號碼
	 */
	private JTextField cpUserNo = null;
	
	/**
	 * 委繳戶統一編號
	 */
	private JTextField cpRid = null;
	
	/**
	 * 發動者專用區
	 */
	private JTextField cpNote = null;
	
	/**
	 * 資料製作日期
	 */
	private JTextField cpDate = null;
	
	/**
	 * 新增或取消
	 */
	private JTextField cpAdMark = null;
	
	/**
	 * 交易型態
	 */
	private JTextField cpType = null;
	
	/**
	 * 回覆訊息
	 */
	private JTextField cpRCode = null;
	
	/**
	 * 扣款限額
	 */
	private JTextField cpLimitAmt = null;
	
	/**
	 * 設定檔的database id
	 */
	private String dbConfig = null;
	
	private D3003Model _model = null;
	
	private D3003_QueryBy queryBy = null;
	
	/**
	 * key is the field name
	 */
	private Map<String, JTextField> filedsMap = null;
	
	/**
	 * Stays null when the connection cannot be opened in the constructor. initListViewData checks
	 * for that case.
	 */
	private ConnectedRowset _crowset= null;
	
	public D3003_View(String dbConfig){
		super(false, true);
		this.dbConfig = dbConfig;
		try {
			// On failure the error is shown and logged but construction continues, leaving
			// _crowset null.
			_crowset = new ConnectedRowset(new DBTransaction(dbConfig));
		} catch (SQLCoreException e) {
			MsgDialog.showErrorMsg(this, "無法取得資料庫連結");
			_logger.logFatal("無法取得資料庫連結(Init-" + this.getClass() + ")", e);
		}
		_model = new D3003Model(dbConfig);
		initFramework();
		// The column is named by its display name, which must match the value mapped from
		// CP_LIMIT_AMT in initListViewColumnNameMapping.
		setColMixinType("扣款限額", SortableJTable.MixinType.DecimalText);
	}
	
	@Override
	protected JPanel initItemView() {		
		filedsMap = new HashMap<String, JTextField>();
		
		txDate = new JTextField();
		txDate.setEditable(false);
		filedsMap.put("txDate", txDate);
		
		cpSeq = new JTextField();
		cpSeq.setEditable(false);
		filedsMap.put("cpSeq", cpSeq);
		
		cpTix = new JTextField();
		cpTix.setEditable(false);
		filedsMap.put("cpTix", cpTix);
		
		cpPBank = new JTextField();
		cpPBank.setEditable(false);
		filedsMap.put("cpPBank", cpPBank);
		
		cpRBank = new JTextField();
		cpRBank.setEditable(false);
		filedsMap.put("cpRBank", cpRBank);
		
		cpCid = new JTextField();
		cpCid.setEditable(false);
		filedsMap.put("cpCid", cpCid);
		
		cpRclNo = new JTextField();
		cpRclNo.setEditable(false);
		filedsMap.put("cpRclNo", cpRclNo);
		
		cpCnType = new JTextField();
		cpCnType.setEditable(false);
		// The HTML tooltip lists the account-type codes grouped by transaction code, since the
		// field itself shows only the bare code.
		StringBuffer multiLableSb = new StringBuffer();
		multiLableSb.append("<html>")
					.append("委繳帳戶性質：<br>")
					.append("　[582-市水水費]、[583-台水水費]、[585-瓦斯費]<br>")
					.append("　  1:銀行帳號(含可入帳之虛擬帳號) <br>")
					.append("　  2:信用卡帳號<br>")
					.append("　  3:虛擬帳號<br>")
					.append("　[584-台電電費]<br>")
					.append("　  1:銀行帳號(發票獎金同意入帳) <br>")
					.append("　  2:信用卡帳號<br>")
					.append("　  3:虛擬帳號<br>")
					.append("　  4:銀行帳號(發票獎金不同意入帳) <br>")
					.append("</html>")
					.append("");
		cpCnType.setToolTipText(multiLableSb.toString());
		filedsMap.put("cpCnType", cpCnType);
		
		cpUserNo = new JTextField();
		cpUserNo.setEditable(false);
		filedsMap.put("cpUserNo", cpUserNo);
		
		cpRid = new JTextField();
		cpRid.setEditable(false);
		filedsMap.put("cpRid", cpRid);
		
		cpNote = new JTextField();
		cpNote.setEditable(false);
		filedsMap.put("cpNote", cpNote);
		
		cpDate = new JTextField();
		cpDate.setEditable(false);
		filedsMap.put("cpDate", cpDate);
		
		cpAdMark = new JTextField();
		cpAdMark.setEditable(false);
		filedsMap.put("cpAdMark", cpAdMark);
		
		cpType = new JTextField();
		cpType.setEditable(false);
		filedsMap.put("cpType", cpType);
		
		cpRCode = new JTextField();
		cpRCode.setEditable(false);
		filedsMap.put("cpRCode", cpRCode);
		
		cpLimitAmt = new JTextField();
		cpLimitAmt.setEditable(false);
		filedsMap.put("cpLimitAmt", cpLimitAmt);
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());
		centerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(5, 5, 5, 5);
		gc.anchor = GridBagConstraints.EAST;
		gc.fill = GridBagConstraints.BOTH;
		
		JLabel txDateLabel = SwingUtils.newRightAlignedLabel("交易日期：");
		JLabel cpTixLabel = SwingUtils.newRightAlignedLabel("交易代號：");
		txDateLabel.setPreferredSize(new Dimension(85, 25));
		cpTixLabel.setPreferredSize(new Dimension(140, 25));
		
		txDate.setPreferredSize(new Dimension(120, 25));
		cpTix.setPreferredSize(new Dimension(120, 25));
		cpCnType.setPreferredSize(new Dimension(40, 25));
		
		// Only the height is fixed at 25, and each field keeps its default preferred width.
		cpSeq.setPreferredSize(new Dimension(cpSeq.getPreferredSize().width, 25));
		cpPBank.setPreferredSize(new Dimension(cpPBank.getPreferredSize().width, 25));
		cpRBank.setPreferredSize(new Dimension(cpRBank.getPreferredSize().width, 25));
		cpCid.setPreferredSize(new Dimension(cpCid.getPreferredSize().width, 25));
		cpRclNo.setPreferredSize(new Dimension(cpRclNo.getPreferredSize().width, 25));
		cpUserNo.setPreferredSize(new Dimension(cpUserNo.getPreferredSize().width, 25));
		cpRid.setPreferredSize(new Dimension(cpRid.getPreferredSize().width, 25));
		cpNote.setPreferredSize(new Dimension(cpNote.getPreferredSize().width, 25));
		cpDate.setPreferredSize(new Dimension(cpDate.getPreferredSize().width, 25));
		cpAdMark.setPreferredSize(new Dimension(cpAdMark.getPreferredSize().width, 25));
		cpType.setPreferredSize(new Dimension(cpType.getPreferredSize().width, 25));
		cpRCode.setPreferredSize(new Dimension(cpRCode.getPreferredSize().width, 25));
		cpLimitAmt.setPreferredSize(new Dimension(cpLimitAmt.getPreferredSize().width, 25));
		
		// The 15px empty label in column 2 reserves a gap between the left label/field pair
		// (columns 0–1) and the right pair (columns 3–4). It is added in the first row only.
		// Column 5 is used only by cpCnType, beside cpRclNo.
		int tmpWidth = 15;
		JLabel emptyLabel1 = new JLabel();
		emptyLabel1.setPreferredSize(new Dimension(tmpWidth, emptyLabel1.getPreferredSize().height));
		
		int rowIndex = 0;
		gc.gridy = rowIndex;
		gc.gridx = 0;
		centerPanel.add(txDateLabel, gc);
		gc.gridx = 1;
		centerPanel.add(txDate, gc);
		gc.gridx = 2;
		centerPanel.add(emptyLabel1, gc);
		
		rowIndex++;
		gc.gridy = rowIndex;
		gc.gridx = 0;
		centerPanel.add(SwingUtils.newRightAlignedLabel("交易序號："), gc);
		gc.gridx = 1;
		centerPanel.add(cpSeq, gc);
		gc.gridx = 3;
		centerPanel.add(cpTixLabel, gc);
		gc.gridx = 4;
		centerPanel.add(cpTix, gc);
		
		rowIndex++;
		gc.gridy = rowIndex;
		gc.gridx = 0;
		centerPanel.add(SwingUtils.newRightAlignedLabel("提出行代號："), gc);
		gc.gridx = 1;
		centerPanel.add(cpPBank, gc);
		gc.gridx = 3;
		centerPanel.add(SwingUtils.newRightAlignedLabel("提回行代號："), gc);
		gc.gridx = 4;
		centerPanel.add(cpRBank, gc);
		
		rowIndex++;
		gc.gridy = rowIndex;
		gc.gridx = 0;
		centerPanel.add(SwingUtils.newRightAlignedLabel("發動者統一編號："), gc);
		gc.gridx = 1;
		centerPanel.add(cpCid, gc);
		gc.gridx = 3;
		centerPanel.add(SwingUtils.newRightAlignedLabel("委繳戶帳號/帳戶性質："), gc);
		gc.gridx = 4;
		centerPanel.add(cpRclNo, gc);
		gc.gridx = 5;
		centerPanel.add(cpCnType, gc);
		
		rowIndex++;
		gc.gridy = rowIndex;
		gc.gridx = 0;
		centerPanel.add(SwingUtils.newRightAlignedLabel("用戶號碼："), gc);
		gc.gridx = 1;
		centerPanel.add(cpUserNo, gc);
		gc.gridx = 3;
		centerPanel.add(SwingUtils.newRightAlignedLabel("委繳戶統一編號："), gc);
		gc.gridx = 4;
		centerPanel.add(cpRid, gc);
		
		rowIndex++;
		gc.gridy = rowIndex;
		gc.gridx = 0;
		centerPanel.add(SwingUtils.newRightAlignedLabel("發動者專用區："), gc);
		gc.gridx = 1;
		centerPanel.add(cpNote, gc);
		gc.gridx = 3;
		centerPanel.add(SwingUtils.newRightAlignedLabel("資料製作日期："), gc);
		gc.gridx = 4;
		centerPanel.add(cpDate, gc);
		
		rowIndex++;
		gc.gridy = rowIndex;
		gc.gridx = 0;
		centerPanel.add(SwingUtils.newRightAlignedLabel("新增或取消："), gc);
		gc.gridx = 1;
		centerPanel.add(cpAdMark, gc);
		gc.gridx = 3;
		centerPanel.add(SwingUtils.newRightAlignedLabel("交易型態："), gc);
		gc.gridx = 4;
		centerPanel.add(cpType, gc);
		
		rowIndex++;
		gc.gridy = rowIndex;
		gc.gridx = 0;
		centerPanel.add(SwingUtils.newRightAlignedLabel("回覆訊息："), gc);
		gc.gridx = 1;
		centerPanel.add(cpRCode, gc);
		gc.gridx = 3;
		centerPanel.add(SwingUtils.newRightAlignedLabel("扣款限額："), gc);
		gc.gridx = 4;
		centerPanel.add(cpLimitAmt, gc);
				
		return centerPanel;
	}

	@Override
	protected Map<String, String> initListViewColumnNameMapping() {
		Map<String, String> colMap = new HashMap<String, String>();
		// Maps database column names to display names. refreshData installs this same map on the
		// rowset, so the display names here are the keys used by onNavigateList, the width map,
		// setColMixinType and the invisible-column list. Renaming one means updating all of them.
		String property[][] = new String[][]{
											 {"TX_DATE", "交易日期"},
											 {"CP_SEQ", "交易序號"},
											 {"CP_TIX", "交易代號"},
											 {"CP_PBANK", "提出行代號"},
											 {"CP_RBANK", "提回行代號"},
											 {"CP_CID", "發動者統一編號"},
											 {"CP_RCLNO", "委繳戶帳號"},
											 {"CP_CNTYPE", "委繳帳戶性質"},
											 {"CP_USERNO", "用戶號碼"},
											 {"CP_RID", "委繳戶統一編號"},
											 {"CP_NOTE", "發動者專用區"},
											 {"CP_DATE", "資料製作日期"},
											 {"CP_ADMARK", "新增或取消"},
											 {"CP_TYPE", "交易型態"},
											 {"CP_RCODE", "回覆訊息"},
											 {"CP_LIMIT_AMT", "扣款限額"},
											 {"CP_FILLER", "備用"}
		};
		// Puts all 17 pairs into the map. CP_FILLER's display name is hidden again by
		// initListViewInvisibleColumns.
		for(int i = 0; i < property.length; i++)
			colMap.put(property[i][0], property[i][1]);
		
		return colMap;
	}

	@Override
	protected Rowset initListViewData() {
		// Without a connection, an empty rowset with zero columns is returned so the list still
		// has data to bind.
		if (_crowset == null)
			return new Rowset(new RowMeta(0, new String[0], new Class[0]));
		
		try {
			// Runs the query from getNoDataSQL so the list starts with column metadata. On
			// SQLException the error is only logged and _crowset is still returned.
			String sql = D3003_QueryBy.getNoDataSQL();
			_crowset.setCommand(sql);
			_crowset.execute();
		} catch (SQLException e) {
			_logger.logError("初始化清單資料失敗;", e);
		}
		return _crowset;
	}

	public boolean onClickAdd(DataManageEvent me) {
		return false;
	}

	public boolean onClickConfirm(DataManageEvent me) {
		return false;
	}

	public boolean onClickDelete(DataManageEvent me) {
		return false;
	}

	public boolean onClickEdit(DataManageEvent me) {
		return false;
	}

	public boolean onClickQuery(DataManageEvent me) {
		// queryBy is created on the first query and reused afterwards. setQueryItem replaces the
		// criteria each time.
		if(NullTK.isNull(queryBy))
			queryBy = new D3003_QueryBy(this.dbConfig, getSubAP());
		
		DDASearchItem qryItem = popDialog();
		queryBy.setQueryItem(qryItem);
		if(queryBy == null)
			return false;
		
		if (!refreshData())
			return false;
		
		// Zero rows still count as a successful query. The user is told no data was found and true
		// is returned.
		if(this._crowset.getTotalRowCount() == 0)
			MsgDialog.showInfoDialog(this, "查無資料!!");
		
		return true;
	}
	
	/**
	 * 顯示查詢對話窗，取得查詢條件
	 */
	public DDASearchItem popDialog(){
		// Returns a new DDASearchItem. Being public and non-final, it can be overridden by
		// subclasses that collect real criteria.
		return new DDASearchItem();
	}

	public boolean onClickReset(DataManageEvent me) {
		return false;
	}

	public boolean onListViewNoData(DataManageEvent me) {
		return true;
	}

	public boolean onNavigateList(DataManageEvent me) {
		// Each label must match a display name from initListViewColumnNameMapping, because values
		// are looked up by display name.
		txDate.setText(subOnNavigateList("交易日期"));
		cpSeq.setText(subOnNavigateList("交易序號"));
		cpTix.setText(subOnNavigateList("交易代號"));
		cpPBank.setText(subOnNavigateList("提出行代號"));
		cpRBank.setText(subOnNavigateList("提回行代號"));
		cpCid.setText(subOnNavigateList("發動者統一編號"));
		cpRclNo.setText(subOnNavigateList("委繳戶帳號"));
		cpCnType.setText(subOnNavigateList("委繳帳戶性質"));
		cpUserNo.setText(subOnNavigateList("用戶號碼"));
		cpRid.setText(subOnNavigateList("委繳戶統一編號"));
		cpNote.setText(subOnNavigateList("發動者專用區"));
		cpDate.setText(subOnNavigateList("資料製作日期"));
		cpAdMark.setText(subOnNavigateList("新增或取消"));
		cpType.setText(subOnNavigateList("交易型態"));
		cpRCode.setText(subOnNavigateList("回覆訊息"));
		cpLimitAmt.setText(subOnNavigateList("扣款限額"));
		
		return true;
	}
	
	private String subOnNavigateList(String name){
		// The selected value is cast to String. The literal text "NULL" is shown as an empty
		// field; for example, a cp_note of "NULL" displays as blank.
		String result = (String)getSelectedField(name);
		if(StringTK.equals(result, "NULL"))
			result = "";
		return result;
	}

	/**
	 * 同步所有顯示內容
	 */
	private boolean refreshData() {
		// Fields are cleared first, so a failed query leaves the detail area blank instead of
		// showing the previous row.
		clearFields();
		try{
			_crowset.setCommand(queryBy.prepareSQL());
			_crowset.execute();
		} catch(SQLException e) {
			MsgDialog.showErrorMsg(this, "查詢資料失敗!!");
			_logger.logError("查詢資料失敗;", e);
			// On failure resetData is skipped and the list keeps its previous contents.
			return false;
		}
	    // Display names are applied after execute, on the metadata the new query produced. The
	    // default sort then uses the display name "交易日期".
	    _crowset.getRowMeta().setDispNameMap(initListViewColumnNameMapping());
	    _crowset.getRowMeta().showDispName(true);
		_crowset.setProperty("DefaultSortedBy", new SortedBy("交易日期", true));
		resetData(this._crowset);
		return true;
	}

	/**
	 * 清空欄位值
	 */
	private void clearFields() {
		Object key;
		Iterator itor = filedsMap.keySet().iterator();
		while(itor.hasNext()){
			key = itor.next();
			filedsMap.get(key).setText("");
		}
	}

	protected abstract SubAPBase getSubAP();
	
	@Override
	public void functionDeactivated() {
		// The transaction is released and the field set to null, after which another query cannot
		// use this rowset.
		_crowset.releaseDBTransaction();
		_crowset = null;
		super.functionDeactivated();
	}

	@Override
	protected Map<String, Integer> initListViewColumnWidthMapping() {
		// Preferred widths in pixels, keyed by display name. Columns not listed here are left to
		// the framework's default.
		Map<String, Integer> result = new HashMap<String, Integer>();

		result.put("交易日期", Integer.valueOf(100));
		result.put("用戶號碼", Integer.valueOf(100));
		result.put("委繳戶帳號", Integer.valueOf(100));
		result.put("發動者專用區", Integer.valueOf(200));
		result.put("資料製作日期", Integer.valueOf(100));
		result.put("扣款限額", Integer.valueOf(100));
		
		return result;
	}
	
	@Override
	protected String[] initListViewInvisibleColumns() {
		// Hides the CP_FILLER column by its display name.
		return new String[]{"備用"};
	}

}
