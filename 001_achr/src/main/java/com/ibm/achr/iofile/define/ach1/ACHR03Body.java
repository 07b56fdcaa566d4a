/*
 * Same twenty-column layout as ACHP03Body; only the implicit no-argument constructor exists.
 */
package com.ibm.achr.iofile.define.ach1;

public class ACHR03Body extends ACHP03Body {
	private static final long serialVersionUID = -8304491801815803659L;
}
