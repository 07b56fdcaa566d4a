/*
 * Builds the Swing table model that lists which reports can be printed for a given transaction
 * code. getTableModel takes the three fixed column headers from getColumnNames and the rows from
 * getDataValues, then wraps both in a ReportTableModel. getDataValues chooses report id, name and
 * type triples by testing txType against a chain of separate if blocks. An unrecognised or null
 * txType matches no block, so the model has headers but zero rows.
 */
package com.ibm.achr.report.ddaf;

import com.ibm.achr.report.common.ReportTableModel;

import java.util.ArrayList;

import javax.swing.table.TableModel;

public class PrintDdafReportModel {

	/**
	 * The header order is report id, report name, report type. It matches the element order of
	 * each row built by getDataValues, so the columns line up by index.
	 */
	public static Object[] getColumnNames() {
		ArrayList<Object> list = new ArrayList<Object>();
		list.add("報表代號");
		list.add("報表名稱");
		list.add("報表類型");
		return list.toArray();
	}

	/**
	 * Every branch adds to rptId, rptName and rptType together, one entry each. The lists must
	 * stay the same length because rows are later zipped by index. The checks are independent ifs
	 * rather than else-if, but each constant appears in only one condition, so at most one block
	 * adds rows. For example, "ET4002" and "EB4002" get the same three rows. "ET4001" and "EB4001"
	 * differ only in their third and fourth ids and names.
	 */
	private static Object[][] getDataValues(final String txType) {
		ArrayList<ArrayList<Object>> data = new ArrayList<ArrayList<Object>>();
		ArrayList<Object> tmp = new ArrayList<Object>();
		ArrayList<String> rptName = new ArrayList<String>();
		ArrayList<String> rptId = new ArrayList<String>();
		ArrayList<String> rptType = new ArrayList<String>();
		// equals is called on the literal, so a null txType fails every test instead of throwing.
		if ("ET4001".equals(txType)) {
			rptId.add("FCH201");
			rptName.add("外幣授權扣款提出資料明細表");
			rptType.add("提出");
			rptId.add("FCH203");
			rptName.add("外幣授權扣款回覆提出資料明細表");
			rptType.add("提出");
			rptId.add("FCH2091N");
			rptName.add("外幣授權扣款代匯入失敗明細表(N)");
			rptType.add("提出");
			rptId.add("FCH2091R");
			rptName.add("外幣授權扣款代匯入失敗明細表(R)");
			rptType.add("提出");
			rptId.add("FCH231");
			rptName.add("外幣授權扣款提出資料分行統計表");
			rptType.add("提出");
		}
		if ("EB4001".equals(txType)) {
			rptId.add("FCH201");
			rptName.add("外幣授權扣款提出資料明細表");
			rptType.add("提出");
			rptId.add("FCH203");
			rptName.add("外幣授權扣款回覆提出資料明細表");
			rptType.add("提出");
			rptId.add("FCH209N");
			rptName.add("外幣授權扣款匯入失敗明細表(N)");
			rptType.add("提出");
			rptId.add("FCH209R");
			rptName.add("外幣授權扣款匯入失敗明細表(R)");
			rptType.add("提出");
			rptId.add("FCH231");
			rptName.add("外幣授權扣款提出資料分行統計表");
			rptType.add("提出");
		}
		if ("ET4002".equals(txType) || "EB4002".equals(txType)) {
			rptId.add("FCH202");
			rptName.add("外幣授權扣款提回資料明細表");
			rptType.add("提回");
			rptId.add("FCH204");
			rptName.add("外幣授權扣款回覆提回資料明細表");
			rptType.add("提回");
			rptId.add("FCH205");
			rptName.add("外幣授權扣款提出提回彙計表");
			rptType.add("提出提回彙計");
		}
		if ("ET4003".equals(txType) || "EB4003".equals(txType)) {
			rptId.add("FCH207");
			rptName.add("外幣授權扣款提出逾期未回覆明細表");
			rptType.add("提出");
			rptId.add("FCH208");
			rptName.add("外幣授權扣款提回逾期未回覆明細表");
			rptType.add("提回");
			rptId.add("FCH281");
			rptName.add("各銀行外幣授權扣款費用日報表");
			rptType.add("費用日報表");
			rptId.add("FCH282");
			rptName.add("各銀行外幣授權扣款費用月報表");
			rptType.add("費用月報表");
			rptId.add("FCH283");
			rptName.add("各銀行外幣授權扣款發動者核印件數月報表");
			rptType.add("彙計月報表");
			rptId.add("FCH284");
			rptName.add("各銀行外幣授權扣款核印件數月報表-幣別");
			rptType.add("彙計月報表");
		}
		if ("ET4004".equals(txType)) {
			rptId.add("FCH211");
			rptName.add("外幣授權扣款日統計表");
			rptType.add("日統計");
			rptId.add("FCH212");
			rptName.add("外幣授權扣款月統計表-日期別");
			rptType.add("月統計");
			rptId.add("FCH2121");
			rptName.add("外幣授權扣款月統計表-發動者別");
			rptType.add("月統計");
			rptId.add("FCH2122");
			rptName.add("外幣授權扣款月統計表-交易代號別");
			rptType.add("月統計");
			rptId.add("FCH2123");
			rptName.add("外幣授權扣款月統計表-幣別");
			rptType.add("月統計");
			rptId.add("FCH2124");
			rptName.add("外幣授權扣款月統計表-銀行別");
			rptType.add("月統計");
			rptId.add("FCH2125");
			rptName.add("外幣授權扣款月統計表-新增或取消別");
			rptType.add("月統計");
			rptId.add("FCH2126");
			rptName.add("外幣授權扣款代收業務發動者一覽表");
			rptType.add("設定資料");
			rptId.add("FCH2811");
			rptName.add("外幣授權扣款費用日報表");
			rptType.add("費用日報表");
			rptId.add("FCH2821");
			rptName.add("外幣授權扣款費用月報表-銀行別");
			rptType.add("費用月報表");
			rptId.add("FCH2821X");
			rptName.add("外幣授權扣款費用月報表-銀行別(陳閱)");
			rptType.add("費用月報表");
			rptId.add("FCH2822");
			rptName.add("外幣授權扣款費用月報表-日期別");
			rptType.add("費用月報表");
			rptId.add("FCH2823");
			rptName.add("外幣授權扣款費用月統計表-幣別");
			rptType.add("費用月統計表");
			rptId.add("FCH2824");
			rptName.add("外幣授權扣款費用月統計表-交易代碼別");
			rptType.add("費用月統計表");
		}
		if ("ET4005".equals(txType)) {
			rptId.add("FRD001");
			rptName.add("外幣授權扣款逾期回覆統計表-筆數別");
			rptType.add("逾期未回覆");
			rptId.add("FRD002");
			rptName.add("外幣授權扣款逾期回覆統計表-比率別");
			rptType.add("逾期未回覆");
		}
		
		// rptId, rptName, rptType 依索引對應成一列
		for (int i = 0; i < rptName.size(); i++) {
			ArrayList<Object> group = new ArrayList<Object>();
			group.add(rptId.get(i));
			group.add(rptName.get(i));
			group.add(rptType.get(i));
			data.add(group);
		}
		// The result is an array of three-element rows. For example, "ET4005" yields a 2 by 3
		// array, and an unmatched code yields a 0-length array.
		Object[][] result = new Object[data.size()][];
		for (int i = 0; i < result.length; i++) {
			result[i] = data.get(i).toArray();
		}
		return result;
	}

	/**
	 * A new model is built on every call, with the headers and rows taken fresh from the two
	 * helpers.
	 */
	public static TableModel getTableModel(final String txType) {
		final Object[] columnNames = getColumnNames();
		return new ReportTableModel(getDataValues(txType),
				columnNames);
	}
}
