/*
 * Checks that CSV.parse keeps commas inside quotes and empty fields, and turns doubled quotes back
 * into one.
 */
package com.ibm.achr.iofile.csv;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CSVTest {

	@Test
	public void parseUndoesTheComposersQuoting() {
		assertEquals(Arrays.asList("004", "a \"b\", c", "", "12"),
				new CSV().parse("004,\"a \"\"b\"\", c\",,12"));
	}
}
