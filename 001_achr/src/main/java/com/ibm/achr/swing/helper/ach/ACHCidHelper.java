/*
 * Subclass of CIDHelper whose one-argument constructor defaults the type to Type.ALL.
 */
package com.ibm.achr.swing.helper.ach;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.CIDHelper;

public class ACHCidHelper extends CIDHelper {
	
	public ACHCidHelper(SubAPBase subAP) {
		super(subAP, Type.ALL);
	}

	public ACHCidHelper(SubAPBase subAP, Type cidType) {
		super(subAP, cidType);
	}

}
