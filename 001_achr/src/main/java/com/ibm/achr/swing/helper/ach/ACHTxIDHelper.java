/*
 * Subclass of TxIDHelper whose one-argument constructor defaults the type to Type.ALL.
 */
package com.ibm.achr.swing.helper.ach;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.TxIDHelper;

public class ACHTxIDHelper extends TxIDHelper {
	
	public ACHTxIDHelper(SubAPBase subAP) {
		super(subAP, Type.ALL);
	}

	public ACHTxIDHelper(SubAPBase subAP, Type txidType) {
		super(subAP, txidType);
	}

}
