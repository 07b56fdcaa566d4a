/*
 * Reads bank groups from the group table named by the schema. getAllBanks lists every group except
 * those whose BGBK_ATTR is 5 or 6. getSubBanks lists the branches that belong to this group. Each
 * row becomes a new object, in id order.
 */
package com.ibm.achr.swing.bankselector.bzobj;

import com.ibm.achr.common.apconstant.DBSchema;
import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.rowset.Rowset;

import java.util.ArrayList;
import java.util.List;

public class BankGroup extends Bank {

	/**
	 * Package-visible placeholder group built once in the static block; nothing in this class
	 * reads it.
	 */
	static BankGroup NullBank = null;
	
	static {
		NullBank = new BankGroup(); 
		NullBank.setId("");
		NullBank.setName("");
	}

	public static List<BankGroup> getAllBanks(SubAPBase subAP) {
		DBSchema schema = subAP.getDBSchema();
		String BgBkTable = schema.getBankGroupTable(subAP);
		// Groups with BGBK_ATTR 5 or 6 are left out of the list.
		Rowset rs = BankTK.queryList(schema, 
				"select BGBK_ID, BGBK_NAME from " + BgBkTable +
				" where BGBK_ATTR NOT IN ('5', '6') " +
				"order by BGBK_ID");

		ArrayList<BankGroup> result = new ArrayList<BankGroup>();
		int idColIndex = rs.getRowMeta().findColumnAt("BGBK_ID"); 
		int nameColIndex = rs.getRowMeta().findColumnAt("BGBK_NAME");
		for (int i = 0; i < rs.getTotalRowCount(); i++) {
			BankGroup bank = new BankGroup();
			bank.setId((String) rs.getDatumAt(i, idColIndex));
			bank.setName((String) rs.getDatumAt(i, nameColIndex));
			result.add(bank);
		}
		return result;
	}
	
	/**
	 * Branches whose BGBK_ID equals this group's id, ordered by BRBK_ID. Only branch rows are
	 * read, so attribute values play no part here.
	 */
	public List<BankBranch> getSubBanks(SubAPBase subAP) {
		DBSchema schema = subAP.getDBSchema();
		String BrBkTable = schema.getBranchBankTable(subAP);
		Rowset rs = BankTK.queryList(schema, 
				"select BRBK_ID, BRBK_NAME from " + BrBkTable + 
				" where BGBK_ID = '" + getId() + "' " +
				"order by BRBK_ID");

		ArrayList<BankBranch> result = new ArrayList<BankBranch>();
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
	
}
