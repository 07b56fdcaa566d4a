/*
 * Adapts an ACHP04Record to IDDAFDbRecord, so an importer can attach import-time state such as
 * date, processing state and errors to the same object that exposes the parsed P04 fields.
 */
package com.ibm.achr.iofile.ddaf.importer.db;

import com.ibm.achr.iofile.ddaf.achp04.ACHP04Record;

/**
 * Keeps import state on the record: tx date, errors, process state, R return code and date, and
 * operating bank. Every CP_* getter and getKey read the wrapped ACHP04Record on each call, except
 * getCP_NAT and getCP_BIC, which return the value set here when one was set.
 */
public class AbstractDDAFDbRecord implements IDDAFDbRecord {

	/**
	 * Needs to be non-null: every delegating getter dereferences it, so a null record makes them
	 * throw NullPointerException.
	 */
	private ACHP04Record p04record = null;
	
	private String txDate = null;
	
	private String errors = null;
	
	/**
	 * AbstractACHP04DBImporter stores "0", "2" or "5" here; it skips rows in any other state
	 * before building a record.
	 */
	private String procState = null;
	
	/**
	 * The importer fills this and rTxDate only for R rows, using the row's CP_RCODE and the batch
	 * tx date; both stay null for N rows.
	 */
	private String rCpCode = null;
	
	private String rTxDate = null;
	
	/**
	 * Overrides for the wrapped CP_NAT and CP_BIC; null means the wrapped value is used.
	 */
	private String cpNat = null;
	
	private String cpBic = null;

	private String cpEName = null;
	
	private String impOpBkID = null;
	
	
	protected AbstractDDAFDbRecord(ACHP04Record p04record) {
		this.p04record = p04record;
	}
	

	@Override
	public String getTX_DATE() {
		return txDate;
	}

	@Override
	public String getERRORS() {
		return errors;
	}

	@Override
	public String getPROC_STATE() {
		return procState;
	}

	@Override
	public String getR_CP_RCODE() {
		return rCpCode;
	}

	@Override
	public String getR_TX_DATE() {
		return rTxDate;
	}
	
	@Override
	public String getIMP_OPBK_ID() {
		return impOpBkID;
	}

	/**
	 * The setters only store the value; nothing is validated or checked for null.
	 */
	@Override
	public void setTX_DATE(String txDate) {
		this.txDate = txDate;
	}

	@Override
	public void setERRORS(String errors) {
		this.errors = errors;
	}

	@Override
	public void setPROC_STATE(String procState) {
		this.procState = procState;
	}

	@Override
	public void setR_CP_RCODE(String rCpCode) {
		this.rCpCode = rCpCode;
	}

	@Override
	public void setR_TX_DATE(String rTxDate) {
		this.rTxDate = rTxDate;
	}
	
	@Override
	public void setIMP_OPBK_ID(String impOpBkID) {
		this.impOpBkID = impOpBkID;
	}
	
	/**
	 * Passing null clears the override, so getCP_NAT reads the wrapped record again.
	 */
	public void setCP_NAT(String cpNat) {
		this.cpNat = cpNat;
	}
	
	public void setCP_BIC(String cpBic) {
		this.cpBic = cpBic;
	}

	@Override
	public String getCP_TYPE() {
		return p04record.getCP_TYPE();
	}

	@Override
	public String getCP_SEQ() {
		return p04record.getCP_SEQ();
	}

	@Override
	public String getCP_CID() {
		return p04record.getCP_CID();
	}

	@Override
	public String getCP_PBANK() {
		return p04record.getCP_PBANK();
	}

	@Override
	public String getCP_DATE() {
		return p04record.getCP_DATE();
	}

	@Override
	public String getCP_TIX() {
		return p04record.getCP_TIX();
	}

	@Override
	public String getCP_CURTYPE() {
		return p04record.getCP_CURTYPE();
	}

	@Override
	public String getCP_RBANK() {
		return p04record.getCP_RBANK();
	}

	@Override
	public String getCP_RCLNO() {
		return p04record.getCP_RCLNO();
	}

	@Override
	public String getCP_RID() {
		return p04record.getCP_RID();
	}

	@Override
	public String getCP_USERNO() {
		return p04record.getCP_USERNO();
	}

	@Override
	public String getCP_ADMARK() {
		return p04record.getCP_ADMARK();
	}

	@Override
	public String getCP_NOTE() {
		return p04record.getCP_NOTE();
	}

	@Override
	public String getCP_ENDDATE() {
		return p04record.getCP_ENDDATE();
	}
	
	@Override
	public String getCP_RCODE() {
		return p04record.getCP_RCODE();
	}
	
	@Override
	public String getCP_NAT() {
		// E.g. after setCP_NAT("X") this returns "X" whatever the record holds; before any set, it
		// returns the record's value.
		return cpNat != null ? cpNat : p04record.getCP_NAT();
	}
	
	@Override
	public String getCP_BIC() {
		return cpBic != null ? cpBic : p04record.getCP_BIC();
	}
	
	@Override
	public String getCP_LIMIT_CUR() {
		return p04record.getCP_LIMIT_CUR();
	}
	
	@Override
	public String getCP_LIMIT_AMT() {
		return p04record.getCP_LIMIT_AMT();
	}
	
	@Override
	public String getCP_FILLER() {
		return p04record.getCP_FILLER();
	}

	/**
	 * Read from the wrapped record on every call, so no state set on this object affects it.
	 */
	public String getKey() {
		return p04record.getKey();
	}

}
