/*
 * Wraps a parsed ACHP02 record as an importable database row. The CP_ fields and the key are read
 * through from the wrapped record on every call, so they always match it. Import-time values are
 * held in local fields that start null and are filled by the importer before the record is stored:
 * data date, proc state, errors, R return code, R data date and import bank ID.
 */
package com.ibm.achr.iofile.dda.importer.db;

import com.ibm.achr.iofile.dda.achp02.ACHP02Record;

/**
 * DDA 書檔DB
 */
public class AbstractDDADbRecord implements IDDADbRecord {

	private ACHP02Record p02record=null;
	
	private String txDate=null;
	
	/**
	 * Filled only for state-5 lines, from the parser's error text.
	 */
	private String errors=null;
	
	private String procState=null;
	
	/**
	 * Filled, together with rTxDate, only for R-type lines.
	 */
	private String rCpCode=null;
	
	private String rTxDate=null;

	private String impOpBkID=null;
	
	/**
	 * Protected, so only subclasses create records; every CP_ getter calls the wrapped record
	 * directly.
	 */
	protected AbstractDDADbRecord(ACHP02Record p02Parser){
		this.p02record=p02Parser;
	}
	
	@Override
	public String getTX_DATE() {
		return this.txDate; 
	}

	@Override
	public String getERRORS() {
		return this.errors;
	}
	
	@Override
	public String getPROC_STATE() {
		return this.procState;
	}

	@Override
	public String getR_CP_RCODE() {
		return this.rCpCode;
	}

	@Override
	public String getR_TX_DATE() {
		return this.rTxDate; 
	}

	public String getIMP_OPBK_ID() {
		return this.impOpBkID; 
	}
	
	
	public void setTX_DATE(String txDate) {
		this.txDate=txDate; 
	}

	@Override
	public void setERRORS(String error) {
		this.errors=error;
	}
	
	@Override
	public void setPROC_STATE(String procState) {
		this.procState=procState;
	}

	@Override
	public void setR_CP_RCODE(String rcode) {
		this.rCpCode=rcode;
	}
	
	@Override
	public void setR_TX_DATE(String rTxdate) {
		this.rTxDate=rTxdate; 
	}
	
	public void setIMP_OPBK_ID(String impOpBkID) {
		this.impOpBkID=impOpBkID; 
	}

	@Override
	public String getCP_ADMARK() {
		return p02record.getCP_ADMARK();
	}

	@Override
	public String getCP_CID() {
		return p02record.getCP_CID();
	}

	@Override
	public String getCP_DATE() {
		return p02record.getCP_DATE();
	}

	@Override
	public String getCP_FILLER() {
		return p02record.getCP_FILLER();
	}

	@Override
	public String getCP_NOTE() {
		return p02record.getCP_NOTE();
	}

	@Override
	public String getCP_PBANK() {
		return p02record.getCP_PBANK();
	}

	@Override
	public String getCP_RBANK() {
		return p02record.getCP_RBANK();
	}

	@Override
	public String getCP_RCLNO() {
		return p02record.getCP_RCLNO();
	}

	@Override
	public String getCP_RCODE() {
		return p02record.getCP_RCODE();
	}

	@Override
	public String getCP_RID() {
		return p02record.getCP_RID();
	}

	@Override
	public String getCP_SEQ() {
		return p02record.getCP_SEQ();
	}

	@Override
	public String getCP_TIX() {
		return p02record.getCP_TIX();
	}

	@Override
	public String getCP_TYPE() {
		return p02record.getCP_TYPE();
	}

	@Override
	public String getCP_USERNO() {
		return p02record.getCP_USERNO();
	}

	public String getCP_LIMIT_AMT() {
		return p02record.getCP_LIMIT_AMT();
	}
	
	public String getCP_CNTYPE() {
		return p02record.getCP_CNTYPE();
	}
	
	public String getKey() {
		return p02record.getKey();
	}
	
	
	
}
