/*
 * Subclass of RCodeHelper whose one-argument constructor defaults the type to Type.ALL.
 */
package com.ibm.achr.swing.helper.ach;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.RCodeHelper;

public class ACHRCodeHelper extends RCodeHelper {
	
	public ACHRCodeHelper(SubAPBase subAP) {
		super(subAP, Type.ALL);
	}

	public ACHRCodeHelper(SubAPBase subAP, Type rrType) {
		super(subAP, rrType);
	}

}
