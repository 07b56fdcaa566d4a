/*
 * Same twenty-column layout as ACHP01Body; only the implicit no-argument constructor exists.
 */
package com.ibm.achr.iofile.define.ach;

public class ACHR01Body extends ACHP01Body {
	private static final long serialVersionUID = -8304491801815803659L;
}
