/*
 * Lists branches for one operating bank, or for all banks when no bank ID is given. The query
 * joins the schema's branch table to BANK_GROUP, excludes BGBK_ATTR '5' and '6', and keeps only
 * ALLOW_ACHB_SD 'Y'.
 */
package com.ibm.achr.swing.helper.dda;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.helper.SubBankBranchHelper;

public class DDASubBankBranchHelper extends SubBankBranchHelper {
	public DDASubBankBranchHelper(SubAPBase subAP, String opBkID){
		super(subAP, opBkID);
	}
	
	@Override
	protected void refreshSQL(){		
		StringBuffer sql = new StringBuffer();
		sql.append(" select BRBK_ID, BRBK_NAME, tBg.BGBK_ID, tBg.BGBK_NAME, tBg.BGBK_ATTR ")
			.append("   from ").append(_subAP.getDBSchema().getBranchBankTable(_subAP)).append(" as tBr, ")
			.append(" BANK_GROUP as tBg ")
			.append("  where ");
		// A null or empty _opBkID leaves out the OPBK_ID filter. Either way the WHERE clause
		// starts with a condition, so the "and" clauses that follow stay valid.
		if ("".equals(NullTK.checkNull(_opBkID, ""))){
			sql.append("    tBg.BGBK_ATTR not in ('5', '6') ");
		} else {
			// The bank ID is quote-escaped and compared as a string literal.
			sql.append("  tBg.OPBK_ID = '").append(escapeSqlLiteral(NullTK.checkNull(_opBkID, ""))).append("'")
			.append("    and tBg.BGBK_ATTR not in ('5', '6') ");	
		}		
		sql.append("    and tBr.BGBK_ID = tBg.BGBK_ID")
			.append("    and tBg.ALLOW_ACHB_SD = 'Y'")
			.append("  order by BRBK_ID");

	    // Called through the overridden refreshSQL, so the SQL is rebuilt each time the parent
	    // refreshes.
	    super.setSQL(sql.toString());
	}

	/**
	 * Doubles single quotes so the ID cannot end its literal early.
	 */
	private static String escapeSqlLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
}
