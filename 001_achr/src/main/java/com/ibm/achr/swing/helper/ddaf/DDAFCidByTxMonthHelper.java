/*
 * Builds and keeps current the lookup query that lists originators (ORI_ID, ORI_SNM from
 * DDAF_ACH_ORIGINATOR_SD) with a CP_CID in DDAF_TXDATA_N, DDAF_TXDATA_R or both during one
 * transaction month. The constructor fixes the source type and the month, registers the SQL and
 * sets up column mapping and sizing. After that, setTxMonth and onClickQuery change _txMonth and
 * rebuild the SQL through refreshSQL. The month dialog comes from newDialog and is read back
 * through getDialog.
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
 * 據 DDAF_TXDATA_N, DDAF_TXDATA_R 等資料表 依月份 查詢發動者統編
 */
public class DDAFCidByTxMonthHelper extends QueryByDefaultHelper {

	/**
	 * Chooses the tables in refreshSQL; it must be non-null, as a switch on a null enum throws
	 * NullPointerException, and it must be set before setTxMonth runs.
	 */
	private DataSourceType _type = null;
	/**
	 * Month prefix; refreshSQL appends day suffixes to it to form the TX_DATE bounds.
	 */
	private String _txMonth = null;

	public static String CALLBACK_KEY_ORI_ID = "ORI_ID";
	public static String CALLBACK_KEY_ORI_SNM = "ORI_SNM";

	private static String DISPNAME_ORI_ID = "發動者統一編號";
	private static String DISPNAME_ORI_SNM = "發動者簡稱";

	public DDAFCidByTxMonthHelper(SubAPBase sap, String txMonth, DataSourceType type) {
		super(sap, "選取發動者統編", new String[] { 
				DISPNAME_ORI_ID,
				DISPNAME_ORI_SNM });

		_type = type;
		
		setTxMonth(txMonth);

		refreshSQL();

		Map<String, String> mapping = new HashMap<String, String>(); {
			mapping.put(CALLBACK_KEY_ORI_ID,    DISPNAME_ORI_ID);
			mapping.put(CALLBACK_KEY_ORI_SNM,  DISPNAME_ORI_SNM);
		}
		
		setColNameMapping(mapping);
		setColumnWidth(0, 100);
		setColumnWidth(1, 350);
		setDialogSize(new Dimension(480, 600));
	}

	private DDAFCidByTxMonthHelperDialog getDialog() {
		return (DDAFCidByTxMonthHelperDialog) _helperDialog;
	}

	/*
	 * 點選 查詢 後，以 交易月份 更改查詢條件，產生查詢清單
	 */	
	@Override
	protected boolean onClickQuery() {
		String txMonth = getDialog().getTxMonth();
		// The dialog returns null for a month it cannot read; _txMonth keeps its old value in that
		// case.
		if (txMonth == null) {
			MsgDialog.showErrorMsg(getDialog(), "月份格式錯誤");
			return false;
		}
		_txMonth = txMonth;
		refreshSQL();
		return true;
	}
	
	@Override
	protected DDAFCidByTxMonthHelperDialog newDialog(Window owner) {
		DDAFCidByTxMonthHelperDialog dialog = null;

		if (owner instanceof JDialog) {
			dialog = new DDAFCidByTxMonthHelperDialog((JDialog) owner, _subAP, _title, _colNames);
		} else if (owner instanceof Frame) {
			dialog = new DDAFCidByTxMonthHelperDialog((Frame) owner, _subAP, _title, _colNames);
		} else {
			dialog = new DDAFCidByTxMonthHelperDialog((Frame) owner, _subAP, _title, _colNames);
		}

		return dialog;
	}

	/**
	 * Stores the month, copies it into the dialog when one exists, registers the SQL again and
	 * marks the helper dirty.
	 */
	public void setTxMonth(String txMonth) {
		_txMonth = txMonth;
		DDAFCidByTxMonthHelperDialog dialog = getDialog();
		if (dialog != null)
			dialog.setTwTxMonth(txMonth);
		refreshSQL();
		setDirty();
	}
		
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	protected void refreshSQL() {
		StringBuffer sql = new StringBuffer();
		// Single quotes are doubled so the month stays inside its literal; a null month is
		// appended as the text null.
		String month = escapeLiteral(_txMonth);

		sql.append("with tx as (");

		// For a month value M the bounds are 'M01' and 'M31'; as a string comparison this takes in
		// every TX_DATE made of M plus a two-digit day, whatever the month's length. BY_NR_ALL
		// unions the distinct CP_CID sets of both tables.
		switch (_type) {
		case BY_N_ONLY:
			sql.append("select distinct CP_CID ").append("\r\n")
					.append("  from DDAF_TXDATA_N ").append("\r\n")
					.append(" where TX_DATE >= '").append(month).append("01' ").append("\r\n")
					.append("   and TX_DATE <= '").append(month).append("31' ").append("\r\n");
			break;
			
		case BY_R_ONLY:
			sql.append("select distinct CP_CID ").append("\r\n")
					.append("  from DDAF_TXDATA_R ").append("\r\n")
					.append(" where TX_DATE >= '").append(month).append("01' ").append("\r\n")
					.append("   and TX_DATE <= '").append(month).append("31' ").append("\r\n");
			break;
			
		case BY_NR_ALL:
			sql.append("select distinct CP_CID ").append("\r\n")
					.append("  from DDAF_TXDATA_N ").append("\r\n")
					.append(" where TX_DATE >= '").append(month).append("01' ").append("\r\n")
					.append("   and TX_DATE <= '").append(month).append("31' ").append("\r\n")
					.append("union ").append("\r\n")
					.append("select distinct CP_CID ").append("\r\n")
					.append("  from DDAF_TXDATA_R ").append("\r\n")
					.append(" where TX_DATE >= '").append(month).append("01' ").append("\r\n")
					.append("   and TX_DATE <= '").append(month).append("31' ").append("\r\n");
			break;
		}

		sql.append(") ")
				.append(" select distinct ORI_ID, ORI_SNM ").append("\r\n")
				.append(" from DDAF_ACH_ORIGINATOR_SD ").append("\r\n")
				.append(" where ORI_ID in (select CP_CID from tx) ").append("\r\n")
				.append(" order by ORI_ID").append("\r\n");

		registerSQL(sql.toString());
	}
	
	protected String getTxMonth() {
		return _txMonth;
	}

	/*
	 * 呼叫此 Helper 時，須先指名 Helper 所依據的資料源
	 */	
	public enum DataSourceType {
		BY_N_ONLY, BY_R_ONLY, BY_NR_ALL, 
	}	
}
