/*
 * Reads branch banks from the branch table that the schema supplies for this sub-application.
 * getAllBanks turns every row into a BankBranch, ordered by BRBK_ID. exists checks whether any row
 * has the given id.
 */
package com.ibm.achr.swing.bankselector.bzobj;

import com.ibm.achr.common.apconstant.DBSchema;
import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.rowset.Rowset;

import java.util.ArrayList;
import java.util.List;

public class BankBranch extends Bank {

	public static List<BankBranch> getAllBanks(SubAPBase subAP) {
		DBSchema schema = subAP.getDBSchema();
		String BrBkTable = schema.getBranchBankTable(subAP);
		Rowset rs = BankTK.queryList(schema, 
				"select BRBK_ID, BRBK_NAME from " + BrBkTable + " order by BRBK_ID");

		ArrayList<BankBranch> result = new ArrayList<BankBranch>();
		// Column positions come from the row metadata by name, so the loop does not rely on the
		// order of the select list.
		int idColIndex = rs.getRowMeta().findColumnAt("BRBK_ID"); 
		int nameColIndex = rs.getRowMeta().findColumnAt("BRBK_NAME");
		for (int i = 0; i < rs.getTotalRowCount(); i++) {
			BankBranch bank = new BankBranch();
			bank.setId((String) rs.getDatumAt(i, idColIndex));
			bank.setName((String) rs.getDatumAt(i, nameColIndex));
			result.add(bank);
		}
		return result;
	}
	
	public static boolean exists(SubAPBase subAP, String id) {
		DBSchema schema = subAP.getDBSchema();
		String BrBkTable = schema.getBranchBankTable(subAP);
		Rowset rs = BankTK.queryList(schema, 
				"select BRBK_ID from " + BrBkTable + 
				" where BRBK_ID='"+BankTK.escape(id)+"' ");
		// Returns true for one or more matching rows, false for none.
		return rs.getTotalRowCount() > 0;
	}

}
