/*
 * Lists reply counts (PR_TYPE R, REPLY_FLAG F) per bank, CID, date, branch, transaction code and
 * currency. It exports them through GenJasperReportUtil rather than ReportUtil.executeReport.
 * print runs the query itself and copies each row into a map in arrQtyList. It also records each
 * distinct BGBK_ID+CID+BRBK_ID key in arrBranchList. initializeArray then turns both lists into
 * the rows of a DefaultTableModel. The BGBK_ID..RCV_R_OK_CNT fields hold only the row currently
 * being copied. The constructor calls print, so constructing the object runs the query and the
 * export.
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

/**
 * 帳戶收發明細表
 */
public class Report_FCH283 {
	private final String filePath = "Jasper.FilePath.DDAF";
	
	//init	
	private Logger logger = LoggerFactory.getLogger(getClass());
	private DefaultTableModel tableModel = null;
	private Map<String, String> map = null;
	private DBTransaction dbTx = null;
	private ResultSet result = null;
	private StringBuilder sbSQL = null;
	private String DBconfig = null;
	private String jsfile = null;
	
	private String BGBK_ID = null;
	private String BGBK_NAME = null;
	private String CID = null;
	private String TX_DATE = null;
	private String BRBK_ID = null;
	private String TXID = null;
	private String CURR_CODE = null;
	private String RCV_R_OK_CNT = null;
	

	
	/**
	 * init
	 * 
	 * @param DBconfig
	 * @param map
	 */
	public Report_FCH283(String DBconfig, Map<String, String> map) {
		this.DBconfig = DBconfig;
		this.map = map;
		print();
	}
	
	public void print(){
		this.sbSQL = new StringBuilder();
		sbSQL.append("with BrBkList as (" + ReportUtil.getBrBkList(map) + ")"); //參數中的BRBK_ID包含參數BGBK_ID
		sbSQL.append(" select BR.BGBK_ID,");
		sbSQL.append(" BR.BGBK_NAME,");
		sbSQL.append(" D.CID,");
		sbSQL.append(" D.TX_DATE,");
		sbSQL.append(" D.BRBK_ID,");
		sbSQL.append(" D.TXID,");
		sbSQL.append(" D.CURR_CODE,");
		sbSQL.append(" sum(CNT_R) as RCV_R_OK_CNT"); 		
		sbSQL.append(" from BrBkList BR, DDAF_TXDATA_STAT D");
		sbSQL.append(" where D.TX_DATE LIKE '" + escapeLiteral(map.get("date")) + "%'");
		sbSQL.append(" and D.PR_TYPE = 'R'");
		sbSQL.append(" and D.BRBK_ID = BR.BRBK_ID");
		sbSQL.append(" and D.REPLY_FLAG = 'F'");
		// The CID filter is added only when StringTK.isEmpty reports the cid parameter as not
		// empty; otherwise every CID is included.
		if(!StringTK.isEmpty(map.get("cid"))){
			sbSQL.append(" and D.CID = '" + escapeLiteral(map.get("cid")) + "'");
		}
		sbSQL.append(" group by BR.BGBK_ID, BR.BGBK_NAME, D.CID, D.TX_DATE, D.BRBK_ID, D.TXID, D.CURR_CODE ");
		sbSQL.append(" order by BR.BGBK_ID, BR.BGBK_NAME, D.CID, D.TX_DATE, D.BRBK_ID, D.TXID, D.CURR_CODE ");
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_283.jasper"; 
		
		ArrayList<HashMap> arrQtyList = new ArrayList<HashMap>(); //資料列
		ArrayList<String> arrBranchList = new ArrayList<String>();
		
		// Any exception is logged and rethrown and nothing is exported; finally releases the transaction
		// and result set either way.
		try {
			dbTx = new DBTransaction(DBconfig);
			result = dbTx.executeQuery(sbSQL.toString());

			while (result.next()){	
				HashMap map = new HashMap();
				BGBK_ID = result.getString("BGBK_ID");
				BGBK_NAME = result.getString("BGBK_NAME");
				CID = result.getString("CID");
				TX_DATE = result.getString("TX_DATE");
				BRBK_ID = result.getString("BRBK_ID");
				TXID = result.getString("TXID");
				CURR_CODE = result.getString("CURR_CODE");
				RCV_R_OK_CNT = result.getString("RCV_R_OK_CNT");
				
				map.put("BGBK_ID", BGBK_ID);
				map.put("BGBK_NAME", BGBK_NAME);
				map.put("TX_DATE", TX_DATE);
				map.put("CID", CID);
				map.put("BRBK_ID", BRBK_ID);
				map.put("TXID", TXID);
				map.put("CURR_CODE", CURR_CODE);
				map.put("RCV_R_OK_CNT", RCV_R_OK_CNT);

				arrQtyList.add(map);

				// The key is the three values joined with no separator, with CID trimmed: B1, "C1
				// " and R1 give B1C1R1. The contains check keeps the keys distinct, in first-seen
				// order. initializeArray rebuilds the same string to match rows to keys.
				if(!arrBranchList.contains(BGBK_ID + CID.trim() + BRBK_ID)){
					arrBranchList.add(BGBK_ID + CID.trim() + BRBK_ID);
				}
				
			}
			
			Object[] columnNames = getColumnNames();
			Object[][] data = initializeArray(arrQtyList, arrBranchList); //initialize data
			tableModel = new DefaultTableModel(data,columnNames);

			// Here map is the request parameter field, because the per-row map declared in the
			// loop is out of scope at this point.
			GenJasperReportUtil.exportReport(jsfile, map, tableModel);
			
		} catch (Exception e) {			
			logger.logError("Exception", e);
			throw new RuntimeException(e);
		} finally {
			ReportUtil.release(dbTx, result);
		}
		
		
	}

	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	

	/**
	 * mapping forrmat and ArrayList
	 * @param arrQtyList
	 * @param arrBranchList
	 * @return
	 */
	private Object[][] initializeArray(ArrayList<HashMap> arrQtyList, ArrayList<String> arrBranchList){
		
		// Each result row keeps its own index j. Columns 0 to 7 hold the row's values, column 8
		// holds a group total, and column 9 is written as running storage. getColumnNames lists
		// nine headers.
		Object[][] data = new Object[arrQtyList.size()][10];
		HashMap map = null;
		int start = 0;
		
		// For each key i, every row j with that key is filled in, and its count is folded into
		// data[i][9] through ReportUtil.getStackValue.
		for(int i=0; i < arrBranchList.size(); i++){
			
			for(int j=0; j < arrQtyList.size(); j++){
				map = arrQtyList.get(j);
				
				if((map.get("BGBK_ID").toString()
						+ map.get("CID").toString().trim()
						+ map.get("BRBK_ID").toString())
						.equals(arrBranchList.get(i))){
					
					data[j][0] = map.get("BGBK_ID");
					data[j][1] = map.get("BGBK_NAME");
					data[j][2] = map.get("CID");
					data[j][3] = map.get("TX_DATE");
					data[j][4] = map.get("BRBK_ID");
					data[j][5] = map.get("TXID");
					data[j][6] = map.get("CURR_CODE");
					// The count text is parsed to a long. A value that does not parse throws, and
					// print logs the exception and rethrows it as a RuntimeException.
					data[j][7] = Long.parseLong(String.valueOf(map.get("RCV_R_OK_CNT")));
					data[i][9] = ReportUtil.getStackValue(data[i][9], map.get("RCV_R_OK_CNT"));
					
					// start ends as the last matching row. For example, if key 0 matches rows 0
					// and 2, then data[2][8] receives what was stacked into data[0][9].
					start = j;
				} 
			}
			// group total goes on the group's last row
			data[start][8] = data[i][9];
		}
		
		return data;
	}
	
	/**
	 * set Column name
	 * 
	 * @return
	 */
	private Object[] getColumnNames(){
		// The header order must match the column indexes that initializeArray fills; TOTAL names
		// column 8.
		ArrayList<String> headerNames = new ArrayList<String>();
		
		headerNames.add("BGBK_ID");
		headerNames.add("BGBK_NAME");
		headerNames.add("CID");
		headerNames.add("TX_DATE");
		headerNames.add("BRBK_ID"); // 執行行庫
		headerNames.add("TXID");
		headerNames.add("CURR_CODE");
		headerNames.add("RCV_R_OK_CNT");
		headerNames.add("TOTAL");
		
		return headerNames.toArray();
	}
	
}
