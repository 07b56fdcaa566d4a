/*
 * Plain holder for one reject reason row: its code plus its SC and SD values.
 */
package com.ibm.achr.iofile.ach1.finder;

public class RejectReasonAttr {
	
	public String rcode;
	public String sc;
	public String sd;
	
}
