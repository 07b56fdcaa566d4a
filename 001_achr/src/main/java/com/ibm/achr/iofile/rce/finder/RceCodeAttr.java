/*
 * One RCE_CODE row: the R_CODE value and its description.
 */
package com.ibm.achr.iofile.rce.finder;

public class RceCodeAttr {
	public String	RCode;
	public String	Description;    // 說明
}
