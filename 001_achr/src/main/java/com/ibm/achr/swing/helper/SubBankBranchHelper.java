/*
 * Limits the bank branch pick-list to branches whose bank group belongs to one operating bank ID,
 * leaving out groups with attribute 5 or 6. Each call to setOpBkID, including the one in the
 * constructor, rebuilds the join query and then calls setDirty.
 */
package com.ibm.achr.swing.helper;

import com.ibm.achr.common.apconstant.SubAPBase;

public class SubBankBranchHelper extends BankBranchHelper 
{
	protected String _opBkID = null;

	public SubBankBranchHelper(SubAPBase subAP, String opBkID)
	{
		super(subAP);
		setOpBkID(opBkID);
	}

	public String getOpBkID()
	{
		return _opBkID;
	}

	public void setOpBkID(String opBkID)
	{
		_opBkID = opBkID;
		refreshSQL();
		setDirty();
	}
	
	/**
	 * Single quotes in the ID are doubled so the value stays inside the string literal. A null ID
	 * is appended as the text null, which gives the condition OPBK_ID = 'null'.
	 */
	protected void refreshSQL()
	{
		StringBuffer sql = new StringBuffer();

		sql.append(" select BRBK_ID, BRBK_NAME, tBg.BGBK_ID, tBg.BGBK_NAME, tBg.BGBK_ATTR ")
		   .append("   from ").append(_subAP.getDBSchema().getBranchBankTable(_subAP)).append(" as tBr, ")
		   .append(_subAP.getDBSchema().getBankGroupTable(_subAP)).append(" as tBg ")
		   .append("  where tBg.OPBK_ID = '").append(_opBkID == null ? null : _opBkID.replace("'", "''")).append("'")
		   
		// exclude bank group attributes 5 and 6
		   .append("    and tBg.BGBK_ATTR NOT IN ('5', '6') ")
		   .append("    and tBr.BGBK_ID = tBg.BGBK_ID")
		   .append("  order by BRBK_ID");

		System.out.println(sql.toString());
		
		super.setSQL(sql.toString());
	}
}
