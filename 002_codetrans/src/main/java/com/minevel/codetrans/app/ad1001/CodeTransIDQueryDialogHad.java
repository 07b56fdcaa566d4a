/*
 * Supplies a table header's two left-aligned columns: a transaction-code column 80 wide and a
 * transaction-description column 200 wide.
 */
package com.minevel.codetrans.app.ad1001;

import javax.swing.JLabel;

import com.minevel.codetrans.common.ui.table.ColumnData;
import com.minevel.codetrans.common.ui.table.Header;

public class CodeTransIDQueryDialogHad extends Header {
	
	@Override
	public void createColVector() {
		cv.addElement(new ColumnData("交易代號", 80, JLabel.LEFT));
		cv.addElement(new ColumnData("交易說明", 200, JLabel.LEFT));
	}
	
}
