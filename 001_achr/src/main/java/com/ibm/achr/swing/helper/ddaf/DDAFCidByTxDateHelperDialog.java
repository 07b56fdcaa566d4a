/*
 * Provides the query dialog for the originator-by-date picker. Its query panel holds a date
 * chooser that starts at today and a query button, laid out left to right. The owning helper reads
 * the chosen date through getTxDate, which returns null when no date is set. Otherwise it formats
 * the date as yyyy/MM/dd and passes it through DateConverter.westToTwCharDate.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.swing.helper.QueryByDefaultHelper;
import com.ibm.achr.swing.helper.QueryByHelperDialog;
import com.toedter.calendar.JDateChooser;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;

class DDAFCidByTxDateHelperDialog extends QueryByHelperDialog {
	
	private static final long serialVersionUID = -5974209851352967899L;

	private JDateChooser _txDate = null;
	private JButton _doQuery = null;
		
	DDAFCidByTxDateHelperDialog(Frame aframe, SubAPBase subAP, String title, String[] cols) {
		super(aframe, subAP, title, cols);
		init();
	}	
	DDAFCidByTxDateHelperDialog(Dialog adialog, SubAPBase subAP, String title, String[] cols) {
		super(adialog, subAP, title, cols);
		init();
	}

	/**
	 * Both constructors call this after the super constructor.
	 */
	private void init() {
		_txDate = new JDateChooser(new java.util.Date());
		// 縮小 date field size
		_txDate.setPreferredSize(new Dimension(200, 20));
		_doQuery = QueryByDefaultHelper.createQueryButton();
	}

	@Override
	protected JPanel initQueryPanel() {
		JPanel queryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		queryPanel.add(_txDate);
		queryPanel.add(_doQuery);
		return queryPanel;
	}

	@Override
	public JButton getQueryButton() {
		// Each call prints the button and the dialog to standard output.
		System.out.println("getQueryButton(); _doQuery"+_doQuery);
		System.out.println("This Dialog"+this);
		return _doQuery;
	}
	
	String getTxDate() {
		java.util.Date d = _txDate.getDate();
		if(d == null)
			return null;
		else
			return DateConverter.westToTwCharDate(DateConverter.formatDateTime(d, "yyyy/MM/dd"));
	}
	
	
	
}
