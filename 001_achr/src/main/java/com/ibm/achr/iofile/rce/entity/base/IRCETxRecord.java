/*
 * Declares a read-only record contract: each method returns one field of a transaction record as a
 * String, and there are no setters, so implementations decide how values are produced.
 */
package com.ibm.achr.iofile.rce.entity.base;

public interface IRCETxRecord {

	public String getPR_CLNO();

	public String getPR_CHTYPE();

	public String getPR_CKNO();

	public String getPR_AMT();

	public String getPR_RRDT();

	public String getPR_RBYPE();

	public String getPR_PBANK();

	public String getPR_RNO();

	public String getPR_RRES();

	public String getPR_TYPE();

	public String getPR_PID();

	public String getPR_ID();

	public String getPR_BRD();

	public String getPR_RBANK();

	public String getPR_PCLNO();

	public String getPR_OUCO();

	public String getPR_NMARK();

}
