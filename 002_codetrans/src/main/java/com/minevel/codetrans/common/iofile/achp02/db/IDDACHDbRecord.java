/*
 * Declares the accessors doImport needs beyond the parsed fields: per-record state it sets before
 * importRecord runs, and the values the importers read back into their SQL.
 */
package com.minevel.codetrans.common.iofile.achp02.db;

import com.ibm.achr.iofile.dda.entity.base.IDDATxRecord;
import com.ibm.achr.iofile.importer.db.IDBRecord;

public interface IDDACHDbRecord extends IDDATxRecord, IDBRecord{
	public String getTX_DATE();
	public String getPROC_STATE();
	public String getR_TX_DATE();	
	public String getR_CP_RCODE();
	public String getERRORS();
	public String getBatchNo();
	public String getP_TDATE();
	public String getP_SORG();
	public void setTX_DATE(String txDate);
	public void setERRORS(String errcode);
	public void setPROC_STATE(String procstate);
	public void setR_CP_RCODE(String rcprcode);
	public void setR_TX_DATE(String rcprdate);
	public void setBatchNo(String batchNo);
	public void setP_TDATE(String batchNo);
	public void setP_SORG(String batchNo);
}
