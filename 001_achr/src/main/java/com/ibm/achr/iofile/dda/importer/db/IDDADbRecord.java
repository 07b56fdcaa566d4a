/*
 * Joins the DDA transaction fields with the generic DB record contract. It adds the import-time
 * values that the importer writes on each record before storing it: data date, proc state, errors,
 * R return code, R date and importing bank ID.
 */
package com.ibm.achr.iofile.dda.importer.db;

import com.ibm.achr.iofile.dda.entity.base.IDDATxRecord;
import com.ibm.achr.iofile.importer.db.IDBRecord;

/**
 * DBRecord 轉檔專用DDA 介面
 */
public interface IDDADbRecord extends IDDATxRecord,IDBRecord {

	public String getTX_DATE();
	
	public String getPROC_STATE();
	
	public String getR_TX_DATE();
	
	public String getR_CP_RCODE();
	
	public String getERRORS();
	
	public String getIMP_OPBK_ID();
	
	public void setTX_DATE(String txDate);
	
	public void setERRORS(String error);
	
	public void setPROC_STATE(String procState);
	
	public void setR_CP_RCODE(String rcode);
	
	public void setR_TX_DATE(String rTxdate);
	
	public void setIMP_OPBK_ID(String impOpBkID);
}
