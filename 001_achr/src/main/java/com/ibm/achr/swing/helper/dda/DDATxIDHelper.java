/*
 * Builds a transaction-ID helper that always passes the SD_ONLY type to its base class.
 */
package com.ibm.achr.swing.helper.dda;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.TxIDHelper;

public class DDATxIDHelper extends TxIDHelper {

	public DDATxIDHelper(SubAPBase _subAP) {
		super(_subAP, TxIDHelper.Type.SD_ONLY);
	}
}
