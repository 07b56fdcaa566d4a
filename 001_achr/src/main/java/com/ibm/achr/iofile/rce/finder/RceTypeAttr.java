/*
 * Two-field holder; RceTypeFinder stores instances with both fields null.
 */
package com.ibm.achr.iofile.rce.finder;

/*RCE_TYPE 退票類型*/
public class RceTypeAttr {
	public String	RTN_TYPE;
	public String	RTN_FLAG;
}
