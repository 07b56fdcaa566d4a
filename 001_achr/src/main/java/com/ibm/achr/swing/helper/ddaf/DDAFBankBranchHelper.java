/*
 * Builds the branch-bank picker query for DDAF. It joins the schema-supplied branch table with
 * DDAF_BANK_GROUP, leaves out groups with attribute 5 or 6, keeps only groups with ALLOW_DDAF_SD =
 * 'Y', and orders rows by branch ID. The SQL is set after the base constructor runs.
 */
package com.ibm.achr.swing.helper.ddaf;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.helper.BankBranchHelper;

public class DDAFBankBranchHelper extends BankBranchHelper {
	
	public DDAFBankBranchHelper(SubAPBase _subAP) {
		super(_subAP);
		
		StringBuffer buf = new StringBuffer();
		buf.
			append(" select BRBK_ID, BRBK_NAME, tBg.BGBK_ID, tBg.BGBK_NAME, tBg.BGBK_ATTR ").
			append("   from ").append(_subAP.getDBSchema().getBranchBankTable(_subAP)).append(" as tBr, ").
			append(" DDAF_BANK_GROUP as tBg ").
			append("  where tBr.BGBK_ID = tBg.BGBK_ID ").
			append("    and tBg.BGBK_ATTR not in ('5', '6') ").
			// 僅限支援 SD 的單位
			append("    and tBg.ALLOW_DDAF_SD = 'Y'").
			append("  order by BRBK_ID");
		
		super.setSQL(buf.toString());
	}

}
