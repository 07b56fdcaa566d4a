/*
 * Table cell renderer that shows numbers, and strings that parse as decimals, with digit grouping
 * and at most two fraction digits; any other value gets the default rendering.
 */
package com.ibm.achr.swing.pattern.manage;

import java.math.BigDecimal;
import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

public class NumberTableCellRenderer extends DefaultTableCellRenderer{
	protected static NumberFormat _formatter = NumberFormat.getInstance();
	
	static{
		_formatter.setGroupingUsed(true);
		_formatter.setMaximumFractionDigits(2);
	    _formatter.setMinimumFractionDigits(0);
	}
	
	private static final long serialVersionUID = -4385794360885829337L;

	@Override
	protected void setValue(Object value) {
		if(value instanceof Number){
			setText((_formatter.format(value)));
		}else if(value instanceof String){
			try{
				// For example "1234.567" is shown as 1,234.57 in a locale that groups with commas,
				// while "abc" fails to parse and is shown as is.
				BigDecimal bd = new BigDecimal((String)value);
				setText(_formatter.format(bd));
			}catch(Exception ex){
				super.setValue(value);
			}
		}else
			super.setValue(value);
	}

	
}
