package com.ibm.achr.iofile.rce.finder;

/**
 * One RCE_TCH row, loaded by RceTchFinder and keyed by the trimmed TCH_ID.
 */
public class RceTchAttr {

	/**
	 * 交換所代號 TCH_ID
	 * 交換所群組 TCH_GP
	 * 註記 NOTASK
	 */
	public	String	sTCH_ID;
	public	String	sTCH_GP;
	public	String	sNOTASK;
}
