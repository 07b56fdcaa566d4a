/*
 * Builds branch lookup SQL: branches joined to BANK_GROUP on BGBK_ID, excluding group attributes 5
 * and 6, limited to groups with ALLOW_ACHB_SD 'Y', ordered by BRBK_ID, and optionally limited to
 * one OPBK_ID.
 */
package com.ibm.achr.swing.helper.ach;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.helper.SubBankBranchHelper;

public class ACHSubBankBranchHelper extends SubBankBranchHelper {
	
	public ACHSubBankBranchHelper(SubAPBase subAP, String opBkID) {
		super(subAP, opBkID);
	}

	protected void refreshSQL() {
		StringBuffer sql = new StringBuffer();
		sql.append(" select BRBK_ID, BRBK_NAME, tBg.BGBK_ID, tBg.BGBK_NAME, tBg.BGBK_ATTR ")
		   .append("   from ").append(_subAP.getDBSchema().getBranchBankTable(_subAP)).append(" as tBr, ")
		   .append(" BANK_GROUP as tBg ")
		   .append("  where ");
				// A null or empty _opBkID adds no OPBK_ID filter. Only the attribute filter starts
				// the where clause.
				if ("".equals(NullTK.checkNull(_opBkID, ""))) {
			        sql.append("    tBg.BGBK_ATTR not in ('5', '6') ");
				} else {
			        sql.append("  tBg.OPBK_ID = '").append(escapeLiteral(NullTK.checkNull(_opBkID, ""))).append("'")
			           .append("    and tBg.BGBK_ATTR not in ('5', '6') ");
		        }
		sql.append("    and tBr.BGBK_ID = tBg.BGBK_ID")		   
		   .append("    and tBg.ALLOW_ACHB_SD = 'Y'")
		   .append("  order by BRBK_ID");
		super.setSQL(sql.toString());
	   }

	/**
	 * Doubles each single quote so the value stays inside its SQL literal; for example, A'B
	 * becomes A''B.
	 */
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}
}
