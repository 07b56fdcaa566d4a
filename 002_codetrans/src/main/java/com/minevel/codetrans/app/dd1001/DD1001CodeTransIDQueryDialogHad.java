/*
 * Supplies the transaction-code table's two left-aligned columns to the inherited cv: the code at
 * width 80, then the description at width 200.
 */
package com.minevel.codetrans.app.dd1001;

import com.minevel.codetrans.common.ui.table.ColumnData;
import com.minevel.codetrans.common.ui.table.Header;

import javax.swing.JLabel;

public class DD1001CodeTransIDQueryDialogHad  extends Header {
	@Override
	public void createColVector() {

		cv.addElement(new ColumnData("交易代號", 80, JLabel.LEFT));

		cv.addElement(new ColumnData("交易說明", 200, JLabel.LEFT));

	}
}
