/*
 * Builds the bank-group picker query for DDAF over the schema-supplied bank group table. It keeps
 * groups whose attribute is not 5 or 6 and whose ALLOW_DDAF_SD is 'Y', ordered by group ID.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.BankGroupHelper;

public class DDAFBankGroupHelper extends BankGroupHelper {

	public DDAFBankGroupHelper(SubAPBase _subAP) {
		super(_subAP);
		
		StringBuffer buf = new StringBuffer();
		buf.
			append(" select BGBK_ID, BGBK_NAME, BGBK_ATTR ").
			append("   from ").append(_subAP.getDBSchema().getBankGroupTable(_subAP)).append(" ").
			append("  where  BGBK_ATTR not in ('5', '6') ").
			// 僅限支援 SD 的單位
			append("    and ALLOW_DDAF_SD = 'Y'").
			append("  order by BGBK_ID");

		super.setSQL(buf.toString());
	}
}
