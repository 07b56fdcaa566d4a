/*
 * Provides an originator lookup limited to CIDs found in transaction rows of one month. _type
 * selects the rows: the N table, the R table or both. The month is held in _txMonth. setTxMonth
 * and onClickQuery both update it, and both call refreshSQL. refreshSQL rebuilds the SQL from the
 * month and registers it. Subclasses can override refreshSQL and read the month through
 * getTxMonth.
 */
package com.ibm.achr.swing.helper.dda;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.QueryByDefaultHelper;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;

/**
 * Originator<br>
 * 
 */
public class DDACidByTxMonthHelper extends QueryByDefaultHelper {
	private DataSourceType _type = null;
	private String _txMonth = null;
	
	public static String CALLBACK_KEY_ORI_ID  = "ORI_ID";
	public static String CALLBACK_KEY_ORI_SNM = "ORI_SNM";
	
	private static String DISPNAME_ORI_ID  = "發動者統一編號";
	private static String DISPNAME_ORI_SNM = "發動者簡稱";
	
	public DDACidByTxMonthHelper(SubAPBase subAP, String txMonth, DataSourceType type){
		super(subAP, "選取發動者統編", new String[]{DISPNAME_ORI_ID, DISPNAME_ORI_SNM});
		_type = type;
		// refreshSQL is overridable and runs here. A subclass override therefore executes before
		// the subclass's own constructor body, and it may use only state set so far, namely _type
		// and _txMonth.
		setTxMonth(txMonth);
		refreshSQL();
		
		Map caller2Show = new HashMap();
		caller2Show.put(CALLBACK_KEY_ORI_ID,   DISPNAME_ORI_ID);
		caller2Show.put(CALLBACK_KEY_ORI_SNM, DISPNAME_ORI_SNM);
		this.setColNameMapping(caller2Show);
		
		this.setColumnWidth(0, 100);
		this.setColumnWidth(1, 350);
		
		this.setDialogSize(new Dimension(480, 600));		
	}
	
	/**
	 * Casts the parent's dialog field. It is null until a dialog has been created, and setTxMonth
	 * checks for that.
	 */
	private DDACidByTxMonthHelperDialog getDialog(){
		return (DDACidByTxMonthHelperDialog)_helperDialog;
	}
	
	/**
	 * Returns false after showing the error when the dialog gives no month. Otherwise it stores
	 * the month, rebuilds the SQL and returns true.
	 */
	@Override
	protected boolean onClickQuery(){
		String txMonth = getDialog().getTxMonth();
		if(txMonth == null){
			MsgDialog.showErrorMsg(getDialog(), "月份格式錯誤");
			return false;
		}
		// Assigns the field directly rather than through setTxMonth, so the dialog is not written
		// back and setDirty is not called.
		_txMonth = txMonth;
		refreshSQL();
		
		return true;
	}
	
	@Override
	protected DDACidByTxMonthHelperDialog newDialog(Window parent) {
		DDACidByTxMonthHelperDialog dialog = null;
		if(parent instanceof JDialog)
			dialog = new DDACidByTxMonthHelperDialog((JDialog)parent, _subAP, _title, _colNames);
		else if(parent instanceof Frame)
			dialog = new DDACidByTxMonthHelperDialog((Frame)parent, _subAP, _title, _colNames);
		else
			dialog = new DDACidByTxMonthHelperDialog((Frame)parent, _subAP, _title, _colNames);
		return dialog;
	}
	
	/**
	 * Keeps the field, the dialog display and the SQL in step. The dialog update is skipped while
	 * no dialog exists. Finally the helper is marked dirty.
	 */
	public void setTxMonth(String txMonth){
		_txMonth = txMonth;
		DDACidByTxMonthHelperDialog dialog = this.getDialog();
		if(dialog != null)
			dialog.setTwTxMonth(txMonth);
		this.refreshSQL();
		this.setDirty();
	}

	/**
	 * Appends '01' and '31' to the month to get a string range on TX_DATE. A month value M gives
	 * TX_DATE from M01 through M31, which covers shorter months too. A null _type makes the switch
	 * throw NullPointerException.
	 */
	protected void refreshSQL(){		
		StringBuffer sb = new StringBuffer();		
		sb.append("with tx as (");
		// Escaped once here and reused in every branch below.
		String txMonth = escapeSqlLiteral(_txMonth);
		switch(_type){
		case BY_N_ONLY:{
			sb.append("select distinct CP_CID ").append("\r\n")
				.append("  from DDA_TXDATA_N ").append("\r\n")
				.append(" where TX_DATE >= '").append(txMonth).append("01' ").append("\r\n")
				.append("   and TX_DATE <= '").append(txMonth).append("31' ").append("\r\n");
			break;
		}
		case BY_R_ONLY:{
			sb.append("select distinct CP_CID ").append("\r\n")
				.append("  from DDA_TXDATA_R ").append("\r\n")
				.append(" where TX_DATE >= '").append(txMonth).append("01' ").append("\r\n")
				.append("   and TX_DATE <= '").append(txMonth).append("31' ").append("\r\n")
			;	
			break;
		}
		case BY_NR_ALL:{
			sb.append("select distinct CP_CID ").append("\r\n")
				.append("  from DDA_TXDATA_N ").append("\r\n")
				.append(" where TX_DATE >= '").append(txMonth).append("01' ").append("\r\n")
				.append("   and TX_DATE <= '").append(txMonth).append("31' ").append("\r\n");
			sb.append("union ").append("\r\n");
			sb.append("select distinct CP_CID ").append("\r\n")
				.append("  from DDA_TXDATA_R ").append("\r\n")
				.append(" where TX_DATE >= '").append(txMonth).append("01' ").append("\r\n")
				.append("   and TX_DATE <= '").append(txMonth).append("31' ").append("\r\n");
			break;
		}
		default:break;
		}
		// Filters with IN on the CTE rather than a join, so each originator row appears at most
		// once per distinct ORI_ID and ORI_SNM pair.
		sb.append(") ").append(" select distinct ORI_ID, ORI_SNM ").append("\r\n")
			.append(" from ACH_ORIGINATOR_SD ").append("\r\n")
			.append(" where ORI_ID in (select CP_CID from tx) ").append("\r\n")
			.append(" order by ORI_ID").append("\r\n")
			;			
		this.registerSQL(sb.toString());				
	}
	
	/**
	 * Protected so subclass refreshSQL overrides can read the current month.
	 */
	protected String getTxMonth(){
		return _txMonth;
	}

	private static String escapeSqlLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Selects which transaction tables supply CP_CID: DDA_TXDATA_N only, DDA_TXDATA_R only, or
	 * both.
	 */
	public enum DataSourceType{
		BY_N_ONLY,
		BY_R_ONLY,
		BY_NR_ALL;		
	}
	
}//end class DDACidByTxMonthHelper
