/*
 * Lists the rows of DDAF_ACH_ORIGINATOR_SD in two report layouts, a main one and an XLS one. It
 * runs the query itself and feeds the rows to Jasper as an in-memory table rather than handing SQL
 * to the template. The constructor calls print at once. print reads the rows, converts some fields
 * while copying them into a DefaultTableModel whose column names come from getColumnNames, and
 * passes that table to GenJasperReportUtil.exportReportBoth.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.CachedConverter;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.report.common.GenJasperReportUtil;
import com.ibm.achr.report.common.ReportUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * 業者基本資料檔
 * 使用Jasper提供的執行方式進行報表產製，非使用既有的方法
 *
 */
public class Report_FCH2126 {
	private Logger  logger = LoggerFactory.getLogger(getClass());
	
	private final String filePath = "Jasper.FilePath.DDAF";
	private Map<String, String> map = null;
	
	private StringBuilder  sbSQL = null;
	private String jsfile = null;
	private String jsfile_XLS = null;
	
	public Report_FCH2126(Map<String, String> map) {
		this.map = map;
		print();
	}
	
	public void print() {
		CachedConverter<String, String> conv = null;
		// The anonymous subclass supplies convert as DateConverter.twCharToWestDate. Only
		// ENABLE_DATE goes through conv; ISSUE_DATE is passed on as read.
		conv = new CachedConverter<String, String>() {
				@Override
				protected String convert(String svalue) {
					return DateConverter.twCharToWestDate(svalue);
				}
		};
	
		sbSQL = new StringBuilder();
		// The left joins keep every originator row even when its TXID or ORI_BK_ID has no match;
		// TXID_NAME or BRBK_NAME is then null. The newest ISSUE_DATE comes first.
		sbSQL.append(" select A.ORI_SNM,")
			.append(" A.ORI_FNM,")		
			.append(" A.ORI_ID,")
			.append(" T.TXID_NAME,")
			.append(" A.TXID,")
			.append(" BR.BRBK_NAME,")
			.append(" A.ORI_BK_ID,")
			.append(" A.CNO,")
			.append(" A.CONTACT_INFO,")
			.append(" A.ENABLE_DATE,")
			.append(" A.ISSUE_DATE,")
			.append(" A.ISSUE_NO")		
		.append(" from DDAF_ACH_ORIGINATOR_SD A left join DDAF_ACH_TXID T")
		.append(" on A.TXID = T.TXID left join DDAF_ACH_BRANCH BR")
		.append(" on A.ORI_BK_ID = BR.BRBK_ID")
		
		.append(" order by A.ISSUE_DATE desc, A.TXID, A.ORI_ID, A.ORI_BK_ID");
		
		// The SQL is logged only when the map has a reportid, which labels the log line.
		if(map.get("reportid") != null) {
			String functionName = map.get("reportid");
			logger.logInfo("【"+functionName+" SQL】" + sbSQL.toString());
		}
		
		jsfile = ConfigureManager.getString(filePath) + "DDAF.FCH_2126.jasper";
		jsfile_XLS = ConfigureManager.getString(filePath) + "DDAF.FCH_2126_XLS.jasper";
		
		DBTransaction mgr = null;
		ResultSet rs  = null;
		
		DefaultTableModel tableModel = null;
		try {
			mgr = new DBTransaction("ACHDB");
			rs = mgr.executeQuery(sbSQL.toString()); 

			List<ArrayList<Object>> results  = new ArrayList<ArrayList<Object>>();
			// Each row is copied in a fixed order that must match getColumnNames, because the
			// table model pairs values with names by position.
			while(rs.next()){
				ArrayList<Object> temp = new ArrayList<Object>();
				temp.add(rs.getString("ORI_SNM"));          
				temp.add(rs.getString("ORI_FNM"));          
				temp.add(rs.getString("ORI_ID"));           
				temp.add(rs.getString("TXID_NAME"));        
				temp.add(rs.getString("TXID"));             
				temp.add(rs.getString("BRBK_NAME"));        
				temp.add(rs.getString("ORI_BK_ID"));        
				temp.add(rs.getString("CNO"));              
				// A null CONTACT_INFO is given an empty-string default through NullTK.checkNull.
				// Then each stored two-character backslash-n sequence becomes a real line break.
				temp.add(NullTK.checkNull(rs.getString("CONTACT_INFO"),"").replace("\\n", "\n"));     
				temp.add(conv.get(rs.getString("ENABLE_DATE")));
				temp.add(rs.getString("ISSUE_DATE"));       
				temp.add(rs.getString("ISSUE_NO"));                 
				
				results.add(temp);
		    }
		    // Zero rows give a zero-length array and so an empty table.
		    Object[][] fillData = new Object[results.size()][];
		    for(int i = 0; i < fillData.length; i++){	    	
		    	fillData[i] = results.get(i).toArray();
		    }		    
		    Object[] columns = getColumnNames();
            tableModel = new DefaultTableModel(fillData , columns ); 
            GenJasperReportUtil.exportReportBoth(jsfile, jsfile_XLS, map, tableModel);
		} catch(Exception e){
			// Any failure from the query through the export is logged and rethrown unchecked. The
			// finally block still releases mgr and rs, either of which is null if the failure came
			// before it was set.
			logger.logError("Exception", e);
			throw new RuntimeException(e);
		} finally{
			ReportUtil.release(mgr, rs);
		}
	}
	
	private Object[] getColumnNames(){
		// 欄位名稱與查詢結果的欄位順序一致
		List<String> colNameList = new ArrayList<String>();
		colNameList.add("ORI_SNM");
		colNameList.add("ORI_FNM");
		colNameList.add("ORI_ID");
		colNameList.add("TXID_NAME");
		colNameList.add("TXID");
		colNameList.add("BRBK_NAME");
		colNameList.add("ORI_BK_ID");
		colNameList.add("CNO");
		colNameList.add("CONTACT_INFO");
		colNameList.add("ENABLE_DATE");
		colNameList.add("ISSUE_DATE");
		colNameList.add("ISSUE_NO");
		return colNameList.toArray();
	}

}
