/*
 * Limits the bank group pick-list to one operating bank ID, leaving out attributes 5 and 6. It
 * does this by replacing the inherited query once, in the constructor, against the fixed table
 * BANK_GROUP.
 */
package com.ibm.achr.swing.helper;

import com.ibm.achr.common.apconstant.SubAPBase;

public class SubBankGroupHelper extends BankGroupHelper 
{
	public SubBankGroupHelper(SubAPBase subAP,String opBkId)
	{
		super(subAP);
		
		StringBuffer sql = new StringBuffer();

		sql.append(" select BGBK_ID, BGBK_NAME, BGBK_ATTR ")
		   .append("   from BANK_GROUP ")
		   .append("  where OPBK_ID = '").append(opBkId == null ? null : opBkId.replace("'", "''")).append("'")
		   
		// exclude bank group attributes 5 and 6
		   .append("    and BGBK_ATTR NOT IN ('5', '6') ")
		   .append("  order by BGBK_ID");

		super.setSQL(sql.toString());
	}
	

}
