/*
 * One RCE_ORGCODE row: organization code and its description.
 */
package com.ibm.achr.iofile.rce.finder;

public class RceORGCodeAttr {
	public String	ORGID;
	public String	Description;    // 說明
}
