/*
 * Builds the Swing table that lists the reports offered for one flow ID, with three columns:
 * report ID, report name and report kind. getDataValues fills three parallel lists in one block
 * per flow ID and then zips them by index into rows. getTableModel wraps those rows and the
 * headers from getColumnNames in a ReportTableModel. For example, "DT4003" gives five rows, CH207
 * through CH283. A flow ID that matches no block gives a model with zero rows.
 */
package com.ibm.achr.report.dda;

import com.ibm.achr.report.common.ReportTableModel;

import java.util.ArrayList;

import javax.swing.table.TableModel;

public class PrintDdaReportModel {

	/*
	 ********************************************************************************
	 * constructors
	 ********************************************************************************
	 */

	public PrintDdaReportModel() {
		// do nothing
	}

	/*
	 ********************************************************************************
	 * public methods
	 ********************************************************************************
	 */

	public static Object[] getColumnNames() {
		// The header order must match the order in which each row is filled below: ID, then name,
		// then kind.
		ArrayList ColumnNames = new ArrayList();
		ColumnNames.add("報表代號");
		ColumnNames.add("報表名稱");
		ColumnNames.add("報表類型");
		return ColumnNames.toArray();
	}

	/**
	 * reportID, reportName and reportKind are parallel lists. Each block adds exactly one entry to
	 * each list, in step, so index i across the three lists is one row.
	 */
	private static Object[][] getDataValues(String FlowID) {
		ArrayList AllData = new ArrayList();
		ArrayList ModelData = new ArrayList();
		ArrayList reportName = new ArrayList();
		ArrayList reportID = new ArrayList();
		ArrayList reportKind = new ArrayList();

		// DT4001 -- 提出
		if ("DT4001".equals(FlowID)) {
			// DT4001 lists CH2091N and CH2091R where DB4001 lists CH209N and CH209R, and
			// PrintDdaReportAction sends each pair to the same report class.
			reportID.add("CH201");
			reportName.add("授權扣款提出資料明細表");
			reportKind.add("提出");

			reportID.add("CH203");
			reportName.add("授權扣款回覆提出資料明細表");
			reportKind.add("提出");

			reportID.add("CH2091N");
			reportName.add("授權扣款代匯入失敗明細表(N)");
			reportKind.add("提出");

			reportID.add("CH2091R");
			reportName.add("授權扣款代匯入失敗明細表(R)");
			reportKind.add("提出");

			reportID.add("CH231");
			reportName.add("授權扣款提出資料分行統計表");
			reportKind.add("提出");
		}

		// DB4001 -- 提出
		if ("DB4001".equals(FlowID)) {
			reportID.add("CH201");
			reportName.add("授權扣款提出資料明細表");
			reportKind.add("提出");

			reportID.add("CH203");
			reportName.add("授權扣款回覆提出資料明細表");
			reportKind.add("提出");

			reportID.add("CH209N");
			reportName.add("授權扣款匯入失敗明細表(N)");
			reportKind.add("提出");

			reportID.add("CH209R");
			reportName.add("授權扣款匯入失敗明細表(R)");
			reportKind.add("提出");

			reportID.add("CH231");
			reportName.add("授權扣款提出資料分行統計表");
			reportKind.add("提出");
		}

		// DT4002 -- 提回
		if ("DT4002".equals(FlowID) || "DB4002".equals(FlowID)) {
			// Both flow IDs in this test get the same three rows. The last row has its own kind
			// value, unlike the two before it.
			reportID.add("CH202");
			reportName.add("授權扣款提回資料明細表");
			reportKind.add("提回");

			reportID.add("CH204");
			reportName.add("授權扣款回覆提回資料明細表");
			reportKind.add("提回");

			reportID.add("CH205");
			reportName.add("授權扣款提出提回彙計表");
			reportKind.add("提出提回彙計");
		}

		// DT4003 -- 逾期
		if ("DT4003".equals(FlowID) || "DB4003".equals(FlowID)) {
			reportID.add("CH207");
			reportName.add("授權扣款提出逾期未回覆明細表");
			reportKind.add("提出");

			reportID.add("CH208");
			reportName.add("授權扣款提回逾期未回覆明細表");
			reportKind.add("提回");

			reportID.add("CH281");
			reportName.add("各銀行授權扣款費用日報表");
			reportKind.add("費用日報表");

			reportID.add("CH282");
			reportName.add("各銀行授權扣款費用月報表");
			reportKind.add("費用月報表");

			reportID.add("CH283");
			reportName.add("各銀行授權扣款發動者核印件數月報表");
			reportKind.add("彙計月報表");
		}

		// DT4004
		if ("DT4004".equals(FlowID)) {
			// DT4004 and DT4005 have no DB-prefixed counterpart in this method, so DB4004 or
			// DB4005 returns an empty table.
			reportID.add("CH211");
			reportName.add("授權扣款日統計表");
			reportKind.add("日統計");

			reportID.add("CH212");
			reportName.add("授權扣款月統計表");
			reportKind.add("月統計");

			reportID.add("CH2811");
			reportName.add("授權扣款費用日報表");
			reportKind.add("費用日報表");

			reportID.add("CH2821");
			reportName.add("授權扣款費用月報表-銀行別");
			reportKind.add("費用月報表");

			reportID.add("CH2821X");
			reportName.add("授權扣款費用月報表-銀行別(陳閱)");
			reportKind.add("費用月報表");

			reportID.add("CH2822");
			reportName.add("授權扣款費用月報表-日期別");
			reportKind.add("費用月報表");
		}

		// DT4005
		if ("DT4005".equals(FlowID)) {
			reportID.add("RD001");
			reportName.add("授權扣款逾期回覆統計表-筆數別");
			reportKind.add("逾期未回覆");

			reportID.add("RD002");
			reportName.add("授權扣款逾期回覆統計表-比率別");
			reportKind.add("逾期未回覆");
		}

		// The loop is bounded by reportName only, so a block that adds to one list without the
		// others would break the row alignment or throw IndexOutOfBoundsException.
		for (int i = 0; i < reportName.size(); i++) {
			ArrayList rows = new ArrayList();
			rows.add(reportID.get(i));
			rows.add(reportName.get(i));
			rows.add(reportKind.get(i));
			AllData.add(rows);
		}

		// This yields a jagged array of rows of length 3. With no matches it is new Object[0][],
		// not null.
		Object[][] datas = new Object[AllData.size()][];   
		for (int i = 0; i < datas.length; i++) {   
			datas[i] = ((ArrayList)AllData.get(i)).toArray();   
		}

		return datas;

	}

	/**
	 * A null flowID is safe here, because every comparison calls equals on a literal, so it simply
	 * yields an empty model.
	 */
	public static TableModel getTableModel(String flowID) {
		return new ReportTableModel(PrintDdaReportModel.getDataValues(flowID), getColumnNames());
	}


}
