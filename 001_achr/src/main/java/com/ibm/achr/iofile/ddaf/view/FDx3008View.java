/*
 * Provides the query-and-browse screen for transaction monthly statistics, built on the
 * AbstractDataManager framework. Subclasses supply the query dialog through popDialog.
 * onClickQuery stores the returned conditions and calls refreshData, which loads a rowset from
 * FDx3008Model, labels its columns with display names and hands it to resetData. Moving through
 * the list calls onNavigateList, which copies the selected row's date and four counts into
 * read-only text fields and formats the counts with thousands separators. The Export control
 * button opens FDx3008ExportView with the current rowset, query conditions and column mapping.
 */
package com.ibm.achr.iofile.ddaf.view;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.NumberTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.ddaf.model.FDx3008Model;
import com.ibm.achr.iofile.ddaf.model.FDx3008QueryBy;
import com.ibm.achr.swing.pattern.manage.AbstractDataManager;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.tablesort.SortedBy;
import com.ibm.achr.swing.widgets.IDecorateColorPanel;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.ddaf.DDAFSwingTK;

import java.awt.Color;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class FDx3008View  extends AbstractDataManager implements IDecorateColorPanel {
	
	private static final long serialVersionUID = 1L;
	
	/*交易日期
	提出(回)N筆數
	核印成功筆數
	核印失敗筆數
	未回覆筆數*/
	private JTextField txDate               = null;
	/**
	 * These read-only boxes show the selected row: the date as text and the total, success,
	 * failure and no-reply counts as formatted numbers.
	 */
	private JTextField cntTotal             = null;
	private JTextField cntReplyOk           = null;
	private JTextField cntReplyFail           = null;
	private JTextField cntNoReply           = null;
	
	private String dbConfig                = null;
	private String defaultFolder           = null;
	
	/**
	 * Created once in the constructor from dbConfig, and used for every rowset load.
	 */
	private FDx3008Model _model            = null;
	/**
	 * Stays null until popDialog returns non-null conditions, and is replaced on each successful
	 * query.
	 */
	private FDx3008QueryBy queryBy        = null;
	/**
	 * Assigned only in refreshData, so before the first query the export view is given a null
	 * rowset.
	 */
	private Rowset rowset;
	/**
	 * Keys are field names and values are the five text boxes; clearFields and setFieldsFormat
	 * iterate over it.
	 */
	private Map<String, JTextField> filedsMap =null;
	//for export
	private SubAPBase subAP              = null;
	/**
	 * The constructor uses this colour, and the item panel is made non-opaque so the colour shows
	 * through it.
	 */
	public Color getBackgroundColor(){
		return DDAFSwingTK.getBackgroundColor();
	}
	/**
	 * 構造作業
	 * @param dbConfig
	 * @param defaultFolder
	 */
	@SuppressWarnings("rawtypes")
	public FDx3008View(String dbConfig, String defaultFolder, SubAPBase ap){
		super(false);
		this.setBackground(this.getBackgroundColor());
		this.dbConfig       = dbConfig;
		this.defaultFolder  = defaultFolder;
		this.subAP          = ap;
		this._model         = new FDx3008Model(dbConfig);
		initFramework();
		//Export button
		registerControlButton("Export", new DataExportAction());
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected JPanel initItemView() {
		filedsMap         = new HashMap<String, JTextField>();
		txDate               = new JTextField();
		filedsMap.put("txDate", txDate);
		cntTotal             = new JTextField();
		filedsMap.put("cntTotal", cntTotal);
		cntReplyOk         = new JTextField();
		filedsMap.put("cntReplyOk", cntReplyOk);
		cntReplyFail         = new JTextField();
		filedsMap.put("cntReplyFail", cntReplyFail);
		cntNoReply         = new JTextField();
		filedsMap.put("cntNoReply", cntNoReply);
		// This must run after all five boxes are put into filedsMap, since it formats only the
		// boxes the map holds.
		this.setFieldsFormat();
		// Row 0 holds the date (columns 0–1) and total (columns 2–3). Row 1 holds success (columns
		// 0–1), failure (columns 2–3) and no-reply (columns 4–5).
		int row_counter = -1;
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		row_counter++;
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = row_counter;
		gbc.insets = new Insets(10, 10, 10, 0);
		panel.add(new JLabel("交易日期"), gbc);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = row_counter;
		gbc.insets = new Insets(10, 10, 10, 10);
		panel.add(txDate, gbc);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 2;
		gbc.gridy = row_counter;
		gbc.insets = new Insets(10, 10, 10, 0);
		panel.add(new JLabel("提出(回)N筆數"), gbc);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 3;
		gbc.gridy = row_counter;
		gbc.insets = new Insets(10, 10, 10, 10);
		panel.add(cntTotal,gbc);
		row_counter++;
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = row_counter;
		gbc.insets = new Insets(0, 10, 10, 0);
		panel.add(new JLabel("核印成功筆數"), gbc);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 1;
		gbc.gridy = row_counter;
		gbc.insets = new Insets(0, 10, 10, 10);
		panel.add(cntReplyOk,gbc);
		
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 2;
		gbc.gridy = row_counter;
		gbc.insets = new Insets(0, 10, 10, 0);
		panel.add(new JLabel("核印失敗筆數"), gbc);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 3;
		gbc.gridy = row_counter;
		gbc.insets = new Insets(0, 10, 10, 10);
		panel.add(cntReplyFail,gbc);
		
		
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 4;
		gbc.gridy = row_counter;
		gbc.insets = new Insets(0, 10, 10, 0);
		panel.add(new JLabel("未回覆筆數"), gbc);
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 5;
		gbc.gridy = row_counter;
		gbc.insets = new Insets(0, 10, 10, 10);
		panel.add(cntNoReply,gbc);
		panel.setOpaque(false);
		return panel;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
	@Override
	protected Map<String, String> initListViewColumnNameMapping() {
		// Maps the five database column names to their display names, and builds a new map on each
		// call. The display names are the field names that onNavigateList later looks up.
		Map<String, String> columnNameMap = new HashMap<String, String>();
		String[][] columns0 = {
		  {"TX_DATE",                    "交易日期"},
		  {"CNT_ALL",                    "提出(回)N筆數"},
		  {"CNT_Y",                      "核印成功筆數"},
		  {"CNT_N",                      "核印失敗筆數"},
		  {"CNT_X",                      "未回覆筆數"}
		};
		for(int i = 0; i < columns0.length; i++){
			columnNameMap.put(columns0[i][0], columns0[i][1]);
		}
		return columnNameMap;
	}
	
	@Override
	protected Rowset initListViewData() {
		// Uses whatever queryBy holds at the time, which is null before the first query.
		return _model.getTableRowset(queryBy);
	}
	
	@Override
	public boolean onClickAdd(DataManageEvent mme) {
		// Add, confirm, delete, edit and reset do nothing here and always return true.
		return true;
	}

	@Override
	public boolean onClickConfirm(DataManageEvent mme) {
		return true;
	}

	@Override
	public boolean onClickDelete(DataManageEvent mme) {
		return true;
	}

	@Override
	public boolean onClickEdit(DataManageEvent mme) {
		return true;
	}

	@Override
	public boolean onClickQuery(DataManageEvent mme) {
		// A null from the dialog means no new conditions, so the previous query and data stay as
		// they are and false is returned.
		FDx3008QueryBy newQueryBy = popDialog();
		System.out.println("onClickQuery="+newQueryBy);
		if(newQueryBy == null){
			return false;
		}
		queryBy = newQueryBy;
		refreshData();
		return true;
	}

	public abstract FDx3008QueryBy popDialog();
	@Override
	public boolean onClickReset(DataManageEvent mme) {
		return true;
	}

	@Override
	public boolean onListViewNoData(DataManageEvent mme) {
		// Asks the model for an empty rowset and reports the event as handled.
		_model.buildEmptyRowset();
		return true;
	}

	@Override
	public boolean onNavigateList(DataManageEvent mme) {
		// Text fields default to an empty string and counts default to "0" when the selected value
		// comes back as "NULL".
		txDate.setText(subOnNavigateList("交易日期","T",""));
		cntTotal.setText(subOnNavigateList("提出(回)N筆數","N","0"));
		cntReplyOk.setText(subOnNavigateList("核印成功筆數","N","0"));
		cntReplyFail.setText(subOnNavigateList("核印失敗筆數","N","0"));
		cntNoReply.setText(subOnNavigateList("未回覆筆數","N","0"));
		return true;
	}
	
	private String subOnNavigateList(String fieldName, String type, String defauleValue){
		String rtn = "";
		// Type "T" reads the value as a String; any other type casts it to BigDecimal and formats
		// its plain-string form.
		if(StringTK.equals(type, "T")){
			rtn=(String)this.getSelectedField(fieldName);
		}else{
			rtn=NumberFormater(((BigDecimal)this.getSelectedField(fieldName)).toPlainString());
		}
		// The comparison is made after formatting, so it matches only a text value equal to
		// "NULL".
		if(StringTK.equals(rtn, "NULL")){
			rtn= defauleValue ;
		}
		return rtn;
	}
	
	/**
	 * A blank value, or one NumberTK.isDigit rejects, gives an empty string. Otherwise "1234567"
	 * is formatted with "%,13d" to "    1,234,567" and trimmed to "1,234,567".
	 */
	private String NumberFormater(String value){
		String rtn="";

		if(StringTK.isBlank(value)){return "";} 
		if( !NumberTK.isDigit(value)){ return ""; } 
		rtn=NumberFormater("%,13d" , value );
		return rtn;
	}
	
	private String NumberFormater(String format,String value){
		String result = "";
        Formatter formatter = null;
        long longValue = 0;
       
        if(StringTK.isBlank(value)){ return ""; }
        if( !NumberTK.isDigit(value)) { return "";  }
        // A blank format falls back to "%s", which prints the long value without grouping.
        if(StringTK.isBlank(format)){ format = "%s"; }
       
        StringBuilder sb = new StringBuilder();
        formatter = new Formatter(sb);
		
        try {
        	// If conversion or formatting throws, the stack trace is printed and the empty initial
        	// result is returned.
        	longValue = NumberTK.toLong(value);
			formatter.format(format, longValue);
			result = sb.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        return result;
	}
	
	@SuppressWarnings({ "unchecked", "serial" })
	private void refreshData() {
		// Old row values are cleared first so that the fields never show data from the previous
		// result.
		clearFields();
		if(NullTK.isNull(queryBy)){
			rowset = _model.buildEmptyRowset();
		}else{
			rowset = _model.getTableRowset(queryBy);
			// A result with zero rows is swapped for the model's empty rowset, so the display-name
			// and sort settings below always have a rowset to apply to.
			if(rowset.getTotalRowCount() == 0){
				rowset = _model.buildEmptyRowset();
			}
		}
		// Display names replace column names in the list, matching the names used by
		// onNavigateList and the export.
		rowset.getRowMeta().setDispNameMap(initListViewColumnNameMapping());
		rowset.getRowMeta().showDispName(true);
		// The default sort column is the date display name, which must match a value in the column
		// mapping.
		rowset.setProperty("DefaultSortedBy", new SortedBy("交易日期", true));
		
		resetData(rowset);
	}
	
	@SuppressWarnings("rawtypes")
	private void clearFields(){
		JTextField textField = null;
		// Blanks each box registered in filedsMap.
		for(String field: filedsMap.keySet()){
			textField = filedsMap.get(field);
			textField.setText("");
		}
	}
	
	@SuppressWarnings({ "rawtypes" })
	private void setFieldsFormat(){
		JTextField textField = null;
		for(String field: filedsMap.keySet()){
			textField = filedsMap.get(field);
			textField.setEditable(false);
			// Every box is made read-only, 80 by 25 pixels, and right-aligned so the numbers line
			// up.
			textField.setPreferredSize(new Dimension(80,25));
			textField.setHorizontalAlignment(JTextField.RIGHT);
		}
	}
	//---------------------------------------------------------
	/** for Export function */
	private class DataExportAction extends AbstractAction{
		private static final long serialVersionUID = 1L;

		public DataExportAction(){
			super();
			// The button label and the 22x22 icon come from this action, registered as "Export" in
			// the constructor.
			this.putValue(NAME, "匯出");
			this.putValue(SMALL_ICON, SwingUtils.getImageIcon("res/icons/22x22/export.png"));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			onExport();
		}
	}
	
	/** 輸出檔案 */
	private void onExport(){
		// The export form is modal on the frame that owns this panel, and receives a fresh copy of
		// the column mapping.
		JFrame ownerFrame = SwingUtils.getParentJFrame(this);
		FDx3008ExportView exportDialog = new FDx3008ExportView(subAP, defaultFolder, rowset, queryBy, this.initListViewColumnNameMapping());
		exportDialog.showDialog(ownerFrame);
	}
}
