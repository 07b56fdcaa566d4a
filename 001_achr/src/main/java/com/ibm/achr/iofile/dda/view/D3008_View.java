/*
 * Displays monthly transaction statistics inside the AbstractDataManager framework. A query builds
 * a D3008_QueryBy, D3008_Model turns it into a Rowset, and refreshData hands that rowset to the
 * list view with Chinese column labels and a default sort. Selecting a row fills five read-only
 * text fields from that row, and the counts get thousands separators. An extra Export control
 * opens D3008_03_View on the last rowset loaded. The model, the query object and that rowset are
 * the state that querying, navigation and export share.
 */
package com.ibm.achr.iofile.dda.view;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.NumberTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.dda.DDASearchItem;
import com.ibm.achr.iofile.dda.model.D3008_Model;
import com.ibm.achr.iofile.dda.model.D3008_QueryBy;
import com.ibm.achr.swing.pattern.manage.AbstractDataManager;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.tablesort.SortedBy;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 交易月統計 View
 * 
 *
 */
public class D3008_View extends AbstractDataManager {


	private static final long serialVersionUID = -3430203528297531956L;

	private JTextField txDate = null;
	private JTextField cntTotal = null;
	private JTextField cntReplyOk = null;
	private JTextField cntReplyFail = null;
	private JTextField cntNoReply = null;

	private String dbConfig = null;
	private String defaultFolder = null;
	
	/**
	 * Built in the constructor before initFramework, using the dbConfig the view was given.
	 */
	private D3008_Model 			_model = null;
	private D3008_QueryBy 			queryBy = null;
	/**
	 * Set only by refreshData, so it stays null until the first query. onExport hands this rowset
	 * to the export panel.
	 */
	private Rowset rowset;
	/**
	 * Maps each field key to its text field. clearFields and setFieldsFormat walk this map, so
	 * every field must be put here before setFieldsFormat runs.
	 */
	private Map<String, JTextField> filedsMap = null;
	private DDASearchItem item = null;
	
	private SubAPBase subAP = null;
	
	public D3008_View(String dbConfig,String defaultFolder,SubAPBase subAP) {
		super(false);

		this.dbConfig = dbConfig;
		this.defaultFolder = defaultFolder;
		this.subAP = subAP;
		
		_model = new D3008_Model(dbConfig);
		this.initFramework();
		
		registerControlButton("Export", new DataExportAction());
	}
	
	
	@Override
	protected JPanel initItemView() {
		filedsMap = new HashMap<String, JTextField>();
		
		this.txDate = new JTextField();
		filedsMap.put("txDate", txDate);
		this.cntTotal = new JTextField();
		filedsMap.put("cntTotal", cntTotal);
		this.cntReplyOk = new JTextField();
		filedsMap.put("cntReplyOk", cntReplyOk);
		this.cntReplyFail = new JTextField();
		filedsMap.put("cntReplyFail", cntReplyFail);
		this.cntNoReply = new JTextField();
		filedsMap.put("cntNoReply", cntNoReply);
		
		this.setFieldsFormat();
		
		JPanel jp = new JPanel();
		jp.setLayout(new GridBagLayout());
		
		// Row 0 holds the date and the total count. Row 1 holds the success, failure and no-reply
		// counts in columns 0 to 5, with each label followed by its field.
		GridBagConstraints gbConst = new GridBagConstraints();
		gbConst.anchor = GridBagConstraints.WEST;
		gbConst.gridx = 0;
		gbConst.gridy = 0;
		gbConst.insets = new Insets(10, 10, 10, 0);
		jp.add(new JLabel("交易日期"), gbConst);
		GridBagConstraints  gbConst_1 = new GridBagConstraints();
		gbConst_1.anchor = GridBagConstraints.WEST;
		gbConst_1.gridx = 1;
		gbConst_1.gridy = 0;
		gbConst_1.insets = new Insets(10, 10, 10, 10);
		jp.add(txDate,gbConst_1);
		GridBagConstraints gbConst_2 = new GridBagConstraints();
		gbConst_2.anchor = GridBagConstraints.WEST;
		gbConst_2.gridx = 2;
		gbConst_2.gridy = 0;
		gbConst_2.insets = new Insets(10, 10, 10, 0);
		jp.add(new JLabel("提出(回)N筆數"), gbConst_2);
		GridBagConstraints  gbConst_3 = new GridBagConstraints();
		gbConst_3.anchor = GridBagConstraints.WEST;
		gbConst_3.gridx = 3;
		gbConst_3.gridy = 0;
		gbConst_3.insets = new Insets(10, 10, 10, 10);
		jp.add(cntTotal,gbConst_3);
		GridBagConstraints gbConst_4 = new GridBagConstraints();
		gbConst_4.anchor = GridBagConstraints.WEST;
		gbConst_4.gridx = 0;
		gbConst_4.gridy = 1;
		gbConst_4.insets = new Insets(0, 10, 10, 0);
		jp.add(new JLabel("核印成功筆數"), gbConst_4);
		GridBagConstraints  gbConst_5 = new GridBagConstraints();
		gbConst_5.anchor = GridBagConstraints.WEST;
		gbConst_5.gridx = 1;
		gbConst_5.gridy = 1;
		gbConst_5.insets = new Insets(0, 10, 10, 10);
		jp.add(cntReplyOk,gbConst_5);
		GridBagConstraints  gbConst_6 = new GridBagConstraints();
		gbConst_6.anchor = GridBagConstraints.WEST;
		gbConst_6.gridx = 2;
		gbConst_6.gridy = 1;
		gbConst_6.insets = new Insets(0, 10, 10, 0);
		jp.add(new JLabel("核印失敗筆數"), gbConst_6);
		GridBagConstraints   gbConst_7 = new GridBagConstraints();
		gbConst_7.anchor = GridBagConstraints.WEST;
		gbConst_7.gridx = 3;
		gbConst_7.gridy = 1;
		gbConst_7.insets = new Insets(0, 10, 10, 10);
		jp.add(cntReplyFail,gbConst_7);
		GridBagConstraints  gbConst_8 = new GridBagConstraints();
		gbConst_8.anchor = GridBagConstraints.WEST;
		gbConst_8.gridx = 4;
		gbConst_8.gridy = 1;
		gbConst_8.insets = new Insets(0, 10, 10, 0);
		jp.add(new JLabel("未回覆筆數"), gbConst_8);
		GridBagConstraints gbConst_9 = new GridBagConstraints();
		gbConst_9.anchor = GridBagConstraints.WEST;
		gbConst_9.gridx = 5;
		gbConst_9.gridy = 1;
		gbConst_9.insets = new Insets(0, 10, 10, 10);
		jp.add(cntNoReply,gbConst_9);
		
		return jp;
	}

	@Override
	protected Map<String, String> initListViewColumnNameMapping() {
		Map<String, String> m = new HashMap<>();
		// Maps database column names to the labels shown. onNavigateList and the default sort look
		// fields up by these same label strings, so a label changed here must also change there.
		String[][] ss = {
				{"TX_DATE", "交易日期"},
				{"CNT_ALL", "提出(回)N筆數"},
				{"CNT_Y", "核印成功筆數"},
				{"CNT_N", "核印失敗筆數"},
				{"CNT_X", "未回覆筆數"},
		};
		for(int i=0; i<ss.length; i++) {
			m.put(ss[i][0], ss[i][1]);
		}
		return m;
	}

	@Override
	protected Rowset initListViewData() {
		// Uses whatever queryBy holds, which is null before the first query.
		return _model.getTableRowset(this.queryBy);
	}

	public boolean onClickAdd(DataManageEvent ev) {
		return true;
	}

	public boolean onClickConfirm(DataManageEvent ev) {
		return true;
	}

	public boolean onClickDelete(DataManageEvent ev) {
		return true;
	}

	public boolean onClickEdit(DataManageEvent ev) {
		return true;
	}

	public boolean onClickQuery(DataManageEvent ev) {
		// popDialog in this class always returns a new, empty DDASearchItem. The null branch
		// matters only for an override that lets the user cancel.
		item = this.popDialog(SwingUtils.getParentJFrame(this));
		
		if(item == null){
			return false;
		}else{
			if(NullTK.isNull(queryBy)){
				queryBy = new D3008_QueryBy(dbConfig,subAP);
			}
			// A new query object is built for every query, so no criteria carry over from the
			// previous one.
			queryBy = new D3008_QueryBy(dbConfig,subAP);
			queryBy.setQueryItem(this.item);
			this.refreshData();
			return true;
		}
		
	}
	
	/**
	 * 取得交易月統計查詢條件
	 */
	protected DDASearchItem popDialog(JFrame pf){
		return new DDASearchItem();
	}
	
	
	public boolean onClickReset(DataManageEvent ev) {
		return true;
	}

	public boolean onListViewNoData(DataManageEvent ev) {
		_model.buildEmptyRowset();
		return true;
	}

	public boolean onNavigateList(DataManageEvent ev) {
		txDate.setText(this.subOnNavigateList("交易日期", "T", ""));
		cntTotal.setText(this.subOnNavigateList("提出(回)N筆數", "N", "0"));
		cntReplyOk.setText(this.subOnNavigateList("核印成功筆數", "N", "0"));
		cntReplyFail.setText(this.subOnNavigateList("核印失敗筆數", "N", "0"));
		cntNoReply.setText(this.subOnNavigateList("未回覆筆數", "N", "0"));
		return true;
	}
	
	private String subOnNavigateList(String fieldName, String fieldType, String defaultValue){
		String result = "";
		// Type 'T' is cast to String. Any other type is cast to BigDecimal, and its plain string
		// form is formatted.
		if(StringTK.equals(fieldType, "T")){
			result = (String) this.getSelectedField(fieldName);
		}else{
			result = NumberFormater(((BigDecimal)this.getSelectedField(fieldName)).toPlainString());
		}
		
		// Only a result equal to the literal string NULL falls back to defaultValue.
		if(StringTK.equals(result, "NULL")){
			result = defaultValue;
		}
		return result;
	}
	
	private String NumberFormater(String fieldValue) {
		
		String pattern = "";
		
		if (StringTK.isBlank(fieldValue))
			return "";
		
		// Blank or non-digit input gives an empty string instead of an error.
		if (!NumberTK.isDigit(fieldValue))
			return "";

		// Example: '1234567' formatted with %,13d becomes '    1,234,567', then trim leaves
		// '1,234,567'. The grouping separator follows the default locale.
		return this.NumberFormater ("%,13d", fieldValue);
	}
		
	private String NumberFormater(String pattern, String fieldValue) {
		String result = "";
		
		if (StringTK.isBlank(fieldValue))
			return "";
		
		if (!NumberTK.isDigit(fieldValue))
			return "";

		// A blank pattern falls back to %s, which prints the plain long value.
		if (StringTK.isBlank(pattern))
			pattern = "%s";
		
		StringBuilder sbMsg = new StringBuilder();
		Formatter detailformatter = new Formatter(sbMsg);			
		try {
			long lValue = NumberTK.toLong(fieldValue);
			detailformatter.format(pattern, lValue);
			result = sbMsg.toString().trim();
		}catch(Exception e){
			e.printStackTrace();		
		}
		return result;
	}	
	
    /**
     * 根據查詢條件重新取得資料  
     * 
     */
    private void refreshData(){
    	// The fields are cleared before reloading, so values from the previous rowset do not stay
    	// on screen.
    	this.clearFields();
    	if (NullTK.isNull(queryBy)){
    		rowset = _model.buildEmptyRowset();
    	}else{
    		rowset = _model.getTableRowset(this.queryBy);
    		// An empty query result is swapped for the model's empty rowset.
    		if (rowset.getTotalRowCount()==0){
    			rowset = _model.buildEmptyRowset();
    		}
    	}
    	// Display names are set and switched on before resetData, so the list and the label-based
    	// lookups in onNavigateList both work with the Chinese labels.
    	rowset.getRowMeta().setDispNameMap(this.initListViewColumnNameMapping());
		rowset.getRowMeta().showDispName(true);
		rowset.setProperty("DefaultSortedBy", new SortedBy("交易日期", true));
		this.resetData(rowset);
    }

    /**
     * 清空欄位內容
     */
    private void clearFields(){
    	Map<String,JTextField> o = null;
    	for(String key : filedsMap.keySet()){
    		filedsMap.get(key).setText("");
    	}
    }
    
    /***
     * 定義各欄位格式
     */
    private void setFieldsFormat(){
    	Map<String,JTextField> o = null;
    	for(String key : filedsMap.keySet()){
    		filedsMap.get(key).setEditable(false);
    		filedsMap.get(key).setPreferredSize(new Dimension(80, 25));
    		filedsMap.get(key).setHorizontalAlignment(SwingConstants.RIGHT);
    	}
    }
    
    private void onExport(){
    	// Passes the current rowset, so exporting before any query gives the export panel a null
    	// rowset.
    	D3008_03_View d3008_03_View = new D3008_03_View(defaultFolder,this.rowset);
    	d3008_03_View.showDialog(SwingUtils.getParentJFrame(this));
    }
    
    /**
     * Registered in the constructor under "Export". It shows 匯出 with an export icon and delegates
     * to onExport.
     */
    private class DataExportAction extends AbstractAction {
		private static final long serialVersionUID = -7047448869103408942L;
		
		public DataExportAction(){
			this.putValue(Action.NAME, "匯出");
			this.putValue(Action.SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/export.png"));
		}
		public void actionPerformed(ActionEvent e) {
			onExport();
		}

	}

}
