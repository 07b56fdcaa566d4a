/*
 * Supplies the report picker with a two-column table of report codes and report titles for a given
 * group id. getTableModel pairs the rows from getDataValues with the headers from getColumnNames
 * and wraps them in a ReportTableModel; nothing is kept between calls.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.report.common.ReportTableModel;

import java.util.ArrayList;

import javax.swing.table.TableModel;

public class PrintRceReportModel {

	/**
	 * 取出欄位名稱
	 * @return Object[] List
	 */
	public static Object[] getColumnNames(){
		// Column order here must match the order of values in each row built by getDataValues:
		// code first, title second.
		ArrayList colname = new ArrayList();
		colname.add("報表代號");
		colname.add("報表名稱");
		return colname.toArray();
	}
	
	/**
	 * 取出報表代號 與 報表名稱
	 * @param groupId
	 * @return
	 */
	private static Object[][] getDataValues(String groupId){
		ArrayList DataList = new ArrayList();  // 主容器
		ArrayList TemporaryList = new ArrayList(); // 暫時容器
		ArrayList message = new ArrayList();  // 報表說明
		ArrayList id = new ArrayList();       // 報表ID
		// Group RB4001 or RT4001 yields the 20 return-cheque reports; a null or unknown group id
		// matches neither branch and gives a table with zero rows.
		if("RB4001".equals(groupId) || "RT4001".equals(groupId)) {
			// id and message are parallel lists, so each id.add must be followed by its
			// message.add; the loop below pairs them by index and sizes on message, so a missing
			// id would throw IndexOutOfBoundsException.
			id.add("CH050");
			message.add("各銀行交換差額日報表");
			id.add("CH051");
			message.add("台灣地區集中清算退票交換總結算表");
			id.add("CH051XX");
			message.add("各票據交換中心各銀行退票交換總結算表");
			id.add("CH052XX");
			message.add("各票據交換中心各銀行退票交換結算表");
			id.add("CH056");
			message.add("各銀行提回退票明細表");			
			id.add("CH056XX");
			message.add("各銀行提回退票明細表-各區票據交換所別");
			id.add("CH057");
			message.add("各銀行提回退票彙計表");
			id.add("CH057XX");
			message.add("各銀行提回退票彙計表-各區票據交換所別");
			id.add("CH058");
			message.add("各銀行提出退票明細表");
			id.add("CH058XX");
			message.add("各銀行提出退票明細表-各區票據交換所別");
			id.add("CH059XX");
			message.add("各銀行提出退票統計表-各區票據交換所別");
			id.add("CH060XX");
			message.add("各銀行提回退票彙計表(二)-各區票據交換所別");
			id.add("CH061XX");
			message.add("各銀行提回退票統計表-各區票據交換所別");
			id.add("CH062");
			message.add("各銀行重行結算提出退票差異明細表");
			id.add("CH062XX");
			message.add("各銀行重行結算提出退票差異明細表-各區票據交換所別");
			id.add("CH063");
			message.add("各銀行提出退票彙計表");
			id.add("CH063XX");
			message.add("各銀行提出退票彙計表(一)-各區票據交換所別");
			id.add("CH064");
			message.add("各銀行重行結算提回退票差異明細表");
			id.add("CH064XX");
			message.add("各銀行重行結算提回退票差異明細表-各區票據交換所別");
			id.add("CH065XX");
			message.add("各銀行提出退票彙計表(二)-各區票據交換所別");
		}
		// Group RB4002 or RT4002 yields only the two agency-clearing reports, CH054 and CH054XX.
		if("RB4002".equals(groupId) || "RT4002".equals(groupId)) {			
			id.add("CH054");
			message.add("台灣地區代理清算退票交換與差額明細表");
			id.add("CH054XX");
			message.add("各票據交換中心代理清算退票交換與差額明細表");
		}
		for(int i=0; i<message.size(); i++) {
			ArrayList tomp = new ArrayList();			
			tomp.add(id.get(i));       // 報表代號
			tomp.add(message.get(i));  // 報表說明			
			DataList.add(tomp);
		}
		
		// 將ARRAYLIST 轉換成 JTABLE 的陣列格式
		Object [][] Dts = new Object[DataList.size()][];
		// Each row list becomes an Object[] of length 2, giving the Object[][] shape a JTable
		// model expects.
		for (int i = 0; i < Dts.length; i++) {
			ArrayList trx = (ArrayList)DataList.get(i);
			Dts[i] = trx.toArray(); 
		}
	
		return Dts; // 回傳	
	}
	
	/**
	 * 產生 tableModel
	 * @return TableModel
	 */
	public static TableModel getTableModel(String groupId){
		return new ReportTableModel(getDataValues(groupId), getColumnNames());
	}
}
