/*
 * Provides the query dialog for the month-based originator lookup. A JPanelSingleMonth and a query
 * button sit in one left-aligned row. The helper reads the month through getTxMonth and pushes a
 * month in through setTwTxMonth.
 */
package com.ibm.achr.swing.helper.dda;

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

class DDACidByTxMonthHelperDialog extends QueryByHelperDialog {
	
	private static final long serialVersionUID = -5974209851352967899L;
	
	private JPanelSingleMonth _txMonth = null;
	private JButton _doQuery = null;
	
	DDACidByTxMonthHelperDialog(Frame parent, SubAPBase subAP, String title, String[] colNames){
		super(parent, subAP, title, colNames);
		init();
	}
	
	DDACidByTxMonthHelperDialog(Dialog parent, SubAPBase subAP, String title, String[] colNames){
		super(parent, subAP, title, colNames);
		init();
	}
	
	private void init(){
		_txMonth = new JPanelSingleMonth(); 
		// The width is 250 pixels, wider than the date dialog's 200-pixel chooser.
		_txMonth.setPreferredSize(new Dimension(250, 25));
		_doQuery = QueryByDefaultHelper.createQueryButton();
	}
	
	@Override
	protected JPanel initQueryPanel(){
		JPanel panQuery = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		panQuery.add(_txMonth);
		panQuery.add(_doQuery);
		return panQuery;
	}
	
	/**
	 * Returns the same button that init created and initQueryPanel placed.
	 */
	@Override
	public JButton getQueryButton(){
		return _doQuery;
	}
	
	/**
	 * Delegates to getTwTxDate. The helper treats a null result as an invalid month and refuses
	 * the query.
	 */
	String getTxMonth(){
		return _txMonth.getTwTxDate();
	}
	
	/**
	 * Called by the helper's setTxMonth so the panel shows the month the SQL uses.
	 */
	void setTwTxMonth(String d){
		_txMonth.setTwTxMonth(d);
	}
	
}//end class DDACidByTxMonthHelperDialog
