/*
 * Subclass of BankBranchHelper that passes the SubAPBase through and adds nothing.
 */
package com.ibm.achr.swing.helper.ach;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.BankBranchHelper;

public class ACHBankBranchHelper extends BankBranchHelper {
	
	public ACHBankBranchHelper(SubAPBase subAP) {
		super(subAP);
	}

}
