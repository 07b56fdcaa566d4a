/*
 * Builds and keeps current the lookup query that lists originators (ORI_ID, ORI_SNM from
 * DDAF_ACH_ORIGINATOR_SD) whose IDs appear as CP_CID in DDAF_TXDATA_N, DDAF_TXDATA_R or both
 * within a transaction-date range. The constructor fixes the source type, stores the first range
 * and registers the SQL. After that, refreshSQL rebuilds the statement from the current fields
 * whenever the range changes, either through setTxDateFormTo or through onClickQuery reading the
 * dialog's date fields. The dialog is made by newDialog and read back through getDialog, which
 * both the setter and the query handler use.
 */
package com.ibm.achr.swing.helper.ddaf;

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
 * 據 DDAF_TXDATA_N, DDAF_TXDATA_R 等資料表 依交易日範圍 查詢發動者統編
 */
public class DDAFCidByTxDateRangeHelper extends QueryByDefaultHelper {

	/**
	 * Chooses the tables in refreshSQL; it must be non-null, because a switch on a null enum
	 * throws NullPointerException.
	 */
	private DataSourceType _type = null;
	/**
	 * Range bounds are written straight into the SQL as quoted literals and compared with TX_DATE
	 * as strings, inclusive at both ends.
	 */
	private String txDateFrom = null;
	private String txDateTo = null;

	/**
	 * Keys of the mapping given to setColNameMapping; each one matches a column name selected in
	 * refreshSQL.
	 */
	public static String CALLBACK_KEY_ORI_ID = "ORI_ID";
	public static String CALLBACK_KEY_ORI_SNM = "ORI_SNM";

	private static String DISPNAME_ORI_ID = "發動者統一編號";
	private static String DISPNAME_ORI_SNM = "發動者簡稱";

	public DDAFCidByTxDateRangeHelper(SubAPBase sap, String txDateFrom, String txDateTo, DataSourceType type) {
		super(sap, "選取發動者統編", new String[] { 
				DISPNAME_ORI_ID,
				DISPNAME_ORI_SNM });

		// _type is set before setTxDateFormTo because that call runs refreshSQL, which switches on
		// it.
		_type = type;
		setTxDateFormTo(txDateFrom, txDateTo);

		refreshSQL();

		Map<String, String> mapping = new HashMap<String, String>(); {
			mapping.put(CALLBACK_KEY_ORI_ID,    DISPNAME_ORI_ID);
			mapping.put(CALLBACK_KEY_ORI_SNM,  DISPNAME_ORI_SNM);
		}
		
		setColNameMapping(mapping);
		// Column 0 is ORI_ID and column 1 is ORI_SNM, following the order of the display names
		// passed to super.
		setColumnWidth(0, 100);
		setColumnWidth(1, 350);
		setDialogSize(new Dimension(480, 600));
	}

	/**
	 * Casts the base class's dialog; newDialog creates only this dialog type, so the cast holds
	 * once a dialog exists.
	 */
	private DDAFCidByTxDateRangeHelperDialog getDialog() {
		return (DDAFCidByTxDateRangeHelperDialog) _helperDialog;
	}

	/*
	 * 點選 查詢 後，以 交易日 更改查詢條件，產生查詢清單
	 */	
	@Override
	protected boolean onClickQuery() {
		String txDateFrom = getDialog().getTxDateFrom();
		// A null date is how the dialog reports input it could not read; the stored range stays
		// unchanged when either bound fails.
		if (txDateFrom == null) {
			MsgDialog.showErrorMsg(getDialog(), "交易日(起)格式錯誤");
			return false;
		}
		
		String txDateTo = getDialog().getTxDateTo();
		if (txDateTo == null) {
			MsgDialog.showErrorMsg(getDialog(), "交易日(迄)格式錯誤");
			return false;
		}			
		
		// Both bounds are committed only after both checks pass, and then the SQL is rebuilt from
		// them.
		this.txDateFrom = txDateFrom;
		this.txDateTo = txDateTo;
		
		refreshSQL();
		
		return true;
	}
	
	@Override
	protected DDAFCidByTxDateRangeHelperDialog newDialog(Window owner) {
		DDAFCidByTxDateRangeHelperDialog dialog = null;

		if (owner instanceof JDialog) {
			dialog = new DDAFCidByTxDateRangeHelperDialog((JDialog) owner, _subAP, _title, _colNames);
		} else if (owner instanceof Frame) {
			dialog = new DDAFCidByTxDateRangeHelperDialog((Frame) owner, _subAP, _title, _colNames);
		} else {
			dialog = new DDAFCidByTxDateRangeHelperDialog((Frame) owner, _subAP, _title, _colNames);
		}

		return dialog;
	}

	/**
	 * Doubles each single quote so the value stays inside its quoted literal; null stays null, and
	 * StringBuffer.append then writes the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	protected void refreshSQL() {
		StringBuffer sql = new StringBuffer();
		String from = escapeLiteral(txDateFrom);
		String to = escapeLiteral(txDateTo);

		sql.append("with tx as (");

		// Each case builds the distinct CP_CID set for the range; BY_NR_ALL joins both tables with
		// union, which also drops IDs found in both.
		switch (_type) {
		case BY_N_ONLY:
			sql.append("select distinct CP_CID ").append("\r\n")
					.append("  from DDAF_TXDATA_N ").append("\r\n")
					.append(" where TX_DATE >= '").append(from).append("' ").append("\r\n")
					.append("   and TX_DATE <= '").append(to).append("' ").append("\r\n");
			break;
			
		case BY_R_ONLY:
			sql.append("select distinct CP_CID ").append("\r\n")
					.append("  from DDAF_TXDATA_R ").append("\r\n")
					.append(" where TX_DATE >= '").append(from).append("' ").append("\r\n")
					.append("   and TX_DATE <= '").append(to).append("' ").append("\r\n");
			break;
			
		case BY_NR_ALL:
			sql.append("select distinct CP_CID ").append("\r\n")
					.append("  from DDAF_TXDATA_N ").append("\r\n")
					.append(" where TX_DATE >= '").append(from).append("' ").append("\r\n")
					.append("   and TX_DATE <= '").append(to).append("' ").append("\r\n")
					.append("union ").append("\r\n")
					.append("select distinct CP_CID ").append("\r\n")
					.append("  from DDAF_TXDATA_R ").append("\r\n")
					.append(" where TX_DATE >= '").append(from).append("' ").append("\r\n")
					.append("   and TX_DATE <= '").append(to).append("' ").append("\r\n");
			break;
		}

		// Closes the tx common table expression, keeps only originators whose ORI_ID is in that
		// set, and sorts them by ORI_ID.
		sql.append(") ")
				.append(" select distinct ORI_ID, ORI_SNM ").append("\r\n")
				.append(" from DDAF_ACH_ORIGINATOR_SD ").append("\r\n")
				.append(" where ORI_ID in (select CP_CID from tx) ").append("\r\n")
				.append(" order by ORI_ID").append("\r\n");

		registerSQL(sql.toString());
	}
	
	protected String getTxDateForm() {
		return txDateFrom;
	}
	
	protected String getTxDateTo() {
		return txDateTo;
	}

	/**
	 * Updates the fields, copies them into the dialog if one has been created, registers the SQL
	 * again and marks the helper dirty.
	 */
	public void setTxDateFormTo(String txDateFrom, String txDateTo) {
		this.txDateFrom = txDateFrom;
		this.txDateTo = txDateTo;
		
		DDAFCidByTxDateRangeHelperDialog dialog = getDialog();
		if (dialog != null)
			dialog.setTxDateFromTo(txDateFrom, txDateTo);
		refreshSQL();
		setDirty();
	}

	/*
	 * 呼叫此 Helper 時，須先指名 Helper 所依據的資料源
	 */	
	public enum DataSourceType {
		BY_N_ONLY, BY_R_ONLY, BY_NR_ALL, 
	}	
}
