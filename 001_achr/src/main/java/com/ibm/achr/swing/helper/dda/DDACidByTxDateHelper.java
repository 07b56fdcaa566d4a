/*
 * Provides an originator lookup whose list depends on a transaction date chosen in its dialog.
 * Construction registers a query that returns no rows, so the list starts empty. Each click on the
 * query button runs onClickQuery. It reads the date from the dialog and builds a CID subquery over
 * the N table, the R table or both, as _type selects. It then joins the result to
 * ACH_ORIGINATOR_SD and registers the new SQL.
 */
package com.ibm.achr.swing.helper.dda;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.QueryByDefaultHelper;
import com.ibm.achr.swing.helper.QueryByHelperDialog;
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
public class DDACidByTxDateHelper extends QueryByDefaultHelper {
	/**
	 * Fixed at construction and used by onClickQuery to choose the transaction tables.
	 */
	private DataSourceType _type = null;
	private String _txDate = null;
	
	public static String CALLBACK_KEY_ORI_ID  = "ORI_ID";
	public static String CALLBACK_KEY_ORI_SNM = "ORI_SNM";
	
	private static String DISPNAME_ORI_ID  = "發動者統一編號";
	private static String DISPNAME_ORI_SNM = "發動者簡稱";
	
	public DDACidByTxDateHelper(SubAPBase subAP, String txDate, DataSourceType type){
		super(subAP, "選取發動者統編", new String[]{DISPNAME_ORI_ID, DISPNAME_ORI_SNM});
		_type = type;
		_txDate = txDate;
	
		StringBuffer sbSQL = new StringBuffer();
		// The where 1=2 condition matches nothing, so the list stays empty until a date query
		// replaces this SQL.
		sbSQL.append("select distinct ORI_ID, ORI_SNM")
				.append("  from ACH_ORIGINATOR_SD")
				.append(" where 1=2")
				.append(" order by 1");
		super.registerSQL(sbSQL.toString());
		
		// Maps the callback keys to the displayed titles. The query below renames CP_CID to ORI_ID
		// to match the ORI_ID key.
		Map caller2Show = new HashMap();
		caller2Show.put(CALLBACK_KEY_ORI_ID,   DISPNAME_ORI_ID);
		caller2Show.put(CALLBACK_KEY_ORI_SNM, DISPNAME_ORI_SNM);
		this.setColNameMapping(caller2Show);
		
		this.setColumnWidth(0, 100);
		this.setColumnWidth(1, 350);
		
		this.setDialogSize(new Dimension(480, 600));		
	}
	
	/**
	 * Casts the parent's dialog field. newDialog only ever creates a DDACidByTxDateHelperDialog.
	 */
	private DDACidByTxDateHelperDialog getDialog(){
		return (DDACidByTxDateHelperDialog)_helperDialog;
	}
	
	/**
	 * Returns false after showing the error, so no new SQL is registered when the chooser is
	 * empty. Otherwise it registers the query for the chosen date and returns true.
	 */
	@Override
	protected boolean onClickQuery(){
		String txDate = getDialog().getTxDate();
		if(txDate == null){
			MsgDialog.showErrorMsg(getDialog(), "日期格式錯誤");
			return false;
		}
		txDate = escapeSqlLiteral(txDate);
		
		StringBuffer sb = new StringBuffer();		

		sb.append("with tx as (");
		// Switching on a null _type throws NullPointerException. With BY_NR_ALL, the union also
		// removes CIDs that appear in both tables.
		switch(_type){
		case BY_N_ONLY:{
			sb.append("select distinct CP_CID ").append("\r\n")
				.append("  from DDA_TXDATA_N ").append("\r\n")
				.append(" where TX_DATE = '").append(txDate).append("' ").append("\r\n");
			break;
		}
		case BY_R_ONLY:{
			sb.append("select distinct CP_CID ").append("\r\n")
				.append("  from DDA_TXDATA_R ").append("\r\n")
				.append(" where TX_DATE = '").append(txDate).append("' ").append("\r\n");
			break;
		}
		case BY_NR_ALL:{
			sb.append("select distinct CP_CID ").append("\r\n")
				.append("  from DDA_TXDATA_N ").append("\r\n")
				.append(" where TX_DATE = '").append(txDate).append("' ").append("\r\n");
			sb.append("union ").append("\r\n");
			sb.append("select distinct CP_CID ").append("\r\n")
				.append("  from DDA_TXDATA_R ").append("\r\n")
				.append(" where TX_DATE = '").append(txDate).append("' ").append("\r\n");
			break;
		}
		default:break;
		}
		
		// The inner join drops any CID that has no ACH_ORIGINATOR_SD row. A CID with several
		// originator rows still appears once per distinct ORI_SNM.
		sb.append(") ")
			.append(" select distinct tx.CP_CID as ORI_ID, tOri.ORI_SNM ").append("\r\n")
			.append("   from tx ").append("\r\n")
			.append("  inner join ACH_ORIGINATOR_SD as tOri on CP_CID = tOri.ORI_ID ").append("\r\n")
			.append(" order by ORI_ID").append("\r\n")
			;
			
		this.registerSQL(sb.toString());		
		
		return true;
	}
	
	private static String escapeSqlLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	protected QueryByHelperDialog newDialog(Window parent) {
		QueryByHelperDialog dialog = null;
		if(parent instanceof JDialog)
			dialog = new DDACidByTxDateHelperDialog((JDialog)parent, _subAP, _title, _colNames);
		else if(parent instanceof Frame)
			dialog = new DDACidByTxDateHelperDialog((Frame)parent, _subAP, _title, _colNames);
		else
			dialog = new DDACidByTxDateHelperDialog((Frame)parent, _subAP, _title, _colNames);
		return dialog;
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
	
}//end class DDACidByTxDateHelper
