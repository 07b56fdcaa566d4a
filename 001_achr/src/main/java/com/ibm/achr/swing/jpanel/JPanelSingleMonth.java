/*
 * Shows a year chooser followed by a month chooser and reads or moves the chosen month as text,
 * either as Gregorian yyyyMM or as the year minus 1911 padded to four digits plus the month. The
 * constructor calls initialize, which calls getJMonthYearPanel, and that builds both choosers
 * once, so every other method assumes the fields are already set. Month values passed to or read
 * from the month chooser are zero-based, and each text form adds one. Moving to the next or
 * previous month writes new values into both choosers, and addMonthChangeListener registers one
 * listener for their "year" and "month" properties.
 */
package com.ibm.achr.swing.jpanel;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.toedter.calendar.JMonthChooser;
import com.toedter.calendar.JYearChooser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JPanelSingleMonth extends JPanel
{
	private static final long	serialVersionUID		= -8364721220002871642L;
	
	private JPanel				jMonthYearPanel			= null;
	private JYearChooser		jYearChooser			= null;
	private JMonthChooser		jMonthChooser			= null;

	public JPanelSingleMonth()
	{
		super();
		initialize();
		setOpaque(false);
	}

	public JPanel getJMonthYearPanel()
	{
		if (jMonthYearPanel == null)
		{
			jMonthYearPanel = new JPanel();
			jMonthYearPanel.setLayout(new GridBagLayout());
			jMonthChooser = new JMonthChooser(true);
			jMonthChooser.setPreferredSize(new Dimension(85, 25));
			jYearChooser = new JYearChooser();
			jYearChooser.setPreferredSize(new Dimension(60, 25));
			// Links the month chooser to the year chooser so month changes can carry into the
			// year.
			jMonthChooser.setYearChooser(jYearChooser);
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.WEST;
			// Year is added before month, so the year shows on the left; both are anchored west in
			// the inner grid.
			jMonthYearPanel.add(jYearChooser, constraints);
			GridBagConstraints constraints1 = new GridBagConstraints();
			constraints1.anchor = GridBagConstraints.WEST;
			jMonthYearPanel.add(jMonthChooser, constraints1);
			jMonthYearPanel.setOpaque(false);
		}
		return jMonthYearPanel;
	}

	private void initialize()
	{
		this.setLayout(new GridBagLayout());
		GridBagConstraints constraints1 = new GridBagConstraints();
		this.add(getJMonthYearPanel(), constraints1);
	}

	public String getTxDate()
	{
		// Gregorian year followed by the one-based month padded to two digits, e.g. year 2023 with
		// month index 4 gives "202305".
		return jYearChooser.getValue() + StringTK.leftPad(String.valueOf(jMonthChooser.getMonth() + 1), 2, "0");
	}

	public String getTwTxDate()
	{
		// Subtracts 1911 and pads the year to four digits: 2023 with month index 4 gives "0112" +
		// "05" = "011205".
		return StringTK.leftPad(String.valueOf(jYearChooser.getYear() - 1911), 4, "0") + StringTK.leftPad(String.valueOf(jMonthChooser.getMonth() + 1), 2, "0");
	}

	public String getTwDownTxDate()
	{
		// 取得目前的年月
		int month = jMonthChooser.getMonth();
		int year = jYearChooser.getYear();
		// 儲存目前年月
		int iMonth = month;
		int iYear = year;
		// 加1月份
		month++;
		// 判斷是否超過12月
		if (month >= 12)
		{
			year++;
			month -= 12;
		}
		// The next month is written into the choosers and read back, so the result is whatever
		// value the choosers hold; the saved values are then written back so the visible selection
		// ends where it started. Example: December 2023 (index 11) becomes index 0 of 2024,
		// returning "011301".
		jMonthChooser.setMonth(month);
		jYearChooser.setYear(year);
		// 取得更正後的月份
		int lowMonth = jMonthChooser.getMonth();
		int lowYear = jYearChooser.getYear();
		// 歸還目前年月
		jMonthChooser.setMonth(iMonth);
		jYearChooser.setYear(iYear);
		// 回傳月份
		return StringTK.leftPad(String.valueOf(lowYear - 1911), 4, "0") + StringTK.leftPad(String.valueOf(lowMonth + 1), 2, "0");
	}

	public void setYearMonth(int year, int month)
	{
		// month is zero-based as in the chooser; year is Gregorian.
		jMonthChooser.setMonth(month);
		jYearChooser.setYear(year);
	}

	public void setUpMonth()
	{
		int month = jMonthChooser.getMonth();
		int year = jYearChooser.getYear();
		// January (index 0) wraps to December (11) of the previous year, e.g. January 2024 becomes
		// December 2023.
		if (month == 0)
		{
			month = 11;
			year = year - 1;
		}
		else
		{
			month--;
		}
		jMonthChooser.setMonth(month);
		jYearChooser.setYear(year);
	}

	public void setDownMonth()
	{
		int month = jMonthChooser.getMonth();
		int year = jYearChooser.getYear();
		// December (index 11) wraps to January (0) of the next year; any other month just advances
		// by one.
		if (month + 1 >= 12)
		{
			month = month + 1 - 12;
			year++;
		}
		else
		{
			month++;
		}
		jMonthChooser.setMonth(month);
		jYearChooser.setYear(year);
	}

	public void setMonthSize(Dimension dimension)
	{
		jMonthChooser.setPreferredSize(dimension);
	}

	public void setYearSize(Dimension dimension)
	{
		jYearChooser.setPreferredSize(dimension);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Both choosers are switched along with the panel itself.
		jYearChooser.setEnabled(enabled);
		jMonthChooser.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	public static void main(String[] args)
	{
		// Demo window placing this panel next to the single-date and date-range panels, one
		// labelled row each.
		JFrame aFrame = new JFrame();
		aFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanelGridBag jPanelGridBag = new JPanelGridBag();
		JLabel jLabelSingleMonth;
		JLabel jLabelSingleDate;
		JLabel jLabelRangeDate;
		JPanelSingleMonth jPanelSingleMonth = new JPanelSingleMonth();
		JPanelSingleDate jPanelSingleDate = new JPanelSingleDate();
		JPanelRangeDate jPanelRangeDate = new JPanelRangeDate();
		jLabelSingleMonth = new JLabel("資料年月：");
		jLabelSingleDate = new JLabel("交易日期：");
		jLabelRangeDate = new JLabel("資料起迄：");
		jPanelGridBag.addRowComponent(jLabelSingleMonth, jPanelSingleMonth);
		jPanelGridBag.addRowComponent(jLabelSingleDate, jPanelSingleDate);
		jPanelGridBag.addRowComponent(jLabelRangeDate, jPanelRangeDate);
		aFrame.setContentPane(jPanelGridBag);
		aFrame.setSize(500, 300);
		aFrame.setVisible(true);
	}

	public void setTwTxMonth(String twTxDate)
	{
		// Expects a four-digit year-minus-1911 plus a two-digit month, e.g. "011205"; adding "01"
		// lets the validator check it as a full date, and an invalid value returns without
		// touching the choosers.
		if (DateConverter.isTwDateLegal(twTxDate + "01") == false)
		{
			return;
		}

		String sutricliMonth = twTxDate.substring(4, 6);
		int intsutricliMonth = Integer.parseInt(sutricliMonth);
		
		String sutricliYear = twTxDate.substring(0, 4);
		// Example: "011205" gives month 5, stored as index 4, and year 112 + 1911 = 2023.
		int intsutricliYear = Integer.parseInt(sutricliYear) + 1911;

		jMonthChooser.setMonth(intsutricliMonth - 1);
		jYearChooser.setYear(intsutricliYear);

	}

	public void addMonthChangeListener(PropertyChangeListener propertyChangeListener)
	{
		// The same listener is registered for both properties, so a change of either year or month
		// reaches it.
		jYearChooser.addPropertyChangeListener("year", propertyChangeListener);
		jMonthChooser.addPropertyChangeListener("month", propertyChangeListener);
	}

	public void removeMonthChangeListener(PropertyChangeListener propertyChangeListener)
	{
		jYearChooser.removePropertyChangeListener("year", propertyChangeListener);
		jMonthChooser.removePropertyChangeListener("month", propertyChangeListener);
		
	}
}
