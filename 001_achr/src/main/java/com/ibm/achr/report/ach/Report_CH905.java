/*
 * Lists every originator short name and ID found in the SD and SC originator tables and exports
 * them with the ACH.CH_905 Jasper template. Construction runs the report: the constructor stores
 * the connection name and map, then calls print(). print() builds a short CTE query, pads the name
 * column and passes a DefaultTableModel to GenJasperReportUtil.exportReport. Errors are logged,
 * wrapped and rethrown.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.report.common.GenJasperReportUtil;
import com.ibm.achr.report.common.ReportUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * Runs the query and exports the CH_905 report from the constructor. Failures are logged and
 * rethrown.
 */
public class Report_CH905 {
	private Logger logger = LoggerFactory.getLogger(Report_CH905.class);
	
	private final String filePath 			= "Jasper.FilePath.ACH";
  
  private Map<String, String> map 				= null;
  private DefaultTableModel tableModel 		= null;
  private StringBuilder sbSQL 						 	= null;
  private DBTransaction dbTx 						 	= null;
  private ResultSet result							 	= null;
  private String DBconfig							 	= null;
  private String jsfile							 		= null;

  /**
   * DBconfig names the connection that DBTransaction opens in print().
   */
  public Report_CH905(String DBconfig, Map<String, String> map){
  		this.DBconfig=DBconfig;
      this.map = map;
      print();
  }

  public void print(){
      sbSQL = new StringBuilder();
      // distinct removes the pairs that occur twice, including a pair present in both the SD and
      // SC tables.
      sbSQL.append("with TxList as (" + getTxList() + ")");
      sbSQL.append(" select distinct T.* from TxList T order by T.ORI_ID");

      jsfile = ConfigureManager.getString(filePath) + "ACH.CH_905.jasper";
      
      try{
      		dbTx = new DBTransaction(DBconfig);
	        result = dbTx.executeQuery(sbSQL.toString());
	        
	        ArrayList<ArrayList> al = new ArrayList<ArrayList>();
	        while(result.next()) {
	        		ArrayList rows = new ArrayList();
	        		// The name is trimmed, then passed to StringTK.rightPad with width 8. A null
	        		// name makes trim throw, and the catch turns that into a RuntimeException.
	        		rows.add(StringTK.rightPad(result.getString(1).trim(), 8, "", true));
	        		rows.add(result.getString(2));
	        		al.add(rows);
	        	}
	        	
	        	Object[][] data = new Object[al.size()][];
	        	for (int i = 0; i < data.length; i++) {
	            	data[i] = al.get(i).toArray();
	          }
	          
	        	// This header order must match the two columns added per row above.
	        	Object header[] = getColumnNames().toArray();
	          		
	        	tableModel = new DefaultTableModel(data, header);
	        	GenJasperReportUtil.exportReport(jsfile, map, tableModel);   	
	   
          
      } catch (Exception e) {
          logger.logError("Exception", e);
          throw new RuntimeException(e);
      }finally{
      	// Releases the connection and result set whether or not the export succeeded.
      	ReportUtil.release(dbTx, result);
      }
      jsfile = ConfigureManager.getString(filePath) + "ACH.CH_905.jasper";
  }	
  
  
	/**
	 * TxList
	 */
	private String getTxList(){
		StringBuilder sb = new StringBuilder();
		// union all keeps the duplicates here; they are removed by the outer select distinct.
		sb.append("select ORI_SNM, ORI_ID from ACH_ORIGINATOR_SD");
		sb.append(" union all");
		sb.append(" select ORI_SNM, ORI_ID from ACH_ORIGINATOR_SC");

		return sb.toString();
	}
	
	private List<String> getColumnNames() {
      final List<String> columnNames = new ArrayList<String>();
      columnNames.add("ORI_SNM");
      columnNames.add("ORI_ID");
      return columnNames;
  }
}
