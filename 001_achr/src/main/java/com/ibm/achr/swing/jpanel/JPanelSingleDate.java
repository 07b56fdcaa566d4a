/*
 * Wraps one JDateChooser in a GridBagLayout panel. getTwTxDate returns the chosen date converted
 * by DateConverter, but only while the chooser is enabled. getDate and setDate work on the raw
 * Date without checking enabled state.
 */
package com.ibm.achr.swing.jpanel;

import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JPanel;

public class JPanelSingleDate extends JPanel {
	
	private static final long serialVersionUID = 4863413098563994851L;
	private JDateChooser jDateChooser = null;

	public JPanelSingleDate() {
		super();
		initialize();
	}

	private void initialize() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		setLayout(new GridBagLayout());
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jDateChooser = SwingUtils.getJDateChooser();
		add(jDateChooser, gridBagConstraints);
	}

	/**
	 * @return the tw date string, or null if disabled or no date is chosen
	 */
	public String getTwTxDate() {
		String rtnDate = null;
		// Returns null when the chooser is disabled or has no date. Otherwise it formats the date
		// as yyyy/MM/dd and converts it with DateConverter.westToTwCharDate.
		if (getJDateChooser().isEnabled() && jDateChooser.getDate() != null) {
			rtnDate = DateConverter.westToTwCharDate(DateConverter.formatDateTime(jDateChooser.getDate(), "yyyy/MM/dd"));
		}
		
		return rtnDate;
	}

	/**
	 * @return the year
	 */
	public int getYear() {
		// Parses the first four characters of getTwTxDate as an integer. Call it only when that
		// method returns a non-null string of at least four characters; a disabled chooser or no
		// date gives null.
		return Integer.valueOf(getTwTxDate().substring(0, 4));
	}
	
	public Date getDate() {
		// Unlike getTwTxDate, returns the date even while the chooser is disabled.
		return jDateChooser.getDate();
	}
	
	public void setDate(Date date) {
		jDateChooser.setDate(date);
	}
	
	public JDateChooser getJDateChooser() {
		return jDateChooser;
	}
	
	public void setJDateChooserSize(Dimension d) {
		// GridBagLayout sizes the chooser from its preferred size, so this changes its displayed
		// size when the panel is laid out again.
		jDateChooser.setPreferredSize(d);
	}


}
