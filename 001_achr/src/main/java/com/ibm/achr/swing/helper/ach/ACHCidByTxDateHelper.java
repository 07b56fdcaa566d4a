/*
 * Lists the distinct originator IDs and short names from ACH_ORIGINATOR_SD whose ID appears as
 * P_CID in transaction rows for one transaction date with P_SCHD 'B'. The constructor stores the
 * date and data source and registers the first SQL. After that, setTxDate or a query click in the
 * dialog replaces the stored date and rebuilds the SQL through refreshSQL. The TCH source reads
 * the AP's _TXDATA table, and BANK reads _TXDATA_P and _TXDATA_R together. newDialog creates the
 * dialog, and onClickQuery reads the date from its date chooser.
 */
package com.ibm.achr.swing.helper.ach;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.swing.helper.QueryByDefaultHelper;
import com.ibm.achr.swing.helper.QueryByHelperDialog;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;

public class ACHCidByTxDateHelper extends QueryByDefaultHelper {
	public enum DataSourceType {
		BANK,
		TCH,
	}
	
	/**
	 * Must be set before refreshSQL runs, because a switch on a null enum throws
	 * NullPointerException.
	 */
	private DataSourceType _type = null;
	/**
	 * Uses the same string form that the dialog's getTxDate returns, and is placed between quotes
	 * in each P_TDATE condition.
	 */
	private String _txDate = null;
	
	/**
	 * The constructor maps each key to the display name of the column it labels, and the keys
	 * match the column names selected in the SQL.
	 */
	public static String CALLBACK_KEY_ORI_ID  = "ORI_ID"; 
	public static String CALLBACK_KEY_ORI_SNM = "ORI_SNM"; 
	
	private static String DISPNAME_ORI_ID  = "發動者統一編號"; 
	private static String DISPNAME_ORI_SNM = "發動者簡稱";
	
	public ACHCidByTxDateHelper(SubAPBase subAP, String txDate, DataSourceType type) {
		super(subAP, "選取發動者統編", new String[] { DISPNAME_ORI_ID, DISPNAME_ORI_SNM } );
		_type = type;
		_txDate = txDate;
		// Runs only after _type and _txDate are assigned, because refreshSQL reads both.
		refreshSQL();
		Map<String, String> colMapping = new HashMap<String, String>();
		colMapping.put(CALLBACK_KEY_ORI_ID, DISPNAME_ORI_ID);
		colMapping.put(CALLBACK_KEY_ORI_SNM, DISPNAME_ORI_SNM);
		setColNameMapping(colMapping);
		// The widths of 100 and 350 fit inside the 480-wide dialog set below.
		setColumnWidth(0, 100);
		setColumnWidth(1, 350);
		setDialogSize(new Dimension(480, 600));
	}
	private ACHCidByTxDateHelperDialog getDialog() {
		return (ACHCidByTxDateHelperDialog)_helperDialog;
	}
	
	/**
	 * Updates both the stored date and any dialog that already exists, so the chooser and the
	 * query stay in step. The dialog is null until newDialog has created one.
	 */
	public void setTxDate(Date date) {
		_txDate = DateConverter.westToTwCharDate(DateConverter.formatDateTime(date, "yyyy/MM/dd"));
		ACHCidByTxDateHelperDialog dialog = getDialog();
		if (dialog != null){
			dialog.setTxDate(date);
		}
		refreshSQL();
		setDirty();
	}
	
		
	protected void refreshSQL() {
		StringBuffer sql = new StringBuffer();
		sql.append("with tx as (");
		switch(_type){
		case TCH:
			sql.append("select distinct P_CID ").append("\r\n")
			   .append("  from " + _subAP.getAPCode() + "_TXDATA ").append("\r\n")
			   .append(" where P_TDATE = '").append(_txDate).append("' and P_SCHD='B' ").append("\r\n");
			break;
		case BANK:
			sql.append("select distinct P_CID ").append("\r\n")
			   .append(" from " + _subAP.getAPCode() + "_TXDATA_P ").append("\r\n")
			   .append(" where P_TDATE = '").append(_txDate).append("' and P_SCHD='B' ").append("\r\n")
			   .append("union ").append("\r\n")
			   .append("select distinct P_CID ").append("\r\n")
			   .append(" from " + _subAP.getAPCode() + "_TXDATA_R ").append("\r\n")
			   .append(" where P_TDATE = '").append(_txDate).append("' and P_SCHD='B' ").append("\r\n");

			break;
		}
		// Keeps only originators whose ID occurs in the tx subquery. For BANK, the union also
		// removes IDs that are found in both tables.
		sql.append(") ")
		   .append(" select distinct ORI_ID, ORI_SNM ").append("\r\n")
		   .append(" from ACH_ORIGINATOR_SD ").append("\r\n")
		   .append(" where ORI_ID in (select P_CID from tx) ").append("\r\n")
		   .append(" order by ORI_ID").append("\r\n");
		registerSQL(sql.toString());
	}

	protected boolean onClickQuery() {
		String txDate = getDialog().getTxDate();
		// getTxDate returns null when the chooser holds no date. In that case _txDate and the SQL
		// stay unchanged.
		if (txDate == null) {
			MsgDialog.showErrorMsg(getDialog(), "日期格式錯誤"); 
			return false;
		}

		_txDate = txDate;
		
		// build SQL
		refreshSQL();
		return true;
	}

	protected QueryByHelperDialog newDialog(Window parentWindown) {
		QueryByHelperDialog dialog = null;
		if (parentWindown instanceof JDialog) {
			dialog = new ACHCidByTxDateHelperDialog((JDialog)parentWindown, _subAP, _title, _colNames);

		} else if (parentWindown instanceof Frame) {
			dialog = new ACHCidByTxDateHelperDialog((Frame)parentWindown, _subAP, _title, _colNames);
		} else {
			dialog = new ACHCidByTxDateHelperDialog((Frame)parentWindown, _subAP, _title, _colNames);
		}
        return dialog;
	}
	
}
