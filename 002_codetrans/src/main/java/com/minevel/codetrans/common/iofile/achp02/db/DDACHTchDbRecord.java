/*
 * Keeps the batch number in its own field; the getter and setter here override the superclass
 * pair, so the value lives only in this class.
 */
package com.minevel.codetrans.common.iofile.achp02.db;

import com.ibm.achr.iofile.dda.achp02.ACHP02Record;

/**
 * 提回
 * 
 *
 */
public class DDACHTchDbRecord extends DDAbstractDDADbRecord{
	private String     _sBatchNo = null;	

	public DDACHTchDbRecord(ACHP02Record record) {
		super(record);	
	}

	public String getBatchNo() {
		return _sBatchNo;
	}
	
	public void setBatchNo(String sBatchNo) {
		this._sBatchNo = sBatchNo;
	}	

}
