/*
 * Provides the query panel for the month helper: a JPanelSingleMonth fixed at 250 by 25 pixels,
 * placed left-aligned beside the shared query button. Both constructors call init after the
 * superclass constructor. The helper reads the month through getTxMonth and presets it through
 * setTwTxMonth, and both delegate to the month panel.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.QueryByDefaultHelper;
import com.ibm.achr.swing.helper.QueryByHelperDialog;
import com.ibm.achr.swing.jpanel.JPanelSingleMonth;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * 月份選取對話盒
 */
class DDAFCidByTxMonthHelperDialog extends QueryByHelperDialog {
	private static final long serialVersionUID = 1L;

	private JPanelSingleMonth _txMonth = null;
	private JButton _doQuery = null;

	DDAFCidByTxMonthHelperDialog(Frame parent, SubAPBase subAP, String title, String[] colNames) {
		super(parent, subAP, title, colNames);
		init();
	}

	DDAFCidByTxMonthHelperDialog(Dialog parent, SubAPBase subAP, String title, String[] colNames) {
		super(parent, subAP, title, colNames);
		init();
	}

	private void init() {
		_txMonth = new JPanelSingleMonth();
		_txMonth.setPreferredSize(new Dimension(250, 25));
		_doQuery = QueryByDefaultHelper.createQueryButton();
	}

	@Override
	protected JPanel initQueryPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));

		panel.add(_txMonth);
		panel.add(_doQuery);

		return panel;
	}

	@Override
	public JButton getQueryButton() {
		return _doQuery;
	}

	/**
	 * Delegates to getTwTxDate on the panel; a null result is what the helper reports as a bad
	 * month format.
	 */
	String getTxMonth() {
		return _txMonth.getTwTxDate();
	}

	void setTwTxMonth(String txMonth) {
		_txMonth.setTwTxMonth(txMonth);
	}
}
