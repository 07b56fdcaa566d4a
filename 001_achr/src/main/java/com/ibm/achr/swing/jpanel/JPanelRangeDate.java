/*
 * Lets the user pick a start and end date with two JDateChooser widgets, separated by a label, in
 * one GridBagLayout row. The listeners set up in initEventAction keep the range ordered. A start
 * later than the end pulls the end up to it, and the end's calendar popup limits choices to the
 * window from the start to about twenty years later. The getters return the dates either as Date
 * values or as strings converted by DateConverter. validateDateInput checks start then end, warns
 * and moves focus on the first failure. setMonth fills both pickers with the first and last day of
 * a month.
 */
package com.ibm.achr.swing.jpanel;

import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.tk.DateTimeFormatTK;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.toedter.calendar.JDateChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPanelRangeDate extends JPanel {
	
	private static final long serialVersionUID = -1867151391914786754L;
	private JDateChooser jDateChooserStart = null;
	private JDateChooser jDateChooserEnd = null;
	private JLabel jLabelTo = null;
	/**
	 * Only this label's text is used, to build the warning messages in validateDateInput; it is
	 * never added to the panel.
	 */
	private JLabel labelBy = new JLabel("日期");

	public JPanelRangeDate() {
		initialize();
		initEventAction();
		setOpaque(false);
	}

	private void initialize() {

		GridBagConstraints gridBagConstraints00 = null;
		GridBagConstraints gridBagConstraints01 = null;
		GridBagConstraints gridBagConstraints02 = null;

		setLayout(new GridBagLayout());

		gridBagConstraints00 = new GridBagConstraints();
		gridBagConstraints00.insets = new Insets(0, 0, 0, 15);
		gridBagConstraints00.gridy = 0;
		gridBagConstraints00.gridx = 0;
		jDateChooserStart = SwingUtils.getJDateChooser();
		add(jDateChooserStart, gridBagConstraints00);

		gridBagConstraints01 = new GridBagConstraints();
		gridBagConstraints01.insets = new Insets(0, 0, 0, 15);
		gridBagConstraints01.anchor = GridBagConstraints.WEST;
		gridBagConstraints01.gridy = 0;
		gridBagConstraints01.gridx = 1;
		add(getJLabelTo(), gridBagConstraints01);

		gridBagConstraints02 = new GridBagConstraints();
		gridBagConstraints02.insets = new Insets(0, 0, 0, 15);
		gridBagConstraints02.anchor = GridBagConstraints.WEST;
		gridBagConstraints02.gridy = 0;
		gridBagConstraints02.gridx = 2;
		jDateChooserEnd = SwingUtils.getJDateChooser();
		add(jDateChooserEnd, gridBagConstraints02);
	}
	
	private void initEventAction() {
		
		// Fires on any property change of the start chooser, not only on date changes, so the
		// check is repeated on each event.
		jDateChooserStart.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// Runs only when both dates are set. If the start is later than the end, the end
				// is moved to the start. For example, start on the 15th and end on the 10th gives
				// an end of the 15th.
				if (jDateChooserStart.getDate() != null && jDateChooserEnd.getDate() != null) {
					if (jDateChooserStart.getDate().getTime() > jDateChooserEnd.getDate().getTime()) {
						jDateChooserEnd.setDate(jDateChooserStart.getDate());
					}
				}
					
			}
		});
		
		// Runs when the end chooser's calendar button is pressed, so the limit is recomputed from
		// the current start each time the popup opens.
		jDateChooserEnd.getCalendarButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if(jDateChooserStart.getDate() != null) {
					Calendar c = Calendar.getInstance();
					c.setTime(jDateChooserStart.getDate());
					// Adds twenty years to the start, then moves to the last day of that month.
					// For example, a start of the 10th of month M in year Y gives an upper bound
					// of the last day of month M in year Y+20.
					c.set(Calendar.YEAR, c.get(Calendar.YEAR)+20);
					c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
					jDateChooserEnd.setSelectableDateRange(jDateChooserStart.getDate(), c.getTime());
				}else{
					// With no start date, the limits on the end chooser are removed.
					jDateChooserEnd.setSelectableDateRange(null, null);
				}
			}
		});
	}

	public JLabel getJLabelTo() {
		if (jLabelTo == null) {
			jLabelTo = new JLabel();
			jLabelTo.setText("至");
		}
		return jLabelTo;
	}

	/**
	 * This method returns tw startDate
	 * @return String tw startDate
	 */
	public String getTxDateBgn() {
		if (jDateChooserStart.getDate() == null) {
			return null;
		}else {
			// Formats the date as yyyy/MM/dd and passes it to DateConverter.westToTwCharDate. The
			// result is null when no start date is chosen.
			return DateConverter.westToTwCharDate(DateConverter.formatDateTime(jDateChooserStart.getDate(), "yyyy/MM/dd"));
		}
	}

	/**
	 * This method returns tw endDate
	 * @return String tw endDate
	 */
	public String getTxDateEnd() {
		if (jDateChooserEnd.getDate() == null) {
			return null;
		}else {
			// Same conversion as getTxDateBgn, applied to the end chooser.
			return DateConverter.westToTwCharDate(DateConverter.formatDateTime(jDateChooserEnd.getDate(), "yyyy/MM/dd"));
		}
	}

	/**
	 * @return the dateBgn
	 */
	public Date getDateBgn() {
		return jDateChooserStart.getDate();
	}

	/**
	 * @return the dateEnd
	 */
	public Date getDateEnd() {
		return jDateChooserEnd.getDate();
	}

	/**
	 * @return the JDateChooser
	 */
	public JDateChooser getJDateChooserDateBgn() {
		return jDateChooserStart;
	}

	/**
	 * @return the JDateChooser
	 */
	public JDateChooser getJDateChooserDateEnd() {
		return jDateChooserEnd;
	}

	/**
	 * @param labelBy the labelBy to set
	 */
	public void setLabelBy(JLabel labelBy) {
		// Replaces the label whose text names the field in validation warnings; the new label is
		// not added to the panel.
		this.labelBy = labelBy;
	}

	/**
	 * This method validates date input.
	 * 
	 * @return boolean Valid or not
	 */
	public boolean validateDateInput() {

		// Read on each call, so a label swapped in by setLabelBy affects the next validation.
		String labelText = this.labelBy.getText();

		// The checks run in a fixed order: start missing, start invalid, end missing, end invalid.
		// The first failure shows a warning, puts focus in that chooser's text editor and returns
		// false. Focusing casts the editor's UI component to JTextField.
		if (DateTimeFormatTK.isDateNull(this.getJDateChooserDateBgn())) {
			MsgDialog.showWarningMsg(this, "請選擇" + labelText + "(起) !!");
			((JTextField) this.jDateChooserStart.getDateEditor().getUiComponent()).requestFocus(true);

			return false;
		}

		if (DateTimeFormatTK.isDateInvalid(this.getJDateChooserDateBgn())) {
			MsgDialog.showWarningMsg(this, "請輸入正確之" + labelText + "(起) !!");
			((JTextField) this.jDateChooserStart.getDateEditor().getUiComponent()).requestFocus(true);

			return false;
		}

		if (DateTimeFormatTK.isDateNull(this.getJDateChooserDateEnd())) {
			MsgDialog.showWarningMsg(this, "請選擇" + labelText + "(迄) !!");
			((JTextField) this.jDateChooserEnd.getDateEditor().getUiComponent()).requestFocus(true);

			return false;
		}

		if (DateTimeFormatTK.isDateInvalid(this.getJDateChooserDateEnd())) {
			MsgDialog.showWarningMsg(this, "請輸入正確之" + labelText + "(迄) !!");
			((JTextField) this.jDateChooserEnd.getDateEditor().getUiComponent()).requestFocus(true);

			return false;
		}

		return true;
	}
	
	@Override
	public void setEnabled(boolean enabled){
		// Passes the state on to both choosers and the separator label. jLabelTo is already set,
		// because initialize creates it through getJLabelTo.
		super.setEnabled(enabled);
		jDateChooserStart.setEnabled(enabled);
		jDateChooserEnd.setEnabled(enabled);
		jLabelTo.setEnabled(enabled);
	}
	
	public void setMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Setting the start fires the start listener. If the old end was earlier, the listener
		// moves it to the new start, but the next line overwrites the end anyway.
		c.set(Calendar.DATE, c.getActualMinimum(Calendar.DATE));
		this.jDateChooserStart.setDate(c.getTime());
		// Uses the month's real length. For example, February gives 29 in a leap year and 28
		// otherwise, and April gives 30.
		c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
		this.jDateChooserEnd.setDate(c.getTime());
	}
}
