/*
 * Builds and exports a Jasper report that totals CNT_R per head bank, currency, transaction date,
 * branch and TXID. The filter keeps rows with PR_TYPE 'R' and REPLY_FLAG 'F' whose TX_DATE starts
 * with map's "date", plus an optional CID. print runs the SQL, keeps each row as a HashMap, and
 * collects the distinct BGBK_ID+CURR_CODE+TX_DATE+BRBK_ID keys in first-seen order.
 * initializeArray lays the rows into a grid and writes one running total per key. print then wraps
 * the grid in a DefaultTableModel for GenJasperReportUtil.
 */
package com.ibm.achr.report.ddaf;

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

public class Report_FCH284 {
	private Logger logger = LoggerFactory.getLogger(getClass());
	private final String filePath = "Jasper.FilePath.DDAF";	
	private DefaultTableModel tableModel = null;  
	private Map<String,String> map = null;  
	private DBTransaction dbTx = null;  
	/**
	 * dbTx and result are fields so the finally block in print can release them whether the query
	 * succeeds or fails.
	 */
	private ResultSet result = null;  
	private StringBuilder sbSQL = null; 
	private String DBconfig = null;  
	private String jsfile = null;
	
	/*SQL欄位區*/
	private String BGBK_ID = null;
	private String BGBK_NAME = null;
	private String TX_DATE = null;
	private String BRBK_ID = null;
	private String TXID = null;
	private String CURR_CODE = null;
	private String CURR_NAME = null;
	private String RCV_R_OK_CNT = null;
	
	
	/**
	 * Constructing the object runs the whole report at once; map must carry "date" and may carry
	 * "cid", and the same map is handed to getBrBkList and the export.
	 */
	public Report_FCH284(String DBconfig, Map<String, String> map) {
		super();
		this.DBconfig = DBconfig;
		this.map = map;
		this.print();
	}

	public void print() {
		sbSQL = new StringBuilder();
		// ----------------------本日WITH----------------------------
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + ")");
		// ----------------------TempFirst----------------------------
		sbSQL.append(" select BR.BGBK_ID,");
	    sbSQL.append(" BR.BGBK_NAME,");
	    sbSQL.append(" D.CURR_CODE,");
	    sbSQL.append(" tCurr.CURR_NAME,");
	    sbSQL.append(" D.TX_DATE,");
	    sbSQL.append(" D.BRBK_ID,");
	    sbSQL.append(" D.TXID,");
	    sbSQL.append(" sum(CNT_R) as RCV_R_OK_CNT");
	    sbSQL.append(" from BrBkList BR, DDAF_TXDATA_STAT D");
	    sbSQL.append(" left join DDAF_CURRENCY_CODE tCurr ");
	    sbSQL.append("   on tCurr.CURR_CODE = D.CURR_CODE ");
	    // The date is a prefix match, so a shorter value widens the range of TX_DATE values
	    // caught; escapeSql doubles any single quote inside the literal.
	    sbSQL.append(" where D.TX_DATE LIKE '" + escapeSql(map.get("date")) + "%'" ); 
	    sbSQL.append(" and D.PR_TYPE = 'R'");
	    sbSQL.append(" and D.BRBK_ID = BR.BRBK_ID");
	    sbSQL.append(" and D.REPLY_FLAG = 'F'");
	    // The CID filter is added only when the value is non-empty; otherwise every CID is summed
	    // together.
	    if(!StringTK.isEmpty(map.get("cid")))
			sbSQL.append(" and D.CID = '" + escapeSql(map.get("cid"))+ "'");
	    sbSQL.append(" group by BR.BGBK_ID, BR.BGBK_NAME, D.CURR_CODE, tCurr.CURR_NAME, D.TX_DATE, D.BRBK_ID, D.TXID ");
	    sbSQL.append(" order by BR.BGBK_ID, BR.BGBK_NAME, D.CURR_CODE, tCurr.CURR_NAME, D.TX_DATE, D.BRBK_ID, D.TXID ");
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_284.jasper";//套Jasper檔案路徑
		Object[][] objData = null;  //最後輸出的陣列值
		ArrayList<HashMap> data = new ArrayList<HashMap>();  
		ArrayList<String> dupInner = new ArrayList<String>(); //陣列第一層比較的值，用來分割最後rowspan格數

		try {
			dbTx = new DBTransaction(DBconfig);//代入連線名稱
			result = dbTx.executeQuery(sbSQL.toString());//查詢SQL執行Script的結果					
			while (result.next()) {
				HashMap<String, String> hsMap = new HashMap<String, String>();//創建HashMap物件儲存每一筆資料，以便存入ArrayList
				BGBK_ID = result.getString("BGBK_ID");
				BGBK_NAME = result.getString("BGBK_NAME");
				CURR_CODE = result.getString("CURR_CODE");
				CURR_NAME = result.getString("CURR_NAME");
				TX_DATE = result.getString("TX_DATE");
				BRBK_ID = result.getString("BRBK_ID");
				TXID = result.getString("TXID");
				RCV_R_OK_CNT = result.getString("RCV_R_OK_CNT");
				
				hsMap.put("BGBK_ID", BGBK_ID);//HashMap新增SQL欄位
				hsMap.put("BGBK_NAME",  BGBK_NAME);
				hsMap.put("CURR_CODE",  CURR_CODE);
				hsMap.put("CURR_NAME",  CURR_NAME);
				hsMap.put("TX_DATE",  TX_DATE);
				hsMap.put("BRBK_ID",  BRBK_ID);
				hsMap.put("TXID",  TXID);
				hsMap.put("RCV_R_OK_CNT",  RCV_R_OK_CNT);
				data.add(hsMap);//新增於陣列

				// The key is the plain concatenation of four columns; contains keeps the first
				// appearance, so dupInner follows the ORDER BY sequence.
				if(!dupInner.contains(BGBK_ID + CURR_CODE + TX_DATE + BRBK_ID))
					dupInner.add(BGBK_ID + CURR_CODE + TX_DATE + BRBK_ID);
			}
			
			Object[] columnNames = this.getColumnNames();
			objData = this.initializeArray(data, dupInner);
			tableModel = new DefaultTableModel(objData, columnNames);
			GenJasperReportUtil.exportReport(jsfile, map, tableModel);
		
		} catch (Exception e) {
			logger.logError("Exception", e);
			// The failure is logged and rethrown unchecked, so the caller of the constructor sees
			// it.
			throw new RuntimeException(e);
		} finally {
			ReportUtil.release(dbTx, result);
		}
	}
	
	/**
	 * 初始化實際Table內容頁
	 * @param data 實際資料
	 * @param dupInner Tree第一層比較字串
	 * @return 輸出的二維陣列
	 */
	private Object[][] initializeArray(ArrayList<HashMap> data, ArrayList<String> dupInner) {
		// There is one row per query row and ten columns: 0 to 7 hold the data, 8 holds a group
		// total, and 9 is a scratch accumulator that has no name in getColumnNames.
		Object[][] objData = new Object[data.size()][10];//產生一個Object二維陣列
		Object[] BrBkTot = null;
		Object[] BrBkCurTot = null;
		int objRowNum = 0;
		for(int i = 0; i < dupInner.size(); i++){//Tree第一層迴圈
			for(int j = 0; j < data.size(); j++) {//SQL結果迴圈
	    		HashMap hsMap = data.get(j);
	    		// This rebuilds the same concatenated key as print so each data row can be matched
	    		// to group i.
	    		String tmpStrInner = hsMap.get("BGBK_ID").toString() + hsMap.get("CURR_CODE").toString() + hsMap.get("TX_DATE").toString() + hsMap.get("BRBK_ID").toString();
	    		if(tmpStrInner.equals(dupInner.get(i))) {
	    			objData[j][0] = hsMap.get("BGBK_ID");
	    			objData[j][1] = hsMap.get("BGBK_NAME");
	    			objData[j][2] = hsMap.get("CURR_CODE");
	    			objData[j][3] = hsMap.get("CURR_NAME");
	    			objData[j][4] = hsMap.get("TX_DATE");
	    			objData[j][5] = hsMap.get("BRBK_ID");
	    			objData[j][6] = hsMap.get("TXID");
	    			objData[j][7] = Long.parseLong(String.valueOf(hsMap.get("RCV_R_OK_CNT")));
	    			// The running value for group i is kept in row i's column 9, which is indexed
	    			// by group number and not by data row.
	    			objData[i][9] = ReportUtil.getStackValue(objData[i][9], hsMap.get("RCV_R_OK_CNT"));
	    			// After the inner loop this holds the last data row belonging to group i.
	    			objRowNum = j;
	    		}
	    	}
			// Only the group's last row gets the total. For example, if rows 2, 3 and 4 share a
			// key, objRowNum ends at 4, so row 4 column 8 is filled and rows 2 and 3 stay null.
			objData[objRowNum][8] = objData[i][9];//將加總值填入該組最後一行的加總欄
		}
		return objData;
	}
	
	/**
	 * 欄位名稱
	 * @return 欄位名稱陣列
	 */
	private Object[] getColumnNames() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("BGBK_ID");
		list.add("BGBK_NAME");
		list.add("CURR_CODE");
		list.add("CURR_NAME");
		list.add("TX_DATE");
		list.add("BRBK_ID");
		list.add("TXID");
		list.add("RCV_R_OK_CNT");
		list.add("TOTAL");
		return list.toArray();
	}

	//SQL字串常值中的單引號跳脫
	private static String escapeSql(String value) {
		// A null value stays null and is concatenated into the SQL as the text null.
		return value == null ? null : value.replace("'", "''");
	}

}
