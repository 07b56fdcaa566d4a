/*
 * Shows two JPanelSingleMonth pickers separated by a label in one GridBagLayout row. Each getter
 * passes the request straight to the start or end picker, so any formatting or null handling comes
 * from JPanelSingleMonth.
 */
package com.ibm.achr.swing.jpanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JPanelRangeMonth extends JPanel {

	private static final long serialVersionUID = -2238815672535525049L;
	private JPanelSingleMonth s_date = null;
	private JPanelSingleMonth e_date = null;

	public JPanelRangeMonth() {
		super();
		initialize();
	}

	private void initialize() {

		GridBagConstraints gridBagConstraints00 = null;
		GridBagConstraints gridBagConstraints01 = null;
		GridBagConstraints gridBagConstraints02 = null;

		setLayout(new GridBagLayout());
		// Two separate instances, so the start and end months are chosen independently; nothing
		// here keeps them in order.
		s_date = new JPanelSingleMonth();
		e_date = new JPanelSingleMonth();

		gridBagConstraints00 = new GridBagConstraints();
		gridBagConstraints00.insets = new Insets(0, 0, 0, 15);
		gridBagConstraints00.gridy = 0;
		gridBagConstraints00.gridx = 0;
		add(s_date, gridBagConstraints00);

		// The separator label is a local variable, so callers cannot reach or disable it later.
		JLabel jLabelTo = new JLabel();
		jLabelTo.setText("至");
		gridBagConstraints01 = new GridBagConstraints();
		gridBagConstraints01.insets = new Insets(0, 0, 0, 15);
		gridBagConstraints01.anchor = GridBagConstraints.WEST;
		gridBagConstraints01.gridy = 0;
		gridBagConstraints01.gridx = 1;
		add(jLabelTo, gridBagConstraints01);

		gridBagConstraints02 = new GridBagConstraints();
		gridBagConstraints02.insets = new Insets(0, 0, 0, 15);
		gridBagConstraints02.anchor = GridBagConstraints.WEST;
		gridBagConstraints02.gridy = 0;
		gridBagConstraints02.gridx = 2;
		add(e_date, gridBagConstraints02);
	}

	public String getMonthBgn() {
		// Returns whatever the start picker's getTwTxDate returns.
		return s_date.getTwTxDate();
	}

	public String getMonthEnd() {

		return e_date.getTwTxDate();
	}

	/**
	 * @return the down date of the end month
	 */
	public String getDownMonthEnd() {
		// Passes the request to the end picker's getTwDownTxDate.
		return e_date.getTwDownTxDate();
	}
	
	 
}
