/*
 * Builds a picker of originators (ORI_ID, ORI_SNM) that had transactions on a date the user picks.
 * It opens with a query that returns no rows. When the user clicks query, onClickQuery reads the
 * date from the custom dialog that newDialog creates. It then builds a CTE of distinct CP_CID
 * values from the N table, the R table or both, chosen by the data source type. That CTE is joined
 * to DDAF_ACH_ORIGINATOR_SD, and the result is registered as the new SQL.
 */
package com.ibm.achr.swing.helper.ddaf;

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

public class DDAFCidByTxDateHelper extends QueryByDefaultHelper {

	/**
	 * This must be non-null when onClickQuery runs, because switching on a null enum throws
	 * NullPointerException.
	 */
	private DataSourceType _type = null;
	private String _txDate = null;
	
	/**
	 * These choose the DDAF_TXDATA_N table, the DDAF_TXDATA_R table, or the union of both.
	 */
	public enum DataSourceType {
		BY_N_ONLY,
		BY_R_ONLY,
		BY_NR_ALL
	}

	private static String DISPNAME_ORI_ID = "發動者統一編號";
	private static String DISPNAME_ORI_SNM = "發動者簡稱";
	
	public static String CALLBACK_KEY_ORI_ID = "ORI_ID";
	public static String CALLBACK_KEY_ORI_SNM = "ORI_SNM"; 
	
	public DDAFCidByTxDateHelper(SubAPBase _subAP, String txDate, DataSourceType type) {
		super(_subAP,
				"選取發動者統編",
				new String[]{DISPNAME_ORI_ID, DISPNAME_ORI_SNM});
		_type = type;
		_txDate = txDate;

		StringBuffer buf = new StringBuffer();
		buf.
			append("select distinct ORI_ID, ORI_SNM").
			append("  from DDAF_ACH_ORIGINATOR_SD").
			append(" where 1=2").
			// 開啟時先不帶資料，按查詢時再抓取
			append(" order by 1");

		super.registerSQL(buf.toString());

		// 設定 col name mapping
        Map<String, String> colNameMapping = new HashMap<String, String>();
        colNameMapping.put(CALLBACK_KEY_ORI_ID, DISPNAME_ORI_ID);
        colNameMapping.put(CALLBACK_KEY_ORI_SNM, DISPNAME_ORI_SNM);
        setColNameMapping(colNameMapping);
        
        // 設定 column width
        setColumnWidth(0, 100);
        setColumnWidth(1, 350);
        setDialogSize(new Dimension(480, 600));
	}
	
	/**
	 * The cast holds because newDialog always creates a DDAFCidByTxDateHelperDialog.
	 */
	private DDAFCidByTxDateHelperDialog getDialog() {
		return (DDAFCidByTxDateHelperDialog) _helperDialog;
	}

	@Override
	protected boolean onClickQuery() {
		String txDate = getDialog().getTxDate();
		// A null date means none was chosen. An error is shown, false is returned, and the
		// registered SQL stays unchanged.
		if(txDate == null) {
			MsgDialog.showErrorMsg(getDialog(), "日期格式錯誤");
			return false;
		}					
		
		StringBuffer buf = new StringBuffer();
		buf.
			append("with tx as (");

		switch(_type) {
		case BY_N_ONLY:
			buf.
				append("select distinct CP_CID ").append("\r\n").
				append("  from DDAF_TXDATA_N ").append("\r\n").
				append(" where TX_DATE = '").append(txDate).append("' ").append("\r\n");
			break;
		case BY_R_ONLY:
			buf.
				append("select distinct CP_CID ").append("\r\n").
				append("  from DDAF_TXDATA_R ").append("\r\n").
				append(" where TX_DATE = '").append(txDate).append("' ").append("\r\n");
			break;
		// The union removes duplicates, so a CID found in both tables appears only once.
		case BY_NR_ALL:
			buf.
				append("select distinct CP_CID ").append("\r\n").
				append("  from DDAF_TXDATA_N ").append("\r\n").
				append(" where TX_DATE = '").append(txDate).append("' ").append("\r\n").
				append("union ").append("\r\n").
				append("select distinct CP_CID ").append("\r\n").
				append("  from DDAF_TXDATA_R ").append("\r\n").
				append(" where TX_DATE = '").append(txDate).append("' ").append("\r\n");
			break;
		default:
			break;
		}
		
		// The inner join drops any CP_CID that has no originator row. The ORI_ID alias matches the
		// callback key used in the column mapping.
		buf.append(") ").
			append(" select distinct tx.CP_CID as ORI_ID, tOri.ORI_SNM ").append("\r\n").
			append("   from tx ").append("\r\n").
			append("  inner join DDAF_ACH_ORIGINATOR_SD as tOri on CP_CID = tOri.ORI_ID ").append("\r\n").
			append(" order by ORI_ID").append("\r\n");

		registerSQL(buf.toString());
		
		return true;
	}	

	
	@Override
	protected QueryByHelperDialog newDialog(Window w) {
		QueryByHelperDialog dialog = null;
		// A null window fails both instanceof checks and reaches the Frame constructor through the
		// cast.
		if(w instanceof JDialog){
			dialog = new DDAFCidByTxDateHelperDialog((JDialog)w, _subAP, _title, _colNames);
		}else if(w instanceof Frame){
			dialog = new DDAFCidByTxDateHelperDialog((Frame)w, _subAP, _title, _colNames);
		}else{
			dialog = new DDAFCidByTxDateHelperDialog((Frame)w, _subAP, _title, _colNames);
		}
		
		return dialog;
	}
}
