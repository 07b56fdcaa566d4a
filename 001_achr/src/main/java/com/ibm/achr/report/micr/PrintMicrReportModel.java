/*
 * Builds the list of printable report ids and names for a menu group as a two-column
 * ReportTableModel. The rows shown depend on the group, on whether the user is a TCH user, and on
 * the operating bank id. That id starts empty, so setOpBkID has to be called before getTableModel
 * for the bank-dependent rows to appear.
 */
package com.ibm.achr.report.micr;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class PrintMicrReportModel {

	// TCH
	private boolean	isTCHUser = false;
	/**
	 * Stays empty until setOpBkID is called, which keeps the bank-specific rows hidden.
	 */
	private String	_opBkId = "";

	public PrintMicrReportModel() {}

	public PrintMicrReportModel(boolean isTCHUser) {
		this.isTCHUser = isTCHUser;
	}

	public void setOpBkID(String opBkID) {
		_opBkId = opBkID;
	}

	/**
	 * Column order matches each row's id-then-name order in getDataValues.
	 */
	public Object[] getColumnNames() {
		List<String> columnNames = new ArrayList<String>();
		columnNames.add("報表代號");
		columnNames.add("報表名稱");
		return columnNames.toArray();
	}

	/**
	 * idList and nameList grow in step, one id per name, so index j pairs them into a row; a group
	 * that matches no branch yields an empty array.
	 */
	private Object[][] getDataValues(String group) {
		List<Object> outerList = new ArrayList<Object>();
		List<Object> innerList = null;

		List<String> nameList = new ArrayList<String>();
		List<String> idList = new ArrayList<String>();

		// For MB4001, TCH users get CH021XX and lose CH032; CH023, CH033 and CH105 appear only
		// when the bank id equals "0000011", ignoring case.
		if ("MB4001".equals(group)) {
			if (isTCHUser) {
				// TCH報表僅：縮寫為CHXXXXX者，會使用XX作為結尾
				idList.add("CH021XX");
				nameList.add("票據交換總結算表");
			}
			idList.add("CH022");
			nameList.add("票據交換與差額明細表");
			if (StringTK.equalsIgnoreCase(_opBkId, "0000011")) {
				idList.add("CH023");
				nameList.add("票據交換應收應付差額明細表");
			}
			if (!isTCHUser) {
				idList.add("CH032");
				nameList.add("ACH圈存差額明細表-清算階段1");
			}
			if (StringTK.equalsIgnoreCase(_opBkId, "0000011")) {
				idList.add("CH033");
				nameList.add("ACH圈存應收應付差額明細表-清算階段1");
			}
			idList.add("CH052");
			nameList.add("銀行退票交換與差額明細表");
			if (StringTK.equalsIgnoreCase(_opBkId, "0000011")) {
				idList.add("CH105");
				nameList.add("集中清算退票及媒體交換應收應付差額明細表");
			}
		}
		// MT4001 lists all eight reports with no user or bank filtering.
		if ("MT4001".equals(group)) {
			idList.add("CH021");
			nameList.add("票據交換總結算表");
			idList.add("CH021XX");
			nameList.add("票據交換總結算表");
			idList.add("CH022");
			nameList.add("票據交換與差額明細表");
			idList.add("CH023");
			nameList.add("票據交換應收應付差額明細表");
			idList.add("CH032");
			nameList.add("ACH圈存差額明細表-清算階段1");
			idList.add("CH033");
			nameList.add("ACH圈存應收應付差額明細表-清算階段1");
			idList.add("CH052");
			nameList.add("銀行退票交換與差額明細表");
			idList.add("CH105");
			nameList.add("集中清算退票及媒體交換應收應付差額明細表");
		}
		// Both groups share the same six rows regardless of user type or bank.
		if ("MB4002".equals(group) || "MT4002".equals(group)) {
			idList.add("CH024");
			nameList.add("代理清算票據交換及差額明細表");
			idList.add("CH024XX");
			nameList.add("作業中心代理清算票據交換及差額明細表");
			idList.add("CH025");
			nameList.add("代理清算各項提示交換應收應付差額表");
			idList.add("CH025XX");
			nameList.add("作業中心代理清算各項提示交換應收應付差額表");
			idList.add("CH055");
			nameList.add("代理清算各項退票及媒體交換應收應付差額表");
			idList.add("CH055XX");
			nameList.add("作業中心代理清算各項退票及媒體交換應收應付差額表");
		}
		for (int j = 0; j < nameList.size(); j++) {
			innerList = new ArrayList<Object>();
			innerList.add(idList.get(j));
			innerList.add(nameList.get(j));
			outerList.add(innerList);
		}
		// Each inner list becomes one Object[] row holding two values.
		Object[][] rA = new Object[outerList.size()][];
		for (int i = 0; i < rA.length; i++) {
			rA[i] = ((ArrayList<?>) outerList.get(i)).toArray();
		}
		return rA;
	}

	public TableModel getTableModel(String group) {
		return new ReportTableModel(getDataValues(group), getColumnNames());
	}

}
