/*
 * Replaces the BankBranchHelper query with a join of the schema's branch table to BANK_GROUP. It
 * keeps only groups whose BGBK_ATTR is not '5' or '6' and whose ALLOW_ACHB_SD is 'Y', ordered by
 * BRBK_ID.
 */
package com.ibm.achr.swing.helper.dda;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.BankBranchHelper;

public class DDABankBranchHelper extends BankBranchHelper {
	public DDABankBranchHelper(SubAPBase subAP){
		super(subAP);
		
		StringBuffer sql = new StringBuffer();
		 sql.append(" select BRBK_ID, BRBK_NAME, tBg.BGBK_ID, tBg.BGBK_NAME, tBg.BGBK_ATTR ")
		.append("   from ").append(subAP.getDBSchema().getBranchBankTable(subAP)).append(" as tBr, ")
		.append(" BANK_GROUP as tBg ")
		.append("  where tBr.BGBK_ID = tBg.BGBK_ID ")
		.append("    and tBg.BGBK_ATTR not in ('5', '6') ")
		.append("    and tBg.ALLOW_ACHB_SD = 'Y'")
		.append("  order by BRBK_ID");

	    // Runs after super(subAP) returns, so this query replaces any the parent constructor may
	    // have set.
	    super.setSQL(sql.toString());
	}
}
