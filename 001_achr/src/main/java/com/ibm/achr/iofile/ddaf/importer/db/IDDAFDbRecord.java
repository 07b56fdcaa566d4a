/*
 * Adds to the P04 transaction fields the import state that an importer fills in before storing a
 * row: tx date, errors, processing state, R return code and date, and operating bank.
 */
package com.ibm.achr.iofile.ddaf.importer.db;

import com.ibm.achr.iofile.ddaf.entity.base.IDDAFTxRecord;
import com.ibm.achr.iofile.importer.db.IDBRecord;

/**
 * 具有狀態的p04資料
 */
public interface IDDAFDbRecord extends IDDAFTxRecord, IDBRecord {
	
	public static final int LEN_CP_LIMIT_AMT = 16;

	/**
	 * 交易日期
	 * 
	 */
	public String getTX_DATE();

	/**
	 * 錯誤資訊
	 * 
	 */
	public String getERRORS();

	/**
	 * 處理狀態
	 * 
	 */
	public String getPROC_STATE();

	/**
	 * AbstractACHP04DBImporter fills this only for R-type rows.
	 */
	public String getR_CP_RCODE();

	public String getR_TX_DATE();
	
	/**
	 * 取得匯入操作銀行
	 */
	public String getIMP_OPBK_ID();
	
	

	public void setTX_DATE(String tX_DATE);

	public void setERRORS(String eRRORS);

	public void setPROC_STATE(String pROC_STATE);

	public void setR_CP_RCODE(String r_cp_rcode);

	public void setR_TX_DATE(String r_tx_date);
	
	public void setIMP_OPBK_ID(String imp_opbk_id);

}
