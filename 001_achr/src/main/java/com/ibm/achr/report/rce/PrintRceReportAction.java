package com.ibm.achr.report.rce;

import java.util.Map;

public class PrintRceReportAction {

	private Map<String, String> map = null;

	private String tableName = null;
	
	/**
	 * 轧账作业列印
	 * @param map
	 */
	public PrintRceReportAction(Map<String, String> map) {
		this.map = map;
		print();    
	}

	/**
	 * 依报表代号产生对应报表
	 */
	private void print(){
		
    	if ("TCH".equals(map.get("system"))){
    		tableName = "RCEDB";  // 资料库名称
    	}else{
    		tableName = "BANKDB";  // 银行端作业，资料库名称
    	}

		// 报表代号 CH050 各银行交换差额日报表
		if("CH050".equals(map.get("reportid"))) {		
			new Report_CH050(tableName, map);
		}
		// 报表代号 CH051 台灣地區集中清算退票交換總結算表
		if("CH051".equals(map.get("reportid"))) {		
			new Report_CH051(tableName, map);
		}
		// 报表代号 CH051XX 各票据交换中心各银行退票交换总结算表
		if("CH051XX".equals(map.get("reportid"))) {		
			new Report_CH051XX(tableName, map);
		}
		// 报表代号 CH052XX 各票据交换中心各银行退票交换结算表
		if("CH052XX".equals(map.get("reportid"))) {		
			new Report_CH052XX(tableName, map);
		}
		// 报表代号 CH054 台灣地區代理清算退票交換與差額明細表
		if("CH054".equals(map.get("reportid"))) {		
			new Report_CH054(tableName, map);
		}
		// 报表代号 CH054XX 各票据交换中心代理清算退票交换与差额明细表
		if("CH054XX".equals(map.get("reportid"))) {		
			new Report_CH054XX(tableName, map);
		}
		// 报表代号 CH056 各银行提回退票明细表
		if("CH056".equals(map.get("reportid"))) {		
			new Report_CH056(tableName, map);
		}
		// 报表代号 CH056XX 各银行提回退票明细表-各区票据交换所别
		if("CH056XX".equals(map.get("reportid"))) {		
			new Report_CH056XX(tableName, map);
		}
		// 报表代号 CH057 各银行提回退票彙计表
		if("CH057".equals(map.get("reportid"))) {		
			new Report_CH057(tableName, map);
		}
		// 报表代号 CH057XX 各银行提回退票彙计表-各区票据交换所别
		if("CH057XX".equals(map.get("reportid"))) {		
			new Report_CH057XX(tableName, map);
		}
		// 报表代号 CH058 各银行提出退票明细表
		if("CH058".equals(map.get("reportid"))) {		
			new Report_CH058(tableName, map);
		}
		// 报表代号 CH058XX 各银行提出退票明细表-各区票据交换所别
		if("CH058XX".equals(map.get("reportid"))) {		
			new Report_CH058XX(tableName, map);
		}
		// 报表代号 CH059XX 各银行提出退票统计表-各区票据交换所别
		if("CH059XX".equals(map.get("reportid"))) {		
			new Report_CH059XX(tableName, map);
		}
		// 报表代号 CH060XX 各银行提回退票彙计表(二)-各区票据交换所别
		if("CH060XX".equals(map.get("reportid"))) {		
			new Report_CH060XX(tableName, map);
		}
		// 报表代号 CH061XX 各银行提回退票統計表-各区票据交换所别
		if("CH061XX".equals(map.get("reportid"))) {		
			new Report_CH061XX(tableName, map);
		}
		// 报表代号 CH062 各银行重行结算提出退票差异明细表
		if("CH062".equals(map.get("reportid"))) {		
			new Report_CH062(tableName, map);
		}
		// 报表代号 CH062XX 各银行重行结算提出退票差异明细表-各区票据交换所别
		if("CH062XX".equals(map.get("reportid"))) {		
			new Report_CH062XX(tableName, map);
		}
		// 报表代号 CH063 各银行提出退票彙计表
		if("CH063".equals(map.get("reportid"))) {		
			new Report_CH063(tableName, map);
		}
		// 报表代号 CH063XX 各银行提出退票彙计表(一)-各区票据交换所别
		if("CH063XX".equals(map.get("reportid"))) {		
			new Report_CH063XX(tableName, map);
		}
		// 报表代号 CH064 各银行重行结算提回退票差异明细表
		if("CH064".equals(map.get("reportid"))) {		
			new Report_CH064(tableName, map);
		}
		// 报表代号 CH064XX 各银行重行结算提回退票差异明细表-各区票据交换所别
		if("CH064XX".equals(map.get("reportid"))) {		
			new Report_CH064XX(tableName, map);
		}
		// 报表代号 CH065XX 各银行提出退票彙计表(二)-各区票据交换所别
		if("CH065XX".equals(map.get("reportid"))) {		
			new Report_CH065XX(tableName, map);
		}
	}
}
