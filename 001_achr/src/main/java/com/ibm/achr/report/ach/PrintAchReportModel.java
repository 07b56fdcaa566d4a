/*
 * Supplies a Swing table model that lists the reports available under a given screen code, one row
 * per report with its code and display name. getTableModel pairs the rows from getDataValues with
 * the two headers from getColumnNames and wraps both in ReportTableModel. getDataValues fills two
 * parallel lists through independent if blocks, so a code named in more than one block collects
 * the rows of each. A code matched by no block, null included, yields headers and zero rows.
 */
package com.ibm.achr.report.ach;

import com.ibm.achr.report.common.ReportTableModel;

import java.util.ArrayList;

import javax.swing.table.TableModel;

public class PrintAchReportModel{
	
	public static final String ACH_DATA_SOURCE_ACHB = "ACHB";
	public static final String ACH_DATA_SOURCE_ACH1 = "ACH1";
	public static final String ACH_DATA_SOURCE_ACHBn1 = "ACH(B+1)";

	/**
	 * Builds the two header labels, report code then report name, in the same order that
	 * getDataValues puts each row's cells.
	 */
	public static Object[] getColumnNames(){

		ArrayList <Object> columnNames = new ArrayList<Object>();
		
		columnNames.add("報表代號");
		columnNames.add("報表名稱");
		
		return columnNames.toArray(); 
	}
	
	
	/**
	 * Returns one two-cell row per report, code first and name second. Every report is added with
	 * a paired add call to each list, so index i of jrCodeList belongs to index i of jrNameList;
	 * adding to only one list would misalign every later row.
	 */
	private static Object[][] getDataValues(String jrCode){

		ArrayList<ArrayList<Object>> rowDataValues = new ArrayList<ArrayList<Object>>();

		ArrayList<Object> rowDataList = new ArrayList<Object>();
		
		ArrayList<String> jrNameList = new ArrayList<String>();

		ArrayList<String> jrCodeList = new ArrayList<String>();
		
		
		// The blocks are tested one after another with no else, so each block's rows are appended
		// after those of any earlier matching block. CH101 and CH102 appear under both AT4001 and
		// AT4014 because each code builds its own list.
		if("AT4001".equals(jrCode)){

			jrCodeList.add("CH101");
			jrNameList.add("媒體交換代收案件交換總結算表");

			jrCodeList.add("CH1011");
			jrNameList.add("媒體交換代收案件交換總結算表-代理清算行附表");

			jrCodeList.add("CH102");
			jrNameList.add("媒體交換代付案件交換總結算表");

			jrCodeList.add("CH1021");
			jrNameList.add("媒體交換代付案件交換總結算表-代理清算行附表");

			jrCodeList.add("CH109");
			jrNameList.add("媒體交換應收應付差額明細表");

		}
		
		
		if("AT4003".equals(jrCode)){			

			jrCodeList.add("CH152N");
			jrNameList.add("媒體交換代匯入失敗資料明細表-提示");

			jrCodeList.add("CH152R");
			jrNameList.add("媒體交換代匯入失敗資料明細表-退件");

			jrCodeList.add("CH1631");
			jrNameList.add("媒體交換代收案件日報表");

			jrCodeList.add("CH1632");
			jrNameList.add("媒體交換代付案件日報表");

			jrCodeList.add("CH1633");
			jrNameList.add("媒體交換代收案件月報表－發動者別");

			jrCodeList.add("CH1634");
			jrNameList.add("媒體交換代付案件月報表－發動者別");

			jrCodeList.add("CH1641");
			jrNameList.add("媒體交換代收案件月報表－日期別");

			jrCodeList.add("CH1642");
			jrNameList.add("媒體交換代付案件月報表－日期別");

			jrCodeList.add("CH1811");
			jrNameList.add("各銀行媒體交換案件收費日報表");

			jrCodeList.add("CH1821");
			jrNameList.add("媒體交換案件收費月報表－銀行別");

			jrCodeList.add("CH1821X");
			jrNameList.add("媒體交換案件收費月報表－銀行別(呈閱)");

			jrCodeList.add("CH1822");
			jrNameList.add("媒體交換案件收費月報表－日期別");

		}
		
		
		if("AT4006".equals(jrCode)){			

			jrCodeList.add("CH901");
			jrNameList.add("ACH提出提回月報表-銀行別(EXCEL)");

			jrCodeList.add("CH902");
			jrNameList.add("ACH代付業務發動者一覽表(EXCEL)");

			jrCodeList.add("CH903");
			jrNameList.add("ACH代收業務發動者一覽表(EXCEL)");

			jrCodeList.add("CH904");
			jrNameList.add("ACH代收代付最近五日交易查詢(EXCEL)");

			jrCodeList.add("CH905");
			jrNameList.add("ACH代收代付業務發動者簡稱(EXCEL)");

			jrCodeList.add("CH906");
			jrNameList.add("ACH代付業務交易內容月報表(EXCEL)");

			jrCodeList.add("CH907");
			jrNameList.add("ACH代收業務交易內容月報表(EXCEL)");

			jrCodeList.add("CH908");
			jrNameList.add("ACH退件理由分析表(EXCEL)");

			jrCodeList.add("CH909");
			jrNameList.add("ACH逾期退件統計表(EXCEL)");

			jrCodeList.add("CH910");
			jrNameList.add("ACH發動者授權及扣款月統計表(EXCEL)");

			jrCodeList.add("CH911");
			jrNameList.add("ACH代收代付發動者實際成功筆數統計表(EXCEL)");

			jrCodeList.add("CH912");
			jrNameList.add("ACH發動行代收/代付交易提出筆數及金額比率表(EXCEL)");

		}
		
		
		// Paired codes such as AT4007 and AB4007 share one block and so get identical rows.
		if(("AT4007".equals(jrCode))
				|| 	"AB4007".equals(jrCode)){			

			jrCodeList.add("CH801");
			jrNameList.add("媒體交換刪除資料明細表-退還重行結算-提出行");

			jrCodeList.add("CH802");
			jrNameList.add("媒體交換新增資料明細表-退還重行結算-提出行");

			jrCodeList.add("CH803");
			jrNameList.add("媒體交換刪除資料明細表-退還重行結算-提回行");

			jrCodeList.add("CH804");
			jrNameList.add("媒體交換新增資料明細表-退還重行結算-提回行");

		}
		
		
		if(("AT4010".equals(jrCode))
				|| 	"AB4000".equals(jrCode)){			

			jrCodeList.add("CH111");
			jrNameList.add("媒體交換代收案件提示交換提出明細甲表");

			jrCodeList.add("CH112");
			jrNameList.add("媒體交換代收案件提示交換提出明細乙表");

			jrCodeList.add("CH113");
			jrNameList.add("媒體交換提示及退件交換提出分行統計表");

			jrCodeList.add("CH121");
			jrNameList.add("媒體交換代收案件退件交換提出明細表");

			jrCodeList.add("CH131");
			jrNameList.add("媒體交換代付案件提示交換提出明細甲表");

			jrCodeList.add("CH132");
			jrNameList.add("媒體交換代付案件提示交換提出明細乙表");

			jrCodeList.add("CH141");
			jrNameList.add("媒體交換代付案件退件交換提出明細表");

		}
		
		
		// AB4000 has already matched the block above, so its table holds those seven rows followed
		// by these two, nine in all.
		if("AB4000".equals(jrCode)){			

			jrCodeList.add("CH151N");
			jrNameList.add("媒體交換匯入失敗資料明細表-提示");

			jrCodeList.add("CH151R");
			jrNameList.add("媒體交換匯入失敗資料明細表-退件");

		}
		
		
		if(("AT4011".equals(jrCode))
				|| 	"AB4001".equals(jrCode)){			

			jrCodeList.add("CH103");
			jrNameList.add("各銀行媒體交換代收案件交換結算表");

			jrCodeList.add("CH104");
			jrNameList.add("各銀行媒體交換代付案件交換結算表");

		}
		
		
		if(("AT4012".equals(jrCode))
				|| 	"AB4002".equals(jrCode)){			

			jrCodeList.add("CH115");
			jrNameList.add("媒體交換提示及退件交換提出彙計表");

			jrCodeList.add("CH116");
			jrNameList.add("媒體交換代收案件提示交換提回明細表");

			jrCodeList.add("CH117");
			jrNameList.add("媒體交換提示及退件交換提回彙計表");

			jrCodeList.add("CH126");
			jrNameList.add("媒體交換代收案件退件交換提回明細甲表");

			jrCodeList.add("CH1261");
			jrNameList.add("媒體交換代收案件退件交換提回明細乙表");

			jrCodeList.add("CH136");
			jrNameList.add("媒體交換代付案件提示交換提回明細表");

			jrCodeList.add("CH146");
			jrNameList.add("媒體交換代付案件退件交換提回明細甲表");

			jrCodeList.add("CH1461");
			jrNameList.add("媒體交換代付案件退件交換提回明細乙表");

		}
		
		
		if(("AT4013".equals(jrCode))
				|| 	"AB4003".equals(jrCode)){			

			jrCodeList.add("CH181");
			jrNameList.add("各銀行媒體交換案件收費日報表");

			jrCodeList.add("CH182");
			jrNameList.add("各銀行媒體交換案件收費月報表");

			jrCodeList.add("CH1823");
			jrNameList.add("各銀行媒體交換發動者交易筆數月報表");

			jrCodeList.add("CH1824");
			jrNameList.add("各銀行媒體交換交易筆數月報表-發動者別");

			jrCodeList.add("CH1825");
			jrNameList.add("各銀行媒體交換發動者入扣帳結果明細表");

		}
		
		
		if(("AT4014".equals(jrCode))
				|| 	"AB4004".equals(jrCode)){			

			jrCodeList.add("CH101");
			jrNameList.add("媒體交換代收案件交換總結算表");

			jrCodeList.add("CH102");
			jrNameList.add("媒體交換代付案件交換總結算表");

		}
		
		
		if(("AT4015".equals(jrCode))
				||	"AB4005".equals(jrCode)){

			jrCodeList.add("CH106");
			jrNameList.add("台灣地區各合作社媒體交換差額明細表");

			jrCodeList.add("CH106XX");
			jrNameList.add("各票據交換所合作社媒體交換差額明細表");

			jrCodeList.add("CH107");
			jrNameList.add("台灣地區各農漁會媒體交換差額明細表");

			jrCodeList.add("CH107XX");
			jrNameList.add("各票據交換所農漁會媒體交換差額明細表");

			jrCodeList.add("CH108");
			jrNameList.add("各交換銀行媒體交換差額明細表");

		}
		
		
		// The loop runs to jrNameList's size and reads jrCodeList at the same index, relying on
		// the paired adds above to keep both lists the same length.
		for(int i = 0 ; i < jrNameList.size() ; i++){

			ArrayList<Object> rowDataList_Sub = new ArrayList<Object>();

			rowDataList_Sub.add(jrCodeList.get(i));
			rowDataList_Sub.add(jrNameList.get(i));

			rowDataValues.add(rowDataList_Sub);
			
		}
		
		// Converts each inner list to an array, giving an Object[][] of two-cell rows; an empty
		// list gives a zero-length outer array.
		Object[][] rowDataValuesReturn = new Object[rowDataValues.size()][]; 

		for(int i = 0 ; i < rowDataValuesReturn.length ; i++){
			
			rowDataValuesReturn[i] = (rowDataValues.get(i)).toArray();
			
		}
		
		return rowDataValuesReturn;
	}
	
	
	/**
	 * Rebuilds the rows on every call, so the returned model reflects only the jrCode passed in.
	 */
	public static TableModel getTableModel(String jrCode){

//		=========在記憶體中建立表格======
		return new ReportTableModel(getDataValues(jrCode), getColumnNames());
	}
	
}
