/*
 * Provides the query panel for the date-range helper: a JPanelRangeDate for the start and end
 * transaction dates, laid out left-aligned beside the shared query button. Both constructors run
 * init after the superclass constructor so the widgets exist. The helper reads the dates through
 * getTxDateFrom and getTxDateTo and pushes preset values in through setTxDateFromTo.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.tk.DateTimeFormatTK;
import com.ibm.achr.swing.helper.QueryByDefaultHelper;
import com.ibm.achr.swing.helper.QueryByHelperDialog;
import com.ibm.achr.swing.jpanel.JPanelRangeDate;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * 日期範圍選取對話盒
 */
class DDAFCidByTxDateRangeHelperDialog extends QueryByHelperDialog {
	private static final long serialVersionUID = 1L;

	private JPanelRangeDate txDateFromTo = null;
	private JButton _doQuery = null;

	DDAFCidByTxDateRangeHelperDialog(Frame parent, SubAPBase subAP, String title, String[] colNames) {
		super(parent, subAP, title, colNames);
		init();
	}

	DDAFCidByTxDateRangeHelperDialog(Dialog parent, SubAPBase subAP, String title, String[] colNames) {
		super(parent, subAP, title, colNames);
		init();
	}

	private void init() {
		txDateFromTo = new JPanelRangeDate();
		_doQuery = QueryByDefaultHelper.createQueryButton();
	}

	@Override
	protected JPanel initQueryPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));

		panel.add(txDateFromTo);
		panel.add(_doQuery);

		return panel;
	}

	@Override
	public JButton getQueryButton() {
		return _doQuery;
	}

	/**
	 * Returns whatever the panel returns; the helper treats null as a format error.
	 */
	String getTxDateFrom() {
		return txDateFromTo.getTxDateBgn();
	}

	String getTxDateTo() {
		return txDateFromTo.getTxDateEnd();
	}
	   
	void setTxDateFromTo(String txDateFrom, String txDateTo) {
		// A value accepted by isTwDateLegal is converted and set as the chooser's date; anything
		// else goes in as raw text in the chooser's editor, so the value still shows.
		if (DateConverter.isTwDateLegal(txDateFrom))
			this.txDateFromTo.getJDateChooserDateBgn().setDate(DateConverter.toTrxnDate(txDateFrom));
		else
			DateTimeFormatTK.setEditorText(this.txDateFromTo.getJDateChooserDateBgn(), txDateFrom);
		
		if (DateConverter.isTwDateLegal(txDateTo))
			this.txDateFromTo.getJDateChooserDateEnd().setDate(DateConverter.toTrxnDate(txDateTo));
		else
			DateTimeFormatTK.setEditorText(this.txDateFromTo.getJDateChooserDateEnd(), txDateTo);
	}
}
