/*
 * Lists, per bank group, member bank and company ID, the counts of received transactions flagged
 * 'F' for dates matching a prefix, with one total per group. print builds the SQL and runs it
 * through DBTransaction. It copies each row into a map and collects the distinct
 * BGBK_ID+CID+BRBK_ID keys, then initializeArray turns these into a table that carries the totals.
 * The table goes to GenJasperReportUtil.exportReport. The constructor triggers all of this, so
 * DBconfig and the map must be ready on creation.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.report.common.GenJasperReportUtil;
import com.ibm.achr.report.common.ReportUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * 
 * 檔案: Report_CH283.java
 * 說明: ACH CH-283 ATM已查詢無回應代收交易退件代收交易明細表
 *
 */
public class Report_CH283 {

	private Logger logger = LoggerFactory.getLogger(Report_CH283.class);
	private final String filePath = "Jasper.FilePath.DDA";
	private DefaultTableModel tableModel = null;
	private Map<String, String> map = null;
	private DBTransaction dbTx = null;
	private ResultSet result = null;
	private StringBuilder sbSQL = null;
	
	// 參數
	private String DBconfig = null;
	private String jsfile = null;
	/**
	 * These fields hold the row currently being read; each loop pass overwrites them, and they
	 * only relay values into the row map.
	 */
	private String BGBK_ID = null;
	private String BGBK_NAME = null;
	private String CID = null;
	private String TX_DATE = null;
	private String BRBK_ID = null;
	private String TXID = null;
	private String RCV_R_OK_CNT = null;

	public Report_CH283(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	}

	public void print() {
		sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + ")");
		
		sbSQL.append(" select BR.BGBK_ID,");
		sbSQL.append(" BR.BGBK_NAME,");
		sbSQL.append(" D.CID,");
		sbSQL.append(" D.TX_DATE,");
		sbSQL.append(" D.BRBK_ID,");
		sbSQL.append(" D.TXID,");
		sbSQL.append(" sum(CNT_R) as RCV_R_OK_CNT");
	    sbSQL.append(" from BrBkList BR, DDA_TXDATA_STAT D");
		sbSQL.append(" where D.TX_DATE LIKE '" + sqlText(map.get("date")) + "%'");
		sbSQL.append(" and D.PR_TYPE = 'R'");
		sbSQL.append(" and D.BRBK_ID = BR.BRBK_ID");
		sbSQL.append(" and D.REPLY_FLAG = 'F'");
		// The company filter is added only when "cid" is non-empty; otherwise every CID is
		// reported.
		if(!StringTK.isEmpty(map.get("cid")))
			sbSQL.append(" and D.CID = '" + sqlText(map.get("cid")) + "'");
		sbSQL.append(" group by BR.BGBK_ID, BR.BGBK_NAME, D.CID, D.TX_DATE, D.BRBK_ID, D.TXID" );
		sbSQL.append(" order by BR.BGBK_ID, BR.BGBK_NAME, D.CID, D.TX_DATE, D.BRBK_ID, D.TXID" );
		
		jsfile = ConfigureManager.getString(filePath) + "DDA.CH_283.jasper";
		
		//DDA.CH_283.jasper要處理的內容
		ArrayList<HashMap> hmTable = new ArrayList<HashMap>();
		ArrayList<String> arrUnique = new ArrayList<String>(); 
		
		try {
			// 取得RecordSet
			dbTx = new DBTransaction(DBconfig);	
			result = dbTx.executeQuery(sbSQL.toString());
			while (result.next()) {
				HashMap hm = new HashMap();
				BGBK_ID = result.getString("BGBK_ID");
				BGBK_NAME = result.getString("BGBK_NAME");
				CID = result.getString("CID");
				TX_DATE = result.getString("TX_DATE");
				BRBK_ID = result.getString("BRBK_ID");
				TXID = result.getString("TXID");
				RCV_R_OK_CNT = result.getString("RCV_R_OK_CNT");
				hm.put("BGBK_ID", BGBK_ID); 				
				hm.put("BGBK_NAME", BGBK_NAME); 
				hm.put("TX_DATE", TX_DATE); 
				hm.put("CID", CID); 
				hm.put("BRBK_ID", BRBK_ID); 
				hm.put("TXID", TXID); 
				hm.put("RCV_R_OK_CNT",RCV_R_OK_CNT); 
				hmTable.add(hm);
				// The key uses the trimmed CID, and initializeArray builds its comparison the same
				// way; both must change together or rows will not find their group.
				if(arrUnique.contains(BGBK_ID + CID.trim() + BRBK_ID) == false) //放入不重複的BGBK_ID+CID+BRBK_ID
					arrUnique.add(BGBK_ID + CID.trim() + BRBK_ID); 
			}

			//取得jasper所需物件	
			Object columnNames[] = getColumnNames();				
			Object data[][] = initializeArray(hmTable, arrUnique); 
			tableModel = new DefaultTableModel (data, columnNames);
			
			//把需要的資料用GenJasperReportUtil.exportReport()帶入jasper內					
			GenJasperReportUtil.exportReport(jsfile, this.map, tableModel);		
		} catch (Exception e) {
			// Failures are logged and rethrown. No report is produced.
			logger.logError("Exception", e);
			throw new RuntimeException(e);
		} finally {
			// This runs on success and failure alike, so the transaction and result set are always
			// handed to ReportUtil.release.
			ReportUtil.release(dbTx, result);
		}
	}

	// 將GROUP後的資料放入陣列，並計算各組小計
	private Object[][] initializeArray(ArrayList<HashMap> hmTable, ArrayList<String> arrUnique) {
		// Column 8 is a scratch accumulator that getColumnNames does not name; columns 0 to 7
		// match the eight names.
		Object data[][] = new Object[hmTable.size()][9];
		HashMap data_U = null;
		HashMap data_H = null;
		int MaxRow_No = 0;	//要正確存放TOTAL，須用回圈中最大的資料量
		
		for (int i=0; i < arrUnique.size(); i++ ) { // 用不重複的BGBK_ID, CID, BRBK_ID數量
			for (int j = 0; j < hmTable.size(); j++) {
				HashMap hm_tmp = hmTable.get(j); 				
				// Each matching row keeps its index j, so the table order equals the SQL order,
				// while the running sum for key i is kept in data[i][8].
				if ((hm_tmp.get("BGBK_ID").toString() + hm_tmp.get("CID").toString().trim() + hm_tmp.get("BRBK_ID").toString()).equals(arrUnique.get(i))) { // 用不重複的來比對原來陣列的
					data[j][0] = hm_tmp.get("BGBK_ID");
					data[j][1] = hm_tmp.get("BGBK_NAME");
					data[j][2] = hm_tmp.get("CID"); 
					data[j][3] = hm_tmp.get("TX_DATE"); 
					data[j][4] = hm_tmp.get("BRBK_ID"); 
					data[j][5] = hm_tmp.get("TXID");
					data[j][6] = Long.parseLong(String.valueOf(hm_tmp.get("RCV_R_OK_CNT")));
					data[i][8] = ReportUtil.getStackValue(data[i][8], hm_tmp.get("RCV_R_OK_CNT"));
					// Remembers the last matching row, and the group total is written on that row
					// after the inner loop; for example, a key matching rows 3, 4 and 5 puts its
					// total in row 5.
					MaxRow_No = j;
				}
			}
			data[MaxRow_No][7] = data[i][8]; //合計
		}
		return data;
	}

	// 取得columnNames
	private Object[] getColumnNames() {		
		ArrayList arr = new ArrayList();
		arr.add("BGBK_ID");
		arr.add("BGBK_NAME");
		arr.add("CID");
		arr.add("TX_DATE");
		arr.add("BRBK_ID");
		arr.add("TXID");
		arr.add("RCV_R_OK_CNT");	
		arr.add("TOTAL");
		return arr.toArray();
	}

	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
