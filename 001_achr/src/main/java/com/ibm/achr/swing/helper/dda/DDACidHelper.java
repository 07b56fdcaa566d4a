package com.ibm.achr.swing.helper.dda;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.CIDHelper;

/**
 * Originator Helper (SD only)
 * 
 */
public class DDACidHelper extends CIDHelper {
	
	public DDACidHelper(SubAPBase subAP){
		super(subAP, Type.SD_ONLY);
	}
	
}//end class DDACidHelper
