/*
 * Holds one parsed response line for import. The CP_ getters and getKey read straight through to
 * the wrapped ACHP02Record. The other fields carry values that doImport sets per record:
 * transaction date, processing state, errors, R-line data, batch number, and the TDATE and SORG
 * looked up for the batch. The wrapped record is fixed at construction, so every CP_ getter needs
 * it to be non-null.
 */
package com.minevel.codetrans.common.iofile.achp02.db;

import com.ibm.achr.iofile.dda.achp02.ACHP02Record;

/**
 * 回應檔
 *
 */
public class DDAbstractDDADbRecord implements IDDACHDbRecord {
	private ACHP02Record p02record = null;
	private String txDate = null;
	private String errors = null;
	private String procState = null;
	private String rCpCode = null;
	private String rTxDate = null;
	private String txBatchNo = null;
	private String txP_TDATE = null;
	private String txP_SORG = null;
	
	/**
	 * Protected, so instances are created through subclasses such as DDACHTchDbRecord or from
	 * within this package.
	 */
	protected DDAbstractDDADbRecord(ACHP02Record record){
		this.p02record = record;
	}

	public String getTX_DATE(){
		return this.txDate;
	}
	
	public String getERRORS(){
		return this.errors;
	}
	
	public String getPROC_STATE(){
		return this.procState;
	}
	
	public String getR_CP_RCODE(){
		return this.rCpCode;
	}
	
	public String getR_TX_DATE(){
		return this.rTxDate;
	}

	public void setTX_DATE(String inputValue){
		this.txDate = inputValue;
	}

	public void setERRORS(String inputValue){
		this.errors = inputValue;
	}
	
	public void setPROC_STATE(String inputValue){
		this.procState=inputValue;
	}
	
	public void setR_CP_RCODE(String inputValue){
		this.rCpCode = inputValue;
	}
	
	public void setR_TX_DATE(String inputValue){
		this.rTxDate = inputValue;
	}
	
	public String getCP_ADMARK() {
		return p02record.getCP_ADMARK();
	}
	public String getCP_CID() {
		return p02record.getCP_CID();
	}
	public String getCP_DATE() {
		return p02record.getCP_DATE();
	}
	public String getCP_FILLER() {
		return p02record.getCP_FILLER();
	}
	public String getCP_NOTE() {
		return p02record.getCP_NOTE();
	}
	public String getCP_PBANK() {
		return p02record.getCP_PBANK();
	}
	public String getCP_RBANK() {
		return p02record.getCP_RBANK();
	}
	public String getCP_RCLNO() {
		return p02record.getCP_RCLNO();
	}
	public String getCP_RCODE() {
		return p02record.getCP_RCODE();
	}
	public String getCP_RID() {
		return p02record.getCP_RID();
	}
	public String getCP_SEQ() {
		return p02record.getCP_SEQ();
	}
	public String getCP_TIX() {
		return p02record.getCP_TIX();
	}
	public String getCP_TYPE() {
		return p02record.getCP_TYPE();
	}
	public String getCP_USERNO() {
		return p02record.getCP_USERNO();
	}
	
	// 欄位BATNO
	public String getBatchNo() {
		return txBatchNo;
	}
	
	public void setBatchNo(String inputValue) {
		this.txBatchNo = inputValue;
	}

	// 交易日期與來源欄位; 以供更新
	public String getP_TDATE(){
		return this.txP_TDATE;
	}
	
	public void setP_TDATE(String txDate){
		this.txP_TDATE = txDate;
	}

	public String getP_SORG(){
		return this.txP_SORG;
	}
	
	public void setP_SORG(String txDate){
		this.txP_SORG = txDate;
	}
	
	public String getKey() {
		return p02record.getKey();
	}

}
