package com.ibm.achr.iofile.dda.entity.base;

public interface IDDATxRecordEx extends IDDATxRecord {

	/**
	 * 累計金額
	 */
	String getCP_LIMIT_AMT();

	/**
	 * 通知型態 [in CPFILE]
	 */
	String getCP_CNTYPE();
	
}
