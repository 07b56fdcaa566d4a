/*
 * Builds the column array when constructed: createColVector fills cv, then setColumnData snapshots
 * cv into cols.
 */
package com.minevel.codetrans.common.ui.table;

public class Header {
	private Object[] cols = null;

	protected ColumnVector cv = new ColumnVector();

	public Header(){
		createColVector();
		setColumnData(cv);
	}

	public Object[] getColumnData(){
		return cols;
	}
	public void createColVector(){

	}
	public void setColumnData(ColumnVector tcv){
		cols = tcv.toArray();
	}
}
