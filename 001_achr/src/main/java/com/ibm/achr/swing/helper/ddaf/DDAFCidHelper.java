/*
 * Opens the shared CID lookup limited to the SD_ONLY type, with nothing else changed.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.CIDHelper;

/**
 * 查詢 發動者 統編 查詢對話盒
 */
public class DDAFCidHelper extends CIDHelper {

	public DDAFCidHelper(SubAPBase subAP) {
		super(subAP, Type.SD_ONLY);
	}

}
