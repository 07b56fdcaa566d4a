/*
 * Query dialog for ACHCidByTxDateHelper whose query panel holds a date chooser, set to today, next
 * to the shared query button. getTxDate turns the chosen date into the string used in the helper's
 * SQL, and setTxDate lets the helper push a date back into the chooser.
 */
package com.ibm.achr.swing.helper.ach;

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

public class ACHCidByTxDateHelperDialog extends QueryByHelperDialog {

	private static final long serialVersionUID = -5974209851352967899L;

	private JDateChooser _txDate = null;
	private JButton      _doQuery = null;
	
	public ACHCidByTxDateHelperDialog(Frame owner, SubAPBase subAP, String title,
			String[] columnNames) {
		super(owner, subAP, title, columnNames);
		init();
	}

	public ACHCidByTxDateHelperDialog(Dialog owner, SubAPBase subAP, String title,
			String[] columnNames) {
		super(owner, subAP, title, columnNames);
		init();
	}

	/**
	 * Called by both constructors after the superclass constructor, so the chooser and button
	 * exist before initQueryPanel adds them to the panel.
	 */
	private void init() {
		_txDate = new JDateChooser(new Date());
        _txDate.setPreferredSize(new Dimension(200, 20));

		// getQueryButton hands out this same button instance.
		_doQuery = QueryByDefaultHelper.createQueryButton();		
	}
	
	protected JPanel initQueryPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		panel.add(_txDate);
		panel.add(_doQuery);
		return panel;
	}

	public JButton getQueryButton() {
		System.out.println("getQueryButton(); _doQuery" + _doQuery);
		System.out.println("This Dialog" + this);
		return _doQuery;
	}
	
	/**
	 * Returns null when the chooser is empty. Otherwise it formats the date as yyyy/MM/dd and
	 * passes it through westToTwCharDate, the same steps ACHCidByTxDateHelper.setTxDate uses, so
	 * both paths give the same string.
	 */
	String getTxDate() {
		Date date = _txDate.getDate();
		if (date == null) {
			return null;
		}
		return DateConverter.westToTwCharDate(DateConverter.formatDateTime(date, "yyyy/MM/dd"));
	}
	
	void setTxDate(Date date) {
		_txDate.setDate(date);
	}

}
