/*
 * Declares a read-only record made of twenty String getters, each named getP_ plus a field name,
 * so that any class implementing it can be read field by field; even getP_AMT returns a String,
 * which leaves any parsing to the caller.
 */
package com.ibm.achr.iofile.ach1.entity.base;

public interface IACHTxRecord {
	public String getP_TYPE();
	
	public String getP_TXTYPE();
	
	public String getP_TXID();
	
	public String getP_SEQ();
	
	public String getP_PBANK();
	
	public String getP_PCLNO();
	
	public String getP_RBANK();
	
	public String getP_RCLNO();
	
	public String getP_AMT();
	
	public String getP_RCODE();
	
	public String getP_SCHD();
	
	public String getP_CID();
	
	public String getP_PID();
	
	public String getP_SID();
	
	public String getP_PDATE();
	
	public String getP_PSEQ();
	
	public String getP_PSCHD();
	
	public String getP_CNO();
	
	public String getP_NOTE();
	
	public String getP_FILLER();
}
