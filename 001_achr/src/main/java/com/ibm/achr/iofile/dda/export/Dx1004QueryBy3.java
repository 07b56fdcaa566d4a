/*
 * Adds nothing to BaseDx1004QueryBy; its constructor only passes the SubAPBase up.
 */
package com.ibm.achr.iofile.dda.export;

import com.ibm.achr.common.apconstant.SubAPBase;

/**
 * 
 * ACHP20 / ACHP20Z / ACHR20A 代收付中轉明細解壓縮
 *
 */
public class Dx1004QueryBy3 extends BaseDx1004QueryBy {
	
	public Dx1004QueryBy3(SubAPBase subAPBase) {
		super(subAPBase);
	}
}
