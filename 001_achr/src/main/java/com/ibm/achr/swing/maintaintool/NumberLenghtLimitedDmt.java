/*
 * Document that accepts only digits and caps the text length at the limit given to the
 * constructor.
 */
package com.ibm.achr.swing.maintaintool;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumberLenghtLimitedDmt extends PlainDocument
{
	private static final long	serialVersionUID	= 1058173564952084746L;
	private int	limit;

	public NumberLenghtLimitedDmt(int Limit)
	{
		limit = Limit;
	}

	public void insertString(int offset, String paramStr, AttributeSet attr) throws BadLocationException
	{
		if (paramStr == null)
		{
			return;
		}
		// The length check uses the raw input before non-digits are dropped: with limit 5 and "12"
		// present, "3a4" passes (2+3=5) and inserts "34", but "3a4b" is rejected whole without an
		// error.
		if ((getLength() + paramStr.length() <= limit))
		{
			char ac[] = paramStr.toCharArray();
			int i = 0;
			// Copies digits to the front of the same array; i ends as the number kept.
			for (int j = 0; j < ac.length; j++)
			{
				if (ac[j] >= '0' && ac[j] <= '9')
				{
					ac[i++] = ac[j];
				}
			}
			super.insertString(offset, new String(ac, 0, i), attr);
		}
	}
}
