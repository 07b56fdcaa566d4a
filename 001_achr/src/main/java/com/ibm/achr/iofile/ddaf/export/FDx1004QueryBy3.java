/*
 * Adds nothing to BaseFDx1004QueryBy; it only gives this query variant its own type.
 */
package com.ibm.achr.iofile.ddaf.export;

import com.ibm.achr.common.apconstant.SubAPBase;

public class FDx1004QueryBy3 extends BaseFDx1004QueryBy {

	public FDx1004QueryBy3(SubAPBase apb) {
		super(apb);
	}

}
