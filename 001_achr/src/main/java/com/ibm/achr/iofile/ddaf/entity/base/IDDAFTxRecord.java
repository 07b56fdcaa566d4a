/*
 * Declares twenty read-only String accessors, each named getCP_ plus a field name, for a DDAF
 * transaction record. Code can then read the fields of any implementing record without knowing its
 * concrete class. No setters are declared.
 */
package com.ibm.achr.iofile.ddaf.entity.base;

/**
 * 共用Interface .java
 * 
 */
public interface IDDAFTxRecord {

	public abstract String getCP_TYPE();

	public abstract String getCP_SEQ();

	public abstract String getCP_CID();

	public abstract String getCP_PBANK();

	public abstract String getCP_DATE();

	public abstract String getCP_TIX();

	public abstract String getCP_CURTYPE();

	public abstract String getCP_RBANK();

	public abstract String getCP_RCLNO();

	public abstract String getCP_RID();

	public abstract String getCP_USERNO();

	public abstract String getCP_ADMARK();

	public abstract String getCP_NOTE();

	public abstract String getCP_ENDDATE();

	public abstract String getCP_RCODE();

	public abstract String getCP_NAT();

	public abstract String getCP_BIC();

	public abstract String getCP_LIMIT_CUR();

	public abstract String getCP_LIMIT_AMT();

	public abstract String getCP_FILLER();

}
