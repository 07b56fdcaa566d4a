package com.ibm.achr.iofile.ach.finder;

import static org.junit.Assert.assertEquals;

import com.ibm.achr.iofile.ach.achp01.ACHP01Record;

import org.junit.Test;

public class TxDataNAttrTest {

	/** A return's memo is checked (0080) against the memo of its original N read back from the database. */
	@Test
	public void memoOfTheStoredOriginalMatchesTheFileRecord() {
		StringBuilder line = new StringBuilder();
		while (line.length() < 148) {
			line.append('0');
		}
		line.append("備註備註");
		while (line.toString().getBytes().length < 160) {
			line.append(' ');
		}
		ACHP01Record original = new ACHP01Record(line.toString());

		TxDataNAttr stored = new TxDataNAttr();
		stored._sP_FILLER = original.getP_FILLER();

		assertEquals(original.getP_MEMO(), stored.getP_MEMO());
	}
}
