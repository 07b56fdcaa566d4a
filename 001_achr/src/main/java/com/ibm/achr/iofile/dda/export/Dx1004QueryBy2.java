/*
 * Adds nothing to BaseDx1004QueryBy; its constructor only passes the SubAPBase up.
 */
package com.ibm.achr.iofile.dda.export;

import com.ibm.achr.common.apconstant.SubAPBase;

/**
 * 
 * ACHP2B / ACHR2B 事後扣款檔交易明細資料解壓縮
 *
 */
public class Dx1004QueryBy2 extends BaseDx1004QueryBy {

	public Dx1004QueryBy2(SubAPBase subAPBase) {
		super(subAPBase);
	}
}
