/*
 * Provides the query dialog for the date-based originator lookup. A date chooser and a query
 * button sit in a left-aligned row. getTxDate turns the picked date into the string that the
 * helper places in its TX_DATE condition.
 */
package com.ibm.achr.swing.helper.dda;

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

class DDACidByTxDateHelperDialog extends QueryByHelperDialog {
	
	private static final long serialVersionUID = -5974209851352967899L;
	
	private JDateChooser _txDate = null;
	private JButton _doQuery = null;
	
	DDACidByTxDateHelperDialog(Frame parent, SubAPBase subAP, String title, String[] colNames){
		super(parent, subAP, title, colNames);
		init();
	}
	
	DDACidByTxDateHelperDialog(Dialog parent, SubAPBase subAP, String title, String[] colNames){
		super(parent, subAP, title, colNames);
		init();
	}
	
	private void init(){
		// The chooser starts on the current date, so a query can run without any input.
		_txDate = new JDateChooser(new Date()); 
		_txDate.setPreferredSize(new Dimension(200, 20));
		_doQuery = QueryByDefaultHelper.createQueryButton();
	}
	
	@Override
	protected JPanel initQueryPanel(){
		// The gaps are 10 pixels horizontally and vertically. Components are added in order: the
		// date first, then the button.
		JPanel panQuery = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		panQuery.add(_txDate);
		panQuery.add(_doQuery);
		return panQuery;
	}
	
	@Override
	public JButton getQueryButton(){
		System.out.println("getQueryButton(); _doQuery"+ _doQuery);
		System.out.println("This Dialog"+ this);
		return _doQuery;
	}
	
	/**
	 * Returns null when the chooser is cleared, and the helper reports that as a date error.
	 * Otherwise it formats the date as yyyy/MM/dd and converts it with
	 * DateConverter.westToTwCharDate.
	 */
	String getTxDate(){
		Date d = _txDate.getDate();
		if(d == null)
			return null;
		return DateConverter.westToTwCharDate(DateConverter.formatDateTime(d, "yyyy/MM/dd"));
	}
	
}//end class DDACidByTxDateHelperDialog
