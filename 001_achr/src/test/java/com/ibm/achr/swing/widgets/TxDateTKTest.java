/*
 * Checks that TxDateTK changes a date's form according to the sub-AP. For "ATB" the date
 * "20240315" becomes "01130315", while for "ET" it is returned as given. Both conversion methods
 * behave alike.
 */
package com.ibm.achr.swing.widgets;

import static org.junit.Assert.assertEquals;

import com.ibm.achr.common.apconstant.DBSchema;
import com.ibm.achr.common.apconstant.SubAPBase;

import org.junit.Test;

public class TxDateTKTest {

	@Test
	public void convertsTheGivenDateInTheFormOfTheAP() {
		SubAPBase achb = ap("ATB");
		SubAPBase ddaf = ap("ET");
		assertEquals("01130315", TxDateTK.toTxDateOfTxData("20240315", achb));
		assertEquals("01130315", TxDateTK.toTxDateOfAchTxDate("20240315", achb));
		assertEquals("20240315", TxDateTK.toTxDateOfTxData("20240315", ddaf));
		assertEquals("20240315", TxDateTK.toTxDateOfAchTxDate("20240315", ddaf));
	}

	/**
	 * Builds a sub-AP with the given id whose schema is null, since only the id is used by these
	 * conversions.
	 */
	private static SubAPBase ap(String id) {
		return new SubAPBase(id) {
			public DBSchema getDBSchema() {
				return null;
			}
		};
	}
}
