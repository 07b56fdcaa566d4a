/*
 * Collects ColumnData entries in insertion order and returns them as an Object array.
 */
package com.minevel.codetrans.common.ui.table;

import java.util.Vector;

public class ColumnVector {
	private Vector colv = new Vector();

	public void addElement(ColumnData cData) {
		colv.addElement(cData);
	}

	public Object[] toArray() {
		return colv.toArray();
	}
}
